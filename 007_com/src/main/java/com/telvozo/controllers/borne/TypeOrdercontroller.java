/*
 * Builds the kiosk start page where the customer picks eat-in or take-away. initialize colours the
 * page and loads an optional logo from the user's home folder. It sizes two button graphics, each
 * an icon above a caption, from the centre pane's preferred size, and arms a hidden exit that
 * fires on a fifth rapid click. chooseSurPlace and chooseEmporter write the type string into the
 * shared AppLocal.ticketBorne and open the catalog page, which showNext builds once and then
 * reuses. Both dereference that ticket, which must already be set; initTicketBorne is the method
 * shown here that creates it and clears two payment flags.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Date;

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
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

/**
 * Controller for Type Order UI Page
 *
 */
public class TypeOrdercontroller {

    /**
     * JRoot App instance
     */
    private JRootApp m_App;

    /**
     * Scene
     */
    private Scene scene;

    /**
     * Color Code en HEX
     */
    private String color_hex;

    /**
     * Text colour for the message label and the two button captions.
     */
    private String fond_color_hex;

    /**
     * Main Pane
     */
    @FXML
    FlowPane main_pane;

    /**
     * Buton SP
     */
    @FXML
    Button btn_sp;

    /**
     * Buton EMP
     */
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

    /**
     * Screen Dimension
     */
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    /* Catalog Scene */
    private Scene catalogScene;
    /**
     * Cached together with catalogScene by showNext; both stay null until its first call.
     */
    private CatalogueController controller;

    /**
     * Initialize Object and set some styles
     * @param app
     * @param scene
     * @throws BasicException
     */
    public  void initialize(JRootApp app, Scene scene) throws BasicException {
        this.m_App = app;
        this.scene = scene;
        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);
        this.fond_color_hex = ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
        this.main_pane.setStyle("-fx-background-color: "+this.color_hex+";");


        this.btn_sp.setStyle("-fx-text-fill: "+this.color_hex+";");
        this.btn_emp.setStyle("-fx-text-fill: "+this.color_hex+";");

        this.message.setStyle("-fx-text-fill: "+this.fond_color_hex+";");

        try {
            // LOGO_BORNE is a file name under the user's home images/logos folder; when it is
            // empty or the file is absent, the ImageView gets no image.
            String path = AppLocal.LOGO_BORNE;
            // The logo is scaled to 80% of the centre pane's preferred width, e.g. 1000 gives 800,
            // and its height follows from the kept ratio.
            double widthImage = this.center_pane.getPrefWidth()*(0.8);
            Image img_logo = null;

            if (path != null && !path.isEmpty()){
                File image_path = new File(new File(System.getProperty("user.home")), "images" + "/" + "logos" + "/" + path);
                if (image_path.exists()) {
                    img_logo = new Image(image_path.toURI().toString());
                }
            }

            if (img_logo != null){
                this.logo.setImage(img_logo);
                this.logo.setFitWidth(widthImage);
                this.logo.setPreserveRatio(true);
                this.logo.setSmooth(true);
                this.logo.setCache(true);

            }


            // Each button takes half the width left after a 20 gap and 60% of the height left
            // after 10, less another 10; a 1000 x 800 pane gives 490 wide and 790 * 0.6 - 10 = 464
            // high.
            double width = (center_pane.getPrefWidth()-20) * 0.5;
            double height = (center_pane.getPrefHeight()-10) * 0.6;

            height = height - 10; // Soustraction du gap vertical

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



            nameSP.setStyle("-fx-text-fill: "+fond_color_hex+";");
            nameSP.getStyleClass().add("text-size-20");

            nameEMP.setStyle("-fx-text-fill: "+fond_color_hex+";");
            nameEMP.getStyleClass().add("text-size-20");

            nameSP.setWrapText(true);
            nameEMP.setWrapText(true);

            // The icon gets 70% of the button height and the caption 30%, so 464 splits into 324.8
            // and 139.2.
            iconSP.setPrefHeight(paneSp.getPrefHeight() * 0.7);
            iconSP.setPrefWidth(paneSp.getPrefWidth());

            iconEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.7);
            iconEMP.setPrefWidth(paneEmp.getPrefWidth());

            nameSP.setPrefHeight(paneSp.getPrefHeight() * 0.3);
            nameSP.setPrefWidth(paneSp.getPrefWidth());

            nameEMP.setPrefHeight(paneEmp.getPrefHeight() * 0.3);
            nameEMP.setPrefWidth(paneEmp.getPrefWidth());

            // Icons are loaded at most 200 x 200, keeping ratio and smoothing; a missing resource
            // makes getResource return null, and the resulting exception is caught below.
            Image img_sp = new Image(getClass().getResource("/com/telvozo/images/at_spot_borne.png").toURI().toString(), 200, 200, true, true);

            Image img_emp = new Image(getClass().getResource("/com/telvozo/images/take_away_borne.png").toURI().toString(), 200, 200, true, true);


            iconSP.setGraphic(new ImageView(img_sp));
            iconEMP.setGraphic(new ImageView(img_emp));


            // Column 0 stacks the icon in row 0 above the caption in row 1.
            paneSp.add(iconSP, 0, 0);
            paneSp.add(nameSP, 0, 1);
            paneEmp.add(iconEMP, 0, 0);
            paneEmp.add(nameEMP, 0, 1);


            btn_sp.setGraphic(paneSp);
            btn_emp.setGraphic(paneEmp);
        }
        catch (Exception ex){
            LogToFile.log("severe", ex.getMessage(), ex);
        }


        btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // The exact equality means only the fifth click of one rapid series exits, and
                // further clicks in that series do not.
                if (event.getClickCount() == 5){
                    exit();
                }
            }
        });

    }

    /**
     * Select At Spot Button Action
     */
    public void chooseSurPlace(){
        // The type string is stored on the shared ticket, which must not be null here.
        AppLocal.ticketBorne.setType("Sur Place");
        showNext();
    }

    /**
     * Show CatalogueController UI
     */
    public void showNext(){
        try {
            // The catalog page is loaded and initialized once; later calls reuse its scene and
            // controller.
            if (catalogScene == null || controller == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
                Parent rootNode = loader.load();
                controller = loader.getController();
                catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                catalogScene.getStylesheets().add("/styles/styles.css");
                catalogScene.getStylesheets().add("/styles/app.css");
                controller.initialize(m_App,catalogScene);
            }
            // The catalog is reloaded on every visit, not only when it is first built.
            controller.loadCatalog();
            m_App.getFxPanel().setScene(catalogScene);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Select To Take Button Action
     */
    public void chooseEmporter(){
        AppLocal.ticketBorne.setType("A Emporter");
        showNext();
    }

    /**
     * Init Ticket Object
     */
    public void initTicketBorne(){
        // Replaces any previous ticket, so lines from an earlier order are dropped.
        AppLocal.ticketBorne = new TicketInfo();
        AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
        AppLocal.ticketBorne.setDate(new Date());
        // Both flags are cleared so payment and kitchen-print state from the last order does not
        // carry over.
        AppLocal.START_PAYMENT_BORNE = false;
        AppLocal.ERROR_PRINT_KITCHEN = false;
    }

    /**
     * Back to CashPos Fenetre Caisse
     */
    private void exit(){
        // Leaves the kiosk for the cash register window.
        m_App.showCaisse();
    }
}
