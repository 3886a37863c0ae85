/*
 * Drives a kiosk's order summary screen in JavaFX. It shows the basket held in
 * AppLocal.ticketBorne as a list with a total and an optional discount row, and it offers a basket
 * promo product and a promo code modal. Checkout starts at AddOrder. It may pass through a loyalty
 * code modal and a bipper modal, each of whose hide callbacks continues the chain. It ends in
 * setInfoOrder, which checks stock, computes per-line tax, stamps the ticket and routes to
 * validation, the counter, card payment or the payment choice scene. Secondary scenes and modals
 * are built on first use and then reused. All state is shared through AppLocal statics, and
 * initialize must run before any other call.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.loyalty.SendValidCodeController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomBasketListBorne;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxBorne;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;
import javafx.util.Callback;

/**
 * Implements PropertyChangeListener so that an end_cloture event can re-enable button_valid after
 * the closure block disabled it.
 */
public class SummaryOrdercontroller extends AbstractController implements PropertyChangeListener {

    //<editor-fold defaultstate="collapsed" desc="Declarations">
    //GUI
    @FXML
    ListView list_detail;
    @FXML
    Label total_order_label;
    @FXML
    GridPane main_pane;
    @FXML
    Button btn_update;
    @FXML
    Label title_order;
    @FXML
    Label label_background;
    @FXML
    ImageView background;
    @FXML
    ImageView image_product;
    @FXML
    GridPane first_pane;
    @FXML
    GridPane pane_product;
    @FXML
    Button btn_add_promo;

    @FXML
    GridPane pane_price;
    @FXML
    Label price_promo;
    @FXML
    Label name_product;
    @FXML
    StackPane pane_image;
    @FXML
    Label min_price_order;
    @FXML
    GridPane pane_min_price_order;
    @FXML
    Button button_valid;
    @FXML
    Button add_promobtn;
    @FXML
    GridPane pane_bloc_cloture;
    @FXML
    Label label_cloture;
    @FXML
    GridPane pane_add_promo;
    @FXML
    StackPane pane_info_product;
    @FXML
    GridPane parent_pane;

    //param
    private JRootApp m_App;
    /**
     * Catalogue controller passed to initialize; updateOrder and loadProduct return to its scene,
     * and promo products that need choices are handed to it.
     */
    private CatalogueController catalogueController;
    private String color_hex;
    /**
     * Copy of product cloned in loadInfoPromoAndBasket so its sell price can change without
     * touching product; it is null until then, which also keeps the promo background off.
     */
    private ProductInfoExt product_promo;

    //pos order scene        
    private PaymentOrdercontroller mPaymentOrdercontroller;
    /**
     * Each controller/scene pair is built on first use and kept; the show methods rebuild only
     * when either half is null.
     */
    private Scene paymentOrderScene;

    //pos comptoir scene
    private MessageComptoirController mMessageComptoirController;
    private Scene paymentComptoirScene;

    //pos cb scene
    private PaymentCBController mPaymentCBController;
    private Scene paymentCBScene;

    private Scene catalogScene;
    /**
     * Basket promo product fetched once in initialize; it stays null when the basket promo is off
     * or none is returned, which skips the promo pricing in loadInfoPromoAndBasket.
     */
    private ProductInfoExt product;
    /**
     * Background fit height, taken as the full screen height when the controller is created.
     */
    private double heightImage = AppVarUtils.getScreenDimension().getHeight();
    /**
     * Backgrounds are cached after the first successful load; a missing file leaves the field
     * null, so the next call tries again.
     */
    private Image image_background, image_background_promo;
    private TicketService mTicketService;
    /**
     * Lines reported sold out by TicketService.soldOutExist in setInfoOrder, later removed from
     * the ticket by deleteSoldOut.
     */
    private List<TicketLineInfo> linesSoldOut;

    // Sold out modal
    private LazyModal mLazyModalMessageSoldOut = null;
    /**
     * Each modal pairs a LazyModal built once with an EventHiddenModal callback recreated on every
     * opening and set to null when it hides.
     */
    private EventHiddenModal mActionEventMessageSoldOut = null;

    /**
     * Order scene given to initialize; every LazyModal here opens over it.
     */
    private Scene scene;

    // Valid code modal
    private String valid_code_fxml = "/fx/templates/borne/send_valid_code.fxml";
    private LazyModal mLazyModalValidCode = null;
    private EventHiddenModal mActionEventValidCode = null;

