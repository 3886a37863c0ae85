/*
 * Holds the state of a JavaFX screen controller. That state covers the nodes injected from FXML
 * and the data-access objects for sales and items. It also covers the loaded categories and
 * products, the choices gathered for the current ticket line, and the paging counters, image sizes
 * and grid limits used to lay items out page by page. Apart from the static scale constant, every
 * field is instance state, so each loaded screen gets its own copy. FXMLLoader fills in the
 * annotated nodes, while the other fields start at Java defaults or at the few initializers given.
 */
package com.telvozo.controllers.borne;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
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
import com.telvozo.pos.util.FilerUtils;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.awt.Color;
import java.lang.ref.SoftReference;
import java.util.HashMap;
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

/**
 * No constructor is declared, so the class has the implicit public no-argument constructor, which
 * is what FXMLLoader calls when this class is named as an fx:controller.
 */
public class CatalogueController {

	/**
	 * A plain double that starts at 0.0 until assigned.
	 */
	private double height_header;

	private String firstElement;
	@FXML
	GridPane main_pane;
	@FXML
	Label label_type_order;
	@FXML
	Label label_total_order;

	/**
	 * Declared as a raw ListView, so its items are untyped and anything read from them needs a
	 * cast.
	 */
	@FXML
	ListView listCategories;
	@FXML
	FlowPane button_products;

	@FXML
	GridPane pane_order;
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
	Label options_product;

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

	@FXML
	GridPane pane_later;
	@FXML
	Label text_later;
	@FXML
	Button btn_yes_later;
	@FXML
	Button btn_no_later;

	@FXML
	GridPane pane_sizes;
	@FXML
	GridPane pane_choice_sizes;

	@FXML
	Button btn_cancel_size;
	@FXML
	Button btn_cancel_later;

	private JRootApp m_App;
	private Scene scene;

	private List<ProductInfoExt> momentProducts;

	private List<CategoryInfo> momentCategories;
	private double heightDetailLineReal;

	private TicketLineInfo currentLine;
	private List<CatalogCatagory> listItemsCategories;

	/**
	 * Also a raw ObservableList with no element type, so adding mismatched objects is not caught
	 * at compile time.
	 */
	private ObservableList observableListCategories;

	private DataLogicSales dlSales;

	private DataLogicItems dlItems;

	private List<CategoryInfo> categories;

	/**
	 * HashMap accepts a null key and null values, and get returns null both for a missing key and
	 * for a key mapped to null, so the two cases cannot be told apart without containsKey.
	 */
	private HashMap<Integer, String> firstElementOfPage;

	private HashMap<Integer, SupplementProduct> firstGOptions;

	private HashMap<Integer, SupplementProduct> groupeOption;

	private HashMap<Integer, CarteOrderInfo> groupePlat;
	private HashMap<Integer, CarteOrderInfo> firstPlat;
	private HashMap<Integer, Button> goButtons;

	private HashMap<Integer, Integer> options_pages;

	private HashMap<Integer, Button> platButtons;

	private HashMap<Integer, String> allGroupe;
	private int indexAllG;

	private ButtonBoxIngredients btnGIngredient;

	private ProductInfoExt productCurrent;

	private List<ProductInfoExt> listChoiceAdditionnals;

	private List<ProductInfoExt> itemsAdditionnals;

	private List<ProductInfoExt> itemsAdditionnals_AtSpot;

	private List<ProductInfoExt> itemsAdditionnals_TakeAway;

	private List<OptionItemOrder> listChoiceSupplement;

	private int optionFree;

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
	 * java.util.Timer runs its tasks on one background thread, not the JavaFX application thread,
	 * so a task that touches any node above must pass that work to Platform.runLater. A cancelled
	 * Timer cannot schedule again and must be replaced.
	 */
	private Timer timer;

	/**
	 * A TimerTask can be scheduled only once; scheduling the same instance again throws
	 * IllegalStateException, so each new schedule needs a fresh task.
	 */
	private TimerTask task;

	private List<PhotoDispaly> listPhoto;

