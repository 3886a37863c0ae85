/*
 * Runs the kiosk screen where a customer picks eat-in ("Sur Place") or take-away ("A Emporter")
 * before ordering. initialize styles the screen from AppLocal colours, loads an optional
 * background, logo and button images from images/logos with built-in fallbacks, and queues the
 * catalogue build on the JavaFX thread. Each choice writes the order type to the shared
 * AppLocal.ticketBorne, then showNext swaps the catalogue scene into the app's FX panel. A
 * closing-in-progress notice in pane_bloc_cloture is toggled by reload, from
 * AppLocal.START_CLOTURE, and by property-change events. initialize must run before any other
 * method, since it sets m_App, m_FilerUtils and clotureService.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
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
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;

/**
 * Acts as a PropertyChangeListener so closing events can show or hide the closing notice; see
 * propertyChange for how event names are read.
 */
public class TypeOrdercontroller implements PropertyChangeListener {

    private JRootApp m_App;
    private Scene scene;
    private String color_hex;
    private String fond_color_hex;
    private String color_type_order;

    @FXML Button btn_sp;
    @FXML Button btn_emp;
    @FXML ImageView logo;
    @FXML GridPane center_pane;
    @FXML Button btn_exit;
    @FXML Label message;
    @FXML Label label_background;
    @FXML ImageView background;
    @FXML GridPane pane_bloc_cloture;
    @FXML Label label_cloture;

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * The catalogue scene and its controller are built together and assigned together at the end
     * of initCatalogController, so either both are set or the earlier pair is kept.
     */
    private Scene catalogScene;
    private CatalogueController controller;

    private FilerUtils m_FilerUtils = null;
    
    private ClotureService clotureService;

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        m_App = app;
        this.scene = scene;
        // Colours are resolved once here. color_hex is reused later as the fallback background in
        // setImageBackGround, so it must be set before that call.
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_type_order = ColorUtils.getColor(AppLocal.COLOR_TYPE_ORDER);
        // Only the button background changes with this flag; the text colour is color_hex either
        // way.
        if(AppLocal.IMAGES_TYPE_ORDER_TRANSPARENT) {
            btn_sp.setStyle("-fx-background-color: transparent; -fx-text-fill: " + color_hex + ";");
            btn_emp.setStyle("-fx-background-color: transparent; -fx-text-fill: " + color_hex + ";");
        } else {
            btn_sp.setStyle("-fx-background-color: white; -fx-text-fill: " + color_hex + ";");
            btn_emp.setStyle("-fx-background-color: white; -fx-text-fill: " + color_hex + ";");
        }
        message.setStyle("-fx-text-fill: "+ color_type_order +";");
        message.setVisible(!AppLocal.HIDE_MESSAGE_TYPE_ORDER);
        message.setText("OU VOULEZ-VOUS MANGER ?");

        // Must be assigned before setImageBackGround and setImageButtonsTypesOrder, which resolve
        // every image path through it.
        m_FilerUtils = FilerUtils.getInstance();

        DataLogicSales dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        // Needed before the catalogue is built, because initCatalogController registers the new
        // catalogue controller on this service.
        clotureService = ClotureService.getInstance(dlSales, m_App);

        try {
            // set Background
            setImageBackGround();

            // set Logo
            String path = AppLocal.LOGO_BORNE;
            // The logo is sized to 68% of the screen width and keeps its aspect ratio. For
            // example, a 1080 px wide screen gives a width of 734.4 px.
            double widthImage = (AppVarUtils.getScreenDimension().getWidth() * 0.68);
            Image img_logo = null;
            // If the name is empty or the file is missing, the logo view keeps whatever the FXML
            // gave it.
            if(path != null && !path.isEmpty()) {
                File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path);
                if (image_path != null && image_path.exists()) {
                    img_logo = new Image(image_path.toURI().toString());
                }
            }
            if (img_logo != null) {
                logo.setImage(img_logo);
                logo.setFitWidth(widthImage);
                logo.setPreserveRatio(true);
                logo.setSmooth(true);
                logo.setCache(true);
            }

            // set images button type order
            setImageButtonsTypesOrder();

