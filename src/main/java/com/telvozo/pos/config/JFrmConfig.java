package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/** The settings window shown when the till cannot start: the Swing settings panels and a save button. */
public class JFrmConfig extends JFrame {

	private final List<PanelConfig> panels = new ArrayList<>();

	public JFrmConfig(AppProperties props) {
		setTitle("Procaisse - " + AppLocal.getIntString("Menu.Configuration"));
		// Closing this window ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		AppConfig config = AppConfig.getInstance(true, props.getConfigFile());
		JTabbedPane tabs = new JTabbedPane();
		// A panel that throws stops the later tabs from being added; the window still opens, and
		// only panels added before it are saved.
		try {
			addPanel(tabs, "Paramètres", new JPanelConfigParams(), config);
			addPanel(tabs, "Modules", new JPanelConfigModules(), config);
			addPanel(tabs, "Borne", new JPanelBorne(null), config);
			addPanel(tabs, "Ticket", new JPanelTicketSetup(), config);
			addPanel(tabs, "Licence", new JPanelConfigLicence(), config);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		JButton save = new JButton("Enregistrer");
		save.addActionListener(e -> {
			// Every added panel writes into the same config before a single save to the file.
			panels.forEach(p -> p.saveProperties(config));
			config.save();
			JOptionPane.showMessageDialog(this, AppLocal.getIntString("message.restartchanges"), AppLocal.getIntString("message.title"),
					JOptionPane.INFORMATION_MESSAGE);
		});
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(save, BorderLayout.SOUTH);
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

	private void addPanel(JTabbedPane tabs, String title, PanelConfig panel, AppConfig config) {
		// Properties are loaded before activation and before the panel joins the list saved by the
		// button.
		panel.loadProperties(config);
		panel.activate();
		panels.add(panel);
		tabs.addTab(title, panel.getConfigComponent());
	}
}
