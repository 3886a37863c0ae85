/*
 * Covers the till's extra popups: creating a category and a product, choosing a delivery platform
 * and a customer name, recording an expense, and viewing the float. All tests share one till and
 * its database, and there is no @TestMethodOrder. press clicks a button anywhere in the till's
 * scene, and type fills a popup field looked up by its id. Each test leaves no popup open, through
 * waitNoPopUp or an explicit close, so the next test starts from the bare till.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductPriceInfo;

import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The till's buttons New product, New category, Customer name, Platform, Expenses (Courses) and Float (Fond de caisse).
 */
class TillExtraPopupsTest {

	@BeforeAll
	static void openTill() throws Exception {
		open("till-extra-popups-database", Map.of("module.course", "yes", "module.platform", "yes", "add.customer.name", "yes"));
	}

	static void press(String button) throws Exception {
		// The till's scene root is reached through pane_products, so buttons outside the product
		// grid can be clicked as well.
		fx(() -> click(till.pane_products.getScene().getRoot(), button));
	}

	static void type(Parent popUp, String field, String text) throws Exception {
		// The id is turned into a CSS selector by prefixing "#".
		fx(() -> ((TextField) popUp.lookup("#" + field)).setText(text));
	}

	@Test
	void newCategoryAndProductGoToTheCatalogueAndTheBasket() throws Exception {
		press("Nouvelle catégorie");
		Parent category = popUp();
		// The first Valider comes before any name is typed.
		fx(() -> click(category, "Valider"));
		// The count is still the database's one category, which shows the nameless category was
		// refused while the popup stayed open for the name typed next.
		assertEquals(1, count("SELECT COUNT(*) FROM CATEGORIES"), "a category needs a name");
		type(category, "name_category", "Glaces");
		fx(() -> click(category, "Valider"));
		waitNoPopUp();
		// The category just created becomes the till's current category, read by reflection.
		assertEquals("Glaces", TillScreen.<CategoryInfo>field(till, "currentCategory").getName());
		press("Nouveau produit");
		Parent product = popUp();
		type(product, "product", "Sorbet");
		// The keypad types the price 4.5 into the field that has focus.
		touch("4", ".", "5");
		// The quantity field's mouse-pressed handler is called directly with a null event so the
		// next keypad touch goes to the quantity, which makes 6.
		fx(() -> product.lookup("#qtt").getOnMousePressed().handle(null));
		touch("6");
		type(product, "barCode", "3760");
		touch("Valider");
		waitNoPopUp();
		assertEquals(1, count("SELECT COUNT(*) FROM PRODUCTS P JOIN CATEGORIES C ON P.CATEGORY = C.ID WHERE C.NAME = 'Glaces' AND P.NAME = 'Sorbet' "
				+ "AND P.PRICESELL = 4.5 AND P.QUANTITY = 6 AND P.CODE = '3760'"));
		assertTrue(fx(() -> shows(till.pane_categories, "Glaces") && shows(till.pane_products, "Sorbet")));
		// Creating the product also adds it to the basket at its 4.50 price.
		assertEquals(4.5, till.ticket.getTotal(), 0.001);
		// Empties the basket so later tests start without the sorbet.
		fx(till::cancelOrder);
	}

