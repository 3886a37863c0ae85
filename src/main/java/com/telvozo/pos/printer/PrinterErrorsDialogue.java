package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpPrintError;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

import javafx.scene.Scene;

/** Printing errors waiting to be printed again. */
public class PrinterErrorsDialogue extends FxDialogue {

    private PrinterErrorsDialogue(Component parent) {
        super(parent);
    }

    /**
     * Blocks until the dialog is closed, because the dialog is application-modal.
     */
    public static void showMessage(Component parent, AppView app) {
        new PrinterErrorsDialogue(parent).open("/fxml/popUp_print_error.fxml", app);
    }

    /**
     * The FXML controller must be a PopUpPrintError, or the cast fails and open logs it and
     * disposes.
     */
    @Override
    void init(Object controller, Scene scene, AppView app) throws BasicException {
        ((PopUpPrintError) controller).init(scene, app, this);
    }
}
