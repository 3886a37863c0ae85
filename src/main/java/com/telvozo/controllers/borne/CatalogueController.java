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
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.Callback;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.pos.ticket.SupplementItemInfo;
import fr.brivevio.procaisse.cache.CacheFinder;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import java.io.IOException;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.PaneDelete;
import com.telvozo.format.Formats;
import java.io.File;
import com.telvozo.components.PaneOption;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.PaneProduct;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import com.telvozo.components.PaneOptionProduct;
import com.telvozo.components.views.ButtonBoxOption;
import java.awt.Dimension;
import javafx.scene.effect.BoxBlur;
import javafx.stage.StageStyle;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import javafx.scene.shape.Circle;
import java.beans.PropertyChangeEvent;
import com.telvozo.events.CustomBasketScrollEvent;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.TextAlignment;

// Catalogue screen of the kiosk: injected layout panes, buttons and labels,
// followed by the state used to build and manage the product catalogue,
// options, additionals and order summary.
public class CatalogueController extends AbstractController implements PropertyChangeListener{
    
    /**
     * Root grid of the screen. showCategories puts catalog_pane in it, while showGridOption and
     * showDetailLine put pane_order in it; it also receives the blur effect while a pop-up is
     * open.
     */
    @FXML
    GridPane main_pane;
    
    /**
     * Shows "MA COMMANDE  : " followed by the upper-cased order type of AppLocal.ticketBorne; it
     * is written by loadInfoOrder.
     */
    @FXML
    Label label_type_order;
    
    /**
     * Shows "TOTAL : " plus the printed ticket total; loadInfoOrder and every loadPanier call
     * rewrite it, so it follows each basket change.
     */
    @FXML
    Label label_total_order;
    
    /**
     * Vertical category list used only in lateral-bar mode on a non-horizontal kiosk; its rows are
     * CatalogCatagory components drawn by the CustomCatalogCategories cell factory installed in
     * initialize.
     */
    @FXML
    ListView listCategories;
    
    @FXML
    FlowPane button_products;
    
    /**
     * Container that main_pane shows while a product is being configured or a basket line is
     * inspected; its pane_detail_product child is switched between options_pane and
     * detail_line_pane.
     */
    @FXML
    GridPane pane_order;
    
    // detail produit
    @FXML
    GridPane pane_detail_product;
    
    /**
     * Options screen: the group-button row and the items of the selected group; showGridOption
     * places it in pane_detail_product.
     */
    @FXML
    GridPane options_pane;
    
    /**
     * Catalogue view (header, body, basket); showCategories puts it back into main_pane, and
     * initialize gives it zero gaps and top-centre alignment.
     */
    @FXML
    GridPane catalog_pane;
    
    /**
     * Detail view of an existing basket line; its preferred width, minus 60 or 90, sets the width
     * of every row built in detail_line.
     */
    @FXML
    GridPane detail_line_pane;
    
    @FXML
    GridPane pane_grid_option;
    
    @FXML
    GridPane additionnal_pane;
    
    /**
     * Confirmation button of the additional-sales view; renameBtnAdditional labels it "NON MERCI"
     * while nothing is chosen and "VALIDER" otherwise.
     */
    @FXML
    Button btn_valid_additional;
    
    @FXML
    FlowPane button_additional;
    
    /**
     * Shows the multiplier of currentLine; showDetailLine, increaseQtt and decreaseQtt keep it in
     * step with the line.
     */
    @FXML
    Label qtt;
    
    /**
     * Flow pane refilled by showDetailLine with a heading plus one button per removed ingredient,
     * per chosen option and per chosen dish item of the line.
     */
    @FXML
    FlowPane detail_line;
    
    /**
     * Logo taken from the first advertising photo by setImageLogo; its height after fitting
     * becomes height_header, which getNewPosition adds to its offset.
     */
    @FXML
    ImageView pic;
    
    /**
     * Same advertising image as pic, fitted narrower (63% of screen width) for the
     * additional-sales header on vertical kiosks.
     */
    @FXML
    ImageView pic_additional;
    
    @FXML
    Label name_line_product;
    
    @FXML
    ImageView pic_line;
    
    /**
     * Upper-cased name of the product being configured or inspected, written by
     * showFirstPaneProduct.
     */
    @FXML
    Label name_product;
    
    @FXML
    GridPane pane_name_product;
    
    /**
     * Basket strip rebuilt by loadPanier with one ButtonBoxLine per ticket line; tapping one opens
     * showDetailLine.
     */
    @FXML
    FlowPane button_products_panier;
    
    /**
     * Its preferred height sets the limit (0.8 × 0.9 of it) against which showDetailLine compares
     * the stacked height of the detail rows.
     */
    @FXML
    GridPane pane_line;
    
    @FXML
    GridPane info_product;
    
    @FXML
    GridPane center_pane;
    
    /**
     * Price, or loyalty points, of the product being configured; printPrice recomputes it after
     * every option, ingredient or item change.
     */
    @FXML
    Label price_product;
    
    @FXML
    GridPane first_pane;
    
    @FXML
    GridPane pane_info_order;
    
    @FXML
    Label title_dessert;
    
    /**
     * Delete button of the detail view; loadButtonsLine changes its size, font class and container
     * depending on whether an update button is shown.
     */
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
    
    /**
     * Scroll area of the basket strip; its colours and size come from the FXML and CSS.
     */
    @FXML
    ScrollPane scroll_products_panier;
    
    /**
     * Scroll area around detail_line; showDetailLine hides it when the line has no ingredients,
     * options or dish items to list.
     */
    @FXML
    ScrollPane scroll_detail_line;
    
    @FXML
    GridPane first_page_product;
    
    @FXML
    GridPane first_page_catalog;
    
    @FXML
    Label label_recette;
    
    /**
     * Body of the catalogue: in lateral-bar mode it holds the category list and the product pane
     * side by side, otherwise it holds either the category pages or the product pages.
     */
    @FXML 
    GridPane pane_body_catalog;
    
    /**
     * Category pager: list_categories alone when there is one page, or preview, list and next
     * panes stacked in three rows when there are several.
     */
    @FXML
    GridPane pane_scroll_categories;
    
    @FXML
    GridPane pane_preview_categories;
    
    /**
     * Holds exactly one page of pane_categories at a time; the page methods swap that single
     * child.
     */
    @FXML
    GridPane list_categories;
    
    @FXML
    GridPane pane_next_categories;
    
    @FXML
    Button btn_categories_previous;
    
    @FXML
    Button btn_categories_next;
    
    /**
     * Product pager: row 0 holds previous_pane over two columns, row 1 holds list_products and,
     * except for a three-item moment layout, pane_switch_products.
     */
    @FXML
    GridPane pane_scroll_product;
    
    /**
     * Holds the one page of pane_products currently shown; paging happens through previous/next
     * buttons embedded in the page grids.
     */
    @FXML
    GridPane list_products;
    
    @FXML
    Button btn_products_previous;
    
    @FXML
    Button btn_products_next;
    
    /**
     * Back arrow shown while products of a category are listed; it is hidden whenever the category
     * pages are shown or when the lateral bar keeps the categories visible.
     */
    @FXML
    Button btn_previous_pane;
    
    @FXML
    GridPane pane_preview_product;
    
    @FXML
    GridPane pane_next_products;
    
    /**
     * Items area of the options screen: first_pane_option on row 0 and list_items on row 1 after
     * showItems.
     */
    @FXML
    GridPane pane_items_option;
    
    @FXML
    GridPane pane_previous_item;
    
    /**
     * Holds the single current page of pane_items for the selected group.
     */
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
    
    /**
     * Upper-cased name of the category being browsed; it stays blank in lateral-bar mode, where
     * the list itself shows the selection.
     */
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
    
    /**
     * Holds the current page of group buttons, panesGO[pageGO].
     */
    @FXML
    GridPane list_goptions;
    
    /**
     * Row of group buttons; when numberPageGO exceeds 1 it has the previous pane, the button stack
     * and the next pane in three columns.
     */
    @FXML
    GridPane pane_groupe_option_1;
    
    @FXML
    GridPane pane_next_goption;
    
    @FXML
    Button btn_goption_next;
        
    @FXML
    Button btn_cancel_product;
    
    /**
     * Small product picture of the detail view, set by setImageProduct at 10% of screen height.
     */
    @FXML
    Label pic_product;
    
    @FXML
    GridPane pane_cancel_product;
    
    @FXML
    GridPane top_pane_product;
    
    /**
     * Catalogue header, switched between pane_image_header while categories are shown and
     * stack_pane_header while a category's products are shown.
     */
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
    
    /**
     * Header picture read from images/logos/ with the name in AppLocal.IMAGE_HEADER_BORNE.
     */
    @FXML
    ImageView image_header;
    
    // pane for back ground pub
    @FXML
    GridPane pane_image_pub;
    
    @FXML
    StackPane stack_pane_header;
    
    /**
     * Full-screen catalogue background read from images/logos/ with the name in
     * AppLocal.CATALOG_BACKGROUND.
     */
    @FXML
    ImageView image_background;
    
    // label title for options
    @FXML
    Label info_group_option;
    
    @FXML
    GridPane first_pane_option;
    
    /**
     * Holds one page of the option and item thumbnails built by showOptionsProducts.
     */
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
    
    /**
     * Large product picture of the options screen, set by setImageProductGrand at 18% of screen
     * height.
     */
    @FXML
    Label pic_product_grand;
    
    /**
     * Width is the full screen when the group buttons fit on one page, and 100 pixels less when
     * arrows must sit beside it.
     */
    @FXML
    StackPane stackPane_list_goptions;
    
    @FXML
    Label label_background_goptions;
    
    /**
     * Price or points of the inspected basket line, multiplier included, written by printPrice.
     */
    @FXML
    Label price_old_product;
    
    /**
     * Shows title_products_moment only while moment products are laid out; every other product
     * layout empties it.
     */
    @FXML
    GridPane pane_title_products_moment;
    
    @FXML
    GridPane previous_pane;
    
    /**
     * Column next to list_products whose height is kept equal to the product area.
     */
    @FXML
    GridPane pane_switch_products;
    
    @FXML
    Label title_products_moment;
    
    /**
     * Order validation button; it is disabled while the additional-sales pop-up for a just-added
     * product is pending and enabled again when that pop-up returns.
     */
    @FXML
    Button btn_valid_order;
    
    /**
     * Shows label_cloture while a closing is running (AppLocal.START_CLOTURE) and pane_cagnote
     * otherwise.
     */
    @FXML
    GridPane pane_bloc_cloture;
    
    @FXML
    Label label_cloture;
    
    @FXML
    Button btn_product_moment;
    
    /**
     * Receives btn_delete on its own row when the update button is offered.
     */
    @FXML
    GridPane pane_delete_line;
    
    @FXML
    GridPane pane_btns_detailLine;
    
    /**
     * Loyalty balance text, "Cagnotte : " followed by the printed points, or empty without a
     * loyalty customer.
     */
    @FXML
    Label label_cagnote;
    
    @FXML
    GridPane pane_cagnote;
    
    
    
    /**
     * Height of the logo after fitting; initialize calls setImageLogo before getNewPosition so
     * this is set when it is read.
     */
    private double height_header;
    /**
     * Kind of group ("plats", "sub_products", "ingredients" or "options") that vloadAll picks for
     * loadFirst to display on entry.
     */
    private String firstElement;
    /**
     * Application root: gives the data beans, the FX panel whose scene validOrder replaces, and
     * showBorne for a cancelled order.
     */
    private JRootApp m_App;
    /**
     * Owner scene passed to every LazyModal pop-up.
     */
    private Scene scene; 
    /**
     * Moment products and categories, used only in lateral-bar mode on a vertical kiosk; when
     * either list is non-empty loadCatalog shows them instead of the first category.
     */
    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    /**
     * Running sum of the heights of rows added to detail_line; showDetailLine uses it to choose
     * between a 90 and a 60 pixel width reduction.
     */
    private double heightDetailLineReal;
    /**
     * Basket line being inspected or edited; initInfoProduct sets it to null so price code falls
     * back to productCurrent.
     */
    private TicketLineInfo currentLine;
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    /**
     * Category list built by getCategories, with the loyalty pseudo-category first when loyalty is
     * on; it is cleared and refilled in place rather than replaced.
     */
    private List<CategoryInfo> categories;
    /**
     * Page index of group buttons to the kind of the first button on that page; nextPageGroupe and
     * lastPageGroupe pass it to loadFirst.
     */
    private HashMap<Integer, String> firstElementOfPage;
    /**
     * Page index to the option group that opens that page, read by loadFirst and isFirst_GOptions.
     */
    private HashMap<Integer, SupplementProduct> firstGOptions;
    /**
     * Global group index to option group, read when nextOption, previousOption or
     * isLastOptionValid meet an "options" entry.
     */
    private HashMap<Integer, SupplementProduct> groupeOption;   
    /**
     * Global group index to dish slot (carte), read when the walk meets a "plats" entry.
     */
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    /**
     * Page index to the dish slot that opens that page.
     */
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    /**
     * Option group id to its group button, used to highlight the group and to jump to its page.
     */
    private HashMap<Integer, Button> goButtons; 
    /**
     * Option group id to the page holding its button, used by selectGroupeOptionPlat.
     */
    private HashMap<Integer, Integer> options_pages; 
    /**
     * Composed carte key to its group button; keys come from getKeyComposed so two slots of the
     * same carte stay distinct.
     */
    private HashMap<String, Button> platButtons;
    /**
     * Global group index to kind, in the same left-to-right order as the buttons; nextOption and
     * previousOption walk this map.
     */
    private HashMap<Integer, String> allGroupe;
    /**
     * Index into allGroupe of the group currently shown; page changes set it to rowSupported ×
     * pageGO.
     */
    private int indexAllG;
    /**
     * Button for the product's own ingredients; its "first" property is "yes" when it opens a
     * page, which switches the highlight style.
     */
    private ButtonBoxIngredients btnGIngredient;
    /**
     * Product being configured; it is set by initInfoProduct, validProduct or
     * postAddAdditionalSales and set to null once its line is added.
     */
    ProductInfoExt productCurrent;
    /**
     * Products chosen in the additional-sales pop-up; the pop-up receives this same list, and
     * valider turns its entries into ticket lines.
     */
    private List<ProductInfoExt> listChoiceAdditionnals;
    /**
     * Additional products for the current order type; nextStep points it at the take-away or the
     * eat-in list, each fetched lazily and refetched after product management.
     */
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    /**
     * Chosen options; each entry carries carte id, product item id and carte index (-1 outside a
     * dish), its group id, a parent_supplement_id that is 0 for top-level choices and the parent
     * option id for sub-options, a unit count, a free-unit count and a price.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Option item id to its button, so that when free units move between options the stored price
     * and name of the right button can be rewritten.
     */
    private HashMap<Integer, Button> buttonOptions;
    /**
     * Ingredients taken out of the product (printed as "Sans ..."), tagged like options with
     * carte, item and carte index.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Items chosen for dish slots, plus the sub-products that addProductToOrder adds with carte id
     * -1 and price 0.
     */
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory; 
    /**
     * Page of group buttons currently shown, between 0 and numberPageGO - 1.
     */
    private int pageGO;
    /**
     * Next global group index to assign while vloadAll builds the buttons; it is also stored on
     * each button as "KEY_INDEX".
     */
    private int indexGroupe;
    private int indexHelp;
    /**
     * Group buttons per page, set to 6 by vloadAll; page turns and page starts are computed from
     * it.
     */
    private int rowSupported;
    private int indexPane;
    /**
     * Origin of the product being configured: "catalog", "additional", "global_additional" or
     * null; it decides which groups are shown and how the finished product is added.
     */
    private String source_product;
    private int numberPage;
    private Timer timer;
    private TimerTask task;
    private List<PhotoDispaly> listPhoto;
    private int x;
    private double heightPub, widthPub;
    /**
     * True while an existing basket line is edited; ingredients then appear as a group, and a
     * complete walk ends in validateUpdate instead of a new line.
     */
    private boolean update;
    private static final int SCALE_FACTOR = 6;
    private final String DATA_KEY_INDEX = "KEY_INDEX";
    private String color_light_hex;
    private Color color_light;
    /**
     * Soft-referenced picture caches keyed by id; the garbage collector may clear a soft reference
     * under memory pressure, so readers must reload when get() returns null.
     */
    private HashMap<Integer, SoftReference> refGOptions;
    private Label labelText;
    /**
     * Measured image sizes collected while building buttons; the largest value then sets a shared
     * button size.
     */
    private List<Double> image_products_height;
    private List<Double> image_additionnal_height;
    private List<Double> image_plats_height;
    private List<Double> image_goption_width;
    private List<Double> image_products_width;
    private List<Double> image_additionnal_width;
    private List<Double> image_plats_width;
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;
    /**
     * Dish item buttons currently shown; deletePrecedentItemIfExist clears the highlight on all of
     * them when one slot item replaces another.
     */
    private List<Button> buttonPlats;
    private int numberPageGO;
    /**
     * One grid per page of group buttons, indexed by pageGO.
     */
    private GridPane[] panesGO;
    private GridPane[] pane_products;
    private GridPane[] pane_categories;
    /**
     * Product and category buttons in display order, later distributed into page grids;
     * refreshProducts walks buttons_products to update points products.
     */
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
     * Grid sizes from the kiosk orientation in initialize; loadProducts and
     * loadCategories_Horizontal raise them from the item count on vertical kiosks, and the new
     * values stay for later calls.
     */
    private int MAX_LINE_PRODUCT, MAX_COLUMN_PRODUCT, MAX_LINE_ADDITIONNAL, MAX_COLUMN_ADDITIONNAL, MAX_LINE_CATEGORY, MAX_COLUMN_CATEGORY;
    private boolean display_time_enabled;
    private Timer m_timer_catalog;
    /**
     * Period of the category reload timer in milliseconds, that is one minute.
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
    /**
     * Key into price_positions: 0 bottom-left, 1 bottom-centre, 2 bottom-right; initialize
     * defaults it to 2.
     */
    private int price_position;
    private HashMap<Integer, Pos> price_positions;
    /**
     * When equal to "longueur", category images are fitted by height instead of width on vertical
     * kiosks.
     */
    private String dimension_fixed;
    private Image image_sold_out;
    private String time_served;
    /**
     * Chosen product size; option prices are looked up by its name together with the order type.
     */
    private ProductSizeInfo mProductSizeInfo;
    private String text_color_items_hex;
    private SharedMemoryCache mSharedMemoryCache;
    private Image image_next_available;
    private String color_text_basket;
    private List<Double> percents_height_image;
    private String color_text_name_category;
    /**
     * When true, every free_able group draws on one shared counter optionFreeGrouped; when false,
     * each group compares its own option_free with option_free_tmp.
     */
    private boolean options_free_grouped;
    /**
     * Free options left in the shared pool; it is loaded from the product and lowered by frees
     * already used.
     */
    private int optionFreeGrouped;
    private boolean reload_categories;
    private boolean creating_order;
    private Image image_available_caisse;
    /**
     * Dish slot being filled; its id and index_carte tag every item, option and ingredient chosen
     * for it.
     */
    private CarteOrderInfo currentCarte;
    /**
     * True while the options of an item inside a dish slot are configured; finishing or backing
     * out then returns to the parent product through chooseItemWithOptions.
     */
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    /**
     * Composed carte key to the page holding its button, used by selectGroupeOptionPlat.
     */
    private HashMap<String, Integer> plats_pages;
    /**
     * Set by the delete handler of a dish item and read by the item handler, which then skips
     * chooseItem once and clears the flag.
     */
    private boolean delete_item; 
    private Image image_delete_item;
    
    
    private LazyModal mLazyModalSubSupplement        = null;
    private EventHiddenModal mActionEventSubSupplement = null;
    private String sub_supplement_fxml    = "/fx/templates/borne/popUp_subSupplement.fxml";
    /**
     * Set by the plus, minus and delete handlers of an option; the next action of the option tile
     * is then ignored once and the flag cleared.
     */
    private boolean update_option;
    /**
     * Sub-option pop-up height: 0.9 × 0.75 × 0.9 = 0.6075 of the screen, e.g. 1166.4 pixels on a
     * 1920-pixel-high screen.
     */
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.9;
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
    
    
    
    /**
     * True while the category pages are on screen; cancelOrder reads it to decide whether to ask
     * for cancellation.
     */
    private boolean categories_displayed;
    
    private LazyModal mLazyModalProduct        = null;
    private EventHiddenModal mActionEventProduct = null;
    private String product_fxml    = "/fx/templates/borne/popUp_detail_product.fxml";
    
    private LazyModal mLazyModalCancelOrder        = null;
    private EventHiddenModal mActionEventCancelOrder = null;
    
    /**
     * Quantity returned by the product pop-up; addTicketLine passes it on and resets it to 1.
     */
    private int quantity_product = 1;
    private final int MAX_CATEGORIES = 8;
    /**
     * Product id to its fitted ImageView, filled by loadImagesProducts before the product buttons
     * are built.
     */
    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private double width_product;
    private double height_product;
    /**
     * Thumbnails of chosen options and items, rebuilt by printName and paged by
     * showOptionsProducts.
     */
    private List<Label> options_products;
    private int page_options_product;
    private int number_page_options_product;
    private List<GridPane> panes_options_product;
    /**
     * Thumbnail pages hold 2 lines of 4.
     */
    private int MAX_LINE_OPTIONS_PRODUCT = 2;
    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;
    
    LazyModal mLazyModalAdditional = null;
    EventHiddenModal mActionEventAdditional = null;
    private String additional_fxml = "/fx/templates/borne/popUp_Additional.fxml";
    
    /**
     * Option key to thumbnail and item id to thumbnail, rebuilt by loadImagesItemOptions on each
     * printName.
     */
    private HashMap<String, ImageView> imagesViewOptions;
    private HashMap<String, ImageView> imagesViewItems;
    private List<Double> images_options_items_height;
    /**
     * Height of the tallest thumbnail, used as the height of each summary tile; it keeps its
     * earlier value when no thumbnail exists.
     */
    private double height_item_option;
    /**
     * First row of the vertical category list, auto-selected by loadCatalog when there are no
     * moments to show.
     */
    private CatalogCatagory firstCategory;
    /**
     * Additional sales of the last product added from the catalogue; a non-empty list opens the
     * additional-sales pop-up.
     */
    private List<ProductInfoExt> itemsAdditionnals;
    /**
     * Timer that opens the additional-sales pop-up 500 ms after a product is added.
     */
    private Timer timer_display_additional;
    
    boolean order_pending;
    
    private Image image_labeled_product;
    private Image image_best_sale;
    
    private double width_first_product_moment, height_first_product_moment, width_product_moment, height_product_moment;
    
    /**
     * When true the product comes from a basket promotion, and adding it goes straight to valider
     * instead of offering additional sales.
     */
    private boolean promo_basket;
    
    /**
     * Summary controller and its scene are created once by validOrder and reused on later visits.
     */
    private SummaryOrdercontroller mSummaryOrdercontroller;
    private Scene orderScene;
    private HashMap<Integer, SoftReference> refCategories;
    private HashMap<Integer, SoftReference> refProductsOrigins, refPlatsOrigins;
    
    /**
     * Lets the minute timer skip its first tick, which fires at once because the delay is 0.
     */
    private boolean first_load_categories;
    
    private ItemService mItemService;
    private TicketService mTicketService;
    
    /**
     * Lines found sold out by nextStep; deleteSoldOut removes them from the ticket.
     */
    private List<TicketLineInfo> linesSoldOut;
    
    
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
    
    private ClotureService clotureService;
    private String MESSAGE_SOLD_OUT = "Le produit est en rupture de stock";
    
    /**
     * True from initialize until the end of the first loadCatalog.
     */
    private boolean first_load = false;
    
    /**
     * Background of sub-category tiles: "transparent" when product backgrounds are hidden, "white"
     * otherwise.
     */
    private String background_sub_categorie;
    
    /**
     * Sub-product id to the group button for its ingredients.
     */
    private HashMap<String, Button> subProductButtons;
    
    /**
     * Page index to the sub-product that opens that page, and global group index to sub-product.
     */
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    /**
     * Index of the product or sub-category being added in the current layout pass;
     * addPreviousButton and addNextButton read it.
     */
    private int index_product;
    
    /**
     * Cells per product page, lines × columns, used to place previous/next buttons inside the
     * button list.
     */
    private int max_items_products;
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer, ImageView> imagesViewProductItems;
    private Image imageNextProducts;
    
    /**
     * Option groups of the line being inspected, keyed by group id; LinkedHashMap keeps the order
     * in which they are first met, which is the order loadSupplementLine lists them.
     */
    private LinkedHashMap<Integer, SupplementProduct> groups_options;
    
    private Image image_pad_lock;
    
    private List<CategoryInfo> categories_db;
    private CategoryInfo category_loyalty;
    /**
     * Row height of the vertical category list: 72% of screen height divided by the number of
     * categories, at most 8.
     */
    private double height_pane_category;
    private double height_button_category;
    private boolean CATEGORY_LOYALTY_EXIST;
    private CatalogCatagory loyaltyCatalogCatagory;
    private int index_line_category;
    /**
     * While true, chooseProduct ignores taps; it is set while the additional-sales pop-up for a
     * new line is pending.
     */
    private boolean disableProduct;
    private Image image_loyalty;
    
    /**
     * index_line of the last catalogue line; additional sales added afterwards use it as their
     * parent line index.
     */
    int index_line;
    
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";
    private String text_color_categories_hex;

