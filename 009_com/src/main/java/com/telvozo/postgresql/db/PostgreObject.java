/*
 * Turns point-of-sale data into JSON payloads: period closing totals, full order breakdowns (order
 * header, tax summary, cashier, payments, items, options and per-category aggregates), status
 * updates, customer and address lists, and loyalty records that are not yet migrated. The
 * constructor stores the brand siret and the keenio user value in fields, and the builders stamp
 * them, with the franchise and licence ids from AppLocal, onto the records they emit.
 * getAllOrdersDetailsJson asks AppLocal.dlItems for unsynchronized order ids, loads each ticket
 * and passes it to getOrderJson. A null siret, and in the closing builders a null keenio, is
 * replaced by "-" and written back to the field, so later calls on the same instance see "-".
 * Several builders catch their own exceptions, log them and return whatever they had already
 * built.
 */
package com.telvozo.postgresql.db;

import com.datastax.driver.core.utils.UUIDs;
import com.telvozo.basic.BasicException;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.service.LoyaltyService;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.impl.CustomerInfoDao;
import fr.brivevio.procaisse.services.CustomerService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * Instances carry state between calls: siret and keenio are set in the constructor and may be
 * overwritten by later builders, and the loyalty fields are written by getInfosByLoyaltyUser.
 * Create one through the constructor after AppLocal.dlSales is ready, because the brand record is
 * fetched from it.
 */
public class PostgreObject {

    /**
     * Shared day-month-year formatter from DateUtils. It is used only to render the closing
     * timestamp in getZDetailsJson.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    /**
     * Filled from dlItems.getUserKeenIo(). It stays null if dlItems was null at construction or
     * the lookup failed. getZDetailsJson, getZJson and getnbPlatformJson refresh it and turn null
     * into "-".
     */
    String keenio;
    /**
     * Loyalty snapshot fields: points, used_points, actif and earned_points are written only when
     * the first loyalty lookup in getInfosByLoyaltyUser finds the customer.
     */
    double points;
    double used_points;
    boolean actif;
    /**
     * birthdate and gender are written only when the second loyalty lookup in
     * getInfosByLoyaltyUser finds the customer.
     */
    String birthdate;
    String gender;
    /**
     * Set to true on a successful loyalty lookup. It is never reset to false, so it keeps the last
     * positive result.
     */
    boolean isLoyaltyClient;
    double earned_points;
    /**
     * Output labels returned by getSourceOrder. SOURCE_WEB is not returned there; a sent_from of
     * "web" maps to SOURCE_ONLINE instead.
     */
    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_UBEREAT = "Uber Eats";
    private final String SOURCE_BORNE_CB = "borne cb";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_ONLINE = "online";
    private final String SOURCE_WEB = "web";
    /**
     * Expected value of AppLocal.modeCaisse on a till. getSourceOrder compares against it with
     * equals, so case matters.
     */
    private final String MODE_CAISSE = "Caisse";
    /**
     * The ordered_from value that marks an order taken on site. Compared case-sensitively.
     */
    private final String INSIDE = "inside";
    /**
     * Brand record taken from MarqueNFC.fetchOrStore during construction. Only its siret is read
     * in this class.
     */
    MarqueNFC marqueNF;
    /**
     * Null until the constructor finds a non-empty brand siret. The builders later replace null
     * with "-".
     */
    String siret;
    /**
     * Created lazily on the first getInfosByLoyaltyUser call through LoyaltyService.getInstance().
     */
    private LoyaltyService mLoyaltyService;
    private CustomerService mCustomerService = CustomerService.getInstance();
    private CustomerInfoDao customerInfoDao = new CustomerInfoDao();


