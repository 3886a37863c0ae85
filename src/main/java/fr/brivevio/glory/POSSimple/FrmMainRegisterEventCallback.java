/*
 * Receives the reply to FrmMain's event registration request and starts the form's event listener
 * when the device accepts it.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

/**
 * Starts the event listener only after event registration succeeds; other results and errors leave
 * it stopped.
 */
class FrmMainRegisterEventCallback extends BrueBoxServiceCallbackHandler {
	/**
	 * The form that owns eventListener; it is set once, in the constructor.
	 */
	final FrmMain frmMain;
	
	FrmMainRegisterEventCallback(final FrmMain frmMain) {
		super();
		this.frmMain = frmMain;
	}

	@Override
	public void receiveResultregisterEventOperation(
			final BrueBoxServiceStub.RegisterEventResponse result) {
		// Only the result callback is overridden, so an error reply goes to the inherited handler
		// and starts nothing.
		final BrueBoxServiceStub.RegisterEventResponseType response = result
				.getRegisterEventResponse();
		// A nonzero result leaves the listener unstarted without any message.
		if (response.getResult().intValue() == FCCConst.FCC_SUCCESS)
			frmMain.eventListener.start();
	}
}
