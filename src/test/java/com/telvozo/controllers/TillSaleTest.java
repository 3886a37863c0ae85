package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.ticket.TicketInfoViewRappel;

import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;

/** A cashier sells at the till: products with an option, a discount, payments, a cancelled line, a refund, a cash tile and a cheque. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillSaleTest {

	@BeforeAll
	static void openTill() throws Exception {
		open("till-sale-database", Map.of());
	}

	@Test
	@Order(1)
	void saleWithOptionAndDiscountPaidTwiceIsStored() throws Exception {
		sell("Burger");
		touch("Ketchup", "#button_close");
		waitNoPopUp();
		sell("Frites");
		sell("Frites");
		// 8.50 burger + 0.50 Ketchup + 3.00 + 3.00 fries = 15.00 over 3 lines; the option is not a
		// line of its own.
		assertEquals(3, till.ticket.getLinesCount());
		assertEquals(15.0, till.ticket.getTotal(), 0.001);

		fx(till::discount);
		// A discount of 2: 15.00 - 2 = 13.00.
		touch("#btn_somme", "2", "#btn_valid");
		waitNoPopUp();
		assertEquals(13.0, till.ticket.getTotal(), 0.001);

		fx(till::encaisser);
		// 5 typed in cash, then card with nothing typed takes the 8.00 left.
		touch("#btn_cach", "5", "#btn_add_price", "#btn_cb", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS") == 1, "the sale is stored");
		assertEquals(13.0, number("SELECT TOTAL FROM TICKETS"), 0.001);
		assertEquals(1, count("SELECT PAID FROM TICKETS"));
		assertEquals(3, count("SELECT COUNT(*) FROM TICKETLINES"));
		assertEquals(1, count("SELECT COUNT(*) FROM OPTION_TICKET"));
		assertEquals(5.0, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'Espece'"), 0.001);
		assertEquals(8.0, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'CB'"), 0.001);
		// the fiscal record: 10 % tax included in the 13.00 paid
		assertEquals(1.18, number("SELECT SUM(TOTAL_TAX) FROM TOTAL_TAX WHERE RATE_TAX = 0.1"), 0.001);
		// 13.00 / 1.10 = 11.82 before tax; 13.00 - 11.82 = 1.18 of tax above.
		assertEquals(11.82, number("SELECT SUM(TOTAL_HT) FROM TOTAL_TAX"), 0.001);
		waitFor(() -> printed().contains("BURGER") && printed().contains("13,00"), "the receipt is printed: " + printed());
		assertEquals(0, till.ticket.getLinesCount(), "the till starts a new ticket");
		Date now = new Date();
		// The history of the last hour; the total is compared exactly with 13.0.
		assertTrue(app.getM_dlSales().loadAllTicket(new Date(now.getTime() - 3600000), now).stream().anyMatch(t -> t.getTotalOrder() == 13.0),
				"the sale shows in the history");
	}

	@Test
	@Order(2)
	void shortPaymentIsRefused() throws Exception {
		// Counted first: the earlier tests' sales stay in this database.
		int before = count("SELECT COUNT(*) FROM TICKETS");
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "1", "#btn_add_price");
		Parent payment = popUp();
		assertTrue(fx(() -> shows(payment, "Reste")), "what is left to pay is shown");
		// Validate must be absent, not just disabled: 2.00 of the 3.00 is still due.
		assertFalse(fx(() -> find(payment, javafx.scene.control.Button.class).stream().anyMatch(b -> "btn_Valider".equals(b.getId()))),
				"no way to validate while something is left to pay");
		touch("Fermer");
		waitNoPopUp();
		assertEquals(before, count("SELECT COUNT(*) FROM TICKETS"));
		assertEquals(1, till.ticket.getLinesCount(), "the basket is kept");
		// Clears the kept basket, so the next test starts on an empty ticket.
		fx(till::cancelOrder);
		assertEquals(0, till.ticket.getLinesCount());
	}

	@Test
	@Order(3)
	void cancelledLineThenRefund() throws Exception {
		sell("Frites");
		sell("Frites");
		fx(() -> {
			// Index 1 is the second fries line.
			till.list_panier.getSelectionModel().select(1);
			till.deleteLine();
		});
		assertEquals(1, till.ticket.getLinesCount(), "the line is cancelled");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = 3") == 1, "the sale of one line is stored");
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETLINES L JOIN TICKETS T ON L.TICKET = T.ID WHERE T.TOTAL = 3"));

		// refund from the reprint popup: the sale is chosen, cancelled with a reason, its cash given back
		fx(till::print);
		Parent print = popUp();
		fx(() -> {
			TableView<TicketInfoViewRappel> orders = find(print, TableView.class).get(0);
			// Totals show as text with a decimal comma; the first 3,00 sale is picked.
			orders.getItems().stream().filter(o -> o.getTotalOrder().startsWith("3,00")).findFirst().ifPresent(orders.getSelectionModel()::select);
		});
		touch("#btn_cancel");
		fx(() -> find(print, TextArea.class).get(0).setText("Client mécontent"));
		touch("#btn_validate_cancel");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = -3") == 1, "the refund is stored");
		assertEquals(-3.0, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE TOTAL < 0"), 0.001);
		// 13.00 + 3.00 - 3.00 = 13.00; the refused payment of test 2 stored nothing.
		assertEquals(13.0, number("SELECT SUM(TOTAL) FROM TICKETS"), 0.001, "the day's takings are back to the first sale");
		// the refund receipt: its tax lines and their total with one minus sign
		waitFor(() -> printed().contains("ANNULATION") && printed().indexOf("(NF525)", printed().indexOf("ANNULATION")) > 0, "the refund is printed: " + printed());
		// 3.00 / 1.10 = 2.73 before tax and 0.27 of tax, each negative once, on the rate line and
		// on the total line.
		assertTrue(printed().matches("(?s).*10% +-0,27.* -2,73.* -3,00.*Total +-0,27.* -2,73.* -3,00.*"), "one minus sign: " + printed());
		// The reprint popup is still open after the refund.
		touch("Fermer");
		waitNoPopUp();
	}

	@Test
	@Order(4)
	void amountTileThenChequePayTheSale() throws Exception {
		// Earlier tests' cash stays, so only the increase is checked.
		double cash = number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'Espece'");
		sell("Frites");
		sell("Frites");
		fx(till::encaisser);
		// The 5,00 tile adds 5.00 in cash; cheque with nothing typed takes the 1.00 left of 6.00.
		touch("#btn_cach", "#btn_5", "#btn_cheque", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = 6") == 1, "the sale is stored");
		assertEquals(cash + 5, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'Espece'"), 0.001, "the 5,00 tile adds 5.00 in cash");
		assertEquals(1.0, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'cheque'"), 0.001, "the rest is paid by cheque");
	}
}
