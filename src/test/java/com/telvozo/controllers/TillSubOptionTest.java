package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;

/** At the till, the burger's Ketchup offers a group of sub-options: the cashier chooses Ketchup, then Harissa under it. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TillSubOptionTest {

	/**
	 * Kept so a test can check that Harissa's line points back to Ketchup.
	 */
	static SupplementItemInfo ketchup;

	@BeforeAll
	static void openTill() throws Exception {
		open("till-sub-option-database", Map.of());
		DataLogicItems dl = app.getM_dlItems();
		SupplementInfo spices = new SupplementInfo();
		spices.setName("Epices");
		spices.setIs_ingredient(false);
		spices.setHas_options(false);
		spices.setIsBold(false);
		app.getM_dlSales().addGroupeOption(spices, false);
		SupplementItemInfo harissa = new SupplementItemInfo();
		harissa.setName("Harissa");
		harissa.setPrice(0.3);
		harissa.setId_supplement(spices.getiD());
		dl.addOption(harissa, false);
		// The sub-option group is added first, then given Harissa and persisted with it.
		GroupSubSupplementInfo hot = new GroupSubSupplementInfo();
		hot.setName_group("Piment");
		hot.setTitle_group("Votre piment");
		dl.addGroupSubSupplement(hot, false);
		hot.setSupplements(List.of(harissa));
		dl.persistSubSupplement(hot);
		// Read back by name, as seed() keeps no reference to the option.
		ketchup = dl.getSuppelementByName("Ketchup");
		ketchup.setGroupsSubSupplement(List.of(hot));
		dl.persistSupplementGroup(ketchup);
	}

	@Test
	void subOptionChosenInTheOptionsPopupIsOnTheLine() throws Exception {
		sell("Burger");
		// Chooses Ketchup, then Harissa in the sub-option list, confirms the sub-option and closes
		// the options popup.
		touch("Ketchup", "Harissa", "#btn_sub_option", "#button_close");
		waitNoPopUp();
		List<OptionItemOrder> options = till.ticket.getLine(0).getListSupplements();
		assertEquals(List.of("Ketchup", "Harissa"), options.stream().map(OptionItemOrder::getNameSupplement).toList());
		assertEquals(ketchup.getiD(), options.get(1).getParent_supplement_id());
		// Burger 8.5 + Ketchup 0.5 + Harissa 0.3 = 9.3.
		assertEquals(9.3, till.ticket.getTotal(), 0.001);
	}

	/** Runs after the case above (method names in order), on the same ticket: the options in one flat grid, not a page a group. */
	@Test
	void theFlatOptionsGridOffersTheSubOptionsToo() throws Exception {
		// Restored in finally, so a failure here leaves the grouped popup on for any later code.
		AppLocal.GROUPE_OPTION = false;
		try {
			sell("Burger");
			touch("Ketchup", "Harissa", "#btn_sub_option", "#button_close");
			waitNoPopUp();
		} finally {
			AppLocal.GROUPE_OPTION = true;
		}
		List<OptionItemOrder> options = till.ticket.getLine(1).getListSupplements();
		assertEquals(List.of("Ketchup", "Harissa"), options.stream().map(OptionItemOrder::getNameSupplement).toList());
		// Two burgers at 9.3 each: 18.6.
		assertEquals(18.6, till.ticket.getTotal(), 0.001);
	}
}
