/*
 * Shows a popup with a numeric keypad for entering a count, plus an optional text area for a print
 * reason. init(Stage, Object) turns the reason area on or off, and every init overload then calls
 * initializer to reset the result and rebuild the layout. Digit buttons append to the couvert
 * label, and selectBack removes the last digit. The caller reads getResult after the stage closes:
 * slot 0 is the count, slot 1 tells whether it was confirmed, and slot 2 is the reason text or
 * null.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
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

public class PopUpCouvertController implements RootController{
    
    @FXML
    Label couvert;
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
    Button btn_valid;
    @FXML
    TextArea reasonImpression;
  
    private Stage stage;
    private Object[] result;
    
    /**
     * Set only by init(Stage, Object). The other overloads leave it as it was, false on a new
     * instance.
     */
    private boolean addReasonImpression;
    public PopUpCouvertController() {

      
    
    }
    
      /**
       * Defaults are count 0, not confirmed, no reason. With the reason area the popup is 500
       * high, giving keypad 225, title 40 and number 60. Without it the popup is 400 high, giving
       * 220, 40 and 80.
       */
      public void initializer() {

        result =  new Object[3];
        result[0] = 0;
        result[1] = false;
        result[2] =  null;
         
        double height = addReasonImpression ? 500.0 : 400.0;
        double height_keyBoard = addReasonImpression ? height*0.45: height*0.55;
        double height_close_pane = addReasonImpression ? height*0.08: height*0.1;
        double height_couvert = addReasonImpression ? height*0.12: height*0.2;
        
        keyborad_pane.setPrefHeight(height_keyBoard);
        title_pane.setPrefHeight(height_close_pane);
        num_pane.setPrefHeight(height_couvert);
        
        
        // The grid is emptied and refilled top to bottom, so the validate button ends in row 3
        // without the reason pane and row 4 with it.
        main_couvert.getChildren().clear();
        main_couvert.setAlignment(Pos.CENTER_RIGHT);

        
        int row = 0;
        main_couvert.add(title_pane, 0, row++);
        main_couvert.add(num_pane, 0, row++);
        main_couvert.add(keyborad_pane, 0, row++);
          if(addReasonImpression){
              main_couvert.add(reason_impression_pane, 0, row++);
       
          }
        main_couvert.add(btn_valid, 0, row);
        
    }

    /**
     * The label holds only digits from the select buttons; an empty label counts as 0. Slots 0 and
     * 2 are written even when the reason check fails, but slot 1 becomes true only when the stage
     * closes here.
     */
    public void Valider() {
        result[0] =  !couvert.getText().isEmpty()?Integer.parseInt(couvert.getText()):0;
        if( addReasonImpression)
            result[2] =  reasonImpression.getText();
    
        if(addReasonImpression&&reasonImpression.getText().isEmpty()){
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir motif de l'émission !",1500,NPosition.BOTTOM_RIGHT);
        }else{
            result[1] = true;    
            stage.close();
        }
      
              
    }

    /**
     * Marks the popup as cancelled; any count or reason already stored stays in the array.
     */
    public void close() {
         result[1] = false;
         stage.close();
    }

    public void closePopUp() {
         result[1] = false;
         stage.close();       
    }

    public void select0() {
        couvert.setText(couvert.getText()+"0");
    }

    public void select1() {
        couvert.setText(couvert.getText()+"1");
    }

    public void select2() {
        couvert.setText(couvert.getText()+"2");
    }

    public void select3() {
        couvert.setText(couvert.getText()+"3");
    }

    public void select4() {
        couvert.setText(couvert.getText()+"4");
    }

    public void select5() {
        couvert.setText(couvert.getText()+"5");
    }

    public void select6() {
        couvert.setText(couvert.getText()+"6");
    }

    public void select7() {
        couvert.setText(couvert.getText()+"7");
    }

    public void select8() {
        couvert.setText(couvert.getText()+"8");
    }

    public void select9() {
        couvert.setText(couvert.getText()+"9");
    }

    /**
     * Removes the last digit and does nothing on an empty label.
     */
    public void selectBack() {
        if(couvert.getText().length()>=1)
            couvert.setText(couvert.getText().substring(0,couvert.getText().length()-1));
    }

    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage stage, Object object) {
        this.stage = stage;

        // The object must be a non-null Boolean; any other value fails the cast or the unboxing
        // before initializer runs.
        addReasonImpression = (Boolean) object;
        initializer();
    }

    @Override
    public void init(Stage stage, Object... objects) {
this.stage = stage;
        initializer();
    }

    @Override
    public void init(Stage stage) {
this.stage = stage;
        initializer();
    }
    

}
