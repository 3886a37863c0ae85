/*
 * Swing settings panel that maps module checkboxes, text fields and spinners onto "yes"/"no" and
 * text keys of an AppConfig, and also reads and writes one InfoQoodos record through
 * DataLogicSystem. The host calls loadProperties to fill the widgets from the config and, when a
 * DataLogicSystem was supplied, from the stored record; the user edits; then saveProperties writes
 * every widget back. Listeners on several checkboxes show or hide dependent sub-panels, so loading
 * values also drives which rows are visible. The AppConfig given to loadProperties is kept and
 * read again whenever the user clicks gloryCheack.
 */
package com.telvozo.pos.config;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentConfiguration;
import com.telvozo.pos.util.Base64Encoder;
import com.telvozo.pos.util.InfoQoodos;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements PanelConfig so a configuration host can embed the panel, load and save its settings
 * and ask whether anything changed.
 */
public class JPanelConfigModules extends javax.swing.JPanel implements PanelConfig {

    /**
     * Tracker whose state hasChanged reports; it is created once per panel in each constructor.
     */
    private final DirtyManager dirty;
    private final Map<String, PaymentConfiguration> paymentsName;
    private PaymentConfiguration pc;
    private String urlDB;
    private boolean change;
    private String url;
    /**
     * Captured by loadProperties; gloryCheackActionPerformed reads the stored gloryCheack values
     * from it later, so it is null until the first load.
     */
    private AppConfig config;
    /**
     * Source of the InfoQoodos record; it stays null with the no-argument constructor, and
     * loadProperties then skips loading that record.
     */
    protected DataLogicSystem dlSystem;
    protected String m_addressResto;
    protected LatLng m_latLng;
    /**
     * Record read by loadInfoQoodos and reused by saveProperties, so its stored password survives
     * a save when the password field still holds the asterisk mask.
     */
    private InfoQoodos infoQoodos;

    /**
     * Builds the form without a DataLogicSystem; only the InfoQoodos rows are hidden up front, and
     * the qoodos item listener shows them later.
     */
    public JPanelConfigModules() {
        dirty = new DirtyManager();
        paymentsName = new HashMap<>();
        initComponents();
        // Hidden first because setSelected(false) on an already unchecked box fires no item event,
        // so the qoodos listener alone would leave these rows showing.
        jPanelInfoQoodos.setVisible(false);
    }

    /**
     * Builds the form for use with a DataLogicSystem and hides each dependent sub-panel; each one
     * is shown again by its checkbox listener when loadProperties or the user checks the
     * controlling box.
     */
    public JPanelConfigModules(DataLogicSystem dlSystem) {
        dirty = new DirtyManager();
        paymentsName = new HashMap<>();
        initComponents();
        // These start hidden because the kitchenComposite listener only runs when the selection
        // really changes; loading "no" into an unchecked box would otherwise leave the database
        // rows visible.
        jPanelKitchenDB.setVisible(false);
        jPanelKitchenDB2.setVisible(false);
        jPanelInfoQoodos.setVisible(false);
        jPanelGestionStock.setVisible(true);
        jPanelMysqlQR.setVisible(false);
        // panelHideStock is revealed by gestionStockStateChanged, the two loyalty rows by
        // loyalty_cardStateChanged, and the spinner with its label by
        // check_number_useCardStateChanged.
        panelHideStock.setVisible(false);
        panelMinSoldeLoyaltyCard.setVisible(false);
        panelNumberUserLoyaltyCard.setVisible(false);
        label_check_useCard.setVisible(false);
        number_use_loyylty_card.setVisible(false);
        // The jPanelAlloResto row is only shown when AppLocal.licence equals "livraison"; the
        // alloResto value is still loaded and saved while the row is hidden.
        if (AppLocal.licence.equals("livraison")) {
            jPanelAlloResto.setVisible(true);
        } else {
            jPanelAlloResto.setVisible(false);
        }
        // Stored after the widgets are built; loadProperties checks it to decide whether to read
        // the InfoQoodos record.
        this.dlSystem = dlSystem;
    }
    /* (non-Javadoc)
	 * @see com.telvozo.pos.config.PanelConfig#hasChanged()
     */

    @Override
    public boolean hasChanged() {
        // Delegates entirely to the DirtyManager created in the constructor.
        return dirty.isDirty();
    }

    /* (non-Javadoc)
	 * @see com.telvozo.pos.config.PanelConfig#getConfigComponent()
     */
    @Override
    public Component getConfigComponent() {
        // The panel itself is the component the host embeds.
        return this;
    }

