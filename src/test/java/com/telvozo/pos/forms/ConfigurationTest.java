/*
 * Starts a till, appends print.label.take.away=yes to procaisse.properties in the home directory,
 * then logs into the dashboard and opens Configuration. It switches through every settings pane,
 * then edits fields of the parameter pane through its controller. It saves with the screen's
 * button and checks both the saved file and AppLocal after a reload. The file's bytes are read
 * first and written back in a finally, whether or not the checks pass.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.DashboardForTest.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;


import org.junit.jupiter.api.Test;

import com.telvozo.pos.config.JPanelConfiguration;
import com.telvozo.components.SwitchButton;
import com.telvozo.pos.config.controller.Principal_configurationController;
import com.telvozo.pos.config.controller.config_parametreController;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/** Dashboard Configuration: every pane opens; a setting changed and saved is in procaisse.properties and AppLocal after reload. */
class ConfigurationTest {

	@Test
	void aSavedSettingIsInTheFileAndInAppLocal() throws Exception {
		JRootApp app = TillForTest.start(Map.of());
		File file = new File(System.getProperty("user.home"), "procaisse.properties");
		byte[] before = java.nio.file.Files.readAllBytes(file.toPath());
		try {
			// saved before, as the settings screen writes it
			java.nio.file.Files.writeString(file.toPath(), "print.label.take.away=yes\n", java.nio.file.StandardOpenOption.APPEND);
			saveInTheSettingsScreen(app);
		} finally {
			// the other tests share this home: their settings are put back
			java.nio.file.Files.write(file.toPath(), before);
		}
	}

	private void saveInTheSettingsScreen(JRootApp app) throws Exception {
		// 1111 is the seeded manager's code.
		DashboardForTest.open(app, "1111");
		JPanelConfiguration panel = DashboardForTest.click(app, "Configuration", JPanelConfiguration.class);
		Principal_configurationController settings = DashboardForTest.controllerOf(panel);
		assertNotNull(settings, "the settings screen is shown");

		// The first child of main_pane is the pane shown. It is taken once before the calls and
		// again after each of the ten, so 11 distinct nodes mean each call put in a new pane.
		// parametregroup comes last, and its pane's controller is the one used below.
		Set<Node> panes = new HashSet<>();
		GridPane main = (GridPane) panel.scene.lookup("#main_pane");
		fx(() -> {
			panes.add(main.getChildren().get(0));
			settings.mudulegroup();
			panes.add(main.getChildren().get(0));
			settings.borngrpoupe();
			panes.add(main.getChildren().get(0));
			settings.peripheriquegroup();
			panes.add(main.getChildren().get(0));
			settings.localgroup();
			panes.add(main.getChildren().get(0));
			settings.generalgroup();
			panes.add(main.getChildren().get(0));
			settings.licencegroup();
			panes.add(main.getChildren().get(0));
			settings.groupticket();
			panes.add(main.getChildren().get(0));
			settings.groupimpression();
			panes.add(main.getChildren().get(0));
			settings.groupbackup();
			panes.add(main.getChildren().get(0));
			settings.parametregroup();
			panes.add(main.getChildren().get(0));
		});
		assertEquals(11, panes.size(), "each pane of the settings loads");

		// through the pane's controller: a scene lookup finds the scroll pane's fields only after the next layout pulse
		config_parametreController parametre = ScreensForTest.field(settings, "parametrecontroller");
		fx(() -> ScreensForTest.<TextField>field(parametre, "textPlusTrad").setText("ENSUITE"));
		SwitchButton takeAwayLabels = ScreensForTest.field(parametre, "print_etiquette_take_awayswitch");
		// The true state comes from the line appended to the file before the screen opened.
		assertEquals(true, takeAwayLabels.isState(), "the saved take-away label setting is shown");
		// the automatic pager on its port, and take-away labels off, in the same pane
		fx(() -> {
			takeAwayLabels.setOff();
			((SwitchButton) ScreensForTest.field(parametre, "bipperautoswitch")).setOn();
			ScreensForTest.<ComboBox<String>>field(parametre, "bipper_type").setValue("COM3");
		});
		// Fired with runLater rather than fx, so the test thread can go on to closeMessage while
		// the save runs on the FX thread.
		Platform.runLater(((Button) panel.scene.lookup("#jbtnSave"))::fire);
		DashboardForTest.closeMessage();
		// Runs an empty task on the FX thread, which runs only after everything queued before it,
		// so the save has finished before the file is read.
		fx(() -> { });

		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(app.getProperties().getConfigFile())) {
			saved.load(in);
		}
		assertEquals("ENSUITE", saved.getProperty("text.later"));
		assertEquals("no", saved.getProperty("print.label.take.away"));
		// Cleared so that the check below shows initAppLocal set it again from the file.
		AppLocal.text_later = null;
		AppConfig.getInstance(true, app.getProperties().getConfigFile()).initAppLocal();
		assertEquals("ENSUITE", AppLocal.text_later);
		// Turning bipperautoswitch on gives BIPPER_CONNECTED, the bipper_type value COM3 gives the
		// port, and the take-away labels switched off give false.
		assertEquals(true, AppLocal.BIPPER_CONNECTED);
		assertEquals("COM3", AppLocal.BIPPER_AUTO_PORT);
		assertEquals(false, AppLocal.PRINT_LABEL_TAKE_AWAY);
	}
}
