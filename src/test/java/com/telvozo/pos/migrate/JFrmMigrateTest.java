package com.telvozo.pos.migrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.forms.TillForTest;

/** The migration tool started with its settings file: its window shows, and an older database's rows are copied into the till's. */
class JFrmMigrateTest {

	@Test
	void anOlderDatabaseIsMigratedIntoTheTills() throws Exception {
		// Both databases sit under the user's home and are deleted first, so the target starts as
		// a fresh till database and the old one holds only the row inserted below.
		File home = new File(System.getProperty("user.home"));
		File target = new File(home, "migrate-database");
		File old = new File(home, "migrate-old-database");
		FileUtils.deleteDirectory(target);
		FileUtils.deleteDirectory(old);
		String url = "jdbc:derby:" + target + ";create=true";
		TillForTest.start(Map.of("db.URL", url));
		// an older database: its users table has fewer columns than the till's
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + old + ";create=true"); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE PEOPLE (ID VARCHAR(255) NOT NULL, NAME VARCHAR(255), APPPASSWORD VARCHAR(255), ROLE VARCHAR(255))");
			st.executeUpdate("INSERT INTO PEOPLE VALUES ('7', 'Ancien', '7777', '2')");
		}
		File settings = new File(home, "migrate.properties");
		// Backslashes are doubled because the properties format reads a single backslash as an
		// escape, which would mangle a Windows path.
		Files.writeString(settings.toPath(), "db.URL=" + url.replace("\\", "\\\\") + "\n");

		JFrmMigrate.main(new String[] { settings.getPath() });
		// A one-element array so the polling lambda can keep the frame it found.
		Frame[] frame = new Frame[1];
		ScreensForTest.until(() -> (frame[0] = List.of(Frame.getFrames()).stream().filter(f -> f instanceof JFrmMigrate && f.isShowing()).findFirst().orElse(null)) != null,
				"the migration window shows");
		assertTrue(frame[0].getTitle().startsWith("Procaisse - 5.0.63 - "), frame[0].getTitle());
		assertEquals(702, frame[0].getWidth());

		// The first text field and the first text area found are taken as the source URL and the
		// log.
		JTextField source = (JTextField) DashboardForTest.waitFor(frame[0], c -> c instanceof JTextField);
		JTextArea log = (JTextArea) DashboardForTest.waitFor(frame[0], c -> c instanceof JTextArea);
		AbstractButton migrate = (AbstractButton) DashboardForTest.waitFor(frame[0], c -> c instanceof AbstractButton && "Migrer".equals(((AbstractButton) c).getText()));
		SwingUtilities.invokeAndWait(() -> {
			source.setText("jdbc:derby:" + old);
			migrate.doClick();
		});
		ScreensForTest.until(() -> log.getText().contains("Migration terminée."), "the migration ends: " + log.getText());
		assertTrue(log.getText().contains("PEOPLE : 1 lignes"), log.getText());
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT NAME, APPPASSWORD, ROLE, HIDDEN FROM PEOPLE")) {
			assertTrue(rs.next());
			// The older table has no HIDDEN column, so the copied row must get 0 there.
			assertEquals("Ancien 7777 2 0", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getInt(4));
			// Exactly one user row after migration: the one from the older database.
			assertTrue(!rs.next(), "the till's users are those of the older database");
		}
	}
}
