/*
 * Controls a loading pop-up. init puts the envelope icon on the button and disables the button, so
 * the pop-up offers no action. apply accepts a total and does nothing with it. The PopupLoading
 * reference is only stored and returned.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.PopupLoading;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class PopUpLoadingController{
    
    @FXML
    Button btn_action;
    boolean isFirst = true;
    private PopupLoading popUpLoading;
    
    public void init()  {  
        Image image =  new Image(getClass().getResourceAsStream("/com/telvozo/images/fa_envelope.png"));
        btn_action.setGraphic(new ImageView(image));
        
        btn_action.setDisable(true);  
    }
    
    public void apply(int total){        
        
    }    

    public PopupLoading getPopUpLoading() {
        return popUpLoading;
    }

    public void setPopUpLoading(PopupLoading popUpLoading) {
        this.popUpLoading = popUpLoading;
    }
       
}
