package com.telvozo.controllers;

import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.service.ItemService;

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

public class PopUpOptionController implements  RootController {
    @FXML GridPane grid_main;
    @FXML Label label_option;
    @FXML GridPane pane_name;
    @FXML GridPane pane_right;
    @FXML Button close_popUp;
    @FXML GridPane pane_button_right;
    @FXML GridPane pane_center_footer;
    @FXML GridPane pane_on_off_product;
    @FXML GridPane pane_switch_product;
    @FXML GridPane pane_switch_product_borne;
    @FXML GridPane pane_switch_product_online;
    @FXML GridPane pane_switch_product_ubereat;
    @FXML GridPane pane_product;
    @FXML GridPane pane_on_off;
    @FXML Button button_sold_out_temporary;
    @FXML Label label_product_sold_out;
    @FXML Label label_on_off_borne;
    @FXML Label label_on_off_online;
    @FXML Label label_on_off_ubereat;
    @FXML GridPane pane_product_back;
    @FXML Button button_back;
    @FXML Label label_product_deactive;

    private ProductInfoExt product;
    private String lastView;
    private double widthOptions;
    private double heightOption;
    private int page;
    private String text_cell;

    private ItemService mItemService;

    private SwitchButton mSwitchButton;
    private SwitchButton mSwitchButtonOnline;
    private SwitchButton mSwitchButtonBorne;
    private SwitchButton mSwitchButtonUber;

    private GridPane pane_switch_options;
    private GridPane paneSwitchSoldOut_1;
    private Image image_go_back;
    private GridPane paneSwitchSoldOut_2;
    private Button button_stock_produt;


    /**
     * Both the switch and its inner button get the same handler, so a click on either part toggles
     * it; setOnMouseClicked replaces any handler set before.
     */
    private void initSwitchButton() {
        mSwitchButton.setOnMouseClicked(mEventHandlerClickSwitch);
        mSwitchButton.getButton().setOnMouseClicked(mEventHandlerClickSwitch);
    }

