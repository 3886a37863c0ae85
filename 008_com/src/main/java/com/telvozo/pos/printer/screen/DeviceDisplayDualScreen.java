/*
 * Declares the calls a customer-facing second display accepts: an order with its lines, total and
 * order type, a view reload, extra-sale text, change due, hiding that change, and the total.
 */
package com.telvozo.pos.printer.screen;

import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.List;

public interface DeviceDisplayDualScreen {
    
    void sendOrder(TicketInfo order, List<TicketLineInfo> lines, String total, String typeOrder);  
    
    void reloadView(String typeOrder);
    
    void loadAdditionalSale(String text);
    
    void loadRendu(double total, double paid, double rendu);
    
    void hideRendu();
    
    void setTotal(String text_total);
}
