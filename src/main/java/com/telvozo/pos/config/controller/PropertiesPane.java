package com.telvozo.pos.config.controller;

import com.telvozo.pos.forms.AppConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/** A settings pane that shows one text field per setting key in its view's GridPane "form". */
abstract class PropertiesPane implements PaneConfiguration {

	@FXML
	protected GridPane form;
	private final Map<String, TextField> fields = new LinkedHashMap<>();

	/**
	 * Needs the FXML-injected form, so call it only after the view has loaded, and only once: a
	 * second call adds every row again.
	 */
	protected void build(AppConfig config, String[][] keysAndLabels) {
		for (String[] kl : keysAndLabels) {
			TextField field = new TextField();
			// The row index is the count before this put, giving rows 0, 1, 2 in array order; keys
			// must be distinct.
			form.addRow(fields.size(), new Label(kl[1]), field);
			fields.put(kl[0], field);
		}
		loadProperties(config);
	}

	@Override
	public void loadProperties(AppConfig config) {
		fields.forEach((key, field) -> field.setText(config.getProperty(key)));
	}

	@Override
	public void saveProperties(AppConfig config) {
		// Every field is written back, empty ones included, in display order.
		fields.forEach((key, field) -> config.setProperty(key, field.getText()));
	}
}
