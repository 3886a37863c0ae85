/*
 * Collects a number of covers on a digit keypad pop-up. select0 to select9 append digits to the
 * label, selectBack removes the last one, and Valider parses the text into result[0] with
 * result[1] set to true. close and closePopUp both mark the result unconfirmed, and each init
 * overload stores the stage and resets the result to [0, false].
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class PopUpCouvertController implements RootController {

    private Stage stage;
    private Object[] result;
    @FXML
    Label couvert;

    public void initializer() {
        result = new Object[2];
        result[0] = 0;
        result[1] = false;
    }

    public void Valider() {
        // Examples: "12" gives 12, "007" gives 7, and an empty label gives 0. Integer.parseInt
        // throws NumberFormatException beyond int range, e.g. "3000000000", before the stage
        // closes.
        if(!couvert.getText().isEmpty()) {
            result[0] = Integer.parseInt(couvert.getText());
        }else{
            result[0] = 0;
        }
        result[1] = true;
        this.stage.close();
    }
    /**
     * result[0] keeps what it held, which stays 0 from setup because only Valider changes it.
     */
    public void close(){
        result[1] = false;
        this.stage.close();
    }
    public void closePopUp() {
        result[1] = false;
        this.stage.close();
    }
    public void select0(){
        couvert.setText(couvert.getText() + "0");
    }
    public void select1(){
        couvert.setText(couvert.getText() + "1");
    }
    public void select2(){
        couvert.setText(couvert.getText() + "2");
    }
    public void select3(){
        couvert.setText(couvert.getText() + "3");
    }
    public void select4(){
        couvert.setText(couvert.getText() + "4");
    }
    public void select5(){
        couvert.setText(couvert.getText() + "5");
    }
    public void select6(){
        couvert.setText(couvert.getText() + "6");
    }
    public void select7(){
        couvert.setText(couvert.getText() + "7");
    }
    public void select8(){
        couvert.setText(couvert.getText() + "8");
    }
    public void select9(){
        couvert.setText(couvert.getText() + "9");
    }
    public void selectBack() {
        // The length guard keeps substring valid on an empty label, e.g. "123" becomes "12" while
        // "" stays "".
        if(couvert.getText().length() >= 1) {
            couvert.setText(couvert.getText().substring(0,couvert.getText().length()-1));
        }
    }
    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage, Object o) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }
}
