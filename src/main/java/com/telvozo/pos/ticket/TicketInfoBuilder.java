/*
 * Converts orders into TicketInfo tickets from space-separated command strings, stored kitchen
 * Tickets entities, a web order JSON, and Uber Eats, RusHour, Otter and Deliveroo payloads. A
 * builder comes from create(...), and order(...) or objectOrder(...) must be called before the
 * build method that reads that field. Each path resolves product and option references as local
 * ids or, on a slave till, through the synchronisation table. It prices a line with getLinePrice
 * only after the line's extras are attached. The command and entity paths fill the shared ticket
 * or one passed in, the platform paths replace the shared one, the web path returns its own, and
 * several paths also save customers.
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
import com.telvozo.pos.util.NumericUtils;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns kitchen order entities, line-based text input and external platform JSON payloads into
 * TicketInfo objects. Each build path appends to the ticket's line list, so calling more than one
 * path on the same builder accumulates lines unless that path replaces m_ticketInfo first.
 */
public class TicketInfoBuilder {

    /**
     * The ticket that build(List), build() and build(boolean) fill and that toTicketInfo()
     * returns. buildOrder, buildOrderRushour, buildOtterOrder and buildOrderDeliveroo replace it
     * with a new object at their start, so anything built into it earlier is no longer reachable
     * through this builder. build(JSONObject, ...) declares a local variable of the same name and
     * never writes this field.
     */
    private TicketInfo m_ticketInfo;
    /**
     * Taken from AppLocal.dlProduct at construction and used for product, carte, dish and
     * supplement lookups by local numeric id.
     */
    private DataLogicProduct m_DataLogicProduct;
    /**
     * Synchronisation lookups that turn external product, option and carte references into local
     * ids. They are only consulted when slave is true.
     */
    private DataLogicSynchronisation dlSync;
    private DataLogicSales dlSales;
    /**
     * When true, each reference read from input goes through dlSync or a ref-synchro lookup in
     * dlItems. When false, references are parsed with Integer.parseInt, so a non-numeric reference
     * then throws NumberFormatException.
     */
    private boolean slave;
    /**
     * Translates the numeric size code of an L command into the size key that setPriceOrder and
     * getPriceOption receive. A code outside 0 to 6 also yields null from HashMap.get, so the line
     * is priced as if it had no size.
     */
    private HashMap<Integer, String> sizes_product = new HashMap<>();
    /**
     * Holds the same codes as sizes_product, mapped to the display labels kept in AppLocal. Both
     * maps are read with the same code, so a line's size label and size key always come from one
     * field.
     */
    private HashMap<Integer, String> label_sizes_product = new HashMap<>();
    private CustomerService mCustomerService;
    private AddressService mAddressService;
    private LoyaltyCardService mLoyaltyCardService;
    private DataLogicItems dlItems;
    private AppView m_appView;
    /**
     * Stored by order(...) and read only by build() and build(boolean).
     */
    private Tickets order;
    /**
     * Stored by objectOrder(...) and read by the four platform builders. If it was never set, the
     * first isNull call throws NullPointerException. buildOrder lets that escape, while the other
     * three log it and keep a ticket without lines.
     */
    private JSONObject objectOrder;
    private ItemService mItemService;
    /**
     * Written as the source by an S command whose second field is "1". It is also compared against
     * the stored order source in build(Tickets, ...) to decide whether a loyalty id counts as
     * verified.
     */
    private String BORNE = "borne";
    /**
     * RusHour item and modifier ids must carry these prefixes to be read as local references, and
     * the part after the prefix is the reference itself; for example "product_42" gives "42".
     */
    private String PREFIX_PRODUCT = "product_";
    private String PREFIX_OPTION = "option_";

    /**
     * Used as case labels in buildOrderRushour. A switch on strings needs them to stay final with
     * a literal initialiser, so that they are compile-time constants.
     */
    private final String PLATFORM_UBEREATS = "ubereats";
    private final String PLATFORM_JUSTEAT = "justeat";
    private final String PLATFORM_DELIVEROO_WEB = "deliveroo_web";
    private final String PLATFORM_DELIVEROO_TABLET = "deliveroo_tablet";

    /**
     * The only Deliveroo promotion type that buildOrderDeliveroo applies. The match uses equals,
     * so it is exact and case-sensitive.
     */
    private String PERCENTAGE_OFF_ON_BASKET = "percentage_off_on_basket";
    /**
     * Uber Eats promotion types. BOGO and FREEITEM_MINBASKET are matched ignoring case and queued
     * per item, FREEDELIVERY is skipped, and every other type becomes an order discount. The same
     * strings are the keys of map_type_promo, where the lookup is case-sensitive.
     */
    private final String BOGO = "BOGO";
    private final String FLATOFF = "FLATOFF";
    private final String FREEITEM_MINBASKET = "FREEITEM_MINBASKET";
    private final String MENU_ITEM_DISCOUNT = "MENU_ITEM_DISCOUNT";
    private final String CATEGORY_DISCOUNT = "CATEGORY_DISCOUNT";
    private final String FREEDELIVERY = "FREEDELIVERY";

    /**
     * Item-level Uber Eats promotions collected from the payment block and consumed by cart lines
     * through getUberPromotion, which only returns entries not yet marked used.
     */
    private List<UberEatPromotion> uber_promotions;
    /**
     * French display labels per promotion type, read through getPromoLabel. FREEDELIVERY has no
     * entry, so its raw type would be returned if it were ever looked up.
     */
    private HashMap<String, String> map_type_promo;

    /**
     * Resolves every collaborator once. The application root must already be stored in
     * BasicStorage under "APP_ROOT_INSTANCE", because getBean is called on it straight away and a
     * null root throws NullPointerException.
     */
    private TicketInfoBuilder(DataLogicSales dlSales) {
        m_appView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        this.dlSales = dlSales;
        m_DataLogicProduct = AppLocal.dlProduct;
        // A null argument falls back to the shared AppLocal.dlSales, so callers without a specific
        // instance can pass null.
        if (dlSales == null) {
            this.dlSales = AppLocal.dlSales;
        }
        dlSync = (DataLogicSynchronisation) m_appView.getBean("com.telvozo.dao.DataLogicSynchronisation");
        dlItems = (DataLogicItems) m_appView.getBean("com.telvozo.dao.DataLogicItems");
        m_ticketInfo = new TicketInfo();
        // Read once here, so a later change to AppLocal.modelCaisse does not affect a builder that
        // already exists.
        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        // Code 0 is stored explicitly with a null value. It behaves like an absent key, since get
        // returns null in both cases.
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
        // Singleton services for customer lookup and creation, address saving, loyalty cards and
        // filling sub-products. build(Tickets, ...) checks mCustomerService for null again before
        // it uses it.
        mCustomerService = CustomerService.getInstance();
        mAddressService = AddressService.getInstance();
        mLoyaltyCardService = LoyaltyCardService.getInstance();
        mItemService = ItemService.getInstance();
        // Starts empty for each builder. buildOrder clears it inside its payment block before it
        // collects new item promotions.
        uber_promotions = new ArrayList<>();
        map_type_promo = new HashMap<>();
        map_type_promo.put(BOGO, "Un acheté, un offert");
        map_type_promo.put(FLATOFF, "Réduction sur la commande");
        map_type_promo.put(FREEITEM_MINBASKET, "Article gratuit");
        map_type_promo.put(MENU_ITEM_DISCOUNT, "Réduction sur un plat du menu");
        map_type_promo.put(CATEGORY_DISCOUNT, "Réduction sur une catégorie");
    }

    /**
     * The only way to obtain a builder, since the constructor is private. Each call creates a new
     * instance with an empty ticket and freshly read collaborators.
     */
    public static TicketInfoBuilder create(DataLogicSales dlSales) {
        return new TicketInfoBuilder(dlSales);
    }

