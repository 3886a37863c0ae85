/*
 * Builds JSON payloads from point-of-sale data: one for a closed period's totals, one for a single
 * order, and two small status-change messages. The constructor resolves siret and keenio once from
 * shared AppLocal state, and the payload methods copy those values into their records, replacing a
 * missing value with "-". getOrderJson walks the ticket's taxes, payments, lines and each line's
 * options. It emits flat records that repeat order_id, licence, franchise and siret so they can be
 * joined later, and it totals lines and options per category in maps. Failures inside the builders
 * are logged rather than thrown, so callers may receive an empty or partial root object.
 */
package com.telvozo.postgresql.db;

import com.datastax.driver.core.utils.UUIDs;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.StringUtils;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.OptionsticketInfo;
import fr.brivevio.procaisse.dao.entities.PaymentInfo;
import fr.brivevio.procaisse.dao.entities.TicketInfo;
import fr.brivevio.procaisse.dao.entities.TicketlinesInfo;
import fr.brivevio.procaisse.dao.entities.TotalTaxInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * Instance state is shared across calls: siret and keenio are written by the constructor and again
 * by the payload methods, so a "-" set by one call stays for the next.
 */
public class PostgreObject {

	/**
	 * Used only to format the closure timestamp in getZDetailsJson.
	 */
	private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
	/**
	 * Stays null when AppLocal.dlItems is null or the lookup throws; set to "-" when the lookup
	 * returns null.
	 */
	String keenio;

	/**
	 * These strings are case labels in the switch of getSourceOrder, so they must stay constants
	 * initialised with literals.
	 */
	private final String SOURCE_CAISSE = "caisse";
	private final String SOURCE_UBEREAT = "Uber Eats";
	private final String SOURCE_BORNE_CB = "borne cb";
	private final String SOURCE_BORNE = "borne";
	private final String SOURCE_ONLINE = "online";
	private final String SOURCE_WEB = "web";
	private final String MODE_CAISSE = "Caisse";
	private final String INSIDE = "inside";

	/**
	 * Evaluated before the constructor body runs, so the siret check below sees it; because
	 * fetchOrStore can throw BasicException, the constructor has to declare it.
	 */
	MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
	String siret;

	public PostgreObject() throws BasicException {

		// An empty siret is not copied, so it is treated like a missing one and later becomes "-".
		if (marqueNF != null && marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
			siret = marqueNF.getSiret();
		}

		AppLocal.dlItems = AppLocal.dlItems;
		if (AppLocal.dlItems != null) {
			try {
				// On failure the exception is only logged and keenio keeps its previous value,
				// which is null on a new instance.
				keenio = AppLocal.dlItems.getUserKeenIo();
				if (keenio == null) {
					keenio = "-";
				}

			} catch (BasicException ex) {
				LogToFile.log("severe", null, ex);
			}
		}

	}

	/**
	 * Returns a root holding a "clotures" array with exactly one object; amounts are sent as
	 * strings through String.valueOf, except NUMBER_ORDERS, which is put as returned.
	 */
	public JSONObject getZDetailsJson(GrandTotalPeriode cloture) {

		JSONObject jsonRoot = new JSONObject();
		JSONArray jsonClotures = new JSONArray();
		JSONObject clotureObject = new JSONObject();

		try {

			clotureObject.put("id", cloture.getId());
			clotureObject.put("franchise_id", AppLocal.FRANCHISE_ID);
			clotureObject.put("typeperiode", cloture.displayTypePeriode());
			clotureObject.put("displaytypeperiode", cloture.displayPeriodeName());
			clotureObject.put("cumul", String.valueOf(cloture.getCumul()));
			clotureObject.put("cumulperpetual", String.valueOf(cloture.getCumulPerpetual()));
			String date = dateFormatter.format(cloture.getTimestampGDH());
			clotureObject.put("timestampghd", date);
			// Re-read on every call and overwrites the value resolved by the constructor; only
			// BasicException is caught here.
			keenio = AppLocal.dlItems.getUserKeenIo();
			if (keenio == null) {
				keenio = "-";
			}
			clotureObject.put("keenio", keenio);

			// The "-" is stored on the instance, so it persists for the order payloads built
			// afterwards.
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

			// The array is attached only after every field succeeded, so when getUserKeenIo
			// throws, the caller gets an empty root with no "clotures" key.
			jsonClotures.put(clotureObject);
			jsonRoot.put("clotures", jsonClotures);

		} catch (BasicException ex) {
			LogToFile.log("severe", null, ex);
		}
		return jsonRoot;
	}

