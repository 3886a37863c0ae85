/*
 * Handles the asynchronous reply to FrmMain's unlock-unit request. A device error or a rejected
 * code resets repFC_state and shows a dialog. The success code ends exclusion processing and
 * re-enables the cancel menu item.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

import javax.swing.JOptionPane;

/**
 * Callback for the unlock-unit request; any nonzero result, or an error, clears repFC_state.
 */
class FrmMainUnlockUnitCallback007 extends BrueBoxServiceCallbackHandler {

    /**
     * The form whose state and controls this callback updates; it is set once, in the constructor.
     */
    final FrmMain frmMain;

    FrmMainUnlockUnitCallback007(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    @Override
    public void receiveErrorunLockUnitOperation(Exception error) {
        // The flag is cleared before the modal dialog blocks this callback.
        frmMain.repFC_state = false;

        JOptionPane.showMessageDialog(null, error.toString(), "", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void receiveResultunLockUnitOperation(BrueBoxServiceStub.UnLockUnitResponse result) {
        // A result of 0 is success; anything else is shown with its code and stops here.
        if (result.getUnLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
            frmMain.repFC_state = false;
            // The result object itself is appended, so the text shows its string form rather than
            // intValue.
            JOptionPane.showMessageDialog(null, "UnlockUnit failed. " + result.getUnLockUnitResponse().getResult());
            // Returning here skips the success steps, and repFC_state stays false.
            return;
        }

        // On success, exclusion processing is turned off and the cancel menu item is enabled
        // again.
        frmMain.exclusionProcessing(false);
        frmMain.iFRCancelToolStripMenuItem.setEnabled(true);
    }
}
