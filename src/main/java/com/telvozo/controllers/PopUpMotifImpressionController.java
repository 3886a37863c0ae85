/*
 * Shows a popup that asks for a print reason before it closes. Each init overload stores the stage
 * and calls initializer, which resets the result to not confirmed with no reason. Valider accepts
 * only non-empty text: it stores the text in slot 1, sets slot 0 to true and closes. On empty text
 * it shows a warning and stays open. close and closePopUp put false in slot 1 and close, leaving
 * slot 0 false, so the caller checks slot 0 before reading slot 1.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpMotifImpressionController implements RootController{
    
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
    
    private boolean addReasonImpression;
    public PopUpMotifImpressionController() {

      
    
    }
    
      public void initializer() {

        result =  new Object[3];
        result[0] =  false;
        result[1] = null;
         
       
    }

    public void Valider() {

        if(!reasonImpression.getText().isEmpty()){
               result[1] = reasonImpression.getText();
            result[0] = true;    
            stage.close();
        }else{
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir motif de l'émission !",1500,NPosition.BOTTOM_RIGHT);
        }
    
              
    }

    public void close() {
         result[1] = false;
         stage.close();
    }

    public void closePopUp() {
         result[1] = false;
         stage.close();       
    }

    

    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage stage, Object object) {
        this.stage = stage;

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
