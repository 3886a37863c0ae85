package com.telvozo.pos.forms;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

/** A till on a database of its own, opened by the manager, with a coffee (2.00) and a tea (3.00) sold as the till does. */
public class SalesForTest {

	/**
	 * Static state shared by the helpers. open replaces it, and product and line read it, so only
	 * one till is in use at a time.
	 */
	public static JRootApp app;
	public static ProductInfoExt cafe;
	public static ProductInfoExt the;

	public static JRootApp open(String db) throws Exception {
		return open(db, "1111");
	}

	/** With the dashboard of the user of this code (1111 manager, 123666 maintenance). */
	public static JRootApp open(String db, String code) throws Exception {
		File dir = new File(System.getProperty("user.home"), db);
		// Reusing a database name wipes whatever an earlier test stored under it.
		FileUtils.deleteDirectory(dir);
		app = TillForTest.start(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true"));
		DashboardForTest.open(app, code);
		// The till is opened directly in the database with a float of 100.0, because sales need an
		// open till.
		CaisseInfo caisse = app.getM_dlSales().getCaisse(AppLocal.token);
		caisse.setFondCaisse(100.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(AppLocal.user.getUserInfo());
		app.getM_dlSales().openCaisse(caisse);
		CategoryInfo category = new CategoryInfo();
		category.setName("Boissons");
		// The stored category is returned with its id, which the products need.
		category = app.getM_dlItems().addCategory(category, false);
		cafe = product("Café", 2.0, category.getID());
		the = product("Thé", 3.0, category.getID());
		return app;
	}

	/**
	 * Unlike ScreensForTest.product, lv is false and the category is passed in.
	 */
	static ProductInfoExt product(String name, double price, int category) throws Exception {
		ProductInfoExt p = new ProductInfoExt();
		p.setName(name);
		p.setCode(name);
		p.setPriceSell(price);
		p.setCategoryid(category);
		p.setTaxcategoryid("002");
		p.setSp(true);
		p.setEmp(true);
		p.setLv(false);
		p.setBar(false);
		p.setTerasse(false);
		p.setHappy_hour(false);
		p.setPrice_sp(price);
		p.setPrice_emp(price);
		p.setTaxemp("002");
		p.setTaxlv("002");
		// The returned product carries its id, which the price row needs.
		p = app.getM_dlSales().addProductMaxColumns(p);
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(price, null, p.getID(), AppLocal.TARIFF));
		return p;
	}

	/**
	 * Unit price is the product's sell price and the tax is that of its category. For example,
	 * line(cafe, 2) is 2 × 2.00.
	 */
	public static TicketLineInfo line(ProductInfoExt product, double quantity) throws Exception {
		TaxInfo tax = app.getM_dlSales().getTaxById(product.getTaxCategoryID());
		TicketLineInfo line = new TicketLineInfo(product, quantity, product.getPriceSell(), tax, new ArrayList<>(), new ArrayList<>(), false,
				tax.getRate(), new ArrayList<>(), null, null, 0.0, null, false, null, null, null, 0);
		line.setPrice_product(product.getPriceSell());
		line.setUnitProduct("piece");
		return line;
	}

	/** A sale paid in one payment, stored as the payment screen does. */
	public static void sell(String payment, TicketLineInfo... lines) {
		TicketInfo ticket = new TicketInfo();
		ticket.setType("Sur Place");
		ticket.setUser(AppLocal.user.getUserInfo());
		for (TicketLineInfo line : lines) {
			ticket.addLine(line);
		}
		List<PaymentInfo> payments = new ArrayList<>();
		// One payment for the whole total, given equal to paid. For example, café plus thé is one
		// payment of 5.00.
		payments.add(new PaymentInfo(payment, ticket.getTotal(), ticket.getTotal()));
		TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, false, null);
	}

	public static double number(String sql) throws Exception {
		try (java.sql.Statement st = app.getSession().getConnection().createStatement(); java.sql.ResultSet rs = st.executeQuery(sql)) {
			// Reads the first column of the first row, or 0 when there is no row.
			return rs.next() ? rs.getDouble(1) : 0;
		}
	}

	public static void update(String sql) throws Exception {
		try (java.sql.Statement st = app.getSession().getConnection().createStatement()) {
			st.executeUpdate(sql);
		}
	}

	/**
	 * Midnight today moved by days, so day(-1) is midnight yesterday. Milliseconds keep the
	 * current value.
	 */
	public static Date day(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
