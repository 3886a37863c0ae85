package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.printer.KitchenCompositeErrorsDialogue;
import com.telvozo.pos.util.AppVarUtils;

import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.impl.OrderDao;

import javafx.scene.Scene;
import javafx.scene.control.TableView;

/**
 * With the kitchen database down (kitchendb.port on a closed port) a till sale waits in the kitchen queue and the
 * top bar's kitchen error badge counts it; once the database answers on that port, the badge's dialog sends it again.
 */
class KitchenResendTest {

	@Test
	void aSaleTheKitchenDatabaseMissedIsSentAgainFromTheErrorBadge() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		open("till-kitchen-resend", Map.of("kitchen.composite", "yes", "kitchendb.hostname", "127.0.0.1", "kitchendb.port", String.valueOf(port),
				"kitchendb.password", ""));
		sell("Burger");
		touch("Ketchup", "#button_close");
		waitNoPopUp();
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		JButton badge = field(app.getAppUserView(), "errorDk");
		waitFor(() -> badge.isVisible() && "1".equals(badge.getText()), "the kitchen error badge counts the sale");
		assertEquals(0, count("SELECT MAX(ID_ORDER_KITCHEN) FROM TICKETS"));

		// the kitchen database is back on its port (here: a relay to the MariaDB server)
		ServerSocket relay = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket in = relay.accept(), out = new Socket("127.0.0.1", 3306);
					pipe(in, out);
					pipe(out, in);
				}
			} catch (IOException ex) {
				// the test is over
			}
		});
		accept.setDaemon(true);
		accept.start();

		SwingUtilities.invokeLater(badge::doClick);
		Scene scene = dialogScene(KitchenCompositeErrorsDialogue.class, "the badge opens the kitchen errors dialog");
		fx(() -> ((TableView<?>) scene.lookup("#tableView")).getSelectionModel().select(0));
		fx(() -> click(scene.getRoot(), "relance"));
		waitFor(() -> count("SELECT MAX(ID_ORDER_KITCHEN) FROM TICKETS") > 0, "the sale reaches the kitchen database");
		assertTrue(AppVarUtils.QUEUE_TICKET_KITCHEN.isEmpty());
		OrderDao orders = new OrderDao();
		orders.close();
		int sent = count("SELECT MAX(ID_ORDER_KITCHEN) FROM TICKETS");
		Orders order = orders.find(sent);
		assertEquals(2, order.getLinesOrderCollection().size());
		orders.close();
		fx(() -> click(scene.getRoot(), "relance"));
		assertEquals(sent, count("SELECT MAX(ID_ORDER_KITCHEN) FROM TICKETS"), "pressed again, the button sends the sale no second time");
		fx(() -> click(scene.getRoot(), "Fermer"));
		relay.close();
	}

	private static void pipe(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			try (from; to) {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException ex) {
				// one side closed
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
