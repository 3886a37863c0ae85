/*
 * Turns incoming orders into TicketInfo objects whose TicketLineInfo lines carry a price, from
 * four kinds of input: space-separated text records, stored Tickets entities, web order JSON, and
 * platform order JSON. Each path resolves product, option and menu references through
 * DataLogicProduct and DataLogicItems. On a slave till it first translates those references
 * through DataLogicSynchronisation. It then attaches ingredients, options and sub-products to the
 * current line and totals the line with getLinePrice. build(List), build(), build(boolean) and
 * buildOrder fill the builder's own m_ticketInfo, which toTicketInfo() returns; build() and
 * build(boolean) need order(...) first and buildOrder needs objectOrder(...). The JSON build and
 * the toTickets overloads return fresh TicketInfo objects instead.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.AddressService;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One builder holds one m_ticketInfo, and build(List), build() and build(boolean) append to its
 * line list without clearing it. Calling them twice on the same instance therefore produces one
 * ticket holding both sets of lines. buildOrder is the only one of these that replaces
 * m_ticketInfo with a new object.
 */
public class TicketInfoBuilder {

    /**
     * Ticket filled by build(List), build(), build(boolean) and buildOrder, and returned as-is by
     * both toTicketInfo() and toTicketInfo(Tickets). buildOrder sets it to null when a
     * BasicException is caught, so those getters can then return null.
     */
    private TicketInfo m_ticketInfo;
    private DataLogicProduct m_DataLogicProduct;
    private DataLogicSynchronisation dlSync;
    private DataLogicSales dlSales;
    /**
     * Fixed once in the constructor. When true, every product, option and carte reference read
     * from input is passed through dlSync to get the local numeric id; otherwise the reference
     * text is parsed directly as that id.
     */
    private boolean slave;
    /**
     * Maps the numeric size code used in L records (0 to 6) to the size key passed to
     * setPriceOrder. Code 0 maps to null, which means the product has no size; a code outside 0 to
     * 6 also yields null from get.
     */
    private HashMap<Integer, String> sizes_product = new HashMap<>();
    /**
     * Parallel to sizes_product with the same keys, giving the size label from AppLocal that is
     * stored on the line. Code 0 gives a null label.
     */
    private HashMap<Integer, String> label_sizes_product = new HashMap<>();
    private CustomerService mCustomerService;
    private AddressService mAddressService;
    private LoyaltyCardService mLoyaltyCardService;
    private DataLogicItems dlItems;
    private AppView m_appView;
    /**
     * Stored Tickets entity read by build() and build(boolean); it stays null until order(...) is
     * called, and those two methods read it directly.
     */
    private Tickets order;
    /**
     * Platform order JSON read only by buildOrder; objectOrder(...) must set it before buildOrder
     * is called.
     */
    private JSONObject objectOrder;
    private ItemService mItemService;
    /**
     * Compared with the order's source in build(Tickets, ...): loyalty ids on orders from this
     * source are marked as already verified.
     */
    private String BORNE = "borne";

    /**
     * Private so that instances come from create(...). The app root AppView must already be stored
     * in BasicStorage under the key read here, because the sync and item beans are fetched from it
     * straight away.
     */
    private TicketInfoBuilder(DataLogicSales dlSales) {
        m_appView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        this.dlSales = dlSales;
        m_DataLogicProduct = AppLocal.dlProduct;
        // A null argument falls back to the shared AppLocal.dlSales, so dlSales is set after
        // construction as long as AppLocal.dlSales is.
        if (dlSales == null) {
            this.dlSales = AppLocal.dlSales;
        }
        // Both beans are looked up by class name through AppView.getBean and cast; dlSync is used
        // only on the slave branches, while dlItems supplies sizes, prices and full option details
        // on every path.
        dlSync = (DataLogicSynchronisation) m_appView.getBean("com.telvozo.dao.DataLogicSynchronisation");
        dlItems = (DataLogicItems) m_appView.getBean("com.telvozo.dao.DataLogicItems");
        m_ticketInfo = new TicketInfo();
        // Compares modelCaisse only when it is set; a null value means the till is not a slave.
        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        // Size code table: an L record with code 2 selects the key "senior" here and
        // AppLocal.PRODUCT_SIZE_SENIOR in label_sizes_product. The codes must stay aligned between
        // the two maps.
        sizes_product.put(0, null);
        sizes_product.put(1, "junior");
        sizes_product.put(2, "senior");
        sizes_product.put(3, "mega");
        sizes_product.put(4, "size1");
        sizes_product.put(5, "size2");
        sizes_product.put(6, "size3");

        label_sizes_product.put(0, null);
        label_sizes_product.put(1, AppLocal.PRODUCT_SIZE_JUNIOR);
        label_sizes_product.put(2, AppLocal.PRODUCT_SIZE_SENIOR);
        label_sizes_product.put(3, AppLocal.PRODUCT_SIZE_MEGA);
        label_sizes_product.put(4, AppLocal.PRODUCT_SIZE1);
        label_sizes_product.put(5, AppLocal.PRODUCT_SIZE2);
        label_sizes_product.put(6, AppLocal.PRODUCT_SIZE3);
        // Service singletons shared by every build path; customer, address and loyalty lookups go
        // through them.
        mCustomerService = CustomerService.getInstance();
        mAddressService = AddressService.getInstance();
        mLoyaltyCardService = LoyaltyCardService.getInstance();
        mItemService = ItemService.getInstance();
    }

    /**
     * Each call returns a new builder with its own empty m_ticketInfo, so one order per builder
     * keeps tickets apart.
     */
    public static TicketInfoBuilder create(DataLogicSales dlSales) {
        return new TicketInfoBuilder(dlSales);
    }

    /**
     * Line total = the line's own price + every supplement's price + every attached product's
     * price, with no multiplication by quantity here. Example: base 8.0, options priced 1.5 and
     * 0.5, one menu product priced 2.0 gives 12.0. Option prices already include their count,
     * because callers compute them as (count − free) × unit price before storing.
     */
    private double getLinePrice(TicketLineInfo line) {
        double price = line.getPrice();
        for (OptionItemOrder optionItemOrder : line.getListSupplements()) {
            price = price + optionItemOrder.getPrice();
        }
        for (ProductTicket item : line.getListProducts()) {
            price = price + item.getPriceProduct();
        }
        return price;
    }

