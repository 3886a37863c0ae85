package com.telvozo.pos.sales;

import com.telvozo.pos.forms.JPrincipalApp;

/**
 * Allo Resto (allo.resto): a phone order starts on the delivery screen, where the caller is found
 * or created and the order handed to the till.
 */
public class JAlloResto {

	private static final String DELIVERY_PANEL = "com.telvozo.pos.sales.JPanelLVClient";

	public static void showMessage(JPrincipalApp principal) {
		// The panel is named by its class name as a string, so renaming JPanelLVClient means
		// updating this constant.
		principal.showTask(DELIVERY_PANEL);
	}
}
