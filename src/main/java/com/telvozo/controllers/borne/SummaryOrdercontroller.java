/*
 * Drives the kiosk's basket summary screen. It lists the lines of the shared ticket
 * AppLocal.ticketBorne plus any global discount, offers an optional basket promotion product whose
 * price depends on a total threshold, and routes the customer toward payment. initialize must run
 * once, after FXML injection, to wire the data access objects, the list cell factory and the promo
 * panel. loadInfoPromoAndBasket then refreshes the view each time the screen is shown. AddOrder
 * starts a chain of modal popups (SMS code, bipper, customer phone), each advancing to the next
 * from its hidden handler, and the chain ends in setInfoOrder, which checks stock, fills tax
 * amounts and picks a payment or counter screen. Secondary scenes are built on first use and
 * reused, and most order state lives in static AppLocal fields.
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

import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;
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
 * - Cette class permet d'afficher récapitulatif du panier 
 */
public class SummaryOrdercontroller extends AbstractController implements PropertyChangeListener{

    /**
     * Scene of the catalogue controller, captured in initialize; updateOrder and loadProduct
     * switch the panel back to it.
     */
    private Scene catalogScene;
    
    /**
     * Rows are HBoxBorne items drawn by CustomBasketListBorne cells set in initialize; loadPanier
     * replaces the whole item list on each refresh.
     */
    @FXML
    ListView  list_detail;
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
    /**
     * Container whose children initialize replaces with either the promo product panes or the
     * closing block, never both.
     */
    @FXML
    GridPane first_pane;
    @FXML
    GridPane pane_product;
    /**
     * Shown by loadInfoPromoAndBasket only while no promo_basket line is in the ticket, and hidden
     * again once addPromo adds one directly.
     */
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
    /**
     * Disabled while the closing message is shown and re-enabled by hideBlocInfoCloture.
     */
    @FXML
    Button button_valid; 
    /**
     * Visible only when AppLocal.PROMO_CODE_BORNE was true at initialize time.
     */
    @FXML
    Button add_promobtn; 
    /**
     * Holds label_cloture while a closing is in progress; emptied otherwise.
     */
    @FXML
    GridPane pane_bloc_cloture;
    @FXML
    Label label_cloture;
    @FXML
    GridPane pane_add_promo;
    @FXML
    StackPane pane_info_product;
    /**
     * Blurred while the SMS code, promo code, bipper and phone popups are open; the sold-out popup
     * blurs main_pane instead.
     */
    @FXML
    GridPane parent_pane;
    
    private JRootApp m_App;
    private CatalogueController catalogueController;
    private String color_hex;
    /**
     * Per-order clone of product carrying the price chosen for the current ticket, so repricing
     * never changes product itself.
     */
    private ProductInfoExt product_promo;
    private PaymentOrdercontroller mPaymentOrdercontroller;
    private Scene paymentOrderScene;
    private MessageComptoirController mMessageComptoirController;
    private Scene paymentComptoirScene;
    /**
     * Basket promo product read once in initialize; stays null when no such product exists or the
     * promo feature is off.
     */
    private ProductInfoExt product;
    /**
     * Screen height read once at construction and used as the fit height of the background image.
     */
    private double heightImage = AppVarUtils.getScreenDimension().getHeight();
    /**
     * Default and promo backgrounds are cached after the first successful load; while still null,
     * a load is retried on each call to setImageBackGround.
     */
    private Image image_background;
    private Image image_background_promo;
    private TicketService mTicketService;
    /**
     * Filled by TicketService.soldOutExist in setInfoOrder and read back by deleteSoldOut, so both
     * must run within the same call.
     */
    private List<TicketLineInfo> linesSoldOut;
    /**
     * Each LazyModal is created on its first use and reused; the matching handler field is
     * replaced on every opening and set to null when the popup hides.
     */
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
    private Scene scene;
    private PaymentCBController mPaymentCBController;
    private Scene paymentCBScene;
    private String valid_code_fxml = "/fx/templates/borne/send_valid_code.fxml";
    private LazyModal mLazyModalValidCode = null;
    private EventHiddenModal mActionEventValidCode = null;
    private String promo_code_fxml = "/fx/templates/borne/promo_code.fxml";
    private LazyModal mLazyModalPromocode = null;
    private EventHiddenModal mActionEventPromoCode = null;
    /**
     * Size suffixes passed to getImageProduct; only the 512 variant is used, for the promo product
     * picture.
     */
    private final String SIZE_IMAGE_128 = "_128px";
    private final String SIZE_IMAGE_512 = "_512px";
    private MessageCBController mMessageCBController;
    private Scene messageScene;
    private boolean addPromoCode;
    private String bipper_fxml = "/fx/templates/borne/popUp_bipper_borne.fxml";
    private LazyModal mLazyModalBipper = null;
    private EventHiddenModal mActionEventBipper = null;
    /**
     * Prefix the promo-code popup puts before the code; loadPanier treats any discount label
     * starting with it as final and appends no amount.
     */
    private String label_discount_code_promo = "Code promo ";
    private String phone_customer_fxml = "/fx/templates/borne/phone_customer.fxml";
    private LazyModal mLazyModalPhoneCustomer = null;
    private EventHiddenModal mActionEventPhoneCustomer = null;
    private CustomerService mCustomerService;

