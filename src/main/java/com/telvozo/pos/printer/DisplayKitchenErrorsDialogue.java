package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpDKErrors;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

import javafx.scene.Scene;

/** Orders the kitchen display screens did not receive. */
public class DisplayKitchenErrorsDialogue extends FxDialogue {

    private DisplayKitchenErrorsDialogue(Component parent) {
        super(parent);
    }

    /**
     * Blocks the caller until the dialog closes, because the dialog is application-modal.
     */
    public static void showMessage(Component parent, AppView app) {
        new DisplayKitchenErrorsDialogue(parent).open("/fxml/popUp_dk_errors.fxml", app);
    }

    /**
     * Needs a PopUpDKErrors controller in the FXML; a failed cast is logged by open and the dialog
     * is disposed.
     */
    @Override
    void init(Object controller, Scene scene, AppView app) throws BasicException {
        ((PopUpDKErrors) controller).init(scene, app, this);
    }
}