	/**
	 * this method generate a JSONObject that contains all information about Order
	 * 
	 * @param ticket
	 * @return JSONObject
	 */
	public JSONObject getOrderJson(TicketInfo ticket) {

		// Root keys are order, tvaticket, payments, cashier, order_items, categories, options and
		// options_categories; they are all added at the end of the try block.
		JSONObject jsonRoot = new JSONObject();
		// Accumulators filled by the tax loop below.
		double totalTTC = 0;
		double Tva_55 = 0;
		double Tva_20 = 0;
		double Tva_10 = 0;
		double totalHT = 0;
		String franchise_id = AppLocal.FRANCHISE_ID;
		String licenceid = String.valueOf(AppLocal.getLicenceId());
		String type = ticket.getType();
		// These reads sit outside the try block, so a ticket without a person or creation date
		// makes the exception propagate to the caller instead of being logged.
		String user_id = ticket.getPerson().getId();
		String user_name = ticket.getPerson().getName();
		String source_order = ticket.getOrdered_from();
		String label_discount = ticket.getLabel_discount();
		String type_discount = ticket.getTypediscount();
		String sent_from = getSourceOrder(ticket);
		System.out.println("++++++++ sent_from *******************: " + sent_from);
		// Falls back to the creation time when the ticket has no paid date, so paid_at is always
		// present.
		Timestamp paid_at = new Timestamp(ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : ticket.getCreated().getTime());
		Timestamp timestamp = new Timestamp(ticket.getCreated().getTime());

		String order_id = ticket.getId();
		if (order_id == null) {
			order_id = "-";
		}

		// Same instance-level default as in getZDetailsJson; later payloads reuse it.
		if (siret == null) {
			siret = "-";
		}

		if (franchise_id == null) {
			franchise_id = "-";
		}

		// Order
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

			// TvaTicket
			JSONObject jsonTvaTicket = new JSONObject();
			// A fresh random id is drawn on every call, so building the same ticket twice yields
			// different record ids; only order_id links the records.
			UUID idTicketTva = UUIDs.random();
			jsonTvaTicket.put("id", String.valueOf(idTicketTva));
			jsonTvaTicket.put("user_name", user_name);
			jsonTvaTicket.put("user_id", user_id);
			jsonTvaTicket.put("keenio_user_id", keenio);
			jsonTvaTicket.put("procaisse_licence_id", licenceid);
			jsonTvaTicket.put("order_id", order_id);
			jsonTvaTicket.put("franchise_id", franchise_id);
			jsonTvaTicket.put("siret", siret);

			for (TotalTaxInfo taxe : ticket.getTaxes()) {

				// Each tax row is rounded, then its absolute value is added. Example: rows with
				// total_ht -8.33 and 4.17 give totalHT 12.50, not -4.16; the per-rate buckets keep
				// the sign.
				totalHT += Math.abs(NumericUtils.round(taxe.getTotal_ht()));
				totalTTC += Math.abs(NumericUtils.round(taxe.getTotal_ttc()));

				System.out.println("++++++++++++ taxe.getRate() ***************************************** : " + taxe.getRate());
				// Rates are matched by exact double comparison against 0.055, 0.10 and 0.20; a row
				// with any other rate adds only to totalHT and totalTTC.
				if (taxe.getRate() == 0.055) {
					Tva_55 += taxe.getTotal_tax();
					
				}
				if (taxe.getRate() == 0.10) {
					Tva_10 += taxe.getTotal_tax();
				}

				if (taxe.getRate() == 0.20) {
					Tva_20 += taxe.getTotal_tax();
					
				}

			}

			// Only the buckets are rounded here; totalHT and totalTTC are already sums of rounded
			// values.
			jsonTvaTicket.put("tva10", NumericUtils.round(Tva_10));
			jsonTvaTicket.put("tva20", NumericUtils.round(Tva_20));
			jsonTvaTicket.put("tva_55", NumericUtils.round(Tva_55));
			jsonTvaTicket.put("totalht", totalHT);
			jsonTvaTicket.put("totalttc", totalTTC);

			// Caissier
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

			jsonCashier.put("name", ticket.getPerson().getName());
			jsonCashier.put("paid_at", String.valueOf(paid_at));
			jsonCashier.put("total", ticket.getTotal());

			// Payment
			JSONArray jsonPayments = new JSONArray();
			// One payment record per PaymentInfo; amount comes from the payment's total and name
			// from its payment label, with the ticket-level fields repeated on each.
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
				jsonPayment.put("paid_at",String.valueOf(new Timestamp(ticket.getDatePaid() != null ? ticket.getDatePaid().getTime() : ticket.getCreated().getTime())));

				jsonPayment.put("amount", p.getTotal());
				jsonPayment.put("source_order", source_order);
				jsonPayment.put("name", p.getPayment());
				jsonPayment.put("status", ticket.getStatus());
				jsonPayment.put("siret", siret);
				jsonPayment.put("order_type", type);

				jsonPayments.put(jsonPayment);
			}

