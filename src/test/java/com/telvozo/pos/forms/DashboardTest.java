package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.sales.JPanelHistoriqueCaisse;

/** After login a manager (role 1) gets the dashboard, whose items open their panels; a cashier gets the till. */
class DashboardTest {

	@Test
	void managerGetsDashboardCashierGetsTill() throws Exception {
		JRootApp app = TillForTest.start(Map.of());
		// The till is put in a visible 1024×768 frame before any login, as it would be on screen.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(app);
			frame.setSize(1024, 768);
			frame.setVisible(true);
		});

		AppUser manager = app.login("1111", false);
		AppLocal.user = manager;
		app.openAppView(manager, 1, true);
		AbstractButton historique = (AbstractButton) waitFor(app, c -> c instanceof AbstractButton && "Historique".equals(((AbstractButton) c).getText()));
		assertNotNull(historique, "the dashboard shows its items");
		SwingUtilities.invokeAndWait(historique::doClick);
		assertNotNull(waitFor(app, c -> c instanceof JPanelHistoriqueCaisse), "the item opens its panel");

		AppUser cashier = app.login("2222", false);
		AppLocal.user = cashier;
		app.openAppView(cashier, 2, true);
		assertNotNull(waitFor(app, c -> c instanceof JCaissePanel), "a cashier gets the till");
		assertTrue(app.getAppUserView() instanceof JPrincipalApp);
	}

	/**
	 * Polls up to 50 times at 200 ms each, about 10 s, searching on the Swing thread. It returns
	 * null if nothing is found.
	 */
	private static Component waitFor(Container root, Predicate<Component> test) throws Exception {
		Component[] found = new Component[1];
		for (int i = 0; i < 50 && found[0] == null; i++) {
			SwingUtilities.invokeAndWait(() -> found[0] = find(root, test));
			if (found[0] == null) {
				Thread.sleep(200);
			}
		}
		return found[0];
	}

	/**
	 * Depth-first. Unlike DashboardItemsTest.find, it also matches components that are not
	 * showing.
	 */
	private static Component find(Container root, Predicate<Component> test) {
		for (Component c : root.getComponents()) {
			if (test.test(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component f = find((Container) c, test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
