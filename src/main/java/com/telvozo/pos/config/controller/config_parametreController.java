/*
 * Builds and runs the settings screen of the point-of-sale configuration. init lays out many
 * on/off SwitchButtons, each in a small wrapper grid beside a caption inside an FXML host grid,
 * and fills the fixed combo lists. It then calls loadProperties and loadPrinters. loadProperties
 * copies AppConfig keys into the switches, combos, spinners and text fields, and saveProperties
 * writes them back as "yes"/"no" strings and plain text; both end by clearing the shared
 * DirtyManager. The mouse handlers only flip switch state on screen, and the save button hands
 * control to the parent controller's saveProperties. The section methods swap one settings section
 * at a time, plus the shared SavePane, into gridoption.
 */
package com.telvozo.pos.config.controller;

import com.google.maps.model.LatLng;
import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.ticket.PrinterInfo;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.service.BipperService;
import java.awt.Color;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ColorPicker;
import org.apache.commons.lang.StringUtils;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;
import javafx.scene.input.MouseEvent;

/**
 * Configuration controller of the settings screen: declares the injected
 * JavaFX controls (buttons, combo boxes, text fields, check boxes, spinners,
 * scroll panes and grid panes) and the toggle switches and state fields used
 * by the settings screen.
 */
public class config_parametreController implements PaneConfiguration {


    /**
     * The only handler installed on this button, in init, delegates to the parent controller's
     * saveProperties; the button itself never touches AppConfig.
     */
    @FXML
    Button saveBtn;
    /**
     * These are raw ComboBox types, so their values come back as Object: reads either cast to
     * String, as for bipper_type and type_caisse, or go through comboValue, which maps null to an
     * empty string. jListPrinters holds PrinterInfo items added by loadPrinters; every other combo
     * here gets fixed string items in init.
     */
    @FXML
    ComboBox jListPrinters,conn_Blancecombo,conn_Tpecombo,listColor,time_out_inactivity,delayUnit,modecaisse,model_caisse,type_caisse,
    bipper_type,sizeProduct,sizeSupplement;
    /**
     * Text fields are loaded and saved as plain strings under keys such as "ip.label",
     * "prefix.phone", "text.later" and "print.avoir.delai". Empty text is stored as an empty
     * string rather than skipped. comboport_tpe is a TextField and is read with getText().
     */
    @FXML
    TextField prefix_phone,textPlusTrad,ip_etiquette,idcommercant,comboport_tpe
    ,delaiText, descriptionMega,
    textJunior, textSenior, textmege
            , descriptionJunior, descriptionSenior, descriptionSize1, descriptionSize2, descriptionSize3, descriptionSize4, textSize1, textSize2, textSize3, textSize4;
    /**
     * The eight section buttons are restyled together by the section methods below, which leave
     * exactly one of them in the darker colour. test_bipper instead starts the bipper port probe
     * wired in init.
     */
    @FXML
    Button table_btn, impression_btn, produits_btn, bipper_btn, paymentmode_btn, encaissement_btn, qrbarrecode_btn, commande_btn, test_bipper;
    /**
     * These three wrappers are the nodes that produitparametre, impressionparametre and
     * encaissement place into gridoption. init sets each of them to fit its content to the width.
     */
    @FXML
    ScrollPane sasd,scrol_imp,encaiss_scrole;
    /**
     * labelmerchant is shown or hidden together with idcommercant in loadProperties, depending on
     * the terminal protocol.
     */
    @FXML
    Label lb1,lb2,labelmerchant;

    /**
     * check_junior, check_senior and check_mega are loaded from config with
     * getBooleanAndDefaultProperty, while checkSize1 to checkSize3 are loaded from AppLocal flags.
     * All six are saved as "yes" or "no".
     */
    @FXML
    CheckBox check_junior, check_senior, check_mega, checkSize1, checkSize2,
            checkSize3, checkSize4;

    /**
     * Spinner values are set through getValueFactory() in loadProperties, so each spinner needs a
     * value factory by the time init calls it. spinnerbippernumber supplies the leading digits of
     * the bipper numbers tried by the port probe.
     */
    @FXML
    Spinner number_digit_product_price,jSpinnerFitlter,numberPrintZ,number_print_delivery,countRapelTicketHour,spinnerbippernumber;

    /**
     * This single pane is moved into row 1 of gridoption by every section method. As one node, it
     * can sit in only one place at a time.
     */
    @FXML
    GridPane SavePane;

    /**
     * These are host grids from FXML. In init most of them receive a caption label and a small
     * wrapper grid holding one SwitchButton, while gridoption, paymentmode and the section panes
     * act as containers for other grids.
     */
    @FXML
    GridPane nbcouvert_obliger, pane_parametre, table_obliger,colonne_numtable, bip_obliger, bloc_bipper,  typecmd_popupbipper, 
    		tableparam_pane,
    gridoption, bipper_pane, bipper_auto, paymentmode, espese_mode, tr_mode, cb_mode, avoir_mode,
    cheque_mode,  cashDro_mode,debit_mode,twint_mode, product_pane, encaiss_rapide, encaiss_separer,encaiss_maitre,
    encaissement_pane,checkFondNoir, checkTicketCuisine,
    printTotalRecap,ingredientExclusAtLabel1, ingredientAtLabel,
    noteAtLabel,printIngredientKitchen,impression_pane, 
    scannqrcode, scannbarrecode,
    qrbarrecode_pane, checkRendMonnaie, checkAvoir, printTicketAttente ,print_etiquette_take_away
            , printZGlobal, printRecapDelivery,   plus_tard, plan_table_disable, conn_balancetocaisse, conn_TPEtocaisse, 
            shiftOption,distingOption, imageCategory,
            checkQtt, GroupeOption, separateOption,
        cbDrawerpane, openDrawerpane,  fondCaissepane, 
        writeFondCaisse, identifiantCaisse, plan_table,
            select_customer,facture, hide_sub_categories,auto_close,showImageOptions,showImageProducts,
            ticket_num_order,checkRapelTicket,commande_pane,checkAutoCutter
            ,displayNameServeur,sourceOrder,displayNumberOrder,display_time
            ,customer_name , validWithoutPrint 
             ,pendingDeliveryOrders , addDeliveryDate ,trackingDeletedLines,checkInternet,addHourToNumberOrder
             ,hideNameApp,encaissement_details;

    
    
 
    /**
     * These three switches get no instance here and stay null until something assigns them. Code
     * that reaches them before that point will throw a NullPointerException.
     */
    private SwitchButton print_etiquette_take_awayswitch
            , plan_tableswitch, factureswitch;
    /**
     * Every switch below is sized from this value: its width, and a height of half the width (54
     * gives a 54 by 27 switch). Changing it resizes all of them together.
     */
    double width_sw = 54;
    /**
     * This field is read while the field initializers run, so width_sw must stay declared above
     * every switch that uses it. Moved below them, these switches would be built with 0 width and
     * 0 height.
     */
    private SwitchButton tableobligatoireswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "order.table". It is turned on when getBooleanProperty reads true and written back
     * as "yes" or "no".
     */
    private SwitchButton colonne_numtableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "mandatory.bip", loaded with getBooleanProperty and saved as "yes" or "no".
     */
    private SwitchButton bip_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "commande.plustard". Unlike most keys, this one is compared with the literal text
     * "yes" when loaded.
     */
    private SwitchButton  plus_tardswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "mandatory.couvert", loaded and saved in the usual yes/no way.
     */
    private SwitchButton nbcouvert_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "deactive.plan", loaded with getBooleanProperty and saved as "yes" or "no".
     */
    private SwitchButton plan_table_disableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "check.internet". Its click handler tests the state the other way round but still
     * flips it.
     */
    private SwitchButton checkInternetswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "hide.name.app", loaded and saved in the usual yes/no way.
     */
    private SwitchButton hideNameAppswitch = new SwitchButton(width_sw, width_sw * 0.5);
  
   /**
    * Mirrors "shift.option", one of the option-display keys.
    */
   private SwitchButton shiftOptionswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "disting.option".
     */
    private SwitchButton distingOptionswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "image.category".
     */
    private SwitchButton imageCategoryswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "deactive.quantity".
     */
    private SwitchButton checkQttswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "option.groupe".
     */
    private SwitchButton GroupeOptionswitch  = new SwitchButton(width_sw, width_sw * 0.5);


    /**
     * This switch is loaded from "separate.option" together with separateOptionswitch. In
     * saveProperties it writes that key first, and separateOptionswitch writes the same key later,
     * so the later value is the one stored.
     */
    private SwitchButton split_printbyuniteswitch = new SwitchButton(width_sw, width_sw * 0.5);
    

    /**
     * Mirrors "hide.sub.categories".
     */
    private SwitchButton hide_sub_categoriesswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "show.image.option".
     */
    private SwitchButton showImageOptionsswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "show.image.product".
     */
    private SwitchButton showImageProductsswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "display.time".
     */
    private SwitchButton display_timeswitch  = new SwitchButton(width_sw, width_sw * 0.5);


    /**
     * Mirrors "print.fondNoir", one of the printing keys.
     */
    private SwitchButton checkFondNoirswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "print.ticketCuisine".
     */
    private SwitchButton checkTicketCuisineswitch = new SwitchButton(width_sw, width_sw * 0.5);
    
    /**
     * Mirrors "total.recap".
     */
    private SwitchButton printTotalRecapswitch = new SwitchButton(width_sw, width_sw * 0.5);


    /**
     * Mirrors "label.printIngredientExclus".
     */
    private SwitchButton ingredientExclusAtLabel1switch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "label.printIngredient".
     */
    private SwitchButton ingredientAtLabelswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "print.ingredient.kitchen".
     */
    private SwitchButton printIngredientKitchenswitch = new SwitchButton(width_sw, width_sw * 0.5);
    
    /**
     * Mirrors "ticket.rendMonnaie".
     */
    private SwitchButton checkRendMonnaieswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "print.avoir". Its state also decides whether saveProperties writes the delay unit
     * and delay text.
     */
    private SwitchButton checkAvoirswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "pending.ticket", which is read with getBooleanAndDefaultProperty instead of
     * getBooleanProperty.
     */
    private SwitchButton printTicketAttenteswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "print.num.order".
     */
    private SwitchButton ticket_num_orderswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "print.ticket.z.gloabl"; load and save both use this exact key text.
     */
    private SwitchButton printZGlobalswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "print.recapitulatif.delivery". In init its starting state comes from
     * AppLocal.IMP_RENDU_MONNAIE until the load replaces it.
     */
    private SwitchButton  printRecapDeliveryswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * The pane that holds this switch is built in code (showGOptionInKitchen below), not injected
     * from FXML.
     */
    private SwitchButton  showGOptionInKitchenswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "rappelTicket.limited". When it is on, saveProperties also stores the
     * countRapelTicketHour spinner value as the hour count.
     */
    private SwitchButton  checkRapelTicketswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "label.autocutter".
     */
    private SwitchButton checkAutoCutterswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "display.nameServeur".
     */
    private SwitchButton displayNameServeurswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "add.delivery.date".
     */
    private SwitchButton addDeliveryDateswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "tracking.deleted.lines.order".
     */
    private SwitchButton trackingDeletedLinesswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "label.printnote".
     */
    private SwitchButton noteAtLabelswitch=new SwitchButton(width_sw, width_sw * 0.5);
/**
 * Mirrors "separate.option". Its write comes last in saveProperties, so its state is what ends up
 * stored for that key.
 */
private SwitchButton separateOptionswitch=new SwitchButton(width_sw, width_sw * 0.5);

    /**
     * Mirrors "bloc.bip".
     */
    private SwitchButton bloc_bipperswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "cache.typeOrder", the only switch that saveProperties writes under that key.
     */
    private SwitchButton typecmd_popupbipperswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "bipper.auto". When it is on, saveProperties also stores the bipper_type port and
     * the spinnerbippernumber prefix.
     */
    private SwitchButton bipperautoswitch=new SwitchButton(width_sw, width_sw * 0.5);
    
    /**
     * Mirrors "payment.cash".
     */
    private SwitchButton espese_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.ticketResto".
     */
    private SwitchButton tr_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.cb". Its state also decides whether the terminal settings are loaded and
     * saved at all.
     */
    private SwitchButton cb_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.free".
     */
    private SwitchButton avoir_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.cheque".
     */
    private SwitchButton cheque_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.cashDro".
     */
    private SwitchButton cashDro_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.debit".
     */
    private SwitchButton debit_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * Mirrors "payment.twint".
     */
    private SwitchButton twint_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    
 /**
  * Mirrors "units.balance". It is turned on only by the exact text "yes", and when on it carries
  * the conn_Blancecombo port.
  */
 private SwitchButton conn_balancetocaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);
 /**
  * Mirrors "payment.cb.tpe". It is considered only while cb_modeswitch is on, in both load and
  * save.
  */
 private SwitchButton conn_TPEtocaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);
/**
 * Mirrors "cb.drawer".
 */
private SwitchButton cbDrawerswitch=new SwitchButton(width_sw, width_sw * 0.5);
/**
 * Mirrors "show.fondCaisse".
 */
private SwitchButton fondCaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);    
/**
 * Mirrors "encaisse.rapide".
 */
private SwitchButton encaiss_rapideswitch=new SwitchButton(width_sw, width_sw * 0.5);    
/**
 * Mirrors "payment.separe".
 */
private SwitchButton encaiss_separerswitch=new SwitchButton(width_sw, width_sw * 0.5);    
/**
 * Mirrors "master.payment".
 */
private SwitchButton encaiss_maitreswitch=new SwitchButton(width_sw, width_sw * 0.5);    


/**
 * Mirrors "open.drawer".
 */
private SwitchButton openDrawerswitch=new SwitchButton(width_sw, width_sw * 0.5);  
/**
 * Mirrors "write.fondCaisse".
 */
private SwitchButton writeFondCaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);  
/**
 * Mirrors "identifiant.caisse".
 */
private SwitchButton identifiantCaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);  
/**
 * The pane that holds this switch is built in code (hideUpdatedTickets below), not injected from
 * FXML.
 */
private SwitchButton hideUpdatedTicketsswitch=new SwitchButton(width_sw, width_sw * 0.5);  
/**
 * Mirrors "auto.close".
 */
private SwitchButton auto_closeswitch=new SwitchButton(width_sw, width_sw * 0.5);  
/**
 * Mirrors "select.customer".
 */
private SwitchButton select_customerswitch=new SwitchButton(width_sw, width_sw * 0.5);  

/**
 * Mirrors "scan.qr".
 */
private SwitchButton  scannqrcodeswitch=new SwitchButton(width_sw, width_sw * 0.5);    
/**
 * Mirrors "scan.barcode.order".
 */
private SwitchButton  scannbarrecodeswitch=new SwitchButton(width_sw, width_sw * 0.5); 
/**
 * Mirrors "source.order".
 */
private SwitchButton  sourceOrderswitch=new SwitchButton(width_sw, width_sw * 0.5); 
/**
 * Mirrors "display.numberOrder".
 */
private SwitchButton  displayNumberOrderswitch=new SwitchButton(width_sw, width_sw * 0.5);   
/**
 * Mirrors "add.hour.to.number.order".
 */
private SwitchButton  addHourToNumberOrderswitch=new SwitchButton(width_sw, width_sw * 0.5); 
/**
 * Mirrors "valid.without.print".
 */
private SwitchButton  validWithoutPrintswitch=new SwitchButton(width_sw, width_sw * 0.5);   
/**
 * Mirrors "pending.delivery.ordersS"; load and save use the same spelling.
 */
private SwitchButton pendingDeliveryOrdersswitch=new SwitchButton(width_sw, width_sw * 0.5);   

/**
 * Mirrors "add.customer.name".
 */
private SwitchButton  customer_nameswitch=new SwitchButton(width_sw, width_sw * 0.5);



/**
 * These panes are created here and not loaded from FXML. They only appear on screen once code adds
 * them to a parent layout.
 */
private GridPane hideUpdatedTickets=new GridPane();
/**
 * Holds the switch wrapper in column 0 and two caption labels stacked in rows 0 and 1 of column 1.
 */
private GridPane showGOptionInKitchen=new GridPane();
/**
 * Stays empty unless typeCaisseAction sees "Esclave". Any other register type clears it again.
 */
private GridPane caissemaitrePane=new GridPane();

/**
 * This label and text field are created in code and not injected from FXML.
 */
private Label ip_maitrelabel = new Label("Adresse Ip de Maitre");
/**
 * Filled from "ip.master" on load and written back on every save, whether or not it is currently
 * shown in caissemaitrePane.
 */
