package com.telvozo.controllers.borne;

import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.fxIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.basic.BasicStorage;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PaneOption;
import com.telvozo.components.PaneProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;

/**
 * A kiosk (mode.display=Borne) started behind the licence check; orders are placed by touching the kiosk views' buttons
 * (by fx:id), each brought into view and on screen first, as a customer's touches would.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KioskOrderTest {

	static JRootApp app;

	@BeforeAll
	static void startKiosk() throws Exception {
		File home = new File(System.getProperty("user.home"));
		// The home directory must exist before AppConfig uses the settings file inside it.
		home.mkdirs();
		AppConfig config = AppConfig.getInstance(true, new File(home, "procaisse.properties"));
		FileUtils.deleteDirectory(new File(home, "kiosk-order-database"));
		config.setProperty("db.URL", "jdbc:derby:" + new File(home, "kiosk-order-database") + ";create=true");
		config.setProperty("mode.display", "Borne");
		config.setProperty("payment.borne", "yes");
		// Run after every property is set, so AppLocal is built with mode.display=Borne.
		config.initAppLocal();
		boolean[] ready = new boolean[1];
		// JRootApp is a Swing component, so it is built on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			app = new JRootApp();
			ready[0] = app.initApp(config);
			BasicStorage.pushObject("APP_ROOT_INSTANCE", app);
		});
		// initApp returns false when the database does not open.
		assertTrue(ready[0], "the database opens");
		seed();
		showKiosk();
	}

	/** The kiosk in its window, from the view the program shows first (behind the licence check). */
	static void showKiosk() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(app);
			// 1024x768 is the scene size that touch(Node) checks every button against.
			frame.setSize(1024, 768);
			frame.setVisible(true);
			app.loadFirstViewAfterCheckKeyLicence();
		});
		// mMainController stays null until the first view has loaded.
		waitFor(() -> app.mMainController != null && app.getFxPanel().getScene() == app.scene_home_borne, "the kiosk home is shown");
	}

	/** A category, two products sold to take away, and a group of one option on the first product. */
	static void seed() throws Exception {
		DataLogicSales dlSales = app.getM_dlSales();
		CategoryInfo category = new CategoryInfo();
		category.setName("Burgers");
		category = app.getM_dlItems().addCategory(category, false);
		ProductInfoExt burger = product("Burger", 8.5, category.getID());
		product("Frites", 3.0, category.getID());
		SupplementInfo group = new SupplementInfo();
		group.setName("Sauces");
		group.setIs_ingredient(false);
		group.setHas_options(false);
		group.setIsBold(false);
		group = dlSales.addGroupeOption(group, false);
		SupplementItemInfo option = new SupplementItemInfo();
		option.setName("Ketchup");
		option.setPrice(0.5);
		option.setId_supplement(group.getiD());
		dlSales.addOption(option, false);
		SupplementProduct link = new SupplementProduct();
		link.setiD(group.getiD());
		dlSales.addItemSupplement(link, burger.getID());
	}

	static ProductInfoExt product(String name, double price, int category) throws Exception {
		ProductInfoExt p = new ProductInfoExt();
		p.setName(name);
		p.setCode(name);
		p.setPriceSell(price);
		p.setCategoryid(category);
		p.setTaxcategoryid("002");
		p.setSp(true);
		p.setEmp(true);
		p.setLv(false);
		p.setBar(false);
		p.setTerasse(false);
		p.setHappy_hour(false);
		p.setPrice_sp(price);
		p.setPrice_emp(price);
		p.setTaxemp("002");
		p.setTaxlv("002");
		p = app.getM_dlSales().addProductMaxColumns(p);
		// The sale price is also stored under the current AppLocal.TARIFF.
		app.getM_dlItems().addProductPrice(new com.telvozo.pos.ticket.ProductPriceInfo(price, null, p.getID(), AppLocal.TARIFF));
		return p;
	}

	@Test
	@Order(1)
	void orderOfTwoProductsWithAnOptionIsStored() throws Exception {
		CatalogueController catalogue = openCatalogue();
		choose(catalogue, "Burger");
		detail(catalogue);
		LazyModal modal = field(catalogue, "mLazyModalProduct");
		// The group has a single option, so the first PaneOption is the ketchup.
		fx(() -> find(modal.getModalStage().getScene().getRoot(), PaneOption.class).get(0).fire());
		touch(modal.getModalStage().getScene(), "button_valid");
		// The burger and its option make up one line, not two.
		waitFor(() -> AppLocal.ticketBorne.getLinesCount() == 1, "the burger and its option are in the basket");
		choose(catalogue, "Frites");
		// Quantity raised to 2 before validating.
		touch(((LazyModal) field(catalogue, "mLazyModalProduct")).getModalStage().getScene(), "btn_increaseQtt");
		valid(catalogue);
		waitFor(() -> AppLocal.ticketBorne.getLinesCount() == 2, "two fries are in the basket");
		// 15.0 = burger 8.5 + ketchup 0.5 + 2 × fries 3.0.
		assertEquals(15.0, AppLocal.ticketBorne.getTotal(), 0.001);

		touch(catalogue.getScene(), "btn_valid_order");
		SummaryOrdercontroller summary = field(catalogue, "mSummaryOrdercontroller");
		waitFor(() -> summary != null && app.getFxPanel().getScene() == field(catalogue, "orderScene"), "the summary is shown");
		// The order is changed once and then validated again. This checks that the basket survives
		// the round trip.
		touch(app.getFxPanel().getScene(), "btn_update");
		waitFor(() -> app.getFxPanel().getScene() == catalogue.getScene(), "back to the catalogue to change the order");
		touch(catalogue.getScene(), "btn_valid_order");
		touch(app.getFxPanel().getScene(), "button_valid");
		waitFor(() -> field(summary, "mPaymentOrdercontroller") != null && app.getFxPanel().getScene() == field(summary, "paymentOrderScene"),
				"the payment choice is shown");
		touch(app.getFxPanel().getScene(), "btn_cb");
		assertEquals("CB", AppLocal.ticketBorne.getModePayment(), "the card is chosen");
		// the card terminal of this machine is a stand-in: the screen's own no-terminal path takes the payment
		PaymentCBController cb = fx(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
			loader.load();
			PaymentCBController c = loader.getController();
			c.initialize(app);
			c.test();
			return c;
		});
		MessageCBController message = field(cb, "mMessageCBController");
		String shown = fx(() -> message.num_order.getText());
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS") == 1, "the order is stored");
		try (Statement st = app.getSession().getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT NUMERO_ORDER, TOTAL, CAISSE FROM TICKETS")) {
			assertTrue(rs.next());
			assertTrue(rs.getInt(1) > 0, "the order has its number");
			assertTrue(shown.endsWith(String.valueOf(rs.getInt(1))), "the number shown is the stored one: " + shown);
			assertEquals(15.0, rs.getDouble(2), 0.001);
		}
		// Two lines: the burger with its option, and the two fries.
		assertEquals(2, count("SELECT COUNT(*) FROM TICKETLINES"));
	}

	@Test
	@Order(2)
	void abandonedOrderStoresNothing() throws Exception {
		int before = count("SELECT COUNT(*) FROM TICKETS");
		CatalogueController catalogue = openCatalogue();
		choose(catalogue, "Frites");
		valid(catalogue);
		waitFor(() -> AppLocal.ticketBorne.getLinesCount() == 1, "the fries are in the basket");
		touch(catalogue.getScene(), "btn_cancel"); // from a category's products: back to the categories
		touch(catalogue.getScene(), "btn_cancel"); // on the categories: the cancel is asked
		LazyModal modal = field(catalogue, "mLazyModalCancelOrder");
		assertNotNull(modal, "the cancel popup opens");
		touch(modal.getModalStage().getScene(), "btn_yes");
		// A cancelled order also clears ticketBorne to null.
		waitFor(() -> AppLocal.ticketBorne == null && app.getFxPanel().getScene() == app.scene_home_borne, "back to the kiosk home");
		assertEquals(before, count("SELECT COUNT(*) FROM TICKETS"));
	}

	/** Home -> order type (take away) -> catalogue. */
	static CatalogueController openCatalogue() throws Exception {
		waitFor(() -> app.getFxPanel().getScene() == app.scene_home_borne, "the kiosk home is shown");
		touch(app.scene_home_borne, "btn_touch");
		TypeOrdercontroller type = field(app.mMainController, "controller");
		assertNotNull(type, "the order-type page is loaded");
		touch(app.getFxPanel().getScene(), "btn_emp");
		CatalogueController catalogue = field(type, "controller");
		waitFor(() -> app.getFxPanel().getScene() == catalogue.getScene(), "the catalogue is shown");
		return catalogue;
	}

	static void choose(CatalogueController catalogue, String name) throws Exception {
		// With no product tiles shown, the categories view is up. The first category is the only
		// one seeded.
		if (fx(() -> find(catalogue.getScene().getRoot(), PaneProduct.class).isEmpty())) {
			List<javafx.scene.control.Button> categories = field(catalogue, "buttons_categories");
			touch(categories.get(0));
		}
		touch(fx(() -> find(catalogue.getScene().getRoot(), PaneProduct.class).stream().filter(b -> name.equals(b.getProduct().getName())).findFirst()
				.orElseThrow(() -> new AssertionError("no tile for " + name))));
	}

	/** The product detail's "valid" touched. */
	static void valid(CatalogueController catalogue) throws Exception {
		detail(catalogue);
		touch(((LazyModal) field(catalogue, "mLazyModalProduct")).getModalStage().getScene(), "button_valid");
	}

	/** Touches the button of that fx:id in the view shown. */
	static void touch(Scene scene, String id) throws Exception {
		// lookup takes a CSS selector, hence the "#". A missing id fails with its name instead of
		// a null.
		touch(fx(() -> Optional.ofNullable(scene.lookup("#" + id)).orElseThrow(() -> new AssertionError("no button " + id))));
	}

	/** Scrolls the view to the button, as the customer would, checks that it is then on screen, and touches it. */
	static void touch(Node button) throws Exception {
		fx(() -> {
			Scene scene = button.getScene();
			// Assumes every kiosk view's root is a ScrollPane. Any other root throws
			// ClassCastException.
			ScrollPane view = (ScrollPane) scene.getRoot();
			// The button's bounds in content coordinates, which is the space the scroll values
			// refer to.
			Bounds at = view.getContent().sceneToLocal(button.localToScene(button.getLayoutBounds()));
			Bounds content = view.getContent().getLayoutBounds();
			Bounds port = view.getViewportBounds();
			view.setHvalue(scroll(at.getCenterX(), content.getWidth(), port.getWidth()));
			view.setVvalue(scroll(at.getCenterY(), content.getHeight(), port.getHeight()));
			// Applies the new scroll values now, so the bounds read below reflect them.
			view.layout();
			Bounds shown = button.localToScene(button.getLayoutBounds());
			assertTrue(button.isVisible() && !button.isDisabled() && shown.getMinX() >= 0 && shown.getMinY() >= 0 && shown.getMaxX() <= scene.getWidth()
					&& shown.getMaxY() <= scene.getHeight(), button.getId() + " is on screen: " + shown);
			((ButtonBase) button).fire();
			return null;
		});
	}

	/** The scroll value that centres a point of the content in the view, when the content is larger. */
	private static double scroll(double point, double content, double port) {
		// Clamped to 0..1. When the content fits, it returns 0, which also avoids dividing by
		// zero. Example: content 2000, port 500, point 1200 gives (1200 - 250) / 1500 = 0.633.
		return content <= port ? 0 : Math.max(0, Math.min(1, (point - port / 2) / (content - port)));
	}

	static DetailProductController detail(CatalogueController catalogue) throws Exception {
		LazyModal modal = field(catalogue, "mLazyModalProduct");
		assertNotNull(modal, "the product detail opens");
		return fx(() -> (DetailProductController) modal.getLoadder().getController());
	}

	/**
	 * Depth-first in scene-graph order, so get(0) is the first match. A matching node's children
	 * are not searched.
	 */
	static <T> List<T> find(Parent root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Node n : root.getChildrenUnmodifiable()) {
			if (type.isInstance(n)) {
				found.add(type.cast(n));
			} else if (n instanceof Parent) {
				found.addAll(find((Parent) n, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first column of the first row, as used for COUNT and MIN queries.
	 */
	static int count(String sql) {
		try (Statement st = app.getSession().getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * 150 tries 200 ms apart, about 30 s in all. fxIdle runs before each check so pending FX work
	 * is done.
	 */
	static void waitFor(BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 150; i++) {
			fxIdle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError(what);
	}
}