    // Main sold-out switch: toggles every channel switch together with the product
    private EventHandler mEventHandlerClickSwitch = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButton.isState()) {
                mSwitchButton.setOff();
                if (mSwitchButtonBorne != null)
                    mSwitchButtonBorne.setOff();
                if (mSwitchButtonOnline != null)
                    mSwitchButtonOnline.setOff();
                if (mSwitchButtonUber != null)
                    mSwitchButtonUber.setOff();

                setOff();
                setSoldOut(true);
            } else {
                mSwitchButton.setOn();
                if (mSwitchButtonBorne != null)
                    mSwitchButtonBorne.setOn();
                if (mSwitchButtonOnline != null)
                    mSwitchButtonOnline.setOn();
                if (mSwitchButtonUber != null)
                    mSwitchButtonUber.setOn();

                setOn();
                setSoldOut(false);
            }
        }
    };

    /**
     * Needs product, heightOption, widthOptions, text_cell and image_go_back set beforehand, since
     * they size, style and fill the new nodes.
     */
    private void addPanesSwitch() {
        // Switches are twice as wide as high: 70 wide gives 35 high.
        double width_switch = 70;

        mSwitchButton = new SwitchButton(width_switch, width_switch * 0.5);
        initSwitchButton();
        pane_switch_product.add(mSwitchButton, 0, 0);


        // The kiosk switch is always created, unlike the online and Uber Eats ones, which depend
        // on module flags.
        mSwitchButtonBorne = new SwitchButton(width_switch, width_switch * 0.5);
        mSwitchButtonBorne.setOnMouseClicked(mEventHandlerClickSwitchBorne);
        mSwitchButtonBorne.getButton().setOnMouseClicked(mEventHandlerClickSwitchBorne);
        checkHiddenBorne();
        pane_switch_product_borne.add(mSwitchButtonBorne, 0, 0);

        // Online switch exists only when online ordering and its tracking are both on; otherwise
        // mSwitchButtonOnline stays null.
        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER  ) {
            mSwitchButtonOnline = new SwitchButton(width_switch, width_switch * 0.5);
            mSwitchButtonOnline.setOnMouseClicked(mEventHandlerClickSwitchOnline);
            mSwitchButtonOnline.getButton().setOnMouseClicked(mEventHandlerClickSwitchOnline);
            checkHiddenOnline();
            pane_switch_product_online.add(mSwitchButtonOnline, 0, 0);
        }
        
        if (AppLocal.MODULE_UBER_EATS) {
            mSwitchButtonUber = new SwitchButton(width_switch, width_switch * 0.5);
            mSwitchButtonUber.setOnMouseClicked(mEventHandlerClickSwitchUberEats);
            mSwitchButtonUber.getButton().setOnMouseClicked(mEventHandlerClickSwitchUberEats);
            checkHiddenUberEats();
            pane_switch_product_ubereat.add(mSwitchButtonUber, 0, 0);
        }
        

        // Each sold-out pane takes a quarter of the height and about a sixth of the width; with
        // heightOption 400 and widthOptions 600 that is 100 by 99.6.
        paneSwitchSoldOut_1 = new GridPane();
        paneSwitchSoldOut_1.setPrefHeight(heightOption * 0.25);
        paneSwitchSoldOut_1.setPrefWidth(widthOptions * 0.166);
        paneSwitchSoldOut_1.setAlignment(Pos.CENTER);
        
        paneSwitchSoldOut_2 = new GridPane();
        paneSwitchSoldOut_2.setPrefHeight(heightOption * 0.25);
        paneSwitchSoldOut_2.setPrefWidth(widthOptions * 0.166);
        paneSwitchSoldOut_2.setAlignment(Pos.CENTER);

        button_stock_produt = new Button("GESTION \n DE STOCK");
        button_stock_produt.setWrapText(true);
        button_stock_produt.setTextAlignment(TextAlignment.CENTER);
        button_stock_produt.setAlignment(Pos.CENTER);
        button_stock_produt.setOnAction(mEventHandlerClickSwitchProduct);
        button_stock_produt.getStyleClass().add(text_cell);
        button_stock_produt.getStyleClass().add("bg-20d84f");
        // Button is half the pane height and 80% of its width: a 100 by 99.6 pane gives 50 by
        // about 79.7.
        button_stock_produt.setPrefHeight(paneSwitchSoldOut_1.getPrefHeight() * 0.5);
        button_stock_produt.setPrefWidth(paneSwitchSoldOut_1.getPrefWidth() * 0.8);

        label_product_sold_out.getStyleClass().add(text_cell);
        label_on_off_borne.getStyleClass().add(text_cell);
        label_on_off_online.getStyleClass().add(text_cell);
        label_on_off_ubereat.getStyleClass().add(text_cell);

        label_product_deactive.getStyleClass().add(text_cell);

        label_product_sold_out.setText(product.getName());


        button_back.setGraphic(new ImageView(image_go_back));
        label_product_deactive.setTextAlignment(TextAlignment.CENTER);
    }

    private EventHandler mEventHandlerClickSwitchOnline = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonOnline.isState()) {
                mSwitchButtonOnline.setOff();
                setHiddenOnline(true);
            } else {
                mSwitchButtonOnline.setOn();
                setHiddenOnline(false);
            }
        }
    };

    private EventHandler mEventHandlerClickSwitchBorne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonBorne.isState()) {
                mSwitchButtonBorne.setOff();
                setHiddenBorne(true);
            } else {
                mSwitchButtonBorne.setOn();
                setHiddenBorne(false);
            }
        }
    };

    private EventHandler mEventHandlerClickSwitchUberEats = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonUber.isState()) {
                mSwitchButtonUber.setOff();
                setHiddenUberEats(true);
            } else {
                mSwitchButtonUber.setOn();
                setHiddenUberEats(false);
            }
        }
    };

    /**
     * Hiding stores the permanent flag; showing goes through the temporary setter so any temporary
     * hide is cleared too. The local product is updated to match before syncing.
     */
    public void setHiddenOnline(boolean hidden_online) {
        if (hidden_online)
            mItemService.setHiddenOnline(product.getID(), hidden_online);
        else {
            mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);
            product.setHidden_online_temporary(hidden_online);
        }

        product.setHidden_online(hidden_online);
        // Marks that product data changed during this session.
        AppLocal.product_management = true;
        // The two booleans choose the channel to sync: (false, true) here for online, (true,
        // false) for kiosk.
        mItemService.sychroniseItem(product, false, true);
    }

    public void setHiddenBorne(boolean hidden_borne) {
        if (hidden_borne)
            mItemService.setHiddenBorne(product.getID(), hidden_borne);
        else {
            mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);
            product.setHidden_borne_temporary(hidden_borne);
        }

        product.setHidden_borne(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }

    public void setHiddenUberEats(boolean hidden_ubereats) {
        if (hidden_ubereats)
            mItemService.setHiddenUberEats(product.getID(), hidden_ubereats);
        else {
            mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_ubereats);
            product.setHidden_ubereat_temporary(hidden_ubereats);
        }

        product.setHidden_ubereat(hidden_ubereats);
        AppLocal.product_management = true;
        // Uber Eats is pushed by a full item upload rather than sychroniseItem.
        mItemService.uploadItemsUberEats();
    }

    /**
     * Requires mSwitchButtonOnline to exist; it is called only right after that switch is created.
     * A hidden product shows the switch off.
     */
    private void checkHiddenOnline() {
        if (product.isHidden_online())
            mSwitchButtonOnline.setOff();
        else
            mSwitchButtonOnline.setOn();
    }

    private void checkHiddenBorne() {
        if (product.isHidden_borne())
            mSwitchButtonBorne.setOff();
        else
            mSwitchButtonBorne.setOn();
    }

    private void checkHiddenUberEats() {
        if (product.isHidden_ubereat())
            mSwitchButtonUber.setOff();
        else
            mSwitchButtonUber.setOn();
    }

    /**
     * Footer height is 6% of heightOption: 500 gives 30.
     */
    private void intPaneFooterOptions() {
        pane_switch_options = new GridPane();
        pane_switch_options.setAlignment(Pos.CENTER_RIGHT);
        pane_switch_options.setVgap(2);
        pane_switch_options.setHgap(2);
        pane_switch_options.setPrefHeight(heightOption * 0.6 * 0.1);
        pane_switch_options.setPrefWidth(widthOptions);
    }

    /**
     * Sets the visible and temporary flags to the same value, unlike setHiddenOnline, which only
     * touches the temporary flag when showing.
     */
    public void setHiddenOnlineTemporary(boolean hidden_online) {
        mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);

        product.setHidden_online(hidden_online);
        product.setHidden_online_temporary(hidden_online);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, false, true);
    }

    public void setHiddenBorneTemporary(boolean hidden_borne) {
        mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);

        product.setHidden_borne(hidden_borne);
        product.setHidden_borne_temporary(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }

    public void setHiddenUberEatsTemporary(boolean hidden_ubereats) {
        mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_ubereats);

        product.setHidden_ubereat(hidden_ubereats);
        product.setHidden_ubereat_temporary(hidden_ubereats);
        AppLocal.product_management = true;
        mItemService.uploadItemsUberEats();
    }

    /**
     * Marks the product temporarily sold out, then turns every existing switch off to match.
     */
    public void setSoldOutTemporary() {
        setSoldOutTemporary(true);
        mSwitchButton.setOff();
        if (mSwitchButtonBorne != null)
            mSwitchButtonBorne.setOff();

        if (mSwitchButtonOnline != null)
            mSwitchButtonOnline.setOff();

        if (mSwitchButtonUber != null)
            mSwitchButtonUber.setOff();

        setOff();
    }

    /**
     * One value drives sold-out and all three channel flags, both visible and temporary, so every
     * channel follows the product together.
     */
    public void setSoldOutTemporary(boolean sold_out) {
        mItemService.setSoldOutTemporary(product.getID(), sold_out);

        product.setSold_out(sold_out);


        product.setHidden_ubereat(sold_out);
        product.setHidden_online(sold_out);
        product.setHidden_borne(sold_out);


        product.setSold_out_temporary(sold_out);
        product.setHidden_ubereat_temporary(sold_out);
        product.setHidden_online_temporary(sold_out);
        product.setHidden_borne_temporary(sold_out);

        AppLocal.product_management = true;
        // Syncs both kiosk and online in one call; Uber Eats is not uploaded here.
        mItemService.sychroniseItem(product, true, true);
    }

    /**
     * The switch may not exist yet, hence the null checks.
     */
    private void checkSoldOut() {
        if (product.isSold_out()) {
            setOff();
            if (mSwitchButton != null)
                mSwitchButton.setOff();
        } else {
            if (mSwitchButton != null)
                mSwitchButton.setOn();
        }
    }

    // Switches the popup to the stock-management (on/off product) view
    private EventHandler mEventHandlerClickSwitchProduct = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

            // Each container is cleared before re-adding, because JavaFX rejects adding a node
            // that is already a child of the same pane; this keeps the view switch repeatable.
            grid_main.getChildren().clear();
            grid_main.add(pane_on_off_product, 0, 0);

            // Rows run top to bottom: back button, product, channel switches, temporary sold-out
            // button.
            pane_on_off_product.getChildren().clear();
            pane_on_off_product.add(pane_product_back, 0, 0);
            pane_on_off_product.add(pane_product, 0, 1);
            pane_on_off_product.add(pane_on_off, 0, 2);
            pane_on_off_product.add(button_sold_out_temporary, 0, 3);

            pane_name.getChildren().clear();

            pane_button_right.getChildren().clear();
            pane_button_right.add(pane_right, 0, 0);
            pane_right.getChildren().clear();
            pane_right.add(close_popUp, 0, 0);
            // The close button reads "Fermer" here and "Annuler" in the options view.
            close_popUp.setText("Fermer");

            pane_product_back.getChildren().clear();
            pane_product_back.add(button_back, 0, 0);
        }
    };

/**
 * lastView must be non-null, since a switch on a null String throws; a value other than the three
 * cases reloads nothing but still rebuilds the right pane and header.
 */
public void showOptions(){
    switch (lastView){
        case "options":
            loadOptions(page);
            break;

        case "comments":
            loadComment(true);
            break;

        case "promo":
            loadPromo(true);
            break;
    }
    loadRightPane();
    close_popUp.setText("Annuler");

    pane_name.getChildren().clear();
    pane_name.add(pane_center_footer, 0, 0);
    pane_name.add(label_option, 1, 0);
}

    /**
     * Calls the overload with false; showOptions uses true when it returns to this view.
     */
    public void loadComment() {
        loadComment(false);
    }

    public void loadPromo() {
        loadPromo(false);
    }
}
