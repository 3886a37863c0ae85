package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.procaisse.services.TransactionMoneyService;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import org.json.JSONObject;

public class PopUpPaymentController implements IUserInterface, RootController {

    private String cancelType = null;
    private AppView m_App;
    private double remaining;
    private Object[] result;
    private CashDro cashDro;
    private boolean gloryOccuped = false;
    private boolean receptDepositResponse = false;
    
    @FXML
    Button finishButton;
    @FXML
    Button cancelButton;
    @FXML
    Button payButton;
    @FXML
    Label loadingCashDro;
    @FXML
    Label totalIn_label;
    @FXML
    Label totalRest_label;
    @FXML
    Label totalIn_label_Glory;
    @FXML
    Label totalRest_label_Glory;
    @FXML
    GridPane right_footer_pane;
    @FXML
    TextField montant_text;
    @FXML
    TextField montant_text_Glory;

    BrueBoxServiceStub.InventoryResponseType oldInventory;
    private boolean error12 = false;
    private boolean error100 = false;
    private double lastAmountSend = 0.0;
    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        // Builds a readable list of the denominations and adds their total (in cents) to amount[0].
        protected String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm,  int[] amount, String manual) {
            String retStr = "";
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                retStr = "0 €";
            } else {
                if (dnm != null) {
                    for (BrueBoxServiceStub.DenominationType dnm1 : dnm) {
                        // Face value times piece count gives cents, e.g. fv 200 with 3 pieces adds
                        // 600 to amount[0].
                        amount[0] += dnm1.getFv().intValue() * dnm1.getPiece().intValue();
                        retStr += "\n  " + decimalFormat.format(dnm1.getFv().intValue() / 100.0) + "€ " + dnm1.getPiece().intValue() + " Pièces, ";
                    }
                }

                // A manual deposit counts only when it is positive and is added to the same cents
                // total as the counted denominations.
                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n  Manual Input "
                            + decimalFormat.format(Double.parseDouble(manual) / 100.0) + "€, ";
                }
            }
            return retStr;
        }

        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
            // Results are handled only for this terminal's own transaction that is not cancelled.
            // Any other id, or a cancelled one, falls through to the result-11 check and the final
            // flag reset.
            if (getFccInstance().isMyTransaction(result.getChangeResponse().getId()) && !getFccInstance().isCancelled()){
                if (result.getChangeResponse().getResult().intValue()==0) {
                    System.out.println("3035 : FCC_SUCCESS ");
                    Platform.runLater(() -> {
                        enableEncaisserGloryButton(true);
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);
                        try {
                            // The device reports cents as a string, so "1250" becomes 12.5. A
                            // positive value is recorded as a sale and a negative one as a refund.
                            // Zero records nothing and keeps control of the device.
                            double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
                            if (inDepot > 0) {
                                addPayment(inDepot);
                                getFccInstance().releaseControl();
                                receptDepositResponse=false;
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot, "");
                            } else if (inDepot < 0) {
                                TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");
                                getFccInstance().releaseControl();
                                receptDepositResponse=false;
                            }
                            // The amount field never shows a negative amount. Once the sale is
                            // fully paid it shows 0.
                            if (remaining>0) {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            } else {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        
                        setGuidance("Fin d'encaissement en CashGlory");
                    });
                } else if (result.getChangeResponse().getResult().intValue()==1 || getFccInstance().isCancelled()) {
                    setGuidance("L'operation est annulée ");
                    getFccInstance().releaseControl();
                    receptDepositResponse=false;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            if (remaining>0) {
                                montant_text.setText(Formats.DOUBLE.formatValue(remaining));
                            } else {
                                montant_text.setText(Formats.DOUBLE.formatValue(0));
                            }
                            enableEncaisserGloryButton(true);
                            totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        }
                    });
                    int[] insertedAmount = new int[1];
                    int[] dispensedAmount = new int[1];
                    // Index 0 of getCash() holds the cash taken in and index 1 the cash paid out.
                    // Both arrays are read without a null or length check.
                    String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                    String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");
                    // Money kept by the machine but not given back, in cents, e.g. 1000 inserted
                    // and 300 dispensed leaves 700, which is passed to generateAvoir.
                    long changeAmount = insertedAmount[0] - dispensedAmount[0];
                    System.out.println("insertedDenom: " + insertedDenom);
                    System.out.println("changeAmount: " + changeAmount);
                    if (changeAmount > 0) {
                        // These label and button updates run on the callback thread, outside
                        // Platform.runLater, unlike the updates just above.
                        setGuidance("Echec de rendre la monnaie. Opération annulée");
                        totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                        totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        enableEncaisserGloryButton(true);
                        generateAvoir(changeAmount);
                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                                "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant."
                                + "\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                    }
                } else if (result.getChangeResponse().getResult().intValue()==10 || result.getChangeResponse().getResult().intValue()==99) {
                    System.out.println("FCC_SHORTAGE || FCC_INTERNAL_ERROR ");
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            int[] insertedAmount = new int[1];
                            int[] dispensedAmount = new int[1];
                            String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                            String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");
                            // Unlike the cancel branch, the settled amount is also taken off here,
                            // e.g. 2000 inserted, 1500 settled and 200 dispensed leaves 300.
                            long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                            System.out.println("changeAmount: " + changeAmount);
                            System.out.println("insertedDenom: " + insertedDenom);
                            if (changeAmount > 0) {
                                setGuidance("Echec de rendre la monnai. Opération annulée");
                                totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                                totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                                enableEncaisserGloryButton(true);
                                
                                new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                                        "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant."
                                        + "\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                                getFccInstance().releaseControl();
                                // The whole inserted sum is recorded as a sale and then sent back
                                // out through doPaymentOnCashGlory.
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(insertedAmount[0] / 100.0, "");
                                System.out.println("______________ amount to pay (insertedAmount[0] / 100.0) " + insertedAmount[0] / 100.0);
                                doPaymentOnCashGlory(insertedAmount[0] / 100.0);
                            }
                        }
                    });
                } else if (result.getChangeResponse().getResult().intValue()==100) {
                    System.out.println("FCC_MACHINE_ERROR ");
                    error100 = true;
                    // The amount field must hold a number that Double.valueOf accepts, or
                    // NumberFormatException is thrown on the callback thread. The amount and the
                    // inventory snapshot are kept so a later step can compare them against the
                    // machine.
                    lastAmountSend = Double.valueOf(montant_text_Glory.getText());
                    oldInventory = getFccInstance().getInventory();
                    // Only result 100 calls reset(). Result 12 only sets its flag and keeps the
                    // snapshot.
                    reset();
                } else if (result.getChangeResponse().getResult().intValue()==12) {
                    System.out.println("n as pas rendu le bon montant ");
                    error12 = true;
                    lastAmountSend = Double.valueOf(montant_text_Glory.getText());
                    oldInventory = getFccInstance().getInventory();
                } else{
                    System.out.println("else");
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            right_footer_pane.getChildren().clear();
                            loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
                            getFccInstance().releaseControl();
                            right_footer_pane.add(loadingCashDro, 0, 0);
                            enableEncaisserGloryButton(true);
                        }
                    });
                }
            } else if (result.getChangeResponse().getResult().intValue()==11){
                setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
            }
            // These resets always run, whatever the result or owner, so the next operation can
            // start.
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse=false;
        }

        @Override
        public void receiveErrorchangeOperation(Exception e) {
            // On a transport error only the flags are reset. The buttons and labels keep their
            // current state.
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse=false;
        }

    }

    /**
     * Polls one CashDro operation once a second until its state is "F" or the task is cancelled.
     * Amounts from the device are in cents.
     */
    private class OperationCheackerSales extends Task<Void> {

        String operationId = "";
        String operationType = "";
        double totalIn = 0.0;
        double totalOut = 0.0;
        double total = 0.0;

        public OperationCheackerSales(String operationId, String operationType) {
            this.operationId = operationId;
            this.operationType = operationType;
        }

        @Override
        protected Void call() throws Exception {
            JSONObject op = null;
            boolean bol = true;
            cashDro.test = 1;
            while (bol) {
                if (isCancelled()) {
                    break;
                }
                Thread.sleep(1000);
                op = cashDro.checkOperationStatus(operationId);
                // A null status skips the state check, so polling goes on until a real answer
                // arrives or the task is cancelled.
                if (op == null) {
                    continue;
                } else {
                    if (operationType.equals("sale")) {
                        this.totalIn = op.getDouble("totalin");
                        this.totalOut = op.getDouble("totalout");
                        this.total = op.getDouble("total");
                        // Progress is capped at total when more is inserted than owed, although
                        // the labels still show the full inserted amount.
                        if(this.totalIn <= this.total){
                            updateProgress(this.totalIn, this.total);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn / 100.0));
                                    totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalIn) / 100.0));
                                }
                            });
                        }else{
                            updateProgress(this.total, this.total);
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn / 100.0));
                                    totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalIn) / 100.0));
                                }
                            });
                        }
                    } else if (operationType.equals("payment")) {
                        this.totalIn = op.getDouble("totalin");
                        this.totalOut = op.getDouble("totalout");
                        this.total = op.getDouble("total");
                        updateProgress(this.totalOut, this.total);
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                montant_text.setText(Formats.DOUBLE.formatValue(total / 100.0));
                                totalIn_label.setText(Formats.CURRENCY.formatValue(total / 100.0));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalOut) / 100.0));
                            }
                        });
                    }
                }
                // This check must come after the null test, because op is dereferenced here.
                if (op.getString("state").equalsIgnoreCase("F")) {
                    break;
                }

            }

            return null;
        }



        @Override
        protected void updateProgress(double workDone, double max) {
            super.updateProgress(workDone, max);
        }

        @Override
        protected void cancelled() {
            // cancelType must be set before the task is cancelled, or this throws
            // NullPointerException. "F" ends the operation and keeps what was inserted minus what
            // was given back. Any other value cancels the operation on the device.
            if (cancelType.equals("F")) {
                cashDro.doEndFinish(operationId);
                cashDro.setOperationImported(operationId);
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est arrété à\u00a0 " + Formats.CURRENCY.formatValue((totalIn - totalOut) / 100.0));
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                // Only a positive net amount is added as a payment, e.g. 1500 in and 500 out gives
                // 10.00.
                if ((totalIn - totalOut) > 0) {
                    try {
                        addPayment((totalIn - totalOut) / 100.0);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            } else {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est annulé ");
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                cashDro.doEndCancel(operationId);
                cashDro.setOperationImported(operationId);
            }
            if (remaining > 0) {
                payButton.setDisable(false);
                montant_text.setText(Formats.DOUBLE.formatValue(remaining));
            } else {
                montant_text.setText(Formats.DOUBLE.formatValue(0));
            }
            totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
            totalIn_label.setText(Formats.DOUBLE.formatValue(0));
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            super.cancelled();
        }

        @Override
        protected void succeeded() {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    cancelButton.setDisable(true);
                    finishButton.setDisable(true);
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    if (remaining > 0) {
                        payButton.setDisable(false);
                        montant_text.setText(Formats.DOUBLE.formatValue(remaining));
                    } else {
                        montant_text.setText(Formats.DOUBLE.formatValue(0));
                    }
                    if (operationType.equals("payment")) {
                        loadingCashDro.setText("Fin de payement en CashDro");
                    } else {
                        try {
                            // A sale that finishes normally counts as paid for the full requested
                            // total, not for the amount inserted.
                            addPayment(total / 100.0);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        loadingCashDro.setText("Fin d'encaissement en CashDro");
                    }
                    loadingCashDro.setStyle("-fx-text-fill: white ;");
                }
            });
            // The operation is marked imported right away on the worker-completion thread, while
            // the UI updates are queued to run later.
            cashDro.setOperationImported(operationId);
            super.succeeded();

        }

    }

}
