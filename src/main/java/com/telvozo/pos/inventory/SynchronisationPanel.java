package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.SynchroService;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A slave till copies the menu, the users and the settings of its master till. */
public class SynchronisationPanel extends JPanel implements JPanelView, BeanFactoryApp {

	private AppView m_App;
	private final JCheckBox carte = new JCheckBox("Carte", true);
	private final JCheckBox users = new JCheckBox("Utilisateurs", true);
	private final JCheckBox properties = new JCheckBox("Paramètres", false);
	private final JButton btnSynchro = new JButton("Synchroniser");

	public SynchronisationPanel() {
		super(new FlowLayout());
		add(carte);
		add(users);
		add(properties);
		add(btnSynchro);
		btnSynchro.addActionListener(e -> synchronize());
	}

	/**
	 * The synchronisation runs off the Swing thread so the window stays responsive. The button
	 * stays disabled until it ends, which keeps a second run from starting.
	 */
	private void synchronize() {
		btnSynchro.setEnabled(false);
		// The check boxes are read here, on the Swing thread, before the worker starts.
		boolean c = carte.isSelected(), u = users.isSelected(), p = properties.isSelected();
		new Thread(() -> {
			try {
				SynchroService.getInstance(m_App).synchronize(c, u, p);
				// NotifyWindow moves its own display onto the Swing thread, so it can be created
				// from this worker.
				new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Synchronisation terminée.", 2000, NPosition.CENTER);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Synchronisation impossible avec la caisse maître " + AppLocal.master_address, 3000, NPosition.CENTER);
			} finally {
				// The button is re-enabled whether the run succeeded or failed.
				btnSynchro.setEnabled(true);
			}
		}).start();
	}

	@Override
	public void init(AppView app) {
		m_App = app;
	}

	@Override
	public Object getBean() {
		return this;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void activate() {
	}

	@Override
	public boolean deactivate() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Synchronisation";
	}
}
