package com.telvozo.pos.config;
import com.telvozo.pos.ticket.PrinterInfo;

import javax.swing.JPanel;

/**
 * Settings page for the till configuration: one long scrolling column of option rows, each row its
 * own FlowLayout panel holding a check box, a combo, a spinner or a text field.
 */
public class JPanelConfigParams extends javax.swing.JPanel implements PanelConfig {
/**
 * Turns a combo selection into text; a null selection becomes "" so callers never get null.
 * Editable combos can hand back typed text rather than a list entry, and that text passes through
 * as typed.
 */
private String comboValue(Object value) {
return value == null ? "" : value.toString();
}
    
    /**
     * Row holding the scale check box and its serial port combo.
     */
    private JPanel BalanceConnection;

    private javax.swing.JCheckBox addDeliveryDate;

    private javax.swing.JCheckBox addHourToNumberOrder;

    private javax.swing.JTextField addressMaster;

    private javax.swing.JTextField adressTPE;

    private JPanel autoBipperPanel;

    private JPanel autoCutterPanel;

    private javax.swing.JCheckBox auto_close;

    /**
     * Editable, so the value can be any typed port name, not only the listed COM, LPT and /dev
     * entries.
     */
    private javax.swing.JComboBox<String> balancePortCombo;

    private JPanel bipPanel;

    private JPanel bipPanel1;

    /**
     * Editable for the same reason as balancePortCombo: a typed port name comes back as the
     * selected item.
     */
    private javax.swing.JComboBox<String> bipperPortCombo;

    private javax.swing.JCheckBox blackBackgroundNumOrder;

    private JPanel blocBipPanel;

    private javax.swing.JCheckBox calculFondCaisse;

    private javax.swing.JCheckBox cash;

    private javax.swing.JCheckBox cashDro;

    private javax.swing.JCheckBox cb;

    private javax.swing.JCheckBox cbDrawer;

    private JPanel cbDrawerPanel;

    private javax.swing.JCheckBox checkAutoCutter;

    private javax.swing.JCheckBox checkAvoir;

    private javax.swing.JCheckBox checkBip;

    private javax.swing.JCheckBox checkFondNoir;

    private javax.swing.JCheckBox checkGroupeOption;

    private javax.swing.JCheckBox checkInternet;

    private javax.swing.JCheckBox checkPaymentRapid;

    private javax.swing.JCheckBox checkPlan;

    private javax.swing.JCheckBox checkPlusTard;

    private javax.swing.JCheckBox checkPromoCodeBorne;

    private javax.swing.JCheckBox checkQtt;

    private javax.swing.JCheckBox checkRapelTicket;

    private javax.swing.JCheckBox checkRendMonnaie;

    private javax.swing.JCheckBox checkStatsEmail;

    private javax.swing.JCheckBox checkTicketCuisine;

    private javax.swing.JCheckBox checkblocBip;

    private javax.swing.JCheckBox checktable;

    private javax.swing.JCheckBox cheque;

    private javax.swing.JCheckBox cheque_vacances;

    private JPanel colorOptionsPanel;

    /**
     * Spinner bounded to 1..10 by its model, so the hour limit is never 0 or negative.
     */
    private javax.swing.JSpinner countRapelTicketHour;

    private JPanel customerPanel;

    private javax.swing.JCheckBox customer_name;

    private javax.swing.JCheckBox debit;

    private javax.swing.JTextField delaiText;

    private javax.swing.JComboBox<String> delayUnit;

    private javax.swing.JTextField descriptionJunior;

    private javax.swing.JTextField descriptionMega;

    private javax.swing.JTextField descriptionSenior;

    private javax.swing.JTextField descriptionSize10;

    private javax.swing.JTextField descriptionSize4;

    private javax.swing.JTextField descriptionSize5;

    private javax.swing.JTextField descriptionSize6;

    private javax.swing.JTextField descriptionSize7;

    private javax.swing.JTextField descriptionSize8;

    private javax.swing.JTextField descriptionSize9;

    private javax.swing.JCheckBox displayNameServeur;

    private javax.swing.JCheckBox displayNumberOrder;

    private javax.swing.JCheckBox display_time;

    private javax.swing.JCheckBox distingOption;

    private JPanel enabledQuantityPanel;

    private JPanel encaisseSeparePanel;

    private JPanel encaissementRapidPanel;

    private JPanel expireAvoirPanel;

    private javax.swing.JCheckBox facture;

    private javax.swing.JCheckBox fondCaisse;

    private javax.swing.JCheckBox free;

    private JPanel groupOptionsPanel;

    private javax.swing.JCheckBox hideDescriptionInKitchenticket;

    private javax.swing.JCheckBox hideNameApp;

    private javax.swing.JCheckBox hideOrders;

    private javax.swing.JCheckBox hideTypeOrder;

    private javax.swing.JCheckBox hideUpdatedTickets;

    private javax.swing.JCheckBox hide_sub_categories;

    private javax.swing.JTextField idMerchant;

    private javax.swing.JCheckBox identifiantCaisse;

    private javax.swing.JCheckBox imageCategory;

    private javax.swing.JCheckBox ingredientAtLabel;

    private javax.swing.JCheckBox ingredientExclusAtLabel1;

    private JPanel ingredientExclusLabelPanel;

    private JPanel ingredientLabelPanel;

    private JPanel ingredientLabelPanel1;

    private javax.swing.JTextField ipLabel;

    private javax.swing.JCheckBox isBalanceConnected;

    private javax.swing.JCheckBox isBipperConnected;

    private javax.swing.JCheckBox isTpeConnectedTpe;

    private javax.swing.JButton jButton1;

    private javax.swing.JCheckBox jCheckBoxJunior;

    private javax.swing.JCheckBox jCheckBoxMega;

    private javax.swing.JCheckBox jCheckBoxSenior;

    private javax.swing.JCheckBox jCheckBoxSize1;

    private javax.swing.JCheckBox jCheckBoxSize2;

    private javax.swing.JCheckBox jCheckBoxSize3;

    private javax.swing.JCheckBox jCheckBoxSize4;

    private javax.swing.JCheckBox jCheckBoxSize5;

    private javax.swing.JCheckBox jCheckBoxSize6;

    private javax.swing.JCheckBox jCheckBoxSize7;

    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel10;

    private javax.swing.JLabel jLabel11;

    private javax.swing.JLabel jLabel12;

    private javax.swing.JLabel jLabel13;

    private javax.swing.JLabel jLabel14;

    private javax.swing.JLabel jLabel15;

    private javax.swing.JLabel jLabel16;

    private javax.swing.JLabel jLabel17;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel4;

    private javax.swing.JLabel jLabel5;

    private javax.swing.JLabel jLabel6;

    private javax.swing.JLabel jLabel8;

    private javax.swing.JLabel jLabel9;

    private javax.swing.JLabel jLabelPrefix;

    /**
     * Typed to PrinterInfo, so the selected item is a printer object, not a String like the other
     * combos.
     */
    private javax.swing.JComboBox<PrinterInfo> jListPrinters;

    private javax.swing.JComboBox<String> jModeOrder;

    private javax.swing.JComboBox<String> jModelCaisse;

    private JPanel jPanel1;

    private JPanel jPanel10;

    private JPanel jPanel11;

    private JPanel jPanel12;

    private JPanel jPanel13;

    private JPanel jPanel14;

    private JPanel jPanel15;

