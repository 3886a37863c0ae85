/*
 * Collects a count from an on-screen numeric keypad and, optionally, a free-text reason, and
 * returns them through getResult. The key methods append digits to the couvert label, Valider
 * parses the label and closes the stage, and close or closePopUp close it as not confirmed. result
 * holds the count at index 0, the confirmed flag at index 1 and the reason at index 2; initializer
 * resets these to 0, false and null each time the window opens.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpCouvertController implements RootController {
    
    @FXML
    Label couvert;
    @FXML
    Label label_num_covered;
    @FXML
    Button btn_valid;
    @FXML
    GridPane main_couvert;
    @FXML
    GridPane title_pane;
    @FXML
    GridPane num_pane;
    @FXML
    GridPane keyborad_pane;
    @FXML
    GridPane reason_impression_pane;
    @FXML
    TextArea reasonImpression;
    
    
    private Stage stage;
    private Object[] result;
    /**
     * Set only by init(Stage, Object); the other overloads keep its current value, which is false
     * on a new controller.
     */
    private boolean addReasonImpression;
    
    public void initializer(){
        result = new Object[3];

        result[0] = 0;
        result[1] = false; 
        label_num_covered.setText(AppLocal.getIntString("Text.num.covered"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
        result[2] = null;
        // With a reason the window is 500 high, split into keyboard 225, title 40 and count 60;
        // without a reason it is 400 high, split into 220, 40 and 80.
        double height = addReasonImpression? 500 : 400;
        double height_keyBoard = addReasonImpression ? height*0.45 : height*0.55;
        double height_close_pane = addReasonImpression ? height*0.08 : height*0.1;
        double height_couvert = addReasonImpression ? height*0.12 : height*0.2;

        keyborad_pane.setPrefHeight(height_keyBoard);
        title_pane.setPrefHeight(height_close_pane);
        num_pane.setPrefHeight(height_couvert);
        
        main_couvert.getChildren().clear();
        main_couvert.setAlignment(Pos.CENTER_RIGHT);
        // Rows are rebuilt in order, so the reason pane, when shown, sits between the keyboard and
        // the button.
        int row = 0;
        main_couvert.add(title_pane, 0, row++);
        main_couvert.add(num_pane, 0, row++);
        main_couvert.add(keyborad_pane, 0, row++);
        if(addReasonImpression)
            main_couvert.add(reason_impression_pane, 0, row++);
        main_couvert.add(btn_valid, 0, row);
        
    }
  
    
    /**
     * Método llamado por el botón Validar
     */
    public void Valider(){
        // An empty label counts as 0; e.g. "12" becomes 12, while a number above Integer.MAX_VALUE
        // makes parseInt throw NumberFormatException.
        result[0] = !couvert.getText().isEmpty() ? Integer.parseInt(couvert.getText()) : 0;
        if(addReasonImpression)
            result[2] = reasonImpression.getText();
        // The count and reason are stored before this check, so a blank reason shows the warning,
        // leaves result[1] unchanged and keeps the window open.
        if(addReasonImpression && reasonImpression.getText().isEmpty())
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir motif de l'émission !", 1500, NPosition.BOTTOM_RIGHT);
        else {
            result[1] = true;
            stage.close();            
        }

    }
    
    /**
     * Same effect as closePopUp: marks the result as not confirmed and closes the stage.
     */
    public void close(){
        result[1] = false;
        stage.close();
    }

    
    public void closePopUp(){
        result[1] = false; 
        stage.close();
    }

    
    /**
     * Métodos de cada tecla del teclado numérico
     */
    public void select0() {   
         // Digits are appended as text, so leading zeros stay on screen, e.g. "007" is later
         // parsed as 7.
         couvert.setText(couvert.getText() + "0"); 
    } 
    public void select1() {   
         couvert.setText(couvert.getText() + "1"); 
    } 
    public void select2() {   
         couvert.setText(couvert.getText() + "2"); 
    } 
    public void select3() {   
         couvert.setText(couvert.getText() + "3"); 
    } 
    public void select4() {   
         couvert.setText(couvert.getText() + "4"); 
    } 
    public void select5() {   
         couvert.setText(couvert.getText() + "5"); 
    } 
    public void select6() {   
         couvert.setText(couvert.getText() + "6"); 
    } 
    public void select7() {   
         couvert.setText(couvert.getText() + "7"); 
    } 
    public void select8() {   
         couvert.setText(couvert.getText() + "8"); 
    } 
    public void select9() {   
         couvert.setText(couvert.getText() + "9"); 
    } 
    public void selectBack() {   
        // On an empty label nothing is removed.
        if(couvert.getText().length() >= 1)
            couvert.setText(couvert.getText().substring(0,couvert.getText().length()-1)); 
    } 
    
    public Object[] getResult(){ return result;}

    @Override
    public void init(Stage mStage, Object object) {
       this.stage = mStage;
       // object must be a non-null Boolean; null fails when unboxed, and any other type fails on
       // the cast.
       addReasonImpression = (Boolean) object;
       initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
       initializer();
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
       initializer();
    }
}
