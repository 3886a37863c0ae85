/*
 * Backs a keypad dialog for entering an order code made of digits and the letters A to D. An init
 * overload stores the stage and resets the result; the select methods append characters to the
 * code label. Valider puts the code and a true flag into the result and closes the stage, and the
 * caller reads them through getResult.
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

public class OrderBorneController implements RootController {

    private Stage stage;
    /**
     * Two slots: the entered code and a Boolean that is true only after a successful Valider.
     */
    private Object[] result;

    @FXML
    Label code;
    @FXML
    Button btn_back;

    public OrderBorneController() {
    }

    /**
     * An empty code leaves the dialog open, shows an error notice and keeps the result at null and
     * false.
     */
    public void Valider() {
        if (!code.getText().isEmpty()) {
            result[0] = code.getText() ;
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir le numéro de la commande", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    public void closePopUp (){
        stage.close();
    }

    public void select0() {
        code.setText(code.getText()+"0");
    }

    public void select1() {
        code.setText(code.getText()+"1");
    }

    public void select2() {
        code.setText(code.getText()+"2");
    }
    public void select3() {
        code.setText(code.getText()+"3");
    }
    public void select4() {
        code.setText(code.getText()+"4");
    }
    public void select5() {
        code.setText(code.getText()+"5");
    }
    public void select6() {
        code.setText(code.getText()+"6");
    }
    public void select7() {
        code.setText(code.getText()+"7");
    }
    public void select8() {
        code.setText(code.getText()+"8");
    }
    public void select9() {
        code.setText(code.getText()+"9");
    }

    public void selectA() {
        code.setText(code.getText()+"A");
    }
    public void selectB() {
        code.setText(code.getText()+"B");
    }
    public void selectC() {
        code.setText(code.getText()+"C");
    }
    public void selectD() {
        code.setText(code.getText()+"D");
    }

    /**
     * Removes the last character of the code; an empty code is left unchanged.
     */
    public void selectBack() {
        if(code.getText().length()>=1)
            code.setText(code.getText().substring(0, code.getText().length()-1));
    }

    /**
     * Gives each dialog a fresh result, so closing it through closePopUp leaves the code null and
     * the flag false.
     */
    private void initialize () {
        btn_back.setText("<");
        result = new Object[2];
        result[0] = null;
        result[1] = false;
    }
    @Override
    public void init(Stage stage, Object object) {
        this.stage = stage;
        initialize ();
    }

    @Override
    public void init(Stage stage, Object... objects) {
        this.stage = stage;
        initialize ();
    }

    @Override
    public void init(Stage stage) {
        this.stage = stage;
        initialize ();
    }

}
