/*
 * Shared harness for the till tests. open() wipes and recreates a Derby database under the user's
 * home, starts the program with the given settings and seeds a category, products, an option
 * group, cashier permissions, a receipt printer and an opened till. It then shows the app in a
 * JFrame and logs the cashier in until the JavaFX till controller is reachable. The static fields
 * hold that one till for a whole test class, so open must run first, from @BeforeAll. The helpers
 * drive JavaFX from the test thread: fx runs code on the FX thread and waits, touch and click find
 * buttons in the first owned popup, waitFor polls while the FX queue drains, and count and number
 * read the database through the program's own session.
 */
package com.telvozo.controllers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import standin.printer.StandInPrinter;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The till as a cashier gets it: the program started behind the licence check (TillForTest), a category with a burger
 * (and its sauce option) and fries, the cashier (code 2222) logged in; its screens are driven through their buttons.
 */
public class TillScreen {

	/**
	 * Set by open; every helper and test reaches the program through it.
	 */
	static JRootApp app;
	/**
	 * The till's JavaFX controller, taken by reflection from the last view once it is a
	 * JCaissePanel.
	 */
	static Controller till;
	/**
	 * File the printer thread started by standIn writes to; printed() reads it back.
	 */
	static File receipts;
	/**
	 * ID of the Burgers category created in seed; tests add their own products to it.
	 */
	static int categoryId;

