package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.StockHistoryInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.procaisse.services.DebitCustomerService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Data access for sales: products, stock movements, printers, paid lines, payments and ticket
 * lists. All statements run on the shared session s. The JDBC inserts reuse the pstmt field, so
 * each call replaces the statement left by the previous one.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

	protected Session s;
	protected PreparedStatement pstmt;
	protected int id_Product;

	private DataLogicStats dlStats;
	private DataLogicItems dlItems;

	protected String requestTicket;
	protected String requestProducts;
	protected String requestFacture;
	private DebitCustomerService mDebitCustomerService = DebitCustomerService
			.getInstance();
	private DataLogicEmployees dlEmployees;

	public void deleteHomeBornePhoto(final int id) throws BasicException {

		PreparedSentence q = new PreparedSentence(s,
				"DELETE FROM PHOTO_HOME_BORNE WHERE ID = ?",
				SerializerWriteParams.INSTANCE);

		q.exec(new DataParams() {

			@Override
			public void writeValues() throws BasicException {
				setInt(1, id);
			}
		});

	}
	
	public List<ProductInfoExt> getAdditionnalProductsByType(String type_order)
			throws BasicException {

		String request = "";

		// Only the exact string "A Emporter" selects take-away extras. Null or any other value
		// falls back to at-spot extras.
		if (type_order != null && type_order.equals("A Emporter")) {

			request = "P.ADDITIONAL_SALE_TAKE_AWAY = 1 ";

		} else {

			request = "P.ADDITIONAL_SALE_AT_SPOT = 1 ";

		}

		// requestProducts must end where a WHERE can follow, with products aliased as P. Removed,
		// hidden, sold-out and kiosk-hidden products are excluded, and the result is ordered by
		// order_item.
		return new PreparedSentence(
				s,
				requestProducts
						+ "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_UBEREAT = 0 AND AVAILABLE_CAISSE = 0 AND "
						+ request + "ORDER BY  P.order_item ", null,
				ProductInfoExt.getSerializerRead()).list();
	}

	public Facture getFactureById(long id) throws BasicException {

		// The long id is narrowed to int for the parameter. Only factures that have a GRAND_TOTAL
		// row for their ticket are found.
		Facture f = (Facture) new PreparedSentence(
				s,
				requestFacture
						+ "JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE F.id = ? ",
				SerializerWriteInteger.INSTANCE,
				Facture.getSerializerReadWtithTvas())
				.find(Integer.valueOf((int) id));

		setInfoFacture(f);

		return f;
	}

	public DataLogicStats getDlStats() {
		return dlStats;
	}

	public void setDlStats(DataLogicStats dlStats) {
		this.dlStats = dlStats;
	}

	public DataLogicItems getDlItems() {
		return dlItems;
	}

	public void setDlItems(DataLogicItems dlItems) {
		this.dlItems = dlItems;
	}

	public void incrementPrinterFacture(final String idTicket)
			throws BasicException {
		// This sets nb_print to 1 for every FACTURE row of the ticket. Repeated calls leave it at
		// 1.
		PreparedSentence q = new PreparedSentence(s, "UPDATE FACTURE SET nb_print = 1 WHERE ticket = ?",
				SerializerWriteString.INSTANCE);

		q.exec(idTicket);

	}

	/**
	 * This returns the number the next duplicata print would carry: 1 when none exists, otherwise
	 * the previous count plus one (3 gives 4). Nothing is saved here.
	 */
	public long getNumberPrintDuplicata(final String id_doc,
			final String type_doc) throws BasicException {

		Duplicata previousDuplicata = getDuplicataByIdDoc(id_doc , type_doc);

		long nbPrint = 1;

		if (previousDuplicata != null) {

			nbPrint = previousDuplicata.getImpression_Number() + 1;
		}

		return nbPrint;
	}

	public void increaseStock(final int idProduct, final double quantity,
			final java.util.Date dateOperation, final String idUser)
			throws BasicException {

		PreparedSentence q = new PreparedSentence(s,
				"UPDATE  PRODUCTS SET quantity = quantity + ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE);
		q.exec(new DataParams() {

			public void writeValues() throws BasicException {

				this.setDouble(1, quantity);
				this.setInt(2, idProduct);
			}

		});

		// History is written only after the quantity update returns without throwing. It is
		// recorded as "entree", one of the four types getStockHistory totals.
		addStockHistory(idProduct, quantity, "entree", dateOperation, idUser);

	}

	public void addStockHistory(final int idProduct, final double quantity,
			final String typeOperation,
			final java.util.Date dateOperation, final String idUser)
			throws BasicException {

		PreparedSentence q = new PreparedSentence(
				s,
				"INSERT INTO HISTORIQUE_STOCK(product, date_operation, type_operation, quantity, user_operator) VALUES(?,?,?,?,?)",
				SerializerWriteParams.INSTANCE);
		q.exec(new DataParams() {

			public void writeValues() throws BasicException {

				this.setInt(1, idProduct);
				this.setTimestamp(2, dateOperation);
				this.setString(3, typeOperation);
				this.setDouble(4, quantity);
				this.setString(5, idUser);

			}

		});

	}

	public void decreaseStock(final int idProduct, final double quantity,
			final String typeOperation, final java.util.Date dateOperation,
			final String idUser) throws BasicException {

		PreparedSentence q = new PreparedSentence(s,
				"UPDATE  PRODUCTS SET quantity = quantity - ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE);
		q.exec(new DataParams() {

			public void writeValues() throws BasicException {

				this.setDouble(1, quantity);
				this.setInt(2, idProduct);
			}

		});

		// The history row stores the positive quantity, and typeOperation tells it apart from an
		// entry. Use 'sortie', 'casse' or 'commande' for it to appear in getStockHistory.
		addStockHistory(idProduct, quantity, typeOperation, dateOperation, idUser);
	}

	public final ProductInfoExt addProduct(ProductInfoExt product)
			throws BasicException, SQLException {

		String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, ORDER_ITEM, path, color, quantity, sp, emp, lv, bar, terasse, PATH_2) VALUES "
				+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys to return the new row id below.
			pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(1, product.getCode());
			pstmt.setString(2, product.getName());
			pstmt.setDouble(3, product.getPriceBuy());
			pstmt.setDouble(4, product.getPriceSell());
			pstmt.setInt(5, product.getCategoryid());

			pstmt.setString(6, product.getTaxcategoryid());
			pstmt.setInt(7, product.getOrder_item());
			pstmt.setString(8,  product.getPath());
			pstmt.setString(9, product.getColor());
			pstmt.setDouble(10, product.getQuantity());
			pstmt.setBoolean(11, product.getSp());
			pstmt.setBoolean(12, product.getEmp());
			pstmt.setBoolean(13, product.getLv());
			pstmt.setBoolean(14, product.getBar());
			pstmt.setBoolean(15, product.getTerasse());
			pstmt.setString(16, product.getPath2());
			
			pstmt.executeUpdate();
			
			ResultSet rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {

				int last_inserted_id = rs.getInt(1); // here you get the inserted id!

			    // The key goes through the id_Product instance field, so the value set on the
			    // product is whatever that field holds after this insert.
			    id_Product = last_inserted_id;
				
			}
			
			product.setID(id_Product);

			// The unit is set only on the returned object. The INSERT has no unit column.
			product.setUnit("piece");
			
			return product;

		

	}

	public final List<StockHistoryInfo> getStockHistory(java.util.Date date)
			throws BasicException {

		// Date.getYear() counts from 1900 and getMonth() from 0, so both are shifted to match SQL
		// YEAR() and MONTH(). A January date gives month 1.
		final int year = date.getYear() + 1900;
		final int month = date.getMonth() + 1;
		final int day = date.getDate();

		// This returns one row per distinct product with at least one history entry on that day.
		// Each subquery totals one operation type for the same day and yields 0 through COALESCE
		// when there are no rows.
		List<StockHistoryInfo> stockHistory = new PreparedSentence(
				s,
				"SELECT distinct P.NAME, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'commande' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as commande, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'sortie' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as Sortie, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'entree' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as Entree, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'casse' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as Casse, "
						+ "P.quantity " + "FROM HISTORIQUE_STOCK as H "
						+ "LEFT JOIN PRODUCTS P ON H.product = P.ID "
						+ "WHERE YEAR(H.date_operation) = ? AND MONTH(H.date_operation) = ? AND DAY(H.date_operation) = ?",
				SerializerWriteParams.INSTANCE, StockHistoryInfo
						.getSerializerRead()).list(new DataParams() {

					// The fifteen parameters are five year/month/day triples, in order: the
					// commande, sortie, entree and casse subqueries, then the outer WHERE. Adding
					// or reordering a subquery means shifting every index after it.
					public void writeValues() throws BasicException {
						setInt(1, year);
						setInt(2, month);
						setInt(3, day);
						setInt(4, year);
						setInt(5, month);
						setInt(6, day);
						setInt(7, year);
						setInt(8, month);
						setInt(9, day);
						setInt(10, year);
						setInt(11, month);
						setInt(12, day);
						setInt(13, year);
						setInt(14, month);
						setInt(15, day);

					}

				});

		return stockHistory;
	}

	private void changeStock(TicketInfo ticket) throws BasicException {

		String request = "";

		// Under the venteDetail licence every product's quantity changes. Otherwise only rows with
		// STORABLE = 1 are touched. The line's multiply is added as is, so its sign sets the
		// direction.
		if (AppLocal.licence.equals("venteDetail")) {
			request = "UPDATE  PRODUCTS SET quantity = quantity + ? WHERE ID = ?";
		} else {
			request = "UPDATE  PRODUCTS SET quantity = quantity + ? WHERE STORABLE = 1 AND ID = ?";
		}

		for (final TicketLineInfo l : ticket.getLines()) {

			PreparedSentence q = new PreparedSentence(s, request,
					SerializerWriteParams.INSTANCE);

			q.exec(new DataParams() {
				@Override
				public void writeValues() throws BasicException {

					setDouble(1, l.getMultiply());
					setInt(2, l.getProductID());

				}

			});

		}

	}

	public ProductInfoExt addProductMaxColumns(ProductInfoExt product)
			throws SQLException {

		String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, order_item, sp, emp, lv, price_sp, "
				+ "price_emp, price_lv, price_junior, price_senior, price_mega, price_sp_junior, price_sp_senior, price_sp_mega, "
				+ "price_emp_junior, price_emp_senior, price_emp_mega, price_lv_junior, price_lv_senior, price_lv_mega, menu, path, "
				+ "prepared, many_size, different_price, color, TAXEMP, TAXLV, label, bar, terasse, happy_hour, "
				+ "price_bar, price_terasse, price_happy, price_bar_junior, price_bar_senior, price_bar_mega, "
				+ "price_terasse_junior, price_terasse_senior, price_terasse_mega, price_happy_junior, price_happy_senior, "
				+ "price_happy_mega, option_free, special_option, number_line, number_column, max_line, additional_sale, moment_product, quantity, PATH_2)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?)";

		
		pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

		pstmt.setString(1, product.getCode());
		pstmt.setString(2, product.getName());
		pstmt.setDouble(3, product.getPriceBuy());
		pstmt.setDouble(4, product.getPriceSell());
		pstmt.setInt(5, product.getCategoryid());
		pstmt.setString(6, product.getTaxcategoryid());
		pstmt.setInt(7, product.getOrder_item());
		pstmt.setBoolean(8, product.getSp());
		pstmt.setBoolean(9, product.getEmp());
		pstmt.setBoolean(10, product.getLv());
		pstmt.setDouble(11, product.getPrice_sp());
		pstmt.setDouble(12, product.getPrice_emp());
		pstmt.setDouble(13, product.getPrice_lv());
		pstmt.setDouble(14, product.getPrice_junior());
		pstmt.setDouble(15, product.getPrice_senior());
		pstmt.setDouble(16, product.getPrice_mega());
		pstmt.setDouble(17, product.getPrice_sp_junior());
		pstmt.setDouble(18, product.getPrice_sp_senior());
		pstmt.setDouble(19, product.getPrice_sp_mega());
		pstmt.setDouble(20, product.getPrice_emp_junior());
		pstmt.setDouble(21, product.getPrice_emp_senior());
		pstmt.setDouble(22, product.getPrice_emp_mega());
		pstmt.setDouble(23, product.getPrice_lv_junior());
		pstmt.setDouble(24, product.getPrice_lv_senior());
		pstmt.setDouble(25, product.getPrice_lv_mega());
		pstmt.setBoolean(26, product.isMenu());
		pstmt.setString(27, product.getPath());
		pstmt.setBoolean(28, product.isPrepared());
		pstmt.setBoolean(29, product.isMany_size());
		pstmt.setBoolean(30, product.isDifferent_price());
		pstmt.setString(31, product.getColor());
		pstmt.setString(32, product.getTaxemp());
		pstmt.setString(33, product.getTaxlv());
		pstmt.setBoolean(34, product.isHasLabel());
		pstmt.setBoolean(35, product.getBar());
		pstmt.setBoolean(36, product.getTerasse());
		pstmt.setBoolean(37, product.getHappy_hour());
		pstmt.setDouble(38, product.getPrice_bar());
		pstmt.setDouble(39, product.getPrice_terasse());
		pstmt.setDouble(40, product.getPrice_happy_hour());
		pstmt.setDouble(41, product.getPrice_bar_junior());
		pstmt.setDouble(42, product.getPrice_bar_senior());
		pstmt.setDouble(43, product.getPrice_bar_mega());
		pstmt.setDouble(44, product.getPrice_terasse_junior());
		pstmt.setDouble(45, product.getPrice_terasse_senior());
		pstmt.setDouble(46, product.getPrice_terasse_mega());
		pstmt.setDouble(47, product.getPrice_happy_junior());
		pstmt.setDouble(48, product.getPrice_happy_senior());
		pstmt.setDouble(49, product.getPrice_happy_mega());

		pstmt.setInt(50, product.getOption_free());
		pstmt.setBoolean(51, product.isSpecial_option());
		pstmt.setInt(52, product.getNumber_line());
		pstmt.setInt(53, product.getNumber_column());
		pstmt.setInt(54, product.getMax_line());
		pstmt.setBoolean(55, product.isAdditional_sale());
		pstmt.setBoolean(56, product.isMoment_product());
		pstmt.setDouble(57, product.getQuantity());
		pstmt.setString(58, product.getPath2());

		pstmt.executeUpdate();
		
		ResultSet rs = pstmt.getGeneratedKeys();
		
		if (rs.next()) {

			int last_inserted_id = rs.getInt(1); // here you get the inserted id!

		    id_Product = last_inserted_id;
			
		}
		
		product.setID(id_Product);

		return product;

	}

	public PrinterInfo addPrinter(PrinterInfo printer) throws SQLException {

		String SQL = "INSERT INTO PRINTER(NAME, NAME_PRINTER, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, PORT, band_rate , MODEL ) VALUES"
				+ "(?,?,?,?,?,?,?,?,?,?)";

	
			pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(1, printer.getName());

			pstmt.setString(2, printer.getNamePrinter());

			pstmt.setString(3, printer.getType());

			pstmt.setString(4, printer.getIp());

			pstmt.setInt(5, printer.getWith());

			pstmt.setInt(6, printer.getNumber());

			pstmt.setString(7, printer.getTypePrinter());
			
			pstmt.setString(8, printer.getPort());
			
			pstmt.setString(9, printer.getBand_rate());
			
			pstmt.setString(10, printer.getModel());

			
			pstmt.executeUpdate();
			
			ResultSet rs = pstmt.getGeneratedKeys();
			
			// idPrinter stays 0 when the driver returns no generated key.
			int idPrinter = 0;
			if (rs.next()) {

				int last_inserted_id = rs.getInt(1); // here you get the inserted id!

				idPrinter = last_inserted_id;
				
			}
			
			printer.setId(idPrinter);

			return printer;

	}


	public void paidLines(Collection<TicketLineInfo> lines) throws BasicException {

		for (final TicketLineInfo line : lines) {

			// Lines flagged isNext are skipped entirely. No flag or row is updated for them.
			if (!line.isNext()) {

				// This is exact double equality on the unrounded values, so a line counts as paid
				// only when units paid match the multiply exactly.
				if (line.getMultiply() == line.getUnits_paid()) {

					line.setPaid(true);

				} else {

					line.setPaid(false);
				}

				// Diver lines live in PRODUCT_DIVERS and are keyed by the product id, not by the
				// line id.
				if (!line.isDiver()) {
					PreparedSentence q = new PreparedSentence(
							s,
							"UPDATE TICKETLINES SET paid = ?, units_paid = ? WHERE ID = ?",
							SerializerWriteParams.INSTANCE);
					q.exec(new DataParams() {
						
						@Override
						public void writeValues() throws BasicException {
							
							setBoolean(1, line.isPaid());
							// units_paid is rounded only for storage. The paid flag above was
							// decided on the unrounded value.
							setDouble(2, NumericUtils.round(line.getUnits_paid()));
							setInt(3, line.getID());
						
						}
					});

				} else {

					PreparedSentence q = new PreparedSentence(
							s,
							"UPDATE PRODUCT_DIVERS SET paid = ?, units_paid = ?  WHERE ID = ?",
							SerializerWriteParams.INSTANCE);
					q.exec(new DataParams() {

						@Override
						public void writeValues() throws BasicException {

							setBoolean(1, line.isPaid());
							setDouble(2, NumericUtils.round(line.getUnits_paid()));
							setInt(3, line.getProductID());
							
						}
					});

				}
			}

		}

	}

	public void addPaymentTicket(final TicketInfo ticket,
			List<PaymentInfo> m_aPaymentInfo,
			HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {

		// Payments are written before the ticket restos. A null ticketsRestau map is allowed and
		// skips that step.
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {

			addPayment(ticket, paymentInfo);
		}

		if (ticketsRestau != null) {
			for (TicketResto ticketResto : ticketsRestau.values()) {

				addTicketResto(ticketResto);

			}
		}

	}

	/**
	 * Payments missing from the new list are deleted first. Then payments still carrying the "No
	 * ID" marker are inserted. Last, every TICKET_PAYMENT link for the ticket is dropped and
	 * rebuilt for the full list, so links are never duplicated.
	 */
	public void updatePayment(TicketInfo ticket, List<PaymentInfo> payments,
			HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {

		List<PaymentInfo> oldPayments = findPaymetsByIdTicket(ticket.getId());

		for (PaymentInfo oldPayment : oldPayments) {

			// -1 means no payment in the new list has this old payment's id.
			int found = -1;

			for (PaymentInfo payment : payments) {

				if (oldPayment.getId().equals(payment.getId())) {
					found = 1;
					break;
				}

			}

			if (found == -1) {

				deletePayment(oldPayment.getId());
			}

		}

		// add new payments
		for (PaymentInfo payment : payments) {

			//new payment
			if ("No ID".equals(payment.getId())) {
				addPayment(ticket, payment);
			}

		}

		deletePaymentTicket(ticket.getId());

		EnteteInfo entete = getEnteteByTicket(ticket.getId(), true);

		for (PaymentInfo payment : payments) {
			// The entete id must parse as an integer, otherwise parseInt throws after the old
			// links were already deleted.
			addTICKET_PAYMENT(ticket, payment, Integer.parseInt(entete.getId()));
		}

		if (ticketsRestau != null) {
			for (TicketResto ticketResto : ticketsRestau.values()) {

				addTicketResto(ticketResto);

			}
		}
	}

	/**
	 * Records that depend on the payment, the customer debit and the employee transaction, are
	 * removed before the PAYMENTS row itself.
	 */
	public void deletePayment(final String ID) throws BasicException {

		
		mDebitCustomerService.deleteByPaymentId(ID);
		
		dlEmployees.deleteTransactionEmployee(ID);
		
		new StaticSentence(s, "DELETE FROM PAYMENTS WHERE ID = ?",
				SerializerWriteString.INSTANCE).exec(ID);

	}
	

	public void deletePaymentTicket(final String idTICKET)
			throws BasicException {
		new StaticSentence(s, "DELETE FROM TICKET_PAYMENT WHERE ticket = ?",
				SerializerWriteString.INSTANCE).exec(idTICKET);

	}

	public final List<TicketInfo> loadAllTicket(final Date dateStart, final Date dateEnd, boolean sales,
			boolean cancel, boolean refund, boolean get_payment) throws BasicException {

		// At least one of sales, cancel or refund must be true, otherwise the clause is left as an
		// empty "AND ( )". Each later branch prepends OR only when an earlier branch has already
		// written a condition.
		String wq = " AND T.paid = 1 AND (";

		if (sales) {

			wq += " T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' ";

		}

		if (cancel) {

			if (sales) {
				wq += " OR ";
			}

			wq += " STATUS = 'cancel' ";

		}

		if (refund) {

			if (cancel || sales) {
				wq += " OR ";
			}

			wq += " T.STATUS = 'Refund' ";

		}

		wq = wq + " ) ";

		// requestTicket must end where a WHERE can follow and must expose the aliases C, R and T.
		// Only tickets for the current AppLocal.token are listed, with both date bounds inclusive,
		// newest first.
		List<TicketInfo> tickets = new PreparedSentence(s,  requestTicket +
				"WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? "	+ wq	+ "ORDER BY R.DATENEW desc ", 
				SerializerWriteParams.INSTANCE, new SerializerReadClass(
				TicketInfo.class)).list(new DataParams() {
			public void writeValues() throws BasicException {

				setString(1, AppLocal.token);
				setTimestamp(2, dateStart);
				setTimestamp(3, dateEnd);

			}
		});

		for (TicketInfo ticket : tickets) {

			if (ticket != null) {

				final int idTable = ticket.getIdTable();

				// An idTable of -1 means the ticket has no table, so no lookup is made.
				ticket.setTable(idTable == -1 ? null : loadTable(idTable));

				if (get_payment) {

					List<PaymentInfo> payments = findPaymetsByIdTicket(ticket.getId());

					ticket.setPayments(payments);

				}
				

			}
		}

		return tickets;

	}



}
