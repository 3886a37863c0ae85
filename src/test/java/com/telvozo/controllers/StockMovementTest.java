package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.click;
import static com.telvozo.controllers.TillScreen.find;
import static com.telvozo.controllers.TillScreen.touch;
import static com.telvozo.controllers.TillScreen.waitNoPopUp;
import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JPanelStockHistory;
import com.telvozo.pos.sales.panelStock;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.StockHistoryView;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/** A stock entry made in the stock screen changes the product's stock and shows in the stock history. */
class StockMovementTest {

	@Test
	void entryShowsInHistoryAndChangesStock() throws Exception {
		JRootApp app = open("stock-database", Map.of());
		ProductInfoExt cola = ScreensForTest.product(app, "Boissons", "Cola", 2.0);
		// Only storable products appear in the stock screen.
		cola.setStorable(true);
		app.getM_dlItems().updateItemProduct(cola);
		// On this fresh database Boissons is the only category with a storable product, so get(0)
		// is that category.
		CategoryInfo boissons = app.getM_dlSales().getStorableCategories().get(0);
		// The category button then shows its name, which click looks for.
		boissons.setCatShowName(true);
		app.getM_dlItems().updateCategory(boissons, false);

		StockController stock = controller(show(app, panelStock.class));
		fx(() -> {
			((ComboBox<String>) field(stock, "typeOperation")).getSelectionModel().select("Entrée");
			click((GridPane) field(stock, "pane_categories"), "Boissons");
			// The first product button is Cola, the only product in Boissons.
			find((GridPane) field(stock, "pane_product"), Button.class).get(0).fire();
			((TextField) field(stock, "quantity")).setText("5");
			stock.save();
			stock.valider();
			return null;
		});
		// Confirms the popup that valider opens.
		touch("Valider");
		waitNoPopUp();
		// The new database starts with no stock: 0 + 5 = 5.
		assertEquals(5.0, app.getM_dlSales().getProductInfoById(cola.getID()).getQuantity(), 0.001);

		// Validating opens the stock history, which is waited for until it shows.
		JPanelStockHistory panel = (JPanelStockHistory) DashboardForTest.waitFor(app, c -> c instanceof JPanelStockHistory && c.isShowing());
		StockHistoryController history = controller(panel);
		until(() -> !((TableView<?>) field(history, "tableView")).getItems().isEmpty(), "the history shows the entry");
		List<StockHistoryView> rows = fx(() -> ((TableView<StockHistoryView>) field(history, "tableView")).getItems());
		assertEquals("Cola", rows.get(0).getProduct());
		assertEquals("5", rows.get(0).getEntree());
		assertEquals("5", rows.get(0).getStock());
	}

	/** The manager on a database of its own, made anew. */
	static JRootApp open(String db, Map<String, String> settings) throws Exception {
		File dir = new File(System.getProperty("user.home"), db);
		// The last run's Derby database is removed, so each run starts empty; create=true has
		// Derby make it again.
		FileUtils.deleteDirectory(dir);
		// The settings are copied into a map that can be changed, so Map.of arguments work and the
		// caller's map is left as it is. db.URL replaces any value passed in.
		Map<String, String> all = new java.util.HashMap<>(settings);
		all.put("db.URL", "jdbc:derby:" + dir + ";create=true");
		return ScreensForTest.manager(all);
	}
}