	/** Opens the till on a database of its own, named after the test class, made anew. */
	static void open(String db, Map<String, String> settings) throws Exception {
		File home = new File(System.getProperty("user.home"));
		// Deleting the directory lets create=true in the URL below build an empty database, so
		// counts start from zero.
		FileUtils.deleteDirectory(new File(home, db));
		// the till's day (horaire.debut/fin, 06 to 05 by default) turns half a day from now: the day's lists hold the
		// sales whatever the hour the tests run at
		String hour = String.format("%02d", (LocalTime.now().getHour() + 12) % 24);
		Map<String, String> all = new HashMap<>(Map.of("horaire.debut", hour, "horaire.fin", hour));
		// The caller's settings may override the hours, but db.URL is put last so it always points
		// at this class's database.
		all.putAll(settings);
		all.put("db.URL", "jdbc:derby:" + new File(home, db) + ";create=true");
		app = TillForTest.start(all);
		seed();
		// The app is added to a visible frame on the Swing thread and waited for before the login.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(app);
			frame.setSize(1024, 768);
			frame.setVisible(true);
		});
		// Code 2222 is the cashier given permissions in seed; AppLocal.user is set to it before
		// its view is opened.
		AppUser cashier = app.login("2222", false);
		AppLocal.user = cashier;
		app.openAppView(cashier, 2, true);
		// Polls until the last view is the till panel and its product pane has tiles; the private
		// fields are read with field(), and till is set as a side effect.
		waitFor(() -> {
			Object view = app.getAppUserView() == null ? null : field(app.getAppUserView(), "m_jLastView");
			till = view instanceof JCaissePanel ? field(view, "controller") : null;
			return till != null && !till.pane_products.getChildren().isEmpty();
		}, "the till shows the products");
	}

	/**
	 * Steps run in order because each needs an ID from the one before: the category for the
	 * products, and the option group for its option and its link to the burger.
	 */
	static void seed() throws Exception {
		DataLogicSales dlSales = app.getM_dlSales();
		CategoryInfo category = new CategoryInfo();
		category.setName("Burgers");
		category = app.getM_dlItems().addCategory(category, false);
		categoryId = category.getID();
		ProductInfoExt burger = product("Burger", 8.5, category.getID());
		product("Frites", 3.0, category.getID());
		SupplementInfo group = new SupplementInfo();
		group.setName("Sauces");
		group.setIs_ingredient(false);
		group.setHas_options(false);
		group.setIsBold(false);
		group = dlSales.addGroupeOption(group, false);
		SupplementItemInfo option = new SupplementItemInfo();
		option.setName("Ketchup");
		option.setPrice(0.5);
		option.setId_supplement(group.getiD());
		dlSales.addOption(option, false);
		SupplementProduct link = new SupplementProduct();
		link.setiD(group.getiD());
		dlSales.addItemSupplement(link, burger.getID());
		// the manager lets the cashier give discounts and cancel
		DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		// The user with ID "2" is the cashier logged in with code 2222 by open().
		User cashier = dlAdmin.getUsers().stream().filter(u -> "2".equals(u.getId())).findFirst().get();
		dlAdmin.addPermissionUser(new Permission("2", "Ajouter promotion"), cashier);
		dlAdmin.addPermissionUser(new Permission("3", "Annulation commande"), cashier);
		// the receipt printer (record 1, "Réseau") on the stand-in printer, as the printer settings screen saves it
		receipts = new File(System.getProperty("user.home"), "till-printer.txt");
		PrinterInfo receipt = dlSales.getPrinterByID(1);
		receipt.setType("Réseau");
		receipt.setIp("127.0.0.1");
		// The receipt record points at the local printer thread's port, so receipts go to the
		// receipts file.
		receipt.setPort(String.valueOf(standIn(receipts)));
		dlSales.setPrinters(List.of(receipt));
		// the manager opens the till with its float, as the open screen does
		CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
		caisse.setFondCaisse(100.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		// The till is opened as the user with code 1111, with a float of 100.0.
		caisse.setUser_open(app.login("1111", false).getUserInfo());
		dlSales.openCaisse(caisse);
	}

	/** Starts a stand-in printer writing to this file (made anew) on a free port, and gives the port. */
	public static int standIn(File output) throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Deleted first so printed() only sees what this run prints; printed() returns "" until
		// the file exists.
		output.delete();
		Thread printer = new Thread(() -> {
			try {
				StandInPrinter.main(new String[] { String.valueOf(port), output.getPath() });
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		// A daemon thread, so the JVM can end with the printer still listening; an exception ends
		// only this thread.
		printer.setDaemon(true);
		printer.start();
		return port;
	}

	/**
	 * The code equals the name; the price goes into the selling price, the two prices the product
	 * is sold at (sp and emp) and a price row for AppLocal.TARIFF, and the product returned
	 * carries its new ID.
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
		p = app.getM_dlSales().addProductMaxColumns(p);
		app.getM_dlItems().addProductPrice(new ProductPriceInfo(price, null, p.getID(), AppLocal.TARIFF));
		return p;
	}

	/** What the receipt printer has printed so far. */
	static String printed() {
		return printed(receipts);
	}

	public static String printed(File output) {
		try {
			return output.exists() ? Files.readString(output.toPath(), StandardCharsets.UTF_8) : "";
		} catch (IOException ex) {
			throw new AssertionError(ex);
		}
	}

	/** Touches the product's tile on the till. */
	static void sell(String name) throws Exception {
		// Matched by text prefix through click(), so the name must begin a tile's text.
		fx(() -> click(till.pane_products, name));
	}

	/** The popup showing on top of the till. */
	static Parent popUp() throws Exception {
		// Waits up to waitFor's limit, then reads the root again on the FX thread.
		waitFor(() -> topPopUp() != null, "a popup is shown");
		return fx(TillScreen::topPopUp);
	}

	private static Parent topPopUp() {
		// The window list is copied before it is iterated, as this also runs from waitFor on the
		// test thread; the first showing Stage with an owner is taken, so the till's own ownerless
		// stage never counts.
		for (Window w : new ArrayList<>(Window.getWindows())) {
			if (w instanceof Stage && w.isShowing() && ((Stage) w).getOwner() != null) {
				return w.getScene().getRoot();
			}
		}
		return null;
	}

	static void waitNoPopUp() throws Exception {
		waitFor(() -> topPopUp() == null, "the popup is closed");
	}

	/** Touches, in the popup shown, the buttons with these texts or ids ("#id"), in turn. */
	static void touch(String... buttons) throws Exception {
		// The popup is read once, so every button given must be in that popup; each click is its
		// own fx call, which lets queued events run between touches.
		Parent root = popUp();
		for (String b : buttons) {
			fx(() -> click(root, b));
		}
	}

	static Void click(Parent root, String button) {
		List<ButtonBase> buttons = find(root, ButtonBase.class);
		// a key "5" before a tile "5,00 €" that starts with it
		buttons.sort(java.util.Comparator.comparing(b -> !button.equals(b.getText())));
		for (ButtonBase b : buttons) {
			// "#name" matches the button's id exactly; any other text matches as a prefix of the
			// button's text.
			if (button.startsWith("#") ? button.substring(1).equals(b.getId()) : b.getText() != null && b.getText().startsWith(button)) {
				// Buttons handled through onMouseClicked get a synthetic primary click, while
				// fire() would only run their action handler.
				if (b.getOnMouseClicked() != null) {
					Event.fireEvent(b, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false,
							true, false, false, true, false, true, null));
				} else {
					b.fire();
				}
				return null;
			}
		}
		// No match fails the test with the text that was looked for.
		throw new AssertionError("no button " + button);
	}

	/**
	 * Looks at every Labeled under root, but only at each node's own visible flag.
	 */
	static boolean shows(Parent root, String text) {
		for (Labeled l : find(root, Labeled.class)) {
			if (l.isVisible() && l.getText() != null && l.getText().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first and parent before children, so indexes such as get(0) and get(1) in the tests
	 * follow the order of the scene tree.
	 */
	static <T> List<T> find(Parent root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Node n : root.getChildrenUnmodifiable()) {
			if (type.isInstance(n)) {
				found.add(type.cast(n));
			}
			if (n instanceof Parent) {
				found.addAll(find((Parent) n, type));
			}
		}
		return found;
	}

	static int count(String sql) {
		// The double is truncated to an int, so a count or whole-number column comes back
		// unchanged.
		return (int) number(sql);
	}

	static double number(String sql) {
		try (Statement st = app.getSession().getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			// The first column of the first row, or 0 when the query returns no rows; any failure
			// becomes an AssertionError.
			return rs.next() ? rs.getDouble(1) : 0;
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	public static void fx(Runnable r) throws Exception {
		fx(() -> {
			r.run();
			return null;
		});
	}

	/**
	 * Runs the call on the FX thread and waits at most 30 seconds; its exception comes back
	 * wrapped in an ExecutionException. Called from the FX thread itself, it would wait for itself
	 * until the timeout.
	 */
	public static <T> T fx(Callable<T> c) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		T result = f.get(30, TimeUnit.SECONDS);
		// Lets the events the call queued run before the result is returned.
		fxIdle();
		return result;
	}

	public static void fxIdle() throws Exception {
		CompletableFuture<Void> f = new CompletableFuture<>();
		// Platform.runLater runs in order, so once this marker runs, everything queued before it
		// has run.
		Platform.runLater(() -> f.complete(null));
		f.get(30, TimeUnit.SECONDS);
	}

	/**
	 * At most 100 tries 200 ms apart, so about 20 seconds plus the FX waits; the condition runs on
	 * the calling thread, not the FX thread.
	 */
	static void waitFor(BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 100; i++) {
			fxIdle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError(what);
	}

	/** The scene of the shown dialog of this type (a top bar badge's list), once its JavaFX view is built. */
	static Scene dialogScene(Class<? extends JDialog> type, String what) throws Exception {
		Scene[] scene = new Scene[1];
		waitFor(() -> {
			// The dialog's first content component is taken as its JFXPanel; its scene stays null
			// until built, so polling continues until one appears.
			scene[0] = Arrays.stream(java.awt.Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
					.map(w -> ((JFXPanel) ((JDialog) w).getContentPane().getComponent(0)).getScene())
					.filter(s -> s != null).findFirst().orElse(null);
			return scene[0] != null;
		}, what);
		return scene[0];
	}

}
