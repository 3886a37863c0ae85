/*
 * Builds the module settings screen and moves module settings between its controls and an
 * AppConfig. init must run after FXML injection: it draws a label-and-switch graphic on the menu
 * buttons, places clickable switches in the detail panes, wires their mouse handlers and ends by
 * calling loadProperties. The pane methods swap one detail pane, plus the shared SavePane, into
 * gridoption. The handlers keep a clickable switch and its menu twin in the same state and show or
 * refill the related fields. loadProperties also reads a Qoodos record through dlSystem and a
 * store id from UberService, and saveProperties writes the config keys and updates both of those.
 */
package com.telvozo.pos.config.controller;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Base64Encoder;
import com.telvozo.pos.util.InfoQoodos;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.UberService;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

/**
 * This controller drives the module settings screen. Most modules have two switches that are kept
 * in step: one drawn on the menu button and one clickable switch on the module's detail pane.
 * Config keys are loaded into these controls and written back as "yes" or "no".
 */
public class Config_moduleController implements PaneConfiguration{
    

    
    /**
     * These menu-side switches are built in init at 50 by 25 rather than by an initializer, so
     * they are null until init runs. loadProperties and the click handlers call setOn, setOff or
     * isState on them and so depend on init having run first.
     */
    private SwitchButton switchButtonubereat;
    private SwitchButton switchalloresteau;
    private SwitchButton switchalloresteau_Clickabl;
    private SwitchButton switchbuttonsms;
    private SwitchButton switchbtnmsql;
    private SwitchButton switchbtn_cartefidelite;
    private SwitchButton switchcarte_fideliteclick;
    private SwitchButton switchbtn_typrCommades;
    private SwitchButton switchbtn_lignecmd;
    private SwitchButton switchglory;
    private SwitchButton switchqoodos ;
    private SwitchButton Switchcleallas;
    private SwitchButton switch_stok;
    private SwitchButton switchreapa_perso;
    private SwitchButton switchequipemnt;
    private SwitchButton switchplatformedrive;
    private SwitchButton switchbtnfrachise;
    private SwitchButton switchclientfidel;
    private SwitchButton ubr_devModeswitch;
    private SwitchButton driveswitch;
    private SwitchButton facture_btnswitch;
    
    
    
    
    
    /**
     * The FXML loader injects these fields by matching each fx:id to the field name, so a field
     * renamed without a matching fx:id stays null. gloryconfig, qoodosconfig, sms_sendconfig and
     * ubrconfig are emptied by loadProperties in every branch, so any children the FXML gives them
     * are replaced at load time.
     */
    @FXML GridPane	gloryconfig;
    @FXML GridPane	qoodosconfig;
    @FXML GridPane	sms_sendconfig;
    @FXML GridPane  ubrconfig;
    
    /**
     * SavePane is one shared node. The pane methods move it into row 1 of gridoption under
     * whichever detail pane is showing, so it never appears in two places.
     */
    @FXML GridPane  SavePane;
    @FXML GridPane  parametre_pane;
    @FXML GridPane  grp_module;
    @FXML GridPane  module_option;
     @FXML GridPane  gridoption;
    @FXML GridPane  pane_module;
    /**
     * The numbered panes are the detail views the pane methods put in row 0 of gridoption: grp1
     * for alloresto, grp2 for commandenligne, grp3 for upload_dawnload, grp4 for uber_eats, grp5
     * for gestion_stock, grp6 for mysql_connexion, grp7 for repas_perso, grp8 for carte_fidelite,
     * grp9 for gestionSMS and grp10 for type_commande. grp6_pane also receives configurationdb in
     * its row 1 during init.
     */
    @FXML GridPane  grp1_pane;
    @FXML GridPane  grp2_pane;
    @FXML GridPane  grp3_pane;
    @FXML GridPane  grp4_pane;
    @FXML GridPane  grp5_pane;
    @FXML GridPane  grp6_pane;
    @FXML GridPane  grp7_pane;
    @FXML GridPane  grp8_pane;
    @FXML GridPane  grp9_pane;
    @FXML GridPane  grp10_pane;
    
    /**
     * These panes are slots that init fills with a label and a clickable switch. The side-by-side
     * ones put the switch in column 0 and the label in column 1. sur_place, emporter, livraison,
     * drve, borne, tableto and facture instead stack the label in row 0 above a switch cell in row
     * 1.
     */
    @FXML GridPane  ubr1;
    @FXML GridPane  pane_aloresto;
    @FXML GridPane  sms_send;
    @FXML GridPane  mysq_connx;
    @FXML GridPane  sur_place;
    @FXML GridPane  emporter;
    @FXML GridPane  livraison;
    @FXML GridPane  drve;
    @FXML GridPane  borne;
    @FXML GridPane  carte_fed;
    @FXML GridPane  tableto;
    @FXML GridPane  check_commdeligne;
    @FXML GridPane  qoodospane;
     @FXML GridPane  glorypane;
     @FXML GridPane  on_off_glory;
     @FXML GridPane on_off_qoodos;
     @FXML GridPane cledalass;
     @FXML GridPane on_off_allas;
     @FXML GridPane on_off_stock;
     @FXML GridPane on_off_repasperso;
     @FXML GridPane gequipement;
     @FXML GridPane platformdrive;
     @FXML GridPane franchisemd;
     @FXML GridPane clientfdlite;
     @FXML GridPane on_off_borneequip;
     @FXML GridPane on_off_tablettoequip;
     @FXML GridPane on_off_drive;
     @FXML GridPane on_off_platform;
     @FXML GridPane on_off_franchisemd;
     @FXML GridPane on_off_clientfdlite;
     @FXML GridPane ubr_devMode;
     @FXML GridPane platform;
     @FXML GridPane drive;
    @FXML GridPane facture;
    @FXML GridPane facturepane;
    
    /**
     * The menu buttons get their content through setGraphic in init: a GridPane with a label in
     * column 0 and a switch cell in column 1. For upload_dawnload_btn and type_commande_btn that
     * switch cell is left empty.
     */
    @FXML Button type_commande_btn;
    @FXML Button saveBtn;
    @FXML Button commandenligne_btn;
    @FXML Button upload_dawnload_btn;
    @FXML Button uber_eats_btn;
    @FXML Button gestion_stock_btn;
    @FXML Button mysql_connexion_btn;
    @FXML Button gestion_cuisine_btn;
    @FXML Button gestionSMS_btn;
    @FXML Button qoodos_btn;
    @FXML Button glory_btn;
    @FXML Button dalass_btn;
    @FXML Button repas_perso_btn;
    @FXML Button gestion_equipment_btn;
    @FXML Button platforme_drive_btn;
    @FXML Button modefranchise_btn;
    @FXML Button  clientfidelite_btn;
    @FXML Button  facture_btn;
    
   /**
    * Every checkbox here is paired with one config key that loadProperties reads and
    * saveProperties writes as "yes" or "no". For example, HidNameCat goes with
    * hide.name.categories.web, cache_stck with hide.stock and sonner_caisse with
    * sound.notification.online.order. pop_platform is written only while the platform switch is
    * on.
    */
   @FXML CheckBox pop_platform;
   @FXML CheckBox externeKey; 
   @FXML CheckBox internKey;
   @FXML CheckBox HidNameSubCat;
   @FXML CheckBox HidNameProduct;
   @FXML CheckBox suivi_cmdligne;
   @FXML CheckBox HidNameCat;
   @FXML CheckBox HidNameOption;
   @FXML CheckBox sonner_caisse;
   @FXML CheckBox paymligne;
     @FXML CheckBox cache_stck;
    @FXML CheckBox applyUberRate;
    @FXML CheckBox soundNotification;
    @FXML CheckBox save_mysql;
    @FXML CheckBox send_sansPaycuisine;
    @FXML CheckBox save_cmdshared;
    @FXML CheckBox send_partkichen;
   
    
    /**
     * saveProperties copies most of these fields into config as their raw text, with no trimming
     * or checks. username, password and device_id go to the Qoodos record instead. Some are
     * written only in one state: idfranchise in franchise mode, comdligne_field while online
     * orders are on, and the Glory fields while Glory is on.
     */
    @FXML TextField idfranchise;
    @FXML TextField passglory;
    @FXML TextField loginglory;
    @FXML TextField adress_ipglory;
    @FXML TextField username;
    @FXML TextField password;
    @FXML TextField device_id;
    
    @FXML TextField key_api;
    @FXML TextField secrect_api;
    @FXML TextField restauname;

    @FXML TextField rateUberEat;
    @FXML TextField id_store;
    @FXML TextField comdligne_field;
    @FXML TextField nom_machine;
     @FXML TextField id_carte;
     @FXML TextField id_site;
    
     /**
      * The handlers and loadProperties move these FXML labels into the config panes at runtime,
      * next to the field each one describes. labelfranchiseId stays where it is and is only shown
      * and hidden along with idfranchise.
      */
     @FXML Label labelfranchiseId;
    @FXML Label glorylabelip;
    @FXML Label loginlabel;
    @FXML Label passglorylabel;
    @FXML Label usernamelabel;
    @FXML Label passlabel;
    @FXML Label deviceidlabel;
    @FXML Label key_apilabel;
    @FXML Label apisecretlabel;
    @FXML Label reasteaunamelabel;
     @FXML Label storeIdlabel;
     @FXML Label rateUberEatlabel;
     @FXML Label creditDaycharge;
     
      /**
       * loadProperties sets the value through getValueFactory(), and saveProperties calls toString
       * on getValue(). The FXML must therefore give this spinner a value factory that holds a
       * non-null value.
       */
      @FXML Spinner spinnerdayperso;
      
      /**
       * The MySQL form controls are built in code rather than FXML. They sit in configurationdb
       * only while the composite kitchen switch is on, but the same instances are reused. Typed
       * text therefore survives being removed and added back, and saveProperties reads these
       * fields in either state.
       */
      private Label adressiplabel = new Label("Adresse IP de serveur MySql");
      private Label portlabel = new Label("Port");
      private Label namebdlabel  = new Label("Nom de la base des données");
      private Label userlabel = new Label("Utilisateur");
      private Label passwordlabel = new Label("Mot de passe");
     /**
      * Holds the Qoodos record last read by loadInfoQoodos, or null when none was returned.
      * saveProperties updates and persists this same instance, and creates one first if it is
      * null.
      */
     private InfoQoodos infoQoodos;
     
     private TextField ip_server = new TextField();
     private TextField port =new TextField();
     private TextField name_bd =new TextField();
     private TextField user_bd =new TextField();
     private PasswordField pass_bd =new PasswordField();
     
     /**
      * init adds this pane once to grp6_pane. After that only its children change: mvEventmsql and
      * loadProperties fill it, and their off branches clear it.
      */
     private GridPane configurationdb = new GridPane();
   
     double width_sw = 50.0;
     
     private String urlDB;
     private boolean change;
     private String url;
     /**
      * Only saveProperties assigns this field, from its argument, so it stays null until the first
      * save. init and loadProperties work on their own parameter instead.
      */
     private AppConfig config;
        /**
         * Set by init and used by loadInfoQoodos and persistInfoQoodos. It must be non-null before
         * loadProperties or saveProperties runs.
         */
        protected DataLogicSystem dlSystem;
    protected String m_addressResto;
     protected LatLng m_latLng;
     /**
      * Fetched with UberService.getInstance() where it is used. loadProperties fetches it when
      * AppLocal.MODULE_UBER_EATS is set, and saveProperties fetches it when
      * switchButtonuber_clickabl is on.
      */
     private UberService mUberService;
     
     /**
      * Field initializers run in the order they are written. width_sw is declared above these
      * fields, so it already holds 50.0 here and each switch is 50 by 25. If width_sw were moved
      * below them, these switches would be built with 0 by 0.
      */
     private SwitchButton switch_cmdligneclick = new SwitchButton(width_sw,width_sw*0.50);
     private SwitchButton switch_stockclick=new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchButtonuber_clickabl =new SwitchButton(width_sw,width_sw*0.50);
     private SwitchButton switchbtnmsql_click = new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton  switchreapa_persoclick = new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton Switchcleallas_click = new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchbuttonsms_clickabl = new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchqoodos_click = new SwitchButton(width_sw,width_sw*0.50);
 private SwitchButton switchglory_click = new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchgborne= new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchgtabletto= new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchbtndrive= new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchbtnplatforme= new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton switchbtnfranchise_click= new SwitchButton(width_sw,width_sw*0.50);
    private SwitchButton factureswitchclick= new SwitchButton(width_sw,width_sw*0.50);
   /**
    * Each of these six order-type switches is loaded from and saved to its own key ending in
    * orders.enabled. Their handlers also set the shared switchbtn_typrCommades.
    */
   private SwitchButton switchbtn_surplace= new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchbtn_emporter= new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchbtn_livraison= new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchbtn_drive= new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchbtn_borne = new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchbtn_tabletto= new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton platformswitch = new SwitchButton(width_sw,width_sw*0.50);
   private SwitchButton switchclientfidel_click=new SwitchButton(width_sw,width_sw*0.50);
   
