/*
 * Backs a dialog that asks for a cancellation reason and reports the outcome in a two-element
 * array: the reason or null, then a Boolean confirmation. Every init variant stores the stage and
 * resets the array to null and false, ignoring extra arguments. cancel and valider both need that
 * stage and array, and getResult returns the same array for reading after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class CancelOrderController implements RootController {

    private Stage stage;
    
    private Object result[];
    
    private Scene scene;
    
    @FXML
    TextArea raisonCancel;
    
        
    public void initializer () {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
    }
    
    public void cancel () {
        result[0] = null;
        result[1] = false;
        stage.close();
    }
    
    public void valider () {
        // An empty reason keeps the dialog open and only shows an error; text made only of spaces
        // still counts as a reason.
        if (!raisonCancel.getText().isEmpty()) {
            result[0] = raisonCancel.getText();
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Raison d'annulation est obligatoire.",
                        1500, NPosition.BOTTOM_RIGHT);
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
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initializer();
    }
}
