/*
 * Drives the till and its invoice popup through TillScreen's static helpers (till, app, sell,
 * touch, popUp, count, waitFor), against one database opened once. The tests are ordered and build
 * on each other. The first leaves one invoiced sale and the second a second one. The third adds a
 * third FACTURE row, and the fourth expects all three in today's list. Each fry costs 3.00, as
 * paidSale's 3.0 * fries total shows, so totals of 3,00, 6,00, 9,00 and 12,00 tell the sales
 * apart. Results are checked in the database with count, in the printed output, and in the Swing
 * list, which is read on the event thread.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.sales.JListFacture;
import com.telvozo.pos.ticket.TicketInfoView;

import javafx.scene.Parent;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

/**
 * An invoice made from the till for a paid sale is printed and listed in the invoice history with its total; the
 * invoice goes to the sale picked in the sorted list, and a covers field left empty saves no invoice. With a service
 * day that does not cross midnight, the history opens on today.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InvoiceListTest {

	@BeforeAll
	static void openTill() throws Exception {
		// An empty map adds no properties to the till's configuration.
		TillScreen.open("invoice-database", Map.of());
	}

	@Test
	@Order(1)
	void invoiceOfAPaidSaleIsListed() throws Exception {
		sell("Frites");
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// Waits for the cash receipt, so the sale is paid before the invoice popup lists it.
		waitFor(() -> printed().contains("FRITES"), "the receipt is printed");

		fx(till::invoice);
		Parent invoice = popUp();
		fx(() -> {
			TableView<TicketInfoView> orders = find(invoice, TableView.class).get(0);
			// Row 0 is the only sale at this point.
			orders.getSelectionModel().select(0);
			return null;
		});
		touch("#btn_edit");
		customer(invoice, "Dupont SARL", "1 rue de Rivoli", "75001", "Paris");
		touch("#btn_print_facture");
		waitNoPopUp();
		// A ticket with INVOICE > 0 has been invoiced; a count of one means only this sale.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE INVOICE > 0") == 1, "the sale has its invoice");
		// (?s) lets .* cross line breaks, so the invoice number, till and customer may sit on
		// separate printed lines.
		waitFor(() -> printed().matches("(?s).*Facture N°\\d+ Caisse 1.*Client : Dupont SARL.*"), "the invoice is printed");

		JListFacture list = show(app, JListFacture.class);
		JTable table = field(list, "jTableFacture");
		waitFor(() -> table.getRowCount() == 1, "the invoice is listed");
		Object[] row = new Object[3];
		// The Swing table is read on the event thread; the array carries the values out of the
		// lambda.
		SwingUtilities.invokeAndWait(() -> {
			// Columns 4, 2 and 7 hold the company, zip code and total, as the asserts below show.
			row[0] = table.getValueAt(0, 4);
			row[1] = table.getValueAt(0, 2);
			row[2] = table.getValueAt(0, 7);
		});
		assertEquals("Dupont SARL", row[0]);
		assertEquals("75001", row[1]);
		// Two fries at 3.00 give 6,00 €; any no-break space the formatter puts before the euro
		// sign is turned into a plain space for the comparison.
		assertEquals("6,00 €", row[2].toString().replace('\u00a0', ' '));
	}

	@Test
	@Order(2)
	void theInvoiceGoesToTheSalePickedInTheSortedList() throws Exception {
		// Adds sales of 3,00 and 9,00 next to the first test's invoiced sale.
		paidSale(1);
		paidSale(3);
		fx(till::invoice);
		Parent invoice = popUp();
		String picked = fx(() -> {
			TableView<TicketInfoView> orders = find(invoice, TableView.class).get(0);
			TableColumn<TicketInfoView, ?> total = orders.getColumns().stream().filter(c -> "total_order".equals(c.getId())).findFirst().get();
			// 3,00 or 9,00 first, whichever the list does not start with
			total.setSortType(orders.getItems().get(0).getTotalOrder().startsWith("9") ? TableColumn.SortType.ASCENDING : TableColumn.SortType.DESCENDING);
			// Sorting the view puts a different sale in row 0 than the list started with, so the
			// check shows the invoice follows the row picked in the sorted view.
			orders.getSortOrder().setAll(total);
			orders.getSelectionModel().select(0);
			return orders.getSelectionModel().getSelectedItem().getTotalOrder();
		});
		touch("#btn_edit");
		customer(invoice, "Martin SAS", "2 rue de Lyon", "69001", "Lyon");
		touch("#btn_print_facture");
		waitNoPopUp();
		// For example "9,00 €" keeps "9,00", becomes "9.00" and parses to 9.0, which is matched
		// against TOTAL.
		double total = Double.parseDouble(picked.replaceAll("[^0-9,]", "").replace(',', '.'));
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS WHERE INVOICE > 0 AND TOTAL = " + total), "the sale picked has the invoice");
		// This test's invoice plus the first test's invoice.
		assertEquals(2, count("SELECT COUNT(*) FROM TICKETS WHERE INVOICE > 0"));
	}

	@Test
	@Order(3)
	void anEmptyCoversFieldSavesNoInvoice() throws Exception {
		// Four fries make a 12,00 sale, which is picked by its total rather than by its row.
		paidSale(4);
		fx(till::invoice);
		Parent invoice = popUp();
		fx(() -> {
			TableView<TicketInfoView> orders = find(invoice, TableView.class).get(0);
			orders.getSelectionModel().select(orders.getItems().stream().filter(v -> v.getTotalOrder().startsWith("12")).findFirst().get());
			return null;
		});
		touch("#btn_edit");
		// Only the covers field is cleared; the customer fields are still filled, so the covers
		// are the one thing missing.
		fx(() -> text(invoice, "couvertTextFeild", ""));
		customer(invoice, "Petit SARL", "3 rue de Nice", "06000", "Nice");
		touch("#btn_print_facture");
		// Checked right after the touch, with the popup still open: FACTURE holds only the two
		// earlier invoices.
		assertEquals(2, count("SELECT COUNT(*) FROM FACTURE"), "no invoice is saved");
		// With covers set to 2, the same popup saves, and the count goes to 3.
		fx(() -> text(invoice, "couvertTextFeild", "2"));
		touch("#btn_print_facture");
		waitNoPopUp();
		assertEquals(3, count("SELECT COUNT(*) FROM FACTURE"), "one invoice is saved");
	}

	@Test
	@Order(4)
	void aDayThatDoesNotCrossMidnightListsTodaysInvoices() throws Exception {
		// 00:00 to 24:00 does not cross midnight: the list opens on today, not on yesterday
		int start = AppLocal.dateStart, end = AppLocal.dateEnd;
		// The static hours are changed here and restored in finally, so tests that run later see
		// the old values.
		AppLocal.dateStart = 0;
		AppLocal.dateEnd = 24;
		try {
			JListFacture list = show(app, JListFacture.class);
			JTable table = field(list, "jTableFacture");
			SwingUtilities.invokeAndWait(() -> {
				try {
					// activate runs on the event thread so the list reloads with the 0 to 24 day;
					// its checked exception is rethrown unchecked.
					list.activate();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// The three invoices made by the earlier tests, all dated today.
			waitFor(() -> table.getRowCount() == 3, "today's invoices are listed");
		} finally {
			AppLocal.dateStart = start;
			AppLocal.dateEnd = end;
		}
	}

	/** A sale of so many fries, paid in cash. */
	static void paidSale(int fries) throws Exception {
		for (int i = 0; i < fries; i++) {
			sell("Frites");
		}
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// Waits for a printed header of a paid ticket with this total; for 3 fries the SQL ends
		// "TOTAL = 9.0", because 3.0 * fries is a double.
		waitFor(() -> count("SELECT COUNT(*) FROM ENTETE E JOIN TICKETS T ON E.TICKET = T.ID WHERE E.NB_PRINT > 0 AND T.STATUS = 'paid' AND T.TOTAL = "
				+ 3.0 * fries) > 0, "the sale's receipt is printed");
	}

	/** Fills the invoice's customer, in France, with the same SIRET and VAT numbers. */
	static void customer(Parent invoice, String company, String address, String zipCode, String city) throws Exception {
		fx(() -> {
			text(invoice, "jCompany", company);
			text(invoice, "jAddress", address);
			text(invoice, "jZipCode", zipCode);
			text(invoice, "jCity", city);
			text(invoice, "jCountry", "France");
			text(invoice, "jSiret", "12345678901234");
			text(invoice, "jTVA", "FR12345678901");
			return null;
		});
	}

	static void text(Parent root, String id, String value) {
		// Takes the first TextField with that id; get() throws NoSuchElementException when there
		// is none.
		find(root, TextField.class).stream().filter(t -> id.equals(t.getId())).findFirst().get().setText(value);
	}
}
