/*
 * Popup controller for typing an order's bipper number on an on-screen keypad. Each init overload
 * stores the stage and may store the order number. initializer then sets the back-button text and
 * the order title and resets the two-slot result to [null, false]. Digit handlers append to the
 * bipper label and selectBack removes the last digit. Valider puts the parsed Integer in result[0]
 * and true in result[1] before closing; closePopUp closes without touching result.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class BorneController implements RootController {

    private Stage stage;
    private Object[] result;
    @FXML
    Label label_num_order;
    @FXML
    Label bipper;
    @FXML
    Button btn_back;

    private String num_order;

    
    public void Valider() {
        // The label text changes only through the digit handlers and selectBack, so a non-empty
        // value is made of digits.
        if (!bipper.getText().isEmpty()) {
            result[0] = Integer.parseInt(bipper.getText());
            result[1] = true;
            stage.close();
        }else{
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir le numéro de bipper", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    
    public Object[] getResult() {
        return result;
    }
    
    /**
     * Leaves result as initializer set it, so result[1] stays false.
     */
    public void closePopUp() {
        stage.close();
    }

    public void select0() {
        bipper.setText(bipper.getText() + "0");
    }

    public void select1() {
        bipper.setText(bipper.getText() + "1");
    }

    public void select2() {
        bipper.setText(bipper.getText() + "2");
    }

    public void select3() {
        bipper.setText(bipper.getText() + "3");
    }

    public void select4() {
        bipper.setText(bipper.getText() + "4");
    }

    public void select5() {
        bipper.setText(bipper.getText() + "5");
    }

    public void select6() {
        bipper.setText(bipper.getText() + "6");
    }

    public void select7() {
        bipper.setText(bipper.getText() + "7");
    }

    public void select8() {
        bipper.setText(bipper.getText() + "8");
    }

    public void select9() {
        bipper.setText(bipper.getText() + "9");
    }

    public void selectBack() {
        if (bipper.getText().length() >= 1) {
            bipper.setText(bipper.getText().substring(0, bipper.getText().length() - 1));
        }
    }

    private void initializer() {
        btn_back.setText("<");
        // num_order is null after the stage-only init, which shows "Commnde null".
        label_num_order.setText("Commnde " + num_order);
        result = new Object[2];
        result[0] = null;
        result[1] = false;
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;;
        // Precondition: object is a String or null, otherwise the cast throws.
        num_order = (String) object;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;

        // Any String argument becomes the order number, and with several the last one wins;
        // arguments of other types are ignored.
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof String) {
                    num_order = (String) object;
                }
            }
        }

        initializer();
    }
}