    /**
     * Resolves the brand record first, then the keenio value. If AppLocal.dlItems is null, keenio
     * is left null rather than "-".
     */
    public PostgreObject() throws BasicException {
        this.marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
        // siret is copied only when the brand record exists and its siret is non-null and
        // non-empty. Otherwise the field stays null.
        if(marqueNF != null && marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()){
            this.siret = marqueNF.getSiret();
        }
        AppLocal.dlItems = AppLocal.dlItems;
        if (AppLocal.dlItems != null) {
            // A failing getUserKeenIo is only logged. Construction still completes, with keenio
            // null.
            try {
                keenio = AppLocal.dlItems.getUserKeenIo();
                // A null answer from dlItems becomes "-" so payloads carry a visible placeholder.
                if (keenio == null) {
                    keenio = "-";
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
        }
        
    }

    /**
     * Wraps a single closing as {"clotures":[{...}]}. Monetary and VAT totals are written as
     * strings through String.valueOf, while NUMBER_ORDERS and NUMBER_ORDERS_PLATFORM keep their
     * raw types. AppLocal.dlItems must be non-null here, because unlike the constructor this
     * method calls it without checking.
     */
    public JSONObject getZDetailsJson(GrandTotalPeriode cloture) {
        JSONObject jsonRoot = new JSONObject();
        JSONArray jsonClotures = new JSONArray();
        JSONObject clotureObject = new JSONObject();

        try {
            // The closing id goes in first, but clotureObject is only attached to the root at the
            // end of the try block. An early failure therefore leaves the root without a
            // "clotures" key.
            clotureObject.put("id", cloture.getId());
            clotureObject.put("franchise_id", AppLocal.FRANCHISE_ID);
            clotureObject.put("typeperiode", (cloture.displayTypePeriode()));
            clotureObject.put("displaytypeperiode", (cloture.displayPeriodeName()));
            clotureObject.put("cumul", String.valueOf(cloture.getCumul()));
            clotureObject.put("cumulperpetual", String.valueOf(cloture.getCumulPerpetual()));
            // The closing timestamp is rendered through the shared day-month-year formatter, not
            // through Timestamp.toString as the order payloads are.
            String date = dateFormatter.format(cloture.getTimestampGDH());
            clotureObject.put("timestampghd", date);
            // keenio is re-read on every call, so a value that changed after construction is
            // picked up, and the field is updated for later builders.
            keenio = AppLocal.dlItems.getUserKeenIo();
            if (keenio == null) {
                keenio = "-";
            }
            clotureObject.put("keenio", keenio);
            // A null siret becomes "-" and is stored back into the field for the rest of this
            // instance's life.
            if (siret == null) {
                siret = "-";
            }
            clotureObject.put("siret", siret);
            clotureObject.put("cash_total", String.valueOf(cloture.getCash_total()));
            clotureObject.put("cb_total", String.valueOf(cloture.getCb_total()));
            clotureObject.put("tr_total", String.valueOf(cloture.getTr_total()));
            clotureObject.put("debit_total", String.valueOf(cloture.getDebit_total()));
            clotureObject.put("credit_employee_total", String.valueOf(cloture.getCredit_employee_total()));
            clotureObject.put("loyalty_card", String.valueOf(cloture.getLoyalty_card()));
            clotureObject.put("cashdro_total", String.valueOf(cloture.getCashdro_total()));
            clotureObject.put("virement_total", String.valueOf(cloture.getVirement_total()));
            clotureObject.put("cheque_total", String.valueOf(cloture.getCheque_total()));
            clotureObject.put("avoir_encaisse_total", String.valueOf(cloture.getAvoir_encaisse_total()));
            clotureObject.put("avoir_decaisse_total", String.valueOf(cloture.getAvoir_decaisse_total()));
            clotureObject.put("twint_total", String.valueOf(cloture.getTwint_total()));
            clotureObject.put("cash_glory_total", String.valueOf(cloture.getCash_glory_total()));
            clotureObject.put("cheque_vacances_total", String.valueOf(cloture.getCheque_vacances_total()));
            clotureObject.put("tva0", String.valueOf(cloture.getTva0()));
            clotureObject.put("tva5", String.valueOf(cloture.getTva5()));
            clotureObject.put("tva10", String.valueOf(cloture.getTva10()));
            clotureObject.put("tva20", String.valueOf(cloture.getTva20()));
            clotureObject.put("tva_7_7", String.valueOf(cloture.getTva_7_7()));
            clotureObject.put("tva_2_5", String.valueOf(cloture.getTva_2_5()));
            clotureObject.put("tva_2_1", String.valueOf(cloture.getTva_2_1()));
            clotureObject.put("tva_8_5", String.valueOf(cloture.getTva_8_5()));
            clotureObject.put("tva5_5__ht", String.valueOf(cloture.getTva_5_5_ht()));
            clotureObject.put("tva_10_ht", String.valueOf(cloture.getTva_10_ht()));
            clotureObject.put("tva_20_ht", String.valueOf(cloture.getTva_20_ht()));
            clotureObject.put("tva_7_7_ht", String.valueOf(cloture.getTva_7_7_ht()));
            clotureObject.put("tva_2_5_ht", String.valueOf(cloture.getTva_2_5_ht()));
            clotureObject.put("tva_2_1_ht", String.valueOf(cloture.getTva_2_1_ht()));
            clotureObject.put("tva_8_5_ht", String.valueOf(cloture.getTva_8_5_ht()));
            clotureObject.put("NUMBER_ORDERS", cloture.getNumber_orders());
            clotureObject.put("TURNOVER_CANCELED", String.valueOf(cloture.getTurnover_canceled()));
            clotureObject.put("TOTAL_DISCOUNT", String.valueOf(cloture.getTotal_discount()));
            clotureObject.put("TOTAL_DISCOUNT_LINES", String.valueOf(cloture.getTotal_discount_lines()));
            clotureObject.put("TOTAL_ORDERS_UBER", String.valueOf(cloture.getTotal_orders_uber()));
            clotureObject.put("TOTAL_ORDERS_DELIVERO", String.valueOf(cloture.getTotal_orders_delivero()));
            clotureObject.put("TOTAL_ORDERS_JUST_EAT", String.valueOf(cloture.getTotal_orders_just_eat()));
            clotureObject.put("TOTAL_ORDERS_SMOOD", String.valueOf(cloture.getTotal_orders_smood()));
            clotureObject.put("NUMBER_ORDERS_PLATFORM", cloture.getNumber_orders_platform());

            // The array and root are filled only after every field above succeeded. If
            // getUserKeenIo throws a BasicException, the log entry is written and {} is returned.
            jsonClotures.put(clotureObject);
            jsonRoot.put("clotures", jsonClotures);
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

        return jsonRoot;

    }

    /**
     * Returns one getOrderJson object per loadable unsynchronized ticket. The result is an empty
     * array when dlItems is null or no ids come back.
     */
    public JSONArray getAllOrdersDetailsJson() {
        JSONArray jsonRoot = new JSONArray();
        try {
            if (AppLocal.dlItems != null) {
                // The raw List is filled by dlItems. Each element is cast to String below.
                List mListIds = AppLocal.dlItems.loadPostgreOrderIdsNotSynchronized(50);
                for (Object mListId : mListIds) {
                    // A non-String id raises ClassCastException. The outer catch logs it and ends
                    // the batch, so the orders already built are still returned.
                    String idTicket = (String) mListId;
                    TicketInfo mTicketInfo = AppLocal.dlItems.fetchPostgreTicketNotSynchronized(idTicket, true);
                    // Tickets that fetchPostgreTicketNotSynchronized cannot produce are skipped
                    // silently rather than ending the loop.
                    if (mTicketInfo == null) {
                        continue;
                    }
                    // getOrderJson catches its own errors inside its try block and then returns an
                    // empty object. Such empty objects are still appended here.
                    jsonRoot.put(getOrderJson(mTicketInfo));

                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        return jsonRoot;
    }

    /**
     * Builds the root object with eight sections: order, tvaticket, payments, cashier,
     * order_items, categories, options and options_categories. The statements before the try run
     * unguarded, so ticket.getUser() and ticket.getM_dDate() must be non-null or the exception
     * reaches the caller. Inside the try, any exception is logged and the root is returned empty,
     * because the sections are attached only at the very end.
     */
    public JSONObject getOrderJson(TicketInfo ticket) {

        JSONObject jsonRoot = new JSONObject();
        double totalTTC = 0;
        double Tva_55 = 0;
        double Tva_20 = 0;
        double Tva_10 = 0;
        double totalHT = 0;
        double total_point = 0;
        // franchise_id and licenceid are read from AppLocal once per call and repeated in every
        // section.
        String franchise_id = AppLocal.FRANCHISE_ID;
        String licenceid = String.valueOf(AppLocal.getLicenceId());

        String type = ticket.getType();
        String user_id = ticket.getUser().getId();
        String user_name = ticket.getUser().getName();

        // source_order is the raw ordered_from value, while sent_from is the label normalised by
        // getSourceOrder. Both are emitted.
        String source_order = ticket.getOrdered_from();
        String label_discount = ticket.getLabel_discount();
        String type_discount = ticket.getTypeDiscount();
        String sent_from = getSourceOrder(ticket);
        System.out.println("++++++++ sent_from *******************: " + sent_from);
        // paid_at falls back to the ticket date when the ticket has no payment date. An unpaid
        // ticket therefore gets the same paid_at and timestamp.
        Timestamp paid_at = new Timestamp((ticket.getDatePaid() != null) ? ticket.getDatePaid().getTime() : ticket.getM_dDate().getTime());
        Timestamp timestamp = new Timestamp(ticket.getM_dDate().getTime());

        String order_id = ticket.getId();

        // Null identifiers become "-" so every record has a value. The siret replacement persists
        // in the field.
        if (order_id == null) {
            order_id = "-";
        }
        if (siret == null) {
            siret = "-";
        }
        if (franchise_id == null) {
            franchise_id = "-";
        }

        try {

            JSONObject jsonOrder = new JSONObject();

            jsonOrder.put("user_name", user_name);
            jsonOrder.put("user_id", user_id);
            jsonOrder.put("keenio_user_id", keenio);
            jsonOrder.put("procaisse_licence_id", licenceid);
            jsonOrder.put("real_total", ticket.getRealTotal());
            jsonOrder.put("total", ticket.getTotal());
            jsonOrder.put("order_id", order_id);
            jsonOrder.put("type", type);
            jsonOrder.put("timestamp", String.valueOf(timestamp));
            jsonOrder.put("paid_at", String.valueOf(paid_at));
            jsonOrder.put("source_order", source_order);
            jsonOrder.put("discount", ticket.getDiscount());
            jsonOrder.put("label_discount", label_discount);
            jsonOrder.put("type_discount", type_discount);
            jsonOrder.put("sent_from", sent_from);
            jsonOrder.put("franchise_id", franchise_id);
            jsonOrder.put("siret", siret);
            jsonOrder.put("status", ticket.getStatus());
            jsonOrder.put("phone_customer", ticket.getCustomerPhone());
            jsonOrder.put("name_customer", ticket.getCustomerName());

            // value_out adds up the loyalty points of every ticket line, including lines flagged
            // isNext, which are excluded from the item lists below. Example: lines of 5 points × 2
            // and 3 points × 1 give 13.
            for (TicketLineInfo line : ticket.getLines()) {
                System.out.println("++++++++++ line.getPoints_loyalty() : " + line.getPoints_loyalty());
                total_point += (line.getPoints_loyalty() * line.getMultiply());

            }
            System.out.println("+++++++++ total_point : " + total_point);
            jsonOrder.put("value_out", total_point);
            System.out.println("+++++++++ ticket.getTotal() : " + ticket.getTotal());
            // Negative totals are clamped, so value_in never goes below zero. A total of -12.5 is
            // sent as 0, while "total" in the same object still carries -12.5.
            jsonOrder.put("value_in", ticket.getTotal() > 0 ? ticket.getTotal() : 0);

            JSONObject jsonTvaTicket = new JSONObject();
            // Every section and sub-record gets a fresh random UUID. Rebuilding the same ticket
            // therefore yields new ids each time.
            UUID idTicketTva = UUIDs.random();
            jsonTvaTicket.put("id", String.valueOf(idTicketTva));
            jsonTvaTicket.put("user_name", user_name);
            jsonTvaTicket.put("user_id", user_id);
            jsonTvaTicket.put("keenio_user_id", keenio);
            jsonTvaTicket.put("procaisse_licence_id", licenceid);
            jsonTvaTicket.put("order_id", order_id);
            jsonTvaTicket.put("franchise_id", franchise_id);
            jsonTvaTicket.put("siret", siret);

            // Tax lines come from AppLocal.dlSales by ticket id, not from the in-memory ticket.
            List<TaxLineTicket> taxes = AppLocal.dlSales.getTaxByTicket(ticket.getId());

            for (TaxLineTicket taxe : taxes) {
                // Each tax line's HT and TTC sums are rounded, made positive and then added. Sums
                // of -10 and 5 therefore total 15, not -5.
                totalHT = totalHT + Math.abs(NumericUtils.round(taxe.getSumHT()));
                totalTTC = totalTTC + Math.abs(NumericUtils.round(taxe.getSumTTC()));

                // Rates are compared with exact double equality. Only lines whose rate is exactly
                // 0.055, 0.10 or 0.20 feed the per-rate amounts, and any other rate is counted
                // only in the HT and TTC totals. The per-rate amounts keep their sign, unlike the
                // totals.
                if (taxe.getRate() == 0.055) {
                    Tva_55 = Tva_55 + taxe.getAmount();
                }
                if (taxe.getRate() == 0.10) {
                    Tva_10 = Tva_10 + taxe.getAmount();
                }
                if (taxe.getRate() == 0.20) {
                    Tva_20 = Tva_20 + taxe.getAmount();
                }

            }
            // The per-rate sums are rounded once after accumulation. totalht and totalttc already
            // come from rounded terms.
            jsonTvaTicket.put("tva10", NumericUtils.round(Tva_10));

            jsonTvaTicket.put("tva20", NumericUtils.round(Tva_20));
            jsonTvaTicket.put("tva_55", NumericUtils.round(Tva_55));
            jsonTvaTicket.put("totalht", totalHT);
            jsonTvaTicket.put("totalttc", totalTTC);
            // The cashier section repeats the order identifiers and adds the user name read
            // straight from the ticket's user.
            JSONObject jsonCashier = new JSONObject();

            UUID idcashier = UUIDs.random();

            jsonCashier.put("id", String.valueOf(idcashier));

            jsonCashier.put("user_name", user_name);
            jsonCashier.put("user_id", user_id);
            jsonCashier.put("keenio_user_id", keenio);
            jsonCashier.put("procaisse_licence_id", licenceid);
            jsonCashier.put("order_id", order_id);
            jsonCashier.put("franchise_id", franchise_id);
            jsonCashier.put("timestamp", String.valueOf(timestamp));
            jsonCashier.put("paid_at", String.valueOf(paid_at));
            jsonCashier.put("order_type", type);
            jsonCashier.put("total", ticket.getTotal());
            jsonCashier.put("siret", siret);
            jsonCashier.put("name", ticket.getUser().getName());
            jsonCashier.put("paid_at", String.valueOf(paid_at));
            jsonCashier.put("total", ticket.getTotal());

            JSONArray jsonPayments = new JSONArray();

            // One payment record per PaymentInfo, each with the ticket's status and order type.
            // The amount is the payment's own total.
            for (PaymentInfo p : ticket.getPayments()) {
                JSONObject jsonPayment = new JSONObject();
                UUID idpayment = UUIDs.random();
                jsonPayment.put("id", idpayment);
                jsonPayment.put("user_name", user_name);
                jsonPayment.put("user_id", user_id);
                jsonPayment.put("keenio_user_id", keenio);
                jsonPayment.put("procaisse_licence_id", licenceid);
                jsonPayment.put("order_id", order_id);
                jsonPayment.put("franchise_id", franchise_id);
                jsonPayment.put("timestamp", String.valueOf(timestamp));
                // Recomputed with the same fallback rule as paid_at, so it holds the same instant.
                jsonPayment.put("paid_at", String.valueOf(
                        new Timestamp((ticket.getDatePaid() != null) ? ticket.getDatePaid().getTime() : ticket.getM_dDate().getTime())
                ));
                jsonPayment.put("amount", p.getTotal());
                jsonPayment.put("source_order", source_order);
                jsonPayment.put("name", p.getName());
                jsonPayment.put("status", ticket.getStatus());
                jsonPayment.put("siret", siret);
                jsonPayment.put("order_type", type);

                jsonPayments.put(jsonPayment);
            }
            // Per-category aggregates keyed by category id. Each map holds one JSON object per
            // distinct id, and that object's quantity and amount grow as more lines or options of
            // that category are seen.
            Map<Integer, JSONObject> categories_products = new HashMap();
            Map<Integer, JSONObject> categories_options = new HashMap();
            JSONArray jsonOrdersItems = new JSONArray();
            JSONArray jsonOptions = new JSONArray();
            JSONArray jsonOptionsCategories = new JSONArray();
            JSONArray jsonCategoriesProduct = new JSONArray();
            for (TicketLineInfo line : ticket.getLines()) {
                // Lines flagged isNext produce no item, category or option record.
                if (line.isNext()) {
                    continue;
                } else {
                    // itemToken is written to the item and to each of its options as item_uuid,
                    // which is how the payload ties options to their parent line.
                    String itemToken = StringUtils.uuidTimestamp();
                    JSONObject jsonOrderItem = new JSONObject();
                    UUID idOrderItem = UUIDs.random();
                    jsonOrderItem.put("id", idOrderItem);
                    jsonOrderItem.put("keenio_user_id", keenio);
                    jsonOrderItem.put("procaisse_licence_id", licenceid);
                    jsonOrderItem.put("order_id", order_id);
                    jsonOrderItem.put("franchise_id", franchise_id);
                    jsonOrderItem.put("timestamp", String.valueOf(timestamp));
                    jsonOrderItem.put("paid_at", String.valueOf(paid_at));
                    jsonOrderItem.put("item_id", line.getProductID());
                    jsonOrderItem.put("name", line.getNameProduct());
                    jsonOrderItem.put("quantity", line.getMultiply());
                    jsonOrderItem.put("price", line.getPriceProduct());
                    jsonOrderItem.put("price_amount", line.getValueProduct());
                    jsonOrderItem.put("ht_amount", line.getHtAmount());
                    jsonOrderItem.put("ttc_amount", line.getPriceAfterDiscount());
                    jsonOrderItem.put("tax_rate", line.getTaxRate());
                    jsonOrderItem.put("tax_amount", line.getTax());
                    jsonOrderItem.put("menu", line.isMenu());
                    jsonOrderItem.put("discount", line.getValueDiscount());
                    jsonOrderItem.put("label_discount", line.getLabelDiscount());
                    jsonOrderItem.put("type_discount", line.getType_discount());
                    jsonOrderItem.put("item_uuid", itemToken);
                    jsonOrderItem.put("siret", siret);
                    jsonOrderItem.put("order_type", type);
                    Map<String, Object> item_info = null;
                    try {

                        // When dlItems is null, item_info stays null and the item gets no
                        // price_buy key at all. The category fields then fall back to defaults.
                        if (AppLocal.dlItems != null) {

                            item_info = AppLocal.dlItems.getItemInfoById(line.getProductID());
                            // price_buy must be stored as a Double. Any other type throws
                            // ClassCastException, which is logged here; item_info is already set,
                            // so the category lookup below still runs.
                            if (item_info != null && item_info.containsKey("price_buy")) {
                                jsonOrderItem.put("price_buy", (Double) item_info.get("price_buy"));
                            } else {
                                jsonOrderItem.put("price_buy", 0.0);
                            }
                        }

                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                    JSONObject jsonCategoryProduct = new JSONObject();
                    // Without a category name, the item gets "" but the category aggregate gets no
                    // category_name key.
                    if (item_info != null && item_info.containsKey("category_name")) {
                        String category_name = item_info.get("category_name").toString();
                        jsonOrderItem.put("category_name", category_name);
                        jsonCategoryProduct.put("category_name", category_name);
                    } else {
                        jsonOrderItem.put("category_name", "");
                    }

                    // The int cast needs an Integer in item_info. Without a category id, the item
                    // gets 0 and the aggregate has no category_id key.
                    if (item_info != null && item_info.containsKey("category_id")) {
                        int category_id = (int) item_info.get("category_id");
                        jsonOrderItem.put("category_id", category_id);
                        jsonCategoryProduct.put("category_id", category_id);
                    } else {
                        jsonOrderItem.put("category_id", 0);

                    }

                    // This id belongs to the first line seen for a category. Merged lines reuse
                    // the stored object, so later ids are discarded.
                    UUID idcategory = UUIDs.random();
                    jsonCategoryProduct.put("id", idcategory);
                    jsonCategoryProduct.put("order_id", order_id);
                    jsonCategoryProduct.put("timestamp", String.valueOf(timestamp));
                    jsonCategoryProduct.put("paid_at", String.valueOf(paid_at));
                    jsonCategoryProduct.put("order_type", type);
                    jsonCategoryProduct.put("quantity", line.getMultiply());
                    jsonCategoryProduct.put("amount", line.getPriceAfterDiscount());
                    jsonCategoryProduct.put("quantity", line.getMultiply());
                    jsonCategoryProduct.put("procaisse_licence_id", licenceid);
                    jsonCategoryProduct.put("keenio_user_id", keenio);
                    jsonCategoryProduct.put("franchise_id", franchise_id);
                    jsonCategoryProduct.put("siret", siret);


                    // k is null when item_info had no category_id. HashMap accepts a null key, so
                    // all such lines are summed into one aggregate.
                    Integer k = (Integer) jsonCategoryProduct.get("category_id");
                    if (categories_products.containsKey(k)) {

                        JSONObject old = categories_products.get(k);

                        // Merging relies on quantity and amount being stored as Double, which
                        // holds when line.getMultiply() and getPriceAfterDiscount() return double.
                        // Example: category 7 holding quantity 2 and amount 9.0, plus a line of 1
                        // at 4.5, becomes 3.0 and 13.5.
                        double quantity = (Double) old.get("quantity") + line.getMultiply();
                        old.put("quantity", quantity);

                        old.put("amount", ((Double) old.get("amount") + line.getPriceAfterDiscount()));

                        categories_products.replace(k, old);

                    } else {
                        categories_products.put((Integer) jsonCategoryProduct.get("category_id"), jsonCategoryProduct);
                    }
                    // Each supplement of the line becomes its own option record, whether or not
                    // its category can be resolved.
                    for (OptionItemOrder opt : line.getListSupplements()) {

                        JSONObject jsonOption = new JSONObject();

                        Map<String, Object> option_info = null;
                        try {

                            // The option lookup failure is logged and leaves option_info null, so
                            // the option is still emitted with default category fields.
                            if (AppLocal.dlItems != null && option_info == null) {

                                option_info = AppLocal.dlItems.getOptionInfoById(opt.getSupplement());
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                        jsonOption.put("item_uuid", itemToken);
                        jsonOption.put("timestamp", String.valueOf(timestamp));
                        jsonOption.put("paid_at", (ticket.getDatePaid() != null) ? String.valueOf(paid_at) : String.valueOf(timestamp));
                        jsonOption.put("item_id", line.getProductID());
                        jsonOption.put("procaisse_licence_id", licenceid);
                        jsonOption.put("keenio_user_id", keenio);
                        jsonOption.put("franchise_id", franchise_id);
                        jsonOption.put("siret", siret);
                        Integer option_id = opt.getSupplement();
                        // A null supplement id is sent as 0.
                        if (option_id == null) {
                            option_id = 0;
                        }
                        jsonOption.put("option_id", option_id);
                        jsonOption.put("name", opt.getNameSupplement());
                        jsonOption.put("quantity", opt.getNumberOption());
                        // Per-line counts are scaled by the line quantity. An option taken 2 times
                        // on a line of quantity 3 gives quantity_total 6.
                        jsonOption.put("quantity_total", opt.getNumberOption() * line.getMultiply());
                        jsonOption.put("order_type", type);
                        // Default category values, overwritten below only when option_info carries
                        // both category keys.
                        jsonOption.put("option_category_name", "");
                        jsonOption.put("option_category_id", 0);

                        jsonOption.put("amount", opt.getPrice());

                        // Unit price excludes free units. Price 3.0 with 3 options of which 1 is
                        // free gives 1.5, and when all units are free the price is 0 instead of
                        // dividing by zero.
                        double price = (opt.getNumberOption() == opt.getNumber_free()) ? 0 : opt.getPrice() / (opt.getNumberOption() - opt.getNumber_free());
                        jsonOption.put("price", price);
                        jsonOption.put("is_ingredient", false);
                        jsonOption.put("order_id", order_id);

                        UUID id = UUIDs.random();
                        jsonOption.put("id", String.valueOf(id));
                        // amount_total scales the option price by the line quantity. Price 1.5 on
                        // a line of quantity 4 gives 6.0.
                        jsonOption.put("amount_total", opt.getPrice() * line.getMultiply());

                        // An option category record is built only when both category_id and
                        // category_name are present. The int and String casts require those stored
                        // types.
                        if (option_info != null && option_info.containsKey("category_id") && option_info.containsKey("category_name")) {
                            int option_category_id = (int) option_info.get("category_id");
                            String option_category_name = (String) option_info.get("category_name");
                            JSONObject jsonOptionCategory = new JSONObject();
                            jsonOptionCategory.put("keenio_user_id", keenio);
                            UUID idOptionCat = UUIDs.random();
                            jsonOptionCategory.put("id", idOptionCat);
                            jsonOptionCategory.put("siret", siret);
                            jsonOptionCategory.put("procaisse_licence_id", licenceid);
                            jsonOptionCategory.put("order_id", order_id);
                            jsonOptionCategory.put("franchise_id", franchise_id);
                            jsonOptionCategory.put("order_type", type);
                            jsonOptionCategory.put("timestamp", String.valueOf(timestamp));
                            jsonOptionCategory.put("paid_id", (ticket.getDatePaid() != null) ? String.valueOf(paid_at) : String.valueOf(timestamp));
                            jsonOptionCategory.put("category_name", option_category_name);
                            jsonOptionCategory.put("category_id", option_category_id);
                            // Quantity and amount are already scaled by the line quantity,
                            // matching quantity_total and amount_total on the option.
                            jsonOptionCategory.put("quantity", opt.getNumberOption() * line.getMultiply());

                            jsonOptionCategory.put("amount", opt.getPrice() * line.getMultiply());

                            jsonOption.put("option_category_id", option_category_id);
                            jsonOption.put("option_category_name", option_category_name);
                            Integer keyCategoryOptions = (int) jsonOptionCategory.get("category_id");

                            // Same merge as for product categories: the stored object's Double
                            // quantity and amount are increased in place, and its first id and
                            // timestamps are kept.
                            if (categories_options.containsKey(keyCategoryOptions)) {
                                JSONObject oldCategoryOptions = categories_options.get(keyCategoryOptions);

                                double quantity = (Double) oldCategoryOptions.get("quantity") + (opt.getNumberOption() * line.getMultiply());

                                oldCategoryOptions.put("quantity", quantity);

                                oldCategoryOptions.put("amount", ((Double) oldCategoryOptions.get("amount") + (opt.getPrice() * line.getMultiply())));
                                categories_options.replace(keyCategoryOptions, oldCategoryOptions);

                            } else {
                                categories_options.put((int) jsonOptionCategory.get("category_id"), jsonOptionCategory);
                            }

                        }

                        jsonOptions.put(jsonOption);
                    }

                    jsonOrdersItems.put(jsonOrderItem);
                }

            }
            // HashMap iteration order is unspecified, so the categories and options_categories
            // arrays have no guaranteed order.
            for (Map.Entry<Integer, JSONObject> entry : categories_products.entrySet()) {
                jsonCategoriesProduct.put(entry.getValue());
            }
            for (Map.Entry<Integer, JSONObject> entry : categories_options.entrySet()) {
                jsonOptionsCategories.put(entry.getValue());
            }

            // The root is filled only here, after every section succeeded. Any earlier exception
            // leaves it empty.
            jsonRoot.put("order", jsonOrder);
            jsonRoot.put("tvaticket", jsonTvaTicket);
            jsonRoot.put("payments", jsonPayments);
            jsonRoot.put("cashier", jsonCashier);
            jsonRoot.put("order_items", jsonOrdersItems);
            jsonRoot.put("categories", jsonCategoriesProduct);
            jsonRoot.put("options", jsonOptions);
            jsonRoot.put("options_categories", jsonOptionsCategories);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return jsonRoot;
    }

    /**
     * Maps a ticket to a channel label. An ordered_from of "inside" gives "Drive" for Drive-type
     * tickets on a till, "caisse" for other till tickets and "borne cb" when modeCaisse is not
     * "Caisse". Otherwise the ticket's sent_from is mapped: three delivery labels pass through
     * unchanged, "borne" stays "borne" and "web" becomes "online". Every other case returns "".
     */
    private String getSourceOrder(TicketInfo ticket) {
        System.out.println("ticket.getOrdered_from() : " + ticket.getOrdered_from());
        // The inside check is case-sensitive, while the Drive check on the type ignores case, so
        // "drive" and "DRIVE" both match.
        if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals(INSIDE)) {
            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals(MODE_CAISSE)) {
                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")) {
                    return "Drive";
                }
                return SOURCE_CAISSE;
            } else {
                return SOURCE_BORNE_CB;
            }

        } else if (ticket.getSent_from() != null) { //Order received from remotely
            // The switch uses exact string matching, so any variation in case or spelling falls
            // through to "".
            switch (ticket.getSent_from()) {
                case "Uber Eats":
                    return SOURCE_UBEREAT;
                case "Just Eat":
                    return "Just Eat";
                case "Delivero":
                    return "Delivero";
                case "borne":
                    return SOURCE_BORNE;
                case "web":
                    return SOURCE_ONLINE;
                default:
                    break;
            }

        }
        return "";
    }

    /**
     * Minimal payload for a status change: order id, keenio and current ticket status. keenio is
     * sent as stored, without the "-" replacement.
     */
    public JSONObject changeStatusOrder(TicketInfo ticket) {

        JSONObject jChangeStatusOrder = new JSONObject();
        jChangeStatusOrder.put("order_id", ticket.getId());
        jChangeStatusOrder.put("keenio_user_id", keenio);
        jChangeStatusOrder.put("status", ticket.getStatus());

        return jChangeStatusOrder;
    }

    /**
     * Produces the same three keys as changeStatusOrder, read from the same ticket fields.
     */
    public JSONObject changePaymentsStatus(TicketInfo ticket) {

        JSONObject jChangeStatusPayments = new JSONObject();
        jChangeStatusPayments.put("order_id", ticket.getId());
        jChangeStatusPayments.put("keenio_user_id", keenio);
        jChangeStatusPayments.put("status", ticket.getStatus());
        return jChangeStatusPayments;

    }

    /**
     * Maps customers to client records with the licence id, franchise id and display mode from
     * AppLocal. A null or empty list gives an empty array.
     */
    public JSONArray getJsonClients(List<CustomerInfo> customers) {

        JSONArray jsonClients = new JSONArray();
        JSONObject jsonClient = new JSONObject();

        if (customers != null && customers.size() > 0) {
            for (CustomerInfo customer : customers) {

                // Null text fields become "" so every client record carries each key as a string.
                jsonClient.put("phone", (customer.getPhone() != null) ? String.valueOf(customer.getPhone()) : "");
                jsonClient.put("name", (customer.getName() != null) ? String.valueOf(customer.getName()) : "");
                jsonClient.put("email", (customer.getEmail() != null) ? String.valueOf(customer.getEmail()) : "");
                jsonClient.put("prefix", (customer.getPrefix_phone() != null) ? String.valueOf(customer.getPrefix_phone()) : "");
                jsonClient.put("siret", siret);
                jsonClient.put("licence_id", AppLocal.getLicenceId());
                jsonClient.put("companyname", (customer.getCompanyname() != null) ? String.valueOf(customer.getCompanyname()) : "");
                jsonClient.put("interlocutor", (customer.getInterlocutor() != null) ? String.valueOf(customer.getInterlocutor()) : "");
                jsonClient.put("type", (customer.getType() != null) ? String.valueOf(customer.getType()) : "");
                jsonClient.put("turnover", (customer.getTurnover() != null) ? String.valueOf(customer.getTurnover()) : "");
                // nb_orders is written in its raw type, without the null handling used for the
                // text fields.
                jsonClient.put("nb_orders", customer.getNb_orders());
                // Loyalty fields are fixed defaults here. getInfosByLoyaltyUser is not consulted,
                // so every client is sent as a non-loyalty client with zero points.
                jsonClient.put("isloyaltyclient", false);
                jsonClient.put("cagnote", 0);
                jsonClient.put("gender", "");
                jsonClient.put("birthdate", "");
                jsonClient.put("actif", false);
                jsonClient.put("used_points", 0);
                jsonClient.put("earned_points", 0);
                jsonClient.put("source", AppLocal.MODE_DISPLAY);
                jsonClient.put("franchise_id", AppLocal.FRANCHISE_ID);
                jsonClients.put(jsonClient);

            }
        }
        System.out.println("++++++++++++++++++++++jsonClients" + jsonClients);
        return jsonClients;
    }

    /*** Fonction qui appelle l'api de la fidélité et retourne la cagnote du client  ***/
    private HashMap<String, Object> getInfosByLoyaltyUser(String phone) {

        // Builds a map of loyalty data for one phone through two service calls, and both overwrite
        // the global AppLocal.currentCustomerLoyalty. After a call with a phone, the global holds
        // the second lookup's result. With a null phone, only defaults are returned, "phone" is
        // set to "-" and neither the service nor the fields are touched.
        HashMap<String, Object> hashLoyalty = new HashMap<>();
        // The service is obtained once per instance and reused on later calls.
        if (mLoyaltyService == null) {
            mLoyaltyService = LoyaltyService.getInstance();
        }

        if (phone != null) {
            AppLocal.currentCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(phone);
            if (AppLocal.currentCustomerLoyalty != null) {
                // Found customers update both the instance fields and the map. Point values are
                // then doubles, while the defaults below are the Integer 0.
                isLoyaltyClient = true;
                points = AppLocal.currentCustomerLoyalty.getPoints();
                actif = AppLocal.currentCustomerLoyalty.isActif();
                used_points = AppLocal.currentCustomerLoyalty.getUsed_points();
                earned_points = AppLocal.currentCustomerLoyalty.getEarned_points();
                hashLoyalty.put("isLoyaltyClient", true);
                hashLoyalty.put("points", points);
                hashLoyalty.put("actif", actif);
                hashLoyalty.put("used_points", used_points);
                hashLoyalty.put("earned_points", earned_points);
            } else {
                hashLoyalty.put("isLoyaltyClient", false);
                hashLoyalty.put("points", 0);
                hashLoyalty.put("actif", false);
                hashLoyalty.put("used_points", 0);
                hashLoyalty.put("earned_points", 0);
            }
            // This second lookup provides only gender and birthdate. It replaces the global object
            // set by the first lookup, so the global and the map's point values may come from
            // different responses.
            AppLocal.currentCustomerLoyalty = mLoyaltyService.getLoyaltyUserNew(phone);
            if (AppLocal.currentCustomerLoyalty != null) {
                gender = AppLocal.currentCustomerLoyalty.getGender();
                birthdate = AppLocal.currentCustomerLoyalty.getBirthdate();

                hashLoyalty.put("gender", gender);
                hashLoyalty.put("birthdate", birthdate);

            } else {
                // Without profile data, gender and birthdate are "-", not "".
                hashLoyalty.put("gender", "-");
                hashLoyalty.put("birthdate", "-");
            }
        } else {
            hashLoyalty.put("isLoyaltyClient", false);
            hashLoyalty.put("points", 0);
            hashLoyalty.put("actif", false);
            hashLoyalty.put("used_points", 0);
            hashLoyalty.put("earned_points", 0);
            hashLoyalty.put("gender", "-");
            hashLoyalty.put("birthdate", "-");
            hashLoyalty.put("phone", "-");
        }

        return hashLoyalty;
    }

    public JSONArray getJsonAdress(List<AddressInfo> adresses) {

        // Builds one new object per address. A null or empty list gives an empty array.
        JSONArray jsonAdresses = new JSONArray();

        if (adresses != null && adresses.size() > 0) {
            for (AddressInfo address : adresses) {
                JSONObject jsonAddress = new JSONObject();

                // Only address, zipcode, city and entrycode get the null-to-"" treatment. The
                // remaining fields are written as returned, which may be null.
                jsonAddress.put("address", (address.getAddress() != null) ? String.valueOf(address.getAddress()) : "");
                jsonAddress.put("zipcode", (address.getZipcode() != null) ? String.valueOf(address.getZipcode()) : "");
                jsonAddress.put("city", (address.getCity() != null) ? String.valueOf(address.getCity()) : "");
                jsonAddress.put("entrycode", (address.getEntrycode() != null) ? String.valueOf(address.getEntrycode()) : "");
                jsonAddress.put("interphone", address.getInterphone());
                jsonAddress.put("batiment", address.getBatiment());
                jsonAddress.put("escalier", address.getEscalier());
                jsonAddress.put("etage", address.getEtage());
                jsonAddress.put("apparemment", address.getAppartement());
                jsonAddress.put("societe", address.getSociete());
                jsonAddress.put("remarque", address.getRemarque());
                jsonAddress.put("lat", address.getLat());
                jsonAddress.put("long", address.getLon());
                jsonAddress.put("siret", siret);
                jsonAddress.put("franchise_id", AppLocal.FRANCHISE_ID);
                jsonAddress.put("licence_id", AppLocal.getLicenceId());
                // The phone key is added only when the address has a linked customer, so its
                // presence varies between records.
                CustomerInfo customer = address.getCustomer();
                if (customer != null) {
                    jsonAddress.put("phone", customer.getPhone());
                }
                jsonAdresses.put(jsonAddress);

            }
        }
        return jsonAdresses;

    }

    /**
     * Emits loyalty transactions not yet marked migrated. A null migration flag counts as not
     * migrated. A failure is logged and the entries added before it are returned.
     */
    public JSONArray getOldTransactions(List<Transaction_Fidelite> mList) {
        JSONArray jsonTransactions = new JSONArray();
        JSONObject jsontransaction = new JSONObject();

        try {
            if (mList != null) {

                for (Transaction_Fidelite transaction_Fidelite : mList) {
                    System.out.println("++++++++++++++++++++++++++++ transaction_Fidelite.migrated" + transaction_Fidelite.getIsMigrated());
                    // Boolean unboxing is guarded by the null check, so only an explicit true
                    // skips a transaction.
                    if (transaction_Fidelite.getIsMigrated() != null && transaction_Fidelite.getIsMigrated()) {
                        continue;
                    } else {
                        jsontransaction.put("id", transaction_Fidelite.getId());
                        jsontransaction.put("franchise_uuid", transaction_Fidelite.getFranchise_uuid());
                        jsontransaction.put("siret", transaction_Fidelite.getSiret());
                        jsontransaction.put("amount", transaction_Fidelite.getAmount());
                        jsontransaction.put("timestamp", transaction_Fidelite.getTimestamp());
                        jsontransaction.put("phone", transaction_Fidelite.getPhone());
                        jsontransaction.put("value_in", transaction_Fidelite.getValue_in());
                        jsontransaction.put("value_out", transaction_Fidelite.getValue_out());
                        jsonTransactions.put(jsontransaction);
                    }
                }

            }
        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }

        return jsonTransactions;
    }

    /**
     * Emits loyalty customers not yet marked migrated, following the same skip and error rules as
     * getOldTransactions.
     */
    public JSONArray getOldCustomers_Fidelite(List<Costumer_Fidelite> mList) {
        JSONArray jsoncustomers = new JSONArray();
        JSONObject jsoncustomer = new JSONObject();

        try {
            if (mList != null) {

                for (Costumer_Fidelite costumer : mList) {
                    System.out.println("++++++++++++++++++++++++++++ costumer.migrated" + costumer.getMigrated());
                    // Only an explicit true migration flag skips the customer, and a null flag is
                    // exported.
                    if (costumer.getMigrated() != null && costumer.getMigrated()) {
                        continue;
                    } else {
                        jsoncustomer.put("id", costumer.getId());
                        jsoncustomer.put("franchise_uuid", costumer.getFranchise_uuid());
                        jsoncustomer.put("siret", costumer.getSiret());
                        jsoncustomer.put("phone", costumer.getPhone());
                        jsoncustomer.put("email", costumer.getEmail());
                        jsoncustomer.put("activated", costumer.getActivated());
                        jsoncustomer.put("active", costumer.isActive());
                        jsoncustomer.put("birthdate", costumer.getBirthdate());
                        jsoncustomer.put("created", costumer.getCreated());
                        jsoncustomer.put("first_name", costumer.getFirst_name());
                        jsoncustomer.put("gender", costumer.getGender());
                        jsoncustomer.put("last_name", costumer.getLast_name());
                        jsoncustomer.put("cagnote", costumer.getCagnote());
                        jsoncustomers.put(jsoncustomer);
                    }
                }

            }
        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }

        return jsoncustomers;
    }

    /**
     * A reduced closing payload with order count and discount totals. Unlike getZDetailsJson,
     * these numbers are written raw, not as strings. The id is written before the keenio lookup,
     * so a BasicException there returns an object holding only the id.
     */
    public JSONObject getZJson(GrandTotalPeriode cloture) {

        JSONObject clotureObject = new JSONObject();

        try {
            clotureObject.put("id", cloture.getId());
            // keenio and siret are refreshed and defaulted to "-" exactly as in getZDetailsJson,
            // updating the fields for later calls.
            keenio = AppLocal.dlItems.getUserKeenIo();
            if (keenio == null) {
                keenio = "-";
            }
            clotureObject.put("keenio", keenio);
            if (siret == null) {
                siret = "-";
            }
            clotureObject.put("siret", siret);
            clotureObject.put("NUMBER_ORDERS", cloture.getNumber_orders());
            clotureObject.put("TOTAL_DISCOUNT", cloture.getTotal_discount());
            clotureObject.put("TOTAL_DISCOUNT_LINES", cloture.getTotal_discount_lines());

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

        return clotureObject;

    }
    /**
     * A closing payload that carries only the platform order count next to the id, keenio and
     * siret. A keenio lookup failure leaves just the id, as in getZJson.
     */
    public JSONObject getnbPlatformJson(GrandTotalPeriode cloture) {

        JSONObject clotureObject = new JSONObject();

        try {
            clotureObject.put("id", cloture.getId());
            // Requires AppLocal.dlItems to be non-null, like the other closing builders, since
            // only BasicException is caught.
            keenio = AppLocal.dlItems.getUserKeenIo();
            if (keenio == null) {
                keenio = "-";
            }
            clotureObject.put("keenio", keenio);
            if (siret == null) {
                siret = "-";
            }
            clotureObject.put("siret", siret);
            clotureObject.put("NUMBER_ORDERS_PLATFORM", cloture.getNumber_orders_platform());
            

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

        return clotureObject;

    }
}
