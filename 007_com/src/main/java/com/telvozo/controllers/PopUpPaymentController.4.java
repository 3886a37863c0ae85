package com.telvozo.controllers;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import java.util.HashMap;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;

public class PopUpPaymentController implements IUserInterface, RootController {
    private JDialog dialog;
    private Stage stage;
    private OperationCheackerSales cheacker;
    private HashMap<Integer, TicketLineInfo> listChoices;
    private TicketInfo ticket;
    private boolean accepted;
    private String typePayment;
    private double remaining;
    private CashDro cashDro;
    private boolean separe;
    private int MULTIPL_TR;
    private boolean CHOOSE_MULTIPL;
    private boolean gloryOccuped = false;
    private boolean first_click_payment;
    private boolean fill_label_price;

    /**
     * Only split payments (separe) can leave something unpaid here; otherwise the ticket always
     * counts as fully paid. Both conditions must hold: the chosen lines cover every unpaid line of
     * the ticket, and each chosen line has its multiply fully consumed by paid plus helped units,
     * e.g. multiply 3 with 2 paid and 1 helped passes.
     */
    public boolean paidAll() {
        if (separe) {
            // A size match alone is not enough, since a chosen line may still have units left; the
            // loop below checks that.
            boolean sameSize = ticket.getLinesNotPaidCount() == listChoices.size();
            boolean paidAllUnit = true;
            for (TicketLineInfo line : listChoices.values())
                if (line.getMultiply() != line.getUnits_paid() + line.getUnit_help()) {
                    paidAllUnit = false;
                    break;
                }
            return sameSize && paidAllUnit;
        }
        return true;
    }

    /**
     * Clears accepted before closing so callers read the popup as cancelled. Exactly one of stage
     * or dialog is expected to be set; with neither, dispose throws.
     */
    public void close() {
        accepted = false;
        if (stage != null) stage.close();
        else dialog.dispose();
    }

