/*
 * Controls the kiosk confirmation screen for cancelling an order. initialize applies the
 * configured colours and remembers the app and the catalog scene, agree abandons the current order
 * and returns to the home screen, and disagree goes back to the catalog. initialize must run
 * before either choice, since both rely on the fields it sets.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.ColorUtils;

import java.awt.Dimension;
import java.awt.Toolkit;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

/**
 * FXML Controller class
 */
public class CancelOrderBornecontroller {

    private JRootApp m_App;
    private Scene catalogScene;

    @FXML
    Button btn_sp;

    @FXML
    Button btn_emp;

    @FXML
    ImageView logo;

    @FXML
    GridPane center_pane;

    @FXML
    FlowPane main_pane;

    @FXML
    Button btn_no;

    @FXML
    Button btn_yes;

    @FXML
    Label message;


    private String fond_color_hex;

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    public CancelOrderBornecontroller() {
    }

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        m_App = app;
        catalogScene = scene;
        // The background colour of main_pane and the text colour of both buttons and the label
        // come from AppLocal settings via ColorUtils.
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        this.main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        this.btn_no.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        this.btn_yes.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        this.message.setStyle("-fx-text-fill: " + fond_color_hex + ";");
    }

    public void agree() {
        // Drops the current kiosk ticket before showing the home screen and restarting the player,
        // then clears STOP_SEND_ORDERS.
        AppLocal.ticketBorne = null;
        m_App.showBorne();
        m_App.mMainController.startPlayer();
        AppLocal.STOP_SEND_ORDERS = false;
    }

    public void disagree() {
        m_App.getFxPanel().setScene(catalogScene);
    }
}
