/*
 * Builds and runs a settings popup for online orders. It has three switches for the accepted order
 * types (on the spot, take away, delivery) and one switch for accepting orders paid online
 * automatically. The type switches start from the JSON returned by OrderOnLineService, and the
 * auto-accept switch from AppLocal.AUTO_ACCEPT_ONLINE_ORDER. Clicks only flip switches locally.
 * Nothing is sent or saved until valid pushes the three type states to the service and writes the
 * auto-accept flag to the properties file.
 */
package com.telvozo.controllers;

import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.service.OrderOnLineService;

import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.json.JSONObject;

public class SettingOnlineOrder implements RootController {

    private Stage stage;
    @FXML
    GridPane pane_types,pane_auto_accept;
    private SwitchButton check_At_Spot,check_Take_Away,check_Delivery;
    /**
     * Switch width in px; each switch is 55 by 55 * 0.48 = 26.4.
     */
    private double width_sw = 55;
    private OrderOnLineService mOrderOnLineService;
    private SwitchButton check_auto_accept;

    /**
     * Lays out each type as a small grid with its switch in column 0 and its label in column 1,
     * placed side by side in pane_types. Sizes come from half the screen. On a 1920x1080 screen
     * each cell is 1920 * 0.5 * 0.9 * 0.3 = 259.2 wide and 1080 * 0.5 * 0.25 = 135 tall, and each
     * label is 172.8 wide.
     */
    public void initializer() throws URISyntaxException {
        double height_pane = AppVarUtils.getScreenDimension().getHeight() * 0.5;
        double width_pane = AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.9;
        check_At_Spot = new SwitchButton(width_sw, width_sw * 0.48);
        check_Take_Away = new SwitchButton(width_sw, width_sw * 0.48);
        check_Delivery = new SwitchButton(width_sw, width_sw * 0.48);
        check_auto_accept = new SwitchButton(width_sw, width_sw * 0.48);
        pane_types.setHgap(5.0);

        GridPane atSpot_Pane = new GridPane();
        GridPane take_Away_Pane = new GridPane();
        GridPane delivery_Pane = new GridPane();

        atSpot_Pane.setPrefHeight(height_pane * 0.25);
        atSpot_Pane.setPrefWidth(width_pane * 0.3);

        take_Away_Pane.setPrefHeight(height_pane * 0.25);
        take_Away_Pane.setPrefWidth(width_pane * 0.3);

        double with_label = width_pane * 0.2;

        Label atSpot_Label = new Label("Sur Place");
        atSpot_Label.setPrefWidth(with_label);

        Label take_Away_Label = new Label("Emporter");
        take_Away_Label.setPrefWidth(with_label);

        Label delivery_Label = new Label("Livraison");
        delivery_Label.setPrefWidth(with_label);

        atSpot_Pane.add(check_At_Spot, 0, 0);
        atSpot_Pane.add(atSpot_Label, 1, 0);

        take_Away_Pane.add(check_Take_Away, 0, 0);
        take_Away_Pane.add(take_Away_Label, 1, 0);

        delivery_Pane.setPrefHeight(height_pane * 0.25);
        delivery_Pane.setPrefWidth(width_pane * 0.3);

        delivery_Pane.add(check_Delivery, 0, 0);
        delivery_Pane.add(delivery_Label, 1, 0);

        pane_types.add(atSpot_Pane, 0, 0);
        pane_types.add(take_Away_Pane, 1, 0);
        pane_types.add(delivery_Pane, 2, 0);

        check_At_Spot.setOnMouseClicked(mvEventStatusOnlineOrder(check_At_Spot));
        check_Take_Away.setOnMouseClicked(mvEventStatusOnlineOrder(check_Take_Away));
        check_Delivery.setOnMouseClicked(mvEventStatusOnlineOrder(check_Delivery));
        // The service must be obtained before getOrdersTypes reads from it.
        mOrderOnLineService = OrderOnLineService.getInstance(null);
        getOrdersTypes();
        
        
        Label auto_accept_label = new Label("Accepter les commandes payée en ligne automatiquement");
        auto_accept_label.setPrefWidth(width_pane*0.7);
        pane_auto_accept.add(check_auto_accept, 0, 0);
        pane_auto_accept.add(auto_accept_label, 1, 0);
        check_auto_accept.setOnMouseClicked(mvEventStatusAutoAccept);
         // Starts from the in-memory flag, which saveParams updates.
         if(AppLocal.AUTO_ACCEPT_ONLINE_ORDER){
            check_auto_accept.setOn();
        }else{
              check_auto_accept.setOff();
        }
    }

