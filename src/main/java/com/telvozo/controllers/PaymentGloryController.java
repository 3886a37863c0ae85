/*
 * Drives a popup that takes a cash payment on a change machine and, if the change fails, pays the
 * inserted cash back. The varargs init fills the amount labels from the tracker, registers this
 * controller with the client, queues the sale and shows the payment layout. setDeposit, an
 * IUserInterface callback, keeps the paid and remaining labels and the tracker up to date. The
 * final result reaches ChangeCompleteEvent, which records a code in success, clears the busy flag
 * and closes the popup on success. On a shortage or machine error it swaps in the error layout,
 * and refundPayment starts a payout of the inserted sum through the same callback.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.beans.TrackPayement;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import java.rmi.RemoteException;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.jdom.Element;

public class PaymentGloryController implements RootController, IUserInterface {

    private Stage stage;
    /**
     * Amount due in euros, read from the tracker; setDeposit measures deposits against it and the
     * cancel and failure paths show it again as remaining.
     */
    private Double totalValue;
    @FXML
    GridPane pane_main;
    @FXML
    GridPane pane_footer;
    @FXML
    Button cancel_button;
    @FXML
    Button refund_button;
    @FXML
    Label total;
    @FXML
    Label paid;
    @FXML
    Label remaining;
    @FXML
    Label rendu_label;
    @FXML
    Label errorLabel;
    @FXML
    Label recoverMoney;

    @FXML
    GridPane pane_info_payment;
    /**
     * Assigned by the varargs init; the device calls below reach the client through getFccInstance
     * instead.
     */
    FCCClient fcc;
    /**
     * Thread returned by the client registration. Non-null means this controller is still
     * registered, and doEndListeningGlory sets it back to null.
     */
    Thread eventListenerGlory;
    /**
     * True from the moment a sale or payout is queued until its result callback runs; while true,
     * ending the listener first cancels the running operation.
     */
    private boolean gloryOccuped = false;
    /**
     * Outcome of the last change operation: -1 before any result, 0 success, 1 cancelled, 2
     * shortage or machine error, 3 any other result code.
     */
    private int success = -1;
    private TrackPayement tracker;
    /**
     * Euros to give back after a failed change, taken from the inserted cash; refundPayment pays
     * it out and isTransactionSuccessed requires it to be zero.
     */
    double amountToPay;

    /**
     * Ends listening before closing, cancelling a running operation first; the success path of the
     * callback also closes through here.
     */
    public void closePopUp() {
        System.out.println("closePopUp");
        doEndListeningGlory();
        stage.close();
    }

    public void cancelPayment() {
        doEndListeningGlory();
        stage.close();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object total) {
        stage = mStage;
        // Throws ClassCastException unless total is a Double; a null total sets the label text to
        // null.
        totalValue = (Double) total;
        this.total.setText(total == null ? null : total.toString());
    }

    /**
     * Expects objects[0] to be the TrackPayement and objects[1] the FCCClient. The listener is
     * registered before the sale is queued, and the layout is set last so only the payment info
     * pane and the cancel button show.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        tracker = (TrackPayement) objects[0];
        fcc = (FCCClient) objects[1];
        totalValue = tracker.getTotal();
        total.setText(Formats.DOUBLE.formatValue(tracker.getTotal()) + " €");
        paid.setText(Formats.DOUBLE.formatValue(0) + " €");
        remaining.setText(Formats.DOUBLE.formatValue(totalValue) + " €");
        registerEventListener();
        doSaleOnCashGlory();
        intializer();
    }

    @Override
    public void setGuidance(String msg, int status) {
    }

    public void setGuidance(String msg) {
    }

    @Override
    public void setDeposit(String amount) {
        // Parsed on the calling thread, so a non-numeric amount throws here before any label
        // changes; the label and tracker updates are queued on the FX thread.
        final double amountPaid = Double.valueOf(amount);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                paid.setText(amount + " €");
                // Positive d is change owed, negative is still due: with a total of 12.5, a
                // deposit of 20 gives d = 7.5, shown as 7.5 to give back, and a deposit of 5 gives
                // d = -7.5, shown as 7.5 still to pay.
                double d = (amountPaid - totalValue);
                remaining.setText(decimalFormat.format(Math.abs(d)) + " €");
                rendu_label.setText(d > 0d ? "À rendre" : "Reste à payer");
                tracker.setPaid(amountPaid);
                tracker.setRendu(d);
            }
        });
    }

    @Override
    public void setStatus(int devid, String msg) {

    }

    @Override
    public String getStatusString(int statusCode) {
        // A code at or past the end of the status table yields Unknown instead of an index error.
        if (FCCConst.STATUS_STRING.length <= statusCode) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[statusCode];
    }

    @Override
    public void showRecoveryScreen(String errCode, String text) {

    }

    @Override
    public void setWarningLabel(int proc, String devid, String fv) {

    }

    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inv) {
        // This screen does not handle inventory replies; any call throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void startRepFC() {

    }

    @Override
    public boolean getRepFCState() {
        return false;
    }

    @Override
    public void setEventInventory(Element node) {

    }

    public void registerEventListener() {
        IUserInterface iu = this;
        // The returned thread is kept so doEndListeningGlory can interrupt it.
        eventListenerGlory = getFccInstance().registerAdjustTimeAndGetStatus(iu);
        System.out.println("registerEventListener : eventListenerGlory " + eventListenerGlory);
    }

    public void cancelCashGlorySale() {
        System.out.println("___cancelCashGlorySale");
        // The device cancel and the reset run on the FX thread; setDeposit("0.0") sets paid to
        // zero, remaining back to the total, and the tracker's change value to minus the total.
        Platform.runLater(new Runnable() {
            public void run() {
                try {
                    getFccInstance().cancelChangeOperation();
                    setGuidance("L'operation est annulée ");
                    setDeposit("0.0");
                } catch (RemoteException e) {
                    // After a RemoteException the cancel is reported in a Swing dialog and the
                    // labels keep their values.
                    JOptionPane.showMessageDialog(null, "Change Cancel could not be achieved.", "", JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
            }
        });

    }

    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }

    public void doEndListeningGlory() {
        System.out.println("eventListenerGlory" + eventListenerGlory);
        // The cancel is sent only while an operation is running; once the result callback has
        // cleared gloryOccuped, closing just unregisters.
        if (eventListenerGlory != null) {
            if (gloryOccuped) {
                cancelCashGlorySale();
            }
        }
        // Unregistering, interrupting and clearing the field together make any later call of this
        // method do nothing.
        if (eventListenerGlory != null) {
            getFccInstance().unRegisterEvent();
            eventListenerGlory.interrupt();
            eventListenerGlory = null;
        }
    }

    public void doSaleOnCashGlory() {
        // The flag is set before the job is queued, so a close in between still queues a cancel,
        // and the FX thread runs that after this start.
        gloryOccuped = true;
        Platform.runLater(new Runnable() {
            public void run() {
                setGuidance("Opération en cours... ");
                getFccInstance().startChangeAsync(totalValue, new ChangeCompleteEvent());
            }
        });
    }

    @Override
    public String getGuidance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        // adds the counted cents to amount[0] and returns a readable list of the denominations
        private String getDetailDenom(BrueBoxServiceStub.DenominationType dnm[], int amount[], String manual) {
            String retStr = "";
            // Face values and manual input are counted in cents: a denomination of 200 with 3
            // pieces adds 600 to amount[0], and manual "150" adds 150. With no denominations and
            // manual not above zero the result is Nothing and amount[0] is unchanged; manual must
            // parse as an integer or this throws.
            if ((dnm != null) || (Integer.parseInt(manual) > 0)) {
                if (dnm != null) {
                    for (int i = 0; i < dnm.length; i++) {
                        amount[0] += dnm[i].getFv().intValue() * dnm[i].getPiece().intValue();
                        retStr += "\n" + "  " + decimalFormat.format(dnm[i].getFv().intValue() / 100.0) + "Euro " + dnm[i].getPiece().intValue() + " Pieces, ";
                    }
                }
                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n" + "  Manual Input " + decimalFormat.format((Double.parseDouble(manual) / 100)) + "Euro" + ", ";
                }
            } else {
                retStr = "Nothing";
            }
            return retStr;
        }

        @Override
        public void receiveResultchangeOperation(final BrueBoxServiceStub.ChangeResponse result) {
            System.out.println("______________                     _________________________");
            // Result codes are checked in this order: success, then cancel (by code or by the
            // client's cancel flag), then shortage or machine errors, with any other code reported
            // as a busy machine.
            if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                System.out.println("2873 : FCC_SUCCESS ");
                // increase the sequence number when money was deposited
                try {
                    // The reported amount is in cents; a parse failure is only logged and the
                    // result still counts as a success.
                    double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100d;
                    System.out.println("______________inDepot" + inDepot);
                    if (inDepot > 0) {
                        getFccInstance().addSequenceNumber();
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                setGuidance("Fin d'encaissement en CashGlory");
                success = 0;
            } else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_CANCEL || getFccInstance().isCancelled() == true) {
                setGuidance("L'operation est annulée ");
                System.out.println("2909 : FCC_CANCEL ");
                Platform.runLater(new Runnable() {
                    public void run() {
                        // Remaining goes back to the full total and paid to zero; the tracker is
                        // left as it is.
                        remaining.setText(Formats.DOUBLE.formatValue(totalValue));
                        paid.setText(Formats.DOUBLE.formatValue(0));
                    }
                });
                success = 1;
            } else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SHORTAGE || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_INTERNAL_ERROR || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_MACHINE_ERROR) {
                System.out.println("FCC_SHORTAGE || FCC_INTERNAL_ERROR || FCC_MACHINE_ERROR");
                Platform.runLater(new Runnable() {
                    public void run() {
                        String insertedDenom = "";
                        String dispensedDenom = "";
                        int insertedAmount[] = new int[1];
                        int dispensedAmount[] = new int[1];
                        // Cash entry 0 is summed together with the manual deposit as inserted, and
                        // entry 1 as dispensed, each into its own one-element array.
                        insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                        dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");
                        // All values are in cents. With 2000 inserted, an amount of 1250 and 500
                        // dispensed, 250 was not paid out, so the failure is shown; at zero or
                        // below nothing is shown.
                        long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                        if (changeAmount > 0) {

                            setGuidance("Echec de rendre la monnai. Opération annulée");
                            remaining.setText(Formats.DOUBLE.formatValue(totalValue));
                            paid.setText(Formats.DOUBLE.formatValue(0));
                            StringBuilder msg = new StringBuilder();
                            msg.append("Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\n").append(
                                    "Le Montant inséré est : " + insertedDenom.replace("Euro", "€") + "\nLa monnaie est : " + (dispensedDenom.equalsIgnoreCase("Nothing") ? "0" : dispensedDenom)
                                    + "\nL'opération a été annulée.");

                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, msg.toString(), 4000, NPosition.BOTTOM_RIGHT);
                            // The whole inserted sum becomes the refund, 2000 cents giving 20.0,
                            // which refundPayment later pays out.
                            amountToPay = (insertedAmount[0] / 100d);
                            loadEchecMsg(msg.toString());
                        }
                        success = 2;
                    }
                });
            } else {
                System.out.println("else");
                setGuidance("Le monnayeur est occupé .");
                success = 3;
            }
            // Reset after every result, so a cancel flag does not carry over into the next
            // operation.
            getFccInstance().setCancelled(false);

            // Cleared before the close below, so doEndListeningGlory unregisters without sending a
            // cancel.
            gloryOccuped = false;

            System.out.println("End " + (success == 0));
            // Only a success closes the popup by itself; cancelled, failed and busy results leave
            // it open.
            if (success == 0) {
                System.out.println("End");
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        cancel_button.setDisable(true);
                        closePopUp();
                    }
                });
            }
        }
    }

    /**
     * Pays total out through the same callback by passing it negated, with the cancel button
     * disabled while it runs; a successful payout closes the popup.
     */
    public void doPaymentOnCashGlory(final double total) {
        gloryOccuped = true;
        Platform.runLater(new Runnable() {
            public void run() {
                setGuidance("Décaissement en cours... ");
                cancel_button.setDisable(true);
                getFccInstance().startChangeAsync(-total, new ChangeCompleteEvent());
            }
        });
    }

    @Override
    public void setReplenishCounting(List<Element> denomination) {
        getFccInstance().getCashDenomiArrayFromNodeListDenomi(denomination);
    }

    public boolean isTransactionSuccessed() {
        // True only when the last result was a success and no refund amount was recorded by a
        // failed change.
        return (success == 0 && amountToPay == 0);
    }

    /**
     * Replaces the payment info and cancel button with the message, the recovery label below it
     * and the refund button.
     */
    private void loadEchecMsg(String msg) {
        errorLabel.setText(msg);
        pane_main.getChildren().clear();
        pane_main.add(errorLabel, 0, 0, 1, 2);
        pane_main.add(recoverMoney, 0, 2, 1, 1);
        pane_footer.getChildren().clear();
        pane_footer.add(refund_button, 0, 0);
    }

    /**
     * Shows the recovery label and pays back amountToPay, which the failed change set.
     */
    public void refundPayment() {
        recoverMoney.setVisible(true);
        doPaymentOnCashGlory(amountToPay);
    }

    /**
     * Sets the normal layout of payment info pane and cancel button, the reverse of loadEchecMsg.
     */
    private void intializer() {
        pane_main.getChildren().clear();
        pane_main.add(pane_info_payment, 0, 0);
        pane_footer.getChildren().clear();
        pane_footer.add(cancel_button, 0, 0);
    }
}
