/*
 * Runs a kiosk pop-up that offers extra products for the current order, either tied to a parent
 * ticket line or, when global_additional_sales is set, as a standalone dessert offer. An init
 * overload stores the stage and its inputs, then initializer counts the products visible at the
 * current hour, sizes the grid and pop-up from that count and the screen, and calls
 * loadAdditionnals. loadAdditionnals builds one pane per visible product, and rangAdditionals
 * splits those panes into pages. Clicks on a product or on its quantity buttons add, re-count or
 * remove lines on AppLocal.ticketBorne, and in global mode they also update
 * listChoiceAdditionnals. The pop-up closes through valider, returnToCatalog or
 * loadAdditionelOptions, which leave a flag and an optional product in result for the caller to
 * read through getResult.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneAdditional;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxAdditional;
import com.telvozo.components.views.ButtonBoxAdditionalQtt;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import fr.brivevio.procaisse.dao.entities.TagInfo;

import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Uses inherited state that the init overloads fill, such as dlItems and refProducts, along with
 * inherited helpers for images, buttons and ticket lines; all layout fields below are recomputed
 * on each initializer run.
 */
public class ProductAdditionalController extends AbstractController implements RootController {

    private Stage stage;
    /**
     * Two slots: index 0 holds a Boolean telling the caller whether a product was handed back, and
     * index 1 holds that product or null.
     */
    private Object[] result;
    /**
     * Text colour used for a selected product's name and price, taken from the kiosk colour
     * setting.
     */
    private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    /**
     * Accent colour used for the selected background and for the price badge in both states.
     */
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    /**
     * Pop-up size, set in initializer as a fraction of the screen that depends on how many
     * products are visible.
     */
    private double height_popUp;
    private double width_popUp;
    /**
     * The three lists below start empty in initializer and are handed to loadInfoProduct and
     * addTicketLine as the supplements, ingredients and products of each new line.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ProductTicket> listProducts;
    /**
     * Drawing area of the grid, derived from the pop-up size; cells are sized by dividing it by
     * MAX_COLUMN_ADDITIONNAL and MAX_LINE_ADDITIONNAL.
     */
    private double WIDTH_VIEW_ADDITIONAL;
    private double HEIGHT_VIEW_ADDITIONAL;
    /**
     * Index of the page currently shown in list_additional; it stays within 0 and
     * number_page_additional - 1.
     */
    private int page_additional;
    private boolean product_additionnel;
    /**
     * Measured display sizes of the product images, filled by loadImagesProducts and used to widen
     * or heighten the cells.
     */
    private List<Double> image_additionnal_height;
    private List<Double> image_additionnal_width;
    /**
     * Grid limits; they start at 2 or 3 rows by 3 columns and are lowered in initializer when few
     * products are visible.
     */
    private int MAX_LINE_ADDITIONNAL;
    private int MAX_COLUMN_ADDITIONNAL;
    /**
     * Candidate products supplied by the caller; it must be set before initializer runs, because
     * initializer iterates over it.
     */
    private List<ProductInfoExt> itemsAdditionnals;
    /**
     * Products chosen in global mode; it is the same list object the caller passed, so additions
     * and removals here are visible to the caller.
     */
    private List<ProductInfoExt> listChoiceAdditionnals;
    /**
     * Size of one product cell after scaling and any image-driven adjustment in
     * loadImagesProducts.
     */
    private double height_paneProduct;
    private double width_paneProduct;
    /**
     * Image views keyed by product ID, rebuilt on every loadAdditionnals run.
     */
    private HashMap<Integer, ImageView> imagesViewProducts;
    private int number_page_additional;
    /**
     * One GridPane per page, built by rangAdditionals; reset clears it to null when the pop-up
     * closes.
     */
    private GridPane[] panes_additionals;
    /**
     * Switches the title, the lookup of existing choices (listChoiceAdditionnals instead of ticket
     * lines) and the ticket-line search (indice_line_dessert instead of
     * indice_line_additional_sale).
     */
    private boolean global_additional_sales;

    @FXML
    GridPane pane_preview_additional;
    @FXML
    Button btn_additional_previous;
    @FXML
    GridPane list_additional;
    @FXML
    GridPane pane_next_additional;
    @FXML
    Button btn_additional_next;
    @FXML
    Label title;
    @FXML
    Button btn_valid_additional;
    @FXML
    GridPane pane_footer;
    @FXML
    Button btn_retour;

