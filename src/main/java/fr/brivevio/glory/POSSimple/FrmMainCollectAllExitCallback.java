/*
 * Receives the asynchronous reply to a Collect All request sent from FrmMain. The reply decides
 * whether the form's input is cleared or a failure dialog is shown.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

import javax.swing.JOptionPane;

/**
 * Collect callback that treats both 0 and 12 as success, so input is cleared in either case.
 */
class FrmMainCollectAllExitCallback extends BrueBoxServiceCallbackHandler {
	/**
	 * The form whose input this callback clears; it is set once, in the constructor.
	 */
	final FrmMain frmMain;
	
	FrmMainCollectAllExitCallback(final FrmMain frmMain) {
		super();
		this.frmMain = frmMain;
	}

	@Override
	public void receiveErrorcollectOperation(Exception ex) {
        // A device error only shows the exception text in an error dialog with an empty title; the
        // input stays.
        JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void receiveResultcollectOperation(
			final BrueBoxServiceStub.CollectResponse result) {
		// Codes 0 and 12 both count as done; any other code shows a dialog and keeps the input.
		if (result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS && result.getCollectResponse().getResult().intValue() != 12) {
            // The rejected code is appended to the text, so result 3 reads "Collect All failed.
            // 3".
            JOptionPane.showMessageDialog(null, "Collect All failed. " + result.getCollectResponse().getResult().intValue());
		}
		else {
			// On an accepted code, clearing the form's input is the only effect.
			frmMain.clearInput();
		}
	}
}
