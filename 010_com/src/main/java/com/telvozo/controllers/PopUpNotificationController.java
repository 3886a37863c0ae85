/*
 * Drives the pop-up that reports queued online orders. init keeps the view and shows the raw count
 * from AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT. It also wires the button to hide or dispose
 * whichever pop-up the setters supplied and then open the orders screen. apply later replaces the
 * count with a sentence, whose wording depends on AppLocal.SUIVI_ONLINE_ORDER and on whether a
 * positive total has been shown before. goToPanelOrders takes one of two routes. In tracking mode
 * it switches the main view to the order-tracking panel on the FX thread. Otherwise it clears the
 * queued count and opens a Swing dialog on a separate thread.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.components.PopUpNotification;
import com.telvozo.components.PopUpOnlineOrderNotification;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.sales.JPanelOrderSuivi;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.notifications.OnLineOrderDialogue;

import java.io.IOException;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.swing.JFrame;

public class PopUpNotificationController {
    
    @FXML
    Button btn_action;
    
    @FXML
    Label label_count;
    /**
     * Stays true until apply first sees a positive total while tracking mode is off. After that,
     * changed totals use the "ready to print" wording instead of the "to process today" wording.
     */
    boolean isFirst = true;
    private PopUpNotification m_PopUpNotification;
    private AppView mAppView;
    private PopUpOnlineOrderNotification mPopUpOnlineOrderNotification;
    
    public void init(AppView app)  {  
        mAppView = app;
        Image image =  new Image(getClass().getResourceAsStream("/com/telvozo/images/fa_envelope.png"));
        
        // Shows the bare number until the first call to apply replaces it with a full sentence.
        label_count.setText(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT+"");
        btn_action.setGraphic(new ImageView(image));        
        
        btn_action.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {                
                // Both pop-up references come only from the setters, so the handler works with
                // whichever of them was set.
                if(m_PopUpNotification != null && m_PopUpNotification.getModalStage() != null){
                    m_PopUpNotification.getModalStage().hide();
                }                
                if(mPopUpOnlineOrderNotification != null){
                    mPopUpOnlineOrderNotification.dispose();
                }                
                // With neither pop-up set, a click closes nothing and does not navigate.
                if(m_PopUpNotification != null || mPopUpOnlineOrderNotification != null){
                    goToPanelOrders();
                }
                
            }
        });
    }
    
    public void apply(int total){ 
        
        if(AppLocal.SUIVI_ONLINE_ORDER){
            // A total of 0 or 1 takes the singular wording. For example, 0 gives "0 commande en
            // ligne reçue" and 2 gives "2 commandes en ligne reçues".
            if(total <= 1){
                label_count.setText(total+" commande en ligne reçue");
            }else{
                label_count.setText(total+" commandes en ligne reçues");
            }
        }else{        
        // Example: a first call with total 3 shows the "aujourd'hui" sentence and clears isFirst.
        // A later call with 3 matches that text and leaves it alone. A call with 5 no longer
        // matches, so the label switches to the "imprimer" wording.
        if(isFirst && total > 0){
            System.out.println(total + " commandes en ligne sont \n prêts à traiter aujourd'hui !");
            label_count.setText(total + " commandes en ligne sont \n prêts à traiter aujourd'hui !");
            isFirst = false;
        }else if(!label_count.getText().equalsIgnoreCase(total + " commandes en ligne sont \n prêts à traiter aujourd'hui !")){
            label_count.setText(total + " commandes en ligne sont \n prêts à être imprimer !");
        }
        }
        label_count.setWrapText(true);   
    }

    public PopUpNotification getM_PopUpNotification() {
        return m_PopUpNotification;
    }

    public void setM_PopUpNotification(PopUpNotification m_PopUpNotification) {
        this.m_PopUpNotification = m_PopUpNotification;
    }
    
    public void goToPanelOrders(){
        
        // Without a logged-in user, nothing happens.
        if(AppLocal.user != null){
            if(AppLocal.SUIVI_ONLINE_ORDER){
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        // The main view is fetched from BasicStorage under "APP_ROOT_INSTANCE"
                        // rather than from the mAppView field.
                        AppView m_appview = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
                        // showTask runs only when the tracking panel is not already current.
                        // view_back is set to the cashier panel so that going back returns there.
                        // The order reload below runs in both cases.
                        if(AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")){
                                m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                                AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";  
                                AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
                        }
                        JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi)m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
                        if(suiviOrderPanel != null){
                            suiviOrderPanel.loadOrdersOnline();
                        }                      
                    }
                    
                });      
        
                
            }else{
                // A fresh single-thread executor is created on every call. The queued count is
                // reset before the dialog opens, and IO or BasicException failures are only
                // logged.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                        OnLineOrderDialogue.showMessage(new JFrame(),mAppView );
                        } catch (IOException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        } catch (BasicException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                });
                
                

            }    
        }
        
    }

    public PopUpOnlineOrderNotification getmPopUpOnlineOrderNotification() {
        return mPopUpOnlineOrderNotification;
    }

    public void setmPopUpOnlineOrderNotification(PopUpOnlineOrderNotification mPopUpOnlineOrderNotification) {
        this.mPopUpOnlineOrderNotification = mPopUpOnlineOrderNotification;
    }
       
}
