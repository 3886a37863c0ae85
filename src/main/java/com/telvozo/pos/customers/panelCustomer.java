package com.telvozo.pos.customers;

import com.telvozo.controllers.CustomerController;
import com.telvozo.pos.forms.JPanelFxView;
import com.telvozo.pos.util.AppVarUtils;

/** Customer management: the customers view. */
public class panelCustomer extends JPanelFxView<CustomerController> {

	public panelCustomer() {
		super(AppVarUtils.FX_VIEW_CUSTOMERS, "Gestion des clients");
	}

	@Override
	protected void initController() throws Exception {
		// Hands the controller the application and the loaded scene, in that order.
		controller.init(m_App, scene);
	}
}
