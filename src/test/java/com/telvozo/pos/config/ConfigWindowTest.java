/*
 * Opens the Swing settings window over procaisse.properties in the user home, changes one setting
 * through a panel's field, presses save and reads the file back with java.util.Properties. open
 * builds and shows the window on the Swing thread. save finds the save button, clicks it later on
 * that thread and dismisses the message it shows before the file is read.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static com.telvozo.pos.forms.ScreensForTest.field;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;

/** The Swing settings window (shown when the till cannot start): its panels load, and a saved setting is in the file and AppLocal. */
class ConfigWindowTest {

	@Test
	void aSettingSavedInTheWindowIsKept() throws Exception {
		File file = new File(System.getProperty("user.home"), "procaisse.properties");
		file.getParentFile().mkdirs();
		AppConfig config = AppConfig.getInstance(true, file);
		JFrmConfig window = open(config);
		JTabbedPane tabs = (JTabbedPane) DashboardForTest.waitFor(window.getContentPane(), c -> c instanceof JTabbedPane);
		assertEquals(5, tabs.getTabCount(), "the settings panels are shown");

		JPanelConfigParams params = (JPanelConfigParams) DashboardForTest.waitFor(tabs, c -> c instanceof JPanelConfigParams);
		assertNotNull(params);
		JTextField ipLabel = field(params, "ipLabel");
		// The text is set on the Swing thread, since the window is already showing.
		SwingUtilities.invokeAndWait(() -> ipLabel.setText("127.0.0.1"));
		Properties saved = save(window, file);
		assertEquals("127.0.0.1", saved.getProperty("ip.label"));
		// A new AppConfig over the same file copies the saved value into AppLocal's static fields,
		// where the till reads its settings.
		AppConfig.getInstance(true, file).initAppLocal();
		assertEquals("127.0.0.1", AppLocal.ip_label);
	}

	@Test
	void thePlusTardTickAndTheStoredSizesAreSaved() throws Exception {
		File file = new File(System.getProperty("user.home"), "procaisse.properties");
		file.getParentFile().mkdirs();
		AppConfig config = AppConfig.getInstance(true, file);
		// These settings are stored before the window opens. The product size must come through
		// the save unchanged, and the tick starts as no, so selecting it must write yes.
		config.setProperty("size.product", "3");
		config.setProperty("commande.plustard", "no");
		config.save();
		JFrmConfig window = open(config);
		JTabbedPane tabs = (JTabbedPane) DashboardForTest.waitFor(window.getContentPane(), c -> c instanceof JTabbedPane);
		JPanelConfigParams params = (JPanelConfigParams) DashboardForTest.waitFor(tabs, c -> c instanceof JPanelConfigParams);
		AbstractButton plusTard = field(params, "checkPlusTard");
		SwingUtilities.invokeAndWait(() -> plusTard.setSelected(true));
		Properties saved = save(window, file);
		assertEquals("yes", saved.getProperty("commande.plustard"));
		assertEquals("3", saved.getProperty("size.product"));
	}

	static JFrmConfig open(AppConfig config) throws Exception {
		JFrmConfig[] window = new JFrmConfig[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new JFrmConfig(config);
			window[0].setVisible(true);
		});
		return window[0];
	}

	/** Presses the window's save button and reads the settings file back. */
	static Properties save(JFrmConfig window, File file) throws Exception {
		// The save button is the first button placed directly on the content pane, not inside a
		// panel.
		AbstractButton save = (AbstractButton) DashboardForTest.waitFor(window.getContentPane(),
				c -> c instanceof AbstractButton && c.getParent() == window.getContentPane());
		// The click is queued with invokeLater so this thread stays free to dismiss the message
		// the save shows; the file is read only after that message is closed.
		SwingUtilities.invokeLater(save::doClick);
		DashboardForTest.closeMessage();

		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			saved.load(in);
		}
		return saved;
	}
}
