/*
 * Lets the user pick a delivery platform: each choose method stores a fixed platform name as the
 * result and closes the stage, and if the stage is closed any other way, getResult stays null.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;

import javafx.stage.Stage;

public class PlatFormTypeController implements RootController {

    private Stage stage;

    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;

    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;

    }

    /**
     * The stage must be set by one of the init methods before any choice is made.
     */
    private void valid(String type_order) {
        result = type_order;
        stage.close();
    }

    public void chooseUber() {
        valid("Uber Eats");
    }

    public void chooseDelivero() {
        valid("Delivero");
    }

    public void chooseJustEat() {
        valid("Just Eat");
    }
}
