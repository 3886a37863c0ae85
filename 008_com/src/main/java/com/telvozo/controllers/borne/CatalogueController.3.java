package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

/**
 * Kiosk catalogue screen: lays categories and products out as pages of buttons sized from the
 * available area, and builds the basket strip from AppLocal.ticketBorne. Most layout fields are
 * rewritten by each load call and read by the others.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener {

        @FXML
        Label label_type_order;

        @FXML
        Label label_total_order;

        @FXML
        Label name_product;

        @FXML
        FlowPane button_products_panier;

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
        Button btn_previous_pane;

        @FXML
        GridPane pane_preview_product;

        @FXML
        GridPane pane_next_products;

        @FXML
        Label name_category;

        @FXML
        GridPane pane_header_catalog;

        @FXML
        StackPane stack_pane_header;

        @FXML
        GridPane pane_title_products_moment;

        @FXML
        GridPane previous_pane;

        @FXML
        GridPane pane_switch_products;

        @FXML
        Button btn_valid_order;

        private List<CategoryInfo> categories;

        ProductInfoExt productCurrent;

        private List<OptionItemOrder> listChoiceSupplement;

        private List<ItemOrderInfo> listChoiceIngredient;

        private List<ProductTicket> listProducts;

        private CategoryInfo currentCategory;

        private List<Double> image_products_height;

        private List<Double> image_products_width;

        private List<Double> image_categories_height;

        private List<Double> image_categories_width;

        private GridPane[] pane_products;

        private GridPane[] pane_categories;

        private List<Button> buttons_products;

        private List<Button> buttons_categories;

        private int number_pages_products;

        private int number_pages_categories;

        private int page_product;

        private int page_categories;

        private int MAX_LINE_PRODUCT;

        private int MAX_COLUMN_PRODUCT;

        private int MAX_LINE_CATEGORY;

        private int MAX_COLUMN_CATEGORY;

        private String time_served;

        private ProductSizeInfo mProductSizeInfo;

        private List<Double> percents_height_image;

        private boolean isProductItem;

        private boolean categories_displayed;

        private int quantity_product = 1;

        private HashMap<Integer, ImageView> imagesViewProducts;

        private HashMap<Integer, ImageView> imagesViewSubCategories;

        private double width_product;

        private double height_product;

        private double width_first_product_moment;

        private double height_first_product_moment;

        private double width_product_moment;

        private double height_product_moment;

        private boolean promo_basket;

        private ItemService mItemService;

        private TicketService mTicketService;

        private String MESSAGE_SOLD_OUT = "Le produit est en rupture de stock";

        private int index_product;

        private int max_items_products;

        private boolean disableProduct;

        /**
         * Rebuilds the category buttons into pages and shows the first one. MAX_LINE_CATEGORY and
         * MAX_COLUMN_CATEGORY must be non-zero, since cell sizes divide by them.
         */
        public void loadCategories_Horizontal() {
                buttons_categories.clear();
                // Adapt the number of columns and lines
                if (AppLocal.type_borne.equalsIgnoreCase("vertical")) {
                        // These limits are only raised here. With fewer categories the fields keep
                        // whatever value they already hold, including one raised by an earlier
                        // call.
                        if (categories.size() > 9) {
                                MAX_LINE_CATEGORY = 4;
                        }
                        if (categories.size() > 12) {
                                MAX_COLUMN_CATEGORY = 4;
                        }
                }
                // The starting cell size is the area split evenly: a width of 900 over 3 columns
                // gives 300 per button.
                double width_category = getWidth_Category() / MAX_COLUMN_CATEGORY;
                double height_category = getHeight_Category() / MAX_LINE_CATEGORY;

                image_categories_height.clear();
                image_categories_width.clear();

                for (CategoryInfo category : categories) {
                        // Rebinds currentCategory to the instance with the same ID from this list,
                        // so later reads see this object rather than an earlier one.
                        if (currentCategory != null && currentCategory.getID() == category.getID()) {
                                currentCategory = category;
                        }
                        ButtonBoxCategory btnCategory = new ButtonBoxCategory(category, width_category, height_category,
                                        true);
                        try {
                                // A failure here is logged and the button is still added, so one
                                // category that cannot be drawn does not stop the rest.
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
                        // All buttons get the width of the widest category image, floored at
                        // getMinWidthCategory(), so columns line up. With no image widths the
                        // evenly split width stays.
                        width_button = getMax(image_categories_width);
                        width_button = width_button < getMinWidthCategory() ? getMinWidthCategory() : width_button;
                        for (Button buttonItem : buttons_categories) {
                                buttonItem.setPrefWidth(width_button);
                        }
                }

                double height_categories = getHeight_Category();
                // Buttons per line come from the final button width and never exceed
                // MAX_COLUMN_CATEGORY. Lines per page are rounded, not floored, so an area 3.6
                // buttons high holds 4 lines.
                int buttons_of_line = (int) (getWidth_Category() / width_button); // Number of button per line
                buttons_of_line = buttons_of_line > MAX_COLUMN_CATEGORY ? MAX_COLUMN_CATEGORY : buttons_of_line;
                double max_lines = (int) Math.round(height_categories / height_button); // Number of lines per page
                // max_lines is a double, so the division is floating point and ceil rounds a
                // partial page up. For example, 14 buttons at 3 per line and 4 lines give ceil(14
                // / 12.0) = 2 pages. No buttons gives 0 pages.
                number_pages_categories = (int) Math.ceil(buttons_categories.size() / (max_lines * buttons_of_line));

                // loads a pane to contain the buttons -Cree un pane pour contenir les
                // buttons
                pane_categories = new GridPane[number_pages_categories];
                // One transparent, centred grid per page. With no buttons the array is empty and
                // the fill loop has nothing to place.
                for (int i = 0; i < number_pages_categories; i++) {
                        pane_categories[i] = new GridPane();
                        pane_categories[i].setVgap(2);
                        pane_categories[i].setHgap(2);
                        pane_categories[i].setAlignment(Pos.CENTER);
                        pane_categories[i].getStyleClass().add("bg_transparent");
                }
                // Ajoute des buttons a la liste - Add of buttons to a list
                int index_category = 0, column_category = 0, row_category = 0;
                for (Button buttonItem : buttons_categories) {
                        // Cells are filled left to right, then top to bottom. After the last cell
                        // of the last line, the next button starts a new page at 0,0.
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

                // With no pages the category area is left empty.
                if (number_pages_categories > 0) {
                        page_categories = 0;
                        list_categories.add(pane_categories[page_categories], 0, 0);

                        // One page shows the list alone. More pages put the preview pane, the list
                        // and the next pane in rows 0 to 2. Only the next button is added; the
                        // preview pane is left empty here.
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
                // A category whose parent id is not -1 gets a clone of the category shown so far
                // as its parent. The clone is taken before currentCategory is replaced a few lines
                // below.
                if (category.getParent_id() != -1) {
                        if (currentCategory != null) {
                                category.setParentCategory((CategoryInfo) currentCategory.clone());
                        }
                }
                currentCategory = category;

                // With the lateral bar on a non-horizontal terminal, the category name is blanked.
                if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                        name_category.setText("");
                } else {
                        name_category.setText(category.getName().toUpperCase());
                }

                pane_header_catalog.getChildren().clear();
                pane_header_catalog.add(stack_pane_header, 0, 0);

                List<ProductInfoExt> products = new ArrayList<ProductInfoExt>();
                // Point categories fetch by order type only, not by category ID. Results are
                // cached on the category, in one list per order type, and fetched only while that
                // list is empty, so an empty result is fetched again on each visit.
                if (category.isHas_produts_with_points()) {
                        // "A Emporter" is matched case-sensitively and "Sur Place" ignoring case.
                        // Any other or null type leaves products as an empty list.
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
                // percent_height stays 1 unless a vertical branch below lowers it. percent_width
                // is never changed here.
                double percent_height = 1, percent_width = 1;
                String sizeImage = null;
                if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
                        pane_body_catalog.getChildren().clear();
                        pane_body_catalog.add(pane_scroll_product, 0, 0);

                        btn_previous_pane.setVisible(true);
                }

                // size counts sub-categories plus products and drives every layout choice below. A
                // null list counts as 0.
                int size = 0, size_product = 0;
                if (sub_categories != null) {
                        size += sub_categories.size();
                }
                if (products != null) {
                        size += products.size();
                }

                pane_scroll_product.getChildren().clear();
                int row = 0;
                // previous_pane takes row 0 across both columns; the list goes in row 1.
                pane_scroll_product.add(previous_pane, 0, row++, 2, 1);

                // A product moment with exactly three items uses the full width and no switch
                // column. Otherwise the list gets 93% and pane_switch_products takes column 1.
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
                // Only vertical terminals set the grid below. On other terminal types
                // MAX_LINE_PRODUCT and MAX_COLUMN_PRODUCT keep their previous values,
                // percent_height stays 1, size_product 0 and sizeImage null. A size of 0 falls
                // into the 2 x 2 branch.
                double size_best_sale = 0.20;
                // Number of line and the number of column
                if (AppLocal.type_borne.equalsIgnoreCase("vertical")) {
                        // Adaptation of the grid and of the size of the image
                        if (size == 1) {
                                MAX_COLUMN_PRODUCT = 1;
                                MAX_LINE_PRODUCT = 1;
                                percent_height = 0.90;
                                size_product = 20;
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
                                // Beyond 12 items without the lateral bar, a page holds 4 x 4 = 16
                                // buttons instead of 12.
                                if (!AppLocal.LATERAL_BAR && size > 12) {
                                        MAX_COLUMN_PRODUCT = 4;
                                }
                        }
                }
                // Description text size falls with item count: 2 items give 15, 5 give 13, 8 give
                // 12, and 10 or more give 10.
                int size_description = size <= 2 ? 15 : size <= 6 ? 13 : size <= 9 ? 12 : 10;
                // Product buttons

                buttons_products.clear();
                // Example: a width of 900 over 3 columns gives 300; a height of 1000 with
                // percent_height 0.90 over 2 lines gives 450.
                width_product = getWidth_Product() * percent_width / MAX_COLUMN_PRODUCT;
                height_product = getHeight_Product(product_moment) * percent_height / MAX_LINE_PRODUCT;
                // For a product moment the first item is sized from the full width plus 30 and 40%
                // of the height, the others from 60% of the height.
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
                // The size and image lists were just cleared, so this call refills them only for
                // the items being shown.
                loadImagesProducts(products, sub_categories, product_moment, sizeImage);

                double height_button = height_product;
                double width_button = width_product;

                double height_products = getHeight_Product(product_moment);
                // Same rule as for categories: per line capped at MAX_COLUMN_PRODUCT, lines per
                // page rounded.
                int buttons_of_line = (int) (getWidth_Product() / width_button); // Number of button per line
                buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;
                double max_lines = (int) Math.round(height_products / height_button); // Number of lines per page
                // The paging loop below declares its own local index_product, which shadows this
                // field only inside that loop. The field reset here is the one the item-loading
                // calls that follow see.
                max_items_products = (int) max_lines * buttons_of_line;
                index_product = 0;
                // Ajout des items dans la liste
                if (sub_categories != null && !products_first) {
                        // Sub-categories go before the products unless products_first is set, in
                        // which case they go after. Either way they are added once.
                        loadSubCategories(sub_categories, size_product, size);
                }
                // loading the products
                loadProducts(products, size_description, size_product, size, product_moment, size_best_sale);
                if (sub_categories != null && products_first) {
                        loadSubCategories(sub_categories, size_product, size);
                }

                // Same page rule as for categories: 10 buttons at 3 per line and 3 lines give
                // ceil(10 / 9.0) = 2 pages. The fill loop below walks cells in the order this
                // count assumes, so it stays inside pane_products.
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
                        // With product_moment and exactly three buttons, the first button spans
                        // two columns and the column test below is false for it, so it always ends
                        // its row. This gives one wide button on top and two below. If max_lines
                        // is 1, that break moves straight to a new page instead.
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
                // Only the first page is attached. Both navigation panes are emptied and are not
                // refilled here.
                if (number_pages_products > 0) {
                        page_product = 0;
                        list_products.add(pane_products[page_product], 0, 0);
                }

        }

        public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
                if (product.isClickable() && !disableProduct) {
                        disableProduct = false;
                        btn_valid_order.setDisable(false);
                        isProductItem = false;
                        // The sold-out check runs only with KITCHEN_COMPOSITE and a daily stock
                        // other than 0, so a daily stock of 0 is never checked. When sold out, a
                        // message is shown and nothing is loaded.
                        if (AppLocal.KITCHEN_COMPOSITE && product.getDaily_stock() != 0
                                        && mTicketService.isProductsSoldOut(product)) {
                                loadPopUpMessageSoldOut(MESSAGE_SOLD_OUT);
                        } else {
                                promo_basket = false;
                                // The next two calls take productCurrent, not the argument.
                                initInfoProduct(product);
                                loadInfoProduct(productCurrent, false);
                                loadProduct(productCurrent, false);
                        }
                }
        }

        /**
         * Requires AppLocal.ticketBorne and its type to be non-null, since the type is upper-cased
         * for display.
         */
        public void loadInfoOrder() {
                // Mon panier (order type et total) - My order (type and total)
                label_type_order.setText("MA COMMANDE  : " + AppLocal.ticketBorne.getType().toUpperCase());
                label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
        }

        /**
         * Adds the line through the parent class, then, for points products, lowers the customer's
         * balance and refreshes the products and points shown.
         */
        private void addTicketLine(ProductInfoExt product, double price,
                        List<OptionItemOrder> listChoiceSupplement,
                        List<ItemOrderInfo> listChoiceIngredient,
                        List<ProductTicket> listProducts,
                        boolean dessert,
                        boolean additional_sale,
                        boolean promo_basket,
                        int index_line_parent) throws BasicException {
                // Size, serving time and quantity come from the controller's fields, not from
                // arguments.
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
                // Points are taken for the whole quantity: price_point 50 with quantity 2 removes
                // 100. This reads quantity_product before it is reset below.
                if (product.isUse_points()) {
                        this.mTicketService.decreaseSoldeCustomer(product.getPrice_point() * quantity_product);
                        refreshProducts();
                        showCustomerPoints();
                }
                // Every added line returns the quantity to 1 for the next product.
                quantity_product = 1;
        }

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
                                // 30 is taken off the width once the basket has lines.
                                widthLine = widthLine - 30;
                        }

                        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                                // Six lines fit per row, less the 2 gap set above. For example, a
                                // width of 630 becomes 600 after the 30, then 600 / 6 - 2 = 98 per
                                // button.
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
                                // The label shows the name and an optional " - size", then "X"
                                // with the quantity and the line value on separate lines.
                                name_product += "\nX" + line.printMultiply() + "\n" + line.printValue();
                                ButtonBoxLine btnLine = new ButtonBoxLine(line, width, height, this.color_hex,
                                                this.text_color_borne_hex, name_product);
                                btnLine.setOnAction(mEventHandlerLineAction);
                                button_products_panier.getChildren().add(btnLine);
                        }
                        label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
                }
        }

}
