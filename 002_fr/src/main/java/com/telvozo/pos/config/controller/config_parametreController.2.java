package com.telvozo.pos.config.controller;
import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSales;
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
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.commons.lang.StringUtils;

public class config_parametreController implements PaneConfiguration {

    @FXML
    Button saveBtn;

    @FXML
    ComboBox conn_Blancecombo, conn_Tpecombo, listColor,
            time_out_inactivity, delayUnit, modecaisse, model_caisse,
            type_caisse, bipper_type, sizeProduct, sizeSupplement;
    @FXML
    TextField textJunior, textSenior, textmege;

    @FXML
    Button test_bipper;

    @FXML
    ScrollPane sasd, scrol_imp, encaiss_scrole;
    @FXML
    Spinner spinnerbippernumber;

    @FXML
    GridPane nbcouvert_obliger, pane_parametre,
            table_obliger, colonne_numtable,
            bip_obliger, bloc_bipper, typecmd_popupbipper, bipper_auto,
            espese_mode, tr_mode, cb_mode, avoir_mode, cheque_mode, cashDro_mode, debit_mode,
            twint_mode, encaiss_rapide, encaiss_separer, encaiss_maitre, encaissement_pane, checkFondNoir, checkTicketCuisine, printTotalRecap, ingredientExclusAtLabel1, ingredientAtLabel, noteAtLabel, printIngredientKitchen,
            impression_pane, scannqrcode, scannbarrecode, checkRendMonnaie, checkAvoir, printTicketAttente, print_etiquette_take_away, printZGlobal, printRecapDelivery, plus_tard, plan_table_disable, conn_balancetocaisse,
            conn_TPEtocaisse, shiftOption, distingOption, imageCategory, checkQtt, GroupeOption, separateOption, cbDrawerpane,
            openDrawerpane, fondCaissepane, writeFondCaisse, identifiantCaisse, select_customer, hide_sub_categories, auto_close, showImageOptions,
            showImageProducts, ticket_num_order, checkRapelTicket, checkAutoCutter, displayNameServeur, sourceOrder, displayNumberOrder, display_time, customer_name,
            validWithoutPrint, pendingDeliveryOrders, addDeliveryDate, trackingDeletedLines, checkInternet, addHourToNumberOrder, hideNameApp,
            encaissement_details;

