/*
 * Loads tickets with their lines and payments, then writes, for each ticket, the compliance rows
 * it lacks: a document, per-rate tax totals, a payment total, lines, payments and a grand total.
 * The three data-logic beans come from the stored application view, so an instance can only be
 * built once that view exists. addTicketMissedData checks for each row before adding it and
 * updates an existing grand total, so running it again on a ticket does not duplicate rows.
 */
package fr.brivevio.procaisse.system;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.procaisse.db.connection.Session;

import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLoaderInfos {

	private DataLogicSales mDataLogicSales;
	private DataLogicItems  mDataLogicItems;
	private DataLogicOrder mDataLogicOrder;
	
	/**
	 * Read when the field is initialised, which happens before the constructor body runs, so init
	 * sees either the stored view or null.
	 */
	private AppView mAppView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
	private Double restReduction;
	
	
	public DataLoaderInfos() throws Exception{
		init();
	}
	
	
	/**
	 * Throws when no application view was stored, so no instance exists with null data-logic
	 * beans.
	 */
	private void init() throws Exception{
		if(mAppView == null)
			throw new Exception("Erreur lors d'intitalisation de l'application");
		mDataLogicSales = (DataLogicSales) mAppView.getBean("com.telvozo.dao.DataLogicSales");
		mDataLogicItems = (DataLogicItems) mAppView.getBean("com.telvozo.dao.DataLogicItems");
		mDataLogicOrder = (DataLogicOrder) mAppView.getBean("com.telvozo.dao.DataLogicOrder");
	}
	
	
	/**
	 * Returns the date of the first ticket the order layer reports, or null when there is none or
	 * the lookup fails; failures are only logged.
	 */
	public Date getDateStartTicket() {
		TicketInfo mTicket = null;
		try {
			 mTicket =  mDataLogicOrder.getFirstTicket();
		} catch (BasicException ex) {
			Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
		}
		if(mTicket != null) {
			return mTicket.getDate();
		}
		return null;
	}
	
	
	/**
	 * Returns the earliest date in the tax-total table, or null after a logged failure; the
	 * restore uses it as the end of its range.
	 */
	public Date getDateStartUsageTablesNorme() {
		try {
			return mDataLogicOrder.getFirstDateLineTotalTax();
		} catch (BasicException ex) {
			Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}
	
	
	
	
	/**
	 * Get <CODE>TicketInfo</CODE> between two dates
	 * @param mDateStart
	 * @param mDateEnd
	 * @return List of <CODE>TicketInfo</CODE>
	 */
	public List<TicketInfo> getTicketBetweenTwoDates(Date mDateStart, Date mDateEnd){
		// Null if any load throws, so callers must test for null rather than for an
		// empty list.
		List<TicketInfo> mList = null;
		try {
			mList = mDataLogicSales.loadAllTicket(mDateStart, mDateEnd);			
			Iterator<TicketInfo> iterator = mList.iterator();
	        while (iterator.hasNext()) {
	        	TicketInfo next = iterator.next();
	        	// Regular and external lines are merged into one list, and each ticket costs three
	        	// more queries.
	        	List<TicketLineInfo> lines = mDataLogicSales.loadLines(next.getId());
				List<TicketLineInfo> linesExterne = mDataLogicSales.getTicketLineExterne(next.getId());
				lines.addAll(linesExterne);
				next.setLines(lines);
				next.setPayments(mDataLogicSales.findPaymetsByIdTicket(next.getId()));
	        }  
		} catch (BasicException ex) {
			mList = null;
			Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
		}
		return mList;
	}
	
	
	public void addTicketMissedData(TicketInfo ticketInfo) {	
		
				
		
		Session mSession = this.mDataLogicSales.getCurrentSession();
		try {
			mSession.begin();
			
			Integer documentId = mDataLogicOrder.getDocumentIdByTicketId(ticketInfo.getId());
			
			// Reuses the ticket's document when one exists, otherwise creates one; every row
			// written below is linked to its id.
			if(documentId == null)
				documentId = mDataLogicItems.addDocument(ticketInfo);
			
			double totalTVA5 = 0;
			double totalTVA10 = 0;
			double totalTVA20 = 0;
			double totalTVA0 = 0;
			
			double totalTVA_7_7 =0;
			double totalTVA_2_5 =0;
			double totalTVA_2_1 =0;
			double totalTVA_8_5 =0;
			
			// Numbers only the tax rows actually added: with three rates where the second already
			// exists, the first and third are written with 1 and 2.
			int index = 0;
			
			for (TaxLineInfo taxe : ticketInfo.getTaxes()) {
				
				
				// Rates are matched by exact double equality with these literals, so a rate
				// matching none leaves every bucket at 0; when two tax lines share a rate, the
				// later line's TTC sum replaces the earlier one.
				if(taxe.getRate() == 0.055) {
					 totalTVA5 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.1) {
					totalTVA10 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.2) {
					totalTVA20 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.0) {
					totalTVA0 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.077) {
					totalTVA_7_7 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.025) {
					totalTVA_2_5 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.021) {
					totalTVA_2_1 = taxe.getSumTTC();
				}else if(taxe.getRate() == 0.085) {
					totalTVA_8_5 = taxe.getSumTTC();
				}
				
				
				TotalTax mTax = mDataLogicOrder.hasTotalTaxByRateId(ticketInfo, taxe.getRate());				
				if(mTax == null)
					mDataLogicSales.addTotalTax(taxe, ticketInfo,++index, documentId, ticketInfo.getLastUpdate(), 0);
				
			
			}
			
			
			TotaleEncaissement mEncaissement = mDataLogicOrder.hasTotalEncaissemntById(ticketInfo);
			if(mEncaissement == null)
				mDataLogicSales.addTotalEncaissement(ticketInfo, documentId);
			
			
			// A percentage discount becomes an amount, e.g. 0.1 on a total of 50 gives 5.0; any
			// other type is taken as an amount already. The result goes into both reduction
			// arguments of a new grand total.
			restReduction = ticketInfo.getTypeDiscount().equals("pourcentage") ?   (ticketInfo.getDiscount()*ticketInfo.getTotal()) : ticketInfo.getDiscount();
			
			for (TicketLineInfo line : ticketInfo.getLines()) {
				if(line.isNext())
					continue;
				Line mLine = mDataLogicItems.getLineByTicketIdAndLineInfo(ticketInfo, line);
				if(mLine == null)
					mDataLogicSales.addLine(line, ticketInfo, documentId, 0);				
			}
			
			
			for (PaymentInfo p : ticketInfo.getPayments()) {
				TicketPayementNorm mPayment =  mDataLogicItems.getPaymentNormByTicket(ticketInfo, p);
				if(mPayment == null)
					mDataLogicSales.addTICKET_PAYMENT(ticketInfo, p, documentId,  0);
				
				
			}
			
			// Cancelled tickets get no grand-total row and no update.
			if(!ticketInfo.getStatus().equals("cancel")) {
				
				String idGtotal = UUID.randomUUID().toString();
	    	 	Date mDateTotal = ticketInfo.getLastUpdate();
	    	 	GrandTotalTicket mGrandTotalTicket = mDataLogicOrder.getGrandTotalTicketById(ticketInfo);
	    	 	
	    	 	// Running totals recorded before this ticket's last update; they are used only
	    	 	// when an existing grand-total row is updated.
	    	 	Double  cumulPerpetualTicket = mDataLogicOrder.getCumulPerpetualGrandTotalBefore(mDateTotal);
	    	 	Double  cumulPerpetualReelTicket = mDataLogicOrder.getCumulPerpetualGrandTotalReelBefore(mDateTotal);	
	    	 	
				
				// A new row gets no cumulative values; an existing row is recomputed from the
				// ticket type, the prior cumulative totals, the ticket total and the rate buckets,
				// then saved.
				if(mGrandTotalTicket == null)
					mDataLogicSales.addGrandTotalTicket(ticketInfo, mDateTotal, idGtotal, null, null, documentId, restReduction, restReduction, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5, 0);
				else {
					mGrandTotalTicket.setValueByTicketType(ticketInfo.getTicketType(), cumulPerpetualTicket,
							cumulPerpetualReelTicket, ticketInfo.getTotal(), totalTVA5,  totalTVA10, totalTVA20,  totalTVA0,  totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5);
					mDataLogicOrder.updateGrandTotal(mGrandTotalTicket);
				}
				
			}
			
			mSession.commit();
		} catch (SQLException ex) {
			try {
				mSession.rollback();
			} catch (SQLException ex1) {
				Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
			}
			Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
		} catch (BasicException ex) {
			try {
				mSession.rollback();
			} catch (SQLException ex1) {
				Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
			}
			Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		
	}
	
	

}
