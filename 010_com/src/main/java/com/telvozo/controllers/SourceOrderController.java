/*
 * Popup asking where an order comes from: choosePhone and chooseComptoir put the name field's text
 * in result[0], the label "Telephone" or "Comptoir" in result[1] and true in result[2], then close
 * the stage. closePopUp only sets result[2] to false. Each RootController init overload builds a
 * fresh three-slot array and ignores arguments beyond the stage.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class SourceOrderController implements RootController {

    private Stage stage;
    private Object[] result;
    @FXML
    TextField name_customer;

    /**
     * Stores only the stage and does not create result, so a choice button works only after one of
     * the RootController init overloads has run.
     */
    public void init(final Stage stage, Scene scene) {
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

    public void closePopUp() {

        result[2] = false;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    private void initializer() {
        result = new Object[3];
        result[0] = null;
        result[1] = null;
        result[2] = false;
    }
    
    @Override
    public void init(final Stage mStage) {

        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(final Stage mStage, final Object object) {

        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(final Stage mStage, final Object... objects) {

        this.stage = mStage;
        initializer();
    }

}