    /**
     * Must be called after FXML injection because it styles and fills the injected nodes; the
     * sales DAO has to be fetched before getProductPromoBasket is queried below.
     */
    public void initialize(JRootApp app,CatalogueController catalogueController, Scene scene) throws BasicException {
        this.m_App = app;
        this.scene = scene;
        add_promobtn.setStyle(  "-fx-background-color: #74b9ff;\n" +
																"-fx-background-radius: 50px;\n" +
																"    -fx-border-radius: 50px;\n" +
																"-fx-font-size: 14pt;\n" +
																"     -fx-font-weight: bold; -fx-text-fill: black;");
        mTicketService = TicketService.getInstance();
        linesSoldOut = new ArrayList<>();
        this.catalogueController = catalogueController;
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: transparent;");
        btn_update.setStyle("-fx-background-color: " + color_hex + ";");
        this.catalogScene = this.catalogueController.getScene();
        this.refProducts  = new HashMap<>();
        m_FilerUtils = FilerUtils.getInstance();
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        
        // Every row of list_detail is rendered by a new CustomBasketListBorne cell.
        list_detail.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
            @Override
            public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                return new CustomBasketListBorne();
            }
        });
        // Cleared first so exactly one layout is added; if the promo is enabled but no product is
        // found, first_pane stays empty, showing neither promo nor closing block.
        first_pane.getChildren().clear();
        // The promo panel needs both the feature flag and a non-zero threshold; with a threshold
        // of 0.00 the closing block is shown instead.
        if (AppLocal.PROMO_BASKET && AppLocal.MIN_PRICE_ORDER_PROMO_BASKET != 0.00) {
            this.product_promo= null;
            product =  dlSales.getProductPromoBasket();
            if (product != null) {
                name_product.setText(product.getName().toUpperCase());
                Image image = getImageProduct(product, SIZE_IMAGE_512);
                // Bounding box derived from the screen: on 1920x1080, width is 1920*0.35*0.80 =
                // 537.6 and height is 1080*0.25*0.90*0.7 = 170.1 pixels.
                double width_image =  ((AppVarUtils.getScreenDimension().getWidth() * 0.35) * 0.80);
                double height_image = ((AppVarUtils.getScreenDimension().getHeight() * 0.25) * 0.90) * 0.7;
                image_product.setImage(image);
                // Wide images are bounded by width and tall or square ones by height;
                // preserveRatio then scales the other side proportionally.
                if(image.getWidth() > image.getHeight()){
                    image_product.setFitWidth(width_image);
                }else{
                    image_product.setFitHeight(height_image);
                }            
                image_product.setPreserveRatio(true);
                image_product.setSmooth(true);
                image_product.setCache(true);
                // Pane height follows the image's laid-out height after fitting, so the stack fits
                // the picture.
                pane_image.setPrefHeight(image_product.getBoundsInLocal().getHeight());
                first_pane.add(pane_info_product, 0, 0);
                first_pane.add(pane_add_promo, 0, 1);
            }
        }else{
            first_pane.add(pane_bloc_cloture, 0, 0);
        }
        // Promo-code button visibility is decided once here from the global flag.
        addPromoCode = AppLocal.PROMO_CODE_BORNE;
        System.out.println("+++++++++++++++++++++++++++++++++++ addPromoCode" + addPromoCode);
        if (addPromoCode){
            add_promobtn.setVisible(true);
        }else{
            add_promobtn.setVisible(false);
        }
        mCustomerService = CustomerService.getInstance();
    }

    /**
     *  Cette methode permet d'afficher popup de code promo
     */
    public void addPromoCode() {
        loadPopUpPromoCode();
    }

    /**
     *  Cette methode affiche le popup de verification du code SMS si le client fidele utilise des points,
     * sinon le popup du bipper s'il est obligatoire, sinon passe a la saisie du telephone client.
     */
    public void AddOrder() {
        // The SMS code popup is needed only when loyalty and SMS are both on, a loyalty customer
        // is set and points are being spent; otherwise the bipper popup, if mandatory, or the
        // phone step follows directly.
        if (AppLocal.CUSTOMER_LOYALTY && AppLocal.SEND_SMS && AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getUsed_points() > 0) {
            loadPopUpValidCode();
        }else{
            if (AppLocal.MANDATORY_BIP) {
                loadPopUpBipper();
            }else{
                setCustomerPhone();
            }
        }
    } 
    
    private void showPayment(){
        try {
            // Loaded once; both controller and scene are tested so either missing triggers a
            // rebuild.
            if (mPaymentOrdercontroller == null || paymentOrderScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typePayment_page.fxml"));
                Parent rootNode = loader.load();
                mPaymentOrdercontroller = (PaymentOrdercontroller) loader.getController();
                // Every secondary scene is sized to the full screen and gets the same two
                // stylesheets.
                paymentOrderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                paymentOrderScene.getStylesheets().add("/styles/styles.css");
                paymentOrderScene.getStylesheets().add("/styles/app.css");
                // initialize runs only on the first build, while startPayment runs on every call
                // so each order starts a fresh payment view.
                mPaymentOrdercontroller.initialize(m_App, catalogueController, paymentOrderScene);
            }
            mPaymentOrdercontroller.startPayment();
            m_App.getFxPanel().setScene(paymentOrderScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }  
    }
    
    private void showMessageComptoir(){
        try {
            // Same lazy pattern as showPayment; printOrderAndRestart runs before the scene switch
            // on every call.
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
     *  Cette methode charge et affiche les composants representant les lignes ticket ainsi que la promotion  
     * dans la listview list_detail.
     */
    public void loadPanier() {
        // Does nothing when no kiosk ticket exists, leaving the previous list and total in place.
        if (AppLocal.ticketBorne != null) {
            total_order_label.setText(AppLocal.ticketBorne.printTotal());
            list_detail.getItems().clear();
            List<HBoxBorne> list = new ArrayList();
            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                // Lines flagged isNext are not listed; setInfoOrder skips them the same way when
                // computing tax.
                if (!line.isNext()) {
                    System.out.println("+++++++++++++++ panier supplement size : " + line.getListSupplements().size());
                    HBoxBorne componentLine = new HBoxBorne(line);
                    list.add(componentLine);
                }
            }
            // A discount row is appended after the product rows only when the ticket has lines and
            // a positive discount.
            if(AppLocal.ticketBorne.getLinesCount() > 0 && AppLocal.ticketBorne.getDiscount() > 0.00){
                String text_discount = "";              
                if (AppLocal.ticketBorne.getLabel_discount() != null && !AppLocal.ticketBorne.getLabel_discount().isEmpty()) {
                    StringBuilder label_discount = new StringBuilder();
                    label_discount.append(AppLocal.ticketBorne.getLabel_discount());
                    // Example: label "Menu midi" with discount 10 of type "pourcentage" shows
                    // "Menu midi -10 %"; any other type shows the currency symbol instead. A label
                    // starting with "Code promo " is shown as is.
                    if (!AppLocal.ticketBorne.getLabel_discount().startsWith(label_discount_code_promo)) {
                        label_discount.append(" ");
                        label_discount.append("-");
                        // The int cast truncates, so a discount of 2.5 is shown as 2.
                        label_discount.append((int) AppLocal.ticketBorne.getDiscount());
                        label_discount.append(" ");
                        label_discount.append("pourcentage".equals(AppLocal.ticketBorne.getTypeDiscount()) ? "%" : Formats.getCurrency());
                    }
                    text_discount = label_discount.toString();
                }else{
                    // Without a label: a 15 percent discount shows "Promotion globale 15%", any
                    // other type shows just "Promotion globale".
                    text_discount =  ("pourcentage".equals(AppLocal.ticketBorne.getTypeDiscount())) ? "Promotion globale "+String.valueOf((int)AppLocal.ticketBorne.getDiscount()) +"%" : "Promotion globale";
                }
                HBoxBorne componentDiscount = new HBoxBorne(text_discount, AppLocal.ticketBorne.printDiscount());
                list.add(componentDiscount);
            }
            
            // A new observable list replaces the items, so no row survives from the previous
            // refresh.
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    public void updateOrder() {
        if (m_App != null && m_App.getFxPanel() != null) {
            // Returns to the catalogue with the ticket left as it is, so the customer can keep
            // editing it.
            m_App.getFxPanel().setScene(this.catalogScene);
        }
    }
    
    /**
     *  Cette methode permet d'afficher l'image background pour l'ecran recapitulatif du commande. 
     * verifier si la promotion sur commande existe et achieve le seuil, elle affiche l'image de promotion sinon affiche par defaut
     * Si les 2 images par defaut et promotion sont null, Un fond de couleur sera envisagé en attendant.
    */
    private void setImageBackGround(){
        // The promo background applies only with PROMO_BASKET on, a priced product_promo and a
        // total strictly above the threshold; with a threshold of 20, a total of exactly 20 keeps
        // the default background.
        boolean backgroudn_promo = false;
        if (AppLocal.PROMO_BASKET && product_promo != null && AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET) {
            backgroudn_promo = true;
            if (image_background_promo == null) {
                image_background_promo = getImage(AppLocal.BACKGROUND_SUMMARY_ORDER_PROMO);
            }
        }
        if (backgroudn_promo) {
            // The threshold text is set only in the promo case, and in that case the default image
            // is not loaded.
            min_price_order.setText(AppLocal.MIN_PRICE_ORDER_PROMO_BASKET_TEXT + " " + Formats.getCurrency());
        } else if (image_background == null) {
            image_background = getImage(AppLocal.BACKGROUND_SUMMARY_ORDER);
        }

        // Falls back to a plain colour when no default image is cached and either the promo case
        // does not apply or its image is missing.
        if (image_background == null && (!backgroudn_promo || image_background_promo == null)) {
            label_background.setStyle("-fx-background-color: " + color_hex + ";");
        } else {
            // The promo image wins whenever the promo case applies and it loaded; otherwise the
            // default image is used, even if the promo case applies.
            if (backgroudn_promo && image_background_promo != null) {
                background.setImage(image_background_promo);
            } else {
                background.setImage(image_background);
            }    
            background.setFitHeight(heightImage);
            background.setPreserveRatio(true);
            background.setSmooth(true);
            background.setCache(true);
        }
    }
    
    /**
     *  Cette methode verifier si le produit promo possede les supplements ou ingredient ou carte, il redirige vers 
     * ecran catalogue sinon il utilise la methode addTicketLine pour l'ajouter au ticket
    */
    public void addPromo(){
        // Relies on product_promo having been set by loadInfoPromoAndBasket; the three lists are
        // empty and are filled only through loadInfoProduct and addTicketLine.
        try {
            List<ItemOrderInfo> listChoiceIngredient = new ArrayList<>();
            List<OptionItemOrder> listChoiceSupplement = new ArrayList<>();
            List<ProductTicket> listProducts = new ArrayList<>();
            
                loadInfoProduct(product_promo, false,  listChoiceSupplement);
                // A product with any ingredients, supplements or cards needs choices, so the
                // catalogue takes over; otherwise it is added directly with quantity 1.
                if ((product_promo.getIngredients() != null && !product_promo.getIngredients().isEmpty())
                    || (product_promo.getSupplements() != null && !product_promo.getSupplements().isEmpty()) 
                    || (product_promo.getCartes() != null && !product_promo.getCartes().isEmpty())) {
                    loadProduct();
                }else{
                    // Tells addTicketLine whether the line is the promotional offer, true only
                    // when the total strictly exceeds the threshold.
                    boolean promo_product = AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET;
                    addTicketLine(product_promo, product_promo.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, false, null, null, 1, false, promo_product);
                    // The button is hidden once the promo line is added, so it cannot be added
                    // twice, and the list is then rebuilt.
                    btn_add_promo.setVisible(false);
                    loadPanier();
                }
                main_pane.requestFocus();
        } catch (BasicException ex) {
            Logger.getLogger(SummaryOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     *  Cette methode permet de tester si promotion sur commande déjà existe dans ticket, il retourne du booleen resultat 
     * @return boolean
    */
    private boolean existPromoBasket(){
        // Scans the ticket lines and stops at the first one flagged promo_basket.
        boolean result = false;
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            if(line.isPromo_basket()){
                result = true;
                break;
            }
        }
        return result;
    }    
    
    /**
     *  Cette methode permet d'afficher l'ecran catalogue pour selectionner supplements, ingredient ou carte du produit promo.
    */
    private void loadProduct() {
        if (m_App != null && m_App.getFxPanel() != null) {
            // The scene switch happens first, then the catalogue receives the product and whether
            // the threshold is already exceeded.
            m_App.getFxPanel().setScene(this.catalogScene);
            catalogueController.chooseProductPromoBasket(product_promo, AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET);
        }
    }
    
    /**
     *  Cette methode permet de rechercher l'image en local, dans le dossier images/logos du repertoire utilisateur.
     * si l'image est trouvée alors il l'instancie sinon il retourne null.
     * @param path
     * @return Image
    */
    private Image getImage(String path) {
        // Resolves the name under the user's home folder in images/logos; a null or empty name or
        // a missing file gives null, which callers treat as no image.
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            File image_path = new File(new File(System.getProperty("user.home")), "images/logos/" + path);
            if (image_path.exists()) {
                img_logo = new Image(image_path.toURI().toString());
            }
        }
        return img_logo;
    }
    
    /**
     *  Cette methode permet de charger l'information du produit promo et le panier.
      * si la promotion sur commande existe deja dans le ticket, le bouton qui permet d'ajouter la promotion est masqué.
     * Le prix du produit promo depend du seuil atteint ou, sinon, du type de commande s'il a des prix differents.   
    */   
    public void loadInfoPromoAndBasket() {
        // The promo section is refreshed only when a promo product was found and the threshold is
        // non-zero; the basket, background and closing block below are refreshed in every case.
        if (product != null &&  AppLocal.MIN_PRICE_ORDER_PROMO_BASKET != 0.00  ) {
            // Cloned so per-order prices never overwrite the product loaded in initialize.
            product_promo = (ProductInfoExt) product.clone();
            if (existPromoBasket()) {
                btn_add_promo.setVisible(false); 
            } else {
                btn_add_promo.setVisible(true);
            }
            // Example with a threshold of 15: a total of 16 gets PRICE_PROMO_BASKET, while a total
            // of 15 keeps the order-type price.
            if (AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET) {
                product_promo.setPriceSell(AppLocal.PRICE_PROMO_BASKET);
            } else {
                // For products with distinct prices, "A Emporter" uses the take-away price and any
                // other type uses the eat-in price; other products keep their cloned sell price.
                if (product_promo.isDifferent_price() && AppLocal.ticketBorne != null && AppLocal.ticketBorne.getType() != null) {
                    switch (AppLocal.ticketBorne.getType()) {
                        case "Sur Place":
                            product_promo.setPriceSell(product_promo.getPrice_sp());
                            break;
                        case "A Emporter":
                            product_promo.setPriceSell(product_promo.getPrice_emp());
                            break;
                        default:
                            product_promo.setPriceSell(product_promo.getPrice_sp());
                            break;
                    }
                }
            }
            
            price_promo.setText(Formats.CURRENCY.formatValue(product_promo.getPriceSell()));
        }
        // Background selection depends on product_promo, so it has to follow the promo pricing
        // above.
        loadPanier();
        main_pane.requestFocus();
        main_pane.setAlignment(Pos.TOP_RIGHT);
        setImageBackGround();
        // The closing block is re-evaluated on each display from START_CLOTURE; propertyChange can
        // hide it later.
        if (AppLocal.START_CLOTURE) {
            showBlocInfoCloture();
        } else {
            hideBlocInfoCloture();
        }
    }
    
    /**
     *  Cette  methode permet de capter evenement de cloture, s'il recois evenement (end_cloture) , il supprime message cloture et active btn valider
     * @param evt  
    */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String event = evt.getPropertyName();
        // Only "end_cloture" is handled; every other property change is ignored.
        if (event.equals("end_cloture")) {
            hideBlocInfoCloture();
        }
    }
    
   /**
     *  Cette méthode affiche le bloc message de cloture , et il desactive btn valider.
    */
    private void showBlocInfoCloture() {
        // Cleared before adding so repeated calls never add label_cloture twice.
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
        button_valid.setDisable(true);
    }

    /**
     *  Cette méthode supprime le bloc de message de cloture et il active btn valider.
    */
    private void hideBlocInfoCloture() {
        // Removing the children hides the message; the validate button is enabled again.
        pane_bloc_cloture.getChildren().clear();
        button_valid.setDisable(false);
    }
    
    /**
     *  Cett methode permet de charger popup du commande indisponible
     * @param message
    */
    public void loadPopUpMessageSoldOut(String message) {
        try {

            //handler close action
            mActionEventMessageSoldOut = new EventHiddenModal() {

                @Override
                public void onHidden() {
                    mLazyModalMessageSoldOut.destroyEvents();
                    mActionEventMessageSoldOut = null;
                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder aLoader) {
                    if (aLoader != null && aLoader.getController() != null) {
                        MessageSoldOutcontroller controller = (MessageSoldOutcontroller) aLoader.getController();
                    }
                    onHidden();
                }

            };
            // Created once at 60 percent of screen width and 40 percent of height; later calls
            // reuse that size.
            if (mLazyModalMessageSoldOut == null) {
                //Initialize size
                mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, scene, "/fx/templates/borne/message_sold_out.fxml", new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4)));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);
            // The message text is handed to the popup; deleteSoldOut in setInfoOrder runs right
            // after this returns.
            mLazyModalMessageSoldOut.load(message);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     *  Cette methode Supprimer les lignes ticket dont produit est en rupture du stock
    */
    private void deleteSoldOut() {
        // Each recorded line is removed from the ticket with List.remove, which drops the first
        // equal element, then the list is rebuilt.
        for(TicketLineInfo ticketLineInfo : linesSoldOut){
            AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
        }
        loadPanier();
    }
    
    /**
     *  Cette methode permet d'initialiser la connexion avec terminal de payement et si la connection est faite alors il afficher ecran payement
     * par carte sinon il affiche message d'erreur.
    */
    private void paymentCB(){
        TPEFacade facade = TPEFacade.getInstance(m_App);
        // The terminal is pinged before anything changes; if isTransactionSuccessed rejects the
        // result, a centred error shows for 4000 ms and the summary screen stays.
        final int resultPing = facade.doPing();
        if (facade.isTransactionSuccessed(resultPing)) {
           showPaymentCB();
        }else{
                       new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le payement en Carte Blue n'est pas connecté.", 4000, NPosition.CENTER);
        }
    }
    
    /**
     *  Cette methode affiche l'ecran de payement par carte bleue si la periode est valide,
     * puis appele la methode doPayementEndShowMessage pour recevoir l'information de resultat payement
    */
    private void showPaymentCB(){
        // When the period is not valid, nothing happens and no message is shown.
        boolean valid = mTicketService.isValidPeriodWithoutAlert();
        if (valid) {
            try {
                if (mPaymentCBController == null || paymentCBScene == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
                    Parent rootNode = loader.load();
                    mPaymentCBController = (PaymentCBController) loader.getController();
                    paymentCBScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    paymentCBScene.getStylesheets().add("/styles/styles.css");
                    paymentCBScene.getStylesheets().add("/styles/app.css");
                    mPaymentCBController.initialize(m_App);
                }
                // Payment mode and the START_PAYMENT_BORNE flag are set before the scene switch.
                AppLocal.ticketBorne.setModePayment("CB");
                AppLocal.START_PAYMENT_BORNE = true;
                m_App.getFxPanel().setScene(paymentCBScene);
                // runLater queues the payment call on the FX thread, so this handler returns and
                // the card scene is shown before the payment starts.
                Platform.runLater(() -> {
                    mPaymentCBController.doPayementEndShowMessage(catalogueController);
                });
            } catch (IOException | BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
    
    /**
     *  Cette methode permet de charger popup du verification SMS code si l'option SMS client est activer  
    */
    public void loadPopUpValidCode() {
        try {
            // The popup is 40 percent of the screen height for an active customer and 60 percent
            // otherwise.
            int height_popUp =  AppLocal.currentCustomerLoyalty.isActif() ? (int)(AppVarUtils.getScreenDimension().getHeight() * 0.4) : (int)(AppVarUtils.getScreenDimension().getHeight() * 0.6);
            //handler close action
            mActionEventValidCode = new EventHiddenModal() {
                // Stays false unless the SendValidCodeController reports success when the popup
                // hides.
                boolean result;

                @Override
                public void onHidden() {
                    // The order moves on to the bipper or phone step only after a valid code;
                    // otherwise the popup closes and the summary stays.
                    if(result){
                        System.out.println("++++++++ result : " + result);
                        if (AppLocal.MANDATORY_BIP) {
                            loadPopUpBipper();
                        } else {
                            setCustomerPhone();
                        }
                    }
                    mLazyModalValidCode.destroyEvents();
                    mActionEventValidCode = null;
                    parent_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder aLoader) {
                    if (aLoader != null && aLoader.getController() != null) {
                        SendValidCodeController mController = (SendValidCodeController) aLoader.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }

            };
            if (mLazyModalValidCode == null) {
                //Initialize size
                mLazyModalValidCode = new LazyModal(StageStyle.UNDECORATED, scene, valid_code_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), height_popUp));
            }else{
                mLazyModalValidCode.setmDimension(new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), height_popUp));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            parent_pane.setEffect(blur);
            mLazyModalValidCode.setEventHiddenModal(mActionEventValidCode);
            // Receives the loyalty customer whose code must be checked.
            mLazyModalValidCode.load(true,AppLocal.currentCustomerLoyalty);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     *  Cette methode permet de charger popup de code promo. 
     * le tableau result contient : validation, montant remise, type de remise, code promo   
    */
    public void loadPopUpPromoCode() {
        try {
            // Occupies 95 percent of each screen dimension and is placed 2.5 percent from the
            // top-left, so on 1920x1080 it is 1824x1026 at (48, 27).
            int height_popUp =  (int)(AppVarUtils.getScreenDimension().getHeight() * 0.95);
            //handler close action
            mActionEventPromoCode = new EventHiddenModal() {
                // Array from PromoCodeController: validity flag, discount amount, discount type,
                // then the code.
                Object[] result;
                @Override
                public void onHidden() {
                    // Only a validated code changes the ticket; in every case the events are
                    // destroyed and the blur is removed.
                    if ((boolean) result[0]) {
                        AppLocal.ticketBorne.setDiscount((double) result[1]);
                        AppLocal.ticketBorne.setTypeDiscount((String) result[2]);
                        String code = (String)result[3];
                        // a fixed-amount discount may not exceed the ticket total
                        if (AppLocal.ticketBorne.getTypeDiscount() != null && !AppLocal.ticketBorne.getTypeDiscount().equalsIgnoreCase("pourcentage") &&  AppLocal.ticketBorne.getDiscount() > AppLocal.ticketBorne.getRealTotal()) {
                            AppLocal.ticketBorne.setDiscount(AppLocal.ticketBorne.getRealTotal());
                        }
                        // The "Code promo " prefix makes loadPanier display the label as is, with
                        // no amount appended.
                        AppLocal.ticketBorne.setLabel_discount(label_discount_code_promo+code);
                        loadPanier();
                    }
                    mLazyModalPromocode.destroyEvents();
                    mActionEventPromoCode = null;
                    parent_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder aLoader) {
                    if (aLoader != null && aLoader.getController() != null) {
                        PromoCodeController mController = (PromoCodeController) aLoader.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }

            };
            if (mLazyModalPromocode == null) {
                //Initialize size
                mLazyModalPromocode = new LazyModal(StageStyle.UNDECORATED, scene, promo_code_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.95), height_popUp));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            parent_pane.setEffect(blur);
            mLazyModalPromocode.setEventHiddenModal(mActionEventPromoCode);
            // The ticket's order type is passed to the popup.
            mLazyModalPromocode.load(true, AppLocal.ticketBorne.getType());
            mLazyModalPromocode.getModalStage().setX(AppVarUtils.getScreenDimension().getWidth() * 0.025);
            mLazyModalPromocode.getModalStage().setY(AppVarUtils.getScreenDimension().getHeight() * 0.025);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     *  Cette methode verifie si un produit du ticket est en rupture du stock; si oui un message est affiché et les lignes sont supprimées.
     * Sinon elle calcule les montants HT et TVA, complete les informations du ticket et oriente vers le mode de payement.
    */
    private void setInfoOrder() {       
        try {
            // Cleared first because soldOutExist adds to the list and deleteSoldOut removes
            // whatever it holds.
            linesSoldOut.clear();
            boolean checkStock = mTicketService.soldOutExist(linesSoldOut, AppLocal.ticketBorne);
            if (checkStock) {
                // Lists each sold-out product name in one apology sentence.
                String message = "Nous somme désolé, ";
                for (TicketLineInfo ticketLineInfo : linesSoldOut) {
                    message = message + ticketLineInfo.getNameProduct() + " ";
                }
                message = message + "en rupture";
                // The customer is told and the lines are removed; the order stays on the summary
                // screen and no payment starts.
                loadPopUpMessageSoldOut(message);
                deleteSoldOut();
            } else {
                for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                    if (!line.isNext()) {
                        // Pre-tax unit price is the discounted price divided by one plus the rate:
                        // price 12, discount 0 and rate 0.2 give 10 pre-tax, and with multiply 3
                        // the line gets 30 pre-tax and 6 tax.
                        Double ht = (line.getPrice() - line.getDiscount()) / (1.00 + line.getTaxRate());
                        line.setHtAmount(ht * line.getMultiply());
                        line.setTaxAmount((line.getPrice() - line.getDiscount() - ht) * line.getMultiply());
                    }
                }
                // Cash index and current date are stamped on the ticket before any payment path.
                AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
                AppLocal.ticketBorne.setDate(new java.util.Date());
                // The ticket user is the maintenance account, read at start by its id. Without it
                // an exception is raised here, which the catch below only logs.
                AppUser user = AppLocal.user_maintenance;
                AppLocal.ticketBorne.setUser(new UserInfo(user.getId(), user.getName(), user.getCounter()));
                // Sets the ticket address to -1.
                AppLocal.ticketBorne.setAddress(-1);
                // The total is rounded with NumericUtils.round before the zero test.
                double total = NumericUtils.round(AppLocal.ticketBorne.getTotal());
                // A zero total is settled directly through validOrder with no payment screen.
                if (total == 0.0) {
                    validOrder();
                } else {
                    // Tickets that isValidCaisse accepts go to the counter message, before any
                    // kiosk payment option is considered.
                    if (AppLocal.ticketBorne.isValidCaisse(AppLocal.ticketBorne.getLines())) {
                        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++ AppLocal.ticketBorne.getLines() value VALID CAISSE" +AppLocal.ticketBorne.isValidCaisse(AppLocal.ticketBorne.getLines()));
                        showMessageComptoir();
                    } else {
                        // Card-only mode goes to the terminal; otherwise PAYMENT_BORNE chooses
                        // between the payment type screen and the counter message.
                        if (AppLocal.PAYMENT_ONLY_BY_CB) {
                            paymentCB();
                        } else {
                            if (AppLocal.PAYMENT_BORNE) {
                                showPayment();
                            } else {
                                showMessageComptoir();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in this sequence is only logged, and the summary screen stays shown.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    
    }

    /**
     *  Cette methode permet d'encaisser le ticket puis affiche le message de confirmation.
    */
    public void validOrder() {
        TicketService ticketService = TicketService.getInstance();
        List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
        // Settled with an empty payment list, a null third argument and the current loyalty
        // customer, then the confirmation screen follows.
        ticketService.encaisserOrderCB(AppLocal.ticketBorne, m_aPaymentInfo, null, AppLocal.currentCustomerLoyalty);
        showMessage();
    }
    
    /**
     *  Cette methode permet d'afficher l'ecran du message de confirmation d'encaissement.
     */
    private void showMessage() {
        try {
            // Same lazy pattern; loadInfoOrder refreshes the confirmation before each scene
            // switch.
            if (mMessageCBController == null || messageScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_cb.fxml"));
                Parent rootNode = loader.load();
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
     *  Cette methode permet de charger popup d'ajout numero bipper,
     * le tableau results recu par getResult contient la validation puis le numero bipper.
     */
    public void loadPopUpBipper() {
        try {
            //handler close action
            mActionEventBipper = new EventHiddenModal() {
                // Array from BipperBorneController: validity flag, then the bipper number as an
                // int.
                Object[] results;
                @Override
                public void onHidden() {
                    // Only a validated bipper is stored and moves on to the phone step; otherwise
                    // the popup closes and the summary stays.
                    if ((boolean)results[0]) {
                        AppLocal.ticketBorne.setBipper((int)results[1]);
                        setCustomerPhone();
                    }
                    mLazyModalBipper.destroyEvents();
                    mActionEventBipper = null;
                    parent_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder aLoader) {
                    if (aLoader != null && aLoader.getController() != null) {
                        BipperBorneController mController = (BipperBorneController)aLoader.getController();
                        results = mController.getResult();
                    }
                    onHidden();
                }

            };
            if (mLazyModalBipper == null) {
                //Initialize size
                mLazyModalBipper = new LazyModal(StageStyle.UNDECORATED, scene, bipper_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.55)));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            parent_pane.setEffect(blur);
            mLazyModalBipper.setEventHiddenModal(mActionEventBipper);
            mLazyModalBipper.load();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     *  Cette methode permet de charger popup d'ajout numero telephone client,
     *  le tableau results recu par getResult contient la validation puis le numero telephone,
     *  qui est enregistré comme client du ticket.
     */
    public void loadPopUpPhoneCustomer() {
        try {
            //handler close action
            mActionEventPhoneCustomer = new EventHiddenModal() {
                // Array from PhoneCustomercontroller: validity flag, then the phone number string.
                Object[] results;
                @Override
                public void onHidden() {
                    // A valid number becomes a new ticket customer with an empty name and only the
                    // phone set.
                    if ((boolean)results[0]) {
                        String phone = (String)results[1];
                        System.out.println("+++++++++++ phone : " + phone);
                        CustomerInfo mCustomerInfo = new CustomerInfo();
                        mCustomerInfo.setName("");
                        mCustomerInfo.setPhone(phone);
                        AppLocal.ticketBorne.setCustomer(mCustomerInfo);
                    }
                    // The order proceeds whether or not a phone was entered; this runs before the
                    // popup's events are destroyed and the blur is removed.
                    setInfoOrder();
                    mLazyModalPhoneCustomer.destroyEvents();
                    mActionEventPhoneCustomer = null;
                    parent_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder aLoader) {
                    if (aLoader != null && aLoader.getController() != null) {
                        PhoneCustomercontroller mController = (PhoneCustomercontroller) aLoader.getController();
                        results = mController.getResult();
                    }
                    onHidden();
                }

            };
            if (mLazyModalPhoneCustomer == null) {
                //Initialize size
                mLazyModalPhoneCustomer = new LazyModal(StageStyle.UNDECORATED, scene, phone_customer_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4)));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            parent_pane.setEffect(blur);
            mLazyModalPhoneCustomer.setEventHiddenModal(mActionEventPhoneCustomer);
            mLazyModalPhoneCustomer.load();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     * Cette methode affiche le popUp du numero telephone client si l'appel par SMS est actif et qu'aucun telephone
     * du client fidele n'est connu, sinon elle appelle directement setInfoOrder.
     */
    private void setCustomerPhone() {
        // The phone popup appears only when SMS calling is on and no loyalty phone is known,
        // meaning no customer, a null phone or an empty phone; every other case goes straight to
        // setInfoOrder.
        if (AppLocal.CALL_CUSTOMER_BY_SMS) {
            if(AppLocal.currentCustomerLoyalty == null || AppLocal.currentCustomerLoyalty.getPhone() == null || AppLocal.currentCustomerLoyalty.getPhone().isEmpty()){
                loadPopUpPhoneCustomer();
            }else{
               setInfoOrder();
            }
        }else{
            setInfoOrder();
        }
    }

}