    /**
     * Builds every component, wires its listeners and adds the rows in display order. Fields are
     * created first and configured afterwards, so every field must be constructed in the first
     * block before any row uses it. The order of jPanel1.add calls is the on-screen order of the
     * rows.
     */
    private void initComponents() {

        // The scroll pane wraps jPanel1 and fills the panel's centre, because the option list is
        // far taller than the 450 px preferred height of this page.
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new JPanel();
        tablePAnel = new JPanel();
        checktable = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        orderTable = new javax.swing.JCheckBox();
        bipPanel = new javax.swing.JPanel();
        checkBip = new javax.swing.JCheckBox();
        blocBipPanel = new javax.swing.JPanel();
        checkblocBip = new javax.swing.JCheckBox();
        bipPanel1 = new javax.swing.JPanel();
        hideTypeOrder = new javax.swing.JCheckBox();
        autoBipperPanel = new JPanel();
        isBipperConnected = new javax.swing.JCheckBox();
        bipperPortCombo = new javax.swing.JComboBox<>();
        jLabel12 = new javax.swing.JLabel();
        prefixBipperNumber = new javax.swing.JSpinner();
        jButton1 = new javax.swing.JButton();
        plusTardPanel = new javax.swing.JPanel();
        checkPlusTard = new javax.swing.JCheckBox();
        planTablePanel = new javax.swing.JPanel();
        checkPlan = new javax.swing.JCheckBox();
        planCouvert = new javax.swing.JPanel();
        mandatory_couvert = new javax.swing.JCheckBox();
        jPanel23 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jPanelSizes = new JPanel();
        panelJunior = new JPanel();
        jCheckBoxJunior = new javax.swing.JCheckBox();
        textJunior = new javax.swing.JTextField();
        descriptionJunior = new javax.swing.JTextField();
        panelSenior = new JPanel();
        jCheckBoxSenior = new javax.swing.JCheckBox();
        textSenior = new javax.swing.JTextField();
        descriptionSenior = new javax.swing.JTextField();
        panelMega = new JPanel();
        jCheckBoxMega = new javax.swing.JCheckBox();
        textMega = new javax.swing.JTextField();
        descriptionMega = new javax.swing.JTextField();
        panelSize1 = new JPanel();
        jCheckBoxSize1 = new javax.swing.JCheckBox();
        textSize1 = new javax.swing.JTextField();
        descriptionSize4 = new javax.swing.JTextField();
        panelSize2 = new JPanel();
        jCheckBoxSize2 = new javax.swing.JCheckBox();
        textSize2 = new javax.swing.JTextField();
        descriptionSize5 = new javax.swing.JTextField();
        panelSize3 = new JPanel();
        jCheckBoxSize3 = new javax.swing.JCheckBox();
        textSize3 = new javax.swing.JTextField();
        descriptionSize6 = new javax.swing.JTextField();
        panelSize4 = new JPanel();
        jCheckBoxSize4 = new javax.swing.JCheckBox();
        textSize4 = new javax.swing.JTextField();
        descriptionSize7 = new javax.swing.JTextField();
        panelSize5 = new JPanel();
        jCheckBoxSize5 = new javax.swing.JCheckBox();
        textSize5 = new javax.swing.JTextField();
        descriptionSize8 = new javax.swing.JTextField();
        panelSize6 = new JPanel();
        jCheckBoxSize6 = new javax.swing.JCheckBox();
        textSize6 = new javax.swing.JTextField();
        descriptionSize9 = new javax.swing.JTextField();
        panelSize7 = new JPanel();
        jCheckBoxSize7 = new javax.swing.JCheckBox();
        textSize7 = new javax.swing.JTextField();
        descriptionSize10 = new javax.swing.JTextField();
        productKitchenPanel = new JPanel();
        checkFondNoir = new javax.swing.JCheckBox();
        kitcheAllProductsPanel = new JPanel();
        checkTicketCuisine = new javax.swing.JCheckBox();
        jListPrinters = new javax.swing.JComboBox<>();
        printTotalRecapPanel = new JPanel();
        printTotalRecap = new javax.swing.JCheckBox();
        optionsKitchenPanel1 = new JPanel();
        shiftOption = new javax.swing.JCheckBox();
        optionsKitchenPanel = new JPanel();
        distingOption = new javax.swing.JCheckBox();
        jPanel22 = new JPanel();
        imageCategory = new javax.swing.JCheckBox();
        enabledQuantityPanel = new JPanel();
        checkQtt = new javax.swing.JCheckBox();
        groupOptionsPanel = new JPanel();
        checkGroupeOption = new javax.swing.JCheckBox();
        colorOptionsPanel = new JPanel();
        jLabel13 = new javax.swing.JLabel();
        listColor = new javax.swing.JComboBox<>();
        serparateOptionsPanel = new JPanel();
        separateOption = new javax.swing.JCheckBox();
        ingredientExclusLabelPanel = new JPanel();
        ingredientExclusAtLabel1 = new javax.swing.JCheckBox();
        ingredientLabelPanel = new JPanel();
        ingredientAtLabel = new javax.swing.JCheckBox();
        printNoteLabel = new JPanel();
        noteAtLabel = new javax.swing.JCheckBox();
        autoCutterPanel = new JPanel();
        checkAutoCutter = new javax.swing.JCheckBox();
        ingredientLabelPanel1 = new JPanel();
        printIngredientKitchen = new javax.swing.JCheckBox();
        panelPayment = new JPanel();
        labelPayment = new javax.swing.JLabel();
        cash = new javax.swing.JCheckBox();
        ticketResto = new javax.swing.JCheckBox();
        cb = new javax.swing.JCheckBox();
        free = new javax.swing.JCheckBox();
        cheque = new javax.swing.JCheckBox();
        cashDro = new javax.swing.JCheckBox();
        debit = new javax.swing.JCheckBox();
        twint = new javax.swing.JCheckBox();
        cheque_vacances = new javax.swing.JCheckBox();
        BalanceConnection = new JPanel();
        isBalanceConnected = new javax.swing.JCheckBox();
        balancePortCombo = new javax.swing.JComboBox<>();
        tpeConnectionDivers = new JPanel();
        isTpeConnectedTpe = new javax.swing.JCheckBox();
        protocolCombo = new javax.swing.JComboBox<>();
        jLabel15 = new javax.swing.JLabel();
        adressTPE = new javax.swing.JTextField();
        jPanelMerchantInfos = new JPanel();
        jLabel16 = new javax.swing.JLabel();
        idMerchant = new javax.swing.JTextField();
        cbDrawerPanel = new JPanel();
        cbDrawer = new javax.swing.JCheckBox();
        encaissementRapidPanel = new JPanel();
        checkPaymentRapid = new javax.swing.JCheckBox();
        encaisseSeparePanel = new JPanel();
        paymentSepare = new javax.swing.JCheckBox();
        renduPanel = new JPanel();
        checkRendMonnaie = new javax.swing.JCheckBox();
        printAvoirPanel = new JPanel();
        checkAvoir = new javax.swing.JCheckBox();
        expireAvoirPanel = new JPanel();
        jLabel10 = new javax.swing.JLabel();
        delaiText = new javax.swing.JTextField();
        delayUnit = new javax.swing.JComboBox<>();
        jPanel21 = new JPanel();
        scannQR = new javax.swing.JCheckBox();
        jPanel24 = new JPanel();
        scannBarCodeBorne = new javax.swing.JCheckBox();
        jPanel11 = new JPanel();
        openDrawer = new javax.swing.JCheckBox();
        jPanel10 = new JPanel();
        displayNameServeur = new javax.swing.JCheckBox();
        jPanel12 = new JPanel();
        printTicketAttente = new javax.swing.JCheckBox();
        jPanel13 = new JPanel();
        sourceOrder = new javax.swing.JCheckBox();
        jPanel19 = new JPanel();
        fondCaisse = new javax.swing.JCheckBox();
        jPanel15 = new JPanel();
        jLabel4 = new javax.swing.JLabel();
        sizeProduct = new javax.swing.JComboBox<>();
        jPanel14 = new JPanel();
        jLabel5 = new javax.swing.JLabel();
        sizeSupplement = new javax.swing.JComboBox<>();
        jPanel9 = new JPanel();
        displayNumberOrder = new javax.swing.JCheckBox();
        jPanel18 = new JPanel();
        writeFondCaisse = new javax.swing.JCheckBox();
        jPanelCalculFondCaisse = new JPanel();
        calculFondCaisse = new javax.swing.JCheckBox();
        jPanel17 = new JPanel();
        jLabel14 = new javax.swing.JLabel();
        textPlusTrad = new javax.swing.JTextField();
        jPanel20 = new JPanel();
        identifiantCaisse = new javax.swing.JCheckBox();
        panelButtonCaisse = new JPanel();
        labelPayment1 = new javax.swing.JLabel();
        plan_table = new javax.swing.JCheckBox();
        select_customer = new javax.swing.JCheckBox();
        facture = new javax.swing.JCheckBox();
        panelDisplayTime = new JPanel();
        display_time = new javax.swing.JCheckBox();
        panelPrepareOrder = new JPanel();
        master_payment = new javax.swing.JCheckBox();
        jPanelTypeCaisse = new JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTypeCaisse = new javax.swing.JComboBox<>();
        jPanelInfoKitchen = new JPanel();
        labelIpLabel = new javax.swing.JLabel();
        ipLabel = new javax.swing.JTextField();
        labelModel = new javax.swing.JLabel();
        listModel = new javax.swing.JComboBox<>();
        jPanelModelCaisse = new JPanel();
        jLabel2 = new javax.swing.JLabel();
        jModelCaisse = new javax.swing.JComboBox<>();
        labelIpMaster = new javax.swing.JLabel();
        addressMaster = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jModeOrder = new javax.swing.JComboBox<>();
        paneFilter = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jSpinnerFitlter = new javax.swing.JSpinner();
        panePrefix = new javax.swing.JPanel();
        jLabelPrefix = new javax.swing.JLabel();
        prefix_phone = new javax.swing.JTextField();
        paneLimitRappelTicket = new javax.swing.JPanel();
        checkRapelTicket = new javax.swing.JCheckBox();
        countRapelTicketHour = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        statsEmailPanel = new JPanel();
        checkStatsEmail = new javax.swing.JCheckBox();
        customerPanel = new JPanel();
        customer_name = new javax.swing.JCheckBox();
        paneTicketNumOrder = new JPanel();
        ticket_num_order = new javax.swing.JCheckBox();
        panePrintEtiquette = new JPanel();
        print_etiquette_take_away = new javax.swing.JCheckBox();
        paneHideSubCategories = new JPanel();
        hide_sub_categories = new javax.swing.JCheckBox();
        paneNumberPrintZ = new JPanel();
        jLabel6 = new javax.swing.JLabel();
        numberPrintZ = new javax.swing.JSpinner();
        paneLockCaisse = new JPanel();
        auto_close = new javax.swing.JCheckBox();
        time_out_inactivity = new javax.swing.JComboBox<>();
        paneImagesOptions = new JPanel();
        showImageOptions = new javax.swing.JCheckBox();
        paneImagesProducts = new JPanel();
        showImageProducts = new javax.swing.JCheckBox();
        panePriceProductWithBarCode = new JPanel();
        jLabel17 = new javax.swing.JLabel();
        number_digit_product_price = new javax.swing.JSpinner();
        panePrintZGlobal = new JPanel();
        printZGlobal = new javax.swing.JCheckBox();
        paneHideNameApp = new JPanel();
        hideNameApp = new javax.swing.JCheckBox();
        paneNumberOrder = new JPanel();
        addHourToNumberOrder = new javax.swing.JCheckBox();
        paneValidWithoutPrint = new JPanel();
        validWithoutPrint = new javax.swing.JCheckBox();
        panePendingDeliveryOrders = new JPanel();
        pendingDeliveryOrders = new javax.swing.JCheckBox();
        paneNumberPrintDelivery = new JPanel();
        label_number_print_delivery = new javax.swing.JLabel();
        number_print_delivery = new javax.swing.JSpinner();
        panePrintRecapDelivery = new JPanel();
        printRecapDelivery = new javax.swing.JCheckBox();
        paneUpdatedTicket = new JPanel();
        hideUpdatedTickets = new javax.swing.JCheckBox();
        paneCheckInternet = new JPanel();
        checkInternet = new javax.swing.JCheckBox();
        paneDeliveryDate = new JPanel();
        addDeliveryDate = new javax.swing.JCheckBox();
        paneShowGOptionInKitchen = new JPanel();
        showGOptionInKitchen = new javax.swing.JCheckBox();
        panetrackingDeletedLines = new JPanel();
        trackingDeletedLines = new javax.swing.JCheckBox();
        panelBackgroundNumOrder = new JPanel();
        blackBackgroundNumOrder = new javax.swing.JCheckBox();
        panelKitchenTicketByproduct = new JPanel();
        kitchenTicketByProduct = new javax.swing.JCheckBox();
        panelTicketKitchenBold = new JPanel();
        productKitchenBold = new javax.swing.JCheckBox();
        panePromoCode = new JPanel();
        checkPromoCodeBorne = new javax.swing.JCheckBox();
        panelPrintProductWithExcludedIngredient = new JPanel();
        printProductWithExludedIngedient = new javax.swing.JCheckBox();
        panelHideDescriptionInTicket = new JPanel();
        hideDescriptionInKitchenticket = new javax.swing.JCheckBox();
        panelHideOrders = new JPanel();
        hideOrders = new javax.swing.JCheckBox();

        // The Arial font set on the page is overridden by the explicit Tahoma font on most check
        // boxes. Components with no font of their own take the look-and-feel default.
        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(600, 450));
        setLayout(new java.awt.BorderLayout());

