/*
 * Creates and stores credit notes through DataLogicOrder. getDateExpire turns the configured delay
 * and unit into an expiry date. addTicketAvoir numbers a note issued at this till and stores it.
 * buildAndAddTicketAvoir decodes a scanned 14-digit bar code, stores the note and reads it back by
 * that code.
 */
package com.telvozo.service;

import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Credit notes (TICKET_AVOIR): expiry from the "print.avoir.delai"/"print.avoir.unit" settings,
 * creation with a bar code made of the expiry date and the note's id.
 */
public class AvoirService {

	private final DataLogicOrder dlOrder;
	private final AppView m_App;

	public AvoirService(DataLogicOrder dlOrder) {
		this(dlOrder, null);
	}

	public AvoirService(DataLogicOrder dlOrder, AppView app) {
		this.dlOrder = dlOrder;
		this.m_App = app;
	}

	/**
	 * The unit is matched by its prefix: "Ann…" adds years, "Jour…" adds days, and any other
	 * value, or no setting at all, adds months. With a delay of 3 and the unit "Jours", a note
	 * made now expires three days later at the same time of day.
	 */
	public Date getDateExpire() {
		Calendar cal = Calendar.getInstance();
		String unit = AppLocal.PRINT_AVOIR_UNIT == null ? "Mois" : AppLocal.PRINT_AVOIR_UNIT;
		int field = unit.startsWith("Ann") ? Calendar.YEAR : unit.startsWith("Jour") ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
		cal.add(field, AppLocal.PRINT_AVOIR_DELAY);
		return cal.getTime();
	}

	/**
	 * Stores a new unused credit note of the given amount and returns it with its bar code.
	 */
	public TicketAvoir addTicketAvoir(double amount, Date expirationDate, String origin, String ticket) {
		TicketAvoir avoir = new TicketAvoir(false, amount, null, expirationDate, origin);
		avoir.setTicket(ticket);
		try {
			// The id is the highest stored id plus one. It is set before buildBarCode runs and
			// before the note is stored.
			avoir.setId(dlOrder.getLastAvoirId() + 1);
			avoir.buildBarCode();
			dlOrder.AddAvoir(avoir);
		} catch (Exception ex) {
			// A failure while numbering, coding or storing is logged and the method returns null,
			// so callers must check for null.
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
		return avoir;
	}

	/**
	 * Records a credit note scanned at the till that this till does not know: its 14 digits are
	 * the expiry date (yyMMdd) and the amount in cents (8 digits).
	 */
	public TicketAvoir buildAndAddTicketAvoir(String barCode, String origin) throws Exception {
		Date expirationDate = parseExpiry(barCode.substring(0, 6));
		// Every digit after the date is the amount in cents, so the digits 00001250 give 12.5.
		double amount = Long.parseLong(barCode.substring(6)) / 100.0;
		TicketAvoir avoir = new TicketAvoir(false, amount, barCode, expirationDate, origin);
		dlOrder.AddAvoir(avoir);
		return dlOrder.findTicketAvoirByBarCode(barCode);
	}

	private Date parseExpiry(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		// Strict parsing makes an impossible date, such as month 13, throw ParseException instead
		// of rolling over into the next year.
		format.setLenient(false);
		return format.parse(text);
	}
}
