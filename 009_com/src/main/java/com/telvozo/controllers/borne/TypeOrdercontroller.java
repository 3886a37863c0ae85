/*
 * Runs the kiosk screen where the customer picks "Sur Place" or "A Emporter". initialize styles
 * the buttons and background from AppLocal settings and builds the button graphics from configured
 * images or bundled icons. Unless tags are enabled, it also queues an early build of the catalog
 * scene. A choice writes the order type to AppLocal.ticketBorne, then either opens the loyalty
 * modal, whose close handler calls showNext, or calls showNext directly. showNext switches the
 * panel to the tags or catalog scene, building either one on first use. load_popup blocks further
 * choices until reload clears it, and reload and propertyChange show or hide the closing notice.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.loyalty.LoyaltyInfocontroller;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.LoyaltyService;
import com.utils.NetworkUtils;

import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.services.TagsService;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.event.EventHandler;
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
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.stage.StageStyle;

public class TypeOrdercontroller implements PropertyChangeListener {

    /**
     * Set by initialize and used for the DataLogicSales bean lookup, for switching the panel's
     * scene and for returning to the cash register.
     */
    private JRootApp m_App = null;

    /**
     * The screen's own scene, passed to LazyModal as the parent of the loyalty modal.
     */
    private Scene scene;

    /**
     * Resolved from AppLocal.color_borne; it is the text color of both buttons and the fallback
     * background color when no background image is found.
     */
    private String color_hex;

    /**
     * Text color of the fallback button captions built in setImageButtonsTypesOrder.
     */
    private String fond_color_hex;

    /**
     * Text color of the prompt message label.
     */
    private String color_type_order;

    private Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Built together with controller by initCatalogController; showNext rebuilds both if either is
     * still null.
     */
    private Scene catalogScene;
    private CatalogueController controller;

    private FilerUtils m_FilerUtils = null;
    /**
     * Obtained in initialize; each scene controller built here is registered with it as a property
     * change listener.
     */
    private ClotureService clotureService;

    //Loyalty popup
    private String loyalty_fxml = "/fx/templates/borne/loyalty_info.fxml";
    /**
     * Created on the first loyalty prompt and reused afterwards; only its hidden-event handler is
     * replaced on each prompt.
     */
    private LazyModal mLazyModalLoyalty = null;
    /**
     * Replaced by loadPopUpLoyalty on every prompt and set back to null once the modal has closed.
     */
    private EventHiddenModal mActionEventLoyalty = null;

    /**
     * Fetched lazily the first time a loyalty lookup is made.
     */
    private LoyaltyService mLoyaltyService;
    /**
     * Set by the first choice so that further taps do nothing until reload clears it, which
     * prevents a second modal or scene switch.
     */
    private boolean load_popup;

    /**
     * Read by showNext only when AppLocal.SHOW_TAGS_IN_BORNE is on.
     */
    private TagsService mTagsService;
    private Scene tagsgScene;
    private Tagscontroller mTagscontroller;

    @FXML
    Button btn_sp;
    @FXML
    Button btn_emp;
    @FXML
    ImageView logo;
    @FXML
    GridPane center_pane;
    /**
     * Hidden exit to the cash register, handled in initialize.
     */
    @FXML
    Button btn_exit;
    @FXML
    Label message;
    /**
     * Colored with color_hex only when no background image could be loaded.
     */
    @FXML
    Label label_background;
    @FXML
    ImageView background;

    //Cloture
    @FXML
    GridPane pane_bloc_cloture;
    /**
     * Held as a field so that hideBlocInfoCloture can detach it from pane_bloc_cloture and
     * showBlocInfoCloture can put it back at cell 0,0.
     */
    @FXML
    Label label_cloture;

    /**
     * Expects the FXML fields to be injected already; app must expose the DataLogicSales bean,
     * because clotureService is built from it before the scene builders run.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException {
        this.m_App = app;
        this.scene = scene;
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_type_order = ColorUtils.getColor(AppLocal.COLOR_TYPE_ORDER);
        // Buttons get either a transparent or a white fill, and the text color is color_hex in
        // both cases.
        if (AppLocal.IMAGES_TYPE_ORDER_TRANSPARENT) {
            btn_sp.setStyle("-fx-background-color: transparent; -fx-text-fill: " + color_hex + ";");
            btn_emp.setStyle("-fx-background-color: transparent; -fx-text-fill: " + color_hex + ";");
        } else {
            btn_sp.setStyle("-fx-background-color: white; -fx-text-fill: " + color_hex + ";");
            btn_emp.setStyle("-fx-background-color: white; -fx-text-fill: " + color_hex + ";");
        }

        message.setStyle("-fx-text-fill: " + color_type_order + ";");
        // The prompt is always styled and filled, but it stays hidden when
        // AppLocal.HIDE_MESSAGE_TYPE_ORDER is set.
        message.setVisible(!AppLocal.HIDE_MESSAGE_TYPE_ORDER);
        message.setText("OU VOULEZ-VOUS MANGER ?");
        m_FilerUtils = FilerUtils.getInstance();
        DataLogicSales dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        clotureService = ClotureService.getInstance(dlSales, m_App);
        try {
            // If either image step throws, the catch below also skips the catalog pre-build, and
            // showNext then builds the catalog on first use.
            setImageBackGround();
            setImageButtonsTypesOrder();
            //Init Catalog Controller
            if (!AppLocal.SHOW_TAGS_IN_BORNE) {
                ExecutorService exec = Executors.newSingleThreadExecutor();
                // The background task only posts to the FX thread, so the catalog is built after
                // initialize returns rather than inside it, on the FX thread where scene building
                // belongs.
                exec.execute(() -> {
                    Platform.runLater(() -> {
                        try {
                            System.out.println("+++++++++++++ date init start : " + new Date());
                            initCatalogController();
                            System.out.println("+++++++++++++ date init end : " + new Date());
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    });
                });
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Fires only when the click count is exactly five, so rapid clicks beyond the
                // fifth do not trigger it again.
                if (event.getClickCount() == 5) {
                    //back to the cash register
                    exit();
                }
            }
        });
        this.mTagsService = TagsService.getInstance();

    }

    public void chooseSurPlace() {
        if (!load_popup) {
            load_popup = true;
            // The ticket type is recorded before the loyalty decision, so it is set whichever path
            // follows.
            AppLocal.ticketBorne.setType("Sur Place");
            // This path requires a non-empty loyalty id as well as the loyalty flag and network;
            // chooseEmporter checks only the flag and network.
            if (AppLocal.CUSTOMER_LOYALTY && AppLocal.CUSTOMER_LOYALTY_ID != null && !AppLocal.CUSTOMER_LOYALTY_ID.isEmpty() && isNetworkConnected()) {
                loadPopUpLoyalty();
            } else {
                showNext();
            }
        }
    }

    /**
     * Goes to the tags page only when tags are enabled and the service returns at least one tag;
     * an empty or null list falls through to the catalog. Any exception is logged and the current
     * scene stays in place.
     */
    public void showNext() {
        try {
            boolean show_tags = false;
            if (AppLocal.SHOW_TAGS_IN_BORNE) {
                List<TagInfo> tags = mTagsService.getTags();
                show_tags = (tags != null && !tags.isEmpty());
            }
            if (show_tags) {
                if (this.tagsgScene == null || this.mTagscontroller == null) {
                    initTagsController();
                }
                // The tags controller is reloaded on every visit, not only after it is first
                // built.
                this.mTagscontroller.reload();
                m_App.getFxPanel().setScene(tagsgScene);
            } else {
                System.out.println("+++++++++++++ date init start : " + new Date());
                if (this.catalogScene == null || this.controller == null) {
                    initCatalogController();
                }
                // The catalog is reloaded on every visit before its scene becomes current.
                this.controller.loadCatalog(null);
                this.m_App.getFxPanel().setScene(this.catalogScene);
                System.out.println("+++++++++++++ date init end : " + new Date());
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void chooseEmporter() {
        if (!load_popup) {
            load_popup = true;
            //Test if loyaltey activated
            AppLocal.ticketBorne.setType("A Emporter");
            if (AppLocal.CUSTOMER_LOYALTY && isNetworkConnected()) {
                loadPopUpLoyalty();
            } else {
                showNext();
            }
        }
    }

    /**
     * Clears load_popup so that the next choice is accepted, then syncs the closing notice with
     * AppLocal.START_CLOTURE.
     */
    public void reload() {
        load_popup = false;
        if (AppLocal.START_CLOTURE) {
            System.out.println("+++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        } else {
            System.out.println("+++++++++++++ hide bloc cloture");
            hideBlocInfoCloture();
        }
    }

    private void exit() {
        m_App.showCaisse();
    }

    /**
     * Looks for the configured file under images/logos/. A missing setting or a missing file
     * leaves the label colored instead; a found image is scaled to the screen height with its
     * ratio kept.
     */
    private void setImageBackGround() {
        String path = AppLocal.BACKGROUND_TYPE_ORDER_BORNE;
        double heightImage = AppVarUtils.getScreenDimension().getHeight();
        javafx.scene.image.Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            File image_path = this.m_FilerUtils.getFileFullPath("images/logos/" + path);
            if (image_path != null && image_path.exists()) {
                img_logo = new Image(image_path.toURI().toString());
            }
        }
        if (img_logo != null) {
            background.setImage(img_logo);
            background.setFitHeight(heightImage);
            background.setPreserveRatio(true);
            background.setSmooth(true);
            background.setCache(true);
        } else {            
            label_background.setStyle("-fx-background-color: " + color_hex + ";");
        }
    }

    private void setImageButtonsTypesOrder() throws URISyntaxException {
        // Half of three quarters of the screen width minus 20. On a 1920x1080 screen,
        // (1920*0.75-20)*0.5 gives 710 wide, and 1080*0.2375 gives 256.5 high.
        double width = (AppVarUtils.getScreenDimension().getWidth() * 0.75 - 20) * 0.5;
        double height = AppVarUtils.getScreenDimension().getHeight() * 0.2375;

        javafx.scene.image.Image image_take_away = null;
        javafx.scene.image.Image image_at_spot = null;
        String path_at_spot = AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE;
        String path_take_away = AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE;
        if (path_at_spot != null && !path_at_spot.isEmpty()) {
            File image_path = this.m_FilerUtils.getFileFullPath("images/logos/" + path_at_spot);
            if (image_path != null && image_path.exists()) {
                image_at_spot = new Image(image_path.toURI().toString());
            }
        }
        if (path_take_away != null && !path_take_away.isEmpty()) {
            File image_path = this.m_FilerUtils.getFileFullPath("images/logos/" + path_take_away);
            if (image_path != null && image_path.exists()) {
                image_take_away = new Image(image_path.toURI().toString());
            }
        }
        // Custom images are used only when both files load; if just one exists, both buttons fall
        // back to the bundled icons and captions.
        if (image_take_away != null && image_at_spot != null) {
            ImageView at_spotImgView = new ImageView();
            at_spotImgView.setImage(image_at_spot);

            // Portrait images are fitted by height and others by width, keeping ratio. A 400x600
            // image gets a fit height of 256.5 on the screen above.
            if (image_at_spot.getHeight() > image_at_spot.getWidth()) {
                at_spotImgView.setFitHeight(height);
            } else {
                at_spotImgView.setFitWidth(width);
            }
            at_spotImgView.setPreserveRatio(true);
            at_spotImgView.setSmooth(true);
            at_spotImgView.setCache(true);

            ImageView take_awayImgView = new ImageView();
            take_awayImgView.setImage(image_take_away);

            if (image_take_away.getHeight() > image_take_away.getWidth()) {
                take_awayImgView.setFitHeight(height);
            } else {
                take_awayImgView.setFitWidth(width);
            }
            take_awayImgView.setPreserveRatio(true);
            take_awayImgView.setSmooth(true);
            take_awayImgView.setCache(true);

            btn_sp.setGraphic(at_spotImgView);
            btn_emp.setGraphic(take_awayImgView);
        } else {
            GridPane paneSp = new GridPane();
            GridPane paneEmp = new GridPane();
            Label iconSP = new Label();
            Label iconEMP = new Label();
            Label nameSP = new Label("Sur Place");
            Label nameEMP = new Label("A Emporter");

            paneSp.setPrefHeight(height);
            paneSp.setPrefWidth(width);

            paneEmp.setPrefHeight(height);
            paneEmp.setPrefWidth(width);

            iconSP.setAlignment(Pos.CENTER);
            iconEMP.setAlignment(Pos.CENTER);
            nameSP.setAlignment(Pos.CENTER);
            nameEMP.setAlignment(Pos.CENTER);

            nameSP.setStyle("-fx-text-fill: " + fond_color_hex + ";");
            nameSP.getStyleClass().add("text-size-20");

            nameEMP.setStyle("-fx-text-fill: " + fond_color_hex + ";");
            nameEMP.getStyleClass().add("text-size-20");

            nameSP.setWrapText(true);

            nameEMP.setWrapText(true);

            // The icon takes 70% and the caption 30% of the pane height, which is 179.55 and 76.95
            // for a 256.5 pane.
            iconSP.setPrefHeight(paneSp.getPrefHeight() * 0.70);
            System.out.println("paneSp.getPrefWidth() : " + paneSp.getPrefWidth());
            iconSP.setPrefWidth(paneSp.getPrefWidth());

            iconEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.70);
            iconEMP.setPrefWidth(paneEmp.getPrefWidth());

            nameSP.setPrefHeight(paneSp.getPrefHeight() * 0.30);
            nameSP.setPrefWidth(paneSp.getPrefWidth());

            nameEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.30);
            nameEMP.setPrefWidth(paneEmp.getPrefWidth());

            // Bundled icons are loaded into at most 200x200, keeping ratio with smooth scaling.
            Image img_sp = new Image(this.getClass().getResource("/com/telvozo/images/at_spot_borne.png").toURI().toString(), 200, 200, true, true);
            Image img_emp = new Image(this.getClass().getResource("/com/telvozo/images/take_away_borne.png").toURI().toString(), 200, 200, true, true);
            ImageView imageViewSP = new ImageView(img_sp);
            ImageView imageViewEMP = new ImageView(img_emp);
            iconSP.setGraphic(imageViewSP);
            iconEMP.setGraphic(imageViewEMP);
            paneSp.add(iconSP, 0, 0);
            paneSp.add(nameSP, 0, 1);

            paneEmp.add(iconEMP, 0, 0);
            paneEmp.add(nameEMP, 0, 1);

            btn_sp.setGraphic(paneSp);
            btn_emp.setGraphic(paneEmp);
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String event = evt.getPropertyName();
        if (event.equals("end_cloture")) {
            hideBlocInfoCloture();
        } else {
            System.out.println("+++++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        }
    }

    private void showBlocInfoCloture() {
        // Clearing before adding keeps label_cloture from being added twice to the same pane when
        // the notice is shown repeatedly.
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);

    }

    private void hideBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
    }

    /**
     * Loads the catalog page, sizes its scene to the screen, adds the font and stylesheets, and
     * initializes the controller with that scene. It then registers the controller for closing
     * events; each call adds another registration.
     */
    private void initCatalogController() throws IOException, BasicException, URISyntaxException {
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
        Parent rootNode = (Parent) loader.load();
        this.controller = (CatalogueController) loader.getController();
        this.catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        Font.loadFont(this.getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
        this.catalogScene.getStylesheets().add("/styles/styles.css");
        this.catalogScene.getStylesheets().add("/styles/app.css");
        this.controller.initialize(m_App, catalogScene);
        clotureService.addPropertyChangeListener(controller);
    }

    /**
     * Builds a fresh close handler and attaches it to the modal, creating the modal at 80% by 60%
     * of the screen on first use (1536x648 on 1920x1080). Errors are logged, in which case the
     * choice may not continue, because load_popup remains set.
     */
    public void loadPopUpLoyalty() {
        try {
            mActionEventLoyalty = new EventHiddenModal() {
                // Filled from LoyaltyInfocontroller when the modal closes. onHidden reads index 0
                // as the success flag and index 1 as the phone passed to the lookup.
                Object[] result;

                // Runs showNext() before reading the result, so the catalog scene and its
                // controller exist by the time points are written to it. If showNext() fails or
                // the tags page is shown instead, controller may still be null and no points
                // are written.
                @Override
                public void onHidden() {
                    showNext();
                    if (result != null && (boolean) result[0]) {
                        getCagnoteByLoyaltyUser((String) result[1]);
                    } else {
                        // With no successful identification, any customer left from a previous
                        // order is cleared, and the points display is blanked.
                        AppLocal.currentCustomerLoyalty = null;
                        if (controller != null) {
                            controller.setCustomerPoints("", false, true);
                        }
                    }
                    // Events are detached and the handler dropped so that the next prompt starts
                    // with a new handler and an empty result.
                    mLazyModalLoyalty.destroyEvents();
                    mActionEventLoyalty = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    // Copies the modal controller's result before delegating, so onHidden sees it;
                    // without a builder or controller, the result stays null and is treated as no
                    // customer.
                    if (mBuilder != null && mBuilder.getController() != null) {
                        LoyaltyInfocontroller mController = (LoyaltyInfocontroller) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
            if (mLazyModalLoyalty == null) {
                mLazyModalLoyalty = new LazyModal(StageStyle.UNDECORATED,
                        scene,
                        loyalty_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.8), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6)));
            }
            BoxBlur boxwidget = new BoxBlur(6, 6, 4);
            mLazyModalLoyalty.setEventHiddenModal(mActionEventLoyalty);
            mLazyModalLoyalty.load(true);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Shows a pending "Cagnotte ..." text, then looks up the customer's balance by phone away from
     * the FX thread.
     */
    private void getCagnoteByLoyaltyUser(String phone) {
        if (mLoyaltyService == null) {
            mLoyaltyService = LoyaltyService.getInstance();
        }
        if (this.controller != null) {
            controller.setCustomerPoints(" Cagnotte ...", false, false);
        }
        // The spinner text is shown first. The lookup itself then runs on a background thread,
        // and only the points text is updated on the FX thread through runLater.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            // The shared current customer is written on the background thread and read afterwards
            // in the runLater task; a null result blanks the points text.
            AppLocal.currentCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(phone);
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    if (AppLocal.currentCustomerLoyalty != null && controller != null) {
                        controller.setCustomerPoints(" Cagnotte : " + AppLocal.currentCustomerLoyalty.printPoints(), true, true);
                    } else if (controller != null) {
                        controller.setCustomerPoints("", false, true);
                    }
                }
            });
        });
    }

    private boolean isNetworkConnected() {
        // The result decides whether the loyalty modal is offered; when it is false, the choice
        // goes straight to showNext.
        return NetworkUtils.isNetworkConnected("www.google.com", 80, 5000);
    }

    /**
     * Same steps as initCatalogController, for the tags page: load the page, size the scene, add
     * font and stylesheets, initialize, then register for closing events.
     */
    private void initTagsController() throws IOException, BasicException, URISyntaxException {
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fx/templates/borne/tags.fxml"));
        Parent rootNode = (Parent) loader.load();
        this.mTagscontroller = (Tagscontroller) loader.getController();
        this.tagsgScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        Font.loadFont(this.getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
        this.tagsgScene.getStylesheets().add("/styles/styles.css");
        this.tagsgScene.getStylesheets().add("/styles/app.css");
        this.mTagscontroller.initialize(m_App, this.tagsgScene);
        clotureService.addPropertyChangeListener(this.mTagscontroller);
    }
}
