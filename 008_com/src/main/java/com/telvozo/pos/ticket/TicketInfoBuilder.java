/*
 * Turns incoming orders into a TicketInfo made of TicketLineInfo entries. Each order can arrive in
 * one of four forms: a list of tagged text records, a stored Tickets entity, a web-order JSON
 * object, or a delivery-platform JSON object. Every path resolves product, option and carte
 * references to local ids, either directly or through DataLogicSynchronisation when the register
 * runs as a slave. It then loads catalogue data and tax and attaches ingredients, options and
 * sub-products to each line before pricing it with getLinePrice. build(List), build() and
 * buildOrder fill the shared m_ticketInfo, which is read back with toTicketInfo(). The web-JSON
 * build and toTickets return fresh TicketInfo objects instead. order() must precede build(), and
 * objectOrder() must precede buildOrder().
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Obtain instances through create(); the constructor is private. Each instance holds one
 * TicketInfo under construction, so a builder should not be shared between unrelated orders that
 * use the field-based build methods.
 */
public class TicketInfoBuilder {

    /**
     * Ticket filled by build(List), build() and build(boolean), and replaced by a new instance in
     * buildOrder(); toTicketInfo() returns it as-is. The web-JSON build works on its own local
     * variable of the same name and leaves this field untouched.
     */
    private TicketInfo m_ticketInfo;
    /**
     * Catalogue access taken from AppLocal.dlProduct at construction; used for product, carte,
     * plat and supplement lookups across every build path.
     */
    private DataLogicProduct m_DataLogicProduct;
    /**
     * Translates external reference strings into local ids; it is only consulted when slave is
     * true.
     */
    private DataLogicSynchronisation dlSync;
    /**
     * Tax lookups by category id and by rate; falls back to AppLocal.dlSales when create()
     * receives null.
     */
    private DataLogicSales dlSales;
    /**
     * True only when AppLocal.modelCaisse equals "Esclave". In that mode every incoming product,
     * option and carte reference goes through dlSync instead of being parsed as a local integer
     * id.
     */
    private boolean slave;
    /**
     * Maps the numeric size code of a text "L" record (field 4) to the size key passed to
     * setPriceOrder. Code 0 maps to null, and codes outside 0..6 also yield null because
     * HashMap.get returns null for missing keys.
     */
    private HashMap<Integer, String> sizes_product = new HashMap();
    /**
     * Same codes as sizes_product but mapped to the display labels from AppLocal; the label
     * becomes the line's size label while the key from sizes_product drives pricing.
     */
    private HashMap<Integer, String> label_sizes_product = new HashMap();
    private CustomerService mCustomerService;
    private AddressService mAddressService;
    private LoyaltyCardService mLoyaltyCardService;
    private DataLogicItems dlItems;
    /**
     * Read from BasicStorage when the instance is created; the constructor immediately calls
     * getBean on it, so the application root must already be stored under this key before create()
     * is called.
     */
    private AppView m_appView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
    /**
     * Stored entity consumed by build() and build(boolean); it stays null until order(...) is
     * called, and those two methods dereference it at once.
     */
    private Tickets order;
    /**
     * Delivery-platform order JSON consumed by buildOrder(); set through objectOrder(...) first.
     */
    private JSONObject objectOrder;
    /**
     * Service used by addSubProducts to populate a product's sub-product list before it is
     * iterated.
     */
    private ItemService mItemService;
    
    /**
     * Wires the data-access objects, decides slave mode once, and fills the two size maps. Slave
     * mode and sizes are therefore fixed for the life of the builder. A null dlSales argument is
     * replaced by the application-wide instance so tax lookups always have a target.
     */
    private TicketInfoBuilder(DataLogicSales dlSales) {
        this.dlSales =  dlSales;
        this.m_DataLogicProduct = AppLocal.dlProduct;
        if (dlSales == null){
            this.dlSales =  AppLocal.dlSales;
        }
        // Both beans are fetched by class name from the application view; every later lookup
        // through dlSync or dlItems depends on these succeeding here.
        this.dlSync = (DataLogicSynchronisation) m_appView.getBean("com.telvozo.dao.DataLogicSynchronisation");
        this.dlItems = (DataLogicItems) m_appView.getBean("com.telvozo.dao.DataLogicItems");
        m_ticketInfo = new TicketInfo();
        // The null check comes first so an unset model does not throw; any value other than
        // "Esclave" means the register resolves ids locally.
        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        //Construction de la map
        sizes_product.put(0, null);
        // Codes 1 to 6 are the values a text "L" record carries in field 4. For example, "L 12 1 0
        // 2 0" selects code 2, giving the key "senior" for pricing.
        sizes_product.put(1, "junior");
        sizes_product.put(2, "senior");
        sizes_product.put(3, "mega");
        sizes_product.put(4, "size1");
        sizes_product.put(5, "size2");
        sizes_product.put(6, "size3");
        //Construction de la map
        label_sizes_product.put(0, null);
        // Labels are indexed with the same codes as sizes_product so both maps can be read with
        // one parsed field.
        label_sizes_product.put(1, AppLocal.PRODUCT_SIZE_JUNIOR);
        label_sizes_product.put(2, AppLocal.PRODUCT_SIZE_SENIOR);
        label_sizes_product.put(3, AppLocal.PRODUCT_SIZE_MEGA);
        label_sizes_product.put(4, AppLocal.PRODUCT_SIZE1);
        label_sizes_product.put(5, AppLocal.PRODUCT_SIZE2);
        label_sizes_product.put(6, AppLocal.PRODUCT_SIZE3);
        // Service singletons used for customer lookup and creation, delivery addresses, and
        // loyalty cards during the Tickets and JSON builds.
        this.mCustomerService = CustomerService.getInstance();
        this.mAddressService = AddressService.getInstance();
        this.mLoyaltyCardService = LoyaltyCardService.getInstance();
        this.mItemService = ItemService.getInstance();
    }
    
    /**
     * Entry point for callers; pass null to use AppLocal.dlSales for tax lookups.
     */
    public static TicketInfoBuilder create(DataLogicSales dlSales){
       return new TicketInfoBuilder(dlSales);
    }
    
    /**
     * Computes a line's total unit price as its base price plus every supplement price plus every
     * sub-product price, with no multiplication by quantity. Supplement prices are already
     * multiplied by chargeable count when built. Example: base 8.50, one option priced 1.00 and a
     * carte item priced 0 gives 9.50. Both lists are iterated directly, so neither may be null
     * when this is called.
     */
    private double getLinePrice(TicketLineInfo line){
        double price = line.getPrice();
        // Option prices here are the totals stored at construction, for example (ordered - free) *
        // unit in the text and Tickets paths, so they are simply added.
        for (OptionItemOrder optionItemOrder : line.getListSupplements()) {
            price += optionItemOrder.getPrice();
        }
        // Products taken from outside a carte in the Tickets path have their sell price forced to
        // 0, so they add nothing here.
        for (ProductTicket item : line.getListProducts()) {
            price += item.getPriceProduct();
        }
        return price;
    }
    
