/*
 * Handles the asynchronous reply to a lock-unit request from FrmMain. Success clears the form's
 * input, while a device error or a nonzero code only shows an error dialog.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

import javax.swing.JOptionPane;

/**
 * Callback for the lock-unit request; on failure the input is kept.
 */
class FrmMainLockUnitCallback007 extends BrueBoxServiceCallbackHandler {

    /**
     * The form whose input is cleared; it is set once, in the constructor.
     */
    final FrmMain frmMain;

    FrmMainLockUnitCallback007(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    @Override
    public void receiveErrorlockUnitOperation(Exception error) {
        // Exceptions get a dialog titled "Error"; nothing on the form changes.
        JOptionPane.showMessageDialog(null, error.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void receiveResultlockUnitOperation(BrueBoxServiceStub.LockUnitResponse result) {
        // Only result 0 clears the input; any other code is shown in an error dialog.
        if (result.getLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
            // A failed code is shown under an empty title, so result 5 reads "LockUnit failed. 5".
            JOptionPane.showMessageDialog(null, "LockUnit failed. " + result.getLockUnitResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
            // Returning here keeps clearInput from running after a failure.
            return;
        }

        frmMain.clearInput();
    }
}