private TextField ip_maitretext = new TextField();


    /**
     * One DirtyManager instance is kept for the whole life of the controller. The final modifier
     * stops it from being replaced after construction.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * The sales data access object starts out null. It has to be assigned before any load or save
     * goes through it.
     */
    protected DataLogicSales dlSales;
    protected String m_addressResto;
    protected LatLng m_latLng;
    /**
     * The printer list starts out null and is set only when something assigns it. selectedPrinter
     * stays null until a printer is chosen.
     */
    private List<PrinterInfo> printers;
    /**
     * saveProperties replaces this with jListPrinters' current value before using its id.
     * loadPrinters sets it to the printer the data layer reports as the summary one.
     */
    private PrinterInfo selectedPrinter;
    
    /**
     * This holds a reference back to the parent configuration controller. It stays null until
     * something assigns it.
     */
    private Principal_configurationController pcController;



    /**
     * Builds the whole settings pane. It wires every switch, fills the combos, and only then loads
     * the saved configuration and printers, so the loaded values land on controls that already
     * exist.
     */
    public void init(AppConfig config, DataLogicSales dlSales, Principal_configurationController pc) {
    	
        // Kept so the save button can delegate persisting to the parent controller.
        this.pcController = pc;
       
        // This must be set before loadPrinters at the end of init, which queries it, and before
        // any save, which stores the summary printer through it.
        this.dlSales = dlSales;

        // The pane is sized from the screen: full height, and 88% of the width. On a
        // 1920-pixel-wide screen that is about 1690 pixels.
        double height = AppVarUtils.getScreenDimension().getHeight();
        double width = AppVarUtils.getScreenDimension().getWidth() * (0.88);
        saveBtn.setStyle("button_principal");
        pane_parametre.setPrefHeight(height);
        pane_parametre.setPrefWidth(width);

        // Row 7 spans two columns of the payment grid, so this row index must stay clear of rows
        // the FXML already uses.
        encaissement_pane.add(hideUpdatedTickets, 0, 7, 2, 1);

        // Placed at row 22 spanning two columns of the printing grid, which keeps it below the
        // other printing switches.
        impression_pane.add(showGOptionInKitchen, 0, 22, 2, 1);

        // The preferred height is fixed at 50 pixels, and the two caption rows added later in init
        // share it.
        showGOptionInKitchen.setPrefHeight(50);

        // The preferred size is fixed before any child exists. The label and field are added only
        // when the register type becomes "Esclave".
        caissemaitrePane.setPrefHeight(40);
        caissemaitrePane.setPrefWidth(250);
        // The span set here survives the three-argument add below, because that add sets only the
        // column and row index.
        GridPane.setColumnSpan(caissemaitrePane, 2);
        // Spans two columns from column 2, row 2 of the details grid, at a fixed 250 by 40 size.
        encaissement_details.add(caissemaitrePane, 2, 2);

        // Fitting each scroll pane to its width stops horizontal scrolling, so the long labels
        // stay inside the visible area.
        sasd.setFitToWidth(true);
        scrol_imp.setFitToWidth(true);
        encaiss_scrole.setFitToWidth(true);
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                // Saving is handled entirely by the parent controller. This pane holds no save
                // logic of its own.
                pcController.saveProperties();

            }
        });

        // tries each bipper number in turn until one can be set on the selected port
        test_bipper.setOnAction(new EventHandler() {

            // Each pass reopens the port currently selected in bipper_type and tries the next
            // bipper number; the loop runs one pass more than the combo holds, so with the 18
            // listed ports it makes up to 19 attempts.
            @Override
            public void handle(Event t) {
                // Declared outside the loop so each pass reassigns them; bipper is read only
                // within the pass that built it.
                String bipper, port;

                // The loop stops at the first attempt that throws nothing. If every attempt fails,
                // the user gets one notification per attempt and nothing else changes.
                for (int i = 0; i < getItemCount(bipper_type) + 1; i++) {

                    // A new service object is built on every pass and is no longer referenced once
                    // the pass ends, whether it succeeded or failed.
                    BipperService bipperService;
                    try {
                        // The port is read again on every pass, but nothing in the loop changes
                        // the selection, so every attempt targets the same port.
                        port = (String) bipper_type.getValue();
                        bipperService = new BipperService(port);
                        // The bipper number is the spinner value followed by the attempt index
                        // plus one, left-padded to three digits. For example, a spinner value of 2
                        // gives "2001" on the first pass and "2012" on the twelfth. The result
                        // must parse as an int in the next line.
                        bipper = spinnerbippernumber.getValue() + StringUtils.leftPad((i + 1) + "", 3, "0");

                        // Any exception here, including a failed port open in the constructor
                        // above or a number that does not parse, falls through to the catch and
                        // moves on to the next number.
                        bipperService.initAndSetNumeroBipper(Integer.valueOf(bipper));
                        // Leaves the loop after the first number accepted without an exception. A
                        // success shows no notification.
                        break;
                    } catch (Exception ex) {
                        // The notification stays for 1500 ms in the top-right corner and names the
                        // selected port.
                        new NotifyWindow(Color.CYAN, "le port " + bipper_type.getValue() + " n'est pas le port connct\u00e9 a l afficheur client", 1500, NPosition.TOP_RIGHT);
                    }
                }
            }

        });

        // loadProperties later overwrites these three with the stored names, or with the lowercase
        // defaults "junior", "senior" and "mega". These capitalised texts therefore show only
        // until the load reaches them.
        textJunior.setText("Junior");
        textSenior.setText("Senior");
        textmege.setText("Mega");

       // Runs before the combos below are filled, so it must not rely on their items.
       tableparametre();

        // These are the same port names offered for the bipper, covering both Windows COM and LPT
        // names and Unix serial devices.
        conn_Blancecombo.getItems().addAll("COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5");
        // Only one protocol is listed. loadProperties can still set a stored protocol that is not
        // in this list, because a ComboBox value does not have to be one of its items.
        conn_Tpecombo.getItems().add("Concert");
        // These entries are read back from "mode.display", with "Caisse" as the default, and saved
        // as the chosen item's text.
        modecaisse.getItems().addAll("Caisse", "Borne", "Ecran cuisine");
        
        // The handler is attached before the three caisse types are added. Adding items does not
        // fire an action, so no selection event runs during setup.
        type_caisse.setOnAction(typeCaisseAction);
        // loadProperties picks one of these two entries from the stored "color.options" value, and
        // saveProperties turns the chosen entry back into that key.
        listColor.getItems().addAll("Noir", "blanc");
        // The minute values are stored as display strings. Any code that reads them must parse the
        // number out of text such as "10 min".
        time_out_inactivity.getItems().addAll("1 min", "2 min", "5 min", "10 min", "15 min", "20 min", "30 min");
        // Added after setOnAction above. The handler runs later, when loadProperties sets the
        // stored register type or the user picks one.
        type_caisse.getItems().addAll("Maitre", "Esclave", "Standalone");
        // The chosen unit is saved to "print.avoir.unit" only while the credit-note printing
        // switch is on; loadProperties falls back to "Mois".
        delayUnit.getItems().addAll("Ann\u00e9es", "Mois", "Jours");
        // Loaded from "model.label" with no default, so an absent key leaves this combo with
        // nothing selected.
        model_caisse.getItems().addAll("SLCS(Bixolon)", "EPL(Zebra)");
        // Besides giving the saved "bipper.auto.port", this list sets the probe's attempt count,
        // since getItemCount reads its size.
        bipper_type.getItems().addAll("COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5");
        // Both size combos offer the string values "1" to "8".
        sizeProduct.getItems().addAll("1", "2", "3", "4", "5", "6", "7", "8");
        // The same eight entries as sizeProduct. The choice is saved to "size.supplement" as the
        // entry text.
        sizeSupplement.getItems().addAll("1", "2", "3", "4", "5", "6", "7", "8");
        
        // Every switch gets the same handler on itself and on its inner button, so a click on
        // either part toggles the setting. Each block below repeats this pattern.
        tableobligatoireswitch.setOnMouseClicked(ableobligatoireEvent);
        // setOnMouseClicked replaces any handler set before, so running init again re-registers
        // the toggle instead of adding a second one.
        tableobligatoireswitch.getButton().setOnMouseClicked(ableobligatoireEvent);

        // A 5-pixel gap between the host grid's columns, set on each host grid before its children
        // are added.
        table_obliger.setHgap(5.0);
        Label label_tableobliger = new Label("Table obligatoire");
        // Centres the caption text inside the label's own bounds. The cell it lands in comes from
        // the add calls.
        label_tableobliger.setAlignment(Pos.CENTER);

        // Each switch sits in a small wrapper grid that is 5 pixels larger than the switch in both
        // directions: 59 by 32 for a 54 by 27 switch.
        GridPane tableobligeronoff = new GridPane();
        tableobligeronoff.setPrefWidth(width_sw + 5);
        tableobligeronoff.setPrefHeight(width_sw * 0.5 + 5);

        // The switch takes the wrapper's only cell, column 0, row 0.
        tableobligeronoff.add(tableobligatoireswitch, 0, 0);
        // With a 59 by 32 wrapper around a 54 by 27 switch, centring leaves 2.5 pixels on each
        // side.
        tableobligeronoff.setAlignment(Pos.CENTER);
        // In this block and the payment modes, the label goes on row 0 with the switch below it.
        // Most later blocks instead put the switch in column 0 and the label in column 1.
        table_obliger.add(label_tableobliger, 0, 0);
        // Row 1, directly under the caption in the same column 0.
        table_obliger.add(tableobligeronoff, 0, 1);

        // Same stacked layout as above for the "order.table" switch: caption in row 0 and switch
        // wrapper in row 1 of colonne_numtable.
        colonne_numtableswitch.setOnMouseClicked(affichenumcolonne);
        colonne_numtableswitch.getButton().setOnMouseClicked(affichenumcolonne);
        colonne_numtable.setHgap(5.0);
        Label colonne_numtable_label = new Label("Affichage colonne Numero Table");
        colonne_numtable_label.setAlignment(Pos.CENTER);
        GridPane colonne_numtableonoff = new GridPane();
        colonne_numtableonoff.setPrefWidth(width_sw + 5);
        colonne_numtableonoff.setPrefHeight(width_sw * 0.5 + 5);
        colonne_numtableonoff.add(colonne_numtableswitch, 0, 0);
        colonne_numtableonoff.setAlignment(Pos.CENTER);
        colonne_numtable.add(colonne_numtable_label, 0, 0);
        colonne_numtable.add(colonne_numtableonoff, 0, 1);

        // Stacked layout for "mandatory.bip": bip_obliger takes the caption on row 0 and the
        // switch wrapper on row 1.
        bip_obligerswitch.setOnMouseClicked(bigobligerEvent);
        bip_obligerswitch.getButton().setOnMouseClicked(bigobligerEvent);
        bip_obliger.setHgap(5.0);
        Label bip_obliger_label = new Label("Bip Obligatoire");
        bip_obliger_label.setAlignment(Pos.CENTER);
        GridPane bip_obligeronoff = new GridPane();
        bip_obligeronoff.setPrefWidth(width_sw + 5);
        bip_obligeronoff.setPrefHeight(width_sw * 0.5 + 5);
        bip_obligeronoff.add(bip_obligerswitch, 0, 0);
        bip_obligeronoff.setAlignment(Pos.CENTER);
        bip_obliger.add(bip_obliger_label, 0, 0);
        bip_obliger.add(bip_obligeronoff, 0, 1);

        // Stacked layout for the "commande.plustard" switch, whose key is saved as "yes" or "no"
        // and read back by exact text.
        plus_tardswitch.setOnMouseClicked(plus_tardEvent);
        plus_tardswitch.getButton().setOnMouseClicked(plus_tardEvent);
        plus_tard.setHgap(5.0);
        Label plus_tard_label = new Label("Plus Tard");
        plus_tard_label.setAlignment(Pos.CENTER);
        GridPane plus_tardonoff = new GridPane();
        plus_tardonoff.setPrefWidth(width_sw + 5);
        plus_tardonoff.setPrefHeight(width_sw * 0.5 + 5);
        plus_tardonoff.add(plus_tardswitch, 0, 0);
        plus_tardonoff.setAlignment(Pos.CENTER);
        plus_tard.add(plus_tard_label, 0, 0);
        plus_tard.add(plus_tardonoff, 0, 1);

        // Stacked layout for "deactive.plan", again caption above switch in column 0.
        plan_table_disableswitch.setOnMouseClicked(plan_table_disableEvent);
        plan_table_disableswitch.getButton().setOnMouseClicked(plan_table_disableEvent);
        plan_table_disable.setHgap(5.0);
        Label plan_table_disable_label = new Label("D\u00e9sactiver Plan table");
        plan_table_disable_label.setAlignment(Pos.CENTER);
        GridPane plan_table_disableonoff = new GridPane();
        plan_table_disableonoff.setPrefWidth(width_sw + 5);
        plan_table_disableonoff.setPrefHeight(width_sw * 0.5 + 5);
        plan_table_disableonoff.add(plan_table_disableswitch, 0, 0);
        plan_table_disableonoff.setAlignment(Pos.CENTER);
        plan_table_disable.add(plan_table_disable_label, 0, 0);
        plan_table_disable.add(plan_table_disableonoff, 0, 1);

        // Stacked layout for "select.customer". This host grid also receives an extra style class
        // just below.
        select_customerswitch.setOnMouseClicked(select_customerEvent);
        select_customerswitch.getButton().setOnMouseClicked(select_customerEvent);
        select_customer.setHgap(5.0);
        Label select_customer_label = new Label("selectionner client");
        select_customer_label.setAlignment(Pos.CENTER);
        GridPane select_customeronoff = new GridPane();
        select_customeronoff.setPrefWidth(width_sw + 5);
        select_customeronoff.setPrefHeight(width_sw * 0.5 + 5);
        select_customeronoff.add(select_customerswitch, 0, 0);
        select_customeronoff.setAlignment(Pos.CENTER);
        select_customer.add(select_customer_label, 0, 0);
        select_customer.add(select_customeronoff, 0, 1);

        // Only this cell gets the extra style class.
        select_customer.getStyleClass().add("btn_closekey");

        // Stacked layout for "mandatory.couvert", sized and centred like the blocks above.
        nbcouvert_obligerswitch.setOnMouseClicked(nbcouvert_obligerEvent);
        nbcouvert_obligerswitch.getButton().setOnMouseClicked(nbcouvert_obligerEvent);
        nbcouvert_obliger.setHgap(5.0);
        Label pnbcouvert_obliger_label = new Label("Nombre de couvert obligatoire");
        pnbcouvert_obliger_label.setAlignment(Pos.CENTER);
        GridPane pnbcouvert_obligereonoff = new GridPane();
        pnbcouvert_obligereonoff.setPrefWidth(width_sw + 5);
        pnbcouvert_obligereonoff.setPrefHeight(width_sw * 0.5 + 5);
        pnbcouvert_obligereonoff.add(nbcouvert_obligerswitch, 0, 0);
        pnbcouvert_obligereonoff.setAlignment(Pos.CENTER);
        nbcouvert_obliger.add(pnbcouvert_obliger_label, 0, 0);
        nbcouvert_obliger.add(pnbcouvert_obligereonoff, 0, 1);

        // From here most blocks place the wrapper in column 0 and the caption in column 1 of a
        // single row. This block adds the caption first, which does not change the cells either
        // node lands in.
        bloc_bipperswitch.setOnMouseClicked(blocbipperticketEvent);
        bloc_bipperswitch.getButton().setOnMouseClicked(blocbipperticketEvent);
        bloc_bipper.setHgap(5.0);
        Label bloc_bipper_label = new Label("Afficher bloc bipper dans ticket caisse");
        bloc_bipper_label.setAlignment(Pos.CENTER);
        GridPane bloc_bipperonoff = new GridPane();
        bloc_bipperonoff.setPrefWidth(width_sw + 5);
        bloc_bipperonoff.setPrefHeight(width_sw * 0.5 + 5);
        bloc_bipperonoff.add(bloc_bipperswitch, 0, 0);
        bloc_bipperonoff.setAlignment(Pos.CENTER);
        bloc_bipper.add(bloc_bipper_label, 1, 0);
        bloc_bipper.add(bloc_bipperonoff, 0, 0);

        // Row layout for "cache.typeOrder": wrapper in column 0, caption in column 1.
        typecmd_popupbipperswitch.setOnMouseClicked(hidtypecmdpopupbibper);
        typecmd_popupbipperswitch.getButton().setOnMouseClicked(hidtypecmdpopupbibper);
        typecmd_popupbipper.setHgap(5.0);
        Label typepopupcmd_label = new Label("Cacher le type de la commande dans pop up Bipper");
        typepopupcmd_label.setAlignment(Pos.CENTER);
        GridPane typecmd_poponoff = new GridPane();
        typecmd_poponoff.setPrefWidth(width_sw + 5);
        typecmd_poponoff.setPrefHeight(width_sw * 0.5 + 5);
        typecmd_poponoff.add(typecmd_popupbipperswitch, 0, 0);
        typecmd_poponoff.setAlignment(Pos.CENTER);
        typecmd_popupbipper.add(typepopupcmd_label, 1, 0);
        typecmd_popupbipper.add(typecmd_poponoff, 0, 0);

        // Row layout for "auto.close". The time_out_inactivity combo is saved separately, under
        // "timeout.inactivity".
        auto_closeswitch.setOnMouseClicked(auto_closeEvent);
        auto_closeswitch.getButton().setOnMouseClicked(auto_closeEvent);
        auto_close.setHgap(5.0);
        Label auto_close_label = new Label("Auto fermeture de la caisse au cas d'incativ\u00e9");
        auto_close_label.setAlignment(Pos.CENTER);
        GridPane auto_closeponoff = new GridPane();
        auto_closeponoff.setPrefWidth(width_sw + 5);
        auto_closeponoff.setPrefHeight(width_sw * 0.5 + 5);
        auto_closeponoff.add(auto_closeswitch, 0, 0);
        auto_closeponoff.setAlignment(Pos.CENTER);
        auto_close.add(auto_close_label, 1, 0);
        auto_close.add(auto_closeponoff, 0, 0);

        // Row layout for "show.image.option".
        showImageOptionsswitch.setOnMouseClicked(showImageOptionsEvent);
        showImageOptionsswitch.getButton().setOnMouseClicked(showImageOptionsEvent);
        showImageOptions.setHgap(5.0);
        Label showImageOptions_label = new Label("Afficher les images des options");
        showImageOptions_label.setAlignment(Pos.CENTER);
        GridPane showImageOptionsonoff = new GridPane();
        showImageOptionsonoff.setPrefWidth(width_sw + 5);
        showImageOptionsonoff.setPrefHeight(width_sw * 0.5 + 5);
        showImageOptionsonoff.add(showImageOptionsswitch, 0, 0);
        showImageOptionsonoff.setAlignment(Pos.CENTER);
        showImageOptions.add(showImageOptions_label, 1, 0);
        showImageOptions.add(showImageOptionsonoff, 0, 0);

        // Unlike its neighbours, this grid gets no explicit horizontal gap.
        showImageProductsswitch.setOnMouseClicked(showImageProductsEvent);
        // Row layout for "show.image.product", with the caption in column 1 and the wrapper in
        // column 0 like its neighbours.
        showImageProductsswitch.getButton().setOnMouseClicked(showImageProductsEvent);
        Label showImageProducts_label = new Label("Afficher les images des produits");
        showImageProducts_label.setAlignment(Pos.CENTER);
        GridPane showImageProductssonoff = new GridPane();
        showImageProductssonoff.setPrefWidth(width_sw + 5);
        showImageProductssonoff.setPrefHeight(width_sw * 0.5 + 5);
        showImageProductssonoff.add(showImageProductsswitch, 0, 0);
        showImageProductssonoff.setAlignment(Pos.CENTER);
        showImageProducts.add(showImageProducts_label, 1, 0);
        showImageProducts.add(showImageProductssonoff, 0, 0);

        // Row layout for "bipper.auto". The port and prefix controls saved with it are bipper_type
        // and spinnerbippernumber.
        bipperautoswitch.setOnMouseClicked(autobipperEvent);
        bipperautoswitch.getButton().setOnMouseClicked(autobipperEvent);
        bipper_auto.setHgap(5.0);
        Label autobipper_label = new Label("Attribution de Bipper automatique");
        autobipper_label.setAlignment(Pos.CENTER);
        GridPane bipper_autoonoff = new GridPane();
        // The automatic bipper wrapper and the payment-mode wrappers are 7 pixels wider than the
        // switch (61) instead of 5.
        bipper_autoonoff.setPrefWidth(width_sw + 7);
        // The height still follows the usual +5 rule, so this wrapper is 61 by 32.
        bipper_autoonoff.setPrefHeight(width_sw * 0.5 + 5);

        bipper_autoonoff.add(bipperautoswitch, 0, 0);
        bipper_autoonoff.setAlignment(Pos.CENTER);
        bipper_auto.add(bipper_autoonoff, 0, 0);
        bipper_auto.add(autobipper_label, 1, 0);

        // Stacked layout for "payment.cash", matching the other payment-mode cells: caption on row
        // 0, 61 by 32 wrapper on row 1.
        espese_modeswitch.setOnMouseClicked(payespeceEvent);
        espese_modeswitch.getButton().setOnMouseClicked(payespeceEvent);
        espese_mode.setHgap(5.0);
        Label especelabel = new Label("Espece");
        especelabel.setAlignment(Pos.CENTER);
        GridPane espese_modeonoff = new GridPane();
        espese_modeonoff.setPrefWidth(width_sw + 7);
        espese_modeonoff.setPrefHeight(width_sw * 0.5 + 5);
        espese_modeonoff.add(espese_modeswitch, 0, 0);
        espese_modeonoff.setAlignment(Pos.CENTER);
        espese_mode.add(especelabel, 0, 0);
        espese_mode.add(espese_modeonoff, 0, 1);

        // Stacked layout for "payment.ticketResto".
        tr_modeswitch.setOnMouseClicked(paytrEvent);
        tr_modeswitch.getButton().setOnMouseClicked(paytrEvent);

        tr_mode.setHgap(5.0);
        Label trlabel = new Label("  TR");
        trlabel.setAlignment(Pos.CENTER);
        GridPane trpaneonoff = new GridPane();
        trpaneonoff.setPrefWidth(width_sw + 7);
        trpaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        trpaneonoff.add(tr_modeswitch, 0, 0);
        trpaneonoff.setAlignment(Pos.CENTER);
        tr_mode.add(trlabel, 0, 0);
        tr_mode.add(trpaneonoff, 0, 1);

        // Stacked layout for "payment.cb". This switch's state also gates the terminal settings in
        // load and save.
        cb_modeswitch.setOnMouseClicked(paycbEvent);
        cb_modeswitch.getButton().setOnMouseClicked(paycbEvent);

        cb_mode.setHgap(5.0);
        Label cblabel = new Label("  CB");
        cblabel.setAlignment(Pos.CENTER);
        GridPane cbpaneonoff = new GridPane();
        cbpaneonoff.setPrefWidth(width_sw + 7);
        cbpaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        cbpaneonoff.add(cb_modeswitch, 0, 0);
        cbpaneonoff.setAlignment(Pos.CENTER);
        cb_mode.add(cblabel, 0, 0);
        cb_mode.add(cbpaneonoff, 0, 1);

        // Stacked layout for "payment.free".
        avoir_modeswitch.setOnMouseClicked(payavoirEvent);
        avoir_modeswitch.getButton().setOnMouseClicked(payavoirEvent);

        avoir_mode.setHgap(5.0);
        Label avoirlabel = new Label("Avoir");
        avoirlabel.setAlignment(Pos.CENTER);
        GridPane avoir_modepaneonoff = new GridPane();
        avoir_modepaneonoff.setPrefWidth(width_sw + 7);
        avoir_modepaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        avoir_modepaneonoff.add(avoir_modeswitch, 0, 0);
        avoir_modepaneonoff.setAlignment(Pos.CENTER);
        avoir_mode.add(avoirlabel, 0, 0);
        avoir_mode.add(avoir_modepaneonoff, 0, 1);

        // Stacked layout for "payment.cheque".
        cheque_modeswitch.setOnMouseClicked(payChequeEvent);
        cheque_modeswitch.getButton().setOnMouseClicked(payChequeEvent);
        cheque_mode.setHgap(5.0);
        Label chequelabel = new Label("Cheque");
        chequelabel.setAlignment(Pos.CENTER);
        GridPane cheque_modepaneonoff = new GridPane();
        cheque_modepaneonoff.setPrefWidth(width_sw + 7);
        cheque_modepaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        cheque_modepaneonoff.add(cheque_modeswitch, 0, 0);
        cheque_modepaneonoff.setAlignment(Pos.CENTER);
        cheque_mode.add(chequelabel, 0, 0);
        cheque_mode.add(cheque_modepaneonoff, 0, 1);

        // Stacked layout for "payment.cashDro".
        cashDro_modeswitch.setOnMouseClicked(paycashdroEvent);
        cashDro_modeswitch.getButton().setOnMouseClicked(paycashdroEvent);
        cashDro_mode.setHgap(5.0);
        Label cashDrolabel = new Label("CashDro");
        cashDrolabel.setAlignment(Pos.CENTER);
        GridPane cashDro_modepaneonoff = new GridPane();
        cashDro_modepaneonoff.setPrefWidth(width_sw + 7);
        cashDro_modepaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        cashDro_modepaneonoff.add(cashDro_modeswitch, 0, 0);
        cashDro_modepaneonoff.setAlignment(Pos.CENTER);
        cashDro_mode.add(cashDrolabel, 0, 0);
        cashDro_mode.add(cashDro_modepaneonoff, 0, 1);

        // Stacked layout for "payment.debit".
        debit_modeswitch.setOnMouseClicked(paydebitEvent);
        debit_modeswitch.getButton().setOnMouseClicked(paydebitEvent);
        debit_mode.setHgap(5.0);
        Label debitlabel = new Label("Debit");
        debitlabel.setAlignment(Pos.CENTER);
        GridPane debit_modepaneonoff = new GridPane();
        debit_modepaneonoff.setPrefWidth(width_sw + 7);
        debit_modepaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        debit_modepaneonoff.add(debit_modeswitch, 0, 0);
        debit_modepaneonoff.setAlignment(Pos.CENTER);
        debit_mode.add(debitlabel, 0, 0);
        debit_mode.add(debit_modepaneonoff, 0, 1);

        // Stacked layout for "payment.twint", the last payment-mode cell.
        twint_modeswitch.setOnMouseClicked(paytwintEvent);
        twint_modeswitch.getButton().setOnMouseClicked(paytwintEvent);
        twint_mode.setHgap(5.0);
        Label twintlabel = new Label("Twint");
        twintlabel.setAlignment(Pos.CENTER);
        GridPane twint_modepaneonoff = new GridPane();
        twint_modepaneonoff.setPrefWidth(width_sw + 7);
        twint_modepaneonoff.setPrefHeight(width_sw * 0.5 + 5);
        twint_modepaneonoff.add(twint_modeswitch, 0, 0);
        twint_modepaneonoff.setAlignment(Pos.CENTER);
        twint_mode.add(twintlabel, 0, 0);
        twint_mode.add(twint_modepaneonoff, 0, 1);

        // Back to the 5-pixel-wider wrapper and row layout, here for "encaisse.rapide".
        encaiss_rapideswitch.setOnMouseClicked(encaisserapideEvent);
        encaiss_rapideswitch.getButton().setOnMouseClicked(encaisserapideEvent);
        encaiss_rapide.setHgap(5.0);
        Label encaiss_rapide_label = new Label("Encaissement Rapide");
        encaiss_rapide_label.setAlignment(Pos.CENTER);
        GridPane encaiss_rapideonoff = new GridPane();
        encaiss_rapideonoff.setPrefWidth(width_sw + 5);
        encaiss_rapideonoff.setPrefHeight(width_sw * 0.5 + 5);
        encaiss_rapideonoff.add(encaiss_rapideswitch, 0, 0);
        encaiss_rapideonoff.setAlignment(Pos.CENTER);
        encaiss_rapide.add(encaiss_rapideonoff, 0, 0);
        encaiss_rapide.add(encaiss_rapide_label, 1, 0);

        // Row layout for "hide.name.app".
        hideNameAppswitch.setOnMouseClicked(hideNameAppEvent);
        hideNameAppswitch.getButton().setOnMouseClicked(hideNameAppEvent);
        hideNameApp.setHgap(5.0);
        Label hideNameApp_label = new Label("Cacher le nom de l'application sur double ecran et la borne");
        hideNameApp_label.setAlignment(Pos.CENTER);
        GridPane hideNameApponoff = new GridPane();
        hideNameApponoff.setPrefWidth(width_sw + 5);
        hideNameApponoff.setPrefHeight(width_sw * 0.5 + 5);
        hideNameApponoff.add(hideNameAppswitch, 0, 0);
        hideNameApponoff.setAlignment(Pos.CENTER);
        hideNameApp.add(hideNameApponoff, 0, 0);
        hideNameApp.add(hideNameApp_label, 1, 0);

        //addHourToNumberOrderswitch

        addHourToNumberOrderswitch.setOnMouseClicked(addHourToNumberOrderEvent);
        // Row layout for "add.hour.to.number.order".
        addHourToNumberOrderswitch.getButton().setOnMouseClicked(addHourToNumberOrderEvent);
        addHourToNumberOrder.setHgap(5.0);
        Label addhourtoorder_label = new Label("Ajouter l'heure au num\u00e9ro de la commande");
        addhourtoorder_label.setAlignment(Pos.CENTER);
        GridPane eaddhourtoorderonoff = new GridPane();
        eaddhourtoorderonoff.setPrefWidth(width_sw + 5);
        eaddhourtoorderonoff.setPrefHeight(width_sw * 0.5 + 5);
        eaddhourtoorderonoff.add(addHourToNumberOrderswitch, 0, 0);
        eaddhourtoorderonoff.setAlignment(Pos.CENTER);
        addHourToNumberOrder.add(eaddhourtoorderonoff, 0, 0);
        addHourToNumberOrder.add(addhourtoorder_label, 1, 0);

        //checkInternetswitch
        checkInternetswitch.setOnMouseClicked(checkInternetEvent);
        // Row layout for "check.internet".
        checkInternetswitch.getButton().setOnMouseClicked(checkInternetEvent);
        checkInternet.setHgap(5.0);
        Label checkInternet_label = new Label("V\u00e9rifier l'acces \u00e0 l'internet");
        checkInternet_label.setAlignment(Pos.CENTER);
        GridPane checkInternetonoff = new GridPane();
        checkInternetonoff.setPrefWidth(width_sw + 5);
        checkInternetonoff.setPrefHeight(width_sw * 0.5 + 5);
        checkInternetonoff.add(checkInternetswitch, 0, 0);
        checkInternetonoff.setAlignment(Pos.CENTER);
        checkInternet.add(checkInternetonoff, 0, 0);
        checkInternet.add(checkInternet_label, 1, 0);

        //trackingDeletedLinesswitch
        trackingDeletedLinesswitch.setOnMouseClicked(trackingDeletedLinesEvent);
        // Row layout for "tracking.deleted.lines.order".
        trackingDeletedLinesswitch.getButton().setOnMouseClicked(trackingDeletedLinesEvent);
        trackingDeletedLines.setHgap(5.0);
        Label trackingDeletedLines_label = new Label("Suivie les lignes de commandes supprim\u00e9ese");
        trackingDeletedLines_label.setAlignment(Pos.CENTER);
        GridPane trackingDeletedLinesonoff = new GridPane();
        trackingDeletedLinesonoff.setPrefWidth(width_sw + 5);
        trackingDeletedLinesonoff.setPrefHeight(width_sw * 0.5 + 5);
        trackingDeletedLinesonoff.add(trackingDeletedLinesswitch, 0, 0);
        trackingDeletedLinesonoff.setAlignment(Pos.CENTER);
        trackingDeletedLines.add(trackingDeletedLinesonoff, 0, 0);
        trackingDeletedLines.add(trackingDeletedLines_label, 1, 0);

        //pendingDeliveryOrdersswitch
        pendingDeliveryOrdersswitch.setOnMouseClicked(pendingDeliveryOrdersEvent);
        // Row layout for "pending.delivery.ordersS".
        pendingDeliveryOrdersswitch.getButton().setOnMouseClicked(pendingDeliveryOrdersEvent);
        pendingDeliveryOrders.setHgap(5.0);
        Label pendingDeliveryOrders_label = new Label("Mettre en attente les commandes en livraison");
        pendingDeliveryOrders_label.setAlignment(Pos.CENTER);
        GridPane pendingDeliveryOrdersonoff = new GridPane();
        pendingDeliveryOrdersonoff.setPrefWidth(width_sw + 5);
        pendingDeliveryOrdersonoff.setPrefHeight(width_sw * 0.5 + 5);
        pendingDeliveryOrdersonoff.add(pendingDeliveryOrdersswitch, 0, 0);
        pendingDeliveryOrdersonoff.setAlignment(Pos.CENTER);
        pendingDeliveryOrders.add(pendingDeliveryOrdersonoff, 0, 0);
        pendingDeliveryOrders.add(pendingDeliveryOrders_label, 1, 0);

        //validWithoutPrintswitch
        validWithoutPrintswitch.setOnMouseClicked(validWithoutPrintEvent);
        // Row layout for "valid.without.print".
        validWithoutPrintswitch.getButton().setOnMouseClicked(validWithoutPrintEvent);
        validWithoutPrint.setHgap(5.0);
        Label validWithoutPrint_label = new Label("Valider les commandes sans impression des tickets");
        validWithoutPrint_label.setAlignment(Pos.CENTER);
        GridPane validWithoutPrintonoff = new GridPane();
        validWithoutPrintonoff.setPrefWidth(width_sw + 5);
        validWithoutPrintonoff.setPrefHeight(width_sw * 0.5 + 5);
        validWithoutPrintonoff.add(validWithoutPrintswitch, 0, 0);
        validWithoutPrintonoff.setAlignment(Pos.CENTER);
        validWithoutPrint.add(validWithoutPrintonoff, 0, 0);
        validWithoutPrint.add(validWithoutPrint_label, 1, 0);

        //customer_nameswitch
        customer_nameswitch.setOnMouseClicked(customer_nameEvent);
        // Row layout for "add.customer.name".
        customer_nameswitch.getButton().setOnMouseClicked(customer_nameEvent);
        customer_name.setHgap(5.0);
        Label customer_name_label = new Label("Ajouter le nom client dans la commande");
        customer_name_label.setAlignment(Pos.CENTER);
        GridPane customer_nameonoff = new GridPane();
        customer_nameonoff.setPrefWidth(width_sw + 5);
        customer_nameonoff.setPrefHeight(width_sw * 0.5 + 5);
        customer_nameonoff.add(customer_nameswitch, 0, 0);
        customer_nameonoff.setAlignment(Pos.CENTER);
        customer_name.add(customer_nameonoff, 0, 0);
        customer_name.add(customer_name_label, 1, 0);

        //display_timeswitch
        display_timeswitch.setOnMouseClicked(display_timeEvent);
        // Row layout for "display.time".
        display_timeswitch.getButton().setOnMouseClicked(display_timeEvent);
        display_time.setHgap(5.0);
        Label display_time_label = new Label("Activer les horaire d'affichage pour les produits");
        display_time_label.setAlignment(Pos.CENTER);
        GridPane display_timeonoff = new GridPane();
        display_timeonoff.setPrefWidth(width_sw + 5);
        display_timeonoff.setPrefHeight(width_sw * 0.5 + 5);
        display_timeonoff.add(display_timeswitch, 0, 0);
        display_timeonoff.setAlignment(Pos.CENTER);
        display_time.add(display_timeonoff, 0, 0);
        display_time.add(display_time_label, 1, 0);

        //displayNumberOrderswitch
        displayNumberOrderswitch.setOnMouseClicked(displayNumberOrderEvent);
        // Row layout for "display.numberOrder".
        displayNumberOrderswitch.getButton().setOnMouseClicked(displayNumberOrderEvent);
        displayNumberOrder.setHgap(5.0);
        Label displayNumberOrder_label = new Label("Afficher num\u00e9ro de la commande dans ticket  cuisine");
        displayNumberOrder_label.setAlignment(Pos.CENTER);
        GridPane displayNumberOrderonoff = new GridPane();
        displayNumberOrderonoff.setPrefWidth(width_sw + 5);
        displayNumberOrderonoff.setPrefHeight(width_sw * 0.5 + 5);
        displayNumberOrderonoff.add(displayNumberOrderswitch, 0, 0);
        displayNumberOrderonoff.setAlignment(Pos.CENTER);
        displayNumberOrder.add(displayNumberOrderonoff, 0, 0);
        displayNumberOrder.add(displayNumberOrder_label, 1, 0);

        //sourceOrderswitch
        sourceOrderswitch.setOnMouseClicked(sourceOrderEvent);
        // Row layout for "source.order".
        sourceOrderswitch.getButton().setOnMouseClicked(sourceOrderEvent);
        sourceOrder.setHgap(5.0);
        Label sourceOrder_label = new Label("module commande en attente avanc\u00e9");
        sourceOrder_label.setAlignment(Pos.CENTER);
        GridPane sourceOrderonoff = new GridPane();
        sourceOrderonoff.setPrefWidth(width_sw + 5);
        sourceOrderonoff.setPrefHeight(width_sw * 0.5 + 5);
        sourceOrderonoff.add(sourceOrderswitch, 0, 0);
        sourceOrderonoff.setAlignment(Pos.CENTER);
        sourceOrder.add(sourceOrderonoff, 0, 0);
        sourceOrder.add(sourceOrder_label, 1, 0);

        //displayNameServeurswitch
        displayNameServeurswitch.setOnMouseClicked(displayNameServeurEvent);
        // Row layout for "display.nameServeur".
        displayNameServeurswitch.getButton().setOnMouseClicked(displayNameServeurEvent);
        displayNameServeur.setHgap(5.0);
        Label displayNameServeure_label = new Label("Afficher le nom de serveur dans ticket cuisine");
        displayNameServeure_label.setAlignment(Pos.CENTER);
        GridPane displayNameServeuronoff = new GridPane();
        displayNameServeuronoff.setPrefWidth(width_sw + 5);
        displayNameServeuronoff.setPrefHeight(width_sw * 0.5 + 5);
        displayNameServeuronoff.add(displayNameServeurswitch, 0, 0);
        displayNameServeuronoff.setAlignment(Pos.CENTER);
        displayNameServeur.add(displayNameServeuronoff, 0, 0);
        displayNameServeur.add(displayNameServeure_label, 1, 0);

        //hideUpdatedTicketsswitch
        hideUpdatedTicketsswitch.setOnMouseClicked(hideUpdatedTicketsEvent);
        // hideUpdatedTickets was already placed in encaissement_pane earlier in init. The nodes
        // added to it now still show, because a GridPane lays out whatever children it holds at
        // layout time.
        hideUpdatedTicketsswitch.getButton().setOnMouseClicked(hideUpdatedTicketsEvent);
        hideUpdatedTickets.setHgap(5.0);
        Label hideULabel = new Label("Cacher les bouttons d'impression addition des commandes modifi\u00e9s");
        hideULabel.setAlignment(Pos.CENTER);
        GridPane hideUeonoff = new GridPane();
        hideUeonoff.setPrefWidth(width_sw + 5);
        hideUeonoff.setPrefHeight(width_sw * 0.5 + 5);
        hideUeonoff.add(hideUpdatedTicketsswitch, 0, 0);
        hideUeonoff.setAlignment(Pos.CENTER);
        hideUpdatedTickets.add(hideULabel, 1, 0);
        hideUpdatedTickets.add(hideUeonoff, 0, 0);

        //addDeliveryDateswitch
        addDeliveryDateswitch.setOnMouseClicked(addDeliveryDateEvent);
        // Row layout for "add.delivery.date".
        addDeliveryDateswitch.getButton().setOnMouseClicked(addDeliveryDateEvent);
        addDeliveryDate.setHgap(5.0);
        Label addDeliveryDate_label = new Label("Ajouter date de remise des commandes");
        addDeliveryDate_label.setAlignment(Pos.CENTER);
        GridPane addDeliveryDateonoff = new GridPane();
        addDeliveryDateonoff.setPrefWidth(width_sw + 5);
        addDeliveryDateonoff.setPrefHeight(width_sw * 0.5 + 5);
        addDeliveryDateonoff.add(addDeliveryDateswitch, 0, 0);
        addDeliveryDateonoff.setAlignment(Pos.CENTER);
        addDeliveryDate.add(addDeliveryDateonoff, 0, 0);
        addDeliveryDate.add(addDeliveryDate_label, 1, 0);

        //conn_balancetocaisseswitch
        conn_balancetocaisseswitch.setOnMouseClicked(conn_balancetocaisseEvent);
        // Row layout for "units.balance". The port chosen in conn_Blancecombo is saved with it
        // only while this switch is on.
        conn_balancetocaisseswitch.getButton().setOnMouseClicked(conn_balancetocaisseEvent);
        conn_balancetocaisse.setHgap(5.0);
        Label conn_balancetocaisse_label = new Label("Connecter la Balance \u00e0 la caisse");
        conn_balancetocaisse_label.setAlignment(Pos.CENTER);
        GridPane conn_balancetocaisseonoff = new GridPane();
        conn_balancetocaisseonoff.setPrefWidth(width_sw + 5);
        conn_balancetocaisseonoff.setPrefHeight(width_sw * 0.5 + 5);
        conn_balancetocaisseonoff.add(conn_balancetocaisseswitch, 0, 0);
        conn_balancetocaisseonoff.setAlignment(Pos.CENTER);
        conn_balancetocaisse.add(conn_balancetocaisseonoff, 0, 0);
        conn_balancetocaisse.add(conn_balancetocaisse_label, 1, 0);

        //cbDrawerswitch
        cbDrawerswitch.setOnMouseClicked(cbDrawerEvent);
        // Row layout for "cb.drawer".
        cbDrawerswitch.getButton().setOnMouseClicked(cbDrawerEvent);
        cbDrawerpane.setHgap(5.0);
        Label cbDrawer_label = new Label("Ouvrir le tiroir au cas de paiement par CB");
        cbDrawer_label.setAlignment(Pos.CENTER);
        GridPane cbDraweRonoff = new GridPane();
        cbDraweRonoff.setPrefWidth(width_sw + 5);
        cbDraweRonoff.setPrefHeight(width_sw * 0.5 + 5);
        cbDraweRonoff.add(cbDrawerswitch, 0, 0);
        cbDraweRonoff.setAlignment(Pos.CENTER);
        cbDrawerpane.add(cbDraweRonoff, 0, 0);
        cbDrawerpane.add(cbDrawer_label, 1, 0);

        //identifiantCaisseswitch
        identifiantCaisseswitch.setOnMouseClicked(identifiantCaisseEvent);
        // Row layout for "identifiant.caisse".
        identifiantCaisseswitch.getButton().setOnMouseClicked(identifiantCaisseEvent);
        identifiantCaisse.setHgap(5.0);
        Label identifiantCaisse_label = new Label("Ajouter identifiant caisse au num\u00e9ro de la commande");
        identifiantCaisse_label.setAlignment(Pos.CENTER);
        GridPane identifiantCaisseOnoff = new GridPane();
        identifiantCaisseOnoff.setPrefWidth(width_sw + 5);
        identifiantCaisseOnoff.setPrefHeight(width_sw * 0.5 + 5);
        identifiantCaisseOnoff.add(identifiantCaisseswitch, 0, 0);
        identifiantCaisseOnoff.setAlignment(Pos.CENTER);
        identifiantCaisse.add(identifiantCaisseOnoff, 0, 0);
        identifiantCaisse.add(identifiantCaisse_label, 1, 0);

        //fondCaisseswitch
        fondCaisseswitch.setOnMouseClicked(fondCaisseEvent);
        // Row layout for "show.fondCaisse".
        fondCaisseswitch.getButton().setOnMouseClicked(fondCaisseEvent);
        fondCaissepane.setHgap(5.0);
        Label fondCaisselabel = new Label("Afficher Fond de caisse");
        fondCaisselabel.setAlignment(Pos.CENTER);
        GridPane fondCaisseonoff = new GridPane();
        fondCaisseonoff.setPrefWidth(width_sw + 5);
        fondCaisseonoff.setPrefHeight(width_sw * 0.5 + 5);
        fondCaisseonoff.add(fondCaisseswitch, 0, 0);
        fondCaisseonoff.setAlignment(Pos.CENTER);
        fondCaissepane.add(fondCaisseonoff, 0, 0);
        fondCaissepane.add(fondCaisselabel, 1, 0);

        //openDrawerswitch
        openDrawerswitch.setOnMouseClicked(openDrawerEvent);
        // Row layout for "open.drawer".
        openDrawerswitch.getButton().setOnMouseClicked(openDrawerEvent);
        openDrawerpane.setHgap(5.0);
        Label openDrawerlabel = new Label("Ouvrir le Tiroir Apr\u00e8s l'encaissement");
        openDrawerlabel.setAlignment(Pos.CENTER);
        GridPane openDraweronoff = new GridPane();
        openDraweronoff.setPrefWidth(width_sw + 5);
        openDraweronoff.setPrefHeight(width_sw * 0.5 + 5);
        openDraweronoff.add(openDrawerswitch, 0, 0);
        openDraweronoff.setAlignment(Pos.CENTER);
        openDrawerpane.add(openDraweronoff, 0, 0);
        openDrawerpane.add(openDrawerlabel, 1, 0);

        //ticket_num_orderswitch
        ticket_num_orderswitch.setOnMouseClicked(ticket_num_orderEvent);
        // Row layout for "print.num.order".
        ticket_num_orderswitch.getButton().setOnMouseClicked(ticket_num_orderEvent);
        ticket_num_order.setHgap(5.0);
        Label ticket_num_orderlabel = new Label("Sortir Ticket N\u00b0 de commande");
        ticket_num_orderlabel.setAlignment(Pos.CENTER);
        GridPane oticket_num_orderonoff = new GridPane();
        oticket_num_orderonoff.setPrefWidth(width_sw + 5);
        oticket_num_orderonoff.setPrefHeight(width_sw * 0.5 + 5);
        oticket_num_orderonoff.add(ticket_num_orderswitch, 0, 0);
        oticket_num_orderonoff.setAlignment(Pos.CENTER);
        ticket_num_order.add(oticket_num_orderonoff, 0, 0);
        ticket_num_order.add(ticket_num_orderlabel, 1, 0);

        //conn_TPEtocaisseswitch
        conn_TPEtocaisseswitch.setOnMouseClicked(conn_TPEtocaisseEvent);
        // Row layout for "payment.cb.tpe". loadProperties turns this switch on only when card
        // payment is on as well.
        conn_TPEtocaisseswitch.getButton().setOnMouseClicked(conn_TPEtocaisseEvent);
        conn_TPEtocaisse.setHgap(5.0);
        Label conn_TPEtocaisse_label = new Label("Connecter le TPE \u00e0 la caisse");
        conn_TPEtocaisse_label.setAlignment(Pos.CENTER);
        GridPane conn_TPEtocaisseonoff = new GridPane();
        conn_TPEtocaisseonoff.setPrefWidth(width_sw + 5);
        conn_TPEtocaisseonoff.setPrefHeight(width_sw * 0.5 + 5);
        conn_TPEtocaisseonoff.add(conn_TPEtocaisseswitch, 0, 0);
        conn_TPEtocaisseonoff.setAlignment(Pos.CENTER);
        conn_TPEtocaisse.add(conn_TPEtocaisseonoff, 0, 0);
        conn_TPEtocaisse.add(conn_TPEtocaisse_label, 1, 0);

        //encaiss_separerswitch
        encaiss_separerswitch.setOnMouseClicked(encaisseseparerEvent);
        // Row layout for "payment.separe".
        encaiss_separerswitch.getButton().setOnMouseClicked(encaisseseparerEvent);
        encaiss_separer.setHgap(5.0);
        Label encaiss_separer_label = new Label("Encaissement S\u00e9parer");
        encaiss_separer_label.setAlignment(Pos.CENTER);
        GridPane encaiss_separeronoff = new GridPane();
        encaiss_separeronoff.setPrefWidth(width_sw + 5);
        encaiss_separeronoff.setPrefHeight(width_sw * 0.5 + 5);
        encaiss_separeronoff.add(encaiss_separerswitch, 0, 0);
        encaiss_separeronoff.setAlignment(Pos.CENTER);
        encaiss_separer.add(encaiss_separeronoff, 0, 0);
        encaiss_separer.add(encaiss_separer_label, 1, 0);

        //encaiss_maitreswitch
        encaiss_maitreswitch.setOnMouseClicked(encaissemaitreEvent);
        // Row layout for "master.payment".
        encaiss_maitreswitch.getButton().setOnMouseClicked(encaissemaitreEvent);
        encaiss_maitre.setHgap(5.0);
        Label encaiss_maitre_label = new Label("Activer encaissement au caisse maitre");
        encaiss_maitre_label.setAlignment(Pos.CENTER);
        GridPane encaiss_maitreonoff = new GridPane();
        encaiss_maitreonoff.setPrefWidth(width_sw + 5);
        encaiss_maitreonoff.setPrefHeight(width_sw * 0.5 + 5);
        encaiss_maitreonoff.add(encaiss_maitreswitch, 0, 0);
        encaiss_maitreonoff.setAlignment(Pos.CENTER);
        encaiss_maitre.add(encaiss_maitreonoff, 0, 0);
        encaiss_maitre.add(encaiss_maitre_label, 1, 0);

        //checkFondNoirswitch
        checkFondNoirswitch.setOnMouseClicked(checkFondNoirswitchEvent);
        // Row layout for "print.fondNoir".
        checkFondNoirswitch.getButton().setOnMouseClicked(checkFondNoirswitchEvent);
        checkFondNoir.setHgap(5.0);
        Label checkFondNoir_label = new Label("imprimer les produit dans ticket cuisine avec fond noir");
        checkFondNoir_label.setAlignment(Pos.CENTER);
        GridPane checkFondNoironoff = new GridPane();
        checkFondNoironoff.setPrefWidth(width_sw + 5);
        checkFondNoironoff.setPrefHeight(width_sw * 0.5 + 5);
        checkFondNoironoff.add(checkFondNoirswitch, 0, 0);
        checkFondNoironoff.setAlignment(Pos.CENTER);
        checkFondNoir.add(checkFondNoironoff, 0, 0);
        checkFondNoir.add(checkFondNoir_label, 1, 0);

        //checkTicketCuisineswitch
        checkTicketCuisineswitch.setOnMouseClicked(checkTicketCuisineEvent);
        // Row layout for "print.ticketCuisine".
        checkTicketCuisineswitch.getButton().setOnMouseClicked(checkTicketCuisineEvent);
        checkTicketCuisine.setHgap(5.0);
        Label checkTicketCuisine_label = new Label("imprimer ticket cuisine avec tous les produits");
        checkTicketCuisine_label.setAlignment(Pos.CENTER);
        GridPane checkTicketCuisineonoff = new GridPane();
        checkTicketCuisineonoff.setPrefWidth(width_sw + 5);
        checkTicketCuisineonoff.setPrefHeight(width_sw * 0.5 + 5);
        checkTicketCuisineonoff.add(checkTicketCuisineswitch, 0, 0);
        checkTicketCuisineonoff.setAlignment(Pos.CENTER);
        checkTicketCuisine.add(checkTicketCuisineonoff, 0, 0);
        checkTicketCuisine.add(checkTicketCuisine_label, 1, 0);

        //printTotalRecapswitch
        printTotalRecapswitch.setOnMouseClicked(printTotalRecapEvent);
        // Row layout for "total.recap".
        printTotalRecapswitch.getButton().setOnMouseClicked(printTotalRecapEvent);
        printTotalRecap.setHgap(5.0);
        Label printTotalRecap_label = new Label("imprimer total commande dans ticket r\u00e9capitulatif");
        printTotalRecap_label.setAlignment(Pos.CENTER);
        GridPane printTotalRecaponoff = new GridPane();
        printTotalRecaponoff.setPrefWidth(width_sw + 5);
        printTotalRecaponoff.setPrefHeight(width_sw * 0.5 + 5);
        printTotalRecaponoff.add(printTotalRecapswitch, 0, 0);
        printTotalRecaponoff.setAlignment(Pos.CENTER);
        printTotalRecap.add(printTotalRecaponoff, 0, 0);
        printTotalRecap.add(printTotalRecap_label, 1, 0);

        //ingredientExclusAtLabel1switch
        ingredientExclusAtLabel1switch.setOnMouseClicked(ingredientExclusAtLabel1Event);
        // Row layout for "label.printIngredientExclus".
        ingredientExclusAtLabel1switch.getButton().setOnMouseClicked(ingredientExclusAtLabel1Event);
        ingredientExclusAtLabel1.setHgap(5.0);
        Label ingredientExclusAtLabel1_label = new Label("Imprimer les ingredients Exclus dans l'\u00e9tiquette (_Sans xxxx)");
        ingredientExclusAtLabel1_label.setAlignment(Pos.CENTER);
        GridPane ingredientExclusAtLabel1onoff = new GridPane();
        ingredientExclusAtLabel1onoff.setPrefWidth(width_sw + 5);
        ingredientExclusAtLabel1onoff.setPrefHeight(width_sw * 0.5 + 5);
        ingredientExclusAtLabel1onoff.add(ingredientExclusAtLabel1switch, 0, 0);
        ingredientExclusAtLabel1onoff.setAlignment(Pos.CENTER);
        ingredientExclusAtLabel1.add(ingredientExclusAtLabel1onoff, 0, 0);
        ingredientExclusAtLabel1.add(ingredientExclusAtLabel1_label, 1, 0);

        //ingredientAtLabelswitch
        ingredientAtLabelswitch.setOnMouseClicked(ingredientAtLabelEvent);
        // Row layout for "label.printIngredient".
        ingredientAtLabelswitch.getButton().setOnMouseClicked(ingredientAtLabelEvent);
        ingredientAtLabel.setHgap(5.0);
        Label ingredientAtLabel_label = new Label("Imprimer les ingredients dans l'\u00e9tiquette");
        ingredientAtLabel_label.setAlignment(Pos.CENTER);
        GridPane ingredientAtLabelonoff = new GridPane();
        ingredientAtLabelonoff.setPrefWidth(width_sw + 5);
        ingredientAtLabelonoff.setPrefHeight(width_sw * 0.5 + 5);
        ingredientAtLabelonoff.add(ingredientAtLabelswitch, 0, 0);
        ingredientAtLabelonoff.setAlignment(Pos.CENTER);
        ingredientAtLabel.add(ingredientAtLabelonoff, 0, 0);
        ingredientAtLabel.add(ingredientAtLabel_label, 1, 0);

        //noteAtLabelswitch
        noteAtLabelswitch.setOnMouseClicked(noteAtLabelEvent);
        // Row layout for "label.printnote".
        noteAtLabelswitch.getButton().setOnMouseClicked(noteAtLabelEvent);
        noteAtLabel.setHgap(5.0);
        Label noteAtLabel_label = new Label("Imprimer le commentaire dans l'\u00e9tiquette");
        noteAtLabel_label.setAlignment(Pos.CENTER);
        GridPane noteAtLabelonoff = new GridPane();
        noteAtLabelonoff.setPrefWidth(width_sw + 5);
        noteAtLabelonoff.setPrefHeight(width_sw * 0.5 + 5);
        noteAtLabelonoff.add(noteAtLabelswitch, 0, 0);
        noteAtLabelonoff.setAlignment(Pos.CENTER);
        noteAtLabel.add(noteAtLabelonoff, 0, 0);
        noteAtLabel.add(noteAtLabel_label, 1, 0);

        //checkAutoCutterswitch
        checkAutoCutterswitch.setOnMouseClicked(autoCutterEvent);
        // Row layout for "label.autocutter".
        checkAutoCutterswitch.getButton().setOnMouseClicked(autoCutterEvent);
        checkAutoCutter.setHgap(5.0);
        Label checkAutoCutter_label = new Label("Coupure automatique des \u00e9tiquettes (Auto-cutter)");
        checkAutoCutter_label.setAlignment(Pos.CENTER);
        GridPane checkAutoCutteronoff = new GridPane();
        checkAutoCutteronoff.setPrefWidth(width_sw + 5);
        checkAutoCutteronoff.setPrefHeight(width_sw * 0.5 + 5);
        checkAutoCutteronoff.add(checkAutoCutterswitch, 0, 0);
        checkAutoCutteronoff.setAlignment(Pos.CENTER);
        checkAutoCutter.add(checkAutoCutteronoff, 0, 0);
        checkAutoCutter.add(checkAutoCutter_label, 1, 0);

        //printIngredientKitchenswitch
        printIngredientKitchenswitch.setOnMouseClicked(printIngredientKitchenEvent);
        // Row layout for "print.ingredient.kitchen".
        printIngredientKitchenswitch.getButton().setOnMouseClicked(printIngredientKitchenEvent);
        printIngredientKitchen.setHgap(5.0);
        Label printIngredientKitchen_label = new Label("Imprimer les ingredients dans Ticket cuisine");
        printIngredientKitchen_label.setAlignment(Pos.CENTER);
        GridPane printIngredientKitchenonoff = new GridPane();
        printIngredientKitchenonoff.setPrefWidth(width_sw + 5);
        printIngredientKitchenonoff.setPrefHeight(width_sw * 0.5 + 5);
        printIngredientKitchenonoff.add(printIngredientKitchenswitch, 0, 0);
        printIngredientKitchenonoff.setAlignment(Pos.CENTER);
        printIngredientKitchen.add(printIngredientKitchenonoff, 0, 0);
        printIngredientKitchen.add(printIngredientKitchen_label, 1, 0);

        //scannqrcodeswitch
        scannqrcodeswitch.setOnMouseClicked(scannqrcodeEvent);
        // Row layout for "scan.qr".
        scannqrcodeswitch.getButton().setOnMouseClicked(scannqrcodeEvent);
        scannqrcode.setHgap(5.0);
        Label scannqrcode_label = new Label("Scanner le QR code");
        scannqrcode_label.setAlignment(Pos.CENTER);
        GridPane scannqrcodenonoff = new GridPane();
        scannqrcodenonoff.setPrefWidth(width_sw + 5);
        scannqrcodenonoff.setPrefHeight(width_sw * 0.5 + 5);
        scannqrcodenonoff.add(scannqrcodeswitch, 0, 0);
        scannqrcodenonoff.setAlignment(Pos.CENTER);
        scannqrcode.add(scannqrcodenonoff, 0, 0);
        scannqrcode.add(scannqrcode_label, 1, 0);

        //scannbarrecodeswitch
        scannbarrecodeswitch.getButton().setOnMouseClicked(scannbarrecodeEvent);
        // Row layout for "scan.barcode.order".
        scannbarrecode.setHgap(5.0);
        Label scannbarrecode_label = new Label("Scanner le Code barre de la commande ");
        scannbarrecode_label.setAlignment(Pos.CENTER);
        GridPane scannbarrecodeonoff = new GridPane();
        scannbarrecodeonoff.setPrefWidth(width_sw + 5);
        scannbarrecodeonoff.setPrefHeight(width_sw * 0.5 + 5);
        scannbarrecodeonoff.add(scannbarrecodeswitch, 0, 0);
        scannbarrecodeonoff.setAlignment(Pos.CENTER);
        scannbarrecode.add(scannbarrecodeonoff, 0, 0);
        scannbarrecode.add(scannbarrecode_label, 1, 0);

        //checkRendMonnaieswitch 
        checkRendMonnaieswitch.getButton().setOnMouseClicked(checkRendMonnaieEvent);
        // Row layout for "ticket.rendMonnaie".
        checkRendMonnaie.setHgap(5.0);
        Label checkRendMonnaie_label = new Label("Imprimer le rendu monnaie  ");
        checkRendMonnaie_label.setAlignment(Pos.CENTER);
        GridPane checkRendMonnaieonoff = new GridPane();
        checkRendMonnaieonoff.setPrefWidth(width_sw + 5);
        checkRendMonnaieonoff.setPrefHeight(width_sw * 0.5 + 5);
        checkRendMonnaieonoff.add(checkRendMonnaieswitch, 0, 0);
        checkRendMonnaieonoff.setAlignment(Pos.CENTER);
        checkRendMonnaie.add(checkRendMonnaieonoff, 0, 0);
        checkRendMonnaie.add(checkRendMonnaie_label, 1, 0);

        //checkAvoirswitch 
        checkAvoirswitch.setOnMouseClicked(checkAvoirEvent);
        // Row layout for "print.avoir". While it is on, saving also writes "print.avoir.unit" and
        // "print.avoir.delai".
        checkAvoirswitch.getButton().setOnMouseClicked(checkAvoirEvent);
        checkAvoir.setHgap(5.0);
        Label checkAvoir_label = new Label("Impression Avoir");
        checkAvoir_label.setAlignment(Pos.CENTER);
        GridPane checkAvoironoff = new GridPane();
        checkAvoironoff.setPrefWidth(width_sw + 5);
        checkAvoironoff.setPrefHeight(width_sw * 0.5 + 5);
        checkAvoironoff.add(checkAvoirswitch, 0, 0);
        checkAvoironoff.setAlignment(Pos.CENTER);
        checkAvoir.add(checkAvoironoff, 0, 0);
        checkAvoir.add(checkAvoir_label, 1, 0);

        //printTicketAttenteswitch 
        printTicketAttenteswitch.setOnMouseClicked(printTicketAttenteEvent);
        // Row layout for "pending.ticket".
        printTicketAttenteswitch.getButton().setOnMouseClicked(printTicketAttenteEvent);
        printTicketAttente.setHgap(5.0);
        Label printTicketAttente_label = new Label("Imprimer le ticket au passage de commande en attente");
        printTicketAttente_label.setAlignment(Pos.CENTER);
        GridPane printTicketAttenteonoff = new GridPane();
        printTicketAttenteonoff.setPrefWidth(width_sw + 5);
        printTicketAttenteonoff.setPrefHeight(width_sw * 0.5 + 5);
        printTicketAttenteonoff.add(printTicketAttenteswitch, 0, 0);
        printTicketAttenteonoff.setAlignment(Pos.CENTER);
        printTicketAttente.add(printTicketAttenteonoff, 0, 0);
        printTicketAttente.add(printTicketAttente_label, 1, 0);

        //showGOptionInKitchenswitch
        showGOptionInKitchenswitch.setOnMouseClicked(showGOptionInKitchenEvent);
        // Row layout for "show.gOption.ticket.kitchen", built into the grid that init placed in
        // impression_pane at the start.
        showGOptionInKitchenswitch.getButton().setOnMouseClicked(showGOptionInKitchenEvent);

        // Hgap is set twice. The later value of 7.0 is the one that applies.
        showGOptionInKitchen.setHgap(5.0);

        showGOptionInKitchen.setHgap(7.0);
        // The text is split over two labels on rows 0 and 1 of column 1, so the long caption wraps
        // without resizing the grid.
        Label showGOptionInKitchen_label = new Label("Afficher sur le ticket de preparation  le nom de cat\u00e9gories d'option des options ");
        // The second caption line goes to row 1 of column 1 and keeps the label's default
        // alignment.
        Label showGOptionInKitchen_label2 = new Label("s\u00e9lectionn\u00e9es");
        showGOptionInKitchen_label.setAlignment(Pos.CENTER);
        GridPane showGOptionInKitchenonoff = new GridPane();
        showGOptionInKitchenonoff.setPrefWidth(width_sw + 5);
        showGOptionInKitchenonoff.setPrefHeight(width_sw * 0.5 + 5);
        showGOptionInKitchenonoff.add(showGOptionInKitchenswitch, 0, 0);
        showGOptionInKitchenonoff.setAlignment(Pos.CENTER);
        showGOptionInKitchen.add(showGOptionInKitchenonoff, 0, 0);
        showGOptionInKitchen.add(showGOptionInKitchen_label, 1, 0);
        showGOptionInKitchen.add(showGOptionInKitchen_label2, 1, 1);

        // This switch is created here rather than at its declaration. It must exist before any
        // handler or the load below touches it.
        print_etiquette_take_awayswitch = new SwitchButton(width_sw, width_sw * 0.5);
        // Registered right after construction, so the first click already finds a non-null switch.
        print_etiquette_take_awayswitch.setOnMouseClicked(print_etiquette_take_awayEvent);
        print_etiquette_take_awayswitch.getButton().setOnMouseClicked(print_etiquette_take_awayEvent);
        // The starting position follows AppLocal.IMP_RENDU_MONNAIE until the saved settings are
        // loaded.
        if (AppLocal.IMP_RENDU_MONNAIE) {
            // This starting state lasts only until loadProperties sets it from
            // "print.label.take.away".
            print_etiquette_take_awayswitch.setOn();
        } else {
            print_etiquette_take_awayswitch.setOff();
        }

        print_etiquette_take_away.setHgap(5.0);
        Label print_etiquette_take_awayonoff_label = new Label("Imprimer l'etiquette que en commande A emporter");
        print_etiquette_take_awayonoff_label.setAlignment(Pos.CENTER);
        GridPane print_etiquette_take_awayonoff = new GridPane();
        print_etiquette_take_awayonoff.setPrefWidth(width_sw + 5);
        print_etiquette_take_awayonoff.setPrefHeight(width_sw * 0.5 + 5);

        print_etiquette_take_awayonoff.add(print_etiquette_take_awayswitch, 0, 0);
        print_etiquette_take_awayonoff.setAlignment(Pos.CENTER);
        print_etiquette_take_away.add(print_etiquette_take_awayonoff, 0, 0);
        print_etiquette_take_away.add(print_etiquette_take_awayonoff_label, 1, 0);

        //printZGlobalswitch 
        printZGlobalswitch.setOnMouseClicked(printZGlobalEvent);
        // Row layout for "print.ticket.z.gloabl".
        printZGlobalswitch.getButton().setOnMouseClicked(printZGlobalEvent);
        printZGlobal.setHgap(5.0);
        Label printZGlobal_label = new Label("Imprimer le ticket Z Global");
        printZGlobal_label.setAlignment(Pos.CENTER);
        GridPane printZGlobalonoff = new GridPane();
        printZGlobalonoff.setPrefWidth(width_sw + 5);
        printZGlobalonoff.setPrefHeight(width_sw * 0.5 + 5);
        printZGlobalonoff.add(printZGlobalswitch, 0, 0);
        printZGlobalonoff.setAlignment(Pos.CENTER);
        printZGlobal.add(printZGlobalonoff, 0, 0);
        printZGlobal.add(printZGlobal_label, 1, 0);

        //printRecapDeliveryswitch 
        printRecapDeliveryswitch.setOnMouseClicked(printRecapDeliveryEvent);
        printRecapDeliveryswitch.getButton().setOnMouseClicked(printRecapDeliveryEvent);
        // This starting position also follows AppLocal.IMP_RENDU_MONNAIE before loading.
        if (AppLocal.IMP_RENDU_MONNAIE) {
            // Replaced by the value of "print.recapitulatif.delivery" once loadProperties runs at
            // the end of init.
            printRecapDeliveryswitch.setOn();
        } else {
            printRecapDeliveryswitch.setOff();
        }

        printRecapDelivery.setHgap(5.0);
        Label printRecapDeliveryonoff_label = new Label("Imprimer le r\u00e9capitulatif des commandes en livraison");
        printRecapDeliveryonoff_label.setAlignment(Pos.CENTER);
        GridPane printRecapDeliveryonoff = new GridPane();
        printRecapDeliveryonoff.setPrefWidth(width_sw + 5);
        printRecapDeliveryonoff.setPrefHeight(width_sw * 0.5 + 5);

        printRecapDeliveryonoff.add(printRecapDeliveryswitch, 0, 0);
        printRecapDeliveryonoff.setAlignment(Pos.CENTER);
        printRecapDelivery.add(printRecapDeliveryonoff, 0, 0);
        printRecapDelivery.add(printRecapDeliveryonoff_label, 1, 0);

        //shiftOptionswitch 
        shiftOptionswitch.setOnMouseClicked(shiftOptionEvent);
        // Row layout for "shift.option".
        shiftOptionswitch.getButton().setOnMouseClicked(shiftOptionEvent);
        shiftOption.setHgap(5.0);
        Label shiftOption_label = new Label("Diff\u00e9rencier entre les groupes des options par un d\u00e9calage ");
        shiftOption_label.setAlignment(Pos.CENTER);
        GridPane shiftOptiononoff = new GridPane();
        shiftOptiononoff.setPrefWidth(width_sw + 5);
        shiftOptiononoff.setPrefHeight(width_sw * 0.5 + 5);
        shiftOptiononoff.add(shiftOptionswitch, 0, 0);
        shiftOptiononoff.setAlignment(Pos.CENTER);
        shiftOption.add(shiftOptiononoff, 0, 0);
        shiftOption.add(shiftOption_label, 1, 0);

        //hide_sub_categoriesswitch 
        hide_sub_categoriesswitch.setOnMouseClicked(hide_sub_categoriEvent);
        // Row layout for "hide.sub.categories".
        hide_sub_categoriesswitch.getButton().setOnMouseClicked(hide_sub_categoriEvent);
        hide_sub_categories.setHgap(5.0);
        Label hide_sub_categories_label = new Label("Cacher les sous categories ");
        hide_sub_categories_label.setAlignment(Pos.CENTER);
        GridPane hide_sub_categoriesnonoff = new GridPane();
        hide_sub_categoriesnonoff.setPrefWidth(width_sw + 5);
        hide_sub_categoriesnonoff.setPrefHeight(width_sw * 0.5 + 5);
        hide_sub_categoriesnonoff.add(hide_sub_categoriesswitch, 0, 0);
        hide_sub_categoriesnonoff.setAlignment(Pos.CENTER);
        hide_sub_categories.add(hide_sub_categoriesnonoff, 0, 0);
        hide_sub_categories.add(hide_sub_categories_label, 1, 0);

        //distingOptionswitch 
        distingOptionswitch.setOnMouseClicked(distingOptionEvent);
        // Row layout for "disting.option".
        distingOptionswitch.getButton().setOnMouseClicked(distingOptionEvent);
        distingOption.setHgap(5.0);
        Label distingOption_label = new Label("Diff\u00e9rencier entre les options payants et les options gratuits dans ticket cuisine ");
        distingOption_label.setAlignment(Pos.CENTER);
        GridPane distingOptiononoff = new GridPane();
        distingOptiononoff.setPrefWidth(width_sw + 5);
        distingOptiononoff.setPrefHeight(width_sw * 0.5 + 5);
        distingOptiononoff.add(distingOptionswitch, 0, 0);
        distingOptiononoff.setAlignment(Pos.CENTER);
        distingOption.add(distingOptiononoff, 0, 0);
        distingOption.add(distingOption_label, 1, 0);

        //imageCategoryswitch 
        imageCategoryswitch.setOnMouseClicked(imageCategoryEvent);
        // Row layout for "image.category".
        imageCategoryswitch.getButton().setOnMouseClicked(imageCategoryEvent);
        imageCategory.setHgap(5.0);
        Label imageCategory_label = new Label("Afficher les image cat\u00e9gories");
        imageCategory_label.setAlignment(Pos.CENTER);
        GridPane imageCategoryonoff = new GridPane();
        imageCategoryonoff.setPrefWidth(width_sw + 5);
        imageCategoryonoff.setPrefHeight(width_sw * 0.5 + 5);
        imageCategoryonoff.add(imageCategoryswitch, 0, 0);
        imageCategoryonoff.setAlignment(Pos.CENTER);
        imageCategory.add(imageCategoryonoff, 0, 0);
        imageCategory.add(imageCategory_label, 1, 0);

        //checkQttswitch 
        checkQttswitch.setOnMouseClicked(checkQttEvent);
        // Row layout for "deactive.quantity".
        checkQttswitch.getButton().setOnMouseClicked(checkQttEvent);
        checkQtt.setHgap(5.0);
        Label checkQtt_label = new Label("d\u00e9sactiver quantit\u00e9");
        checkQtt_label.setAlignment(Pos.CENTER);
        GridPane checkQttonoff = new GridPane();
        checkQttonoff.setPrefWidth(width_sw + 5);
        checkQttonoff.setPrefHeight(width_sw * 0.5 + 5);
        checkQttonoff.add(checkQttswitch, 0, 0);
        checkQttonoff.setAlignment(Pos.CENTER);
        checkQtt.add(checkQttonoff, 0, 0);
        checkQtt.add(checkQtt_label, 1, 0);

        //writeFondCaisseswitch 
        writeFondCaisseswitch.setOnMouseClicked(writeFondCaisseEvent);
        // Row layout for "write.fondCaisse".
        writeFondCaisseswitch.getButton().setOnMouseClicked(writeFondCaisseEvent);
        writeFondCaisse.setHgap(5.0);
        Label writefondcaisseLabel = new Label("Sp\u00e9cifier le fond de la caisse au moment de la fermeture");
        writefondcaisseLabel.setAlignment(Pos.CENTER);
        GridPane writeFondCaisseonoff = new GridPane();
        writeFondCaisseonoff.setPrefWidth(width_sw + 5);
        writeFondCaisseonoff.setPrefHeight(width_sw * 0.5 + 5);
        writeFondCaisseonoff.add(writeFondCaisseswitch, 0, 0);
        writeFondCaisseonoff.setAlignment(Pos.CENTER);
        writeFondCaisse.add(writeFondCaisseonoff, 0, 0);
        writeFondCaisse.add(writefondcaisseLabel, 1, 0);
        
        //GroupeOptionswitch
        GroupeOptionswitch.setOnMouseClicked(GroupeOptionEvent);
        // Row layout for "option.groupe".
        GroupeOptionswitch.getButton().setOnMouseClicked(GroupeOptionEvent);
        GroupeOption.setHgap(5.0);
        Label GroupeOption_label = new Label("Groupement option ");
        GroupeOption_label.setAlignment(Pos.CENTER);
        GridPane GroupeOptiononoff = new GridPane();
        GroupeOptiononoff.setPrefWidth(width_sw + 5);
        GroupeOptiononoff.setPrefHeight(width_sw * 0.5 + 5);
        GroupeOptiononoff.add(GroupeOptionswitch, 0, 0);
        GroupeOptiononoff.setAlignment(Pos.CENTER);
        GroupeOption.add(GroupeOptiononoff, 0, 0);
        GroupeOption.add(GroupeOption_label, 1, 0);

        //checkRapelTicketswitch
        checkRapelTicketswitch.setOnMouseClicked(checkRapelTicketEvent);
        // Row layout for "rappelTicket.limited". The hour count is kept in the
        // countRapelTicketHour spinner.
        checkRapelTicketswitch.getButton().setOnMouseClicked(checkRapelTicketEvent);
        checkRapelTicket.setHgap(5.0);
        Label checkRapelTicket_label = new Label("Limiter en heure la p\u00e9riode affich\u00e9e en rappel tickets");
        checkRapelTicket_label.setAlignment(Pos.CENTER);
        GridPane checkRapelTicketonoff = new GridPane();
        checkRapelTicketonoff.setPrefWidth(width_sw + 5);
        checkRapelTicketonoff.setPrefHeight(width_sw * 0.5 + 5);
        checkRapelTicketonoff.add(checkRapelTicketswitch, 0, 0);
        checkRapelTicketonoff.setAlignment(Pos.CENTER);
        checkRapelTicket.add(checkRapelTicketonoff, 0, 0);
        checkRapelTicket.add(checkRapelTicket_label, 1, 0);

        //separateOptionswitch 
        separateOptionswitch.setOnMouseClicked(separateOptionEvent);
        // Row layout for "separate.option", through the switch whose write is the one kept on
        // save.
        separateOptionswitch.getButton().setOnMouseClicked(separateOptionEvent);
        separateOption.setHgap(5.0);
        Label separateOption_label = new Label("S\u00e9parer l'affichage des options par unit\u00e9e ");
        separateOption_label.setAlignment(Pos.CENTER);
        GridPane separateOptiononoff = new GridPane();
        separateOptiononoff.setPrefWidth(width_sw + 5);
        separateOptiononoff.setPrefHeight(width_sw * 0.5 + 5);
        separateOptiononoff.add(separateOptionswitch, 0, 0);
        separateOptiononoff.setAlignment(Pos.CENTER);
        separateOption.add(separateOptiononoff, 0, 0);
        separateOption.add(separateOption_label, 1, 0);

       
        // This picker starts at CORAL and has an empty action handler. It is never added to any
        // pane in this method.
        final ColorPicker color_popupOption = new ColorPicker();
        color_popupOption.setValue(javafx.scene.paint.Color.CORAL);
        color_popupOption.setOnAction(new EventHandler() {

            public void handle(Event t) {

            }
        });

        // Must stay after all switch and combo setup, so that the loaded settings are applied to
        // initialised controls.
        loadProperties(config);

        // Runs after loadProperties and reads printers through dlSales, so the dlSales given to
        // init must be usable at this point.
        loadPrinters();
        
    }


    
   
    /**
     * Shows the table settings pane. The other handlers follow the same clear, add, restyle order
     * and differ only in the pane added and the button darkened.
     */
    public void tableparametre(){
        // Clearing first is needed: a JavaFX node can have only one parent, and SavePane is
        // re-added below in every handler, so adding it again without removing it would throw. It
        // also drops whichever pane was shown before.
        gridoption.getChildren().clear();
        // The settings pane always goes in row 0 and SavePane in row 1, so the save controls stay
        // below the open pane whichever menu button was pressed.
        gridoption.add(tableparam_pane,0,0);
        // SavePane always goes in row 1, under the section, whatever the section's height.
        gridoption.add(SavePane,0,1);
        // The darker colour marks the open pane's button. Every handler sets all eight buttons,
        // because the button from the previous pane keeps its dark style unless it is reset here.
        table_btn.setStyle("-fx-background-color: #543661; ");
        // #8e44ad is the normal button colour and #543661 marks the open section.
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

    
        /**
         * Shows the printing settings through scrol_imp and gives only impression_btn the darker
         * colour.
         */
        public void impressionparametre(){
        gridoption.getChildren().clear();
        // The print settings are added through their ScrollPane rather than an inner pane, so the
        // scrolling wrapper is what sits in row 0.
        gridoption.add(scrol_imp,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #543661; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

  /**
   * Shows the product settings through the sasd scroll pane and darkens produits_btn.
   */
  public void produitparametre(){
        gridoption.getChildren().clear(); 
        gridoption.add(sasd,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #543661; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

  /**
   * Shows bipper_pane directly, with no scroll wrapper, and darkens bipper_btn.
   */
  public void  bipperparametre(){
        gridoption.getChildren().clear(); 
        gridoption.add(bipper_pane,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #543661; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

        /**
         * Shows the payment-mode grid and darkens paymentmode_btn.
         */
        public void  modepayment(){
        gridoption.getChildren().clear(); 
        gridoption.add(paymentmode,0,0);
         gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        // The buttons are restyled in a different order here, but the result is the same: only
        // paymentmode_btn gets the dark colour.
        paymentmode_btn.setStyle("-fx-background-color: #543661; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

                /**
                 * Shows the payment settings through encaiss_scrole and darkens encaissement_btn.
                 */
                public void  encaissement(){
        gridoption.getChildren().clear(); 
        gridoption.add(encaiss_scrole,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #543661; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }

                    /**
                     * Shows qrbarrecode_pane and darkens qrbarrecode_btn. It also bottom-aligns
                     * SavePane.
                     */
                    public void qrbarrecodeparam(){
        gridoption.getChildren().clear(); 
        gridoption.add(qrbarrecode_pane,0,0);
        gridoption.add(SavePane,0,1);
        // SavePane keeps BOTTOM_CENTER after this call, because no handler sets its alignment
        // back, so the panes opened later also show it bottom-centred.
        SavePane.setAlignment(Pos.BOTTOM_CENTER);
            table_btn.setStyle("-fx-background-color: #8e44ad; ");
            impression_btn.setStyle("-fx-background-color: #8e44ad; ");
            produits_btn.setStyle("-fx-background-color: #8e44ad; ");
            bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
            encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
            qrbarrecode_btn.setStyle("-fx-background-color: #543661; ");
            paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
            commande_btn.setStyle("-fx-background-color: #8e44ad; ");
        }

                   /**
                    * Shows commande_pane and darkens commande_btn, bottom-aligning SavePane just
                    * as qrbarrecodeparam does.
                    */
                   public void  commandeparam(){
        gridoption.getChildren().clear(); 
        gridoption.add(commande_pane,0,0);
          // Setting the alignment before or after adding SavePane to the grid gives the same
          // result, since the grid holds this same SavePane instance.
          SavePane.setAlignment(Pos.BOTTOM_CENTER);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
            impression_btn.setStyle("-fx-background-color: #8e44ad; ");
            produits_btn.setStyle("-fx-background-color: #8e44ad; ");
            bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
            encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
            qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
            paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
            commande_btn.setStyle("-fx-background-color: #543661; ");
    }



    /**
     * Copies the settings from config into the controls; init calls it once every control exists.
     * Each switch read here is set explicitly on or off, so a second call replaces the earlier
     * state instead of merging with it.
     */
    @Override
    public void loadProperties(AppConfig config) {
        // Prints a marker to standard output on every load.
        System.out.println("+++++++++++++++ load params");

        // Each line of this pattern reads one boolean key and calls setOn or setOff on one switch.
        // Having both branches means no state from an earlier load survives.
        if (config.getBooleanProperty("add.customer.name"))customer_nameswitch.setOn();else customer_nameswitch.setOff();
        // The key ends in "ordersS", and saveProperties writes the same spelling; load and save
        // must keep matching.
        if (config.getBooleanProperty("pending.delivery.ordersS"))pendingDeliveryOrdersswitch.setOn();else pendingDeliveryOrdersswitch.setOff();
        if (config.getBooleanProperty("valid.without.print"))validWithoutPrintswitch.setOn();else validWithoutPrintswitch.setOff();
        if(config.getBooleanProperty("add.hour.to.number.order"))addHourToNumberOrderswitch.setOn();else addHourToNumberOrderswitch.setOff();
        if (config.getBooleanProperty("display.numberOrder"))displayNumberOrderswitch.setOn();else displayNumberOrderswitch.setOff();
        if (config.getBooleanProperty("source.order")) sourceOrderswitch.setOn();else sourceOrderswitch.setOff();
        if(config.getBooleanProperty("scan.barcode.order"))scannbarrecodeswitch.setOn();else scannbarrecodeswitch.setOff();
        if(config.getBooleanProperty("scan.qr"))scannqrcodeswitch.setOn();else scannqrcodeswitch.setOff();
        if (config.getBooleanProperty("select.customer"))select_customerswitch.setOn();else select_customerswitch.setOff();
        if(config.getBooleanProperty("auto.close"))auto_closeswitch.setOn();else auto_closeswitch.setOff();
        if (config.getBooleanProperty("hide.button.updated.tickets"))hideUpdatedTicketsswitch.setOn();else hideUpdatedTicketsswitch.setOff();
        if (config.getBooleanProperty("identifiant.caisse"))identifiantCaisseswitch.setOn();else identifiantCaisseswitch.setOff();
        if(config.getBooleanProperty("write.fondCaisse"))writeFondCaisseswitch.setOn();else writeFondCaisseswitch.setOff();
        if (config.getBooleanProperty("open.drawer"))openDrawerswitch.setOn();else openDrawerswitch.setOff();
        // Table settings. These keys match the writes in saveProperties one for one.
        if (config.getBooleanProperty("mandatory.table"))tableobligatoireswitch.setOn();else tableobligatoireswitch.setOff();
        if (config.getBooleanProperty("order.table"))colonne_numtableswitch.setOn();else colonne_numtableswitch.setOff();
        if(config.getBooleanProperty("mandatory.bip"))bip_obligerswitch.setOn();else bip_obligerswitch.setOff();
        // This key is a string, not a boolean. Only the exact value "yes" turns the switch on; a
        // missing key or any other text, such as "Yes" or "true", leaves it off.
        if (config.getProperty("commande.plustard") != null && "yes".equals(config.getProperty("commande.plustard"))) plus_tardswitch.setOn(); else plus_tardswitch.setOff();
        if (config.getBooleanProperty("mandatory.couvert"))nbcouvert_obligerswitch.setOn();else nbcouvert_obligerswitch.setOff();
        if (config.getBooleanProperty("deactive.plan"))plan_table_disableswitch.setOn();else plan_table_disableswitch.setOff();
        if (config.getBooleanProperty("check.internet"))checkInternetswitch.setOn();else checkInternetswitch.setOff();
        if (config.getBooleanProperty("hide.name.app"))hideNameAppswitch.setOn();else hideNameAppswitch.setOff();


        // The combo gets the stored text as its value. When the key is absent, "20 min" is shown,
        // so the default must match the spelling of a combo entry to appear selected.
        time_out_inactivity.setValue(config.getStringPropertyWithDefaultValue("timeout.inactivity","20 min"));

        // An absent key shows "PLUS TARD"; the text is saved back to "text.later" unchanged.
        textPlusTrad.setText(config.getStringPropertyWithDefaultValue("text.later","PLUS TARD"));

        // Loaded even when the register is not a slave, so the field already holds the address if
        // "Esclave" is chosen later.
        ip_maitretext.setText(config.getProperty("ip.master"));
        // The defaults here are lowercase and replace the capitalised texts set in init.
        textJunior.setText(config.getStringPropertyWithDefaultValue("product.size.junior","junior"));
        textSenior.setText(config.getStringPropertyWithDefaultValue("product.size.senior","senior"));
        textmege.setText(config.getStringPropertyWithDefaultValue("product.size.mega","mega"));
        // Sizes 4 to 6 have no default text, unlike junior, senior and mega above.
        textSize1.setText(config.getStringProperty("product.size4"));
        textSize2.setText(config.getStringProperty("product.size5"));
        textSize3.setText(config.getStringProperty("product.size6"));

        // These use getBooleanAndDefaultProperty, so how an absent key resolves depends on
        // AppConfig rather than on this class.
        check_junior.setSelected(config.getBooleanAndDefaultProperty("product.junior.enabled"));
        check_senior.setSelected(config.getBooleanAndDefaultProperty("product.senior.enabled"));
        check_mega.setSelected(config.getBooleanAndDefaultProperty("product.mega.enabled"));
        // These three check boxes read static flags on AppLocal rather than config keys, so they
        // reflect whatever AppLocal holds at load time.
        checkSize1.setSelected(AppLocal.PRODUCT_SIZE1_ENABLED);
        checkSize2.setSelected(AppLocal.PRODUCT_SIZE2_ENABLED);
        checkSize3.setSelected(AppLocal.PRODUCT_SIZE3_ENABLED);

        // The junior, senior and mega descriptions are read from the numbered keys size1 to size3,
        // while their names use named keys.
        descriptionJunior.setText(config.getProperty("product.size1.description"));
        // descriptionSenior pairs with size2 and descriptionMega with size3, matching the writes
        // in saveProperties.
        descriptionSenior.setText(config.getProperty("product.size2.description"));
        descriptionMega.setText(config.getProperty("product.size3.description"));
        descriptionSize1.setText(config.getProperty("product.size4.description"));
        descriptionSize2.setText(config.getProperty("product.size5.description"));
        descriptionSize3.setText(config.getProperty("product.size6.description"));

        // The "ip.label" text, saved back under the same key.
        ip_etiquette.setText(config.getProperty("ip.label"));

        // Option and product display keys, one switch each.
        if (config.getBooleanProperty("shift.option") ) shiftOptionswitch.setOn();else shiftOptionswitch.setOff();
        if(config.getBooleanProperty("disting.option"))distingOptionswitch.setOn();else distingOptionswitch.setOff();
        if(config.getBooleanProperty("image.category"))imageCategoryswitch.setOn();else imageCategoryswitch.setOff();
        if (config.getBooleanProperty("deactive.quantity"))checkQttswitch.setOn();else checkQttswitch.setOff();
        if (config.getBooleanProperty("option.groupe"))GroupeOptionswitch.setOn();else GroupeOptionswitch.setOff();
        if (config.getBooleanProperty("separate.option"))split_printbyuniteswitch.setOn();else split_printbyuniteswitch.setOff();
        if (config.getBooleanProperty("hide.sub.categories"))hide_sub_categoriesswitch.setOn();else hide_sub_categoriesswitch.setOff();
        if (config.getBooleanProperty("show.image.option"))showImageOptionsswitch.setOn();else showImageOptionsswitch.setOff();
        if (config.getBooleanProperty("show.image.product"))showImageProductsswitch.setOn();else showImageProductsswitch.setOff();
        if (config.getBooleanProperty("display.time"))display_timeswitch.setOn();else display_timeswitch.setOff();

        // Only the stored value "white" maps to "blanc". Any other value, or no value, shows
        // "Noir".
        if (config.getProperty("color.options") != null && "white".equals(config.getProperty("color.options"))) listColor.setValue("blanc"); else listColor.setValue("Noir");

        // Printing keys, from "print.fondNoir" on. Each is written back under the identical name
        // in saveProperties.
        if (config.getBooleanProperty("print.fondNoir"))checkFondNoirswitch.setOn();else checkFondNoirswitch.setOff();
        if (config.getBooleanProperty("print.ticketCuisine"))checkTicketCuisineswitch.setOn();else checkTicketCuisineswitch.setOff();
        if (config.getBooleanProperty("total.recap"))printTotalRecapswitch.setOn();else printTotalRecapswitch.setOff();
        if (config.getBooleanProperty("label.printIngredientExclus"))ingredientExclusAtLabel1switch.setOn();else ingredientExclusAtLabel1switch.setOff();
        if (config.getBooleanProperty("label.printIngredient"))ingredientAtLabelswitch.setOn();else ingredientAtLabelswitch.setOff();
        if (config.getBooleanProperty("label.printnote"))noteAtLabelswitch.setOn();else noteAtLabelswitch.setOff();
        if (config.getBooleanProperty("print.ingredient.kitchen"))printIngredientKitchenswitch.setOn();else printIngredientKitchenswitch.setOff();
        if (config.getBooleanProperty("ticket.rendMonnaie"))checkRendMonnaieswitch.setOn();else checkRendMonnaieswitch.setOff();
        if (config.getBooleanProperty("print.avoir"))checkAvoirswitch.setOn();else checkAvoirswitch.setOff();
        // This is one of the few switches read with getBooleanAndDefaultProperty, so an absent key
        // may resolve differently from the getBooleanProperty calls around it.
        if (config.getBooleanAndDefaultProperty("pending.ticket"))printTicketAttenteswitch.setOn();else printTicketAttenteswitch.setOff();
        if (config.getBooleanProperty("print.num.order"))ticket_num_orderswitch.setOn();else ticket_num_orderswitch.setOff();
        if (config.getBooleanProperty("print.ticket.z.gloabl"))printZGlobalswitch.setOn();else printZGlobalswitch.setOff();
        // This replaces the starting state that init took from AppLocal.IMP_RENDU_MONNAIE for
        // printRecapDeliveryswitch.
        if (config.getBooleanProperty("print.recapitulatif.delivery"))printRecapDeliveryswitch.setOn();else printRecapDeliveryswitch.setOff();
        // Likewise replaces the AppLocal-based starting state of the take-away label switch.
        if (config.getBooleanProperty("print.label.take.away"))print_etiquette_take_awayswitch.setOn();else print_etiquette_take_awayswitch.setOff();
        // The same key also drives showGOptionInKitchenswitch below. This switch is set again by
        // the rappelTicket.limited block further down, and that later result is the one shown.
        if (config.getBooleanProperty("show.gOption.ticket.kitchen"))checkRapelTicketswitch.setOn();else checkRapelTicketswitch.setOff();
        if (config.getBooleanProperty("label.autocutter"))checkAutoCutterswitch.setOn(); else checkAutoCutterswitch.setOff();
        if (config.getBooleanProperty("display.nameServeur"))displayNameServeurswitch.setOn();else displayNameServeurswitch.setOff();
        if (config.getBooleanProperty("add.delivery.date"))addDeliveryDateswitch.setOn();else addDeliveryDateswitch.setOff();
        if (config.getBooleanProperty("tracking.deleted.lines.order"))trackingDeletedLinesswitch.setOn();else trackingDeletedLinesswitch.setOff();
        // separate.option also sets split_printbyuniteswitch above, so both switches always load
        // with the same state.
        if (config.getBooleanProperty("separate.option"))separateOptionswitch.setOn();else separateOptionswitch.setOff();
        if (config.getBooleanProperty("show.gOption.ticket.kitchen"))showGOptionInKitchenswitch.setOn();else showGOptionInKitchenswitch.setOff();
        // The "bloc.bip" key drives the bipper block switch.
        if(config.getBooleanProperty("bloc.bip"))bloc_bipperswitch.setOn();else bloc_bipperswitch.setOff();
        // cache.typeOrder drives two switches. bipperautoswitch is overwritten by the bipper.auto
        // block below, so the value set here never survives loading.
        if(config.getBooleanProperty("cache.typeOrder"))typecmd_popupbipperswitch.setOn();else typecmd_popupbipperswitch.setOff();
        if(config.getBooleanProperty("cache.typeOrder"))bipperautoswitch.setOn();else bipperautoswitch.setOff();

        //------- Payment modes
        if(config.getBooleanProperty("payment.cash"))espese_modeswitch.setOn();else espese_modeswitch.setOff();
        if(config.getBooleanProperty("payment.ticketResto"))tr_modeswitch.setOn();else tr_modeswitch.setOff();
        // The TPE block at the end reads this switch's state, so payment modes must be loaded
        // before it.
        if(config.getBooleanProperty("payment.cb"))cb_modeswitch.setOn();else cb_modeswitch.setOff();
        if(config.getBooleanProperty("payment.free"))avoir_modeswitch.setOn();else avoir_modeswitch.setOff();
        if(config.getBooleanProperty("payment.cheque"))cheque_modeswitch.setOn();else cheque_modeswitch.setOff();
        if(config.getBooleanProperty("payment.cashDro"))cashDro_modeswitch.setOn();else cashDro_modeswitch.setOff();
        if(config.getBooleanProperty("payment.debit"))debit_modeswitch.setOn();else debit_modeswitch.setOff();
        if(config.getBooleanProperty("payment.twint"))twint_modeswitch.setOn();else twint_modeswitch.setOff();
        // From "cb.drawer" on, these are payment-flow keys, loaded in the same yes/no way.
        if(config.getBooleanProperty("cb.drawer"))cbDrawerswitch.setOn();else cbDrawerswitch.setOff();
        if(config.getBooleanProperty("show.fondCaisse"))fondCaisseswitch.setOn();else fondCaisseswitch.setOff();
        if(config.getBooleanProperty("encaisse.rapide"))encaiss_rapideswitch.setOn();else encaiss_rapideswitch.setOff();
        if(config.getBooleanProperty("payment.separe"))encaiss_separerswitch.setOn();else encaiss_separerswitch.setOff();
        if(config.getBooleanProperty("master.payment"))encaiss_maitreswitch.setOn();else encaiss_maitreswitch.setOff();

        // Configuration balance
        if(config.getProperty("units.balance") != null && "yes".equals(config.getProperty("units.balance"))) {
            // Only the exact text "yes" turns the scale link on. When it is off, conn_Blancecombo
            // keeps whatever value it already had.
            conn_balancetocaisseswitch.setOn();
            // A port that is missing or empty selects "COM1"; a stored value such as "COM3" is
            // shown as is.
            conn_Blancecombo.setValue(config.getProperty("units.balance.port") != null && !config.getProperty("units.balance.port").isEmpty() ? config.getProperty("units.balance.port") :"COM1");
        }else {
            conn_balancetocaisseswitch.setOff();
        }

        // Configuration bipper
        if(config.getProperty("bipper.auto") !=null) {
            // A key that is present but not exactly "yes" turns the switch off, the same as an
            // absent key.
            if ("yes".equals(config.getProperty("bipper.auto"))){
                bipperautoswitch.setOn();
                // An empty or missing port selects "COM1".
                bipper_type.setValue(config.getProperty("bipper.auto.port") != null && !config.getProperty("bipper.auto.port").isEmpty() ? config.getProperty("bipper.auto.port") : "COM1");
                // The prefix must be an integer string. An empty or missing prefix becomes 0, but
                // non-numeric text makes parseInt throw, which stops the rest of the load,
                // including the dirty reset.
                spinnerbippernumber.getValueFactory().setValue(Integer.parseInt(config.getProperty("bipper.auto.prefix") != null && !config.getProperty("bipper.auto.prefix").isEmpty() ? config.getProperty("bipper.auto.prefix") : "0"));
            } else
                bipperautoswitch.setOff();
        }else {
            bipperautoswitch.setOff();
        }

        // An absent key gives the phone prefix "33".
        prefix_phone.setText(config.getStringPropertyWithDefaultValue("prefix.phone", "33"));
        // The stored filter number is parsed as an integer. The default "4" gives a spinner value
        // of 4, while non-numeric text throws and stops the load.
        String filterNumber=config.getStringPropertyWithDefaultValue("filter.number", "4");
        jSpinnerFitlter.getValueFactory().setValue(Integer.parseInt(filterNumber));
        // An absent key gives 5 digits.
        number_digit_product_price.getValueFactory().setValue(config.getIntegerPropertyWithDefaultValue("number.digit.product.price",5));
        // Changing the value fires the combo's ActionEvent, so typeCaisseAction runs here. A
        // stored "Esclave" adds the master IP label and the field already filled from "ip.master"
        // above; other types clear them. An absent key selects "Standalone".
        type_caisse.setValue(config.getStringPropertyWithDefaultValue("model.caisse","Standalone"));
        // There is no default here, so with the key absent the value is null and nothing is
        // selected.
        model_caisse.setValue(config.getProperty("model.label"));
        // An absent key shows "Caisse".
        modecaisse.setValue(config.getStringPropertyWithDefaultValue("mode.display","Caisse"));
        // An absent key shows "Mois", which matches one of the delayUnit entries.
        delayUnit.setValue(config.getStringPropertyWithDefaultValue("print.avoir.unit","Mois"));
        // These combos receive Integer values, not strings, so their items must be Integers for a
        // stored value to match an entry.
        sizeProduct.setValue(config.getIntegerPropertyWithDefaultValue("size.product",1));
        sizeSupplement.setValue(config.getIntegerPropertyWithDefaultValue("size.supplement",1));
        // An absent key gives 1 delivery print.
        number_print_delivery.getValueFactory().setValue( config.getIntegerPropertyWithDefaultValue("number.print.delivery", 1));
        // Unlike the neighbouring spinners, this call passes its default of 1 straight to
        // getIntegerProperty.
        numberPrintZ.getValueFactory().setValue(config.getIntegerProperty("number.print.z",1));
        // The delay is stored as an integer and shown as text. The default 1 displays as "1",
        // paired with the "Mois" unit above.
        delaiText.setText(String.valueOf(config.getIntegerPropertyWithDefaultValue("print.avoir.delai", 1)));
        // This block gives checkRapelTicketswitch its final state, replacing the value set from
        // show.gOption.ticket.kitchen.
        if (config.getProperty("rappelTicket.limited") != null) {
            // Only the exact text "yes" enables the hourly limit; any other stored text turns it
            // off.
            if ("yes".equals(config.getProperty("rappelTicket.limited"))){
                checkRapelTicketswitch.setOn();
                // A missing or empty count shows 1. Non-numeric text makes the Integer constructor
                // throw, which stops the load.
                countRapelTicketHour.getValueFactory().setValue(config.getProperty("rappelTicket.limited.count") != null && !config.getProperty("rappelTicket.limited.count").isEmpty() ? new Integer(config.getProperty("rappelTicket.limited.count")) : 1);
            } else
                checkRapelTicketswitch.setOff();
        }else {
            checkRapelTicketswitch.setOff();
        }

        // Configuration tpe
        if(cb_modeswitch.isState()) {
            // Terminal settings are loaded only when card payment is on. With card payment off,
            // the terminal switch is forced off and the port, protocol and merchant id fields keep
            // their previous contents.
            if (config.getProperty("payment.cb.tpe") != null && "yes".equals(config.getProperty("payment.cb.tpe"))) {
                conn_TPEtocaisseswitch.setOn();
                // A missing protocol defaults to "Concert". An empty stored string is kept as is,
                // unlike the balance and bipper ports, which fall back when empty.
                conn_Tpecombo.setValue(config.getProperty("payment.cb.tpe.protocol") != null ? config.getProperty("payment.cb.tpe.protocol") : "Concert");
                // A missing port gives an empty field.
                comboport_tpe.setText(config.getProperty("payment.cb.tpe.port") != null ? config.getProperty("payment.cb.tpe.port") : "");
                // The merchant label and field are visible only for the "Nepting" protocol. With
                // the "Concert" default both stay hidden, but the merchant id is still loaded into
                // the field.
                labelmerchant.setVisible(conn_Tpecombo.getValue().equals("Nepting"));
                idcommercant.setVisible(conn_Tpecombo.getValue().equals("Nepting"));
                // There is no fallback here, so an absent merchant id is passed to setText as
                // returned by getProperty.
                idcommercant.setText(config.getProperty("payment.cb.tpe.idMerchant"));
            } else conn_TPEtocaisseswitch.setOff();
        }else {
            // Card payment off also forces the terminal switch off, whatever "payment.cb.tpe"
            // holds.
            conn_TPEtocaisseswitch.setOff();
        }

        // The dirty flag is reset last so that the setOn, setOff and setValue calls above do not
        // leave the pane marked as changed by the user.
        dirty.setDirty(false);
    }


    /**
     * Writes every control back into config. Switches are stored as "yes" or "no", text fields as
     * their text, and combos through comboValue or toString. Keys are written in sequence, so for
     * a key written twice the later write remains.
     */
    @Override
    public void saveProperties(AppConfig config) {
        // Order-related keys, each matching a read in loadProperties.
        config.setProperty("display.numberOrder", displayNumberOrderswitch.isState() ? "yes" : "no");
        config.setProperty("add.customer.name", customer_nameswitch.isState() ? "yes" : "no");
        config.setProperty("pending.delivery.ordersS", pendingDeliveryOrdersswitch.isState() ? "yes" : "no");
        config.setProperty("valid.without.print", validWithoutPrintswitch.isState() ? "yes" : "no");
        config.setProperty("add.hour.to.number.order", addHourToNumberOrderswitch.isState() ? "yes" : "no");

        config.setProperty("source.order", sourceOrderswitch.isState() ? "yes" : "no");
        config.setProperty("scan.barcode.order", scannbarrecodeswitch.isState() ? "yes" : "no");
        config.setProperty("scan.qr", scannqrcodeswitch.isState() ? "yes" : "no");
        config.setProperty("select.customer", select_customerswitch.isState() ? "yes" : "no");
        config.setProperty("auto.close", auto_closeswitch.isState() ? "yes" : "no");
        config.setProperty("hide.button.updated.tickets", hideUpdatedTicketsswitch.isState() ? "yes" : "no");
        config.setProperty("identifiant.caisse", identifiantCaisseswitch.isState() ? "yes" : "no");
        config.setProperty("write.fondCaisse", writeFondCaisseswitch.isState() ? "yes" : "no");
        config.setProperty("encaisse.rapide", encaiss_rapideswitch.isState() ? "yes" : "no");
        config.setProperty("open.drawer", openDrawerswitch.isState() ? "yes" : "no");
        config.setProperty("payment.separe", encaiss_separerswitch.isState() ? "yes" : "no");
        config.setProperty("master.payment", encaiss_maitreswitch.isState() ? "yes" : "no");
        config.setProperty("show.fondCaisse", fondCaisseswitch.isState() ? "yes" : "no");
        config.setProperty("cb.drawer", cbDrawerswitch.isState() ? "yes" : "no");
        // "cache.typeOrder" is written from typecmd_popupbipperswitch only; bipperautoswitch is
        // stored under "bipper.auto" further down.
        config.setProperty("cache.typeOrder", typecmd_popupbipperswitch.isState() ? "yes" : "no");
        config.setProperty("bloc.bip", bloc_bipperswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.table", tableobligatoireswitch.isState() ? "yes" : "no");
        config.setProperty("order.table", colonne_numtableswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.bip", bip_obligerswitch.isState() ? "yes" : "no");
        // Saved as "yes" or "no". loadProperties reads it back by exact match, so the state
        // survives the round trip.
        config.setProperty("commande.plustard", plus_tardswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.couvert", nbcouvert_obligerswitch.isState() ? "yes" : "no");
        config.setProperty("deactive.plan", plan_table_disableswitch.isState() ? "yes" : "no");
        config.setProperty("check.internet", checkInternetswitch.isState() ? "yes" : "no");
        config.setProperty("hide.name.app", hideNameAppswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.couvert", nbcouvert_obligerswitch.isState() ? "yes" : "no");
        config.setProperty("shift.option", shiftOptionswitch.isState() ? "yes" : "no");
        config.setProperty("disting.option", distingOptionswitch.isState() ? "yes" : "no");
        config.setProperty("image.category", imageCategoryswitch.isState() ? "yes" : "no");
        config.setProperty("deactive.quantity", checkQttswitch.isState() ? "yes" : "no");
        config.setProperty("option.groupe", GroupeOptionswitch.isState() ? "yes" : "no");
        // separateOptionswitch writes this same key near the end of the method, and that later
        // write is the value stored.
        config.setProperty("separate.option", split_printbyuniteswitch.isState() ? "yes" : "no");
        config.setProperty("hide.sub.categories", hide_sub_categoriesswitch.isState() ? "yes" : "no");
        config.setProperty("show.image.option", showImageOptionsswitch.isState() ? "yes" : "no");
        config.setProperty("show.image.product", showImageProductsswitch.isState() ? "yes" : "no");
        config.setProperty("display.time", display_timeswitch.isState() ? "yes" : "no");

        // Size availability comes from plain CheckBoxes read with isSelected(), unlike the
        // SwitchButtons elsewhere, which are read with isState().
        config.setProperty("product.junior.enabled", check_junior.isSelected() ? "yes" : "no");
        config.setProperty("product.senior.enabled", check_senior.isSelected() ? "yes" : "no");
        config.setProperty("product.mega.enabled", check_mega.isSelected() ? "yes" : "no");
        // Enabled flags 1 to 3 belong to checkSize1 to checkSize3, whereas the description keys
        // size1 to size3 belong to junior, senior and mega.
        config.setProperty("product.size1.enabled", checkSize1.isSelected() ? "yes" : "no");
        config.setProperty("product.size2.enabled", checkSize2.isSelected() ? "yes" : "no");
        config.setProperty("product.size3.enabled", checkSize3.isSelected() ? "yes" : "no");

        // Payment modes, one key per switch, each read back by getBooleanProperty in
        // loadProperties.
        config.setProperty("payment.cash", espese_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.ticketResto", tr_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.cb", cb_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.free", avoir_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.cheque", cheque_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.cashDro", cashDro_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.debit", debit_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.twint", twint_modeswitch.isState() ? "yes" : "no");
        // comboValue turns the selected item into the stored text. The same helper is used for
        // every combo whose value is saved directly.
        config.setProperty("mode.display", comboValue(modecaisse.getValue()));

        // Stored exactly as typed, including an empty string.
        config.setProperty("ip.label", ip_etiquette.getText());

        // The size descriptions are stored under numbered keys 1 to 6 in this order: junior,
        // senior, mega, then size 1 to 3. Readers of "product.sizeN.description" depend on this
        // mapping.
        config.setProperty("product.size1.description", descriptionJunior.getText());
        config.setProperty("product.size2.description", descriptionSenior.getText());
        config.setProperty("product.size3.description", descriptionMega.getText());
        config.setProperty("product.size4.description", descriptionSize1.getText());
        config.setProperty("product.size5.description", descriptionSize2.getText());
        config.setProperty("product.size6.description", descriptionSize3.getText());

        // The edited junior and senior names, read back with "junior" and "senior" as defaults.
        config.setProperty("product.size.junior", textJunior.getText());
        config.setProperty("product.size.senior", textSenior.getText());
        // Like the junior and senior keys, this key takes the text field contents.
        config.setProperty("product.size.mega", textmege.getText());

        // Size fields 1 to 3 in the form map to config keys size4 to size6, after the junior,
        // senior and mega slots.
        config.setProperty("product.size4", textSize1.getText());
        config.setProperty("product.size5", textSize2.getText());
        config.setProperty("product.size6", textSize3.getText());

        // Stored as typed; an empty field stores "", which the load would show instead of the
        // default.
        config.setProperty("text.later", textPlusTrad.getText());
        // Saved as the item text, which loadProperties sets back directly. A saved "Esclave"
        // therefore comes back as "Esclave" and shows the master IP field again.
        config.setProperty("model.caisse", comboValue(type_caisse.getValue()));

        // When the automatic bipper is off, the port is cleared to "" and the prefix reset to "0",
        // so no stale values stay in the config. When it is on and no port is selected, the port
        // is stored as "".
        if (bipperautoswitch.isState()) {
            config.setProperty("bipper.auto", "yes");
            config.setProperty("bipper.auto.port", comboValue(bipper_type.getValue()));
            // String.valueOf turns a spinner value of 2 into "2", which loadProperties parses back
            // with Integer.parseInt.
            config.setProperty("bipper.auto.prefix", String.valueOf(spinnerbippernumber.getValue()));
        } else {
            config.setProperty("bipper.auto", "no");
            config.setProperty("bipper.auto.port", "");
            config.setProperty("bipper.auto.prefix", "0");
        }

        // Only the exact combo text "Noir" stores "black". Any other choice, including a null
        // mapped by comboValue, stores "white".
        String colo_option = comboValue(listColor.getValue());
        // comboValue never returns null, so equals can be called here even with nothing selected.
        if (colo_option.equals("Noir")) {
            config.setProperty("color.options", "black");
        } else {
            config.setProperty("color.options", "white");
        }

        // comboValue gives the item text, so choosing "3" stores "3", and nothing selected stores
        // "".
        config.setProperty("size.product", comboValue(sizeProduct.getValue()));
        config.setProperty("size.supplement", comboValue(sizeSupplement.getValue()));

        // The kitchen summary printer is stored through dlSales rather than AppConfig. A
        // BasicException there is only logged, and the remaining settings are still written.
        // With no printer selected (none set up yet), the flag is left as it is.
        selectedPrinter = (PrinterInfo) jListPrinters.getValue();
        try {
            // The id goes to the data layer at once, before the rest of the config is written.
            if (selectedPrinter != null) dlSales.setPrinterSummaryKitchen(selectedPrinter.getId());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // Stored as typed; the load falls back to "33" only when the key is absent.
        config.setProperty("prefix.phone", prefix_phone.getText());
        
        // Spinner values are stored with toString(), so the stored form is the spinner value's own
        // text rendering.
        config.setProperty("number.digit.product.price", number_digit_product_price.getValue().toString());
     
        // Stored as the spinner value's text, for example "4", which loadProperties parses with
        // Integer.parseInt.
        config.setProperty("filter.number", jSpinnerFitlter.getValue().toString());

        // Stored as the entry text, such as "10 min", which loadProperties sets straight back as
        // the combo value.
        config.setProperty("timeout.inactivity", comboValue(time_out_inactivity.getValue()));

        // ip_maitretext is created in code rather than injected from FXML, so it holds whatever
        // text was set on it in code.
        config.setProperty("ip.master", ip_maitretext.getText());
        // The spinner value's text, for example "2", read back as an integer with a default of 1.
        config.setProperty("number.print.delivery", number_print_delivery.getValue().toString());
        // String.valueOf writes "null" for a null value instead of throwing. The toString() calls
        // on the neighbouring spinners would throw instead.
        config.setProperty("number.print.z", String.valueOf(numberPrintZ.getValue()));
        // Printing switches, written under the same keys that loadProperties reads.
        config.setProperty("print.fondNoir", checkFondNoirswitch.isState() ? "yes" : "no");
        config.setProperty("print.ticketCuisine", checkTicketCuisineswitch.isState() ? "yes" : "no");
        config.setProperty("total.recap", printTotalRecapswitch.isState() ? "yes" : "no");
        config.setProperty("label.printIngredientExclus", ingredientExclusAtLabel1switch.isState() ? "yes" : "no");
        config.setProperty("label.printIngredient", ingredientAtLabelswitch.isState() ? "yes" : "no");
        config.setProperty("label.printnote", noteAtLabelswitch.isState() ? "yes" : "no");
        config.setProperty("print.ingredient.kitchen", printIngredientKitchenswitch.isState() ? "yes" : "no");
        config.setProperty("ticket.rendMonnaie", checkRendMonnaieswitch.isState() ? "yes" : "no");
        // Read back with getBooleanAndDefaultProperty, unlike most neighbouring keys.
        config.setProperty("pending.ticket", printTicketAttenteswitch.isState()? "yes" : "no");
        config.setProperty("print.num.order", ticket_num_orderswitch.isState()? "yes" : "no");
        config.setProperty("print.ticket.z.gloabl", printZGlobalswitch.isState()? "yes" : "no");
        config.setProperty("print.recapitulatif.delivery", printRecapDeliveryswitch.isState()? "yes" : "no");
        config.setProperty("print.label.take.away", print_etiquette_take_awayswitch.isState()? "yes" : "no");
        config.setProperty("label.autocutter", checkAutoCutterswitch.isState()? "yes" : "no");
        config.setProperty("display.nameServeur", displayNameServeurswitch.isState()? "yes" : "no");
        config.setProperty("add.delivery.date", addDeliveryDateswitch.isState()? "yes" : "no");
        config.setProperty("tracking.deleted.lines.order", trackingDeletedLinesswitch.isState()? "yes" : "no");
        config.setProperty("separate.option", separateOptionswitch.isState()? "yes" : "no");
        // This key is written from showGOptionInKitchenswitch only.
        config.setProperty("show.gOption.ticket.kitchen", showGOptionInKitchenswitch.isState()? "yes" : "no");
        // The delay unit and delay text are written only while the credit-note switch is on. When
        // it is off, only "print.avoir" is set to "no" and the earlier delay values stay in the
        // config.
        if (checkAvoirswitch.isState()) {
            config.setProperty("print.avoir.unit", delayUnit.getValue().toString());
            config.setProperty("print.avoir.delai", delaiText.getText());
            config.setProperty("print.avoir", "yes");
        } else {
            config.setProperty("print.avoir", "no");
        }
        // When the scale link is off, the port is cleared to "". When it is on with no port
        // selected, the port is also stored as "".
        if (conn_balancetocaisseswitch.isState()) {
            // Stores "yes" with the chosen port, for example "COM3", which loadProperties shows
            // again on the next load.
            config.setProperty("units.balance", "yes");
            config.setProperty("units.balance.port", comboValue(conn_Blancecombo.getValue()));
        } else {
            config.setProperty("units.balance", "no");
            config.setProperty("units.balance.port", "");
        }
        // When the hourly limit is off, the count is stored as an empty string rather than a
        // number. When it is on, the spinner value is appended to "" to turn it into text.
        if (checkRapelTicketswitch.isState()) {
            config.setProperty("rappelTicket.limited", "yes");
            // A spinner value of 3 is stored as "3".
            config.setProperty("rappelTicket.limited.count", countRapelTicketHour.getValue() + "");
        } else {
            config.setProperty("rappelTicket.limited", "no");
            config.setProperty("rappelTicket.limited.count", "");
        }
        // This block writes "payment.cb" again from the same switch as the earlier write, so both
        // writes agree. The terminal settings are touched only while card payment is on. With card
        // payment off, the earlier terminal port, protocol and merchant id remain unchanged.
        if (cb_modeswitch.isState()) {
            config.setProperty("payment.cb", "yes");

            // With the terminal link off, only the flag and the port are reset. The protocol and
            // merchant id keep their previous values.
            if (conn_TPEtocaisseswitch.isState()) {
                // The port comes from a plain TextField and the protocol from the combo through
                // comboValue.
                config.setProperty("payment.cb.tpe", "yes");
                config.setProperty("payment.cb.tpe.port", comboport_tpe.getText());
                config.setProperty("payment.cb.tpe.protocol", comboValue(conn_Tpecombo.getValue()));
                // The merchant id is saved whatever the protocol, even while its field is hidden.
                config.setProperty("payment.cb.tpe.idMerchant", idcommercant.getText());

            } else {
                // Clearing the port here means a later load shows an empty port field when the
                // link is turned back on.
                config.setProperty("payment.cb.tpe", "no");
                config.setProperty("payment.cb.tpe.port", "");
            }
        } else {
            // Only the flag changes here; the terminal keys keep their stored values.
            config.setProperty("payment.cb", "no");
        }

        // The pane is marked clean only after every property has been written. If an unchecked
        // exception is thrown earlier, for example from a null combo value, the pane stays dirty.
        dirty.setDirty(false);
    }


    // Toggles the mandatory-table switch on click.
    private EventHandler ableobligatoireEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // Toggles the mandatory-table switch. The change reaches config only when
            // saveProperties runs, and no handler in this class touches the dirty flag.
            if (tableobligatoireswitch.isState()) {
                tableobligatoireswitch.setOff();
            } else {
                tableobligatoireswitch.setOn();
            }
        }
    }
;

    // Toggles the table-number column switch on click.
    private EventHandler affichenumcolonne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // Toggles the table-number column switch, saved under "order.table".
            if (colonne_numtableswitch.isState()) {
                colonne_numtableswitch.setOff();
            } else {
                colonne_numtableswitch.setOn();
            }
        }
    }
;

    /**
     * The handlers are declared with the raw EventHandler type but built as
     * EventHandler<MouseEvent>. They ignore the event itself, so any mouse event they are attached
     * to toggles the switch, whether a press, a release or a click.
     */
    private EventHandler blocbipperticketEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            // isState() true means on, so a click moves on to off and off to on. Two events on the
            // same click, for example press and release, would cancel each other out.
            if (bloc_bipperswitch.isState()) {               
               bloc_bipperswitch.setOff();
            } else {            
                bloc_bipperswitch.setOn();
            }
        }

}
;

    /**
     * Toggles the "mandatory.bip" switch; init attaches it to both the switch and its inner
     * button.
     */
    private EventHandler bigobligerEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (bip_obligerswitch.isState()) {               
               bip_obligerswitch.setOff();
            } else {            
                bip_obligerswitch.setOn();
            }
        }

    }
;

    /**
     * The handler name differs from its switch name, typecmd_popupbipperswitch. Search by the
     * switch field, not by the handler name, when tracing this setting.
     */
    private EventHandler hidtypecmdpopupbibper = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            // Toggles the switch saved under "cache.typeOrder".
            if (typecmd_popupbipperswitch.isState()) {               
               typecmd_popupbipperswitch.setOff();
            } else {            
                typecmd_popupbipperswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "bipper.auto". Turning it off makes the next save clear the stored port and reset
     * the prefix to "0".
     */
    private EventHandler autobipperEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (bipperautoswitch.isState()) {               
               bipperautoswitch.setOff();
            } else {            
                bipperautoswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles the cash payment switch, "payment.cash".
     */
    private EventHandler payespeceEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (espese_modeswitch.isState()) {               
               espese_modeswitch.setOff();
            } else {            
                espese_modeswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles card payment. The next save then writes or skips the terminal settings according to
     * the new state.
     */
    private EventHandler paycbEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (cb_modeswitch.isState()) {               
               cb_modeswitch.setOff();
            } else {            
                cb_modeswitch.setOn();
            }
        }

    }
;
      
    /**
     * Toggles "payment.ticketResto".
     */
    private EventHandler paytrEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (tr_modeswitch.isState()) {               
               tr_modeswitch.setOff();
            } else {            
                tr_modeswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "payment.free".
     */
    private EventHandler payavoirEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (avoir_modeswitch.isState()) {               
               avoir_modeswitch.setOff();
            } else {            
                avoir_modeswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "payment.cheque".
     */
    private EventHandler payChequeEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (cheque_modeswitch.isState()) {               
               cheque_modeswitch.setOff();
            } else {            
                cheque_modeswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "payment.cashDro".
     */
    private EventHandler paycashdroEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (cashDro_modeswitch.isState()) {               
               cashDro_modeswitch.setOff();
            } else {            
                cashDro_modeswitch.setOn();
            }
        }

    }
;

 
        /**
         * Toggles "payment.twint".
         */
        private EventHandler paytwintEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (twint_modeswitch.isState()) {               
               twint_modeswitch.setOff();
            } else {            
                twint_modeswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "payment.debit".
     */
    private EventHandler paydebitEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (debit_modeswitch.isState()) {               
               debit_modeswitch.setOff();
            } else {            
                debit_modeswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "encaisse.rapide".
     */
    private EventHandler encaisserapideEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (encaiss_rapideswitch.isState()) {               
               encaiss_rapideswitch.setOff();
            } else {            
                encaiss_rapideswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "payment.separe".
     */
    private EventHandler encaisseseparerEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (encaiss_separerswitch.isState()) {               
               encaiss_separerswitch.setOff();
            } else {            
                encaiss_separerswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "master.payment".
     */
    private EventHandler encaissemaitreEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (encaiss_maitreswitch.isState()) {               
               encaiss_maitreswitch.setOff();
            } else {            
                encaiss_maitreswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "print.fondNoir".
     */
    private EventHandler checkFondNoirswitchEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkFondNoirswitch.isState()) {               
               checkFondNoirswitch.setOff();
            } else {            
                checkFondNoirswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "print.ticketCuisine".
     */
    private EventHandler checkTicketCuisineEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkTicketCuisineswitch.isState()) {               
               checkTicketCuisineswitch.setOff();
            } else {            
                checkTicketCuisineswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "total.recap".
     */
    private EventHandler printTotalRecapEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printTotalRecapswitch.isState()) {               
               printTotalRecapswitch.setOff();
            } else {            
                printTotalRecapswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "label.printIngredientExclus".
     */
    private EventHandler ingredientExclusAtLabel1Event = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (ingredientExclusAtLabel1switch.isState()) {               
               ingredientExclusAtLabel1switch.setOff();
            } else {            
                ingredientExclusAtLabel1switch.setOn();
            }
        }

    }
;

    /**
     * Toggles "label.printIngredient".
     */
    private EventHandler ingredientAtLabelEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (ingredientAtLabelswitch.isState()) {               
               ingredientAtLabelswitch.setOff();
            } else {            
                ingredientAtLabelswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "label.printnote".
     */
    private EventHandler noteAtLabelEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (noteAtLabelswitch.isState()) {               
               noteAtLabelswitch.setOff();
            } else {            
                noteAtLabelswitch.setOn();
            }
        }

    }
;

 /**
  * Toggles "print.ingredient.kitchen".
  */
 private EventHandler printIngredientKitchenEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printIngredientKitchenswitch.isState()) {               
               printIngredientKitchenswitch.setOff();
            } else {            
                printIngredientKitchenswitch.setOn();
            }
        }

    }
;

 /**
  * Toggles "scan.barcode.order".
  */
 private EventHandler scannbarrecodeEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (scannbarrecodeswitch.isState()) {               
               scannbarrecodeswitch.setOff();
            } else {            
                scannbarrecodeswitch.setOn();
            }
        }

    }
;

 /**
  * Toggles "scan.qr".
  */
 private EventHandler scannqrcodeEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (scannqrcodeswitch.isState()) {               
               scannqrcodeswitch.setOff();
            } else {            
                scannqrcodeswitch.setOn();
            }
        }

    }
;

 /**
  * Toggles "ticket.rendMonnaie".
  */
 private EventHandler checkRendMonnaieEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkRendMonnaieswitch.isState()) {               
               checkRendMonnaieswitch.setOff();
            } else {            
                checkRendMonnaieswitch.setOn();
            }
        }

    }
;

 /**
  * Toggles "print.avoir". While it is off, saving leaves the stored delay unit and delay
  * untouched.
  */
 private EventHandler checkAvoirEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkAvoirswitch.isState()) {               
               checkAvoirswitch.setOff();
            } else {            
                checkAvoirswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "pending.ticket".
     */
    private EventHandler printTicketAttenteEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printTicketAttenteswitch.isState()) {               
               printTicketAttenteswitch.setOff();
            } else {            
                printTicketAttenteswitch.setOn();
            }
        }

    }
