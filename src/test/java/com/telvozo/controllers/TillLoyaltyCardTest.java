package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.pos.sales.JPanelPlanTable;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;

import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.services.CustomerService;

import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * With loyalty.card, the card scanned when paying at the table plan earns a tenth of what is paid otherwise, and its
 * balance pays part of a later order: the rest is paid in cash and the card is debited.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TillLoyaltyCardTest {

	@BeforeAll
	static void openTill() throws Exception {
		// deactive.plan=no shows the table plan, which both tests pay from.
		open("till-loyalty-database", Map.of("loyalty.card", "yes", "deactive.plan", "no"));
		product("Plateau", 18.5, categoryId);
		product("Menu", 14.5, categoryId);
		fx(() -> {
			till.reloadCategories();
			return null;
		});
		SALLEINFO salle = new SALLEINFO();
		salle.setName("Salle");
		app.getM_dlSales().addSalle(salle, List.of(new TableInfo(-1, 1, "rectangle", 0, 20, 40, true, 1)));
	}

	/** The product kept on table 1, then paid from the plan with this card (a new one is given to this phone). */
	static Parent payOnTable(String product, String card, String phone) throws Exception {
		TillOrdersTest.table(1);
		sell(product);
		fx(till::attente);
		waitFor(() -> TillOrdersTest.pendingOn(1) == 1, "the order is kept on the table");
		// The plan is a Swing task, so it is shown on the Swing thread before its FX controller is
		// read.
		SwingUtilities.invokeAndWait(() -> app.getAppUserView().showTask(JPanelPlanTable.class.getName()));
		PlanTableController plan = field(app.getAppUserView().getPanelView(JPanelPlanTable.class.getName()), "controller");
		// bg_reserved marks a table holding a pending order. The wait gives the plan time to load
		// it.
		waitFor(() -> TillOrdersTest.tableButton(plan, 1) != null && TillOrdersTest.tableButton(plan, 1).getStyleClass().contains("bg_reserved"),
				"the plan shows the table taken");
		fx(() -> TillOrdersTest.tableButton(plan, 1).fire());
		waitFor(() -> field(plan, "currentOrder") != null, "the plan shows the table's order");
		fx(plan::encaisser);
		Parent scan = popUp();
		fx(() -> {
			TextField code = find(scan, TextField.class).get(0);
			code.setText(card);
			// Releasing Enter in the code field looks the card up. For a new card, the phone
			// digits and Valider then tie it to a customer.
			Event.fireEvent(code, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			if (phone != null) {
				for (char d : phone.toCharArray()) {
					click(scan, String.valueOf(d));
				}
				click(scan, "Valider");
			}
		});
		// popUp() can throw while the scan popup closes and the payment popup is not open yet;
		// that counts as not ready.
		waitFor(() -> {
			try {
				return !find(popUp(), Button.class).stream().filter(b -> "btn_cach".equals(b.getId())).findFirst().isEmpty();
			} catch (Exception ex) {
				return false;
			}
		}, "the payment opens");
		return popUp();
	}

	@Test
	@Order(1)
	void cardBalancePaysPartOfTheOrder() throws Exception {
		// 18.50 paid in cash earns 18.50 / 10 = 1.85 on the new card.
		payOnTable("Plateau", "FID-4821", "0655443322");
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'paid' AND TOTAL = 18.5") == 1, "the first sale is stored");
		waitFor(() -> Math.abs(number("SELECT CREDIT FROM LOYALTY_CARD") - 1.85) < 0.001, "a tenth of 18.50 is earned on the card");

		Parent payment = payOnTable("Menu", "FID-4821", null);
		touch("#btn_loyalty_card");
		assertTrue(fx(() -> shows(payment, "1,85")), "the card's balance is shown");
		touch("#button_payment_loyalty_card");
		// 14.50 - 1.85 = 12.65 is left for cash.
		assertTrue(fx(() -> shows(payment, "payer : 12,65")), "12.65 is left to pay");
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		waitFor(() -> count("SELECT COUNT(*) FROM TICKETS WHERE STATUS = 'paid' AND TOTAL = 14.5") == 1, "the second sale is stored");
		String sale = "(SELECT ID FROM TICKETS WHERE TOTAL = 14.5)";
		assertEquals(1.85, number("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'Carte Fidélité' AND RECEIPT = " + sale), 0.001);
		assertEquals(12.65, number("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'Espece' AND RECEIPT = " + sale), 0.001);
		// 1.85 - 1.85 debited, then a tenth of the 12.65 in cash earned
		assertEquals(1.27, number("SELECT CREDIT FROM LOYALTY_CARD"), 0.001);
		// The card was scanned for both sales, yet NUMBER_USE is 1.
		assertEquals(1, count("SELECT NUMBER_USE FROM LOYALTY_CARD"));
		assertEquals(number("SELECT CUSTOMER FROM LOYALTY_CARD"), number("SELECT CUSTOMER FROM TICKETS WHERE ID = " + sale), "the sale has the card's customer");
	}

	/**
	 * Runs second because it adds a second card. After that, the unfiltered LOYALTY_CARD queries
	 * of the first test would find two rows.
	 */
	@Test
	@Order(2)
	void knownCardWithoutBalanceCannotPayAndEarnsOnCash() throws Exception {
		CustomerService.getInstance().saveWithLoyaltyCard("0611111111", new LoyaltyCardInfo("FID-0001"));
		Parent payment = payOnTable("Menu", "FID-0001", null);
		touch("#btn_loyalty_card", "#button_payment_loyalty_card");
		assertTrue(fx(() -> shows(payment, "0,00")), "the card's empty balance is shown");
		// With a zero balance the pay-by-card button is disabled and no card payment is added.
		assertTrue(fx(() -> find(payment, Button.class).stream().anyMatch(b -> "button_payment_loyalty_card".equals(b.getId()) && b.isDisabled())));
		assertTrue(fx(() -> shows(payment, "payer : 14,50") && !shows(payment, "Carte Fid")), "nothing is paid");
		touch("#btn_cach", "#btn_add_price", "#btn_Valider");
		// 14.50 / 10 = 1.45.
		waitFor(() -> Math.abs(number("SELECT CREDIT FROM LOYALTY_CARD WHERE CODE_CARTE = 'FID-0001'") - 1.45) < 0.001,
				"a tenth of the cash is earned on the card");
	}
}
