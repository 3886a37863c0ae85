/*
 * Shows a popup with a fixed message that orders cannot be placed in this period. Its OK button
 * hides the popup's modal stage and then asks the root application, read from BasicStorage under
 * "APP_ROOT_INSTANCE", to close. setmPopUpTicketDateError has to be called before the click, or
 * the button does nothing.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicStorage;
import com.telvozo.components.PopUpTicketDateError;
import com.telvozo.pos.forms.JRootApp;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class PopUpTicketDateErrorController {

    @FXML
    Button btn_action;
    @FXML
    Label label_message;
    boolean isFirst = true;
    private PopUpTicketDateError mPopUpTicketDateError;
    private String message = "Impossible de passer des commandes dans cette période."
            + " Veuillez redémarrer le logiciel ou vérifier la date de votre système";

    public void init() {
        this.label_message.setText(this.message);
        this.btn_action.setText("OK");
        this.btn_action.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Hiding the stage and closing the app both depend on the popup and its stage
                // being set; otherwise the click is ignored.
                if (mPopUpTicketDateError != null
                        && mPopUpTicketDateError.getModalStage() != null) {
                    mPopUpTicketDateError.getModalStage().hide();
                    JRootApp mApp = (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE");
                    mApp.tryToClose();

                }

            }
        }
        );
    }

    public PopUpTicketDateError getmPopUpTicketDateError() {
        return this.mPopUpTicketDateError;
    }

    public void setmPopUpTicketDateError(PopUpTicketDateError mPopUpTicketDateError) {
        this.mPopUpTicketDateError = mPopUpTicketDateError;
    }
}
