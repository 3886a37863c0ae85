package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.components.CheckBoxCell;
import com.telvozo.pos.sales.JPanelPlanTable;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;

import javafx.scene.Parent;
import javafx.scene.control.ListView;

/**
 * The pager number taken at the till goes with the sale; a table's order, begun from the till's Tables button and kept, is
 * paid in part from the table plan (split payment) and its next course is called in the kitchen.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TablePlanTest {

	@BeforeAll
	static void openTill() throws Exception {
		// Split payment is turned on and the table plan kept active.
		open("table-plan-database", Map.of("payment.separe", "yes", "deactive.plan", "no"));
		SALLEINFO salle = new SALLEINFO();
		salle.setName("Salle");
		// Two tables, numbers 1 and 2, so the split payment and the kitchen call each get a free
		// table.
		app.getM_dlSales().addSalle(salle,
				List.of(new TableInfo(-1, 1, "rectangle", 0, 20, 40, true, 1), new TableInfo(-1, 2, "rectangle", 0, 120, 40, true, 1)));
		// the fries are made in the kitchen, whose printer (record 2) prints on the same stand-in as the receipts
		try (Statement st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate("UPDATE PRODUCTS SET PRINTER = 2 WHERE NAME = 'Frites'");
		}
		PrinterInfo kitchen = new PrinterInfo(-1, "imprimante preparation1", "Réseau", null, "127.0.0.1", 48, 1, "kitchen", null, null, null);
		// The kitchen printer uses printer 1's port, so kitchen tickets reach the same printed()
		// output as the receipts.
		kitchen.setPort(app.getM_dlSales().getPrinterByID(1).getPort());
		app.getM_dlSales().setPrinters(List.of(kitchen));
	}

	/** A burger and fries kept on the table from the till, then the table touched on the plan. */
	static PlanTableController orderOn(int number) throws Exception {
		TillOrdersTest.table(number);
		sell("Burger");
		// Closes the options popup the burger opens.
		touch("#button_close");
		waitNoPopUp();
		sell("Frites");
		fx(till::attente);
		waitFor(() -> TillOrdersTest.pendingOn(number) == 1, "the order is kept on the table");
		fx(till.btn_plan::fire);
		PlanTableController plan = field(app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()), "controller");
		// The bg_reserved style marks a table holding a kept order.
		waitFor(() -> TillOrdersTest.tableButton(plan, number) != null
				&& TillOrdersTest.tableButton(plan, number).getStyleClass().contains("bg_reserved"), "the plan shows the table taken");
		fx(() -> TillOrdersTest.tableButton(plan, number).fire());
		return plan;
	}

	@Test
	@Order(1)
	void pagerNumberGoesWithTheSale() throws Exception {
		sell("Frites");
		fx(till::bipper);
		// Pager 42 is the BIPPER value looked for once the sale is paid.
		touch("4", "2", "#btn_valid");
		waitNoPopUp();
		// One fries at 3.00, unchanged by the pager.
		assertEquals(3.0, till.ticket.getTotal(), 0.001, "the pager keeps the prices");
		fx(till::encaisser);
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE BIPPER = 42 AND STATUS = 'paid'") == 1, "the sale is stored with its pager");
	}

	@Test
	@Order(2)
	void partOfATableOrderIsPaid() throws Exception {
		PlanTableController plan = orderOn(1);
		fx(plan::encaisser);
		touch("#btn_separately");
		waitFor(() -> {
			try {
				return !find(popUp(), ListView.class).isEmpty();
			} catch (Exception ex) {
				return false;
			}
		}, "the payment opens in split mode");
		ListView<CheckBoxCell> lines = find(popUp(), ListView.class).get(0);
		// the first touch clears the choice; then only the burger is ticked
		fx(() -> lines.getItems().get(0).getCheckBox().setSelected(false));
		fx(() -> lines.getItems().stream().filter(c -> c.getLine().getProductName().equals("Burger")).findFirst().get().getCheckBox().setSelected(true));
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// Of the 11.50 order (8.50 burger, 3.00 fries), only the burger's 8.50 is paid.
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'paid' AND TOTAL = 8.5") == 1, "the burger is paid apart");
		touch("Fermer");
		waitNoPopUp();
		assertEquals(1, TillOrdersTest.pendingOn(1), "the fries stay on the table");
		// The unpaid lines of pending tickets add up to the fries' 3.00.
		assertEquals(3.0, number("SELECT SUM(PRICE * UNITS) FROM TICKETLINES L JOIN TICKETS T ON L.TICKET = T.ID WHERE T.STATUS = 'pending' AND L.PAID = 0"), 0.001);
	}

	@Test
	@Order(3)
	void nextCourseIsCalledInTheKitchen() throws Exception {
		PlanTableController plan = orderOn(2);
		fx(plan::reclamePlat);
		// The printed text is added to the message so a timeout shows what was printed.
		waitFor(() -> printed().contains("clamer les plats"), "the kitchen is asked for the dishes: " + printed());
	}
}
