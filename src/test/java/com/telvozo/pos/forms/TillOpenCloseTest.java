package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.CaisseZ;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

/** The till is opened with its float (as the open screen does) and closed (as the close of the day does): its Z is recorded. */
class TillOpenCloseTest {

	@Test
	void openingThenClosingRecordsTheZ() throws Exception {
		JRootApp app = TillForTest.start(Map.of());
		DataLogicSales dlSales = app.getM_dlSales();
		AppUser manager = app.login("1111", false);

		// The till's row is found by its token.
		CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
		assertNotNull(caisse, "the till has its row");
		caisse.setFondCaisse(150.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(manager.getUserInfo());
		dlSales.openCaisse(caisse);
		// Read back, so the check is on what was stored.
		caisse = dlSales.getCaisse(AppLocal.token);
		assertTrue(caisse.isOuverte(), "the till is open");

		caisse.setOuverte(false);
		caisse.setDateClose(new Date());
		caisse.setUser_close(manager.getUserInfo());
		caisse.setFondClose(150.0);
		CaisseZ caisseZ = new CaisseZ();
		caisseZ.setDateOpen(caisse.getDateOpen());
		caisseZ.setDateClose(caisse.getDateClose());
		caisseZ.setCaisse(caisse.getId());
		caisseZ.setUser_open_id(caisse.getUser_open_id());
		caisseZ.setUser_close_id(manager.getId());
		// The TTC amount is the sales since the till opened.
		caisseZ.setTtcAmount(dlSales.getCA(caisse.getDateOpen()));
		dlSales.closeCaisseWithoutCloture(caisse, caisseZ, "j", dlSales.getTaxeByDate(), manager.getId());

		assertFalse(dlSales.getCaisse(AppLocal.token).isOuverte(), "the till is closed");
		CaisseZ z = dlSales.getLastCaisseZ();
		assertNotNull(z, "the Z is recorded");
		// The Z records the opening float of 150.0 from the till's row.
		assertEquals(150.0, z.getFund_open(), 0.001);
		assertEquals(manager.getId(), z.getUser_close_id());
	}
}
