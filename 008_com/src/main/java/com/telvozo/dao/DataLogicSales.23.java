package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.services.LoyaltyCardService;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLogicSales extends BeanFactoryDataSingle {

	private DeletionDetecter detecter;

	protected Session s;

	protected int numLine;

	private int idDocument;

	private double totalTVA5;
	private double totalTVA10;
	private double totalTVA20;

	protected  String requestTicket ;
	protected String requestEnteteNote;
	private int lastCloturedday = 0;
	private DataLogicEmployees dlEmployees;
	private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService.getInstance();
	private double totalTVA0;
	private String requestArchivPeriode;
	private double totalTVA_7_7;
	private double totalTVA_2_5;
	private double totalTVA_2_1;
	private double totalTVA_8_5;

	public void addLineToTicket(final TicketInfo ticket, TicketLineInfo line) throws BasicException, SQLException {
		//GESTION DES LIGNES DIVERSES (untracked products)
		if (!line.isDiver()) addTicketLine(ticket, line);
		else addProductDivers(ticket, line);

		// Rewrites the stored total from the in-memory ticket after the line is written, so the
		// two stay equal.
		new PreparedSentence(s, "UPDATE  TICKETS SET total = ?  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setDouble(1, NumericUtils.round(ticket.getTotal()));
				setString(2, ticket.getId());
			}
		});
	}
	
	public void changeLine(final TicketInfo ticket, final TicketLineInfo line, boolean update) throws BasicException {
		// When update is false the line is deleted instead, and the total is still rewritten
		// below.
		if (update) {
			new PreparedSentence(s, "UPDATE  TICKETLINES SET UNITS = ?, PRICE = ?,  htAmount = ?, taxAmount = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					// UNITS is stored from getMultiply.
					setDouble(1, NumericUtils.round(line.getMultiply()));
					setDouble(2, NumericUtils.round(line.getPrice()));
					setDouble(3, NumericUtils.round(line.getHtAmount()));
					setDouble(4, NumericUtils.round(line.getTaxAmount()));
					setInt(5, line.getID());
				}
			});
		} else deleteTicketLine(line);

		new PreparedSentence(s, "UPDATE  TICKETS SET total = ?  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setDouble(1, NumericUtils.round(ticket.getTotal()));
				setString(2, ticket.getId());
			}
		});
	}

	public java.util.List<EnteteInfo> getEnteteBetween(final String typePeriode, final Date myDate) throws BasicException {

		int myDay = myDate.getDate();
		// Date.getMonth is 0-based and getYear counts from 1900.
		int myMonth = myDate.getMonth() + 1;
		int myYear = myDate.getYear() + 1900;

		Date dateEnd = new Date();
		Date dateStart = new Date(myDate.getTime());
		DateUtils.setDateHours(dateStart, dateEnd);

		String queryRest;
		// "j" selects the day range, "m" the month of myDate's year, and any other value the whole
		// year. The parameters bound in writeValues must match these placeholders.
		if (typePeriode.equals("j")) {
			queryRest = "WHERE E.timestampGDH >= ? AND E.timestampGDH  < ?  order by E.timestampGDH  ";
		} else if (typePeriode.equals("m")){
			queryRest = "WHERE YEAR(E.timestampGDH ) = ? AND MONTH(E.timestampGDH ) = ? order by E.timestampGDH ";
		} else {
			queryRest = "WHERE YEAR(E.timestampGDH ) = ? order by E.timestampGDH ";
		}

		// LEFT JOINs keep headers without a ticket or grand total; the G columns are then null,
		// and the wrapped ones default to 0.
		java.util.List<EnteteInfo> entetes = new PreparedSentence(s,
				"SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address, E.zip_code, E.city, E.country, E.siret, E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation, E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, E.ticket_status, E.signature_Ticket, G.id, G.num_doc, G.timestampGDH, G.grand_total, G.grand_total_Perpetual," +
				"G.ticket, G.TVA_5_5, G.TVA_10, G.TVA_20, G.signature, G.grand_total_Perpetual_reel," +
				"G.TVA_0, G.TVA_7_7, G.TVA_2_5, G.TVA_2_1, G.TVA_8_5, " + DAOConstants.SQLFunction + "(G.BEFORE_PERPETUAL_RESET, 0) as BEFORE_PERPETUAL_RESET, " +
				"E.code_caisse, E.NAME_SOFT, E.code_operator, " +
				DAOConstants.SQLFunction + "(G.REF_ORIGINE, 0) as REF_ORIGINE, " +
				DAOConstants.SQLFunction + "(E.USE_ID_IN_SIGNATURE, 0) as USE_ID_IN_SIGNATURE, " +
				DAOConstants.SQLFunction + "(G.ADD_PERPETUAL_IN_SIGNATURE, 0) as ADD_PERPETUAL_IN_SIGNATURE " +
				"FROM ENTETE E LEFT JOIN TICKETS T ON E.ticket = T.ID LEFT JOIN GRAND_TOTAL G on E.ticket = G.ticket " +
				queryRest,
				SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadWithGrandTotal()).list(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				if (typePeriode.equals("j")) {
					setTimestamp(1, dateStart);
					setTimestamp(2, dateEnd);
				} else {
					setInt(1, myYear);
					if (typePeriode.equals("m"))
						setInt(2, myMonth);
				}
			}
		});

		System.out.println("++++++++++ entetes : " + entetes.size());
		return entetes;
	}

	public boolean isTodayClotured() {
		// 0 means "not loaded yet"; once set, the cached id is reused.
		if (lastCloturedday == 0) {
			GrandTotalPeriode lasttotalPeriode;
			try {
				lasttotalPeriode = getLastGrandTotalPeriode("j");
				if (lasttotalPeriode != null)
					lastCloturedday = Integer.valueOf(lasttotalPeriode.getId());
			} catch (BasicException ex) {
				Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		Date newDate = new Date();
		// Period ids are compared as day-format numbers, so any closed period with today's id or a
		// later one counts. If no period exists, the query is repeated on every call, and a failed
		// lookup leaves 0, which gives false.
		if (lastCloturedday >= Integer.valueOf(DateUtils.SDF_ID_DAY_PERIOD.format(newDate)))
			return true;
		else
			return false;
	}

	public ArchivPeriode getArchivPeriodeById(String id) throws BasicException {

		// If several rows share the id, only the newest by timestampGDH is returned; null when
		// none match.
		java.util.List<ArchivPeriode> lisTotaux = new PreparedSentence(s, requestArchivPeriode + "" +
			"FROM ARCHIV_PERIODE where id = ? order by timestampGDH desc FETCH FIRST 1 rows only  "
			, SerializerWriteString.INSTANCE, ArchivPeriode.getSerializerRead()).list(id);

		if (lisTotaux.size() > 0)
			return (ArchivPeriode)lisTotaux.get(0);
		return null;
	}

	public void addEnteteNote(final TicketInfo ticket, final MarqueNFC marqueNF) throws BasicException {

		StringBuilder ticketEmprinte = new StringBuilder();

		//Get the last entete from table
		EnteteInfo lastEntete = getLastEnteteNote();

		calculTotalTva(ticket);

		// Copies the totals that calculTotalTva just filled into locals, so the anonymous
		// DataParams below writes the values of this call.
		double TVA5 = totalTVA5, TVA10 = totalTVA10, TVA20 = totalTVA20, TVA0 = totalTVA0, TVA_7_7 = totalTVA_7_7, TVA_2_5 = totalTVA_2_5, TVA_2_1 = totalTVA_2_1, TVA_8_5 = totalTVA_8_5;

		// Counts only lines that are not isNext, the same filter as the loop that writes note
		// lines, so nb_lines matches the rows stored.
		int size = 0;
		for (TicketLineInfo line : ticket.getLines())
			if (!line.isNext()) size++;
		final int nbLine = size;

		// Add to table
		new PreparedSentence(s, 
				"INSERT INTO ENTETE_NOTE ( num_doc, nb_print, company, address, zip_code, city, country, siret, code_NAF, num_tva, code_operator, name_operator, timestampGDH, nb_lines, ticket , header_Supplementaire, footer_Supplementaire,  ticket_status, type_operation,version_soft ,nb_customer ,code_caisse,horodatage,code_remise,total,tva5,tva10,tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, NAME_SOFT) VALUES(?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?)", 
				SerializerWriteParams.INSTANCE).exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						// idDocument is the value set by addEnteteNoteAfterPrint; calling this
						// method on its own reuses the last value held, or 0 if none was set.
						setString(1, String.valueOf(idDocument));
						setInt(2, 0);
						setString(3, marqueNF.getCompany());
						setString(4, marqueNF.getAdresse1());
						setString(5, marqueNF.getZipCode());
						setString(6, marqueNF.getCity());
						setString(7, marqueNF.getCountry());
						setString(8, marqueNF.getSiret());
						setString(9, marqueNF.getCodeNAF());
						setString(10, marqueNF.getIntraTVA());
						setString(11, ticket.getUser().getId());
						setString(12, ticket.getUser().getName());
						setTimestamp(13, ticket.getLastUpdate());
						setInt(14, nbLine);
						setString(15, ticket.getId());
						setString(16, AppLocal.header);
						setString(17, AppLocal.footer);
						setString(18, "pending"); //ticket status
						setString(19, "Vente"); //type operation
						setString(20, "8.0.25");
						setInt(21, 1);
						setString(22, "1");
						setString(23, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
						setBoolean(24, ticket.getTypeDiscount().equalsIgnoreCase("pourcentage"));
						setDouble(25, NumericUtils.round(ticket.getTotal()));
						setDouble(26, NumericUtils.round(TVA5));
						setDouble(27, NumericUtils.round(TVA10));
						setDouble(28, NumericUtils.round(TVA20));
						setDouble(29, NumericUtils.round(TVA0));
						setDouble(30, NumericUtils.round(TVA_7_7));
						setDouble(31, NumericUtils.round(TVA_2_5));
						setDouble(32, NumericUtils.round(TVA_2_1));
						setDouble(33, NumericUtils.round(TVA_8_5));
						setString(34, "BIBORNE");							
					}
				});



				// Read back after the INSERT to get the id of the row just written. lastEntete was
				// read before the INSERT on purpose, so it still holds the previous header whose
				// signature is chained in.
				final EnteteInfo enteteToUpdate = getLastEnteteNote();
				if (enteteToUpdate != null) {
					// Update signatureTicket

					addTvaToSignature(ticketEmprinte, ticket);
					// Amount in cents, cast to long, which truncates toward zero rather than
					// rounding; a total of 12.50 gives 1250.
					ticketEmprinte.append(",").append((long)(multiplyPositif(ticket) * NumericUtils.round(ticket.getTotal()) * 100));
					ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
					ticketEmprinte.append(",").append(enteteToUpdate.getId());
					ticketEmprinte.append(",").append("Vente");
					if (lastEntete == null)
						ticketEmprinte.append(",N,");
					else {
						ticketEmprinte.append(",O,");
						ticketEmprinte.append(lastEntete.getSignature());
					}

					// split drops the trailing empty field left by ",N,", so the last element is
					// "N" when no earlier header exists, and the previous signature otherwise.
					String[] tab = ticketEmprinte.toString().split(",");

					if (tab[tab.length - 1].equals("N")) {
						detecter.detectDeletion("ent", "");
					} else detecter.detectDeletion("ent", tab[tab.length - 1]);

					// The signature covers the whole joined string: TVA parts, amount, timestamp,
					// header id, operation type, then the N/O flag and the previous signature.
					// Changing any field or its order breaks the chain with earlier headers.
					String signature = signer(ticketEmprinte.toString());

					// The signature is stored only after the row exists, because the header id is
					// part of the signed text.
					new PreparedSentence(s, "UPDATE  ENTETE_NOTE SET signature_Ticket = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setString(1, signature);
							setInt(2, Integer.parseInt(enteteToUpdate.getId()));
						}
					});

					// Add lines to table for every entete
					numLine = 0;
					// numLine restarts at 0 for each header and advances only for saved lines, so
					// numbering has no gaps.
					for (TicketLineInfo line : ticket.getLines()) {
						//do not create for an object not saved
						if (line.isNext())
							continue;
						line.setNumLine(numLine);
						addLineNote(line, ticket, Integer.parseInt(enteteToUpdate.getId()));
						numLine++;
					}
				}
	}

	public EnteteInfo getLastEnteteNote() throws BasicException {
		java.util.List<EnteteInfo> entete = new PreparedSentence(s,
			requestEnteteNote + 
			" ORDER BY E.id desc FETCH FIRST 1 rows only " 
			,null, EnteteInfo.getSerializerRead()).list();
			if(entete.size()>0) {
				return entete.get(0);
			}
		return null;
	}

	public void saveNbrLinesNote(final String idTicket, final int nb_lines) throws BasicException {
		// Only the newest note header of the ticket is changed; earlier ones keep their line
		// count.
		new PreparedSentence(s, "UPDATE ENTETE_note SET  nb_lines = " + nb_lines +
				" WHERE ticket = ? AND ID = (SELECT MAX(ID) FROM ENTETE_note WHERE ticket = ?)   "
				,SerializerWriteParams.INSTANCE).exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {						
						setString(1, idTicket);
						setString(2, idTicket);						
					}
				});
	}

	public void incrementPrinterNote(final String idTicket) throws BasicException {

		// Sets nb_print to 1 on every note header of the ticket; it does not add to the stored
		// value.
		new PreparedSentence(s, "UPDATE ENTETE_note SET nb_print = 1" +
			" WHERE ticket = ?"
			,SerializerWriteString.INSTANCE).exec(idTicket);
	}

	public void addEnteteNoteAfterPrint(TicketInfo ticket) throws BasicException {

		// Must run before addEnteteNote, which writes idDocument as num_doc.
		idDocument = this.getDocumentTicket(ticket.getId()).getId();
		new PreparedSentence(s, "UPDATE TICKETS SET PRINT_AFTER_UPDATE = 1 WHERE ID = ?",
				SerializerWriteString.INSTANCE).exec(ticket.getId());

		MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this);

		// Without brand data, the header is stored with empty company and address fields rather
		// than failing.
		if (marqueNF == null) marqueNF = new MarqueNFC("", "", "", "", "", "", "", "", "");


		addEnteteNote(ticket, marqueNF);
	}

	public void updateColorOption(final SupplementItemInfo option) throws BasicException {
		new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET color = ? WHERE id = ? ", 
			SerializerWriteParams.INSTANCE).exec(new DataParams() {                       
				@Override
				public void writeValues() throws BasicException {
					setString(1, option.getColor());
					setInt(2, option.getiD());
				}
			});
	}


	public Session getCurrentSession() {
		return this.s;
	}

	public final List<TicketInfo> loadTicketcanceled(final Date dateStart, final Date dateEnd) throws BasicException {

		// With HIDE_ORDERS, tickets paid in another register are left out.
		String request_hidden_orders = AppLocal.HIDE_ORDERS ? " AND T.PAID_IN_OTHER_CAISSE = 0 " : "";

		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket +
			"WHERE C.token = ?   AND R.DATENEW >= ? AND R.DATENEW <= ?  AND T.STATUS = 'cancel' " + request_hidden_orders + "ORDER BY T.TICKETID desc "
			, SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)) 
		.list(new DataParams() {                       
			@Override
			public void writeValues() throws BasicException {
				setString(1, AppLocal.token);
				setTimestamp(2, dateStart);
				setTimestamp(3, dateEnd);
			}
		});

		for(TicketInfo ticket: tickets ) {
			if(ticket != null){				

                int idTable = ticket.getIdTable();
                // -1 means the ticket has no table.
                ticket.setTable(idTable == -1? null: loadTable(idTable));
                		
				ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
			}
		}		
		
		return tickets;
	}

	public DataLogicEmployees getDlEmployees() {
		return dlEmployees;
	}

	public void setDlEmployees(DataLogicEmployees dlEmployees) {
		this.dlEmployees = dlEmployees;
	}	

	public void resetCarte() throws BasicException {

		// Catalogue entities are only flagged as removed, while the link tables below are emptied
		// outright.
		new StaticSentence(s, "UPDATE CATEGORIES SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE PRODUCTS SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE supplement SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE supplement_item SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE carte SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE GROUPE_SUB_SUPPLEMENTS SET REMOVED = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE PROMOTIONS SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();

		new StaticSentence(s, "DELETE FROM item_ingredients ", null).exec();
		new StaticSentence(s, "DELETE FROM item_supplements ", null).exec();
		new StaticSentence(s, "DELETE FROM SUB_SUPPLEMENTS ", null).exec();
		new StaticSentence(s, "DELETE FROM SUPPLEMENTS_GROUPE ", null).exec();
		new StaticSentence(s, "DELETE FROM ADDITIONAL_SALES ", null).exec();
		new StaticSentence(s, "DELETE FROM PRODUCTS_PROMOTIONS ", null).exec();
		new StaticSentence(s, "DELETE FROM SCREENS_SUPPLEMENT ", null).exec();
		new StaticSentence(s, "DELETE FROM SUPPLEMENT_ITEM_PRICES ", null).exec();

		new StaticSentence(s, "DELETE FROM SUB_PRODUCTS ", null).exec();
		new StaticSentence(s, "DELETE FROM PRODUCT_DAYS_ON ", null).exec();
		new StaticSentence(s, "DELETE FROM carte_item ", null).exec();
		new StaticSentence(s, "DELETE FROM carte_menu ", null).exec(); 

		new StaticSentence(s, "DELETE FROM PRODUCTS_SIZE ", null).exec();
	}

	private void changeStockProduct(final TicketLineInfo line, final double quantity) throws BasicException{
		// A positive quantity adds stock, a negative one removes it. Products not marked STORABLE
		// are left unchanged.
		new PreparedSentence(s, "UPDATE  PRODUCTS SET quantity = quantity + ? WHERE STORABLE = 1 AND ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setDouble(1, quantity);
				setInt(2, line.getProductID());
			}
		});
	}

	public final void disburseTicket(final TicketInfo ticket) throws BasicException {
		// Outside a valid period nothing is written and no error is raised.
		if(isValidPeriod())
			new PreparedSentence(s, "UPDATE  TICKETS SET DISBURSED = 1 WHERE ID = ?", SerializerWriteString.INSTANCE).exec(ticket.getId());
	}

	public final void deliverTicket(final String ticket_id) throws BasicException {
		// Outside a valid period nothing is written and no error is raised.
		if(isValidPeriod())
			new PreparedSentence(s, "UPDATE  TICKETS SET DELIVERED = 1, STATUS = 'livre' WHERE ID = ?",SerializerWriteString.INSTANCE).exec(ticket_id);
	}

	private void increaseCreditCustomer(CustomerInfo customer, List<PaymentInfo> payments ){

		double credit_to_add = 0; 
		for(PaymentInfo payment:payments) {
			// Only a payment named exactly "Carte Fidélité" is excluded; other names all count.
			if(!payment.getName().equals("Carte Fid\u00e9lit\u00e9") ) 
				credit_to_add += payment.getTotal();
		}

		// Loyalty credit is 10% of payments not made with the loyalty card; 20.00 cash plus 5.00
		// on the card gives 2.00. It goes to the first card in the customer's collection.
		if(credit_to_add != 0 ){
			credit_to_add = credit_to_add * 0.1;
			mLoyaltyCardService.increaseCredit(NumericUtils.round(credit_to_add), ((LoyaltyCardInfo) customer.getLoyaltyCardCollection().get(0)).getId());
		}
	}



	/**
	 * 
	 * return user by id 
	 */
	public final AppUser getUserById(String id) throws BasicException {
		// Removed users are not found. The LEFT JOIN still returns users without a counter, with a
		// null code.
		return (AppUser) new PreparedSentence(s, "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P "
			+ " LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.ID = ? AND P.removed = 0 ", SerializerWriteString.INSTANCE, AppUser.getSerializerRead()).find(id);
	}





}
