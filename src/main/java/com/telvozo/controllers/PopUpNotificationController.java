/*
 * Controls the online-order notification popup. init shows the queued order count and sets up an
 * envelope button that hides the popup and opens the orders panel; apply rewrites the message when
 * the total changes.
 */
package com.telvozo.controllers;

import com.telvozo.components.PopUpNotification;
import com.telvozo.pos.util.AppVarUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class PopUpNotificationController {

    @FXML
    Button btn_action;

    @FXML
    Label label_count;

    /**
     * True until apply first sees a positive total; that first total gets the "to process today"
     * wording.
     */
    boolean isFirst = true;
    
    private PopUpNotification m_PopUpNotification;


    public void init() {

        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/fa_envelope.png"));
        label_count.setText(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT + "");
        btn_action.setGraphic(new ImageView(image));

        btn_action.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                // Nothing happens until setM_PopUpNotification has supplied a popup that has a
                // modal stage.
                if(m_PopUpNotification!=null && m_PopUpNotification.getModalStage() != null){
                    m_PopUpNotification.getModalStage().hide();
                    m_PopUpNotification.goToPanelOrders();
                }

            }
        });
    }

    public void apply(int total) {

        if (isFirst && total > 0) {
            label_count.setText(total + " commandes en ligne sont \n prêts à traiter aujourd'hui !");
            isFirst = false;
        } else  if (!label_count.getText().equalsIgnoreCase(total + " commandes en ligne sont \n prêts à traiter aujourd'hui !")){
            label_count.setText(total + " commandes en ligne sont \n prêts à être imprimer !");

        }
        label_count.setWrapText(true);


    }
    public PopUpNotification getM_PopUpNotification() {
        return m_PopUpNotification;
    }

    public void setM_PopUpNotification(PopUpNotification m_PopUpNotification) {
        this.m_PopUpNotification = m_PopUpNotification;
    }
}
