package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.pos.printer.DisplayKitchenErrorsDialogue;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.TableView;

/**
 * A sale the kitchen screen (RMI, its address on a closed port) missed is counted on the top bar's badge; sent again
 * from the badge's dialog while the screen has no address, it stays in the list; sent again once the screen answers, it
 * leaves the list. The dialog changes the list and its table on the JavaFX thread only.
 */
class DisplayKitchenResendTest {

	@Test
	void aResendThatFailsKeepsTheSaleListed() throws Exception {
		open("till-display-kitchen-resend", Map.of());
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		app.getM_dlSales().setPrinters(List.of(new PrinterInfo(-1, "ecran cuisine", "Réseau", null, "127.0.0.1:" + port, 48, 1, "ecranSuivi", null, null, null)));
		PrinterInfo screen = app.getM_dlSales().getDisplayKitchens().get(0);
		try (var st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate("UPDATE PRODUCTS SET DISPLAY_KITCHEN = " + screen.getId() + " WHERE NAME = 'Frites'");
		}
		sell("Frites");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		JButton badge = field(app.getAppUserView(), "errorDk");
		waitFor(() -> badge.isVisible() && "1".equals(badge.getText()), "the kitchen error badge counts the sale");

		// the screen's address is cleared in the printer settings
		screen.setIp("");
		app.getM_dlSales().setPrinters(List.of(screen));
		SwingUtilities.invokeLater(badge::doClick);
		Scene scene = dialogScene(DisplayKitchenErrorsDialogue.class, "the badge opens the kitchen screen errors dialog");
		TableView<?> table = (TableView<?>) scene.lookup("#tableView");
		List<String> offFx = new CopyOnWriteArrayList<>();
		AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>(AppVarUtils.ERRONEOUS_TICKETS_DK) {
			@Override
			public TicketInfo put(String key, TicketInfo value) {
				if (!Platform.isFxApplicationThread()) {
					offFx.add("error list");
				}
				return super.put(key, value);
			}
		};
		fx(() -> table.itemsProperty().addListener((o, was, is) -> {
			if (!Platform.isFxApplicationThread()) {
				offFx.add("table");
			}
		}));
		fx(() -> table.getSelectionModel().select(0));
		fx(() -> click(scene.getRoot(), "#btn_caisse"));
		waitFor(() -> AppVarUtils.ERRONEOUS_TICKETS_DK.size() == 1, "the sale is listed again");

		// the screen answers again at its address
		List<TicketInfo> received = new CopyOnWriteArrayList<>();
		Registry registry = LocateRegistry.createRegistry(port);
		registry.rebind("TestRMI", UnicastRemoteObject.exportObject(new AddOrderInterface() {
			@Override
			public void addOrderKitchen(TicketInfo ticket) {
				received.add(ticket);
			}

			@Override
			public void updateOrderKitchen(TicketInfo ticket) {
			}
		}, 0));
		screen.setIp("127.0.0.1:" + port);
		app.getM_dlSales().setPrinters(List.of(screen));
		fx(() -> table.getSelectionModel().select(0));
		fx(() -> click(scene.getRoot(), "#btn_caisse"));
		waitFor(() -> received.size() == 1 && AppVarUtils.ERRONEOUS_TICKETS_DK.isEmpty() && table.getItems().isEmpty(),
				"the screen gets the sale, which leaves the list");
		assertEquals(List.of(), offFx, "changed off the JavaFX thread");
		fx(() -> click(scene.getRoot(), "Fermer"));
	}
}
