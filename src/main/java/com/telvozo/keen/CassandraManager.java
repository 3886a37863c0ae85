/*
 * Sends point-of-sale tickets as analytics events to a remote event store through
 * OCassandraObject, but only when AppLocal.IS_STATS_ONLINE_ENABLED is set. One shared instance
 * holds the remote connection, a user key and two lookup caches of item and option info. The
 * methods that write events first call init and resolve the user key, either from the local
 * database or from the remote store. trackOrder turns one ticket into order, cashier, payment,
 * item, option, option-category and per-category events, then marks the ticket synchronized
 * locally. doSynchronize runs these steps in batches: pending tickets, then orders to unattach,
 * then orders to verify, then source updates. trackOrder, doSynchronize and the two kitchen
 * methods do nothing until setDlItems has supplied a DataLogicItems.
 */
package com.telvozo.keen;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.keen.pojo.Annulation;
import com.telvozo.keen.pojo.Cashier;
import com.telvozo.keen.pojo.Category;
import com.telvozo.keen.pojo.Option;
import com.telvozo.keen.pojo.OptionCategory;
import com.telvozo.keen.pojo.Order;
import com.telvozo.keen.pojo.OrderItem;
import com.telvozo.keen.pojo.Payment;
import com.telvozo.keen.pojo.Suivi;
import com.telvozo.keen.pojo.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;
import com.utils.NetworkUtils;

import fr.brivevio.procaisse.cache.StorageInMemoryCache;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Process-wide singleton reached through getInstance, so the user key, the connection, the caches
 * and the is_synchronizing flag are shared by every caller.
 */
public class CassandraManager {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static CassandraManager m_instance = null;
    /**
     * Key attached to every event as keenio_user_id. While it is null, trackOrder, cancelOrder and
     * both kitchen methods write nothing.
     */
    private String USER_KEEN_ID = null;
    private DataLogicItems dlItems = null;
    /**
     * True once the current key is known to be stored in the local database. readUserInfoInflux
     * and pushUserInfoInflux reset it to false after taking a key from the remote side, so the
     * next trackOrder or kitchen call stores that key through updateUserKeenIoOrIgnore.
     */
    private boolean isUserKeenIOSaved = false;
    /**
     * Remote connection, built by init only when the host answers. While it is null, every remote
     * read and write is skipped.
     */
    private OCassandraObject mOCassandraObject;

    /**
     * Item and option lookup results keyed by product id and option id. They spare a database
     * query for each ticket line and each supplement.
     */
    private StorageInMemoryCache<Integer, Map> mCacheItems;
    private StorageInMemoryCache<Integer, Map> mCacheOptions;
    /**
     * Lifetime (60 * 60 = 3600) and cleanup interval (60 * 10 = 600) passed to both caches, with
     * at most 1000 entries each.
     */
    private final long MAX_CACHE_TIMETOLIVE = 60 * 60;
    private final long MAX_CACHE_TIMERINTERVAL = 60 * 10;
    private final int MAX_CACHE_ELEMENTS = 1000;
    /**
     * Set while trackOrder runs or after setSynchronizing. doSynchronize reads it to skip its
     * pending-ticket loop.
     */
    private boolean is_synchronizing = false;
    /**
     * Values compared with the ticket's ordered_from, its sent_from and AppLocal.modeCaisse in
     * getSourceOrder, and returned as the sent_from label.
     */
    private final String INSIDE = "inside";
    private final String MODE_CAISSE = "Caisse";
    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_UBEREAT = "Uber Eats";
    private final String SOURCE_BORNE_CB = "borne cb";

    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_ONLINE = "online";
    private final String SOURCE_WEB = "web";

