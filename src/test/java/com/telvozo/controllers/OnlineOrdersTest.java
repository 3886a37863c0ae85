/*
 * Drives one till, opened once for the whole class, against a local back office server and checks
 * what passes between them. A web order posted to the server is announced on the till's top bar,
 * listed in the follow-up panel, accepted into a stored ticket and marked ready. A paid sale goes
 * to the statistics sync, kiosk settings are pulled only when newer, and client details and site
 * settings are uploaded. Each test writes to and reads from the server through office.send and
 * reads the till's database through count. The till and the server are static, so whatever one
 * test leaves behind stays for the next.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.app;
import static com.telvozo.controllers.TillScreen.click;
import static com.telvozo.controllers.TillScreen.count;
import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.sell;
import static com.telvozo.controllers.TillScreen.till;
import static com.telvozo.controllers.TillScreen.touch;
import static com.telvozo.controllers.TillScreen.waitFor;
import static com.telvozo.controllers.TillScreen.waitNoPopUp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.components.LazyModal;
import com.telvozo.pos.config.JPanelConfigSite;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.service.ClientService;
import com.telvozo.service.OrderOnLineService;

import fr.brivevio.procaisse.services.SettingService;
import javafx.scene.Parent;
import javafx.stage.StageStyle;
import standin.backoffice.StandInBackOffice;

/** What the till gets through the back office: web orders announced over socket.io, opened from the banner, accepted and marked
 * ready; paid sales sent to the statistics sync; the site settings uploaded; the kiosk settings downloaded. */
class OnlineOrdersTest {

	/**
	 * Shared by every test; its url is both the online-order host and the back office url in the
	 * till's settings, so all traffic lands here.
	 */
	static StandInBackOffice office;

	@BeforeAll
	static void openTill() throws Exception {
		office = new StandInBackOffice();
		// The settings switch on online orders, their follow-up and the statistics sync; LIC1 and
		// FR1 are the site and franchise keys the tests later use in the server paths.
		TillScreen.open("OnlineOrdersTest", Map.of("online.enabled", "yes", "suivi.online.order", "yes", "online.order.host.name", office.url(),
				"backoffice.url", office.url(), "id.site.orders", "LIC1", "stats.online", "yes", "franchise.id", "FR1"));
	}

