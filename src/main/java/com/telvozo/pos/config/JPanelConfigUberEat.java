package com.telvozo.pos.config;

import com.telvozo.controllers.ManageUberEatController;
import com.telvozo.pos.forms.JPanelFxView;

/** Uber Eats settings: the opening hours. */
public class JPanelConfigUberEat extends JPanelFxView<ManageUberEatController> {

	public JPanelConfigUberEat() {
		super("/fxml/manage_uber_eat.fxml", "Gestion Uber Eats");
	}

	@Override
	protected void initController() throws Exception {
		// Arguments go application first, then scene; the configuration controller takes them the
		// other way round.
		controller.initializer(m_App, scene);
	}
}
