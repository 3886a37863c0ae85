/*
 * Controls a pop-up that asks for a customer name. Every init overload stores the stage and resets
 * the result to an empty name with a false flag. Valider stores the typed text with true, while
 * close and closePopUp set the flag to false, and each of them closes the stage. Callers read
 * getResult: index 0 holds the name, and index 1 says whether it was confirmed.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class PopUpNameCustomerController implements RootController {

    @FXML
    TextField name_customer;

    private Stage stage;

    /**
     * Created only by initializer, so one of the init methods must run before Valider, close or
     * getResult is used.
     */
    private Object[] result;

    public void initializer() {
        result = new Object[2];
        result[0] = "";
        result[1] = false;
    }

    public void Valider() {
        result[0] = name_customer.getText();
        result[1] = true;

        stage.close();
    }

    public void close() {
        result[1] = false;
        stage.close();
    }

    public void closePopUp() {
        result[1] = false;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        this.initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        this.initializer();
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        this.initializer();
    }

}
