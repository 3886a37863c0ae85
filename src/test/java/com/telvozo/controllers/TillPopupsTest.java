/*
 * Drives the till's JavaFX popups end to end. It works on a Derby database that TillScreen.open
 * builds from nothing once for the class, and checks both the live ticket and the rows written to
 * TICKETS, TICKETLINES, PRODUCT_DIVERS and LOG_PANIER. The setup switches on product behaviour
 * directly in SQL: a free price, sale by weight with a barcode, two sizes and a kitchen printer.
 * Every test shares the one till and database, so each one pays, parks or cancels its ticket to
 * leave the basket empty for the next.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdatepicker.DateModel;
import org.jdatepicker.impl.JDatePickerImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JListLogPaniers;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxInfo;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

/**
 * The till's popups that build a ticket: miscellaneous item, free price, size, barcode, weight, comment, covers,
 * customer name; a line taken out of the basket shows in the basket log (menu Log Panier).
 */
class TillPopupsTest {

	/**
	 * Runs after open() has seeded Burger and Frites, so the extra products join the same Burgers
	 * category and the tiles must be reloaded at the end.
	 */
	@BeforeAll
	static void openTill() throws Exception {
		// the junior and senior sizes offered, as the product settings screen saves them
		open("till-popups-database", Map.of("product.junior.enabled", "yes", "product.senior.enabled", "yes"));
		// Sold at 0.0 because FREE_PRICE, set below, makes the till ask for the price; the test
		// types 7.
		int soupe = product("Soupe", 0.0, categoryId).getID();
		// 20.0 is the price of one unit of weight, so 0.25 typed at the till gives 5.00.
		int fromage = product("Fromage", 20.0, categoryId).getID();
		// as the product screen stores them: a price asked at the till, and a product sold by weight with its barcode
		try (Statement st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate("UPDATE PRODUCTS SET FREE_PRICE = 1 WHERE ID = " + soupe);
			// CODE '307' is the barcode the weighed-product test types into the barcode popup.
			st.executeUpdate("UPDATE PRODUCTS SET UNIT = 'poids', CODE = '307' WHERE ID = " + fromage);
			// a pizza sold in two sizes
			int pizza = product("Pizza", 10.0, categoryId).getID();
			st.executeUpdate("UPDATE PRODUCTS SET MANY_SIZE = 1 WHERE ID = " + pizza);
			// Each row holds the size name, its label and one price, copied into PRICE, PRICE_SP
			// and PRICE_EMP with every other price at 0; the name "senior" is what the ticket line
			// stores.
			for (String[] size : new String[][] { { "junior", "junior", "8" }, { "senior", "Senior", "12" } }) {
				st.executeUpdate("INSERT INTO PRODUCTS_SIZE (NAME_SIZE, LABEL_SIZE, PRICE, PRICE_SP, PRICE_EMP, PRICE_LV, PRICE_BAR, PRICE_TERASSE, PRICE_HAPPY_HOUR, "
						+ "PRICE_UBER, PRICE_DELIVERO, PRICE_PLATFORM, PRICE_DRIVE, TARIFF, PRODUCT, SIZE_ENABLED) VALUES ('" + size[0] + "', '" + size[1] + "', "
						+ size[2] + ", " + size[2] + ", " + size[2] + ", 0, 0, 0, 0, 0, 0, 0, 0, 0, " + pizza + ", 1)");
			}
			// the fries are made in the kitchen, whose printer (record 2) prints on the same stand-in as the receipts
			st.executeUpdate("UPDATE PRODUCTS SET PRINTER = 2 WHERE NAME = 'Frites'");
		}
		// The kitchen record takes the receipt printer's port, so kitchen tickets land in the same
		// file that printed() reads.
		PrinterInfo kitchen = new PrinterInfo(-1, "imprimante preparation1", "Réseau", null, "127.0.0.1", 48, 1, "kitchen", null, null, null);
		kitchen.setPort(app.getM_dlSales().getPrinterByID(1).getPort());
		app.getM_dlSales().setPrinters(List.of(kitchen));
		// open() already built the tiles, so without this reload Soupe, Fromage and Pizza would
		// not appear on the products pane.
		fx(() -> {
			till.reloadCategories();
			return null;
		});
	}

	@Test
	void miscellaneousItemAndFreePriceAreSold() throws Exception {
		// The miscellaneous-item popup picks a tax, then types into whichever text field was last
		// pressed with the keypad.
		fx(till::divers);
		Parent divers = popUp();
		fx(() -> {
			ComboBox<TaxInfo> tax = find(divers, ComboBox.class).get(0);
			tax.getSelectionModel().select(tax.getItems().stream().filter(t -> t.getRate() == 0.1).findFirst().get());
			// The handler is called with a null event only to make field 1 the keypad's target;
			// "2" then goes there as the quantity.
			find(divers, TextField.class).get(1).getOnMousePressed().handle(null);
		});
		touch("2");
		// Field 0 then takes the price 4.5, so PRODUCT_DIVERS ends with 4.5 × 2 = 9.
		fx(() -> find(divers, TextField.class).get(0).getOnMousePressed().handle(null));
		touch("4", ".", "5", "#btn_valid");
		waitNoPopUp();
		sell("Soupe");
		touch("7", "Valider");
		waitNoPopUp();
		// 9 for the miscellaneous item plus 7 typed as the soup's free price gives 16.
		assertEquals(16.0, till.ticket.getTotal(), 0.001);
		fx(till::encaisser);
		// Pays in cash through the payment popup, which stores the ticket.
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// Polled, because the ticket row is checked while the till may still be finishing the
		// sale.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = 16") == 1, "the sale is stored");
		assertEquals(9.0, number("SELECT SUM(PRICE * UNITS) FROM PRODUCT_DIVERS"), 0.001);
		assertEquals(7.0, number("SELECT PRICE FROM TICKETLINES L JOIN PRODUCTS P ON L.PRODUCT = P.ID WHERE P.NAME = 'Soupe'"), 0.001);
	}

