package com.telvozo.controllers.borne;

import static com.telvozo.pos.forms.ScreensForTest.field;
import static com.telvozo.pos.forms.ScreensForTest.fx;
import static com.telvozo.pos.forms.ScreensForTest.nodes;
import static com.telvozo.pos.forms.ScreensForTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.procaisse.devices.JBornePanel;
import com.sun.net.httpserver.HttpServer;
import com.telvozo.components.SwitchButton;
import com.telvozo.pos.config.JPanelConfiguration;
import com.telvozo.pos.config.controller.Principal_configurationController;
import com.telvozo.pos.config.controller.config_borneControlle;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.forms.ServiceLoader;
import com.telvozo.pos.ticket.PrinterInfo;

import fr.brivevio.procaisse.dao.entities.BorneInfo;
import fr.brivevio.procaisse.services.BorneService;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * The manager's kiosk screens: a kiosk added in Gestion des bornes then blocked and unblocked, its products synchronised
 * from the master till (ip.master) and, by the maintenance user, its card-only payment pushed (the kiosk and the master
 * are this JVM's own items server on 127.0.0.1, as StartPOS starts it with remote.sync), and the kiosk appearance saved
 * in the settings.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KioskAdminTest {

	static JRootApp app;
	/**
	 * The settings file the kiosk side writes its orders into.
	 */
	static File settings = new File(System.getProperty("user.home"), "procaisse.properties");
	/**
	 * Bytes of the settings file taken once the manager has started; written back after all tests.
	 */
	static byte[] cleanSettings;

	@BeforeAll
	static void manager() throws Exception {
		// Binding the port throws if it is taken, so the class stops before its server could fail
		// to start.
		new ServerSocket(ServiceLoader.PORT).close(); // the port is free: the kiosk's server will be this one
		File dir = new File(System.getProperty("user.home"), "kiosk-admin-database");
		FileUtils.deleteDirectory(dir);
		// module.bornes enables the kiosk screen, and ip.master points synchronisation at this
		// JVM.
		app = ScreensForTest.manager(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "module.bornes", "yes", "ip.master", "127.0.0.1"));
		ServiceLoader.startServer();
		cleanSettings = Files.readAllBytes(settings.toPath());
	}

	@AfterAll
	static void putBackSettings() throws Exception {
		Files.write(settings.toPath(), cleanSettings);
		Field server = ServiceLoader.class.getDeclaredField("server");
		server.setAccessible(true);
		((HttpServer) server.get(null)).stop(0);
	}

	@Test
	@Order(1)
	void kioskIsAddedThenBlockedAndUnblocked() throws Exception {
		JBornePanel panel = DashboardForTest.click(app, "Gestion des bornes", JBornePanel.class);
		DashboardForTest.controllerOf(panel);
		// Every button is looked up in this JavaFX root, which the panel keeps in its private
		// scene field.
		Parent root = ((Scene) field(panel, "scene")).getRoot();
		touch(root, "Ajouter");
		fx(() -> {
			nodes(root, TextField.class).stream().filter(t -> "0.0.0.0".equals(t.getPromptText())).findFirst().get().setText("127.0.0.1");
			return null;
		});
		touch(root, "Valider");
		until(() -> BorneService.getInstance().getBornes().size() == 1, "the kiosk is stored");
		// The name is given by the program, not typed in.
		assertEquals("Borne 1", BorneService.getInstance().getBornes().get(0).getName_borne());

		touch(root, "Désactiver");
		// the kiosk list is read back once the screen has reloaded it (the DAOs share one session)
		until(() -> has(root, "Activer"), "the kiosk shows blocked");
		assertTrue(BorneService.getInstance().getBornes().get(0).isBlocked());
		// The block order travels through the local server and is saved by the kiosk side as
		// borne.status.
		assertEquals("disabled", saved().getProperty("borne.status"), "the kiosk got the order");
		// The message text is checked through KioskCardTest.says.
		until(() -> KioskCardTest.says("désactivation faite avec succès"), "the manager is told");
		touch(root, "Activer");
		until(() -> KioskCardTest.says("Activation faite avec succès"), "the kiosk is unblocked");
		until(() -> has(root, "Désactiver"), "the kiosk shows unblocked");
		assertFalse(BorneService.getInstance().getBornes().get(0).isBlocked());
		assertEquals("enabled", saved().getProperty("borne.status"));
	}

	@Test
	@Order(2)
	void kioskSynchronisesItsProductsFromTheMaster() throws Exception {
		// the receipt printer's connection chosen, as the printer screen saves it (the catalogue sends it)
		PrinterInfo printer = AppLocal.dlSales.getPrinterByID(1);
		// Set before synchronising so the catalogue carries a chosen printer connection.
		printer.setType("USB");
		AppLocal.dlSales.setPrinters(List.of(printer));
		// Cleared first, so seeing it true again proves the kiosk reloaded its catalogue.
		AppLocal.product_management = false;
		JBornePanel panel = DashboardForTest.click(app, "Gestion des bornes", JBornePanel.class);
		DashboardForTest.controllerOf(panel);
		touch(((Scene) field(panel, "scene")).getRoot(), "Mettre à jour les produits");
		until(() -> KioskCardTest.says("Synchronisation faite avec succès"), "the kiosk took the master's products");
		assertTrue(AppLocal.product_management, "the kiosk's catalogue reloads");
	}

	@Test
	@Order(3)
	void maintenancePushesCardOnlyPaymentToTheKiosk() throws Exception {
		// Reopens the dashboard with code 123666; on that screen the kiosk's payment switches
		// appear.
		DashboardForTest.open(app, "123666");
		JBornePanel panel = DashboardForTest.click(app, "Gestion des bornes", JBornePanel.class);
		DashboardForTest.controllerOf(panel);
		Parent root = ((Scene) field(panel, "scene")).getRoot();
		until(() -> !nodes(root, SwitchButton.class).isEmpty(), "the kiosk's payment switches");
		fx(() -> {
			// A synthetic primary click on the first switch, built like the one in
			// TillScreen.click.
			Event.fireEvent(nodes(root, SwitchButton.class).get(0), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, true, null));
			return null;
		});
		// Read from this JVM, which is also the kiosk.
		until(() -> AppLocal.PAYMENT_ONLY_BY_CB, "the kiosk takes cards only");
		assertEquals("yes", saved().getProperty("payment.only.by.cb"));
	}

	@Test
	@Order(4)
	void deletingAKioskAlreadyGoneFails() {
		// Added and deleted through the service only; the screen is not used.
		BorneInfo borne = new BorneInfo();
		borne.setName_borne("Borne 2");
		borne.setAddress_ip("127.0.0.2");
		BorneService.getInstance().addBorne(borne);
		BorneService.getInstance().deleteBorne(borne);
		// the screen still lists it (its row deleted meanwhile): the delete fails, so the screen says so
		assertThrows(RuntimeException.class, () -> BorneService.getInstance().deleteBorne(borne));
	}

	@Test
	void kioskAppearanceIsSaved() throws Exception {
		JPanelConfiguration panel = DashboardForTest.click(app, "Configuration", JPanelConfiguration.class);
		Principal_configurationController pc = DashboardForTest.controllerOf(panel);
		fx(() -> {
			// Opens the kiosk section, which creates bornecontroller; it must run before that
			// field is read.
			pc.borngrpoupe();
			config_borneControlle borne = field(pc, "bornecontroller");
			((TextField) field(borne, "nom_borne")).setText("Borne entrée");
			// Toggles the auto-close switch, saved as auto.close.borne "yes".
			Event.fireEvent(field(borne, "autocloseswitch"), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false,
					false, false, true, false, false, true, false, true, null));
			return null;
		});
		// Posted without waiting, since the save shows a message that closeMessage then dismisses
		// before the file is read.
		Platform.runLater(pc::btnSaveActionPerformed);
		DashboardForTest.closeMessage();
		assertEquals("Borne entrée", saved().getProperty("name.borne"));
		assertEquals("yes", saved().getProperty("auto.close.borne"), "the kiosk goes back home after inactivity");
		// The test never touches the price position; "2" is what the save writes on its own.
		assertEquals("2", saved().getProperty("position.price"), "the price on the right, as the kiosk reads it");
	}

	/**
	 * Waits for a button with exactly this text, then fires the first such button on the FX
	 * thread.
	 */
	static void touch(Parent root, String text) throws Exception {
		until(() -> has(root, text), "a button " + text);
		fx(() -> {
			nodes(root, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get().fire();
			return null;
		});
	}

	static boolean has(Parent root, String text) {
		try {
			// Runs on the FX thread; a timeout or failure becomes an AssertionError, so it can be
			// used inside until().
			return fx(() -> nodes(root, Button.class).stream().anyMatch(b -> text.equals(b.getText())));
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * Reads the file again on each call, so it sees what the program wrote last.
	 */
	static Properties saved() throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		return p;
	}
}
