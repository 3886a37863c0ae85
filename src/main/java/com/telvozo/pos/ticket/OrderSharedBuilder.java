/*
 * Turns an in-memory order (a TicketInfo with its TicketLineInfo lines, each carrying supplements,
 * ingredients and sub-products) into a Tickets entity tree of Ticketlines, Optionsticket and
 * Itemsticket objects, and turns a PaymentInfo into a Payments entity. The static setting
 * AppLocal.modelCaisse steers how references are chosen. When it is "Esclave", web reference
 * fields are used, falling back to numeric ids where the code provides a fallback; in any other
 * mode numeric ids are used. AppLocal.modeCaisse also takes part in deciding the paid state. Each
 * call builds a fresh object graph and reads no state other than these AppLocal fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSharedBuilder {

    public static Tickets create(TicketInfo ticketInfo, String source, String type_payment, boolean is_old_ticket) {
        boolean mode_esclave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        boolean mode_maitre = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Maitre");
        String id_user = ticketInfo.getUser() != null ? ticketInfo.getUser().getId() : null;
        String name_user = ticketInfo.getUser() != null ? ticketInfo.getUser().getName() : null;
        // A shared order id of 0 or -1 both become -1, and any other value is kept, so 0 never
        // reaches the Tickets entity. Example: 0 gives -1 and 57 gives 57.
        int id_order = ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1 ?
                ticketInfo.getId_shared_order() : -1;
        String host_name = AppLocal.source_order;
        // The Tickets constructor takes 19 arguments by position, so their order matters. The
        // total is rounded through NumericUtils.round and the creation date is the current time.
        // getBipper() must not return null because intValue() is called on it.
        Tickets tickets = new Tickets(id_order, ticketInfo.getNumero_order()                            ,
                NumericUtils.round(ticketInfo.getTotal())          , ticketInfo.getType()                              ,
                host_name   , source                                                , ticketInfo.getNum_order_borne(),
                new Date()      , null                                              , id_user                           ,
                ticketInfo.getBipper().intValue()             , ticketInfo.getDiscount()                          ,
                ticketInfo.getTypeDiscount()       , ticketInfo.getNum_order_kitchen()                 ,
                ticketInfo.getId_order_kitchen()                                    , type_payment                      ,
                name_user   , 0                                                     ,0
                );
        tickets.setNum_table(ticketInfo.getNumTable());
        tickets.setCouvert(ticketInfo.getCouverts());
        // For a ticket that already exists, the id of the shared source order wins when it is
        // non-null and non-empty. Otherwise, and for every new ticket, the ticket's own id is
        // used.
        if(is_old_ticket){
            tickets.setId_ticket_source(ticketInfo.getIdSourceSharedOrder() != null && !ticketInfo.getIdSourceSharedOrder().isEmpty() ? ticketInfo.getIdSourceSharedOrder() : ticketInfo.getId());
        }else{
            tickets.setId_ticket_source(ticketInfo.getId());
        }

        tickets.setAddress_ip_borne(ticketInfo.getAddress_ip_borne());
        // Saved and paid are forced to true, regardless of the ticket, only when the payment type
        // is "CB" and AppLocal.modeCaisse is "Borne". In every other case both flags copy
        // ticketInfo.isPaid().
        if (type_payment != null && type_payment.equals("CB") && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")){
            tickets.setSaved(true);
            tickets.setPaid(true);
        }else{
            tickets.setSaved(ticketInfo.isPaid());
            tickets.setPaid(ticketInfo.isPaid());
        }
        tickets.setExterior_order(ticketInfo.isShared_order());
        tickets.setLabel_discount(ticketInfo.getLabel_discount());
        tickets.setEasel_number(ticketInfo.getEasel_number());
        // Customer data is copied only for new tickets; for old tickets the customer name and
        // phone are left as the constructor set them.
        if(!is_old_ticket){
            System.out.println("+++++++ ticket.getCustomer() : "+ticketInfo.getCustomer() );
            if(ticketInfo.getCustomer() != null ){

                // A null or empty customer name is stored as an empty string, while the phone is
                // copied as it is.
                if  (ticketInfo.getCustomer().getName()!= null && ! ticketInfo.getCustomer().getName().isEmpty() ){
                    tickets.setCustomer_name(ticketInfo.getCustomer().getName());


                } else {
                    tickets.setCustomer_name("");
                }
                tickets.setCustomer_phone(ticketInfo.getCustomer().getPhone());

            }
            // When there is no customer object, a non-empty free-text name is used instead; a null
            // or empty one leaves the name unset.
            if(ticketInfo.getCustomer() == null && ticketInfo.getName_customer() != null && !ticketInfo.getName_customer().isEmpty()){
                tickets.setCustomer_name(ticketInfo.getName_customer());

            }
        }
        List<Ticketlines> ticketlines = new ArrayList<>();
        // getLines() must not be null, since it is iterated directly. An empty list gives a ticket
        // with no lines.
        for (TicketLineInfo ticketLineInfo : ticketInfo.getLines()) {
            // In "Esclave" mode the web reference is used when present, else the product id as
            // text; in any other mode it is always the id. Example: id 12 with ref_web "A7" gives
            // "A7" in "Esclave" mode and "12" otherwise.
            String ref_product = mode_esclave ?
                    ticketLineInfo.getRef_web() == null ? String.valueOf(ticketLineInfo.getProductID()) : ticketLineInfo.getRef_web() :
                    String.valueOf(ticketLineInfo.getProductID());
            System.out.println("+++++++ ref_product : "+ref_product );
            Ticketlines ticketlines1 = new Ticketlines(ticketLineInfo.getId_source(), ref_product,
                    ticketLineInfo.getMultiply(), ticketLineInfo.getPrice(),
                    ticketLineInfo.getValueDiscount(), ticketLineInfo.getSizeProduct(),
                    ticketLineInfo.getName_sizeProduct(), ticketLineInfo.getNote(),
                    ticketLineInfo.getLabelDiscount(), ticketLineInfo.getPlace_served(),
                    ticketLineInfo.getTime_served(), ticketLineInfo.isPromo_basket(), ticketLineInfo.getId_line_kitchen());
            ticketlines1.setPoints_loyalty(ticketLineInfo.getPoints_loyalty());
            // The constructor receives the line's source id, while id_line_source is set from the
            // line's own ID.
            ticketlines1.setId_line_source(ticketLineInfo.getID());
            ticketlines1.setType_discount(ticketLineInfo.getType_discount());
            // Supplements and ingredients go into the same collection. The second constructor
            // argument, false for supplements and true for ingredients, tells them apart.
            List<Optionsticket> optionsticketCollection = new ArrayList<>();
            if (ticketLineInfo.getListSupplements() != null) {
                for (OptionItemOrder optionItemOrder : ticketLineInfo.getListSupplements()) {
                    String ref_option = mode_esclave ?
                            optionItemOrder.getRef_web() == null ? String.valueOf(optionItemOrder.getSupplement()) : optionItemOrder.getRef_web() :
                            String.valueOf(optionItemOrder.getSupplement());
                    // Unlike ref_option, these two references have no fallback in "Esclave" mode
                    // and take getRef_product() and getRef_carte() directly.
                    String ref_item = mode_esclave ? optionItemOrder.getRef_product() : String.valueOf(optionItemOrder.getIdProduct());
                    String ref_carte = mode_esclave ? optionItemOrder.getRef_carte() : String.valueOf(optionItemOrder.getIdCarte());
                    Optionsticket optionsticket = new Optionsticket(optionItemOrder.getId_shared_supplement(), false,
                            ref_option, optionItemOrder.getNumberOption(), optionItemOrder.getNumber_free(),
                            optionItemOrder.getIdCarte(), optionItemOrder.getIdProduct(), optionItemOrder.getNameCarte(),
                            optionItemOrder.getNameProduct(), optionItemOrder.getIndex_carte(),ref_item,ref_carte,optionItemOrder.getId_supplement_kitchen());
                    optionsticketCollection.add(optionsticket);
                }
            }
            if (ticketLineInfo.getListIngredients() != null) {
                for (ItemOrderInfo itemOrderInfo : ticketLineInfo.getListIngredients()) {
                    String ref_ingredient = mode_esclave ?
                            itemOrderInfo.getRef_web() == null ? String.valueOf(itemOrderInfo.getSupplement()) : itemOrderInfo.getRef_web() :
                            String.valueOf(itemOrderInfo.getSupplement());
                    String ref_item = mode_esclave ? itemOrderInfo.getRef_product() : String.valueOf(itemOrderInfo.getIdProduct());
                    String ref_carte = mode_esclave ? itemOrderInfo.getRef_carte() : String.valueOf(itemOrderInfo.getIdCarte());
                    // Ingredients carry a fixed quantity of 1 and a free count of 1 instead of
                    // values read from the item.
                    Optionsticket optionsticket = new Optionsticket(itemOrderInfo.getId_shared_ingredient(), true,
                            ref_ingredient, 1, 1, itemOrderInfo.getIdCarte(),
                            itemOrderInfo.getIdProduct(), itemOrderInfo.getNameCarte(), itemOrderInfo.getNameProduct(),
                            itemOrderInfo.getIndex_carte(),ref_item,ref_carte,itemOrderInfo.getId_ingredient_kitchen());
                    optionsticketCollection.add(optionsticket);
                }
            }
            ticketlines1.setOptionsticketCollection(optionsticketCollection);
            List<Itemsticket> itemsticketCollection = new ArrayList<>();
            if (ticketLineInfo.getListProducts() != null) {
                for (ProductTicket productTicket : ticketLineInfo.getListProducts()) {
                    // Sub-product references follow the same rule as the line: in "Esclave" mode
                    // the web reference is used if it is set, else the numeric id as text.
                    String ref_carte = mode_esclave ?
                            productTicket.getRef_web_carte() == null ? String.valueOf(productTicket.getIdCarte()) : productTicket.getRef_web_carte() :
                            String.valueOf(productTicket.getIdCarte());
                    String ref_item = mode_esclave ?
                            productTicket.getRef_web_item() == null ? String.valueOf(productTicket.getIdProduct()) : productTicket.getRef_web_item() :
                            String.valueOf(productTicket.getIdProduct());
                    Itemsticket itemsticket = new Itemsticket(productTicket.getId_shared_item(), ref_carte, ref_item,
                            productTicket.getNumberProduct(), productTicket.getIndex_carte(),productTicket.getId_item_kitchen());
                    itemsticketCollection.add(itemsticket);
                }
            }

            ticketlines1.setItemsticketCollection(itemsticketCollection);
            ticketlines.add(ticketlines1);
        }
        // The lines are attached only after the whole list is built, so the returned Tickets holds
        // one Ticketlines per TicketLineInfo, in the same order.
        tickets.setTicketlinesCollection(ticketlines);
        return tickets;
    }

    /**
     * Builds a payment entity from the rounded total and the payment name only; no other
     * PaymentInfo field is copied.
     */
    public static Payments create(PaymentInfo paymentInfo) {
        return new Payments(NumericUtils.round(paymentInfo.getTotal()), paymentInfo.getName());
    }


}
