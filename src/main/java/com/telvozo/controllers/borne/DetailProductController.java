/*
 * Drives a kiosk pop-up that shows one product and lets the customer pick a size, toggle
 * ingredients, set a quantity, or choose items from a single supplement group, then hands the
 * choices back through a seven-slot result array. A caller supplies the product, images and order
 * context through init(Stage, Object...), which fills fields and runs initializer; initializer
 * picks between the in-place options layout and the size and ingredient layout, computes height
 * shares, lays out panes and fills them. Clicks reach chooseSize, chooseIngredient, chooseOption
 * and the option quantity handlers through EventHandler fields; these mutate listChoiceIngredient,
 * listChoiceSupplement and the free-option counters they share. valider, validOptions or filling a
 * group to its limit end in validProduct, which writes the result and closes the stage, while
 * cancel closes it leaving the defaults.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxProductSize;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

/**
 * Lives for one pop-up: every list, counter and page index is built by initializer, so a new
 * window needs a fresh init call rather than reuse of old state.
 */
public class DetailProductController extends AbstractController implements RootController {

    private Stage stage;
    /**
     * Slots read through getResult: 0 product, 1 quantity, 2 chosen size or null, 3 ingredient
     * choices, 4 a flag that starts false and only validProduct sets true, 5 option choices, 6 a
     * flag validProduct writes as the negation of load_options.
     */
    private Object[] result;
    /**
     * Both colours are resolved once at construction from AppLocal settings and reused in every
     * inline style string below.
     */
    private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    /**
     * The pop-up takes 90% of each screen dimension and initializer offsets it by 5%, so it sits
     * centred; on 1920x1080 it is 1728 by 972 at x 96, y 54.
     */
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9;
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
    private int page_ingredient;
    /**
     * Raised by the option quantity handlers so that the next action on the option tile itself is
     * skipped once; mEventHandlerOptionAction clears it, which keeps a plus or minus tap from also
     * toggling the option.
     */
    private boolean update_option;
    private ProductInfoExt product;
    /**
     * Shares of the pop-up height given to each region; calculPercentSizes moves share between
     * them depending on which regions are shown, and loadPaneDetailProduct turns them into
     * preferred heights.
     */
    private double percent_height_product = 0.5;
    private double percent_height_description = 0.1;
    private double percent_height_price = 0.1;
    private double percent_height_size = 0.15;
    private double percent_height_ingredients = 0.15;
    private double percent_height_quantity = 0.1;
    private double percent_width_name = 0.6;
    private double percent_width_price = 0.4;
    private double percent_height_name_product = 0.1;
    private double percent_height_info_product = 0.2;
    /**
     * Only set in the options layout, as what the info and image regions leave over; with the
     * defaults that is 1 - 0.2 - 0.5 = 0.3 because calculPercentSizes changes no height there.
     */
    private double percent_height_options;
    /**
     * Stays null unless the product has several sizes with a non-empty list and the options layout
     * is not used; calculPercentSizes treats null and empty alike.
     */
    private List<ProductSizeInfo> listSizes;
    /**
     * Null until chooseSize runs; valider waits for it when the product has sizes, and its name
     * selects option prices in deleteLastOption and reloadInfoSupplement.
     */
    private ProductSizeInfo mProductSizeInfo;
    /**
     * The same list object sits in result slot 3 from initializer onwards, so every choice is
     * visible to the caller without copying, including after cancel.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Shared with result slot 5 like the ingredient list; holds top-level options (parent id 0)
     * and sub-options keyed by their parent supplement id, appended in click order, which
     * lastOption relies on.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    private Image image_ingredient;
    private Image image_product;
    /**
     * Starts at 1 and decreaseQuantity never lets it fall below 1; increaseQuantity has no upper
     * limit.
     */
    private int quantity;
    /**
     * One GridPane per ingredient page, built by rangeIngredient and cleared by reset;
     * page_ingredient indexes into it.
     */
    protected GridPane[] panes_ingredients;
    protected int number_page_ingredient;
    protected int MAX_LINE_INGREDIENT = 1;
    protected int MAX_COLUMN_INGREDIENT = 5;
    /**
     * Every size button created, kept so chooseSize can restore the plain style on all of them
     * before marking the new one.
     */
    private List<Button> buttonsSizes;
    /**
     * Width and height of the option grid; items are sized by dividing these by the grid columns
     * and lines chosen in loadItemsOptions.
     */
    private double WIDTH_VIEW_OPTIONS;
    private double HEIGHT_VIEW_OPTIONS;
    /**
     * Order context stamped onto every ingredient and option entry; a missing carte or product
     * item becomes -1 ids and null names, and the same -1 values are used when matching entries
     * back.
     */
    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    private int page_option;
    /**
     * Maps option id to its tile, only for chosen options, so code that drops an option indirectly
     * (deleteLastOption, calculFreeAfterDelete) can restyle or relabel the right tile.
     */
    private HashMap<Integer, Button> buttonOptions;
    /**
     * When true, free units come from the single counter optionFreeGrouped across groups; when
     * false each group counts used free units in its option_free_tmp against its option_free.
     */
    private boolean options_free_grouped;
    private int optionFreeGrouped;
    private DataLogicItems dlItems;
    private SharedMemoryCache mSharedMemoryCache;
    /**
     * True when initializer chooses the in-place options layout; it decides the layout, the height
     * shares and result slot 6.
     */
    private boolean load_options;
    private ItemService mItemService;
    private Image image_background_product;
    /**
     * Default name colour, replaced in loadInfoProduct by the product's own colour when one is
     * set.
     */
    private String colorProductHex = "#EF8678";

    /**
     * Nodes injected from the FXML layout; loadPaneDetailProduct clears several containers and
     * re-adds these nodes into pane_product and pane_info_product in the order the product needs.
     */
    @FXML
    GridPane pane_main;
    @FXML
    GridPane pane_sizes;
    @FXML
    Label price_product;
    @FXML
    Label description_product;
    @FXML
    ImageView image_view_product;
    @FXML
    GridPane pane_product;
    @FXML
    Label label_image_product;
    @FXML
    GridPane pane_ingredients;
    @FXML
    GridPane pane_quantity;
    @FXML
    Button btn_increaseQtt;
    @FXML
    Button btn_decreaseQtt;
    @FXML
    Label label_quantity;
    @FXML
    GridPane pane_list_ingredients;
    @FXML
    Label label_title_ingredients;
    @FXML
    GridPane pane_previous;
    @FXML
    GridPane pane_next;
    @FXML
    Button button_previous_ingredient;
    @FXML
    Button button_next_ingredient;
    @FXML
    GridPane pane_info_product;
    @FXML
    Label name_product;
    @FXML
    GridPane pane_list_sizes;
    @FXML
    Label label_title_sizes;
    @FXML
    GridPane pane_options;
    @FXML
    GridPane pane_items_options;
    @FXML
    Label options_name_product;
    @FXML
    Label options_price_product;
    @FXML
    Label name_group_options;
    @FXML
    Label info_group_option;
    @FXML
    Button button_retour;
    @FXML
    Button button_next;
    @FXML
    Button button_cancel;
    @FXML
    Button button_valid;
    @FXML
    GridPane pane_footer;
    @FXML
    GridPane pane_previous_options;
    @FXML
    Button button_previous_options;
    @FXML
    GridPane pane_next_options;
    @FXML
    Button button_next_options;
    @FXML
    StackPane pane_image_product;
    @FXML
    ImageView image_view_background;
    @FXML
    Label label_image_background;
    @FXML
    GridPane paneNameProduct;

