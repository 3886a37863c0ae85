/*
 * Popup that asks whether to take a payment at one time or separately and closes its stage once a
 * choice is made; the caller reads getResult afterwards.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class SeparatePaymentController implements RootController {
    private Stage stage;
    /**
     * Slot 0 is true for separately, false for at one time and null if the popup was closed; slot
     * 1 is true only when a choice was made.
     */
    private Object[] result;
    @FXML
    Label label_cash_in;
    @FXML
    Button btn_at_one_time;
    @FXML
    Button btn_separately;

    public Object[] getResult() {
        return result;
    }

    public void separe() {
        result[0] = true;
        result[1] = true;
        stage.close();
    }

    public void closePopUp() {
        result[1] = false;
        stage.close();
    }

    public void noSepare() {
        result[0] = false;
        result[1] = true;
        stage.close();
    }

    /**
     * Called from every init overload; it creates result, so the button handlers depend on one of
     * them having run first.
     */
    private void initializer() {
        this.result = new Object[2];
        result[0] = null;
        result[1] = false;
        label_cash_in.setText(AppLocal.getIntString("Text.cash.in"));
        btn_at_one_time.setText(AppLocal.getIntString("Text.at.one.time"));
        btn_separately.setText(AppLocal.getIntString("Text.separately"));
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initializer();
    }

}
