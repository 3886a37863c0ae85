package com.telvozo.dao;

import com.telvozo.AppConstants;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.StockDetailHistoryInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementPriceInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.SentenceExec;
import com.procaisse.db.sql.StaticSentence;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataLogicItems extends DataLogicSales {

	public DataLogicItems() throws SQLException {
	}

	String requestGTP = "SELECT  id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE ";
	String requestLines = "SELECT ID,  NUM_DOC, NUM_LINE, CODE_PRODUCT, ORIGIN_DATA, DESCRIPTIVE_PRODUCT, CODE_TAX, RATE_TAX, PRICE_HT, PRICE_TTC, TOTAL_HT, TOTAL_TTC, TYPE_OPERATION,	CODE_USER,TIMESTAMPGDH,	CODE_CAISSE,	TICKET,	QUANTITE, DISCOUNT, TAUX_DISCOUNT,	 HORODATAGE  FROM LINES ";
	String requestTotalTax = "SELECT ID, NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH FROM TOTAL_TAX ";
	String requestTicketPayement = "SELECT 	ID, 	NUM_DOC, 	TYPE_REGULATION, 	CODE_REGULATION, 	MODE_REGULATION,	TOTAL,	QUANTITY,	TYPE_OPERATION,	CODE_USER,	TIMESTAMPGDH,	CODE_CAISSE,	TICKET,	HORODATAGE FROM TICKET_PAYMENT ";
	private String requestSupplementPrice = "SELECT S.ID, S.TYPE_ORDER, S.PRICE, S.PRICE_JUNIOR, S.PRICE_SENIOR,  S.PRICE_MEGA, S.PRICE_SIZE1, S.PRICE_SIZE2, S.PRICE_SIZE3, S.SUPPLEMENT_ID, S.REF_SYNCHRO FROM SUPPLEMENT_ITEM_PRICES S ";


	public Map<String, Object> getItemInfoById(final int id) throws BasicException {
		Map<String, Object> data = new HashMap<>();
		String q = "SELECT P.ID AS ID_PRODUCT, P.NAME AS NAME_PRODUCT, P.PRICEBUY, C.ID AS ID_CATEGORY, C.NAME AS CATEGORY_NAME FROM PRODUCTS P LEFT JOIN CATEGORIES C ON C.ID = P.CATEGORY WHERE P.ID = ? ";
		Object[] record = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.INT, Datas.STRING})).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, id);
				}
			}
		);
		// Returns an empty map when the product does not exist.
		if (record != null) {
			data.put("item_id", (int) record[0]);
			data.put("item_name", (String) record[1]);
			data.put("price_buy", (double) record[2]);
			data.put("category_id", (int) record[3]);
			data.put("category_name", (String) record[4]);
		}
		return data;
	}

	public Map<String, Object> getOptionInfoById(final int idOption) throws BasicException {
		Map<String, Object> data = new HashMap<>();

		String q = " SELECT SI.id AS ID, SI.name AS NAME, S.id AS ID_CATEGORY, S.name AS CATEGORY_NAME FROM SUPPLEMENT_ITEM SI LEFT JOIN SUPPLEMENT S ON S.id = SI.id_supplement WHERE SI.id = ?";
		Object[] record = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT, Datas.STRING, Datas.INT, Datas.STRING})).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, idOption);
				}
			}
		);

		// Returns an empty map when the option does not exist.
		if (record != null) {
			data.put("option_id", (int) record[0]);
			data.put("option_name", (String) record[1]);
			data.put("category_id", (int) record[2]);
			data.put("category_name", (String) record[3]);

		}
		return data;
	}

	public void updateUserKeenIo(final String userKeenIo) throws BasicException {
		new PreparedSentence(s, "UPDATE  caisse SET user_keenio_id = ? WHERE token = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, userKeenIo);
					setString(2, AppLocal.token);
				}
			}
		);
	}

	public String getUserKeenIo() throws BasicException {
		String data = null;

		String q = "SELECT user_keenio_id FROM caisse  WHERE token = ? ";
		Object[] record = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING})).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, AppLocal.token);
				}
			}
		);

		if (record != null) {
			data = (String) record[0];
		}

		// Returns null when no caisse row matches the current token.
		return data;
	}

	public void setTicketSynchronized(final String ticket_id, final boolean is_sync) throws BasicException {
		new PreparedSentence(s, "UPDATE TICKETS SET is_sync_keenio = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setBoolean(1, is_sync);
					setString(2, ticket_id);
				}
			}
		);
	}

	public void unsetTicketSynchronized(final String ticket_id, final boolean value) throws BasicException {
		new PreparedSentence(s, "UPDATE TICKETS SET detach_sync_keenio = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setBoolean(1, value);
					setString(2, ticket_id);
				}
			}
		);
	}

	private void fillTicketInfo(TicketInfo ticket) throws BasicException {
		int idTable = ticket.getIdTable();
		// The query maps a null table to -1, which stands for "no table" and leaves the ticket's
		// table null.
		ticket.setTable(idTable == -1 ? null : loadTable(idTable));

		List<TicketLineInfo> lines = super.loadLines(ticket.getId());
		List<PaymentLine> payments = super.loadPaymentByTicket(ticket.getId());
		List<PaymentInfo> paymentsInfo = new ArrayList<>();
		for (PaymentLine payment : payments) {
			double value = payment.getM_PaymentValue();
			// Both "Espece" and "cash" become "Espece". Payment types outside the listed ones are
			// dropped, so the rebuilt payments may sum to less than the ticket total.
			if (payment.getM_PaymentType().equals("Espece") || payment.getM_PaymentType().equals("cash")) {
				paymentsInfo.add(new PaymentInfo("Espece", value, value));
			} else if (payment.getM_PaymentType().equals("cheque")) {
				paymentsInfo.add(new PaymentInfo("cheque", value, value));
			} else if (payment.getM_PaymentType().equals("CB")) {
				paymentsInfo.add(new PaymentInfo("CB", value, value));
			} else if (payment.getM_PaymentType().equals(AppConstants.PAYMENT_MODE.TICKET_RESTO.getName())) {
				paymentsInfo.add(new PaymentInfo(AppConstants.PAYMENT_MODE.TICKET_RESTO.getName(), value, value));
			} else if (payment.getM_PaymentType().equals("Avoir")) {
				paymentsInfo.add(new PaymentInfo("Avoir", value, value));
			}
		}

		ticket.setPayments(paymentsInfo);
		ticket.setLines(lines);
	}

	private List<TicketInfo> orderLoaderByQuery(String query, boolean has_detail) throws BasicException {
		List<TicketInfo> tickets = new PreparedSentence(s, query, null, new SerializerReadClass(TicketInfo.class)).list();
		if (has_detail) {
			for (TicketInfo ticket : tickets) {
				// Null rows from the loader are skipped instead of being filled.
				if (ticket != null) {
					fillTicketInfo(ticket);
				}
			}
		}
		return tickets;
	}

	/**
	 * Function to load the ticket ids not yet synchronized with keenio
	 * 
	 * @return : list of at most rows ticket ids to push to keenio
	 */
	final public List<String> loadOrderIdsNotSynchronized(int rows) throws BasicException {
		// rows is an int and is concatenated into the SQL. Only paid tickets that are neither
		// cancelled nor refunded and not yet synchronized are listed, newest TICKETID first.
		String q = "SELECT T.ID  FROM RECEIPTS R LEFT JOIN TICKETS T ON R.ID = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.is_sync_keenio = 0 ORDER BY T.TICKETID desc fetch first " + rows + " rows only";
		List<String> mList = new ArrayList<>();
		List recsales = new PreparedSentence(s, q, null, new SerializerReadBasic(new Datas[]{Datas.STRING})).list();
		if (recsales != null) {
			for (Iterator iterator = recsales.iterator(); iterator.hasNext();) {
				Object[] next = (Object[]) iterator.next();

				// Rows that are null or empty are skipped, so the list may be shorter than rows.
				if (next != null && next.length > 0) {
					mList.add((String) next[0]);
				}
			}
		}

		return mList;
	}

	/**
	 * 
	 * Function to load the ticket id for keenio ordering
	 * 
	 * @return : list of ticket id to push to keenio
	 */
	final public List<String> loadOrderIdsNotSynchronized() throws BasicException {
		// The default batch size is 100.
		return loadOrderIdsNotSynchronized(100);
	}

	final public TicketInfo fetchTicketNotSynchronized(final String ticketID, boolean has_detail) throws BasicException {
		String q = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, " + DAOConstants.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + DAOConstants.SQLFunction
			+ "(T.address, -1) as address, T.numero_order, " + DAOConstants.SQLFunction + "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, " + DAOConstants.SQLFunction
			+ "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, " + DAOConstants.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket,T.accepted, T.paid ,T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,"
			+ DAOConstants.SQLFunction + "(T.num_order_kitchen, -1) as num_order_kitchen, CU.ID, T.ORDERED_FROM, T.ID_ORDER_KITCHEN FROM RECEIPTS R LEFT JOIN TICKETS T ON R.ID = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN PEOPLE P ON T.PERSON = P.ID LEFT JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER WHERE T.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.is_sync_keenio = 0";
		TicketInfo mTicket = (TicketInfo) new PreparedSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, ticketID);
				}
			}
		);
		// fetch detail if needed
		if (has_detail && mTicket != null) {
			fillTicketInfo(mTicket);
		}
		return mTicket;
	}

	/**
	 * Function to load the ticket for keenio ordering
	 * 
	 * @return : list of ticket to push to keenio
	 */
	final public List<TicketInfo> loadOrderNotSynchronized() throws BasicException {

		// Limited to the 10 most recent unsynchronized paid tickets. Each one is loaded with lines
		// and payments.
		String q = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, " + DAOConstants.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + DAOConstants.SQLFunction
			+ "(T.address, -1) as address, T.numero_order, " + DAOConstants.SQLFunction + "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, " + DAOConstants.SQLFunction
			+ "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, " + DAOConstants.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket,T.accepted, T.paid ,T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,"
			+ DAOConstants.SQLFunction + "(T.num_order_kitchen, -1) as num_order_kitchen, CU.ID, T.ORDERED_FROM, T.ID_ORDER_KITCHEN FROM RECEIPTS R LEFT JOIN TICKETS T ON R.ID = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN PEOPLE P ON T.PERSON = P.ID LEFT JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER WHERE paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND is_sync_keenio = 0 ORDER BY R.DATENEW desc fetch first 10 rows only";

		return orderLoaderByQuery(q, true);
	}

	/**
	 * Function to load cancelled tickets synchronized with keenio and flagged for detach,
	 * at most 1000 of them
	 */
	public List<TicketInfo> loadOrderSynchronizedToUnattach() throws BasicException {
		String q = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, " + DAOConstants.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + DAOConstants.SQLFunction
			+ "(T.address, -1) as address,T.numero_order, " + DAOConstants.SQLFunction + "(T.idTable, -1) as idTable,T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, " + DAOConstants.SQLFunction
			+ "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, " + DAOConstants.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket, T.accepted, T.paid ,T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id, "
			+ DAOConstants.SQLFunction + "(T.num_order_kitchen, -1) as num_order_kitchen, CU.ID, T.ORDERED_FROM, T.ID_ORDER_KITCHEN FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER WHERE STATUS = 'cancel' AND is_sync_keenio = 1 AND detach_sync_keenio = 1 ORDER BY R.DATENEW desc fetch first 1000 rows only";

		// Details are not loaded here; only header fields are needed for detaching.
		return orderLoaderByQuery(q, false);
	}

	/**
	 * Returns true when the latest grand total of this period type ("j", "m" or "a") already
	 * covers toDay. Any other type, no stored period, or any error (which is logged) yields false.
	 */
	public boolean isClotured(String typePeriode, Date toDay) {
		boolean isClotured = false;
		try {
			GrandTotalPeriode lastGrandTotalPeriode = getLastGrandTotalPeriode(typePeriode);
			if (lastGrandTotalPeriode != null) {
				switch (typePeriode) {
				case "j":
					// Period ids are compared as integers against today formatted with the same
					// day pattern, so today counts as closed once the latest day-period id is
					// equal or later.
					if (new Integer(DateUtils.SDF_ID_DAY_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
						isClotured = true;
					}
					break;
				case "m":
					if (new Integer(DateUtils.SDF_ID_MONTH_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
						isClotured = true;
					}
					break;
				case "a":
					if (new Integer(DateUtils.SDF_ID_YEAR_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
						isClotured = true;
					}
					break;
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return isClotured;
	}

	public boolean isFirstDay() {
		try {
			Date now = new Date();
			GrandTotalTicket g = this.getFirstTotalTicket();
			// With no first grand total ticket there is no earlier activity, so today is treated
			// as the first day. Otherwise the day, month and year of its timestamp must all match
			// today.
			if (g == null || (g != null && g.getTimestampGDH().getDate() == now.getDate() && g.getTimestampGDH().getMonth() == now.getMonth() && g.getTimestampGDH().getYear() == now.getYear())) {
				return true;
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

		return false;
	}

	public boolean isFirstMonth() {
		try {
			Date now = new Date();
			GrandTotalTicket g = this.getFirstTotalTicket();
			// Same rule as isFirstDay, but only the month and year must match.
			if (g == null || (g != null && g.getTimestampGDH().getMonth() == now.getMonth() && g.getTimestampGDH().getYear() == now.getYear())) {
				return true;
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

		return false;
	}

	public boolean isFirstYear() {
		try {
			Date now = new Date();
			GrandTotalTicket g = this.getFirstTotalTicket();
			// Same rule as isFirstDay, but only the year must match.
			if (g == null || (g != null && g.getTimestampGDH().getYear() == now.getYear())) {
				return true;
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

		return false;
	}

	public void copieIngredient(SupplementInfo gIngredient) throws BasicException, SQLException {
		int idIngredient = gIngredient.getiD();
		// This changes the passed object, so the copy is stored as an option group and not as an
		// ingredient.
		gIngredient.setIs_ingredient(false);
		SupplementInfo gOption = addGroupeOption(gIngredient, true);
		List<SupplementItemInfo> items = getIngredientsItem(idIngredient);
		for (SupplementItemInfo item : items) {
			// Each copied item is moved to the new group before insert. addOption also copies its
			// prices.
			item.setId_supplement(gOption.getiD());
			addOption(item, false);
		}
	}

	public void cloneOption(SupplementInfo OldGOption) throws BasicException, SQLException {
		int idGOption = OldGOption.getiD();
		// This changes the passed object's name, so a caller reusing it sees the " copie" suffix.
		OldGOption.setName(OldGOption.getName() + " copie");
		SupplementInfo gOption = addGroupeOption(OldGOption, true);
		// Items are read from the original group id, captured before the insert.
		List<SupplementItemInfo> items = getSuppelementsItem(idGOption, false, false);
		for (SupplementItemInfo item : items) {
			item.setId_supplement(gOption.getiD());
			addOption(item, false);
		}
	}

	final public List<StockDetailHistoryInfo> getStockDetailHistory(Date date) throws BasicException {
		// Date.getYear counts from 1900 and getMonth from 0. For example, year 124 and month 0
		// give 2024 and 1.
		final int year = date.getYear() + 1900;
		final int month = date.getMonth() + 1;
		final int day = date.getDate();
		// The filter runs on year, month and day separately, so it matches the whole calendar day.
		List<StockDetailHistoryInfo> stockDetailHistory = new PreparedSentence(s, "SELECT PR.NAME, P.NAME, H.date_operation, H.quantity, H.type_operation FROM HISTORIQUE_STOCK as H LEFT JOIN PRODUCTS PR ON H.product = PR.ID LEFT JOIN PEOPLE P ON H.user_operator = P.ID WHERE YEAR(H.date_operation) = ? AND MONTH(H.date_operation) = ? AND DAY(H.date_operation) = ?ORDER BY H.date_operation desc ", SerializerWriteParams.INSTANCE, StockDetailHistoryInfo.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, year);
					setInt(2, month);
					setInt(3, day);
				}
			}
		);

		return stockDetailHistory;
	}

	public List<GrandTotalPeriode> loadGrandTotalPeriodBetween(final Date dateStart, final Date dateEnd) throws BasicException {

		List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, "SELECT  id, grand_total, grand_total_Perpetual," + DAOConstants.SQLFunction + "(TVA_5_5 ,0.0) as Tva_5_5, " + DAOConstants.SQLFunction + "(TVA_10 ,0.0) as TVA_10, " + DAOConstants.SQLFunction
			+ "(TVA_20 ,0.0) as TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE WHERE timestampGDH >= ? and timestampGDH <= ? order by timestampGDH DESC", SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setTimestamp(1, dateStart);
					setTimestamp(2, dateEnd);
				}
			}
		);

		// A null result becomes an empty list, so callers can iterate without checks.
		if (listTotaux == null) {
			listTotaux = new ArrayList<>();
		}

		return listTotaux;

	}

	public void updateProductCaisse(final ProductInfoExt product, int oldPosition) throws BasicException {
		// Moving the product to a smaller position shifts the products from the new position up
		// to, but not including, the old one by +1. Example: moving from 5 to 2 turns positions 2,
		// 3 and 4 into 3, 4 and 5.
		if (oldPosition > product.getOrder_item()) {
			List<ProductInfoExt> products = getProductsInf(product.getOrder_item(), oldPosition);
			for (final ProductInfoExt product1 : products) {
				new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = order_item + 1 WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
					new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, product1.getID());
						}
					}
				);
			}
		}

		// Moving the product to a larger position shifts every product above the old position down
		// by 1, not only those up to the new position.
		if (oldPosition < product.getOrder_item()) {
			List<ProductInfoExt> products = getProductsSup(oldPosition);
			for (final ProductInfoExt product1 : products) {
				new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = order_item - 1 WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
					new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, product1.getID());
						}
					}
				);
			}
		}

		// This runs after the shifts so the product's own new order_item is not moved by them.
		// getProductsInf reads order_item < oldPosition and getProductsSup reads > oldPosition, so
		// the product itself is never in either list.
		new PreparedSentence(s, "UPDATE PRODUCTS SET NAME = ?, PRICESELL = ?, order_item = ?, color = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, product.getName());
					setDouble(2, product.getPriceSell());
					setInt(3, product.getOrder_item());
					setString(4, product.getColor());
					setInt(5, product.getID());
				}
			}
		);
	}

	public void updateCategoryCaisse(final CategoryInfo category, int oldPosition) throws BasicException {
		// Same reordering rule as updateProductCaisse, applied to order_category.
		if (oldPosition > category.getOrdercategory()) {
			List<CategoryInfo> categories = getCategoriesInf(category.getOrdercategory(), oldPosition);
			for (final CategoryInfo category1 : categories) {
				new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = order_category +1 WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
					new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, category1.getID());
						}
					}
				);
			}
		}
		if (oldPosition < category.getOrdercategory()) {
			List<CategoryInfo> categories = getCategoriesSup(oldPosition);
			for (final CategoryInfo category1 : categories) {
				new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = order_category -1 WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
					new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, category1.getID());
						}
					}
				);
			}
		}

		// Written last so the category's own position is not caught by the shift queries.
		new PreparedSentence(s, "UPDATE CATEGORIES SET NAME = ?, order_category = ?, color = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, category.getName());
					setInt(2, category.getOrdercategory());
					setString(3, category.getColor());
					setInt(4, category.getID());
				}
			}
		);

	}

	public List<CategoryInfo> getCategoriesInf(final int firstPosition, final int lastPosition) throws BasicException {
		return new PreparedSentence(s, requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND order_category >= ? AND order_category < ?", SerializerWriteParams.INSTANCE, CategoryInfo.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, firstPosition);
					setInt(2, lastPosition);
				}
			}
		);
	}

	public List<ProductInfoExt> getProductsInf(final int firstPosition, final int lastPosition) throws BasicException {
		return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.order_item >= ? AND P.order_item < ?", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, firstPosition);
					setInt(2, lastPosition);
				}
			}
		);
	}

	public List<CategoryInfo> getCategoriesSup(final int oldPosition) throws BasicException {
		return new PreparedSentence(s, requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND order_category > ?", SerializerWriteParams.INSTANCE, CategoryInfo.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, oldPosition);
				}
			}
		);
	}

	public List<ProductInfoExt> getProductsSup(final int oldPosition) throws BasicException {
		return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.order_item > ?", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, oldPosition);
				}
			}
		);
	}

	public CarteInfo addCarte(CarteInfo carteInfo) throws BasicException, SQLException {
		String SQL = "INSERT INTO CARTE (name) VALUES (?)";
		pstmt = s.getConnection().prepareStatement(SQL, PreparedStatement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, carteInfo.getName());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		// The id is set only if a generated key comes back; otherwise the object keeps its old id.
		if (rs.next()) {
			int last_inserted_id = rs.getInt(1);
			carteInfo.setId(last_inserted_id);
		}
		return carteInfo;
	}

	public void addCarteItem(final CarteItemInfo carteItemInfo) throws BasicException, SQLException {
		SentenceExec carteItemInsert = new PreparedSentence(s, "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE);
		carteItemInsert.exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, carteItemInfo.getId_carte());
					setInt(2, carteItemInfo.getId_item());
					// The price is rounded with NumericUtils before storage.
					setDouble(3, NumericUtils.round(carteItemInfo.getPrice()));
				}
			}
		);
	}

	public void addCarteMenu(List<CarteMenu> cartes) throws BasicException {
		SentenceExec carteinsert = new PreparedSentence(s, "INSERT INTO CARTE_MENU (id_carte, id_item, carteOrder, number_carte) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
		for (final CarteMenu carte : cartes) {
			carteinsert.exec(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, carte.getIdCarte());
						setInt(2, carte.getIdItem());
						setInt(3, carte.getCarteOrder());
						setInt(4, carte.getNumber_carte());
					}
				}
			);
		}
	}

	public SupplementItemInfo addSupplementItem(SupplementItemInfo option) throws SQLException {
		String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, price, price_junior, price_senior, price_mega, id_supplement, order_item, many_size, path, price_size1, price_size2, price_size3) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		pstmt = s.getConnection().prepareStatement(SQL, PreparedStatement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, option.getName());
		pstmt.setDouble(2, option.getPrice());
		pstmt.setDouble(3, option.getPrice_junior());
		pstmt.setDouble(4, option.getPrice_senior());
		pstmt.setDouble(5, option.getPrice_mega());
		pstmt.setInt(6, option.getId_supplement());
		pstmt.setInt(7, option.getOrderItem());
		pstmt.setBoolean(8, option.isMany_size());
		pstmt.setString(9, option.getPath());
		pstmt.setDouble(10, option.getPrice_size1());
		pstmt.setDouble(11, option.getPrice_size2());
		pstmt.setDouble(12, option.getPrice_size3());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		// The id stays -1 when the driver returns no generated key.
		int idGIngredient = -1;
		if (rs.next()) {
			idGIngredient = rs.getInt(1);
		}
		option.setiD(idGIngredient);
		return option;
	}

	public void addItemIngredientRelation(List<ProdustIngredientRelation> ingredients) throws BasicException {
		SentenceExec itemIngredientinsert = new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)", SerializerWriteParams.INSTANCE);
		for (final ProdustIngredientRelation ingredient : ingredients) {
			itemIngredientinsert.exec(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, ingredient.getSupplementId());
						setInt(2, ingredient.getProductId());
					}
				}
			);
		}
	}

	public void addItemSupplements(List<ProductSupplementsRelation> options) throws BasicException {
		SentenceExec itemOptioninsert = new PreparedSentence(s, "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able , separate) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
		for (final ProductSupplementsRelation option : options) {
			itemOptioninsert.exec(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, option.getSupplementId());
						setInt(2, option.getProductId());
						setBoolean(3, option.isFreeAble());
						setBoolean(4, option.isSeparable());
					}
				}
			);
		}
	}

	final public List<CategoryInfo> getCategories() throws BasicException {
		return getCategories(false);
	}

	/** without_removed leaves out the categories removed by the user or the admin. */
	final public List<CategoryInfo> getCategories(boolean without_removed) throws BasicException {
		return new PreparedSentence(s, requestCategory + (without_removed ? "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0" : "") + " ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
	}

	/**
	 * Get all categories not removed
	 * 
	 */
	final public List<CategoryInfo> getAllCategories() throws BasicException {
		return new PreparedSentence(s, requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
	}

	/**
	 * Get all Gingredient, all ingredient, all Goptions and all options not
	 * removed
	 * 
	 */
	final public List<SupplementInfo> getAllIngredientsAndSupplements() throws BasicException {
		return new PreparedSentence(s, requestSupplement + "WHERE S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 ", null, SupplementInfo.getSerializerRead()).list();
	}

	/**
	 * Get all products not removed
	 * 
	 */
	public List<ProductInfoExt> getAllProductsWithoutConstraints() throws BasicException {
		return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 ", null, ProductInfoExt.getSerializerRead()).list();
	}

	/**
	 * Get all products with their tax rates, ingredients, options, cartes, sizes
	 * and screens
	 * 
	 */
	public List<ProductInfoExt> getAllItems() throws BasicException {
		List<ProductInfoExt> products = new PreparedSentence(s, requestProducts, null, ProductInfoExt.getSerializerRead()).list();
		// Each product costs several extra queries: three tax lookups, plus ingredients,
		// supplements, cartes, sizes and screens. Rates stay unset when a tax is not found.
		for (ProductInfoExt product : products) {
			TaxInfo tax = getTaxById(product.getTaxCategoryID());
			if (tax != null) {
				product.setRate_tax(tax.getRate());
			}
			TaxInfo tax_emp = getTaxById(product.getTaxemp());
			if (tax_emp != null) {
				product.setRate_tax_emp(tax_emp.getRate());
			}
			TaxInfo tax_lv = getTaxById(product.getTaxlv());
			if (tax_lv != null) {
				product.setRate_tax_lv(tax_lv.getRate());
			}

			product.setIngredients(getIngredientsByProducts(product.getID(), true));
			product.setSupplements(getSupplementsByProduct(product.getID()));
			product.setCartes(getCartesByItem(product.getID()));
			product.setListSizes(getProductSizes(product.getID()));
			product.setScreens(getScreenByProduct(product.getID()));
		}
		return products;
	}

	final public SupplementItemInfo getIngredientByName(String name) throws BasicException {
		return (SupplementItemInfo) new PreparedSentence(s, requestSuppItem + "WHERE S.name = ? and S.removed = 0 and S.REMOVED_BY_ADMIN = 0 ", SerializerWriteString.INSTANCE, SupplementItemInfo.getSerializerRead()).find(name);
	}

	final public SupplementInfo getDefaultIngredient() throws BasicException {
		return (SupplementInfo) new PreparedSentence(s, requestSupplement + "WHERE S.is_ingredient = 1 AND S.default_category =1 ", null, SupplementInfo.getSerializerRead()).find();
	}

	public void updateProduct_Size(final ProductSizeInfo productSize) throws BasicException {
		new PreparedSentence(s, "UPDATE PRODUCTS_SIZE SET name_size = ?, label_size = ?, price = ?, price_sp = ?, price_emp = ?, price_lv = ?, price_bar = ?, price_terasse = ?, price_happy_hour = ?, PRICE_UBER = ?, PRICE_DELIVERO = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, productSize.getName());
					setString(2, productSize.getLabel_size());
					setDouble(3, productSize.getPrice());
					setDouble(4, productSize.getPrice_sp());
					setDouble(5, productSize.getPrice_emp());
					setDouble(6, productSize.getPrice_lv());
					setDouble(7, productSize.getPrice_bar());
					setDouble(8, productSize.getPrice_terasse());
					setDouble(9, productSize.getPrice_happy_hour());
					setDouble(10, productSize.getPrice_uber());
					setDouble(11, productSize.getPrice_delivero());
					setInt(12, productSize.getID());
				}
			}
		);
	}

	public void addProduct_Size(final ProductSizeInfo productSize) throws BasicException {
		new PreparedSentence(s, "INSERT INTO PRODUCTS_SIZE (name_size, label_size, price, price_sp, price_emp, price_lv, price_bar, price_terasse, price_happy_hour, product, PRICE_UBER, PRICE_DELIVERO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, productSize.getName());
					setString(2, productSize.getLabel_size());
					setDouble(3, productSize.getPrice());
					setDouble(4, productSize.getPrice_sp());
					setDouble(5, productSize.getPrice_emp());
					setDouble(6, productSize.getPrice_lv());
					setDouble(7, productSize.getPrice_bar());
					setDouble(8, productSize.getPrice_terasse());
					setDouble(9, productSize.getPrice_happy_hour());
					setInt(10, productSize.getIdProduct());
					setDouble(11, productSize.getPrice_uber());
					setDouble(12, productSize.getPrice_delivero());
				}
			}
		);
	}

	public List<ProductSizeInfo> getProductSizes(final int idProduct) throws BasicException {
		return getProductSizes(idProduct, false);
	}

	public List<ProductSizeInfo> getProductSizes(final int idProduct, boolean only_enabled) throws BasicException {
		return new PreparedSentence(s, requestProductSize + "WHERE  P.product = ?" + (only_enabled ? " AND P.SIZE_ENABLED = 1" : ""), SerializerWriteInteger.INSTANCE, ProductSizeInfo.getSerializerRead()).list(idProduct);
	}

	public ProductSizeInfo getProductSizeByName(final int idProduct, final String name) throws BasicException {
		return (ProductSizeInfo) new PreparedSentence(s, requestProductSize + "WHERE  P.product = ? AND name_size = ? ", SerializerWriteParams.INSTANCE, ProductSizeInfo.getSerializerRead()).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, idProduct);
					setString(2, name);
				}
			}
		);
	}

	public ProductSizeInfo getProductSizeById(int id) throws BasicException {
		return (ProductSizeInfo) new PreparedSentence(s, requestProductSize + "WHERE  P.ID = ?", SerializerWriteInteger.INSTANCE, ProductSizeInfo.getSerializerRead()).find(id);
	}

	final public List<SupplementInfo> getAllSupplements() throws BasicException {
		List<SupplementInfo> supplements = new PreparedSentence(s, requestSupplement, null, SupplementInfo.getSerializerRead()).list();

		// Items are appended to the supplement's existing list, so calling this on the same
		// objects twice would duplicate them.
		for (SupplementInfo supplement : supplements) {
			List<SupplementItemInfo> items = getSuppelementByParent(supplement.getiD());
			for (SupplementItemInfo item : items) {
				item.setScreen(getScreenByIngredient(item.getiD()));
				item.setSupplementPrices(getSupplementPrices(item.getiD()));
			}

			supplement.getItems().addAll(items);
			supplement.setScreens(getScreenByGoption(supplement.getiD()));
		}

		return supplements;
	}

	public List<SupplementItemInfo> getSuppelementByParent(int supplement) throws BasicException {
		return new PreparedSentence(s, requestSuppItem + "WHERE S.id_supplement = ? ORDER BY  S.order_item ", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(supplement);
	}

	public List<CarteInfo> getAllCartes() throws BasicException {

		List<CarteInfo> cartes = new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE ", null, CarteInfo.getSerializerRead()).list();

		for (CarteInfo carte : cartes) {
			carte.setCarteItems(getCarteItems(carte.getId()));
		}

		return cartes;
	}

	final public List<PrinterInfo> getPrinterByMode(String type) throws BasicException {
		return new PreparedSentence(s, requestPrinter + "WHERE P.TYPE = ? ", SerializerWriteString.INSTANCE, PrinterInfo.getSerializerRead()).list(type);
	}

	public int cleanByPeriodId(final String id) throws BasicException {
		int count0 = new StaticSentence(s, "DELETE FROM GRAND_TOTAL_PERIODE WHERE id = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, id);
				}
			}
		);

		int count1 = new StaticSentence(s, "DELETE FROM ARCHIV_PERIODE WHERE id = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, id);
				}
			}
		);

		// The sum is the rows deleted from both tables. It can be 0, 1 or 2 per distinct id, and
		// more if ids repeat.
		return count0 + count1;

	}

	public List<Line> getLinesByPeriode(String typePeriode, Date myDate) throws BasicException {
		// Converted to a calendar month and year with the same offsets as getStockDetailHistory.
		final int myMonth = myDate.getMonth() + 1;
		final int myYear = myDate.getYear() + 1900;
		if (typePeriode.equals("j")) {
			Date dateEnd = new Date();
			Date dateStart = new Date(myDate.getTime());
			// For "j", the bounds (myDate and now) go through DateUtils.setDateHours before use.
			// The upper bound is exclusive.
			DateUtils.setDateHours(dateStart, dateEnd);

			return new PreparedSentence(s, requestLines + "WHERE  timestampGDH >= ? and  timestampGDH < ?   ", SerializerWriteParams.INSTANCE, Line.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				}
			);
		} else if (typePeriode.equals("m")) {
			return new PreparedSentence(s, requestLines + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  ", SerializerWriteParams.INSTANCE, Line.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
						setInt(2, myMonth);
					}
				}
			);

		} else {
			return new PreparedSentence(s, requestLines + "WHERE  YEAR(timestampGDH)= ? ", SerializerWriteParams.INSTANCE, Line.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
					}
				}
			);
		}
	}

	public List<TotalTax> getTotalTaxByPeriode(String typePeriode, Date myDate) throws BasicException {
		final int myMonth = myDate.getMonth() + 1;
		final int myYear = myDate.getYear() + 1900;
		if (typePeriode.equals("j")) {
			Date dateEnd = new Date();
			Date dateStart = new Date(myDate.getTime());
			DateUtils.setDateHours(dateStart, dateEnd);

			return new PreparedSentence(s, requestTotalTax + "WHERE  timestampGDH >= ? and  timestampGDH < ?   ", SerializerWriteParams.INSTANCE, TotalTax.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				}
			);
		} else if (typePeriode.equals("m")) {
			return new PreparedSentence(s, requestTotalTax + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  ", SerializerWriteParams.INSTANCE, TotalTax.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
						setInt(2, myMonth);
					}
				}
			);
		} else {
			return new PreparedSentence(s, requestTotalTax + "WHERE  YEAR(timestampGDH)= ? ", SerializerWriteParams.INSTANCE, TotalTax.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
					}
				}
			);
		}
	}

	public List<TicketPayementNorm> getTicketPayementsNormByPeriode(String typePeriode, Date myDate) throws BasicException {
		final int myMonth = myDate.getMonth() + 1;
		final int myYear = myDate.getYear() + 1900;
		if (typePeriode.equals("j")) {
			Date dateEnd = new Date();
			Date dateStart = new Date(myDate.getTime());
			DateUtils.setDateHours(dateStart, dateEnd);

			return new PreparedSentence(s, requestTicketPayement + "WHERE  timestampGDH >= ? and  timestampGDH < ?   ", SerializerWriteParams.INSTANCE, TicketPayementNorm.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				}
			);

		} else if (typePeriode.equals("m")) {
			return new PreparedSentence(s, requestTicketPayement + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  ", SerializerWriteParams.INSTANCE, TicketPayementNorm.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
						setInt(2, myMonth);
					}
				}
			);
		} else {
			return new PreparedSentence(s, requestTicketPayement + "WHERE  YEAR(timestampGDH)= ? ", SerializerWriteParams.INSTANCE, TicketPayementNorm.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
					}
				}
			);
		}
	}

	public List<GrandTotalPeriode> getGTPByPeriode(String typePeriode, Date myDate) throws BasicException {
		final int myMonth = myDate.getMonth() + 1;
		final int myYear = myDate.getYear() + 1900;
		if (typePeriode.equals("j")) {
			Date dateEnd = new Date();
			Date dateStart = new Date(myDate.getTime());
			DateUtils.setDateHours(dateStart, dateEnd);

			// id is stored as text, so it is cast to get numeric order, with "10" after "9".
			return new PreparedSentence(s, requestGTP + "WHERE  timestampGDH >= ? and  timestampGDH < ?  order by CAST (id AS INTEGER)  ", SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				}
			);
		} else if (typePeriode.equals("m")) {
			return new PreparedSentence(s, requestGTP + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  order by CAST (id AS INTEGER)   ", SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
						setInt(2, myMonth);
					}
				}
			);
		} else {
			return new PreparedSentence(s, requestGTP + "WHERE  YEAR(timestampGDH)= ? order by CAST (id AS INTEGER)   ", SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, myYear);
					}
				}
			);
		}
	}

	final public List<ScreenSupplementItem> getScreenByIngredient(int supplement) throws BasicException {
		PreparedSentence preparedSentence = new PreparedSentence(s, "SELECT distinct SC.ID, SC.ID_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_SUPPLEMENT SC JOIN supplement_item SI ON SC.ID_SUPPLEMENT = SI.id WHERE SI.id = ? ", SerializerWriteInteger.INSTANCE, ScreenSupplementItem.getSerializerRead());

		return preparedSentence.list(supplement);
	}

	final public List<ScreenSupplementInfo> getScreenByGoption(int goption) throws BasicException {
		PreparedSentence preparedSentence = new PreparedSentence(s, "SELECT SC.ID, SC.ID_GROUP_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_GROUP_SUPPLEMENT SC JOIN supplement S ON SC.ID_GROUP_SUPPLEMENT = S.id WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, ScreenSupplementInfo.getSerializerRead());

		return preparedSentence.list(goption);
	}

	final public List<ScreenProduct> getScreenByProduct(int product) throws BasicException {
		return new PreparedSentence(s, "SELECT SC.ID, SC.ID_PRODUCT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_PRODUCT SC JOIN PRODUCTS P ON SC.ID_PRODUCT = P.ID WHERE P.ID = ? ", SerializerWriteInteger.INSTANCE, ScreenProduct.getSerializerRead()).list(product);
	}

	@Override
	public int addDocument(final TicketInfo mTicketInfo) throws SQLException {

		return super.addDocument(mTicketInfo);

	}

	public Line getLineByTicketIdAndLineInfo(final TicketInfo mTicketInfo, final TicketLineInfo mTicketLineInfo) throws BasicException {
		return (Line) new PreparedSentence(s, requestLines + "WHERE  TICKET = ? and  CODE_PRODUCT = ?   ", SerializerWriteParams.INSTANCE, Line.getSerializerRead()).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, mTicketInfo.getId());
					// CODE_PRODUCT is matched as text, so the numeric product id is turned into a
					// string first.
					setString(2, String.valueOf(mTicketLineInfo.getProductID()));
				}
			}
		);

	}

	public TicketPayementNorm getPaymentNormByTicket(final TicketInfo mTicketInfo, final PaymentInfo mPaymentInfo) throws BasicException {
		String type_regulation = "";

		// The payment name is mapped to the regulation label stored in TICKET_PAYMENT. "cashdro"
		// and any unknown name fall back to "ESPECE".
		switch (mPaymentInfo.getName()) {
		case "cash":
			type_regulation = "ESPECE";
			break;
		case "Ticket Resto":
			type_regulation = "TICKET RESTAURANT";
			break;
		case "Avoir":
			type_regulation = "AVOIR";
			break;
		case "cheque":
			type_regulation = "CHEQUE";
			break;
		case "CB":
			type_regulation = "CARTE BANCAIRE";
			break;
		case "cashdro":
			type_regulation = "ESPECE";
			break;
		default:
			type_regulation = "ESPECE";
			break;
		}

		final String mValueType = type_regulation;

		// Returns the first matching row, or whatever find gives when none matches, for this
		// ticket and label.
		return (TicketPayementNorm) new PreparedSentence(s, requestTicketPayement + "WHERE  TICKET = ? AND  TYPE_REGULATION = ? ", SerializerWriteParams.INSTANCE, TicketPayementNorm.getSerializerRead()).find(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, mTicketInfo.getId());
					setString(2, mValueType);
				}

			}
		);

	}

	public List<GrandTotalPeriode> loadGrandTotalPeriodByDate(int month, int year, String type) throws BasicException {
		// "Journalier" selects daily periods ("j") of that month and year. Any other type selects
		// monthly periods ("m") of the whole year, and month is then ignored.
		String request = ((type.equalsIgnoreCase("Journalier")) ? "AND Month(timestampGDH) = ? " : "");
		String type_period = ((type.equalsIgnoreCase("Journalier")) ? "j" : "m");

		List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, "SELECT  id, grand_total, grand_total_Perpetual," + DAOConstants.SQLFunction + "(TVA_5_5 ,0.0) as Tva_5_5, " + DAOConstants.SQLFunction + "(TVA_10 ,0.0) as TVA_10, " + DAOConstants.SQLFunction
			+ "(TVA_20 ,0.0) as TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE WHERE type_PERIODE = ? AND YEAR(timestampGDH) = ? " + request + "order by timestampGDH DESC", SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, type_period);
					setInt(2, year);
					// Parameter 3 exists only when the month clause was appended, so both
					// conditions must stay in step.
					if (type.equalsIgnoreCase("Journalier")) {
						setInt(3, month);
					}
				}
			}
		);

		// A null result becomes an empty list.
		if (listTotaux == null) {
			listTotaux = new ArrayList<>();
		}

		return listTotaux;
	}

	public void deployPrinter(final CategoryInfo category) throws BasicException {
		new PreparedSentence(s, "UPDATE CATEGORIES SET PRINTER = ?, PRINTER_LABEL = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, category.getPrinter_id());
					setInt(2, category.getPrinter_label_id());
					setInt(3, category.getID());
				}
			}
		);
		// This overwrites the printer settings of every product in the category, not only those
		// without one.
		new PreparedSentence(s, "UPDATE PRODUCTS SET printer = ?, prepared = ?, printerLabel = ?, label = ?  WHERE CATEGORY = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					// A printer id of 0 means no printer. The column gets no printer id and
					// "prepared" is false for every product of the category.
					setInt(1, category.getPrinter_id() == 0 ? null : category.getPrinter_id());
					setBoolean(2, category.getPrinter_id() == 0 ? false : true);
					// Same rule for the label printer: 0 clears it and sets "label" false.
					setInt(3, category.getPrinter_label_id() == 0 ? null : category.getPrinter_label_id());
					setBoolean(4, category.getPrinter_label_id() == 0 ? false : true);
					setInt(5, category.getID());
				}
			}
		);
	}

	public void deleteProduct_Size(final int id_product_size) throws BasicException {
		new PreparedSentence(s, "DELETE FROM PRODUCTS_SIZE  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, id_product_size);
				}
			}
		);
	}

	final public List<SupplementPriceInfo> getSupplementPrices(int supplemnt) throws BasicException {
		return new PreparedSentence(s, requestSupplementPrice + "WHERE S.SUPPLEMENT_ID = ? ", SerializerWriteInteger.INSTANCE, SupplementPriceInfo.getSerializerRead()).list(supplemnt);
	}

	public void addSupplementPrices(final SupplementPriceInfo mSupplementPriceInfo) throws BasicException {
		new PreparedSentence(s, "INSERT INTO SUPPLEMENT_ITEM_PRICES(TYPE_ORDER, PRICE, PRICE_JUNIOR, PRICE_SENIOR, PRICE_MEGA, PRICE_SIZE1, PRICE_SIZE2, PRICE_SIZE3, SUPPLEMENT_ID, REF_SYNCHRO) VALUES(?,?,?,?,?,?,?,?,?,?)", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, mSupplementPriceInfo.getType_order());
					setDouble(2, mSupplementPriceInfo.getPrice());
					setDouble(3, mSupplementPriceInfo.getPrice_junior());
					setDouble(4, mSupplementPriceInfo.getPrice_senior());
					setDouble(5, mSupplementPriceInfo.getPrice_mega());
					setDouble(6, mSupplementPriceInfo.getPrice_size1());
					setDouble(7, mSupplementPriceInfo.getPrice_size2());
					setDouble(8, mSupplementPriceInfo.getPrice_size3());
					setInt(9, mSupplementPriceInfo.getId_supplement());
					setString(10, mSupplementPriceInfo.getRef_synchro());
				}
			}
		);
	}

	public void updateSupplementPrices(final SupplementPriceInfo mSupplementPriceInfo) throws BasicException {
		new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM_PRICES SET TYPE_ORDER = ?, PRICE = ?, PRICE_JUNIOR = ?, PRICE_SENIOR = ?, PRICE_MEGA = ?, PRICE_SIZE1 = ?, PRICE_SIZE2 = ?, PRICE_SIZE3 = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, mSupplementPriceInfo.getType_order());
					setDouble(2, mSupplementPriceInfo.getPrice());
					setDouble(3, mSupplementPriceInfo.getPrice_junior());
					setDouble(4, mSupplementPriceInfo.getPrice_senior());
					setDouble(5, mSupplementPriceInfo.getPrice_mega());
					setDouble(6, mSupplementPriceInfo.getPrice_size1());
					setDouble(7, mSupplementPriceInfo.getPrice_size2());
					setDouble(8, mSupplementPriceInfo.getPrice_size3());
					setInt(9, mSupplementPriceInfo.getId());
				}
			}
		);
	}

	@Override
	public List<SupplementItemInfo> getSuppelementsItemOrderAlpha(int id_supplement) throws BasicException {
		List<SupplementItemInfo> supplements = super.getSuppelementsItemOrderAlpha(id_supplement);
		for (SupplementItemInfo supplement : supplements) {
			supplement.setSupplementPrices(getSupplementPrices(supplement.getiD()));
		}
		return supplements;
	}

	/**
	 * In the catalog only the available items are shown, as getSuppelementsItemOrderAlpha does.
	 */
	public List<SupplementItemInfo> getSuppelementsItem(int id_supplement, boolean catalog) throws BasicException {
		return getSuppelementsItem(id_supplement, catalog, catalog);
	}

	@Override
	public List<SupplementItemInfo> getSuppelementsItem(int id_supplement, boolean catalog, boolean only_available) throws BasicException {
		List<SupplementItemInfo> supplements = super.getSuppelementsItem(id_supplement, catalog, only_available);
		for (SupplementItemInfo supplement : supplements) {
			supplement.setSupplementPrices(getSupplementPrices(supplement.getiD()));
		}
		return supplements;
	}

	@Override
	public SupplementItemInfo addOption(SupplementItemInfo option, boolean synchronisation) throws BasicException, SQLException {
		super.addOption(option, synchronisation);
		// super.addOption is expected to have set the option's generated id; each price is
		// attached to it before insert.
		for (SupplementPriceInfo supplementPrice : option.getSupplementPrices()) {
			supplementPrice.setId_supplement(option.getiD());
			addSupplementPrices(supplementPrice);
		}
		return option;
	}

	@Override
	final public void updateOption(SupplementItemInfo option, boolean synchronization) throws BasicException {
		super.updateOption(option, synchronization);
		for (SupplementPriceInfo supplementPrice : option.getSupplementPrices()) {
			// An id of -1 marks a price not stored yet, so it is inserted under this option. Every
			// other price row is updated in place.
			if (supplementPrice.getId() == -1) {
				supplementPrice.setId_supplement(option.getiD());
				addSupplementPrices(supplementPrice);
			} else {
				updateSupplementPrices(supplementPrice);
			}
		}
	}

	@Override
	public SupplementItemInfo getSuppelementById(int id) throws BasicException {
		SupplementItemInfo option = super.getSuppelementById(id);
		// The option from super is used directly, so its prices are added only when it was found.
		option.setSupplementPrices(getSupplementPrices(option.getiD()));
		return option;
	}

	@Override
	public List<SupplementItemInfo> getSuppelementsItemBorne(int supplement, boolean order_name) throws BasicException {
		List<SupplementItemInfo> options = super.getSuppelementsItemBorne(supplement, order_name);
		for (SupplementItemInfo option : options) {
			option.setSupplementPrices(getSupplementPrices(option.getiD()));
		}
		return options;
	}

	/* ALL_SUPPLEMENTS */
	private List<SupplementInfo> getSupplementsInfo() throws BasicException {
		return new PreparedSentence(s, requestSupplement, null, SupplementInfo.getSerializerRead()).list();
	}

	/**
	 * Updates every ITEM_SUPPLEMENTS row of this supplement, whatever the item.
	 */
	private void updateItemSupplement(final SupplementInfo option) throws BasicException {
		new PreparedSentence(s, "UPDATE ITEM_SUPPLEMENTS SET  has_limit_options = ?, min_options = ?, max_options = ?  WHERE id_supplement = ? ", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setBoolean(1, option.getHas_options());
					setInt(2, option.getMin_options());
					setInt(3, option.getMax_options());
					setInt(4, option.getiD());
				}
			}
		);
	}

	private void updateItemSupplement(final ProductInfoExt product) throws BasicException {
		new PreparedSentence(s, "UPDATE ITEM_SUPPLEMENTS SET  option_free = ? WHERE id_item = ? ", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, product.getOption_free());
					setInt(2, product.getID());
				}
			}
		);
	}

	/**
	 * Writes the limit fields of every supplement into its ITEM_SUPPLEMENTS rows. Errors are
	 * logged and stop the loop.
	 */
	public void getTheOldInfoOptions() {
		try {
			List<SupplementInfo> supplements = getSupplementsInfo();
			for (SupplementInfo supplement : supplements) {
				updateItemSupplement(supplement);
			}

		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/* ALL_PRODUCTS_OPTION */
	public List<ProductInfoExt> getproductsInfo() throws BasicException {
		return new PreparedSentence(s, requestProducts, null, ProductInfoExt.getSerializerRead()).list();
	}

	/**
	 * Copies each product's option_free into all of its ITEM_SUPPLEMENTS rows. Errors are logged
	 * and stop the loop.
	 */
	public void getTheOldInfoFreeOption() {
		try {
			List<ProductInfoExt> products = getproductsInfo();
			for (ProductInfoExt product : products) {
				updateItemSupplement(product);
			}
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void deployOptions(CategoryInfo category, SupplementProduct option) throws BasicException {
		List<ProductInfoExt> products = super.getProducts(category.getID());
		for (ProductInfoExt product : products) {
			List<SupplementProduct> itemsOptions = super.getSupplementsByProduct(product.getID());
			// found becomes 1 if the product already has this option. An existing link is updated
			// and a missing one is added, so repeat runs do not duplicate links.
			int found = -1;
			for (SupplementProduct itemOption : itemsOptions) {
				if (option.getiD() == itemOption.getiD()) {
					found = 1;
				}
			}

			if (found == -1) {
				super.addItemSupplement(option, product.getID());
			} else {
				super.updateItemSupplement(option, product.getID());
			}

		}

	}
}
