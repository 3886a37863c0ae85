package com.telvozo.controllers;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Toggle;

/**
 * This listener is attached to a toggle selection. It takes no action when the selected Toggle
 * changes.
 */
class PopUpInvoiceControllerClosure5x2 implements
        ChangeListener<Toggle> {

    /**
     * This holds the enclosing PopUpInvoiceController$5 instance passed in at construction.
     */
    final PopUpInvoiceController$5 outer;

    PopUpInvoiceControllerClosure5x2(
            final PopUpInvoiceController$5 outer) {
        this.outer = outer;
    }

    @Override
    public void changed(
            final ObservableValue<? extends Toggle> paramObservableValue,
            final Toggle paramT1, final Toggle paramT2) {
    }
}
