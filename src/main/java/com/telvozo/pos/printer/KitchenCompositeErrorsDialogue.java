package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpKitchenCompositeErrors;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

import javafx.scene.Scene;

/** Orders the kitchen database did not receive. */
public class KitchenCompositeErrorsDialogue extends FxDialogue {

    private KitchenCompositeErrorsDialogue(Component parent) {
        super(parent);
    }

    /**
     * Blocks the caller until the dialog is closed, because the dialog is application-modal.
     */
    public static void showMessage(Component parent, AppView app) {
        new KitchenCompositeErrorsDialogue(parent).open("/fxml/popUp_kitchen_composite_errors.fxml", app);
    }

    /**
     * The FXML must declare a PopUpKitchenCompositeErrors controller; a wrong type fails the cast,
     * which open logs before disposing.
     */
    @Override
    void init(Object controller, Scene scene, AppView app) throws BasicException {
        ((PopUpKitchenCompositeErrors) controller).init(scene, app, this);
    }
}
