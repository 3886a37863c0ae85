package com.procaisse.devices;

import com.telvozo.controllers.BornesController;
import com.telvozo.pos.forms.JPanelFxView;
import com.telvozo.pos.util.AppVarUtils;

/** Kiosk management: the kiosks view. */
public class JBornePanel extends JPanelFxView<BornesController> {

	public JBornePanel() {
		super(AppVarUtils.FX_VIEW_BORNES, "Gestion des bornes");
	}

	@Override
	protected void initController() throws Exception {
		// Unlike the tabletto panel, this controller takes the application view and reloads on
		// demand.
		controller.init(m_App);
	}

	@Override
	protected void reload() {
		controller.reload();
	}
}
