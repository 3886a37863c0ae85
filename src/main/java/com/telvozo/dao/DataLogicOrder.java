/*
 * Reads and updates order tickets and the fiscal records around them (TICKET_AVOIR, FACTURE,
 * ENTETE, DUPLICATA, the grand totals, and kitchen ids) through one database Session.
 * init(Session) must run before any query: it stores the session, hands it to the DataLogicSales
 * helper when there is one, and builds the shared SELECT prefixes that most methods finish with
 * their own WHERE and ORDER BY clauses. Ticket lists are mapped with
 * SerializerReadClass(TicketInfo) and then enriched through the helper with customers, tables or
 * payments. That enrichment is skipped when the helper is null, as it is after the three-argument
 * constructor. Many ticket and facture queries are limited to the register whose caisse token
 * equals AppLocal.token, and getGrandTotauxPeriod and addToZGlobal work as a read-then-mark pair.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.TotalTax;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Until the init override below has run, s and every request prefix are null, so each query method
 * depends on init having been called first.
 */
public class DataLogicOrder extends BeanFactoryDataSingle {
	

	/**
	 * Session used by every query in the class; it is set only in init.
	 */
	protected Session s;
	/**
	 * Holds the raw JDBC statement of getLastAvoirId, which closes it after reading; every other
	 * method goes through PreparedSentence or StaticSentence instead.
	 */
	protected PreparedStatement pstmt;
	FilerUtils m_FilerUtils = FilerUtils.getInstance();
	/**
	 * Attaches customers, tables and payments to loaded tickets. It stays null when the
	 * three-argument constructor is used, and every enrichment step checks for that before using
	 * it.
	 */
	private DataLogicSales m_dlSales = null;

	/**
	 * Built in init as a column list plus FROM and JOIN clauses ending in a space, so callers
	 * append only their WHERE and ORDER BY text.
	 */
	private String requestTicket;
	private String requestFacture;
	private String RequestAvoirQuery;
	private String requestDuplicata;
	private String requestGTP;
	/**
	 * Unlike the other prefixes this one stops before FROM, so each caller adds "FROM GRAND_TOTAL
	 * " itself.
	 */
	private String requestGrandToTalTicket;

	/**
	 * Runs initializer and then creates the DataLogicSales helper; the helper gets its session
	 * only later, when init passes it on.
	 */
	public DataLogicOrder() throws SQLException {
		initializer();
		this.m_dlSales = new DataLogicSales();
	}
	
	/**
	 * An instance built this way has no DataLogicSales helper, so its ticket lists come back
	 * without customers, tables or payments.
	 */
	public DataLogicOrder(String db_url, String db_user, String db_password) throws SQLException {
		initConnection(db_url, db_user, db_password);
	}
	

