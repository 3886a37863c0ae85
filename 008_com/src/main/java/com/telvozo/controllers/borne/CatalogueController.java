package com.telvozo.controllers.borne;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.LazyModal;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

// Catalogue screen of the kiosk: injected layout panes, buttons and labels,
// followed by the state used to build and manage the product catalogue,
// options, additionals and order summary.
public class CatalogueController extends AbstractController implements PropertyChangeListener{
    
    @FXML
    GridPane main_pane;
    
    @FXML
    Label label_type_order;
    
    @FXML
    Label label_total_order;
    
    @FXML
    ListView listCategories;
    
    @FXML
    FlowPane button_products;
    
    @FXML
    GridPane pane_order;
    
    // detail produit
    @FXML
    GridPane pane_detail_product;
    
    @FXML
    GridPane options_pane;
    
    @FXML
    GridPane catalog_pane;
    
    @FXML
    GridPane detail_line_pane;
    
    @FXML
    GridPane pane_grid_option;
    
    @FXML
    GridPane additionnal_pane;
    
    @FXML
    Button btn_valid_additional;
    
    @FXML
    FlowPane button_additional;
    
    @FXML
    Label qtt;
    
    @FXML
    FlowPane detail_line;
    
    @FXML
    ImageView pic;
    
    @FXML
    ImageView pic_additional;
    
    @FXML
    Label name_line_product;
    
    @FXML
    ImageView pic_line;
    
    @FXML
    Label name_product;
    
    @FXML
    GridPane pane_name_product;
    
    @FXML
    FlowPane button_products_panier;
    
    @FXML
    GridPane pane_line;
    
    @FXML
    GridPane info_product;
    
    @FXML
    GridPane center_pane;
    
    @FXML
    Label price_product;
    
    @FXML
    GridPane first_pane;
    
    @FXML
    GridPane pane_info_order;
    
    @FXML
    Label title_dessert;
    
    @FXML
    Button btn_delete;
    
    @FXML
    Button btn_finish;
    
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
    ScrollPane scroll_detail_line;
    
    @FXML
    GridPane first_page_product;
    
    @FXML
    GridPane first_page_catalog;
    
    @FXML
    Label label_recette;
    
    @FXML 
    GridPane pane_body_catalog;
    
    @FXML
    GridPane pane_scroll_categories;
    
    @FXML
    GridPane pane_preview_categories;
    
    @FXML
    GridPane list_categories;
    
    @FXML
    GridPane pane_next_categories;
    
    @FXML
    Button btn_categories_previous;
    
    @FXML
    Button btn_categories_next;
    
    @FXML
    GridPane pane_scroll_product;
    
    @FXML
    GridPane list_products;
    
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
    GridPane pane_items_option;
    
    @FXML
    GridPane pane_previous_item;
    
    @FXML
    GridPane list_items;
    
    @FXML
    GridPane pane_next_item;
    
    @FXML
    Button btn_item_previous;
    
    @FXML
    Button btn_item_next;
    
    @FXML
    GridPane pane_groupe_option;
    
    @FXML
    GridPane pic_catalog_pane;
    
    @FXML
    GridPane catalog_left_pane;
    
    @FXML
    Label label_pic;
    
    @FXML
    GridPane catalog_right_pane;
    
    @FXML
    Label name_category;
    
    @FXML
    GridPane pane_back;
    
    @FXML
    GridPane second_pane_back;
    
    @FXML
    GridPane pic_additionnal_pane;
    
    @FXML
    GridPane scroll_additional;
    
    @FXML
    GridPane pane_preview_additional;
    
    @FXML
    GridPane list_additional;
    
    @FXML
    GridPane pane_next_additional;
    
    @FXML
    Button btn_additional_next;
    
    @FXML
    Button btn_additional_previous;
    
    @FXML
    GridPane pane_previous_goption;
        
    @FXML
    Button btn_goption_previous;
    
    @FXML
    GridPane list_goptions;
    
    @FXML
    GridPane pane_groupe_option_1;
    
    @FXML
    GridPane pane_next_goption;
    
    @FXML
    Button btn_goption_next;
        
    @FXML
    Button btn_cancel_product;
    
    @FXML
    Label pic_product;
    
    @FXML
    GridPane pane_cancel_product;
    
    @FXML
    GridPane top_pane_product;
    
    @FXML
    GridPane pane_header_catalog;
    
    // panneau pour passer la commande plus tard
    @FXML
    GridPane pane_later;
    
    @FXML
    Label text_later;
    
    @FXML
    Button btn_yes_later;
    
    @FXML
    Button btn_no_later;
    
    // panes for sizes
    @FXML
    GridPane pane_sizes;
    