;

     /**
      * This handler is the one that depends on print_etiquette_take_awayswitch having been
      * assigned beforehand. Until that happens, calling isState() fails with a
      * NullPointerException.
      */
     private EventHandler print_etiquette_take_awayEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            // Reached only after init has created the switch, since the handler is attached right
            // after that.
            if (print_etiquette_take_awayswitch.isState()) {               
               print_etiquette_take_awayswitch.setOff();
            } else {            
                print_etiquette_take_awayswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "print.ticket.z.gloabl".
     */
    private EventHandler printZGlobalEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printZGlobalswitch.isState()) {               
               printZGlobalswitch.setOff();
            } else {            
                printZGlobalswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "print.recapitulatif.delivery".
     */
    private EventHandler printRecapDeliveryEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printRecapDeliveryswitch.isState()) {               
               printRecapDeliveryswitch.setOff();
            } else {            
                printRecapDeliveryswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "commande.plustard", saved as "yes" or "no".
     */
    private EventHandler plus_tardEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (plus_tardswitch.isState()) {               
               plus_tardswitch.setOff();
            } else {            
                plus_tardswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "mandatory.couvert".
     */
    private EventHandler nbcouvert_obligerEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (nbcouvert_obligerswitch.isState()) {               
               nbcouvert_obligerswitch.setOff();
            } else {            
                nbcouvert_obligerswitch.setOn();
            }
        }

    }
