/*
 * Repairs stored tickets by passing each ticket loaded between two dates to
 * DataLoaderInfos.addTicketMissedData. The range runs from the first ticket to the first date the
 * tax-total table was used. begin runs the repair, and a null bound is replaced with a default
 * just before each load.
 */
package fr.brivevio.procaisse.system;

import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * cette class est utilisée pour remettre le bon état de la BDD :
 * elle rajoute les données de la norme manquantes pour les tickets
 */
public class RestoreSystemTicket {

	private static Log logger = LogFactory.getFactory().getInstance(RestoreSystemTicket.class);
	
	private DataLoaderInfos mDataLoaderInfos ;
	
	private Date mDateStart;
	private Date mDateEnd;
	
	/**
	 * Construction failures are only logged, and the loader and dates keep whatever values they
	 * had when the exception was thrown.
	 */
	public RestoreSystemTicket() {
		try {
			mDataLoaderInfos = new DataLoaderInfos();
			initializerDates();
			
		} catch (Exception ex) {
			Logger.getLogger(RestoreSystemTicket.class.getName()).log(Level.SEVERE, null, ex);
		}
		
	}
	
	
	private void initializerDates (){
		mDateStart = mDataLoaderInfos.getDateStartTicket();
		mDateEnd = mDataLoaderInfos.getDateStartUsageTablesNorme();
	}
	
	
	private void resetDates (){
		 // Without a first ticket, the start is built from the current time with the deprecated
		 // setters: day 1, month 0, and a year counted from 1900.
		 if(mDateStart == null) {
				mDateStart = new Date();
				mDateStart.setDate(1);
				mDateStart.setMonth(0);
				mDateStart.setYear(117);
				
			}
			
			// Without a first tax-total date, the range ends at the current time.
			if(mDateEnd == null)
				mDateEnd = new Date();
	}
		
	
	public void showTicket() {
		
		resetDates();
		
		List<TicketInfo> mList = mDataLoaderInfos.getTicketBetweenTwoDates(mDateStart, mDateEnd);
		if(mList != null) {
			Iterator<TicketInfo> iterator = mList.iterator();
	        while (iterator.hasNext()) {
	        	TicketInfo mTicketInfo =iterator.next();
	        	List<TicketLineInfo> lines = mTicketInfo.getLines();
	        	List<PaymentInfo> paymentInfos = mTicketInfo.getPayments();
	        
	        	for (TicketLineInfo info : lines) {
				
				}
	        	
	        	for (PaymentInfo info : paymentInfos) {
				
				}
	        	
	        	mDataLoaderInfos.addTicketMissedData(mTicketInfo);
	        }  
		}else logger.debug("size : 0");
	}
	
	
	private void setMissedData() {
		
		resetDates();
		logger.debug("setMissedData()");
		logger.debug("Date Start: " +mDateStart);
		logger.debug("Date End: " +mDateEnd);
		
		List<TicketInfo> mList = mDataLoaderInfos.getTicketBetweenTwoDates(mDateStart, mDateEnd);
		if(mList != null) {
			
			// Processes the loaded tickets in the reverse of the order loadAllTicket returned.
			Collections.reverse(mList);
			
			for (TicketInfo mTicketInfo : mList) {
				
				
				// addTicketMissedData dates the grand total and its cumulative lookups by the last
				// update, so the ticket date is used when that value is missing.
				if(mTicketInfo.getLastUpdate() == null)
					mTicketInfo.setLastUpdate(mTicketInfo.getDate());
				
				logger.debug(mTicketInfo);
				
				mDataLoaderInfos.addTicketMissedData(mTicketInfo);
				
				logger.debug("===================================");
			}
			
		}
		
	}
	
	
	/**
	 * Always returns true; failures inside the repair are only logged.
	 */
	public boolean begin() {
		
		setMissedData();
		
		return true;
	}

}
