package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.BackupController;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

import javafx.scene.Scene;

/** Documents whose printing failed, to print again or cancel. */
public class BackupDialogue extends FxDialogue {

    private BackupDialogue(Component parent) {
        super(parent);
    }

    /**
     * Blocks until the dialog is closed, because FxDialogue opens it application-modal.
     */
    public static void showMessage(Component parent, AppView app) {
        new BackupDialogue(parent).open("/fxml/popUp_backup.fxml", app);
    }

    /**
     * The FXML controller must be a BackupController; otherwise the cast fails, and open logs it
     * and disposes the dialog.
     */
    @Override
    void init(Object controller, Scene scene, AppView app) throws BasicException {
        ((BackupController) controller).init(scene, app, this);
    }
}
