package com.telvozo.pos.panels;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sales of this till over a period (a day window or a month), for every user or for one:
 * orders, payments by type, taxes, products, categories and turnover by user. Feeds the Z reports.
 */
public class PaymentsModel {

	/**
	 * Every query below starts from this join, so all of them are limited to this till through the
	 * token.
	 */
	private static final String FROM = "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID ";

	private int sales;
	private double salesTotal;
	private int payments;
	private double paymentsTotal;
	private final List<PaymentsLine> paymentLines = new ArrayList<>();
	private final List<TaxLineInfo> saleLines = new ArrayList<>();
	private final List<ProductSalesLine> productSalesLines = new ArrayList<>();
	private final List<CategorySalesLine> categorySalesLines = new ArrayList<>();
	private List<UserCaisseInfo> m_users = new ArrayList<>();

	public static PaymentsModel loadBydate(AppView app, Date dateStart, Date dateEnd) throws BasicException {
		return load(app, dateStart, dateEnd, null);
	}

	public static PaymentsModel loadBydateUser(AppView app, Date dateStart, Date dateEnd, String user) throws BasicException {
		return load(app, dateStart, dateEnd, user);
	}

	/** month is 1 to 12. */
	public static PaymentsModel loadByMonth(AppView app, int year, int month) throws BasicException {
		return loadByMonthUser(app, year, month, null);
	}

