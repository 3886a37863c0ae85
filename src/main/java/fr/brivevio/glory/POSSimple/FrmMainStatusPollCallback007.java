/*
 * Polls the device controller until it reports code 1, then stores the verify infos and asks
 * FrmMain's device instance for an inventory update. Every reply schedules the next getStatusAsync
 * with this same handler, so retries after errors, after nonzero results and on busy codes all run
 * through the two receive methods. The one-second pauses use Thread.sleep on the thread that
 * delivers the callback, which stays blocked while it waits.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

/**
 * Status polling loop: it keeps calling getStatusAsync with itself until the status code is 1,
 * then asks for an inventory update.
 */
class FrmMainStatusPollCallback007 extends BrueBoxServiceCallbackHandler {

    /**
     * The form that supplies the device instance, the guidance text field and gobjVerify; it is
     * set once, in the constructor.
     */
    final FrmMain frmMain;

    FrmMainStatusPollCallback007(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    @Override
    public void receiveErrorgetStatus(java.lang.Exception e) {
        e.printStackTrace();
        // The inherited error handling still runs after the stack trace is printed.
        super.receiveErrorgetStatus(e);

        // The guidance text tells the user a retry is on its way.
        frmMain.txtGuidance.setText("Device controller cannot be reached. Retrying...");
        /* retry the get status after a short pause */
        try {
            // The one-second sleep runs on the callback thread; if interrupted, the retry still
            // goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Retries with no limit for as long as the controller stays unreachable.
        frmMain.getFccInstance().getStatusAsync(this);
    }

    // Show the status string on the GUI.
    // Then judge the device status and take relative operation. 
    @Override
    public void receiveResultgetStatus(BrueBoxServiceStub.StatusResponse result) {
        // The guidance text is updated before the result code is checked, even when the result is
        // nonzero.
        frmMain.txtGuidance.setText(frmMain.getStatusString(result.getStatusResponse().getStatus().getCode().intValue()));

        System.out.println("Result:" + result.getStatusResponse().getResult().intValue());
        frmMain.getFccInstance();
        // A worked trace: result 0 with code 2 is neither at most FCC_STATUS_CODE_IDLE nor equal
        // to FCC_STATUS_CODE_RESET, so a reset is sent. Code 8 passes the first test, fails the
        // idle check and is polled again after a second.
        if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
            // Codes 0, 1 and 8 are waited on; any other code triggers a reset.
            if ((result.getStatusResponse().getStatus().getCode().intValue() <= FCCConst.FCC_STATUS_CODE_IDLE) ||
                    (result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_RESET)) {
                if (result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_IDLE) {
                    // The verify information must be stored before the inventory update that may
                    // read it.
                    frmMain.gobjVerify = result.getStatusResponse().getRequireVerifyInfos();
                    // frmMain.new ties the InventoryUpdatedEvent to this form. This is the one
                    // branch that issues no further status poll.
                    frmMain.getFccInstance().updateInventory(frmMain.new InventoryUpdatedEvent());
                } else {
                    System.out.println("Get Status again.");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Codes 0 and 8 lead to a new poll after one second.
                    frmMain.getFccInstance().getStatusAsync(this);
                }
            } else {
                // This branch covers every code above FCC_STATUS_CODE_IDLE except
                // FCC_STATUS_CODE_RESET.
                System.out.println("Try Reset");
                // the reset result is not handled; the status is polled again right after
                frmMain.getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
                });
                // Polls again right away, with no pause, after the reset is sent.
                frmMain.getFccInstance().getStatusAsync(this);
            }
        } else {
            // A nonzero result leads to another poll after one second.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // As on the error path, there is no limit on the number of retries.
            frmMain.getFccInstance().getStatusAsync(this);
        }
    }
}