    /**
     * Nodes in display order: the product panes plus any spacer labels and Previous/Next buttons,
     * which rangAdditionals lays out in that order.
     */
    List<Node> paneAdditionnals;

    /**
     * Cell scale factors; they drop to 0.8 only when a single product is shown.
     */
    private double percent_height = 1.0;
    private double percent_width = 1.0;
    /**
     * Font size in points for product names, chosen from the visible count in initializer.
     */
    private int size_text;
    private ItemService mItemService;
    /**
     * Number of visible products already chosen when the panes were last built; it decides the
     * footer button and whether valider hands a product back.
     */
    private int selected_items;
    /**
     * Cells per row, capped at MAX_COLUMN_ADDITIONNAL.
     */
    private int buttons_of_line;
    private double max_lines;
    /**
     * Cells per page, max_lines times buttons_of_line, including any navigation buttons.
     */
    private int max_products;
    /**
     * Count of visible products placed so far in the current build, used to decide where
     * navigation buttons go.
     */
    private int index_product;
    /**
     * Index of the parent ticket line the extras belong to, used for line lookups outside global
     * mode.
     */
    private int index_line;
    private final String SIZE_IMAGE_128 = "_128px";
    private TagInfo mTagInfo;
    /**
     * Cache of tag images handed to getImageTag.
     */
    protected HashMap<Integer, SoftReference> refTags;
    /**
     * Hour captured once per initializer run, so the visible count, the pane build and valider all
     * filter with the same hour.
     */
    private int current_hour;
    /**
     * Number of products visible at current_hour; it drives the grid size, the font, the spacer
     * labels and the single-product path in valider.
     */
    private int size;