    /**
     * Must run once before any other call: it reads layout sizes and colours from AppLocal, loads
     * arrow pictures, creates every map and list, arranges the body for the lateral-bar or the
     * paged layout, fetches the data beans, loads header pictures, starts background preloading
     * and optionally the minute reload timer.
     */
    public void initialize(JRootApp app, final Scene scene) throws BasicException, URISyntaxException {
        linesSoldOut = new ArrayList<>();
        m_App = app;
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        dimension_fixed = AppLocal.DIMENSION_FIXED;
        System.out.println("AppLocal.POSITION_PRICE : " + AppLocal.POSITION_PRICE);
        // A missing or empty AppLocal.POSITION_PRICE gives 2, the bottom-right entry of
        // price_positions; a non-numeric value makes Integer.parseInt throw out of initialize.
        price_position = AppLocal.POSITION_PRICE != null && !AppLocal.POSITION_PRICE.isEmpty() ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;
        // Horizontal kiosks show options 2 lines by 6 columns, others 4 by 5; setNumberLineColumn
        // and loadItemPlat later change these on vertical kiosks by item count.
        MAX_LINE_OPTION = AppLocal.type_borne.equals("horizontal") ? 2 : 4;
        MAX_COLUMN_OPTION = AppLocal.type_borne.equals("horizontal") ? 6 : 5;

        // Products: horizontal 2 × 4; vertical 3 lines with 2 columns when the lateral bar takes
        // width, otherwise 3 columns.
        MAX_LINE_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 4 : AppLocal.LATERAL_BAR ? 2 : 3;

        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;

        // Categories: horizontal 2 × 4, vertical 3 × 3; loadCategories_Horizontal can grow the
        // vertical grid for long lists.
        MAX_LINE_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 4 : 3;

        /**
         * buttons
         */
        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/down_arrow.gif").toURI().toString(), 40.0, 30.0, false, false);
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/up_arrow.gif").toURI().toString(), 40.0, 30.0, false, false);
        Image imageNextRight = new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(), 40.0, 30.0, false, false);
        Image imagebPreviousLeft = new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(), 40.0, 30.0, false, false);
        Image imageBack = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        Image imageDelete = new Image(getClass().getResourceAsStream("/com/telvozo/images/trash.png"));

        // Pictures for a selected and an unselected ingredient, used when ingredient buttons are
        // drawn.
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

        // The option-group and option-summary arrows use the GIF arrows loaded here.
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

        // Lateral bar on a vertical kiosk: category list in column 0 and products in column 1 at
        // 79% of the width; the back button is hidden because the categories stay visible.
        // Otherwise only the category pager is placed, at full screen width.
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
        // Picture caches are per id and hold SoftReferences; loadCatalog clears most of them when
        // products have been managed.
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

        // Theme colours are read before setCSS, which builds inline styles from them.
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

        heightPub = AppVarUtils.getScreenDimension().getHeight() * 0.15;
        widthPub = AppVarUtils.getScreenDimension().getWidth();

        this.scene = scene;
        // Data beans are looked up by class name; DataLogicSales is given the DataLogicItems bean
        // because later lookups go through it.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        buttonOptions = new HashMap<>();
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);

        // setImageLogo sets height_header, which getNewPosition at the end of initialize reads, so
        // this order must be kept.
        setImageLogo();
        setImageHeader();
        setImageBackground();

        productCurrent = null;

        // The category list is backed by this observable list; loadCategories_Vertical refills it
        // with setAll.
        observableListCategories = FXCollections.observableArrayList();
        listItemsCategories = new ArrayList<>();

        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listChoiceAdditionnals = new ArrayList<>();

        // Both calls start single-thread executors; loadCategoriesImages builds the category views
        // on the FX thread once the data and pictures are ready.
        loadImages();
        loadCategoriesImages();

        AppLocal.new_position_category = getNewPosition();

        // Each cell is a CustomCatalogCategories built over the list's current items.
        listCategories.setCellFactory(new Callback<ListView<CatalogCatagory>, ListCell<CatalogCatagory>>() {

            @Override
            public CustomCatalogCategories call(ListView<CatalogCatagory> listView) {
                return new CustomCatalogCategories(listCategories.getItems());
            }
        });

        mItemService = ItemService.getInstance();
        mTicketService = TicketService.getInstance();
        first_load_categories = true;

        // Fixed-rate timer starting at once; its first tick only clears first_load_categories, so
        // real reloads start one minute later. Each tick moves to the FX thread through
        // Platform.runLater because loadCategoriesByTime changes scene nodes.
        if (AppLocal.DISPLAY_TIME_ENABLED) {

            // reloads the categories every minute, skipping the first run
            m_timer_catalog = new Timer("Catalogue Timer (CatalogController)- " + System.currentTimeMillis());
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
            }, 0, TIMER_INTERVAL_CATALOG);

        }

        // Maps price_position to the alignment of the price pane under each product or additional
        // tile.
        price_positions = new HashMap<>();
        price_positions.put(0, Pos.BOTTOM_LEFT);
        price_positions.put(1, Pos.BOTTOM_CENTER);
        price_positions.put(2, Pos.BOTTOM_RIGHT);

        plats_pages = new HashMap<>();

        // Closing service shared as a singleton, built over this data bean and application.
        clotureService = ClotureService.getInstance(dlSales, m_App);
        first_load = true;
    }


    /**
     * Called each time the catalogue is shown. After product management or a closing period it
     * refetches categories, additional products and moments, clears picture caches, restarts
     * preloading, rebuilds the categories and clears both flags. It then refreshes the order info
     * and basket, shows moments or the first category in lateral-bar mode, returns to the category
     * view, shows the closing or loyalty block and re-enables ordering.
     */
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
            refOptions.clear();
            refProducts.clear();
            refPlats.clear();
            refCategories.clear();
            refGOptions.clear();
            refIngredient.clear();
            AppLocal.product_management = false;
            AppLocal.CLOTURE_PERIODE = false;
            /**
             * Loading product images
             */
            loadImages();
            loadCategories();
            reload_categories = false;
        }

        // The first visit reads the moments; later visits in lateral-bar mode replay the last drag
        // of the category list instead.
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
                // && binds tighter than ||, so this reads (moment categories non-empty) or (moment
                // products non-empty); either one is enough to show the moments.
                if (momentCategories != null && !momentCategories.isEmpty() || momentProducts != null && !momentProducts.isEmpty()) {
                    loadMomentProduct();
                } else if (categories != null && !categories.isEmpty() && firstCategory != null) {
                    selectCategory(firstCategory);
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        first_load = false;
        showCategories();

        // Closing banner while a closing runs, otherwise the loyalty pane.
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
        btn_valid_order.setDisable(false);
        disableProduct = false;
    }


    /**
     * Fetches the categories on first use, then builds the vertical list in lateral-bar mode or
     * the paged grid otherwise; a data error is logged and leaves the view unchanged.
     */
    public void loadCategories() {
        try {
            CATEGORY_LOYALTY_EXIST = false;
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


    /**
     * Builds one CatalogCatagory per category and sets them all as list items. Each row gets 72%
     * of screen height split over min(count, 8) rows, while buttons always use the eighth.
     * Example: 1920-pixel screen gives 1382.4; with 5 categories rows are 276.48 high and buttons
     * 172.8.
     */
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

        // Row numbering restarts, and currentCategory is reset so no category stays marked as
        // open.
        index_line_category = 0;
        currentCategory = null;

        // At most 8 rows share the height, so longer lists scroll. With no categories size is 0
        // and the division gives Infinity in double arithmetic, but the loop then builds no row.
        int size = categories.size() > 8 ? 8 : categories.size();
        height_pane_category = height_categories / size;
        height_button_category = height_categories / 8;

        for (CategoryInfo category : categories) {

            CatalogCatagory mCatalogCategory = getCatgoryComponent(category, index_line_category, height_pane_category, height_button_category);
            // Row 0 is remembered so loadCatalog can open it automatically.
            if (index_line_category == 0) {
                firstCategory = mCatalogCategory;
            }
            listItemsCategories.add(mCatalogCategory);

            index_line_category += 1;

        }

        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }


        /**
         * Builds a ButtonBoxCategory for each category, gives them one common width and
         * distributes them into page grids, showing only the first page. Example on a 1080 × 1920
         * vertical kiosk with 10 categories: lines become 4, cells are 360 × 345.6, round(1382.4 /
         * 345.6) = 4 lines and 3 columns give 12 cells, so ceil(10 / 12) = 1 page.
         */
        public void loadCategories_Horizontal() {
                buttons_categories.clear();
                // Adapt the number of columns and lines
                if (AppLocal.type_borne.equalsIgnoreCase("vertical")) {
                        // Vertical kiosks grow the grid for long lists: more than 9 categories
                        // gives 4 lines, more than 12 gives 4 columns; the fields keep these
                        // values on later calls.
                        if (categories.size() > 9) {
                                MAX_LINE_CATEGORY = 4;
                        }
                        if (categories.size() > 12) {
                                MAX_COLUMN_CATEGORY = 4;
                        }
                }
                double width_category = getWidth_Category() / MAX_COLUMN_CATEGORY;
                double height_category = getHeight_Category() / MAX_LINE_CATEGORY;

                image_categories_height.clear();
                image_categories_width.clear();

                for (CategoryInfo category : categories) {
                        // An open category is rebound to the freshly loaded instance with the same
                        // ID, so later work uses the reloaded data.
                        if (currentCategory != null && currentCategory.getID() == category.getID()) {
                                currentCategory = category;
                        }
                        ButtonBoxCategory btnCategory = new ButtonBoxCategory(category, width_category, height_category,
                                        true);
                        try {
                                // createPaneCategory adds each category image size to
                                // image_categories_height and image_categories_width, which the
                                // sizing below reads.
                                createPaneCategory(btnCategory, category, false, 16);
                        } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        btnCategory.setOnAction(mEventHandlerCategoryAction);
                        buttons_categories.add(btnCategory);
                }

                double height_button = height_category;
                double width_button = width_category;
                // Adapt the width of the buttons to the widest category image
                if (AppLocal.type_borne != null && image_categories_width.size() > 0) {
                        // The widest image sets a common width, never narrower than the screen
                        // width divided by the column count.
                        width_button = getMax(image_categories_width);
                        width_button = width_button < getMinWidthCategory() ? getMinWidthCategory() : width_button;
                        for (Button buttonItem : buttons_categories) {
                                buttonItem.setPrefWidth(width_button);
                        }
                }

                double height_categories = getHeight_Category();
                // Buttons per line is the whole number that fits in the screen width, capped at
                // the column count.
                int buttons_of_line = (int) (getWidth_Category() / width_button); // Number of button per line
                buttons_of_line = buttons_of_line > MAX_COLUMN_CATEGORY ? MAX_COLUMN_CATEGORY : buttons_of_line;
                double max_lines = (int) Math.round(height_categories / height_button); // Number of lines per page
                // max_lines is a double, so the division is floating and ceil rounds up a partly
                // filled last page.
                number_pages_categories = (int) Math.ceil(buttons_categories.size() / (max_lines * buttons_of_line));

                // loads a pane to contain the buttons -Cree un pane pour contenir les
                // buttons
                pane_categories = new GridPane[number_pages_categories];
                for (int i = 0; i < number_pages_categories; i++) {
                        pane_categories[i] = new GridPane();
                        pane_categories[i].setVgap(2);
                        pane_categories[i].setHgap(2);
                        pane_categories[i].setAlignment(Pos.CENTER);
                        pane_categories[i].getStyleClass().add("bg_transparent");
                }
                // Ajoute des buttons a la liste - Add of buttons to a list
                int index_category = 0, column_category = 0, row_category = 0;
                // Fills left to right, then wraps to the next row, then to the next page once the
                // last cell of the last row is used.
                for (Button buttonItem : buttons_categories) {
                        pane_categories[index_category].add(buttonItem, column_category, row_category);

                        // On gere les colonnes - We manage the columns
                        if (column_category < buttons_of_line - 1) {
                                ++column_category;

                        } else {
                                // On gere les lignes - We manage the lines
                                if (row_category < max_lines - 1) {
                                        ++row_category;
                                        column_category = 0;
                                } else {
                                        // On gere les pages - We manage the pages
                                        ++index_category;
                                        row_category = 0;
                                        column_category = 0;
                                }
                        }
                }

                // On ajoutes les categories a l'interface
                pane_scroll_categories.getChildren().clear();
                list_categories.getChildren().clear();

                // Only page 0 is shown; with several pages the previous pane stays empty and only
                // the next arrow appears, and lastPaneCategory and nextPageCategory toggle the
                // arrows afterwards.
                if (number_pages_categories > 0) {
                        page_categories = 0;
                        list_categories.add(pane_categories[page_categories], 0, 0);

                        if (number_pages_categories <= 1) {
                                // navigation buttons are only shown when there is more than one page
                                pane_scroll_categories.add(list_categories, 0, 0);

                        } else {
                                pane_preview_categories.getChildren().clear();
                                pane_next_categories.getChildren().clear();
                                pane_next_categories.add(this.btn_categories_next, 0, 0);

                                pane_scroll_categories.add(pane_preview_categories, 0, 0);
                                pane_scroll_categories.add(list_categories, 0, 1);
                                pane_scroll_categories.add(pane_next_categories, 0, 2);
                        }
                }
        }


        // Loads the products of a category for the current order type
        public void loadProductOfCategory(CategoryInfo category) throws BasicException {
                pane_title_products_moment.getChildren().clear();
                categories_displayed = false;
                // A sub-category (parent_id other than -1) stores a clone of the category that was
                // open before as its parent.
                if (category.getParent_id() != -1) {
                        if (currentCategory != null) {
                                category.setParentCategory((CategoryInfo) currentCategory.clone());
                        }
                }
                currentCategory = category;

                if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                        name_category.setText("");
                } else {
                        name_category.setText(category.getName().toUpperCase());
                }

                // The header switches to the stack used for product pages.
                pane_header_catalog.getChildren().clear();
                pane_header_catalog.add(stack_pane_header, 0, 0);

                List<ProductInfoExt> products = new ArrayList<ProductInfoExt>();
                if (category.isHas_produts_with_points()) {
                        if (AppLocal.ticketBorne.getType() != null
                                        && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                                if (category.getProducts_emp().isEmpty()) {
                                        List<ProductInfoExt> products_emp = mItemService
                                                        .getProductsWithPoints(AppLocal.ticketBorne.getType());
                                        category.setProducts_emp(products_emp);
                                }
                                products = category.getProducts_emp();
                        }
                        if (AppLocal.ticketBorne.getType() != null
                                        && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
                                if (category.getProducts_sp().isEmpty()) {
                                        List<ProductInfoExt> products_sp = mItemService
                                                        .getProductsWithPoints(AppLocal.ticketBorne.getType());
                                        category.setProducts_sp(products_sp);
                                }
                                products = category.getProducts_sp();
                        }

                } else {
                        if (AppLocal.ticketBorne.getType() != null
                                        && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                                if (category.getProducts_emp().isEmpty()) {
                                        List<ProductInfoExt> products_emp = mItemService
                                                        .getProductCatalogBorne(category.getID(),
                                                                        AppLocal.ticketBorne.getType());
                                        category.setProducts_emp(products_emp);
                                }
                                products = category.getProducts_emp();
                        }
                        if (AppLocal.ticketBorne.getType() != null
                                        && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
                                if (category.getProducts_sp().isEmpty()) {
                                        List<ProductInfoExt> products_sp = mItemService
                                                        .getProductCatalogBorne(category.getID(),
                                                                        AppLocal.ticketBorne.getType());
                                        category.setProducts_sp(products_sp);
                                }
                                products = category.getProducts_sp();
                        }
                }

                // products item
                loadProducts(category.getSub_categories(), products, category.isProducts_first(),
                                false);

        }


        // load products
        public void loadProducts(List<CategoryInfo> sub_categories, List<ProductInfoExt> products,
                        boolean products_first, boolean product_moment)
                        throws BasicException {
                double percent_height = 1, percent_width = 1;
                String sizeImage = null;
                // Outside lateral-bar mode the products replace the category pages in the body,
                // and the back button appears.
                if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
                        pane_body_catalog.getChildren().clear();
                        pane_body_catalog.add(pane_scroll_product, 0, 0);

                        btn_previous_pane.setVisible(true);
                }

                int size = 0, size_product = 0;
                if (sub_categories != null) {
                        size += sub_categories.size();
                }
                if (products != null) {
                        size += products.size();
                }

                pane_scroll_product.getChildren().clear();
                int row = 0;
                // previous_pane spans both columns of row 0 above the products.
                pane_scroll_product.add(previous_pane, 0, row++, 2, 1);

                // A moment selection of exactly 3 items uses the full width with no switch column
                // beside it.
                if (product_moment && size == 3) {
                        list_products.setPrefWidth(pane_scroll_product.getPrefWidth());
                        list_products.setPrefHeight(getHeight_Product(product_moment));
                        pane_switch_products.setPrefHeight(getHeight_Product(product_moment));
                        pane_scroll_product.add(list_products, 0, row);
                } else {
                        list_products.setPrefWidth(pane_scroll_product.getPrefWidth() * 0.93);
                        list_products.setPrefHeight(getHeight_Product(product_moment));
                        pane_switch_products.setPrefHeight(getHeight_Product(product_moment));
                        pane_scroll_product.add(list_products, 0, row);
                        pane_scroll_product.add(pane_switch_products, 1, row);
                }
                double size_best_sale = 0.20;
                // Number of line and the number of column
                if (AppLocal.type_borne.equalsIgnoreCase("vertical")) {
                        // Adaptation of the grid and of the size of the image
                        if (size == 1) {
                                MAX_COLUMN_PRODUCT = 1;
                                MAX_LINE_PRODUCT = 1;
                                percent_height = 0.90;
                                size_product = 20;
                                // An empty size suffix, like null, makes loadImagesProducts use
                                // the original-size pictures.
                                sizeImage = "";

                        } else if (size == 2) {
                                MAX_COLUMN_PRODUCT = 1;
                                MAX_LINE_PRODUCT = 2;
                                percent_height = 0.90;
                                size_product = 18;
                                sizeImage = "";

                        } else if (size <= 4) {
                                MAX_COLUMN_PRODUCT = 2;
                                MAX_LINE_PRODUCT = 2;
                                percent_height = 0.90;
                                size_product = 16;
                                sizeImage = "_512px";

                        } else if (size <= 6) {
                                size_best_sale = 0.22;
                                MAX_COLUMN_PRODUCT = 2;
                                MAX_LINE_PRODUCT = 3;
                                size_product = 13;
                                sizeImage = "_256px";

                        } else if (size <= 9) {
                                size_best_sale = 0.22;
                                MAX_COLUMN_PRODUCT = 3;
                                MAX_LINE_PRODUCT = 3;
                                size_product = 12;
                                sizeImage = "_256px";
                        } else {
                                size_best_sale = 0.22;
                                size_product = 11;
                                MAX_COLUMN_PRODUCT = 3;
                                MAX_LINE_PRODUCT = 4;
                                sizeImage = "_256px";
                                if (!AppLocal.LATERAL_BAR && size > 12) {
                                        MAX_COLUMN_PRODUCT = 4;
                                }
                        }
                }
                // Description font by item count: up to 2 gives 15, up to 6 gives 13, up to 9
                // gives 12, more gives 10.
                int size_description = size <= 2 ? 15 : size <= 6 ? 13 : size <= 9 ? 12 : 10;
                // Product buttons

                buttons_products.clear();
                // Cell size is the product area split by the grid, reduced to 90% in height for up
                // to 4 items.
                width_product = getWidth_Product() * percent_width / MAX_COLUMN_PRODUCT;
                height_product = getHeight_Product(product_moment) * percent_height / MAX_LINE_PRODUCT;
                // In a moment layout the first product gets the full width plus 30 and 40% of the
                // height, the others share 60%.
                if (product_moment) {
                        width_product_moment = width_product;
                        width_first_product_moment = getWidth_Product() + 30;
                        height_product_moment = getHeight_Product(product_moment) * 0.6;
                        height_first_product_moment = getHeight_Product(product_moment) * 0.4;
                }
                image_products_height.clear();
                image_products_width.clear();
                percents_height_image.clear();
                imagesViewProducts.clear();
                imagesViewSubCategories.clear();
                // loadImagesProducts may widen width_product (horizontal) or raise height_product
                // (vertical) from the measured pictures, so the sizes below are read after it.
                loadImagesProducts(products, sub_categories, product_moment, sizeImage);

                double height_button = height_product;
                double width_button = width_product;

                double height_products = getHeight_Product(product_moment);
                int buttons_of_line = (int) (getWidth_Product() / width_button); // Number of button per line
                buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;
                double max_lines = (int) Math.round(height_products / height_button); // Number of lines per page
                // Page capacity; addPreviousButton and addNextButton use it to insert paging
                // buttons into buttons_products.
                max_items_products = (int) max_lines * buttons_of_line;
                index_product = 0;
                // Ajout des items dans la liste
                if (sub_categories != null && !products_first) {
                        loadSubCategories(sub_categories, size_product, size);
                }
                // loading the products
                loadProducts(products, size_description, size_product, size, product_moment, size_best_sale);
                if (sub_categories != null && products_first) {
                        loadSubCategories(sub_categories, size_product, size);
                }

                // Page count includes the embedded paging buttons, since they are in
                // buttons_products too.
                number_pages_products = (int) Math.ceil(buttons_products.size() / (max_lines * buttons_of_line));

                // loads a pane to contain the buttons -Cree un pane pour contenir les buttons
                pane_products = new GridPane[number_pages_products];
                for (int i = 0; i < number_pages_products; i++) {
                        pane_products[i] = new GridPane();
                        pane_products[i].setVgap(10);
                        pane_products[i].setHgap(10);
                        pane_products[i].setAlignment(Pos.CENTER);
                        pane_products[i].getStyleClass().add("bg_transparent");
                }
                // Ajoute des buttons a la liste - Add of buttons to a list
                int index_product = 0, column_product = 0, row_product = 0,
                                step_product = 0;
                for (Button buttonItem : buttons_products) {
                        // In the three-moment layout the first button spans 2 columns, and the
                        // column counter is not advanced for it, so it takes a row of its own.
                        if (product_moment && buttons_products.size() == 3 && step_product == 0) {
                                pane_products[index_product].add(buttonItem, column_product, row_product, 2, 1);
                        } else {
                                pane_products[index_product].add(buttonItem, column_product, row_product);
                        }

                        // in the columns we manage - On gere les colonnes
                        if (column_product < buttons_of_line - 1
                                        && (!product_moment || buttons_products.size() != 3 || step_product != 0)) {
                                ++column_product;

                        } else {
                                // On gere les lignes - We manage the lines
                                if (row_product < max_lines - 1) {
                                        ++row_product;
                                        column_product = 0;
                                } else {
                                        // On gere les pages - We manage the pages
                                        ++index_product;
                                        row_product = 0;
                                        column_product = 0;
                                }
                        }
                        step_product++;
                }

                // On ajoutes les produit a l'interface - We add the products to the interface
                list_products.getChildren().clear();
                pane_next_products.getChildren().clear();
                pane_preview_product.getChildren().clear();
                // Only page 0 is placed; the outer navigation panes are emptied because paging
                // uses the buttons inside the pages.
                if (number_pages_products > 0) {
                        page_product = 0;
                        list_products.add(pane_products[page_product], 0, 0);
                }

        }


        /**
         * Entry point for a product tap. Taps are ignored when the product is not clickable or
         * while an additional-sales pop-up is pending. With kitchen-composite stock and a non-zero
         * daily stock the ticket service checks stock first and a sold-out message is shown
         * instead; otherwise working state is reset and the product pop-up opens.
         */
        public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
                if (product.isClickable() && !disableProduct) {
                        disableProduct = false;
                        btn_valid_order.setDisable(false);
                        isProductItem = false;
                        if (AppLocal.KITCHEN_COMPOSITE && product.getDaily_stock() != 0
                                        && mTicketService.isProductsSoldOut(product)) {
                                loadPopUpMessageSoldOut(MESSAGE_SOLD_OUT);
                        } else {
                                promo_basket = false;
                                initInfoProduct(product);
                                loadInfoProduct(productCurrent, false);
                                loadProduct(productCurrent, false);
                        }
                }
        }


        public void loadInfoOrder() {
                // Mon panier (order type et total) - My order (type and total)
                label_type_order.setText("MA COMMANDE  : " + AppLocal.ticketBorne.getType().toUpperCase());
                label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
        }


        /**
         * Adds the line through the inherited implementation with the chosen size, serving time
         * and quantity. For a product paid with points the balance is lowered by price_point ×
         * quantity, e.g. 50 points × 2 = 100, and points products and the balance label are
         * refreshed. quantity_product is then reset to 1 for the next product.
         */
        private void addTicketLine(ProductInfoExt product, double price,
                        List<OptionItemOrder> listChoiceSupplement,
                        List<ItemOrderInfo> listChoiceIngredient,
                        List<ProductTicket> listProducts,
                        boolean dessert,
                        boolean additional_sale,
                        boolean promo_basket,
                        int index_line_parent) throws BasicException {
                super.addTicketLine(product, price,
                                listChoiceSupplement,
                                listChoiceIngredient,
                                listProducts,
                                dessert,
                                mProductSizeInfo,
                                time_served,
                                quantity_product,
                                additional_sale,
                                promo_basket, index_line_parent);
                if (product.isUse_points()) {
                        this.mTicketService.decreaseSoldeCustomer(product.getPrice_point() * quantity_product);
                        refreshProducts();
                        showCustomerPoints();
                }
                quantity_product = 1;
        }


        /**
         * Resets the three working lists and rebuilds the basket strip from the ticket. Each line
         * button is (width / 6) - 2 wide, so six fit per row; the width loses 30 pixels when the
         * ticket has lines. Example: pref width 900 with lines gives 870 / 6 - 2 = 143.
         */
        private void loadPanier() {
                listChoiceSupplement = new ArrayList<>();
                listChoiceIngredient = new ArrayList<>();
                listProducts = new ArrayList<>();
                if (button_products_panier != null && button_products_panier.getChildren() != null)
                        button_products_panier.getChildren().clear();
                button_products_panier.setVgap(2);
                button_products_panier.setHgap(2);

                double heightLine = button_products_panier.getPrefHeight();
                double widthLine = button_products_panier.getPrefWidth();
                // We display all the previously added products
                if (AppLocal.ticketBorne != null) {
                        // Reduce the available width when the basket is not empty
                        if (AppLocal.ticketBorne.getLinesCount() > 0) {
                                widthLine = widthLine - 30;
                        }

                        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                                double height = 0, width = (widthLine / 6) - 2;
                                if (AppLocal.type_borne.equals("horizontal")) {
                                        height = heightLine - 2;
                                } else {
                                        height = heightLine - 2;
                                }
                                String name_product = line.getNameProduct();
                                if (line.getSizeProduct() != null) {
                                        name_product += " - " + line.getSizeProduct();
                                }
                                // Button text: name, " - size" when a size is set, then "X" with
                                // the multiplier and the printed value on separate lines.
                                name_product += "\nX" + line.printMultiply() + "\n" + line.printValue();
                                ButtonBoxLine btnLine = new ButtonBoxLine(line, width, height, this.color_hex,
                                                this.text_color_borne_hex, name_product);
                                btnLine.setOnAction(mEventHandlerLineAction);
                                button_products_panier.getChildren().add(btnLine);
                        }
                        label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
                }
        }


	 /**
	  * Opens a basket line for review. The line's own lists become the working lists, the product
	  * is reloaded by id with the line's base price, the free-option counter is rebuilt, and
	  * detail_line is filled with groups for ingredients, options and dish items. Buttons depend
	  * on whether the product has anything editable, and the detail view replaces the catalogue.
	  */
	 public void showDetailLine(TicketLineInfo line) throws BasicException {
        if (line != null) {
            update = true;
            //Update variables
            currentLine = line;
            listChoiceIngredient = currentLine.getListIngredients();
            listChoiceSupplement = currentLine.getListSupplements();
            listProducts = currentLine.getListProducts();
            //Find product
            ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID(), true);
            //Re init produit price
            produitLine.setPriceSell(line.getPrice_product());
            loadInfoProduct(produitLine, true);
            productCurrent = produitLine;
            options_free_grouped = productCurrent.isOptions_free_grouped();
            // Shared free counter: product allowance minus frees used by top-level options
            // (idProduct -1). Example: allowance 3, two such options each with 1 free unit, leaves
            // 1.
            optionFreeGrouped = productCurrent.getOption_free();
            //Minus all the free option use to shared price (options)
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                if (optionItemOrder.getIdProduct() == -1) {
                    optionFreeGrouped -= optionItemOrder.getNumber_free();
                }
            }


            showFirstPaneProduct(produitLine, true);
            // DETAIL LINE
            detail_line.getChildren().clear();
            heightDetailLineReal = 0;
            double heightDetail_line = (pane_line.getPrefHeight() * 0.8 * 0.9);
            // Groups are rebuilt from the line's options, fetched through the shared cache and
            // keyed by group id, so loadSupplementLine can list each group once.
            groups_options.clear();
            /** GROUPS OPTIONS**/
            /*
            For managing list options deletion, we need to re-build options groups used for this option
            */
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (groups_options.get(supplement.getId_groupe_option()) == null) {
                    SupplementProduct groupOptions = CacheFinder.findSupplementProductById(mSharedMemoryCache, dlItems, supplement.getId_groupe_option());
                    //Key is option group id
                    groups_options.put(supplement.getId_groupe_option(), groupOptions);
                }
            }
            // Counts sub-products with ingredients; together with the product's ingredients,
            // options and cartes it decides whether the update button is offered.
            int size_sub_product = 0;
            for (ProductInfoExt sub_product : produitLine.getSub_products()) {
                if (!sub_product.getIngredients().isEmpty()) {
                    size_sub_product++;
                }
            }
            if (line.getListIngredients().size() > 0) {
                loadIngredientsLine(line);
            }
            if (line.getListSupplements().size() > 0) {
                loadSupplementLine(line);
            }
            if (line.getListProducts().size() > 0) {
                loadPlatLine(line);
            }
            // Rows taller than 0.72 of pane_line (0.8 × 0.9) make the flow pane 90 pixels narrower
            // than its container, otherwise 60.
            if (heightDetailLineReal > heightDetail_line) {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90);
            } else {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60);
            }
            if (line.getListIngredients().size() > 0 || line.getListSupplements().size() > 0 || line.getListProducts().size() > 0) {
                scroll_detail_line.setVisible(true);
            } else {
                scroll_detail_line.setVisible(false);
            }
            if (size_sub_product > 0 || produitLine.getIngredients().size() > 0 || produitLine.getSupplements().size() > 0 || produitLine.getCartes().size() > 0) {
                loadButtonsLine(true);
            //if the product doesn't have option for update
            } else {
                loadButtonsLine(false);
            }
            //DISPLAYS OPTIONS PRODUCTS
            main_pane.getChildren().clear();
            main_pane.add(pane_order, 0, 0);
            pane_detail_product.getChildren().clear();
            pane_detail_product.add(detail_line_pane, 0, 0);
            qtt.setText(line.printMultiply());
        }
    }


    /**
     * Deletes currentLine, which must be set. A line bought with points gives back points ×
     * multiplier, e.g. 30 × 2 = 60, and points products are refreshed. The matching additional
     * choice is dropped first, then the basket is rebuilt and the view returns to categories.
     */
    public void removeLine() {
        update = false;
        removeDessert(currentLine);
        if (this.currentLine.getPoints_loyalty() > 0) {
            mTicketService.increaseSoldeCustomer(this.currentLine.getPoints_loyalty() * this.currentLine.getMultiply());
            refreshProducts();
            showCustomerPoints();
        }
        AppLocal.ticketBorne.getLines().remove(currentLine);
        currentLine = null;
        loadPanier();
        postAddTicketLine();
    }


    /**
     * Closes the detail view after recomputing the line price: base price (productCurrent if set,
     * otherwise the line's product price) plus each option price and each dish item price; the
     * multiplier is not applied here. The basket is then rebuilt.
     */
    public void Terminer() {
        update = false;
        double price = 0;
        if (productCurrent != null) {
            price = productCurrent.getPriceSell();
        } else {
            price = currentLine.getPriceProduct();
        }
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }
        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }
        currentLine.setPrice(price);
        loadPanier();
        postAddTicketLine();
    }


    /**
     * Refused when the line costs points and there is no loyalty customer or the balance is below
     * one unit's points, e.g. 40 points per unit with 30 available. Otherwise the multiplier rises
     * by 1, labels refresh and one unit of points is deducted.
     */
    public void increaseQtt() {
        boolean higher_price = currentLine.getPoints_loyalty() > 0 && (AppLocal.currentCustomerLoyalty == null || (AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < currentLine.getPoints_loyalty()));
        if (!higher_price) {
            currentLine.setMultiply(currentLine.getMultiply() + 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());
            if (this.currentLine.getPoints_loyalty() > 0) {
                mTicketService.decreaseSoldeCustomer(this.currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }
        }
    }


    /**
     * The multiplier never goes below 1; each step down gives back one unit of points for a points
     * line.
     */
    public void decreaseQtt() {
        if (currentLine.getMultiply() > 1) {
            currentLine.setMultiply(currentLine.getMultiply() - 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());
            if (this.currentLine.getPoints_loyalty() > 0) {
                mTicketService.increaseSoldeCustomer(this.currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }
        }
    }


    /**
     * Puts the category pager back in the body and the image header back in the header, and hides
     * the back arrow.
     */
    public void loadPaneCategories() {
        this.name_category.setText("");
        pane_body_catalog.getChildren().clear();
        pane_body_catalog.add(pane_scroll_categories, 0, 0);
        btn_previous_pane.setVisible(false);
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);
    }


    /**
     * Returns main_pane to the catalogue and marks categories as shown; in lateral-bar mode the
     * body stays as it is and only the header is reset when no category is open.
     */
    public void showCategories() {
        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
        categories_displayed = true;
        if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
            loadPaneCategories();
        } else {
            if (currentCategory != null) {
                name_category.setText("");
            } else {
                name_category.setText("");
                pane_header_catalog.getChildren().clear();
                pane_header_catalog.add(pane_image_header, 0, 0);
            }
        }
    }


    /**
     * printName rebuilds the thumbnail strip of current choices before the name, picture and price
     * are drawn.
     */
    public void showNameProduct(ProductInfoExt product) {
        printName();
        showFirstPaneProduct(product, false);
    }


    public void showNameLine(ProductInfoExt produitLine) throws BasicException {
        showFirstPaneProduct(produitLine, false);
        price_product.setText(produitLine.printPriceSell());
        printName();
    }


    /**
     * Records where the product came from, builds its group row through vloadAll, and shows
     * options_pane in place of any other detail view.
     */
    private void showGridOption(String source, ProductInfoExt product, CarteOrderInfo plat, boolean isProductItem) throws BasicException, URISyntaxException {
        source_product = source;
        vloadAll(product, plat, isProductItem);
        indexPane = 0;
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);
    }


    /**
     * Toggles the removal of an ingredient. An entry is identified by carte id, product item id,
     * carte index and ingredient id; a sub-product takes precedence over currentProductItem for
     * item id and over the carte for the index. With no carte, item or sub-product all three tags
     * are -1.
     */
    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient, ProductInfoExt sub_product) {
        if (existIngredient(ingredient, sub_product) == -1) {
            int id_carte = currentCarte != null ? currentCarte.getId() : -1;
            int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
            String name_carte = currentCarte != null ? currentCarte.getName() : null;
            String ref_product= sub_product != null ? sub_product.getRef_web() : currentProductItem != null ? currentProductItem.getRef_web() : null;
            String ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
            String name_product_item =  sub_product != null ? sub_product.getName() : currentProductItem != null ? currentProductItem.getName() : null;
            int index_carte =  sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;
            listChoiceIngredient.add(new ItemOrderInfo(id_carte, id_product_item, ingredient.getiD(), ingredient.getName(), name_product_item, name_carte, index_carte, ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), ref_product, ref_carte));
            selectButtonIngredient(ingredient, btnIngredient);
        } else {
            deselectButtonIngredient(ingredient, btnIngredient);
            // The list is unchanged between the two existIngredient calls, so this removes the
            // entry that was found.
            listChoiceIngredient.remove(existIngredient(ingredient, sub_product));
        }
        printName();
    }


    /**
     * Adding goes through addOption, which refreshes labels itself; removing refreshes the name
     * strip, price and group price labels here.
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        if (existOption(optionItem) == -1) {
            addOption(optionItem, btnOption, option);
        } else {
            deleteOption(optionItem, option, btnOption);
            printName();
            price_product.setText(printPrice());
            reloadPriceOptions(option);
        }
    }


    /**
     * Rebuilds the thumbnail strip from the current choices. loadImagesItemOptions first prepares
     * the pictures; then top-level options of the main product (idProduct -1, parent 0) are added
     * with their chosen sub-options, then each dish item with the options tagged with its carte,
     * item and index.
     */
    private void printName() {
        options_products.clear();
        String infoProduct = "";
        String prefix = "-";
        loadImagesItemOptions();
        //Display sans ingredients
        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }
        //Display options
        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1 && option.getParent_supplement_id() == 0) {
                addNameOption(option, prefix);
                //Display options child
                List<OptionItemOrder> sub_supplements = getChosenSubOptions(option.getSupplement());
                if (!sub_supplements.isEmpty()) {
                    for (OptionItemOrder sub_supplement : sub_supplements) {
                        addNameOption(sub_supplement, prefix);
                    }
                }
            }
        }
        //Display choice products
        for (ProductTicket product : listProducts) {
            String name_item = "-" + product.getNameProduct() + " ";
            if (product.getPriceProduct() != 0) {
                name_item += "+" + product.getPriceProduct() + " ";
            }
            infoProduct += name_item;
            addNameItem(product);
            //Display sans ingredients
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }
            //Display options
            for (OptionItemOrder option : listChoiceSupplement) {
                if ((option.getIdCarte() == product.getIdCarte() && option.getIdProduct() == product.getIdProduct() && option.getIndex_carte() == product.getIndex_carte())) {
                    // Dish-item options get one thumbnail per unit, while top-level options get
                    // one thumbnail that carries the quantity.
                    for (int i = 0; i < option.getNumberOption(); i++) {
                        addNameOption(option, prefix);
                    }
                }
            }
        }
        // Distributes the thumbnails into pages of 2 × 4.
        showOptionsProducts();

    }


    /**
     * After free units are given back, hands the free allowance to remaining paid options of the
     * group, or of any free_able group when pooled. For each candidate: free = min(allowance, paid
     * units), unit price = price / paid units, new price = unit × remaining paid units. Example: 3
     * units, 0 free, price 6.00, allowance 1 gives unit 2.00, 1 free and price 4.00.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        if (isOptionFreeable(option)) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                // isOptionFreeable is checked again per entry, so granting stops once the
                // allowance is used up.
                if (isOptionFreeable(option) && (options_free_grouped && isFree(supplement) || supplement.getId_groupe_option() == option.getiD()) && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                    // We predict offer options
                    int free_possible = options_free_grouped ? optionFreeGrouped : (option.getOption_free() - option.getOption_free_tmp());
                    int free = free_possible > (supplement.getNumberOption() - supplement.getNumber_free()) ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                    double price_option = supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setNumber_free(supplement.getNumber_free() + free);
                    double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setPrice(price);
                    // We change the button properties
                    Button btnOption = buttonOptions.get(supplement.getSupplement());
                    if (btnOption != null) {
                        String name_option = supplement.getNumberOption() + " X " + supplement.getNameSupplement().toUpperCase();
                        if (supplement.getPrice() == 0) {
                            name_option += "\n Offert";
                        }
                        btnOption.getProperties().replace("price", price);
                        btnOption.getProperties().put("name", name_option);
                    }
                    decrementOptionFree(option, free);
                }
            }
        }
    }


    /**
     * Whether the option group of this choice is free_able in productCurrent; false when the group
     * is not among the product's options.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : productCurrent.getSupplements()) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }


    /**
     * Returns the index of the last matching entry, or -1; the loop does not stop at the first
     * match.
     */
    public int existIngredient(SupplementItemInfo ingredient, ProductInfoExt sub_product) {
        int found = -1;
        int i = 0;
        int id_carte = currentCarte != null ? currentCarte.getId():-1;
        int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte =  sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;
        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (itemOrderInfo.getIdCarte() == id_carte && itemOrderInfo.getIdProduct() == id_product_item && ingredient.getiD() == itemOrderInfo.getSupplement() && itemOrderInfo.getIndex_carte() == index_carte) {
                found = i;
            }
            i++;
        }
        return found;
    }


    /**
     * Same scheme as existIngredient for top-level options only (parent 0); the item id comes from
     * currentProductItem alone.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int id_carte = currentCarte != null ? currentCarte.getId():-1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte():-1;
        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdCarte() == id_carte && optionItemOrder.getIdProduct() == id_product_item && optionItem.getiD() == optionItemOrder.getSupplement() && optionItemOrder.getIndex_carte() == index_carte && optionItemOrder.getParent_supplement_id() == 0) {
                found = i;
            }
            i++;
        }
        return found;
    }


    /**
     * Moves the group walk forward once the shown group passes isLastOptionValid. It turns the
     * page, loads the next group by kind, or after the last group checks every option group and
     * dish slot and either finishes the product or reports the first problem and jumps to that
     * group.
     */
    public void nextOption() throws BasicException, URISyntaxException {
        boolean validG;
        SupplementProduct option_error = null;
        CarteOrderInfo plat_error = null;
        if (isLastOptionValid()){

            // Page turn test uses integer division: with 6 per page, index 5 on page 0 gives 6 / 1
            // = 6 and turns the page; index 11 on page 1 gives 12 / 2 = 6; index 8 on page 1 gives
            // 4 and stays.
            if (indexAllG < allGroupe.size() -1 && (indexAllG + 1) / (pageGO + 1) == rowSupported) {
                nextPageGroupe();
            } else {
                if (indexAllG < allGroupe.size() -1) {
                    indexAllG ++;
                    disableButton(indexAllG);
                    String typeGroupe = allGroupe.get(indexAllG);
                    switch (typeGroupe){
                        case "options":
                            loadItemOption(groupeOption.get(indexAllG));
                            break;
                        case "plats":
                            loadItemPlat(groupePlat.get(indexAllG));
                            break;
                        case "ingredients":
                            loadItemIngredient(productCurrent.getIngredients(),null);
                            break;
                            case "sub_products":
                        ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
                        if (subProduct != null) {
                            loadItemIngredient(subProduct.getIngredients(), subProduct);
                        }
                            break;

                    }

                }else{
                    // last group reached: check the option and dish counts before adding the product
                    validG = true;
                    boolean validMinG = true;
                    boolean validMaxG = true;
                    boolean validMaxPlat = true;
                    boolean validMinPlat = true;
                    int max_option = 0;
                    int min_option = 0;
                    int min_products=0;
                    int max_products=0;
                    final int id_carte = currentCarte != null ? currentCarte.getId() : -1;
                    final int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
                    int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
                    // Checks the options of the dish item being configured when there is one,
                    // otherwise those of the main product.
                    List<SupplementProduct> optionsProduct = currentProductItem!= null ? currentProductItem.getSupplements() : productCurrent.getSupplements();
                    for (SupplementProduct option_product : optionsProduct) {
                        if (option_product.getHas_options()) {
                            int number = 0;
                            // Units of top-level choices tagged with the current carte, item and
                            // index are counted per group, each choice being looked up by id to
                            // find its group.
                            for (OptionItemOrder supplement : listChoiceSupplement) {
                                if ((supplement.getParent_supplement_id() == 0) && supplement.getIdCarte() == id_carte && supplement.getIdProduct() == id_product_item && supplement.getIndex_carte() == index_carte){
                                    SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                                    if (optionDB.getId_supplement() == option_product.getiD()){
                                        number += supplement.getNumberOption();
                                    }
                                }
                            }
                            // The minimum is waived when the group has fewer items than its
                            // minimum: with min 3 and only 2 items, choosing both passes.
                            if (number < option_product.getMin_options() && number < option_product.getItems().size()) {
                                validG = validMinG = false;
                                min_option = option_product.getMin_options();
                                option_error = option_product;
                            }
                            if (number > option_product.getMax_options()) {
                                validG = validMaxG = false;
                                max_option = option_product.getMax_options();
                                option_error = option_product;
                            }
                        }
                    }
                    System.out.println("++++++ listProducts : " + listProducts);
                    System.out.println("++++++++++ isProductItem : " + isProductItem);
                    // Each dish slot must hold exactly one item, since number_carte is fixed at 1;
                    // getNumber_carte only appears in the messages.
                    if(!isProductItem) {
                        int number_carte = 1;
                        for (CarteOrderInfo plat : productCurrent.getCartes()) {
                            System.out.println("+++++++++++++++ plat.getNumber_carte() : " + plat.getNumber_carte());
                            int number = 0;
                            for (ProductTicket item : listProducts) {
                                if (item.getIdCarte() == plat.getId() && item.getIndex_carte() == plat.getIndex_carte()) {
                                    number += 1;
                                }
                            }
                            if (number > number_carte) {
                                validG = validMaxPlat = false;
                                max_products = plat.getNumber_carte();
                                plat_error = plat;
                            }
                            if (number < number_carte) {
                                validG = validMinPlat = false;
                                min_products = plat.getNumber_carte();
                                plat_error = plat;
                            }
                        }
                    }

                    // A valid walk finishes the edit of an existing line or adds a new one.
                    if(validG){
                        if(update){
                            validateUpdate();
                        }else{
                            addProduct_Options();
                        }
                    }else{
                        String message = "";
                        if(!validMinG && !validMaxG)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                        if(!validMinG && validMaxG)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum " + min_option + " des options.", 1500, NPosition.TOP_RIGHT);
                        if(validMinG && !validMaxG)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum " + max_option + " des options.", 1500, NPosition.TOP_RIGHT);
                        if(!validMaxPlat)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum " + max_products + " des produits.", 1500, NPosition.TOP_RIGHT);
                        if(!validMinPlat){
                            message =   "merci de sélectionner le nombre minimum " + min_products + " des produits.";
                            String name_carte = plat_error != null ? plat_error.getName() : "";
                            if(name_carte != null && !name_carte.isEmpty()){
                                message = "merci de sélectionner un produit de " +name_carte+ ".";
                            }
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, message, 1500, NPosition.TOP_RIGHT);
                        }
                        // The pager jumps to the failing option group first, otherwise to the
                        // failing dish slot.
                        if (option_error != null){
                            loadItemOption(option_error);
                            selectGroupeOptionPlat(option_error.getiD(),null, false);
                        }else if (plat_error != null){
                            System.out.println("++++++++++++ plat_error getKeyComposed : " + plat_error.getKeyComposed());
                            loadItemPlat(plat_error);
                            selectGroupeOptionPlat(0,plat_error.getKeyComposed(),true);
                        }
                         
                    }
                }
            }
        }
    }


    /**
     * Finishes a configured product. From the catalogue or an additional sale it either returns to
     * the parent product (item mode), bumps an identical line, or adds a new line, then offers
     * additional sales. Any other source adds the product as a dessert line.
     */
    public void addProduct_Options() throws BasicException, URISyntaxException {
        if (source_product.equals("catalog") || source_product.equals("additional")) {
            if (isProductItem) {
                chooseItemWithOptions();
            }else {
                // An identical line (same product, ingredients and options) gets its multiplier
                // raised by 1 instead of a new line.
                int index = existProduct();
                if (index == -1) {
                    double price = productCurrent.getPriceSell();
                    for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                        price = price + optionItemOrder.getPrice();
                    }
                    for (ProductTicket item : listProducts) {
                        price = price + item.getPriceProduct();
                    }
                    // Shallow copies, so resetting the working lists later does not empty the
                    // lists held by the ticket line.
                    List<OptionItemOrder> listSupplement = new ArrayList<>();
                    List<ItemOrderInfo> listIngredient = new ArrayList<>();
                    List<ProductTicket> listPlat = new ArrayList<>();
                    listSupplement.addAll(listChoiceSupplement);
                    listIngredient.addAll(listChoiceIngredient);
                    listPlat.addAll(listProducts);
                    boolean additional_sale = source_product.equals("additional");
                    int index_line_parent;
                    // An additional sale is attached to the index_line of the line that triggered
                    // it; catalogue lines use 0.
                    index_line_parent = (!additional_sale) ? 0 : index_line;
                    addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, false, additional_sale, promo_basket,index_line_parent);
                } else {
                    AppLocal.ticketBorne.getLine(index).setMultiply(+AppLocal.ticketBorne.getLine(index).getMultiply() + 1.0);
                }
                loadPanier();
                // After a catalogue product its additional sales and the index_line of the last
                // ticket line are remembered for the pop-up.
                if (source_product.equals("catalog")) {
                    itemsAdditionnals = productCurrent.getAdditional_sales();
                    int index_last_line = AppLocal.ticketBorne.getLinesCount() > 0 ? AppLocal.ticketBorne.getLinesCount() - 1 : -1;
                    index_line = index_last_line >= 0 ? AppLocal.ticketBorne.getLine(index_last_line).getIndex_line() : 0;
                }
                productCurrent = null;
                postAddTicketLine();
                // A promotion product skips additional sales and goes straight to the summary.
                if (promo_basket) {
                    valider();
                } else {

                    // From the catalogue, ordering is locked and the pop-up opens 500 ms later;
                    // from an additional sale, a single offer ends the sequence while several
                    // reopen the pop-up on the same parent line.
                    if (!itemsAdditionnals.isEmpty()) {
                        System.out.println("++++++++++ step 0");
                        if (source_product.equals("catalog")) {
                            System.out.println("++++++++++ step 1");
                            btn_valid_order.setDisable(true);
                            disableProduct = true;
                            loadPopAdditionalProduct();
                        } else {
                            System.out.println("++++++++++ step 2");
                            if (itemsAdditionnals.size() == 1) {
                                System.out.println("++++++++++ step 3");
                                loadPanier();
                                source_product = null;
                            } else {
                                System.out.println("++++++++++ step 4");
                                loadPopUpAdditional(false, index_line);
                            }

                        }
                    }

                }
            }
        } else {
            // product coming from neither the catalog nor an additional sale: added as its own line
            listChoiceAdditionnals.add(productCurrent);
            // Price sums the base price, option prices and dish item prices, as on the catalogue
            // path.
            double price = productCurrent.getPriceSell();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price = price + optionItemOrder.getPrice();
            }
            for (ProductTicket item : listProducts) {
                price = price + item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            List<ProductTicket> listPlat = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);
            // Added with the dessert flag set and no additional-sale flag or parent line.
            addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, true, false, false, 0);
            loadPanier();
            productCurrent = null;
            postAddTicketLine();
        }
    }


    /**
     * Basket "next" action: chooses the additional products of the order type, fetching them when
     * missing or after product management, and checks stock. Sold-out lines trigger a message
     * naming them, e.g. "Nous somme désolé, Tarte Café en rupture", and are removed; otherwise the
     * additional pop-up or the summary follows. Errors are logged.
     */
    public void nextStep() {
        order_pending = false;
        try {
            if (AppLocal.ticketBorne != null) {
                if(AppLocal.ticketBorne.getLines().size() > 0) {
                    if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                        if(itemsGlobalAdditionnals_TakeAway == null || AppLocal.product_management) {
                            itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter");
                        }
                        itemsGlobalAdditionnals = itemsGlobalAdditionnals_TakeAway;
                    } else {
                        if(itemsGlobalAdditionnals_AtSpot == null || AppLocal.product_management) {
                            itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place");
                        }
                        itemsGlobalAdditionnals = itemsGlobalAdditionnals_AtSpot;
                    }
                    linesSoldOut.clear();
                    final boolean checkStock = mTicketService.soldOutExist(linesSoldOut, AppLocal.ticketBorne);
                    if (checkStock) {
                        String message = "Nous somme désolé, ";
                        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
                            message+= ticketLineInfo.getNameProduct() + " ";
                        }
                        message += "en rupture";
                        loadPopUpMessageSoldOut(message);
                        deleteSoldOut();
                    } else {
                        if (itemsGlobalAdditionnals.size() > 0) {
                            showAdditionnals();
                        } else {
                            validOrder();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Shows the summary screen when the ticket has lines. Its controller and scene are loaded from
     * FXML once, given both stylesheets and registered with the closing service; every call
     * refreshes promotion and basket info before switching the FX panel's scene.
     */
    public void  validOrder() {
        pane_items = null;
        if(AppLocal.ticketBorne.getLines().size() > 0) {

            try {
                showCategories();
                if (mSummaryOrdercontroller == null || orderScene == null) {
                    final FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fx/templates/borne/summary_page.fxml"));
                    final Parent rootNode = loader.load();
                    this.mSummaryOrdercontroller = loader.getController();
                    orderScene =  new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    orderScene.getStylesheets().add("/styles/styles.css");
                    orderScene.getStylesheets().add("/styles/app.css");
                    mSummaryOrdercontroller.initialize(m_App, this, orderScene);
                    clotureService.addPropertyChangeListener(mSummaryOrdercontroller);
                }
                mSummaryOrdercontroller.loadInfoPromoAndBasket();
                m_App.getFxPanel().setScene(orderScene);
            } catch (IOException | BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }


    private void showAdditionnals() throws BasicException {
        loadPopUpAdditional(true, 0);
    }


    private void renameBtnAdditional() {
        if (listChoiceAdditionnals.isEmpty()) {
            btn_valid_additional.setText("NON MERCI");
        } else {
            btn_valid_additional.setText("VALIDER");
        }
    }


    /**
     * Index of the last chosen additional product with this id, or -1.
     */
    public int existAdditionnal(int product) {
        int i, found = -1;
        i = 0;
        for (ProductInfoExt item : listChoiceAdditionnals) {
            if( item.getID() == product) {
                found = i;
            }
             i++;
        }
        return found;
    }


    /**
     * Turns each chosen additional product into a dessert line at its sell price with empty choice
     * lists, skipping products already present as a dessert line; a failure on one product is
     * logged and the others continue. Then opens the summary.
     */
    public void valider() {
        if (listChoiceAdditionnals.size() > 0) {
            time_served = null;
            for (ProductInfoExt product : listChoiceAdditionnals) {
                if(indice_line_dessert(product.getID())== -1)
                {


                    listChoiceSupplement = new ArrayList<OptionItemOrder>();
                    listChoiceIngredient = new ArrayList<ItemOrderInfo>();
                    listProducts = new ArrayList<ProductTicket>();
                    try {
                        int index_line_parent = 0;
                        addTicketLine(product, product.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, true, false, false,index_line_parent);
                    }catch (Exception ex){
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

            }
            loadPanier();
        }
        source_product = null;
        validOrder();
    }


    /**
     * Handles a tap on an item of a dish slot. An item with no ingredients and no options is
     * toggled, and selecting it replaces any item already in the slot. An item with ingredients or
     * options that is not yet chosen replaces the slot's item and opens the product pop-up in item
     * mode; a chosen one is left as is.
     */
    public void chooseItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) throws BasicException, URISyntaxException {
        loadInfoProduct(item, false);
        if(item.getIngredients().isEmpty() && item.getSupplements().isEmpty()) {
            if (existItem(item, plat) == -1) {
                deletePrecedentItemIfExist(plat);
                selectItem(btnItem);
                listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(), item.getPrinterID(), plat.getIndex_carte(), item.getRef_web(), plat.getRef_web(), item.getPrinterLabel(), item.getPath()));
            } else {
                deselectItem(btnItem);
                listProducts.remove(existItem(item, plat));
            }
            price_product.setText(printPrice());
            printName();
        } else if(existItem(item, plat) == -1) {
            deletePrecedentItemIfExist(plat);
            currentCarte = plat;
            currentProductItem = item;
            isProductItem = true;
            loadProduct(item, true);
        }
    }


    /**
     * Index of the last chosen item matching product id, carte id and carte index, or -1.
     */
    public int existItem(ProductInfoExt item, CarteOrderInfo plat) {
        int i, found = -1;
        i = 0;
        for (ProductTicket itemPlat : listProducts) {
            if( itemPlat.getIdProduct() == item.getID() && itemPlat.getIdCarte() == plat.getId() && itemPlat.getIndex_carte() == plat.getIndex_carte()) {
                found = i;
            }
            i++;
        }
        return found;
    }


    /**
     * Adds an "Ingredients" heading (40 pixels) and one "Sans ..." button per removed ingredient
     * (50 pixels each) to detail_line, each 1/5 of the width minus 7, e.g. 800 gives 153.
     */
    private void loadIngredientsLine(TicketLineInfo line) throws BasicException {
        double width = detail_line_pane.getPrefWidth() - 90;
        detail_line.setPrefWidth(width);
        Label nameOption =  new Label("Ingredients");
        nameOption.getStyleClass().add("text-size");
        nameOption.setPrefHeight(40);
        heightDetailLineReal+= 40;
        nameOption.setPrefWidth(width);
        nameOption.setAlignment(Pos.CENTER);
        detail_line.getChildren().add(nameOption);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            Button btnOption = new Button("Sans " + ingredient.getNameSupplement());
            btnOption.setPrefHeight(50);
            btnOption.getStyleClass().add("text-black");
            btnOption.getStyleClass().add("bg-white");
            heightDetailLineReal+= 50;
            btnOption.setPrefWidth(width / 5 - 7);
            detail_line.getChildren().add(btnOption);
        }
    }

    
    
    /**
     * For each option group of the line, adds a heading and one button per chosen option, named "2
     * NAME" when more than one unit was taken. On non-horizontal kiosks buttons get height tallest
     * image / 0.7, e.g. 140 gives 200, with 30% for the label and 70% for the picture.
     */
    private void loadSupplementLine(TicketLineInfo line) throws BasicException {
        
        for(SupplementProduct optionProduct : groups_options.values()) {
            if (optionProduct != null) {
                
                int found = -1;
                
                List<OptionItemOrder> optionsLine = new ArrayList<>();
                
                //search option product in order
                for(OptionItemOrder supplement : line.getListSupplements()) {
                    if(optionProduct.getiD() == supplement.getId_groupe_option()){
                        

                        found = 1;
                        
                        optionsLine.add(supplement);
                    }
                }
                
                if(found != -1) {
                    //display

                    double width = detail_line_pane.getPrefWidth() - 90;
                   
                    detail_line.setPrefWidth(width);

                    Label nameOption = new Label(optionProduct.getName().toUpperCase());
                    nameOption.getStyleClass().add("text-size");
                    nameOption.setAlignment(Pos.CENTER);
                    nameOption.setPrefHeight(40);
                    heightDetailLineReal += 40;
                    nameOption.setPrefWidth(width);
                    detail_line.getChildren().add(nameOption);
                    
                    int index = 0;
                  
                     // Cleared per group so each group's buttons are sized from its own pictures.
                     image_option_heights.clear();
                    List<Button> btnItems = new ArrayList<>();
                    
                    for (OptionItemOrder option : optionsLine) {

                        String name_option = (option.getNumberOption() > 1 ? option.getNumberOption() + " " : "") + option.getNameSupplement();

                        Button btnOption = new Button(name_option);
                        btnOption.setPrefWidth(width/4 - 7);
                        btnOption.setPrefHeight(100);    
                       
                       
                        
                        addImageUpdate(btnOption, option, index);
                        
                        btnOption.getStyleClass().add("text-black");
                        btnOption.getStyleClass().add("bg-white");
                        
                        btnItems.add(btnOption);
                        
                        index++;
                         
                    }
                    
                    double height_button = 0;
                    if(!AppLocal.type_borne.equals("horizontal")) {
                        
                        if(image_option_heights.size() > 0) {
                         
                            height_button = getMax(image_option_heights)/0.7;
                            
                            for(Button buttonItem : btnItems) {
                                
                                heightDetailLineReal += height_button;
                                buttonItem.setPrefHeight(height_button);

                                if(buttonItem.getProperties().get("label") != null) {
                                    ((Label)buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.3);
                                }
                                if(buttonItem.getProperties().get("image") != null) {
                                    ((Label)buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.7);
                                }
                            }
                        } 
                        
                    }
                    
                    
                    for(Button btnItem : btnItems) {
                        detail_line.getChildren().add(btnItem);
                    }
                    
                }
                    
                
               
            }
        }
    }

    
         
      
    /**
     * For each dish slot of productCurrent, set to the line's product before this runs, adds a
     * heading and one button per chosen item of that slot (matching carte id and index).
     * Non-horizontal kiosks size the buttons to tallest image / 0.7.
     */
    private void loadPlatLine(TicketLineInfo line) throws BasicException {
        
        for(CarteOrderInfo platProduct : productCurrent.getCartes()) {
           
            int found = -1;
            
            List<ProductTicket> platLine = new ArrayList<>();

            //search plat products in order
            for(ProductTicket item : line.getListProducts()) {
                if(platProduct.getId() == item.getIdCarte() && platProduct.getIndex_carte() == item.getIndex_carte()){
                    found = 1;

                    platLine.add(item);
                }
            }
            
            if(found != -1) {
                
                
                
                double width = detail_line_pane.getPrefWidth() - 90;
                
                Label namePlat = new Label(platProduct.getName().toUpperCase());
                namePlat.getStyleClass().add("text-size");
                namePlat.setAlignment(Pos.CENTER);
                namePlat.setPrefHeight(40);
                heightDetailLineReal += 40;
                namePlat.setPrefWidth(width);
                detail_line.getChildren().add(namePlat);
                
                
                image_plats_height.clear();
                
                List<Button> btnItems = new ArrayList<>();
                for (ProductTicket itemPlat : platLine) {

                    Button btnPlat = new Button(itemPlat.getNameProduct());
                    btnPlat.setPrefHeight(50);

                     btnPlat.getStyleClass().add("text-black");
                    btnPlat.getStyleClass().add("bg-white");

                    heightDetailLineReal += 100;
                    btnPlat.setPrefWidth(width / 4 - 5);

                    addImagePlatUpdate(btnPlat, itemPlat);
                    
                    btnItems.add(btnPlat);
                }
               
                if(!AppLocal.type_borne.equals("horizontal")) {
                
                    double height_button = 0;
                    if(image_plats_height.size() > 0) {
                     
                        height_button = getMax(image_plats_height)/0.7;
                        
                        for(Button buttonItem : btnItems) {
                            buttonItem.setPrefHeight(height_button);
                            
                        } 
                    }
                    
                }
                
                for(Button buttonItem : btnItems) {
                    detail_line.getChildren().add(buttonItem);
                }
               
            }
        }
    }

    
    /**
     * Commits the edits to currentLine: ingredients, items and options (sorted by sortOptions
     * against the product) replace the line's lists, then the detail view is rebuilt. In item mode
     * it first returns to the parent product.
     */
    private void validateUpdate() throws BasicException, URISyntaxException {
        
        if(isProductItem) {
            chooseItemWithOptions();
            
        }else{
            currentLine.setListIngredients(listChoiceIngredient);
            currentLine.setListProducts(listProducts);

           
            sortOptions(productCurrent, listChoiceSupplement);

            currentLine.setListSupplements(listChoiceSupplement);

            showDetailLine(currentLine);
        }
        
        
    }

    
   
    
    /**
     * "Modify" from the detail view: shows the option groups for productCurrent as a catalogue
     * product while update stays true.
     */
    public void showUpdate() {
        try {
            
            ProductInfoExt produitLine = productCurrent;
            
            if(produitLine != null) {
                
                showNameProduct(produitLine);
                
                showGridOption("catalog", produitLine, null, false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    
    
    /**
     * The flag is read before showCategories sets it, so the first press from a product page only
     * returns to the categories; the cancel pop-up opens when categories were already shown or in
     * lateral-bar mode.
     */
    public void cancelOrder() {
        boolean cancelOrder = categories_displayed;
        
        showCategories();
        
        if(cancelOrder || (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal"))) {
           try {
                order_pending = false;
                loadPopUpCancelOrder();

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
      
    }

    
   
    
    /**
     * Leaves the options screen. In item mode it returns to the parent product; while editing it
     * drops the working lists and reloads the line; otherwise it drops the product and returns to
     * the catalogue.
     */
    public void cancelLine() {
        
        try {
            if(isProductItem) {
                chooseItemWithOptions();
            }else{
                if(update) {

                    //cancel update product
                     listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                     listProducts = new ArrayList<>();

                    showDetailLine(currentLine);

                }else{
                    //remove detail line pane
                    loadPanier();
                    
                     listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                     listProducts = new ArrayList<>();
                    
                    productCurrent = null;
                    postAddTicketLine();
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    
    
    /**
     * Searches the ticket for a line of the same product whose id_dessert is not -1 and whose
     * ingredients and options match the working lists; returns its index or -1. Matches are
     * counted pairwise: lines with options {A×1, B×1} and new {A×1, B×1} give 2, equal to both
     * sizes, so they match, while new {A×2, B×1} gives 1 and does not.
     */
    private int existProduct() {

        
        int exist = 0;
        
        int index = -1;
        
        int j = 0;
        //verify if product exists
        for(TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            
            
            if(productCurrent.getID() == line.getProductID() && line.getId_dessert() != -1) {
                
                int sameOption = 0;
                int sameIngredient = 0;
                
                exist = 1;
                
                for(ItemOrderInfo ingredientTicket : line.getListIngredients()) {
                    for(ItemOrderInfo ingredientNew : listChoiceIngredient) {
                        if(ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement()){
                            sameIngredient++;
                        }
                    }
                }
                for(OptionItemOrder ingredientTicket : line.getListSupplements()) {
                    for(OptionItemOrder ingredientNew : listChoiceSupplement) {
                        if(ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement() && ingredientTicket.getNumberOption() == ingredientNew.getNumberOption()){
                            sameOption++;
                        }
                    }
                }
               
                
                if(sameOption == line.getListSupplements().size() && sameOption == listChoiceSupplement.size() && sameIngredient == line.getListIngredients().size() &&  sameIngredient == listChoiceIngredient.size()){
                    exist = 1;
                } else{
                    exist = 0;
                }
                
            }
            
            //these are the same ingredients & options
            if(exist == 1 && line.getListIngredients().size() == listChoiceIngredient.size() && line.getListSupplements().size() == listChoiceSupplement.size()){
                index = j;
                break;
            }
            
            j++;
            
        }
        
        return index;
    }

    
      
    /**
     * Clears category highlights, shows the moments title and lays out moment categories and
     * products with the moment sizing rules.
     */
    private void loadMomentProduct() throws BasicException {
        
        System.out.println("++++++++++++ moments products");
        
        deselectAllCategories();
        
        pane_title_products_moment.getChildren().clear();
        
        pane_title_products_moment.add(title_products_moment, 0, 0);
        
        loadProducts(momentCategories, momentProducts, false, true);
       
        
    }

    
    /**
     * Graphic for a dish item button: a delete strip (10% height), the picture (60%) and the name
     * with its price (30%); without picture the name takes 90%. The strip and its delete button
     * are stored as properties so selectItem can show and deselectItem can hide the delete button.
     */
    private void addImagePlat(Button btnItem, ProductInfoExt item, CarteOrderInfo plat, ImageView imageProductItem) {
       
        
        
         String nameItem = item.getName().toUpperCase();
         if(item.getPriceSell() > 0) {
             nameItem = nameItem + "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
         }
         
        
        
        double heightImage = btnItem.getPrefHeight() * 0.6 * 0.8;
        double widthImage = btnItem.getPrefWidth() * 0.8;
        
        File image = null;
           
        GridPane paneItem = new GridPane();
       
        paneItem.setPrefHeight(btnItem.getPrefHeight());
        paneItem.setPrefWidth(btnItem.getPrefWidth());
        
        //name item
        Label nameCategory = new Label(nameItem);
          nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("font");
         nameCategory.getStyleClass().add("text-size-13");
          nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(paneItem.getPrefWidth());
        
        ButtonBoxItem buttondeleteItem = new ButtonBoxItem(item, plat, btnItem);
       buttondeleteItem.setOnAction(mEventHandlerdeleteItem);
       
       if(image_delete_item == null) {
            image_delete_item = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
        }
        
        GridPane paneDeleteItem = new PaneDelete(paneItem.getPrefWidth(), paneItem.getPrefHeight() * 0.1, image_delete_item, buttondeleteItem);

        
        ImageView imageView = new ImageView();
                imageView.setImage(image_delete_item);
                imageView.setFitHeight(buttondeleteItem.getPrefHeight()); 
                imageView.setPreserveRatio(true);
                imageView.setSmooth(true);
                imageView.setCache(true);
       
                buttondeleteItem.setGraphic(imageView);
       
        
        if(imageProductItem != null) {
             
            
            Label labelImage = new Label();
                labelImage.setAlignment(Pos.CENTER);

                labelImage.setGraphic(imageProductItem);
                
                
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.3);
            labelImage.setPrefHeight(paneItem.getPrefHeight() * 0.6);
            labelImage.setPrefWidth(paneItem.getPrefWidth());
            
            paneItem.add(paneDeleteItem, 0, 0);
             paneItem.add(labelImage, 0, 1);
             //add name item
            paneItem.add(nameCategory, 0, 2);
            
            
            
             btnItem.getProperties().put("image", labelImage);
             btnItem.getProperties().put("label", nameCategory);
             
        }else{
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.9);
            
            paneItem.add(paneDeleteItem, 0, 0);
            paneItem.add(nameCategory, 0, 1);
        }
        
        btnItem.getProperties().put("delete_pane", paneDeleteItem);
            btnItem.getProperties().put("delete_button", buttondeleteItem);
        
         btnItem.setGraphic(paneItem);
   
    }

    
   
    /**
     * Builds the graphic of a category or sub-category button: picture, name pane and, for
     * sub-categories, a coloured strip. Category pictures load at _256px and fit by height on
     * horizontal kiosks or when dimension_fixed is "longueur"; sub-categories reuse the views
     * measured by loadImagesProducts. Sold-out, next-available or at-counter categories get an
     * overlay picture and a disabled button.
     */
    private void createPaneCategory(Button button, CategoryInfo category, boolean sub_category, int size_category) {
        GridPane paneCategory = new GridPane();
        paneCategory.setPrefHeight(button.getPrefHeight());
        paneCategory.setPrefWidth(button.getPrefWidth());
        paneCategory.setAlignment(Pos.CENTER);
        
        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefWidth(button.getPrefWidth());
        
        //name category
        Label nameCategory = null;
        // Sub-categories flagged to hide their name in the kiosk get no name label.
        if(!sub_category || (sub_category && !category.isHide_name_in_borne())) {
            nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
        }

        if(sub_category) {
            percents_height_image.add(0.75);
        }

        ImageView image_back = null;
        if(sub_category) {
            
                image_back = (imagesViewSubCategories.get(category.getID()) != null ? imagesViewSubCategories.get(category.getID()) : null);
             
        }else{
            
            
            double widthImage = paneCategory.getPrefWidth() * 0.8;
            double heightImage = paneCategory.getPrefHeight() * 0.75;

            Image image_category = this.mImagesUtils.getImageCategory(category, refCategories, "_256px");
        
            if( image_category != null) {
                
                image_back = new ImageView();
                image_back.setImage(image_category);
                if(AppLocal.type_borne.equals("horizontal") || dimension_fixed.equals("longueur")) {
                    image_back.setFitHeight(heightImage);
                }else{
                    image_back.setFitWidth(widthImage);
                }
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);

                
                
            }
        }

           
        // The picture gets 90% of the height when category names are hidden, 75% otherwise.
        double percent_height_image = AppLocal.HIDE_NAME_CATEGORIES ? 0.9 : 0.75;
        if(image_back != null){
 
           
            
            
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);

            labelImage.setGraphic(image_back);

            labelImage.setPrefHeight(paneCategory.getPrefHeight() * percent_height_image);
            labelImage.setPrefWidth(paneCategory.getPrefWidth());

            
            int index = 0;
            paneCategory.add(labelImage, 0, index++);

            double height_name_category = 0;
            if(sub_category) {
                height_name_category = paneCategory.getPrefHeight() * 0.15;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.15);
                paneName.setStyle("-fx-background-color:  "+ background_sub_categorie + ";");
            
                labelImage.setStyle("-fx-background-color:  "+ background_sub_categorie + ";");

            }else{
                height_name_category = paneCategory.getPrefHeight() * 0.25;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.25);
            }


            if(nameCategory != null){
                nameCategory.setPrefHeight(height_name_category);
            }

            // The name pane is added only when names are not hidden by the global setting, or for
            // sub-categories by either their own flag or the global one.
            if((!sub_category && !AppLocal.HIDE_NAME_CATEGORIES) || (sub_category && (!AppLocal.HIDE_NAME_SUB_CATEGORIES && !category.isHide_name_in_borne()))) {
                if(nameCategory != null) {
                    paneName.add(nameCategory, 0, 0);
                }

                paneCategory.add(paneName, 0, index++);
                
            }

            if(!sub_category){
                // Top-level category sizes are collected for the common width chosen by
                // loadCategories_Horizontal.
                image_categories_height.add(image_back.getBoundsInLocal().getHeight());
                
                image_categories_width.add(image_back.getBoundsInLocal().getWidth());
            }else{
                GridPane paneBackground = new GridPane();
            
                paneBackground.setPrefHeight(paneCategory.getPrefHeight() * 0.1);
                paneBackground.setPrefWidth(paneCategory.getPrefWidth());

                Label labelBackground = new Label();

                labelBackground.setPrefHeight(paneBackground.getPrefHeight() * 0.5);
                labelBackground.setPrefWidth(paneBackground.getPrefWidth());

                labelBackground.setStyle("-fx-background-color:  "+ background_sub_categorie + ";");

                paneBackground.setAlignment(Pos.TOP_CENTER);

                paneBackground.add(labelBackground, 0, 0);

                paneCategory.add(paneBackground, 0, index);
            }


        }else{

            // Without a picture the name alone is shown at 30% of the height.
            if(nameCategory == null) {
                nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
            }

            paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.3);

            if(nameCategory != null) {
                nameCategory.setPrefHeight(paneCategory.getPrefHeight() * 0.3);

                paneName.add(nameCategory, 0, 0);

            }

            paneCategory.add(paneName, 0, 0);
        
        }
       
        
        if(category.isSold_out() || category.isNext_available() || category.isAvailable_caisse()) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(button.getPrefHeight());
            stack_pane.setPrefWidth(button.getPrefWidth());
            
            
            stack_pane.getChildren().add(paneCategory);
            
            paneCategory.setDisable(true);
            
            // The overlay follows the priority sold out, then next available, then available at
            // the counter.
            String name_image = category.isSold_out() ? "sold_out" : (category.isNext_available() ? "next_available" : "available_caisse");
            
            ImageView imageView = getImage(button.getPrefHeight() * 0.8, button.getPrefWidth(), name_image);

           stack_pane.getChildren().add(imageView);
            
            
            button.setGraphic(stack_pane);
            button.setDisable(true);
        }else{
            button.setGraphic(paneCategory);
        }
        

    }

    
    /**
     * Total units chosen in this group for the current carte, item and index, counting top-level
     * choices only. Example: items A and B chosen as A×2 and B×1 give 3, which addOption compares
     * with the group maximum.
     */
    private int sizeOptions(SupplementProduct option) {
        int id_carte = (currentCarte != null ? currentCarte.getId() : -1);
        int id_product_item = (currentProductItem != null ? currentProductItem.getID() : -1);
        int index_carte = (currentCarte != null ? currentCarte.getIndex_carte() : -1);
        
        int size = 0;
         try {
            //search array list with supplement
            for(OptionItemOrder optionItem : listChoiceSupplement) {
                if(optionItem.getParent_supplement_id() == 0) {
                    for(SupplementItemInfo supplement : option.getItems()) {
                        if(optionItem.getIdCarte() == id_carte &&  optionItem.getIdProduct()== id_product_item && optionItem.getSupplement() == supplement.getiD() && optionItem.getIndex_carte() == index_carte) {
                            size += optionItem.getNumberOption();
                        }
                    }
                } 
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
         return size;
    }


    /**
     * Shows the items of an option group: all group highlights are cleared and this one set, the
     * info text written, the grid sized by item count, pictures preloaded, and one PaneOption per
     * item built with its plus/minus buttons wired. Chosen items show their stored price and
     * quantity, others the current price; then group prices are refreshed and the first page
     * shown.
     */
    private void loadItemOption(final SupplementProduct option) throws BasicException {

        if (option != null) {

            deselectButton(btnGIngredient);
            deselectBtnOption();
            deselectBtnSubProducts();
            deselectBtnPlat();
            info_group_option.setText(mItemService.getInfoGroupSupplement(option));
            boolean first_option = isFirst_GOptions(option);
            selectButton(goButtons.get(option.getiD()), first_option);

            buttonItems.clear();
            int size = option.getItems().size();
            setNumberLineColumn(size);
            height_option = getHeight_itemsOptions() / MAX_LINE_OPTION;
            // Option cells split the screen width minus 40 over the column count.
            width_option = (AppVarUtils.getScreenDimension().getWidth() - 40) / MAX_COLUMN_OPTION;

            loadImagesOptions(option.getItems(), false, true, false, "_256px");

            initNumberLinesItems(getHeight_itemsOptions(), getWidth_itemsOptions());

            index_item = 0;
            int number_items = option.getItems().size();
            // When there are more items than fit on a page, previous and next buttons are placed
            // among the items.
            boolean add_switch_button = number_items > max_items;

            for (SupplementItemInfo optionItem : option.getItems()) {

                addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems);

                ImageView imageOption = imagesViewCatalogOptions.get(optionItem.getiD()) != null ? imagesViewCatalogOptions.get(optionItem.getiD()) : null;
                Button btnItemOption = null;

                btnItemOption = new PaneOption().groupeOption(option).option(optionItem)
                        .imageOption(imageOption).isIngredient(false)
                        .heightPane(height_option).widthPane(width_option)
                        .image_option_heights(image_option_heights)
                        .image_option_width(image_option_width).buildOption();
                btnItemOption.setWrapText(true);

                if (btnItemOption.getProperties().get("increaseQtt") != null) {
                    Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                    increaseQtt.setOnAction(mEventHandlerIncreaseOption);
                }

                if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                    Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                    decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
                }

                String name_option = "";
                int quantity = 0;

                if (existOption(optionItem) != -1) {
                    OptionItemOrder item = listChoiceSupplement.get(existOption(optionItem));
                    if (item != null) {
                        quantity = item.getNumberOption();
                        name_option += optionItem.getName().toUpperCase();
                        btnItemOption.getProperties().put("price", item.getPrice());
                        
                        // An item that normally costs something but whose choice is priced 0 is
                        // marked "Offert".
                        if (optionItem.getPrice_order()>0 && item.getPrice() <= 0 ) {
                        	name_option+="\n Offert";
                        }
                        
                    }

                    selectOption(btnItemOption, !optionItem.getGroupsSubSupplement().isEmpty());

                    buttonOptions.put(optionItem.getiD(), btnItemOption);
                } else {
                    name_option = optionItem.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", optionItem.getPrice_order());
                    deselectOption(btnItemOption);
                }
                btnItemOption.getProperties().put("name", name_option);
                btnItemOption.getProperties().put("quantity", quantity);

                btnItemOption.setOnAction(mEventHandlerOptionAction);

                buttonItems.add(btnItemOption);
                addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems);
                index_item++;

            }
            reloadPriceOptions(option);
            showItems(buttonItems, height_option, width_option);
           
        }

    }


    /**
     * Shows the items of a dish slot. Item cells are 1/5 of the screen wide and, on horizontal
     * kiosks, 0.8 of the items area high, otherwise half. The grid is chosen by item count on
     * vertical kiosks, and pictures may enlarge the cells. Example: area 1000 × 600 with 216 × 300
     * cells fits 4 per line, capped at 3 columns, and 2 lines, so 6 items per page.
     */
    private void loadItemPlat(final CarteOrderInfo plat) throws BasicException {
        info_group_option.setText("");
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnSubProducts();
        deselectBtnPlat();

        boolean first_plat = isFirst_Plat(plat);
        selectButton(platButtons.get(plat.getKeyComposed()), first_plat);

        height_product_item = AppLocal.type_borne.equals("horizontal") ? getHeight_itemsOptions() * 0.8 : getHeight_itemsOptions() / 2;
        width_product_item = AppVarUtils.getScreenDimension().getWidth() / 5;

        buttonPlats.clear();

        int number_items = plat.getItems().size();

        if (!AppLocal.type_borne.equals("horizontal")) {
            if (number_items <= 6) {
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3;
            } else if (number_items <= 9) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 3;
            } else if (number_items <= 12) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 4;
            } else {
                MAX_LINE_OPTION = 4;
                MAX_COLUMN_OPTION = 5;
            }
        } 
        
        loadImagesProductsItems(plat.getItems());

        double height_items = getHeight_itemsOptions();

        buttons_of_line_options = (int) (getWidth_itemsOptions() / (width_product_item));
        buttons_of_line_options = buttons_of_line_options > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line_options;
        max_lines_options = (int) Math.round(height_items / height_product_item);
        max_items = (int) max_lines_options * buttons_of_line_options;

        index_item = 0;
        boolean add_switch_button = number_items > max_items;

        for (ProductInfoExt item : plat.getItems()) {

            addPreviousButtonItems(add_switch_button, height_product_item, width_product_item, buttonPlats);
            String nameItem = item.getName();
            if (item.getPriceSell() > 0) {
                nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
            }
            // A dish item button keeps its item and slot so the item and delete handlers know what
            // to update.
            ButtonBoxItem btnItem = new ButtonBoxItem(item, plat, width_product_item, height_product_item);

           try{
            ImageView imageProductItem = imagesViewProductItems.get(item.getID()) != null ? imagesViewProductItems.get(item.getID()) : null;
            addImagePlat(btnItem, item, plat, imageProductItem);
           }
           catch(Exception ex){
               LogToFile.log("severe", ex.getMessage(), ex);
           }

            if (existItem(item, plat) != -1) {
                selectItem(btnItem);
            } else {
                deselectItem(btnItem);
            }

            btnItem.setOnAction(mEventHandlerItemMouse);

            buttonPlats.add(btnItem);
            addNextButtonItems(add_switch_button, height_product_item, width_product_item, number_items, buttonPlats);
            index_item++;

        }

        showItems(buttonPlats, height_product_item, width_product_item);
    }


    /**
     * Shows the ingredients of the product (sub_product null) or of one sub-product. The matching
     * group button is highlighted, with the "first" style when it opens a page; ingredient tiles
     * reflect existing removals.
     */
    private void loadItemIngredient(final List<SupplementItemInfo> ingredients, ProductInfoExt sub_product) throws BasicException {
        info_group_option.setText("");

        deselectBtnSubProducts();
        if (sub_product == null) {

            String first = (String) btnGIngredient.getProperties().get("first");
            if (first != null && first.equals("yes")) {
                selectButton(btnGIngredient, true);
            } else {
                selectButton(btnGIngredient, false);
            }
        } else {
            deselectButton(btnGIngredient);

            boolean first_option = isFirst_SubProduct(sub_product);
            selectButton(subProductButtons.get(sub_product.getIdSubProduct()), first_option);
        }

        deselectBtnOption();
        deselectBtnPlat();
        setNumberLineColumn(ingredients.size());

        height_option = getHeight_itemsOptions() / MAX_LINE_OPTION;
        width_option = (AppVarUtils.getScreenDimension().getWidth() - 40) / MAX_COLUMN_OPTION;

        loadImagesOptions(ingredients, true, true, false, "_256px");

        initNumberLinesItems(getHeight_itemsOptions(), getWidth_itemsOptions());

        index_item = 0;
        int number_items = ingredients.size();
        boolean add_switch_button = number_items > max_items;

        buttonItems.clear();
        for (SupplementItemInfo ingredient : ingredients) {

            addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems);

            ImageView imageIngredient = imagesViewCatalogOptions.get(ingredient.getiD()) != null ? imagesViewCatalogOptions.get(ingredient.getiD()) : null;

            Button btnIngredient = new PaneOption().option(ingredient)
                    .imageOption(imageIngredient).isIngredient(true)
                    .heightPane(height_option).widthPane(width_option)
                    .subProduct(sub_product).buildIngredient();

            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setWrapText(true);
            btnIngredient.setStyle("-fx-background-color: transparent;");

            if (existIngredient(ingredient, sub_product) != -1) {
                selectButtonIngredient(ingredient, btnIngredient);
            } else {
                deselectButtonIngredient(ingredient, btnIngredient);
            }

            btnIngredient.setOnAction(mEventHandlerIngredientAction);

            buttonItems.add(btnIngredient);
            addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems);
            index_item++;

        }

        showItems(buttonItems, height_option, width_option);

    }


    /**
     * Base price (productCurrent, or the line's product price) plus option and item prices, times
     * the line multiplier when a line is inspected. Example: 8.50 + 1.00 + 2.00 = 11.50, × 2 =
     * 23.00.
     */
    private double getProductPrice() {
        double price = 0;
        if (productCurrent != null) {
            price = productCurrent.getPriceSell();
        } else if (currentLine != null) {
            price = currentLine.getPriceProduct();
        }

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }

        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }

        double unit = 1;

        if (currentLine != null) {
            unit = currentLine.getMultiply();
        }

        return price * unit;
    }


    /**
     * Points products show points instead of money; a line's points override the product's. Points
     * are multiplied by the line multiplier, and the word is singular for 1 or less: 15 × 2 gives
     * "30 Points".
     */
    private String printPrice() {
        double point_loyalty = 0;
        if (productCurrent != null && productCurrent.isUse_points()) {
            point_loyalty = productCurrent.getPrice_point();
        }

        if (currentLine !=null && currentLine.getPoints_loyalty() > 0) {
            point_loyalty = currentLine.getPoints_loyalty();
        }

        if (point_loyalty == 0) {
            double price = getProductPrice();

            return Formats.CURRENCY.formatValue(price);
        } else {
            double unit = 1;

            if (currentLine != null) {
                unit = currentLine.getMultiply();
            }

            point_loyalty *= unit;

            String text_points = point_loyalty > 1 ? " Points" : " Point";

            return Formats.INT.formatValue(point_loyalty) + text_points;
        }
    }


    /**
     * Builds the row of numbered group buttons for a product and shows its first group. It
     * refreshes option prices for the chosen size, decides the first group kind, clears every page
     * map, counts groups and pages, adds dish slots, sub-product ingredients, then ingredients and
     * options in the configured order, widens all buttons to the widest picture and shows page 0.
     */
    private void vloadAll(final ProductInfoExt product, CarteOrderInfo platItem, boolean isProductItem) throws URISyntaxException, BasicException {
        currentCarte = platItem;
        this.isProductItem = isProductItem;

        int size_sub_product = 0;

        // Sub-products with ingredients count as groups while editing, or when the setting does
        // not hide them.
        if (update||!AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE) {
            for (ProductInfoExt sub_product : product.getSub_products()) {

                if (!sub_product.getIngredients().isEmpty()) {
                    size_sub_product++;
                }
            }
        }

        // Item mode prices options with the dish slot's size when it has one.
        if (isProductItem) {
            currentProductItem = product;
            reloadInfoSupplementProductItem(product, platItem);

        } else {
            reloadInfoSupplement(product);
            currentProductItem = null;
        }
 
        // Pick which group of items is shown first
        if (product.getCartes().size() > 0 && source_product != null && source_product.equalsIgnoreCase("catalog")) {
            firstElement = "plats";
        } else if (size_sub_product > 0) {
            firstElement = "sub_products";
        } else if (AppLocal.FIRST_INGREDIENTS) {
            if (product.getIngredients().size() > 0 && (source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional")||update)) {
                firstElement = "ingredients";
            } else if (product.getSupplements().size() > 0) {
                firstElement = "options";
            }
        } else {
            if (product.getSupplements().size() > 0) {
                firstElement = "options";
            } else if (product.getIngredients().size() > 0 && (source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional"))) {
                firstElement = "ingredients";
            }

        }

        allGroupe.clear();
        firstGOptions.clear();
        firstElementOfPage.clear();
        goButtons.clear();
        options_pages.clear();
        plats_pages.clear();
        firstPlat.clear();
        platButtons.clear();

        // Group count: option groups, plus dish slots for catalogue and additional products, plus
        // one for ingredients when editing or for additional products, plus sub-products. Example:
        // 4 groups, 3 slots and ingredients give 8, so ceil(8 / 6) = 2 pages.
        int sizeGO = product.getSupplements().size();

        if (source_product != null && (source_product.equalsIgnoreCase("catalog") || source_product.equalsIgnoreCase("additional"))) {
            sizeGO += product.getCartes().size();
        }
        if (product.getIngredients().size() > 0 && (source_product.equalsIgnoreCase("additional") || source_product.equalsIgnoreCase("global_additional") || update)) {
            sizeGO += 1;
        }

        sizeGO += size_sub_product;
        int supportedGO = 6;

        double width_goptions = getWidth_goptions();

        double widthGO = width_goptions / supportedGO;
        System.out.println("++++++++++ sizeGO *******************: " + sizeGO);
        numberPageGO = (int) Math.ceil((double) sizeGO / supportedGO);
        panesGO = new GridPane[numberPageGO];
        if (numberPageGO > 1) {
            stackPane_list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() - 100);
        } else {
            stackPane_list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
        }
        System.out.println("+++++++++++++ numberPageGO : " + numberPageGO);
        for (int j = 0; j < numberPageGO; j++) {
            panesGO[j] = new GridPane();
            panesGO[j].setAlignment(Pos.BOTTOM_CENTER);
            panesGO[j].setPrefWidth(stackPane_list_goptions.getPrefWidth());
            panesGO[j].getStyleClass().add("bg_transparent");

        }
        // Layout counters restart here; the add methods below advance them and wrap to a new page
        // every rowSupported buttons.
        rowSupported = supportedGO;
        rowGO = 0;
        indexGO = 0;
        pageGO = 0;
        indexGroupe = 0;
        step = 1;
        image_goption_width.clear();
       
        // Buttons are added in the same order as indices in allGroupe, so the walk follows the
        // buttons left to right.
        if (source_product != null && (source_product.equalsIgnoreCase("catalog") || source_product.equalsIgnoreCase("additional"))) {
            addProductPlats(product.getCartes(), widthGO);
        }
        
        if (update||!AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE) {
            for (ProductInfoExt sub_product : product.getSub_products()) {
                if (sub_product.getIngredients() != null && !sub_product.getIngredients().isEmpty()) {
                    addIngredients(widthGO, sub_product.getIngredients(), sub_product);
                }
            }
        }

        if (AppLocal.FIRST_INGREDIENTS) {
   
            if (product.getIngredients() != null && !product.getIngredients().isEmpty()) {
                addIngredients(widthGO, product.getIngredients());
            }

            addGroupeOptions(product.getSupplements(), widthGO);
        } else {
    
            addGroupeOptions(product.getSupplements(), widthGO);

            if (product.getIngredients() != null && !product.getIngredients().isEmpty()) {
                addIngredients(widthGO, product.getIngredients());
            }
        }

        double width_button = widthGO;
        // When the widest measured picture exceeds the even share, every group button gets that
        // width.
        if (image_goption_width.size() > 0) {
            width_button = getMax(image_goption_width);

            if (width_button > widthGO) {

                if (btnGIngredient != null) {
                    btnGIngredient.setPrefWidth(width_button);
                }
                for (Button buttonItem : platButtons.values()) {
                    buttonItem.setPrefWidth(width_button);
                }
                for (Button buttonItem : goButtons.values()) {
                    buttonItem.setPrefWidth(width_button);
                }
            }
        }

        pane_groupe_option_1.setPrefHeight(getHeight_groupeOptions());
        list_goptions.getChildren().clear();
        list_goptions.add(panesGO[pageGO], 0, 0);
        pane_groupe_option_1.getChildren().clear();

        // firstElement selects the group shown on entry; indexAllG restarts at 0.
        loadFirst(firstElement);

        indexAllG = 0;
        disableButton(indexAllG);

        // Arrows appear only with several pages; on page 0 only the next arrow is placed.
        if (numberPageGO > 1) {

            pane_previous_goption.getChildren().clear();
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);
            pane_groupe_option_1.add(pane_previous_goption, 0, 0);
            pane_groupe_option_1.add(stackPane_list_goptions, 1, 0);
            pane_groupe_option_1.add(pane_next_goption, 2, 0);

        } else {
            pane_groupe_option_1.add(stackPane_list_goptions, 0, 0);
        }

    }


    private void deselectBtnOption() {
        for (Button btnGOption : goButtons.values()) {
            deselectButton(btnGOption);
        }
    }


    private void deselectBtnPlat() {
        for (Button btnPlat : platButtons.values()) {
            deselectButton(btnPlat);
        }
    }


    private void disableButton(int index) {

    }


    /**
     * Highlights a group button: the step number turns black on the theme colour and the name
     * black.
     */
    private void selectButton(Button btn, boolean first) {
        if (btn != null) {

            String border_left = color_hex;

            if (first) {
                border_left = "#ffffff";
            }
            
            if (btn.getProperties().get("step") != null) {
                ((Label) btn.getProperties().get("step")).setStyle("-fx-text-fill: black; -fx-background-color :  " + color_hex + ";");
            }
            if (btn.getProperties().get("name_groupe_option") != null) {
                ((Label) btn.getProperties().get("name_groupe_option")).setStyle("-fx-text-fill: black;");
            }
        }
    }


    /**
     * Restores a group button: white step text on the theme colour and the name in the theme
     * colour.
     */
    private void deselectButton(Button btn) {
        if (btn != null) {
            if (btn.getProperties().get("step") != null) {
                ((Label) btn.getProperties().get("step")).setStyle("-fx-text-fill: white; -fx-background-color :  " + color_hex + ";");
            }
            if (btn.getProperties().get("name_groupe_option") != null) {
                ((Label) btn.getProperties().get("name_groupe_option")).setStyle("-fx-text-fill: " + color_hex + ";");
            }
        }
    }


    /**
     * Loads the group that opens the current page, picked by kind from the page-keyed maps; a null
     * or empty kind loads nothing.
     */
    private void loadFirst(String firstElement) throws BasicException {
        if (firstElement != null && !firstElement.isEmpty()) {

            switch (firstElement) {
                case "ingredients":
                    loadItemIngredient(productCurrent.getIngredients(), null);
                    break;
                case "options":
                    loadItemOption(firstGOptions.get(pageGO));
                    break;
                case "plats":
                    loadItemPlat(firstPlat.get(pageGO));
                    break;
                case "sub_products":
                    ProductInfoExt subProduct = firstSubProduct.get(pageGO);
                    loadItemIngredient(subProduct.getIngredients(), subProduct);
                    break;
            }
        }

    }


    public void returnToCatalog() {
        showCategories();

    }


    /**
     * Loads the first advertising photo from images/photosPub/ into both logo views. Horizontal
     * kiosks fit by height (8% of screen), others by width (full screen for pic, 63% for
     * pic_additional). height_header is read after fitting; with no photo it keeps its value.
     */
    private void setImageLogo() {
        try {
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.7 * 0.9;
            double widthImagePub = AppVarUtils.getScreenDimension().getWidth();
            double heightImage = (AppVarUtils.getScreenDimension().getHeight() * 0.1) * 0.8;
            File image = null;

            Image img_logo = null;

            photosPub = dlSales.getPubPhoto();

            if (photosPub.size() > 0) {
                String path = photosPub.get(0).getPath();
                if (path != null && !path.isEmpty()) {
                    image = m_FilerUtils.getFileFullPath("images/photosPub/" + path);
                }
                if (image != null && image.exists()) {
                    img_logo = new Image(image.toURI().toString());
                }

                if (img_logo != null) {
                    pic.setImage(img_logo);
                    pic_additional.setImage(img_logo);
                    if (AppLocal.type_borne.equals("horizontal")) {
                        pic.setFitHeight(heightImage);
                        pic_additional.setFitHeight(heightImage);
                    }
                    else {
                        pic.setFitWidth(widthImagePub);
                        pic_additional.setFitWidth(widthImage);
                    }

                    pic.setPreserveRatio(true);
                    pic.setSmooth(true);
                    pic.setCache(true);

                    pic_additional.setPreserveRatio(true);
                    pic_additional.setSmooth(true);
                    pic_additional.setCache(true);

                    height_header = pic.getBoundsInLocal().getHeight();
                }
            }

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }


    /**
     * An existing line uses the small picture and price_old_product; a product being configured
     * uses the large picture and price_product.
     */
    private void showFirstPaneProduct(ProductInfoExt product, boolean old_line) {
        name_product.setText(product.getName().toUpperCase());
        if (old_line) {
            setImageProduct(product);
            price_old_product.setText(printPrice());
        } else {
            setImageProductGrand(product);
            price_product.setText(printPrice());
        }
    }


    /**
     * Builds an additional-sale tile: picture button, optional name, price pane aligned by
     * price_position and footer. Each part is stored as a property so buildPaneAdditional and
     * buildPaneAdditionalWithFooter can re-stack it.
     */
    private void addImageAdditional(ProductInfoExt product, Button btnProdcut, GridPane paneProduct, Label priceProduct, GridPane pane_footer, double heightPrice) {

        double widthImage =  paneProduct.getPrefWidth();
        double heightImage = AppLocal.HIDE_NAME_PRODUCTS ? paneProduct.getPrefWidth() * 0.7 : paneProduct.getPrefWidth() * 0.6;
        Image image_additional = getImageProduct(product, "_256px");
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(widthImage);
        pane_bottom_price.setPrefHeight(heightPrice);
        pane_bottom_price.setAlignment(price_positions.get(price_position));
        pane_bottom_price.add(priceProduct, 0, 0);
        Label labelImage = new Label();
        labelImage.setPrefWidth(widthImage);
        labelImage.setPrefHeight(btnProdcut.getPrefHeight());
        btnProdcut.setGraphic(labelImage);
        Label nameProduct = new Label(product.getName().toUpperCase());
        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.125);
        nameProduct.setAlignment(Pos.CENTER);

        if (image_additional != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(image_additional);
            if (AppLocal.type_borne.equals("horizontal")) {
                image_back.setFitHeight(heightImage);
            }
            else {
                image_back.setFitWidth(widthImage);
            }
            pane_bottom_price.setPrefWidth(image_back.getBoundsInLocal().getWidth());
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            labelImage.setGraphic(image_back);
            image_additionnal_height.add(image_back.getBoundsInLocal().getHeight());
            image_additionnal_width.add(image_back.getBoundsInLocal().getWidth());
        }

        int j = 0;

        paneProduct.add(btnProdcut, 0, j++);
        if (!AppLocal.HIDE_NAME_PRODUCTS) paneProduct.add(nameProduct, 0, j++);
        paneProduct.add(pane_bottom_price, 0, j++);
        paneProduct.add(pane_footer, 0, j);
        paneProduct.getProperties().put("button", btnProdcut);
        paneProduct.getProperties().put("name", nameProduct);
        paneProduct.getProperties().put("footer", pane_footer);
        paneProduct.getProperties().put("price", priceProduct);
        paneProduct.getProperties().put("pane_bottom_price", pane_bottom_price);
    }


    /**
     * Counts "text-black" entries first and then removes them one by one, because removing while
     * iterating the style list would break the iteration and remove(Object) drops one occurrence
     * per call.
     */
    private void selectLabelItem(Label labelText) {
        int number_black = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-black")) {
                number_black++;
            }
        }
        for (int i = 0; i < number_black; i++) {
            labelText.getStyleClass().remove("text-black");
        }
        labelText.getStyleClass().add("text-white");
    }


    private void deselectLabelItem(Label labelText) {
        int number_white = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-white")) {
                number_white++;
            }
        }
        for (int i = 0; i < number_white; i++) {
            labelText.getStyleClass().remove("text-white");
        }
        labelText.getStyleClass().add("text-black");
    }


    /**
     * Shows the next page of group buttons, loads its first group and sets indexAllG to
     * rowSupported × pageGO, e.g. 6 on page 1. The next arrow disappears on the last page.
     */
    public void nextPageGroupe() {
        if (pageGO < numberPageGO - 1) {
            pageGO++;
            try {
                loadFirst( (firstElementOfPage.get(pageGO)));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            indexAllG = rowSupported * pageGO;
            disableButton(indexAllG);
            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous, 0, 0);
            if (pageGO == numberPageGO - 1) {
                pane_next_goption.getChildren().clear();
            } else {
                pane_next_goption.getChildren().clear();
                pane_next_goption.add(btn_goption_next, 0, 0);
            }

        }
    }


    /**
     * True when this slot opens any page, compared by id; the result only picks the highlight
     * style.
     */
    private boolean isFirst_Plat(CarteOrderInfo plat) {
        boolean found = false;
        for (CarteOrderInfo value : firstPlat.values()) {
            if (value.getId() == plat.getId()) {
                found = true;
                break;
            }
        }
        return  found;
    }


    private boolean isFirst_GOptions(SupplementProduct option) {
        boolean found = false;
        for (SupplementProduct value : firstGOptions.values()) {
            if (value.getiD() == option.getiD()) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Header height plus 0.345 of the screen height, e.g. 662.4 + header on a 1920-pixel screen.
     */
    private double getNewPosition() {
        double position = height_header;
        position += AppVarUtils.getScreenDimension().getHeight() * 0.69 / 2.0;
        return position;
    }


    private double getHeight_Category() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.72;
    }


    private double getWidth_Category() {
        return AppVarUtils.getScreenDimension().getWidth();
    }


    /**
     * 0.72 × 0.95 of the screen height minus 50 for both kinds, e.g. 1920 gives 1263.28.
     */
    private double getHeight_Product(boolean product_moment) {
        if (product_moment) {
            return AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95 - 50;
        }
        return AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95 - 50;
    }


    /**
     * Lateral bar on vertical kiosks: 0.775 × 0.93 of the width minus 20, e.g. 1080 gives 758.41;
     * otherwise the full width minus 20.
     */
    private double getWidth_Product() {
        if(AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            return (AppVarUtils.getScreenDimension().getWidth() * 0.775 * 0.93) - 20;
        }
        return (AppVarUtils.getScreenDimension().getWidth() - 20);
    }


    /**
     * Minimum cell sizes: the full area split evenly over the configured columns or lines.
     */
    private double getMinWidthCategory() {
        return getWidth_Category() / MAX_COLUMN_CATEGORY;
    }


    private double getMinHeightCategory() {
        return getHeight_Category() / (MAX_LINE_CATEGORY);
    }


    private double getMinWidthProduct() {
        return getWidth_Product() / MAX_COLUMN_PRODUCT;
    }


    private double getMinHeightProduct(boolean product_moment) {
        return getHeight_Product(product_moment) / (MAX_LINE_PRODUCT);
    }


    private double getMinWidthAditionnal() {
        return getWidth_additionnals() / (MAX_COLUMN_ADDITIONNAL);
    }


    private double getMinHeightAdditionnal() {
        return getHeight_additionnals() / (MAX_LINE_ADDITIONNAL);
    }


    /**
     * 0.75 × 0.9 of the screen height for the additional grid.
     */
    private double getHeight_additionnals() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.75 * 0.9;
    }


    /**
     * Group button height, 7% of the screen height, e.g. 134.4 on 1920.
     */
    private double getHeight_groupeOptions() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.1;
    }


    /**
     * Steps back one product page; page 0 stays put.
     */
    public void lastPaneProduct() {
        if (page_product > 0) {
            page_product--;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product], 0, 0);
        }
    }


    public void nextPageProduct() {
        if (page_product < number_pages_products - 1) {
            page_product++;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product], 0, 0);
        }
    }


    /**
     * Steps back one category page, always shows the next arrow and hides the previous arrow on
     * page 0.
     */
    public void lastPaneCategory() {
        if (page_categories > 0) {
            page_categories--;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories], 0, 0);
            pane_next_categories.getChildren().clear();
            pane_next_categories.add(btn_categories_next, 0, 0);
            if (page_categories == 0) {
                pane_preview_categories.getChildren().clear();
            } else {
                pane_preview_categories.getChildren().clear();
                pane_preview_categories.add(btn_categories_previous, 0, 0);
            }
        }
    }


    /**
     * Steps forward one category page, always shows the previous arrow and hides the next arrow on
     * the last page.
     */
    public void nextPageCategory() {
        if (page_categories < number_pages_categories - 1) {
            page_categories++;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories], 0, 0);
            pane_preview_categories.getChildren().clear();
            pane_preview_categories.add(btn_categories_previous, 0, 0);
            if (page_categories == number_pages_categories - 1) {
                pane_next_categories.getChildren().clear();
            } else {
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next, 0, 0);
            }
        }
    }


    /**
     * rangeOption distributes the buttons into pane_items pages using the items area; page 0 is
     * shown under first_pane_option.
     */
    private void showItems(List<Button> items, double height_button, double width_button) {
        rangeOption(items, height_button, width_button, getHeight_itemsOptions(), getWidth_itemsOptions());

        pane_items_option.getChildren().clear();

        list_items.getChildren().clear();
        pane_previous_item.getChildren().clear();
        pane_next_item.getChildren().clear();
        if (number_page_item > 0) {
            page_item = 0;
            list_items.add(pane_items[page_item], 0, 0);
            pane_items_option.add(first_pane_option, 0, 0);
            pane_items_option.add(list_items, 0, 1);
        }
    }


    public void lastPaneItem() {
        if (page_item > 0) {
            page_item--;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item], 0, 0);
        }
    }


    public void nextPageItem() {
        if (page_item < number_page_item - 1) {
            page_item++;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item], 0, 0);
        }
    }


    /**
     * Removes the dessert line of this product from the ticket, if present, and rebuilds the
     * basket.
     */
    private void removeLine_dessert(ProductInfoExt product) {
        if (indice_line_dessert(product.getID()) != -1) {
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }


    /**
     * A line tied to an additional product drops that product from listChoiceAdditionnals.
     */
    private void removeDessert(TicketLineInfo line) {
        if (line.getId_dessert() != -1) {
            listChoiceAdditionnals.remove(existAdditionnal(line.getId_dessert()));
        }
    }


    public void lastPaneAdditionnal() {
        if (page_additionnal > 0) {
            page_additionnal--;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            pane_next_additional.getChildren().clear();
            pane_next_additional.add(btn_additional_next, 0, 0);
            if (page_additionnal == 0) {
                pane_preview_additional.getChildren().clear();
            } else {
                pane_preview_additional.getChildren().clear();
                pane_preview_additional.add(btn_additional_previous, 0, 0);
            }

        }
    }


    public void nextPageAdditionnal() {
        if (page_additionnal < number_page_additionnal - 1) {
            page_additionnal++;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            pane_preview_additional.getChildren().clear();
            pane_preview_additional.add(btn_additional_previous, 0, 0);
            if (page_additionnal == number_page_additionnal - 1) {
                pane_next_additional.getChildren().clear();
            } else {
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);
            }

        }
    }


    /**
     * Lays tiles into pages just like the category grid: lines = round(area height / tile height),
     * columns capped at MAX_COLUMN_ADDITIONNAL. Example: 1296 high with 432 tiles gives 3 lines; 3
     * columns give 9 per page, so 10 tiles make 2 pages.
     */
    private void showAdditionnal(List<GridPane> items, double height_pane, double width_button) {
        double height_additionnals = getHeight_additionnals();
        double max_lines = (int) Math.round(height_additionnals / height_pane);
        int buttons_of_line = (int) (getWidth_additionnals() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_ADDITIONNAL ? MAX_COLUMN_ADDITIONNAL : buttons_of_line;
        number_page_additionnal = (int) Math.ceil(items.size() / (max_lines * buttons_of_line));
        pane_additionnals = new GridPane[number_page_additionnal];
        for (int i = 0; i < number_page_additionnal; i++) {
            pane_additionnals[i] = new GridPane();
            pane_additionnals[i].setVgap(5);
            pane_additionnals[i].setHgap(5);
            pane_additionnals[i].setAlignment(Pos.CENTER);
            pane_additionnals[i].getStyleClass().add("bg-white");
        }
        int index_additionnal = 0;
        int column_additionnal = 0;
        int row_additionnal = 0;
        for (GridPane paneItem : items) {
            pane_additionnals[index_additionnal].add(paneItem, column_additionnal, row_additionnal);
            if (column_additionnal < buttons_of_line - 1) {
                column_additionnal++;
            } else if (row_additionnal < max_lines - 1) {
                row_additionnal++;
                column_additionnal = 0;
            } else {
                index_additionnal++;
                row_additionnal = 0;
                column_additionnal = 0;
            }
        }
        scroll_additional.getChildren().clear();
        list_additional.getChildren().clear();
        if (number_page_additionnal > 0) {
            page_additionnal = 0;
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            if (number_page_additionnal <= 1) {
                scroll_additional.add(list_additional, 0, 0);
            } else {
                pane_preview_additional.getChildren().clear();
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);
                pane_preview_additional.getChildren().clear();
                scroll_additional.add(pane_preview_additional, 0, 0);
                scroll_additional.add(list_additional, 0, 1);
                scroll_additional.add(pane_next_additional, 0, 2);
            }
        }
    }


    /**
     * Shows the previous page of group buttons and loads its first group; indexAllG goes to
     * rowSupported × pageGO.
     */
    public void lastPageGroupe() {
        if (pageGO > 0) {
            pageGO--;
            try {
                loadFirst((firstElementOfPage.get(pageGO)));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            indexAllG = rowSupported * pageGO;
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);
            if (pageGO == 0) {
                pane_previous_goption.getChildren().clear();
            } else {
                pane_previous_goption.getChildren().clear();
                pane_previous_goption.add(btn_goption_previous, 0, 0);
            }
        }
    }


    private double getWidth_goptions() {
        return AppVarUtils.getScreenDimension().getWidth() - 100;
    }


    /**
     * Gives a detail-line option button its picture and name. The _256px path is built by
     * stripping the extension and inserting the suffix: "img/a.png" becomes "img/a_256px.png".
     * Picture height is recorded for the common button height; without a picture the name alone is
     * shown.
     */
    private void addImageUpdate(Button btnItem, OptionItemOrder optionItem, int index) {
        String nameOption = (optionItem.getNumberOption() > 1 ? optionItem.getNumberOption() + " " : "") + optionItem.getNameSupplement().toUpperCase();
        boolean existImage = false;
        double heightImage = btnItem.getPrefHeight() * 0.7 * 0.8;
        double widthImage =  btnItem.getPrefWidth() * 0.8;
        Label nameCategory = null;
        File image = null;
        String name = optionItem.getPath().replaceFirst("[.][^.]+$", "");
        String ext = optionItem.getPath().substring(optionItem.getPath().lastIndexOf(".") + 1);
        String resized_path = name + "_256px" + "." + ext;

        Image image_option = getImageOption(optionItem.getSupplement(),optionItem.getPath(),resized_path);

        if (image_option != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);
            if (AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            }
            else {
                iv2.setFitWidth(widthImage);
            }

            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);


            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnItem.getPrefHeight());
            paneName.setPrefWidth(btnItem.getPrefWidth());
            nameCategory = new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnItem.getProperties().put("image", labelImage);
            btnItem.getProperties().put("label", nameCategory);
            btnItem.setGraphic(paneName);
            image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;
        }

        if (!existImage) {
            btnItem.setText(nameOption.toUpperCase());
            btnItem.setWrapText(true);
        }
    }


	/**
	 * Same for a dish item, using refPlats as cache: the picture comes from the soft reference
	 * when still held, otherwise from images/products/ and is stored in refPlats when the key is
	 * missing or maps to null.
	 */
	private void addImagePlatUpdate(Button btnIngredient, ProductTicket item) {
        String nameItem = item.getNameProduct().toUpperCase();
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        // on essaye de recuperer l'image du plat
        File image = null;
        Image image_plat = null;
        if (refPlats.containsKey(item.getIdProduct()) && refPlats.get(item.getIdProduct()) != null) {
            image_plat = (Image) refPlats.get(item.getIdProduct()).get();
        }
        if (image_plat == null) {
            if (item.getPath() != null) {
                image = m_FilerUtils.getFileFullPath("images/products/"+item.getPath());
            }
            if (image != null && image.exists()) {
                image_plat = new Image(image.toURI().toString());
                if (!refPlats.containsKey(item.getIdProduct())) {
                    refPlats.put(item.getIdProduct(), new SoftReference<>(image_plat));
                } else if (refPlats.get(item.getIdProduct()) == null) {
                    refPlats.replace(item.getIdProduct(), new SoftReference<>(image_plat));
                }
            }
        }
        if (image_plat != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_plat);
            if (AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            } else {
                iv2.setFitWidth(widthImage);
            }
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());
            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.getStyleClass().add("text-black");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.setGraphic(paneName);
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            image_plats_width.add(iv2.getBoundsInLocal().getWidth());
            existImage = true;
        }
        if (!existImage) {
            btnIngredient.setText(nameItem.toUpperCase());
        }
    }


	@SuppressWarnings("Duplicates")
    private void selectGroupeOptionPlat(int idGOption, String id_carte, boolean isPlat) {
		// Moves the group pager to the page of an option group or dish slot and sets indexAllG
		// from the button's KEY_INDEX, so nextOption resumes from that group; arrows follow the
		// page.
		pageGO = isPlat
				? plats_pages.get(id_carte)
				: options_pages.get(idGOption);
		list_goptions.getChildren().clear();
		list_goptions.add(panesGO[pageGO], 0, 0);
		indexAllG = isPlat
				? (int) platButtons.get(id_carte).getProperties().get("KEY_INDEX")
				: (int) goButtons.get(idGOption).getProperties().get("KEY_INDEX");
		if (pageGO == 0) {
			pane_previous_goption.getChildren().clear();
		} else {
			pane_previous_goption.getChildren().clear();
			pane_previous_goption.add(btn_goption_previous, 0, 0);
		}
		if (pageGO == numberPageGO - 1) {
			pane_next_goption.getChildren().clear();
		} else {
			pane_next_goption.getChildren().clear();
			pane_next_goption.add(btn_goption_next, 0, 0);
		}
	}


    /**
     * Screen width minus 4 minus 5 per column, e.g. 1080 - 4 - 15 = 1061.
     */
    private double getWidth_additionnals() {
        double width_click_collect = AppVarUtils.getScreenDimension().getWidth() - 4 - 5 * (MAX_COLUMN_ADDITIONNAL);
        return  width_click_collect;
    }


	/**
	 * Removes the selection arc and resets the name style of every list row; names longer than 15
	 * characters use 9pt, others 12pt.
	 */
	private void deselectAllCategories() {
		for (Object item : listCategories.getItems()) {
			Button buttonCategory = ((CatalogCatagory)item).getButton();
			if (buttonCategory.getProperties().get("arcPane") != null) {
				GridPane arcPane = (GridPane) buttonCategory.getProperties().get("arcPane");
				arcPane.getChildren().clear();
			}
			if (buttonCategory.getProperties().get("nameCategory") != null) {
				Label nameCategory = (Label) buttonCategory.getProperties().get("nameCategory");
				int size_text = 12;
				if (buttonCategory.getProperties().get("textCategory") != null) {
					String textCategory = (String) buttonCategory.getProperties().get("textCategory");
					if (textCategory.length() > 15) {
						size_text = 9;
					}
				}
				nameCategory.setStyle("-fx-font-size: " + size_text + "pt; -fx-padding: 0 0 0 0; -fx-text-fill: " + text_color_categories_hex + "; -fx-font-family : " + AppLocal.FONT_FAMILY_CATEGORIES + "; " +
						"-fx-background-color: transparent;");
			}
		}
	}


    /**
     * Last top-level choice of the group in list order, which is the order choices were added;
     * null when none.
     */
    private OptionItemOrder lastOption(int group_option) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getParent_supplement_id() ==  0 && optionItemOrder.getId_groupe_option() == group_option) {
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }


	/**
	 * Steps the walk back one group and turns the page back when leaving a page's first group: on
	 * page 1, stepping to index 5 gives 6 = 6 × 1. From the first group it returns to the parent
	 * product in item mode or cancels the product.
	 */
	public void previousOption() throws BasicException {
		if (indexAllG > 0) {
			indexAllG--;
			disableButton(indexAllG);
			String typeGroupe = allGroupe.get(indexAllG);
			switch (typeGroupe) {
                case "plats":
                    loadItemPlat(groupePlat.get(indexAllG));
                    break;
                case "options":
                    loadItemOption(groupeOption.get(indexAllG));
                    break;
                case "ingredients":
                    loadItemIngredient(productCurrent.getIngredients(), null);
                    break;
                case "sub_products":
                    ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
                    if (subProduct != null) {
                        loadItemIngredient(subProduct.getIngredients(), subProduct);
                    }
                    break;
			}
			if ((pageGO > 0) && ((indexAllG + 1) == rowSupported * pageGO)) {
				pageGO--;
				list_goptions.getChildren().clear();
				list_goptions.add(panesGO[pageGO], 0, 0);
				pane_next_goption.getChildren().clear();
				pane_next_goption.add(btn_goption_next, 0, 0);
				if (pageGO == 0) {
					pane_previous_goption.getChildren().clear();
				} else {
					pane_previous_goption.getChildren().clear();
					pane_previous_goption.add(btn_goption_previous, 0, 0);
				}
			}
		} else {
		    if (isProductItem) {
                try {
                    chooseItemWithOptions();
                } catch (URISyntaxException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                cancelLine();
            }
		}
	}


	@SuppressWarnings("Duplicates")
	private void setImageProduct(ProductInfoExt product) {
			Image image_product = getImageProduct(product, "_256px");
			final double heightImage = (AppVarUtils.getScreenDimension().getHeight()) * 0.1;
			if (image_product != null) {
				ImageView iv2 = new ImageView();
				iv2.setImage(image_product);
				iv2.setFitHeight(heightImage);
				iv2.setPreserveRatio(true);
				iv2.setSmooth(true);
				iv2.setCache(true);
				pic_product.setGraphic(iv2);

			} else {
				pic_product.setGraphic(null);
			}
	}


	/**
	 * Graphic with a numbered step label (20% of the height, square) over the upper-cased name
	 * (30%); the step label is stored as "step".
	 */
	private void addStepPane(Button btnGIngredient, int step, String text) {
		GridPane paneName = new GridPane();
		paneName.setAlignment(Pos.CENTER);
		paneName.setPrefHeight(btnGIngredient.getPrefHeight());
		paneName.setPrefWidth(btnGIngredient.getPrefWidth());

		GridPane paneStep = new GridPane();
		paneStep.setAlignment(Pos.CENTER);
		Label label_step = new Label();
		label_step.setText(String.valueOf(step));
		label_step.setAlignment(Pos.CENTER);
		label_step.getStyleClass().add("bg_radius_3");
		label_step.getStyleClass().add("border_radius_3");
		paneStep.setPrefHeight(paneName.getPrefHeight() * 0.2);
		paneStep.setPrefWidth(paneName.getPrefWidth());
		label_step.setPrefHeight(paneStep.getPrefHeight());
		label_step.setPrefWidth(paneStep.getPrefHeight());
		paneStep.add(label_step, 0, 0);

		Label name_groupe_ingredient = new Label();
		name_groupe_ingredient.setText(text.toUpperCase());
		name_groupe_ingredient.setAlignment(Pos.CENTER);
		name_groupe_ingredient.setPrefHeight(paneName.getPrefHeight() * 0.3);
		name_groupe_ingredient.setPrefWidth(paneName.getPrefWidth());

		paneName.add(paneStep, 0, 0);
		paneName.add(name_groupe_ingredient, 0, 1);
		btnGIngredient.getProperties().put("step", label_step);

		btnGIngredient.setGraphic(paneName);
	}


	@SuppressWarnings("Duplicates")
	private void addGroupeOptions(final List<SupplementProduct> options, final double widthGO) {
		// ajout des gorupes d'options
		for (SupplementProduct option : options) {
			ButtonBoxGroupeOption btnGOption = new ButtonBoxGroupeOption(option,
					widthGO, getHeight_groupeOptions());
			try {
				createPaneGroup(btnGOption, option.getName(), step);
			} catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
			}
			btnGOption.getProperties().put("KEY_INDEX", indexGroupe);
			btnGOption.setOnAction(mEventHandlerGroupeOptionAction);
			allGroupe.put(indexGroupe, "options");
			groupeOption.put(indexGroupe, option);
			goButtons.put(option.getiD(), btnGOption);
			if (rowGO == 0) {
				firstElementOfPage.put(indexGO, "options");
				firstGOptions.put(indexGO, option);
			}
			panesGO[indexGO].add(btnGOption, rowGO, 0);
			options_pages.put(option.getiD(), indexGO);
			if ((rowSupported - 1) == rowGO) {
				rowGO = 0;
				indexGO++;
			} else {
				rowGO++;
			}
			indexGroupe++;
			step++;
		}
	}


    @SuppressWarnings("Duplicates")
    private void addIngredients(double widthGO, List<SupplementItemInfo> ingredients, ProductInfoExt sub_product) {
        if (ingredients.size() > 0) {
            ButtonBoxIngredients btnSubProductIngredient = new ButtonBoxIngredients(
                    ingredients, widthGO, getHeight_groupeOptions());
            btnSubProductIngredient.setSubProduct(sub_product);
            btnSubProductIngredient.getStyleClass().add("go-cell-borne");
            btnSubProductIngredient.setStyle("-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
            btnSubProductIngredient.getProperties().put("KEY_INDEX", indexGroupe);
            createPaneGroup(btnSubProductIngredient, sub_product.getName(), step);
            allGroupe.put(indexGroupe, "sub_products");
            subProductButtons.put(sub_product.getIdSubProduct(), btnSubProductIngredient);
            groupeSubProducts.put(indexGroupe, sub_product);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "sub_products");
                firstSubProduct.put(indexGO, sub_product);
            }
            //load grouppe ingredient
            btnSubProductIngredient.setOnAction(mEventHandlerIngredientsAction);
            panesGO[indexGO].add(btnSubProductIngredient, rowGO, 0);
            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;
            step++;
        }
    }


	@SuppressWarnings("Duplicates")
	private void addIngredients(final double widthGO, final List<SupplementItemInfo> ingredients) {
		if (ingredients.size() > 0 && (update || (source_product != null && (source_product.equals("additional") || source_product.equals("global_additional"))))) {
			btnGIngredient = new ButtonBoxIngredients(
					ingredients, widthGO, getHeight_groupeOptions());
				btnGIngredient.getStyleClass().add("go-cell-borne");
				btnGIngredient.setStyle("-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
				btnGIngredient.getProperties().put("KEY_INDEX", indexGroupe);
				createPaneGroup(btnGIngredient, "Ingredients", step);
				allGroupe.put(indexGroupe, "ingredients");
				if (rowGO == 0) {
					firstElementOfPage.put(indexGO, "ingredients");
					btnGIngredient.getProperties().put("first", "yes");
				}
				//load grouppe ingredient
				btnGIngredient.setOnAction(mEventHandlerIngredientsAction);
				panesGO[indexGO].add(btnGIngredient, rowGO, 0);
				if ((rowSupported - 1) == rowGO) {
					rowGO = 0;
					indexGO++;
				} else {
					rowGO++;
				}
				indexGroupe++;
				step++;
		}
	}


	@SuppressWarnings("unused")
	public Scene getScene() {
		return scene;
	}


	/**
	 * The inherited reload gets whether this group can still give free options.
	 */
	private void reloadPriceOptions(final SupplementProduct option) {
		super.reloadPriceOptions(isOptionFreeable(option));
	}


	/**
	 * Removes the last choice of a full group to make room for a new one. Its button is deselected
	 * and given back its current price and plain name, its sub-options go, and free units it held
	 * return to the allowance. Removal happens before calculFreeAfterDelete, so the returned free
	 * units go to the remaining options.
	 */
	private void deleteLastOption(SupplementProduct option) {
        try {
            final OptionItemOrder itemToDelete = lastOption(option.getiD());
            if (itemToDelete != null) {
                final Button button_option = buttonOptions.get(itemToDelete.getSupplement());
                if (button_option != null) {
                    deselectOption(button_option);
                }
                SupplementItemInfo supplementItemInfo = CacheFinder.findOptionById(mSharedMemoryCache,
                        dlItems, itemToDelete.getSupplement());

                if (supplementItemInfo != null) {
                    supplementItemInfo.setPrice_order(supplementItemInfo.getPriceOption(mProductSizeInfo != null
                            ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    String nameOption = supplementItemInfo.getName().toUpperCase();
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties()
                            .replace("price", supplementItemInfo.getPrice_order());
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("name", nameOption);
                    deleteSubOptions(supplementItemInfo);
                }
                buttonOptions.remove(itemToDelete.getSupplement());
                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(option, itemToDelete.getNumber_free());
                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(option);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
	}


	/**
	 * Adds the formatted price on a new line when not zero, then writes the text into the tile's
	 * label (restyled as selected or not) or, without a label, into the button.
	 */
	private void rewriteInfoOption(Button btnOption, double price, String nameOption,
								   boolean selectLabelItem) {
		if (price != 0) {
			nameOption += "\n" + Formats.CURRENCY.formatValue(price);
		}
		if (btnOption.getProperties().get("label") != null) {
			((Label) btnOption.getProperties().get("label")).setText(nameOption);
			if (selectLabelItem) {
				selectLabelItem((Label) btnOption.getProperties().get("label"));
			} else {
				deselectLabelItem((Label) btnOption.getProperties().get("label"));
			}
		} else {
			btnOption.setText(nameOption);
		}
	}


	/**
	 * Returns an overlay picture view. Pictures load once per kind. Sold-out, available-at-counter
	 * and labelled overlays fit by width; the others fit by width in lateral-bar vertical mode and
	 * by height elsewhere. A null name returns null, and an unknown name a view without picture.
	 */
	private ImageView getImage(double heightImage, double widthImage, String name_image) {
		if (name_image != null) {
			boolean fix_height = false;
			boolean fix_width = false;
			switch (name_image) {
				case "sold_out":
					if (image_sold_out == null) {
						image_sold_out = new Image(getClass().getResourceAsStream("/com/telvozo/images/sold_out.png"));
					}
					fix_height = false;
					fix_width = true;
					break;
				case "next_available":
					if (image_next_available == null) {
						image_next_available = new Image(getClass().getResourceAsStream("/com/telvozo/images/next_available.png"));
					}
					break;
				case "available_caisse":
					if (image_available_caisse == null) {
						image_available_caisse = new Image(getClass().getResourceAsStream("/com/telvozo/images/available_caisse.png"));
					}
					fix_height = false;
					fix_width = true;
					break;
				case "labeled_product":
					if (image_labeled_product == null) {
						image_labeled_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/labeled_product.gif"));
					}
					fix_height = false;
					fix_width = true;
					break;
				case "bast_sale":
					if (image_best_sale == null) {
						image_best_sale = new Image(getClass().getResourceAsStream("/com/telvozo/images/best_sale.gif"));
					}
					break;
				case "higher_price":
					if (image_pad_lock == null) {
						image_pad_lock = new Image(getClass().getResourceAsStream("/com/telvozo/images/padlock.png"));
					}
					break;
			}
			ImageView imageView = new ImageView();
			switch (name_image) {
				case "sold_out":
					imageView.setImage(image_sold_out);
					break;
				case "next_available":
					imageView.setImage(image_next_available);
					break;
				case "available_caisse":
					imageView.setImage(image_available_caisse);
					break;
				case "labeled_product":
					imageView.setImage(image_labeled_product);
					break;
				case "bast_sale":
					imageView.setImage(image_best_sale);
					break;
				case "higher_price":
					imageView.setImage(image_pad_lock);
					break;
			}
			if (fix_height || fix_width) {
				if (fix_height) {
					imageView.setFitHeight(heightImage);
				} else {
					imageView.setFitWidth(widthImage);
				}
			} else {
				if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
					imageView.setFitWidth(widthImage);
				} else {
					imageView.setFitHeight(heightImage);
				}
			}
			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			imageView.setCache(true);
			return imageView;
		}
		return null;
	}


   /**
    * First item of the group with this id, or null.
    */
   private SupplementItemInfo getSupplementById(int idSupplement,SupplementProduct option) {
        for (SupplementItemInfo item:option.getItems()) {
            if (item.getiD()==idSupplement) {
                return item;
            }
        }
        return null;
    }

   private void loadInfoProduct(ProductInfoExt product,boolean calculOptionFree) throws BasicException {
        super.loadInfoProduct(product, calculOptionFree, listChoiceSupplement);
    }

   
   /**
    * Continues after the product pop-up for a normal product. Working items and option buttons
    * restart, sub-products are added as free items, and when the pop-up asked for options and the
    * product has sub-products, options or dish slots, the group screen opens. Otherwise the line
    * is added or an identical line's multiplier grows by the quantity, e.g. 1 + 2 = 3, and
    * additional sales or the summary follow.
    */
   private void addProductToOrder(boolean display_options,double price) throws BasicException, URISyntaxException {
       buttonOptions= new HashMap<>();
       listProducts= new ArrayList<>();
       addSubProducts(productCurrent);
       int size_sub_product = 0;
       if (update || !AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE) {
           for (ProductInfoExt sub_product : productCurrent.getSub_products()) {
               if (!sub_product.getIngredients().isEmpty()) {
                   size_sub_product++;
               }
           }
       }
       if (display_options && (size_sub_product>0 || productCurrent.getSupplements().size()>0 ||productCurrent.getCartes().size()>0)) {
            showNameProduct(productCurrent);
            showGridOption("catalog",productCurrent, null, false);           
        } else {
             main_pane.getChildren().clear();
            main_pane.add(catalog_pane, 0, 0);
            int index=existProduct();
            if(index==-1){                
                addTicketLine(productCurrent,price,listChoiceSupplement,listChoiceIngredient,listProducts,false,false,promo_basket,0);
              }else{
                AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply()+quantity_product);
              }
            loadPanier();
            itemsAdditionnals=productCurrent.getAdditional_sales();
            productCurrent=null;
            if(promo_basket){
                valider();
            }else {
                if (!itemsAdditionnals.isEmpty()) {
                    btn_valid_order.setDisable(true);
                    disableProduct=true;
                    loadPopAdditionalProduct();
                }
            }
        }
    }

   
   /**
    * Continues after an additional product was picked: with options requested and ingredients or
    * options available, the group screen opens; otherwise the line is added, flagged dessert for
    * global offers (then the summary) or additional sale for line offers (then the basket).
    */
   private void addProAdditionelToOrder(boolean display_options) throws BasicException, URISyntaxException {
       if(display_options){
         listChoiceSupplement= new ArrayList<>();
         buttonOptions= new HashMap<>();
         listProducts= new ArrayList<>();         
       }
       listChoiceIngredient=new ArrayList<>();
       if(display_options && (productCurrent.getIngredients().size()>0 ||productCurrent.getSupplements().size()>0)){
            showNameProduct(productCurrent);
            showGridOption(source_product,productCurrent, null, false);           
        }else{
           boolean additional_global=source_product.equals("global_additional");
           boolean additional=source_product.equals("additional");
            try {
                addTicketLine(productCurrent, productCurrent.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, additional_global, additional, false, 0);
                   if(additional_global){
                     valider();
                  }else{
                      loadPanier();
                      source_product=null;
                  }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
           }    
    }

    
  /**
   * Shared by category and sub-category buttons; errors while loading products are logged.
   */
  private EventHandler mEventHandlerCategoryAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxCategory mButtonSource = (ButtonBoxCategory) event.getSource();
                if (mButtonSource != null && mButtonSource.getCategoryInfo() != null) {
                   try {
                       loadProductOfCategory(mButtonSource.getCategoryInfo());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    }
;

    
  /**
   * After product management the product's additional sales are reread; configuration works on a
   * clone of the catalogue product.
   */
  private EventHandler mEventHandlerProductAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                PaneProduct mButtonSource = (PaneProduct) event.getSource();
                if (mButtonSource != null && mButtonSource.getProduct() != null) {
                   try {
                        ProductInfoExt product = mButtonSource.getProduct();
                        if (AppLocal.product_management){
                            product.setAdditional_sales(dlSales.getAdditionalSales(product.getID(), true));                            
                        }
                        ProductInfoExt product_order=(ProductInfoExt) product.clone();
                        chooseProduct(product_order);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    } 
                }
        }
    }
;

   
   /**
    * A group button only switches when the group on screen passes its min/max check; indexAllG
    * then points at the tapped group.
    */
   private EventHandler mEventHandlerGroupeOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxGroupeOption mButtonSource = (ButtonBoxGroupeOption) event.getSource();
                if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null) {
                   try { 
                        if (isLastOptionValid()) {
                            int index=(int)mButtonSource.getProperties().get("KEY_INDEX");
                            loadItemOption(mButtonSource.getmSupplementProduct());
                            indexAllG=index;
                            disableButton(indexAllG);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    }
;

   
 
   private EventHandler mEventHandlerPlatProductAction = new EventHandler<ActionEvent>() { 
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxPlatProduct mButtonSource = (ButtonBoxPlatProduct) event.getSource();
                if (mButtonSource != null && mButtonSource.getmCarteOrderInfo() != null) {
                   try {
                       if (isLastOptionValid()) {
                           loadItemPlat(mButtonSource.getmCarteOrderInfo());
                           int index=(int)mButtonSource.getProperties().get("KEY_INDEX");
                           indexAllG=index;
                           disableButton(indexAllG);
                       }
                       
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    }
;

   
   
    /**
     * Ignored once after a plus, minus or delete tap inside the tile, which set update_option; the
     * flag is cleared on every tap.
     */
    private EventHandler mEventHandlerOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
                if (mButtonSource!= null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem()!=null) {
                    if(!update_option){
                    chooseOption(mButtonSource.getOptionItem(), mButtonSource, mButtonSource.getmSupplementProduct());
                    main_pane.requestFocus();
                    }
                    update_option=false;
                }
        }
    }
;

    
    private EventHandler mEventHandlerIngredientAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) { 
            PaneOption mButtonSource = (PaneOption) event.getSource();
                if (mButtonSource != null && mButtonSource.getOptionItem() != null ) {
                    chooseIngredient(mButtonSource.getOptionItem(),mButtonSource,mButtonSource.getSubProduct());              
                }
        }
    }
;

    
    private EventHandler mEventHandlerIngredientsAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxIngredients mButtonSource = (ButtonBoxIngredients) event.getSource();
                if (mButtonSource != null && mButtonSource.getIngredients() != null) {
                    try {
                        if (isLastOptionValid()) {
                            int index=(int)mButtonSource.getProperties().get("KEY_INDEX");
                            loadItemIngredient(mButtonSource.getIngredients(),mButtonSource.getSubProduct());
                            indexAllG=index;
                            disableButton(indexAllG);
                        }
                       
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    }
;

    
     /**
      * Skipped once after the delete button of the same item was tapped.
      */
     private EventHandler mEventHandlerItemMouse = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
                if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null && mButtonSource.getmCarteOrderInfo() != null) {
                    if (!delete_item) {
                        try { 
                           chooseItem(mButtonSource.getmProductInfoExt(), mButtonSource.getmCarteOrderInfo(), mButtonSource); 
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        
                    }
                    delete_item=false;
                }
        }
    }
;

    
    private EventHandler mEventHandlerdeleteItem = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
                if (mButtonSource != null 
                        && mButtonSource.getmProductInfoExt() != null 
                        && mButtonSource.getmCarteOrderInfo() != null 
                        && mButtonSource.getButtonItem() != null) {
                    delete_item=true;
                    deleteItemWithDetail(mButtonSource.getmProductInfoExt(),mButtonSource.getmCarteOrderInfo(),mButtonSource.getButtonItem());
                }
        }
    }
