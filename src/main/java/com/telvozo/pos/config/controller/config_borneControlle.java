/*
 * Drives the kiosk settings screen of the configuration window: it turns stored AppConfig values
 * into JavaFX controls and turns the controls back into config values. init builds every combo
 * list, on/off switch, colour picker and image-upload button, loads the products and the home and
 * advert photo lists from DataLogicSales, and ends by calling loadProperties. Fields hold the
 * state between the two directions: colours as "r,g,b" strings written by the picker handlers,
 * image and video slots as bare file names written by addImage and addVideo, and on/off flags
 * inside the SwitchButton objects. saveProperties reads those fields and switches, writes
 * "yes"/"no" flags, combo text and file names to the config, and may update the promotion product
 * in the database. Home and advert photos do not go through the config: adding or deleting one
 * writes the database at once and redraws its strip.
 */
package com.telvozo.pos.config.controller;

import com.telvozo.basic.BasicException;
import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class config_borneControlle implements PaneConfiguration {

    @FXML
    GridPane button_panelogo;
    /**
     * Outer container of the whole screen. init sizes it from the screen dimensions, and the two
     * parameter blocks are sized relative to the same height.
     */
    @FXML
    GridPane pane_borne;
    /**
     * Save bar shared by all three tabs. The one node is moved between tab layouts rather than
     * copied.
     */
    @FXML
    GridPane SavePane;
    /**
     * Tab content area. After any tab method has run, it holds exactly two children: the active
     * tab's pane in row 0 and SavePane in row 1.
     */
    @FXML
    GridPane gridoption;
    @FXML
    GridPane parametre_pane;
    @FXML
    GridPane coleur_pane;
    @FXML
    GridPane font_pane;
    @FXML
    GridPane images_pane;
    /**
     * Each switch host from pay_borne down to ventuemporter starts empty and is filled by init
     * with a caption label in row 0 and a centred switch container in row 1. promo_panier and
     * backimg_transparent use a single row with the switch in column 0 instead.
     */
    @FXML
    GridPane pay_borne;
    @FXML
    GridPane pay_cb;
    @FXML
    GridPane cachnom_cat;
    @FXML
    GridPane cachnom_subcat;
    @FXML
    GridPane cachnom_product;
    @FXML
    GridPane cachmsg_typecmd;
    @FXML
    GridPane cachfond_prix;
    @FXML
    GridPane ingbopt;
    @FXML
    GridPane cachbtn_bas;
    @FXML
    GridPane Sync;
    @FXML
    GridPane impdes_product;
    @FXML
    GridPane affiche_desc;
    @FXML
    GridPane cach_fontp;
    @FXML
    GridPane autoclose;
    @FXML
    GridPane caching;
    @FXML
    GridPane caching_subp;
    @FXML
    GridPane ventuemporter;
    @FXML
    GridPane promo_panier;
    @FXML
    GridPane backimg_transparent;
    @FXML
    GridPane param1;
    /**
     * Besides its FXML content, init places promo_configuration here at column 0, row 6, spanning
     * two columns. Its height is the second computed block height, so it changes with the
     * cash-register mode.
     */
    @FXML
    GridPane param2;
    /**
     * Holds the add-video button only in video home mode. In every other case it is cleared, both
     * by the home type handler and by loadProperties.
     */
    @FXML
    GridPane type_homepage;
    @FXML
    GridPane imgborne_header;
    @FXML
    GridPane logo_borne;
    @FXML
    GridPane backgroud_catalog;
    @FXML
    GridPane backgroud_typecmd;
    @FXML
    GridPane img_surplace;
    @FXML
    GridPane img_emporter;
      @FXML
    GridPane img_backpromo;
    @FXML
    GridPane back_panier;
    @FXML
    GridPane img_validcmd;
    @FXML
    GridPane img_cartefidelite;
    /**
     * Host for the lateral bar option. It stays empty for horizontal kiosks and receives the
     * barrel pane when the kiosk type is vertical.
     */
    @FXML
    GridPane barreliterale;
    /**
     * Advert photo strip. loadPhotoPub clears and refills it each time, with the add tile last.
     */
    @FXML
    FlowPane img_pub;
    /**
     * Home photo strip. It is visible in image home mode and hidden in video mode, and
     * loadPhotoHomeBorne rebuilds its tiles.
     */
    @FXML
    FlowPane home_borne1;
    @FXML
    FlowPane home_borne;
    /**
     * Offers "Noir" and "Blanc". The selection is saved under color.fleche.products, and "Noir" is
     * used when that key is absent.
     */
    @FXML
    ComboBox color_fleche;
    /**
     * The three font combos share the list of installed families added by loadFonts. Each one is
     * saved under its own font.family.* key.
     */
    @FXML
    ComboBox font_cat;
    @FXML
    ComboBox font_pr;
    @FXML
    ComboBox font_opt;
    /**
     * Home media type, "Image" or "Video". mvEventHomeType reacts to a change by swapping the
     * photo strip for the add-video button.
     */
    @FXML
    ComboBox home_page;
    @FXML
    ComboBox impress_with;
    /**
     * Shows the labels Gauche, Centre and Droit, but saveProperties stores the matching number
     * from mapPositions.
     */
    @FXML
    ComboBox positionPrice;
    /**
     * Kiosk orientation, "vertical" or "horizontal". It decides whether the lateral bar option is
     * shown.
     */
    @FXML
    ComboBox type_borne;
    /**
     * Fixed dimension, "largeur" or "longueur". It is stored under dimension.fixed, and "largeur"
     * is used when the key is empty.
     */
    @FXML
    ComboBox resize_fix;
    /**
     * Printed code type, offered as "QRCode" or "Code barre" and stored under printed.code.
     */
    @FXML
    ComboBox impress_cmd;
    /**
     * Scroll pane of the images tab. imgconfig places it in gridoption, and init makes its content
     * follow the viewport width.
     */
    @FXML
    ScrollPane sasd;
    /**
     * Scroll pane of the parameters tab. This is the tab shown first, because init calls
     * parametreborne.
     */
    @FXML
    ScrollPane param;
    @FXML
    Button saveBtn;
    /**
     * The three tab buttons are restyled by parametreborne, coleur_font_config and imgconfig. The
     * active one gets the darker background.
     */
    @FXML
    Button parametre_btn;
    @FXML
    Button color_font_btn;
    @FXML
    Button image_btn;
    /**
     * Every image slot button, like edit_logo, passes its own slot key to addImage. That key picks
     * the field to set and becomes the stem of the stored file name.
     */
    @FXML
    Button select_img;
    @FXML
    Button edit_logo;
    @FXML
    Button select_imgback;
    @FXML
    Button select_imgbacktypecmd;
    @FXML
    Button select_surplace;
    @FXML
    Button select_emporter;
    @FXML
    Button select_backpanier;
    @FXML
    Button select_backpromo;
    @FXML
    Button select_validcmd;
    @FXML
    Button select_cartefidelite;
    /**
     * Kiosk name, saved as typed under name.borne with no trimming or validation.
     */
    @FXML
    TextField nom_borne;
    /**
     * Lateral bar option pane. It is built in code rather than in FXML, and init fills it with the
     * switch in column 0 and the caption in column 1.
     */
    GridPane barrel = new GridPane();
    /**
     * Each picker below mirrors one "r,g,b" string field. Picking a colour rewrites the field, and
     * loadProperties pushes stored strings back through the change* methods.
     */
    @FXML
    ColorPicker colorTextPanier;
    @FXML
    ColorPicker color_catalogback;
    @FXML
    ColorPicker color_catalogtext;
    @FXML
    ColorPicker color_borne;
    @FXML
    ColorPicker color_lightBorne;
    @FXML
    ColorPicker color_bornetext;
    @FXML
    ColorPicker color_price;
    @FXML
    ColorPicker color_type_order;
    @FXML
    ColorPicker text_color_name_category;
    /**
     * Preview labels. The image loaders replace their graphic with an ImageView scaled to the
     * label's preferred width.
     */
    @FXML
    Label labelhomeborne;
    @FXML
    Label labelogoborne;
    @FXML
    Label labelheaderimgBorne;
    @FXML
    Label labelBGCmdImage;
    @FXML
    Label labelImgCatalog;
    @FXML
    Label labelSpImg;
    @FXML
    Label emporterLabelImg;
     @FXML
    Label  labelImgbackPanier;
    @FXML
    Label  labelImgBackPromo;
    @FXML
    Label  img_validcmdlabel;
     @FXML
    Label  img_cartefideliteLabel;
    

    private ScrollPane ScrollPhotoPub;
    /**
     * Database access for products, the basket promotion product and the home and advert photo
     * rows. It is set in init before anything is loaded.
     */
    protected DataLogicSales dlSales;
    private AppConfig config;
    /**
     * The colour fields below hold "r,g,b" text, or null when the key was never stored. The image
     * fields hold a bare file name under "images/logos", or null or "" when no image is set.
     */
    private String bGColorItem;
    private String colortext;
    private String text_color_price;
    private String colortextborne;
    private String image_take_away;
    private String image_at_spot;
    private String background_summary_order_promo;
    public String background_summary_order;
    /**
     * Local copy of the home photo rows. Every add or delete fetches it again from the database
     * before the strip is redrawn, and its size is also the starting index for new file names.
     */
    private List<PhotoDispaly> photosHomeBorne;
    private FlowPane labelImagePane;
    private String color_lightBorneText;
    private String textColorItems;
    private String textColorTypeOrder;
    private String textColorNameCategory;
    private static File m_fCurrentDirectory = null;
    /**
     * Upper limit in bytes for any picked image, checked by addImage, addImageHome and
     * addImagePub.
     */
    private int MAX_SIZE_FILE = 2 * 1024 * 1024; // 2MB
    /**
     * Upper limit in bytes for a picked video. Only addVideo checks it.
     */
    private int MAX_SIZE_VIDEO = 30 * 1024 * 1024; // 30MB
    private String image_loyalty;
    private String background_valid_order;
    /**
     * Holds the basket promotion inputs. It is filled only while the promotion switch is on and is
     * empty otherwise.
     */
    GridPane promo_configuration = new GridPane();
    /**
     * Assigned in init before the photo lists are drawn. The home and advert strips resolve their
     * directories through it.
     */
    private FilerUtils m_FilerUtils = null;
    /**
     * The caption changes to "Modifier Video" once a video name is known, either from config or
     * after a successful addVideo.
     */
    private Button add_video = new Button("Ajouter Video");
    private Button add_img = new Button();
    /**
     * Owner window passed to every FileChooser, so the dialogs open over the configuration window.
     */
    private Stage stage;
    private String background_type;
    private String background_catalog;
    private String bornelogo;
    private String header_borne;
    /**
     * Maps each price position label to the number that is stored. Built in init and read by both
     * loadProperties and saveProperties.
     */
    private LinkedHashMap<String, Integer> mapPositions;
    private Label lebelminpromo = new Label("Prix minimum de la commande");
    private Label lebelmincmd = new Label("Prix minimum de la commande");
    private Label lebelpricepromo = new Label("Prix du promotion");
    private TextField minprix = new TextField();
    private TextField prix_promo = new TextField();
    /**
     * Its items are ProductInfoExt objects. The selected one is the basket promotion product that
     * saveProperties may send to updateProductPromo.
     */
    private ComboBox minprix2 = new ComboBox();
    /**
     * Set only inside saveProperties from the combo selection. It carries no state between saves.
     */
    private ProductInfoExt product_chosen;
    private List<ProductInfoExt> products;
    /**
     * Promotion product as read from the database by loadProducts during init. saveProperties
     * compares its ID with the chosen one to decide whether to update.
     */
    private ProductInfoExt product_promo;
    double width_sw = 54;
    /**
     * Bare video file name such as "video.mp4". It is read from config only in video home mode and
     * set by addVideo.
     */
    private String video_borne;
    private String textcolorPanier;
    /**
     * Local copy of the advert photo rows, with the same role and refresh rule as photosHomeBorne.
     */
    private List<PhotoDispaly> photosPub;
    private String colorborne1;
    private String logo_borneImage;
    /**
     * Every switch is 54 wide and 27 high (width_sw * 0.5). The containers in init add 5 to both
     * sizes.
     */
    private SwitchButton paymentborne = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton paymentborneCB = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton HideNameCategorySwitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton HidemsgtypecmdSwitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton Synchswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton HideNameproductSwitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton fonblockprixswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton Imprimer_descproductswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton buttonbashomeswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton HideNameSubCategorySwitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton descproductswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton ingbeforoptionswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton hidefondproductswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton autocloseswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton hidingswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton hidingsubprctswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton saleemporterswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton promobasketswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton barrelateralswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton backimg_transparentswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Parent configuration controller given to init. The save button calls its saveProperties.
     */
    private Principal_configurationController pcController;
    private GridPane PanelHomeBorne;

    /**
     * Sets up the kiosk settings pane and must run once before it is shown. The FXML fields must
     * already be injected. Products, home photos and adverts are loaded inside one try block, so a
     * failure stops the later loads and is only logged. loadProperties(config) runs last, after
     * every combo list and switch exists.
     */
    public void init(Stage stage, AppConfig config, DataLogicSales dlSales, Principal_configurationController pc) {
        // Created before the photo strips load, because loadPhotoHomeBorne sets an alignment on
        // this pane and would fail on null.
        this.labelImagePane = new FlowPane();
        this.pcController = pc;
        this.stage = stage;
        this.dlSales = dlSales;
        // Must be set before loadPhotoHomeBorne and loadPhotoPub run, since both build their file
        // paths through it.
        m_FilerUtils = FilerUtils.getInstance();
        try {
            // products must be assigned before loadProducts, which loops over it and matches the
            // promotion product against it.
            this.products = dlSales.getProducts();
            loadProducts();
            // Each photo list is fetched just before its strip is drawn, because the draw methods
            // read only the fields and never query the database.
            photosHomeBorne = dlSales.getHomeBornePhoto();
            loadPhotoHomeBorne();
            photosPub = dlSales.getPubPhoto();
            loadPhotoPub();
        } catch (Exception ex) {
            // Any failure here leaves the later lists unset. For example, if getHomeBornePhoto
            // throws, photosPub stays null and loadPhotoPub is never reached.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // The pane takes 90% of the screen height and 88% of the width. For example, on a
        // 1920x1080 screen, height = 972 and width = 1689.6.
        double height = (AppVarUtils.getScreenDimension().getHeight() * 0.9);
        // Width and height here are the pane's preferred size. The scroll panes handle content
        // that does not fit.
        double width = (AppVarUtils.getScreenDimension().getWidth() * 0.88);
        // In "Caisse" mode the first settings block is taller than the pane itself. For example,
        // 972 * 0.80 * 1.7 = 1321.92, while other modes give 972 * 0.40 * 1.5 = 583.2. The scroll
        // pane absorbs the difference.
        double height_pane1 = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? (height * 0.80) * 1.7 : (height * 0.40) * 1.5;
        // With height 972: "Caisse" mode gives 972 * 0.60 * 1.5 = 874.8, and other modes give 972
        // * 0.30 * 1.5 = 437.4.
        double height_pane2 = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse") )? (height * 0.60) * 1.5 : (height * 0.30) * 1.5;
        // Item lists are added before loadProperties selects values, so a stored value that
        // matches an item appears as that item.
        this.impress_with.getItems().addAll("QRCode", "Code barre");
        this.type_borne.getItems().addAll("vertical", "horizontal");
        this.resize_fix.getItems().addAll("largeur", "longueur");
        this.impress_cmd.getItems().addAll("QRCode", "Code barre");
        // The promotion block is 220 high and takes 80% of the pane width. For example, on a
        // 1920-wide screen it is 1920 * 0.88 * 0.80 = 1351.68.
        this.promo_configuration.setPrefHeight(220);
        this.promo_configuration.setPrefWidth(width * 0.80);
        promo_configuration.setVgap(10);
        promo_configuration.setHgap(10);
        // Placed once here. Later only its children change, when the promotion switch or
        // loadProperties adds or clears the input rows.
        param2.add(promo_configuration, 0, 6);
        GridPane.setColumnSpan(promo_configuration, 2);
        // Both media buttons are 200 by 38 and share the button-config-image style with the photo
        // strip's "Choisir Image" button.
        add_video.setPrefHeight(38);
        add_img.setPrefHeight(38);
        add_video.setPrefWidth(200);
        add_img.setPrefWidth(200);
        add_video.getStyleClass().add("button-config-image");
        add_img.getStyleClass().add("button-config-image");
        // These combo handlers are attached before loadProperties sets the combo values at the end
        // of init.
        this.home_page.setOnAction(mvEventHomeType);
        this.type_borne.setOnAction(mvEventBorneType);
        this.pane_borne.setPrefHeight(height);
        this.pane_borne.setPrefWidth(width);
        this.param1.setPrefHeight(height_pane1);
        this.param2.setPrefHeight(height_pane2);
        // Two-line white caption, "Parametres" over "Borne", used as the graphic of the parameters
        // tab button.
        GridPane Textpane = new GridPane();
        Textpane.setAlignment(Pos.CENTER);
        Label label1 = new Label("Parametres");
        Label label2 = new Label("   Borne");
        label2.setAlignment(Pos.CENTER);
        label1.setAlignment(Pos.CENTER);
        label2.setStyle("-fx-text-fill: white;");
        label1.setStyle("-fx-text-fill: white;");
        Textpane.add(label1, 0, 0);
        Textpane.add(label2, 0, 1);
        // The add-video button is created in code and only appears once a handler puts it in
        // type_homepage.
        add_video.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent t) {
                addVideo();
            }
        });
        // Replaces any text or graphic the FXML gave the parameters button with the two-line
        // caption.
        parametre_btn.setGraphic(Textpane);
        // LinkedHashMap keeps insertion order, so the combo lists Gauche, Centre, Droit, matching
        // the values 0, 1 and 2.
        mapPositions = new LinkedHashMap<String, Integer>();
        //les positions du prix dans le bloc du produit
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);

        for (String position : mapPositions.keySet()) {
            positionPrice.getItems().add(position);
        }
        // Saving is delegated to pcController, which is assigned at the top of init, before this
        // handler can ever run.
        saveBtn.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent t) {
                pcController.saveProperties();
            }
        });
        // For example, choosing "logo.PNG" with the header button copies it to
        // "images/logos/header_borne.PNG" and sets header_borne to that bare name.
        select_img.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent t) {
                addImage("header_borne");
            }
        });
        // From here on the handlers use the raw EventHandler type, so handle receives a plain
        // Event. They behave like the typed handler above.
        edit_logo.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("bornelogo");
            }
        });
        select_imgback.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("background_catalog");
            }
        });
        select_imgbacktypecmd.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("background_type");
            }
        });
        select_surplace.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("image_at_spot");
            }
        });
        select_emporter.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("image_take_away");
            }
        }); 
        select_backpanier.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("background_summary_order");
            }
        });
         select_backpromo.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("background_summary_order_promo");
            }
        });
         select_validcmd.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("background_valid_order");
            }
        });
        
         select_cartefidelite.setOnAction(new EventHandler() {
            @Override
            public void handle(javafx.event.Event event) {
                addImage("image_loyalty");
            }
        });
        // Both tab scroll panes resize their content to the viewport width, so only the height can
        // overflow and scroll.
        sasd.setFitToWidth(true);
        param.setFitToWidth(true);
        // The home type choices must match the strings the home type handler and loadProperties
        // compare against: "Image" and "Video".
        this.home_page.getItems().addAll("Image", "Video");
        this.color_fleche.getItems().addAll("Noir", "Blanc");
        // Opens on the parameters tab before the fonts are loaded and the switches are built.
        parametreborne();
        // Fills the three font combos before loadProperties selects the AppLocal font values in
        // them.
        loadFonts();