    /* (non-Javadoc)
	 * @see com.telvozo.pos.config.PanelConfig#loadProperties(com.telvozo.pos.forms.AppConfig)
     */
    @Override
    public void loadProperties(AppConfig config) {
        // Kept for gloryCheackActionPerformed, which rereads the gloryCheack keys when the box is
        // clicked.
        this.config = config;
        // Each setSelected below also fires that checkbox's listeners when the new value differs
        // from the current one, so loading gestionStock, kitchenComposite or loyalty_card also
        // shows or hides their sub-panels.
        gestionStock.setSelected(
                config.getBooleanProperty("gestion.stock"));
        fingerPrint.setSelected(
                config.getBooleanProperty("finger.print"));
       dallasIntegrated.setSelected(
                config.getBooleanProperty("dallas.integrated"));
        hostname.setText(config.getProperty("kitchendb.hostname"));
        // Port, database name and user fall back to defaults given here; hostname and password
        // have none.
        port_db.setText(config.getStringPropertyWithDefaultValue("kitchendb.port", "3306"));
        name_db.setText(config.getStringPropertyWithDefaultValue("kitchendb.name", "db_procaisse_kitchen"));
        user_name_db.setText(config.getStringPropertyWithDefaultValue("kitchendb.user", "procaisse"));
        password_db.setText(config.getStringProperty("kitchendb.password"));
        kitchenComposite.setSelected(config.getBooleanProperty("kitchen.composite"));
        bornes.setSelected(config.getBooleanProperty("module.bornes"));
        tabletto.setSelected(config.getBooleanProperty("module.tabletto"));
        courses.setSelected(config.getBooleanProperty("module.course"));
        qoodos.setSelected(config.getBooleanProperty("module.qoodos"));
        alloResto.setSelected(config.getBooleanProperty("allo.resto"));
        // Only the exact value "yes" checks the box; any other value, or no key at all, leaves it
        // unchecked and idText as it was.
        if (config.getProperty("online.enabled") != null) {
            if ("yes".equals(config.getProperty("online.enabled"))) {
                ordersOnLineCheack.setSelected(true);
                // A missing or empty online.id shows as an empty field.
                idText.setText(config.getProperty("online.id") != null && !config.getProperty("online.id").isEmpty() ? config.getProperty("online.id") : "");
            } else {
                ordersOnLineCheack.setSelected(false);
            }
        } else {
            ordersOnLineCheack.setSelected(false);
        }
        credit_employee.setSelected(config.getBooleanProperty("credit.employee"));
        // A missing or empty day.recharge is replaced by "1"; for example an absent key gives
        // parseInt("1") = 1, the spinner minimum. A stored value that is not an integer makes
        // parseInt throw NumberFormatException out of loadProperties.
        day_recharge.setValue(Integer.parseInt(config.getProperty("day.recharge") != null && !config.getProperty("day.recharge").isEmpty() ? config.getProperty("day.recharge") : "1"));
        send_kitchen.setSelected(config.getBooleanProperty("send.kitchen"));
        hide_stock_product.setSelected(config.getBooleanAndDefaultProperty("hide.stock"));
     // loadInfoGlory sets gloryCheack and the visibility of its panel explicitly in every branch.
     loadInfoGlory(config);
     // Skipped for the no-argument constructor, which leaves the username, password and device_id
     // fields empty.
     if (dlSystem != null) {
         loadInfoQoodos();
     }
     saveOrderSlave.setSelected(config.getBooleanProperty("save.order.slave"));
        loyalty_card.setSelected(config.getBooleanProperty("loyalty.card"));
        // An absent key gives 0.0, shown in the field as the text "0.0".
        min_solde_loyalty_card.setText(String.valueOf(config.getDoubleProperty("min.solde.loyalty.card", 0.0)));
        // The default of 1 matches the spinner minimum.
        number_use_loyylty_card.setValue(config.getIntegerProperty("number.use.loyalty.card", 1));
        check_number_useCard.setSelected(config.getBooleanProperty("check.number.use.loyalty.card"));
        orderUber.setSelected(config.getBooleanProperty("module.uber"));
        orderdelivero.setSelected(config.getBooleanProperty("module.delivero"));
        saveOrderSharedDB.setSelected(config.getBooleanProperty("save.in.shared.db"));
    }