     /**
      * Stored by init and read only when saveBtn is clicked.
      */
     private Principal_configurationController pcController;
     
    /**
     * This builds every menu button graphic and detail-pane switch, wires the click handlers and
     * then loads the stored values. The FXML fields must already be injected before it is called.
     */
    public void init(AppConfig config, DataLogicSystem dlSystem, Principal_configurationController pc) {
        
        // init must end with loadProperties, which sets states on switches and fills panes that
        // are created further down. Calling it earlier would reach null menu switches such as
        // switchButtonubereat.
        pcController = pc;
        
        // The config argument is not kept in the config field; it is only passed on to
        // loadProperties at the end. dlSystem, by contrast, must be stored before that call
        // because loadInfoQoodos reads through it.
        this.dlSystem = dlSystem;
     
        // The online-orders pane is placed in gridoption first, so it is the detail pane shown
        // when the screen opens.
        commandenligne();
       
        // height sets pane_module's height. At 10%, it also sets the height of the menu button
        // graphics, for example 108 on a 1080-pixel screen.
        double height = AppVarUtils.getScreenDimension().getHeight();
        
        // The content width is 88% of the screen width. On a 1920-pixel screen that gives 1689.6,
        // and each menu button graphic below gets a quarter of it, 422.4.
        double width = AppVarUtils.getScreenDimension().getWidth() * 0.88;
        
        //(style.css) style classe
        saveBtn.setStyle("button_principal");
      
        //fix size pane
        pane_module.setPrefHeight(height);
        pane_module.setPrefWidth(width);
        
        //configuration db
        configurationdb.setPrefHeight(80);
        // configurationdb spans the full content width, for example 1689.6 on a 1920-pixel screen,
        // with 5-pixel gaps between its cells.
        configurationdb.setPrefWidth(width);
        configurationdb.setVgap(5);
        configurationdb.setHgap(5);
      
        // The MySQL form is held in row 1 of grp6_pane. The handlers fill or empty it in place.
        grp6_pane.add(configurationdb, 0, 1);
       
        
        // These controls start hidden. loadProperties and the click handlers reveal them only
        // while their module or option is on; for example, the four hide-name boxes appear only
        // while order tracking is selected.
        HidNameCat.setVisible(false);
        HidNameSubCat.setVisible(false);
        HidNameProduct.setVisible(false);
        HidNameOption.setVisible(false);
        spinnerdayperso.setVisible(false);
        creditDaycharge.setVisible(false);
        externeKey.setVisible(false);
        internKey.setVisible(false);
        pop_platform.setVisible(false);
        pop_platform.setVisible(false);
        labelfranchiseId.setVisible(false);
        idfranchise.setVisible(false);
        
        // The save button goes through the parent controller, not through this class's own
        // saveProperties.
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                
                pcController.saveProperties();
            
               
            }
        });
        
        // Order tracking and the plain online id field are shown as alternatives. Checking
        // tracking reveals the four hide-name boxes and hides the id field, and unchecking
        // reverses this.
        suivi_cmdligne.selectedProperty().addListener(new ChangeListener<Boolean>() {
          @Override
          public void changed(ObservableValue<? extends Boolean> ov,Boolean before, Boolean now) {
            // A ChangeListener fires only when the value actually changes. loadProperties'
            // setSelected therefore reaches this listener only if the stored value differs from
            // the current one, which is why loadProperties also sets these visibilities itself.
            if (now) {
               HidNameCat.setVisible(true);
               HidNameSubCat.setVisible(true);
               HidNameProduct.setVisible(true);
               HidNameOption.setVisible(true);
               comdligne_field.setVisible(false);
            }else{
               HidNameCat.setVisible(false);
               HidNameSubCat.setVisible(false);
               HidNameProduct.setVisible(false);
               HidNameOption.setVisible(false);
               comdligne_field.setVisible(true);
              
            }
          }
        });
        
            //Gestion des Upload et download
            double width_switch =50;
            // The menu button graphics follow this pattern: a pane a quarter of the content width
            // wide and 10% of the screen height tall, a centred label in column 0 and a switch
            // cell in column 1.
            GridPane uploaddownload = new GridPane();
            uploaddownload.setPrefHeight(height*0.10);
            uploaddownload.setPrefWidth(width*0.25);
            uploaddownload.setHgap(5);
            uploaddownload.setAlignment(Pos.CENTER);
           // This second setHgap replaces the 5 set above, so this pane's columns end up 50 pixels
           // apart. Several graphics below set the gap twice in the same way.
           uploaddownload.setHgap(50);
           
           Label upload = new Label("Upload Download");
           // A new Label's preferred width is -1, the "use computed size" marker. So the label
           // width is the pane width + 1 - 5. For example, 422.4 becomes 418.4.
           upload.setPrefWidth(uploaddownload.getPrefWidth() - upload.getPrefWidth()-5);
           upload.setAlignment(Pos.CENTER);
           GridPane uplo = new GridPane();
           uplo.setPrefWidth(width_switch+5);
           uplo.setAlignment(Pos.CENTER);
          
           uploaddownload.add(upload, 0, 0);
           uploaddownload.add(uplo, 1, 0);
           
           upload_dawnload_btn.setGraphic(uploaddownload);
            
        
            //type commandes
            GridPane typeclbmdpne = new GridPane();
            typeclbmdpne.setPrefHeight(height*0.10);
            typeclbmdpne.setPrefWidth(width*0.25);
            typeclbmdpne.setHgap(5);
            typeclbmdpne.setAlignment(Pos.CENTER);
           typeclbmdpne.setHgap(50);
           
           Label typeclb = new Label("Type Commandes");
           typeclb.setPrefWidth(typeclbmdpne.getPrefWidth() - typeclb.getPrefWidth()-5);
           typeclb.setAlignment(Pos.CENTER);
           GridPane typec = new GridPane();
           typec.setPrefWidth(width_switch+5);
           typec.setAlignment(Pos.CENTER);
          
           typeclbmdpne.add(typeclb, 0, 0);
           typeclbmdpne.add(typec, 1, 0);
           
           type_commande_btn.setGraphic(typeclbmdpne);
         
        

            //UberEat Onoff
            switchButtonubereat = new SwitchButton(width_switch, width_switch * 0.5);
            GridPane paneUber = new GridPane();
            paneUber.setPrefHeight(height*0.10);
            paneUber.setPrefWidth(width*0.25);
            paneUber.setHgap(5);
            paneUber.setAlignment(Pos.CENTER);
           paneUber.setHgap(50);
           
           Label label_uber = new Label("Uber Eats");
           
           GridPane uberonoff = new GridPane();
           uberonoff.setPrefWidth(width_switch+5);
           uberonoff.setAlignment(Pos.CENTER);
           
           // The label takes what is left after the switch cell, which is 50 + 5 wide, and a
           // 5-pixel gap. For example, 422.4 - 55 - 5 = 362.4.
           label_uber.setPrefWidth(paneUber.getPrefWidth() - uberonoff.getPrefWidth()-5);
           label_uber.setAlignment(Pos.CENTER);
           
           uberonoff.add(switchButtonubereat, 0, 0);
           paneUber.add(label_uber, 0, 0);
           paneUber.add(uberonoff, 1, 0);
           
           uber_eats_btn.setGraphic(paneUber);
           
           
            //facture Onoff
            facture_btnswitch = new SwitchButton(width_switch, width_switch * 0.5);
            GridPane facturepane = new GridPane();
            facturepane.setPrefHeight(height*0.10);
            facturepane.setPrefWidth(width*0.25);
            facturepane.setHgap(5);
            facturepane.setAlignment(Pos.CENTER);
           facturepane.setHgap(50);
           
           Label facturelabel = new Label("Facture");
           
           GridPane factureonoff = new GridPane();
           factureonoff.setPrefWidth(width_switch+5);
           factureonoff.setAlignment(Pos.CENTER);
           
           facturelabel.setPrefWidth(facturepane.getPrefWidth() - factureonoff.getPrefWidth()-5);
           facturelabel.setAlignment(Pos.CENTER);
           
           factureonoff.add(facture_btnswitch, 0, 0);
           facturepane.add(facturelabel, 0, 0);
           facturepane.add(factureonoff, 1, 0);
           
           facture_btn.setGraphic(facturepane);
           
           
            
            
             // This local width_sw holds the same 50.0 as the field of that name and hides it for
             // the rest of init.
             double width_sw = 50.0;
            switchButtonuber_clickabl.setOnMouseClicked(mEventHandlerClickSwitch);
            switchButtonuber_clickabl.getButton().setOnMouseClicked(mEventHandlerClickSwitch);
            // ubr1 right-aligns its content, with the clickable switch in column 0 and its label
            // in column 1.
            ubr1.setHgap(5);
            ubr1.setAlignment(Pos.CENTER_RIGHT);
            Label label_uberEat = new Label("Uber Eat");
            ubr1.add(label_uberEat, 1, 0);
            ubr1.add(switchButtonuber_clickabl, 0, 0);
            
            
            // The developer-mode switch is built from the local width_sw, so it is 50 by 25 like
            // the menu switches.
            ubr_devModeswitch = new SwitchButton(width_sw, width_sw * 0.5);
            ubr_devModeswitch.setOnMouseClicked(ubr_devModeEvent);
            ubr_devModeswitch.getButton().setOnMouseClicked(ubr_devModeEvent);
            
            // The developer-mode switch starts from AppLocal.MODULE_UBER_EATS, not from a config
            // key. It is not read by saveProperties.
            if (AppLocal.MODULE_UBER_EATS) {
                ubr_devModeswitch.setOn();
            }else{
                ubr_devModeswitch.setOff();
            }
            ubr_devMode.setHgap(5);
            ubr_devMode.setAlignment(Pos.CENTER_RIGHT);
            Label ubr_devModelabel = new Label("Mode développeur");
            ubr_devMode.add(ubr_devModelabel, 1, 0);
            ubr_devMode.add(ubr_devModeswitch, 0, 0);
            
            
            // The two allo-resto switches take their state only from AppLocal.MODULE_ALLO_RESTEAU.
            // loadProperties never resets them and saveProperties writes no key for them, so a
            // change made here is not stored in config.
            switchalloresteau = new SwitchButton(width_switch, width_switch * 0.5);
            
            if(AppLocal.MODULE_ALLO_RESTEAU){
               switchalloresteau.setOn();
            }else {
               switchalloresteau.setOff();
            }
       
           GridPane alloResteau = new GridPane();
            alloResteau.setPrefHeight(height*0.10);
            alloResteau.setPrefWidth(width*0.25);
            alloResteau.setHgap(5);
            alloResteau.setAlignment(Pos.CENTER);
            Label label_alloresteau = new Label("Allo Resto");
            
            alloResteau.add(label_alloresteau, 0, 0);
            alloResteau.add(switchalloresteau, 2, 0);
            
            // The clickable copy is set from the same AppLocal flag, so both switches start in
            // step before mEventAlloStart flips them together.
            switchalloresteau_Clickabl = new SwitchButton(width_sw, width_sw * 0.5);
            switchalloresteau_Clickabl.setOnMouseClicked(mEventAlloStart);
            switchalloresteau_Clickabl.getButton().setOnMouseClicked(mEventAlloStart);
            
            if(AppLocal.MODULE_ALLO_RESTEAU){
               switchalloresteau_Clickabl.setOn();
            }else {
               switchalloresteau_Clickabl.setOff();
            }
            
            pane_aloresto.setHgap(5);
            pane_aloresto.setAlignment(Pos.CENTER);
            Label label_allo = new Label("Allo Resto");
            
            pane_aloresto.add(label_allo, 1, 0);
            pane_aloresto.add(switchalloresteau_Clickabl, 0, 0);

            
            
            
             //SMS Onoff
            switchbuttonsms = new SwitchButton(width_switch, width_switch * 0.5);
            GridPane smsSend = new GridPane();
            smsSend.setPrefHeight(height*0.10);
            smsSend.setPrefWidth(width*0.25);
            smsSend.setHgap(5);
            smsSend.setAlignment(Pos.CENTER);
           
           Label label_SMS = new Label("Envoi SMS ");
           label_SMS.setAlignment(Pos.CENTER);
           
           GridPane SMSoOnOff = new GridPane();
           SMSoOnOff.setPrefWidth(width_switch+5);
           
           
           label_SMS.setPrefWidth(smsSend.getPrefWidth() - SMSoOnOff.getPrefWidth()-5);
           SMSoOnOff.setAlignment(Pos.CENTER);
           
           SMSoOnOff.add(switchbuttonsms, 0, 0);
           smsSend.add(label_SMS, 0, 0);
           smsSend.add(SMSoOnOff, 1, 0);
           
           gestionSMS_btn.setGraphic(smsSend);
           
            // The clickable SMS switch starts in whatever state a new SwitchButton has.
            // loadProperties then sets it and its menu twin from send.sms and rebuilds
            // sms_sendconfig to match.
            switchbuttonsms_clickabl.setOnMouseClicked(mvEventEnvoisms);
            switchbuttonsms_clickabl.getButton().setOnMouseClicked(mvEventEnvoisms);
            sms_send.setHgap(5);
            sms_send.setAlignment(Pos.CENTER);
            Label label_smsSend = new Label("Envoi SMS");
            
            sms_send.add(label_smsSend, 1, 0);
            sms_send.add(switchbuttonsms_clickabl, 0, 0);
            
            
            
            //MySQL Connexion 
            switchbtnmsql = new SwitchButton(width_switch, width_switch * 0.5);
            GridPane mysqlconf = new GridPane();
            mysqlconf.setPrefHeight(height*0.10);
            mysqlconf.setPrefWidth(width*0.25);
            mysqlconf.setHgap(5);
            mysqlconf.setAlignment(Pos.CENTER);
           
           Label label_mysql = new Label("MySQL Conn");
           label_mysql.setAlignment(Pos.CENTER);
           
           GridPane mysqlonoff = new GridPane();
           mysqlonoff.setPrefWidth(width_switch+5);
           
           
           label_mysql.setPrefWidth(mysqlconf.getPrefWidth() - mysqlonoff.getPrefWidth()-5);
           mysqlonoff.setAlignment(Pos.CENTER);
           
           mysqlonoff.add(switchbtnmsql, 0, 0);
           mysqlconf.add(label_mysql, 0, 0);
           mysqlconf.add(mysqlonoff, 1, 0);
           
           mysql_connexion_btn.setGraphic(mysqlconf);
           
            // mvEventmsql fills or empties configurationdb, which init has already placed inside
            // grp6_pane.
            switchbtnmsql_click.setOnMouseClicked(mvEventmsql);
            switchbtnmsql_click.getButton().setOnMouseClicked(mvEventmsql);
            mysq_connx.setHgap(5);
            mysq_connx.setAlignment(Pos.CENTER);
            Label labelmysql = new Label("MySQL Connexion");
            
            mysq_connx.add(labelmysql, 1, 0);
            mysq_connx.add(switchbtnmsql_click, 0, 0);
            
            
            
           //Carte de fidelité Onoff
            switchbtn_cartefidelite = new SwitchButton(width_switch, width_switch * 0.5);
            if(AppLocal.CARTE_FIDELITE){
               switchbtn_cartefidelite.setOn();
            }else {
               switchbtn_cartefidelite.setOff();
            }
       
           GridPane cartefidele = new GridPane();
            cartefidele.setPrefHeight(height*0.10);
            cartefidele.setPrefWidth(width*0.25);
            cartefidele.setHgap(5);
            cartefidele.setAlignment(Pos.CENTER);
            Label label_carte = new Label("Carte fidélité   ");
            
            cartefidele.add(label_carte, 0, 0);
            cartefidele.add(switchbtn_cartefidelite, 1, 0);
            
            
            //facture clickable
            factureswitchclick.setOnMouseClicked(facturebtnEvent);
            factureswitchclick.getButton().setOnMouseClicked(facturebtnEvent);
            facture.setHgap(5);
            Label factureLabel = new Label("Facture");
            factureLabel.setAlignment(Pos.CENTER);
            GridPane factureonoffclick = new GridPane();
            // The switch cell is 55 by 30, which is the 50 by 25 switch plus 5 pixels each way.
            // The same cell size is used under each order-type label below.
            factureonoffclick.setPrefWidth(width_sw+5);
            factureonoffclick.setPrefHeight((width_sw*0.50)+5);
            factureonoffclick.add(factureswitchclick, 0, 0);
            factureonoffclick.setAlignment(Pos.CENTER);
            facture.add(factureLabel, 0, 0);
            facture.add(factureonoffclick, 0, 1);
            facture.setStyle("btn_closekey");
            
            
            //carte fidelité clickable
            switchcarte_fideliteclick = new SwitchButton(width_sw, width_sw * 0.5);
            switchcarte_fideliteclick.setOnMouseClicked(mEventCartefidelite);
            switchcarte_fideliteclick.getButton().setOnMouseClicked(mEventCartefidelite);
            
            if(AppLocal.CARTE_FIDELITE){
               switchcarte_fideliteclick.setOn();
            }else {
               switchcarte_fideliteclick.setOff();
            }
            carte_fed.setHgap(5);
            carte_fed.setAlignment(Pos.CENTER);
            Label labelcarte_fed = new Label("Carte fidélité");
            
            carte_fed.add(labelcarte_fed, 1, 0);
            carte_fed.add(switchcarte_fideliteclick, 0, 0);
            
           
            
            
            
           //Commandes en ligne Onoff
            switchbtn_lignecmd = new SwitchButton(width_switch, width_switch * 0.5);
            GridPane cmdligne = new GridPane();
            cmdligne.setPrefHeight(height*0.10);
            cmdligne.setPrefWidth(width*0.25);
            cmdligne.setHgap(5);
            cmdligne.setAlignment(Pos.CENTER);
           
           Label label_cmdligne = new Label("Commandes en lignes");
           label_cmdligne.setAlignment(Pos.CENTER);
           
           GridPane cmdligneonoff = new GridPane();
           cmdligneonoff.setPrefWidth(width_switch+5);
           
           
           label_cmdligne.setPrefWidth(cmdligne.getPrefWidth() - cmdligneonoff.getPrefWidth()-5);
           cmdligneonoff.setAlignment(Pos.CENTER);
           
           cmdligneonoff.add(switchbtn_lignecmd, 0, 0);
           cmdligne.add(label_cmdligne, 0, 0);
           cmdligne.add(cmdligneonoff, 1, 0);
           
           commandenligne_btn.setGraphic(cmdligne);
            
            // switch_cmdligneclick is created by a field initializer, so only its handler and its
            // place in check_commdeligne are set here.
            switch_cmdligneclick.setOnMouseClicked(mvEventcmdligne);
            switch_cmdligneclick.getButton().setOnMouseClicked(mvEventcmdligne);
           check_commdeligne.setHgap(5);
            check_commdeligne.setAlignment(Pos.CENTER);
            Label labelcmdligne = new Label("Commandes en ligne");
            
            check_commdeligne.add(labelcmdligne, 1, 0);
           check_commdeligne.add(switch_cmdligneclick, 0, 0);
            
            
             //Types de de commandes Onoff
            switchbtn_typrCommades = new SwitchButton(width_switch, width_switch * 0.5);
            if(AppLocal.TYPE_COMMANDE_ACTIVEE ){
               switchbtn_typrCommades.setOn();
            }else{
               switchbtn_typrCommades.setOff();
            }
            GridPane typeclbmdactive = new GridPane();
            typeclbmdactive.setPrefHeight(height*0.10);
            typeclbmdactive.setPrefWidth(width*0.25);
            typeclbmdactive.setHgap(5);
            typeclbmdactive.setAlignment(Pos.CENTER);
           
           Label typeclbmdactive_label = new Label("Types commandes actives");
           typeclbmdactive.add(typeclbmdactive_label, 0, 0);
           typeclbmdactive.add(switchbtn_typrCommades, 1, 0);
          
          
          
          //Sur place onoff
          switchbtn_surplace.setOnMouseClicked(surplaceevent);
          switchbtn_surplace.getButton().setOnMouseClicked(surplaceevent);
          Label labelsrplace= new Label ("Sur Place");
          sur_place.setHgap(5);
          sur_place.setAlignment(Pos.CENTER);
          labelsrplace.setAlignment(Pos.CENTER);
           GridPane sur_placeonoff = new GridPane();
           sur_placeonoff.setPrefWidth(width_sw+5);
           sur_placeonoff.setPrefHeight((width_sw*0.50)+5);
            sur_placeonoff.add(switchbtn_surplace, 0, 0);
            sur_placeonoff.setAlignment(Pos.CENTER);
            sur_place.add(labelsrplace, 0, 0);
            sur_place.add(sur_placeonoff, 0, 1);
          
          
          //A Emporter onoff
          switchbtn_emporter.setOnMouseClicked(emporterevent);
          switchbtn_emporter.getButton().setOnMouseClicked(emporterevent);
          Label emporterlanel= new Label ("A EMPORTER");
          emporter.setHgap(5);
          emporter.setAlignment(Pos.CENTER);
          emporterlanel.setAlignment(Pos.CENTER);
           GridPane emporteronoff = new GridPane();
           emporteronoff.setPrefWidth(width_sw+5);
           emporteronoff.setPrefHeight((width_sw*0.50)+5);
            emporteronoff.add(switchbtn_emporter, 0, 0);
            emporteronoff.setAlignment(Pos.CENTER);
            emporter.add(emporterlanel, 0, 0);
            emporter.add(emporteronoff, 0, 1);
          
          //livraison Onoff 
          switchbtn_livraison.setOnMouseClicked(eventlivraison);
          switchbtn_livraison.getButton().setOnMouseClicked(eventlivraison);
          Label laivrisonlabel= new Label ("Livraison");
          livraison.setHgap(5);
          livraison.setAlignment(Pos.CENTER);
          laivrisonlabel.setAlignment(Pos.CENTER);
           GridPane livraisononoff = new GridPane();
           livraisononoff.setPrefWidth(width_sw+5);
           livraisononoff.setPrefHeight((width_sw*0.50)+5);
            livraisononoff.add(switchbtn_livraison, 0, 0);
            livraisononoff.setAlignment(Pos.CENTER);
            livraison.add(laivrisonlabel, 0, 0);
            livraison.add(livraisononoff, 0, 1);
            
          //Drive Onoff 
          switchbtn_drive.setOnMouseClicked(driveevent);
          switchbtn_drive.getButton().setOnMouseClicked(driveevent);
          Label driveabel= new Label ("Drive");
          drve.setHgap(5);
          drve.setAlignment(Pos.CENTER);
          driveabel.setAlignment(Pos.CENTER);
           GridPane driveabelonoff = new GridPane();
           driveabelonoff.setPrefWidth(width_sw+5);
           driveabelonoff.setPrefHeight((width_sw*0.50)+5);
            driveabelonoff.add(switchbtn_drive, 0, 0);
            driveabelonoff.setAlignment(Pos.CENTER);
            drve.add(driveabel, 0, 0);
            drve.add(driveabelonoff, 0, 1);
            
            
          //Borne Onoff
           switchbtn_borne.setOnMouseClicked(bornevent);
          switchbtn_borne.getButton().setOnMouseClicked(bornevent);
          Label bornelabel= new Label ("Borne");
          borne.setHgap(5);
          borne.setAlignment(Pos.CENTER);
          bornelabel.setAlignment(Pos.CENTER);
           GridPane borneonoff = new GridPane();
           borneonoff.setPrefWidth(width_sw+5);
           borneonoff.setPrefHeight((width_sw*0.50)+5);
            borneonoff.add(switchbtn_borne, 0, 0);
            borneonoff.setAlignment(Pos.CENTER);
            borne.add(bornelabel, 0, 0);
            borne.add(borneonoff, 0, 1);
            
          //Tabletto onof
          switchbtn_tabletto.setOnMouseClicked(tablettoevent);
          switchbtn_tabletto.getButton().setOnMouseClicked(tablettoevent);
          Label tablettolabel= new Label ("Tabletto");
          tableto.setHgap(5);
          tableto.setAlignment(Pos.CENTER);
          tablettolabel.setAlignment(Pos.CENTER);
           GridPane tabletoonoff = new GridPane();
           tabletoonoff.setPrefWidth(width_sw+5);
           tabletoonoff.setPrefHeight((width_sw*0.50)+5);
            tabletoonoff.add(switchbtn_tabletto, 0, 0);
            tabletoonoff.setAlignment(Pos.CENTER);
            tableto.add(tablettolabel, 0, 0);
            tableto.add(tabletoonoff, 0, 1);
            
            
            
         //Glory Configuration
         switchglory = new SwitchButton(width_switch, width_switch * 0.5);
         GridPane gloryconf = new GridPane();
            gloryconf.setPrefHeight(height*0.10);
            gloryconf.setPrefWidth(width*0.25);
            gloryconf.setHgap(5);
            gloryconf.setAlignment(Pos.CENTER);
           
           Label label_glory = new Label("Glory");
           label_glory.setAlignment(Pos.CENTER);
           
           GridPane gloryonof = new GridPane();
           gloryonof.setPrefWidth(width_switch+5);
           
           
           label_glory.setPrefWidth(gloryconf.getPrefWidth() - gloryonof.getPrefWidth()-5);
           gloryonof.setAlignment(Pos.CENTER);
           
           gloryonof.add(switchglory, 0, 0);
           gloryconf.add(label_glory, 0, 0);
           gloryconf.add(gloryonof, 1, 0);
           
           glory_btn.setGraphic(gloryconf); 
            
         switchglory_click.setOnMouseClicked(mvEventglory);
            switchglory_click.getButton().setOnMouseClicked(mvEventglory);
          // on_off_glory gets no setHgap call, so its gap stays at GridPane's default of 0, unlike
          // the other clickable-switch panes, which use 5.
          on_off_glory.setAlignment(Pos.CENTER);
            Label labelglory = new Label("Glory (TP)");
            on_off_glory.add(labelglory, 1, 0);
            on_off_glory.add(switchglory_click, 0, 0);
           
          
      //Qoodos configuration
      switchqoodos = new SwitchButton(width_switch, width_switch * 0.5);
      GridPane qoodosconf = new GridPane();
            qoodosconf.setPrefHeight(height*0.10);
            qoodosconf.setPrefWidth(width*0.25);
            qoodosconf.setHgap(5);
            qoodosconf.setAlignment(Pos.CENTER);
           
           Label labelqoodos = new Label("Qoodos");
           labelqoodos.setAlignment(Pos.CENTER);
           
           GridPane qodoosonof = new GridPane();
           qodoosonof.setPrefWidth(width_switch+5);
           
           
           labelqoodos.setPrefWidth(qoodosconf.getPrefWidth() - qodoosonof.getPrefWidth()-5);
           qodoosonof.setAlignment(Pos.CENTER);
           
           qodoosonof.add(switchqoodos, 0, 0);
           qoodosconf.add(labelqoodos, 0, 0);
           qoodosconf.add(qodoosonof, 1, 0);
            qoodos_btn.setGraphic(qoodosconf);
            
        
        switchqoodos_click.setOnMouseClicked(mvEventqoodos);
        switchqoodos_click.getButton().setOnMouseClicked(mvEventqoodos);
        on_off_qoodos.setHgap(5);
        on_off_qoodos.setAlignment(Pos.CENTER);
        Label labeqodos= new Label("Qoodos");
        on_off_qoodos.add(labeqodos, 1, 0);
        on_off_qoodos.add(switchqoodos_click, 0, 0);
        
         //D'Alas configuration
        Switchcleallas = new SwitchButton(width_switch, width_switch * 0.5);
        GridPane allasconf = new GridPane();
            allasconf.setPrefHeight(height*0.10);
            allasconf.setPrefWidth(width*0.25);
            allasconf.setHgap(5);
            allasconf.setAlignment(Pos.CENTER);
           
           Label label_confalas = new Label("Clé d'Allas");
           label_confalas.setAlignment(Pos.CENTER);
           
           GridPane allasonof = new GridPane();
           allasonof.setPrefWidth(width_switch+5);
           
           
           label_confalas.setPrefWidth(allasconf.getPrefWidth() - allasonof.getPrefWidth()-5);
           allasonof.setAlignment(Pos.CENTER);
           
           allasonof.add(Switchcleallas, 0, 0);
           allasconf.add(label_confalas, 0, 0);
           allasconf.add(allasonof, 1, 0);
        
            dalass_btn.setGraphic(allasconf);
        
        Switchcleallas_click.setOnMouseClicked(mvEbentallas);
        Switchcleallas_click.getButton().setOnMouseClicked(mvEbentallas);
        
        on_off_allas.setHgap(5);
        on_off_allas.setAlignment(Pos.CENTER);
        Label allaslabbel = new Label ("Clé d'Allas");
        on_off_allas.add(allaslabbel, 1, 0);
        on_off_allas.add(Switchcleallas_click, 0, 0);
        
        
         //Stock configuration
        switch_stok = new SwitchButton(width_switch, width_switch * 0.5);
        GridPane stockconf = new GridPane();
            stockconf.setPrefHeight(height*0.10);
            stockconf.setPrefWidth(width*0.25);
            stockconf.setHgap(5);
            stockconf.setAlignment(Pos.CENTER);
           // setHgap(40) replaces the 5 set above, so this graphic's columns are 40 pixels apart.
           stockconf.setHgap(40);
           
           Label label_stock = new Label("Gestion de Stock");
           
           GridPane gestionstkonoff = new GridPane();
           gestionstkonoff.setPrefWidth(width_switch+5);
           gestionstkonoff.setAlignment(Pos.CENTER);
           
           label_stock.setPrefWidth(stockconf.getPrefWidth() - gestionstkonoff.getPrefWidth()-5);
           label_stock.setAlignment(Pos.CENTER);
           
           gestionstkonoff.add(switch_stok, 0, 0);
           stockconf.add(label_stock, 0, 0);
           stockconf.add(gestionstkonoff, 1, 0);
        
           gestion_stock_btn.setGraphic(stockconf);
           
        // switch_stockclick is saved as gestion.stock and also controls whether cache_stck is
        // visible.
        switch_stockclick.setOnMouseClicked(mvEventStock);
        switch_stockclick.getButton().setOnMouseClicked(mvEventStock);
        
        on_off_stock.setHgap(5);
        on_off_stock.setAlignment(Pos.CENTER);
        Label stcklabel = new Label ("Gestion de Stock");
        on_off_stock.add(stcklabel, 1, 0);
        on_off_stock.add(switch_stockclick, 0, 0);        
          
         //Repas du Personnel configuration
        switchreapa_perso = new SwitchButton(width_switch, width_switch * 0.5);
        GridPane repapersoconf = new GridPane();
            repapersoconf.setPrefHeight(height*0.10);
            repapersoconf.setPrefWidth(width*0.25);
            repapersoconf.setHgap(5);
            repapersoconf.setAlignment(Pos.CENTER);
           
           Label label_repaperso = new Label("Repas du Personnel");
           label_repaperso.setAlignment(Pos.CENTER);
           
           GridPane repasPersoOnOff = new GridPane();
           repasPersoOnOff.setPrefWidth(width_switch+5);
           
           
           label_repaperso.setPrefWidth(repapersoconf.getPrefWidth() - repasPersoOnOff.getPrefWidth()-5);
           repasPersoOnOff.setAlignment(Pos.CENTER);
           
           repasPersoOnOff.add(switchreapa_perso, 0, 0);
           repapersoconf.add(label_repaperso, 0, 0);
           repapersoconf.add(repasPersoOnOff, 1, 0);
            
            repas_perso_btn.setGraphic(repapersoconf);
        
        switchreapa_persoclick.setOnMouseClicked(mvEventRepa);
        switchreapa_persoclick.getButton().setOnMouseClicked(mvEventRepa);
        
        on_off_repasperso.setHgap(5);
        on_off_repasperso.setAlignment(Pos.CENTER);
        Label reapasdupersonnel= new Label ("Gestion des repas du personnel");
        on_off_repasperso.add(reapasdupersonnel, 1, 0);
        on_off_repasperso.add(switchreapa_persoclick, 0, 0);
            
            
          //Equipement configuration
        switchequipemnt = new SwitchButton(width_switch, width_switch * 0.5);
        GridPane equipementconfig = new GridPane();
            equipementconfig.setPrefHeight(height*0.10);
            equipementconfig.setPrefWidth(width*0.25);
            equipementconfig.setHgap(5);
            equipementconfig.setAlignment(Pos.CENTER);
           
           Label label_Equipment = new Label("Gestion des Equipement");
           label_Equipment.setAlignment(Pos.CENTER);
           
           GridPane equipementOnOff = new GridPane();
           SMSoOnOff.setPrefWidth(width_switch+5);
           
           
           // equipementOnOff has no preferred width set at this point, so its getPrefWidth()
           // returns -1. The label therefore gets the pane width + 1 - 5, for example 418.4 for a
           // 422.4-wide pane.
           label_Equipment.setPrefWidth(equipementconfig.getPrefWidth() - equipementOnOff.getPrefWidth()-5);
           equipementOnOff.setAlignment(Pos.CENTER);
           
           equipementOnOff.add(switchequipemnt, 0, 0);
           equipementconfig.add(label_Equipment, 0, 0);
           equipementconfig.add(equipementOnOff, 1, 0);
            
            gestion_equipment_btn.setGraphic(equipementconfig);
            
        // switchgborne and switchgtabletto are saved separately as module.bornes and
        // module.tabletto, but both drive the single menu switch switchequipemnt.
        switchgborne.getButton().setOnMouseClicked(mvEventequipborne);
        on_off_borneequip.setHgap(5);
        on_off_borneequip.setAlignment(Pos.CENTER);
        Label gbornelabel= new Label ("Gestion des Bornes");
        on_off_borneequip.add(gbornelabel, 1, 0);
        on_off_borneequip.add(switchgborne, 0, 0);
        
        switchgtabletto.setOnMouseClicked(mvEventequiptabletto);
        switchgtabletto.getButton().setOnMouseClicked(mvEventequiptabletto);
        on_off_tablettoequip.setHgap(5);
        on_off_tablettoequip.setAlignment(Pos.CENTER);
        Label gtablettoequilabel= new Label ("Gestion des Tabletto");
        on_off_tablettoequip.add(gtablettoequilabel, 1, 0);
        on_off_tablettoequip.add(switchgtabletto, 0, 0);
              
              
        
        
           
         //Platforme Drive configuration
        switchplatformedrive = new SwitchButton(width_switch, width_switch * 0.5);
        if(AppLocal.PLATFORME_DRIVE){
            switchplatformedrive.setOn();
        }else{
            switchplatformedrive.setOff();
        }
        
        GridPane platfdrivecofig = new GridPane();
            platfdrivecofig.setPrefHeight(height*0.10);
            platfdrivecofig.setPrefWidth(width*0.25);
            platfdrivecofig.setHgap(5);
            platfdrivecofig.setAlignment(Pos.CENTER);
           
           Label platfdrive_label = new Label("Platforme et Drive");
           platfdrive_label.setAlignment(Pos.CENTER);
           
           GridPane platfdriveonoff = new GridPane();
           platfdriveonoff.setPrefWidth(width_switch+5);
           
           
           platfdrive_label.setPrefWidth(platfdrivecofig.getPrefWidth() - platfdriveonoff.getPrefWidth()-5);
           platfdriveonoff.setAlignment(Pos.CENTER);
           
           platfdriveonoff.add(switchplatformedrive, 0, 0);
           platfdrivecofig.add(platfdrive_label, 0, 0);
           platfdrivecofig.add(platfdriveonoff, 1, 0);
            
            platforme_drive_btn.setGraphic(platfdrivecofig);
            
        
           // switchbtnplatforme is saved as module.platform and also shows or hides pop_platform.
           switchbtnplatforme.setOnMouseClicked(mvEventplatforme);
           switchbtnplatforme.getButton().setOnMouseClicked(mvEventplatforme);
        on_off_platform.setHgap(5);
        on_off_platform.setAlignment(Pos.CENTER);
        Label platelabel = new Label ("Platforme");
        on_off_platform.add(platelabel, 1, 0);
        on_off_platform.add(switchbtnplatforme, 0, 0);
              
        // switchbtndrive is saved as module.drive. It shares the menu switch switchplatformedrive
        // with switchbtnplatforme.
        switchbtndrive.setOnMouseClicked(mvEventdrive);
        switchbtndrive.getButton().setOnMouseClicked(mvEventdrive);
        on_off_drive.setHgap(5);
        on_off_drive.setAlignment(Pos.CENTER);
        Label drivelabel= new Label ("Drive");
        on_off_drive.add(drivelabel, 1, 0);
        on_off_drive.add(switchbtndrive, 0, 0);
        
        
         //Client fidelité configuration
        switchclientfidel = new SwitchButton(width_switch, width_switch * 0.5);
        GridPane clientfidelconf = new GridPane();
            clientfidelconf.setPrefHeight(height*0.10);
            clientfidelconf.setPrefWidth(width*0.25);
            clientfidelconf.setHgap(5);
            clientfidelconf.setAlignment(Pos.CENTER);
           
           Label label_clientfidelite = new Label("Fidélité");
           label_clientfidelite.setAlignment(Pos.CENTER);
           
           GridPane clientfidelonoff = new GridPane();
           clientfidelonoff.setPrefWidth(width_switch+5);
           
           
           label_clientfidelite.setPrefWidth(clientfidelconf.getPrefWidth() - clientfidelonoff.getPrefWidth()-5);
           clientfidelonoff.setAlignment(Pos.CENTER);
           
           clientfidelonoff.add(switchclientfidel, 0, 0);
           clientfidelconf.add(label_clientfidelite, 0, 0);
           clientfidelconf.add(clientfidelonoff, 1, 0);
            
            clientfidelite_btn.setGraphic(clientfidelconf);
            
        switchclientfidel_click.setOnMouseClicked(mvEventclientfidel);
        switchclientfidel_click.getButton().setOnMouseClicked(mvEventclientfidel);
        on_off_clientfdlite.setHgap(5);
        on_off_clientfdlite.setAlignment(Pos.CENTER);
        Label clientf= new Label("Activer module  fidélité");
        on_off_clientfdlite.add(clientf, 1, 0);
        on_off_clientfdlite.add(switchclientfidel_click, 0, 0);
        
        
         //Mode Franchise configuration
        switchbtnfrachise = new SwitchButton(width_switch, width_switch * 0.5);
        GridPane franchiseconf = new GridPane();
            franchiseconf.setPrefHeight(height*0.10);
            franchiseconf.setPrefWidth(width*0.25);
            franchiseconf.setHgap(5);
            franchiseconf.setAlignment(Pos.CENTER);
           
           Label label_franchise = new Label("Mode Franchise");
           label_franchise.setAlignment(Pos.CENTER);
           
           GridPane franchiseonoff = new GridPane();
           franchiseonoff.setPrefWidth(width_switch+5);
           
           
           label_franchise.setPrefWidth(franchiseconf.getPrefWidth() - franchiseonoff.getPrefWidth()-5);
           franchiseonoff.setAlignment(Pos.CENTER);
           
           franchiseonoff.add(switchbtnfrachise, 0, 0);
           franchiseconf.add(label_franchise, 0, 0);
           franchiseconf.add(franchiseonoff, 1, 0);
            
            modefranchise_btn.setGraphic(franchiseconf);
            
        switchbtnfranchise_click.setOnMouseClicked(mvEventfranchise);
        switchbtnfranchise_click.getButton().setOnMouseClicked(mvEventfranchise);
        on_off_franchisemd.setHgap(5);
        on_off_franchisemd.setAlignment(Pos.CENTER);
        Label franchidemde= new Label ("Franchise");
        on_off_franchisemd.add(franchidemde, 1, 0);
        on_off_franchisemd.add(switchbtnfranchise_click, 0, 0);
        
        
        
         //Config Properties 
         loadProperties(config);
              
              
             
    }
    
    /**
     * Each pane method below clears gridoption before adding to it. This is needed because the
     * same SavePane node is placed in row 1 every time, and it can only have one place.
     */
    public void alloresto(){
        gridoption.getChildren().clear();
        gridoption.add(grp1_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void commandenligne(){
        gridoption.getChildren().clear();
        gridoption.add(grp2_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
        
    }
    
    /**
     * Like its siblings, this shows one module's pane above the shared save pane.
     */
    public void upload_dawnload(){
        gridoption.getChildren().clear();
        gridoption.add(grp3_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    
    
    public void cle_dalass(){
        gridoption.getChildren().clear();
        gridoption.add(cledalass, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    
    public void uber_eats(){
        gridoption.getChildren().clear();
        gridoption.add(grp4_pane, 0, 0);
        
        gridoption.add(SavePane, 0, 1);
        
         // Only this view sets an inline background colour on uber_eats_btn. The other views
         // replace it with their plain style string.
         uber_eats_btn.setStyle("-fx-background-color: #800080; ");
    }
    
    public void gestion_stock(){
        gridoption.getChildren().clear();
        gridoption.add(grp5_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void mysql_connexion(){
        gridoption.getChildren().clear();
        gridoption.add(grp6_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void repas_perso(){
        gridoption.getChildren().clear();
        gridoption.add(grp7_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void carte_fidelite(){
        gridoption.getChildren().clear();
        gridoption.add(grp8_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    /**
     * facturepane here is the FXML field. init has a local variable of the same name holding the
     * menu button graphic, which is a different pane.
     */
    public void factureAction(){
         gridoption.getChildren().clear();
        gridoption.add(facturepane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    public void gestionSMS(){
        gridoption.getChildren().clear();
        gridoption.add(grp9_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void type_commande(){
        gridoption.getChildren().clear();
        gridoption.add(grp10_pane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    
    public void qoodos_config(){
        gridoption.getChildren().clear();
        gridoption.add(qoodospane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
   
    
    public void glory_config(){         
        gridoption.getChildren().clear();
        gridoption.add(glorypane, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    
    public void gestion_equipment(){         
        gridoption.getChildren().clear();
        gridoption.add(gequipement, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    
    public void platforme_drive(){         
        gridoption.getChildren().clear();
        gridoption.add(platformdrive, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void mode_franchise(){         
        gridoption.getChildren().clear();
        gridoption.add(franchisemd, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    public void client_fidelite(){         
        gridoption.getChildren().clear();
        gridoption.add(clientfdlite, 0, 0);
        gridoption.add(SavePane, 0, 1);
        uber_eats_btn.setStyle("button_option,text_black");
    }
    
    
    /**
     * When off, only the sound and rate checkboxes stay, in rows 1 and 2. When on, the store id
     * and rate fields take rows 0 and 1 and push the checkboxes down to rows 2 and 3.
     * loadProperties repeats this layout.
     */
    private EventHandler  mEventHandlerClickSwitch = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // The handlers read the state before flipping it, so this branch runs when the switch
            // was on and turns it off.
            if(switchButtonuber_clickabl.isState()){
               switchButtonuber_clickabl.setOff();
                  switchButtonubereat.setOff();
                 // The pane is cleared before re-adding because soundNotification and
                 // applyUberRate are placed again on every click. JavaFX rejects a node added
                 // twice to the same children list.
                 ubrconfig.getChildren().clear();
                 ubrconfig.add(soundNotification, 0, 1);
                 ubrconfig.add(applyUberRate, 0, 2);
               
               
            }else{
               switchButtonuber_clickabl.setOn();
               switchButtonubereat.setOn();
                 ubrconfig.getChildren().clear();
                // storeIdlabel, id_store, rateUberEatlabel and rateUberEat are FXML nodes moved
                // into ubrconfig. When the module is turned off they are only removed, so their
                // text is kept, and rateUberEat is still saved in that state.
                ubrconfig.add(storeIdlabel, 0, 0);
                ubrconfig.add(id_store, 1, 0);
                ubrconfig.add(rateUberEatlabel, 0, 1);
                ubrconfig.add(rateUberEat, 1, 1);
                ubrconfig.add(soundNotification, 0, 2);
                 ubrconfig.add(applyUberRate, 0, 3);
               
            }
            
        }
    };
    
    private EventHandler  mEventAlloStart = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Each click flips the clicked switch and copies the new state onto the matching menu
            // switch.
            if(switchalloresteau_Clickabl.isState()){
               switchalloresteau_Clickabl.setOff();
                switchalloresteau.setOff();
               
               
            }else{
               switchalloresteau_Clickabl.setOn();
               switchalloresteau.setOn();
               
            }
            
        }
    };
    
    /**
     * The loyalty-card pair is flipped together, but saveProperties writes neither state to
     * config.
     */
    private EventHandler  mEventCartefidelite = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchcarte_fideliteclick.isState()){
               switchcarte_fideliteclick.setOff();
                switchbtn_cartefidelite.setOff();
               
               
            }else{
               switchcarte_fideliteclick.setOn();
               switchbtn_cartefidelite.setOn();
               
            }
            
        }
    };
            
            
      /**
       * Turning SMS off empties the config pane. Turning it on rebuilds the key, secret and
       * restaurant-name rows from a cleared pane, so repeated clicks never add the same node
       * twice.
       */
      private EventHandler  mvEventEnvoisms = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchbuttonsms_clickabl.isState()){
               switchbuttonsms_clickabl.setOff();
                switchbuttonsms.setOff();
                sms_sendconfig.getChildren().clear();
                
                
               
            }else{
               switchbuttonsms_clickabl.setOn();
               switchbuttonsms.setOn();
               // The key, secret and restaurant-name fields are still saved to config while SMS is
               // off; clearing the pane only hides them.
               sms_sendconfig.getChildren().clear();
               sms_sendconfig.add(key_apilabel, 0, 0);
               sms_sendconfig.add(key_api, 1, 0);
               sms_sendconfig.add(apisecretlabel, 0, 1);
               sms_sendconfig.add(secrect_api, 1, 1);
               sms_sendconfig.add(reasteaunamelabel, 0, 2);
               sms_sendconfig.add(restauname, 1, 2);
               
               
            }
            
        }
    };
    
    
      /**
       * surplaceevent, bornevent, driveevent, eventlivraison and tablettoevent share one rule for
       * switchbtn_typrCommades, so the summary reflects only the last click. For example, sur
       * place on, then livraison on, then sur place off leaves the summary off even though
       * livraison is still on.
       */
      private EventHandler  surplaceevent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchbtn_surplace.isState()){
               switchbtn_surplace.setOff();
                // Turning any single order type off turns the summary "Types commandes actives"
                // switch off, even while other order types remain on. Turning one on turns it on.
                switchbtn_typrCommades.setOff();
               
            }else{
               switchbtn_surplace.setOn();
               switchbtn_typrCommades.setOn();  
               
               
            }
            
        }
    };
    
    
     private EventHandler  bornevent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Borne orders follow the same summary rule as surplaceevent.
            if(switchbtn_borne.isState()){
               switchbtn_borne.setOff();
                switchbtn_typrCommades.setOff();
               
            }else{
               switchbtn_borne.setOn();
               switchbtn_typrCommades.setOn();  
               
               
            }
            
        }
    };
    
    
     private EventHandler  driveevent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Drive orders follow the same summary rule. This switch is separate from
            // switchbtndrive, which is saved as module.drive.
            if(switchbtn_drive.isState()){
               switchbtn_drive.setOff();
                switchbtn_typrCommades.setOff();
               
            }else{
               switchbtn_drive.setOn();
               switchbtn_typrCommades.setOn();  
               
               
            }
            
        }
    };
    
      private EventHandler  eventlivraison = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Delivery follows the same summary rule as surplaceevent.
            if(switchbtn_livraison.isState()){
               switchbtn_livraison.setOff();
                switchbtn_typrCommades.setOff();
               
            }else{
               switchbtn_livraison.setOn();
               switchbtn_typrCommades.setOn();  
               
               
            }
            
        }
    }; 
    
    private EventHandler  emporterevent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Unlike the other order types, turning take-away off leaves switchbtn_typrCommades as
            // it is. Turning it on still turns the summary on.
            if(switchbtn_emporter.isState()){
               switchbtn_emporter.setOff();
               
            }else{
               switchbtn_emporter.setOn();
               switchbtn_typrCommades.setOn();  
               
            }
            
        }
    };
    
     /**
      * mvEventmsql builds the same MySQL form as the kitchen.composite branch of loadProperties,
      * with identical cells, sizes and prompt texts. A change to one layout needs the same change
      * in the other.
      */
     private EventHandler  mvEventmsql = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchbtnmsql_click.isState()){
               switchbtnmsql_click.setOff();
               // Removing the form hides it, but ip_server, port, name_bd, user_bd and pass_bd
               // keep their text, and saveProperties still writes it to the kitchendb keys.
               configurationdb.getChildren().clear();
                switchbtnmsql.setOff();
                
               
            }else{
               switchbtnmsql_click.setOn();
            // The add calls assume configurationdb is empty. The off branch clears it, but this
            // branch does not. JavaFX rejects adding a node that is already a child of the same
            // pane.
            configurationdb.add(adressiplabel, 0, 0);
            adressiplabel.setPrefHeight(35);
            adressiplabel.setPrefWidth(250);
            configurationdb.add(ip_server, 1, 0);
            // Prompt texts show only while a field is empty. The values actually saved are the
            // field texts set by loadProperties or typed in.
            ip_server.setPromptText("192.168.1.210");
            ip_server.setPrefHeight(35);
            ip_server.setPrefWidth(200);
            configurationdb.add(portlabel, 2, 0);
            portlabel.setPrefHeight(35);
            portlabel.setPrefWidth(150);
            configurationdb.add(port, 3, 0);
            port.setPromptText("3306");
            port.setPrefHeight(35);
            port.setPrefWidth(150);
            configurationdb.add(namebdlabel, 0, 1);
            namebdlabel.setPrefHeight(35);
            namebdlabel.setPrefWidth(250);
            configurationdb.add(name_bd, 1, 1);
            name_bd.setPrefHeight(35);
            name_bd.setPrefWidth(200);
            name_bd.setPromptText("db_procaisse");
            configurationdb.add(userlabel, 2, 1);
            userlabel.setPrefHeight(35);
            userlabel.setPrefWidth(150);
            configurationdb.add(user_bd, 3, 1);
            user_bd.setPromptText("procaisse");
            user_bd.setPrefHeight(35);
            user_bd.setPrefWidth(150);
            configurationdb.add(passwordlabel, 0, 2);
            passwordlabel.setPrefHeight(35);
            passwordlabel.setPrefWidth(200);
            configurationdb.add(pass_bd, 1, 2);
            pass_bd.setPrefHeight(35);
            pass_bd.setPromptText("********");
            pass_bd.setPrefWidth(150);
             
            // The menu switch is set last, after the form has been built.
            switchbtnmsql.setOn();
             
              
            } 
        }
    };   
     
      private EventHandler  tablettoevent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // Tabletto orders follow the same summary rule. This switch is separate from
            // switchgtabletto, which is saved as module.tabletto.
            if(switchbtn_tabletto.isState()){
               switchbtn_tabletto.setOff();
                switchbtn_typrCommades.setOff();
               
            }else{
               switchbtn_tabletto.setOn();
               switchbtn_typrCommades.setOn();  
               
               
            }
            
        }
    };      
            
       /**
        * Turning online orders off here leaves comdligne_field and the hide-name boxes as they
        * are; their visibility follows suivi_cmdligne's listener instead.
        */
       private EventHandler  mvEventcmdligne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switch_cmdligneclick.isState()){
               switch_cmdligneclick.setOff();
                switchbtn_lignecmd.setOff();
               
               
            }else{
               switch_cmdligneclick.setOn();
               switchbtn_lignecmd.setOn();
               
               
            }
            
        }
    };
       
       
    /**
     * The Qoodos pane is cleared before it is refilled in both branches, so toggling it any number
     * of times is allowed.
     */
    private EventHandler  mvEventqoodos = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Clearing only hides the credential fields. saveProperties still copies their text
            // into the Qoodos record and persists it.
            if(switchqoodos_click.isState()){
               switchqoodos_click.setOff();
                switchqoodos.setOff();
                qoodosconfig.getChildren().clear();
                
               
            }else{
               switchqoodos_click.setOn();
               switchqoodos.setOn();
               qoodosconfig.getChildren().clear();
               qoodosconfig.add(usernamelabel, 0, 0);
               qoodosconfig.add(username, 1, 0);
               qoodosconfig.add(passlabel, 0, 1);
               qoodosconfig.add(password, 1, 1);
               qoodosconfig.add(deviceidlabel, 0, 2);
               qoodosconfig.add(device_id, 1, 2);
               
            }
            
        }
    };      
       
     /**
      * The Glory field texts stay in their controls while the pane is empty, so turning Glory back
      * on in the same session shows what was there before.
      */
     private EventHandler  mvEventglory = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchglory_click.isState()){
               switchglory_click.setOff();
                switchglory.setOff();
                gloryconfig.getChildren().clear();
               
               
            }else{
               switchglory_click.setOn();
               switchglory.setOn();
               gloryconfig.getChildren().clear();
                gloryconfig.add(glorylabelip, 0, 0);
                gloryconfig.add(adress_ipglory, 1, 0);
                gloryconfig.add(loginlabel, 0, 1);
                gloryconfig.add(loginglory, 1, 1);
                gloryconfig.add(passglorylabel, 0, 2);
                gloryconfig.add(passglory, 1, 2);
               
            }
            
        }
    };
     /**
      * The two key-type checkboxes are visible only while the key module is on. Their checked
      * state is saved either way.
      */
     private EventHandler  mvEbentallas = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(Switchcleallas_click.isState()){
               Switchcleallas_click.setOff();
                Switchcleallas.setOff();
                externeKey.setVisible(false);
                internKey.setVisible(false);
               
            }else{
               Switchcleallas_click.setOn();
               Switchcleallas.setOn();
                 externeKey.setVisible(true);
                 internKey.setVisible(true);
                 
               
            }
            
        }
    };    
      
     /**
      * The hide-stock checkbox is visible only while stock management is on.
      */
     private EventHandler  mvEventStock = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // cache_stck is hidden, not unchecked, so hide.stock is still saved from its checked
            // state.
            if(switch_stockclick.isState()){
               switch_stockclick.setOff();
               cache_stck.setVisible(false);
                switch_stok.setOff();
               
            }else{
               switch_stockclick.setOn();
                cache_stck.setVisible(true);
               switch_stok.setOn();
               
               
            }
            
        }
    };  
     
     /**
      * The day spinner and its label are visible only while staff meals are on. The spinner value
      * is saved either way.
      */
     private EventHandler  mvEventRepa = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchreapa_persoclick.isState()){
               switchreapa_persoclick.setOff();
                switchreapa_perso.setOff();
                spinnerdayperso.setVisible(false);
                creditDaycharge.setVisible(false);
               
            }else{
               switchreapa_persoclick.setOn();
               switchreapa_perso.setOn();
               
                spinnerdayperso.setVisible(true);
                creditDaycharge.setVisible(true);
               
               
            }
            
        } 
    }; 
      
    private EventHandler  mvEventequipborne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchgborne.isState()){
               switchgborne.setOff();
                // Borne and tabletto share switchequipemnt, so turning either one off shows the
                // equipment module as off on its menu button.
                switchequipemnt.setOff();
               
            }else{
               switchgborne.setOn();
               switchequipemnt.setOn();
               
               
            }
            
        } 
    }; 
    
     private EventHandler  mvEventequiptabletto = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Whichever of the two equipment switches was clicked last decides what
            // switchequipemnt shows. For example, borne on and then tabletto off leaves
            // switchequipemnt off while switchgborne stays on.
            if(switchgtabletto.isState()){
               switchgtabletto.setOff();
                switchequipemnt.setOff();
               
            }else{
               switchgtabletto.setOn();
               switchequipemnt.setOn();
               
            }
        } 
    }; 
    
     /**
      * The platform info checkbox is visible only while the platform is on. This matches the rule
      * in saveProperties that stores show.info.platform only in that state.
      */
     private EventHandler  mvEventplatforme = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchbtnplatforme.isState()){
               switchbtnplatforme.setOff();
                switchplatformedrive.setOff();
                 pop_platform.setVisible(false);
               
            }else{
               switchbtnplatforme.setOn();
               switchplatformedrive.setOn();
                pop_platform.setVisible(true);
               
            }
        } 
    }; 
     
     /**
      * mvEventdrive and mvEventplatforme both set switchplatformedrive, so it shows whichever of
      * the two was clicked last. For example, platform on and then drive off shows it off.
      */
     private EventHandler  mvEventdrive = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if(switchbtndrive.isState()){
               switchbtndrive.setOff();
                switchplatformedrive.setOff();
               
            }else{
               switchbtndrive.setOn();
               switchplatformedrive.setOn();
               
            }
        } 
    };  
     
     /**
      * The franchise id field and its label are visible only in franchise mode.
      */
     private EventHandler  mvEventfranchise = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Hiding idfranchise does not clear it. While the mode is off, saveProperties skips
            // writing it, so the text reappears unchanged when the mode is turned back on.
            if(switchbtnfranchise_click.isState()){
               switchbtnfranchise_click.setOff();
                switchbtnfrachise.setOff();
                idfranchise.setVisible(false);
                labelfranchiseId.setVisible(false);
               
            }else{
               switchbtnfranchise_click.setOn();
               switchbtnfrachise.setOn();
               idfranchise.setVisible(true);
                labelfranchiseId.setVisible(true);
               
            }
        } 
    };
     
     private EventHandler  mvEventclientfidel = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // This handler decides from switchclientfidel, not from the switch that was clicked.
            // Both are always set together, so the toggle only alternates correctly while the two
            // stay in step.
            if(switchclientfidel.isState()){
               switchclientfidel_click.setOff();
                switchclientfidel.setOff();
               
            }else{
               switchclientfidel_click.setOn();
               switchclientfidel.setOn();
               
            }
        } 
    };
     
     /**
      * The developer-mode switch only flips itself. No other control reads it.
      */
     private EventHandler ubr_devModeEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (ubr_devModeswitch.isState()) {
                ubr_devModeswitch.setOff();
            }else{
                ubr_devModeswitch.setOn();
            }
        }
     };
     
     private EventHandler platformEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (platformswitch.isState()) {
                platformswitch.setOff();
            }else{
                platformswitch.setOn();
            }
        }
     };
     private EventHandler facturebtnEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            // Here too the decision is made from the menu switch facture_btnswitch, and both
            // switches are then set to the same state.
            if (facture_btnswitch.isState()) {
                factureswitchclick.setOff();
                facture_btnswitch.setOff();
               
            }else{
                factureswitchclick.setOn();
                facture_btnswitch.setOn();
                
            }
        }

     };

    /**
     * Each switch is set from its config key. Any key that getBooleanProperty does not read as
     * true leaves its module off, with its detail fields cleared or hidden.
     */
    @Override
    public void loadProperties(AppConfig config) {
        System.out.println("+++++++++++++++ load params");
       // The Qoodos record is read first, so username, password and device_id already hold stored
       // values before the module.qoodos block decides whether to show them.
       loadInfoQoodos();
        
      if (config.getBooleanProperty("module.uber.eats")){
            switchButtonuber_clickabl.setOn();
            switchButtonubereat.setOn();
            
            // This is the same layout as the on branch of mEventHandlerClickSwitch: store id and
            // rate in rows 0 and 1, and the two checkboxes in rows 2 and 3.
            ubrconfig.getChildren().clear();
                ubrconfig.add(storeIdlabel, 0, 0);
                ubrconfig.add(id_store, 1, 0);
                ubrconfig.add(rateUberEatlabel, 0, 1);
                ubrconfig.add(rateUberEat, 1, 1);
                ubrconfig.add(soundNotification, 0, 2);
                 ubrconfig.add(applyUberRate, 0, 3);
        }else{
            switchButtonuber_clickabl.setOff();
            switchButtonubereat.setOff();
            ubrconfig.getChildren().clear();
            

        // Row 0 is left empty here, so the two checkboxes sit in rows 1 and 2, as in the off
        // branch of mEventHandlerClickSwitch.
        ubrconfig.add(soundNotification, 0, 1);
         ubrconfig.add(applyUberRate, 0, 2);

        }  
        // The store id is read from UberService, not from config. It is filled in only when the
        // Uber Eats module flag is set in AppLocal.
        if (AppLocal.MODULE_UBER_EATS) {
             // This depends on AppLocal.MODULE_UBER_EATS, not on the module.uber.eats key read
             // above. The store id can therefore be filled while the switch shows off, or left
             // untouched while it shows on.
             mUberService = UberService.getInstance();
                String store_id = mUberService.getStoreID();
                id_store.setText(store_id);
        }

        if (config.getBooleanProperty("online.enabled")){
            switch_cmdligneclick.setOn();
            switchbtn_lignecmd.setOn();
            // Setting suivi_cmdligne fires the init listener only if the value changes. The
            // explicit visibility lines below cover the case where it does not change.
            suivi_cmdligne.setSelected(config.getBooleanProperty("suivi.online.order"));
            // A missing online.id shows as an empty field rather than the text "null".
            comdligne_field.setText(config.getProperty("online.id") != null ? config.getProperty("online.id") : "");
            // The online id field is shown only while online orders are enabled and order tracking
            // is not selected. This matches the suivi_cmdligne listener in init.
            comdligne_field.setVisible(switch_cmdligneclick.isState() && !suivi_cmdligne.isSelected());
            // When tracking is off, the hide-name boxes are not touched here and keep the hidden
            // state set by init.
            if(config.getBooleanProperty("suivi.online.order")){
                HidNameCat.setVisible(true);
                HidNameSubCat.setVisible(true);
                HidNameProduct.setVisible(true);
                HidNameOption.setVisible(true);
               
            }
        }else{
           // With online orders off, suivi_cmdligne, comdligne_field and the hide-name boxes are
           // left as they are, so comdligne_field keeps whatever visibility it already had.
           switch_cmdligneclick.setOff();
            switchbtn_lignecmd.setOff(); 
        }
        
        // The key-type checkboxes are shown only while the key module is on. Their checked state
        // is loaded further down from finger.print and dallas.integrated.
        if(config.getBooleanProperty("cle.Allas")){
            Switchcleallas_click.setOn();
            Switchcleallas.setOn();
            externeKey.setVisible(true);
            internKey.setVisible(true);
        }else{
            Switchcleallas_click.setOff();
            Switchcleallas.setOff();
            externeKey.setVisible(false);
            internKey.setVisible(false);
        }
        
         if(config.getBooleanProperty("gestion.stock")){
            switch_stockclick.setOn();
            switch_stok.setOn();
            cache_stck.setVisible(true);
        }else{
            switch_stockclick.setOff();
            switch_stok.setOff();
            cache_stck.setVisible(false);
             
        }
        
        // credit.employee is the key behind the staff-meal switches. The spinner's day count is
        // loaded later, from day.recharge.
        if(config.getBooleanProperty("credit.employee")){
            switchreapa_persoclick.setOn();
            switchreapa_perso.setOn();
            spinnerdayperso.setVisible(true);
            creditDaycharge.setVisible(true);
             
            
        }else{
            switchreapa_persoclick.setOff();
            switchreapa_perso.setOff();
            spinnerdayperso.setVisible(false);
            creditDaycharge.setVisible(false);
            
        }
        
        if(config.getBooleanProperty("module.tabletto")){
            switchgtabletto.setOn();
            switchequipemnt.setOn();
            
            
        }else{
            switchgtabletto.setOff();
            switchequipemnt.setOff();
            
            
        }
        
         // The franchise id text itself is loaded near the end, from franchise.id and then from
         // id.franchise.
         if(config.getBooleanProperty("mode.franchise")){
           switchbtnfranchise_click.setOn();
           switchbtnfrachise.setOn();
           idfranchise.setVisible(true);
           labelfranchiseId.setVisible(true);
                     
      }else{
           switchbtnfranchise_click.setOff();
           switchbtnfrachise.setOff();
           idfranchise.setVisible(false);
           labelfranchiseId.setVisible(false);
            
      }
          // This runs after the module.tabletto block and sets the same switchequipemnt. The
          // shared menu switch therefore ends up showing module.bornes alone. For example,
          // tabletto yes and bornes no leaves it off.
          if(config.getBooleanProperty("module.bornes")){
            switchgborne.setOn();
            switchequipemnt.setOn();
                     
      }else{
           switchgborne.setOff();
           switchequipemnt.setOff();
            
            
      }
      // pop_platform is only shown or hidden here. Its checked state is loaded further down from
      // show.info.platform.
      if(config.getBooleanProperty("module.platform")){
            switchbtnplatforme.setOn();
            switchplatformedrive.setOn();
            pop_platform.setVisible(true);
       }else{
           switchbtnplatforme.setOff();
           switchplatformedrive.setOff();
           pop_platform.setVisible(false);
            
            
      }
      
      // Each order-type switch follows only its own key. switchbtn_typrCommades keeps the state
      // init gave it from AppLocal.TYPE_COMMANDE_ACTIVEE.
      if (config.getBooleanProperty("at.spot.orders.enabled")){
            switchbtn_surplace.setOn();
                     
      }else{
           switchbtn_surplace.setOff();
      }
      if (config.getBooleanProperty("take.away.orders.enabled")){
            switchbtn_emporter.setOn();
                     
      }else{
           switchbtn_emporter.setOff();
      }
      if (config.getBooleanProperty("delivery.orders.enabled")){
            switchbtn_livraison.setOn();
                     
      }else{
           switchbtn_livraison.setOff();
      }
      
      if (config.getBooleanProperty("drive.orders.enabled")){
            switchbtn_drive.setOn();
                     
      }else{
           switchbtn_drive.setOff();
      }
      
      if (config.getBooleanProperty("borne.orders.enabled")){
            switchbtn_borne.setOn();
                     
      }else{
           switchbtn_borne.setOff();
      }
      
      if (config.getBooleanProperty("tabletto.orders.enabled")){
            switchbtn_tabletto.setOn();
                     
      }else{
           switchbtn_tabletto.setOff();
      }
      
      
     // These lines write the six order-type flags back into config while it is still loading.
     // Whatever form was stored, each key is left as exactly "yes" or "no", matching the switch it
     // was just loaded into.
     config.setProperty("at.spot.orders.enabled",(switchbtn_surplace.isState()? "yes":"no") );
     config.setProperty("take.away.orders.enabled",(switchbtn_emporter.isState()? "yes":"no") );
     config.setProperty("delivery.orders.enabled",(switchbtn_livraison.isState()? "yes":"no") );
     config.setProperty("drive.orders.enabled",(switchbtn_drive.isState()? "yes":"no") );
     config.setProperty("borne.orders.enabled",(switchbtn_borne.isState()? "yes":"no") );
     config.setProperty("tabletto.orders.enabled",(switchbtn_tabletto.isState()? "yes":"no") );
      
      
      // Both this block and the module.platform block set switchplatformedrive, and this one runs
      // later. The shared menu switch therefore ends up showing module.drive alone, whatever
      // module.platform holds.
      if (config.getBooleanProperty("module.drive")){
            switchbtndrive.setOn();
            switchplatformedrive.setOn();
                     
      }else{
           switchbtndrive.setOff();
           switchplatformedrive.setOff();
           
      }
      // button.facture sets both facture switches to the same state, which facturebtnEvent relies
      // on when it reads facture_btnswitch.
      if (config.getBooleanProperty("button.facture")){
            factureswitchclick.setOn();
            facture_btnswitch.setOn();
      }else{
           factureswitchclick.setOff();
           facture_btnswitch.setOff();
            
      }
      // This is the same rebuild as the on branch of mvEventEnvoisms, starting from a cleared
      // pane.
      if (config.getBooleanProperty("send.sms")){
                  switchbuttonsms_clickabl.setOn();
                  switchbuttonsms.setOn();
                  
                  sms_sendconfig.getChildren().clear();
                  sms_sendconfig.add(key_apilabel, 0, 0);
                  sms_sendconfig.add(key_api, 1, 0);
                  sms_sendconfig.add(apisecretlabel, 0, 1);
                  sms_sendconfig.add(secrect_api, 1, 1);
                  sms_sendconfig.add(reasteaunamelabel, 0, 2);
                  sms_sendconfig.add(restauname, 1, 2);
      }else{
           switchbuttonsms_clickabl.setOff();
           switchbuttonsms.setOff();
           sms_sendconfig.getChildren().clear();
           
      }
      // The two loyalty switches are set together here, keeping in step the pair that
      // mvEventclientfidel needs.
      if(config.getBooleanProperty("customer.loyalty")){
           switchclientfidel_click.setOn();
           switchclientfidel.setOn();
             
      }else{
           switchclientfidel_click.setOff();
           switchclientfidel.setOff();
             
             
      }
      // This is the same rebuild as mvEventqoodos: clear the pane, then add the three label and
      // field rows.
      if (config.getBooleanProperty("module.qoodos")){
          
            switchqoodos_click.setOn();
            switchqoodos.setOn();
            
            qoodosconfig.getChildren().clear();
            qoodosconfig.add(usernamelabel, 0, 0);
            qoodosconfig.add(username, 1, 0);
            qoodosconfig.add(passlabel, 0, 1);
            qoodosconfig.add(password, 1, 1);
            qoodosconfig.add(deviceidlabel, 0, 2);
            qoodosconfig.add(device_id, 1, 2);
            
            
      }else{
          switchqoodos_click.setOff();
          switchqoodos.setOff();
          qoodosconfig.getChildren().clear();
          
      }    
      if(config.getBooleanProperty("kitchen.composite")){
          
          switchbtnmsql_click.setOn();
           switchbtnmsql.setOn();
              // As in the click handler, this fills configurationdb without clearing it first, so
              // the pane must not already hold these nodes when loadProperties runs.
              configurationdb.add(adressiplabel, 0, 0);
            adressiplabel.setPrefHeight(35);
            adressiplabel.setPrefWidth(250);
            configurationdb.add(ip_server, 1, 0);
            ip_server.setPromptText("192.168.1.210");
            ip_server.setPrefHeight(35);
            ip_server.setPrefWidth(200);
            configurationdb.add(portlabel, 2, 0);
            portlabel.setPrefHeight(35);
            portlabel.setPrefWidth(150);
            configurationdb.add(port, 3, 0);
            port.setPromptText("3306");
            port.setPrefHeight(35);
            port.setPrefWidth(150);
            configurationdb.add(namebdlabel, 0, 1);
            namebdlabel.setPrefHeight(35);
            namebdlabel.setPrefWidth(250);
            configurationdb.add(name_bd, 1, 1);
            name_bd.setPrefHeight(35);
            name_bd.setPrefWidth(200);
            name_bd.setPromptText("db_procaisse");
            configurationdb.add(userlabel, 2, 1);
            // The prompt texts shown here are hints only. Real values come from the kitchendb keys
            // set after this block.
            userlabel.setPrefHeight(35);
            userlabel.setPrefWidth(150);
            configurationdb.add(user_bd, 3, 1);
            user_bd.setPromptText("procaisse");
            user_bd.setPrefHeight(35);
            user_bd.setPrefWidth(150);
            configurationdb.add(passwordlabel, 0, 2);
            passwordlabel.setPrefHeight(35);
            passwordlabel.setPrefWidth(200);
            configurationdb.add(pass_bd, 1, 2);
            pass_bd.setPrefHeight(35);
            pass_bd.setPromptText("********");
            pass_bd.setPrefWidth(150);
              
          
      }else{
          
          switchbtnmsql_click.setOff();
          // The MySQL form is emptied when the composite kitchen mode is off, so the form holds
          // fields only in the on state.
          configurationdb.getChildren().clear();
           switchbtnmsql.setOff();
      }         
      
        // pop_platform is loaded even while module.platform is off. In that state it is hidden and
        // saveProperties leaves show.info.platform untouched.
        pop_platform.setSelected(config.getBooleanProperty("show.info.platform"));
        // The SMS texts are loaded whether or not send.sms is on, so switching SMS on later shows
        // the stored values.
        key_api.setText(config.getStringProperty("sms.api.key"));
        secrect_api.setText(config.getStringProperty("sms.api.secret"));
        restauname.setText(config.getStringProperty("restaurant.name"));
        // A stored day.recharge that is not an integer makes parseInt throw NumberFormatException,
        // and that ends loadProperties early. Only a missing key falls back to "0".
        spinnerdayperso.getValueFactory().setValue(Integer.parseInt(config.getStringPropertyWithDefaultValue("day.recharge", "0")));
        
        // port and, below, ip_server are read without a default value, unlike name_bd and user_bd.
        port.setText(config.getStringProperty("kitchendb.port"));
        name_bd.setText(config.getStringPropertyWithDefaultValue("kitchendb.name", "db_procaisse"));
        user_bd.setText(config.getStringPropertyWithDefaultValue("kitchendb.user", "procaisse"));
        // A missing kitchen password falls back to a fixed default text, which is saved back
        // unchanged unless it is edited.
        pass_bd.setText(config.getStringPropertyWithDefaultValue("kitchendb.password","CHANGE_ME"));
        ip_server.setText(config.getProperty("kitchendb.hostname"));
        // sonner_caisse and paymligne are two online-order options. saveProperties writes them
        // back under the same two keys.
        sonner_caisse.setSelected(config.getBooleanProperty("sound.notification.online.order"));
        paymligne.setSelected(config.getBooleanProperty("auto.accept.online.order"));
        nom_machine.setText(config.getProperty("online.order.host.name"));
        // id_carte and id_site are loaded from separate keys and saved back to them separately.
        id_carte.setText(config.getProperty("id.database.download"));
        // When id.site.orders is missing, the download id from AppLocal is shown instead.
        id_site.setText(config.getStringPropertyWithDefaultValue("id.site.orders", AppLocal.ID_DATABASE_DOWNLOAD));
        // Some checkboxes use getBooleanAndDefaultProperty and others getBooleanProperty, but
        // saveProperties writes all of them the same way, as "yes" or "no".
        cache_stck.setSelected(config.getBooleanAndDefaultProperty("hide.stock"));
        // The rate defaults to 30.0 and is shown with Double text, for example "30.0". On save,
        // the raw field text is stored back unchanged.
        rateUberEat.setText(String.valueOf(config.getDoublePropertyWithDefaultValue("rate.ubereat", 30.0)));
        soundNotification.setSelected(config.getBooleanProperty("sound.notification"));
        applyUberRate.setSelected(config.getBooleanAndDefaultProperty("apply.uber.rate"));
        save_mysql.setSelected(config.getBooleanProperty("save.order.slave"));
        send_sansPaycuisine.setSelected(config.getBooleanProperty("send.nopaid.order"));
        save_cmdshared.setSelected(config.getBooleanProperty("shared.orders"));
        // send.kitchen, shared.orders, send.nopaid.order and save.order.slave fill the four
        // kitchen and order-sharing checkboxes. Each is written back under the same key.
        send_partkichen.setSelected(config.getBooleanProperty("send.kitchen"));
        HidNameCat.setSelected(config.getBooleanAndDefaultProperty("hide.name.categories.web"));
        HidNameSubCat.setSelected(config.getBooleanAndDefaultProperty("hide.name.sub.categories.web"));
        HidNameProduct.setSelected(config.getBooleanAndDefaultProperty("hide.name.products.web"));
        HidNameOption.setSelected(config.getBooleanAndDefaultProperty("hide.name.options.web"));
        externeKey.setSelected(config.getBooleanAndDefaultProperty("finger.print"));
        internKey.setSelected(config.getBooleanAndDefaultProperty("dallas.integrated"));
        idfranchise.setText(config.getProperty("franchise.id"));
        // The second setText replaces the first, so id.franchise wins over franchise.id when both
        // are stored. saveProperties writes the same text to both keys, so after one save they
        // agree.
        idfranchise.setText(config.getStringProperty("id.franchise"));
        // Glory is loaded last and in a different way. module.glory must equal "yes" exactly,
        // rather than going through getBooleanProperty like the other module keys.
        loadInfoGlory(config);  
      
    }

    /**
     * This stores this config and writes every module flag as "yes" or "no". It also writes the
     * SMS, kitchen database, online-order and Uber fields, and persists the Qoodos credentials
     * through dlSystem.
     */
    @Override
    public void saveProperties(AppConfig config) {
        this.config = config;
        
        // Every setting saved here is read from the clickable switch on the detail pane. The
        // switch drawn on the menu button only mirrors it.
        if(switch_cmdligneclick.isState()){
             // Calling setOn or setOff with the state just read leaves the switch unchanged.
             // Online orders are the only module treated this way in this method.
             switch_cmdligneclick.setOn();
             config.setProperty("online.enabled","yes");
             // online.id is written only while online orders are on. Turning them off keeps the
             // last stored id, which loadProperties shows again once they are turned back on.
             config.setProperty("online.id",comdligne_field.getText()); 
            
        }else{
            switch_cmdligneclick.setOff();
            config.setProperty("online.enabled","no");
            
            
        }
        // The SMS credentials are written whether or not SMS is enabled, taken from the fields
        // even while those fields are hidden.
        config.setProperty("sms.api.key", key_api.getText());
        config.setProperty("sms.api.secret", secrect_api.getText());
        config.setProperty("restaurant.name", restauname.getText());
        config.setProperty("button.facture",(factureswitchclick.isState()? "yes": "no"));
        // module.platform and module.drive come from their own clickable switches, not from the
        // shared switchplatformedrive.
        config.setProperty("module.platform",(switchbtnplatforme.isState()? "yes": "no"));
        config.setProperty("module.drive",(switchbtndrive.isState()? "yes": "no"));
        config.setProperty("module.glory",(switchglory_click.isState()? "yes": "no"));
        // When Glory is off, its ip, login and password are stored as empty strings, so nothing
        // from an earlier setup survives a save.
        if (switchglory_click.isState()) {
            config.setProperty("module.glory.ip", adress_ipglory.getText());
            config.setProperty("module.glory.login", loginglory.getText());
            new Base64Encoder();
            // getBytes() uses the platform default charset, and loadInfoGlory turns the decoded
            // bytes back into text with new String, also in the default charset. A non-ASCII
            // password therefore reads back correctly only under the same default.
            config.setProperty("module.glory.password", Base64Encoder.encode(passglory.getText().getBytes()));
        }else{
             config.setProperty("module.glory.ip", "");
             config.setProperty("module.glory.login", "");
             config.setProperty("module.glory.password", "");
        }
        
        // The franchise id is written only in franchise mode. Turning the mode off leaves the old
        // id stored in both keys.
        if (switchbtnfranchise_click.isState()) {
            config.setProperty("franchise.id", idfranchise.getText());
            config.setProperty("id.franchise", idfranchise.getText());
        }
        
        // show.info.platform is written only while the platform switch is on. With the switch off,
        // the previously stored value is kept unchanged.
        if(switchbtnplatforme.isState()){
           config.setProperty("show.info.platform",(pop_platform.isSelected() ? "yes": "no"));
        }

        // module.bornes and module.tabletto come from their own switches, not from the shared
        // switchequipemnt.
        config.setProperty("module.bornes",(switchgborne.isState()? "yes": "no"));
        config.setProperty("module.tabletto",(switchgtabletto.isState()? "yes": "no"));
        config.setProperty("module.qoodos",(switchqoodos_click.isState()? "yes": "no"));
        // If loadInfoQoodos found no stored record, a new one is created here. The record is
        // persisted on every save, whether or not the Qoodos switch is on.
        if (infoQoodos == null) {
                infoQoodos = new InfoQoodos();
            }
            // The username and device id are copied from their fields on every save, even when the
            // fields are empty.
            infoQoodos.setUsername(username.getText());
            // the masked value shown in the field is not a real password
            if (!password.getText().isEmpty() && !password.getText().contains("*")) {
                // The stored password is kept unless new text is typed. Any text containing '*' or
                // empty text leaves the stored password unchanged.
                infoQoodos.setPassword(password.getText());
            }
            infoQoodos.setDevice_id(device_id.getText());
            // A failure here is only logged inside persistInfoQoodos, so the keys below are still
            // set.
            persistInfoQoodos(infoQoodos);
        // The six orders.enabled keys are written from the order-type switches.
        // switchbtn_typrCommades itself is not saved.
        config.setProperty("at.spot.orders.enabled",(switchbtn_surplace.isState()? "yes":"no") );
        config.setProperty("take.away.orders.enabled",(switchbtn_emporter.isState()? "yes":"no") );
        config.setProperty("delivery.orders.enabled",(switchbtn_livraison.isState()? "yes":"no") );
        config.setProperty("drive.orders.enabled",(switchbtn_drive.isState()? "yes":"no") );
        config.setProperty("borne.orders.enabled",(switchbtn_borne.isState()? "yes":"no") );
        config.setProperty("tabletto.orders.enabled",(switchbtn_tabletto.isState()? "yes":"no") );
        // customer.loyalty comes from switchclientfidel_click. The loyalty-card switches have no
        // key.
        config.setProperty("customer.loyalty",(switchclientfidel_click.isState()? "yes":"no") );
        config.setProperty("mode.franchise",(switchbtnfranchise_click.isState()? "yes":"no") );
        config.setProperty("send.sms",(switchbuttonsms_clickabl.isState()? "yes":"no") );
        config.setProperty("cle.Allas",(Switchcleallas_click.isState()? "yes":"no") );
        // finger.print and dallas.integrated are written from the checked state, even while the
        // key module is off and the boxes are hidden.
        config.setProperty("finger.print",(externeKey.isSelected()? "yes":"no") );
        config.setProperty("dallas.integrated",(internKey.isSelected()? "yes":"no") );
        config.setProperty("hide.name.categories.web",(HidNameCat.isSelected()? "yes":"no") );
        config.setProperty("hide.name.sub.categories.web",(HidNameSubCat.isSelected()? "yes":"no") );
        config.setProperty("hide.name.products.web",(HidNameProduct.isSelected()? "yes":"no") );
        config.setProperty("hide.name.options.web",(HidNameOption.isSelected()? "yes":"no") );
        // The spinner value is stored as its toString text, which is what loadProperties parses
        // back with parseInt.
        config.setProperty("day.recharge",spinnerdayperso.getValue().toString());
        // The kitchendb keys are written from the MySQL form fields even when kitchen.composite is
        // saved as no and the form is not shown.
        config.setProperty("kitchendb.port", port.getText());
        config.setProperty("kitchendb.name", name_bd.getText());
        config.setProperty("kitchendb.user", user_bd.getText());
        config.setProperty("kitchendb.password", pass_bd.getText());
        config.setProperty("send.kitchen",(send_partkichen.isSelected()? "yes":"no") );
        config.setProperty("shared.orders",(save_cmdshared.isSelected()? "yes":"no") );
        config.setProperty("send.nopaid.order",(send_sansPaycuisine.isSelected()? "yes":"no") );
        config.setProperty("save.order.slave",(save_mysql.isSelected()? "yes":"no") );
        config.setProperty("kitchen.composite",(switchbtnmsql_click.isState()? "yes":"no") );
        config.setProperty("credit.employee",(switchreapa_persoclick.isState()? "yes":"no") );
        // module.uber.eats is written from the same switch that gates the store-id update below.
        config.setProperty("module.uber.eats",(switchButtonuber_clickabl.isState()? "yes":"no") );
        config.setProperty("gestion.stock",(switch_stockclick.isState()? "yes":"no") );
        config.setProperty("suivi.online.order",(suivi_cmdligne.isSelected()? "yes":"no") );
        config.setProperty("sound.notification.online.order", (sonner_caisse.isSelected()? "yes":"no"));
        config.setProperty("auto.accept.online.order", (paymligne.isSelected() ? "yes":"no"));
        config.setProperty("sound.notification", (soundNotification.isSelected() ? "yes":"no"));
        config.setProperty("apply.uber.rate", (applyUberRate.isSelected() ? "yes":"no"));
        config.setProperty("online.order.host.name", nom_machine.getText());
        // On load, a missing id.site.orders was shown as AppLocal.ID_DATABASE_DOWNLOAD, so after
        // this save that text is stored under id.site.orders.
        config.setProperty("id.database.download", id_carte.getText());
        config.setProperty("id.site.orders", id_site.getText());
        config.setProperty("kitchendb.hostname",ip_server.getText());
        config.setProperty("rate.ubereat", rateUberEat.getText());
        config.setProperty("hide.stock",(cache_stck.isSelected()? "yes":"no") );
        
         // The store id is read from the field before the switch is checked. With the module off
         // it is not sent anywhere.
         String store_id = id_store.getText();
            if (switchButtonuber_clickabl.isState()) {
                try {
                    mUberService = UberService.getInstance();
                    String old_store_id = mUberService.getStoreID();
                    System.out.println("+++++++++++++ store_id : " + store_id);
                    System.out.println("++++++++++++ old_store_id : " + old_store_id);
                    // An empty store id clears the id in UberService. A non-empty id is written
                    // only when it differs from the current one, or when there is no current one.
                    // For example, "abc" replacing "abc" writes nothing.
                    if(!store_id.isEmpty()) {
                        // old_store_id is checked for null before isEmpty, so a service with no
                        // stored id is given the new one without a NullPointerException.
                        if (old_store_id == null || old_store_id.isEmpty() || !store_id.equals(old_store_id)) {
                            System.out.println("+++++++++ set store id");
                            mUberService.setStoreID(store_id);
                        }
                    } else {
                        mUberService.setStoreID(null);
                    }
                } catch (IOException ex) {
                    // A failure from UberService is only logged. All config keys above have
                    // already been set by this point.
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
    }
    
     /**
      * A database failure is only logged, so the rest of the save still runs.
      */
     private void persistInfoQoodos(InfoQoodos infoQoodos) {
        try {
            dlSystem.persistInfoQoodos(infoQoodos);
        } catch (BasicException ex) {
             LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
     
     /**
      * When Glory is on, the stored ip, login and password are loaded, or their defaults when the
      * keys are missing, and the three rows are rebuilt in a cleared pane.
      */
     private void loadInfoGlory(AppConfig config){
        // A missing module.glory key and any value other than exactly "yes" both lead to the same
        // off state with an empty gloryconfig.
        if (config.getProperty("module.glory") != null){
            if ("yes".equals(config.getProperty("module.glory"))) {
            switchglory_click.setOn();
            switchglory.setOn();
            adress_ipglory.setText(config.getStringPropertyWithDefaultValue("module.glory.ip", "192.168.0.25"));
            loginglory.setText(config.getStringPropertyWithDefaultValue("module.glory.login", "glory"));
            new Base64Encoder();
            // The password is stored Base64-encoded by saveProperties and decoded here. The
            // default value is also passed through decode, so it must itself be a Base64 string.
            passglory.setText(new String(Base64Encoder.decode(config.getStringPropertyWithDefaultValue("module.glory.password", "glory110"))));
            // The pane is cleared before refilling, so calling loadProperties again does not add
            // the same six nodes twice.
            gloryconfig.getChildren().clear();
            gloryconfig.add(glorylabelip, 0, 0);
            gloryconfig.add(adress_ipglory, 1, 0);
            gloryconfig.add(loginlabel, 0, 1);
            gloryconfig.add(loginglory, 1, 1);
            gloryconfig.add(passglorylabel, 0, 2);
            gloryconfig.add(passglory, 1, 2);

            }else{
                switchglory_click.setOff();
                switchglory.setOff();
                gloryconfig.getChildren().clear();
            }
            
        }else{
            switchglory_click.setOff();
            switchglory.setOff();
            gloryconfig.getChildren().clear();
        }
    }
     /**
      * If reading the record fails or returns null, the Qoodos fields keep whatever text they
      * already hold.
      */
     private void loadInfoQoodos() {
        try {
            // The field is overwritten with whatever is returned, including null. In the null
            // case, saveProperties then builds a new record instead of updating an old one.
            infoQoodos = dlSystem.getInfoQoodos();
            if (infoQoodos != null) {
                // username and device_id are set only when a record exists; otherwise they keep
                // the text they already had.
                username.setText(infoQoodos.getUsername());
                device_id.setText(infoQoodos.getDevice_id());
                // If the stored password is null, the password field keeps its current text.
                // saveProperties would then take that text as a new password unless it is empty or
                // contains '*'.
                if (infoQoodos.getPassword() != null) {
                    // show the stored password masked, one star per character
                    String client_secret_val = "";
                    // One star per stored character, so an 8-character password shows "********".
                    // That masked text is exactly what saveProperties recognises and skips.
                    for (int i = 0; i < infoQoodos.getPassword().length(); i++) {
                        client_secret_val += "*";
                    }
                    password.setText(client_secret_val);
                }
            }
        } catch (BasicException ex) {
            // A read failure is only logged, and infoQoodos keeps the value it had before this
            // call because the assignment never happened.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


   
    
}