            // The task only posts to Platform.runLater, so the catalogue is built on the FX thread
            // after initialize returns. The screen appears without waiting for the catalogue to
            // load.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(()-> {
                Platform.runLater(()-> {
                    try {
                        // init catalog scene
                        System.out.println("+++++++++++++ date init start : " + new Date());
                        initCatalogController();
                        System.out.println("+++++++++++++ date init end : " + new Date());
                    } catch (Exception ex) {
                        // A failed deferred build is only logged. It leaves catalogScene and
                        // controller null, so showNext will try to build them again.
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                });
            });

        } catch (Exception ex) {
            // An image failure lands here and skips the rest of the try block. The exit handler
            // below is still installed because it sits outside the try.
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Exit fires only on the click whose count is exactly 5, a hidden gesture. Clicks
                // 1 to 4 do nothing, and a sixth rapid click (count 6) does not fire it again.
                if(event.getClickCount() == 5) {
                    exit();
                }
            }
        });

    }

    public void chooseSurPlace() {
        // The type is set before showNext so the catalogue loaded next already sees the chosen
        // order type.
        AppLocal.ticketBorne.setType("Sur Place");
        showNext();
    }

    public void showNext() {
        try {
            System.out.println("+++++++++++++ date init start : " + new Date());
            // init catalog scene
            if(catalogScene == null || controller == null) {
                initCatalogController();
            }
            
            // The catalogue is reloaded on every visit, not only when the scene is first built.
            controller.loadCatalog();

            // The catalogue replaces this screen inside the shared FX panel; this screen's own
            // scene field is left as it is.
            m_App.getFxPanel().setScene(catalogScene);
            System.out.println("+++++++++++++ date init end : " + new Date());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void chooseEmporter() {
        AppLocal.ticketBorne.setType("A Emporter");
        showNext();
    }

    /**
     * This brings the closing notice in line with the global flag, for example when the screen is
     * shown again.
     */
    public void reload() {
        // verifie if the cloture is on going or not
        if(AppLocal.START_CLOTURE) {
            System.out.println("+++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        } else {
            System.out.println("+++++++++++++ hide bloc cloture");
            hideBlocInfoCloture();
        }
    }

    /**
     * This leaves the kiosk flow for the cashier view.
     */
    private void exit() {
        // Back-Office de la borne
        m_App.showCaisse();
    }

    /**
     * A found image is fitted to the full screen height with its ratio kept. Otherwise
     * label_background is painted in color_hex, which must already be set.
     */
    private void setImageBackGround() {

        String path = AppLocal.BACKGROUND_TYPE_ORDER_BORNE;
        double heightImage = (AppVarUtils.getScreenDimension().getHeight());
        Image img_logo = null;

        if (path != null && !path.isEmpty()) {
            File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path);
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
            label_background.setStyle("-fx-background-color: "+ color_hex +";");
        }
    }

    private void setImageButtonsTypesOrder() throws URISyntaxException {
        // Half of 70% of the screen width, less a 20 px gap. For example, 1080 gives (756 − 20) ×
        // 0.5 = 368. The height is 23.75% of the screen height, so 1920 gives 456. The width is
        // only used in the fallback layout.
        double width = (AppVarUtils.getScreenDimension().getWidth() * 0.7 - 20) * 0.5;
        double height = AppVarUtils.getScreenDimension().getHeight() * 0.2375;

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

        // Custom images are used only if both exist. If just one is found, both buttons fall back
        // to the built-in layout so they stay alike.
        if (image_take_away != null && image_at_spot != null) {
            ImageView at_spotImgView = new ImageView();
            at_spotImgView.setImage(image_at_spot);
            at_spotImgView.setFitHeight(height);
            at_spotImgView.setPreserveRatio(true);
            at_spotImgView.setSmooth(true);
            at_spotImgView.setCache(true);

            ImageView take_awayImgView = new ImageView();
            take_awayImgView.setImage(image_take_away);
            take_awayImgView.setFitHeight(height);
            take_awayImgView.setPreserveRatio(true);
            take_awayImgView.setSmooth(true);
            take_awayImgView.setCache(true);

            btn_sp.setGraphic(at_spotImgView);
            btn_emp.setGraphic(take_awayImgView);
        } else {
            // In the fallback, each button gets a one-column grid with an icon row taking 70% of
            // the height and a name row taking 30%. A height of 456 gives 319.2 and 136.8.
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

            iconSP.setPrefHeight(paneSp.getPrefHeight() * 0.7);
            System.out.println("paneSp.getPrefWidth() : " + paneSp.getPrefWidth());
            iconSP.setPrefWidth(paneSp.getPrefWidth());
            iconEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.7);
            iconEMP.setPrefWidth(paneEmp.getPrefWidth());
            nameSP.setPrefHeight(paneSp.getPrefHeight() * 0.3);
            nameSP.setPrefWidth(paneSp.getPrefWidth());
            nameEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.3);
            nameEMP.setPrefWidth(paneEmp.getPrefWidth());

            // The bundled icons are scaled to fit within 200×200, keeping their ratio, with smooth
            // filtering.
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

        // Only the name "end_cloture" hides the notice. Any other property name, whatever it is,
        // shows it.
        if(event.equals("end_cloture")) {
            hideBlocInfoCloture();
        } else {
            System.out.println("+++++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        }
    }

    private void showBlocInfoCloture() {
        // The pane is cleared first so label_cloture is never added twice when show is called
        // repeatedly.
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
    }

    private void hideBlocInfoCloture() {
        // Removing the label leaves the label_cloture field intact, so showBlocInfoCloture can put
        // it back later.
        pane_bloc_cloture.getChildren().clear();
    }

    private void initCatalogController() throws IOException, BasicException, URISyntaxException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
        Parent rootNode = (Parent) loader.load();
        CatalogueController newController = (CatalogueController) loader.getController();
        // The catalogue scene covers the full screen size reported by AppVarUtils.
        Scene newScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        // Loading the font registers its family with JavaFX so the stylesheets added next can use
        // it by name.
        Font.loadFont(getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
        newScene.getStylesheets().add("/styles/styles.css");
        newScene.getStylesheets().add("/styles/app.css");
        newController.initialize(m_App, newScene);
        // Each call registers the newly built controller on the service. Registrations made by
        // earlier calls are not removed here.
        clotureService.addPropertyChangeListener(newController);
        // The fields are published last, so an exception anywhere above leaves the previous scene
        // and controller in place.
        controller = newController;
        catalogScene = newScene;
    }
}