;

    /**
     * Toggles "deactive.plan".
     */
    private EventHandler plan_table_disableEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (plan_table_disableswitch.isState()) {               
               plan_table_disableswitch.setOff();
            } else {            
                plan_table_disableswitch.setOn();
            }
        }

    }
;

      /**
       * Toggles "units.balance". Turning it off makes the next save clear the stored port.
       */
      private EventHandler conn_balancetocaisseEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (conn_balancetocaisseswitch.isState()) {               
               conn_balancetocaisseswitch.setOff();
            } else {            
                conn_balancetocaisseswitch.setOn();
            }
        }

    }
;

      /**
       * Toggles the terminal link. Its state is saved only while card payment is on.
       */
      private EventHandler conn_TPEtocaisseEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (conn_TPEtocaisseswitch.isState()) {               
               conn_TPEtocaisseswitch.setOff();
            } else {            
                conn_TPEtocaisseswitch.setOn();
            }
        }

    }
;

      /**
       * Toggles "shift.option".
       */
      private EventHandler shiftOptionEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (shiftOptionswitch.isState()) {               
               shiftOptionswitch.setOff();
            } else {            
                shiftOptionswitch.setOn();
            }
        }

    }
;

      /**
       * Toggles "disting.option".
       */
      private EventHandler distingOptionEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (distingOptionswitch.isState()) {               
               distingOptionswitch.setOff();
            } else {            
                distingOptionswitch.setOn();
            }
        }

    }