	@Test
	void sizeChosenSetsThePrice() throws Exception {
		sell("Pizza");
		Parent sizes = popUp();
		// (?s) lets '.' cross line breaks, so a size button whose text carries its price on a
		// second line still matches; exactly the two enabled sizes are offered.
		assertEquals(2L, fx(() -> find(sizes, Button.class).stream().filter(b -> b.getText().matches("(?s)(Junior|Senior).*")).count()));
		touch("Senior");
		waitNoPopUp();
		assertEquals(12.0, till.ticket.getTotal(), 0.001);
		// The line keeps NAME_SIZE, lower case, not the label shown on the button.
		assertEquals("senior", till.ticket.getLine(0).getName_sizeProduct());
		// Empties the basket so the shared till starts the next test with no lines.
		fx(till::cancelOrder);
	}

	@Test
	void weighedProductFoundByItsBarcode() throws Exception {
		fx(till::barCode);
		// The first keypad entry is the barcode and the second, below, the weight in the same unit
		// as the 20.00 price.
		touch("3", "0", "7", "Valider");
		touch("0", ".", "2", "5", "Valider");
		waitNoPopUp();
		assertEquals(1, till.ticket.getLinesCount());
		assertEquals(5.0, till.ticket.getTotal(), 0.001, "a quarter of a kilo at 20.00");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = 5") == 1, "the sale is stored");
		// The weight is stored as the line's UNITS.
		assertEquals(0.25, number("SELECT UNITS FROM TICKETLINES L JOIN PRODUCTS P ON L.PRODUCT = P.ID WHERE P.NAME = 'Fromage'"), 0.001);
	}

	@Test
	void commentCoversAndNameGoWithThePendingOrder() throws Exception {
		sell("Frites");
		fx(till::comment);
		Parent comment = popUp();
		// The text is set directly; only the validate button goes through click().
		fx(() -> find(comment, TextArea.class).get(0).setText("Sans sel"));
		touch("#btn_valid");
		waitNoPopUp();
		fx(till::couverts);
		// Three covers, read back from the parked ticket below.
		touch("3", "#btn_valid");
		waitNoPopUp();
		fx(till::sourceOrder);
		Parent source = popUp();
		fx(() -> find(source, TextField.class).get(0).setText("Paul"));
		// This button both keeps the typed name and marks the order's source as a phone order.
		touch("#btn_phone");
		waitNoPopUp();
		assertTrue(fx(() -> till.customer_label.getText()).contains("Paul"));
		// Parks the ticket as pending instead of paying it, which is when covers, customer and
		// source are written.
		fx(till::attente);
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'pending'") == 1, "the order is kept pending");
		// count() returns the first column of the first row, here the COUVERTS value itself rather
		// than a row count.
		assertEquals(3, count("SELECT COUVERTS FROM TICKETS WHERE STATUS = 'pending'"));
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS WHERE NAME_CUSTOMER = 'Paul' AND SOURCE_ORDER = 'Telephone'"));
		// Frites were routed to printer 2 in setup, and that printer writes into the receipts
		// file.
		waitFor(() -> printed().contains("Commentaire : Sans sel"), "the comment is printed on the kitchen ticket: " + printed());
	}

	@Test
	void lineRemovedFromTheBasketIsLogged() throws Exception {
		sell("Burger");
		// A burger opens its options popup first; it is closed without choosing any option.
		touch("#button_close");
		waitNoPopUp();
		sell("Frites");
		fx(() -> {
			// Selects the last line, the fries, so only that line is deleted.
			till.list_panier.getSelectionModel().select(till.list_panier.getItems().size() - 1);
			till.deleteLine();
		});
		fx(till::cancelOrder);
		// Cancelling the whole order afterwards adds no log row; only the deleted line is logged.
		assertEquals(1, count("SELECT COUNT(*) FROM LOG_PANIER"), "only the removed line is logged");
		JListLogPaniers log = ScreensForTest.show(app, JListLogPaniers.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable lines = ScreensForTest.field(log, "jTableLog");
			assertEquals(1, lines.getRowCount());
			// Column 4 of the log table holds the product name.
			assertEquals("Frites", lines.getValueAt(0, 4));
		});
		// a log whose first load failed (its table out of reach then) loads on the next date picked
		JListLogPaniers fresh = new JListLogPaniers();
		try (Statement st = app.getSession().getConnection().createStatement()) {
			// With the table renamed, init's first load cannot read it; the table is renamed back
			// before the date is picked.
			st.executeUpdate("RENAME TABLE LOG_PANIER TO LOG_PANIER_AWAY");
			SwingUtilities.invokeAndWait(() -> fresh.init(app));
			st.executeUpdate("RENAME TABLE LOG_PANIER_AWAY TO LOG_PANIER");
		}
		SwingUtilities.invokeAndWait(() -> {
			DateModel<?> day = ((JDatePickerImpl) ScreensForTest.<JPanel>field(fresh, "jPaneldate").getComponent(0)).getModel();
			// Re-sets the day to its current value, which the screen takes as a date picked and
			// reloads the log from the restored table.
			day.setDay(day.getDay());
			assertEquals(1, ScreensForTest.<JTable>field(fresh, "jTableLog").getRowCount());
		});
	}
}

