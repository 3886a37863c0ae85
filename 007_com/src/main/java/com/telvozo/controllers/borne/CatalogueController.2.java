/*
 * Builds and drives a JavaFX kiosk catalog screen from settings in AppLocal, the application
 * properties and the DAO beans. initialize must run first, once the FXML nodes are injected: it
 * picks the grid sizes and the layout from AppLocal.type_borne and AppLocal.LATERAL_BAR, sets
 * button graphics and inline colors, creates the caches, looks up the DAOs, fetches parent
 * categories and can start a one-minute product refresh. loadCatalog later rebuilds the
 * categories, order info, cart and, in lateral-bar vertical mode, the moment items, then shows the
 * categories. The timer task and the category screens share currentCategory, and the timer reloads
 * products only while a category is set.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

public class CatalogueController {

    @FXML
    Label label_type_order;
    @FXML
    Label label_total_order;
    @FXML
    ListView listCategories;
    @FXML
    GridPane catalog_pane;
    @FXML
    Label name_product;
    @FXML
    GridPane pane_name_product;
    @FXML
    Label price_product;
    @FXML
    Label options_product;
    @FXML
    GridPane pane_info_order;
    @FXML
    Label title_dessert;
    @FXML
    Button btn_delete;
    @FXML
    Button btn_update;
    @FXML
    Button btn_cancel;
    @FXML
    Button btn_cancel_option;
    @FXML
    Button btn_retour;
    @FXML
    ScrollPane scroll_products_panier;
    @FXML
    Label label_recette;
    @FXML
    GridPane pane_body_catalog;
    @FXML
    GridPane pane_scroll_categories;
    @FXML
    Button btn_categories_previous;
    @FXML
    Button btn_categories_next;
    @FXML
    GridPane pane_scroll_product;
    @FXML
    Button btn_products_previous;
    @FXML
    Button btn_products_next;
    @FXML
    Button btn_previous_pane;
    @FXML
    GridPane pane_preview_product;
    @FXML
    GridPane pane_next_products;
    @FXML
    Button btn_item_previous;
    @FXML
    Button btn_item_next;
    @FXML
    Label name_category;
    @FXML
    GridPane pic_additionnal_pane;
    @FXML
    Button btn_additional_next;
    @FXML
    Button btn_additional_previous;
    @FXML
    Button btn_goption_previous;
    @FXML
    Button btn_goption_next;
    @FXML
    Button btn_cancel_product;
    @FXML
    GridPane pane_cancel_product;
    @FXML
    GridPane top_pane_product;
    @FXML
    GridPane pane_header_catalog;
    @FXML
    Label text_later;
    @FXML
    Button btn_yes_later;
    @FXML
    Button btn_no_later;
    @FXML
    Button btn_cancel_size;
    @FXML
    Button btn_cancel_later;

    private JRootApp m_App;
    private Scene scene;
    /**
     * Created empty in initialize; the ListView itself is filled through observableListCategories
     * and the cell factory set in initialize.
     */
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private List<CategoryInfo> categories;
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, SupplementProduct> firstGOptions;
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    private HashMap<Integer, Button> goButtons;
    private HashMap<Integer, Integer> options_pages;
    private HashMap<Integer, Button> platButtons;
    private HashMap<Integer, String> allGroupe;
    private ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private CategoryInfo currentCategory;
    private double heightPub;
    private double widthPub;
    private FilerUtils m_FilerUtils = null;
    private String color_hex;
    private String color_light_hex;
    private String fond_color_hex;
    /**
     * Values are SoftReference, so the garbage collector may clear what they point to under memory
     * pressure and get() can then return null; readers must rebuild the value in that case.
     */
    private HashMap<Integer, SoftReference> refOptions;
    private HashMap<Integer, SoftReference> refProducts;
    private HashMap<Integer, SoftReference> refPlats;
    private HashMap<Integer, SoftReference> refGOptions;
    private HashMap<Integer, SoftReference> refAddtionals;
    /**
     * This list and the other image size lists below are created empty in initialize, so they
     * start empty after each call to it.
     */
    private List<Double> image_option_heights;
    private List<Double> image_goption_heights;
    private List<Double> image_products_height;
    private List<Double> image_additionnal_height;
    private List<Double> image_plats_height;
    private List<Double> image_option_width;
    private List<Double> image_goption_width;
    private List<Double> image_products_width;
    private List<Double> image_additionnal_width;
    private List<Double> image_plats_width;
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;
    private List<Button> buttonItems;
    private List<Button> buttonPlats;
    private List<Button> buttons_products;
    private List<Button> buttons_categories;
    private List<GridPane> paneAdditionnals;
    /**
     * Set once in initialize from AppLocal.type_borne; for example a "horizontal" kiosk gets a 2
     * by 6 option grid (12 cells) and any other value gets 4 by 5 (20 cells).
     */
    private int MAX_LINE_OPTION;
    private int MAX_COLUMN_OPTION;
    private int MAX_LINE_PRODUCT;
    private int MAX_COLUMN_PRODUCT;
    private int MAX_LINE_ADDITIONNAL;
    private int MAX_COLUMN_ADDITIONNAL;
    private int MAX_LINE_CATEGORY;
    private int MAX_COLUMN_CATEGORY;
    /**
     * Created in initialize; tasks are scheduled on it only when AppLocal.DISPLAY_TIME_ENABLED is
     * true.
     */
    private Timer m_timer_catalog;
    private Image image_ingredient_selected;
    private Image image_ingredient;
    //Position du prix
    private int price_position;
    private HashMap<Integer, Pos> price_positions;
    /**
     * Holds the "dimension.fixed" property, or "largeur" when that property is missing or empty.
     */
    private String dimension_fixed;
    private String bg_color_items_hex;
    private String text_color_items_hex;
    /**
     * Process-wide singleton taken from SharedMemoryCache.getInstance(), so every controller that
     * calls it uses the same instance.
     */
    private SharedMemoryCache mSharedMemoryCache;

    /**
     * Needs the FXML nodes already injected and the images present on the classpath: if
     * getResource returns null, the chained toURI call throws NullPointerException. The order
     * matters: colors and DAO beans are set before setImageLogo and the category query, and the
     * cell factory and timer come after categories is loaded.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException, URISyntaxException {
        this.m_App = app;
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        // The property is read up to three times; a null or empty value falls back to "largeur".
        dimension_fixed = (m_App.getProperties().getProperty("dimension.fixed") != null && !m_App.getProperties().getProperty("dimension.fixed").isEmpty()) ? m_App.getProperties().getProperty("dimension.fixed") : "largeur";
        // A null or empty AppLocal.POSITION_PRICE gives 2; any other value must be an integer or
        // Integer.parseInt throws NumberFormatException and initialize stops here.
        price_position = (AppLocal.POSITION_PRICE != null && !AppLocal.POSITION_PRICE.isEmpty()) ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;

        MAX_LINE_OPTION = AppLocal.type_borne.equals("horizontal") ? 2 : 4;
        MAX_COLUMN_OPTION = AppLocal.type_borne.equals("horizontal") ? 6 : 5;

        MAX_LINE_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        // Nested ternary: "horizontal" gives 4 columns; otherwise 2 columns with the lateral bar,
        // where the branch below narrows the product pane to 75% of the screen width, and 3
        // columns without it.
        MAX_COLUMN_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 4 : (AppLocal.LATERAL_BAR) ? 2 : 3;

        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;

        MAX_LINE_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 4 : 3;

        // The Image(url, width, height, preserveRatio, smooth) constructor scales these arrow
        // icons to exactly 40 by 30 pixels without keeping the aspect ratio and without smoothing.
        final Image imageNext = new Image(getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(),40,30,false,false);
        final Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(),40,30,false,false);
        final Image imageRight = new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(),40,30,false,false);
        final Image imageLeft = new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(),40,30,false,false);
        // Stream-loaded images keep their natural size, unlike the four arrow icons above.
        final Image imageBack = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        final Image imageTrash = new Image(getClass().getResourceAsStream("/com/telvozo/images/trash.png"));
        image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
        image_ingredient = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));

        // One Image may back many views, but a node can have only one parent, so each button gets
        // its own new ImageView even when the picture is shared.
        btn_previous_pane.setGraphic(new ImageView(imageBack));
        btn_cancel_product.setGraphic(new ImageView(imageTrash));

        btn_products_next.setGraphic(new ImageView(imageNext));
        btn_products_previous.setGraphic(new ImageView(imagebPrevious));
        btn_categories_next.setGraphic(new ImageView(imageNext));
        btn_categories_previous.setGraphic(new ImageView(imagebPrevious));
        
        btn_item_previous.setGraphic(new ImageView(imagebPrevious));
        btn_item_next.setGraphic(new ImageView(imageNext));

        btn_additional_previous.setGraphic(new ImageView(imagebPrevious));
        btn_additional_next.setGraphic(new ImageView(imageNext));

        btn_goption_previous.setGraphic(new ImageView(imageLeft));
        btn_goption_next.setGraphic(new ImageView(imageRight));
        
        buttons_products = new ArrayList<>();
        buttons_categories = new ArrayList<>();
        
        // With the lateral bar on a non-horizontal kiosk, the category ListView goes in column 0
        // and the product pane in column 1 at 75% of the screen width, the preview pane moves into
        // top_pane_product and is emptied, and the back button is hidden. Otherwise the category
        // scroll pane fills the full width at cell 0,0, and the product pane is only resized here,
        // not added.
        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            // Clearing first removes the children FXML placed there, so the grid holds only the
            // nodes added below.
            pane_body_catalog.getChildren().clear();
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.75);
            pane_body_catalog.add(listCategories, 0, 0);
            pane_body_catalog.add(pane_scroll_product, 1, 0);
            top_pane_product.getChildren().clear();
            top_pane_product.add(pane_preview_product, 0, 0);
            top_pane_product.setAlignment(Pos.CENTER_RIGHT);
            pane_preview_product.setAlignment(Pos.CENTER_RIGHT);
            pane_next_products.setAlignment(Pos.CENTER_RIGHT);
            btn_previous_pane.setVisible(false);
            pane_preview_product.getChildren().clear();
        } else {
            pane_body_catalog.getChildren().clear();
            pane_scroll_categories.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_body_catalog.add(pane_scroll_categories, 0, 0);
            pane_preview_product.setAlignment(Pos.CENTER);
            pane_next_products.setAlignment(Pos.CENTER);
        }
        // Every cache and button list is replaced by a new empty one, so calling initialize again
        // drops whatever was built before.
        this.refOptions = new HashMap<>();
        this.refProducts = new HashMap<>();
        this.refPlats = new HashMap<>();
        this.refGOptions = new HashMap<>();
        this.refAddtionals = new HashMap<>();
        image_option_heights = new ArrayList<>();
        image_plats_height = new ArrayList<>();
        image_goption_heights = new ArrayList<>();
        image_products_height = new ArrayList<>();
        image_additionnal_height = new ArrayList<>();
        image_option_width = new ArrayList<>();
        image_plats_width = new ArrayList<>();
        image_goption_width = new ArrayList<>();
        image_products_width = new ArrayList<>();
        image_additionnal_width = new ArrayList<>();
        image_categories_height = new ArrayList<>();
        image_categories_width = new ArrayList<>();
        buttonItems = new ArrayList<>();
        buttonPlats = new ArrayList<>();
        paneAdditionnals = new ArrayList<>();

        // ColorUtils turns the AppLocal color settings into strings that are joined into the -fx
        // CSS below; these five must be set before any style line uses them.
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        color_light_hex = ColorUtils.getColor(AppLocal.color_light_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
        bg_color_items_hex = ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);
        text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
        catalog_pane.setVgap(0);
        catalog_pane.setHgap(0);
        catalog_pane.setAlignment(Pos.TOP_CENTER);
        // Inline styles set with setStyle take precedence over stylesheet rules, so these colors
        // override the FXML's CSS for each node.
        pic_additionnal_pane.setStyle("-fx-background-color: "+color_hex+";");
        btn_products_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_products_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_categories_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_categories_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_previous_pane.setStyle("-fx-background-color: "+color_hex+";");
        btn_item_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_item_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_additional_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_additional_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_goption_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_goption_previous.setStyle("-fx-background-color: "+color_hex+";");
        pane_header_catalog.setStyle("-fx-background-color: "+color_hex+";");
        pane_info_order.setStyle("-fx-background-color: "+color_hex+";");
        label_recette.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        name_product.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        pane_name_product.setStyle("-fx-background-color: "+color_hex+";");
        title_dessert.setStyle("-fx-text-fill: "+fond_color_hex+";");
        name_category.setStyle("-fx-text-fill: "+fond_color_hex+";");
        price_product.setStyle("-fx-text-fill: "+fond_color_hex+";");
        options_product.setStyle("-fx-text-fill: "+fond_color_hex+"; -fx-background-color: "+color_light_hex+";");
        options_product.setWrapText(true);
        btn_delete.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        btn_update.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        btn_cancel.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        btn_cancel_option.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        btn_retour.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        scroll_products_panier.setStyle("-fx-border-color: "+color_hex+";");
        pane_cancel_product.setStyle("-fx-background-color: "+color_hex+";");
        btn_cancel_product.setStyle("-fx-background-color: "+color_hex+";");
        label_type_order.setStyle("-fx-text-fill: "+fond_color_hex+";");
        label_total_order.setStyle("-fx-text-fill: "+fond_color_hex+";");
        text_later.setStyle("-fx-text-fill: "+fond_color_hex+";");
        btn_yes_later.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        btn_no_later.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        btn_cancel_later.setStyle("-fx-text-fill: "+fond_color_hex+";");
        btn_cancel_size.setStyle("-fx-text-fill: "+fond_color_hex+";");
        this.firstGOptions = new HashMap<>();
        this.groupeOption = new HashMap<>();
        this.groupePlat = new HashMap<>();
        this.firstElementOfPage = new HashMap<>();
        this.firstPlat = new HashMap<>();
        this.goButtons = new HashMap<>();
        this.options_pages = new HashMap<>();
        this.allGroupe = new HashMap<>();
        this.platButtons = new HashMap<>();
        this.m_FilerUtils = FilerUtils.getInstance();
        // Banner area sizes: for example a 1920-pixel-tall screen gives heightPub = 1920 * 0.15 =
        // 288, and widthPub is the full screen width.
        heightPub = AppVarUtils.getScreenDimension().getHeight() * 0.15;
        widthPub = AppVarUtils.getScreenDimension().getWidth();
        this.scene = scene;
        // Beans are looked up by class name and cast; a bean of another type throws
        // ClassCastException. setDlItems links dlItems into dlSales before anything below queries
        // dlSales.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        this.buttonOptions = new HashMap<>();
        // It is called only after the color strings, the DAO fields and the other fields above are
        // assigned.
        setImageLogo();
        this.productCurrent = null;
        this.observableListCategories = FXCollections.observableArrayList();
        this.listItemsCategories = new ArrayList<>();
        this.listChoiceSupplement = new ArrayList<>();
        this.listChoiceIngredient = new ArrayList<>();
        this.listChoiceAdditionnals = new ArrayList<>();
        // Parent categories are fetched once here; loadCatalog fetches them again only when
        // AppLocal.product_management is true.
        this.categories = dlSales.getParentCategories(true, false);
        // The result goes into the static AppLocal.new_position_category, where code outside this
        // controller can read it.
        AppLocal.new_position_category = getNewPosition();

        // Every new cell is a CustomCatalogCategories built with the ListView's own items list, so
        // each cell can see all the entries.
        listCategories.setCellFactory(new Callback<ListView<CatalogCatagory>, ListCell<CatalogCatagory>>() {
            @Override
            public CustomCatalogCategories call(ListView<CatalogCatagory> listView) {
                return new CustomCatalogCategories(listCategories.getItems());
            }
        });
        
        // Putting the current millis in the thread name tells apart the timers of controllers
        // created at different times.
        m_timer_catalog = new Timer("Catalogue Timer (CatalogController)- " + System.currentTimeMillis());
        if (AppLocal.DISPLAY_TIME_ENABLED) {
            // Fixed-rate schedule with no initial delay and a 60000 ms period: the first refresh
            // runs at once, then about every minute.
            m_timer_catalog.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The TimerTask runs on the timer's background thread; Platform.runLater moves
                    // both the query and loadProducts onto the JavaFX application thread, where
                    // scene nodes may be changed.
                    Platform.runLater(new Runnable() {
                        public void run() {
                            // currentCategory is null until a category is chosen, so ticks before
                            // that do nothing.
                            if (currentCategory != null) {
                                try {
                                    // Products are queried for the current category and the ticket
                                    // type of AppLocal.ticketBorne, then loadProducts receives
                                    // both the sub-categories and that list.
                                    List<ProductInfoExt> products = dlSales.getProductCatalogBorne(currentCategory.getID(),AppLocal.ticketBorne.getType());
                                    loadProducts(currentCategory.getSub_categories(),products);
                                } catch (BasicException ex) {
                                    // A failed query is only logged; the schedule keeps running
                                    // and the next tick tries again.
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                            }
                        }
                    });

                }
            }, 0, 60000);
        }
        // Only indexes 0, 1 and 2 have entries; any other price_position gives null from get().
        price_positions = new HashMap<>();
        price_positions.put(0, Pos.BOTTOM_LEFT);
        price_positions.put(1, Pos.BOTTOM_CENTER);
        price_positions.put(2, Pos.BOTTOM_RIGHT);
    }

    /**
     * Call after initialize, since it uses dlSales. The additional choices are reset on each call,
     * then the categories, order info and cart are loaded, and showCategories runs last.
     */
    public void loadCatalog() throws BasicException {
        this.listChoiceAdditionnals = new ArrayList<>();
        // AppLocal.product_management works as a one-shot flag: the categories are fetched again
        // and the flag is cleared, so later calls keep the cached list until it is set again.
        if (AppLocal.product_management) {
            this.categories = dlSales.getParentCategories(true, false);
            AppLocal.product_management = false;
        }
        loadCategories();
        loadInfoOrder();
        loadPanier();
        // Moment products and categories are loaded only in lateral-bar vertical mode; a
        // BasicException there is logged and the method still goes on to showCategories.
        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            try {
                this.momentProducts = dlSales.getMomentProducts();
                this.momentCategories = dlSales.getMomentCategories();
                loadMomentProduct();
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        showCategories();
    }

    /**
     * Uses the same layout test as initialize; the horizontal path hides the back button on every
     * call before building the category grid.
     */
    public void loadCategories() {
        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            loadCategories_Vertical();
        } else {
            btn_previous_pane.setVisible(false);
            loadCategories_Horizontal();
        }

    }
}