;

    
    private EventHandler mEventHandlerLineAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
                ButtonBoxLine mButtonSource = (ButtonBoxLine) event.getSource();
                if (mButtonSource != null && mButtonSource.getLine() != null) {
                    try {
                        showDetailLine(mButtonSource.getLine());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
        }
    }
;


    /**
     * Vertical kiosks only: up to 6 items give 2 × 3, up to 9 give 3 × 3, up to 12 give 3 × 4,
     * more give 4 × 5; horizontal kiosks keep the initialize values.
     */
    private void setNumberLineColumn(int size) {
        if (!AppLocal.type_borne.equals("horizontal")) {
            if (size <= 6) {
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3;
            } else {
                if (size <= 9) {
                    MAX_LINE_OPTION = 3;
                    MAX_COLUMN_OPTION = 3;
                } else {
                    if (size <= 12) {
                        MAX_LINE_OPTION = 3;
                        MAX_COLUMN_OPTION = 4;
                    }
                    else{
                    MAX_LINE_OPTION = 4;
                    MAX_COLUMN_OPTION = 5;
                }
            }
        }
        }
    }

 
    /**
     * Checks only the group on screen, and only when it is an option group with has_options: units
     * chosen for the current carte, item and index must reach the minimum (waived when the group
     * has fewer items) and not exceed the maximum. Other group kinds pass. Failures show a centred
     * notification.
     */
    private boolean isLastOptionValid() throws BasicException{
        boolean validMin = true;
        boolean validMax = true;
        String  oldtypeGroupe=allGroupe.get(indexAllG);
        SupplementProduct option=groupeOption.get(indexAllG);
        int id_carte = currentCarte!=null ?currentCarte.getId() : -1;
        int id_product_item = currentProductItem!= null ?currentProductItem.getID():-1;
        int index_carte=currentCarte!=null?currentCarte.getIndex_carte():-1;
        if (oldtypeGroupe!=null && oldtypeGroupe.equals("options") && option!=null && option.getHas_options()) {
            int number =0;
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (supplement.getParent_supplement_id()==0 
                        && supplement.getIdCarte() == id_carte 
                        && supplement.getIdProduct() == id_product_item
                        && supplement.getIndex_carte() == index_carte) {
                    SupplementItemInfo  optionDB =dlSales.getSuppelementById(supplement.getSupplement());
                    if (optionDB.getId_supplement()==option.getiD()) {
                        number+=supplement.getNumberOption();
                    }
                }
            }    
            if (number <option.getMin_options() && number < option.getItems().size()){
                validMin = false; 
            } 
            if(number >option.getMax_options()) {
                validMax= false; 
            }
        }  
        if(!validMin ){
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"merci de sélectionner le nombre minimum "+option.getMin_options()+" de groupe d'options "+option.getName()+".",1500,NPosition.CENTER);
        } 
        if(!validMax) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"merci de ne pas dépasser le nombre maximum "+option.getMax_options()+" de groupe d'options "+option.getName()+".",1500,NPosition.CENTER);
        }
        return  validMin && validMax;
    }

    /**
     * Returns to the categories and ends product creation; for a global additional product it
     * finishes with a single offer or reopens the pop-up for more.
     */
    private void postAddTicketLine(){
        showCategories();
        creating_order=false;
        if (source_product!=null && source_product.equals("global_additional")) {
            if(itemsGlobalAdditionnals.size()==1){
                valider();
            }else{
                loadPopUpAdditional(true,0);
                
            }
        }
    }

    
  
    /**
     * Adds one category button per sub-category to the product button list, with paging buttons
     * where a page fills.
     */
    private void loadSubCategories(List<CategoryInfo>sub_categories,int size_category,int number_items){
        boolean add_switch_button=number_items>max_items_products;
       for (CategoryInfo sub_category:sub_categories) {
            
           addPreviousButton(add_switch_button, height_product, width_product);
           ButtonBoxCategory btnSubCategory = new ButtonBoxCategory(sub_category,width_product,height_product,true);
            try {
                createPaneCategory(btnSubCategory,sub_category,true,size_category);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

 btnSubCategory.setOnAction(mEventHandlerCategoryAction);
            buttons_products.add(btnSubCategory);
    
       addNextButton(add_switch_button, height_product, width_product,number_items);
       index_product++; 
    }
        
    }

    
    
    /**
     * Builds one PaneProduct per product with its fitted picture and overlays and adds it to
     * buttons_products. In a three-item moment layout the first product uses the large size and
     * the others the moment size. A product paid with points that the customer cannot afford gets
     * the padlock overlay.
     */
    private void loadProducts(List<ProductInfoExt>products,int size_description,int size_product,int number_items,boolean product_moment,double size_best_sale){
         double height=height_product;
       double width=width_product;
        Button btnProduct;
        int step_product=0;
        boolean second_product_moment=false;
        double percent_labeled_product=0.8;
        boolean add_switch_button=number_items>max_items_products;
      for (ProductInfoExt product : products) {
          boolean first_product_moment;
          if (product_moment && products.size() == 3 && step_product == 0) {
              width= width_first_product_moment;
              height= height_first_product_moment;
              percent_labeled_product=0.6;
              first_product_moment= true;
          }else{
              first_product_moment= false;
              if (product_moment && products.size() == 3) {
                  width=width_product_moment;
                  height=height_product_moment;
                  second_product_moment=true;
              } else {
                  width=width_product;
                  height=height_product;
                  second_product_moment=false;
              }
          }
          addPreviousButton(add_switch_button, height, width); 
            // The displayed price becomes the price of the first size for the current order type.
            mItemService.setPriceOfFirstSize(product, AppLocal.ticketBorne.getType()); 
            ImageView imageProduct = imagesViewProducts.get(product.getID()) != null ? imagesViewProducts.get(product.getID()) : null;
            String name_image = product.isSold_out() ? "sold_out ":"available_caisse";
            boolean higher_price=product.isUse_points() && (AppLocal.currentCustomerLoyalty==null ||(AppLocal.currentCustomerLoyalty!=null && AppLocal.currentCustomerLoyalty.getPoints()<product.getPrice_point()));
            if (higher_price) {
                name_image = "higher_price";
            }
            ImageView imageDisabeleProduct = getImage(height * 0.8, width * 0.8, name_image);
            ImageView imageLabeledProduct = getImage(height * 0.8, width * percent_labeled_product,"labeled_product");
            ImageView imageBestSale =getImage(height * size_best_sale, width * size_best_sale,"bast_sale");
            btnProduct = new PaneProduct()
            .product(product)
            .heightPane(height)
            .widthPane(width)
            .sizeProduct(size_product)
            .sizeDescription(size_description)
            .imageProduct(imageProduct)
            .imageDisabeleProduct(imageDisabeleProduct)
            .image_products_width(image_products_width)
            .image_products_height(image_products_height)
            .percents_height_image(percents_height_image)
            .custome_shape_price(false) 
            .imageBestSale(imageBestSale)
            .imageLabeledProduct(imageLabeledProduct)
            .first_product_moment(first_product_moment)
            .second_product_moment(second_product_moment)
            .step_product(step_product)
            .number_items(number_items)
            .build(); 
            btnProduct.setOnAction(mEventHandlerProductAction);
            buttons_products.add(btnProduct);
            step_product++;
             addNextButton(add_switch_button, height, width,number_items);
             index_product++;
      }
     
   }

    
    /**
     * Loads the header picture from images/logos/, fitted by height (10% of screen) on horizontal
     * kiosks and by full width otherwise; a missing file leaves the view unchanged.
     */
    private void setImageHeader(){
        String path = AppLocal.IMAGE_HEADER_BORNE;
        double widthImage = AppVarUtils.getScreenDimension().getWidth();
        double heightImage = AppVarUtils.getScreenDimension().getHeight() *0.1;
        File image = null;
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            image = m_FilerUtils.getFileFullPath("images/logos/"+path);
        }
        if (image != null && image.exists()) {
            img_logo = new Image(image.toURI().toString());
        }
        if(img_logo!=null){
            image_header.setImage(img_logo); 
            if (AppLocal.type_borne.equals("horizontal")) {
                image_header.setFitHeight(heightImage);
            } else {
                image_header.setFitWidth(widthImage);
            }
            image_header.setPreserveRatio(true);
            image_header.setSmooth(true);
            image_header.setCache(true);
        }
    }

    /**
     * Re-stacks a tile from its stored parts: button, optional name and price pane, without the
     * footer.
     */
    private void buildPaneAdditional(GridPane paneProduct){
        paneProduct.getChildren().clear();
        int j=0;
        paneProduct.add((Button)paneProduct.getProperties().get("button"),0,j++);
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneProduct.add((Label)paneProduct.getProperties().get("name"),0,j++);
        }
        paneProduct.add((GridPane)paneProduct.getProperties().get("pane_bottom_price"),0,j++);
    }

    
    private void buildPaneAdditionalWithFooter(GridPane paneProduct){
        paneProduct.getChildren().clear();
        int j=0;
        paneProduct.add((Button)paneProduct.getProperties().get("button"),0,j++);
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneProduct.add((Label)paneProduct.getProperties().get("name"),0,j++);
        }
        paneProduct.add((GridPane)paneProduct.getProperties().get("pane_bottom_price"),0,j++);
        paneProduct.add((GridPane)paneProduct.getProperties().get("footer"),0,j);
    }


    /**
     * Separate counters: free while option_free exceeds option_free_tmp, e.g. 2 allowed and 1
     * used. Pooled: free while the group is free_able and the pool is above 0.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        } else {
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
        }
    }


    /**
     * Gives free units back: to the pool, or by lowering the group's used count option_free_tmp.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped = optionFreeGrouped + number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }


    /**
     * Uses free units: from the pool, or by raising the group's used count.
     */
    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped = optionFreeGrouped - number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }
    }


    /**
     * add product whithout options in list choice
     *
     * @param item : contains info of product
     * @param plat : contains info of plat
     */
    private void chooseItem(ProductInfoExt item, CarteOrderInfo plat) {
        // Adds nothing when the item is already chosen for that slot.
        if (existItem(item, plat) == -1) {
            listProducts.add(new
                    ProductTicket(plat.getId(), plat.getName(), item.getID(),
                            item.getName(), 1, item.getPriceSell(), item.getPrinterID(),
                            plat.getIndex_carte(), item.getRef_web(), plat.getRef_web(),
                            item.getPrinterLabel(), item.getPath()));
        }
    }


    /**
     * delete product in list choice
     *
     * @param item : contains info of product
     * @param plat : contains info of plat
     */
    private void deleteItemWithDetail(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        // Besides the item, drops ingredients and options tagged with its carte, id and carte
        // index. The originals are iterated while copies are edited, then copied back, so the
        // lists are not changed during iteration.
        if (existItem(item, plat) != -1) {

            deleteItem(item, plat, btnItem);
            if (!item.getIngredients().isEmpty() || !item.getSupplements().isEmpty()) {

                List<OptionItemOrder> listSupplement = new ArrayList<>();
                List<ItemOrderInfo> listIngredient = new ArrayList<>();
                listSupplement.addAll(listChoiceSupplement);
                listIngredient.addAll(listChoiceIngredient);
                boolean delete = false;

                for (ItemOrderInfo ingredient : listChoiceIngredient) {
                    if (ingredient.getIdCarte() == plat.getId()
                            && ingredient.getIdProduct() == item.getID()
                            && ingredient.getIndex_carte() == plat.getIndex_carte()) {

                        listIngredient.remove(ingredient);
                        delete = true;
                    }
                }

                for (OptionItemOrder supplement : listChoiceSupplement) {

                    if (supplement.getIdCarte() == plat.getId()
                            && supplement.getIdProduct() == item.getID()
                            && supplement.getIndex_carte() == plat.getIndex_carte()) {

                        listSupplement.remove(supplement);
                        delete = true;
                    }
                }
                if (delete) {

                    listChoiceSupplement.clear();
                    listChoiceSupplement.addAll(listSupplement);
                    listChoiceIngredient.clear();
                    listChoiceIngredient.addAll(listIngredient);
                }
            }
            price_product.setText(printPrice());
            printName();

        }
    }


    /**
     * delete product in list choice
     *
     * @param item : contains info of product
     * @param plat : contains info of plat
     */
    private void deleteItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        // The index is found after the button is reset and used with remove(int).
        deselectItem(btnItem);
        int index_product = existItem(item, plat);
        listProducts.remove(index_product);
    }


    /**
     * add product with options in the global list choice
     */
    private void chooseItemWithOptions() throws URISyntaxException, BasicException {
        // Returns from item configuration: records the item, rebuilds the groups of the parent
        // product, jumps to the slot's page and calls nextOption, which checks the shown group and
        // advances or finishes. The slot key is read before vloadAll sets currentCarte to null.
        chooseItem(currentProductItem, currentCarte);
        printName();
        String id_carte = currentCarte.getKeyComposed();
        vloadAll(productCurrent, null, false);
        selectGroupeOptionPlat(0, id_carte, true);
        nextOption();
    }


    /**
     * One button per dish slot, registered under "plats" with the same paging and page-first
     * bookkeeping as the option groups.
     */
    private void addProductPlats(List<CarteOrderInfo> cartes, double widthGO) {
        //for each plat in this family create a button
        for (CarteOrderInfo plat : cartes) {
            ButtonBoxPlatProduct btnPlat = new ButtonBoxPlatProduct(plat, widthGO, getHeight_groupeOptions());
            btnPlat.getStyleClass().add("go-cell-borne");
            btnPlat.getProperties().put("KEY_INDEX", indexGroupe);
            createPaneGroup(btnPlat, plat.getName(), step);
            btnPlat.setOnAction(mEventHandlerPlatProductAction);
            allGroupe.put(indexGroupe, "plats");
            groupePlat.put(indexGroupe, plat);
            platButtons.put(plat.getKeyComposed(), btnPlat);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "plats");
                firstPlat.put(indexGO, plat);
            }
            panesGO[indexGO].add(btnPlat, rowGO, 0);
            /*create map plats and pages for understand what page contains selected product or plat*/
            plats_pages.put(plat.getKeyComposed(), indexGO);
            /*when pane is full, create other pane*/
            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;
            step++;
        }
    }


    /**
     * reset selected menu
     */
    private void deselectItem(Button btnItem) {
        // Removes the delete button from the item's delete strip along with the highlight.
        btnItem.setStyle("-fx-background-color: #F2F1F1; -fx-text-fill: #000000;");
        if (!btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().add("cell_borne");
        }
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            pane_delete_item.getChildren().clear();
        }
    }


    private void selectItem(Button btnItem) {
        if (btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().remove("cell_borne");
        }
        // Shows the delete button of the item in the theme colours.
        btnItem.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            Button button_delete_item = (Button) btnItem.getProperties().get("delete_button");
            pane_delete_item.getChildren().clear();
            pane_delete_item.add(button_delete_item, 0, 0);
            button_delete_item.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + "; -fx-font-size: 18pt;");
        }
    }


    /**
     * Opens the sub-option pop-up for a chosen option, passing copies of its chosen sub-options.
     * The modal is created once and reused, while a new hide handler is set each time; the result
     * comes back through validSubSupplement, which moves on when next_option is true.
     */
    public void loadSubSupplement(SupplementItemInfo supplement, boolean next_option) {
        /*get optionItem chosen parent of others suboption*/
        List<OptionItemOrder> listChosenSubSupplement = getChosenSubOptions(supplement.getiD());
        try {
            mActionEventSubSupplement = new CatalogueControllerSubSupplementHidden(this, supplement, next_option);
            if (mLazyModalSubSupplement == null) {
                mLazyModalSubSupplement = new LazyModal(StageStyle.UNDECORATED,
                        scene, sub_supplement_fxml, new Dimension((int) width_popUp, (int) height_popUp));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalSubSupplement.setEventHiddenModal(mActionEventSubSupplement);
            mLazyModalSubSupplement.load(supplement, refOptions, listChosenSubSupplement);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    private void chooseOptions(List<OptionItemOrder> supplements, int parent_supplement_id) {

        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        String name_carte = currentCarte != null ? currentCarte.getName() : null;
        String name_product_item = currentProductItem != null ? currentProductItem.getName() : null;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        
        for (OptionItemOrder supplement : supplements) {
            // Sub-options already chosen under the same parent are not added twice.
            OptionItemOrder sub_option = getSubOption(parent_supplement_id, supplement.getSupplement());
            if (sub_option == null) {
                listChoiceSupplement.add(supplement);
            }
        }

        printName();
        price_product.setText(printPrice());

    }


    /**
     * remove option from list choice, give back its free count and deselect its button
     *
     * @param optionItem : option to remove
     * @param option : group of the option
     * @param btnOption : button of the option
     */
    private void deleteOption(SupplementItemInfo optionItem, SupplementProduct option, Button btnOption) {
        // existOption is recomputed on each use; free units go back to the allowance before
        // removal and are redistributed after it.
        if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
            int number_free_to_recuperate = listChoiceSupplement.get(existOption(optionItem)).getNumber_free();
            incrementOptionFree(option, number_free_to_recuperate);
            listChoiceSupplement.remove(existOption(optionItem));
            try {
                calculFreeAfterDelete(option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            listChoiceSupplement.remove(existOption(optionItem));
        }
        buttonOptions.remove(optionItem.getiD());
        String nameOption = optionItem.getName().toUpperCase();
        btnOption.getProperties().replace("price", optionItem.getPrice_order());
        deselectOption(btnOption);
        btnOption.getProperties().replace("name", nameOption);
        deleteSubOptions(optionItem);
    }


    private EventHandler mEventHandlerdeleteOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                deleteOption(mButtonSource.getOptionItem(),
                        mButtonSource.getmSupplementProduct(), mButtonSource.getButtonOption());
                printName();
                price_product.setText(printPrice());
                reloadPriceOptions(mButtonSource.getmSupplementProduct());
            }
        }
    }
;


    /**
     * get current options for this option
     *
     * @param parent_supplement_id id of the parent option
     * @return copies of the chosen sub options of the parent
     */
    private List<OptionItemOrder> getChosenSubOptions(int parent_supplement_id) {
        List<OptionItemOrder> listChosenOptionsMultiple = new ArrayList<>();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                listChosenOptionsMultiple.add((OptionItemOrder) optionItemOrder.clone());
            }
        }
        return listChosenOptionsMultiple;
    }


    /**
     * First choice with this sub-option id under this parent, or null.
     */
    private OptionItemOrder getSubOption(int parent_supplement_id, int sub_supplement_id) {
        OptionItemOrder option = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (sub_supplement_id == optionItemOrder.getSupplement()
                    && parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                option = optionItemOrder;
                break;
            }
        }
        return option;
    }


    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {
        for (OptionItemOrder option : supplements_to_delete) {
            OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if (option_to_delete != null) {
                listChoiceSupplement.remove(option_to_delete);
            }
        }

    }


    private void deleteSubOptions(SupplementItemInfo supplement) {
        deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());
    }


    /**
     * Only options with a thumbnail appear in the strip; the tile shows the option's quantity.
     */
    private void addNameOption(OptionItemOrder option, String prefix) {
        if (imagesViewOptions.get(option.getKeyOption()) != null) {
            ImageView image_option = imagesViewOptions.get(option.getKeyOption());
            Label labelOptionProduct = new PaneOptionProduct()
                    .quantity(option.getNumberOption())
                    .widthPane(getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT)
                    .imageOption(image_option)
                    .heightPane(height_item_option)
                    .build();
            options_products.add(labelOptionProduct);
        }
    }


    /**
     * Background fitted to screen height plus 10 pixels, ratio kept.
     */
    private void setImageBackground() {
        String path = AppLocal.CATALOG_BACKGROUND;
        double widthImage = AppVarUtils.getScreenDimension().getWidth();
        double heightImage = AppVarUtils.getScreenDimension().getHeight();
        File image = null;
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            image = m_FilerUtils.getFileFullPath("images/logos/" + path);
        }
        if (image != null && image.exists()) {
            img_logo = new Image(image.toURI().toString());
        }
        if (img_logo != null) {
            image_background.setImage(img_logo);
            image_background.setFitHeight(heightImage + 10);
            image_background.setPreserveRatio(true);
            image_background.setSmooth(true);
            image_background.setCache(true);
        }
    }


    private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                increaseNumberOption(mButtonSource.getOptionItem(),
                        mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    }
