package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane                      main_pane;
    @FXML
    Label                         label_type_order;
    @FXML
    Label                         label_total_order;




    @FXML
    Label                         name_product;
    @FXML
    GridPane                      pane_name_product;
    @FXML
    Label                         price_product;
    @FXML
    GridPane                      pane_info_order;
    @FXML
    Label                         title_dessert;
    @FXML
    Button                        btn_delete;
    @FXML
    Button                        btn_update;
    @FXML
    Button                        btn_cancel;
    @FXML
    Button                        btn_cancel_option;
    @FXML
    Button                        btn_retour;
    @FXML
    Button                        btn_categories_previous;
    @FXML
    Button                        btn_categories_next;
    @FXML
    Button                        btn_products_previous;
    @FXML
    Button                        btn_products_next;
    @FXML
    Button                        btn_previous_pane;
    @FXML
    Button                        btn_item_previous;
    @FXML
    Button                        btn_item_next;
    @FXML
    Label                         name_category;
    @FXML
    GridPane                      pic_additionnal_pane;
    @FXML
    Button                        btn_additional_next;
    @FXML
    Button                        btn_additional_previous;
    @FXML
    Button                        btn_goption_previous;
    @FXML
    Button                        btn_goption_next;
    @FXML
    GridPane                      pane_header_catalog;
    @FXML
    Label                         label_background_goptions;
    @FXML
    Label                         price_old_product;
    @FXML
    GridPane                      pane_title_products_moment;
    @FXML
    Label                         title_products_moment;
    @FXML
    Button                        btn_valid_order;
    @FXML
    GridPane                      pane_bloc_cloture;
    @FXML
    Label                         label_cloture;
    @FXML
    Label                         label_cagnote;
    @FXML
    GridPane                      pane_cagnote;

    private Scene                 scene;
    private TicketLineInfo        currentLine;
    ProductInfoExt                productCurrent;
    private List<ProductInfoExt>  listChoiceAdditionnals;
    private List<ProductInfoExt>  itemsGlobalAdditionnals;

    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo>   listChoiceIngredient;
    private List<ProductTicket>   listProducts;
    private CategoryInfo          currentCategory;
    private String                source_product;
    private String                time_served;
    private ProductSizeInfo       mProductSizeInfo;
    private String                color_text_basket;
    private String                color_text_name_category;
    private boolean               options_free_grouped;
    private int                   optionFreeGrouped;
    private boolean               creating_order;
    private CarteOrderInfo        currentCarte;
    private boolean               isProductItem;
    private ProductInfoExt        currentProductItem;
    private LazyModal             mLazyModalSubSupplement = null;
    private EventHiddenModal      mActionEventSubSupplement = null;
    private LazyModal             mLazyModalProduct       = null;
    private EventHiddenModal      mActionEventProduct       = null;
    private int                   quantity_product        = 1;
    private int                   MAX_COLUMN_OPTIONS_PRODUCT = 4;
    LazyModal                     mLazyModalAdditional = null;
    EventHiddenModal              mActionEventAdditional = null;
    private String                 additional_fxml = "/fx/templates/borne/popUp_Additional.fxml";
    private HashMap<String, ImageView> imagesViewOptions;
    private HashMap<String, ImageView> imagesViewItems;
    private List<Double>          images_options_items_height;
    private double                height_item_option;
    private List<ProductInfoExt>  itemsAdditionnals;
    private Timer                 timer_display_additional;
    boolean                       order_pending;
    private boolean               promo_basket;
    private ItemService           mItemService;
    private List<TicketLineInfo>  linesSoldOut;
    private LazyModal             mLazyModalMessageSoldOut = null;
    private EventHiddenModal      mActionEventMessageSoldOut = null;
    private String                background_sub_categorie;
    private boolean               disableProduct;


    int index_line;

    /**
     * Opens the additional-sales popup for either the global list or the per-product list. The
     * index_line parameter hides the field of the same name, so the value passed in is what
     * reaches the modal.
     */
    final void loadPopUpAdditional(boolean global_additional_sales, int index_line) {
       
            try {
                mActionEventAdditional = new EventHiddenModal(){

                    @Override
                    public void onHidden() {
                        Object[] result = new Object[2];
                        try {
                            result = mLazyModalAdditional.getResult();
                            postAddAdditionalSales(result, global_additional_sales);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        } finally {
                            // This runs even when reading or handling the result throws, so the
                            // listener is always dropped and the blur always lifted once the popup
                            // closes.
                            mLazyModalAdditional.destroyEvents();
                            mActionEventAdditional = null;
                            main_pane.setEffect(null);
                        }
                    }
                    @Override
                    public void onHidden(AppLoaderBuilder mBuilder) {

                    }
                };

                List<ProductInfoExt> items = global_additional_sales ? itemsGlobalAdditionnals : itemsAdditionnals;
                // Up to 4 items gives a smaller popup (80% of screen width, 70% of height), and
                // more items give 90% of both. On a 1920x1080 screen, 3 items give 1536x756 and 6
                // items give 1728x972.
                int width = (items.size() <= 4) ? (int) (AppVarUtils.getScreenDimension().getWidth() * 0.8) : (int) (AppVarUtils.getScreenDimension().getWidth() * 0.9);
                int height = (items.size() <= 4) ? (int) (AppVarUtils.getScreenDimension().getHeight() * 0.7) : (int) (AppVarUtils.getScreenDimension().getHeight() * 0.9);

                // The modal is built once and reused. Later calls only resize it, so the scene and
                // fxml path are those of the first call.
                if (mLazyModalAdditional == null) {
                    mLazyModalAdditional = new LazyModal(StageStyle.UNDECORATED, scene, additional_fxml, new Dimension(width, height));
                } else {
                    mLazyModalAdditional.setmDimension(new Dimension(width, height));
                }
                // The blur goes on before loading and is removed only in onHidden, so the main
                // pane stays blurred while the popup is open.
                BoxBlur blur = new BoxBlur(6, 6, 4);
                main_pane.setEffect(blur);
                // The listener must be attached before load so that closing this popup reaches the
                // handler created in this call.
                mLazyModalAdditional.setEventHiddenModal(mActionEventAdditional);
                mLazyModalAdditional.load(global_additional_sales,items,dlSales,dlItems,refProducts,listChoiceAdditionnals,index_line);

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
    }



    /**
     * Rebuilds both image maps and the height list from scratch. Options and products without an
     * image get no entry in the maps.
     */
    private void loadImagesItemOptions() {
        this.imagesViewOptions.clear();
        this.imagesViewItems.clear();
        this.images_options_items_height.clear();
        // The options area is split into MAX_COLUMN_OPTIONS_PRODUCT columns, and each image is
        // fitted to 80% of one column. A width of 1000 gives 250 per column and a fit width of
        // 200.
        double widthOption = getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT;
        for (OptionItemOrder option : listChoiceSupplement) {
            Image image_option = getImageOption(option.getSupplement(), option.getPath(), "_128px");

            if (image_option != null) {
                ImageView imageViewOption = new ImageView(image_option);
                imageViewOption.setFitWidth(widthOption * 0.8);
                imageViewOption.setPreserveRatio(true);
                imageViewOption.setSmooth(true);
                imageViewOption.setCache(true);
                // With preserveRatio set, this height is the scaled height at the fitted width.
                this.images_options_items_height.add(imageViewOption.getBoundsInLocal().getHeight());
                // A repeated option key replaces the earlier image in the map, but both heights
                // stay in the list used for the maximum.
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
        // When no image was found, height_item_option keeps whatever value it had before.
        if (images_options_items_height.size() > 0) {
            this.height_item_option = getMax(images_options_items_height);
        }

    }

    /**
     * Clears the highlighted products title, moves the selection to the given category and loads
     * its products. The drag and action flags are reset only after the load.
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
     * Builds the graphic for a group button: a step badge on top (60% of the button height, 50% of
     * its width) and the upper-cased group name below (30% of the height).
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
        // The badge width is set from its height so that the badge is square.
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

        // The badge and name labels are kept in the button properties under "step" and
        // "name_groupe_option" so they can be reached later through the button.
        btnGroup.getProperties().put("step", label_step);
        btnGroup.getProperties().put("name_groupe_option", name_groupe_option);

        btnGroup.setStyle("-fx-background-color : transparent;");
        btnGroup.setGraphic(paneName);

    }


    /**
     * result[0] says whether a product was picked and result[1] holds it. The promo flag, validate
     * button and product lock are reset whatever the outcome.
     */
    final void postAddAdditionalSales(Object[] result, boolean global_additional_sales) {
        promo_basket = false;
        btn_valid_order.setDisable(false);
        disableProduct = false;
        if ((boolean) result[0]) {
            try {
                productCurrent = (ProductInfoExt) result[1];
                // A product with several sizes starts on its first size. An empty size list or a
                // null first entry leaves no size selected.
                if (productCurrent.isMany_size() && productCurrent.getListSizes().size() > 0 && productCurrent.getListSizes().get(0) != null) {
                    mProductSizeInfo = (ProductSizeInfo) productCurrent.getListSizes().get(0);
                } else {
                    mProductSizeInfo = null;
                }

                initInfoProductAdditional(productCurrent);
                // Records which popup the product came from, global or per-product, before it is
                // added to the order.
                source_product = global_additional_sales ? "global_additional" : "additional";

                addProAdditionelToOrder(true);

            } catch (BasicException | URISyntaxException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        } else {
            // Declining the global offer continues with validation, while declining a per-product
            // offer only returns to the basket.
            if (global_additional_sales) {
                valider();
            } else {
                loadPanier();
                source_product = null;
            }

        }
    }

    /**
     * Shows the per-product popup after a 500 ms delay. The timer is created once and reused for
     * every call.
     */
    private void loadPopAdditionalProduct() {
        if (timer_display_additional == null) {
            timer_display_additional = new Timer();
        }
        timer_display_additional.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the JavaFX thread, so the UI work is handed to
                // Platform.runLater.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked when the task fires, not when it is scheduled, so the
                        // popup opens only if no product is in progress and an order is still
                        // pending. The field index_line is also read at that moment.
                        if (productCurrent == null && order_pending) {
                            loadPopUpAdditional(false, index_line);
                        }

                    }
                });
            }
        }, 500);

    }

    /**
     * Clears every per-product choice before a catalog product is opened, and marks an order as
     * pending and being created.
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

    public void chooseProductPromoBasket(ProductInfoExt product, boolean promo_basket) {
        this.promo_basket = promo_basket;
        initInfoProduct(product);
        isProductItem = false;
        loadProduct(productCurrent, false);
    }

    /**
     * Layout of result: [0] product, [1] quantity, [2] size, [3] ingredients, [4] confirmed, [5]
     * supplements, [6] whether options are shown next.
     */
    final void validProduct(Object[] result) {
        if ((boolean) result[4]) {
            try {
                if (isProductItem) {
                    // For a product item, the choices are appended to the lists already built
                    // rather than replacing them.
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
                    // When no option screen follows, the chosen supplements are priced in now. For
                    // example, 8.50 plus supplements of 1.00 and 0.50 gives 10.00.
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

        // The modal's events are released whether the user confirmed or cancelled.
        mLazyModalProduct.destroyEvents();
        mActionEventProduct = null;
    }

    /**
     * result[0] holds the kept sub-options, result[1] whether the user confirmed, and result[2]
     * the options to remove. All of them apply to the supplement's id.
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
        // The next option is shown whenever it is requested, even when this choice was cancelled.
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
     * Reloads the categories. If a category is open and the ticket has an order type, that
     * category's products are fetched again for that type; otherwise the category list is shown.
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
     * Unlike initInfoProduct, this leaves productCurrent, the size, source_product and the pending
     * and creating flags as they are. The caller sets those.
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
                    // Both hide paths end in onHidden(), so the modal is released and the blur
                    // cleared either way.
                    if(mBuilder != null && mBuilder.getController() != null){
                        MessageSoldOutcontroller controller = (MessageSoldOutcontroller)mBuilder.getController();
                    }
                    onHidden();
                }
            };
            // The sold-out modal is built once, at 60% of the screen width and 40% of its height,
            // and reused afterwards.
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
     * Removes each sold-out line from the current ticket by equality, then redraws the basket.
     * linesSoldOut must not be null.
     */
    private void deleteSoldOut() {
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
        }
        loadPanier();
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String event = evt.getPropertyName();
        // Only the end of the closing period is handled. It swaps the closing notice for the
        // cagnote pane.
        if (event.equals("end_cloture")) {
            hideBlocInfoCloture();
        }
    }

    private void showBlocInfoCloture() {
        // The pane holds one child at a time, so it is cleared before the new one is added.
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
    }

    private void hideBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(pane_cagnote, 0, 0);
    }

    /**
     * Depends on color_hex, text_color_borne_hex and the text colour fields already being set. It
     * also decides the sub-category background used elsewhere.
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

        // The cagnote label is transparent when HIDE_BACKGROUND_CAGNOTTE is set, and uses the main
        // colour otherwise.
        String background_cagnote = AppLocal.HIDE_BACKGROUND_CAGNOTTE ?  "transparent" : color_hex; 

        label_cagnote.setStyle("-fx-background-color: " + background_cagnote + "; -fx-font-size: 20pt; -fx-padding: 2 2 2 2;");
    }
}
