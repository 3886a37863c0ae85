/*
 * A JavaFX controller for the delivery-customer screen. The cashier types a phone number or name,
 * and CustomerService returns matching customers, each drawn as a card with one button per saved
 * address. Picking an address, saving a new or edited address, or creating a new customer writes
 * the chosen customer and address IDs into static AppLocal fields, asks the AppView to show a
 * sales panel, then resets the screen. main_pane shows exactly one of four panes at a time: the
 * message, the result list, the new-customer form or the address form. init must run before any
 * other method, because it supplies the scene, the AppView, the result list and the search
 * threshold.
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

/**
 * Two parallel sets of address fields exist: those ending in lv are read by addClient and filled
 * by getGeoNew, while the unsuffixed ones are read by getNewAddress and getUpdatedAddress and
 * filled by getGeo and loadInfoOldAdress.
 */
public class LivraisonController {  
    /**
     * Editable customer name, placed in pane_name_fx only when an existing address is being
     * edited; addAddress writes it back to the customer in that mode.
     */
    @FXML
    TextField name_customer;
    
    /**
     * Read-only name shown instead of name_customer when an address is being added to a chosen
     * customer.
     */
    @FXML
    Label label_name;

    /**
     * Phone number shared by the search and by the new-customer form; the key handler in init and
     * the keypad methods keep it at most 10 characters.
     */
    @FXML
    TextField phone;

    /**
     * Name query, sent together with the phone text on every filterByPhoneOrName call, from either
     * search path.
     */
    @FXML
    TextField nom_client;

    /**
     * Host grid. Every view switch clears its children and adds a single pane at column 0, row 0,
     * so only one pane is ever visible.
     */
    @FXML
    GridPane main_pane;

    @FXML
    FlowPane pane_message;

    @FXML
    ScrollPane scroll_client;

    /**
     * Receives one card per customer, rebuilt from scratch by loadClient on each search that finds
     * results.
     */
    @FXML
    FlowPane button_clients;

    @FXML
    BorderPane new_address_pane;

    @FXML
    BorderPane new_client_pane;

    /**
     * Name of the customer to create. Pressing Enter here fires btn_geo_new, which opens the
     * geolocation picker for the new-customer address.
     */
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

    /**
     * Phone prefix stored on a new customer by addClient; initialize resets it to
     * AppLocal.PREFIX_PHONE.
     */
    @FXML
    TextField prefix_phone_text;

    @FXML Label label_search_by_num;
    @FXML Label label_search_by_name;
    @FXML Label label_message;
    @FXML Label label_prefix_phone;
    @FXML Button btn_valid;
    @FXML Label label_name_new_customer;
    @FXML Button btn_add_address;
    @FXML Button btn_add_client;

    /**
     * Used only to switch the visible task after an address is chosen or saved.
     */
    private AppView m_App;
    /**
     * Chooses the save path in addAddress: true inserts a new address, false updates oldAddress
     * and merges the customer. Only loadOldAdress sets it false; a successful addAddress,
     * initialize and hideEspaceClient set it back to true.
     */
    private boolean newAddress;
    /**
     * Minimum phone length before searchByPhone queries the service: parsed from
     * AppLocal.FILTER_NUMBER when that is non-empty, otherwise 4. A non-numeric setting makes
     * Integer.parseInt throw NumberFormatException inside init.
     */
    private int filter_number;
    /**
     * Address being edited. getUpdatedAddress changes this object in place, so it must be non-null
     * whenever newAddress is false.
     */
    private AddressInfo oldAddress;
    /**
     * Customer that owns the address form. It is set by a card's "Nouvelle Adresse" button or by
     * loadOldAdress; loadEspaceAddress, getNewAddress and getUpdatedAddress dereference it without
     * a null check.
     */
    private CustomerInfo currentCustomer;
    /**
     * Last search result. Each search first clears it, then replaces it with the list the service
     * returns.
     */
    private List<CustomerInfo> listCustomersFilter;
    /**
     * Place picked in the geolocation dialog, whose latitude and longitude are copied onto the
     * saved address; it is set back to null after a successful save.
     */
    private Place placeCurrent;
    /**
     * Scene whose window owns the geolocation stages, also passed to the city-choice modal.
     */
    private Scene scene;
    /**
     * True while the new-customer or address form is shown. searchByPhone and searchByNom return
     * at once while it is set, so typing cannot replace an open form.
     */
    private boolean showEspaceClient;
    
