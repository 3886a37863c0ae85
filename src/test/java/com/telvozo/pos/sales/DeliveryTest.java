package com.telvozo.pos.sales;

import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.controllers.Controller;
import com.telvozo.controllers.LivraisonController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.ticket.TicketInfo;

import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.entities.CityInfo;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;
import fr.brivevio.procaisse.services.CityDeliveryService;
import fr.brivevio.procaisse.services.CityService;
import fr.brivevio.procaisse.services.ZoneDeliveryService;
import javafx.scene.control.TextField;

/**
 * The cities imported from the shipped list are found by zip code, a delivery zone is found by the zip code of its
 * city, and the delivery screen fills the city from the zip code and hands the new customer's order to the till.
 */
class DeliveryTest {

	@Test
	void zipCodeFindsCityAndZoneAndTheDeliveryGoesToTheTill() throws Exception {
		// a new database: its first start imports the shipped cities
		File dir = new File(System.getProperty("user.home"), "delivery-database");
		FileUtils.deleteDirectory(dir);
		JRootApp app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true"));

		// Searched by zip code; the imported city name is stored in lowercase.
		List<CityInfo> cities = CityService.getInstance().findByName("13002");
		assertEquals(1, cities.size());
		assertEquals("marseille", cities.get(0).getName());

		CityDeliveryInfo paris = new CityDeliveryInfo("Paris", "75001");
		CityDeliveryService.getInstance().save(paris);
		ZoneDeliveryService zones = ZoneDeliveryService.getInstance();
		// The zone is found through its city's zip code. An unknown zip gives null, not an
		// exception.
		zones.save(new ZoneDeliveryInfo("Centre", 15.0), List.of(paris));
		ZoneDeliveryInfo zone = zones.getZoneByZipCode("75001");
		assertNotNull(zone, "the zone of the city is found");
		assertEquals("Centre", zone.getName_zone());
		assertNull(zones.getZoneByZipCode("99999"));

		LivraisonController delivery = controller(show(app, JPanelLVClient.class));
		// Controls are touched on the FX thread. The lambdas return null because fx takes a call
		// that returns a value.
		fx(() -> {
			text(delivery, "phone", "0698765432");
			text(delivery, "new_client", "Martin");
			text(delivery, "addresslv", "5 rue de la Paix");
			text(delivery, "zipCodelv", "69002");
			delivery.findCityByZipCode("69002", true);
			return null;
		});
		// The screen fills the city in uppercase, unlike the stored "marseille".
		assertEquals("LYON", fx(() -> ((TextField) field(delivery, "citylv")).getText()));
		fx(() -> {
			delivery.addClient();
			return null;
		});
		assertNotNull(AppLocal.Client_ID, "the customer is stored");
		JCaissePanel caisse = (JCaissePanel) DashboardForTest.waitFor(app, c -> c instanceof JCaissePanel && c.isShowing());
		Controller till = controller(caisse);
		// The till gets the order asynchronously, so its ticket type is polled.
		until(() -> "En Livraison".equals(((TicketInfo) field(till, "ticket")).getType()), "the till takes a delivery order");
		TicketInfo ticket = field(till, "ticket");
		assertEquals("Martin", ticket.getCustomer().getName());
		assertEquals("5 rue de la Paix", ticket.getAddressInfo().getAddress(), "the order carries its address");
	}

	/**
	 * Must run on the FX thread, as every caller here does inside fx.
	 */
	static void text(Object controller, String name, String value) {
		((TextField) field(controller, name)).setText(value);
	}
}
