package com.telvozo.controllers;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;

import fr.brivevio.extendedPrimitives.BooleanCustomized;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.services.TransactionMoneyService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PopUpPaymentController implements IUserInterface, RootController {

    private int gloryStatus;

    private TicketInfo ticket;
    private double remaining;
    Thread eventListenerGlory;
    private List<PaymentInfo> m_aPaymentInfo;
    private boolean accepted;
    private double widthPanePayment;

    private DataLogicSales dlSales;
    private Scene scene;
    private OperationCheackerSales cheacker;
    private AppView m_App;
    private String typePayment;
    private Object[] result;
    private AvoirService avoirService;
    private String gloryIp;
    private String gloryLogin;
    private String gloryPassword;
    private boolean receptDepositResponse = false;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane right_payment_pane;
    @FXML
    Button btn_cach;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_tr;
    @FXML
    Button btn_free;
    @FXML
    Button btn_cheque;
    @FXML
    Button btn_cashDro;
    @FXML
    Button btn_cashGlory;
    @FXML
    Button cancelButtonGlory;
    @FXML
    Label label_price;
    @FXML
    Label loadingCashDro;
    @FXML
    Label totalIn_label_Glory;
    @FXML
    GridPane total_pane;
    @FXML
    GridPane body_pane;
    @FXML
    GridPane keyborad_coins_pane;
    @FXML
    GridPane right_footer_pane;
    @FXML
    GridPane pane_widthout_print;
    @FXML
    Button btn_Valider;
    @FXML
    TextField montant_text_Glory;
    @FXML
    Button btn_debit;
    @FXML
    GridPane debit_coins_pane;
    @FXML
    Button btn_add_price;
    @FXML
    Button btn_credit_employee;
    @FXML
    GridPane pane_list_employees;
    @FXML
    AutoCompleteTextField listEmployee;
    @FXML
    TextField text_carte_employee;
    @FXML
    Button btn_loyalty_card;
    @FXML
    GridPane pane_add_loyalty_card;
    @FXML
    Label solde_customer;
    @FXML
    Button button_payment_loyalty_card;
    @FXML
    Label message_error_card;
    /**
     * The dual screen is used only when TYPE_DISPLAY is exactly "window".
     */
    private final boolean DUAL_SCREEN_DISPLAY = AppLocal.TYPE_DISPLAY != null && "window".equals(AppLocal.TYPE_DISPLAY);
    private boolean error12 = false;
    private boolean error100 = false;
    private double lastAmountSend = 0.0;

    public void doEndListeningGlory() {
        if (eventListenerGlory != null) {
            if (gloryOccuped) {
                cancelCashGlorySale();
            }

        }

    }

    /**
     * Cancels through a confirmation that reports its outcome in the flag passed in. This does
     * nothing unless a listener thread exists and Glory is busy.
     */
    public void doEndListeningGlory(BooleanCustomized booleanCustomized) {
        if (eventListenerGlory != null) {
            if (gloryOccuped) {
                confirmCancel(booleanCustomized);
            }
        }

    }

    /**
     * Returns whether the popup may close. It cancels a running CashDro check, pays back on
     * CashDro what was paid through it, and refunds any CashGlory amount. It refuses (returns
     * false) while Glory status is 7.
     */
    public boolean closePopupPayements() {
        BooleanCustomized requireVerification = new BooleanCustomized(true);
        double toto = 0.0;
        double totoCashGlory = 0.0;

        // The CashDro sale is cancelled before the payment list is summed, so a pending CashDro
        // operation is stopped before its amounts are paid back.
        if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED)) {
            cancelCashDroSale();

        }
        if (m_aPaymentInfo != null && !m_aPaymentInfo.isEmpty()) {
            for (PaymentInfo paymentInfo : m_aPaymentInfo) {
                if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
                    toto = toto + paymentInfo.getPaid();
                }
                if (paymentInfo.getName().equalsIgnoreCase("CashGlory")) {
                    totoCashGlory = totoCashGlory + paymentInfo.getPaid();
                }

            }

        }

        if (toto > 0) {
            doPaymentOnCashDro(toto);
        }

        // The status-7 check comes after the CashDro payback but before the Glory refund, so with
        // status 7 the CashDro side is already handled while the Glory refund is skipped.
        if (7 == gloryStatus) {
            setGuidance(getStatusString(7), 7);
            return false;
        }

        if (totoCashGlory > 0) {
            System.out.println("totoCashGlory " + totoCashGlory);
            confirmRefund(totoCashGlory, requireVerification);
        }

        // A new flag is created so the result reflects only the Glory cancel confirmation, not the
        // refund confirmation above. The value stays true when no Glory operation is active.
        requireVerification = new BooleanCustomized(true);
        doEndListeningGlory(requireVerification);

        return requireVerification.isValue();
    }

    private boolean gloryOccuped = false;

    private void loadProperties() {
        if (AppLocal.GLORY_ENABLED) {
            gloryIp = m_App.getProperties().getProperty("module.glory.ip");
            gloryLogin = m_App.getProperties().getProperty("module.glory.login");
            gloryPassword = m_App.getProperties().getProperty("module.glory.password");
        }
    }

    /**
     * Asks the machine to return inserted coins on a background thread, and only when Glory is
     * idle and control could be taken. Control is released even after a RemoteException, because
     * the exception is caught before the release.
     */
    public void reject() {
        enableEncaisserGloryButton(true);
        new Thread(() -> {
            if (!gloryOccuped) {
                if (getFccInstance().takeControl()) {
                    try {
                        setGuidance("Retour pièces en cours...");
                        getFccInstance().rejectCoin();

                    } catch (RemoteException e1) {
                        GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                        setGuidance("Echec de l'opération : " + e1.getMessage());
                    }

                    getFccInstance().releaseControl();
                    enableEncaisserGloryButton(true);
                }
            }
        }
        ).start();
    }

    private void showTerminer() {
        total_pane.getChildren().clear();
        total_pane.add(valid_pane, 0, 0);

        right_footer_pane.getChildren().clear();
        right_footer_pane.add(pane_widthout_print, 0, 0);

        btn_Valider.setText("Terminer");
        if (DUAL_SCREEN_DISPLAY) {
            AppLocal.displayDualScreen.setTotal("Terminer");
        }
        accepted = true;

    }

    public void selectCreditEmployee() {
        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        } else if (!(cheacker == null || !(cheacker.getState() == Worker.State.RUNNING) && !(cheacker.getState() == Worker.State.SCHEDULED) && !(cheacker.getState() == Worker.State.READY))) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);

        } else {
            listEmployee.setText("");
            typePayment = "creditEmployee";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            selectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);

            right_footer_pane.getChildren().clear();
            right_footer_pane.add(text_carte_employee, 0, 0);
            text_carte_employee.requestFocus();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            loadPaneCredit();
            doEndListeningGlory();
        }

    }

    private void loadPaneCredit() {

        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_list_employees, 0, 0, 2, 1);
        debit_coins_pane.add(label_price, 0, 1, 1, 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);

    }

    private DataLogicEmployees dlEmployees;
    private List<Employee> employees;
    private ObservableList<Employee> dataEmployee;

    /**
     * A failure to load employees is only logged, so the autocomplete list stays empty.
     */
    private void loadListEmployees() {
        if (AppLocal.CREDIT_EMPLOYEE) {

            List<String> employeeString = null;
            try {
                employees = dlEmployees.getEmployees();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

            if (employees != null) {
                dataEmployee = FXCollections.observableArrayList(employees);
                employeeString = new ArrayList<>();

                for (Employee employee : employees) {
                    employeeString.add(employee.getName());
                }
                listEmployee.getEntries().addAll(employeeString);
            }

            // The popup width is 60% of 50% of the right pane's preferred width: 1000 gives 300.
            double widthListCustomer = right_payment_pane.getPrefWidth() * 0.60 * 0.50;
            listEmployee.getEntriesPopup().setPrefWidth(widthListCustomer);

            listEmployee.setText("");
        }

    }

    /**
     * changeAmount is in cents: 1250 prints a credit note of 12.50. Printing and recording run on
     * a new single-thread executor, off the calling thread. The ticket header is read beforehand,
     * so a BasicException from that read is only logged.
     */
    private void generateAvoir(long changeAmount) {
        if (AppLocal.print_avoir) {
            try {
                EnteteInfo enteteTicket = dlSales.getLastEntete();
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        double total = changeAmount / 100.00;
                        Decreaser decreaser = new Decreaser(dlSales, enteteTicket.getId(), "Ticket Avoir", null, 1);
                        new PrinterHelper().printAvoir(total, enteteTicket, avoirService.addTicketAvoir(total, avoirService.getDateExpire(), "Cashglory", null), decreaser);
                    }
                });
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /* ********** Glory **********/
    @Override
    public String getGuidance() {
        if (loadingCashDro != null) {
            return this.loadingCashDro.getText();
        } else {
            return "";
        }
    }

    /**
     * Runs only if the guidance text is not status 3. It parses the amount deposited from the
     * total label by turning "," into "." and dropping "€", so "12,50€" gives 12.5.
     */
    @Override
    public void finalizeIncompleteTransaction() {
        getFccInstance().setResetRequired(true);
        if (!loadingCashDro.getText().equalsIgnoreCase(getStatusString(3))) {
            double depot = Double.parseDouble(totalIn_label_Glory.getText().replaceAll(",", ".").replaceAll("€", ""));

            //on réinitialise les variables
            gloryOccuped = false;
            receptDepositResponse = false;

            if (depot > 0) {
                try {
                    addPayment(depot);
                    TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(depot, "");

                    // When something is still owed, the incomplete transaction is re-armed on the
                    // machine with the current sequence number and the remaining amount.
                    if (remaining > 0) {
                        montant_text_Glory.setText(Formats.CURRENCY.formatValue(remaining));
                        getFccInstance().setAmountAndSequeIncompleteTransaction(getFccInstance().getSeqNumber(), remaining);
                    } else {
                        montant_text_Glory.setText(Formats.CURRENCY.formatValue(0));
                    }
                    totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
                    getFccInstance().setCancelled(true);
                } catch (BasicException ex) {
                    Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            enableEncaisserGloryButton(true);
        }
    }

    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inv) {
        if (error12) {
            double restRefund = inventoryDifferencial(inv, lastAmountSend);
            // remove this amount from glory
            if (restRefund > 0) {
                doPaymentOnCashGlory(restRefund);
            }
            error12 = false;
        } else if (error100) {
            // get restRefund from inventory respone
            double restRefund = inventoryDifferencial(inv, lastAmountSend);
            // generate Avoir
            generateAvoir((long) (restRefund * 100));
            finshSale(restRefund);
            error100 = false;
        }

        getFccInstance().setInventory(inv);
    }

    boolean gloryCommunicationErrorBehaviorShowing = false;

    @Override
    public void gloryCommunicationErrorBehavior() {
        // This guard keeps more than one connection-error dialog from opening. It is reset after
        // the dialog closes.
        if (!gloryCommunicationErrorBehaviorShowing) {
            gloryCommunicationErrorBehaviorShowing = true;
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    String bgColor = "gray";
                    String msg = "La connexion au monnayeur a échoué.\n* Vérifier est ce que le monnayeur est allumé;\n* Vérifier la connectivité du monnayeur ;\nSi vous voulez basculer vers un autre type de payement, clickez sur le button \"Forcer l'encaissement\". Si le problème de connectivité est résolus , clickez sur le button \"Réessayer\".";

                    ButtonType buttonFinalize = new ButtonType("Forcer l'encaissement");
                    ButtonType buttonWait = new ButtonType("Réessayer");

                    Alert alert = new Alert(null, msg, buttonFinalize, buttonWait);
                    DialogPane root = alert.getDialogPane();
                    // The dialog pane is detached from the Alert's own scene so it can become the
                    // root of the custom undecorated stage below.
                    root.getScene().setRoot(new Group());
                    root.setPadding(new Insets(10, 10, 10, 10));
                    root.setStyle("    -fx-background-color: "
                            + bgColor
                            + ";-fx-effect: dropshadow(gaussian, "
                            + bgColor
                            + ", 40, 0, 0, 0);-fx-background-insets: 5;-fx-font-size: 14px;");

                    final Stage dialogStage = new Stage(StageStyle.UNDECORATED);
                    root.getButtonTypes().forEach((buttonType) -> {
                        ButtonBase button = (ButtonBase) root.lookupButton(buttonType);

                        button.setOnAction(event -> {
                            // The chosen button is stored as user data on the pane, because this
                            // stage has no dialog result.
                            root.setUserData(buttonType);
                            dialogStage.close();
                        });
                    });

                    Scene scene = new Scene(root);
                    dialogStage.setScene(scene);
                    dialogStage.initModality(Modality.APPLICATION_MODAL);
                    dialogStage.setAlwaysOnTop(true);
                    dialogStage.setResizable(false);
                    dialogStage.initStyle(StageStyle.UNDECORATED);
                    root.getScene().getRoot().setEffect(new DropShadow(10, widthPanePayment, 300, Color.BLACK));
                    //Adding the shadow effect to the background

                    dialogStage.showAndWait();
                    gloryCommunicationErrorBehaviorShowing = false;
                    Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());
                    // Closing the stage without clicking a button leaves the user data null, and
                    // then result.get() throws. "Réessayer" does nothing here.
                    if (result.get() == buttonFinalize) {
                        finalizeIncompleteTransaction();
                        // After a forced finalize, cash collection and Glory cancel are disabled,
                        // so the user has to switch payment type.
                        enableEncaisserGloryButton(false);
                        cancelButtonGlory.setDisable(true);
                    }
                }
            });
        }

    }

    public void selectLoyaltyCard() {

        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        } else if (!(cheacker == null || !(cheacker.getState() == Worker.State.RUNNING) && !(cheacker.getState() == Worker.State.SCHEDULED) && !(cheacker.getState() == Worker.State.READY))) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);

        } else {
            listEmployee.setText("");
            typePayment = "loyaltyCard";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            selectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            debit_coins_pane.getChildren().clear();
            loadPaneLoyaltyCard();
            doEndListeningGlory();
        }
    }

    private void loadPaneLoyaltyCard() {
        // The first loyalty card of the customer is used. Without a customer or card, an error
        // message is shown instead of the card pane.
        if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
            refreshSoldeCustomer((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
            debit_coins_pane.getChildren().clear();
            debit_coins_pane.add(pane_add_loyalty_card, 0, 0);
        } else {
            debit_coins_pane.getChildren().clear();
            debit_coins_pane.add(message_error_card, 0, 0);

        }
    }

    /**
     * Offers the whole remaining amount. addPaymentLoyaltyCard lowers it to the card's credit.
     */
    public void paymentByLoyaltyCard() {
        try {
            if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                addPayment(remaining, (LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Sums what a given card has paid across the payments already recorded. This throws if
     * m_aPaymentInfo is null, so it relies on the list being set before a loyalty card is used.
     */
    private double getTotalPaidByLoyaltyCard(int idLoyaltyCard) {
        double total_paid = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getIdLoyaltyCard() == idLoyaltyCard) {
                total_paid += paymentInfo.getPaid();
            }
        }
        return total_paid;
    }

    private void refreshSoldeCustomer(LoyaltyCardInfo mLoyaltyCardInfo) {
        if (mLoyaltyCardInfo != null) {
            // The balance shown is the absolute difference, so a card already overdrawn still
            // shows a positive figure here and keeps the pay button enabled. addPaymentLoyaltyCard
            // does the real credit check without abs.
            double solde = round(Math.abs(mLoyaltyCardInfo.getCredit() - getTotalPaidByLoyaltyCard(mLoyaltyCardInfo.getId())), 2);
            solde_customer.setText(Formats.CURRENCY.formatValue(solde));
            if (solde > 0) {
                button_payment_loyalty_card.setDisable(false);
            } else {
                button_payment_loyalty_card.setDisable(true);
            }
        }
    }

    /**
     * Builds a loyalty-card payment, or returns null after showing a warning when the card has no
     * credit left, is over its daily use limit, or is below the minimum balance. Credit left is
     * card credit minus what this card already paid in the current payment list, rounded to 2
     * decimals: credit 20.00 with 12.50 already paid leaves 7.50.
     */
    private PaymentInfo addPaymentLoyaltyCard(LoyaltyCardInfo mLoyaltyCardInfo, double m_dPaid) {
        PaymentInfo payment = null;
        double total_paid = getTotalPaidByLoyaltyCard(mLoyaltyCardInfo.getId());
        double credit_customer = round((mLoyaltyCardInfo.getCredit() - total_paid), 2);
        if (credit_customer > 0) {
            Date date_now = new Date();
            // The use limit applies only when CHECK_NUMBER_USER_LOYALTY_CARD is set, and then only
            // if the card was initialized today (same day, month and year). A card initialized on
            // another day always passes, whatever its use count.
            if (!AppLocal.CHECK_NUMBER_USER_LOYALTY_CARD
                    || (date_now.getDate() != mLoyaltyCardInfo.getInitialized_at().getDate()
                    || date_now.getYear() != mLoyaltyCardInfo.getInitialized_at().getYear()
                    || date_now.getMonth() != mLoyaltyCardInfo.getInitialized_at().getMonth()
                    || mLoyaltyCardInfo.getNumber_use() < AppLocal.NUMBER_USER_LOYALTY_CARD)
                    ) {

                if (credit_customer >= AppLocal.MIN_SOLDE_LOYALTY_CARD) {
                    // The amount offered is capped at the remaining credit, so a request of 10.00
                    // with 7.50 of credit becomes 7.50.
                    if (credit_customer < m_dPaid) {
                        m_dPaid = credit_customer;
                    }
                    // When the capped amount covers the ticket, the payment records "remaining" as
                    // its total and the larger amount as paid, e.g. remaining 5.00 and paid 7.50.
                    // Otherwise total and paid are both the capped amount.
                    if (m_dPaid - remaining >= 0) {
                        payment = new PaymentInfo("Carte Fidélité", remaining, m_dPaid, mLoyaltyCardInfo.getCustomer().getId(), mLoyaltyCardInfo.getId());
                    } else {
                        payment = new PaymentInfo("Carte Fidélité", m_dPaid, m_dPaid, mLoyaltyCardInfo.getCustomer().getId(), mLoyaltyCardInfo.getId());
                    }
                    // Indexes come from a per-controller counter that is incremented before use,
                    // so the first payment gets index 1.
                    payment.setIndex(++index);
                } else {
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le solde minimum de paiement est " + Formats.CURRENCY.formatValue(AppLocal.MIN_SOLDE_LOYALTY_CARD) + ".", 1500, NPosition.BOTTOM_RIGHT);
                }
            } else {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Cette Carte Fidélité a dépassé le nombre d'utilisation par jour ", 1500, NPosition.BOTTOM_RIGHT);
            }
        } else {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Ce client n'a pas de crédit.", 1500, NPosition.BOTTOM_RIGHT);
        }
        return payment;
    }

    private int index = 0;

}
