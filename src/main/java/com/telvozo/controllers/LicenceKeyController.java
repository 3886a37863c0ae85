/*
 * Runs the licence-key activation screen: initialize must be called after the FXML fields are
 * injected, and it pre-fills the key, fills the register-type combo and wires three handlers. The
 * franchise checkbox, the restaurant checkbox and the combo each clear and refill the shared
 * Container grid with a different set of input panes. When a MarqueNFC is passed, the screen
 * instead shows key, SIRET and company details taken from it. save checks key and SIRET through
 * InfoLicenceGeneratedService and, on success, marks the licence active, loads the first view and
 * then stores the register settings in AppConfig and AppLocal.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.services.InfoLicenceGeneratedService;

import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class LicenceKeyController {
    private MarqueNFC marqueNF;
    /**
     * Optional key passed to initialize; when non-null it is copied into the key field.
     */
    private String keenio;
    /**
     * Returned by getResult; exit is the only method here that assigns it, and it sets it to
     * false.
     */
    private boolean closed;
    private JRootApp jRootApp;
    @FXML
    TextField siret;
    @FXML
    TextField  id_franchise;
    @FXML
    TextField key;
    @FXML
    TextField ipmaitre;
    @FXML
    GridPane main_pane;
    @FXML
    GridPane pane_title;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane pane_key;
    @FXML
    GridPane pane_siret;
    @FXML
    GridPane pane_name_restaurant;
    @FXML
    GridPane pane_address;
    @FXML
    GridPane pane_zip_code;
    @FXML
    GridPane pane_city;
    @FXML
    GridPane pane_email;
    @FXML
    GridPane pane_phone;
    @FXML
    Label name_restaurant;
    @FXML
    Label address;
    @FXML
    Label zipCode;
    @FXML
    Label city;
    @FXML
    Label email;
    @FXML
    Label phone;
    @FXML
    Label message_error;
    @FXML
    GridPane pane_message_error;
    @FXML
    Label label_exclamation_point;
    @FXML
    Label your;
    @FXML
    Button btn_save;
    @FXML
    Button btn_exit;
    @FXML
    GridPane paneMode;
    @FXML
    GridPane Pane_franchiseId;
    @FXML
    GridPane pane_TypeCaisse;
    @FXML
    GridPane pane_ipAdress;

    @FXML
    CheckBox check_franchise;
    @FXML
    CheckBox checkresto;
    @FXML
    ComboBox listTypes;
    /**
     * Grid that the combo and checkbox handlers empty and refill with input panes; initialize only
     * places it in main_pane when no MarqueNFC is given.
     */
    GridPane Container = new GridPane();
    /**
     * Last non-null register type picked in the combo; a null combo value leaves the previous
     * choice in place, and setInfoCaisse persists whatever is held here.
     */
    private String selectedValue;
    AppConfig config;
    final FilerUtils m_FilerUtils = FilerUtils.getInstance();

    /**
     * marqueNFC picks the layout (company details if present, mode choice otherwise), and
     * message_error_value, when non-null, is shown as an error banner once the layout is built.
     */
    public void initialize(JRootApp jRootApp,String message_error_value, MarqueNFC marqueNFC,String keenio) {
        this.jRootApp = jRootApp;
        this.marqueNF = marqueNFC;
        this.keenio = keenio;
        Container.setAlignment(Pos.CENTER);
        ipmaitre.setPromptText("192.xxx.xxx.xxx");
        key.setPromptText("xxxx-xxxx-xxxx-xxxx");
        // Screen height is the base for main_pane sizes, e.g. a 1000 px screen gives 700 px in
        // franchise or restaurant layouts and 400 px for the first mode-choice layout.
        double height = AppVarUtils.getScreenDimension().getHeight();
        System.out.println("+++++++++ marqueNF : " + marqueNF);
        if (keenio != null ) {
            key.setText(keenio);
        }

        // Only "Esclave" gets its own layout branch below; "Maitre" and "Standalone" share the
        // other branch.
        ObservableList<String> items = FXCollections.observableArrayList(
                "Maitre",
                "Esclave",
                "Standalone"
        );
        listTypes.setItems(items);
        listTypes.setPromptText("selectionner un type...");

        // Runs on each combo action and rebuilds Container for the chosen type and whichever
        // checkbox is selected.
        listTypes.setOnAction(event -> {
            if(listTypes.getValue() !=null ) {
                selectedValue = listTypes.getValue().toString();
                System.out.println("Selected item: " + selectedValue);
            }
            // Esclave layouts add the master-IP pane and size Container from main_pane's current
            // height without resetting it, e.g. 700 px gives Container 630 px and each pane 94.5
            // px.
            if(selectedValue != null && selectedValue.equals("Esclave")){
                if (check_franchise.isSelected()) {
                    Container.getChildren().clear();
                    Container.setVgap(15.0);
                    paneMode.setPrefHeight(main_pane.getPrefHeight()*0.10);
                    Container.setPrefHeight(main_pane.getPrefHeight()*0.90);
                    Container.setPrefWidth(paneMode.getPrefWidth() + 30);
                    pane_key.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_siret.setPrefHeight(Container.getPrefHeight() * 0.15);
                    Pane_franchiseId.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_TypeCaisse.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_ipAdress.setPrefHeight(Container.getPrefHeight() * 0.15);


                    Container.add(Pane_franchiseId, 0, 0);
                    Container.add(pane_TypeCaisse, 0, 1);
                    Container.add(pane_ipAdress,0,2);
                    Container.add(pane_key, 0, 3);
                    Container.add(pane_siret, 0, 4);
                }
                // Independent of the franchise block above, and it clears Container first, so if
                // both boxes were ticked this restaurant layout would be the one kept.
                if (checkresto.isSelected()) {
                    Container.getChildren().clear();
                    Container.setVgap(15.0);
                    paneMode.setPrefHeight(main_pane.getPrefHeight()*0.10);
                    Container.setPrefHeight(main_pane.getPrefHeight()*0.80);
                    Container.setPrefWidth(paneMode.getPrefWidth() + 30);
                    pane_key.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_siret.setPrefHeight(Container.getPrefHeight() * 0.15);
                    Pane_franchiseId.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_TypeCaisse.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_ipAdress.setPrefHeight(Container.getPrefHeight() * 0.15);

                    Container.add(pane_TypeCaisse, 0, 0);
                    Container.add(pane_ipAdress,0,1);
                    Container.add(pane_key, 0, 2);
                    Container.add(pane_siret, 0, 3);
                }
            }else{

                // Non-Esclave types get no IP pane; main_pane is reset to 70% of the screen, so a
                // 1000 px screen gives Container 490 px and each pane 73.5 px.
                if (check_franchise.isSelected()) {
                    main_pane.setPrefHeight(height*0.70);
                    Container.getChildren().clear();
                    Container.setVgap(15.0);
                    paneMode.setPrefHeight(main_pane.getPrefHeight()*0.10);
                    Container.setPrefHeight(main_pane.getPrefHeight()*0.70);
                    Container.setPrefWidth(paneMode.getPrefWidth() + 30);
                    pane_key.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_siret.setPrefHeight(Container.getPrefHeight() * 0.15);
                    Pane_franchiseId.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_TypeCaisse.setPrefHeight(Container.getPrefHeight() * 0.15);

                    Container.add(Pane_franchiseId, 0, 0);
                    Container.add(pane_TypeCaisse, 0, 1);
                    Container.add(pane_key, 0, 2);
                    Container.add(pane_siret, 0, 3);
                }
                // Restaurant layout without a franchise-ID pane, so Container holds only type, key
                // and SIRET rows.
                if (checkresto.isSelected()) {
                    main_pane.setPrefHeight(height*0.70);
                    Container.getChildren().clear();
                    main_pane.setVgap(15.0);
                    paneMode.setPrefHeight(main_pane.getPrefHeight()*0.10);
                    Container.setPrefHeight(main_pane.getPrefHeight()*0.70);
                    Container.setVgap(10.0);
                    Container.setPrefWidth(paneMode.getPrefWidth() + 30);
                    pane_key.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_siret.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_TypeCaisse.setPrefHeight(Container.getPrefHeight() * 0.15);

                    Container.add(pane_TypeCaisse, 0, 0);
                    Container.add(pane_key, 0, 1);
                    Container.add(pane_siret, 0, 2);
                }
            }

        });

        // Keeps the restaurant box opposite to this one and clears the type choice before building
        // the franchise layout with franchise ID, type, key and SIRET rows.
        check_franchise.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                System.out.println("++++++++++++++++++++++(listView.getItems()."+listTypes.getItems().toString());
                    // setSelected runs the restaurant listener at once; that listener sets this
                    // box to the value it already has, so the back-and-forth stops there, and the
                    // layout built after this line replaces the restaurant one it built.
                    checkresto.setSelected(!newValue);
                    listTypes.setPromptText("selectionner un type...");
                    // Container is cleared and refilled after the combo reset, so any layout the
                    // combo handler made on that reset is replaced by the one built here.
                    removeselectedItem(listTypes);
                    main_pane.setPrefHeight(height*0.70);
                    Container.getChildren().clear();
                    Container.setVgap(15.0);
                    paneMode.setPrefHeight(main_pane.getPrefHeight()*0.10);
                    Container.setPrefHeight(main_pane.getPrefHeight()*0.70);
                    Container.setPrefWidth(paneMode.getPrefWidth() + 30);
                    pane_key.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_siret.setPrefHeight(Container.getPrefHeight() * 0.15);
                    Pane_franchiseId.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_TypeCaisse.setPrefHeight(Container.getPrefHeight() * 0.15);

                    Container.add(Pane_franchiseId, 0, 0);
                    Container.add(pane_TypeCaisse, 0, 1);
                    Container.add(pane_key, 0, 2);
                    Container.add(pane_siret, 0, 3);
                }

        });
        // Mirror of the franchise listener: forces the franchise box opposite and builds the
        // three-row restaurant layout, which is what remains when this toggle was made directly.
        checkresto.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                System.out.println("++++++++++++++++++++++(listView.getItems()."+listTypes.getItems().toString());
                listTypes.setPromptText("selectionner un type...");

                    check_franchise.setSelected(!newValue);
                    removeselectedItem(listTypes);
                    main_pane.setPrefHeight(height*0.70);
                    Container.getChildren().clear();
                    main_pane.setVgap(15.0);
                    paneMode.setPrefHeight(main_pane.getPrefHeight()*0.10);
                    Container.setPrefHeight(main_pane.getPrefHeight()*0.70);
                    Container.setVgap(10.0);
                    Container.setPrefWidth(paneMode.getPrefWidth() + 30);
                    pane_key.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_siret.setPrefHeight(Container.getPrefHeight() * 0.15);
                    pane_TypeCaisse.setPrefHeight(Container.getPrefHeight() * 0.15);

                    Container.add(pane_TypeCaisse, 0, 0);
                    Container.add(pane_key, 0, 1);
                    Container.add(pane_siret, 0, 2);

                }

        });

        // Details mode: the mode panes and Container are left out, and eight rows each get 12.5%
        // of main_pane, e.g. 87.5 px each on a 700 px pane.
        if (marqueNF != null) {
            main_pane.getChildren().clear();
            main_pane.setPrefHeight(height*0.70);
            pane_key.setPrefHeight(main_pane.getPrefHeight()*0.125);
            pane_siret.setPrefHeight(main_pane.getPrefHeight()*0.125);
            siret.setText(marqueNF.getSiret());
            name_restaurant.setText(marqueNF.getCompany());
            address.setText(marqueNF.getAdresse1());
            zipCode.setText(marqueNF.getZipCode());
            city.setText(marqueNF.getCity());
            email.setText(marqueNF.getEmail());
            phone.setText(marqueNF.getTel());
            main_pane.add(pane_key, 0, 0);
            main_pane.add(pane_siret, 0, 1);
            main_pane.add(pane_name_restaurant, 0, 2);
            main_pane.add(pane_address, 0, 3);
            main_pane.add(pane_zip_code, 0, 4);
            main_pane.add(pane_city, 0, 5);
            main_pane.add(pane_email, 0, 6);
            main_pane.add(pane_phone, 0, 7);
        } else {
            main_pane.getChildren().clear();
            main_pane.setPrefHeight(height*0.40);
            your.setAlignment(Pos.CENTER);
            paneMode.setVgap(40.0);
            paneMode.setPrefHeight(main_pane.getPrefHeight()*0.20);
            main_pane.setAlignment(Pos.CENTER);
            Container.setPrefHeight(0);
            main_pane.add(paneMode,0,0);
            main_pane.add(Container,0, 1);
        }
        if (message_error_value != null) {
            setMessageError(message_error_value);
        }
    }

    /**
     * Fills the error label and paints the banner red with a white exclamation badge; nothing here
     * resets that style, so it stays once shown.
     */
    private void setMessageError(String message_error_value) {

        label_exclamation_point.setText("!");
        message_error.setText(message_error_value);
        pane_message_error.setStyle("-fx-background-color: #fb3e3e; -fx-background-radius: 1em;");
        label_exclamation_point.setStyle("-fx-font-size: 24pt;-fx-text-fill : #fb3e3e;-fx-background-radius: 3em;-fx-background-color: white;");
    }

    /**
     * Does nothing unless both key and SIRET are non-empty; the service result holds a success
     * Boolean at index 0 and an error text at index 1.
     */
    public void save() {
        String key_value = key.getText();
        String siret_value = siret.getText();
        if (!key_value.isEmpty() && !siret_value.isEmpty()) {
            InfoLicenceGeneratedService infoLicenceGeneratedService = InfoLicenceGeneratedService.getInstance();
            Object[] results = infoLicenceGeneratedService.getInfoLisence(key_value, siret_value);
            if (results != null && (Boolean) results[0]) {
                if (key_value != null && !key_value.isEmpty() && siret_value != null && !siret_value.isEmpty()) {
                    infoLicenceGeneratedService.updateUserKeenIo(key_value, siret_value);
                    System.out.println("+++++++++++++ iis done");
                }
                // The licence flag is set before the root app loads its first view, and the
                // register settings are written only after that view has been requested.
                AppLocal.licenActived = true;
                jRootApp.loadFirstViewAfterCheckKeyLicence();
                setInfoCaisse();

            } else {
                // A null result or a missing message clears the error label text but leaves the
                // red banner styling as it was.
                String error_message = (results != null) ? (String) results[1] : null;
                if (error_message != null) {
                    setMessageError(error_message);
                } else {
                    message_error.setText("");
                }
            }
        }
    }

    /**
     * Writes an application-stop event with code 40 and an unavailable-licence reason to the
     * journal, then ends the JVM; a failed journal write is only logged and does not block the
     * exit.
     */
    public void exit() {
        closed = false;
        try {
            Journal.writeToJET(new com.telvozo.pos.util.Event(40,
                    "Arret de l'application",
                    "", "", new Date().getTime(),"licence indisponible"));
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        System.exit(0);
    }

    public boolean getResult() {
        return closed;
    }
    /**
     * Clears the value only when an item is selected; the prompt text is reset either way.
     */
    public void removeselectedItem(ComboBox comboBox) {
        if (comboBox.getSelectionModel().getSelectedItem() != null) {
            comboBox.valueProperty().set(null);
        }
        comboBox.setPromptText("selectionner un type...");
    }
    /**
     * Reloads AppConfig from the properties file, saves master IP, franchise mode and franchise
     * ID, and then copies the same values into AppLocal.
     */
    public void setInfoCaisse() {
        config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        System.out.println("++++++++++++selectedValue"+selectedValue);
        if (AppLocal.MODEL_CAISSE == null || AppLocal.MODEL_CAISSE.isEmpty()) {
            config.setProperty("model.caisse", selectedValue);
        }
        config.setProperty("ip.master", ipmaitre.getText());
        if(check_franchise.isSelected()) {
            config.setProperty("mode.franchise", "yes");
        }else{
            config.setProperty("mode.franchise", "no");
        }
        config.setProperty("franchise.id", id_franchise.getText());
        // Saved before the AppLocal fields are updated, so the franchise flag below is read back
        // from the saved config, not from the checkbox.
        config.save();
        AppLocal.MODEL_CAISSE =   selectedValue ;
        AppLocal.IP_MASTER = ipmaitre.getText();
        AppLocal.MODE_FRANCHISE = config.getBooleanAndDefaultProperty("mode.franchise");
        AppLocal.FRANCHISE_ID = id_franchise.getText();
        System.out.println("++++++++++++++++++++++++ AppLocal.MODEL_CAISSE"+AppLocal.MODEL_CAISSE);
        System.out.println("++++++++++++++++++++++++ AppLocal.IP_MASTER"+AppLocal.IP_MASTER);
        System.out.println("++++++++++++++++++++++++ AppLocal.MODE_FRANCHISE "+AppLocal.MODE_FRANCHISE );
        System.out.println("++++++++++++++++++++++++ AppLocal.FRANCHISE_ID"+AppLocal.FRANCHISE_ID );

    }

}