    /* (non-Javadoc)
	 * @see com.telvozo.pos.config.PanelConfig#saveProperties(com.telvozo.pos.forms.AppConfig)
     */
    @Override
    public void saveProperties(AppConfig config) {

        // Every checkbox is written as "yes" or "no", so each of these keys is present after a
        // save whatever the config held before.
        if (alloResto.isSelected()) {
            config.setProperty("allo.resto", "yes");
        } else {
            config.setProperty("allo.resto", "no");
        }
        if (kitchenComposite.isSelected()) {
            config.setProperty("kitchen.composite", "yes");
        } else {
            config.setProperty("kitchen.composite", "no");
        }
        // The kitchen database fields are saved as typed, even while kitchenComposite is unchecked
        // and the rows are hidden.
        config.setProperty("kitchendb.hostname", hostname.getText());
        config.setProperty("kitchendb.port", port_db.getText());
        config.setProperty("kitchendb.name", name_db.getText());
        config.setProperty("kitchendb.user", user_name_db.getText());
        config.setProperty("kitchendb.password", password_db.getText());

        if (ordersOnLineCheack.isSelected()) {
            config.setProperty("online.enabled", "yes");
            // online.id is written only while enabled; unchecking leaves the previous id in the
            // config, and loadProperties then does not show it.
            config.setProperty("online.id", idText.getText());
        } else {
            config.setProperty("online.enabled", "no");
        }
        if (gestionStock.isSelected()) {
            config.setProperty("gestion.stock", "yes");
        } else {
            config.setProperty("gestion.stock", "no");
        }
        if (fingerPrint.isSelected()) {
            config.setProperty("finger.print", "yes");
        } else {
            config.setProperty("finger.print", "no");
        }
        if (dallasIntegrated.isSelected()) {
            config.setProperty("dallas.integrated", "yes");
        } else {
            config.setProperty("dallas.integrated", "no");
        }
        if (bornes.isSelected()) {
            config.setProperty("module.bornes", "yes");
        } else {
            config.setProperty("module.bornes", "no");
        }
        if (tabletto.isSelected()) {
            config.setProperty("module.tabletto", "yes");
        } else {
            config.setProperty("module.tabletto", "no");
        }
        if (courses.isSelected()) {
            config.setProperty("module.course", "yes");
        } else {
            config.setProperty("module.course", "no");
        }
        if (qoodos.isSelected()) {
            config.setProperty("module.qoodos", "yes");
        } else {
            config.setProperty("module.qoodos", "no");
        }
        // Without a record from loadInfoQoodos a new one is created here, so the persist call
        // below always receives an object.
        if (infoQoodos == null) {
            infoQoodos = new InfoQoodos();
        }
        // Username and device id are always overwritten from their fields, even when empty; an
        // empty password field leaves the record's password as it was.
        infoQoodos.setUsername(username.getText());
        // a masked value ("****") means the stored password is left unchanged
        if (!password.getText().isEmpty() && !password.getText().contains("*")) {
            infoQoodos.setPassword(password.getText());
        }
        infoQoodos.setDevice_id(device_id.getText());
        // Database errors are logged inside persistInfoQoodos and not rethrown, so the remaining
        // keys below are still written.
        persistInfoQoodos(infoQoodos);
        //glory info 
        if (gloryCheack.isSelected()) {
            // Only while gloryCheack is checked are the address, login and password stored; the
            // password is Base64-encoded here and decoded again by loadInfoGlory and
            // gloryCheackActionPerformed.
            config.setProperty("module.glory", "yes");
            config.setProperty("module.glory.ip", ipGloryText.getText());
            config.setProperty("module.glory.login", loginGloryText.getText());

            Base64Encoder encoder = new Base64Encoder();
            // getBytes uses the platform default charset, and the readers rebuild the String with
            // the default charset as well.
            config.setProperty("module.glory.password", encoder.encode(passwordTextGlory.getText().getBytes()));
        } else {
            // Unchecking clears all four keys to empty strings, so a later click on gloryCheack
            // finds no stored password and shows the handler's default instead.
            config.setProperty("module.glory", "no");
            config.setProperty("module.glory.ip", "");
            config.setProperty("module.glory.login", "");
            config.setProperty("module.glory.password", "");
        }
        if (credit_employee.isSelected()) {
            config.setProperty("credit.employee", "yes");
        } else {
            config.setProperty("credit.employee", "no");
        }
        // The spinner holds an Integer between 1 and 31, saved as its decimal text; for example 15
        // becomes "15".
        config.setProperty("day.recharge", day_recharge.getValue().toString());
        if (send_kitchen.isSelected()) {
            config.setProperty("send.kitchen", "yes");
        } else {
            config.setProperty("send.kitchen", "no");
        }
        if (hide_stock_product.isSelected()) {
            config.setProperty("hide.stock", "yes");
        } else {
            config.setProperty("hide.stock", "no");
        }
        if (saveOrderSlave.isSelected()) {
            config.setProperty("save.order.slave", "yes");
        } else {
            config.setProperty("save.order.slave", "no");
        }
        // The remaining keys use inline conditionals but follow the same "yes"/"no" convention as
        // the blocks above.
        config.setProperty("loyalty.card", loyalty_card.isSelected() ? "yes" : "no");
        // The text is stored unchecked; loadProperties reads it back with getDoubleProperty.
        config.setProperty("min.solde.loyalty.card", min_solde_loyalty_card.getText());
        config.setProperty("number.use.loyalty.card", number_use_loyylty_card.getValue().toString());
        config.setProperty("check.number.use.loyalty.card", check_number_useCard.isSelected() ? "yes" : "no");
        config.setProperty("module.uber", orderUber.isSelected() ? "yes" : "no");
        config.setProperty("module.delivero", orderdelivero.isSelected() ? "yes" : "no");
        config.setProperty("save.in.shared.db", saveOrderSharedDB.isSelected() ? "yes" : "no");
    }

