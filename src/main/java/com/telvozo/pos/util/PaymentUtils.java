package com.telvozo.pos.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;

/**
 * Payments of a ticket when it is cashed, and the credit notes it used.
 */
public final class PaymentUtils {

	private PaymentUtils() {
	}

	/** The payments to record on the ticket: those that applied an amount, in the order taken. */
	public static List<PaymentInfo> getPaymentToSave(List<PaymentInfo> payments, TicketInfo ticket) {
		List<PaymentInfo> toSave = new ArrayList<>();
		if (payments != null) {
			for (PaymentInfo p : payments) {
				if (p != null && NumericUtils.round(p.getTotal()) != 0.0) {
					toSave.add(p);
				}
			}
		}
		return toSave;
	}

	/** Marks the credit notes given in payment as used. */
	public static void updateStatusAvoir(DataLogicOrder dlOrder, Map<Integer, TicketAvoir> avoirs) {
		if (avoirs == null) {
			return;
		}
		for (TicketAvoir avoir : avoirs.values()) {
			if (avoir != null) {
				avoir.setUsed(true);
				try {
					dlOrder.updateTicketAvoir(avoir);
				} catch (BasicException ex) {
					LogToFile.log(LogToFile.LEVEL_SEVERE, ex.getMessage(), ex);
				}
			}
		}
	}
}
