package com.telvozo.pos.customers;

import com.telvozo.controllers.SearcherCustomerController;
import com.telvozo.pos.forms.JPanelFxView;
import com.telvozo.pos.util.AppVarUtils;

/** Finding the customer of the order from the till; the search starts afresh each time. */
public class panelSearchCustomer extends JPanelFxView<SearcherCustomerController> {

	public panelSearchCustomer() {
		super(AppVarUtils.FX_VIEW_SEARCH_CUSTOMERS, "Recherche client");
	}

	@Override
	protected void initController() throws Exception {
		controller.init(m_App, scene);
	}

	@Override
	protected void reload() {
		// Runs each time the view is shown again, dropping the previous search so it starts
		// afresh.
		controller.initialize();
	}
}
