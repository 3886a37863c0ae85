package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.printer.DisplayKitchenErrorsDialogue;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.scene.Scene;
import javafx.scene.control.TableView;

/**
 * A sale the kitchen screen (RMI, its address on a closed port) missed is counted on the top bar's badge; sent again
 * from the badge's dialog while the screen has no address, it stays in the list.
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
		fx(() -> ((TableView<?>) scene.lookup("#tableView")).getSelectionModel().select(0));
		fx(() -> click(scene.getRoot(), "#btn_caisse"));
		waitFor(() -> AppVarUtils.ERRONEOUS_TICKETS_DK.size() == 1, "the sale is listed again");
		fx(() -> click(scene.getRoot(), "Fermer"));
	}
}