			// Keyed by category id so that several lines or options of the same category fold into
			// one record; the output arrays follow HashMap iteration order, not ticket order.
			Map<Integer, JSONObject> categories_products = new HashMap<>();
			Map<Integer, JSONObject> categories_options = new HashMap<>();
			// Order Items
			JSONArray jsonOrdersItems = new JSONArray();
			JSONArray jsonOptions = new JSONArray();
			JSONArray jsonOptionsCategories = new JSONArray();
			JSONArray jsonCategoriesProduct = new JSONArray();

			for (TicketlinesInfo line : ticket.getLines()) {

				// Lines flagged isNext are skipped entirely, including their options and their
				// share of the category totals.
				if (line.isNext()) {
					continue;
				}

				// Shared by this item and each of its option records, which is how options are
				// tied back to their line.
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

				// A line without a product is sent with item_id 0 and its own product name.
				int idProduct = line.getProductid() != null ? line.getProductid().getId() : 0;
				jsonOrderItem.put("item_id", idProduct);

				jsonOrderItem.put("name", line.getProductid() != null ? line.getProductid().getName() : line.getNameProduct());

				jsonOrderItem.put("quantity", line.getMultiply());

				jsonOrderItem.put("price", line.getPriceProduct());
				jsonOrderItem.put("price_amount", line.getValueProduct());
				jsonOrderItem.put("ht_amount", line.getHtAmount());
				jsonOrderItem.put("ttc_amount", line.getPriceAfterDiscount());
				jsonOrderItem.put("tax_rate", line.getTaxRate());
				jsonOrderItem.put("tax_amount", line.getTax());
				jsonOrderItem.put("menu", line.isMenu());

				jsonOrderItem.put("discount", line.getDiscount());
				jsonOrderItem.put("label_discount", line.getLabelDiscount());
				jsonOrderItem.put("type_discount", line.getType_discount());

				jsonOrderItem.put("item_uuid", itemToken);
				jsonOrderItem.put("siret", siret);
				jsonOrderItem.put("order_type", type);

				Map<String, Object> item_info = null;
				// A failed lookup is logged and the line is still emitted. price_buy is written
				// only when dlItems and a product exist, with 0.0 when the info has no such key;
				// otherwise the key is absent.
				try {
					if (AppLocal.dlItems != null && line.getProductid() != null) {

						item_info = AppLocal.dlItems.getItemInfoById(line.getProductid().getId());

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

				// Without lookup info the item gets "" and 0, but the category record gets neither
				// key.
				if (item_info != null && item_info.containsKey("category_name")) {
					String category_name = item_info.get("category_name").toString();
					jsonOrderItem.put("category_name", category_name);
					jsonCategoryProduct.put("category_name", category_name);
				} else {
					jsonOrderItem.put("category_name", "");
				}

				if (item_info != null && item_info.containsKey("category_id")) {
					int category_id = ((Integer) item_info.get("category_id")).intValue();
					jsonOrderItem.put("category_id", category_id);
					jsonCategoryProduct.put("category_id", category_id);
				} else {
					jsonOrderItem.put("category_id", 0);
				}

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
				jsonCategoryProduct.put("franchise_id",franchise_id);
				jsonCategoryProduct.put("siret", siret);

				// category product
				Integer k = (Integer) jsonCategoryProduct.get("category_id");
				// A repeated category adds onto the first record. Example: two lines of category 3
				// with multiply 2 and 1 and amounts 5.0 and 2.5 give quantity 3 and amount 7.5;
				// old is changed in place, so replace stores the same object.
				if (categories_products.containsKey(k)) {

					JSONObject old = categories_products.get(k);
					// change quantity
					
					double quantity = (Double) old.get("quantity") + line.getMultiply();
					old.put("quantity", quantity);
					// change amount
					old.put("amount", (Double) old.get("amount") + line.getPriceAfterDiscount());
					categories_products.replace(k, old);

				} else {

					categories_products.put((Integer) jsonCategoryProduct.get("category_id"), jsonCategoryProduct);
				}

				

				// Options Tickets
				if (line.getOptionsticketCollection() != null) {
					for (OptionsticketInfo opt : line.getOptionsticketCollection()) {

						JSONObject jsonOption = new JSONObject();

						Map<String, Object> option_info = null;

						try {
							// option_info is always null at this point, so the lookup runs
							// whenever dlItems is set; a failure is logged and the option is still
							// emitted without a category.
							if (AppLocal.dlItems != null && option_info == null) {
								option_info = AppLocal.dlItems.getOptionInfoById(opt.getSupplement());

							}
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}

						jsonOption.put("item_uuid", itemToken);

						jsonOption.put("timestamp", String.valueOf(timestamp));

						jsonOption.put("paid_at", ticket.getDatePaid() != null ? String.valueOf(paid_at) : String.valueOf(timestamp));

						// Same item id as the order item, 0 when the line has no product.
						jsonOption.put("item_id", idProduct);

						jsonOption.put("procaisse_licence_id", licenceid);

						jsonOption.put("keenio_user_id", keenio);

						jsonOption.put("franchise_id", franchise_id);

						jsonOption.put("siret", siret);

						// An option with no supplement id is sent as option 0.
						Integer option_id = opt.getSupplement();

						if (option_id == null) {
							option_id = 0;
						}

						jsonOption.put("option_id", option_id);
						jsonOption.put("name", opt.getNameSupplement());
						jsonOption.put("quantity", opt.getNumberoption());

						// add quantity_total based on (multiply)
						jsonOption.put("quantity_total", opt.getNumberoption() * line.getMultiply());

						jsonOption.put("order_type", type);

						jsonOption.put("option_category_name", "");
						jsonOption.put("option_category_id", 0);

						jsonOption.put("amount", opt.getPrice());

						// unit price of the non-free options
						double price = opt.getNumberoption() == opt.getNumber_free() ? 0
								: opt.getPrice() / (opt.getNumberoption() - opt.getNumber_free());
						jsonOption.put("price", price);
						jsonOption.put("is_ingredient", false);

						jsonOption.put("order_id", order_id);
						UUID id = UUIDs.random();
						jsonOption.put("id", String.valueOf(id));

						// ajout amount_total
						jsonOption.put("amount_total", opt.getPrice() * line.getMultiply());

						// add options_categories
						if (option_info != null && option_info.containsKey("category_id")
								&& option_info.containsKey("category_name")) {

							int option_category_id = ((Integer) option_info.get("category_id")).intValue();
							String option_category_name = (String) option_info.get("category_name");

							// options_categories json object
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
							jsonOptionCategory.put("paid_id", ticket.getDatePaid() != null ? String.valueOf(paid_at) : String.valueOf(timestamp));
							jsonOptionCategory.put("category_name", option_category_name);
							jsonOptionCategory.put("category_id", option_category_id);
							jsonOptionCategory.put("quantity", opt.getNumberoption() * line.getMultiply());
							jsonOptionCategory.put("amount", opt.getPrice() * line.getMultiply());

							jsonOption.put("option_category_id", option_category_id);
							jsonOption.put("option_category_name", option_category_name);

							// ajout option categories
							Integer keyCategoryOptions = (Integer) jsonOptionCategory.get("category_id");
							// Same folding as for product categories. Example: options of category
							// 7 with quantities 2 and 1 on lines with multiply 1 fold into one
							// record with quantity 3.
							if (categories_options.containsKey(keyCategoryOptions)) {

								JSONObject oldCategoryOptions = categories_options.get(keyCategoryOptions);

								// change quantity
								double quantity = (Double) oldCategoryOptions.get("quantity")
										+ opt.getNumberoption() * line.getMultiply();
								oldCategoryOptions.put("quantity", quantity);

								// change amount
								oldCategoryOptions.put("amount", (Double) oldCategoryOptions.get("amount")
										+ opt.getPrice() * line.getMultiply());
								categories_options.replace(keyCategoryOptions, oldCategoryOptions);

							} else {

								categories_options.put((Integer) jsonOptionCategory.get("category_id"), jsonOptionCategory);
							}
						}

						jsonOptions.put(jsonOption);
					}
				}
				jsonOrdersItems.put(jsonOrderItem);
			}
			// categories products
			for (Map.Entry<Integer, JSONObject> entry : categories_products.entrySet()) {
				JSONObject json = entry.getValue();
				jsonCategoriesProduct.put(json);
			}

			// categories options
			for (Map.Entry<Integer, JSONObject> entry : categories_options.entrySet()) {
				JSONObject json = entry.getValue();
				jsonOptionsCategories.put(json);
			}

			// Everything is attached only here, so an exception anywhere in the try block leaves
			// the returned root empty.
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
	 * Example decisions: ordered_from "inside" with modeCaisse "Caisse" gives "Drive" for a type
	 * of drive in any case, else "caisse"; "inside" in any other mode gives "borne cb"; otherwise
	 * sent_from "web" becomes "online", the other two labels pass through, and anything else or
	 * null gives "".
	 */
	private String getSourceOrder(TicketInfo ticket) {

		System.out.println("ticket.getOrdered_from() : " + ticket.getOrdered_from());

		if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals("inside")) {

			if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals(MODE_CAISSE)) {
				
				if(ticket.getType()!=null && ticket.getType().equalsIgnoreCase("Drive")) {
					return "Drive";
				}
				return SOURCE_CAISSE;
			} else {
				return SOURCE_BORNE_CB;
			}
		}

		if (ticket.getSent_from() != null) {
			switch (ticket.getSent_from()) {
			case SOURCE_UBEREAT:
				return SOURCE_UBEREAT;
			case SOURCE_BORNE:
				return SOURCE_BORNE;
			case SOURCE_WEB:
				return SOURCE_ONLINE;
			}
		}

		return "";
	}

	/**
	 * Takes the ticket type from the com.telvozo.pos.ticket package, not the entity used by
	 * getOrderJson; keenio is sent as it stands, with no "-" default, so it can be null on an
	 * instance whose lookup failed.
	 */
	public JSONObject changeStatusOrder(com.telvozo.pos.ticket.TicketInfo ticket) {
		JSONObject jChangeStatusOrder = new JSONObject();

		jChangeStatusOrder.put("order_id", ticket.getId());
		jChangeStatusOrder.put("keenio_user_id", keenio);
		jChangeStatusOrder.put("status", ticket.getStatus());
		return jChangeStatusOrder;
	}

	/**
	 * Builds the same three keys from the same ticket fields as changeStatusOrder; only the method
	 * it is used through differs.
	 */
	public JSONObject changePaymentsStatus(com.telvozo.pos.ticket.TicketInfo ticket) {

		JSONObject jChangeStatusPayments = new JSONObject();

		jChangeStatusPayments.put("order_id", ticket.getId());
		jChangeStatusPayments.put("keenio_user_id", keenio);
		jChangeStatusPayments.put("status", ticket.getStatus());
		return jChangeStatusPayments;

	}
}