        // The vertical bar is always shown, so the viewport width stays fixed and the rows do not
        // shift when the content height changes.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(919, 4000));

        // The fixed 4000 px preferred height sets the scroll range. FlowLayout does not grow this
        // size, so rows whose total height passes 4000 px fall outside the scrollable area; raise
        // this value when adding rows.
        jPanel1.setPreferredSize(new java.awt.Dimension(900, 4000));
        // Each row panel is 900 px wide (some are 1000), so FlowLayout puts every row on its own
        // line; a narrower row would share a line with the next one.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        tablePAnel.setPreferredSize(new java.awt.Dimension(900, 30));
        tablePAnel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checktable.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checktable.setText("Table obligatoire");
        // ItemListener runs whenever the selected state changes, including programmatic
        // setSelected calls made while loading saved values. The ActionListener below runs only on
        // a user click. Logic that must not run during loading belongs in the action handler.
        checktable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checktableItemStateChanged(evt);
            }
        });
        checktable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checktableActionPerformed(evt);
            }
        });
        tablePAnel.add(checktable);

        jPanel1.add(tablePAnel);

        jPanel6.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        orderTable.setText("Voulez-vous afficher la colonne Numero table");
        orderTable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                orderTableItemStateChanged(evt);
            }
        });
        jPanel6.add(orderTable);

        jPanel1.add(jPanel6);

        bipPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        bipPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkBip.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkBip.setText("Bip Obligatoire");
        checkBip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkBipItemStateChanged(evt);
            }
        });
        checkBip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBipActionPerformed(evt);
            }
        });
        bipPanel.add(checkBip);

        jPanel1.add(bipPanel);

        blocBipPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        blocBipPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkblocBip.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkblocBip.setText("Afficher bloc bipper dans ticket caisse");
        checkblocBip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkblocBipItemStateChanged(evt);
            }
        });
        checkblocBip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkblocBipActionPerformed(evt);
            }
        });
        blocBipPanel.add(checkblocBip);

        jPanel1.add(blocBipPanel);

        bipPanel1.setPreferredSize(new java.awt.Dimension(900, 30));
        bipPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideTypeOrder.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        hideTypeOrder.setText("Cacher le type de la commande dans pop up Bipper");
        hideTypeOrder.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                hideTypeOrderItemStateChanged(evt);
            }
        });
        bipPanel1.add(hideTypeOrder);

        jPanel1.add(bipPanel1);

        autoBipperPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        autoBipperPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        isBipperConnected.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        isBipperConnected.setText("Attribution de Bipper automatique");
        isBipperConnected.setPreferredSize(new java.awt.Dimension(300, 23));
        isBipperConnected.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isBipperConnectedItemStateChanged(evt);
            }
        });
        isBipperConnected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isBipperConnectedActionPerformed(evt);
            }
        });
        autoBipperPanel.add(isBipperConnected);

        // Editable combo: the user can type a port missing from the list, so readers must accept
        // arbitrary text.
        bipperPortCombo.setEditable(true);
        bipperPortCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5" }));
        bipperPortCombo.setPreferredSize(new java.awt.Dimension(100, 30));
        autoBipperPanel.add(bipperPortCombo);

        jLabel12.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel12.setText("prefixer le N° de Beeper ");
        jLabel12.setPreferredSize(new java.awt.Dimension(200, 23));
        autoBipperPanel.add(jLabel12);

        // Bounds 0..9, step 1, start 0: the beeper prefix is a single digit and 0 is allowed,
        // unlike the 1..10 spinners further down.
        prefixBipperNumber.setModel(new javax.swing.SpinnerNumberModel(0, 0, 9, 1));
        prefixBipperNumber.setPreferredSize(new java.awt.Dimension(40, 30));
        autoBipperPanel.add(prefixBipperNumber);

        jButton1.setText("Tester");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        autoBipperPanel.add(jButton1);

        jPanel1.add(autoBipperPanel);

        plusTardPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        plusTardPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPlusTard.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkPlusTard.setText("Plus tard");
        checkPlusTard.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPlusTardItemStateChanged(evt);
            }
        });
        checkPlusTard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPlusTardActionPerformed(evt);
            }
        });
        plusTardPanel.add(checkPlusTard);

        jPanel1.add(plusTardPanel);

        planTablePanel.setPreferredSize(new java.awt.Dimension(900, 30));
        planTablePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPlan.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkPlan.setText("désactiver Plan table");
        checkPlan.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPlanItemStateChanged(evt);
            }
        });
        // A ChangeListener on a button fires on every model change, including rollover, press and
        // arm, so one click triggers it several times. Handlers attached here must tolerate
        // repeated calls.
        checkPlan.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkPlanStateChanged(evt);
            }
        });
        checkPlan.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPlanActionPerformed(evt);
            }
        });
        planTablePanel.add(checkPlan);

        jPanel1.add(planTablePanel);

        planCouvert.setPreferredSize(new java.awt.Dimension(900, 30));
        planCouvert.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mandatory_couvert.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        mandatory_couvert.setText("nombre de couvert obligatoire");
        mandatory_couvert.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                mandatory_couvertItemStateChanged(evt);
            }
        });
        mandatory_couvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mandatory_couvertActionPerformed(evt);
            }
        });
        planCouvert.add(mandatory_couvert);

        jPanel1.add(planCouvert);

        jPanel23.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel23.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel9.setText("Les tailles des produits");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 23));
        jPanel23.add(jLabel9);

        jPanel1.add(jPanel23);

        // Height 460 fits the ten size rows: 10 × (40 px row + 5 px gap) + 5 px = 455. An eleventh
        // row would be cut off unless this height grows.
        jPanelSizes.setPreferredSize(new java.awt.Dimension(900, 460));
        jPanelSizes.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Rows 800 px wide inside the 900 px sizes panel, so each size row sits on its own line.
        panelJunior.setPreferredSize(new java.awt.Dimension(800, 40));
        panelJunior.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelJunior.add(jCheckBoxJunior);

        // Junior, Senior and Mega rows start with default names. The seven numbered size rows
        // start with empty names.
        textJunior.setText("Junior");
        textJunior.setPreferredSize(new java.awt.Dimension(150, 30));
        panelJunior.add(textJunior);

        descriptionJunior.setPreferredSize(new java.awt.Dimension(300, 30));
        panelJunior.add(descriptionJunior);

        jPanelSizes.add(panelJunior);

        panelSenior.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSenior.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSenior.add(jCheckBoxSenior);

        textSenior.setText("Senior");
        textSenior.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSenior.add(textSenior);

        descriptionSenior.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSenior.add(descriptionSenior);

        jPanelSizes.add(panelSenior);

        panelMega.setPreferredSize(new java.awt.Dimension(800, 40));
        panelMega.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jCheckBoxMega.setToolTipText("");
        panelMega.add(jCheckBoxMega);

        textMega.setText("Mega");
        textMega.setPreferredSize(new java.awt.Dimension(150, 30));
        // Text field action events fire when Enter is pressed in the field, not on every
        // keystroke.
        textMega.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textMegaActionPerformed(evt);
            }
        });
        panelMega.add(textMega);

        descriptionMega.setPreferredSize(new java.awt.Dimension(300, 30));
        descriptionMega.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                descriptionMegaActionPerformed(evt);
            }
        });
        panelMega.add(descriptionMega);

        jPanelSizes.add(panelMega);

        // panelSize1 pairs textSize1 with descriptionSize4. Across panelSize1..7, each description
        // index is three above its size index (Size7 pairs with descriptionSize10), so code
        // reading name/description pairs must follow this pairing.
        panelSize1.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSize1.add(jCheckBoxSize1);

        textSize1.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSize1.add(textSize1);

        descriptionSize4.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSize1.add(descriptionSize4);

        jPanelSizes.add(panelSize1);

        panelSize2.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSize2.add(jCheckBoxSize2);

        textSize2.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSize2.add(textSize2);

        descriptionSize5.setPreferredSize(new java.awt.Dimension(300, 30));
        descriptionSize5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                descriptionSize5ActionPerformed(evt);
            }
        });
        panelSize2.add(descriptionSize5);

        jPanelSizes.add(panelSize2);

        panelSize3.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSize3.add(jCheckBoxSize3);

        textSize3.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSize3.add(textSize3);

        descriptionSize6.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSize3.add(descriptionSize6);

        jPanelSizes.add(panelSize3);

        panelSize4.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jCheckBoxSize4.setToolTipText("");
        panelSize4.add(jCheckBoxSize4);

        textSize4.setPreferredSize(new java.awt.Dimension(150, 30));
        textSize4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textSize4ActionPerformed(evt);
            }
        });
        panelSize4.add(textSize4);

        descriptionSize7.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSize4.add(descriptionSize7);

        jPanelSizes.add(panelSize4);

        panelSize5.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSize5.add(jCheckBoxSize5);

        textSize5.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSize5.add(textSize5);

        descriptionSize8.setPreferredSize(new java.awt.Dimension(300, 30));
        descriptionSize8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                descriptionSize8ActionPerformed(evt);
            }
        });
        panelSize5.add(descriptionSize8);

        jPanelSizes.add(panelSize5);

        panelSize6.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSize6.add(jCheckBoxSize6);

        textSize6.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSize6.add(textSize6);

        descriptionSize9.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSize6.add(descriptionSize9);

        jPanelSizes.add(panelSize6);

        panelSize7.setPreferredSize(new java.awt.Dimension(800, 40));
        panelSize7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        panelSize7.add(jCheckBoxSize7);

        textSize7.setPreferredSize(new java.awt.Dimension(150, 30));
        panelSize7.add(textSize7);

        descriptionSize10.setPreferredSize(new java.awt.Dimension(300, 30));
        panelSize7.add(descriptionSize10);

        jPanelSizes.add(panelSize7);

        jPanel1.add(jPanelSizes);

        productKitchenPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        productKitchenPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkFondNoir.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkFondNoir.setText("imprimer les produit dans ticket cuisine avec fond noir");
        checkFondNoir.setPreferredSize(new java.awt.Dimension(400, 23));
        checkFondNoir.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkFondNoirItemStateChanged(evt);
            }
        });
        checkFondNoir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkFondNoirActionPerformed(evt);
            }
        });
        productKitchenPanel.add(checkFondNoir);

        jPanel1.add(productKitchenPanel);

        kitcheAllProductsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        kitcheAllProductsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkTicketCuisine.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkTicketCuisine.setText("imprimer ticket cuisine avec tous les produits");
        checkTicketCuisine.setPreferredSize(new java.awt.Dimension(300, 23));
        checkTicketCuisine.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkTicketCuisineItemStateChanged(evt);
            }
        });
        checkTicketCuisine.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkTicketCuisineStateChanged(evt);
            }
        });
        // componentHidden fires only when the check box itself is hidden, for example by
        // setVisible(false). It does not fire when its parent row is hidden.
        checkTicketCuisine.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                checkTicketCuisineComponentHidden(evt);
            }
        });
        checkTicketCuisine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkTicketCuisineActionPerformed(evt);
            }
        });
        kitcheAllProductsPanel.add(checkTicketCuisine);

        // The printer list starts empty here and must be filled before a printer can be chosen.
        jListPrinters.setPreferredSize(new java.awt.Dimension(250, 23));
        kitcheAllProductsPanel.add(jListPrinters);

        jPanel1.add(kitcheAllProductsPanel);

        printTotalRecapPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        printTotalRecapPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printTotalRecap.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        printTotalRecap.setText("imprimer total commande dans ticket récapitulatif");
        printTotalRecap.setPreferredSize(new java.awt.Dimension(300, 23));
        printTotalRecap.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                printTotalRecapItemStateChanged(evt);
            }
        });
        printTotalRecap.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                printTotalRecapStateChanged(evt);
            }
        });
        printTotalRecap.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                printTotalRecapComponentHidden(evt);
            }
        });
        printTotalRecap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printTotalRecapActionPerformed(evt);
            }
        });
        printTotalRecapPanel.add(printTotalRecap);

        jPanel1.add(printTotalRecapPanel);

        optionsKitchenPanel1.setPreferredSize(new java.awt.Dimension(900, 30));
        optionsKitchenPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        shiftOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        shiftOption.setText("différencier entre les groupes des options par un décalage ");
        shiftOption.setPreferredSize(new java.awt.Dimension(500, 23));
        shiftOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                shiftOptionItemStateChanged(evt);
            }
        });
        shiftOption.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                shiftOptionStateChanged(evt);
            }
        });
        shiftOption.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                shiftOptionComponentHidden(evt);
            }
        });
        shiftOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shiftOptionActionPerformed(evt);
            }
        });
        optionsKitchenPanel1.add(shiftOption);

        jPanel1.add(optionsKitchenPanel1);

        optionsKitchenPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        optionsKitchenPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        distingOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        distingOption.setText("différencier entre les options payants et les options gratuits dans ticket cuisine ");
        distingOption.setPreferredSize(new java.awt.Dimension(500, 23));
        distingOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                distingOptionItemStateChanged(evt);
            }
        });
        distingOption.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                distingOptionStateChanged(evt);
            }
        });
        distingOption.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                distingOptionComponentHidden(evt);
            }
        });
        distingOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                distingOptionActionPerformed(evt);
            }
        });
        optionsKitchenPanel.add(distingOption);

        jPanel1.add(optionsKitchenPanel);

        jPanel22.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanel22.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        imageCategory.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        imageCategory.setText("Afficher les image catégories ");
        imageCategory.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                imageCategoryItemStateChanged(evt);
            }
        });
        imageCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imageCategoryActionPerformed(evt);
            }
        });
        jPanel22.add(imageCategory);

        jPanel1.add(jPanel22);

        enabledQuantityPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        enabledQuantityPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkQtt.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkQtt.setText("désactiver quantité");
        checkQtt.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkQttItemStateChanged(evt);
            }
        });
        checkQtt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkQttActionPerformed(evt);
            }
        });
        enabledQuantityPanel.add(checkQtt);

        jPanel1.add(enabledQuantityPanel);

        groupOptionsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        groupOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkGroupeOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkGroupeOption.setText("groupement option");
        checkGroupeOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkGroupeOptionItemStateChanged(evt);
            }
        });
        checkGroupeOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkGroupeOptionActionPerformed(evt);
            }
        });
        groupOptionsPanel.add(checkGroupeOption);

        jPanel1.add(groupOptionsPanel);

        colorOptionsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        colorOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel13.setText("Couleur fond de pop Up options");
        jLabel13.setPreferredSize(new java.awt.Dimension(200, 23));
        colorOptionsPanel.add(jLabel13);

        // Options in display order: "Noir" at index 0, "blanc" at index 1. Anything that stores or
        // restores by index depends on this order.
        listColor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Noir", "blanc" }));
        listColor.setPreferredSize(new java.awt.Dimension(100, 23));
        colorOptionsPanel.add(listColor);

        jPanel1.add(colorOptionsPanel);

        serparateOptionsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        serparateOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        separateOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        separateOption.setText("séparer l'affichage des options par unitée");
        separateOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                separateOptionItemStateChanged(evt);
            }
        });
        separateOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                separateOptionActionPerformed(evt);
            }
        });
        serparateOptionsPanel.add(separateOption);

        jPanel1.add(serparateOptionsPanel);

        ingredientExclusLabelPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        ingredientExclusLabelPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ingredientExclusAtLabel1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        ingredientExclusAtLabel1.setText("Imprimer les ingredients Exclus dans l'étiquette (_Sans xxxx)");
        ingredientExclusAtLabel1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ingredientExclusAtLabel1ItemStateChanged(evt);
            }
        });
        ingredientExclusAtLabel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ingredientExclusAtLabel1ActionPerformed(evt);
            }
        });
        ingredientExclusLabelPanel.add(ingredientExclusAtLabel1);

        jPanel1.add(ingredientExclusLabelPanel);

        ingredientLabelPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        ingredientLabelPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ingredientAtLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        ingredientAtLabel.setText("Imprimer les ingredients dans l'étiquette");
        ingredientAtLabel.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ingredientAtLabelItemStateChanged(evt);
            }
        });
        ingredientAtLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ingredientAtLabelActionPerformed(evt);
            }
        });
        ingredientLabelPanel.add(ingredientAtLabel);

        jPanel1.add(ingredientLabelPanel);

        printNoteLabel.setPreferredSize(new java.awt.Dimension(900, 30));
        printNoteLabel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        noteAtLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        noteAtLabel.setText("Imprimer le commentaire dans l'étiquette");
        noteAtLabel.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                noteAtLabelItemStateChanged(evt);
            }
        });
        noteAtLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noteAtLabelActionPerformed(evt);
            }
        });
        printNoteLabel.add(noteAtLabel);

        jPanel1.add(printNoteLabel);

        autoCutterPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        autoCutterPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkAutoCutter.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkAutoCutter.setText("Coupure automatique des étiquettes (Auto-cutter)");
        checkAutoCutter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkAutoCutterItemStateChanged(evt);
            }
        });
        checkAutoCutter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAutoCutterActionPerformed(evt);
            }
        });
        autoCutterPanel.add(checkAutoCutter);

        jPanel1.add(autoCutterPanel);

        ingredientLabelPanel1.setPreferredSize(new java.awt.Dimension(900, 30));
        ingredientLabelPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printIngredientKitchen.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        printIngredientKitchen.setText("Imprimer les ingredients dans Ticket cuisine");
        printIngredientKitchen.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                printIngredientKitchenItemStateChanged(evt);
            }
        });
        printIngredientKitchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printIngredientKitchenActionPerformed(evt);
            }
        });
        ingredientLabelPanel1.add(printIngredientKitchen);

        jPanel1.add(ingredientLabelPanel1);

        panelPayment.setPreferredSize(new java.awt.Dimension(900, 30));
        panelPayment.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPayment.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        labelPayment.setText("Les modes de paiements");
        labelPayment.setPreferredSize(new java.awt.Dimension(200, 20));
        panelPayment.add(labelPayment);

        cash.setText("Espece");
        panelPayment.add(cash);

        ticketResto.setText("TR");
        panelPayment.add(ticketResto);

        cb.setText("CB");
        // cb reacts only through a ChangeListener, which also fires on hover and press, not only
        // on a change of selection.
        cb.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                cbStateChanged(evt);
            }
        });
        panelPayment.add(cb);

        // free ("Avoir") has only an ActionListener, so loading a saved state with setSelected
        // does not run its handler.
        free.setText("Avoir");
        free.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                freeActionPerformed(evt);
            }
        });
        panelPayment.add(free);

        cheque.setText("Cheque");
        panelPayment.add(cheque);

        cashDro.setText("CashDro");
        panelPayment.add(cashDro);

        debit.setText("Debit");
        panelPayment.add(debit);

        twint.setText("Twint");
        panelPayment.add(twint);

        cheque_vacances.setText("Chèque vacances");
        panelPayment.add(cheque_vacances);

        jPanel1.add(panelPayment);

        BalanceConnection.setPreferredSize(new java.awt.Dimension(900, 40));
        BalanceConnection.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        isBalanceConnected.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        isBalanceConnected.setText("Connecter la Balance à la caisse");
        isBalanceConnected.setPreferredSize(new java.awt.Dimension(200, 23));
        isBalanceConnected.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isBalanceConnectedItemStateChanged(evt);
            }
        });
        isBalanceConnected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isBalanceConnectedActionPerformed(evt);
            }
        });
        BalanceConnection.add(isBalanceConnected);

        balancePortCombo.setEditable(true);
        balancePortCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5" }));
        balancePortCombo.setPreferredSize(new java.awt.Dimension(100, 30));
        BalanceConnection.add(balancePortCombo);

        jPanel1.add(BalanceConnection);

        tpeConnectionDivers.setPreferredSize(new java.awt.Dimension(900, 40));
        tpeConnectionDivers.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        isTpeConnectedTpe.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        isTpeConnectedTpe.setText("Connecter le TPE à la caisse");
        isTpeConnectedTpe.setPreferredSize(new java.awt.Dimension(200, 23));
        isTpeConnectedTpe.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isTpeConnectedTpeItemStateChanged(evt);
            }
        });
        isTpeConnectedTpe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isTpeConnectedTpeActionPerformed(evt);
            }
        });
        tpeConnectionDivers.add(isTpeConnectedTpe);

        // Editable combo: the protocol can be typed text outside "Concert" and "Nepting".
        protocolCombo.setEditable(true);
        protocolCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Concert", "Nepting" }));
        protocolCombo.setPreferredSize(new java.awt.Dimension(100, 30));
        // For a combo, the ItemListener gets two events per change (DESELECTED for the old item,
        // SELECTED for the new one). The ActionListener also fires on programmatic selection.
        protocolCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                protocolComboItemStateChanged(evt);
            }
        });
        protocolCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                protocolComboActionPerformed(evt);
            }
        });
        tpeConnectionDivers.add(protocolCombo);

        // The label allows either IP:port or a serial port name in adressTPE, so the field's
        // format depends on the chosen protocol.
        jLabel15.setText("Adresse IP:port /  port serial");
        tpeConnectionDivers.add(jLabel15);

        adressTPE.setMinimumSize(new java.awt.Dimension(100, 30));
        adressTPE.setName(""); // NOI18N
        adressTPE.setPreferredSize(new java.awt.Dimension(150, 30));
        tpeConnectionDivers.add(adressTPE);

        jPanel1.add(tpeConnectionDivers);

        // 1000 px wide, wider than the 900 px column and viewport, so the right part of this row
        // can be clipped.
        jPanelMerchantInfos.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelMerchantInfos.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel16.setText("Id de Commerçant");
        jLabel16.setPreferredSize(new java.awt.Dimension(200, 25));
        jPanelMerchantInfos.add(jLabel16);

        idMerchant.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelMerchantInfos.add(idMerchant);

        jPanel1.add(jPanelMerchantInfos);

        cbDrawerPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        cbDrawerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cbDrawer.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbDrawer.setText("Ouvrir le tiroir au cas de paiement par CB");
        cbDrawer.setPreferredSize(new java.awt.Dimension(300, 23));
        cbDrawer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbDrawerItemStateChanged(evt);
            }
        });
        cbDrawer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbDrawerActionPerformed(evt);
            }
        });
        cbDrawerPanel.add(cbDrawer);

        jPanel1.add(cbDrawerPanel);

        encaissementRapidPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        encaissementRapidPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPaymentRapid.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkPaymentRapid.setText("encaissement rapide");
        checkPaymentRapid.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPaymentRapidItemStateChanged(evt);
            }
        });
        encaissementRapidPanel.add(checkPaymentRapid);

        jPanel1.add(encaissementRapidPanel);

        encaisseSeparePanel.setPreferredSize(new java.awt.Dimension(900, 30));
        encaisseSeparePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        paymentSepare.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        paymentSepare.setText("Encaissement séparé");
        paymentSepare.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                paymentSepareItemStateChanged(evt);
            }
        });
        paymentSepare.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                paymentSepareActionPerformed(evt);
            }
        });
        encaisseSeparePanel.add(paymentSepare);

        jPanel1.add(encaisseSeparePanel);

        renduPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        renduPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkRendMonnaie.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkRendMonnaie.setText("Imprimer le rendu monnaie");
        checkRendMonnaie.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkRendMonnaieItemStateChanged(evt);
            }
        });
        checkRendMonnaie.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkRendMonnaieActionPerformed(evt);
            }
        });
        renduPanel.add(checkRendMonnaie);

        jPanel1.add(renduPanel);

        printAvoirPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        printAvoirPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkAvoir.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkAvoir.setText("Impression Avoir");
        checkAvoir.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkAvoirItemStateChanged(evt);
            }
        });
        checkAvoir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAvoirActionPerformed(evt);
            }
        });
        printAvoirPanel.add(checkAvoir);

        jPanel1.add(printAvoirPanel);

        expireAvoirPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        expireAvoirPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel10.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel10.setText("Expération de ticket Avoir après");
        jLabel10.setPreferredSize(new java.awt.Dimension(200, 23));
        expireAvoirPanel.add(jLabel10);

        // Free text: nothing here limits the expiry delay to digits, so readers must handle empty
        // or non-numeric input. Its unit comes from delayUnit.
        delaiText.setPreferredSize(new java.awt.Dimension(50, 20));
        expireAvoirPanel.add(delaiText);

        // Unit order: years, months, days (indexes 0, 1, 2).
        delayUnit.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Années", "Mois", "Jours" }));
        delayUnit.setPreferredSize(new java.awt.Dimension(100, 30));
        expireAvoirPanel.add(delayUnit);

        jPanel1.add(expireAvoirPanel);

        jPanel21.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanel21.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        scannQR.setText("Scanner le QR code");
        scannQR.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanel21.add(scannQR);

        jPanel1.add(jPanel21);

        jPanel24.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanel24.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        scannBarCodeBorne.setText("Scanner le Code barre de la commande ");
        scannBarCodeBorne.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanel24.add(scannBarCodeBorne);

        jPanel1.add(jPanel24);

        jPanel11.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel11.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        openDrawer.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        openDrawer.setText("Ouvrir le Tiroir Après l'encaissement");
        openDrawer.setPreferredSize(new java.awt.Dimension(315, 30));
        openDrawer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                openDrawerItemStateChanged(evt);
            }
        });
        openDrawer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openDrawerActionPerformed(evt);
            }
        });
        jPanel11.add(openDrawer);

        jPanel1.add(jPanel11);

        jPanel10.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        displayNameServeur.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        displayNameServeur.setText("Afficher le nom de serveur dans ticket cuisine");
        displayNameServeur.setPreferredSize(new java.awt.Dimension(315, 30));
        displayNameServeur.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                displayNameServeurItemStateChanged(evt);
            }
        });
        displayNameServeur.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displayNameServeurActionPerformed(evt);
            }
        });
        jPanel10.add(displayNameServeur);

        jPanel1.add(jPanel10);

        jPanel12.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel12.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printTicketAttente.setText("Imprimer le ticket au passage de commande en attente");
        printTicketAttente.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanel12.add(printTicketAttente);

        jPanel1.add(jPanel12);

        jPanel13.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel13.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        sourceOrder.setText("module commande en attente avancé");
        sourceOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        sourceOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sourceOrderActionPerformed(evt);
            }
        });
        jPanel13.add(sourceOrder);

        jPanel1.add(jPanel13);

        jPanel19.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel19.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        fondCaisse.setText("Afficher Fond de caisse");
        fondCaisse.setPreferredSize(new java.awt.Dimension(520, 30));
        fondCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fondCaisseActionPerformed(evt);
            }
        });
        jPanel19.add(fondCaisse);

        jPanel1.add(jPanel19);

        jPanel15.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel15.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel4.setText("Taille produit");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel15.add(jLabel4);

        // Values are the strings "1" to "8", not numbers, so readers must parse them.
        sizeProduct.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8" }));
        sizeProduct.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel15.add(sizeProduct);

        jPanel1.add(jPanel15);

        jPanel14.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel14.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel5.setText("Taille Supplement");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel14.add(jLabel5);

        sizeSupplement.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8" }));
        sizeSupplement.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel14.add(sizeSupplement);

        jPanel1.add(jPanel14);

        jPanel9.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        displayNumberOrder.setText("Afficher numéro de la commande dans ticket  cuisine");
        displayNumberOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanel9.add(displayNumberOrder);

        jPanel1.add(jPanel9);

        jPanel18.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel18.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        writeFondCaisse.setText("Spécifier le fond de la caisse au moment de la fermeture");
        writeFondCaisse.setPreferredSize(new java.awt.Dimension(520, 30));
        writeFondCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeFondCaisseActionPerformed(evt);
            }
        });
        jPanel18.add(writeFondCaisse);

        jPanel1.add(jPanel18);

        jPanelCalculFondCaisse.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelCalculFondCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        calculFondCaisse.setText("Calcul fond de caisse par piece");
        calculFondCaisse.setPreferredSize(new java.awt.Dimension(520, 30));
        calculFondCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculFondCaisseActionPerformed(evt);
            }
        });
        jPanelCalculFondCaisse.add(calculFondCaisse);

        jPanel1.add(jPanelCalculFondCaisse);

        jPanel17.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel17.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel14.setText("text Plus Tard");
        jLabel14.setPreferredSize(new java.awt.Dimension(200, 25));
        jPanel17.add(jLabel14);

        textPlusTrad.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel17.add(textPlusTrad);

        jPanel1.add(jPanel17);

        jPanel20.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel20.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        identifiantCaisse.setText("Ajouter identifiant caisse au numéro de la commande");
        identifiantCaisse.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanel20.add(identifiantCaisse);

        jPanel1.add(jPanel20);

        panelButtonCaisse.setPreferredSize(new java.awt.Dimension(900, 30));
        panelButtonCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPayment1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        labelPayment1.setText("Les bouttons caisse");
        labelPayment1.setPreferredSize(new java.awt.Dimension(200, 20));
        panelButtonCaisse.add(labelPayment1);

        plan_table.setText("le plan de table");
        panelButtonCaisse.add(plan_table);

        select_customer.setText("selectionner client");
        panelButtonCaisse.add(select_customer);

        facture.setText("facture");
        facture.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                factureStateChanged(evt);
            }
        });
        panelButtonCaisse.add(facture);

        jPanel1.add(panelButtonCaisse);

        panelDisplayTime.setPreferredSize(new java.awt.Dimension(900, 40));
        panelDisplayTime.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        display_time.setText("Activer les horaire d'affichage pour les produits");
        display_time.setPreferredSize(new java.awt.Dimension(520, 30));
        panelDisplayTime.add(display_time);

        jPanel1.add(panelDisplayTime);

        panelPrepareOrder.setPreferredSize(new java.awt.Dimension(900, 40));
        panelPrepareOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        master_payment.setText("activer encaissement au caisse maitre");
        master_payment.setPreferredSize(new java.awt.Dimension(520, 30));
        panelPrepareOrder.add(master_payment);

        jPanel1.add(panelPrepareOrder);

        // 1000 px wide like the merchant row. It holds the mode combo plus the 500 px kitchen
        // sub-panel: 200 + 200 + 500 plus gaps is about 920 px. That fits this row but goes past
        // the 900 px viewport.
        jPanelTypeCaisse.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Mode caisse");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeCaisse.add(jLabel1);

        jTypeCaisse.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Caisse", "Borne", "Ecran cuisine" }));
        jTypeCaisse.setPreferredSize(new java.awt.Dimension(200, 30));
        // JComboBox fires actionPerformed on programmatic selection as well, so this handler also
        // runs when a saved mode is restored.
        jTypeCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTypeCaisseActionPerformed(evt);
            }
        });
        jPanelTypeCaisse.add(jTypeCaisse);

        // Nested in the mode row, so the label IP and model fields appear on the same line as the
        // mode combo, right after it.
        jPanelInfoKitchen.setPreferredSize(new java.awt.Dimension(500, 35));
        jPanelInfoKitchen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelIpLabel.setText("ip etiquette ");
        labelIpLabel.setPreferredSize(new java.awt.Dimension(100, 28));
        jPanelInfoKitchen.add(labelIpLabel);

        ipLabel.setPreferredSize(new java.awt.Dimension(150, 28));
        jPanelInfoKitchen.add(ipLabel);

        labelModel.setText("Model");
        labelModel.setPreferredSize(new java.awt.Dimension(80, 14));
        jPanelInfoKitchen.add(labelModel);

        // Model entries carry the printer language in their text; readers comparing the selection
        // must match these exact strings.
        listModel.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SLCS(Bixolon)", "EPL(Zebra)" }));
        jPanelInfoKitchen.add(listModel);

        jPanelTypeCaisse.add(jPanelInfoKitchen);

        jPanel1.add(jPanelTypeCaisse);

        jPanelModelCaisse.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelModelCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("type caisse");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 23));
        jPanelModelCaisse.add(jLabel2);

        // Same rule as jTypeCaisse: the handler runs on restore too. The master address field on
        // this row is shown next to the combo.
        jModelCaisse.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Maitre", "Esclave", "Standalone" }));
        jModelCaisse.setPreferredSize(new java.awt.Dimension(200, 30));
        jModelCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jModelCaisseActionPerformed(evt);
            }
        });
        jPanelModelCaisse.add(jModelCaisse);

        labelIpMaster.setText("Adresse Ip de Maitre");
        labelIpMaster.setPreferredSize(new java.awt.Dimension(120, 30));
        jPanelModelCaisse.add(labelIpMaster);

        addressMaster.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelModelCaisse.add(addressMaster);

        jPanel1.add(jPanelModelCaisse);

        jPanel8.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel8.setText("Mode commande par défaut");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 23));
        jPanel8.add(jLabel8);

        // Order choices in display order: index 0 dine-in to index 3 drive.
        jModeOrder.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Sur Place", "A Emporter", "En Livraison", "Drive" }));
        jModeOrder.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jModeOrder);

        jPanel1.add(jPanel8);

        paneFilter.setPreferredSize(new java.awt.Dimension(900, 40));
        paneFilter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel11.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel11.setText("nombre de chiffre pour commencer le filtre des clients a la livraison");
        jLabel11.setPreferredSize(new java.awt.Dimension(370, 23));
        paneFilter.add(jLabel11);

        // Bounds 1..10: at least one digit must be typed before the delivery customer filter
        // starts.
        jSpinnerFitlter.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        jSpinnerFitlter.setPreferredSize(new java.awt.Dimension(40, 30));
        paneFilter.add(jSpinnerFitlter);

        jPanel1.add(paneFilter);

        panePrefix.setPreferredSize(new java.awt.Dimension(900, 40));
        panePrefix.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabelPrefix.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabelPrefix.setText("préfixe telephone client");
        jLabelPrefix.setPreferredSize(new java.awt.Dimension(200, 23));
        panePrefix.add(jLabelPrefix);

        prefix_phone.setPreferredSize(new java.awt.Dimension(150, 30));
        panePrefix.add(prefix_phone);

        jPanel1.add(panePrefix);

        paneLimitRappelTicket.setPreferredSize(new java.awt.Dimension(900, 40));
        paneLimitRappelTicket.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkRapelTicket.setText("Limiter en heure la période affichée en rappel tickets");
        checkRapelTicket.setPreferredSize(new java.awt.Dimension(520, 30));
        paneLimitRappelTicket.add(checkRapelTicket);

        // Bounds 1..10 hours; the value matters only when checkRapelTicket is ticked.
        countRapelTicketHour.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        countRapelTicketHour.setPreferredSize(new java.awt.Dimension(40, 30));
        paneLimitRappelTicket.add(countRapelTicketHour);

        jPanel1.add(paneLimitRappelTicket);

        // jLabel3 goes straight into the column with no row panel or preferred size, so it takes
        // its natural size on its own line.
        jPanel1.add(jLabel3);

        statsEmailPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        statsEmailPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkStatsEmail.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkStatsEmail.setText("Envoyer le journal de synthèse par Mail");
        checkStatsEmail.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkStatsEmailItemStateChanged(evt);
            }
        });
        statsEmailPanel.add(checkStatsEmail);

        jPanel1.add(statsEmailPanel);

        customerPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        customerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        customer_name.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        customer_name.setText("Ajouter le nom client dans la commande");
        customer_name.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                customer_nameItemStateChanged(evt);
            }
        });
        customer_name.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customer_nameActionPerformed(evt);
            }
        });
        customerPanel.add(customer_name);

        jPanel1.add(customerPanel);

        paneTicketNumOrder.setPreferredSize(new java.awt.Dimension(900, 40));
        paneTicketNumOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ticket_num_order.setText("Sortir Ticket N° de commande");
        ticket_num_order.setPreferredSize(new java.awt.Dimension(520, 30));
        ticket_num_order.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ticket_num_orderStateChanged(evt);
            }
        });
        ticket_num_order.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ticket_num_orderActionPerformed(evt);
            }
        });
        paneTicketNumOrder.add(ticket_num_order);

        jPanel1.add(paneTicketNumOrder);

        panePrintEtiquette.setPreferredSize(new java.awt.Dimension(900, 40));
        panePrintEtiquette.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        print_etiquette_take_away.setText("Imprimer l'etiquette que en commande A emporter");
        print_etiquette_take_away.setPreferredSize(new java.awt.Dimension(520, 30));
        print_etiquette_take_away.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                print_etiquette_take_awayStateChanged(evt);
            }
        });
        print_etiquette_take_away.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                print_etiquette_take_awayActionPerformed(evt);
            }
        });
        panePrintEtiquette.add(print_etiquette_take_away);

        jPanel1.add(panePrintEtiquette);

        paneHideSubCategories.setPreferredSize(new java.awt.Dimension(900, 40));
        paneHideSubCategories.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hide_sub_categories.setText("Cacher les sous categories");
        hide_sub_categories.setPreferredSize(new java.awt.Dimension(520, 30));
        hide_sub_categories.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hide_sub_categoriesStateChanged(evt);
            }
        });
        hide_sub_categories.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hide_sub_categoriesActionPerformed(evt);
            }
        });
        paneHideSubCategories.add(hide_sub_categories);

        jPanel1.add(paneHideSubCategories);

        paneNumberPrintZ.setPreferredSize(new java.awt.Dimension(900, 40));
        paneNumberPrintZ.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel6.setText("Nombre d'impression de Z jour");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 23));
        paneNumberPrintZ.add(jLabel6);

        // Bounds 1..10: the Z report is printed at least once.
        numberPrintZ.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        numberPrintZ.setPreferredSize(new java.awt.Dimension(40, 30));
        paneNumberPrintZ.add(numberPrintZ);

        jPanel1.add(paneNumberPrintZ);

        paneLockCaisse.setPreferredSize(new java.awt.Dimension(900, 40));
        paneLockCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        auto_close.setText("Auto fermeture de la caisse au cas d'incativé");
        auto_close.setPreferredSize(new java.awt.Dimension(520, 30));
        auto_close.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                auto_closeStateChanged(evt);
            }
        });
        auto_close.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                auto_closeActionPerformed(evt);
            }
        });
        paneLockCaisse.add(auto_close);

        // Entries are text with a " min" suffix, such as "5 min". A reader needing minutes must
        // strip the suffix, or map by index: 0 → 1 min up to 6 → 30 min.
        time_out_inactivity.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1 min", "2 min", "5 min", "10 min", "15 min", "20 min", "30 min" }));
        time_out_inactivity.setPreferredSize(new java.awt.Dimension(150, 30));
        paneLockCaisse.add(time_out_inactivity);

        jPanel1.add(paneLockCaisse);

        paneImagesOptions.setPreferredSize(new java.awt.Dimension(900, 40));
        paneImagesOptions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        showImageOptions.setText("Afficher les images des options");
        showImageOptions.setPreferredSize(new java.awt.Dimension(520, 30));
        showImageOptions.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                showImageOptionsStateChanged(evt);
            }
        });
        showImageOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showImageOptionsActionPerformed(evt);
            }
        });
        paneImagesOptions.add(showImageOptions);

        jPanel1.add(paneImagesOptions);

        paneImagesProducts.setPreferredSize(new java.awt.Dimension(900, 40));
        paneImagesProducts.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        showImageProducts.setText("Afficher les images des produits");
        showImageProducts.setPreferredSize(new java.awt.Dimension(520, 30));
        showImageProducts.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                showImageProductsStateChanged(evt);
            }
        });
        showImageProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showImageProductsActionPerformed(evt);
            }
        });
        paneImagesProducts.add(showImageProducts);

        jPanel1.add(paneImagesProducts);

        panePriceProductWithBarCode.setPreferredSize(new java.awt.Dimension(900, 40));
        panePriceProductWithBarCode.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel17.setText("Nombre de chiffre reservé pour le montant des produits avec code barre ");
        jLabel17.setPreferredSize(new java.awt.Dimension(500, 23));
        panePriceProductWithBarCode.add(jLabel17);

        // Bounds 1..10 digits kept for the price inside a product barcode.
        number_digit_product_price.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        number_digit_product_price.setPreferredSize(new java.awt.Dimension(40, 30));
        panePriceProductWithBarCode.add(number_digit_product_price);

        jPanel1.add(panePriceProductWithBarCode);

        panePrintZGlobal.setPreferredSize(new java.awt.Dimension(900, 40));
        panePrintZGlobal.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printZGlobal.setText("Imprimer le ticket Z Global");
        printZGlobal.setPreferredSize(new java.awt.Dimension(520, 30));
        printZGlobal.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                printZGlobalStateChanged(evt);
            }
        });
        printZGlobal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printZGlobalActionPerformed(evt);
            }
        });
        panePrintZGlobal.add(printZGlobal);

        jPanel1.add(panePrintZGlobal);

        paneHideNameApp.setPreferredSize(new java.awt.Dimension(900, 40));
        paneHideNameApp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideNameApp.setText("Cacher le nom de l'application sur double ecran et la borne");
        hideNameApp.setPreferredSize(new java.awt.Dimension(520, 30));
        hideNameApp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hideNameAppStateChanged(evt);
            }
        });
        hideNameApp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideNameAppActionPerformed(evt);
            }
        });
        paneHideNameApp.add(hideNameApp);

        jPanel1.add(paneHideNameApp);

        paneNumberOrder.setPreferredSize(new java.awt.Dimension(900, 40));
        paneNumberOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        addHourToNumberOrder.setText("Ajouter l'heure au numéro de la commande");
        addHourToNumberOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        addHourToNumberOrder.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                addHourToNumberOrderStateChanged(evt);
            }
        });
        addHourToNumberOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addHourToNumberOrderActionPerformed(evt);
            }
        });
        paneNumberOrder.add(addHourToNumberOrder);

        jPanel1.add(paneNumberOrder);

        paneValidWithoutPrint.setPreferredSize(new java.awt.Dimension(900, 40));
        paneValidWithoutPrint.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        validWithoutPrint.setText("Valider les commandes sans impression des tickets");
        validWithoutPrint.setPreferredSize(new java.awt.Dimension(520, 30));
        validWithoutPrint.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                validWithoutPrintStateChanged(evt);
            }
        });
        validWithoutPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                validWithoutPrintActionPerformed(evt);
            }
        });
        paneValidWithoutPrint.add(validWithoutPrint);

        jPanel1.add(paneValidWithoutPrint);

        panePendingDeliveryOrders.setPreferredSize(new java.awt.Dimension(900, 40));
        panePendingDeliveryOrders.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        pendingDeliveryOrders.setText("Mettre en attente les commandes en livraison");
        pendingDeliveryOrders.setPreferredSize(new java.awt.Dimension(520, 30));
        pendingDeliveryOrders.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                pendingDeliveryOrdersStateChanged(evt);
            }
        });
        pendingDeliveryOrders.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pendingDeliveryOrdersActionPerformed(evt);
            }
        });
        panePendingDeliveryOrders.add(pendingDeliveryOrders);

        jPanel1.add(panePendingDeliveryOrders);

        paneNumberPrintDelivery.setPreferredSize(new java.awt.Dimension(900, 40));
        paneNumberPrintDelivery.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        label_number_print_delivery.setText("Nombre de ticket livraison à imprimer");
        label_number_print_delivery.setPreferredSize(new java.awt.Dimension(500, 23));
        paneNumberPrintDelivery.add(label_number_print_delivery);

        // Bounds 1..10 copies of the delivery ticket.
        number_print_delivery.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        number_print_delivery.setPreferredSize(new java.awt.Dimension(40, 30));
        paneNumberPrintDelivery.add(number_print_delivery);

        jPanel1.add(paneNumberPrintDelivery);

        panePrintRecapDelivery.setPreferredSize(new java.awt.Dimension(900, 40));
        panePrintRecapDelivery.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printRecapDelivery.setText("Imprimer le récapitulatif des commandes en livraison");
        printRecapDelivery.setPreferredSize(new java.awt.Dimension(520, 30));
        printRecapDelivery.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                printRecapDeliveryStateChanged(evt);
            }
        });
        printRecapDelivery.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printRecapDeliveryActionPerformed(evt);
            }
        });
        panePrintRecapDelivery.add(printRecapDelivery);

        jPanel1.add(panePrintRecapDelivery);

        paneUpdatedTicket.setPreferredSize(new java.awt.Dimension(900, 40));
        paneUpdatedTicket.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideUpdatedTickets.setText("Cacher les bouttons d'impression addition des commandes modifiés");
        hideUpdatedTickets.setPreferredSize(new java.awt.Dimension(520, 30));
        hideUpdatedTickets.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hideUpdatedTicketsStateChanged(evt);
            }
        });
        hideUpdatedTickets.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideUpdatedTicketsActionPerformed(evt);
            }
        });
        paneUpdatedTicket.add(hideUpdatedTickets);

        jPanel1.add(paneUpdatedTicket);

        paneCheckInternet.setPreferredSize(new java.awt.Dimension(900, 40));
        paneCheckInternet.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkInternet.setText("Vérifier l'acces à l'internet");
        checkInternet.setPreferredSize(new java.awt.Dimension(520, 30));
        checkInternet.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkInternetStateChanged(evt);
            }
        });
        checkInternet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkInternetActionPerformed(evt);
            }
        });
        paneCheckInternet.add(checkInternet);

        jPanel1.add(paneCheckInternet);

        paneDeliveryDate.setPreferredSize(new java.awt.Dimension(900, 40));
        paneDeliveryDate.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        addDeliveryDate.setText("Ajouter date de remise des commandes");
        addDeliveryDate.setPreferredSize(new java.awt.Dimension(520, 30));
        addDeliveryDate.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                addDeliveryDateStateChanged(evt);
            }
        });
        addDeliveryDate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDeliveryDateActionPerformed(evt);
            }
        });
        paneDeliveryDate.add(addDeliveryDate);

        jPanel1.add(paneDeliveryDate);

        paneShowGOptionInKitchen.setPreferredSize(new java.awt.Dimension(900, 40));
        paneShowGOptionInKitchen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        showGOptionInKitchen.setText("Afficher sur le ticket de preparation  le nom de catégories d'option des options sélectionnées");
        // 600 px wide, wider than the 520 px used by the other check boxes, because its label is
        // longer.
        showGOptionInKitchen.setPreferredSize(new java.awt.Dimension(600, 30));
        showGOptionInKitchen.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                showGOptionInKitchenStateChanged(evt);
            }
        });
        showGOptionInKitchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showGOptionInKitchenActionPerformed(evt);
            }
        });
        paneShowGOptionInKitchen.add(showGOptionInKitchen);

        jPanel1.add(paneShowGOptionInKitchen);

        panetrackingDeletedLines.setPreferredSize(new java.awt.Dimension(900, 40));
        panetrackingDeletedLines.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        trackingDeletedLines.setText("Suivie les lignes de commandes supprimées");
        trackingDeletedLines.setPreferredSize(new java.awt.Dimension(520, 30));
        trackingDeletedLines.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                trackingDeletedLinesStateChanged(evt);
            }
        });
        trackingDeletedLines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trackingDeletedLinesActionPerformed(evt);
            }
        });
        panetrackingDeletedLines.add(trackingDeletedLines);

        jPanel1.add(panetrackingDeletedLines);

        panelBackgroundNumOrder.setPreferredSize(new java.awt.Dimension(900, 40));
        panelBackgroundNumOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        blackBackgroundNumOrder.setText("Imprimer les numeros commandes avec fond noir");
        blackBackgroundNumOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        blackBackgroundNumOrder.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                blackBackgroundNumOrderStateChanged(evt);
            }
        });
        blackBackgroundNumOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                blackBackgroundNumOrderActionPerformed(evt);
            }
        });
        panelBackgroundNumOrder.add(blackBackgroundNumOrder);

        jPanel1.add(panelBackgroundNumOrder);

        panelKitchenTicketByproduct.setPreferredSize(new java.awt.Dimension(900, 40));
        panelKitchenTicketByproduct.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        kitchenTicketByProduct.setText("Imprimer ticket cuisine pour chaque produit");
        kitchenTicketByProduct.setPreferredSize(new java.awt.Dimension(520, 30));
        kitchenTicketByProduct.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                kitchenTicketByProductStateChanged(evt);
            }
        });
        kitchenTicketByProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kitchenTicketByProductActionPerformed(evt);
            }
        });
        panelKitchenTicketByproduct.add(kitchenTicketByProduct);

        jPanel1.add(panelKitchenTicketByproduct);

        panelTicketKitchenBold.setPreferredSize(new java.awt.Dimension(900, 40));
        panelTicketKitchenBold.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        productKitchenBold.setText("Imprimer les produits sur ticket cuisine en gras");
        productKitchenBold.setPreferredSize(new java.awt.Dimension(520, 30));
        productKitchenBold.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                productKitchenBoldStateChanged(evt);
            }
        });
        productKitchenBold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                productKitchenBoldActionPerformed(evt);
            }
        });
        panelTicketKitchenBold.add(productKitchenBold);

        jPanel1.add(panelTicketKitchenBold);

        panePromoCode.setPreferredSize(new java.awt.Dimension(900, 40));
        panePromoCode.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPromoCodeBorne.setText("Afficher Code Promo Sur la borne");
        checkPromoCodeBorne.setPreferredSize(new java.awt.Dimension(520, 30));
        checkPromoCodeBorne.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkPromoCodeBorneStateChanged(evt);
            }
        });
        checkPromoCodeBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPromoCodeBorneActionPerformed(evt);
            }
        });
        panePromoCode.add(checkPromoCodeBorne);

        jPanel1.add(panePromoCode);

        panelPrintProductWithExcludedIngredient.setPreferredSize(new java.awt.Dimension(900, 40));
        panelPrintProductWithExcludedIngredient.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printProductWithExludedIngedient.setText("Imprimer les produits sans ingredient sur une imprimante etiquette");
        printProductWithExludedIngedient.setPreferredSize(new java.awt.Dimension(520, 30));
        printProductWithExludedIngedient.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                printProductWithExludedIngedientStateChanged(evt);
            }
        });
        printProductWithExludedIngedient.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printProductWithExludedIngedientActionPerformed(evt);
            }
        });
        panelPrintProductWithExcludedIngredient.add(printProductWithExludedIngedient);

        jPanel1.add(panelPrintProductWithExcludedIngredient);

        panelHideDescriptionInTicket.setPreferredSize(new java.awt.Dimension(900, 40));
        panelHideDescriptionInTicket.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideDescriptionInKitchenticket.setText("Cacher la description des produits sur ticket cuisine");
        hideDescriptionInKitchenticket.setPreferredSize(new java.awt.Dimension(520, 30));
        hideDescriptionInKitchenticket.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hideDescriptionInKitchenticketStateChanged(evt);
            }
        });
        hideDescriptionInKitchenticket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideDescriptionInKitchenticketActionPerformed(evt);
            }
        });
        panelHideDescriptionInTicket.add(hideDescriptionInKitchenticket);

        jPanel1.add(panelHideDescriptionInTicket);

        panelHideOrders.setPreferredSize(new java.awt.Dimension(900, 40));
        panelHideOrders.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideOrders.setText("Cacher les commandes encaissées sur une autre caisse");
        hideOrders.setPreferredSize(new java.awt.Dimension(520, 30));
        hideOrders.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hideOrdersStateChanged(evt);
            }
        });
        hideOrders.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideOrdersActionPerformed(evt);
            }
        });
        panelHideOrders.add(hideOrders);

        jPanel1.add(panelHideOrders);

        // The viewport shows jPanel1 at its fixed 900×4000 preferred size.
        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }


}
