/*
 * Reads and updates call-center order tickets, credit notes in TICKET_AVOIR, and records of
 * invoices, headers, grand totals, duplicates, tax and payment totals, all through one shared
 * Session. init must run first: it stores the session, passes it on to the sales helper when there
 * is one, and builds the base SELECT strings that the query methods extend with WHERE clauses.
 * Ticket queries are limited to the caisse whose token is AppLocal.token. Each returned ticket
 * gets its customer through DataLogicSales unless its customer id is -1. Most statements bind
 * values in placeholder order through DataParams; getLastAvoirId alone goes through raw JDBC on
 * the shared pstmt field.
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

public class DataLogicOrder extends BeanFactoryDataSingle {

	/**
	 * Set only by init; every query method dereferences it, so calling any of them before init
	 * fails.
	 */
	protected Session s;
	/**
	 * Used only by getLastAvoirId, which prepares and closes it within one call, so the field
	 * holds no statement between calls.
	 */
	protected PreparedStatement pstmt;
	FilerUtils m_FilerUtils = FilerUtils.getInstance();
	/**
	 * Only the no-argument constructor sets this. With the three-argument constructor it stays
	 * null, init skips it, and ticket loaders return tickets with no customer attached.
	 */
	private DataLogicSales m_dlSales = null;
	/**
	 * The four query prefixes below are built in init, not in the constructors, so they are null
	 * until init has run.
	 */
	private String requestTicket;
	private String requestFacture;
	private String RequestAvoirQuery;
	private String requestDuplicata;

	/**
	 * Builds the sales helper here but leaves it without a session; init later hands it the same
	 * Session this object uses.
	 */
	public DataLogicOrder() throws SQLException {
		initializer();
		m_dlSales = new DataLogicSales();
	}

	public DataLogicOrder(String db_url, String db_user, String db_password) throws SQLException {
		initConnection(db_url, db_user, db_password);
	}

	private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
		
	}
	

	/**
	 * Takes the URL from AppLocal.db_url and passes a fixed user name, so this path has no
	 * caller-supplied credentials.
	 */
	private void initializer() throws SQLException {

		String db_url = AppLocal.db_url;
		initConnection(db_url, "APP", "db-password-placeholder");
	}

	@Override
	public void init(Session s) {
		// The session is stored before the helper is initialised, so both objects end up sharing
		// the same Session.
		this.s = s;
		if (m_dlSales != null)
			m_dlSales.init(s);
		// Ends after the joins with a trailing space and no WHERE, so each loader appends its own
		// "WHERE ..." clause. CUSTOMER, address and idTable go through DAOConstants.SQLFunction
		// with -1 as the second argument; the loaders test for that -1 to mean no customer. The
		// LEFT joins keep a ticket even when it has no person, no delivery person or no counter
		// user.
		requestTicket = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, "
				+ DAOConstants.SQLFunction
				+ "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, "
				+ DAOConstants.SQLFunction
				+ "(T.address, -1) as address,T.numero_order, "
				+ DAOConstants.SQLFunction
				+ "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, "
				+ DAOConstants.SQLFunction+ "(T.invoice , 0) as invoice , " 
				+ "PL.ID as ID_LIVREUR, "
				+ "PL.NAME as NAME_LIVREUR, "
				+ DAOConstants.SQLFunction+ "(T.canceled_ticket_id_Int,0) as OrigineTicket,"
				+ "T.accepted , "
				+ "T.paid ,"
				+ "T.last_update, "
				+ "T.couverts, "
				+ "T.SOURCE_ORDER, "
				+ "T.NAME_CUSTOMER, "
				+ "T.date_paid, "
				+ "T.closed, "
				+ "T.canceled_ticket_id,"
				+ DAOConstants.SQLFunction+ "(T.num_order_kitchen, -1) as num_order_kitchen, " 
				+ "CU.ID, T.ORDERED_FROM, T.ID_ORDER_KITCHEN "
				+ "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID "
				+ "LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER ";

		// Column order must match what TicketAvoir.getSerializerRead expects. TICKET is not
		// selected even though findTicketAvoirByTicket filters on it.
		DataLogicOrder.this.RequestAvoirQuery = "SELECT ID, AMOUNT, USED, EXPIRATION_DATE, BAR_CODE, ORIGIN FROM  TICKET_AVOIR ";
		// Selects G.TVA_* columns but never joins the G alias. A caller must append a "JOIN
		// GRAND_TOTAL G ..." clause, as getFacturesBetween does, or the SQL is invalid.
		requestFacture = "SELECT F.id, F.company, F.name_contact,"
				+ "F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, "
				+ "F.signature, F.date_created, F.num_doc, T.total, "
				+ "G.TVA_5_5, G.TVA_10, G.TVA_20 FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

		requestDuplicata = "SELECT  id, id_Doc, impression_Number, type_doc, "
				+ "user_operator, date_impression, signature, num_doc FROM DUPLICATA ";

	}

	/**
	 * Pending, unpaid call-center tickets of this caisse, newest first by receipt date.
	 */
	public final List<TicketInfo> loadCallCenter() throws BasicException {

		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket +
                "WHERE C.token = ? AND paid = 0 AND STATUS = 'pending' AND T.is_agent_callcenter = 1 "
                + "ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

		for (TicketInfo ticket : tickets) {

			// The null check on m_dlSales lets a DAO built with the three-argument constructor
			// still return tickets, only without a customer object.
			if (ticket != null && m_dlSales != null) {
				int customerid = ticket.getCustomerId();
				// Customer id -1 comes from the SQLFunction default in requestTicket; such tickets
				// get a null customer, not a lookup for id -1.
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}

        return tickets;
	}

    /**
     * Same filter as loadCallCenter plus is_notified_callcenter = 0, so it returns only pending
     * tickets not yet flagged by setTicketCallCenterNotify.
     */
    public final List<TicketInfo> loadTicketCallCenter() throws BasicException {

        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket +
                "WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'pending' AND T.is_agent_callcenter = 1  AND T.is_notified_callcenter = 0 "
                + "ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for (TicketInfo ticket : tickets) {

            if (ticket != null && m_dlSales != null) {
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
            }
        }

        return tickets;
    }

	/**
	 * Lists call-center tickets of this caisse that are unpaid with status 'livre', as opposed to
	 * the 'pending' status of the other loaders.
	 */
	public final List<TicketInfo> loadDecaissementCallCenter() throws BasicException {

		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
				+ "WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'livre' AND T.is_agent_callcenter = 1 "
						+ "ORDER BY R.DATENEW desc ", SerializerWriteString.INSTANCE,
				new SerializerReadClass(TicketInfo.class)).list(  AppLocal.token);
		for (TicketInfo ticket : tickets) {
			if (ticket != null && m_dlSales != null) {
				int customerid = ticket.getCustomerId();
				ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
			}
		}
		return tickets;
	}

	/**
	 * As loadDecaissementCallCenter but limited to tickets whose PERSON is the given user id.
	 * Parameter 1 is the caisse token and parameter 2 the user, matching the placeholder order.
	 */
	public final List<TicketInfo> loadDecaissementByUser(String user) throws BasicException {
		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? "
				+ " AND P.ID = ? AND paid = 0 AND STATUS = 'livre' AND T.is_agent_callcenter = 1 "
				+ "ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE,
				new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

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
	 * Adds type = 'En Livraison' to the pending filter, so pending tickets of any other type are
	 * left out even for the same user.
	 */
	public final List<TicketInfo> loadCallCenterByUser(String user) throws BasicException {
		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? "
				+ "AND P.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS = 'pending' AND T.is_agent_callcenter = 1 "
				+ "ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE,
				new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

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
     * Sets the flag on pending, unpaid call-center tickets whose caisse is not the one matching
     * AppLocal.token. Tickets of this caisse are untouched, while loadTicketCallCenter reads the
     * flag for this caisse only.
     */
    public void setTicketCallCenterNotify(boolean b) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS T SET T.is_notified_callcenter = ? WHERE T.caisse NOT IN (SELECT C.ID FROM caisse C WHERE C.token = ? )"
                + " AND T.paid = 0 AND T.STATUS = 'pending' AND T.is_agent_callcenter = 1", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, b);
                        setString(2, AppLocal.token);
                    }

                });
    }

	/**
	 * Marks a single ticket accepted by its ID; an unknown ID updates no rows and raises nothing
	 * here.
	 */
	public void acceptOrder(String id) throws BasicException {
		new PreparedSentence(s, "UPDATE TICKETS  SET accepted = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, id);
					}
				});
	}

	/**
	 * Inserts one credit-note row and returns the same object it received. The database id is not
	 * read back, so callers needing it use getLastAvoirId.
	 */
	public TicketAvoir AddAvoir(final TicketAvoir avoir) throws BasicException, SQLException {

		String SQL = "INSERT INTO TICKET_AVOIR" + "  ( AMOUNT, USED, EXPIRATION_DATE, BAR_CODE,"
				+ "origin, TICKET)" + "  VALUES" + "( ? , ?, ?, ?, ?, ?)";

		new PreparedSentence(s, SQL, SerializerWriteParams.INSTANCE).exec(new DataParams() {

			@Override
			public void writeValues() throws BasicException {

				// The stored amount is always taken as absolute before rounding: an amount of
				// -12.5 is written from 12.5. updateTicketAvoir rounds without taking the absolute
				// value.
				setDouble(1, NumericUtils.round(Math.abs(avoir.getAmount())));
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
	 * Reads the highest TICKET_AVOIR id and also stores it in TicketAvoir's static last id as a
	 * side effect.
	 */
	public final int getLastAvoirId() throws SQLException {
		int number = 0;
		final String SQL = "select max(id) as last_id from Ticket_Avoir ";
		pstmt = s.getConnection().prepareStatement(SQL);

		try (ResultSet rs = pstmt.executeQuery()) {
			if (rs.next()) {
				// On an empty table max(id) is SQL NULL and getInt returns 0, so the method
				// returns 0 and sets the last id to 0.
				number = rs.getInt("last_id");
			}
		} finally {
			// The finally block closes the statement even when executeQuery or reading the row
			// throws.
			pstmt.close();
		}

		TicketAvoir.setLastId(number);
		return number;
	}
	/**
	 * Uses LIKE, so '%' or '_' inside barCode act as wildcards and can match other codes; an exact
	 * code with no wildcards behaves like equality.
	 */
	public final TicketAvoir findTicketAvoirByBarCode(String barCode) throws BasicException {
		return (TicketAvoir) new PreparedSentence(s, RequestAvoirQuery + " WHERE "
				+ "BAR_CODE like ? ", SerializerWriteString.INSTANCE,TicketAvoir.getSerializerRead()).find(barCode);
	}
	public final TicketAvoir findTicketAvoirByTicket(String ticket) throws BasicException {
		return (TicketAvoir) new PreparedSentence(s, RequestAvoirQuery + " WHERE "
				+ "TICKET = ? ", SerializerWriteString.INSTANCE, TicketAvoir.getSerializerRead()).find(ticket);
	}
	/**
	 * Rewrites amount, used flag, expiration and bar code of the row with the avoir's id; origin
	 * and ticket are not changed.
	 */
	public void updateTicketAvoir(final TicketAvoir avoir) throws BasicException {
		String sql = "UPDATE TICKET_AVOIR SET " + " AMOUNT = ?, USED = ?, EXPIRATION_DATE =?"
				+ ", BAR_CODE = ? WHERE ID = ? ";

		new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {

			@Override
			public void writeValues() throws BasicException {
				setDouble(1, NumericUtils.round(avoir.getAmount()));
				setBoolean(2, avoir.isUsed());
				setTimestamp(3, avoir.getExpirationDate());
				setString(4, avoir.getBarCode());
				setInt(5,avoir.getId());

			}

		});

	}
	
	/**
	 * Both bounds are inclusive. Only invoices whose ticket belongs to this caisse and has a
	 * GRAND_TOTAL row are returned, because of the inner joins, ordered by invoice id.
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

	/**
	 * Not filtered by caisse token, unlike the ticket and invoice queries. The LEFT join to
	 * GRAND_TOTAL keeps headers whose ticket has no grand total, with those columns empty.
	 */
	public List<EnteteInfo> getEnteteBetween(Date dateStart, Date dateEnd) throws BasicException {
		String queryRest = "WHERE E.timestampGDH  >= ? AND E.timestampGDH <= ? order by E.timestampGDH  ";

		// Column order must match EnteteInfo.getSerializerReadWithGrandTotal: header columns
		// first, then the grand-total block.
		List<EnteteInfo> entetes = new PreparedSentence(s,
				"SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address, E.zip_code, E.city, "
						+ "E.country, E.siret, E.code_NAF, " + "E.num_tva, E.timestampGDH, E.type_operation, "
						+ "E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, "
						+ "E.ticket_status, E.signature_Ticket, "
						+ "G.id, G.num_doc, G.timestampGDH, G.grand_total, G.grand_total_Perpetual,G.ticket, "
						+ "G.TVA_5_5, G.TVA_10, G.TVA_20, G.signature "
                        + "FROM ENTETE E LEFT JOIN TICKETS T ON E.ticket = T.ID "
                        + "LEFT JOIN GRAND_TOTAL G on E.ticket = G.ticket " + queryRest,
				SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadWithGrandTotal()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}

				});

		return entetes;
	}

	/**
	 * Per-ticket grand totals with timestamps in the inclusive range, oldest first.
	 */
	public List<GrandTotalTicket> getGrandTotalTicketBetween(Date dateStart, Date dateEnd) throws BasicException {

		return new PreparedSentence(s, "SELECT  " + "id, num_doc, timestampGDH, grand_total, "
				+ "grand_total_Perpetual,ticket, "
				+ "TVA_5_5, TVA_10, TVA_20, signature FROM GRAND_TOTAL WHERE  timestampGDH >= ? and timestampGDH <= ?  "
				+ "order by timestampGDH ", SerializerWriteParams.INSTANCE,
				GrandTotalTicket.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}

				});

	}

	/**
	 * Duplicate prints whose print date lies in the inclusive range, ordered by id.
	 */
	public final List<Duplicata> getDuplicataByPeriode(Date dateStart, Date dateEnd) throws BasicException {
		List<Duplicata> duplicatas = new PreparedSentence(s,
				requestDuplicata + "WHERE   date_impression >= ?  "
						+ "and date_impression <=  ?  " + "ORDER BY id ", SerializerWriteParams.INSTANCE,
				Duplicata.getSerializerRead()).list(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, dateStart);
						setTimestamp(2, dateEnd);
					}

				});

		return duplicatas;

	}
	
	/**
	 * The id is cast to INTEGER before sorting, so ids order numerically: "9" comes before "10",
	 * whereas a text sort would put "10" first.
	 */
	public List<GrandTotalPeriode> getGrandTotalPeriodeBetween(String typePeriode,  Date dateStart, Date dateEnd) throws BasicException {
		List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, "SELECT  p.id, p.grand_total, p.grand_total_Perpetual,"
				+ "p.TVA_5_5, p.TVA_10, p.TVA_20, p.signature, p.type_PERIODE, p.timestampGDH "
                + "FROM GRAND_TOTAL_PERIODE  p where p.type_PERIODE= ? AND p.timestampGDH >= ? "
				+ "And p.timestampGDH <= ? "
				+ "order by CAST (p.id AS INTEGER) ", SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead())
				       .list(new DataParams() {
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
	 * Same filtering and numeric id ordering as getGrandTotalPeriodeBetween, on ARCHIV_PERIODE,
	 * which also returns the chemin column.
	 */
	public List<ArchivPeriode> getArchivPeriodeBetween(String typePeriode, Date dateStart, Date dateEnd) throws BasicException {
       List<ArchivPeriode> listTotaux = new PreparedSentence(s, "SELECT  id, grand_total, grand_total_Perpetual,TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH, chemin "
				+ "FROM ARCHIV_PERIODE where type_PERIODE= ? AND timestampGDH >= ? "
				+ "And timestampGDH <= ?  order by CAST (id AS INTEGER) ", SerializerWriteParams.INSTANCE, ArchivPeriode.getSerializerRead())
				          .list(new DataParams() {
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
	 * Ticket with the smallest CREATED value across all tickets, with no caisse filter; there are
	 * no parameters, so no writer is passed.
	 */
	public TicketInfo getFirstTicket() throws BasicException {

		TicketInfo ticket = (TicketInfo) new PreparedSentence(s, 
				requestTicket + "WHERE CREATED = (SELECT MIN(CREATED) FROM TICKETS)", null,
				new SerializerReadClass(TicketInfo.class)).find();
		return ticket;

	}
	/**
	 * Earliest TIMESTAMPGDH in TOTAL_TAX, or null when find returns no row.
	 */
	public Date getFirstDateLineTotalTax() throws BasicException {

		Object[] recsales = (Object[]) new StaticSentence(s, "SELECT MIN(TIMESTAMPGDH) FROM TOTAL_TAX ", null,
				new SerializerReadBasic(new Datas[] { Datas.TIMESTAMP })).find();
		if (recsales != null) {
			return (Date) recsales[0];
		}
		return null;

	}
	
	/**
	 * Returns the DOCUMENT id linked to the ticket, or null when find returns no row.
	 */
	public Integer getDocumentIdByTicketId(final String ticketId) throws BasicException {

		Object[] recsales = (Object[]) new StaticSentence(s, "SELECT ID FROM DOCUMENT WHERE TICKET = ? ", 
                SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {

					@Override
					public void writeValues() throws BasicException {
						setString(1, ticketId);
					}
				});
		if (recsales != null) {
			return (Integer) recsales[0];
		}
		return null;
		
	}
	/**
	 * Looks up the TOTAL_TAX line for this ticket and rate. The rate is compared as an exact
	 * double, so it must be bound with the same value that was stored.
	 */
	public TotalTax hasTotalTaxByRateId(final TicketInfo mTicketInfo, final Double rateValue) throws BasicException {
		
		String q = "SELECT ID, NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH FROM TOTAL_TAX WHERE TICKET = ? AND RATE_TAX = ?";
		TotalTax m = (TotalTax) new PreparedSentence(s, q, SerializerWriteParams.INSTANCE, 
				TotalTax.getSerializerRead()).find(new DataParams() {
					
					@Override
					public void writeValues() throws BasicException {
						setString(1, mTicketInfo.getId());
						setDouble(2, rateValue);
					}
				});
		
		
		return m;

		
	}
	
	/**
	 * Fetches the TOTAL_ENCAISSEMENT row for the ticket's id, read through TotaleEncaissement's
	 * serializer.
	 */
	public TotaleEncaissement hasTotalEncaissemntById(final TicketInfo mTicketInfo) throws BasicException {
		String q = "SELECT  E.id, E.num_doc, E.total_ht, E.total_ttc, E.ticket FROM TOTAL_ENCAISSEMENT as E WHERE E.ticket = ?";
		TotaleEncaissement m = (TotaleEncaissement) new PreparedSentence(s, q, SerializerWriteParams.INSTANCE, 
				TotaleEncaissement.getSerializerRead()).find(new DataParams() {
					
					@Override
					public void writeValues() throws BasicException {
						setString(1, mTicketInfo.getId());
					}
				}
						);
		
		return m;

	}
	
	/**
	 * Fetches the GRAND_TOTAL row whose ticket column equals the ticket's id.
	 */
	public GrandTotalTicket getGrandTotalTicketById(final TicketInfo mTicketInfo) throws BasicException {

		return (GrandTotalTicket) new PreparedSentence(s, "SELECT "
				+ " id, num_doc, timestampGDH, grand_total, grand_total_Perpetual,"
				+ "ticket, TVA_5_5, TVA_10, TVA_20, signature FROM GRAND_TOTAL "
				+ "WHERE ticket = ?", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead())
						.find(new DataParams() {

							@Override
							public void writeValues() throws BasicException {
								setString(1, mTicketInfo.getId());
							}

						});

	}

	/**
	 * Sums absolute grand totals up to and including the given instant, so refunds add to the
	 * cumulative total: rows of 10 and -4 give 14.
	 */
	public Double getCumulPerpetualGrandTotalBefore(final Date mDateTotal) throws BasicException {

		Object[] values = (Object[]) new PreparedSentence(s,
				"SELECT SUM(ABS(G.grand_total)) as cumul FROM GRAND_TOTAL G WHERE G.timestampGDH <= ? ",
				SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE }))
						.find(new DataParams() {

							@Override
							public void writeValues() throws BasicException {
								setTimestamp(1, mDateTotal);
							}

						});

		// Reads the first column of whatever find returned, with no null check on the row.
		return (Double) values[0];

	}
	/**
	 * Overwrites the cumulative, perpetual and three VAT totals of the row with this id; ticket,
	 * timestamp and signature keep their stored values.
	 */
	public void updateGrandTotal(final GrandTotalTicket mGrandTotalTicket) throws BasicException {

		new PreparedSentence(s,
				"UPDATE GRAND_TOTAL SET grand_total = ?, grand_total_Perpetual =  ?, TVA_5_5 = ?, TVA_10 = ?, TVA_20 = ? "
						+ "WHERE ID = ?", SerializerWriteParams.INSTANCE)
								.exec(new DataParams() {

									@Override
									public void writeValues() throws BasicException {
										
										setDouble(1, mGrandTotalTicket.getCumul());
										setDouble(2, mGrandTotalTicket.getCumulPerpetual());
										setDouble(3, mGrandTotalTicket.getTva5());
										setDouble(4, mGrandTotalTicket.getTva10());
										setDouble(5, mGrandTotalTicket.getTva20());
										setString(6, mGrandTotalTicket.getId());

									}

								});
	}
	
	/**
	 * Stores the kitchen order id on one ticket; requestTicket reads it back as ID_ORDER_KITCHEN.
	 */
	public void addInfoKitchenToOrder(String id ,int id_order_kitchen) throws BasicException {
		new PreparedSentence(s, "UPDATE TICKETS  SET ID_ORDER_KITCHEN = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1,id_order_kitchen);
						setString(2, id);
					}
				});
		
		
	}

}
