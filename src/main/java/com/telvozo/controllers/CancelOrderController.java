/*
 * Runs a popup that asks for a reason before an order is cancelled or rejected, and returns the
 * outcome in a two-slot array: slot 0 holds the typed reason or null, and slot 1 says whether the
 * user confirmed. One of the init overloads must run first, because it stores the stage, reads the
 * refuse flag and builds the result array that cancel, valider and getResult rely on.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class CancelOrderController implements RootController {

    private Stage stage;
    /**
     * Slot 0 is the reason text or null. Slot 1 is a Boolean that becomes true only after a
     * non-empty reason is validated.
     */
    private Object[] result;
    private Scene scene;
    private String message_error;
    private boolean refuse;

    @FXML
    TextArea raisonCancel;

    @FXML
    Label label_title;
    
    @FXML
    Button btn_exit;

    @FXML
    Button btn_valid;

    /**
     * Resets the result to "not confirmed" and picks the title and the required-reason message
     * from refuse, which defaults to the cancel wording.
     */
    public void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;

        
        System.out.println("++++++++++++++ refuse : "+refuse);
        
        if (refuse) {
            label_title.setText(AppLocal.getIntString("Label.reason.rejet"));
            message_error = AppLocal.getIntString("Message.reason.refus.mandatory");
        } else {
            label_title.setText(AppLocal.getIntString("Label.reason.cancel"));
            message_error = AppLocal.getIntString("Message.reason.cancel.mandatory");
        }

        btn_valid.setText(AppLocal.getIntString("Button.valid"));
        btn_exit.setText(AppLocal.getIntString("Button.exit"));
    }

    public void cancel() {
        result[0] = null;
        result[1] = false;
        stage.close();
    }

    public void valider() {
        // Only the empty string is refused, so a reason made only of spaces is accepted.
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
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        // The argument must be a Boolean, because unboxing a null throws here.
        refuse = (Boolean) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null && objects.length > 0) {
            refuse = (Boolean) objects[0];
        }
        initializer();
    }
}
