/*
 * Drives the payment-method choice screen shown from the catalogue. initialize remembers the
 * catalogue scene and builds an image-plus-caption graphic for the card and counter buttons.
 * chooseCB and chooseComptoir write the chosen mode onto AppLocal.ticketBorne and move the
 * highlight border. next then opens the card payment screen or the counter message screen
 * according to that mode, and cancelPayment puts the remembered catalogue scene back.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

    public class PaymentOrdercontroller {

    private JRootApp m_App;
    @FXML
    ImageView logo;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_comptoir;
    @FXML
    FlowPane main_pane;
    @FXML
    GridPane pane_type;
    @FXML
    Button btn_cancel;
    @FXML
    Label title_payment;

    
    
    
    private String color_hex;
    private Scene catalogScene;
    private CatalogueController catalogueController;
    private String fond_color_hex;
    /**
     * Read once, when the controller is constructed by the FXML loader. All button and image sizes
     * below are derived from it.
     */
    Dimension dim = AppVarUtils.getScreenDimension();

    /**
     * catalogueController must not be null, because its scene is read at once. That scene is what
     * cancelPayment restores.
     */
    public void initialize(JRootApp app, CatalogueController catalogueController) throws BasicException {

        this.m_App = app;
        this.catalogueController = catalogueController;
        catalogScene = catalogueController.getScene();
       
        fond_color_hex=ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_cb.setStyle("-fx-text-fill: " +fond_color_hex + ";");
        btn_comptoir.setStyle("-fx-text-fill: " +fond_color_hex + ";");
        title_payment.setStyle("-fx-text-fill: " +fond_color_hex + ";");
        btn_cancel.setStyle("-fx-text-fill: " +fond_color_hex + ";");
        addIconToButton();
        AppLocal.START_PAYMENT_BORNE=true;

    }

    /**
     * setStyle replaces the whole inline style, so after a choice the buttons lose the text colour
     * set in initialize. The caption labels inside keep their own colour.
     */
    public void chooseCB() {
        AppLocal.ticketBorne.setModePayment("CB");
        selected(btn_cb);
        deselected(btn_comptoir);

    }

    /**
     * Does nothing while no mode has been chosen. Any mode other than "CB", such as "Au Comptoir",
     * leads to the counter screen.
     */
    public void next() {
        if (AppLocal.ticketBorne.getModePayment() != null) {
            if (AppLocal.ticketBorne.getModePayment().equals("CB")) {
                showPaymentCB();
            } else {
                showMessageComptoir();
            }
        }
    }

    /**
     * Passes the catalogue controller on, so a failed debit can return through its validOrder.
     * Load or initialize errors are logged and leave the current scene shown.
     */
    private void showPaymentCB() {

        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource("/fx/templates/borne/payment_cb.fxml"));

            Parent rootNode = (Parent) loader.load();
            PaymentCBController controller = loader.getController();
              Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
              controller.initialize(m_App, catalogueController);
          
            m_App.getFxPanel().setScene(paymentScene);

        } catch (IOException | BasicException ex) {
               LogToFile.log("severe", ex.getMessage(), ex);
        }
   
    }

    /**
     * Uses the one-argument initialize; that screen prints the ticket and returns home on its own
     * timer.
     */
    private void showMessageComptoir() {
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));

            Parent rootNode = (Parent) loader.load();
            MessageComptoirController controller = loader.getController();
             Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
              controller.initialize(m_App);
         
            m_App.getFxPanel().setScene(paymentScene);

        } catch (IOException | BasicException ex) {
             LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    public void chooseComptoir() {
        AppLocal.ticketBorne.setModePayment("Au Comptoir");
        selected(btn_comptoir);
        deselected(btn_cb);

    }

    /**
     * The selected button gets a 3-pixel green border. deselected uses the same width and insets
     * in white, so switching only changes the colour.
     */
    public void selected(Button btn) {
        btn.setStyle("-fx-border-color: #0ca859; -fx-border-insets: 1; -fx-border-width: 3; -fx-border-style: solid");
    }

    public void deselected(Button btn) {
        btn.setStyle("-fx-border-color: #ffffff; -fx-border-insets: 1; -fx-border-width: 3; -fx-border-style: solid");

    }
    /**
     * Each button graphic is a two-row grid: icon on top, caption below. The grid is a quarter of
     * the screen width wide and 0.8 × 0.55 × 0.5 = 0.22 of the screen height tall, so 1920×1080
     * gives 480 × 237.6. The icon gets 80% of that height (190.08) and the caption 20% (47.52).
     */
    private void addIconToButton() {

        try {

            double width = dim.getWidth() * 0.25;
            double height = dim.getHeight() * 0.8 * 0.55 * 0.5;

            GridPane paneCB = new GridPane();
            GridPane paneComptoir = new GridPane();
            Label iconCB = new Label();
            Label iconComptoir = new Label();
            Label nameCB = new Label("Carte bancaire");
            Label nameComptoir = new Label("Au Comptoir");

            paneCB.setPrefHeight(height);
            paneCB.setPrefWidth(width);
            paneCB.setAlignment(Pos.CENTER);
            paneComptoir.setAlignment(Pos.CENTER);
            paneComptoir.setPrefHeight(height);
            paneComptoir.setPrefWidth(width);

            iconCB.setAlignment(Pos.CENTER);
            iconComptoir.setAlignment(Pos.CENTER);
            nameCB.setAlignment(Pos.CENTER);
            nameComptoir.setAlignment(Pos.CENTER);
            nameCB.setStyle("-fx-text-fill: " +fond_color_hex+ ";");
            nameCB.getStyleClass().add("text-size-20");
            nameComptoir.setStyle("-fx-text-fill: " +fond_color_hex+";");
            nameComptoir.getStyleClass().add("text-size-20");
            nameCB.setWrapText(true);
            nameComptoir.setWrapText(true);

            iconCB.setPrefHeight(paneCB.getPrefHeight() * 0.8);
            iconCB.setPrefWidth(paneCB.getPrefWidth());

            iconComptoir.setPrefHeight(paneComptoir.getPrefHeight() * 0.8);
            iconComptoir.setPrefWidth(paneComptoir.getPrefWidth());

            nameCB.setPrefHeight(paneCB.getPrefHeight() * 0.2);
            nameCB.setPrefWidth(paneCB.getPrefWidth());

            nameComptoir.setPrefHeight(paneComptoir.getPrefHeight() * 0.2);
            nameComptoir.setPrefWidth(paneComptoir.getPrefWidth());

            setImageCB(iconCB);
            setImageComptoir(iconComptoir);

            paneCB.add(iconCB, 0, 0);
            paneCB.add(nameCB, 0, 1);

            paneComptoir.add(iconComptoir, 0, 0);
            paneComptoir.add(nameComptoir, 0, 1);

            btn_cb.setGraphic(paneCB);
            btn_comptoir.setGraphic(paneComptoir);

            // Each button's properties map keeps its caption label under "label" and its grid
            // under "pane".
            btn_cb.getProperties().put("label", nameCB);
            btn_comptoir.getProperties().put("label", nameComptoir);
            btn_cb.getProperties().put("pane", paneCB);
            btn_comptoir.getProperties().put("pane", paneComptoir);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * The image is fitted to 80% of the button width, so 1920 gives 384, and keeps its aspect
     * ratio. If the resource is absent, getResource returns null. The resulting
     * NullPointerException is not caught here but by the catch in addIconToButton, which logs it.
     */
    private void setImageCB(Label iconCB) {

        try {
            double widthImage = dim.getWidth() * 0.25 * 0.8;
            File image = null;
            Image img_logo = null;

            img_logo = new Image(getClass().getResource("/com/telvozo/images/Cartebancaire.png").toURI().toString());

            if (img_logo != null) {
                ImageView image_back = new ImageView();
                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
                iconCB.setGraphic(image_back);
            }

        } catch (URISyntaxException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Same sizing as setImageCB, using the counter picture. A URISyntaxException is written to
     * both java.util.logging and LogToFile.
     */
    private void setImageComptoir(Label iconComptoir) {

        try {
            double widthImage = dim.getWidth() * 0.25 * 0.8;
            File image = null;
            Image img_logo = null;

            img_logo = new Image(getClass().getResource("/com/telvozo/images/comptoire.jpg").toURI().toString());
            if (img_logo != null) {

                ImageView image_back = new ImageView();
                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
                iconComptoir.setGraphic(image_back);
            }

        } catch (URISyntaxException ex) {
            java.util.logging.Logger.getLogger(PaymentOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
        LogToFile.log("severe", ex.getMessage(), ex);
        }

    }
    /**
     * Skips the switch when the app or its panel is not yet available. The payment mode already
     * set on AppLocal.ticketBorne is left as it is.
     */
    public void cancelPayment(){
        if (m_App != null && m_App.getFxPanel() != null)
            m_App.getFxPanel().setScene(catalogScene);
    }

}