    // Promo code modal
    private String promo_code_fxml = "/fx/templates/borne/promo_code.fxml";
    private LazyModal mLazyModalPromocode = null;
    private EventHiddenModal mActionEventPromoCode = null;

    /**
     * Size suffixes passed to getImageProduct to pick an image variant.
     */
    private final String SIZE_IMAGE_128 = "_128px";
    private final String SIZE_IMAGE_512 = "_512px";

    //pos Message scene
    private MessageCBController mMessageCBController;
    private Scene messageScene;

    /**
     * Copy of AppLocal.PROMO_CODE_BORNE taken in initialize to show or hide the promo code button.
     */
    private boolean addPromoCode;

    private String bipper_fxml = "/fx/templates/borne/popUp_bipper_borne.fxml";
    private LazyModal mLazyModalBipper = null;
    private EventHiddenModal mActionEventBipper = null;
    
    /**
     * Prefix written before an entered promo code in the ticket's discount label; loadPanier shows
     * labels with this prefix as they are, without appending the amount.
     */
    private String label_discount_code_promo = "Code promo ";

    //</editor-fold>
    public SummaryOrdercontroller() {
    }

    //<editor-fold defaultstate="collapsed" desc="Entrypoint">
    /**
     * *
     *
     * @param app
     * @param catalogueController
     * @param orderScene
     * @throws BasicException
     */
    public void initialize(JRootApp app, CatalogueController catalogueController, Scene orderScene) throws BasicException {
        // Stores the app and order scene, wires the basket cell factory and chooses which blocks
        // the top pane shows.
        m_App = app;
        this.scene = orderScene;
        add_promobtn.setStyle("-fx-background-color: #74b9ff;\n"
                + "-fx-background-radius: 50px;\n"
                + "    -fx-border-radius: 50px;\n"
                + "-fx-font-size: 14pt;\n"
                + "     -fx-font-weight: bold; -fx-text-fill: black;");
        this.mTicketService = TicketService.getInstance();
        this.linesSoldOut = new ArrayList<>();
        this.catalogueController = catalogueController;
        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);
        this.main_pane.setStyle("-fx-background-color: transparent;");
        this.btn_update.setStyle("-fx-background-color: " + color_hex + ";");
        this.catalogScene = catalogueController.getScene();
        // refProducts, m_FilerUtils, dlSales and dlItems are not declared in this class; they are
        // set here from the app's beans and singletons.
        this.refProducts = new HashMap<>();
        this.m_FilerUtils = FilerUtils.getInstance();
        this.dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        this.dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        // Each basket row is an HBoxBorne drawn by a CustomBasketListBorne cell.
        list_detail.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
            public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                return new CustomBasketListBorne();
            }
        });
        // first_pane is rebuilt from its blocks. With the basket promo on and a non-zero
        // threshold, it gets the product info and add-promo blocks if a promo product exists, or
        // stays empty if not. Otherwise it gets the closure block.
        first_pane.getChildren().clear();
        if (AppLocal.PROMO_BASKET && AppLocal.MIN_PRICE_ORDER_PROMO_BASKET != 0) {
            this.product_promo = null;
            // Fetched once here; loadInfoPromoAndBasket clones it into product_promo on each
            // refresh to set the displayed price.
            this.product = this.dlSales.getProductPromoBasket();
            if (this.product != null) {
                this.name_product.setText(this.product.getName().toUpperCase());

                Image image = getImageProduct(product, SIZE_IMAGE_512);
                // The target box is 28% of screen width (0.35 × 0.80) or 15.75% of screen height
                // (0.25 × 0.9 × 0.7); on a 1920×1080 screen that is 537.6 px wide or 170.1 px
                // high.
                double width_image = AppVarUtils.getScreenDimension().getWidth() * 0.35 * 0.80;
                double height_image = AppVarUtils.getScreenDimension().getHeight() * 0.25 * 0.9 * 0.7;
                image_product.setImage(image);
                // Landscape images are limited by width and all others by height, so only one fit
                // dimension is set and preserveRatio scales the other.
                if (image.getWidth() > image.getHeight()) {
                    image_product.setFitWidth(width_image);
                } else {
                    image_product.setFitHeight(height_image);
                }

                image_product.setPreserveRatio(true);
                image_product.setSmooth(true);
                image_product.setCache(true);
                // The image pane's height follows the ImageView's local bounds so the stack
                // matches the fitted image.
                pane_image.setPrefHeight(image_product.getBoundsInLocal().getHeight());
                //BLOCS INFO PRODUCT
                first_pane.add(pane_info_product, 0, 0);
                //BLOC ADD PROMO
                first_pane.add(pane_add_promo, 0, 1);
            }
        } else {
            first_pane.add(pane_bloc_cloture, 0, 0);
        }

        // The button's visibility is decided once here; later changes to AppLocal.PROMO_CODE_BORNE
        // are not picked up until initialize runs again.
        this.addPromoCode = AppLocal.PROMO_CODE_BORNE;
        System.out.println("+++++++++++++++++++++++++++++++++++ addPromoCode" + addPromoCode);
        if (addPromoCode) {
            this.add_promobtn.setVisible(true);
        } else {
            this.add_promobtn.setVisible(false);
        }
    }

    //</editor-fold>
    public void addPromoCode() {
        // Only opens the modal; the discount is applied in the modal's hide callback inside
        // loadPopUpPromoCode.
        this.loadPopUpPromoCode();
    }

    /**
     * Add order
     */
    public void AddOrder() {
        // Checkout entry. A loyalty customer who spends points, with SMS sending on, must first
        // confirm a code, and a mandatory bipper is asked next. On success each modal callback
        // moves on along the same chain toward setInfoOrder; without these conditions setInfoOrder
        // runs at once.
        if (AppLocal.CUSTOMER_LOYALTY && AppLocal.SEND_SMS && AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getUsed_points() > 0) {
            loadPopUpValidCode();
        } else if (AppLocal.MANDATORY_BIP) {
            loadPopUpBipper();
        } else {
            this.setInfoOrder();
        }

    }

    /**
     * Shows the payment-type scene, loading its FXML, both stylesheets and its controller on the
     * first call and reusing them after. startPayment runs before every scene switch, and load or
     * init errors are only logged, so the current scene stays.
     */
    private void showPayment() {
        try {
            if (mPaymentOrdercontroller == null || paymentOrderScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typePayment_page.fxml"));
                Parent rootNode = (Parent) loader.load();

                mPaymentOrdercontroller = (PaymentOrdercontroller) loader.getController();
                paymentOrderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                paymentOrderScene.getStylesheets().add("/styles/styles.css");
                paymentOrderScene.getStylesheets().add("/styles/app.css");
                mPaymentOrdercontroller.initialize(m_App, catalogueController);
            }
            mPaymentOrdercontroller.startPayment();

            m_App.getFxPanel().setScene(paymentOrderScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Shows the counter-payment message scene, built once like the other scenes;
     * printOrderAndRestart is called before the scene is set.
     */
    private void showMessageComptoir() {
        try {
            if (mMessageComptoirController == null || paymentComptoirScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
                Parent rootNode = (Parent) loader.load();

                mMessageComptoirController = (MessageComptoirController) loader.getController();
                paymentComptoirScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                paymentComptoirScene.getStylesheets().add("/styles/styles.css");
                paymentComptoirScene.getStylesheets().add("/styles/app.css");
                mMessageComptoirController.initialize(m_App);
            }

            mMessageComptoirController.printOrderAndRestart();

            m_App.getFxPanel().setScene(paymentComptoirScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the total and basket list from AppLocal.ticketBorne and does nothing when no ticket
     * exists. Lines flagged isNext are not listed, and a discount row is added only when the
     * ticket has lines and a positive discount.
     */
    public void loadPanier() {
        if (AppLocal.ticketBorne != null) {
            this.total_order_label.setText(AppLocal.ticketBorne.printTotal());

            this.list_detail.getItems().clear();
            List<HBoxBorne> list = new ArrayList<>();
            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                if (!line.isNext()) {
                    System.out.println("+++++++++++++++ panier supplement size : " + line.getListSupplements().size());
                    HBoxBorne componentLine = new HBoxBorne(line);
                    list.add(componentLine);
                }

            }

            if (AppLocal.ticketBorne.getLinesCount() > 0) {
                // A custom label starting with the promo code prefix is shown as it is. Any other
                // custom label gets " -<discount> %" or the currency symbol. With no label it
                // reads "Promotion globale", plus the percentage only for percentage discounts.
                // Example: label "Happy", discount 10.7 and type pourcentage give "Happy -10 %",
                // since the int cast truncates.
                if (AppLocal.ticketBorne.getDiscount() > 0) {
                    String text_discount = "";
                    if (AppLocal.ticketBorne.getLabel_discount() != null && !AppLocal.ticketBorne.getLabel_discount().isEmpty()) {
                        StringBuilder label_discount = new StringBuilder();
                        label_discount.append(AppLocal.ticketBorne.getLabel_discount());
                        if(!AppLocal.ticketBorne.getLabel_discount().startsWith(label_discount_code_promo)){
                             label_discount.append(" ");
                                label_discount.append("-");
                                label_discount.append((int)AppLocal.ticketBorne.getDiscount());                             
                                label_discount.append(" ");
                                label_discount.append("pourcentage".equals(AppLocal.ticketBorne.getTypeDiscount()) ? "%" : Formats.getCurrency());
                        }
                         text_discount = label_discount.toString();
                    } else {
                        text_discount = "pourcentage".equals(AppLocal.ticketBorne.getTypeDiscount()) ? "Promotion globale " + String.valueOf((int) AppLocal.ticketBorne.getDiscount()) + "%" : "Promotion globale";
                    }
                    HBoxBorne componentDiscount = new HBoxBorne(text_discount, AppLocal.ticketBorne.printDiscount());
                    list.add(componentDiscount);
                }
            }
            // The ListView receives a new observable list each time rather than an in-place edit
            // of its items.
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);;
            list_detail.setItems(observableList);
        }
    }

    /**
     * Close order and return to catalog
     */
    public void updateOrder() {
        // Goes back to the catalog scene captured in initialize without touching the ticket; it
        // does nothing if the app or its panel is missing.
        if (m_App != null && m_App.getFxPanel() != null) {
            this.m_App.getFxPanel().setScene(this.catalogScene);
        }
    }

    /**
     * Uses the promo background when the basket promo is on, product_promo is set and the total
     * strictly exceeds the threshold, and the normal one otherwise. If the promo image file is
     * missing, a cached normal image is used instead. With no image at all, label_background is
     * painted in the kiosk color.
     */
    private void setImageBackGround() {
        boolean backgroudn_promo = false;
        // Example: with a threshold of 20, a total of 20 gives no promo background and 20.01 gives
        // it.
        if (AppLocal.PROMO_BASKET && this.product_promo != null && AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET) {
            backgroudn_promo = true;
            if (this.image_background_promo == null) {
                this.image_background_promo = getImage(AppLocal.BACKGROUND_SUMMARY_ORDER_PROMO);
            }
        }

        if (backgroudn_promo) {
            // In promo mode the threshold text is written, and the normal image is not loaded
            // during this call.
            this.min_price_order.setText(AppLocal.MIN_PRICE_ORDER_PROMO_BASKET_TEXT + " " + Formats.getCurrency());
        } else {
            if (this.image_background == null) {
                this.image_background = getImage(AppLocal.BACKGROUND_SUMMARY_ORDER);
            }
        }

        if (this.image_background != null || (backgroudn_promo && this.image_background_promo != null)) {
            if (backgroudn_promo && this.image_background_promo != null) {
                this.background.setImage(this.image_background_promo);
            } else {
                this.background.setImage(this.image_background);
            }
            // Only the height is fixed to the screen height; preserveRatio derives the width.
            this.background.setFitHeight(heightImage);

            this.background.setPreserveRatio(true);
            this.background.setSmooth(true);
            this.background.setCache(true);

        } else {
            this.label_background.setStyle("-fx-background-color: " + color_hex + ";");
        }
    }

    /**
     * Adds the basket promo product. A product with ingredients, supplements or menu cards is sent
     * to the catalog for choices, and any other product is added straight away as one line at
     * product_promo's current sell price.
     */
    public void addPromo() {
        try {
            List<ItemOrderInfo> listChoiceIngredient = new ArrayList<>();
            List<OptionItemOrder> listChoiceSupplement = new ArrayList<>();
            List<ProductTicket> listProducts = new ArrayList<>();
            this.loadInfoProduct(product_promo, false, listChoiceSupplement);
            if ((product_promo.getIngredients() != null && !product_promo.getIngredients().isEmpty()) || (product_promo.getSupplements() != null && !product_promo.getSupplements().isEmpty()) || (product_promo.getCartes() != null && !product_promo.getCartes().isEmpty())) {
                this.loadProduct();
            } else {
                // promo_product is true only when the total strictly exceeds the threshold, the
                // same test that made loadInfoPromoAndBasket set the promo price.
                boolean promo_product = AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET;
                this.addTicketLine(product_promo, product_promo.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, false, null, null, 1, false, promo_product);
                // The add button is hidden after a direct add, as loadInfoPromoAndBasket does once
                // existPromoBasket finds a promo line.
                this.btn_add_promo.setVisible(false);
                this.loadPanier();
            }
            this.main_pane.requestFocus();
        } catch (BasicException ex) {
            Logger.getLogger(SummaryOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns true as soon as any ticket line is flagged as the basket promo; it expects
     * AppLocal.ticketBorne to be non-null.
     */
    private boolean existPromoBasket() {
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            if (line.isPromo_basket()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to the catalog and passes it the promo product and whether the total strictly
     * exceeds the threshold; it does nothing without an app panel.
     */
    private void loadProduct() {
        if (m_App != null && m_App.getFxPanel() != null) {
            this.m_App.getFxPanel().setScene(this.catalogScene);
            this.catalogueController.chooseProductPromoBasket(product_promo, AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET);
        }
    }

    /**
     * Loads an image from the logos folder in the user's home directory
     *
     * @param path
     * @return the image, or null if it does not exist
     */
    private Image getImage(String path) {
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            // Resolved under user.home; for example, path "bg.png" gives
            // <home>/images/logos/bg.png.
            File image_path = new File(new File(System.getProperty("user.home")), "images/logos/" + path);
            if (image_path.exists()) {
                img_logo = new Image(image_path.toURI().toString());
            }
        }
        return img_logo;
    }

    /**
     * Refreshes the whole screen: prices the promo product, refills the basket, sets the
     * background and shows or hides the closure block. The promo part runs only when a promo
     * product exists and the threshold is non-zero.
     */
    public void loadInfoPromoAndBasket() {
        if (this.product != null && AppLocal.MIN_PRICE_ORDER_PROMO_BASKET != 0) {
            // A new clone on every refresh keeps price changes off the cached product, so each
            // refresh starts from its original prices.
            this.product_promo = (ProductInfoExt) this.product.clone();
            if (this.existPromoBasket()) {
                this.btn_add_promo.setVisible(false);
            } else {
                this.btn_add_promo.setVisible(true);
            }
            // Price rule: above the threshold the fixed promo price applies. Otherwise, for
            // products with different prices, "A Emporter" uses price_emp and "Sur Place" or any
            // other type uses price_sp; all other products keep their sell price. Example:
            // threshold 15 and total 18 give PRICE_PROMO_BASKET.
            if (AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET) {
                this.product_promo.setPriceSell(AppLocal.PRICE_PROMO_BASKET);
            } else if (this.product_promo.isDifferent_price() && AppLocal.ticketBorne != null && AppLocal.ticketBorne.getType() != null) {
                switch (AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        this.product_promo.setPriceSell(this.product_promo.getPrice_sp());
                        break;
                    case "A Emporter":
                        this.product_promo.setPriceSell(this.product_promo.getPrice_emp());
                        break;
                    default:
                        this.product_promo.setPriceSell(this.product_promo.getPrice_sp());
                        break;
                }
            }
            this.price_promo.setText(Formats.CURRENCY.formatValue(this.product_promo.getPriceSell()));
        }

        // The basket and background refresh whether or not a promo product is set.
        this.loadPanier();

        this.main_pane.requestFocus();
        this.main_pane.setAlignment(Pos.TOP_RIGHT);
        this.setImageBackGround();

        // START_CLOTURE locks validation here; the end_cloture event in propertyChange unlocks it
        // later.
        if (AppLocal.START_CLOTURE) {
            this.showBlocInfoCloture();
        } else {
            this.hideBlocInfoCloture();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String event = evt.getPropertyName();

        // Only end_cloture is handled; any other property name is ignored.
        if (event.equals("end_cloture")) {
            this.hideBlocInfoCloture();
        }
    }

    /**
     * Puts only label_cloture into the closure block and disables button_valid.
     */
    private void showBlocInfoCloture() {
        this.pane_bloc_cloture.getChildren().clear();
        this.pane_bloc_cloture.add(label_cloture, 0, 0);
        this.button_valid.setDisable(true);
    }

    /**
     * Empties the closure block and re-enables button_valid; calling it while already hidden
     * changes nothing.
     */
    private void hideBlocInfoCloture() {
        this.pane_bloc_cloture.getChildren().clear();
        this.button_valid.setDisable(false);
    }

    /**
     * Shows the sold-out message in a modal over the order scene and blurs main_pane until it
     * hides; the hide callback then unregisters the modal's events and removes the blur.
     */
    public void loadPopUpMessageSoldOut(String message) {
        try {

            // A new callback per call, so each opening has its own hide handler.
            this.mActionEventMessageSoldOut = new EventHiddenModal() {
                @Override
                public void onHidden() {
                    SummaryOrdercontroller.this.mLazyModalMessageSoldOut.destroyEvents();
                    SummaryOrdercontroller.this.mActionEventMessageSoldOut = null;
                    SummaryOrdercontroller.this.main_pane.setEffect(null);

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        MessageSoldOutcontroller controller = (MessageSoldOutcontroller) mBuilder.getController();
                    }
                    this.onHidden();
                }
            };
            if (this.mLazyModalMessageSoldOut == null) {
                // Built once at 60% × 40% of the screen, for example 1152 × 432 on 1920×1080.
                this.mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, this.scene, "/fx/templates/borne/message_sold_out.fxml", new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6d), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4d)));
            }
            // All modals here use the same blur: 6 px wide, 6 px high, 4 iterations.
            BoxBlur blur = new BoxBlur(6.0, 6.0, 4);

            this.main_pane.setEffect(blur);
            this.mLazyModalMessageSoldOut.setEventHiddenModal(this.mActionEventMessageSoldOut);
            this.mLazyModalMessageSoldOut.load(message);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Remove articles out of stock
     */
    private void deleteSoldOut() {
        // Each sold-out line is removed by equality from the ticket, and the basket is then
        // redrawn so only the remaining lines show.
        for (TicketLineInfo ticketLineInfo : this.linesSoldOut) {
            AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
        }
        this.loadPanier();
    }

    /**
     * Card path: the card scene is shown only when the TPEFacade ping result counts as a
     * successful transaction; otherwise an error notification appears and the screen stays as it
     * is.
     */
    private void paymentCB() {
        TPEFacade facade = TPEFacade.getInstance(m_App);
        int resultPing = facade.doPing();
        if (facade.isTransactionSuccessed(resultPing)) {
            this.showPaymentCB();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le payement en Carte Blue n'est pas connecté.", 4000, NPosition.CENTER);
        }
    }

    /**
     * Does nothing unless TicketService reports a valid period. It marks the ticket's payment mode
     * as CB and sets START_PAYMENT_BORNE, then shows the card scene. The payment call is queued
     * with Platform.runLater, so it runs after the scene switch.
     */
    private void showPaymentCB() {
        if (this.mTicketService.isValidPeriodWithoutAlert()) {
            try {
                if (this.mPaymentCBController == null || this.paymentCBScene == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
                    Parent rootNode = (Parent) loader.load();

                    this.mPaymentCBController = (PaymentCBController) loader.getController();
                    this.paymentCBScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    this.paymentCBScene.getStylesheets().add("/styles/styles.css");
                    this.paymentCBScene.getStylesheets().add("/styles/app.css");
                    this.mPaymentCBController.initialize(m_App);
                }
                AppLocal.ticketBorne.setModePayment("CB");
                AppLocal.START_PAYMENT_BORNE = true;
                this.m_App.getFxPanel().setScene(this.paymentCBScene);
                Platform.runLater(() -> {
                    this.mPaymentCBController.doPayementEndShowMessage(this.catalogueController);
                });

            } catch (IOException | BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Asks a loyalty customer to confirm a code; on a positive result, checkout continues to the
     * bipper modal when it is mandatory, or to setInfoOrder otherwise.
     */
    public void loadPopUpValidCode() {
        try {
            // Active loyalty accounts get a popup 40% of the screen tall and others 60%, always
            // 70% of the screen wide.
            int height_popUp = AppLocal.currentCustomerLoyalty.isActif() ? (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) : (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6);
            this.mActionEventValidCode = new EventHiddenModal() {
                // Stays false unless the hidden modal's controller reports success, so closing
                // without a result stops checkout at this step.
                boolean result;

                @Override
                public void onHidden() {

                    if (result) {
                        System.out.println("++++++++ result : " + result);
                        if (AppLocal.MANDATORY_BIP) {
                            SummaryOrdercontroller.this.loadPopUpBipper();
                        } else {
                            SummaryOrdercontroller.this.setInfoOrder();
                        }

                    }

                    SummaryOrdercontroller.this.mLazyModalValidCode.destroyEvents();
                    SummaryOrdercontroller.this.mActionEventValidCode = null;
                    SummaryOrdercontroller.this.parent_pane.setEffect(null);

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        SendValidCodeController mController = (SendValidCodeController) mBuilder.getController();
                        this.result = mController.getResult();
                    }
                    this.onHidden();
                }
            };
            if (this.mLazyModalValidCode == null) {
                // The modal is reused, but its size is reset on each opening because the height
                // depends on the customer's status.
                this.mLazyModalValidCode = new LazyModal(StageStyle.UNDECORATED, this.scene, valid_code_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), height_popUp));
            } else {
                this.mLazyModalValidCode.setmDimension(new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), height_popUp));
            }
            BoxBlur blur = new BoxBlur(6.0, 6.0, 4);

            this.parent_pane.setEffect(blur);
            this.mLazyModalValidCode.setEventHiddenModal(this.mActionEventValidCode);
            this.mLazyModalValidCode.load(true, AppLocal.currentCustomerLoyalty);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the promo code modal at 95% of the screen and applies the returned discount to the
     * ticket when the modal reports success.
     */
    public void loadPopUpPromoCode() {
        try {
            int height_popUp = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.95);

            this.mActionEventPromoCode = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {

                    // Result layout read here: [0] success flag, [1] discount value, [2] discount
                    // type, [3] entered code.
                    if ((boolean) this.result[0]) {
                        AppLocal.ticketBorne.setDiscount((double) this.result[1]);
                        AppLocal.ticketBorne.setTypeDiscount((String) this.result[2]);
                        String code = (String) this.result[3];
                        //Controle de valeur de discount
                        if (AppLocal.ticketBorne.getTypeDiscount() != null && !AppLocal.ticketBorne.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                            if (AppLocal.ticketBorne.getDiscount() > AppLocal.ticketBorne.getRealTotal()) {
                                AppLocal.ticketBorne.setDiscount(AppLocal.ticketBorne.getRealTotal());
                            }
                        }
                        // The prefix makes loadPanier show this label as it is, without the amount
                        // suffix.
                        AppLocal.ticketBorne.setLabel_discount(label_discount_code_promo + code);
                        SummaryOrdercontroller.this.loadPanier();
                    }

                    SummaryOrdercontroller.this.mLazyModalPromocode.destroyEvents();
                    SummaryOrdercontroller.this.mActionEventPromoCode = null;
                    SummaryOrdercontroller.this.parent_pane.setEffect(null);

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        PromoCodeController mController = (PromoCodeController) mBuilder.getController();
                        this.result = mController.getResult();
                    }
                    this.onHidden();
                }
            };
            if (this.mLazyModalPromocode == null) {
                this.mLazyModalPromocode = new LazyModal(StageStyle.UNDECORATED, this.scene, promo_code_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.95), height_popUp));
            }
            BoxBlur blur = new BoxBlur(6.0, 6.0, 4);

            this.parent_pane.setEffect(blur);
            this.mLazyModalPromocode.setEventHiddenModal(this.mActionEventPromoCode);
            // The ticket type is passed to the modal when it loads.
            this.mLazyModalPromocode.load(true, AppLocal.ticketBorne.getType());

            // Offsets of 2.5% from the top-left center the 95% modal, for example x = 48 on a
            // 1920-wide screen.
            this.mLazyModalPromocode.getModalStage().setX(AppVarUtils.getScreenDimension().getWidth() * 0.025);
            this.mLazyModalPromocode.getModalStage().setY(AppVarUtils.getScreenDimension().getHeight() * 0.025);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Last checkout step: stops on sold-out lines, otherwise fills tax amounts and ticket metadata
     * and then routes to a payment path. Any exception is only logged.
     */
    private void setInfoOrder() {
        try {
            // The list is reused across calls, so it is emptied before soldOutExist reports this
            // ticket's sold-out lines.
            this.linesSoldOut.clear();
            boolean checkStock = this.mTicketService.soldOutExist(this.linesSoldOut, AppLocal.ticketBorne);
            // When lines are sold out, the order stops: the message names each product, those
            // lines are removed and the basket is redrawn.
            if (checkStock) {
                String message = "Nous somme désolé, ";
                for (TicketLineInfo ticketLineInfo : linesSoldOut) {
                    message += ticketLineInfo.getNameProduct() + " ";
                }
                message += "en rupture";
                this.loadPopUpMessageSoldOut(message);
                this.deleteSoldOut();
            } else {
                for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                    if (!line.isNext()) {
                        // Prices include tax: HT = (price − discount) / (1 + taxRate), and both
                        // amounts are scaled by multiply. Example: price 12, discount 0, rate 0.2
                        // and multiply 2 give HT 10 × 2 = 20 and tax 2 × 2 = 4.
                        Double ht = (line.getPrice() - line.getDiscount()) / (1.0d + line.getTaxRate());
                        line.setHtAmount(ht * line.getMultiply());
                        line.setTaxAmount((line.getPrice() - line.getDiscount() - ht) * line.getMultiply());

                    }
                }

                // Stamps the ticket with the active cash index, the current time, the user
                // returned by logging in with a fixed code, and an address of -1.
                AppLocal.ticketBorne.setActiveCash(this.m_App.getActiveCashIndex());
                AppLocal.ticketBorne.setDate(new Date());
                AppUser user = this.m_App.login("123666", false);
                AppLocal.ticketBorne.setUser(new UserInfo(user.getId(), user.getName(), user.getCounter()));
                AppLocal.ticketBorne.setAddress(-1);

                // The rounded total picks the route. Zero is validated directly with no payment,
                // and tickets that isValidCaisse accepts go to the counter. The rest go to
                // card-only payment, the kiosk payment choice or the counter, in that order of
                // priority.
                double total = NumericUtils.round(AppLocal.ticketBorne.getTotal());
                if (total == 0) {
                    this.validOrder();
                } else if (AppLocal.ticketBorne.isValidCaisse(AppLocal.ticketBorne.getLines())) {
                    System.out.println("+++++++++++++++++++++++++++++++++++++++++++++ AppLocal.ticketBorne.getLines() value VALID CAISSE" + AppLocal.ticketBorne.isValidCaisse(AppLocal.ticketBorne.getLines()));
                    this.showMessageComptoir();
                } else {
                    if (AppLocal.PAYMENT_ONLY_BY_CB) {
                        this.paymentCB();
                    } else if (AppLocal.PAYMENT_BORNE) {
                        this.showPayment();
                    } else {
                        this.showMessageComptoir();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Cashes the ticket with an empty payment list and the current loyalty customer, then shows
     * the confirmation scene; setInfoOrder calls it for zero totals.
     */
    public void validOrder() {
        TicketService ticketService = TicketService.getInstance();
        List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
        ticketService.encaisserOrderCB(AppLocal.ticketBorne, m_aPaymentInfo, null, AppLocal.currentCustomerLoyalty);
        this.showMessage();
    }

    /**
     * Shows the confirmation message scene, built once; loadInfoOrder refreshes its content before
     * the switch.
     */
    private void showMessage() {
        try {
            if (mMessageCBController == null || messageScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_cb.fxml"));
                Parent rootNode = (Parent) loader.load();

                mMessageCBController = (MessageCBController) loader.getController();
                messageScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                messageScene.getStylesheets().add("/styles/styles.css");
                messageScene.getStylesheets().add("/styles/app.css");
                mMessageCBController.initialize(m_App);
            }

            mMessageCBController.loadInfoOrder();

            m_App.getFxPanel().setScene(messageScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     * Asks for a bipper number. When the modal reports success, its second result value becomes
     * the ticket's bipper and setInfoOrder runs; the blur is then removed.
     */
    public void loadPopUpBipper() {
        try {
            this.mActionEventBipper = new EventHiddenModal() {
                Object[] results;

                @Override
                public void onHidden() {
                    if ((boolean) this.results[0]) {
                        AppLocal.ticketBorne.setBipper((int) this.results[1]);
                        SummaryOrdercontroller.this.setInfoOrder();
                    }
            
                    SummaryOrdercontroller.this.mLazyModalBipper.destroyEvents();
                    SummaryOrdercontroller.this.mActionEventBipper = null;
                    SummaryOrdercontroller.this.parent_pane.setEffect(null);

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        BipperBorneController mController = (BipperBorneController) mBuilder.getController();
                        this.results = mController.getResult();
                    }
                    this.onHidden();
                }
            };
            if (this.mLazyModalBipper == null) {
                // Built once at 70% × 55% of the screen, for example 1344 × 594 on 1920×1080.
                this.mLazyModalBipper = new LazyModal(StageStyle.UNDECORATED, this.scene, bipper_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.55)));
            }
            BoxBlur blur = new BoxBlur(6.0, 6.0, 4);

            this.parent_pane.setEffect(blur);
            this.mLazyModalBipper.setEventHiddenModal(this.mActionEventBipper);
            this.mLazyModalBipper.load();
           

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
