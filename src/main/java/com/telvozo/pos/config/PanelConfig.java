package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;

import java.awt.Component;

/** A Swing settings panel of the configuration window. */
public interface PanelConfig {

	/**
	 * Swing counterpart of PaneConfiguration: the same load and save pair, plus change tracking.
	 */
	Component getConfigComponent();

	boolean hasChanged();

	void activate();

	void loadProperties(AppConfig config);

	void saveProperties(AppConfig config);
}