;


    private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                decreaseNumberOption(mButtonSource.getOptionItem(),
                        mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    }
;


    /**
     * add option with price in list choice
     *
     * @param optionItem : contains info of option
     * @param btnOption : button of the option
     * @param option : group of the option
     */
    private void addOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        boolean free = false;
        boolean next_option = false;
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        String name_carte = currentCarte != null ? currentCarte.getName() : null;
        String name_product_item = currentProductItem != null ? currentProductItem.getName() : null;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        String ref_product = currentProductItem != null ? currentProductItem.getRef_web() : null;
        String ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
        //when the group is already full, drop its last option to make room
        if ((listChoiceSupplement.size() > 0) && option.getHas_options() && (option.getMax_options() == sizeOptions(option))) {
            deleteLastOption(option);
        }
        buttonOptions.put(optionItem.getiD(), btnOption);
        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0.0d) {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), 0.0d,
                    index_carte, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(),option.getShift_option(),
                    option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                    optionItem, option.isNo_printable(), ref_product, ref_carte,option.getName()));
            decrementOptionFree(option, 1);
            btnOption.getProperties().replace("price", 0.0d);
            free = true;
        } else {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), optionItem.getPrice_order(), 
                    index_carte, 0, option.isSeparate(), false, optionItem.getRef_web(), 
                    option.getiD(), optionItem.getPath(), option.getPrinter(),option.getShift_option(),
                    option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                    optionItem, option.isNo_printable(), ref_product, ref_carte,option.getName()));

        }
        selectOption(btnOption, !optionItem.getGroupsSubSupplement().isEmpty());
        String name = optionItem.getName().toUpperCase();
        if (free) {
            name = name + "\n Offert";
        }
        btnOption.getProperties().replace("name", name);
        btnOption.getProperties().replace("quantity", 1);
        if ((listChoiceSupplement.size() > 0) && option.getHas_options() && (option.getMax_options() == sizeOptions(option))) {
            next_option = true;
        }
        if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty()) {
            loadSubSupplement(optionItem, next_option);
        } else if (next_option) {
            try {
                nextOption();
            } catch (Exception ex) {
                Logger.getLogger(CatalogueController.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
        }
        printName();
        price_product.setText(printPrice());
        // Group prices are refreshed only when staying on this group.
        if (!next_option) {
            reloadPriceOptions(option);
        }
    }


    /**
     * Adds one unit to a chosen option without sub-options, up to number_click. If the group is
     * full and the last choice is this option, nothing changes; if it is another option, that one
     * is removed first. The new unit is free when the allowance lasts, and price = unit price ×
     * (units - free): 1.50 × (3 - 1) = 3.00. A group that becomes full moves on.
     */
    private void increaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false;
        boolean next_option = false;
        if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty()) {

            int index = existOption(optionItem);
            int number_option = listChoiceSupplement.get(index).getNumberOption();
            if (number_option < option.getNumber_click()) {

                OptionItemOrder lastOption = lastOption(option.getiD());
                boolean same_option = false;
                boolean delete_last_option = false;
                if (lastOption.getSupplement() == listChoiceSupplement.get(index).getSupplement()) {
                    same_option = true;
                }

                if (listChoiceSupplement.size() > 0 && option.getHas_options() && option.getMax_options() == sizeOptions(option)) {
                    delete_last_option = true;
                }

                if (!same_option) {
                    if (delete_last_option) {
                        deleteLastOption(option);
                    }
                }

                if (same_option && delete_last_option) {

                } else {
                    int numberFree = listChoiceSupplement.get(index).getNumber_free();
                    if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                        numberFree += 1;
                        listChoiceSupplement.get(index).setNumber_free(numberFree);
                        decrementOptionFree(option, 1);
                    }

                    number_option++;
                    listChoiceSupplement.get(index).setNumberOption(number_option);
                    double price = optionItem.getPrice_order() * (number_option - numberFree);
                    listChoiceSupplement.get(index).setPrice(price);
                    btnOption.getProperties().replace("price", price);
                    String name = optionItem.getName().toUpperCase();

                    if (free) {
                        name += '\n' + " Offert";
                    }

                    btnOption.getProperties().replace("name", name);
                    btnOption.getProperties().replace("quantity", number_option);

                    if (listChoiceSupplement.size() > 0 && option.getHas_options() && option.getMax_options() == sizeOptions(option)) {
                        next_option = true;
                    }
                }

                if (next_option) {
                    try {
                        nextOption();
                    } catch (Exception ex) {
                        Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                printName();

                price_product.setText(printPrice());

                if (!next_option) {
                    reloadPriceOptions(option);
                }

            }
        }

    }


    /**
     * At one unit the option is removed. Otherwise one unit goes; if it had free units one is
     * given back and redistributed, then price = unit price × (units - free). Example: 3 units, 1
     * free, 1.50 becomes 2 units, 0 free, 3.00 before redistribution; a price of 0 is marked
     * "Offert".
     */
    private void decreaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        int index = existOption(optionItem);
        int number_option = listChoiceSupplement.get(index).getNumberOption();
        if (number_option == 1) {
            deleteOption(optionItem, option, btnOption);
        } else {
            int number_free = listChoiceSupplement.get(index).getNumber_free();
            number_option--;
            listChoiceSupplement.get(index).setNumberOption(number_option);
            //gestion de l'option offerte
            if (number_free > 0) {
                incrementOptionFree(option, 1);
                number_free--;
                listChoiceSupplement.get(index).setNumber_free(number_free);
                try {
                    calculFreeAfterDelete(option);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }

            double price = optionItem.getPrice_order() * (listChoiceSupplement.get(index).getNumberOption() - listChoiceSupplement.get(index).getNumber_free());
            listChoiceSupplement.get(index).setPrice(price);
            btnOption.getProperties().replace("price", price);
            String name = optionItem.getName().toUpperCase();
            if (price == 0) {
                name += '\n' + " Offert";
            }

            btnOption.getProperties().replace("name", name);
            btnOption.getProperties().replace("quantity", number_option);

        }

        printName();

        price_product.setText(printPrice());

        reloadPriceOptions(option);
    }


    /**
     * Opens the product pop-up for a product or, in item mode, a dish item. The modal is created
     * once at 90% of the screen and reused; the original-size picture comes from its own cache.
     * The result comes back through validProduct.
     */
    public void loadProduct(ProductInfoExt product, boolean isProductItem) {

        try {

            /*****************
             * EventHandler
             ****************/
            mActionEventProduct = new CatalogueControllerProductHidden(this);

            if (mLazyModalProduct == null) {
                mLazyModalProduct = new LazyModal(StageStyle.UNDECORATED, scene, product_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.9), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.9)));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalProduct.setEventHiddenModal(mActionEventProduct);

            if (image_labeled_product == null) {
                image_labeled_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/labeled_product.gif"));
            }

            Image image_product = (isProductItem) ? getImageItemPlat(product, refPlatsOrigins) : getImageProduct(product, refProductsOrigins);

            mLazyModalProduct.load(product, refIngredient, image_product, refOptions, dlItems, isProductItem, currentCarte, image_labeled_product);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Raffraichi les options associées à un produit
     *
     * @param product
     */
    public void reloadInfoSupplement(ProductInfoExt product) {

        if (product.getSupplements() != null) {
            for (SupplementProduct supplement : product.getSupplements()) {
                supplement.reloadInfoSize((mProductSizeInfo != null) ? mProductSizeInfo.getName() : null);
                for (SupplementItemInfo item : supplement.getItems()) {
                    item.setPrice_order(item.getPriceOption((mProductSizeInfo != null) ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    System.out.println("+++++++++++++++++ name " + item.getName() + " item price : " + item.getPrice_order());
                    for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
                        for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
                            sub_item.setPrice_order(sub_item.getPriceOption((mProductSizeInfo != null) ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                        }
                    }
                }
            }
        }

    }


    /**
     * Asks whether to cancel the order. On hide, a confirmed cancellation drops the ticket,
     * returns the app to the kiosk start screen and restarts the player; in all cases
     * order_pending is set, events are released and the blur removed.
     */
    public void loadPopUpCancelOrder() {
        try {

            /*****************
             * EventHandler
             ****************/
            mActionEventCancelOrder = new EventHiddenModal() {
                boolean cancel_order;

                @Override
                public void onHidden() {
                    if (cancel_order) {
                        AppLocal.ticketBorne = null;
                        m_App.showBorne();
                        m_App.mMainController.startPlayer();
                    }

                    order_pending = true;
                    mLazyModalCancelOrder.destroyEvents();
                    mActionEventCancelOrder = null;

                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        PopUpCancelOrderBornecontroller mController = (PopUpCancelOrderBornecontroller) mBuilder.getController();
                        cancel_order = mController.isCancel_order();
                    }
                    onHidden();
                }

            };

            if (mLazyModalCancelOrder == null) {
                mLazyModalCancelOrder = new LazyModal(StageStyle.UNDECORATED, scene, "/fx/templates/borne/cancelOrder_page.fxml", new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.9), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6)));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalCancelOrder.setEventHiddenModal(mActionEventCancelOrder);

            mLazyModalCancelOrder.load();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }


    /**
     * Shows the selection arc and fills the name with the theme colour; names longer than 15
     * characters use 9pt.
     */
    private void selectCategory(Button buttonCategory) {

        if (buttonCategory.getProperties().get("arcPane") != null && buttonCategory.getProperties().get("arc") != null) {
            GridPane arcPane = (GridPane) buttonCategory.getProperties().get("arcPane");
            Circle arc = (Circle) buttonCategory.getProperties().get("arc");
            arcPane.getChildren().clear();
            arcPane.add(arc, 0, 0);
        }

        if (buttonCategory.getProperties().get("nameCategory") != null) {

            int size_text = 12;
            if (buttonCategory.getProperties().get("textCategory") != null) {
                String textCategory = (String) buttonCategory.getProperties().get("textCategory");

                if (textCategory.length() > 15) {
                    size_text = 9;
                }
            }

            Label nameCategory = (Label) buttonCategory.getProperties().get("nameCategory");
            System.out.println("+++++++++ text_color_categories_hex : " + text_color_categories_hex);
            nameCategory.setStyle("-fx-font-size: " + size_text + "pt; -fx-border-radius: 1em; -fx-background-radius: 1em; "
                    + "-fx-border-color: " + color_hex + "; -fx-padding: 0 0 0 0; -fx-text-fill: " + text_color_categories_hex
                    + "; -fx-font-family : " + AppLocal.FONT_FAMILY_CATEGORIES + "; -fx-background-color: " + color_hex + ";");

        }

    }


    private double getHeightOptionsProduct() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.20 * 0.95;
    }


    /**
     * Width of the thumbnail strip: 0.54 of the screen minus 30, e.g. 1080 gives 553.2.
     */
    private double getWidthOptionsProduct() {
        return (AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.90) - 30;
    }


    /**
     * Lays thumbnails into pages of 2 × 4; more than 8 need ceil(n / 8) pages, e.g. 10 give 2.
     * Only page 0 is placed, with the next arrow when there are more.
     */
    private void showOptionsProducts() {
        double max_line = MAX_LINE_OPTIONS_PRODUCT;

        panes_options_product = new ArrayList<>();

        if (options_products.size() > (MAX_LINE_OPTIONS_PRODUCT * MAX_COLUMN_OPTIONS_PRODUCT)) {
            number_page_options_product = (int) Math.ceil((double) options_products.size() / (max_line * MAX_COLUMN_OPTIONS_PRODUCT));
        } else {
            number_page_options_product = 1;
        }

        for (int i = 0; i < number_page_options_product; i++) {
            panes_options_product.add(new GridPane());
            panes_options_product.get(i).setVgap(2);
            panes_options_product.get(i).setHgap(2);
            panes_options_product.get(i).setAlignment(Pos.CENTER);
        }

        int index_item = 0;
        int column_item = 0;
        int row_item = 0;

        for (Label optionNode : options_products) {
            panes_options_product.get(index_item).add(optionNode, column_item, row_item);
            if (column_item < MAX_COLUMN_OPTIONS_PRODUCT - 1) {
                column_item++;
            } else {
                if (row_item < MAX_LINE_OPTIONS_PRODUCT - 1) {
                    row_item++;
                    column_item = 0;
                } else {
                    index_item++;
                    row_item = 0;
                    column_item = 0;
                }
            }
        }

        pane_next_options_product.getChildren().clear();
        pane_list_options_product.getChildren().clear();
        pane_previous_options_product.getChildren().clear();

        if (number_page_options_product > 0) {
            page_options_product = 0;
            pane_list_options_product.add(panes_options_product.get(page_options_product), 0, 0);

            if (number_page_options_product > 1) {
                pane_next_options_product.add(button_next_options_product, 0, 0);
            }
        }

    }


    /**
     * Steps back one thumbnail page; the previous arrow hides on page 0.
     */
    public void previousPageOptionsProduct() {

        if (page_options_product > 0) {
            page_options_product--;
            pane_list_options_product.getChildren().clear();
            pane_list_options_product.add(panes_options_product.get(page_options_product), 0, 0);

            pane_next_options_product.getChildren().clear();
            pane_next_options_product.add(button_next_options_product, 0, 0);

            if (page_options_product == 0) {
                pane_previous_options_product.getChildren().clear();
            } else {
                pane_previous_options_product.getChildren().clear();
                pane_previous_options_product.add(button_previous_options_product, 0, 0);
            }

        }

    }


    public void nextPageOptionsProduct() {
        if (page_options_product < number_page_options_product - 1) {
            page_options_product++;
            pane_list_options_product.getChildren().clear();
            pane_list_options_product.add(panes_options_product.get(page_options_product), 0, 0);

            pane_previous_options_product.getChildren().clear();
            pane_previous_options_product.add(button_previous_options_product, 0, 0);

            if (page_options_product == number_page_options_product - 1) {
                pane_next_options_product.getChildren().clear();
            } else {
                pane_next_options_product.getChildren().clear();
                pane_next_options_product.add(button_next_options_product, 0, 0);
            }

        }
    }


    /**
     * Picture at 18% of screen height; no picture clears the graphic.
     */
    private void setImageProductGrand(ProductInfoExt product) {

        Image image_product = getImageProduct(product, "_256px");
        double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.18;

        if (image_product != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            iv2.setFitHeight(heightImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);

            pic_product_grand.setGraphic(iv2);
        } else {
            pic_product_grand.setGraphic(null);
        }
    }


    private void addNameItem(ProductTicket item) {
        if (imagesViewItems.get(item.getIDItem()) != null) {
            ImageView image_plat = imagesViewItems.get(item.getIDItem());

            Label labelOptionProduct = new PaneOptionProduct()
                    .quantity(item.getNumberProduct())
                    .widthPane(getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT)
                    .imageOption(image_plat)
                    .heightPane(height_item_option)
                    .build();

            options_products.add(labelOptionProduct);
        }
    }


    /**
     * Fits each product and sub-category picture and records its size. Pictures take 85% of the
     * cell height for up to 2 products, otherwise 90% with names hidden or 75% with names shown.
     * Afterwards horizontal kiosks widen width_product to the widest picture and vertical kiosks
     * raise height_product to tallest / percent, e.g. 300 / 0.75 = 400, never below the minimum
     * cell.
     */
    private void loadImagesProducts(List<ProductInfoExt> products, List<CategoryInfo> sub_categories, boolean product_moment, String sizeImage) {
        double percent_height_image = (AppLocal.HIDE_NAME_PRODUCTS) ? ((products.size() <= 2) ? 0.85 : 0.9) : ((products.size() <= 2) ? 0.85 : 0.75);
        double heightImage = height_product * percent_height_image;
        double widthImageProduct = (((products.size() + sub_categories.size()) > 6 && AppLocal.LATERAL_BAR) || (products.size() > 12 && !AppLocal.LATERAL_BAR)) ? width_product : width_product * 0.9;
        double widthImage = widthImageProduct;
        int step_product = 0;

        double percent_width = 1;
        if (products.size() <= 2) {
            percent_width -= 0.10;
        }

        for (ProductInfoExt product : products) {

            Image imageProduct = (sizeImage != null && !sizeImage.isEmpty()) ? getImageProduct(product, sizeImage) : getImageProduct(product, refProductsOrigins);

            // Picture width: 70% of the large moment cell for the first of three moments, 90% with
            // no picture path, 85% for square pictures, full width otherwise.
            if (product_moment && products.size() == 3 && step_product == 0) {
                widthImage = width_first_product_moment * 0.70;
            } else if (product.getPath() == null) {
                widthImage = widthImageProduct * 0.90;
            } else if (imageProduct.getHeight() == imageProduct.getWidth()) {
                widthImage = widthImageProduct * 0.85;
            } else {
                widthImage = widthImageProduct;
            }

            ImageView imageView = new ImageView();

            imageView.setImage(imageProduct);

            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(heightImage);
            } else {
                imageView.setFitWidth(widthImage);
            }

            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);

            image_products_height.add(imageView.getBoundsInLocal().getHeight());
            image_products_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewProducts.put(product.getID(), imageView);

            // The large moment cell grows to hold its picture at the chosen percentage.
            if (product_moment && products.size() == 3 && step_product == 0) {
                double new_height = imageView.getBoundsInLocal().getHeight() / percent_height_image;
                height_first_product_moment = (new_height < height_first_product_moment) ? height_first_product_moment : new_height;
            }

            step_product++;
        }

        for (CategoryInfo sub_category : sub_categories) {
            Image imageSubCategory = mImagesUtils.getImageCategory(sub_category, refCategories, sizeImage);

            ImageView imageView = new ImageView();

            imageView.setImage(imageSubCategory);
            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(heightImage);
            } else {
                imageView.setFitWidth(widthImage * 0.9);
            }
            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);

            image_products_height.add(imageView.getBoundsInLocal().getHeight());
            image_products_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewSubCategories.put(sub_category.getID(), imageView);

        }

        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_products_width.size() > 0) {
                    width_product = getMax(image_products_width);
                    width_product = (width_product < getMinWidthProduct()) ? getMinWidthProduct() : width_product;
                }
            } else {
                if (image_products_height.size() > 0) {
                    height_product = getMax(image_products_height) / percent_height_image;
                    height_product = (height_product < getMinHeightProduct(product_moment)) ? getMinHeightProduct(product_moment) : height_product;
                }
            }
        }
    }


    /**
     * Opens the additional-sales pop-up: 80% × 70% of the screen for up to 4 offers, 90% × 90% for
     * more. The modal is created once and resized later; it receives listChoiceAdditionnals, so
     * choices persist between openings.
     */
    final void loadPopUpAdditional(boolean global_additional_sales, int index_line) {
       
            try {
                mActionEventAdditional = new CatalogueControllerAdditionalHidden(this, global_additional_sales);

                List<ProductInfoExt> items = global_additional_sales ? itemsGlobalAdditionnals : itemsAdditionnals;
                int width = (items.size() <= 4) ? (int) (AppVarUtils.getScreenDimension().getWidth() * 0.8) : (int) (AppVarUtils.getScreenDimension().getWidth() * 0.9);
                int height = (items.size() <= 4) ? (int) (AppVarUtils.getScreenDimension().getHeight() * 0.7) : (int) (AppVarUtils.getScreenDimension().getHeight() * 0.9);

                if (mLazyModalAdditional == null) {
                    mLazyModalAdditional = new LazyModal(StageStyle.UNDECORATED, scene, additional_fxml, new Dimension(width, height));
                } else {
                    mLazyModalAdditional.setmDimension(new Dimension(width, height));
                }
                BoxBlur blur = new BoxBlur(6, 6, 4);
                main_pane.setEffect(blur);
                mLazyModalAdditional.setEventHiddenModal(mActionEventAdditional);
                mLazyModalAdditional.load(global_additional_sales,items,dlSales,dlItems,refProducts,listChoiceAdditionnals,index_line);

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
    }




    /**
     * Prepares 128px option and 256px item thumbnails at 80% of a quarter of the strip width;
     * height_item_option becomes the tallest one and keeps its earlier value when none is found.
     */
    private void loadImagesItemOptions() {
        this.imagesViewOptions.clear();
        this.imagesViewItems.clear();
        this.images_options_items_height.clear();
        double widthOption = getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT;
        for (OptionItemOrder option : listChoiceSupplement) {
            Image image_option = getImageOption(option.getSupplement(), option.getPath(), "_128px");

            if (image_option != null) {
                ImageView imageViewOption = new ImageView(image_option);
                imageViewOption.setFitWidth(widthOption * 0.8);
                imageViewOption.setPreserveRatio(true);
                imageViewOption.setSmooth(true);
                imageViewOption.setCache(true);
                this.images_options_items_height.add(imageViewOption.getBoundsInLocal().getHeight());
                this.imagesViewOptions.put(option.getKeyOption(), imageViewOption);
            }

        }

        for (ProductTicket item : listProducts) {
            Image image_plat = getImageItemPlat(item.getIdProduct(), item.getPath(), "_256px");
            if (image_plat != null) {
                ImageView imageViewProduct = new ImageView(image_plat);
                imageViewProduct.setFitWidth(widthOption * 0.8);
                imageViewProduct.setPreserveRatio(true);
                imageViewProduct.setSmooth(true);
                imageViewProduct.setCache(true);
                this.images_options_items_height.add(imageViewProduct.getBoundsInLocal().getHeight());
                this.imagesViewItems.put(item.getIDItem(), imageViewProduct);
            }
        }
        if (images_options_items_height.size() > 0) {
            this.height_item_option = getMax(images_options_items_height);
        }

    }


    /**
     * Highlights the row and loads its products, then resets the drag and action flags used to
     * tell taps from drags.
     */
    private void selectCategory(CatalogCatagory componentLine) throws BasicException {
        pane_title_products_moment.getChildren().clear();
        deselectAllCategories();
        selectCategory(componentLine.getButton());
        this.loadProductOfCategory(componentLine.getCategory());
        AppLocal.event_drag = false;
        AppLocal.event_action = false;
    }


    /**
     * Graphic of a group button: a numbered step label in the theme colour (60% of the height)
     * over the wrapped name (30%). "step" and "name_groupe_option" are the properties restyled by
     * selectButton and deselectButton.
     */
    private void createPaneGroup(Button btnGroup, String name_groupe, int step) {
        boolean existImage = false;
        double heightImage = btnGroup.getPrefHeight() * 0.6 * 0.8;
        double widthImage = btnGroup.getPrefWidth() * 0.8;

        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);

        paneName.setPrefHeight(btnGroup.getPrefHeight());
        paneName.setPrefWidth(btnGroup.getPrefWidth());

        GridPane paneStep = new GridPane();
        paneStep.setAlignment(Pos.CENTER);

        Label label_step = new Label();
        label_step.setText(String.valueOf(step));
        label_step.setAlignment(Pos.CENTER);

        paneStep.setPrefHeight(paneName.getPrefHeight() * 0.6);
        paneStep.setPrefWidth(paneName.getPrefWidth() * 0.5);

        label_step.setPrefHeight(paneStep.getPrefHeight());
        label_step.setPrefWidth(paneStep.getPrefHeight());
        label_step.setStyle("-fx-background-color : " + color_hex + ";");

        paneStep.add(label_step, 0, 0);

        Label name_groupe_option = new Label();
        name_groupe_option.setWrapText(true);

        name_groupe_option.setText(name_groupe.toUpperCase());

        name_groupe_option.setStyle("-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
        name_groupe_option.setAlignment(Pos.CENTER);

        name_groupe_option.setPrefHeight(paneName.getPrefHeight() * 0.3);
        name_groupe_option.setPrefWidth(paneName.getPrefWidth());

        paneName.add(paneStep, 0, 0);
        paneName.add(name_groupe_option, 0, 1);

        btnGroup.getProperties().put("step", label_step);
        btnGroup.getProperties().put("name_groupe_option", name_groupe_option);

        btnGroup.setStyle("-fx-background-color : transparent;");
        btnGroup.setGraphic(paneName);

    }



    /**
     * Handles the additional-sales pop-up result: result[0] tells whether a product was picked and
     * result[1] holds it. A picked product takes its first size when it has several and is
     * configured; otherwise global offers lead to the summary and line offers back to the basket.
     */
    final void postAddAdditionalSales(Object[] result, boolean global_additional_sales) {
        promo_basket = false;
        btn_valid_order.setDisable(false);
        disableProduct = false;
        if ((boolean) result[0]) {
            try {
                productCurrent = (ProductInfoExt) result[1];
                if (productCurrent.isMany_size() && productCurrent.getListSizes().size() > 0 && productCurrent.getListSizes().get(0) != null) {
                    mProductSizeInfo = productCurrent.getListSizes().get(0);
                } else {
                    mProductSizeInfo = null;
                }

                initInfoProductAdditional(productCurrent);
                source_product = global_additional_sales ? "global_additional" : "additional";

                addProAdditionelToOrder(true);

            } catch (BasicException | URISyntaxException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        } else {
            if (global_additional_sales) {
                valider();
            } else {
                loadPanier();
                source_product = null;
            }

        }
    }


    /**
     * Schedules the pop-up task 500 ms ahead on one reused Timer.
     */
    private void loadPopAdditionalProduct() {
        if (timer_display_additional == null) {
            timer_display_additional = new Timer();
        }
        timer_display_additional.schedule(new CatalogueControllerPopAdditionalTask(this), 500);

    }


    /**
     * Resets product state for a fresh catalogue product: no size, serving time, line, slot or
     * item; order pending and creation flags set, source "catalog", free-option rules taken from
     * the product.
     */
    private void initInfoProduct(ProductInfoExt product) {

        mProductSizeInfo = null;
        time_served = null;
        currentLine = null;
        currentCarte = null;
        isProductItem = false;
        currentProductItem = null;
        this.order_pending = true;
        creating_order = true;
        this.productCurrent = product;
        source_product = "catalog";
        options_free_grouped = product.isOptions_free_grouped();
        optionFreeGrouped = product.getOption_free();
    }


    /**
     * Same reset for a promotion product, then the product pop-up; promo_basket makes the finished
     * product go straight to the summary.
     */
    public void chooseProductPromoBasket(ProductInfoExt product, boolean promo_basket) {
        this.promo_basket = promo_basket;
        initInfoProduct(product);
        isProductItem = false;
        loadProduct(productCurrent, false);
    }


    /**
     * Handles the product pop-up result: [0] product, [1] quantity, [2] size, [3] ingredients, [4]
     * confirmed, [5] options, [6] show options screen. Item mode appends to the working lists and
     * either opens the item's options or returns to the parent. Otherwise the working state is
     * replaced and the price includes options only when no option screen follows. Pop-up events
     * are released in every case.
     */
    final void validProduct(Object[] result) {
        if ((boolean) result[4]) {
            try {
                if (isProductItem) {
                    this.listChoiceIngredient.addAll((List<ItemOrderInfo>) result[3]);
                    this.listChoiceSupplement.addAll((List<OptionItemOrder>) result[5]);
                    boolean display_options = (boolean) result[6];
                    if (display_options && currentProductItem.getSupplements().size() > 0) {
                        showGridOption("catalog", currentProductItem, currentCarte, isProductItem);
                    } else {
                        chooseItemWithOptions();
                    }
                } else {
                    productCurrent = (ProductInfoExt) result[0];
                    quantity_product = (int) result[1];
                    mProductSizeInfo = (ProductSizeInfo) result[2];
                    listChoiceIngredient = (List<ItemOrderInfo>) result[3];
                    listChoiceSupplement = (List<OptionItemOrder>) result[5];
                    boolean display_options = (boolean) result[6];

                    double price = productCurrent.getPriceSell();
                    if (!display_options) {
                        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                            price += optionItemOrder.getPrice();
                        }
                    }
                    this.addProductToOrder(display_options, price);
                }
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            } catch (URISyntaxException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        mLazyModalProduct.destroyEvents();
        mActionEventProduct = null;
    }


    /** The picture of the product at its original size, cached in refs. */
    private Image getImageProduct(ProductInfoExt product, HashMap<Integer, SoftReference> refs) {
        return getImageProduct(product.getID(), product.getPath(), refs, true);
    }

    private Image getImageItemPlat(ProductInfoExt product, HashMap<Integer, SoftReference> refs) {
        return getImageProduct(product.getID(), product.getPath(), refs, true);
    }

    private Image getImageItemPlat(ProductInfoExt product, String size) {
        return getImageItemPlat(product.getID(), product.getPath(), size);
    }

    private Image getImageOption(SupplementItemInfo option, String size) {
        return getImageOption(option.getiD(), option.getPath(), size);
    }


    /**
     * Handles the sub-option pop-up result: [1] confirmed, [0] chosen sub-options, [2] sub-options
     * to remove. Removal runs before addition so replaced entries do not block the duplicate
     * check. The walk moves on when next_option was set, even if the pop-up was not confirmed.
     */
    final void validSubSupplement(Object[] result, SupplementItemInfo supplement, boolean next_option) {
        if ((boolean) result[1]) {
            List<OptionItemOrder> supplements = (List<OptionItemOrder>) result[0];
            List<OptionItemOrder> supplements_to_delete = (List<OptionItemOrder>) result[2];

            /**
             ** Suppression des options
             */
            deleteOption(supplements_to_delete, supplement.getiD());
            /**
             ** Ajout des options
             */
            chooseOptions(supplements, supplement.getiD());
        }
        if (next_option) {
            /**
             ** Affichage de l'option suivante
             */
            try {
                nextOption();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
          mLazyModalSubSupplement.destroyEvents();
          mActionEventSubSupplement = null;
    }


    /**
     * Timer job: refetches and rebuilds the categories; when a category is open, its products for
     * the order type are refetched and laid out again, otherwise the category view is shown.
     */
    private void loadCategoriesByTime() {
        try {
            getCategories();
            this.loadCategories();
            if (currentCategory != null && AppLocal.ticketBorne != null && AppLocal.ticketBorne.getType() != null) {
                List<ProductInfoExt> products = mItemService.getProductCatalogBorne(currentCategory.getID(), AppLocal.ticketBorne.getType());
                currentCategory.setProducts(products);
                loadProducts(currentCategory.getSub_categories(), products, currentCategory.isProducts_first(), false);

            } else {
                showCategories();
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }


    /**
     * Like initInfoProduct, but keeps productCurrent, size and source, which the caller sets.
     */
    private void initInfoProductAdditional(ProductInfoExt product) {
        time_served = null;
        currentLine = null;
        currentCarte = null;
        isProductItem = false;
        currentProductItem = null;
        options_free_grouped = product.isOptions_free_grouped();
        optionFreeGrouped = product.getOption_free();
    }


    /**
     * Shows the sold-out message in a modal created once at 60% × 40% of the screen; hiding it
     * releases events and removes the blur.
     */
    public void loadPopUpMessageSoldOut(String message) {
        try {
            mActionEventMessageSoldOut = new EventHiddenModal(){

                @Override
                public void onHidden() {
                    mLazyModalMessageSoldOut.destroyEvents();
                    mActionEventMessageSoldOut = null;
                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if(mBuilder != null && mBuilder.getController() != null){
                        MessageSoldOutcontroller controller = (MessageSoldOutcontroller)mBuilder.getController();
                    }
                    onHidden();
                }
            };
            if (mLazyModalMessageSoldOut == null) {
                mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, scene,"/fx/templates/borne/message_sold_out.fxml", new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4)));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);
            mLazyModalMessageSoldOut.load(message);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Removes every line found sold out by nextStep and rebuilds the basket.
     */
    private void deleteSoldOut() {
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
        }
        loadPanier();
    }



    /**
     * An "end_cloture" event swaps the closing banner for the loyalty pane.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String event = evt.getPropertyName();
        if (event.equals("end_cloture")) {
            hideBlocInfoCloture();
        }
    }


    private void showBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
    }


    private void hideBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(pane_cagnote, 0, 0);
    }


    /**
     * Applies inline colours to buttons, panes and labels, and decides the backgrounds of
     * sub-category tiles and of the loyalty label from the hide settings.
     */
    private void setCSS(){
        pic_additionnal_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_products_next.setStyle("-fx-background-color: transparent;");
        btn_products_previous.setStyle("-fx-background-color: transparent;");
        btn_categories_next.setStyle("-fx-background-color: transparent;");
        btn_categories_previous.setStyle("-fx-background-color: transparent;");
         btn_previous_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_item_next.setStyle("-fx-background-color: transparent;");
         btn_item_previous.setStyle("-fx-background-color: transparent;");
         btn_additional_next.setStyle("-fx-background-color: transparent;");
         btn_additional_previous.setStyle("-fx-background-color: transparent;");
        btn_goption_next.setStyle("-fx-background-color: transparent;");
         btn_goption_previous.setStyle("-fx-background-color: transparent;");
         pane_header_catalog.setStyle("-fx-background-color: transparent;"); 

         pane_info_order.setStyle("-fx-background-color: " + color_hex + ";");
         name_product.setStyle("-fx-background-color: white; -fx-text-fill: " + text_color_borne_hex + ";");
        pane_name_product.setStyle("-fx-background-color: white;");
         title_dessert.setStyle("-fx-text-fill: " + text_color_borne_hex + ";");
         name_category.setStyle("-fx-text-fill: " + color_text_name_category + ";");
         price_product.setStyle("-fx-text-fill: " + text_color_borne_hex + ";");
         price_old_product.setStyle("-fx-text-fill: " + text_color_borne_hex + ";");

        btn_delete.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        btn_update.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        btn_cancel.setStyle("-fx-border-color: #ffffff; -fx-text-fill: " + text_color_borne_hex + ";-fx-font-size: 30pt; "
                 + "-fx-background-color: #ffffff; -fx-border-insets: 1;"
                 + "-fx-background-radius: 5;-fx-border-width: 1;-fx-border-style: solid;"
                 + "-fx-effect: dropshadow(three-pass-box, rgba(50,50,50,0.8), 10, 0, 0, 0);");
        btn_cancel_option.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " +  text_color_borne_hex + ";");
        btn_retour.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        
        label_type_order.setStyle("-fx-text-fill: " + color_text_basket + ";");
        label_total_order.setStyle("-fx-text-fill: " + color_text_basket + ";");
        label_background_goptions.setStyle("-fx-background-color: " + color_hex + ";");
        title_products_moment.setStyle("-fx-text-fill: " + color_hex + ";");
         btn_valid_order.setStyle("-fx-background-color: #0ca859;"
                 + "-fx-border-color: #0ca859;"
                 + "-fx-text-fill: #ffffff;"
                 + "-fx-border-insets: 1;"
                 + "-fx-background-radius: 5;"
                 + "-fx-border-width: 1;"
                 + "-fx-border-style: solid;"
                 + "-fx-font-size: 30pt;"
                 + "-fx-effect: dropshadow(three-pass-box, rgba(50,50,50,0.8), 10, 0, 0, 0);");

        background_sub_categorie = AppLocal.HIDE_BACKGROUND_PRODUCTS ? "transparent" : "white";

        String background_cagnote = AppLocal.HIDE_BACKGROUND_CAGNOTTE ?  "transparent" : color_hex; 

        label_cagnote.setStyle("-fx-background-color: " + background_cagnote + "; -fx-font-size: 20pt; -fx-padding: 2 2 2 2;");
    }


    /**
     * @param plat carte
     */
    private ProductTicket getPrecedentItem(CarteOrderInfo plat) {
        // First chosen item of the slot, matched on carte id and carte index.
        for (ProductTicket item : listProducts) {
            if (item.getIdCarte() == plat.getId() && item.getIndex_carte() == plat.getIndex_carte()) {
                return item;
            }
        }
        return null;
    }


    /**
     * @param plat carte
     */
    private void deletePrecedentItemIfExist(CarteOrderInfo plat) {
        // A slot holds one item, so all visible item buttons lose their highlight before the old
        // item is removed.
        ProductTicket precedentItem = getPrecedentItem(plat);
        if (precedentItem != null) {
            deselectItem(buttonPlats);
            listProducts.remove(precedentItem);
        }
    }


    /**
     * The selected items are deselected
     */
    private void deselectItem(List<Button> btnsItem) {
        for (Button button : btnsItem) {
            deselectItem(button);
        }
    }


    /**
     * Reload dynamic price of supplement.
     *
     * @param product   product
     * @param platItem  item
     */
    public void reloadInfoSupplementProductItem(ProductInfoExt product, CarteOrderInfo platItem) {
        // The slot's own size is used when set, otherwise the chosen product size.
        if (product.getSupplements() != null) {
            String size_option = (platItem.getSizeCarte() != null && !platItem.getSizeCarte().isEmpty()) ? platItem.getSizeCarte() : mProductSizeInfo != null ? mProductSizeInfo.getName() : null;
            for (SupplementProduct supplement : product.getSupplements()) {
                for (SupplementItemInfo item : supplement.getItems()) {
                    double price_option = item.getPriceOption(size_option, AppLocal.ticketBorne.getType());
                    item.setPrice_order(price_option);
                    for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
                        for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
                            sub_item.setPrice_order(sub_item.getPriceOption(size_option, AppLocal.ticketBorne.getType()));
                        }
                    }
                }
            }
        }
    }


    /**
     * With an update button, delete sits alone in pane_delete_line and update plus finish share
     * the row below; without it, delete and finish share a row and delete is taller (15% of
     * screen) with the larger font class.
     */
    private void loadButtonsLine(boolean show_update_button) {
        pane_delete_line.getChildren().clear();
        pane_btns_detailLine.getChildren().clear();
        if (show_update_button) {
            btn_delete.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.5);
            btn_delete.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.1 * 0.9 * 0.75);
            if (btn_delete.getStyleClass().contains("text-size-30")) {
                btn_delete.getStyleClass().remove("text-size-30");
            }
            if (!btn_delete.getStyleClass().contains("text-size")) {
                btn_delete.getStyleClass().add("text-size");
            }
            pane_delete_line.add(btn_delete, 0, 0);
            pane_btns_detailLine.add(btn_update, 0, 0);
            pane_btns_detailLine.add(btn_finish, 1, 0);
        } else {
            btn_delete.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.5);
            btn_delete.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.15);
            if (btn_delete.getStyleClass().contains("text-size")) {
                btn_delete.getStyleClass().remove("text-size");
            }
            if (!btn_delete.getStyleClass().contains("text-size-30")) {
                btn_delete.getStyleClass().add("text-size-30");
            }
            pane_btns_detailLine.add(btn_delete, 0, 0);
            pane_btns_detailLine.add(btn_finish, 1, 0);
        }
    }


    /**
     * Warms the picture caches off the FX thread: 256px picture of every product and 128px picture
     * of every option.
     */
    private void loadImages() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                List<ProductInfoExt> products = dlSales.getProducts();
                for (ProductInfoExt product : products) {
                    getImageProduct(product, "_256px");
                }
                List<SupplementItemInfo> options = dlSales.getSupplementItems();
                for (SupplementItemInfo option : options) {
                    getImageOption(option, "_128px");
                }
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }


    /**
     * @param subProduct sub-Product
     * @return True if subProduct is the first sub-product.
     */
    private boolean isFirst_SubProduct(ProductInfoExt subProduct) {
        boolean found = false;
        for (ProductInfoExt value : firstSubProduct.values()) {
            if (value.getIdSubProduct().equals(subProduct.getIdSubProduct())) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Adds the sub-products of the product to the list of products
     *
     * @param product product
     */
    private void addSubProducts(ProductInfoExt product) {
        // Sub-products become items with carte id -1, price 0 and their own index as carte index.
        for (ProductInfoExt sub_product : product.getSub_products()) {
            listProducts.add(new ProductTicket(-1, null, sub_product.getID(), sub_product.getName(), 1, 0, sub_product.getPrinterID(), sub_product.getIndex_sub_product(),
                    sub_product.getRef_web(), null, sub_product.getPrinterLabel(), sub_product.getPath()));
        }
    }


    /**
     * Deselect all sub-product buttons
     */
    private void deselectBtnSubProducts() {
        for (Button btnSubProduct : subProductButtons.values()) {
            deselectButton(btnSubProduct);
        }
    }


    /**
     * @param category category
     * @param width width
     * @param size_category size
     * @return Label of category
     */
    private Label createNameCategory(CategoryInfo category, double width, int size_category) {
        Label nameCategory = new Label(category.getName().toUpperCase());
        nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("bg_radius_5");
        nameCategory.setStyle("-fx-text-fill: " + text_color_items_hex + "; -fx-font-size : " + size_category + "pt; -fx-font-family : " + AppLocal.FONT_FAMILY_CATEGORIES + "; "
                + "-fx-font-weight: bold; -fx-background-color: transparent;");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setTextAlignment(TextAlignment.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(width);
        return nameCategory;
    }


    /**
     * Off the FX thread: fetches categories and warms their 256px pictures, then builds the
     * vertical list or the paged grid on the FX thread.
     */
    private void loadCategoriesImages() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                getCategories();
                for (CategoryInfo category : categories) {
                    mImagesUtils.getImageCategory(category, refCategories, "_256px");
                }
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                            loadCategories_Vertical();
                        } else {
                            btn_previous_pane.setVisible(false);
                            loadCategories_Horizontal();
                        }
                    }
                });
                System.out.println("+++++++++++++ categories : " + categories);
                System.out.println("++++++++++++++++++++++ date end categories +++++++ :" + new Date());
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }


    /**
     * Load products and categories of moments.
     */
    public void loadMoments() {
        // Fetches moments off the FX thread and shows them on the FX thread only when either list
        // is non-empty.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                momentProducts = mItemService.getMomentProducts();
                momentCategories = dlSales.getMomentCategories();
                if ((momentCategories != null && !momentCategories.isEmpty()) || (momentProducts != null && !momentProducts.isEmpty())) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadMomentProduct();
                            } catch (BasicException ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    });
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }


    /**
     * Next products page
     */
    private EventHandler mEventHandlerNextProducts = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageProduct();
            }
        }
    }
