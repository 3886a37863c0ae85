/*
 * Creates a percentage reduction through the promotions screen's controller. The till then sells a
 * product and applies that reduction from its discount popup, and the ticket's label and total are
 * checked. Screens are driven through the ScreensForTest helpers and the till's controller. The
 * till's panes are polled before each click.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.click;
import static com.telvozo.controllers.TillScreen.touch;
import static com.telvozo.controllers.TillScreen.waitNoPopUp;
import static com.telvozo.pos.forms.ScreensForTest.controller;
import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.show;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.sales.JReductionPanel;

import fr.brivevio.procaisse.services.ReductionService;
import javafx.scene.control.TextField;

/** A reduction made in the promotions screen is offered by the till's discount popup and taken off the ticket. */
class ReductionDiscountTest {

	@Test
	void reductionIsOfferedAtTheTillAndApplied() throws Exception {
		// Opens its own app on reduction-database with no extra properties, then adds a 20.00
		// Pizza.
		JRootApp app = StockMovementTest.open("reduction-database", Map.of());
		ScreensForTest.product(app, "Plats", "Pizza", 20.0);

		ReductionsController reductions = controller(show(app, JReductionPanel.class));
		fx(() -> {
			((TextField) field(reductions, "textNameReduction")).setText("Etudiant");
			((TextField) field(reductions, "textValueReduction")).setText("10");
			// Calling setTypePourcentage before validDisocunt stores the value 10 as a percentage.
			reductions.setTypePourcentage();
			reductions.validDisocunt();
			return null;
		});
		// The service must hold exactly the one reduction just made.
		assertEquals(1, ReductionService.getInstance().getReductions().size(), "the reduction is stored");

		Controller till = controller(show(app, JCaissePanel.class));
		until(() -> !till.pane_categories.getChildren().isEmpty(), "the till shows the categories");
		fx(() -> {
			click(till.pane_categories, "Plats");
			return null;
		});
		until(() -> !till.pane_products.getChildren().isEmpty(), "the till shows the products");
		fx(() -> {
			click(till.pane_products, "Pizza");
			// discount() opens the popup whose buttons the touch below presses.
			till.discount();
			return null;
		});
		touch("#btn_reductions", "Etudiant", "#btn_valid");
		waitNoPopUp();
		assertEquals("Etudiant", till.ticket.getLabel_discount());
		// 20.00 less 10 % is 18.00.
		assertEquals(18.0, till.ticket.getTotal(), 0.001);

		// the amount mode looked at, then the reductions again: the reduction stays a percentage
		fx(() -> {
			till.discount();
			return null;
		});
		// Picks the reduction, switches to the amount mode with btn_somme, goes back to the
		// reductions and validates.
		touch("#btn_reductions", "Etudiant", "#btn_somme", "#btn_reductions", "#btn_valid");
		waitNoPopUp();
		// Still 18.00; read as an amount, the 10 would have left 10.00.
		assertEquals(18.0, till.ticket.getTotal(), 0.001);
	}
}
