/*
 * End-to-end JavaFX tests of customer handling on one application built over a new Derby database.
 * Each test opens a screen and drives its controls or controller methods, waiting for popups and
 * delayed updates through the TillScreen helpers. Results are checked on screen, through the
 * services or with SQL. All tests share the static app and database; each one uses its own phone
 * numbers, zip code or table, so data left by another test does not change its counts.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.click;
import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.find;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.popUp;
import static com.telvozo.controllers.TillScreen.waitFor;
import static com.telvozo.controllers.TillScreen.waitNoPopUp;
import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.sales.JPanelLVClient;
import com.telvozo.pos.sales.JPanelPlanTable;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.service.CustomerEnvService;

import fr.brivevio.procaisse.dao.entities.CityInfo;
import fr.brivevio.procaisse.dao.entities.ZipCodeInfo;
import fr.brivevio.procaisse.services.CityService;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The delivery screen's new customer goes out to the customers' CSV file and comes back in with the whole address; a
 * zip code of two cities opens the city picker; the geolocation popup fills the address from the places stand-in; a
 * loyalty card scanned when paying at the table plan (loyalty.card) is stored with its customer, who goes to the order.
 */
class CustomerJobsTest {

	static JRootApp app;

	@BeforeAll
	static void open() throws Exception {
		// The database lives under the user's home directory and is deleted first, so every run
		// starts empty and Derby rebuilds it because of create=true.
		File db = new File(System.getProperty("user.home"), "customer-jobs-db");
		FileUtils.deleteDirectory(db);
		app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "loyalty.card", "yes"));
	}

	@Test
	void customerGoesOutToTheCsvFileAndBackIn() throws Exception {
		LivraisonController delivery = controller(show(app, JPanelLVClient.class));
		fx(() -> {
			text(delivery, "phone", "0611223344");
			text(delivery, "new_client", "Bernard");
			text(delivery, "addresslv", "3 rue Nationale");
			text(delivery, "zipCodelv", "59000");
			text(delivery, "citylv", "LILLE");
			text(delivery, "codeEntreelv", "A12");
			text(delivery, "batimentlv", "B");
			text(delivery, "escalierlv", "2");
			// addClient runs only after every field is set, so the stored address includes the
			// entry code, building and staircase.
			delivery.addClient();
		});
		File dir = Files.createTempDirectory("clients").toFile();
		// The export writes Clients.csv into the temporary directory, and the import reads that
		// same file back.
		new CustomerEnvService().exportClients(dir);
		new CustomerEnvService().importClients(new File(dir, "Clients.csv"));
		// Two matches are expected: the customer created on screen and the one added again from
		// the file with the same phone.
		assertEquals(2, CustomerService.getInstance().filterByPhoneOrName("0611223344", "").size(), "the file's customer is imported");
		try (Statement st = app.getSession().getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT ADDRESS, ZIPCODE, CITY, ENTRYCODE, BATIMENT, ESCALIER FROM ADDRESS_CUSTOMER ORDER BY ID DESC")) {
			// Ordering by ID descending puts the newest address first, which is the one written by
			// the import. The result of next() is not checked, so an empty table makes getString
			// throw SQLException.
			rs.next();
			assertEquals("3 rue Nationale|59000|LILLE|A12|B|2", String.join("|", rs.getString(1), rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6)), "the imported address");
		}
	}

	@Test
	void blankLineOfTheOtherLayoutLeavesTheNextCustomersImported() throws Exception {
		File file = new File(Files.createTempDirectory("clients").toFile(), "Clients.csv");
		// The header has seven columns, and an empty line separates the two customer rows.
		Files.writeString(file.toPath(), "CLIENT,TEL1,TEL2,TEL3,ADR1,ADR2,ADR3\nDurand,0622000001,,,1 rue Solferino,59000,LILLE\n\n"
				+ "Martin,0622000002,,,2 rue Gambetta,59000,LILLE\n");
		new CustomerEnvService().importClients(file);
		assertEquals(1, CustomerService.getInstance().filterByPhoneOrName("0622000002", "").size(), "the customer after the blank line is imported");
	}

	@Test
	void zipCodeOfTwoCitiesOpensThePicker() throws Exception {
		// Both cities are saved with the same zip code, which makes the lookup ambiguous.
		CityService.getInstance().save(new CityInfo("cergy"), List.of(new ZipCodeInfo("95000")));
		CityService.getInstance().save(new CityInfo("pontoise"), List.of(new ZipCodeInfo("95000")));
		LivraisonController delivery = controller(show(app, JPanelLVClient.class));
		fx(() -> delivery.findCityByZipCode("95000", true));
		Parent picker = popUp();
		ListView<?> cities = fx(() -> find(picker, ListView.class).get(0));
		assertEquals(2, fx(() -> cities.getItems().size()));
		fx(() -> {
			for (int i = 0; i < cities.getItems().size(); i++) {
				if ("pontoise".equals(((CityInfo) cities.getItems().get(i)).getName())) {
					// The item is chosen by name rather than by position, since the test does not
					// fix the list's order.
					cities.getSelectionModel().select(i);
				}
			}
		});
		// Selecting an item is enough to close the picker; no confirm button is pressed.
		waitNoPopUp();
		// The city field receives the chosen name in upper case.
		assertEquals("PONTOISE", fx(() -> ((TextField) field(delivery, "citylv")).getText()));
	}

	@Test
	void geolocationFillsTheAddress() throws Exception {
		LivraisonController delivery = controller(show(app, JPanelLVClient.class));
		fx(() -> ((Button) field(delivery, "btn_geo_new")).fire());
		Parent geo = popUp();
		fx(() -> find(geo, TextField.class).get(0).setText("8 rue de la République 13002 Marseille"));
		ListView<?> places = fx(() -> find(geo, ListView.class).get(0));
		// The places are listed later, so the test waits for a filled list before selecting the
		// first one.
		waitFor(() -> !places.getItems().isEmpty(), "the places found are listed");
		fx(() -> places.getSelectionModel().select(0));
		waitNoPopUp();
		assertEquals("8 rue de la République|13002|Marseille", fx(() -> String.join("|", ((TextField) field(delivery, "addresslv")).getText(),
				((TextField) field(delivery, "zipCodelv")).getText(), ((TextField) field(delivery, "citylv")).getText())));
	}

	@Test
	void loyaltyCardScannedAtTheTablePlanGivesTheOrderItsCustomer() throws Exception {
		ScreensForTest.product(app, "Plats", "Steak", 12.0);
		// The new room holds one table whose button is labelled 7; both clicks below use it.
		app.getM_dlSales().addSalle(new SALLEINFO(0, "Salle"), List.of(new TableInfo(-1, 7, "rectangle", 4, 20, 40, true, 0)));
		PlanTableController plan = controller(show(app, JPanelPlanTable.class));
		waitFor(() -> !find((Pane) field(plan, "pane_table"), ButtonBase.class).isEmpty(), "the plan shows the table");
		fx(() -> click((Pane) field(plan, "pane_table"), "7"));
		// Clicking a free table opens the till, which is looked up among the dashboard's panels
		// once it is showing.
		Controller till = controller(DashboardForTest.waitFor(app, c -> c instanceof JCaissePanel && c.isShowing()));
		waitFor(() -> !till.pane_products.getChildren().isEmpty(), "the till shows the products");
		fx(() -> click(till.pane_products, "Steak"));
		fx(() -> till.attente());
		// After attente the plan is shown again, and it must mark table 7 with the bg_reserved
		// style before the second click.
		show(app, JPanelPlanTable.class);
		waitFor(() -> find((Pane) field(plan, "pane_table"), ButtonBase.class).stream().anyMatch(b -> b.getStyleClass().contains("bg_reserved")), "the table is taken");
		fx(() -> click((Pane) field(plan, "pane_table"), "7"));
		// The second click on the taken table loads its order into currentOrder, which encaisser
		// then pays.
		waitFor(() -> field(plan, "currentOrder") != null, "the plan shows the table's order");
		fx(() -> plan.encaisser());

		Parent card = popUp();
		TextField code = fx(() -> find(card, TextField.class).get(0));
		fx(() -> {
			code.setText("CARTE-001");
			// The card code is confirmed with a released Enter key. A phone number is then keyed
			// in through the popup's digit buttons and confirmed with Valider.
			Event.fireEvent(code, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			for (char d : "0655443322".toCharArray()) {
				click(card, String.valueOf(d));
			}
			click(card, "Valider");
		});
		// The customer is set after the popup closes, so the test polls currentOrder instead of
		// reading it at once.
		waitFor(() -> ((TicketInfo) field(plan, "currentOrder")).getCustomer() != null, "the order gets the card's customer");
		assertEquals("0655443322", ((TicketInfo) field(plan, "currentOrder")).getCustomer().getPhone());
		// Reading the same phone through the card service shows the card was stored with that
		// customer.
		assertEquals("0655443322", LoyaltyCardService.getInstance().getLoyaltyCardByBarCode("CARTE-001").getCustomer().getPhone());
		// Hides every owned stage still open. The window list is copied first because hiding a
		// window removes it from Window.getWindows() during the loop.
		fx(() -> new ArrayList<>(Window.getWindows()).stream().filter(w -> w instanceof Stage && ((Stage) w).getOwner() != null).forEach(Window::hide));
	}

	/**
	 * The named field is cast to TextField, so a name that refers to another kind of control
	 * throws ClassCastException.
	 */
	static void text(Object controller, String name, String value) {
		((TextField) field(controller, name)).setText(value);
	}
}
