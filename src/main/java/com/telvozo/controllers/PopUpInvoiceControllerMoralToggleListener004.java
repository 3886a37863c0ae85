/*
 * Implements a ChangeListener on a Toggle and holds a PopUpInvoiceController, but changed is
 * empty, so adding it to a toggle group has no visible effect.
 */
package com.telvozo.controllers;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Toggle;

/**
 * Toggle listener that currently does nothing on a selection change.
 */
class PopUpInvoiceControllerMoralToggleListener004 implements ChangeListener<Toggle> {

    final PopUpInvoiceController controller;

    PopUpInvoiceControllerMoralToggleListener004(final PopUpInvoiceController controller) {
        this.controller = controller;
    }

    /**
     * The arguments are the observable, the previous toggle and the new toggle; the body ignores
     * all of them.
     */
    @Override
    public void changed(ObservableValue<? extends Toggle> arg0, Toggle arg1, Toggle arg2) {
    }

}
