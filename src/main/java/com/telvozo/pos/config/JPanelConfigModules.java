/*
 * Builds a scrolling Swing page of optional-module settings and moves its values between an
 * AppConfig and the form. loadProperties fills checkboxes, text fields and spinners from config
 * keys, adding the Qoodos record from DataLogicSystem and the store id from UberService. Listeners
 * on the parent checkboxes show or hide the dependent rows as selections change, whether set by
 * loading or by clicks. saveProperties writes the controls back as strings, with booleans as
 * "yes"/"no", sends the Qoodos record and the store id to their own stores, and only logs failures
 * there. loadProperties must run before the Glory box is clicked, because that handler reads the
 * stored config.
 */
package com.telvozo.pos.config;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.Base64Encoder;
import com.telvozo.pos.util.InfoQoodos;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.UberService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Settings panel for optional modules. Each checkbox maps to one AppConfig key written as "yes" or
 * "no", and sub-panels are shown only while their parent option is checked.
 */
public class JPanelConfigModules extends JPanel implements PanelConfig {
    /**
     * Answers hasChanged through isDirty; neither loadProperties nor saveProperties calls it.
     */
    private final DirtyManager dirty = new DirtyManager();
    private String urlDB,url;
    private boolean change;
    /**
     * Set by loadProperties and read later by gloryCheackActionPerformed when the user ticks the
     * Glory box. It stays null until the first load. saveProperties writes to the config passed to
     * it, not to this field.
     */
    private AppConfig config;
    /**
     * Null when the no-argument constructor is used. loadProperties and persistInfoQoodos check it
     * before use, but loadInfoQoodos calls it directly and relies on the guard in loadProperties.
     */
    protected DataLogicSystem dlSystem;
    protected  String m_addressResto;
    protected LatLng m_latLng;
    /**
     * The Qoodos record shared by load and save. loadInfoQoodos replaces it with whatever dlSystem
     * returns, possibly null. saveProperties then updates that same object in place, so any values
     * it holds besides username, password and device id reach persistInfoQoodos unchanged.
     */
    private InfoQoodos infoQoodos;
    /**
     * Only a cached reference to the UberService singleton: each use calls getInstance again
     * before touching it.
     */
    private UberService mUberService;
    /**
     * Leaves dlSystem null, so loading skips the Qoodos record and saving does not persist it.
     * Unlike the other constructor, it hides only the Qoodos block, the online id and follow-up
     * controls, the platform info row and the four hide-name rows. The MySQL, loyalty, Uber and
     * online sound rows stay visible until their checkboxes change, and the Allo Resto row ignores
     * the licence.
     */
    public JPanelConfigModules() {
        // Every component hidden below is created in initComponents, so it must run before any
        // setVisible call.
        initComponents();
        jPanelInfoQoodos.setVisible(false);
        idText.setVisible(false);
        suivi_online_order.setVisible(false);
        jPanelShowInfoPlatForm.setVisible(false);
        jPanelHideNameSubCategories.setVisible(false);
        jPanelHideNameCategories.setVisible(false);
        jPanelHideNameProducts.setVisible(false);
        jPanelHideNameOptions.setVisible(false);   
    }
    /**
     * Constructor used with a DataLogicSystem. It hides every dependent sub-panel up front; the
     * item and change listeners then reveal them when loadProperties sets the checkbox states.
     */
    public JPanelConfigModules(DataLogicSystem dlSystem) {
        initComponents();
        jPanelKitchenDB.setVisible(false);
        jPanelKitchenDB2.setVisible(false);
        jPanelInfoQoodos.setVisible(false);
        // The stock row is forced visible. Its child panelHideStock is hidden just below and
        // afterwards follows gestionStock through the change listener.
        jPanelGestionStock.setVisible(true);
        jPanelMysqlQR.setVisible(false);
        jPanelSaveOrderOntPaid.setVisible(false);
        panelSharedOrders.setVisible(false); 
        panelHideStock.setVisible(false);
        panelMinSoldeLoyaltyCard.setVisible(false);
        panelNumberUserLoyaltyCard.setVisible(false);
        // The per-day label and spinner are hidden separately from their row, because
        // check_number_useCard sits in the same row and must stay visible whenever the row is
        // shown.
        label_check_useCard.setVisible(false);
        number_use_loyylty_card.setVisible(false); 
        // The Allo Resto row is offered only when AppLocal.licence equals "livraison"; any other
        // licence value hides it.
        if(AppLocal.licence.equals("livraison")){
            jPanelAlloResto.setVisible(true);
        }else{
             jPanelAlloResto.setVisible(false);
        }
        
        // dlSystem is required later by persistInfoQoodos during saveProperties and by
        // loadInfoQoodos.
        this.dlSystem = dlSystem;
        // The online id field and the follow-up box share the online-orders row. They reappear
        // only through ordersOnLineCheackStateChanged or the online branch of loadProperties.
        idText.setVisible(false);
        suivi_online_order.setVisible(false);
        jPanelShowInfoPlatForm.setVisible(false);
        jPanelHideNameSubCategories.setVisible(false);
        jPanelHideNameCategories.setVisible(false);
        jPanelHideNameProducts.setVisible(false);
        jPanelHideNameOptions.setVisible(false);   
        // Each Uber sub-row is revealed by uberEatsItemStateChanged once the box becomes selected.
        // The rate row additionally needs applyUberRate to be selected.
        jPanelUberEatsStore.setVisible(false);
        jPanelUberEatsSoundNotification.setVisible(false);
        jPanelApplyUberRate.setVisible(false);
        jPanelRateUberEat.setVisible(false);
        jPanelUberDevMode.setVisible(false);
        // These two rows reappear when either online orders or the follow-up option is selected.
        jPanelOnlineOrderSoundNotification.setVisible(false);
        jPanelAutoAcceptOnlineOrder.setVisible(false);
    }

    public boolean hasChanged() {
        return dirty.isDirty();
    }

