package com.telvozo.controllers.borne;

import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.standIn;
import static com.telvozo.controllers.borne.KioskOrderTest.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.components.LazyModal;
import com.telvozo.components.views.ButtonBoxAdditional;
import com.telvozo.controllers.TillScreen;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.PrinterInfo;

import fr.brivevio.procaisse.tasks.AppTimerTask;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import standin.backoffice.StandInBackOffice;

/**
 * The kiosk's steps around an order: return home after inactivity, the loyalty step of the order-type page (the account
 * on the back-office stand-in), the additional sale offered before the basket, the mandatory pager number stored and
 * printed with a card-paid order (Nepting stand-in), and the hidden exit to the till.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KioskStepsTest {

	/**
	 * Serves the loyalty routes under /loyalty/SITE1 that test 2 posts to. Its url becomes
	 * online.order.host.name, and it is stopped in stop().
	 */
	static StandInBackOffice office;
	/**
	 * Holds the config file as it was before save() rewrote it. It is written back after all
	 * tests, so other test classes sharing the home directory find it unchanged.
	 */
	static byte[] cleanSettings;
	static File printed = new File(System.getProperty("user.home"), "kiosk-steps-printer.txt");

	@BeforeAll
	static void startKiosk() throws Exception {
		System.setProperty("nepting.library", "standin.tpe.NeptingLibrary");
		office = new StandInBackOffice();
		File db = new File(System.getProperty("user.home"), "kiosk-steps-database");
		// Removed first, so that create=true makes an empty database with nothing left from an
		// earlier run.
		FileUtils.deleteDirectory(db);
		// Map.of takes at most ten pairs, and these ten fill it, so the map is copied into a
		// HashMap to take type.borne as an eleventh. id.site.orders matches the SITE1 in test 2's
		// paths, and mandatory.bip=yes gives the pager step that test 4 checks.
		Map<String, String> settings = new HashMap<>(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "mode.display", "Borne", "payment.borne", "yes",
				"payment.cb.tpe", "yes", "payment.cb.tpe.protocol", "Nepting", "payment.cb.tpe.port", "127.0.0.1:8888", "payment.cb.tpe.idMerchant", "10002", "mandatory.bip", "yes",
				"online.order.host.name", office.url(), "id.site.orders", "SITE1"));
		settings.put("type.borne", "horizontal"); // the test screen is wider than high
		app = TillForTest.start(settings);
		// in the file, as the settings screens save them: the kiosk's settings service reads it again (put back at the end)
		cleanSettings = Files.readAllBytes(app.getProperties().getConfigFile().toPath());
		((AppConfig) app.getProperties()).save();
		seed();
		// The cookie costs 2.0, so test 3's basket total of 5.0 is the fries plus this 2.0.
		product("Cookie", 2.0, count("SELECT MIN(ID) FROM CATEGORIES"));
		// Marks the cookie as the take-away additional sale, which is the product offered in test
		// 3.
		try (PreparedStatement st = app.getSession().getConnection().prepareStatement("UPDATE PRODUCTS SET ADDITIONAL_SALE_TAKE_AWAY = 1 WHERE NAME = 'Cookie'")) {
			st.executeUpdate();
		}
		// Printer 1 becomes the only printer: a network printer on the local port that standIn
		// opened for the printed file.
		PrinterInfo receipt = app.getM_dlSales().getPrinterByID(1);
		receipt.setType("Réseau");
		receipt.setIp("127.0.0.1");
		receipt.setPort(String.valueOf(standIn(printed)));
		app.getM_dlSales().setPrinters(List.of(receipt));
		// Shown last, once the products and the printer are in place.
		showKiosk();
	}

	@AfterAll
	static void stop() throws Exception {
		office.server.stop(0);
		Files.write(app.getProperties().getConfigFile().toPath(), cleanSettings);
	}

	@Test
	@Order(1)
	void inactivityBringsBackTheHome() throws Exception {
		CatalogueController catalogue = openCatalogue();
		choose(catalogue, "Frites");
		// Taken before the wait, so the popup can still be checked after the home scene has
		// replaced the catalogue.
		Stage popup = ((LazyModal) field(catalogue, "mLazyModalProduct")).getModalStage();
		AppTimerTask timer = field(app.mMainController, "mAppTimerTask");
		// what auto.close.borne=yes turns on at the kiosk's start, its 3 minutes without a touch cut short
		timer.setTimeoutInactivity(1000);
		// The finally turns unlocking off again, so the 1-second timeout cannot send later tests
		// back home in the middle of a step.
		timer.setModeUnlockEnabled(true);
		try {
			waitFor(() -> app.getFxPanel().getScene() == app.scene_home_borne, "the kiosk home is back");
			waitFor(() -> !popup.isShowing(), "the product popup is closed");
		} finally {
			timer.setModeUnlockEnabled(false);
		}
	}

	@Test
	@Order(2)
	void loyaltyStepShowsTheCustomersPoints() throws Exception {
		// The customer gets 25 points on the back office, and the catalogue label must show them
		// once the phone number is typed.
		office.send("POST", "/loyalty/SITE1/customers", "{\"phone\":\"0612345678\"}");
		office.send("POST", "/loyalty/SITE1/transactions", "{\"phone\":\"0612345678\",\"earned_points\":25}");
		AppLocal.CUSTOMER_LOYALTY = true; // customer.loyalty=yes
		try {
			touch(app.scene_home_borne, "btn_touch");
			TypeOrdercontroller type = field(app.mMainController, "controller");
			touch(app.getFxPanel().getScene(), "btn_emp");
			LazyModal modal = field(type, "mLazyModalLoyalty");
			assertNotNull(modal, "the loyalty step opens");
			// Types 0612345678, the phone number created above, then validates.
			press(modal, "#btn_0", "#btn_6", "#btn_1", "#btn_2", "#btn_3", "#btn_4", "#btn_5", "#btn_6", "#btn_7", "#btn_8", "#btn_valid");
			CatalogueController catalogue = field(type, "controller");
			waitFor(() -> app.getFxPanel().getScene() == catalogue.getScene(), "the catalogue is shown");
			waitFor(() -> catalogue.label_cagnote.getText().contains("Cagnotte : 25 Points"), "the customer's points are shown");
			assertEquals("0612345678", AppLocal.currentCustomerLoyalty.getPhone());
		} finally {
			// These static fields outlive the test, so they are reset and later tests run without
			// a loyalty customer.
			AppLocal.CUSTOMER_LOYALTY = false;
			AppLocal.currentCustomerLoyalty = null;
		}
	}

	@Test
	@Order(3)
	void additionalSaleIsOfferedBeforeTheBasket() throws Exception {
		// Goes back to the kiosk home, because test 2 left the catalogue on screen.
		fx(app::showBorne);
		CatalogueController catalogue = openCatalogue();
		choose(catalogue, "Frites");
		valid(catalogue);
		waitFor(() -> AppLocal.ticketBorne.getLinesCount() == 1, "the fries are in the basket");
		touch(catalogue.getScene(), "btn_valid_order");
		LazyModal modal = field(catalogue, "mLazyModalAdditional");
		assertNotNull(modal, "the additional sale is offered");
		// Fires the first offered product box in the modal; the cookie is the only product marked
		// as an additional sale.
		fx(() -> find(modal.getModalStage().getScene().getRoot(), ButtonBoxAdditional.class).get(0).fire());
		touch(modal.getModalStage().getScene(), "btn_valid_additional");
		waitFor(() -> app.getFxPanel().getScene() == field(catalogue, "orderScene"), "the basket is shown");
		assertEquals(2, AppLocal.ticketBorne.getLinesCount(), "the fries and the cookie");
		assertEquals("Cookie", AppLocal.ticketBorne.getLine(1).getNameProduct());
		assertEquals(5.0, AppLocal.ticketBorne.getTotal(), 0.001);
	}

	/** From the kiosk's home: fries put in the basket, and the basket validated. */
	static SummaryOrdercontroller friesOrdered() throws Exception {
		fx(app::showBorne);
		CatalogueController catalogue = openCatalogue();
		choose(catalogue, "Frites");
		valid(catalogue);
		waitFor(() -> AppLocal.ticketBorne.getLinesCount() == 1, "the fries are in the basket");
		fx(catalogue::validOrder);
		SummaryOrdercontroller summary = field(catalogue, "mSummaryOrdercontroller");
		touch(app.getFxPanel().getScene(), "button_valid");
		return summary;
	}

	@Test
	@Order(4)
	void pagerNumberGoesWithTheOrder() throws Exception {
		SummaryOrdercontroller summary = friesOrdered();
		LazyModal modal = field(summary, "mLazyModalBipper");
		assertNotNull(modal, "the pager number is asked");
		// Pager 42 is the number that the stored ticket (BIPPER = 42) and the receipt text must
		// then carry.
		press(modal, "#btn_4", "#btn_2", "#btn_valid");
		waitFor(() -> field(summary, "mPaymentOrdercontroller") != null && app.getFxPanel().getScene() == field(summary, "paymentOrderScene"),
				"the payment choice is shown");
		// Pays with the card button; the ticket and receipt checked next come from this payment.
		KioskCardTest.pay("btn_cb");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE BIPPER = 42") == 1, "the order is stored with its pager number");
		waitFor(() -> TillScreen.printed(printed).contains(AppLocal.getIntString("Label.bipper") + "° 42"), "the receipt shows the pager number");
	}

	@Test
	@Order(5)
	void fiveTouchesOnTheOrderTypePageLeaveForTheTill() throws Exception {
		fx(app::showBorne);
		waitFor(() -> app.getFxPanel().getScene() == app.scene_home_borne, "the kiosk home is shown");
		touch(app.scene_home_borne, "btn_touch");
		TypeOrdercontroller type = field(app.mMainController, "controller");
		Button exit = field(type, "btn_exit");
		// A single click event with clickCount 5 stands for the five touches. The flags after it
		// are shift, control, alt and meta off, primary button down, synthesized, and still since
		// press.
		fx(() -> Event.fireEvent(exit, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 5, false, false, false, false, true,
				false, false, true, false, true, null)));
		// Waits until the till's screen is neither the kiosk home nor the order-type page.
		waitFor(() -> app.getFxPanel().getScene() != app.scene_home_borne && app.getFxPanel().getScene() != exit.getScene(), "the kiosk is left");
		// getCurrentScene, read on the FX thread, must be the very scene shown.
		assertSame(fx(app::getCurrentScene), app.getFxPanel().getScene(), "the till's home screen is shown");
	}

	@Test
	@Order(6)
	void pagerKeypadTakesNoNumberAboveTheIntRange() throws Exception {
		// The pager popup is loaded from its FXML on its own, outside the kiosk flow, with a new
		// Stage as its window.
		BipperBorneController pager = fx(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/popUp_bipper_borne.fxml"));
			loader.load();
			BipperBorneController c = loader.getController();
			c.init(new Stage());
			// Ten 9s would make 9,999,999,999, above the int maximum of 2,147,483,647, while nine
			// make 999,999,999, which fits. So the result must hold true and that nine-digit
			// number.
			for (int i = 0; i < 10; i++) {
				c.code9();
			}
			c.valid();
			return c;
		});
		assertArrayEquals(new Object[] { true, 999999999 }, pager.getResult(), "the tenth 9 is not taken");
	}

	/** Touches, in the modal shown, the buttons with these ids ("#id"), in turn. */
	static void press(LazyModal modal, String... buttons) throws Exception {
		for (String b : buttons) {
			// substring(1) drops the '#', because touch takes the bare id.
			touch(modal.getModalStage().getScene(), b.substring(1));
		}
	}
}
