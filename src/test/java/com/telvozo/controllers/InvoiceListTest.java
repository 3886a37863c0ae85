package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.sales.JListFacture;
import com.telvozo.pos.ticket.TicketInfoView;

import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

/** An invoice made from the till for a paid sale is printed and listed in the invoice history with its total. */
class InvoiceListTest {

	@Test
	void invoiceOfAPaidSaleIsListed() throws Exception {
		TillScreen.open("invoice-database", Map.of());
		// Two fries make the 6,00 € total that the invoice list shows.
		sell("Frites");
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> printed().contains("FRITES"), "the receipt is printed");

		fx(till::invoice);
		Parent invoice = popUp();
		fx(() -> {
			TableView<TicketInfoView> orders = find(invoice, TableView.class).get(0);
			// The first order in the popup's table is the sale just paid.
			orders.getSelectionModel().select(0);
			return null;
		});
		touch("#btn_edit");
		fx(() -> {
			text(invoice, "jCompany", "Dupont SARL");
			text(invoice, "jAddress", "1 rue de Rivoli");
			text(invoice, "jZipCode", "75001");
			text(invoice, "jCity", "Paris");
			text(invoice, "jCountry", "France");
			text(invoice, "jSiret", "12345678901234");
			text(invoice, "jTVA", "FR12345678901");
			return null;
		});
		touch("#btn_print_facture");
		waitNoPopUp();
		// A sale with an invoice has INVOICE above 0; exactly one is expected.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE INVOICE > 0") == 1, "the sale has its invoice");
		waitFor(() -> printed().matches("(?s).*Facture N°\\d+ Caisse 1.*Client : Dupont SARL.*"), "the invoice is printed");

		JListFacture list = show(app, JListFacture.class);
		JTable table = field(list, "jTableFacture");
		waitFor(() -> table.getRowCount() == 1, "the invoice is listed");
		Object[] row = new Object[3];
		SwingUtilities.invokeAndWait(() -> {
			// Columns 4, 2 and 7 hold the company, the zip code and the total, as the asserts
			// below read them.
			row[0] = table.getValueAt(0, 4);
			row[1] = table.getValueAt(0, 2);
			row[2] = table.getValueAt(0, 7);
		});
		assertEquals("Dupont SARL", row[0]);
		assertEquals("75001", row[1]);
		// The formatted amount may hold a no-break space (U+00A0), so it is turned into a plain
		// space before comparing.
		assertEquals("6,00 €", row[2].toString().replace('\u00a0', ' '));
	}

	/**
	 * Sets the first text field with this id under root; get() throws NoSuchElementException if
	 * there is none.
	 */
	static void text(Parent root, String id, String value) {
		find(root, TextField.class).stream().filter(t -> id.equals(t.getId())).findFirst().get().setText(value);
	}
}
