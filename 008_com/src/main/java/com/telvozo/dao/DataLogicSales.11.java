package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Document;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OrderDetailsInfo;
import com.telvozo.pos.ticket.OrderInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ResumeTotalTax;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.ticket.orderPaymentInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.services.CaisseService;
import fr.brivevio.procaisse.services.CustomerService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {

	protected Session s;
	protected PreparedStatement pstmt;
	private double 	cumulCaisse;

	protected String requestPrinter;
	private boolean STOCK_ENABLED = false ;


	private CaisseService mCaisseService = CaisseService.getInstance() ;
	private CustomerService mCustomerService = CustomerService.getInstance();

	protected String requestGTP;

	private String requestGrandToTalTicket;


	/**
	 * Counts this register's unpaid delivery tickets for one user; the register is matched by
	 * AppLocal.token. Cancelled ones are excluded, and 0 is returned when there is no row.
	 */
	public final int countOrderLivraisonUser(String user) throws SQLException {
		int number = 0;
		final String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse  where TICKETS.caisse= caisse.ID AND caisse.token = ? AND TICKETS.PERSON = ? AND  paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ";
		pstmt = s.getConnection().prepareStatement(SQL);
		pstmt.setString(1, AppLocal.token);
		pstmt.setString(2, user);
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			number = rs.getInt("number_order");
		}
		return number;
	}

	public final List<OrderInfo> getOrderAttente() throws BasicException {
		return new PreparedSentence(s, "SELECT id, type, total FROM ORDERS  WHERE paid =0 ORDER BY created ", null, OrderInfo.getSerializerRead()).list();
	}

	public final List<OrderDetailsInfo> getDetailsOrder(int order) throws BasicException {
		return new PreparedSentence(s, "SELECT O.id, P.name, O.price, O.id_order, O.quantity FROM ORDER_PRODUCT O , PRODUCTS P WHERE O.id_product = P.id AND O.id_order = ?", SerializerWriteInteger.INSTANCE, OrderDetailsInfo.getSerializerRead()).list(order);
	}

	public final List<LivreurInfo> getLivreurs() throws BasicException {
		return new PreparedSentence(s, "SELECT  ID, NAME FROM PEOPLE  WHERE hidden = 0 AND ROLE = '3' AND removed = 0 ORDER BY NAME", null, LivreurInfo.getSerializerRead()).list();
	}


	/**
	 * Refunds default to the "Espece" payment mode.
	 */
	public TicketInfo cancelOrder( final TicketInfo ticket, final String reason, String idUser) throws BasicException{
		return cancelOrder(ticket, reason , idUser, "Espece");
	}

	/**
	 * The same TicketInfo is turned into the refund ticket: it gets a new number, new id, date,
	 * user and a negative payment. The old id and number are kept first, so the original row can
	 * still be marked cancelled and passed to saveTicket.
	 */
	public TicketInfo cancelOrder( final TicketInfo ticket, final String reason, String idUser, String modeRefund) throws BasicException {

		if (ticket.getInvoice() > 0){
			Facture f = getFactureById(ticket.getInvoice());
			cancelFacture( f,idUser,  reason);
		}

		int anciennumberOrder = ticket.getNumero_order();
		if (STOCK_ENABLED) changeStock(ticket);
		int numberOrder =  0;
		try { 
			// If no number can be obtained, the refund keeps number 0.
			numberOrder = getumberOrder(); } catch(Exception ex){LogToFile.log("severe",ex.getMessage(),ex);}
		ticket.setNumero_order(numberOrder);
		Date d = new Date();
		UserInfo user = getUserInfo(idUser);
		ticket.setUser(user);
		ticket.setDate(d);
		ticket.setLastUpdate(d);
		final String ancienTicket = ticket.getId() ;
		ticket.setId();
		List<PaymentInfo> paymentInfos = new ArrayList<PaymentInfo>();
		// The refund is always negative, whatever the sign of the total: 12.50 and -12.50 both
		// give a payment of -12.50.
		PaymentInfo  paymentInfo1 = new PaymentInfo( modeRefund, -1*Math.abs(ticket.getTotalOrder()), -1*Math.abs(ticket.getTotalOrder()) );
		paymentInfos.add(paymentInfo1);
		ticket.setPayments(paymentInfos);
		ticket.setDiscount(ticket.getDiscount());
		ticket.setModePayment("Remboursement");
		ticket.setStatus("Refund");
		ticket.setTicketType(1);
		ticket.setUser(user);

		try {
			ticket.setTicketId(0);
			saveTicket(ticket, ancienTicket, anciennumberOrder, true,  false, null);
			// The counter moves one past the number just used: a refund numbered 57 sets it to 58.
			incrementNumber(ticket.getNumero_order() + 1);
		} catch(Exception ex){LogToFile.log("severe",ex.getMessage(),ex);}


		// This runs even if saving the refund failed above, because that failure is only logged.
		// It targets the original id, not the refund's new one.
		new PreparedSentence(s, "UPDATE  TICKETS SET STATUS = 'cancel', reason_cancel = ?, detach_sync_keenio = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setString(1,reason);
			setString(2,ancienTicket); }});

		if (ticket.getTable() != null){
			new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
			.exec(new DataParams() { @Override
				public void writeValues() throws BasicException {
				setBoolean(1, true);
				setInt(2, ticket.getTable().getId());
			}});
		}

		// -1 means no customer. Otherwise the customer's last order date is set from the ticket
		// loadTicketCustomer returns, and left unchanged if it returns null.
		if (ticket.getCustomerId() != -1){

			TicketInfo last_order = loadTicketCustomer(ticket.getCustomerId())  ;

			if (last_order!= null)
				mCustomerService.changeLastOrder(ticket.getCustomerId(), last_order.getDate())  	 ;


		}


		try{

			System.out.println("+++++++++++++++++++++ annulation event");
			// Line breaks become " . " and commas become "<", so the reason is stored without
			// either character.
			Journal.writeToJET(new Event(190, "Annulation comptable de ticket", idUser, "Identifiant de ticket / raison d'annulation", new Date().getTime(), "Annulation de Ticket '" + ancienTicket + "' / " + reason.replace("\n", " . ").replace(",", "<"))) ;
		}catch(Exception ex){LogToFile.log("severe",ex.getMessage(),ex);}

		// Loads the refund by its new id, not the cancelled original.
		TicketInfo ticket_canceled = getTicketById(ticket.getId());
		ticket_canceled.setReason_cancel(reason) ;
		return ticket_canceled;
	}

	/**
	 * Date.getYear() counts from 1900 and getMonth() from 0, so 2 March of year 124 and month 2
	 * becomes 2024, 3, 2. Sums per payment mode, paid tickets only, excluding cancelled and
	 * refunded ones.
	 */
	public final List<orderPaymentInfo> getPaymentOrders(final Date dateOrder) throws BasicException {  
		final int year = dateOrder.getYear() + 1900;
		final int month = dateOrder.getMonth() + 1;
		final int day = dateOrder.getDate();
		return new PreparedSentence(s, "SELECT  SUM(P.total), P.PAYMENT FROM PAYMENTS P, RECEIPTS R, TICKETS T WHERE P.RECEIPT =R.ID AND R.ID = T.ID AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, orderPaymentInfo.getSerializerRead()).list( new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, year);
			setInt(2, month);
			setInt(3, day);
		}
		}  );
	}
	public final List<orderPaymentInfo> getPaymentOrdersByMonth(final int year, final int month) throws BasicException { 
		return new PreparedSentence(s, "SELECT  SUM(P.total), P.PAYMENT FROM PAYMENTS P, RECEIPTS R, TICKETS T WHERE P.RECEIPT =R.ID AND R.ID = T.ID AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, orderPaymentInfo.getSerializerRead()).list(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, year);
			setInt(2, month);
		}
		});
	}
	/**
	 * Unlike the payment sums, this counts every ticket in the month, including unpaid, cancelled
	 * and refunded ones.
	 */
	public final int getNumberOrdersByMonth(final int year, final int month) throws SQLException {
		int number = 0;
		final String SQL = "SELECT COUNT(T.ID) as number_order from  RECEIPTS R, TICKETS T where R.ID = T.ID AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? ";
		pstmt =   s.getConnection().prepareStatement(SQL);
		pstmt.setInt(1, year);
		pstmt.setInt(2, month);
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			number = rs.getInt("number_order");
		}
		return number;
	}
	/**
	 * requestPrinter must select from PRINTER aliased P and end with whitespace, because "ORDER
	 * BY", "WHERE" and ", PRODUCT" are appended without a leading space.
	 */
	public final List<PrinterInfo> getPrinters() throws BasicException {
		return new PreparedSentence(s, requestPrinter +  "ORDER BY P.ID",null, PrinterInfo.getSerializerRead()).list();
	}
	public final List<PrinterInfo> getPrintersWithoutPrincipal() throws BasicException {
		// Leaves out printer 1, the main printer used as the fallback below.
		return new PreparedSentence(s, requestPrinter + " where P.ID <> 1 ORDER BY P.ID",null, PrinterInfo.getSerializerRead()).list();
	}
	public final  PrinterInfo getPrinterByID(int id) throws BasicException {
		return (PrinterInfo) new PreparedSentence(s, requestPrinter  + "WHERE P.ID = ? ", SerializerWriteInteger.INSTANCE, PrinterInfo.getSerializerRead()).find(id);
	}
	public final PrinterInfo getPrinterSummaryKitchen() throws BasicException {

		PrinterInfo printer = (PrinterInfo) new PreparedSentence(s, requestPrinter  + "WHERE P.SUMMARY_KITCHEN = 1 ", null, PrinterInfo.getSerializerRead()).find();
		if (printer != null) return printer;

		// Fall back to the main printer
		return getPrinterByID(1);
	}    
	/**
	 * Clears the flag on every other printer, then sets it on this one, so at most one printer is
	 * flagged. An unknown id leaves none flagged, and the getter then falls back to printer 1.
	 */
	public void setPrinterSummaryKitchen(int idPrinter) throws BasicException {
		new PreparedSentence(s, "UPDATE  PRINTER SET SUMMARY_KITCHEN = 0  WHERE ID <> ?" , SerializerWriteInteger.INSTANCE).exec(idPrinter);
		new PreparedSentence(s, "UPDATE  PRINTER SET SUMMARY_KITCHEN = 1  WHERE ID = ?" , SerializerWriteInteger.INSTANCE).exec(idPrinter);
	}
	public final PrinterInfo getPrinterByType(String type) throws BasicException {
		return (PrinterInfo) new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = ? ",  SerializerWriteString.INSTANCE, PrinterInfo.getSerializerRead()).find(type);
	}  
	public final PrinterInfo getPrinterByProduct(int id) throws BasicException {
		return (PrinterInfo) new PreparedSentence(s, requestPrinter  + ", PRODUCT T WHERE P.ID = T.printer AND T.ID = ? " , SerializerWriteInteger.INSTANCE, PrinterInfo.getSerializerRead()).find(id);
	}
	public final List<PrinterInfo> getPrintersKitchen() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = 'kitchen' OR P.typePrinter = 'caisse' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	} 
	public final List<PrinterInfo> getPrintersSummaryKitchen() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter <> 'label' AND P.typePrinter <> 'ecranSuivi' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	} 
	public final List<PrinterInfo> getPrintersLabel() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = 'label' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	} 
	public final List<PrinterInfo> getDisplayKitchens() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = 'ecranSuivi' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	} 
	/**
	 * An id of -1 inserts a row; any other id updates that row. An id matching no row changes
	 * nothing.
	 */
	public void setPrinters(final List<PrinterInfo> printers ) throws BasicException {     
		for(final PrinterInfo printer : printers){ 
			// An id of -1 marks a printer that is not yet stored
			if (printer.getId() == -1){  
				new PreparedSentence(s, "INSERT INTO PRINTER(NAME, NAME_PRINTER, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, PORT, band_rate, MODEL ) VALUES(?,?,?,?,?,?,?,?,?,?)"  , SerializerWriteParams.INSTANCE)
				.exec(new DataParams() { @Override
					public void writeValues() throws BasicException {
					setString(1, printer.getName());
					setString(2, printer.getNamePrinter());
					setString(3, printer.getType());
					setString(4,printer.getIp());
					setInt(5,printer.getWith());
					setInt(6,printer.getNumber());
					setString(7,printer.getTypePrinter()) ;
					setString(8, printer.getPort()) ;
					setString(9, printer.getBand_rate()) ;
					setString(10, printer.getModel()) ;
				}    
				});
			}else{
				new PreparedSentence(s, "UPDATE  PRINTER SET NAME = ?, NAME_PRINTER = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ?, PORT = ?, band_rate = ? , MODEL = ?  WHERE ID = ?", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() { @Override
					public void writeValues() throws BasicException {
					setString(1, printer.getName());
					setString(2, printer.getNamePrinter());
					setString(3, printer.getType());
					setString(4,printer.getIp());
					setInt(5,printer.getWith());
					setInt(6,printer.getNumber());
					setString(7,printer.getTypePrinter()) ;
					setString(8, printer.getPort()) ;   
					setString(9, printer.getBand_rate()) ;
					setString(10, printer.getModel()) ; 
					setInt(11, printer.getId());
				}    
				});
			}            
		}                            
	}   
	/**
	 * Products printing on this printer get prepared = 0 before the row is deleted. Their printer
	 * column is left as it is.
	 */
	public void deletePrinter(final int id) throws BasicException {
		new PreparedSentence(s, "UPDATE PRODUCTS SET prepared = 0 WHERE printer = ?" , SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, id);
		}
		});
		new PreparedSentence(s, "DELETE FROM PRINTER WHERE ID = ?" , SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, id);
		}
		});

	}    
	public final UserInfo getUserInfo(String ID) throws BasicException {

		UserInfo user = (UserInfo) new PreparedSentence(s, "SELECT P.ID, P.NAME,C.ID FROM PEOPLE P LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.ID = ? ",SerializerWriteString.INSTANCE, UserInfo.getSerializerRead()).find(ID);   
		return user;
	}
	/**
	 * Open and close user ids are resolved through UserInfo.fetchOrStore. A null id clears the
	 * user, and an unknown token returns null.
	 */
	public final CaisseInfo getCaisse(String token) throws BasicException {
		CaisseInfo caisse = mCaisseService.findByToken(token)  	;

		if (caisse != null){

			if (caisse.getUser_open_id() !=null)
				caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this))   	;
			else
				caisse.setUser_open(null);

			if (caisse.getUser_close_id() !=null)
				caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this))   	;
			else
				caisse.setUser_close(null);

		}
		return caisse;
	}
	public final CaisseInfo getCaisseById(int id) throws BasicException {
		CaisseInfo caisse = mCaisseService.findById(id);



		if (caisse != null){

			if (caisse.getUser_open_id() !=null){

				caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this))   	;
			}
			else
				caisse.setUser_open(null);

			if (caisse.getUser_close_id() !=null)
				caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this))   	;
			else
				caisse.setUser_close(null);

		}
		return caisse;
	}



	/**
	 * A false result from the service becomes a BasicException with no message.
	 */
	public void openCaisse( final CaisseInfo caisse) throws BasicException{
		if (!mCaisseService.openCaisse(caisse)) throw new BasicException();
	}
	/**
	 * Only a daily closing closes the register, and only if it is open. Monthly and yearly
	 * closings just record grand totals. typePeriode must not be null, since a switch on a null
	 * String throws NullPointerException. Unknown types record nothing.
	 */
	public void closeCaisse( final CaisseInfo caisse, final CaisseZ caisseZ, final String typePeriode, List<TaxeLine> taxes, String idUser, Date dateFinPeriode) throws BasicException{


		CaisseInfo caisseActuel = getCaisse(AppLocal.token);

		// getCaisse must find a register for AppLocal.token, otherwise isOuverte() is called on
		// null.
		if (caisseActuel.isOuverte() &&  (typePeriode != null) && (typePeriode.equals("j")))
			closeCaisseWithoutCloture( caisse, caisseZ,typePeriode, taxes, idUser);


		// A monthly or yearly closing also closes the shorter periods
		switch (typePeriode) {
		case "j":{ 
			insertGrandTotalPeriode(typePeriode, dateFinPeriode, idUser );
		};break;
		case "m":{ 
			insertGrandTotalPeriode("j", dateFinPeriode, idUser );
			insertGrandTotalPeriode(typePeriode, dateFinPeriode, idUser );
		};break;
		case "a":{
			insertGrandTotalPeriode("j", dateFinPeriode, idUser );
			insertGrandTotalPeriode("m", dateFinPeriode, idUser );
			insertGrandTotalPeriode(typePeriode, dateFinPeriode, idUser );
		};break;
		}


	} 
	/**
	 * The running total is the last Z total's cumul plus this session's TTC, for example 1500.00 +
	 * 320.50 = 1820.50. With no earlier Z it is just this session's TTC. The stored HT, tax and
	 * TTC amounts come from the stats between the open and close dates. getUser_close() must be
	 * set.
	 */
	public void closeCaisseWithoutCloture( final CaisseInfo caisse, final CaisseZ caisseZ, final String typePeriode, List<TaxeLine> taxes, String idUser) throws BasicException{
		if (!mCaisseService.closeCaisse(caisse)) throw new BasicException();
		CaisseZ lastCaisse =  getLastCaisseZ();
		if (lastCaisse != null) cumulCaisse = lastCaisse.getCumul() + caisseZ.getTtcAmount();
		else cumulCaisse = caisseZ.getTtcAmount();
		ResumeTotalTax resumeTotalTax = getDlStats().getResumeBetween(caisseZ.getDateOpen(), caisseZ.getDateClose());
		new PreparedSentence(s, "INSERT INTO HISTORIQUE_CAISSE(dateOpen, dateClose, caisse, user_open, user_close, htAmount, taxAmount, ttcAmount, cumul_Total, FUND_OPEN, FUND_CLOSE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"  , SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setTimestamp(1, caisseZ.getDateOpen());
			setTimestamp(2, caisseZ.getDateClose());
			setInt(3, caisseZ.getCaisse());
			setString(4, caisse.getUser_open_id());
			setString(5, caisse.getUser_close().getId());
			setDouble(6, NumericUtils.round(resumeTotalTax.getSumHT()));
			setDouble(7, NumericUtils.round(resumeTotalTax.getSumTax()));
			setDouble(8, NumericUtils.round(resumeTotalTax.getSumTTC()));
			setDouble(9, NumericUtils.round(cumulCaisse));
			setDouble(10, NumericUtils.round(caisse.getFondCaisse()));
			setDouble(11, NumericUtils.round(caisse.getFondClose()));
		}    
		});  
		// Only paid tickets and cancelled unpaid ones are closed, so unpaid open orders carry over
		// to the next session.
		new PreparedSentence(s, "UPDATE TICKETS SET closed = 1 where paid= 1 or ( paid= 0 and status='cancel' ) ", null).exec();
		new PreparedSentence(s, "UPDATE COURSES SET CLOSED = 1 where VALID= 1", null).exec();

	} 

	/**
	 * Returns the last row in requestGTP's own order, or null when there are none.
	 */
	public GrandTotalPeriode getGrandTotal() throws BasicException {

		List<GrandTotalPeriode> listTotaux  =  new PreparedSentence(s, requestGTP, null , GrandTotalPeriode.getSerializerRead()).list();
		if (listTotaux.size() > 0) return listTotaux.get(listTotaux.size()-1)  ;
		return null;
	}

	public GrandTotalPeriode getLastGrandTotalPeriode(String typePeriode) throws BasicException {

		// The id is cast to an integer so the order is numeric: "10" sorts after "9", not before.
		List<GrandTotalPeriode> listTotaux  =  new PreparedSentence(s, requestGTP + " where type_PERIODE = ? order by CAST (id AS Integer)  desc FETCH FIRST 1 rows only  ", SerializerWriteString.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(typePeriode);
		if (listTotaux.size() > 0) return listTotaux.get(0)  ;
		return null;
	}

	public final GrandTotalTicket getLastGrandTotalTicket() throws BasicException {

		// requestGrandToTalTicket must end with its select list and trailing whitespace, since
		// "FROM GRAND_TOTAL" is appended directly.
		List<GrandTotalTicket> listTotaux  =  new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL order by  timestampGDH desc FETCH FIRST 1 rows only  ", null , GrandTotalTicket.getSerializerRead()).list();
		if (listTotaux.size() > 0) return listTotaux.get(0)  ;
		return null;
	}

	/**
	 * Returns only the first document for the ticket, or null when there is none.
	 */
	public Document getDocumentTicket(final String idTicket)throws BasicException {

		List<Document> docs = new PreparedSentence(s, "SELECT  id, ticket FROM DOCUMENT WHERE ticket = ? ", SerializerWriteString.INSTANCE, Document.getSerializerRead()).list(idTicket);   
		if (docs.size() > 0) return docs.get(0);
		return null  ;
	}
}
