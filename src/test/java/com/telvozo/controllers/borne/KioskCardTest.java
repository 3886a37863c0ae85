package com.telvozo.controllers.borne;

import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.fxIdle;
import static com.telvozo.controllers.TillScreen.standIn;
import static com.telvozo.controllers.borne.KioskOrderTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.controllers.TillScreen;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;


/**
 * The kiosk's card payment through the Nepting terminal stand-in (standin.tpe.NeptingLibrary, amounts up to 1000.00
 * approved), its receipt on the stand-in printer of printer record 1 and its kitchen ticket on the kitchen printer, and pay
 * at the counter printed on printer 1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KioskCardTest {

	static File printed;
	static File kitchen = new File(System.getProperty("user.home"), "kiosk-kitchen-printer.txt");

	@BeforeAll
	static void startKiosk() throws Exception {
		System.setProperty("nepting.library", "standin.tpe.NeptingLibrary");
		File home = new File(System.getProperty("user.home"));
		FileUtils.deleteDirectory(new File(home, "kiosk-card-database"));
		printed = new File(home, "kiosk-card-printer.txt");
		int port = standIn(printed);
		// This assigns KioskOrderTest.app through the static import, so seed, count, waitFor and
		// touch all work on this kiosk.
		app = TillForTest.start(Map.of("db.URL", "jdbc:derby:" + new File(home, "kiosk-card-database") + ";create=true", "mode.display", "Borne",
				"payment.borne", "yes", "payment.cb.tpe", "yes", "payment.cb.tpe.protocol", "Nepting", "payment.cb.tpe.port", "127.0.0.1:8888",
				"payment.cb.tpe.idMerchant", "10002"));
		seed();
		product("Plateau traiteur", 1500.0, count("SELECT MIN(ID) FROM CATEGORIES"));
		PrinterInfo receipt = app.getM_dlSales().getPrinterByID(1);
		receipt.setType("Réseau");
		receipt.setIp("127.0.0.1");
		receipt.setPort(String.valueOf(port));
		// the burger is made on a kitchen printer of its own, on a second stand-in, as the carte gives it
		PrinterInfo cook = new PrinterInfo(-1, "imprimante preparation1", "Réseau", null, "127.0.0.1", 48, 1, "kitchen", null, null, null);
		cook.setPort(String.valueOf(TillScreen.standIn(kitchen)));
		app.getM_dlSales().setPrinters(List.of(receipt, cook));
		// 2 has to be the id the kitchen printer gets from setPrinters. Only the burger is routed
		// to it.
		try (PreparedStatement st = app.getSession().getConnection().prepareStatement("UPDATE PRODUCTS SET PRINTER = 2 WHERE NAME = 'Burger'")) {
			st.executeUpdate();
		}
		app.getM_dlSales().addMarqueNF(new MarqueNFC("12345678900011", "", "", "Resto", "", "", "", "", ""));
		// Shown after seeding and printer setup, so the kiosk starts with both in place.
		showKiosk();
	}

	/** Catalogue -> basket of the given products -> summary -> payment choice. */
	static PaymentOrdercontroller basket(String... products) throws Exception {
		CatalogueController catalogue = openCatalogue();
		for (int i = 0; i < products.length; i++) {
			choose(catalogue, products[i]);
			valid(catalogue);
			// An effectively-final copy for the lambda. Each product adds exactly one basket line.
			int lines = i + 1;
			waitFor(() -> AppLocal.ticketBorne.getLinesCount() == lines, products[i] + " is in the basket");
		}
		touch(catalogue.getScene(), "btn_valid_order");
		SummaryOrdercontroller summary = field(catalogue, "mSummaryOrdercontroller");
		touch(app.getFxPanel().getScene(), "button_valid");
		waitFor(() -> field(summary, "mPaymentOrdercontroller") != null && app.getFxPanel().getScene() == field(summary, "paymentOrderScene"),
				"the payment choice is shown");
		return field(summary, "mPaymentOrdercontroller");
	}

	/** The payment mode and "valid" touched on the payment choice. */
	static void pay(String mode) throws Exception {
		touch(app.getFxPanel().getScene(), mode);
		touch(app.getFxPanel().getScene(), "btn_valid");
	}

	@Test
	@Order(1)
	void approvedCardPaymentStoresTheOrder() throws Exception {
		PaymentOrdercontroller payment = basket("Burger", "Frites");
		pay("btn_cb");
		PaymentCBController cb = field(payment, "mPaymentCBController");
		MessageCBController message = field(cb, "mMessageCBController");
		waitFor(() -> message != null && app.getFxPanel().getScene() == field(cb, "paymentScene"), "the order number is shown");
		String shown = fx(() -> message.num_order.getText());
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS") == 1, "the order is stored");
		try (Statement st = app.getSession().getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT NUMERO_ORDER, TOTAL FROM TICKETS")) {
			assertTrue(rs.next());
			// The shown text carries a prefix before the number, so only its end is compared.
			assertTrue(shown.endsWith(String.valueOf(rs.getInt(1))), "the number shown is the stored one: " + shown);
			// 11.5 = burger 8.5 + fries 3.0.
			assertEquals(11.5, rs.getDouble(2), 0.001);
		}
		assertEquals(1, count("SELECT COUNT(*) FROM PAYMENTS"));
		assertEquals(1, count("SELECT COUNT(*) FROM PAYMENTS WHERE PAYMENT = 'CB' AND TOTAL = 11.5"));
		waitFor(() -> read().contains("BURGER") && read().contains("MONTANT 11.50 EUR"), "the receipt is printed with the card slip");
		waitFor(() -> TillScreen.printed(kitchen).contains("1 X Burger"), "the kitchen ticket is printed");
		// The fries have no kitchen printer, so they must not reach the kitchen ticket.
		assertFalse(TillScreen.printed(kitchen).contains("Frites"), TillScreen.printed(kitchen));
	}

	@Test
	@Order(2)
	void refusedCardPaymentStoresNothing() throws Exception {
		basket("Plateau traiteur");
		pay("btn_cb");
		waitFor(() -> says("Erreur de paiement"), "the kiosk says the payment failed");
		// Still the single ticket from Order(1): a refusal stores no order.
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS"));
		assertEquals(0, count("SELECT COUNT(*) FROM PAYMENTS WHERE TOTAL = 1500"));
	}

	@Test
	@Order(3)
	void payAtCounterPrintsTheOrder() throws Exception {
		// openCatalogue waits for the kiosk home, so the kiosk is brought back to it first.
		fx(app::showBorne);
		basket("Frites");
		pay("btn_comptoir");
		waitFor(() -> read().contains("Merci de régler votre commande au comptoir"), "the order is printed");
		// The count stays 1 because the kiosk itself does not store an order paid at the counter.
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS"), "an order paid at the counter is stored by the till");
	}

	static String read() {
		try {
			return printed.exists() ? Files.readString(printed.toPath(), StandardCharsets.UTF_8) : "";
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/** Whether a notification shown on screen has this text. */
	static boolean says(String text) {
		// An array, so the lambda run on the event thread can set the result.
		boolean[] found = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						for (java.awt.Component c : ((JDialog) w).getContentPane().getComponents()) {
							// Only direct children of each dialog's content pane are checked. |=
							// keeps a match once found.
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