    /**
     * All three init overloads keep the stage and build the controls. Extra arguments are ignored,
     * and a URISyntaxException is only logged.
     */
    @Override
    public void init(Stage mStage) {
        try {
            this.stage = mStage;
            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(SettingOnlineOrder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void init(Stage mStage, Object object) {
        try {
            this.stage = mStage;
            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(SettingOnlineOrder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        try {
            this.stage = mStage;
            initializer();
        } catch (URISyntaxException ex) {
            Logger.getLogger(SettingOnlineOrder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Returns a new handler per switch that only toggles that switch's state. The service sees the
     * change only when valid runs.
     */
    public EventHandler mvEventStatusOnlineOrder(SwitchButton btn) {
        EventHandler mvEventActiveOnlineOrder = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (btn.isState()) {
                    btn.setOff();

                } else {
                    btn.setOn();
                }
            }
        };
        return mvEventActiveOnlineOrder;
    }

    /**
     * A missing or JSON-null key turns its switch off, and a null response turns all three off.
     * For example, {"at_spot":true,"delivery":null} gives on the spot on, take away off and
     * delivery off.
     */
    private void getOrdersTypes() {
        JSONObject data = mOrderOnLineService.getOrdersTypes();
        if (data != null) {
            //check sur place if data is !null
            if (!data.isNull("at_spot")) {
                boolean at_spot = data.getBoolean("at_spot");
                if (at_spot) {
                    check_At_Spot.setOn();
                } else {
                   check_At_Spot.setOff();
                }
            } else {
                check_At_Spot.setOff();
            }

///check take_away if data is !null
            if (!data.isNull("take_away")) {
                boolean take_away = data.getBoolean("take_away");
                if (take_away) {
                    check_Take_Away.setOn();
                } else {
                   check_Take_Away.setOff();
                }
            } else {
                check_Take_Away.setOff();
            }

///check delivery if data is !null
            if (!data.isNull("delivery")) {
                boolean delivery = data.getBoolean("delivery");
                if (delivery) {
                    check_Delivery.setOn();
                } else {
                    check_Delivery.setOff();
                }
            } else {
                check_Delivery.setOff();
            }
        } else {
            check_At_Spot.setOff();
            check_Take_Away.setOff();
            check_Delivery.setOff();
        }
    }

    /**
     * Sends the three type states, then saves the auto-accept flag. The success notice does not
     * depend on any result from these calls.
     */
    public void valid() {
        mOrderOnLineService.setOrdersTypes(check_At_Spot.isState(), check_Take_Away.isState(), check_Delivery.isState());
        saveParams();
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"les paramètres sont uploadé.",4000,NPosition.BOTTOM_RIGHT);
    }
    /**
     * Flips only the local switch; saving waits for valid.
     */
    private EventHandler mvEventStatusAutoAccept = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if(check_auto_accept.isState()){
                check_auto_accept.setOff();
            }else{
               check_auto_accept.setOn();
            }
        }
    };
     /**
      * Writes "yes" or "no" under auto.accept.online.order and saves the file. It then reads the
      * property back into AppLocal.AUTO_ACCEPT_ONLINE_ORDER, so the running app uses the new value
      * at once.
      */
     private void saveParams() {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        AppConfig appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        appConfig.setProperty("auto.accept.online.order", (check_auto_accept.isState() ? "yes" : "no"));
        appConfig.save();
        AppLocal.AUTO_ACCEPT_ONLINE_ORDER = appConfig.getBooleanProperty("auto.accept.online.order");
    }
}
