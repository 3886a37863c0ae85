package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.ScreensForTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.ticket.MenuInfo;
import com.telvozo.pos.ticket.PrinterInfo;

import standin.printer.StandInPrinter;

import javafx.application.Platform;
import javafx.scene.control.Button;

/**
 * The manager opens every item of the dashboard (with the modules that add items switched on), each panel shows with
 * no error logged, then closes the till and logs out. A slave till's dashboard has its synchronisation item.
 */
class DashboardItemsTest {

	private static final List<String> errors = Collections.synchronizedList(new ArrayList<>());

	@Test
	void managerOpensEveryItemThenClosesTheTillAndLogsOut() throws Exception {
		// Every record at SEVERE or above on the root logger is kept. A panel that shows but logs
		// an error therefore still counts as a failure.
		Logger.getLogger("").addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				if (r.getLevel().intValue() >= Level.SEVERE.intValue()) {
					errors.add(r.getLoggerName() + ": " + r.getMessage() + (r.getThrown() == null ? "" : "\n" + trace(r.getThrown())));
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// Exceptions that escape a thread with no handler of its own are kept the same way.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(t.getName() + ": " + trace(e)));

		File dir = new File(System.getProperty("user.home"), "dashboard-items-db");
		// The directory is deleted first, so every run starts on a newly created Derby database.
		FileUtils.deleteDirectory(dir);
		Map<String, String> settings = new LinkedHashMap<>();
		settings.put("db.URL", "jdbc:derby:" + dir + ";create=true");
		settings.put("mode.franchise", "no");
		settings.put("deactive.plan", "no");
		settings.put("gestion.stock", "yes");
		settings.put("module.bornes", "yes");
		settings.put("module.tabletto", "yes");
		settings.put("kitchen.composite", "yes");
		settings.put("credit.employee", "yes");
		settings.put("online.enabled", "yes");
		settings.put("suivi.online.order", "yes");
		settings.put("module.uber.eats", "yes");
		JRootApp app = TillForTest.start(settings);
		// the till's receipt printer (record 1, "Réseau") on the stand-in printer, as the printer settings save it
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File output = new File(System.getProperty("user.home"), "dashboard-items-printer.txt");
		Thread printer = new Thread(() -> {
			try {
				StandInPrinter.main(new String[] { String.valueOf(port), output.getPath() });
			} catch (Exception ex) {
				errors.add("stand-in printer: " + ex);
			}
		});
		// The test never stops the printer thread, so it is a daemon and does not keep the JVM
		// alive.
		printer.setDaemon(true);
		printer.start();
		PrinterInfo receipt = app.getM_dlSales().getPrinterByID(1);
		receipt.setType("Réseau");
		receipt.setIp("127.0.0.1");
		receipt.setPort(String.valueOf(port));
		app.getM_dlSales().setPrinters(List.of(receipt));
		AppLocal.printerCaisse = app.getM_dlSales().getPrinterByID(1);
		DashboardForTest.open(app, "1111");
		// the manager opens the till with its float, as the open screen asks
		AbstractButton open = button(app, "Ouvrir caisse");
		assertNotNull(open, "the closed till can be opened from the dashboard");
		// The click is queued rather than awaited, so the test thread stays free to poll for the
		// open screen.
		SwingUtilities.invokeLater(open::doClick);
		ScreensForTest.until(() -> validOpen() != null, "the open screen shows");
		// validOpen() runs on the test thread once the screen shows, and only fire is queued to
		// the JavaFX thread.
		Platform.runLater(validOpen()::fire);
		ScreensForTest.until(() -> button(app, "Fermer la caisse") != null, "the dashboard shows the open till");
		assertTrue(app.getM_dlSales().getCaisse(AppLocal.token).isOuverte(), "the till is open");

		Map<String, String> failures = new LinkedHashMap<>();
		List<MenuInfo> menus = field(app.getAppUserView(), "menusManager");
		System.out.println("DASHBOARD ITEMS " + menus.stream().map(MenuInfo::getTitleView).toList());
		// 21 is the item count with every module setting above switched on. Changing a setting or
		// adding an item changes it.
		assertEquals(21, menus.size(), "every module's items are on the dashboard");
		// Each item is opened from the dashboard and then left again, so every item starts from
		// the same screen.
		for (MenuInfo menu : menus) {
			openItem(app, menu, failures);
		}

		settle();
		// Errors that arrive late from the last item are dropped so they are not blamed on the
		// close.
		errors.clear();
		AbstractButton close = button(app, "Fermer la caisse");
		assertNotNull(close, "the open till can be closed from the dashboard");
		SwingUtilities.invokeLater(close::doClick);
		JClose dialog = (JClose) waitForWindow(w -> w instanceof JClose);
		assertNotNull(dialog, "the close of the till asks for the cash count");
		ScreensForTest.controller(dialog);
		// the cash count first, then the float left after closing
		Button validClose = ScreensForTest.fx(() -> (Button) ((javafx.embed.swing.JFXPanel) dialog.getContentPane().getComponent(0)).getScene().lookup("#validbtn"));
		// Both fires are queued on the JavaFX thread, so they run in this order.
		Platform.runLater(validClose::fire);
		Platform.runLater(validClose::fire);
		ScreensForTest.until(() -> !dialog.isShowing(), "the close dialog goes");
		// the till is marked closed first, its Z is written just after
		ScreensForTest.until(() -> {
			// Reading the till while its close is still being written may throw. That counts as
			// not closed yet.
			try {
				return !app.getM_dlSales().getCaisse(AppLocal.token).isOuverte() && app.getM_dlSales().getLastCaisseZ() != null;
			} catch (Exception ex) {
				return false;
			}
		}, "the till is closed and the Z of the day is recorded");
		settle();
		if (!errors.isEmpty()) {
			// Errors raised by the close are filed under the button's title, like an item's
			// errors.
			failures.put("Fermer la caisse", String.join("\n", errors));
		}

		AbstractButton exit = field(app.getAppUserView(), "jButtonExit");
		SwingUtilities.invokeAndWait(exit::doClick);
		ScreensForTest.until(() -> app.getAppUserView() == null, "the manager is logged out");
		assertNull(AppLocal.user);

		// a slave till gets synchronisation with its master instead of the product screens
		AppLocal.modelCaisse = "Esclave";
		DashboardForTest.open(app, "1111");
		ScreensForTest.until(() -> app.getAppUserView() != null, "the slave till's dashboard shows");
		List<MenuInfo> slave = field(app.getAppUserView(), "menusManager");
		// The item is found by the end of its class name, not by its title.
		MenuInfo sync = slave.stream().filter(m -> m.getPathView().endsWith("SynchronisationPanel")).findFirst().orElse(null);
		assertNotNull(sync, "a slave till's dashboard has its synchronisation item");
		openItem(app, sync, failures);

		// Failures are gathered in a map rather than asserted one by one, so a single run reports
		// every failing item.
		assertEquals(Map.of(), failures, "every dashboard item opens");
	}

	/** Clicks the item as the manager does, waits for its panel and goes back to the dashboard. */
	private static void openItem(JRootApp app, MenuInfo menu, Map<String, String> failures) throws Exception {
		settle();
		errors.clear();
		// A snapshot of the windows, so that only dialogs this item opened are disposed.
		List<Window> before = Arrays.asList(Window.getWindows());
		AbstractButton button = button(app, menu.getTitleView());
		if (button == null) {
			// A missing button is recorded rather than asserted, so the remaining items are still
			// tried.
			failures.put(menu.getTitleView(), "no button on the dashboard");
			return;
		}
		SwingUtilities.invokeLater(button::doClick);
		String problem = null;
		// "controlFiscal" is not loaded as a class. No panel is waited for, and the dashboard is
		// not left for it.
		if (!"controlFiscal".equals(menu.getPathView())) {
			Class<?> panel = Class.forName(menu.getPathView());
			Component shown = DashboardForTest.waitFor(app, c -> panel.isInstance(c) && c.isShowing());
			if (shown == null) {
				problem = "its panel does not show";
			} else if (shown instanceof JPanelFxView) {
				DashboardForTest.controllerOf((JPanelFxView<?>) shown);
				// A JavaFX panel only counts once its controller is set.
				if (((JPanelFxView<?>) shown).controller == null) {
					problem = "its view is not built";
				}
			}
		}
		settle();
		// dialogs the item opened (a device's message) are closed as the user does
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
					w.dispose();
				}
			}
		});
		System.out.println("DASHBOARD ITEM " + menu.getTitleView() + ": " + (problem == null && errors.isEmpty() ? "opened" : "FAILED " + problem + " " + errors));
		if (problem != null || !errors.isEmpty()) {
			failures.put(menu.getTitleView(), (problem == null ? "" : problem + "\n") + String.join("\n", errors));
		}
		if (!"controlFiscal".equals(menu.getPathView())) {
			AbstractButton back = field(app.getAppUserView(), "btnBack");
			SwingUtilities.invokeLater(back::doClick);
			// The Historique button showing again means the dashboard is back.
			ScreensForTest.until(() -> button(app, "Historique") != null, "back on the dashboard");
		}
	}

	/**
	 * Returns the first showing JavaFX window's #btn_valid button, or null while there is none.
	 * Exceptions are wrapped so the method can be used inside a BooleanSupplier.
	 */
	private static Button validOpen() {
		try {
			return ScreensForTest.fx(() -> javafx.stage.Window.getWindows().stream().filter(javafx.stage.Window::isShowing)
					.map(w -> (Button) w.getScene().lookup("#btn_valid")).filter(b -> b != null).findFirst().orElse(null));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The search runs on the Swing thread. It returns null when no showing button has exactly this
	 * text.
	 */
	private static AbstractButton button(JRootApp app, String text) {
		Component[] found = new Component[1];
		try {
			SwingUtilities.invokeAndWait(() -> found[0] = find(app, text));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		return (AbstractButton) found[0];
	}

	/**
	 * Depth-first in component order, so the first showing match wins.
	 */
	private static Component find(java.awt.Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText())) {
				return c;
			}
			if (c instanceof java.awt.Container) {
				Component f = find((java.awt.Container) c, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Polls 100 times at 100 ms each, about 10 s. It returns null on timeout rather than throwing.
	 */
	private static Window waitForWindow(java.util.function.Predicate<Window> test) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && test.test(w)) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Lets the screens finish what they started (Swing, then JavaFX). */
	private static void settle() throws Exception {
		// A fixed wait for timers and background work. The empty tasks that follow return only
		// after everything queued before them has run.
		Thread.sleep(1500);
		DashboardForTest.fx(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static String trace(Throwable t) {
		StringWriter s = new StringWriter();
		t.printStackTrace(new PrintWriter(s));
		String text = s.toString();
		// The trace is cut to 3000 characters to keep the failure report readable.
		return text.length() > 3000 ? text.substring(0, 3000) : text;
	}
}