//buttons switch 
//paiment
        paymentborne.setOnMouseClicked(vEvent);
        // The switch blocks down to ventuemporter follow this pattern: the handler is set on the
        // switch and on its inner button, a caption goes in row 0, a centred container sized
        // around the switch goes in row 1, and the host gets the btn_closekey style.
        paymentborne.getButton().setOnMouseClicked(vEvent);
        this.pay_borne.setHgap(5);
        Label labelpayborne = new Label("Payment Borne");
        labelpayborne.setAlignment(Pos.CENTER);
        GridPane bornepayonoff = new GridPane();
        bornepayonoff.setPrefWidth(width_sw + 5);
        bornepayonoff.setPrefHeight(width_sw * 0.5 + 5);
        bornepayonoff.add(paymentborne, 0, 0);
        bornepayonoff.setAlignment(Pos.CENTER);
        this.pay_borne.add(labelpayborne, 0, 0);
        this.pay_borne.add(bornepayonoff, 0, 1);
        // btn_closekey is a stylesheet class, and the same class styles the photo strip delete
        // buttons.
        this.pay_borne.getStyleClass().add("btn_closekey");

//paiment card
        paymentborneCB.setOnMouseClicked(EventPaymentCB);
        // Payment-by-card block, built like the kiosk payment block above. It is saved under
        // payment.only.by.cb.
        paymentborneCB.getButton().setOnMouseClicked(EventPaymentCB);
        this.pay_cb.setHgap(5);
        Label label_paymentborneCB = new Label("Paiment Seulement par CB");
        label_paymentborneCB.setAlignment(Pos.CENTER);
        GridPane paymentCBonoff = new GridPane();
        paymentCBonoff.setPrefWidth(width_sw + 5);
        paymentCBonoff.setPrefHeight(width_sw * 0.5 + 5);
        paymentCBonoff.add(paymentborneCB, 0, 0);
        paymentCBonoff.setAlignment(Pos.CENTER);
        this.pay_cb.add(label_paymentborneCB, 0, 0);
        this.pay_cb.add(paymentCBonoff, 0, 1);
        this.pay_cb.getStyleClass().add("btn_closekey");

//Hide Name des categories
        HideNameCategorySwitch.setOnMouseClicked(HideNameCatBorne);
        // Hide-category-names block, saved under hide.name.categories.
        HideNameCategorySwitch.getButton().setOnMouseClicked(HideNameCatBorne);
        this.cachnom_cat.setHgap(5);
        Label label_hidecatborne1 = new Label("Cacher Noms Categories");
        label_hidecatborne1.setAlignment(Pos.CENTER);
        GridPane hidecatonoff = new GridPane();
        hidecatonoff.setPrefWidth(width_sw + 5);
        hidecatonoff.setPrefHeight(width_sw * 0.5 + 5);
        hidecatonoff.add(HideNameCategorySwitch, 0, 0);
        hidecatonoff.setAlignment(Pos.CENTER);
        this.cachnom_cat.add(label_hidecatborne1, 0, 0);
        this.cachnom_cat.add(hidecatonoff, 0, 1);
        this.cachnom_cat.getStyleClass().add("btn_closekey");

//Hide Name des sous categories
        HideNameSubCategorySwitch.setOnMouseClicked(hideNameSubCatEvent);
        // Sub-category names block, saved under hide.name.sub.categories.
        HideNameSubCategorySwitch.getButton().setOnMouseClicked(hideNameSubCatEvent);
        this.cachnom_cat.setHgap(5);
        Label label_hidesubcatborne1 = new Label("Noms sous categories");
        label_hidecatborne1.setAlignment(Pos.CENTER);
        GridPane hidesubcatonoff = new GridPane();
        hidesubcatonoff.setPrefWidth(width_sw + 5);
        hidesubcatonoff.setPrefHeight(width_sw * 0.5 + 5);
        hidesubcatonoff.add(HideNameSubCategorySwitch, 0, 0);
        hidesubcatonoff.setAlignment(Pos.CENTER);
        this.cachnom_subcat.add(label_hidesubcatborne1, 0, 0);
        this.cachnom_subcat.add(hidesubcatonoff, 0, 1);
        this.cachnom_subcat.getStyleClass().add("btn_closekey");

//Hide Name des produits 
        HideNameproductSwitch.setOnMouseClicked(hidenameProduct);

        // Hide-product-names block, saved under hide.name.products.
        HideNameproductSwitch.getButton().setOnMouseClicked(hidenameProduct);
        this.cachnom_product.setHgap(5);

        Label label_hideproductborne1 = new Label("Cacher Noms  produits ");
        label_hidecatborne1.setAlignment(Pos.CENTER);

        GridPane hideproductonoff = new GridPane();
        hideproductonoff.setPrefWidth(width_sw + 5);
        hideproductonoff.setPrefHeight(width_sw * 0.5 + 5);
        hideproductonoff.add(HideNameproductSwitch, 0, 0);
        hideproductonoff.setAlignment(Pos.CENTER);

        this.cachnom_product.add(label_hideproductborne1, 0, 0);
        this.cachnom_product.add(hideproductonoff, 0, 1);
        this.cachnom_product.getStyleClass().add("btn_closekey");

//Hide msg Type commande 
        HidemsgtypecmdSwitch.setOnMouseClicked(hidmsgorder);
        // Order-type message block, saved under hide.message.type.order.
        HidemsgtypecmdSwitch.getButton().setOnMouseClicked(hidmsgorder);
        this.cachmsg_typecmd.setHgap(5);
        Label label_hidemsgtypecmd = new Label("Message type commande ");
        label_hidemsgtypecmd.setAlignment(Pos.CENTER);
        GridPane hidemsgtypecmdonoff = new GridPane();
        hidemsgtypecmdonoff.setPrefWidth(width_sw + 5);
        hidemsgtypecmdonoff.setPrefHeight(width_sw * 0.5 + 5);
        hidemsgtypecmdonoff.add(HidemsgtypecmdSwitch, 0, 0);
        hidemsgtypecmdonoff.setAlignment(Pos.CENTER);
        this.cachmsg_typecmd.add(label_hidemsgtypecmd, 0, 0);
        this.cachmsg_typecmd.add(hidemsgtypecmdonoff, 0, 1);
        this.cachmsg_typecmd.getStyleClass().add("btn_closekey");

