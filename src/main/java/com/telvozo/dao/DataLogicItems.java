/*
 * Reads and writes the till's catalogue (products, categories, cartes, option groups, options,
 * sizes, promotions, screens), its orders and its period closures, building on DataLogicSales and
 * its session s, its shared pstmt field and its base query strings. Reads go through
 * PreparedSentence or StaticSentence with a serializer that builds beans. Writes bind values
 * through DataParams callbacks or the execUpdate helper, and inserts that need the new key go
 * through pstmt with RETURN_GENERATED_KEYS. Several overrides call the superclass first, then
 * attach prices and groups of sub-options, so most loaders run further queries for each row. Order
 * loaders select tickets by their paid, status and sync flags and complete them through
 * fillTicketInfo, while closure loaders filter the grand total, line, tax and payment tables by
 * day, month or year.
 */
package com.telvozo.dao;

import com.telvozo.AppConstants;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ProductDayOn;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.procaisse.db.metadata.DataRead;
import fr.brivevio.procaisse.dao.entities.TagInfo;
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

/**
 * Holds no state of its own beyond the query strings below. Every method runs on the inherited
 * session s, and each insert that needs a generated key goes through the inherited pstmt field and
 * reads the key right after executeUpdate.
 */
public class DataLogicItems extends DataLogicSales {

	/**
	 * Adds no setup of its own, and the query string fields below are set by their initialisers
	 * before this body runs.
	 */
	public DataLogicItems() throws SQLException {
	}

	/**
	 * Selects from GRAND_TOTAL_PERIODE with no WHERE. Callers append a clause starting with WHERE,
	 * and the trailing space keeps it apart from the table name. Unlike requestGTPFull, the TVA
	 * columns are not wrapped with a default, so they come back as stored.
	 */
	String requestGTP = "SELECT  id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE ";
	/**
	 * Selects from the LINES table for getLinesByPeriode and getLineByTicketIdAndLineInfo. The
	 * trailing space lets them append WHERE directly, and Line.getSerializerRead turns each row
	 * into a Line.
	 */
	String requestLines = "SELECT ID,  NUM_DOC, NUM_LINE, CODE_PRODUCT, ORIGIN_DATA, DESCRIPTIVE_PRODUCT, CODE_TAX, RATE_TAX, PRICE_HT, PRICE_TTC, TOTAL_HT, TOTAL_TTC, TYPE_OPERATION,	CODE_USER,TIMESTAMPGDH,	CODE_CAISSE,	TICKET,	QUANTITE, DISCOUNT, TAUX_DISCOUNT,	 HORODATAGE  FROM LINES ";
	/**
	 * Selects from TOTAL_TAX for getTotalTaxByPeriode, and each row becomes a TotalTax through
	 * TotalTax.getSerializerRead.
	 */
	String requestTotalTax = "SELECT ID, NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH FROM TOTAL_TAX ";
	/**
	 * Selects from TICKET_PAYMENT for getTicketPayementsNormByPeriode and getPaymentNormByTicket,
	 * which both read rows through TicketPayementNorm.getSerializerRead.
	 */
	String requestTicketPayement = "SELECT 	ID, 	NUM_DOC, 	TYPE_REGULATION, 	CODE_REGULATION, 	MODE_REGULATION,	TOTAL,	QUANTITY,	TYPE_OPERATION,	CODE_USER,	TIMESTAMPGDH,	CODE_CAISSE,	TICKET,	HORODATAGE FROM TICKET_PAYMENT ";
	/**
	 * Here the alias S stands for SUPPLEMENT_ITEM_PRICES, not SUPPLEMENT_ITEM as in the other
	 * option queries. getSupplementPrices appends a filter on S.SUPPLEMENT_ID, the option each
	 * price row belongs to.
	 */
	private String requestSupplementPrice = "SELECT S.ID, S.TYPE_ORDER, S.PRICE, S.PRICE_JUNIOR, S.PRICE_SENIOR,  S.PRICE_MEGA, S.PRICE_SIZE1, S.PRICE_SIZE2, S.PRICE_SIZE3, S.SUPPLEMENT_ID, S.REF_SYNCHRO FROM SUPPLEMENT_ITEM_PRICES S ";


