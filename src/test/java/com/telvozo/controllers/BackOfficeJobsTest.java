package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.waitFor;
import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.procaisse.qoodos.Qoodos;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.config.JPanelConfigUberEat;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.SalesForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.util.InfoQoodos;
import com.telvozo.service.UberService;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import standin.backoffice.StandInBackOffice;

/**
 * Jobs that reach the back office (the stand-in) or clear what the till keeps: the Uber Eats hours set in their
 * screen go out with the menu upload, the hourly Qoodos send carries the open period's takings, and the dashboard's
 * "Vider le cache" makes a permission written straight to the database count.
 */
class BackOfficeJobsTest {

	static StandInBackOffice office;
	static JRootApp app;

	@BeforeAll
	static void open() throws Exception {
		office = new StandInBackOffice();
		// Deleted first so each run starts from an empty database. All tests in the class share
		// this till and database, so what one test writes is still there for the next.
		File db = new File(System.getProperty("user.home"), "backoffice-jobs-db");
		FileUtils.deleteDirectory(db);
		app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "module.uber.eats", "yes",
				"online.order.host.name", office.url(), "backoffice.url", office.url()));
		SalesForTest.app = app;
	}

	@Test
	void uberHoursGoOutWithTheMenu() throws Exception {
		ScreensForTest.product(app, "Burgers", "Burger", 11.0);
		ManageUberEatController hours = controller(show(app, JPanelConfigUberEat.class));
		// The screen's fields are set on the JavaFX thread.
		fx(() -> {
			text(hours, "start_shift1_monday", "11:00");
			text(hours, "end_shift1_monday", "14:30");
			text(hours, "start_shift2_monday", "18:00");
			text(hours, "end_shift2_monday", "22:00");
			((CheckBox) field(hours, "day_off_7")).fire();
			hours.save();
		});
		UberService.getInstance().setStoreID("STORE1");
		assertEquals("OK", UberService.getInstance().uploadMenu());
		JSONArray days = new JSONObject(office.send("GET", "/uber/stores/STORE1/menu", "")).getJSONArray("menus").getJSONObject(0)
				.getJSONArray("service_availability");
		// A TreeMap keeps the days sorted, so the failure message reads the same on each run.
		Map<String, String> periods = new TreeMap<>();
		for (int i = 0; i < days.length(); i++) {
			StringBuilder p = new StringBuilder();
			// Periods become "start-end" joined by spaces, e.g. "11:00-14:30 18:00-22:00".
			days.getJSONObject(i).getJSONArray("time_periods").forEach(o -> p.append(((JSONObject) o).getString("start_time")).append('-')
					.append(((JSONObject) o).getString("end_time")).append(' '));
			periods.put(days.getJSONObject(i).getString("day_of_week"), p.toString().trim());
		}
		assertFalse(periods.containsKey("sunday"), "sunday is closed: " + periods);
		// Seven days minus the closed Sunday leaves 6.
		assertEquals(6, periods.size());
		assertEquals("11:00-14:30 18:00-22:00", periods.get("monday"));
		// A day with no shifts typed in goes out open all day.
		assertEquals("00:00-23:59", periods.get("tuesday"));
	}

	@Test
	void qoodosGetsTheTakings() throws Exception {
		InfoQoodos account = new InfoQoodos();
		account.setUsername("resto");
		account.setPassword("secret");
		account.setDevice_id("QD1");
		DataLogicSystem dlSystem = (DataLogicSystem) app.getBean("com.telvozo.dao.DataLogicSystem");
		dlSystem.persistInfoQoodos(account);
		SalesForTest.sell("Espece", SalesForTest.line(ScreensForTest.product(app, "Desserts", "Tarte", 4.5), 2));
		Qoodos.sendAmount(dlSystem, app.getM_dlSales());
		waitFor(() -> office.send("GET", "/qoodos/devices/QD1/amount", "").contains("received"), "the Qoodos device gets the takings");
		assertEquals(app.getM_dlSales().getCA(), new JSONObject(office.send("GET", "/qoodos/devices/QD1/amount", "")).getDouble("amount"), 0.001);
		// The sale is 2 × 4.5 = 9.0. The takings cover the whole open period, so they may exceed
		// that.
		assertTrue(app.getM_dlSales().getCA() >= 9.0);
	}

	@Test
	void clearCacheMakesANewPermissionCount() throws Exception {
		DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		// The cashier starts without this permission.
		assertFalse(dlAdmin.hasPermission("2", "4"));
		// written straight to the database, not through the users screen that drops the cached entry
		SalesForTest.update("INSERT INTO PEOPLE_PERMISSIONS (ID_USER, ID_PERMISSION, NAME) VALUES ('2', '4', 'Transfert')");
		assertFalse(dlAdmin.hasPermission("2", "4"), "the till still has the cashier's permissions in its cache");
		AbstractButton clear = (AbstractButton) DashboardForTest.waitFor(app,
				c -> c instanceof AbstractButton && "Vider le cache".equals(((AbstractButton) c).getText()));
		// invokeAndWait makes the click finish before the next check.
		SwingUtilities.invokeAndWait(clear::doClick);
		assertTrue(dlAdmin.hasPermission("2", "4"));
	}

	static void text(Object controller, String name, String value) {
		((TextField) field(controller, name)).setText(value);
	}
}