    private SwitchButton print_etiquette_take_awayswitch;
    double width_sw = 54;
    private SwitchButton tableobligatoireswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton colonne_numtableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton bip_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);

    /**
     * Builds the whole settings pane. It wires every switch, fills the combos, and only then loads
     * the saved configuration and printers, so the loaded values land on controls that already
     * exist.
     */
    @Override
    public void init(AppConfig config, DataLogicSales dlSales, Principal_configurationController pc) {
    	
        // Kept so the save button can delegate persisting to the parent controller.
        this.pcController = pc;
       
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

        showGOptionInKitchen.setPrefHeight(50);

        caissemaitrePane.setPrefHeight(40);
        caissemaitrePane.setPrefWidth(250);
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
                String bipper, port;

                // The loop stops at the first attempt that throws nothing. If every attempt fails,
                // the user gets one notification per attempt and nothing else changes.
                for (int i = 0; i < getItemCount(bipper_type) + 1; i++) {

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
                        break;
                    } catch (Exception ex) {
                        // The notification stays for 1500 ms in the top-right corner and names the
                        // selected port.
                        new NotifyWindow(Color.CYAN, "le port " + bipper_type.getValue() + " n'est pas le port connct\u00e9 a l afficheur client", 1500, NPosition.TOP_RIGHT);
                    }
                }
            }

        });

        textJunior.setText("Junior");
        textSenior.setText("Senior");
        textmege.setText("Mega");

       // Runs before the combos below are filled, so it must not rely on their items.
       tableparametre();

        // These are the same port names offered for the bipper, covering both Windows COM and LPT
        // names and Unix serial devices.
        conn_Blancecombo.getItems().addAll("COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5");
        conn_Tpecombo.getItems().add("Concert");
        modecaisse.getItems().addAll("Caisse", "Borne", "Ecran cuisine");
        
        // The handler is attached before the three caisse types are added. Adding items does not
        // fire an action, so no selection event runs during setup.
        type_caisse.setOnAction(typeCaisseAction);
        listColor.getItems().addAll("Noir", "blanc");
        // The minute values are stored as display strings. Any code that reads them must parse the
        // number out of text such as "10 min".
        time_out_inactivity.getItems().addAll("1 min", "2 min", "5 min", "10 min", "15 min", "20 min", "30 min");
        type_caisse.getItems().addAll("Maitre", "Esclave", "Standalone");
        delayUnit.getItems().addAll("Ann\u00e9es", "Mois", "Jours");
        model_caisse.getItems().addAll("SLCS(Bixolon)", "EPL(Zebra)");
        bipper_type.getItems().addAll("COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5");
        // Both size combos offer the string values "1" to "8".
        sizeProduct.getItems().addAll("1", "2", "3", "4", "5", "6", "7", "8");
        sizeSupplement.getItems().addAll("1", "2", "3", "4", "5", "6", "7", "8");
        
        // Every switch gets the same handler on itself and on its inner button, so a click on
        // either part toggles the setting. Each block below repeats this pattern.
        tableobligatoireswitch.setOnMouseClicked(ableobligatoireEvent);
        tableobligatoireswitch.getButton().setOnMouseClicked(ableobligatoireEvent);

        table_obliger.setHgap(5.0);
        Label label_tableobliger = new Label("Table obligatoire");
        label_tableobliger.setAlignment(Pos.CENTER);

        // Each switch sits in a small wrapper grid that is 5 pixels larger than the switch in both
        // directions: 59 by 32 for a 54 by 27 switch.
        GridPane tableobligeronoff = new GridPane();
        tableobligeronoff.setPrefWidth(width_sw + 5);
        tableobligeronoff.setPrefHeight(width_sw * 0.5 + 5);

        tableobligeronoff.add(tableobligatoireswitch, 0, 0);
        tableobligeronoff.setAlignment(Pos.CENTER);
        // In this block and the payment modes, the label goes on row 0 with the switch below it.
        // Most later blocks instead put the switch in column 0 and the label in column 1.
        table_obliger.add(label_tableobliger, 0, 0);
        table_obliger.add(tableobligeronoff, 0, 1);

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

        bipperautoswitch.setOnMouseClicked(autobipperEvent);
        bipperautoswitch.getButton().setOnMouseClicked(autobipperEvent);
        bipper_auto.setHgap(5.0);
        Label autobipper_label = new Label("Attribution de Bipper automatique");
        autobipper_label.setAlignment(Pos.CENTER);
        GridPane bipper_autoonoff = new GridPane();
        // The automatic bipper wrapper and the payment-mode wrappers are 7 pixels wider than the
        // switch (61) instead of 5.
        bipper_autoonoff.setPrefWidth(width_sw + 7);
        bipper_autoonoff.setPrefHeight(width_sw * 0.5 + 5);

        bipper_autoonoff.add(bipperautoswitch, 0, 0);
        bipper_autoonoff.setAlignment(Pos.CENTER);
        bipper_auto.add(bipper_autoonoff, 0, 0);
        bipper_auto.add(autobipper_label, 1, 0);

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
        showGOptionInKitchenswitch.getButton().setOnMouseClicked(showGOptionInKitchenEvent);

        // Hgap is set twice. The later value of 7.0 is the one that applies.
        showGOptionInKitchen.setHgap(5.0);

        showGOptionInKitchen.setHgap(7.0);
        // The text is split over two labels on rows 0 and 1 of column 1, so the long caption wraps
        // without resizing the grid.
        Label showGOptionInKitchen_label = new Label("Afficher sur le ticket de preparation  le nom de cat\u00e9gories d'option des options ");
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
        print_etiquette_take_awayswitch.setOnMouseClicked(print_etiquette_take_awayEvent);
        print_etiquette_take_awayswitch.getButton().setOnMouseClicked(print_etiquette_take_awayEvent);
        // The starting position follows AppLocal.IMP_RENDU_MONNAIE until the saved settings are
        // loaded.
        if (AppLocal.IMP_RENDU_MONNAIE) {
            print_etiquette_take_awayswitch.setOn();
        } else {
            print_etiquette_take_awayswitch.setOff();
        }

        print_etiquette_take_away.setHgap(5.0);
        Label print_etiquette_take_awayonoff_label = new Label("Sortir Ticket N\u00b0 de commande");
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

        loadPrinters();
        
    }

}
