/*
 * Keys in delivery and take-away orders and checks what the till stores and prints for them: the
 * driver, the payment method, the delivery or hand-over time, and the price of each order type.
 * The four tests run in @Order order on one database. The static order field carries the first
 * test's ticket into the second, and the fourth relies on the take-away prices the third adds.
 * Queries with no WHERE clause rely on the delivery order being the only ticket stored when they
 * run.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JPanelLVClient;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.TicketInfo;

import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * A delivery order keyed in at the till, put on hold: the till asks for its driver, the payment the driver collects
 * and its delivery time, stores them and prints the delivery ticket with that time. Reopened, the order is given
 * another driver; a basket turned take-away takes the take-away prices and is given the time it is to be handed over;
 * a basket sent to the delivery screen takes the delivery prices.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillDeliveryTest {

	/**
	 * Set by the first test and reloaded by the second through AppLocal.ticketLV.
	 */
	static TicketInfo order;

	@BeforeAll
	static void openTill() throws Exception {
		open("till-delivery-database", Map.of("payment.cb", "yes"));
		// Two drivers are stored before any test, so the driver popup has a choice.
		DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		dlAdmin.addUser(driver("9", "Paul"));
		dlAdmin.addUser(driver("10", "Marc"));
	}

	/**
	 * Builds a user with role "3" whose password is its id written twice, for example "9" gives
	 * "99".
	 */
	static User driver(String id, String name) {
		User user = new User();
		user.setId(id);
		user.setName(name);
		user.setPassword(id + id);
		user.setRole("3");
		return user;
	}

	@Test
	@Order(1)
	void deliveryOrderGetsDriverAndTimeAndPrintsItsTicket() throws Exception {
		newDeliveryClient("0612345678", "Durand", "3 rue Haute");
		// livraison changes the type of the till's ticket once the new client is added, so the
		// test waits for it before reading the ticket by reflection.
		waitFor(() -> "En Livraison".equals(((TicketInfo) field(till, "ticket")).getType()), "the till takes the delivery order");
		order = field(till, "ticket");
		sell("Frites");
		fx(till::attente);
		Parent popUp = popUp();
		// The driver with id 10, though added second, is the one the combo shows first.
		assertEquals("Marc", fx(() -> find(popUp, ComboBox.class).get(0).getValue().toString()), "the first driver is proposed");
		// Raises the hour shown in the popup and chooses card payment.
		touch("#increase_hour", "#btn_cb");
		// The time is read before Valider closes the popup.
		String time = fx(() -> time(popUp));
		touch("Valider");
		waitFor(() -> printed().contains("LIV"), "the delivery ticket is printed");
		assertTrue(printed().contains(time), "the ticket shows the delivery time " + time + ": " + printed());
		assertTrue(printed().contains("paiement: CB"));
		// count returns the first column as an int, so hour and minute are read separately and
		// formatted like time(). For example, 14 and 5 give "14:05".
		assertEquals(time, String.format("%02d:%02d", count("SELECT HOUR(DELIVERED_AT) FROM TICKETS"), count("SELECT MINUTE(DELIVERED_AT) FROM TICKETS")));
		// The stored row holds the chosen driver's id, the card payment and the pending status of
		// an order on hold.
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS WHERE TYPE = 'En Livraison' AND LIVREUR = '10' AND MODEPAYMENT = 'CB' AND STATUS = 'pending'"));
	}

	@Test
	@Order(2)
	void reopenedDeliveryOrderChangesDriver() throws Exception {
		// The first test's order is put in AppLocal.ticketLV before loadTicketMAJLV is called to
		// reopen it.
		AppLocal.ticketLV = order;
		fx(till::loadTicketMAJLV);
		fx(till::livreur);
		Parent popUp = popUp();
		fx(() -> {
			ComboBox<Object> drivers = find(popUp, ComboBox.class).get(0);
			drivers.getSelectionModel().select(drivers.getItems().stream().filter(d -> "Paul".equals(d.toString())).findFirst().get());
		});
		touch("Valider");
		waitNoPopUp();
		// The new driver's id is stored as soon as the popup is validated, before the order goes
		// back on hold.
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS WHERE LIVREUR = '9'"));
		fx(till::attente);
		assertEquals(0, ((TicketInfo) field(till, "ticket")).getLinesCount(), "the order is put back on hold");
		// Putting the order on hold again keeps the changed driver.
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS WHERE LIVREUR = '9'"));
	}

	@Test
	@Order(3)
	void takeAwayOrderGetsItsPricesAndHandOverTime() throws Exception {
		// the fries cost 3.00 on the spot and 2.50 to take away, as the product screen stores them
		int fries = count("SELECT ID FROM PRODUCTS WHERE NAME = 'Frites'");
		try (Statement st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate("UPDATE PRODUCTS SET DIFFERENT_PRICE = 1 WHERE ID = " + fries);
		}
		// One price row per order type, both under AppLocal.TARIFF, gives the fries 3.00 eaten in
		// and 2.50 taken away.
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(3.0, "Sur Place", fries, AppLocal.TARIFF));
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(2.5, "A Emporter", fries, AppLocal.TARIFF));
		sell("Frites");
		fx(till::typeEmporter);
		// Switching the basket to take-away replaces the 3.00 line price with 2.50.
		assertEquals(2.5, till.ticket.getTotal(), 0.001, "the basket takes the take-away price");
		// Opens the popup that sets the time the take-away order is handed over.
		fx(till::deliveryDate);
		Parent popUp = popUp();
		touch("#increase_hour");
		String time = fx(() -> time(popUp));
		touch("Valider");
		waitNoPopUp();
		fx(till::attente);
		// Holding the order stores it, and the wait ends once the 2.50 take-away row is there.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TYPE = 'A Emporter' AND TOTAL = 2.5") == 1, "the order is stored");
		assertEquals(time, String.format("%02d:%02d", count("SELECT HOUR(DELIVERED_AT) FROM TICKETS WHERE TYPE = 'A Emporter'"),
				count("SELECT MINUTE(DELIVERED_AT) FROM TICKETS WHERE TYPE = 'A Emporter'")));
	}

	@Test
	@Order(4)
	void basketSentToDeliveryTakesTheDeliveryPrice() throws Exception {
		// the fries of the case above cost 3.50 delivered
		int fries = count("SELECT ID FROM PRODUCTS WHERE NAME = 'Frites'");
		// Adds a delivery price next to the two prices stored by the previous test.
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(3.5, "En Livraison", fries, AppLocal.TARIFF));
		sell("Frites");
		// Before the switch to delivery, the basket still has the eat-in price from the previous
		// test.
		assertEquals(3.0, till.ticket.getTotal(), 0.001);
		newDeliveryClient("0698765432", "Martin", "5 rue Basse");
		waitFor(() -> "En Livraison".equals(till.ticket.getType()), "the till takes the delivery order");
		// Adding the delivery client turns the basket into a delivery order, which takes the 3.50
		// price.
		assertEquals(3.5, till.ticket.getTotal(), 0.001, "the basket takes the delivery price");
	}

	/** The till's delivery button, then a new customer of Paris 2e typed in and added. */
	static void newDeliveryClient(String phone, String name, String address) throws Exception {
		// Opens the delivery client screen from the till, then waits until that panel is showing
		// before taking its controller.
		fx(till::livraison);
		LivraisonController delivery = ScreensForTest.controller(DashboardForTest.waitFor(app, c -> c instanceof JPanelLVClient && c.isShowing()));
		fx(() -> {
			// The fields are reached by reflection and filled on the FX thread with a fixed Paris
			// postcode and city, then addClient saves the client.
			for (String[] f : new String[][] { { "phone", phone }, { "new_client", name }, { "addresslv", address },
					{ "zipCodelv", "75002" }, { "citylv", "PARIS" } }) {
				((TextField) field(delivery, f[0])).setText(f[1]);
			}
			delivery.addClient();
		});
	}

	/** The time the popup shows, as hh:mm. */
	static String time(Parent root) {
		// Takes the labels with ids hour and min in the order find returns them, which is assumed
		// to be hour first. For example, labels "9" and "5" give "09:05".
		int[] t = find(root, Label.class).stream().filter(l -> "hour".equals(l.getId()) || "min".equals(l.getId())).mapToInt(l -> Integer.parseInt(l.getText())).toArray();
		return String.format("%02d:%02d", t[0], t[1]);
	}
}
