/*
 * Converts a point-of-sale order into the kitchen-side entity graph: one ticket, with its lines,
 * and for each line its options and sub-items. Payments are converted separately. Values come from
 * the order and from static AppLocal settings read on every call. In slave mode, references use
 * web identifiers where present and fall back to numeric ids as strings. In every other mode, they
 * always use the numeric ids. Nested lists that are null become empty collections, so every
 * collection set on the result is non-null.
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
    public static Tickets create(TicketInfo order, String hostname, String type_payment, boolean old_ticket) {
        boolean isSlave = AppLocal.modeCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        boolean isMaster = AppLocal.modeCaisse != null && AppLocal.modelCaisse.equals("Maitre");
        String id_user = order.getUser() != null ? order.getUser().getId() : null;
        String name_user = order.getUser() != null ? order.getUser().getName() : null;
        // Both 0 and -1 count as "no shared order" and become -1. For example, 0 gives -1 and 42
        // stays 42.
        int id_order = (order.getId_shared_order() != 0 && order.getId_shared_order() != -1) ? order.getId_shared_order() : -1;
        String host_name = AppLocal.source_order;
        // Takes the host name from AppLocal.source_order and passes it alongside the hostname
        // argument. The total is rounded through NumericUtils.round before it is stored.
        Tickets ticket = new Tickets(id_order, order.getNumero_order(), NumericUtils.round(order.getTotal()), order.getType(), host_name, hostname, order.getNum_order_borne(), new Date(), null, id_user, order.getBipper(), order.getDiscount(), order.getTypeDiscount(), order.getNum_order_kitchen(), order.getId_order_kitchen(), type_payment, name_user, 0, 0);
        ticket.setNum_table(order.getNumTable());
        ticket.setCouvert(order.getCouverts());
        if (old_ticket) {
            // For an old ticket, the source id is the shared-order source id, or the order's own
            // id when that is null or empty. A new ticket always uses the order's own id.
            ticket.setId_ticket_source(order.getIdSourceSharedOrder() == null || order.getIdSourceSharedOrder().isEmpty() ? order.getId() : order.getIdSourceSharedOrder());
        } else {
            ticket.setId_ticket_source(order.getId());
        }
        ticket.setAddress_ip_borne(order.getAddress_ip_borne());
        // A CB payment in "Borne" mode is marked saved and paid regardless of the order's state.
        // Otherwise both flags copy order.isPaid().
        if (type_payment != null && type_payment.equals("CB") && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")) {
            ticket.setSaved(true);
            ticket.setPaid(true);
        } else {
            ticket.setSaved(order.isPaid());
            ticket.setPaid(order.isPaid());
        }
        ticket.setExterior_order(order.isShared_order());
        ticket.setLabel_discount(order.getLabel_discount());
        // Customer data is copied only for new tickets. A customer object with a non-empty name
        // supplies both name and phone. The plain name_customer string is used only when there is
        // no customer object at all.
        if (!old_ticket) {
            if (order.getCustomer() != null && order.getCustomer().getName() != null && !order.getCustomer().getName().isEmpty()) {
                ticket.setCustomer_name(order.getCustomer().getName());
                ticket.setCustomer_phone(order.getCustomer().getPhone());
            }
            if (order.getCustomer() == null && order.getName_customer() != null && !order.getName_customer().isEmpty()) {
                ticket.setCustomer_name(order.getName_customer());
            }
        }
        List<Ticketlines> lines = new ArrayList<>();
        String ref_product;
        for (TicketLineInfo line : order.getLines()) {
            // In slave mode, a line with ref_web "abc" gives "abc", and one with a null ref_web
            // and product id 7 gives "7". Outside slave mode the result is always "7".
            ref_product = isSlave ? (line.getRef_web() == null ? String.valueOf(line.getProductID()) : line.getRef_web()) : String.valueOf(line.getProductID());
            System.out.println("+++++++ ref_product : " + ref_product);
            // Also records the source line id, so the kitchen line can be traced back to the order
            // line.
            Ticketlines ticketline = new Ticketlines(line.getId_source(), ref_product, line.getMultiply(), line.getPrice(), line.getValueDiscount(), line.getSizeProduct(), line.getName_sizeProduct(), line.getNote(), line.getLabelDiscount(), line.getPlace_served(), line.getTime_served(), line.isPromo_basket(), line.getId_line_kitchen());
            ticketline.setPoints_loyalty(line.getPoints_loyalty());
            ticketline.setId_line_source(line.getID());
            ticketline.setType_discount(line.getType_discount());
            List<Optionsticket> options = new ArrayList<>();
            String ref_item;
            String ref_carte;
            if (line.getListSupplements() != null) {
                // ref_product is reused here for the supplement reference. ref_item and ref_carte
                // take raw refs in slave mode, with no fallback, unlike ref_product.
                for (OptionItemOrder option : line.getListSupplements()) {
                    ref_product = isSlave ? (option.getRef_web() == null ? String.valueOf(option.getSupplement()) : option.getRef_web()) : String.valueOf(option.getSupplement());
                    ref_item = isSlave ? option.getRef_product() : String.valueOf(option.getIdProduct());
                    ref_carte = isSlave ? option.getRef_carte() : String.valueOf(option.getIdCarte());
                    // Supplements are stored with the boolean flag false and keep their own count
                    // and free count.
                    options.add(new Optionsticket(option.getId_shared_supplement(), false, ref_product, option.getNumberOption(), option.getNumber_free(),
                            option.getIdCarte(), option.getIdProduct(), option.getNameCarte(), option.getNameProduct(), option.getIndex_carte(),
                            ref_item, ref_carte, option.getId_supplement_kitchen()));
                }
            }
            if (line.getListIngredients() != null) {
                for (ItemOrderInfo ingredient  : line.getListIngredients()) {
                    ref_product = isSlave ? (ingredient.getRef_web() == null ? String.valueOf(ingredient.getSupplement()) : ingredient.getRef_web()) : String.valueOf(ingredient.getSupplement());
                    ref_item = isSlave ? ingredient.getRef_product() : String.valueOf(ingredient.getIdProduct());
                    ref_carte = isSlave ? ingredient.getRef_carte() : String.valueOf(ingredient.getIdCarte());
                    // Ingredients share the options list but are flagged true, with both count and
                    // free count fixed at 1.
                    options.add(new Optionsticket(ingredient.getId_shared_ingredient(), true, ref_product, 1, 1, ingredient.getIdCarte(),
                            ingredient.getIdProduct(), ingredient.getNameCarte(), ingredient.getNameProduct(), ingredient.getIndex_carte(),
                            ref_item, ref_carte, ingredient.getId_ingredient_kitchen()));
                }
            }
            // Supplements and ingredients go into one collection, supplements first.
            ticketline.setOptionsticketCollection(options);
            List<Itemsticket> items = new ArrayList<>();
            String ref_ticket_;
            if (line.getListProducts() != null) {
                for (ProductTicket product : line.getListProducts()) {
                    // ref_ticket_ holds the carte reference of the sub-product. Both it and
                    // ref_item fall back to numeric ids when the web refs are null in slave mode.
                    ref_ticket_ = isSlave ? (product.getRef_web_carte() == null ? String.valueOf(product.getIdCarte()) : product.getRef_web_carte()) : String.valueOf(product.getIdCarte());
                    ref_item = isSlave ? (product.getRef_web_item() == null ? String.valueOf(product.getIdProduct()) : product.getRef_web_item()) : String.valueOf(product.getIdProduct());
                    items.add(new Itemsticket(product.getId_shared_item(), ref_ticket_, ref_item, product.getNumberProduct(),
                            product.getIndex_carte(), product.getId_item_kitchen()));
                }
            }
            ticketline.setItemsticketCollection(items);
            lines.add(ticketline);
        }
        // Lines keep the order of order.getLines().
        ticket.setTicketlinesCollection(lines);
        return ticket;
    }

    /**
     * Only the rounded total and the payment name are carried over into the Payments entity.
     */
    public static Payments create(PaymentInfo payment) {
        Payments payments = new Payments(NumericUtils.round(payment.getTotal()), payment.getName());
        return payments;

    }
}
