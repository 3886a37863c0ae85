/*
 * Declares the calls the point-of-sale code makes to push the basket, totals, change amounts,
 * product details and option choices onto a customer-facing second screen. The interface holds no
 * state and fixes no order of calls. How each call is rendered is left to the implementation.
 */
package com.telvozo.pos.printer.screen;

import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.List;

/**
 * Operations of a customer-facing dual screen display
 */
public interface DeviceDisplayDualScreen {
    
    /**
     * The total and typeOrder arrive as strings, so any number formatting happens before this
     * call.
     */
    void sendOrder(TicketInfo order, List<TicketLineInfo> lines, String total , String typeOrder);
    
    void reloadView(String typeOrder);
    
    void loadAdditionalSale(String typeOrder);
    
    void loadRendu(double total, double paid, double rendu);
    
    void hideRendu();
    
    void setTotal(String text_total);
    
    void loadMomentsProducts();
    
    void loadInfoProduct(ProductInfoExt product, String total_order,String total_product, SupplementProduct goption, List<SupplementProduct> options, List<OptionItemOrder> listOptions); 
    
    public void selectOption(SupplementItemInfo option);
    
    public void deselectOption(SupplementItemInfo option);
    
    void setTotalProduct(String text_total);
}
