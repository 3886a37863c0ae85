/*
 * Builds the general settings panel of the POS configuration screen and moves its values to and
 * from AppConfig: hostname, screen mode, opening hours, order-mode switches, online statistics and
 * per-mode discount fields. init sizes the panes from the screen, fills the hour combos, wires
 * each SwitchButton into a small grid cell, and then calls loadProperties. loadProperties must run
 * after the switches exist, because it reads their state to decide which discount rows to show.
 * saveProperties writes every widget back to AppConfig keys, storing switches as "yes"/"no". The
 * toggle handlers only flip switch state, so the discount rows change only on the next
 * loadProperties. resetPreferenceAction clears the user Preferences node and does not touch
 * AppConfig.
 */
package com.telvozo.pos.config.controller;

import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.StartPOS;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import se.walkercrou.places.GoogleServices;

/**
 * Implements PaneConfiguration, so a caller holding an AppConfig can drive this panel through
 * loadProperties and saveProperties.
 */
public class config_generalController implements PaneConfiguration {

    @FXML
    TextField textDiscountSp;
    @FXML
    TextField jtxtMachineHostname;
    @FXML
    TextField textDiscountEmp;
    @FXML
    TextField textDiscountLv;
    @FXML
    TextField textDiscountBar;
    @FXML
    TextField textDiscountTerasse;
    @FXML
    TextField textDiscountHH;

    @FXML
    GridPane SavePane;
    @FXML
    GridPane general_pane;
    @FXML
    GridPane Statistic_pane;
    @FXML
    GridPane checkEmp;
    @FXML
    GridPane checkBar;
    @FXML
    GridPane checkHappy;
    @FXML
    GridPane checkSP;
    @FXML
    GridPane checkTerasse;
    @FXML
    GridPane firstpane;
    @FXML
    GridPane resetPreferebces_pane;
    @FXML
    GridPane prmopane;

    @FXML
    ComboBox jcboMachineScreenmode;
    @FXML
    ComboBox jHourStrat;
    @FXML
    ComboBox jHourEnd;
    @FXML
    ComboBox jcboLAF;
  
    /**
     * Base switch width, so each switch is 54 by 27 and its holder cell is 59 by 32.
     */
    private double width_sw = 54;

    /**
     * The switches are created with the instance, so they already exist when init attaches
     * handlers and places them in the layout.
     */
    private SwitchButton checkSPswitch = new SwitchButton(width_sw, width_sw * 0.50);
    private SwitchButton Statistic_paneSwitch = new SwitchButton(width_sw, width_sw * 0.50);
    private SwitchButton checkEmpswitch = new SwitchButton(width_sw, width_sw * 0.50);
    private SwitchButton checkTerasseswitch = new SwitchButton(width_sw, width_sw * 0.50);
    private SwitchButton checkHappyswitch = new SwitchButton(width_sw, width_sw * 0.50);
    private SwitchButton checkBarswitch = new SwitchButton(width_sw, width_sw * 0.50);

    /**
     * Set at the start of init; the save button handler calls through it.
     */
    private Principal_configurationController pcController;

    @FXML
    Label DiscountSplabel;
    @FXML
    Label EMPlabel;
    @FXML
    Label LVlabel;
    @FXML
    Label barlabel;
    @FXML
    Label Terasselabel;
    @FXML
    Label HappyHourlabel;
    @FXML
    Label jLabelHoraire;
    @FXML
    Button resetPreferebces;
    @FXML
    Button saveBtn;

    /**
     * Cleared at the end of saveProperties and part way through loadProperties.
     */
    private final DirtyManager dirty = new DirtyManager();
    protected DataLogicSales dlSales;

    MarqueNFC entete = null;
    GoogleServices client = new GoogleServices();

    private CassandraManager m_keenProject;

