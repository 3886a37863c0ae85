/*
 * Handles the asynchronous reply to a Collect Verification request from FrmMain. An accepted code
 * clears the form's input; a rejected code or a device error is reported in a dialog and changes
 * nothing else.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

import javax.swing.JOptionPane;

/**
 * Callback for the collect-verification request.
 */
class FrmMainCollectVerificationCallback007 extends BrueBoxServiceCallbackHandler {

    /**
     * The form whose input is cleared; it is set once, in the constructor.
     */
    final FrmMain frmMain;

    FrmMainCollectVerificationCallback007(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    @Override
    public void receiveErrorcollectOperation(Exception error) {
        // The exception's string form is shown under an empty title, and the input is kept.
        JOptionPane.showMessageDialog(null, error.toString(), "", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void receiveResultcollectOperation(BrueBoxServiceStub.CollectResponse result) {
        // Results 0 and 12 both count as success and clear the input; any other code is shown.
        if ((result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) &&
                (result.getCollectResponse().getResult().intValue() != 12)) {
            // The message ends with the numeric code, so result 3 reads "Collect Verification
            // failed. 3".
            JOptionPane.showMessageDialog(null, "Collect Verification failed. " + result.getCollectResponse().getResult().intValue());
            // Returning here keeps clearInput from running after a failure.
            return;
        }

        frmMain.clearInput();
    }
}
