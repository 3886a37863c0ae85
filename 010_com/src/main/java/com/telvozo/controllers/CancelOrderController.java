/*
 * Modal popup controller that collects a required free-text reason for cancelling or refusing an
 * order. The result is a two-slot array: slot 0 holds the reason text or null, slot 1 holds
 * whether it was confirmed. Each init overload stores the stage, may set the refuse flag, and then
 * calls initializer, which resets the result and picks the title and error wording. getResult
 * returns the same array that cancel and valider fill before closing the stage.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class CancelOrderController implements RootController {

    private Stage stage;
    private Object[] result;
    private Scene scene;
    private String message_error;
    /**
     * Defaults to false, so the single-argument init gives the cancellation wording.
     */
    private boolean refuse;

    @FXML
    TextArea raisonCancel;
    @FXML
    Label label_title;

    public void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        System.out.println("++++++++++++++ refuse : " + refuse);
        if (refuse) {
            label_title.setText("Raison de refus");
            message_error = "Raison de refus est obligatoire.";
        } else {
            label_title.setText("Raison d'annulation");
            message_error = "Raison d'annulation est obligatoire.";
        }
    }

    public void cancel() {
        result[0] = null;
        result[1] = false;

        stage.close();
    }

    public void valider() {
        // Only an empty string is rejected; text made only of spaces is accepted as a reason.
        if (!raisonCancel.getText().isEmpty()) {
            result[0] = raisonCancel.getText();
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, message_error, 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;

        // Precondition: object must be a non-null Boolean; otherwise the cast or the unboxing
        // throws.
        this.refuse = (Boolean) object;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;

        // A null or empty argument array leaves refuse at its current value.
        if (objects != null && objects.length > 0) {
            refuse = (Boolean) objects[0];
        }

        initializer();
    }
}
