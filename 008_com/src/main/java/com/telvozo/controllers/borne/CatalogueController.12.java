package com.telvozo.controllers.borne;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PaneOptionProduct;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.shape.Circle;
import javafx.stage.StageStyle;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane main_pane;
    @FXML
    Label price_product;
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
    private JRootApp m_App;
    private Scene scene;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<Double> image_products_height;
    private List<Double> image_products_width;
    private ProductSizeInfo mProductSizeInfo;
    private CarteOrderInfo currentCarte;
    private LazyModal mLazyModalProduct = null;
    private EventHiddenModal mActionEventProduct = null;
    private String product_fxml = "/fx/templates/borne/popUp_detail_product.fxml";
    private LazyModal mLazyModalCancelOrder = null;
    private EventHiddenModal mActionEventCancelOrder = null;
    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private double width_product;
    private double height_product;
    private List<Label> options_products;
    private int page_options_product;
    private int number_page_options_product;
    private List<GridPane> panes_options_product;
    private int MAX_LINE_OPTIONS_PRODUCT = 2;
    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;
    private HashMap<String, ImageView> imagesViewItems;
    private double height_item_option;
    boolean order_pending;
    private Image image_labeled_product;
    private double width_first_product_moment;
    private double height_first_product_moment;
    private HashMap<Integer, SoftReference> refCategories;
    private String text_color_categories_hex;

    private void increaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false;
        boolean next_option = false;
        // Only items without sub-supplement groups are counted here, and only while the count is
        // below the option's click limit.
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

                // A full group with a different last choice gets that choice removed to make room;
                // if the last choice is this same supplement, the click changes nothing.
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
                    // A free unit is used only when the group still has one to give and the item
                    // has a price, so free units are never spent on zero-price items.
                    if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                        numberFree += 1;
                        listChoiceSupplement.get(index).setNumber_free(numberFree);
                        decrementOptionFree(option, 1);
                    }

                    number_option++;
                    listChoiceSupplement.get(index).setNumberOption(number_option);
                    // Only the non-free units are charged: a price of 1.5 with 3 units and 1 free
                    // gives 4.5 - 1.5 = 3.0.
                    double price = optionItem.getPrice_order() * (number_option - numberFree);
                    listChoiceSupplement.get(index).setPrice(price);
                    btnOption.getProperties().replace("price", price);
                    String name = optionItem.getName().toUpperCase();

                    if (free) {
                        name += '\n' + " Offert";
                    }

                    btnOption.getProperties().replace("name", name);
                    btnOption.getProperties().replace("quantity", number_option);

                    // Checked again after the increment: if this click filled the group, the
                    // screen moves to the next option.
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

                // Skipped when moving to the next option, since the current group is no longer
                // shown.
                if (!next_option) {
                    reloadPriceOptions(option);
                }

            }
        }

    }

    private void decreaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        int index = existOption(optionItem);
        int number_option = listChoiceSupplement.get(index).getNumberOption();
        // The last unit removes the whole choice instead of leaving an entry with a count of zero.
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

            // Reads the count and free count back from the entry, because calculFreeAfterDelete
            // may have moved free units between entries.
            double price = optionItem.getPrice_order() * (listChoiceSupplement.get(index).getNumberOption() - listChoiceSupplement.get(index).getNumber_free());
            listChoiceSupplement.get(index).setPrice(price);
            btnOption.getProperties().replace("price", price);
            String name = optionItem.getName().toUpperCase();
            // A choice whose units are all free is labelled as offered.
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

    public void loadProduct(ProductInfoExt product, boolean isProductItem) {

        try {

            /*****************
             * EventHandler
             ****************/
            mActionEventProduct = new EventHiddenModal() {
                @Override
                public void onHidden() {
                    // Blur and events are cleared only when the pop-up has really closed.
                    if (!mLazyModalProduct.getPopUp().isShowing()) {
                        main_pane.setEffect(null);
                        mLazyModalProduct.destroyEvents();
                        mActionEventProduct = null;
                    }

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    onHidden();
                }

            };

            // Created once at 90% of the screen in each direction, then reused for every product.
            if (mLazyModalProduct == null) {
                mLazyModalProduct = new LazyModal(StageStyle.UNDECORATED, scene, product_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.9), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.9)));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalProduct.setEventHiddenModal(mActionEventProduct);

            // The label image is loaded from resources on the first call and kept afterwards.
            if (image_labeled_product == null) {
                image_labeled_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/labeled_product.gif"));
            }

            // Items of a menu take their image from the dish source, other products from the
            // product source.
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

        // Prices depend on the selected size (null when none is set) and on the ticket type, so
        // they are worked out again whenever either changes.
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

    public void loadPopUpCancelOrder() {
        try {

            /*****************
             * EventHandler
             ****************/
            mActionEventCancelOrder = new EventHiddenModal() {
                // Set from the closing pop-up's controller before onHidden() runs, and keeps its
                // value across closes of this handler.
                boolean cancel_order;

                @Override
                public void onHidden() {
                    // A confirmed cancel drops the kiosk ticket and goes back to the start screen
                    // with the player running.
                    if (cancel_order) {
                        AppLocal.ticketBorne = null;
                        m_App.showBorne();
                        m_App.mMainController.startPlayer();
                    }

                    // Set whenever the pop-up closes, whether or not the order was cancelled.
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
                // Created once and reused; its size is 90% of the screen width and 60% of its
                // height.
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

    private void selectCategory(Button buttonCategory) {

        // The selection circle replaces whatever the arc pane held.
        if (buttonCategory.getProperties().get("arcPane") != null && buttonCategory.getProperties().get("arc") != null) {
            GridPane arcPane = (GridPane) buttonCategory.getProperties().get("arcPane");
            Circle arc = (Circle) buttonCategory.getProperties().get("arc");
            arcPane.getChildren().clear();
            arcPane.add(arc, 0, 0);
        }

        if (buttonCategory.getProperties().get("nameCategory") != null) {

            // Category names longer than 15 characters use 9pt instead of 12pt so they fit the
            // button.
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
        // 19% of the screen height, e.g. 1080 * 0.20 * 0.95 = 205.2 px.
        return AppVarUtils.getScreenDimension().getHeight() * 0.20 * 0.95;
    }

    private double getWidthOptionsProduct() {
        // 54% of the screen width less 30 px, e.g. 1920 * 0.6 * 0.9 - 30 = 1006.8 px.
        return (AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.90) - 30;
    }

    private void showOptionsProducts() {
        double max_line = MAX_LINE_OPTIONS_PRODUCT;

        panes_options_product = new ArrayList<>();

        // Eight options fit on a page (2 rows of 4): 17 options give ceil(17 / 8) = 3 pages.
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

        // Options fill a row left to right, then the next row, then the next page.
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

            // The next button shows only when there is a second page; the previous button never
            // shows on the first page.
            if (number_page_options_product > 1) {
                pane_next_options_product.add(button_next_options_product, 0, 0);
            }
        }

    }

    public void previousPageOptionsProduct() {

        // Does nothing on the first page. Going back always brings back the next button.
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
        // Does nothing on the last page. The next button is removed once the last page is reached.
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

    private void setImageProductGrand(ProductInfoExt product) {

        Image image_product = getImageProduct(product, "_256px");
        // The large picture is 18% of the screen height wide in proportion. With no image the old
        // picture is cleared.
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
        // Only items with a cached image get a label, and each label takes a quarter of the
        // options width.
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

    private void loadImagesProducts(List<ProductInfoExt> products, List<CategoryInfo> sub_categories, boolean product_moment, String sizeImage) {
        // The part of the tile given to the image: 0.85 for two products or fewer, otherwise 0.9
        // with names hidden and 0.75 with names shown.
        double percent_height_image = (AppLocal.HIDE_NAME_PRODUCTS) ? ((products.size() <= 2) ? 0.85 : 0.9) : ((products.size() <= 2) ? 0.85 : 0.75);
        double heightImage = height_product * percent_height_image;
        // Images use the full tile width when there are many tiles: more than 6 with the side bar,
        // or more than 12 products without it.
        double widthImageProduct = (((products.size() + sub_categories.size()) > 6 && AppLocal.LATERAL_BAR) || (products.size() > 12 && !AppLocal.LATERAL_BAR)) ? width_product : width_product * 0.9;
        double widthImage = widthImageProduct;
        int step_product = 0;

        double percent_width = 1;
        if (products.size() <= 2) {
            percent_width -= 0.10;
        }

        for (ProductInfoExt product : products) {

            Image imageProduct = (sizeImage != null && !sizeImage.isEmpty()) ? getImageProduct(product, sizeImage) : getImageProduct(product, refProductsOrigins);

            // Width order: first of three moment products, then products without an image path,
            // then square images, then all others.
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

            // Horizontal kiosks size images by height, all others by width, and the image keeps
            // its aspect ratio.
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

            if (product_moment && products.size() == 3 && step_product == 0) {
                // The height of the first of three moment products is stored without the image
                // ratio, and it only grows: a 300 px image with a 0.75 ratio gives 400.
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
                // Sub-categories use 90% of the width left by the last product, or the base width
                // when there are no products.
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
            // The tile size is reset to the largest image, but never below the minimum. Because
            // this method only appends to the size lists, earlier entries still count toward the
            // maximum.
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

}