	private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
	}

	/**
	 * Takes the database URL from AppLocal and passes it with a fixed user name to initConnection.
	 */
	private void initializer() throws SQLException {
		String db_url  = AppLocal.db_url;
		this.initConnection(db_url, "APP", "DB_PASSWORD_PLACEHOLDER");
	}

	/**
	 * Must run before any other method: it stores the session, forwards it to the helper if
	 * present, and then builds the request prefixes that the query methods concatenate.
	 */
	@Override
	public void init(Session s) {
		this.s = s;
		if (m_dlSales != null) {
			m_dlSales.init(s);
		}

		// Query prefixes are built here so they use the current SQL function name
		requestTicket = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, "
				+ DAOConstants.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, "
				+ DAOConstants.SQLFunction
				+ "(T.address, -1) as address,T.numero_order, "
				+ DAOConstants.SQLFunction
				+ "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, "
				+ DAOConstants.SQLFunction + "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, "
				+ DAOConstants.SQLFunction
				+ "(T.canceled_ticket_id_Int,0) as OrigineTicket,T.accepted , T.paid ,T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,"
				+ DAOConstants.SQLFunction
				+ "(T.num_order_kitchen, -1) as num_order_kitchen, CU.ID, T.ORDERED_FROM, T.ID_ORDER_KITCHEN, T.SENT_FROM, T.NUMERO_ONLINE_ORDER, T.PRINT_AFTER_UPDATE, T.NUM_TABLE, T.NUM_PLATFORM_ORDER, T.LABEL_DISCOUNT, T.ID_SHARED_ORDER, T.DELIVERED_AT, T.LICENCE_ID_MACHINE, T.CUSTOMER_LOYALTY_VERIFIED FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID "
				+ "JOIN caisse C ON T.caisse = C.ID "
				+ "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER ";
	
		// Ends with a space, so the avoir lookups can append their WHERE clause directly.
		RequestAvoirQuery = "SELECT ID, AMOUNT, USED, EXPIRATION_DATE, BAR_CODE, ORIGIN FROM  TICKET_AVOIR ";

		// Reads T.total through the TICKETS join and selects the G tax columns, but does not join
		// G itself; callers must append a join to GRAND_TOTAL aliased G, as getFacturesBetween
		// does.
		requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total, G.TVA_5_5, G.TVA_10, G.TVA_20, G.TVA_0, G.TVA_7_7, G.TVA_2_5, G.TVA_2_1, G.TVA_8_5,F.TYPE_OPERATION, F.VERSION_SOFT, F.NAME_SOFT, " +  DAOConstants.SQLFunction + "(F.ID_CUSTOMER, 0) as ID_CUSTOMER, F.COMPANY_SENDER, F.ADDRESS_SENDER, F.ZIP_CODE_SENDER, F.CITY_SENDER, F.COUNTREY_SENDER, F.SIRET_SENDER, F.CODE_NAF_SENDER, F.NUM_TVA_SENDER, F.FORME_JURIDIQUE_SENDER, F.CAPITAL_SOCIAL_SENDER, F.RCS_SENDER, F.GREFFE_SENDER, F.METIER_SENDER, F.code_operator, F.name_operator, F.code_caisse, " +  DAOConstants.SQLFunction + "(F.REF_TICKET, 0) as REF_TICKET, F.INFO_SENDER_INCLUDED FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

		requestDuplicata = "SELECT  id, id_Doc, impression_Number, type_doc, user_operator, date_impression, signature, num_doc, VERSION_SOFT, MOTIF_IMPRESSION, REF_FACTURE, REF_TICKET, CHECK_TYPE_DOC FROM DUPLICATA ";

		// Wraps the tax columns in DAOConstants.SQLFunction with 0.0 as the second argument and
		// already ends with FROM GRAND_TOTAL_PERIODE, so callers add only the WHERE part.
		requestGTP = "SELECT  id, grand_total, grand_total_Perpetual, " +  DAOConstants.SQLFunction + "(TVA_5_5 ,0.0) as Tva_5_5, " +  DAOConstants.SQLFunction + "(TVA_10 ,0.0) as TVA_10, "
				+  DAOConstants.SQLFunction
				+ "(TVA_20 ,0.0) as TVA_20, signature, type_PERIODE, timestampGDH, grand_total_Perpetual_reel,CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CACH_GLORY_TOTAL, VIRMENT_TOTAL, CHEQUE_TOTAL, AVOIR_DECAISSE_TOTAL, AVOIR_ENCAISSE_TOTAL, TVA_5_5_HT, TVA_10_HT, TVA_20_HT, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD, TURNOVER_CANCELED, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, TOTAL_ORDERS_UBER, TOTAL_ORDERS_DELIVERO, NUMBER_CB, NUMBER_TR, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, INSERT_FINANCIAL_INFOS, TOTAL_ORDERS_JUST_EAT, "	+  DAOConstants.SQLFunction + "(TVA_0 ,0.0) as TVA_0, TVA_0_HT, TOTAL_ORDERS_DRIVE, "
				+  DAOConstants.SQLFunction + "(TVA_7_7 ,0.0) as TVA_7_7, " +  DAOConstants.SQLFunction + "(TVA_2_5 ,0.0) as TVA_2_5, " +  DAOConstants.SQLFunction + "(TVA_2_1 ,0.0) as TVA_2_1, "
				+  DAOConstants.SQLFunction
				+ "(TVA_8_5 ,0.0) as TVA_8_5, TVA_7_7_HT, TVA_2_5_HT, TVA_2_1_HT, TVA_8_5_HT, TWINT_TOTAL, TOTAL_ORDERS_SMOOD,CHEQUE_VACANCES_TOTAL, BEFORE_PERPETUAL_RESET, ISSYNCHRONIZED, ROUND_AMOUNT FROM GRAND_TOTAL_PERIODE ";

		// BEFORE_PERPETUAL_RESET, REF_ORIGINE, ADD_PERPETUAL_IN_SIGNATURE and ROUND_AMOUNT go
		// through DAOConstants.SQLFunction with 0 as the second argument.
		requestGrandToTalTicket = "SELECT  id, num_doc, timestampGDH, grand_total, grand_total_Perpetual,ticket, TVA_5_5, TVA_10, TVA_20, signature, grand_total_Perpetual_reel, TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, " + DAOConstants.SQLFunction + "(BEFORE_PERPETUAL_RESET, 0) as BEFORE_PERPETUAL_RESET, " + DAOConstants.SQLFunction + "(REF_ORIGINE, 0) as REF_ORIGINE, " + DAOConstants.SQLFunction + "(ADD_PERPETUAL_IN_SIGNATURE, 0) as ADD_PERPETUAL_IN_SIGNATURE, " + DAOConstants.SQLFunction + "(ROUND_AMOUNT, 0) as ROUND_AMOUNT ";
	}

	/**
	 * Lists this register's unpaid call-center tickets with status 'pending', newest receipt
	 * first, and then fills in each ticket's customer.
	 */
	public final List<TicketInfo> loadCallCenter() throws BasicException {
		final List<TicketInfo> tickets = new PreparedSentence(s, requestTicket		
				+"WHERE C.token = ? AND paid = 0 AND STATUS = 'pending' AND T.is_agent_callcenter = 1 ORDER BY R.DATENEW desc "
				  ,SerializerWriteString.INSTANCE
				  ,new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);
		for (TicketInfo ticket : tickets) {
			if (ticket != null && m_dlSales != null) {
				// requestTicket reads CUSTOMER through DAOConstants.SQLFunction with -1 as its
				// second argument, and -1 here means no customer lookup. For example, id 42 loads
				// customer 42, while -1 leaves the customer null.
				int customerid = ticket.getCustomerId();
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}
		
		return tickets;
	}
	

	/**
	 * Same filter as loadCallCenter plus is_notified_callcenter = 0, so only tickets whose
	 * notification flag is still 0 are returned. setTicketCallCenterNotify is what writes that
	 * flag.
	 */
	public final List<TicketInfo> loadTicketCallCenter() throws BasicException {
		final List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
						+"WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'pending' AND T.is_agent_callcenter = 1  AND T.is_notified_callcenter = 0 ORDER BY R.DATENEW desc "
				, SerializerWriteString.INSTANCE,new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);
		
		for (TicketInfo ticket : tickets) {
			if (ticket != null && m_dlSales != null) {
				int customerid = ticket.getCustomerId();
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}
		return tickets;
	}

	/**
	 * Same shape as loadCallCenter but selects unpaid call-center tickets whose status is 'livre'
	 * instead of 'pending'.
	 */
	public final List<TicketInfo> loadDecaissementCallCenter() throws BasicException {
		final List<TicketInfo> tickets = new PreparedSentence(s, requestTicket		
				+"WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'livre' AND T.is_agent_callcenter = 1 ORDER BY R.DATENEW desc "
				  ,SerializerWriteString.INSTANCE
				  ,new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);
		for (TicketInfo ticket : tickets) {
			if (ticket != null && m_dlSales != null) {
				int customerid = ticket.getCustomerId();
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}
		
		return tickets;
	}
	
	/**
	 * Limits loadDecaissementCallCenter to one person by binding user to P.ID. Tickets with no
	 * matching PEOPLE row are never returned, because a LEFT-joined null P.ID never equals the
	 * parameter.
	 */
	public final List<TicketInfo> loadDecaissementByUser(final String user) throws BasicException {
		
		final List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
				+"WHERE C.token = ?  AND P.ID = ? AND paid = 0 AND STATUS = 'livre' AND T.is_agent_callcenter = 1 ORDER BY R.DATENEW desc "
				  ,SerializerWriteParams.INSTANCE
				  ,new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
		
			@Override
			public void writeValues() throws BasicException {
				setString(1, AppLocal.token);
				setString(2, user);
			}
		});
		
		for (TicketInfo ticket : tickets) {
			if (ticket != null && m_dlSales != null) {
				int customerid = ticket.getCustomerId();
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}
		return tickets;
	}
	
	/**
	 * Adds two filters to loadCallCenter: the person bound from user and the ticket type 'En
	 * Livraison'.
	 */
	public final List<TicketInfo> loadCallCenterByUser(final String user) throws BasicException {
		final List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
				+ "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS = 'pending' AND T.is_agent_callcenter = 1"
				+" ORDER BY R.DATENEW desc "
				  ,SerializerWriteParams.INSTANCE
				  ,new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
		
							@Override
							public void writeValues() throws BasicException {
								setString(1, AppLocal.token);
								setString(2, user);
								
							}
						});
		for (TicketInfo ticket : tickets) {
			if (ticket != null && m_dlSales != null) {
				int customerid = ticket.getCustomerId();
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}

		return tickets;
	}

	
	/**
	 * The NOT IN subquery makes this update touch the pending unpaid call-center tickets of every
	 * register except the one whose token is AppLocal.token. b is written as given, so false sets
	 * the flag back to 0 on those tickets.
	 */
	public void setTicketCallCenterNotify(final boolean b) throws BasicException {
		new PreparedSentence(s, 
				"UPDATE TICKETS T SET T.is_notified_callcenter = ? "
				  + "WHERE T.caisse NOT IN (SELECT C.ID FROM caisse C WHERE C.token = ? ) AND T.paid = 0 AND T.STATUS = 'pending' AND T.is_agent_callcenter = 1"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
					setBoolean(1, b);
					setString(2, AppLocal.token);	
			}
		});
	}
	
	/**
	 * Sets accepted to 1 on the ticket with this id and leaves every other column unchanged.
	 */
	public void acceptOrder(final String id) throws BasicException {
		new PreparedSentence(s, 
				"UPDATE TICKETS  SET accepted = 1 WHERE ID = ?"   , SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
							setString(1, id);
							
					}
				});
	}
	
	
	/**
	 * ID is not in the column list and nothing here sets it, so the returned object is the
	 * argument without its new id; getLastAvoirId can read the highest id afterwards.
	 */
	public TicketAvoir AddAvoir(final TicketAvoir avoir) throws BasicException, SQLException{
		String SQL = "INSERT INTO TICKET_AVOIR  ( AMOUNT, USED, EXPIRATION_DATE, BAR_CODE,origin, TICKET)  VALUES( ? , ?, ?, ?, ?, ?)";
		new PreparedSentence(s, SQL, SerializerWriteParams.INSTANCE).exec(new DataParams() {

			public void writeValues() throws BasicException {

				// The amount is stored as a rounded absolute value, so a negative amount such as
				// -12.5 is stored as the rounded 12.5.
				setDouble(1,NumericUtils.round(Math.abs(avoir.getAmount())));
				setBoolean(2, avoir.isUsed());
				setTimestamp(3, avoir.getExpirationDate());
				setString(4, avoir.getBarCode());
				setString(5, avoir.getOrigin());
				setString(6, avoir.getTicket());

			}
		});
		
		return avoir;
	} 
	
	
	/**
	 * Returns MAX(id), which is the newest row only when ids grow with each insert. On an empty
	 * table MAX yields SQL NULL and getInt turns that into 0, and that value is also pushed into
	 * TicketAvoir.setLastId.
	 */
	public final int getLastAvoirId() throws SQLException {

		int number = 0;
		String SQL = "select max(id) as last_id from Ticket_Avoir ";
		pstmt = s.getConnection().prepareStatement(SQL);

		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			number = rs.getInt("last_id");
		}
		pstmt.close();

		TicketAvoir.setLastId(number);
		return number;
	}
	
	/**
	 * Uses LIKE rather than =, so a % or _ inside barCode acts as a wildcard, while a code without
	 * them is compared character for character.
	 */
	public final TicketAvoir findTicketAvoirByBarCode(String barCode) throws BasicException  {	
		return (TicketAvoir) new PreparedSentence(s, RequestAvoirQuery + " WHERE BAR_CODE like ? ", SerializerWriteString.INSTANCE
	             , TicketAvoir.getSerializerRead())
	             .find(barCode);
      }
	
	public final TicketAvoir findTicketAvoirByTicket(String ticket) throws BasicException  {	
		return (TicketAvoir) new PreparedSentence(s, RequestAvoirQuery + " WHERE TICKET = ? ", SerializerWriteString.INSTANCE
				, TicketAvoir.getSerializerRead())
				.find(ticket);
	}
	
	/**
	 * The amount is rounded but not made absolute, unlike AddAvoir, so a negative amount stays
	 * negative here. ORIGIN and TICKET are left as stored, and the row is found by avoir.getId(),
	 * so the object must carry its database id.
	 */
	public void updateTicketAvoir(final TicketAvoir avoir) throws BasicException {
		
		
		String sql = "UPDATE TICKET_AVOIR "
				+ "SET "
				+ " AMOUNT = ?"
				+ ", USED = ?"
				+ ", EXPIRATION_DATE =?"
				+ ", BAR_CODE = ?"
				+ " WHERE ID = ? ";
		new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
			
			@Override
			public void writeValues() throws BasicException {
				
				setDouble(1, NumericUtils.round(avoir.getAmount()));
				setBoolean(2,avoir.isUsed());
				setTimestamp(3,avoir.getExpirationDate());
				setString(4,avoir.getBarCode());
				setInt(5,avoir.getId());
				
			}
		});
	
	}
	
 

	//----------------------------Debut Fonction archivage----------------------
	public List<EnteteInfo> getEnteteBetween(final Date dateStart, final Date dateEnd) throws BasicException {

		// Both date bounds are inclusive, and there is no token filter, so entête rows of every
		// register in the range are read.
		String queryRest = "WHERE E.timestampGDH  >= ? AND E.timestampGDH <= ? order by E.id  ";
		// The LEFT JOINs keep entête rows that have no matching ticket or GRAND_TOTAL row. Their G
		// columns are then null, except the ones wrapped in DAOConstants.SQLFunction with a 0
		// fallback.
		final List<EnteteInfo> entetes = new PreparedSentence(s,
				"SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address, E.zip_code, E.city, E.country, E.siret, E.code_NAF, E.num_tva, E.timestampGDH,"
						+ " E.type_operation, E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, E.ticket_status, E.signature_Ticket,"
						+ " G.id, G.num_doc, G.timestampGDH, G.grand_total, G.grand_total_Perpetual,G.ticket, G.TVA_5_5, G.TVA_10, G.TVA_20, G.signature,"
						+ " G.grand_total_Perpetual_reel,G.TVA_0, G.TVA_7_7, G.TVA_2_5, G.TVA_2_1, G.TVA_8_5, " + DAOConstants.SQLFunction + "(G.BEFORE_PERPETUAL_RESET, 0) as BEFORE_PERPETUAL_RESET,"
						+ " E.code_caisse, E.NAME_SOFT, E.code_operator, " + DAOConstants.SQLFunction + "(G.REF_ORIGINE, 0) as REF_ORIGINE, " + DAOConstants.SQLFunction + "(E.USE_ID_IN_SIGNATURE, 0) as USE_ID_IN_SIGNATURE, " + DAOConstants.SQLFunction + "(G.ADD_PERPETUAL_IN_SIGNATURE, 0) as ADD_PERPETUAL_IN_SIGNATURE, " + DAOConstants.SQLFunction + "(E.ROUND_AMOUNT, 0) as ROUND_AMOUNT, " + DAOConstants.SQLFunction + "(G.ROUND_AMOUNT, 0) as ROUND_AMOUNT "
						+ "FROM ENTETE E "
						+ "LEFT JOIN TICKETS T ON E.ticket = T.ID "
						+ "LEFT JOIN GRAND_TOTAL G on E.ticket = G.ticket "
						+ queryRest, SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadWithGrandTotal())
				.list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);

					}
				});

		return entetes;
	}

	/**
	 * The inner joins to caisse and GRAND_TOTAL drop factures whose ticket has no GRAND_TOTAL row
	 * or belongs to another register's token. The dates are inclusive on F.date_created.
	 */
	public final List<Facture> getFacturesBetween(Date dateStart, Date dateEnd) throws BasicException {

		List<Facture> factures = new PreparedSentence(s, requestFacture
				+ "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND F.date_created >= ? AND F.date_created <= ? "
						+ "ORDER BY F.id ", SerializerWriteParams.INSTANCE,
				Facture.getSerializerReadWtithTvas()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);

					}

				});

		return factures;
	}