    /**
     * Service singletons, fetched once when the controller is constructed.
     */
    private AddressService mAddressService = AddressService.getInstance();
    private CustomerService mCustomerService = CustomerService.getInstance();
    private CityService mCityService = CityService.getInstance();

    /**
     * Listener for the city-choice modal, rebuilt on each loadPopUpCities call and nulled again
     * once the modal hides.
     */
    private EventHiddenModal mActionEventCitiesDelivery = null;
    /**
     * Created on the first multi-city lookup and reused for every later one.
     */
    private LazyModal mLazyModalCitiesDelivery = null;

    private final String citiesDeliveryFxml = "/fxml/CitiesDelivery.fxml";


    /**
     * Wires the screen and resets its state; it must be called once the FXML fields are injected.
     * It also installs the key handlers. Because setOnKeyReleased replaces any earlier handler,
     * calling init again does not stack them.
     */
    public void init(AppView app,Scene scene) {   
        newAddress = true;
        m_App = app;
        currentCustomer = null;
        this.scene = scene;
        placeCurrent = null;
        showEspaceClient = false;

        if(AppLocal.FILTER_NUMBER!=null && !AppLocal.FILTER_NUMBER.isEmpty()) {
            filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
        } else {
            filter_number = 4;
        }

        Image imagegeo = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        btn_geo.setGraphic(new ImageView(imagegeo));
        Image imagegeoNew = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        btn_geo_new.setGraphic(new ImageView(imagegeoNew));
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        listCustomersFilter = new ArrayList<>();

        // These entries go into each node's properties map; nothing in this class reads them back.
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
        
        new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {   
                   btn_geo_new.fire();
                }
            }
        });

        // When the key is Enter, focus moves to the name field only if exactly 10 characters are
        // present, and no search runs. For any other key, longer text is cut to 10 characters
        // before searching: pasting "012345678912" leaves "0123456789" with the caret at the end.
        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {                
                if (event.getCode() == KeyCode.ENTER) { 
                    if(phone.getText().length()==10) {    
                        new_client.requestFocus();
                    }
                } else {
                    if(phone.getText().length()>10) {
                        String s = phone.getText().substring(0,10);
                        phone.setText(s);
                        phone.positionCaret(phone.getText().length());
                    }
                    searchByPhone();    
                }
            }
        });
        
        // Starting view is the message pane, the same state initialize and hideEspaceClient return
        // to.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);

        // Looks up the city on every key release once the zip code has at least 5 characters, so a
        // sixth character triggers another lookup.
        zipCode.setOnKeyReleased(event -> {
            if(zipCode.getText().length()>=5){
                findCityByZipCode(zipCode.getText(),false);
            }
        });

        // Same lookup for the new-customer form; true sends the result to citylv instead of city.
        zipCodelv.setOnKeyReleased(event -> {
            if(zipCodelv.getText().length()>=5){
                findCityByZipCode(zipCodelv.getText(),true);
            }
        });

        setTexts();
    }

    /**
     * Resolves a city from a zip code through CityService.findByName, passing the zip text
     * unchanged. A single match fills the target field with the upper-cased city name; several
     * matches open the choice modal; a null or empty result leaves the field as it is.
     * new_customer picks citylv (true) or city (false).
     */
    public void findCityByZipCode(String zip_code, boolean new_customer) {
        List<CityInfo> citiesDelivery = mCityService.findByName(zip_code);
        
        if(citiesDelivery!=null && !citiesDelivery.isEmpty()) {
            if(citiesDelivery.size()==1) {
                CityInfo cityDelivery = citiesDelivery.get(0);
                if(cityDelivery!=null) {
                    if(new_customer){
                        citylv.setText(cityDelivery.getName().toUpperCase());
                    }else{
                        city.setText(cityDelivery.getName().toUpperCase());
                    }
                }
            } else {
                loadPopUpCities(citiesDelivery, new_customer);
            }
        }
    }

    /**
     * Enters edit mode for an address chosen elsewhere: it takes the address and customer staged
     * in AppLocal.oldAddress and AppLocal.customer_to_change, and clears newAddress so addAddress
     * updates instead of inserting. customer_to_change must be non-null, because loadEspaceAddress
     * reads its name.
     */
    public void loadOldAdress() {
        newAddress =false;
        oldAddress = AppLocal.oldAddress;
        currentCustomer = AppLocal.customer_to_change;
        loadEspaceAddress();
    }

    /**
     * Opens the geolocation dialog as an application-modal utility stage owned by this screen's
     * window. When the stage hides, the controller's result is read: element 1 is the accepted
     * flag and element 0 the Place. An accepted place with an address fills city from the
     * vicinity, the zip code when it is not the empty string, and the address field. Any load
     * failure is only logged.
     */
    public void getGeo() {
       
        try{
            String fxmlFile = "/fxml/geolocalisation.fxml"; 
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile)); 
            Parent rootNode = (Parent) loader.load();  
            GeoController controller = (GeoController) loader.getController();
            Scene scenePop = new Scene(rootNode,600,400);   
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);  
            // The controller receives its stage so it can close itself, which fires the hidden
            // handler registered below.
            controller.init(modalStage);   
            modalStage.show(); 
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {          
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();   
                    if((Boolean) result[1]) {      
                        placeCurrent = (Place) result[0];  
                        if(placeCurrent!=null && placeCurrent.getAddress()!=null) {
                            if(placeCurrent.getVicinity()!=null) {
                                city.setText(placeCurrent.getVicinity());
                            }
                            if(!"".equals(placeCurrent.getZipCode())) {
                                zipCode.setText(placeCurrent.getZipCode());
                            }
                            address.setText(placeCurrent.getAddress());
                                                    
                        }                                 
                    }   
                }      
            });
        } catch(Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
        }
    }

    /**
     * Same dialog as getGeo, but it fills the new-customer fields and builds the address from the
     * street and route parts. For example, street "12" and route "Rue Neuve" give "12 Rue Neuve";
     * an empty street gives just the route. Focus then moves to main_pane.
     */
    public void getGeoNew() {       
        try { 
            String fxmlFile = "/fxml/geolocalisation.fxml"; 
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile)); 
            Parent rootNode = (Parent) loader.load();  
            GeoController controller = (GeoController) loader.getController();
            Scene scenePop = new Scene(rootNode,600,400);   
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
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();   
                    if((Boolean) result[1]) {      
                        placeCurrent = (Place) result[0]; 
                        if(placeCurrent!=null) {
                            if(placeCurrent.getAddress()!=null) {
                                if(placeCurrent.getVicinity()!=null) {
                                    citylv.setText(placeCurrent.getVicinity());
                                }
                                if(!"".equals(placeCurrent.getZipCode())) {
                                    zipCodelv.setText(placeCurrent.getZipCode());
                                }
                                String addressString = "";         
                                if(!"".equals(placeCurrent.getStreet())) {
                                    addressString = addressString + placeCurrent.getStreet() + " ";
                                }
                                if(!"".equals(placeCurrent.getRoute())) {
                                    addressString = addressString + placeCurrent.getRoute();
                                } 
                                addresslv.setText(addressString); 
                            }
                            main_pane.requestFocus();
                        }                                              
                    }   
                }      
            });
        } catch(Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);   
        }
    }

    /**
     * Phone search. Nothing happens while a form is open. Below filter_number characters the list
     * is cleared but the visible pane is kept; with filter_number 4, "012" does nothing and "0123"
     * queries. Results show the list. No result with exactly 10 digits opens the new-customer form
     * and sets showEspaceClient, which stops further searches. Any other miss shows the message
     * pane.
     */
    public void searchByPhone() {        
        if(!showEspaceClient) {
            listCustomersFilter.clear();
            try{
                if(phone!=null && !phone.getText().isEmpty() && phone.getText().length()>=filter_number) { 
                    listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(), nom_client.getText());           
                    if(listCustomersFilter.size()>0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else if(phone.getText().length()==10) {
                        showEspaceClient = true;
                        main_pane.getChildren().clear();
                        main_pane.add(new_client_pane, 0, 0);
                    } else {
                        main_pane.getChildren().clear();
                        main_pane.add(pane_message, 0, 0);
                    }   
                }
            } catch(Exception ex){
                LogToFile.log("severe",ex.getMessage(),ex);
            }  
        }        
    }

    /**
     * Name search. It has no minimum length: an empty name shows the message pane without
     * querying. Unlike the phone search, a miss never opens the new-customer form.
     */
    public void searchByNom() {
        if(!showEspaceClient) {
            listCustomersFilter.clear();
            if(!nom_client.getText().isEmpty()) {
                try{   
                    listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(), nom_client.getText());      
                    if(listCustomersFilter.size() > 0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();   
                    } else {                       
                        main_pane.getChildren().clear();
                        main_pane.add(pane_message, 0, 0);
                    } 
                } catch(Exception ex){
                    LogToFile.log("severe",ex.getMessage(),ex);
                }  
            } else {                      
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);                                  
            } 
        }    
    }

    /**
     * Rebuilds the result cards from listCustomersFilter. Each card holds a name and phone row,
     * one button per address and a "Nouvelle Adresse" button. The card height is the address count
     * times 70 plus 50, so two addresses give 190.
     */
    public void loadClient() {  
        button_clients.getChildren().clear();
        for(CustomerInfo customer : listCustomersFilter) {
            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2d);
            pane_client.setHgap(2d);
            pane_client.setPrefWidth(200d);
            pane_client.getStyleClass().add("btn_client");    
            int nbAdresses = customer.getAdresseInfoCollection().size();   
            pane_client.setPrefHeight((nbAdresses*70)+50);
            GridPane pane_name = new GridPane();
            pane_name.setPrefWidth(200d);
            pane_name.setPrefHeight(70d);
            pane_name.setPadding(new Insets(5, 5, 5, 5));
            Label nameClient = new Label(customer.getName());  
            Label phoneClient = new Label(customer.printPhone());
            nameClient.setPrefHeight(70d);
            phoneClient.setAlignment(Pos.CENTER);
            nameClient.setAlignment(Pos.CENTER);
            nameClient.setPrefWidth(100d);
            phoneClient.setPrefHeight(70d);
            phoneClient.setPrefWidth(100d); 
            pane_name.add(nameClient, 0, 0);
            pane_name.add(phoneClient, 1, 0);
            pane_client.getChildren().add(pane_name);

            for(AddressInfo addresse : customer.getAdresseInfoCollection()) {       
                Button btn_address = new Button(addresse.getAddress()+", "+addresse.getCity());
                btn_address.setPrefHeight(70d);
                btn_address.setPrefWidth(200d); 
                btn_address.getStyleClass().add("btn_address");
                btn_address.setWrapText(true);
                // Each handler captures its own customer and address from the loop. Choosing an
                // address stages both IDs for the sales panel, marks a delivery request and drops
                // any pending address-change context.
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
                        // The task is switched first; view_back then takes the old view_current
                        // before view_current is overwritten, and initialize clears the screen for
                        // the next order.
                        m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel"); 
                        AppLocal.view_back = AppLocal.view_current;
                        AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                        
                        initialize();                
                    }
                });
                pane_client.getChildren().add(btn_address);
            } 
            Button btn_new_address = new Button("Nouvelle Adresse");
            btn_new_address.setPrefHeight(50d);
            btn_new_address.setPrefWidth(200d); 
            btn_new_address.getStyleClass().add("btn_new_address");
            btn_new_address.setWrapText(true);
            // Opens the address form for this customer. Whether it adds or edits follows
            // newAddress as it stands.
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
     * Keypad digit: it appends only while fewer than 10 characters are present, then re-runs the
     * phone search. Each phoneN method follows the same pattern with its own digit.
     */
    public void phone7(){ 
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"7");
            searchByPhone();
        }                 
    }

    public void phone8(){    
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"8");
            searchByPhone();
        }                          
    }

    public void phone9(){  
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"9");
            searchByPhone();
        }                    
    }

    public void phone6(){    
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"6");
            searchByPhone();
        }                                   
    }

    public void phone5(){     
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"5");
            searchByPhone();
        }                            
    }

    public void phone4(){       
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"4");
            searchByPhone();
        }                                      
    }

    public void phone3(){      
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"3");
            searchByPhone();
        }                                    
    }

    public void phone2(){      
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"2");
            searchByPhone();
        }                                    
    }

    public void phone1(){    
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"1");
            searchByPhone();
        }                                      
    }

    public void phone0(){     
        if(phone.getText().length()<10) {
            phone.setText(phone.getText()+"0");
            searchByPhone();
        }                                
    }

    /**
     * Removes the last character and searches again; on an empty field it does nothing. Dropping
     * below filter_number leaves the current pane shown.
     */
    public void phoneClear(){   
        if(phone.getText().length()>=1) {
            phone.setText(phone.getText().substring(0, phone.getText().length()-1));
              searchByPhone();
        }                                  
    }

    /**
     * Shows the address form and locks the search. In edit mode the name becomes editable, the
     * phone is refilled from the customer and the old address fields are loaded. In add mode only
     * a name label is shown. Setting the phone text here fires no key event, so no search runs.
     */
    public void loadEspaceAddress(){
        showEspaceClient = true;
        if(!newAddress) {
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
     * Copies the stored address into the form; with no old address the fields keep what they had.
     */
    private void loadInfoOldAdress() {
        if(oldAddress!= null) {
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
     * Delegates to searchByNom.
     */
    public void filterClientName() {
        searchByNom();
    }

    /**
     * Opens the new-customer form directly and locks the search, the same state a 10-digit phone
     * miss reaches.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * Builds an address from the unsuffixed fields for currentCustomer and inserts it through
     * AddressService. Latitude and longitude are set only when a place was picked. The object
     * returned by the service, not the local one, is returned so the caller reads its ID.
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
        if(placeCurrent!=null) {
            addresse.setLat(placeCurrent.getLatitude());
            addresse.setLon(placeCurrent.getLongitude());
        } 
        AddressInfo newaddresse = mAddressService.add(addresse);  
        return newaddresse;
    }

    /**
     * Writes the form values into oldAddress in place, persists it with update and returns that
     * same object, so the ID the caller reads is the existing one.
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
        if(placeCurrent!=null) {
            oldAddress.setLat(placeCurrent.getLatitude());
            oldAddress.setLon(placeCurrent.getLongitude());
        }
        mAddressService.update(oldAddress);  
        return oldAddress;
    }

    /**
     * Saves the address form. Address, zip code and city must be non-empty, otherwise a notice is
     * shown and nothing changes. Edit mode also renames the customer and replaces the phone before
     * merging it. After the save, the edit context is cleared and navigation follows
     * AppLocal.srcChangeAddress. If any service call throws, the reset and navigation are skipped,
     * so the form keeps its contents for a retry.
     */
    public void addAddress(){  
        if(!address.getText().isEmpty() && !zipCode.getText().isEmpty() 
        && !city.getText().isEmpty()) {
            try{
                int addressID;               
                if(newAddress) {
                    addressID = getNewAddress().getId();
                } else {
                    addressID = getUpdatedAddress().getId(); 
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
                // Any non-null source other than "caisse" returns to the order-follow panel, with
                // view_back fixed to the sales panel. A null source or "caisse" goes to the sales
                // panel with a delivery request. This must be read before initialize, which nulls
                // srcChangeAddress.
                if(AppLocal.srcChangeAddress != null && !AppLocal.srcChangeAddress.equals("caisse")) {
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
                initialize();                
            } catch(Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500,NPosition.CENTER);
            }   
        } else { 
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci  de remplir les champs necessaires.", 1500,NPosition.CENTER); 
        }  
    }

    /**
     * Creates a customer and its first address in one saveWithAddress call. The field check runs
     * before the phone check, so a form with empty fields reports those first even if the phone is
     * also short. The new customer gets a discount of 0, type "customer" and the current prefix;
     * the address is marked not synchronized.
     */
    public void addClient() {
        if(!new_client.getText().isEmpty() && !addresslv.getText().isEmpty() && !citylv.getText().isEmpty() 
        && !zipCodelv.getText().isEmpty()) {           
            if (phone.getText().length() == 10) {
                CustomerInfo customer = new CustomerInfo();          
                customer.setName(new_client.getText());              
                customer.setPhone(phone.getText());
                customer.setDiscount(0d);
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
                if(placeCurrent!=null) {
                    addresse.setLat(placeCurrent.getLatitude());
                    addresse.setLon(placeCurrent.getLongitude());
                }             
                try {          
                    mCustomerService.saveWithAddress(customer, addresse);
                    placeCurrent = null;
                    // IDs are read from the same objects that were passed to saveWithAddress,
                    // after it returns.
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
                } catch(Exception ex) {
                    LogToFile.log("severe",ex.getMessage(),ex);
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500,NPosition.CENTER);
                }                
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500,NPosition.CENTER);
            } 
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500,NPosition.CENTER); 
        }        
    }

    /**
     * Resets the screen to its idle search state: every input is emptied, newAddress and
     * showEspaceClient are reset, the change-address source is nulled and the prefix is reloaded.
     * name_customer, oldAddress, placeCurrent and the result list are not touched. When FXMLLoader
     * creates this controller, the loader also calls this public no-argument method once after
     * injecting the fields.
     */
    public void initialize() {
        newAddress =true;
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
     * Closes a form and returns to the message pane. It clears both address forms, the name query
     * and the edit context, local and in AppLocal. The phone, new_client, the prefix and
     * srcChangeAddress are kept.
     */
    public void hideEspaceClient(){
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
        oldAddress = null;
        AppLocal.changeAddress = false;
        AppLocal.oldAddress = null;
        AppLocal.customer_to_change = null; 
    }

    /**
     * Shows the city-choice modal for several cities matching one zip code. A fresh listener is
     * built per call, so new_customer picks the right target field. The modal is created once,
     * undecorated at 400 by 500, and reused with only its listener and city list replaced.
     */
    public void loadPopUpCities(List<CityInfo> citiesDelivery, boolean new_customer) {

        this.mActionEventCitiesDelivery = new EventHiddenModal() {

            // Filled by onHidden(AppLoaderBuilder) from the CitiesDeliveryController result, but
            // only when the builder and its controller are present. Element 1 is the accepted flag
            // and element 0 the chosen CityInfo.
            Object[] result;            
                    
            @Override
            public void onHidden() {
                if((Boolean)result[1]) {    
                    CityInfo cityDelivery = (CityInfo)result[0];  
                    if(cityDelivery!=null) {
                        if(new_customer){
                            citylv.setText(cityDelivery.getName().toUpperCase());
                        }else{
                            city.setText(cityDelivery.getName().toUpperCase());
                        }    
                    } 
                }         
                // Once the choice is applied, the modal's events are released and the listener is
                // dropped; the next lookup installs a new one.
                mLazyModalCitiesDelivery.destroyEvents();                   
                mActionEventCitiesDelivery = null;
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if(mBuilder != null && mBuilder.getController() != null) {
                    CitiesDeliveryController mController = (CitiesDeliveryController) mBuilder.getController();                    
                    result = mController.getResult();
                }
                onHidden();
            }
        };
    
    if (mLazyModalCitiesDelivery == null) {
        mLazyModalCitiesDelivery = new LazyModal(StageStyle.UNDECORATED, scene, citiesDeliveryFxml, new Dimension(400, 500));
    }

    mLazyModalCitiesDelivery.setEventHiddenModal(mActionEventCitiesDelivery);
    mLazyModalCitiesDelivery.load(citiesDelivery);
    }

    /**
     * Fills labels, buttons and prompts from localized strings. Both address forms use the same
     * prompt keys.
     */
    private void setTexts(){
        label_search_by_num.setText(AppLocal.getIntString("Button.search.by.num"));
        label_search_by_name.setText(AppLocal.getIntString("Button.search.by.name"));
        label_message.setText(AppLocal.getIntString("Label.customer.not.found"));
        label_name_customer.setText(AppLocal.getIntString("Label.customer.name"));
        label_name_new_customer.setText(AppLocal.getIntString("Label.customer.name"));
        label_prefix_phone.setText(AppLocal.getIntString("Label.prefix.phone"));
        btn_valid.setText(AppLocal.getIntString("Button.valid.customer"));

        address.setPromptText(AppLocal.getIntString("Text.address"));        
        zipCode.setPromptText(AppLocal.getIntString("Text.zipCode"));
        city.setPromptText(AppLocal.getIntString("Text.city"));
        codeEntree.setPromptText(AppLocal.getIntString("Text.codeEntree"));
        interphone.setPromptText(AppLocal.getIntString("Text.interphone"));
        batiment.setPromptText(AppLocal.getIntString("Text.batiment"));
        escalier.setPromptText(AppLocal.getIntString("Text.escalier"));
        etage.setPromptText(AppLocal.getIntString("Text.etage"));
        appartement.setPromptText(AppLocal.getIntString("Text.appartement"));
        societe.setPromptText(AppLocal.getIntString("Text.societe"));

        addresslv.setPromptText(AppLocal.getIntString("Text.address"));
        zipCodelv.setPromptText(AppLocal.getIntString("Text.zipCode"));
        citylv.setPromptText(AppLocal.getIntString("Text.city"));
        codeEntreelv.setPromptText(AppLocal.getIntString("Text.codeEntree"));
        interphonelv.setPromptText(AppLocal.getIntString("Text.interphone"));
        batimentlv.setPromptText(AppLocal.getIntString("Text.batiment"));
        escalierlv.setPromptText(AppLocal.getIntString("Text.escalier"));
        etagelv.setPromptText(AppLocal.getIntString("Text.etage"));
        appartementlv.setPromptText(AppLocal.getIntString("Text.appartement"));
        societelv.setPromptText(AppLocal.getIntString("Text.societe"));

        btn_geo_new.setText(AppLocal.getIntString("Button.geolocalisation"));
        btn_add_address.setText(AppLocal.getIntString("Button.add.address"));
        btn_add_client.setText(AppLocal.getIntString("Button.add.customer"));
        btn_geo.setText(AppLocal.getIntString("Button.geolocalisation"));
    }
}
