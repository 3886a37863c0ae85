/*
 * Shows the order number after a successful card payment, then goes back to the kiosk home screen.
 * initialize stores the app, sets the colours, picks a number size by kiosk orientation and loads
 * the background picture. loadInfoOrder runs each time the screen is shown: it fills the number
 * from AppLocal.ticketBorne and starts a ten-second timer. When the timer fires, the return runs
 * on the JavaFX thread through Platform.runLater, because the timer thread must not touch the
 * scene.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class MessageCBController {

    @FXML GridPane main_pane;
    @FXML Label num_order;
    @FXML Label text_message;
    @FXML ImageView background;

    private String color_hex;
    private String fond_color_hex;
    private Timer m_timer;
    private JRootApp m_App;

    public void initialize(final JRootApp m_App) throws BasicException {
        this.m_App = m_App;
        this.fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);

        main_pane.setStyle("-fx-background-color: " + this.color_hex + ";");
        num_order.setStyle("-fx-text-fill: #000000;");

        // Only the exact value "horizontal" gets the smaller style class; any other value of
        // type_borne gets the larger one.
        if (AppLocal.type_borne.equals("horizontal"))
            num_order.getStyleClass().add("text-size-20");
        else
            num_order.getStyleClass().add("text-size-80");

        setImage();

    }


    private void setImage() {
        try {

            // The picture is fitted to 80% of screen height with its ratio kept, so a
            // 1080-pixel-high screen gives 864 pixels.
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.80;
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.85;


            Image img_logo = new Image(getClass().getResource("/com/telvozo/images/num_order_cb.png").toURI().toString());

            if (img_logo != null) {
                background.setImage(img_logo);

                background.setFitHeight(heightImage);

                background.setPreserveRatio(true);
                background.setSmooth(true);
                background.setCache(true);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }

    public void loadInfoOrder() {

        // With a register value, it is joined as text in front of the order number, e.g. "B" and
        // 12 give "B12"; otherwise the order number is used alone.
        String orderNum = AppLocal.ticketBorne.getCaisse() != null ? AppLocal.ticketBorne.getCaisse() + AppLocal.ticketBorne.getNumero_order() : String.valueOf(AppLocal.ticketBorne.getNumero_order());

        // A kitchen number other than -1 replaces both forms, so -1 marks a ticket without a
        // kitchen number.
        if (AppLocal.ticketBorne.getNum_order_kitchen() != -1)
            orderNum = String.valueOf(AppLocal.ticketBorne.getNum_order_kitchen());

        num_order.setText(orderNum);

        m_timer = new Timer();
        // After 10000 ms the home screen and its player are restored.
        m_timer.schedule(new TimerTask() {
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