;


    /**
     * Previous products page
     */
    private EventHandler mEventHandlerPreviousProducts = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                lastPaneProduct();
            }
        }
    }
;


    /**
     * @param add_switch_button
     * @param height height page
     * @param width width page
     */
    private void addPreviousButton(boolean add_switch_button, double height, double width) {
        // A previous button is inserted when this is not the first item and the list length is a
        // multiple of the page size, which puts it in the first cell of every page after the
        // first.
        boolean add_previous_button = index_product != 0 && (buttons_products.size() % max_items_products == 0);
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height, true);
            button_previous.setOnAction(mEventHandlerPreviousProducts);
            buttons_products.add(button_previous);
        }
    }


    /**
     * @param add_switch_button
     * @param height height page
     * @param width width page
     * @param number_items number items.
     */
    private void addNextButton(boolean add_switch_button, double height, double width, double number_items) {
        // A next button is inserted when the item just added is not the last and one more cell
        // would fill the page. Example with 9 cells: page 1 holds 8 items and the next button,
        // middle pages hold previous, 7 items and next.
        boolean add_next_button = index_product != number_items - 1 && ((buttons_products.size() + 1) % max_items_products == 0);
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height, true);
            button_next.setOnAction(mEventHandlerNextProducts);
            buttons_products.add(button_next);
        }
    }


    /**
     * @param add_switch_button
     * @param height height page
     * @param width width page
     * @param buttons buttons.
     */
    private void addPreviousButtonItems(boolean add_switch_button, double height, double width, List<Button> buttons) {
        // Same rule for the items of an option group or dish slot, using max_items and index_item.
        boolean add_previous_button = index_item != 0 && (buttons.size() % max_items == 0);
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height);
            button_previous.setOnAction(mEventHandlerPreviousItems);
            buttons.add(button_previous);
        }
    }


    /**
     * @param add_switch_button
     * @param height height page
     * @param width width page
     * @param number_items number items.
     * @param buttons buttons.
     */
    private void addNextButtonItems(boolean add_switch_button, double height, double width, double number_items, List<Button> buttons) {
        boolean add_next_button = index_item != number_items - 1 && ((buttons.size() + 1) % max_items == 0);
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height);
            button_next.setOnAction(mEventHandlerNextItems);
            buttons.add(button_next);
        }
    }


    /**
     * Next items page
     */
    private EventHandler mEventHandlerNextItems = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageItem();
            }
        }
    }