    /**
     * Parses tagged text records in sequence. "S", "N" and "T" set ticket header fields, and "L"
     * opens a new line. "I", "O" and "P" attach an ingredient, option or product to the most
     * recent "L" line. Fields are separated by single spaces. A line is added to the ticket only
     * when the next "L" arrives or the input ends. The "S", "N" and "T" branches have no try
     * block, so a missing field or bad number there propagates out of build.
     */
    public TicketInfoBuilder build(List<String> inputs) {
        // Holds the line currently accepting attachments; null before the first "L", and again
        // after an "L" whose product was not found, so attachments in that window are dropped.
        TicketLineInfo last_line = null;
        for (String next : inputs) {
            String[] substract = new String[0];
            if (next.startsWith("S")) {
                //Si c'est une commande externe on cherche qu'elle est l'orign de la commande
                substract = next.split(" ");
                // Only field 1 equal to "1" marks the source as "borne"; any other value, such as
                // "S 0", gives "caisse".
                String source_borne = substract[1].equals("1") ? "borne" : "caisse";
                m_ticketInfo.setSent_from(source_borne);
            }

            if (next.startsWith("N")) {
                substract = next.split(" ");
                // "N 42 B17" sets the order number 42 and the kiosk number "B17"; both fields are
                // trimmed so trailing whitespace does not break parsing.
                m_ticketInfo.setNumero_order(new Integer(substract[1].trim()));
                m_ticketInfo.setNum_order_borne(substract[2].trim());
            }
            if (next.startsWith("T")) {
                substract = next.split(" ");
                //1 pour sur place et 2 pour a emporter
                if (substract[1].equals("2")) {
                    m_ticketInfo.setType("A Emporter");
                } else {
                    m_ticketInfo.setType("Sur Place");
                }
            }
            if (next.startsWith("L")) {
                try {
                    // Flushes the previous line before starting a new one, pricing it with
                    // everything attached since its "L" record.
                    if (last_line != null) {
                        last_line.setPrice(getLinePrice(last_line));
                        m_ticketInfo.getLines().add(last_line);
                        last_line = null;
                    }
                    substract = next.split(" ");
                    int id_product;
                    // In slave mode field 1 is an external reference resolved by dlSync; otherwise
                    // it must be a local integer id.
                    if (slave) {
                        id_product = dlSync.getProductID(substract[1]);
                    } else {           
                        id_product = Integer.parseInt(substract[1]);
                    }
                    Double.parseDouble(substract[3]);
                    ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, false);
                    // Field 5 equal to 0 leaves time_served null; any other integer marks the line
                    // as "later".
                    String time_served = Integer.parseInt(substract[5]) == 0 ? null : "later";
                    String size_product = sizes_product.get(Integer.parseInt(substract[4]));
                    String label_size_product = label_sizes_product.get(Integer.parseInt(substract[4]));
                    // Field 6 is optional; records with fewer than seven fields are never promo,
                    // and only the value 1 sets the flag.
                    boolean promo_basket = substract.length >= 7 ? Integer.parseInt(substract[6]) == 1 : false;
                    // When the product id is unknown, no line is created and last_line stays null,
                    // so following "I", "O" and "P" records are ignored until the next "L".
                    if (pInfo != null) {
                        // Sizes and prices must be loaded before setPriceOrder so that
                        // getPriceSell() reflects the order type and chosen size.
                        pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                        pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                        pInfo.setPriceOrder(m_ticketInfo.getType(), size_product, false);
                        TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                        // Field 2 is the quantity; the unit price is the sell price just set by
                        // setPriceOrder, and the tax rate is copied from the category's TaxInfo.
                        last_line = new TicketLineInfo(pInfo, new Double(substract[2]), pInfo.getPriceSell(), 
                                tax, new ArrayList(), new ArrayList(), new Boolean(pInfo.isMenu()), new Double(tax.getRate()),
                                new ArrayList(), label_size_product, size_product, 0, null, false, null, null, time_served, -1);
                        last_line.setPromo_basket(promo_basket);
                        if (last_line.isPromo_basket()) {
                            // Promo-basket lines carry an amount discount equal to the gap between
                            // the sell price and the fixed promo price. For example, 9.00 sell and
                            // 5.00 promo gives a 4.00 discount of type "somme".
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
                    if (slave) {
                        // Ingredient references are resolved with getOption in slave mode, the
                        // same lookup used for options.
                        id_ingredient = dlSync.getOption(substract[1]);
                    } else {
                        id_ingredient = Integer.parseInt(substract[1]);
                    }
                    SupplementItemInfo ingredientItem = m_DataLogicProduct.getSuppelementById(id_ingredient);
                    if (ingredientItem != null) {
                        // Text-protocol ingredients carry no carte or product context, so carte
                        // id, product id and carte index are all -1.
                        ItemOrderInfo ingredient = new ItemOrderInfo(-1, -1, ingredientItem.getiD(), ingredientItem.getName(),
                                null, null, -1, ingredientItem.getAlias_kitchen(),ingredientItem.getPath());
                        if (last_line != null) {
                            // The ingredient list is created on demand if the line has none.
                            if(last_line.getListIngredients()==null)
                                last_line.setListIngredients(new ArrayList<>());
                            last_line.getListIngredients().add(ingredient);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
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
                        // Fields 2 and 3 are the ordered count and how many of those are free.
                        int number_option = new Integer(substract[2]);
                        int number_free = new Integer(substract[3]);
                        if (last_line != null) {
                            // The unit price depends on the current line's size name and the
                            // ticket type set by an earlier "T" record.
                            double price_option = optionItem.getPriceOption(last_line.getName_sizeProduct(), m_ticketInfo.getType());
                            // Only the chargeable units are billed. For example, 3 ordered, 1 free
                            // at 0.50 each gives 1.00. If free exceeds ordered, the product is
                            // negative.
                            double price_option_order = (number_option - number_free) * price_option;
                            OptionItemOrder option = new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), 
                                    null, null, number_option, new Boolean(optionItem.isBold()), new Double(price_option_order), 
                                    -1, number_free, optionItem.isSeparate(), false, null, optionItem.getId_supplement(), optionItem.getPath(),
                                    optionItem.getPrinter(), optionItem.getShift_option(), optionItem.isDisplay_screen_sorti(), ColorUtils.getColor(optionItem.getColor()),optionItem, optionItem.isNo_printable(), null, null, optionItem.getName_groupe_option());
                            // The supplement list is created on demand before appending.
                            if(last_line.getListSupplements()==null)
                                last_line.setListSupplements(new ArrayList());
                            last_line.getListSupplements().add(option);

                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if(next.startsWith("P")) {
                try {
                    substract = next.split(" ");
                    ProductInfoExt item = null;
                    String name_carte = null;
                    int id_carte = -1;
                    // Field 2 is the product reference, field 1 the carte reference and field 3
                    // the quantity.
                    int idProduct = slave ? dlSync.getProductID(substract[2]) : Integer.parseInt(substract[2]);
                    int quantity = new Integer(substract[3]);
                    // An empty carte field or "-1" means the product is not part of a carte and is
                    // looked up as a plain product.
                    if ((substract[1] != null && !substract[1].isEmpty() && !substract[1].equals("-1"))) {
                        
                        // A carte reference is resolved the same way as products: through dlSync
                        // in slave mode, otherwise parsed directly.
                        int idCarte = slave ? dlSync.getCarte(substract[1]) : Integer.parseInt(substract[1]);
                        CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                        // Inside a carte the product is fetched as a plat of that carte, so its
                        // sell price is the carte's price for it rather than the plain catalogue
                        // price.
                        item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, false);
                        // If the carte itself is not found, the product is still added but keeps
                        // carte id -1 and no carte name.
                        if(carte!=null){
                            name_carte = carte.getName();
                            id_carte = carte.getId();
                        }
                    } else {
                        item = m_DataLogicProduct.getProductInfo(idProduct, false);
                    }
                    if(last_line != null && item != null){
                        // Text-protocol products always use index 1 within the carte.
                        ProductTicket product = new ProductTicket(id_carte, name_carte, item.getID(), 
                                item.getName(), quantity, item.getPriceSell(), item.getPrinterID(), 
                                1, item.getPrinterLabel());
                        if(last_line.getListProducts()==null)
                            last_line.setListProducts(new ArrayList());
                        last_line.getListProducts().add(product);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }            
            }
        }
        // Flushes the final line, which no later "L" record would otherwise add.
        if (last_line != null) {
            last_line.setPrice(getLinePrice(last_line));
            m_ticketInfo.getLines().add(last_line);
        }
        return this;
    }
    
    /**
     * Builds into the shared ticket from the entity given to order(...); calling it before
     * order(...) fails because the three-argument build dereferences order immediately.
     */
    public TicketInfoBuilder build() {
        return build(order, m_ticketInfo, false);
    }
    
     /**
      * Same as build(), but when default_value is true, missing place and time of service are
      * filled on every non-separator line.
      */
     public TicketInfoBuilder build(boolean default_value) {
        return build(order, m_ticketInfo, default_value);
    }
    
    /**
     * Copies the stored order's header into the given TicketInfo, then rebuilds each unpaid stored
     * line with its options, ingredients and items. The parameter shadows the field, so toTickets
     * can fill separate tickets while this builder's own ticket is untouched. Returns this
     * builder, not the filled ticket.
     */
    public TicketInfoBuilder build(Tickets order, TicketInfo m_ticketInfo, boolean default_value) {
        
        
        m_ticketInfo.setSent_from(order.getSourceOrder());
        m_ticketInfo.setNumero_order(order.getNumero());
        m_ticketInfo.setType(order.getType());
        // The kiosk number is trimmed when present and left null otherwise.
        m_ticketInfo.setNum_order_borne(order.getNumOrderBorne()!=null? 
                                        order.getNumOrderBorne().trim(): null);
        m_ticketInfo.setId_shared_order(order.getId());
        m_ticketInfo.setDate(order.getCreated());
        // Orders without a stored discount type default to "pourcentage".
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
        // The paid flag is read again later to decide whether stored line prices are kept.
        m_ticketInfo.setPaid(order.getPaid());
        m_ticketInfo.setShared_order(order.isExterior_order());
        //Gestion de l'utilisateur
        
        if (order.getUser() != null && !order.getUser().isEmpty()) {
            UserInfo user = new UserInfo(order.getUser(),order.getName_user());
            m_ticketInfo.setUser(user);
        } 
        
        //fin Gestion de l'utilisateur
        
        //Gestion du Client
        if (order.getCustomer_phone() != null && !order.getCustomer_phone().isEmpty()
                && order.getLicence_id_machine() != null && !order.getLicence_id_machine().isEmpty()) {
            if(mCustomerService==null)
                mCustomerService = CustomerService.getInstance();
            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(order.getCustomer_phone());
            // An unknown phone creates a customer with an empty name. If saving throws, the error
            // is logged and the unsaved object is still attached to the ticket.
            if(mCustomerInfo==null){
                try {
                    mCustomerInfo = new CustomerInfo();
                    mCustomerInfo.setName("");
                    mCustomerInfo.setPhone(order.getCustomer_phone());
                    mCustomerService.save(mCustomerInfo);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(),ex);
                }
            }
            if(mCustomerInfo!=null){
                // Loyalty cards are reloaded by customer id so the ticket sees the cards currently
                // recorded for that customer.
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
            }
            m_ticketInfo.setCustomer(mCustomerInfo);
            m_ticketInfo.setCustomer_loyalty_id(order.getLicence_id_machine());
            // Setting these values marks the loyalty identity as verified without any further
            // check.
            m_ticketInfo.setCustomer_loyalty_verified(true);
        }
        //fin gestion du client
        try {
        System.out.println("++++++++++++++++++  order.getTicketlinesCollection() ++++++++++++++++++: " + order.getTicketlinesCollection());
            // A BasicException from any lookup ends the loop, leaving the header and lines built
            // so far; it is caught below. Unchecked exceptions such as NumberFormatException from
            // parsing a reference are not caught and leave this method.
            for (Ticketlines ticketLine : order.getTicketlinesCollection()) {
                
            // Stored separator lines become marker lines with the "Faire Suivre" text and no
            // product, and skip all further processing.
            if (ticketLine.isNext_line()) {
                TicketLineInfo ticketNext = new TicketLineInfo();
                ticketNext.setNext(true);
                ticketNext.setNextRetourn("---------Faire Suivre-------------");
                m_ticketInfo.getLines().add(ticketNext);
                continue;
            } else if (ticketLine.getUnit_paid() < ticketLine.getQuantity()) {
                TicketLineInfo line = null;
                System.out.println("+++++++++++++++++ ticketLine.getRefProduct() ************************ : " + ticketLine.getRefProduct());
                int id_product = slave? dlSync.getProductID(ticketLine.getRefProduct()) : Integer.parseInt(ticketLine.getRefProduct());
                System.out.println("+++++++++++++++++ id_product *************** " + id_product);
                ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, true);
               
                // If the product no longer exists, line stays null; its options and items are
                // still looked up but not attached, and nothing is added for this stored line.
                if (pInfo != null) {
                    System.out.println("++++++++++++++++ pInfo name ***************** : " + pInfo.getName());
                    pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                    pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                    // Pricing uses the stored size name and the order type already copied into the
                    // ticket.
                    pInfo.setPriceOrder(m_ticketInfo.getType(), ticketLine.getName_size_product(), false);
                    TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                    line = new TicketLineInfo(pInfo, ticketLine.getQuantity() - ticketLine.getUnit_paid(), 
                            pInfo.getPriceSell(), tax, new ArrayList(), new ArrayList(), new Boolean(pInfo.isMenu()), 
                            new Double(tax.getRate()), new ArrayList(), ticketLine.getSize_product(), 
                            ticketLine.getName_size_product(), ticketLine.getDiscount(), ticketLine.getNote(), false, 
                            ticketLine.getLabel_discount(), ticketLine.getPlace_served(),ticketLine.getTime_served(),-1);
                    // Promo-basket lines get the same amount discount as in the text path: sell
                    // price minus the fixed promo price, type "somme".
                    line.setPromo_basket(ticketLine.isPromo_basket());
                    if (line.isPromo_basket()) {
                        line.setDiscount(pInfo.getPriceSell() - AppLocal.PRICE_PROMO_BASKET);
                        line.setType_discount("somme");
                    }
                    line.setPoints_loyalty(ticketLine.getPoints_loyalty());
                    // Lines paid with loyalty points take the stored discount type, or
                    // "pourcentage" when none is stored; lines with zero points keep the type set
                    // so far.
                    if (line.getPoints_loyalty() != 0) {
                        if (ticketLine.getType_discount() != null && !ticketLine.getType_discount().isEmpty()) {
                            line.setType_discount(ticketLine.getType_discount());
                        } else {
                            line.setType_discount("pourcentage");
                        }
                    }
                    // The rebuilt line remembers the stored line's id and its kitchen line id so
                    // later updates can be matched to the originals.
                    line.setId_source(ticketLine.getId());
                    line.setId_line_kitchen(ticketLine.getId_line_kitchen());
                                        
                    // A source line id of -1 or 0 is treated as absent and the line keeps its own
                    // id.
                    if(ticketLine.getId_line_source()!=-1 && ticketLine.getId_line_source() != 0){
                    line.setID(ticketLine.getId_line_source());
                }
                }
                for (Optionsticket optionTicket : ticketLine.getOptionsticketCollection()) {
                    System.out.println("++++++++++++++ optionTicket.getRefOption() *****************" + optionTicket.getRefOption());
                    // Each stored option reference is resolved like a product reference: through
                    // dlSync in slave mode, otherwise parsed as an integer.
                    int id_option = slave? dlSync.getOption(optionTicket.getRefOption()):Integer.parseInt(optionTicket.getRefOption());
                    System.out.println("++++++++++++++++ id_option *************** " + id_option);
                    int idCarte=0;
                    // The string carte reference takes precedence; otherwise the numeric id is
                    // used, translated in slave mode unless it is -1, which stays -1.
                    if(optionTicket.getRef_carte()!=null ){
                        idCarte = slave ? dlSync.getCarte(optionTicket.getRef_carte()):Integer.parseInt(optionTicket.getRef_carte());
                    }else {
                        idCarte= (slave && optionTicket.getId_carte()!=-1)?dlSync.getCarte(String.valueOf(optionTicket.getId_carte())):optionTicket.getId_carte();
                    }
                    int idProduct = 0;
                    // The product context follows the same rule as the carte: string reference
                    // first, then the numeric id, with -1 left untranslated.
                    if(optionTicket.getRef_product()!=null ){
                        idProduct = slave ? dlSync.getProductID(optionTicket.getRef_product()):Integer.parseInt(optionTicket.getRef_product());
                    }else {
                        idProduct= (slave && optionTicket.getId_product()!=-1)?dlSync.getProductID(String.valueOf(optionTicket.getId_product())):optionTicket.getId_product();
                    }
                    System.out.println("++++++++++ id_option : " + id_option);
                    SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);
                    if (optionItem != null) {
                        System.out.println("+++++++++++++++++++ optionItem name ***************** " + optionItem.getName());
                        // Stored entries flagged as ingredients become ItemOrderInfo; all others
                        // become priced OptionItemOrder entries.
                        if (optionTicket.getIsIngredient()) {
                            ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), 
                                    optionItem.getName(), optionTicket.getName_product(),
                                    optionTicket.getName_carte(), optionTicket.getIndex_carte(), optionTicket.getRefOption(),
                                    optionItem.getAlias_kitchen(),optionItem.getPath(),optionTicket.getRef_product(), optionTicket.getRef_carte());
                            ingredient.setId_ingredient_kitchen(optionTicket.getId_supplement_kitchen());
                            if (line != null) {
                                if(line.getListIngredients()==null)
                                    line.setListIngredients(new ArrayList());
                                line.getListIngredients().add(ingredient);
                                // A clone is also kept in the line's old-ingredients list,
                                // recording the state loaded from storage separately from the live
                                // entry.
                                line.getOldIngredientsTicket().add((ItemOrderInfo)ingredient.clone());
                            }
                        } else {
                            int number_option = optionTicket.getQuantity();
                            int number_free = optionTicket.getNumberFree();

                            if (line != null) {
                                System.out.println("++++++++++++++ line.getName_sizeProduct() : " + line.getName_sizeProduct());
                                // The option price is recomputed from the catalogue for the line's
                                // size and the ticket type, not taken from storage.
                                double price_option = optionItem.getPriceOption(line.getName_sizeProduct(), m_ticketInfo.getType());
                                double price_option_order = (number_option - number_free) * price_option;
                                OptionItemOrder option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(),
                                        optionItem.getName(), optionTicket.getName_product(), optionTicket.getName_carte(),
                                        number_option, new Boolean(optionItem.isBold()), new Double(price_option_order),
                                        optionTicket.getIndex_carte(), number_free, optionItem.isSeparate(), false,
                                        optionTicket.getRefOption(), optionItem.getId_supplement(), optionItem.getPath(),
                                        optionItem.getPrinter(), optionItem.getShift_option(), optionItem.isDisplay_screen_sorti(),
                                        ColorUtils.getColor(optionItem.getColor()),optionItem, optionItem.isNo_printable(),
                                        optionTicket.getRef_product(),optionTicket.getRef_carte(),optionItem.getName_groupe_option());
                                // The kitchen supplement id is carried over so the option stays
                                // linked to its kitchen record.
                                option.setId_supplement_kitchen(optionTicket.getId_supplement_kitchen());
                                System.out.println("++++++++++ option id_supplement_kitchen : " + option.getId_supplement_kitchen());

                                if(line.getListSupplements()==null)
                                    line.setListSupplements(new ArrayList());
                                line.getListSupplements().add(option);
                                // As with ingredients, a clone of the option is kept in the
                                // old-options list.
                                line.getOldOptionsTicket().add((OptionItemOrder)option.clone());
                            }
                        }
                    }
                }
                for (Itemsticket itemTicket : ticketLine.getItemsticketCollection()) {
                    
                    // Item references are resolved with the same slave or local rule as products.
                    int idProduct = slave ? dlSync.getProductID(itemTicket.getRefProduct()):Integer.parseInt(itemTicket.getRefProduct());
                    ProductInfoExt item = null;

                    String name_carte = null;
                    int id_carte = -1;
                    String ref_carte = null;
                    // A non-empty carte reference other than "-1" makes the item a plat of that
                    // carte, priced by the carte; the carte's web reference is also kept.
                    if (itemTicket.getRefCarte() != null && !itemTicket.getRefCarte().isEmpty() && !itemTicket.getRefCarte().equals("-1")) {
                        int idCarte = slave ? dlSync.getCarte(itemTicket.getRefCarte()) : Integer.parseInt(itemTicket.getRefCarte());

                        item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, true);
                        CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                        if(carte!=null){
                            name_carte = carte.getName();
                            id_carte = carte.getId();
                            ref_carte = carte.getRef_web();
                        }
                    } else {
                        // Items outside a carte are forced to a sell price of 0, so they add
                        // nothing in getLinePrice.
                        item = m_DataLogicProduct.getProductInfo(idProduct, true);
                        if(item!=null)
                        item.setPriceSell(0);
                    }
                    if (line != null && item != null) {
                        ProductTicket product = new ProductTicket(id_carte, name_carte, item.getID(),
                                item.getName(), itemTicket.getQuantity(), item.getPriceSell(), item.getPrinterID(), 
                                itemTicket.getIndex_item(), item.getRef_web(),ref_carte, 
                                item.getPrinterLabel(), item.getPath());
                        product.setId_item_kitchen(itemTicket.getId_item_kitchen());
                        if(line.getListProducts()==null)
                            line.setListProducts(new ArrayList());
                        line.getListProducts().add(product);
                        // A clone of each product is kept in the old-products list next to the
                        // live entry.
                        line.getOldProductsTicket().add((ProductTicket)product.clone());
                    }
                }
                if (line != null) {
                    System.out.println("++++++++++++ ingredients");
                    if(line.getListIngredients()!=null)
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        System.out.println("+++++++ name : " + ingredient.getNameSupplement()+ 
                                            " index_care : " + ingredient.getIndex_carte() +
                                            " id carte : " + ingredient.getIdCarte() +
                                            " id product " + ingredient.getIdProduct());
                    }
                    // On paid tickets a non-zero stored line price is kept; a zero stored price,
                    // or an unpaid ticket, means the price is recomputed from base plus
                    // supplements plus products.
                    if (m_ticketInfo.isPaid()) {
                        line.setPrice ((ticketLine.getPrice()!=0 ? ticketLine.getPrice(): getLinePrice(line)));
                    } else {
                        line.setPrice (getLinePrice(line));
                    }
                    m_ticketInfo.getLines().add(line);
                }
            }
                    System.out.println("+++++++++++++ m_ticketInfo lines : " + m_ticketInfo.getLines());
            }
        } catch (BasicException ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Defaults apply only to real lines; separator lines created from next_line entries are
        // skipped. Place defaults to the ticket type and time to "now".
        if(default_value){
            for (TicketLineInfo line : m_ticketInfo.getLines()) {
                if (!line.isNext()) {
                    if(line.getPlace_served()==null)
                        line.setPlace_served(m_ticketInfo.getType());
                    if(line.getTime_served()==null)
                        line.setTime_served("now");
                }
            }
        }
        return this;
    }

    /**
     * Returns the shared ticket as filled by the last field-based build; no copy is made.
     */
    public TicketInfo toTicketInfo(){
        return m_ticketInfo;
    }
    
    public TicketInfo toTicketInfo(Tickets order) {
        return m_ticketInfo;
    }
    
     /**
      * Fills the supplied ticketInfo from the stored order without touching this builder's own
      * ticket and without setting default place or time unless asked.
      */
     public void toTicketInfo(Tickets order, TicketInfo ticketInfo, boolean setDefaultValues) {
         build(order, ticketInfo, setDefaultValues);
    }
     
     /**
      * Converts each stored order into a new ticket marked as ordered from "outside"; the header
      * is then copied by build, which does not change that mark. The list keeps the input order.
      */
     public List<TicketInfo> toTickets(List<Tickets> orders) {
         List<TicketInfo> tickets = new ArrayList();
         for (Tickets order : orders) {
             TicketInfo ticketInfo = new TicketInfo();
             ticketInfo.setOrdered_from("outside");
             toTicketInfo(order, ticketInfo, false);
             tickets.add(ticketInfo);
         }
         return tickets;
    }
     
     /**
      * Builds one ticket per JSON element and skips the null results that the JSON build returns
      * for orders filtered out by status.
      */
     public List<TicketInfo> toTickets(JSONArray jsonOrders, Date dateStart, Date dateEnd, boolean new_orders) {
         List<TicketInfo> tickets = new ArrayList();
         for (int i = 0; i < jsonOrders.length(); i++) {
             JSONObject order = jsonOrders.getJSONObject(i);
            TicketInfo ticketInfo = toTicketInfo(order, dateStart, dateEnd, new_orders);
            if (ticketInfo != null) {
                tickets.add(ticketInfo);
            }
         }
         return tickets;
    }
     
    public TicketInfo toTicketInfo(JSONObject order, Date dateStart, Date dateEnd, boolean new_orders) {
        return build(order, dateStart, dateEnd, new_orders);
    }
    
    /**
     * Builds a standalone ticket from a web-order JSON object and returns it; this builder's
     * shared ticket is not used. It returns null when new_orders is true and the status is not
     * "sent", or when a caught exception occurs before the ticket is created. Only BasicException
     * and ParseException are caught; a JSONException for a missing required key such as "type" or
     * "paid" leaves the method.
     */
    public TicketInfo build(JSONObject order, Date dateStart, Date dateEnd, boolean new_orders) {
        // Slave mode is copied into a local variable so every reference in this order is resolved
        // the same way.
        boolean is_caisse_slave = slave;
        TicketInfo m_ticketInfo = null;
        try {
            String num_order = order.isNull("num_order") ? "" : String.valueOf(order.getInt("num_order"));
            // A non-null "created" must match the zoned millisecond formatter, or a ParseException
            // ends the build and returns what was built so far.
            Date date_created = order.isNull("created") ? null :
            		DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(order.getString("created"));
            Date created = date_created;
            // Delivery time defaults to the creation time when "order_time" gives no "dateTime".
            Date delivered = created;
            if (!order.isNull("order_time")) {
                JSONObject orderTimeObject = order.getJSONObject("order_time");
                if (!orderTimeObject.isNull("dateTime")) {
                    String text_date_delivery = orderTimeObject.getString("dateTime");
                    Date date_delivery = DateUtils.getDateByText(text_date_delivery);
                    delivered = date_delivery;
                } 
                // A "created" value inside "order_time" overrides the top-level creation time.
                if (!orderTimeObject.isNull("created")) {
                    String text_date_created = orderTimeObject.getString("created");
                    Date date_Created2 = DateUtils.getDateByText(text_date_created);
                    created = date_Created2; 
                } 
            }
            String status = order.isNull("status") ? "" : order.getString("status");
            // With new_orders true, only orders whose status is exactly "sent" are converted; an
            // absent status becomes "" and is filtered out.
            if (new_orders && status.equals("sent")==false) {
                return m_ticketInfo;
            }
            
            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("web");
            m_ticketInfo.setOrdered_from("outside");
            m_ticketInfo.setType(order.getString("type"));
            m_ticketInfo.setDate(created);
            // Missing totals default to 0, and a missing payment type to the empty string.
            m_ticketInfo.setTotal((order.isNull("total")) ? 0 : order.getDouble("total"));
            m_ticketInfo.setModePayment(!order.isNull("payment_type") && order.get("payment_type")!=null ? order.getString("payment_type") : "");
            m_ticketInfo.setPaid(order.getBoolean("paid"));
            m_ticketInfo.setDelivered(delivered);
            // The recovery date is set to the same delivery time.
            m_ticketInfo.setRecover_date(delivered);
            m_ticketInfo.setStatus(status);
            m_ticketInfo.setNumero_online_order(order.isNull("num_order") ? "" : String.valueOf(order.getInt("num_order")));
            m_ticketInfo.setId_online_order(order.isNull("_id") ? "" : order.getString("_id"));
            double val_discount = (order.isNull("discount")) ? 0 : order.getDouble("discount");
            double sub_total = (order.isNull("sub_total")) ? 0 : order.getDouble("sub_total");
            // An absolute discount is converted to a percentage of the subtotal. For example, a
            // discount of 5 on a subtotal of 50 gives 10 "pourcentage". If either value is 0, no
            // discount is set.
            if(val_discount!= 0 && sub_total!=0){
                double discount_order = (val_discount / sub_total) * 100;
                m_ticketInfo.setDiscount(discount_order);
                m_ticketInfo.setTypeDiscount("pourcentage");
            }

            // A non-empty local order id becomes the ticket id.
            if(!order.isNull("id_commande_local") && !order.getString("id_commande_local").isEmpty()){
                m_ticketInfo.setId(order.getString("id_commande_local"));
            }
            
            m_ticketInfo.setComment(order.isNull("comment") ? "" : order.getString("comment"));

            String  phone_customer = null,first_name = null,last_name= null,address = null,city = null,
            zip_code= null,building = null,entryCode = null,level = null,
             flatNumber = null, intercom = null,extra= null;
            
            // Every client field defaults to "" when null, so the customer lookup and address
            // never receive null strings.
            if (!order.isNull("client")) {
                JSONObject customerObject = order.getJSONObject("client");
                phone_customer = customerObject.isNull("phone") ? "" : customerObject.getString("phone");
                first_name = customerObject.isNull("first_name") ? "" : customerObject.getString("first_name");
                last_name = customerObject.isNull("last_name") ? "" : customerObject.getString("last_name");
                address = customerObject.isNull("address") ? "" : customerObject.getString("address");
                city = customerObject.isNull("city") ? "" : customerObject.getString("city");
                zip_code = customerObject.isNull("zipCode") ? "" : customerObject.getString("zipCode");
                building = customerObject.isNull("building") ? "" : customerObject.getString("building");
                entryCode = customerObject.isNull("entryCode") ? "" : customerObject.getString("entryCode");
                level = customerObject.isNull("level") ? "" : customerObject.getString("level");
                flatNumber = customerObject.isNull("flatNumber") ? "" : customerObject.getString("flatNumber");
                intercom = customerObject.isNull("intercom") ? "" : customerObject.getString("intercom");
                extra = customerObject.isNull("extra") ? "" : customerObject.getString("extra");
                
                AddressInfo mAddressInfo = null;
                // The customer is looked up by phone alone; the address is built from the JSON
                // fields in every case.
                CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(phone_customer);
                mAddressInfo = new AddressInfo(address, zip_code, city, entryCode, intercom, building, level, flatNumber, extra);

                // A new customer is named "first last" and saved together with the address. An
                // existing customer instead gets this address saved as an additional one, so each
                // order can store another address.
                if (mCustomerInfo == null) {
                    mCustomerInfo = new CustomerInfo();
                    mCustomerInfo.setName(first_name + " " + last_name);
                    mCustomerInfo.setPhone(phone_customer);
                    mCustomerService.saveWithAddress(mCustomerInfo, mAddressInfo);
                }
                else{
                    mAddressInfo.setCustomer(mCustomerInfo);
                    mAddressService.saveAddress(mAddressInfo);
                }
                // Loyalty cards are loaded after any save so the customer id is available for the
                // lookup.
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                m_ticketInfo.setCustomer(mCustomerInfo);
                m_ticketInfo.setAddressInfo(mAddressInfo);
                if (mAddressInfo != null) {
                    m_ticketInfo.setAddress(mAddressInfo.getId());
                }
            }
            if (!order.isNull("items")) {
                JSONArray lines = order.getJSONArray("items");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject objectLine = lines.getJSONObject(i);
                    // Items without "ref_product" are skipped entirely, including their
                    // supplements and sub-items.
                    if (!objectLine.isNull("ref_product")) {
                        TicketLineInfo line = null;
                        // A missing price defaults to 0, so the computed fallback at the end of
                        // the line is used when the JSON sends no price or sends 0.
                        double price = !objectLine.isNull("price") ? objectLine.getDouble("price") : 0;
                        // A missing quantity means 1, a missing discount 0, and missing size,
                        // labels or notes null.
                        double quantity = !objectLine.isNull("quantity") ? objectLine.getDouble("quantity") : 1;
                        String size_product = !objectLine.isNull("size") ? objectLine.getString("size") : null;
                        double discount = !objectLine.isNull("discount") ? objectLine.getDouble("discount") : 0;
                        String label_discount = !objectLine.isNull("label_discount") ? objectLine.getString("label_discount") : null;
                        String note = !objectLine.isNull("note") ? objectLine.getString("note") : null;
                        String place_served = !objectLine.isNull("place_served") ? objectLine.getString("place_served") : null;
                        String time_served = !objectLine.isNull("time_served") ? objectLine.getString("time_served") : null;
                        
                        // "ref_product" is read as an integer; in slave mode it is converted back
                        // to a string for dlSync.
                        int id_product = is_caisse_slave? dlSync.getProductID(String.valueOf(objectLine.getInt("ref_product"))): objectLine.getInt("ref_product") ; 
                        ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product, false);
                        
                        double productPrice = !objectLine.isNull("productPrice") ? objectLine.getDouble("productPrice") : 0;
                        
                        if (pInfo != null) {
                            // A non-zero "productPrice" from the JSON overrides the catalogue.
                            // Only when it is absent or 0 are sizes and prices loaded and the
                            // price chosen by type and size.
                            if(productPrice!=0){
                                pInfo.setPriceSell(productPrice);
                            }else{
                                pInfo.setListSizes(dlItems.getProductSizes(pInfo.getID(), true));
                                pInfo.setPrices(dlItems.getProductPrices(pInfo.getID(), true));
                                pInfo.setPriceOrder(m_ticketInfo.getType(), size_product, true);
                            }
                            // The line is built with the size string as both size label and size
                            // name.
                            TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                            line = new TicketLineInfo(pInfo, quantity, pInfo.getPriceSell(), tax, new ArrayList(), 
                                    new ArrayList(), new Boolean(pInfo.isMenu()), new Double(tax.getRate()), new ArrayList(),
                                    size_product, size_product, discount, note, false, label_discount, place_served, time_served,-1);
                            // Any non-zero line discount is treated as an amount ("somme") and
                            // marks the line as a product promo.
                            if(discount!=0){
                                line.setType_discount("somme");
                                line.setPromo_product(true);
                            }
                            // The note passed to the constructor is replaced by the "comment"
                            // field, or "" when there is none.
                            line.setNote(objectLine.isNull("comment") ? "" : objectLine.getString("comment"));
                        }

                        if (!objectLine.isNull("supplements")) {
                            JSONArray supplements = objectLine.getJSONArray("supplements");
                            for (int j = 0; j < supplements.length(); j++) {
                                JSONObject objectSupplement = supplements.getJSONObject(j);
                                // Missing references default to -1. In slave mode the option
                                // reference is always translated, even -1, while carte and product
                                // references are translated only when they are not -1.
                                int ref_option = !objectSupplement.isNull("ref_option") ? objectSupplement.getInt("ref_option") : -1;
                                int ref_product = !objectSupplement.isNull("ref_product") ? objectSupplement.getInt("ref_product") : -1;
                                int ref_carte = !objectSupplement.isNull("ref_carte") ? objectSupplement.getInt("ref_carte") : -1;
                                int id_option = is_caisse_slave? dlSync.getOption(String.valueOf(ref_option)):ref_option; 
                                int idCarte = (is_caisse_slave && ref_carte!=-1)? dlSync.getCarte(String.valueOf(ref_carte)):ref_carte; 
                                int idProduct = (is_caisse_slave && ref_product!=-1)? dlSync.getProductID(String.valueOf(ref_product)):ref_product;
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
                                // Supplement prices come from the JSON as a total and are not
                                // recomputed from number_option or number_free.
                                double price_option_order = !objectSupplement.isNull("price") ? objectSupplement.getDouble("price") : 0;
                                // Supplements whose option is unknown locally, or that arrive
                                // while the line is null, are dropped.
                                if (optionItem != null) {
                                    if (is_ingredient) {
                                        ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), optionItem.getName(),
                                                name_product, name_carte, index_carte, str_ref_option,
                                                optionItem.getAlias_kitchen(), optionItem.getPath(),str_ref_product, str_ref_carte);
                                        if (line != null) {
                                            if(line.getListIngredients()==null)
                                                line.setListIngredients(new ArrayList());
                                            line.getListIngredients().add(ingredient);
                                        }
                                    } else {
                                        if (line != null) {
                                            OptionItemOrder option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(),
                                                    optionItem.getName(), name_product, name_carte, number_option, new Boolean(optionItem.isBold()),
                                                    new Double(price_option_order), index_carte, number_free, optionItem.isSeparate(), false,
                                                    str_ref_option, optionItem.getId_supplement(), optionItem.getPath(),
                                                    optionItem.getPrinter(), optionItem.getShift_option(), optionItem.isDisplay_screen_sorti(), 
                                                    ColorUtils.getColor(optionItem.getColor()),optionItem, optionItem.isNo_printable(),
                                                    str_ref_product,str_ref_carte,optionItem.getName_groupe_option());
                                            if(line.getListSupplements()==null)
                                                line.setListSupplements(new ArrayList());
                                            line.getListSupplements().add(option);
                                        }
                                    }
                                }
                            }
                        }
                        // Every sub-item of this line shares carte index 1 when an "items" array
                        // is present; the counter is not incremented per item.
                        int index_carte = 0;
                        if (!objectLine.isNull("items")) {
                            index_carte++;
                            JSONArray products = objectLine.getJSONArray("items");
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject objectItem = products.getJSONObject(j);
                                int ref_product = !objectItem.isNull("ref_product") ? objectItem.getInt("ref_product") : -1;
                                int ref_carte = !objectItem.isNull("ref_carte") ? objectItem.getInt("ref_carte") : -1;
                                int idCarte = (is_caisse_slave && ref_carte != -1) ? dlSync.getCarte(String.valueOf(ref_carte)) : ref_carte;
                                // Unlike the carte reference, the product reference is translated
                                // in slave mode even when it is -1.
                                int idProduct = (is_caisse_slave) ? dlSync.getProductID(String.valueOf(ref_product)) : ref_product;
                                int number_item = !objectItem.isNull("quantity") ? objectItem.getInt("quantity") : 0;
                                double price_item = !objectItem.isNull("price") ? objectItem.getDouble("price") : 0;
                                ProductInfoExt item = null;
                                String name_carte = null;int id_carte = -1;
                                // An item with a carte is priced by the carte's plat record;
                                // without a carte it is a plain product whose price is set from
                                // the JSON "price", defaulting to 0.
                                if(ref_carte!=-1 ){
                                    item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct, true);
                                    CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
                                    if(carte!=null){
                                        name_carte = carte.getName();id_carte = carte.getId();
                                    }
                                }else{
                                    item = m_DataLogicProduct.getProductInfo(idProduct, true);
                                    if(item!=null)
                                    item.setPriceSell(price_item);
                                }                                
                                if (line != null && item != null) {
                                    // The item's name and web reference are passed to its nested
                                    // supplements so each one records which product it belongs to.
                                    String name_product = item.getName(); 
                                    String str_ref_product = item.getRef_web(); 
                                    ProductTicket product = new ProductTicket(id_carte, name_carte, item.getID(), item.getName(),
                                            number_item, item.getPriceSell(), item.getPrinterID(), index_carte, item.getPrinterLabel());
                                    if(line.getListProducts()==null)
                                        line.setListProducts(new ArrayList());
                                    line.getListProducts().add(product);
                                    // Nested supplements follow the same ingredient-or-option
                                    // split as line supplements but reuse the item's carte and
                                    // product ids.
                                    if (!objectItem.isNull("supplements")) {
                                        JSONArray supplements_items = objectItem.getJSONArray("supplements");
                                        for (int k = 0; k < supplements_items.length(); k++) {
                                            JSONObject objectSupplement = supplements_items.getJSONObject(k);
                                            int ref_option = !objectSupplement.isNull("ref_option") ? objectSupplement.getInt("ref_option") : -1;
                                            System.out.println("++++++++++++ ref_option " + ref_option);
                                            int id_option =  is_caisse_slave? dlSync.getOption(String.valueOf(ref_option)): ref_option; 
                                            boolean is_ingredient = !objectSupplement.isNull("is_ingredient") ? objectSupplement.getBoolean("is_ingredient") : false;
                                            int number_option = !objectSupplement.isNull("number_option") ? objectSupplement.getInt("number_option") : 0;
                                            int number_free = !objectSupplement.isNull("number_free") ? objectSupplement.getInt("number_free") : 0;
                                            SupplementItemInfo optionItem = dlItems.getFullInfoSupplementById(id_option);
                                            String str_ref_option = !objectSupplement.isNull("ref_option") ? String.valueOf(objectSupplement.getInt("ref_option")) : null;
                                            String str_ref_carte = !objectSupplement.isNull("ref_carte") ? String.valueOf(objectSupplement.getInt("ref_carte")) : null;
                                            double price_option_order = !objectSupplement.isNull("price") ? objectSupplement.getDouble("price") : 0;
                                            System.out.println("++++++++++++++ optionItem ********************: " + optionItem);
                                            if (optionItem != null) {
                                                if (is_ingredient) {
                                                    ItemOrderInfo ingredient = new ItemOrderInfo(idCarte, idProduct, optionItem.getiD(), optionItem.getName(),
                                                            name_product, name_carte, index_carte, str_ref_option,
                                                            optionItem.getAlias_kitchen(), optionItem.getPath(),str_ref_product, str_ref_carte);
                                                    if (line != null) {
                                                        if(line.getListIngredients()==null)
                                                            line.setListIngredients(new ArrayList());
                                                        line.getListIngredients().add(ingredient);
                                                    }
                                                } else {
                                                    if (line != null) {
                                                        OptionItemOrder option = new OptionItemOrder(idCarte, idProduct, optionItem.getiD(),
                                                                optionItem.getName(), name_product, name_carte, number_option, new Boolean(optionItem.isBold()),
                                                                new Double(price_option_order), index_carte, number_free, optionItem.isSeparate(), false,
                                                                str_ref_option, optionItem.getId_supplement(),  optionItem.getPath(),
                                                                optionItem.getPrinter(), optionItem.getShift_option(), optionItem.isDisplay_screen_sorti(),
                                                                ColorUtils.getColor(optionItem.getColor()),optionItem, optionItem.isNo_printable(),
                                                                str_ref_product,str_ref_carte,optionItem.getName_groupe_option());
                                                        if(line.getListSupplements()==null)
                                                            line.setListSupplements(new ArrayList());
                                                        line.getListSupplements().add(option);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (line != null) {
                            // Products that declare sub-products get them appended after the JSON
                            // items, each priced 0.
                            if(pInfo != null && pInfo.getSub_products()!=null && !pInfo.getSub_products().isEmpty()) {
                                addSubProducts(pInfo, line);
                            }
                            line.setPrice((price != 0 ? price : getLinePrice(line)));
                            m_ticketInfo.getLines().add(line);
                        }
                    }
                }
            }
            boolean delivery_added = false;
            // A delivery fee with an explicit tax rate is added as a "Frais de livraison" line
            // only when the fee is positive and a tax with that rate exists.
            if (!order.isNull("deliveryFee") && !order.isNull("deliveryTax")) {
                double deliveryFee = order.getDouble("deliveryFee");
                if (deliveryFee > 0) {
                    double deliveryTax = order.getDouble("deliveryTax");
                    TaxInfo tax = dlSales.getTaxByRate(deliveryTax);
                    if (tax != null) {
                        delivery_added = true;
                            TicketLineInfo line = new TicketLineInfo("Frais de livraison", 1.0, deliveryFee,
                                    tax, new Double(tax.getRate()), true, new ArrayList(), new ArrayList(), new ArrayList(),-1);
                            m_ticketInfo.getLines().add(line);
                    }
                }
            }
            // When no rate-based delivery line was added, a positive "frais_livraison" is added
            // with a fixed tax of rate 0.2 instead; the two fee sources never both produce a line.
            if (!delivery_added && !order.isNull("frais_livraison")) {
                double deliveryFee = order.getDouble("frais_livraison");
                if (deliveryFee > 0) {
                    TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                    TicketLineInfo line = new TicketLineInfo("Frais de livraison", 1.0, 
                    		deliveryFee, taxe, new Double(taxe.getRate()), true, 
                    		new ArrayList(), new ArrayList(), new ArrayList(),-1);
                    m_ticketInfo.getLines().add(line);
                }
            }
            
            // A positive "frais_gestion" is always added as its own line with the fixed 0.2 tax,
            // independent of the delivery fee.
            if (!order.isNull("frais_gestion")) {
                double fraisGestion = order.getDouble("frais_gestion");
                
                if(fraisGestion > 0){
                TaxInfo taxe = new TaxInfo("003", "20%", 0.2);
                   TicketLineInfo line = new TicketLineInfo("Frais de gestion", 1.0, 
                            fraisGestion, taxe, new Double(taxe.getRate()),
                           true, new ArrayList(), new ArrayList(), new ArrayList(),-1);
                   m_ticketInfo.getLines().add(line);
                }   
            }
        } catch (BasicException | ParseException ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return m_ticketInfo;
    }
    
    /**
     * Stores the entity that build() and build(boolean) will read; returns this for chaining.
     */
    public TicketInfoBuilder order(Tickets order) {
        this.order = order;
        return this;
    }
    
    /**
     * Stores the delivery-platform JSON read by buildOrder(); returns this for chaining.
     */
    public TicketInfoBuilder objectOrder(JSONObject objectOrder) {
        this.objectOrder = objectOrder;
        return this;
    }
    
    /**
     * Replaces the shared ticket with a new one built from objectOrder, which must be set first.
     * The ticket is marked as sent from and typed as the platform order, ordered from "outside".
     * Only BasicException is caught; JSON and date-parsing exceptions leave the method.
     */
    public TicketInfoBuilder buildOrder() {
        try {
            m_ticketInfo = new TicketInfo();
            m_ticketInfo.setSent_from("Uber Eats");
            m_ticketInfo.setOrdered_from("outside");
            m_ticketInfo.setType("Uber Eats");
            // The platform's display id is kept as the platform order number.
            if(!objectOrder.isNull("display_id")){
                m_ticketInfo.setNumero_platform_order(objectOrder.getString("display_id"));
            }
            if(!objectOrder.isNull("store")){
                JSONObject store = objectOrder.getJSONObject("store");
                m_ticketInfo.setStore_uber_eat(store.isNull("name") ? null :store.getString("name"));
            }
            // Timestamps must match "yyyy-MM-dd'T'HH:mm:ss'Z'" exactly and are read as GMT, then
            // shifted to the system zone. For example, 12:00:00Z on a host at UTC+1 becomes 13:00
            // local. Fractional seconds do not match and throw DateTimeParseException.
            if(!objectOrder.isNull("placed_at")){
                String placed_at = objectOrder.getString("placed_at");
                ZonedDateTime gmtTime = LocalDateTime.parse(placed_at, 
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                        .atZone(ZoneId.of("GMT"));
                LocalDateTime localTime = gmtTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
                System.out.println("++++++++++ localTime : " + localTime);
                Date dateOrder = DateUtils.asDate(localTime);
                m_ticketInfo.setDate(dateOrder);
            }
             // The estimated ready-for-pickup time becomes the delivery time, converted the same
             // way as the placement time.
             if(!objectOrder.isNull("estimated_ready_for_pickup_at")){
                String delivered_at = objectOrder.getString("estimated_ready_for_pickup_at");
                ZonedDateTime gmtTime = LocalDateTime.parse(delivered_at,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                        .atZone(ZoneId.of("GMT"));
                LocalDateTime localTime = gmtTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
                System.out.println("++++++++++ localTime : " + localTime);
                Date dateDelivery = DateUtils.asDate(localTime);
                m_ticketInfo.setDelivered(dateDelivery);
            }
      
             if (!objectOrder.isNull("id")) {
                 m_ticketInfo.setId_online_order(objectOrder.getString("id"));
             }
            if(!objectOrder.isNull("eater")){
                JSONObject eater = objectOrder.getJSONObject("eater");
                String phone_customer = eater.isNull("phone") ? null :eater.getString("phone");
                System.out.println("+++++++++ phone_customer : "+ phone_customer);
                String first_name = eater.isNull("first_name") ? null :eater.getString("first_name");
                String last_name = eater.isNull("last_name") ? null:eater.getString("last_name");
                
                // The name is built as "first last", skipping empty parts. A customer record is
                // used only when both a name and a phone exist; a name without a phone is stored
                // as plain text, and a phone without a name sets nothing.
                if(phone_customer!=null || first_name!=null || last_name!=null){
                    StringBuilder name_customer = new StringBuilder();
                    if (first_name != null && !first_name.isEmpty()) {
                        
                        name_customer.append(first_name);
                        name_customer.append(" ");
                    }
                    if (last_name != null && !last_name.isEmpty()) {
                        name_customer.append(last_name);
                    }
                    System.out.println("++++++++++ name_customer.toString() : " + name_customer.toString());
                    if (!name_customer.toString().isEmpty()){
                        
                        if (phone_customer != null && !phone_customer.isEmpty()) {
                            // Lookup uses both phone and name, so the same phone with a different
                            // name creates a new customer.
                            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhoneName(phone_customer,name_customer.toString());
                            if(mCustomerInfo==null){
                                mCustomerInfo = new CustomerInfo();
                                mCustomerInfo.setName(name_customer.toString());
                                mCustomerInfo.setPhone(phone_customer);
                                mCustomerService.save(mCustomerInfo);
                            }
                            mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                            m_ticketInfo.setCustomer(mCustomerInfo);
                        }
                        else {
                            m_ticketInfo.setName_customer(name_customer.toString());
                        }
                    }    
                }
            }
            // Charge amounts arrive in hundredths and stay in hundredths until they are stored at
            // the end.
            double sub_total_amount = 0;
            double tax_amount = 0;
            double total_fee_amount = 0;
            if (!objectOrder.isNull("payment")){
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
            if(!objectOrder.isNull("cart")){
                JSONObject cart = objectOrder.getJSONObject("cart");
                if(!cart.isNull("items")){
                    JSONArray items = cart.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                       JSONObject item = items.getJSONObject(i);
                       // Cart items without "external_data" are skipped; that field carries the
                       // product reference.
                       if (!item.isNull("external_data")) {
                           String ref_synchro = item.getString("external_data");
                           System.out.println("++++++++++ ref_synchro : " + ref_synchro);
                           int quantity = 1;
                           if (!item.isNull("quantity")) {
                                quantity = item.getInt("quantity");
                           }
                           ProductInfoExt pInfo = null;            
                            // In slave mode the reference is looked up as a synchronisation
                            // reference string; otherwise it must parse as a local integer id.
                            if(slave){
                                 pInfo = dlItems.getProductInfo(ref_synchro, false);
                            }else{
                                pInfo = m_DataLogicProduct.getProductInfo(Integer.parseInt(ref_synchro),false); 
                            }
                           // Unknown products are skipped along with their modifiers and
                           // instructions.
                           if(pInfo!=null){
                               TicketLineInfo line = null;
                               // When the platform sends a base unit price, it replaces the
                               // catalogue sell price. For example, an amount of 1250 becomes
                               // 12.50.
                               if (!item.isNull("price")) {
                                    JSONObject price = item.getJSONObject("price");
                                    if (!price.isNull("base_unit_price")) {
                                        JSONObject total_price = price.getJSONObject("base_unit_price");
                                        if (!total_price.isNull("amount")) {
                                           // amount is given in hundredths
                                           double amount_item = total_price.getInt("amount");
                                           amount_item=amount_item/100;
                                           pInfo.setPriceSell(amount_item);
                                        }
                                    }
                                }

                               TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
                                System.out.println("+++++++++++++ tax : " + tax);
                               // Platform lines carry no size, discount, note or service place or
                               // time at construction.
                               line = new TicketLineInfo(pInfo, quantity, pInfo.getPriceSell(), tax, new ArrayList(), 
                                                        new ArrayList(), new Boolean(pInfo.isMenu()), new Double(tax.getRate()), new ArrayList(),
                                                        null, null, 0, null, false, null, null,null,-1);

                               // Every selected item of every modifier group becomes an option on
                               // the line, provided its external reference resolves locally.
                               if (!item.isNull("selected_modifier_groups")) {
                                   JSONArray selected_modifier_groups_array = item.getJSONArray("selected_modifier_groups");
                                   for (int j = 0; j < selected_modifier_groups_array.length(); j++) {
                                       JSONObject objectModifierGroup = selected_modifier_groups_array.getJSONObject(j);
                                       if (!objectModifierGroup.isNull("selected_items")) {
                                            JSONArray selected_items_array = objectModifierGroup.getJSONArray("selected_items");
                                            for(int h=0; h<selected_items_array.length();h++) {
                                                JSONObject objectSelectedItem = selected_items_array.getJSONObject(h);
                                                if (!objectSelectedItem.isNull("external_data")) {
                                                    String ref_synchro_option = objectSelectedItem.getString("external_data");
                                                    SupplementItemInfo optionItem = null;
                                                    if(slave){
                                                         optionItem = dlItems.getSuppelementByRefSynchro(ref_synchro_option);
                                                    }else{
                                                        optionItem =  dlItems.getSuppelementById(Integer.parseInt(ref_synchro_option));
                                                    }                                                
                                                    if (optionItem != null) {
                                                        // The catalogue option price is used unless the
                                                        // platform sends a base total price in hundredths;
                                                        // for example, 250 becomes 2.50. That total is added
                                                        // to the line price once, not per unit.
                                                        double price = optionItem.getPrice();
                                                        if (!objectSelectedItem.isNull("price")) {
                                                            JSONObject price_option = objectSelectedItem.getJSONObject("price");
                                                            if (!price_option.isNull("base_total_price")) {
                                                                JSONObject total_price_option = price_option.getJSONObject("base_total_price");
                                                                if (!total_price_option.isNull("amount")) {
                                                                    double amount_option = total_price_option.getInt("amount");
                                                                    price = amount_option/100;
                                                                }
                                                            }
                                                        }
                                                        int number_option = 1;
                                                        if (!objectSelectedItem.isNull("quantity")) {
                                                            number_option = objectSelectedItem.getInt("quantity");
                                                        }
                                                        // Display, printing and grouping attributes come
                                                        // from the option's group; options whose group is
                                                        // not found are dropped.
                                                        SupplementProduct gOption = dlItems.getSupplementByID(optionItem.getId_supplement());

                                                        if (line != null && gOption!=null) {
                                                            optionItem.setDisplay_free(gOption.isDisplay_free());
                                                            OptionItemOrder option = new OptionItemOrder(-1, -1, optionItem.getiD(), 
                                                                    optionItem.getName(),null, null, number_option,
                                                                    gOption.getIsBold(), price, -1, 0, 
                                                                    gOption.isSeparate(), false, null, 
                                                                    gOption.getiD(), optionItem.getPath(),
                                                                    gOption.getPrinter(), gOption.getShift_option(), gOption.isDisplay_screen_sorti(), 
                                                                    ColorUtils.getColor(gOption.getColor()),optionItem, gOption.isNo_printable(),
                                                                    null,null,gOption.getName());
                                                            if(line.getListSupplements()==null)
                                                                line.setListSupplements(new ArrayList());
                                                            // The option records the product it refers to
                                                            // through the catalogue item's product id.
                                                            option.setId_sub_product(optionItem.getId_product());
                                                            line.getListSupplements().add(option);
                                                        }
                                                    }
                                                }
                                            }
                                       }
                                   }
                               }
                               // Item-level special instructions become the line note.
                               if (!item.isNull("special_instructions")) {
                                   String special_instructions = item.getString("special_instructions");
                                   line.setNote(special_instructions);
                               }
                               if(line != null){
                                   // As in the web path, declared sub-products are appended at
                                   // price 0 before pricing.
                                   if(pInfo.getSub_products()!=null && !pInfo.getSub_products().isEmpty()) {
                                       addSubProducts(pInfo, line);
                                   }
                                   // The platform's own line total is not used; the price is
                                   // always recomputed from base plus options plus products.
                                   line.setPrice(getLinePrice(line));
                                   m_ticketInfo.getLines().add(line);
                               }
                           }
                       }
                    }   
                }
                // Cart-level special instructions become the ticket comment.
                if(!cart.isNull("special_instructions")){
                    String special_instructions = cart.getString("special_instructions");
                    m_ticketInfo.setComment(special_instructions);
                }
            }
            // Fee and tax are converted from hundredths. For example, a fee amount of 350 is
            // stored as 3.50; both stay 0 when "payment" or "charges" is absent.
            m_ticketInfo.setTotal_fee_ubereat(total_fee_amount/100 );
            m_ticketInfo.setTax_ubereat(tax_amount/100);
            
        } catch (BasicException ex) {
            Logger.getLogger(TicketInfoBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return this;
    }
    
    /**
     * Appends one ProductTicket per sub-product of the given product, each with quantity 1, price
     * 0 and no carte (-1). setSubProducts is called first so the list being iterated is populated,
     * and existing products on the line are kept ahead of the new ones.
     */
    private void addSubProducts(ProductInfoExt product , TicketLineInfo line){
        if(line.getListProducts()==null)
            line.setListProducts(new ArrayList());
        mItemService.setSubProducts(product);
        for (ProductInfoExt sub_product : product.getSub_products()) {
          line.getListProducts().add(new ProductTicket(-1, null, sub_product.getID(), 
                                    sub_product.getName(), 1, 0, 
                                    sub_product.getPrinterID(), sub_product.getIndex_sub_product(),sub_product.getRef_web(),null, 
                                    sub_product.getPrinterLabel(),sub_product.getPath())); 
        }
    }

}
