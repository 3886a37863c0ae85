/*
 * Turns an order into a TicketInfo with its lines, either from space-separated text records or
 * from a Tickets entity with its ticket lines, options and items. create builds the object, reads
 * the product and synchronisation data-logic beans from the AppView and fills the size tables.
 * build then fills the builder's own TicketInfo, and toTicketInfo returns it. On a slave till,
 * references go through the dlSync lookups to become local ids; on any other till they are parsed
 * as integers. A product, option, group or carte that lookup does not find makes the record
 * silently drop.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TicketInfoBuilder {

    /**
     * The ticket filled by build(List) and build(Tickets); the two-argument build and
     * toTicketInfo(Tickets, TicketInfo) write into the caller's TicketInfo and leave this one
     * untouched.
     */
    private TicketInfo m_ticketInfo;
    private AppView m_appView;
    private DataLogicProduct m_DataLogicProduct;
    private DataLogicSynchronisation dlSync;
    private DataLogicSales dlSales;
    /**
     * Fixed at construction; decides every time whether an incoming reference is translated
     * through dlSync or parsed directly as a local integer id.
     */
    private boolean slave;
    /**
     * Maps the numeric size code carried by an order line to the size name stored on the
     * TicketLineInfo.
     */
    private HashMap<Integer, String> sizes_product = new HashMap<>();// pour la taille des produits
    /**
     * Same keys as sizes_product, but holding the label shown for the size; codes 4 to 6 take
     * their text from AppLocal instead of a fixed word.
     */
    private HashMap<Integer, String> label_sizes_product = new HashMap<>();

    private TicketInfoBuilder(AppView m_appView, DataLogicSales dlSales) {
        this.m_appView = m_appView;
        this.dlSales = dlSales;
        this.m_DataLogicProduct = (DataLogicProduct) m_appView.getBean("com.telvozo.dao.DataLogicProduct");
        this.dlSync = (DataLogicSynchronisation) m_appView.getBean("com.telvozo.dao.DataLogicSynchronisation");
        this.m_ticketInfo = new TicketInfo();
        // Compares modelCaisse only when it is set; a null value means the till is not a slave.
        this.slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        // Code 0 is stored with a null value, so get returns null both for code 0 and for any code
        // outside 0 to 6.
        sizes_product.put(0, null);
        sizes_product.put(1, "junior");
        sizes_product.put(2, "senior");
        sizes_product.put(3, "mega");
        sizes_product.put(4, "size1");
        sizes_product.put(5, "size2");
        sizes_product.put(6, "size3");

        label_sizes_product.put(0, null);
        label_sizes_product.put(1, "junior");
        label_sizes_product.put(2, "senior");
        label_sizes_product.put(3, "mega");
        // The AppLocal labels are read once here, so a builder keeps the values they had when it
        // was created.
        label_sizes_product.put(4, AppLocal.PRODUCT_SIZE1);
        label_sizes_product.put(5, AppLocal.PRODUCT_SIZE2);
        label_sizes_product.put(6, AppLocal.PRODUCT_SIZE3);
    }

    /**
     * Each call gives a new builder with an empty TicketInfo, so builders never share lines.
     */
    public static TicketInfoBuilder create(AppView m_appView, DataLogicSales dlSales) {
        return new TicketInfoBuilder(m_appView, dlSales);
    }

    /**
     * Adds the line's own price, the price of each supplement and the sell price of each menu
     * product; both lists are iterated, so neither may be null. Example: base 8.50, one supplement
     * at 1.00 and one menu product at 0.50 give 10.00.
     */
    private double getLinePrice(TicketLineInfo line) {
        double price = line.getPrice();
        for (OptionItemOrder optionItemOrder : line.getListSupplements()) {
            price += optionItemOrder.getPrice();
        }
        for (ProductTicket item : line.getListProducts()) {
            price += item.getPriceProduct();
        }
        return price;
    }

    /**
     * Each record starts with a tag letter: S, N and T set header fields, L opens a line, and I, O
     * and P attach to the open line. A line joins the ticket only when the next L arrives or the
     * input ends. I, O and P records that come before any L, or after an L whose product was not
     * found, are dropped. Returns this so the result can be read through toTicketInfo.
     */
    public TicketInfoBuilder build(List<String> inputs) {
        TicketLineInfo last_line = null;
        for (String next : inputs) {
            String[] substract = new String[]{};
            // "S 1" marks the order as sent from the borne; any other second field means caisse.
            // S, N and T records are outside any try block, so a missing field or a bad number
            // throws out of build.
            if (next.startsWith("S")) {
                substract = next.split(" ");
                String source_borne = substract[1].equals("1") ? "borne" : "caisse";
                m_ticketInfo.setSent_from(source_borne);
            }

            // "N 42 B17" sets order number 42 and borne number "B17"; the first field must parse
            // as an integer.
            if (next.startsWith("N")) {
                substract = next.split(" ");
                m_ticketInfo.setNumero_order(new Integer(substract[1].trim()));
                m_ticketInfo.setNum_order_borne(substract[2].trim());
            }
            // "T 2" means take-away; any other value, including a missing second field, would not
            // reach here since the index access throws first, and every other value gives eat-in.
            if (next.startsWith("T")) {
                substract = next.split(" ");
                if (substract[1].equals("2")) {
                    m_ticketInfo.setType("A Emporter");
                } else {
                    m_ticketInfo.setType("Sur Place");
                }
            }
            // L record fields: 1 product reference, 2 quantity, 3 line price, 4 size code, 5
            // time-served flag.
            if (next.startsWith("L")) {//quand la ligne est un item
                try {
                    // The previous line is flushed before anything is parsed, so it is kept even
                    // if this record fails or names an unknown product.
                    if (last_line != null) {
                        m_ticketInfo.getLines().add(last_line);
                        last_line = null;
                    }
                    substract = next.split(" ");
                    int id_product = -1;
                    // A slave till receives references from another till and maps them to its own
                    // product id; otherwise the field already is the local id.
                    if (slave) {
                        id_product = dlSync.getProduct(substract[1]);
                    } else {
                        id_product = Integer.parseInt(substract[1]);
                    }
                    double price_line = Double.parseDouble(substract[3]);
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product);
                    // 0 means served now (null); any other integer means "later".
                    String time_served = Integer.parseInt(substract[5]) == 0 ? null : "later";
                    // Example: "L 12 2 7.5 2 0" gives product 12, quantity 2, price 7.5, size
                    // senior, served now.
                    String size_product = sizes_product.get(Integer.parseInt(substract[4]));
                    String label_size_product = label_sizes_product.get(Integer.parseInt(substract[4]));
                    // An unknown product leaves last_line null, so following I, O and P records
                    // are dropped until the next L.
                    if (pInfo != null) {
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        last_line = new TicketLineInfo(pInfo, new Double(substract[2]), price_line, tax, new ArrayList(), new ArrayList(), Boolean.valueOf(pInfo.isMenu()), Double.valueOf(tax.getRate()), new ArrayList(), size_product, label_size_product, 0.0, null, false, null, null, time_served, -1);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            // "I <reference>" adds an ingredient to the open line with -1 for carte, product and
            // carte index, as text records carry no menu context.
            if (next.startsWith("I")) {//quand la ligne est un ingredient
                try {
                    substract = next.split(" ");
                    int id_ingredient = -1;
                    if (slave) {
                        id_ingredient = dlSync.getOption(substract[1]);
                    } else {
                        id_ingredient = Integer.parseInt(substract[1]);
                    }
                    SupplementItemInfo ingredientItem = m_DataLogicProduct.getSuppelementById(id_ingredient);
                    if (ingredientItem != null) {
                        ItemOrderInfo ingredient = new ItemOrderInfo(-1, -1, ingredientItem.getiD(), ingredientItem.getName(), null, null, -1, ingredientItem.getAlias_kitchen());
                        if (last_line != null) {
                            // The ingredient list is created lazily in case the line was built
                            // without one.
                            if (last_line.getListIngredients() == null) {
                                last_line.setListIngredients(new ArrayList());
                            }
                            last_line.getListIngredients().add(ingredient);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            // "O <reference> <count> <free>" adds a paid supplement; free units are subtracted
            // before pricing.
            if (next.startsWith("O")) {
                try {
                    substract = next.split(" ");
                    int id_option = -1;
                    if (slave) {
                        id_option = dlSync.getOption(substract[1]);
                    } else {
                        id_option = Integer.parseInt(substract[1]);
                    }
                    SupplementItemInfo optionItem = m_DataLogicProduct.getSuppelementById(id_option);
                    if (optionItem != null) {
                        OptionItemOrder option;
                        int number_option = new Integer(substract[2]);
                        int number_free = new Integer(substract[3]);
                        // The option's group supplies bold, separate, printer, shift, screen,
                        // colour and printability settings; without a group the option is dropped.
                        SupplementProduct gOption = m_DataLogicProduct.getSupplementByID(optionItem.getId_supplement());
                        if (last_line != null && gOption != null) {
                            // Example: count 3, 1 free, unit price 0.50 gives (3 - 1) * 0.50 =
                            // 1.00.
                            double price_option = (number_option - number_free) * optionItem.getPrice();
                            option = new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, number_option, gOption.getIsBold(), price_option, -1, number_free, gOption.isSeparate(), false, null, gOption.getiD(),null,gOption.getPrinter(),gOption.getShift_option(),gOption.isDisplay_screen_sorti(), ColorUtils.getColor(gOption.getColor()), optionItem, gOption.isNo_printable());
                            if (last_line.getListSupplements() == null) {
                                last_line.setListSupplements(new ArrayList<OptionItemOrder>());
                            }
                            last_line.getListSupplements().add(option);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            // "P <carte> <product> <quantity>" adds a menu product to the open line, priced at the
            // product's sell price; it is dropped unless the product belongs to that carte and the
            // carte exists.
            if (next.startsWith("P")) {
                try {
                    substract = next.split(" ");
                    int idCarte = -1, idProduct = -1;
                    if (slave) {
                        idCarte = dlSync.getCarte(substract[1]);
                        idProduct = dlSync.getProduct(substract[2]);
                    } else {
                        idCarte = Integer.parseInt(substract[1]);
                        idProduct = Integer.parseInt(substract[2]);
                    }
                    int quantity = new Integer(substract[3]);
                    ProductInfoExt item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct);
                    if (last_line != null && item != null) {
                        CarteInfo carte = this.m_DataLogicProduct.getCarteById(idCarte);
                        if (carte != null) {
                            ProductTicket _product = new ProductTicket(carte.getId(), carte.getName(), item.getID(), item.getName(), quantity, item.getPriceSell(), item.getPrinterID(), 1, item.getPrinterLabel());
                            if (last_line.getListProducts() == null) {
                                last_line.setListProducts(new ArrayList<ProductTicket>());
                            }
                            last_line.getListProducts().add(_product);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

        }
        // Flushes the line still open when the input ends; without this the last item would be
        // lost.
        if (last_line != null) {
            m_ticketInfo.getLines().add(last_line);
        }
        return this;
    }

    /**
     * Fills the builder's own ticket; repeated calls append further lines to it.
     */
    public void build(Tickets order) {
        build(order, m_ticketInfo);
    }

    /**
     * Copies the header fields and then rebuilds each ticket line that still has unpaid units,
     * with quantity equal to the unpaid remainder: quantity 3 with 1 paid gives 2. Only
     * BasicException is caught, so a NumberFormatException from a non-slave reference escapes and
     * the lines already added stay in the ticket.
     */
    public void build(Tickets order, TicketInfo m_ticketInfo) {
        m_ticketInfo.setSent_from(order.getSourceOrder());
        m_ticketInfo.setNumero_order(order.getNumero());
        m_ticketInfo.setType(order.getType());
        m_ticketInfo.setNum_order_borne(order.getNumOrderBorne() != null ? order.getNumOrderBorne().trim() : null);
        m_ticketInfo.setId_ticket_borne(order.getId());
        m_ticketInfo.setDate(order.getCreated());
        // A missing discount type defaults to "pourcentage".
        m_ticketInfo.setTypeDiscount(order.getType_discount() != null ? order.getType_discount() : "pourcentage");
        m_ticketInfo.setBipper(order.getBipper());
        m_ticketInfo.setDiscount(order.getDiscount());
        m_ticketInfo.setNum_order_kitchen(order.getNum_order_kitchen());
        m_ticketInfo.setId_order_kitchen(order.getId_order_kitchen());
        m_ticketInfo.setModePayment(order.getTypePayment());
        m_ticketInfo.setError_print_kitchen(order.isError_print_kitchen());
        // A user is attached only for a "cb" payment, in any letter case; the two-argument
        // UserInfo leaves its counter at 0.
        if (order.getTypePayment() != null && order.getTypePayment().equalsIgnoreCase("cb")) {
            UserInfo user = new UserInfo(order.getUser(), order.getName_user());
            m_ticketInfo.setUser(user);
        }
        //recuperation des ligne du Ticket
        try {
            for (Ticketlines ticketLine : order.getTicketlinesCollection()) {
                // Fully paid lines are skipped.
                if (ticketLine.getUnit_paid() < ticketLine.getQuantity()) {
                    TicketLineInfo line = null;
                    int id_product = slave ? dlSync.getProduct(ticketLine.getRefProduct()) : Integer.parseInt(ticketLine.getRefProduct());
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product);

                    // When the product is unknown, line stays null; the option and item loops
                    // still run their lookups but attach nothing, and the line is not added.
                    if (pInfo != null) {
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        line = new TicketLineInfo(pInfo, ticketLine.getQuantity() - ticketLine.getUnit_paid(), pInfo.getPriceSell(), tax,
                                new ArrayList(), new ArrayList(), Boolean.valueOf(pInfo.isMenu()), Double.valueOf(tax.getRate()), new ArrayList(),
                                ticketLine.getSize_product(), ticketLine.getName_size_product(), ticketLine.getDiscount(), ticketLine.getNote(),
                                false, ticketLine.getLabel_discount(), ticketLine.getPlace_served(), ticketLine.getTime_served(), -1);
                        line.setId_source(ticketLine.getId());
                    }
                    //recuperation des options de la ligne du ticket s'il y a
                    for (Optionsticket optionTicket : ticketLine.getOptionsticketCollection()) {
                        int id_option = slave ? dlSync.getOption(optionTicket.getRefOption()) : Integer.parseInt(optionTicket.getRefOption());
                        // -1 marks an option with no carte or product and is passed through
                        // untranslated even on a slave till.
                        int idCarte = slave && optionTicket.getId_carte() != -1 ? dlSync.getCarte(String.valueOf(optionTicket.getId_carte())) : optionTicket.getId_carte();
                        int idProduct = slave && optionTicket.getId_product() != -1 ? dlSync.getProduct(String.valueOf(optionTicket.getId_product())) : optionTicket.getId_product();
                        SupplementItemInfo optionItem = m_DataLogicProduct.getSuppelementById(id_option);
                        if (optionItem != null) {
                            // Options flagged as ingredients become ItemOrderInfo entries; all
                            // others become priced supplements.
                            if (optionTicket.getIsIngredient()) {//option enfaite c'est un ingrédient
                                ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), optionItem.getName(), optionTicket.getName_product(), optionTicket.getName_carte(), optionTicket.getIndex_carte(), optionItem.getAlias_kitchen());

                                if (line != null) {
                                    if (line.getListIngredients() == null) {
                                        line.setListIngredients(new ArrayList());
                                    }
                                    line.getListIngredients().add(ingredient);
                                }

                            } else {
                                OptionItemOrder option;
                                int number_option = optionTicket.getQuantity();
                                int number_free = optionTicket.getNumberFree();
                                SupplementProduct gOption = m_DataLogicProduct.getSupplementByID(optionItem.getId_supplement());
                                if (line != null && gOption != null) {

                                    // Same pricing as text records: quantity 2 with 2 free gives
                                    // 0.
                                    double price_option = (number_option - number_free) * optionItem.getPrice();
                                    option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(), optionItem.getName(), optionTicket.getName_product(), optionTicket.getName_carte(), number_option, gOption.getIsBold(),
                                            price_option, optionTicket.getIndex_carte(), number_free, gOption.isSeparate(), false, null, gOption.getiD(),null,gOption.getPrinter(), gOption.getShift_option(), gOption.isDisplay_screen_sorti(),ColorUtils.getColor(gOption.getColor()), optionItem, gOption.isNo_printable());

                                    if (line.getListSupplements() == null) {
                                        line.setListSupplements(new ArrayList<OptionItemOrder>());
                                    }
                                    line.getListSupplements().add(option);
                                }
                            }
                        }
                    }

                    //recuperation de produit de la ligne du ticket s'il y a
                    for (Itemsticket itemTicket : ticketLine.getItemsticketCollection()) {
                        // Unlike the option ids, carte and product references here have no -1
                        // guard and are always translated or parsed.
                        int idCarte = slave ? dlSync.getCarte(itemTicket.getRefCarte()) : Integer.parseInt(itemTicket.getRefCarte());
                        int idProduct = slave ? dlSync.getProduct(itemTicket.getRefProduct()) : Integer.parseInt(itemTicket.getRefProduct());
                        ProductInfoExt item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct);
                        if (line != null && item != null) {
                            CarteInfo carte = this.m_DataLogicProduct.getCarteById(idCarte);
                            if (carte != null) {
                                ProductTicket _product = new ProductTicket(carte.getId(), carte.getName(), item.getID(), item.getName(), itemTicket.getQuantity(), item.getPriceSell(), item.getPrinterID(), 1, item.getPrinterLabel());

                                if (line.getListProducts() == null) {
                                    line.setListProducts(new ArrayList<ProductTicket>());
                                }
                                line.getListProducts().add(_product);
                            }

                        }
                    }
                   System.out.println("++++++++++++++ line : "+line);
                    if (line != null) {
                        // A non-zero stored price wins; 0.0 makes the price come from
                        // getLinePrice, so a line priced 0 with a 1.00 supplement ends at base
                        // price plus 1.00.
                        line.setPrice(ticketLine.getPrice() != 0.0 ? ticketLine.getPrice() : this.getLinePrice(line));
                        m_ticketInfo.getLines().add(line);
                    }
                }
            }
        } catch (BasicException ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns whatever the earlier build calls filled; an unused builder returns an empty ticket.
     */
    public TicketInfo toTicketInfo() {
        return m_ticketInfo;
    }

    /**
     * Builds into the builder's own ticket, so calling it for two entities gives one ticket
     * holding both sets of lines.
     */
    public TicketInfo toTicketInfo(Tickets entity) {
        build(entity);
        return m_ticketInfo;
    }

    /**
     * Fills the caller's TicketInfo instead of the builder's own.
     */
    public void toTicketInfo(Tickets entity, TicketInfo ticketinfo) {
        build(entity, ticketinfo);
    }

    /**
     * Each entity gets a fresh TicketInfo marked as ordered from "outside", so results do not mix
     * and the builder's own ticket is left unchanged.
     */
    public List<TicketInfo> toTickets(List<Tickets> entity) {
        List<TicketInfo> tickets = new ArrayList<>();
        for (Tickets ticket : entity) {
            TicketInfo m_ticketInfo = new TicketInfo();
            m_ticketInfo.setOrdered_from("outside");
            toTicketInfo(ticket, m_ticketInfo);
            tickets.add(m_ticketInfo);
        }

        return tickets;
    }
}