//### hide bg bloc-->
        this.fonblockprixswitch.setOnMouseClicked(hidefondprice);
        // Price block background block, saved under hide.bg.price.
        this.fonblockprixswitch.getButton().setOnMouseClicked(hidefondprice);
        this.cachfond_prix.setHgap(5);
        Label label_hidefondblocprice = new Label("Fond de bloc prix");
        label_hidefondblocprice.setAlignment(Pos.CENTER);
        GridPane hidefondblocpriceonoff = new GridPane();
        hidefondblocpriceonoff.setPrefWidth(width_sw + 5);
        hidefondblocpriceonoff.setPrefHeight(width_sw * 0.5 + 5);
        hidefondblocpriceonoff.add(this.fonblockprixswitch, 0, 0);
        hidefondblocpriceonoff.setAlignment(Pos.CENTER);
        this.cachfond_prix.add(label_hidefondblocprice, 0, 0);
        this.cachfond_prix.add(hidefondblocpriceonoff, 0, 1);
        this.cachfond_prix.getStyleClass().add("btn_closekey");
//### show ingredient avant options 

        this.ingbeforoptionswitch.setOnMouseClicked(mEingredBeforeOption);
        // Ingredients-before-options block, saved under first.ingredient.
        this.ingbeforoptionswitch.getButton().setOnMouseClicked(mEingredBeforeOption);
        ingbopt.setHgap(5);
        Label label_ingbeforoption = new Label("Ingredients avant Options");
        label_ingbeforoption.setAlignment(Pos.CENTER);
        GridPane ingbeforoptiononoff = new GridPane();
        ingbeforoptiononoff.setPrefWidth(width_sw + 5);
        ingbeforoptiononoff.setPrefHeight(width_sw * 0.5 + 5);
        ingbeforoptiononoff.add(this.ingbeforoptionswitch, 0, 0);
        ingbeforoptiononoff.setAlignment(Pos.CENTER);
        ingbopt.add(label_ingbeforoption, 0, 0);
        ingbopt.add(ingbeforoptiononoff, 0, 1);
        this.ingbopt.getStyleClass().add("btn_closekey");
//####  boutton en bas page home  

        this.buttonbashomeswitch.setOnMouseClicked(mEbuttonbashome);
        // Bottom-of-home button block, saved under hide.footer.home.
        this.buttonbashomeswitch.getButton().setOnMouseClicked(mEbuttonbashome);
        cachbtn_bas.setHgap(5);
        Label label_buttonbashome = new Label("Boutton en bas page home");
        label_buttonbashome.setAlignment(Pos.CENTER);
        GridPane buttonbashomeonoff = new GridPane();
        buttonbashomeonoff.setPrefWidth(width_sw + 5);
        buttonbashomeonoff.setPrefHeight(width_sw * 0.5 + 5);
        buttonbashomeonoff.add(buttonbashomeswitch, 0, 0);
        buttonbashomeonoff.setAlignment(Pos.CENTER);
        cachbtn_bas.add(label_buttonbashome, 0, 0);
        cachbtn_bas.add(buttonbashomeonoff, 0, 1);
        this.cachbtn_bas.getStyleClass().add("btn_closekey");

//synchronisation à distance

        this.Synchswitch.setOnMouseClicked(synchEvent);
        // Remote sync block, saved under remote.sync.
        this.Synchswitch.getButton().setOnMouseClicked(synchEvent);
        Sync.setHgap(5);
        Label label_Sync = new Label("Synchronisation à distance");
        label_Sync.setAlignment(Pos.CENTER);
        GridPane Synconoff = new GridPane();
        Synconoff.setPrefWidth(width_sw + 5);
        Synconoff.setPrefHeight(width_sw * 0.5 + 5);
        Synconoff.add(Synchswitch, 0, 0);
        Synconoff.setAlignment(Pos.CENTER);
        Sync.add(label_Sync, 0, 0);
        Sync.add(Synconoff, 0, 1);
        Sync.getStyleClass().add("btn_closekey");

//### sshowdescription  des produits  sur écran

        this.descproductswitch.setOnMouseClicked(descproductchEvent);
        // Show-description block, saved under show.description.
        this.descproductswitch.getButton().setOnMouseClicked(descproductchEvent);
        affiche_desc.setHgap(5);
        Label label_descproduc = new Label("Description des produits");
        label_descproduc.setAlignment(Pos.CENTER);
        GridPane descproductonoff = new GridPane();
        descproductonoff.setPrefWidth(width_sw + 5);
        descproductonoff.setPrefHeight(width_sw * 0.5 + 5);
        descproductonoff.add(descproductswitch, 0, 0);
        descproductonoff.setAlignment(Pos.CENTER);
        affiche_desc.add(label_descproduc, 0, 0);
        affiche_desc.add(descproductonoff, 0, 1);
        affiche_desc.getStyleClass().add("btn_closekey");

//###Imprimer  description  des produits  

        this.Imprimer_descproductswitch.setOnMouseClicked(impdes_productEvent);
        // Print-description block, saved under print.description.
        this.Imprimer_descproductswitch.getButton().setOnMouseClicked(impdes_productEvent);
        this.impdes_product.setHgap(5);
        Label label_Imprimer_descproduct = new Label("Imprimer description produits");
        label_Imprimer_descproduct.setAlignment(Pos.CENTER);
        GridPane Imprimer_descproductonoff = new GridPane();
        Imprimer_descproductonoff.setPrefWidth(width_sw + 5);
        Imprimer_descproductonoff.setPrefHeight(width_sw * 0.5 + 5);
        Imprimer_descproductonoff.add(Imprimer_descproductswitch, 0, 0);
        Imprimer_descproductonoff.setAlignment(Pos.CENTER);
        this.impdes_product.add(label_Imprimer_descproduct, 0, 0);
        this.impdes_product.add(Imprimer_descproductonoff, 0, 1);
        this.impdes_product.getStyleClass().add("btn_closekey");

//#### Cacher les fonds des produits

        this.hidefondproductswitch.setOnMouseClicked(fondproductswitcEvent);
        // Product background block, saved under hide.background.products.
        this.hidefondproductswitch.getButton().setOnMouseClicked(fondproductswitcEvent);
        this.cach_fontp.setHgap(5);
        Label label_hidefondproduct = new Label("Fond des produits");
        label_hidefondproduct.setAlignment(Pos.CENTER);
        GridPane hidefondproductonoff = new GridPane();
        hidefondproductonoff.setPrefWidth(width_sw + 5);
        hidefondproductonoff.setPrefHeight(width_sw * 0.5 + 5);
        hidefondproductonoff.add(hidefondproductswitch, 0, 0);
        hidefondproductonoff.setAlignment(Pos.CENTER);
        this.cach_fontp.add(label_hidefondproduct, 0, 0);
        this.cach_fontp.add(hidefondproductonoff, 0, 1);
        this.cach_fontp.getStyleClass().add("btn_closekey");

        //Auto fermeture de la borne
        this.autocloseswitch.setOnMouseClicked(autocloseswitchEvent);
        // Auto-close block, saved under auto.close.borne.
        this.autocloseswitch.getButton().setOnMouseClicked(autocloseswitchEvent);
        this.autoclose.setHgap(5);
        Label label_autoclose = new Label("Auto fermeture");
        label_autoclose.setAlignment(Pos.CENTER);
        GridPane autocloseonoff = new GridPane();
        autocloseonoff.setPrefWidth(width_sw + 5);
        autocloseonoff.setPrefHeight(width_sw * 0.5 + 5);
        autocloseonoff.add(autocloseswitch, 0, 0);
        autocloseonoff.setAlignment(Pos.CENTER);
        this.autoclose.add(label_autoclose, 0, 0);
        this.autoclose.add(autocloseonoff, 0, 1);
        this.autoclose.getStyleClass().add("btn_closekey");

//caching_ingredients
        this.hidingswitch.setOnMouseClicked(hidingswitchEvent);
        // Hide-ingredients block, saved under hide.ingredients.borne.
        this.hidingswitch.getButton().setOnMouseClicked(hidingswitchEvent);
        this.caching.setHgap(5);
        Label label_cachinge = new Label("Cacher les ingredients");
        label_cachinge.setAlignment(Pos.CENTER);
        GridPane cachingonoff = new GridPane();
        cachingonoff.setPrefWidth(width_sw + 5);
        cachingonoff.setPrefHeight(width_sw * 0.5 + 5);
        cachingonoff.add(hidingswitch, 0, 0);
        cachingonoff.setAlignment(Pos.CENTER);
        this.caching.add(label_cachinge, 0, 0);
        this.caching.add(cachingonoff, 0, 1);
        this.caching.getStyleClass().add("btn_closekey");

//ingredients sous produits
        this.hidingsubprctswitch.setOnMouseClicked(hidingsupswitchEvent);
        // Sub-product ingredients block, saved under hide.sub.product.ingredients.borne.
        this.hidingsubprctswitch.getButton().setOnMouseClicked(hidingsupswitchEvent);
        this.caching_subp.setHgap(5);
        Label label_caching_subp = new Label("Ingredients sous produits");
        label_caching_subp.setAlignment(Pos.CENTER);
        GridPane caching_subponoff = new GridPane();
        caching_subponoff.setPrefWidth(width_sw + 5);
        caching_subponoff.setPrefHeight(width_sw * 0.5 + 5);
        caching_subponoff.add(hidingsubprctswitch, 0, 0);
        caching_subponoff.setAlignment(Pos.CENTER);
        this.caching_subp.add(label_caching_subp, 0, 0);
        this.caching_subp.add(caching_subponoff, 0, 1);
        this.caching_subp.getStyleClass().add("btn_closekey");

//vendre unuiquement à emporter
        this.saleemporterswitch.setOnMouseClicked(saleemporterswitchEvent);
        // Take-away-only block, saved under only.take.away.borne.
        this.saleemporterswitch.getButton().setOnMouseClicked(saleemporterswitchEvent);
        this.ventuemporter.setHgap(5);
        Label label_ventuemporter = new Label("Vente uniquement À Emporter");
        label_ventuemporter.setAlignment(Pos.CENTER);
        GridPane ventuemporteronoff = new GridPane();
        ventuemporteronoff.setPrefWidth(width_sw + 5);
        ventuemporteronoff.setPrefHeight(width_sw * 0.5 + 5);
        ventuemporteronoff.add(saleemporterswitch, 0, 0);
        ventuemporteronoff.setAlignment(Pos.CENTER);
        this.ventuemporter.add(label_ventuemporter, 0, 0);
        this.ventuemporter.add(ventuemporteronoff, 0, 1);
        this.ventuemporter.getStyleClass().add("btn_closekey");

//### promotion panier

        this.promobasketswitch.setOnMouseClicked(promobasketswitchhEvent);
        // Basket promotion block. Its handler also adds and removes the promotion input rows, and
        // its state is saved under promo.basket.
        this.promobasketswitch.getButton().setOnMouseClicked(promobasketswitchhEvent);
        this.promo_panier.setHgap(5);
        Label label_promo_panier = new Label("Promotion de panier");
        label_promo_panier.setAlignment(Pos.CENTER);
        GridPane promobasketonoff = new GridPane();
        promobasketonoff.setPrefWidth(width_sw + 5);
        promobasketonoff.setPrefHeight(width_sw * 0.5 + 5);
        promobasketonoff.add(promobasketswitch, 0, 0);
        promobasketonoff.setAlignment(Pos.CENTER);
        // Unlike the other switches, this one sits in column 0 with its label in column 1, on a
        // single row.
        this.promo_panier.add(label_promo_panier, 1, 0);
        this.promo_panier.add(promobasketonoff, 0, 0);

//#### afficher la barre latérale
        barrelateralswitch.setOnMouseClicked(barrelateralswitchEvent);
        barrelateralswitch.getButton().setOnMouseClicked(barrelateralswitchEvent);
        // The lateral bar pane has a fixed preferred size of 250 by 35, which fits the 59-wide
        // switch container and a short caption on one row.
        barrel.setHgap(5);
        barrel.setPrefWidth(250);
        barrel.setPrefHeight(35);
        Label label_barrel = new Label("Barre latérale");
        label_barrel.setAlignment(Pos.CENTER);
        GridPane barrelonoff = new GridPane();
        barrelonoff.setPrefWidth(width_sw + 5);
        barrelonoff.setPrefHeight(width_sw * 0.5 + 5);
        barrelonoff.add(barrelateralswitch, 0, 0);
        barrelonoff.setAlignment(Pos.CENTER);

        // barrel is not in the FXML. It is only put into barreliterale in vertical mode, by
        // mvEventBorneType or loadProperties.
        barrel.add(label_barrel, 1, 0);
        barrel.add(barrelonoff, 0, 0);

