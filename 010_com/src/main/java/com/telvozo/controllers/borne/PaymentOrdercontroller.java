/*
 * Drives the kiosk payment-choice screen. The user picks card or counter payment; the choice is
 * written into the shared AppLocal.ticketBorne and shown by restyling each button's background
 * pane, then next() switches to the matching follow-up scene. initialize must run first because it
 * captures the catalogue scene to return to, the TicketService singleton and the text colour used
 * when the button graphics are built. The card and counter scenes are loaded from FXML on first
 * use and cached in fields, so later visits reuse the same controllers. Card payment goes ahead
 * only after the payment terminal answers a ping.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;

import javafx.application.Platform;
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
     * Screen size is read once when the controller is created and sizes both the buttons and their
     * images.
     */
    Dimension dim = AppVarUtils.getScreenDimension();
    private PaymentCBController mPaymentCBController;
    private Scene paymentCBScene;
    private MessageComptoirController mMessageComptoirController;
    private Scene paymentComptoirScene;
    private TicketService mTicketService;

    /**
     * Runs after FXML injection because it styles the injected nodes; the colours are resolved
     * before addIconToButton so the button titles pick up fond_color_hex.
     */
    public void initialize(JRootApp app, CatalogueController catalogueController) throws BasicException {
        m_App = app;
        this.catalogueController = catalogueController;
        this.catalogScene = catalogueController.getScene();
        mTicketService = TicketService.getInstance();
        mTicketService.setMPopUpTicketDateError(catalogScene);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_cb.setStyle("-fx-background-color: transparent;");
        btn_comptoir.setStyle("-fx-background-color: transparent;");
        title_payment.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        btn_cancel.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        addIconToButton();
    }

    /**
     * Choose credit card method
     */
    public void chooseCB() {
        // next() compares against this exact "CB" string to choose the card path.
        AppLocal.ticketBorne.setModePayment("CB");
        selected(btn_cb);
        deselected(btn_comptoir);
    }

    /**
     * Execute action
     */
    public void next() {

        // A null mode means no choice has been made yet, so the click is ignored.
        if (AppLocal.ticketBorne.getModePayment() != null) {

            // Only the exact string "CB" leads to the card flow; "Au Comptoir" or any other
            // non-null value falls through to the counter message.
            if (AppLocal.ticketBorne.getModePayment().equals("CB")) {
                TPEFacade facade = TPEFacade.getInstance(m_App);
                int resultPing = facade.doPing();

                // If the terminal ping fails, a centred error notification is shown for 4000 ms
                // and the screen stays on the payment choice.
                if (facade.isTransactionSuccessed(resultPing)) {
                    showPaymentCB();
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le payement en Carte Blue n'est pas connecté.", 4000, NPosition.CENTER);
                }
            } else {
                showMessageComptoir();
            }
        }
    }

    /**
     * assign a control to going to the payment by credit card
     */
    private void showPaymentCB() {

        // When the ticket service reports the period as invalid, the method returns without
        // changing scene.
        if (mTicketService.isValidPeriodWithoutAlert()) {
            try {

                // The FXML is loaded and the controller initialised only once; after that the
                // cached scene and controller are reused.
                if (mPaymentCBController == null || paymentCBScene == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
                    Parent rootNode = (Parent) loader.load();
                    mPaymentCBController = loader.getController();
                    paymentCBScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    paymentCBScene.getStylesheets().add("/styles/styles.css");
                    paymentCBScene.getStylesheets().add("/styles/app.css");
                    mPaymentCBController.initialize(m_App);
                }
                // The scene is switched first, and the payment call is queued with runLater so it
                // runs on the FX thread after the current handler returns and the new scene is in
                // place.
                m_App.getFxPanel().setScene(paymentCBScene);
                Platform.runLater(() -> {
                    mPaymentCBController.doPayementEndShowMessage(catalogueController);
                });

            } catch (IOException | BasicException ex) {
                // Load or initialisation failures are only logged, so the screen stays on the
                // choice view.
                LogToFile.log("severe", ex.getMessage(), ex);

            }
        }
    }

    /**
     * Start payment counter
     */
    private void showMessageComptoir() {
        try {
            // The counter scene uses the same lazy, cached loading as the card scene.
            if (mMessageComptoirController == null || paymentComptoirScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
                Parent rootNode = (Parent) loader.load();
                mMessageComptoirController = loader.getController();
                paymentComptoirScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                paymentComptoirScene.getStylesheets().add("/styles/styles.css");
                paymentComptoirScene.getStylesheets().add("/styles/app.css");
                mMessageComptoirController.initialize(m_App);
            }

            // Printing runs before the scene switch, so the counter message appears only after
            // printOrderAndRestart returns.
            mMessageComptoirController.printOrderAndRestart();
            m_App.getFxPanel().setScene(paymentComptoirScene);

        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }

    /**
     * Event selected payment choice
     */
    public void chooseComptoir() {
        // Any non-"CB" value sends next() to the counter flow; this label is also the counter
        // button's title.
        AppLocal.ticketBorne.setModePayment("Au Comptoir");
        selected(btn_comptoir);

        deselected(btn_cb);

    }

    /**
     * Restores the white background on the pane that buildButton stored; a button without that
     * property, for example when addIconToButton failed, is left untouched.
     */
    public void deselected(Button btn) {
        if (btn.getProperties().containsKey("paneBackGround")) {
            GridPane paneBackGround = (GridPane) btn.getProperties().get("paneBackGround");
            paneBackGround.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        }
    }

    /**
     * Marks the choice by turning the stored background pane green; it does nothing if buildButton
     * never ran for this button.
     */
    public void selected(Button btn) {
        if (btn.getProperties().containsKey("paneBackGround")) {
            GridPane paneBackGround = (GridPane) btn.getProperties().get("paneBackGround");
            paneBackGround.setStyle("-fx-background-color : #0ca859; -fx-background-radius: 4em;");
        }
    }

    private void addIconToButton() {
        try {
            // Minimum button height is 22% of the screen height, e.g. 1080 px gives 237.6 px.
            double height_pane_button = dim.getHeight() * 0.22;

            System.out.println("++++++++++++height pane button : " + height_pane_button);
            ImageView imageCB = getImage("cb");
            ImageView imageComptoir = getImage("comptoir");

            // Height comes from the card image: its rendered height ×1.25 plus 30 px, or the 22%
            // minimum if that is larger. For example, a 200 px image gives 280, which beats 237.6.
            // Both buttons get this same height. A null image throws here, and the exception is
            // caught and logged below.
            double height = (imageCB).getBoundsInLocal().getHeight() * 1.25;

            height = height + 30;
            height = height_pane_button > height ? height_pane_button : height;
            buildButton(imageCB, "Carte bancaire", btn_cb, height);
            buildButton(imageComptoir, "Au Comptoir", btn_comptoir, height);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    private ImageView getImage(String name_image) {
        ImageView image_back = null;
        try {
            // Image width is 80% of a quarter of the screen width, e.g. 1920 px gives 384 px; the
            // height then follows from the preserved aspect ratio.
            double widthImage = dim.getWidth() * 0.25 * 0.8;
            Image img_logo = null;
            // Names other than "cb" and "comptoir" leave img_logo null, so the method returns
            // null.
            switch (name_image) {
                case "cb":
                    img_logo = new Image(getClass().getResource("/com/telvozo/images/Cartebancaire.png").toURI().toString());
                    break;
                case "comptoir":
                    img_logo = new Image(getClass().getResource("/com/telvozo/images/comptoire.png").toURI().toString());
                    break;
            }

            if (img_logo != null) {
                image_back = new ImageView();

                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
                System.out.println("++++++++++++++++ image_back heght : " + image_back.getBoundsInLocal().getHeight());
            }

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return image_back;
    }

    /**
     * Returns to the catalogue scene captured in initialize; before initialize runs, m_App is null
     * and this does nothing.
     */
    public void cancelPayment() {
        if (this.m_App != null && this.m_App.getFxPanel() != null) {
            this.m_App.getFxPanel().setScene(catalogScene);
        }
    }

    /**
     * Each button is a quarter of the screen width. The inner pane is 30 px smaller in each
     * direction, and its height is split 80/20 between icon and title. For example, 480×280 gives
     * an inner pane of 450×250, a 200 px icon row and a 50 px title row.
     */
    private void buildButton(ImageView imageView, String name_button, Button button_type_payment, double height) {
        double width = dim.getWidth() * 0.25;
        System.out.println("+++++++++++ height button : " + height);
        GridPane pane = new GridPane();
        Label icon = new Label();
        Label title_button = new Label(name_button);

        pane.setPrefHeight(height - 30);
        pane.setPrefWidth(width - 30);

        pane.setAlignment(Pos.CENTER);
        icon.setAlignment(Pos.CENTER);
        title_button.setAlignment(Pos.CENTER);

        title_button.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        title_button.getStyleClass().add("text-size-20");
        title_button.setWrapText(true);

        icon.setPrefHeight(pane.getPrefHeight() * 0.8);
        icon.setPrefWidth(pane.getPrefWidth());
        System.out.println("++++++++++++++ height icon : " + icon.getPrefHeight());

        title_button.setPrefHeight(pane.getPrefHeight() * 0.2);
        title_button.setPrefWidth(pane.getPrefWidth());

        icon.setGraphic(imageView);

        pane.add(icon, 0, 0);
        pane.add(title_button, 0, 1);

        // Only this outer pane is restyled by selected/deselected; the inner pane always stays
        // white.
        GridPane paneBackGround = new GridPane();
        paneBackGround.setAlignment(Pos.CENTER);
        paneBackGround.setPrefHeight(height);
        paneBackGround.setPrefWidth(width);
        pane.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        paneBackGround.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        paneBackGround.add(pane, 0, 0);
        System.out.println("+++++++++++++ pane height : " + pane.getPrefHeight());
        System.out.println("++++++++++++ paneGround height : " + paneBackGround.getPrefHeight());
        button_type_payment.setGraphic(paneBackGround);
        button_type_payment.setPrefHeight(height);

        // kept so selected/deselected can restyle the background later
        button_type_payment.getProperties().put("paneBackGround", paneBackGround);
    }

    /**
     * Sets the global start flag and clears both highlights; the mode stored in ticketBorne is not
     * reset here.
     */
    public void startPayment() {
        AppLocal.START_PAYMENT_BORNE = true;
        deselected(btn_cb);
        deselected(btn_comptoir);
    }

}