;

      /**
       * Toggles "image.category".
       */
      private EventHandler imageCategoryEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (imageCategoryswitch.isState()) {               
               imageCategoryswitch.setOff();
            } else {            
                imageCategoryswitch.setOn();
            }
        }

    }
;

    

    
    
    /**
     * Each handler flips its own switch: on goes off, off goes on. Clicking twice restores the
     * starting state.
     */
    private EventHandler checkQttEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Controls the "deactive.quantity" setting.
            if (checkQttswitch.isState()) {
                checkQttswitch.setOff();
            }else{
                checkQttswitch.setOn();
            }
        }
    }
;


     /**
      * Toggles "option.groupe".
      */
     private EventHandler GroupeOptionEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (GroupeOptionswitch.isState()) {
                GroupeOptionswitch.setOff();
            }else{
                GroupeOptionswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles the switch whose state is finally stored under "separate.option".
      */
     private EventHandler separateOptionEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (separateOptionswitch.isState()) {
                separateOptionswitch.setOff();
            }else{
                separateOptionswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles "cb.drawer".
      */
     private EventHandler cbDrawerEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (cbDrawerswitch.isState()) {
                cbDrawerswitch.setOff();
            }else{
                cbDrawerswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles "open.drawer".
      */
     private EventHandler openDrawerEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (openDrawerswitch.isState()) {
                openDrawerswitch.setOff();
            }else{
                openDrawerswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles "show.fondCaisse".
      */
     private EventHandler fondCaisseEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (fondCaisseswitch.isState()) {
                fondCaisseswitch.setOff();
            }else{
                fondCaisseswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles "write.fondCaisse".
      */
     private EventHandler writeFondCaisseEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (writeFondCaisseswitch.isState()) {
                writeFondCaisseswitch.setOff();
            }else{
                writeFondCaisseswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles "identifiant.caisse".
      */
     private EventHandler identifiantCaisseEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (identifiantCaisseswitch.isState()) {
                identifiantCaisseswitch.setOff();
            }else{
                identifiantCaisseswitch.setOn();
            }
        }
    }
;

    
      private EventHandler plan_tableEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (plan_tableswitch.isState()) {
                plan_tableswitch.setOff();
            }else{
                plan_tableswitch.setOn();
            }
        }
    }
;

      
      private EventHandler facturebtnEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (factureswitch.isState()) {
                factureswitch.setOff();
            }else{
                factureswitch.setOn();
            }
        }
    }