    /**
     * Returns the live array, not a copy; its values are final only once the stage has been closed
     * by validProduct or cancel.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * Expects product set beforehand, which only the varargs init does; builds the state, then
     * lays out and fills the window in a fixed order.
     */
    private void initializer() throws URISyntaxException {
        this.stage.setY((AppVarUtils.getScreenDimension().getHeight() * 0.05));
        this.stage.setX((AppVarUtils.getScreenDimension().getWidth() * 0.05));
        this.quantity = 1;
        this.buttonsSizes = new ArrayList<>();
        this.listChoiceIngredient = new ArrayList<>();
        this.listChoiceSupplement = new ArrayList<>();
        // Defaults that survive a cancel: quantity 1, no size, flag 4 false and flag 6 true, with
        // slots 3 and 5 pointing at the empty choice lists just created.
        this.result = new Object[7];
        this.result[0] = this.product;
        this.result[1] = 1;
        this.result[2] = null;
        this.result[3] = this.listChoiceIngredient;
        this.result[4] = false;
        this.result[5] = this.listChoiceSupplement;
        this.result[6] = true;
        this.buttonItems = new ArrayList<>();
        this.buttonOptions = new HashMap<>();
        this.image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
        this.image_ingredient = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));
        this.btn_increaseQtt.setStyle("-fx-text-fill: #ffffff; -fx-background-color:" + this.color_hex + "; -fx-font-size: 40px; -fx-font-weight: bold;");
        this.label_quantity.setStyle("-fx-text-fill: #000000; -fx-background-color: #ffffff;-fx-border-color: lightgray; -fx-font-size: 30px;");
        this.btn_decreaseQtt.setStyle("-fx-text-fill: #ffffff; -fx-background-color: " + this.color_hex + "; -fx-font-size: 40px; -fx-font-weight: bold;");
        this.label_title_ingredients.setStyle("-fx-text-fill: " + this.color_hex + ";");
        this.label_title_sizes.setStyle("-fx-text-fill: " + this.color_hex + ";");
        // Option grid width is 80% of the pop-up, for example 1728 * 0.8 = 1382.4 px.
        this.WIDTH_VIEW_OPTIONS = this.width_popUp * 0.8;
        // Free-option rules are copied from the product, so counters changed during this window do
        // not touch the product's own option_free value.
        this.options_free_grouped = this.product.isOptions_free_grouped();
        this.optionFreeGrouped = this.product.getOption_free();
        this.mSharedMemoryCache = mSharedMemoryCache.getInstance();
        this.color_backgound = "transparent";
        this.mItemService = ItemService.getInstance();
        // Options load in place when the product has exactly one supplement group, no cartes (a
        // null list counts as empty), ingredients absent or hidden, and a single size. In every
        // other case the size pane path is used instead.
        this.load_options = (product.getSupplements() != null && product.getSupplements().size() == 1 && (product.getCartes() == null || product.getCartes().isEmpty()) && (product.getIngredients() == null || product.getIngredients().isEmpty() || AppLocal.HIDE_INGREDIENTS_BORNE) && !product.isMany_size());
        if (load_options) {
            reloadInfoSupplement(product);
        } else {
            loadSizes();
        }
        // Order matters: calculPercentSizes reads listSizes set by loadSizes,
        // loadPaneDetailProduct uses the shares and sets HEIGHT_VIEW_OPTIONS, and loadInfoProduct
        // needs that height when it builds the option grid.
        this.calculPercentSizes();
        this.loadPaneDetailProduct();
        this.loadInfoProduct();
    }

    /**
     * Sets the stage and runs initializer with the fields as they are; only the varargs form fills
     * product and the order context. A URISyntaxException is logged and the window keeps whatever
     * was built.
     */
    @Override
    public void init(Stage mStage) {
        try {
            this.stage = mStage;
            this.initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(DetailProductController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void init(Stage mStage, Object object) {
        try {
            this.stage = mStage;
            this.initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(DetailProductController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Expects eight entries in this order: product, ingredient map, product image, options map,
     * DataLogicItems, Boolean product-item flag, carte (may be null) and background image. A
     * shorter array throws ArrayIndexOutOfBoundsException, a wrong type a ClassCastException, and
     * a null flag fails on unboxing.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        try {
            this.stage = mStage;
            if (objects != null) {
                this.product = (ProductInfoExt) objects[0];
                this.refIngredient = (HashMap) objects[1];
                this.image_product = (Image) objects[2];
                this.refOptions = (HashMap) objects[3];
                this.dlItems = (DataLogicItems) objects[4];
                this.isProductItem = (Boolean) objects[5];
                this.currentCarte = (CarteOrderInfo) objects[6];
                this.image_background_product = (Image) objects[7];
                // When opened for a product inside a carte, the product itself is the context
                // product whose id, name and ref are stamped on each choice.
                this.currentProductItem = (isProductItem ? this.product : null);
            }
            this.initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(DetailProductController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Closes with the choices unless the product has sizes and none is chosen; createPaneSize
     * selects the cheapest size automatically, so the check mostly guards a list that produced no
     * buttons.
     */
    public void valider() {
        if (!this.product.isMany_size() || this.product.getListSizes() == null || this.product.getListSizes().isEmpty() || this.mProductSizeInfo != null) {
            validProduct();
        }
    }

    /**
     * Leaves the result defaults, so slot 4 stays false, which tells the caller nothing was
     * validated; the choice lists in slots 3 and 5 keep whatever was toggled.
     */
    public void cancel() {
        this.reset();
        this.stage.close();
    }

    private void loadSizes() {
        if (this.product.isMany_size() && this.product.getListSizes() != null && !this.product.getListSizes().isEmpty()) {
            this.listSizes = this.product.getListSizes();
        }
    }

    /**
     * Widths: with names hidden the price takes the whole row; with a description name and price
     * split 60/40; otherwise both take the full width. Heights change only outside the options
     * layout, giving the image the share of regions not shown.
     */
    private void calculPercentSizes() {
        if (AppLocal.HIDE_NAME_PRODUCTS) {
            this.percent_width_price = 1;
        } else if (this.product.getDescription() != null && !this.product.getDescription().isEmpty()) {
            this.percent_width_name = 0.6;
            this.percent_width_price = 0.4;
        } else {
            this.percent_width_price = 1;
            this.percent_width_name = 1;
        }
        if (!load_options) {
            // No description and hidden names shrink the info region to 0.1 and give the freed 0.1
            // to the image.
            if ((this.product.getDescription() == null || this.product.getDescription().isEmpty()) && AppLocal.HIDE_NAME_PRODUCTS) {
                this.percent_height_product = (this.percent_height_product + 0.1);
                this.percent_height_info_product = 0.1;
            }

            // Trace without sizes, without visible ingredients and with a description: this branch
            // adds 0.1 and the next block another 0.1, so the image share grows from 0.5 to 0.7.
            if (listSizes == null || listSizes.isEmpty()) {
                if (this.product.getIngredients() != null && !this.product.getIngredients().isEmpty() && !AppLocal.HIDE_INGREDIENTS_BORNE) {
                    this.percent_height_product = (this.percent_height_product + 0.05);
                    this.percent_height_ingredients = (this.percent_height_ingredients + 0.05);
                } else {
                    this.percent_height_product = (this.percent_height_product + 0.1);
                }
            }

            // Missing or hidden ingredients: their share goes half to the image and half to sizes
            // when sizes exist, else wholly to the image.
            if (this.product.getIngredients() == null || this.product.getIngredients().isEmpty() || AppLocal.HIDE_INGREDIENTS_BORNE) {
                if (listSizes != null && !listSizes.isEmpty()) {
                    this.percent_height_product = (this.percent_height_product + 0.05);
                    this.percent_height_size = (this.percent_height_size + 0.05);
                } else {
                    this.percent_height_product = (this.percent_height_product + 0.1);
                }

            }

        }
    }

    /**
     * Builds one button per size, four to a row with a second row from the fifth, and then selects
     * the cheapest. Each button is a quarter of the pop-up width; height is half of 90% of the
     * size share, for example 972 * 0.15 * 0.9 * 0.5 = 65.61 px.
     */
    private void createPaneSize() {
        ButtonBoxProductSize btnSize;
        ButtonBoxProductSize less_size = null;
        double min_price = 0;
        int index = 0;
        int column = 0;
        int row = 0;
        double widthPanel = width_popUp * 0.25;
        double height = (height_popUp * percent_height_size * 0.9) * 0.5;
        double price_to_show;
        String size_text;
        for (ProductSizeInfo productSize : this.listSizes) {
            price_to_show = productSize.getPrice();
            // Products with different prices take the dine-in or take-away price by matching the
            // ticket type against "Sur Place" and "A Emporter"; any other type keeps the base
            // price.
            if (this.product.isDifferent_price()) {
                switch (AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        price_to_show = productSize.getPrice_sp();
                        break;
                    case "A Emporter":
                        price_to_show = productSize.getPrice_emp();
                        break;
                    default:
                        price_to_show = productSize.getPrice();
                        break;
                }
            }

            // Only the exact lower-case label "junior" is capitalised; other labels are shown
            // unchanged, with the size description on a second line when present.
            size_text = (productSize.getLabel_size().equals("junior") ? "Junior" : productSize.getLabel_size());
            if (productSize.getDescription() != null && !productSize.getDescription().isEmpty()) {
                size_text = size_text + "\n" + productSize.getDescription();
            }
            btnSize = new ButtonBoxProductSize(productSize, widthPanel, height, size_text);
            btnSize.setStyle("-fx-text-fill: " + color_hex + "; -fx-border-color : " + color_hex + "; -fx-background-color: #ffffff; -fx-font-size: 30px; -fx-font-weight: bold;");
            btnSize.setOnAction(mEventHandlerProductSizeAction);
            // The first size seeds the minimum and later ones replace it only when strictly
            // cheaper, so ties keep the earlier size; prices 9.50, 8.00, 8.00 select the second.
            if (index == 0) {
                min_price = price_to_show;
                less_size = btnSize;
            } else if (price_to_show < min_price) {
                min_price = price_to_show;
                less_size = btnSize;
            }
            this.buttonsSizes.add(btnSize);
            this.pane_list_sizes.add(btnSize, column, row);
            if (column == 3) {
                column = 0;
                row = 1;
            } else {
                column++;
            }
            index++;
        }
        // Stays null only for an empty size list, in which case no size is chosen and the price
        // label keeps its text.
        if (less_size != null) {
            chooseSize(less_size.getProductSize(), less_size);
        }
    }
    //Size chosen
    private EventHandler mEventHandlerProductSizeAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxProductSize mButtonSource = (ButtonBoxProductSize) event.getSource();
            if (mButtonSource != null && mButtonSource.getProductSize() != null) {
                chooseSize(mButtonSource.getProductSize(), mButtonSource);
            }
        }
    };

    /**
     * Writes the size price into the product's sell price, so getProductPrice and the caller see
     * it, then restyles every size button plain before marking the chosen one. The price follows
     * the same ticket-type rule as createPaneSize.
     */
    private void chooseSize(ProductSizeInfo sizeProduct, Button buttonSize) {
        double price_to_send = sizeProduct.getPrice();
        if (this.product.isDifferent_price()) {
            switch (AppLocal.ticketBorne.getType()) {
                case "Sur Place":
                    price_to_send = sizeProduct.getPrice_sp();
                    break;
                case "A Emporter":
                    price_to_send = sizeProduct.getPrice_emp();
                    break;
                default:
                    price_to_send = sizeProduct.getPrice();
                    break;
            }
        }
        this.product.setPriceSell(price_to_send);
        this.price_product.setText(printPrice(price_to_send));
        this.mProductSizeInfo = sizeProduct;
        for (Button otherbuttonSize : buttonsSizes) {
            deselectButtonSize(otherbuttonSize);
        }
        selectButtonSize(buttonSize);
    }

    private String printPrice(double price) {
        return Formats.CURRENCY.formatValue(price);
    }

    /**
     * Lays out one page of up to five ingredient buttons across 80% of the pop-up width; with 1728
     * px each is 276.48 px wide, and height is 80% of the ingredient share, 116.64 px at 0.15 of
     * 972.
     */
    private void createPaneIngredients() {
        int max_ingredient = 5;
        height_option = (height_popUp * percent_height_ingredients * 0.8);
        width_option = (width_popUp * 0.8 / max_ingredient);
        // height_option and width_option are assigned first so they are in place when the option
        // images are loaded and the buttons built.
        this.loadImagesOptions(this.product.getIngredients(), true, false);
        max_items = max_ingredient;
        index_item = 0;
        int number_items = this.product.getIngredients().size();
        boolean add_switch_button = number_items > this.max_items;
        List<Button> btnIngredients = new ArrayList<>();
        for (SupplementItemInfo ingredient : this.product.getIngredients()) {
            ImageView imageOption = imagesViewCatalogOptions.get(ingredient.getiD()) != null ? imagesViewCatalogOptions.get(ingredient.getiD()) : null;
            Button btnIngredient = new PaneOption().option(ingredient).imageOption(imageOption).isIngredient(true)
                    .heightPane(height_option).widthPane(width_option).buildIngredient();
            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setWrapText(true);
            btnIngredient.setStyle("-fx-background-color: transparent;");
            // Every ingredient starts deselected; the choice list is new and empty at this point,
            // so no earlier choice has to be restored.
            deselectButtonIngredient(ingredient, btnIngredient);
            btnIngredient.setOnAction(mEventHandlerIngredientAction);
            btnIngredients.add(btnIngredient);
            index_item++;
        }
        showIngredients(btnIngredients);
    }

    private EventHandler mEventHandlerIngredientAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem() != null) {
                chooseIngredient(mButtonSource.getOptionItem(), mButtonSource);
            }
        }
    };

    /**
     * Toggles an ingredient: absent means record it with the order context and mark the button,
     * present means unmark it and drop the entry. existIngredient is called again for the removal,
     * and the list has not changed in between, so the index is the same.
     */
    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
        if (existIngredient(ingredient) == -1) {
            int id_carte = this.currentCarte != null ? this.currentCarte.getId() : -1;
            int id_product_item = this.currentProductItem != null ? this.currentProductItem.getID() : -1;
            String name_carte = this.currentCarte != null ? this.currentCarte.getName() : null;
            String name_product_item = this.currentProductItem != null ? this.currentProductItem.getName() : null;
            int index_carte = this.currentCarte != null ? this.currentCarte.getIndex_carte() : -1;
            String ref_product = this.currentProductItem != null ? this.currentProductItem.getRef_web() : null;
            String ref_carte = this.currentCarte != null ? this.currentCarte.getRef_web() : null;
            this.listChoiceIngredient.add(new ItemOrderInfo(id_carte, id_product_item, ingredient.getiD(),
                    ingredient.getName(), name_product_item, name_carte, index_carte, ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), ref_product, ref_carte));
            selectButtonIngredient(ingredient, btnIngredient);
        } else {
            deselectButtonIngredient(ingredient, btnIngredient);
            this.listChoiceIngredient.remove(existIngredient(ingredient));
        }
    }

    /**
     * Returns the index of the entry matching the ingredient id under the current carte id,
     * product item id and carte index, or -1. The loop does not stop at a match, so with
     * duplicates the last index wins.
     */
    public int existIngredient(SupplementItemInfo ingredient) {
        int found = -1;
        int i = 0;
        int id_carte = this.currentCarte != null ? this.currentCarte.getId() : -1;
        int id_product_item = this.currentProductItem != null ? this.currentProductItem.getID() : -1;
        int index_carte = this.currentCarte != null ? this.currentCarte.getIndex_carte() : -1;
        for (ItemOrderInfo itemOrderInfo : this.listChoiceIngredient) {
            if (itemOrderInfo.getIdCarte() == id_carte
                    && itemOrderInfo.getIdProduct() == id_product_item
                    && ingredient.getiD() == itemOrderInfo.getSupplement()
                    && itemOrderInfo.getIndex_carte() == index_carte) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Fills the content of panes already placed: the name in the product colour unless names are
     * hidden, the size buttons or a fixed price, ingredients, description, images, the single
     * option group and the quantity label.
     */
    private void loadInfoProduct() {
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            if (this.product != null && this.product.getColor() != null && !this.product.getColor().isEmpty()) {
                colorProductHex = ColorUtils.getColor(this.product.getColor());
            }
            this.name_product.setText(this.product.getName().toUpperCase());
            this.name_product.setStyle("-fx-text-fill: " + colorProductHex + ";");
        }
        if (this.product.isMany_size() && this.product.getListSizes() != null && !this.product.getListSizes().isEmpty()) {
            createPaneSize();
        } else {
            this.price_product.setText(printPrice(this.product.getPriceSell()));
        }
        if (this.product.getIngredients() != null && !this.product.getIngredients().isEmpty() && !AppLocal.HIDE_INGREDIENTS_BORNE) {
            createPaneIngredients();
        }
        if (this.product.getDescription() != null && !this.product.getDescription().isEmpty()) {
            this.description_product.setText(this.product.getDescription().toUpperCase());
        }
        if (this.image_product != null) {
            setImagePorduct();
        }
        // load_options guarantees exactly one supplement group here, so index 0 is the only group.
        if (load_options) {
            loadPaneOptions(this.product.getSupplements().get(0));
        }
        this.label_quantity.setText(String.valueOf(this.quantity));

    }

    /**
     * The image gets 80% of the image share in height and 99.7% of the pop-up width; a labelled
     * product also gets a background image at 70% of that width.
     */
    private void setImagePorduct() {
        double heightImage = (height_popUp * percent_height_product * 0.8);
        double widthImage = (width_popUp * 0.997);
        createImageView(image_view_product, image_product, heightImage, widthImage);
        if (this.product.isLabeled()) {
            createImageView(image_view_background, image_background_product, heightImage, widthImage * 0.7);
        }

    }

    /**
     * Clears the containers before adding, so grid rows restart at 0 and a repeated call leaves no
     * duplicate children. Rows are added top to bottom in the order shown, with index counting
     * them.
     */
    private void loadPaneDetailProduct() {
        this.pane_product.getChildren().clear();
        this.pane_info_product.getChildren().clear();
        this.paneNameProduct.getChildren().clear();
        int index = 0;

        this.name_product.setPrefHeight(height_popUp * percent_height_name_product);
        this.name_product.setPrefWidth(width_popUp * 0.9 * percent_width_name);

        this.price_product.setPrefWidth(width_popUp * 0.9 * percent_width_price);
        this.description_product.setPrefHeight(height_popUp * percent_height_description);
        this.price_product.setPrefHeight(height_popUp * percent_height_price);
        this.pane_info_product.setPrefHeight(height_popUp * percent_height_info_product);
        this.paneNameProduct.setPrefHeight(height_popUp * percent_height_price);

        int rowInfoProduct = 0;
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            this.paneNameProduct.add(this.name_product, 0, 0);
            // Inside a carte the product's own price is not placed next to its name.
            if (!isProductItem) {
                this.paneNameProduct.add(this.price_product, 1, 0);
            }
        } else {
            if (!isProductItem) {
                this.paneNameProduct.add(this.price_product, 0, 0);
            }
        }
        this.pane_info_product.add(this.paneNameProduct, 0, rowInfoProduct++);

        if (this.product.getDescription() != null && !this.product.getDescription().isEmpty()) {
            this.pane_info_product.add(this.description_product, 0, rowInfoProduct);
        }

        this.label_image_background.setPrefHeight(height_popUp * percent_height_product);
        this.label_image_product.setPrefHeight(height_popUp * percent_height_product);
        this.pane_image_product.setPrefHeight(height_popUp * percent_height_product);

        this.pane_product.add(this.pane_info_product, 0, index++);
        if (!load_options) {
            if (this.product.isMany_size() && this.product.getListSizes() != null && !this.product.getListSizes().isEmpty()) {
                this.pane_sizes.setPrefHeight(height_popUp * percent_height_size);
                this.pane_product.add(this.pane_sizes, 0, index++);
            }

            if (this.product.getIngredients() != null && !this.product.getIngredients().isEmpty() && !AppLocal.HIDE_INGREDIENTS_BORNE) {
                this.pane_ingredients.setPrefHeight(height_popUp * percent_height_ingredients);
                this.pane_product.add(this.pane_ingredients, 0, index++);
                this.setImagesButtonIngredient();

            }
            this.pane_quantity.setPrefHeight(height_popUp * percent_height_quantity);
            // The quantity selector is offered only for a stand-alone product with no supplements
            // and no cartes.
            if (!isProductItem) {
                if ((this.product.getSupplements() == null || this.product.getSupplements().isEmpty()) && (this.product.getCartes() == null || this.product.getCartes().isEmpty())) {
                    this.pane_product.add(this.pane_quantity, 0, index++);
                }
            }
        } else {
            // The option area takes the remaining height and the item grid 95% of it, 972 * 0.3 *
            // 0.95 = 277.02 px with default shares.
            this.percent_height_options = 1 - this.percent_height_info_product - this.percent_height_product;
            this.HEIGHT_VIEW_OPTIONS = height_popUp * percent_height_options * 0.95;
            this.pane_options.setPrefHeight(height_popUp * this.percent_height_options);
            this.pane_product.add(this.pane_options, 0, index++);
        }
    }

    public void increaseQuantity() {
        this.quantity++;
        this.label_quantity.setText(String.valueOf(this.quantity));
    }

    public void decreaseQuantity() {
        if (this.quantity > 1) {
            this.quantity--;
            this.label_quantity.setText(String.valueOf(this.quantity));
        }
    }

    /**
     * Rebuilds the pages and shows the first; the next arrow appears only with more than one page
     * and the previous arrow starts hidden. With no ingredients there are zero pages and the list
     * stays empty.
     */
    private void showIngredients(List<Button> items) {
        this.rangeIngredient(items);
        this.pane_previous.getChildren().clear();
        this.pane_list_ingredients.getChildren().clear();
        this.pane_next.getChildren().clear();
        if (this.number_page_ingredient > 0) {
            this.page_ingredient = 0;
            this.pane_list_ingredients.add(this.panes_ingredients[page_ingredient], 0, 0);
            if (this.number_page_ingredient > 1) {
                this.pane_next.add(button_next_ingredient, 0, 0);
            }
        }
    }
    //Ingredients
    private EventHandler mEventHandlerPrevious = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                previousPageIngredient();
            }
        }
    };

    private EventHandler mEventHandlerNext = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageIngredient();
            }

        }

    };

    /**
     * Going back means a later page now exists, so the next arrow is always shown; the previous
     * arrow disappears on page 0.
     */
    public void previousPageIngredient() {
        if (this.page_ingredient > 0) {
            this.page_ingredient--;
            this.pane_list_ingredients.getChildren().clear();
            this.pane_list_ingredients.add(panes_ingredients[page_ingredient], 0, 0);
            this.pane_next.getChildren().clear();
            this.pane_next.add(button_next_ingredient, 0, 0);
            if (page_ingredient == 0) {
                this.pane_previous.getChildren().clear();
            } else {
                this.pane_previous.getChildren().clear();
                this.pane_previous.add(button_previous_ingredient, 0, 0);
            }
        }
    }

    /**
     * Mirror of previousPageIngredient: the previous arrow is always shown after moving forward,
     * and the next arrow disappears on the last page.
     */
    public void nextPageIngredient() {
        if (this.page_ingredient < this.number_page_ingredient - 1) {
            this.page_ingredient++;
            this.pane_list_ingredients.getChildren().clear();
            this.pane_list_ingredients.add(this.panes_ingredients[page_ingredient], 0, 0);
            this.pane_previous.getChildren().clear();
            this.pane_previous.add(button_previous_ingredient, 0, 0);
            if (page_ingredient == this.number_page_ingredient - 1) {
                this.pane_next.getChildren().clear();
            } else {
                this.pane_next.getChildren().clear();
                this.pane_next.add(button_next_ingredient, 0, 0);
            }
        }
    }

    /**
     * Splits buttons into pages of five in one row; max_lines is a double, so the division is not
     * truncated, and 12 buttons give ceil(2.4) = 3 pages holding 5, 5 and 2.
     */
    private void rangeIngredient(List<Button> items) {
        double max_lines = 1;
        this.number_page_ingredient = (int) (Math.ceil(items.size() / (max_lines * MAX_COLUMN_INGREDIENT)));
        this.panes_ingredients = new GridPane[this.number_page_ingredient];
        for (int i = 0; i < this.number_page_ingredient; i++) {
            panes_ingredients[i] = new GridPane();
            panes_ingredients[i].setVgap(2);
            panes_ingredients[i].setHgap(2);
            panes_ingredients[i].setAlignment(Pos.CENTER);
            panes_ingredients[i].setStyle("-fx-background-color: transparent;");
        }

        int index_item = 0;
        int column_item = 0, row_item = 0;
        // After every fifth button the page index moves on; with exactly ten buttons it ends at 2
        // but no further button is added, so the array is never overrun.
        for (Button buttonItem : items) {
            panes_ingredients[index_item].add(buttonItem, column_item, row_item);
            if (column_item < MAX_COLUMN_INGREDIENT - 1) {
                column_item++;
            } else {
                index_item++;
                row_item = 0;
                column_item = 0;
            }
        }
    }

    private void deselectButtonSize(Button button) {
        button.setStyle("-fx-text-fill: " + color_hex + "; -fx-border-color : " + color_hex + "; -fx-background-color: #ffffff; -fx-font-size: 30px; -fx-font-weight: bold;");
    }

    private void selectButtonSize(Button button) {
        button.setStyle("-fx-text-fill: #000000; -fx-border-color : " + color_hex + "; -fx-background-color: " + color_hex + "; -fx-font-size: 30px; -fx-font-weight: bold;");
    }

    /**
     * Sets the group's info text from ItemService, then builds the group's item grid.
     */
    private void loadPaneOptions(SupplementProduct group_option) {
        this.info_group_option.setText(this.mItemService.getInfoGroupSupplement(group_option));
        loadInfoProductOptions(group_option);
        loadGroupOption(group_option);
    }

    private void loadGroupOption(SupplementProduct group_option) {
        loadInfoProductOptions(group_option);
        loadItemsOptions(group_option);
    }

    private void loadInfoProductOptions(SupplementProduct group_option) {
    }

    /**
     * Sizes the option grid from the item count: up to 4 items gives 2x2, up to 6 gives 2x3, more
     * gives 2x4. With 5 items each tile is 1382.4 / 3 = 460.8 px wide and 277.02 / 2 = 138.51 px
     * high.
     */
    private void loadItemsOptions(SupplementProduct group_option) {
        String colorProduct = this.product != null ? this.product.getColor() : null;
        this.pane_items_options.getChildren().clear();
        this.buttonOptions.clear();
        this.buttonItems.clear();
        int size = group_option.getItems().size();
        if (size <= 4) {
            MAX_LINE_OPTION = 2;
            MAX_COLUMN_OPTION = 2;
        } else if (size <= 6) {
            MAX_LINE_OPTION = 2;
            MAX_COLUMN_OPTION = 3;
        } else {
            MAX_LINE_OPTION = 2;
            MAX_COLUMN_OPTION = 4;
        }
        int index = 0;
        width_option = WIDTH_VIEW_OPTIONS / MAX_COLUMN_OPTION;
        height_option = HEIGHT_VIEW_OPTIONS / MAX_LINE_OPTION;
        this.loadImagesOptions(group_option.getItems(), false, false);
        this.initNumberLinesItems(HEIGHT_VIEW_OPTIONS, WIDTH_VIEW_OPTIONS);
        this.index_item = 0;

        System.out.println("+++++++++++++ max_items : " + max_items);
        int number_items = group_option.getItems().size();
        // When there are more items than fit, paging buttons are inserted into the same button
        // list as the items, around each item.
        boolean add_switch_button = number_items > this.max_items;
        for (SupplementItemInfo supplement : group_option.getItems()) {
            addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems, this.mEventHandlerPreviousItems);
            ImageView imageOption = imagesViewCatalogOptions.get(supplement.getiD()) != null ? imagesViewCatalogOptions.get(supplement.getiD()) : null;
            Button btnItemOption = new PaneOption().groupeOption(group_option).option(supplement).imageOption(imageOption).isIngredient(false)
                    .heightPane(height_option).widthPane(width_option).colorProduct(colorProduct).image_option_heights(image_option_heights)
                    .image_option_width(image_option_width).buildOption();
            if (btnItemOption.getProperties().get("increaseQtt") != null) {
                Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                increaseQtt.setOnAction(this.mEventHandlerIncreaseOption);
            }
            if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                decreaseQtt.setOnAction(this.mEventHandlerDecreaseOption);
            }
            btnItemOption.getProperties().put("name", supplement.getName().toUpperCase());
            String name_option = "";
            int quantity = 0;
            // An option already chosen is shown with its stored quantity and price and is marked
            // selected; a positive catalogue price with a stored price of zero or less is labelled
            // as offered.
            if (existOption(supplement) != -1) {
                OptionItemOrder item = this.listChoiceSupplement.get(existOption(supplement));
                if (item != null) {
                    quantity = item.getNumberOption();
                    name_option = name_option + supplement.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", item.getPrice());
                    if (supplement.getPrice_order() > 0 && item.getPrice() <= 0) {
                        name_option = name_option + "\n Offert";
                    }
                }
                this.selectOption(btnItemOption, !supplement.getGroupsSubSupplement().isEmpty());
                this.buttonOptions.put(supplement.getiD(), btnItemOption);
            } else {
                name_option = supplement.getName().toUpperCase();
                btnItemOption.getProperties().put("price", supplement.getPrice_order());
                this.deselectOption(btnItemOption);

            }
            btnItemOption.getProperties().put("name", name_option);
            btnItemOption.getProperties().put("quantity", quantity);
            btnItemOption.setOnAction(this.mEventHandlerOptionAction);
            buttonItems.add(btnItemOption);
            addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems, this.mEventHandlerNextItems);
            index_item++;
        }
        showItems(this.buttonItems, height_option, width_option);
    }

    /**
     * Finds a top-level option (parent id 0) under the current order context and returns its
     * index, or -1; like existIngredient, the last match wins.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int id_carte = this.currentCarte != null ? this.currentCarte.getId() : -1;
        int id_product_item = this.currentProductItem != null ? this.currentProductItem.getID() : -1;
        int index_carte = this.currentCarte != null ? this.currentCarte.getIndex_carte() : -1;
        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : this.listChoiceSupplement) {
            if (optionItemOrder.getIdCarte() == id_carte
                    && optionItemOrder.getIdProduct() == id_product_item
                    && optionItem.getiD() == optionItemOrder.getSupplement()
                    && optionItemOrder.getIndex_carte() == index_carte
                    && optionItemOrder.getParent_supplement_id() == 0) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Sets update_option before changing the count so the tile's own action, if it follows, does
     * not toggle the option.
     */
    private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                increaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                decreaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    private EventHandler mEventHandlerNextOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageOption();
            }

        }

    };
    private EventHandler mEventHandlerPreviousOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                previousPageOption();
            }
        }
    };

    /**
     * Pages the option grid by swapping in the page pane; both directions stop at the ends without
     * wrapping.
     */
    public void previousPageOption() {
        if (this.page_option > 0) {
            this.page_option--;
            this.pane_items_options.getChildren().clear();
            this.pane_items_options.add(this.pane_items[page_option], 0, 0);
        }
    }

    public void nextPageOption() {
        if (this.page_option < this.number_page_item - 1) {
            this.page_option++;
            this.pane_items_options.getChildren().clear();
            this.pane_items_options.add(this.pane_items[page_option], 0, 0);
        }
    }

    /**
     * Splits the buttons into pages for the option view and shows page 0; the separate previous
     * and next option panes are emptied because the paging buttons sit inside the grid pages.
     */
    private void showItems(List<Button> items, double height_button, double width_button) {
        this.rangeSubOption(items, height_button, width_button, HEIGHT_VIEW_OPTIONS, WIDTH_VIEW_OPTIONS);
        this.pane_items_options.getChildren().clear();
        this.pane_previous_options.getChildren().clear();
        this.pane_next_options.getChildren().clear();
        if (this.number_page_item > 0) {
            this.page_option = 0;
            this.pane_items_options.add(this.pane_items[this.page_option], 0, 0);
        }
    }

    /**
     * Adds one unit of an option with no sub-groups, up to the group's click limit. It expects the
     * option to be chosen already, since index comes from existOption and a -1 would make get
     * throw.
     */
    private void increaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false, next_option = false;
        if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty()) {
            int index = existOption(optionItem);
            int number_option = this.listChoiceSupplement.get(index).getNumberOption();
            if (number_option < option.getNumber_click()) {
                OptionItemOrder lastOption = lastOption(option.getiD());
                boolean same_option = false;
                boolean delete_last_option = false;
                // When the group has reached its maximum and the tapped option is not the most
                // recent choice, the most recent one is dropped to make room; when it is the most
                // recent, nothing is added.
                if (lastOption.getSupplement() == this.listChoiceSupplement.get(index).getSupplement()) {
                    same_option = true;
                }
                if (this.listChoiceSupplement.size() > 0 && option.getHas_options() && option.getMax_options() == sizeOptions(option)) {
                    delete_last_option = true;
                }
                if (!same_option && delete_last_option) {
                    deleteLastOption(option);
                }
                if (!same_option || !delete_last_option) {
                    int numberFree = this.listChoiceSupplement.get(index).getNumber_free();
                    // A paid option gets the new unit free while the allowance lasts; price is
                    // unit price times paid units, e.g. 1.50 * (3 - 1) = 3.00.
                    if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                        numberFree++;
                        this.listChoiceSupplement.get(index).setNumber_free(numberFree);
                        decrementOptionFree(option, 1);
                    }
                    number_option++;
                    this.listChoiceSupplement.get(index).setNumberOption(number_option);
                    double price = optionItem.getPrice_order() * (number_option - numberFree);
                    this.listChoiceSupplement.get(index).setPrice(price);
                    btnOption.getProperties().replace("price", price);
                    String name = optionItem.getName().toUpperCase();
                    if (free) {
                        name += "\n Offert";
                    }
                    btnOption.getProperties().replace("name", name);
                    btnOption.getProperties().replace("quantity", number_option);
                    // Reaching the group maximum validates and closes the window at once, so the
                    // option prices are refreshed only when it stays open.
                    if (this.listChoiceSupplement.size() > 0 && option.getHas_options() && option.getMax_options() == sizeOptions(option)) {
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
                this.price_product.setText(printPrice(getProductPrice()));
                if (!next_option) {
                    reloadPriceOptions(option);
                }
            }
        }
    }

    /**
     * Removes one unit: at a count of 1 the option is removed entirely. Otherwise a free unit is
     * handed back first, so with count 3, one free and unit price 1.50 the result is 2 units at
     * 3.00 unless the option regains the slot.
     */
    private void decreaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        int index = existOption(optionItem);
        int number_option = this.listChoiceSupplement.get(index).getNumberOption();
        if (number_option == 1) {
            deleteOption(optionItem, option, btnOption);
        } else {
            int number_free = this.listChoiceSupplement.get(index).getNumber_free();
            // A free unit is given back before removal. calculFreeAfterDelete may then pass that
            // slot on to a paid option, this one included, so its free count is read again.
            if (number_free > 0) {
                incrementOptionFree(option, 1);
                try {
                    calculFreeAfterDelete(option);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                number_free = this.listChoiceSupplement.get(index).getNumber_free() - 1;
                this.listChoiceSupplement.get(index).setNumber_free(number_free);
            }
            number_option--;
            this.listChoiceSupplement.get(index).setNumberOption(number_option);
            double price = optionItem.getPrice_order() * (number_option - number_free);
            this.listChoiceSupplement.get(index).setPrice(price);
            btnOption.getProperties().replace("price", price);
            String name = optionItem.getName().toUpperCase();
            if (price == 0) {
                name += "\n Offert";
            }
            btnOption.getProperties().replace("name", name);
            btnOption.getProperties().replace("quantity", number_option);
        }
        this.price_product.setText(printPrice(getProductPrice()));
        reloadPriceOptions(option);
    }

    /**
     * Returns the most recently added entry of the group, since choices are appended in click
     * order, or null when the group has none.
     */
    private OptionItemOrder lastOption(int group_option) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getId_groupe_option() == group_option) {
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    /**
     * Undoes the group's most recent choice: unmarks its tile, restores its catalogue price and
     * name, removes its sub-options and entry, and hands back any free units for redistribution.
     * Any exception is logged and the method returns with the work done so far.
     */
    private void deleteLastOption(SupplementProduct option) {
        try {
            OptionItemOrder itemToDelete = lastOption(option.getiD());
            if (itemToDelete != null) {
                Button button_option = this.buttonOptions.get(itemToDelete.getSupplement());
                if (button_option != null) {
                    deselectOption(button_option);
                }
                SupplementItemInfo supplementItemInfo = CacheFinder.findOptionById(this.mSharedMemoryCache, this.dlItems, itemToDelete.getSupplement());
                if (supplementItemInfo != null) {
                    // The option is read again from the cache so the tile shows the price for the
                    // chosen size and ticket type, not the stored paid total.
                    supplementItemInfo.setPrice_order(supplementItemInfo.getPriceOption(this.mProductSizeInfo != null ? this.mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    String nameOption = supplementItemInfo.getName().toUpperCase();
                    this.buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("price", supplementItemInfo.getPrice_order());
                    this.buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("name", nameOption);
                    deleteSubOptions(supplementItemInfo);
                }
                this.buttonOptions.remove(itemToDelete.getSupplement());
                // Free units are returned before calculFreeAfterDelete runs, and the entry is
                // removed first so it cannot take its own freed units back.
                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(option, itemToDelete.getNumber_free());
                    this.listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(option);
                } else {
                    this.listChoiceSupplement.remove(itemToDelete);
                }

            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Collects copies of every entry whose parent is the given supplement id; the list is empty
     * for options without sub-choices.
     */
    private List<OptionItemOrder> getChosenSubOptions(int parent_supplement_id) {
        List<OptionItemOrder> listChosenOptionsMultiple = new ArrayList<>();
        for (OptionItemOrder optionItemOrder : this.listChoiceSupplement) {
            if (parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                listChosenOptionsMultiple.add((OptionItemOrder) optionItemOrder.clone());
            }
        }
        return listChosenOptionsMultiple;
    }

    private void deleteSubOptions(SupplementItemInfo supplement) {
        deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());
    }

    /**
     * Removes each sub-option by looking up the live entry through getSubOption, since the list
     * passed in holds copies.
     */
    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {
        for (OptionItemOrder option : supplements_to_delete) {
            OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if (option_to_delete != null) {
                this.listChoiceSupplement.remove(option_to_delete);
            }
        }

    }

    private OptionItemOrder getSubOption(int parent_supplement_id, int sub_supplement_id) {
        OptionItemOrder option = null;
        for (OptionItemOrder optionItemOrder : this.listChoiceSupplement) {
            if (sub_supplement_id == optionItemOrder.getSupplement()
                    && parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                option = optionItemOrder;
                break;
            }
        }
        return option;
    }

    /**
     * Gives back free units: the shared pool grows, or the group's used count shrinks.
     * decrementOptionFree does the reverse, and the two must stay paired for the allowance to
     * balance.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (this.options_free_grouped) {
            this.optionFreeGrouped = this.optionFreeGrouped + number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }

    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (this.options_free_grouped) {
            this.optionFreeGrouped = this.optionFreeGrouped - number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }
    }

    /**
     * Hands free units to chosen options that still have paid units, in list order. A candidate
     * belongs to the same group, or with grouped freebies to any free-able group, and must have a
     * positive price.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        if (isOptionFreeable(option)) {
            for (OptionItemOrder supplement : this.listChoiceSupplement) {
                // isOptionFreeable is checked for every entry, so distribution stops as soon as
                // the allowance is spent.
                if (isOptionFreeable(option) && (options_free_grouped && isFree(supplement) || supplement.getId_groupe_option() == option.getiD())
                        && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                    // Example with a per-group allowance of 2 and 1 used: 1 unit is possible; an
                    // option with 3 units, none free and price 4.50 has unit price 1.50, gets 1
                    // free unit, drops to 3.00, and the used count reaches 2.
                    int free_possible = options_free_grouped ? this.optionFreeGrouped : option.getOption_free() - option.getOption_free_tmp();
                    int free = (free_possible) > (supplement.getNumberOption() - supplement.getNumber_free()) ? (supplement.getNumberOption() - supplement.getNumber_free()) : free_possible;
                    double price_option = supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setNumber_free(supplement.getNumber_free() + free);
                    double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setPrice(price);
                    Button btnOption = this.buttonOptions.get(supplement.getSupplement());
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
     * Per group, free units remain while the used count is below the allowance; with grouped
     * freebies the group must allow free units and the shared pool must be positive.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        }
        return groupeOption.isFree_able() && this.optionFreeGrouped > 0;
    }

    /**
     * Removes a chosen option: its free units are returned and redistributed after its entry is
     * gone, then its tile is reset to the catalogue price and plain name and its sub-options are
     * dropped.
     */
    private void deleteOption(SupplementItemInfo optionItem, SupplementProduct option, Button btnOption) {
        if (this.listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
            int number_free_to_recuperate = this.listChoiceSupplement.get(existOption(optionItem)).getNumber_free();
            incrementOptionFree(option, number_free_to_recuperate);
            this.listChoiceSupplement.remove(existOption(optionItem));
            try {
                calculFreeAfterDelete(option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            this.listChoiceSupplement.remove(existOption(optionItem));
        }
        this.buttonOptions.remove(optionItem.getiD());
        String nameOption = optionItem.getName().toUpperCase();
        btnOption.getProperties().replace("price", optionItem.getPrice_order());
        this.deselectOption(btnOption);
        btnOption.getProperties().replace("name", nameOption);
        deleteSubOptions(optionItem);
    }

    private void printName() {
        String infoProduct = "";
        String prefix = "-";
        for (OptionItemOrder option : this.listChoiceSupplement) {
            if (option.getIdProduct() == -1 && option.getParent_supplement_id() == 0) {
                infoProduct += addNameOption(option, prefix);
                List<OptionItemOrder> sub_supplements = getChosenSubOptions(option.getSupplement());
                if (!sub_supplements.isEmpty()) {
                    int index = 0;
                    infoProduct = infoProduct + "(";
                    for (OptionItemOrder sub_supplement : sub_supplements) {
                        prefix = index == 0 ? "" : "-";
                        infoProduct += addNameOption(sub_supplement, prefix);
                        index++;
                    }
                    infoProduct = infoProduct + ")";
                    prefix = "-";
                }
            }
        }
    }

    /**
     * Builds "prefix, count if not 1, name, then +price when paid", for example one unit at price
     * 0 gives "-NAME " and two paid units give "-2NAME+" followed by the option's formatted price.
     */
    private String addNameOption(OptionItemOrder option, String prefix) {
        String nameOption = prefix + (option.getNumberOption() != 1 ? option.getNumberOption() : "");
        if (option.getPrice() == 0) {
            nameOption += option.getNameSupplement() + " ";
        } else {
            nameOption += option.getNameSupplement() + "+" + option.printPrice() + " ";
        }
        return nameOption;
    }

    /**
     * Passes whether this group can still give free units to the shared price refresh.
     */
    private void reloadPriceOptions(SupplementProduct option) {
        super.reloadPriceOptions(isOptionFreeable(option));
    }

    /**
     * Sums the product sell price, which chooseSize may have set, and the stored total of every
     * option entry, sub-options included; quantity is not applied. Example: 8.00 + 3.00 + 0.00
     * gives 11.00.
     */
    private double getProductPrice() {
        double price = 0.0;
        if (this.product != null) {
            price = this.product.getPriceSell();
        }
        for (OptionItemOrder optionItemOrder : this.listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }
        double unit = 1;
        return price * unit;
    }

    /**
     * Looks up the entry's group among the product's supplement groups and returns its free-able
     * flag, or false when no group matches.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : product.getSupplements()) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }

    /**
     * A tap on the tile toggles the option unless a quantity button set update_option just before;
     * the flag is cleared either way.
     */
    private EventHandler mEventHandlerOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null) {
                if (!update_option) {
                    chooseOption(mButtonSource.getOptionItem(), mButtonSource, mButtonSource.getmSupplementProduct());
                }
                update_option = false;
            }

        }
    };

    /**
     * Toggles a top-level option; addOption refreshes the totals itself, so only the removal path
     * updates the price and option prices here.
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        if (existOption(optionItem) == -1) {
            addOption(optionItem, btnOption, option);
        } else {
            deleteOption(optionItem, option, btnOption);
            this.price_product.setText(printPrice(getProductPrice()));
            reloadPriceOptions(option);
        }

    }

    /**
     * Records a new option under the order context. A full group first loses its most recent
     * choice, and a paid option becomes free while the allowance lasts.
     */
    private void addOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false, next_option = false;
        int id_carte = this.currentCarte != null ? this.currentCarte.getId() : -1;
        int id_product_item = this.currentProductItem != null ? this.currentProductItem.getID() : -1;
        String name_carte = this.currentCarte != null ? this.currentCarte.getName() : null;
        String name_product_item = this.currentProductItem != null ? this.currentProductItem.getName() : null;
        int index_carte = this.currentCarte != null ? this.currentCarte.getIndex_carte() : -1;
        String ref_product = this.currentProductItem != null ? this.currentProductItem.getRef_web() : null;
        String ref_carte = this.currentCarte != null ? this.currentCarte.getRef_web() : null;
        if (this.listChoiceSupplement.size() > 0 && option.getHas_options() && option.getMax_options() == sizeOptions(option)) {
            deleteLastOption(option);
        }

        this.buttonOptions.put(optionItem.getiD(), btnOption);
        // Free path: the entry is stored at price 0.0, counted against the allowance, and the tile
        // shows 0.0 and the offered label.
        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
            this.listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), 0.0, index_carte, 1,
                    option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(), option.getShift_option(),
                    option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()), optionItem,
                    option.isNo_printable(), ref_product, ref_carte, option.getName()));
            decrementOptionFree(option, 1);
            btnOption.getProperties().replace("price", 0.0);
            free = true;
        } else {
            this.listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), optionItem.getPrice_order(),
                    index_carte, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath(),
                    option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(),
                    ColorUtils.getColor(option.getColor()), optionItem, option.isNo_printable(),
                    ref_product, ref_carte, option.getName()));
        }

        this.selectOption(btnOption, !optionItem.getGroupsSubSupplement().isEmpty());
        String name = optionItem.getName().toUpperCase();
        if (free) {
            name += "\n Offert";
        }

        btnOption.getProperties().replace("name", name);
        btnOption.getProperties().replace("quantity", 1);
        if (this.listChoiceSupplement.size() > 0 && option.getHas_options() && option.getMax_options() == sizeOptions(option)) {
            next_option = true;
        }
        // Only an option with no sub-groups can close the window on reaching the group maximum;
        // with sub-groups it stays open.
        if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty()) {
            if (next_option) {
                try {
                    nextOption();
                } catch (Exception ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        this.price_product.setText(printPrice(getProductPrice()));
        if (!next_option) {
            reloadPriceOptions(option);
        }
    }

    /**
     * Counts chosen units of the group under the current order context by matching each entry's id
     * against the group's items; an exception is logged and the partial sum returned.
     */
    private int sizeOptions(SupplementProduct option) {
        int id_carte = this.currentCarte != null ? this.currentCarte.getId() : -1;
        int id_product_item = this.currentProductItem != null ? this.currentProductItem.getID() : -1;
        int index_carte = this.currentCarte != null ? this.currentCarte.getIndex_carte() : -1;
        int size = 0;
        try {
            for (OptionItemOrder optionItem : this.listChoiceSupplement) {
                for (SupplementItemInfo supplement : option.getItems()) {
                    if (optionItem.getIdCarte() == id_carte
                            && optionItem.getIdProduct() == id_product_item
                            && optionItem.getSupplement() == supplement.getiD()
                            && optionItem.getIndex_carte() == index_carte) {
                        size += optionItem.getNumberOption();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return size;
    }

    private void nextOption() {
        this.result[6] = false;
        validProduct();
    }

    /**
     * Writes every result slot from the current state, clears the page arrays and closes the
     * stage; the choice lists are handed over as the same objects the controller used.
     */
    private void validProduct() {
        this.result[6] = this.load_options ? false : true;
        this.result[0] = this.product;
        this.result[1] = quantity;
        this.result[2] = mProductSizeInfo;
        this.result[3] = this.listChoiceIngredient;
        this.result[4] = true;
        this.result[5] = this.listChoiceSupplement;
        this.reset();
        this.stage.close();
    }

    public void validOptions() {
        this.result[6] = false;
        validProduct();

    }

    /**
     * Sets each group's size info and the order price of every item and sub-item for the chosen
     * size name and ticket type; every item is expected to return a non-null sub-group list, since
     * it is iterated directly.
     */
    private void reloadInfoSupplement(ProductInfoExt product) {
        if (product.getSupplements() != null) {
            for (SupplementProduct supplement : product.getSupplements()) {
                supplement.reloadInfoSize(this.mProductSizeInfo != null ? this.mProductSizeInfo.getName() : null);
                for (SupplementItemInfo item : supplement.getItems()) {
                    item.setPrice_order(item.getPriceOption(this.mProductSizeInfo != null ? this.mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
                        for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
                            sub_item.setPrice_order(sub_item.getPriceOption(this.mProductSizeInfo != null ? this.mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));

                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the view without keeping the ratio and clips label_image_product to a rounded
     * rectangle of the full width and height / 0.8, for example 388.8 / 0.8 = 486 px. Each call
     * replaces that clip, so for a labelled product the second call's width is the one kept.
     */
    private void createImageView(ImageView image_view, Image image, double heightImage, double widthImage) {
        image_view.setImage(image);
        image_view.setFitHeight(heightImage);
        image_view.setFitWidth(widthImage);
        image_view.setPreserveRatio(false);
        image_view.setSmooth(true);
        image_view.setCache(true);
        Rectangle clip = new Rectangle(
                image_view.getFitWidth(), image_view.getFitHeight() / 0.8
        );
        clip.setArcWidth(75);
        clip.setArcHeight(75);
        this.label_image_product.setClip(clip);
    }

    /**
     * Drops the page pane arrays so a later call rebuilds them before any paging.
     */
    public void reset() {
        this.panes_ingredients = null;
        this.pane_items = null;
    }

    /**
     * Before an item, adds a previous button when the list length is a multiple of max_items,
     * except for the first item. With max_items 8 and 10 items the list gets next as its 8th entry
     * and previous as its 9th.
     */
    private void addPreviousButtonItems(boolean add_switch_button, double height, double width, List<Button> buttons, EventHandler mEventHandlerPreviousItems) {
        boolean add_previous_button = index_item != 0 && (buttons.size() % this.max_items == 0);
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height);
            button_previous.setOnAction(mEventHandlerPreviousItems);
            buttons.add(button_previous);
        }
    }

    /**
     * After an item, adds a next button when one more entry would complete a multiple of
     * max_items, except after the last item, so the final page never ends in a next button.
     */
    private void addNextButtonItems(boolean add_switch_button, double height, double width, double number_items, List<Button> buttons, EventHandler mEventHandlerNextItems) {
        boolean add_next_button = index_item != number_items - 1 && ((buttons.size() + 1) % this.max_items == 0);
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height);
            button_next.setOnAction(mEventHandlerNextItems);
            buttons.add(button_next);
        }
    }

    private EventHandler mEventHandlerNextItems = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageOption();
            }

        }

    };
    private EventHandler mEventHandlerPreviousItems = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                previousPageOption();
            }

        }

    };

    private EventHandler mEventHandlerNextIngredients = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageIngredient();
            }

        }

    };
    private EventHandler mEventHandlerPreviousIngredients = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                previousPageIngredient();
            }

        }

    };

    /**
     * Sets the ingredient arrows to square icons of 4% of 90% of the pop-up width, 1728 * 0.9 *
     * 0.04 = 62.208 px, keeping the image ratio inside that box.
     */
    private void setImagesButtonIngredient() {
        Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/arrow_next.png"));
        Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/arrow_previous.png"));
        ImageView imageViewNext = new ImageView(imageNext);
        imageViewNext.setFitHeight(width_popUp * 0.9 * 0.04);
        imageViewNext.setFitWidth(width_popUp * 0.9 * 0.04);
        imageViewNext.setPreserveRatio(true);
        imageViewNext.setSmooth(true);
        imageViewNext.setCache(true);
        ImageView imageViewPrevious = new ImageView(imagebPrevious);
        imageViewPrevious.setFitHeight(width_popUp * 0.9 * 0.04);
        imageViewPrevious.setFitWidth(width_popUp * 0.9 * 0.04);
        imageViewPrevious.setPreserveRatio(true);
        imageViewPrevious.setSmooth(true);
        imageViewPrevious.setCache(true);
        this.button_previous_ingredient.setGraphic(imageViewPrevious);
        this.button_next_ingredient.setGraphic(imageViewNext);

    }

}
