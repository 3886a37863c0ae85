package com.telvozo.pos.config.controller;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/** Licence pane (/fxml/config_license.fxml): shows the licence in force; it holds no setting. */
public class config_licenseController implements PaneConfiguration {

	@FXML
	private GridPane form;

	/**
	 * Rows are fixed at 0, 1 and 2; the company row exists only when a licence has been validated.
	 */
	public void init(AppConfig config, Principal_configurationController parent) {
		form.addRow(0, new Label(AppLocal.getIntString("Label.licence")), new Label(String.valueOf(AppLocal.getLicenceId())));
		form.addRow(1, new Label(AppLocal.getIntString("Label.version")), new Label(AppLocal.licence));
		if (AppLocal.licenseText != null) {
			form.addRow(2, new Label(AppLocal.getIntString("Label.company")), new Label(String.valueOf(AppLocal.licenseText.getUserCompany())));
		}
	}

	/**
	 * Nothing to load or save: the pane only displays, so saving the window leaves it out.
	 */
	@Override
	public void loadProperties(AppConfig config) {
	}

	@Override
	public void saveProperties(AppConfig config) {
	}
}
