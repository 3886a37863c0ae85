package com.telvozo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import standin.backoffice.StandInBackOffice;

/**
 * A customer of the loyalty programme (kept by the back office, the stand-in) takes a dessert for 30 points and pays the
 * rest in cash: the points spent are debited and the amount paid is earned.
 */
class LoyaltyPaymentTest {

	@Test
	void pointsSpentOnAnOrderAreDebited() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		JRootApp app = TillForTest.start(Map.of("customer.loyalty", "yes", "online.order.host.name", office.url(), "id.site.orders", "LIC1"));
		assertEquals("LIC1", AppLocal.CUSTOMER_LOYALTY_ID);
		AppUser manager = app.login("1111", false);
		CaisseInfo caisse = app.getM_dlSales().getCaisse(AppLocal.token);
		caisse.setFondCaisse(100.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(manager.getUserInfo());
		app.getM_dlSales().openCaisse(caisse);
		office.send("POST", "/loyalty/LIC1/customers", "{\"phone\":\"0600000000\"}");
		office.send("POST", "/loyalty/LIC1/transactions", "{\"phone\":\"0600000000\",\"earned_points\":100,\"used_points\":0}");

		AppLocal.currentCustomerLoyalty = LoyaltyService.getInstance().getCagnoteByLoyaltyUser("0600000000");
		assertNotNull(AppLocal.currentCustomerLoyalty, "le client est trouvé");
		assertEquals(100.0, AppLocal.currentCustomerLoyalty.getPoints(), 0.001);

		TaxInfo tva = new TaxInfo("002", "10%", 0.1);
		TicketInfo ticket = new TicketInfo();
		ticket.setType("Sur Place");
		ticket.addLine(new TicketLineInfo("Burger", 1, 12.5, tva, 0.1, false, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), product(app, "Burger", 12.5)));
		TicketLineInfo dessert = new TicketLineInfo("Dessert", 1, 0, tva, 0.1, false, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), product(app, "Dessert", 4.0));
		dessert.setPoints_loyalty(30);
		ticket.addLine(dessert);
		List<PaymentInfo> payments = new ArrayList<>();
		payments.add(new PaymentInfo("cash", 12.5, 12.5));
		TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, false, null);
		assertNotNull(AppLocal.dlSales.getTicketById(ticket.getId()), "la commande est enregistrée");

		JSONObject customer = null;
		for (int i = 0; i < 100; i++) {
			customer = new JSONObject(office.send("GET", "/loyalty/LIC1/customers/0600000000", ""));
			if (customer.optDouble("points") != 100.0) {
				break;
			}
			Thread.sleep(200);
		}
		assertEquals(100.0 - 30 + 12.5, customer.getDouble("points"), 0.001, "30 points débités, 12,50 gagnés");
	}

	private static int product(JRootApp app, String name, double price) throws Exception {
		ProductInfoExt p = new ProductInfoExt();
		p.setName(name);
		p.setCode(name);
		CategoryInfo category = new CategoryInfo();
		category.setName("Carte");
		p.setCategoryid(app.getM_dlItems().addCategory(category, false).getID());
		p.setPriceSell(price);
		p.setTaxcategoryid("002");
		p.setSp(true);
		p.setEmp(true);
		p.setLv(false);
		p.setBar(false);
		p.setTerasse(false);
		p.setHappy_hour(false);
		p.setTaxemp("002");
		p.setTaxlv("002");
		p.setPrice_sp(price);
		p.setPrice_emp(price);
		return app.getM_dlSales().addProductMaxColumns(p).getID();
	}
}
