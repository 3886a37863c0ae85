/*
 * Shows a kiosk popup that offers extra products to go with an order: either side items tied to
 * one parent ticket line, or, in dessert mode, items added to the ticket on their own. An init
 * overload stores the stage and inputs, then initializer sizes the grid and popup from the item
 * count and calls loadAdditionnals. That method builds one pane per product, inserts paging
 * buttons and hands the nodes to rangAdditionals to split into pages. Taps on a pane or its
 * quantity buttons add, raise, lower or remove lines directly in AppLocal.ticketBorne. The popup
 * ends by closing the stage, and the caller reads getResult to learn whether a product clone was
 * handed back.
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
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class ProductAdditionalController extends AbstractController implements RootController {

    private Stage stage;
    /**
     * Two-slot outcome for the caller. Slot 0 is a Boolean, set true only by valider with a single
     * selected item or by loadAdditionelOptions; slot 1 holds the product clone handed back in
     * those cases and is null otherwise.
     */
    private Object[] result;
    /**
     * Text colour for chosen panes; color_hex is the highlight and price background used by select
     * and deselect.
     */
    private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    private double height_popUp, width_popUp;
    /**
     * Lists passed to loadInfoProduct and addTicketLine for each chosen product; initializer
     * creates them empty, and every choice made in the popup shares them.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ProductTicket> listProducts;
    /**
     * Size of the area the product grid may fill, derived from the popup size in initializer.
     */
    private double WIDTH_VIEW_ADDITIONAL, HEIGHT_VIEW_ADDITIONAL;
    /**
     * Zero-based index of the page shown in list_additional; the paging methods keep it within 0
     * to number_page_additional minus 1.
     */
    private int page_additional;
    private boolean product_additionnel;
    /**
     * Displayed image heights and widths, one per product, from which loadImagesProducts takes the
     * maximum.
     */
    private List<Double> image_additionnal_height;
    private List<Double> image_additionnal_width;
    /**
     * Grid limits chosen from the item count in initializer; they set the base pane size in
     * loadAdditionnals.
     */
    private int MAX_LINE_ADDITIONNAL, MAX_COLUMN_ADDITIONNAL;
    /**
     * Products offered in the popup, given by the caller; every sizing branch in initializer reads
     * its size, so it must be set before initializer runs.
     */
    private List<ProductInfoExt> itemsAdditionnals;
    /**
     * Dessert-mode record of chosen products; existAdditionnal returns positions in this list,
     * which the removal paths then use as indexes.
     */
    private List<ProductInfoExt> listChoiceAdditionnals;
    private double height_paneProduct, width_paneProduct;
    /**
     * Image views keyed by product ID, filled by loadImagesProducts and read when each pane is
     * built.
     */
    private HashMap<Integer, ImageView> imagesViewProducts;
    private int number_page_additional;
    /**
     * One grid per page, built by rangAdditionals; reset drops it when the popup closes through
     * returnToCatalog or loadAdditionelOptions.
     */
    private GridPane[] panes_additionals;
    /**
     * True for the dessert offer: chosen items are tracked in listChoiceAdditionnals and found on
     * the ticket by product ID alone, not under the parent line.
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

    public Object[] getResult() {
        return result;
    }
    /**
     * Nodes in display order: product panes plus any placeholder labels and previous/next buttons.
     * rangAdditionals cuts this list into pages of max_lines times buttons_of_line nodes.
     */
    List<Node> paneAdditionnals;
    /**
     * Scale applied to the pane size; only the single-item layout lowers it to 0.8.
     */
    private double percent_height = 1, percent_width = 1;
    private int size_text;
    private ItemService mItemService;

    /**
     * selected_items counts panes that were already chosen when loadAdditionnals built them;
     * buttons_of_line is the number of panes per row.
     */
    private int selected_items, buttons_of_line;
    private double max_lines;
    /**
     * max_products is the number of nodes one page holds, index_product the position of the
     * product being built, and index_line the parent ticket line that side items hang off.
     */
    private int max_products, index_product, index_line;

    private final String SIZE_IMAGE_128 = "_128px";

    /**
     * Resets the per-popup state, then derives the layout from the item count. One item gives a
     * 1x1 grid scaled to 80% with 20pt text; up to four gives a 2x2 grid at 18pt; up to six gives
     * 14pt, and more gives 12pt. Those last two keep 3 columns and the 2 or 3 rows set by kiosk
     * orientation. Example: five items on a 1920x1080 screen give a 1728x972 popup and a grid area
     * of 1555.2 by about 708.6.
     */
    private void initializer() throws URISyntaxException, BasicException {
        listChoiceIngredient = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listProducts = new ArrayList<>();
        m_FilerUtils = FilerUtils.getInstance();
        // The caller sees false and null unless a product is handed back later.
        result = new Object[2];
        result[0] = false;
        result[1] = null;
        this.imagesViewProducts = new HashMap<>();
        this.paneAdditionnals = new ArrayList<>();
        this.image_additionnal_height = new ArrayList<>();
        this.image_additionnal_width = new ArrayList<>();
        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/down_arrow.gif").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/up_arrow.gif").toURI().toString(), 40, 30, false, false);
        this.btn_additional_previous.setGraphic(new ImageView(imagebPrevious));
        this.btn_additional_next.setGraphic(new ImageView(imageNext));
        this.color_backgound = "#FFFFFF";
        // Horizontal kiosks get two rows; any other orientation gets three.
        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;
        super.init();
        String title_additional = "Un accompagnement, peut-être ?";
        this.title.setText((this.global_additional_sales) ? "UN PETIT DESSERT ?" : title_additional.toUpperCase());
        if (itemsAdditionnals.size() == 1) {
            this.btn_valid_additional.setText("AJOUTER");
            MAX_LINE_ADDITIONNAL = 1;
            MAX_COLUMN_ADDITIONNAL = 1;
            percent_height = 0.8;
            percent_width = 0.8;
            size_text = 20;
        } else if (itemsAdditionnals.size() <= 4) {
            MAX_LINE_ADDITIONNAL = 2;
            MAX_COLUMN_ADDITIONNAL = 2;
            size_text = 18;
        } else if (itemsAdditionnals.size() <= 6) {
            size_text = 14;
        } else {
            size_text = 12;
        }

        if (itemsAdditionnals.size() <= 4) {
            width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.8;
            height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.7;
        } else {
            width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
            height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9;
        }

        // The grid takes 90% of the popup width and 0.9 cubed, about 72.9%, of its height.
        WIDTH_VIEW_ADDITIONAL = width_popUp * .9;
        HEIGHT_VIEW_ADDITIONAL = (height_popUp * .9) * .9 * .9;
        // The service must be fetched before loadAdditionnals, which uses it to load sizes and
        // prices.
        this.mItemService = ItemService.getInstance();
        this.loadAdditionnals();
    }

    /**
     * Stores only the stage, so itemsAdditionnals must already hold the offered products, since
     * initializer reads its size. Checked exceptions are logged, and whatever initializer set
     * before the failure stays as it was.
     */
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

    /**
     * Treats the argument as the product list; a null argument keeps any list set earlier.
     */
    @Override
    public void init(Stage mStage, Object object) {
        try {
            stage = mStage;
            if (object != null) {
                itemsAdditionnals = (List<ProductInfoExt>) object;
            }
            initializer();
        } catch (URISyntaxException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Expects seven positional arguments: dessert flag, products, sales and items data logic,
     * product reference map, the running choice list and the parent line index. A shorter array
     * throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        try {
            stage = mStage;
            if (objects != null) {
                this.global_additional_sales = (boolean) objects[0];
                this.itemsAdditionnals = (List<ProductInfoExt>) objects[1];
                this.dlSales = (DataLogicSales) objects[2];
                this.dlItems = (DataLogicItems) objects[3];
                this.refProducts = (HashMap) objects[4];
                this.listChoiceAdditionnals = (List<ProductInfoExt>) objects[5];
                this.index_line = (int) objects[6];
            }
            initializer();
        } catch (URISyntaxException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Hands back a fresh clone only in the single-item layout, and only if that item was counted
     * as selected when the panes were built; loadInfoProduct runs on the clone with the shared
     * supplement list first. Any other case closes with slot 0 false. If loadInfoProduct fails,
     * the error is logged and the stage stays open, with the clone already in slot 1 and slot 0
     * unchanged.
     */
    public void valider() {
        if (itemsAdditionnals.size() == 1 && selected_items != 0) {
            try {
                ProductInfoExt product = (ProductInfoExt) itemsAdditionnals.get(0).clone();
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
     * Clears earlier panes, image sizes and views first, so repeated calls do not stack nodes.
     */
    public void loadAdditionnals() throws BasicException {

        Pos postion_price = price_positions.get(price_position);

        this.paneAdditionnals.clear();

        // The base pane is one grid cell, scaled down for the single-item layout;
        // loadImagesProducts may then replace one dimension with the largest image size.
        this.width_paneProduct = WIDTH_VIEW_ADDITIONAL / MAX_COLUMN_ADDITIONNAL;

        this.height_paneProduct = HEIGHT_VIEW_ADDITIONAL / MAX_LINE_ADDITIONNAL;

        this.image_additionnal_height.clear();
        this.image_additionnal_width.clear();
        this.imagesViewProducts.clear();
        this.width_paneProduct = this.width_paneProduct * percent_width;
        this.height_paneProduct = this.height_paneProduct * percent_height;

        // Must run before the per-row and per-page counts below, because it can change
        // height_paneProduct and width_paneProduct.
        loadImagesProducts(itemsAdditionnals);
        double height_items = HEIGHT_VIEW_ADDITIONAL;

        // Panes per row is how many whole panes fit across the grid, capped at the column limit;
        // rows per page is the rounded ratio of grid height to pane height. Example: three panes
        // per row and three rows give nine nodes per page.
        this.buttons_of_line = (int) (this.WIDTH_VIEW_ADDITIONAL / this.width_paneProduct);
        this.buttons_of_line = (this.buttons_of_line > MAX_COLUMN_ADDITIONNAL) ? MAX_COLUMN_ADDITIONNAL : this.buttons_of_line;

        this.max_lines = (int) Math.round(height_items / this.height_paneProduct);
        this.max_products = (int) this.max_lines * buttons_of_line;
        this.index_product = 0;
        // two items are centered between empty placeholders
        if (itemsAdditionnals.size() == 2) {
            Label first_label = new Label();
            first_label.setPrefHeight(height_paneProduct);
            first_label.setPrefWidth(width_paneProduct);
            paneAdditionnals.add(first_label);
        }
        this.selected_items = 0;
        int number_products = itemsAdditionnals.size();

        // Paging buttons are inserted only when the products exceed one page.
        boolean add_switch_button = (number_products > this.max_products) ? true : false;
        for (ProductInfoExt product : itemsAdditionnals) {
            // Sizes and prices are fetched only when missing and stored on the product through its
            // setters, so a later rebuild finds them already set.
            if (product.isMany_size() && (product.getListSizes() == null || product.getListSizes().isEmpty())) {
                product.setListSizes(dlItems.getProductSizes(product.getID(), true));
                mItemService.setSizes(product);
            }
            if (product.getPrices() == null || product.getPrices().isEmpty()) {
                product.setPrices(mItemService.getProductPrices(product.getID(), true));
            }

            // Called before the product is added, so a page after the first starts with a previous
            // button.
            addPreviousButton(add_switch_button, this.height_paneProduct, this.width_paneProduct);
            ImageView imageProduct = (this.imagesViewProducts.get(product.getID()) != null) ? this.imagesViewProducts.get(product.getID()) : null;
            // Ticket line index of this product under the current mode, given to the pane builder.
            int indice = indice_line_additional(product.getID(), index_line);
            mItemService.setPriceOfFirstSize(product, AppLocal.ticketBorne.getType());
            GridPane paneProduct = new PaneAdditional()
                    .product(product)
                    .height_additionnal(this.height_paneProduct)
                    .width_additionnal(this.width_paneProduct)
                    .price_position(postion_price)
                    .image_product(imageProduct)
                    .indice_line_additional(indice)
                    .build();
            // The pane builder exposes its controls through the properties map; only controls it
            // put there get handlers.
            if (paneProduct.getProperties().get("increaseQtt") != null) {
                Button increaseQtt = (Button) paneProduct.getProperties().get("increaseQtt");
                increaseQtt.setOnAction(mEventHandlerAddtionalIncreaseAction);
            }
            if (paneProduct.getProperties().get("decreaseQtt") != null) {
                Button decreaseQtt = (Button) paneProduct.getProperties().get("decreaseQtt");
                decreaseQtt.setOnAction(this.mEventHandlerAddtionalDecreaseAction);
            }
            if (paneProduct.getProperties().get("button") != null) {
                Button button = (Button) paneProduct.getProperties().get("button");
                button.setOnAction(mEventHandlerAddtionalAction);
            }

            // Products already on the ticket, or in the dessert choice list, start highlighted and
            // are counted for the footer and for valider.
            if (this.existAdditionnal(product.getID()) != -1) {
                this.select(paneProduct);
                this.selected_items++;
            } else {
                deselect(paneProduct);
            }
            paneAdditionnals.add(paneProduct);

            // Reserves the last slot of a page for a next button unless this is the final product.
            // Example with nine nodes per page: after eight products the ninth slot becomes next,
            // and the tenth node, first on page two, is a previous button.
            addNextButton(add_switch_button, this.height_paneProduct, this.width_paneProduct, number_products);
            this.index_product++;
        }
        if (itemsAdditionnals.size() == 2) {
            Label last_label = new Label();
            last_label.setPrefHeight(height_paneProduct);
            last_label.setPrefWidth(width_paneProduct);
            paneAdditionnals.add(last_label);
        }
        showAdditionals();
        // The footer shows the validate button once anything is selected, otherwise the return
        // button.
        pane_footer.getChildren().clear();
        if (this.selected_items > 0) {
            pane_footer.add(btn_valid_additional, 0, 0);
        } else {
            pane_footer.add(btn_retour, 0, 0);
        }

    }

    public void cancel() {
        stage.close();
    }

    private double getWidth_additionnals() {
        return AppVarUtils.getScreenDimension().getWidth() - 4 - (5 * MAX_COLUMN_ADDITIONNAL);
    }

    private double getHeight_additionnals() {
        return AppVarUtils.getScreenDimension().getHeight() * .75 * .9;
    }

    /**
     * Plus button: adds the product if it is absent, otherwise raises its ticket quantity; any
     * exception is logged.
     */
    private EventHandler mEventHandlerAddtionalIncreaseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditionalQtt mButtonSource = (ButtonBoxAdditionalQtt) (event.getSource());

            // The source must carry its product, pane, product button and quantity label; a tap
            // from a button lacking any of them does nothing.
            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getPaneProduct() != null && mButtonSource.getLabelQtt() != null && mButtonSource.getBtnProdcut() != null) {
                try {
                    addAdditionnal(mButtonSource.getmProductInfoExt(), mButtonSource.getPaneProduct(), mButtonSource.getBtnProdcut(), mButtonSource.getLabelQtt());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }

    };
    /**
     * Minus button: lowers the quantity, or removes the choice when the quantity is one.
     */
    private EventHandler mEventHandlerAddtionalDecreaseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditionalQtt mButtonSource = (ButtonBoxAdditionalQtt) (event.getSource());

            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getPaneProduct() != null && mButtonSource.getLabelQtt() != null && mButtonSource.getBtnProdcut() != null) {
                decreaseAdditionnal(mButtonSource.getmProductInfoExt(), mButtonSource.getPaneProduct(), mButtonSource.getBtnProdcut(), mButtonSource.getLabelQtt());
            }
        }

    };

    /**
     * A product not yet chosen goes through chooseAdditionnal, which starts it at quantity 1. One
     * already chosen gets its ticket line multiplier raised by one and the label refreshed;
     * nothing changes if no ticket line is found.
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
     * At a multiplier of exactly 1 the product is unselected: highlight and quantity controls
     * cleared, dessert record removed, label blanked and ticket line deleted. Above 1 the
     * multiplier drops by one, so 3 becomes 2 and the label shows 2.
     */
    public void decreaseAdditionnal(ProductInfoExt product, GridPane paneProduct, Button btnProdcut, Label labelQtt) {
        if (this.existAdditionnal(product.getID()) != -1) {
            int indice_line_additional = indice_line_additional(product.getID(), index_line);
            if (indice_line_additional != -1) {
                double unit = AppLocal.ticketBorne.getLine(indice_line_additional).getMultiply();
                if (unit == 1) {
                    this.deselect(paneProduct);
                    if (global_additional_sales) {
                        // existAdditionnal returns a position here, so List.remove(int) removes by
                        // index rather than by object.
                        listChoiceAdditionnals.remove(this.existAdditionnal(product.getID()));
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
     * Returns where the product is chosen, or -1. In dessert mode that is the position of the
     * matching ID in listChoiceAdditionnals; otherwise it is the product's ticket line index under
     * the parent line.
     */
    public int existAdditionnal(int product) {
        if (global_additional_sales) {
            int found = -1, i = 0;
            for (ProductInfoExt item : listChoiceAdditionnals) {
                // The loop does not stop at a match, so with duplicate IDs the last position wins.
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
     * Looks up the index, then removes the line by object; nothing happens if the product has no
     * line.
     */
    private void removeLine_additional(ProductInfoExt product) {
        int indice_line_additional = indice_line_additional(product.getID(), index_line);
        if (indice_line_additional != -1) {
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_additional);
            AppLocal.ticketBorne.getLines().remove(line);
        }
    }

    /**
     * Tap on the product itself: the source button is also passed as the product button to
     * chooseAdditionnal, which toggles the choice.
     */
    private EventHandler mEventHandlerAddtionalAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxAdditional mButtonSource = (ButtonBoxAdditional) (event.getSource());

            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getPaneProduct() != null && mButtonSource.getLabelQtt() != null) {
                try {
                    chooseAdditionnal(mButtonSource.getmProductInfoExt(), mButtonSource.getPaneProduct(), mButtonSource, mButtonSource.getLabelQtt());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }

    };

    /**
     * The clone, not the offered product, is loaded and put on the ticket. An unchosen product is
     * highlighted at quantity 1; with neither ingredients nor supplements it goes straight onto
     * the ticket, is recorded in dessert mode, and the footer switches to validate. A product with
     * options instead closes the popup and hands the clone to the caller. Tapping a chosen product
     * undoes the choice: unhighlight, drop the record, blank the label and delete its ticket line.
     */
    public void chooseAdditionnal(ProductInfoExt product, GridPane paneProduct, Button btnProdcut, Label labelQtt) throws BasicException, URISyntaxException {
        ProductInfoExt chosen_product = (ProductInfoExt) product.clone();

        if (this.existAdditionnal(chosen_product.getID()) == -1) {
            select(paneProduct);
            labelQtt.setText("1");
            this.loadInfoProduct(chosen_product, false, this.listChoiceSupplement);
            if (chosen_product.getIngredients().size() <= 0 && chosen_product.getSupplements().size() <= 0) {
                if (global_additional_sales) {
                    listChoiceAdditionnals.add(chosen_product);
                }

                this.addTicketLine(chosen_product, chosen_product.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, global_additional_sales, null, null, 1, !global_additional_sales, false, index_line);

                pane_footer.getChildren().clear();
                pane_footer.add(btn_valid_additional, 0, 0);
            } else {
                // the product has options: close and hand it back to the caller
                loadAdditionelOptions(chosen_product);
            }

        } else {
            this.deselect(paneProduct);
            if (global_additional_sales) {
                listChoiceAdditionnals.remove(this.existAdditionnal(chosen_product.getID()));
            }
            labelQtt.setText("");
            this.removeLine_additional(chosen_product);
        }

    }

    /**
     * Unscaled row height, used as the floor for pane height on non-horizontal kiosks.
     */
    private double getMinHeightAdditionnal() {
        return HEIGHT_VIEW_ADDITIONAL / this.MAX_LINE_ADDITIONNAL;
    }

    /**
     * Styles a pane as chosen using the controls found in its properties map. It refills the
     * footer with minus, quantity and plus in consecutive columns; a control the builder left out
     * is skipped without leaving a gap.
     */
    private void select(GridPane paneProduct) {
        if (paneProduct.getProperties().get("paneInfoProduct") != null) {
            GridPane paneInfoProduct = (GridPane) paneProduct.getProperties().get("paneInfoProduct");
            paneInfoProduct.setStyle("-fx-background-radius: 2em; -fx-background-color: " + this.color_hex + ";");
        }

        if (paneProduct.getProperties().get("button") != null) {
            Button btnProduct = (Button) paneProduct.getProperties().get("button");
            btnProduct.setStyle("-fx-background-color: transparent;-fx-text-fill: #ffffff;");
        }

        if (paneProduct.getProperties().get("name") != null) {
            Label nameProduct = (Label) paneProduct.getProperties().get("name");
            nameProduct.setStyle("-fx-font-size: " + size_text + "pt; -fx-text-fill: " + this.text_color_borne_hex + ";");
        }
        if (paneProduct.getProperties().get("priceProduct") != null) {
            Label priceProduct = (Label) paneProduct.getProperties().get("priceProduct");
            priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: " + this.text_color_borne_hex + ";"
                    + " -fx-border-color: " + this.color_hex + "; -fx-background-color: " + this.color_hex + ";");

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
     * Restores plain styling and empties the footer, so quantity controls appear only on chosen
     * panes.
     */
    private void deselect(GridPane paneProduct) {
        if (paneProduct.getProperties().get("paneInfoProduct") != null) {
            GridPane paneInfoProduct = (GridPane) paneProduct.getProperties().get("paneInfoProduct");
            paneInfoProduct.setStyle("-fx-background-color: transparent;");
        }

        if (paneProduct.getProperties().get("priceProduct") != null) {
            Label priceProduct = (Label) paneProduct.getProperties().get("priceProduct");
            priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: #ffffff; -fx-border-color: " + this.color_hex + "; -fx-background-color: " + this.color_hex + ";");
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
     * Builds one fitted image view per product, then resizes the panes to the images. Horizontal
     * kiosks fit images to height and take the widest image as the pane width. Others fit images
     * to width and take the tallest image divided by the image share as the pane height, never
     * below the unscaled row height. Example: a tallest image of 240 with names shown gives 240 /
     * 0.6 = 400, raised to 420 if the row height is 420.
     */
    private void loadImagesProducts(List<ProductInfoExt> products) {
        // Images take 70% of the pane height when names are hidden and 60% otherwise.
        double percent_height_image = (AppLocal.HIDE_NAME_PRODUCTS) ? 0.7 : 0.6;
        double heightImage = this.height_paneProduct * (percent_height_image);
        double widthImage = this.width_paneProduct;

        for (ProductInfoExt product : products) {
            Image imageProduct = this.getImageProduct(product, SIZE_IMAGE_128);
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
            // Bounds are read after the fit size and preserveRatio are set, so they give the
            // displayed size, not the source image size.
            this.image_additionnal_height.add(imageView.getBoundsInLocal().getHeight());
            this.image_additionnal_width.add(imageView.getBoundsInLocal().getWidth());
            this.imagesViewProducts.put(product.getID(), imageView);
        }
        // size the product panes to the largest image
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (this.image_additionnal_width.size() > 0) {
                    this.width_paneProduct = getMax(this.image_additionnal_width);
                }
            } else {
                if (this.image_additionnal_height.size() > 0) {
                    this.height_paneProduct = getMax(this.image_additionnal_height) / percent_height_image;
                    this.height_paneProduct = (this.height_paneProduct < getMinHeightAdditionnal()) ? getMinHeightAdditionnal() : this.height_paneProduct;
                }
            }
        }
    }

    /**
     * Steps back one page and shows it; does nothing on the first page.
     */
    public void lastPaneAdditionnal() {
        if (page_additional > 0) {
            page_additional--;
            list_additional.getChildren().clear();
            list_additional.add(panes_additionals[page_additional], 0, 0);
        }
    }

    /**
     * Steps forward one page and shows it; does nothing on the last page.
     */
    public void nextPageAdditionnal() {
        if (page_additional < number_page_additional - 1) {
            page_additional++;

            list_additional.getChildren().clear();
            list_additional.add(panes_additionals[page_additional], 0, 0);
        }
    }

    /**
     * Rebuilds the pages, empties the three display areas and shows page 0 when at least one page
     * exists; the areas beside the grid are left empty.
     */
    private void showAdditionals() {
        rangAdditionals();
        this.pane_preview_additional.getChildren().clear();
        this.list_additional.getChildren().clear();
        this.pane_next_additional.getChildren().clear();
        if (number_page_additional > 0) {
            page_additional = 0;
            list_additional.add(panes_additionals[page_additional], 0, 0);
        }

    }

    private void rangAdditionals() {
        // Pages are the node count divided by nodes per page, rounded up; the int size is divided
        // by a double, so the ceiling applies to the fraction. Example: eleven nodes at nine per
        // page make two pages.
        number_page_additional = (int) Math.ceil(paneAdditionnals.size() / (max_lines * buttons_of_line));
        System.out.println("++++++++++++++++ number_page_additional : "+number_page_additional);

        panes_additionals = new GridPane[number_page_additional];
        for (int i = 0; i < number_page_additional; i++) {
            panes_additionals[i] = new GridPane();
            panes_additionals[i].setVgap(10);
            panes_additionals[i].setHgap(10);
            panes_additionals[i].setAlignment(Pos.CENTER);
            panes_additionals[i].setStyle("-fx-background-color: transparent;");
        }
        // Nodes fill a row left to right; each full row goes onto the current page at row_item,
        // and after max_lines rows the next page starts again at row 0.
        int index_item = 0, column_item = 0;
        int row_item = 0, step;
        GridPane pane_line_items = getPaneLineItem();
        step = 0;
        for (Node itemAdditional : paneAdditionnals) {
                pane_line_items.add(itemAdditional, column_item, 0);
                // with three items the first one stays alone on its line
                if (column_item < this.buttons_of_line-1 && (itemsAdditionnals.size()!=3 || step!=0)) {
                    column_item ++;
                } else {
                 
                    panes_additionals[index_item].add(pane_line_items, 0, row_item);
                    if (row_item < this.max_lines - 1) {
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
        // A partly filled last row is added after the loop.
        if (pane_line_items.getChildren().size() > 0) {
            panes_additionals[index_item].add(pane_line_items, 0, row_item);
        }
    }

    /**
     * Closes with nothing handed back and drops the built pages.
     */
    public void returnToCatalog() {
        result[0] = false;
        this.reset();
        stage.close();
    }

    /**
     * Closes and hands the chosen clone back with slot 0 true; the clone is not put on the ticket
     * here.
     */
    private void loadAdditionelOptions(ProductInfoExt chosen_product) {
        result[0] = true;
        result[1] = chosen_product;
        this.reset();
        stage.close();
    }

    /**
     * Dessert lines are found by product ID alone; side items are looked up under the parent line
     * index, which dessert mode ignores.
     */
    private int indice_line_additional(int id_additional, int index_line_parent) {
        return (this.global_additional_sales) ? super.indice_line_dessert(id_additional) : super.indice_line_additional_sale(id_additional, index_line_parent);
    }

    private void reset() {
        panes_additionals = null;

    }

    /**
     * True when this product would open a new page: it is not the first product and the node count
     * is already a multiple of max_products.
     */
    private void addPreviousButton(boolean add_switch_button, double height, double width) {
        boolean add_previous_button = (this.index_product != 0 && this.paneAdditionnals.size() % (this.max_products) == 0) ? true : false;
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height);
            button_previous.setOnAction(mEventHandlerPreviousItems);
            this.paneAdditionnals.add(button_previous);
        }
    }

    /**
     * Adds a next button when the following node would fill the page and products remain; the
     * button takes that last slot.
     */
    private void addNextButton(boolean add_switch_button, double height, double width, double number_products) {
        boolean add_next_button = (this.index_product != (number_products - 1) && (this.paneAdditionnals.size() + 1) % this.max_products == 0) ? true : false;
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height);
            button_next.setOnAction(mEventHandlerNextProducts);
            this.paneAdditionnals.add(button_next);
        }
    }

    /**
     * Attached to the next buttons made in addNextButton.
     */
    private EventHandler mEventHandlerNextProducts = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) (event.getSource());
            if (mButtonSource != null) {
                nextPageAdditionnal();
            }
        }

    };
    /**
     * Attached to the previous buttons made in addPreviousButton.
     */
    private EventHandler mEventHandlerPreviousItems = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) (event.getSource());
            if (mButtonSource != null) {
                lastPaneAdditionnal();
            }
        }

    };

}
