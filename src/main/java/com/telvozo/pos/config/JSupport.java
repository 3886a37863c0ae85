package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** What the support needs to help the till: its phone number, the licence and the TeamViewer id. */
public class JSupport extends JPanel implements JPanelView, BeanFactoryApp {

	private final JLabel licence = new JLabel();
	private final JLabel teamviewer = new JLabel();

	public JSupport() {
		// Zero rows with one column: each added label takes its own line, in the order added.
		super(new GridLayout(0, 1));
		add(new JLabel("ASSISTANCE TELEPHONIQUE : 01 02 03 04 05"));
		add(licence);
		add(teamviewer);
		add(new JLabel("Version : 8.0.25"));
	}

	@Override
	public void init(AppView app) {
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
		// Read on every activation rather than in the constructor, so a licence validated later is
		// shown.
		licence.setText("N° Licence : " + AppLocal.getLicenceId());
		String id = LogToFile.getTeamViewerId();
		// With no id the label is blanked, so no empty heading appears.
		teamviewer.setText(id == null || id.isEmpty() ? "" : "ID TEAMVIEWER : " + id);
	}

	@Override
	public boolean deactivate() {
		// Leaving this panel is never refused.
		return true;
	}

	@Override
	public String getTitle() {
		return "Support";
	}
}
