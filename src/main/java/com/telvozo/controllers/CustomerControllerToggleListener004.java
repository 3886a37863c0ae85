/*
 * Implements ChangeListener for a Toggle selection but has an empty changed method, so registering
 * it alters no state.
 */
package com.telvozo.controllers;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Toggle;

/**
 * Toggle listener that currently does nothing on a selection change.
 */
class CustomerControllerToggleListener004 implements ChangeListener<Toggle> {

    final CustomerController controller;

    CustomerControllerToggleListener004(final CustomerController controller) {
        this.controller = controller;
    }

    /**
     * The observable, the old toggle and the new toggle arrive as arg0, arg1 and arg2; none of
     * them is read.
     */
    @Override
    public void changed(ObservableValue<? extends Toggle> arg0, Toggle arg1, Toggle arg2) {
    }

}