	@Test
	void webOrderIsAnnouncedAcceptedAndMarkedReady() throws Exception {
		// as the frame does at start
		OrderOnLineService.getInstance(null).connect();
		// its clients: the online orders and the notifications between tills (TicketService)
		waitFor(() -> office.office.events.clients() == 2, "the till listens to the back office");

		// Order number 7 for one Burger at 8.5, keyed by the Burger's product id read from the
		// till's own database and dated an hour into the current service day.
		office.send("POST", "/orders/LIC1", new JSONObject().put("num_order", 7).put("type", "A Emporter")
				.put("paid", false).put("total", 8.5).put("payment_type", "Espèces")
				.put("order_time", new JSONObject().put("dateTime", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(inServiceDay())))
				.put("client", new JSONObject().put("phone", "0600000000").put("first_name", "Jean").put("last_name", "Martin"))
				.put("items", new JSONArray().put(new JSONObject().put("ref_product", count("SELECT ID FROM PRODUCTS WHERE NAME = 'Burger'"))
						.put("quantity", 1).put("productPrice", 8.5)))
				.toString());
		JButton banner = field(app.getAppUserView(), "btnNotification");
		JButton counter = field(app.getAppUserView(), "onLineButton");
		// Both must hold: the banner shows the new-order text and the counter reads 1, this being
		// the only order posted.
		waitFor(() -> "Une nouvelle commande en ligne".equals(banner.getText()) && "1".equals(counter.getText()), "the till announces the order");

		// invokeAndWait runs the click on the Swing event thread and returns only after its
		// listener has run.
		SwingUtilities.invokeAndWait(banner::doClick);
		waitFor(() -> "com.telvozo.pos.sales.JPanelOrderSuivi".equals(AppLocal.view_current), "the order follow-up is shown");
		Object panel = app.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
		// The panel's controller field is filled after the view switches, so it is checked for
		// null before its table is read.
		waitFor(() -> field(panel, "controller") != null && ((SuiviController) field(panel, "controller")).tableOnLine.getItems().size() == 1, "the order is listed");
		SuiviController suivi = field(panel, "controller");
		Parent root = suivi.tableOnLine.getParent();
		// Selection and click happen in one block on the FX thread, so the Accepter handler finds
		// the row already selected.
		fx(() -> {
			suivi.tableOnLine.getSelectionModel().select(0);
			click(root, "Accepter");
		});
		// Accepting stores the order as a ticket with NUMERO_ONLINE_ORDER '7' and exactly one
		// line; the server then reports it as pending, and Prête turns it to ready.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETLINES L JOIN TICKETS T ON L.TICKET = T.ID WHERE T.NUMERO_ONLINE_ORDER = '7'") == 1,
				"the order is stored as a ticket with its line");
		assertEquals("pending", status());
		fx(() -> {
			suivi.tableOnLine.getSelectionModel().select(0);
			click(root, "Prête");
		});
		waitFor(() -> "ready".equals(status()), "the back office has the order ready");
	}

	@Test
	void paidSaleIsSentToTheStatisticsSyncAndMarkedSent() throws Exception {
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE PAID = 1") == 1, "the sale is stored");
		// Reads the paid ticket's id and loads the sending popup on the FX thread; loading that
		// popup is what starts the upload of paid sales.
		String id = fx(() -> {
			String paid;
			try (Statement st = app.getSession().getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT ID FROM TICKETS WHERE PAID = 1")) {
				rs.next();
				paid = rs.getString(1);
			}
			// the popup the home screen opens (RootAppController.loadPopUpSendOrdersToPostgre)
			new LazyModal(StageStyle.UNDECORATED, till.pane_products.getScene(), "/fxml/popup_sendOrders.fxml", new Dimension(600, 400)).load();
			return paid;
		});
		// IS_SYNC_POSTGRE = 1 marks the sale as sent; the server's order list must then contain
		// the same ticket id.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE PAID = 1 AND IS_SYNC_POSTGRE = 1") == 1, "the sale is marked sent");
		assertTrue(office.send("GET", "/api/v1/orders", "").contains(id), "the statistics have the sale");
		// The sending popup must be gone before the next test touches the till.
		waitNoPopUp();
	}

	@Test
	void kioskSettingsAreDownloadedWhenNewer() throws Exception {
		// A setting stamped now with category names hidden; the flag starts false and
		// setSettingBorne, which downloads and applies it, turns it true.
		office.send("PUT", "/api/franchises/wsparam/FR1", new JSONObject().put("borneparam", new JSONObject()
				.put("updatedAt", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date())).put("cacher_noms_categories_borne", "yes")).toString());
		assertFalse(AppLocal.HIDE_NAME_CATEGORIES);
		// as the till's home screen does at start
		SettingService.getInstance().setSettingBorne();
		assertTrue(AppLocal.HIDE_NAME_CATEGORIES);
		// Stamped at the epoch, older than the setting already applied, so its "no" must be
		// ignored and the flag stays true.
		office.send("PUT", "/api/franchises/wsparam/FR1", new JSONObject().put("borneparam", new JSONObject()
				.put("updatedAt", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date(0))).put("cacher_noms_categories_borne", "no")).toString());
		SettingService.getInstance().setSettingBorne();
		assertTrue(AppLocal.HIDE_NAME_CATEGORIES, "an older setting does not replace a newer one");
	}

	@Test
	void kioskPriceBackgroundSettingIsStoredAsSuch() throws Exception {
		office.send("PUT", "/api/franchises/wsparam/FR1", new JSONObject().put("borneparam", new JSONObject()
				.put("updatedAt", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date())).put("cacher_fond_bloc_prix", "yes")).toString());
		// The kiosk option cacher_fond_bloc_prix is kept in the till's config as the boolean
		// hide.bg.price.
		SettingService.getInstance().setSettingBorne();
		// the kiosk reads it as it starts
		assertTrue(AppConfig.getInstance(false, null).getBooleanProperty("hide.bg.price"), "the price block's background is hidden");
	}

	@Test
	void clientInfosAreSentToTheServer() throws Exception {
		new ClientService().synchronizeClientInfos(new MarqueNFC("12345678900011", "", "", "Resto", "", "", "", "", ""));
		// The server's /clients answer must be a non-empty JSON object after the sync.
		assertFalse(new JSONObject(office.send("GET", "/clients", "")).isEmpty(), "the server got the client");
	}

	@Test
	void kioskFooterSettingLeavesTheLateralBar() throws Exception {
		// lateral.bar is forced off first, so the check below shows that applying the footer
		// setting does not switch it back on.
		AppConfig.getInstance(false, null).setProperty("lateral.bar", "no");
		office.send("PUT", "/api/franchises/wsparam/FR1", new JSONObject().put("borneparam", new JSONObject()
				.put("updatedAt", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date())).put("cacher_bouton_page_de_page_borne", "yes")).toString());
		SettingService.getInstance().setSettingBorne();
		assertTrue(AppConfig.getInstance(false, null).getBooleanProperty("hide.footer.home"), "the footer is hidden");
		assertFalse(AppConfig.getInstance(false, null).getBooleanProperty("lateral.bar"), "the lateral bar stays off");
	}

	@Test
	void siteSettingsAreSavedAndUploaded() throws Exception {
		// Opens the site configuration panel, ticks delivery and saves, which also uploads the
		// configuration.
		ManageSiteCommandeController site = DashboardForTest.controllerOf(ScreensForTest.show(app, JPanelConfigSite.class));
		fx(() -> {
			site.delivery.setSelected(true);
			click(site.delivery.getScene().getRoot(), "Enregistrer et envoyer");
		});
		// The upload is read back under the licence id, or -1 when the till has no licence text;
		// it must carry delivery true and seven days of opening hours.
		long licence = AppLocal.licenseText != null ? AppLocal.licenseText.getLicenseID() : -1;
		JSONObject uploaded = new JSONObject(office.send("GET", "/configurations/" + licence, ""));
		assertTrue(uploaded.getBoolean("delivery"));
		assertEquals(7, uploaded.getJSONArray("days").length(), "the opening hours of the week");
	}

	/** An hour into the service day (horaire.debut to horaire.fin, past midnight) the till is in. */
	static Date inServiceDay() {
		Calendar time = Calendar.getInstance();
		time.setTime(com.telvozo.beans.DateUtils.getToday());
		// Up to and including hour dateEnd the till is still in the previous day's service. For
		// example, with dateEnd 2, both 01:30 and 02:59 have hour at most 2 and step back one day,
		// while 03:00 does not.
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= AppLocal.dateEnd) {
			time.add(Calendar.DAY_OF_YEAR, -1);
		}
		// Adds dateStart + 1 hours to getToday's value, so with dateStart 10 the result is 11
		// hours after it.
		time.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart + 1);
		return time.getTime();
	}

	private static String status() {
		// Takes the first order listed for LIC1; only one order is ever posted here, so that is
		// order 7.
		return new JSONArray(office.send("GET", "/orders/LIC1", "")).getJSONObject(0).getString("status");
	}
}
