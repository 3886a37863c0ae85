/*
 * Drives a self-service ordering screen that shows categories, pages their products, turns chosen
 * products into lines on the shared kiosk ticket and displays that ticket's basket. Categories are
 * shown either as a scrolling list or as paged button grids. Choosing a category loads its
 * products from DataLogicSales, and each product button flows through chooseProduct and
 * checkSizeProduct toward a new ticket line. The methods share state held in fields, such as the
 * current category, the current product, the source of the product and the option lists being
 * built. addTicketLine caches product images by id, and loadPanier rebuilds the basket after each
 * change to AppLocal.ticketBorne.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.components.views.ButtonBoxProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class CatalogueController {

    @FXML
    GridPane main_pane;
    @FXML
    Label label_type_order;
    @FXML
    Label label_total_order;
    @FXML
    ListView listCategories;
    @FXML
    GridPane pane_order;
    @FXML
    GridPane pane_detail_product;
    @FXML
    GridPane detail_line_pane;
    @FXML
    Label qtt;
    @FXML
    FlowPane detail_line;
    @FXML
    Label name_product;
    @FXML
    FlowPane button_products_panier;
    @FXML
    GridPane pane_line;
    @FXML
    Button btn_update;
    @FXML
    ScrollPane scroll_detail_line;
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
    Button btn_categories_next;
    @FXML
    GridPane pane_scroll_product;
    @FXML
    GridPane list_products;
    @FXML
    Button btn_products_next;
    @FXML
    Button btn_previous_pane;
    @FXML
    GridPane pane_preview_product;
    @FXML
    GridPane pane_next_products;
    @FXML
    Label name_category;

    /**
     * Reset to zero in showDetailLine before the line's ingredients, supplements and dishes are
     * laid out, then compared with 72% of pane_line's preferred height to choose the width of the
     * detail area.
     */
    private double heightDetailLineReal;
    private TicketLineInfo currentLine;
    private List<CatalogCatagory> listItemsCategories;
    /**
     * Backing list for listCategories; loadCategories_Vertical refills it with one CatalogCatagory
     * per category.
     */
    private ObservableList observableListCategories;
    private DataLogicSales dlSales;
    private List<CategoryInfo> categories;
    private ProductInfoExt productCurrent;
    /**
     * Options chosen for the product being built or edited; loadPanier resets them to fresh empty
     * lists and showDetailLine loads them from an existing line.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory;
    /**
     * Set to "catalog" by chooseProduct; checkSizeProduct uses it to choose between
     * addProductToOrder and addProAdditionelToOrder.
     */
    private String source_product;
    /**
     * True while an existing ticket line is shown in detail (set by showDetailLine), false again
     * after removeLine.
     */
    private boolean update;
    private FilerUtils m_FilerUtils = null;
    private String color_hex, fond_color_hex;
    /**
     * Image caches keyed by product id: refProducts for ordinary lines and refAddtionals for
     * dessert lines. Because the values are SoftReferences, get() can return null after memory
     * pressure, and addTicketLine then reloads the image from disk.
     */
    private HashMap<Integer, SoftReference> refProducts;
    private HashMap<Integer, SoftReference> refAddtionals;
    /**
     * Cleared before each grid build; when non-empty afterwards, they are passed to grand_height
     * so that every button in the grid gets one common width or height.
     */
    private List<Double> image_products_height, image_products_width;
    private List<Double> image_categories_height, image_categories_width;
    /**
     * One GridPane per page of buttons; the arrays are rebuilt each time the grids are laid out.
     */
    private GridPane[] pane_products;
    private GridPane[] pane_categories;
    private List<Button> buttons_products;
    private List<Button> buttons_categories;
    /**
     * Page counts and the index of the page on display; each rebuild resets the index to 0.
     */
    private int number_pages_products, number_pages_categories;
    private int page_product, page_categories;
    /**
     * Maximum rows and columns of the product and category grids; the preferred cell size is the
     * available area divided by these values.
     */
    private int MAX_LINE_PRODUCT, MAX_COLUMN_PRODUCT, MAX_LINE_CATEGORY, MAX_COLUMN_CATEGORY;
    /**
     * Passed unchanged into every TicketLineInfo that addTicketLine creates.
     */
    private String time_served;
    /**
     * Size chosen for the current product; when null, the new line gets a null size label and
     * name.
     */
    private ProductSizeInfo mProductSizeInfo;

    /**
     * Rebuilds the vertical category list and sets currentCategory to null, so the next category
     * click starts a fresh navigation.
     */
    public void loadCategories_Vertical() {
        if (listCategories.getItems().isEmpty()) {
            listCategories.getItems().clear();
        }
        if (!listItemsCategories.isEmpty()) {
            listItemsCategories.clear();
        }
        if (!observableListCategories.isEmpty()) {
            observableListCategories.clear();
        }
        int index = 0;
        currentCategory = null;
        for (CategoryInfo category : categories) {
            // The running index gives each component its position in the list.
            CatalogCatagory componentLine = new CatalogCatagory(category, index, AppLocal.HIDE_NAME_CATEGORIES);
            componentLine.getButton().setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // Clicks act only when the release handler has left click_list_category true,
                    // so a touch that scrolled the list does not open a category.
                    if (AppLocal.click_list_category) {
                        try {
                            deselectAllCategories();
                            // Marks the touched category with a white background, black text and a
                            // 2px border in color_hex on all four sides, after every other
                            // category has been reset.
                            componentLine.getButton().setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; -fx-border-width: 2; -fx-border-color: "+color_hex+" "+color_hex+" "+color_hex+" "+color_hex+";");
                            loadProductOfCategory(componentLine.getCategory());
                            // Both flags are cleared so the next gesture starts from a neutral
                            // state.
                            AppLocal.event_drag = false;
                            AppLocal.event_action = false;
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
            });
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Records that the button fired an action; the release handler reads this
                    // flag.
                    AppLocal.event_action = true;
                }
            });
            componentLine.getButton().setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // More than four recorded drag steps count as a drag. For example, six entries
                    // in step_drag with event_action true set click_list_category to false, so the
                    // click is ignored. With three entries, the click is accepted.
                    boolean drag = false;
                    if (AppLocal.step_drag.size() > 4) {
                        drag = true;
                    }
                    if (AppLocal.event_action && drag) {
                        AppLocal.click_list_category = false;
                    } else {
                        AppLocal.click_list_category = true;
                    }
                    // Both drag markers are cleared on every release, so each gesture is judged on
                    // its own.
                    AppLocal.event_action = false;
                    AppLocal.step_drag.clear();
                }
            });
            listItemsCategories.add(componentLine);
            index++;
        }
        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }

    /**
     * Lays the categories out as paged grids of ButtonBoxCategory buttons, with next/previous
     * panes when more than one page is needed.
     */
    public void loadCategories_Horizontal() {
        buttons_categories.clear();
        // A vertical kiosk with more than nine categories uses four rows per page, which overrides
        // the configured value before cell sizes are computed.
        if (AppLocal.type_borne.equalsIgnoreCase("vertical") && categories.size() > 9) {
            MAX_LINE_CATEGORY = 4;
        }
        // Preferred cell size is the category area divided by the grid dimensions. For example, a
        // width of 1000 with 5 columns gives 200, and a height of 600 with 3 rows gives 200.
        double width_category = (getWidth_Category() / MAX_COLUMN_CATEGORY);
        double height_category = (getHeight_Category() / MAX_LINE_CATEGORY);
        image_categories_height.clear();
        image_categories_width.clear();
        for (CategoryInfo category : categories) {
            ButtonBoxCategory btnCategory = new ButtonBoxCategory(category, (width_category), (height_category), true);
            try {
                createPaneCategory(btnCategory, category, false);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            btnCategory.setOnAction(mEventHandlerCategoryAction);
            buttons_categories.add(btnCategory);
        }
        double height_button = height_category;
        double width_button = width_category;
        // When image widths were gathered, every button takes the width from grand_height, but
        // never less than getMinWidthCategory, so buttons stay aligned in columns.
        if (AppLocal.type_borne != null && image_categories_width.size() > 0) {
            width_button = grand_height(image_categories_width);
            width_button = width_button < getMinWidthCategory()? getMinWidthCategory():width_button;
            for (Button buttonItem : buttons_categories) {
                buttonItem.setPrefWidth(width_button);                
            }
        }
        double height_categories = getHeight_Category();
        // Columns per page come from the real button width, capped at MAX_COLUMN_CATEGORY, and
        // rows from rounding the height ratio.
        int buttons_of_line = (int) (getWidth_Category() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_CATEGORY ? MAX_COLUMN_CATEGORY : buttons_of_line;
        double max_lines = (int) Math.round(height_categories / height_button);
        // max_lines is a double, so this is a floating division and ceil rounds up a partial page.
        // For example, a button width of 250 gives 1000/250 = 4 columns, round(600/200) = 3 rows,
        // and 14 buttons need ceil(14/12) = 2 pages. With no categories the count is 0.
        number_pages_categories = (int) Math.ceil(buttons_categories.size() / (max_lines * buttons_of_line));
        pane_categories = new GridPane[number_pages_categories];
        for (int i = 0; i < number_pages_categories; i++) {
            pane_categories[i] = new GridPane();
            pane_categories[i].setVgap(2);
            pane_categories[i].setHgap(2);
            pane_categories[i].setAlignment(Pos.CENTER);
            pane_categories[i].getStyleClass().add("bg-white");
        }
        int index_category = 0;
        int column_category = 0;
        int row_category = 0;
        // Fills each page row by row: the column advances first, then the row, and when the last
        // row is full the next page starts at cell 0,0.
        for (Button buttonItem : buttons_categories) {
            pane_categories[index_category].add(buttonItem, column_category, row_category);
            if (column_category < buttons_of_line - 1) {
                column_category++;
            } else {
                if (row_category < max_lines - 1) {
                    row_category++;
                    column_category = 0;
                } else {
                    index_category++;
                    row_category = 0;
                    column_category = 0;
                }
            }
        }
        pane_scroll_categories.getChildren().clear();
        list_categories.getChildren().clear();
        // Only the first page is shown. A single page goes straight into the scroll pane, while
        // several pages are stacked between the cleared previous pane and the pane holding
        // btn_categories_next.
        if (number_pages_categories > 0) {
            page_categories = 0;
            list_categories.add(pane_categories[page_categories], 0, 0);
            if (number_pages_categories <= 1) {
                pane_scroll_categories.add(list_categories, 0, 0);
            } else {
                pane_preview_categories.getChildren().clear();
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next, 0, 0);
                pane_scroll_categories.add(pane_preview_categories, 0, 0);
                pane_scroll_categories.add(list_categories, 0, 1);
                pane_scroll_categories.add(pane_next_categories, 0, 2);
            }
        }
    }

    /**
     * Makes the category current, fetches its products for the ticket's order type, stores them on
     * the category and shows its sub-categories and products.
     */
    public void loadProductOfCategory(CategoryInfo category) throws BasicException {
        // A sub-category keeps a clone of the category shown before it as its parent, so
        // currentCategory must already be set when a category with a parent id other than -1 is
        // opened.
        if (category.getParent_id() != -1) {
            category.setParentCategory((CategoryInfo) currentCategory.clone());
        }
        currentCategory = category;
        name_category.setText(category.getName());
        List<ProductInfoExt> products = dlSales.getProductCatalogBorne(category.getID(), AppLocal.ticketBorne.getType());
        category.setProducts(products);
        loadProducts(category.getSub_categories(), products);
    }

    /**
     * Builds the paged product grid. Sub-category buttons come first and use the product cell size
     * and the category action handler, then one ButtonBoxProduct follows for each product.
     */
    public void loadProducts(List<CategoryInfo> sub_categories, List<ProductInfoExt> products) throws BasicException {
        // Without the lateral bar, or on a horizontal kiosk, the body switches from categories to
        // the product scroll pane and the back button becomes visible.
        if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
            pane_body_catalog.getChildren().clear();
            pane_body_catalog.add(pane_scroll_product, 0, 0);
            btn_previous_pane.setVisible(true);
        }
        buttons_products.clear();
        double width_product = (getWidth_Product() / MAX_COLUMN_PRODUCT);
        double height_product = getHeight_Product() / MAX_LINE_PRODUCT;
        image_products_height.clear();
        image_products_width.clear();
        if (sub_categories != null) {
            for (CategoryInfo sub_category : sub_categories) {
                ButtonBoxCategory btnSubCategory = new ButtonBoxCategory(sub_category, (width_product), (height_product), true);
                try {
                    createPaneCategory(btnSubCategory, sub_category, true);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                btnSubCategory.setOnAction(mEventHandlerCategoryAction);
                buttons_products.add(btnSubCategory);
            }
        }
        for (ProductInfoExt product : products) {

            // Products with separate prices take the eat-in price for "Sur Place", the takeaway
            // price for "A Emporter", and the eat-in price for any other order type.
            if (product.isDifferent_price() && AppLocal.ticketBorne != null && AppLocal.ticketBorne.getType() != null) {
                switch (AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        product.setPriceSell(product.getPrice_sp());
                        break;
                    case "A Emporter":
                        product.setPriceSell(product.getPrice_emp());
                        break;
                    default:
                        product.setPriceSell(product.getPrice_sp());
                        break;
                }
            }
            if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                // Newlines in descriptions become spaces before the button is built from the
                // product.
                product.setDescription(product.getDescription().replaceAll("\n", " "));
            }
            ButtonBoxProduct btnProduct = new ButtonBoxProduct(product, (width_product), (height_product));
            btnProduct.setStyle("-fx-background-color: #ffffff;");
            try {
                createPaneProduct(btnProduct, product);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            btnProduct.setOnAction(mEventHandlerProductAction);
            buttons_products.add(btnProduct);
        }
        double height_button = height_product;
        double width_button = width_product;
        // A horizontal kiosk unifies button widths, while other kiosks unify heights. grand_height
        // of the image heights divided by 0.75 gives the height, so 150 becomes 200, never below
        // getMinHeightProduct.
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_products_width.size() > 0) {
                    width_button = grand_height(image_products_width);
                    width_button = width_button < getMinWidthProduct() ? getMinWidthProduct() : width_button;
                    for (Button buttonItem : buttons_products) {
                        buttonItem.setPrefWidth(width_button);                        
                    }
                }
            } else {
                if (image_products_height.size() > 0) {
                    height_button = grand_height(image_products_height) / 0.75;
                    height_button = height_button < getMinHeightProduct() ? getMinHeightProduct() : height_button;
                    for (Button buttonItem : buttons_products) {
                        buttonItem.setPrefHeight(height_button);                        
                    }
                }
            }
        }
        double height_products = getHeight_Product();
        int buttons_of_line = (int) (getWidth_Product() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;
        // Paged like the categories. For example, a width of 900 with 3 columns gives cells 300
        // wide, a vertical height of 160 over an 800-high area gives 5 rows, and 20 buttons need
        // ceil(20/15) = 2 pages.
        double max_lines = (int) Math.round(height_products / height_button);
        number_pages_products = (int) Math.ceil(buttons_products.size() / (max_lines * buttons_of_line));
        pane_products = new GridPane[number_pages_products];
        for (int i = 0; i < number_pages_products; i++) {
            pane_products[i] = new GridPane();
            pane_products[i].setVgap(2);
            pane_products[i].setHgap(2);
            pane_products[i].setAlignment(Pos.CENTER);
            pane_products[i].getStyleClass().add("bg-white");
        }
        int index_product = 0;
        int column_product = 0;
        int row_product = 0;
        // Fills pages in row-major order, moving to a new page when the last row of the current
        // page is full.
        for (Button buttonItem : buttons_products) {
            pane_products[index_product].add(buttonItem, column_product, row_product);
            if (column_product < buttons_of_line - 1) {
                column_product++;
            } else {
                if (row_product < max_lines - 1) {
                    row_product++;
                    column_product = 0;
                } else {
                    index_product++;
                    row_product = 0;
                    column_product = 0;
                }
            }
        }
        list_products.getChildren().clear();
        pane_next_products.getChildren().clear();
        pane_preview_product.getChildren().clear();
        // Shows page 0 and offers btn_products_next only when there is more than one page; with no
        // buttons, nothing is shown.
        if (number_pages_products > 0) {
            page_product = 0;
            list_products.add(pane_products[page_product], 0, 0);
            if (number_pages_products > 1) {
                pane_next_products.add(btn_products_next, 0, 0);
            }
        }
    }

    /**
     * Entry point for a product picked from the catalog. Products marked as later go to
     * chooseLater, and all others go to the size check.
     */
    public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
        productCurrent = product;
        source_product = "catalog";
        if (product.isLater()) {
            chooseLater();
        } else {
            checkSizeProduct();
        }
    }

    /**
     * Multi-size products first go to size selection. The rest are added at once, as a main
     * product or an additional one depending on source_product.
     */
    private void checkSizeProduct() throws BasicException, URISyntaxException {
        if (productCurrent.isMany_size()) {
            loadSizeProduct();
        } else {
            if (source_product.equals("catalog")) {
                addProductToOrder();
            } else {
                addProAdditionelToOrder();
            }
        }
    }

    /**
     * Shows the ticket's order type and formatted total in the order header.
     */
    public void loadInfoOrder() {
        label_type_order.setText("Ma commande  : " + AppLocal.ticketBorne.getType());
        label_total_order.setText("Total : " + AppLocal.ticketBorne.printTotal());
    }

    /**
     * Creates a quantity-1 line from the product, the price, the tax found from the product's tax
     * category and the chosen options, then appends it to the kiosk ticket. Options are sorted
     * before the line is built, so the line stores them in sorted order.
     */
    private void addTicketLine(ProductInfoExt product, double price, List<OptionItemOrder> listChoiceSupplement, List<ItemOrderInfo> listChoiceIngredient, List<ProductTicket> listProducts, boolean dessert) throws BasicException {
        sortOptions(product, listChoiceSupplement);
        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());
        String label_size_product = mProductSizeInfo != null?mProductSizeInfo.getLabel_size():null;
        String name_size_product = mProductSizeInfo != null?mProductSizeInfo.getName():null;
        TicketLineInfo line = new TicketLineInfo(product, 1, price, tax, listChoiceIngredient, listChoiceSupplement, product.isMenu(), tax.getRate(), listProducts, label_size_product, name_size_product, 0.0, null, false, null, null, time_served, -1);
        // The product's own sell price is stored apart from the price passed in, and
        // showDetailLine later restores it from the line.
        line.setPrice_product(product.getPriceSell());
        // Dessert lines record the product id as their dessert id and use the dessert image cache.
        if (dessert) {
            line.setId_dessert(product.getID());
            if (refAddtionals.containsKey(product.getID()) && refAddtionals.get(product.getID()) != null) {
                line.setImage_product((Image) refAddtionals.get(product.getID()).get());
            }
            // On a cache miss or a cleared reference, the image is read from images/products/ plus
            // the product path, and only if the product has a path and that file exists; otherwise
            // the line has no image.
            if (line.getImage_product() == null) {
                File image = null;
                if (product.getPath() != null) {
                    image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
                }
                if (image != null && image.exists()) {
                    Image image_additional = new Image(image.toURI().toString());
                    line.setImage_product(image_additional);
                    // A newly loaded image is cached only when the id is absent, or mapped to
                    // null. A cleared SoftReference is not replaced here, so the next line
                    // reloads it.
                    if (!refAddtionals.containsKey(product.getID())) {
                        refAddtionals.put(product.getID(), new SoftReference<Image>(image_additional));
                    } else if (refAddtionals.get(product.getID()) == null) {
                        refAddtionals.replace(product.getID(), new SoftReference(image_additional));
                    }
                }
            }
        } else {
            // Same lookup as the dessert branch, but against refProducts.
            if (refProducts.containsKey(product.getID()) && refProducts.get(product.getID()) != null) {
                line.setImage_product((Image) refProducts.get(product.getID()).get());
            }
            if (line.getImage_product() == null) {
                File image = null;
                if (product.getPath() != null) {
                    image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
                }
                if (image != null && image.exists()) {
                    Image image_additional = new Image(image.toURI().toString());
                    line.setImage_product(image_additional);
                    if (!refProducts.containsKey(product.getID())) {
                        refProducts.put(product.getID(), new SoftReference<Image>(image_additional));
                    } else if (refProducts.get(product.getID()) == null) {
                        refProducts.replace(product.getID(), new SoftReference(image_additional));
                    }
                }
            }
        }
        AppLocal.ticketBorne.addLine(line);
    }

    /**
     * Resets the option lists for the next product and redraws the basket, with one ButtonBoxLine
     * per ticket line and a refreshed total.
     */
    private void loadPanier() {
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listProducts = new ArrayList<>();
        if (button_products_panier != null && button_products_panier.getChildren() != null) {
            button_products_panier.getChildren().clear();
        }
        button_products_panier.setVgap(2);
        button_products_panier.setHgap(2);
        double heightLine = button_products_panier.getPrefHeight();
        double widthLine = button_products_panier.getPrefWidth();
        if (AppLocal.ticketBorne != null) {
            if (AppLocal.ticketBorne.getLinesCount()> 0) {
                // When the ticket has lines, 30 is taken off the usable width before it is split
                // into six buttons per row. For example, a preferred width of 630 becomes 600,
                // which gives 98 per button.
                widthLine = widthLine - 30;
            }
            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                double height = 0;
                double width = (widthLine / 6) - 2;
                // Horizontal kiosks use one full-height row of line buttons, and other kiosks use
                // two rows of half height minus 2.
                if (AppLocal.type_borne.equals("horizontal")) {
                    height = heightLine - 2;
                } else {
                    height = (heightLine / 2) - 2;
                }
                String name_product = line.getNameProduct();
                if (line.getSizeProduct() != null) {
                    name_product = name_product + " - " + line.getSizeProduct();
                }
                // The button text is the product name with " - size" when a size is set, then "X"
                // and the multiplier on a new line, then the line value.
                name_product = name_product + "\nX" + line.printMultiply() + "\n" + line.printValue();
                ButtonBoxLine btnLine = new ButtonBoxLine(line, width, height, color_hex, fond_color_hex, name_product);
                btnLine.setOnAction(mEventHandlerLineAction);
                button_products_panier.getChildren().add(btnLine);
            }
            label_total_order.setText("Total : " + AppLocal.ticketBorne.printTotal());
        }
    }

    /**
     * Opens the detail view of an existing ticket line and makes its options the current choices,
     * so an update edits that line.
     */
    public void showDetailLine(TicketLineInfo line) throws BasicException {
        update = true;
        currentLine = line;
        listChoiceIngredient = currentLine.getListIngredients();
        listChoiceSupplement = currentLine.getListSupplements();
        listProducts = currentLine.getListProducts();
        // The product is read again by id, but its sell price is replaced with the one stored on
        // the line, so the detail shows the price at which the line was added.
        ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID());
        produitLine.setPriceSell(line.getPrice_product());
        loadInfoProduct(produitLine, true);
        productCurrent = produitLine;
        showFirstPaneProduct(produitLine, true);
        detail_line.getChildren().clear();
        heightDetailLineReal = 0;
        // Threshold is 0.8 × 0.9 = 72% of pane_line's preferred height; for example, 500 gives
        // 360. Content taller than this narrows the detail by 90 instead of 60.
        double heightDetail_line = pane_line.getPrefHeight() * 0.8 * 0.9;
        if (line.getListIngredients().size() > 0) {
            loadIngredientsLine(line);
        }
        if (line.getListSupplements().size() > 0) {
            loadSupplementLine(line);
        }
        if (line.getListProducts().size() > 0) {
            loadPlatLine(line);
        }
        if (heightDetailLineReal > heightDetail_line) {
            detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90);
        } else {
            detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60);
        }
        // The detail area is shown only when the line has ingredients, supplements or dishes.
        if (line.getListIngredients().size() > 0 || line.getListSupplements().size() > 0 || line.getListProducts().size() > 0) {
            scroll_detail_line.setVisible(true);
        } else {
            scroll_detail_line.setVisible(false);
        }
        // Update is offered only when the product itself has ingredients, supplements or cartes to
        // choose from.
        if (produitLine.getIngredients().size() > 0 || produitLine.getSupplements().size() > 0 || produitLine.getCartes().size() > 0) {
            btn_update.setVisible(true);
        } else {
            btn_update.setVisible(false);
        }
        // Replaces the main pane with the order pane and puts the line detail into the product
        // detail area.
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(detail_line_pane, 0, 0);
        qtt.setText(line.printMultiply());

    }

    /**
     * Removes the line opened by showDetailLine, so currentLine must be set. removeDessert
     * receives the line while it is still on the ticket. The basket is then rebuilt and the
     * product view shown again.
     */
    public void removeLine() {
        update = false;
        removeDessert(currentLine);
        AppLocal.ticketBorne.getLines().remove(currentLine);
        currentLine = null;
        loadPanier();
        showProducts();
    }

}