;


    /**
     * Previous items page
     */
    private EventHandler mEventHandlerPreviousItems = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                lastPaneItem();
            }
        }
    }
;


    /**
     * For horizontal borne sizes the item width from the max image width. For vertical borne
     * sizes the item height from the max image height.
     *
     * @param products products.
     */
    private void loadImagesProductsItems(List<ProductInfoExt> products) {
        // Pictures fit 48% of the item height on horizontal kiosks and 80% of its width otherwise;
        // the item then widens to widest / 0.7 or grows to tallest / 0.6, never below the minimum
        // option cell.
        imagesViewProductItems.clear();
        image_plats_width.clear();
        image_plats_height.clear();
        double heightImage = height_product_item * 0.48;
        double widthImage = width_product_item * 0.80;
        for (ProductInfoExt product : products) {
            Image imageProduct = getImageItemPlat(product, "_256px");
            ImageView imageView = new ImageView();
            imageView.setImage(imageProduct);
            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(heightImage);
            } else {
                imageView.setFitWidth(widthImage);
            }
            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);
            image_plats_height.add(imageView.getBoundsInLocal().getHeight());
            image_plats_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewProductItems.put(product.getID(), imageView);
        }
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_plats_width.size() > 0) {
                    width_product_item = getMax(image_plats_width) / 0.7;
                    width_product_item = (width_product_item < getMinWidthOption()) ? getMinWidthOption() : width_product_item;
                }
            } else {
                if (image_plats_height.size() > 0) {
                    height_product_item = getMax(image_plats_height) / 0.6;
                    height_product_item = (height_product_item < getMinHeightOption()) ? getMinHeightOption() : height_product_item;
                }
            }
        }
    }


    /**
     * Refresh products when the loyalty points of the customer change: products costing more
     * points than the customer has are disabled.
     */
    private void refreshProducts() {
        System.out.println("+++++++++++++++++++ refreshProducts : ");
        // Only products paid with points change: unaffordable ones get the padlock and are
        // disabled, affordable ones are enabled again unless sold out or only available at the
        // counter.
        for (Button button_product : buttons_products) {
            if (button_product instanceof PaneProduct) {
                ProductInfoExt product = ((PaneProduct) button_product).getProduct();
                if (product.isUse_points()) {
                    boolean higher_price = product.isUse_points() && (AppLocal.currentCustomerLoyalty == null
                            || (AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < product.getPrice_point()));
                    if (higher_price) {
                        String name_image = "higher_price";
                        ImageView imageDisableProduct = getImage(((PaneProduct) button_product).getHeightPane() * 0.8, ((PaneProduct) button_product).getWidthPane() * 0.8, name_image);
                        ((PaneProduct) button_product).setImageDisableProduct(imageDisableProduct);
                        ((PaneProduct) button_product).setDisablePaneProduct(higher_price);
                    } else if (!product.isSold_out() && !product.isAvailable_caisse()) {
                        ((PaneProduct) button_product).setEnablePaneProduct();
                    }
                }
            }
        }
    }


    /**
     * Balance text when a loyalty customer is set, empty otherwise.
     */
    private void showCustomerPoints() {
        if (AppLocal.currentCustomerLoyalty != null) {
            label_cagnote.setText(" Cagnotte : " + AppLocal.currentCustomerLoyalty.printPoints());
        } else {
            label_cagnote.setText("");
        }
    }


    /**
     * Loading categories
     */
    private void getCategories() throws BasicException {
        System.out.println("+++++++++++++++++++ categories first test : " + categories);
        // The list object is reused and cleared so holders of it see the new content; the loyalty
        // pseudo-category (parent -1, products with points) goes first.
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        System.out.println("++++++++++++++++++++++ date start categories +++++++ :" + new Date());
        System.out.println("++++++++++++++++++++++ date 1/2 categories +++++++ :" + new Date());
        if (AppLocal.CUSTOMER_LOYALTY) {
            category_loyalty = new CategoryInfo();
            category_loyalty.setName("Carte de fidélité");
            category_loyalty.setHas_produts_with_points(true);
            category_loyalty.setParent_id(-1);
            categories.add(category_loyalty);
        }
        List<CategoryInfo> categoriesTmp = dlSales.getParentCategories(true, false, true);
        categories.addAll(categoriesTmp);
    }


    /**
     * Shows the customer's points and refreshes the products.
     *
     * @param text_cagnote
     * @param select_category_loyalty
     * @param verify_catgory
     */
    public void setCustomerPoints(String text_cagnote, boolean select_category_loyalty, boolean verify_catgory) {
        // Writes the balance text and refreshes the points products; errors are logged.
        try {
            label_cagnote.setText(text_cagnote);
            refreshProducts();

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * @param category category
     * @param index_line_category category line index
     * @param height_pane_category height pane.
     * @param height_button_category height button.
     * @return component cagtegory
     */
    private CatalogCatagory getCatgoryComponent(CategoryInfo category, int index_line_category, double height_pane_category, double height_button_category) {
        // Loyalty pseudo-categories use the configured loyalty picture, others their 256px
        // picture.
        Image image_category;
        if (category.isHas_produts_with_points()) {
            image_category = getImageLoyalty();
        } else {
            image_category = mImagesUtils.getImageCategory(category, refCategories, "_256px");
        }
        final CatalogCatagory componentLine = new CatalogCatagory(category, index_line_category, AppLocal.HIDE_NAME_CATEGORIES,
                height_pane_category, height_button_category, image_category);
        componentLine.getButton().setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A click selects the category only when the last release was judged a tap.
                if (AppLocal.click_list_category) {
                    try {
                        selectCategory(componentLine);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        });
        componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                AppLocal.event_action = true;
            }
        });
        componentLine.getButton().setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // More than 4 recorded drag steps after an action event count as a drag and block
                // the next click; the flags reset on every release.
                boolean drag = false;
                if (AppLocal.step_drag.size() > 4) {
                    drag = true;
                }
                if (AppLocal.event_action && drag) {
                    AppLocal.click_list_category = false;
                } else {
                    AppLocal.click_list_category = true;
                }
                AppLocal.event_action = false;
                AppLocal.step_drag.clear();
            }
        });
        return componentLine;
    }


    /**
     * @return Image loyalty
     */
    private Image getImageLoyalty() {
        // Loaded once from images/logos/; stays null when no loyalty picture is configured or the
        // file is missing.
        if (image_loyalty == null) {
            if (AppLocal.IMAGE_LOYALTY != null && !AppLocal.IMAGE_LOYALTY.isEmpty()) {
                File image = null;
                image = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.IMAGE_LOYALTY);
                if (image != null && image.exists()) {
                    image_loyalty = new Image(image.toURI().toString());
                }
            }
        }
        return image_loyalty;
    }


    /**
     * Scroll vertical to the last event position
     */
    public void reloadCategories_Vertical() {
        // Only a negative drag distance is replayed, scrolling by its absolute value.
        if (AppLocal.lastEventCatalog != null && AppLocal.diff_drag < 0) {
            CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
            cse.fireVerticalScroll(Math.abs(AppLocal.diff_drag), null, AppLocal.lastEventCatalog);
        }
    }
}
