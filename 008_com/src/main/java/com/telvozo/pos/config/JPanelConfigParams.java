package com.telvozo.pos.config;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.LogToFile;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

/**
 * Configuration panel for kitchen summary printing and related options. It is exposed to the
 * configuration screen through PanelConfig, and getConfigComponent returns the panel itself.
 */
public class JPanelConfigParams extends javax.swing.JPanel implements PanelConfig {

    /* couleurs de fond */
    private final Color color = new Color(240, 240, 240);

    private final DirtyManager dirty;
    /**
     * Filled only by the data constructor. It stays null after the no-argument constructor or when
     * the printer query fails.
     */
    private List<PrinterInfo> printers;
    /**
     * Set from getPrinterSummaryKitchen in the data constructor. It is not updated when the user
     * picks another entry in jListPrinters, and it can differ from the entry shown when a printer
     * flagged as summary kitchen comes later in the list.
     */
    private PrinterInfo selectedPrinter;
    /**
     * Supplied by the data constructor and null otherwise.
     */
    protected DataLogicSales dlSales;
    protected String m_addressResto;
    protected LatLng m_latLng;

    /**
     * Creates new form JPanelConfigParams
     */
    public JPanelConfigParams() {
        // Created before initComponents so it already exists during component setup.
        dirty = new DirtyManager();
        initComponents();
    }

