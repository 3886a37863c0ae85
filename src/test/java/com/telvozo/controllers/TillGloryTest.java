package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.util.AppVarUtils;
import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.GloryDialogue;
import com.valvidex.fcc.service.IUserInterface;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The till with the cash machine (module.glory=yes, its stand-in BrueBoxServiceStub on 127.0.0.1): a sale paid in cash
 * through the machine, its screens showing the inventory, its maintenance screen.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillGloryTest {

	@BeforeAll
	static void openTill() throws Exception {
		// the till's day turns half a day from now: the day's list holds the sale whatever the hour
		String hour = String.format("%02d", (LocalTime.now().getHour() + 12) % 24);
		open("till-glory-database", Map.of("module.glory", "yes", "module.glory.ip", "127.0.0.1", "module.glory.login", "glory", "horaire.debut", hour,
				"horaire.fin", hour));
	}

	/** Pieces by face value (cents) in the machine's stackers, as it reports them. */
	static Map<Integer, Integer> inventory() throws Exception {
		// The machine answers through a callback, so the result is passed through a future with a
		// 10-second limit. Control is released after every read. Counts come from the first cash
		// entry, ordered by face value.
		CompletableFuture<BrueBoxServiceStub.InventoryResponseType> f = new CompletableFuture<>();
		FCCClient fcc = FCCClient.getFccInstance();
		fcc.updateInventory(new BrueBoxServiceCallbackHandler() {
			@Override
			public void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {
				f.complete(result.getInventoryResponse());
			}
		});
		BrueBoxServiceStub.InventoryResponseType inv = f.get(10, TimeUnit.SECONDS);
		fcc.releaseControl();
		Map<Integer, Integer> pieces = new TreeMap<>();
		for (BrueBoxServiceStub.DenominationType d : inv.getCash()[0].getDenomination()) {
			pieces.put(d.getFv().intValue(), d.getPiece().intValue());
		}
		return pieces;
	}

	@Test
	@Order(1)
	void cashSaleThroughTheMachineGivesChange() throws Exception {
		Map<Integer, Integer> before = inventory();
		sell("Frites");
		sell("Burger");
		touch("#button_close");
		waitNoPopUp();
		fx(till::encaisser);
		touch("#btn_cashGlory");
		Parent payment = popUp();
		waitFor(() -> find(payment, Button.class).stream().anyMatch(b -> "btn_Valider".equals(b.getId())), "the machine has taken the cash");
		touch("#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS") == 1, "the sale is stored");
		assertEquals(11.5, number("SELECT TOTAL FROM TICKETS"), 0.001);
		assertEquals(11.5, number("SELECT SUM(TOTAL) FROM PAYMENTS WHERE PAYMENT = 'cashGlory'"), 0.001);
		// a 20.00 note in, 8.50 of change out
		Map<Integer, Integer> after = inventory();
		Map<Integer, Integer> moved = new TreeMap<>();
		after.forEach((fv, n) -> {
			// Both reports must list the same face values; a value missing from the earlier one
			// fails on unboxing.
			if (n - before.get(fv) != 0) {
				moved.put(fv, n - before.get(fv));
			}
		});
		// 11.50 paid with 20.00 leaves 8.50 of change: 5.00 + 2.00 + 1.00 + 0.50.
		assertEquals(Map.of(2000, 1, 500, -1, 200, -1, 100, -1, 50, -1), moved);
	}

	@Test
	@Order(2)
	void refundIsPaidOutByTheMachine() throws Exception {
		Map<Integer, Integer> before = inventory();
		fx(till::print);
		Parent print = popUp();
		fx(() -> {
			TableView<TicketInfoViewRappel> orders = find(print, TableView.class).get(0);
			// Picks the first test's sale by its shown total, so this test needs that sale.
			orders.getItems().stream().filter(o -> o.getTotalOrder().startsWith("11,50")).findFirst().ifPresent(orders.getSelectionModel()::select);
		});
		touch("#btn_cancel");
		fx(() -> find(print, TextArea.class).get(0).setText("Erreur de caisse"));
		touch("#btn_validate_cancel");
		waitFor(() -> dialogWith("Monnayeur") != null, "the till asks how to refund");
		fx(() -> click(dialogWith("Monnayeur"), "Monnayeur"));
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE TOTAL = -11.5") == 1, "the refund is stored");
		fx(() -> click(dialogWith("remboursé"), "OK"));
		fx(() -> click(print, "Fermer"));
		// 10.00 + 1.00 + 0.50 paid out
		Map<Integer, Integer> after = inventory();
		assertEquals(before.get(1000) - 1, after.get(1000));
		assertEquals(before.get(100) - 1, after.get(100));
		assertEquals(before.get(50) - 1, after.get(50));
	}

	/** The root of a window shown with this text on one of its buttons or labels. */
	static Parent dialogWith(String text) {
		// Walks a copy, because windows may open or close while it looks.
		for (Window w : new ArrayList<>(Window.getWindows())) {
			if (w.isShowing() && w.getScene() != null && shows(w.getScene().getRoot(), text)) {
				return w.getScene().getRoot();
			}
		}
		return null;
	}

	@Test
	@Order(3)
	void machineScreenShowsInventoryAndTakesCashIn() throws Exception {
		// the manager lets the cashier use the machine's functions
		DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		User cashier = dlAdmin.getUsers().stream().filter(u -> "2".equals(u.getId())).findFirst().get();
		dlAdmin.addPermissionUser(new Permission("8", "Accée aux fonctions du Monnayeur"), cashier);
		// Clears FCCClient's static userId before the screen opens, so it is not carried over from
		// the earlier tests.
		Field seen = FCCClient.class.getDeclaredField("userId");
		seen.setAccessible(true);
		seen.set(null, null);
		Map<Integer, Integer> stock = inventory();

		JButton glory = field(app.getAppUserView(), "gloryButton");
		// Clicked on the Swing thread without waiting; the test then polls for the screen.
		SwingUtilities.invokeLater(glory::doClick);
		waitFor(() -> machineScreen() != null, "the cash machine screen is shown");
		Parent screen = machineScreen();
		waitFor(() -> text(screen, "qtt_2").equals(String.valueOf(stock.get(200))), "the screen shows the 2.00 coins");
		assertEquals(String.valueOf(stock.get(2000)), text(screen, "qtt_20"));
		assertEquals(String.valueOf(stock.get(50)), text(screen, "qtt_0_5"));

		// cash in through the entrance: the operator fills the stackers, the screen totals what the machine counts, then
		// the operator validates and the till records that amount
		double counted = stock.entrySet().stream().mapToDouble(e -> Math.max(0, 80 - e.getValue()) * e.getKey() / 100.0).sum();
		fx(() -> click(screen, "#btn_back"));
		fx(() -> click(screen, "#btn_entree"));
		waitFor(() -> text(screen, "total_entree_caisse").equals(IUserInterface.decimalFormat.format(counted) + "€"), "the screen totals the counted cash");
		fx(() -> click(screen, "#btn_valid"));
		waitFor(() -> "valider".equals(text(screen, "btn_valid")), "the cash-in is validated");
		assertEquals(counted, number("SELECT AMOUNT FROM TRANSACTION_MONEY WHERE LIBELLE = 'Entrée argent'"), 0.001);
		fx(() -> click(screen, "#btn_back"));
		// 80 is the level the cash-in filled every stacker to.
		waitFor(() -> text(screen, "qtt_2").equals("80") && text(screen, "qtt_20").equals("80"), "the screen shows the stackers filled");
		fx(() -> click(screen, "#btnClose"));
		assertEquals(80, inventory().get(200));
	}

	@Test
	@Order(4)
	void maintenanceScreenCollectsAndReplenishes() throws Exception {
		// Opens the maintenance screen in a stage of its own, outside the till's menus.
		FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_GLORY_SETTING));
		Parent screen = fx(() -> {
			Stage stage = new Stage();
			stage.setScene(new Scene(loader.load()));
			stage.show();
			((SettingGloryController) loader.getController()).init(app, stage.getScene());
			return stage.getScene().getRoot();
		});
		SettingGloryController setting = loader.getController();
		// The stackers still hold the 80 pieces from the third test.
		waitFor(() -> "80".equals(typed(setting, "text_2")) && "80".equals(typed(setting, "text_20")),
				"the screen shows the stackers");

		// collect all: the stackers go into the cassettes
		fx(() -> click(screen, "Vider les pièces"));
		waitFor(() -> "0".equals(typed(setting, "text_2")) && "0".equals(typed(setting, "text_20")),
				"the screen shows the stackers emptied");

		// replenish from the entrance: the operator fills the stackers, then ends it from the menu
		fx(TillScreen.<MenuItem>field(setting, "startRepFromEntrance")::fire);
		// Queued, not waited for: ending shows a message box that holds the JavaFX thread, and
		// only the loop below closes it.
		Platform.runLater(TillScreen.<MenuItem>field(setting, "endRepFromEntrance")::fire);
		// Tries for at most 100 × 200 ms = 20 s and stops after the first box is closed. If none
		// shows, the wait below decides.
		for (int i = 0; i < 100 && !closeMessage(); i++) {
			Thread.sleep(200); // the message box holds the JavaFX thread until it is closed
		}
		waitFor(() -> "80".equals(typed(setting, "text_2")) && "80".equals(typed(setting, "text_0_01")),
				"the screen shows the stackers filled");
		fx(() -> {
			// Stops listening to the machine before the window is hidden.
			setting.doEndListeningGlory();
			screen.getScene().getWindow().hide();
		});
		Map<Integer, Integer> stock = inventory();
		assertEquals(80, stock.get(200));
		assertEquals(80, stock.get(1));
	}

	static String typed(Object controller, String name) {
		return TillScreen.<TextField>field(controller, name).getText();
	}

	/** Closes the message box that the screen shows, if one is shown. */
	static boolean closeMessage() {
		// Disposes every showing dialog whose first component is a JOptionPane, and returns true
		// if it closed any.
		boolean[] closed = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						w.dispose();
						closed[0] = true;
					}
				}
			});
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
		return closed[0];
	}

	static String text(Parent screen, String id) {
		// An ID that is not found fails with a NullPointerException.
		return ((Labeled) screen.lookup("#" + id)).getText();
	}

	static Parent machineScreen() {
		// Expects the JFXPanel as the dialog's first component, and returns null until that panel
		// has a scene.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof GloryDialogue && w.isShowing()) {
				JFXPanel panel = (JFXPanel) ((GloryDialogue) w).getContentPane().getComponent(0);
				return panel.getScene() == null ? null : panel.getScene().getRoot();
			}
		}
		return null;
	}
}
