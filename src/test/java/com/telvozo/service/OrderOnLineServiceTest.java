/*
 * Checks the download of web orders from a back office served locally by StandInBackOffice. Test 1
 * starts a till on a fresh Derby database pointed at that back office, adds a product and opens
 * the till. It then posts a web order, fetches it with getOrders, accepts it and checks both the
 * back-office status and the stored ticket. Test 2 runs on the same till, relying on the static
 * product id and the AppLocal state that test 1 leaves. It only moves the host to a new, empty
 * back office. The @Order annotations enforce that sequence.
 */
package com.telvozo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import standin.backoffice.StandInBackOffice;

/** A web order put on the back office (the stand-in) is downloaded by the till, accepted and stored as a ticket. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OrderOnLineServiceTest {

	/** The product that test 1 adds, which the web orders name. */
	static int product;

	@Test
	@Order(1)
	void webOrderIsDownloadedAndStoredAsATicket() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		// The database folder is deleted first, so create=true always builds an empty database and
		// no ticket from an earlier run can be fetched.
		File dir = new File(System.getProperty("user.home"), "OrderOnLineServiceTest");
		FileUtils.deleteDirectory(dir);
		// All three back-office settings point to the same local URL, and id.site.orders matches
		// the LIC1 path that the orders are posted to.
		JRootApp app = TillForTest.start(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "online.order.host.name", office.url(), "backoffice.url", office.url(), "id.site.orders", "LIC1"));
		// Kept in the static field so that test 2's order names the same product.
		product = addProduct(AppLocal.dlSales.getCurrentSession().getConnection());
		// a sale is recorded only while the till is open (DataLogicSales.isValidPeriod): open it as the open screen does
		CaisseInfo caisse = AppLocal.dlSales.getCaisse(AppLocal.token);
		caisse.setFondCaisse(0.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(app.login("1111", false).getUserInfo());
		AppLocal.dlSales.openCaisse(caisse);

		// The order time is set 30 minutes ahead (1800000 ms), and the fetch window runs from one
		// hour before to two hours after now, so the order falls well inside it.
		Date now = new Date();
		JSONObject order = new JSONObject(office.send("POST", "/orders/LIC1", new JSONObject()
				.put("num_order", 7).put("type", "A Emporter").put("paid", false).put("total", 12.5).put("payment_type", "Espèces")
				.put("order_time", new JSONObject().put("dateTime", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date(now.getTime() + 1800000))))
				.put("client", new JSONObject().put("phone", "0600000000").put("first_name", "Jean").put("last_name", "Martin"))
				.put("items", new JSONArray().put(new JSONObject().put("ref_product", product).put("quantity", 1).put("productPrice", 12.5)))
				.toString()));

		List<TicketInfo> tickets = OrderOnLineService.getInstance(null).getOrders(new Date(now.getTime() - 3600000), new Date(now.getTime() + 7200000), true);
		assertEquals(1, tickets.size());
		TicketInfo ticket = tickets.get(0);
		// The back office's own _id from the POST response becomes the ticket's online order id,
		// while num_order 7 comes back as the string "7".
		assertEquals(order.getString("_id"), ticket.getId_online_order());
		assertEquals("7", ticket.getNumero_online_order());
		assertEquals(1, ticket.getLinesCount());

		// Accepting must act on both sides, and the next lines check each one: the back-office
		// record turns pending and the ticket is found in the local database.
		assertTrue(TicketService.getInstance().acceptOnlineOrder(ticket, false, false, 0), "la commande est acceptée");
		JSONObject stored = new JSONArray(office.send("GET", "/orders/LIC1", "")).getJSONObject(0);
		assertEquals("pending", stored.getString("status"));
		// id_commande_local links the back-office record to the local ticket id.
		assertEquals(ticket.getId(), stored.getString("id_commande_local"));
		TicketInfo saved = AppLocal.dlSales.getTicketById(ticket.getId());
		assertNotNull(saved, "la commande est enregistrée comme ticket");
		assertEquals("7", saved.getNumero_online_order());
	}

	/** A menu whose item names a carte the till does not have (removed since) is still downloaded. */
	@Test
	@Order(2)
	void webOrderWithAnUnknownCarteIsDownloaded() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		// The new back office holds no orders, and ONLINE_ORDER_HOST_NAME now points at it, so
		// getOrders sees only order 8 and the size is 1 despite test 1's order.
		AppLocal.ONLINE_ORDER_HOST_NAME = office.url();
		Date now = new Date();
		// The nested menu item names carte 999, which nothing in the test database defines, while
		// its product id is the one added by test 1.
		office.send("POST", "/orders/LIC1", new JSONObject()
				.put("num_order", 8).put("type", "A Emporter").put("paid", false).put("total", 12.5).put("payment_type", "Espèces")
				.put("order_time", new JSONObject().put("dateTime", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date(now.getTime() + 1800000))))
				.put("items", new JSONArray().put(new JSONObject().put("ref_product", product).put("quantity", 1).put("productPrice", 12.5)
						.put("items", new JSONArray().put(new JSONObject().put("ref_product", product).put("ref_carte", 999).put("quantity", 1)))))
				.toString());

		List<TicketInfo> tickets = OrderOnLineService.getInstance(null).getOrders(new Date(now.getTime() - 3600000), new Date(now.getTime() + 7200000), true);
		assertEquals(1, tickets.size());
		assertEquals("8", tickets.get(0).getNumero_online_order());
	}

	/** A product of the carte (tax 10 %), as the carte download would store it; returns its id. */
	private static int addProduct(Connection db) throws Exception {
		// Rows go in dependency order, tax category then category then product, because the
		// product row references both; only the category and product ids are generated.
		try (PreparedStatement tax = db.prepareStatement("INSERT INTO TAXCATEGORIES (ID, NAME, RATE) VALUES (?, ?, ?)");
				PreparedStatement category = db.prepareStatement("INSERT INTO CATEGORIES (NAME) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
				PreparedStatement product = db.prepareStatement("INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, SP, EMP, LV) VALUES (?, ?, ?, ?, ?, ?, 1, 1, 1)",
						Statement.RETURN_GENERATED_KEYS)) {
			// The tax id "10" is the value reused as the product's TAXCAT further down.
			tax.setString(1, "10");
			tax.setString(2, "TVA 10");
			tax.setDouble(3, 0.1);
			tax.executeUpdate();
			category.setString(1, "Burgers");
			category.executeUpdate();
			// Generated keys hold one row per insert; next() moves onto it before getInt(1) reads
			// the id.
			ResultSet c = category.getGeneratedKeys();
			c.next();
			product.setString(1, "B1");
			product.setString(2, "Burger");
			product.setDouble(3, 0);
			product.setDouble(4, 12.5);
			product.setInt(5, c.getInt(1));
			product.setString(6, "10");
			product.executeUpdate();
			ResultSet p = product.getGeneratedKeys();
			p.next();
			int id = p.getInt(1);
			// Commits only when the connection is not in auto-commit mode, so the rows are
			// committed either way before the till reads them.
			if (!db.getAutoCommit()) {
				db.commit();
			}
			return id;
		}
	}
}
