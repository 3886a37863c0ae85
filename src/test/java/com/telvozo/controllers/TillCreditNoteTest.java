/*
 * Pays for fries with a meal ticket worth more than the sale and checks the difference becomes a
 * stored and printed credit note, which the reprint popup prints again. It then checks that a
 * scanned meal ticket dated this year is accepted, and that a till closed through SQL refuses
 * payment. The tests share one database and run in @Order order. The exact counts in the first
 * test rely on it making the database's first sale, and the third test closes the till, so it has
 * to run last.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Calendar;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.ticket.TicketInfoViewRappel;

import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * A meal ticket handed over for more than the sale, with no cash to give the difference back: the difference becomes
 * a credit note, stored with the sale and printed; the reprint popup prints it again. Once the till is closed, the
 * till takes no more payment and says why.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillCreditNoteTest {

	@BeforeAll
	static void openTill() throws Exception {
		open("till-credit-note-database", Map.of("print.avoir", "yes", "payment.ticketResto", "yes"));
	}

	@Test
	@Order(1)
	void overpaidMealTicketGivesACreditNote() throws Exception {
		sell("Frites");
		fx(till::encaisser);
		// The meal ticket button, the key 5 and the add button enter a 5.00 ticket against the
		// 3.00 fries, leaving 2.00 over.
		touch("#btn_tr", "5", "#btn_add_price");
		Parent payment = popUp();
		assertTrue(fx(() -> shows(payment, "Imprimer Avoir")), "the 2.00 over is offered as a credit note");
		touch("#btn_Valider");
		// Exactly one credit-note row is expected because this is the first sale stored in this
		// database.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKET_AVOIR") == 1, "the credit note is stored");
		assertEquals(1, count("SELECT COUNT(*) FROM TICKET_AVOIR A JOIN TICKETS T ON A.TICKET = T.ID WHERE T.TOTAL = 3 AND A.AMOUNT = 2 AND A.USED = 0"));
		assertEquals(5.0, number("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'Ticket Resto'"), 0.001, "the meal ticket counts for its value");
		// The credit note is stored as a negative Avoir payment that names its origin, so 5.00 −
		// 2.00 matches the 3.00 total.
		assertEquals(-2.0, number("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'Avoir' AND AVOIR_ORIGIN = 'Ticket Resto'"), 0.001);
		// The amount is searched in the comma-decimal form the printed ticket uses.
		waitFor(() -> printed().contains("AVOIR: 2,00"), "the credit note is printed: " + printed());

		fx(till::print);
		Parent print = popUp();
		fx(() -> {
			TableView<TicketInfoViewRappel> orders = find(print, TableView.class).get(0);
			// The reprint list is filtered to the order whose state is Terminée, which is the one
			// just paid.
			orders.getSelectionModel().select(orders.getItems().stream().filter(o -> "Terminée".equals(o.getEtatOrder())).findFirst().get());
		});
		touch("#btn_avoir");
		// split with limit −1 keeps empty trailing pieces, so two occurrences always give three
		// pieces: the first print and the reprint.
		waitFor(() -> printed().split("AVOIR: 2,00", -1).length == 3, "the credit note is printed again");
		touch("Fermer");
		waitNoPopUp();
	}

	@Test
	@Order(2)
	void mealTicketOfThisYearIsTakenByItsBarCode() throws Exception {
		// year % 10 keeps only the last digit, which fills the final character of a 11 + 5 + 1 + 6
		// + 1 = 24 character code.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// 3,00 € at characters 11-15, type 1 at 16, the last digit of the validity year at 23
		String code = "00000000000" + "00300" + "1" + "000000" + year % 10;
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_tr");
		Parent payment = popUp();
		TextField tr = fx(() -> (TextField) payment.lookup("#textTR"));
		fx(() -> {
			tr.setText(code);
			// An ENTER key release is fired on the field, as a scanner ending its input with Enter
			// would, so the field's key handler runs.
			Event.fireEvent(tr, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
		});
		// the field is emptied once the ticket is taken; an expired one stays there
		assertEquals("", fx(() -> tr.getText()), "the scanned meal ticket of this year is taken, not called expired");
		fx(() -> click(payment, "#btn_Valider"));
		// The stored row carries the full year, even though the code holds only its last digit.
		waitFor(() -> count("SELECT COUNT(*) FROM TicketResto WHERE NUM = '" + code + "' AND VALIDITY_YEAR = " + year) == 1,
				"the meal ticket is stored with this year");
		waitNoPopUp();
	}

	@Test
	@Order(3)
	void noPaymentOnceTheTillIsClosed() throws Exception {
		try (Statement st = app.getSession().getConnection().createStatement()) {
			// The till is closed directly in the database, so every later payment in this class is
			// refused.
			st.executeUpdate("UPDATE CAISSE SET OUVERTE = 0");
		}
		int before = count("SELECT COUNT(*) FROM TICKETS");
		sell("Frites");
		fx(till::encaisser);
		Parent error = popUp();
		assertTrue(fx(() -> shows(error, "Impossible de passer des commandes dans cette période")));
		// The count taken before the attempt must be unchanged, so the refused payment stored no
		// ticket.
		assertEquals(before, count("SELECT COUNT(*) FROM TICKETS"), "nothing is stored");
		fx(() -> error.getScene().getWindow().hide());
	}
}
