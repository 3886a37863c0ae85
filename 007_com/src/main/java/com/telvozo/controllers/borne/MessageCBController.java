/*
 * Shows the confirmation screen after a card payment and then returns to the kiosk home screen on
 * its own. initialize colours the injected pane and labels from the AppLocal kiosk colours and
 * picks a text size class from AppLocal.type_borne. It shows an order number read from the shared
 * AppLocal.ticketBorne and schedules a single timer task. Ten seconds later that task switches the
 * app back to the home screen and restarts the player.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;

import java.util.List;
import java.util.Timer;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

    public class MessageCBController {

    @FXML
    GridPane main_pane;
    @FXML
    Label num_order;
    @FXML
    Label text_message;

   
    private String color_hex;

    private DataLogicSales dlSales;
  
    private List<PrinterInfo> printers;
    private String fond_color_hex;
    protected List<PrinterInfo> printersLabel;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productLater;
    private boolean printFond;
    private boolean isSeparate;
    private boolean displayNumOrder;
    private boolean displayQuantity;
    private boolean displayNameServeur;
    private Timer m_timer;
   
   

    /**
     * Must run after FXML loading, because it styles and fills main_pane, num_order and
     * text_message, which the loader injects.
     */
    public void initialize(JRootApp m_App) throws BasicException {
     
        
        fond_color_hex=ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        num_order.setStyle("-fx-text-fill: " +fond_color_hex + ";");
        text_message.setStyle("-fx-text-fill: " +fond_color_hex+";");
        // Any type_borne other than exactly "horizontal" gets the larger text-size-30 class.
        if (AppLocal.type_borne.equals("horizontal")) {
            num_order.getStyleClass().add("text-size-20");
            text_message.getStyleClass().add("text-size-20");
        } else {
            num_order.getStyleClass().add("text-size-30");
            text_message.getStyleClass().add("text-size-30");
        }
       
        // Joins the caisse prefix with the order number when a caisse is set. For example, caisse
        // "A" and order 12 give "A12"; with a null caisse the result is just "12".
        String orderNum = AppLocal.ticketBorne.getCaisse() != null ? AppLocal.ticketBorne.getCaisse() + AppLocal.ticketBorne.getNumero_order() : String.valueOf(AppLocal.ticketBorne.getNumero_order());
        // A kitchen order number replaces the value above unless it is the sentinel -1. For
        // example, kitchen number 57 is shown as "C57".
        if (AppLocal.ticketBorne.getNum_order_kitchen() != -1) {
            orderNum = String.valueOf(AppLocal.ticketBorne.getNum_order_kitchen());
        }
        num_order.setText("Votre Numéro Commande \n C" + orderNum + "\n" + AppLocal.ticketBorne.getType().toUpperCase());
      
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        m_timer = new Timer();
        // Fires once after 10000 ms on the Timer's own thread. Platform.runLater moves the screen
        // change onto the JavaFX application thread, where scene changes have to happen.
        m_timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                        System.runFinalization();

                        m_App.showBorne();
                        m_App.mMainController.startPlayer();
                    }
                });
            }
        }, 10000);
    }
  
   


}
