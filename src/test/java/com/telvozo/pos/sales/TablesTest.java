/*
 * Runs the table workflow on one manager session over a fresh Derby database. The Swing room
 * editor draws two tables, the JavaFX plan opens one of them into the till, and the order is kept
 * there through attente. The order is then moved to the other table and paid by paymentCach from
 * the plan. The helpers find buttons by their text in the plan, the till and the editor, and
 * checktable reads the order the database holds for a table. The second test reuses the same
 * database, so its order annotation keeps it after the first test, which expects only one room.
 */
package com.telvozo.pos.sales;

import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.nodes;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.controllers.Controller;
import com.telvozo.controllers.PlanTableController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;

import javafx.scene.control.Button;
import javafx.scene.layout.Pane;

/**
 * A room drawn in the layout editor appears on the table plan; a table opened from the plan gets an order at the
 * till, the order moves to another table, and paying it (fast cash) frees the table.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TablesTest {

	static JRootApp app;

	@BeforeAll
	static void open() throws Exception {
		// a database of its own: the till shows the first category, and the room and its tables are the only ones
		File db = new File(System.getProperty("user.home"), "tables-database");
		FileUtils.deleteDirectory(db);
		// Starts the app logged in as manager over this database URL.
		app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + db + ";create=true"));
	}

	@Test
	@Order(1)
	void tableOpenedFromThePlanGetsAnOrderAndPayingFreesIt() throws Exception {
		DataLogicSales dlSales = app.getM_dlSales();
		// One product, so the till has a Steak button to tap.
		ScreensForTest.product(app, "Plats", "Steak", 12.0);

		JPanelTable editor = show(app, JPanelTable.class);
		SwingUtilities.invokeAndWait(() -> {
			// With the Table tool chosen, each click on the floor at x 20 and 120, y 40 draws a
			// table. The clicks are handed straight to the panel's mouse listeners rather than
			// going through the event queue.
			button(editor, "Table").doClick();
			JPanel floor = field(editor, "jPanelTables");
			for (int x : new int[] { 20, 120 }) {
				for (MouseListener l : floor.getMouseListeners()) {
					l.mouseClicked(new MouseEvent(floor, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 40, 1, false));
				}
			}
			((JTextField) field(editor, "jTextSalle")).setText("Terrasse");
			button(editor, "Sauvegarder").doClick();
		});
		List<SALLEINFO> salles = dlSales.getSalles();
		assertEquals(1, salles.size());
		assertEquals("Terrasse", salles.get(0).getName());
		List<TableInfo> tables = dlSales.getTablesBySalle(salles.get(0).getId());
		assertEquals(2, tables.size(), "the two tables drawn are stored");
		// The test does not rely on the order the tables come back in, so it picks the one
		// numbered 1 and takes the other as the second.
		TableInfo first = tables.get(0).getNumber() == 1 ? tables.get(0) : tables.get(1);
		TableInfo other = first == tables.get(0) ? tables.get(1) : tables.get(0);

		JPanelPlanTable plan = show(app, JPanelPlanTable.class);
		PlanTableController planController = controller(plan);
		// The plan fills asynchronously, so the test waits until the table's button exists.
		until(() -> tableButton(planController, first.getNumber()) != null, "the plan shows the tables");
		fx(() -> {
			tableButton(planController, first.getNumber()).fire();
			return null;
		});

		JCaissePanel caisse = (JCaissePanel) DashboardForTest.waitFor(app, c -> c instanceof JCaissePanel && c.isShowing());
		assertNotNull(caisse, "the table opens the till");
		Controller till = controller(caisse);
		// A table opened from the plan shows the till, and its ticket is tied to that table.
		until(() -> ticketOf(till).getTable() != null, "the till's order is on the table");
		assertEquals(first.getId(), ticketOf(till).getTable().getId());
		until(() -> productButton(till, "Steak") != null, "the till shows the products");
		fx(() -> {
			productButton(till, "Steak").fire();
			return null;
		});
		until(() -> ticketOf(till).getLinesCount() == 1, "the product is in the basket");
		fx(() -> {
			// attente keeps the order on the table, where checktable then finds it in the
			// database.
			till.attente();
			return null;
		});
		until(() -> checktable(dlSales, first) != null, "the order is kept on the table");

		// Showing the plan again rebuilds its state; a taken table carries the bg_reserved style
		// class.
		show(app, JPanelPlanTable.class);
		until(() -> tableButton(planController, first.getNumber()) != null
				&& tableButton(planController, first.getNumber()).getStyleClass().contains("bg_reserved"), "the plan shows the table taken");
		fx(() -> {
			// Firing a taken table fills total_order_label, which starts with 12 for the single
			// 12.0 steak.
			tableButton(planController, first.getNumber()).fire();
			return null;
		});
		String total = fx(() -> ((javafx.scene.control.Label) field(planController, "total_order_label")).getText());
		assertTrue(total.startsWith("12"), "the plan shows the order's total: " + total);

		fx(() -> {
			// The move is the sequence changeTable, the target table's button, then changeTable
			// again; the asserts below show the order now sits only on the other table.
			planController.changeTable();
			tableButton(planController, other.getNumber()).fire();
			planController.changeTable();
			return null;
		});
		assertNull(checktable(dlSales, first), "the first table is free again");
		assertNotNull(checktable(dlSales, other), "the order is on the other table");

		fx(() -> {
			// After paymentCach the table holds no order, and its button is back to the bg_table
			// style.
			planController.paymentCach();
			return null;
		});
		assertNull(checktable(dlSales, other), "paying frees the table");
		assertTrue(fx(() -> tableButton(planController, other.getNumber()).getStyleClass().contains("bg_table")), "the plan shows it free");
		TicketInfo paid = dlSales.loadTicketByTable(other.getId());
		assertNull(paid);
	}

	@Test
	@Order(2)
	void newRoomSavedTwiceIsStoredOnce() throws Exception {
		JPanelTable editor = show(app, JPanelTable.class);
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) field(editor, "add")).doClick();
			button(editor, "Table").doClick();
			JPanel floor = field(editor, "jPanelTables");
			for (MouseListener l : floor.getMouseListeners()) {
				l.mouseClicked(new MouseEvent(floor, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 20, 40, 1, false));
			}
			((JTextField) field(editor, "jTextSalle")).setText("Jardin");
			button(editor, "Sauvegarder").doClick();
			button(editor, "Sauvegarder").doClick();
		});
		assertEquals(1, app.getM_dlSales().getSalles().stream().filter(s -> "Jardin".equals(s.getName())).count(), "a second save makes no second room");
	}

	/**
	 * Wraps the checked exception in an AssertionError, so the helper can be used inside the
	 * lambdas passed to until.
	 */
	static TicketInfo checktable(DataLogicSales dlSales, TableInfo table) {
		try {
			return dlSales.checktable(table.getId());
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * Reads the till controller's ticket field afresh on every call.
	 */
	static TicketInfo ticketOf(Controller till) {
		return field(till, "ticket");
	}

	/**
	 * Matches the first line of each table button's text against the number; it returns null while
	 * no such button exists, so until can poll it.
	 */
	static Button tableButton(PlanTableController plan, int number) {
		Pane pane = field(plan, "pane_table");
		for (Button b : nodes(pane, Button.class)) {
			if (b.getText().split("\n")[0].equals(String.valueOf(number))) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Returns the first product button whose text starts with the name; a longer name that begins
	 * the same way would match too.
	 */
	static Button productButton(Controller till, String name) {
		Pane pane = field(till, "pane_products");
		for (Button b : nodes(pane, Button.class)) {
			if (b.getText().startsWith(name)) {
				return b;
			}
		}
		return null;
	}

	static AbstractButton button(java.awt.Container root, String text) {
		return (AbstractButton) find(root, text);
	}

	/**
	 * Searches the Swing tree depth first for a button with exactly this text; button casts the
	 * result, so text that is not found gives null.
	 */
	private static java.awt.Component find(java.awt.Container root, String text) {
		for (java.awt.Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return c;
			}
			if (c instanceof java.awt.Container) {
				java.awt.Component f = find((java.awt.Container) c, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
