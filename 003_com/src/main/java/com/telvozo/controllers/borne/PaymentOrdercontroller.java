/*
 * Runs the kiosk screen where the customer chooses card or counter payment, then moves on to the
 * matching scene on the shared FX panel. initialize must run before anything else: it stores the
 * app, this screen's scene and the catalogue controller and scene, sets colors, and builds both
 * choice buttons. A choice is kept as a mode string on AppLocal.ticketBorne, and the chosen
 * button's background pane is recolored. next pings the card terminal for card payment and may
 * first open an easel-number keypad modal. The card and counter scenes, their controllers and the
 * modal are built on first use and reused afterwards.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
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
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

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
     * Screen size captured when the controller is constructed, and used for all image and button
     * sizing below.
     */
    Dimension dim = AppVarUtils.getScreenDimension();

    //start CB
    private PaymentCBController mPaymentCBController;
    /**
     * Cached together with mPaymentCBController and built only on the first showPaymentCB call
     * that passes the period check.
     */
    private Scene paymentCBScene;

    //start message comptoir
    private MessageComptoirController mMessageComptoirController;
    /**
     * Cached with mMessageComptoirController. Both are rebuilt if either is null.
     */
    private Scene paymentComptoirScene;

    private TicketService mTicketService;

    //popUp
    private String easel_number_fxml = "/fx/templates/borne/popUp_easel_number.fxml";
    /**
     * The modal is created once and reused. Its hide handler in mActionEventEaselNumber is
     * replaced on each loadPopUpEaselNumber call.
     */
    private LazyModal mLazyModalEaselNumber = null;
    private EventHiddenModal mActionEventEaselNumber = null;
    /**
     * The payment-choice scene, used as the owner scene of the easel-number modal.
     */
    private Scene scene;

    /**
     * catalogueController.getScene() must already return the catalogue scene, because
     * cancelPayment switches back to it.
     */
    public void initialize(JRootApp app, CatalogueController catalogueController, Scene paymentOrderScene) throws BasicException {

        m_App = app;
        scene = paymentOrderScene;
        this.catalogueController = catalogueController;
        catalogScene = catalogueController.getScene();

        mTicketService = TicketService.getInstance();
        // Runs on every initialize, so the ticket-service singleton holds the catalogue scene from
        // the most recent call.
        mTicketService.setMPopUpTicketDateError(catalogScene);

        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_cb.setStyle("-fx-background-color: transparent;");
        btn_comptoir.setStyle("-fx-background-color: transparent;");
        title_payment.setStyle("-fx-text-fill: " + fond_color_hex + ";");

        btn_cancel.setStyle("-fx-text-fill: " + fond_color_hex + ";");

        // Runs last, because buildButton reads fond_color_hex for the button titles.
        addIconToButton();
    }

    /*
     * @event Click to CB
     */
    public void chooseCB() {
        // "CB" is the exact value next compares with, and any other non-null mode takes the
        // counter path.
        AppLocal.ticketBorne.setModePayment("CB");
        selected(btn_cb);
        deselected(btn_comptoir);
    }

    public void next() {

        // With no mode chosen yet, the next button does nothing.
        if (AppLocal.ticketBorne.getModePayment() != null) {

            if (AppLocal.ticketBorne.getModePayment().equals("CB")) {

                // test connect TPE
                TPEFacade facade = TPEFacade.getInstance(m_App);
                // Each press pings the terminal again, and the result code is judged by
                // isTransactionSuccessed.
                int resultPing = facade.doPing();

                if (facade.isTransactionSuccessed(resultPing)) {
                    // The easel number is asked only when AppLocal.ADD_EASEL_NUMBER is set and the
                    // ticket type equals "Sur Place" ignoring case. Otherwise card payment starts
                    // directly. After a validated modal, the card payment is started from the
                    // modal's hide handler.
                    if (AppLocal.ADD_EASEL_NUMBER && AppLocal.ticketBorne.getType() != null
                            && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
                        loadPopUpEaselNumber();
                    } else {
                        showPaymentCB();
                    }
                } else {
                    // A failed ping shows an error notice for 4000 ms in the center and leaves
                    // this screen in place.
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le payement en Carte Blue n'est pas connecté.", 4000, NPosition.CENTER);
                }
            } else {
                showMessageComptoir();
            }
        }
    }

    /*
     * @event go payment CB
     */
    private void showPaymentCB() {

        // When the period check fails, nothing changes and the screen stays on the payment choice.
        if (mTicketService.isValidPeriodWithoutAlert()) {

            try {

                if (mPaymentCBController == null || paymentCBScene == null) {

                    // First use loads the FXML, wraps it in a scene the size of the screen with
                    // both stylesheets, and initializes the controller with the app.
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));

                    Parent rootNode = (Parent) loader.load();

                    mPaymentCBController = (PaymentCBController) loader.getController();

                    paymentCBScene = new Scene(
                            rootNode,
                            AppVarUtils.getScreenDimension().getWidth(),
                            AppVarUtils.getScreenDimension().getHeight());
                    paymentCBScene.getStylesheets().add("/styles/styles.css");
                    paymentCBScene.getStylesheets().add("/styles/app.css");

                    mPaymentCBController.initialize(m_App);
                }

                // The scene is switched first, and the payment call is queued with runLater so it
                // runs after the current event handler returns.
                m_App.getFxPanel().setScene(paymentCBScene);

                Platform.runLater(() -> {

                    mPaymentCBController.doPayementEndShowMessage(catalogueController);
                });
            } catch (IOException | BasicException ex) {
                // A load or initialization error is only logged, and the customer stays on this
                // screen.
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }

    /*
     * @event go message comptoir
     */
    private void showMessageComptoir() {
        try {

            if (mMessageComptoirController == null || paymentComptoirScene == null) {

                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));

                Parent rootNode = (Parent) loader.load();

                mMessageComptoirController = (MessageComptoirController) loader.getController();

                paymentComptoirScene = new Scene(
                        rootNode,
                        AppVarUtils.getScreenDimension().getWidth(),
                        AppVarUtils.getScreenDimension().getHeight());
                paymentComptoirScene.getStylesheets().add("/styles/styles.css");
                paymentComptoirScene.getStylesheets().add("/styles/app.css");

                mMessageComptoirController.initialize(m_App);
            }
            // Printing and restarting are requested on every counter choice, including reuses of
            // the cached scene, before the scene is switched.
            mMessageComptoirController.printOrderAndRestart();
            m_App.getFxPanel().setScene(paymentComptoirScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /*
     * @event click to comptoir button
     */
    public void chooseComptoir() {
        AppLocal.ticketBorne.setModePayment("Au Comptoir");

        selected(btn_comptoir);
        deselected(btn_cb);
    }

    /*
     * @deselected button
     */
    public void deselected(Button btn) {
        // Buttons without the stored pane, for example when addIconToButton failed, are left
        // unchanged.
        if (btn.getProperties().containsKey("paneBackGround")) {

            GridPane paneBackGround = (GridPane) btn.getProperties().get("paneBackGround");

            // Restores the same white style that buildButton gives the outer pane.
            paneBackGround.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        }
    }

    /*
     * @selected button
     */
    public void selected(Button btn) {

        if (btn.getProperties().containsKey("paneBackGround")) {

            GridPane paneBackGround = (GridPane) btn.getProperties().get("paneBackGround");

            // Only the outer pane changes color. The white inner pane stays, so the highlight
            // shows as a ring around it.
            paneBackGround.setStyle("-fx-background-color : #0ca859; -fx-background-radius: 4em;");
        }
    }

    /*
     * @load image type payment
     */
    private void addIconToButton() {

        try {

            // The minimum button height is 22% of the screen height, for example 237.6 px on a
            // 1080 px screen.
            double height_pane_button = dim.getHeight() * 0.22;
            System.out.println("++++++++++++height pane button : " + height_pane_button);

            ImageView imageCB = getImage("cb");

            ImageView imageComptoir = getImage("comptoir");

            // The image height is enlarged by a quarter plus 30 px. For example, a 200 px image
            // gives 280, which beats 237.6 and becomes the shared height of both buttons.
            double height = (imageCB.getBoundsInLocal().getHeight() * 1.25) + 30;

            height = height_pane_button > height ? height_pane_button : height;

            buildButton(imageCB, "Carte bancaire", btn_cb, height);

            buildButton(imageComptoir, "Au Comptoir", btn_comptoir, height);

        } catch (Exception ex) {
            // Any failure, including a null ImageView from getImage, is logged, and the buttons
            // stay without their graphics.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /*
     * @get image
     */
    private ImageView getImage(String name_image) {

        ImageView image_back = null;

        try {

            // A quarter of the screen width, minus 20%, so a 1920 px screen gives 384 px images.
            double widthImage = (dim.getWidth() * 0.25) * 0.8;

            Image img_logo = null;

            switch (name_image) {
                case "cb":
                    img_logo = new Image(getClass().getResource("/com/telvozo/images/Cartebancaire.png").toURI().toString());
                    break;
                case "comptoir":
                    img_logo = new Image(getClass().getResource("/com/telvozo/images/comptoire.png").toURI().toString());
                    break;
                default:
                    // An unknown name leaves img_logo null, and the method then returns null.
                    break;

            }

            if (img_logo != null) {
                image_back = new ImageView();
                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
            }

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return image_back;
    }

    /*
     * @event click to button cancel
     */
    public void cancelPayment() {

        // Guards against a call made before initialize.
        if (m_App != null) {
            if (m_App.getFxPanel() != null) {
                m_App.getFxPanel().setScene(catalogScene);
            }
        }

    }

    /*
     * @build button type payment
     */
    private void buildButton(ImageView imageView, String name_button, Button button_type_payment, double height) {

        // Each choice button takes a quarter of the screen width. The inner pane is 30 px smaller
        // in both directions and centered, leaving about 15 px of the outer pane visible on each
        // side.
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

        // The icon takes 80% of the inner height and the title the remaining 20%.
        icon.setPrefHeight(pane.getPrefHeight() * 0.8);
        icon.setPrefWidth(pane.getPrefWidth());

        System.out.println("++++++++++++++ height icon : " + icon.getPrefHeight());

        title_button.setPrefHeight(pane.getPrefHeight() * 0.2);
        title_button.setPrefWidth(pane.getPrefWidth());

        icon.setGraphic(imageView);

        pane.add(icon, 0, 0);
        pane.add(title_button, 0, 1);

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

        // This property key is what selected and deselected look up to recolor the button.
        button_type_payment.getProperties().put("paneBackGround", paneBackGround);

    }

    public void startPayment() {
        // Sets the global start flag and clears both highlights, but the stored payment mode is
        // left unchanged.
        AppLocal.START_PAYMENT_BORNE = true;
        deselected(btn_cb);
        deselected(btn_comptoir);
    }

    public void loadPopUpEaselNumber() {
        try {
            // A fresh handler is built for each opening. onHidden(AppLoaderBuilder) copies the
            // keypad's result array and then runs onHidden().
            mActionEventEaselNumber = new EventHiddenModal() {
                Object[] results;

                @Override
                public void onHidden() {
                    if ((boolean) results[0]) {
                        // Unboxes the Integer that EaselNumberController.valid stored, saves it on
                        // the ticket, and continues to card payment.
                        AppLocal.ticketBorne.setEasel_number((int) results[1]);
                        showPaymentCB();
                    }
                    // These steps run whether the keypad was validated or cancelled: the modal's
                    // events are released, the handler is cleared, and the blur is removed.
                    mLazyModalEaselNumber.destroyEvents();
                    mActionEventEaselNumber = null;
                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        EaselNumberController mController = (EaselNumberController) mBuilder.getController();
                        this.results = mController.getResult();
                    }
                    onHidden();
                }
            };
            if (mLazyModalEaselNumber == null) {
                // Sized to 70% by 55% of the screen, for example 1344 by 594 on a 1920 by 1080
                // screen, with this screen's scene as owner.
                mLazyModalEaselNumber = new LazyModal(
                        StageStyle.UNDECORATED,
                        scene,
                        easel_number_fxml,
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.55)));
            }

            // The blur is set before the modal opens and is removed in the handler's onHidden.
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalEaselNumber.setEventHiddenModal(mActionEventEaselNumber);
            mLazyModalEaselNumber.load();

        } catch (Exception ex) {
            // Any error while building or opening the modal is logged, and the screen stays on the
            // payment choice.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
