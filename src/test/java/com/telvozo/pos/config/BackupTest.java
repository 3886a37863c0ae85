/*
 * Tests the backup paths against one running till whose home is moved to a directory of its own.
 * The paths are: exporting to a zip and restoring from it, restoring from a file that is not a
 * backup, the external backup offered after a month close, and the backup dialog shown when the
 * backup settings file is missing. App replaces the program's exit with a counter, so the JVM
 * keeps running and each test waits on closes instead. Tests run in method-name order (a_, aa_,
 * b_, c_) because later tests rely on the products, logins and files that earlier ones leave.
 */
package com.telvozo.pos.config;

import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.telvozo.pos.config.controller.Principal_configurationController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppViewConnection;
import com.telvozo.pos.forms.ChooserForTest;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.Journal;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;

/**
 * Backups: the database exported from the backup settings to a zip and restored from it; the external backup offered
 * at the manager's login after a month close; the backup dialog at a manager's login while no backup is set up.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class BackupTest {

	static {
		// the export and the restore work on <home>/procaisse-database: a home of this class's own
		System.setProperty("user.home", new File(System.getProperty("user.home"), "backup-home").getAbsolutePath());
	}

	/** Where the program exits after an export or a restore, the test goes on. */
	static class App extends JRootApp {
		/**
		 * volatile, so the thread polling through until sees increments made on whichever thread
		 * calls tryToClose.
		 */
		volatile int closes;

		@Override
		public void tryToClose() {
			closes++;
		}
	}

	static App app;

	/**
	 * A single temporary directory for the whole class; it holds the export target, the text file
	 * and the usb directory.
	 */
	@TempDir
	static File tmp;

	@BeforeAll
	static void start() throws Exception {
		// Emptying the moved home removes anything earlier runs left there, including the database
		// the export reads.
		FileUtils.deleteDirectory(new File(System.getProperty("user.home")));
		// Passing App::new makes the till an App, which is why the cast holds; the dashboard is
		// then opened with code 1111.
		app = (App) TillForTest.start(Map.of(), App::new);
		DashboardForTest.open(app, "1111");
	}

	@Test
	void a_theExportedDatabaseIsRestoredFromItsZip() throws Exception {
		// The Avant product exists before the export, and the restore must bring back exactly this
		// set of products.
		ScreensForTest.product(app, "Sauvegarde", "Avant", 2.0);
		JPanelConfiguration panel = DashboardForTest.click(app, "Configuration", JPanelConfiguration.class);
		Principal_configurationController settings = DashboardForTest.controllerOf(panel);
		// Switches the settings screen to its backup group, which is where the export and import
		// buttons are looked up.
		DashboardForTest.fx(settings::groupbackup);
		javafx.scene.Scene scene = ScreensForTest.field(panel, "scene");
		File dir = Files.createDirectory(tmp.toPath().resolve("export")).toFile();
		choose(() -> (Button) scene.lookup("#BtnExport"), dir);
		// The end of the export can be seen only through tryToClose, so the test waits for the
		// counter rather than for the file.
		until(() -> app.closes == 1, "the export ends by closing the program");
		File[] zips = dir.listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length, "the export writes its zip");
		try (ZipFile zip = new ZipFile(zips[0])) {
			assertNotNull(zip.getEntry("procaisse-database/service.properties"), "the database is in the zip");
			assertNotNull(zip.getEntry("JET.zip"), "the journal is in the zip");
		}
		// The export line in the journal is recognised by the comma-delimited code 230 together
		// with the zip's file name.
		assertTrue(journal().stream().anyMatch(l -> l.contains(",230,") && l.contains(zips[0].getName())), "the export is in the journal");

		// the program started again, a product added after the export, then the zip restored
		app.setSession(AppViewConnection.createSession(app.getProperties()));
		ScreensForTest.product(app, "Sauvegarde", "Apres", 3.0);
		assertEquals(List.of("Apres", "Avant"), products());
		choose(() -> (Button) scene.lookup("#jBntImport"), zips[0]);
		until(() -> app.closes == 2, "the restore ends by closing the program");
		// Only Avant remains, because the restore replaced the live database with the exported one
		// and so dropped Apres.
		assertEquals(List.of("Avant"), products(), "the database is the one of the backup");
		assertTrue(journal().stream().anyMatch(l -> l.contains(",220,") && l.contains(zips[0].getName())), "the restore is in the journal");
		// Goes back out of the configuration panel on the Swing thread, so the next test can open
		// it again from the dashboard.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) ScreensForTest.field(app.getAppUserView(), "btnBack")).doClick());
	}

	@Test
	void aa_aFileThatIsNoBackupLeavesTheDatabaseInUse() throws Exception {
		JPanelConfiguration panel = DashboardForTest.click(app, "Configuration", JPanelConfiguration.class);
		Principal_configurationController settings = DashboardForTest.controllerOf(panel);
		DashboardForTest.fx(settings::groupbackup);
		javafx.scene.Scene scene = ScreensForTest.field(panel, "scene");
		// A plain text file, which the import is given in place of a zip.
		File notes = Files.writeString(tmp.toPath().resolve("notes.txt"), "pas une sauvegarde").toFile();
		int closes = app.closes;
		choose(() -> (Button) scene.lookup("#jBntImport"), notes);
		// Even this failed restore ends by calling tryToClose, so the counter is compared with its
		// value from before the click.
		until(() -> app.closes == closes + 1, "the restore ends by closing the program");
		assertEquals(List.of("Avant"), products(), "the database is still the one in use");
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) ScreensForTest.field(app.getAppUserView(), "btnBack")).doClick());
	}

	@Test
	void b_anExternalBackupIsOfferedAtTheManagersLoginAfterAMonthClose() throws Exception {
		// as the automatic close of a month leaves it (ClotureService, RootAppController)
		AppLocal.isBackupRecomended = true;
		// Logging out and back in as manager is the step that reads the flag and offers the
		// backup.
		logout();
		loginAsManager();
		DialogPane alert = null;
		// The alert opens asynchronously, so the test polls 100 times at 100 ms, about ten
		// seconds, for a showing window whose root is a DialogPane.
		for (int i = 0; i < 100 && alert == null; i++) {
			Thread.sleep(100);
			alert = fx(() -> javafx.stage.Window.getWindows().stream().filter(javafx.stage.Window::isShowing)
					.map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane).map(r -> (DialogPane) r).findFirst().orElse(null));
		}
		assertNotNull(alert, "the manager is asked for an external backup");
		DialogPane asked = alert;
		File dir = Files.createDirectory(tmp.toPath().resolve("usb")).toFile();
		// The answer button is found by its text starting with Oui, and the chooser it opens is
		// answered with the usb directory.
		choose(() -> (Button) asked.lookupButton(asked.getButtonTypes().stream().filter(t -> t.getText().startsWith("Oui")).findFirst().get()), dir);
		// The flag is cleared once the backup is done, and the wait relies on that.
		until(() -> !AppLocal.isBackupRecomended, "the backup is done");
		File[] zips = dir.listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length, "the backup writes its zip on the chosen disk");
		try (ZipFile zip = new ZipFile(zips[0])) {
			assertNotNull(zip.getEntry("procaisse-database/service.properties"), "the database is in the zip, as a restore takes it");
			assertNotNull(zip.getEntry("JET.zip"), "the journal is in the zip");
		}
		// The login goes on to the dashboard, and the next test's logout needs the user view that
		// the dashboard sets.
		until(() -> app.getAppUserView() != null, "the dashboard opens");
	}

	@Test
	void c_theBackupDialogShowsAtAManagersLoginWhileNoBackupIsSetUp() throws Exception {
		// Without the backup settings file, the manager's login shows the backup dialog;
		// Files.delete throws if the file is already gone.
		Files.delete(new File(JPanelConfigBack.BACKUP_CONFIG).toPath());
		logout();
		loginAsManager();
		// The one-element array lets the lambda keep the dialog it finds.
		Window[] dialog = new Window[1];
		until(() -> (dialog[0] = List.of(Window.getWindows()).stream().filter(w -> w instanceof BackupDialogue && w.isShowing()).findFirst().orElse(null)) != null,
				"the backup dialog shows");
		// The dialog's first content component is a JFXPanel whose scene is built later, hence the
		// second wait.
		JFXPanel view = (JFXPanel) ((JDialog) dialog[0]).getContentPane().getComponent(0);
		until(() -> view.getScene() != null, "its view is built");
		assertTrue(fx(() -> view.getScene().getRoot().lookup("#tableView") != null), "it lists the documents to print again");
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
	}

	/** Clicks the button (on the JavaFX thread, which the chooser holds) and answers its chooser with this file. */
	private static void choose(java.util.concurrent.Callable<Button> button, File file) throws Exception {
		// The button is looked up on the JavaFX thread. The chooser windows already open are
		// recorded first, so ChooserForTest can tell which window is the new one.
		Button b = fx(button);
		Set<Long> before = ChooserForTest.windows();
		// Fired with runLater rather than fx, because the chooser holds the JavaFX thread until it
		// is answered, and fx would wait on it.
		Platform.runLater(b::fire);
		ChooserForTest.choose(before, file);
	}

	private static void logout() throws Exception {
		// The exit button is a field of the user view, read through ScreensForTest.field.
		AbstractButton exit = ScreensForTest.field(app.getAppUserView(), "jButtonExit");
		SwingUtilities.invokeAndWait(exit::doClick);
		until(() -> app.getAppUserView() == null, "logged out");
	}

	/** From the home screen: Manager, the code 1111 on the keypad, OK. */
	private static void loginAsManager() throws Exception {
		until(() -> app.getFxPanel().getScene() != null && app.getFxPanel().getScene().lookup("#btn_manager") != null, "the home screen shows");
		Platform.runLater(((Button) app.getFxPanel().getScene().lookup("#btn_manager"))::fire);
		// The manager button disappearing marks the switch to the login screen.
		until(() -> app.getFxPanel().getScene().lookup("#btn_manager") == null, "the login screen shows");
		Parent login = app.getFxPanel().getScene().getRoot();
		List<Button> keys = fx(() -> ScreensForTest.nodes(login, Button.class));
		// Each key is fired with runLater, in order. The method returns without waiting for the
		// login to finish, so callers wait for its result themselves.
		for (String key : new String[] { "1", "1", "1", "1", "OK" }) {
			Platform.runLater(keys.stream().filter(k -> key.equals(k.getText())).findFirst().get()::fire);
		}
	}

	private static List<String> products() throws Exception {
		// The names are sorted so the assertions do not depend on the order the database returns
		// rows in.
		return app.getM_dlSales().getAllProducts().stream().map(ProductInfoExt::getName).sorted().toList();
	}

	private static List<String> journal() throws Exception {
		// The journal is unprotected to be read as ISO-8859-15, then protected again before its
		// lines are returned.
		Journal.extarctProtectedfile();
		List<String> lines = FileUtils.readLines(Journal.FILE, "ISO-8859-15");
		Journal.protectFile(2);
		return lines;
	}
}
