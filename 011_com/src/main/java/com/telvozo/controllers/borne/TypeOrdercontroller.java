/*
 * Runs the kiosk's first screen, where the customer picks eat-in or take-away and a display
 * language. initialize styles the injected controls, loads the flags, the background and the two
 * choice buttons, and may preload the catalog scene. Each choice handler sets the ticket type, may
 * open a loyalty modal, and then calls showNext, which swaps the panel's scene to a tags page or
 * the catalog. Nodes built at runtime are stored in the buttons' property maps so setTexts and
 * setImagesTypeOrder can update them later. reload clears the guard that blocks a second choice,
 * and propertyChange events show or hide the closure notice.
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
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class TypeOrdercontroller
        implements PropertyChangeListener {

    /**
     * Application root, set in initialize; it supplies the sales bean, the FX panel whose scene is
     * swapped, and the return to the cash register.
     */
    private JRootApp m_App;
    private Scene scene;
    /**
     * Resolved in initialize: the main colour is used for button text and the plain background,
     * the second for fallback button labels, the third for the message label.
     */
    private String color_hex;
    private String fond_color_hex;
    private String color_type_order;

    private Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    //Autres
    private Scene catalogScene;
    /**
     * Catalog page controller, created lazily by initCatalogController; it may still be null when
     * the loyalty callbacks run, so every use checks for null.
     */
    private CatalogueController controller;
    private FilerUtils m_FilerUtils = null;
    private ClotureService clotureService;
    private String loyalty_fxml = "/fx/templates/borne/loyalty_info.fxml";
    private LazyModal mLazyModalLoyalty = null;
    private EventHiddenModal mActionEventLoyalty = null;
    private LoyaltyService mLoyaltyService;
    /**
     * Set by the first eat-in or take-away choice and cleared only by reload, so extra taps are
     * ignored until the screen is reset.
     */
    private boolean load_popup;
    /**
     * Keys into the buttons' property maps that store the runtime label and image view nodes, so
     * later language changes can find them. The name keys are stored only in the fallback layout.
     */
    private String KEY_NAME_AT_SPOT = "name_At_Spot";
    private String KEY_NAME_TAKE_AWAY = "name_take_away";
    private TagsService mTagsService;
    private Scene tagsgScene;
    private Tagscontroller mTagscontroller;
    private String KEY_IMAGE_AT_SPOT = "image_At_Spot";
    private String KEY_IMAGE_TAKE_AWAY = "image_take_away";

    //Components
    @FXML
    Button btn_sp;
    @FXML
    Button btn_emp;
    @FXML
    ImageView logo;
    @FXML
    GridPane center_pane;
    @FXML
    Button btn_exit;
    @FXML
    Label message;
    @FXML
    Label label_background;
    @FXML
    ImageView background;
    /**
     * Holds the closure notice; label_cloture is added to it or removed from it, depending on the
     * closure state.
     */
    @FXML
    GridPane pane_bloc_cloture;
    @FXML
    Label label_cloture;

    @FXML
    Button btn_french;
    @FXML
    Button btn_english;
    @FXML
    Button btn_spanish;
    @FXML
    Button btn_arabic;

    /**
     * Per-language image cache, filled on first use by setImagesTypeOrder so each file is read at
     * most once; french also serves any unknown language value.
     */
    private Image img_at_spot_fr;
    private Image img_at_spot_es;
    private Image img_at_spot_en;
    private Image img_at_spot_ar;

    private Image img_take_away_fr;
    private Image img_take_away_es;
    private Image img_take_away_en;
    private Image img_take_away_ar;

    /**
     * Bundled images loaded by setImagesTypeOrder when the chosen language has no configured
     * picture.
     */
    private Image img_at_spot_default;
    private Image img_take_away_default;

    /**
     * Must run on the JavaFX thread after FXML injection, because it styles the injected controls
     * right away. A failure while loading images is logged and does not stop the exit handler or
     * the tags service from being set up.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException {

        m_App = app;
        this.scene = scene;
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_type_order = ColorUtils.getColor(AppLocal.COLOR_TYPE_ORDER);
        // With transparent mode, the custom picture alone forms the button face; otherwise the
        // button sits on a white fill.
        if (AppLocal.IMAGES_TYPE_ORDER_TRANSPARENT) {
            btn_sp.setStyle("-fx-background-color: transparent; -fx-text-fill: " + color_hex + ";");
            btn_emp.setStyle("-fx-background-color: transparent; -fx-text-fill: " + color_hex + ";");
        } else {
            btn_sp.setStyle("-fx-background-color: white; -fx-text-fill: " + color_hex + ";");
            btn_emp.setStyle("-fx-background-color: white; -fx-text-fill: " + color_hex + ";");
        }
        message.setStyle("-fx-text-fill: " + color_type_order + ";");
        message.setVisible(!AppLocal.HIDE_MESSAGE_TYPE_ORDER);
        m_FilerUtils = FilerUtils.getInstance();
        // The closure service is built from the sales bean; the catalog and tags controllers later
        // register on it as listeners.
        DataLogicSales dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        clotureService = ClotureService.getInstance(dlSales, app);
        try {
            // Flags and background are set before the type buttons, and setImageButtonsTypesOrder
            // must run before any setTexts or setImagesTypeOrder call, because it puts the nodes
            // those methods read into the property maps.
            setFlags();
          
            setImageBackGround();
            setImageButtonsTypesOrder();
            
            // The catalog is preloaded only when tags are off, since showNext then always opens
            // the catalog. With tags on it is built lazily in showNext, only if the tag list turns
            // out to be empty.
            if(!AppLocal.SHOW_TAGS_IN_BORNE){
                    // The worker thread only queues the work with Platform.runLater, so the FXML
                    // load itself runs later on the JavaFX thread, after initialize has returned.
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                            exec.execute(() -> {
                Platform.runLater(() -> {
             
                                    try {
                                        System.out.println("+++++++++++++ date init start : "+new Date());
                                        initCatalogController();
                                        System.out.println("+++++++++++++ date init end : "+new Date());
                                        
                                    } catch (Exception ex) {
                                        LogToFile.log("severe", ex.getMessage(), ex);
                                    }
                                });
                            });
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // Five clicks on the exit button return to the cash register
        btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a click whose count is exactly five triggers the exit; a sixth fast click
                // reports a count of six and does nothing.
                if (event.getClickCount() == 5) {
                    exit();
                }
            }
        });
        mTagsService = TagsService.getInstance();
    }

    /**
     * Sur Place
     */
    public void chooseSurPlace() {
        AppLocal.loadLanguages();
        if (!load_popup) {
            load_popup = true;
            AppLocal.ticketBorne.setType("Sur Place");
            if (AppLocal.CUSTOMER_LOYALTY && AppLocal.CUSTOMER_LOYALTY_ID != null && !AppLocal.CUSTOMER_LOYALTY_ID.isEmpty() && isNetworkConnected()) {
                loadPopUpLoyalty();
            } else {
                showNext();
            }
        }
    }

    /**
     * Chooses the next scene. The tags page is used only when tags are enabled and the service
     * returns a non-empty list; a null or empty list falls back to the catalog. Both scenes are
     * built once and reloaded on every call.
     */
    public void showNext() {
        try {
            
            boolean show_tags = false;
            if(AppLocal.SHOW_TAGS_IN_BORNE){
                List<TagInfo> tags = mTagsService.getTags();
                show_tags = tags != null && !tags.isEmpty();
            }
            if (show_tags) {
                if (tagsgScene == null || mTagscontroller == null) {
                     initTagsController();
                }
                // reload runs even when the scene was just created, so the tags are refreshed on
                // every visit.
                mTagscontroller.reload();
                m_App.getFxPanel().setScene(tagsgScene);
            } else {
                System.out.println("+++++++++++++ date init start : "+new Date());
                if (catalogScene == null || controller == null) {
                    initCatalogController();
                }
                // Passing null asks the catalog controller for its default load before the scene
                // is shown.
                controller.loadCatalog(null);
                m_App.getFxPanel().setScene(catalogScene);
                System.out.println("+++++++++++++ date init end : "+new Date());
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * A Emporter
     */
    public void chooseEmporter() {
        AppLocal.loadLanguages();
        if (!load_popup) {
            load_popup = true;
            AppLocal.ticketBorne.setType("A Emporter");
            if (AppLocal.CUSTOMER_LOYALTY && isNetworkConnected()) {
                loadPopUpLoyalty();
            } else {
                showNext();
            }
        }
    }

    /**
     * Resets the screen for a new customer: language back to french, the choice guard cleared, the
     * closure notice matched to AppLocal.START_CLOTURE, and the texts redrawn in the reset
     * language.
     */
    public void reload() {
        AppLocal.APP_LANGUAGE = "french";
        load_popup = false;
        if (AppLocal.START_CLOTURE) {
            System.out.println("+++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        } else {
            System.out.println("+++++++++++++ hide bloc cloture");
            hideBlocInfoCloture();
        }

        setTexts();
    }

    private void exit() {
        m_App.showCaisse();
    }

    /**
     * Uses the configured file from images/logos when it exists, scaled to the screen height with
     * its ratio kept; a missing setting or file leaves a plain background in the main colour.
     */
    private void setImageBackGround() {

        String path = AppLocal.BACKGROUND_TYPE_ORDER_BORNE;
        double heightImage = AppVarUtils.getScreenDimension().getHeight();
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path);
            if (image_path != null && image_path.exists()) {
                img_logo = new Image(image_path
                        .toURI().toString());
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

    /**
     * Each button gets half of three quarters of the screen width, less 20, and 23.75% of its
     * height. On a 1920x1080 screen: width (1440 - 20) * 0.5 = 710, height 256.5.
     */
    private void setImageButtonsTypesOrder() throws URISyntaxException {
        double width = (AppVarUtils.getScreenDimension().getWidth() * 0.75 - 20) * 0.5;
        double height =  AppVarUtils.getScreenDimension().getHeight() * 0.2375;
        String path_at_spot = AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE;
        String path_take_away = AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE;
        Image image_take_away = null;
        Image image_at_spot = null;
        if (path_at_spot != null && !path_at_spot.isEmpty()) {
            File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path_at_spot);
            if (image_path != null && image_path.exists()) {
                image_at_spot = new Image(image_path.toURI().toString());
            }

        }
        if (path_take_away != null && !path_take_away.isEmpty()) {
            File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path_take_away);
            if (image_path != null && image_path.exists()) {
                image_take_away = new Image(image_path.toURI().toString());
            }

        }

        // Custom pictures are used only when both files exist; if either is missing, both buttons
        // fall back to bundled icons with text labels.
        if (image_take_away != null && image_at_spot != null) {
            ImageView at_spotImgView = new ImageView();
            at_spotImgView.setImage(image_at_spot);
            // A portrait image is fitted to the height, any other to the width. A 600x900 picture
            // on a 1080-pixel-high screen is fitted to 256.5 pixels high, its width following the
            // ratio.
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
            
            // Only the image views are stored in this branch, so setTexts finds no label and
            // leaves these buttons unchanged.
            btn_sp.getProperties().put(KEY_IMAGE_AT_SPOT, at_spotImgView);
            btn_emp.getProperties().put(KEY_IMAGE_TAKE_AWAY, take_awayImgView);
            
            
        } else {

            GridPane paneSp = new GridPane();
            GridPane paneEmp = new GridPane();

            Label iconSP = new Label();
            Label iconEMP = new Label();
            Label name_At_Spot = new Label(AppLocal.getIntString("Label.ATSPOT"));
            Label name_take_away = new Label(AppLocal.getIntString("Label.TAKEAWAY"));

            paneSp.setPrefHeight(height);
            paneSp.setPrefWidth(width);
            paneEmp.setPrefHeight(height);
            paneEmp.setPrefWidth(width);

            iconSP.setAlignment(Pos.CENTER);
            iconEMP.setAlignment(Pos.CENTER);
            name_At_Spot.setAlignment(Pos.CENTER);
            name_take_away.setAlignment(Pos.CENTER);
            name_At_Spot.setStyle("-fx-text-fill: " + fond_color_hex + ";");
            name_At_Spot.getStyleClass().add("text-size-20");
            name_take_away.setStyle("-fx-text-fill: " + fond_color_hex + ";");
            name_take_away.getStyleClass().add("text-size-20");

            name_At_Spot.setWrapText(true);
            name_take_away.setWrapText(true);

            // Icon and name split each pane 70/30 vertically; with a 256.5 pane, the icon gets
            // 179.55 and the name 76.95.
            iconSP.setPrefHeight(paneSp.getPrefHeight() * 0.7);
            System.out.println("paneSp.getPrefWidth() : " + paneSp.getPrefWidth());
            iconSP.setPrefWidth(paneSp.getPrefWidth());

            iconEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.7);
            iconEMP.setPrefWidth(paneEmp.getPrefWidth());

            name_At_Spot.setPrefHeight(paneSp.getPrefHeight() * 0.3);
            name_At_Spot.setPrefWidth(paneSp.getPrefWidth());
            name_take_away.setPrefHeight(paneEmp.getPrefHeight() * 0.3);
            name_take_away.setPrefWidth(paneEmp.getPrefWidth());

            // Bundled icons are decoded at most 200x200 with ratio kept and smooth scaling.
            Image img_sp = new Image(getClass().getResource("/com/telvozo/images/at_spot_borne.png").toURI().toString(), 200, 200, true, true);
            Image img_emp = new Image(getClass().getResource("/com/telvozo/images/take_away_borne.png").toURI().toString(), 200, 200, true, true);

            ImageView imageViewSP = new ImageView(img_sp);
            ImageView imageViewEMP = new ImageView(img_emp);

            iconSP.setGraphic(imageViewSP);
            iconEMP.setGraphic(imageViewEMP);

            paneSp.add(iconSP, 0, 0);
            paneSp.add(name_At_Spot, 0, 1);
            paneEmp.add(iconEMP, 0, 0);
            paneEmp.add(name_take_away, 0, 1);

            btn_sp.setGraphic(paneSp);
            btn_emp.setGraphic(paneEmp);

            // Storing both labels and image views lets setTexts rename and setImagesTypeOrder
            // re-image these buttons without rebuilding them.
            btn_sp.getProperties().put(KEY_NAME_AT_SPOT, name_At_Spot);
            btn_emp.getProperties().put(KEY_NAME_TAKE_AWAY, name_take_away);
            btn_sp.getProperties().put(KEY_IMAGE_AT_SPOT, imageViewSP);
            btn_emp.getProperties().put(KEY_IMAGE_TAKE_AWAY, imageViewEMP);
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
        // Clearing first avoids adding label_cloture twice to the same pane, which JavaFX rejects
        // as a duplicate child.
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
    }

    private void hideBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
    }

    /**
     * Loads the catalog FXML into a full-screen scene, registers the font and the two stylesheets,
     * initializes the controller with that scene, and registers it for closure events. Each call
     * builds a new scene and adds one more listener, so callers check for an existing one first.
     */
    private void initCatalogController() throws IOException, BasicException, URISyntaxException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
        Parent rootNode = (Parent) loader.load();
        controller = (CatalogueController) loader.getController();
        catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        Font.loadFont(getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
        catalogScene.getStylesheets().add("/styles/styles.css");
        catalogScene.getStylesheets().add("/styles/app.css");
        controller.initialize(m_App, catalogScene);
        clotureService.addPropertyChangeListener(controller);
    }

    /**
     * Opens the loyalty modal. A new hidden-handler is made on each call, while the modal is
     * created once, at 80% by 60% of the screen (1536x648 on 1920x1080), and reused.
     */
    public void loadPopUpLoyalty() {
        try {

            mActionEventLoyalty = new EventHiddenModal() {
                Object[] result;

                // showNext runs first so that, on the catalog path, the controller exists before
                // customer points are set on it. The handler is detached after use so the modal
                // holds no stale callback.
                @Override
                public void onHidden() {
                    showNext();
                    // The modal result holds a success flag at index 0 and the phone number at
                    // index 1; anything else clears the current loyalty customer and empties the
                    // points display.
                    if (result != null && (boolean) result[0]) {
                        getCagnoteByLoyaltyUser((String) result[1]);
                    } else { //Cliente pas authentifie
                        AppLocal.currentCustomerLoyalty = null;
                        if (controller != null) {
                            controller.setCustomerPoints("", false, true);
                        }
                    }
                    mLazyModalLoyalty.destroyEvents();
                    mActionEventLoyalty = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    // Copies the result from the loyalty controller before delegating, so the
                    // no-argument onHidden sees it; without a builder the result stays null and
                    // counts as not authenticated.
                    if (mBuilder != null && mBuilder.getController() != null) {
                        LoyaltyInfocontroller mController = (LoyaltyInfocontroller) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }

            };
            if (mLazyModalLoyalty == null) {
                mLazyModalLoyalty = new LazyModal(
                        StageStyle.UNDECORATED, scene, loyalty_fxml,
                        new Dimension((int) ( AppVarUtils.getScreenDimension().getWidth() * 0.8), (int) ( AppVarUtils.getScreenDimension().getHeight() * 0.6)));

            }
            BoxBlur bb = new BoxBlur(6, 6, 4);
            mLazyModalLoyalty.setEventHiddenModal(mActionEventLoyalty);
            mLazyModalLoyalty.load(true);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Shows a loading text at once, then fetches the customer's balance by phone and fills the
     * points display, or empties it when the service returns nothing. The result is also stored as
     * the current loyalty customer.
     */
    private void getCagnoteByLoyaltyUser(String phone) {
        if (mLoyaltyService == null) {
            mLoyaltyService = LoyaltyService.getInstance();
        }
        if (controller != null) {
            controller.setCustomerPoints(" Cagnotte ...", false, false);
        }
        ExecutorService exec = Executors.newSingleThreadExecutor();
        // The lookup is queued with Platform.runLater, so the service call and the UI updates both
        // run on the JavaFX thread; shutdown lets the single worker end after its one task.
        exec.execute(() -> {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    AppLocal.currentCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(phone);
                    if (AppLocal.currentCustomerLoyalty != null) {
                        if (controller != null) {
                            controller.setCustomerPoints(" Cagnotte : " + AppLocal.currentCustomerLoyalty.printPoints(), true, true);
                        }
                    } else if (controller != null) {
                        controller.setCustomerPoints("", false, true);
                    }
               
            
                }
            });
        });
        exec.shutdown();

    }

    /**
     * The loyalty popup depends on this reachability check to a fixed public host on port 80.
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected("www.google.com", 80, 5000);
    }

    /**
     * Each language handler sets the language, reloads the strings, then updates images and texts;
     * the strings must be reloaded before setTexts reads them.
     */
    public void chooseFrench() {
        AppLocal.APP_LANGUAGE = "french";
        AppLocal.loadLanguages();
        setImagesTypeOrder();
        setTexts();
    }

    public void chooseEnglish() {
        AppLocal.APP_LANGUAGE = "english";
        AppLocal.loadLanguages();
        setImagesTypeOrder();
        setTexts();
    }

    public void chooseSpanish() {
        AppLocal.APP_LANGUAGE = "spanish";
        AppLocal.loadLanguages();
        setImagesTypeOrder();
        setTexts();
    }

    public void chooseArabic() {
        AppLocal.APP_LANGUAGE = "arabic";
        AppLocal.loadLanguages();
        setImagesTypeOrder();
        setTexts();
    }

    /**
     * The name labels exist only in the fallback layout; with custom pictures the lookups return
     * null and only the message text changes.
     */
    public void setTexts() {
        message.setText(AppLocal.getIntString("Label.place.eat"));
        if(btn_sp.getProperties().get(KEY_NAME_AT_SPOT) != null){
           Label label_at_spot = (Label)btn_sp.getProperties().get(KEY_NAME_AT_SPOT);
           label_at_spot.setText(AppLocal.getIntString("Label.ATSPOT"));
        }
        if(btn_emp.getProperties().get(KEY_NAME_TAKE_AWAY) != null){
           Label label_take_away = (Label)btn_emp.getProperties().get(KEY_NAME_TAKE_AWAY);
           label_take_away.setText(AppLocal.getIntString("Label.TAKEAWAY"));
        }
    }

    /**
     * Each flag is decoded at most 60x50 with its ratio kept; a missing resource makes getResource
     * return null and the call fails, which initialize logs.
     */
    private void setFlags() throws URISyntaxException {

        Image french_flag = new Image(getClass().getResource("/com/telvozo/images/french_flag.png").toURI().toString(), 60, 50, true, true);
        Image english_flag = new Image(getClass().getResource("/com/telvozo/images/english_flag.png").toURI().toString(), 60, 50, true, true);
        Image spanish_flag = new Image(getClass().getResource("/com/telvozo/images/spanish_flag.png").toURI().toString(), 60, 50, true, true);
        Image arabic_flag = new Image(getClass().getResource("/com/telvozo/images/arabic_flag.png").toURI().toString(), 60, 50, true, true);

        ImageView image_french_flag = new ImageView(french_flag);
        ImageView image_english_flag = new ImageView(english_flag);
        ImageView image_spanish_flag = new ImageView(spanish_flag);
        ImageView image_arabic_flag = new ImageView(arabic_flag);

        btn_french.setGraphic(image_french_flag);
        btn_english.setGraphic(image_english_flag);
        btn_spanish.setGraphic(image_spanish_flag);
        btn_arabic.setGraphic(image_arabic_flag);
    }

    /**
     * Same setup as the catalog scene but for the tags page; callers check for an existing scene
     * first.
     */
    private void initTagsController() throws IOException, BasicException, URISyntaxException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/tags.fxml"));
        Parent rootNode = (Parent) loader.load();
         mTagscontroller = (Tagscontroller) loader.getController();
         tagsgScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        Font.loadFont(getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
        tagsgScene.getStylesheets().add("/styles/styles.css");
        tagsgScene.getStylesheets().add("/styles/app.css");
        mTagscontroller.initialize(m_App, tagsgScene);
        clotureService.addPropertyChangeListener( mTagscontroller);
    }

    /**
     * Picks the current language's pictures, loading each from images/logos on first use and
     * caching it. A cache stays null when its setting is empty or the file is missing, so the
     * lookup repeats on later calls. The default branch serves french and any unknown value.
     */
    public void setImagesTypeOrder() {
        Image img_at_spot = null;
        Image img_take_away = null;
        if (AppLocal.APP_LANGUAGE != null) {

            switch (AppLocal.APP_LANGUAGE) {
                case "english":
                    if (img_at_spot_en == null && (AppLocal.BACKGROUND_AT_SPOT_EN_ORDER_BORNE != null && !AppLocal.BACKGROUND_AT_SPOT_EN_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_AT_SPOT_EN_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_at_spot_en = new Image(image_path.toURI().toString());
                        }
                    }
                    img_at_spot = img_at_spot_en;

                    if (img_take_away_en == null && (AppLocal.BACKGROUND_TAKE_AWAY_EN_ORDER_BORNE != null && !AppLocal.BACKGROUND_TAKE_AWAY_EN_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_TAKE_AWAY_EN_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_take_away_en = new Image(image_path.toURI().toString());
                        }
                    }
                    img_take_away = img_take_away_en;

                    break;
                case "spanish":
                    if (img_at_spot_es == null && (AppLocal.BACKGROUND_AT_SPOT_ES_ORDER_BORNE != null && !AppLocal.BACKGROUND_AT_SPOT_ES_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_AT_SPOT_ES_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_at_spot_es = new Image(image_path.toURI().toString());
                        }
                    }
                    img_at_spot = img_at_spot_es;
                    if (img_take_away_es == null && (AppLocal.BACKGROUND_TAKE_AWAY_ES_ORDER_BORNE != null && !AppLocal.BACKGROUND_TAKE_AWAY_ES_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_TAKE_AWAY_ES_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_take_away_es = new Image(image_path.toURI().toString());
                        }
                    }
                    img_take_away = img_take_away_es;
                    break;
                case "arabic":
                    if (img_at_spot_ar == null && (AppLocal.BACKGROUND_AT_SPOT_AR_ORDER_BORNE != null && !AppLocal.BACKGROUND_AT_SPOT_AR_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_AT_SPOT_AR_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_at_spot_ar = new Image(image_path.toURI().toString());
                        }
                    }
                    img_at_spot = img_at_spot_ar;
                    if (img_take_away_ar == null && (AppLocal.BACKGROUND_TAKE_AWAY_AR_ORDER_BORNE != null && !AppLocal.BACKGROUND_TAKE_AWAY_AR_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_TAKE_AWAY_AR_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_take_away_ar = new Image(image_path.toURI().toString());
                        }
                    }
                    img_take_away = img_take_away_ar;
                    break;
                default:
                    if (img_at_spot_fr == null && (AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE != null && !AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_at_spot_fr = new Image(image_path.toURI().toString());
                        }
                    }
                    img_at_spot = img_at_spot_fr;
                    if (img_take_away_fr == null && (AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE != null && !AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE.isEmpty())) {
                        File image_path = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE);
                        if (image_path != null && image_path.exists()) {
                            img_take_away_fr = new Image(image_path.toURI().toString());
                        }
                    }
                    img_take_away = img_take_away_fr;
                    break;
            }
        }
        // The bundled picture is loaded once and kept only when the language gave no image.
        if (img_at_spot == null && img_at_spot_default == null) {
            try {
                img_at_spot_default = new Image(getClass().getResource("/com/telvozo/images/at_spot_borne.png").toURI().toString());
            } catch (URISyntaxException ex) {
                Logger.getLogger(TypeOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (img_take_away == null && img_take_away_default == null) {
            try {
                img_take_away_default = new Image(getClass().getResource("/com/telvozo/images/take_away_borne.png").toURI().toString());
            } catch (URISyntaxException ex) {
                Logger.getLogger(TypeOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // Only a found image replaces the one shown. This depends on setImageButtonsTypesOrder
        // having stored the image views, so the method must run after initialize.
        if(img_at_spot != null){
            ImageView imageAtSpot = (ImageView)btn_sp.getProperties().get(KEY_IMAGE_AT_SPOT) ;
            imageAtSpot.setImage(img_at_spot);
        }
        if(img_take_away != null){
            ImageView imageTakeAway = (ImageView)btn_emp.getProperties().get(KEY_IMAGE_TAKE_AWAY) ;
            imageTakeAway.setImage(img_take_away);
        }
        

    }
}
