package com.telvozo.pos.printer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import standin.printer.StandInPrinter;

/** The till with its receipt printer (record 1, "Réseau") on 127.0.0.1 and a free port, and the stand-in printer on it. */
public class PrintForTest {

	public final int port;
	public final File output;
	public final JRootApp app;
	public final DataLogicSales dlSales;

	public PrintForTest() throws Exception {
		this(Map.of());
	}

	/** The same, with these settings set too. */
	public PrintForTest(Map<String, String> settings) throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed at once so StandInPrinter
		// can bind that port later.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// a database of its own, as a first start makes it
		File db = new File(System.getProperty("user.home"), "printer-database");
		FileUtils.deleteDirectory(db);
		// Copied into a HashMap because the given map may be immutable (Map.of), where put throws.
		// db.URL always overrides any value given.
		Map<String, String> all = new java.util.HashMap<>(settings);
		all.put("db.URL", "jdbc:derby:" + db + ";create=true");
		app = TillForTest.start(all);
		dlSales = app.getM_dlSales();
		// as the till's screens do when they open
		dlSales.setDlItems(app.getM_dlItems());
		output = new File(System.getProperty("user.home"), "standin-printer.txt");
		// Removed so printed() returns "" until this test's receipts arrive.
		output.delete();
		// The till's printer 1 set as the printer settings screen saves it.
		PrinterInfo printer = dlSales.getPrinterByID(1);
		printer.setType("Réseau");
		printer.setIp("127.0.0.1");
		printer.setPort(String.valueOf(port));
		dlSales.setPrinters(List.of(printer));
		// Read back after saving, so the static printer is the stored record and not the edited
		// object.
		AppLocal.printerCaisse = dlSales.getPrinterByID(1);
		AppUser manager = app.login("1111", false);
		AppLocal.user = manager;
		// The till opened with its float, as the open screen does.
		CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
		caisse.setFondCaisse(100.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(manager.getUserInfo());
		dlSales.openCaisse(caisse);
	}

	/** Starts the stand-in printer on the port and waits until it answers. */
	public void startPrinter() throws Exception {
		Thread printer = new Thread(() -> {
			try {
				StandInPrinter.main(new String[] { String.valueOf(port), output.getPath() });
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		// Daemon so the listening thread does not keep the JVM alive after the tests. An exception
		// thrown in it never reaches the test, which then fails by timing out below.
		printer.setDaemon(true);
		printer.start();
		waitFor(() -> {
			try (Socket s = new Socket()) {
				// Each try waits at most 500 ms for the connection.
				s.connect(new InetSocketAddress("127.0.0.1", port), 500);
				return true;
			} catch (Exception ex) {
				return false;
			}
		}, "the stand-in printer listens");
	}

	/** What the stand-in printer has written so far (the amounts' no-break spaces as spaces). */
	public String printed() throws Exception {
		return output.exists() ? Files.readString(output.toPath(), StandardCharsets.UTF_8).replace('\u00a0', ' ') : "";
	}

	/** A product of the catalogue (tax 10 %), as the product screen stores it. */
	public ProductInfoExt product(String name, double price) throws Exception {
		ProductInfoExt p = new ProductInfoExt();
		p.setName(name);
		p.setCode(name);
		p.setPriceSell(price);
		// Category "002" matches the 10 % TaxInfo that sell() puts on its lines.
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
		// The stored product is kept, since its ID is needed for the price row.
		p = dlSales.addProductMaxColumns(p);
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(price, null, p.getID(), AppLocal.TARIFF));
		return p;
	}

	/** Two burgers and a soda paid in cash at the till: saved and printed as the payment screen does. */
	public TicketInfo sell() throws Exception {
		TicketInfo ticket = new TicketInfo();
		ticket.setType("Sur Place");
		TaxInfo tax = new TaxInfo("002", "10%", 0.1);
		ticket.addLine(new TicketLineInfo(product("Burger", 8.5), 2, 8.5, tax, new ArrayList<>(), new ArrayList<>(), false, 0.1,
				new ArrayList<>(), null, null, 0.0, null, false, null, null, null, -1));
		ticket.addLine(new TicketLineInfo(product("Soda", 3.0), 1, 3.0, tax, new ArrayList<>(), new ArrayList<>(), false, 0.1,
				new ArrayList<>(), null, null, 0.0, null, false, null, null, null, -1));
		// 2 × 8.50 + 3.00 = 20.00, so the cash paid is exactly the total and no change is due.
		List<PaymentInfo> payments = new ArrayList<>(List.of(new PaymentInfo("Espece", 20.0, 20.0)));
		TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, true, null);
		return ticket;
	}

	public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		// Polls every 100 ms, up to 300 times (about 30 s), then checks once more so a condition
		// met during the last sleep still passes.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out: " + what);
		}
	}
}