    /**
     * Every payment selector uses the same guard: a busy Glory operation, or a checker that is
     * ready, scheduled or running, blocks switching the payment type so an in-flight device
     * operation is not orphaned. READY counts as busy, so a created but unstarted checker also
     * blocks.
     */
    public void selectCash() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "cash";
            selectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            // With first_click_payment set, the first digit typed replaces the prefilled remaining
            // amount instead of being appended to it.
            first_click_payment = true;
            fill_label_price = true;
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            loadPaneCoins();
            // Glory listening stops only after the new mode's panes are in place; every selector
            // except the blocked path ends this way.
            doEndListeningGlory();
        }
    }

    public void selectCB() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "cb";
            first_click_payment = true;
            fill_label_price = true;
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            deselectBtnPayment(btn_cach);
            selectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            loadPaneCoins();
            doEndListeningGlory();
        }
    }

    /**
     * Debit skips the label prefill and first-click reset that cash, card and cheque do, and loads
     * its own pane.
     */
    public void selectDebit() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "debit";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            selectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            loadPaneDebit();
            doEndListeningGlory();
        }
    }

    /**
     * Restaurant tickets start with an empty price and focus on textTR; the keypad may then set a
     * multiplier through loadPaneMultiplTR.
     */
    public void selectTR() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "ticketresto";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            selectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            fill_label_price = false;
            label_price.setText("");
            right_footer_pane.getChildren().clear();
            right_footer_pane.add(textTR, 0, 0);
            textTR.requestFocus();
            loadPaneMultiplTR();
            doEndListeningGlory();
        }
    }

    public void selectFree() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "free";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            selectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            // The footer is cleared a second time before textTA is added; it is already empty from
            // the earlier clear, so the result is the same.
            right_footer_pane.getChildren().clear();
            right_footer_pane.add(textTA, 0, 0);
            textTA.requestFocus();
            fill_label_price = false;
            label_price.setText("");
            loadPaneCoins();
            doEndListeningGlory();
        }
    }

    public void selectCheque() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY))
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
        else {
            typePayment = "cheque";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            selectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            right_footer_pane.getChildren().clear();
            body_pane.getChildren().clear();
            body_pane.getChildren().add(keyborad_coins_pane);
            first_click_payment = true;
            fill_label_price = true;
            label_price.setText(Formats.DOUBLE.formatValue(remaining));
            loadPaneCoins();
            doEndListeningGlory();
        }
    }

    /**
     * Unlike the other selectors this does not consult the checker. It reselects only when CashDro
     * is not already the mode and doTest returns 1; reselecting while already in cashdro mode
     * shows the failure message. typePayment must be non-null here or equals throws.
     */
    public void selectCashDro() {
        if (gloryOccuped)
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        else if (!typePayment.equals("cashdro") && cashDro.doTest() == 1) {
            typePayment = "cashdro";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashGlory);
            selectBtnPayment(btn_cashDro);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            montant_text.setText(Formats.DOUBLE.formatValue(remaining));
            // A negative remaining disables Pay so no sale is sent to the device for a refund
            // amount.
            payButton.setDisable(remaining < 0);
            // Cancel and Finish stay disabled until the device sale started below reports
            // progress.
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            totalIn_label.setText(Formats.CURRENCY.formatValue(0));
            totalRest_label.setText(Formats.CURRENCY.formatValue(remaining));
            body_pane.getChildren().clear();
            body_pane.getChildren().add(cashdro_pane);
            textTR.setVisible(false);
            textTA.setVisible(false);
            text_carte_employee.setVisible(false);
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Connexion au CashDro a réussis.", 4000, NPosition.BOTTOM_RIGHT);
            doEndListeningGlory();
            // The device sale starts last, after the pane and labels show the amount it will
            // collect.
            doSaleOnCashDro();
        } else {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au CashDro a echoué.", 4000, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Digits go to the multiplier instead of the price while CHOOSE_MULTIPL is set. Each digit
     * replaces MULTIPL_TR rather than appending, so only single-digit multipliers can be entered,
     * e.g. pressing 1 then 2 leaves 2.
     */
    private void selectNum(int number) {
        // The first keypress after a mode change wipes the prefilled amount, even in multiplier
        // mode.
        if (first_click_payment) {
            label_price.setText("");
            first_click_payment = false;
        }

        if (CHOOSE_MULTIPL) {
            MULTIPL_TR = number;
            multipl_tr.setText("* " + MULTIPL_TR);
        } else
            label_price.setText(label_price.getText() + number);
    }

    public void select0() {
        selectNum(0);
    }

    public void select1() {
        selectNum(1);
    }

    public void select2() {
        selectNum(2);
    }

    public void select3() {
        selectNum(3);
    }

    public void select4() {
        selectNum(4);
    }

    public void select5() {
        selectNum(5);
    }

    public void select6() {
        selectNum(6);
    }

    public void select7() {
        selectNum(7);
    }

    public void select8() {
        selectNum(8);
    }

    public void select9() {
        selectNum(9);
    }

    /**
     * A point is refused on an empty label but not after an existing point, so text such as "1.2."
     * can be built; parsing happens elsewhere.
     */
    public void selectPoint() {
        if (label_price.getText().length() >= 1) {
            label_price.setText(label_price.getText() + ".");
        }
    }

    /**
     * Removes one character at a time and does nothing on an empty label.
     */
    public void selectBack() {
        if (label_price.getText().length() >= 1) {
            label_price
                    .setText(label_price.getText().substring(0, label_price.getText().length() - 1));
        }
    }

    /**
     * These overloads all funnel into the three-argument form with null for whichever of employee
     * source and loyalty card is not given.
     */
    private void addPayment(double m_dPaid) throws BasicException {
        addPayment(m_dPaid, null, null);
    }

    private void addPayment(double m_dPaid, String source_payment_employee) throws BasicException {
        addPayment(m_dPaid, source_payment_employee, null);
    }

    private void addPayment(double m_dPaid, LoyaltyCardInfo mLoyaltyCardInfo) throws BasicException {
        addPayment(m_dPaid, null, mLoyaltyCardInfo);
    }

    // controls
    @FXML
    Button btn_cach, btn_cb, btn_tr, btn_free, btn_cheque, btn_cashDro, btn_cashGlory;

    @FXML
    Button finishButton, cancelButton, payButton;

    @FXML
    Label label_price, totalIn_label, totalRest_label;

    @FXML
    GridPane cashdro_pane, body_pane, keyborad_coins_pane, right_footer_pane;

    @FXML
    TextField textTR, textTA, montant_text;

    // Multiply tr
    @FXML
    Button multipl_tr;

    //Debit
    @FXML
    Button btn_debit, btn_credit_employee, btn_loyalty_card;

    @FXML
    TextField text_carte_employee;
}
