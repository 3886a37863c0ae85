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
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

/**
 * Catalogue screen controller. initialize must run before loadCatalog or loadCategories, because
 * it creates the maps, lists, services and DAO references that those methods use.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    ListView listCategories;
    @FXML
    GridPane catalog_pane;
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
    Button btn_item_previous;
    @FXML
    Button btn_item_next;
    @FXML
    Button btn_additional_next;
    @FXML
    Button btn_additional_previous;
    @FXML
    Button btn_goption_previous;
    @FXML
    Button btn_goption_next;
    @FXML
    GridPane pane_header_catalog;
    @FXML
    GridPane pane_image_header;
    @FXML
    Button button_previous_options_product;
    @FXML
    Button button_next_options_product;
    @FXML
    Button btn_valid_order;
    private JRootApp m_App;
    private Scene scene;
    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    private List<CategoryInfo> categories;
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, SupplementProduct> firstGOptions;
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    private HashMap<Integer, Button> goButtons;
    private HashMap<Integer, Integer> options_pages;
    private HashMap<String, Button> platButtons;
    private HashMap<Integer, String> allGroupe;
    ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private CategoryInfo currentCategory;
    private String source_product;
    private double heightPub;
    private double widthPub;
    private boolean update;
    private String color_light_hex;
    private HashMap<Integer, SoftReference> refGOptions;
    private List<Double> image_products_height;
    private List<Double> image_additionnal_height;
    private List<Double> image_plats_height;
    private List<Double> image_goption_width;
    private List<Double> image_products_width;
    private List<Double> image_additionnal_width;
    private List<Double> image_plats_width;
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;
    private List<Button> buttonPlats;
    private List<Button> buttons_products;
    private List<Button> buttons_categories;
    private List<GridPane> paneAdditionnals;
    //nombre de produit affiche dans en ligne dans un paneProduit
    private int MAX_LINE_PRODUCT;
    //nombre de produit affiche dna sune colonne dans un paneProduit
    private int MAX_COLUMN_PRODUCT;
    //nombre de additionals affiche en ligne d'un paneAdditionnal
    private int MAX_LINE_ADDITIONNAL;
    //nombre de additionals affiche en colonne d'un paneAdditionnal
    private int MAX_COLUMN_ADDITIONNAL;
    //nombre de categorie afficher en ligne dans un paneCategory
    private int MAX_LINE_CATEGORY;
    //nombre de categorie afficher en colonne dans un paneCategory
    private int MAX_COLUMN_CATEGORY;

    /**
     * Created only when DISPLAY_TIME_ENABLED is set; otherwise it stays null.
     */
    private Timer m_timer_catalog;

    private Image image_ingredient;
    //position du prix sur le bouton du produit
    private int price_position;
    private HashMap<Integer, Pos> price_positions;
    private String dimension_fixed;
    private String text_color_items_hex;
    private SharedMemoryCache mSharedMemoryCache;
    private String color_text_basket;
    private List<Double> percents_height_image;
    private String color_text_name_category;
    private HashMap<String, Integer> plats_pages;
    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private List<Label> options_products;
    private HashMap<String, ImageView> imagesViewOptions;
    private HashMap<String, ImageView> imagesViewItems;
    private List<Double> images_options_items_height;
    private CatalogCatagory firstCategory;
    private HashMap<Integer, SoftReference> refCategories;
    private boolean first_load_categories;
    private ItemService mItemService;
    private TicketService mTicketService;
    private List<TicketLineInfo> linesSoldOut;
    private ClotureService clotureService;
    private boolean first_load = false;
    private HashMap<String, Button> subProductButtons;
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    private HashMap<Integer, ImageView> imagesViewProductItems;
    private LinkedHashMap<Integer, SupplementProduct> groups_options;
    private double height_pane_category;
    private double height_button_category;
    private boolean CATEGORY_LOYALTY_EXIST;
    private int index_line_category;
    private boolean disableProduct;
    private String text_color_categories_hex;

    public void initialize(JRootApp app, final Scene scene) throws BasicException, URISyntaxException {
        linesSoldOut = new ArrayList<>();
        m_App = app;
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        dimension_fixed = AppLocal.DIMENSION_FIXED;
        System.out.println("AppLocal.POSITION_PRICE : " + AppLocal.POSITION_PRICE);
        // An empty or missing setting defaults to 2, which is BOTTOM_RIGHT in price_positions. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException. Only 0, 1 and 2
        // have an entry in price_positions.
        price_position = AppLocal.POSITION_PRICE != null && !AppLocal.POSITION_PRICE.isEmpty() ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;
        // Option grid: 2 x 6 = 12 cells per page on a horizontal kiosk, 4 x 5 = 20 otherwise.
        MAX_LINE_OPTION = AppLocal.type_borne.equals("horizontal") ? 2 : 4;
        MAX_COLUMN_OPTION = AppLocal.type_borne.equals("horizontal") ? 6 : 5;

        // Product grid: 2 x 4 = 8 per page on a horizontal kiosk, 3 x 3 = 9 on a vertical one, or
        // 3 x 2 = 6 when the lateral category bar takes part of the width.
        MAX_LINE_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 4 : AppLocal.LATERAL_BAR ? 2 : 3;

        // Additional grid: 2 x 3 = 6 per page on a horizontal kiosk, 3 x 3 = 9 otherwise.
        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;

        // Category grid: 2 x 4 = 8 per page on a horizontal kiosk, 3 x 3 = 9 otherwise.
        MAX_LINE_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 4 : 3;

        /**
         * buttons
         */
        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/down_arrow.gif").toURI().toString(), 40.0, 30.0, false, false);
        // The arrows are scaled to 40 x 30 without keeping their ratio and without smoothing.
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/up_arrow.gif").toURI().toString(), 40.0, 30.0, false, false);
        Image imageNextRight = new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(), 40.0, 30.0, false, false);
        Image imagebPreviousLeft = new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(), 40.0, 30.0, false, false);
        Image imageBack = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        Image imageDelete = new Image(getClass().getResourceAsStream("/com/telvozo/images/trash.png"));

        image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
        image_ingredient = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));

        btn_previous_pane.setGraphic(new ImageView(imageBack));
        btn_products_next.setGraphic(new ImageView(imageNext));
        btn_products_previous.setGraphic(new ImageView(imagebPrevious));

        btn_categories_next.setGraphic(new ImageView(imageNext));
        btn_categories_previous.setGraphic(new ImageView(imagebPrevious));

        btn_item_previous.setGraphic(new ImageView(imagebPrevious));
        btn_item_next.setGraphic(new ImageView(imageNext));

        btn_additional_previous.setGraphic(new ImageView(imagebPrevious));
        btn_additional_next.setGraphic(new ImageView(imageNext));

        imageNextRight = new Image(getClass().getResource("/com/telvozo/images/right_arrow.gif").toURI().toString(), 40.0, 30.0, false, false);
        imagebPreviousLeft = new Image(getClass().getResource("/com/telvozo/images/left_arrow.gif").toURI().toString(), 40.0, 30.0, false, false);

        button_previous_options_product.setGraphic(new ImageView(imagebPreviousLeft));
        button_next_options_product.setGraphic(new ImageView(imageNextRight));

        btn_goption_previous.setGraphic(new ImageView(imagebPreviousLeft));
        btn_goption_next.setGraphic(new ImageView(imageNextRight));

        buttons_products = new ArrayList<>();
        buttons_categories = new ArrayList<>();
        imagesViewProducts = new HashMap<>();
        imagesViewSubCategories = new HashMap<>();
        imagesViewOptions = new HashMap<>();
        imagesViewItems = new HashMap<>();
        images_options_items_height = new ArrayList<>();
        options_products = new ArrayList<>();
        imagesViewProductItems = new HashMap<>();

        // With the lateral bar on a vertical kiosk, the category list sits in column 0 and the
        // products take 79% of the screen width in column 1. Otherwise the category pane spans the
        // full width alone.
        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            pane_body_catalog.getChildren().clear();
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.79);
            pane_body_catalog.add(listCategories, 0, 0);
            pane_body_catalog.add(pane_scroll_product, 1, 0);
            btn_previous_pane.setVisible(false);
            pane_preview_product.getChildren().clear();

        } else {
            pane_body_catalog.getChildren().clear();
            pane_scroll_categories.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_body_catalog.add(pane_scroll_categories, 0, 0);
        }
        refOptions = new HashMap<>();
        refProducts = new HashMap<>();
        refProductsOrigins = new HashMap<>();
        refPlatsOrigins = new HashMap<>();
        refPlats = new HashMap<>();
        refCategories = new HashMap<>();
        refGOptions = new HashMap<>();
        refIngredient = new HashMap<>();

        image_option_heights = new ArrayList<>();
        image_plats_height = new ArrayList<>();
        image_goption_heights = new ArrayList<>();
        image_products_height = new ArrayList<>();
        percents_height_image = new ArrayList<>();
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

        mImagesUtils = new ImagesUtils();

        color_light_hex = ColorUtils.getColor(AppLocal.color_light_borne);
        text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
        color_text_basket = ColorUtils.getColor(AppLocal.TEXT_COLOR_BASKET);
        color_text_basket = ColorUtils.getColor(AppLocal.TEXT_COLOR_BASKET);
        color_text_name_category = ColorUtils.getColor(AppLocal.TEXT_COLOR_NAME_CATEGORY);
        text_color_categories_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_CATEGORIES);

        catalog_pane.setVgap(0);
        catalog_pane.setHgap(0);
        catalog_pane.setAlignment(Pos.TOP_CENTER);
        /**
         * Css file settings
         *
         */
        setCSS();

        firstGOptions = new HashMap<>();
        groupeOption = new HashMap<>();
        groupePlat = new HashMap<>();
        firstElementOfPage = new HashMap<>();
        firstPlat = new HashMap<>();

        goButtons = new HashMap<>();
        options_pages = new HashMap<>();

        allGroupe = new HashMap<>();

        platButtons = new HashMap<>();

        subProductButtons = new HashMap<>();
        firstSubProduct = new HashMap<>();
        groupeSubProducts = new HashMap<>();

        groups_options = new LinkedHashMap<>();

        m_FilerUtils = FilerUtils.getInstance();

        // The header band takes 15% of the screen height at full width. For example, 1920 px gives
        // 288 px.
        heightPub = AppVarUtils.getScreenDimension().getHeight() * 0.15;
        widthPub = AppVarUtils.getScreenDimension().getWidth();

        this.scene = scene;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        // The items DAO is wired into the sales DAO before either one is used by the services
        // below.
        dlSales.setDlItems(dlItems);
        buttonOptions = new HashMap<>();
        // The header is emptied and keeps only the image pane.
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);

        setImageLogo();
        setImageHeader();
        setImageBackground();

        productCurrent = null;

        observableListCategories = FXCollections.observableArrayList();
        listItemsCategories = new ArrayList<>();

        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listChoiceAdditionnals = new ArrayList<>();

        loadImages();
        loadCategoriesImages();

        AppLocal.new_position_category = getNewPosition();

        // Each cell is given the list's current items when it is created.
        listCategories.setCellFactory(new Callback<ListView<CatalogCatagory>, ListCell<CatalogCatagory>>() {

            @Override
            public CustomCatalogCategories call(ListView<CatalogCatagory> listView) {
                return new CustomCatalogCategories(listCategories.getItems());
            }
        });

        mItemService = ItemService.getInstance();
        mTicketService = TicketService.getInstance();
        first_load_categories = true;

        if (AppLocal.DISPLAY_TIME_ENABLED) {

            // reloads the categories every minute, skipping the first run
            m_timer_catalog = new Timer("Catalogue Timer (CatalogController)- " + System.currentTimeMillis());
            // The first tick fires at once and only clears first_load_categories, so the first
            // reload by time comes about 60 seconds after start and then every 60 seconds. The
            // flag is read and cleared only inside runLater, so both happen on the FX application
            // thread.
            m_timer_catalog.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            if (!first_load_categories) {
                                loadCategoriesByTime();
                            } else {
                                first_load_categories = false;
                            }

                        }
                    });

                }
            }, 0, 60000);

        }

        // Maps the price_position setting to the alignment of the price on a product button.
        price_positions = new HashMap<>();
        price_positions.put(0, Pos.BOTTOM_LEFT);
        price_positions.put(1, Pos.BOTTOM_CENTER);
        price_positions.put(2, Pos.BOTTOM_RIGHT);

        plats_pages = new HashMap<>();

        clotureService = ClotureService.getInstance(dlSales, m_App);
        first_load = true;
    }

    public void loadCatalog() throws BasicException {

        update = false;
        source_product = null;
        listChoiceAdditionnals = new ArrayList<>();
        boolean reload_categories = true;
        if (AppLocal.product_management || AppLocal.CLOTURE_PERIODE) { //si l'utilisateur a gere les produits
            getCategories();
            itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter");
            itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place");
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                momentProducts = mItemService.getMomentProducts();
                momentCategories = dlSales.getMomentCategories();
            }
            // These caches are emptied before loadImages so that the images are built again from
            // the updated products instead of being served from the old references.
            refOptions.clear();
            refProducts.clear();
            refPlats.clear();
            refCategories.clear();
            refGOptions.clear();
            refIngredient.clear();
            // Both flags are reset after the reload, so later calls reuse the cached categories
            // and images until something sets a flag again.
            AppLocal.product_management = false;
            AppLocal.CLOTURE_PERIODE = false;
            /**
             * Loading product images
             */
            loadImages();
            loadCategories();
            reload_categories = false;
        }

        // On the first load only the moment lists are fetched. On later loads the vertical
        // category list is rebuilt instead.
        if (first_load) {
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                momentProducts = mItemService.getMomentProducts();
                momentCategories = dlSales.getMomentCategories();
            }

        } else {
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                reloadCategories_Vertical();
            }
        }

        loadInfoOrder();
        loadPanier();
        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            try {
                // && binds tighter than ||, so moment products are shown when either moment list
                // has entries. Only when both are null or empty is the first category selected.
                if (momentCategories != null && !momentCategories.isEmpty() || momentProducts != null && !momentProducts.isEmpty()) {
                    loadMomentProduct();
                } else if (categories != null && !categories.isEmpty() && firstCategory != null) {
                    selectCategory(firstCategory);
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        // The flag is cleared before the categories are shown, so every later call takes the
        // reload branch above.
        first_load = false;
        showCategories();

        if (AppLocal.START_CLOTURE) {
            showBlocInfoCloture();
        } else {
            hideBlocInfoCloture();
        }

        /**
         * Check if user has loyalty account
         *
         */
        if (AppLocal.CUSTOMER_LOYALTY) {
            refreshProducts();
        }
        // Every load ends with order validation and product selection enabled again.
        btn_valid_order.setDisable(false);
        disableProduct = false;
    }

    public void loadCategories() {
        try {
            // This is reset on every load, so it reflects only the categories built in this pass.
            CATEGORY_LOYALTY_EXIST = false;
            // The category list is fetched here only when none is cached yet. Otherwise the list
            // loaded earlier is reused.
            if (categories == null) {
                getCategories();
            }
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                loadCategories_Vertical();
            } else {
                btn_previous_pane.setVisible(false);
                loadCategories_Horizontal();

            }
        } catch (BasicException ex) {
            Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void loadCategories_Vertical() {

        double height_categories = AppVarUtils.getScreenDimension().getHeight() * 0.72;

        if (listCategories.getItems().isEmpty()) {
            listCategories.getItems().clear();
        }

        if (!listItemsCategories.isEmpty()) {
            listItemsCategories.clear();
        }
        if (!observableListCategories.isEmpty()) {
            observableListCategories.clear();
        }

        index_line_category = 0;
        currentCategory = null;

        // The count is capped at 8, so with 8 or more categories each pane is as tall as a button.
        // With a 1920 px screen the area is 1382.4 px; 5 categories give 276.48 px panes and 172.8
        // px buttons.
        int size = categories.size() > 8 ? 8 : categories.size();
        height_pane_category = height_categories / size;
        height_button_category = height_categories / 8;

        for (CategoryInfo category : categories) {

            CatalogCatagory mCatalogCategory = getCatgoryComponent(category, index_line_category, height_pane_category, height_button_category);
            // The component built for the first category is kept so that loadCatalog can select it
            // by default.
            if (index_line_category == 0) {
                firstCategory = mCatalogCategory;
            }
            listItemsCategories.add(mCatalogCategory);

            // The row index passed to each component counts from 0. After the loop it equals the
            // number of categories.
            index_line_category += 1;

        }

        // setAll replaces the whole content, so no component from an earlier load remains in the
        // list.
        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }

}
