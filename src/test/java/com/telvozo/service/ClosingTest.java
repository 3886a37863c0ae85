package com.telvozo.service;

import static com.telvozo.pos.forms.SalesForTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.SalesForTest;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.Journal;

/**
 * The automatic closes the till catches up at its start after it was left unused: the year, its month and its days
 * (an empty one among them) once the year is over, then every day since, each empty day closed at zero with the
 * perpetual total carried on. The maintenance user's start and end of maintenance (top bar) are journaled.
 */
class ClosingTest {

	@BeforeAll
	static void openAsMaintenance() throws Exception {
		SalesForTest.open("closing-database", "123666");
	}

	@Test
	void emptyPeriodsAreClosedAtZero() throws Exception {
		sell("Espece", line(cafe, 1));
		// the sale was made a year and two days ago, at noon; the till was not used since
		Calendar c = Calendar.getInstance();
		c.setTime(day(-2));
		c.add(Calendar.YEAR, -1);
		Date sale = c.getTime();
		String noon = "TIMESTAMP('" + new SimpleDateFormat("yyyy-MM-dd").format(sale) + " 12:00:00')";
		update("UPDATE GRAND_TOTAL SET TIMESTAMPGDH = " + noon);
		update("UPDATE TICKETS SET CREATED = " + noon);
		update("UPDATE RECEIPTS SET DATENEW = " + noon);
		update("UPDATE CAISSE SET DATEOPEN = {fn TIMESTAMPADD(SQL_TSI_HOUR, -1, " + noon + ")}");
		ClotureService cloture = ClotureService.getInstance(app.getM_dlSales(), app);

		cloture.closeCaisseAutomatiqueYear();
		c.add(Calendar.DAY_OF_MONTH, 1);
		String emptyDay = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		assertEquals(0.0, number(period("GRAND_TOTAL", "j", emptyDay)), "the empty day is closed at zero");
		assertEquals(2.0, number(period("GRAND_TOTAL_PERPETUAL", "j", emptyDay)), 0.001, "with the perpetual total carried on");
		assertEquals(2.0, number(period("GRAND_TOTAL", "m", new SimpleDateFormat("yyyyMM").format(sale))), 0.001, "the month is closed");
		assertEquals(2.0, number(period("GRAND_TOTAL", "a", new SimpleDateFormat("yyyy").format(sale))), 0.001, "the year is closed");

		cloture.closeCaisseAutomatiqueDay(false);
		// yesterday is closed only from 06:00 today on: the check stops the day before
		assertTrue(app.getM_dlItems().isClotured("j", day(-2)), "every day since is closed");
		String lastDay = new SimpleDateFormat("yyyyMMdd").format(day(-2));
		assertEquals(0.0, number(period("GRAND_TOTAL", "j", lastDay)));
		assertEquals(2.0, number(period("GRAND_TOTAL_PERPETUAL", "j", lastDay)), 0.001);
	}

	@Test
	void theZFiguresCountTheCardPaymentsAlone() {
		TicketInfo cash = new TicketInfo();
		cash.setPayments(List.of(new PaymentInfo("Espece", 2.0, 2.0)));
		TicketInfo card = new TicketInfo();
		card.setPayments(List.of(new PaymentInfo("CB", 2.0, 2.0)));
		Object[] z = TicketService.getInstance().getInfoZTickets(List.of(cash, card));
		assertEquals(2, z[1], "orders");
		assertEquals(1, z[4], "card payments");
	}

	static String period(String column, String type, String id) {
		return "SELECT " + column + " FROM GRAND_TOTAL_PERIODE WHERE TYPE_PERIODE = '" + type + "' AND ID = '" + id + "'";
	}

	@Test
	void maintenanceStartAndEndAreJournaled() throws Exception {
		for (String step : new String[] { "Début de maintenance", "Fin de maintenance" }) {
			AbstractButton button = (AbstractButton) DashboardForTest.waitFor(app, c -> c instanceof AbstractButton && step.equals(((AbstractButton) c).getText()));
			SwingUtilities.invokeAndWait(button::doClick);
			Journal.extarctProtectedfile();
			List<String> journal = FileUtils.readLines(Journal.FILE, "ISO-8859-15");
			Journal.protectFile(2);
			String last = journal.get(journal.size() - 1);
			assertTrue(last.contains(",240,") && last.contains(step), last);
		}
		assertEquals(1, number("SELECT COUNT(*) FROM MAINTENANCE_OPERATION WHERE FINICHED = 1 AND DATE_END IS NOT NULL"));
	}
}
