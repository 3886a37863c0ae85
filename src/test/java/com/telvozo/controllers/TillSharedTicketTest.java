package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.service.TicketService;

/**
 * With kitchen.composite=yes a paid till sale is also saved as a shared ticket in the kitchen database (MariaDB, see
 * .ci/run), linked to the local ticket; the X report of all tills (getXGlobal) reads it back with its payment.
 */
class TillSharedTicketTest {

	@Test
	@SuppressWarnings("unchecked")
	void aPaidSaleIsSavedAsASharedTicketAndCountedInTheGlobalReport() throws Exception {
		// No @BeforeAll: the till opens inside the test on its own database; the kitchen database
		// takes an empty password.
		open("till-shared-ticket", Map.of("kitchen.composite", "yes", "kitchendb.hostname", "127.0.0.1", "kitchendb.password", ""));
		Date start = new Date();
		sell("Burger");
		touch("Ketchup", "#button_close");
		waitNoPopUp();
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// The link is set once the shared ticket is saved; until then MAX gives NULL, read as 0.
		waitFor(() -> count("SELECT MAX(ID_SHARED_ORDER) FROM TICKETS") > 0, "the sale is saved as a shared ticket");
		double total = number("SELECT TOTAL FROM TICKETS");
		// From just before the sale to now, so only this sale is counted.
		Map<String, Object> report = TicketService.getInstance().getXGlobal(start, new Date());
		assertEquals(1, report.get("nbOrders"));
		assertEquals(total, (double) report.get("turnover"), 0.001);
		List<PaymentLine> payments = (List<PaymentLine>) report.get("payments");
		assertEquals(1, payments.size());
		assertEquals(total, payments.get(0).getM_PaymentValue(), 0.001);
	}
}
