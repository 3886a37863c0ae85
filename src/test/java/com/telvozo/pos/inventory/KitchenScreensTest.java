package com.telvozo.pos.inventory;

import static com.telvozo.pos.forms.ScreensForTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;

import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.impl.ScreenDao;
import fr.brivevio.kitchen.services.ScreenService;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

/**
 * With kitchen.composite=yes the manager's Gestion des ecrans adds, renames and deletes a kitchen screen, in the kitchen
 * database (MariaDB, see .ci/run) and in the till's local copy, the two standing for each other by their number.
 */
class KitchenScreensTest {

	@Test
	void aScreenIsAddedRenamedAndDeletedInBothDatabases() throws Exception {
		File db = new File(System.getProperty("user.home"), "kitchen-screens-db");
		FileUtils.deleteDirectory(db);
		JRootApp app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "kitchen.composite", "yes",
				"kitchendb.hostname", "127.0.0.1", "kitchendb.password", ""));
		JScreensPanel panel = DashboardForTest.click(app, "Gestion des ecrans", JScreensPanel.class);
		JTable table = field(panel, "table");
		JTextField name = field(panel, "name");
		// Only the Derby directory is deleted, not the kitchen database. nanoTime keeps the names
		// apart from one run to the next.
		String added = "Grill " + System.nanoTime(), renamed = "Desserts " + System.nanoTime();

		SwingUtilities.invokeAndWait(() -> name.setText(added));
		press(panel, "Ajouter");
		// The till's copy is found by its name; its number then leads to the kitchen row.
		// orElseThrow fails the test if it was not added.
		LocalScreen local = LocalScreenService.getInstance().getScreens().stream().filter(s -> added.equals(s.getName())).findFirst().orElseThrow();
		assertEquals(List.of(added), kitchen(local.getNumber()));
		// Exactly one kitchen screen has this number, so the number is not shared.
		assertEquals(1, ScreenService.getInstance().getScreens().stream().filter(s -> s.getNumber() == local.getNumber()).count(), "a number of its own");

		SwingUtilities.invokeAndWait(() -> {
			// Rows are matched on the name in column 1. If the name repeats, the last matching row
			// stays selected.
			for (int row = 0; row < table.getRowCount(); row++) {
				if (added.equals(table.getValueAt(row, 1))) {
					table.setRowSelectionInterval(row, row);
				}
			}
			name.setText(renamed);
		});
		press(panel, "Renommer");
		// Looked up by number, because the name has changed.
		assertEquals(renamed, LocalScreenService.getInstance().findByNumber(local.getNumber()).getName());
		assertEquals(List.of(renamed), kitchen(local.getNumber()));

		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (renamed.equals(table.getValueAt(row, 1))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
		press(panel, "Supprimer");
		// The till keeps its copy marked deleted, while the kitchen list no longer holds the
		// screen.
		assertTrue(LocalScreenService.getInstance().findByNumber(local.getNumber()).isDeleted());
		assertEquals(List.of(), kitchen(local.getNumber()));
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				assertFalse(renamed.equals(table.getValueAt(row, 1)), "the deleted screen leaves the list");
			}
		});
	}

	/**
	 * Waits for the button by its text and clicks it on the Swing thread, so the click's effects
	 * are in place on return.
	 */
	private static void press(JScreensPanel panel, String button) throws Exception {
		AbstractButton b = (AbstractButton) DashboardForTest.waitFor(panel, c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()));
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** The names of the kitchen database's screens of this number that are not deleted. */
	private static List<String> kitchen(int number) {
		// Screens are matched by number alone, because the name changes during the test.
		return new ScreenDao().getScreens().stream().filter(s -> s.getNumber() == number).map(Screen::getName).toList();
	}
}
