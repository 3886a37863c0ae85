/*
 * Runs the kiosk order-summary screen. It shows the shared basket `AppLocal.ticketBorne`, can
 * offer a basket-promotion product and a promo code, then checks and routes the order.
 * `initialize` must run first, because it sets the app, order scene, services and data-access
 * beans that every later method uses; `loadInfoPromoAndBasket` refreshes prices, list, background
 * and closing state each time the screen is shown. `AddOrder` starts checkout: it may show a
 * loyalty code popup, then `setInfoOrder` checks stock, splits each line into net and tax amounts,
 * stamps the ticket and chooses between free validation, card payment, payment choice or the
 * counter message. Payment and message screens are built from FXML on first use and cached with
 * their controllers, while popups are `LazyModal` instances reused across calls, with a pane
 * blurred while each is open.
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
 * Listens for property changes so that an "end_cloture" event removes the closing block and
 * re-enables validation.
 */
public class SummaryOrdercontroller extends AbstractController implements PropertyChangeListener {

    /**
     * Catalogue scene taken from the catalogue controller in initialize; `updateOrder` and
     * `loadProduct` switch back to it.
     */
    private Scene catalogScene;

    /**
     * Holds `HBoxBorne` rows, one per visible ticket line plus an optional discount row, drawn
     * through `CustomBasketListBorne` cells.
     */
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
    /**
     * Disabled while the closing block is shown and enabled again when it is hidden.
     */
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
    /**
     * Blurred while the valid-code and promo-code popups are open; the sold-out popup blurs
     * `main_pane` instead.
     */
    @FXML
    GridPane parent_pane;

    private JRootApp m_App;
    private CatalogueController catalogueController;

    /**
     * Kiosk colour used for the update button and as the background fallback when no background
     * image file is found.
     */
    private String color_hex;
    /**
     * Clone of `product` with its price set for the current basket, rebuilt by
     * `loadInfoPromoAndBasket`; stays null until that method runs with a product and a nonzero
     * minimum.
     */
    private ProductInfoExt product_promo;

    /**
     * Payment-choice controller and scene, built together on the first `showPayment` and reused
     * afterwards.
     */
    private PaymentOrdercontroller mPaymentOrdercontroller;
    private Scene paymentOrderScene;
    
    private MessageComptoirController mMessageComptoirController;
    private Scene paymentComptoirScene;


    /**
     * Promotion product read once in initialize; it serves as the template cloned on each refresh
     * so price changes never touch it.
     */
    private ProductInfoExt product;
    /**
     * Screen height, used as the fit height of the background image.
     */
    private double heightImage = AppVarUtils.getScreenDimension().getHeight();
    /**
     * Background images loaded lazily from the home folder; each stays null while its file is
     * missing, which triggers the colour fallback.
     */
    private Image image_background;
    private Image image_background_promo;
    private TicketService mTicketService;
    /**
     * Filled by `soldOutExist` in `setInfoOrder` and then removed from the ticket by
     * `deleteSoldOut`; cleared before each check.
     */
    private List<TicketLineInfo> linesSoldOut;
    /**
     * Sold-out popup, created once; its hide handler is replaced on every call.
     */
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;

    /**
     * Order scene given to initialize and passed to every `LazyModal` as its owner scene.
     */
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
     * Suffix passed to `getImageProduct` when loading the promotion product image.
     */
    private final String SIZE_IMAGE_128="_128px";

	private MessageCBController mMessageCBController;

	private Scene messageScene;

	/**
	 * Copy of `AppLocal.PROMO_CODE_BORNE` taken in initialize; it only controls whether the
	 * promo-code button is shown.
	 */
	private boolean addPromoCode;

