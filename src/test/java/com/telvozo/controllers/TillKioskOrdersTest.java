/*
 * Runs the till with the kitchen database and a serial scale reached through two linked
 * pseudo-terminals made by socat. The till reads one end as its scale port, and the tests write
 * weight readings into the other end. The tests share one till and its database and have no fixed
 * order. Counts that compare the till's TICKETS table with the kitchen's paid tickets therefore
 * cover every sale the class has made so far. touchTill clicks a button in the till's scene, and
 * payCash pays the basket in cash.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.PrinterInfo;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;

import javafx.scene.control.TableView;

/**
 * The till with the kitchen database (kitchen.composite, MariaDB, see .ci/run) and a serial scale (units.balance) on
 * a pseudo-terminal pair made by socat: a kiosk order keyed by its code and paid, the day's orders sent again to the
 * kitchen, the orders of all tills, a product sold by weight with the scale's weight, a reading sent in two parts.
 */
class TillKioskOrdersTest {

	/**
	 * Kept so the pseudo-terminal pair can be destroyed after all tests.
	 */
	private static Process socat;
	/**
	 * The end the tests write scale readings into.
	 */
	private static File scale;

	@BeforeAll
	static void openTill() throws Exception {
		File dir = new File(System.getProperty("user.home"), "till-kiosk-scale");
		dir.mkdirs();
		File till = new File(dir, "till");
		scale = new File(dir, "scale");
		// Old links are removed so the wait below only sees the ones the new socat process
		// creates.
		till.delete();
		scale.delete();
		// Raw mode without echo passes the written bytes through unchanged and sends nothing back
		// to the writer.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + till, "pty,raw,echo=0,link=" + scale).inheritIO().start();
		// Waits at most 50 × 100 ms, that is 5 s, for both links to appear.
		for (int i = 0; i < 50 && !(till.exists() && scale.exists()); i++) {
			Thread.sleep(100);
		}
		open("till-kiosk-orders", Map.of("kitchen.composite", "yes", "kitchendb.hostname", "127.0.0.1", "kitchendb.password", "",
				"units.balance", "yes", "units.balance.port", till.getPath()));
		// A product at 20.0 is marked with the unit 'poids' so the till sells it by weight. The
		// categories are then reloaded so the till's catalogue holds the change.
		int fromage = product("Fromage", 20.0, categoryId).getID();
		try (Statement st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate("UPDATE PRODUCTS SET UNIT = 'poids' WHERE ID = " + fromage);
		}
		fx(() -> {
			TillScreen.till.reloadCategories();
			return null;
		});
	}

	@AfterAll
	static void stop() {
		// socat is null when starting it failed, so there is nothing to destroy.
		if (socat != null) {
			socat.destroy();
		}
	}

	static void touchTill(String button) throws Exception {
		fx(() -> click(till.pane_products.getScene().getRoot(), button));
	}

	static void payCash() throws Exception {
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
	}

	@Test
	void aKioskOrderKeyedByItsCodeGetsAPagerAndIsPaidAtTheTill() throws Exception {
		// as the kiosk saves an order to be paid at the counter (TicketService.saveOrderBorne)
		sell("Frites");
		// The order is built from the till's own basket, and sendOrder returns its id in the
		// kitchen database.
		Tickets order = OrderSharedBuilder.create(till.ticket, "borne", "bar", false);
		int id = TicketSharedService.getInstance().sendOrder(order, 2);
		// The basket is emptied so that, after keying the code, its only line comes from the kiosk
		// order.
		fx(till::cancelOrder);
		assertEquals(0, till.ticket.getLinesCount());

		touchTill("Commande borne");
		// split("") breaks the bar code into single characters, each touched as a keypad key.
		touch(order.getBarcode().split(""));
		touch("#btn_valid");
		// 7 is the pager number, stored in the ticket's BIPPER column.
		touch("7", "Valider");
		waitNoPopUp();
		assertEquals(1, till.ticket.getLinesCount());
		assertEquals("Frites", till.ticket.getLine(0).getProductName());
		assertEquals(id, till.ticket.getId_shared_order());
		assertEquals(7, till.ticket.getBipper());

		payCash();
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE ID_SHARED_ORDER = " + id) == 1, "the kiosk order is saved by the till");
		// count reads the stored BIPPER value rather than a number of rows.
		assertEquals(7, count("SELECT BIPPER FROM TICKETS WHERE ID_SHARED_ORDER = " + id));
		// taken over: its code finds it no more
		assertNull(TicketSharedService.getInstance().getOrderByBarCode(order.getBarcode()));
	}