	@Test
	void platformAndCustomerNameGoWithTheOrder() throws Exception {
		// the fries cost 3.00 on the spot and 4.00 on the platforms, Uber Eats keeping its 30 %
		int fries = count("SELECT ID FROM PRODUCTS WHERE NAME = 'Frites'");
		try (Statement st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate("UPDATE PRODUCTS SET DIFFERENT_PRICE = 1 WHERE ID = " + fries);
		}
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(3.0, "Sur Place", fries, AppLocal.TARIFF));
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(4.0, "Platform", fries, AppLocal.TARIFF));
		sell("Frites");
		// The platform is chosen twice, with a return to eat-in between, to show the commission is
		// taken from the platform price each time rather than from an already reduced total: 4.00
		// less 30 % gives 2.80 both times.
		for (int uber = 1; uber <= 2; uber++) {
			press("Plateforme");
			touch("Uber Eats");
			Parent info = popUp();
			type(info, "name_customer", "Marc");
			type(info, "numero_order", "A12");
			touch("Valider");
			waitNoPopUp();
			assertEquals(2.8, till.ticket.getTotal(), 0.001, "Uber Eats, chosen a second time too: the platform price less the commission");
			if (uber == 1) {
				press("Sur place");
				// Eat-in brings the basket back to the 3.00 price.
				assertEquals(3.0, till.ticket.getTotal(), 0.001, "back on the spot: the eat-in price");
			}
		}
		assertEquals("Uber Eats", till.ticket.getType());
		// The customer name typed in the platform popup is shown on the till.
		assertEquals("Marc", fx(() -> till.customer_label.getText()));
		// The Nom client popup replaces the name given with the platform.
		press("Nom client");
		type(popUp(), "name_customer", "Julie");
		touch("Valider");
		waitNoPopUp();
		assertEquals("Julie", fx(() -> till.customer_label.getText()));
		fx(till::attente);
		// Putting the order on hold stores it with the platform type, the replaced name and the
		// platform's order number.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TYPE = 'Uber Eats' AND NAME_CUSTOMER = 'Julie' AND NUM_PLATFORM_ORDER = 'A12'") == 1,
				"the platform order is kept pending");
	}

	@Test
	void expenseIsTakenFromTheFloat() throws Exception {
		assertTrue(till.btn_courses.isVisible(), "module.course shows the Courses button");
		press("Courses");
		Parent courses = popUp();
		type(courses, "text_product", "Pain");
		// The keypad enters 12.5 as the expense's price.
		touch("1", "2", ".", "5", "Valider");
		waitNoPopUp();
		assertEquals(1, count("SELECT COUNT(*) FROM COURSES WHERE PRODUCT = 'Pain' AND PRICE = 12.5 AND VALID = 1"));
		press("Courses");
		Parent list = popUp();
		// The second press lists the expenses recorded so far instead of opening a new entry.
		assertEquals(1, fx(() -> ((TableView<?>) list.lookup("#tableView")).getItems().size()), "the day's expenses are listed");
		touch("Fermer");
		waitNoPopUp();
		sell("Frites");
		fx(till::encaisser);
		// The fries are paid in cash, so 3.00 enters the takings the float shows.
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = 3 AND PAID = 1") == 1, "the sale is stored");
		// the float is shown to the users allowed to see it
		press("Fond de caisse");
		// No window with an owner, that is no popup, is showing, so the float stays hidden while
		// the user lacks the permission.
		assertFalse(fx(() -> Window.getWindows().stream().anyMatch(w -> w instanceof Stage && w.isShowing() && ((Stage) w).getOwner() != null)));
		DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		// The permission is given to the user whose id is "2", after which the same button opens
		// the float.
		dlAdmin.addPermissionUser(new Permission("13", "Voir le fond caisse"), dlAdmin.getUsers().stream().filter(u -> "2".equals(u.getId())).findFirst().get());
		press("Fond de caisse");
		Parent fond = popUp();
		// 100 + 3 − 12.5 gives 90.5, shown in the till's currency format.
		assertEquals(Formats.CURRENCY.formatValue(100 + 3 - 12.5), fx(() -> ((Label) fond.lookup("#label_turnover")).getText()), "float and takings less the expense");
		assertTrue(fx(() -> shows(fond, "Sortie")));
		touch("Fermer");
		waitNoPopUp();
	}

	@Test
	void expenseWithAPriceThatDoesNotReadStaysOnScreen() throws Exception {
		press("Courses");
		Parent courses = popUp();
		type(courses, "text_product", "Lait");
		// The double decimal point makes a price that cannot be read, so the popup must stay open
		// with nothing stored.
		touch("2", ".", ".", "5", "Valider");
		assertTrue(fx(() -> courses.getScene().getWindow().isShowing()), "the entry is not lost: the popup stays open");
		assertEquals(0, count("SELECT COUNT(*) FROM COURSES WHERE PRODUCT = 'Lait'"));
		fx(() -> click(courses, "Fermer"));
		waitNoPopUp();
	}
}
