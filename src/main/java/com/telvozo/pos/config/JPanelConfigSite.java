package com.telvozo.pos.config;

import com.telvozo.controllers.ManageSiteCommandeController;
import com.telvozo.pos.forms.JPanelFxView;

/** Settings of the ordering web site: opening hours, zones, cities, upload. */
public class JPanelConfigSite extends JPanelFxView<ManageSiteCommandeController> {

	public JPanelConfigSite() {
		super("/fxml/manage_site.fxml", "Gestion site");
	}

	@Override
	protected void initController() throws Exception {
		// Hands the application and the scene to the controller, which handles the site settings.
		controller.initializer(m_App, scene);
	}
}
