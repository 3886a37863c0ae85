/*
 * Runs a delivery-order screen where the operator types a phone number, with the keyboard or
 * on-screen digit buttons, to find customers. From there the operator picks one of a customer's
 * saved addresses, adds a new address for that customer, edits an existing address, or creates a
 * new customer with a first address. A single cell of main_pane shows one panel at a time: the
 * message panel, the scrolling customer list, the new-customer form or the address form. Flows
 * swap panels by clearing that cell and adding one child. After a save or a pick, the chosen ids
 * and navigation flags are written to static fields on AppLocal, the till task is shown (or the
 * order follow-up task after some saves), and initialize resets the screen. init must run first,
 * and two flags steer the rest: showEspaceClient blocks searches while a form is open, and
 * newAddress chooses between insert and update on save.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CityInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.AddressService;
import fr.brivevio.procaisse.services.CityService;
import fr.brivevio.procaisse.services.CustomerService;

import java.awt.Dimension;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import se.walkercrou.places.Place;

public class LivraisonController {

    @FXML
    TextField name_customer;
    @FXML
    Label label_name;
    @FXML
    TextField phone;
    @FXML
    TextField nom_client;
    @FXML
    GridPane main_pane;
    @FXML
    FlowPane pane_message;
    @FXML
    ScrollPane scroll_client;
    @FXML
    FlowPane button_clients;
    @FXML
    BorderPane new_address_pane;
    @FXML
    BorderPane new_client_pane;
    @FXML
    TextField new_client;
    @FXML
    TextField addresslv;
    @FXML
    TextField zipCodelv;
    @FXML
    TextField citylv;
    @FXML
    TextField codeEntreelv;
    @FXML
    TextField interphonelv;
    @FXML
    TextField batimentlv;
    @FXML
    Button btn_geo;
    @FXML
    Button btn_geo_new;
    @FXML
    TextField escalierlv;
    @FXML
    TextField etagelv;
    @FXML
    TextField appartementlv;
    @FXML
    TextField societelv;
    @FXML
    TextField address;
    @FXML
    TextField zipCode;
    @FXML
    TextField city;
    @FXML
    TextField codeEntree;
    @FXML
    TextField interphone;
    @FXML
    TextField batiment;
    @FXML
    TextField escalier;
    @FXML
    TextField etage;
    @FXML
    TextField appartement;
    @FXML
    TextField societe;
    @FXML
    FlowPane pane_name_fx;
    @FXML
    Label label_name_customer;
    @FXML
    Button btn_filter_name_client;
    @FXML
    TextField prefix_phone_text;

    /**
     * Application view whose user view switches the visible task after an address is chosen or
     * saved.
     */
    private AppView m_App;
    /**
     * When true, addAddress inserts a new address for currentCustomer. When false, it updates
     * oldAddress and also saves the edited customer name and phone. Only loadOldAdress sets it to
     * false; init, addAddress, initialize and hideEspaceClient set it back to true.
     */
    private boolean newAddress;
    /**
     * Minimum number of phone characters before searchByPhone queries the customer service. It
     * comes from AppLocal.FILTER_NUMBER when that is set, otherwise 4.
     */
    private int filter_number;
    /**
     * Address being edited, taken from AppLocal.oldAddress. loadInfoOldAdress copies it into the
     * address form, and getUpdatedAddress writes the form back onto this same object.
     */
    private AddressInfo oldAddress;
    /**
     * Customer the address form belongs to, set by a card's "Nouvelle Adresse" button or by
     * loadOldAdress. loadEspaceAddress, getNewAddress, getUpdatedAddress and addAddress all
     * dereference it, so it must be set before the address form is shown or saved.
     */
    private CustomerInfo currentCustomer;
    /**
     * Result of the last phone or name search; loadClient builds one card per entry. Each search
     * clears it and then replaces it with the service's list.
     */
    private List<CustomerInfo> listCustomersFilter;
    /**
     * Last place picked in the geolocation popup. Its latitude and longitude are copied onto
     * whatever address is saved next, so a stale pick carries over until addAddress or addClient
     * clears it.
     */
    private Place placeCurrent;
    /**
     * Scene whose window owns the geolocation popups and which is handed to the city picker modal.
     */
    private Scene scene;
    /**
     * True while the address form or new-customer form is on screen. searchByPhone and searchByNom
     * return at once while it is set, so further typing in the phone field cannot replace an open
     * form.
     */
    private boolean showEspaceClient;
    /**
     * Shared service instances for addresses, customers and cities, fetched once when the
     * controller is created.
     */
    private AddressService mAddressService = AddressService.getInstance();
    private CustomerService mCustomerService = CustomerService.getInstance();
    private CityService mCityService = CityService.getInstance();
    /**
     * Hide handler for the city picker currently open. loadPopUpCities rebuilds it on each call,
     * and it sets itself back to null once it has run.
     */
    private EventHiddenModal mActionEventCitiesDelivery = null;
    /**
     * City picker modal. It is built on the first multi-city lookup and then reused for later
     * lookups.
     */
    private LazyModal mLazyModalCitiesDelivery = null;
    private final String citiesDeliveryFxml = "/fxml/CitiesDelivery.fxml";

    public LivraisonController() {

    }

    /**
     * Must be called once the FXML fields are injected and before any other method. It stores the
     * app and scene, resets the flags and placeCurrent, sets icons and keyboard handlers, and
     * shows the message panel.
     */
    public void init(AppView app, Scene scene) {
        newAddress = true;
        this.m_App = app;
        this.currentCustomer = null;
        this.scene = scene;
        placeCurrent = new Place();
        showEspaceClient = false;
        // A value such as "3" starts searching from the third character. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which escapes init.
        if (AppLocal.FILTER_NUMBER != null && !AppLocal.FILTER_NUMBER.isEmpty()) {
            this.filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
        } else {
            this.filter_number = 4;
        }
        //------Init Address Icon-------------
        Image imagegeo = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        btn_geo.setGraphic(new ImageView(imagegeo));
        Image imagegeoNew = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        btn_geo_new.setGraphic(new ImageView(imagegeoNew));
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        listCustomersFilter = new ArrayList<>();
        //-----------Init VK SIZE-------------------
        nom_client.getProperties().put("vkType", 5);
        nom_client.getProperties().put("vkSize", 2);
        address.getProperties().put("vkSize", 2);
        zipCode.getProperties().put("vkSize", 2);
        city.getProperties().put("vkSize", 2);
        codeEntree.getProperties().put("vkSize", 2);
        interphone.getProperties().put("vkSize", 2);
        batiment.getProperties().put("vkSize", 2);
        escalier.getProperties().put("vkSize", 2);
        etage.getProperties().put("vkSize", 2);
        appartement.getProperties().put("vkSize", 2);
        societe.getProperties().put("vkSize", 2);
        new_client.getProperties().put("vkSize", 2);
        addresslv.getProperties().put("vkSize", 2);
        zipCodelv.getProperties().put("vkSize", 2);
        citylv.getProperties().put("vkSize", 2);
        codeEntreelv.getProperties().put("vkSize", 2);
        interphonelv.getProperties().put("vkSize", 2);
        batimentlv.getProperties().put("vkSize", 2);
        escalierlv.getProperties().put("vkSize", 2);
        etagelv.getProperties().put("vkSize", 2);
        appartementlv.getProperties().put("vkSize", 2);
        societelv.getProperties().put("vkSize", 2);
        phone.getProperties().put("vkSize", 2);
        // Pressing Enter in the new customer name field fires btn_geo_new, the same as clicking
        // that button.
        new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    btn_geo_new.fire();
                }
            }
        });
        // Enter only moves focus to the new customer name when the phone holds exactly 10
        // characters. Any other key trims the text to its first 10 characters, so a pasted
        // "012345678901" becomes "0123456789". It then puts the caret at the end and searches
        // again.
        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    if (phone.getText().length() == 10) {
                        new_client.requestFocus();
                    }
                } else {
                    if (phone.getText().length() > 10) {
                        String s = phone.getText().substring(0, 10);
                        phone.setText(s);
                        phone.positionCaret(phone.getText().length());
                    }
                    searchByPhone();
                }

            }
        });
        // The screen starts on the message panel; the other panels are added to main_pane only
        // when a flow needs them.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        // The lookup runs on every key release once the field has at least 5 characters, so typing
        // a sixth character triggers another lookup. The boolean sends the city to the edit form
        // (false) or the new-customer form (true).
        zipCode.setOnKeyReleased(event -> {
            if (zipCode.getText().length() >= 5) {
                findCityByZipCode(zipCode.getText(), false);
            }
        });
        zipCodelv.setOnKeyReleased(event -> {
            if (zipCodelv.getText().length() >= 5) {
                findCityByZipCode(zipCodelv.getText(), true);
            }
        });
    }

    /**
     * Passes the zip text to the city service's name search. With exactly one match, it writes
     * that city's name in upper case into the chosen form. With several matches, it opens the
     * picker so the operator can choose. A null or empty result leaves the city field unchanged.
     */
    public void findCityByZipCode(String zip_code, boolean new_customer) {
        List<CityInfo> citiesDelivery = mCityService.findByName(zip_code);
        if (citiesDelivery != null && !citiesDelivery.isEmpty()) {
            if (citiesDelivery.size() == 1) {
                CityInfo cityDelivery = citiesDelivery.get(0);
                if (cityDelivery != null) {
                    if (new_customer) {
                        citylv.setText(cityDelivery.getName().toUpperCase());
                    } else {
                        city.setText(cityDelivery.getName().toUpperCase());
                    }
                }
            } else {
                loadPopUpCities(citiesDelivery, new_customer);
            }
        }
    }

    /**
     * Switches to edit mode using AppLocal.oldAddress and AppLocal.customer_to_change, which the
     * caller must set beforehand. loadEspaceAddress then reads the customer's name, so
     * customer_to_change must not be null.
     */
    public void loadOldAdress() {
        newAddress = false;
        oldAddress = AppLocal.oldAddress;
        currentCustomer = AppLocal.customer_to_change;
        loadEspaceAddress();
    }

    /**
     * Opens the 600x400 geolocation popup, owned by this scene's window and modal to the whole
     * application, to fill the existing-customer address form. The popup's result array holds the
     * picked Place at index 0 and a Boolean confirmation at index 1.
     */
    public void getGeo() {
        try {
            String fxmlFile = "/fxml/geolocalisation.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            GeoController controller = (GeoController) loader.getController();
            Scene scenePop = new Scene(rootNode, 600, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage);
            modalStage.show();
            // show does not block, so this handler runs later, when the popup is hidden, and reads
            // the controller's result at that point.
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    // Only a confirmed result is applied. placeCurrent is replaced even by a null
                    // Place, and a null placeCurrent means the next save stores no coordinates.
                    if ((Boolean) result[1]) {
                        placeCurrent = (Place) result[0];
                        if (placeCurrent != null && placeCurrent.getAddress() != null) {
                            if (placeCurrent.getVicinity() != null) {
                                city.setText(placeCurrent.getVicinity());
                            }
                            // An empty zip code from the pick keeps whatever the operator already
                            // typed. The address line always takes the Place's full address text.
                            if (!"".equals(placeCurrent.getZipCode())) {
                                zipCode.setText(placeCurrent.getZipCode());
                            }
                            address.setText(placeCurrent.getAddress());
                        }
                    }

                }
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the same popup for the new-customer form. Unlike getGeo, it builds the street line
     * from the street number and route: "12" and "Rue X" give "12 Rue X", and an empty street
     * number gives just "Rue X". It also returns focus to main_pane.
     */
    public void getGeoNew() {
        try {
            String fxmlFile = "/fxml/geolocalisation.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            GeoController controller = (GeoController) loader.getController();
            Scene scenePop = new Scene(rootNode, 600, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    if ((Boolean) result[1]) {
                        placeCurrent = (Place) result[0];
                        if (placeCurrent != null) {
                            if (placeCurrent.getAddress() != null) {
                                if (placeCurrent.getVicinity() != null) {
                                    citylv.setText(placeCurrent.getVicinity());
                                }
                                if (!"".equals(placeCurrent.getZipCode())) {
                                    zipCodelv.setText(placeCurrent.getZipCode());
                                }
                                String addressString = "";
                                if (!"".equals(placeCurrent.getStreet())) {
                                    addressString += placeCurrent.getStreet() + " ";
                                }
                                if (!"".equals(placeCurrent.getRoute())) {
                                    addressString += placeCurrent.getRoute();
                                }
                                addresslv.setText(addressString);
                            }
                            // Focus returns to main_pane after any confirmed non-null pick,
                            // including a pick without an address.
                            main_pane.requestFocus();
                        }
                    }

                }
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Runs after every change to the phone text. With filter_number 4, "061" only clears the old
     * results, while "0612" queries the service with the phone text and the name filter. Matches
     * show the customer list. With no match, exactly 10 characters opens the new-customer form and
     * sets showEspaceClient so later typing cannot hide it; shorter input shows the message panel.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            // The old results are cleared even when the text is below the threshold. In that case
            // the panel on screen stays as it was.
            listCustomersFilter.clear();
            try {
                if (phone != null && !phone.getText().isEmpty() && phone.getText().length() >= filter_number) {
                    listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(), nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        if (phone.getText().length() == 10) {
                            showEspaceClient = true;
                            main_pane.getChildren().clear();
                            main_pane.add(new_client_pane, 0, 0);
                        } else {
                            main_pane.getChildren().clear();
                            main_pane.add(pane_message, 0, 0);
                        }
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Name search, started through filterClientName. It also sends the current phone text to the
     * same service call. Unlike the phone search, it has no length threshold and never opens the
     * new-customer form. An empty name shows the message panel.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            if (!nom_client.getText().isEmpty()) {
                try {
                    listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(), nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        main_pane.getChildren().clear();
                        main_pane.add(pane_message, 0, 0);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            }
        }
    }

    /**
     * Rebuilds the list with one card per customer: a name and phone header, one button per saved
     * address, then a "Nouvelle Adresse" button. The card's preferred height is addresses times 70
     * plus 50, so a customer with 3 addresses gets 260.
     */
    public void loadClient() {
        button_clients.getChildren().clear();
        for (CustomerInfo customer : listCustomersFilter) {
            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(200);
            pane_client.getStyleClass().add("btn_client");
            int nbAdresses = customer.getAdresseInfoCollection().size();
            pane_client.setPrefHeight(nbAdresses * 70 + 50);
            GridPane pane_name = new GridPane();
            pane_name.setPrefWidth(200);
            pane_name.setPrefHeight(70);
            pane_name.setPadding(new Insets(5, 5, 5, 5));
            Label nameClient = new Label(customer.getName());
            Label phoneClient = new Label(customer.printPhone());
            nameClient.setPrefHeight(70);
            phoneClient.setAlignment(Pos.CENTER);
            nameClient.setAlignment(Pos.CENTER);
            nameClient.setPrefWidth(100);
            phoneClient.setPrefHeight(70);
            phoneClient.setPrefWidth(100);
            pane_name.add(nameClient, 0, 0);
            pane_name.add(phoneClient, 1, 0);
            pane_client.getChildren().add(pane_name);
            for (AddressInfo addresse : customer.getAdresseInfoCollection()) {
                Button btn_address = new Button(addresse.getAddress() + ", " + addresse.getCity());
                btn_address.setPrefHeight(70);
                btn_address.setPrefWidth(200);
                btn_address.getStyleClass().add("btn_address");
                btn_address.setWrapText(true);
                // Choosing an address stores its id and the customer id for the till and flags a
                // delivery request. It clears any pending address change, shows the till task and
                // resets this screen. view_back must copy view_current before view_current is
                // overwritten.
                btn_address.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        main_pane.requestFocus();
                        AppLocal.Address_ID = addresse.getId();
                        AppLocal.Client_ID = customer.getId();
                        AppLocal.demandeLivraison = true;
                        AppLocal.changeAddress = false;
                        AppLocal.oldAddress = null;
                        AppLocal.customer_to_change = null;
                        m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
                        AppLocal.view_back = AppLocal.view_current;
                        AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                        initialize();
                    }
                });
                pane_client.getChildren().add(btn_address);
            }
            //**********Button New Address********************************
            Button btn_new_address = new Button("Nouvelle Adresse");
            btn_new_address.setPrefHeight(50);
            btn_new_address.setPrefWidth(200);
            btn_new_address.getStyleClass().add("btn_new_address");
            btn_new_address.setWrapText(true);
            // Selects this customer and opens the address form. Whether a save inserts or updates
            // depends on newAddress at that moment.
            btn_new_address.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    currentCustomer = customer;
                    loadEspaceAddress();
                }
            });
            pane_client.getChildren().add(btn_new_address);
            button_clients.getChildren().add(pane_client);
        }
    }

    /**
     * Like the nine other digit handlers below, it appends its digit only while the phone has
     * fewer than 10 characters, then searches again. At 10 characters a press is ignored.
     */
    public void phone7() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "7");
            searchByPhone();
        }
    }

    public void phone8() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "8");
            searchByPhone();
        }

    }

    public void phone9() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "9");
            searchByPhone();
        }

    }

    public void phone6() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "6");
            searchByPhone();
        }

    }

    public void phone5() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "5");
            searchByPhone();
        }

    }

    public void phone4() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "4");
            searchByPhone();
        }

    }

    public void phone3() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "3");
            searchByPhone();
        }

    }

    public void phone2() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "2");
            searchByPhone();
        }
    }

    public void phone1() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "1");
            searchByPhone();
        }
    }

    public void phone0() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }

    }

    /**
     * Backspace for the on-screen keypad. It removes the last character and searches again; it
     * does nothing on an empty field.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }

    }

    /**
     * Shows the address form and blocks searches. In edit mode, the header holds an editable name
     * field, the phone field is set to the customer's phone, and the form is prefilled from
     * oldAddress, so addAddress can save changes to all three. In create mode, the header is a
     * plain label with the customer's name.
     */
    public void loadEspaceAddress() {
        showEspaceClient = true;
        if (!newAddress) {
            pane_name_fx.getChildren().clear();
            pane_name_fx.getChildren().add(label_name_customer);
            pane_name_fx.getChildren().add(name_customer);
            name_customer.setText(currentCustomer.getName());
            phone.setText(currentCustomer.getPhone());
            loadInfoOldAdress();
        } else {
            pane_name_fx.getChildren().clear();
            pane_name_fx.getChildren().add(label_name);
            label_name.setText(currentCustomer.getName());
        }
        main_pane.getChildren().clear();
        main_pane.add(new_address_pane, 0, 0);
    }

    /**
     * Copies every stored field of oldAddress into the existing-customer form. With no oldAddress,
     * the fields keep their current text.
     */
    private void loadInfoOldAdress() {
        if (oldAddress != null) {
            address.setText(oldAddress.getAddress());
            appartement.setText(oldAddress.getAppartement());
            batiment.setText(oldAddress.getBatiment());
            city.setText(oldAddress.getCity());
            codeEntree.setText(oldAddress.getEntrycode());
            escalier.setText(oldAddress.getEscalier());
            etage.setText(oldAddress.getEtage());
            interphone.setText(oldAddress.getInterphone());
            societe.setText(oldAddress.getSociete());
            zipCode.setText(oldAddress.getZipcode());
        }
    }

    /**
     * Runs the name search.
     */
    public void filterClientName() {
        searchByNom();
    }

    /**
     * Opens the new-customer form directly and blocks phone and name searches until a reset.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * Builds an address from the existing-customer form for currentCustomer. It adds coordinates
     * when placeCurrent is set, then inserts the address through the address service. The object
     * the service returns supplies the id that addAddress passes on.
     */
    public AddressInfo getNewAddress() throws BasicException, SQLException {
        AddressInfo addresse = new AddressInfo();
        addresse.setAddress(address.getText());
        addresse.setAppartement(appartement.getText());
        addresse.setBatiment(batiment.getText());
        addresse.setCity(city.getText());
        addresse.setEntrycode(codeEntree.getText());
        addresse.setEscalier(escalier.getText());
        addresse.setEtage(etage.getText());
        addresse.setInterphone(interphone.getText());
        addresse.setSociete(societe.getText());
        addresse.setZipcode(zipCode.getText());
        addresse.setIdCustomer(currentCustomer.getId());
        if (placeCurrent != null) {
            addresse.setLat(placeCurrent.getLatitude());
            addresse.setLon(placeCurrent.getLongitude());
        }
        AddressInfo newaddresse = mAddressService.add(addresse);
        return newaddresse;
    }

    /**
     * Writes the form back onto oldAddress and updates it through the service. It returns that
     * same object, so the id stays the same; oldAddress must have been set by loadOldAdress.
     */
    public AddressInfo getUpdatedAddress() throws BasicException, SQLException {
        oldAddress.setAddress(address.getText());
        oldAddress.setAppartement(appartement.getText());
        oldAddress.setBatiment(batiment.getText());
        oldAddress.setCity(city.getText());
        oldAddress.setEntrycode(codeEntree.getText());
        oldAddress.setEscalier(escalier.getText());
        oldAddress.setEtage(etage.getText());
        oldAddress.setInterphone(interphone.getText());
        oldAddress.setSociete(societe.getText());
        oldAddress.setZipcode(zipCode.getText());
        oldAddress.setIdCustomer(currentCustomer.getId());
        if (placeCurrent != null) {
            oldAddress.setLat(placeCurrent.getLatitude());
            oldAddress.setLon(placeCurrent.getLongitude());
        }
        mAddressService.update(oldAddress);
        return oldAddress;
    }

    /**
     * Saves the address form when address, zip code and city are filled in, and shows a warning
     * otherwise. On success it records the ids and clears the edit state and placeCurrent. It then
     * navigates and calls initialize. Any exception is logged and shows an error notice, and the
     * form stays as it is so the operator can retry.
     */
    public void addAddress() {
        if (!address.getText().isEmpty() && !zipCode.getText().isEmpty() && !city.getText().isEmpty()) {
            try {
                int addressID;
                if (newAddress) {
                    addressID = getNewAddress().getId();
                } else {
                    addressID = getUpdatedAddress().getId();
                    // In edit mode, the name and phone fields on this form are saved onto the
                    // customer too, through merge.
                    currentCustomer.setName(name_customer.getText());
                    currentCustomer.setPhone(phone.getText());
                    mCustomerService.merge(currentCustomer);
                }
                AppLocal.Address_ID = addressID;
                AppLocal.Client_ID = currentCustomer.getId();
                placeCurrent = null;
                newAddress = true;
                oldAddress = null;
                AppLocal.changeAddress = false;
                AppLocal.oldAddress = null;
                AppLocal.customer_to_change = null;
                main_pane.requestFocus();
                // A null or "caisse" source goes to the till with a delivery request. Any other
                // value goes to the order follow-up task with changeCustomerSuivi set, and
                // view_back points to the till.
                if (AppLocal.srcChangeAddress != null && !AppLocal.srcChangeAddress.equals("caisse")) {
                    AppLocal.changeCustomerSuivi = true;
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                    AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
                } else {
                    AppLocal.demandeLivraison = true;
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                }
                AppLocal.Address_ID = addressID;
                // Resets the screen and also clears AppLocal.srcChangeAddress, so the next save
                // falls back to the till path.
                initialize();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci  de remplir les champs necessaires.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Creates a customer and a first address from the new-customer form. It needs the name,
     * address, city and zip filled in, and a phone of exactly 10 characters; each failed check
     * shows its own notice. The customer starts with a 0.0 discount, type "customer" and the
     * prefix field's text. The address is marked as not synced.
     */
    public void addClient() {
        if (!new_client.getText().isEmpty() && !addresslv.getText().isEmpty() && !citylv.getText().isEmpty() && !zipCodelv.getText().isEmpty()) {
            if (phone.getText().length() == 10) {
                CustomerInfo customer = new CustomerInfo();
                customer.setName(new_client.getText());
                customer.setPhone(phone.getText());
                customer.setDiscount(0.0);
                customer.setType("customer");
                customer.setPrefix_phone(prefix_phone_text.getText());

                AddressInfo addresse = new AddressInfo();
                addresse.setAddress(addresslv.getText());
                addresse.setAppartement(appartementlv.getText());
                addresse.setBatiment(batimentlv.getText());
                addresse.setCity(citylv.getText());
                addresse.setEntrycode(codeEntreelv.getText());
                addresse.setEscalier(escalierlv.getText());
                addresse.setEtage(etagelv.getText());
                addresse.setInterphone(interphonelv.getText());
                addresse.setSociete(societelv.getText());
                addresse.setZipcode(zipCodelv.getText());
                addresse.setIsSynchro(false);
                if (placeCurrent != null) {
                    addresse.setLat(placeCurrent.getLatitude());
                    addresse.setLon(placeCurrent.getLongitude());
                }

                try {
                    // Customer and address go through one service call. The ids for the till are
                    // then read back from these same two objects.
                    mCustomerService.saveWithAddress(customer, addresse);
                    placeCurrent = null;
                    AppLocal.Address_ID = addresse.getId();
                    AppLocal.Client_ID = customer.getId();
                    AppLocal.demandeLivraison = true;
                    AppLocal.changeAddress = false;
                    AppLocal.oldAddress = null;
                    AppLocal.customer_to_change = null;
                    main_pane.requestFocus();
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                    initialize();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Full reset after an address is chosen or saved: it empties the search fields and both forms,
     * restores the prefix from AppLocal.PREFIX_PHONE, and clears the search block and
     * srcChangeAddress. It returns to create mode and shows the message panel. Setting the phone
     * text here fires no key event, so no search runs.
     */
    public void initialize() {
        newAddress = true;
        AppLocal.srcChangeAddress = null;
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");
        new_client.setText("");
        addresslv.setText("");
        zipCodelv.setText("");
        citylv.setText("");
        codeEntreelv.setText("");
        interphonelv.setText("");
        batimentlv.setText("");
        escalierlv.setText("");
        etagelv.setText("");
        appartementlv.setText("");
        societelv.setText("");
        address.setText("");
        zipCode.setText("");
        city.setText("");
        codeEntree.setText("");
        interphone.setText("");
        batiment.setText("");
        escalier.setText("");
        etage.setText("");
        appartement.setText("");
        societe.setText("");
        nom_client.setText("");
        prefix_phone_text.setText(AppLocal.PREFIX_PHONE);
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
    }

    /**
     * Cancels a form. It clears all address fields and pending change state but keeps the phone
     * entry, so the operator can search again. Like initialize, it returns the form to create mode.
     */
    public void hideEspaceClient() {
        addresslv.setText("");
        zipCodelv.setText("");
        citylv.setText("");
        codeEntreelv.setText("");
        interphonelv.setText("");
        batimentlv.setText("");
        escalierlv.setText("");
        etagelv.setText("");
        appartementlv.setText("");
        societelv.setText("");
        address.setText("");
        zipCode.setText("");
        city.setText("");
        codeEntree.setText("");
        interphone.setText("");
        batiment.setText("");
        escalier.setText("");
        etage.setText("");
        appartement.setText("");
        societe.setText("");
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
        newAddress = true;
        AppLocal.changeAddress = false;
        AppLocal.oldAddress = null;
        AppLocal.customer_to_change = null;

    }

    /**
     * Opens the city picker with the candidate cities. A new handler is built on each call so that
     * it captures new_customer and sends the choice to the right form. The builder variant of
     * onHidden reads the result array from the picker's controller, then runs the no-argument
     * variant. That variant applies a confirmed CityInfo in upper case and then releases the
     * modal's events and the handler.
     */
    public void loadPopUpCities(List<CityInfo> citiesDelivery, boolean new_customer) {
        mActionEventCitiesDelivery = new EventHiddenModal() {
            // Filled only by the builder variant of onHidden, and only when the builder and its
            // controller are both non-null.
            Object result[];
            @Override
            public void onHidden() {
                if ((Boolean) result[1]) {
                    CityInfo cityDelivery = (CityInfo) result[0];
                    if (cityDelivery != null) {
                        if (new_customer) {
                            citylv.setText(cityDelivery.getName().toUpperCase());
                        } else {
                            city.setText(cityDelivery.getName().toUpperCase());
                        }
                    }
                }
                mLazyModalCitiesDelivery.destroyEvents();
                mActionEventCitiesDelivery = null;
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if(mBuilder!=null){
                    if(mBuilder.getController()!=null){
                        CitiesDeliveryController mController = (CitiesDeliveryController) mBuilder.getController();
                            result = mController.getResult();
                    }
                }
                onHidden();
            }
        };
        // The undecorated 400x500 modal is built only on first use. Later calls reuse it and just
        // swap in the new handler before loading the new list.
        if (mLazyModalCitiesDelivery == null) {
            mLazyModalCitiesDelivery = new LazyModal(StageStyle.UNDECORATED, scene, citiesDeliveryFxml, new Dimension(400, 500));
        }
        mLazyModalCitiesDelivery.setEventHiddenModal(mActionEventCitiesDelivery);
        mLazyModalCitiesDelivery.load(citiesDelivery);
    }
}
