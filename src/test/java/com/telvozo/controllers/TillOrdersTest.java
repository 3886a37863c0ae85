/*
 * Covers table service on a till opened once. The tests run in @Order sequence because each one
 * works on the orders the earlier ones left: a cancelled order, two pending orders after a line
 * move and a transfer, then a paid sale that is reprinted, given a slip and duplicated. The later
 * tests check the history, the cancelling of pending orders at closing and the discount editor.
 * The setup gives user 2 the order-transfer permission and adds a room with tables 1 and 2. The
 * table helper opens the plan and picks a table, reopening its pending order when it has one.
 * Checks read the database through count and number and the printer output through printed.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JCancelOrders;
import com.telvozo.pos.sales.JOrderEdit;
import com.telvozo.pos.sales.JPanelHistoriqueCaisse;
import com.telvozo.pos.sales.JPanelPlanTable;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

/**
 * Table orders kept pending and reopened at the till from the table plan: cancelled with a reason, a line moved to
 * another pending order, the order given to another user; then a paid sale reprinted, its payment slip printed with
 * the covers, and duplicated into a new basket; the history (menu Historique) lists the day's orders; at closing the
 * orders still pending are cancelled.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillOrdersTest {

	@BeforeAll
	static void openTill() throws Exception {
		// The plan must be active, or the till's Tables button that table checks for stays hidden.
		open("till-orders-database", Map.of("deactive.plan", "no"));
		DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		// get() fails the setup if no user with id 2 exists; that user is the cashier whose orders
		// the transfer test hands to user 1.
		User cashier = dlAdmin.getUsers().stream().filter(u -> "2".equals(u.getId())).findFirst().get();
		dlAdmin.addPermissionUser(new Permission("4", "Transfert commande"), cashier);
		SALLEINFO salle = new SALLEINFO();
		salle.setName("Salle");
		// A room named Salle with the tables numbered 1 and 2 that every test works on.
		app.getM_dlSales().addSalle(salle,
				List.of(new TableInfo(-1, 1, "rectangle", 0, 20, 40, true, 1), new TableInfo(-1, 2, "rectangle", 0, 120, 40, true, 1)));
	}

	/** Opens the plan from the till's Tables button and touches the table: a free one starts its order at the till, a taken one shows its order, reopened at the till. */
	static void table(int number) throws Exception {
		assertTrue(till.btn_plan.isVisible(), "the till shows its Tables button");
		fx(till.btn_plan::fire);
		waitFor(() -> app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()) != null, "the plan shows");
		PlanTableController plan = field(app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()), "controller");
		// Read from the database before touching: a taken table's button must carry bg_reserved, a
		// free one bg_table.
		boolean taken = pendingOn(number) > 0;
		waitFor(() -> tableButton(plan, number) != null && tableButton(plan, number).getStyleClass().contains(taken ? "bg_reserved" : "bg_table"),
				"the plan shows table " + number);
		fx(() -> tableButton(plan, number).fire());
		if (taken) {
			// Only a taken table needs updateOrder, which loads its pending order into the till.
			fx(plan::updateOrder);
		}
		// A reopened order has a stored ticket id, and a new one on a free table still has 0, so
		// the id must be non-zero exactly when the table was taken.
		waitFor(() -> till.ticket.getNum_table() != null && till.ticket.getNum_table() == number && (taken == (till.ticket.getTicketId() != 0)),
				"the till has the order of table " + number);
	}

	static Button tableButton(PlanTableController plan, int number) {
		Pane pane = field(plan, "pane_table");
		// Only the first line of a button's text is compared with the table number; returns null
		// until the button exists, which the waitFor in table relies on.
		return find(pane, Button.class).stream().filter(b -> b.getText().split("\n")[0].equals(String.valueOf(number))).findFirst().orElse(null);
	}

	/** The covers popup, opened over the reprint popup. */
	static Parent covers() {
		// The covers popup is found as the showing window whose root holds a button labelled 2; it
		// is null until it opens, so callers poll it.
		return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof Parent)
				.map(w -> (Parent) w.getScene().getRoot()).filter(r -> find(r, Button.class).stream().anyMatch(b -> "2".equals(b.getText())))
				.findFirst().orElse(null);
	}

	static int pendingOn(int table) {
		// The table number is pasted into the SQL as is.
		return count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'pending' AND NUM_TABLE = " + table);
	}

	@Test
	@Order(1)
	void orderCancelledWithAReason() throws Exception {
		table(1);
		sell("Frites");
		// attente keeps the order pending on table 1 and frees the till.
		fx(till::attente);
		waitFor(() -> pendingOn(1) == 1, "the order is kept on table 1");
		table(1);
		fx(till::cancelOrder);
		Parent cancel = popUp();
		// The reason goes into the popup's first text area and is checked against REASON_CANCEL.
		fx(() -> find(cancel, TextArea.class).get(0).setText("Client parti"));
		touch("#btn_valid");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'cancel' AND REASON_CANCEL = 'Client parti'") == 1, "the order is cancelled");
		// Cancelling also frees the table (AVAILABLE 1) and empties the basket.
		assertEquals(1, count("SELECT AVAILABLE FROM TABLES WHERE NUMBER = 1"), "the table is free again");
		assertEquals(0, till.ticket.getLinesCount());
	}

	@Test
	@Order(2)
	void lineMovedToAnotherPendingOrder() throws Exception {
		table(1);
		sell("Burger");
		// + in the product popup raises the burger to two units before the popup closes.
		touch("+", "#button_close");
		waitNoPopUp();
		fx(till::attente);
		waitFor(() -> pendingOn(1) == 1, "the order is kept on table 1");
		table(2);
		sell("Frites");
		fx(till::attente);
		waitFor(() -> pendingOn(2) == 1, "the order is kept on table 2");
		table(1);
		fx(() -> {
			till.list_panier.getSelectionModel().select(0);
			till.moveLine();
		});
		Parent pending = popUp();
		fx(() -> {
			TableView<?> orders = find(pending, TableView.class).get(0);
			assertEquals(1, orders.getItems().size(), "the other pending order is offered");
			orders.getSelectionModel().select(0);
			// Moves one unit of the selected line to the single other pending order, that of table
			// 2.
			find(pending, TextField.class).get(0).setText("1");
		});
		touch("Valider");
		waitNoPopUp();
		// one of the two burgers moves to table 2: each order's total and its lines' amounts follow
		for (int table : new int[] { 1, 2 }) {
			// Table 1 keeps one burger at 8.5; table 2 has its Frites at 3.0 plus the moved
			// burger, 3.0 + 8.5 = 11.5. The ticket total and the sum of its lines' HT and tax
			// amounts must both match.
			double total = table == 1 ? 8.5 : 11.5;
			assertEquals(total, number("SELECT TOTAL FROM TICKETS WHERE STATUS = 'pending' AND NUM_TABLE = " + table), 0.001);
			assertEquals(total, number("SELECT SUM(L.HTAMOUNT + L.TAXAMOUNT) FROM TICKETLINES L JOIN TICKETS T ON L.TICKET = T.ID WHERE T.STATUS = 'pending' AND T.NUM_TABLE = "
					+ table), 0.001);
		}
		assertEquals(1.0, number("SELECT L.UNITS FROM TICKETLINES L JOIN TICKETS T ON L.TICKET = T.ID WHERE T.STATUS = 'pending' AND T.NUM_TABLE = 1"), 0.001);
		// Puts table 1's order back to pending so that two pending orders remain for the closing
		// test.
		fx(till::attente);
	}

	@Test
	@Order(3)
	void orderGivenToAnotherUser() throws Exception {
		table(2);
		fx(till::transferOrder);
		Parent transfer = popUp();
		fx(() -> {
			ComboBox<User> users = find(transfer, ComboBox.class).get(0);
			// Chooses user 1 as the new owner; the ticket must then show PERSON 1, OLDUSER 2 and
			// TRANSFERRED 1.
			users.getSelectionModel().select(users.getItems().stream().filter(u -> "1".equals(u.getId())).findFirst().get());
		});
		touch("#btn_valid");
		waitNoPopUp();
		assertEquals(1, count("SELECT COUNT(*) FROM TICKETS WHERE NUM_TABLE = 2 AND STATUS = 'pending' AND PERSON = '1' AND OLDUSER = '2' AND TRANSFERRED = 1"));
	}

	@Test
	@Order(4)
	void paidSaleReprintedWithItsSlipThenDuplicated() throws Exception {
		// Clears the basket left by the transfer before the new sale; the later tests still count
		// two pending orders.
		fx(till::cancelOrder);
		sell("Frites");
		// Output printed before this point is skipped, so the checks below only see what this sale
		// prints.
		int before = printed().length();
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'paid'") == 1, "the sale is stored");
		waitFor(() -> printed().substring(before).contains("(NF525)"), "the receipt is printed");
		assertFalse(printed().substring(before).contains("Réimpression"), "the first print is no reprint: " + printed().substring(before));
		fx(till::print);
		Parent print = popUp();
		fx(() -> {
			TableView<TicketInfoViewRappel> orders = find(print, TableView.class).get(0);
			// Picks the paid sale by its Terminée state; orElseThrow fails the test with a message
			// when it is not listed.
			orders.getSelectionModel().select(orders.getItems().stream().filter(o -> "Terminée".equals(o.getEtatOrder())).findFirst()
					.orElseThrow(() -> new AssertionError("the sale is listed")));
		});
		// The reprint is recorded in DUPLICATA and printed as DUPLICATA, numbered as reprint 1.
		touch("#btn_caisse");
		waitFor(() -> count("SELECT COUNT(*) FROM DUPLICATA") == 1, "the reprint is recorded as a duplicate");
		waitFor(() -> printed().contains("DUPLICATA"), "the duplicate is printed: " + printed());
		waitFor(() -> printed().substring(before).contains("Réimpression n°1 "), "the duplicate says it is a reprint: " + printed());
		touch("#btn_justificatif");
		waitFor(() -> covers() != null, "the covers are asked");
		fx(() -> {
			// Two covers are chosen, and the slip must print them as Offre formule x 2.
			click(covers(), "2");
			click(covers(), "#btn_valid");
		});
		waitFor(() -> count("SELECT COUNT(*) FROM JUSTIFICATIF_PAIEMENT") == 1, "the payment slip is recorded");
		waitFor(() -> printed().contains("JUSTIFICATIF PAIEMENT") && printed().contains("Offre formule x 2"), "the slip is printed with the covers: " + printed());
		// Duplicating copies the sale into a new, unsaved basket: one line, ticket id 0 and the
		// Frites' 3.0 total.
		touch("#btn_duplicate");
		waitNoPopUp();
		assertEquals(1, till.ticket.getLinesCount(), "the sale fills a new basket");
		assertEquals(0, till.ticket.getTicketId());
		assertEquals(3.0, till.ticket.getTotal(), 0.001);
	}

	@Test
	@Order(5)
	void historyListsTheDaysOrders() throws Exception {
		JPanelHistoriqueCaisse history = ScreensForTest.show(app, JPanelHistoriqueCaisse.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable orders = ScreensForTest.field(history, "jTableOrders");
			// Four rows come from the three tests before: one cancelled, two pending and one paid.
			// The count label and the total of 3,00 (comma decimal) cover the paid order only.
			assertEquals(4, orders.getRowCount(), "the cancelled, the two pending and the paid orders");
			assertEquals("Nombre de commandes terminées: 1", ((JLabel) ScreensForTest.field(history, "numberOrder")).getText());
			assertTrue(((JLabel) ScreensForTest.field(history, "jLabeltotalOrder")).getText().startsWith("Total: 3,00"));
		});
	}

	@Test
	@Order(6)
	void pendingOrdersAreCancelledAtClosing() throws Exception {
		// The first round closes with Fermer, which must keep the till open and both orders
		// pending; the second closes with #btn_cancel, which lets the closing go on.
		for (String button : new String[] { "Fermer", "#btn_cancel" }) {
			// showOrders blocks until its dialog closes, so it runs on another thread, and its
			// boolean result is read below with a 30-second limit.
			CompletableFuture<Boolean> closing = CompletableFuture.supplyAsync(() -> JCancelOrders.showOrders(app));
			Scene[] scene = new Scene[1];
			waitFor(() -> {
				scene[0] = null;
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					// The dialog is found as a showing JDialog whose first content component is a
					// JFXPanel; the search starts over on each poll.
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFXPanel) {
						scene[0] = ((JFXPanel) ((JDialog) w).getContentPane().getComponent(0)).getScene();
					}
				}
				return scene[0] != null && ((TableView<?>) scene[0].lookup("#tableView")).getItems().size() == 2;
			}, "the two pending orders are listed");
			fx(() -> click(scene[0].getRoot(), button));
			if (button.equals("Fermer")) {
				assertFalse(closing.get(30, TimeUnit.SECONDS), "Fermer: the till stays open");
				assertEquals(2, count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'pending'"), "Fermer: the orders stay pending");
			} else {
				assertTrue(closing.get(30, TimeUnit.SECONDS), "the closing goes on");
			}
		}
		assertEquals(0, count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'pending'"));
		// The closing cancels both pending orders with the reason fermeture de la caisse.
		assertEquals(2, count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'cancel' AND REASON_CANCEL = 'fermeture de la caisse'"));
	}

	@Test
	@Order(7)
	void orderDiscountKeptWhenItsEditorIsClosedWithoutOk() throws Exception {
		// showMessage blocks until the editor closes, so it runs on another thread; its checked
		// exception is wrapped so the lambda can throw it.
		CompletableFuture<Object[]> edited = CompletableFuture.supplyAsync(() -> {
			try {
				return JOrderEdit.showMessage(new JPanel() {}, 20.0, "somme", 5.0);
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		JOrderEdit[] editor = new JOrderEdit[1];
		waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JOrderEdit && w.isShowing()) {
					editor[0] = (JOrderEdit) w;
				}
			}
			return editor[0] != null;
		}, "the discount editor shows");
		// Sends WINDOW_CLOSING on the Swing thread, closing the editor as its title bar would,
		// without OK.
		SwingUtilities.invokeAndWait(() -> editor[0].dispatchEvent(new java.awt.event.WindowEvent(editor[0], java.awt.event.WindowEvent.WINDOW_CLOSING)));
		Object[] result = edited.get(10, TimeUnit.SECONDS);
		// Closed without OK, the result gives back the 5.0 discount and its somme mode as they
		// were passed in.
		assertEquals(5.0, (Double) result[0], 0.001, "the order keeps its discount");
		assertEquals("somme", result[1]);
	}
}
