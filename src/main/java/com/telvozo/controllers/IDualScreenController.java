package com.telvozo.controllers;

import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.List;

/**
 * Drives the customer-facing second screen; the cashier side pushes cart, change and product
 * detail into it.
 */
public interface IDualScreenController {

    /**
     * Width and height are the second screen's size, used to lay out its panels.
     */
    void init(double dualScreenWidth, double dualScreenHeight);

    void loadPanier(TicketInfo order, List<TicketLineInfo> lines, String total, String typeOrder);

    void reloadView(String typeOrder);

    /**
     * Shows the order total, the amount paid and the change to return; hideRendu removes it.
     */
    void loadRendu(double total, double paid, double rendu);

    void hideRendu();


    void setTotal(String text);

    void loadAdditionnals(String typeOrder);

    void loadMomentsProducts();

    void loadInfoProduct(ProductInfoExt product, String total_order, String total_product, SupplementProduct goption, List<SupplementProduct> options, List<OptionItemOrder> listOptions);

    void selectOption(SupplementItemInfo itemInfo);

    void deselectOption(SupplementItemInfo itemInfo);

    void setTotalProduct(String totalText);

    /**
     * Shows the Pongo loyalty message; the second argument is the order type.
     */
    void loadPongoRendu(String message, String type_order);
}