//#### mettre l'image de fond transparente
        this.backimg_transparentswitch.setOnMouseClicked(MvEventbackimg_transparent);
        // Transparent background block, saved under images.type.order.transparent.
        this.backimg_transparentswitch.getButton().setOnMouseClicked(MvEventbackimg_transparent);
        this.backimg_transparent.setHgap(5);
        this.backimg_transparent.setAlignment(Pos.CENTER);

        Label background_basketlabel = new Label("arriere plan des images types commande transparente");
        this.backimg_transparent.add(background_basketlabel, 1, 0);
        // The switch goes straight into column 0, without the sized container the other switches
        // use.
        this.backimg_transparent.add(backimg_transparentswitch, 0, 0);
        // These CORAL values are only placeholders. loadProperties, called at the end of init,
        // replaces them with stored colours or the grey default.
        this.color_price.setValue(Color.CORAL);
        // Picking a colour updates the string field first and then calls the matching change*
        // method, which redraws the picker from that string.
        this.color_price.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_price.getValue();
                if (newColor != null) {
                    // Converts the picked colour into the "r,g,b" form that getColorByString reads
                    // back. Each channel runs from 0.0 to 1.0 and is scaled by 255, then cut down
                    // to an int, so 0.5 becomes 127 and 1.0 becomes 255. The alpha is dropped. If
                    // the picker has no value, the last stored string is kept, and the refresh
                    // below redraws from it.
                    text_color_price = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeColorprice();
            }
        });

//text panier      
        this.colorTextPanier.setValue(Color.CORAL);
        this.colorTextPanier.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = colorTextPanier.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion as the price colour. The basket text colour is
                    // stored under "text.color.basket".
                    textcolorPanier = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changecolorTextPanier();
            }
        });

//text type commandee
        this.color_type_order.setValue(Color.CORAL);
        this.color_type_order.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_type_order.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. The order-type text colour is stored under
                    // "color.type.order".
                    textColorTypeOrder = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changecolorTextColorTypeOrder();
            }
        });

//text Name categoy
        this.text_color_name_category.setValue(Color.CORAL);
        this.text_color_name_category.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = text_color_name_category.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. The category-name text colour is stored under
                    // "text.color.name.category".
                    textColorNameCategory = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeColorNameCategory();
            }
        });

// catalogue back ground
        this.color_catalogback.setValue(Color.CORAL);
        this.color_catalogback.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_catalogback.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. The catalogue item background is stored under
                    // "bg.color.items".
                    bGColorItem = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeBGColorItem();
            }
        });
//text catalog
        this.color_catalogtext.setValue(Color.CORAL);
        this.color_catalogtext.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_catalogtext.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. The catalogue text colour is stored under
                    // "text.color.items".
                    colortext = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeGColortxt();
            }
        });

//color borne1
        this.color_borne.setValue(Color.CORAL);
        this.color_borne.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_borne.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. The main kiosk colour is stored under
                    // "color.borne".
                    colorborne1 = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeColorBorne1();
            }
        });

//color light borne1
        this.color_lightBorne.setValue(Color.CORAL);
        this.color_lightBorne.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_lightBorne.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. The light kiosk colour is stored under
                    // "color_light.borne".
                    color_lightBorneText = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeColorBornelight();
            }
        });

//text color de la borne
        this.color_bornetext.setValue(Color.CORAL);
        this.color_bornetext.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Color newColor = color_bornetext.getValue();
                if (newColor != null) {
                    // Same "r,g,b" conversion. Note that this picker's value is stored under
                    // "fond.color.borne".
                    colortextborne = (int) (newColor.getRed() * 255) + "," + (int) (newColor.getGreen() * 255) + "," + (int) (newColor.getBlue() * 255);
                }
                changeColorTextBorne();
            }
        });

        // Runs last so that the switches, combo items, font lists, barrel pane and picker handlers
        // all exist before stored values are applied.
        loadProperties(config);

    }

    /**
     * Switches to the parameters tab. The grid is cleared before the tab content is added in row 0
     * and SavePane in row 1. The active tab's button gets the darker colour #543661, and the
     * others get #8e44ad.
     */
    public void parametreborne() {
        // Clearing first is required: SavePane and the tab panes are reused nodes, and adding a
        // node that is already a child of gridoption throws an IllegalArgumentException in JavaFX.
        this.gridoption.getChildren().clear();
        this.gridoption.add(param, 0, 0);
        this.gridoption.add(SavePane, 0, 1);
        this.parametre_btn.setStyle("-fx-background-color: #543661; ");
        this.color_font_btn.setStyle("-fx-background-color: #8e44ad; ");
        this.image_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

    /**
     * Switches to the colour and font tab, with the same layout and button colouring as
     * parametreborne.
     */
    public void coleur_font_config() {
        // Same clear-then-add order as parametreborne, so switching tabs in any order never adds a
        // node twice.
        this.gridoption.getChildren().clear();
        this.gridoption.add(coleur_pane, 0, 0);
        this.gridoption.add(SavePane, 0, 1);
        this.parametre_btn.setStyle("-fx-background-color: #8e44ad; ");
        this.color_font_btn.setStyle("-fx-background-color: #543661; ");
        this.image_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

    /**
     * Switches to the images tab, with the same layout and button colouring as parametreborne.
     */
    public void imgconfig() {
        // The images tab shows its scroll pane, so the full list of image slots can scroll inside
        // the fixed pane height.
        this.gridoption.getChildren().clear();
        this.gridoption.add(sasd, 0, 0);
        this.gridoption.add(SavePane, 0, 1);
        this.parametre_btn.setStyle("-fx-background-color: #8e44ad; ");
        this.color_font_btn.setStyle("-fx-background-color: #8e44ad; ");
        this.image_btn.setStyle("-fx-background-color: #543661; ");
    }

//payement par borne
    private EventHandler vEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // For example, if the switch is on, a click calls setOff, and the next save writes
            // "no" for payment.borne.
            if (paymentborne.isState()) {
                paymentborne.setOff();
            } else {
                paymentborne.setOn();
            }
        }

    };

    //payement seulement par CB
    private EventHandler EventPaymentCB = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (paymentborneCB.isState()) {
                paymentborneCB.setOff();
            } else {
                paymentborneCB.setOn();
            }
        }

    };

//police
    private void loadFonts() {

        // Font.getFamilies lists the fonts installed on this machine, so a stored font that is
        // missing here is not in the lists.
        List<String> fonts = Font.getFamilies();
        // Each family goes into all three combos in the same order, so the font lists are always
        // identical.
        for (String font : fonts) {
            this.font_opt.getItems().add(font);
            this.font_cat.getItems().add(font);
            this.font_pr.getItems().add(font);
        }

    }
    /**
     * Handler for the hide-category-names switch.
     */
    private EventHandler HideNameCatBorne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (HideNameCategorySwitch.isState()) {
                HideNameCategorySwitch.setOff();
            } else {
                HideNameCategorySwitch.setOn();
            }
        }

    };

//Hide Name des sous  categories 
    private EventHandler hideNameSubCatEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (HideNameSubCategorySwitch.isState()) {
                HideNameSubCategorySwitch.setOff();
            } else {
                HideNameSubCategorySwitch.setOn();
            }
        }

    };
    //Hide Name produit
    private EventHandler hidenameProduct = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (HideNameproductSwitch.isState()) {
                HideNameproductSwitch.setOff();
            } else {
                HideNameproductSwitch.setOn();
            }
        }

    };

//Hide msg Type commande 
    private EventHandler hidmsgorder = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (HidemsgtypecmdSwitch.isState()) {
                HidemsgtypecmdSwitch.setOff();
            } else {
                HidemsgtypecmdSwitch.setOn();
            }
        }

    };

    //Hide fond  pris
    private EventHandler hidefondprice = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (fonblockprixswitch.isState()) {
                fonblockprixswitch.setOff();
            } else {
                fonblockprixswitch.setOn();
            }
        }

    };
    //ingredient avant options
    private EventHandler mEingredBeforeOption = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (ingbeforoptionswitch.isState()) {
                ingbeforoptionswitch.setOff();
            } else {
                ingbeforoptionswitch.setOn();
            }

        }

    };
//boutton en bas page home

    private EventHandler mEbuttonbashome = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (buttonbashomeswitch.isState()) {
                buttonbashomeswitch.setOff();
            } else {
                buttonbashomeswitch.setOn();
            }

        }

    };
//use remote sync

    private EventHandler synchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (Synchswitch.isState()) {
                Synchswitch.setOff();
            } else {
                Synchswitch.setOn();
            }

        }

    };

//description des produits  sur écran 
    private EventHandler descproductchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (descproductswitch.isState()) {
                descproductswitch.setOff();
            } else {
                descproductswitch.setOn();
            }

        }

    };
    //Imprimer description des produits
    private EventHandler impdes_productEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (Imprimer_descproductswitch.isState()) {
                Imprimer_descproductswitch.setOff();
            } else {
                Imprimer_descproductswitch.setOn();
            }

        }

    };

//afficher font des produits  
    private EventHandler fondproductswitcEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (hidefondproductswitch.isState()) {
                hidefondproductswitch.setOff();
            } else {
                hidefondproductswitch.setOn();
            }

        }

    };
    private EventHandler autocloseswitchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (autocloseswitch.isState()) {
                autocloseswitch.setOff();
            } else {
                autocloseswitch.setOn();
            }

        }

    };
    private EventHandler hidingswitchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (hidingswitch.isState()) {
                hidingswitch.setOff();
            } else {
                hidingswitch.setOn();
            }

        }

    };

//ingredietnts sous produits
    private EventHandler hidingsupswitchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (hidingsubprctswitch.isState()) {
                hidingsubprctswitch.setOff();
            } else {
                hidingsubprctswitch.setOn();
            }

        }

    };
//vendre unuiquement  à emporter
    private EventHandler saleemporterswitchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (saleemporterswitch.isState()) {
                saleemporterswitch.setOff();
            } else {
                saleemporterswitch.setOn();
            }

        }

    };
    /**
     * Turning the promotion off removes its input rows. Turning it on rebuilds them, so the rows
     * exist only while the switch is on. Field values are kept between toggles because the
     * controls are fields.
     */
    private EventHandler promobasketswitchhEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // When the switch was on, the rows are removed before the state is turned off. The
            // controls themselves stay in their fields with their text.
            if (promobasketswitch.isState()) {
                promo_configuration.getChildren().clear();
                promobasketswitch.setOff();
            } else {
                promobasketswitch.setOn();
                // The on branch adds the rows with no check, so it relies on promo_configuration
                // being empty, which the off branch and loadProperties ensure by clearing.
                promo_configuration.add(lebelminpromo, 0, 0);
                lebelminpromo.setPrefHeight(35);
                lebelminpromo.setPrefWidth(300);
                promo_configuration.add(minprix, 1, 0);
                minprix.setPrefHeight(35);
                minprix.setPrefWidth(150);
                promo_configuration.add(lebelmincmd, 0, 1);
                lebelmincmd.setPrefHeight(35);
                lebelmincmd.setPrefWidth(300);
                promo_configuration.add(minprix2, 1, 1);
                minprix2.setPrefHeight(35);
                minprix2.setPrefWidth(150);
                promo_configuration.add(lebelpricepromo, 2, 1);
                lebelpricepromo.setPrefHeight(35);
                lebelpricepromo.setPrefWidth(300);
                promo_configuration.add(prix_promo, 3, 1);
                prix_promo.setPrefHeight(35);
                prix_promo.setPrefWidth(150);
            }

        }

    };
//afficher barre latéral
    private EventHandler barrelateralswitchEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (barrelateralswitch.isState()) {
                barrelateralswitch.setOff();
            } else {
                barrelateralswitch.setOn();
            }

        }

    };

