/*
 * Handles the reply to an asynchronous unit lock request from FrmMain. It reports exceptions and
 * failure codes in dialogs and clears the form's input on success.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;

import javax.swing.JOptionPane;

/**
 * Callback for the asynchronous lock request; input is cleared only when the device reports result
 * code 0.
 */
class FrmMainLockUnitCallback extends BrueBoxServiceCallbackHandler {
	/**
	 * The form whose input is cleared; it is set once, in the constructor.
	 */
	final FrmMain frmMain;
	
	FrmMainLockUnitCallback(final FrmMain frmMain) {
		super();
		this.frmMain = frmMain;
	}

	@Override
	public void receiveErrorlockUnitOperation(Exception ex) {
        // Errors only show a dialog; the form state is left unchanged.
        JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void receiveResultlockUnitOperation(
			final BrueBoxServiceStub.LockUnitResponse result) {
		// The code is read once for the test; the dialog reads it again from the response to build
		// its text.
		final int resultCode = result.getLockUnitResponse().getResult().intValue();
        if (resultCode != 0) {
            // This dialog has an empty title, unlike the "Error" title used for exceptions; result
            // 5 reads "LockUnit failed. 5".
            JOptionPane.showMessageDialog(null, "LockUnit failed. " + result.getLockUnitResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
			}
			else {
				frmMain.clearInput();
			}	
	}
}
