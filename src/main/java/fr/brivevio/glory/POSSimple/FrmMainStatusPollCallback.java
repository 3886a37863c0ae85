/*
 * Drives FrmMain's status loop. Each reply updates the guidance text and, until the device reports
 * code 1, asks for the status again with this same handler, so the loop exists only as a chain of
 * asynchronous calls. For example, result 0 with code 8 skips the reset branch, fails the code-1
 * test, and polls again after one second.
 */
package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;

/**
 * Status polling loop that re-issues getStatus with this same handler until status code 1 is
 * reached, then loads verify infos and inventory.
 */
class FrmMainStatusPollCallback extends BrueBoxServiceCallbackHandler {
	final FrmMain frmMain;
	
	FrmMainStatusPollCallback(final FrmMain frmMain) {
		super();
		this.frmMain = frmMain;
	}

	@Override
	public void receiveErrorgetStatus(final Exception ex) {
		ex.printStackTrace();
		super.receiveErrorgetStatus(ex);

		// While the retry is pending, the user sees that the controller is unreachable.
		frmMain.txtGuidance
				.setText("Device controller cannot be reached. Retrying...");
		try {
			// The one-second pause throttles retries while the controller is unreachable; an
			// interrupt is logged and the retry still happens.
			Thread.sleep(1000L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		frmMain.getFccInstance().getStatusAsync(this);
	}

	@Override
	public void receiveResultgetStatus(
			final BrueBoxServiceStub.StatusResponse result) {
		// The text is set from the status code before the result code is checked, so it changes
		// even when the result is nonzero.
		frmMain.txtGuidance.setText(frmMain.getStatusString(result
				.getStatusResponse().getStatus().getCode().intValue()));
		System.out.println("Result:"
				+ result.getStatusResponse().getResult().intValue());
		frmMain.getFccInstance();

		if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
			// Codes above 1 other than 8 trigger a reset and an immediate re-poll with no delay,
			// so a device stuck in such a state is polled continuously.
			if (result.getStatusResponse().getStatus().getCode().intValue() > FCCConst.FCC_STATUS_CODE_IDLE
					&& result.getStatusResponse().getStatus().getCode()
							.intValue() != FCCConst.FCC_STATUS_CODE_RESET) {
				System.out.println("Try Reset");
				// The reset's own reply goes to an empty anonymous handler, so its outcome is not
				// checked here.
				frmMain.getFccInstance().resetOperationAsync(
						new BrueBoxServiceCallbackHandler() {
						});
				frmMain.getFccInstance().getStatusAsync(this);

			} else if (result.getStatusResponse().getStatus().getCode()
					.intValue() != 1) {
				System.out.println("Get Status again.");
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				frmMain.getFccInstance().getStatusAsync(this);
			} else {
				// Code 1 is the only exit from the loop.
				frmMain.gobjVerify = result.getStatusResponse().getRequireVerifyInfos();
				// frmMain.new binds the InventoryUpdatedEvent to this form. gobjVerify is set
				// first so it already holds this reply's verify infos when the update is
				// requested.
				frmMain.getFccInstance().updateInventory(frmMain.new InventoryUpdatedEvent());
			}
		} else {
			// A nonzero result retries after one second regardless of the status code shown.
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			frmMain.getFccInstance().getStatusAsync(this);
		}

	}

}