//mettre fond d'écran transparent pour les images
    private EventHandler MvEventbackimg_transparent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (backimg_transparentswitch.isState()) {
                backimg_transparentswitch.setOff();
            } else {
                backimg_transparentswitch.setOn();
            }

        }

    };
    /**
     * Image mode shows the photo strip and hides the video button. Video mode shows only the
     * add-video button. Any other selection clears the row.
     */
    private EventHandler mvEventHomeType = new EventHandler<javafx.event.ActionEvent>() {
        @Override
        public void handle(javafx.event.ActionEvent t) {
            // Clearing type_homepage removes the add-video button, and the photo strip and its
            // caption become visible again.
            if (home_page != null && "Image".equals(home_page.getSelectionModel().getSelectedItem())) {
                type_homepage.getChildren().clear();
                home_borne1.setVisible(true);
                labelhomeborne.setVisible(true);

            } else if (home_page != null && "Video".equals(home_page.getSelectionModel().getSelectedItem())) {
                // The add-video button keeps whatever caption it last had, so a video chosen
                // earlier still shows "Modifier Video" here.
                type_homepage.getChildren().clear();

                type_homepage.add(add_video, 0, 0);
                home_borne1.setVisible(false);
                labelhomeborne.setVisible(false);
            } else {
                // Reached when the selection is null or an unexpected value. The photo strip's
                // visibility is then left as it was.
                type_homepage.getChildren().clear();
            }

        }
    };
    /**
     * The lateral bar option exists only for vertical kiosks. Any other value removes it.
     */
    private EventHandler mvEventBorneType = new EventHandler<javafx.event.ActionEvent>() {
        @Override
        public void handle(javafx.event.ActionEvent t) {
            // Clearing before adding means choosing "vertical" twice still leaves a single barrel
            // in the host.
            if (type_borne != null && "vertical".equals(type_borne.getSelectionModel().getSelectedItem())) {
                barreliterale.getChildren().clear();
                barreliterale.add(barrel, 0, 0);

            } else {
                // The lateral bar switch keeps its state while hidden, and saveProperties still
                // writes it under lateral.bar.
                barreliterale.getChildren().clear();

            }

        }
    };

    /**
     * Restores every control from config. Image previews load first, and each one is guarded on
     * its own, so a failing file only logs and the rest still load. Colour strings are read before
     * the change* calls that push them into the pickers.
     */
    @Override
    public void loadProperties(AppConfig config) {
        // Each image key is handled the same way: the raw value is kept in its field, and a
        // preview loads only when it is non-empty. The field keeps the value even if the preview
        // throws, so saveProperties writes it back unchanged.
        this.background_valid_order = config.getProperty("background.valid.borne.order");
        if (background_valid_order != null && !background_valid_order.isEmpty()) {
            try {
                loadBackGroundValidOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        // Loyalty card image, previewed in img_cartefideliteLabel.
        this.image_loyalty = config.getProperty("image.loyalty");
        if (image_loyalty != null && !image_loyalty.isEmpty()) {
            try {
                loadImageLoyalty();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        this.background_summary_order = config.getProperty("background.summary.order.borne");
        if (background_summary_order != null && !background_summary_order.isEmpty()) {
            try {
                loadBackGroundSummaryOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        
        this.background_summary_order_promo = config.getProperty("background.summary.order.borne.promo");
        if (background_summary_order_promo != null && !background_summary_order_promo.isEmpty()) {
            try {
                loadBackGroundSummaryOrderPromo();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        
         this.image_take_away = config.getProperty("background.takeaway.order.borne");
        if (image_take_away != null && !image_take_away.isEmpty()) {
            try {
                loadImageTakeAway();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
         this.image_at_spot = config.getProperty("background.atspot.order.borne");
        if (image_at_spot != null && !image_at_spot.isEmpty()) {
            try {
                loadImageAtSpot();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        
        this.background_catalog = config.getProperty("catalog.background");
        if (background_catalog != null && !background_catalog.isEmpty()) {
            try {
                loadBackGroundCatalog();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        
        this.background_type = config.getProperty("background.type.order.borne");
        if (background_type != null && !background_type.isEmpty()) {
            try {
                loadBackGroundType();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        // The logo goes through the no-argument loadImage, which sizes its preview from
        // labelogoborne.
        this.bornelogo = config.getProperty("logo.borne");
        if (bornelogo != null && !bornelogo.isEmpty()) {
            try {
                loadImage();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        this.header_borne = config.getProperty("image.header.borne");
        if (header_borne != null && !header_borne.isEmpty()) {
            try {
                loadHeaderBorne();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        // Console trace only. It has no effect on the controls.
        System.out.println("+++++++++++++++ load Borne params");
        // The font combos are set from AppLocal values, not from the font.family.* keys that
        // saveProperties writes. A value that is not an installed family is still shown as the
        // combo's value.
        this.font_cat.setValue(AppLocal.FONT_FAMILY_CATEGORIES);
        this.font_pr.setValue(AppLocal.FONT_FAMILY_PRODUCTS);
        this.font_opt.setValue(AppLocal.FONT_FAMILY_OPTIONS);
        // Defaults to "Noir" when the key is absent, matching the first item of color_fleche.
        this.color_fleche.setValue(config.getStringPropertyWithDefaultValue("color.fleche.products", "Noir"));
        /// text color des noms des categories 
        this.textColorNameCategory = config.getProperty("text.color.name.category");
        // text color de type commande
        this.textColorTypeOrder = config.getProperty("color.type.order");                     
        //textcolorpanier
        this.textcolorPanier = config.getProperty("text.color.basket");
        // text color Price
        this.text_color_price = config.getProperty("text.color.price");
        //text color  de la borne
        this.colortextborne = config.getProperty("fond.color.borne");
        this.color_lightBorneText = config.getProperty("color_light.borne");
        this.colorborne1 = config.getProperty("color.borne");
        this.colortext = config.getProperty("text.color.items");
        this.bGColorItem = config.getProperty("bg.color.items");
        // For example, a stored color.type.order of "255,0,0" makes color_type_order show red at
        // alpha 0.63, while a missing key shows the translucent grey.
        this.changecolorTextColorTypeOrder();
        this.changecolorTextPanier();
        this.changeColorTextBorne();
        this.changeColorBornelight();
        this.changeColorBorne1();
        this.changeBGColorItem();
        this.changeGColortxt();
        this.changeColorprice();
        this.changeColorNameCategory();
        this.changeColorTextBorne();
        // The kiosk name is taken as stored, with no default.
        this.nom_borne.setText(config.getProperty("name.borne"));

        // Every switch is set explicitly to on or off, so a second call to loadProperties cannot
        // leave an earlier state in place.
        if (config.getBooleanProperty("payment.borne")) {
            paymentborne.setOn();
        } else {
            paymentborne.setOff();

        }
        if (config.getBooleanProperty("payment.only.by.cb")) {
            paymentborneCB.setOn();
        } else {
            paymentborneCB.setOff();

        }
        if (config.getBooleanProperty("hide.name.categories")) {
            HideNameCategorySwitch.setOn();
        } else {
            HideNameCategorySwitch.setOff();
        }

        if (config.getBooleanProperty("hide.message.type.order")) {
            HidemsgtypecmdSwitch.setOn();
        } else {
            HidemsgtypecmdSwitch.setOff();
        }
        if (config.getBooleanProperty("remote.sync")) {
            Synchswitch.setOn();
        } else {
            Synchswitch.setOff();
        }
        if (config.getBooleanProperty("hide.name.products")) {
            HideNameproductSwitch.setOn();
        } else {
            HideNameproductSwitch.setOff();
        }
        if (config.getBooleanProperty("hide.bg.price")) {
            fonblockprixswitch.setOn();
        } else {
            fonblockprixswitch.setOff();
        }
        if (config.getBooleanProperty("print.description")) {
            Imprimer_descproductswitch.setOn();
        } else {
            Imprimer_descproductswitch.setOff();
        }
        if (config.getBooleanProperty("hide.footer.home")) {
            buttonbashomeswitch.setOn();
        } else {
            buttonbashomeswitch.setOff();
        }
        if (config.getBooleanProperty("hide.name.sub.categories")) {
            HideNameSubCategorySwitch.setOn();
        } else {
            HideNameSubCategorySwitch.setOff();
        }
        if (config.getBooleanProperty("show.description")) {
            descproductswitch.setOn();
        } else {
            descproductswitch.setOff();
        }
        if (config.getBooleanProperty("first.ingredient")) {
            ingbeforoptionswitch.setOn();
        } else {
            ingbeforoptionswitch.setOff();
        }
        if (config.getBooleanProperty("hide.background.products")) {
            hidefondproductswitch.setOn();
        } else {
            hidefondproductswitch.setOff();
        }
        if (config.getBooleanProperty("auto.close.borne")) {
            autocloseswitch.setOn();
        } else {
            autocloseswitch.setOff();
        }
        if (config.getBooleanProperty("hide.ingredients.borne")) {
            hidingswitch.setOn();
        } else {
            hidingswitch.setOff();
        }
        if (config.getBooleanProperty("hide.sub.product.ingredients.borne")) {
            hidingsubprctswitch.setOn();
        } else {
            hidingsubprctswitch.setOff();
        }
        if (config.getBooleanProperty("only.take.away.borne")) {
            saleemporterswitch.setOn();
        } else {
            saleemporterswitch.setOff();
        }
        // A stored position is 0, 1 or 2 (as the kiosk reads it) and shows as its label; a label
        // saved by earlier versions shows as it is. When nothing is stored, the default is "Droit".
        if (config.getProperty("position.price") != null && !config.getProperty("position.price").isEmpty()) {
            String position = config.getProperty("position.price");
            // Worked cases: a stored "1" matches Centre and shows "Centre", a stored "Droit"
            // matches no number and is shown as is, and a stored "7" also matches nothing and is
            // shown as "7".
            for (String label : mapPositions.keySet()) {
                if (position.equals(String.valueOf(mapPositions.get(label)))) {
                    position = label;
                }
            }
            // A value that is not in the combo list is still accepted as the combo value and
            // shown.
            positionPrice.setValue(position);
        } else {
            positionPrice.setValue("Droit");
        }
        // A stored value other than "vertical" or "horizontal" is shown as is, and the lateral bar
        // is then not added below.
        if (config.getProperty("type.borne") != null && !config.getProperty("type.borne").isEmpty()) {
            this.type_borne.setValue(config.getProperty("type.borne"));
        } else {
            // Default for a new configuration. The lateral bar check below gives the same result
            // for the missing key.
            this.type_borne.setValue("vertical");
        }
        // The lateral bar row is shown for vertical mode and also when type.borne is unset,
        // matching the "vertical" default chosen just above.
        if ("vertical".equals(config.getProperty("type.borne")) || config.getProperty("type.borne") == null || config.getProperty("type.borne").isEmpty()) {
            // For horizontal this branch is skipped and barreliterale keeps its current children,
            // which on the first load is none.
            barreliterale.getChildren().clear();
            barreliterale.add(barrel, 0, 0);
        }
        // Defaults to "largeur", the first item of resize_fix.
        if (config.getProperty("dimension.fixed") != null && !config.getProperty("dimension.fixed").isEmpty()) {
            this.resize_fix.setValue(config.getProperty("dimension.fixed"));
        } else {
            this.resize_fix.setValue("largeur");
        }
        this.impress_cmd.setValue(config.getStringPropertyWithDefaultValue("printed.code", "QRCode"));
        // This repeats the promo row layout from promobasketswitchhEvent. Both places must stay
        // the same, since either one may build the rows.
        if (config.getBooleanProperty("promo.basket")) {
            // The rows are added straight after setOn, in the same grid positions the switch
            // handler uses.
            promobasketswitch.setOn();
            promo_configuration.add(lebelminpromo, 0, 0);
            lebelminpromo.setPrefHeight(35);
            lebelminpromo.setPrefWidth(300);
            promo_configuration.add(minprix, 1, 0);
            minprix.setPrefHeight(35);
            minprix.setPrefWidth(150);
            promo_configuration.add(lebelmincmd, 0, 1);
            lebelmincmd.setPrefHeight(35);
            lebelmincmd.setPrefWidth(300);
            promo_configuration.add(minprix2, 1, 1);
            minprix2.setPrefHeight(35);
            minprix2.setPrefWidth(150);
            promo_configuration.add(lebelpricepromo, 2, 1);
            lebelpricepromo.setPrefHeight(35);
            lebelpricepromo.setPrefWidth(300);
            promo_configuration.add(prix_promo, 3, 1);
            prix_promo.setPrefHeight(35);
            prix_promo.setPrefWidth(150);
        } else {
            // Clearing here also removes rows left by a previous load when the stored flag is now
            // "no".
            promobasketswitch.setOff();
            promo_configuration.getChildren().clear();
        }
        // The lateral bar flag is restored whether or not the bar row is shown.
        if (config.getBooleanProperty("lateral.bar")) {
            barrelateralswitch.setOn();
        } else {
            barrelateralswitch.setOff();
        }
        // Defaults are used when the key is absent: a minimum order of "20" and a promo price of
        // "1".
        this.minprix.setText(config.getStringPropertyWithDefaultValue("min.price.order.promo.basket", "20"));
        this.prix_promo.setText(config.getStringPropertyWithDefaultValue("price.promo.basket", "1"));
        // "Image" is the default home media type when the key is missing or empty.
        if (config.getProperty("type.media.home") != null && !config.getProperty("type.media.home").isEmpty()) {
            this.home_page.setValue(config.getProperty("type.media.home"));

        } else {
            this.home_page.setValue("Image");
        }
        // Image mode is also used when type.media.home is unset, matching the "Image" default
        // above. In video mode the button text shows whether a video is already stored.
        if ("Image".equals(config.getProperty("type.media.home")) || config.getProperty("type.media.home") == null || config.getProperty("type.media.home").isEmpty()) {

            // Image mode hides the add-video button by clearing its row and shows the photo strip.
            this.type_homepage.getChildren().clear();
            this.home_borne1.setVisible(true);
            this.labelhomeborne.setVisible(true);

        } else {
            this.type_homepage.getChildren().clear();
            // video_borne is read from config only in this branch. In image mode the field keeps
            // its previous value.
            this.video_borne = config.getProperty("video.borne");
            this.home_borne1.setVisible(false);
            this.labelhomeborne.setVisible(false);
            if (this.video_borne != null) {
                this.add_video.setText("Modifier Video");
                this.type_homepage.add(add_video, 0, 0);
            } else {
                this.add_video.setText("Ajouter Video");
                this.type_homepage.add(add_video, 0, 0);
            }

        }
        // This reads printed.code again, without the "QRCode" default. If the key is absent, this
        // overrides the earlier value.
        this.impress_cmd.setValue(config.getProperty("printed.code"));
        // The transparent background switch has no container, and its state is restored here like
        // the others.
        if (config.getBooleanProperty("images.type.order.transparent")) {
            backimg_transparentswitch.setOn();
        } else {
            backimg_transparentswitch.setOff();
        }
    }

    /**
     * Writes every control of this pane into the given config. Only the basket promotion product
     * goes to the database.
     */
    @Override
    public void saveProperties(AppConfig config) {
        // Image fields that were never set are turned into "" before saving, so every image key is
        // always written. loadProperties treats "" the same as absent and loads no preview.
        if (this.background_valid_order == null) {
            this.background_valid_order = "";
        }
        // Each image slot is written with the field's current bare name, or "" after the null
        // check above it.
        config.setProperty("background.valid.borne.order", this.background_valid_order);
        
        if (this.image_loyalty == null) {
            this.image_loyalty = "";
        }
        config.setProperty("image.loyalty", this.image_loyalty);
        if (this.background_summary_order == null) {
            this.background_summary_order = "";
        }
        config.setProperty("background.summary.order.borne", this.background_summary_order);
        
        if (this.background_summary_order_promo == null) {
            this.background_summary_order_promo = "";
        }
        config.setProperty("background.summary.order.borne.promo", this.background_summary_order_promo);
        
       
        if (this.image_at_spot == null) {
            this.image_at_spot = "";
        }
        config.setProperty("background.atspot.order.borne", this.image_at_spot);
        
        if (this.image_take_away == null) {
            this.image_take_away = "";
        }
        config.setProperty("background.takeaway.order.borne", this.image_take_away);
        if (this.background_catalog == null) {
            this.background_catalog = "";
        }
        config.setProperty("catalog.background", this.background_catalog);
        if (this.background_type == null) {
            this.background_type = "";
        }
        config.setProperty("background.type.order.borne", this.background_type);
        if (this.header_borne == null) {
            this.header_borne = "";
        }
        config.setProperty("image.header.borne", this.header_borne);
        if (this.bornelogo == null) {
            this.bornelogo = "";
        }
        config.setProperty("logo.borne", this.bornelogo);
        // video_borne gets the same null-to-"" rule, although it is written further down, after
        // the combo keys.
        if (this.video_borne == null) {
            this.video_borne = "";
        }
        // Font and arrow combos go through comboValue, so an empty selection is saved as "".
        config.setProperty("font.family.categories", comboValue(this.font_cat.getValue()));
        config.setProperty("font.family.products", comboValue(this.font_pr.getValue()));
        config.setProperty("font.family.options", comboValue(this.font_opt.getValue()));
        config.setProperty("color.fleche.products", comboValue(this.color_fleche.getValue()));
        // Colour fields are passed as they stand: "r,g,b" text from a picker handler or as loaded,
        // or null if the key was never set.
        config.setProperty("text.color.name.category", textColorNameCategory);
        config.setProperty("color.type.order", textColorTypeOrder);
        config.setProperty("text.color.basket", textcolorPanier);
        config.setProperty("text.color.price", text_color_price);
        config.setProperty("fond.color.borne", colortextborne);
        config.setProperty("color_light.borne", color_lightBorneText);
        config.setProperty("color.borne", colorborne1);
        config.setProperty("text.color.items", colortext);
        config.setProperty("bg.color.items", this.bGColorItem);
        // printed.code is written again further down with the same expression, and the later write
        // carries the same value.
        config.setProperty("printed.code",comboValue(this.impress_cmd.getValue()));
        config.setProperty("video.borne", this.video_borne);
        config.setProperty("type.media.home", comboValue(this.home_page.getValue()));
        // The kiosk name is written exactly as typed.
        config.setProperty("name.borne", nom_borne.getText());
        // Switch states are written as "yes" or "no". loadProperties reads them back with
        // getBooleanProperty on the same keys, so the key strings here and there must match.
        config.setProperty("images.type.order.transparent", this.backimg_transparentswitch.isState() ? "yes" : "no");
        // The flags from here on use the same "yes"/"no" encoding. For example, an on lateral bar
        // switch writes lateral.bar=yes.
        config.setProperty("lateral.bar", this.barrelateralswitch.isState() ? "yes" : "no");
        config.setProperty("payment.borne", this.paymentborne.isState() ? "yes" : "no");
        config.setProperty("payment.only.by.cb", this.paymentborneCB.isState() ? "yes" : "no");
        config.setProperty("hide.name.categories", this.HideNameCategorySwitch.isState() ? "yes" : "no");
        config.setProperty("hide.message.type.order", this.HidemsgtypecmdSwitch.isState() ? "yes" : "no");
        config.setProperty("remote.sync", this.Synchswitch.isState() ? "yes" : "no");
        config.setProperty("hide.name.products", this.HideNameproductSwitch.isState() ? "yes" : "no");
        config.setProperty("hide.bg.price", this.fonblockprixswitch.isState() ? "yes" : "no");
        config.setProperty("print.description", this.Imprimer_descproductswitch.isState() ? "yes" : "no");
        config.setProperty("hide.footer.home", this.buttonbashomeswitch.isState() ? "yes" : "no");
        config.setProperty("hide.name.sub.categories", this.HideNameSubCategorySwitch.isState() ? "yes" : "no");
        config.setProperty("show.description", this.descproductswitch.isState() ? "yes" : "no");
        config.setProperty("first.ingredient", this.ingbeforoptionswitch.isState() ? "yes" : "no");
        config.setProperty("hide.background.products", this.hidefondproductswitch.isState() ? "yes" : "no");
        config.setProperty("auto.close.borne", this.autocloseswitch.isState() ? "yes" : "no");
        config.setProperty("hide.ingredients.borne", this.hidingswitch.isState() ? "yes" : "no");
        config.setProperty("hide.sub.product.ingredients.borne", this.hidingsubprctswitch.isState() ? "yes" : "no");
        config.setProperty("only.take.away.borne",this.saleemporterswitch.isState() ? "yes" : "no");
        // comboValue writes "" when nothing is selected, so no combo key is ever stored as null.
        String  position = comboValue(this.positionPrice.getValue());
        // the label is stored as its number, which the kiosk parses
        config.setProperty("position.price", mapPositions.containsKey(position) ? String.valueOf(mapPositions.get(position)) : position);
        // type.borne, dimension.fixed and printed.code all go through comboValue, so an empty
        // selection is stored as "".
        config.setProperty("type.borne", comboValue(this.type_borne.getValue()));
        config.setProperty("dimension.fixed", comboValue(this.resize_fix.getValue()));
        config.setProperty("printed.code", comboValue(this.impress_cmd.getValue()));
        // The promotion flag is saved even though the inputs exist on screen only while it is on.
        config.setProperty("promo.basket", this.promobasketswitch.isState() ? "yes" : "no");
        // The promotion amounts are stored as typed text, with no number check here.
        config.setProperty("min.price.order.promo.basket", this.minprix.getText());
        // With no product selected, no update is sent and the database keeps its current promotion
        // product.
        if (this.minprix2.getValue() != null) {
            // The cast holds because loadProducts puts only ProductInfoExt items into minprix2.
            product_chosen = (ProductInfoExt) this.minprix2.getValue();
            if (product_chosen != null) {
                // The database is updated only when a product is chosen and its ID differs from
                // the one loaded at start-up. Saving again with the same choice writes nothing.
                if (product_promo == null || product_promo.getID() != product_chosen.getID()) {
                    // product_promo is assigned only in loadProducts during init. After one
                    // update, a later save with the same new product still compares against the
                    // product loaded at start-up.
                    try {
                        // updateProductPromo receives only the ID. A BasicException is logged, and
                        // the remaining keys below are still written.
                        dlSales.updateProductPromo(product_chosen.getID());
                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } 
            } 
        } 
        // The promotion price is written last, after the database step, and also as typed text.
        config.setProperty("price.promo.basket", this.prix_promo.getText());
    }

    /**
     * Turns a combo selection into its text, or into "" when nothing is selected.
     */
    private String comboValue(Object value) {
        // For example, null gives "", and a selected "vertical" gives "vertical".
        return value == null ? "" : value.toString();
    }

    private String ColorValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Fills the promotion product combo with every product, then selects the product currently
     * marked as the basket promotion. If products is null, the first loop throws before the
     * promotion lookup, and init logs the error. If no product matches, the selection is cleared,
     * so saveProperties will not send an update.
     */
    private void loadProducts() throws BasicException {
        // Clearing first lets the method run again without duplicating items.
        this.minprix2.getItems().clear();
        // Every product is added, in the order getProducts returned them.
        for (ProductInfoExt product : products) {
            this.minprix2.getItems().add(product);
        }
        // Read after the list is filled, so the match below can select the list's own instance.
        this.product_promo = this.dlSales.getProductPromoBasket();
        // -1 means no match yet, and 1 means a product was selected.
        int foundProduct = -1;
        if (product_promo != null && products != null) {
            for (ProductInfoExt product : products) {
                // Products are matched by ID. If several match, the last one stays selected.
                if (product_promo.getID() == product.getID()) {
                    foundProduct = 1;
                    // The list instance is selected, not product_promo, so saveProperties later
                    // casts an object taken from the combo items.
                    this.minprix2.setValue(product);
                } 
            }
        } 
        // Also reached when the database has no promotion product, so the combo starts with
        // nothing selected.
        if (foundProduct == -1) {
            this.minprix2.setValue(null);
        }

    }

    /**
     * Pushes colortextborne into color_bornetext, parsing it with getColorByString or falling back
     * to the grey default.
     */
    public void changeColorTextBorne() {
        // A malformed stored string makes getColorByString throw, and loadProperties does not
        // catch it around the change* calls.
        if (colortextborne != null && !colortextborne.isEmpty()) {
            this.color_bornetext.setValue(getColorByString(colortextborne));
        } else {
            // When no colour is stored, the picker shows a translucent light grey (240,240,240 at
            // alpha 0.63). This default is only shown; nothing is written to the field, so saving
            // without picking still stores the unset value.
            this.color_bornetext.setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }
/**
 * Same rule for the category name text picker, using textColorNameCategory.
 */
public void changeColorNameCategory(){
     if (textColorNameCategory != null && !textColorNameCategory.isEmpty()) {
            this.text_color_name_category.setValue(getColorByString(textColorNameCategory));
        } else {
            this.text_color_name_category.setValue(Color.rgb(240, 240, 240, 0.63));
        }
     }
    /**
     * Same rule for the main kiosk colour picker, using colorborne1.
     */
    public void changeColorBorne1() {
        if (colorborne1 != null && !colorborne1.isEmpty()) {
            this.color_borne.setValue(getColorByString(colorborne1));
        } else {
            this.color_borne.setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }

    /**
     * Same rule for the catalogue text picker, using colortext.
     */
    public void changeGColortxt() {
        if (colortext != null && !colortext.isEmpty()) {
            this.color_catalogtext.setValue(getColorByString(colortext));
        } else {
            this.color_catalogtext.setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }

   
        /**
         * Same rule for the order-type text picker, using textColorTypeOrder.
         */
        public void changecolorTextColorTypeOrder() {
        if (textColorTypeOrder != null && !textColorTypeOrder.isEmpty()) {
            this.color_type_order.setValue(getColorByString(textColorTypeOrder));
        } else {
            this.color_type_order .setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }
    /**
     * Same rule for the basket text picker, using textcolorPanier.
     */
    public void changecolorTextPanier() {
        if (textcolorPanier != null && !textcolorPanier.isEmpty()) {
            this.colorTextPanier.setValue(getColorByString(textcolorPanier));
        } else {
            this.colorTextPanier.setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }

    /**
     * Same rule for the price text picker, using text_color_price.
     */
    public void changeColorprice() {
        if (text_color_price != null && !text_color_price.isEmpty()) {
            this.color_price.setValue(getColorByString(text_color_price));
        } else {
            this.color_price.setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }

    /**
     * Same rule for the light kiosk colour picker, using color_lightBorneText.
     */
    public void changeColorBornelight() {
        if (color_lightBorneText != null && !color_lightBorneText.isEmpty()) {
            this.color_lightBorne.setValue(getColorByString(color_lightBorneText));
        } else {
            this.color_lightBorne.setValue(Color.rgb(240, 240, 240, 0.63));
        }
    }
   

// affichage premier  bg des items
    public void changeBGColorItem() {
        // Console trace of the raw stored value before parsing.
        System.out.println("Bg color items premier affichage " + bGColorItem);
        if (bGColorItem != null && !bGColorItem.isEmpty()) {
            this.color_catalogback.setValue(getColorByString(bGColorItem));
        } else {
            this.color_catalogback.setValue(Color.rgb(240, 240, 240, 0.63));
        }

    }

    /**
     * Parses a colour stored as "r,g,b", with each part an integer from 0 to 255 and spaces around
     * parts allowed. For example, "255, 128,0" becomes an orange. The alpha is always fixed at
     * 0.63, whatever was picked. A value with fewer than three parts throws
     * ArrayIndexOutOfBoundsException, a part that is not a number throws NumberFormatException,
     * and a part outside 0 to 255 is rejected by Color.rgb. Callers only pass non-empty strings.
     */
    public static Color getColorByString(String color) {

        // split keeps every part, so "1,2,3,4" uses the first three numbers and ignores the
        // fourth.
        String[] tabColor = color.split(",");

        // Because the alpha is fixed, a picked opaque colour saved as "r,g,b" comes back
        // translucent after a reload. For example, "0,128,255" gives rgb(0,128,255) at alpha 0.63.
        return Color.rgb(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()), 0.63);
    }

    /**
     * Rebuilds the whole home photo strip from photosHomeBorne, so the field must already hold the
     * current database list. Photos whose file is missing on disk are skipped without a tile. The
     * "Choisir Image" tile is always appended last.
     */
    public void loadPhotoHomeBorne() throws IOException {
        // Clearing first makes every call a full redraw, including the ones made after an add or a
        // delete.
        this.home_borne1.getChildren().clear();
        // At its preferred wrap length, two 150-wide tiles fit on a line (2 * 150 = 300) before
        // the next one wraps.
        this.home_borne1.setPrefWrapLength(300);
        // Console trace. It throws if photosHomeBorne is null, which happens when the database
        // fetch failed.
        System.out.println("photosHomeBorne size : " + photosHomeBorne.size());
        // Each tile is a 150 by 86 grid, with the preview in row 0 and a delete footer in row 1.
        for (PhotoDispaly photo : photosHomeBorne) {
            GridPane addPhotoGrid = new GridPane();
            addPhotoGrid.setPrefHeight(86);
            addPhotoGrid.setPrefWidth(150);
            GridPane panelFoooter = new GridPane();
            panelFoooter.setPrefHeight(22);
            panelFoooter.setPrefWidth(100);
            Button btnDelete = new Button();
            // The delete icon is a classpath resource, loaded again for each tile.
            btnDelete.setGraphic(new ImageView(new Image("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPrefHeight(31);
            btnDelete.setPrefWidth(100);
            btnDelete.getStyleClass().add("btn_closekey");

            // The handler keeps a reference to this tile's photo, so a click deletes the row with
            // that photo's ID.
            btnDelete.setOnAction(new EventHandler() {
                @Override
                public void handle(Event t) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    // The confirmation is a Swing dialog opened from a JavaFX handler, with a new
                    // JFrame as its parent.
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    // 0 is JOptionPane.YES_OPTION. Only a Yes answer deletes the row, reloads the
                    // list and redraws the strip.
                    if (dialogResult == 0) {
                        try {
                            // Only the database row is deleted here. The file under
                            // "images/photosBorne" is left on disk.
                            dlSales.deleteHomeBornePhoto(photo.getId());
                            // The list is fetched again before redrawing, because
                            // loadPhotoHomeBorne only reads the field and does not query the
                            // database.
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            loadPhotoHomeBorne();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);
                    }
                }
            });
            // The delete button fills the tile's footer, which goes into row 1 of the tile only
            // when the image file exists.
            panelFoooter.add(btnDelete, 0, 0);
            Label labelimg = new Label();
            // The row stores only a bare name such as "image3.png", which is resolved under
            // "images/photosBorne" through FilerUtils.
            File image = m_FilerUtils.getFileFullPath("images/photosBorne/" + photo.getPath());
            if (image.exists()) {
                // Only the pane's alignment changes. The tiles go into home_borne1, not into
                // labelImagePane.
                labelImagePane.setAlignment(Pos.CENTER);
                if (image.exists()) {
                    // ImageIO.read returns null for a format it cannot decode. The tile is then
                    // still added, with an empty preview and a working delete button.
                    BufferedImage img = ImageIO.read(image);
                    WritableImage wr = null;
                    // The same pixel-by-pixel ARGB copy as loadImage, done for each tile.
                    if (img != null) {
                        wr = new WritableImage(img.getWidth(), img.getHeight());
                        PixelWriter pw = wr.getPixelWriter();
                        for (int x = 0; x < img.getWidth(); x++) {
                            for (int y = 0; y < img.getHeight(); y++) {
                                pw.setArgb(x, y, img.getRGB(x, y));
                            }
                        }
                    }
                    // Every preview is fitted to 100 by 60 whatever the source aspect ratio,
                    // because preserveRatio is not set.
                    ImageView newImc = new ImageView(wr);
                    newImc.setFitWidth(100);
                    newImc.setFitHeight(60);
                    labelimg.setPrefWidth(100);
                    labelimg.setPrefHeight(60);
                    labelimg.setGraphic(newImc);
                    // Tiles are added only inside the existence check, so a missing file leaves no
                    // tile and no way to delete its row from this strip.
                    addPhotoGrid.add(labelimg, 0, 0);
                    addPhotoGrid.add(panelFoooter, 0, 1);
                    this.home_borne1.getChildren().add(addPhotoGrid);
                }
            }
        }
        // The add tile has the same 150 by 86 size as the photo tiles, so the strip wraps evenly.
        GridPane panelAddPhoto = new GridPane();
        Button btn = new Button("Choisir Image");
        btn.getStyleClass().add("button-config-image");
        btn.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent t) {
                addImageHome();
            }
        });
        panelAddPhoto.setPrefHeight(86);
        panelAddPhoto.setPrefWidth(150);
        btn.setPrefHeight(40);
        btn.setPrefWidth(120);
        panelAddPhoto.getChildren().add(btn);
        // Added after the loop, so it always ends the strip, even when there are no photos.
        home_borne1.getChildren().add(panelAddPhoto);
    }

    /**
     * Lets the user pick an image, copies it into the home photo directory under a numbered name,
     * adds a database row for it and redraws the strip.
     */
    private void addImageHome() {
        // The extension filter only limits what the dialog offers. The size check below is the
        // only other test on the file.
        FileChooser fc = new FileChooser();
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif", "*.bmp", "*.jpeg"));
        // Opens as a modal dialog over stage and returns null when the user cancels.
        File file = fc.showOpenDialog(stage);
        // A cancelled dialog does nothing, with no notice.
        if (file != null) {
            System.out.println("file.length() : " + file.length());
            // MAX_SIZE_FILE is 2 * 1024 * 1024 = 2,097,152 bytes. A file of exactly that size is
            // still accepted.
            if (file.length() <= MAX_SIZE_FILE) {
                // Any failure from here on, in the copy, the database or the redraw, is caught and
                // printed to the console.
                try {
                    PhotoDispaly newPhoto = new PhotoDispaly();
                    String path = file.getAbsolutePath().toString();
                    String name = file.getName();
                    // Takes the text after the last dot. If the name has no dot, lastIndexOf
                    // returns -1, so the whole name becomes the extension.
                    String ext = name.substring(name.lastIndexOf(".") + 1);
                    System.out.println("++++ path : " + path);
                    if (path != null) {
                        // The photo directory comes from FilerUtils, unlike the single-image
                        // slots, which build their path from the user home.
                        File directory = m_FilerUtils.getFileFullPath("images/photosBorne");
                        // forceMkdir from commons-io creates the directory and any missing
                        // parents, and does nothing when it already exists.
                        FileUtils.forceMkdir(directory);
                        String url = directory.getPath();
                        // The file name starts from the current photo count and moves to the next
                        // free number. For example, with 3 photos the new file is "image3.<ext>"
                        // unless that file exists. The database row below stores only this bare
                        // name, and loadPhotoHomeBorne resolves it again under
                        // "images/photosBorne/".
                        int index = photosHomeBorne.size();
                        // The existence check uses the new extension, so "image3.png" and
                        // "image3.jpg" can both exist side by side.
                        File dest = new File(url + "/image" + index + "." + ext);
                        // For example, with 3 photos and "image3.png" and "image4.png" already on
                        // disk, the loop stops at "image5.png".
                        while (dest.exists()) {
                            index++;
                            dest = new File(url + "/image" + index + "." + ext);
                        }
                        // After the loop dest does not exist, so an empty file is created, which
                        // copyFile then fills.
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        // copyFile overwrites dest with the picked file's content.
                        FileUtils.copyFile(new File(path), dest);
                        // The chosen folder is remembered in a static field, shared by every
                        // instance of this class.
                        m_fCurrentDirectory = file.getParentFile();
                        // The stored name repeats the name built for dest, so it must keep the
                        // same "image" + index + "." + ext format.
                        newPhoto.setPath("image" + index + "." + ext);
                        // The row is added only after the copy succeeds, so a failed copy never
                        // leaves a row without a file.
                        dlSales.addHomeBornePhoto(newPhoto);
                        // The list is fetched again so that the new row and its ID are in the
                        // strip.
                        photosHomeBorne = dlSales.getHomeBornePhoto();
                        loadPhotoHomeBorne();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Shown for files larger than MAX_SIZE_FILE. The file is neither copied nor
                // recorded.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).", 1500,
                        NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Loads the logo preview from logo.borne's bare file name, using the same decode and copy
     * steps as the shared loader.
     */
    private void loadImage() throws IOException {

        // The logo is read from "images/logos" under SystemUtils.SYS_USER_HOME, while addImage
        // writes under System.getProperty("user.home"). Both must name the same directory for a
        // freshly chosen logo to appear.
        File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/"+bornelogo);

        // Console trace. It prints before the existence check.
        System.out.println("Load ImageBorne");
        // If the file is missing, the label keeps its earlier graphic and no error is raised.
        if (image.exists()) {
            // ImageIO returns null for formats it cannot decode. In that case wr stays null and
            // the ImageView is created empty instead of failing.
            BufferedImage img = ImageIO.read(image);
            WritableImage wr = null;
            if (img != null) {
                wr = new WritableImage(img.getWidth(), img.getHeight());
                // Copies the AWT image pixel by pixel as ARGB into a JavaFX WritableImage, so the
                // result can be shown in an ImageView. The work grows with width times height.
                PixelWriter pw = wr.getPixelWriter();
                for (int x = 0; x < img.getWidth(); x++) {
                    for (int y = 0; y < img.getHeight(); y++) {
                        pw.setArgb(x, y, img.getRGB(x, y));
                    }
                }
            }
            // A null WritableImage gives an ImageView with no image, so the label then shows an
            // empty graphic.
            ImageView newImc = new ImageView(wr);
            newImc.setFitWidth(labelogoborne.getPrefWidth());
            // The preview height is fixed at 295 and the width follows the label's preferred
            // width. ImageView keeps the aspect ratio only if preserveRatio is set, and it is not
            // set here.
            newImc.setFitHeight(295);
            // The new ImageView replaces any previous logo preview in the label.
            labelogoborne.setGraphic(newImc);
        }
    }

    /**
     * Copies a picked image into "images/logos" under a fixed name made from name_image, then
     * updates the matching field and preview. The config is changed only when saveProperties runs
     * later.
     */
    private void addImage(String name_image) {
        // The same image extensions as the photo strips, in the same order.
        FileChooser fc = new FileChooser();
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif", "*.bmp", "*.jpeg"));
        // Returns null on cancel, and nothing changes.
        File file = fc.showOpenDialog(stage);
        if (file != null) {
            // For example, a 3,000,000-byte file is over the 2,097,152-byte limit and gets the
            // error notice instead.
            if (file.length() <= MAX_SIZE_FILE) {
                try {
                    String path = file.getAbsolutePath();
                    String name = file.getName();
                    // The extension keeps its case, so a .JPG pick is stored as "header_borne.JPG"
                    // and does not overwrite "header_borne.jpg".
                    String ext = name.substring(name.lastIndexOf(".") + 1);
                    if (path != null) {
                        // Built from System.getProperty("user.home"), while the loaders read from
                        // SystemUtils.SYS_USER_HOME.
                        File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                        FileUtils.forceMkdir(directory);
                        String url = directory.getPath();
                        // Each image slot has one fixed name in "images/logos" under the user
                        // home, so a new upload for the same slot overwrites the old file when the
                        // extension is the same. The file is copied first and only then is the
                        // field set to the bare name. That name is what saveProperties writes and
                        // what loadImage(Label, String) resolves.
                        File dest = new File(url + "/"+name_image+"." + ext);
                        // Creates an empty target only when none exists. copyFile then overwrites
                        // it either way.
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        // If this copy throws, the switch below is skipped, so the field and the
                        // preview keep their old values.
                        FileUtils.copyFile(new File(path), dest);
                        // The case label must be the same string that the select_* handlers in
                        // init pass in. A name with no case still has its file copied, but no
                        // field or preview is updated.
                        switch(name_image){
                            case "bornelogo":
                                // The field holds only the bare name. The folder is added again by
                                // the loaders when they read the file.
                                this.bornelogo= "bornelogo." + ext;
                                loadImage();
                                break;
                            case "header_borne":
                                // Each case below pairs a field with its loader, and the field
                                // must be set before the loader, which reads it.
                                this.header_borne = "header_borne." + ext;
                                loadHeaderBorne();
                                break;
                               case "background_type":
                                this.background_type = "background_type." + ext;
                                loadBackGroundType();
                                break;
                                case "image_at_spot":
                                this.image_at_spot = "image_at_spot." + ext;
                                loadImageAtSpot();
                                break;
                                case "image_take_away":
                                this.image_take_away = "image_take_away." + ext;
                                loadImageTakeAway();
                                break;
                            case "background_catalog":
                                this.background_catalog = "background_catalog." + ext;
                                loadBackGroundCatalog();
                                break;
                             case "background_summary_order":
                                this.background_summary_order = "background_summary_order." + ext;
                                loadBackGroundSummaryOrder();
                                break;
                             case "background_summary_order_promo":
                                this.background_summary_order_promo = "background_summary_order_promo." + ext;
                                loadBackGroundSummaryOrderPromo();
                                break;
                                case "background_valid_order":
                                this.background_valid_order = "background_valid_order." + ext;
                                loadBackGroundValidOrder();
                                break;
                                case "image_loyalty":
                                this.image_loyalty = "image_loyalty." + ext;
                                loadImageLoyalty();
                            
                        }
                    }

                } catch (IOException ex) {
                }
            } else {
                // Shown for images over MAX_SIZE_FILE. Nothing is copied and no field changes.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).", 1500,
                        NPosition.BOTTOM_RIGHT);
            }

        }
    }

    /**
     * Shared preview loader for every image slot except the logo. The path is a bare file name
     * relative to "images/logos" under the user home. If the file does not exist, the label keeps
     * its previous graphic.
     */
    private void loadImage(Label labelImg,String path) throws IOException {
        // path must be a bare file name. The folder is always "images/logos" under
        // SystemUtils.SYS_USER_HOME.
        File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/"+path);
        System.out.println("Load Image"+path);
        // A missing file leaves the label unchanged, so an earlier preview stays on screen.
        if (image.exists()) {
            BufferedImage img = ImageIO.read(image);
            WritableImage wr = null;
            if (img != null) {
                wr = new WritableImage(img.getWidth(), img.getHeight());
                PixelWriter pw = wr.getPixelWriter();
                for (int x = 0; x < img.getWidth(); x++) {
                    for (int y = 0; y < img.getHeight(); y++) {
                        pw.setArgb(x, y, img.getRGB(x, y));
                    }
                }
            }
            // If the format could not be decoded, wr is null and the ImageView is empty.
            ImageView newImc = new ImageView(wr);
            newImc.setFitWidth(labelImg.getPrefWidth());
            newImc.setFitHeight(295);
            // The label's graphic is replaced, so a slot shows only its latest preview.
            labelImg.setGraphic(newImc);
        }
    }

  /**
   * Each loader below binds one stored file-name field to its preview label. addImage and
   * loadProperties call these after the field has been set.
   */
  private void loadHeaderBorne() throws IOException {
        // Header image, key image.header.borne, preview label labelheaderimgBorne.
        loadImage(this.labelheaderimgBorne,this.header_borne);
    }
  private void loadBackGroundType() throws IOException {
        // Order-type background, key background.type.order.borne, preview label labelBGCmdImage.
        loadImage(this.labelBGCmdImage,this.background_type);
    }
  private void loadBackGroundCatalog() throws IOException {
        // Catalogue background, key catalog.background, preview label labelImgCatalog.
        loadImage(this.labelImgCatalog,this.background_catalog);
    }
  private void loadImageAtSpot() throws IOException {
        // Eat-in image, key background.atspot.order.borne, preview label labelSpImg.
        loadImage(this.labelSpImg,this.image_at_spot);
    }
  private void loadImageTakeAway() throws IOException {
        // Take-away image, key background.takeaway.order.borne, preview label emporterLabelImg.
        loadImage(this.emporterLabelImg,this.image_take_away);
    }
  
  
  private void loadBackGroundSummaryOrder() throws IOException {
        // Order summary background, key background.summary.order.borne, preview label
        // labelImgbackPanier.
        loadImage(this.labelImgbackPanier,this.background_summary_order);
    } 
   private void loadBackGroundSummaryOrderPromo() throws IOException {
        // Promotion summary background, key background.summary.order.borne.promo, preview label
        // labelImgBackPromo.
        loadImage(this.labelImgBackPromo,this.background_summary_order_promo);
    } 
   private void loadImageLoyalty() throws IOException {
        // Loyalty card image, key image.loyalty, preview label img_cartefideliteLabel.
        loadImage(this.img_cartefideliteLabel,this.image_loyalty);
    }
    private void loadBackGroundValidOrder() throws IOException {
        // Order validation background, key background.valid.borne.order, preview label
        // img_validcmdlabel.
        loadImage(this.img_validcmdlabel,this.background_valid_order);
    } 
    
     /**
      * Copies a picked mp4 into "images/logos" as "video.<ext>" and records its bare name. The
      * config is updated only when saveProperties runs.
      */
     private void addVideo() {
        FileChooser fc = new FileChooser();
        // Only .mp4 files are offered, so ext is normally "mp4" and the target is "video.mp4".
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Video","*.mp4"));
        // Same owner window as the image choosers. Returns null on cancel.
        File file = fc.showOpenDialog(stage);
        // On cancel nothing happens, and the button keeps its caption.
        if (file != null ) {
            if (file != null && file.length() <= MAX_SIZE_VIDEO) {
                try {
                    PhotoDispaly newPhoto = new PhotoDispaly();
                    String path = file.getAbsolutePath().toString();
                    String name = file.getName();
                    // Same last-dot rule as the image uploads, so the extension keeps its case.
                    String ext = name.substring(name.lastIndexOf(".") + 1);
                    if (path != null) {
                        // The video goes into the same user-home folder as the single-image slots.
                        File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                        FileUtils.forceMkdir(directory);
                        String url = directory.getPath();
                        // The video always gets the fixed name "video.<ext>", so a new choice
                        // replaces the previous one when the extension matches. MAX_SIZE_VIDEO is
                        // 30 * 1024 * 1024 = 31,457,280 bytes.
                        File dest = new File(url + "/video." + ext);
                        // An empty file is created only when none exists, and the copy below
                        // overwrites it either way.
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        // For example, a 25 MB video passes the 31,457,280-byte limit and is
                        // copied over any earlier "video.mp4".
                        FileUtils.copyFile(new File(path), dest);
                        m_fCurrentDirectory = file.getParentFile();
                        // Only the bare file name is kept. saveProperties writes it to
                        // "video.borne", and loadProperties uses it to label the button "Modifier
                        // Video".
                        this.video_borne ="video." + ext;
                        // The caption changes only after the copy succeeds, so a failed copy
                        // leaves "Ajouter Video" or the earlier caption.
                        this.add_video.setText("Modifier Video");
                    }
                } catch (Exception e) {
                }
            } else {
                // Shown when the video is larger than MAX_SIZE_VIDEO. Nothing is copied.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 2MO).", 1500,
                        NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Adds an advert photo in the same way addImageHome adds a home photo, but uses the advert
     * directory, the advert table and the advert strip.
     */
    private void addImagePub() {
        FileChooser fc = new FileChooser();
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif", "*.bmp", "*.jpeg"));
        File file = fc.showOpenDialog(stage);
        if (file != null) {
            System.out.println("file.length() : " + file.length());
            // The size rule is the same as for the other images: at most MAX_SIZE_FILE bytes.
            if (file.length() <= MAX_SIZE_FILE) {
                try {
                    PhotoDispaly newPhoto = new PhotoDispaly();
                    String path = file.getAbsolutePath().toString();
                    String name = file.getName();
                    String ext = name.substring(name.lastIndexOf(".") + 1);
                    if (path != null) {
                        // Adverts get their own directory, so their numbered names never clash
                        // with home photos that share the "image<n>" pattern.
                        File directory = m_FilerUtils.getFileFullPath("images/photosPub");
                        FileUtils.forceMkdir(directory);
                        String url = directory.getPath();
                        // Named from the current advert count, in the same way as the home photos.
                        // For example, 2 adverts give "image2.<ext>" under "images/photosPub",
                        // or the next free number if that file exists.
                        int index = photosPub.size();
                        // The starting number comes from photosPub, not from the files on disk,
                        // and the loop below skips names that are already taken.
                        File dest = new File(url + "/image" + index + "." + ext);
                        while (dest.exists()) {
                            index++;
                            dest = new File(url + "/image" + index + "." + ext);
                        }
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        // The copy runs before the database insert, so an advert row is added only
                        // after its file exists.
                        FileUtils.copyFile(new File(path), dest);
                        m_fCurrentDirectory = file.getParentFile();
                        newPhoto.setPath("image" + index + "." + ext);
                        // Only the bare file name is stored in the row, and loadPhotoPub resolves
                        // it under "images/photosPub".
                        dlSales.addPubPhoto(newPhoto);
                        // The advert list is fetched again so that the redraw includes the new
                        // row.
                        photosPub = dlSales.getPubPhoto();
                        loadPhotoPub();
                    }
                } catch (Exception e) {
                }
            } else {
                // Shown for images over MAX_SIZE_FILE. Nothing is copied or recorded.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Votre fichier est trop lourd (> 500KO).", 1500,
                        NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Same layout as loadPhotoHomeBorne, but for the advert photos in photosPub and
     * "images/photosPub". The add tile is again appended last.
     */
    public void loadPhotoPub() throws IOException {
        // Clearing first makes each call a full redraw of the advert strip.
        this.img_pub.getChildren().clear();
        this.img_pub.setPrefWrapLength(300);
        // Console trace of the advert count. It throws if photosPub is null after a failed fetch.
        System.out.println("photosHomeBorne size : " + photosPub.size());
        // Each advert tile is built exactly like a home photo tile: 150 by 86, with the preview
        // above the delete footer.
        for (PhotoDispaly photo : photosPub) {
            GridPane addPhotoGrid = new GridPane();
            addPhotoGrid.setPrefHeight(86);
            addPhotoGrid.setPrefWidth(150);
            GridPane panelFoooter = new GridPane();
            panelFoooter.setPrefHeight(22);
            panelFoooter.setPrefWidth(100);
            Button btnDelete = new Button();
            btnDelete.setGraphic(new ImageView(new Image("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPrefHeight(31);
            btnDelete.setPrefWidth(100);
            btnDelete.getStyleClass().add("btn_closekey");

            // The handler keeps a reference to this tile's advert, so the delete uses that
            // advert's ID.
            btnDelete.setOnAction(new EventHandler() {
                @Override
                public void handle(Event t) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    // Same Swing confirmation as the home photo strip, with a new JFrame as its
                    // parent.
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    // 0 is YES_OPTION. After deleting, the advert list is fetched again and
                    // redrawn.
                    if (dialogResult == 0) {
                        try {
                            // Only the advert row is deleted. The file in "images/photosPub" stays
                            // on disk.
                            dlSales.deletePubPhoto(photo.getId());
                            photosPub = dlSales.getPubPhoto();
                            loadPhotoPub();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);
                    }
                }
            });
            panelFoooter.add(btnDelete, 0, 0);
            Label labelimg = new Label();
            // Advert names are resolved under "images/photosPub" through FilerUtils, just as home
            // photos are resolved under "images/photosBorne".
            File image = m_FilerUtils.getFileFullPath("images/photosPub/" + photo.getPath());
            if (image.exists()) {
                if (image.exists()) {
                    BufferedImage img = ImageIO.read(image);
                    WritableImage wr = null;
                    if (img != null) {
                        wr = new WritableImage(img.getWidth(), img.getHeight());
                        PixelWriter pw = wr.getPixelWriter();
                        for (int x = 0; x < img.getWidth(); x++) {
                            for (int y = 0; y < img.getHeight(); y++) {
                                pw.setArgb(x, y, img.getRGB(x, y));
                            }
                        }
                    }
                    // Advert previews use the same fixed 100 by 60 fit as the home photos.
                    ImageView newImc = new ImageView(wr);
                    newImc.setFitWidth(100);
                    newImc.setFitHeight(60);
                    labelimg.setPrefWidth(100);
                    labelimg.setPrefHeight(60);
                    labelimg.setGraphic(newImc);
                    addPhotoGrid.add(labelimg, 0, 0);
                    addPhotoGrid.add(panelFoooter, 0, 1);
                    this.img_pub.getChildren().add(addPhotoGrid);
                }
            }
        }
        // The add tile for adverts has the same size as the photo tiles and opens addImagePub.
        GridPane panelAddPhoto = new GridPane();
        Button btn = new Button("Choisir Image");
        btn.getStyleClass().add("button-config-image");
        btn.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent t) {
                addImagePub();
            }
        });
        panelAddPhoto.setPrefHeight(86);
        panelAddPhoto.setPrefWidth(150);
        btn.setPrefHeight(40);
        btn.setPrefWidth(120);
        panelAddPhoto.getChildren().add(btn);
        // Added after the loop, so the add tile always comes last, even when there are no adverts.
        img_pub.getChildren().add(panelAddPhoto);
    } 

}