	public static PaymentsModel loadByMonthUser(AppView app, int year, int month, String user) throws BasicException {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months are 0-based, hence month - 1.
		cal.set(year, month - 1, 1);
		Date start = cal.getTime();
		// The end is the last millisecond of the month. For month 2 that is the last February day
		// at 23:59:59.999, which works with the inclusive <= below.
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.MILLISECOND, -1);
		return load(app, start, cal.getTime(), user);
	}

	private static PaymentsModel load(AppView app, final Date start, final Date end, final String user) throws BasicException {
		Session s = ((DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales")).getCurrentSession();
		// Only paid tickets that are neither cancelled nor refunded, with receipt dates between
		// start and end inclusive.
		final String where = "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
				+ "AND R.DATENEW >= ? AND R.DATENEW <= ? " + (user == null ? "" : "AND T.PERSON = ? ");
		// One parameter set serves every query, so each query's only placeholders must be those of
		// where, in this order: token, start, end, then the user when given.
		DataParams params = new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, AppLocal.token);
				setTimestamp(2, start);
				setTimestamp(3, end);
				if (user != null) {
					setString(4, user);
				}
			}
		};
		PaymentsModel m = new PaymentsModel();
		// COUNT(DISTINCT T.ID) counts each ticket once. An aggregate with no GROUP BY always
		// returns one row, so get(0) exists.
		Object[] sum = (Object[]) query(s, "SELECT COUNT(DISTINCT T.ID), SUM(T.TOTAL) " + FROM + where,
				dr -> new Object[]{dr.getInt(1), dr.getDouble(2)}, params).get(0);
		// With no matching ticket, SUM is NULL, which becomes 0 here.
		m.sales = sum[0] == null ? 0 : (Integer) sum[0];
		m.salesTotal = sum[1] == null ? 0.0 : (Double) sum[1];

		// payments counts payment rows, not tickets. A ticket paid partly by card and partly in
		// cash counts twice.
		for (Object o : query(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P JOIN RECEIPTS R ON P.RECEIPT = R.ID "
				+ "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + where + "GROUP BY P.PAYMENT",
				dr -> new Object[]{dr.getString(1), dr.getDouble(2), dr.getInt(3)}, params)) {
			Object[] r = (Object[]) o;
			PaymentsLine line = new PaymentsLine((String) r[0], value(r[1]));
			m.paymentLines.add(line);
			m.paymentsTotal += line.value;
			m.payments += r[2] == null ? 0 : (Integer) r[2];
		}

		// Tax-included amount by tax, from the ticket lines and the lines typed by hand.
		Map<String, Object[]> taxes = new LinkedHashMap<>();
		SerializerRead taxRead = dr -> new Object[]{dr.getString(1), dr.getString(2), dr.getDouble(3), dr.getDouble(4)};
		List<Object> rows = query(s, "SELECT X.ID, X.NAME, X.RATE, SUM(COALESCE(L.HTAMOUNT, 0) + COALESCE(L.TAXAMOUNT, 0)) " + FROM
				+ "JOIN TICKETLINES L ON T.ID = L.TICKET JOIN TAXCATEGORIES X ON L.TAXID = X.ID " + where
				+ "AND L.NEXTELEMENT = 0 GROUP BY X.ID, X.NAME, X.RATE", taxRead, params);
		rows.addAll(query(s, "SELECT X.ID, X.NAME, X.RATE, SUM(COALESCE(L.HTAMOUNT, 0) + COALESCE(L.TAXAMOUNT, 0)) " + FROM
				+ "JOIN PRODUCT_DIVERS L ON T.ID = L.TICKET JOIN TAXCATEGORIES X ON L.TAXID = X.ID " + where
				+ "GROUP BY X.ID, X.NAME, X.RATE", taxRead, params));
		// Rows with the same tax id from the two queries are merged into the first one seen. For
		// example, 100 from ticket lines and 20 typed by hand give 120. The map keeps first-seen
		// order.
		for (Object o : rows) {
			Object[] r = (Object[]) o;
			Object[] t = taxes.get((String) r[0]);
			if (t == null) {
				taxes.put((String) r[0], r);
			} else {
				t[3] = value(t[3]) + value(r[3]);
			}
		}
		for (Object[] t : taxes.values()) {
			m.saleLines.add(new TaxLineInfo(new TaxInfo((String) t[0], (String) t[1], value(t[2])), value(t[3])));
		}

		// Grouped by name and unit price, so a product sold at two prices gives two lines.
		for (Object o : query(s, "SELECT PR.NAME, SUM(L.UNITS), L.PRICE " + FROM + "JOIN TICKETLINES L ON T.ID = L.TICKET "
				+ "JOIN PRODUCTS PR ON L.PRODUCT = PR.ID " + where + "GROUP BY PR.NAME, L.PRICE ORDER BY PR.NAME",
				dr -> new ProductSalesLine(dr.getString(1), value(dr.getDouble(2)), value(dr.getDouble(3))), params)) {
			m.productSalesLines.add((ProductSalesLine) o);
		}
		for (Object o : query(s, "SELECT CA.NAME, SUM(L.UNITS), SUM(L.UNITS * L.PRICE) " + FROM + "JOIN TICKETLINES L ON T.ID = L.TICKET "
				+ "JOIN PRODUCTS PR ON L.PRODUCT = PR.ID JOIN CATEGORIES CA ON PR.CATEGORY = CA.ID " + where + "GROUP BY CA.NAME ORDER BY CA.NAME",
				dr -> new CategorySalesLine(dr.getString(1), value(dr.getDouble(2)), value(dr.getDouble(3))), params)) {
			m.categorySalesLines.add((CategorySalesLine) o);
		}
		List<UserCaisseInfo> users = new ArrayList<>();
		// Turnover per user is the sum of the ticket totals they rang up.
		for (Object o : query(s, "SELECT PE.ID, PE.NAME, SUM(T.TOTAL) " + FROM + "JOIN PEOPLE PE ON T.PERSON = PE.ID " + where
				+ "GROUP BY PE.ID, PE.NAME", UserCaisseInfo.getSerializerRead(), params)) {
			users.add((UserCaisseInfo) o);
		}
		m.m_users = users;
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> query(Session s, String sql, SerializerRead read, DataParams params) throws BasicException {
		return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, read).list((Object) params);
	}

	/**
	 * A NULL from an aggregate reads as 0.
	 */
	private static double value(Object d) {
		return d == null ? 0.0 : (Double) d;
	}

	public int getSales() {
		return sales;
	}

	public String printSales() {
		return Formats.INT.formatValue(sales);
	}

	public String printPayments() {
		return Formats.INT.formatValue(payments);
	}

	public String printPaymentsTotal() {
		return Formats.CURRENCY.formatValue(paymentsTotal);
	}

	/**
	 * Sum of the amounts carried by the tax lines built in load.
	 */
	private double taxTotal() {
		double total = 0.0;
		for (TaxLineInfo t : saleLines) {
			total += t.getAmount();
		}
		return total;
	}

	public String printTaxTotal() {
		return Formats.CURRENCY.formatValue(taxTotal());
	}

	public String printSalesBase() {
		return Formats.CURRENCY.formatValue(salesTotal - taxTotal());
	}

	public String printSalesTotal() {
		return Formats.CURRENCY.formatValue(salesTotal);
	}

	public String printProductTotalPrice() {
		double total = 0.0;
		for (ProductSalesLine l : productSalesLines) {
			total += l.getProductPriceTotal();
		}
		return Formats.CURRENCY.formatValue(total);
	}

	public String printCategorySalesTotal() {
		double total = 0.0;
		for (CategorySalesLine l : categorySalesLines) {
			total += l.getCategorySum();
		}
		return Formats.CURRENCY.formatValue(total);
	}

	public List<PaymentsLine> getPaymentLines() {
		return paymentLines;
	}

	public List<TaxLineInfo> getSaleLines() {
		return saleLines;
	}

	public List<ProductSalesLine> getProductSalesLines() {
		return productSalesLines;
	}

	public List<CategorySalesLine> getCategorySalesLines() {
		return categorySalesLines;
	}

	public List<UserCaisseInfo> getM_users() {
		return m_users;
	}

	public static class PaymentsLine {

		private final String type;
		private final double value;

		public PaymentsLine(String type, double value) {
			this.type = type;
			this.value = value;
		}

		public String printType() {
			return type;
		}

		public String printValue() {
			return Formats.CURRENCY.formatValue(value);
		}
	}

	public static class ProductSalesLine {

		private final String name;
		private final double units;
		private final double price;

		public ProductSalesLine(String name, double units, double price) {
			this.name = name;
			this.units = units;
			this.price = price;
		}

		public String printProductName() {
			return name;
		}

		public double getProductUnits() {
			return units;
		}

		public String printProductUnits() {
			return Formats.QTT.formatValue(units);
		}

		public double getProductPrice() {
			return price;
		}

		/**
		 * For example, 3 units at 2.5 give 7.5.
		 */
		public double getProductPriceTotal() {
			return units * price;
		}
	}

	public static class CategorySalesLine {

		private final String name;
		private final double units;
		private final double sum;

		public CategorySalesLine(String name, double units, double sum) {
			this.name = name;
			this.units = units;
			this.sum = sum;
		}

		public String printCategoryName() {
			return name;
		}

		public double getCategoryUnits() {
			return units;
		}

		public String printCategoryUnits() {
			return Formats.QTT.formatValue(units);
		}

		public double getCategorySum() {
			return sum;
		}
	}
}
