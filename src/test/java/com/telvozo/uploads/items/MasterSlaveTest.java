/*
 * Runs two tills against each other. The @BeforeAll step starts this JVM as the master with one
 * product, its receipt printer set and DAY's Z_GLOBAL row cleared. It then launches main in a
 * child JVM as the slave and waits for it to end. The slave prints marker lines (PRODUIT: and
 * EN_ATTENTE:) to its output, which goes to a log file read into slaveOutput. The tests then
 * assert on that text and on the master's database, not on the child process itself. DAY is
 * computed separately in each JVM.
 */
package com.telvozo.uploads.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ServiceLoader;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.service.SynchroService;

import fr.brivevio.procaisse.services.ZGlobalService;

/**
 * This JVM is the master till (model.caisse=Maitre) serving ItemsIO on port 9095; the slave till (model.caisse=Esclave,
 * ip.master=127.0.0.1) is this class's main in a second JVM with its own home: it synchronises and sends the Z global of
 * its closed day to the master.
 */
class MasterSlaveTest {

	/**
	 * One day back (86400000 ms), formatted as yyyyMMdd so it matches ID_PERIODE.
	 */
	static final String DAY = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
	static JRootApp master;
	static String slaveOutput;

	@BeforeAll
	static void masterThenSlave() throws Exception {
		// Binding the port and closing it again throws if something already listens there, so a
		// leftover server stops the run before the master starts.
		new ServerSocket(ServiceLoader.PORT).close(); // the port is free: the master's server will be this one
		master = TillForTest.start(Map.of("model.caisse", "Maitre"));
		// The server must be up before the slave is launched, since the slave synchronises from
		// this JVM.
		ServiceLoader.startServer();
		// the receipt printer's connection chosen, as the printer screen saves it (the catalogue sends it)
		PrinterInfo printer = AppLocal.dlSales.getPrinterByID(1);
		printer.setType("USB");
		AppLocal.dlSales.setPrinters(List.of(printer));
		CategoryInfo category = new CategoryInfo();
		category.setName("Sandwichs");
		// addCategory returns the stored category, whose id the product needs.
		category = master.getM_dlItems().addCategory(category, false);
		ProductInfoExt p = new ProductInfoExt();
		p.setName("Croque maître");
		p.setCode("CROQUE");
		p.setPriceSell(6.5);
		p.setCategoryid(category.getID());
		p.setTaxcategoryid("002");
		p.setSp(true);
		p.setEmp(true);
		p.setLv(false);
		p.setBar(false);
		p.setTerasse(false);
		p.setHappy_hour(false);
		p.setPrice_sp(6.5);
		p.setPrice_emp(6.5);
		p.setTaxemp("002");
		p.setTaxlv("002");
		// The returned product carries its id, which the price row below references.
		p = master.getM_dlSales().addProductMaxColumns(p);
		master.getM_dlItems().addProductPrice(new ProductPriceInfo(6.5, null, p.getID(), AppLocal.TARIFF));
		// Removes any row for DAY left by earlier runs, so the later query sees only what the
		// slave sends.
		try (PreparedStatement ps = master.getSession().getConnection().prepareStatement("DELETE FROM Z_GLOBAL WHERE ID_PERIODE = ?")) {
			ps.setString(1, DAY);
			ps.executeUpdate();
		}

		// The slave's home is a sibling of this user's home and is emptied first; passing it as
		// user.home gives the child its own settings and database.
		File home = new File(new File(System.getProperty("user.home")).getParentFile(), "home-slave");
		FileUtils.deleteDirectory(home);
		home.mkdirs();
		File out = new File(home, "slave.log");
		// Takes the surefire test classpath when that property is set and falls back to
		// java.class.path otherwise.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process slave = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
				"-Duser.home=" + home.getAbsolutePath(), MasterSlaveTest.class.getName())
				.redirectErrorStream(true).redirectOutput(out).start();
		// Waits at most three minutes; a slave still running is killed and waited for, and done
		// stays false, so the assertion fails without calling exitValue.
		boolean done = slave.waitFor(3, TimeUnit.MINUTES);
		if (!done) {
			slave.destroyForcibly().waitFor();
		}
		// The log is read even when the slave failed, so tail can put its end in the failure
		// message.
		slaveOutput = Files.readString(out.toPath(), StandardCharsets.UTF_8);
		assertTrue(done && slave.exitValue() == 0, "the slave till ends: " + tail(slaveOutput));
	}

	@Test
	void productAddedOnTheMasterIsOnTheSlaveAfterSync() {
		assertTrue(slaveOutput.contains("PRODUIT:Croque maître"), "the slave has the master's product: " + tail(slaveOutput));
	}

	@Test
	void slaveZGlobalIsStoredOnTheMaster() throws Exception {
		// EN_ATTENTE:0 means no GRAND_TOTAL_PERIODE row was left with ADD_TO_Z_GLOBAL = 0 after
		// addToZGlobal ran in the slave.
		assertTrue(slaveOutput.contains("EN_ATTENTE:0"), "the slave's periods are marked sent: " + tail(slaveOutput));
		try (PreparedStatement ps = master.getSession().getConnection().prepareStatement(
				"SELECT TOTAL, CASH_TOTAL, NUMBER_ORDERS FROM Z_GLOBAL WHERE ID_PERIODE = ? AND TYPE_PERIODE = 'j' ORDER BY ID DESC")) {
			ps.setString(1, DAY);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next(), "the slave's day is in the master's Z global");
			// 42.5 and 3 are exactly the values the slave's UPDATE writes, so matching them shows
			// the figures crossed from slave to master.
			assertEquals(42.5, rs.getDouble(1), 0.001);
			assertEquals(42.5, rs.getDouble(2), 0.001);
			assertEquals(3, rs.getInt(3));
		}
	}

	@Test
	void aMissingImageFolderIsNotAnsweredOk() throws Exception {
		// Runs in the master JVM: existIngredients answers "fichier introuvable" while the folder
		// is missing and "OK" once it exists, so both states are checked in that order.
		File folder = FilerUtils.getInstance().getFileFullPath("images/ingredients");
		FileUtils.deleteDirectory(folder);
		assertEquals("fichier introuvable", new JSONObject(new ItemsIO().existIngredients()).getString("ERROR"));
		folder.mkdirs();
		assertEquals("OK", new JSONObject(new ItemsIO().existIngredients()).getString("ERROR"));
	}

	static String tail(String s) {
		// Keeps at most the last 4000 characters, where errors at the end of the log sit: a
		// 5000-character log is cut from index 1000.
		return s.length() > 4000 ? s.substring(s.length() - 4000) : s;
	}

	/** The slave till: synchronises from the master, then sends the Z global of its closed day. */
	public static void main(String[] args) {
		// The explicit exit codes are what the parent's exitValue check reads, and exiting also
		// ends any non-daemon threads the till started.
		try {
			slave();
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	static void slave() throws Exception {
		JRootApp app = TillForTest.start(Map.of("model.caisse", "Esclave", "ip.master", "127.0.0.1"));
		// After this call the slave's PRODUCTS table is printed, one PRODUIT: line per name, which
		// the master test searches for the master's product.
		SynchroService.getInstance(app).synchronize(true, true, false);
		try (Statement st = app.getSession().getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT NAME FROM PRODUCTS")) {
			while (rs.next()) {
				System.out.println("PRODUIT:" + rs.getString(1));
			}
		}
		// a closed day of the slave, as a closing writes it once the day's tickets are 30 hours old
		String amounts = "GRAND_TOTAL, GRAND_TOTAL_PERPETUAL, GRAND_TOTAL_PERPETUAL_REEL, TVA_5_5, TVA_10, TVA_20, TVA_0, TVA_7_7,"
				+ " TVA_2_5, TVA_2_1, TVA_8_5, TVA_5_5_HT, TVA_10_HT, TVA_20_HT, TVA_0_HT, TVA_7_7_HT, TVA_2_5_HT, TVA_2_1_HT,"
				+ " TVA_8_5_HT, CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL,"
				+ " CACH_GLORY_TOTAL, VIRMENT_TOTAL, CHEQUE_TOTAL, AVOIR_DECAISSE_TOTAL, AVOIR_ENCAISSE_TOTAL, TWINT_TOTAL,"
				+ " CHEQUE_VACANCES_TOTAL, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD, TURNOVER_CANCELED, TOTAL_ORDERS_AT_SPOT,"
				+ " TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, TOTAL_ORDERS_UBER, TOTAL_ORDERS_DELIVERO, TOTAL_ORDERS_JUST_EAT,"
				+ " TOTAL_ORDERS_DRIVE, TOTAL_ORDERS_SMOOD, NUMBER_CB, NUMBER_TR, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES";
		// One ", 0" is added per comma-separated column name, so the placeholders always match the
		// list: 48 names give 48 zeros. ID takes DAY and the timestamp is now.
		try (PreparedStatement ps = app.getSession().getConnection().prepareStatement("INSERT INTO GRAND_TOTAL_PERIODE (ID,"
				+ " TYPE_PERIODE, TIMESTAMPGDH, " + amounts + ") VALUES (?, 'j', CURRENT_TIMESTAMP"
				+ ", 0".repeat(amounts.split(",").length) + ")");
				Statement st = app.getSession().getConnection().createStatement()) {
			ps.setString(1, DAY);
			ps.executeUpdate();
			// The UPDATE has no WHERE clause and sets every row in the table, including the one
			// just inserted, to 42.5 total and cash and 3 orders.
			st.executeUpdate("UPDATE GRAND_TOTAL_PERIODE SET GRAND_TOTAL = 42.5, CASH_TOTAL = 42.5, NUMBER_ORDERS = 3");
		}
		// After the send, the count of rows still at ADD_TO_Z_GLOBAL = 0 is printed as
		// EN_ATTENTE:, which the master test expects to be 0.
		ZGlobalService.getInstance().addToZGlobal("caisse");
		try (Statement st = app.getSession().getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM GRAND_TOTAL_PERIODE WHERE ADD_TO_Z_GLOBAL = 0")) {
			rs.next();
			System.out.println("EN_ATTENTE:" + rs.getInt(1));
		}
	}
}