	@Test
	void anOrderOfTheDayIsSentAgainToTheKitchen() throws Exception {
		sell("Frites");
		payCash();
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS") > 0, "the sale is saved");
		// the fries are made in the kitchen, whose printer (record 2) prints on the same stand-in as the receipts
		try (Statement st = app.getSession().getConnection().createStatement()) {
			// Assigning printer record 2 to the fries sends their lines to the kitchen printer.
			st.executeUpdate("UPDATE PRODUCTS SET PRINTER = 2 WHERE NAME = 'Frites'");
		}
		PrinterInfo kitchen = new PrinterInfo(-1, "imprimante preparation1", "Réseau", null, "127.0.0.1", 48, 1, "kitchen", null, null, null);
		// The kitchen printer takes the receipt printer's port, so its output appears in printed()
		// too.
		kitchen.setPort(app.getM_dlSales().getPrinterByID(1).getPort());
		app.getM_dlSales().setPrinters(List.of(kitchen));
		// Only output added after this snapshot is searched for the fries.
		String before = printed();

		touchTill("Liste commandes");
		TableView<?> table = (TableView<?>) popUp().lookup("#tableView");
		waitFor(() -> !table.getItems().isEmpty(), "the day's orders are listed");
		fx(() -> table.getSelectionModel().select(0));
		touch("Ticket cuisine");
		waitFor(() -> printed().length() > before.length() && printed().substring(before.length()).contains("Frites"), "the kitchen ticket is printed");
		touch("Fermer");
		waitNoPopUp();
	}

	@Test
	void theOrdersOfAllTillsAreCounted() throws Exception {
		sell("Frites");
		payCash();
		Date open = app.getM_dlSales().getCaisse(AppLocal.token).getDateOpen();
		// Every paid sale of this till is also a paid shared ticket, so the paid kitchen tickets
		// since the till opened must equal the local ticket count.
		waitFor(() -> TicketSharedService.getInstance().getAllOrders(open, new Date()).stream().filter(Tickets::getPaid).count() == count(
				"SELECT COUNT(*) FROM TICKETS"), "the till's sales are paid shared tickets");
		touchTill("Commandes partagées");
		assertTrue(shows(popUp(), "Nombre de commandes : " + count("SELECT COUNT(*) FROM TICKETS")));
		touch("Fermer");
		waitNoPopUp();
	}

	@Test
	void aProductSoldByWeightTakesTheScalesWeight() throws Exception {
		try (FileOutputStream out = new FileOutputStream(scale)) {
			// A full reading with its line ending is written into the scale end. The till shows
			// 1.250 kg as "1.25 Kg".
			out.write(" 1.250 kg\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		waitFor(() -> "1.25 Kg".equals(till.btn_balance.getText()), "the till shows the scale's weight");
		sell("Fromage");
		assertEquals(1, till.ticket.getLinesCount());
		// The sold line's multiplier is the weight read, 1.25.
		assertEquals(1.25, till.ticket.getLine(0).getMultiply(), 0.0001);
		fx(till::cancelOrder);
	}

	@Test
	void aReadingArrivingInTwoPartsIsReadWhole() throws Exception {
		try (FileOutputStream out = new FileOutputStream(scale)) {
			out.write(" 0.7".getBytes(StandardCharsets.US_ASCII));
			// The pause of 500 ms splits the reading, so the till has to join " 0.7" and "50 kg"
			// into 0.750 before showing "0.75 Kg".
			Thread.sleep(500);
			out.write("50 kg\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		waitFor(() -> "0.75 Kg".equals(till.btn_balance.getText()), "the till shows the whole reading");
	}
}
