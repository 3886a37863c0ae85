/*
 * Declares what a customer-facing second display accepts: the basket and its total, view changes
 * by order type, showing or hiding the change due, product details with option selection and
 * selection-time totals.
 */
package com.telvozo.pos.printer.screen;

import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.List;

public interface DeviceDisplayDualScreen {
    /**
     * Amounts cross this interface as already formatted strings, except in loadRendu, the only
     * member that takes raw doubles.
     */
    void sendOrder(TicketInfo order,List<TicketLineInfo> lines,String total,String typeOrder);

    void reloadView(String typeOrder);
 
    void loadAdditionalSale(String typeOrder);
   
    void loadRendu(double total,double paid,double rendu); 
    
    void hideRendu();
    
    void setTotal(String text_total);
    
    void loadMomentsProducts();
    
    void loadInfoProduct(ProductInfoExt product,String total_order,String total_product,SupplementProduct goption, List<SupplementProduct> optionsItems,List<OptionItemOrder> listOptions);
    
    void selectOption(SupplementItemInfo selectedItemOption);
    
    void deselectOption(SupplementItemInfo selectedItemOption);
    
    void setTotalProduct(String text_total);
    
    /**
     * The second argument is passed on as the order type.
     */
    void loadPongoRendu(String message, String type_order);
}
