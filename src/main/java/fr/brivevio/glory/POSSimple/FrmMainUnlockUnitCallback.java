/*
 * Handles the reply to FrmMain's asynchronous unlock request. A failure, whether an exception or a
 * nonzero code, resets the form's repFC_state flag before its dialog is shown, and success hands
 * control back to the form.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

import javax.swing.JOptionPane;

/**
 * Callback for the asynchronous unlock request; a nonzero result code or an exception clears
 * repFC_state, while only a zero result resumes processing and re-enables the cancel menu item.
 */
class FrmMainUnlockUnitCallback extends BrueBoxServiceCallbackHandler {
	/**
	 * The form whose flag, exclusion processing and cancel menu item this callback updates; it is
	 * set once, in the constructor.
	 */
	final FrmMain frmMain;
	
	FrmMainUnlockUnitCallback(final FrmMain frmMain) {
		super();
		this.frmMain = frmMain;

	}

	@Override
	public void receiveErrorunLockUnitOperation(final Exception e) {
		// The flag is cleared before the modal dialog blocks this callback, so it is already false
		// while the dialog is open.
		frmMain.repFC_state = false;
		JOptionPane.showMessageDialog(null, e.toString(), "", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void receiveResultunLockUnitOperation(
			final BrueBoxServiceStub.UnLockUnitResponse result) {
		// Zero is the only success code here.
		if (result.getUnLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
			frmMain.repFC_state = false;
			// The result object itself is appended, so the message shows its string form rather
			// than intValue.
			JOptionPane.showMessageDialog(null, "UnlockUnit failed. "
					+ result.getUnLockUnitResponse().getResult());
		}
		else {
			// On success repFC_state is left as it was.
			frmMain.exclusionProcessing(false);
			frmMain.iFRCancelToolStripMenuItem.setEnabled(true);
		}
	}
}
