/*
 * Styles and handles a yes/no screen that can leave the current order or return to it. initialize
 * must run first: it stores the app and the scene to return to, and paints the pane, both buttons
 * and the message with the two kiosk colours from AppLocal. agree drops the kiosk ticket and
 * returns to the home screen, and disagree swaps the stored scene back in.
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


    private JRootApp m_App;
    /**
     * The scene that disagree puts back; it is set only by initialize, so it stays null until
     * then.
     */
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

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        m_App = app;
        catalogScene = scene;

        // The background colour fills the main pane, while the second colour is used as the text
        // colour so the text contrasts with that background.
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);

        main_pane.setStyle("-fx-background-color: "+color_hex+";");

        btn_no.setStyle("-fx-text-fill: "+fond_color_hex+";");
        btn_yes.setStyle("-fx-text-fill: "+fond_color_hex+";");

        message.setStyle("-fx-text-fill: "+fond_color_hex+";");
   }


    public void agree(){
        // The ticket is cleared before the home screen is shown, so a new visit starts with no
        // ticket.
        AppLocal.ticketBorne = null;
        m_App.showBorne();

        // The home controller's video or slideshow is restarted because it was stopped when the
        // order screen opened.
        m_App.mMainController.startPlayer();
    }

    public void disagree(){
        m_App.getFxPanel().setScene(catalogScene);
    }
}