;

    
    /**
     * Toggles "select.customer".
     */
    private EventHandler select_customerEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (select_customerswitch.isState()) {
                select_customerswitch.setOff();
            }else{
                select_customerswitch.setOn();
            }
        }
    }
;

    
     /**
      * Toggles "hide.sub.categories".
      */
     private EventHandler hide_sub_categoriEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (hide_sub_categoriesswitch.isState()) {
                hide_sub_categoriesswitch.setOff();
            }else{
                hide_sub_categoriesswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "auto.close".
      */
     private EventHandler auto_closeEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (auto_closeswitch.isState()) {
                auto_closeswitch.setOff();
            }else{
                auto_closeswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "show.image.product".
      */
     private EventHandler showImageProductsEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (showImageProductsswitch.isState()) {
                showImageProductsswitch.setOff();
            }else{
                showImageProductsswitch.setOn();
            }
        }
    }
;

     
      /**
       * Toggles "show.image.option".
       */
      private EventHandler showImageOptionsEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (showImageOptionsswitch.isState()) {
                showImageOptionsswitch.setOff();
            }else{
                showImageOptionsswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "hide.button.updated.tickets".
      */
     private EventHandler hideUpdatedTicketsEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (hideUpdatedTicketsswitch.isState()) {
                hideUpdatedTicketsswitch.setOff();
            }else{
                hideUpdatedTicketsswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "show.gOption.ticket.kitchen".
      */
     private EventHandler showGOptionInKitchenEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (showGOptionInKitchenswitch.isState()) {
                showGOptionInKitchenswitch.setOff();
            }else{
                showGOptionInKitchenswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "print.num.order".
      */
     private EventHandler ticket_num_orderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (ticket_num_orderswitch.isState()) {
                ticket_num_orderswitch.setOff();
            }else{
                ticket_num_orderswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "rappelTicket.limited". Turning it off makes the next save store an empty hour
      * count.
      */
     private EventHandler checkRapelTicketEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (checkRapelTicketswitch.isState()) {
                checkRapelTicketswitch.setOff();
            }else{
                checkRapelTicketswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "label.autocutter".
      */
     private EventHandler autoCutterEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (checkAutoCutterswitch.isState()) {
                checkAutoCutterswitch.setOff();
            }else{
                checkAutoCutterswitch.setOn();
            }
        }
    }
;

     /**
      * Toggles "display.nameServeur".
      */
     private EventHandler displayNameServeurEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (displayNameServeurswitch.isState()) {
                displayNameServeurswitch.setOff();
            }else{
                displayNameServeurswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "source.order".
      */
     private EventHandler sourceOrderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (sourceOrderswitch.isState()) {
                sourceOrderswitch.setOff();
            }else{
                sourceOrderswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "display.numberOrder".
      */
     private EventHandler displayNumberOrderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (displayNumberOrderswitch.isState()) {
                displayNumberOrderswitch.setOff();
            }else{
                displayNumberOrderswitch.setOn();
            }
        }
    }
;


     /**
      * Toggles "display.time".
      */
     private EventHandler display_timeEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (display_timeswitch.isState()) {
                display_timeswitch.setOff();
            }else{
                display_timeswitch.setOn();
            }
        }
    }
;

     
     /**
      * Toggles "add.customer.name".
      */
     private EventHandler customer_nameEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (customer_nameswitch.isState()) {
                customer_nameswitch.setOff();
            }else{
                customer_nameswitch.setOn();
            }
        }
    }
