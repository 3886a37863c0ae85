/*
 * Popup where the user types an order number on an on-screen keypad of digits and the letters A to
 * D, then returns it through a two-slot result array. Every init overload stores the stage and
 * runs initialize, which resets the result to no code and false. Valider fills it and closes only
 * for a non-empty code; closePopUp closes with the reset values. The caller reads getResult after
 * the stage closes and checks slot 1.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class OrderBorneController implements RootController {

    private Stage stage;

    /**
     * Slot 0 holds the code text and slot 1 the Boolean confirmed flag; null until an init
     * overload runs.
     */
    private Object[] result;

    @FXML
    Label code;

    @FXML
    Button btn_back;

    @FXML
    Label label_num_order;

    @FXML
    Button btn_valid;

    /**
     * An empty code shows an error and keeps the popup open; any non-empty code is accepted as
     * typed.
     */
    public void Valider() {
        if (!code.getText().isEmpty()) {
            result[0] = code.getText();
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Merci de saisir le numéro de la commande", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Each digit and letter button appends its character with no length limit, so pressing 1, A, 2
     * gives "1A2".
     */
    public void select0() {
        code.setText(code.getText() + "0");
    }

    public void select1() {
        code.setText(code.getText() + "1");
    }

    public void select2() {
        code.setText(code.getText() + "2");
    }

    public void select3() {
        code.setText(code.getText() + "3");
    }

    public void select4() {
        code.setText(code.getText() + "4");
    }

    public void select5() {
        code.setText(code.getText() + "5");
    }

    public void select6() {
        code.setText(code.getText() + "6");
    }

    public void select7() {
        code.setText(code.getText() + "7");
    }

    public void select8() {
        code.setText(code.getText() + "8");
    }

    public void select9() {
        code.setText(code.getText() + "9");
    }

    public void selectA() {
        code.setText(code.getText() + "A");
    }

    public void selectB() {
        code.setText(code.getText() + "B");
    }

    public void selectC() {
        code.setText(code.getText() + "C");
    }

    public void selectD() {
        code.setText(code.getText() + "D");
    }

    /**
     * Deletes the last character; on an empty code it does nothing.
     */
    public void selectBack() {
        if (code.getText().length() >= 1) {
            code.setText(code.getText().substring(0, code.getText().length() - 1));
        }
    }

    /**
     * Runs on every init, so reopening through the same controller starts from no code and false.
     */
    private void initialize() {
        btn_back.setText("<");
        result = new Object[2];

        result[0] = null;
        result[1] = false;

        label_num_order.setText(AppLocal.getIntString("Text.num.order"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initialize();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initialize();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initialize();
    }

}
