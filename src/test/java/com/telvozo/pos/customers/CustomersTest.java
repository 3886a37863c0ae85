/*
 * Drives the customers screen and the till's customer search through their controllers on the
 * JavaFX thread, checking the stored data through CustomerService between steps. A customer is
 * added and found by phone, then a second customer with no address is added and opened. The search
 * panel then finds the first customer, and firing its button hands it to AppLocal.Client_ID and to
 * the till's ticket.
 */
package com.telvozo.pos.customers;

import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.nodes;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvozo.controllers.Controller;
import com.telvozo.controllers.CustomerController;
import com.telvozo.controllers.SearcherCustomerController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.ticket.TicketInfo;

import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

/** A customer added in the customers screen is found by its keypad and by the till's customer search, which gives it to the order. */
class CustomersTest {

	@Test
	void customerAddedIsFoundBySearchAndGoesToTheOrder() throws Exception {
		JRootApp app = ScreensForTest.manager(Map.of());

		CustomerController customers = controller(show(app, panelCustomer.class));
		fx(() -> {
			((RadioButton) field(customers, "physical")).setSelected(true);
			// The physical radio button is chosen before the fields are filled, and addCustomer
			// then reads all of them.
			text(customers, "name_customer", "Dupont");
			text(customers, "phone1", "0612345678");
			text(customers, "address", "1 rue de Rivoli");
			text(customers, "zipCode", "75001");
			text(customers, "city", "Paris");
			customers.addCustomer();
			return null;
		});
		// The service is asked directly, so the check does not depend on what the screen lists.
		List<CustomerInfo> stored = CustomerService.getInstance().filterByPhoneOrName("0612345678", "");
		assertEquals(1, stored.size(), "the customer is stored");
		assertEquals("Dupont", stored.get(0).getName());
		// the phone typed on the screen's keypad finds the customer
		List<Button> listed = fx(() -> {
			// Each digit is typed by firing the keypad button whose text is that digit.
			for (char digit : "0612345678".toCharArray()) {
				nodes(((TextField) field(customers, "phone")).getScene().getRoot(), Button.class).stream()
						.filter(b -> b.getText().equals(String.valueOf(digit))).findFirst().get().fire();
			}
			// The result buttons are read in the same FX call, right after the last key.
			return nodes((Pane) field(customers, "button_clients"), Button.class);
		});
		assertEquals("0612345678", ((TextField) field(customers, "phone")).getText());
		assertEquals(1, listed.size(), "the keypad's search shows the customer");
		// a customer without an address, opened after Dupont, shows no address to edit
		fx(() -> {
			// Opening the first customer fills the edit fields, its address included. Opening the
			// second customer afterwards must empty the address field rather than keep the
			// previous value.
			listed.get(0).fire();
			text(customers, "name_customer", "Martin");
			text(customers, "phone1", "0698765432");
			customers.addCustomer();
			text(customers, "phone", "0698765432");
			customers.searchByPhone();
			nodes((Pane) field(customers, "button_clients"), Button.class).get(0).fire();
			return null;
		});
		assertEquals("", ((TextField) field(customers, "edit_address")).getText());

		SearcherCustomerController search = controller(show(app, panelSearchCustomer.class));
		fx(() -> {
			text(search, "phone", "0612345678");
			search.searchByPhone();
			return null;
		});
		Button found = fx(() -> {
			List<Button> buttons = nodes((Pane) field(search, "button_clients"), Button.class);
			// Null unless there is exactly one result, so a duplicate customer fails the assertion
			// too.
			return buttons.size() == 1 ? buttons.get(0) : null;
		});
		assertNotNull(found, "the search shows the customer");
		// The first line of the button's text is the customer's name.
		assertEquals("Dupont", found.getText().split("\n")[0]);

		fx(() -> {
			found.fire();
			return null;
		});
		// Firing the found customer stores its id in AppLocal.Client_ID and brings up the till.
		assertEquals(stored.get(0).getId(), AppLocal.Client_ID);
		JCaissePanel caisse = (JCaissePanel) DashboardForTest.waitFor(app, c -> c instanceof JCaissePanel && c.isShowing());
		Controller till = controller(caisse);
		// The ticket is read again on each poll, because the customer reaches it only after the
		// till shows.
		until(() -> {
			TicketInfo ticket = field(till, "ticket");
			return ticket.getCustomer() != null && "Dupont".equals(ticket.getCustomer().getName());
		}, "the order is the customer's");
	}

	/**
	 * Sets a controller's TextField, found by its field name; callers run it on the JavaFX thread.
	 */
	static void text(Object controller, String name, String value) {
		((TextField) field(controller, name)).setText(value);
	}
}