    /**
     * Initialise le panneau de configuration generale et charge les parametres.
     */
    public void init(AppConfig config, DataLogicSales dlSales, Principal_configurationController pc) {
        this.pcController = pc;

        // Panel sizes are fractions of the screen. For a 1000 px high screen, height is 900.
        double height = AppVarUtils.getScreenDimension().getHeight() * .9;
        double width = AppVarUtils.getScreenDimension().getWidth() * .88;
        // In "Caisse" mode the upper pane gets 32% of height (288 of 900), otherwise 18% (162). A
        // null modeCaisse takes the smaller branch.
        double height_pane = AppLocal.modeCaisse != null
                && AppLocal.modeCaisse.equals("Caisse") ? height * .32 : height * .18;
        double height_panebtn = AppLocal.modeCaisse != null
                && AppLocal.modeCaisse.equals("Caisse") ? height * .05 : height * .02;
        double height_panesave = AppLocal.modeCaisse != null
                && AppLocal.modeCaisse.equals("Caisse") ? height * .06 : height * .04;

        SavePane.setPrefHeight(height_panesave);
        resetPreferebces_pane.setPrefHeight(height_panebtn);
        firstpane.setPrefHeight(height_pane);
        general_pane.setPrefHeight(height);
        general_pane.setPrefWidth(width);

        this.dlSales = dlSales;

        // These two strings are the values saved under machine.screenmode and selected again on
        // load.
        jcboMachineScreenmode.getItems().addAll("window", "fullscreen");
        // Builds the 24 two-digit hour labels "00" to "23" that the schedule handler later parses
        // back to integers.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                jHourStrat.getItems().add("0" + i);
            } else {
                jHourStrat.getItems().add(i + "");
            }
        }
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                jHourEnd.getItems().add("0" + i);
            } else {
                jHourEnd.getItems().add(i + "");

            }
        }
        // Only the end combo fires the schedule handler. It is registered before loadProperties
        // runs, so the value set there triggers a first label update.
        jHourEnd.setOnAction(horaireEvent);

        // Saving goes through the parent controller rather than straight to saveProperties here,
        // because this panel keeps no AppConfig of its own.
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                pcController.saveProperties();
            }
        });
        //statistique en ligne
        Statistic_paneSwitch.setOnMouseClicked(Statistic_paneEvent);
        // The same toggle handler is attached to the switch and to its inner button, so a click on
        // either one flips the state.
        Statistic_paneSwitch.getButton().setOnMouseClicked(Statistic_paneEvent);
        Statistic_pane.setHgap(5);
        Label onlineState_label = new Label("Statistiques en ligne");
        onlineState_label.setAlignment(Pos.CENTER);
        GridPane onlineStatonoff = new GridPane();
        onlineStatonoff.setPrefWidth(width_sw + 5);
        onlineStatonoff.setPrefHeight(width_sw * 0.50 + 5);
        onlineStatonoff.add(Statistic_paneSwitch, 0, 0);
        onlineStatonoff.setAlignment(Pos.CENTER);
        // Here the switch sits in column 0 and its label in column 1. The order-mode cells below
        // instead stack the label in row 0 above the switch in row 1.
        Statistic_pane.add(onlineStatonoff, 0, 0);
        Statistic_pane.add(onlineState_label, 1, 0);

        //Les checkbox
        //SP
        checkSPswitch.setOnMouseClicked(checkSPEvent);
        checkSPswitch.getButton().setOnMouseClicked(checkSPEvent);
        checkSP.setHgap(5);
        Label checksp_label = new Label("Sur Place");
        checksp_label.setAlignment(Pos.CENTER);
        GridPane checkSPonoff = new GridPane();
        checkSPonoff.setPrefWidth(width_sw + 5);
        checkSPonoff.setPrefHeight(width_sw * 0.50 + 5);
        checkSPonoff.add(checkSPswitch, 0, 0);
        checkSPonoff.setAlignment(Pos.CENTER);
        // The label goes in row 0 and the switch holder in row 1, and the whole cell takes the
        // "btn_closekey" style. The four cells that follow repeat this pattern.
        checkSP.add(checksp_label, 0, 0);
        checkSP.add(checkSPonoff, 0, 1);
        checkSP.getStyleClass().add("btn_closekey");
        //EMP
        checkEmpswitch.setOnMouseClicked(checkEmpevent);
        checkEmpswitch.getButton().setOnMouseClicked(checkEmpevent);
        checkEmp.setHgap(5);
        Label checkEmp_label = new Label("Emporter");
        checkEmp_label.setAlignment(Pos.CENTER);
        GridPane checkEmponoff = new GridPane();
        checkEmponoff.setPrefWidth(width_sw + 5);
        checkEmponoff.setPrefHeight(width_sw * 0.50 + 5);
        checkEmponoff.add(checkEmpswitch, 0, 0);
        checkEmponoff.setAlignment(Pos.CENTER);
        checkEmp.add(checkEmp_label, 0, 0);
        checkEmp.add(checkEmponoff, 0, 1);
        checkEmp.getStyleClass().add("btn_closekey");

        //BAR
        checkBarswitch.setOnMouseClicked(checkBarEvent);
        checkBarswitch.getButton().setOnMouseClicked(checkBarEvent);
        checkBar.setHgap(5);
        Label checkBar_label = new Label("BAR");
        checkBar_label.setAlignment(Pos.CENTER);
        GridPane checkBaronoff = new GridPane();
        checkBaronoff.setPrefWidth(width_sw + 5);
        checkBaronoff.setPrefHeight(width_sw * 0.50 + 5);
        checkBaronoff.add(checkBarswitch, 0, 0);
        checkBaronoff.setAlignment(Pos.CENTER);
        checkBar.add(checkBar_label, 0, 0);
        checkBar.add(checkBaronoff, 0, 1);
        checkBar.getStyleClass().add("btn_closekey");

        //HappyHour
        checkHappyswitch.setOnMouseClicked(checkHappyEvent);
        checkHappyswitch.getButton().setOnMouseClicked(checkHappyEvent);
        checkHappy.setHgap(5);
        Label checkHappy_label = new Label("Happy Hour");
        checkHappy_label.setAlignment(Pos.CENTER);
        GridPane checkHappyonoff = new GridPane();
        checkHappyonoff.setPrefWidth(width_sw + 5);
        checkHappyonoff.setPrefHeight(width_sw * 0.50 + 5);
        checkHappyonoff.add(checkHappyswitch, 0, 0);
        checkHappyonoff.setAlignment(Pos.CENTER);
        checkHappy.add(checkHappy_label, 0, 0);
        checkHappy.add(checkHappyonoff, 0, 1);
        checkHappy.getStyleClass().add("btn_closekey");

        //Terasse
        checkTerasseswitch.setOnMouseClicked(checkTerasseEvent);
        checkTerasseswitch.getButton().setOnMouseClicked(checkTerasseEvent);
        checkTerasse.setHgap(5);
        Label checkTerasse_label = new Label("Terasse");
        checkTerasse_label.setAlignment(Pos.CENTER);
        GridPane checkTerasseonoff = new GridPane();
        checkTerasseonoff.setPrefWidth(width_sw + 5);
        checkTerasseonoff.setPrefHeight(width_sw * 0.50 + 5);
        checkTerasseonoff.add(checkTerasseswitch, 0, 0);
        checkTerasseonoff.setAlignment(Pos.CENTER);
        checkTerasse.add(checkTerasse_label, 0, 0);
        checkTerasse.add(checkTerasseonoff, 0, 1);
        checkTerasse.getStyleClass().add("btn_closekey");

        // Runs last, because it sets the switches and reads them back to lay out the discount
        // rows.
        loadProperties(config);
    }

    /**
     * Returns the combo value as a string, or an empty string when none is selected.
     *
     * @param value The selected value.
     */
    private String comboValue(Object value) {
        // A null selection gives "" and any other value gives its toString. For example,
        // "fullscreen" stays "fullscreen".
        return (value == null) ? "" : value.toString();
    }

    /**
     * Save.
     *
     * @param config Configuration settings.
     */
    @Override
    public void saveProperties(AppConfig config) {
        // Each widget is copied to a fixed key. The string keys are shared with loadProperties, so
        // renaming one on only one side loses that setting.
        config.setProperty("machine.hostname", jtxtMachineHostname.getText());
        LAFInfo laf = null;
        // laf is null at this point, so the stored value is the JVM property swing.defaultlaf, or
        // the Metal look-and-feel class name when that property is unset.
        config.setProperty("swing.defaultlaf", (laf == null)
                ? System.getProperty("swing.defaultlaf", "javax.swing.plaf.metal.MetalLookAndFeel")
                : laf.getClassName());
        config.setProperty("machine.screenmode", comboValue(jcboMachineScreenmode.getValue()));
        // The hour values are stored exactly as the two-digit strings built in init.
        config.setProperty("horaire.debut", (String) jHourStrat.getValue());
        config.setProperty("horaire.fin", (String) jHourEnd.getValue());
        // The switches are saved as "yes" or "no", and loadProperties reads them back with
        // getBooleanProperty.
        config.setProperty("order.sp", checkSPswitch.isState() ? "yes" : "no");
        config.setProperty("order.emp", checkEmpswitch.isState() ? "yes" : "no");
        config.setProperty("order.bar", checkBarswitch.isState() ? "yes" : "no");
        config.setProperty("order.terasse", checkTerasseswitch.isState() ? "yes" : "no");
        config.setProperty("order.happyHour", checkHappyswitch.isState() ? "yes" : "no");
        config.setProperty("stats.online", Statistic_paneSwitch.isState() ? "yes" : "no");
        // The discount texts are stored exactly as typed, with no number parsing or range check
        // here.
        config.setProperty("discount.sp", textDiscountSp.getText());
        config.setProperty("discount.emp", textDiscountEmp.getText());
        config.setProperty("discount.lv", textDiscountLv.getText());
        config.setProperty("discount.bar", textDiscountBar.getText());
        config.setProperty("discount.terasse", textDiscountTerasse.getText());
        config.setProperty("discount.happyHour", textDiscountHH.getText());
        // After a save, the panel counts as unchanged.
        dirty.setDirty(false);
    }

    /**
     * Charge les parametres de la configuration.
     */
    @Override
    public void loadProperties(AppConfig config) {
        //Hostname
        jtxtMachineHostname.setText(config.getProperty("machine.hostname"));
        //Screen mode
        jcboMachineScreenmode.setValue(config.getProperty("machine.screenmode"));
        //Les combos des horaires
        jHourStrat.setValue(config.getProperty("horaire.debut"));
        // The start hour is set before the end hour, so the schedule handler fired by this
        // setValue already sees both values.
        jHourEnd.setValue(config.getProperty("horaire.fin"));

        if (entete != null) {
        }
        //Les checkbox
        if (config.getBooleanProperty("order.sp")) {
            // Every switch is forced on or off explicitly, so reloading overwrites any toggles
            // made since the last load.
            checkSPswitch.setOn();
        } else {
            checkSPswitch.setOff();
        }
        if (config.getBooleanProperty("order.emp")) {
            checkEmpswitch.setOn();
        } else {
            checkEmpswitch.setOff();
        }
        if (config.getBooleanProperty("order.bar")) {
            checkBarswitch.setOn();
        } else {
            checkBarswitch.setOff();
        }
        if (config.getBooleanProperty("order.terasse")) {
            checkTerasseswitch.setOn();
        } else {
            checkTerasseswitch.setOff();
        }
        if (config.getBooleanProperty("order.happyHour")) {
            checkHappyswitch.setOn();
        } else {
            checkHappyswitch.setOff();
        }
        if (config.getBooleanProperty("stats.online")) {
            Statistic_paneSwitch.setOn();
        } else {
            Statistic_paneSwitch.setOff();
        }

        // The dirty flag is reset before the discount fields are refilled.
        dirty.setDirty(false);

        // A missing key gives whatever getProperty returns, and setText shows that value
        // unchanged.
        textDiscountSp.setText(config.getProperty("discount.sp"));
        textDiscountEmp.setText(config.getProperty("discount.emp"));
        textDiscountLv.setText(config.getProperty("discount.lv"));
        textDiscountBar.setText(config.getProperty("discount.bar"));
        textDiscountTerasse.setText(config.getProperty("discount.terasse"));
        textDiscountHH.setText(config.getProperty("discount.happyHour"));

        // Affiche les champs de remise selon les modes actifs
        prmopane.getChildren().clear();
        // The delivery discount row appears only when the licence is exactly "livraison". This
        // depends on the licence, not on any switch.
        if (AppLocal.licence != null && AppLocal.licence.equals("livraison")) {
            prmopane.add(LVlabel, 0, 0);
            prmopane.add(textDiscountLv, 1, 0);
        }
        // Each mode keeps a fixed row index (SP 1, EMP 2, bar 3, terrasse 4, happy hour 5), so the
        // visible rows keep their order whichever subset is on.
        if (checkSPswitch.isState()) {
            prmopane.add(DiscountSplabel, 0, 1);
            prmopane.add(textDiscountSp, 1, 1);
        }
        if (checkEmpswitch.isState()) {
            prmopane.add(EMPlabel, 0, 2);
            prmopane.add(textDiscountEmp, 1, 2);
        }
        if (checkBarswitch.isState()) {
            prmopane.add(barlabel, 0, 3);
            prmopane.add(textDiscountBar, 1, 3);
        }
        if (checkTerasseswitch.isState()) {
            prmopane.add(Terasselabel, 0, 4);
            prmopane.add(textDiscountTerasse, 1, 4);
        }
        if (checkHappyswitch.isState()) {
            prmopane.add(HappyHourlabel, 0, 5);
            prmopane.add(textDiscountHH, 1, 5);
        }
    }

    /**
     * Works on the Java Preferences store for StartPOS's package, which is separate from the
     * AppConfig values handled above.
     */
    public void resetPreferenceAction() {
        try {
            Preferences preferences = Preferences.userNodeForPackage(StartPOS.class);
            // Removes every key in that node. Child nodes are not removed.
            preferences.clear();
            // flush pushes the cleared state to the backing store at once. If it fails, the
            // BackingStoreException leads to the error notice below.
            preferences.flush();
            // Success is only reported after both clear and flush complete without an exception.
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les préférences ont été réinitialisées.", 1500, NPosition.CENTER);
        } catch (BackingStoreException ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.", 1500, NPosition.CENTER);
        }
    }

    //Bascule des interrupteurs
    private EventHandler Statistic_paneEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            // Reads the current state and sets the opposite one. The other four switch handlers
            // below use the same pattern.
            if (Statistic_paneSwitch.isState()) {
                Statistic_paneSwitch.setOff();
            } else {
                Statistic_paneSwitch.setOn();
            }
        }
    };

    private EventHandler checkSPEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkSPswitch.isState()) {
                checkSPswitch.setOff();
            } else {
                checkSPswitch.setOn();
            }
        }
    };
    private EventHandler checkEmpevent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkEmpswitch.isState()) {
                checkEmpswitch.setOff();
            } else {
                checkEmpswitch.setOn();
            }
        }
    };
    private EventHandler checkBarEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkBarswitch.isState()) {
                checkBarswitch.setOff();
            } else {
                checkBarswitch.setOn();
            }
        }
    };
    private EventHandler checkTerasseEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkTerasseswitch.isState()) {
                checkTerasseswitch.setOff();
            } else {
                checkTerasseswitch.setOn();
            }
        }
    };
    private EventHandler checkHappyEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkHappyswitch.isState()) {
                checkHappyswitch.setOff();
            } else {
                checkHappyswitch.setOn();
            }
        }
    };

    /**
     * Rebuilds the schedule description each time the end-hour combo's action fires.
     */
    private EventHandler horaireEvent = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent t) {
            // The label is only refreshed once both hour combos hold a value, since parseInt needs
            // the two-digit strings built in init.
            if (jHourStrat.getValue() == null || jHourEnd.getValue() == null) {
                return;
            }
            // These parse the two-digit strings from init, so "08" becomes 8.
            int start = Integer.parseInt((String) jHourStrat.getValue());
            int end = Integer.parseInt((String) jHourEnd.getValue());
            // An end hour at or before the start hour means the range crosses midnight. For
            // example, start 22 and end 02 gives "de 22 à 02 du lendemain", while 08 to 18 gives
            // "de 08 à 18". Equal hours such as 10 and 10 also count as the next day.
            if (start >= end) {
                jLabelHoraire.setText("de "
                        + jHourStrat.getValue()
                        + " à "
                        + jHourEnd.getValue()
                        + " du lendemain");
            } else {
                jLabelHoraire.setText("de "
                        + jHourStrat.getValue()
                        + " à "
                        + jHourEnd.getValue());
            }
        }
    };

}