;

      /**
       * Toggles "valid.without.print".
       */
      private EventHandler validWithoutPrintEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (validWithoutPrintswitch.isState()) {
                validWithoutPrintswitch.setOff();
            }else{
                validWithoutPrintswitch.setOn();
            }
        }
    }
;

      
      /**
       * Toggles "pending.delivery.ordersS".
       */
      private EventHandler pendingDeliveryOrdersEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (pendingDeliveryOrdersswitch.isState()) {
                pendingDeliveryOrdersswitch.setOff();
            }else{
                pendingDeliveryOrdersswitch.setOn();
            }
        }
    }
;

      
     /**
      * Toggles "add.delivery.date".
      */
     private EventHandler addDeliveryDateEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (addDeliveryDateswitch.isState()) {
                addDeliveryDateswitch.setOff();
            }else{
                addDeliveryDateswitch.setOn();
            }
        }
    }
;

    
    /**
     * Toggles "tracking.deleted.lines.order".
     */
    private EventHandler trackingDeletedLinesEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (trackingDeletedLinesswitch.isState()) {
                trackingDeletedLinesswitch.setOff();
            }else{
                trackingDeletedLinesswitch.setOn();
            }
        }
    }
;

      
     private EventHandler checkInternetEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // The test is inverted compared with the other handlers, but the result is the same
            // flip.
            if (!checkInternetswitch.isState()) {
                    checkInternetswitch.setOn();
            }else{
                    checkInternetswitch.setOff();
            }
        }
    }