    /**
     * When the stats flag is off, neither the connection nor the caches are created, and every
     * later remote step is skipped because mOCassandraObject stays null.
     */
    private CassandraManager() {
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            init();
            mCacheItems = new StorageInMemoryCache<>(MAX_CACHE_TIMETOLIVE, MAX_CACHE_TIMERINTERVAL, MAX_CACHE_ELEMENTS);
            mCacheOptions = new StorageInMemoryCache<>(MAX_CACHE_TIMETOLIVE, MAX_CACHE_TIMERINTERVAL, MAX_CACHE_ELEMENTS);
        }
    }

    /**
     * Called at the start of each public entry point. A connection that could not be made while
     * the network was down is therefore attempted again on later calls, and once built it is kept
     * for good.
     */
    private void init() {
        if (mOCassandraObject == null && AppLocal.IS_STATS_ONLINE_ENABLED) {
            if (isNetworkConnected()) {
                mOCassandraObject = new OCassandraObject();
            }
        }
    }

    /**
     * Lazy creation on first use. The constructor runs init, so the first call may wait for the
     * network probe.
     */
    public static CassandraManager getInstance() {
        if (m_instance == null) {
            m_instance = new CassandraManager();
        }
        return m_instance;
    }

    /**
     * Only the first non-null value is kept, and later calls cannot replace it.
     */
    public void setDlItems(DataLogicItems dlItems) {
        if (this.dlItems == null) {
            this.dlItems = dlItems;
        }
    }

    /**
     * Probes the event-store host and port with a 5000 timeout argument. Callers run this check
     * again before each write batch, so each tracked ticket costs at least one probe.
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(KeenUtil.HOST_CASSANDRA, KeenUtil.PORT_CASSNDRA, 5000);
    }

    /**
     * Writes the key to the local database only when the stored value is missing or differs, and
     * marks it saved even when no write was needed. A failed read or write leaves the flag false,
     * so the next call tries again.
     */
    private void updateUserKeenIoOrIgnore() {
        if (dlItems != null && USER_KEEN_ID != null) {
            try {
                String result = dlItems.getUserKeenIo();
                if (result == null || (result != null && !result.equals(USER_KEEN_ID))) {
                    dlItems.updateUserKeenIo(USER_KEEN_ID);
                }
                isUserKeenIOSaved = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Stores the key locally without comparing it first. It is used right after a key has been
     * obtained from the remote side.
     */
    private void updateUserKeenIoCaisse() {
        if (dlItems != null && USER_KEEN_ID != null) {
            try {
                dlItems.updateUserKeenIo(USER_KEEN_ID);
                isUserKeenIOSaved = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Resolves the key in three steps: the local database value, then the remote user record, then
     * a new remote user created from the NFC brand data. It runs only when the key is still
     * unknown and a connection exists.
     */
    private void readInfoUserLocal() {
        if (dlItems != null && USER_KEEN_ID == null && mOCassandraObject != null) {
            try {
                String result = dlItems.getUserKeenIo();
                if (result != null) {
                    USER_KEEN_ID = result;
                    isUserKeenIOSaved = true;
                } else {
                    User mUser = mOCassandraObject.readUserInfo();
                    if (mUser == null) {
                        // Reached only when neither the local database nor the remote store has a
                        // user. The brand data read or stored through AppLocal.dlSales becomes the
                        // new remote user.
                        MarqueNFC marqueNFC = MarqueNFC.fetchOrStore(AppLocal.dlSales);
                        mUser = mOCassandraObject.pushUserInfo(marqueNFC);
                    }
                    if (mUser != null) {
                        USER_KEEN_ID = mUser.getKeen_id();
                        updateUserKeenIoCaisse();
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Sets six 0/1 flags from the order-type label: all are set to 0 first, then only the matching
     * one is set to 1. For example, "A Emporter" gives take_away=1 and the rest 0. An unknown
     * label leaves all six at 0, and a null label throws NullPointerException from the String
     * switch.
     */
    private void pushOrderTypeAttributes(Map<String, Object> object, String orderType) {
        object.put("at_spot", 0);
        object.put("delivery", 0);
        object.put("take_away", 0);
        object.put("uber", 0);
        object.put("delivero", 0);
        object.put("just_eat", 0);
        switch (orderType) {
            case "Sur Place":
                object.replace("at_spot", 1);
                break;
            case "A Emporter":
                object.replace("take_away", 1);
                break;
            case "En Livraison":
                object.replace("delivery", 1);
                break;
            case "Uber Eats":
                object.replace("uber", 1);
                break;
            case "Delivero":
                object.replace("delivero", 1);
                break;
            case "Just Eat":
                object.replace("just_eat", 1);
                break;
        }
    }

    /**
     * Requires dlItems, a connection, a resolved key, a licence id other than -1 and a reachable
     * host. If any of these is missing the ticket is left untouched and stays unsynchronized
     * locally.
     */
    public void trackOrder(TicketInfo ticket) {
        System.out.println("trackOrder : " + ticket.getId());
        // This flag makes doSynchronize skip its pending-ticket loop while a ticket is being
        // tracked. It is cleared when the run ends, whether or not an exception was thrown.
        is_synchronizing = true;
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
            if (!isUserKeenIOSaved) {
                updateUserKeenIoOrIgnore();
            }
            // A licence id of -1 stops the whole upload.
            long licenceId = AppLocal.getLicenceId();
            if (dlItems != null && mOCassandraObject != null && ticket != null && USER_KEEN_ID != null && licenceId != -1 && isNetworkConnected()) {
                // The ticket date is the event timestamp for every event written below. paid_at
                // uses the payment date and falls back to this timestamp when the ticket has none.
                long timestamp = ticket.getM_dDate().getTime();
                try {

                    // Computed once and stored only on the order event. updateSourceOrder
                    // recomputes it in the same way for orders already uploaded.
                    String sent_from = getSourceOrder(ticket);
                    System.out.println("+++++++++++++++++ sent_from+++++++++++++++++*******************"+ " " + ": " + sent_from);
                    Map<String, Object> order = new HashMap<>();
                    order.put("keenio_user_id", USER_KEEN_ID);
                    order.put("procaisse_licence_id", licenceId);
                    order.put("order_id", ticket.getId());
                    order.put("timestamp", timestamp);
                    order.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                    order.put("total", ticket.getTotal());
                    order.put("real_total", ticket.getRealTotal());
                    order.put("type", ticket.getType());
                    order.put("user_id", ticket.getUser().getId());
                    order.put("user_name", ticket.getUser().getName());
                    order.put("source_order", ticket.getOrdered_from());
                    order.put("discount", ticket.getDiscount());
                    order.put("label_discount", ticket.getLabel_discount());
                    order.put("type_discount", ticket.getTypeDiscount());
                    order.put("sent_from", sent_from);
                    pushOrderTypeAttributes(order, ticket.getType());
                    // The new Order instance tells writeEventMap which event kind the map belongs
                    // to. The same pattern is used for each event type below.
                    mOCassandraObject.writeEventMap(new Order(), order);

                    Map<String, Object> cachier = new HashMap<>();
                    cachier.put("keenio_user_id", USER_KEEN_ID);
                    cachier.put("procaisse_licence_id", licenceId);
                    cachier.put("order_id", ticket.getId());
                    cachier.put("order_type", ticket.getType());
                    cachier.put("user_id", ticket.getUser().getId());
                    cachier.put("name", ticket.getUser().getName());
                    cachier.put("total", ticket.getTotal());
                    cachier.put("timestamp", timestamp);
                    cachier.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                    pushOrderTypeAttributes(cachier, ticket.getType());
                    mOCassandraObject.writeEventMap(new Cashier(), cachier);

                    // One payment event is written per payment line, so a ticket paid partly by
                    // card and partly in cash produces two events.
                    for (PaymentInfo p : ticket.getPayments()) {
                        Map<String, Object> payment = new HashMap<>();
                        payment.put("keenio_user_id", USER_KEEN_ID);
                        payment.put("procaisse_licence_id", licenceId);
                        payment.put("order_id", ticket.getId());
                        payment.put("order_type", ticket.getType());
                        payment.put("name", p.getName());
                        payment.put("amount", p.getTotal());
                        payment.put("timestamp", timestamp);
                        payment.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                        payment.put("source_order", ticket.getOrdered_from());
                        pushOrderTypeAttributes(payment, ticket.getType());
                        mOCassandraObject.writeEventMap(new Payment(), payment);
                    }
                    // Category totals for the whole ticket, keyed by category id. They are filled
                    // line by line and written once after all lines have been processed.
                    Map<Integer, Object> categories_products = new HashMap<>();
                    for (TicketLineInfo line : ticket.getLines()) {
                        Map<String, Object> item = new HashMap<>();
                        // Random per-line id written on the item event and on each of its option
                        // events, which links the options to their item line.
                        String item_uuid = StringUtils.uuidTimestamp();
                        Map<String, Object> item_info = null;
                        // Reads the cache first and queries the database only on a miss, then
                        // stores the result in the cache. On failure item_info stays null, and the
                        // defaults below apply: price_buy 0.0, category_name "" and category_id 0.
                        try {
                            if (mCacheItems != null) {
                                item_info = mCacheItems.get((Integer) line.getProductID());
                            }
                            if (dlItems != null && item_info == null) {
                                item_info = dlItems.getItemInfoById((Integer) line.getProductID());
                                mCacheItems.put((Integer) line.getProductID(), item_info);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        item.put("item_uuid", item_uuid);
                        item.put("keenio_user_id", USER_KEEN_ID);
                        item.put("procaisse_licence_id", licenceId);
                        item.put("order_id", ticket.getId());
                        item.put("order_type", ticket.getType());
                        item.put("timestamp", timestamp);
                        item.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : ticket.getM_dDate().getTime());
                        item.put("item_id", line.getProductID());
                        item.put("name", line.getNameProduct());
                        item.put("quantity", line.getMultiply());
                        item.put("price", line.getPriceProduct());
                        item.put("price_amount", line.getValueProduct());
                        item.put("ht_amount", line.getHtAmount());
                        item.put("ttc_amount", line.getPriceAfterDiscount());
                        item.put("tax_rate", line.getTaxRate());
                        item.put("tax_amount", line.getTax());
                        item.put("menu", line.isMenu());
                        item.put("discount", line.getValueDiscount());
                        item.put("label_discount", line.getLabelDiscount());
                        item.put("type_discount", line.getType_discount());
                        pushOrderTypeAttributes(item, ticket.getType());
                        if (item_info != null && item_info.containsKey("price_buy")) {
                            item.put("price_buy", item_info.get("price_buy"));
                        } else {
                            item.put("price_buy", 0.0D);
                        }
                        // This map receives the name and id only when the item info holds them. It
                        // is left empty otherwise, and no category event is produced for this
                        // line.
                        Map<String, Object> category = new HashMap<>();
                        if (item_info != null && item_info.containsKey("category_name")) {
                            item.put("category_name", item_info.get("category_name"));
                            category.put("category_name", item_info.get("category_name"));
                        } else {
                            item.put("category_name", "");
                        }
                        if (item_info != null && item_info.containsKey("category_id")) {
                            item.put("category_id", item_info.get("category_id"));
                            category.put("category_id", item_info.get("category_id"));
                        } else {
                            item.put("category_id", 0);
                        }
                        if (category.size() > 0) {
                            category.put("keenio_user_id", USER_KEEN_ID);
                            category.put("procaisse_licence_id", licenceId);
                            category.put("order_id", ticket.getId());
                            category.put("order_type", ticket.getType());
                            category.put("timestamp", ticket.getM_dDate().getTime());
                            category.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                            category.put("quantity", line.getMultiply());
                            category.put("amount", line.getPriceAfterDiscount());
                            pushOrderTypeAttributes(category, ticket.getType());
                            Integer k = (Integer) category.get("category_id");
                            // Lines of the same category are merged. For example, two lines in
                            // category 5 with quantities 2 and 1 and amounts 7.0 and 3.5 give one
                            // event with quantity 3.0 and amount 10.5. The casts need the stored
                            // quantity and amount values to be doubles.
                            if (categories_products.containsKey(k)) {
                                Map<String, Object> old = (Map<String, Object>) categories_products.get(k);
                                old.replace("quantity", ((double) old.get("quantity")) + line.getMultiply());
                                old.replace("amount", ((double) old.get("amount")) + line.getPriceAfterDiscount());
                                categories_products.replace(k, old);
                            } else {
                                categories_products.put((Integer) category.get("category_id"), category);
                            }
                        }
                        // Unused list. Option events are written one at a time inside the loop.
                        List<Map<String, Object>> options_list = new ArrayList<>();
                        for (OptionItemOrder opt : line.getListSupplements()) {
                            Map<String, Object> option = new HashMap<>();
                            Map<String, Object> option_info = null;
                            try {
                                if (mCacheOptions != null) {
                                    // Same cache-then-database lookup as for items, keyed by the
                                    // supplement id.
                                    option_info = mCacheOptions.get((Integer) opt.getSupplement());
                                }
                                if (dlItems != null && option_info == null) {
                                    option_info = dlItems.getOptionInfoById((Integer) opt.getSupplement());
                                    mCacheOptions.put((Integer) opt.getSupplement(), option_info);
                                }
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                            option.put("item_uuid", item_uuid);
                            option.put("keenio_user_id", USER_KEEN_ID);
                            option.put("procaisse_licence_id", licenceId);
                            option.put("order_id", ticket.getId());
                            option.put("order_type", ticket.getType());
                            option.put("timestamp", timestamp);
                            option.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                            option.put("item_id", line.getProductID());
                            option.put("option_id", opt.getSupplement());
                            option.put("name", opt.getNameSupplement());
                            option.put("quantity", opt.getNumberOption());
                            // Price per charged unit. For example, a price of 6.0 for 3 units with
                            // 1 free gives 6.0 / (3 - 1) = 3.0. When every unit is free, the
                            // divisor would be 0, so the full price is used instead.
                            option.put("price", (opt.getNumberOption() - opt.getNumber_free()) != 0 ? opt.getPrice() / (opt.getNumberOption() - opt.getNumber_free()) : opt.getPrice());
                            option.put("amount", opt.getPrice());
                            // Totals are scaled by the line quantity. For example, an option
                            // amount of 6.0 on a line with quantity 2 gives amount_total 12.0, and
                            // 3 options on that line give quantity_total 6.
                            option.put("amount_total", opt.getPrice() * line.getMultiply());
                            option.put("is_ingredient", false);
                            option.put("option_category_id", 0);
                            option.put("option_category_name", "");
                            option.put("quantity_total", opt.getNumberOption() * line.getMultiply());
                            pushOrderTypeAttributes(option, ticket.getType());
                            // Store Option by category
                            if (option_info != null && option_info.containsKey("category_id") && option_info.containsKey("category_name")) {
                                Map<String, Object> option_category = new HashMap<>();
                                option_category.put("keenio_user_id", USER_KEEN_ID);
                                option_category.put("procaisse_licence_id", licenceId);
                                option_category.put("order_id", ticket.getId());
                                option_category.put("order_type", ticket.getType());
                                option_category.put("timestamp", timestamp);
                                option_category.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                                option_category.put("category_id", option_info.get("category_id"));
                                option_category.put("category_name", option_info.get("category_name"));
                                option_category.put("quantity", opt.getNumberOption() * line.getMultiply());
                                option_category.put("amount", (opt.getPrice()) * line.getMultiply());
                                pushOrderTypeAttributes(option_category, ticket.getType());
                                option.replace("option_category_id", option_info.get("category_id"));
                                option.replace("option_category_name", option_info.get("category_name"));
                                mOCassandraObject.writeEventMap(new OptionCategory(), option_category);
                            }
                            // Each option event is written after its category event. The item
                            // event is written only after all of its options.
                            mOCassandraObject.writeEventMap(new Option(), option);
                        }
                        mOCassandraObject.writeEventMap(new OrderItem(), item);
                    }
                    // One category event per distinct category id, carrying the totals merged
                    // above.
                    for (Map.Entry<Integer, Object> entry : categories_products.entrySet()) {
                        Integer key = entry.getKey();
                        Map<String, Object> value = (Map<String, Object>) entry.getValue();
                        mOCassandraObject.writeEventMap(new Category(), value);
                    }
                    System.out.println("+++++++++++++++ synchro ticket");
                    // The ticket is marked synchronized only after every event has been written.
                    // Any exception above skips this step, so the ticket stays pending and
                    // doSynchronize uploads it again.
                    dlItems.setTicketSynchronized(ticket.getId(), true);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        } finally {
            // Cleared on every exit path, so one failed ticket does not block later doSynchronize
            // runs. This also clears a flag set earlier by setSynchronizing.
            is_synchronizing = false;
        }
    }

    /**
     * Writes a cancellation event, then asks the remote side to remove the order's lines. When
     * removeLines returns 0, the local synchronized state is reset. The existOrder results are
     * only printed.
     */
    public void removeAttachedOrder(TicketInfo ticket, boolean isInflux) {
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (mOCassandraObject != null) {
                // cancelOrder uses the key resolved just above. If the key is still null, no
                // cancellation event is written, but the removal below still runs.
                cancelOrder(ticket);
                boolean test = mOCassandraObject.existOrder(USER_KEEN_ID, ticket.getId());
                System.out.println("+++++++++++ test 1 : " + test);
                int result = mOCassandraObject.removeLines(USER_KEEN_ID, ticket.getId());
                boolean test2 = mOCassandraObject.existOrder(USER_KEEN_ID, ticket.getId());
                System.out.println("+++++++++++ test 2 : " + test2);
                if (dlItems != null) {
                    if (result == 0) {
                        try {
                            dlItems.unsetTicketSynchronized(ticket.getId(), false, true);
                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Returns the remote user's key and also adopts it as the current key, or returns null when
     * there is no connection, no user or an error.
     */
    public String readUserInfoInflux() {
        try {
            System.out.println("++++++++++++++ test user cassandra");
            init();
            if (mOCassandraObject != null) {
                try {
                    System.out.println("++++++++++++++ test 1 user cassandra");
                    User mUser = mOCassandraObject.readUserInfo();
                    System.out.println("++++++++ mUser : " + mUser);
                    if (mUser != null) {
                        USER_KEEN_ID = mUser.getKeen_id();
                        isUserKeenIOSaved = false;
                        return mUser.getKeen_id();
                    }
                } catch (Exception e) {
                    LogToFile.log("severe", null, e);
                }
            }
            return null;
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
            return null;
        }
    }

    /**
     * Creates a remote user from the NFC brand data and adopts its key. Clearing the saved flag
     * makes a later trackOrder or kitchen call store the key locally.
     */
    public void pushUserInfoInflux() {
        try {
            init();
            if (mOCassandraObject != null) {
                try {
                    MarqueNFC marqueNFC = MarqueNFC.fetchOrStore(AppLocal.dlSales);
                    User mUser = mOCassandraObject.pushUserInfo(marqueNFC);
                    if (mUser != null) {
                        USER_KEEN_ID = mUser.getKeen_id();
                        isUserKeenIOSaved = false;
                    }
                } catch (Exception e) {
                    LogToFile.log("severe", null, e);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Does nothing without dlItems, a reachable host and a connection. The phases always run in
     * this order, and each phase reads its own list from the local database.
     */
    public void doSynchronize() {
        try {
            init();
            if (dlItems != null && isNetworkConnected() && mOCassandraObject != null) {
                // Up to 500 pending ticket ids are loaded even when the loop below is skipped.
                List mListIds = dlItems.loadOrderIdsNotSynchronized(500);
                // Skipped while a ticket is being tracked or after setSynchronizing. Each
                // trackOrder call clears the flag when it finishes.
                if (!is_synchronizing) {
                    for (Object mListId : mListIds) {
                        String idTicket = (String) mListId;
                        TicketInfo mTicketInfo = dlItems.fetchTicketNotSynchronized(idTicket, true);
                        // Tickets that can no longer be fetched are skipped and keep their pending
                        // state.
                        if (mTicketInfo == null) {
                            continue;
                        }
                        trackOrder(mTicketInfo);
                    }
                }
                // Orders flagged to be detached: each one is cancelled remotely and has its lines
                // removed.
                List<TicketInfo> unattached = dlItems.loadOrderSynchronizedToUnattach();
                for (Iterator<TicketInfo> iterator = unattached.iterator(); iterator.hasNext();) {
                    TicketInfo next = iterator.next();
                    removeAttachedOrder(next, true);
                }
                List<TicketInfo> ticketsToVerify = dlItems.loadOrderSynchronizedToVerify();
                System.out.println("+++++++++++ ticketsToVerify : " + ticketsToVerify);
                if (ticketsToVerify != null && !ticketsToVerify.isEmpty()) {
                    System.out.println("++++++++++++ ticketsToVerify size : " + ticketsToVerify.size());
                    for (TicketInfo ticket : ticketsToVerify) {
                        // Orders that exist remotely are cancelled and removed. The local
                        // synchronized state is reset for orders that are absent or were removed.
                        verifyAttachedOrder(ticket, true);
                    }
                }
                // At most 500 orders per run have their sent_from label rewritten remotely.
                List<TicketInfo> ticketsToSynchSource = dlItems.loadOrderToSynchSource(500);
                System.out.println("+++++++++++ ticketsToSynchSource : " + ticketsToSynchSource);
                if (ticketsToSynchSource != null && !ticketsToSynchSource.isEmpty()) {
                    System.out.println("++++++++++++ ticketsToSynchSource size : " + ticketsToSynchSource.size());
                    System.out.println("++++++++++++++++ first*****************");
                    for (TicketInfo ticket : ticketsToSynchSource) {
                        updateSourceOrder(ticket);
                    }
                    System.out.println("++++++++++++++++ end*****************");
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Empties both lookup caches, so the next tickets read item and option info again from the
     * database.
     */
    public void clearCache() {
        if (mCacheItems != null) {
            mCacheItems.forceClean();
        }
        if (mCacheOptions != null) {
            mCacheOptions.forceClean();
        }
    }

    /**
     * When the order is already uploaded, its payments are replaced: the old ones are removed and
     * the current ones written. Otherwise the whole ticket is uploaded through trackOrder.
     */
    public void updatePaymentdOrder(TicketInfo ticket, boolean isInflux) {
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (mOCassandraObject != null && USER_KEEN_ID != null) {
                if (mOCassandraObject.existOrder(USER_KEEN_ID, ticket.getId())) {
                    mOCassandraObject.removePayments(USER_KEEN_ID, ticket.getId());
                    addPayment(ticket);
                } else {
                    trackOrder(ticket);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Relies on the caller having checked the connection and the key. The licence id is written as
     * is, even when it is -1.
     */
    private void addPayment(TicketInfo ticket) {
        try {
            long timestamp = ticket.getM_dDate().getTime();
            long licenceId = AppLocal.getLicenceId();
            if (isNetworkConnected()) {
                try {
                    for (PaymentInfo p : ticket.getPayments()) {
                        Map<String, Object> payment = new HashMap<>();
                        payment.put("keenio_user_id", USER_KEEN_ID);
                        payment.put("procaisse_licence_id", licenceId);
                        payment.put("order_id", ticket.getId());
                        payment.put("order_type", ticket.getType());
                        payment.put("name", p.getName());
                        payment.put("amount", p.getTotal());
                        payment.put("timestamp", timestamp);
                        payment.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                        pushOrderTypeAttributes(payment, ticket.getType());
                        mOCassandraObject.writeEventMap(new Payment(), payment);
                    }
                } catch (ParseException ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Does not call init or resolve the key itself, so it writes nothing until another entry point
     * has done so. The amount recorded is the ticket's order total.
     */
    public void cancelOrder(TicketInfo ticket) {
        System.out.println("cancelOrder : " + ticket.getId());
        System.out.println("+++++++ ticket.getTotalOrder() : " + ticket.getTotalOrder());
        try {
            long licenceId = AppLocal.getLicenceId();
            if (mOCassandraObject != null && ticket != null && USER_KEEN_ID != null && licenceId != -1 && isNetworkConnected()) {
                try {
                    long timestamp = ticket.getM_dDate().getTime();
                    Map<String, Object> annulation = new HashMap<>();
                    annulation.put("keenio_user_id", USER_KEEN_ID);
                    annulation.put("procaisse_licence_id", licenceId);
                    annulation.put("order_id", ticket.getId());
                    annulation.put("timestamp", timestamp);
                    annulation.put("paid_at", ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : timestamp);
                    annulation.put("amount", ticket.getTotalOrder());
                    annulation.put("order_type", ticket.getType());
                    pushOrderTypeAttributes(annulation, ticket.getType());
                    mOCassandraObject.writeEventMap(new Annulation(), annulation);
                } catch (java.text.ParseException ex) {
                    Logger.getLogger(CassandraManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Writes one kitchen tracking event with the start and end dates, the two durations and the
     * product count.
     */
    public void suiviOrderKitchen(String order_id, Long date_start, Long date_end, Long closing_time, Long preparation_time, int number_products) {
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
            if (!isUserKeenIOSaved) {
                updateUserKeenIoOrIgnore();
            }
            long licenceId = AppLocal.getLicenceId();
            if (dlItems != null && mOCassandraObject != null && USER_KEEN_ID != null && licenceId != -1 && isNetworkConnected()) {
                Map<String, Object> suivi = new HashMap<>();
                suivi.put("keenio_user_id", USER_KEEN_ID);
                suivi.put("procaisse_licence_id", licenceId);
                suivi.put("numero_commande", order_id);
                suivi.put("date_debut", date_start);
                suivi.put("date_fin", date_end);
                suivi.put("duree_close", closing_time);
                suivi.put("duree_ready", preparation_time);
                suivi.put("number_products", number_products);
                mOCassandraObject.writeEventMap(new Suivi(), suivi);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * The parameters come in a different order than in suiviOrderKitchen. An existing tracking
     * record only gets its end date and closing duration updated. When no record exists, a full
     * event is written as in suiviOrderKitchen.
     */
    public void closeOrderKitchen(Long date_start, Long preparation_time, int number_products, String order_id, Long date_end, Long closing_time) {
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
            if (!isUserKeenIOSaved) {
                updateUserKeenIoOrIgnore();
            }
            long licenceId = AppLocal.getLicenceId();
            if (dlItems != null && mOCassandraObject != null && USER_KEEN_ID != null && licenceId != -1 && isNetworkConnected()) {
                Suivi suiviOrder = mOCassandraObject.findByIdOrderAndUserKeen(USER_KEEN_ID, order_id);
                if (suiviOrder != null) {
                    mOCassandraObject.updateSuiviOrder(suiviOrder, USER_KEEN_ID, order_id, date_end, closing_time);
                } else {
                    Map<String, Object> suivi = new HashMap<>();
                    suivi.put("keenio_user_id", USER_KEEN_ID);
                    suivi.put("procaisse_licence_id", licenceId);
                    suivi.put("numero_commande", order_id);
                    suivi.put("date_debut", date_start);
                    suivi.put("date_fin", date_end);
                    suivi.put("duree_close", closing_time);
                    suivi.put("duree_ready", preparation_time);
                    suivi.put("number_products", number_products);
                    mOCassandraObject.writeEventMap(new Suivi(), suivi);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Keeps doSynchronize from uploading pending tickets until the next trackOrder call ends and
     * clears the flag.
     */
    public void setSynchronizing() {
        is_synchronizing = true;
    }

    /**
     * verify starts as true, so an order missing remotely also has its local synchronized state
     * reset. An order found remotely is reset only when removeLines returns 0.
     */
    public void verifyAttachedOrder(TicketInfo ticket, boolean isInflux) {
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (mOCassandraObject != null) {
                boolean verify = true;
                if (mOCassandraObject.existOrder(USER_KEEN_ID, ticket.getId())) {
                    System.out.println("++++++++++++++++ exist : " + ticket.getId());
                    cancelOrder(ticket);
                    int result = mOCassandraObject.removeLines(USER_KEEN_ID, ticket.getId());
                    verify = (result == 0) ? true : false;
                } else {
                    System.out.println("++++++++++ dont exist : " + ticket.getId());
                }
                if (dlItems != null) {
                    if (verify) {
                        try {
                            dlItems.unsetTicketSynchronized(ticket.getId(), false, true);
                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Maps the ticket's origin to a source label. Tickets with ordered_from "inside" in "Caisse"
     * mode give "Drive" for a Drive type and "caisse" otherwise; in any other mode they give
     * "borne cb". For other tickets, sent_from "borne" gives "borne", "web" gives "online" and
     * "Uber Eats" is returned unchanged. Everything else gives "".
     */
    private String getSourceOrder(TicketInfo ticket) {
        if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals(INSIDE)) {
            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals(MODE_CAISSE)) {
                if(ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")){
                    return "Drive";
                }
                return SOURCE_CAISSE;
            } else {
                return SOURCE_BORNE_CB;
            }
        }
        if (ticket.getSent_from() != null) {
            switch (ticket.getSent_from()) {
                case SOURCE_BORNE:
                    return SOURCE_BORNE;
                case SOURCE_WEB:
                    return SOURCE_ONLINE;
                case SOURCE_UBEREAT:
                    return SOURCE_UBEREAT;
            }
        }
        return "";
    }

    /**
     * Only orders already stored remotely are updated. When no remote order is found, the local
     * flag is left unset, so a later doSynchronize run tries again.
     */
    public void updateSourceOrder(TicketInfo ticket) {
        try {
            init();
            if (USER_KEEN_ID == null) {
                try {
                    readInfoUserLocal();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (mOCassandraObject != null) {
                Order order = mOCassandraObject.getOrder(USER_KEEN_ID, ticket.getId());
                if (order != null) {
                    String source = getSourceOrder(ticket);
                    mOCassandraObject.updateSourceOrder(USER_KEEN_ID, order, ticket.getId(), source);
                    if (dlItems != null) {
                        try {
                            // Marks the ticket's source as synchronized so loadOrderToSynchSource
                            // stops returning it.
                            dlItems.setSourceOrderSynchronized(ticket.getId());
                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
