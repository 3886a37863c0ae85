/*
 * Builds a scrolling Swing settings page for the point-of-sale terminal: one row per option,
 * filled from an AppConfig by loadProperties and written back by saveProperties, most booleans as
 * the strings "yes" or "no". The data constructor also fills a combo with kitchen summary printers
 * from DataLogicSales, and saveProperties sends the chosen printer's id back through that same
 * object. The usual order of calls is therefore: construct, loadProperties, user edits, then
 * saveProperties. Listeners tie rows together: card payment shows the terminal and drawer rows,
 * credit-note printing shows the expiry row, the register-type and model combos show the kitchen
 * and master-address fields, and the kitchen-ticket box shows the printer list. saveProperties
 * also publishes m_addressResto to AppLocal and geocodes it while no coordinates are cached, and
 * disapearUserParams hides three administrative rows unless the current user's role is "0".
 */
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
import com.telvozo.pos.forms.AppConfig;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import se.walkercrou.places.AddressFinderHelper;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.service.BipperService;
import org.apache.commons.lang.StringUtils;

/**
 * Configuration panel for kitchen summary printing and related options. It is exposed to the
 * configuration screen through PanelConfig, and getConfigComponent returns the panel itself.
 */
public class JPanelConfigParams extends javax.swing.JPanel implements PanelConfig {

    /* couleurs de fond */
    private final Color color = new Color(240, 240, 240);

    /**
     * Created in each constructor before initComponents and never replaced, since it is final.
     * hasChanged reports its isDirty state, and neither loadProperties nor saveProperties touches
     * it, so whatever marks this page as edited has to go through this same instance.
     */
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
    /**
     * Read only by saveProperties, which copies it into AppLocal.addressResto on every save, null
     * included, and uses it as the text to geocode. Being protected, it can be set from this
     * package or from a subclass before saving; the constructors leave it null.
     */
    protected String m_addressResto;
    /**
     * Cached coordinates of the restaurant address. While null, each saveProperties call with a
     * non-empty m_addressResto tries a lookup. Once set, later saves write the same lat and lon
     * pair again and never look the address up anew, even if m_addressResto has changed. Setting
     * it back to null forces a new lookup on the next save.
     */
    protected LatLng m_latLng;

