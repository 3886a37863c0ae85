/*
 * Checks orders that the waiters' tablets send to the shared kitchen tickets table: the table plan
 * marks their table taken and shows their total, the manager's Gestion Tabletto screen deletes
 * them, and the plan keeps their lines when it reloads the order. The three tests run in @Order
 * order against one till and one kitchen database, so rows sent by one test are still there for
 * the next. tabletOrderOpenedOnThePlan builds each tablet order from the till's own basket. shared
 * reads the kitchen table directly to see whether an order is still there.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.procaisse.devices.JtablettoPanel;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JPanelPlanTable;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;

import fr.brivevio.kitchen.services.TicketSharedService;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;

/**
 * Gestion Tabletto (module.tabletto with the kitchen database, MariaDB, see .ci/run): the manager deletes the orders
 * of the waiters' tablets; the till's own shared orders stay. The table plan shows a tablet's order on its table.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TablettoOrdersTest {

	@BeforeAll
	static void openTill() throws Exception {
		// The kitchen settings point the shared ticket service at the same local MariaDB database
		// that shared queries over JDBC.
		open("tabletto-orders", Map.of("kitchen.composite", "yes", "kitchendb.hostname", "127.0.0.1", "kitchendb.password", "",
				"module.tabletto", "yes"));
		SALLEINFO salle = new SALLEINFO();
		salle.setName("Salle");
		// Tables 7 and 8 are the numbers the tests pass to tabletOrderOpenedOnThePlan, which waits
		// until the plan shows that table taken.
		app.getM_dlSales().addSalle(salle, List.of(new TableInfo(-1, 7, "rectangle", 0, 20, 40, true, 1),
				new TableInfo(-1, 8, "rectangle", 0, 120, 40, true, 1)));
	}

	@Test
	@Order(1)
	void thePlanShowsATabletsOrderOnItsTable() throws Exception {
		PlanTableController plan = tabletOrderOpenedOnThePlan(7);
		// The label is read by reflection and compared with the printed total of the basket the
		// tablet order was built from, so both carry the same fries.
		assertEquals(till.ticket.printTotal(), ((Label) field(plan, "total_order_label")).getText(), "the table's order is the tablet's");
	}

	// after the plan's test: the deletion takes its tablet order away too
	@Test
	@Order(2)
	void theManagerDeletesTheTablettoOrders() throws Exception {
		// Fills the basket that both shared orders below are built from.
		sell("Frites");
		// as a tablet's order reaches the master till (ItemsIO.sendOrder), and as the till shares its own
		int tablet = TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(till.ticket, "Tabletto", null, false), 2);
		// Both orders come from the same ticket and differ only in the source passed to create, so
		// the counter order surviving shows that the deletion selects by that source.
		int counter = TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(till.ticket, "caisse", null, false), 2);
		// The tablet row must exist first, or the wait for zero below would pass without any
		// deletion.
		assertEquals(1, shared(tablet));

		DashboardForTest.open(app, "1111");
		// The dashboard must be open before its Gestion Tabletto entry can be clicked.
		JtablettoPanel panel = DashboardForTest.click(app, "Gestion Tabletto", JtablettoPanel.class);
		DashboardForTest.controllerOf(panel);
		// The panel holds a JavaFX scene in a private field, and its root is where the button
		// texts are searched.
		Parent root = ((Scene) ScreensForTest.field(panel, "scene")).getRoot();
		fx(() -> click(root, "Supprimer les commandes"));
		touch("Confirmer");
		// The deletion completes after the confirmation returns, so the count is polled rather
		// than read once.
		waitFor(() -> shared(tablet) == 0, "the tablet's order is deleted");
		assertEquals(1, shared(counter), "the till's shared order stays");
	}

	// a tablet's order exists only in the kitchen database: closing the payment popup unpaid reloads it
	@Test
	@Order(3)
	void aTabletsOrderKeepsItsLinesWhenThePlanReloadsIt() throws Exception {
		// Uses table 8 so the button fired is not the table opened by the first test.
		PlanTableController plan = tabletOrderOpenedOnThePlan(8);
		fx(() -> {
			plan.reloadTicket();
			return null;
		});
		// After the reload the total must still match the basket, which shows the lines were read
		// back from the kitchen database.
		assertEquals(till.ticket.printTotal(), ((Label) field(plan, "total_order_label")).getText(), "the table's order keeps its lines");
	}

	/**
	 * Returns the number of kitchen tickets with this id: 1 while the order exists, 0 after
	 * deletion. Any JDBC failure is rethrown unchecked so the method can be called inside waitFor
	 * lambdas.
	 */
	private static int shared(int id) {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/db_procaisse_kitchen", "procaisse", "");
				PreparedStatement st = c.prepareStatement("SELECT COUNT(*) FROM tickets WHERE ID = ?")) {
			st.setInt(1, id);
			try (ResultSet rs = st.executeQuery()) {
				// COUNT(*) always yields exactly one row, so the result of next() is not checked.
				rs.next();
				return rs.getInt(1);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** A tablet's order of fries for the table, sent to the kitchen database and opened from the table plan. */
	static PlanTableController tabletOrderOpenedOnThePlan(int table) throws Exception {
		// Sells fries, then sends that basket as a Tabletto order, opens the plan and fires the
		// table's button. The caller reads the plan's labels next.
		sell("Frites");
		// The table number is set before the order is built, so the shared order carries it and
		// the plan can place it on that table.
		till.ticket.setNum_table(table);
		TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(till.ticket, "Tabletto", null, false), 2);
		// Swing views are changed on the event thread, and invokeAndWait returns only once
		// showTask has been called.
		SwingUtilities.invokeAndWait(() -> app.getAppUserView().showTask(JPanelPlanTable.class.getName()));
		// The panel view appears before its controller field is set, so both are waited for before
		// the controller is read.
		waitFor(() -> app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()) != null
				&& field(app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()), "controller") != null, "the plan shows");
		PlanTableController plan = field(app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()), "controller");
		// The bg_reserved style class marks a table as taken. Waiting for it ensures the plan has
		// loaded the tablet order before the button is fired.
		waitFor(() -> TillOrdersTest.tableButton(plan, table) != null && TillOrdersTest.tableButton(plan, table).getStyleClass().contains("bg_reserved"),
				"the plan shows table " + table + " taken");
		// Firing the button on the FX thread opens the table's order in the plan controller that
		// is returned.
		fx(() -> TillOrdersTest.tableButton(plan, table).fire());
		return plan;
	}
}