    /**
     * Returns an empty string for null and the value's toString otherwise.
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Form layout: every setting row is a JPanel with a left-aligned FlowLayout, added in
        // order to jPanel1, which sits inside jScrollPane1.
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanelAlloResto = new javax.swing.JPanel();
        alloResto = new javax.swing.JCheckBox();
        jPanelCommandesOnLine = new javax.swing.JPanel();
        ordersOnLineCheack = new javax.swing.JCheckBox();
        idText = new javax.swing.JTextField();
        jPanelOrderUber = new javax.swing.JPanel();
        orderUber = new javax.swing.JCheckBox();
        jPanelOrderDelivero = new javax.swing.JPanel();
        orderdelivero = new javax.swing.JCheckBox();
        jPanelGestionStock = new javax.swing.JPanel();
        gestionStock = new javax.swing.JCheckBox();
        panelHideStock = new javax.swing.JPanel();
        hide_stock_product = new javax.swing.JCheckBox();
        jPanelKitchen = new javax.swing.JPanel();
        kitchenComposite = new javax.swing.JCheckBox();
        jPanelKitchenDB = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        hostname = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        port_db = new javax.swing.JTextField();
        jPanelKitchenDB2 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        name_db = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        user_name_db = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        password_db = new javax.swing.JPasswordField();
        jPanelMysqlQR = new javax.swing.JPanel();
        saveOrderSlave = new javax.swing.JCheckBox();
        panelSaveOrderMysql = new javax.swing.JPanel();
        saveOrderSharedDB = new javax.swing.JCheckBox();
        jPanelCleDallas = new javax.swing.JPanel();
        fingerPrint = new javax.swing.JCheckBox();
        jPanelDallasIntegrated = new javax.swing.JPanel();
        dallasIntegrated = new javax.swing.JCheckBox();
        jPaneSendKitchen = new javax.swing.JPanel();
        send_kitchen = new javax.swing.JCheckBox();
        jPaneCreditEmployee = new javax.swing.JPanel();
        credit_employee = new javax.swing.JCheckBox();
        panelDayRecharge = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        day_recharge = new javax.swing.JSpinner();
        jPaneLoyaltyCard = new javax.swing.JPanel();
        loyalty_card = new javax.swing.JCheckBox();
        panelMinSoldeLoyaltyCard = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        min_solde_loyalty_card = new javax.swing.JTextField();
        panelNumberUserLoyaltyCard = new javax.swing.JPanel();
        check_number_useCard = new javax.swing.JCheckBox();
        number_use_loyylty_card = new javax.swing.JSpinner();
        label_check_useCard = new javax.swing.JLabel();
        jPaneBornes = new javax.swing.JPanel();
        bornes = new javax.swing.JCheckBox();
        jPaneTabletto = new javax.swing.JPanel();
        tabletto = new javax.swing.JCheckBox();
        jPanelCourse = new javax.swing.JPanel();
        courses = new javax.swing.JCheckBox();
        jPanelQoodos = new javax.swing.JPanel();
        qoodos = new javax.swing.JCheckBox();
        jPanelInfoQoodos = new javax.swing.JPanel();
        panelIdClient = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        username = new javax.swing.JTextField();
        panelSecretClient = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        password = new javax.swing.JTextField();
        panelIdDevice = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        device_id = new javax.swing.JTextField();
        gloryPanel = new javax.swing.JPanel();
        gloryCheack = new javax.swing.JCheckBox();
        gloryInfoPanel = new javax.swing.JPanel();
        ipAdresse = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        ipGloryText = new javax.swing.JTextField();
        loginPanel = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        loginGloryText = new javax.swing.JTextField();
        passwordPanel = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        passwordTextGlory = new javax.swing.JTextField();

        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(600, 450));
        setLayout(new java.awt.BorderLayout());

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // The fixed 1350-pixel preferred height is what the vertical scroll bar scrolls through;
        // jPanel1 does not grow on its own when rows are added.
        jPanel1.setPreferredSize(new java.awt.Dimension(900, 1350));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Row panels are as wide as jPanel1, so its FlowLayout places each one on its own line.
        jPanelAlloResto.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanelAlloResto.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        alloResto.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        alloResto.setText("Allo Resto");
        // Both listeners on alloResto call handlers with empty bodies.
        alloResto.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                alloRestoItemStateChanged(evt);
            }
        });
        alloResto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                alloRestoActionPerformed(evt);
            }
        });
        jPanelAlloResto.add(alloResto);

        jPanel1.add(jPanelAlloResto);

        // idText sits beside the checkbox and is only saved while the box is checked.
        jPanelCommandesOnLine.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelCommandesOnLine.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ordersOnLineCheack.setText("Commandes en ligne");
        ordersOnLineCheack.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelCommandesOnLine.add(ordersOnLineCheack);

        idText.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelCommandesOnLine.add(idText);

        jPanel1.add(jPanelCommandesOnLine);

        jPanelOrderUber.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelOrderUber.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        orderUber.setText("Uber Eats");
        orderUber.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelOrderUber.add(orderUber);

        jPanel1.add(jPanelOrderUber);

        jPanelOrderDelivero.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelOrderDelivero.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        orderdelivero.setText("Delivero");
        orderdelivero.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelOrderDelivero.add(orderdelivero);

        jPanel1.add(jPanelOrderDelivero);

        jPanelGestionStock.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelGestionStock.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        gestionStock.setText("Gestion stock");
        gestionStock.setPreferredSize(new java.awt.Dimension(520, 30));
        // A ChangeListener fires on any button-model change, including rollover and press, so
        // gestionStockStateChanged can run many times; each run just recomputes visibility from
        // the selection.
        gestionStock.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                gestionStockStateChanged(evt);
            }
        });
        jPanelGestionStock.add(gestionStock);

        jPanel1.add(jPanelGestionStock);

        panelHideStock.setPreferredSize(new java.awt.Dimension(900, 40));
        panelHideStock.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hide_stock_product.setText("Cacher le stock des produits ");
        hide_stock_product.setPreferredSize(new java.awt.Dimension(520, 30));
        panelHideStock.add(hide_stock_product);

        jPanel1.add(panelHideStock);

        jPanelKitchen.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelKitchen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        kitchenComposite.setText("Kitchen display composite");
        kitchenComposite.setPreferredSize(new java.awt.Dimension(520, 30));
        // Only the change listener does work here, showing or hiding the three database rows; the
        // item handler is empty.
        kitchenComposite.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                kitchenCompositeItemStateChanged(evt);
            }
        });
        kitchenComposite.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                kitchenCompositeStateChanged(evt);
            }
        });
        jPanelKitchen.add(kitchenComposite);

        jPanel1.add(jPanelKitchen);

        jPanelKitchenDB.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelKitchenDB.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel4.setText("Adresse IP de serveur MySql");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelKitchenDB.add(jLabel4);

        hostname.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelKitchenDB.add(hostname);

        jLabel5.setText("Port");
        jLabel5.setPreferredSize(new java.awt.Dimension(80, 30));
        jPanelKitchenDB.add(jLabel5);

        port_db.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelKitchenDB.add(port_db);

        jPanel1.add(jPanelKitchenDB);

        jPanelKitchenDB2.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelKitchenDB2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel6.setText("Nom de la base des données");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelKitchenDB2.add(jLabel6);

        name_db.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelKitchenDB2.add(name_db);

        jLabel7.setText("Utilisateur");
        jLabel7.setPreferredSize(new java.awt.Dimension(80, 30));
        jPanelKitchenDB2.add(jLabel7);

        user_name_db.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelKitchenDB2.add(user_name_db);

        jLabel8.setText("Mot de passe");
        jLabel8.setPreferredSize(new java.awt.Dimension(80, 30));
        jPanelKitchenDB2.add(jLabel8);

        password_db.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelKitchenDB2.add(password_db);

        jPanel1.add(jPanelKitchenDB2);

        // jPanelMysqlQR is shown and hidden together with the kitchen database rows by
        // kitchenCompositeStateChanged.
        jPanelMysqlQR.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelMysqlQR.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        saveOrderSlave.setText("Enregister/Gerer les commande de la base des données mysql");
        saveOrderSlave.setPreferredSize(new java.awt.Dimension(520, 30));
        saveOrderSlave.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                saveOrderSlaveItemStateChanged(evt);
            }
        });
        saveOrderSlave.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                saveOrderSlaveStateChanged(evt);
            }
        });
        jPanelMysqlQR.add(saveOrderSlave);

        jPanel1.add(jPanelMysqlQR);

        // No listener controls panelSaveOrderMysql, so it stays visible.
        panelSaveOrderMysql.setPreferredSize(new java.awt.Dimension(900, 40));
        panelSaveOrderMysql.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        saveOrderSharedDB.setText("Gérer les commandes dans une caisse à distant");
        saveOrderSharedDB.setPreferredSize(new java.awt.Dimension(520, 30));
        saveOrderSharedDB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                saveOrderSharedDBItemStateChanged(evt);
            }
        });
        saveOrderSharedDB.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                saveOrderSharedDBStateChanged(evt);
            }
        });
        panelSaveOrderMysql.add(saveOrderSharedDB);

        jPanel1.add(panelSaveOrderMysql);

        jPanelCleDallas.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelCleDallas.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // fingerPrint is saved under "finger.print"; dallasIntegrated below is saved under
        // "dallas.integrated".
        fingerPrint.setText("Clé d'allas externe ");
        fingerPrint.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelCleDallas.add(fingerPrint);

        jPanel1.add(jPanelCleDallas);

        jPanelDallasIntegrated.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelDallasIntegrated.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        dallasIntegrated.setText("Clé dallas intégré");
        dallasIntegrated.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelDallasIntegrated.add(dallasIntegrated);

        jPanel1.add(jPanelDallasIntegrated);

        jPaneSendKitchen.setPreferredSize(new java.awt.Dimension(900, 40));
        jPaneSendKitchen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        send_kitchen.setText("Envoi d'une partie de la commande en cuisine");
        send_kitchen.setPreferredSize(new java.awt.Dimension(400, 30));
        send_kitchen.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                send_kitchenStateChanged(evt);
            }
        });
        send_kitchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                send_kitchenActionPerformed(evt);
            }
        });
        jPaneSendKitchen.add(send_kitchen);

        jPanel1.add(jPaneSendKitchen);

        jPaneCreditEmployee.setPreferredSize(new java.awt.Dimension(900, 40));
        jPaneCreditEmployee.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        credit_employee.setText("Gestion des repas du personnel");
        credit_employee.setPreferredSize(new java.awt.Dimension(250, 30));
        credit_employee.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                credit_employeeStateChanged(evt);
            }
        });
        jPaneCreditEmployee.add(credit_employee);

        // No layout is set, so this nested panel keeps JPanel's default centred FlowLayout; it
        // sits inside jPaneCreditEmployee next to the checkbox and is toggled by
        // credit_employeeStateChanged.
        panelDayRecharge.setPreferredSize(new java.awt.Dimension(400, 35));

        jLabel12.setText("Jour de Rechage Crédit");
        jLabel12.setPreferredSize(new java.awt.Dimension(200, 30));
        panelDayRecharge.add(jLabel12);

        // Day values run from 1 to 31 in steps of 1, starting at 1.
        day_recharge.setModel(new javax.swing.SpinnerNumberModel(1, 1, 31, 1));
        day_recharge.setPreferredSize(new java.awt.Dimension(150, 30));
        panelDayRecharge.add(day_recharge);

        jPaneCreditEmployee.add(panelDayRecharge);

        jPanel1.add(jPaneCreditEmployee);

        jPaneLoyaltyCard.setPreferredSize(new java.awt.Dimension(900, 40));
        jPaneLoyaltyCard.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        loyalty_card.setText("Carte de fidélité");
        loyalty_card.setPreferredSize(new java.awt.Dimension(250, 30));
        loyalty_card.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                loyalty_cardStateChanged(evt);
            }
        });
        jPaneLoyaltyCard.add(loyalty_card);

        jPanel1.add(jPaneLoyaltyCard);

        panelMinSoldeLoyaltyCard.setPreferredSize(new java.awt.Dimension(850, 40));
        panelMinSoldeLoyaltyCard.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel13.setText("Minimum solde de carte à utiliser");
        jLabel13.setPreferredSize(new java.awt.Dimension(200, 30));
        panelMinSoldeLoyaltyCard.add(jLabel13);

        min_solde_loyalty_card.setPreferredSize(new java.awt.Dimension(300, 30));
        panelMinSoldeLoyaltyCard.add(min_solde_loyalty_card);

        jPanel1.add(panelMinSoldeLoyaltyCard);

        panelNumberUserLoyaltyCard.setPreferredSize(new java.awt.Dimension(850, 40));
        panelNumberUserLoyaltyCard.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        check_number_useCard.setText("Vérifier nombre d'utilisation par jour");
        check_number_useCard.setPreferredSize(new java.awt.Dimension(300, 30));
        check_number_useCard.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                check_number_useCardStateChanged(evt);
            }
        });
        panelNumberUserLoyaltyCard.add(check_number_useCard);

        // Minimum 1, step 1 and a null maximum, so the count has no upper bound.
        number_use_loyylty_card.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        number_use_loyylty_card.setPreferredSize(new java.awt.Dimension(150, 30));
        panelNumberUserLoyaltyCard.add(number_use_loyylty_card);

        label_check_useCard.setText("par jour");
        label_check_useCard.setPreferredSize(new java.awt.Dimension(200, 30));
        panelNumberUserLoyaltyCard.add(label_check_useCard);

        jPanel1.add(panelNumberUserLoyaltyCard);

        jPaneBornes.setPreferredSize(new java.awt.Dimension(900, 40));
        jPaneBornes.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        bornes.setText("Gestion des bornes");
        bornes.setPreferredSize(new java.awt.Dimension(520, 30));
        jPaneBornes.add(bornes);

        jPanel1.add(jPaneBornes);

        jPaneTabletto.setPreferredSize(new java.awt.Dimension(900, 40));
        jPaneTabletto.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        tabletto.setText("Gestion des tabletto");
        tabletto.setPreferredSize(new java.awt.Dimension(520, 30));
        jPaneTabletto.add(tabletto);

        jPanel1.add(jPaneTabletto);

        jPanelCourse.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelCourse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        courses.setText("Courses");
        courses.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelCourse.add(courses);

        jPanel1.add(jPanelCourse);

        jPanelQoodos.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelQoodos.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        qoodos.setText("Qoodos");
        qoodos.setPreferredSize(new java.awt.Dimension(520, 30));
        // The item listener shows or hides jPanelInfoQoodos; no action listener is attached to
        // qoodos.
        qoodos.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                qoodosItemStateChanged(evt);
            }
        });
        jPanelQoodos.add(qoodos);

        jPanel1.add(jPanelQoodos);

        // 150 pixels high to hold the three 40-pixel rows below.
        jPanelInfoQoodos.setPreferredSize(new java.awt.Dimension(900, 150));
        jPanelInfoQoodos.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        panelIdClient.setPreferredSize(new java.awt.Dimension(850, 40));
        panelIdClient.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Email");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        panelIdClient.add(jLabel1);

        username.setPreferredSize(new java.awt.Dimension(300, 30));
        panelIdClient.add(username);

        jPanelInfoQoodos.add(panelIdClient);

        panelSecretClient.setPreferredSize(new java.awt.Dimension(850, 40));
        panelSecretClient.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("Mot de passe");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 30));
        panelSecretClient.add(jLabel2);

        password.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSecretClient.add(password);

        jPanelInfoQoodos.add(panelSecretClient);

        panelIdDevice.setPreferredSize(new java.awt.Dimension(850, 40));
        panelIdDevice.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel3.setText("ID Materiel");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 30));
        panelIdDevice.add(jLabel3);

        device_id.setPreferredSize(new java.awt.Dimension(300, 30));
        panelIdDevice.add(device_id);

        jPanelInfoQoodos.add(panelIdDevice);

        jPanel1.add(jPanelInfoQoodos);

        gloryPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        gloryPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        gloryCheack.setText("Glory (TP)");
        gloryCheack.setPreferredSize(new java.awt.Dimension(520, 30));
        // The item listener follows every selection change, including programmatic ones; the
        // action listener runs only on user clicks and refills the fields.
        gloryCheack.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                gloryCheackItemStateChanged(evt);
            }
        });
        gloryCheack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gloryCheackActionPerformed(evt);
            }
        });
        gloryPanel.add(gloryCheack);

        jPanel1.add(gloryPanel);

        // The constructors do not hide gloryInfoPanel; loadInfoGlory decides its visibility during
        // loadProperties.
        gloryInfoPanel.setPreferredSize(new java.awt.Dimension(900, 150));
        gloryInfoPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ipAdresse.setPreferredSize(new java.awt.Dimension(850, 40));
        ipAdresse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setText("Adresse IP de serveur");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        ipAdresse.add(jLabel9);

        ipGloryText.setPreferredSize(new java.awt.Dimension(300, 30));
        ipAdresse.add(ipGloryText);

        gloryInfoPanel.add(ipAdresse);

        loginPanel.setPreferredSize(new java.awt.Dimension(850, 40));
        loginPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel10.setText("Login");
        jLabel10.setPreferredSize(new java.awt.Dimension(200, 30));
        loginPanel.add(jLabel10);

        loginGloryText.setPreferredSize(new java.awt.Dimension(300, 30));
        loginPanel.add(loginGloryText);

        gloryInfoPanel.add(loginPanel);

        passwordPanel.setPreferredSize(new java.awt.Dimension(850, 40));
        passwordPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel11.setText("Mot de passe");
        jLabel11.setPreferredSize(new java.awt.Dimension(200, 30));
        passwordPanel.add(jLabel11);

        passwordTextGlory.setPreferredSize(new java.awt.Dimension(300, 30));
        passwordPanel.add(passwordTextGlory);

        gloryInfoPanel.add(passwordPanel);

        jPanel1.add(gloryInfoPanel);

        // jPanel1 is the scroll pane's view, and the scroll pane fills the centre of this panel.
        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void alloRestoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_alloRestoActionPerformed
    }//GEN-LAST:event_alloRestoActionPerformed

    private void alloRestoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_alloRestoItemStateChanged
    }//GEN-LAST:event_alloRestoItemStateChanged

    private void qoodosItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_qoodosItemStateChanged
        // SELECTED shows the three account rows and DESELECTED hides them; the fields keep their
        // text either way.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // item selected
            jPanelInfoQoodos.setVisible(true);
        } else {
            jPanelInfoQoodos.setVisible(false);
        }

    }//GEN-LAST:event_qoodosItemStateChanged

    private void kitchenCompositeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_kitchenCompositeItemStateChanged

    }//GEN-LAST:event_kitchenCompositeItemStateChanged

    private void kitchenCompositeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_kitchenCompositeStateChanged
        // All three rows mirror the checkbox, so hidden database fields keep their text and are
        // still saved.
        jPanelKitchenDB.setVisible(kitchenComposite.isSelected());
        jPanelKitchenDB2.setVisible(kitchenComposite.isSelected());
        jPanelMysqlQR.setVisible(kitchenComposite.isSelected());
    }//GEN-LAST:event_kitchenCompositeStateChanged

    private void qoodosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_qoodosActionPerformed
    }//GEN-LAST:event_qoodosActionPerformed

    private void credit_employeeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_credit_employeeStateChanged
        // Shows the day spinner only while credit_employee is checked; its value is saved either
        // way.
        panelDayRecharge.setVisible(credit_employee.isSelected());
    }//GEN-LAST:event_credit_employeeStateChanged

    private void send_kitchenStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_send_kitchenStateChanged
    }//GEN-LAST:event_send_kitchenStateChanged

    private void gloryCheackItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_gloryCheackItemStateChanged
          // Visibility only; the field contents come from loadInfoGlory or
          // gloryCheackActionPerformed.
          if (evt.getStateChange() == ItemEvent.SELECTED) {
            // item selected
            gloryInfoPanel.setVisible(true);
        } else {
            gloryInfoPanel.setVisible(false);
        }
    }//GEN-LAST:event_gloryCheackItemStateChanged

    private void send_kitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_send_kitchenActionPerformed
    }//GEN-LAST:event_send_kitchenActionPerformed

    private void gestionStockStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_gestionStockStateChanged
        // Mirrors gestionStock onto the hide-stock row.
        panelHideStock.setVisible(gestionStock.isSelected());
    }//GEN-LAST:event_gestionStockStateChanged

    private void saveOrderSlaveItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_saveOrderSlaveItemStateChanged
    }//GEN-LAST:event_saveOrderSlaveItemStateChanged

    private void saveOrderSlaveStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_saveOrderSlaveStateChanged
    }//GEN-LAST:event_saveOrderSlaveStateChanged

    private void loyalty_cardStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_loyalty_cardStateChanged
        // Both loyalty rows follow the checkbox; their values are saved whether or not they are
        // visible.
        panelMinSoldeLoyaltyCard.setVisible(loyalty_card.isSelected());
        panelNumberUserLoyaltyCard.setVisible(loyalty_card.isSelected());

    }//GEN-LAST:event_loyalty_cardStateChanged

    private void check_number_useCardStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_check_number_useCardStateChanged
        // These sit inside panelNumberUserLoyaltyCard, so they are only seen when both
        // loyalty_card and check_number_useCard are checked.
        label_check_useCard.setVisible(check_number_useCard.isSelected());
        number_use_loyylty_card.setVisible(check_number_useCard.isSelected());
    }//GEN-LAST:event_check_number_useCardStateChanged

    private void gloryCheackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gloryCheackActionPerformed
       // A programmatic setSelected fires no ActionEvent, so this runs only on a user click;
       // checking the box replaces whatever is in the three fields with stored values or defaults.
       if (gloryCheack.isSelected()) {
                    gloryCheack.setSelected(true);
                    // These values are read from the AppConfig captured by loadProperties, so this
                    // handler depends on loadProperties having run first. A stored password is
                    // decoded as in loadInfoGlory; the default is shown as plain text.
                    ipGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.ip", "192.168.0.25"));
                    loginGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.login", "glory"));
                    String storedGloryPassword = config.getProperty("module.glory.password");
                    passwordTextGlory.setText(storedGloryPassword != null && !storedGloryPassword.isEmpty() ? new String(Base64Encoder.decode(storedGloryPassword)) : "glory110");
                    gloryInfoPanel.setVisible(true);
                } else {
                    // Unchecking only hides the panel; the typed values remain in the fields, and
                    // saveProperties clears the stored keys.
                    gloryCheack.setSelected(false);
                    gloryInfoPanel.setVisible(false);
                }    
    }//GEN-LAST:event_gloryCheackActionPerformed

    private void saveOrderSharedDBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_saveOrderSharedDBItemStateChanged

    }//GEN-LAST:event_saveOrderSharedDBItemStateChanged

    private void saveOrderSharedDBStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_saveOrderSharedDBStateChanged

    }//GEN-LAST:event_saveOrderSharedDBStateChanged

    private void persistInfoQoodos(InfoQoodos infoQoodos) {
        try {
            dlSystem.persistInfoQoodos(infoQoodos);
        } catch (BasicException ex) {
            // The message and exception go to the log file; the caller gets no sign that the write
            // failed.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void loadInfoQoodos() {
        try {
            // A null result leaves the fields as they were and infoQoodos null, so saveProperties
            // builds a new record.
            infoQoodos = dlSystem.getInfoQoodos();
            if (infoQoodos != null) {
                username.setText(infoQoodos.getUsername());
                device_id.setText(infoQoodos.getDevice_id());
                if (infoQoodos.getPassword() != null) {
                    // Builds a mask as long as the real password; for example a 6-character
                    // password shows as "******". saveProperties sees the asterisks and keeps the
                    // stored password.
                    String client_secret_val = "";
                    for (int i = 0; i < infoQoodos.getPassword().length(); i++) {
                        client_secret_val += "*";
                    }
                    password.setText(client_secret_val);
                }
            }

        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }
    private void loadInfoGlory(AppConfig config) {
     // Three cases: key absent, "yes", or anything else. Only "yes" checks the box and fills the
     // fields, and each branch sets gloryInfoPanel visibility directly because setSelected fires
     // the item listener only on a real change.
     if (config.getProperty("module.glory") != null) {
            if ("yes".equals(config.getProperty("module.glory"))) {
                gloryCheack.setSelected(true);
                ipGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.ip", "192.168.0.25"));
                loginGloryText.setText(config.getStringPropertyWithDefaultValue("module.glory.login", "glory"));
                // The stored value is Base64-decoded back to text and shown in clear, since
                // passwordTextGlory is a plain JTextField.
                passwordTextGlory.setText(new String(Base64Encoder.decode(config.getStringPropertyWithDefaultValue("module.glory.password", "glory110"))));
                gloryInfoPanel.setVisible(true);
            } else {
                gloryCheack.setSelected(false);
                gloryInfoPanel.setVisible(false);
            }
        } else {
                gloryCheack.setSelected(false);
                gloryInfoPanel.setVisible(false);
     }    
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox alloResto;
    private javax.swing.JCheckBox bornes;
    private javax.swing.JCheckBox check_number_useCard;
    private javax.swing.JCheckBox courses;
    private javax.swing.JCheckBox credit_employee;
    private javax.swing.JCheckBox dallasIntegrated;
    /**
     * Day from 1 to 31, shown only while credit_employee is checked.
     */
    private javax.swing.JSpinner day_recharge;
    private javax.swing.JTextField device_id;
    private javax.swing.JCheckBox fingerPrint;
    private javax.swing.JCheckBox gestionStock;
    private javax.swing.JCheckBox gloryCheack;
    private javax.swing.JPanel gloryInfoPanel;
    private javax.swing.JPanel gloryPanel;
    private javax.swing.JCheckBox hide_stock_product;
    /**
     * Kitchen database host, saved under "kitchendb.hostname".
     */
    private javax.swing.JTextField hostname;
    private javax.swing.JTextField idText;
    private javax.swing.JPanel ipAdresse;
    private javax.swing.JTextField ipGloryText;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPaneBornes;
    private javax.swing.JPanel jPaneCreditEmployee;
    private javax.swing.JPanel jPaneLoyaltyCard;
    private javax.swing.JPanel jPaneSendKitchen;
    private javax.swing.JPanel jPaneTabletto;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelAlloResto;
    private javax.swing.JPanel jPanelCleDallas;
    private javax.swing.JPanel jPanelCommandesOnLine;
    private javax.swing.JPanel jPanelCourse;
    private javax.swing.JPanel jPanelDallasIntegrated;
    private javax.swing.JPanel jPanelGestionStock;
    private javax.swing.JPanel jPanelInfoQoodos;
    private javax.swing.JPanel jPanelKitchen;
    private javax.swing.JPanel jPanelKitchenDB;
    private javax.swing.JPanel jPanelKitchenDB2;
    private javax.swing.JPanel jPanelMysqlQR;
    private javax.swing.JPanel jPanelOrderDelivero;
    private javax.swing.JPanel jPanelOrderUber;
    private javax.swing.JPanel jPanelQoodos;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JCheckBox kitchenComposite;
    private javax.swing.JLabel label_check_useCard;
    private javax.swing.JTextField loginGloryText;
    private javax.swing.JPanel loginPanel;
    private javax.swing.JCheckBox loyalty_card;
    private javax.swing.JTextField min_solde_loyalty_card;
    private javax.swing.JTextField name_db;
    /**
     * Daily use count for the loyalty card, with no upper bound.
     */
    private javax.swing.JSpinner number_use_loyylty_card;
    private javax.swing.JCheckBox orderUber;
    private javax.swing.JCheckBox orderdelivero;
    /**
     * Decides whether online.enabled is "yes" and whether idText is saved.
     */
    private javax.swing.JCheckBox ordersOnLineCheack;
    private javax.swing.JPanel panelDayRecharge;
    private javax.swing.JPanel panelHideStock;
    private javax.swing.JPanel panelIdClient;
    private javax.swing.JPanel panelIdDevice;
    private javax.swing.JPanel panelMinSoldeLoyaltyCard;
    private javax.swing.JPanel panelNumberUserLoyaltyCard;
    private javax.swing.JPanel panelSaveOrderMysql;
    private javax.swing.JPanel panelSecretClient;
    /**
     * After loading, holds an asterisk mask of the stored InfoQoodos password rather than the
     * password itself.
     */
    private javax.swing.JTextField password;
    private javax.swing.JPanel passwordPanel;
    /**
     * Plain text field, so the decoded password is readable on screen.
     */
    private javax.swing.JTextField passwordTextGlory;
    /**
     * Read through getText when saving, the same way as the plain text fields.
     */
    private javax.swing.JPasswordField password_db;
    private javax.swing.JTextField port_db;
    private javax.swing.JCheckBox qoodos;
    private javax.swing.JCheckBox saveOrderSharedDB;
    private javax.swing.JCheckBox saveOrderSlave;
    private javax.swing.JCheckBox send_kitchen;
    private javax.swing.JCheckBox tabletto;
    private javax.swing.JTextField user_name_db;
    /**
     * Written to the InfoQoodos record on every save, even when empty.
     */
    private javax.swing.JTextField username;
    // End of variables declaration//GEN-END:variables

    @Override
    public void activate() {
      
    }

}
