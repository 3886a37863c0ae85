package com.telvozo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;

import standin.backoffice.StandInBackOffice;

/** The till's catalogue uploaded to the back office (the stand-in), then downloaded into an empty till, gives the same products. */
class CarteServiceTest {

	@Test
	void carteUploadedThenDownloadedGivesTheSameProducts() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		start(office, "CarteServiceTest-maitre");
		// the receipt printer's connection chosen, as the printer screen saves it (the catalogue sends it)
		PrinterInfo printer = AppLocal.dlSales.getPrinterByID(1);
		printer.setType("USB");
		AppLocal.dlSales.setPrinters(List.of(printer));
		CategoryInfo category = new CategoryInfo();
		category.setName("Boissons");
		category = AppLocal.dlItems.addCategory(category, false);
		product("Café", 2.0, category.getID());
		product("Thé", 3.0, category.getID());
		// the option Sucre offers a group of sub-options (stored with the program's own persist methods)
		SupplementInfo sugars = new SupplementInfo();
		sugars.setName("Sucres");
		sugars.setIs_ingredient(false);
		sugars.setHas_options(false);
		sugars.setIsBold(false);
		AppLocal.dlSales.addGroupeOption(sugars, false);
		SupplementItemInfo sugar = option("Sucre", sugars);
		GroupSubSupplementInfo kind = new GroupSubSupplementInfo();
		kind.setName_group("Sorte");
		kind.setTitle_group("Votre sucre");
		AppLocal.dlItems.addGroupSubSupplement(kind, false);
		kind.setSupplements(List.of(option("Canne", sugars)));
		AppLocal.dlItems.persistSubSupplement(kind);
		sugar.setGroupsSubSupplement(List.of(kind));
		AppLocal.dlItems.persistSupplementGroup(sugar);
		Map<String, Double> sent = products();
		assertEquals(2, sent.size());

		new CarteService(AppLocal.dlSales, AppLocal.dlItems, null).uploadCarte();
		JSONObject uploaded = new JSONObject(office.send("GET", "/cartes/CARTE1", ""));
		assertEquals(2, uploaded.getJSONArray("items").length());
		assertEquals("Sorte", uploaded.getJSONArray("groups_sub_options").getJSONObject(0).getString("name_group"));

		start(office, "CarteServiceTest-esclave");
		assertTrue(products().isEmpty(), "la caisse est vide");
		new CarteService(AppLocal.dlSales, AppLocal.dlItems, null).downloadCarte();
		assertEquals(sent, products());
		assertEquals("Boissons", AppLocal.dlItems.getCategories().get(0).getName());
		int received = AppLocal.dlItems.getSuppelementByName("Sucre").getiD();
		assertEquals("Canne", AppLocal.dlItems.getGroupsSubSupplement(received).get(0).getSupplements().get(0).getName());
	}

	private static SupplementItemInfo option(String name, SupplementInfo group) throws Exception {
		SupplementItemInfo option = new SupplementItemInfo();
		option.setName(name);
		option.setId_supplement(group.getiD());
		return AppLocal.dlItems.addOption(option, false);
	}

	private static void start(StandInBackOffice office, String db) throws Exception {
		File dir = new File(System.getProperty("user.home"), db);
		FileUtils.deleteDirectory(dir);
		TillForTest.start(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "online.order.host.name", office.url(),
				"backoffice.url", office.url(), "id.site.orders", "CARTE1", "id.database.download", "CARTE1"));
	}

	/** Name and price of each product of the till. */
	private static Map<String, Double> products() throws Exception {
		Map<String, Double> products = new TreeMap<>();
		List<ProductInfoExt> items = AppLocal.dlItems.getAllItems();
		for (ProductInfoExt p : items) {
			products.put(p.getName(), p.getPriceSell());
		}
		return products;
	}

	private static void product(String name, double price, int category) throws Exception {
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
		p = AppLocal.dlSales.addProductMaxColumns(p);
		AppLocal.dlItems.addProductPrice(new ProductPriceInfo(price, null, p.getID(), AppLocal.TARIFF));
	}
}
