package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.service.UberService;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.stage.Stage;
import standin.backoffice.StandInBackOffice;

/** Uber Eats orders put on the back office (the stand-in) are listed; "Refuser" refuses one, "Accepter" stores the other as a ticket once, even touched twice. */
class UberOrderControllerTest {

	@Test
	void uberOrderIsAcceptedAndStoredOnce() throws Exception {
		// This test starts its own till and database, without TillScreen and its seed.
		StandInBackOffice office = new StandInBackOffice();
		File dir = new File(System.getProperty("user.home"), "UberOrderControllerTest");
		FileUtils.deleteDirectory(dir);
		JRootApp app = TillForTest.start(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "online.order.host.name", office.url(),
				"backoffice.url", office.url()));
		CaisseInfo caisse = AppLocal.dlSales.getCaisse(AppLocal.token);
		// The till is opened as the open screen does, with a float of 0.
		caisse.setFondCaisse(0.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(app.login("1111", false).getUserInfo());
		AppLocal.dlSales.openCaisse(caisse);
		CategoryInfo category = new CategoryInfo();
		category.setName("Burgers");
		category = AppLocal.dlItems.addCategory(category, false);
		ProductInfoExt burger = new ProductInfoExt();
		burger.setName("Burger");
		burger.setCode("B1");
		burger.setPriceSell(11.0);
		burger.setCategoryid(category.getID());
		burger.setTaxcategoryid("002");
		burger.setSp(true);
		burger.setEmp(true);
		burger.setLv(false);
		burger.setBar(false);
		burger.setTerasse(false);
		burger.setHappy_hour(false);
		burger.setPrice_sp(11.0);
		burger.setPrice_emp(11.0);
		burger.setTaxemp("002");
		burger.setTaxlv("002");
		burger = AppLocal.dlSales.addProductMaxColumns(burger);

		// The store id must match the back office path the orders are posted to.
		UberService.getInstance().setStoreID("STORE1");
		// the first order is refused, the second accepted
		for (String[] order : new String[][] { { "UB0", "R0F0S" }, { "UB1", "A1B2C" } }) {
			office.send("POST", "/uber/stores/STORE1/orders", new JSONObject().put("id", order[0]).put("display_id", order[1])
					.put("placed_at", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString())
					.put("eater", new JSONObject().put("first_name", "Jean"))
					.put("cart", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", "L1").put("title", "Burger")
							.put("external_data", String.valueOf(burger.getID())).put("quantity", 2)
							.put("price", new JSONObject().put("base_unit_price", new JSONObject().put("amount", 1250)))))).toString());
		}

		// Loading the FXML and making a Stage have to run on the FX thread.
		UberOrderController controller = fx(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_uber_orders.fxml"));
			loader.load();
			UberOrderController c = loader.getController();
			c.init(new Stage());
			c.getOrders();
			return c;
		});
		// Both posted orders are listed.
		assertEquals(2, fx(() -> controller.listView_orders.getItems().size()), "les commandes sont listées");
		// All three touches in one FX call: refuse, then accept twice on what is left, which must
		// still give one ticket.
		fx(() -> {
			controller.btn_refuse.fire();
			controller.btn_accept.fire();
			controller.btn_accept.fire();
			return null;
		});
		// Neither order is left pending on the back office.
		assertTrue(new JSONArray(office.send("GET", "/uber/stores/STORE1/orders", "")).isEmpty(), "l'une est refusée, l'autre acceptée");
		// One statement, run again with the other order's number.
		try (PreparedStatement st = AppLocal.dlSales.getCurrentSession().getConnection().prepareStatement("SELECT COUNT(*), MAX(TOTAL) FROM TICKETS WHERE NUM_PLATFORM_ORDER = ?")) {
			st.setString(1, "A1B2C");
			ResultSet rs = st.executeQuery();
			rs.next();
			assertEquals(1, rs.getInt(1), "un seul ticket enregistré");
			assertEquals(25.0, rs.getDouble(2), 0.001);
			st.setString(1, "R0F0S");
			rs = st.executeQuery();
			rs.next();
			assertEquals(0, rs.getInt(1), "aucun ticket pour la commande refusée");
		}
	}

	/**
	 * Unlike TillScreen.fx, this waits up to 60 s and does not wait for the FX queue to empty.
	 */
	static <T> T fx(Callable<T> c) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		return f.get(60, TimeUnit.SECONDS);
	}
}
