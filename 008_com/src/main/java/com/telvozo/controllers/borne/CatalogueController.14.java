package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.PaneProduct;
import com.telvozo.events.CustomBasketScrollEvent;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    Button btn_delete;

    @FXML
    Button btn_finish;

    @FXML
    Button btn_update;

    @FXML
    Button btn_previous_pane;

    @FXML
    GridPane pane_delete_line;

    @FXML
    GridPane pane_btns_detailLine;

    @FXML
    Label label_cagnote;

    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    private List<CategoryInfo> categories;
    private List<ProductTicket> listProducts;
    private List<Double> image_plats_height;
    private List<Double> image_plats_width;
    private List<Button> buttonPlats;
    private List<Button> buttons_products;
    private ProductSizeInfo mProductSizeInfo;
    private String text_color_items_hex;
    private HashMap<Integer, SoftReference> refCategories;
    private ItemService mItemService;
    private HashMap<String, Button> subProductButtons;
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private int index_product, max_items_products;
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer, ImageView> imagesViewProductItems;
    private CategoryInfo category_loyalty;
    private Image image_loyalty;

    /**
     * @param plat carte
     */
    private ProductTicket getPrecedentItem(CarteOrderInfo plat) {
        for (ProductTicket item : listProducts) {
            // Matches on both the carte id and its index_carte, so two lines of the same carte are
            // kept apart. Returns the first match, or null when none exists.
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
        ProductTicket precedentItem = getPrecedentItem(plat);
        if (precedentItem != null) {
            // All plat buttons are deselected, not only the one for the removed line.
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
        if (product.getSupplements() != null) {
            // Size precedence: the plat's own non-empty size first, then the current
            // mProductSizeInfo name, otherwise null.
            String size_option = (platItem.getSizeCarte() != null && !platItem.getSizeCarte().isEmpty()) ? platItem.getSizeCarte() : mProductSizeInfo != null ? mProductSizeInfo.getName() : null;
            for (SupplementProduct supplement : product.getSupplements()) {
                for (SupplementItemInfo item : supplement.getItems()) {
                    // Prices are recomputed from the size and the ticket type. Sub-supplements
                    // below get the same treatment, so every level matches the chosen size.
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

    private void loadButtonsLine(boolean show_update_button) {
        // Both panes are emptied first because the buttons are re-added on each call. Adding a
        // node twice to the same children list is rejected by JavaFX.
        pane_delete_line.getChildren().clear();
        pane_btns_detailLine.getChildren().clear();
        if (show_update_button) {
            btn_delete.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.5);
            // The compact delete button is 0.1 × 0.9 × 0.75 = 6.75% of the screen height, about
            // 130 px on a 1920 px screen.
            btn_delete.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.1 * 0.9 * 0.75);
            // Exactly one of the two text size classes is kept on btn_delete. The class from the
            // other layout is removed before the matching one is added.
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
            // Without the update button, delete takes the first cell of the detail pane instead of
            // having its own pane.
            pane_btns_detailLine.add(btn_delete, 0, 0);
            pane_btns_detailLine.add(btn_finish, 1, 0);
        }
    }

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
        // Matches by idSubProduct against the stored first sub-products, not by map key.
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
        for (ProductInfoExt sub_product : product.getSub_products()) {
            // One ticket line is appended per sub-product, in the order returned by
            // getSub_products.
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
        // The inline style sets the text color, size and font and keeps a transparent background,
        // so the category image stays visible behind the name.
        nameCategory.setStyle("-fx-text-fill: " + text_color_items_hex + "; -fx-font-size : " + size_category + "pt; -fx-font-family : " + AppLocal.FONT_FAMILY_CATEGORIES + "; "
                + "-fx-font-weight: bold; -fx-background-color: transparent;");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setTextAlignment(TextAlignment.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(width);
        return nameCategory;
    }

    private void loadCategoriesImages() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                getCategories();
                for (CategoryInfo category : categories) {
                    mImagesUtils.getImageCategory(category, refCategories, "_256px");
                }
                // The category panes are built on the JavaFX thread. Image loading above runs on
                // the worker thread so the UI is not blocked.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // The vertical layout is used only with a lateral bar on a non-horizontal
                        // borne. Every other case uses the horizontal layout, where the
                        // previous-pane button is hidden.
                        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                            loadCategories_Vertical();
                        } else {
                            btn_previous_pane.setVisible(false);
                            loadCategories_Horizontal();
                        }
                    }
                });
                // These prints run after runLater has only queued the UI work, so they can appear
                // before the categories are shown.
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
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                // These fields are written from the worker thread and then read by the runLater
                // task.
                momentProducts = mItemService.getMomentProducts();
                momentCategories = dlSales.getMomentCategories();
                // The UI is scheduled only when at least one of the two moment lists has entries.
                // When both are null or empty, nothing changes on screen.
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
            // Either handler only advances the page when the event comes from a button.
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null) {
                nextPageProduct();
            }
        }
    };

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
    };

    /**
     * @param add_switch_button
     * @param height height page
     * @param width width page
     */
    private void addPreviousButton(boolean add_switch_button, double height, double width) {
        // The previous-page button takes the first cell of a page: it is added only when the
        // button count is a multiple of max_items_products and the current product is not the very
        // first. With 9 cells per page, it is added at counts 0, 9, 18… but never while
        // index_product is 0.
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
        // The next-page button takes the last cell of a page: it is added when one more button
        // would fill the page, and never for the last product. With 9 cells per page, it is added
        // at counts 8, 17, 26…, so a page shows at most 7 or 8 products.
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
        // Same first-cell rule as addPreviousButton, but driven by index_item and max_items for
        // the item pages.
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
        // Same last-cell rule as addNextButton, using index_item and max_items. With max_items 6,
        // the next button becomes the 6th cell when 5 buttons are already present.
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
    };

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
    };

    /**
     * For horizontal borne sizes the item width from the max image width. For vertical borne
     * sizes the item height from the max image height.
     *
     * @param products products.
     */
    private void loadImagesProductsItems(List<ProductInfoExt> products) {
        // These collections are reused on every load. Clearing them keeps the max computed below
        // limited to the products passed in.
        imagesViewProductItems.clear();
        image_plats_width.clear();
        image_plats_height.clear();
        // The image box is 48% of the item height and 80% of the item width. Only one of these is
        // applied per borne type; the other side follows from the image ratio.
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
            // The bounds are read after fitting with preserved ratio, so they hold the scaled
            // size, not the source size of the image.
            image_plats_height.add(imageView.getBoundsInLocal().getHeight());
            image_plats_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewProductItems.put(product.getID(), imageView);
        }
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_plats_width.size() > 0) {
                    // The item width is set so the widest scaled image fills 70% of it, then
                    // clamped to the minimum option width. A 140 px image gives 200 px.
                    width_product_item = getMax(image_plats_width) / 0.7;
                    width_product_item = (width_product_item < getMinWidthOption()) ? getMinWidthOption() : width_product_item;
                }
            } else {
                if (image_plats_height.size() > 0) {
                    // The item height is set so the tallest scaled image fills 60% of it, then
                    // clamped to the minimum option height. A 120 px image gives 200 px.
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
        for (Button button_product : buttons_products) {
            if (button_product instanceof PaneProduct) {
                ProductInfoExt product = ((PaneProduct) button_product).getProduct();
                if (product.isUse_points()) {
                    // A points product is disabled when there is no loyalty customer or when the
                    // customer has fewer points than its point price.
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
        // The same list instance is kept and cleared, so a reload replaces its content rather than
        // appending to it.
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        System.out.println("++++++++++++++++++++++ date start categories +++++++ :" + new Date());
        System.out.println("++++++++++++++++++++++ date 1/2 categories +++++++ :" + new Date());
        // The loyalty pseudo-category is always inserted before the database categories, so it
        // shows first. Its parent id of -1 and its points flag set it apart from real categories.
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
        Image image_category;
        // Categories flagged as having point products show the loyalty image rather than a
        // category image from refCategories.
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
                // A click only selects the category when the previous release was not judged a
                // drag, so scrolling the list does not open a category.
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
                boolean drag = false;
                // More than 4 recorded drag steps count as a drag.
                if (AppLocal.step_drag.size() > 4) {
                    drag = true;
                }
                // Selection is blocked only when both an action fired and a drag happened. In
                // every other case the next click is allowed.
                if (AppLocal.event_action && drag) {
                    AppLocal.click_list_category = false;
                } else {
                    AppLocal.click_list_category = true;
                }
                // The gesture state is reset after each release so it never carries into the next
                // touch.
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
        // The loyalty image is loaded once and cached. If the name is empty or the file is
        // missing, the field stays null and the lookup is retried on the next call.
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
        // The scroll is replayed only for a negative diff_drag, and its absolute value is passed
        // as the distance.
        if (AppLocal.lastEventCatalog != null && AppLocal.diff_drag < 0) {
            CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
            cse.fireVerticalScroll(Math.abs(AppLocal.diff_drag), null, AppLocal.lastEventCatalog);
        }
    }
}