	private int x;

	private double heightPub;
	private double widthPub;

	/**
	 * Booleans like this one start as false until assigned.
	 */
	private boolean update;

	/**
	 * Initialized to null explicitly, which is the same value the field would get by default.
	 */
	private FilerUtils m_FilerUtils = null;
	/**
	 * Static and final, so the value 6 is shared by every instance and fixed at compile time.
	 */
	private static final int SCALE_FACTOR = 6;

	/**
	 * Final but not static, so each controller carries its own reference to the same "KEY_INDEX"
	 * string.
	 */
	private final String DATA_KEY_INDEX = "KEY_INDEX";

	private String color_hex;
	private String color_light_hex;
	private String fond_color_hex;

	/**
	 * This is java.awt.Color, not javafx.scene.paint.Color, so it cannot be passed directly to
	 * JavaFX paint or styling methods.
	 */
	private Color color_light;

	/**
	 * Values are SoftReferences, which the garbage collector may clear when memory runs low, after
	 * which get() returns null. Any cached entry must be checked before use. The raw type also
	 * means get() returns Object and needs a cast.
	 */
	private HashMap<Integer, SoftReference> refOptions;

	private HashMap<Integer, SoftReference> refProducts;

	private HashMap<Integer, SoftReference> refPlats;

	private HashMap<Integer, SoftReference> refGOptions;

	private HashMap<Integer, SoftReference> refAddtionals;

	private Label labelText;

	/**
	 * Lists of boxed Double values; unboxing a null element into a double throws
	 * NullPointerException.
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
	private int numberPageGO;
	/**
	 * Arrays stay null until assigned and keep a fixed length once created, so a change in page
	 * count needs a new array.
	 */
	private GridPane[] panesGO;
	private GridPane[] pane_products;
	private GridPane[] pane_categories;

	private List<Button> buttons_products;
	private List<Button> buttons_categories;
	private int number_pages_products;
	private int number_pages_categories;

	private int page_product;
	private int page_categories;
	private GridPane[] pane_items;
	private int number_page_item;
	private int page_item;

	private GridPane[] pane_additionnals;
	private int number_page_additionnal;

	private int page_additionnal;
	private List<GridPane> paneAdditionnals;

	/**
	 * These grid limits are plain ints that hold 0 until assigned.
	 */
	private int MAX_LINE_OPTION;
	private int MAX_COLUMN_OPTION;
	private int MAX_LINE_PRODUCT;
	private int MAX_COLUMN_PRODUCT;
	private int MAX_LINE_ADDITIONNAL;
	private int MAX_COLUMN_ADDITIONNAL;
	private int MAX_LINE_CATEGORY;
	private int MAX_COLUMN_CATEGORY;

	private boolean display_time_enabled;

	private Timer m_timer_catalog;

	/**
	 * 1000 * 60 gives 60,000, which is one minute when read as milliseconds, the unit
	 * java.util.Timer scheduling uses.
	 */
	private final int TIMER_INTERVAL_CATALOG = 1000 * 60;

	private boolean lateral_bar;

	private boolean hide_name_product;

	private boolean hide_name_category;
	private List<PhotoDispaly> photosPub;
	private Image image_ingredient_selected;
	private Image image_ingredient;
	private boolean ingredient_first;

	/**
	 * Unlike most counters here, rowGO and indexGO start explicitly at 0 and step at 1. These
	 * initializers run every time a controller instance is created.
	 */
	private int rowGO = 0;

	private int indexGO = 0;

	private int step = 1;

	private boolean hide_bg_price;

	private int price_position;

	/**
	 * Maps integer keys to Pos, the JavaFX enum of alignment positions such as CENTER or TOP_LEFT.
	 */
	private HashMap<Integer, Pos> price_positions;

	private String dimension_fixed;

	private Image image_sold_out;

	private String time_served;

	private ProductSizeInfo mProductSizeInfo;

	private String bg_color_items_hex;

	private String text_color_items_hex;

	private SharedMemoryCache mSharedMemoryCache;

}
