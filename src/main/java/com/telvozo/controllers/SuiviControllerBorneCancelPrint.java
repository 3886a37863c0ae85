/*
 * Runnable that prints a kitchen cancel ticket for one order. It reads the parent's printers and
 * productToSend through the static accessors when run executes, so it uses whatever the parent's
 * last prepareKitchen call left in them.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.TicketInfo;

/**
 * Same kitchen cancel print as SuiviControllerDeliveryCancelPrint, but the product list comes from
 * a parent accessor instead of the productToSend field.
 */
class SuiviControllerBorneCancelPrint implements Runnable {
   /**
    * Ticket the cancel print is for; its id and order number also feed the Decreaser.
    */
   final TicketInfo ticketToSend;
   final SuiviController parent;

   SuiviControllerBorneCancelPrint(final SuiviController parent, final TicketInfo ticket) {
      this.parent = parent;
      this.ticketToSend = ticket;
   }

   @Override
   public void run() {
      // Decreaser is built from the ticket's id and order number with the fixed label "Ticket
      // cuisine".
      Decreaser decreaser = new Decreaser(SuiviController.dataLogicSales(this.parent), this.ticketToSend.getId(), "Ticket cuisine", null, this.ticketToSend.getNumero_order());
      PrinterHelper printerHelper = new PrinterHelper();
      printerHelper.printKitchenTicketCanceld(this.ticketToSend, SuiviController.printers(this.parent), SuiviController.productToSend(this.parent), AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);
   }
}
