/*
 * Asks the kiosk customer to confirm cancelling the current order. initialize must run first: it
 * stores the app and the catalogue scene, and colours the pane, the two buttons and the message
 * from the kiosk colour settings. agree drops the shared kiosk ticket and returns to the kiosk
 * home screen with its player restarted, while disagree puts the stored catalogue scene back.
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

public class CancelOrderBornecontroller {

    @FXML Button btn_sp;
    @FXML Button btn_emp;
    @FXML ImageView logo;
    @FXML GridPane center_pane;
    @FXML FlowPane main_pane;
    @FXML Button btn_no;
    @FXML Button btn_yes;
    @FXML Label message;

    private String fond_color_hex;
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();



    private JRootApp m_App;
    private Scene catalogScene;



    /**
     * The scene passed here is kept so disagree can return to it without loading the catalogue
     * again.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException {

        this.m_App = app;
        this.catalogScene = scene;
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        this.fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);


        main_pane.setStyle("-fx-background-color: " + color_hex + ";");

        btn_no.setStyle("-fx-text-fill: " + this.fond_color_hex + ";");
        btn_yes.setStyle("-fx-text-fill: " + this.fond_color_hex + ";");
        message.setStyle("-fx-text-fill: " + this.fond_color_hex + ";");



    }

    public void agree() {
        // The shared ticket is cleared before showBorne, so the next customer starts with no
        // order.
        AppLocal.ticketBorne = null;
        m_App.showBorne();
        m_App.mMainController.startPlayer();
    }

    public void disagree() {

        m_App.getFxPanel().setScene(catalogScene);
    }
}
