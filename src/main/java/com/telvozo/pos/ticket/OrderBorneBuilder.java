/*
 * Turns a TicketInfo into a Tickets entity for the kitchen side. Each ticket line becomes a
 * Ticketlines that holds an Optionsticket list, supplements first and then ingredients, and an
 * Itemsticket list for its sub-products. Wherever a web reference is null, the matching numeric id
 * is sent as text instead. New entities get -1 as their id, and a payment type of "CB" marks the
 * order as saved and paid.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderBorneBuilder {

    /**
     * When the ticket has no user, both the user id and the user name passed to Tickets are null.
     */
    public static Tickets create(TicketInfo ticket,String source,String type_payment) {
        String id_user = ticket.getUser() != null ? ticket.getUser().getId():null;
        String name_user = ticket.getUser() != null ? ticket.getUser().getName():null;

        // The total is passed through NumericUtils.round, and the current time is taken from new
        // Date().
        Tickets order = new Tickets(-1,ticket.getNumero_order(), NumericUtils.round(ticket.getTotal()),ticket.getType(),ticket.getSource_order_kitchen(),source,
                ticket.getNum_order_borne(),new Date(),null,id_user, ticket.getBipper() , ticket.getDiscount() , ticket.getTypeDiscount(), ticket.getNum_order_kitchen(), ticket.getId_order_kitchen(),type_payment,name_user);
        // equals is case-sensitive, so only the exact text "CB" sets both flags; other values, or
        // a null one, leave them as the Tickets constructor set them.
        if(type_payment != null && type_payment.equals("CB")){
            order.setSaved(true);
            order.setPaid(true);
        }
        List<Ticketlines> lines = new ArrayList<>();
        for (TicketLineInfo line : ticket.getLines()) {
            // Fallback example: when ref_web is null and the product id is 42, the reference is
            // "42".
            String ref_product =line.getRef_web()  == null ? String.valueOf(line.getProductID()) : line.getRef_web();
            Ticketlines ticketLine = new Ticketlines(-1,ref_product, line.getMultiply(), line.getPrice(),line.getDiscount(),line.getSizeProduct(),line.getName_sizeProduct(),line.getNote(),
                    line.getLabelDiscount(),line.getPlace_served(),line.getTime_served());


            // Supplements are added before ingredients, so each ingredient follows every
            // supplement in this list.
            List<Optionsticket> options = new ArrayList<>();
            if(line.getListSupplements() != null) {

                for (OptionItemOrder option: line.getListSupplements()){
                    // Supplements get false as the first argument, and they keep their own
                    // quantity (numberOption) and free count.
                    String ref_option = option.getRef_web()  == null ? String.valueOf(option.getSupplement()) : option.getRef_web();
                    options.add(new Optionsticket(false, ref_option,option.getNumberOption(),option.getNumber_free(),option.getIdCarte()
                    ,option.getIdProduct(),option.getNameCarte(),option.getNameProduct(),option.getIndex_carte()));

                }
            }


            if(line.getListIngredients() != null) {
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    String ref_ingredient = ingredient.getRef_web() == null ? String.valueOf(ingredient.getSupplement()) : ingredient.getRef_web();
                    // Ingredients get true as the first argument and a fixed 1 in both count
                    // positions, whatever the ingredient holds.
                    options.add(new Optionsticket(true, ref_ingredient, 1, 1, ingredient.getIdCarte()
                            , ingredient.getIdProduct(), ingredient.getNameCarte(), ingredient.getNameProduct(), ingredient.getIndex_carte()));

                }
            }

            // Even with no supplements and no ingredients, an empty list is set rather than null.
            ticketLine.setOptionsticketCollection(options);

            List<Itemsticket> items = new ArrayList<>();
            if(line.getListProducts() != null) {

                for (ProductTicket product: line.getListProducts()){
                    // The carte reference and the item reference fall back separately, so one may
                    // be a web reference while the other is a numeric id.
                    String ref_carte = product.getRef_web_carte()  == null ? String.valueOf(product.getIdCarte()) : product.getRef_web_carte();
                    String ref_item = product.getRef_web_item()  == null ? String.valueOf(product.getIdProduct()) : product.getRef_web_item();
                    items.add(new Itemsticket(ref_carte,ref_item, product.getNumberProduct()));

                }
            }

            // As with options, a line with no sub-products gets an empty list.
            ticketLine.setItemsticketCollection(items);

            lines.add(ticketLine);

        }

        order.setTicketlinesCollection(lines);
        return order;
    }
}