    /**
     * Read by the caller after the stage closes: [true, product] means a product was handed back,
     * [false, ...] means nothing was.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * Resets all per-open state, computes the layout from the visible count and screen size, and
     * builds the panes. itemsAdditionnals must already be set, and the FXML controls must already
     * be injected.
     */
    private void initializer() throws URISyntaxException, BasicException {
        listChoiceIngredient = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listProducts = new ArrayList<>();
        m_FilerUtils = FilerUtils.getInstance();
        // Defaults to [false, null], so closing the pop-up without choosing anything reports no
        // product.
        result = new Object[2];
        result[0] = false;
        result[1] = null;
        imagesViewProducts = new HashMap<>();
        paneAdditionnals = new ArrayList<>();
        image_additionnal_height = new ArrayList<>();
        image_additionnal_width = new ArrayList<>();

        // Arrow icons are scaled to 40x30 pixels without keeping their aspect ratio.
        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/down_arrow.gif").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/up_arrow.gif").toURI().toString(), 40, 30, false, false);
        btn_additional_previous.setGraphic(new ImageView(imagebPrevious));
        btn_additional_next.setGraphic(new ImageView(imageNext));
        color_backgound = "#FFFFFF";

        // Horizontal kiosks get two rows and others three; the size checks below can lower these
        // limits.
        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;
        super.init();
        String title_additional = "Un accompagnement, peut-être ?";
        title.setText(global_additional_sales
                ? "UN PETIT DESSERT ?"
                : title_additional.toUpperCase());

        size = 0;
        current_hour = new Date().getHours();
        for (ProductInfoExt product : itemsAdditionnals) {
            // A product is visible when it has no display window or when the hour falls in [first,
            // end). For example, a window of 11 to 15 shows the product at 14 but not at 15. A
            // window whose start is later than its end never matches.
            if (!product.isHas_display_time() || (current_hour >= product.getFirst_period() && current_hour < product.getEnd_period())) {
                size++;
            }
        }

        // Layout by visible count: one product gets a 1x1 grid at 80% scale with an "AJOUTER"
        // validate label; up to four products (zero included) get 2x2; five or six keep the
        // default grid with 14pt text; more than six use 12pt.
        if (size == 1) {
            btn_valid_additional.setText("AJOUTER");
            MAX_LINE_ADDITIONNAL = 1;
            MAX_COLUMN_ADDITIONNAL = 1;
            percent_height = 0.8;
            percent_width = 0.8;
            size_text = 20;
        } else if (size <= 4) {
            MAX_LINE_ADDITIONNAL = 2;
            MAX_COLUMN_ADDITIONNAL = 2;
            size_text = 18;
        } else if (size <= 6) {
            size_text = 14;
        } else {
            size_text = 12;
        }

        // A smaller pop-up for four or fewer products (80% by 70% of the screen); otherwise 90% by
        // 90%.
        if (size <= 4) {
            width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.80;
            height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.70;
        } else {
            width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.90;
            height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.90;
        }
        WIDTH_VIEW_ADDITIONAL = width_popUp * 0.90;
        // The height is reduced by 0.9 three times, about 72.9% of the pop-up. For example, a
        // 1080-pixel screen with five products gives a 972-pixel pop-up and a view of about 708.6
        // pixels.
        HEIGHT_VIEW_ADDITIONAL = height_popUp * 0.90 * 0.90 * 0.90;

        mItemService = ItemService.getInstance();
        loadAdditionnals();
    }

    @Override
    public void init(Stage mStage) {
        try {
            stage = mStage;
            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(ProductAdditionalController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BasicException ex) {
            Logger.getLogger(ProductAdditionalController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void init(Stage mStage, Object object) {
        try {
            stage = mStage;
            if (object != null) {
                itemsAdditionnals = (List) object;
            }
            initializer();
        } catch (URISyntaxException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        try {
            stage = mStage;
            if (objects != null) {
                global_additional_sales = (Boolean) objects[0];
                itemsAdditionnals = (List) objects[1];
                dlSales = (DataLogicSales) objects[2];
                dlItems = (DataLogicItems) objects[3];
                refProducts = (HashMap) objects[4];
                listChoiceAdditionnals = (List) objects[5];
                index_line = (Integer) objects[6];
                mTagInfo = (TagInfo) objects[7];
                refTags = (HashMap) objects[8];
            }
            initializer();
        } catch (URISyntaxException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * The single-product path hands a copy back only when that product is already selected. Every
     * other case closes with false, because multi-product choices have already gone through
     * addTicketLine in chooseAdditionnal.
     */
    public void valider() {
        if (size == 1 && selected_items != 0) {
            try {
                // Starts from the first list entry and replaces it with the first product visible
                // at current_hour, using the same window rule as initializer.
                ProductInfoExt visible = itemsAdditionnals.get(0);
                for (ProductInfoExt item : itemsAdditionnals) {
                    if (!item.isHas_display_time() || (current_hour >= item.getFirst_period() && current_hour < item.getEnd_period())) {
                        visible = item;
                        break;
                    }
                }
                // Works on a clone, so loadInfoProduct fills the copy rather than the list entry.
                ProductInfoExt product = (ProductInfoExt) visible.clone();
                result[1] = product;
                loadInfoProduct(product, false, listChoiceSupplement);
                result[0] = true;
                stage.close();
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            result[0] = false;
            stage.close();
        }
    }

    /**
     * Builds the product panes in display order, restores the selected look of products already
     * chosen, then paginates them and picks the footer button. Cell size comes from the view size
     * divided by the grid limits and scaled by percent_width and percent_height, and
     * loadImagesProducts may then replace one side with the measured image size.
     */
    public void loadAdditionnals() throws BasicException {
        Pos postion_price = price_positions.get(price_position);
        paneAdditionnals.clear();
        width_paneProduct = WIDTH_VIEW_ADDITIONAL / MAX_COLUMN_ADDITIONNAL;
        height_paneProduct = HEIGHT_VIEW_ADDITIONAL / MAX_LINE_ADDITIONNAL;

        image_additionnal_height.clear();
        image_additionnal_width.clear();
        imagesViewProducts.clear();

        width_paneProduct *= percent_width;
        height_paneProduct *= percent_height;
        loadImagesProducts(itemsAdditionnals);
        double height_items = HEIGHT_VIEW_ADDITIONAL;

        // For example, a 900-pixel-wide view with 300-pixel cells gives 3 per row. Wider cells
        // reduce the count, and the result never exceeds MAX_COLUMN_ADDITIONNAL.
        buttons_of_line = (int) (WIDTH_VIEW_ADDITIONAL / width_paneProduct);
        buttons_of_line = buttons_of_line > MAX_COLUMN_ADDITIONNAL
                ? MAX_COLUMN_ADDITIONNAL : buttons_of_line;
        // Rounded, so a 600-pixel view with 200-pixel cells gives 3 lines, and with 3 per row
        // max_products is 9.
        max_lines = (int) (Math.round(height_items / height_paneProduct));
        max_products = (int) max_lines * buttons_of_line;

        index_product = 0;
        // With exactly two products, an empty cell of the same size is placed before the first and
        // another after the last.
        if (size == 2) {
            Label first_label = new Label();
            first_label.setPrefHeight(height_paneProduct);
            first_label.setPrefWidth(width_paneProduct);
            paneAdditionnals.add(first_label);
        }

        selected_items = 0;
        int number_products = size;
        // Navigation buttons are inserted only when the visible products do not fit in one page of
        // cells.
        boolean add_switch_button = number_products > max_products;
        for (ProductInfoExt product : itemsAdditionnals) {
            // Skips hidden products with the same hour rule used for size, so index_product counts
            // only visible ones.
            if (product.isHas_display_time() && (current_hour < product.getFirst_period() || current_hour >= product.getEnd_period())) {
                continue;
            }

            // Sizes and prices are loaded lazily and cached on the product, so reopening the
            // pop-up does not reload them.
            if (product.isMany_size() && (product.getListSizes() == null || product.getListSizes().isEmpty())) {
                product.setListSizes(dlItems.getProductSizes(product.getID(), true));
                mItemService.setSizes(product);
            }

            if (product.getPrices() == null || product.getPrices().isEmpty()) {
                product.setPrices(mItemService.getProductPrices(product.getID(), true));
            }

            // A Previous button can open each page after the first, and a Next button can close
            // each page except the last. With 9 cells and 20 products, page one holds 8 products
            // then Next; page two holds Previous, 7 products and Next; page three holds Previous
            // and the last 5.
            addPreviousButton(add_switch_button, height_paneProduct, width_paneProduct);
            ImageView imageProduct = imagesViewProducts.get(product.getID()) != null ? imagesViewProducts.get(product.getID()) : null;
            // Index of this product's existing ticket line, or -1, handed to the pane builder.
            int indice = indice_line_additional(product.getID(), index_line);
            mItemService.setPriceOfFirstSize(product, AppLocal.ticketBorne.getType());

            Image imageTag = null;
            System.out.println("++++++++++++ product.getmTagInfo() : " + product.getmTagInfo());
            System.out.println("++++++++++++ mTagInfo : " + mTagInfo);
            // A tag badge is shown only when both the product and the pop-up have a tag and the
            // two tags differ.
            if (product.getmTagInfo() != null && mTagInfo != null && !Objects.equals(mTagInfo.getId(), product.getmTagInfo().getId())) {
                System.out.println("++++++++ product.getmTagInfo() 2 getLogo_tag : " + product.getmTagInfo().getLogo_tag());
                imageTag = getImageTag(product.getmTagInfo(), refTags);
            }
            System.out.println("+++++++++ imageTag : " + imageTag);
            // The builder exposes its inner controls through the pane's properties map; select,
            // deselect and the handlers below rely on the keys button, increaseQtt, decreaseQtt,
            // name, priceProduct, footer, labelQtt and paneInfoProduct.
            GridPane paneProduct = new PaneAdditional().product(product)
                    .height_additionnal(height_paneProduct)
                    .width_additionnal(width_paneProduct)
                    .price_position(postion_price)
                    .image_product(imageProduct)
                    .indice_line_additional(indice)
                    .image_tag(imageTag)
                    .build();

            if (paneProduct.getProperties().get("increaseQtt") != null) {
                ((Button) paneProduct.getProperties().get("increaseQtt")).setOnAction(mEventHandlerAddtionalIncreaseAction);
            }

            if (paneProduct.getProperties().get("decreaseQtt") != null) {
                ((Button) paneProduct.getProperties().get("decreaseQtt")).setOnAction(mEventHandlerAddtionalDecreaseAction);
            }

            if (paneProduct.getProperties().get("button") != null) {
                ((Button) paneProduct.getProperties().get("button")).setOnAction(mEventHandlerAddtionalAction);
            }

            // Restores the selected look for products chosen in an earlier opening and counts them
            // for the footer choice.
            if (existAdditionnal(product.getID()) != -1) {
                select(paneProduct);
                selected_items++;
            } else {
                deselect(paneProduct);
            }

            paneAdditionnals.add(paneProduct);
            addNextButton(add_switch_button, height_paneProduct, width_paneProduct, number_products);
            index_product++;
        }
        if (size == 2) {
            Label last_label = new Label();
            last_label.setPrefHeight(height_paneProduct);
            last_label.setPrefWidth(width_paneProduct);
            paneAdditionnals.add(last_label);
        }

        showAdditionals();
        pane_footer.getChildren().clear();
        // Shows the validate button when something is already chosen, otherwise the back button.
        if (selected_items > 0) {
            pane_footer.add(btn_valid_additional, 0, 0);
        } else {
            pane_footer.add(btn_retour, 0, 0);
        }
    }

    public void cancel() {
        stage.close();
    }

    private double getWidth_additionnals() {
        return (AppVarUtils.getScreenDimension().getWidth() - 4) - (5 * MAX_COLUMN_ADDITIONNAL);
    }

    private double getHeight_additionnals() {
        return (AppVarUtils.getScreenDimension().getHeight() * 0.75 * 0.90);
    }

    /**
     * Quantity plus button; the source must be a ButtonBoxAdditionalQtt carrying the product, its
     * pane, its product button and its quantity label, and any exception is logged.
     */
    private EventHandler mEventHandlerAddtionalIncreaseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditionalQtt mButtonSource = (ButtonBoxAdditionalQtt) event.getSource();

            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getPaneProduct() != null && mButtonSource.getLabelQtt() != null && mButtonSource.getBtnProdcut() != null) {
                try {
                    addAdditionnal(mButtonSource.getmProductInfoExt(),
                            mButtonSource.getPaneProduct(),
                            mButtonSource.getBtnProdcut(),
                            mButtonSource.getLabelQtt());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };

    /**
     * Quantity minus button, with the same source requirements as the plus button.
     */
    private EventHandler mEventHandlerAddtionalDecreaseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

            ButtonBoxAdditionalQtt mButtonSource = (ButtonBoxAdditionalQtt) event.getSource();

            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getPaneProduct() != null && mButtonSource.getLabelQtt() != null && mButtonSource.getBtnProdcut() != null) {
                decreaseAdditionnal(mButtonSource.getmProductInfoExt(),
                        mButtonSource.getPaneProduct(),
                        mButtonSource.getBtnProdcut(),
                        mButtonSource.getLabelQtt());
            }
        }
    };

    /**
     * The first press on an unchosen product behaves like a product click. Later presses add 1 to
     * the multiplier of the matching ticket line, and if no line is found nothing changes.
     */
    public void addAdditionnal(ProductInfoExt product, GridPane paneProduct, Button btnProdcut, Label labelQtt) throws BasicException, URISyntaxException {
        if (existAdditionnal(product.getID()) == -1) {
            chooseAdditionnal(product, paneProduct, btnProdcut, labelQtt);
        } else {
            int indice_line_additional = indice_line_additional(product.getID(), index_line);
            if (indice_line_additional != -1) {
                AppLocal.ticketBorne.getLine(indice_line_additional).setMultiply(AppLocal.ticketBorne.getLine(indice_line_additional).getMultiply() + 1);
                labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(indice_line_additional).getMultiply()));
            }
        }
    }

    /**
     * At a quantity of 1, the product is fully removed (look, global choice, label and ticket
     * line); above 1, the line multiplier drops by one. For example, 3 becomes 2 and the label is
     * refreshed.
     */
    public void decreaseAdditionnal(ProductInfoExt product, GridPane paneProduct, Button btnProdcut, Label labelQtt) {
        if (existAdditionnal(product.getID()) != -1) {
            int indice_line_additional = indice_line_additional(product.getID(), index_line);

            if (indice_line_additional != -1) {
                double unit = AppLocal.ticketBorne.getLine(indice_line_additional).getMultiply();
                if (unit == 1) {
                    deselect(paneProduct);
                    if (global_additional_sales) {
                        // existAdditionnal returns an int, so this calls List.remove by index, not
                        // by object.
                        listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
                    }
                    labelQtt.setText("");
                    removeLine_additional(product);
                } else {
                    AppLocal.ticketBorne.getLine(indice_line_additional).setMultiply(AppLocal.ticketBorne.getLine(indice_line_additional).getMultiply() - 1);
                    labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(indice_line_additional).getMultiply()));
                }
            }
        }
    }

    /**
     * Returns the position in listChoiceAdditionnals in global mode, otherwise the ticket-line
     * index, or -1 when not found. The global scan does not stop early, so with duplicate IDs it
     * returns the last match.
     */
    public int existAdditionnal(int product) {
        if (global_additional_sales) {
            ProductInfoExt item;
            int found = -1;
            int i = 0;
            Iterator<ProductInfoExt> iter = listChoiceAdditionnals.iterator();
            while (iter.hasNext()) {
                item = iter.next();
                if (item.getID() == product) {
                    found = i;
                }
                i++;
            }
            return found;
        } else {
            return indice_line_additional(product, index_line);
        }
    }

    /**
     * Removes the ticket line found for the product from AppLocal.ticketBorne; nothing happens
     * when no line matches.
     */
    private void removeLine_additional(ProductInfoExt product) {
        int indice_line_additional = indice_line_additional(product.getID(), index_line);
        if (indice_line_additional != -1) {
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_additional);
            AppLocal.ticketBorne.getLines().remove(line);
        }
    }

    /**
     * Click on the product itself; the source must carry the product, its pane and its quantity
     * label.
     */
    private EventHandler mEventHandlerAddtionalAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditional mButtonSource = (ButtonBoxAdditional) event.getSource();

            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getPaneProduct() != null && mButtonSource.getLabelQtt() != null) {
                try {
                    chooseAdditionnal(mButtonSource.getmProductInfoExt(),
                            mButtonSource.getPaneProduct(),
                            mButtonSource,
                            mButtonSource.getLabelQtt());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    };

    /**
     * Toggles a product. An unchosen product is cloned, selected and filled by loadInfoProduct; if
     * the clone has no ingredients and no supplements, a line of quantity 1 is added at once,
     * using the first size when the product has several. Otherwise the pop-up closes and hands the
     * clone to the caller for option selection. A chosen product is deselected and its line
     * removed.
     */
    public void chooseAdditionnal(ProductInfoExt product, GridPane paneProduct, Button btnProdcut, Label labelQtt) throws BasicException, URISyntaxException {

        ProductInfoExt chosen_product = (ProductInfoExt) product.clone();

        if (existAdditionnal(chosen_product.getID()) == -1) {
            select(paneProduct);
            labelQtt.setText("1");

            loadInfoProduct(chosen_product, false, listChoiceSupplement);
            if (chosen_product.getIngredients().size() <= 0 && chosen_product.getSupplements().size() <= 0) {
                ProductSizeInfo mProductSizeInfo = null;
                // Reads sizes from the original product, whose sizes loadAdditionnals has already
                // loaded for many-size products.
                if (product.isMany_size() && product.getListSizes().size() > 0 && product.getListSizes().get(0) != null) {
                    mProductSizeInfo = (ProductSizeInfo) product.getListSizes().get(0);
                }
                if (global_additional_sales) {
                    listChoiceAdditionnals.add(chosen_product);
                }
                addTicketLine(chosen_product, chosen_product.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, global_additional_sales, mProductSizeInfo, null, 1, global_additional_sales ? false : true, false, index_line);
                // Swaps the footer to the validate button now that at least one product is chosen.
                pane_footer.getChildren().clear();
                pane_footer.add(btn_valid_additional, 0, 0);
            } else {
                loadAdditionelOptions(chosen_product);
            }
        } else {
            deselect(paneProduct);

            if (global_additional_sales) {
                listChoiceAdditionnals.remove(existAdditionnal(chosen_product.getID()));
            }
            labelQtt.setText("");
            removeLine_additional(chosen_product);
        }
    }

    /**
     * Minimum cell height on vertical kiosks: the view height divided by the row limit.
     */
    private double getMinHeightAdditionnal() {
        return (HEIGHT_VIEW_ADDITIONAL / MAX_LINE_ADDITIONNAL);
    }

    /**
     * Applies the selected look, and rebuilds the pane's footer with the minus button, quantity
     * label and plus button in that order, each present control taking the next column.
     */
    private void select(GridPane paneProduct) {
        if (paneProduct.getProperties().get("paneInfoProduct") != null) {
            GridPane paneInfoProduct = (GridPane) paneProduct.getProperties().get("paneInfoProduct");
            paneInfoProduct.setStyle("-fx-background-radius: 2em; -fx-background-color: " + color_hex + ";");
        }

        if (paneProduct.getProperties().get("button") != null) {
            Button btnProduct = (Button) paneProduct.getProperties().get("button");
            btnProduct.setStyle("-fx-background-color: transparent;-fx-text-fill: #ffffff;");
        }

        if (paneProduct.getProperties().get("name") != null) {
            Label nameProduct = (Label) paneProduct.getProperties().get("name");
            nameProduct.setStyle("-fx-font-size: " + size_text + "pt; -fx-text-fill: " + text_color_borne_hex + ";");
        }

        if (paneProduct.getProperties().get("priceProduct") != null) {
            Label priceProduct = (Label) paneProduct.getProperties().get("priceProduct");
            priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: " + text_color_borne_hex + "; -fx-border-color: " + color_hex + "; -fx-background-color: " + color_hex + ";");
        }

        if (paneProduct.getProperties().get("footer") != null) {
            GridPane paneFooter = (GridPane) paneProduct.getProperties().get("footer");
            paneFooter.getChildren().clear();
            int index = 0;
            if (paneProduct.getProperties().get("decreaseQtt") != null) {
                Button decreaseQtt = (Button) paneProduct.getProperties().get("decreaseQtt");
                paneFooter.add(decreaseQtt, index++, 0);
            }

            if (paneProduct.getProperties().get("labelQtt") != null) {
                Label labelQtt = (Label) paneProduct.getProperties().get("labelQtt");
                paneFooter.add(labelQtt, index++, 0);
            }

            if (paneProduct.getProperties().get("increaseQtt") != null) {
                Button increaseQtt = (Button) paneProduct.getProperties().get("increaseQtt");
                paneFooter.add(increaseQtt, index++, 0);
            }
        }
    }

    /**
     * Applies the unselected look and empties the footer, which hides the quantity controls.
     */
    private void deselect(GridPane paneProduct) {
        if (paneProduct.getProperties().get("paneInfoProduct") != null) {
            GridPane paneInfoProduct = (GridPane) paneProduct.getProperties().get("paneInfoProduct");
            paneInfoProduct.setStyle("-fx-background-color: transparent;");
        }

        if (paneProduct.getProperties().get("priceProduct") != null) {
            Label priceProduct = (Label) paneProduct.getProperties().get("priceProduct");
            priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: #ffffff; -fx-border-color: " + color_hex + "; -fx-background-color: " + color_hex + ";");
        }

        if (paneProduct.getProperties().get("button") != null) {

            Button btnProduct = (Button) paneProduct.getProperties().get("button");
            btnProduct.setStyle("-fx-background-color: transparent;-fx-text-fill: #000000;");
        }

        if (paneProduct.getProperties().get("name") != null) {

            Label nameProduct = (Label) paneProduct.getProperties().get("name");
            nameProduct.setStyle("-fx-font-size: " + size_text + "pt; -fx-text-fill: #000000;");
        }

        if (paneProduct.getProperties().get("footer") != null) {
            GridPane paneFooter = (GridPane) paneProduct.getProperties().get("footer");
            paneFooter.getChildren().clear();
        }
    }

    /**
     * Measures every product in the list, hidden ones included, so any of them can set the cell
     * size. Horizontal kiosks fit images to a fraction of the cell height and widen the cell to
     * the widest image; vertical kiosks fit to the cell width and set the cell height to the
     * tallest image divided by that fraction.
     */
    private void loadImagesProducts(List<ProductInfoExt> products) {
        // Images take 70% of the cell height when names are hidden, otherwise 60%.
        double percent_height_image = AppLocal.HIDE_NAME_PRODUCTS ? 0.7 : 0.6;
        double heightImage = height_paneProduct * percent_height_image;
        double widthImage = width_paneProduct;
        for (ProductInfoExt product : products) {
            Image imageProduct = getImageProduct(product, "_512px");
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
            image_additionnal_height.add(imageView.getBoundsInLocal().getHeight());
            image_additionnal_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewProducts.put(product.getID(), imageView);
        }

        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_additionnal_width.size() > 0) {
                    width_paneProduct = getMax(image_additionnal_width);
                }
            } else {
                if (image_additionnal_height.size() > 0) {
                    // For example, a 300-pixel image height at 0.6 gives a 500-pixel cell, which
                    // is kept unless it falls below getMinHeightAdditionnal.
                    height_paneProduct = getMax(image_additionnal_height) / percent_height_image;
                    height_paneProduct = height_paneProduct < getMinHeightAdditionnal() ? getMinHeightAdditionnal() : height_paneProduct;
                }
            }
        }
    }

    /**
     * Moves back one page, doing nothing on the first page.
     */
    public void lastPaneAdditionnal() {
        if (page_additional > 0) {
            page_additional--;
            list_additional.getChildren().clear();
            list_additional.add(panes_additionals[page_additional], 0, 0);
        }
    }

    /**
     * Moves forward one page, doing nothing on the last page.
     */
    public void nextPageAdditionnal() {
        if (page_additional < number_page_additional - 1) {
            page_additional++;
            list_additional.getChildren().clear();
            list_additional.add(panes_additionals[page_additional], 0, 0);
        }
    }

    /**
     * Rebuilds the pages and shows the first one; when there are no nodes at all,
     * number_page_additional is 0 and the list stays empty.
     */
    private void showAdditionals() {
        rangAdditionals();
        pane_preview_additional.getChildren().clear();
        list_additional.getChildren().clear();
        pane_next_additional.getChildren().clear();

        if (number_page_additional > 0) {
            page_additional = 0;
            list_additional.add(panes_additionals[page_additional], 0, 0);
        }
    }

    /**
     * Fills pages row by row: each row is a separate pane holding up to buttons_of_line nodes, and
     * a page holds up to max_lines rows. The page count divides the node count by cells per page
     * as a double, then rounds up; for example, 24 nodes at 9 per page give 3 pages.
     */
    private void rangAdditionals() {
        number_page_additional = (int) ((Math.ceil(paneAdditionnals.size() / (max_lines * buttons_of_line))));
        System.out.println("++++++++++++++++ number_page_additional : " + number_page_additional);
        panes_additionals = new GridPane[number_page_additional];

        for (int i = 0; i < number_page_additional; i++) {
            panes_additionals[i] = new GridPane();
            panes_additionals[i].setVgap(10);
            panes_additionals[i].setHgap(10);
            panes_additionals[i].setAlignment(Pos.CENTER);
            panes_additionals[i].setStyle("-fx-background-color: transparent;");
        }
        int index_item = 0;
        int column_item = 0;
        int row_item = 0;

        GridPane pane_line_items = getPaneLineItem();
        int step = 0;
        for (Node itemAdditional : paneAdditionnals) {
            pane_line_items.add(itemAdditional, column_item, 0);

            // With exactly three products, the first node closes its row alone. On a 2x2 grid this
            // puts one product on top and two below.
            if (column_item < (buttons_of_line - 1) && (size == 3 ? step != 0 : true)) {
                column_item++;
            } else {
                panes_additionals[index_item].add(pane_line_items, 0, row_item);

                if (row_item < (max_lines - 1)) {
                    row_item++;
                    column_item = 0;
                    pane_line_items = getPaneLineItem();
                } else {
                    index_item++;
                    row_item = 0;
                    column_item = 0;
                    pane_line_items = getPaneLineItem();
                }
            }
            step++;
        }

        // Adds the last, partly filled row, which the loop leaves pending.
        if (pane_line_items.getChildren().size() > 0) {
            panes_additionals[index_item].add(pane_line_items, 0, row_item);
        }
    }

    /**
     * Closes without handing back a product.
     */
    public void returnToCatalog() {
        result[0] = false;
        reset();
        stage.close();
    }

    /**
     * Closes and hands the product back with true, so the caller can let the customer pick its
     * options.
     */
    private void loadAdditionelOptions(ProductInfoExt chosen_product) {
        result[0] = true;
        result[1] = chosen_product;
        reset();
        stage.close();
    }

    /**
     * Global mode looks up lines through indice_line_dessert; otherwise the lookup is limited to
     * lines under the given parent index.
     */
    private int indice_line_additional(int id_additional, int index_line_parent) {
        return global_additional_sales
                ? super.indice_line_dessert(id_additional)
                : super.indice_line_additional_sale(id_additional, index_line_parent);
    }

    private void reset() {
        panes_additionals = null;
    }

    /**
     * A Previous button is due when at least one product has been placed and the node count is a
     * multiple of max_products, which is where a new page starts.
     */
    private void addPreviousButton(boolean add_switch_button, double height, double width) {
        boolean add_previous_button = index_product != 0
                && (paneAdditionnals.size() % max_products) == 0;
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height);
            button_previous.setOnAction(mEventHandlerPreviousItems);
            paneAdditionnals.add(button_previous);
        }
    }

    /**
     * A Next button is due when this is not the last visible product and one more node would fill
     * the page; for example, with 9 cells per page it goes in at 8 nodes.
     */
    private void addNextButton(boolean add_switch_button, double height, double width, double number_products) {
        boolean add_next_button = index_product != number_products - 1
                && ((paneAdditionnals.size() + 1) % max_products) == 0;

        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height);
            button_next.setOnAction(mEventHandlerNextProducts);
            paneAdditionnals.add(button_next);
        }
    }

    /**
     * Handler for the inserted Next buttons; it shows the following page.
     */
    private EventHandler mEventHandlerNextProducts = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageAdditionnal();
            }
        }
    };

    /**
     * Handler for the inserted Previous buttons; it shows the page before.
     */
    private EventHandler mEventHandlerPreviousItems = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                lastPaneAdditionnal();
            }
        }
    };
}
