package com.telvozo.pos.forms;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import com.telvozo.pos.ticket.CategoryInfo;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;

import javafx.scene.Node;
import javafx.scene.Parent;

/** A manager's session on the till, its menu entries opened by class name as the dashboard does, and helpers. */
public class ScreensForTest {

	/** The manager logged in, the till opened with its float as the open screen does (sales need an open till). */
	public static JRootApp manager(java.util.Map<String, String> settings) throws Exception {
		JRootApp app = TillForTest.start(settings);
		DashboardForTest.open(app, "1111");
		CaisseInfo caisse = app.getM_dlSales().getCaisse(AppLocal.token);
		// The till is opened only when closed, so a second call on the same database keeps its
		// first float.
		if (!caisse.isOuverte()) {
			caisse.setFondCaisse(100.0);
			caisse.setOuverte(true);
			caisse.setDateOpen(new java.util.Date());
			caisse.setUser_open(AppLocal.user.getUserInfo());
			app.getM_dlSales().openCaisse(caisse);
		}
		return app;
	}

	/** Shows the panel of this menu entry (JPrincipalApp.showTask) and returns it once it is on screen. */
	public static <T> T show(JRootApp app, Class<T> panel) throws Exception {
		SwingUtilities.invokeAndWait(() -> app.getAppUserView().showTask(panel.getName()));
		return panel.cast(DashboardForTest.waitFor(app, c -> panel.isInstance(c) && c.isShowing()));
	}

	/** The panel's controller once its JavaFX view is built. */
	public static <C> C controller(Object panel) throws Exception {
		// After the field is set, one empty JavaFX task lets work queued while the view was built
		// finish first.
		until(() -> field(panel, "controller") != null, "the view is built");
		DashboardForTest.fx(() -> { });
		return field(panel, "controller");
	}

	/**
	 * Runs work on the JavaFX thread and hands its result back through the array.
	 */
	public static <T> T fx(Callable<T> work) throws Exception {
		Object[] r = new Object[1];
		DashboardForTest.fx(() -> r[0] = work.call());
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	/**
	 * Tries 100 times at 100 ms each, about 10 s, then fails naming what was awaited.
	 */
	public static void until(BooleanSupplier test, String what) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (test.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("waited in vain: " + what);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		// getDeclaredField only sees one class, so superclasses are walked too. The nearest
		// declaring class wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			} catch (IllegalAccessException ex) {
				throw new AssertionError(ex);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Depth-first in child order. A matching parent is added before its own matches.
	 */
	public static <T> List<T> nodes(Parent root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Node n : root.getChildrenUnmodifiable()) {
			if (type.isInstance(n)) {
				found.add(type.cast(n));
			}
			if (n instanceof Parent) {
				found.addAll(nodes((Parent) n, type));
			}
		}
		return found;
	}

	/** A product on sale at the till (in and to take away), in a category of its own, as the product screens store it. */
	public static ProductInfoExt product(JRootApp app, String category, String name, double price) throws Exception {
		// A category is added on every call.
		CategoryInfo c = new CategoryInfo();
		c.setName(category);
		c = app.getM_dlItems().addCategory(c, false);
		ProductInfoExt p = new ProductInfoExt();
		p.setName(name);
		p.setCode(name);
		p.setPriceSell(price);
		p.setCategoryid(c.getID());
		p.setTaxcategoryid("002");
		p.setSp(true);
		p.setEmp(true);
		p.setLv(true);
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
}