    public TicketInfoBuilder build(List<String> inputs) {
        // Line being assembled; it is committed to the ticket when the next L record arrives or
        // when the list ends.
        TicketLineInfo last_line = null;

        for (Iterator<String> iterator = inputs.iterator(); iterator.hasNext();) {
            String next = iterator.next();
            String[] substract = new String[0];
            // "S 1" marks the order as sent from "borne"; any other value in the second field
            // gives "caisse".
            if (next.startsWith("S")) {
                substract = next.split(" ");
                String source_borne = substract[1].equals("1") ? "borne" : "caisse";
                m_ticketInfo.setSent_from(source_borne);
            }
            // "N <number> <borne number>": the second field must parse as an integer, otherwise
            // the NumberFormatException is not caught here and leaves the method.
            if (next.startsWith("N")) {
                substract = next.split(" ");
                m_ticketInfo.setNumero_order(new Integer(substract[1].trim()));
                m_ticketInfo.setNum_order_borne(substract[2].trim());
            }
            // Only the value "2" gives "A Emporter"; every other value, including a missing match,
            // gives "Sur Place". The type later picks prices, so the T record must come before any
            // L record.
            if (next.startsWith("T")) {
                substract = next.split(" ");
                if (substract[1].equals("2")) {
                    m_ticketInfo.setType("A Emporter");
                } else {
                    m_ticketInfo.setType("Sur Place");
                }
            }
            // L fields: [1] product reference, [2] quantity, [3] a number read as quantity_line,
            // [4] size code, [5] served-later flag, [6] optional promo basket flag. Any parse or
            // lookup error is logged, and no line is started.
            if (next.startsWith("L")) {
                try {
                    // Commits the previous line before parsing the new one. Because last_line is
                    // set to null first, a failed L record leaves no current line, so the I, O and
                    // P records after it are dropped until the next good L record.
                    if (last_line != null) {
                        last_line.setPrice(getLinePrice(last_line));
                        m_ticketInfo.getLines().add(last_line);
                        last_line = null;
                    }
                    int id_product;
                    substract = next.split(" ");
                    // On a slave till the reference is a sync reference resolved by dlSync;
                    // otherwise it must be the local numeric product id.
                    if (slave) {
                        id_product = dlSync.getProductID(substract[1]);
                    } else {
                        id_product = Integer.parseInt(substract[1]);
                    }
                    double quantity_line = Double.parseDouble(substract[3]);
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, false);
                    // A 0 in field [5] leaves the time served unset; any other number marks the
                    // line "later".
                    String time_served = (Integer.parseInt(substract[5]) == 0) ? null : "later";
                    String size_product = sizes_product.get(Integer.parseInt(substract[4]));
                    String label_size_product = label_sizes_product.get(Integer.parseInt(substract[4]));
                    pInfo.isValid_caisse();
                    // Field [6] is optional; with fewer than seven fields the line is not a promo
                    // basket, and only the exact value 1 turns it on.
                    boolean promo_basket = (substract.length >= 7) ? (Integer.parseInt(substract[6]) == 1) : false;

                    if (pInfo != null) {
                        // Loads the product's sizes and price table before setPriceOrder, which
                        // picks the sell price from the ticket type and size key. That price then
                        // feeds the line constructor through getPriceSell.
                        pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                        pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                        pInfo.setPriceOrder(m_ticketInfo.getType(), size_product, false);
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        // Quantity comes from field [2], the unit price from the product's
                        // computed sell price, and the tax rate from the product's tax category.
                        // Three new empty lists are passed for the line's collections, and the
                        // label and key for the size come from the two size maps.
                        last_line = new TicketLineInfo(pInfo, new Double(substract[2]), pInfo.getPriceSell(), tax, new ArrayList(), new ArrayList(), (pInfo.isMenu()), tax.getRate(), new ArrayList(), label_size_product, size_product, 0, null, false, null, null, time_served, -1);
                        last_line.setPromo_basket(promo_basket);
                        //set discount promo basket
                        if (last_line.isPromo_basket()) {
                            // A promo basket line is discounted by a fixed sum down to
                            // AppLocal.PRICE_PROMO_BASKET. For example, a sell price of 9.5 with a
                            // promo price of 5 gives a "somme" discount of 4.5.
                            last_line.setDiscount(pInfo.getPriceSell() - AppLocal.PRICE_PROMO_BASKET);
                            last_line.setType_discount("somme");
                        }
                    }
                } catch (Exception ex) {
                    // Errors on a single record are logged and parsing continues with the next
                    // string.
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            // "I <id>": adds an ingredient to the current line. Its carte and product indexes are
            // -1 because plain-text records carry no menu position.
            if (next.startsWith("I")) {
                try {
                    int id_ingredient;
                    substract = next.split(" ");
                    if (slave) {
                        id_ingredient = dlSync.getOption(substract[1]);
                    } else {
                        id_ingredient = Integer.parseInt(substract[1]);
                    }
                    SupplementItemInfo ingredientItem = m_DataLogicProduct.getSuppelementById(id_ingredient);
                    if (ingredientItem != null) {
                        ItemOrderInfo ingredient = new ItemOrderInfo(-1, -1,
                                ingredientItem.getiD(),
                                ingredientItem.getName(),
                                null, //ref_product_name
                                null, // ref carte name
                                -1, //index carte
                                ingredientItem.getAlias_kitchen(),
                                ingredientItem.getPath()
                        );

                        // An ingredient with no current line (none yet, or the last L failed) is
                        // dropped silently. The list is created on first use.
                        if (last_line != null) {
                            if (last_line.getListIngredients() == null) {
                                last_line.setListIngredients(new ArrayList<ItemOrderInfo>());
                            }
                            last_line.getListIngredients().add(ingredient);
                        }
                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            // "O <id> <count> <free>": adds an option to the current line, priced only for the
            // copies that are not free.
            if (next.startsWith("O")) {
                try {
                    int id_option;
                    substract = next.split(" ");
                    if (slave) {
                        id_option = dlSync.getOption(substract[1]);
                    } else {
                        id_option = Integer.parseInt(substract[1]);
                    }
                    SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);
                    if (optionItem != null) {
                        // Both counts must be present and numeric; a missing field throws, and the
                        // error is logged and the record skipped.
                        int number_option = new Integer(substract[2]);
                        int number_free = new Integer(substract[3]);

                        if (last_line != null) {
                            // The unit price depends on the line's size key and the ticket type;
                            // the stored price is (count − free) × unit. For example, 3 copies
                            // with 1 free at 0.5 each gives 1.0.
                            double price_option = optionItem.getPriceOption(last_line.getName_sizeProduct(), m_ticketInfo.getType());
                            double price_option_order = (number_option - number_free) * price_option;
                            OptionItemOrder option = new OptionItemOrder(-1, // index carte 
                                    -1, //index produit
                                    optionItem.getiD(),//id option
                                    optionItem.getName(),
                                    null, //ref_product
                                    null, // ref carte
                                    number_option,
                                    optionItem.isBold(),
                                    price_option_order,
                                    -1, // index carte
                                    number_free,
                                    optionItem.isSeparate(),
                                    false, //is modifiable
                                    null, //ref_option
                                    optionItem.getId_supplement(), // supplement id
                                    optionItem.getPath(),
                                    optionItem.getPrinter(),
                                    optionItem.getShift_option(),
                                    optionItem.isDisplay_screen_sorti(),
                                    ColorUtils.getColor(optionItem.getColor()),
                                    optionItem,
                                    optionItem.isNo_printable(),
                                    null,
                                    null,
                                    optionItem.getName_groupe_option());

                            // Created on first use so the option can always be appended;
                            // getLinePrice later sums these prices into the line.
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
            // "P <carte> <product> <quantity>": adds a product to the current line. A carte value
            // of "-1" or an empty value means the product is not part of a menu.
            if (next.startsWith("P")) {
                try {
                    ProductInfoExt item = null;

                    int idProduct;
                    String name_carte = null;
                    int id_carte = -1;
                    substract = next.split(" ");
                    idProduct = slave
                            ? dlSync.getProductID(substract[2])
                            : Integer.parseInt(substract[2]);
                    int quantity = new Integer(substract[3]);

                    // Within a menu the product is looked up as a plat of that carte, so its sell
                    // price is the one that carte sets. The carte name and id are kept only when
                    // the carte itself is found.
                    if (substract[1] != null && !substract[1].isEmpty() && !substract[1].equals("-1")) {
                        int idCarte = slave
                                ? dlSync.getCarte(substract[1])
                                : Integer.parseInt(substract[1]);
                        CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                        item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, false);
                        if (carte != null) {
                            name_carte = carte.getName();
                            id_carte = carte.getId();
                        }
                    } else {
                        // Outside a menu the product's own record and sell price are used, and
                        // that price adds to the line total.
                        item = m_DataLogicProduct.getProductInfo(idProduct, false);
                    }
                    // Products are dropped when there is no current line or the lookup fails. Each
                    // product is stored with index 1.
                    if (last_line != null && item != null) {
                        ProductTicket product = new ProductTicket(id_carte,
                                name_carte,
                                item.getID(), //product id (index)
                                item.getName(),
                                quantity,
                                item.getPriceSell(),
                                item.getPrinterID(),
                                1,
                                item.getPrinterLabel());

                        if (last_line.getListProducts() == null) {
                            last_line.setListProducts(new ArrayList<ProductTicket>());
                        }
                        last_line.getListProducts().add(product);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

        }
        // Flushes the line still open at the end of the list; without this the final L record and
        // its extras would never reach the ticket.
        if (last_line != null) {
            last_line.setPrice(getLinePrice(last_line));
            m_ticketInfo.getLines().add(last_line);
        }
        return this;
    }

    /**
     * Builds m_ticketInfo from the entity set by order(...), without filling the default service
     * place and time.
     */
    public TicketInfoBuilder build() {
        return build(order, m_ticketInfo, false);
    }

    /**
     * Same as build() but lets the caller request default service place and time on every line.
     */
    public TicketInfoBuilder build(boolean default_value) {
        return build(order, m_ticketInfo, default_value);
    }

    /**
     * Fills the given ticket, not necessarily this builder's m_ticketInfo, from a stored order.
     * Header fields are copied first, then the customer is resolved, then each unpaid line is
     * rebuilt with its options, ingredients and menu products, and last the defaults are
     * optionally applied. Lines are appended to the ticket's existing list.
     */
    public TicketInfoBuilder build(Tickets order, TicketInfo m_ticketInfo, boolean default_value) {
        m_ticketInfo.setSent_from(order.getSourceOrder());
        m_ticketInfo.setNumero_order(order.getNumero());
        m_ticketInfo.setType(order.getType());
        // Trimmed so that padding around the stored borne number does not reach the ticket; null
        // stays null.
        m_ticketInfo.setNum_order_borne((order.getNumOrderBorne() != null ? order.getNumOrderBorne().trim() : null));
        m_ticketInfo.setId_shared_order(order.getId());
        m_ticketInfo.setDate(order.getCreated());
        // When the order stores no discount type the ticket discount is read as a percentage.
        m_ticketInfo.setTypeDiscount(order.getType_discount() != null ? order.getType_discount() : "pourcentage");
        m_ticketInfo.setBipper(order.getBipper());
        m_ticketInfo.setDiscount(order.getDiscount());
        m_ticketInfo.setNum_order_kitchen(order.getNum_order_kitchen());
        m_ticketInfo.setId_order_kitchen(order.getId_order_kitchen());
        m_ticketInfo.setModePayment(order.getTypePayment());
        m_ticketInfo.setError_print_kitchen(order.isError_print_kitchen());
        m_ticketInfo.setCaisse(order.getHostName());
        m_ticketInfo.setCouverts(order.getCouvert());
        m_ticketInfo.setNum_table(order.getNum_table());
        m_ticketInfo.setIdSourceSharedOrder(order.getId_ticket_source());
        m_ticketInfo.setAddress_ip_borne(order.getAddress_ip_borne());
        m_ticketInfo.setTotal(order.getTotal());
        m_ticketInfo.setPaid(order.getPaid());
        m_ticketInfo.setShared_order(order.isExterior_order());
        m_ticketInfo.setLabel_discount(order.getLabel_discount());

        // A user is attached only when the order carries a non-empty user id.
        if (order.getUser() != null && !order.getUser().isEmpty()) {
            UserInfo user = new UserInfo(order.getUser(), order.getName_user());
            m_ticketInfo.setUser(user);
        }

        // With a phone number the customer is fetched by phone. The customer service is re-fetched
        // if the field is null, because the rest of this branch depends on it.
        if (order.getCustomer_phone() != null && !order.getCustomer_phone().isEmpty()) {
            if (mCustomerService == null) {
                mCustomerService = CustomerService.getInstance();
            }
            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(order.getCustomer_phone());
            // Unknown phone numbers create and save a new customer from the order's name and
            // phone. If saving throws, the error is logged and the unsaved customer object is
            // still used for the ticket.
            if (mCustomerInfo == null) {
                try {
                    mCustomerInfo = new CustomerInfo();
                    mCustomerInfo.setName(order.getCustomer_name());
                    mCustomerInfo.setPhone(order.getCustomer_phone());
                    mCustomerService.save(mCustomerInfo);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            // Loyalty cards are loaded for every resolved customer so that the ticket can offer
            // them.
            if (mCustomerInfo != null) {
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
            }
            m_ticketInfo.setCustomer(mCustomerInfo);
            //carte customer loyalty
            if (order.getLicence_id_machine() != null && !order.getLicence_id_machine().isEmpty()) {
                // The loyalty id is taken from the order's licence machine field. It counts as
                // verified only when the order came from the borne source, and otherwise it is
                // stored unverified.
                m_ticketInfo.setCustomer_loyalty_id(order.getLicence_id_machine());
                if (order.getSourceOrder() != null && order.getSourceOrder().equals(BORNE)) {
                    m_ticketInfo.setCustomer_loyalty_verified(true);
                }
            }
        } else if (order.getCustomer_name() != null && !order.getCustomer_name().isEmpty()) {
            // Without a phone only the name is kept, as plain text; no customer record is looked
            // up or created.
            m_ticketInfo.setName_customer(order.getCustomer_name());
        }

        try {
            // Stored lines are processed in order. A BasicException anywhere ends the loop, and
            // the lines already added stay on the ticket.
            for (Ticketlines ticketLine : order.getTicketlinesCollection()) {
                // A next-line marker becomes a separator line with only the next flag and its text
                // set. It skips all product handling, and later default-filling leaves it
                // untouched.
                if (ticketLine.isNext_line()) {
                    TicketLineInfo ticketNext = new TicketLineInfo();
                    ticketNext.setNext(true);
                    ticketNext.setNextRetourn("---------Faire Suivre-------------");
                    m_ticketInfo.getLines().add(ticketNext);
                    continue;
                }
                // Only lines with unpaid units are rebuilt; a line whose paid count has reached
                // its quantity is left off the ticket entirely.
                if (ticketLine.getUnit_paid() < ticketLine.getQuantity()) {

                    TicketLineInfo line = null;
                    // The stored product reference is resolved through dlSync on a slave till and
                    // parsed as an int otherwise. The lookup passes true here, while the text and
                    // JSON paths pass false.
                    int id_product = slave
                            ? dlSync.getProductID(ticketLine.getRefProduct())
                            : Integer.parseInt(ticketLine.getRefProduct());
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, true);
                    if (pInfo != null) {
                        pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                        pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                        // The stored size name selects the price for the ticket's type, the same
                        // way the text path uses its size key.
                        pInfo.setPriceOrder(m_ticketInfo.getType(), ticketLine.getName_size_product(), false);
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        // The quantity is only the unpaid part: quantity 3 with 1 unit paid
                        // rebuilds the line with quantity 2. The stored discount, note, labels and
                        // serving fields are copied through.
                        line = new TicketLineInfo(pInfo, //Product info
                                ticketLine.getQuantity() - ticketLine.getUnit_paid(), //quantité
                                pInfo.getPriceSell(), //price
                                tax, //Tax info
                                new ArrayList(), //attributs
                                new ArrayList(), //listSupplements
                                (pInfo.isMenu()), //menu
                                tax.getRate(), //taxrate
                                new ArrayList(),
                                ticketLine.getSize_product(), // size product
                                ticketLine.getName_size_product(), //label size product
                                ticketLine.getDiscount(), // discount
                                ticketLine.getNote(), //note line
                                false, //display discount supplement
                                ticketLine.getLabel_discount(),
                                ticketLine.getPlace_served(),
                                ticketLine.getTime_served(),
                                -1 // id line source
                        );
                        line.setPromo_basket(ticketLine.isPromo_basket());
                        //set discount promo basket
                        if (line.isPromo_basket()) {
                            // The promo basket overrides the stored discount with the sum that
                            // brings the price down to AppLocal.PRICE_PROMO_BASKET, as in the text
                            // path.
                            line.setDiscount(pInfo.getPriceSell() - AppLocal.PRICE_PROMO_BASKET);
                            line.setType_discount("somme");
                        }
                        //use point loyalty
                        line.setPoints_loyalty(ticketLine.getPoints_loyalty());
                        // A line paid with loyalty points keeps the stored discount type, or uses
                        // "pourcentage" when none is stored. For such a line this replaces the
                        // "somme" type a promo basket would have set.
                        if (line.getPoints_loyalty() != 0) {
                            if (ticketLine.getType_discount() != null && !ticketLine.getType_discount().isEmpty()) {
                                line.setType_discount(ticketLine.getType_discount());
                            } else {
                                line.setType_discount("pourcentage");
                            }
                        }
                        // Links the rebuilt line to its stored row and kitchen line. The line id
                        // is replaced only when a source line id other than -1 or 0 is stored.
                        line.setId_source(ticketLine.getId());
                        line.setId_line_kitchen(ticketLine.getId_line_kitchen());
                        if (ticketLine.getId_line_source() != -1 && ticketLine.getId_line_source() != 0) {
                            line.setID(ticketLine.getId_line_source());
                        }
                    }
                    // Options and ingredients are resolved even when the product lookup failed and
                    // line is null; they are only attached when a line exists.
                    for (Optionsticket optionTicket : ticketLine.getOptionsticketCollection()) {

                        //option
                        int id_option = slave
                                ? dlSync.getOption(optionTicket.getRefOption())
                                : Integer.parseInt(optionTicket.getRefOption());
                        //ref carte
                        int idCarte = 0;
                        // A stored carte reference is preferred. Without one the numeric carte id
                        // is used, and it is translated only on a slave till and only when it is
                        // not -1, so -1 always means no carte.
                        if (optionTicket.getRef_carte() != null) {
                            idCarte = slave
                                    ? dlSync.getCarte(optionTicket.getRef_carte())
                                    : Integer.parseInt(optionTicket.getRef_carte());
                        } else {
                            idCarte = slave && optionTicket.getId_carte() != -1
                                    ? dlSync.getCarte(String.valueOf(optionTicket.getId_carte()))
                                    : optionTicket.getId_carte();
                        }
                        //ref product
                        int idProduct = 0;
                        // The product reference follows the same rule as the carte: a stored
                        // reference first, then the numeric id, with -1 kept as is.
                        if (optionTicket.getRef_product() != null) {
                            idProduct = slave
                                    ? dlSync.getProductID(optionTicket.getRef_product())
                                    : Integer.parseInt(optionTicket.getRef_product());
                        } else {
                            idProduct = slave && optionTicket.getId_product() != -1
                                    ? dlSync.getProductID(String.valueOf(optionTicket.getId_product()))
                                    : optionTicket.getId_product();
                        }

                        // Unknown options are skipped without error.
                        SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);

                        if (optionItem != null) {
                            // Ingredients are stored with their kitchen id and never priced, so
                            // they do not change getLinePrice.
                            if (optionTicket.getIsIngredient()) {
                                ItemOrderInfo ingredient = new ItemOrderInfo(idCarte,
                                        idProduct, //id product (index)
                                        optionItem.getiD(),
                                        optionItem.getName(),
                                        optionTicket.getName_product(),
                                        optionTicket.getName_carte(),
                                        optionTicket.getIndex_carte(), //index carte
                                        optionTicket.getRefOption(),
                                        optionItem.getAlias_kitchen(),
                                        optionItem.getPath(),
                                        optionTicket.getRef_product(),
                                        optionTicket.getRef_carte()
                                );
                                ingredient.setId_ingredient_kitchen(optionTicket.getId_supplement_kitchen());
                                if (line != null) {
                                    if (line.getListIngredients() == null) {
                                        line.setListIngredients(new ArrayList<ItemOrderInfo>());
                                    }
                                    line.getListIngredients().add(ingredient);
                                    // A cloned copy goes into the old-ingredients list. Later
                                    // edits to the live ingredient then leave the copy as it was
                                    // when loaded.
                                    line.getOldIngredientsTicket().add((ItemOrderInfo) ingredient.clone());
                                }
                                // Ends this entry so that an ingredient is never also added as an
                                // option.
                                continue;
                            }

                            int number_option = optionTicket.getQuantity();
                            int number_free = optionTicket.getNumberFree();
                            if (line != null) {
                                double price_option = optionItem.getPriceOption(line.getName_sizeProduct(), m_ticketInfo.getType());
                                // Priced from the current catalogue rather than from a stored
                                // option price: (quantity − free) × the unit price for the line's
                                // size and the ticket type.
                                double price_option_order = (number_option - number_free) * price_option;
                                OptionItemOrder option = new OptionItemOrder(idCarte, // index carte 
                                        idProduct, //index produit
                                        optionItem.getiD(),//id option
                                        optionItem.getName(),
                                        optionTicket.getName_product(), //name ref_product
                                        optionTicket.getName_carte(), // ref carte name
                                        number_option,
                                        optionItem.isBold(),
                                        price_option_order,
                                        optionTicket.getIndex_carte(), // index carte
                                        number_free,
                                        optionItem.isSeparate(),
                                        false, //is modifiable
                                        optionTicket.getRefOption(), //ref_option
                                        optionItem.getId_supplement(), // supplement id
                                        optionItem.getPath(),
                                        optionItem.getPrinter(),
                                        optionItem.getShift_option(),
                                        optionItem.isDisplay_screen_sorti(),
                                        ColorUtils.getColor(optionItem.getColor()),
                                        optionItem,
                                        optionItem.isNo_printable(),
                                        optionTicket.getRef_product(),
                                        optionTicket.getRef_carte(),
                                        optionItem.getName_groupe_option());
                                option.setId_supplement_kitchen(optionTicket.getId_supplement_kitchen());
                                if (line.getListSupplements() == null) {
                                    line.setListSupplements(new ArrayList<OptionItemOrder>());
                                }
                                line.getListSupplements().add(option);
                                // As with ingredients, a clone in the old-options list keeps the
                                // option's state as loaded from the stored line.
                                line.getOldOptionsTicket().add((OptionItemOrder) option.clone());
                            }

                        }
                    }

                    // Menu products of the stored line; as with options, they are resolved but
                    // only attached when the line exists.
                    for (Itemsticket itemTicket : ticketLine.getItemsticketCollection()) {

                        int idProduct = slave
                                ? dlSync.getProductID(itemTicket.getRefProduct())
                                : Integer.parseInt(itemTicket.getRefProduct());
                        ProductInfoExt item = null;
                        String name_carte = null;
                        int id_carte = -1;
                        String ref_carte = null;
                        // A carte reference that is non-empty and not "-1" makes this a menu
                        // product, priced by its carte and carrying the carte's name, id and web
                        // reference.
                        if (itemTicket.getRefCarte() != null && !itemTicket.getRefCarte().isEmpty() && !itemTicket.getRefCarte().equals("-1")) {
                            int idCarte = slave
                                    ? dlSync.getCarte(itemTicket.getRefCarte())
                                    : Integer.parseInt(itemTicket.getRefCarte());
                            item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, true);
                            CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                            if (carte != null) {
                                name_carte = carte.getName();
                                id_carte = carte.getId();
                                ref_carte = carte.getRef_web();
                            }
                        } else {
                            // A product outside any carte is forced to price 0, so it adds nothing
                            // to the line total when the price is recomputed.
                            item = m_DataLogicProduct.getProductInfo(idProduct, true);
                            if (item != null) {
                                item.setPriceSell(0);
                            }
                        }
                        if (line != null && item != null) {
                            ProductTicket product = new ProductTicket(id_carte,
                                    name_carte,
                                    item.getID(), //product id (index)
                                    item.getName(),
                                    itemTicket.getQuantity(),
                                    item.getPriceSell(),
                                    item.getPrinterID(),
                                    itemTicket.getIndex_item(),
                                    item.getRef_web(),
                                    ref_carte,
                                    item.getPrinterLabel(),
                                    item.getPath());

                            product.setId_item_kitchen(itemTicket.getId_item_kitchen());

                            if (line.getListProducts() == null) {
                                line.setListProducts(new ArrayList<ProductTicket>());
                            }
                            line.getListProducts().add(product);
                            // Clone kept in the old-products list alongside the live product, like
                            // the options and ingredients.
                            line.getOldProductsTicket().add((ProductTicket) product.clone());
                        }
                    }
                    if (line != null) {
                        if (m_ticketInfo.isPaid()) {
                            // For a paid ticket a non-zero stored price is kept as it is;
                            // otherwise the price is recomputed. For example, a paid line stored
                            // at 0 gets base + options + products, while a paid line stored at
                            // 11.0 stays 11.0.
                            line.setPrice(ticketLine.getPrice() != 0 ? ticketLine.getPrice() : getLinePrice(line));
                        } else {
                            line.setPrice(getLinePrice(line));
                        }
                        //price line
                        m_ticketInfo.getLines().add(line);
                    }

                }
            }

        } catch (BasicException ex) {
            // Only BasicException is caught here. The lines built before the failure remain and
            // the default-filling step below still runs.
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Fills gaps on real lines only: a missing place served becomes the ticket type and a
        // missing time served becomes "now". Values that are already set are kept.
        if (default_value) {
            for (TicketLineInfo line : m_ticketInfo.getLines()) {
                if (!line.isNext()) {
                    if (line.getPlace_served() == null) {
                        line.setPlace_served(m_ticketInfo.getType());
                    }
                    if (line.getTime_served() == null) {
                        line.setTime_served("now");
                    }
                }
            }
        }
        return this;
    }

    /**
     * Returns the builder's ticket, which is null after buildOrder caught a BasicException.
     */
    public TicketInfo toTicketInfo() {
        return m_ticketInfo;
    }

    /**
     * Returns the same ticket as toTicketInfo(); the argument is not read.
     */
    public TicketInfo toTicketInfo(Tickets order) {
        return m_ticketInfo;
    }

    /**
     * Fills the caller's ticket from the stored order and returns nothing; the caller keeps the
     * reference it passed in.
     */
    public void toTicketInfo(Tickets order, TicketInfo ticketInfo, boolean setDefaultValues) {
        build(order, ticketInfo, setDefaultValues);
    }

    /**
     * Each stored order gets its own new ticket marked "outside", built without defaults, so the
     * tickets share no lines. The list keeps the input order.
     */
    public List<TicketInfo> toTickets(List<Tickets> orders) {
        List<TicketInfo> tickets = new ArrayList<>();
        for (Tickets order : orders) {
            TicketInfo ticketInfo = new TicketInfo();
            ticketInfo.setOrdered_from("outside");
            toTicketInfo(order, ticketInfo, false);
            tickets.add(ticketInfo);
        }
        return tickets;
    }

    /**
     * Builds one ticket per JSON order in array order. Orders that are filtered out or fail to
     * parse give null and are left out, so the result can be shorter than the input.
     */
    public List<TicketInfo> toTickets(JSONArray jsonOrders, Date dateStart, Date dateEnd, boolean new_orders) {
        List<TicketInfo> tickets = new ArrayList<>();
        for (int i = 0; i < jsonOrders.length(); i++) {
            JSONObject order = jsonOrders.getJSONObject(i);
            TicketInfo ticketInfo = toTicketInfo(order, dateStart, dateEnd, new_orders);
            if (ticketInfo != null) {
                tickets.add(ticketInfo);
            }
        }
        return tickets;
    }

    /**
     * Delegates straight to the JSON build method.
     */
    public TicketInfo toTicketInfo(JSONObject order, Date dateStart, Date dateEnd, boolean new_orders) {
        return build(order, dateStart, dateEnd, new_orders);
    }

    /**
     * Builds a new web ticket from one JSON order, or returns null when new_orders is set and the
     * status is not "sent", or when a BasicException or ParseException is caught. Lines are added
     * in JSON item order, followed by the delivery-fee line and the management-fee line when
     * present.
     */
    public TicketInfo build(JSONObject order, Date dateStart, Date dateEnd, boolean new_orders) {
        boolean is_caisse_slave = slave;
        TicketInfo ticketInfo = null;
        try {
            String num_order = order.isNull("num_order") ? "" : String.valueOf(order.getInt("num_order"));
            Date date_created = order.isNull("created") ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(order.getString("created"));
            // Both dates start from the top-level created value. An order_time object can then
            // replace the delivery time with its dateTime and the creation time with its own
            // created.
            Date created = date_created, delivered = created;
            if (!order.isNull("order_time")) {
                JSONObject orderTimeObject = order.getJSONObject("order_time");
                if (!orderTimeObject.isNull("dateTime")) {
                    String text_date_delivery = orderTimeObject.getString("dateTime");
                    Date date_delivery = DateUtils.getDateByText(text_date_delivery);
                    delivered = date_delivery;
                }

                if (!orderTimeObject.isNull("created")) {
                    String text_date_created = orderTimeObject.getString("created");
                    Date date_Created2 = DateUtils.getDateByText(text_date_created);
                    created = date_Created2;
                }
            }
            String status = order.isNull("status") ? "" : order.getString("status");
            // With new_orders false every order is built; with new_orders true only orders whose
            // status is exactly "sent" are built.
            if (!new_orders || (new_orders && status.equals("sent"))) {
                ticketInfo = new TicketInfo();
                ticketInfo.setSent_from("web");
                ticketInfo.setOrdered_from("outside");
                // "type" and "paid" are read without a null check, so each order is expected to
                // carry both. The type also selects product prices later on.
                ticketInfo.setType(order.getString("type"));
                ticketInfo.setDate(created);
                ticketInfo.setTotal(order.isNull("total") ? 0 : order.getDouble("total"));
                ticketInfo.setModePayment((order.isNull("payment_type") || order.get("payment_type") == null) ? "" : order.getString("payment_type"));
                ticketInfo.setPaid(order.getBoolean("paid"));
                ticketInfo.setDelivered(delivered);
                ticketInfo.setRecover_date(delivered);
                ticketInfo.setStatus(status);
                ticketInfo.setNumero_online_order(order.isNull("num_order") ? "" : String.valueOf(order.getInt("num_order")));
                ticketInfo.setId_online_order(order.isNull("_id") ? "" : order.getString("_id"));
                //discount pourcentage or somme
                double val_discount = order.isNull("discount") ? 0 : order.getDouble("discount");
                double sub_total = order.isNull("sub_total") ? 0 : order.getDouble("sub_total");
                // When both discount and sub_total are non-zero the discount becomes a percentage
                // of the sub-total: 3 off a 20 sub-total gives 15. Otherwise a non-zero reduction
                // is applied as a fixed sum, and with neither no discount is set.
                if (val_discount != 0 && sub_total != 0) {
                    double discount_order = (val_discount / sub_total) * 100;
                    ticketInfo.setDiscount(discount_order);
                    ticketInfo.setTypeDiscount("pourcentage");
                } else {
                    double discount = order.isNull("reduction") ? 0 : order.getDouble("reduction");
                    if (discount != 0) {
                        ticketInfo.setDiscount(discount);
                        ticketInfo.setTypeDiscount("somme");
                    }
                }
                String code_promo = order.isNull("code_promo") ? null : order.getString("code_promo");
                if (code_promo != null && !code_promo.isEmpty()) {
                    ticketInfo.setLabel_discount("Code promo " + code_promo);
                }

                // The local order id is copied only when present and non-empty, so a ticket
                // without it keeps the id TicketInfo gives it.
                if (!order.isNull("id_commande_local") && !order.getString("id_commande_local").isEmpty()) {
                    ticketInfo.setId(order.getString("id_commande_local"));
                }
                ticketInfo.setComment(order.isNull("comment") ? "" : order.getString("comment"));
                // Every client field missing from the JSON is read as an empty string. The address
                // is built from those fields before the customer lookup result is known.
                if (!order.isNull("client")) {
                    JSONObject customerObject = order.getJSONObject("client");
                    String phone_customer = customerObject.isNull("phone") ? "" : customerObject.getString("phone");
                    String first_name = customerObject.isNull("first_name") ? "" : customerObject.getString("first_name");
                    String last_name = customerObject.isNull("last_name") ? "" : customerObject.getString("last_name");
                    String address = customerObject.isNull("address") ? "" : customerObject.getString("address");
                    String city = customerObject.isNull("city") ? "" : customerObject.getString("city");
                    String zip_code = customerObject.isNull("zipCode") ? "" : customerObject.getString("zipCode");
                    String building = customerObject.isNull("building") ? "" : customerObject.getString("building");
                    String entryCode = customerObject.isNull("entryCode") ? "" : customerObject.getString("entryCode");
                    String level = customerObject.isNull("level") ? "" : customerObject.getString("level");
                    String flatNumber = customerObject.isNull("flatNumber") ? "" : customerObject.getString("flatNumber");
                    String intercom = customerObject.isNull("intercom") ? "" : customerObject.getString("intercom");
                    String extra = customerObject.isNull("extra") ? "" : customerObject.getString("extra");
                    AddressInfo mAddressInfo = null;

                    // The customer is found by phone, whatever the other client fields hold.
                    CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(phone_customer);

                    mAddressInfo = new AddressInfo(address, zip_code, city, entryCode, intercom, building, level, flatNumber, extra);
                    // A new customer is saved together with the address. For a known customer the
                    // address is linked to it and saved through the address service, so each order
                    // stores its delivery address.
                    if (mCustomerInfo == null) {
                        mCustomerInfo = new CustomerInfo();
                        mCustomerInfo.setName(first_name + " " + last_name);
                        mCustomerInfo.setPhone(phone_customer);
                        mCustomerService.saveWithAddress(mCustomerInfo, mAddressInfo);
                    } else {
                        mAddressInfo.setCustomer(mCustomerInfo);
                        mAddressService.saveAddress(mAddressInfo);
                    }
                    // Loyalty cards are loaded after the save, so a newly created customer is
                    // looked up by the id the save gave it.
                    mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                    ticketInfo.setCustomer(mCustomerInfo);
                    ticketInfo.setAddressInfo(mAddressInfo);
                    if (mAddressInfo != null) {
                        ticketInfo.setAddress(mAddressInfo.getId());
                    }
                }

                // Each JSON item becomes one line. Items without ref_product are skipped, along
                // with their supplements and sub-items.
                if (!order.isNull("items")) {
                    JSONArray lines = order.getJSONArray("items");
                    for (int i = 0; i < lines.length(); i++) {
                        JSONObject objectLine = lines.getJSONObject(i);
                        if (!objectLine.isNull("ref_product")) {
                            TicketLineInfo line = null;
                            double price = !objectLine.isNull("priceTotal") ? objectLine.getDouble("priceTotal") : 1;
                            double quantity = !objectLine.isNull("quantity") ? objectLine.getDouble("quantity") : 1;
                            String size_product = !objectLine.isNull("size") ? objectLine.getString("size") : null;
                            double discount = !objectLine.isNull("discount") ? objectLine.getDouble("discount") : 0;
                            String label_discount = !objectLine.isNull("label_discount") ? objectLine.getString("label_discount") : null;
                            String note = !objectLine.isNull("note") ? objectLine.getString("note") : null;
                            String place_served = !objectLine.isNull("place_served") ? objectLine.getString("place_served") : null;
                            String time_served = !objectLine.isNull("time_served") ? objectLine.getString("time_served") : null;
                            boolean isUsePoint = !objectLine.isNull("isFidProduct") ? objectLine.getBoolean("isFidProduct") : false;
                            // ref_product is read as an int; on a slave till it is turned back
                            // into text and resolved by dlSync.
                            int id_product = is_caisse_slave
                                    ? dlSync.getProductID(String.valueOf(objectLine.getInt("ref_product")))
                                    : objectLine.getInt("ref_product");
                            ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, false);
                            double productPrice = !objectLine.isNull("productPrice") ? objectLine.getDouble("productPrice") : 0;
                            if (pInfo != null) {
                                // A non-zero productPrice from the order wins. Otherwise the price
                                // is taken from the catalogue for the ticket type and the JSON
                                // size, with true as the last setPriceOrder argument where the
                                // other paths pass false.
                                if (productPrice != 0) {
                                    pInfo.setPriceSell(productPrice);
                                } else {
                                    pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                                    pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                                    pInfo.setPriceOrder(ticketInfo.getType(), size_product, true);
                                }
                                TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                                line = new TicketLineInfo(pInfo, //Product info
                                        quantity, //quantité
                                        pInfo.getPriceSell(), //price
                                        tax, //Tax info
                                        new ArrayList(), //attributs
                                        new ArrayList(), //listSupplements
                                        (pInfo.isMenu()), //menu
                                        tax.getRate(), //taxrate
                                        new ArrayList(), //listProducts
                                        size_product, //product size
                                        size_product, // label size product
                                        discount, // discount
                                        note, //note line
                                        false, //display discount supplement
                                        label_discount, // label discount
                                        place_served, // place served
                                        time_served, // time served
                                        -1 // id line source
                                );
                                // A non-zero line discount is a fixed sum and also marks the line
                                // as a promo product.
                                if (discount != 0) {
                                    line.setType_discount("somme");
                                    line.setPromo_product(true);
                                }
                                // A product bought with loyalty points records the product's point
                                // price and a fixed loyalty label.
                                if (isUsePoint) {
                                    line.setPoints_loyalty(pInfo.getPrice_point());
                                    line.setLabelDiscount("Carte de fid\u00e9lit\u00e9");
                                }
                                // Replaces the note given to the constructor with the item's
                                // comment, or with an empty string when there is none.
                                line.setNote(objectLine.isNull("comment") ? "" : objectLine.getString("comment"));
                            }
                            // Supplements are parsed even when the product was not found; they are
                            // only attached when a line exists.
                            if (!objectLine.isNull("supplements")) {
                                JSONArray supplements = objectLine.getJSONArray("supplements");
                                for (int j = 0; j < supplements.length(); j++) {

                                    JSONObject objectSupplement = supplements.getJSONObject(j);

                                    // Missing references become -1. The carte and product
                                    // references are translated on a slave till only when they are
                                    // not -1, so -1 passes through and means none.
                                    int ref_option = !objectSupplement.isNull("ref_option") ? objectSupplement.getInt("ref_option") : -1;
                                    int ref_product = !objectSupplement.isNull("ref_product") ? objectSupplement.getInt("ref_product") : -1;
                                    int ref_carte = !objectSupplement.isNull("ref_carte") ? objectSupplement.getInt("ref_carte") : -1;
                                    int id_option = is_caisse_slave
                                            ? dlSync.getOption(String.valueOf(ref_option))
                                            : ref_option;

                                    int idCarte = is_caisse_slave && ref_carte != -1
                                            ? dlSync.getCarte(String.valueOf(ref_carte))
                                            : ref_carte;
                                    int idProduct = is_caisse_slave && ref_product != -1
                                            ? dlSync.getProductID(String.valueOf(ref_product))
                                            : ref_product;
                                    boolean is_ingredient = !objectSupplement.isNull("is_ingredient") ? objectSupplement.getBoolean("is_ingredient") : false;
                                    int number_option = !objectSupplement.isNull("number_option") ? objectSupplement.getInt("number_option") : 0;
                                    int number_free = !objectSupplement.isNull("number_free") ? objectSupplement.getInt("number_free") : 0;
                                    String name_product = !objectSupplement.isNull("name_product") ? objectSupplement.getString("name_product") : null;
                                    String name_carte = !objectSupplement.isNull("name_carte") ? objectSupplement.getString("name_carte") : null;
                                    SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);

                                    int index_carte = !objectSupplement.isNull("index_carte") ? objectSupplement.getInt("index_carte") : -1;
                                    String str_ref_option = !objectSupplement.isNull("ref_option") ? String.valueOf(objectSupplement.getInt("ref_option")) : null;
                                    String str_ref_product = !objectSupplement.isNull("ref_product") ? String.valueOf(objectSupplement.getInt("ref_product")) : null;
                                    String str_ref_carte = !objectSupplement.isNull("ref_carte") ? String.valueOf(objectSupplement.getInt("ref_carte")) : null;
                                    // Option prices here come straight from the JSON price field.
                                    // Unlike the stored-order path there is no (count − free) ×
                                    // unit calculation, and a missing price counts as 0.
                                    double price_option_order = !objectSupplement.isNull("price") ? objectSupplement.getDouble("price") : 0;

                                    if (optionItem != null) {
                                        // The is_ingredient flag decides whether the entry is kept
                                        // as an unpriced ingredient or as an option that counts in
                                        // the line total.
                                        if (is_ingredient) {
                                            ItemOrderInfo ingredient = new ItemOrderInfo(idCarte,
                                                    idProduct,
                                                    optionItem.getiD(),
                                                    optionItem.getName(),
                                                    name_product,
                                                    name_carte,
                                                    index_carte,
                                                    str_ref_option,
                                                    optionItem.getAlias_kitchen(),
                                                    optionItem.getPath(),
                                                    str_ref_product,
                                                    str_ref_carte
                                            );
                                            if (line != null) {
                                                if (line.getListIngredients() == null) {
                                                    line.setListIngredients(new ArrayList<ItemOrderInfo>());
                                                }
                                                line.getListIngredients().add(ingredient);
                                            }
                                        } else {
                                            if (line != null) {
                                                OptionItemOrder option = new OptionItemOrder(idCarte, // index carte 
                                                        idProduct, //index produit
                                                        optionItem.getiD(),//id option
                                                        optionItem.getName(),
                                                        name_product, //name ref_product
                                                        name_carte, // ref carte name
                                                        number_option,
                                                        optionItem.isBold(),
                                                        price_option_order,
                                                        index_carte, // index carte
                                                        number_free,
                                                        optionItem.isSeparate(),
                                                        false, //is modifiable
                                                        str_ref_option, //ref_option
                                                        optionItem.getId_supplement(), // supplement id
                                                        optionItem.getPath(),
                                                        optionItem.getPrinter(),
                                                        optionItem.getShift_option(),
                                                        optionItem.isDisplay_screen_sorti(),
                                                        ColorUtils.getColor(optionItem.getColor()),
                                                        optionItem,
                                                        optionItem.isNo_printable(),
                                                        str_ref_product,
                                                        str_ref_carte,
                                                        optionItem.getName_groupe_option());
                                                if (line.getListSupplements() == null) {
                                                    line.setListSupplements(new ArrayList<OptionItemOrder>());
                                                }
                                                line.getListSupplements().add(option);
                                            }
                                        }
                                    }
                                }
                            }
                            // Raised to 1 once when the item has sub-items, so every product and
                            // nested supplement of one line shares index 1. It stays 0 only when
                            // there are no sub-items.
                            int index_carte = 0;
                            if (!objectLine.isNull("items")) {
                                index_carte++;
                                JSONArray products = objectLine.getJSONArray("items");
                                for (int j = 0; j < products.length(); j++) {
                                    JSONObject objectItem = products.getJSONObject(j);
                                    int ref_product = !objectItem.isNull("ref_product") ? objectItem.getInt("ref_product") : -1;
                                    int ref_carte = !objectItem.isNull("ref_carte") ? objectItem.getInt("ref_carte") : -1;

                                    // The carte is translated only when one is given. The product
                                    // is always translated on a slave till, so a missing product
                                    // reference of -1 is also sent to dlSync.
                                    int idCarte = is_caisse_slave && ref_carte != -1 ? dlSync.getCarte(String.valueOf(ref_carte)) : ref_carte;
                                    int idProduct = is_caisse_slave ? dlSync.getProductID(String.valueOf(ref_product)) : ref_product;
                                    int number_item = !objectItem.isNull("quantity") ? objectItem.getInt("quantity") : 0;
                                    double price_item = !objectItem.isNull("price") ? objectItem.getDouble("price") : 0;
                                    ProductInfoExt item = null;
                                    String name_carte = null;
                                    int id_carte = -1;
                                    // With a carte the product is priced as a plat of that carte.
                                    // Without one the catalogue product takes the JSON price, or 0
                                    // when absent.
                                    if (ref_carte != -1) {
                                        item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, true);
                                        CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                                        if (carte != null) {
                                            name_carte = carte.getName();
                                            id_carte = carte.getId();
                                        }
                                    } else {
                                        item = m_DataLogicProduct.getProductInfo(idProduct, true);
                                        if (item != null) {
                                            item.setPriceSell(price_item);
                                        }
                                    }
                                    if (line != null && item != null) {
                                        String name_product = item.getName();
                                        String str_ref_product = item.getRef_web();
                                        ProductTicket product = new ProductTicket(id_carte,
                                                name_carte,
                                                item.getID(), //product id (index)
                                                item.getName(),
                                                number_item,
                                                item.getPriceSell(),
                                                item.getPrinterID(),
                                                index_carte,
                                                item.getPrinterLabel()
                                        );

                                        if (line.getListProducts() == null) {
                                            line.setListProducts(new ArrayList<ProductTicket>());
                                        }
                                        line.getListProducts().add(product);
                                        // Supplements nested under a sub-item are attached to the
                                        // same line, carrying that sub-item's name and web
                                        // reference so they can be traced back to it.
                                        if (!objectItem.isNull("supplements")) {
                                            JSONArray supplements_items = objectItem.getJSONArray("supplements");
                                            for (int k = 0; k < supplements_items.length(); k++) {
                                                JSONObject objectSupplement = supplements_items.getJSONObject(k);
                                                int ref_option = !objectSupplement.isNull("ref_option") ? objectSupplement.getInt("ref_option") : -1;
                                                int id_option = is_caisse_slave
                                                        ? dlSync.getOption(String.valueOf(ref_option))
                                                        : ref_option;
                                                boolean is_ingredient = !objectSupplement.isNull("is_ingredient") ? objectSupplement.getBoolean("is_ingredient") : false;
                                                int number_option = !objectSupplement.isNull("number_option") ? objectSupplement.getInt("number_option") : 0;
                                                int number_free = !objectSupplement.isNull("number_free") ? objectSupplement.getInt("number_free") : 0;
                                                SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);
                                                String str_ref_option = !objectSupplement.isNull("ref_option") ? String.valueOf(objectSupplement.getInt("ref_option")) : null;
                                                String str_ref_carte = !objectSupplement.isNull("ref_carte") ? String.valueOf(objectSupplement.getInt("ref_carte")) : null;
                                                double price_option_order = !objectSupplement.isNull("price") ? objectSupplement.getDouble("price") : 0;

                                                if (optionItem != null) {
                                                    if (is_ingredient) {
                                                        ItemOrderInfo ingredient = new ItemOrderInfo(idCarte,
                                                                idProduct,
                                                                optionItem.getiD(),
                                                                optionItem.getName(),
                                                                name_product,
                                                                name_carte,
                                                                index_carte,
                                                                str_ref_option,
                                                                optionItem.getAlias_kitchen(),
                                                                optionItem.getPath(),
                                                                str_ref_product,
                                                                str_ref_carte
                                                        );
                                                        if (line != null) {
                                                            if (line.getListIngredients() == null) {
                                                                line.setListIngredients(new ArrayList<ItemOrderInfo>());
                                                            }
                                                            line.getListIngredients().add(ingredient);
                                                        }
                                                    } else {
                                                        if (line != null) {
                                                            OptionItemOrder option = new OptionItemOrder(idCarte, // index carte 
                                                                    idProduct, //index produit
                                                                    optionItem.getiD(),//id option
                                                                    optionItem.getName(),
                                                                    name_product, //name ref_product
                                                                    name_carte, // ref carte name
                                                                    number_option,
                                                                    optionItem.isBold(),
                                                                    price_option_order,
                                                                    index_carte, // index carte
                                                                    number_free,
                                                                    optionItem.isSeparate(),
                                                                    false, //is modifiable
                                                                    str_ref_option, //ref_option
                                                                    optionItem.getId_supplement(), // supplement id
                                                                    optionItem.getPath(),
                                                                    optionItem.getPrinter(),
                                                                    optionItem.getShift_option(),
                                                                    optionItem.isDisplay_screen_sorti(),
                                                                    ColorUtils.getColor(optionItem.getColor()),
                                                                    optionItem,
                                                                    optionItem.isNo_printable(),
                                                                    str_ref_product,
                                                                    str_ref_carte,
                                                                    optionItem.getName_groupe_option());
                                                            if (line.getListSupplements() == null) {
                                                                line.setListSupplements(new ArrayList<OptionItemOrder>());
                                                            }
                                                            line.getListSupplements().add(option);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                            //price line
                            if (line != null) {
                                // Sub-products defined on the line's product are added at price 0
                                // before totalling, so they appear on the ticket without changing
                                // the price.
                                if (pInfo != null && pInfo.getSub_products() != null && !pInfo.getSub_products().isEmpty()) {
                                    addSubProducts(pInfo, line);
                                }
                                line.setPrice(getLinePrice(line));
                                ticketInfo.getLines().add(line);
                            }
                        }
                    }
                }
                // Two fee formats are accepted. deliveryFee with deliveryTax uses the tax found
                // for that rate, and only when no line was added that way is the frais_livraison
                // value tried.
                boolean delivery_added = false;
                if (!order.isNull("deliveryFee") && !order.isNull("deliveryTax")) {
                    double deliveryFee = order.getDouble("deliveryFee");
                    if (deliveryFee > 0) {
                        double deliveryTax = order.getDouble("deliveryTax");
                        // If no tax matches the given rate no fee line is added here, and the
                        // frais_livraison fallback can still apply.
                        TaxInfo tax = dlSales.getTaxByRate(deliveryTax);
                        if (tax != null) {
                            delivery_added = true;
                            TicketLineInfo line = new TicketLineInfo(
                                    "Frais de livraison", //nom
                                    1, //quantité
                                    deliveryFee, //price
                                    tax, //Tax info
                                    tax.getRate(), //taxrate
                                    true, //frais sup
                                    new ArrayList(), //attributs
                                    new ArrayList(), //listSupplements
                                    new ArrayList(), //listProducts
                                    -1 // id line source
                            );
                            ticketInfo.getLines().add(line);
                        }
                    }
                }
                if (!delivery_added && !order.isNull("frais_livraison")) {
                    double deliveryFee = order.getDouble("frais_livraison");
                    if (deliveryFee > 0) {
                        // The fallback fee line and the management fee use a tax built in place
                        // with rate 0.2 instead of one looked up in the database.
                        TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                        TicketLineInfo line = new TicketLineInfo(
                                "Frais de livraison", //nom
                                1, //quantité
                                deliveryFee, //price
                                taxe, //Tax info
                                taxe.getRate(), //taxrate
                                true, //frais sup
                                new ArrayList(), //attributs
                                new ArrayList(), //listSupplements
                                new ArrayList(), //listProducts
                                -1 // id line source
                        );
                        ticketInfo.getLines().add(line);
                    }
                }
                // The management fee is independent of the delivery fee: any positive value adds
                // its own extra-charge line.
                if (!order.isNull("frais_gestion")) {
                    double fraisGestion = order.getDouble("frais_gestion");
                    if (fraisGestion > 0) {
                        TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                        TicketLineInfo line = new TicketLineInfo(
                                "Frais de gestion", //nom
                                1, //quantité
                                fraisGestion, //price
                                taxe, //Tax info
                                taxe.getRate(), //taxrate
                                true, //frais sup
                                new ArrayList(), //attributs
                                new ArrayList(), //listSupplements
                                new ArrayList(), //listProducts
                                -1 // id line source
                        );
                        ticketInfo.getLines().add(line);
                    }
                }
            }
        } catch (BasicException | ParseException ex) {
            // Either failure discards the partly built ticket and returns null; toTickets then
            // leaves this order out.
            Logger.getLogger(TicketInfoBuilder.class
                    .getName()).log(Level.SEVERE, null, ex);
            ticketInfo = null;
        }
        return ticketInfo;
    }

    /**
     * Sets the stored order read by build() and build(boolean); it returns this so calls can be
     * chained.
     */
    public TicketInfoBuilder order(Tickets order) {
        this.order = order;
        return this;
    }

    /**
     * Sets the JSON read by buildOrder; it must be called before buildOrder.
     */
    public TicketInfoBuilder objectOrder(JSONObject objectOrder) {
        this.objectOrder = objectOrder;
        return this;
    }

    /**
     * Replaces m_ticketInfo with a new platform ticket built from objectOrder. It reads the
     * header, customer, charges and cart items with their selected modifiers. All amounts in this
     * JSON are divided by 100.
     */
    public TicketInfoBuilder buildOrder() {
        try {
            // A new ticket is created first, so lines from any earlier build on this builder are
            // not carried over.
            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("Uber Eats");
            m_ticketInfo.setOrdered_from("outside");
            m_ticketInfo.setType("Uber Eats");
            if (!objectOrder.isNull("display_id")) {
                m_ticketInfo.setNumero_platform_order(objectOrder.getString("display_id"));
            }
            if (!objectOrder.isNull("store")) {
                JSONObject store = objectOrder.getJSONObject("store");
                m_ticketInfo.setStore_uber_eat(store.isNull("name") ? null : store.getString("name"));
            }
            if (!objectOrder.isNull("placed_at")) {
                String placed_at = objectOrder.getString("placed_at");
                // Times are read as "yyyy-MM-dd'T'HH:mm:ss'Z'" in GMT and shifted to the system
                // time zone. For example, 12:00:00Z on a host two hours ahead of GMT becomes
                // 14:00:00 local. Other formats, such as ones with fractional seconds, make parse
                // throw.
                ZonedDateTime gmtTime = LocalDateTime.parse(placed_at, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                        .atZone(ZoneId.of("GMT"));
                LocalDateTime localTime = gmtTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
                Date dateOrder = DateUtils.asDate(localTime);
                m_ticketInfo.setDate(dateOrder);
            }
            // The estimated pickup time becomes the ticket's delivery time, converted the same way
            // as the placing time.
            if (!objectOrder.isNull("estimated_ready_for_pickup_at")) {
                String delivered_at = objectOrder.getString("estimated_ready_for_pickup_at");
                ZonedDateTime gmtTime = LocalDateTime.parse(delivered_at, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                        .atZone(ZoneId.of("GMT"));
                LocalDateTime localTime = gmtTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
                Date dateDelivery = DateUtils.asDate(localTime);
                m_ticketInfo.setDelivered(dateDelivery);
            }
            if (!objectOrder.isNull("id")) {
                m_ticketInfo.setId_online_order(objectOrder.getString("id"));
            }
            // The customer name is the first name plus a space, then the last name. A first name
            // alone therefore keeps the trailing space, and a last name alone has none.
            if (!objectOrder.isNull("eater")) {
                JSONObject eater = objectOrder.getJSONObject("eater");
                String phone_customer = eater.isNull("phone") ? null : eater.getString("phone");
                String first_name = eater.isNull("first_name") ? null : eater.getString("first_name");
                String last_name = eater.isNull("last_name") ? null : eater.getString("last_name");
                if (phone_customer != null || first_name != null || last_name != null) {
                    StringBuilder name_customer = new StringBuilder();
                    if (first_name != null && !first_name.isEmpty()) {
                        name_customer.append(first_name);
                        name_customer.append(" ");
                    }
                    if (last_name != null && !last_name.isEmpty()) {
                        name_customer.append(last_name);
                    }
                    // Nothing is stored when both names are missing or empty, even if a phone
                    // number is present.
                    if (!name_customer.toString().isEmpty()) {
                        if (phone_customer != null && !phone_customer.isEmpty()) {
                            // With a phone the customer is matched on both phone and name, and is
                            // created and saved when no match exists. Without a phone only the
                            // name text is kept on the ticket.
                            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhoneName(phone_customer, name_customer.toString());
                            if (mCustomerInfo == null) {
                                mCustomerInfo = new CustomerInfo();
                                mCustomerInfo.setName(name_customer.toString());
                                mCustomerInfo.setPhone(phone_customer);
                                mCustomerService.save(mCustomerInfo);
                            }
                            mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                            m_ticketInfo.setCustomer(mCustomerInfo);
                        } else {
                            m_ticketInfo.setName_customer(name_customer.toString());
                        }
                    }
                }
            }

            // Charge amounts stay 0 when their objects are missing; the fee and tax are divided by
            // 100 at the end.
            double sub_total_amount = 0, tax_amount = 0, total_fee_amount = 0;
            if (!objectOrder.isNull("payment")) {
                JSONObject payment = objectOrder.getJSONObject("payment");
                if (!payment.isNull("charges")) {
                    JSONObject charges = payment.getJSONObject("charges");
                    if (!charges.isNull("total_fee")) {
                        JSONObject total_fee = charges.getJSONObject("total_fee");
                        if (!total_fee.isNull("amount")) {
                            total_fee_amount = total_fee.getDouble("amount");
                        }
                    }
                    if (!charges.isNull("sub_total")) {
                        JSONObject sub_total = charges.getJSONObject("sub_total");
                        if (!sub_total.isNull("amount")) {
                            sub_total_amount = sub_total.getDouble("amount");
                        }
                    }
                    if (!charges.isNull("tax")) {
                        JSONObject tax = charges.getJSONObject("tax");
                        if (!tax.isNull("amount")) {
                            tax_amount = tax.getDouble("amount");
                        }
                    }
                }

            }

            // Each cart item needs external_data as its product reference, and items without it
            // are skipped. The quantity defaults to 1 when missing.
            if (!objectOrder.isNull("cart")) {
                JSONObject cart = objectOrder.getJSONObject("cart");
                if (!cart.isNull("items")) {
                    JSONArray items = cart.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (!item.isNull("external_data")) {
                            String ref_synchro = item.getString("external_data");
                            int quantity = 1;
                            if (!item.isNull("quantity")) {
                                quantity = item.getInt("quantity");
                            }
                            ProductInfoExt pInfo = null;
                            // On a slave till the reference is looked up as a sync reference;
                            // otherwise it must parse as the local product id.
                            if (slave) {
                                pInfo = dlItems.getProductInfo(ref_synchro, false);
                            } else {
                                pInfo = m_DataLogicProduct.getProductInfo(Integer.parseInt(ref_synchro), false);
                            }
                            if (pInfo != null) {
                                TicketLineInfo line = null;
                                if (!item.isNull("price")) {
                                    JSONObject price = item.getJSONObject("price");
                                    if (!price.isNull("base_unit_price")) {
                                        JSONObject total_price = price.getJSONObject("base_unit_price");
                                        if (!total_price.isNull("amount")) {
                                            // The unit amount is read as an int and divided by
                                            // 100: 1250 becomes a sell price of 12.5, which
                                            // replaces the catalogue price. Without it the
                                            // catalogue price stays.
                                            double amount_item = total_price.getInt("amount");
                                            amount_item = amount_item / 100;
                                            pInfo.setPriceSell(amount_item);
                                        }
                                    }
                                }
                                // The line is built with no size, discount, note or serving
                                // values; only the product, quantity, price and tax come from the
                                // order.
                                TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                                line = new TicketLineInfo(pInfo, //Product info
                                        quantity, //quantité
                                        pInfo.getPriceSell(), //price
                                        tax, //Tax info
                                        new ArrayList(), //attributs
                                        new ArrayList(), //listSupplements
                                        (pInfo.isMenu()), //menu
                                        tax.getRate(), //taxrate
                                        new ArrayList(), //listProducts
                                        null, //product size
                                        null, // label size product
                                        0, // discount
                                        null, //note line
                                        false, //display discount supplement
                                        null,
                                        null,
                                        null,
                                        -1
                                );
                                // Every selected item of every modifier group becomes an option on
                                // this line. Entries without external_data, or whose option is not
                                // found, are skipped.
                                if (!item.isNull("selected_modifier_groups")) {
                                    JSONArray selected_modifier_groups_array = item.getJSONArray("selected_modifier_groups");
                                    for (int j = 0; j < selected_modifier_groups_array.length(); j++) {
                                        JSONObject objectModifierGroup = selected_modifier_groups_array.getJSONObject(j);
                                        if (!objectModifierGroup.isNull("selected_items")) {
                                            JSONArray selected_items_array = objectModifierGroup.getJSONArray("selected_items");
                                            for (int h = 0; h < selected_items_array.length(); h++) {
                                                JSONObject objectSelectedItem = selected_items_array.getJSONObject(h);
                                                if (!objectSelectedItem.isNull("external_data")) {
                                                    String ref_synchro_option = objectSelectedItem.getString("external_data");
                                                    SupplementItemInfo optionItem = null;
                                                    if (slave) {
                                                        optionItem = dlItems.getSuppelementByRefSynchro(ref_synchro_option);
                                                    } else {
                                                        optionItem = dlItems.getSuppelementById(Integer.parseInt(ref_synchro_option));
                                                    }
                                                    if (optionItem != null) {
                                                        // The option keeps its catalogue price unless the
                                                        // order gives base_total_price.amount, which is
                                                        // divided by 100 and used as the whole option price.
                                                        double price = optionItem.getPrice();
                                                        if (!objectSelectedItem.isNull("price")) {
                                                            JSONObject price_option = objectSelectedItem.getJSONObject("price");
                                                            if (!price_option.isNull("base_total_price")) {
                                                                JSONObject total_price_option = price_option.getJSONObject("base_total_price");
                                                                if (!total_price_option.isNull("amount")) {
                                                                    double amount_option = total_price_option.getInt("amount");
                                                                    price = amount_option / 100;
                                                                }
                                                            }
                                                        }
                                                        // The quantity defaults to 1, and no copies are
                                                        // counted as free, so the JSON total price is used
                                                        // as given.
                                                        int number_option = 1;
                                                        if (!objectSelectedItem.isNull("quantity")) {
                                                            number_option = objectSelectedItem.getInt("quantity");
                                                        }
                                                        // The option's group must be found; its bold,
                                                        // separate, printer, shift, colour and name settings
                                                        // are used here instead of the option's own, and
                                                        // without the group the option is dropped.
                                                        SupplementProduct gOption = dlItems.getSupplementByID(optionItem.getId_supplement());
                                                        if (line != null && gOption != null) {
                                                            optionItem.setDisplay_free(gOption.isDisplay_free());
                                                            OptionItemOrder option = new OptionItemOrder(-1, // index carte 
                                                                    -1, //index produit
                                                                    optionItem.getiD(),//id option
                                                                    optionItem.getName(),
                                                                    null, //name ref_product
                                                                    null, // ref carte name
                                                                    number_option,
                                                                    gOption.getIsBold(),
                                                                    price,
                                                                    -1, // index carte
                                                                    0,
                                                                    gOption.isSeparate(),
                                                                    false, //is modifiable
                                                                    null, //ref_option
                                                                    gOption.getiD(), // supplement id
                                                                    optionItem.getPath(),
                                                                    gOption.getPrinter(),
                                                                    gOption.getShift_option(),
                                                                    gOption.isDisplay_screen_sorti(),
                                                                    ColorUtils.getColor(gOption.getColor()),
                                                                    optionItem,
                                                                    gOption.isNo_printable(),
                                                                    null,
                                                                    null,
                                                                    gOption.getName());
                                                            if (line.getListSupplements() == null) {
                                                                line.setListSupplements(new ArrayList<OptionItemOrder>());

                                                            }
                                                            // Records which product the option belongs to, taken
                                                            // from the option record.
                                                            option.setId_sub_product(optionItem.getId_product());

                                                            line.getListSupplements().add(option);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Special instructions on an item become that line's note.
                                if (!item.isNull("special_instructions")) {
                                    String special_instructions = item.getString("special_instructions");
                                    line.setNote(special_instructions);
                                }
                                //price line
                                if (line != null) {
                                    // Sub-products are added at price 0 before the total is taken,
                                    // as in the web JSON path.
                                    if (pInfo.getSub_products() != null && !pInfo.getSub_products().isEmpty()) {
                                        addSubProducts(pInfo, line);
                                    }
                                    line.setPrice(getLinePrice(line));
                                    m_ticketInfo.getLines().add(line);
                                }
                            }
                        }
                    }
                }
                // Cart-level instructions become the ticket comment.
                if (!cart.isNull("special_instructions")) {
                    String special_instructions = cart.getString("special_instructions");
                    m_ticketInfo.setComment(special_instructions);
                }
            }
            // Fee and tax amounts are divided by 100: a fee of 350 is stored as 3.5.
            m_ticketInfo.setTotal_fee_ubereat(total_fee_amount / 100);
            m_ticketInfo.setTax_ubereat(tax_amount / 100);

        } catch (BasicException ex) {
            // On a BasicException the ticket is set to null after logging, so toTicketInfo()
            // returns null; the builder itself is still returned for chaining.
            Logger.getLogger(TicketInfoBuilder.class
                    .getName()).
                    log(Level.SEVERE, null, ex);
            m_ticketInfo = null;
        }
        return this;
    }

    /**
     * Appends one entry per sub-product to the line's product list, each with quantity 1 and price
     * 0.0, so getLinePrice is unchanged. Sub-products carry no carte but keep their own index, web
     * reference, printer and path.
     */
    private void addSubProducts(ProductInfoExt product, TicketLineInfo line) {
        if (line.getListProducts() == null) {
            line.setListProducts(new ArrayList<ProductTicket>());
        }
        // Asks the item service to set the sub-products on the product before they are read, so
        // the loop works on what that call leaves in getSub_products.
        mItemService.setSubProducts(product);
        for (ProductInfoExt sub_product : product.getSub_products()) {
            line.getListProducts().add(new ProductTicket(
                   -1, //id carte
                   null, //name carte
                   sub_product.getID(), //product id (index)
                   sub_product.getName(),
                   1,
                   0.0,
                   sub_product.getPrinterID(),
                   sub_product.getIndex_sub_product(),
                   sub_product.getRef_web(),
                   null, //ref carte
                   sub_product.getPrinterLabel(),
                   sub_product.getPath()));
        }
    
    }
}
