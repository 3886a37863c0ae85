/*
 * Builds a kiosk catalogue in its own Derby database and checks the sub-option flow end to end.
 * startKiosk stores a Wrap product linked to two option groups, and gives one of those options,
 * Poulet, a sub-option group that allows at most two choices with one of them free. The first test
 * taps through the catalogue and the popup, then reads the basket line back from
 * AppLocal.ticketBorne. The second test reuses KioskStepsTest's ordered fries to check the phone
 * keypad shown before payment. The third drives a standalone popup against a plain list to check
 * quantities and which line holds the free sub-option. The order annotations matter because all
 * three tests share one running till and its basket.
 */
package com.telvozo.controllers.borne;

import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.borne.KioskOrderTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.components.LazyModal;
import com.telvozo.components.PaneOption;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * A kiosk option that offers a group of sub-options (stored with the program's own persist methods): choosing the
 * option in the catalogue opens the sub-option popup, and the sub-options chosen there go into the basket line. Then
 * the customer's phone asked in the basket.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KioskSubSupplementTest {

	@BeforeAll
	static void startKiosk() throws Exception {
		// The directory is deleted first so every run starts from an empty database; create=true
		// in the URL then builds a new one.
		File db = new File(System.getProperty("user.home"), "kiosk-sub-database");
		FileUtils.deleteDirectory(db);
		// app is the shared field imported from KioskOrderTest, and the helpers below read it; the
		// till starts in Borne display mode with kiosk payment set to yes.
		app = TillForTest.start(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "mode.display", "Borne", "payment.borne", "yes"));
		seed();
		DataLogicItems dl = app.getM_dlItems();
		// The wrap goes into the category with the lowest id, which count reads back as a single
		// number.
		ProductInfoExt wrap = product("Wrap", 7.0, count("SELECT MIN(ID) FROM CATEGORIES"));
		SupplementInfo meats = group("Viandes");
		SupplementItemInfo chicken = option("Poulet", 0.0, meats);
		SupplementInfo toppings = group("Garnitures");
		// The group is stored first, and its two sub-options are attached only afterwards, just
		// before persistSubSupplement stores them with it; the first test relies on its limit of 2
		// and its one free option.
		GroupSubSupplementInfo garnish = new GroupSubSupplementInfo();
		garnish.setName_group("Garniture");
		garnish.setTitle_group("Votre garniture");
		garnish.setHas_limit_options(true);
		garnish.setMax_options(2);
		garnish.setOption_free(1);
		dl.addGroupSubSupplement(garnish, false);
		garnish.setSupplements(List.of(option("Pané", 1.0, toppings), option("Fromage", 0.5, toppings)));
		dl.persistSubSupplement(garnish);
		// The garnish group is attached to the chicken option only after the group is stored, and
		// persistSupplementGroup then saves that link on the option.
		chicken.setGroupsSubSupplement(List.of(garnish));
		dl.persistSupplementGroup(chicken);
		// The wrap gets two option groups: the meats group made above and a Sauces group found by
		// name. Each link is a SupplementProduct that carries only the group id.
		for (int id : new int[] { meats.getiD(), count("SELECT ID FROM SUPPLEMENT WHERE NAME = 'Sauces'") }) {
			SupplementProduct link = new SupplementProduct();
			link.setiD(id);
			app.getM_dlSales().addItemSupplement(link, wrap.getID());
		}
		showKiosk();
	}

	/**
	 * Stores a plain option group (not an ingredient group, has_options false, not bold) and
	 * returns what addGroupeOption gives back; callers read its id from that returned object.
	 */
	static SupplementInfo group(String name) throws Exception {
		SupplementInfo group = new SupplementInfo();
		group.setName(name);
		group.setIs_ingredient(false);
		group.setHas_options(false);
		group.setIsBold(false);
		return app.getM_dlSales().addGroupeOption(group, false);
	}

	/**
	 * Stores a priced option under the given group and returns the stored item; the group must
	 * already be stored, because its id is read here.
	 */
	static SupplementItemInfo option(String name, double price, SupplementInfo group) throws Exception {
		SupplementItemInfo option = new SupplementItemInfo();
		option.setName(name);
		option.setPrice(price);
		option.setId_supplement(group.getiD());
		return app.getM_dlItems().addOption(option, false);
	}

	@Test
	@Order(1)
	void subOptionsChosenInTheirPopupGoIntoTheBasketLine() throws Exception {
		CatalogueController catalogue = openCatalogue();
		choose(catalogue, "Wrap");
		valid(catalogue); // two groups of options: they are chosen on the catalogue's own option page
		tap(catalogue.getScene().getRoot(), "Poulet");
		// The popup's modal is created only when the option is tapped, so the test polls the
		// controller's field instead of reading it right after the tap.
		waitFor(() -> field(catalogue, "mLazyModalSubSupplement") != null, "the sub-option popup opens");
		LazyModal modal = field(catalogue, "mLazyModalSubSupplement");
		// The controller, stage and root are read through fx, on the JavaFX thread that builds the
		// popup.
		SubSupplementController popup = fx(() -> (SubSupplementController) modal.getLoadder().getController());
		Stage stage = modal.getModalStage();
		Parent root = fx(() -> stage.getScene().getRoot());
		// The title is shown upper-cased; the group's stored title is Votre garniture.
		assertEquals("VOTRE GARNITURE", fx(() -> popup.title_group.getText()));
		// There is one PaneOption for each sub-option in the group: Pané and Fromage.
		assertEquals(2, fx(() -> find(root, PaneOption.class).size()));
		// the group's one free sub-option: the first paid one chosen is offered
		tap(root, "Pané");
		// One choice out of a maximum of two leaves the popup open; the second choice reaches
		// Max_options.
		assertTrue(fx(stage::isShowing), "below the group's maximum of 2 the popup stays");
		tap(root, "Fromage");
		waitFor(() -> !stage.isShowing(), "the group's maximum closes the popup");
		// After the popup closes, the catalogue can still be on its option page. Up to three
		// nextOption calls on the FX thread move it on, and the loop stops as soon as the basket
		// has a line.
		for (int i = 0; i < 3 && AppLocal.ticketBorne.getLinesCount() == 0; i++) {
			fx(() -> {
				catalogue.nextOption();
				return null;
			});
		}
		waitFor(() -> AppLocal.ticketBorne.getLinesCount() == 1, "the wrap is in the basket");
		// The line's supplements list the option first, then its sub-options in the order they
		// were chosen.
		List<OptionItemOrder> options = AppLocal.ticketBorne.getLine(0).getListSupplements();
		assertEquals(List.of("Poulet", "Pané", "Fromage"), options.stream().map(OptionItemOrder::getNameSupplement).toList());
		// Pané was the first paid sub-option chosen, so it takes the group's one free slot and
		// costs 0. The total is then 7.0 for the wrap plus 0.5 for Fromage, which is 7.5.
		assertEquals(0.0, options.get(1).getPrice(), 0.001);
		assertEquals(7.5, AppLocal.ticketBorne.getTotal(), 0.001);
		assertFalse(options.get(1).getParent_supplement_id() == 0, "the sub-option hangs on its option");
	}

	@Test
	@Order(2)
	void customerPhoneIsAskedBeforeThePayment() throws Exception {
		AppLocal.CALL_CUSTOMER_BY_SMS = true; // the flag the basket reads; no setting sets it in the present code
		try {
			// friesOrdered leaves the summary screen holding an order; because the flag is on, the
			// summary opens the phone modal.
			SummaryOrdercontroller summary = KioskStepsTest.friesOrdered();
			LazyModal modal = field(summary, "mLazyModalPhoneCustomer");
			assertTrue(modal != null, "the customer's phone is asked");
			// The keys type ten digits ending in 9, then delete and 8. The stored phone therefore
			// ends in 8, which shows that delete removes only the last digit.
			KioskStepsTest.press(modal, "#btn_0", "#btn_6", "#btn_1", "#btn_2", "#btn_3", "#btn_4", "#btn_5", "#btn_6", "#btn_7", "#btn_9", "#btn_delete", "#btn_8", "#btn_valid");
			waitFor(() -> app.getFxPanel().getScene() == field(summary, "paymentOrderScene"), "the payment choice is shown");
			assertEquals("0612345678", AppLocal.ticketBorne.getCustomerPhone());
		} finally {
			// The flag is static and every later test in the JVM sees it, so it is reset even when
			// an assertion fails.
			AppLocal.CALL_CUSTOMER_BY_SMS = false;
		}
	}

	@Test
	@Order(3)
	void aSubOptionChosenThreeTimesIsOneLineAndTheFreeOneMovesToItAtItsUnitPrice() throws Exception {
		// The group and its sub-options are built in memory with fixed ids and never stored; the
		// popup works on these objects alone.
		GroupSubSupplementInfo group = new GroupSubSupplementInfo(901); // no maximum, one free sub-option
		group.setName_group("Extras");
		group.setTitle_group("Vos extras");
		group.setOption_free(1);
		group.setSupplements(List.of(subOption(911, "Pané", 1.0), subOption(912, "Fromage", 0.5)));
		SupplementItemInfo parent = subOption(910, "Boeuf", 0.0);
		parent.setGroupsSubSupplement(List.of(group));
		List<OptionItemOrder> chosen = new ArrayList<>();
		// chosen is the list the popup writes into, and it is kept across both popups opened in
		// this test.
		Parent root = subPopUp(parent, chosen);
		tap(root, "Pané"); // the free one
		// Three taps on Fromage raise the quantity of one line instead of adding new lines.
		for (int i = 0; i < 3; i++) {
			tap(root, "Fromage");
		}
		assertEquals(2, chosen.size(), "one line for the three Fromage");
		// Three Fromage at 0.50 give 1.50, since Pané already holds the free slot.
		assertEquals(1.5, chosen.get(1).getPrice(), 0.001);
		// The decrease button stored in Pané's node properties removes its only unit, which drops
		// its line and frees its free slot.
		fx(() -> {
			for (PaneOption b : find(root, PaneOption.class)) {
				if ("Pané".equals(b.getOptionItem().getName())) {
					((Button) b.getProperties().get("decreaseQtt")).fire();
				}
			}
			return null;
		});
		assertEquals(1, chosen.size());
		// Once Pané is gone, one of the three Fromage becomes the free one, so the line costs 2 ×
		// 0.50 = 1.00.
		assertEquals(1, chosen.get(0).getNumber_free(), "the free sub-option goes to the Fromage");
		assertEquals(1.0, chosen.get(0).getPrice(), 0.001, "two paid Fromage at 0.50");
		// A new popup over the same chosen list finds the free slot already held by Fromage, so
		// Pané is added at its full 1.00.
		tap(subPopUp(parent, chosen), "Pané"); // the popup opened again: the free one is used
		assertEquals(1.0, chosen.get(1).getPrice(), 0.001, "Pané paid");
	}

	/**
	 * Builds an option that is never stored, with the given id and name, and with both price and
	 * price_order set to the same value.
	 */
	static SupplementItemInfo subOption(int id, String name, double price) {
		SupplementItemInfo option = new SupplementItemInfo();
		option.setiD(id);
		option.setName(name);
		option.setPrice(price);
		option.setPrice_order(price);
		return option;
	}

	/**
	 * Loads the sub-option popup on the JavaFX thread, giving it a new stage and an empty map; the
	 * choices made in it are written into the given list.
	 */
	static Parent subPopUp(SupplementItemInfo parent, List<OptionItemOrder> chosen) throws Exception {
		return fx(() -> {
			FXMLLoader loader = new FXMLLoader(KioskSubSupplementTest.class.getResource("/fx/templates/borne/popUp_subSupplement.fxml"));
			Parent root = loader.load();
			((SubSupplementController) loader.getController()).init(new Stage(), parent, new HashMap<>(), chosen);
			new Scene(root).getRoot().applyCss(); // the view's scroll pane shows its content
			return root;
		});
	}

	/**
	 * Fires the first PaneOption whose item has this name, on the JavaFX thread. A name that is
	 * not shown fails the test at once instead of doing nothing.
	 */
	static void tap(Parent root, String name) throws Exception {
		fx(() -> {
			for (PaneOption b : find(root, PaneOption.class)) {
				if (b.getOptionItem() != null && name.equals(b.getOptionItem().getName())) {
					b.fire();
					return null;
				}
			}
			throw new AssertionError("no option " + name);
		});
	}
}
