/*
 * Handles the reply to FrmMain's event registration and starts the form's eventListener when the
 * device returns the success code.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

/**
 * Callback for registering events; the listener thread starts only once registration has worked.
 */
class FrmMainRegisterEventCallback007 extends BrueBoxServiceCallbackHandler {

    /**
     * The form that owns eventListener; it is set once, in the constructor.
     */
    final FrmMain frmMain;

    FrmMainRegisterEventCallback007(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    @Override
    public void receiveResultregisterEventOperation(BrueBoxServiceStub.RegisterEventResponse result) {
        // Only the result callback is overridden here, so an error reply is left to the inherited
        // handler and the listener is not started.
        BrueBoxServiceStub.RegisterEventResponseType response = result.getRegisterEventResponse();
        /* If event register succeed, then we start this event listener thread */
        if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {
            // Started only on result 0; on a nonzero result or an error, no event listener runs.
            frmMain.eventListener.start();
        }
    }
}
