/*
 * Runs a configuration window in which a row of tab buttons switches one shared grid cell between
 * eleven settings panes, and a save action writes their settings out. init fetches the data-access
 * beans and the config from the AppView and then opens the database pane, so it must run before
 * any other method. Each pane method loads its FXML and controller only on first use, caches both
 * in fields, and registers the controller in m_paneconfig. It then puts that pane in main_pane and
 * highlights its own button. Saving hands the shared config to every registered pane and then
 * writes it, except when the backup pane is showing.
 */
package com.telvozo.pos.config.controller;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.JMessageDialog;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Principal_configurationController implements Initializable {

    /**
     * Host for whichever settings pane is active. Every pane method clears it and puts its pane at
     * column 0, row 0, so it holds one pane at a time.
     */
    @FXML
    GridPane main_pane;

    @FXML
    GridPane buttompane;

    @FXML
    Button jbtnSave;

    @FXML
    Button btn_module;
    @FXML
    Button btn_db;

    @FXML
    Button btn_borne;

    @FXML
    Button btn_periph;

    @FXML
    Button btn_local;

    @FXML
    Button btn_param_avance;

    @FXML
    Button btn_general;

    @FXML
    Button btn_licence;

    @FXML
    Button btn_backup;

    @FXML
    Button btn_config_tick;

    @FXML
    Button btn_impression;

    @FXML
    Button jValider;

    /**
     * Controllers of the panes loaded so far, in the order they were first opened; saveProperties
     * walks this list. A controller is added only inside the first-load branch, so opening db,
     * then module, then db again leaves two entries, not three.
     */
    private List<PaneConfiguration> m_paneconfig = new ArrayList<>();

    /**
     * Shared settings object handed to most pane controllers and written by saveProperties. It is
     * null until init runs.
     */
    private AppConfig config;
    /**
     * Tag of the pane last asked for, set at the top of each pane method. btnSaveActionPerformed
     * checks only whether it equals "groupbackup".
     */
    private String currentPanelString = "";
    private Stage stage;
    /**
     * Scene passed to init. Only the printing pane's controller receives it.
     */
    private Scene sceneParent;

    // les panes
    private Parent rootNodeDB;
    /**
     * Loaded root nodes of the panes. Keeping them lets a return to a tab reuse the same node and
     * controller, so whatever the user entered there is still shown.
     */
    private Parent rootNodeModules;
    private Parent rootNodeBorne;
    private Parent rootNodePeripheque;
    private Parent rootNodeLocal;
    private Parent rootNodeParametre;
    private Parent rootNodeGeneral;
    private Parent rootNodeLicense;
    private Parent rootNodeBackup;
    private Parent rootNodeTicketSetup;
    private Parent rootNodeimpression;

    // les controlleurs
    private Configuration_database_xmlController dBcontroller;
    /**
     * Controllers returned by each FXMLLoader. Each pairs with one root node above and is the
     * entry registered in m_paneconfig.
     */
    private Config_moduleController modulesController;
    private config_borneControlle bornecontroller;
    private config_peripherique peripheriqueController;
    private config_localController localcontroller;
    private config_parametreController parametrecontroller;
    private config_generalController generalcontroller;
    private config_licenseController licensecontroller;
    private config_backupController backupcontroller;
    private TicketSetupController ticketSetupController;
    private config_impressionController impressionController;

    private final String currentPaneString = "";

    /**
     * Set from oApp in init. dlSales goes to the borne, local, parameter, general and printing
     * panes, while dlSystem goes only to the module pane.
     */
    protected DataLogicSales dlSales;
    private AppView oApp;

    protected DataLogicSystem dlSystem;

    private List<PrinterInfo> printers;
    private List<PrinterInfo> printersDB;
    private BackupDialogue parentback;

    /**
     * Left empty because setup needs the parent scene and the AppView, which the FXML loader does
     * not pass here. Callers must call init after loading.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
       
    }

    /**
     * Must run after the FXML is loaded and before any pane method, since it sets oApp, both beans
     * and config, which those methods pass on. It ends by opening the database pane, so the window
     * starts on that tab.
     */
    public void init(Scene sceneParent, AppView oApp) {
        this.oApp = oApp;
        // Beans are looked up by their fully qualified class name as a string and then cast to the
        // expected type.
        dlSales = (DataLogicSales) oApp.getBean("com.telvozo.dao.DataLogicSales");
        dlSystem = (DataLogicSystem) oApp.getBean("com.telvozo.dao.DataLogicSystem");
        // The config file path comes from the AppView's properties, so every pane edits that one
        // file.
        config = AppConfig.getInstance(true, oApp.getProperties().getConfigFile());
        this.sceneParent = sceneParent;
        // Starts a fresh list, so only panes registered after this call take part in
        // saveProperties.
        m_paneconfig = new ArrayList<>();
        dbfunction();
    }

    /**
     * Shows the database pane and sets the pattern that every pane method repeats. On the first
     * visit it loads the FXML, caches the root and controller, adds the shared stylesheet,
     * initialises the controller with config and this window, and registers it. On every visit it
     * swaps the pane into main_pane and recolours the buttons. If the FXML fails to load, the
     * IOException is logged and main_pane and the buttons keep their previous state, because the
     * exception skips both steps.
     */
    public void dbfunction() {

        currentPanelString = "dbfunction";

        try {

            // Either field still null means the pane has not been loaded yet. In that case loading
            // runs again; once both are set the branch is skipped and the controller is not
            // registered a second time.
            if (rootNodeDB == null  || dBcontroller == null) {
                String fxmlFile = "/fxml/config_database.fxml";
                // The leading slash makes getResource resolve the path from the classpath root
                // rather than from this class's package.
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeDB = loader.load();
                // getController returns the controller only after load has run, which is why it is
                // read after the load call.
                dBcontroller = loader.getController();
                // This runs only on first load, so revisits do not add the same stylesheet to the
                // node again.
                rootNodeDB.getStylesheets().add("/styles/styles.css");
                
                // init runs before the controller is registered, so a runtime exception thrown
                // here means the controller is never added to m_paneconfig.
                dBcontroller.init(config,this);
                m_paneconfig.add(dBcontroller);

            }

           
            // The clear is needed because a JavaFX node can have only one parent. Without it the
            // grid would keep the previous pane in the same cell under the new one.
            main_pane.getChildren().clear();
            main_pane.add(rootNodeDB, 0, 0);

            // The active tab gets the darker shade #543661 and every other tab the standard
            // #8e44ad. All eleven buttons are set on each switch, so a new tab button must be
            // added to every pane method.
            btn_db.setStyle("-fx-background-color: #543661; ");
            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Module pane, following the same flow as dbfunction. Its controller is the only one that
     * receives dlSystem, together with config and this window.
     */
    public void mudulegroup() {
         currentPanelString = "module";
        try {

            if (rootNodeModules == null || modulesController == null) {
                String fxmlFile = "/fxml/config_module.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeModules = loader.load();
                modulesController = loader.getController();
                rootNodeModules.getStylesheets().add("/styles/styles.css");
                modulesController.init(config,dlSystem, this);
                m_paneconfig.add(modulesController);

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodeModules, 0, 0);

            btn_module.setStyle("-fx-background-color: #543661; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Borne pane, following the same flow. Its controller is initialised with stage, config,
     * dlSales and this window, in that argument order.
     */
    public void borngrpoupe() {
         currentPanelString = "bornegroupe";
        try {

            if (rootNodeBorne == null || bornecontroller == null ) {
                String fxmlFile = "/fxml/config_borne.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeBorne = loader.load();
                bornecontroller = loader.getController();
                rootNodeBorne.getStylesheets().add("/styles/styles.css");
                // stage is passed with whatever value the field holds at first load. Because init
                // runs only once, a controller that is already loaded does not see later changes
                // to the field.
                bornecontroller.init(stage,config,dlSales, this);
                m_paneconfig.add(bornecontroller);

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodeBorne, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #543661; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Peripheral pane, following the same lazy-load-and-swap flow and initialised with config and
     * this window only.
     */
    public void peripheriquegroup() {
        currentPanelString = "peripheriquegroup";
        try {

            if (rootNodePeripheque == null || peripheriqueController == null) {
                // The file name has a capital P. Classpath lookups inside a jar are
                // case-sensitive, so it must match the resource name exactly.
                String fxmlFile = "/fxml/config_Peripherique.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodePeripheque = loader.load();
                peripheriqueController = loader.getController();
                rootNodePeripheque.getStylesheets().add("/styles/styles.css");
                peripheriqueController.init(config, this);
                m_paneconfig.add(peripheriqueController);

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodePeripheque, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #543661; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Local pane. Its controller takes dlSales first, then stage, config and this window, unlike
     * the panes whose init takes config first.
     */
    public void localgroup() {
          currentPanelString = "localgroup";
        try {

            if (rootNodeLocal == null || localcontroller == null) {
                String fxmlFile = "/fxml/config_local.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeLocal = loader.load();
                localcontroller = loader.getController();
                rootNodeLocal.getStylesheets().add("/styles/styles.css");
                localcontroller.init(dlSales, stage,config, this);
                m_paneconfig.add(localcontroller);

            }

           
            main_pane.getChildren().clear();
            main_pane.add(rootNodeLocal, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #543661; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Advanced-parameters pane, highlighted through btn_param_avance and initialised with config,
     * dlSales and this window.
     */
    public void parametregroup() {
       currentPanelString = "paramgroup";
        try {

            if (rootNodeParametre == null || parametrecontroller == null) {
                String fxmlFile = "/fxml/config_parametre.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeParametre = loader.load();
                parametrecontroller = loader.getController();
                rootNodeParametre.getStylesheets().add("/styles/styles.css");
                parametrecontroller.init(config, dlSales, this);
                m_paneconfig.add(parametrecontroller);

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodeParametre, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #543661; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * General pane, initialised with config, dlSales and this window. Its button is recoloured
     * first, but all eleven buttons are still set.
     */
    public void generalgroup() {
               currentPanelString = "generalgroup";
        try {

            if (rootNodeGeneral == null || generalcontroller == null) {
                String fxmlFile = "/fxml/config_general.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeGeneral = loader.load();
                generalcontroller = loader.getController();
                rootNodeGeneral.getStylesheets().add("/styles/styles.css");
                generalcontroller.init(config, dlSales, this);
                m_paneconfig.add(generalcontroller);

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodeGeneral, 0, 0);

            btn_general.setStyle("-fx-background-color: #543661; ");
            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * License pane, initialised with config and this window only.
     */
    public void licencegroup() {
        currentPanelString = "licencegroupe";
        try {

            if (rootNodeLicense == null || licensecontroller == null) {
                String fxmlFile = "/fxml/config_license.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeLicense = loader.load();
                licensecontroller = loader.getController();
                rootNodeLicense.getStylesheets().add("/styles/styles.css");
                licensecontroller.init(config, this);
                m_paneconfig.add(licensecontroller);

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodeLicense, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #543661; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Backup pane. Unlike the others it is initialised with the AppView, stage, this window and
     * parentback, not with config. Its tag "groupbackup" is the only value btnSaveActionPerformed
     * checks, so changing the string here means changing it there too.
     */
    public void groupbackup() {
         currentPanelString = "groupbackup";
        try {

            if (rootNodeBackup == null || backupcontroller == null) {
                String fxmlFile = "/fxml/config_backup.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeBackup = loader.load();
                backupcontroller = loader.getController();
                rootNodeBackup.getStylesheets().add("/styles/styles.css");
                backupcontroller.init(oApp,stage, this,parentback);
                // The backup controller is still registered, so pressing save while another pane
                // is active also reaches it through saveProperties.
                m_paneconfig.add(backupcontroller);

            }

            
            main_pane.getChildren().clear();
            main_pane.add(rootNodeBackup, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #543661; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");


        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Shows the printing pane. It is initialised with the parent scene, dlSales and the
     * application view rather than config.
     * URISyntaxException is passed on to the caller, while IOException is only logged.
     */
    public void groupimpression() throws URISyntaxException {
          currentPanelString = "impressiongroup";
        try {

            if (rootNodeimpression == null || impressionController == null) {
                String fxmlFile = "/fxml/config_impression.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeimpression = loader.load();
                impressionController = loader.getController();
                rootNodeimpression.getStylesheets().add("/styles/styles.css");
                // This is the only pane whose controller receives the parent scene and the
                // AppView; config is not passed to it.
                impressionController.init(sceneParent, dlSales, oApp);
                m_paneconfig.add(impressionController);

            }

           
             main_pane.getChildren().clear();
            main_pane.add(rootNodeimpression, 0, 0);

            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #8e44ad; ");
            btn_impression.setStyle("-fx-background-color: #543661; ");


        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Ticket-layout pane, loaded from TicketSetup.fxml and highlighted through btn_config_tick. It
     * is initialised with stage, config and this window.
     */
    public void groupticket() {
          currentPanelString = "groupticket";
        try {

            if (rootNodeTicketSetup == null ||ticketSetupController == null) {
                String fxmlFile = "/fxml/TicketSetup.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                rootNodeTicketSetup = loader.load();
                ticketSetupController = loader.getController();
                rootNodeTicketSetup.getStylesheets().add("/styles/styles.css");
                ticketSetupController.init(stage,config, this);
                m_paneconfig.add(ticketSetupController );

            }

            main_pane.getChildren().clear();
            main_pane.add(rootNodeTicketSetup, 0, 0);
            btn_module.setStyle("-fx-background-color: #8e44ad; ");
            btn_db.setStyle("-fx-background-color: #8e44ad; ");
            btn_borne.setStyle("-fx-background-color: #8e44ad; ");
            btn_periph.setStyle("-fx-background-color: #8e44ad; ");
            btn_local.setStyle("-fx-background-color: #8e44ad; ");
            btn_param_avance.setStyle("-fx-background-color: #8e44ad; ");
            btn_general.setStyle("-fx-background-color: #8e44ad; ");
            btn_licence.setStyle("-fx-background-color: #8e44ad; ");
            btn_backup.setStyle("-fx-background-color: #8e44ad; ");
            btn_config_tick.setStyle("-fx-background-color: #543661; ");
            btn_impression.setStyle("-fx-background-color: #8e44ad; ");

        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void loadProperties() {

        for (PaneConfiguration c : m_paneconfig) {
            c.loadProperties(config);
        }

    }

    /**
     * Calls saveProperties on every pane controller loaded so far so each one copies its fields
     * into config, then writes config once. Panes never opened are not in m_paneconfig, so they
     * are skipped. Only config.save and the dialogs are inside the try. An exception thrown by a
     * pane's saveProperties is therefore not caught here and ends the method before config.save
     * runs.
     */
    public void saveProperties() {

        // Example: with db, local and backup opened in that order, saveProperties runs on those
        // three controllers in that same order, all writing into the one config object.
        for (PaneConfiguration c : m_paneconfig) {
            c.saveProperties(config);
        }
        try {
            config.save();
            // A new JFrame serves as the dialog owner. The title and text come from AppLocal keys
            // rather than literal strings.
            JOptionPane.showMessageDialog(new JFrame(), AppLocal.getIntString("message.restartchanges"),
                    AppLocal.getIntString("message.title"), JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception ex) {
            // Any exception from config.save or the success dialog is logged and then reported to
            // the user in a warning dialog that carries the exception.
            LogToFile.log("severe", ex.getMessage(), ex);
            JMessageDialog.showMessage(new JFrame(),
                    new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("message.cannotsaveconfig"), ex));

        }
    }

    /**
     * Entry point for the save button, choosing the save path from the tag of the pane last
     * opened. With the backup pane showing, only saveConfigBack runs and no other pane's settings
     * are written. On any other tab, every loaded pane is saved through saveProperties.
     */
    public void btnSaveActionPerformed() {
       // the backup pane saves its own configuration
       if(currentPanelString.equals("groupbackup"))
       {
           backupcontroller.saveConfigBack();
       }
       else{
           saveProperties();
       }

    }

    private void restoreProperties() {

        if (config.delete()) {
            loadProperties();
        } else {
            new NotifyWindow(
                    NotifyType.ERROR_NOTIFICATION,
                    "Impossible de supprimer le fichier de configuration.",
                    1500, NPosition.CENTER);
        }
    }

}