// ----------------------------------------------------------------------------------
	// --------------------------Le debut de la partie GRAND_TOTAL_TICKET-----------------------------------
	// ----------------------------------------------------------------------------------
	
	public List<GrandTotalTicket> getGrandTotalTicketBetween(Date dateStart, Date dateEnd) throws BasicException {
		// Returns GRAND_TOTAL rows in the inclusive range in timestamp order, for every register.
		return new PreparedSentence(s,
				requestGrandToTalTicket + "FROM GRAND_TOTAL " + "WHERE  timestampGDH >= ? and timestampGDH <= ?  "
						+ "order by timestampGDH ",
				SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}
				});

	}

//----------------------------------------------------------------------------------
	// --------------------------Le debut de la partie Duplicata-----------------------------------
	// ----------------------------------------------------------------------------------
	public final List<Duplicata> getDuplicataByPeriode(final Date dateStart, final Date dateEnd)
			throws BasicException {

		// Only rows with CHECK_TYPE_DOC = 0 are read, whatever their type_doc; the rows with
		// CHECK_TYPE_DOC = 1 are read per document type by getDuplicataByPeriodeAndTypeDoc.
		final List<Duplicata> duplicatas = new PreparedSentence(s,
				requestDuplicata + "WHERE  CHECK_TYPE_DOC = 0 and date_impression >= ?  and date_impression <=  ?  "
						+ "ORDER BY id ",
				SerializerWriteParams.INSTANCE, Duplicata.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);

					}

				});
		return duplicatas;
	}
	
	/**
	 * Reads only rows with CHECK_TYPE_DOC = 1 whose type_doc equals the argument, within inclusive
	 * print dates, ordered by id.
	 */
	public final List<Duplicata> getDuplicataByPeriodeAndTypeDoc(final Date dateStart, final Date dateEnd, final String type_doc)
			throws BasicException {

		final List<Duplicata> duplicatas = new PreparedSentence(s,
				requestDuplicata + "WHERE CHECK_TYPE_DOC = 1 and type_doc = ? "
						+ "and date_impression >= ?  and date_impression <=  ?  "
						+ "ORDER BY id ",
				SerializerWriteParams.INSTANCE, Duplicata.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setString(1, type_doc);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
						
						

					}

				});
		return duplicatas;
	}

	// ----------------------------------------------------------------------------------
	// --------------------------Le debut de la partie GRAND_TOTAL_PERIODE-----------------------------------
	// ----------------------------------------------------------------------------------
	
	
	public List<GrandTotalPeriode> getGrandTotalPeriodeBetween(final String typePeriode, final Date dateStart, final Date dateEnd)
			throws BasicException {

		// CAST(id AS INTEGER) sorts numerically, so ids 9 and 10 come out as 9 then 10, whereas a
		// text sort would put "10" before "9".
		List<GrandTotalPeriode> listTotaux = new PreparedSentence(s,  requestGTP	 
				+ " where type_PERIODE= ? AND timestampGDH >= ? And timestampGDH <= ? "
				+ "order by CAST (id AS INTEGER) ",
				SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setString(1, typePeriode);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return listTotaux;

	}


	/**
	 * Applies the same period type, inclusive date range and numeric id ordering to
	 * ARCHIV_PERIODE, with that table's own column list.
	 */
	public List<ArchivPeriode> getArchivPeriodeBetween(final String typePeriode, final Date dateStart, final Date dateEnd)
			throws BasicException {

		List<ArchivPeriode> listTotaux = new PreparedSentence(s,  "SELECT  id, grand_total, grand_total_Perpetual,TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, "
				+ "timestampGDH, chemin, TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, ROUND_AMOUNT FROM ARCHIV_PERIODE "	 
				+ "where type_PERIODE= ? AND timestampGDH >= ? And timestampGDH <= ?  "
				+ "order by CAST (id AS INTEGER) ",
				SerializerWriteParams.INSTANCE, ArchivPeriode.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setString(1, typePeriode);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);
					}
				});

		return listTotaux;

	}



	// ----------------------------------------------------------------------------------
	// --------------------------Le debut de la partie archiv ticket-----------------------------------
	// ----------------------------------------------------------------------------------

	public TicketInfo getFirstTicket() throws BasicException {
		// Selects the ticket whose CREATED equals the smallest CREATED in TICKETS, across all
		// registers. No write serializer is given because the statement has no parameters.
		final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
				requestTicket
						+ "WHERE CREATED = (SELECT MIN(CREATED) FROM TICKETS)",
				null,  new SerializerReadClass(TicketInfo.class)).find();
	
	
		return ticket;
	}


	public Date getFirstDateLineTotalTax() throws BasicException {

		// MIN over an empty table still yields one row holding null, so this returns null both
		// then and when find gives no row.
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT MIN(TIMESTAMPGDH) FROM TOTAL_TAX ", null, 
				 new SerializerReadBasic(new Datas[] { Datas.TIMESTAMP })).find();
		if (recsales != null) {
			return   (Date)recsales[0];
		} else {
			return null;
		}
	}

	public Integer getDocumentIdByTicketId(final String ticketId) throws BasicException {

		// Returns the DOCUMENT id recorded for the ticket, or null when find returns no row.
		Object[] recsales = (Object[]) new StaticSentence(s,
				"SELECT ID FROM DOCUMENT WHERE TICKET = ? ", SerializerWriteParams.INSTANCE, 
				 new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setString(1, ticketId);

					}
				});
		if (recsales != null) {

			return (Integer) recsales[0];
		} else {
			return null;
		}
	}

	/**
	 * RATE_TAX is compared with = against a double, so rateValue must equal the stored rate
	 * exactly; 5.5 matches a stored 5.5.
	 */
	public TotalTax hasTotalTaxByRateId(final TicketInfo mTicketInfo, final Double rateValue) throws BasicException {

		String q = "SELECT ID, NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH "
				+ "FROM TOTAL_TAX " + "WHERE TICKET = ? AND RATE_TAX = ?";

		TotalTax m = (TotalTax) new PreparedSentence(s, q, SerializerWriteParams.INSTANCE, TotalTax.getSerializerRead())
				.find(new DataParams() {
					public void writeValues() throws BasicException {
			
						
						setString(1, mTicketInfo.getId());
						setDouble(2, rateValue);
					}
				});
		return m;
	}

	/**
	 * Looks up the TOTAL_ENCAISSEMENT row by the ticket's id and returns whatever find maps, or
	 * null.
	 */
	public TotaleEncaissement hasTotalEncaissemntById(final TicketInfo mTicketInfo) throws BasicException {

		String q = "SELECT  E.id, E.num_doc, E.total_ht, E.total_ttc, E.ticket FROM TOTAL_ENCAISSEMENT as E "
		+ "WHERE E.ticket = ?";

		TotaleEncaissement m = (TotaleEncaissement) new PreparedSentence(s, q, SerializerWriteParams.INSTANCE,
				TotaleEncaissement.getSerializerRead()).find(new DataParams() {
					public void writeValues() throws BasicException {

						setString(1, mTicketInfo.getId());
					}
				});
		return m;
	}

	/**
	 * Completes requestGrandToTalTicket with FROM GRAND_TOTAL and a filter on the ticket's id.
	 */
	public GrandTotalTicket getGrandTotalTicketById(final TicketInfo mTicketInfo) throws BasicException {

		String q =  requestGrandToTalTicket +"FROM GRAND_TOTAL " +  "WHERE ticket = ?";
		GrandTotalTicket g = (GrandTotalTicket) new PreparedSentence(s, q, SerializerWriteParams.INSTANCE,
				GrandTotalTicket.getSerializerRead()).find(new DataParams() {
					public void writeValues() throws BasicException {

						setString(1, mTicketInfo.getId());
					}
				});

		return g;

	}

	/**
	 * Sums absolute values. For example, rows of 10 and -4 up to the date give 14 here, while
	 * getCumulPerpetualGrandTotalReelBefore gives 6 for the same rows.
	 */
	public Double getCumulPerpetualGrandTotalBefore(final Date mDateTotal) throws BasicException {

		Object[] values = (Object[]) new PreparedSentence(s,
				"SELECT SUM(ABS(G.grand_total)) as cumul FROM GRAND_TOTAL G WHERE G.timestampGDH <= ? ",
				SerializerWriteParams.INSTANCE, 
				 new SerializerReadBasic(new Datas[] { Datas.DOUBLE }))
						.find(new DataParams() {
							public void writeValues() throws BasicException {

								setTimestamp(1, mDateTotal);

							}

						});

		// An aggregate always returns one row, so values is set; with no row up to the date SUM is
		// null, and null is returned.
		return (Double) values[0];
	}

	

	/**
	 * Writes the two cumulative totals, the real perpetual total, and only the 5.5, 10 and 20 TVA
	 * columns. The other TVA columns keep their stored values, and the row is matched by its id as
	 * a string.
	 */
	public void updateGrandTotal(final GrandTotalTicket mGrandTotalTicket) throws BasicException {

		new PreparedSentence(s,
				"UPDATE GRAND_TOTAL " + "SET grand_total = ?, grand_total_Perpetual =  ?, "
						+ "TVA_5_5 = ?, TVA_10 = ?, TVA_20 = ?, grand_total_Perpetual_reel =  ? " + "WHERE ID = ?",
				SerializerWriteParams.INSTANCE).exec(new DataParams() {
					public void writeValues() throws BasicException {

						setDouble(1, mGrandTotalTicket.getCumul());
						setDouble(2, mGrandTotalTicket.getCumulPerpetual());
						setDouble(3, mGrandTotalTicket.getTva5());
						setDouble(4, mGrandTotalTicket.getTva10());
						setDouble(5, mGrandTotalTicket.getTva20());
						setDouble(6, mGrandTotalTicket.getCumulPerpetualReel());
						setString(7, mGrandTotalTicket.getId());

					}

				});
	}


	/**
	 * Records on the ticket the id that the kitchen side assigned to the order.
	 */
	public void addInfoKitchenToOrder(final String id, final int id_order_kitchen) throws BasicException {
		
	
		
		new PreparedSentence(s, 
				"UPDATE TICKETS  "
				  + "SET ID_ORDER_KITCHEN = ? WHERE ID = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setInt(1,id_order_kitchen);
					setString(2, id);

			}
		});
	}

	


	/**
	 * Signed sum of grand_total up to and including the date; negative rows lower the result, and
	 * null comes back when no row matches.
	 */
	public Double getCumulPerpetualGrandTotalReelBefore(final Date mDateTotal) throws BasicException {
		
		Object[] values = (Object[]) new PreparedSentence(s,
				"SELECT SUM(G.grand_total) as cumul FROM GRAND_TOTAL G WHERE G.timestampGDH <= ? ",
				SerializerWriteParams.INSTANCE, 
				 new SerializerReadBasic(new Datas[] { Datas.DOUBLE }))
						.find(new DataParams() {
							public void writeValues() throws BasicException {

								setTimestamp(1, mDateTotal);

							}

						});

		return (Double) values[0];
	}

	/**
	 * Stores id_shared_order on the ticket with the given id.
	 */
	public void setSharedOrder(final String id, final int id_shared_order) throws BasicException {
		
	
		
		new PreparedSentence(s, 
				"UPDATE TICKETS  "
				  + "SET ID_SHARED_ORDER = ? WHERE ID = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setInt(1,id_shared_order);
					setString(2, id);

			}
		});
	}

	// ----------------------------------------------------------------------------------
	// --------------------------Le debut de la partie Cuisine-----------------------------------
	// ----------------------------------------------------------------------------------
	
	
	
	
	public final List<TicketInfo> loadPaidOrder(final Date dateStart, final Date dateEnd) throws BasicException {
		// Orders paid within the inclusive range on DATE_PAID for this register, highest ticket
		// number first. Each order gets its table and payments, but not its customer.
		final List<TicketInfo> tickets = new PreparedSentence(s, requestTicket		
				+"WHERE C.token = ?   AND T.DATE_PAID >= ? AND T.DATE_PAID <= ? "
				+ "ORDER BY T.TICKETID desc "
				  ,SerializerWriteParams.INSTANCE,new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, AppLocal.token);
						setTimestamp(2, dateStart);
						setTimestamp(3, dateEnd);

					}
				});
		for (TicketInfo mTicketInfo : tickets) {

			loadInfoOrder(mTicketInfo);
		}
		
		
		return tickets;
	}



	/**
	 * An idTable of -1, the fallback given for idTable in requestTicket, leaves the table null.
	 * Payments are looked up by ticket id, so each ticket costs one or two extra queries.
	 */
	private void loadInfoOrder(TicketInfo ticket) throws BasicException {
		if (ticket != null && m_dlSales != null) {
			
			int idTable = ticket.getIdTable();
			ticket.setTable(idTable == -1 ? null : m_dlSales.loadTable(idTable));
			ticket.setPayments(m_dlSales.findPaymetsByIdTicket(ticket.getId()));
			
			
		}
	}
	

	/**
	 * Stores the kitchen-side id on the TICKETLINES row with id id_line.
	 */
	public void addInfoKitchenToLine(final int id_line, final int id_line_kitchen) throws BasicException {
		
	
		
		new PreparedSentence(s, 
				"UPDATE TICKETLINES  "
				  + "SET ID_LINE_KITCHEN = ? WHERE ID = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setInt(1,id_line_kitchen);
					setInt(2, id_line);

			}
		});
	}

	
	/**
	 * Same as addInfoKitchenToLine but for Option_ticket rows and ID_SUPPLEMENT_KITCHEN.
	 */
	public void addInfoKitchenToSupplement(final int id_supplement, final int id_supplement_kitchen) throws BasicException {
		
	
		
		new PreparedSentence(s, 
				"UPDATE Option_ticket  "
				  + "SET ID_SUPPLEMENT_KITCHEN = ? WHERE id = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setInt(1,id_supplement_kitchen);
					setInt(2, id_supplement);

			}
		});
	}


	/**
	 * Same pattern for ingredient_ticket rows, writing ID_INGREDIENT_KITCHEN.
	 */
	public void addInfoKitchenToIngredient(final int id_ingredient, final int id_ingredient_kitchen) throws BasicException {
		
		
		new PreparedSentence(s, 
				"UPDATE ingredient_ticket  "
				  + "SET ID_INGREDIENT_KITCHEN = ? WHERE id = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setInt(1,id_ingredient_kitchen);
					setInt(2, id_ingredient);

			}
		});
	}


	/**
	 * Same pattern for Product_ticket rows, writing ID_ITEM_KITCHEN.
	 */
	public void addInfoKitchenToItem(final int id_item, final int id_item_kitchen) throws BasicException {
		
		
		new PreparedSentence(s, 
				"UPDATE Product_ticket  "
				  + "SET ID_ITEM_KITCHEN = ? WHERE id = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setInt(1,id_item_kitchen);
					setInt(2, id_item);

			}
		});
	}

	/**
	 * Returns only the period totals still flagged ADD_TO_Z_GLOBAL = 0, in numeric id order.
	 * Marking each one with addToZGlobal keeps it out of later calls.
	 */
	public List<GrandTotalPeriode> getGrandTotauxPeriod() throws BasicException {

		List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, requestGTP
				 + " where ADD_TO_Z_GLOBAL = 0 " + "order by CAST (id AS INTEGER) ", null,
				GrandTotalPeriode.getSerializerRead()).list();
		return listTotaux;
	}


	/**
	 * Flags the period row as added by setting ADD_TO_Z_GLOBAL to 1 for its id, which removes it
	 * from getGrandTotauxPeriod results.
	 */
	public void addToZGlobal(final GrandTotalPeriode grandTotalPeriod) throws BasicException {
		new PreparedSentence(s, 
				"UPDATE GRAND_TOTAL_PERIODE  "
				  + "SET ADD_TO_Z_GLOBAL = 1 WHERE id = ?"
				 , SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				    setString(1,grandTotalPeriod.getId());

			}
		});
		
	}

}
