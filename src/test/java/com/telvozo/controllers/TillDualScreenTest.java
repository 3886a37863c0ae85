package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvozo.components.HBoxCell;
import com.telvozo.pos.forms.AppLocal;

/** The customer display (machine.display=window) follows the cashier: the basket while the options are chosen, then the change. */
class TillDualScreenTest {

	@Test
	void customerDisplayShowsBasketThenChange() throws Exception {
		// Opens its own till with the customer display as a window; there is no @BeforeAll.
		open("till-dual-database", Map.of("machine.display", "window"));
		DualScreenController screen = field(AppLocal.displayDualScreen, "controller");
		sell("Burger");
		touch("Ketchup");
		HBoxCell line = fx(() -> (HBoxCell) screen.listView.getItems().get(0));
		assertEquals("Burger", line.getLine().getNameProduct());
		assertEquals("Ketchup", line.getLine().getListSupplements().get(0).getNameSupplement());
		// Burger with Ketchup, shown with a decimal comma.
		assertTrue(fx(screen.label_total::getText).startsWith("Total : 9,00"), fx(screen.label_total::getText));
		touch("#button_close");
		waitNoPopUp();

		fx(till::encaisser);
		touch("#btn_cach");
		// The label has a non-breaking space after "à".
		assertTrue(fx(screen.label_total::getText).startsWith("Reste à\u00a0 payer : 9,00"), fx(screen.label_total::getText));
		touch("2", "0", "#btn_add_price");
		// 20.00 given for 9.00: 11.00 back.
		assertTrue(fx(screen.label_total::getText).startsWith("Rendu : 11,00"), fx(screen.label_total::getText));
	}
}
