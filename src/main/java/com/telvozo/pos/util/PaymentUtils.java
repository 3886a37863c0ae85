package com.telvozo.pos.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;

/**
 * Payments of a ticket when it is cashed, and the credit notes it used.
 */
public final class PaymentUtils {

	private PaymentUtils() {
	}

	/**
	 * The payments to record on the ticket: those that applied an amount, in the order taken. A meal ticket or credit
	 * note handed over for more than was left, when the cash taken can't give the difference back and credit notes
	 * are printed ("print.avoir"), counts for its whole value and the difference is a new credit note: an "Avoir"
	 * payment of minus that amount, its origin the overpaid mode.
	 */
	public static List<PaymentInfo> getPaymentToSave(List<PaymentInfo> payments, TicketInfo ticket) {
		List<PaymentInfo> toSave = new ArrayList<>();
		if (payments != null) {
			// Cash is the sum paid in "Espece" payments. An overpaid voucher becomes a credit note
			// only when the overpayment is more than this.
			double cash = payments.stream().filter(p -> p != null && "Espece".equals(p.getName())).mapToDouble(PaymentInfo::getPaid).sum();
			for (PaymentInfo p : payments) {
				// Rounded to the cent. A null payment counts as no overpayment.
				double over = p == null ? 0 : NumericUtils.round(p.getPaid() - p.getTotal());
				// Example: a meal ticket of 15 handed over for 12 left, with 2 in cash, gives an
				// overpayment of 3, which is above 2. So 15 is saved plus an Avoir of -3.
				if (over > cash && AppLocal.print_avoir && ("Ticket Resto".equals(p.getName()) || "Avoir".equalsIgnoreCase(p.getName()))) {
					PaymentInfo voucher = new PaymentInfo(p.getName(), p.getPaid(), p.getPaid());
					voucher.setIndex(p.getIndex());
					PaymentInfo avoir = new PaymentInfo("Avoir", -over, -over);
					avoir.setOrigin(p.getName());
					toSave.add(voucher);
					toSave.add(avoir);
				} else if (p != null && NumericUtils.round(p.getTotal()) != 0.0) {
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
					// A failed update is logged and the loop goes on, so the other credit notes
					// are still marked. The one that failed stays marked used in memory.
					dlOrder.updateTicketAvoir(avoir);
				} catch (BasicException ex) {
					LogToFile.log(LogToFile.LEVEL_SEVERE, ex.getMessage(), ex);
				}
			}
		}
	}
}
