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

/**
 * Configuration controller of the settings screen: declares the injected
 * JavaFX controls (buttons, combo boxes, text fields, check boxes, spinners,
 * scroll panes and grid panes) and the toggle switches and state fields used
 * by the settings screen.
 */
public class config_parametreController implements PaneConfiguration {


    @FXML
    Button saveBtn;
    @FXML
    ComboBox jListPrinters,conn_Blancecombo,conn_Tpecombo,listColor,time_out_inactivity,delayUnit,modecaisse,model_caisse,type_caisse,
    bipper_type,sizeProduct,sizeSupplement;
    @FXML
    TextField prefix_phone,textPlusTrad,ip_etiquette,idcommercant,comboport_tpe
    ,delaiText, descriptionMega,
    textJunior, textSenior, textmege
            , descriptionJunior, descriptionSenior, descriptionSize1, descriptionSize2, descriptionSize3, descriptionSize4, textSize1, textSize2, textSize3, textSize4;
    @FXML
    Button table_btn, impression_btn, produits_btn, bipper_btn, paymentmode_btn, encaissement_btn, qrbarrecode_btn, commande_btn, test_bipper;
    @FXML
    ScrollPane sasd,scrol_imp,encaiss_scrole;
    @FXML
    Label lb1,lb2,labelmerchant;

    @FXML
    CheckBox check_junior, check_senior, check_mega, checkSize1, checkSize2,
            checkSize3, checkSize4;

    @FXML
    Spinner number_digit_product_price,jSpinnerFitlter,numberPrintZ,number_print_delivery,countRapelTicketHour,spinnerbippernumber;

    @FXML
    GridPane SavePane;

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
    private SwitchButton colonne_numtableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton bip_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton  plus_tardswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton nbcouvert_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton plan_table_disableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkInternetswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton hideNameAppswitch = new SwitchButton(width_sw, width_sw * 0.5);
  
   private SwitchButton shiftOptionswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton distingOptionswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton imageCategoryswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkQttswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton GroupeOptionswitch  = new SwitchButton(width_sw, width_sw * 0.5);


    private SwitchButton split_printbyuniteswitch = new SwitchButton(width_sw, width_sw * 0.5);
    

    private SwitchButton hide_sub_categoriesswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton showImageOptionsswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton showImageProductsswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton display_timeswitch  = new SwitchButton(width_sw, width_sw * 0.5);


    private SwitchButton checkFondNoirswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkTicketCuisineswitch = new SwitchButton(width_sw, width_sw * 0.5);
    
    private SwitchButton printTotalRecapswitch = new SwitchButton(width_sw, width_sw * 0.5);


    private SwitchButton ingredientExclusAtLabel1switch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton ingredientAtLabelswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton printIngredientKitchenswitch = new SwitchButton(width_sw, width_sw * 0.5);
    
    private SwitchButton checkRendMonnaieswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkAvoirswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton printTicketAttenteswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton ticket_num_orderswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton printZGlobalswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton  printRecapDeliveryswitch = new SwitchButton(width_sw, width_sw * 0.5);
    /**
     * The pane that holds this switch is built in code (showGOptionInKitchen below), not injected
     * from FXML.
     */
    private SwitchButton  showGOptionInKitchenswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton  checkRapelTicketswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkAutoCutterswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton displayNameServeurswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton addDeliveryDateswitch  = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton trackingDeletedLinesswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton noteAtLabelswitch=new SwitchButton(width_sw, width_sw * 0.5);
private SwitchButton separateOptionswitch=new SwitchButton(width_sw, width_sw * 0.5);

    private SwitchButton bloc_bipperswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton typecmd_popupbipperswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton bipperautoswitch=new SwitchButton(width_sw, width_sw * 0.5);
    
    private SwitchButton espese_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton tr_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton cb_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton avoir_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton cheque_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton cashDro_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton debit_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton twint_modeswitch=new SwitchButton(width_sw, width_sw * 0.5);
    
 private SwitchButton conn_balancetocaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);
 private SwitchButton conn_TPEtocaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);
private SwitchButton cbDrawerswitch=new SwitchButton(width_sw, width_sw * 0.5);
private SwitchButton fondCaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);    
private SwitchButton encaiss_rapideswitch=new SwitchButton(width_sw, width_sw * 0.5);    
private SwitchButton encaiss_separerswitch=new SwitchButton(width_sw, width_sw * 0.5);    
private SwitchButton encaiss_maitreswitch=new SwitchButton(width_sw, width_sw * 0.5);    


private SwitchButton openDrawerswitch=new SwitchButton(width_sw, width_sw * 0.5);  
private SwitchButton writeFondCaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);  
private SwitchButton identifiantCaisseswitch=new SwitchButton(width_sw, width_sw * 0.5);  
/**
 * The pane that holds this switch is built in code (hideUpdatedTickets below), not injected from
 * FXML.
 */
private SwitchButton hideUpdatedTicketsswitch=new SwitchButton(width_sw, width_sw * 0.5);  
private SwitchButton auto_closeswitch=new SwitchButton(width_sw, width_sw * 0.5);  
private SwitchButton select_customerswitch=new SwitchButton(width_sw, width_sw * 0.5);  

private SwitchButton  scannqrcodeswitch=new SwitchButton(width_sw, width_sw * 0.5);    
private SwitchButton  scannbarrecodeswitch=new SwitchButton(width_sw, width_sw * 0.5); 
private SwitchButton  sourceOrderswitch=new SwitchButton(width_sw, width_sw * 0.5); 
private SwitchButton  displayNumberOrderswitch=new SwitchButton(width_sw, width_sw * 0.5);   
private SwitchButton  addHourToNumberOrderswitch=new SwitchButton(width_sw, width_sw * 0.5); 
private SwitchButton  validWithoutPrintswitch=new SwitchButton(width_sw, width_sw * 0.5);   
private SwitchButton pendingDeliveryOrdersswitch=new SwitchButton(width_sw, width_sw * 0.5);   

private SwitchButton  customer_nameswitch=new SwitchButton(width_sw, width_sw * 0.5);



/**
 * These panes are created here and not loaded from FXML. They only appear on screen once code adds
 * them to a parent layout.
 */
private GridPane hideUpdatedTickets=new GridPane();
private GridPane showGOptionInKitchen=new GridPane();
private GridPane caissemaitrePane=new GridPane();

/**
 * This label and text field are created in code and not injected from FXML.
 */
private Label ip_maitrelabel = new Label("Adresse Ip de Maitre");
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
    private PrinterInfo selectedPrinter;
    
    /**
     * This holds a reference back to the parent configuration controller. It stays null until
     * something assigns it.
     */
    private Principal_configurationController pcController;
}