    /**
     * Returns the line's unit price plus the stored price of every option and every sub-product,
     * without multiplying by the line quantity. For example, a base of 8.00, an option stored as
     * 1.00 and a sub-product at 0.0 give 9.00. In the command and entity paths option prices are
     * stored already multiplied by their chargeable count, so they are added as they are.
     * Ingredients carry no price and are not read here.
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
     * Parses one command per string, keyed by its first letter: S sets the source, N the order
     * numbers, T the type, L opens a product line, and I, O and P attach an ingredient, an option
     * or a menu product to the line opened last. A line is only added to the ticket when the next
     * L arrives or the input ends, so its price is summed only once all of its extras are
     * attached.
     */
    public TicketInfoBuilder build(List<String> inputs) {
        // Holds the line that is still receiving I, O and P commands. It is null before the first
        // L and after an L whose product failed, and extras that arrive in that state are resolved
        // but dropped.
        TicketLineInfo last_line = null;
        for (String next : inputs) {
            // Fields are separated by single spaces. A line with fewer fields than an index read
            // below throws ArrayIndexOutOfBoundsException; only the L, I, O and P branches catch
            // it.
            String substract[] = new String[0];
            // An S command such as "S 1" only sets where the order was sent from. It can appear
            // anywhere in the input, because no line reads it.
            if (next.startsWith("S")) {
                substract = next.split(" ");
                // Any value other than "1" in the second field is treated as coming from the till.
                String source_borne = substract[1].equals("1") ? BORNE : "caisse";
                m_ticketInfo.setSent_from(source_borne);
            }
            if (next.startsWith("N")) {
                substract = next.split(" ");
                // Both fields are trimmed before use. For example, "N 42 B12" gives order number
                // 42 and kiosk number "B12", and a non-numeric number field throws
                // NumberFormatException out of build.
                m_ticketInfo.setNumero_order(new Integer(substract[1].trim()));
                m_ticketInfo.setNum_order_borne(substract[2].trim());
            }
            if (next.startsWith("T")) {
                substract = next.split(" ");

                // Only "2" means takeaway; every other value, including a missing or unexpected
                // code, falls back to eat-in.
                if (substract[1].equals("2")) {
                    m_ticketInfo.setType("A Emporter");
                } else {
                    m_ticketInfo.setType("Sur Place");
                }
            }
            // Each L flushes the previous line before building a new one. The T command has to
            // come before any L, because the price and the options look up m_ticketInfo.getType().
            if (next.startsWith("L")) {
                try {

                    // The previous line is priced and stored before the new L is parsed, so a
                    // failure in the new L cannot lose it. last_line is cleared so that, if the
                    // new product fails, later I, O and P commands do not attach to the line that
                    // was already stored.
                    if (last_line != null) {
                        last_line.setPrice(getLinePrice(last_line));
                        m_ticketInfo.getLines().add(last_line);
                        last_line = null;
                    }

                    substract = next.split(" ");
                    int id_product;
                    // In slave mode the incoming reference is resolved through the synchronisation
                    // table. Otherwise it is read directly as the local numeric id.
                    if (slave) {
                        id_product = dlSync.getProductID(substract[1]);
                    } else {
                        id_product = Integer.parseInt(substract[1]);
                    }
                    // Field 3 is parsed, but the line quantity comes from field 2, so field 3 only
                    // has to be a valid number; a non-numeric value throws and the catch drops
                    // this whole line. For example, "L 12 2 1 2 0 1" is product 12, two units,
                    // size code 2, served now and a basket promotion.
                    double quantity = Double.parseDouble(substract[3]);
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, false);
                    // A zero in field 5 means "serve now" and leaves the value null. Any other
                    // number marks the line as "later".
                    String time_served = Integer.parseInt(substract[5]) == 0 ? null : "later";
                    // Field 4 is read twice, once for the key and once for the label. For example,
                    // code 2 gives the key "senior" and the senior label from AppLocal.
                    String size_product = sizes_product.get(Integer.parseInt(substract[4]));
                    String label_size_product = label_sizes_product.get(Integer.parseInt(substract[4]));
                    // This is called before the null check below. An unknown product id therefore
                    // throws here and is logged by the catch, and no line is created for that L.
                    boolean isValiderFidelity = pInfo.isAvailable_caisse();
                    // Field 6 is optional. Inputs with only six fields are accepted and are
                    // treated as not being a basket promotion.
                    boolean promo_basket = substract.length >= 7 ? (Integer.parseInt(substract[6]) == 1) : false;
                    if (pInfo != null) {
                        // The size and price tables are set on pInfo before setPriceOrder runs
                        // with the ticket type and the size key, and the line below then takes
                        // getPriceSell. This order of calls is what decides the unit price of the
                        // line.
                        pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                        pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                        pInfo.setPriceOrder(m_ticketInfo.getType(), size_product, false);

                        // If this lookup gives a null tax, getRate below throws; the catch logs it
                        // and no line is created for this L.
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        last_line = new TicketLineInfo(pInfo,
                                new Double(substract[2]).doubleValue(), // Cantidad de objetos. 
                                pInfo.getPriceSell(),
                                tax,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                pInfo.isMenu(),
                                tax.getRate(),
                                new ArrayList<>(),
                                label_size_product,
                                size_product,
                                0.0, null, false,
                                null,
                                null,
                                time_served,
                                -1);

                        last_line.setPromo_basket(promo_basket);

                        if (last_line.isPromo_basket()) {
                            // The discount is stored as an amount, not a percentage, so the line
                            // effectively sells at the fixed promo price. For example, a sell
                            // price of 8.50 with a promo price of 5.00 gives a discount of 3.50.
                            last_line.setDiscount(pInfo.getPriceSell() - AppLocal.PRICE_PROMO_BASKET);
                            last_line.setType_discount("somme");
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            if (next.startsWith("I")) {
                try {

                    substract = next.split(" ");
                    int id_ingredient;
                    // Ingredients are translated with getOption on a slave till, the same
                    // synchronisation lookup that options use.
                    if (slave) {
                        id_ingredient = dlSync.getOption(substract[1]);
                    } else {
                        id_ingredient = Integer.parseInt(substract[1]);
                    }

                    SupplementItemInfo ingredientItem = m_DataLogicProduct.getSuppelementById(id_ingredient);

                    if (ingredientItem != null) {

                        ItemOrderInfo ingredient = new ItemOrderInfo(-1, -1, ingredientItem.getiD(),
                                ingredientItem.getName(), null, null, -1, ingredientItem.getAlias_kitchen(), ingredientItem.getPath());

                        // An ingredient that arrives before any valid L is looked up and then
                        // dropped.
                        if (last_line != null) {
                            if (last_line.getListIngredients() == null) {
                                last_line.setListIngredients(new ArrayList<>());
                            }
                            last_line.getListIngredients().add(ingredient);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            // An O command is "O <option> <count> <free count>". The full option record comes from
            // dlItems, because its printer, colour, group and display data are copied onto the
            // order option.
            if (next.startsWith("O")) {
                try {

                    substract = next.split(" ");
                    int id_option;
                    if (slave) {
                        id_option = dlSync.getOption(substract[1]);
                    } else {
                        id_option = Integer.parseInt(substract[1]);
                    }

                    SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);
                    if (optionItem != null) {

                        // Both counts go through new Integer, so a non-numeric field throws and
                        // the catch drops only this option.
                        int number_option = new Integer(substract[2]);
                        int number_free = new Integer(substract[3]);

                        if (last_line != null) {

                            // The option price depends on the line's size name and the ticket
                            // type, so the T command and the line's own L must come before its
                            // options.
                            double price_option = optionItem.getPriceOption(last_line.getName_sizeProduct(),
                                    m_ticketInfo.getType());

                            // Free units are not charged. For example, 3 options at 0.50 each with
                            // 1 free gives 2 × 0.50 = 1.00.
                            double price_option_order = (number_option - number_free) * price_option;

                            OptionItemOrder option = new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),
                                    null, null, number_option, optionItem.isBold(), price_option_order, -1, number_free,
                                    optionItem.isSeparate(), false, null, optionItem.getId_supplement(), optionItem.getPath(),
                                    optionItem.getPrinter(), optionItem.getShift_option(), optionItem.isDisplay_screen_sorti(),
                                    ColorUtils.getColor(optionItem.getColor()), optionItem, optionItem.isNo_printable(), null, null,
                                    optionItem.getName_groupe_option());

                            if (last_line.getListSupplements() == null) {
                                last_line.setListSupplements(new ArrayList<>());
                            }
                            last_line.getListSupplements().add(option);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            // A P command is "P <carte> <product> <quantity>". It adds a product to the line
            // opened last and keeps the carte name and id when the carte is known.
            if (next.startsWith("P")) {
                try {

                    substract = next.split(" ");

                    ProductInfoExt item = null;
                    String name_carte = null;
                    int id_carte = -1;

                    // In master mode a non-numeric product or carte field throws
                    // NumberFormatException, and the catch drops only this P command.
                    int idProduct = slave ? dlSync.getProductID(substract[2]) : Integer.parseInt(substract[2]);

                    int quantity = new Integer(substract[3]);

                    // A carte reference that is empty or -1 means a standalone product. Otherwise
                    // the product is looked up as a dish inside that carte.
                    if (substract[1] == null || substract[1].isEmpty() || substract[1].equals("-1")) {

                        item = m_DataLogicProduct.getProductInfo(idProduct, false);

                    } else {
                        int idCarte = slave ? dlSync.getCarte(substract[1]) : Integer.parseInt(substract[1]);

                        CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);

                        // The dish is looked up by carte and product even when the carte record
                        // itself is missing. In that case the product keeps id_carte -1 and a null
                        // carte name.
                        item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, false);

                        if (carte != null) {
                            name_carte = carte.getName();
                            id_carte = carte.getId();
                        }
                    }

                    if (last_line != null && item != null) {

                        // The dish's sell price is stored on the entry and is added to the line by
                        // getLinePrice when the line is flushed, so a carte dish with its own
                        // price raises the line total.
                        ProductTicket product = new ProductTicket(id_carte, name_carte, item.getID(), item.getName(),
                                quantity, item.getPriceSell(), item.getPrinterID(), 1, item.getPrinterLabel());

                        if (last_line.getListProducts() == null) {
                            last_line.setListProducts(new ArrayList<>());
                        }

                        last_line.getListProducts().add(product);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }

        // Flushes the last open line, because no further L will trigger the flush inside the loop.
        if (last_line != null) {
            last_line.setPrice(getLinePrice(last_line));
            m_ticketInfo.getLines().add(last_line);
        }

        return this;
    }

    /**
     * Needs order(...) to have been called first, otherwise the first dereference in
     * build(Tickets, ...) fails on a null order.
     */
    public TicketInfoBuilder build() {
        return build(order, m_ticketInfo, false);
    }

    /**
     * Same as build(), but afterwards it fills the place served and the time served on every line
     * that has none.
     */
    public TicketInfoBuilder build(boolean default_value) {
        return build(order, m_ticketInfo, default_value);
    }

    /**
     * Fills the given TicketInfo from a stored order. This is not necessarily this builder's own
     * m_ticketInfo, so callers can reuse the builder for several targets. When default_value is
     * true, the place served and the time served are filled in afterwards for every line that has
     * none.
     */
    public TicketInfoBuilder build(Tickets order, TicketInfo m_ticketInfo, boolean default_value) {
        m_ticketInfo.setSent_from(order.getSourceOrder());
        m_ticketInfo.setNumero_order(order.getNumero());
        // The type is copied before the lines are rebuilt, because setPriceOrder and
        // getPriceOption below price products and options for this type.
        m_ticketInfo.setType(order.getType());
        // The kiosk number is trimmed, and a null stays null; it does not become an empty string.
        m_ticketInfo.setNum_order_borne(order.getNumOrderBorne() != null ? order.getNumOrderBorne().trim() : null);
        m_ticketInfo.setId_shared_order(order.getId());
        m_ticketInfo.setDate(order.getCreated());
        // When the stored order has no discount type, it defaults to a percentage.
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
        m_ticketInfo.setEasel_number(order.getEasel_number());

        // The user is only attached when the order carries a non-empty user id. The user name may
        // still be null.
        if (order.getUser() != null && !order.getUser().isEmpty()) {
            UserInfo user = new UserInfo(order.getUser(), order.getName_user());
            m_ticketInfo.setUser(user);
        }

        // A phone number takes precedence over a name alone. If no customer has that phone, a new
        // customer record is created and saved, so building a ticket can write to the customer
        // table.
        if (order.getCustomer_phone() != null && !order.getCustomer_phone().isEmpty()) {
            if (mCustomerService == null) {
                mCustomerService = CustomerService.getInstance();
            }
            // The customer is looked up by phone alone, unlike the platform builders, which pass
            // both phone and name.
            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(order.getCustomer_phone());
            // If saving fails, the unsaved customer object is still attached to the ticket, and
            // its loyalty cards are looked up by whatever id it has.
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

            if (mCustomerInfo != null) {
                // The loyalty cards are loaded onto the customer object before it is attached to
                // the ticket.
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
            }
            m_ticketInfo.setCustomer(mCustomerInfo);
            // The licence machine id is used as the customer loyalty id and is stored whatever the
            // source is. Only the verified flag depends on BORNE.
            if (order.getLicence_id_machine() != null && !order.getLicence_id_machine().isEmpty()) {
                m_ticketInfo.setCustomer_loyalty_id(order.getLicence_id_machine());
                // A loyalty id is only marked as verified when the order came from the kiosk.
                if (order.getSourceOrder() != null && order.getSourceOrder().equals(BORNE)) {
                    m_ticketInfo.setCustomer_loyalty_verified(true);
                }
            }
        } else if (order.getCustomer_name() != null && !order.getCustomer_name().isEmpty()) {
            // Without a phone, the name is kept as plain text on the ticket, and no customer
            // record is looked up or created.
            m_ticketInfo.setName_customer(order.getCustomer_name());
        }

        try {

            // Only BasicException is caught around this loop, and it ends the loop: lines after a
            // failing lookup are lost, while those already added stay. A NumberFormatException
            // from parseInt is not caught and leaves this method.
            for (Ticketlines ticketLine : order.getTicketlinesCollection()) {

                // A "next" marker becomes a separator line without any product. It is added in its
                // original position among the real lines.
                if (ticketLine.isNext_line()) {
                    TicketLineInfo ticketNext = new TicketLineInfo();
                    ticketNext.setNext(true);
                    ticketNext.setNextRetourn("---------Faire Suivre-------------");
                    m_ticketInfo.getLines().add(ticketNext);
                    continue;
                }

                // Lines that are already fully paid are skipped. Partly paid lines keep only the
                // unpaid quantity, for example a quantity of 3 with 1 paid becomes 2.
                if (ticketLine.getUnit_paid() >= ticketLine.getQuantity()) {
                    continue;
                }

                TicketLineInfo line = null;

                int id_product = slave ? dlSync.getProductID(ticketLine.getRefProduct()) : Integer.parseInt(ticketLine.getRefProduct());

                // When this lookup gives null, line stays null and the stored line adds nothing to
                // the ticket, although its options and items are still walked below.
                ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, true);

                if (pInfo != null) {

                    pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                    pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                    // The stored size name is the key used to pick the sell price for the order
                    // type. It plays the role that the size code plays in the command path.
                    pInfo.setPriceOrder(m_ticketInfo.getType(), ticketLine.getName_size_product(), false);

                    TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                    // The quantity is the unpaid remainder. The stored discount, note, place
                    // served and time served are carried over unchanged.
                    line = new TicketLineInfo(pInfo,
                            ticketLine.getQuantity() - ticketLine.getUnit_paid(),
                            pInfo.getPriceSell(),
                            tax,
                            new ArrayList<>(),
                            new ArrayList<>(),
                            pInfo.isMenu(),
                            tax.getRate(),
                            new ArrayList<>(),
                            ticketLine.getSize_product(),
                            ticketLine.getName_size_product(),
                            ticketLine.getDiscount(),
                            ticketLine.getNote(), false,
                            ticketLine.getLabel_discount(),
                            ticketLine.getPlace_served(),
                            ticketLine.getTime_served(),
                            -1);
                    line.setPromo_basket(ticketLine.isPromo_basket());
                    line.setPoints_loyalty(ticketLine.getPoints_loyalty());
                    // A basket promotion overrides any stored discount with the fixed promo-price
                    // amount. Otherwise the stored type is kept, and it defaults to a percentage
                    // only when there is a discount or loyalty points to qualify.
                    if (line.isPromo_basket()) {
                        line.setDiscount(pInfo.getPriceSell() - AppLocal.PRICE_PROMO_BASKET);
                        line.setType_discount("somme");
                    } else if (line.getPoints_loyalty() != 0 || ticketLine.getDiscount() != 0) {
                        if (ticketLine.getType_discount() != null && !ticketLine.getType_discount().isEmpty()) {
                            line.setType_discount(ticketLine.getType_discount());
                        } else {
                            line.setType_discount("pourcentage");
                        }
                    }
                    line.setPoints_loyalty(ticketLine.getPoints_loyalty());
                    // These two ids keep the rebuilt line linked to its stored Ticketlines row and
                    // to its kitchen line.
                    line.setId_source(ticketLine.getId());
                    line.setId_line_kitchen(ticketLine.getId_line_kitchen());
                    // Both 0 and -1 mean "no source line", so the line keeps its own id.
                    if (ticketLine.getId_line_source() != -1 && ticketLine.getId_line_source() != 0) {
                        line.setID(ticketLine.getId_line_source());
                    }

                }

                // The options are still resolved when the product itself is unknown, and line is
                // null then. They are looked up and then discarded, but a bad reference can still
                // throw.
                for (Optionsticket optionTicket : ticketLine.getOptionsticketCollection()) {

                    // The option reference is translated like the product: through dlSync in slave
                    // mode, and by Integer.parseInt otherwise.
                    int id_option = slave ? dlSync.getOption(optionTicket.getRefOption()) : Integer.parseInt(optionTicket.getRefOption());

                    int idCarte = 0;

                    // A textual carte reference takes precedence over the numeric id_carte, which
                    // is only the fallback.
                    if (optionTicket.getRef_carte() != null) {
                        idCarte = slave ? dlSync.getCarte(optionTicket.getRef_carte()) : Integer.parseInt(optionTicket.getRef_carte());
                    } else {
                        // A negative id_carte of -1 is kept as-is and is not translated in slave
                        // mode.
                        idCarte = slave && optionTicket.getId_carte() != -1 ? dlSync.getCarte(String.valueOf(optionTicket.getId_carte())) : optionTicket.getId_carte();
                    }

                    int idProduct = 0;

                    // The product reference follows the same rule as the carte. The textual
                    // reference comes first, and the numeric id is the fallback, with -1 kept
                    // untranslated.
                    if (optionTicket.getRef_product() != null) {
                        idProduct = slave ? dlSync.getProductID(optionTicket.getRef_product()) : Integer.parseInt(optionTicket.getRef_product());
                    } else {
                        idProduct = slave && optionTicket.getId_product() != -1 ? dlSync.getProductID(String.valueOf(optionTicket.getId_product())) : optionTicket.getId_product();
                    }

                    SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);

                    // An option whose record is missing is skipped without error, whether it is an
                    // ingredient or a paid option.
                    if (optionItem == null) {
                        continue;
                    }

                    // Ingredients are recorded separately from paid options and carry no price. A
                    // clone of each goes into the "old" list, so later edits can be compared
                    // against the state that was loaded.
                    if (optionTicket.getIsIngredient() == true) {

                        // The ingredient keeps the carte, product and index it belongs to, so it
                        // stays tied to one dish inside a menu line.
                        ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), optionItem.getName(),
                                optionTicket.getName_product(), optionTicket.getName_carte(),
                                optionTicket.getIndex_carte(), optionTicket.getRefOption(), optionItem.getAlias_kitchen(),
                                optionItem.getPath(), optionTicket.getRef_product(), optionTicket.getRef_carte());

                        // The kitchen supplement id is copied so that the ingredient stays linked
                        // to its kitchen record.
                        ingredient.setId_ingredient_kitchen(optionTicket.getId_supplement_kitchen());

                        if (line != null) {
                            if (line.getListIngredients() == null) {
                                line.setListIngredients(new ArrayList<>());
                            }
                            line.getListIngredients().add(ingredient);
                            line.getOldIngredientsTicket().add((ItemOrderInfo) ingredient.clone());
                        }

                        continue;
                    }

                    // Quantity and free count come from the stored row, but the option price is
                    // recomputed from the current catalogue. It only reaches the line total when
                    // the stored line price below is 0.
                    int number_option = optionTicket.getQuantity();
                    int number_free = optionTicket.getNumberFree();

                    if (line != null) {

                        double price_option = optionItem.getPriceOption(line.getName_sizeProduct(), m_ticketInfo.getType());

                        double price_option_order = (number_option - number_free) * price_option;

                        OptionItemOrder option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(), optionItem.getName(),
                                optionTicket.getName_product(), optionTicket.getName_carte(),
                                number_option, optionItem.isBold(), price_option_order, optionTicket.getIndex_carte(), number_free, optionItem.isSeparate(),
                                false,
                                optionTicket.getRefOption(),
                                optionItem.getId_supplement(), optionItem.getPath(),
                                optionItem.getPrinter(), optionItem.getShift_option(), optionItem.isDisplay_screen_sorti(),
                                ColorUtils.getColor(optionItem.getColor()), optionItem, optionItem.isNo_printable(),
                                optionTicket.getRef_product(), optionTicket.getRef_carte(), optionItem.getName_groupe_option());

                        // The kitchen supplement id is copied here as it is for ingredients.
                        option.setId_supplement_kitchen(optionTicket.getId_supplement_kitchen());

                        if (line.getListSupplements() == null) {
                            line.setListSupplements(new ArrayList<>());
                        }
                        line.getListSupplements().add(option);

                        // The clone keeps the snapshot in the "old" list independent of later
                        // changes made to the live option.
                        line.getOldOptionsTicket().add((OptionItemOrder) option.clone());
                    }

                }

                // Each stored item is a product inside the line, either standalone or a dish of a
                // carte. It is resolved before the line check, so a non-numeric reference throws
                // even when the line's product is unknown.
                for (Itemsticket itemTicket : ticketLine.getItemsticketCollection()) {

                    int idProduct = slave ? dlSync.getProductID(itemTicket.getRefProduct()) : Integer.parseInt(itemTicket.getRefProduct());

                    ProductInfoExt item = null;
                    String name_carte = null;
                    int id_carte = -1;
                    String ref_carte = null;
                    // A standalone extra product has its price forced to 0, so it does not add to
                    // the line price. Products inside a carte keep their carte price.
                    if (itemTicket.getRefCarte() == null || itemTicket.getRefCarte().isEmpty() || itemTicket.getRefCarte().equals("-1")) {
                        item = m_DataLogicProduct.getProductInfo(idProduct, true);
                        if (item != null) {
                            item.setPriceSell(0);
                        }
                    } else {
                        // For a carte dish, the carte record supplies the name, the id and the web
                        // reference. An unknown carte leaves all three unset, while the dish
                        // itself may still be found.
                        int idCarte = slave ? dlSync.getCarte(itemTicket.getRefCarte()) : Integer.parseInt(itemTicket.getRefCarte());
                        item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, true);
                        CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                        if (carte != null) {
                            name_carte = carte.getName();
                            id_carte = carte.getId();
                            ref_carte = carte.getRef_web();
                        }

                    }

                    // Items are dropped when either the line or the product is missing.
                    if (line == null || item == null) {
                        continue;
                    }

                    // Unlike the command path, the stored item index and the web references of the
                    // product and the carte are kept, so the rebuilt entry carries the same
                    // identifiers as the stored one.
                    ProductTicket product = new ProductTicket(id_carte, name_carte, item.getID(), item.getName(),
                            itemTicket.getQuantity(),
                            item.getPriceSell(), item.getPrinterID(), itemTicket.getIndex_item(), item.getRef_web(),
                            ref_carte, item.getPrinterLabel(), item.getPath());

                    product.setId_item_kitchen(itemTicket.getId_item_kitchen());

                    if (line.getListProducts() == null) {
                        line.setListProducts(new ArrayList<>());
                    }

                    line.getListProducts().add(product);

                    // As with options and ingredients, the snapshot in the old list is a clone.
                    line.getOldProductsTicket().add((ProductTicket) product.clone());

                }

                if (line != null) {
                    // A stored non-zero line price wins. Otherwise the price is recomputed from
                    // the base price, the options and the sub-products.
                    line.setPrice((ticketLine.getPrice() != 0) ? ticketLine.getPrice() : getLinePrice(line));
                    m_ticketInfo.getLines().add(line);
                }

            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // The defaults are applied after all lines exist, so the separator lines are skipped
        // explicitly.
        if (default_value) {
            for (TicketLineInfo line : m_ticketInfo.getLines()) {
                if (line.isNext()) {
                    continue;
                }
                // The order type becomes the place served and "now" becomes the time served, so
                // every product line has both values after this pass.
                if (line.getPlace_served() == null) {
                    line.setPlace_served(m_ticketInfo.getType());
                }
                if (line.getTime_served() == null) {
                    line.setTime_served("now");
                }
            }
        }

        return this;
    }

    /**
     * Returns the shared ticket. After buildOrder failed with a BasicException this is null.
     */
    public TicketInfo toTicketInfo() {
        return m_ticketInfo;
    }

    /**
     * The order argument is ignored; this returns whatever has been built so far.
     */
    public TicketInfo toTicketInfo(Tickets order) {
        return m_ticketInfo;
    }

    /**
     * Fills the given ticket instead of returning one; the builder's own ticket is not touched.
     */
    public void toTicketInfo(Tickets order, TicketInfo ticketInfo, boolean setDefaultValues) {
        build(order, ticketInfo, setDefaultValues);
    }

    /**
     * Each order gets its own fresh TicketInfo. Only the shared m_ticketInfo of the builder is
     * left untouched.
     */
    public List<TicketInfo> toTickets(List<Tickets> orders) {
        List<TicketInfo> tickets = new ArrayList<>();
        for (Tickets order : orders) {
            TicketInfo ticketInfo = new TicketInfo();
            // The origin is set before the build. build(Tickets, ...) never writes ordered_from,
            // so the value survives into each result.
            ticketInfo.setOrdered_from("outside");
            toTicketInfo(order, ticketInfo, false);
            tickets.add(ticketInfo);
        }
        return tickets;
    }

    /**
     * Orders that build to null (filtered out or failed) are left out. dateStart and dateEnd are
     * passed along but are not read by the build.
     */
    public List<TicketInfo> toTickets(JSONArray jsonOrders, Date dateStart, Date dateEnd, boolean new_orders) {
        List<TicketInfo> tickets = new ArrayList<>();
        for (int i = 0; i < jsonOrders.length(); i++) {
            JSONObject order = jsonOrders.getJSONObject(i);
            // A runtime JSON exception from any one order stops the loop and leaves this method,
            // so the tickets already collected are not returned.
            TicketInfo ticketInfo = toTicketInfo(order, dateStart, dateEnd, new_orders);
            if (ticketInfo != null) {
                tickets.add(ticketInfo);
            }
        }
        return tickets;
    }

    /**
     * Alias of build(JSONObject, ...). It never touches the builder's own ticket.
     */
    public TicketInfo toTicketInfo(JSONObject order, Date dateStart, Date dateEnd, boolean new_orders) {
        return build(order, dateStart, dateEnd, new_orders);
    }

    /**
     * Builds a ticket from a web order JSON. Returns null when new_orders is set and the status is
     * not "sent". A BasicException or ParseException is logged and returns null, not the ticket
     * built up to that point. Other runtime JSON exceptions, for example a missing "type" or "paid",
     * propagate to the caller.
     */
    public TicketInfo build(JSONObject order, Date dateStart, Date dateEnd, boolean new_orders) {
        // slave is copied into a local, and every reference translation in this method reads that
        // copy.
        boolean is_caisse_slave = slave;
        // Local ticket that stays null when the order is filtered out or fails; the builder's
        // field is never written here.
        TicketInfo m_ticketInfo = null;
        try {
            String num_order = order.isNull("num_order") ? "" : String.valueOf(order.getInt("num_order"));

            // The root "created" date is only a fallback. The dates inside order_time override
            // both the creation date and the delivery date.
            Date date_created = order.isNull("created") ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(order.getString("created"));
            // For example, with only the root created date, both the creation and the delivery
            // date are that value. An order_time.dateTime alone moves only the delivery date.
            Date created = date_created;
            Date delivered = created;
            if (!order.isNull("order_time")) {
                JSONObject orderTimeObject = order.getJSONObject("order_time");
                if (!orderTimeObject.isNull("dateTime")) {
                    String text_date_delivery = orderTimeObject.getString("dateTime");
                    Date date_delivery = DateUtils.getDateByText(text_date_delivery);
                    delivered = date_delivery;
                }
                if (!orderTimeObject.isNull("created")) {
                    String text_date_created = orderTimeObject.getString("created");
                    Date date_Created = DateUtils.getDateByText(text_date_created);
                    created = date_Created;
                }

            }

            // A missing status becomes an empty string, which fails the "sent" test when
            // new_orders is set.
            String status = order.isNull("status") ? "" : order.getString("status");
            // With new_orders set, only orders whose status is "sent" are accepted.
            if (new_orders && !status.equals("sent")) {
                return m_ticketInfo;
            }

            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("web");
            m_ticketInfo.setOrdered_from("outside");
            // The type is set before the lines below are built, because setPriceOrder prices each
            // product for this type.
            m_ticketInfo.setType(order.getString("type"));
            m_ticketInfo.setDate(created);
            m_ticketInfo.setTotal(order.isNull("total") ? 0 : order.getDouble("total"));
            // A missing or null payment type is stored as an empty string.
            m_ticketInfo.setModePayment(!order.isNull("payment_type") && order.get("payment_type") != null ? order.getString("payment_type") : "");
            m_ticketInfo.setPaid(order.getBoolean("paid"));
            m_ticketInfo.setDelivered(delivered);
            // The recovery date and the delivery date are set to the same value.
            m_ticketInfo.setRecover_date(delivered);
            m_ticketInfo.setStatus(status);
            // The online order number is the num_order text, so a missing num_order gives an empty
            // string, not null.
            m_ticketInfo.setNumero_online_order(order.isNull("num_order") ? "" : String.valueOf(order.getInt("num_order")));
            m_ticketInfo.setId_online_order(order.isNull("_id") ? "" : order.getString("_id"));

            // For example, total 25.00, sub_total 28.00 and discount 3.00 store a total of 28.00
            // and a discount of 3.00 as a sum. With discount 0 and reduction 2.00, the total stays
            // 25.00 and the discount is 2.00.
            double val_discount = order.isNull("discount") ? 0 : order.getDouble("discount");
            double sub_total = order.isNull("sub_total") ? 0 : order.getDouble("sub_total");
            // A non-zero "discount" replaces the total with sub_total, which is presumably the
            // pre-discount amount, and records the discount as a sum. "reduction" is only
            // consulted when "discount" is 0.
            if (val_discount != 0) {
                if (!order.isNull("sub_total")) {
                    m_ticketInfo.setTotal(order.getDouble("sub_total"));
                }
                m_ticketInfo.setDiscount(val_discount);
                m_ticketInfo.setTypeDiscount("somme");
            } else {
                double discount = order.isNull("reduction") ? 0 : order.getDouble("reduction");
                if (discount != 0) {
                    m_ticketInfo.setDiscount(discount);
                    m_ticketInfo.setTypeDiscount("somme");
                }
            }

            String code_promo = order.isNull("code_promo") ? null : order.getString("code_promo");
            if (code_promo != null && !code_promo.isEmpty()) {
                // The promo code only goes into the label. The amount comes from discount or
                // reduction above.
                m_ticketInfo.setLabel_discount("Code promo " + code_promo);
            }
            // When id_commande_local is present and non-empty it becomes the ticket id; otherwise
            // the id is left as TicketInfo sets it.
            if (!order.isNull("id_commande_local") && !order.getString("id_commande_local").isEmpty()) {
                m_ticketInfo.setId(order.getString("id_commande_local"));
            }

            m_ticketInfo.setComment(order.isNull("comment") ? "" : order.getString("comment"));

            // The customer and the address of a web order are only attached to the ticket; they
            // are never looked up or saved, unlike in the platform builders. Each missing field
            // becomes an empty string, so the name is "first last" and is a single space when both
            // parts are missing.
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
                AddressInfo mAddressInfo = new AddressInfo(address, zip_code, city, entryCode, intercom, building, level, flatNumber, extra);
                CustomerInfo mCustomerInfo = new CustomerInfo();
                mCustomerInfo.setName(first_name + " " + last_name);
                mCustomerInfo.setPhone(phone_customer);
                m_ticketInfo.setCustomer(mCustomerInfo);
                m_ticketInfo.setAddressInfo(mAddressInfo);
            }

            if (!order.isNull("items")) {
                JSONArray lines = order.getJSONArray("items");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject objectLine = lines.getJSONObject(i);
                    // Items without ref_product are skipped entirely, together with their
                    // supplements and sub-items.
                    if (objectLine.isNull("ref_product")) {
                        continue;
                    }

                    TicketLineInfo line = null;
                    // A missing priceTotal defaults to 1, but the value is not used afterwards.
                    double price = !objectLine.isNull("priceTotal") ? objectLine.getDouble("priceTotal") : 1;
                    double quantity = !objectLine.isNull("quantity") ? objectLine.getDouble("quantity") : 1;
                    String size_product = !objectLine.isNull("size") ? objectLine.getString("size") : null;
                    double discount = !objectLine.isNull("discount") ? objectLine.getDouble("discount") : 0;
                    String label_discount = !objectLine.isNull("label_discount") ? objectLine.getString("label_discount") : null;
                    String note = !objectLine.isNull("note") ? objectLine.getString("note") : null;
                    String place_served = !objectLine.isNull("place_served") ? objectLine.getString("place_served") : null;
                    String time_served = !objectLine.isNull("time_served") ? objectLine.getString("time_served") : null;
                    boolean isUsePoint = !objectLine.isNull("isFidProduct") ? objectLine.getBoolean("isFidProduct") : false;
                    // The JSON reference is numeric. In slave mode it is turned into a string for
                    // the synchronisation lookup.
                    int id_product = is_caisse_slave ? dlSync.getProductID(String.valueOf(objectLine.getInt("ref_product"))) : objectLine.getInt("ref_product");

                    // An unknown product leaves line null. Its supplements and sub-items are still
                    // read but dropped, and nothing is added for this item.
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, false);
                    double productPrice = !objectLine.isNull("productPrice") ? objectLine.getDouble("productPrice") : 0;
                    if (pInfo != null) {
                        // A non-zero productPrice from the order is trusted as the unit price.
                        // Otherwise the price is derived from the local size and price tables for
                        // the order type and the size.
                        if (productPrice != 0) {
                            pInfo.setPriceSell(productPrice);
                        } else {
                            pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                            pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                            pInfo.setPriceOrder(m_ticketInfo.getType(), size_product, true);
                        }

                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        // The size text is passed both as the label and as the key, because the
                        // web order carries only one size value.
                        line = new TicketLineInfo(pInfo,
                                quantity, // Cantidad de objetos. 
                                pInfo.getPriceSell(),
                                tax,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                pInfo.isMenu(),
                                tax.getRate(),
                                new ArrayList<>(),
                                size_product,
                                size_product,
                                discount,
                                note, false,
                                label_discount,
                                place_served,
                                time_served,
                                -1);

                        // Any per-line discount from the web order is an amount and flags the line
                        // as a product promotion.
                        if (discount != 0) {
                            line.setType_discount("somme");
                            line.setPromo_product(true);
                        }

                        // A loyalty-point product stores the product's point price and the loyalty
                        // card label; the line gets no money discount.
                        if (isUsePoint) {
                            line.setPoints_loyalty(pInfo.getPrice_point());
                            line.setLabelDiscount("Carte de fidélité");
                        }

                        // This overwrites the note passed into the constructor above with
                        // "comment", or with an empty string when there is none.
                        line.setNote(objectLine.isNull("comment") ? "" : objectLine.getString("comment"));

                    }

                    // These supplements carry their price from the JSON as given; it is not
                    // recomputed from the catalogue and the free count. For example, price 1.50
                    // with number_option 3 and number_free 1 stores 1.50.
                    if (!objectLine.isNull("supplements")) {
                        JSONArray supplements = objectLine.getJSONArray("supplements");
                        for (int j = 0; j < supplements.length(); j++) {
                            JSONObject objectSupplement = supplements.getJSONObject(j);

                            int ref_option = !objectSupplement.isNull("ref_option") ? objectSupplement.getInt("ref_option") : -1;

                            int ref_product = !objectSupplement.isNull("ref_product") ? objectSupplement.getInt("ref_product") : -1;

                            int ref_carte = !objectSupplement.isNull("ref_carte") ? objectSupplement.getInt("ref_carte") : -1;

                            // In slave mode the option reference is translated even when it is -1,
                            // unlike the carte and product references below.
                            int id_option = is_caisse_slave ? dlSync.getOption(String.valueOf(ref_option)) : ref_option;

                            // A -1 reference means "not in a carte" and is kept untranslated.
                            int idCarte = is_caisse_slave && ref_carte != -1 ? dlSync.getCarte(String.valueOf(ref_carte)) : ref_carte;

                            int idProduct = is_caisse_slave && ref_product != -1 ? dlSync.getProductID(String.valueOf(ref_product)) : ref_product;

                            boolean is_ingredient = !objectSupplement.isNull("is_ingredient") ? objectSupplement.getBoolean("is_ingredient") : false;

                            int number_option = !objectSupplement.isNull("number_option") ? objectSupplement.getInt("number_option") : 0;

                            int number_free = !objectSupplement.isNull("number_free") ? objectSupplement.getInt("number_free") : 0;

                            String name_product = !objectSupplement.isNull("name_product") ? objectSupplement.getString("name_product") : null;

                            String name_carte = !objectSupplement.isNull("name_carte") ? objectSupplement.getString("name_carte") : null;

                            // The option record is fetched before the ingredient test, so an
                            // unknown option is dropped whether or not it is an ingredient.
                            SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);
                            int index_carte = !objectSupplement.isNull("index_carte") ? objectSupplement.getInt("index_carte") : -1;

                            // The string references are rebuilt from the raw JSON, so they hold
                            // the external values even when the numeric ids above were translated.
                            String str_ref_option = !objectSupplement.isNull("ref_option") ? String.valueOf(objectSupplement.getInt("ref_option")) : null;

                            String str_ref_product = !objectSupplement.isNull("ref_product") ? String.valueOf(objectSupplement.getInt("ref_product")) : null;

                            String str_ref_carte = !objectSupplement.isNull("ref_carte") ? String.valueOf(objectSupplement.getInt("ref_carte")) : null;

                            double price_option_order = !objectSupplement.isNull("price") ? objectSupplement.getDouble("price") : 0;

                            if (optionItem != null) {
                                // Ingredients and paid options both need a line to attach to;
                                // ingredients carry no price.
                                if (is_ingredient == true) {

                                    ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), optionItem.getName(), name_product, name_carte,
                                            index_carte, str_ref_option,
                                            optionItem.getAlias_kitchen(), optionItem.getPath(),
                                            str_ref_product,
                                            str_ref_carte);
                                    if (line != null) {
                                        if (line.getListIngredients() == null) {
                                            line.setListIngredients(new ArrayList<>());
                                        }
                                        line.getListIngredients().add(ingredient);
                                    }

                                } else if (line != null) {
                                    OptionItemOrder option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(), optionItem.getName(), name_product,
                                            name_carte, number_option,
                                            optionItem.isBold(), price_option_order,
                                            index_carte, number_free,
                                            optionItem.isSeparate(),
                                            false,
                                            str_ref_option,
                                            optionItem.getId_supplement(),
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
                                        line.setListSupplements(new ArrayList<>());
                                    }

                                    line.getListSupplements().add(option);

                                }
                            }

                        } // For supplements

                    }

                    // index_carte is 1 for every product of this line whenever "items" exists; it
                    // does not count the products.
                    int index_carte = 0;

                    if (!objectLine.isNull("items")) {

                        index_carte++;

                        // Each sub-item is either a dish of a carte or a standalone product whose
                        // price is replaced by the JSON price.
                        JSONArray products = objectLine.getJSONArray("items");
                        for (int j = 0; j < products.length(); j++) {
                            JSONObject objectItem = products.getJSONObject(j);
                            int ref_product = !objectItem.isNull("ref_product") ? objectItem.getInt("ref_product") : -1;
                            int ref_carte = !objectItem.isNull("ref_carte") ? objectItem.getInt("ref_carte") : -1;

                            int idCarte = is_caisse_slave && ref_carte != -1 ? dlSync.getCarte(String.valueOf(ref_carte)) : ref_carte;
                            // In slave mode the product reference is translated even when it is
                            // -1, unlike the carte reference above.
                            int idProduct = is_caisse_slave ? dlSync.getProductID(String.valueOf(ref_product)) : ref_product;
                            // A missing quantity becomes 0.
                            int number_item = !objectItem.isNull("quantity") ? objectItem.getInt("quantity") : 0;

                            double price_item = !objectItem.isNull("price") ? objectItem.getDouble("price") : 0;

                            ProductInfoExt item = null;
                            String name_carte = null;
                            int id_carte = -1;

                            if (ref_carte != -1) {
                                item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, true);
                                CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                                // An unknown carte leaves the carte name null and the id at -1.
                                if (carte != null) {
                                    name_carte = carte.getName();
                                    id_carte = carte.getId();
                                }
                            } else {
                                // A standalone item takes its price from the JSON, which is 0 when
                                // absent, instead of the catalogue price.
                                item = m_DataLogicProduct.getProductInfo(idProduct, true);
                                if (item != null) {
                                    item.setPriceSell(price_item);
                                }
                            }

                            if (line != null && item != null) {

                                // The ingredients and options attached below store the sub-item's
                                // name and web reference, not those of the line.
                                String name_product = item.getName();
                                String str_ref_product = item.getRef_web();

                                ProductTicket product = new ProductTicket(id_carte, name_carte, item.getID(), item.getName(), number_item,
                                        item.getPriceSell(), item.getPrinterID(), index_carte, item.getPrinterLabel());

                                if (line.getListProducts() == null) {
                                    line.setListProducts(new ArrayList<>());
                                }
                                line.getListProducts().add(product);

                                // The supplements of a sub-item are only read after the sub-item
                                // itself was added.
                                if (objectItem.isNull("supplements")) {
                                    continue;
                                }

                                JSONArray supplements_items = objectItem.getJSONArray("supplements");
                                for (int k = 0; k < supplements_items.length(); k++) {
                                    JSONObject objectSupplement = supplements_items.getJSONObject(k);

                                    int ref_option = !objectSupplement.isNull("ref_option") ? objectSupplement.getInt("ref_option") : -1;
                                    int id_option = is_caisse_slave ? dlSync.getOption(String.valueOf(ref_option)) : ref_option;
                                    boolean is_ingredient = !objectSupplement.isNull("is_ingredient") ? objectSupplement.getBoolean("is_ingredient") : false;
                                    int number_option = !objectSupplement.isNull("number_option") ? objectSupplement.getInt("number_option") : 0;
                                    int number_free = !objectSupplement.isNull("number_free") ? objectSupplement.getInt("number_free") : 0;
                                    SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);

                                    // Only ref_option and ref_carte are read from the supplement.
                                    // The product reference is the parent sub-item's web
                                    // reference, and the numeric carte and product ids passed
                                    // below are the sub-item's translated ones.
                                    String str_ref_option = !objectSupplement.isNull("ref_option") ? String.valueOf(objectSupplement.getInt("ref_option")) : null;
                                    String str_ref_carte = !objectSupplement.isNull("ref_carte") ? String.valueOf(objectSupplement.getInt("ref_carte")) : null;

                                    double price_option_order = !objectSupplement.isNull("price") ? objectSupplement.getDouble("price") : 0;
                                    if (optionItem != null) {
                                        if (is_ingredient == true) {

                                            ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), optionItem.getName(), name_product, name_carte,
                                                    index_carte, str_ref_option,
                                                    optionItem.getAlias_kitchen(), optionItem.getPath(),
                                                    str_ref_product,
                                                    str_ref_carte);
                                            if (line != null) {
                                                if (line.getListIngredients() == null) {
                                                    line.setListIngredients(new ArrayList<>());
                                                }
                                                line.getListIngredients().add(ingredient);
                                            }

                                        } else if (line != null) {
                                            OptionItemOrder option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(), optionItem.getName(), name_product,
                                                    name_carte, number_option,
                                                    optionItem.isBold(),
                                                    price_option_order,
                                                    index_carte,
                                                    number_free,
                                                    optionItem.isSeparate(),
                                                    false,
                                                    str_ref_option,
                                                    optionItem.getId_supplement(),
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
                                                line.setListSupplements(new ArrayList<>());
                                            }
                                            line.getListSupplements().add(option);

                                        }

                                    }

                                }

                            }

                        }
                    }

                    if (line != null) {

                        // Sub-products defined in the catalogue are appended at a price of 0, so
                        // they do not change the line price.
                        if (pInfo != null && pInfo.getSub_products() != null && !pInfo.getSub_products().isEmpty()) {
                            addSubProducts(pInfo, line);
                        }
                        // The line price now includes the JSON supplement prices and the sub-item
                        // prices, while catalogue sub-products add 0.
                        line.setPrice(getLinePrice(line));
                        m_ticketInfo.getLines().add(line);
                    }

                } // For each product
            }

            // For example, deliveryFee 2.50 with deliveryTax 0.1 adds one fee line if a local tax
            // has rate 0.1. With no such tax, a frais_livraison of 2.50 adds the line with the
            // fixed 0.2 rate instead.
            boolean delivery_added = false;
            // The platform fee uses the local tax with the given rate. If no tax matches, the line
            // is skipped and the fallback frais_livraison below may add it instead.
            if (!order.isNull("deliveryFee") && !order.isNull("deliveryTax")) {
                double deliveryFee = order.getDouble("deliveryFee");
                // A fee of 0 or below adds no line and leaves the fallback open.
                if (deliveryFee > 0) {

                    double deliveryTax = order.getDouble("deliveryTax");
                    TaxInfo tax = dlSales.getTaxByRate(deliveryTax);
                    if (tax != null) {
                        delivery_added = true;
                        TicketLineInfo line = new TicketLineInfo("Frais de livraison",
                                1, deliveryFee,
                                tax,
                                tax.getRate(), true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                                -1);
                        m_ticketInfo.getLines().add(line);
                    }

                }

            }

            // Runs only when deliveryFee did not produce a line, so the fee is never added twice.
            if (!delivery_added && !order.isNull("frais_livraison")) {
                double deliveryFee = order.getDouble("frais_livraison");
                if (deliveryFee > 0) {
                    // The fallback fee line uses a TaxInfo built in place with rate 0.2; no tax is
                    // looked up in the database.
                    TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                    TicketLineInfo line = new TicketLineInfo("Frais de livraison",
                            1, deliveryFee,
                            taxe,
                            taxe.getRate(), true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                            -1);
                    m_ticketInfo.getLines().add(line);

                }

            }
            // The management fee does not depend on the delivery fee, so an order can carry both
            // lines.
            if (!order.isNull("frais_gestion")) {
                double fraisGestion = order.getDouble("frais_gestion");
                if (fraisGestion > 0) {
                    TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                    TicketLineInfo line = new TicketLineInfo("Frais de gestion",
                            1, fraisGestion,
                            taxe,
                            taxe.getRate(), true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                            -1);
                    m_ticketInfo.getLines().add(line);

                }

            }

        } catch (BasicException | ParseException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            m_ticketInfo = null;
        }

        return m_ticketInfo;
    }

    /**
     * Only stores the order. Nothing is built until build() or build(boolean) is called.
     */
    public TicketInfoBuilder order(Tickets order) {
        this.order = order;
        return this;
    }

    /**
     * Only stores the payload for one of the four platform builders. A builder can be reused by
     * setting a new payload before the next build call.
     */
    public TicketInfoBuilder objectOrder(JSONObject objectOrder) {
        this.objectOrder = objectOrder;
        return this;
    }

    /**
     * Builds from an Uber Eats order JSON set through objectOrder(...). Amounts in the payload are
     * in cents and are divided by 100. A BasicException is logged and leaves toTicketInfo() null,
     * while JSON and date parsing errors propagate to the caller.
     */
    public TicketInfoBuilder buildOrder() {
        try {
            // A new ticket replaces the shared one, so lines built earlier on this builder are no
            // longer returned by toTicketInfo().
            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("Uber Eats");
            m_ticketInfo.setOrdered_from("outside");
            m_ticketInfo.setType("Uber Eats");
            // display_id becomes the platform order number, and id further down becomes the online
            // order id.
            if (!objectOrder.isNull("display_id")) {
                m_ticketInfo.setNumero_platform_order(objectOrder.getString("display_id"));
            }

            // The store name is stored as given, or null when absent.
            if (!objectOrder.isNull("store")) {
                JSONObject store = objectOrder.getJSONObject("store");
                m_ticketInfo.setStore_uber_eat(store.isNull("name") ? null : store.getString("name"));
            }
            if (!objectOrder.isNull("placed_at")) {
                String placed_at = objectOrder.getString("placed_at");
                // The timestamp ends in a literal 'Z' and is read as GMT, then shifted into the
                // local zone. For example, 12:00Z becomes 14:00 on a UTC+2 host.
                ZonedDateTime gmtTime = LocalDateTime.parse(placed_at,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")).atZone(ZoneId.of("GMT"));

                LocalDateTime localTime = gmtTime.withZoneSameInstant(
                        ZoneId.systemDefault()).toLocalDateTime();
                Date dateOrder = DateUtils.asDate(localTime);
                m_ticketInfo.setDate(dateOrder);
            }

            // The estimated ready-for-pickup time is stored as the delivery date, converted from
            // GMT in the same way as placed_at.
            if (!objectOrder.isNull("estimated_ready_for_pickup_at")) {
                String delivered_at = objectOrder.getString("estimated_ready_for_pickup_at");
                ZonedDateTime gmtTime = LocalDateTime.parse(delivered_at,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")).atZone(ZoneId.of("GMT"));

                LocalDateTime localTime = gmtTime.withZoneSameInstant(
                        ZoneId.systemDefault()).toLocalDateTime();
                Date dateDelivery = DateUtils.asDate(localTime);
                m_ticketInfo.setDelivered(dateDelivery);
            }

            if (!objectOrder.isNull("id")) {
                m_ticketInfo.setId_online_order(objectOrder.getString("id"));
            }

            // A first name is always followed by a space, so a first name alone leaves a trailing
            // space in the stored name.
            if (!objectOrder.isNull("eater")) {
                JSONObject eater = objectOrder.getJSONObject("eater");
                String phone_customer = eater.isNull("phone") ? null : eater.getString("phone");
                String first_name = eater.isNull("first_name") ? null : eater.getString("first_name");
                String last_name = eater.isNull("last_name") ? null : eater.getString("last_name");

                // A phone number with no name at all records nothing, because the name must be
                // non-empty before the phone is even looked at.
                if (phone_customer != null || first_name != null || last_name != null) {

                    StringBuilder name_customer = new StringBuilder();
                    if (first_name != null && !first_name.isEmpty()) {
                        name_customer.append(first_name);
                        name_customer.append(" ");
                    }

                    if (last_name != null && !last_name.isEmpty()) {
                        name_customer.append(last_name);
                    }

                    if (!name_customer.toString().isEmpty()) {
                        if (phone_customer != null && !phone_customer.isEmpty()) {

                            // The customer is looked up by phone and name together. When that
                            // lookup gives null, a new customer with both values is saved.
                            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhoneName(phone_customer, name_customer.toString());

                            if (mCustomerInfo == null) {

                                mCustomerInfo = new CustomerInfo();
                                mCustomerInfo.setName(name_customer.toString());
                                mCustomerInfo.setPhone(phone_customer);
                                // If this save throws BasicException, the whole build ends: the
                                // catch sets the ticket to null and the cart is never read.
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
            // The fee and tax amounts stay in cents until they are divided by 100 at the end.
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

                // The list is cleared before each order, so unused promotions from a previous
                // order cannot discount this one.
                uber_promotions.clear();

                if (!payment.isNull("promotions")) {

                    System.out.println("++*********************************** step 0");

                    JSONObject promotionsObject = payment.getJSONObject("promotions");

                    if (!promotionsObject.isNull("promotions")) {

                        System.out.println("++*********************************** step 1");

                        JSONArray promotionsArray = promotionsObject.getJSONArray("promotions");

                        for (int i = 0; i < promotionsArray.length(); i++) {

                            System.out.println("++*********************************** step 2");

                            JSONObject promotion = promotionsArray.getJSONObject(i);

                            if (promotion.isNull("promo_type")) {
                                continue;
                            }

                            System.out.println("++*********************************** step 3");

                            String promo_type = promotion.getString("promo_type");

                            System.out.println("+++++++++++ promo_type : " + promo_type);

                            if (promo_type == null) {
                                continue;
                            }

                            System.out.println("++*********************************** step 4");

                            // Item-level promotions are queued per external item id and used by
                            // the matching cart items below. Every other type except free delivery
                            // becomes an order-level amount discount.
                            if (promo_type.equalsIgnoreCase(BOGO) || promo_type.equalsIgnoreCase(FREEITEM_MINBASKET)) {

                                if (!promotion.isNull("discount_items")) {

                                    System.out.println("++*********************************** step 5");

                                    JSONArray discountItemsArray = promotion.getJSONArray("discount_items");
                                    for (int j = 0; j < discountItemsArray.length(); j++) {
                                        JSONObject discountItemObject = discountItemsArray.getJSONObject(j);
                                        // A missing discounted quantity counts as 1, and a missing
                                        // external id becomes an empty string, which matches a
                                        // cart item whose own id is also missing.
                                        int discounted_quantity = discountItemObject.isNull("discounted_quantity") ? 1 : discountItemObject.getInt("discounted_quantity");
                                        String external_id = discountItemObject.isNull("external_id") ? "" : discountItemObject.getString("external_id");
                                        uber_promotions.add(new UberEatPromotion(promo_type, -1, discounted_quantity, external_id));

                                    }
                                }

                            } else if (!promo_type.equalsIgnoreCase(FREEDELIVERY)) {
                                // The order discount type becomes an amount as soon as such a
                                // promotion appears, even without a value. With several of them,
                                // the last value and label win.
                                m_ticketInfo.setTypeDiscount("somme");
                                if (!promotion.isNull("promo_discount_value")) {
                                    // Read as an int number of cents. For example, -350 becomes a
                                    // discount of 3.50, since the sign is dropped.
                                    double promo_discount_value = promotion.getInt("promo_discount_value");
                                    promo_discount_value = promo_discount_value / 100.0;
                                    m_ticketInfo.setLabel_discount(getPromoLabel(promo_type));
                                    m_ticketInfo.setDiscount(Math.abs(promo_discount_value));
                                }

                            }

                        }
                    }

                }

                System.out.println("++++++++++ uber_promotions : " + uber_promotions);

            }

            if (!objectOrder.isNull("cart")) {

                JSONObject cart = objectOrder.getJSONObject("cart");

                if (!cart.isNull("items")) {
                    JSONArray items = cart.getJSONArray("items");

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);

                        // A missing item id becomes an empty string before the promotion lookup.
                        String item_id = item.isNull("id") ? "" : item.getString("id");

                        ProductInfoExt pInfo = null;

                        System.out.println("+++++++ AppLocal.RESEACH_UBER_PRODUCT_BY_NAME : " + AppLocal.RESEACH_UBER_PRODUCT_BY_NAME);

                        // The configuration selects matching by upper-cased title or by
                        // external_data. Items that match no local product are skipped without any
                        // error.
                        if (AppLocal.RESEACH_UBER_PRODUCT_BY_NAME) {

                            if (!item.isNull("title")) {
                                String name_product = item.getString("title");
                                System.out.println("++++++++ name_product : " + name_product);
                                if (name_product == null || name_product.isEmpty()) {
                                    continue;
                                }
                                // The title is upper-cased before the name lookup.
                                pInfo = dlItems.getProductInfoByName(name_product.toUpperCase(), false);
                            }
                        } else if (!item.isNull("external_data")) {

                            String ref_synchro = item.getString("external_data");
                            System.out.println("+++++++ ref_synchro : " + ref_synchro);
                            if (slave) {
                                pInfo = dlItems.getProductInfo(ref_synchro, false);
                            } else {
                                // A non-numeric external_data throws NumberFormatException, which
                                // the BasicException catch does not handle, so it leaves
                                // buildOrder.
                                pInfo = m_DataLogicProduct.getProductInfo(Integer.parseInt(ref_synchro), false);
                            }
                        }

                        if (pInfo == null) {
                            continue;
                        }

                        // The quantity defaults to 1.
                        int quantity = 1;
                        if (!item.isNull("quantity")) {
                            quantity = item.getInt("quantity");
                        }

                        TicketLineInfo line = null;
                        if (!item.isNull("price")) {

                            JSONObject price = item.getJSONObject("price");
                            if (!price.isNull("base_unit_price")) {
                                JSONObject total_price = price.getJSONObject("base_unit_price");

                                if (!total_price.isNull("amount")) {
                                    // The base unit price is in cents. For example, 1290 becomes
                                    // 12.90 and overrides the catalogue price.
                                    double amount_item = total_price.getInt("amount");
                                    amount_item = amount_item / 100.0;
                                    pInfo.setPriceSell(amount_item);
                                }

                            }

                        }

                        // The line uses the sell price as overridden from the payload and the
                        // product's own tax category; no size is set.
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        line = new TicketLineInfo(pInfo,
                                quantity, // Cantidad de objetos. 
                                pInfo.getPriceSell(),
                                tax,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                pInfo.isMenu(),
                                tax.getRate(),
                                new ArrayList<>(),
                                null,
                                null,
                                0.0, null, false, null, null, null, -1);
                        // Each promotion entry is used by at most one cart line. The discount
                        // equals the unit price times the discounted quantity, for example 2 free
                        // at 4.00 gives 8.00.
                        UberEatPromotion mUberEatPromotion = getUberPromotion(item_id);
                        System.out.println("+++++++++ mUberEatPromotion : " + mUberEatPromotion);
                        // When two entries were queued for the same id, two cart items with that
                        // id each take their own entry, and a third finds none and gets no
                        // discount.
                        if (mUberEatPromotion != null) {

                            line.setType_discount("somme");
                            line.setDiscount(pInfo.getPriceSell() * mUberEatPromotion.getDiscounted_quantity());
                            line.setLabelDiscount(getPromoLabel(mUberEatPromotion.getPromo_type()));
                            mUberEatPromotion.setUsed(true);
                        }
                        // Every selected item of every modifier group becomes one option on the
                        // line, matched through external_data like the product.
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
                                                // In master mode external_data must be a numeric
                                                // option id; otherwise NumberFormatException leaves
                                                // buildOrder.
                                                optionItem = dlItems.getSuppelementById(Integer.parseInt(ref_synchro_option));
                                            }

                                            if (optionItem != null) {

                                                // The catalogue option price is kept unless the
                                                // payload has base_total_price in cents.
                                                double price = optionItem.getPrice();

                                                if (!objectSelectedItem.isNull("price")) {

                                                    JSONObject price_option = objectSelectedItem.getJSONObject("price");
                                                    if (!price_option.isNull("base_total_price")) {
                                                        JSONObject total_price_option = price_option.getJSONObject("base_total_price");

                                                        if (!total_price_option.isNull("amount")) {
                                                            // For example, 150 cents give an option price of
                                                            // 1.50. It is stored as the option price without
                                                            // being multiplied by the quantity.
                                                            double amount_option = total_price_option.getInt("amount");
                                                            price = amount_option / 100.0;
                                                        }

                                                    }

                                                }

                                                int number_option = 1;
                                                if (!objectSelectedItem.isNull("quantity")) {
                                                    number_option = objectSelectedItem.getInt("quantity");
                                                }

                                                // The option's group supplies the bold, separate,
                                                // printer, shift, screen, colour, printable and
                                                // group-name settings, in place of the option record
                                                // used in the entity path.
                                                SupplementProduct gOption = dlItems.getSupplementByID(optionItem.getId_supplement());

                                                // Options whose group is not found locally are
                                                // dropped.
                                                if (line != null && gOption != null) {

                                                    // Two group flags are copied onto the option record
                                                    // before it is embedded in the order option.
                                                    optionItem.setDisplay_free(gOption.isDisplay_free());
                                                    optionItem.setPrint_black_background(gOption.isPrint_black_background());

                                                    OptionItemOrder option = new OptionItemOrder(-1, -1,
                                                            optionItem.getiD(),
                                                            optionItem.getName(),
                                                            null,
                                                            null,
                                                            number_option,
                                                            gOption.getIsBold(),
                                                            price,
                                                            -1,
                                                            0,
                                                            gOption.isSeparate(),
                                                            false,
                                                            null,
                                                            gOption.getiD(), optionItem.getPath(),
                                                            gOption.getPrinter(),
                                                            gOption.getShift_option(),
                                                            gOption.isDisplay_screen_sorti(),
                                                            ColorUtils.getColor(gOption.getColor()),
                                                            optionItem,
                                                            gOption.isNo_printable(), null,
                                                            null,
                                                            gOption.getName());

                                                    if (line.getListSupplements() == null) {
                                                        line.setListSupplements(new ArrayList<>());
                                                    }

                                                    // The option's product id is kept on the order
                                                    // option as its sub-product id.
                                                    option.setId_sub_product(optionItem.getId_product());
                                                    line.getListSupplements().add(option);

                                                }
                                            }
                                        }

                                    }

                                }

                            }
                        }

                        // The item's special instructions become the note of the line, which was
                        // created without one.
                        if (!item.isNull("special_instructions")) {
                            String special_instructions = item.getString("special_instructions");
                            line.setNote(special_instructions);
                        }

                        if (line != null) {
                            if (pInfo.getSub_products() != null && !pInfo.getSub_products().isEmpty()) {
                                addSubProducts(pInfo, line);
                            }
                            line.setPrice(getLinePrice(line));
                            m_ticketInfo.getLines().add(line);
                        }

                    }

                }

                // The cart-level instructions become the ticket comment.
                if (!cart.isNull("special_instructions")) {
                    String special_instructions = cart.getString("special_instructions");
                    m_ticketInfo.setComment(special_instructions);
                }

            }

            // The fee and tax totals are in cents. They stay 0 when there is no payment charges
            // block.
            m_ticketInfo.setTotal_fee_ubereat(total_fee_amount / 100.0);
            m_ticketInfo.setTax_ubereat(tax_amount / 100.0);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            m_ticketInfo = null;
        }

        return this;
    }

    /**
     * Appends every sub-product of the product as a zero-price entry with quantity 1, after the
     * service has filled in the sub-product list.
     */
    private void addSubProducts(ProductInfoExt product, TicketLineInfo line) {

        // The list is created first, so the adds below never meet null.
        if (line.getListProducts() == null) {
            line.setListProducts(new ArrayList<>());
        }
        // The service fills the sub-product list on product itself. Callers only call this after
        // they see a non-empty list, and the loop reads whatever list the service leaves there.
        mItemService.setSubProducts(product);
        for (ProductInfoExt sub_product : product.getSub_products()) {

            // Each entry has no carte (-1 and null), quantity 1 and price 0.0, but keeps its
            // printer, index, web reference and path.
            line.getListProducts().add(new ProductTicket(-1, null, sub_product.getID(), sub_product.getName(), 1,
                    0.0, sub_product.getPrinterID(), sub_product.getIndex_sub_product(),
                    sub_product.getRef_web(), null, sub_product.getPrinterLabel(), sub_product.getPath())
            );
        }

    }

    /**
     * Builds from a RusHour order JSON. Deliveroo tablet and web share one label, and an unknown
     * platform keeps "RusHour". Any exception is logged and the partly built ticket is returned.
     */
    public TicketInfoBuilder buildOrderRushour() {
        // Source and type start as "RusHour" and are only overwritten for the four known platform
        // values.
        try {
            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("RusHour");
            m_ticketInfo.setOrdered_from("outside");
            m_ticketInfo.setType("RusHour");

            if (!objectOrder.isNull("platform_source")) {
                String platform_source = objectOrder.getString("platform_source");

                switch (platform_source) {

                    case PLATFORM_UBEREATS:
                        m_ticketInfo.setSent_from("Uber Eats");
                        m_ticketInfo.setType("Uber Eats");
                        break;
                    case PLATFORM_JUSTEAT:
                        m_ticketInfo.setSent_from("Just Eat");
                        m_ticketInfo.setType("Just Eat");
                        break;
                    case PLATFORM_DELIVEROO_TABLET:
                        m_ticketInfo.setSent_from("Delivero");
                        m_ticketInfo.setType("Delivero");
                        break;
                    case PLATFORM_DELIVEROO_WEB:
                        m_ticketInfo.setSent_from("Delivero");
                        m_ticketInfo.setType("Delivero");
                        break;
                    default:
                        break;

                }

            }

            // displayId becomes the platform order number, and id further down becomes the online
            // order id.
            if (!objectOrder.isNull("displayId")) {
                m_ticketInfo.setNumero_platform_order(objectOrder.getString("displayId"));
            }

            if (!objectOrder.isNull("orderedAt")) {
                String placed_at = objectOrder.getString("orderedAt");
                // The ISO date-time is parsed without its offset and then assumed to be GMT.
                ZonedDateTime gmtTime = LocalDateTime.parse(placed_at,
                        DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.of("GMT"));

                LocalDateTime localTime = gmtTime.withZoneSameInstant(
                        ZoneId.systemDefault()).toLocalDateTime();
                Date dateOrder = DateUtils.asDate(localTime);
                System.out.println("++++++++++++ dateOrder : " + dateOrder);
                m_ticketInfo.setDate(dateOrder);
            }

            // When present, pickedUpAt becomes the delivery date, converted from GMT like
            // orderedAt.
            if (!objectOrder.isNull("pickedUpAt")) {
                String delivered_at = objectOrder.getString("pickedUpAt");
                if (delivered_at != null) {
                    ZonedDateTime gmtTime = LocalDateTime.parse(delivered_at,
                            DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.of("GMT"));

                    LocalDateTime localTime = gmtTime.withZoneSameInstant(
                            ZoneId.systemDefault()).toLocalDateTime();
                    Date dateDelivery = DateUtils.asDate(localTime);
                    System.out.println("++++++++++++ dateOrder : " + dateDelivery);
                    m_ticketInfo.setDelivered(dateDelivery);
                }

            }

            if (!objectOrder.isNull("id")) {
                m_ticketInfo.setId_online_order(objectOrder.getString("id"));
            }

            if (!objectOrder.isNull("customer")) {
                JSONObject objectCustomer = objectOrder.getJSONObject("customer");
                String phone_customer = objectCustomer.isNull("phone") ? null : objectCustomer.getString("phone");
                String name = objectCustomer.isNull("name") ? null : objectCustomer.getString("name");
                // A customer without a name records nothing. A name without a phone is stored as
                // plain text. A name with a phone is looked up or created, and for a known
                // customer a given address is saved as a new address.
                if ((phone_customer == null && name == null) || name == null || name.isEmpty()) {
                    // no customer name: nothing is recorded
                } else if (phone_customer == null || phone_customer.isEmpty()) {
                    m_ticketInfo.setName_customer(name);
                } else {

                    // The address object is optional. When it is present, its "address" field is
                    // the only part that is read.
                    JSONObject objectAddress = objectCustomer.isNull("address") ? null : objectCustomer.getJSONObject("address");
                    String address = objectAddress != null && !objectAddress.isNull("address") ? objectAddress.getString("address") : null;

                    // The customer is looked up by phone and name together.
                    CustomerInfo mCustomerInfo = mCustomerService.findOneByPhoneName(phone_customer, name);

                    // A new customer given an address is saved together with it through
                    // saveWithAddress. An existing customer given an address has that address
                    // attached and saved through saveAddress on every order that carries one.
                    AddressInfo mAddressInfo = (address != null) ? new AddressInfo(address) : null;
                    if (mCustomerInfo == null) {
                        mCustomerInfo = new CustomerInfo();
                        mCustomerInfo.setName(name);
                        mCustomerInfo.setPhone(phone_customer);
                        if (mAddressInfo != null) {
                            mCustomerService.saveWithAddress(mCustomerInfo, mAddressInfo);
                        } else {
                            mCustomerService.save(mCustomerInfo);
                        }

                    } else if (mAddressInfo != null) {
                        mAddressInfo.setCustomer(mCustomerInfo);
                        mAddressService.saveAddress(mAddressInfo);
                    }
                    mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                    m_ticketInfo.setCustomer(mCustomerInfo);

                }
            }

            if (!objectOrder.isNull("items")) {
                JSONArray items = objectOrder.getJSONArray("items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    ProductInfoExt pInfo = null;

                    String ref_synchro = null;
                    // For example, id "product_42" gives the reference "42", while any id without
                    // that prefix, or no id at all, falls back to the name.
                    if (!item.isNull("id")) {
                        String ref_synchro_value = item.getString("id");
                        // Only ids that start with "product_" are treated as local references.
                        // Anything else falls back to matching on the upper-cased name.
                        if (ref_synchro_value != null && ref_synchro_value.startsWith(PREFIX_PRODUCT)) {
                            ref_synchro = ref_synchro_value.substring(PREFIX_PRODUCT.length());
                        }
                    }

                    if (ref_synchro != null) {
                        if (slave) {
                            pInfo = dlItems.getProductInfo(ref_synchro, false);
                        } else {
                            // In master mode a non-numeric reference throws NumberFormatException.
                            // The catch logs it and ends the build with the items read so far.
                            pInfo = m_DataLogicProduct.getProductInfo(Integer.parseInt(ref_synchro), false);
                        }

                    } else {
                        // name is read with getString, so an item with neither a prefixed id nor a
                        // name throws and ends the build.
                        String name_product = item.getString("name");
                        System.out.println("++++++++++ name_product : " + name_product);
                        if (name_product == null) {
                            continue;
                        }
                        pInfo = dlItems.getProductInfoByName(name_product.toUpperCase(), false);
                        System.out.println("+++++ pInfo : " + pInfo);
                    }

                    int quantity = 1;
                    if (!item.isNull("quantity")) {
                        quantity = item.getInt("quantity");
                    }
                    if (pInfo != null) {
                        TicketLineInfo line = null;

                        if (!item.isNull("price")) {
                            double price = item.getDouble("price");
                            // The price is in cents. For example, 950 becomes 9.50.
                            pInfo.setPriceSell(price / 100.0);
                        }

                        // The tax comes from the local product's tax category.
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        line = new TicketLineInfo(pInfo,
                                quantity, // Cantidad de objetos. 
                                pInfo.getPriceSell(),
                                tax,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                pInfo.isMenu(),
                                tax.getRate(),
                                new ArrayList<>(),
                                null,
                                null,
                                0.0, null, false, null, null, null, -1);
                        if (!item.isNull("modifiers")) {
                            JSONArray selected_modifier_groups_array = item.getJSONArray("modifiers");
                            for (int j = 0; j < selected_modifier_groups_array.length(); j++) {
                                JSONObject objectModifierGroup = selected_modifier_groups_array.getJSONObject(j);
                                String ref_synchro_option = null;
                                SupplementItemInfo optionItem = null;
                                // Modifiers follow the same rule as items: ids with the "option_"
                                // prefix are local references, and other modifiers are matched by
                                // their name as given, without upper-casing.
                                if (!objectModifierGroup.isNull("id")) {
                                    String ref_synchro_option_value = objectModifierGroup.getString("id");
                                    if (ref_synchro_option_value != null && ref_synchro_option_value.startsWith(PREFIX_OPTION)) {
                                        ref_synchro_option = ref_synchro_option_value.substring(PREFIX_OPTION.length());
                                    }
                                }

                                if (ref_synchro_option != null) {
                                    if (slave) {
                                        optionItem = dlItems.getSuppelementByRefSynchro(ref_synchro_option);
                                    } else {
                                        optionItem = dlItems.getSuppelementById(Integer.parseInt(ref_synchro_option));
                                    }
                                } else if (!objectModifierGroup.isNull("name")) {
                                    String name_option = objectModifierGroup.getString("name");
                                    System.out.println("++++++ name_option : " + name_option);
                                    optionItem = dlItems.getSuppelementByName(name_option);

                                }

                                if (optionItem != null) {

                                    // The modifier price is required and in cents. A missing
                                    // "price" throws and aborts the rest of the order.
                                    double price = objectModifierGroup.getDouble("price");
                                    price = price / 100.0;

                                    int number_option = 1;
                                    if (!objectModifierGroup.isNull("quantity")) {
                                        number_option = objectModifierGroup.getInt("quantity");
                                    }

                                    // Options whose group is not found locally are dropped. Only
                                    // display_free is copied from the group here, while buildOrder
                                    // also copies the black-background flag.
                                    SupplementProduct gOption = dlItems.getSupplementByID(optionItem.getId_supplement());

                                    if (line != null && gOption != null) {

                                        optionItem.setDisplay_free(gOption.isDisplay_free());

                                        OptionItemOrder option = new OptionItemOrder(-1, -1,
                                                optionItem.getiD(),
                                                optionItem.getName(),
                                                null,
                                                null,
                                                number_option,
                                                gOption.getIsBold(),
                                                price,
                                                -1,
                                                0,
                                                gOption.isSeparate(),
                                                false,
                                                null,
                                                gOption.getiD(), optionItem.getPath(),
                                                gOption.getPrinter(),
                                                gOption.getShift_option(),
                                                gOption.isDisplay_screen_sorti(),
                                                ColorUtils.getColor(gOption.getColor()),
                                                optionItem,
                                                gOption.isNo_printable(), null,
                                                null,
                                                gOption.getName());

                                        if (line.getListSupplements() == null) {
                                            line.setListSupplements(new ArrayList<>());
                                        }

                                        option.setId_sub_product(optionItem.getId_product());
                                        line.getListSupplements().add(option);

                                    }

                                }

                            }

                        }

                        if (line != null) {

                            if (pInfo.getSub_products() != null && !pInfo.getSub_products().isEmpty()) {
                                addSubProducts(pInfo, line);
                            }
                            // The line price is the payload unit price plus the modifier prices,
                            // both after the cents conversion, with catalogue sub-products adding
                            // 0.
                            line.setPrice(getLinePrice(line));
                            m_ticketInfo.getLines().add(line);

                        }

                    }
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this;
    }

    /**
     * Builds from an Otter order JSON. The source is kept as given, except "ubereats-api", which
     * is mapped to the Uber Eats type. Prices are used as given, without conversion from cents.
     */
    public TicketInfoBuilder buildOtterOrder() {
        // Otter orders have no fixed source or type. Both come from externalIdentifiers.source and
        // remain unset when it is missing.
        try {

            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setOrdered_from("outside");

            if (!objectOrder.isNull("externalIdentifiers")) {

                JSONObject externalIdentifierObject = objectOrder.getJSONObject("externalIdentifiers");

                if (!externalIdentifierObject.isNull("friendlyId")) {
                    m_ticketInfo.setNumero_platform_order(externalIdentifierObject.getString("friendlyId"));
                }
                if (!externalIdentifierObject.isNull("id")) {
                    m_ticketInfo.setId_online_order(externalIdentifierObject.getString("id"));
                }

                if (!externalIdentifierObject.isNull("source")) {
                    String source = externalIdentifierObject.getString("source");
                    m_ticketInfo.setSent_from(source);

                    // The comparison ignores case, so "UberEats-API" is also mapped. Any other
                    // source is used unchanged as the type text.
                    if (source != null && source.equalsIgnoreCase("ubereats-api")) {
                        m_ticketInfo.setType("Uber Eats");
                    } else {
                        m_ticketInfo.setType(source);
                    }

                }

            }

            // Otter timestamps go through the same GMT-to-host-zone conversion as the RusHour
            // ones.
            if (!objectOrder.isNull("orderedAt")) {
                String placed_at = objectOrder.getString("orderedAt");
                ZonedDateTime gmtTime = LocalDateTime.parse(placed_at,
                        DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.of("GMT"));

                LocalDateTime localTime = gmtTime.withZoneSameInstant(
                        ZoneId.systemDefault()).toLocalDateTime();
                Date dateOrder = DateUtils.asDate(localTime);
                m_ticketInfo.setDate(dateOrder);
            }

            // For example, with both pickupTime and deliveryTime the delivery date is the pickup
            // time, and with only deliveryTime it is the delivery time.
            if (!objectOrder.isNull("fulfillmentInfo")) {

                JSONObject fulfillmentInfoObject = objectOrder.getJSONObject("fulfillmentInfo");

                if (!fulfillmentInfoObject.isNull("pickupTime")) {
                    String pickup_at = fulfillmentInfoObject.getString("pickupTime");
                    ZonedDateTime gmtTime = LocalDateTime.parse(pickup_at,
                            DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.of("GMT"));

                    LocalDateTime localTime = gmtTime.withZoneSameInstant(
                            ZoneId.systemDefault()).toLocalDateTime();
                    Date datePickup = DateUtils.asDate(localTime);
                    m_ticketInfo.setDelivered(datePickup);
                }

                // The delivery time is only used when there is no pickup time.
                if (m_ticketInfo.getDelivered() == null && !fulfillmentInfoObject.isNull("deliveryTime")) {
                    String delivered_at = fulfillmentInfoObject.getString("deliveryTime");
                    ZonedDateTime gmtTime = LocalDateTime.parse(delivered_at,
                            DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.of("GMT"));

                    LocalDateTime localTime = gmtTime.withZoneSameInstant(
                            ZoneId.systemDefault()).toLocalDateTime();
                    Date dateDelivery = DateUtils.asDate(localTime);
                    m_ticketInfo.setDelivered(dateDelivery);
                }
            }
            if (!objectOrder.isNull("customer")) {
                JSONObject customerObject = objectOrder.getJSONObject("customer");
                String phone_customer = customerObject.isNull("phone") ? null : customerObject.getString("phone");
                String name_customer = customerObject.isNull("name") ? null : customerObject.getString("name");
                // The customer rule is the same as in RusHour, but no address is read, so a known
                // customer is attached without saving anything.
                if ((phone_customer == null && name_customer == null) || name_customer == null || name_customer.isEmpty()) {
                    // no customer name: nothing is recorded
                } else if (phone_customer == null || phone_customer.isEmpty()) {
                    m_ticketInfo.setName_customer(name_customer);
                } else {
                    CustomerInfo mCustomerInfo = mCustomerService.findOneByPhoneName(phone_customer, name_customer);
                    if (mCustomerInfo == null) {
                        mCustomerInfo = new CustomerInfo();
                        mCustomerInfo.setName(name_customer);
                        mCustomerInfo.setPhone(phone_customer);
                        mCustomerService.save(mCustomerInfo);
                    }
                    mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                    m_ticketInfo.setCustomer(mCustomerInfo);
                }
            }

            if (!objectOrder.isNull("items")) {

                JSONArray items = objectOrder.getJSONArray("items");
                System.out.println("+++++++++ items : " + items);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Items without an id are skipped, because here there is no fallback to the
                    // name.
                    if (item.isNull("id")) {
                        continue;
                    }
                    String ref_synchro_value = item.getString("id");
                    // Drops a fixed 8-character prefix from the item id. Ids shorter than that
                    // throw and abort the whole order.
                    String ref_synchro = ref_synchro_value.substring(8);

                    int quantity = 1;
                    if (!item.isNull("quantity")) {
                        quantity = item.getInt("quantity");
                    }

                    ProductInfoExt pInfo = null;
                    // The stripped id is looked up as a ref-synchro on a slave till and parsed as
                    // a local id otherwise.
                    if (slave) {
                        pInfo = dlItems.getProductInfo(ref_synchro, false);
                    } else {
                        pInfo = m_DataLogicProduct.getProductInfo(Integer.parseInt(ref_synchro), false);
                    }

                    if (pInfo != null) {
                        TicketLineInfo line = null;
                        // The payload price is used directly as the unit price; for example, 9.5
                        // stays 9.50.
                        if (!item.isNull("price")) {
                            double price = item.getDouble("price");
                            pInfo.setPriceSell(price);
                        }

                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        line = new TicketLineInfo(pInfo,
                                quantity, // Cantidad de objetos. 
                                pInfo.getPriceSell(),
                                tax,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                pInfo.isMenu(),
                                tax.getRate(),
                                new ArrayList<>(),
                                null,
                                null,
                                0.0, null, false, null, null, null, -1);
                        if (!item.isNull("modifiers")) {
                            JSONArray selected_modifier_array = item.getJSONArray("modifiers");
                            for (int j = 0; j < selected_modifier_array.length(); j++) {
                                JSONObject objectModifier = selected_modifier_array.getJSONObject(j);
                                if (objectModifier.isNull("id")) {
                                    continue;
                                }
                                String ref_synchro_option_value = objectModifier.getString("id");
                                // Drops a fixed 7-character prefix from the modifier id before the
                                // lookup.
                                String ref_synchro_option = ref_synchro_option_value.substring(7);
                                SupplementItemInfo optionItem = null;
                                if (slave) {
                                    optionItem = dlItems.getSuppelementByRefSynchro(ref_synchro_option);
                                } else {
                                    optionItem = dlItems.getSuppelementById(Integer.parseInt(ref_synchro_option));
                                }

                                if (optionItem != null) {

                                    // The catalogue option price is kept unless the modifier has
                                    // its own price, which is then also taken as given.
                                    double price = optionItem.getPrice();
                                    if (!objectModifier.isNull("price")) {
                                        price = objectModifier.getDouble("price");
                                    }

                                    int number_option = 1;
                                    if (!objectModifier.isNull("quantity")) {
                                        number_option = objectModifier.getInt("quantity");
                                    }

                                    // As in the other platform builders, an option without a local
                                    // group is dropped.
                                    SupplementProduct gOption = dlItems.getSupplementByID(optionItem.getId_supplement());

                                    if (line != null && gOption != null) {

                                        optionItem.setDisplay_free(gOption.isDisplay_free());

                                        OptionItemOrder option = new OptionItemOrder(-1, -1,
                                                optionItem.getiD(),
                                                optionItem.getName(),
                                                null,
                                                null,
                                                number_option,
                                                gOption.getIsBold(),
                                                price,
                                                -1,
                                                0,
                                                gOption.isSeparate(),
                                                false,
                                                null,
                                                gOption.getiD(), optionItem.getPath(),
                                                gOption.getPrinter(),
                                                gOption.getShift_option(),
                                                gOption.isDisplay_screen_sorti(),
                                                ColorUtils.getColor(gOption.getColor()),
                                                optionItem,
                                                gOption.isNo_printable(), null,
                                                null,
                                                gOption.getName());

                                        if (line.getListSupplements() == null) {
                                            line.setListSupplements(new ArrayList<>());
                                        }

                                        option.setId_sub_product(optionItem.getId_product());
                                        line.getListSupplements().add(option);

                                    }

                                }

                            }

                        }

                        if (line != null) {
                            if (pInfo.getSub_products() != null && !pInfo.getSub_products().isEmpty()) {
                                addSubProducts(pInfo, line);
                            }
                            line.setPrice(getLinePrice(line));
                            m_ticketInfo.getLines().add(line);
                        }

                    }
                }
            }

            // deliveryFee adds a fee line with the fixed 0.2 rate tax; zero or a negative value
            // adds none.
            if (!objectOrder.isNull("deliveryFee")) {
                double deliveryFee = objectOrder.getDouble("deliveryFee");
                if (deliveryFee > 0) {
                    TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                    TicketLineInfo line = new TicketLineInfo("Frais de livraison",
                            1, deliveryFee,
                            taxe,
                            taxe.getRate(), true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                            -1);
                    m_ticketInfo.getLines().add(line);
                }

            }

            // A positive discount is stored as an order-level amount; zero or a negative value is
            // ignored.
            if (!objectOrder.isNull("discount")) {
                double discount = objectOrder.getDouble("discount");
                if (discount > 0) {
                    m_ticketInfo.setDiscount(discount);
                    m_ticketInfo.setTypeDiscount("somme");

                }

            }

            // customerNote becomes the ticket comment.
            if (!objectOrder.isNull("customerNote")) {
                String note = objectOrder.getString("customerNote");
                m_ticketInfo.setComment(note);

            }

        } catch (Exception ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this;

    }

    /**
     * Builds from a Deliveroo order JSON. Items are not matched to the catalogue; they become
     * platform lines with id -1 and no tax. Any exception is logged and the partly built ticket is
     * returned.
     */
    public TicketInfoBuilder buildOrderDeliveroo() {
        // Deliveroo orders are flagged as platform orders with the type "Commande en ligne", and
        // amounts in the payload are read from "fractional" fields in cents.
        try {

            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("Deliveroo");
            m_ticketInfo.setOrdered_from("outside");
            m_ticketInfo.setType("Commande en ligne");

            m_ticketInfo.setPlatform_order(true);

            // order_number is a default that display_id later replaces. Without either, the number
            // is an empty string.
            if (!objectOrder.isNull("order_number")) {
                m_ticketInfo.setNumero_platform_order(objectOrder.getString("order_number"));
            } else {
                m_ticketInfo.setNumero_platform_order("");
            }

            // dateOrder and dateDeliveryOrder stay null when their fields are missing or empty.
            // The ticket dates are then left as TicketInfo creates them.
            Date dateOrder = null;

            if (!objectOrder.isNull("start_preparing_at")) {
                String start_preparing_at = objectOrder.getString("start_preparing_at");
                if (start_preparing_at != null && !start_preparing_at.isEmpty()) {
                    // Unlike the other platforms, these timestamps are treated as already local,
                    // so the zone shift does not change them.
                    ZonedDateTime gmtTime = LocalDateTime.parse(start_preparing_at,
                            DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.systemDefault());

                    LocalDateTime localTime = gmtTime.withZoneSameInstant(
                            ZoneId.systemDefault()).toLocalDateTime();
                    dateOrder = DateUtils.asDate(localTime);
                }

            }

            Date dateDeliveryOrder = null;

            if (!objectOrder.isNull("prepare_for")) {
                String prepared_for = objectOrder.getString("prepare_for");
                if (prepared_for != null && !prepared_for.isEmpty()) {
                    ZonedDateTime gmtTime = LocalDateTime.parse(prepared_for,
                            DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.systemDefault());

                    LocalDateTime localTime = gmtTime.withZoneSameInstant(
                            ZoneId.systemDefault()).toLocalDateTime();
                    dateDeliveryOrder = DateUtils.asDate(localTime);
                }
            }

            // pickup_at is only the fallback when prepare_for is absent or empty.
            if (dateDeliveryOrder == null) {
                if (!objectOrder.isNull("pickup_at")) {
                    String pickup_at = objectOrder.getString("pickup_at");
                    if (pickup_at != null && !pickup_at.isEmpty()) {

                        ZonedDateTime gmtTime = LocalDateTime.parse(pickup_at,
                                DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.systemDefault());

                        LocalDateTime localTime = gmtTime.withZoneSameInstant(
                                ZoneId.systemDefault()).toLocalDateTime();
                        dateDeliveryOrder = DateUtils.asDate(localTime);
                    }
                }

            }

            // The order date prefers start_preparing_at and falls back to the delivery date.
            if (dateOrder != null) {
                m_ticketInfo.setDate(dateOrder);
            } else if (dateDeliveryOrder != null) {
                m_ticketInfo.setDate(dateDeliveryOrder);
            }

            if (dateDeliveryOrder != null) {
                m_ticketInfo.setDelivered(dateDeliveryOrder);
            }

            // display_id overrides the order_number set above and also becomes the online id.
            if (!objectOrder.isNull("display_id")) {
                // display_id is read with getInt, so a non-numeric value throws and ends the
                // build, leaving the ticket with the fields set so far.
                m_ticketInfo.setId_online_order(String.valueOf(objectOrder.getInt("display_id")));
                m_ticketInfo.setNumero_platform_order(String.valueOf(objectOrder.getInt("display_id")));
            }

            if (!objectOrder.isNull("total_price")) {

                JSONObject totalObject = objectOrder.getJSONObject("total_price");
                if (!totalObject.isNull("fractional")) {
                    double total = totalObject.getDouble("fractional");
                    // For example, 2350 fractional units give a total of 23.50, passed through
                    // NumericUtils.round.
                    m_ticketInfo.setTotal(NumericUtils.round(total / 100.0));
                }

            }

            if (!objectOrder.isNull("order_notes")) {
                m_ticketInfo.setComment(objectOrder.getString("order_notes"));
            }

            if (!objectOrder.isNull("delivery")) {
                JSONObject deliveryObject = objectOrder.getJSONObject("delivery");

                if (!deliveryObject.isNull("delivery_fee")) {

                    JSONObject deliveryFeeObject = deliveryObject.getJSONObject("delivery_fee");
                    if (!deliveryFeeObject.isNull("fractional")) {
                        double deliveryFee = deliveryFeeObject.getDouble("fractional");
                        if (deliveryFee > 0) {

                            // The delivery line has a null tax and a rate of 0.0, unlike the fixed
                            // 0.2 rate used for the other platforms; for example, 299 gives 2.99.
                            TicketLineInfo line = new TicketLineInfo("Frais de livraison",
                                    1, deliveryFee / 100.0,
                                    null,
                                    0.0, true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                                    -1);
                            m_ticketInfo.getLines().add(line);

                        }

                    }
                }
                // Contact fields default to empty strings, so the presence test below checks their
                // content, not null.
                String phone_customer = deliveryObject.isNull("contact_number") ? "" : deliveryObject.getString("contact_number");
                String name_customer = deliveryObject.isNull("customer_name") ? "" : deliveryObject.getString("customer_name");
                String address = deliveryObject.isNull("line1") ? "" : deliveryObject.getString("line1");
                String city = deliveryObject.isNull("city") ? "" : deliveryObject.getString("city");
                String zip_code = deliveryObject.isNull("postalCode") ? "" : deliveryObject.getString("postalCode");

                double latitude = 0;
                double longitude = 0;
                // Missing coordinates stay 0 and are stored on the address as 0.
                if (!deliveryObject.isNull("location")) {
                    JSONObject locationObject = deliveryObject.getJSONObject("location");
                    latitude = locationObject.isNull("latitude") ? 0 : locationObject.getDouble("latitude");
                    longitude = locationObject.isNull("longitude") ? 0 : locationObject.getDouble("longitude");
                }

                // Either a phone or a name is enough to look up the customer or create one. The
                // address is always built, and for a known customer it is saved as a new address
                // each time.
                if ((phone_customer != null && !phone_customer.isEmpty()) || (name_customer != null && !name_customer.isEmpty())) {
                    CustomerInfo mCustomerInfo = mCustomerService.findOneByPhoneName(phone_customer, name_customer);
                    // Only street, postcode and city are filled. The other address fields are
                    // empty strings, and the address is flagged as not synchronised.
                    AddressInfo mAddressInfo = new AddressInfo(address, zip_code, city, "", "", "", "", "", "");
                    mAddressInfo.setLat(latitude);
                    mAddressInfo.setLon(longitude);
                    mAddressInfo.setIsSynchro(false);
                    if (mCustomerInfo == null) {
                        mCustomerInfo = new CustomerInfo();
                        mCustomerInfo.setName(name_customer);
                        mCustomerInfo.setPhone(phone_customer);
                        if (mAddressInfo != null) {
                            mCustomerService.saveWithAddress(mCustomerInfo, mAddressInfo);
                        } else {
                            mCustomerService.save(mCustomerInfo);
                        }
                    } else if (mAddressInfo != null) {
                        mAddressInfo.setCustomer(mCustomerInfo);
                        mAddressService.saveAddress(mAddressInfo);
                    }
                    mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                    m_ticketInfo.setCustomer(mCustomerInfo);
                    m_ticketInfo.setAddressInfo(mAddressInfo);
                    if (mAddressInfo != null) {
                        // The ticket also records the address object's id.
                        m_ticketInfo.setAddress(mAddressInfo.getId());
                    }

                }

            }

            if (!objectOrder.isNull("promotions")) {

                JSONArray promotions = objectOrder.getJSONArray("promotions");

                for (int i = 0; i < promotions.length(); i++) {

                    JSONObject promotion = promotions.getJSONObject(i);

                    if (promotion.isNull("type")) {
                        continue;
                    }

                    String type_promotion = promotion.getString("type");

                    // Only basket percentage promotions are applied. With several of them, the
                    // last value wins.
                    if (type_promotion == null || type_promotion.isEmpty() || !type_promotion.equals(PERCENTAGE_OFF_ON_BASKET)) {
                        continue;
                    }

                    m_ticketInfo.setTypeDiscount("pourcentage");

                    if (!promotion.isNull("value")) {
                        String value_discount = promotion.getString("value");
                        // For example, value "10" gives a discount of 10 with the percentage type,
                        // and an empty value gives 0. A non-numeric value throws
                        // NumberFormatException and ends the build.
                        double discount = (value_discount != null && !value_discount.isEmpty()) ? Double.parseDouble(value_discount.trim()) : 0;
                        m_ticketInfo.setDiscount(discount);
                    }

                }

            }

            if (!objectOrder.isNull("items")) {
                JSONArray items = objectOrder.getJSONArray("items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);

                    // Deliveroo items are not looked up. Each one becomes a new product with id -1
                    // and the payload name, which the item must carry, or getString throws.
                    ProductInfoExt pInfo = new ProductInfoExt();

                    String name_product = item.getString("name");

                    pInfo.setName(name_product);
                    pInfo.setID(-1);
                    int quantity = 1;
                    if (!item.isNull("quantity")) {
                        quantity = item.getInt("quantity");
                    }
                    if (pInfo != null) {
                        TicketLineInfo line = null;

                        // Without unit_price, the product keeps whatever sell price a new
                        // ProductInfoExt starts with.
                        if (!item.isNull("unit_price")) {

                            JSONObject priceObject = item.getJSONObject("unit_price");

                            if (!priceObject.isNull("fractional")) {
                                double price = priceObject.getDouble("fractional");
                                pInfo.setPriceSell(price / 100.0);
                            }
                        }

                        // A null tax and a rate of 0.0 are passed, since the product has no
                        // catalogue tax category.
                        line = new TicketLineInfo(pInfo,
                                quantity, // Cantidad de objetos. 
                                pInfo.getPriceSell(),
                                null,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                pInfo.isMenu(),
                                0.0,
                                new ArrayList<>(),
                                null,
                                null,
                                0.0, null, false, null, null, null, -1);

                        // Flags the line as a platform product, because it has no local id.
                        line.setProduct_platform(true);

                        if (!item.isNull("discount_amount")) {
                            JSONObject discountObject = item.getJSONObject("discount_amount");
                            if (!discountObject.isNull("fractional")) {
                                double discount_item = discountObject.getDouble("fractional");
                                // The per-item discount is in cents and stored as an amount. For
                                // example, 200 becomes 2.00.
                                line.setDiscount(discount_item / 100.0);
                                line.setType_discount("somme");
                            }
                        }

                        if (!item.isNull("modifiers")) {
                            JSONArray selected_modifier_groups_array = item.getJSONArray("modifiers");
                            for (int j = 0; j < selected_modifier_groups_array.length(); j++) {
                                JSONObject objectModifierGroup = selected_modifier_groups_array.getJSONObject(j);
                                // Each modifier becomes a new option record that holds only its
                                // name; no catalogue lookup takes place.
                                SupplementItemInfo optionItem = new SupplementItemInfo();
                                if (!objectModifierGroup.isNull("name")) {
                                    String name_option = objectModifierGroup.getString("name");
                                    optionItem.setName(name_option);
                                }

                                if (optionItem != null) {
                                    // For example, a total_unit_price of 120 gives 1.20, and a
                                    // missing price gives 0.
                                    double price = 0;
                                    if (!objectModifierGroup.isNull("total_unit_price")) {

                                        JSONObject priceOptionObject = objectModifierGroup.getJSONObject("total_unit_price");
                                        if (!priceOptionObject.isNull("fractional")) {
                                            double priceOption = priceOptionObject.getDouble("fractional");
                                            price = priceOption / 100.0;
                                        }

                                    }

                                    int number_option = 1;
                                    if (!objectModifierGroup.isNull("quantity")) {
                                        number_option = objectModifierGroup.getInt("quantity");
                                    }

                                    if (line != null) {

                                        // Every Deliveroo option is marked display_free. The order
                                        // option gets fixed defaults: not bold, not separate, zero
                                        // for the group, printer and shift, no colour, and
                                        // printable.
                                        optionItem.setDisplay_free(true);

                                        OptionItemOrder option = new OptionItemOrder(-1, -1,
                                                optionItem.getiD(),
                                                optionItem.getName(),
                                                null,
                                                null,
                                                number_option,
                                                false,
                                                price,
                                                -1,
                                                0,
                                                false,
                                                false,
                                                null,
                                                0,
                                                optionItem.getPath(),
                                                0,
                                                0,
                                                false,
                                                null,
                                                optionItem,
                                                false, null,
                                                null,
                                                null);

                                        if (line.getListSupplements() == null) {
                                            line.setListSupplements(new ArrayList<>());
                                        }

                                        option.setId_sub_product(optionItem.getId_product());
                                        line.getListSupplements().add(option);

                                    }

                                }

                            }

                        }

                        if (line != null) {

                            // The line price is the unit price plus the modifier prices. The
                            // per-item discount is stored separately and is not subtracted here.
                            line.setPrice(getLinePrice(line));
                            m_ticketInfo.getLines().add(line);

                        }

                    }

                }

            }

        } catch (Exception ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this;

    }

    /**
     * Returns the first unused promotion for the item id, ignoring case, or null when there is
     * none.
     */
    private UberEatPromotion getUberPromotion(String item_id) {

        System.out.println("++++++++ uber_promotions : " + uber_promotions);
        System.out.println("++++++++ item_id : " + item_id);
        for (UberEatPromotion uber_promotion : uber_promotions) {
            System.out.println("++++++ uber_promotion : " + uber_promotion);
            // Both the used flag and a null item id rule an entry out. For example, two BOGO
            // entries for one item serve the first two matching cart lines in queue order.
            if (!uber_promotion.isUsed() && uber_promotion.getItem_id() != null && uber_promotion.getItem_id().equalsIgnoreCase(item_id)) {
                return uber_promotion;
            }

        }
        return null;
    }

    /**
     * Falls back to the raw promo type when no French label is mapped for it.
     */
    private String getPromoLabel(String promo_type) {
        // For example, "BOGO" gives its French label, while "bogo" or an unmapped type such as
        // "FREEDELIVERY" comes back unchanged.
        if (map_type_promo.get(promo_type) != null) {
            return map_type_promo.get(promo_type);
        } else {
            return promo_type;
        }

    }

}
