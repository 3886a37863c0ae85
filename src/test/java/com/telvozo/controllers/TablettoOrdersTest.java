package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.procaisse.devices.JtablettoPanel;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.ticket.OrderSharedBuilder;

import fr.brivevio.kitchen.services.TicketSharedService;
import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Gestion Tabletto (module.tabletto with the kitchen database, MariaDB, see .ci/run): the manager deletes the orders
 * of the waiters' tablets; the till's own shared orders stay.
 */
class TablettoOrdersTest {

	@Test
	void theManagerDeletesTheTablettoOrders() throws Exception {
		open("tabletto-orders", Map.of("kitchen.composite", "yes", "kitchendb.hostname", "127.0.0.1", "kitchendb.password", "",
				"module.tabletto", "yes"));
		sell("Frites");
		// as a tablet's order reaches the master till (ItemsIO.sendOrder), and as the till shares its own
		int tablet = TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(till.ticket, "Tabletto", null, false), 2);
		int counter = TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(till.ticket, "caisse", null, false), 2);
		assertEquals(1, shared(tablet));

		DashboardForTest.open(app, "1111");
		JtablettoPanel panel = DashboardForTest.click(app, "Gestion Tabletto", JtablettoPanel.class);
		DashboardForTest.controllerOf(panel);
		Parent root = ((Scene) ScreensForTest.field(panel, "scene")).getRoot();
		fx(() -> click(root, "Supprimer les commandes"));
		touch("Confirmer");
		waitFor(() -> shared(tablet) == 0, "the tablet's order is deleted");
		assertEquals(1, shared(counter), "the till's shared order stays");
	}

	private static int shared(int id) {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/db_procaisse_kitchen", "procaisse", "");
				PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM tickets WHERE ID = ?")) {
			st.setInt(1, id);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
