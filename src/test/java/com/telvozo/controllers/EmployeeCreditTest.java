/*
 * Checks employee credit end to end: the employee screen's controller saves a credit, the till
 * sells and pays with it, and a cancelled payment goes back to a removed employee through the DAO
 * and raw SQL. Both tests share one app opened once in open(). The @Order matters because the
 * first test sums the whole CREDIT_EMPLOYEE table, and the second test adds a row to it. Screen
 * work runs inside fx, and screen or database changes that arrive later are polled with until.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.click;
import static com.telvozo.controllers.TillScreen.popUp;
import static com.telvozo.controllers.TillScreen.touch;
import static com.telvozo.controllers.TillScreen.waitNoPopUp;
import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JCaissePanel;

import fr.brivevio.employees.JEmployeesPanel;
import javafx.scene.Parent;
import javafx.scene.control.TextField;

/** An employee given a credit in the employees screen pays at the till with it, and the credit goes down by what is paid. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EmployeeCreditTest {

	static JRootApp app;

	@BeforeAll
	static void open() throws Exception {
		// The property map sets credit.employee to true before the app starts.
		app = StockMovementTest.open("employee-database", Map.of("credit.employee", "true"));
	}

	@Test
	@Order(1)
	void employeeCreditPaysASale() throws Exception {
		ScreensForTest.product(app, "Plats", "Salade", 12.3);

		EmployeeController employees = controller(show(app, JEmployeesPanel.class));
		fx(() -> {
			((TextField) field(employees, "name_employee")).setText("Durand");
			((TextField) field(employees, "fonction_employee")).setText("Serveur");
			((TextField) field(employees, "credit_employee")).setText("30");
			employees.validEmployee();
			return null;
		});
		// The DAO is looked up by its class name so the test reads back what the employee screen
		// saved.
		DataLogicEmployees dlEmployees = (DataLogicEmployees) app.getBean("com.telvozo.dao.DataLogicEmployees");
		Employee durand = dlEmployees.getEmployeesByName("Durand");
		// The "30" typed into the credit field must come back as 30.0.
		assertEquals(30.0, durand.getCredit(), 0.001);

		Controller till = controller(show(app, JCaissePanel.class));
		// The till fills its panes after it is shown, so the test polls before clicking a
		// category.
		until(() -> !till.pane_categories.getChildren().isEmpty(), "the till shows the categories");
		fx(() -> {
			click(till.pane_categories, "Plats");
			return null;
		});
		until(() -> !till.pane_products.getChildren().isEmpty(), "the till shows the products");
		fx(() -> {
			click(till.pane_products, "Salade");
			// discount() opens the discount popup whose buttons the touch that follows presses.
			till.discount();
			return null;
		});
		// 15 % off: 12.30 less 1.845 is paid as 10.46
		touch("#btn_percent", "1", "5", "#btn_valid");
		// Waits for the discount popup to close before the sale is paid.
		waitNoPopUp();
		fx(() -> {
			till.encaisser();
			return null;
		});
		touch("#btn_credit_employee");
		Parent payment = popUp();
		fx(() -> {
			// get() throws when the payment popup has no TextField with id listEmployee, which
			// fails the test at this step.
			TillScreen.find(payment, TextField.class).stream().filter(t -> "listEmployee".equals(t.getId())).findFirst().get()
					.setText("Durand");
			return null;
		});
		touch("#btn_add_price", "#btn_Valider");
		// The debit can land after the popup closes, so the credit is polled; the DAO's checked
		// exception is rethrown as AssertionError because the lambda cannot throw it.
		until(() -> {
			try {
				return dlEmployees.getEmployeesByName("Durand").getCredit() < 30.0;
			} catch (Exception ex) {
				throw new AssertionError(ex);
			}
		}, "the credit is debited");
		// 30.00 less the 10.46 paid leaves 19.54.
		assertEquals(19.54, dlEmployees.getEmployeesByName("Durand").getCredit(), 0.001);
		try (java.sql.Statement st = app.getSession().getConnection().createStatement();
				java.sql.ResultSet rs = st.executeQuery("SELECT SUM(AMOUNT) FROM CREDIT_EMPLOYEE")) {
			rs.next();
			// The sum covers every row of the table, so it holds only while this test runs before
			// the second test inserts its 5.00.
			assertEquals(10.46, rs.getDouble(1), 0.001, "the debit is in the employee's ledger");
		}
	}

	@Test
	@Order(2)
	void aRemovedEmployeeGetsBackTheCreditOfACancelledPayment() throws Exception {
		DataLogicEmployees dlEmployees = (DataLogicEmployees) app.getBean("com.telvozo.dao.DataLogicEmployees");
		Employee martin = new Employee();
		martin.setName("Martin");
		martin.setCredit(15);
		// The employee is stored through the DAO, then read back by name to get its ID for the SQL
		// below.
		dlEmployees.addEmployee(martin);
		int id = dlEmployees.getEmployeesByName("Martin").getId();
		try (java.sql.Statement st = app.getSession().getConnection().createStatement()) {
			// The ledger row and the removal are written in raw SQL, so the employee is already
			// removed when the payment is cancelled.
			st.executeUpdate("INSERT INTO CREDIT_EMPLOYEE (AMOUNT, DATE_PAYMENT, EMPLOYEE, TICKET, PAYMENT) VALUES (5, CURRENT_TIMESTAMP, " + id
					+ ", 'ticket-martin', 'payment-martin')");
			st.executeUpdate("UPDATE EMPLOYEES SET REMOVED = 1 WHERE ID = " + id);
		}
		// The payment is cancelled by the PAYMENT value of the inserted row.
		dlEmployees.deleteTransactionEmployee("payment-martin");
		try (java.sql.Statement st = app.getSession().getConnection().createStatement();
				java.sql.ResultSet rs = st.executeQuery("SELECT CREDIT FROM EMPLOYEES WHERE ID = " + id)) {
			rs.next();
			// A credit of 15.00 plus the 5.00 returned gives 20.00, read straight from the
			// EMPLOYEES row.
			assertEquals(20.0, rs.getDouble(1), 0.001, "the payment's 5.00 goes back to the removed employee");
		}
	}
}