    /**
     * Creates new form JPanelConfigParams
     */
    public JPanelConfigParams() {
        // Created before initComponents so it already exists during component setup.
        dirty = new DirtyManager();
        // With this constructor no printer list is loaded and dlSales stays null. jListPrinters is
        // left empty, so saveProperties finds no selected printer and skips the database call.
        // paneFilter keeps the default visibility of a new JPanel, which is visible, whatever the
        // licence.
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
        // dSales must not be null: the query below calls through this field and only
        // BasicException is caught, so a NullPointerException would escape the constructor. The
        // field is also kept for saveProperties, which stores the chosen summary printer through
        // it.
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
                // The first addItem also makes that printer the current selection, because
                // DefaultComboBoxModel selects its first element when nothing is selected yet.
                // With printers A and B and no later match, A stays shown.
                jListPrinters.addItem(printer);
            });
            // Kept in the field as well as used for the selection. A null return reaches
            // setSelectedItem below, which on this non-editable combo clears the selection instead
            // of leaving the first printer chosen.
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
                // Each call fires the combo's item and action events, but no listener is attached
                // to jListPrinters, so only the final selection matters. With printers A, B and C
                // where B and C are flagged, the combo ends on C.
                jListPrinters.setSelectedItem(printer);
            });
        } catch (BasicException ex) {
            // The panel stays usable after this. The printer list may be empty or only partly
            // selected, so code reading printers or selectedPrinter must allow for null.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Required by PanelConfig. The answer depends only on dirty; nothing in loadProperties or
     * saveProperties sets or resets it.
     */
    @Override
    public boolean hasChanged() {
        // Reports only what the DirtyManager has recorded. Edits to controls that were never tied
        // to it do not count as changes.
        return dirty.isDirty();
    }

    /**
     * Returning this means the host lays out this very panel, with its scroll pane filling the
     * centre; repeated calls return the same instance, not a copy.
     */
    @Override
    public Component getConfigComponent() {
        return this;
    }



    // Variables declaration - do not modify
    private javax.swing.JPanel BalanceConnection;
    /**
     * Saved under "add.delivery.date" as "yes" or "no" and reloaded with getBooleanProperty. Its
     * ChangeListener and ActionListener both lead to handlers that change no other component.
     */
    private javax.swing.JCheckBox addDeliveryDate;
    /**
     * Saved under "add.hour.to.number.order" and reloaded with getBooleanProperty; no other row
     * depends on it.
     */
    private javax.swing.JCheckBox addHourToNumberOrder;
    /**
     * Holds the master register's address, stored under "ip.master". jModelCaisseActionPerformed
     * shows it only for the model "Esclave", but saveProperties writes it whether it is shown or
     * not, and a missing key on load clears it.
     */
    private javax.swing.JTextField addressMaster;
    /**
     * Despite its key "payment.cb.tpe.port", it holds either an IP:port pair or a serial port
     * name. It is saved only while cb and isTpeConnectedTpe are both ticked, and reset to "" when
     * cb is ticked but the terminal box is not.
     */
    private javax.swing.JTextField adressTPE;
    private javax.swing.JPanel autoBipperPanel;
    private javax.swing.JPanel autoCutterPanel;
    /**
     * Saved under "auto.close" and loaded with getBooleanAndDefaultProperty. Its ChangeListener
     * shows time_out_inactivity only while it is ticked.
     */
    private javax.swing.JCheckBox auto_close;
    /**
     * Editable, so a stored or typed port outside its list is accepted. loadProperties selects the
     * stored port or "COM1" when empty, and saveProperties writes the selected text only while
     * isBalanceConnected is ticked.
     */
    private javax.swing.JComboBox<String> balancePortCombo;
    private javax.swing.JPanel bipPanel;
    private javax.swing.JPanel bipPanel1;
    /**
     * Editable port list used both for the saved "bipper.auto.port" and by the Tester scan, which
     * walks only the entries in its model, not text typed into its editor.
     */
    private javax.swing.JComboBox<String> bipperPortCombo;
    /**
     * Saved under "black.background.num.order" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox blackBackgroundNumOrder;
    private javax.swing.JPanel blocBipPanel;
    /**
     * Bound to the key spelled "cacul.fondCaisse" on both load and save; renaming it on one side
     * only would lose the setting.
     */
    private javax.swing.JCheckBox calculFondCaisse;
    /**
     * Saved under "payment.cash"; loaded with getBooleanAndDefaultProperty, unlike cheque and
     * debit, which use getBooleanProperty.
     */
    private javax.swing.JCheckBox cash;
    private javax.swing.JCheckBox cashDro;
    /**
     * Drives two rows through cbStateChanged and gates the terminal keys in both load and save:
     * with it cleared, saveProperties writes "payment.cb" as "no" and leaves every
     * "payment.cb.tpe" key as it was.
     */
    private javax.swing.JCheckBox cb;
    /**
     * Saved under "cb.drawer" on every call, even while its row is hidden because cb is off, so a
     * drawer setting made earlier survives toggling card payment.
     */
    private javax.swing.JCheckBox cbDrawer;
    /**
     * Shown or hidden together with tpeConnectionDivers, from cb's state, both in loadProperties
     * and in cbStateChanged.
     */
    private javax.swing.JPanel cbDrawerPanel;
    /**
     * Saved under "label.autocutter" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox checkAutoCutter;
    /**
     * Its ItemListener shows expireAvoirPanel, and saveProperties writes the unit and delay keys
     * only while it is ticked.
     */
    private javax.swing.JCheckBox checkAvoir;
    /**
     * Saved under "mandatory.bip"; independent of checkblocBip, and both are written on every
     * save.
     */
    private javax.swing.JCheckBox checkBip;
    /**
     * Saved under "print.fondNoir"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox checkFondNoir;
    /**
     * Saved under "option.groupe"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox checkGroupeOption;
    /**
     * Saved under "check.internet" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox checkInternet;
    /**
     * Saved under "encaisse.rapide"; it has only an ItemListener, no ActionListener.
     */
    private javax.swing.JCheckBox checkPaymentRapid;
    /**
     * Saved under "deactive.plan". Its ChangeListener shows planCouvert only while this box is
     * cleared, the reverse of the other toggles on this page.
     */
    private javax.swing.JCheckBox checkPlan;
    /**
     * Loaded by an exact match against "yes" instead of a boolean getter; saveProperties writes
     * only "yes" or "no" for "commande.plustard".
     */
    private javax.swing.JCheckBox checkPlusTard;
    /**
     * Saved under "promo.code.borne"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox checkPromoCodeBorne;
    /**
     * Saved under "deactive.quantity" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox checkQtt;
    /**
     * Gates the hour count: while ticked, "rappelTicket.limited.count" gets the spinner value,
     * otherwise it is written as "".
     */
    private javax.swing.JCheckBox checkRapelTicket;
    private javax.swing.JCheckBox checkRendMonnaie;
    /**
     * Saved under "email.synthese". Its row is one of the three that disapearUserParams hides for
     * roles other than "0".
     */
    private javax.swing.JCheckBox checkStatsEmail;
    /**
     * Its ChangeListener shows jListPrinters and printTotalRecapPanel only while it is ticked;
     * saved under "print.ticketCuisine".
     */
    private javax.swing.JCheckBox checkTicketCuisine;
    /**
     * Saved under "bloc.bip" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox checkblocBip;
    /**
     * Saved under "mandatory.table"; loadProperties also prints this key's value to standard
     * output before setting the box.
     */
    private javax.swing.JCheckBox checktable;
    /**
     * Saved under "payment.cheque"; loaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox cheque;
    private javax.swing.JCheckBox cheque_vacances;
    /**
     * Row holding jLabel13 and listColor; the colour choice is stored as "black" or "white", not
     * as the visible labels.
     */
    private javax.swing.JPanel colorOptionsPanel;
    /**
     * Spinner bounded 1 to 10 by its model; its value is saved only while checkRapelTicket is
     * ticked.
     */
    private javax.swing.JSpinner countRapelTicketHour;
    private javax.swing.JPanel customerPanel;
    /**
     * Saved under "add.customer.name" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox customer_name;
    private javax.swing.JCheckBox debit;
    /**
     * Free text saved as typed under "print.avoir.delai", only while checkAvoir is ticked; on load
     * it gets the integer property's text, "1" when the key is missing.
     */
    private javax.swing.JTextField delaiText;
    /**
     * Not editable: a stored unit outside its three entries is ignored on load and the previous
     * selection stays.
     */
    private javax.swing.JComboBox<String> delayUnit;
    /**
     * Description for the Junior slot, stored as "product.size1.description"; the numbered slots
     * use description keys 4 to 10.
     */
    private javax.swing.JTextField descriptionJunior;
    private javax.swing.JTextField descriptionMega;
    private javax.swing.JTextField descriptionSenior;
    /**
     * Last description field, on panelSize7's row next to textSize7; stored as
     * "product.size10.description".
     */
    private javax.swing.JTextField descriptionSize10;
    /**
     * On panelSize1's row next to textSize1, although its key is "product.size4.description"; each
     * numbered row's description is three slots above its size index.
     */
    private javax.swing.JTextField descriptionSize4;
    private javax.swing.JTextField descriptionSize5;
    private javax.swing.JTextField descriptionSize6;
    private javax.swing.JTextField descriptionSize7;
    private javax.swing.JTextField descriptionSize8;
    private javax.swing.JTextField descriptionSize9;
    /**
     * Saved under "display.nameServeur" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox displayNameServeur;
    private javax.swing.JCheckBox displayNumberOrder;
    /**
     * Saved under "display.time"; it has no listener of its own.
     */
    private javax.swing.JCheckBox display_time;
    /**
     * Saved under "disting.option"; four listeners are attached to it, all leading to handlers
     * that change no other component.
     */
    private javax.swing.JCheckBox distingOption;
    private javax.swing.JPanel enabledQuantityPanel;
    private javax.swing.JPanel encaisseSeparePanel;
    private javax.swing.JPanel encaissementRapidPanel;
    /**
     * Shown only while checkAvoir is ticked; set both by checkAvoirItemStateChanged and explicitly
     * in loadProperties.
     */
    private javax.swing.JPanel expireAvoirPanel;
    /**
     * Saved under "button.facture"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox facture;
    /**
     * Saved under "show.fondCaisse"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox fondCaisse;
    /**
     * Saved under "payment.free"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox free;
    private javax.swing.JPanel groupOptionsPanel;
    /**
     * Saved under "hide.description.product.in.ticket" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox hideDescriptionInKitchenticket;
    private javax.swing.JCheckBox hideNameApp;
    /**
     * Saved under "hide.orders"; the last key loadProperties reads and the last saveProperties
     * writes.
     */
    private javax.swing.JCheckBox hideOrders;
    private javax.swing.JCheckBox hideTypeOrder;
    /**
     * Saved under "hide.button.updated.tickets" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox hideUpdatedTickets;
    /**
     * Saved under "hide.sub.categories" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox hide_sub_categories;
    /**
     * Merchant id, shown only with the second protocol entry. It is saved only while cb and
     * isTpeConnectedTpe are ticked, and loaded raw, so a missing key empties it.
     */
    private javax.swing.JTextField idMerchant;
    /**
     * Saved under "identifiant.caisse" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox identifiantCaisse;
    /**
     * Saved under "image.category" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox imageCategory;
    /**
     * Saved twice under "label.printIngredient" with the same value; loaded from that key with
     * getBooleanProperty.
     */
    private javax.swing.JCheckBox ingredientAtLabel;
    /**
     * Saved twice under "label.printIngredientExclus" with the same value; loaded from that key
     * with getBooleanProperty.
     */
    private javax.swing.JCheckBox ingredientExclusAtLabel1;
    private javax.swing.JPanel ingredientExclusLabelPanel;
    private javax.swing.JPanel ingredientLabelPanel;
    private javax.swing.JPanel ingredientLabelPanel1;
    /**
     * Lives inside jPanelInfoKitchen, which is emptied unless the register type is the
     * kitchen-screen entry, yet "ip.label" is saved from it on every call.
     */
    private javax.swing.JTextField ipLabel;
    /**
     * Ticks "units.balance"; balancePortCombo is loaded and saved only while this is ticked.
     */
    private javax.swing.JCheckBox isBalanceConnected;
    /**
     * Ticks "bipper.auto"; the port and prefix are loaded and saved only while this is ticked.
     */
    private javax.swing.JCheckBox isBipperConnected;
    /**
     * cbStateChanged clears it whenever cb is unticked, and loadProperties ticks it only when cb
     * is on and "payment.cb.tpe" is exactly "yes".
     */
    private javax.swing.JCheckBox isTpeConnectedTpe;
    /**
     * The "Tester" button; it works from bipperPortCombo's list and prefixBipperNumber's current
     * value, not from saved config.
     */
    private javax.swing.JButton jButton1;
    /**
     * Saved under "product.junior.enabled"; the Junior, Senior and Mega boxes are loaded from
     * config, unlike the numbered size boxes.
     */
    private javax.swing.JCheckBox jCheckBoxJunior;
    private javax.swing.JCheckBox jCheckBoxMega;
    private javax.swing.JCheckBox jCheckBoxSenior;
    /**
     * Loaded from AppLocal.PRODUCT_SIZE1_ENABLED but saved as "product.size1.enabled";
     * loadProperties never reads that key back.
     */
    private javax.swing.JCheckBox jCheckBoxSize1;
    private javax.swing.JCheckBox jCheckBoxSize2;
    private javax.swing.JCheckBox jCheckBoxSize3;
    /**
     * First of the size 4 to 7 boxes, which also load from AppLocal flags and save to
     * "product.sizeN.enabled" keys.
     */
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
    /**
     * Not editable. A missing "default.modeOrder" passes null and clears the selection, and
     * saveProperties then stores "" for it.
     */
    private javax.swing.JComboBox<String> jModeOrder;
    /**
     * Not editable; its ActionListener shows the master address field only for "Esclave", and a
     * selection event fires on each load.
     */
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
    /**
     * Nested in the register-type row. jTypeCaisseActionPerformed refills it for the
     * kitchen-screen entry and empties it otherwise.
     */
    private javax.swing.JPanel jPanelInfoKitchen;
    /**
     * 1000 px wide row shown only with the second protocol entry, from loadProperties or from
     * protocolComboItemStateChanged.
     */
    private javax.swing.JPanel jPanelMerchantInfos;
    private javax.swing.JPanel jPanelModelCaisse;
    /**
     * Holds ten size rows; the three named sizes come first, then the seven numbered ones.
     */
    private javax.swing.JPanel jPanelSizes;
    private javax.swing.JPanel jPanelTypeCaisse;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Saved under "filter.number"; its row is hidden by the data constructor unless the licence
     * matches, but the value is written every time.
     */
    private javax.swing.JSpinner jSpinnerFitlter;
    /**
     * Not editable; its action event fires even on programmatic selection, so the kitchen fields
     * follow the loaded mode as well as user choices.
     */
    private javax.swing.JComboBox<String> jTypeCaisse;
    private javax.swing.JPanel kitcheAllProductsPanel;
    /**
     * Saved under "kitchen.ticket.by.product" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox kitchenTicketByProduct;
    private javax.swing.JLabel labelIpLabel;
    private javax.swing.JLabel labelIpMaster;
    private javax.swing.JLabel labelModel;
    private javax.swing.JLabel labelPayment;
    private javax.swing.JLabel labelPayment1;
    private javax.swing.JLabel label_number_print_delivery;
    /**
     * Entries are French labels while the stored words are "black" and "white"; load maps only
     * "white" to "blanc", and save maps only "Noir" to "black".
     */
    private javax.swing.JComboBox<String> listColor;
    /**
     * Not editable. Its two entries are saved by their text under "model.label"; a missing key on
     * load clears the selection.
     */
    private javax.swing.JComboBox<String> listModel;
    /**
     * Saved under "mandatory.couvert"; its row planCouvert is hidden while checkPlan is ticked,
     * but the value is still saved.
     */
    private javax.swing.JCheckBox mandatory_couvert;
    /**
     * Saved under "master.payment"; it has no listener.
     */
    private javax.swing.JCheckBox master_payment;
    /**
     * Saved under both "label.noteAtLabel" and "label.printnote"; only the second key is read on
     * load.
     */
    private javax.swing.JCheckBox noteAtLabel;
    /**
     * Bounded 1 to 10 by its model for the arrows; saved as its decimal text under
     * "number.print.z".
     */
    private javax.swing.JSpinner numberPrintZ;
    /**
     * The model starts at 1 while loadProperties falls back to 5 for a missing key; saved as text
     * under "number.digit.product.price".
     */
    private javax.swing.JSpinner number_digit_product_price;
    /**
     * Saved as text under "number.print.delivery"; the load default is 1, matching the model's
     * start.
     */
    private javax.swing.JSpinner number_print_delivery;
    /**
     * Saved under "open.drawer" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox openDrawer;
    private javax.swing.JPanel optionsKitchenPanel;
    private javax.swing.JPanel optionsKitchenPanel1;
    /**
     * Saved under "order.table"; loaded with getBooleanAndDefaultProperty.
     */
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
    /**
     * Bound to the key spelled "pending.delivery.ordersS", with a trailing capital S, on both load
     * and save.
     */
    private javax.swing.JCheckBox pendingDeliveryOrders;
    /**
     * Row of mandatory_couvert; checkPlanStateChanged shows it only while checkPlan is unticked.
     */
    private javax.swing.JPanel planCouvert;
    private javax.swing.JPanel planTablePanel;
    /**
     * Saved under "plan.table"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox plan_table;
    private javax.swing.JPanel plusTardPanel;
    /**
     * Single-digit prefix from 0 to 9, saved as text under "bipper.auto.prefix" and parsed with
     * Integer.parseInt on load.
     */
    private javax.swing.JSpinner prefixBipperNumber;
    /**
     * Free text saved as typed under "prefix.phone"; shows "33" when the key is missing.
     */
    private javax.swing.JTextField prefix_phone;
    private javax.swing.JPanel printAvoirPanel;
    private javax.swing.JCheckBox printIngredientKitchen;
    private javax.swing.JPanel printNoteLabel;
    private javax.swing.JCheckBox printProductWithExludedIngedient;
    private javax.swing.JCheckBox printRecapDelivery;
    /**
     * Loaded by an exact match on "pending.ticket" equal to "yes"; saved as "yes" or "no".
     */
    private javax.swing.JCheckBox printTicketAttente;
    private javax.swing.JCheckBox printTotalRecap;
    /**
     * Shown only while checkTicketCuisine is ticked, through checkTicketCuisineStateChanged.
     */
    private javax.swing.JPanel printTotalRecapPanel;
    /**
     * Bound to the key spelled "print.ticket.z.gloabl" on both load and save.
     */
    private javax.swing.JCheckBox printZGlobal;
    private javax.swing.JCheckBox print_etiquette_take_away;
    private javax.swing.JCheckBox productKitchenBold;
    private javax.swing.JPanel productKitchenPanel;
    /**
     * Editable, so setSelectedItem accepts a stored protocol that is not one of the two entries;
     * only the second entry shows the merchant row.
     */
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
    /**
     * Holds "1" to "8" as strings; loadProperties turns the stored integer into text so
     * setSelectedItem finds the matching entry.
     */
    private javax.swing.JComboBox<String> sizeProduct;
    private javax.swing.JComboBox<String> sizeSupplement;
    private javax.swing.JCheckBox sourceOrder;
    private javax.swing.JPanel statsEmailPanel;
    private javax.swing.JPanel tablePAnel;
    /**
     * Starts as "Junior" from initComponents, but a missing key on load replaces it with the
     * lower-case "junior".
     */
    private javax.swing.JTextField textJunior;
    private javax.swing.JTextField textMega;
    /**
     * Stored as typed under "text.later"; "PLUS TARD" is the load default.
     */
    private javax.swing.JTextField textPlusTrad;
    private javax.swing.JTextField textSenior;
    /**
     * Starts empty; loadProperties shows "taille 4" when "product.size1" is missing.
     */
    private javax.swing.JTextField textSize1;
    private javax.swing.JTextField textSize2;
    private javax.swing.JTextField textSize3;
    private javax.swing.JTextField textSize4;
    private javax.swing.JTextField textSize5;
    private javax.swing.JTextField textSize6;
    private javax.swing.JTextField textSize7;
    /**
     * Saved under "payment.ticketResto"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox ticketResto;
    private javax.swing.JCheckBox ticket_num_order;
    /**
     * Not editable. A stored label outside its seven entries leaves the previous selection, and
     * the combo is hidden while auto_close is unticked.
     */
    private javax.swing.JComboBox<String> time_out_inactivity;
    /**
     * Row holding the terminal box, protocol and address. It is shown from cb's state both by
     * loadProperties and by cbStateChanged.
     */
    private javax.swing.JPanel tpeConnectionDivers;
    /**
     * Saved under "tracking.deleted.lines.order" and reloaded with getBooleanProperty.
     */
    private javax.swing.JCheckBox trackingDeletedLines;
    private javax.swing.JCheckBox twint;
    private javax.swing.JCheckBox validWithoutPrint;
    /**
     * Saved under "write.fondCaisse"; loaded with getBooleanAndDefaultProperty.
     */
    private javax.swing.JCheckBox writeFondCaisse;
    // End of variables declaration


    /**
     * Fills the settings components from the application configuration.
     */
    @Override
    public void loadProperties(AppConfig config) {


        // These trace lines go to standard output on every load, not through LogToFile, so they
        // appear only on the running process's console.
        System.out.println("+++++++++++++++ load params");
        // The trace label names a constant, but the key read is the literal "mandatory.table", the
        // same one the next line reads and saveProperties writes.
        System.out.println("++++++++++++++++ config.getBooleanProperty(AppConstants.STR_MANDATORY_TABLE) :" + config.getBooleanProperty("mandatory.table"));
        // Each setSelected in this method fires the box's ItemListener and ChangeListener only
        // when the state actually changes. Handlers that set visibility therefore run on load only
        // for boxes whose stored value differs from their current state.
        checktable.setSelected(config.getBooleanProperty("mandatory.table"));
        // "order.table" uses getBooleanAndDefaultProperty while its neighbours use
        // getBooleanProperty; saveProperties writes all of them the same way, as "yes" or "no".
        orderTable.setSelected(config.getBooleanAndDefaultProperty("order.table"));
        openDrawer.setSelected(config.getBooleanProperty("open.drawer"));
        checkPaymentRapid.setSelected(config.getBooleanProperty("encaisse.rapide"));
        // "mandatory.bip" and "bloc.bip" are independent keys: loading one never changes the other
        // box.
        checkBip.setSelected(config.getBooleanProperty("mandatory.bip"));
        checkblocBip.setSelected(config.getBooleanProperty("bloc.bip"));
        hideTypeOrder.setSelected(config.getBooleanAndDefaultProperty("cache.typeOrder"));

        // Only the exact string "yes" ticks the box. Null, empty, "YES" or any other value leaves
        // it cleared, so no stale selection survives a reload.
        if (config.getProperty("commande.plustard") != null && "yes".equals(config.getProperty("commande.plustard"))) {

            checkPlusTard.setSelected(true);

        } else {
            checkPlusTard.setSelected(false);
        }

        checkRendMonnaie.setSelected(config.getBooleanAndDefaultProperty("ticket.rendMonnaie"));
        checkGroupeOption.setSelected(config.getBooleanAndDefaultProperty("option.groupe"));
        // Only the stored value "white" selects "blanc". Any other value, or no value, falls back
        // to "Noir". The stored word and the shown label differ here.
        if (config.getProperty("color.options") != null && "white".equals(config.getProperty("color.options"))) {

            // "blanc" is one of listColor's two entries, so this selection always takes effect;
            // saveProperties maps it back to the stored word "white".
            listColor.setSelectedItem("blanc");

        } else {
            // Also reached for a missing key, so a fresh configuration shows the black option,
            // which saveProperties then writes as "black".
            listColor.setSelectedItem("Noir");

        }
        // checkAvoir's ItemListener toggles expireAvoirPanel only when the state flips. The
        // explicit setVisible that follows covers a reload where the stored value equals the
        // current one.
        checkAvoir.setSelected(config.getBooleanAndDefaultProperty("print.avoir"));
        // This runs after checkAvoir is set, so the expiry-delay panel shows only when that box
        // ended up ticked.
        expireAvoirPanel.setVisible(checkAvoir.isSelected());
        // The stored delay is turned back into text for a text field. With no stored value it
        // shows "1".
        delaiText.setText(String.valueOf(config.getIntegerPropertyWithDefaultValue("print.avoir.delai", 1)));
        // delayUnit is not editable, so a stored unit outside its three entries is ignored and the
        // previous selection stays; on a fresh panel that is the first entry, "Années". A missing
        // key selects "Mois".
        delayUnit.setSelectedItem(config.getStringPropertyWithDefaultValue("print.avoir.unit", "Mois"));
        checkAutoCutter.setSelected(config.getBooleanProperty("label.autocutter"));
        checkQtt.setSelected(config.getBooleanProperty("deactive.quantity"));
        // Loading "deactive.plan" fires checkPlan's ChangeListener when the state changes, which
        // hides planCouvert if this ends up ticked.
        checkPlan.setSelected(config.getBooleanAndDefaultProperty("deactive.plan"));
        // Loading "print.ticketCuisine" drives checkTicketCuisineStateChanged, which shows or
        // hides jListPrinters and printTotalRecapPanel; if the box already had the loaded state,
        // no event fires and both keep their current visibility.
        checkTicketCuisine.setSelected(config.getBooleanProperty("print.ticketCuisine"));
        checkFondNoir.setSelected(config.getBooleanAndDefaultProperty("print.fondNoir"));
        shiftOption.setSelected(config.getBooleanProperty("shift.option"));
        distingOption.setSelected(config.getBooleanProperty("disting.option"));
        // These combos hold String entries. setSelectedItem only selects an item the model holds
        // when it is equal to it, so the stored Integer is turned into a String for a match.
        sizeProduct.setSelectedItem(String.valueOf(config.getIntegerPropertyWithDefaultValue("size.product", 1)));
        sizeSupplement.setSelectedItem(String.valueOf(config.getIntegerPropertyWithDefaultValue("size.supplement", 1)));
        // The combo fires its action event on every setSelectedItem call, even when the value is
        // unchanged or not in its list. jTypeCaisseActionPerformed therefore runs here and
        // rebuilds or empties jPanelInfoKitchen for the loaded mode.
        jTypeCaisse.setSelectedItem(config.getStringPropertyWithDefaultValue("mode.display", "Caisse"));
        displayNumberOrder.setSelected(config.getBooleanAndDefaultProperty("display.numberOrder"));
        writeFondCaisse.setSelected(config.getBooleanAndDefaultProperty("write.fondCaisse"));
        // The key is spelled "cacul.fondCaisse" here and in saveProperties; both sides must keep
        // that spelling.
        calculFondCaisse.setSelected(config.getBooleanProperty("cacul.fondCaisse"));
        identifiantCaisse.setSelected(config.getBooleanProperty("identifiant.caisse"));
        sourceOrder.setSelected(config.getBooleanProperty("source.order"));
        fondCaisse.setSelected(config.getBooleanAndDefaultProperty("show.fondCaisse"));
        // Like "commande.plustard", "pending.ticket" is tested for the exact string "yes" instead
        // of going through a boolean getter.
        if (config.getProperty("pending.ticket") != null && "yes".equals(config.getProperty("pending.ticket"))) {

            printTicketAttente.setSelected(true);

        } else {
            printTicketAttente.setSelected(false);
        }

        scannQR.setSelected(config.getBooleanProperty("scan.qr"));
        displayNameServeur.setSelected(config.getBooleanProperty("display.nameServeur"));
        paymentSepare.setSelected(config.getBooleanProperty("payment.separe"));
        imageCategory.setSelected(config.getBooleanProperty("image.category"));
        separateOption.setSelected(config.getBooleanAndDefaultProperty("separate.option"));
        // The numbered size names fall back to "taille 4" to "taille 6" here, while their fields
        // start empty in initComponents; a save then writes these defaults back unless the user
        // edits them.
        textSize1.setText(config.getStringPropertyWithDefaultValue("product.size1", "taille 4"));
        textSize2.setText(config.getStringPropertyWithDefaultValue("product.size2", "taille 5"));
        textSize3.setText(config.getStringPropertyWithDefaultValue("product.size3", "taille 6"));
        // Payment types are split between the two boolean getters: cash, ticketResto, cb and free
        // use getBooleanAndDefaultProperty, while cheque and debit use getBooleanProperty.
        cash.setSelected(config.getBooleanAndDefaultProperty("payment.cash"));
        ticketResto.setSelected(config.getBooleanAndDefaultProperty("payment.ticketResto"));
        // When its state changes, setting cb fires cbStateChanged, which sets both sub-panels and
        // clears isTpeConnectedTpe if cb ends up off, before the explicit lines below run.
        cb.setSelected(config.getBooleanAndDefaultProperty("payment.cb"));
        // Both CB sub-panels take their visibility from the box just set on the line above.
        // Reordering these lines would base them on the previous state.
        tpeConnectionDivers.setVisible(cb.isSelected());
        cbDrawerPanel.setVisible(cb.isSelected());
        // The terminal settings load only when CB payment is on and "payment.cb.tpe" is exactly
        // "yes". Otherwise the protocol, address and merchant id keep whatever the widgets held
        // before.
        if (cb.isSelected() && config.getProperty("payment.cb.tpe") != null && "yes".equals(config.getProperty("payment.cb.tpe"))) {

            // Ticking this box shows nothing by itself; the terminal row's visibility comes only
            // from cb.
            isTpeConnectedTpe.setSelected(true);
            // With no stored protocol, "Concert" is selected.
            protocolCombo.setSelectedItem(config.getProperty("payment.cb.tpe.protocol") != null ? config.getProperty("payment.cb.tpe.protocol") : "Concert");

            // The terminal address field is filled from the ".port" key. A missing key gives an
            // empty field.
            adressTPE.setText((config.getProperty("payment.cb.tpe.port")) != null ? config.getProperty("payment.cb.tpe.port") : "");
            // This reads the combo after the line above set it. The merchant panel shows only for
            // "Nepting", and only if that value is in the combo so it became the selection.
            jPanelMerchantInfos.setVisible(protocolCombo.getSelectedItem().equals("Nepting") ? true : false);
            // A missing merchant id passes null to setText.
            idMerchant.setText(config.getProperty("payment.cb.tpe.idMerchant"));
        } else {
            // Reached both when cb is off and when the terminal flag is not "yes". The protocol,
            // address and merchant id keep their earlier contents, and none of them is saved
            // unless the box is ticked again.
            isTpeConnectedTpe.setSelected(false);
            // protocolComboItemStateChanged runs only when the protocol selection changes, so
            // after the user later ticks the terminal box this panel stays hidden until another
            // protocol is picked.
            jPanelMerchantInfos.setVisible(false);

        }
        cbDrawer.setSelected(config.getBooleanProperty("cb.drawer"));

        // Same exact-"yes" test as the other connection flags. With any other value the box is
        // cleared, but balancePortCombo keeps whatever port it showed.
        if (config.getProperty("units.balance") != null && "yes".equals(config.getProperty("units.balance"))) {

            isBalanceConnected.setSelected(true);

            // A null or empty port falls back to "COM1". The balance port is loaded only when
            // "units.balance" is "yes".
            balancePortCombo.setSelectedItem(((config.getProperty("units.balance.port") != null) && (!(config.getProperty("units.balance.port").isEmpty())) ? config.getProperty("units.balance.port") : "COM1"));
        } else {
            isBalanceConnected.setSelected(false);
        }

        // This nested check behaves like the single null-and-"yes" tests above: a missing key and
        // any value other than "yes" both clear the box.
        if (config.getProperty("bipper.auto") != null) {
            if ("yes".equals(config.getProperty("bipper.auto"))) {
                isBipperConnected.setSelected(true);

                // bipperPortCombo is editable, so a stored port that is not among its entries is
                // still selected and saved back unchanged.
                bipperPortCombo.setSelectedItem(((config.getProperty("bipper.auto.port") != null) && (!(config.getProperty("bipper.auto.port").isEmpty())) ? config.getProperty("bipper.auto.port") : "COM1"));
                // The prefix is parsed as an int, and an absent or empty value becomes 0. A
                // non-numeric value throws NumberFormatException out of loadProperties, so every
                // line after it is skipped. For example, "12" sets the spinner to 12.
                prefixBipperNumber.setValue(Integer.parseInt(((config.getProperty("bipper.auto.prefix") != null) && (!(config.getProperty("bipper.auto.prefix").isEmpty())) ? config.getProperty("bipper.auto.prefix") : "0")));

            } else {
                isBipperConnected.setSelected(false);
            }
        } else {
            isBipperConnected.setSelected(false);
        }
        free.setSelected(config.getBooleanAndDefaultProperty("payment.free"));
        cheque.setSelected(config.getBooleanProperty("payment.cheque"));
        cashDro.setSelected(config.getBooleanProperty("payment.cashDro"));
        debit.setSelected(config.getBooleanProperty("payment.debit"));

        // A missing master IP gives the field null, which clears it.
        addressMaster.setText(config.getProperty("ip.master"));

        // Fires jModelCaisseActionPerformed even when the stored model is not one of the three
        // entries; then the previous selection stays and the master address row follows it.
        jModelCaisse.setSelectedItem(config.getStringPropertyWithDefaultValue("model.caisse", "Standalone"));

        // No default is given here, so a missing key passes null to the combo.
        jModeOrder.setSelectedItem(config.getProperty("default.modeOrder"));

        // The note option is loaded from "label.printnote", one of the two keys saveProperties
        // writes for noteAtLabel; the other, "label.noteAtLabel", is not read here.
        noteAtLabel.setSelected(config.getBooleanProperty("label.printnote"));
        ingredientAtLabel.setSelected(config.getBooleanProperty("label.printIngredient"));
        ingredientExclusAtLabel1.setSelected(config.getBooleanProperty("label.printIngredientExclus"));
        // The default "4" keeps parseInt from getting null. A stored value that is not numeric,
        // such as "4a", still throws and stops loading the rest.
        String filterNumber = config.getStringPropertyWithDefaultValue("filter.number", "4");
        // SpinnerNumberModel does not check its 1 to 10 bounds in setValue, so a stored 25 is
        // shown as 25; only the arrow buttons keep to the range.
        jSpinnerFitlter.setValue(Integer.parseInt(filterNumber));

        if (config.getProperty("rappelTicket.limited") != null) {
            if ("yes".equals(config.getProperty("rappelTicket.limited"))) {
                checkRapelTicket.setSelected(true);
                // The count is built with new Integer, so non-numeric text throws and ends the
                // load. A null or empty count falls back to 1.
                countRapelTicketHour.setValue(((config.getProperty("rappelTicket.limited.count") != null) && (!(config.getProperty("rappelTicket.limited.count").isEmpty())) ? new Integer(config.getProperty("rappelTicket.limited.count")) : 1));
            } else {
                checkRapelTicket.setSelected(false);
            }
        } else {
            checkRapelTicket.setSelected(false);
        }

        checkStatsEmail.setSelected(config.getBooleanProperty("email.synthese"));

        // A missing "ip.label" passes null to setText, which empties the field; the next save then
        // writes "" for the key.
        ipLabel.setText(config.getProperty("ip.label"));
        // A missing "model.label" passes null to this non-editable combo, which clears its
        // selection; comboValue turns that into "" when saving.
        listModel.setSelectedItem(config.getProperty("model.label"));

        // "PLUS TARD" shows when "text.later" is absent; the field itself starts empty.
        textPlusTrad.setText(config.getStringPropertyWithDefaultValue("text.later", "PLUS TARD"));
        plan_table.setSelected(config.getBooleanAndDefaultProperty("plan.table"));
        select_customer.setSelected(config.getBooleanAndDefaultProperty("select.customer"));
        facture.setSelected(config.getBooleanAndDefaultProperty("button.facture"));
        display_time.setSelected(config.getBooleanProperty("display.time"));
        master_payment.setSelected(config.getBooleanProperty("master.payment"));
        mandatory_couvert.setSelected(config.getBooleanProperty("mandatory.couvert"));
        auto_close.setSelected(config.getBooleanAndDefaultProperty("auto.close"));
        // A stored value outside the seven entries leaves the previous selection; on a fresh panel
        // that is "1 min", the model's first entry, not the "20 min" used when the key is missing.
        time_out_inactivity.setSelectedItem(config.getStringPropertyWithDefaultValue("timeout.inactivity", "20 min"));
        printTotalRecap.setSelected(config.getBooleanProperty("total.recap"));
        customer_name.setSelected(config.getBooleanProperty("add.customer.name"));
        scannBarCodeBorne.setSelected(config.getBooleanProperty("scan.barcode.order"));
        printIngredientKitchen.setSelected(config.getBooleanProperty("print.ingredient.kitchen"));
        ticket_num_order.setSelected(config.getBooleanProperty("print.num.order"));
        print_etiquette_take_away.setSelected(config.getBooleanProperty("print.label.take.away"));
        hide_sub_categories.setSelected(config.getBooleanProperty("hide.sub.categories"));
        // Unlike the neighbouring reads, this uses getIntegerProperty with a default of 1.
        numberPrintZ.setValue(config.getIntegerProperty("number.print.z", 1));
        // The Junior, Senior and Mega fields start as capitalised names in initComponents, but a
        // missing key replaces them with the lower-case defaults given here.
        textJunior.setText(config.getStringPropertyWithDefaultValue("product.size.junior", "junior"));
        textSenior.setText(config.getStringPropertyWithDefaultValue("product.size.senior", "senior"));
        textMega.setText(config.getStringPropertyWithDefaultValue("product.size.mega", "mega"));
        jCheckBoxJunior.setSelected(config.getBooleanAndDefaultProperty("product.junior.enabled"));
        jCheckBoxSenior.setSelected(config.getBooleanAndDefaultProperty("product.senior.enabled"));
        jCheckBoxMega.setSelected(config.getBooleanAndDefaultProperty("product.mega.enabled"));
        // The size checkboxes 1 to 3 and 4 to 7 read static flags on AppLocal, not this config
        // object, so they reflect whatever those fields held when the panel loaded.
        jCheckBoxSize1.setSelected(AppLocal.PRODUCT_SIZE1_ENABLED);
        jCheckBoxSize2.setSelected(AppLocal.PRODUCT_SIZE2_ENABLED);
        jCheckBoxSize3.setSelected(AppLocal.PRODUCT_SIZE3_ENABLED);
        hideUpdatedTickets.setSelected(config.getBooleanProperty("hide.button.updated.tickets"));
        // Each description key is read raw, so a missing key gives that field null.
        descriptionJunior.setText(config.getProperty("product.size1.description"));
        descriptionSenior.setText(config.getProperty("product.size2.description"));
        descriptionMega.setText(config.getProperty("product.size3.description"));
        descriptionSize4.setText(config.getProperty("product.size4.description"));
        descriptionSize5.setText(config.getProperty("product.size5.description"));
        descriptionSize6.setText(config.getProperty("product.size6.description"));
        showImageOptions.setSelected(config.getBooleanProperty("show.image.option"));
        // The key is spelled "gloabl" and must match that spelling wherever it is written.
        printZGlobal.setSelected(config.getBooleanProperty("print.ticket.z.gloabl"));
        showImageProducts.setSelected(config.getBooleanProperty("show.image.product"));
        // A missing key gives 5 digits although the spinner model starts at 1; as with the other
        // spinners, setValue is not clamped to the model's bounds.
        number_digit_product_price.setValue(config.getIntegerPropertyWithDefaultValue("number.digit.product.price", 5));
        addHourToNumberOrder.setSelected(config.getBooleanProperty("add.hour.to.number.order"));
        hideNameApp.setSelected(config.getBooleanProperty("hide.name.app"));
        validWithoutPrint.setSelected(config.getBooleanProperty("valid.without.print"));
        // The key ends in "ordersS", and this exact spelling is the one looked up.
        pendingDeliveryOrders.setSelected(config.getBooleanProperty("pending.delivery.ordersS"));
        // The delivery copy count defaults to 1.
        number_print_delivery.setValue(config.getIntegerPropertyWithDefaultValue("number.print.delivery", 1));
        printRecapDelivery.setSelected(config.getBooleanProperty("print.recapitulatif.delivery"));

        // Sizes 4 to 7 follow the same rule as sizes 1 to 3: their boxes come from AppLocal, while
        // saveProperties still writes "product.size4.enabled" to "product.size7.enabled".
        jCheckBoxSize4.setSelected(AppLocal.PRODUCT_SIZE4_ENABLED);
        jCheckBoxSize5.setSelected(AppLocal.PRODUCT_SIZE5_ENABLED);
        jCheckBoxSize6.setSelected(AppLocal.PRODUCT_SIZE6_ENABLED);
        jCheckBoxSize7.setSelected(AppLocal.PRODUCT_SIZE7_ENABLED);
        textSize4.setText(config.getStringPropertyWithDefaultValue("product.size4", "taille 7"));
        textSize5.setText(config.getStringPropertyWithDefaultValue("product.size5", "taille 8"));
        textSize6.setText(config.getStringPropertyWithDefaultValue("product.size6", "taille 9"));
        textSize7.setText(config.getStringPropertyWithDefaultValue("product.size7", "taille 10"));
        // descriptionSize7 sits on textSize4's row, so "product.size7.description" is the
        // description shown for the fourth numbered size.
        descriptionSize7.setText(config.getProperty("product.size7.description"));
        descriptionSize8.setText(config.getProperty("product.size8.description"));
        descriptionSize9.setText(config.getProperty("product.size9.description"));
        descriptionSize10.setText(config.getProperty("product.size10.description"));
        trackingDeletedLines.setSelected(config.getBooleanProperty("tracking.deleted.lines.order"));
        addDeliveryDate.setSelected(config.getBooleanProperty("add.delivery.date"));
        checkInternet.setSelected(config.getBooleanProperty("check.internet"));
        twint.setSelected(config.getBooleanAndDefaultProperty("payment.twint"));
        // With no stored phone prefix, the field shows "33".
        prefix_phone.setText(config.getStringPropertyWithDefaultValue("prefix.phone", "33"));
        showGOptionInKitchen.setSelected(config.getBooleanProperty("show.gOption.ticket.kitchen"));
        kitchenTicketByProduct.setSelected(config.getBooleanProperty("kitchen.ticket.by.product"));
        blackBackgroundNumOrder.setSelected(config.getBooleanProperty("black.background.num.order"));
        cheque_vacances.setSelected(config.getBooleanAndDefaultProperty("payment.cheque.vacances"));
        productKitchenBold.setSelected(config.getBooleanProperty("product.kitchen.bold"));
        checkPromoCodeBorne.setSelected(config.getBooleanAndDefaultProperty("promo.code.borne"));
        printProductWithExludedIngedient.setSelected(config.getBooleanProperty("print.product.with.excluded.ingredients"));
        hideDescriptionInKitchenticket.setSelected(config.getBooleanProperty("hide.description.product.in.ticket"));
        // getBooleanAndDefaultProperty is used for some keys and getBooleanProperty for others.
        // Keys read with the former can have a different value when they are absent, so keep the
        // same getter when moving a key.
        hideOrders.setSelected(config.getBooleanAndDefaultProperty("hide.orders"));
    }


    /**
     * Writes every setting on each call, so a save fully overwrites the keys this panel owns. Some
     * controls feed the same key twice (label.printIngredient, label.printIngredientExclus); the
     * later write wins, and both take the same value from the same checkbox. Besides writing
     * config, this also updates AppLocal.addressResto, may geocode the restaurant address, and
     * stores the kitchen summary printer through dlSales.
     */
    @Override
    public void saveProperties(AppConfig config) {
        // "ip.label" is written on every save, even when jPanelInfoKitchen has been emptied
        // because the register type is not the kitchen-screen entry.
        config.setProperty("ip.label", ipLabel.getText());

        // Booleans are written as the strings "yes" and "no", the form loadProperties compares
        // against for the keys it tests by hand, such as "commande.plustard".
        if (checkBip.isSelected()) {
            config.setProperty("mandatory.bip", "yes");
        } else {
            config.setProperty("mandatory.bip", "no");
        }
        if (checkblocBip.isSelected()) {
            config.setProperty("bloc.bip", "yes");
        } else {
            config.setProperty("bloc.bip", "no");
        }
        if (hideTypeOrder.isSelected()) {
            config.setProperty("cache.typeOrder", "yes");
        } else {
            config.setProperty("cache.typeOrder", "no");
        }
        if (openDrawer.isSelected()) {
            config.setProperty("open.drawer", "yes");
        } else {
            config.setProperty("open.drawer", "no");
        }

        if (checktable.isSelected()) {
            config.setProperty("mandatory.table", "yes");
        } else {
            config.setProperty("mandatory.table", "no");
        }
        if (checkPaymentRapid.isSelected()) {
            config.setProperty("encaisse.rapide", "yes");
        } else {
            config.setProperty("encaisse.rapide", "no");
        }

        if (checkStatsEmail.isSelected()) {
            config.setProperty("email.synthese", "yes");
        } else {
            config.setProperty("email.synthese", "no");
        }

        if (checkRendMonnaie.isSelected()) {
            config.setProperty("ticket.rendMonnaie", "yes");
        } else {
            config.setProperty("ticket.rendMonnaie", "no");
        }

        if (checkGroupeOption.isSelected()) {
            config.setProperty("option.groupe", "yes");
        } else {
            config.setProperty("option.groupe", "no");
        }
        // "print.avoir" itself is always written, so an unchecked box stores "no" while the unit
        // and delay keys keep their old values.
        if (checkAvoir.isSelected()) {
            config.setProperty("print.avoir", "yes");
        } else {
            config.setProperty("print.avoir", "no");
        }
        // The credit-note unit and delay are written only when the box is checked. When it is
        // unchecked, the previous unit and delay values stay in config untouched.
        if (checkAvoir.isSelected()) {
            // Casts the selected item to String; if nothing is selected this stores null.
            config.setProperty("print.avoir.unit", (String)delayUnit.getSelectedItem());
            // The delay is stored as typed, for example "6"; loadProperties reads it back with
            // getIntegerPropertyWithDefaultValue.
            config.setProperty("print.avoir.delai", delaiText.getText());
        }
        if (checkAutoCutter.isSelected()) {
            config.setProperty("label.autocutter", "yes");
        } else {
            config.setProperty("label.autocutter", "no");
        }
        if (checkQtt.isSelected()) {
            config.setProperty("deactive.quantity", "yes");
        } else {
            config.setProperty("deactive.quantity", "no");
        }
        if (checkPlan.isSelected()) {
            config.setProperty("deactive.plan", "yes");
        } else {
            config.setProperty("deactive.plan", "no");
        }
        if (checkTicketCuisine.isSelected()) {
            config.setProperty("print.ticketCuisine", "yes");
        } else {
            config.setProperty("print.ticketCuisine", "no");
        }
        if (checkFondNoir.isSelected()) {
            config.setProperty("print.fondNoir", "yes");
        } else {
            config.setProperty("print.fondNoir", "no");
        }
        if (distingOption.isSelected()) {
            config.setProperty("disting.option", "yes");
        } else {
            config.setProperty("disting.option", "no");
        }
        if (shiftOption.isSelected()) {
            config.setProperty("shift.option", "yes");
        } else {
            config.setProperty("shift.option", "no");
        }
        if (paymentSepare.isSelected()) {
            config.setProperty("payment.separe", "yes");
        } else {
            config.setProperty("payment.separe", "no");
        }
        if (imageCategory.isSelected()) {
            config.setProperty("image.category", "yes");
        } else {
            config.setProperty("image.category", "no");
        }

        if (displayNumberOrder.isSelected()) {
            config.setProperty("display.numberOrder", "yes");
        } else {
            config.setProperty("display.numberOrder", "no");
        }

        if (calculFondCaisse.isSelected()) {
            config.setProperty("cacul.fondCaisse", "yes");
        } else {
            config.setProperty("cacul.fondCaisse", "no");
        }
        if (writeFondCaisse.isSelected()) {
            config.setProperty("write.fondCaisse", "yes");
        } else {
            config.setProperty("write.fondCaisse", "no");
        }
        if (identifiantCaisse.isSelected()) {
            config.setProperty("identifiant.caisse", "yes");
        } else {
            config.setProperty("identifiant.caisse", "no");
        }
        if (sourceOrder.isSelected()) {
            config.setProperty("source.order", "yes");
        } else {
            config.setProperty("source.order", "no");
        }

        if (fondCaisse.isSelected()) {
            config.setProperty("show.fondCaisse", "yes");
        } else {
            config.setProperty("show.fondCaisse", "no");
        }
        // Same yes/no encoding as the if/else blocks, in one expression; loadProperties accepts
        // only this exact "yes" for the key.
        config.setProperty("commande.plustard", checkPlusTard.isSelected() ? "yes" : "no");
         if (printTicketAttente.isSelected()) {
            config.setProperty("pending.ticket", "yes");
        } else {
            config.setProperty("pending.ticket", "no");
        }
        if (displayNameServeur.isSelected()) {
            config.setProperty("display.nameServeur", "yes");
        } else {
            config.setProperty("display.nameServeur", "no");
        }
        if (scannQR.isSelected()) {
            config.setProperty("scan.qr", "yes");
        } else {
            config.setProperty("scan.qr", "no");
        }
        
        // comboValue never returns null, so an unselected combo stores "" instead of throwing;
        // with "3" selected the key becomes "3".
        config.setProperty("size.product",comboValue(sizeProduct.getSelectedItem()));
        config.setProperty("size.supplement",comboValue(sizeSupplement.getSelectedItem()));
        // "mode.display" stores the visible label, such as "Caisse", which loadProperties selects
        // again by equality.
        config.setProperty("mode.display",comboValue(jTypeCaisse.getSelectedItem()));

        // loadProperties does not read "label.noteAtLabel"; it restores noteAtLabel from
        // "label.printnote", written further down from the same box.
        if (noteAtLabel.isSelected()) {
            config.setProperty("label.noteAtLabel", "yes");
        } else {
            config.setProperty("label.noteAtLabel", "no");
        }
        // "label.printIngredient" and "label.printIngredientExclus" are written here and again
        // further down from the same checkboxes, so the second writes store identical values.
        if (ingredientAtLabel.isSelected()) {
            config.setProperty("label.printIngredient", "yes");
        } else {
            config.setProperty("label.printIngredient", "no");
        }
        if (ingredientExclusAtLabel1.isSelected()) {
            config.setProperty("label.printIngredientExclus", "yes");
        } else {
            config.setProperty("label.printIngredientExclus", "no");
        }
        if (separateOption.isSelected()) {
            config.setProperty("separate.option", "yes");
        } else {
            config.setProperty("separate.option", "no");
        }
        if (cash.isSelected()) {
            config.setProperty("payment.cash", "yes");
        } else {
            config.setProperty("payment.cash", "no");
        }
        if (ticketResto.isSelected()) {
            config.setProperty("payment.ticketResto", "yes");
        } else {
            config.setProperty("payment.ticketResto", "no");
        }
        if (cb.isSelected()) {
            config.setProperty("payment.cb", "yes");
            // The terminal sub-settings are written only while card payment is enabled. With card
            // payment off, payment.cb.tpe and its port keep whatever values were saved before.
            if (isTpeConnectedTpe.isSelected()){
                // Reached only with cb and isTpeConnectedTpe both ticked; cbStateChanged clears
                // isTpeConnectedTpe whenever cb is unticked.
                config.setProperty("payment.cb.tpe","yes");
                // The field holds either an IP:port pair or a serial port name and is saved
                // exactly as typed, with no format check.
                config.setProperty("payment.cb.tpe.port",adressTPE.getText());
                // toString() on the selected protocol throws NullPointerException if the combo has
                // no selection, which aborts the rest of the save.
                config.setProperty("payment.cb.tpe.protocol",protocolCombo.getSelectedItem().toString());
                // Saved even when the selected protocol hides the merchant row, so an id typed
                // earlier is kept in config.
                config.setProperty("payment.cb.tpe.idMerchant",idMerchant.getText());

            } else {config.setProperty("payment.cb.tpe","no");
                // Only the port is cleared when no terminal is connected; the protocol and
                // merchant id keys keep their old values.
                config.setProperty("payment.cb.tpe.port","");
            }
        } else {
            config.setProperty("payment.cb", "no");

        }
        
        // "cb.drawer" is saved regardless of cb, although its row is hidden while cb is off, so a
        // drawer setting made earlier is kept.
        if (cbDrawer.isSelected()) { 
            config.setProperty("cb.drawer", "yes");
        } else {
            config.setProperty("cb.drawer", "no");
        }
        if (free.isSelected()) {
            config.setProperty("payment.free", "yes");
        } else {
            config.setProperty("payment.free", "no");
        }


        if (cheque.isSelected()) {
            config.setProperty("payment.cheque", "yes");
        } else {
            config.setProperty("payment.cheque", "no");
        }
        if (cashDro.isSelected()) {
            config.setProperty("payment.cashDro", "yes");
        } else {
            config.setProperty("payment.cashDro", "no");
        }

        if (debit.isSelected()) {
            config.setProperty("payment.debit", "yes");
        } else {
            config.setProperty("payment.debit", "no");
        }

        if (isBalanceConnected.isSelected()) {
            config.setProperty("units.balance", "yes");
            // toString() on the selected port throws if the combo is empty. That is reached only
            // when the balance box is checked.
            config.setProperty("units.balance.port", balancePortCombo.getSelectedItem().toString());
        } else {
            config.setProperty("units.balance", "no");
            // The port is cleared to an empty string rather than removed, so readers see the key
            // present with no value.
            config.setProperty("units.balance.port", "");
        }
        if (isBipperConnected.isSelected()) {
            config.setProperty("bipper.auto", "yes");
            // The port and prefix are read only when the bipper is connected. Disconnected, the
            // prefix resets to "0" and the port to empty.
            config.setProperty("bipper.auto.port", bipperPortCombo.getSelectedItem().toString());
            // The spinner holds an Integer, so this stores its decimal text, for example "7";
            // loadProperties parses it back with Integer.parseInt.
            config.setProperty("bipper.auto.prefix", prefixBipperNumber.getValue().toString());
        } else {
            // With the bipper off, the port becomes "" and the prefix "0". loadProperties reads
            // them only once "bipper.auto" is "yes" again, turning the empty port into "COM1".
            config.setProperty("bipper.auto", "no");
            config.setProperty("bipper.auto.port", "");
            config.setProperty("bipper.auto.prefix", "0");
        }
        
        if (checkRapelTicket.isSelected()) {
            config.setProperty("rappelTicket.limited", "yes");
            // The spinner value is concatenated with "" to turn it into a string. When the limit
            // is off the count is stored as an empty string, so readers must handle "" as well as
            // a number.
            config.setProperty("rappelTicket.limited.count", countRapelTicketHour.getValue()+"");
        } else {
            config.setProperty("rappelTicket.limited", "no");
            config.setProperty("rappelTicket.limited.count", "");
            
        }
        // Always written, even when paneFilter is hidden by the licence check, so the last spinner
        // value is stored for every licence.
        config.setProperty("filter.number",jSpinnerFitlter.getValue().toString());
        
        // These keys hold the names of the first three numbered sizes; their descriptions live
        // under "product.size4.description" to "product.size6.description".
        config.setProperty("product.size1",textSize1.getText());
        config.setProperty("product.size2",textSize2.getText());
        config.setProperty("product.size3",textSize3.getText());
        
        // Written even when the field is hidden because the model is not "Esclave"; an empty field
        // stores "".
        config.setProperty("ip.master",addressMaster.getText());

        config.setProperty("text.later",textPlusTrad.getText());
        
        config.setProperty("model.caisse", comboValue(jModelCaisse.getSelectedItem()));
        
        
        // Publishes the address globally before geocoding, so AppLocal holds the new address even
        // if the lookup fails.
        AppLocal.addressResto=m_addressResto;
        
        // Geocode the restaurant address only when no coordinates are known yet
        if(m_latLng==null && (m_addressResto!=null && !m_addressResto.isEmpty())){
            // A null result leaves address.lat and address.lon with their previous values.
            // m_latLng stays null, so the next save tries the lookup again.
            m_latLng= AddressFinderHelper.localizationAddressResto(m_addressResto);
            // Only a non-null result is stored. Because the lookup is skipped once m_latLng is
            // set, a later change of m_addressResto keeps the old coordinates.
            if(m_latLng!=null){
                // The coordinates are stored with String.valueOf on doubles, for example 48.8566
                // and 2.3522.
                config.setProperty("address.lat",String.valueOf(m_latLng.lat));
                config.setProperty("address.lon", String.valueOf(m_latLng.lng));
                
            }
        }else if(m_latLng!=null){
             // Reached when coordinates were already cached; they are rewritten unchanged on every
             // save, whatever m_addressResto now holds.
             config.setProperty("address.lat",String.valueOf(m_latLng.lat));
             config.setProperty("address.lon", String.valueOf(m_latLng.lng));
        }
        
        
        // Writes the same checkbox as label.noteAtLabel above under a second key, so both keys
        // always agree after a save.
        if (noteAtLabel.isSelected()) {
            // loadProperties restores noteAtLabel from this key, not from "label.noteAtLabel".
            config.setProperty("label.printnote", "yes");
        } else {
            config.setProperty("label.printnote", "no");
        }
        
        if (ingredientAtLabel.isSelected()) {
            config.setProperty("label.printIngredient", "yes");
        } else {
            config.setProperty("label.printIngredient", "no");
        }

        if (ingredientExclusAtLabel1.isSelected()) {
            config.setProperty("label.printIngredientExclus", "yes");
        } else {
            config.setProperty("label.printIngredientExclus", "no");
        }

        // With nothing selected, for example after loading a missing "default.modeOrder", this
        // stores "". On the next load "" is not among the entries, so the combo keeps its previous
        // selection.
        config.setProperty("default.modeOrder", comboValue(jModeOrder.getSelectedItem()));
        config.setProperty("model.label", comboValue(listModel.getSelectedItem()));

        // The cast assumes the combo only holds PrinterInfo items.
        selectedPrinter=(PrinterInfo)jListPrinters.getSelectedItem();
        
        // Saving the kitchen summary printer goes to the database, not to AppConfig. A failure
        // there is logged and the rest of the config is still written; with no printer selected
        // (none set up, or no database) the flag is left as it is.
        try{
            // Uses the combo's current selection, so a printer the user picked is what gets
            // stored, through its getId value.
            if (selectedPrinter != null) dlSales.setPrinterSummaryKitchen(selectedPrinter.getId());
        }catch(BasicException ex){            
             // Only the summary printer update is covered by the catch; the keys already set stay
             // set and the keys below are still written.
             LogToFile.log("severe", ex.getMessage(), ex);
        }
        
        // Any colour other than exactly "Noir" is saved as white. equals also throws if comboValue
        // returns null.
        String colo_option=comboValue(listColor.getSelectedItem());
        // comboValue turns a null selection into "", which is not "Noir", so an empty colour
        // selection is stored as "white", just as "blanc" is.
        if(colo_option.equals("Noir"))   
        config.setProperty("color.options","black");
        else
         config.setProperty("color.options","white");

        
        
        if (plan_table.isSelected()) {
            config.setProperty("plan.table", "yes");
        } else {
            config.setProperty("plan.table", "no");
        }

        if (select_customer.isSelected()) {
            config.setProperty("select.customer", "yes");
        } else {
            config.setProperty("select.customer", "no");
        }

        if (facture.isSelected()) {
            config.setProperty("button.facture", "yes");
        } else {
            config.setProperty("button.facture", "no");
        }

        if (display_time.isSelected()) {
            config.setProperty("display.time", "yes");
        } else {
            config.setProperty("display.time", "no");
        }

        if (master_payment.isSelected()) {
            config.setProperty("master.payment", "yes");
        } else {
            config.setProperty("master.payment", "no");
        }


        if (mandatory_couvert.isSelected()) {
            config.setProperty("mandatory.couvert", "yes");
        } else {
            config.setProperty("mandatory.couvert", "no");
        }

        if (auto_close.isSelected()) {
            config.setProperty("auto.close", "yes");
        } else {
            config.setProperty("auto.close", "no");
        }

        // Stores the label with its unit, for example "20 min", which loadProperties selects again
        // by equality.
        config.setProperty("timeout.inactivity", comboValue(time_out_inactivity.getSelectedItem()));

        if (printTotalRecap.isSelected()) {
            config.setProperty("total.recap", "yes");
        } else {
            config.setProperty("total.recap", "no");
        }
        if (customer_name.isSelected()) {
            config.setProperty("add.customer.name", "yes");
        } else {
            config.setProperty("add.customer.name", "no");
        }
        
         if (scannBarCodeBorne.isSelected()) {
            config.setProperty("scan.barcode.order", "yes");
        } else {
            config.setProperty("scan.barcode.order", "no");
        }
         
        if (orderTable.isSelected()) {
            config.setProperty("order.table", "yes");
        } else {
            config.setProperty("order.table", "no");
        }
        
           // Same yes/no encoding in one-line form; these four keys are read back with
           // getBooleanProperty.
           config.setProperty("print.ingredient.kitchen", printIngredientKitchen.isSelected() ? "yes":"no");
           config.setProperty("print.num.order", ticket_num_order.isSelected() ? "yes":"no");
           config.setProperty("print.label.take.away", print_etiquette_take_away.isSelected() ? "yes":"no");
           config.setProperty("hide.sub.categories", hide_sub_categories.isSelected() ? "yes":"no");

           // Spinner values are stored as their toString form, so an Integer spinner gives, for
           // example, "2".
           config.setProperty("number.print.z", String.valueOf(numberPrintZ.getValue()));
           
           // The Junior, Senior and Mega names are stored as typed, so an emptied field saves "".
           config.setProperty("product.size.junior",textJunior.getText());
           config.setProperty("product.size.senior",textSenior.getText());
           config.setProperty("product.size.mega",textMega.getText());

 
            config.setProperty("product.junior.enabled", jCheckBoxJunior.isSelected() ?"yes":"no");
            config.setProperty("product.senior.enabled", jCheckBoxSenior.isSelected() ?"yes":"no");
            config.setProperty("product.mega.enabled", jCheckBoxMega.isSelected() ?"yes":"no");
            // loadProperties does not read "product.size1.enabled" to "product.size3.enabled"; it
            // sets these boxes from AppLocal.PRODUCT_SIZE1_ENABLED to PRODUCT_SIZE3_ENABLED
            // instead.
            config.setProperty("product.size1.enabled", jCheckBoxSize1.isSelected() ?"yes":"no");
            config.setProperty("product.size2.enabled", jCheckBoxSize2.isSelected() ?"yes":"no");
            config.setProperty("product.size3.enabled", jCheckBoxSize3.isSelected() ?"yes":"no");
            config.setProperty("hide.button.updated.tickets", hideUpdatedTickets.isSelected() ?"yes":"no");

            // Description keys are numbered by size slot. Slots 1 to 3 take the Junior, Senior and
            // Mega description fields, not descriptionSize1 to descriptionSize3.
            config.setProperty("product.size1.description",descriptionJunior.getText());
            config.setProperty("product.size2.description",descriptionSenior.getText());
            config.setProperty("product.size3.description",descriptionMega.getText());
            // Names "product.size1" to "product.size3" pair with description keys 4 to 6 because
            // of the row layout in initComponents.
            config.setProperty("product.size4.description",descriptionSize4.getText());
            config.setProperty("product.size5.description",descriptionSize5.getText());
            config.setProperty("product.size6.description",descriptionSize6.getText());
            config.setProperty("show.image.option", showImageOptions.isSelected()?"yes":"no");
            config.setProperty("print.ticket.z.gloabl", printZGlobal.isSelected()?"yes":"no");
            config.setProperty("show.image.product", showImageProducts.isSelected()?"yes":"no");
            // Stores the spinner value's text, for example "5"; it is read back with
            // getIntegerPropertyWithDefaultValue and a default of 5.
            config.setProperty("number.digit.product.price", number_digit_product_price.getValue().toString());
            config.setProperty("add.hour.to.number.order", addHourToNumberOrder.isSelected()?"yes":"no");
            config.setProperty("hide.name.app", hideNameApp.isSelected()?"yes":"no");
            config.setProperty("valid.without.print", validWithoutPrint.isSelected()?"yes":"no");
            // Key names such as "pending.delivery.ordersS", "print.ticket.z.gloabl" and
            // "cacul.fondCaisse" must be kept exactly as spelled, because readers look the
            // settings up by these literal strings.
            config.setProperty("pending.delivery.ordersS", pendingDeliveryOrders.isSelected()?"yes":"no");
            config.setProperty("number.print.delivery", number_print_delivery.getValue().toString());
            config.setProperty("print.recapitulatif.delivery", printRecapDelivery.isSelected()?"yes":"no");
            
            // Sizes 4 to 7 use "product.size4" to "product.size7" for names but
            // "product.size7.description" to "product.size10.description" for descriptions.
            config.setProperty("product.size4",textSize4.getText());
            config.setProperty("product.size5",textSize5.getText());
            config.setProperty("product.size6",textSize6.getText());
            config.setProperty("product.size7",textSize7.getText());
            
            config.setProperty("product.size4.enabled", jCheckBoxSize4.isSelected() ?"yes":"no");
            config.setProperty("product.size5.enabled", jCheckBoxSize5.isSelected() ?"yes":"no");
            config.setProperty("product.size6.enabled", jCheckBoxSize6.isSelected() ?"yes":"no");
            config.setProperty("product.size7.enabled", jCheckBoxSize7.isSelected() ?"yes":"no");
            
            config.setProperty("product.size7.description",descriptionSize7.getText());
            config.setProperty("product.size8.description",descriptionSize8.getText());
            config.setProperty("product.size9.description",descriptionSize9.getText());
            config.setProperty("product.size10.description",descriptionSize10.getText());

            config.setProperty("tracking.deleted.lines.order", trackingDeletedLines.isSelected()?"yes":"no");
            config.setProperty("add.delivery.date", addDeliveryDate.isSelected()?"yes":"no");

            config.setProperty("check.internet", checkInternet.isSelected()?"yes":"no");
            
            // Saved as typed; nothing here limits the prefix to digits, and a missing key shows
            // "33" on load.
            config.setProperty("prefix.phone",prefix_phone.getText());
            
            config.setProperty("show.gOption.ticket.kitchen", showGOptionInKitchen.isSelected()?"yes":"no");
            config.setProperty("kitchen.ticket.by.product", kitchenTicketByProduct.isSelected()?"yes":"no");

            config.setProperty("black.background.num.order", blackBackgroundNumOrder.isSelected()?"yes":"no");
            
            config.setProperty("payment.twint", twint.isSelected()?"yes":"no");
            config.setProperty("payment.cheque.vacances", cheque_vacances.isSelected()?"yes":"no");
            config.setProperty("product.kitchen.bold", productKitchenBold.isSelected() ?"yes":"no");
            
            config.setProperty("promo.code.borne", checkPromoCodeBorne.isSelected() ?"yes":"no");
            
            config.setProperty("print.product.with.excluded.ingredients", printProductWithExludedIngedient.isSelected() ?"yes":"no");
            
            config.setProperty("hide.description.product.in.ticket", hideDescriptionInKitchenticket.isSelected() ?"yes":"no");
            
            // Last write of the method. An exception thrown earlier, such as toString on an empty
            // protocol or port combo, leaves this and every later key unwritten.
            config.setProperty("hide.orders", hideOrders.isSelected() ?"yes":"no");
    }

/**
 * Turns a combo selection into text; a null selection becomes "" so callers never get null.
 * Editable combos can hand back typed text rather than a list entry, and that text passes through
 * as typed.
 */
private String comboValue(Object value) {
// Example: the timeout combo with "5 min" selected gives "5 min"; with no selection it gives "".
return value == null ? "" : value.toString();
}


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
        // jPanel1 is the single column every option row is added to; its FlowLayout and fixed
        // width decide where rows break.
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
        // 600×450 is only the page's preferred size; the content is reached through the scroll
        // pane that fills it.
        setPreferredSize(new java.awt.Dimension(600, 450));
        // BorderLayout lets the scroll pane, added at CENTER at the end of this method, take all
        // the space given to this panel.
        setLayout(new java.awt.BorderLayout());

        // The vertical bar is always shown, so the viewport width stays fixed and the rows do not
        // shift when the content height changes.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Inside BorderLayout.CENTER the scroll pane gets this panel's space, so its 4000 px
        // preferred height does not make the page that tall.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(919, 4000));

        // The fixed 4000 px preferred height sets the scroll range. FlowLayout does not grow this
        // size, so rows whose total height passes 4000 px fall outside the scrollable area; raise
        // this value when adding rows.
        jPanel1.setPreferredSize(new java.awt.Dimension(900, 4000));
        // Each row panel is 900 px wide (some are 1000), so FlowLayout puts every row on its own
        // line; a narrower row would share a line with the next one.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Rows are 30 or 40 px high. A child taller than its row is clipped, because the column's
        // FlowLayout uses the row's preferred size as set here.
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
        // A fixed 300 px width keeps the port combo, prefix label, spinner and button at the same
        // horizontal positions whatever the box's text.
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
        // Eight COM, four LPT and six /dev/ttys entries, 18 in all. The Tester scan tries them in
        // this order, so COM1 gets index 1, LPT1 index 9 and /dev/ttys0 index 13 in the generated
        // numbers.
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

        // Starts the port scan in jButton1ActionPerformed, which sends one test number to each
        // listed port.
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
        // The size check boxes have no text; the field next to each one serves as its label and is
        // also the size name that gets saved.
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

        // The numbered size fields start empty; loadProperties fills them with "taille 4" and the
        // following defaults when the keys are missing.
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

        // The sizes block is one 460 px item in the column, and it counts toward the column's
        // fixed 4000 px height.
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
        // The combo sits on checkTicketCuisine's row, and checkTicketCuisineStateChanged hides
        // only the combo, leaving the check box in place.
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

        // Among the payment boxes only cb and free have listeners, so ticking the others changes
        // only what saveProperties writes.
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
        // Same 18 port entries as the bipper combo, and also editable, so a typed port is saved as
        // typed.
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
        // An empty component name is set; nothing in this class looks components up by name.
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
        // scannQR has no listener, so its state matters only when saved under "scan.qr".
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

        // plan_table, select_customer and facture share one row; only facture has a listener, a
        // ChangeListener.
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

        // The third entry is the only value for which jTypeCaisseActionPerformed puts the label IP
        // and model fields back.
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
        // listModel keeps its first entry selected until loadProperties sets it; a missing key
        // clears the selection.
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

        // The label and field start visible. jModelCaisseActionPerformed hides them on the first
        // selection event unless the model is "Esclave".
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

        // Only sized and filled here; its visibility is decided by the data constructor after this
        // method returns.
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
        // Starts visible and is hidden by auto_closeStateChanged only after auto_close changes
        // state.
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

        // Last row added, so it sits at the bottom of the column; every row together must still
        // fit in the 4000 px column height.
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

        // Added last, after the whole component tree is built, so the scroll pane is the only
        // child of this BorderLayout panel.
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }

    
   
    
    /**
     * Wired as checktable's ItemListener in initComponents, so it runs on each selection change of
     * that box, including changes made by loadProperties.
     */
    private void checktableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checktableItemStateChanged
     
    }
 //GEN-LAST:event_checktableItemStateChanged
 private void checkBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBipItemStateChanged
     
    }
 //GEN-LAST:event_checkBipItemStateChanged
  private void checktableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checktableActionPerformed
     
    }
 //GEN-LAST:event_checktableActionPerformed

    private void checkPaymentRapidItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPaymentRapidItemStateChanged
     
    }
 //GEN-LAST:event_checkPaymentRapidItemStateChanged

    private void checkPlusTardItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlusTardItemStateChanged
      
    }
 //GEN-LAST:event_checkPlusTardItemStateChanged

    private void checkPlusTardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlusTardActionPerformed
     
    }
 //GEN-LAST:event_checkPlusTardActionPerformed

    private void checkRendMonnaieItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkRendMonnaieItemStateChanged
     
    }
 //GEN-LAST:event_checkRendMonnaieItemStateChanged

    private void checkRendMonnaieActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkRendMonnaieActionPerformed
     
    }
 //GEN-LAST:event_checkRendMonnaieActionPerformed

    /**
     * The credit expiry panel follows the checkAvoir checkbox.
     */
    private void checkAvoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAvoirItemStateChanged
       
         // Runs on each state change of checkAvoir, whether from a click or from setSelected, so
         // the expiry row follows the box while editing and during loadProperties.
         if (checkAvoir.isSelected()) {
            expireAvoirPanel.setVisible(true);
        } else {
            expireAvoirPanel.setVisible(false);
        }
    }
 //GEN-LAST:event_checkAvoirItemStateChanged

    private void checkAvoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAvoirActionPerformed
 
    }
 //GEN-LAST:event_checkAvoirActionPerformed

    private void checkQttItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkQttItemStateChanged
      
    }
 //GEN-LAST:event_checkQttItemStateChanged

    private void checkQttActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkQttActionPerformed
       
    }
 //GEN-LAST:event_checkQttActionPerformed

    private void checkPlanItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlanItemStateChanged
       
    }
 //GEN-LAST:event_checkPlanItemStateChanged

    private void checkPlanActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlanActionPerformed
     
    }
 //GEN-LAST:event_checkPlanActionPerformed

    private void checkAutoCutterItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAutoCutterItemStateChanged
        
    }
 //GEN-LAST:event_checkAutoCutterItemStateChanged

    private void checkAutoCutterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAutoCutterActionPerformed
      
    }
 //GEN-LAST:event_checkAutoCutterActionPerformed

    private void checkTicketCuisineItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkTicketCuisineItemStateChanged
       
    }
 //GEN-LAST:event_checkTicketCuisineItemStateChanged

    private void checkTicketCuisineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkTicketCuisineActionPerformed
      
    }
 //GEN-LAST:event_checkTicketCuisineActionPerformed

    private void checkGroupeOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkGroupeOptionItemStateChanged
      
    }
 //GEN-LAST:event_checkGroupeOptionItemStateChanged

    private void checkGroupeOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkGroupeOptionActionPerformed
      
    }
 //GEN-LAST:event_checkGroupeOptionActionPerformed

    private void checkFondNoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkFondNoirItemStateChanged
       
    }
 //GEN-LAST:event_checkFondNoirItemStateChanged

    private void checkFondNoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkFondNoirActionPerformed
       
    }
 //GEN-LAST:event_checkFondNoirActionPerformed

    private void ingredientAtLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_ingredientAtLabelItemStateChanged
     
    }
 //GEN-LAST:event_ingredientAtLabelItemStateChanged

    private void ingredientAtLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ingredientAtLabelActionPerformed
        
    }
 //GEN-LAST:event_ingredientAtLabelActionPerformed

    private void separateOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_separateOptionItemStateChanged
       
    }
 //GEN-LAST:event_separateOptionItemStateChanged

    private void separateOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_separateOptionActionPerformed
        
    }
 //GEN-LAST:event_separateOptionActionPerformed

    private void paymentSepareItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_paymentSepareItemStateChanged
       
    }
 //GEN-LAST:event_paymentSepareItemStateChanged

    private void paymentSepareActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_paymentSepareActionPerformed
       
    }
 //GEN-LAST:event_paymentSepareActionPerformed

    private void imageCategoryItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_imageCategoryItemStateChanged
       
    }
 //GEN-LAST:event_imageCategoryItemStateChanged

    private void imageCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_imageCategoryActionPerformed
       
    }
 //GEN-LAST:event_imageCategoryActionPerformed

    private void jModelCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jModelCaisseActionPerformed
        // The cast matches the declared JComboBox<String> of this non-editable combo;
        // getSelectedItem is null only when nothing is selected.
        String modelCaisse = (String) jModelCaisse.getSelectedItem();
        // Only the exact value "Esclave" shows the master address field and its label. A null
        // selection hides them like any other value.
        if (modelCaisse != null && modelCaisse.equals("Esclave")) {
            labelIpMaster.setVisible(true);
            addressMaster.setVisible(true);
        } else {
            labelIpMaster.setVisible(false);
            addressMaster.setVisible(false);
        }

    }
 //GEN-LAST:event_jModelCaisseActionPerformed

    private void displayNameServeurItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_displayNameServeurItemStateChanged
      
    }
 //GEN-LAST:event_displayNameServeurItemStateChanged

    private void displayNameServeurActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_displayNameServeurActionPerformed
       
    }
 //GEN-LAST:event_displayNameServeurActionPerformed

    /**
     * The payment terminal options and the drawer panel follow the cb checkbox.
     */
    private void cbStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_cbStateChanged
        // Called for every ChangeEvent from cb, including rollover and press, so these setVisible
        // calls repeat several times per click, each setting the same state again.
        tpeConnectionDivers.setVisible(cb.isSelected());
        // Unchecking cb also clears isTpeConnectedTpe, so the terminal option is not left selected
        // while its panel is hidden.
        if (!cb.isSelected()) {
            // Clearing the box here fires isTpeConnectedTpe's own listeners. saveProperties then
            // skips every terminal key, because cb is off.
            isTpeConnectedTpe.setSelected(false);
        }
        cbDrawerPanel.setVisible(cb.isSelected());
    }
 //GEN-LAST:event_cbStateChanged

    /**
     * Le type de caisse. Quand l'utilisateur choisit l'option "Ecran cuisine",
     * on fait apparaître dans un panneau le champ d'adresse IP et la liste des
     * modèles ; sinon le panneau est vidé.
     */
    private void jTypeCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTypeCaisseActionPerformed
        // Reads the combo at event time, so the action fired by loadProperties's setSelectedItem
        // sees the restored mode.
        String typeCaisse = (String) jTypeCaisse.getSelectedItem();
        if (typeCaisse != null && typeCaisse.equals("Ecran cuisine")) {
            // removeAll before re-adding keeps each of the four components in the panel once,
            // however often this mode is selected; the add order sets their left-to-right order.
            jPanelInfoKitchen.removeAll();
            jPanelInfoKitchen.add(labelIpLabel);
            jPanelInfoKitchen.add(ipLabel);
            jPanelInfoKitchen.add(labelModel);
            jPanelInfoKitchen.add(listModel);
            labelIpLabel.setVisible(true);
            ipLabel.setVisible(true);
            labelModel.setVisible(true);
            listModel.setVisible(true);
            // revalidate and repaint are needed after changing the children of a panel that is
            // already shown, or the new layout does not appear.
            jPanelInfoKitchen.revalidate();
            jPanelInfoKitchen.repaint();
            // Makes sure the panel is shown in this mode; the other branch empties it without
            // changing its visibility.
            jPanelInfoKitchen.setVisible(true);
        } else {
            // In this branch the panel is emptied but its visibility is left as it was, so an
            // empty panel may remain on screen.
            jPanelInfoKitchen.removeAll();
            jPanelInfoKitchen.revalidate();
            jPanelInfoKitchen.repaint();
        }

    }
 //GEN-LAST:event_jTypeCaisseActionPerformed

    private void isBalanceConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isBalanceConnectedItemStateChanged
      
    }
 //GEN-LAST:event_isBalanceConnectedItemStateChanged

    private void isBalanceConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isBalanceConnectedActionPerformed
      
    }
 //GEN-LAST:event_isBalanceConnectedActionPerformed

    private void openDrawerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_openDrawerItemStateChanged
       
    }
 //GEN-LAST:event_openDrawerItemStateChanged

    private void openDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openDrawerActionPerformed
   
    }
 //GEN-LAST:event_openDrawerActionPerformed

   
    private void ingredientExclusAtLabel1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_ingredientExclusAtLabel1ItemStateChanged
     
    }
 //GEN-LAST:event_ingredientExclusAtLabel1ItemStateChanged

    private void ingredientExclusAtLabel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ingredientExclusAtLabel1ActionPerformed
       
    }
 //GEN-LAST:event_ingredientExclusAtLabel1ActionPerformed

    private void noteAtLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_noteAtLabelItemStateChanged
        
    }
 //GEN-LAST:event_noteAtLabelItemStateChanged

    private void noteAtLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noteAtLabelActionPerformed
       
    }
 //GEN-LAST:event_noteAtLabelActionPerformed

    private void sourceOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sourceOrderActionPerformed
       
    }
 //GEN-LAST:event_sourceOrderActionPerformed

    private void isBipperConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isBipperConnectedItemStateChanged
       
    }
 //GEN-LAST:event_isBipperConnectedItemStateChanged

    private void isBipperConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isBipperConnectedActionPerformed
       
    }
 //GEN-LAST:event_isBipperConnectedActionPerformed

    /**
     * Walks every port in bipperPortCombo on a background thread so the dialog stays responsive
     * while each port is tried in turn, and pushes one bipper number per port.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
      // Each click starts its own thread, so pressing the button again before a scan ends runs two
      // scans side by side over the same ports.
      new Thread(new Runnable() {
            @Override
            public void run() {
                // getItemCount counts only the model's entries, so a port typed into the editable
                // combo but not in its list is not tried.
                for (int i = 0; i < bipperPortCombo.getItemCount(); i++) {
                    try {
                        String port = bipperPortCombo.getItemAt(i);
                        // A new BipperService is built for each port. A failure while creating it
                        // or sending the number goes to the catch below, and the loop moves on to
                        // the next port.
                        BipperService bipperService = new BipperService(port);
                        // The number is the spinner prefix followed by the 1-based port index
                        // padded to three digits. With prefix 5, the first port gets "5" + "001" =
                        // 5001 and the twelfth gets 5012. leftPad only pads, so a 1000th port
                        // would add a fourth digit.
                        String bipper = prefixBipperNumber.getValue() + StringUtils.leftPad((i + 1) + "", 3, "0");
                        // Integer.valueOf throws on a result that is not a valid int, and that is
                        // caught below like a port failure.
                        bipperService.initAndSetNumeroBipper(Integer.valueOf(bipper));
                    } catch (Exception ex) {
                        // The port name is read again with getItemAt(i) for the message. One
                        // notice appears per failing port, so a scan where only COM3 answers can
                        // show up to 17 notices.
                        new NotifyWindow(Color.CYAN, "le port " + bipperPortCombo.getItemAt(i) + " n'est pas le port connct\u00e9 a l afficheur client", 1500, NPosition.TOP_RIGHT);
                    }
                }
            }
        }).start();
        
    
    }
 //GEN-LAST:event_jButton1ActionPerformed

    private void checkStatsEmailItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkStatsEmailItemStateChanged
      
    }
 //GEN-LAST:event_checkStatsEmailItemStateChanged

     private void hideTypeOrderItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hideTypeOrderItemStateChanged
    
    }
 //GEN-LAST:event_hideTypeOrderItemStateChanged

    private void checkBipActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBipActionPerformed
       
    }
 //GEN-LAST:event_checkBipActionPerformed

     private void freeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_freeActionPerformed
     
    }
 //GEN-LAST:event_freeActionPerformed

    private void fondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fondCaisseActionPerformed
       
    }
 //GEN-LAST:event_fondCaisseActionPerformed

    private void checkTicketCuisineComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_checkTicketCuisineComponentHidden
  
    }
 //GEN-LAST:event_checkTicketCuisineComponentHidden

    /**
     * The kitchen printer list and the total recap panel are shown only while kitchen tickets are
     * enabled.
     */
    private void checkTicketCuisineStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkTicketCuisineStateChanged
        // Both visibilities follow the box on every ChangeEvent, so hovering reapplies them too;
        // the check box itself stays visible.
        jListPrinters.setVisible(checkTicketCuisine.isSelected());
        printTotalRecapPanel.setVisible(checkTicketCuisine.isSelected());
    }
 //GEN-LAST:event_checkTicketCuisineStateChanged

    private void cbDrawerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cbDrawerItemStateChanged
     
    }
 //GEN-LAST:event_cbDrawerItemStateChanged

    private void cbDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbDrawerActionPerformed
       
    }
 //GEN-LAST:event_cbDrawerActionPerformed

    private void distingOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_distingOptionItemStateChanged
   
    }
 //GEN-LAST:event_distingOptionItemStateChanged

    private void distingOptionStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_distingOptionStateChanged
     
    }
 //GEN-LAST:event_distingOptionStateChanged

    private void distingOptionComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_distingOptionComponentHidden
       
    }
 //GEN-LAST:event_distingOptionComponentHidden

    private void distingOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_distingOptionActionPerformed
       
    }
 //GEN-LAST:event_distingOptionActionPerformed

    private void checkblocBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkblocBipItemStateChanged
    
    }
 //GEN-LAST:event_checkblocBipItemStateChanged

    private void checkblocBipActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkblocBipActionPerformed
       
    }
 //GEN-LAST:event_checkblocBipActionPerformed

    private void shiftOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_shiftOptionItemStateChanged
     
    }
 //GEN-LAST:event_shiftOptionItemStateChanged

    private void shiftOptionStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_shiftOptionStateChanged
      
    }
 //GEN-LAST:event_shiftOptionStateChanged

    private void shiftOptionComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_shiftOptionComponentHidden
       
    }
 //GEN-LAST:event_shiftOptionComponentHidden

    private void shiftOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_shiftOptionActionPerformed
      
    }
 //GEN-LAST:event_shiftOptionActionPerformed

    private void factureStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_factureStateChanged

    }
 //GEN-LAST:event_factureStateChanged

      
    private void mandatory_couvertItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_mandatory_couvertItemStateChanged
      
    }
 //GEN-LAST:event_mandatory_couvertItemStateChanged

    private void mandatory_couvertActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mandatory_couvertActionPerformed
       
    }
 //GEN-LAST:event_mandatory_couvertActionPerformed

    /**
     * This works the opposite way from the other toggles: the cover panel is shown only while
     * checkPlan is unchecked.
     */
    private void checkPlanStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkPlanStateChanged
        // planCouvert holds mandatory_couvert, whose value is still saved while the row is hidden.
        planCouvert.setVisible(!checkPlan.isSelected());
    }
 //GEN-LAST:event_checkPlanStateChanged

    private void isTpeConnectedTpeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isTpeConnectedTpeItemStateChanged
       
    }
 //GEN-LAST:event_isTpeConnectedTpeItemStateChanged

    private void isTpeConnectedTpeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isTpeConnectedTpeActionPerformed
       
    }
 //GEN-LAST:event_isTpeConnectedTpeActionPerformed

    private void protocolComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_protocolComboActionPerformed
      
    }
 //GEN-LAST:event_protocolComboActionPerformed

    private void protocolComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_protocolComboItemStateChanged
       // The merchant info panel is shown only while "Nepting" is the selected protocol.
       jPanelMerchantInfos.setVisible(protocolCombo.getSelectedItem().equals("Nepting"));
    }
 //GEN-LAST:event_protocolComboItemStateChanged

    private void auto_closeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_auto_closeActionPerformed
      
    }
 //GEN-LAST:event_auto_closeActionPerformed

    /**
     * The inactivity timeout choice is shown only while auto close is checked.
     */
    private void auto_closeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_auto_closeStateChanged
        // Only the combo is hidden, not its row, so auto_close stays reachable; the timeout is
        // saved under "timeout.inactivity" whether shown or not.
        time_out_inactivity.setVisible(auto_close.isSelected());
    }
 //GEN-LAST:event_auto_closeStateChanged

    private void printTotalRecapItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_printTotalRecapItemStateChanged
    
    }
 //GEN-LAST:event_printTotalRecapItemStateChanged

    private void printTotalRecapStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printTotalRecapStateChanged

    }
 //GEN-LAST:event_printTotalRecapStateChanged

    private void printTotalRecapComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_printTotalRecapComponentHidden
       
    }
 //GEN-LAST:event_printTotalRecapComponentHidden

    private void printTotalRecapActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printTotalRecapActionPerformed
   
    }
 //GEN-LAST:event_printTotalRecapActionPerformed

    private void customer_nameItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customer_nameItemStateChanged
        
    }
 //GEN-LAST:event_customer_nameItemStateChanged

    private void customer_nameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customer_nameActionPerformed
     
    }
 //GEN-LAST:event_customer_nameActionPerformed

    private void orderTableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_orderTableItemStateChanged
      
    }
 //GEN-LAST:event_orderTableItemStateChanged

    private void printIngredientKitchenItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_printIngredientKitchenItemStateChanged
      
    }
 //GEN-LAST:event_printIngredientKitchenItemStateChanged

    private void printIngredientKitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printIngredientKitchenActionPerformed
      
    }
 //GEN-LAST:event_printIngredientKitchenActionPerformed

    private void ticket_num_orderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_ticket_num_orderStateChanged
   
    }
 //GEN-LAST:event_ticket_num_orderStateChanged

    private void ticket_num_orderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ticket_num_orderActionPerformed
      
    }
 //GEN-LAST:event_ticket_num_orderActionPerformed

    private void print_etiquette_take_awayStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_print_etiquette_take_awayStateChanged
      
    }
 //GEN-LAST:event_print_etiquette_take_awayStateChanged

    private void print_etiquette_take_awayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_print_etiquette_take_awayActionPerformed
   
    }
 //GEN-LAST:event_print_etiquette_take_awayActionPerformed

    private void hide_sub_categoriesStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hide_sub_categoriesStateChanged
     
    }
 //GEN-LAST:event_hide_sub_categoriesStateChanged

    private void hide_sub_categoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hide_sub_categoriesActionPerformed
    
    }
 //GEN-LAST:event_hide_sub_categoriesActionPerformed

    private void hideUpdatedTicketsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideUpdatedTicketsStateChanged
      
    }
 //GEN-LAST:event_hideUpdatedTicketsStateChanged

    private void hideUpdatedTicketsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideUpdatedTicketsActionPerformed
     
    }
 //GEN-LAST:event_hideUpdatedTicketsActionPerformed

    
    private void descriptionSize5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_descriptionSize5ActionPerformed
     
    }
 //GEN-LAST:event_descriptionSize5ActionPerformed

    private void showImageOptionsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_showImageOptionsStateChanged
    
    }
 //GEN-LAST:event_showImageOptionsStateChanged

    private void showImageOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showImageOptionsActionPerformed
    
    }
 //GEN-LAST:event_showImageOptionsActionPerformed

   
   

   
    private void printZGlobalStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printZGlobalStateChanged
      
    }
 //GEN-LAST:event_printZGlobalStateChanged

    private void printZGlobalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printZGlobalActionPerformed
       
    }
 //GEN-LAST:event_printZGlobalActionPerformed

    private void showImageProductsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_showImageProductsStateChanged
      
    }
 //GEN-LAST:event_showImageProductsStateChanged

    private void showImageProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showImageProductsActionPerformed
       
    }
 //GEN-LAST:event_showImageProductsActionPerformed

    private void addHourToNumberOrderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_addHourToNumberOrderStateChanged

    }
 //GEN-LAST:event_addHourToNumberOrderStateChanged

    private void addHourToNumberOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addHourToNumberOrderActionPerformed
      
    }
 //GEN-LAST:event_addHourToNumberOrderActionPerformed

    private void hideNameAppStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideNameAppStateChanged
      
    }
 //GEN-LAST:event_hideNameAppStateChanged

    private void hideNameAppActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideNameAppActionPerformed
      
    }
 //GEN-LAST:event_hideNameAppActionPerformed

    private void validWithoutPrintStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_validWithoutPrintStateChanged
        
    }
 //GEN-LAST:event_validWithoutPrintStateChanged

    private void validWithoutPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_validWithoutPrintActionPerformed
        
    }
 //GEN-LAST:event_validWithoutPrintActionPerformed

    private void pendingDeliveryOrdersStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_pendingDeliveryOrdersStateChanged
      
    }
 //GEN-LAST:event_pendingDeliveryOrdersStateChanged

    private void pendingDeliveryOrdersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pendingDeliveryOrdersActionPerformed
     
    }
 //GEN-LAST:event_pendingDeliveryOrdersActionPerformed

    private void printRecapDeliveryStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printRecapDeliveryStateChanged
        
    }
 //GEN-LAST:event_printRecapDeliveryStateChanged

    private void printRecapDeliveryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printRecapDeliveryActionPerformed
       
    }
 //GEN-LAST:event_printRecapDeliveryActionPerformed

    private void descriptionSize8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_descriptionSize8ActionPerformed
     
    }
 //GEN-LAST:event_descriptionSize8ActionPerformed

    private void textMegaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_textMegaActionPerformed
        
    }
 //GEN-LAST:event_textMegaActionPerformed

    private void descriptionMegaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_descriptionMegaActionPerformed
      
    }
 //GEN-LAST:event_descriptionMegaActionPerformed

    private void textSize4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_textSize4ActionPerformed
       
    }
 //GEN-LAST:event_textSize4ActionPerformed

    private void trackingDeletedLinesStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_trackingDeletedLinesStateChanged
    
    }
 //GEN-LAST:event_trackingDeletedLinesStateChanged

    private void trackingDeletedLinesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_trackingDeletedLinesActionPerformed
       
    }
 //GEN-LAST:event_trackingDeletedLinesActionPerformed

    private void addDeliveryDateStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_addDeliveryDateStateChanged
       
    }
 //GEN-LAST:event_addDeliveryDateStateChanged

    private void addDeliveryDateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDeliveryDateActionPerformed
      
    }
 //GEN-LAST:event_addDeliveryDateActionPerformed

    private void checkInternetStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkInternetStateChanged
 
    }
 //GEN-LAST:event_checkInternetStateChanged

    private void checkInternetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkInternetActionPerformed

    }
 //GEN-LAST:event_checkInternetActionPerformed

    private void showGOptionInKitchenStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_showGOptionInKitchenStateChanged
      
    }
 //GEN-LAST:event_showGOptionInKitchenStateChanged

    private void showGOptionInKitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showGOptionInKitchenActionPerformed
      
    }
 //GEN-LAST:event_showGOptionInKitchenActionPerformed

    private void writeFondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeFondCaisseActionPerformed

    }
 //GEN-LAST:event_writeFondCaisseActionPerformed

    private void calculFondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_calculFondCaisseActionPerformed

    }
 //GEN-LAST:event_calculFondCaisseActionPerformed

    private void kitchenTicketByProductStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_kitchenTicketByProductStateChanged
        
    }
 //GEN-LAST:event_kitchenTicketByProductStateChanged

    private void kitchenTicketByProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_kitchenTicketByProductActionPerformed
       
    }
 //GEN-LAST:event_kitchenTicketByProductActionPerformed

    private void blackBackgroundNumOrderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_blackBackgroundNumOrderStateChanged
       
    }
 //GEN-LAST:event_blackBackgroundNumOrderStateChanged

    private void blackBackgroundNumOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_blackBackgroundNumOrderActionPerformed
       
    }
 //GEN-LAST:event_blackBackgroundNumOrderActionPerformed

    private void productKitchenBoldStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_productKitchenBoldStateChanged
       
    }
 //GEN-LAST:event_productKitchenBoldStateChanged

    private void productKitchenBoldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_productKitchenBoldActionPerformed
      
    }
 //GEN-LAST:event_productKitchenBoldActionPerformed

    private void checkPromoCodeBorneStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkPromoCodeBorneStateChanged

    }
 //GEN-LAST:event_checkPromoCodeBorneStateChanged

    private void checkPromoCodeBorneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPromoCodeBorneActionPerformed
      
    }
 //GEN-LAST:event_checkPromoCodeBorneActionPerformed

    private void printProductWithExludedIngedientStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printProductWithExludedIngedientStateChanged
      
    }
 //GEN-LAST:event_printProductWithExludedIngedientStateChanged

    private void printProductWithExludedIngedientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printProductWithExludedIngedientActionPerformed
       
    }
 //GEN-LAST:event_printProductWithExludedIngedientActionPerformed

    private void hideDescriptionInKitchenticketStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideDescriptionInKitchenticketStateChanged
      
    }
 //GEN-LAST:event_hideDescriptionInKitchenticketStateChanged

    private void hideDescriptionInKitchenticketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideDescriptionInKitchenticketActionPerformed
       
    }
 //GEN-LAST:event_hideDescriptionInKitchenticketActionPerformed

    private void hideOrdersStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideOrdersStateChanged
       
    }
 //GEN-LAST:event_hideOrdersStateChanged

    private void hideOrdersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideOrdersActionPerformed
       
    }

    /**
     * Nothing is refreshed when the panel is activated.
     */
    @Override
    public void activate() {
        
    }

    /**
     * Only a user whose role is exactly "0" sees the register type, stats e-mail and register
     * model panels; every other role has them hidden.
     */
    public void disapearUserParams() {
        // The comparison is on the role string, so "00" or " 0" counts as a different role.
        if (!AppLocal.user.getRole().equals("0")) {
            // Hidden rows keep their values, and saveProperties still writes "mode.display",
            // "email.synthese" and "model.caisse" from them.
            jPanelTypeCaisse.setVisible(false);
            statsEmailPanel.setVisible(false);
            jPanelModelCaisse.setVisible(false);
        } else {
            // Shown again for role "0", so calling this after the current user changes restores
            // these rows.
            jPanelTypeCaisse.setVisible(true);
            statsEmailPanel.setVisible(true);
            jPanelModelCaisse.setVisible(true);
        }
    }
}
