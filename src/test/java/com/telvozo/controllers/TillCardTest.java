package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Card payment at the till through the Nepting terminal (its stand-in standin.tpe.NeptingLibrary approves up to
 * 1000.00): an approved debit is stored as a card payment of the ticket's amount, a refused one is stored nowhere and
 * the till says why.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillCardTest {

	@BeforeAll
	static void openTill() throws Exception {
		// Set before open, so the till starts with this Nepting library.
		System.setProperty("nepting.library", "standin.tpe.NeptingLibrary");
		open("till-card-database", Map.of("payment.cb.tpe", "yes", "payment.cb.tpe.protocol", "Nepting", "payment.cb.tpe.port", "127.0.0.1:8888",
				"payment.cb.tpe.idMerchant", "10002"));
		// Priced above the 1000.00 the terminal approves, so the second test's debit is refused.
		product("Plateau traiteur", 1500.0, categoryId);
		fx(() -> {
			till.reloadCategories();
			return null;
		});
	}

	@Test
	@Order(1)
	void approvedCardPaymentIsStored() throws Exception {
		sell("Frites");
		sell("Burger");
		touch("#button_close");
		waitNoPopUp();
		fx(till::encaisser);
		touch("#btn_cb", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS") == 1, "the sale is stored");
		// Frites 3.00 plus Burger 8.50.
		assertEquals(11.5, number("SELECT TOTAL FROM TICKETS"), 0.001);
		assertEquals(11.5, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'CB'"), 0.001);
		// The card payment is the only payment row; nothing else was added.
		assertEquals(1, count("SELECT COUNT(*) FROM PAYMENTS"));
	}

	@Test
	@Order(2)
	void refusedCardPaymentIsNotStored() throws Exception {
		sell("Plateau traiteur");
		fx(till::encaisser);
		touch("#btn_cb", "#btn_add_price");
		waitFor(() -> says("Montant trop élevé"), "the till says the terminal refused");
		// The refused debit left no payment of the attempted amount.
		assertEquals(0, count("SELECT COUNT(*) FROM PAYMENTS WHERE TOTAL = 1500"));
		touch("Fermer");
		waitNoPopUp();
		// Still only the first test's sale, so this test depends on running second.
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS"), "the refused sale is not stored");
		assertEquals(1, count("SELECT COUNT(*) FROM PAYMENTS"));
	}

	/** Whether a notification shown on screen has this text. */
	static boolean says(String text) {
		// The lambda cannot assign a local variable, so the result goes through a one-element
		// array. The OR keeps a match once found. Only the direct children of showing dialogs'
		// content panes are read, on the Swing thread.
		boolean[] found = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						for (java.awt.Component c : ((JDialog) w).getContentPane().getComponents()) {
							found[0] |= c instanceof JLabel && ((JLabel) c).getText().contains(text);
						}
					}
				}
			});
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
		return found[0];
	}
}
