package com.telvozo.pos.admin;

import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.controllers.CheckListController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.inventory.ProductPanel;
import com.telvozo.pos.sales.JPanelLVClient;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.service.ItemService;

import fr.brivevio.norm.view.PanelNorm;
import javafx.scene.control.Label;

/** The manager's panels: products created and edited, a user created with a role who then logs in, the control checklist, and Allo Resto from the till. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminPanelsTest {

	static JRootApp app;

	/**
	 * A fresh database shared by all tests. Only the delivery-screen test has a fixed place, last,
	 * because it sets the licence and opens the till.
	 */
	@BeforeAll
	static void manager() throws Exception {
		File dir = new File(System.getProperty("user.home"), "admin-panels-database");
		FileUtils.deleteDirectory(dir);
		app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "allo.resto", "yes", "mode.franchise", "no"));
	}

	@Test
	void aProductIsCreatedThenEditedInTheProductsPanel() throws Exception {
		// A first product in Desserts; the new product must end up in the same category (checked
		// below).
		ScreensForTest.product(app, "Desserts", "Gaufre", 3.0);
		ProductPanel panel = DashboardForTest.click(app, "Gestion des produits", ProductPanel.class);
		JTextField name = field(panel, "name");
		JTextField price = field(panel, "price");
		JComboBox<?> tax = field(panel, "tax");
		SwingUtilities.invokeAndWait(() -> {
			name.setText("Crêpe");
			// The comma is accepted as decimal mark here, and the dot is accepted in the edit
			// below.
			price.setText("4,50");
			// Picks the last tax in the list.
			tax.setSelectedIndex(tax.getItemCount() - 1);
		});
		// The click is queued, not waited for; the result is then polled from the database.
		SwingUtilities.invokeLater(button(panel, "Enregistrer")::doClick);
		until(() -> named("Crêpe") != null, "the new product is stored");
		ProductInfoExt crepe = named("Crêpe");
		assertEquals(4.5, crepe.getPriceSell());
		assertEquals("003", crepe.getTaxCategoryID(), "the tax chosen (20 %, the highest rate)");
		assertEquals(named("Gaufre").getCategoryid(), crepe.getCategoryid());

		JTable table = field(panel, "table");
		SwingUtilities.invokeAndWait(() -> {
			// Selecting Gaufre's row loads it into the form, so only its price changes.
			for (int row = 0; row < table.getRowCount(); row++) {
				if ("Gaufre".equals(table.getValueAt(row, 0))) {
					table.setRowSelectionInterval(row, row);
				}
			}
			price.setText("3.5");
		});
		SwingUtilities.invokeLater(button(panel, "Enregistrer")::doClick);
		until(() -> named("Gaufre").getPriceSell() == 3.5, "the edited price is stored");
		// the till's price: the product as the till reads it, priced for its order type
		ProductInfoExt sold = app.getM_dlSales().getProductInfoById(named("Gaufre").getID());
		ItemService.getInstance().setPriceProduct(sold, "Sur Place");
		assertEquals(3.5, sold.getPriceSell(), "the till sells at the edited price");
		// The edit updated Gaufre rather than adding a product, so there are still two products.
		assertEquals(2, app.getM_dlSales().getAllProducts().size());
	}

	@Test
	void aUserCreatedWithARoleLogsIn() throws Exception {
		UserPanel panel = DashboardForTest.click(app, "Gestion des Utilisateurs", UserPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) field(panel, "jAdd")).doClick();
			((JTextField) field(panel, "m_jName")).setText("Serveur");
			// Picks the role whose ID is "2".
			JComboBox<RoleInfo> role = field(panel, "m_jRole");
			for (int i = 0; i < role.getItemCount(); i++) {
				if ("2".equals(role.getItemAt(i).getID())) {
					role.setSelectedIndex(i);
				}
			}
		});
		// the code, typed twice in the password dialog
		SwingUtilities.invokeLater(((AbstractButton) field(panel, "jBtnPwd"))::doClick);
		// A one-element array lets the lambda hand back the dialog it found.
		JDialog[] dialog = new JDialog[1];
		until(() -> (dialog[0] = (JDialog) java.util.List.of(Window.getWindows()).stream()
				.filter(w -> w instanceof JDialog && w.isShowing() && "Changer le mot de passe".equals(((JDialog) w).getTitle())).findFirst().orElse(null)) != null,
				"the password dialog shows");
		SwingUtilities.invokeAndWait(() -> {
			// Both password fields, the code and its confirmation, get the same value.
			for (JPasswordField f : swing(dialog[0].getContentPane(), JPasswordField.class)) {
				f.setText("4444");
			}
			button(dialog[0].getContentPane(), "OK").doClick();
		});
		// Waits for the save so that the login below reads the stored user.
		SwingUtilities.invokeAndWait(((AbstractButton) field(panel, "jSave"))::doClick);
		AppUser user = app.login("4444", false);
		assertNotNull(user, "the new user logs in with the code");
		assertEquals("Serveur", user.getName());
		assertEquals("2", user.getRole());
	}

	@Test
	void theChecklistShowsTheTillsSettings() throws Exception {
		PanelNorm panel = DashboardForTest.click(app, "Checklist de Contrôle", PanelNorm.class);
		CheckListController checks = ScreensForTest.controller(panel);
		// The labels are filled after the panel opens, so the test waits for them.
		until(() -> "14:00".equals(text(checks, "timeBackup")), "the backup settings show");
		assertEquals("7", text(checks, "nbQuotidien"));
		assertEquals(System.getProperty("user.home"), text(checks, "emplacemcentBackup"));
		assertEquals(AppLocal.token, text(checks, "token"));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void alloRestoOpensTheDeliveryScreenFromTheTill() throws Exception {
		// the frame sets the licence edition from the licence read at the start
		AppLocal.licence = "livraison";
		DashboardForTest.open(app, "2222");
		AbstractButton allo = (AbstractButton) DashboardForTest.waitFor(app,
				c -> c instanceof AbstractButton && c.isShowing() && ((AbstractButton) c).getText().contains("ALLO<BR>RESTO"));
		assertNotNull(allo, "the till has its Allo Resto button");
		SwingUtilities.invokeAndWait(allo::doClick);
		assertNotNull(DashboardForTest.waitFor(app, c -> c instanceof JPanelLVClient && c.isShowing()), "the delivery screen opens");
	}

	/**
	 * Returns null when no product has this name. Checked exceptions are wrapped so the method can
	 * be used inside until() lambdas.
	 */
	private static ProductInfoExt named(String name) {
		try {
			return app.getM_dlSales().getAllProducts().stream().filter(p -> name.equals(p.getName())).findFirst().orElse(null);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static String text(Object controller, String label) {
		return ((Label) field(controller, label)).getText();
	}

	/**
	 * Walks the whole component tree depth-first, nested containers included, and returns matches
	 * in that order.
	 */
	private static <T> java.util.List<T> swing(java.awt.Container root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<>();
		for (java.awt.Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof java.awt.Container) {
				found.addAll(swing((java.awt.Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first button whose text matches exactly; no match is an assertion failure.
	 */
	private static AbstractButton button(java.awt.Container root, String text) {
		for (AbstractButton b : swing(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
