package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.controllers.displayKitchen.MainKitchenController;
import com.telvozo.pos.ticket.OrderKitchenView;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.service.OrderKitchenService;

import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableView;

/**
 * With kitchen.composite=yes a till sale goes to the kitchen database (MariaDB, see .ci/run), each line to the kitchen
 * screen of its product (the burger on screen 1, the fries on screen 2, linked as the carte download links them); the
 * kitchen screen shows it and the cook marks it done there.
 */
class TillKitchenTest {

	@BeforeAll
	static void openTill() throws Exception {
		open("till-kitchen-database", Map.of("kitchen.composite", "yes", "kitchendb.hostname", "127.0.0.1", "kitchendb.password", ""));
		// Screen 1 is linked to Burger and screen 2 to Frites. Each line of the sale must reach
		// exactly its own product's screen.
		for (int number = 1; number <= 2; number++) {
			LocalScreen screen = LocalScreenService.getInstance().addScreen(number);
			ScreenProduct link = new ScreenProduct();
			// count returns the first column as an int, here the product's ID.
			link.setId_product(count("SELECT ID FROM PRODUCTS WHERE NAME = '" + (number == 1 ? "Burger" : "Frites") + "'"));
			link.setId_screen(screen.getId());
			link.setName_screen(screen.getName());
			app.getM_dlItems().addScreenProduct(link);
		}
	}

	@Test
	void aSaleReachesTheKitchenScreenWhichMarksItDone() throws Exception {
		sell("Burger");
		touch("Ketchup", "#button_close");
		waitNoPopUp();
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// ID_ORDER_KITCHEN is filled once the sale is in the kitchen database; MAX takes the
		// latest sale.
		waitFor(() -> count("SELECT MAX(ID_ORDER_KITCHEN) FROM TICKETS") > 0, "the sale reaches the kitchen database");
		int id = count("SELECT MAX(ID_ORDER_KITCHEN) FROM TICKETS");
		OrderDao orders = new OrderDao();
		orders.close();
		Orders order = orders.find(id);
		assertEquals(2, order.getLinesOrderCollection().size());
		LinesOrder burger = order.getLinesOrderCollection().stream().filter(l -> "Burger".equals(l.getName())).findFirst().orElseThrow();
		assertEquals("Ketchup", burger.getSupplementsCollection().iterator().next().getName());
		for (LinesOrder line : order.getLinesOrderCollection()) {
			// Each line is on exactly one screen: the burger on 1, the fries on 2. The line's name
			// labels a failure.
			assertEquals(List.of(line == burger ? 1 : 2), line.getScreenLineCollection().stream().map(s -> s.getIdScreen().getNumber()).toList(), line.getName());
		}
		orders.close();

		MainKitchenController screen = fx(() -> {
			// The kitchen screen is loaded from its FXML on the FX thread, and its private fields
			// are read from the controller.
			FXMLLoader loader = new FXMLLoader(MainKitchenController.class.getResource("/fx/templates/displayKitchen/main.fxml"));
			loader.load();
			return loader.getController();
		});
		TableView<OrderKitchenView> rows = field(screen, "tableView");
		Map<OrderKitchenView, TicketKitchen> shown = field(screen, "saved");
		// Header rows have a non-empty order number, and the saved map ties them to the kitchen
		// ticket whose id is this sale's kitchen order.
		OrderKitchenView header = fx(() -> rows.getItems().stream().filter(r -> !r.getNum_order().isEmpty() && shown.get(r) != null && shown.get(r).getId() == id)
				.findFirst().orElseThrow(() -> new AssertionError("the kitchen screen shows the sale")));
		assertEquals("N° " + order.getNumOrderKitchen(), header.getNum_order());
		assertEquals(2, shown.get(header).getLines().size());
		fx(() -> rows.getSelectionModel().select(header));
		// finishOrder acts on the selected row, hence the selection just before.
		fx(screen::finishOrder);

		orders.close();
		// Finishing sets 'finished' in the kitchen database, moves the order into the history and
		// removes it from the screen's map.
		assertEquals("finished", orders.find(id).getStatus());
		orders.close();
		assertTrue(OrderKitchenService.getOrdersHistorik().stream().anyMatch(t -> t.getId() == id));
		assertFalse(fx(() -> shown.values().stream().anyMatch(t -> t.getId() == id)), "done, it leaves the screen");
	}
}
