package com.telvozo.pos.printer;

import static com.telvozo.pos.forms.DashboardForTest.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.config.JPanelConfiguration;
import com.telvozo.pos.config.controller.Principal_configurationController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.ticket.PrinterInfo;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/** Printer 1 set to "Réseau" on 127.0.0.1, 42 characters wide and 2 copies on the printer settings screen: stored, shown again, and the till's receipts print on it twice. */
class PrinterSettingsTest {

	@Test
	void aNetworkPrinterSavedOnTheScreenPrintsTheReceipts() throws Exception {
		PrintForTest till = new PrintForTest();
		// record 1 as the schema makes it, with only the stand-in's port (the screen has no port field)
		PrinterInfo printer = till.dlSales.getPrinterByID(1);
		// Type and address are cleared so the values checked after saving can come only from the
		// screen.
		printer.setType(null);
		printer.setIp(null);
		till.dlSales.setPrinters(List.of(printer));
		AppLocal.printerCaisse = till.dlSales.getPrinterByID(1);

		DashboardForTest.open(till.app, "1111");
		JPanelConfiguration panel = DashboardForTest.click(till.app, "Configuration", JPanelConfiguration.class);
		DashboardForTest.controllerOf(panel);
		Scene scene = ScreensForTest.field(panel, "scene");
		fx(() -> ((Button) scene.lookup("#btn_impression")).fire());
		fx(() -> card(scene.getRoot()).setValue("Réseau"));
		fx(() -> address(scene.getRoot()).setText("127.0.0.1"));
		// Field 1 is the ticket width and field 2 the copies, in the order fields() returns them.
		fx(() -> fields(scene.getRoot()).get(1).setText("42"));
		fx(() -> fields(scene.getRoot()).get(2).setText("2"));
		fx(() -> ((Button) scene.lookup("#saveBtn")).fire());

		PrinterInfo saved = till.dlSales.getPrinterByID(1);
		assertEquals("Réseau", saved.getType());
		assertEquals("127.0.0.1", saved.getIp());
		assertEquals(42, saved.getWith());
		assertEquals(2, saved.getNumber());
		// the screen opened again shows them
		Parent[] again = new Parent[1];
		// A new FXML controller is built from the database, so the values read back do not come
		// from the first screen's own nodes.
		fx(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/configuration.fxml"));
			new Scene(loader.load());
			Principal_configurationController reopened = loader.getController();
			reopened.init(scene, till.app);
			reopened.groupimpression();
			again[0] = ScreensForTest.field(reopened, "rootNodeimpression");
		});
		assertEquals("Réseau", card(again[0]).getValue());
		assertEquals("127.0.0.1", address(again[0]).getText());
		assertEquals("42", fields(again[0]).get(1).getText());
		assertEquals("2", fields(again[0]).get(2).getText());
		// kitchen printers added past one page: the arrows turn the pages
		Button next = (Button) again[0].lookup("#btn_printer_next");
		Button previous = (Button) again[0].lookup("#btn_printer_previous");
		fx(() -> {
			for (int i = 0; i < 50 && previous.isVisible(); i++) {
				addPrinter(again[0]).get().fire();
			}
			next.fire();
		});
		// The new-printer card shows only on the last page: present after next, gone after
		// previous.
		assertTrue(previous.isVisible() && !next.isVisible() && addPrinter(again[0]).isPresent(), "the last page, with the new printer card");
		fx(previous::fire);
		assertTrue(!previous.isVisible() && next.isVisible() && !addPrinter(again[0]).isPresent(), "the first page");

		till.startPrinter();
		till.sell();
		PrintForTest.waitFor(() -> {
			try {
				// Two copies: the receipt body followed by the closing marker must appear twice,
				// and one of them is marked DUPLICATA.
				return till.printed().matches("(?s)(.*2 +BURGER +8,50 €17,00 €.*<GS V 66 0>){2}.*") && till.printed().contains("DUPLICATA");
			} catch (Exception ex) {
				return false;
			}
		}, "the receipt is printed, then its copy");
	}

	/** The connection type of the first card: printer 1's. */
	@SuppressWarnings("unchecked")
	private static ComboBox<String> card(Parent root) {
		// The first combo box offering "Réseau". findFirst().get() throws if no card is shown.
		return ScreensForTest.nodes(root, ComboBox.class).stream().filter(c -> c.getItems().contains("Réseau")).findFirst().get();
	}

	/** The button of the card that adds a kitchen printer, when its page is shown. */
	private static Optional<Button> addPrinter(Parent root) {
		// Empty when the shown page has no such button, as on the first page once a second page
		// exists.
		return ScreensForTest.nodes(root, Button.class).stream().filter(b -> "Imprimante préparation".equals(b.getText())).findFirst();
	}

	/** The address field of printer 1's card, shown for a network printer. */
	private static TextField address(Parent root) {
		return fields(root).get(0);
	}

	/** The address, ticket width and copies fields of printer 1's card. */
	private static List<TextField> fields(Parent root) {
		// Searched under the combo box's parent, so only printer 1's card fields are returned, in
		// layout order.
		return ScreensForTest.nodes(card(root).getParent(), TextField.class);
	}
}
