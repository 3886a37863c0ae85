/*
 * Numeric keypad dialog for typing a barcode. The digit buttons append to the code field,
 * selectBack removes the last character, and Valider closes the stage only when the field holds
 * text. One of the init overloads must run first, since it stores the stage and creates result.
 * The caller reads getResult after the stage closes: index 0 holds the code and index 1 is true
 * only after a successful Valider.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class BarCodeController implements RootController {

    private Stage stage;
    private Object[] result;

    @FXML
    TextField code;

    /**
     * Valider la saisie du code barre
     */
    public void Valider() {
        // With an empty field, a 1.5 s error notice is shown and the dialog stays open.
        if(!code.getText().isEmpty()) {
            result[0] = code.getText();
            result[1] = true;
            stage.close();
        }else{
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Merci de saisir le code barre", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Closes without touching result, so the caller sees null and false as for a cancel.
     */
    public void closePopUp() {
        stage.close();

    }

    public void select0() {
        code.setText(code.getText()+ "0");
    }

    public void select1() {
        code.setText(code.getText()+ "1");
    }

    public void select2() {
        code.setText(code.getText()+ "2");
    }

    public void select3() {
        code.setText(code.getText()+ "3");
    }

    public void select4() {
        code.setText(code.getText()+ "4");
    }

    public void select5() {
        code.setText(code.getText()+ "5");
    }

    public void select6() {
        code.setText(code.getText()+ "6");
    }

    public void select7() {
        code.setText(code.getText()+ "7");
    }

    public void select8() {
        code.setText(code.getText()+ "8");
    }

    public void select9() {
        code.setText(code.getText()+ "9");
    }
    public void selectBack() {
        // Guards against substring on an empty field.
        if (code.getText().length() >= 1) {
            code.setText(code.getText().substring(0, code.getText().length() - 1));
        }
    }

    private void initializer(){
        code.requestFocus();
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
    public void init(Stage mStage, Object mData) {

        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... mObjects) {
        this.stage = mStage;
        initializer();

    }
}
