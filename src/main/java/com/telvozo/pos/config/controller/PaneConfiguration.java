package com.telvozo.pos.config.controller;

import com.telvozo.pos.forms.AppConfig;

/** A JavaFX pane of Principal_configurationController that reads and writes its settings. */
public interface PaneConfiguration {

	/**
	 * Implementations holding no setting, like the licence pane, leave both empty.
	 */
	void loadProperties(AppConfig config);

	void saveProperties(AppConfig config);
}