    public Component getConfigComponent() {
        // The host embeds this panel itself as the settings component.
        return this;
    }
    
  
    @Override
    public void loadProperties(AppConfig config) {
        // Kept so that gloryCheackActionPerformed can read stored Glory values when the user ticks
        // the box later.
        this.config = config;
        // setSelected fires a checkbox's item and change listeners only when the selection
        // actually changes. On a fresh form, a key loaded as false therefore leaves the
        // constructor's hidden state in place, while a true value reveals the dependent rows at
        // once.
        gestionStock.setSelected(config.getBooleanProperty("gestion.stock"));
        fingerPrint.setSelected(config.getBooleanProperty("finger.print"));
        dallasIntegrated.setSelected(config.getBooleanProperty("dallas.integrated"));
        hostname.setText(config.getProperty("kitchendb.hostname"));
        port_db.setText(config.getStringProperty("kitchendb.port"));
        // The name, user and password fields fall back to fixed defaults when their keys are
        // absent. saveProperties writes these fields unconditionally, so the first save stores
        // those defaults in the config even if the MySQL option is never enabled.
        name_db.setText(config.getStringPropertyWithDefaultValue("kitchendb.name","db_procaisse"));
        user_name_db.setText(config.getStringPropertyWithDefaultValue("kitchendb.user","procaisse"));
        password_db.setText(config.getStringPropertyWithDefaultValue("kitchendb.password","<DB_PASSWORD>"));
        kitchenComposite.setSelected(config.getBooleanProperty("kitchen.composite"));
        bornes.setSelected(config.getBooleanProperty("module.bornes"));
        tabletto.setSelected(config.getBooleanProperty("module.tabletto"));
        courses.setSelected(config.getBooleanProperty("module.course"));
        // The checkbox is set before the record is read, so its item listener has already shown
        // the Qoodos block when its fields are filled. loadInfoQoodos dereferences dlSystem
        // without its own check, hence the null guard here.
        qoodos.setSelected(config.getBooleanProperty("module.qoodos"));
        if (dlSystem != null) loadInfoQoodos();
        alloResto.setSelected(config.getBooleanProperty("allo.resto"));
        // Selecting this box fires ordersOnLineCheackStateChanged at once. That handler shows the
        // follow-up box and sets idText from the current follow-up state; the block below then
        // loads the follow-up state and recomputes.
        ordersOnLineCheack.setSelected(config.getBooleanProperty("online.enabled"));
        // The follow-up checkbox and the online id are loaded only when online orders are enabled.
        // Otherwise they keep the hidden state set in the constructor.
        if (config.getBooleanProperty("online.enabled")) {
            suivi_online_order.setVisible(true);
            // Selecting the follow-up box fires suivi_online_orderItemStateChanged, which shows
            // the four hide-name rows and hides idText.
            suivi_online_order.setSelected(config.getBooleanProperty("suivi.online.order"));
            idText.setText(config.getProperty("online.id")!= null ?config.getProperty("online.id"):"");
            // The id field is shown only for plain online orders. Checking the follow-up option
            // replaces it.
            idText.setVisible(ordersOnLineCheack.isSelected() && !suivi_online_order.isSelected());
        }
        // getProperty may give null. JTextField.setText treats null as empty text, so a missing
        // key shows an empty field and a later save writes an empty string.
        server_online_order.setText(config.getProperty("online.order.host.name"));
        credit_employee.setSelected(config.getBooleanProperty("credit.employee"));
        // A missing or empty "day.recharge" falls back to "1". A non-numeric stored value makes
        // Integer.parseInt throw NumberFormatException and aborts the rest of the load.
        day_recharge.setValue(Integer.parseInt(config.getProperty("day.recharge")!= null 
                && !config.getProperty("day.recharge").isEmpty()?config.getProperty("day.recharge"):"1"));
        send_kitchen.setSelected(config.getBooleanProperty("send.kitchen"));
        hide_stock_product.setSelected(config.getBooleanAndDefaultProperty("hide.stock"));
        // Glory fields are filled from the same config. This must come after this.config is set,
        // because the Glory action handler reads this.config.
        loadInfoGlory(config);
        // Only the selection is restored. This box's item and change handlers are empty, so the
        // row's visibility comes from kitchenComposite alone.
        saveOrderSlave.setSelected(config.getBooleanProperty("save.order.slave"));
        // When selected, loyalty_cardStateChanged fires and reveals the minimum-balance and
        // daily-use rows.
        loyalty_card.setSelected(config.getBooleanProperty("loyalty.card"));
        // Stored as a double, so "5" is shown as "5.0".
        min_solde_loyalty_card.setText(String.valueOf(config.getDoubleProperty("min.solde.loyalty.card", 0.0)));
        // A missing key gives 1, which is also the spinner model's minimum.
        number_use_loyylty_card.setValue(config.getIntegerProperty("number.use.loyalty.card", 1));
        // When selected, its change listener shows the per-day spinner and its label.
        check_number_useCard.setSelected(config.getBooleanProperty("check.number.use.loyalty.card"));
        // When selected, orderPlatFormItemStateChanged fires and shows the platform info pop-up
        // row.
        orderPlatForm.setSelected(config.getBooleanProperty("module.platform"));
        id_database_download.setText(config.getProperty("id.database.download"));
        showInfoPlatForm.setSelected(config.getBooleanAndDefaultProperty("show.info.platform"));
        // The four hide-name values are loaded whatever the follow-up state. Their rows are
        // visible only with follow-up selected, yet saveProperties writes all four regardless.
        checkBoxHideNameCategories.setSelected(config.getBooleanProperty("hide.name.categories.web"));
        checkBoxHideNameSubCategories.setSelected(config.getBooleanProperty("hide.name.sub.categories.web"));
        checkBoxHideNameProducts.setSelected(config.getBooleanProperty("hide.name.products.web"));
        checkBoxHideNameOptions.setSelected(config.getBooleanProperty("hide.name.options.web"));
        saveOrderNotPaid.setSelected(config.getBooleanProperty("send.nopaid.order"));
        saveSharedOrder.setSelected(config.getBooleanProperty("shared.orders"));
        // When selected, uberEatsItemStateChanged shows the Uber sub-rows and, if MODULE_UBER_EATS
        // is set, already fills storeId. The block below repeats that lookup so storeId is also
        // filled when the box stays unchecked.
        uberEats.setSelected(config.getBooleanProperty("module.uber.eats"));
        // The store id is read from UberService, not from AppConfig, so what is shown reflects the
        // service's current value.
        if(AppLocal.MODULE_UBER_EATS){
            
                mUberService = UberService.getInstance();
                String store_id = mUberService.getStoreID();
                storeId.setText(store_id);
            
        }
        // When "id.site.orders" is absent, the field defaults to AppLocal.ID_DATABASE_DOWNLOAD.
        id_site_orders.setText(config.getStringPropertyWithDefaultValue("id.site.orders", AppLocal.ID_DATABASE_DOWNLOAD));
        soundNotification.setSelected(config.getBooleanProperty("sound.notification"));
        // Loaded after uberEats. Both handlers compute the rate row as uberEats and applyUberRate
        // together, so its final visibility is the same whichever handler fires last.
        applyUberRate.setSelected(config.getBooleanAndDefaultProperty("apply.uber.rate"));
        // The default rate is 30.0 when "rate.ubereat" is absent; the label shows it as a
        // percentage.
        rateUberEat.setText(String.valueOf(config.getDoublePropertyWithDefaultValue("rate.ubereat", 30.0)));
        // Its row becomes visible only through the online-orders or follow-up handlers, not
        // through this box.
        soundNotificationOnLineOrder.setSelected(config.getBooleanProperty("sound.notification.online.order"));
        send_sms.setSelected(config.getBooleanProperty("send.sms"));
        // The SMS key rows follow the checkbox right away, because the item listener only covers
        // later changes.
        jPanelSmsAPIKey.setVisible(send_sms.isSelected());
        jPanelSmsSecretKey.setVisible(send_sms.isSelected());
        sms_api_key.setText(config.getStringProperty("sms.api.key"));
        sms_api_secret.setText(config.getStringProperty("sms.api.secret"));
        restaurant_name.setText(config.getStringProperty("restaurant.name"));
        // None of these six order-type boxes has a listener that changes visibility; they are
        // plain yes/no values.
        tablettoOrders.setSelected(config.getBooleanAndDefaultProperty("tabletto.orders.enabled"));
        borneOrders.setSelected(config.getBooleanAndDefaultProperty("borne.orders.enabled"));
        atSpotOrders.setSelected(config.getBooleanAndDefaultProperty("at.spot.orders.enabled"));
        takeAwayOrders.setSelected(config.getBooleanAndDefaultProperty("take.away.orders.enabled"));
        deliveryOrders.setSelected(config.getBooleanAndDefaultProperty("delivery.orders.enabled"));
        driveOrders.setSelected(config.getBooleanAndDefaultProperty("drive.orders.enabled"));
        orderDrive.setSelected(config.getBooleanProperty("module.drive"));
        // franchise_id is shown and saved regardless of mode_franchise, whose item handler is
        // empty.
        franchise_id.setText(config.getProperty("franchise.id"));
        mode_franchise.setSelected(config.getBooleanProperty("mode.franchise"));
        customer_loyalty.setSelected(config.getBooleanProperty("customer.loyalty"));
        autoAcceptOnlineOrder.setSelected(config.getBooleanProperty("auto.accept.online.order"));
        opening_mode.setSelected(config.getBooleanProperty("opening.mode"));
        // Its row is visible only while uberEats is selected, but the value is loaded and saved
        // either way.
        uberDevMode.setSelected(config.getBooleanProperty("uber.dev.mode"));
    }

  
    /**
     * Writes every field back as a string. Booleans become "yes"/"no", and text fields are stored
     * exactly as typed, with no validation.
     */
    @Override
    public void saveProperties(AppConfig config) {
        // Written even when the licence check hides the Allo Resto row. In that case the saved
        // value is whatever loadProperties put in the box.
        if(alloResto.isSelected()){
            config.setProperty("allo.resto","yes");
        }else{
            config.setProperty("allo.resto","no");
        }
        // Only the checkbox decides this key. The connection fields below are saved whether or not
        // it is selected, so details typed earlier survive turning the MySQL option off and on
        // again.
        if(kitchenComposite.isSelected()){
            config.setProperty("kitchen.composite","yes");
        }else{
            config.setProperty("kitchen.composite","no");
        }
        config.setProperty("kitchendb.hostname", hostname.getText());
         config.setProperty("kitchendb.port", port_db.getText());
        config.setProperty("kitchendb.name", name_db.getText());
        config.setProperty("kitchendb.user", user_name_db.getText());
        config.setProperty("kitchendb.password", password_db.getText());
        // "online.id" is written only while online orders are enabled. When disabled, the
        // previously stored id is left in the config.
        if (ordersOnLineCheack.isSelected()) {
            config.setProperty("online.enabled", "yes");
            config.setProperty("online.id",idText.getText());
            config.setProperty("online.id",idText.getText());
        } else {
            config.setProperty("online.enabled", "no");
        }
        // The if/else pairs from here and the ternaries further down write the same thing: "yes"
        // when selected, "no" otherwise.
        if(gestionStock.isSelected()){
            config.setProperty("gestion.stock","yes");
        }else{
            config.setProperty("gestion.stock","no");
        }
        if(fingerPrint.isSelected()){
            config.setProperty("finger.print","yes");
        }else{
            config.setProperty("finger.print","no");
        }
        if(dallasIntegrated.isSelected()){
            config.setProperty("dallas.integrated","yes");
        }else{
            config.setProperty("dallas.integrated","no");
        }
        if(bornes.isSelected()){
            config.setProperty("module.bornes","yes");
        }else{
            config.setProperty("module.bornes","no");
        }
        if(tabletto.isSelected()){
            config.setProperty("module.tabletto","yes");
        }else{
            config.setProperty("module.tabletto","no");
        }
        if(courses.isSelected()){
            config.setProperty("module.course","yes");
        }else{
            config.setProperty("module.course","no");
        }
        if(qoodos.isSelected()){
            config.setProperty("module.qoodos","yes");
        }else{
            config.setProperty("module.qoodos","no");
        }
        // Created on first save when none was loaded, so the Qoodos info is always persisted, even
        // if the module is unchecked.
        if(infoQoodos == null){
            infoQoodos = new InfoQoodos();
        }
        // Username and device id are copied on every save, even when empty, and overwrite the
        // record's previous values.
        infoQoodos.setUsername(username.getText());
        // a masked value ("****") means the stored password was left unchanged
        if(!password.getText().isEmpty() && !password.getText().contains("*")){
            // Clearing the field also keeps the old password, because empty text is skipped. A
            // newly typed password containing an asterisk is skipped the same way as the mask.
            infoQoodos.setPassword(password.getText());
        }
        // The record is persisted through dlSystem, not AppConfig; a BasicException is only logged
        // and the config save continues.
        infoQoodos.setDevice_id(device_id.getText());

        // Runs before the Glory and remaining keys are written. Errors are caught inside
        // persistInfoQoodos, so a database failure here does not stop the rest of the config from
        // being saved.
        persistInfoQoodos(infoQoodos);
         // Glory credentials are kept only while the module is enabled. Disabling it blanks the
         // ip, login and password keys.
         if (gloryCheack.isSelected()) {
            // The ip and login text are stored as typed, empty values included.
            config.setProperty("module.glory", "yes");
            config.setProperty("module.glory.ip", ipGloryText.getText());
            config.setProperty("module.glory.login", loginGloryText.getText());
             Base64Encoder base64Encoder = new Base64Encoder();
            // The password is stored Base64-encoded, and loadInfoGlory decodes it when reading.
            config.setProperty("module.glory.password", Base64Encoder.encode(passwordTextGlory.getText().getBytes()));
        } else {
            // With the box unchecked, whatever is typed in the three Glory fields is discarded
            // rather than written.
            config.setProperty("module.glory", "no");
            config.setProperty("module.glory.ip", "");
            config.setProperty("module.glory.login", "");
            config.setProperty("module.glory.password", "");
        }
        if(credit_employee.isSelected()){
            config.setProperty("credit.employee","yes");
        }else{
            config.setProperty("credit.employee","no");
        }
        // The spinner model limits this to 1..31, so the stored value is always a whole day number
        // in that range.
        config.setProperty("day.recharge",day_recharge.getValue().toString());
        
        if(send_kitchen.isSelected()){
            config.setProperty("send.kitchen","yes");
        }else{
            config.setProperty("send.kitchen","no");
        }
        // Written from the checkbox even while its row is hidden because gestionStock is off.
        if(hide_stock_product.isSelected()){
            config.setProperty("hide.stock","yes");
        }else{
            config.setProperty("hide.stock","no");
        }
        if(saveOrderSlave.isSelected()){
            config.setProperty("save.order.slave","yes");
        }else{
            config.setProperty("save.order.slave","no");
        }
        config.setProperty("loyalty.card",loyalty_card.isSelected()?"yes":"no");
        // Saved as raw text. loadProperties reads it back with getDoubleProperty using a 0.0
        // default.
        config.setProperty("min.solde.loyalty.card",min_solde_loyalty_card.getText());
        // The spinner holds an Integer, so this writes digits such as "3", which loadProperties
        // reads back with getIntegerProperty.
        config.setProperty("number.use.loyalty.card",number_use_loyylty_card.getValue().toString());
        config.setProperty("check.number.use.loyalty.card",check_number_useCard.isSelected()?"yes":"no");
        config.setProperty("module.platform",orderPlatForm.isSelected()?"yes":"no");
        // Unlike online.id, the follow-up flag is written even when online orders are off, so its
        // last state is kept.
        config.setProperty("suivi.online.order",suivi_online_order.isSelected()?"yes":"no");
        config.setProperty("online.order.host.name", server_online_order.getText());
        config.setProperty("id.database.download",id_database_download.getText());
        config.setProperty("show.info.platform",showInfoPlatForm.isSelected()?"yes":"no");
        config.setProperty("hide.name.categories.web",checkBoxHideNameCategories.isSelected()?"yes":"no");
        config.setProperty("hide.name.sub.categories.web",checkBoxHideNameSubCategories.isSelected()?"yes":"no");
        config.setProperty("hide.name.products.web",checkBoxHideNameProducts.isSelected()?"yes":"no");
        config.setProperty("hide.name.options.web",checkBoxHideNameOptions.isSelected()?"yes":"no");
        config.setProperty("send.nopaid.order",saveOrderNotPaid.isSelected()?"yes":"no");
        config.setProperty("shared.orders",saveSharedOrder.isSelected()?"yes":"no");
        // The flag is written before UberService is contacted, so it is saved even if the store id
        // update fails.
        config.setProperty("module.uber.eats",uberEats.isSelected()?"yes":"no");
        // Read before the check, so the text is available even when Uber Eats is unchecked. It is
        // only pushed to the service while the box is checked.
        String store_id = storeId.getText();
        if(uberEats.isSelected()){
            try {
                mUberService = UberService.getInstance();
                String old_store_id = mUberService.getStoreID();
                System.out.println("+++++++++++++ store_id : "+store_id);
                System.out.println("++++++++++++ old_store_id : "+old_store_id);
                // A non-empty id is sent only when it differs from the service's current id or
                // none is set, which avoids redundant writes. An empty field clears the id by
                // setting null.
                if(!store_id.isEmpty()){
                    if(old_store_id == null ||  old_store_id.isEmpty() || !store_id.equals(old_store_id)){
                        System.out.println("+++++++++ set store id");
                        // Example: if the service holds "S1", a field reading "S1" makes no call,
                        // "S2" calls setStoreID("S2"), and an empty field calls setStoreID(null).
                        mUberService.setStoreID(store_id);
                    }
                }else{
                    mUberService.setStoreID(null);
                }
            } catch (IOException ex) {
                // An IOException in this block is only logged. The keys after it are still
                // written, so the config can hold module.uber.eats "yes" while the service keeps
                // its old store id.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        config.setProperty("id.site.orders",id_site_orders.getText());
        config.setProperty("sound.notification",soundNotification.isSelected()?"yes":"no");
        // Saved as raw text with no numeric check. It is read back as a double with a 30.0
        // default.
        config.setProperty("rate.ubereat",rateUberEat.getText());
        config.setProperty("sound.notification.online.order",soundNotificationOnLineOrder.isSelected()?"yes":"no");
        // The SMS key and secret are stored as typed even when send_sms is unchecked and their
        // rows are hidden.
        config.setProperty("send.sms",send_sms.isSelected()?"yes":"no");
        config.setProperty("sms.api.key", sms_api_key.getText());
        config.setProperty("sms.api.secret", sms_api_secret.getText());
        config.setProperty("restaurant.name", restaurant_name.getText());
        config.setProperty("tabletto.orders.enabled",tablettoOrders.isSelected()?"yes":"no");
        config.setProperty("borne.orders.enabled",borneOrders.isSelected()?"yes":"no");
        config.setProperty("at.spot.orders.enabled",atSpotOrders.isSelected()?"yes":"no");
        config.setProperty("take.away.orders.enabled",takeAwayOrders.isSelected()?"yes":"no");
        config.setProperty("delivery.orders.enabled",deliveryOrders.isSelected()?"yes":"no");
        config.setProperty("drive.orders.enabled",driveOrders.isSelected()?"yes":"no");
        config.setProperty("module.drive",orderDrive.isSelected()?"yes":"no");
        config.setProperty("apply.uber.rate",applyUberRate.isSelected()?"yes":"no");
        config.setProperty("franchise.id", franchise_id.getText());
        config.setProperty("mode.franchise",mode_franchise.isSelected()?"yes":"no");
        config.setProperty("customer.loyalty",customer_loyalty.isSelected()?"yes":"no");
        config.setProperty("auto.accept.online.order",autoAcceptOnlineOrder.isSelected()?"yes":"no");
        config.setProperty("opening.mode",opening_mode.isSelected()?"yes":"no");
        config.setProperty("uber.dev.mode",uberDevMode.isSelected()?"yes":"no");
    }

    /**
     * Turns a null selection into an empty string so the caller never stores "null".
     */
    private String comboValue(Object value) {
        // Example: null gives "", and an Integer 3 gives "3".
        return value == null ? "" : value.toString();
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {

        // Every component is constructed before any is configured. Handlers such as
        // ordersOnLineCheackStateChanged read several fields, so all fields must exist before
        // listeners are attached and could fire.
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jPanelAlloResto = new JPanel();
        alloResto = new JCheckBox();
        jPanelCommandesOnLine = new JPanel();
        ordersOnLineCheack = new JCheckBox();
        idText = new JTextField();
        suivi_online_order = new JCheckBox();
        jPanelOnlineOrderSoundNotification = new JPanel();
        soundNotificationOnLineOrder = new JCheckBox();
        jPanelAutoAcceptOnlineOrder = new JPanel();
        autoAcceptOnlineOrder = new JCheckBox();
        jPanelHideNameCategories = new JPanel();
        checkBoxHideNameCategories = new JCheckBox();
        jPanelHideNameSubCategories = new JPanel();
        checkBoxHideNameSubCategories = new JCheckBox();
        jPanelHideNameProducts = new JPanel();
        checkBoxHideNameProducts = new JCheckBox();
        jPanelHideNameOptions = new JPanel();
        checkBoxHideNameOptions = new JCheckBox();
        jPanelAddressServer = new JPanel();
        jLabel14 = new JLabel();
        server_online_order = new JTextField();
        jPanelIDDatabase = new JPanel();
        jLabel15 = new JLabel();
        id_database_download = new JTextField();
        jPanelIDSiteOrders = new JPanel();
        jLabel17 = new JLabel();
        id_site_orders = new JTextField();
        jPanelUberEats = new JPanel();
        uberEats = new JCheckBox();
        jPanelUberEatsStore = new JPanel();
        jLabel16 = new JLabel();
        storeId = new JTextField();
        jPanelApplyUberRate = new JPanel();
        applyUberRate = new JCheckBox();
        jPanelRateUberEat = new JPanel();
        jLabel18 = new JLabel();
        rateUberEat = new JTextField();
        jPanelUberDevMode = new JPanel();
        uberDevMode = new JCheckBox();
        jPanelUberEatsSoundNotification = new JPanel();
        soundNotification = new JCheckBox();
        jPanelOrderPlatForm = new JPanel();
        orderPlatForm = new JCheckBox();
        jPanelShowInfoPlatForm = new JPanel();
        showInfoPlatForm = new JCheckBox();
        jPanelOrderDrive = new JPanel();
        orderDrive = new JCheckBox();
        jPanelGestionStock = new JPanel();
        gestionStock = new JCheckBox();
        panelHideStock = new JPanel();
        hide_stock_product = new JCheckBox();
        jPanelKitchen = new JPanel();
        kitchenComposite = new JCheckBox();
        jPanelKitchenDB = new JPanel();
        jLabel4 = new JLabel();
        hostname = new JTextField();
        jLabel5 = new JLabel();
        port_db = new JTextField();
        jPanelKitchenDB2 = new JPanel();
        jLabel6 = new JLabel();
        name_db = new JTextField();
        jLabel7 = new JLabel();
        user_name_db = new JTextField();
        jLabel8 = new JLabel();
        password_db = new JPasswordField();
        jPanelMysqlQR = new JPanel();
        saveOrderSlave = new JCheckBox();
        jPanelSaveOrderOntPaid = new JPanel();
        saveOrderNotPaid = new JCheckBox();
        panelSharedOrders = new JPanel();
        saveSharedOrder = new JCheckBox();
        jPanelCleDallas = new JPanel();
        fingerPrint = new JCheckBox();
        jPanelDallasIntegrated = new JPanel();
        dallasIntegrated = new JCheckBox();
        jPaneSendKitchen = new JPanel();
        send_kitchen = new JCheckBox();
        jPaneCreditEmployee = new JPanel();
        credit_employee = new JCheckBox();
        panelDayRecharge = new JPanel();
        jLabel12 = new JLabel();
        day_recharge = new JSpinner();
        jPaneLoyaltyCard = new JPanel();
        loyalty_card = new JCheckBox();
        panelMinSoldeLoyaltyCard = new JPanel();
        jLabel13 = new JLabel();
        min_solde_loyalty_card = new JTextField();
        panelNumberUserLoyaltyCard = new JPanel();
        check_number_useCard = new JCheckBox();
        number_use_loyylty_card = new JSpinner();
        label_check_useCard = new JLabel();
        jPaneBornes = new JPanel();
        bornes = new JCheckBox();
        jPaneTabletto = new JPanel();
        tabletto = new JCheckBox();
        jPaneCustomerLoyalty = new JPanel();
        customer_loyalty = new JCheckBox();
        jPaneSendSMS = new JPanel();
        send_sms = new JCheckBox();
        jPanelSmsAPIKey = new JPanel();
        labelSmsAPIKey = new JLabel();
        sms_api_key = new JTextField();
        jPanelSmsSecretKey = new JPanel();
        labelSmsSecretKey = new JLabel();
        sms_api_secret = new JTextField();
        jPanelRestaurantName = new JPanel();
        labelRestaurantName = new JLabel();
        restaurant_name = new JTextField();
        jPaneModeFranchise = new JPanel();
        mode_franchise = new JCheckBox();
        jPanelFranchiseID = new JPanel();
        labelFranchiseID = new JLabel();
        franchise_id = new JTextField();
        jPaneOpeningMode = new JPanel();
        opening_mode = new JCheckBox();
        jPaneTypeOrdersEnabled = new JPanel();
        jLabel19 = new JLabel();
        jPaneAtSpotOrders = new JPanel();
        atSpotOrders = new JCheckBox();
        jPaneTakeAwayOrders = new JPanel();
        takeAwayOrders = new JCheckBox();
        jPaneDeliveryOrders = new JPanel();
        deliveryOrders = new JCheckBox();
        jPaneDriveOrders = new JPanel();
        driveOrders = new JCheckBox();
        jPaneBornesOrders = new JPanel();
        borneOrders = new JCheckBox();
        jPaneTablettoOrders = new JPanel();
        tablettoOrders = new JCheckBox();
        jPanelCourse = new JPanel();
        courses = new JCheckBox();
        jPanelQoodos = new JPanel();
        qoodos = new JCheckBox();
        jPanelInfoQoodos = new JPanel();
        panelIdClient = new JPanel();
        jLabel1 = new JLabel();
        username = new JTextField();
        panelSecretClient = new JPanel();
        jLabel2 = new JLabel();
        password = new JTextField();
        panelIdDevice = new JPanel();
        jLabel3 = new JLabel();
        device_id = new JTextField();
        gloryPanel = new JPanel();
        gloryCheack = new JCheckBox();
        gloryInfoPanel = new JPanel();
        ipAdresse = new JPanel();
        jLabel9 = new JLabel();
        ipGloryText = new JTextField();
        loginPanel = new JPanel();
        jLabel10 = new JLabel();
        loginGloryText = new JTextField();
        passwordPanel = new JPanel();
        jLabel11 = new JLabel();
        passwordTextGlory = new JTextField();

        // Font style 0 is Font.PLAIN.
        setFont(new Font("Arial", 0, 12)); // NOI18N
        // This 600x450 is the size the host lays out; the 900-wide list scrolls inside it.
        setPreferredSize(new Dimension(600, 450));
        // BorderLayout lets the scroll pane, added at CENTER at the end, fill the whole panel.
        setLayout(new BorderLayout());

        // Always shows the vertical bar, because the content is laid out 2700 pixels tall inside a
        // 450-pixel panel.
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Inside BorderLayout.CENTER this preferred size is overridden by the panel's actual size,
        // so the pane shows a scrolling window onto jPanel1.
        jScrollPane1.setPreferredSize(new Dimension(919, 2700));

        // The FlowLayout rows are 900 wide. With this fixed width each row wraps onto its own
        // line, which gives the vertical list layout.
        jPanel1.setPreferredSize(new Dimension(900, 2700));
        // Rows appear top to bottom in the order of the jPanel1.add calls below. FlowLayout gives
        // hidden rows no space, but the fixed 2700 height keeps the scroll range constant: hiding
        // rows leaves blank space at the bottom, and an added row may need a taller preferred size
        // to stay reachable.
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The first row is 30 pixels high; every later row is 40 or more.
        jPanelAlloResto.setPreferredSize(new Dimension(900, 30));
        jPanelAlloResto.setLayout(new FlowLayout(FlowLayout.LEFT));

        alloResto.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        alloResto.setText("Allo Resto");
        // Both handlers have empty bodies. The box's state matters only when saveProperties reads
        // it.
        alloResto.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                alloRestoItemStateChanged(evt);
            }
        });
        alloResto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alloRestoActionPerformed(evt);
            }
        });
        jPanelAlloResto.add(alloResto);

        jPanel1.add(jPanelAlloResto);

        jPanelCommandesOnLine.setPreferredSize(new Dimension(900, 40));
        jPanelCommandesOnLine.setLayout(new FlowLayout(FlowLayout.LEFT));

        ordersOnLineCheack.setText("Commandes en ligne");
        ordersOnLineCheack.setPreferredSize(new Dimension(200, 30));
        // A ChangeListener fires on any model change (press, rollover), not only on selection
        // changes. The handler simply recomputes visibility, so repeated calls are harmless.
        ordersOnLineCheack.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ordersOnLineCheackStateChanged(evt);
            }
        });
        jPanelCommandesOnLine.add(ordersOnLineCheack);

        // idText shares the row with its two checkboxes. 200+200+200 pixels plus the gaps fit
        // inside 900, so all three stay on one line.
        idText.setPreferredSize(new Dimension(200, 30));
        jPanelCommandesOnLine.add(idText);

        suivi_online_order.setText("Suivi commande enligne");
        suivi_online_order.setPreferredSize(new Dimension(200, 30));
        // An item listener, so it runs both on clicks and on the setSelected call in
        // loadProperties.
        suivi_online_order.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                suivi_online_orderItemStateChanged(evt);
            }
        });
        jPanelCommandesOnLine.add(suivi_online_order);

        jPanel1.add(jPanelCommandesOnLine);

        jPanelOnlineOrderSoundNotification.setPreferredSize(new Dimension(900, 40));
        jPanelOnlineOrderSoundNotification.setLayout(new FlowLayout(FlowLayout.LEFT));

        soundNotificationOnLineOrder.setText("Faire sonner la caisse lors d'une nouvelle commande enligne");
        soundNotificationOnLineOrder.setPreferredSize(new Dimension(500, 30));
        soundNotificationOnLineOrder.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                soundNotificationOnLineOrderItemStateChanged(evt);
            }
        });
        soundNotificationOnLineOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                soundNotificationOnLineOrderActionPerformed(evt);
            }
        });
        jPanelOnlineOrderSoundNotification.add(soundNotificationOnLineOrder);

        jPanel1.add(jPanelOnlineOrderSoundNotification);

        jPanelAutoAcceptOnlineOrder.setPreferredSize(new Dimension(900, 40));
        jPanelAutoAcceptOnlineOrder.setLayout(new FlowLayout(FlowLayout.LEFT));

        autoAcceptOnlineOrder.setText("Accepter les commandes payée en ligne automatiquement");
        autoAcceptOnlineOrder.setPreferredSize(new Dimension(500, 30));
        autoAcceptOnlineOrder.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                autoAcceptOnlineOrderItemStateChanged(evt);
            }
        });
        autoAcceptOnlineOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoAcceptOnlineOrderActionPerformed(evt);
            }
        });
        jPanelAutoAcceptOnlineOrder.add(autoAcceptOnlineOrder);

        jPanel1.add(jPanelAutoAcceptOnlineOrder);

        // The four hide-name rows are shown or hidden only by suivi_online_orderItemStateChanged.
        jPanelHideNameCategories.setPreferredSize(new Dimension(900, 40));
        jPanelHideNameCategories.setLayout(new FlowLayout(FlowLayout.LEFT));

        checkBoxHideNameCategories.setText("Cacher les noms des catégories");
        checkBoxHideNameCategories.setPreferredSize(new Dimension(300, 30));
        checkBoxHideNameCategories.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkBoxHideNameCategoriesItemStateChanged(evt);
            }
        });
        checkBoxHideNameCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHideNameCategoriesActionPerformed(evt);
            }
        });
        jPanelHideNameCategories.add(checkBoxHideNameCategories);

        jPanel1.add(jPanelHideNameCategories);

        jPanelHideNameSubCategories.setPreferredSize(new Dimension(900, 40));
        jPanelHideNameSubCategories.setLayout(new FlowLayout(FlowLayout.LEFT));

        checkBoxHideNameSubCategories.setText("Cacher les noms des sous catégories");
        checkBoxHideNameSubCategories.setPreferredSize(new Dimension(300, 30));
        checkBoxHideNameSubCategories.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkBoxHideNameSubCategoriesItemStateChanged(evt);
            }
        });
        checkBoxHideNameSubCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHideNameSubCategoriesActionPerformed(evt);
            }
        });
        jPanelHideNameSubCategories.add(checkBoxHideNameSubCategories);

        jPanel1.add(jPanelHideNameSubCategories);

        jPanelHideNameProducts.setPreferredSize(new Dimension(900, 40));
        jPanelHideNameProducts.setLayout(new FlowLayout(FlowLayout.LEFT));

        checkBoxHideNameProducts.setText("Cacher les noms des produits");
        checkBoxHideNameProducts.setPreferredSize(new Dimension(300, 30));
        checkBoxHideNameProducts.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkBoxHideNameProductsItemStateChanged(evt);
            }
        });
        checkBoxHideNameProducts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHideNameProductsActionPerformed(evt);
            }
        });
        jPanelHideNameProducts.add(checkBoxHideNameProducts);

        jPanel1.add(jPanelHideNameProducts);

        jPanelHideNameOptions.setPreferredSize(new Dimension(900, 40));
        jPanelHideNameOptions.setLayout(new FlowLayout(FlowLayout.LEFT));

        checkBoxHideNameOptions.setText("Cacher les noms des options");
        checkBoxHideNameOptions.setPreferredSize(new Dimension(300, 30));
        checkBoxHideNameOptions.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkBoxHideNameOptionsItemStateChanged(evt);
            }
        });
        checkBoxHideNameOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHideNameOptionsActionPerformed(evt);
            }
        });
        jPanelHideNameOptions.add(checkBoxHideNameOptions);

        jPanel1.add(jPanelHideNameOptions);

        jPanelAddressServer.setPreferredSize(new Dimension(900, 40));
        jPanelAddressServer.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel14.setText("nom machine pour upload/telechargement de la carte");
        jLabel14.setPreferredSize(new Dimension(350, 30));
        jPanelAddressServer.add(jLabel14);

        server_online_order.setPreferredSize(new Dimension(250, 30));
        jPanelAddressServer.add(server_online_order);

        jPanel1.add(jPanelAddressServer);

        jPanelIDDatabase.setPreferredSize(new Dimension(900, 40));
        jPanelIDDatabase.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel15.setText("ID pour telecharger la carte");
        jLabel15.setPreferredSize(new Dimension(350, 30));
        jPanelIDDatabase.add(jLabel15);

        id_database_download.setPreferredSize(new Dimension(250, 30));
        jPanelIDDatabase.add(id_database_download);

        jPanel1.add(jPanelIDDatabase);

        jPanelIDSiteOrders.setPreferredSize(new Dimension(900, 40));
        jPanelIDSiteOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel17.setText("ID pour se connecter au site");
        jLabel17.setPreferredSize(new Dimension(350, 30));
        jPanelIDSiteOrders.add(jLabel17);

        id_site_orders.setPreferredSize(new Dimension(250, 30));
        jPanelIDSiteOrders.add(id_site_orders);

        jPanel1.add(jPanelIDSiteOrders);

        jPanelUberEats.setPreferredSize(new Dimension(900, 40));
        jPanelUberEats.setLayout(new FlowLayout(FlowLayout.LEFT));

        uberEats.setText("Uber Eats");
        uberEats.setPreferredSize(new Dimension(200, 30));
        // An item listener, so loading a selected value triggers the same row visibility and store
        // id refresh as a click.
        uberEats.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                uberEatsItemStateChanged(evt);
            }
        });
        uberEats.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uberEatsActionPerformed(evt);
            }
        });
        jPanelUberEats.add(uberEats);

        jPanel1.add(jPanelUberEats);

        jPanelUberEatsStore.setPreferredSize(new Dimension(900, 40));
        jPanelUberEatsStore.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel16.setText("Store ID");
        jLabel16.setPreferredSize(new Dimension(350, 30));
        jPanelUberEatsStore.add(jLabel16);

        // The 350-pixel label and this 400-pixel field fit on one 900-pixel line.
        storeId.setPreferredSize(new Dimension(400, 30));
        storeId.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                storeIdActionPerformed(evt);
            }
        });
        jPanelUberEatsStore.add(storeId);

        jPanel1.add(jPanelUberEatsStore);

        jPanelApplyUberRate.setPreferredSize(new Dimension(900, 40));
        jPanelApplyUberRate.setLayout(new FlowLayout(FlowLayout.LEFT));

        applyUberRate.setText("Appliquer le taux Uber eat");
        applyUberRate.setPreferredSize(new Dimension(200, 30));
        // applyUberRate's item handler updates only the rate row, using the same two-box rule as
        // the uberEats handler.
        applyUberRate.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                applyUberRateItemStateChanged(evt);
            }
        });
        applyUberRate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyUberRateActionPerformed(evt);
            }
        });
        jPanelApplyUberRate.add(applyUberRate);

        jPanel1.add(jPanelApplyUberRate);

        jPanelRateUberEat.setPreferredSize(new Dimension(900, 40));
        jPanelRateUberEat.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel18.setText("Taux UberEat en %");
        jLabel18.setPreferredSize(new Dimension(350, 30));
        jPanelRateUberEat.add(jLabel18);

        // Free text: saveProperties stores it as typed, and loadProperties reads it back as a
        // double.
        rateUberEat.setPreferredSize(new Dimension(100, 30));
        rateUberEat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rateUberEatActionPerformed(evt);
            }
        });
        jPanelRateUberEat.add(rateUberEat);

        jPanel1.add(jPanelRateUberEat);

        jPanelUberDevMode.setPreferredSize(new Dimension(900, 40));
        jPanelUberDevMode.setLayout(new FlowLayout(FlowLayout.LEFT));

        uberDevMode.setText("Mode uber développeur");
        uberDevMode.setPreferredSize(new Dimension(200, 30));
        uberDevMode.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                uberDevModeItemStateChanged(evt);
            }
        });
        uberDevMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uberDevModeActionPerformed(evt);
            }
        });
        jPanelUberDevMode.add(uberDevMode);

        jPanel1.add(jPanelUberDevMode);

        jPanelUberEatsSoundNotification.setPreferredSize(new Dimension(900, 40));
        jPanelUberEatsSoundNotification.setLayout(new FlowLayout(FlowLayout.LEFT));

        soundNotification.setText("Faire sonner la caisse lors d'une nouvelle commande Uber Eats");
        soundNotification.setPreferredSize(new Dimension(500, 30));
        soundNotification.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                soundNotificationItemStateChanged(evt);
            }
        });
        soundNotification.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                soundNotificationActionPerformed(evt);
            }
        });
        jPanelUberEatsSoundNotification.add(soundNotification);

        jPanel1.add(jPanelUberEatsSoundNotification);

        jPanelOrderPlatForm.setPreferredSize(new Dimension(900, 40));
        jPanelOrderPlatForm.setLayout(new FlowLayout(FlowLayout.LEFT));

        orderPlatForm.setText("Plateforme");
        orderPlatForm.setPreferredSize(new Dimension(200, 30));
        // The item listener drives jPanelShowInfoPlatForm, so platform info appears only under the
        // platform option.
        orderPlatForm.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                orderPlatFormItemStateChanged(evt);
            }
        });
        orderPlatForm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orderPlatFormActionPerformed(evt);
            }
        });
        jPanelOrderPlatForm.add(orderPlatForm);

        jPanel1.add(jPanelOrderPlatForm);

        jPanelShowInfoPlatForm.setPreferredSize(new Dimension(900, 40));
        jPanelShowInfoPlatForm.setLayout(new FlowLayout(FlowLayout.LEFT));

        showInfoPlatForm.setText("Afficher le pop Up des information de plateforme");
        showInfoPlatForm.setToolTipText("");
        showInfoPlatForm.setPreferredSize(new Dimension(400, 30));
        // The only listener here has an empty body; the value is simply read at save time.
        showInfoPlatForm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showInfoPlatFormActionPerformed(evt);
            }
        });
        jPanelShowInfoPlatForm.add(showInfoPlatForm);

        jPanel1.add(jPanelShowInfoPlatForm);

        jPanelOrderDrive.setPreferredSize(new Dimension(900, 40));
        jPanelOrderDrive.setLayout(new FlowLayout(FlowLayout.LEFT));

        orderDrive.setText("Drive");
        orderDrive.setPreferredSize(new Dimension(200, 30));
        orderDrive.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                orderDriveItemStateChanged(evt);
            }
        });
        orderDrive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orderDriveActionPerformed(evt);
            }
        });
        jPanelOrderDrive.add(orderDrive);

        jPanel1.add(jPanelOrderDrive);

        jPanelGestionStock.setPreferredSize(new Dimension(900, 40));
        jPanelGestionStock.setLayout(new FlowLayout(FlowLayout.LEFT));

        gestionStock.setText("Gestion stock");
        gestionStock.setPreferredSize(new Dimension(520, 30));
        // A ChangeListener is used so the hide-stock row tracks the selection even when it is set
        // programmatically during load.
        gestionStock.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                gestionStockStateChanged(evt);
            }
        });
        jPanelGestionStock.add(gestionStock);

        jPanel1.add(jPanelGestionStock);

        panelHideStock.setPreferredSize(new Dimension(900, 40));
        panelHideStock.setLayout(new FlowLayout(FlowLayout.LEFT));

        hide_stock_product.setText("Cacher le stock des produits ");
        hide_stock_product.setPreferredSize(new Dimension(520, 30));
        panelHideStock.add(hide_stock_product);

        jPanel1.add(panelHideStock);

        jPanelKitchen.setPreferredSize(new Dimension(900, 40));
        jPanelKitchen.setLayout(new FlowLayout(FlowLayout.LEFT));

        kitchenComposite.setText("Connexion Mysql");
        kitchenComposite.setPreferredSize(new Dimension(520, 30));
        kitchenComposite.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                kitchenCompositeItemStateChanged(evt);
            }
        });
        // Visibility of the MySQL sub-panels is driven from here. The item listener above does
        // nothing.
        kitchenComposite.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                kitchenCompositeStateChanged(evt);
            }
        });
        jPanelKitchen.add(kitchenComposite);

        jPanel1.add(jPanelKitchen);

        // Host and port take one row. Name, user and password take the next: 200+150+80+150+80+150
        // = 810 pixels of components plus 5-pixel gaps, which stays within 900.
        jPanelKitchenDB.setPreferredSize(new Dimension(900, 40));
        jPanelKitchenDB.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel4.setText("Adresse IP de serveur MySql");
        jLabel4.setPreferredSize(new Dimension(200, 30));
        jPanelKitchenDB.add(jLabel4);

        hostname.setPreferredSize(new Dimension(200, 30));
        hostname.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hostnameActionPerformed(evt);
            }
        });
        jPanelKitchenDB.add(hostname);

        jLabel5.setText("Port");
        jLabel5.setPreferredSize(new Dimension(80, 30));
        jPanelKitchenDB.add(jLabel5);

        port_db.setPreferredSize(new Dimension(200, 30));
        jPanelKitchenDB.add(port_db);

        jPanel1.add(jPanelKitchenDB);

        jPanelKitchenDB2.setPreferredSize(new Dimension(900, 40));
        jPanelKitchenDB2.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel6.setText("Nom de la base des données");
        jLabel6.setPreferredSize(new Dimension(200, 30));
        jPanelKitchenDB2.add(jLabel6);

        name_db.setPreferredSize(new Dimension(150, 30));
        jPanelKitchenDB2.add(name_db);

        jLabel7.setText("Utilisateur");
        jLabel7.setPreferredSize(new Dimension(80, 30));
        jPanelKitchenDB2.add(jLabel7);

        user_name_db.setPreferredSize(new Dimension(150, 30));
        jPanelKitchenDB2.add(user_name_db);

        jLabel8.setText("Mot de passe");
        jLabel8.setPreferredSize(new Dimension(80, 30));
        jPanelKitchenDB2.add(jLabel8);

        // The field masks only what is shown on screen; saveProperties stores the typed value in
        // kitchendb.password.
        password_db.setPreferredSize(new Dimension(150, 30));
        jPanelKitchenDB2.add(password_db);

        jPanel1.add(jPanelKitchenDB2);

        // Shown only while kitchenComposite is selected, together with the two order rows after
        // it.
        jPanelMysqlQR.setPreferredSize(new Dimension(900, 40));
        jPanelMysqlQR.setLayout(new FlowLayout(FlowLayout.LEFT));

        saveOrderSlave.setText("Enregister/Gerer les commande de la base des données mysql");
        saveOrderSlave.setPreferredSize(new Dimension(520, 30));
        saveOrderSlave.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                saveOrderSlaveItemStateChanged(evt);
            }
        });
        saveOrderSlave.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                saveOrderSlaveStateChanged(evt);
            }
        });
        jPanelMysqlQR.add(saveOrderSlave);

        jPanel1.add(jPanelMysqlQR);

        jPanelSaveOrderOntPaid.setPreferredSize(new Dimension(900, 40));
        jPanelSaveOrderOntPaid.setLayout(new FlowLayout(FlowLayout.LEFT));

        saveOrderNotPaid.setText("Envoyer les commandes sans paiement a la cuisine");
        saveOrderNotPaid.setPreferredSize(new Dimension(520, 30));
        saveOrderNotPaid.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                saveOrderNotPaidItemStateChanged(evt);
            }
        });
        saveOrderNotPaid.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                saveOrderNotPaidStateChanged(evt);
            }
        });
        saveOrderNotPaid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveOrderNotPaidActionPerformed(evt);
            }
        });
        jPanelSaveOrderOntPaid.add(saveOrderNotPaid);

        jPanel1.add(jPanelSaveOrderOntPaid);

        panelSharedOrders.setPreferredSize(new Dimension(900, 40));
        panelSharedOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        saveSharedOrder.setText("Enregister les commandes partagés");
        saveSharedOrder.setPreferredSize(new Dimension(520, 30));
        saveSharedOrder.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                saveSharedOrderItemStateChanged(evt);
            }
        });
        saveSharedOrder.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                saveSharedOrderStateChanged(evt);
            }
        });
        panelSharedOrders.add(saveSharedOrder);

        jPanel1.add(panelSharedOrders);

        // The two Dallas boxes have no listeners and are only read on save.
        jPanelCleDallas.setPreferredSize(new Dimension(900, 40));
        jPanelCleDallas.setLayout(new FlowLayout(FlowLayout.LEFT));

        fingerPrint.setText("Clé d\'allas externe ");
        fingerPrint.setPreferredSize(new Dimension(520, 30));
        jPanelCleDallas.add(fingerPrint);

        jPanel1.add(jPanelCleDallas);

        jPanelDallasIntegrated.setPreferredSize(new Dimension(900, 40));
        jPanelDallasIntegrated.setLayout(new FlowLayout(FlowLayout.LEFT));

        dallasIntegrated.setText("Clé dallas intégré");
        dallasIntegrated.setPreferredSize(new Dimension(520, 30));
        jPanelDallasIntegrated.add(dallasIntegrated);

        jPanel1.add(jPanelDallasIntegrated);

        jPaneSendKitchen.setPreferredSize(new Dimension(900, 40));
        jPaneSendKitchen.setLayout(new FlowLayout(FlowLayout.LEFT));

        send_kitchen.setText("Envoi d\'une partie de la commande en cuisine");
        send_kitchen.setPreferredSize(new Dimension(400, 30));
        send_kitchen.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                send_kitchenStateChanged(evt);
            }
        });
        send_kitchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                send_kitchenActionPerformed(evt);
            }
        });
        jPaneSendKitchen.add(send_kitchen);

        jPanel1.add(jPaneSendKitchen);

        jPaneCreditEmployee.setPreferredSize(new Dimension(900, 40));
        jPaneCreditEmployee.setLayout(new FlowLayout(FlowLayout.LEFT));

        credit_employee.setText("Gestion des repas du personnel");
        credit_employee.setPreferredSize(new Dimension(250, 30));
        // The change listener toggles panelDayRecharge, which is nested in this same row rather
        // than being a row of its own.
        credit_employee.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                credit_employeeStateChanged(evt);
            }
        });
        jPaneCreditEmployee.add(credit_employee);

        // No layout is set, so this keeps JPanel's default centred FlowLayout. 250 pixels for the
        // checkbox plus 400 here fit in the 900-pixel row.
        panelDayRecharge.setPreferredSize(new Dimension(400, 35));

        jLabel12.setText("Jour de Rechage Crédit");
        jLabel12.setPreferredSize(new Dimension(200, 30));
        panelDayRecharge.add(jLabel12);

        // Day of month for the credit recharge: initial 1, minimum 1, maximum 31, step 1.
        day_recharge.setModel(new SpinnerNumberModel(1, 1, 31, 1));
        day_recharge.setPreferredSize(new Dimension(150, 30));
        panelDayRecharge.add(day_recharge);

        jPaneCreditEmployee.add(panelDayRecharge);

        jPanel1.add(jPaneCreditEmployee);

        jPaneLoyaltyCard.setPreferredSize(new Dimension(900, 40));
        jPaneLoyaltyCard.setLayout(new FlowLayout(FlowLayout.LEFT));

        loyalty_card.setText("Carte de fidélité");
        loyalty_card.setPreferredSize(new Dimension(250, 30));
        loyalty_card.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                loyalty_cardStateChanged(evt);
            }
        });
        jPaneLoyaltyCard.add(loyalty_card);

        jPanel1.add(jPaneLoyaltyCard);

        // The two loyalty sub-rows are 850 wide rather than 900, and each still occupies its own
        // line.
        panelMinSoldeLoyaltyCard.setPreferredSize(new Dimension(850, 40));
        panelMinSoldeLoyaltyCard.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel13.setText("Minimum solde de carte à utiliser");
        jLabel13.setPreferredSize(new Dimension(200, 30));
        panelMinSoldeLoyaltyCard.add(jLabel13);

        min_solde_loyalty_card.setPreferredSize(new Dimension(300, 30));
        panelMinSoldeLoyaltyCard.add(min_solde_loyalty_card);

        jPanel1.add(panelMinSoldeLoyaltyCard);

        panelNumberUserLoyaltyCard.setPreferredSize(new Dimension(850, 40));
        panelNumberUserLoyaltyCard.setLayout(new FlowLayout(FlowLayout.LEFT));

        check_number_useCard.setText("Vérifier nombre d'utilisation par jour");
        check_number_useCard.setPreferredSize(new Dimension(300, 30));
        check_number_useCard.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                check_number_useCardStateChanged(evt);
            }
        });
        panelNumberUserLoyaltyCard.add(check_number_useCard);

        // Uses per day: minimum 1, step 1. The null maximum leaves it unbounded above.
        number_use_loyylty_card.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        number_use_loyylty_card.setPreferredSize(new Dimension(150, 30));
        panelNumberUserLoyaltyCard.add(number_use_loyylty_card);

        label_check_useCard.setText("par jour");
        label_check_useCard.setPreferredSize(new Dimension(200, 30));
        panelNumberUserLoyaltyCard.add(label_check_useCard);

        jPanel1.add(panelNumberUserLoyaltyCard);

        jPaneBornes.setPreferredSize(new Dimension(900, 40));
        jPaneBornes.setLayout(new FlowLayout(FlowLayout.LEFT));

        bornes.setText("Gestion des bornes");
        bornes.setPreferredSize(new Dimension(520, 30));
        jPaneBornes.add(bornes);

        jPanel1.add(jPaneBornes);

        jPaneTabletto.setPreferredSize(new Dimension(900, 40));
        jPaneTabletto.setLayout(new FlowLayout(FlowLayout.LEFT));

        tabletto.setText("Gestion des tabletto");
        tabletto.setPreferredSize(new Dimension(520, 30));
        jPaneTabletto.add(tabletto);

        jPanel1.add(jPaneTabletto);

        jPaneCustomerLoyalty.setPreferredSize(new Dimension(900, 40));
        jPaneCustomerLoyalty.setLayout(new FlowLayout(FlowLayout.LEFT));

        customer_loyalty.setText("Activer client fidélité");
        customer_loyalty.setPreferredSize(new Dimension(520, 30));
        customer_loyalty.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                customer_loyaltyItemStateChanged(evt);
            }
        });
        jPaneCustomerLoyalty.add(customer_loyalty);

        jPanel1.add(jPaneCustomerLoyalty);

        jPaneSendSMS.setPreferredSize(new Dimension(900, 40));
        jPaneSendSMS.setLayout(new FlowLayout(FlowLayout.LEFT));

        send_sms.setText("Envoi des SMS");
        send_sms.setPreferredSize(new Dimension(520, 30));
        // The item listener keeps the key and secret rows in step with later changes.
        send_sms.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                send_smsItemStateChanged(evt);
            }
        });
        jPaneSendSMS.add(send_sms);

        jPanel1.add(jPaneSendSMS);

        jPanelSmsAPIKey.setPreferredSize(new Dimension(900, 40));
        jPanelSmsAPIKey.setLayout(new FlowLayout(FlowLayout.LEFT));

        labelSmsAPIKey.setText("Clé API");
        labelSmsAPIKey.setPreferredSize(new Dimension(350, 30));
        jPanelSmsAPIKey.add(labelSmsAPIKey);

        sms_api_key.setPreferredSize(new Dimension(250, 30));
        jPanelSmsAPIKey.add(sms_api_key);

        jPanel1.add(jPanelSmsAPIKey);

        jPanelSmsSecretKey.setPreferredSize(new Dimension(900, 40));
        jPanelSmsSecretKey.setLayout(new FlowLayout(FlowLayout.LEFT));

        labelSmsSecretKey.setText("API  Secret");
        labelSmsSecretKey.setPreferredSize(new Dimension(350, 30));
        jPanelSmsSecretKey.add(labelSmsSecretKey);

        sms_api_secret.setPreferredSize(new Dimension(250, 30));
        jPanelSmsSecretKey.add(sms_api_secret);

        jPanel1.add(jPanelSmsSecretKey);

        jPanelRestaurantName.setPreferredSize(new Dimension(900, 40));
        jPanelRestaurantName.setLayout(new FlowLayout(FlowLayout.LEFT));

        labelRestaurantName.setText("Nom de restaurant");
        labelRestaurantName.setPreferredSize(new Dimension(350, 30));
        jPanelRestaurantName.add(labelRestaurantName);

        restaurant_name.setPreferredSize(new Dimension(250, 30));
        jPanelRestaurantName.add(restaurant_name);

        jPanel1.add(jPanelRestaurantName);

        jPaneModeFranchise.setPreferredSize(new Dimension(900, 40));
        jPaneModeFranchise.setLayout(new FlowLayout(FlowLayout.LEFT));

        mode_franchise.setText("Mode franchise");
        mode_franchise.setPreferredSize(new Dimension(520, 30));
        // Its item handler is empty, so jPanelFranchiseID stays visible whatever this box holds.
        mode_franchise.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                mode_franchiseItemStateChanged(evt);
            }
        });
        jPaneModeFranchise.add(mode_franchise);

        jPanel1.add(jPaneModeFranchise);

        jPanelFranchiseID.setPreferredSize(new Dimension(900, 40));
        jPanelFranchiseID.setLayout(new FlowLayout(FlowLayout.LEFT));

        labelFranchiseID.setText("ID de franchise");
        labelFranchiseID.setPreferredSize(new Dimension(350, 30));
        jPanelFranchiseID.add(labelFranchiseID);

        franchise_id.setPreferredSize(new Dimension(250, 30));
        jPanelFranchiseID.add(franchise_id);

        jPanel1.add(jPanelFranchiseID);

        jPaneOpeningMode.setPreferredSize(new Dimension(900, 40));
        jPaneOpeningMode.setLayout(new FlowLayout(FlowLayout.LEFT));

        opening_mode.setText("Mode ouverture");
        opening_mode.setPreferredSize(new Dimension(520, 30));
        opening_mode.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                opening_modeItemStateChanged(evt);
            }
        });
        jPaneOpeningMode.add(opening_mode);

        jPanel1.add(jPaneOpeningMode);

        // A heading row only; the six order-type boxes that follow are its entries.
        jPaneTypeOrdersEnabled.setPreferredSize(new Dimension(900, 40));
        jPaneTypeOrdersEnabled.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel19.setText("Les types des commandes actives");
        jLabel19.setPreferredSize(new Dimension(350, 30));
        jPaneTypeOrdersEnabled.add(jLabel19);

        jPanel1.add(jPaneTypeOrdersEnabled);

        jPaneAtSpotOrders.setPreferredSize(new Dimension(900, 40));
        jPaneAtSpotOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        atSpotOrders.setText("Sur Place");
        atSpotOrders.setPreferredSize(new Dimension(520, 30));
        jPaneAtSpotOrders.add(atSpotOrders);

        jPanel1.add(jPaneAtSpotOrders);

        jPaneTakeAwayOrders.setPreferredSize(new Dimension(900, 40));
        jPaneTakeAwayOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        takeAwayOrders.setText("A Emporter");
        takeAwayOrders.setPreferredSize(new Dimension(520, 30));
        jPaneTakeAwayOrders.add(takeAwayOrders);

        jPanel1.add(jPaneTakeAwayOrders);

        jPaneDeliveryOrders.setPreferredSize(new Dimension(900, 40));
        jPaneDeliveryOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        deliveryOrders.setText("Livraison");
        deliveryOrders.setPreferredSize(new Dimension(520, 30));
        jPaneDeliveryOrders.add(deliveryOrders);

        jPanel1.add(jPaneDeliveryOrders);

        jPaneDriveOrders.setPreferredSize(new Dimension(900, 40));
        jPaneDriveOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        driveOrders.setText("Drive");
        driveOrders.setPreferredSize(new Dimension(520, 30));
        jPaneDriveOrders.add(driveOrders);

        jPanel1.add(jPaneDriveOrders);

        jPaneBornesOrders.setPreferredSize(new Dimension(900, 40));
        jPaneBornesOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        borneOrders.setText("Borne");
        borneOrders.setToolTipText("");
        borneOrders.setPreferredSize(new Dimension(520, 30));
        borneOrders.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                borneOrdersActionPerformed(evt);
            }
        });
        jPaneBornesOrders.add(borneOrders);

        jPanel1.add(jPaneBornesOrders);

        jPaneTablettoOrders.setPreferredSize(new Dimension(900, 40));
        jPaneTablettoOrders.setLayout(new FlowLayout(FlowLayout.LEFT));

        tablettoOrders.setText("Tabletto");
        tablettoOrders.setPreferredSize(new Dimension(520, 30));
        jPaneTablettoOrders.add(tablettoOrders);

        jPanel1.add(jPaneTablettoOrders);

        jPanelCourse.setPreferredSize(new Dimension(900, 40));
        jPanelCourse.setLayout(new FlowLayout(FlowLayout.LEFT));

        courses.setText("Courses");
        courses.setPreferredSize(new Dimension(520, 30));
        jPanelCourse.add(courses);

        jPanel1.add(jPanelCourse);

        jPanelQoodos.setPreferredSize(new Dimension(900, 40));
        jPanelQoodos.setLayout(new FlowLayout(FlowLayout.LEFT));

        qoodos.setText("Qoodos");
        qoodos.setPreferredSize(new Dimension(520, 30));
        // The item listener shows the Qoodos block below when the box is selected and hides it
        // when deselected.
        qoodos.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                qoodosItemStateChanged(evt);
            }
        });
        jPanelQoodos.add(qoodos);

        jPanel1.add(jPanelQoodos);

        // Holds three 40-pixel rows. 3 × 40 plus four 5-pixel gaps comes to 140, which fits in the
        // 150-pixel height.
        jPanelInfoQoodos.setPreferredSize(new Dimension(900, 150));
        jPanelInfoQoodos.setLayout(new FlowLayout(FlowLayout.LEFT));

        panelIdClient.setPreferredSize(new Dimension(850, 40));
        panelIdClient.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("Email");
        jLabel1.setPreferredSize(new Dimension(200, 30));
        panelIdClient.add(jLabel1);

        username.setPreferredSize(new Dimension(300, 30));
        panelIdClient.add(username);

        jPanelInfoQoodos.add(panelIdClient);

        panelSecretClient.setPreferredSize(new Dimension(850, 40));
        panelSecretClient.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel2.setText("Mot de passe");
        jLabel2.setPreferredSize(new Dimension(200, 30));
        panelSecretClient.add(jLabel2);

        // A plain JTextField, not a password field. loadInfoQoodos fills it with an asterisk mask
        // rather than the stored password.
        password.setPreferredSize(new Dimension(300, 30));
        panelSecretClient.add(password);

        jPanelInfoQoodos.add(panelSecretClient);

        panelIdDevice.setPreferredSize(new Dimension(850, 40));
        panelIdDevice.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setText("ID Materiel");
        jLabel3.setPreferredSize(new Dimension(200, 30));
        panelIdDevice.add(jLabel3);

        device_id.setPreferredSize(new Dimension(300, 30));
        panelIdDevice.add(device_id);

        jPanelInfoQoodos.add(panelIdDevice);

        jPanel1.add(jPanelInfoQoodos);

        gloryPanel.setPreferredSize(new Dimension(900, 40));
        gloryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        gloryCheack.setText("Glory (TP)");
        gloryCheack.setPreferredSize(new Dimension(520, 30));
        // The item listener covers both programmatic and user changes, while the action listener
        // covers clicks only. A click runs the item handler first and then the action handler,
        // which refills the fields.
        gloryCheack.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                gloryCheackItemStateChanged(evt);
            }
        });
        gloryCheack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gloryCheackActionPerformed(evt);
            }
        });
        gloryPanel.add(gloryCheack);

        jPanel1.add(gloryPanel);

        // Same arithmetic as the Qoodos block: three 40-pixel rows with gaps take 140 of the 150
        // pixels.
        gloryInfoPanel.setPreferredSize(new Dimension(900, 150));
        gloryInfoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        ipAdresse.setPreferredSize(new Dimension(850, 40));
        ipAdresse.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel9.setText("Adresse IP de serveur");
        jLabel9.setPreferredSize(new Dimension(200, 30));
        ipAdresse.add(jLabel9);

        ipGloryText.setPreferredSize(new Dimension(300, 30));
        ipAdresse.add(ipGloryText);

        gloryInfoPanel.add(ipAdresse);

        loginPanel.setPreferredSize(new Dimension(850, 40));
        loginPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel10.setText("Login");
        jLabel10.setPreferredSize(new Dimension(200, 30));
        loginPanel.add(jLabel10);

        loginGloryText.setPreferredSize(new Dimension(300, 30));
        loginPanel.add(loginGloryText);

        gloryInfoPanel.add(loginPanel);

        passwordPanel.setPreferredSize(new Dimension(850, 40));
        passwordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel11.setText("Mot de passe");
        jLabel11.setPreferredSize(new Dimension(200, 30));
        passwordPanel.add(jLabel11);

        // Shown as plain text; saveProperties Base64-encodes it before storing.
        passwordTextGlory.setPreferredSize(new Dimension(300, 30));
        passwordPanel.add(passwordTextGlory);

        gloryInfoPanel.add(passwordPanel);

        jPanel1.add(gloryInfoPanel);

        // jPanel1's fixed preferred size sets the scrollable area.
        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Empty: Allo Resto controls no other rows.
     */
    private void alloRestoActionPerformed(ActionEvent evt) {                                          
        
    }                                         

    private void alloRestoItemStateChanged(ItemEvent evt) {                                           
      
    }                                          

    /**
     * The Qoodos credential block is shown only while Qoodos is selected.
     */
    private void qoodosItemStateChanged(ItemEvent evt) {                                        
        // Item events fire only on a real change. Loading "no" into an already unchecked box
        // therefore never reaches this code, and the block keeps the hidden state set by the
        // constructor.
        if(evt.getStateChange() == ItemEvent.SELECTED) { 
            jPanelInfoQoodos.setVisible(true);
        }else{
            jPanelInfoQoodos.setVisible(false);
        }
    }                                       

    private void kitchenCompositeItemStateChanged(ItemEvent evt) {                                                  
    }                                                 

    /**
     * Shows the MySQL connection rows and the MySQL-dependent order options together, so they are
     * never visible without the connection option.
     */
    private void kitchenCompositeStateChanged(ChangeEvent evt) {                                              
       // Reads isSelected instead of the event, which carries no selection state. Repeated change
       // events then just reassign the same five visibilities.
       jPanelKitchenDB.setVisible(kitchenComposite.isSelected());
       jPanelKitchenDB2.setVisible(kitchenComposite.isSelected());
       jPanelMysqlQR.setVisible(kitchenComposite.isSelected());
       jPanelSaveOrderOntPaid.setVisible(kitchenComposite.isSelected());
       panelSharedOrders.setVisible(kitchenComposite.isSelected());
      
    }                                             

    private void qoodosActionPerformed(ActionEvent evt) {                                       
       
    }                                      

    /**
     * The recharge-day picker is only relevant while staff meal credit is enabled.
     */
    private void credit_employeeStateChanged(ChangeEvent evt) {                                             
      // panelDayRecharge sits inside the staff-credit row, so hiding it removes only the picker
      // and the checkbox stays.
      panelDayRecharge.setVisible(credit_employee.isSelected());
    }                                            

    private void send_kitchenStateChanged(ChangeEvent evt) {                                          
        
    }                                         

    /**
     * Fires on programmatic selection too, so loadInfoGlory and the action handler both keep the
     * info panel in step.
     */
    private void gloryCheackItemStateChanged(ItemEvent evt) {                                             
        if(evt.getStateChange() == ItemEvent.SELECTED){
           gloryInfoPanel.setVisible(true);
        }else {
            gloryInfoPanel.setVisible(false);
        }
    }                                            

    private void send_kitchenActionPerformed(ActionEvent evt) {                                             
       
    }                                            

    /**
     * The hide-stock option is meaningful only with stock management on.
     */
    private void gestionStockStateChanged(ChangeEvent evt) {                                          
        panelHideStock.setVisible(gestionStock.isSelected());
    }                                         

    private void saveOrderSlaveItemStateChanged(ItemEvent evt) {                                                
         
    }                                               

    private void saveOrderSlaveStateChanged(ChangeEvent evt) {                                            
       
    }                                           

    /**
     * Both loyalty sub-rows depend on the loyalty card option.
     */
    private void loyalty_cardStateChanged(ChangeEvent evt) {                                          
        // Example: with loyalty on and the daily check off, the second row shows only
        // check_number_useCard, while its spinner and label stay hidden.
        panelMinSoldeLoyaltyCard.setVisible(loyalty_card.isSelected());
        panelNumberUserLoyaltyCard.setVisible(loyalty_card.isSelected());
    }                                         

    /**
     * The per-day count and its label appear only while the daily-use check is on.
     */
    private void check_number_useCardStateChanged(ChangeEvent evt) {                                                  
        label_check_useCard.setVisible(check_number_useCard.isSelected());
        number_use_loyylty_card.setVisible(check_number_useCard.isSelected());
    }                                                 

    /**
     * Runs only on user clicks. It refills the Glory fields from this.config with fixed defaults,
     * so loadProperties must have run first or config is null.
     */
    private void gloryCheackActionPerformed(ActionEvent evt) {                                            
        // isSelected already reflects the click when this runs, so the branch follows the new
        // state.
        if(gloryCheack.isSelected()){
            gloryCheack.setSelected(true);
            // The fields are refilled from the config as loaded. Values typed before unticking are
            // replaced by the stored ones when the box is ticked again.
            ipGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.ip", "192.168.0.25"));
            loginGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.login", "glory"));
            // The stored value, or the fixed fallback, goes through Base64Encoder.decode, so it
            // must be Base64 text such as saveProperties writes.
            passwordTextGlory.setText(new String(Base64Encoder.decode(config.getStringPropertyWithDefaultValue("module.glory.password", "<GLORY_PASSWORD>"))));
            
            gloryInfoPanel.setVisible(true);
        }else {
            gloryCheack.setSelected(false);
            gloryInfoPanel.setVisible(false);
        }
    }                                           

    /**
     * Rules: the id field needs online orders without follow-up. Follow-up is offered only with
     * online orders. Sound and auto-accept rows show when either option is on.
     */
    private void ordersOnLineCheackStateChanged(ChangeEvent evt) {                                                
        // Example: online on, follow-up off shows the id, the follow-up box, and the sound and
        // auto-accept rows. Online off with follow-up still selected hides the id and follow-up
        // box, but the sound and auto-accept rows stay visible through the OR.
        idText.setVisible(ordersOnLineCheack.isSelected() && !suivi_online_order.isSelected());
        suivi_online_order.setVisible(ordersOnLineCheack.isSelected());
        jPanelOnlineOrderSoundNotification.setVisible(ordersOnLineCheack.isSelected() || suivi_online_order.isSelected());
        jPanelAutoAcceptOnlineOrder.setVisible(ordersOnLineCheack.isSelected() || suivi_online_order.isSelected());
    }                                               

    /**
     * The name-hiding options belong to follow-up mode. The other rows repeat the same rules as
     * the online-orders handler so both paths agree.
     */
    private void suivi_online_orderItemStateChanged(ItemEvent evt) {                                                    
        // Example: ticking follow-up with online orders on shows the four hide-name rows and hides
        // idText. Unticking reverses both.
        jPanelHideNameCategories.setVisible(suivi_online_order.isSelected());
        jPanelHideNameSubCategories.setVisible(suivi_online_order.isSelected());
        jPanelHideNameProducts.setVisible(suivi_online_order.isSelected());
        jPanelHideNameOptions.setVisible(suivi_online_order.isSelected());
        idText.setVisible(ordersOnLineCheack.isSelected() && !suivi_online_order.isSelected());
        jPanelOnlineOrderSoundNotification.setVisible(ordersOnLineCheack.isSelected()  || suivi_online_order.isSelected());
        jPanelAutoAcceptOnlineOrder.setVisible(ordersOnLineCheack.isSelected()  || suivi_online_order.isSelected());
    }                                                   

    private void orderPlatFormActionPerformed(ActionEvent evt) {                                              
        
    }                                             

    private void showInfoPlatFormActionPerformed(ActionEvent evt) {                                                 
        
    }                                                

    /**
     * The platform info pop-up option is shown only while the platform module is selected.
     */
    private void orderPlatFormItemStateChanged(ItemEvent evt) {                                               
         jPanelShowInfoPlatForm.setVisible(orderPlatForm.isSelected());
    }                                              

    private void checkBoxHideNameOptionsItemStateChanged(ItemEvent evt) {                                                         
        
    }                                                        

    private void checkBoxHideNameOptionsActionPerformed(ActionEvent evt) {                                                        
        
    }                                                       

    private void checkBoxHideNameProductsItemStateChanged(ItemEvent evt) {                                                          
        
    }                                                         

    private void checkBoxHideNameProductsActionPerformed(ActionEvent evt) {                                                         
        
    }                                                        

    private void checkBoxHideNameCategoriesItemStateChanged(ItemEvent evt) {                                                            
       
    }                                                           

    private void checkBoxHideNameCategoriesActionPerformed(ActionEvent evt) {                                                           
      
    }                                                          

    private void checkBoxHideNameSubCategoriesItemStateChanged(ItemEvent evt) {                                                               
        
    }                                                              

    private void checkBoxHideNameSubCategoriesActionPerformed(ActionEvent evt) {                                                              
       
    }                                                             

    private void saveOrderNotPaidItemStateChanged(ItemEvent evt) {                                                  
         
    }                                                 

    private void saveOrderNotPaidStateChanged(ChangeEvent evt) {                                              
       
    }                                             

    private void saveOrderNotPaidActionPerformed(ActionEvent evt) {                                                 
     
    }                                                

    private void hostnameActionPerformed(ActionEvent evt) {                                         
       
    }                                        

    private void saveSharedOrderItemStateChanged(ItemEvent evt) {                                                 
        
    }                                                

    private void saveSharedOrderStateChanged(ChangeEvent evt) {                                             
        
    }                                            

    /**
     * The rate row needs both Uber Eats and apply-rate, matching the apply-rate handler. The store
     * id is refreshed from the service each time the box changes, if the module is available.
     */
    private void uberEatsItemStateChanged(ItemEvent evt) {                                          
        // Example: with uberEats on and applyUberRate off, the store, sound, apply and developer
        // rows show and the rate row stays hidden.
        jPanelUberEatsStore.setVisible(uberEats.isSelected());
        jPanelUberEatsSoundNotification.setVisible(uberEats.isSelected());
        jPanelApplyUberRate.setVisible(uberEats.isSelected());
        jPanelRateUberEat.setVisible(uberEats.isSelected() && applyUberRate.isSelected());
        jPanelUberDevMode.setVisible(uberEats.isSelected());
        // The result of getStoreID replaces any text typed in storeId. Unchecking and rechecking
        // the box therefore discards unsaved edits to the id.
        if(AppLocal.MODULE_UBER_EATS){
            mUberService = UberService.getInstance();
            String store_id = mUberService.getStoreID();
            storeId.setText(store_id);
        }
    }                                         

    private void uberEatsActionPerformed(ActionEvent evt) {                                         
       
    }                                        

    private void storeIdActionPerformed(ActionEvent evt) {                                        
        
    }                                       

    private void soundNotificationItemStateChanged(ItemEvent evt) {                                                   
        
    }                                                  

    private void soundNotificationActionPerformed(ActionEvent evt) {                                                  
       
    }                                                 

    private void rateUberEatActionPerformed(ActionEvent evt) {                                            
        
    }                                           

    private void soundNotificationOnLineOrderItemStateChanged(ItemEvent evt) {                                                              
        
    }                                                             

    private void soundNotificationOnLineOrderActionPerformed(ActionEvent evt) {                                                             
        
    }                                                            

    /**
     * The SMS credential rows follow the send-SMS checkbox.
     */
    private void send_smsItemStateChanged(ItemEvent evt) {                                          
        jPanelSmsAPIKey.setVisible(send_sms.isSelected());
        jPanelSmsSecretKey.setVisible(send_sms.isSelected());
    }                                         

    private void borneOrdersActionPerformed(ActionEvent evt) {                                            
        
    }                                           

    private void orderDriveItemStateChanged(ItemEvent evt) {                                            
       
    }                                           

    private void orderDriveActionPerformed(ActionEvent evt) {                                           
        
    }                                          

    /**
     * Same rule as in the Uber Eats handler: the rate field shows only when both boxes are
     * checked.
     */
    private void applyUberRateItemStateChanged(ItemEvent evt) {                                               
        // Example: ticking apply while uberEats is off leaves the rate row hidden. Ticking
        // uberEats later shows it through uberEatsItemStateChanged.
        jPanelRateUberEat.setVisible(uberEats.isSelected() && applyUberRate.isSelected());
    }                                              

    private void applyUberRateActionPerformed(ActionEvent evt) {                                              
        
    }                                             

    private void mode_franchiseItemStateChanged(ItemEvent evt) {                                                
      
    }                                               

    private void customer_loyaltyItemStateChanged(ItemEvent evt) {                                                  
       
    }                                                 

    private void autoAcceptOnlineOrderItemStateChanged(ItemEvent evt) {                                                       
      
    }                                                      

    private void autoAcceptOnlineOrderActionPerformed(ActionEvent evt) {                                                      
       
    } 

    private void opening_modeItemStateChanged(ItemEvent evt) {                                              
        
    }                                             

    private void uberDevModeItemStateChanged(ItemEvent evt) {                                             
       
    }                                            

    private void uberDevModeActionPerformed(ActionEvent evt) {                                            
        
    }                                           

    /**
     * Nothing is refreshed on activation; the form reflects only the last loadProperties call plus
     * user edits.
     */
    @Override
    public void activate() {
       
    }                


    // Variables declaration
    private JCheckBox alloResto;
    private JCheckBox applyUberRate;
    private JCheckBox atSpotOrders;
    private JCheckBox autoAcceptOnlineOrder;
    private JCheckBox borneOrders;
    private JCheckBox bornes;
    private JCheckBox checkBoxHideNameCategories;
    private JCheckBox checkBoxHideNameOptions;
    private JCheckBox checkBoxHideNameProducts;
    private JCheckBox checkBoxHideNameSubCategories;
    private JCheckBox check_number_useCard;
    private JCheckBox courses;
    private JCheckBox credit_employee;
    private JCheckBox customer_loyalty;
    private JCheckBox dallasIntegrated;
    /**
     * Holds an Integer from the 1..31 model, saved with toString.
     */
    private JSpinner day_recharge;
    private JCheckBox deliveryOrders;
    private JTextField device_id;
    private JCheckBox driveOrders;
    private JCheckBox fingerPrint;
    private JTextField franchise_id;
    private JCheckBox gestionStock;
    private JCheckBox gloryCheack;
    /**
     * Holds the three Glory rows. Its visibility is set by loadInfoGlory and by both Glory
     * handlers.
     */
    private JPanel gloryInfoPanel;
    private JPanel gloryPanel;
    private JCheckBox hide_stock_product;
    private JTextField hostname;
    /**
     * Holds online.id, which is saved only while ordersOnLineCheack is selected.
     */
    private JTextField idText;
    private JTextField id_database_download;
    private JTextField id_site_orders;
    private JPanel ipAdresse;
    private JTextField ipGloryText;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPaneAtSpotOrders;
    private JPanel jPaneBornes;
    private JPanel jPaneBornesOrders;
    private JPanel jPaneCreditEmployee;
    private JPanel jPaneCustomerLoyalty;
    private JPanel jPaneDeliveryOrders;
    private JPanel jPaneDriveOrders;
    private JPanel jPaneLoyaltyCard;
    private JPanel jPaneModeFranchise;
    private JPanel jPaneOpeningMode;
    private JPanel jPaneSendKitchen;
    private JPanel jPaneSendSMS;
    private JPanel jPaneTabletto;
    private JPanel jPaneTablettoOrders;
    private JPanel jPaneTakeAwayOrders;
    private JPanel jPaneTypeOrdersEnabled;
    private JPanel jPanel1;
    private JPanel jPanelAddressServer;
    private JPanel jPanelAlloResto;
    private JPanel jPanelApplyUberRate;
    private JPanel jPanelAutoAcceptOnlineOrder;
    private JPanel jPanelCleDallas;
    private JPanel jPanelCommandesOnLine;
    private JPanel jPanelCourse;
    private JPanel jPanelDallasIntegrated;
    private JPanel jPanelFranchiseID;
    private JPanel jPanelGestionStock;
    private JPanel jPanelHideNameCategories;
    private JPanel jPanelHideNameOptions;
    private JPanel jPanelHideNameProducts;
    private JPanel jPanelHideNameSubCategories;
    private JPanel jPanelIDDatabase;
    private JPanel jPanelIDSiteOrders;
    private JPanel jPanelInfoQoodos;
    private JPanel jPanelKitchen;
    private JPanel jPanelKitchenDB;
    private JPanel jPanelKitchenDB2;
    private JPanel jPanelMysqlQR;
    private JPanel jPanelOnlineOrderSoundNotification;
    private JPanel jPanelOrderDrive;
    private JPanel jPanelOrderPlatForm;
    private JPanel jPanelQoodos;
    private JPanel jPanelRateUberEat;
    private JPanel jPanelRestaurantName;
    private JPanel jPanelSaveOrderOntPaid;
    private JPanel jPanelShowInfoPlatForm;
    private JPanel jPanelSmsAPIKey;
    private JPanel jPanelSmsSecretKey;
    private JPanel jPanelUberDevMode;
    private JPanel jPanelUberEats;
    private JPanel jPanelUberEatsSoundNotification;
    private JPanel jPanelUberEatsStore;
    private JScrollPane jScrollPane1;
    private JCheckBox kitchenComposite;
    private JLabel labelFranchiseID;
    private JLabel labelRestaurantName;
    private JLabel labelSmsAPIKey;
    private JLabel labelSmsSecretKey;
    private JLabel label_check_useCard;
    private JTextField loginGloryText;
    private JPanel loginPanel;
    private JCheckBox loyalty_card;
    private JTextField min_solde_loyalty_card;
    private JCheckBox mode_franchise;
    private JTextField name_db;
    /**
     * Minimum 1 with no maximum, so any larger count can be entered.
     */
    private JSpinner number_use_loyylty_card;
    private JCheckBox opening_mode;
    private JCheckBox orderDrive;
    private JCheckBox orderPlatForm;
    private JCheckBox ordersOnLineCheack;
    private JPanel panelDayRecharge;
    private JPanel panelHideStock;
    private JPanel panelIdClient;
    private JPanel panelIdDevice;
    private JPanel panelMinSoldeLoyaltyCard;
    private JPanel panelNumberUserLoyaltyCard;
    private JPanel panelSecretClient;
    private JPanel panelSharedOrders;
    /**
     * The Qoodos password field. Text containing "*" is taken as the mask and is not copied into
     * the record.
     */
    private JTextField password;
    private JPasswordField password_db;
    private JPanel passwordPanel;
    private JTextField passwordTextGlory;
    private JTextField port_db;
    private JCheckBox qoodos;
    private JTextField rateUberEat;
    private JTextField restaurant_name;
    private JCheckBox saveOrderNotPaid;
    private JCheckBox saveOrderSlave;
    private JCheckBox saveSharedOrder;
    private JCheckBox send_kitchen;
    private JCheckBox send_sms;
    private JTextField server_online_order;
    private JCheckBox showInfoPlatForm;
    private JTextField sms_api_key;
    private JTextField sms_api_secret;
    private JCheckBox soundNotification;
    private JCheckBox soundNotificationOnLineOrder;
    /**
     * Not backed by AppConfig: it is filled from UberService and saved back to it.
     */
    private JTextField storeId;
    private JCheckBox suivi_online_order;
    private JCheckBox tabletto;
    private JCheckBox tablettoOrders;
    private JCheckBox takeAwayOrders;
    private JCheckBox uberDevMode;
    private JCheckBox uberEats;
    private JTextField user_name_db;
    private JTextField username;
    // End of variables declaration      

    private void persistInfoQoodos(InfoQoodos infoQoodos){
        // Failures are logged and swallowed, so a save never stops because of the Qoodos record.
        // Without a database (the settings window of a till that cannot start) there is no record.
        try {
            if (dlSystem != null) dlSystem.persistInfoQoodos(infoQoodos);
        } catch (BasicException ex) {
            // The exception is logged with its message. The caller's save then continues with the
            // Glory keys.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    /**
     * Loads the Qoodos record from dlSystem. A null record leaves the fields untouched.
     */
    private void loadInfoQoodos(){
        try {
             // The field is reassigned even when no record exists. A null result then makes
             // saveProperties build a fresh InfoQoodos.
             infoQoodos = dlSystem.getInfoQoodos();
            if(infoQoodos != null){
                // Username and device id are shown as stored; only the password is masked.
                username.setText(infoQoodos.getUsername());
                device_id.setText(infoQoodos.getDevice_id());
                // With a null password the field keeps its previous text, which is empty on a
                // first load.
                if(infoQoodos.getPassword() != null){
                    // show a mask of the same length instead of the stored password
                    String client_secret_val = "";
                    // Example: a stored 8-character password is shown as "********".
                    // saveProperties skips any value containing "*", so the stored password is
                    // kept.
                    for (int i = 0; i < infoQoodos.getPassword().length(); i++) {
                        client_secret_val = client_secret_val + "*";
                    }
                    password.setText(client_secret_val);
                }
                
            }
        } catch (BasicException ex) {
           // The exception is thrown before the assignment, so infoQoodos keeps its previous value
           // and the fields are left as they were.
           LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
     /**
      * An absent "module.glory" key, or any value other than "yes", unchecks Glory and hides its
      * panel.
      */
     private void loadInfoGlory(AppConfig config) {
           if(config.getProperty("module.glory") != null){
               if("yes".equals(config.getProperty("module.glory"))) {
                   // setSelected fires gloryCheackItemStateChanged only when the state changes.
                   // The explicit setVisible in each branch covers the case where the box already
                   // had this state.
                   gloryCheack.setSelected(true);
                   // These are the same fallbacks as in gloryCheackActionPerformed, so the loaded
                   // form and a later tick show the same values.
                   ipGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.ip", "192.168.0.25"));
                   loginGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.login", "glory"));
                   Base64Encoder base64Encoder = new Base64Encoder();
                   // Reverses the Base64 encoding applied in saveProperties before showing the
                   // password.
                   passwordTextGlory.setText(new String(Base64Encoder.decode(config.getStringPropertyWithDefaultValue("module.glory.password", "<GLORY_PASSWORD>"))));
                   gloryInfoPanel.setVisible(true);
               } else {
                   gloryCheack.setSelected(false);
                   gloryInfoPanel.setVisible(false);
               }
           }else {
               gloryCheack.setSelected(false);
               gloryInfoPanel.setVisible(false);
           }

       } 



}
