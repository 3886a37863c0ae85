/*
 * Popup that records the customer name and whether the order came by telephone or at the counter,
 * then closes its stage for the caller to read getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class SourceOrderController implements RootController {
    private Stage stage;
    /**
     * Slot 0 holds the typed customer name, slot 1 the fixed source string "Telephone" or
     * "Comptoir", and slot 2 is true only when a source button was used.
     */
    private Object[] result;
    @FXML
    TextField name_customer;
    @FXML
    Label label_name_customer;
    @FXML
    Button btn_phone;
    @FXML
    Button btn_counter;

    /**
     * Sets only the stage; result and the label texts are prepared solely by the RootController
     * init overloads.
     */
    public void init(Stage stage, Scene scene) {
        this.stage = stage;
    }

    public void choosePhone() {
        result[0] = name_customer.getText();
        result[1] = "Telephone";
        result[2] = true;
        stage.close();
    }

    public void chooseComptoir() {
        result[0] = name_customer.getText();
        result[1] = "Comptoir";
        result[2] = true;
        stage.close();
    }

    /**
     * Closing sets slot 2 to false and leaves slots 0 and 1 as they were.
     */
    public void closePopUp() {
        result[2] = false;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    private void initializer() {
        this.result = new Object[3];
        result[0] = null;
        result[1] = null;
        result[2] = false;
        setTexts();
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

    private void setTexts() {
        label_name_customer.setText(AppLocal.getIntString("Text.name.customer"));
        btn_phone.setText(AppLocal.getIntString("Text.phone"));
        btn_counter.setText(AppLocal.getIntString("Text.counter"));
    }

}
