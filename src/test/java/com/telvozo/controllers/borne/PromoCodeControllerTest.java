package com.telvozo.controllers.borne;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.stage.Stage;
import standin.backoffice.StandInBackOffice;

/** A promo code put on the back office (the stand-in) is downloaded by the kiosk's promo screen and applied to the order. */
class PromoCodeControllerTest {

	@Test
	void promoCodeIsDownloadedAndApplied() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		File dir = new File(System.getProperty("user.home"), "PromoCodeControllerTest");
		FileUtils.deleteDirectory(dir);
		// A fresh database, with the back office reached at the URL it listens on.
		TillForTest.start(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "backoffice.url", office.url(), "franchise.id", "FR1"));
		// The brand's number is the key in the reduction path below, so the code is stored under
		// this brand.
		AppLocal.dlSales.addMarqueNF(new MarqueNFC("12345678900011", "", "", "Resto", "", "", "", "", ""));
		// Drops any stored brand instance so that the brand just added is the one read.
		BasicStorage.remove("MARQUE_NF_INSTANCE");
		long now = System.currentTimeMillis();
		// The code is valid from 86400000 ms (24 h) before now to 24 h after, and only for
		// takeaway orders.
		office.send("POST", "/api/reductions/redfind/12345678900011", new JSONObject().put("code_promo", "BIENVENUE").put("type", "somme").put("montant", 5)
				.put("en_livraison", false).put("a_emporter", true).put("sur_place", false).put("drive", false)
				.put("datedebut", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date(now - 86400000)))
				.put("datefin", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date(now + 86400000))).toString());

		// The same code is refused for an order eaten on site.
		assertEquals(false, promoScreen("Sur Place").getResult()[0], "le code ne vaut pas sur place");
		Object[] result = promoScreen("A Emporter").getResult();
		// The result is { valid, amount, discount type, code }.
		assertArrayEquals(new Object[] { true, 5.0, "somme", "BIENVENUE" }, result);

		// applied as the order summary does with the screen's result
		ProductInfoExt burger = new ProductInfoExt();
		burger.setName("Burger");
		burger.setPriceSell(12.0);
		burger.setTaxcategoryid("002");
		TaxInfo tax = AppLocal.dlSales.getTaxById("002");
		TicketInfo ticket = new TicketInfo();
		ticket.setType("A Emporter");
		ticket.addLine(new TicketLineInfo(burger, 1, 12.0, tax, new ArrayList<>(), new ArrayList<>(), false, tax.getRate(), new ArrayList<>(), null, null, 0.0,
				null, false, null, null, null, 0));
		// A fixed discount of 5 on one 12.0 burger gives 12.0 - 5 = 7.0.
		ticket.setDiscount((double) result[1]);
		ticket.setTypeDiscount((String) result[2]);
		assertEquals(7.0, ticket.getTotal(), 0.001);
		assertTrue(office.send("GET", "/api/reductions/redfind/12345678900011", "").contains("BIENVENUE"));
	}

	/** The kiosk's promo screen for an order of that type, with the code typed and validated. */
	private static PromoCodeController promoScreen(String typeOrder) throws Exception {
		return fx(() -> {
			FXMLLoader loader = new FXMLLoader(PromoCodeControllerTest.class.getResource("/fx/templates/borne/promo_code.fxml"));
			loader.load();
			PromoCodeController c = loader.getController();
			c.init(new Stage(), true, typeOrder);
			c.writeNumber("BIENVENUE");
			c.valid();
			return c;
		});
	}

	/**
	 * Runs the call on the JavaFX thread and waits at most 60 s for it. Anything the call throws
	 * reaches the caller through the future instead of staying on the FX thread.
	 */
	static <T> T fx(Callable<T> c) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		return f.get(60, TimeUnit.SECONDS);
	}
}
