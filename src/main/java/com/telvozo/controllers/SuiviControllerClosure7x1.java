/*
 * Watches a Boolean property bound to one TicketInfoViewLivre order and keeps that order's
 * selected flag equal to the property's new value.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.TicketInfoViewLivre;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class SuiviControllerClosure7x1 implements ChangeListener<Boolean> {
   final TicketInfoViewLivre order;
   final SuiviController parent;

   SuiviControllerClosure7x1(final SuiviController parent, final TicketInfoViewLivre order) {
      this.parent = parent;
      this.order = order;
   }

   @Override
   public void changed(final ObservableValue<? extends Boolean> ov, final Boolean old_val, final Boolean new_val) {
      // Updating the order first lets SuiviController.prepareOrders see the new selection.
      this.order.setSelectd(new_val);
      this.parent.prepareOrders();
   }
}
