/*
 * Drives a modal JavaFX pop-up in which a customer configures one product before it goes on the
 * ticket. A caller passes the product and its context through init. initializer then positions the
 * pop-up, sizes its layout bands from the product's contents and fills either a size, ingredient
 * and quantity view or a view for a single option group. Clicks add or remove lines in
 * listChoiceIngredient and listChoiceSupplement, and a free-option budget is spent and refunded as
 * options change. The budget lives in optionFreeGrouped or in the group's option_free_tmp. The
 * choices end up in the seven-slot result array, which valider, validOptions and nextOption fill
 * before closing the stage and cancel leaves at its defaults.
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
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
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
import javafx.stage.Stage;

/**
 * Fields such as buttonItems, height_option, width_option, max_items, index_item, pane_items and
 * number_page_item are not declared here but inherited from AbstractController. The ingredient and
 * option builders below each overwrite them, so each value reflects whichever builder ran last.
 */
public class DetailProductController extends AbstractController implements RootController {

    private Stage stage;
    /**
     * Slot order: 0 product, 1 quantity, 2 chosen size, 3 ingredient lines, 4 whether the product
     * was validated, 5 option lines, 6 the flag set from load_options in validProduct.
     */
    private Object[] result;
    private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    /**
     * The pop-up takes 90% of the screen in each direction. On a 1920x1080 screen that is
     * 1728x972, and every percent_* field below is a share of these two values.
     */
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9;
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
    private int page_ingredient;
    /**
     * Set by the +/- option handlers so that the option click handler skips its toggle for that
     * same click.
     */
    private boolean update_option;

    public Object[] getResult() {
        return result;
    }
    private ProductInfoExt product;
    private double percent_height_product = 0.5;
    private double percent_height_description = 0.1;
    private double percent_height_price = 0.1;
    private double percent_height_size = 0.15;
    private double percent_height_ingredients = 0.15;
    private double percent_height_quantity = 0.10;
    private double percent_width_name = 0.6;
    private double percent_width_price = 0.4;
    private double percent_height_name_product = 0.1;
    private double percent_height_info_product = 0.2;
    /**
     * Only computed in the options layout, as whatever height the image and info bands leave free.
     */
    private double percent_height_options;
    private List<ProductSizeInfo> listSizes;
    /**
     * Stays null until chooseSize runs. valider refuses to close a multi-size product while it is
     * null.
     */
    private ProductSizeInfo mProductSizeInfo;
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Holds top-level option lines, whose parent_supplement_id is 0, and sub-option lines, whose
     * parent is a top-level option's supplement id. Each line also carries the carte and
     * product-item context it was created in.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    private Image image_ingredient;
    private Image image_product;
    private int quantity;
    protected GridPane[] panes_ingredients;
    protected int number_page_ingredient;
    /**
     * Ingredient pages are one row of four buttons. rangeIngredient and createPaneIngredients both
     * rely on four per page.
     */
    protected int MAX_LINE_INGREDIENT = 1;
    protected int MAX_COLUMN_INGREDIENT = 4;
    private Image imageNext;
    private Image imagebPrevious;
    private List<Button> buttonsSizes;
    private double WIDTH_VIEW_OPTIONS;
    private double HEIGHT_VIEW_OPTIONS;
    // current carte 
    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    /**
     * Equals product only when the pop-up was opened for a product item, otherwise null. Lines
     * created here then record its id, or -1.
     */
    private ProductInfoExt currentProductItem;
    private int page_option;
    /**
     * Maps a supplement id to its option button, but only for options currently selected, so it
     * can be restyled when its line is removed indirectly.
     */
    private HashMap<Integer, Button> buttonOptions;
    private boolean options_free_grouped;
    /**
     * In grouped mode, the number of free options still available across groups, starting at
     * product.getOption_free(). It is unused when options_free_grouped is false.
     */
    private int optionFreeGrouped;
    private DataLogicItems dlItems;
    private SharedMemoryCache mSharedMemoryCache;
    /**
     * True when the pop-up shows the product's single option group instead of sizes, ingredients
     * and quantity. Set once in initializer.
     */
    private boolean load_options;
    private ItemService mItemService;
    private Image image_background_product;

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

    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";
    private final String SIZE_IMAGE_64 = "_64px";

