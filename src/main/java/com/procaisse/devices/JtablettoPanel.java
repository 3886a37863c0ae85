package com.procaisse.devices;

import com.telvozo.controllers.TablettoController;
import com.telvozo.pos.forms.JPanelFxView;
import com.telvozo.pos.util.AppVarUtils;

/** Tabletto management: the tabletto view. */
public class JtablettoPanel extends JPanelFxView<TablettoController> {

	public JtablettoPanel() {
		super(AppVarUtils.FX_VIEW_TABLETTO, "Gestion Tabletto");
	}

	@Override
	protected void initController() {
		// This controller gets the JavaFX scene, not the application view. Reload keeps the base
		// behaviour.
		controller.init(scene);
	}
}
