/*
 * Writes kitchen orders through OrderService into the MariaDB kitchen database and reads them back
 * through the DAOs and OrderKitchenService. The @BeforeAll step sets the connection fields on
 * AppLocal and builds dlDK, then fails early if no Hibernate session can be opened. sendOrder
 * builds an order with one line, a Cheddar option and optional menu items, each linked to the
 * first configured screen. Every test starts from such an order, so all tests share one database
 * but each checks only its own order id.
 */
package fr.brivevio.kitchen.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.procaisse.db.connection.hibernate.HibernateTools;
import com.telvozo.dao.DataLogicDisplayKitchen;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.service.OrderKitchenService;
import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;
import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.impl.ItemDao;
import fr.brivevio.kitchen.dao.impl.LineOrderDao;
import fr.brivevio.kitchen.dao.impl.OrderDao;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The kitchen database (kitchen.composite=yes) on the MariaDB server that .ci/run starts on 127.0.0.1, with the
 * kitchendb.* defaults of AppConfig (db_procaisse_kitchen, user procaisse, no password).
 */
class KitchenDatabaseTest {

	@BeforeAll
	static void settings() {
		// These static fields must be set before HibernateTools.getSession() is called, and that
		// call doubles as the check that the server is reachable.
		AppLocal.hostname_kitchen_db = "127.0.0.1";
		AppLocal.port_kitchen_db = "3306";
		AppLocal.name_kitchen_db = "db_procaisse_kitchen";
		AppLocal.user_kitchen_db = "procaisse";
		AppLocal.password_kitchen_db = "";
		AppLocal.dlDK = new DataLogicDisplayKitchen();
		assertNotNull(HibernateTools.getSession(), "MariaDB on 127.0.0.1:3306 (see README)");
	}

	private static Orders sendOrder(String name, Items... items) {
		// Both screen lists must hold at least one screen; get(0) throws on an empty list.
		ScreenNew screen = ScreenNewService.getInstance().getScreens().get(0);
		Screen screenOption = ScreenService.getInstance().getScreens().get(0);
		Orders order = new Orders();
		order.setNumberOrder(12);
		// The kitchen number starts at -1, and the first test expects it to be positive once
		// stored, so addOrder must assign it.
		order.setNumOrderKitchen(-1);
		order.setType("Sur place");
		order.setSource("Caisse 1");
		order.setStatus("pending");
		order.setCreated(new Date());
		order.setUpdatedAt(new Date());
		order.setUpdatable(true);
		LinesOrder line = new LinesOrder(name, "pending", 2, "XL", 1);
		// The collections are mutable ArrayList copies, because List.of lists cannot be changed
		// afterwards.
		line.setScreenLineCollection(new ArrayList<>(List.of(new ScreenLineNew("start", screen, "line"))));
		Supplements option = new Supplements(null, "Cheddar", 1, false, "caisse", "pending", 7);
		option.setScreenSupplementCollection(new ArrayList<>(List.of(new ScreenSupplement(screenOption, "start"))));
		line.setSupplementsCollection(new ArrayList<>(List.of(option)));
		// Without items the line keeps no items collection at all.
		if (items.length > 0) {
			line.setItemsCollection(new ArrayList<>(List.of(items)));
		}
		order.setLinesOrderCollection(new ArrayList<>(List.of(line)));
		// The tests read ids from the returned objects, so addOrder must fill in the order and
		// line ids in place.
		assertTrue(OrderService.getInstance().addOrder(order));
		return order;
	}

	@Test
	void anOrderLandsWithItsLinesOptionsAndScreen() {
		Orders sent = sendOrder("Burger");
		int idLine = sent.getLinesOrderCollection().get(0).getId();
		Integer screen = ScreenNewService.getInstance().getScreens().get(0).getId();
		LineOrderDao lines = new LineOrderDao();
		lines.close();
		LinesOrder line = lines.find(idLine);
		assertEquals("Burger", line.getName());
		assertEquals(sent.getId(), line.getIdOrder().getId());
		assertTrue(line.getIdOrder().getNumOrderKitchen() > 0);
		Supplements option = line.getSupplementsCollection().iterator().next();
		assertEquals("Cheddar", option.getName());
		assertEquals(1, option.getScreenSupplementCollection().size());
		assertEquals(screen, line.getScreenLineCollection().iterator().next().getIdScreen().getId());
		lines.close();

		// The kitchen service's view of the same order must give the line's options as the text
		// Cheddar.
		TicketKitchen shown = OrderKitchenService.getOrders().stream().filter(t -> t.getId() == sent.getId()).findFirst().orElseThrow();
		assertEquals("Cheddar", shown.getLines().get(0).getSupplements());
	}

	@Test
	void aMenuWhoseItemHasNoOptionsLands() {
		// the kitchen resend (OrderDetailService.addItems) builds a menu's items with no options collection
		Orders sent = sendOrder("Menu Burger", new Items("Frites", 1, "pending", 5, 1, null, 0, 5, 1, false));
		// Items are read back by line id; one Frites row shows the line and its item were stored
		// even though the item has no options collection.
		List<Items> items = new ItemDao().getItems(sent.getLinesOrderCollection().get(0).getId());
		assertEquals(1, items.size());
		assertEquals("Frites", items.get(0).getName());
	}

	@Test
	void theKitchenScreenFinishesTheOrderAndTheTillMarksItPaid() {
		Orders sent = sendOrder("Salade");
		int idLine = sent.getLinesOrderCollection().get(0).getId();
		// Order of calls matters: the line is finished first, then ticket T-<id> is linked, and
		// paidOrderByTicket finds the order by that ticket id.
		OrderKitchenService.finishLineOrder(idLine);
		OrderService.getInstance().setIdTicketCaisse(sent.getId(), "T-" + sent.getId());
		OrderService.getInstance().paidOrderByTicket("T-" + sent.getId());

		OrderDao orders = new OrderDao();
		orders.close();
		Orders order = orders.find(sent.getId());
		assertEquals("finished", order.getStatus());
		assertEquals("finished", order.getLinesOrderCollection().get(0).getStatus());
		assertEquals("T-" + sent.getId(), order.getIdTicket());
		assertTrue(order.isPaid());
		orders.close();
		// Once finished, the order must leave the current kitchen list and appear in the history.
		assertFalse(OrderKitchenService.getOrders().stream().anyMatch(t -> t.getId() == sent.getId()));
		assertTrue(OrderKitchenService.getOrdersHistorik().stream().anyMatch(t -> t.getId() == sent.getId()));
	}

	@Test
	void anUpdatedOrderKeepsItsNewQuantity() {
		Orders sent = sendOrder("Pizza");
		LinesOrder line = sent.getLinesOrderCollection().get(0);
		line.setQuantity(3);
		// updateOrder must report 1, and the stored quantity must become 3.
		assertEquals(1, OrderService.getInstance().updateOrder(sent));

		LineOrderDao lines = new LineOrderDao();
		lines.close();
		assertEquals(3, lines.find(line.getId()).getQuantity(), 0.001);
		lines.close();
	}
}
