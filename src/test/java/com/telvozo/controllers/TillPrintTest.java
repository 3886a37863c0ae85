package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.json.JSONArray;
import org.json.JSONObject;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.service.OrderOnLineService;
import com.telvozo.service.TicketService;

import standin.backoffice.StandInBackOffice;

/**
 * The till's documents on their printers: the kitchen ticket on the kitchen printer of its products, the label on the
 * label printer (network, or a PDF for the system spooler), the cash drawer, and the delivery ticket of a web order on
 * printer 1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillPrintTest {

	/**
	 * Outputs of the kitchen and label printers, read back with printed(File); standIn deletes
	 * each one before its printer starts.
	 */
	static File kitchen = new File(System.getProperty("user.home"), "kitchen-printer.txt");
	static File labels = new File(System.getProperty("user.home"), "label-printer.txt");
	static PrinterInfo label;
	static StandInBackOffice office;

	@BeforeAll
	static void openTill() throws Exception {
		office = new StandInBackOffice();
		open("till-print-database", Map.of("open.drawer", "yes", "online.order.host.name", office.url(), "backoffice.url", office.url(), "id.site.orders", "LIC1"));
		// a kitchen and a label printer added on the printer screen, each on a stand-in
		PrinterInfo cook = new PrinterInfo(-1, "imprimante preparation1", "Réseau", null, "127.0.0.1", 48, 1, "kitchen", null, null, null);
		cook.setPort(String.valueOf(standIn(kitchen)));
		label = new PrinterInfo(-1, "imprimante etiquette1", "Réseau", null, "127.0.0.1", 47, 1, "label", null, null, null);
		label.setPort(String.valueOf(standIn(labels)));
		app.getM_dlSales().setPrinters(List.of(cook, label));
		// The saved label printer is read back as record 3, the id the fries are routed to below;
		// test 2 changes this very object.
		label = app.getM_dlSales().getPrinterByID(3);
		// the burger is made in the kitchen, the fries get a label, as the carte gives them
		route("PRINTER", 2, "Burger");
		route("PRINTERLABEL", 3, "Frites");
	}

	/**
	 * The column name goes into the statement text, so it must be a PRODUCTS column; only the
	 * printer id and product name are bound.
	 */
	static void route(String column, int printer, String product) throws Exception {
		try (PreparedStatement st = app.getSession().getConnection().prepareStatement("UPDATE PRODUCTS SET " + column + " = ? WHERE NAME = ?")) {
			st.setInt(1, printer);
			st.setString(2, product);
			st.executeUpdate();
		}
	}

	/**
	 * Sells a burger, with or without its Ketchup option, then fries, and pays in cash with no
	 * amount typed, which covers the whole total. The option popup must be closed before the
	 * fries' tile is touched.
	 */
	static void sellAndPayCash(boolean withKetchup) throws Exception {
		sell("Burger");
		touch(withKetchup ? "Ketchup" : "#button_close");
		if (withKetchup) {
			touch("#button_close");
		}
		waitNoPopUp();
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
	}

	@Test
	@Order(1)
	void cashSalePrintsTheKitchenTicketTheLabelAndOpensTheDrawer() throws Exception {
		sellAndPayCash(true);
		// The ticket is read only once its closing text is there, so the asserts never see half of
		// it.
		waitFor(() -> printed(kitchen).contains("fin du travail"), "the kitchen ticket is printed");
		String ticket = printed(kitchen);
		assertTrue(ticket.matches("(?s).*1 X Burger.*Ketchup.*"), ticket);
		assertFalse(ticket.contains("Frites"), "the fries are not made in this kitchen: " + ticket);
		waitFor(() -> printed(labels).contains("FRITES"), "the label of the fries is printed");
		// The drawer command shows on the receipt printer, not on the kitchen or label one.
		waitFor(() -> printed().contains("<ESC p 0 25 250>"), "the drawer opens");
	}

	@Test
	@Order(2)
	void labelOfAUsbLabelPrinterIsAPdfForTheSpooler() throws Exception {
		// the label PDF is made in the temporary folder: one of this test's own
		File tmp = new File(System.getProperty("user.home"), "tmp");
		tmp.mkdirs();
		// Set before the sale, so the label PDF is written where this test looks for it.
		System.setProperty("java.io.tmpdir", tmp.getPath());
		File pdf = new File(tmp, "generated.pdf");
		// The same record becomes a USB printer known by name and is the only printer saved, so
		// the label goes through a PDF.
		label.setType("USB");
		label.setIp(null);
		label.setNamePrinter("Etiquettes");
		app.getM_dlSales().setPrinters(List.of(label));
		sellAndPayCash(false);
		// text gives "" while the PDF is missing or half written, so the wait just tries again.
		waitFor(() -> text(pdf).contains("Frites"), "the label is filled in " + pdf);
		assertTrue(text(pdf).matches("(?s)N°\\d+ Sur Place PAYEE\\s+Frites\\s+.* 1/1\\s*"), text(pdf));
	}

	@Test
	@Order(3)
	void webDeliveryOrderAcceptedAtTheTillPrintsItsDeliveryTicket() throws Exception {
		Date now = new Date();
		office.send("POST", "/orders/LIC1", new JSONObject().put("num_order", 8).put("type", "En Livraison").put("paid", false).put("total", 3.0)
				.put("payment_type", "Espèces").put("order_time", new JSONObject().put("dateTime", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(now)))
				.put("client", new JSONObject().put("phone", "0698765432").put("first_name", "Paul").put("last_name", "Martin")
						.put("address", "5 rue de la Paix").put("zipCode", "75002").put("city", "Paris"))
				.put("items", new JSONArray().put(new JSONObject().put("ref_product", count("SELECT ID FROM PRODUCTS WHERE NAME = 'Frites'"))
						.put("quantity", 1).put("productPrice", 3.0)))
				.toString());
		// The search window is one hour (3600000 ms) either side of the order time; the posted
		// order is the only one, hence get(0).
		TicketInfo order = OrderOnLineService.getInstance(null).getOrders(new Date(now.getTime() - 3600000), new Date(now.getTime() + 3600000), true).get(0);
		assertTrue(TicketService.getInstance().acceptOnlineOrder(order, false, false, 0), "the order is accepted");
		waitFor(() -> printed().contains("LIV"), "the delivery ticket is printed");
		// Starts at the last "LIV", so text from earlier receipts in the same file is not matched.
		String ticket = printed().substring(printed().lastIndexOf("LIV"));
		assertTrue(ticket.matches("(?s).*PAUL MARTIN.*5 rue de la Paix.*75002.*"), ticket);
	}

	/**
	 * Any failure to load or read gives "", never an exception.
	 */
	static String text(File pdf) {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		} catch (Exception ex) {
			return "";
		}
	}
}