    @FXML
    GridPane pane_choice_sizes;
    
    @FXML
    Button btn_cancel_size;
    
    @FXML
    Button btn_cancel_later;
    
    @FXML
    GridPane pane_image_header;
    
    @FXML
    ImageView image_header;
    
    // pane for back ground pub
    @FXML
    GridPane pane_image_pub;
    
    @FXML
    StackPane stack_pane_header;
    
    @FXML
    ImageView image_background;
    
    // label title for options
    @FXML
    Label info_group_option;
    
    @FXML
    GridPane first_pane_option;
    
    @FXML
    GridPane pane_list_options_product;
    
    @FXML
    GridPane pane_previous_options_product;
    
    @FXML
    GridPane pane_next_options_product;
    
    @FXML
    Button button_previous_options_product;
    
    @FXML
    Button button_next_options_product;
    
    @FXML
    Label pic_product_grand;
    
    @FXML
    StackPane stackPane_list_goptions;
    
    @FXML
    Label label_background_goptions;
    
    @FXML
    Label price_old_product;
    
    @FXML
    GridPane pane_title_products_moment;
    
    @FXML
    GridPane previous_pane;
    
    @FXML
    GridPane pane_switch_products;
    
    @FXML
    Label title_products_moment;
    
    @FXML
    Button btn_valid_order;
    
    @FXML
    GridPane pane_bloc_cloture;
    
    @FXML
    Label label_cloture;
    
    @FXML
    Button btn_product_moment;
    
    @FXML
    GridPane pane_delete_line;
    
    @FXML
    GridPane pane_btns_detailLine;
    
    @FXML
    Label label_cagnote;
    
    @FXML
    GridPane pane_cagnote;
    
    
    
    private double height_header;
    private String firstElement;
    private JRootApp m_App;
    private Scene scene; 
    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    private double heightDetailLineReal;
    private TicketLineInfo currentLine;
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
    private int indexAllG;
    private ButtonBoxIngredients btnGIngredient;
    ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory; 
    private int pageGO;
    private int indexGroupe;
    private int indexHelp;
    private int rowSupported;
    private int indexPane;
    private String source_product;
    private int numberPage;
    /**
     * A java.util.Timer runs its TimerTasks on its own background thread, not on the JavaFX
     * Application Thread. Any change to the injected nodes from such a task has to go through
     * Platform.runLater. The timer keeps its thread until cancel() is called.
     */
    private Timer timer;
    private TimerTask task;
    private List<PhotoDispaly> listPhoto;
    private int x;
    private double heightPub, widthPub;
    private boolean update;
    private static final int SCALE_FACTOR = 6;
    /**
     * Final but not static, so each controller instance holds its own copy of the same key text.
     */
    private final String DATA_KEY_INDEX = "KEY_INDEX";
    private String color_light_hex;
    private Color color_light;
    /**
     * A SoftReference may be cleared by the garbage collector under memory pressure. get() can
     * then return null, and whatever reads this map must be ready to rebuild the value. The raw
     * type also means every read needs a cast.
     */
    private HashMap<Integer, SoftReference> refGOptions;
    private Label labelText;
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
    private int numberPageGO;
    private GridPane[] panesGO;
    private GridPane[] pane_products;
    private GridPane[] pane_categories;
    private List<Button> buttons_products, buttons_categories;
    private int number_pages_products;
    private int number_pages_categories;
    private int page_product;
    private int page_categories;
    private int page_item;
    private GridPane[] pane_additionnals;
    private int number_page_additionnal;
    private int page_additionnal;
    private List<GridPane> paneAdditionnals;
    /**
     * None of these six has an initializer, so each is 0 until assigned. Unlike MAX_CATEGORIES
     * they are not final and can change at run time.
     */
    private int MAX_LINE_PRODUCT, MAX_COLUMN_PRODUCT, MAX_LINE_ADDITIONNAL, MAX_COLUMN_ADDITIONNAL, MAX_LINE_CATEGORY, MAX_COLUMN_CATEGORY;
    private boolean display_time_enabled;
    private Timer m_timer_catalog;
    /**
     * java.util.Timer counts in milliseconds, so 60000 is one minute.
     */
    private final int TIMER_INTERVAL_CATALOG = 60000;
    private boolean lateral_bar;
    private boolean hide_name_product;
    private boolean hide_name_category;
    private List<PhotoDispaly> photosPub;
    private Image image_ingredient; 
    private boolean ingredient_first;
    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;
    private boolean hide_bg_price;
    private int price_position;
    private HashMap<Integer, Pos> price_positions;
    private String dimension_fixed;
    private Image image_sold_out;
    private String time_served;
    private ProductSizeInfo mProductSizeInfo;
    private String text_color_items_hex;
    private SharedMemoryCache mSharedMemoryCache;
    private Image image_next_available;
    private String color_text_basket;
    private List<Double> percents_height_image;
    private String color_text_name_category;
    private boolean options_free_grouped;
    private int optionFreeGrouped;
    private boolean reload_categories;
    private boolean creating_order;
    private Image image_available_caisse;
    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    private HashMap<String, Integer> plats_pages;
    private boolean delete_item; 
    private Image image_delete_item;
    
    
    private LazyModal mLazyModalSubSupplement        = null;
    private EventHiddenModal mActionEventSubSupplement = null;
    /**
     * The leading slash makes this an absolute classpath path when it is resolved through
     * Class.getResource. The same holds for product_fxml and additional_fxml. Moving a template
     * file means updating its string here.
     */
    private String sub_supplement_fxml    = "/fx/templates/borne/popUp_subSupplement.fxml";
    private boolean update_option;
    /**
     * Computed once when the controller is built, because the field is final, so a later change of
     * screen size is not picked up. The factors multiply to 0.9 × 0.75 × 0.9 = 0.6075 of the
     * screen height; a 1080 px screen gives about 656 px.
     */
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.9;
    /**
     * Also fixed at construction: 0.9 of the screen width, so a 1920 px screen gives 1728 px.
     */
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
    
    
    