    /**
     * Main constructor. Components are built first, then the filter pane's visibility is set from
     * the licence, and finally the kitchen summary printer list is loaded and a current printer is
     * selected. Failures while loading are logged at "severe" and never propagated, so the panel
     * is always created even when the printer data is unavailable.
     */
    public JPanelConfigParams(DataLogicSales dSales) {
        dirty = new DirtyManager();
        initComponents();

        // The filter pane is shown only when the licence value is exactly "livraison", compared
        // case-sensitively. Any other value hides it. This runs after initComponents because
        // paneFilter does not exist before then.
        if (AppLocal.licence.equals("livraison")) {
            paneFilter.setVisible(true);
        } else {
            paneFilter.setVisible(false);
        }
        dlSales = dSales;
        try {
            // Both lookups share one try block. If the list query throws, the combo box stays
            // empty, printers stays null and no selection is made. If only the second query
            // throws, the combo box keeps every printer but nothing is selected from the data
            // layer.
            printers = dlSales.getPrintersSummaryKitchen();
            // Items are added in the order the query returns them. The selection steps below rely
            // on that order, so this must run before them.
            printers.forEach((printer) -> {
                jListPrinters.addItem(printer);
            });
            selectedPrinter = dlSales.getPrinterSummaryKitchen();
            // Selects the printer the data layer reports as the current summary printer. If that
            // object is not among the items added above, the combo box may keep its previous
            // selection. The loop below can still replace this choice.
            jListPrinters.setSelectedItem(selectedPrinter);
            // Runs after the explicit selection above and overrides it. forEachOrdered walks the
            // list in order, so when several printers report isSummary_kitchen, the last one in
            // the list ends up selected. When none are flagged, the choice from
            // getPrinterSummaryKitchen stays.
            printers.stream().filter((printer) -> (printer.isSummary_kitchen())).forEachOrdered((printer) -> {
                jListPrinters.setSelectedItem(printer);
            });
        } catch (BasicException ex) {
            // The panel stays usable after this. The printer list may be empty or only partly
            // selected, so code reading printers or selectedPrinter must allow for null.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public boolean hasChanged() {
        // Reports only what the DirtyManager has recorded. Edits to controls that were never tied
        // to it do not count as changes.
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        return this;
    }



    // Variables declaration - do not modify
    private javax.swing.JPanel BalanceConnection;
    private javax.swing.JCheckBox addDeliveryDate;
    private javax.swing.JCheckBox addHourToNumberOrder;
    private javax.swing.JTextField addressMaster;
    private javax.swing.JTextField adressTPE;
    private javax.swing.JPanel autoBipperPanel;
    private javax.swing.JPanel autoCutterPanel;
    private javax.swing.JCheckBox auto_close;
    private javax.swing.JComboBox<String> balancePortCombo;
    private javax.swing.JPanel bipPanel;
    private javax.swing.JPanel bipPanel1;
    private javax.swing.JComboBox<String> bipperPortCombo;
    private javax.swing.JCheckBox blackBackgroundNumOrder;
    private javax.swing.JPanel blocBipPanel;
    private javax.swing.JCheckBox calculFondCaisse;
    private javax.swing.JCheckBox cash;
    private javax.swing.JCheckBox cashDro;
    private javax.swing.JCheckBox cb;
    private javax.swing.JCheckBox cbDrawer;
    private javax.swing.JPanel cbDrawerPanel;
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
    private javax.swing.JPanel colorOptionsPanel;
    private javax.swing.JSpinner countRapelTicketHour;
    private javax.swing.JPanel customerPanel;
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
    private javax.swing.JPanel enabledQuantityPanel;
    private javax.swing.JPanel encaisseSeparePanel;
    private javax.swing.JPanel encaissementRapidPanel;
    private javax.swing.JPanel expireAvoirPanel;
    private javax.swing.JCheckBox facture;
    private javax.swing.JCheckBox fondCaisse;
    private javax.swing.JCheckBox free;
    private javax.swing.JPanel groupOptionsPanel;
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
    private javax.swing.JPanel ingredientExclusLabelPanel;
    private javax.swing.JPanel ingredientLabelPanel;
    private javax.swing.JPanel ingredientLabelPanel1;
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
     * Holds PrinterInfo objects, not strings. The constructor selects entries by object, so a
     * selection only matches an item that equals one already in the list.
     */
    private javax.swing.JComboBox<PrinterInfo> jListPrinters;
    private javax.swing.JComboBox<String> jModeOrder;
    private javax.swing.JComboBox<String> jModelCaisse;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel23;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelCalculFondCaisse;
    private javax.swing.JPanel jPanelInfoKitchen;
    private javax.swing.JPanel jPanelMerchantInfos;
    private javax.swing.JPanel jPanelModelCaisse;
    private javax.swing.JPanel jPanelSizes;
    private javax.swing.JPanel jPanelTypeCaisse;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSpinner jSpinnerFitlter;
    private javax.swing.JComboBox<String> jTypeCaisse;
    private javax.swing.JPanel kitcheAllProductsPanel;
    private javax.swing.JCheckBox kitchenTicketByProduct;
    private javax.swing.JLabel labelIpLabel;
    private javax.swing.JLabel labelIpMaster;
    private javax.swing.JLabel labelModel;
    private javax.swing.JLabel labelPayment;
    private javax.swing.JLabel labelPayment1;
    private javax.swing.JLabel label_number_print_delivery;
    private javax.swing.JComboBox<String> listColor;
    private javax.swing.JComboBox<String> listModel;
    private javax.swing.JCheckBox mandatory_couvert;
    private javax.swing.JCheckBox master_payment;
    private javax.swing.JCheckBox noteAtLabel;
    private javax.swing.JSpinner numberPrintZ;
    private javax.swing.JSpinner number_digit_product_price;
    private javax.swing.JSpinner number_print_delivery;
    private javax.swing.JCheckBox openDrawer;
    private javax.swing.JPanel optionsKitchenPanel;
    private javax.swing.JPanel optionsKitchenPanel1;
    private javax.swing.JCheckBox orderTable;
    private javax.swing.JPanel paneCheckInternet;
    private javax.swing.JPanel paneDeliveryDate;
    /**
     * Its visibility depends on the licence and is set only in the data constructor.
     */
    private javax.swing.JPanel paneFilter;
    private javax.swing.JPanel paneHideNameApp;
    private javax.swing.JPanel paneHideSubCategories;
    private javax.swing.JPanel paneImagesOptions;
    private javax.swing.JPanel paneImagesProducts;
    private javax.swing.JPanel paneLimitRappelTicket;
    private javax.swing.JPanel paneLockCaisse;
    private javax.swing.JPanel paneNumberOrder;
    private javax.swing.JPanel paneNumberPrintDelivery;
    private javax.swing.JPanel paneNumberPrintZ;
    private javax.swing.JPanel panePendingDeliveryOrders;
    private javax.swing.JPanel panePrefix;
    private javax.swing.JPanel panePriceProductWithBarCode;
    private javax.swing.JPanel panePrintEtiquette;
    private javax.swing.JPanel panePrintRecapDelivery;
    private javax.swing.JPanel panePrintZGlobal;
    private javax.swing.JPanel panePromoCode;
    private javax.swing.JPanel paneShowGOptionInKitchen;
    private javax.swing.JPanel paneTicketNumOrder;
    private javax.swing.JPanel paneUpdatedTicket;
    private javax.swing.JPanel paneValidWithoutPrint;
    private javax.swing.JPanel panelBackgroundNumOrder;
    private javax.swing.JPanel panelButtonCaisse;
    private javax.swing.JPanel panelDisplayTime;
    private javax.swing.JPanel panelHideDescriptionInTicket;
    private javax.swing.JPanel panelHideOrders;
    private javax.swing.JPanel panelJunior;
    private javax.swing.JPanel panelKitchenTicketByproduct;
    private javax.swing.JPanel panelMega;
    private javax.swing.JPanel panelPayment;
    private javax.swing.JPanel panelPrepareOrder;
    private javax.swing.JPanel panelPrintProductWithExcludedIngredient;
    private javax.swing.JPanel panelSenior;
    private javax.swing.JPanel panelSize1;
    private javax.swing.JPanel panelSize2;
    private javax.swing.JPanel panelSize3;
    private javax.swing.JPanel panelSize4;
    private javax.swing.JPanel panelSize5;
    private javax.swing.JPanel panelSize6;
    private javax.swing.JPanel panelSize7;
    private javax.swing.JPanel panelTicketKitchenBold;
    private javax.swing.JPanel panetrackingDeletedLines;
    private javax.swing.JCheckBox paymentSepare;
    private javax.swing.JCheckBox pendingDeliveryOrders;
    private javax.swing.JPanel planCouvert;
    private javax.swing.JPanel planTablePanel;
    private javax.swing.JCheckBox plan_table;
    private javax.swing.JPanel plusTardPanel;
    private javax.swing.JSpinner prefixBipperNumber;
    private javax.swing.JTextField prefix_phone;
    private javax.swing.JPanel printAvoirPanel;
    private javax.swing.JCheckBox printIngredientKitchen;
    private javax.swing.JPanel printNoteLabel;
    private javax.swing.JCheckBox printProductWithExludedIngedient;
    private javax.swing.JCheckBox printRecapDelivery;
    private javax.swing.JCheckBox printTicketAttente;
    private javax.swing.JCheckBox printTotalRecap;
    private javax.swing.JPanel printTotalRecapPanel;
    private javax.swing.JCheckBox printZGlobal;
    private javax.swing.JCheckBox print_etiquette_take_away;
    private javax.swing.JCheckBox productKitchenBold;
    private javax.swing.JPanel productKitchenPanel;
    private javax.swing.JComboBox<String> protocolCombo;
    private javax.swing.JPanel renduPanel;
    private javax.swing.JCheckBox scannBarCodeBorne;
    private javax.swing.JCheckBox scannQR;
    private javax.swing.JCheckBox select_customer;
    private javax.swing.JCheckBox separateOption;
    private javax.swing.JPanel serparateOptionsPanel;
    private javax.swing.JCheckBox shiftOption;
    private javax.swing.JCheckBox showGOptionInKitchen;
    private javax.swing.JCheckBox showImageOptions;
    private javax.swing.JCheckBox showImageProducts;
    private javax.swing.JComboBox<String> sizeProduct;
    private javax.swing.JComboBox<String> sizeSupplement;
    private javax.swing.JCheckBox sourceOrder;
    private javax.swing.JPanel statsEmailPanel;
    private javax.swing.JPanel tablePAnel;
    private javax.swing.JTextField textJunior;
    private javax.swing.JTextField textMega;
    private javax.swing.JTextField textPlusTrad;
    private javax.swing.JTextField textSenior;
    private javax.swing.JTextField textSize1;
    private javax.swing.JTextField textSize2;
    private javax.swing.JTextField textSize3;
    private javax.swing.JTextField textSize4;
    private javax.swing.JTextField textSize5;
    private javax.swing.JTextField textSize6;
    private javax.swing.JTextField textSize7;
    private javax.swing.JCheckBox ticketResto;
    private javax.swing.JCheckBox ticket_num_order;
    private javax.swing.JComboBox<String> time_out_inactivity;
    private javax.swing.JPanel tpeConnectionDivers;
    private javax.swing.JCheckBox trackingDeletedLines;
    private javax.swing.JCheckBox twint;
    private javax.swing.JCheckBox validWithoutPrint;
    private javax.swing.JCheckBox writeFondCaisse;
    // End of variables declaration
}
