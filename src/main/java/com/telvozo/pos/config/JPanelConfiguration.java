package com.telvozo.pos.config;

import com.telvozo.pos.config.controller.Principal_configurationController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JPanelFxView;

/** The settings of the till: its panes and their save. */
public class JPanelConfiguration extends JPanelFxView<Principal_configurationController> {

	public JPanelConfiguration() {
		super("/fxml/configuration.fxml", AppLocal.getIntString("Menu.Configuration"));
	}

	@Override
	protected void initController() {
		// Scene comes before the application here, the reverse of the other views' controller
		// calls.
		controller.init(scene, m_App);
	}
}