    /**
     * Must run after stage and product are set, because nearly every step below reads product.
     */
    private void initializer() throws URISyntaxException {

        // Offsetting by 5% on each axis centres a pop-up that is 90% of the screen.
        stage.setY(AppVarUtils.getScreenDimension().getHeight() * 0.05);
        stage.setX(AppVarUtils.getScreenDimension().getWidth() * 0.05);

        quantity = 1;
        buttonsSizes = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();

        // set defaut result
        result = new Object[7];
        result[0] = product;
        result[1] = 1;
        result[2] = null;
        result[3] = listChoiceIngredient;
        result[4] = false;
        result[5] = listChoiceSupplement;
        result[6] = true;

        buttonItems = new ArrayList<>();
        buttonOptions = new HashMap<>();

        image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));

        image_ingredient = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));

        btn_increaseQtt.setStyle("-fx-text-fill: #ffffff; -fx-background-color:" + color_hex + "; -fx-font-size: 40px; -fx-font-weight: bold;");
        label_quantity.setStyle("-fx-text-fill: #000000; -fx-background-color: #ffffff;-fx-border-color: lightgray; -fx-font-size: 30px;");
        btn_decreaseQtt.setStyle("-fx-text-fill: #ffffff; -fx-background-color: " + color_hex + "; -fx-font-size: 40px; -fx-font-weight: bold;");
        label_title_ingredients.setStyle("-fx-text-fill: " + color_hex + ";");
        label_title_sizes.setStyle("-fx-text-fill: " + color_hex + ";");

        //image
        Image imageNext = new Image(this.getClass().getResource("/com/telvozo/images/right_arrow.gif").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(this.getClass().getResource("/com/telvozo/images/left_arrow.gif").toURI().toString(), 40, 30, false, false);
        //buttons
        button_previous_ingredient.setGraphic(new ImageView(imagebPrevious));
        button_next_ingredient.setGraphic(new ImageView(imageNext));
        button_previous_options.setGraphic(new ImageView(imagebPrevious));
        button_next_options.setGraphic(new ImageView(imageNext));

        // The option grid uses 80% of the pop-up width; loadItemsOptions divides it by the column
        // count.
        WIDTH_VIEW_OPTIONS = width_popUp * 0.8;

        // Selects between the two free-option budgets used by incrementOptionFree,
        // decrementOptionFree and isOptionFreeable.
        options_free_grouped = product.isOptions_free_grouped();
        optionFreeGrouped = product.getOption_free();

        mSharedMemoryCache = SharedMemoryCache.getInstance();
        color_backgound = "transparent";
        
        mItemService = ItemService.getInstance();

        // The options view is used only when there is exactly one option group, no cartes, no
        // visible ingredients and no size choice. Any of these would need the other layout.
        load_options = product.getSupplements() != null && product.getSupplements().size() == 1
                && (product.getCartes() == null || product.getCartes().isEmpty())
                && (product.getIngredients() == null || product.getIngredients().isEmpty() || AppLocal.HIDE_INGREDIENTS_BORNE)
                && (!product.isMany_size() || product.getListSizes() == null || product.getListSizes().isEmpty());
        if (load_options) {
            // Prices the group's items before the pane is built. mProductSizeInfo is always null
            // at this point, because the options view excludes sizes.
            reloadInfoSupplement(product);
        } else
            loadSizes();
        // Order matters: the percents must exist before loadPaneDetailProduct applies them.
        // loadPaneDetailProduct in turn sets HEIGHT_VIEW_OPTIONS, which loadInfoProduct reads
        // through loadItemsOptions.
        calculPercentSizes();
        loadPaneDetailProduct();
        loadInfoProduct();

    }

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

    @Override
    public void init(Stage mStage, Object... objects) {
        // Positional contract for objects: 0 product, 1 ingredient map, 2 product image, 3 option
        // map, 4 DataLogicItems, 5 isProductItem flag, 6 current carte (may be null), 7 background
        // image. A shorter array throws ArrayIndexOutOfBoundsException, which the catch below does
        // not handle.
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
                this.currentProductItem = isProductItem ? product : null;

            }
            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(DetailProductController.class.getName()).log(Level.SEVERE, null, ex);

        }
    }

    public void valider() {
        // Validation proceeds for a product without sizes, or for one where a size has been
        // picked. Otherwise the click does nothing.
        if (!product.isMany_size() || product.getListSizes() == null || product.getListSizes().isEmpty() || mProductSizeInfo != null) {

            boolean validMin = true, validMax = true;
            int min_option = 0;
            // Counts only apply in the options view and when the group enforces limits. number is
            // the count of chosen lines, not the sum of their quantities.
            if (load_options && product.getSupplements() != null && !product.getSupplements().isEmpty() && product.getSupplements().get(0).getHas_options()) {
                int number = listChoiceSupplement.size();
                min_option = product.getSupplements().get(0).getMin_options();
                if (number < min_option)
                    validMin = false;
                if (number > product.getSupplements().get(0).getMax_options())
                    validMax = false;
            }
            // A count below the minimum shows an error notification. A count above the maximum
            // leaves the pop-up open with no message.
            if (validMin && validMax) {
                validProduct();
            } else if (!validMin) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum " + min_option + " des options.", 1500, NPosition.TOP_RIGHT);
            }
        }
    }

    /**
     * Leaves result at its defaults, with slot 4 still false, before closing.
     */
    public void cancel() {
        this.reset();
        stage.close();
    }

    /**
     * load sizes formating products
     */
    private void loadSizes() {
        // listSizes stays null when the product has no size choice. calculPercentSizes reads that
        // null as no size band.
        if (product.isMany_size() && product.getListSizes() != null && !product.getListSizes().isEmpty()) {
            listSizes = product.getListSizes();
        }

    }

    /**
     * calcule percent depend of elements present into product
     */
    private void calculPercentSizes() {
        // With the name hidden, or with no description, the price label takes the full width of
        // the name row. Otherwise name and price split it 60/40.
        if (AppLocal.HIDE_NAME_PRODUCTS) {
            percent_width_price = 1.0;
        } else {
            if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                percent_width_name = 0.6;
                percent_width_price = 0.4;
            } else {
                percent_width_price = 1.0;
                percent_width_name = 1.0;
            }
        }
        // Each missing band hands its height to the image. For example, with no description, a
        // hidden name, no sizes and no visible ingredients, percent_height_product grows 0.5 to
        // 0.6 to 0.7 to 0.8 and the info band shrinks to 0.1.
        if (!load_options) {
            if ((product.getDescription() == null || product.getDescription().isEmpty()) && AppLocal.HIDE_NAME_PRODUCTS) {
                percent_height_product += 0.1;
                percent_height_info_product = 0.1;
            }
            if (listSizes == null || listSizes.isEmpty()) {
                if (product.getIngredients() != null && !product.getIngredients().isEmpty() && !AppLocal.HIDE_INGREDIENTS_BORNE) {
                    percent_height_product += 0.05;
                    percent_height_ingredients += 0.05;
                } else {
                    percent_height_product += 0.1;
                }
            }
            if (product.getIngredients() == null || product.getIngredients().isEmpty() || AppLocal.HIDE_INGREDIENTS_BORNE) {
                if (listSizes != null && !listSizes.isEmpty()) {
                    percent_height_product += 0.05;
                    percent_height_size += 0.05;
                } else {
                    percent_height_product += 0.1;
                }
            }
        }

    }

    /**
     * show sizes of product
     * show the size having min price
     */
    private void createPaneSize() {

        Button btnSize;
        ButtonBoxProductSize less_size = null;
        double min_price = 0;
        int index = 0;
        int column = 0;
        int row = 0;
        // Each size button is a quarter of the pop-up width and just under half the size band's
        // height, so two rows of four fit.
        double widthPanel = width_popUp * 0.25;
        double height = height_popUp * percent_height_size * 0.9 * 0.5;
        double price_to_show;
        String size_text;
        for (ProductSizeInfo p : listSizes) {

            price_to_show = p.getPrice();

            // With different prices per service mode, the compared price follows the ticket type:
            // "Sur Place" for eat-in, "A Emporter" for takeaway, and the base price for any other
            // type.
            if (product.isDifferent_price()) {
                switch (AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        price_to_show = p.getPrice_sp();
                        break;
                    case "A Emporter":
                        price_to_show = p.getPrice_emp();
                        break;
                    default:
                        price_to_show = p.getPrice();
                        break;
                }

            }

            // Only the exact label "junior" is capitalised; other labels show as stored, with the
            // description on a second line when present.
            size_text = p.getLabel_size().equals("junior") ? "Junior" : p.getLabel_size();
            if (p.getDescription() != null && !p.getDescription().isEmpty())
                size_text += "\n" + p.getDescription();
            btnSize = new ButtonBoxProductSize(p, widthPanel, height, size_text);
            
            btnSize.setStyle("-fx-text-fill: " + color_hex + "; -fx-border-color : " + color_hex
                    + "; -fx-background-color: #ffffff; -fx-font-size: 30px; -fx-font-weight: bold;");
            btnSize.setOnAction(mEventHandlerProductSizeAction);
            // Tracks the cheapest size. The comparison is strict, so on a tie the earlier size
            // stays selected; prices 5.0, 4.0, 4.0 select the second.
            if (index == 0) {
                min_price = price_to_show;
                less_size = (ButtonBoxProductSize) btnSize;
            } else {
                if (price_to_show < min_price) {
                    min_price = price_to_show;
                    less_size = (ButtonBoxProductSize) btnSize;
                }
            }
            buttonsSizes.add((Button)btnSize);
            pane_list_sizes.add(btnSize, column, row);
            // Columns 0 to 3 fill row 0, then the column wraps and later buttons go to row 1.
            if (column == 3) {
                column = 0;
                row = 1;
            } else {
                column++;
            }
            index++;
        }
        // Preselects the cheapest size, so a multi-size product always has mProductSizeInfo set
        // after loading and valider can pass straight away.
        if (less_size != null) {
            chooseSize(less_size.getProductSize(), less_size);
        }

    }

    private EventHandler mEventHandlerProductSizeAction = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        ButtonBoxProductSize mButtonSource = (ButtonBoxProductSize) event.getSource();
        if (mButtonSource != null && mButtonSource.getProductSize() != null)
            chooseSize(mButtonSource.getProductSize(), mButtonSource);
    };

    /**
     * Stores the size's price on the product itself, so getProductPrice and later reads of
     * getPriceSell see the size price.
     */
    private void chooseSize(ProductSizeInfo sizeProduct, Button buttonSize) {
        double price_to_send = mItemService.getPriceBorne(sizeProduct, product);
        product.setPriceSell(price_to_send);
        price_product.setText(printPrice(price_to_send));
        mProductSizeInfo = sizeProduct;

        //change the style of others buttons
        buttonsSizes.forEach((otherbuttonSize) -> {
            deselectButtonSize(otherbuttonSize);
        });
        
        selectButtonSize(buttonSize);
    }

    private String printPrice(double price) {
        System.out.println("+++++++ printPrice price : " + price);
        // For a product paid in points the argument is ignored and the product's own point price
        // is printed.
        return product.isUse_points() ? product.printPriceSell() : Formats.CURRENCY.formatValue(price);

    }

    /**
     * show ingredients depend of number MAX_COLUMN_INGREDIENT
     */
    private void createPaneIngredients() {
        
        // Four ingredients per page, each 20% of the 80%-wide strip and 80% of the ingredient
        // band's height.
        int max_ingredient = 4;

        height_option = height_popUp * percent_height_ingredients * 0.8;
        width_option = (width_popUp * 0.8) / max_ingredient;
        
        
        // load ingredient images
        loadImagesOptions(product.getIngredients(), true, false, false, SIZE_IMAGE_256);
        
        max_items = max_ingredient;
        index_item = 0;
        
        // this attribute sert to display to add switch button
        int number_items = product.getIngredients().size();
        // Navigation buttons are only inserted when the ingredients do not fit on one page, here
        // more than four.
        boolean add_switch_button = number_items > max_items;
        
        List<Button> btnIngredients = new ArrayList<>();
        for (SupplementItemInfo ingredient : product.getIngredients()) {

            // Navigation buttons take slots in the same list as the ingredients. See
            // addPreviousButtonItems for how pages come out.
            addPreviousButtonItems(add_switch_button, height_option, width_option, btnIngredients, mEventHandlerPreviousIngredients);

            ImageView imageOption = (imagesViewCatalogOptions.get(ingredient.getiD()) != null) ? imagesViewCatalogOptions.get(ingredient.getiD()) : null;

            Button btnIngredient = new PaneOption()
                                                    .option(ingredient)
                                                    .imageOption(imageOption)
                                                    .isIngredient(true)
                                                    .heightPane(height_option)
                                                    .widthPane(width_option)
                                                    .buildIngredient();
            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setWrapText(true);
            btnIngredient.setStyle("-fx-background-color: transparent;");

            // Starts every ingredient in the unselected style. The toggle state itself lives in
            // listChoiceIngredient.
            deselectButtonIngredient(ingredient, btnIngredient);

            btnIngredient.setOnAction(mEventHandlerIngredientAction);

            btnIngredients.add(btnIngredient);
            
            addNextButtonItems(add_switch_button, height_option, width_option, number_items, btnIngredients, mEventHandlerNextIngredients);

            index_item++;

        }
        showIngredients(btnIngredients);
    }

    private EventHandler mEventHandlerIngredientAction = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        PaneOption mButtonSource = (PaneOption) event.getSource();
        if (mButtonSource != null && mButtonSource.getOptionItem() != null)
            chooseIngredient(mButtonSource.getOptionItem(), mButtonSource);
    };

    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
        int id_carte, id_product_item;
        String name_carte, name_product_item, ref_product, ref_carte;
        int index_carte;
        // A tap adds a line if the ingredient has none in the current carte and product-item
        // context, and removes it otherwise. Each line is stamped with that context, or -1 and
        // null outside a carte or product item.
        if (existIngredient(ingredient) == -1) {
            id_carte = currentCarte != null ? currentCarte.getId() : -1;
            id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
            name_carte = currentCarte != null ? currentCarte.getName() : null;
            name_product_item = currentProductItem != null ? currentProductItem.getName() : null;
            index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
            ref_product = currentProductItem != null ? currentProductItem.getRef_web() : null;
            ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
            listChoiceIngredient.add(new ItemOrderInfo(id_carte, id_product_item, ingredient.getiD(),
                    ingredient.getName(), name_product_item, name_carte, index_carte, ingredient.getRef_web(),
                            ingredient.getAlias_kitchen(), ingredient.getPath(), ref_product, ref_carte));
            selectButtonIngredient(ingredient, btnIngredient);
        } else {
            deselectButtonIngredient(ingredient, btnIngredient);
            // existIngredient returns an int, so this is List.remove(int) and removes by position.
            listChoiceIngredient.remove(existIngredient(ingredient));
        }
    }

    /**
     * Uses the current carte/product item ids, like existOption, so it matches lines created in
     * the current context.
     */
    public int existIngredient(SupplementItemInfo ingredient) {
        // Scans the whole list and keeps the last match, returning -1 when nothing matches in this
        // context.
        int found = -1, i = 0;
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (itemOrderInfo.getIdCarte() == id_carte
                            && itemOrderInfo.getIdProduct() == id_product_item
                            && ingredient.getiD() == itemOrderInfo.getSupplement()
                            && itemOrderInfo.getIndex_carte() == index_carte)
                found = i;
            i++;
        }
        return found;
    }

    
    /**
     * load info product
     */
    private void loadInfoProduct() {
        if (!AppLocal.HIDE_NAME_PRODUCTS)
            name_product.setText(product.getName().toUpperCase());
        
        // A multi-size product gets its price from the preselected size in createPaneSize; any
        // other product shows its stored sell price.
        if (product.isMany_size() && product.getListSizes() != null && !product.getListSizes().isEmpty()) {
            createPaneSize();
        } else 
            price_product.setText(printPrice(product.getPriceSell()));
        

        if (product.getIngredients() != null && !product.getIngredients().isEmpty() && !AppLocal.HIDE_INGREDIENTS_BORNE) {
            createPaneIngredients();
        }

        if (product.getDescription() != null && !product.getDescription().isEmpty())
            description_product.setText(product.getDescription().toUpperCase());

        if (image_product != null) {
            setImagePorduct();
        }

        // load_options guarantees exactly one group, so index 0 is that group.
        if (load_options) {
            loadPaneOptions(product.getSupplements().get(0));
        }
        label_quantity.setText(String.valueOf(quantity));
    }

    /**
     * show the product image, and its background when the product is labeled
     */
    private void setImagePorduct() {
        // The image uses 70% of the product band's height and 80% of the pop-up width. The labeled
        // background is drawn at 70% of that width.
        double heightImage = height_popUp * percent_height_product * 0.7;
        double widthImage = width_popUp * 0.8;
        createImageView(image_view_product, image_product, heightImage, widthImage);
        if(product.isLabeled())
            createImageView(image_view_background, image_background_product, heightImage, widthImage * 0.7);
    }

    /**
     * load info pane detail product
     */
    private void loadPaneDetailProduct() {
        // Clearing first keeps a repeated call from stacking the same nodes again in the grids.
        pane_product.getChildren().clear();
        pane_info_product.getChildren().clear();
        paneNameProduct.getChildren().clear();
        int index = 0;
        
        name_product.setPrefHeight(height_popUp * percent_height_name_product);
        name_product.setPrefWidth(width_popUp * 0.9 * percent_width_name);
        price_product.setPrefWidth(width_popUp * 0.9 * percent_width_price);
        description_product.setPrefHeight(height_popUp * percent_height_description);
        price_product.setPrefHeight(height_popUp * percent_height_price);
        pane_info_product.setPrefHeight(height_popUp * percent_height_info_product);
        paneNameProduct.setPrefHeight(height_popUp * percent_height_price);
        
        // The description row comes first only when there is a description, so the name row moves
        // up to row 0 when it is absent.
        int rowInfoProduct = 0;
        if (product.getDescription() != null && !product.getDescription().isEmpty())
            pane_info_product.add(description_product, 0, rowInfoProduct++);
        
        // The price is left out of the layout for a product item. The name is left out when names
        // are hidden, in which case the price takes column 0.
        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneNameProduct.add(name_product, 0, 0);
            if (!isProductItem) {
                paneNameProduct.add(price_product, 1, 0);
            }
        } else if (!isProductItem) {
            paneNameProduct.add(price_product, 0, 0);
        }
        pane_info_product.add(paneNameProduct, 0, rowInfoProduct);
        label_image_background.setPrefHeight(height_popUp * percent_height_product);
        label_image_product.setPrefHeight(height_popUp * percent_height_product);
        pane_image_product.setPrefHeight(height_popUp * percent_height_product);
        // index counts the bands added to pane_product, so optional bands close up with no empty
        // rows.
        pane_product.add(pane_image_product, 0, index++);
        pane_product.add(pane_info_product, 0, index++);
        if (!load_options) {
            if (product.isMany_size() && product.getListSizes() != null && !product.getListSizes().isEmpty()) {
                pane_sizes.setPrefHeight(height_popUp * percent_height_size);
                pane_product.add(pane_sizes, 0, index++);
            }

            if (product.getIngredients() != null && !product.getIngredients().isEmpty() && !AppLocal.HIDE_INGREDIENTS_BORNE) {
                pane_ingredients.setPrefHeight(height_popUp * percent_height_ingredients);
                pane_product.add(pane_ingredients, 0, index++);
            }
            pane_quantity.setPrefHeight(height_popUp * percent_height_quantity);
            // Quantity can only be picked for a plain product with no option groups and no cartes.
            // A null list counts as empty here.
            if(!isProductItem && (product.getSupplements() == null || product.getSupplements().isEmpty())
                    && (product.getCartes() == null || product.getCartes().isEmpty()))
                pane_product.add(pane_quantity, 0, index++);
        } else {
            // With the defaults this gives 1 - 0.2 - 0.5 = 0.3. On a 972-pixel pop-up the options
            // pane is 291.6 high and the grid itself 95% of that, 277.02.
            percent_height_options = 1 - percent_height_info_product - percent_height_product;
            HEIGHT_VIEW_OPTIONS = height_popUp * percent_height_options * 0.95;
            pane_options.setPrefHeight(height_popUp * percent_height_options);
            pane_product.add(pane_options, 0, index++);
        }
    }

    public void increaseQuantity() {
        int quantity_tmp = quantity + 1;
        // For a product paid in points, each step is refused unless a loyalty customer has enough
        // points for the new total. With 100 points and a point price of 30, quantity 3 (90) is
        // allowed and 4 (120) is refused.
        boolean higher_price = product.isUse_points()
                && (AppLocal.currentCustomerLoyalty == null || (AppLocal.currentCustomerLoyalty != null
                && AppLocal.currentCustomerLoyalty.getPoints() < product.getPrice_point() * quantity_tmp));
        if (!higher_price) {

            quantity++;
            label_quantity.setText(String.valueOf(quantity));

        }
    }

    public void decreaseQuantity() {
        // The quantity never goes below 1.
        if (quantity > 1) {
            quantity--;
            label_quantity.setText(String.valueOf(quantity));
        }
    }

    /**
     * show ingredients in grid ofter formating
     * @param items
     */
    private void showIngredients(List<Button> items) {
        // Builds every page, then shows page 0. With no ingredient buttons there are no pages and
        // the list stays empty.
        rangeIngredient(items);
        pane_previous.getChildren().clear();
        pane_list_ingredients.getChildren().clear();
        pane_next.getChildren().clear();
        if (number_page_ingredient > 0) {
            page_ingredient = 0;
            pane_list_ingredients.add(panes_ingredients[page_ingredient], 0, 0);
        }
    }

    private EventHandler mEventHandlerPrevious = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null)
            previousPageIngredient();
    };
    private EventHandler mEventHandlerNext = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null)
            nextPageIngredient();
    };

    public void previousPageIngredient() {
        // Bounded by 0 and number_page_ingredient - 1, so extra clicks at either end are ignored.
        if (page_ingredient > 0) {
            page_ingredient--;
            pane_list_ingredients.getChildren().clear();
            pane_list_ingredients.add(panes_ingredients[page_ingredient], 0, 0);

        }
    }

    public void nextPageIngredient() {
        if (page_ingredient < number_page_ingredient - 1) {
            page_ingredient++;
            pane_list_ingredients.getChildren().clear();
            pane_list_ingredients.add(panes_ingredients[page_ingredient], 0, 0);
        }
    }

    /**
     * split the ingredient buttons into pages of MAX_COLUMN_INGREDIENT columns
     */
    private void rangeIngredient(List<Button> items) {
        double max_lines = 1;
        // Pages hold four buttons, navigation included. For example, ten buttons give ceil(10 / 4)
        // = 3 pages.
        number_page_ingredient = (int) Math.ceil(items.size() / (max_lines * MAX_COLUMN_INGREDIENT));
        
        panes_ingredients = new GridPane[number_page_ingredient];
        for (int i = 0; i < number_page_ingredient; i++) {
            panes_ingredients[i] = new GridPane();
            panes_ingredients[i].setVgap(2);
            panes_ingredients[i].setHgap(2);
            panes_ingredients[i].setAlignment(Pos.CENTER);
            panes_ingredients[i].setStyle("-fx-background-color: transparent;");
        }

        int index_item = 0;
        int column_item = 0;
        int row_item = 0;

        // Buttons fill columns 0 to 3 of one page, then move on to the next page, so list order is
        // page order.
        for (Button buttonItem : items) {
            panes_ingredients[index_item].add(buttonItem, column_item, row_item);
            if (column_item < MAX_COLUMN_INGREDIENT - 1)
                column_item++;
            else {
                index_item++;
                row_item = 0;
                column_item = 0;
            }
        }

    }

    private void deselectButtonSize(Button button) {
        button.setStyle("-fx-text-fill: " + color_hex + "; -fx-border-color : " + color_hex
                + "; -fx-background-color: #ffffff; -fx-font-size: 30px; -fx-font-weight: bold;");

    }

    private void selectButtonSize(Button button) {
        button.setStyle("-fx-text-fill: #000000; -fx-border-color : " + color_hex + "; -fx-background-color: " + color_hex + "; -fx-font-size: 30px; -fx-font-weight: bold;");
    }

    /**
     * load information of group options
     * @param group_option 
     */
    private void loadPaneOptions(SupplementProduct group_option) {
        // Sets the group's information text, then fills the grid through loadGroupOption.
        info_group_option.setText(mItemService.getInfoGroupSupplement(group_option));
        // load product's info
        loadInfoProductOptions(group_option);
        loadGroupOption(group_option);
    }

    private void loadGroupOption(SupplementProduct group_option) {
        loadInfoProductOptions(group_option);
        loadItemsOptions(group_option);
    }

    private void loadInfoProductOptions(SupplementProduct group_option) {
    }

    private String sizeImageoption = null;
    private void loadItemsOptions(SupplementProduct group_option) {
        pane_items_options.getChildren().clear();
        buttonOptions.clear();
        buttonItems.clear();
        int size = group_option.getItems().size();
        // The grid shape follows the item count: up to 4 items use 2x2 and up to 6 use 2x3, both
        // with 256px images. More items use 2x4 with 128px images, so one page holds eight slots
        // at most.
        if (size <= 4) {
            MAX_LINE_OPTION = 2;
            MAX_COLUMN_OPTION = 2;
            sizeImageoption = SIZE_IMAGE_256;
        } else if (size <= 6) {
            MAX_LINE_OPTION = 2;
            MAX_COLUMN_OPTION = 3;
            sizeImageoption = SIZE_IMAGE_256;
        }
        else{
            MAX_LINE_OPTION = 2;
            MAX_COLUMN_OPTION = 4;
            sizeImageoption = SIZE_IMAGE_128;
        }
            

        int index = 0;

        // For example, a 1728-wide pop-up gives a 1382.4-wide grid; five items mean three columns
        // of 460.8 each.
        width_option = WIDTH_VIEW_OPTIONS / MAX_COLUMN_OPTION;

        height_option = HEIGHT_VIEW_OPTIONS / MAX_LINE_OPTION;

        loadImagesOptions(group_option.getItems(), false, false, true, sizeImageoption);
        initNumberLinesItems(HEIGHT_VIEW_OPTIONS, WIDTH_VIEW_OPTIONS);
        index_item = 0;
        System.out.println("+++++++++++++ max_items : " + max_items);
        // this attribute sert to display to add switch button
        int number_items = group_option.getItems().size();
        // max_items comes from initNumberLinesItems. Navigation buttons are added only when the
        // items need more than one page.
        boolean add_switch_button = number_items > max_items;
        for (SupplementItemInfo supplement : group_option.getItems()) {

            addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems, mEventHandlerPreviousItems);

            ImageView imageOption = (imagesViewCatalogOptions.get(supplement.getiD()) != null) ? imagesViewCatalogOptions.get(supplement.getiD()) : null;

            Button btnItemOption = new PaneOption()
                    .groupeOption(group_option)
                    .option(supplement)
                    .imageOption(imageOption)
                    .isIngredient(false)
                    .heightPane(height_option)
                    .widthPane(width_option)
                    .image_option_heights(image_option_heights)
                    .image_option_width(image_option_width)
                    .buildOption();
            // PaneOption exposes its +/- buttons through node properties. Only buttons that are
            // present get the handlers.
            if (btnItemOption.getProperties().get("increaseQtt") != null) {
                Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                increaseQtt.setOnAction(mEventHandlerIncreaseOption);
            }
            if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
            }
            btnItemOption.getProperties().put("name", supplement.getName().toUpperCase());
            String name_option = "";
            int quantity = 0;
            
            //si l'Option a ete acheter
            if (existOption(supplement) != -1) {
            
                OptionItemOrder item = listChoiceSupplement.get(existOption(supplement));
                if (item != null) {
                    
                    quantity = item.getNumberOption();
                    name_option += supplement.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", item.getPrice());
                    if (supplement.getPrice_order() > 0 && item.getPrice() <= 0)
                        name_option += "\n Offert";                                      
                }

                // The second argument tells selectOption whether the item has sub-option groups.
                selectOption(btnItemOption, !supplement.getGroupsSubSupplement().isEmpty());

                buttonOptions.put(supplement.getiD(), btnItemOption);
            } else {
                name_option = supplement.getName().toUpperCase();
                btnItemOption.getProperties().put("price", supplement.getPrice_order());
                deselectOption(btnItemOption);
            }
            btnItemOption.getProperties().put("name", name_option);
            btnItemOption.getProperties().put("quantity", quantity);
            btnItemOption.setOnAction(mEventHandlerOptionAction);
            
            buttonItems.add(btnItemOption);
            
            addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems, mEventHandlerNextItems);
            
            index_item++;

        }
        // Refreshes the shown item prices according to whether the group can still grant a free
        // option.
        reloadPriceOptions(group_option);
        
        showItems(buttonItems, height_option, width_option);
    }

    /**
     * Like existIngredient, but only top-level lines (parent_supplement_id 0) count, so a
     * sub-option with the same supplement id is never taken for the option. Returns the last
     * match, or -1.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : - 1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        int found = -1, i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdCarte() == id_carte
                    && optionItemOrder.getIdProduct() == id_product_item
                    && optionItem.getiD() == optionItemOrder.getSupplement()
                    && optionItemOrder.getIndex_carte() == index_carte
                    && optionItemOrder.getParent_supplement_id() == 0)
                found = i;
            i++;
        }
        return found;
    }
    
    /**
     * update_option is raised before the change so that the option click handler, which clears it,
     * does not also add or remove the option for this click.
     */
    private EventHandler mEventHandlerIncreaseOption = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
        if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
            update_option = true;
            increaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
        }
    };
    private EventHandler mEventHandlerDecreaseOption = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
        if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
            update_option = true;
            decreaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
        }
    };
    
    private EventHandler mEventHandlerNextOption = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null)
            nextPageOption();
    };
    private EventHandler mEventHandlerPreviousOption = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null)
            previousPageOption();
    };

    public void previousPageOption() {
        // Bounded by 0 and number_page_item - 1; extra clicks at either end are ignored.
        if (page_option > 0) {
            page_option--;
            pane_items_options.getChildren().clear();
            pane_items_options.add(pane_items[page_option], 0, 0);

        }
    }

    public void nextPageOption() {
        if (page_option < number_page_item - 1) {
            page_option++;
            pane_items_options.getChildren().clear();
            pane_items_options.add(pane_items[page_option], 0, 0);
        }
    }

    private void showItems(List<Button> items, double height_button, double width_button) {

        // rangeSubOption splits the buttons into pane_items pages. Page 0 is shown when there is
        // at least one page.
        rangeSubOption(items, height_button, width_button, HEIGHT_VIEW_OPTIONS, WIDTH_VIEW_OPTIONS);
        pane_items_options.getChildren().clear();
        pane_previous_options.getChildren().clear();
        pane_next_options.getChildren().clear();
        if (number_page_item > 0) {
            page_option = 0;
            pane_items_options.add(pane_items[page_option], 0, 0);

        }
    }

    private void increaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false;
        boolean next_option = false;
        // Only items without sub-option groups can have their quantity raised.
        if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty()) {

            int index = existOption(optionItem);
            int number_option = listChoiceSupplement.get(index).getNumberOption();
            // getNumber_click caps one item's quantity: with a cap of 3, a third press is the last
            // that counts.
            if (number_option < option.getNumber_click()) {

                //when optionBox is full, first we must delete last option option
                OptionItemOrder lastOption = lastOption(option.getiD());
                boolean same_option = false, delete_last_option = false;
                if (lastOption.getSupplement() == listChoiceSupplement.get(index).getSupplement())
                    same_option = true;

                // When the group is already full (total quantity equals max_options) and the last
                // chosen line is a different item, that line is dropped to make room. When the
                // last line is this same item, nothing changes.
                if (listChoiceSupplement.size() > 0 && option.getHas_options()
                        && option.getMax_options() == sizeOptions(option))
                    delete_last_option = true;

                if (!same_option && delete_last_option)
                    deleteLastOption(option);

                if (!same_option || !delete_last_option) {
                    int numberFree = listChoiceSupplement.get(index).getNumber_free();
                    // A unit of a paid item is taken from the free budget while one remains,
                    // raising this line's free count.
                    if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                        numberFree++;
                        listChoiceSupplement.get(index).setNumber_free(numberFree);
                        decrementOptionFree(option, 1);

                    }

                    number_option++;
                    listChoiceSupplement.get(index).setNumberOption(number_option);
                    double price;

                    // Only non-free units are charged. For example, a price of 1.5 with quantity 3
                    // and one free unit gives 1.5 x 2 = 3.0.
                    price = optionItem.getPrice_order() * (number_option - numberFree);

                    listChoiceSupplement.get(index).setPrice(price);
                    btnOption.getProperties().replace("price", price);

                    String name = optionItem.getName().toUpperCase();
                    if (free)
                        name = name + "\n Offert";
                    btnOption.getProperties().replace("name", name);
                    btnOption.getProperties().replace("quantity", number_option);
                    // Reaching the group's maximum validates the product at once through
                    // nextOption, which closes the pop-up.
                    if (listChoiceSupplement.size() > 0 && option.getHas_options()
                            && option.getMax_options() == sizeOptions(option))
                        next_option = true;
                }
                if (next_option) {
                    try {
                        nextOption();
                    } catch (Exception ex) {
                        Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                price_product.setText(printPrice(getProductPrice()));
                if (!next_option)
                    reloadPriceOptions(option);

            }
            
        }

    }

    private void decreaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        int index = existOption(optionItem);
        int number_option = listChoiceSupplement.get(index).getNumberOption();
        // Decreasing from 1 removes the line entirely, along with its sub-options and its free
        // units.
        if (number_option == 1) {
            deleteOption(optionItem, option, btnOption);
        } else {
            number_option--;
            listChoiceSupplement.get(index).setNumberOption(number_option);
            // if the option has free
            
            int number_free = listChoiceSupplement.get(index).getNumber_free();
            
            // When the line had free units, one goes back to the budget and calculFreeAfterDelete
            // may give it to another paid line.
            if (number_free > 0) {
                    
                incrementOptionFree(option, 1);
                
                number_free = number_free - 1;
                listChoiceSupplement.get(index).setNumber_free(number_free);
                try {
                    calculFreeAfterDelete(option);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }
            
            // Re-read from the list because calculFreeAfterDelete may have changed this line's
            // free count. With a price of 2.0, quantity 2 and one free unit the price is 2.0.
            double price = optionItem.getPrice_order() * (listChoiceSupplement.get(index).getNumberOption()
                - listChoiceSupplement.get(index).getNumber_free());
            
            listChoiceSupplement.get(index).setPrice(price);

            btnOption.getProperties().replace("price", price);

            String name = optionItem.getName().toUpperCase();

            if(price == 0)
                name = name + "\n Offert";

            btnOption.getProperties().replace("name", name);
            btnOption.getProperties().replace("quantity", number_option);
            System.out.println("++ price : "+price);

        }
        
        price_product.setText(printPrice(getProductPrice()));
        reloadPriceOptions(option);
    }

    /**
     * Returns the last chosen line of that group in list order, the most recent one added, or null
     * when the group has none.
     */
    private OptionItemOrder lastOption(int group_option) {
        //option produit
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getId_groupe_option() == group_option)                                
                optionItem = optionItemOrder;
        }
        return optionItem;
    }

    /**
     * Makes room in a full group by removing its most recent line. The button is restored to
     * unselected, with the item price re-read from the cache for the current size and ticket type.
     * The line's sub-options are dropped, and its free units are refunded and redistributed. Any
     * exception is logged and leaves the state as far as it got.
     */
    private void deleteLastOption(SupplementProduct option) {
        try {
            String nameOption;
            Button button_option;
            SupplementItemInfo supplementItemInfo;
            OptionItemOrder itemToDelete = lastOption(option.getiD());
            if (itemToDelete != null) {

                button_option = buttonOptions.get(itemToDelete.getSupplement());
                if (button_option != null)
                    deselectOption(button_option);
                
                supplementItemInfo = CacheFinder.findOptionById(mSharedMemoryCache, dlItems, itemToDelete.getSupplement());
                if (supplementItemInfo != null) {
                    supplementItemInfo.setPrice_order(supplementItemInfo.getPriceOption(mProductSizeInfo !=null ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    nameOption = supplementItemInfo.getName().toUpperCase();
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("price",supplementItemInfo.getPrice_order());
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("name", nameOption);
                    deleteSubOptions(supplementItemInfo);
                }
                buttonOptions.remove(itemToDelete.getSupplement());
                // The refund must happen before calculFreeAfterDelete so the redistribution sees
                // the returned units.
                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(option, itemToDelete.getNumber_free());
                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(option);

                } else
                    listChoiceSupplement.remove(itemToDelete);
            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Returns clones of the sub-option lines under one parent. Changing them does not touch
     * listChoiceSupplement.
     */
    private List<OptionItemOrder> getChosenSubOptions(int parent_supplement_id) {
        List<OptionItemOrder> listChosenOptionsMultiple = new ArrayList<>();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (parent_supplement_id == optionItemOrder.getParent_supplement_id())                                
                listChosenOptionsMultiple.add((OptionItemOrder) optionItemOrder.clone());
        }
        return listChosenOptionsMultiple;
    }

    private void deleteSubOptions(SupplementItemInfo supplement) {
        // get chosen sub supplement
        List<OptionItemOrder> supplements_to_delete = getChosenSubOptions(supplement.getiD());
        // remove them from listChoiceSupplement
        deleteOption(supplements_to_delete, supplement.getiD());
    }

    /**
     * delete an option from listChoiceSupplement where parent_supplement_id is passed
     * @param supplements_to_delete
     * @param parent_supplement_id
     */
    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {

        OptionItemOrder option_to_delete;
        // Each entry is looked up again through getSubOption because the list holds clones, and
        // the stored line is what must be removed.
        for (OptionItemOrder option : supplements_to_delete) {
            option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if (option_to_delete != null)
                listChoiceSupplement.remove(option_to_delete);
        }
    }

    /**
     * Returns the first line with that sub-supplement under that parent, or null.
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

    /**
     * Refunds free units. Grouped mode adds them back to the shared count; otherwise the group's
     * used count option_free_tmp goes down.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped)
            optionFreeGrouped = optionFreeGrouped + number_free;
        else
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
    }

    /**
     * Spends free units, the reverse of incrementOptionFree. With option_free 2 and
     * option_free_tmp 0, two spends raise tmp to 2 and isOptionFreeable turns false.
     */
    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped)
            optionFreeGrouped = optionFreeGrouped - number_free;
        else
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
    }

    /**
     * After free units are refunded, hands them to remaining paid lines in list order. A line
     * qualifies when it still has charged units and a positive price and belongs to this group,
     * or, in grouped mode, to any group that allows free options.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        if (isOptionFreeable(option)) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                // isOptionFreeable is re-checked per line, so the loop stops granting once the
                // budget is spent.
                if (isOptionFreeable(option) && ((options_free_grouped && isFree(supplement))
                        || (supplement.getId_groupe_option() == option.getiD()))
                        && (supplement.getNumber_free() < supplement.getNumberOption())
                        && supplement.getPrice() > 0) {

                    int free_possible = options_free_grouped ? optionFreeGrouped
                            : option.getOption_free() - option.getOption_free_tmp();
                    // Grants the smaller of the budget and the line's charged units.
                    int free = (free_possible > (supplement.getNumberOption() - supplement.getNumber_free()))
                            ? supplement.getNumberOption() - supplement.getNumber_free()
                            : free_possible;
                    // The unit price is derived from the current line price. For example, price
                    // 6.0 over 3 charged units is 2.0; granting one free unit leaves 2.0 x 2 =
                    // 4.0.
                    double price_option = (supplement.getPrice()
                        / (supplement.getNumberOption() - supplement.getNumber_free()));
                    supplement.setNumber_free(supplement.getNumber_free() + free);
                    double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setPrice(price);

                    Button btnOption = buttonOptions.get(supplement.getSupplement());
                    if (btnOption != null) {
                        // The label becomes "<qty> X NAME", plus "Offert" when the line is now
                        // fully free.
                        String name_option = supplement.getNumberOption() + " X " + supplement.getNameSupplement().toUpperCase();
                        if (supplement.getPrice() == 0)
                            name_option += "\n Offert";
                        btnOption.getProperties().replace("price", price);
                        btnOption.getProperties().put("name", name_option);
                    }
                    decrementOptionFree(option, free);
                }
            }
        }
    }

    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        // Separate mode: the group still has unused free slots. Grouped mode: the group allows
        // free options and the shared count is above zero.
        if (!options_free_grouped)
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        else
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
    }

    private void deleteOption(SupplementItemInfo optionItem, SupplementProduct option, Button btnOption) {

        // Free units go back to the budget before the line is removed, and the remaining lines are
        // then re-examined. Each existOption call here runs before the removal, so all of them
        // resolve to the same index.
        if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
            int number_free_to_recuperate = listChoiceSupplement.get(existOption(optionItem)).getNumber_free();
            incrementOptionFree(option, number_free_to_recuperate);
            listChoiceSupplement.remove(existOption(optionItem));
            try {
                calculFreeAfterDelete(option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else
            listChoiceSupplement.remove(existOption(optionItem));
        buttonOptions.remove(optionItem.getiD());
        String nameOption = optionItem.getName().toUpperCase();
        btnOption.getProperties().replace("price", optionItem.getPrice_order());
        deselectOption(btnOption);
        btnOption.getProperties().replace("name", nameOption);
        // Sub-options of the removed option are dropped too, so no child line stays without its
        // parent.
        deleteSubOptions(optionItem);
    }

    private void printName() {

        String infoProduct = "";
        String prefix = "-";
        for (OptionItemOrder option : listChoiceSupplement) {

            if (option.getIdProduct() == -1 && option.getParent_supplement_id() == 0) {
                infoProduct += addNameOption(option, prefix);
                // show sub options
                List<OptionItemOrder> sub_supplements = getChosenSubOptions(option.getSupplement());
                if (!sub_supplements.isEmpty()) {
                    int index_value = 0;
                    infoProduct += "(";
                    for (OptionItemOrder sub_supplement : sub_supplements) {
                        prefix = index_value == 0 ? "" : "-";
                        infoProduct += addNameOption(sub_supplement, prefix);
                        index_value++;
                    }
                    infoProduct += ")";
                    prefix = "-";
                }
            }
        }

    }

    private String addNameOption(OptionItemOrder option, String prefix) {
        // The quantity is written after the prefix only when it is not 1. A priced line also gets
        // "+" and its printed price, so 2 units of a paid option read "-2NAME+<price> ".
        String nameOption = prefix + (option.getNumberOption() != 1 ? option.getNumberOption() : "");
        if (option.getPrice() == 0)
            nameOption += option.getNameSupplement() + " ";
        else
            nameOption += option.getNameSupplement() + "+" + option.printPrice() + " ";
        return nameOption;
    }

    private void reloadPriceOptions(SupplementProduct option) {
        super.reloadPriceOptions(isOptionFreeable(option));
    }

    /**
     * The sell price, including any size price set by chooseSize, plus every chosen line's price.
     * For example, 8.50 + 1.50 + 0.0 gives 10.00.
     */
    private double getProductPrice() {
        double price = 0;
        if (product != null)
            price = product.getPriceSell();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement)
            price = price + optionItemOrder.getPrice();
        double unit = 1;
        return price * unit;
    }

    /**
     * Looks up the line's group among the product's groups. A group id that matches none counts as
     * not free-able.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : product.getSupplements())
            if (option.getiD() == supplement.getId_groupe_option())
                return option.isFree_able();
        return false;
    }
    
    private EventHandler mEventHandlerOptionAction = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        PaneOption mButtonSource = (PaneOption) event.getSource();
        if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem() != null) {
            // A click that directly follows a +/- press is swallowed here, and the flag is cleared
            // either way.
            if(!update_option)
                chooseOption(mButtonSource.getOptionItem(), mButtonSource, mButtonSource.getmSupplementProduct());
            update_option = false;
        }
    };

    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        // Toggles the option: it is added when no top-level line exists for it in this context,
        // and removed otherwise.
        if (existOption(optionItem) == -1) {
            addOption(optionItem, btnOption, option);
        } else {
            deleteOption(optionItem, option, btnOption);
            price_product.setText(printPrice(getProductPrice()));
            reloadPriceOptions(option);
        }
    }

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
        // A full group replaces its most recent line instead of refusing the new option.
        if(listChoiceSupplement.size() > 0 && option.getHas_options()
             && option.getMax_options() == sizeOptions(option))
            deleteLastOption(option);
        buttonOptions.put(optionItem.getiD(), btnOption);
        optionItem.setPrint_black_background(option.isPrint_black_background());
        // While the budget allows, a paid item is added as free: the line gets a price of 0.0 and
        // a free count of 1 where the paid branch passes the item's price and 0, and one free unit
        // is spent.
        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), 0.0,
                index_carte, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath(),
                option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()), 
                optionItem, option.isNo_printable(), ref_product, ref_carte, option.getName()));
            decrementOptionFree(option, 1);
            btnOption.getProperties().replace("price", 0.0);
            free = true;
        } else {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(),
                optionItem.getPrice_order(), index_carte, 0, option.isSeparate(), false,
                optionItem.getRef_web(), option.getiD(), optionItem.getPath(),
                option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                optionItem, option.isNo_printable(), ref_product, ref_carte, option.getName()));
        }
        selectOption(btnOption, !optionItem.getGroupsSubSupplement().isEmpty());
        
        String name = optionItem.getName().toUpperCase();
        if (free)
            name += "\n Offert";
        btnOption.getProperties().replace("name", name);
        btnOption.getProperties().replace("quantity", 1);

        // Filling the group validates the product at once, but only for items without sub-option
        // groups.
        if (listChoiceSupplement.size() > 0 && option.getHas_options()
                && option.getMax_options() == sizeOptions(option)) {
            next_option = true;
        }
        if ((optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty()) && next_option) {
            try {
                nextOption();
            } catch (Exception ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // The price label is refreshed even when nextOption has already closed the stage.
        price_product.setText(printPrice(getProductPrice()));
        if (!next_option)
            reloadPriceOptions(option);

    }

    /**
     * Sums quantities, not lines, of the chosen items that belong to this group in the current
     * context. Items chosen with quantities 1 and 2 give 3. Any exception is logged and the
     * partial sum is returned.
     */
    private int sizeOptions(SupplementProduct option) {

        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : - 1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        int size = 0;
        try {
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                for (SupplementItemInfo supplement : option.getItems()) {
                    if (optionItem.getIdCarte() == id_carte
                            && optionItem.getIdProduct() == id_product_item
                            && optionItem.getSupplement() == supplement.getiD()
                            && optionItem.getIndex_carte() == index_carte) {
                        size = size + optionItem.getNumberOption();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return size;
    }

    private void nextOption() {
        result[6] = false;
        validProduct();
    }

    private void validProduct() {
        // set result
        result[6] = !load_options;
        result[0] = product;
        result[1] = quantity;
        result[2] = mProductSizeInfo;
        result[3] = listChoiceIngredient;
        result[4] = true;
        result[5] = listChoiceSupplement;
        // reset drops the paged grids before the stage closes.
        this.reset();
        stage.close();
    }

    public void validOptions() {
        result[6] = false;
        validProduct();
    }

    private void reloadInfoSupplement(ProductInfoExt product) {
        
        if (product.getSupplements() != null) {
            for (SupplementProduct supplement : product.getSupplements()) {
                // Item and sub-item prices are recomputed for the chosen size name (null when
                // none) and the ticket's service type, and stored in price_order for later price
                // arithmetic.
                supplement.reloadInfoSize(mProductSizeInfo != null ? mProductSizeInfo.getName() : null);
                for (SupplementItemInfo item : supplement.getItems()) {
                    item.setPrice_order(item.getPriceOption(mProductSizeInfo != null ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement())
                        for (SupplementItemInfo sub_item : group_sub_item.getSupplements())
                            sub_item.setPrice_order(sub_item.getPriceOption(mProductSizeInfo != null ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                }
            }
        }
    }

    private void createImageView(ImageView image_view, Image image, double heightImage, double widthImage) {
        image_view.setImage(image);
        // A "horizontal" borne fits the image to the height; any other value fits it to the width.
        // The aspect ratio is kept in both cases.
        if (AppLocal.type_borne.equals("horizontal"))
            image_view.setFitHeight(heightImage);
        else
            image_view.setFitWidth(widthImage);
        image_view.setPreserveRatio(true);
        image_view.setSmooth(true);
        image_view.setCache(true);
    }
    
    /**
     * Only the page arrays are dropped. The choice lists stay intact because result still refers
     * to them.
     */
    public void reset(){
        panes_ingredients = null;
        pane_items = null;
    }
    
    private void addPreviousButtonItems(boolean add_switch_button, double height, double width, List<Button> buttons,
            EventHandler mEventHandlerPreviousItems) {
        // Inserts a previous button at the start of every page after the first. addNextButtonItems
        // fills the last slot of each page but the final one. With four per page and six items the
        // list becomes [i0, i1, i2, next], [prev, i3, i4, next], [prev, i5].
        boolean add_previous_button = (index_item != 0) && buttons.size() % max_items == 0;
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height);
            button_previous.setOnAction(mEventHandlerPreviousItems);
            buttons.add(button_previous);
            
        }
    }
    
    private void addNextButtonItems(boolean add_switch_button, double height, double width, double number_items,
            List<Button> buttons, EventHandler mEventHandlerNextItems) {
        // Checked after an item is added: when one slot is left on the page and the item is not
        // the last, the next button takes that slot.
        boolean add_next_button = (index_item != number_items - 1) && (buttons.size() + 1) % max_items == 0;
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height);
            button_next.setOnAction(mEventHandlerNextItems);
            buttons.add(button_next);
            
        }
    }
    
    private EventHandler mEventHandlerNextItems = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null) {
            nextPageOption();
        }
    };
    
    private EventHandler mEventHandlerPreviousItems = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null) {
            previousPageOption();
        }
    };
    
    private EventHandler mEventHandlerNextIngredients = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null) {
            nextPageIngredient();
        }
    };

    private EventHandler mEventHandlerPreviousIngredients = (EventHandler<ActionEvent>) (ActionEvent event) -> {
        Button mButtonSource = (Button) event.getSource();
        if (mButtonSource != null) {
            previousPageIngredient();
        }
    };
    
}
