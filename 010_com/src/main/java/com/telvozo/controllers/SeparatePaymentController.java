/*
 * Popup that records a two-way choice in a two-slot array and closes its stage. Slot 0 holds the
 * choice, null until one is made, and slot 1 is true only after separe or noSepare; each init
 * overload builds a fresh array and ignores any extra arguments.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;

import javafx.stage.Stage;

public class SeparatePaymentController implements RootController {

    private Stage stage;
    private Object[] result;

    public Object[] getResult() {
        return result;
    }

    public void separe() {
        result[0] = true;
        result[1] = true;
        stage.close();
    }

    /**
     * Closing sets only slot 1 to false and leaves slot 0 as it was.
     */
    public void closePopUp() {
        result[1] = false;
        stage.close();
    }

    public void noSepare() {
        result[0] = false;
        result[1] = true;
        stage.close();
    }

    private void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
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