    private boolean categories_displayed;
    
    private LazyModal mLazyModalProduct        = null;
    private EventHiddenModal mActionEventProduct = null;
    private String product_fxml    = "/fx/templates/borne/popUp_detail_product.fxml";
    
    private LazyModal mLazyModalCancelOrder        = null;
    private EventHiddenModal mActionEventCancelOrder = null;
    
    private int quantity_product = 1;
    private final int MAX_CATEGORIES = 8;
    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private double width_product;
    private double height_product;
    private List<Label> options_products;
    private int page_options_product;
    private int number_page_options_product;
    private List<GridPane> panes_options_product;
    /**
     * These start at 2 and 4 but are not final, so other code may replace them.
     */
    private int MAX_LINE_OPTIONS_PRODUCT = 2;
    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;
    
    LazyModal mLazyModalAdditional = null;
    EventHiddenModal mActionEventAdditional = null;
    private String additional_fxml = "/fx/templates/borne/popUp_Additional.fxml";
    
    private HashMap<String, ImageView> imagesViewOptions;
    private HashMap<String, ImageView> imagesViewItems;
    private List<Double> images_options_items_height;
    private double height_item_option;
    private CatalogCatagory firstCategory;
    private List<ProductInfoExt> itemsAdditionnals;
    /**
     * The same threading rule as for timer applies to tasks scheduled here.
     */
    private Timer timer_display_additional;
    
    boolean order_pending;
    
    private Image image_labeled_product;
    private Image image_best_sale;
    
    private double width_first_product_moment, height_first_product_moment, width_product_moment, height_product_moment;
    
    private boolean promo_basket;
    
    private SummaryOrdercontroller mSummaryOrdercontroller;
    private Scene orderScene;
    /**
     * Same soft-reference rule as refGOptions: an entry can be present while its referent is
     * already gone.
     */
    private HashMap<Integer, SoftReference> refCategories;
    
    private boolean first_load_categories;
    
    private ItemService mItemService;
    private TicketService mTicketService;
    
    private List<TicketLineInfo> linesSoldOut;
    
    
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
    
    private ClotureService clotureService;
    private String MESSAGE_SOLD_OUT = "Le produit est en rupture de stock";
    
    private boolean first_load = false;
    
    private String background_sub_categorie;
    
    private HashMap<String, Button> subProductButtons;
    
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    private int index_product;
    
    private int max_items_products;
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer, ImageView> imagesViewProductItems;
    private Image imageNextProducts;
    
    /**
     * LinkedHashMap iterates in insertion order, unlike the HashMap fields in this class.
     * Replacing it with a HashMap would lose that ordering.
     */
    private LinkedHashMap<Integer, SupplementProduct> groups_options;
    
    private Image image_pad_lock;
    
    private List<CategoryInfo> categories_db;
    private CategoryInfo category_loyalty;
    private double height_pane_category;
    private double height_button_category;
    private boolean CATEGORY_LOYALTY_EXIST;
    private CatalogCatagory loyaltyCatalogCatagory;
    private int index_line_category;
    private boolean disableProduct;
    private Image image_loyalty;
    
    int index_line;
    
    /**
     * Suffix strings for three image resolutions, listed from largest to smallest.
     */
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";
    private String text_color_categories_hex;
}
