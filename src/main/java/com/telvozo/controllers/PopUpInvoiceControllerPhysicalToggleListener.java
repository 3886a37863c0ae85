/*
 * Implements ChangeListener<Toggle> around a PopUpInvoiceControllerPhysicalAction; selection
 * events reach it but change nothing in the action or anywhere else.
 */
package com.telvozo.controllers;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Toggle;

/**
 * This listener is attached to a toggle selection. It takes no action when the selected Toggle
 * changes.
 */
class PopUpInvoiceControllerPhysicalToggleListener implements
        ChangeListener<Toggle> {

    /**
     * This holds the enclosing PopUpInvoiceControllerPhysicalAction instance passed in at
     * construction.
     */
    final PopUpInvoiceControllerPhysicalAction outer;

    /**
     * The constructor does not check its argument, so a null action is stored as it is.
     */
    PopUpInvoiceControllerPhysicalToggleListener(
            final PopUpInvoiceControllerPhysicalAction outer) {
        this.outer = outer;
    }

    /**
     * The parameters are the observable, the previously selected toggle and the newly selected
     * one, in that order; none of them is used.
     */
    @Override
    public void changed(
            final ObservableValue<? extends Toggle> paramObservableValue,
            final Toggle paramT1, final Toggle paramT2) {
    }
}
