/*
 * Reads sales statistics for reports from the point-of-sale database: order counts, turnover,
 * margins, product, category, option and staff rankings, tax breakdowns and payment summaries over
 * a date range. Each method builds an SQL string, binds its placeholders in an anonymous
 * DataParams whose writeValues fills them in order, and runs it through StaticSentence or
 * PreparedSentence. It then uses find for a single aggregate row or list for many rows, decoded by
 * a SerializerReadBasic typed with a Datas array or by a model's own serializer. The Session set
 * by init is the only state every query shares. Most queries keep only paid tickets of the till
 * whose token equals AppLocal.token, exclude the 'cancel' and 'Refund' statuses, and filter on
 * RECEIPTS.DATENEW or, when useTimePaid is chosen, on a GRAND_TOTAL or LINES timestamp.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.format.Formats;
import com.telvozo.models.ProfitMargin;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.models.RankUser;
import com.telvozo.models.TopCategory;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.ResumeTotalTax;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataLogicStats extends BeanFactoryDataSingle {

	/**
	 * Session that every query in this class is built on; it is only assigned in init, so init
	 * must run before any query method.
	 */
	protected Session s;
	protected PreparedStatement pstmt;
	FilerUtils m_FilerUtils = FilerUtils.getInstance();
	/**
	 * Invoice columns joined to the total of the ticket each invoice points at; the string has no
	 * WHERE clause or placeholders of its own.
	 */
	String requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, "
			+ "F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total"
			+ " FROM FACTURE F " + "JOIN TICKETS T ON F.ticket = T.ID ";

	public DataLogicStats() throws SQLException {

		String db_url = AppLocal.db_url;
	}




	/**
	 * Stores the session given by the bean factory; no query can run until this has been called.
	 */
	@Override
	public void init(Session s) {

		this.s = s;

	}

	/**
	 * Counts paid tickets of this till whose receipt date lies in the inclusive range [dateStart,
	 * dateEnd], leaving out 'cancel' and 'Refund' tickets.
	 */
	public Integer getCountOrderByDate(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT COUNT(T.ID) " + "FROM RECEIPTS R "
						+ "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		// find yields null when no row comes back; COUNT otherwise returns one row, so 0 is
		// reported for both an empty range and a missing row.
		if (recsales != null) {
			return new Integer(((Integer) recsales[0]).intValue());
		} else {
			return 0;
		}

	}

	/**
	 * Sums T.total over the same paid, non-cancelled, non-refunded tickets of this till as
	 * getCountOrderByDate, with both range ends inclusive.
	 */
	public BigDecimal getTurnoverByDate(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(T.total) " + "FROM RECEIPTS R "
						+ "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		// SUM returns a row holding NULL when no ticket matches, so both a missing row and a NULL
		// sum fall back to zero.
		if (recsales != null && recsales[0] != null) {
			return new BigDecimal(((Double) recsales[0]).doubleValue());
		} else {
			return new BigDecimal(0);
		}
	}

	/**
	 * CA_ITEM is the sum of units times sale price of each line and PRICE_BUYED the sum of units
	 * times the product's buy price; the inner JOIN drops lines whose product is not in PRODUCTS.
	 * The three values go to ProfitMargin in the order total turnover, line revenue, purchase
	 * cost.
	 */
	public ProfitMargin geProfitMarginByDate(final Date dateStart, final Date dateEnd) throws BasicException {
		// The line sums are first grouped per ticket, so T.TOTAL is added once per ticket.
		Object[] recsales = (Object[]) new StaticSentence(s, "SELECT " + "SUM(T.TOTAL) AS CA_TOTAL, "
				+ "SUM(TL.CA_ITEM) AS CA_ITEM, " + "SUM(TL.PRICE_BUYED) as PRICE_BUYED "
				+ "FROM (SELECT TL.TICKET, SUM(TL.UNITS * TL.PRICE) AS CA_ITEM, SUM(TL.UNITS * P.PRICEBUY) AS PRICE_BUYED "
				+ "FROM PRODUCTS P " + "JOIN TICKETLINES TL ON P.ID = TL.PRODUCT GROUP BY TL.TICKET) TL "
				+ "LEFT JOIN TICKETS T ON T.ID = TL.TICKET "
				+ "LEFT JOIN RECEIPTS R ON R.ID  = T.ID "
				+ "LEFT JOIN caisse C ON T.caisse = C.ID " + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
				SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		if (recsales != null && recsales[0] != null && recsales[1] != null && recsales[2] != null) {
			// SUM yields NULL when nothing matches; such a row, like a missing row, falls back to
			// the empty ProfitMargin.
			return new ProfitMargin(((Double) recsales[0]).doubleValue(), ((Double) recsales[1]).doubleValue(),
					((Double) recsales[2]).doubleValue());
		} else {
			return new ProfitMargin();
		}
	}

	/**
	 * Sums the payment amounts of one payment type over paid tickets of this till in the inclusive
	 * receipt-date range; paymentType must not be null because equals is called on it.
	 */
	public BigDecimal getTurnoverByDatePaymentType(final Date dateStart, final Date dateEnd, final String paymentType)
			throws BasicException {
		String q = "SELECT SUM(P.TOTAL) FROM PAYMENTS P LEFT JOIN RECEIPTS R ON R.ID  = P.RECEIPT LEFT JOIN TICKETS T ON R.ID  = T.ID LEFT JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ";

		// The type "cash" also matches payments stored as 'Espece', so both spellings add to one
		// total; every other type matches exactly on the fourth placeholder.
		if (paymentType.equals("cash")) {
			q += " AND (P.PAYMENT = ? OR P.PAYMENT = 'Espece') ";
		} else {
			q += " AND P.PAYMENT = ? ";
		}

		Object[] recsales = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
						setString(4, paymentType);
					}
				});

		if (recsales != null && recsales[0] != null) {
			return new BigDecimal(((Double) recsales[0]).doubleValue());
		} else {
			return new BigDecimal(0);
		}
	}

	/**
	 * Returns at most five product names with their summed units, chosen by the DESC order and
	 * FETCH FIRST 5 rows.
	 */
	public Map<String, Double> getTopFiveItem(final Date dateStart, final Date dateEnd) throws BasicException {
		String q = "SELECT P.NAME,SUM(TL.UNITS) AS QUANTITY FROM PRODUCTS P LEFT JOIN TICKETLINES TL "
				+ "ON P.ID = TL.PRODUCT LEFT JOIN TICKETS T ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID LEFT JOIN caisse C ON T.caisse = C.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.DOUBLE })).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		// The HashMap does not keep the query's descending order, so callers must sort by value
		// themselves; names are unique keys because the query groups by P.NAME.
		Map<String, Double> m_values = new HashMap();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			m_values.put((String) next[0], (Double) next[1]);
		}

		return m_values;
	}

	/**
	 * Ranks products by units sold, with the summed HT plus tax amount formatted as currency and,
	 * for each ticket type, the share of that product's lines. A null or empty categoryName means
	 * no category filter.
	 */
	public List<RankProduct> getRankItems(final Date dateStart, final Date dateEnd, final String categoryName)
			throws BasicException {
		String qCondition = "";
		// The filter uses LIKE, so a categoryName holding SQL wildcards matches several
		// categories.
		if (categoryName != null && !categoryName.equals("")) {
			qCondition = " AND CT.NAME LIKE ? ";
		}
		String q = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(TL.UNITS) AS QUANTITY, SUM (TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT, "
				+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
				+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
				+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
				+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
				+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
				+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS "
				+ "FROM PRODUCTS P LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT LEFT JOIN TICKETS T ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? " + qCondition
				+ "GROUP BY P.NAME, CT.NAME ORDER BY QUANTITY DESC";

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT,
						Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
								// The fourth placeholder exists only when the LIKE condition was
								// appended, so this test must stay identical to the one that
								// builds qCondition.
								if (categoryName != null && !categoryName.equals("")) {
									setString(4, categoryName);
								}
							}
						});
		List<RankProduct> rows = new ArrayList();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			// Column 9 is COUNT(T.TYPE), the number of joined lines with a non-null type; columns
			// 4 to 8 count lines per type. Example: a product on 10 lines, 4 of them 'Sur Place',
			// gives next[4] = 4 and countOrders = 10, both passed to getPercent with the total
			// first.
			Integer countOrders = (Integer) next[9];
			rows.add(new RankProduct((String) next[0], (String) next[1], ((Double) next[2]).intValue(),
					Formats.CURRENCY.formatValue((Double) next[3]),
					NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue()));

		}
		return rows;
	}

	/**
	 * Lists one row per PRODUCT_DIVERS entry of paid tickets of this till in the inclusive
	 * receipt-date range, with the line price already multiplied by its units; nothing is grouped
	 * or summed.
	 */
	public final List<RankProductDiver> getRankItemDivers(final Date dateStart, final Date dateEnd)
			throws BasicException {

		List<RankProductDiver> items = (List<RankProductDiver>) new StaticSentence(s,
				"SELECT P.PRODUCT, P.UNITS, (P.PRICE * P.UNITS) as PRICE " + "FROM PRODUCT_DIVERS P "
						+ "LEFT JOIN TICKETS T ON T.ID = P.TICKET " + "LEFT JOIN RECEIPTS R ON R.ID  = T.ID "
						+ "LEFT JOIN caisse C ON T.caisse = C.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
				SerializerWriteParams.INSTANCE, RankProductDiver.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return items;
	}

	/**
	 * Variant of getRankItems that reads the LINES table and filters on L.TIMESTAMPGDH instead of
	 * the receipt date, with both ends inclusive; idCategory 0 means every category.
	 */
	public List<RankProduct> getRankItems(final Date dateStart, final Date dateEnd, int idCategory)
			throws BasicException {
		String qCondition = "";
		// The category id is written into the SQL text as a number rather than bound, so only the
		// three shared placeholders exist.
		if (idCategory != 0) {
			qCondition = " AND CT.ID =" + idCategory + " ";
		}

		// L.CODE_PRODUCT is cast to Integer so it can be compared with the numeric product id;
		// quantity and amount come from QUANTITE and TOTAL_TTC of each line.
		String q2 = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(L.QUANTITE) AS QUANTITY, SUM (L.TOTAL_TTC) AS AMOUNT, "
				+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
				+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
				+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
				+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
				+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
				+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS " + "FROM PRODUCTS P "
				+ "LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer) LEFT JOIN TICKETS T ON T.ID = L.TICKET LEFT JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH <= ? "
				+ qCondition + "GROUP BY P.NAME, CT.NAME ORDER BY QUANTITY DESC";

		List<Object[]> recQuery = new StaticSentence(s, q2, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT,
						Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
							}
						});
		List<RankProduct> rows = new ArrayList();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			Integer countOrders = (Integer) next[9];
			rows.add(new RankProduct((String) next[0], (String) next[1], ((Double) next[2]).intValue(),
					Formats.CURRENCY.formatValue((Double) next[3]),
					NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue()));

		}
		return rows;
	}

	/**
	 * Returns the five categories with the most units sold, each with its summed HT plus tax
	 * amount, for paid tickets of this till in the inclusive receipt-date range.
	 */
	public List<TopCategory> getTopFiveCategorie(final Date dateStart, final Date dateEnd) throws BasicException {

		String q = "SELECT CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT "
				+ "FROM CATEGORIES CT " + "LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID "
				+ "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " + "LEFT JOIN TICKETS T ON T.ID = TL.TICKET "
				+ "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " + "LEFT JOIN caisse C ON T.caisse = C.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
				+ "GROUP BY CT.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.DOUBLE, Datas.DOUBLE })).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});
		// An ArrayList keeps the query's descending order, unlike the map built in getTopFiveItem.
		List<TopCategory> m_values = new ArrayList<TopCategory>();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			// The summed units arrive as a Double and intValue truncates any fraction, so 2.5
			// units become 2.
			Double qte = (Double) next[1];

			m_values.add(new TopCategory((String) next[0], qte.intValue(), ((Double) next[2]).doubleValue()));
		}

		return m_values;
	}

	/**
	 * Ranks categories by units sold with the currency-formatted amount and the per-type share of
	 * lines. Column 0 is the category id, which getRankItems(Date, Date, int) accepts as a filter.
	 */
	public List<RankCategory> getRankCategories(final Date dateStart, final Date dateEnd, boolean useTimePaid)
			throws BasicException {

		String q = "";
		// With useTimePaid the data comes from LINES and L.TIMESTAMPGDH with an exclusive end;
		// otherwise from TICKETLINES and RECEIPTS.DATENEW with an inclusive end, so the same dates
		// can give different results.
		if (useTimePaid) {
			q = "SELECT CT.ID, CT.NAME, SUM(L.QUANTITE) AS QUANTITY, SUM(L.TOTAL_TTC) AS AMOUNT, "
					+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
					+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
					+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
					+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
					+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
					+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS "
					+ "FROM PRODUCTS P LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID "
					+ "LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer) LEFT JOIN TICKETS T ON   L.TICKET= T.ID LEFT JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH < ? "
					+ "GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
		} else {
			q = "SELECT CT.ID, CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT, "
					+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
					+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
					+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
					+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
					+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
					+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS " + "FROM CATEGORIES CT "
					+ "LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID "
					+ "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " + "LEFT JOIN TICKETS T ON T.ID = TL.TICKET "
					+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID " + "LEFT JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
					+ "GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
		}

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT,
						Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
							}
						});
		List<RankCategory> m_values = new ArrayList<RankCategory>();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			Double qte = (Double) next[2];
			// Column 9 is the line count used as the denominator for the five type counts in
			// columns 4 to 8.
			Integer countOrders = (Integer) next[9];

			m_values.add(new RankCategory(((Integer) next[0]).intValue(), (String) next[1], qte.intValue(),
					Formats.CURRENCY.formatValue((Double) next[3]),
					NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue()));
		}

		return m_values;
	}

	/**
	 * Defaults to the LINES timestamp branch.
	 */
	public List<RankCategory> getRankCategories(final Date dateStart, final Date dateEnd) throws BasicException {
		return getRankCategories(dateStart, dateEnd, true);
	}

	/**
	 * Groups paid, non-cancelled tickets of this till by hour of day and returns order count and
	 * turnover per hour; the end of the range is exclusive in both branches.
	 */
	public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd, boolean useTimePaid)
			throws BasicException {

		String query = "";
		if (useTimePaid) {
			// The CASE is always 1 here because the WHERE clause already drops 'cancel' and
			// 'Refund', so orders equals the number of joined rows. min(timestamp) gives each hour
			// its earliest moment, used only to order the rows chronologically.
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, HOUR(G.TIMESTAMPGDH ) , min(G.TIMESTAMPGDH ) as jour "
					+ "FROM TICKETS T "
					+ "JOIN caisse C ON T.caisse = C.ID "
					+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
					+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
					+ "WHERE C.token = ? "
					+ "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 "
					+ "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
					+ "GROUP BY HOUR(G.TIMESTAMPGDH ) order by jour ";
		} else {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, HOUR(R.DATENEW) , min(R.DATENEW) as jour "
					+ "FROM TICKETS T "
					+ "JOIN caisse C ON T.caisse = C.ID "
					+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
					+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
					+ "WHERE C.token = ? "
					+ "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 "
					+ "AND R.DATENEW >= ? AND R.DATENEW < ?  "
					+ "GROUP BY HOUR(R.DATENEW) order by jour ";
		}

		// The column order (orders, turnover, hour, first timestamp) must match what HourInfo's
		// serializer reads.
		List<HourInfo> infos = (List<HourInfo>) new PreparedSentence(s, query, SerializerWriteParams.INSTANCE,
				HourInfo.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);

					}
				});

		return infos;

	}

	/**
	 * Defaults to grouping by the GRAND_TOTAL timestamp.
	 */
	public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd) throws BasicException {
		return loadSatisticByHour(dateStart, dateEnd, true);
	}

	/**
	 * Returns order count and turnover per calendar date; both range ends are inclusive. There is
	 * no ORDER BY, so the dates come in the order the database returns them.
	 */
	public final List<DayDateInfo> loadSatisticByWeek(final Date dateStart, final Date dateEnd, boolean useTimePaid)
			throws BasicException {

		String query = "";
		// Tickets are reached through GRAND_TOTAL in both branches, so only tickets with a
		// GRAND_TOTAL row are counted even when grouping by receipt date.
		if (useTimePaid) {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, DATE(G.TIMESTAMPGDH) "
					+ "FROM GRAND_TOTAL G " + "JOIN TICKETS T ON G.TICKET = T.ID "
					+ "JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
					+ "GROUP BY DATE(G.TIMESTAMPGDH)";
		} else {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, DATE(R.DATENEW) "
					+ "FROM GRAND_TOTAL G " + "JOIN TICKETS T ON G.TICKET = T.ID "
					+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID " + "JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
					+ "GROUP BY DATE(R.DATENEW)";

		}
		List<DayDateInfo> infos = (List<DayDateInfo>) new PreparedSentence(s, query, SerializerWriteParams.INSTANCE,
				DayDateInfo.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});
		return infos;
	}

	/**
	 * Defaults to grouping by the GRAND_TOTAL timestamp.
	 */
	public final List<DayDateInfo> loadSatisticByWeek(final Date dateStart, final Date dateEnd) throws BasicException {
		return loadSatisticByWeek(dateStart, dateEnd, true);
	}

	/**
	 * Groups by day of month, so a range over several months merges equal day numbers: sales on
	 * the 3rd of two different months land in the same row 3. Rows are ordered by day number.
	 */
	public final List<IntegerDateInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd, boolean useTimePaid)
			throws BasicException {

		String query = "";
		if (useTimePaid) {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, DAY(G.TIMESTAMPGDH) "
					+ "FROM GRAND_TOTAL G " + "JOIN TICKETS T ON G.TICKET = T.ID "
					+ "JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
					+ "GROUP BY DAY(G.TIMESTAMPGDH) " + " order by DAY(G.TIMESTAMPGDH)";
		} else {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, DAY(R.DATENEW) "
					+ "FROM GRAND_TOTAL G " + "JOIN TICKETS T ON G.TICKET = T.ID "
					+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID " + "JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
					+ "GROUP BY DAY(R.DATENEW) " + " order by DAY(R.DATENEW)";
		}
		List<IntegerDateInfo> infos = (List<IntegerDateInfo>) new PreparedSentence(s, query,
				SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return infos;

	}

	/**
	 * Defaults to grouping by the GRAND_TOTAL timestamp.
	 */
	public final List<IntegerDateInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd)
			throws BasicException {
		return loadSatisticByMonth(dateStart, dateEnd, true);
	}

	/**
	 * Groups by month number, so a range that crosses a year end merges the same month of both
	 * years into one row; no ORDER BY is given.
	 */
	public final List<IntegerDateInfo> loadSatisticByYear(final Date dateStart, final Date dateEnd, boolean useTimePaid)
			throws BasicException {

		String query = "";
		if (useTimePaid) {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, MONTH(G.TIMESTAMPGDH) "
					+ "FROM GRAND_TOTAL G " + "JOIN TICKETS T ON G.ticket = T.ID "
					+ "JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
					+ "GROUP BY MONTH(G.TIMESTAMPGDH)";
		} else {
			query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, MONTH(R.DATENEW) "
					+ "FROM GRAND_TOTAL G " + "JOIN TICKETS T ON G.ticket = T.ID "
					+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID " + "JOIN caisse C ON T.caisse = C.ID "
					+ "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
					+ "GROUP BY MONTH(R.DATENEW)";
		}
		List<IntegerDateInfo> infos = (List<IntegerDateInfo>) new PreparedSentence(s, query,
				SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return infos;

	}

	/**
	 * Defaults to grouping by the GRAND_TOTAL timestamp.
	 */
	public final List<IntegerDateInfo> loadSatisticByYear(final Date dateStart, final Date dateEnd)
			throws BasicException {
		return loadSatisticByYear(dateStart, dateEnd, true);
	}

	/**
	 * Returns, per ticket type, the turnover and number of kept tickets, plus each type's share of
	 * all turnover and of all tickets and the overall ticket count.
	 */
	public final List<RankTypeOrder> loadSatisticOrderByType(final Date dateStart, final Date dateEnd, boolean useTimePaid)
			throws BasicException {
		
		String q = "";
		if (useTimePaid) {
			q = "SELECT t.type, COUNT(t.ID) as COUNTER, SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS COUNTER_PAID, SUM(t.TOTAL) as CA "
					+ "FROM TICKETS as t "
					+ "LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET "
					+ "LEFT JOIN caisse as f on t.caisse = f.ID "
					+ "WHERE f.token = ? AND t.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
					+ "GROUP BY t.type";
		} else {
			q = "SELECT t.type, COUNT(t.ID) as COUNTER, SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS COUNTER_PAID, SUM(t.TOTAL) as CA "
					+ "FROM TICKETS as t "
					+ "LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET "
					+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
					+ "LEFT JOIN caisse as f on t.caisse = f.ID "
					+ "WHERE f.token = ? AND t.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
					+ "GROUP BY t.type";
		}

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(
				new Datas[] { Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE })).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});
		// Two passes are needed: the totals over all types must be known before any percentage can
		// be set.
		List<RankTypeOrder> types = new ArrayList<RankTypeOrder>();
		double caTotal = 0, countOrders = 0;
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			Double count = (Double) next[2];
			Double ca = (Double) next[3];
			// Column 3 is the turnover and column 2 the CASE-based count; column 1 is read but not
			// used here.
			caTotal += ca;
			countOrders += count;
			types.add(new RankTypeOrder((String) next[0], ca.doubleValue(), count.doubleValue()));
		}

		// Example: types with turnover 300 and 100 and counts 3 and 1 give caTotal 400 and
		// countOrders 4; the first type gets getPercent(400, 300), getPercent(4, 3) and total 4.
		for (Iterator<RankTypeOrder> iterator = types.iterator(); iterator.hasNext();) {

			RankTypeOrder next = iterator.next();

			next.setCa_percent(NumericUtils.getPercent(Double.valueOf(caTotal), Double.valueOf(next.getCa())));
			// The counts are summed as doubles and cast to int before getPercent, which drops any
			// fraction.
			next.setCount_percent(NumericUtils.getPercent(Integer.valueOf((int) countOrders),
					Integer.valueOf((int) next.getCount())));
			next.setTotal((int) countOrders);
		}

		return types;
	}

	/**
	 * Defaults to filtering on the GRAND_TOTAL timestamp.
	 */
	public final List<RankTypeOrder> loadSatisticOrderByType(final Date dateStart, final Date dateEnd) throws BasicException {
		return loadSatisticOrderByType(dateStart, dateEnd, true);
	}
	
	/**
	 * Ranks option groups from SUPPLEMENT by the number of options sold, amount being option count
	 * times option price, with per-type shares of the matching option rows; rows without paid
	 * tickets of this till in range fall out through the WHERE clause.
	 */
	public List<RankCategory> getRankCategoriesOption(final Date dateStart, final Date dateEnd) throws BasicException {

		String q = "SELECT S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT, "
				+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
				+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
				+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
				+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
				+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
				+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS " + "FROM SUPPLEMENT S "
				+ "LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID "
				+ "LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID "
				+ "LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID " + "LEFT JOIN TICKETS T ON T.ID = TL.TICKET "
				+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID " + "LEFT JOIN caisse C ON T.caisse = C.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
				+ "GROUP BY S.NAME ORDER BY QUANTITY DESC";

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT,
						Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
							}
						});
		List<RankCategory> m_values = new ArrayList();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			Double qte = (Double) next[1];
			// This query has one column fewer than the product rankings, so the line count sits in
			// column 8 and the type counts in columns 3 to 7; RankCategory is built without an id.
			Integer countOrders = (Integer) next[8];

			m_values.add(new RankCategory((String) next[0], qte.intValue(),
					Formats.CURRENCY.formatValue((Double) next[2]),
					NumericUtils.getPercent(countOrders, (Integer) next[3]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue()));
		}

		return m_values;
	}

	/**
	 * Ranks individual options by number sold within their supplement group; a non-empty
	 * categoryName is matched with LIKE against the supplement name, not a product category.
	 */
	public List<RankProduct> getRankOptions(final Date dateStart, final Date dateEnd, final String categoryName)
			throws BasicException {
		String qCondition = "";
		if (categoryName != null && !categoryName.equals("")) {
			qCondition = " AND S.NAME LIKE ? ";
		}
		String q = "SELECT " + "OT.NAMEOPTION, " + "S.NAME, "
				+ "SUM(OT.NUMBEROPTION) AS QUANTITY, "
				+ "SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT, "
				+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
				+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
				+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
				+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
				+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
				+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS " + "FROM SUPPLEMENT S "
				+ "LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID "
				+ "LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID "
				+ "LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID " + "LEFT JOIN TICKETS T ON T.ID = TL.TICKET "
				+ "LEFT JOIN RECEIPTS R ON R.ID = T.ID " + "LEFT JOIN caisse C ON T.caisse = C.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
				+ qCondition + "GROUP BY OT.NAMEOPTION, S.NAME ORDER BY QUANTITY DESC";

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT,
						Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
								if (categoryName != null && !categoryName.equals("")) {
									setString(4, categoryName);
								}
							}
						});
		List<RankProduct> rows = new ArrayList();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			Integer countOrders = (Integer) next[9];
			rows.add(new RankProduct((String) next[0], (String) next[1], ((Double) next[2]).intValue(),
					Formats.CURRENCY.formatValue((Double) next[3]),
					NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue()));

		}
		return rows;
	}

	/**
	 * Ranks staff by summed ticket totals, highest first, with each member's per-type share of
	 * tickets; the amount is turned into text by NumericUtils.formatToString.
	 */
	public List<RankUser> getRankUsers(final Date dateStart, final Date dateEnd) throws BasicException {
		String q = "SELECT " + "P.NAME, " + "SUM(T.TOTAL) AS AMOUNT, "
				+ "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, "
				+ "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, "
				+ "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, "
				+ "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, "
				+ "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, "
				+ "COUNT(T.TYPE) as COUNT_ALL_ORDERS "
				+ "FROM PEOPLE P LEFT JOIN TICKETS T ON T.PERSON = P.ID LEFT JOIN RECEIPTS R ON R.ID = T.ID LEFT JOIN caisse C ON T.caisse = C.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
				+ "GROUP BY P.NAME ORDER BY AMOUNT DESC";

		List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT,
						Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
							}
						});
		List<RankUser> m_values = new ArrayList();
		for (Iterator iterator = recQuery.iterator(); iterator.hasNext();) {
			Object[] next = (Object[]) iterator.next();
			Double qte = (Double) next[1];
			// Column 7 is the ticket count used as denominator for the type counts in columns 2 to
			// 6.
			Integer countOrders = (Integer) next[7];

			m_values.add(new RankUser((String) next[0], NumericUtils.formatToString((Double) next[1]),
					NumericUtils.getPercent(countOrders, (Integer) next[2]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[3]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
					NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue()));
		}

		return m_values;
	}

	/**
	 * Sums tax, HT and TTC over all TOTAL_TAX rows with timestampGDH in the inclusive range, for
	 * every till, since no token is bound; find returns the single aggregate row as decoded by
	 * ResumeTotalTax's serializer.
	 */
	public ResumeTotalTax getResumeBetween(final Date dateStart, final Date dateEnd) throws BasicException {
		return (ResumeTotalTax) new PreparedSentence(s,
				"SELECT sum(total_tax) , sum (Total_ht) , sum (Total_ttc) from TOTAL_TAX where timestampGDH >= ? and timestampGDH <= ? ",
				SerializerWriteParams.INSTANCE, ResumeTotalTax.getSerializerRead()).find(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});
	}

	/**
	 * Counts payments of one mode for this till with both range ends exclusive; only 'cancel'
	 * tickets are left out, and neither refunds nor unpaid tickets are filtered.
	 */
	public Integer getCountModePaymentByDate(final Date dateStart, final Date dateEnd, final String mode_payment)
			throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT  COUNT(P.ID) FROM PAYMENTS P "
						+ "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
						+ "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ " WHERE C.token = ? AND T.STATUS <> 'cancel' AND R.DATENEW > ? and R.DATENEW < ? AND P.PAYMENT=?",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
						setString(4, mode_payment);
					}
				});
		// COUNT always yields a row, so the 0 branch only covers find returning null.
		if (recsales != null) {
			return (Integer) recsales[0];
		} else {
			return 0;
		}
	}

	/**
	 * Sums order-level discounts of one discount type over paid, kept tickets of every till, with
	 * T.CREATED strictly inside the range.
	 */
	public final Double getTotalDiscountOrderOfType(final Date dateStart, final Date dateEnd, final String typeDiscount)
			throws BasicException {
		String query;
		// For the type 'pourcentage', in any letter case, the stored discount is a percentage and
		// the amount is rebuilt from the discounted total: discount 20 with total 80 gives 20 * 80
		// / (100 - 20) = 20.
		if (typeDiscount.equalsIgnoreCase("pourcentage")) {
			// A 100 percent discount would divide by zero, so that case instead sums quantity
			// times TTC price of the ticket's LINES rows.
			query = "select sum ( CASE WHEN discount=100 THEN (select sum(l.quantite * l.price_TTC) from lines l where l.TICKET = T.id) ELSE discount*total/(100-discount) END) from tickets T where ";
		} else {
			query = "select sum (discount) from tickets T where ";
		}

		Object[] recsales = (Object[]) new StaticSentence(s,
				query + "   T.paid = 1   AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.CREATED > ?"
						+ " AND T.CREATED < ?" + " AND TYPEDISCOUNT = ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
						setString(3, typeDiscount);
					}
				});

		// Returns null when find gives no row; a row holding a NULL sum, when no ticket matches,
		// is also returned as null.
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}
	}

	/**
	 * Sums the per-line discount amount units * discount * price / 100 over paid, kept tickets of
	 * every till created strictly inside the range; example: 2 units at price 5 with discount 10
	 * add 2 * (10 * 5 / 100) = 1.
	 */
	public final Double getTotalDiscountOnTicketLines(final Date dateStart, final Date dateEnd) throws BasicException {
		String query = "select sum (li.units * (li.discount*li.price/100)) from ticketlines li ,tickets ti where ti.ID=li.TICKET ";
		Object[] recsales = (Object[]) new StaticSentence(s, query
				+ " AND ti.paid = 1 AND ti.STATUS <> 'cancel' AND ti.STATUS <> 'Refund' AND ti.CREATED > ?"
				+ " AND ti.CREATED < ?   ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE }))
				.find(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});

		// Null comes back either when no row is found or when the SUM over no lines is NULL.
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}
	}

	/**
	 * Sums every payment of paid, kept tickets of this till in the inclusive receipt-date range,
	 * with zero when nothing matches.
	 */
	public final BigDecimal getTotalPaymentBetween(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				("SELECT SUM(P.TOTAL) as TOTAL " + "FROM PAYMENTS P " + "LEFT OUTER JOIN RECEIPTS R "
						+ "ON P.RECEIPT = R.ID " + "LEFT OUTER JOIN TICKETS T " + "ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1  AND R.DATENEW >= ? AND R.DATENEW<= ? "),
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);

					}
				});
		if (recsales != null && recsales[0] != null) {
			return new BigDecimal(((Double) recsales[0]).doubleValue());
		} else {
			return new BigDecimal(0);
		}
	}

	/**
	 * Returns one PaymentLine per payment type, with summed amount and number of payments, over
	 * the same tickets and range as getTotalPaymentBetween.
	 */
	public final List<PaymentLine> loadPaymentBetween(final Date dateStart, final Date dateEnd) throws BasicException {
		List<PaymentLine> payments = (List<PaymentLine>) new PreparedSentence(s,
				("SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " + "FROM PAYMENTS P "
						+ "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND R.DATENEW >= ? AND R.DATENEW <= ? "
						+ "GROUP BY P.PAYMENT"), SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead())
								.list(new DataParams() {
									public void writeValues() throws BasicException {
										setString(1, AppLocal.token);
										setTimestamp(2, dateStart);
										setTimestamp(3, dateEnd);
									}
								});

		return payments;
	}

	/**
	 * COUNT(DISTINCT R.ID) counts each receipt once; the result is null only when find returns no
	 * row.
	 */
	public final Integer getNbOrderBetween(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) " + "FROM RECEIPTS R "
				+ "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);

						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		if (recsales == null) {
			return null;
		} else {
			return (Integer) recsales[0];
		}

	}

	/**
	 * Sums totals of paid, closed tickets with status 'cancel' created in the range, BETWEEN
	 * including both ends; no till or token condition is applied.
	 */
	public final Double getCACanceledByCaisseId(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(T.total) " + "FROM RECEIPTS R " + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
						+ "WHERE  T.paid = 1 AND T.STATUS = 'cancel' AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?   ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}
	}

	/**
	 * Sums units of ticket lines with L.nextElement = 0 on paid, closed, kept tickets of every
	 * till created in the inclusive range; the sum is null when no line matches.
	 */
	public Double getNbProduitBetween(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(L.UNITS) " + "FROM RECEIPTS R " + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET  "
						+ "WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0 AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}

	}

	/**
	 * Same as getNbProduitBetween but over PRODUCT_DIVERS units and without the nextElement
	 * condition.
	 */
	public final Double getNbProduitDiversBetween(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(P.UNITS) " + "FROM RECEIPTS R " + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
						+ "WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}

	}

	/**
	 * Breaks down TTC, HT and tax (TTC minus HT) per tax category over LINES of paid, closed, kept
	 * tickets of every till created in the inclusive range. X.RATE <> 0 also drops lines with no
	 * matching tax category, since a NULL rate never satisfies the comparison.
	 */
	public final List<TaxeLine> getTaxeByDateBetween(final Date dateStart, final Date dateEnd) throws BasicException {

		List<TaxeLine> asales = (List<TaxeLine>) new StaticSentence(s,
				"SELECT X.ID, X.NAME, X.RATE,   SUM(L.TOTAL_TTC), SUM(L.TOTAL_HT), "
						+ "SUM(L.TOTAL_TTC-L.TOTAL_HT) " + "FROM RECEIPTS R "
						+ "JOIN TICKETS T ON R.ID = T.ID " + "LEFT OUTER JOIN LINES L ON T.ID = L.TICKET "
						+ "LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID  "
						+ " WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
						+ "AND X.RATE <> 0 " + " AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  "
						+ "GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE,
				TaxeLine.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});

		return asales;
	}

	/**
	 * Tax breakdown for PRODUCT_DIVERS of this till in the inclusive receipt-date range, using the
	 * stored htAmount and taxAmount; only 'cancel' tickets are excluded here, and zero or missing
	 * rates drop out as in getTaxeByDateBetween.
	 */
	public final List<TaxeLine> getTaxeDiversByDateBetween(final Date dateStart, final Date dateEnd)
			throws BasicException {
		List<TaxeLine> asales = (List<TaxeLine>) new StaticSentence(s,
				"SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) "
						+ "FROM RECEIPTS R "
						+ "JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
						+ "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND X.RATE <> 0 AND R.DATENEW >= ? AND R.DATENEW <= ? "
						+ "GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE,
				TaxeLine.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return asales;
	}

	/**
	 * Sums totals of paid 'cancel' tickets of this till in the inclusive receipt-date range; null
	 * when no row or a NULL sum comes back.
	 */
	public final Double getCACanceled(final Date dateOpen, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(T.total) " + "FROM RECEIPTS R " + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateOpen);
						setTimestamp(3, dateEnd);
					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}
	}

	/**
	 * Payment summary per type keyed on the GRAND_TOTAL timestamp with an exclusive end; the first
	 * query keeps all types except 'Avoir' rows with a total of zero or below.
	 */
	public final List<PaymentLine> loadPaymentXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		List<PaymentLine> payments = (List<PaymentLine>) new PreparedSentence(s,
				("SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " + "FROM PAYMENTS P "
						+ "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
						+ "  AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) "
						+ "GROUP BY P.PAYMENT"), SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead())
								.list(new DataParams() {
									public void writeValues() throws BasicException {
										setString(1, AppLocal.token);
										setTimestamp(2, dateStart);
										setTimestamp(3, dateEnd);
									}
								});
		// negative credit-note ("Avoir") payments, listed separately
		List<PaymentLine> paymentsAvoir = (List<PaymentLine>) new PreparedSentence(s,
				("SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " + "FROM PAYMENTS P "
						+ "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
						+ "   AND  P.PAYMENT='Avoir' AND P.TOTAL<0 " + " GROUP BY P.PAYMENT"),
				SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		// Negative 'Avoir' rows follow as a separate line, so 'Avoir' can appear twice: payments
		// of +10 and -4 give one line summing 10 and one summing -4 rather than a net 6. An
		// 'Avoir' of exactly zero matches neither query.
		payments.addAll(paymentsAvoir);

		return payments;
	}

	/**
	 * Lists only negative 'Avoir' payments whose avoir_origin contains 'Ticket Resto', grouped
	 * into at most one line, over this till's paid, kept tickets in the GRAND_TOTAL range with
	 * exclusive end.
	 */
	public final List<PaymentLine> loadPaymentAvoirTRXDay(final Date dateStart, final Date dateEnd) throws BasicException {

		List<PaymentLine> payments = (List<PaymentLine>) new PreparedSentence(s,
				("SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " + "FROM PAYMENTS P "
						+ "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
						+ "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%'" + " GROUP BY P.PAYMENT"),
				SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return payments;
	}

	/**
	 * Sums totals of paid 'cancel' tickets of this till with a GRAND_TOTAL timestamp in
	 * [dateStart, dateEnd); null when no row or a NULL sum comes back.
	 */
	public final Double getCACanceledXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) " + "FROM RECEIPTS R "
				+ "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}
	}

	/**
	 * Sums units of lines with L.nextElement = 0 on paid, kept tickets of this till in the
	 * GRAND_TOTAL range, end exclusive.
	 */
	public final Double getNbProduitXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(L.UNITS) " + "FROM RECEIPTS R "
						+ "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0 "
						+ "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}

	}

	/**
	 * Sums PRODUCT_DIVERS units of paid, kept tickets of this till in the GRAND_TOTAL range, end
	 * exclusive.
	 */
	public final Double getNbProduitDiversXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT SUM(P.UNITS) " + "FROM RECEIPTS R "
						+ "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);

					}
				});
		if (recsales == null) {
			return null;
		} else {
			return (Double) recsales[0];
		}

	}

	/**
	 * Tax breakdown per tax category over LINES, like getTaxeByDateBetween, but for this till, on
	 * the GRAND_TOTAL timestamp with an exclusive end and with zero-rate categories kept.
	 */
	public final List<TaxeLine> getTaxeXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		List<TaxeLine> asales = (List<TaxeLine>) new StaticSentence(s,
				"SELECT X.ID, X.NAME, X.RATE,  SUM(L.TOTAL_TTC), SUM(L.TOTAL_HT), "
						+ "SUM(L.TOTAL_TTC-L.TOTAL_HT) " + "FROM RECEIPTS R "
						+ "JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN LINES L ON T.ID = L.TICKET "
						+ "LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
						+ " AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? " + "GROUP BY X.NAME, X.ID, X.RATE",
				SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return asales;
	}

	/**
	 * Tax breakdown for PRODUCT_DIVERS of this till on the GRAND_TOTAL timestamp with an exclusive
	 * end; unlike getTaxeDiversByDateBetween it excludes 'Refund' tickets and keeps zero rates.
	 */
	public final List<TaxeLine> getTaxeDiversXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		List<TaxeLine> asales = (List<TaxeLine>) new StaticSentence(s,
				"SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) "
						+ "FROM RECEIPTS R "
						+ "JOIN TICKETS T ON R.ID = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
						+ "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
						+ "GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE,
				TaxeLine.getSerializerRead()).list(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return asales;
	}

	/**
	 * Turnover per staff member, grouped by id and name, over paid, kept tickets of this till in
	 * the GRAND_TOTAL range, end exclusive.
	 */
	public final List<UserCaisseInfo> getCAbyUserXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		List<UserCaisseInfo> users = (List<UserCaisseInfo>) new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) "
				+ "FROM RECEIPTS R "
				+ "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
				+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
				+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
				+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
				+ "GROUP BY P.ID, P.NAME", SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead())
						.list(new DataParams() {
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setTimestamp(2, dateStart);
								setTimestamp(3, dateEnd);
							}
						});

		return users;
	}

	/**
	 * DISTINCT R.ID keeps a receipt from being counted twice when its ticket matches several
	 * GRAND_TOTAL rows in range; null only when no row is found.
	 */
	public final Integer getNbOrderXDay(final Date dateStart, final Date dateEnd) throws BasicException {
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT COUNT(DISTINCT R.ID) " + "FROM RECEIPTS R "
						+ "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
						+ "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
						+ "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
						+ "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
						+ "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);

						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		if (recsales == null) {
			return null;
		} else {
			return (Integer) recsales[0];
		}

	}

	/**
	 * Turnover per time slot of the day; the hours of both given dates are
	 * changed for each slot.
	 */
	public Map<String, Double> loadSatisticShiftByDay(final java.util.Date date_start, final java.util.Date date_end) throws BasicException {
		// LinkedHashMap keeps the four slots in the order they are queried.
		Map<String, Double> mValues = new LinkedHashMap<String, Double>();

		String query = "SELECT SUM(T.total) as turnover FROM TICKETS T JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT JOIN RECEIPTS R ON R.ID = T.ID WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = "
				+ "1 AND R.DATENEW >= ? AND R.DATENEW < ? ";

		// Final aliases let the anonymous DataParams capture the dates; they are the caller's own
		// Date objects, not copies.
		final Date dateStart = date_start;
		final Date dateEnd = date_end;

		// The three arrays run in parallel by index: slot i covers hours mStart[i] to mEnd[i] and
		// is stored under mKeys[i].
		String[] mKeys = new String[] { "00h-06h", "06h-14h", "14h-19h", "19h-00h" };
		Integer[] mStart = new Integer[] { 0, 6, 14, 19 };
		Integer[] mEnd = new Integer[] { 5, 13, 18, 23 };
		for (int i = 0; i < 4; i++) {
			// setHours changes only the hour, in the JVM default time zone, and keeps the day,
			// minutes and seconds. Example: with dateStart at 00:00:00 and dateEnd at 23:59:59,
			// slot 1 becomes 06:00:00 to 13:59:59, and DATENEW < end leaves out the last second.
			dateStart.setHours(mStart[i].intValue());
			dateEnd.setHours(mEnd[i].intValue());
			// writeValues reads the dates when the query runs, so the hours set just above for
			// this slot are the ones bound.
			Object[] recsales = (Object[]) new PreparedSentence(s, query, SerializerWriteParams.INSTANCE,
					new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
						public void writeValues() throws BasicException {
							setString(1, AppLocal.token);
							setTimestamp(2, dateStart);
							setTimestamp(3, dateEnd);
						}
					});
			// A missing row is stored as 0.0, but a row whose SUM is NULL, when no ticket falls in
			// the slot, is stored as a null value.
			if (recsales == null) {
				mValues.put(mKeys[i], 0.0D);
			} else {
				mValues.put(mKeys[i], (Double) recsales[0]);
			}
		}
		return mValues;
	}
}