    /**
     * Must be called once after the FXML is loaded and before any other method, since it sets the
     * app, scenes, ticket service, data-access beans and the list cell factory.
     */
    public void initialize(JRootApp app, final CatalogueController catalogueController, Scene orderScene) throws BasicException {
        this.m_App = app;
        this.scene = orderScene;

        add_promobtn.setStyle("-fx-background-color: #74b9ff;\n" +
                "-fx-background-radius: 50px;\n" +
                "    -fx-border-radius: 50px;\n" +
                "-fx-font-size: 14pt;\n" +
                "     -fx-font-weight: bold; -fx-text-fill: black;");
        mTicketService = TicketService.getInstance();
        linesSoldOut = new ArrayList<TicketLineInfo>();
        this.catalogueController = catalogueController;
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: transparent;");
        btn_update.setStyle("-fx-background-color: "+color_hex+";");
        // Captured once here, so later scene switches always return to this catalogue instance.
        catalogScene = catalogueController.getScene();
        refProducts = new HashMap<>();
        m_FilerUtils = FilerUtils.getInstance();
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");

        list_detail.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
            @Override
            public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                return new CustomBasketListBorne();
            }
        });
        // The first pane is emptied and then filled with either the promotion panes or the closing
        // block; if promotion is on but no product is found, it stays empty.
        first_pane.getChildren().clear();
        // The promotion section needs both the `PROMO_BASKET` flag and a nonzero minimum order;
        // otherwise only the closing block is placed here.
        if (AppLocal.PROMO_BASKET && AppLocal.MIN_PRICE_ORDER_PROMO_BASKET.doubleValue() != 0.0) {
            product_promo = null;
            product = dlSales.getProductPromoBasket();
            if (product != null) {
                name_product.setText(product.getName().toUpperCase());
                Image image= getImageProduct(product, SIZE_IMAGE_128);
                // Target box for the image; for example, on a 1920x1080 screen the width is
                // 1920*0.35*0.8 = 537.6 and the height is 1080*0.25*0.9*0.7 = 170.1.
                double width_image=(((AppVarUtils.getScreenDimension().getWidth() * 0.35) * 0.8));
                double height_image=(((AppVarUtils.getScreenDimension().getHeight() * 0.25) * 0.9) * 0.7);
                image_product.setImage(image);
                // Wider-than-tall images are fitted by width, all others by height; only one
                // constraint is set, and preserveRatio derives the other.
                if(image.getWidth() > image.getHeight()) {
                    image_product.setFitWidth(width_image);
                }else {
                    image_product.setFitHeight(height_image);
                }
                image_product.setPreserveRatio(true);
                image_product.setSmooth(true);
                image_product.setCache(true);
                // Sizes the image container from the fitted image bounds so the pane matches the
                // scaled picture.
                pane_image.setPrefHeight(image_product.getBoundsInLocal().getHeight());
                first_pane.add(pane_info_product,0,0);
                first_pane.add(pane_add_promo,0,1);
            }
        }else {
            first_pane.add(pane_bloc_cloture,0,0);
        }
        
        // Only the promo-code button depends on this flag; its popup still opens if
        // `addPromoCode()` is called directly.
        addPromoCode = AppLocal.PROMO_CODE_BORNE;
        System.out.println("+++++++++++++++++++++++++++++++++++ addPromoCode"+addPromoCode);
        if(addPromoCode) {
            add_promobtn.setVisible(true);
        }else {
            add_promobtn.setVisible(false);
        }
    }
    
    /**
     * Opens the promo-code popup; any discount is applied to the ticket only when the popup closes
     * with a positive result.
     */
    public void addPromoCode(){
        loadPopUpPromoCode();
    }
    
    /**
     * A loyalty validation code is asked for only when loyalty and SMS are enabled, a customer is
     * set and that customer spends points; the popup's hide handler then continues with
     * `setInfoOrder` only on success.
     */
    public void AddOrder(){
    	
        if(AppLocal.CUSTOMER_LOYALTY && AppLocal.SEND_SMS && AppLocal.currentCustomerLoyalty !=null && AppLocal.currentCustomerLoyalty.getUsed_points() > 0){
            loadPopUpValidCode();
        }else{
            setInfoOrder();
        } 
        
    }

    /**
     * Builds the payment-choice screen once, then calls `startPayment` on every visit before
     * switching the panel to it; load errors are logged and the current scene stays.
     */
    private void showPayment() {
        try {
            if (mPaymentOrdercontroller == null || paymentOrderScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typePayment_page.fxml"));
                Parent rootNode = loader.load();

                mPaymentOrdercontroller = (PaymentOrdercontroller) loader.getController();
                paymentOrderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                paymentOrderScene.getStylesheets().add("/styles/styles.css");
                paymentOrderScene.getStylesheets().add("/styles/app.css");

                mPaymentOrdercontroller.initialize(m_App, catalogueController);
            }
            mPaymentOrdercontroller.startPayment();
            m_App.getFxPanel().setScene(paymentOrderScene);
        } catch (IOException | BasicException ex) {
        	LogToFile.log("severe",ex.getMessage(), ex);
        }
    }
    
    /**
     * Same lazy build as `showPayment`, but each visit calls `printOrderAndRestart` before showing
     * the counter message screen.
     */
    private void showMessageComptoir() {
        try {
            if (mMessageComptoirController == null || paymentComptoirScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
                Parent rootNode = loader.load();

                mMessageComptoirController = (MessageComptoirController) loader.getController();
                paymentComptoirScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                paymentComptoirScene.getStylesheets().add("/styles/styles.css");
                paymentComptoirScene.getStylesheets().add("/styles/app.css");
                mMessageComptoirController.initialize(m_App);
            }
            mMessageComptoirController.printOrderAndRestart();
            m_App.getFxPanel().setScene(paymentComptoirScene);
        } catch (IOException | BasicException ex) {
        	LogToFile.log("severe",ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the list from the ticket on each call and does nothing when there is no ticket.
     */
    public void loadPanier() {
        if (AppLocal.ticketBorne != null) {
            total_order_label.setText(AppLocal.ticketBorne.printTotal());
            list_detail.getItems().clear();

            List<HBoxBorne> list = new ArrayList<HBoxBorne>();
            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            	// Lines flagged by `isNext` get no row of their own.
            	if(!line.isNext()) {
            		System.out.println("+++++++++++++++ panier supplement size : "+line.getListSupplements().size());
            		HBoxBorne componentLine = new HBoxBorne(line);
            		list.add(componentLine);
            	}
            }
            // A discount row is added only when the ticket has lines and a positive discount; for
            // a percentage, 15.0 shows as "Promotion globale 15%", and the int cast turns 12.5
            // into 12.
            if (AppLocal.ticketBorne.getLinesCount() > 0) {
                if (AppLocal.ticketBorne.getDiscount() > 0) {
                    String text_discount = "";
                    if("pourcentage".equals(AppLocal.ticketBorne.getTypeDiscount())) {
                    	text_discount = "Promotion globale "+String.valueOf((int)AppLocal.ticketBorne.getDiscount())+"%";
                    }else {
                    	text_discount = "Promotion globale";
                    }
                	HBoxBorne componentDiscount = new HBoxBorne(text_discount, AppLocal.ticketBorne.printDiscount());
                    list.add(componentDiscount);
                }
            }
            // A new list replaces the items instead of changing the old one, so rows from earlier
            // calls never stay.
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    /**
     * Returns to the catalogue scene so the basket can be changed; it is skipped when the app or
     * panel is missing.
     */
    public void updateOrder() {
        if (m_App != null && m_App.getFxPanel() != null) {
            m_App.getFxPanel().setScene(catalogScene);
        }
    }

    /**
     * Chooses between the promo background, the normal background or a plain colour, loading each
     * image at most once and keeping it in its field.
     */
    private void setImageBackGround() {
        boolean backgroudn_promo = false;
        if (AppLocal.PROMO_BASKET) {
            // The promo case needs a priced promotion product and a total strictly above the
            // minimum; a total equal to the minimum keeps the normal background.
            if (product_promo != null && AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET) {
                backgroudn_promo = true;
                if (image_background_promo == null) {
                    image_background_promo = getImage(AppLocal.BACKGROUND_SUMMARY_ORDER_PROMO);
                }
            }
        }
        if (backgroudn_promo) {
            min_price_order.setText(AppLocal.MIN_PRICE_ORDER_PROMO_BASKET_TEXT + " " + Formats.getCurrency());
        } else {
            if (image_background == null) {
                image_background = getImage(AppLocal.BACKGROUND_SUMMARY_ORDER);
            }
        }
        // The colour is used when the normal image is missing and either the promo case is off or
        // its image is missing; in the promo case without a promo image, the normal image is used
        // only if it was loaded in an earlier call.
        if (image_background == null && (!backgroudn_promo || image_background_promo == null)) {
            label_background.setStyle("-fx-background-color: " + color_hex + ";");
        } else {
            if (backgroudn_promo && image_background_promo!=null) {
                background.setImage(image_background_promo);
            } else {
                background.setImage(image_background);
            }
            // The image is scaled to the full screen height, and its width follows the image
            // ratio.
            background.setFitHeight(heightImage);
            background.setPreserveRatio(true);
            background.setSmooth(true);
            background.setCache(true);
        }
    }

    /**
     * If the promotion product has ingredients, supplements or cartes, the customer is sent to the
     * catalogue to make choices; otherwise one line is added at once at the `product_promo` price
     * and the button is hidden.
     */
    public void addPromo() {
        try {
            List<ItemOrderInfo> listChoiceIngredient = new ArrayList<ItemOrderInfo>();
            List<OptionItemOrder> listChoiceSupplement = new ArrayList<OptionItemOrder>();
            List<ProductTicket> listProducts = new ArrayList<ProductTicket>();
            // The supplement list filled by this call is the one passed on to `addTicketLine`.
            loadInfoProduct(product_promo, false, listChoiceSupplement);
            if ((product_promo.getIngredients() != null && !product_promo.getIngredients().isEmpty()) || (product_promo.getSupplements() != null && !product_promo.getSupplements().isEmpty()) || (product_promo.getCartes() != null && !product_promo.getCartes().isEmpty())) {
                loadProduct();
            } else {
                // Computed before the line is added, so the promotion's own price never counts
                // toward reaching the minimum.
                boolean promo_product = AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET;
                addTicketLine(product_promo, product_promo.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, false,null,null,1,false,promo_product);

                btn_add_promo.setVisible(false);
                this.loadPanier();
            }
            main_pane.requestFocus();
        } catch (BasicException ex) {
            Logger.getLogger(SummaryOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * True as soon as any ticket line carries the promo-basket flag; used to hide the
     * add-promotion button so the offer is taken only once.
     */
    private boolean existPromoBasket(){
        for(TicketLineInfo line : AppLocal.ticketBorne.getLines()){
            if(line.isPromo_basket())
                return true;
        }
        return false;
    }

    /**
     * Hands the promotion product to the catalogue, telling it whether the basket total is
     * strictly above the minimum.
     */
    private void loadProduct() {
        if (m_App != null && m_App.getFxPanel() != null) {
            m_App.getFxPanel().setScene(catalogScene);
            catalogueController.chooseProductPromoBasket(product_promo, AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET);
        }
    }

    /**
     * Looks in <user.home>/images/logos/ for the given name and returns null for a null or empty
     * name or a missing file, which callers treat as "use the colour".
     */
    private Image getImage(String path) {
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
     * Refreshes the screen each time it is shown; the promotion price is recalculated from a fresh
     * clone so earlier refreshes leave no trace on `product`.
     */
    public void loadInfoPromoAndBasket() {
        if (product != null && AppLocal.MIN_PRICE_ORDER_PROMO_BASKET.doubleValue() != 0.0) {
            product_promo = (ProductInfoExt) product.clone();
            if(existPromoBasket()){
                btn_add_promo.setVisible(false);
            }else{
                btn_add_promo.setVisible(true);
            }
            // With a minimum of 20, a total of 25 gets `PRICE_PROMO_BASKET`, while a total of 15
            // on an "A Emporter" ticket gets `price_emp` if the product has different prices.
            if(AppLocal.ticketBorne.getTotal() > AppLocal.MIN_PRICE_ORDER_PROMO_BASKET){
                product_promo.setPriceSell(AppLocal.PRICE_PROMO_BASKET);
            }else{
                if(product_promo.isDifferent_price() && AppLocal.ticketBorne!=null && AppLocal.ticketBorne.getType()!=null){
                    // "Sur Place" and any other type use `price_sp`; without different prices or a
                    // known type, the clone keeps its own sell price.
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
        loadPanier();
        main_pane.requestFocus();
        main_pane.setAlignment(Pos.TOP_RIGHT);
        setImageBackGround();
        // The closing state is read on every refresh, and `propertyChange` can later clear it.
        if(AppLocal.START_CLOTURE)
            showBlocInfoCloture();
        else
            hideBlocInfoCloture();
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String event = evt.getPropertyName();
        if(event.equals("end_cloture")){
            hideBlocInfoCloture();
        }
		
	}

    /**
     * Shows the closing label and blocks order validation until `hideBlocInfoCloture` runs.
     */
    private void showBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
        button_valid.setDisable(true);
    }
	
    private void hideBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        button_valid.setDisable(false);
    }
    
	/**
	 * Shows the sold-out message in a popup sized 60% by 40% of the screen. A new hide handler is
	 * made on each call, and it removes the blur from `main_pane` and drops its own reference.
	 */
	public void loadPopUpMessageSoldOut(String message){
    	try{
    		mActionEventMessageSoldOut = new EventHiddenModal() {
				@Override
				public void onHidden() {
                    mLazyModalMessageSoldOut.destroyEvents();
                    mActionEventMessageSoldOut = null;
                    main_pane.setEffect(null);
				}

				@Override
				public void onHidden(AppLoaderBuilder mBuilder) {
					if (mBuilder != null && mBuilder.getController() != null) {
						MessageSoldOutcontroller controller = (MessageSoldOutcontroller)mBuilder.getController();
					}
					onHidden();
				}
			};
			
            if (mLazyModalMessageSoldOut == null) {
            	mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, scene, "/fx/templates/borne/message_sold_out.fxml",
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4)));
            }

            // The blur is set before loading, and only the `onHidden` handler clears it.
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
        	mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);
        	mLazyModalMessageSoldOut.load(message);
            
        } catch (Exception ex) {
			LogToFile.log("severe",ex.getMessage(), ex);
		}
    }
	
	/**
	 * Each entry is removed with `List.remove(Object)`, which uses equals and takes out only the
	 * first matching line, then the list is redrawn.
	 */
	private void deleteSoldOut() {
		for(TicketLineInfo ticketLineInfo : linesSoldOut) {
			AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
		}
		loadPanier();
	}

	/**
	 * Pings the card terminal first; the card screen opens only when the ping result counts as
	 * successful, otherwise an error notice shows for 4000 ms in the centre.
	 */
	private void paymentCB() {
		TPEFacade facade = TPEFacade.getInstance(m_App);
		int resultPing = facade.doPing();
		if (facade.isTransactionSuccessed(resultPing)) {
			showPaymentCB();
		} else {
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le payement en Carte Blue n'est pas connecté.", 4000,
					NPosition.CENTER);
		}
	}

	/**
	 * Does nothing when `isValidPeriodWithoutAlert` is false. Otherwise it marks the ticket as
	 * "CB", sets the payment-started flag and shows the card screen.
	 */
	private void showPaymentCB() {
		if (mTicketService.isValidPeriodWithoutAlert()) {
			try {
				if (mPaymentCBController == null || paymentCBScene == null) {
					FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
					Parent rootNode = loader.load();

					mPaymentCBController = (PaymentCBController) loader.getController();
					paymentCBScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
							AppVarUtils.getScreenDimension().getHeight());
					paymentCBScene.getStylesheets().add("/styles/styles.css");
					paymentCBScene.getStylesheets().add("/styles/app.css");
					mPaymentCBController.initialize(m_App);
				}
				AppLocal.ticketBorne.setModePayment("CB");
				AppLocal.START_PAYMENT_BORNE = true;
				m_App.getFxPanel().setScene(paymentCBScene);
				// Deferred with `runLater` so the payment starts after the scene switch has been
				// handled on the FX thread.
				Platform.runLater(() -> mPaymentCBController.doPayementEndShowMessage(catalogueController));
			} catch (IOException | BasicException ex) {
				LogToFile.log("severe",ex.getMessage(), ex);
			}
		}
	}
	
	
    /**
     * The popup is 40% of the screen height for an active customer and 60% otherwise; on reuse,
     * only its dimension is updated.
     */
    public void loadPopUpValidCode() {
        try {
        	int height_popUp = AppLocal.currentCustomerLoyalty.isActif() ? (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) : (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6);
            mActionEventValidCode = new EventHiddenModal() {
            	// Defaults to false, so closing without a controller result never continues to
            	// `setInfoOrder`.
            	boolean result;
                @Override
                public void onHidden() {
                    if(result){
                    	setInfoOrder();	
                    }
                    mLazyModalValidCode.destroyEvents();
                    mActionEventValidCode = null;
                    parent_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        SendValidCodeController mController = (SendValidCodeController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
            
            if (mLazyModalValidCode == null) {
                mLazyModalValidCode = new LazyModal(StageStyle.UNDECORATED, scene, valid_code_fxml,
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), height_popUp));
            }else {
            	mLazyModalValidCode.setmDimension(new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.7), height_popUp));
            }

            BoxBlur blur = new BoxBlur(6, 6, 4);
            parent_pane.setEffect(blur);
            mLazyModalValidCode.setEventHiddenModal(mActionEventValidCode);
            mLazyModalValidCode.load(true,AppLocal.currentCustomerLoyalty);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * The popup covers 95% of the screen in both directions and is moved to a 2.5% offset, which
     * centres it because 0.025 + 0.95 + 0.025 = 1.
     */
    public void loadPopUpPromoCode() {
        try {
            int height_popUp = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.95);
            mActionEventPromoCode = new EventHiddenModal() {
            	// Read by index: [0] is a success Boolean, [1] the discount as a Double, [2] the
            	// discount type.
            	Object[] result;
                @Override
                public void onHidden() {
                    if((Boolean)result[0]){
                        AppLocal.ticketBorne.setDiscount((Double)result[1]);
                        AppLocal.ticketBorne.setTypeDiscount((String)result[2]);
                        // Non-percentage discounts are capped at the real total; for example, 30
                        // on a total of 25 becomes 25.
                        if (AppLocal.ticketBorne.getTypeDiscount() != null && 
                        		!AppLocal.ticketBorne.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
							if (AppLocal.ticketBorne.getDiscount() > AppLocal.ticketBorne.getRealTotal()) {
								AppLocal.ticketBorne.setDiscount(AppLocal.ticketBorne.getRealTotal());
							}
						}
                        loadPanier();
                    }
                    mLazyModalPromocode.destroyEvents();
                    mActionEventPromoCode = null;
                    parent_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        PromoCodeController mController = (PromoCodeController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
           
            if (mLazyModalPromocode == null) {
                mLazyModalPromocode = new LazyModal(StageStyle.UNDECORATED, scene, promo_code_fxml,
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.95), height_popUp));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            parent_pane.setEffect(blur);
            mLazyModalPromocode.setEventHiddenModal(mActionEventPromoCode);
            mLazyModalPromocode.load(true,AppLocal.ticketBorne.getType());
            
            mLazyModalPromocode.getModalStage().setX(AppVarUtils.getScreenDimension().getWidth() * 0.025);
            mLazyModalPromocode.getModalStage().setY(AppVarUtils.getScreenDimension().getHeight() * 0.025);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     * Checks stock first. If any line is sold out, it shows their names, removes them and stops,
     * so the customer must confirm again; otherwise it prices, stamps and routes the order.
     */
    private void setInfoOrder() {
        try {
        	
            // Cleared first because `soldOutExist` adds to the list passed in.
            linesSoldOut.clear();
        	boolean checkStock = mTicketService.soldOutExist(linesSoldOut,AppLocal.ticketBorne);
            if (checkStock) {
            	String message = "Nous somme désolé, ";
            	for(TicketLineInfo ticketLineInfo:linesSoldOut) {
            		message += ticketLineInfo.getNameProduct()+" ";
            	}
            	message += "en rupture";
            	loadPopUpMessageSoldOut(message);
            	deleteSoldOut();
			}else {
		        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
		        	if(!line.isNext()) {
			            // Net amount per unit is (price - discount) / (1 + rate). For price 12,
			            // discount 2 and rate 0.1, the net is about 9.09; with multiply 2 that
			            // gives about 18.18 net and 1.82 tax.
			            Double ht = (line.getPrice() - line.getDiscount()) / (1 + line.getTaxRate());
			            line.setHtAmount(ht * line.getMultiply());
			            line.setTaxAmount((line.getPrice() - line.getDiscount() - ht) * line.getMultiply());
		        	}
		        }
		
		        AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
		        AppLocal.ticketBorne.setDate(new Date());
		
		        // The ticket is attributed to the maintenance account, read at start by its id, not to a person at
		        // the kiosk.
		        AppUser user = AppLocal.user_maintenance;
		        AppLocal.ticketBorne.setUser(new UserInfo(user.getId(), user.getName(), user.getCounter()));
		        // The address is set to -1 for every kiosk ticket.
		        AppLocal.ticketBorne.setAddress(-1);
		        
		        // The total is rounded before the zero test, so a tiny floating leftover still
		        // counts as free and is validated without payment.
		        double total = NumericUtils.round(AppLocal.ticketBorne.getTotal());
		        if (total == 0) { 
		            validOrder();
		        }else {
		        	// Card-only payment takes priority, then the payment-choice screen if kiosk
		        	// payment is on, otherwise the counter message.
		        	if (AppLocal.PAYMENT_ONLY_BY_CB) {
		        		paymentCB();
		        	}else {
		        		 if(AppLocal.PAYMENT_BORNE)
		                     showPayment();
		                 else
		                     showMessageComptoir();
		        	}
		        }
			}
	        
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }

	/**
	 * Records the order through `encaisserOrderCB` with an empty payment list and the current
	 * loyalty customer, then shows the confirmation screen; this is the path for zero totals.
	 */
	public void validOrder() {
		TicketService ticketService = TicketService.getInstance();
		List<PaymentInfo> m_aPaymentInfo = new ArrayList<PaymentInfo>();
		ticketService.encaisserOrderCB(AppLocal.ticketBorne,m_aPaymentInfo,null,AppLocal.currentCustomerLoyalty);
		showMessage();
    }
	
    /**
     * Builds the confirmation screen once and calls `loadInfoOrder` on every visit before showing
     * it; load errors are only logged.
     */
    private void showMessage() {
        try {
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
        	LogToFile.log("severe",ex.getMessage(), ex);
        }
    }




}