	/**
	 * Builds a loosely typed map for one product. The LEFT JOIN keeps the product even when its
	 * category row is missing, and the five keys are filled only when a row is found.
	 */
	public Map<String, Object> getItemInfoById(final int id) throws BasicException {
		Map<String, Object> data = new HashMap<>();
		String q = "SELECT P.ID AS ID_PRODUCT, P.NAME AS NAME_PRODUCT, P.PRICEBUY, C.ID AS ID_CATEGORY, C.NAME AS CATEGORY_NAME FROM PRODUCTS P LEFT JOIN CATEGORIES C ON C.ID = P.CATEGORY WHERE P.ID = ? ";
		// find returns one row as an Object[] typed INT, STRING, DOUBLE, INT, STRING in the order
		// of the select list, which is why the casts below use the fixed indexes 0 to 4.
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

	/**
	 * Works like getItemInfoById for one option (SUPPLEMENT_ITEM) and its group (SUPPLEMENT),
	 * joined through a LEFT JOIN on id_supplement.
	 */
	public Map<String, Object> getOptionInfoById(final int idOption) throws BasicException {
		Map<String, Object> data = new HashMap<>();

		String q = " SELECT SI.id AS ID, SI.name AS NAME, S.id AS ID_CATEGORY, S.name AS CATEGORY_NAME FROM SUPPLEMENT_ITEM SI LEFT JOIN SUPPLEMENT S ON S.id = SI.id_supplement WHERE SI.id = ?";
		// Reads four columns typed INT, STRING, INT, STRING, and the keys put below follow that
		// order.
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

	/**
	 * Writes the id onto the caisse row whose token equals AppLocal.token, the same key
	 * getUserKeenIo reads by. If no row has that token, the update changes nothing and raises no
	 * error.
	 */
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

	/**
	 * Reads back what updateUserKeenIo stored for the current AppLocal.token.
	 */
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

	/**
	 * is_sync_keenio is the flag the unsynchronized loaders test for 0. Passing true takes the
	 * ticket out of loadOrderIdsNotSynchronized, fetchTicketNotSynchronized and
	 * loadOrderNotSynchronized, and passing false puts it back.
	 */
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

	/**
	 * Only detach_sync_keenio changes here, and is_sync_keenio keeps its value.
	 * loadOrderSynchronizedToUnattach lists cancelled tickets with both flags at 1, so passing
	 * false takes a ticket out of that list.
	 */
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

	/**
	 * Turns a header-only TicketInfo into a full one. The table, the lines and the payments each
	 * come from a separate query keyed by the table id or the ticket id, so each ticket costs two
	 * or three queries.
	 */
	private void fillTicketInfo(TicketInfo ticket) throws BasicException {
		int idTable = ticket.getIdTable();
		// The query maps a null table to -1, which stands for "no table" and leaves the ticket's
		// table null.
		ticket.setTable(idTable == -1 ? null : loadTable(idTable));

		// Lines and payments come from the superclass loaders, keyed by the ticket id.
		List<TicketLineInfo> lines = super.loadLines(ticket.getId());
		List<PaymentLine> payments = super.loadPaymentByTicket(ticket.getId());
		// Each kept PaymentLine becomes a PaymentInfo that receives the stored value in both
		// numeric arguments.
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

	/**
	 * Runs a query with no ? placeholders, since the writer is null, and maps each row to a
	 * TicketInfo through SerializerReadClass. With has_detail, each ticket then costs the extra
	 * queries of fillTicketInfo.
	 */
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
		// Each row is an Object[] holding one STRING column, the ticket ID. The untyped list()
		// call returns a raw List.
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

	/**
	 * Returns the ticket only if it still passes the same filter as the id list: paid, status
	 * neither cancel nor Refund, and is_sync_keenio at 0. A ticket synchronized in the meantime,
	 * or an unknown id, yields no row and the method returns null.
	 */
	final public TicketInfo fetchTicketNotSynchronized(final String ticketID, boolean has_detail) throws BasicException {
		// Uses the same columns and joins as loadOrderNotSynchronized, so SerializerReadClass
		// fills TicketInfo the same way. DAOConstants.SQLFunction gives a default of -1 for
		// customer, address, table and kitchen number, and 0 for invoice and OrigineTicket.
		String q = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, " + DAOConstants.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + DAOConstants.SQLFunction
			+ "(T.address, -1) as address, T.numero_order, " + DAOConstants.SQLFunction + "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, " + DAOConstants.SQLFunction
			+ "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, " + DAOConstants.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket,T.accepted, T.paid ,T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,"
			+ DAOConstants.SQLFunction + "(T.num_order_kitchen, -1) as num_order_kitchen, CU.ID, T.ORDERED_FROM, T.ID_ORDER_KITCHEN FROM RECEIPTS R LEFT JOIN TICKETS T ON R.ID = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN PEOPLE P ON T.PERSON = P.ID LEFT JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER WHERE T.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.is_sync_keenio = 0";
		// find reads at most one row, and the only ? is bound to ticketID.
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

		// has_detail is true, so each of the up to 10 tickets also gets its table, lines and
		// payments through fillTicketInfo.
		return orderLoaderByQuery(q, true);
	}

	/**
	 * Function to load cancelled tickets synchronized with keenio and flagged for detach,
	 * at most 1000 of them
	 */
	public List<TicketInfo> loadOrderSynchronizedToUnattach() throws BasicException {
		// The joins to TICKETS and caisse are inner joins here, unlike the LEFT JOINs of the other
		// ticket queries, so a ticket without a matching caisse row is left out. STATUS must be
		// exactly 'cancel' and both sync flags must be 1.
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
		// Starts as false, so any path that never assigns it below, the catch included, returns
		// false.
		boolean isClotured = false;
		try {
			// getLastGrandTotalPeriode is inherited and returns the latest stored period of this
			// type.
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
					// Same test as the day case, using the month pattern of DateUtils.
					if (new Integer(DateUtils.SDF_ID_MONTH_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
						isClotured = true;
					}
					break;
				case "a":
					// Same test again, using the year pattern of DateUtils.
					if (new Integer(DateUtils.SDF_ID_YEAR_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
						isClotured = true;
					}
					break;
				}
			}
		} catch (Exception ex) {
			// Only the message and the exception are logged. The caller gets false and cannot tell
			// a failure from a period that is still open.
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return isClotured;
	}

	/**
	 * Uses the deprecated Date getters, which read the date in the default time zone. getYear is
	 * the year minus 1900 on both sides, so the comparison stays exact.
	 */
	public boolean isFirstDay() {
		try {
			Date now = new Date();
			// Comes from the inherited getFirstTotalTicket. A null timestamp on a ticket that
			// exists makes the test below throw, and the catch turns that into false.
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

	/**
	 * Same rule at month level: true when nothing is stored yet, or when the first ticket is in
	 * the current month of the current year.
	 */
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

	/**
	 * Same rule at year level: true when nothing is stored yet, or when the first ticket is from
	 * the current year.
	 */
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

	/**
	 * Duplicates an ingredient group as a new option group. addGroupeOption inserts the group
	 * again, then each of its items is inserted under the new group's id, together with its
	 * prices.
	 */
	public void copieIngredient(SupplementInfo gIngredient) throws BasicException, SQLException {
		// The source id is read before addGroupeOption runs, because the items are looked up by
		// the old group id afterwards.
		int idIngredient = gIngredient.getiD();
		// This changes the passed object, so the copy is stored as an option group and not as an
		// ingredient.
		gIngredient.setIs_ingredient(false);
		SupplementInfo gOption = addGroupeOption(gIngredient, true);
		// getIngredientsItem is inherited. Its items are the very objects inserted below, so their
		// id_supplement also changes in memory.
		List<SupplementItemInfo> items = getIngredientsItem(idIngredient);
		for (SupplementItemInfo item : items) {
			// Each copied item is moved to the new group before insert. addOption also copies its
			// prices.
			item.setId_supplement(gOption.getiD());
			// Passes synchronisation false to this class's addOption override, which calls
			// super.addOption and then inserts each entry of the item's SupplementPrices under the
			// id the item gets.
			addOption(item, false);
		}
	}

	/**
	 * Duplicates an option group under its name plus " copie", copying its items and their prices
	 * the same way copieIngredient does.
	 */
	public void cloneOption(SupplementInfo OldGOption) throws BasicException, SQLException {
		int idGOption = OldGOption.getiD();
		// This changes the passed object's name, so a caller reusing it sees the " copie" suffix.
		OldGOption.setName(OldGOption.getName() + " copie");
		SupplementInfo gOption = addGroupeOption(OldGOption, true);
		// Items are read from the original group id, captured before the insert.
		List<SupplementItemInfo> items = getSuppelementsItem(idGOption, false, false);
		for (SupplementItemInfo item : items) {
			// Pointing the item at the new group before the insert is what makes it a copy and not
			// a second item in the old group.
			item.setId_supplement(gOption.getiD());
			addOption(item, false);
		}
	}

	/**
	 * Lists the stock movements of one calendar day, newest first. Product and user names come
	 * from LEFT JOINs, so a name is null when its product or user row is missing.
	 */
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

	/**
	 * Both bounds are inclusive. Each TVA column is wrapped with a default of 0.0, and rows come
	 * newest first by timestampGDH.
	 */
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

	/**
	 * Saves a product's name, sell price, position and colour, and shifts the other products'
	 * order_item so the positions around the move stay contiguous. Only products that are not
	 * removed, by the user or the admin, get shifted.
	 */
	public void updateProductCaisse(final ProductInfoExt product, int oldPosition) throws BasicException {
		// Moving the product to a smaller position shifts the products from the new position up
		// to, but not including, the old one by +1. Example: moving from 5 to 2 turns positions 2,
		// 3 and 4 into 3, 4 and 5.
		if (oldPosition > product.getOrder_item()) {
			// getProductsInf selects order_item in the half-open range [new, old), the places the
			// product passes over on its way down.
			List<ProductInfoExt> products = getProductsInf(product.getOrder_item(), oldPosition);
			for (final ProductInfoExt product1 : products) {
				// Runs one UPDATE for each shifted product, keyed by its ID.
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

		// Moving the product to a larger position shifts the products above the old position, up
		// to and including the new position, down by 1.
		if (oldPosition < product.getOrder_item()) {
			// The range [old + 1, new + 1) covers old + 1 to new, both included. For example, a
			// move from 2 to 5 reads positions 3, 4 and 5, which become 2, 3 and 4.
			List<ProductInfoExt> products = getProductsInf(oldPosition + 1, product.getOrder_item() + 1);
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
		// Both shifts read getProductsInf over ranges that leave out oldPosition, so the product
		// itself is never in either list.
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

	/**
	 * Saves a category's name, position and colour, and shifts the other non-removed categories
	 * the same way updateProductCaisse shifts products.
	 */
	public void updateCategoryCaisse(final CategoryInfo category, int oldPosition) throws BasicException {
		// Same reordering rule as updateProductCaisse, applied to order_category.
		if (oldPosition > category.getOrdercategory()) {
			// Uses the half-open range [new, old). For example, a move from 4 to 1 moves the
			// categories at 1, 2 and 3 to 2, 3 and 4.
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
			// Uses the range [old + 1, new + 1). For example, a move from 1 to 3 moves the
			// categories at 2 and 3 to 1 and 2.
			List<CategoryInfo> categories = getCategoriesInf(oldPosition + 1, category.getOrdercategory() + 1);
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

	/**
	 * The range includes firstPosition and leaves out lastPosition, so equal bounds give an empty
	 * list. Removed categories are never returned.
	 */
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

	/**
	 * Same half-open range as getCategoriesInf, applied to P.order_item. updateProductCaisse uses
	 * it to find the products to shift.
	 */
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

	/**
	 * Returns only categories strictly above oldPosition, so the one at oldPosition itself is left
	 * out.
	 */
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

	/**
	 * Returns only products strictly above oldPosition, with removed products left out.
	 */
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

	/**
	 * Inserts only the name and copies the generated key onto the passed object, which is also
	 * what the method returns.
	 */
	public CarteInfo addCarte(CarteInfo carteInfo) throws BasicException, SQLException {
		String SQL = "INSERT INTO CARTE (name) VALUES (?)";
		// RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new id. The
		// statement is kept in the inherited pstmt field.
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

	/**
	 * Stores one product of a carte with its price, and returns no id.
	 */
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

	/**
	 * Builds one prepared sentence and runs it for each CarteMenu, so an empty list inserts
	 * nothing. A failing row throws and stops the loop, and the rows already run are not undone
	 * here.
	 */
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

	/**
	 * Inserts one option, binding its twelve columns in the order of the column list, then copies
	 * the generated key onto the option, which is also returned.
	 */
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

	/**
	 * Inserts one ITEM_INGREDIENTS row per relation, with the ingredient id first and the product
	 * id second, as in the column list.
	 */
	public void addItemIngredientRelation(List<ProdustIngredientRelation> ingredients) throws BasicException {
		SentenceExec itemIngredientinsert = new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)", SerializerWriteParams.INSTANCE);
		for (final ProdustIngredientRelation ingredient : ingredients) {
			itemIngredientinsert.exec(
				new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, ingredient.getIngredientId());
						setInt(2, ingredient.getProductId());
					}
				}
			);
		}
	}

	/**
	 * Inserts one ITEM_SUPPLEMENTS link per relation, with free_able and separate taken from
	 * isFreeAble and isSeparable. The limit columns are not written here.
	 */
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

	/**
	 * The no-argument form keeps removed categories.
	 */
	final public List<CategoryInfo> getCategories() throws BasicException {
		return getCategories(false);
	}

	/** without_removed leaves out the categories removed by the user or the admin. */
	final public List<CategoryInfo> getCategories(boolean without_removed) throws BasicException {
		// The WHERE is added only when filtering, so without it ORDER BY follows requestCategory
		// directly. The space before ORDER BY is needed in both cases.
		return new PreparedSentence(s, requestCategory + (without_removed ? "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0" : "") + " ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
	}

	/**
	 * Get all categories not removed
	 * 
	 */
	final public List<CategoryInfo> getAllCategories() throws BasicException {
		// Returns the same rows as getCategories(true).
		return new PreparedSentence(s, requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
	}

	/**
	 * Get all Gingredient, all ingredient, all Goptions and all options not
	 * removed
	 * 
	 */
	final public List<SupplementInfo> getAllIngredientsAndSupplements() throws BasicException {
		// Returns groups of both kinds, ingredients and options, that are not removed. Their items
		// are not loaded.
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
		// Has no WHERE clause, so removed and hidden products are included too.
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

			// Each setter gets a new list from its own query keyed by the product id.
			product.setIngredients(getIngredientsByProducts(product.getID(), true));
			product.setSupplements(getSupplementsByProduct(product.getID()));
			product.setCartes(getCartesByItem(product.getID()));
			product.setListSizes(getProductSizes(product.getID()));
			product.setScreens(getScreenByProduct(product.getID()));
		}
		return products;
	}

	/**
	 * find gives one item even if several non-removed items share the name. Matching on S.name
	 * follows the database's own comparison rules.
	 */
	final public SupplementItemInfo getIngredientByName(String name) throws BasicException {
		return (SupplementItemInfo) new PreparedSentence(s, requestSuppItem + "WHERE S.name = ? and S.removed = 0 and S.REMOVED_BY_ADMIN = 0 ", SerializerWriteString.INSTANCE, SupplementItemInfo.getSerializerRead()).find(name);
	}

	/**
	 * Returns the ingredient group flagged default_category = 1. The removed flags are not
	 * checked.
	 */
	final public SupplementInfo getDefaultIngredient() throws BasicException {
		return (SupplementInfo) new PreparedSentence(s, requestSupplement + "WHERE S.is_ingredient = 1 AND S.default_category =1 ", null, SupplementInfo.getSerializerRead()).find();
	}

	/**
	 * Writes the eleven price and label columns of one size by its ID. TARIFF, SIZE_ENABLED,
	 * PRICE_PLATFORM, PRICE_DRIVE and REF_WEB are left to updateSizeColumns.
	 */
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

	/**
	 * Inserts one size for productSize.getIdProduct() and returns no id. addSize reads the id back
	 * with MAX(ID), then writes the remaining columns.
	 */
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

	/**
	 * Returns every size of the product, enabled or not.
	 */
	public List<ProductSizeInfo> getProductSizes(final int idProduct) throws BasicException {
		return getProductSizes(idProduct, false);
	}

	public List<ProductSizeInfo> getProductSizes(final int idProduct, boolean only_enabled) throws BasicException {
		// only_enabled adds SIZE_ENABLED = 1. The query has a single int parameter, the product
		// id.
		return new PreparedSentence(s, requestProductSize + "WHERE  P.product = ?" + (only_enabled ? " AND P.SIZE_ENABLED = 1" : ""), SerializerWriteInteger.INSTANCE, ProductSizeInfo.getSerializerRead()).list(idProduct);
	}

	public ProductSizeInfo getProductSizeByName(final int idProduct, final String name) throws BasicException {
		// find returns one size, even if two sizes share the name.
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
		// Looks the size up by its own ID, not by the product.
		return (ProductSizeInfo) new PreparedSentence(s, requestProductSize + "WHERE  P.ID = ?", SerializerWriteInteger.INSTANCE, ProductSizeInfo.getSerializerRead()).find(id);
	}

	final public List<SupplementInfo> getAllSupplements() throws BasicException {
		// Each group costs one query for its items and one for its screens. Each item then costs
		// three more: screens, prices and groups of sub-options, and the last one runs further
		// queries of its own.
		List<SupplementInfo> supplements = new PreparedSentence(s, requestSupplement, null, SupplementInfo.getSerializerRead()).list();

		// Items are appended to the supplement's existing list, so calling this on the same
		// objects twice would duplicate them.
		for (SupplementInfo supplement : supplements) {
			List<SupplementItemInfo> items = getSuppelementByParent(supplement.getiD());
			for (SupplementItemInfo item : items) {
				item.setScreen(getScreenByIngredient(item.getiD()));
				item.setSupplementPrices(getSupplementPrices(item.getiD()));
				item.setGroupsSubSupplement(getGroupsSubSupplement(item.getiD()));
			}

			supplement.getItems().addAll(items);
			supplement.setScreens(getScreenByGoption(supplement.getiD()));
		}

		return supplements;
	}

	/**
	 * Returns every item of the group, removed ones included, in order_item order.
	 */
	public List<SupplementItemInfo> getSuppelementByParent(int supplement) throws BasicException {
		return new PreparedSentence(s, requestSuppItem + "WHERE S.id_supplement = ? ORDER BY  S.order_item ", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(supplement);
	}

	public List<CarteInfo> getAllCartes() throws BasicException {

		// Reads every carte, removed ones included, and each then gets its items from
		// getCarteItems.
		List<CarteInfo> cartes = new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE ", null, CarteInfo.getSerializerRead()).list();

		for (CarteInfo carte : cartes) {
			carte.setCarteItems(getCarteItems(carte.getId()));
		}

		return cartes;
	}

	final public List<PrinterInfo> getPrinterByMode(String type) throws BasicException {
		// Returns the printers whose TYPE equals the given mode.
		return new PreparedSentence(s, requestPrinter + "WHERE P.TYPE = ? ", SerializerWriteString.INSTANCE, PrinterInfo.getSerializerRead()).list(type);
	}

	/**
	 * Removes one closure by id from GRAND_TOTAL_PERIODE and from ARCHIV_PERIODE. The two deletes
	 * are separate statements, so if the second fails, the first has already run.
	 */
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

	/**
	 * Selects the LINES rows of one period. "j" uses a time window from myDate to now, "m" the
	 * calendar month of myDate, and any other type the whole calendar year of myDate.
	 */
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

			// dateStart and dateEnd are never reassigned, so the anonymous DataParams can read
			// them. setDateHours changes their contents, not the references.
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
			// For example, a myDate in March 2024 binds 2024 and 3, which matches every row of
			// that month.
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
			// typePeriode must not be null, since equals is called on it. Any other text ends up
			// in this yearly branch.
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

	/**
	 * Applies the same day, month or year split as getLinesByPeriode to TOTAL_TAX.
	 */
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

	/**
	 * Applies the same split to TICKET_PAYMENT.
	 */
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

	/**
	 * Applies the same split to the closures themselves, and every branch sorts by the numeric
	 * value of id.
	 */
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
		// distinct drops the duplicate screen rows the join can produce. Only screens linked to an
		// existing SUPPLEMENT_ITEM row are returned.
		PreparedSentence preparedSentence = new PreparedSentence(s, "SELECT distinct SC.ID, SC.ID_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_SUPPLEMENT SC JOIN supplement_item SI ON SC.ID_SUPPLEMENT = SI.id WHERE SI.id = ? ", SerializerWriteInteger.INSTANCE, ScreenSupplementItem.getSerializerRead());

		return preparedSentence.list(supplement);
	}

	final public List<ScreenSupplementInfo> getScreenByGoption(int goption) throws BasicException {
		// Returns the screens of one option group. The join to SUPPLEMENT leaves out a link whose
		// group row is missing.
		PreparedSentence preparedSentence = new PreparedSentence(s, "SELECT SC.ID, SC.ID_GROUP_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_GROUP_SUPPLEMENT SC JOIN supplement S ON SC.ID_GROUP_SUPPLEMENT = S.id WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, ScreenSupplementInfo.getSerializerRead());

		return preparedSentence.list(goption);
	}

	final public List<ScreenProduct> getScreenByProduct(int product) throws BasicException {
		// Returns the screens of one product, joined to PRODUCTS the same way.
		return new PreparedSentence(s, "SELECT SC.ID, SC.ID_PRODUCT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_PRODUCT SC JOIN PRODUCTS P ON SC.ID_PRODUCT = P.ID WHERE P.ID = ? ", SerializerWriteInteger.INSTANCE, ScreenProduct.getSerializerRead()).list(product);
	}

	@Override
	public int addDocument(final TicketInfo mTicketInfo) throws SQLException {

		// Only delegates to the superclass and returns its result unchanged.
		return super.addDocument(mTicketInfo);

	}

	/**
	 * Finds the LINES row of a ticket line by ticket id and product code. When a ticket holds
	 * several lines of the same product, find gives only one of them.
	 */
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

	/**
	 * Finds the TICKET_PAYMENT row of one payment, by ticket id and regulation label.
	 */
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

		// The anonymous DataParams below can only capture effectively final locals, and
		// type_regulation is reassigned in the switch, hence this final copy.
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

	/**
	 * For example, type "Journalier" with month 3 and year 2024 binds j, 2024 and 3. Any other
	 * type, such as "Mensuel", with the same numbers binds m and 2024 only and returns the monthly
	 * closures of 2024, newest first.
	 */
	public List<GrandTotalPeriode> loadGrandTotalPeriodByDate(int month, int year, String type) throws BasicException {
		// "Journalier" selects daily periods ("j") of that month and year. Any other type selects
		// monthly periods ("m") of the whole year, and month is then ignored.
		String request = ((type.equalsIgnoreCase("Journalier")) ? "AND Month(timestampGDH) = ? " : "");
		// equalsIgnoreCase also accepts "journalier" or "JOURNALIER". A null type throws before
		// any query runs.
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

	/**
	 * Sets the category's printer and label printer, then copies both onto every product of the
	 * category.
	 */
	public void deployPrinter(final CategoryInfo category) throws BasicException {
		new PreparedSentence(s, "UPDATE CATEGORIES SET PRINTER = ?, PRINTER_LABEL = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					// The category row gets the ids exactly as given, 0 included.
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

	/**
	 * Deletes one size by its id. Other rows that point to it are not touched here.
	 */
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
		// Returns every price row of one option, with no filter on TYPE_ORDER.
		return new PreparedSentence(s, requestSupplementPrice + "WHERE S.SUPPLEMENT_ID = ? ", SerializerWriteInteger.INSTANCE, SupplementPriceInfo.getSerializerRead()).list(supplemnt);
	}

	/**
	 * Binds ten values in column order. SUPPLEMENT_ID must already be set, as addOption and
	 * updateOption do before they call this.
	 */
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

	/**
	 * Updates one price row by its ID. SUPPLEMENT_ID and REF_SYNCHRO are not changed.
	 */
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
		// Adds prices and groups of sub-options to each item of the superclass result, which costs
		// two extra queries per item and more for groups that have options.
		List<SupplementItemInfo> supplements = super.getSuppelementsItemOrderAlpha(id_supplement);
		for (SupplementItemInfo supplement : supplements) {
			supplement.setSupplementPrices(getSupplementPrices(supplement.getiD()));
			supplement.setGroupsSubSupplement(getGroupsSubSupplement(supplement.getiD()));
		}
		return supplements;
	}

	/**
	 * In the catalog only the available items are shown, as getSuppelementsItemOrderAlpha does.
	 */
	public List<SupplementItemInfo> getSuppelementsItem(int id_supplement, boolean catalog) throws BasicException {
		// catalog is passed for both flags.
		return getSuppelementsItem(id_supplement, catalog, catalog);
	}

	@Override
	public List<SupplementItemInfo> getSuppelementsItem(int id_supplement, boolean catalog, boolean only_available) throws BasicException {
		// Adds the same prices and groups as getSuppelementsItemOrderAlpha to the superclass's
		// filtered list.
		List<SupplementItemInfo> supplements = super.getSuppelementsItem(id_supplement, catalog, only_available);
		for (SupplementItemInfo supplement : supplements) {
			supplement.setSupplementPrices(getSupplementPrices(supplement.getiD()));
			supplement.setGroupsSubSupplement(getGroupsSubSupplement(supplement.getiD()));
		}
		return supplements;
	}

	@Override
	public SupplementItemInfo addOption(SupplementItemInfo option, boolean synchronisation) throws BasicException, SQLException {
		// Prices follow the option: each one's SUPPLEMENT_ID is set to the option's id before its
		// insert, and the same option object is returned.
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
		// The method is final, so a subclass cannot change how prices are saved along with an
		// option.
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
		// Adds only prices, not the groups of sub-options that the list loaders attach.
		SupplementItemInfo option = super.getSuppelementById(id);
		// The option from super is used directly, so its prices are added only when it was found.
		option.setSupplementPrices(getSupplementPrices(option.getiD()));
		return option;
	}

	@Override
	public List<SupplementItemInfo> getSuppelementsItemBorne(int supplement, boolean order_name) throws BasicException {
		// Takes the kiosk list from the superclass and adds prices and sub-option groups, like the
		// other overrides.
		List<SupplementItemInfo> options = super.getSuppelementsItemBorne(supplement, order_name);
		for (SupplementItemInfo option : options) {
			option.setSupplementPrices(getSupplementPrices(option.getiD()));
			option.setGroupsSubSupplement(getGroupsSubSupplement(option.getiD()));
		}
		return options;
	}

	/* ALL_SUPPLEMENTS */
	public List<SupplementInfo> getSupplementsInfo() throws BasicException {
		// Returns every group of the SUPPLEMENT table with no filter, removed and ingredient
		// groups included. getTheOldInfoOptions walks this list.
		return new PreparedSentence(s, requestSupplement, null, SupplementInfo.getSerializerRead()).list();
	}

	/**
	 * Updates every ITEM_SUPPLEMENTS row of this supplement, whatever the item.
	 */
	private void updateItemSupplement(final SupplementInfo option) throws BasicException {
		// Every product linked to the group gets the same limit values.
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
		// Sets option_free on every link of the product to the product's own value.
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
		// Runs one UPDATE per group. The catch sits outside the loop, so the first failure stops
		// the rest.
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
		// Returns every product with no filter, removed ones included.
		return new PreparedSentence(s, requestProducts, null, ProductInfoExt.getSerializerRead()).list();
	}

	/**
	 * Copies each product's option_free into all of its ITEM_SUPPLEMENTS rows. Errors are logged
	 * and stop the loop.
	 */
	public void getTheOldInfoFreeOption() {
		// Built like getTheOldInfoOptions, so the first failure ends the loop.
		try {
			List<ProductInfoExt> products = getproductsInfo();
			for (ProductInfoExt product : products) {
				updateItemSupplement(product);
			}
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Links one option group to every product of a category, updating the links that exist and
	 * adding the missing ones through the superclass helpers.
	 */
	public void deployOptions(CategoryInfo category, SupplementProduct option) throws BasicException {
		List<ProductInfoExt> products = super.getProducts(category.getID());
		for (ProductInfoExt product : products) {
			// Reads the product's current links through getSupplementsByProduct(int), with every
			// filter off.
			List<SupplementProduct> itemsOptions = getSupplementsByProduct(product.getID());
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

	/* SUPPLEMENT_PRODUCT: a group of options as linked to a product (ITEM_SUPPLEMENTS), read by SupplementProduct */
	private final String requestSupplementProduct = "SELECT S.id, S.name, " + coalesce("I.has_limit_options", 0) + coalesce("I.min_options", 0) + coalesce("I.max_options", 0) + "S.is_ingredient, S.is_bold, S.color, " + coalesce("S.number_click", 0) + "S.path, S.order_name, "
		+ coalesce("I.free_able", 0) + coalesce("I.separate", 0) + "S.multiple_category, S.display_free, " + coalesce("S.printer", -1) + coalesce("S.shift_option", 0) + "S.display_screen_sorti, " + coalesce("I.option_free", 0) + "S.NO_PRINTABLE, " + sizeColumns(2, 6)
		+ coalesce("I.many_size", 0) + sizeColumns(7, 10) + "S.PRINT_BLACK_BACKGROUND FROM SUPPLEMENT S LEFT JOIN ITEM_SUPPLEMENTS I ON S.id = I.id_supplement ";
	/* Same columns as requestSuppItem, with the group's own columns in the places SupplementItemInfo.getFullOptions reads */
	private final String requestFullSuppItem = "SELECT S.id, S.name, S.price, S.price2, S.price3, S.price_junior, S.price_senior, S.price_mega, S.id_supplement, S.many_size, S.path, S.price_size1, S.price_size2, S.price_size3, S.REF_WEB, S.removed, S.order_item, "
		+ "S.HIDDEN_BORNE, S.color, S.ALIAS_KITCHEN, S.SEND_COLOR, S.FLAME_ENABLED, S.NUMBER_FLAME, S.REMOVED_BY_ADMIN, S.MANY_TYPE, S.HIDDEN, G.is_bold, " + coalesce("G.printer", -1) + coalesce("G.shift_option", 0) + "G.display_screen_sorti, G.color, G.NO_PRINTABLE, "
		+ "S.HIDDEN_UBEREAT, S.HIDDEN_ONLINE, S.PRICE_SIZE4, S.PRICE_SIZE5, S.PRICE_SIZE6, S.PRICE_SIZE7, S.SUPPLEMENT_ITEM_UBEREAT, " + coalesce("S.ID_PRODUCT", 0) + "G.name, S.SOLD_OUT FROM SUPPLEMENT_ITEM S JOIN SUPPLEMENT G ON S.id_supplement = G.id ";
	/**
	 * Selects eleven columns, which promotionRead reads by position 1 to 11. Adding a column means
	 * changing both together.
	 */
	private final String requestPromotion = "SELECT P.ID, P.NAME_PROMOTION, P.QUANTITY, P.DISCOUNT, P.LABEL_DISCOUNT, P.SIZE_PRODUCT, P.LABEL_SIZE_PRODUCT, P.TYPE_ORDER, P.REF_SYNCHRO, P.REMOVED, P.REMOVED_BY_ADMIN FROM PROMOTIONS P ";
	/* All the columns GrandTotalPeriode.getSerializerRead reads */
	private final String requestGTPFull = "SELECT id, grand_total, grand_total_Perpetual, " + coalesce("TVA_5_5", 0.0) + coalesce("TVA_10", 0.0) + coalesce("TVA_20", 0.0) + "signature, type_PERIODE, timestampGDH, grand_total_Perpetual_reel, CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, "
		+ "CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CACH_GLORY_TOTAL, VIRMENT_TOTAL, CHEQUE_TOTAL, AVOIR_DECAISSE_TOTAL, AVOIR_ENCAISSE_TOTAL, TVA_5_5_HT, TVA_10_HT, TVA_20_HT, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD, "
		+ "TURNOVER_CANCELED, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, TOTAL_ORDERS_UBER, TOTAL_ORDERS_DELIVERO, NUMBER_CB, NUMBER_TR, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, INSERT_FINANCIAL_INFOS, "
		+ "TOTAL_ORDERS_JUST_EAT, " + coalesce("TVA_0", 0.0) + "TVA_0_HT, TOTAL_ORDERS_DRIVE, " + coalesce("TVA_7_7", 0.0) + coalesce("TVA_2_5", 0.0) + coalesce("TVA_2_1", 0.0) + coalesce("TVA_8_5", 0.0) + "TVA_7_7_HT, TVA_2_5_HT, TVA_2_1_HT, TVA_8_5_HT, TWINT_TOTAL, "
		+ "TOTAL_ORDERS_SMOOD, CHEQUE_VACANCES_TOTAL, BEFORE_PERPETUAL_RESET, ISSYNCHRONIZED, ROUND_AMOUNT FROM GRAND_TOTAL_PERIODE ";

	/**
	 * Returns the wrapped column followed by a comma and a space, so the next literal must start
	 * with a column. For example, coalesce("I.min_options", 0) yields DAOConstants.SQLFunction
	 * followed by "(I.min_options, 0), ".
	 */
	private static String coalesce(String column, Object value) {
		return DAOConstants.SQLFunction + "(" + column + ", " + value + "), ";
	}

	/**
	 * Adds three wrapped columns per size number, in the order option_free_size, min_options_size,
	 * max_options_size. For example, sizeColumns(2, 6) covers sizes 2 to 6 and yields 15 columns,
	 * and a first greater than last yields an empty string.
	 */
	private static String sizeColumns(int first, int last) {
		StringBuilder columns = new StringBuilder();
		for (int i = first; i <= last; i++) {
			columns.append(coalesce("I.option_free_size" + i, 0)).append(coalesce("I.min_options_size" + i, 0)).append(coalesce("I.max_options_size" + i, 0));
		}
		return columns.toString();
	}

	/**
	 * Static and without state, so every promotion query shares one instance. Its indexes follow
	 * the column order of requestPromotion.
	 */
	private static final SerializerRead promotionRead = new SerializerRead() {
		@Override
		public Object readValues(DataRead dr) throws BasicException {
			// The id goes to the constructor, and the other columns go through setters in column
			// order.
			PromotionInfo promotion = new PromotionInfo(dr.getInt(1));
			promotion.setName_promotion(dr.getString(2));
			promotion.setQuantity(dr.getDouble(3));
			promotion.setDiscount(dr.getDouble(4));
			promotion.setLabel_discount(dr.getString(5));
			promotion.setSize_product(dr.getString(6));
			promotion.setLabel_size_product(dr.getString(7));
			promotion.setType_order(dr.getString(8));
			promotion.setRef_synchro(dr.getString(9));
			promotion.setRemoved(dr.getBoolean(10));
			promotion.setRemoved_by_admin(dr.getBoolean(11));
			return promotion;
		}
	};

	/* Filter of the products sold for an order type: "Sur Place", "A Emporter" or "En Livraison" */
	private String requestTypeOrder(String type) {
		// equals is called on the literal, so a null type gets the empty filter instead of
		// throwing. Matching is exact and case-sensitive, and each returned clause ends with a
		// space before the ORDER BY that follows.
		if ("Sur Place".equals(type)) {
			return "AND P.sp = 1 ";
		} else if ("A Emporter".equals(type)) {
			return "AND P.emp = 1 ";
		} else if ("En Livraison".equals(type)) {
			return "AND P.lv = 1 ";
		}
		return "";
	}

	/**
	 * Binds values to the ? placeholders in order, starting at 1, by their runtime type, then runs
	 * the statement. The short updates below all use it.
	 */
	private void execUpdate(String sql, Object... values) throws BasicException {
		new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					// Integer and Boolean arguments come from autoboxed int and boolean values. A
					// null value fails every instanceof test and is bound through setString. Any
					// other type, such as Long, fails the String cast with ClassCastException.
					for (int i = 0; i < values.length; i++) {
						if (values[i] instanceof Boolean) {
							setBoolean(i + 1, (Boolean) values[i]);
						} else if (values[i] instanceof Integer) {
							setInt(i + 1, (Integer) values[i]);
						} else if (values[i] instanceof Double) {
							setDouble(i + 1, (Double) values[i]);
						} else {
							setString(i + 1, (String) values[i]);
						}
					}
				}
			}
		);
	}

	/* GROUPS OF OPTIONS BY PRODUCT */
	public List<SupplementProduct> getSupplementsByProduct(int productID) throws BasicException {
		// Calls the full form with catalog, caisse and borne all false.
		return getSupplementsByProduct(productID, false, false, false);
	}

	public List<SupplementProduct> getSupplementsByProduct(int productID, boolean catalog, boolean caisse) throws BasicException {
		// borne defaults to false, so a catalog read filters on HIDDEN_UBEREAT.
		return getSupplementsByProduct(productID, catalog, caisse, false);
	}

	/**
	 * catalog leaves out the groups hidden in the catalog shown (the kiosk when borne, else Uber Eats); caisse leaves out the
	 * groups made for Uber Eats only.
	 */
	public List<SupplementProduct> getSupplementsByProduct(int productID, boolean catalog, boolean caisse, boolean borne) throws BasicException {
		// For example, catalog true and borne true give "AND S.HIDDEN_BORNE = 0 AND
		// S.SUPPLEMENT_UBEREAT = 0 ", while catalog false and caisse true give only "AND
		// S.SUPPLEMENT_UBEREAT = 0 ". Each fragment ends with a space for the next one.
		String request = catalog ? (borne ? "AND S.HIDDEN_BORNE = 0 AND S.SUPPLEMENT_UBEREAT = 0 " : "AND S.HIDDEN_UBEREAT = 0 ") : "";
		request += caisse ? "AND S.SUPPLEMENT_UBEREAT = 0 " : "";
		// The test I.id_item = ? drops the rows where the LEFT JOIN found no link, so only linked
		// groups come back. Ingredient groups and removed groups are always left out.
		return new PreparedSentence(s, requestSupplementProduct + "WHERE I.id_item = ? AND S.is_ingredient = 0 AND S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 " + request + "ORDER BY S.order_supplement", SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).list(productID);
	}

	/** Every link of the product, removed groups included. */
	public List<SupplementProduct> getAllSupplementsByProduct(int productID) throws BasicException {
		// Has no removed or ingredient filter, so every link of the product comes back, in
		// order_supplement order.
		return new PreparedSentence(s, requestSupplementProduct + "WHERE I.id_item = ? ORDER BY S.order_supplement", SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).list(productID);
	}

	public SupplementProduct getSupplementByID(int idSupplement) throws BasicException {
		// The LEFT JOIN gives one row per product link of the group, or a single row with null
		// link columns that the defaults turn into 0. find keeps one of those rows, so the link
		// fields may come from any of the linked products.
		return (SupplementProduct) new PreparedSentence(s, requestSupplementProduct + "WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).find(idSupplement);
	}

	public List<SupplementInfo> getUberEatSupplements() throws BasicException {
		// Returns option groups (is_ingredient = 0) that are not removed and not hidden through
		// HIDDEN_UBEREAT.
		return new PreparedSentence(s, requestSupplement + "WHERE S.is_ingredient = 0 AND S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 AND S.HIDDEN_UBEREAT = 0 ORDER BY S.order_supplement", null, SupplementInfo.getSerializerRead()).list();
	}

	public List<SupplementInfo> getSupplementsWithSpaceInImage() throws BasicException {
		// LIKE '% %' matches any path that contains a space, wherever it appears.
		return new PreparedSentence(s, requestSupplement + "WHERE S.path LIKE '% %'", null, SupplementInfo.getSerializerRead()).list();
	}

	/* OPTIONS */
	/** The option with its group's printing settings and its prices by order type. */
	public SupplementItemInfo getFullInfoSupplementById(int id) throws BasicException {
		// The inner join to SUPPLEMENT G means an option whose group row is missing is not found,
		// and the result is then null.
		SupplementItemInfo option = (SupplementItemInfo) new PreparedSentence(s, requestFullSuppItem + "WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getFullOptions()).find(id);
		// withPrices leaves a null option as it is.
		return withPrices(option);
	}

	public SupplementItemInfo getSuppelementByRefSynchro(String ref_synchro) throws BasicException {
		// Only a non-removed option can match the REF_WEB, and a match gets its prices.
		return withPrices((SupplementItemInfo) new PreparedSentence(s, requestSuppItem + "WHERE S.REF_WEB = ? AND S.removed = 0 AND S.REMOVED_BY_ADMIN = 0 ", SerializerWriteString.INSTANCE, SupplementItemInfo.getSerializerRead()).find(ref_synchro));
	}

	public SupplementItemInfo getSuppelementByName(String name) throws BasicException {
		// Both sides are upper-cased, so the match ignores case. A null name throws
		// NullPointerException before the query runs.
		return withPrices((SupplementItemInfo) new PreparedSentence(s, requestSuppItem + "WHERE UPPER(S.name) = ? AND S.removed = 0 AND S.REMOVED_BY_ADMIN = 0 ", SerializerWriteString.INSTANCE, SupplementItemInfo.getSerializerRead()).find(name.toUpperCase()));
	}

	/**
	 * Changes the option in place and returns it, so callers can use the result or ignore it.
	 */
	private SupplementItemInfo withPrices(SupplementItemInfo option) throws BasicException {
		if (option != null) {
			option.setSupplementPrices(getSupplementPrices(option.getiD()));
		}
		return option;
	}

	/** The options of the option groups (not the ingredients), removed ones included. */
	public List<SupplementItemInfo> getAllSupplementItems() throws BasicException {
		// A JOIN is appended to requestSuppItem here, so that string has to end before any WHERE,
		// with S as the alias of SUPPLEMENT_ITEM.
		return new PreparedSentence(s, requestSuppItem + "JOIN SUPPLEMENT G ON S.id_supplement = G.id WHERE G.is_ingredient = 0 ", null, SupplementItemInfo.getSerializerRead()).list();
	}

	public List<SupplementItemInfo> getAllIngredients() throws BasicException {
		// Returns the items of the ingredient groups, removed ones included.
		return new PreparedSentence(s, requestSuppItem + "JOIN SUPPLEMENT G ON S.id_supplement = G.id WHERE G.is_ingredient = 1 ", null, SupplementItemInfo.getSerializerRead()).list();
	}

	public List<SupplementItemInfo> getSuppelementItemsWithSpaceInImage() throws BasicException {
		// Returns the option-group items whose path contains a space.
		return new PreparedSentence(s, requestSuppItem + "JOIN SUPPLEMENT G ON S.id_supplement = G.id WHERE G.is_ingredient = 0 AND S.path LIKE '% %'", null, SupplementItemInfo.getSerializerRead()).list();
	}

	public List<SupplementItemInfo> getIngredientsWithSpaceInImage() throws BasicException {
		// Returns the ingredient items whose path contains a space.
		return new PreparedSentence(s, requestSuppItem + "JOIN SUPPLEMENT G ON S.id_supplement = G.id WHERE G.is_ingredient = 1 AND S.path LIKE '% %'", null, SupplementItemInfo.getSerializerRead()).list();
	}

	public void setSoldOutOption(int id_option, boolean sold_out) throws BasicException {
		// Binds sold_out, then id_option, in placeholder order.
		execUpdate("UPDATE SUPPLEMENT_ITEM SET SOLD_OUT = ? WHERE id = ?", sold_out, id_option);
	}

	public void updateStatusOption(int id_option, boolean sold_out, boolean hidden_borne) throws BasicException {
		// Sets both flags of one option in a single statement.
		execUpdate("UPDATE SUPPLEMENT_ITEM SET SOLD_OUT = ?, HIDDEN_BORNE = ? WHERE id = ?", sold_out, hidden_borne, id_option);
	}

	/* GROUPS OF SUB-OPTIONS: GROUPE_SUB_SUPPLEMENTS, their options (SUB_SUPPLEMENTS) and the options offering them (SUPPLEMENTS_GROUPE) */
	public GroupSubSupplementInfo addGroupSubSupplement(GroupSubSupplementInfo group, boolean with_removed) throws BasicException, SQLException {
		// Inserts the group and copies the generated key onto it. The returned object is the one
		// passed in.
		pstmt = s.getConnection().prepareStatement("INSERT INTO GROUPE_SUB_SUPPLEMENTS (NAME_GROUP, TITLE_GROUP, MIN_OPTIONS, MAX_OPTIONS, HAS_LIMIT_OPTIONS, OPTION_FREE, REF_SYNCHRO, REMOVED) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, group.getName_group());
		pstmt.setString(2, group.getTitle_group());
		pstmt.setInt(3, group.getMin_options());
		pstmt.setInt(4, group.getMax_options());
		pstmt.setBoolean(5, group.isHas_limit_options());
		pstmt.setInt(6, group.getOption_free());
		pstmt.setString(7, group.getRef_synchro());
		// REMOVED is true only when with_removed is set and the group is removed. Otherwise a new
		// group is stored as not removed.
		pstmt.setBoolean(8, with_removed && group.isRemoved());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		if (rs.next()) {
			group.setId(rs.getInt(1));
		}
		return group;
	}

	/** with_removed also writes the removed flag; otherwise the group stays as it is. */
	public void updateGroupSubSupplement(GroupSubSupplementInfo group, boolean with_removed) throws BasicException {
		// Binds eight values in placeholder order, with the id last. REMOVED is left to the second
		// statement.
		execUpdate("UPDATE GROUPE_SUB_SUPPLEMENTS SET NAME_GROUP = ?, TITLE_GROUP = ?, MIN_OPTIONS = ?, MAX_OPTIONS = ?, HAS_LIMIT_OPTIONS = ?, OPTION_FREE = ?, REF_SYNCHRO = ? WHERE ID = ?", group.getName_group(), group.getTitle_group(), group.getMin_options(), group.getMax_options(), group.isHas_limit_options(), group.getOption_free(), group.getRef_synchro(), group.getId());
		if (with_removed) {
			execUpdate("UPDATE GROUPE_SUB_SUPPLEMENTS SET REMOVED = ? WHERE ID = ?", group.isRemoved(), group.getId());
		}
	}

	public void addSupplementGroup(GroupSubSupplementInfo group, SupplementItemInfo option) throws BasicException {
		// Adds one link row saying the option offers this group. The group id must already be set,
		// so the group has to be inserted first.
		execUpdate("INSERT INTO SUPPLEMENTS_GROUPE (ID_SUPPLEMENT, ID_GROUP) VALUES (?, ?)", option.getiD(), group.getId());
	}

	/** The option's groups of sub-options become exactly the ones it holds. */
	public void persistSupplementGroup(SupplementItemInfo option) throws BasicException {
		// Deletes, then inserts, so the links are replaced as a whole. An empty list leaves the
		// option with none, and a failure partway leaves only the links inserted so far.
		execUpdate("DELETE FROM SUPPLEMENTS_GROUPE WHERE ID_SUPPLEMENT = ?", option.getiD());
		for (GroupSubSupplementInfo group : option.getGroupsSubSupplement()) {
			addSupplementGroup(group, option);
		}
	}

	/** The group's sub-options become exactly the ones it holds. */
	public void persistSubSupplement(GroupSubSupplementInfo group) throws BasicException {
		// Same delete-then-insert as persistSupplementGroup, applied to the group's own options.
		execUpdate("DELETE FROM SUB_SUPPLEMENTS WHERE ID_GROUP = ?", group.getId());
		for (SupplementItemInfo option : group.getSupplements()) {
			execUpdate("INSERT INTO SUB_SUPPLEMENTS (ID_GROUP, ID_SUPPLEMENT) VALUES (?, ?)", group.getId(), option.getiD());
		}
	}

	/** The option's groups of sub-options still in use, each with its sub-options and their prices. */
	public List<GroupSubSupplementInfo> getGroupsSubSupplement(int id_option) throws BasicException {
		// Groups come in link order (SG.ID), with removed groups left out. The lambda maps each
		// row to a GroupSubSupplementInfo by column position.
		List<GroupSubSupplementInfo> groups = new PreparedSentence(s, "SELECT G.ID, G.NAME_GROUP, G.TITLE_GROUP, G.MIN_OPTIONS, G.MAX_OPTIONS, G.HAS_LIMIT_OPTIONS, G.OPTION_FREE, G.REF_SYNCHRO FROM SUPPLEMENTS_GROUPE SG JOIN GROUPE_SUB_SUPPLEMENTS G ON SG.ID_GROUP = G.ID WHERE SG.ID_SUPPLEMENT = ? AND G.REMOVED = 0 ORDER BY SG.ID", SerializerWriteInteger.INSTANCE, dr -> {
			GroupSubSupplementInfo group = new GroupSubSupplementInfo(dr.getInt(1));
			group.setName_group(dr.getString(2));
			group.setTitle_group(dr.getString(3));
			group.setMin_options(dr.getInt(4));
			group.setMax_options(dr.getInt(5));
			group.setHas_limit_options(dr.getBoolean(6));
			group.setOption_free(dr.getInt(7));
			group.setRef_synchro(dr.getString(8));
			return group;
		}).list(id_option);
		for (GroupSubSupplementInfo group : groups) {
			// Runs one query per group for its options, in link order (SS.ID), with removed
			// options left out. Each option then costs one more query for its prices.
			List<SupplementItemInfo> options = new PreparedSentence(s, requestSuppItem + "JOIN SUB_SUPPLEMENTS SS ON SS.ID_SUPPLEMENT = S.id WHERE SS.ID_GROUP = ? AND S.removed = 0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY SS.ID", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(group.getId());
			for (SupplementItemInfo option : options) {
				withPrices(option);
			}
			group.setSupplements(options);
		}
		return groups;
	}

	/* PRODUCTS */
	public ProductInfoExt getProduct(String ref_web) throws BasicException {
		// Returns the raw product row for a REF_WEB, with no removed filter and no details.
		return (ProductInfoExt) new PreparedSentence(s, requestProducts + "WHERE P.REF_WEB = ? ", SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(ref_web);
	}

	/** without_filter also finds the removed and hidden products. */
	public ProductInfoExt getProductInfo(String ref_synchro, boolean without_filter) throws BasicException {
		// Without the filter, the WHERE starts directly with the REF_WEB test. Details are loaded
		// only when a product is found.
		return productWithDetails((ProductInfoExt) new PreparedSentence(s, requestProducts + "WHERE " + (without_filter ? "" : "P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND ") + "P.REF_WEB = ? ", SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(ref_synchro));
	}

	public ProductInfoExt getProductInfoByName(String name, boolean without_filter) throws BasicException {
		// The name match ignores case, and a null name throws before the query runs.
		return productWithDetails((ProductInfoExt) new PreparedSentence(s, requestProducts + "WHERE " + (without_filter ? "" : "P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND ") + "UPPER(P.NAME) = ? ", SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(name.toUpperCase()));
	}

	private ProductInfoExt productWithDetails(ProductInfoExt product) throws BasicException {
		// Runs four extra queries on a found product: sub-products (flag false), enabled sizes,
		// available promotions and the prices of the till's tariff.
		if (product != null) {
			product.setSub_products(getSubProducts(product.getID(), false));
			product.setListSizes(getProductSizes(product.getID(), true));
			product.setPromotions(getPromotionsByPproduct(product.getID(), true));
			product.setPrices(getProductPrices(product.getID(), true));
		}
		return product;
	}

	/** The products shown on the kiosk's home: moment products that are available there. */
	public List<ProductInfoExt> getMomentProducts() throws BasicException {
		// Ordered by order_item, and no details are loaded.
		return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.MOMENT_PRODUCT = 1 AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_UBEREAT = 0 ORDER BY P.order_item ", null, ProductInfoExt.getSerializerRead()).list();
	}

	/** The kiosk's products of a category sold for this order type, with their sizes, additional sales, sub-products, promotions and prices. */
	public List<ProductInfoExt> getProductCatalogBorne(final int category, String type) throws BasicException {
		// A HAS_DISPLAY_TIME product shows only while the database hour lies between FIRST_PERIOD
		// and END_PERIOD, both included. For example, 11 and 14 show the product from 11:00 to
		// 14:59.
		List<ProductInfoExt> products = new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_UBEREAT = 0 AND P.CATEGORY = ? "
			+ "AND (P.HAS_DISPLAY_TIME = 0 OR (P.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between P.FIRST_PERIOD AND P.END_PERIOD)) " + requestTypeOrder(type) + "ORDER BY P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(category);
		for (ProductInfoExt product : products) {
			productWithDetails(product);
			// Replaces the sub-product list set by productWithDetails with the one read with true.
			product.setSub_products(getSubProducts(product.getID(), true));
			product.setAdditional_sales(getAdditionalSales(product.getID(), true));
			// Each additional sale gets its enabled sizes and tariff prices, two more queries per
			// sale.
			for (ProductInfoExt additional_sale : product.getAdditional_sales()) {
				additional_sale.setListSizes(getProductSizes(additional_sale.getID(), true));
				additional_sale.setPrices(getProductPrices(additional_sale.getID(), true));
			}
		}
		return products;
	}

	/** The products of a category (and of its sub-categories when sub_child) sold for this order type; product_loyalty keeps those bought with points. */
	public List<ProductInfoExt> getProductCatalogType(final int category, String type, final boolean sub_child, boolean product_loyalty) throws BasicException {
		// With sub_child, either the product's own category or that category's parent must match,
		// so the id is bound twice. The JOIN is there only for C.PARENTID.
		String request_category = sub_child ? "JOIN CATEGORIES C ON P.CATEGORY = C.ID WHERE (P.CATEGORY = ? OR C.PARENTID = ?) " : "WHERE P.CATEGORY = ? ";
		return new PreparedSentence(s, requestProducts + request_category + "AND P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 AND P.PRODUCT_UBEREAT = 0 " + (product_loyalty ? "AND P.PRODUCT_LOYALTY = 1 " : "") + requestTypeOrder(type)
			+ "ORDER BY P.order_item ", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, category);
					// The second parameter exists only in the sub_child query, so this test must
					// follow the same flag.
					if (sub_child) {
						setInt(2, category);
					}
				}
			}
		);
	}

	/** Products that can be bought with loyalty points for this order type. */
	public List<ProductInfoExt> getProductsWithPoints(String type) throws BasicException {
		// Returns the loyalty products for the order type, each with its details and additional
		// sales. PRODUCT_UBEREAT is not checked here.
		List<ProductInfoExt> products = new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_LOYALTY = 1 " + requestTypeOrder(type) + "ORDER BY P.order_item ", null, ProductInfoExt.getSerializerRead()).list();
		for (ProductInfoExt product : products) {
			productWithDetails(product);
			product.setAdditional_sales(getAdditionalSales(product.getID(), true));
		}
		return products;
	}

	/** filter_by_tarif keeps only the prices of the till's tariff. */
	public List<ProductInfoExt> getProducts(int category, boolean catalog, boolean all, boolean sub_child, boolean filter_by_tarif) throws BasicException {
		// Products come from getProductsWithoutDetails, and each one then gets five extra queries
		// below.
		List<ProductInfoExt> products = getProductsWithoutDetails(category, catalog, all, sub_child, false);
		for (ProductInfoExt product : products) {
			// catalog is passed as only_enabled, so in the catalog only enabled sizes are kept.
			product.setListSizes(getProductSizes(product.getID(), catalog));
			product.setAdditional_sales(getAdditionalSales(product.getID(), false));
			product.setSub_products(getSubProducts(product.getID(), false));
			product.setPromotions(getPromotionsByPproduct(product.getID(), true));
			product.setPrices(getProductPrices(product.getID(), filter_by_tarif));
		}
		return products;
	}

	public List<ProductInfoExt> getAdditionnalProducts(String typeOrder) throws BasicException {
		// Delegates to getAdditionnalProductsByType.
		return getAdditionnalProductsByType(typeOrder);
	}

	/** The sold-out products that have a daily stock. */
	public List<ProductInfoExt> getProductDailyStock() throws BasicException {
		// A product is listed when it is sold out with DAILY_STOCK above 0 and not removed.
		return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.DAILY_STOCK > 0 AND P.SOLD_OUT = 1 ", null, ProductInfoExt.getSerializerRead()).list();
	}

	/** Products priced by order type whose prices are not moved to PRODUCTS_PRICES yet. */
	public List<ProductInfoExt> getProductsWithDifferentPrice() throws BasicException {
		return new PreparedSentence(s, requestProducts + "WHERE P.different_price = 1 AND NOT EXISTS (SELECT PP.ID FROM PRODUCTS_PRICES PP WHERE PP.PRODUCT = P.ID) ", null, ProductInfoExt.getSerializerRead()).list();
	}

	/** Multi-size products whose sizes are not moved to PRODUCTS_SIZE yet. */
	public List<ProductInfoExt> getProductsWithSizes() throws BasicException {
		return new PreparedSentence(s, requestProducts + "WHERE P.many_size = 1 AND NOT EXISTS (SELECT PS.ID FROM PRODUCTS_SIZE PS WHERE PS.product = P.ID) ", null, ProductInfoExt.getSerializerRead()).list();
	}

	public List<ProductInfoExt> getProductsWithSpaceInImage() throws BasicException {
		return new PreparedSentence(s, requestProducts + "WHERE P.path LIKE '% %'", null, ProductInfoExt.getSerializerRead()).list();
	}

	/** Inserts the product with all its columns and returns its id. */
	public int addItemProduct(ProductInfoExt product) throws BasicException, SQLException {
		// Works in two steps: the insert sets only NAME to get a key, then updateItemProduct
		// writes every column by that id.
		pstmt = s.getConnection().prepareStatement("INSERT INTO PRODUCTS (NAME) VALUES (?)", PreparedStatement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, product.getName());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		if (rs.next()) {
			product.setID(rs.getInt(1));
		}
		// If no key came back, product.getID() still holds its earlier value, and the update
		// targets that row.
		updateItemProduct(product);
		return product.getID();
	}

	/** Writes every column of the product; a printer, label printer or kitchen display of -1 is stored as none. */
	public void updateItemProduct(final ProductInfoExt product) throws BasicException {
		// Lists 132 columns plus the ID in the WHERE, for 133 placeholders, so the setters below
		// must keep exactly this order.
		new PreparedSentence(s, "UPDATE PRODUCTS SET CODE = ?, NAME = ?, PRICEBUY = ?, PRICESELL = ?, CATEGORY = ?, TAXCAT = ?, path = ?, order_item = ?, price_type = ?, sp = ?, emp = ?, lv = ?,  "
			+ "price_sp = ?, price_emp = ?, price_lv = ?, price_junior = ?, price_senior = ?, price_mega = ?, price_sp_junior = ?, price_sp_senior = ?,  "
			+ "price_sp_mega = ?, price_emp_junior = ?, price_emp_senior = ?, price_emp_mega = ?, price_lv_junior = ?, price_lv_senior = ?, price_lv_mega = ?,  "
			+ "menu = ?, prepared = ?, printer = ?, many_size = ?, different_price = ?, color = ?, TAXEMP = ?, TAXLV = ?, label = ?, printerLabel = ?, bar = ?,  "
			+ "terasse = ?, happy_hour = ?, price_bar = ?, price_terasse = ?, price_happy = ?, price_bar_junior = ?, price_bar_senior = ?, price_bar_mega = ?,  "
			+ "price_terasse_junior = ?, price_terasse_senior = ?, price_terasse_mega = ?, price_happy_junior = ?, price_happy_senior = ?, price_happy_mega = ?,  "
			+ "option_free = ?, special_option = ?, number_line = ?, number_column = ?, max_line = ?, additional_sale = ?, moment_product = ?, quantity = ?,  "
			+ "REF_WEB = ?, removed = ?, hidden = ?, unit = ?, weight = ?, extra_unit = ?, display_kitchen = ?, APPLY_DISCOUNT = ?, PRINTER_KITCHEN = ?,  "
			+ "HIDDEN_BORNE = ?, SOLD_OUT = ?, FREE_PRICE = ?, ALIAS_KITCHEN = ?, SEND_COLOR = ?, HAS_DISPLAY_TIME = ?, FIRST_PERIOD = ?, END_PERIOD = ?,  "
			+ "DESCRIPTION = ?, REMOVED_BY_ADMIN = ?, STORABLE = ?, MIN_STORE = ?, ADDITIONAL_SALE_AT_SPOT = ?, ADDITIONAL_SALE_TAKE_AWAY = ?, PRICE_UBER = ?,  "
			+ "PRICE_DELIVERO = ?, PRICE_UBER_JUNIOR = ?, PRICE_UBER_SENIOR = ?, PRICE_UBER_MEGA = ?, PRICE_DELIVERO_JUNIOR = ?, PRICE_DELIVERO_SENIOR = ?,  "
			+ "PRICE_DELIVERO_MEGA = ?, LATER = ?, PRINT_INGREDIENTS = ?, OPTIONS_FREE_GROUPED = ?, PRICE_PLATFORM = ?, PRICE_PLATFORM_JUNIOR = ?,  "
			+ "PRICE_PLATFORM_SENIOR = ?, PRICE_PLATFORM_MEGA = ?, AVAILABLE_CAISSE = ?, SIZE_JUNIOR_ENABLED = ?, SIZE_SENIOR_ENABLED = ?, SIZE_MEGA_ENABLED = ?,  "
			+ "LABELED = ?, BEST_SALE = ?, PROMO_BASKET = ?, DISPLAY_IMAGE_IN_KITCHEN = ?, DAILY_STOCK = ?, HAS_BAR_CODE = ?, TOP_PRODUCT = ?, HIDDEN_UBEREAT = ?,  "
			+ "DESCRIPTION_UBEREAT = ?, HIDE_NAME_IN_BORNE = ?, HIDE_PRICE_IN_BORNE = ?, HAS_TIMETABLE = ?, UNAVAILABLE_ONLINE = ?, HIDDEN_ONLINE = ?,  "
			+ "PRODUCT_UBEREAT = ?, MIXED_PRODUCT = ?, PRICE_DRIVE = ?, PRICE_DRIVE_JUNIOR = ?, PRICE_DRIVE_SENIOR = ?, PRICE_DRIVE_MEGA = ?, PRODUCT_LOYALTY = ?,  "
			+ "PRICE_POINT = ?, HIDDEN_ONLINE_TEMPORARY = ?, HIDDEN_UBEREAT_TEMPORARY = ?, HIDDEN_BORNE_TEMPORARY = ?, SOLD_OUT_TEMPORARY = ?, ENABLE_IN_OPENING = ?,  "
			+ "PRICE_OPENING = ?, HIDDEN_CAISSE = ?, PATH_2 = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					// The setters are grouped three per line, and each index must match its
					// column's place in the list above.
					setString(1, product.getCode()); setString(2, product.getName()); setDouble(3, product.getPriceBuy());
					setDouble(4, product.getPriceSell()); setInt(5, product.getCategoryid()); setString(6, product.getTaxcategoryid());
					setString(7, product.getPath()); setInt(8, product.getOrder_item()); setString(9, product.getPrice_type());
					setBoolean(10, product.getSp()); setBoolean(11, product.getEmp()); setBoolean(12, product.getLv());
					setDouble(13, product.getPrice_sp()); setDouble(14, product.getPrice_emp()); setDouble(15, product.getPrice_lv());
					setDouble(16, product.getPrice_junior()); setDouble(17, product.getPrice_senior()); setDouble(18, product.getPrice_mega());
					setDouble(19, product.getPrice_sp_junior()); setDouble(20, product.getPrice_sp_senior()); setDouble(21, product.getPrice_sp_mega());
					setDouble(22, product.getPrice_emp_junior()); setDouble(23, product.getPrice_emp_senior()); setDouble(24, product.getPrice_emp_mega());
					setDouble(25, product.getPrice_lv_junior()); setDouble(26, product.getPrice_lv_senior()); setDouble(27, product.getPrice_lv_mega());
					setBoolean(28, product.isMenu()); setBoolean(29, product.isPrepared()); setInt(30, product.getPrinterID() == -1 ? null : product.getPrinterID());
					setBoolean(31, product.isMany_size()); setBoolean(32, product.isDifferent_price()); setString(33, product.getColor());
					setString(34, product.getTaxemp()); setString(35, product.getTaxlv()); setBoolean(36, product.isHasLabel());
					setInt(37, product.getPrinterLabel() == -1 ? null : product.getPrinterLabel()); setBoolean(38, product.getBar()); setBoolean(39, product.getTerasse());
					setBoolean(40, product.getHappy_hour()); setDouble(41, product.getPrice_bar()); setDouble(42, product.getPrice_terasse());
					setDouble(43, product.getPrice_happy_hour()); setDouble(44, product.getPrice_bar_junior()); setDouble(45, product.getPrice_bar_senior());
					setDouble(46, product.getPrice_bar_mega()); setDouble(47, product.getPrice_terasse_junior()); setDouble(48, product.getPrice_terasse_senior());
					setDouble(49, product.getPrice_terasse_mega()); setDouble(50, product.getPrice_happy_junior()); setDouble(51, product.getPrice_happy_senior());
					setDouble(52, product.getPrice_happy_mega()); setInt(53, product.getOption_free()); setBoolean(54, product.isSpecial_option());
					setInt(55, product.getNumber_line()); setInt(56, product.getNumber_column()); setInt(57, product.getMax_line());
					setBoolean(58, product.isAdditional_sale()); setBoolean(59, product.isMoment_product()); setDouble(60, product.getQuantity());
					setString(61, product.getRef_web()); setBoolean(62, product.isRemoved()); setBoolean(63, product.isHidden());
					setString(64, product.getUnit()); setDouble(65, product.getWeight()); setString(66, product.getExtra_unit());
					setInt(67, product.getDisplayKitchen() == -1 ? null : product.getDisplayKitchen()); setBoolean(68, product.isApply_discount()); setString(69, product.getPrinter_kitchen());
					setBoolean(70, product.isHidden_borne()); setBoolean(71, product.isSold_out()); setBoolean(72, product.isFree_price());
					setString(73, product.getAlias_kitchen()); setBoolean(74, product.isSend_color()); setBoolean(75, product.isHas_display_time());
					setInt(76, product.getFirst_period()); setInt(77, product.getEnd_period()); setString(78, product.getDescription());
					setBoolean(79, product.isRemoved_by_admin()); setBoolean(80, product.isStorable()); setDouble(81, product.getMin_store());
					setBoolean(82, product.isAdditional_sale_at_spot()); setBoolean(83, product.isAdditional_sale_take_away()); setDouble(84, product.getPrice_uber());
					setDouble(85, product.getPrice_delivero()); setDouble(86, product.getPrice_uber_junior()); setDouble(87, product.getPrice_uber_senior());
					setDouble(88, product.getPrice_uber_mega()); setDouble(89, product.getPrice_delivero_junior()); setDouble(90, product.getPrice_delivero_senior());
					setDouble(91, product.getPrice_delivero_mega()); setBoolean(92, product.isLater()); setBoolean(93, product.isPrint_ingredients());
					setBoolean(94, product.isOptions_free_grouped()); setDouble(95, product.getPrice_platform()); setDouble(96, product.getPrice_platform_junior());
					setDouble(97, product.getPrice_platform_senior()); setDouble(98, product.getPrice_platform_mega()); setBoolean(99, product.isAvailable_caisse());
					setBoolean(100, product.isSize_junior_enabled()); setBoolean(101, product.isSize_senior_enabled()); setBoolean(102, product.isSize_mega_enabled());
					setBoolean(103, product.isLabeled()); setBoolean(104, product.isBest_sale()); setBoolean(105, product.isPromo_basket());
					setBoolean(106, product.isDisplay_image_in_kitchen()); setInt(107, product.getDaily_stock()); setBoolean(108, product.isHas_bar_code());
					setBoolean(109, product.isTop_product()); setBoolean(110, product.isHidden_ubereat()); setString(111, product.getDescription_uberEat());
					setBoolean(112, product.isHide_name_in_borne()); setBoolean(113, product.isHide_price_in_borne()); setBoolean(114, product.isHas_timetable());
					setBoolean(115, product.isUnavailable_online()); setBoolean(116, product.isHidden_online()); setBoolean(117, product.isProduct_ubereat());
					setBoolean(118, product.isMixed_product()); setDouble(119, product.getPrice_drive()); setDouble(120, product.getPrice_drive_junior());
					setDouble(121, product.getPrice_drive_senior()); setDouble(122, product.getPrice_drive_mega()); setBoolean(123, product.isProduct_loyalty());
					setDouble(124, product.getPrice_point()); setBoolean(125, product.isHidden_online_temporary()); setBoolean(126, product.isHidden_ubereat_temporary());
					setBoolean(127, product.isHidden_borne_temporary()); setBoolean(128, product.isSold_out_temporary()); setBoolean(129, product.isEnable_in_opening());
					setDouble(130, product.getPrice_opening()); setBoolean(131, product.isHidden_caisse()); setString(132, product.getPath2());
					// The ID is the 133rd and last parameter, for the WHERE clause.
					setInt(133, product.getID());
				}
			}
		);
	}

	public void updateStatusProduct(int id_product, boolean sold_out, boolean hidden_borne, boolean sold_out_temporary) throws BasicException {
		// Sets three flags at once, with values bound in placeholder order and the id last.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ?, HIDDEN_BORNE = ?, SOLD_OUT_TEMPORARY = ? WHERE ID = ?", sold_out, hidden_borne, sold_out_temporary, id_product);
	}

	/** On a slave till the id is the master's, kept in REF_WEB. */
	public void updateStatusSoldOutProduct(int id_product, boolean sold_out) throws BasicException {
		// REF_WEB is text, so the id goes through String.valueOf before it is bound.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ? WHERE REF_WEB = ?", sold_out, String.valueOf(id_product));
	}

	public void updateStatusSoldOutProductById(int id_product, boolean sold_out) throws BasicException {
		// Same update, keyed by the local ID.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ? WHERE ID = ?", sold_out, id_product);
	}

	/** A storable product is sold out while it has no stock left. */
	public void changeStorableProducts() throws BasicException {
		// A row with a null QUANTITY passes neither test and keeps its SOLD_OUT value.
		// Non-storable products are never touched.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ? WHERE STORABLE = 1 AND QUANTITY <= 0", true);
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ? WHERE STORABLE = 1 AND QUANTITY > 0", false);
	}

	/** all_channels also hides (or shows) the product on the kiosk, online and on Uber Eats. */
	public void setSoldOut(int id_product, boolean sold_out, boolean all_channels) throws BasicException {
		// With all_channels, the same value goes to the three hidden flags, so passing sold_out
		// false also shows the product again everywhere.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ? WHERE ID = ?", sold_out, id_product);
		if (all_channels) {
			execUpdate("UPDATE PRODUCTS SET HIDDEN_BORNE = ?, HIDDEN_ONLINE = ?, HIDDEN_UBEREAT = ? WHERE ID = ?", sold_out, sold_out, sold_out, id_product);
		}
	}

	/** Until the next day (see setEnableProducts). */
	public void setSoldOutTemporary(int id_product, boolean sold_out, boolean all_channels) throws BasicException {
		// Each flag is written together with its _TEMPORARY twin, so setEnableProducts can undo
		// exactly these changes.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ?, SOLD_OUT_TEMPORARY = ? WHERE ID = ?", sold_out, sold_out, id_product);
		if (all_channels) {
			execUpdate("UPDATE PRODUCTS SET HIDDEN_BORNE = ?, HIDDEN_BORNE_TEMPORARY = ?, HIDDEN_ONLINE = ?, HIDDEN_ONLINE_TEMPORARY = ?, HIDDEN_UBEREAT = ?, HIDDEN_UBEREAT_TEMPORARY = ? WHERE ID = ?", sold_out, sold_out, sold_out, sold_out, sold_out, sold_out, id_product);
		}
	}

	public void setHiddenOnline(int id_product, boolean hidden) throws BasicException {
		// Sets the permanent flag only, so setEnableProducts does not reset it.
		execUpdate("UPDATE PRODUCTS SET HIDDEN_ONLINE = ? WHERE ID = ?", hidden, id_product);
	}

	public void setHiddenBorne(int id_product, boolean hidden) throws BasicException {
		execUpdate("UPDATE PRODUCTS SET HIDDEN_BORNE = ? WHERE ID = ?", hidden, id_product);
	}

	public void setHiddenUberEats(int id_product, boolean hidden) throws BasicException {
		execUpdate("UPDATE PRODUCTS SET HIDDEN_UBEREAT = ? WHERE ID = ?", hidden, id_product);
	}

	public void setHiddenOnlineTemporary(int id_product, boolean hidden) throws BasicException {
		// Sets both the flag and its _TEMPORARY twin, so the next setEnableProducts shows the
		// product again.
		execUpdate("UPDATE PRODUCTS SET HIDDEN_ONLINE = ?, HIDDEN_ONLINE_TEMPORARY = ? WHERE ID = ?", hidden, hidden, id_product);
	}

	public void setHiddenBorneTemporary(int id_product, boolean hidden) throws BasicException {
		execUpdate("UPDATE PRODUCTS SET HIDDEN_BORNE = ?, HIDDEN_BORNE_TEMPORARY = ? WHERE ID = ?", hidden, hidden, id_product);
	}

	public void setHiddenUberEatsTemporary(int id_product, boolean hidden) throws BasicException {
		execUpdate("UPDATE PRODUCTS SET HIDDEN_UBEREAT = ?, HIDDEN_UBEREAT_TEMPORARY = ? WHERE ID = ?", hidden, hidden, id_product);
	}

	/** A new day: what was sold out or hidden for the day only comes back. */
	public void setEnableProducts() throws BasicException {
		// Each statement clears a flag only where its _TEMPORARY twin is set, so a permanent
		// sold-out or hidden state stays. For example, SOLD_OUT 1 with SOLD_OUT_TEMPORARY 0 stays
		// sold out.
		execUpdate("UPDATE PRODUCTS SET SOLD_OUT = ?, SOLD_OUT_TEMPORARY = ? WHERE SOLD_OUT_TEMPORARY = 1", false, false);
		execUpdate("UPDATE PRODUCTS SET HIDDEN_BORNE = ?, HIDDEN_BORNE_TEMPORARY = ? WHERE HIDDEN_BORNE_TEMPORARY = 1", false, false);
		execUpdate("UPDATE PRODUCTS SET HIDDEN_ONLINE = ?, HIDDEN_ONLINE_TEMPORARY = ? WHERE HIDDEN_ONLINE_TEMPORARY = 1", false, false);
		execUpdate("UPDATE PRODUCTS SET HIDDEN_UBEREAT = ?, HIDDEN_UBEREAT_TEMPORARY = ? WHERE HIDDEN_UBEREAT_TEMPORARY = 1", false, false);
	}

	/** Keeps or clears the product as the basket's promotion product. */
	public void updatePromoBasket(ProductInfoExt product) throws BasicException {
		if (product.isPromo_basket()) {
			// updateProductPromo is inherited and handles the true case.
			updateProductPromo(product.getID());
		} else {
			execUpdate("UPDATE PRODUCTS SET PROMO_BASKET = ? WHERE ID = ?", false, product.getID());
		}
	}

	public void updateImageUber(ProductInfoExt product, String path) throws BasicException {
		// The database is written first and the object second, so the object changes only when the
		// update succeeds.
		execUpdate("UPDATE PRODUCTS SET PATH_2 = ? WHERE ID = ?", path, product.getID());
		product.setPath2(path);
	}

	/** table is one of CATEGORIES, PRODUCTS, SUPPLEMENT and SUPPLEMENT_ITEM. */
	public void updatePathItem(String table, int id, String path) throws BasicException {
		// The table name is concatenated into the SQL, where a ? cannot stand, so only the four
		// listed names are allowed and anything else throws BasicException before any query.
		if (!table.equals("CATEGORIES") && !table.equals("PRODUCTS") && !table.equals("SUPPLEMENT") && !table.equals("SUPPLEMENT_ITEM")) {
			throw new BasicException("Table inconnue : " + table);
		}
		execUpdate("UPDATE " + table + " SET path = ? WHERE ID = ?", path, id);
	}

	/* CATEGORIES */
	/** synchronisation also writes the category's synchronisation reference. */
	public CategoryInfo addCategory(CategoryInfo category, boolean synchronisation) throws BasicException, SQLException {
		// Works in three steps: the insert gets a key, the next update writes the order and the
		// removed flags, and updateCategory writes the rest.
		pstmt = s.getConnection().prepareStatement("INSERT INTO CATEGORIES (NAME) VALUES (?)", PreparedStatement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, category.getName());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		if (rs.next()) {
			category.setID(rs.getInt(1));
		}
		execUpdate("UPDATE CATEGORIES SET order_category = ?, removed = ?, hidden = ?, APPLY_DISCOUNT = ?, REMOVED_BY_ADMIN = ? WHERE ID = ?", category.getOrdercategory(), category.isRemoved(), category.isHidden(), category.isApply_discount(), category.isRemoved_by_admin(), category.getID());
		// PARENTID is written only for a positive parent id, so 0 or less leaves the column as the
		// insert left it.
		if (category.getParent_id() > 0) {
			execUpdate("UPDATE CATEGORIES SET PARENTID = ? WHERE ID = ?", category.getParent_id(), category.getID());
		}
		updateCategory(category, synchronisation);
		return category;
	}

	/** The columns a category's card holds; PARENTID, order and removed flags are left to the caller. */
	public void updateCategory(CategoryInfo category, boolean synchronisation) throws BasicException {
		// Binds twenty-four columns plus the id, in order, through execUpdate.
		execUpdate("UPDATE CATEGORIES SET NAME = ?, path = ?, TEXTTIP = ?, CATSHOWNAME = ?, color = ?, TAXEMP = ?, TAXLV = ?, TAXSP = ?, HIDDEN_BORNE = ?, MOMENT_CATEGORY = ?, RAW_MATERIAL = ?, PRINTER = ?, PRINTER_LABEL = ?, SOLD_OUT = ?, "
			+ "PRODUCTS_FIRST = ?, NEXT_AVAILABLE = ?, HAS_DISPLAY_TIME = ?, FIRST_PERIOD = ?, END_PERIOD = ?, AVAILABLE_CAISSE = ?, HIDDEN_UBEREAT = ?, HIDE_NAME_IN_BORNE = ?, HIDDEN_ONLINE = ?, CATEGORY_UBEREAT = ? WHERE ID = ?",
			category.getName(), category.getPath(), category.getTextTip(), category.getCatShowName(), category.getColor(), category.getTaxEMP(), category.getTaxLV(), category.getTaxSP(), category.isHidden_borne(), category.isMoment_category(),
			category.isRaw_material(), category.getPrinter_id(), category.getPrinter_label_id(), category.isSold_out(), category.isProducts_first(), category.isNext_available(), category.isHas_display_time(), category.getFirst_period(),
			category.getEnd_period(), category.isAvailable_caisse(), category.isHidden_ubereat(), category.isHide_name_in_borne(), category.isHidden_online(), category.isCategory_ubereat(), category.getID());
		if (synchronisation) {
			// REF_WEB is written only during synchronisation, so a local edit keeps the stored
			// reference.
			execUpdate("UPDATE CATEGORIES SET REF_WEB = ? WHERE ID = ?", category.getRef_web(), category.getID());
		}
	}

	public List<CategoryInfo> getUberEatCategories() throws BasicException {
		// Returns the categories that are not removed, not hidden, not hidden through
		// HIDDEN_UBEREAT and not raw material.
		return new PreparedSentence(s, requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.hidden = 0 AND C.HIDDEN_UBEREAT = 0 AND C.RAW_MATERIAL = 0 ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
	}

	public List<CategoryInfo> getCategoriesWithSpaceInImage() throws BasicException {
		return new PreparedSentence(s, requestCategory + "WHERE C.path LIKE '% %'", null, CategoryInfo.getSerializerRead()).list();
	}

	/** Every carte of the product, removed ones included. */
	public List<CarteOrderInfo> getAllCartesByItem(int idItem) throws BasicException {
		// Joins CARTE and CARTE_MENU through the WHERE, as an implicit inner join, ordered by
		// carteOrder.
		return new PreparedSentence(s, "SELECT C.id, C.name, C.sizeCarte, M.carteOrder, M.number_carte, C.REF_WEB FROM CARTE C, CARTE_MENU M WHERE C.id = M.id_carte AND M.id_item = ? ORDER BY M.carteOrder ", SerializerWriteInteger.INSTANCE, CarteOrderInfo.getSerializerRead()).list(idItem);
	}

	/* TAGS OF THE CATEGORIES */
	public List<TagInfo> getTagsByCategory(int idCategory) throws BasicException {
		// Returns only tags with DELETED = 0.
		return new PreparedSentence(s, "SELECT T.ID, T.NAME, T.NUMBER, T.DELETED, T.LOGO_TAG, T.BACKGROUND_CATALOG FROM TAGS T JOIN CATEGORIES_TAGS CT ON T.ID = CT.ID_TAG WHERE CT.ID_CATEGORY = ? AND T.DELETED = 0 ", SerializerWriteInteger.INSTANCE, TagInfo.getSerializerRead()).list(idCategory);
	}

	public void addTagCategory(TagInfo tag, int idCategory) throws BasicException {
		execUpdate("INSERT INTO CATEGORIES_TAGS (ID_CATEGORY, ID_TAG) VALUES (?, ?)", idCategory, tag.getId());
	}

	public void deleteTagCategory(int idCategory, Integer idTag) throws BasicException {
		// idTag is an Integer, and execUpdate binds a non-null Integer with setInt.
		execUpdate("DELETE FROM CATEGORIES_TAGS WHERE ID_CATEGORY = ? AND ID_TAG = ?", idCategory, idTag);
	}

	/* PROMOTIONS */
	/** with_removed also returns the promotions removed by the user or the admin. */
	public List<PromotionInfo> getPromotions(boolean with_removed) throws BasicException {
		// Ordered by QUANTITY, smallest first. The WHERE is added only when with_removed is false.
		return new PreparedSentence(s, requestPromotion + (with_removed ? "" : "WHERE P.REMOVED = 0 AND P.REMOVED_BY_ADMIN = 0 ") + "ORDER BY P.QUANTITY", null, promotionRead).list();
	}

	/** only_available leaves out the removed promotions. */
	public List<PromotionInfo> getPromotionsByPproduct(int idProduct, boolean only_available) throws BasicException {
		// Returns the promotions linked to one product through PRODUCTS_PROMOTIONS, smallest
		// QUANTITY first.
		return new PreparedSentence(s, requestPromotion + "JOIN PRODUCTS_PROMOTIONS PP ON P.ID = PP.ID_PROMOTION WHERE PP.ID_PRODUCT = ? " + (only_available ? "AND P.REMOVED = 0 AND P.REMOVED_BY_ADMIN = 0 " : "") + "ORDER BY P.QUANTITY", SerializerWriteInteger.INSTANCE, promotionRead).list(idProduct);
	}

	public PromotionInfo addPromotion(PromotionInfo promotion) throws BasicException, SQLException {
		// Inserts, then updates, like addItemProduct: the name gets a key, then updatePromotion
		// writes every column.
		pstmt = s.getConnection().prepareStatement("INSERT INTO PROMOTIONS (NAME_PROMOTION) VALUES (?)", PreparedStatement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, promotion.getName_promotion());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		if (rs.next()) {
			promotion.setId(rs.getInt(1));
		}
		updatePromotion(promotion);
		return promotion;
	}

	public void updatePromotion(PromotionInfo promotion) throws BasicException {
		// Binds eleven values, with the id last.
		execUpdate("UPDATE PROMOTIONS SET NAME_PROMOTION = ?, QUANTITY = ?, DISCOUNT = ?, LABEL_DISCOUNT = ?, SIZE_PRODUCT = ?, LABEL_SIZE_PRODUCT = ?, TYPE_ORDER = ?, REF_SYNCHRO = ?, REMOVED = ?, REMOVED_BY_ADMIN = ? WHERE ID = ?", promotion.getName_promotion(), promotion.getQuantity(),
			promotion.getDiscount(), promotion.getLabel_discount(), promotion.getSize_product(), promotion.getLabel_size_product(), promotion.getType_order(), promotion.getRef_synchro(), promotion.isRemoved(), promotion.isRemoved_by_admin(), promotion.getId());
	}

	public void addPromotionProduct(int idProduct, PromotionInfo promotion) throws BasicException {
		// Adds one link row, so the promotion must already have its id.
		execUpdate("INSERT INTO PRODUCTS_PROMOTIONS (ID_PRODUCT, ID_PROMOTION) VALUES (?, ?)", idProduct, promotion.getId());
	}

	/** The product's promotions become exactly the ones it holds. */
	public void persistPromotionsProduct(ProductInfoExt product) throws BasicException {
		// Deletes, then inserts, so the product's links become its current list, and an empty list
		// leaves none.
		execUpdate("DELETE FROM PRODUCTS_PROMOTIONS WHERE ID_PRODUCT = ?", product.getID());
		for (PromotionInfo promotion : product.getPromotions()) {
			addPromotionProduct(product.getID(), promotion);
		}
	}

	/* PRICES BY ORDER TYPE */
	/** filter_by_tariff keeps the prices of the till's tariff only. */
	public List<ProductPriceInfo> getProductPrices(final int idProduct, final boolean filter_by_tariff) throws BasicException {
		// The tariff test adds a second parameter, bound only when filter_by_tariff is true, so
		// the two stay in step.
		return new PreparedSentence(s, requestProductPrice + "WHERE P.PRODUCT = ? " + (filter_by_tariff ? "AND P.TARIFF = ? " : "") + "ORDER BY P.ID", SerializerWriteParams.INSTANCE, ProductPriceInfo.getSerializerRead()).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setInt(1, idProduct);
					if (filter_by_tariff) {
						setInt(2, AppLocal.TARIFF);
					}
				}
			}
		);
	}

	public void addProductPrice(ProductPriceInfo price) throws BasicException {
		// Binds four values in column order, so the product id must already be set, as
		// persistPricesProduct does.
		execUpdate("INSERT INTO PRODUCTS_PRICES (PRICE, TYPE_ORDER, TARIFF, PRODUCT) VALUES (?, ?, ?, ?)", price.getPrice(), price.getType_order(), price.getTariff(), price.getIdProduct());
	}

	/** Prices with id -1 are new; the others are updated. */
	public void persistPricesProduct(ProductInfoExt product) throws BasicException {
		// Unlike persistSizesProduct, this leaves in place any stored price that is missing from
		// the list.
		for (ProductPriceInfo price : product.getPrices()) {
			// Each price is pointed at the product first, so a new product's prices carry its new
			// id.
			price.setIdProduct(product.getID());
			if (price.getId() == -1) {
				addProductPrice(price);
			} else {
				execUpdate("UPDATE PRODUCTS_PRICES SET PRICE = ?, TYPE_ORDER = ?, TARIFF = ? WHERE ID = ?", price.getPrice(), price.getType_order(), price.getTariff(), price.getId());
			}
		}
	}

	/* SIZES */
	/** Sizes with id -1 are new, the others are updated, and the product's sizes missing from its list are deleted. */
	public void persistSizesProduct(ProductInfoExt product) throws BasicException {
		// Ids are collected after the add, since addSize gives a new size its real id, so the
		// cleanup loop does not delete the new row.
		List<Integer> kept = new ArrayList<>();
		for (ProductSizeInfo size : product.getListSizes()) {
			size.setIdProduct(product.getID());
			if (size.getID() == -1) {
				addSize(size);
			} else {
				updateProduct_Size(size);
				updateSizeColumns(size);
			}
			kept.add(size.getID());
		}
		// For example, with sizes 7, 8 and 9 stored and a list of 7 and 9 plus one new size
		// inserted as 10, kept is [7, 9, 10] and size 8 is deleted.
		for (ProductSizeInfo size : getProductSizes(product.getID())) {
			if (!kept.contains(size.getID())) {
				deleteProduct_Size(size.getID());
			}
		}
	}

	/** Moves the size after the others: it is stored again under a new id. */
	public void setOrderSize(ProductSizeInfo size) throws BasicException {
		// The old id is saved first because addSize overwrites the size's id. The new row is added
		// before the old one is deleted.
		int oldId = size.getID();
		addSize(size);
		deleteProduct_Size(oldId);
	}

	/** addProduct_Size, then the columns it leaves out; the size gets its new id. */
	private void addSize(ProductSizeInfo size) throws BasicException {
		addProduct_Size(size);
		// The product's highest size id is taken to be the row just inserted.
		Object[] id = (Object[]) new StaticSentence(s, "SELECT MAX(ID) FROM PRODUCTS_SIZE WHERE product = ?", SerializerWriteInteger.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(size.getIdProduct());
		size.setID((int) id[0]);
		// The columns that addProduct_Size leaves out are written once the id is known.
		updateSizeColumns(size);
	}

	private void updateSizeColumns(ProductSizeInfo size) throws BasicException {
		// Writes the five columns that addProduct_Size and updateProduct_Size leave out, keyed by
		// the size's ID.
		execUpdate("UPDATE PRODUCTS_SIZE SET TARIFF = ?, SIZE_ENABLED = ?, PRICE_PLATFORM = ?, PRICE_DRIVE = ?, REF_WEB = ? WHERE ID = ?", size.getTariff(), size.isSize_enabled(), size.getPrice_platform(), size.getPrice_drive(), size.getRef_synchro(), size.getID());
	}

	/* DAYS A PRODUCT IS SOLD */
	public List<ProductDayOn> getProductDaysOn(int idProduct) throws BasicException {
		// Returns the product's days in DAY_OF_WEEK order.
		return new PreparedSentence(s, requestProductDaysOn + "WHERE ID_PRODUCT = ? ORDER BY DAY_OF_WEEK", SerializerWriteInteger.INSTANCE, ProductDayOn.getSerializerRead()).list(idProduct);
	}

	public void addProductDaysOn(ProductInfoExt product) throws BasicException {
		// A null list inserts nothing, and the rows already stored are kept.
		if (product.getDaysOn() != null) {
			for (ProductDayOn day : product.getDaysOn()) {
				execUpdate("INSERT INTO PRODUCT_DAYS_ON (DAY_OF_WEEK, ID_PRODUCT) VALUES (?, ?)", day.getDay_of_week(), product.getID());
			}
		}
	}

	public void persistProductDaysOn(ProductInfoExt product) throws BasicException {
		// Deletes, then inserts, so the stored days become exactly the product's list, or none
		// when that list is null or empty.
		execUpdate("DELETE FROM PRODUCT_DAYS_ON WHERE ID_PRODUCT = ?", product.getID());
		addProductDaysOn(product);
	}

	/* ADDITIONAL SALES AND SUB-PRODUCTS; products with id -1 are unknown here and left out */
	public void persistAdditionalSales(ProductInfoExt product) throws BasicException {
		// Deletes, then inserts the product's additional sales, skipping any entry with id -1.
		execUpdate("DELETE FROM ADDITIONAL_SALES WHERE ID_PRODUCT_PARENT = ?", product.getID());
		for (ProductInfoExt additional_sale : product.getAdditional_sales()) {
			if (additional_sale.getID() != -1) {
				execUpdate("INSERT INTO ADDITIONAL_SALES (ID_PRODUCT, ID_PRODUCT_PARENT) VALUES (?, ?)", additional_sale.getID(), product.getID());
			}
		}
	}

	public void persistSubProducts(ProductInfoExt product) throws BasicException {
		// Same for sub-products, each stored with its NUMBER_EXEMPLARY.
		execUpdate("DELETE FROM SUB_PRODUCTS WHERE ID_PRODUCT_PARENT = ?", product.getID());
		for (ProductInfoExt sub_product : product.getSub_products()) {
			if (sub_product.getID() != -1) {
				execUpdate("INSERT INTO SUB_PRODUCTS (ID_PRODUCT, ID_PRODUCT_PARENT, NUMBER_EXEMPLARY) VALUES (?, ?, ?)", sub_product.getID(), product.getID(), sub_product.getNumber_exemplary());
			}
		}
	}

	/* KITCHEN SCREENS OF THE PRODUCTS */
	public void addScreenProduct(ScreenProduct screen) throws BasicException {
		// Links one product to one kitchen screen and stores the screen's name with the link.
		execUpdate("INSERT INTO SCREENS_PRODUCT (ID_PRODUCT, ID_SCREEN, NAME_SCREEN) VALUES (?, ?, ?)", screen.getId_product(), screen.getId_screen(), screen.getName_screen());
	}

	public void deleteScreenProduct(int idProduct, int idScreen) throws BasicException {
		// Removes the link between one product and one screen.
		execUpdate("DELETE FROM SCREENS_PRODUCT WHERE ID_PRODUCT = ? AND ID_SCREEN = ?", idProduct, idScreen);
	}

	public int countScreenProduct(Integer idScreen) throws BasicException {
		Object[] count = (Object[]) new StaticSentence(s, "SELECT COUNT(*) FROM SCREENS_PRODUCT WHERE ID_SCREEN = ?", SerializerWriteInteger.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(idScreen);
		// A null result from find means no row, which counts as 0.
		return count == null ? 0 : (int) count[0];
	}

	public void updateIdScreen(Integer newIdScreen, Integer oldIdScreen) throws BasicException {
		// Moves every product link from the old screen id to the new one.
		execUpdate("UPDATE SCREENS_PRODUCT SET ID_SCREEN = ? WHERE ID_SCREEN = ?", newIdScreen, oldIdScreen);
	}

	public void deleteProductScreen() throws BasicException {
		// Deletes every product-screen link. The statement has no parameter.
		new StaticSentence(s, "DELETE FROM SCREENS_PRODUCT", null).exec();
	}

	/** The table by its number. */
	public TableInfo getTableByName(int number) throws BasicException {
		return getTableByNum(number);
	}

	/* ORDERS PUSHED TO THE STATISTICS (keen.io) */
	/** value is the detach flag; verified marks the order as checked against the statistics. */
	public void unsetTicketSynchronized(String ticket_id, boolean value, boolean verified) throws BasicException {
		// This three-argument form writes the detach flag and VERIFIED_SYNC_KEENIO together.
		execUpdate("UPDATE TICKETS SET detach_sync_keenio = ?, VERIFIED_SYNC_KEENIO = ? WHERE ID = ?", value, verified, ticket_id);
	}

	/** Cancelled orders already pushed and not checked yet. */
	public List<TicketInfo> loadOrderSynchronizedToVerify() throws BasicException {
		// The status is bound as a parameter, and rows come newest first.
		return new PreparedSentence(s, requestTicket + "WHERE T.STATUS = ? AND T.is_sync_keenio = 1 AND T.VERIFIED_SYNC_KEENIO = 0 ORDER BY R.DATENEW desc", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list("cancel");
	}

	/** Orders pushed whose source is not pushed yet, newest first. */
	public List<TicketInfo> loadOrderToSynchSource(final int rows) throws BasicException {
		// Both the excluded status and the row limit are bound as parameters.
		return new PreparedSentence(s, requestTicket + "WHERE T.is_sync_keenio = 1 AND T.SOURCE_SYNC_KEENIO = 0 AND T.STATUS <> ? ORDER BY R.DATENEW desc fetch first ? rows only", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, "cancel");
					setInt(2, rows);
				}
			}
		);
	}

	public void setSourceOrderSynchronized(String ticket_id) throws BasicException {
		// Sets SOURCE_SYNC_KEENIO to true, which takes the ticket out of loadOrderToSynchSource.
		execUpdate("UPDATE TICKETS SET SOURCE_SYNC_KEENIO = ? WHERE ID = ?", true, ticket_id);
	}

	/* ORDERS AND CLOSURES PUSHED TO THE BACK OFFICE (postgre): IS_SYNC_POSTGRE and SENDORDER_PROGRESS (Started, preSending, Pending, Finished) */
	public List<String> loadPostgreOrderIdsNotSynchronized(final int rows) throws BasicException {
		List<String> ids = new ArrayList<>();
		// A ticket is listed while IS_SYNC_POSTGRE is 0 and SENDORDER_PROGRESS is null or Started.
		// The other states wait for updateProgress to reset them.
		List records = new PreparedSentence(s, "SELECT T.ID FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.IS_SYNC_POSTGRE = 0 AND (T.SENDORDER_PROGRESS IS NULL OR T.SENDORDER_PROGRESS = ?) ORDER BY T.TICKETID desc fetch first ? rows only", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING})).list(
			new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, "Started");
					setInt(2, rows);
				}
			}
		);
		for (Object record : records) {
			// Each record is an Object[] holding the ticket ID at index 0.
			ids.add((String) ((Object[]) record)[0]);
		}
		return ids;
	}

	public TicketInfo fetchPostgreTicketNotSynchronized(String ticketID, boolean has_detail) throws BasicException {
		// Only the IS_SYNC_POSTGRE flag is tested, and paid and status are not checked again here.
		TicketInfo ticket = (TicketInfo) new PreparedSentence(s, requestTicket + "WHERE T.ID = ? AND T.IS_SYNC_POSTGRE = 0", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).find(ticketID);
		if (has_detail && ticket != null) {
			fillTicketInfo(ticket);
		}
		return ticket;
	}

	/** Cancelled orders the back office still holds as sold. */
	public List<TicketInfo> CancledloadOrder() throws BasicException {
		// Each such ticket is filled with its lines and payments, at two or three queries each.
		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE T.STATUS = ? AND T.IS_SYNC_POSTGRE = 1", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list("cancel");
		for (TicketInfo ticket : tickets) {
			fillTicketInfo(ticket);
		}
		return tickets;
	}

	/** The cancellation is pushed: the back office no longer holds the order. */
	public void updateCancledPostgre(String ticket_id) throws BasicException {
		// Clears IS_SYNC_POSTGRE on the cancelled ticket, so CancledloadOrder no longer lists it.
		execUpdate("UPDATE TICKETS SET IS_SYNC_POSTGRE = ? WHERE ID = ?", false, ticket_id);
	}

	public void updateOrderProgress(String ticket_id, String progress) {
		// called from the statistics sync's error path too: a failure is logged, not thrown
		try {
			// The progress is stored as given, and loadPostgreOrderIdsNotSynchronized picks up
			// only null or Started.
			execUpdate("UPDATE TICKETS SET SENDORDER_PROGRESS = ? WHERE ID = ?", progress, ticket_id);
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void updateOrderProgress(List ticket_ids, String progress) {
		// Each element is cast to String. A failure on one ticket is logged, and the loop goes on
		// with the next.
		for (Object ticket_id : ticket_ids) {
			updateOrderProgress((String) ticket_id, progress);
		}
	}

	public void updateOrderSynchro(String ticket_id, boolean synchronised) throws BasicException {
		// Sets IS_SYNC_POSTGRE to the given value.
		execUpdate("UPDATE TICKETS SET IS_SYNC_POSTGRE = ? WHERE ID = ?", synchronised, ticket_id);
	}

	/** At start-up, orders left on the way (preSending, Pending) are offered again. */
	public void updateProgress() throws BasicException {
		// For example, preSending and Pending rows with IS_SYNC_POSTGRE at 0 become Started. Rows
		// that are null, Started or Finished, and rows already synchronized, are left as they are.
		execUpdate("UPDATE TICKETS SET SENDORDER_PROGRESS = ? WHERE IS_SYNC_POSTGRE = 0 AND SENDORDER_PROGRESS IS NOT NULL AND SENDORDER_PROGRESS <> ? AND SENDORDER_PROGRESS <> ?", "Started", "Started", "Finished");
	}

	/** The closures of this period type ("j" or "m") not pushed yet, oldest first. */
	public List<GrandTotalPeriode> loadGrandTotalPeriod(String typePeriode) throws BasicException {
		// requestGTPFull wraps the TVA columns with a default of 0.0, and rows come oldest first.
		return new PreparedSentence(s, requestGTPFull + "WHERE type_PERIODE = ? AND ISSYNCHRONIZED = 0 ORDER BY timestampGDH", SerializerWriteString.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(typePeriode);
	}

	public void updateIsSynchronisedCloture(String id) throws BasicException {
		// Marks one closure as synchronized, which takes it out of loadGrandTotalPeriod.
		execUpdate("UPDATE GRAND_TOTAL_PERIODE SET ISSYNCHRONIZED = ? WHERE id = ?", true, id);
	}
}
