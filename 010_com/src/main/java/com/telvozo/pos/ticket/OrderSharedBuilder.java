/*
 * Converts an in-memory ticket into a Tickets entity graph, and a payment into a Payments entity,
 * so the order can be shared. create walks each ticket line and builds a Ticketlines with its
 * options (supplements and ingredients) and its sub-items, then attaches all lines to the order at
 * the end. The static AppLocal.modelCaisse setting chooses how product, option and menu references
 * are written: in "Esclave" mode web references are used where the code allows, otherwise local
 * numeric IDs are turned into strings. The paid state depends on AppLocal.modeCaisse and the
 * payment type.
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

    public static Tickets create(TicketInfo ticketInfo, String source, String type_payment) {

        // The mode is read once up front, so every reference built in the loops below follows the
        // same rule for the whole ticket; a null modelCaisse counts as not slave.
        boolean slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        boolean master = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Maitre");
        String id_user = (ticketInfo.getUser() != null) ? ticketInfo.getUser().getId() : null;
        String name_user = (ticketInfo.getUser() != null) ? ticketInfo.getUser().getName() : null;
        // Both 0 and -1 become -1, so the entity gets a single value for an order with no shared
        // id; e.g. 0 gives -1 and 57 stays 57.
        int id_order = (ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1) ? ticketInfo.getId_shared_order() : -1;
        String host_name = AppLocal.source_order;
        Tickets order = new Tickets(id_order,
                ticketInfo.getNumero_order(),
                NumericUtils.round(ticketInfo.getTotal()),
                ticketInfo.getType(),
                host_name,
                source,
                ticketInfo.getNum_order_borne(),
                new Date(),
                null,
                id_user,
                ticketInfo.getBipper().intValue(),
                ticketInfo.getDiscount(),
                ticketInfo.getTypeDiscount(),
                ticketInfo.getNum_order_kitchen(),
                ticketInfo.getId_order_kitchen(),
                type_payment,
                name_user, 0, 0);

        order.setNum_table(ticketInfo.getNumTable());
        order.setCouvert(ticketInfo.getCouverts());
        order.setId_ticket_source(ticketInfo.getId());
        order.setAddress_ip_borne(ticketInfo.getAddress_ip_borne());

        // A card payment taken in Borne mode marks the order saved and paid at once, whatever the
        // ticket says. In every other case both flags copy ticketInfo.isPaid(), so saved and paid
        // always match.
        if (type_payment != null && type_payment.equals("CB") && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")) {
            order.setSaved(true);
            order.setPaid(true);
        } else {
            order.setSaved(ticketInfo.isPaid());
            order.setPaid(ticketInfo.isPaid());
        }

        List<Ticketlines> lines = new ArrayList<Ticketlines>();

        for (TicketLineInfo ticketLineInfo : ticketInfo.getLines()) {
            // In slave mode the line's web reference is used when present, with the numeric
            // product ID as the fallback; e.g. ref_web null and product 12 gives "12". Outside
            // slave mode the numeric ID is always used.
            String ref_product = (slave) ? ((ticketLineInfo.getRef_web() == null) ? String.valueOf(ticketLineInfo.getProductID()) : ticketLineInfo.getRef_web()) : String.valueOf(ticketLineInfo.getProductID());
            System.out.println("+++++++ ref_product : " + ref_product);
            // Each new line is given id -1 rather than a real key.
            Ticketlines ticketLine = new Ticketlines(-1, ref_product, ticketLineInfo.getMultiply(), ticketLineInfo.getPrice(), ticketLineInfo.getValueDiscount(), ticketLineInfo.getSizeProduct(), ticketLineInfo.getName_sizeProduct(), ticketLineInfo.getNote(), ticketLineInfo.getLabelDiscount(), ticketLineInfo.getPlace_served(), ticketLineInfo.getTime_served(), ticketLineInfo.isPromo_basket());
            List<Optionsticket> options = new ArrayList<Optionsticket>();

            if (ticketLineInfo.getListSupplements() != null) {
                for (OptionItemOrder itemOrder : ticketLineInfo.getListSupplements()) {

                    // Supplements are added with the first flag false and keep their own option
                    // count and free count. In slave mode the item and menu references come
                    // straight from ref_product and ref_carte, with no fallback to numeric IDs.
                    String ref_option = (slave) ? ((itemOrder.getRef_web() == null) ? String.valueOf(itemOrder.getSupplement()) : itemOrder.getRef_web()) : String.valueOf(itemOrder.getSupplement());
                    String ref_item = (slave) ? itemOrder.getRef_product() : String.valueOf(itemOrder.getIdProduct());
                    String ref_carte = (slave) ? itemOrder.getRef_carte() : String.valueOf(itemOrder.getIdCarte());

                    options.add(new Optionsticket(false, ref_option, itemOrder.getNumberOption(), itemOrder.getNumber_free(), itemOrder.getIdCarte(), itemOrder.getIdProduct(), itemOrder.getNameCarte(), itemOrder.getNameProduct(), itemOrder.getIndex_carte(), ref_item, ref_carte));

                }
            }

            if (ticketLineInfo.getListIngredients() != null) {
                for (ItemOrderInfo itemOrder : ticketLineInfo.getListIngredients()) {

                    String ref_ingredient = (slave) ? ((itemOrder.getRef_web() == null) ? String.valueOf(itemOrder.getSupplement()) : itemOrder.getRef_web()) : String.valueOf(itemOrder.getSupplement());
                    String ref_item = (slave) ? itemOrder.getRef_product() : String.valueOf(itemOrder.getIdProduct());
                    String ref_carte = (slave) ? itemOrder.getRef_carte() : String.valueOf(itemOrder.getIdCarte());

                    // Ingredients are flagged true and are always recorded with count 1 and free
                    // count 1, unlike supplements.
                    options.add(new Optionsticket(true, ref_ingredient, 1, 1, itemOrder.getIdCarte(), itemOrder.getIdProduct(), itemOrder.getNameCarte(), itemOrder.getNameProduct(), itemOrder.getIndex_carte(), ref_item, ref_carte));

                }
            }
            // The options list is set even when both source lists are null, so each line gets a
            // possibly empty collection rather than none.
            ticketLine.setOptionsticketCollection(options);
            List<Itemsticket> items = new ArrayList<Itemsticket>();
            if (ticketLineInfo.getListProducts() != null) {
                for (ProductTicket product : ticketLineInfo.getListProducts()) {

                    // Unlike options, menu sub-items fall back to numeric IDs in slave mode for
                    // both the menu reference and the item reference.
                    String ref_carte = (slave) ? (product.getRef_web_carte() == null ? String.valueOf(product.getIdCarte()) : product.getRef_web_carte()) : String.valueOf(product.getIdCarte());
                    String ref_item = (slave) ? (product.getRef_web_item() == null ? String.valueOf(product.getIdProduct()) : product.getRef_web_item()) : String.valueOf(product.getIdProduct());
                    items.add(new Itemsticket(ref_carte, ref_item, product.getNumberProduct(), product.getIndex_carte()));

                }
            }

            ticketLine.setItemsticketCollection(items);
            lines.add(ticketLine);
        }

        order.setTicketlinesCollection(lines);

        return order;
    }

    public static Payments create(PaymentInfo paymentInfo) {
        // Only the rounded total and the payment name are carried over.
        return new Payments(NumericUtils.round(paymentInfo.getTotal()), paymentInfo.getName());
    }
}