;

     
     /**
      * Toggles "add.hour.to.number.order".
      */
     private EventHandler addHourToNumberOrderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (addHourToNumberOrderswitch.isState()) {
                addHourToNumberOrderswitch.setOff();
            }else{
                addHourToNumberOrderswitch.setOn();
            }
        }
    }
;

     
    /**
     * Toggles "hide.name.app".
     */
    private EventHandler hideNameAppEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (hideNameAppswitch.isState()) {
                hideNameAppswitch.setOff();
            }else{
                hideNameAppswitch.setOn();
            }
        }
    }
;

    
    // A slave register shows a field for the master's IP address
    private EventHandler typeCaisseAction = new EventHandler<ActionEvent>() {
        // Runs whenever type_caisse's value changes, including the setValue call in
        // loadProperties.
        @Override
        public void handle(ActionEvent t) {
            
               // Reads the chosen register type; only the exact value "Esclave" shows the master
               // IP field.
               String modelCaisse = (String) type_caisse.getValue();
               
               if (type_caisse != null && modelCaisse.equals("Esclave"))
               {
                    // The label sits in column 0 and the text field in column 1 of row 0 of
                    // caissemaitrePane.
                    caissemaitrePane.add(ip_maitrelabel, 0, 0);
                    // The label's 200 pixels plus the field's 150 give 350 pixels of preferred
                    // width across the two columns.
                    ip_maitrelabel.setPrefHeight(40);
                    ip_maitrelabel.setPrefWidth(200);
                    caissemaitrePane.add(ip_maitretext, 1, 0);
                    ip_maitretext.setPrefHeight(40);
                    ip_maitretext.setPrefWidth(150);
                    // The prompt is only a grey hint shown while the field is empty; it is never
                    // returned as the field's text.
                    ip_maitretext.setPromptText("192.168.1.210");
               }
               else 
                        caissemaitrePane.getChildren().clear();
            
            
        }
    }
;

    
    /**
     * Turns a combo value into text, giving "" when nothing is selected so callers never get null.
     */
    private String comboValue(Object value) {
        // For an item "COM2" it returns "COM2", and for an Integer item its decimal text.
        return value == null ? "" : value.toString();
    }

    
    /**
     * Fills jListPrinters with the kitchen printers and selects the summary printer. Items are
     * added to whatever the combo already holds.
     */
    public void loadPrinters(){
              
        
        try {
            // The list comes from the data layer, and every printer in it is appended as an item
            // in list order.
            printers = dlSales.getPrintersSummaryKitchen();
            
            printers.forEach(printer -> {
                jListPrinters.getItems().add(printer);
            });

            // First selects the printer the data layer reports as the summary one. The loop below
            // can replace this choice.
            selectedPrinter = dlSales.getPrinterSummaryKitchen();
            // setValue accepts this object even when it is not one of the items just added; the
            // combo then shows it as the selection.
            jListPrinters.setValue(selectedPrinter);

            // forEachOrdered keeps list order, so when several printers are flagged
            // summary_kitchen the last flagged one ends up selected. If none is flagged, the value
            // set just above stays.
            printers.stream().filter((printer) -> (printer.isSummary_kitchen())).forEachOrdered((printer) -> {
                // Each flagged printer replaces the previous selection as the stream walks the
                // list.
                jListPrinters.setValue(printer);
            });
            

        } catch (BasicException ex) {
           // A failed query is only logged. The combo keeps any items added before the failure,
           // and the selection is left unchanged.
           LogToFile.log("severe", ex.getMessage(), ex);
        }

        
    }


    
    /**
     * Counts the combo's items one by one; the result equals getItems().size(), and an empty combo
     * gives 0.
     */
    public int getItemCount(ComboBox combo) 
    {
         // With the 18 ports added to bipper_type in init, this returns 18.
         int count = 0;

         for(Object value : combo.getItems())
         {
              count++;
         }
         
         return count;
    }
}
