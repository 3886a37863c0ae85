/*
 * Runs a delivery-customer lookup screen where the phone field, filled by typing or by the digit
 * methods, and the name filter query CustomerService, and main_pane shows one pane at a time: a
 * message pane, a scrollable list of matching customers, a new-customer form or an address form.
 * Picking a listed address, saving a new customer with its address, or saving a new or edited
 * address writes the chosen IDs into AppLocal static fields, shows another application task
 * through m_App, and resets the screen with initialize(). init must run first because it wires the
 * key handlers, icons and filter_number, and loadOldAdress must run before an edit so that
 * oldAddress and currentCustomer come from AppLocal. While showEspaceClient is true a form is open
 * and phone or name searches do nothing.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.ZipCodeInfo;
import fr.brivevio.procaisse.services.AddressService;
import fr.brivevio.procaisse.services.CityService;
import fr.brivevio.procaisse.services.CustomerService;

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

    /**
     * Editable customer name, placed in pane_name_fx only in edit mode; addAddress copies it back
     * into currentCustomer before merging.
     */
    @FXML TextField name_customer;
    @FXML Label label_name;
    /**
     * Phone number shared by the search and by addClient; the key handler and the digit methods
     * keep it at 10 characters or fewer.
     */
    @FXML TextField phone;
    @FXML TextField nom_client;
    
    /**
     * Single-cell host: every pane switch clears its children and adds one pane at cell 0,0.
     */
    @FXML GridPane main_pane;
    @FXML FlowPane pane_message;
    @FXML ScrollPane scroll_client;
    @FXML FlowPane button_clients;
    
    /**
     * Address form for an existing customer, filled from the unsuffixed address fields below.
     */
    @FXML BorderPane new_address_pane;
    /**
     * New-customer form, filled from new_client, phone and the fields ending in lv.
     */
    @FXML BorderPane new_client_pane;
    
    /**
     * The fields from here to societelv belong to new_client_pane and are read only by addClient.
     */
    @FXML TextField new_client;
    @FXML TextField addresslv;
    @FXML TextField  zipCodelv;
    @FXML TextField  citylv;
    @FXML TextField codeEntreelv;
    @FXML TextField interphonelv;
    @FXML TextField batimentlv;
    @FXML Button btn_geo;
    @FXML Button btn_geo_new;
    @FXML TextField escalierlv; 
    @FXML TextField etagelv; 
    @FXML TextField appartementlv; 
    @FXML TextField societelv; 
    
    
    /**
     * The fields from here to societe belong to new_address_pane and are read by getNewAddress and
     * getUpdatedAddress.
     */
    @FXML TextField address;
    @FXML TextField zipCode;
    @FXML TextField city;
    @FXML TextField codeEntree;
    @FXML TextField interphone;
    @FXML TextField batiment;
    @FXML TextField escalier; 
    @FXML TextField etage; 
    @FXML TextField appartement; 
    @FXML TextField societe; 
    @FXML FlowPane pane_name_fx;
    @FXML Label label_name_customer;
    @FXML Button btn_filter_name_client;
    
    private AppView m_App;
    /**
     * True means addAddress inserts a new address; false means it updates oldAddress and merges
     * the customer. Every successful save, initialize and hideEspaceClient set it back to true.
     */
    private boolean newAddress;
    /**
     * Minimum phone length before searchByPhone queries the service.
     */
    private int filter_number;
    /**
     * Address being edited; the same object AppLocal.oldAddress pointed to when loadOldAdress ran.
     */
    private AddressInfo oldAddress;
    /**
     * Customer who owns the address form; set by a card's new-address button or by loadOldAdress,
     * and read by loadEspaceAddress, both address builders and addAddress, so it must be set
     * before the form opens.
     */
    private CustomerInfo currentCustomer;
    /**
     * Result of the last search; loadClient builds one card per entry.
     */
    private List<CustomerInfo> listCustomersFilter;
    /**
     * Last place accepted in a geolocation dialog, written by both getGeo and getGeoNew; its
     * latitude and longitude go into the next saved address, and addAddress and addClient clear it
     * after saving.
     */
    private Place placeCurrent;
    /**
     * Scene whose window owns the geolocation dialogs.
     */
    private Scene scene;
    /**
     * Search lock: loadEspaceAddress, loadEspaceClient and searchByPhone on a 10-digit miss set
     * it; initialize and hideEspaceClient release it.
     */
    private boolean showEspaceClient;
    
    
    /**
     * Each service is fetched once through getInstance when the controller is built.
     */
    private AddressService mAddressService = AddressService.getInstance();
    private CustomerService mCustomerService = CustomerService.getInstance();
    private CityService mCityService = CityService.getInstance();
    
    /**
     * Must run before any other method: it resets mode flags, reads the search threshold, loads
     * button icons, tags the text fields and installs the key handlers.
     */
    public void init(AppView app,Scene scene) {
         newAddress = true;
         this.m_App = app;
         this.currentCustomer = null;
         this.scene = scene;
         this.placeCurrent = null;
         this.showEspaceClient = false;
        
         // A missing or empty AppLocal.FILTER_NUMBER gives 4; otherwise it is parsed, so "6" makes
         // searching start at the sixth digit, and a non-numeric value throws
         // NumberFormatException out of init.
         if (AppLocal.FILTER_NUMBER!=null && !AppLocal.FILTER_NUMBER.isEmpty()) {
             filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
         } else {
              filter_number = 4;
         }
         
         
         // Each button gets its own ImageView, because a JavaFX node can sit in only one place in
         // the scene graph.
         Image imagegeo = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        btn_geo.setGraphic(new ImageView(imagegeo));
         Image imagegeoNew = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        btn_geo_new.setGraphic(new ImageView(imagegeoNew));
        
         Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        // A non-null list lets searchByPhone and searchByNom call clear() before the first search
        // result arrives.
        this.listCustomersFilter = new ArrayList<>();
        // Stores vkType and vkSize entries in each field's JavaFX properties map; this controller
        // never reads these keys itself.
        this.nom_client.getProperties().put("vkType",5);
        this.nom_client.getProperties().put("vkSize",2);
        this.address.getProperties().put("vkSize",2);
        this.zipCode.getProperties().put("vkSize",2);
        this.city.getProperties().put("vkSize",2);
        this.codeEntree.getProperties().put("vkSize",2);
        this.interphone.getProperties().put("vkSize",2);
        this.batiment.getProperties().put("vkSize",2);
        this.escalier.getProperties().put("vkSize",2);
        this.etage.getProperties().put("vkSize",2);
        this.appartement.getProperties().put("vkSize",2);
        this.societe.getProperties().put("vkSize",2);
        
        this.new_client.getProperties().put("vkSize",2);
        this.addresslv.getProperties().put("vkSize",2);
        this.zipCodelv.getProperties().put("vkSize",2);
        this.citylv.getProperties().put("vkSize",2);
        this.codeEntreelv.getProperties().put("vkSize",2);
        this.interphonelv.getProperties().put("vkSize",2);
        this.batimentlv.getProperties().put("vkSize",2);
        this.escalierlv.getProperties().put("vkSize",2);
        this.etagelv.getProperties().put("vkSize",2);
        this.appartementlv.getProperties().put("vkSize",2);
        this.societelv.getProperties().put("vkSize",2);
        this.phone.getProperties().put("vkSize",2);
        
        // Enter in the new customer's name fires btn_geo_new, as if that button were clicked.
        this.new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
			public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    btn_geo_new.fire();
                }
            }
        });
        // Enter moves focus to new_client only when the number is complete and does not search;
        // any other key trims the text to 10 characters and searches again. Pasting "06123456789"
        // leaves "0612345678" with the caret at the end, then runs searchByPhone.
        this.phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
			public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    if (phone.getText().length()==10) {
                        new_client.requestFocus();
                    }
                    
                } else {
                    if(phone.getText().length() > 10) {
                        String s = phone.getText().substring(0, 10);
                        phone.setText(s);
                        phone.positionCaret(phone.getText().length());
                    }
                    searchByPhone();
                }
            }
        });
        // The screen starts on the message pane.
        this.main_pane.getChildren().clear();
        this.main_pane.add(pane_message, 0, 0);
        // Each key release in a zip field with 5 or more characters queries the city again, so
        // "75001" triggers a lookup and "7500" does not; the second argument picks which city
        // field receives the result.
        this.zipCode.setOnKeyReleased(event -> {
			if (zipCode.getText().length() >= 5) {
				findCityByZipCode(zipCode.getText(), false);
			}
		});
        this.zipCodelv.setOnKeyReleased(event -> {
			if (zipCodelv.getText().length() >= 5) {
				findCityByZipCode(zipCodelv.getText(), true);
			}
		});
    }
    
/**
 * Looks up the zip string through CityService.findByName and writes the city name in upper case
 * into citylv when new_customer is true, or into city otherwise; no match or a match without a
 * city leaves the field unchanged.
 */
public void findCityByZipCode(String zip_code, boolean new_customer) {

		ZipCodeInfo mZipCodeInfo = mCityService.findByName(zip_code);

		if (mZipCodeInfo != null && mZipCodeInfo.getCity() != null) {
			if (new_customer) {
				citylv.setText(mZipCodeInfo.getCity().getName().toUpperCase());
			} else {
				city.setText(mZipCodeInfo.getCity().getName().toUpperCase());
			}
		}
	}
    
    
    /**
     * Switches the address form to edit mode, taking the address and customer from AppLocal, then
     * opens the form already filled in.
     */
    public void loadOldAdress() {
        this.newAddress = false;
        this.oldAddress = AppLocal.oldAddress;
        this.currentCustomer = AppLocal.customer_to_change;
        
        loadEspaceAddress();
    }
    
    /**
     * Opens the geolocation dialog as a 600 by 400 application-modal utility window over this
     * screen and copies the accepted place into the existing-customer address form.
     */
    public void getGeo() {
         try {
             String fxmlFile = "/fxml/geolocalisation.fxml";
             FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
             Parent rootNode = (Parent) loader.load();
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
             // show() returns at once, so the hidden handler set just below is in place before the
             // user can close the dialog.
             modalStage.show();
             modalStage.setOnHidden(new EventHandler<WindowEvent>() {  
                 @Override  
                 public void handle(WindowEvent event) { 
                     // The dialog result holds the Place at index 0 and a Boolean accept flag at
                     // index 1; nothing changes unless the flag is true.
                     Object[] result = controller.getResult();
                     if ((Boolean) result[1]) {
                          placeCurrent = (Place) result[0];
                          
                          // A place without an address leaves the form untouched; city is set only
                          // for a non-null vicinity and zipCode only for a zip other than "".
                          if (placeCurrent!=null && placeCurrent.getAddress() !=null) {
                             if (placeCurrent.getVicinity() !=null) {
                                city.setText(placeCurrent.getVicinity());
                             } 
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
      * Same dialog as getGeo, but the accepted place fills the new-customer fields, and the
      * address text is built from street and route instead of getAddress.
      */
     public void getGeoNew() {
         try {
             String fxmlFile = "/fxml/geolocalisation.fxml";
             FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
             Parent rootNode = (Parent) loader.load();
             GeoController controller = (GeoController) loader.getController();
             Scene scenePop = new Scene(rootNode, 600, 400);
             scenePop.getStylesheets().add("/styles/styles.css");
             Stage modalStage = new Stage();
             modalStage.setScene(scenePop);
             modalStage.initOwner(this.scene.getWindow());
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
                          
                         if (placeCurrent!=null) {
                             if (placeCurrent.getAddress() !=null) {
                                 if (placeCurrent.getVicinity() !=null) {
                                    citylv.setText(placeCurrent.getVicinity());
                                 } 
                                 if (!"".equals(placeCurrent.getZipCode())) {
                                    zipCodelv.setText(placeCurrent.getZipCode());
                                 }
                                 // Street "12" and route "Rue Exemple" give "12 Rue Exemple"; an
                                 // empty street gives the route alone, and both empty give "".
                                 String addressString = "";
                                 if (!"".equals(placeCurrent.getStreet())) {
                                    addressString = addressString + placeCurrent.getStreet() + " ";
                                 }
                                 if (!"".equals(placeCurrent.getRoute())) {
                                    addressString = addressString + placeCurrent.getRoute();
                                 }
                                 addresslv.setText(addressString);
                                 
                             }
                             
                            // After any accepted place, even one without an address, focus moves
                            // from the form fields to main_pane.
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
     * Queries customers once the phone text reaches filter_number characters, passing the name
     * filter as well; matches show the customer list, no match on a full 10-digit number opens the
     * new-customer form and locks searching, and any other miss shows the message pane.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            this.listCustomersFilter.clear();
            try {
                // With filter_number 4, "061" does not search and "0612" does. Below the threshold
                // only the list is emptied, and main_pane keeps whatever it showed.
                if (phone !=null && !phone.getText().isEmpty() && phone.getText().length()>=filter_number) {
                   
                    this.listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(),nom_client.getText());
                    if (this.listCustomersFilter.size() > 0) {
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        if (phone.getText().length() == 10) {
                            this.showEspaceClient = true;
                            this.main_pane.getChildren().clear();
                            this.main_pane.add(new_client_pane, 0, 0);
                        } else {
                            this.main_pane.getChildren().clear();
                            this.main_pane.add(pane_message, 0, 0);
                        }
                    }
                } 
                
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
    /**
     * Name-based search: unlike searchByPhone it has no length threshold and never opens the
     * new-customer form, and an empty name shows the message pane.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
             this.listCustomersFilter.clear();
            if (!nom_client.getText().isEmpty()) {
                try {

                    // The current phone text goes along with the name, so both filters take part
                    // in the query.
                    this.listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(),nom_client.getText());
                    if (this.listCustomersFilter.size() > 0) {
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(pane_message, 0, 0);
                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                this.main_pane.getChildren().clear();
                this.main_pane.add(pane_message, 0, 0);
            }
        } 
    }
    
    /**
     * Rebuilds button_clients from listCustomersFilter: each customer gets a card with a name and
     * phone row, one button per stored address and a final new-address button.
     */
    public void loadClient() {
        this.button_clients.getChildren().clear();
        for (CustomerInfo customer : this.listCustomersFilter) {
            
            FlowPane pane_client =  new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(200);
            pane_client.getStyleClass().add("btn_client");
            int nbAdresses = customer.getAdresseInfoCollection().size();
            // Card height grows 70 per address plus 50, so a customer with 2 addresses gets a
            // preferred height of 190.
            pane_client.setPrefHeight(nbAdresses*70 + 50);
            
            GridPane pane_name = new GridPane();
            pane_name.setPrefWidth(200);
            pane_name.setPrefHeight(70);
            pane_name.setPadding(new Insets(5,5,5,5) );
            
            Label nameClient = new Label(customer.getName());
            Label phoneClient = new Label(customer.getPhone());
            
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
                 Button btn_address = new Button(addresse.getAddress() + ", "+ addresse.getCity());
                 btn_address.setPrefHeight(70);
                 btn_address.setPrefWidth(200); 
                 btn_address.getStyleClass().add("btn_address");
                 btn_address.setWrapText(true);
                 
                 // Each handler captures the loop's own customer and address, so every button
                 // stays bound to the entry it was built for.
                 btn_address.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        main_pane.requestFocus();
                        // Choosing an address clears any pending address change in AppLocal, shows
                        // the JCaissePanel task and resets this screen.
                        AppLocal.Address_ID = addresse.getId();
                        AppLocal.Client_ID = customer.getId();
                        AppLocal.demandeLivraison = true;
                        AppLocal.changeAddress = false;
                        AppLocal.oldAddress = null;
                        AppLocal.customer_to_change = null;
                        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                        // view_back must copy view_current before view_current is overwritten, or
                        // the previous view would be lost.
                        AppLocal.view_back = AppLocal.view_current;
                        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        initialize();
                    }
                 });
                 pane_client.getChildren().add(btn_address);
            }
            
             Button btn_new_address = new Button("Nouvelle Adresse");
             btn_new_address.setPrefHeight(50);
             btn_new_address.setPrefWidth(200); 
             btn_new_address.getStyleClass().add("btn_new_address");
             btn_new_address.setWrapText(true);
             
             btn_new_address.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // Leaves newAddress as it is, which is true after init or a reset, so the
                        // next addAddress inserts an address for this customer.
                        currentCustomer = customer;
                        loadEspaceAddress();
                   }
             });
             
             pane_client.getChildren().add(btn_new_address);
             this.button_clients.getChildren().add(pane_client);
        }
        
    }
    
    /**
     * The digit methods from here to phone0 append their digit only while the number has fewer
     * than 10 characters, then search again; at 10 characters a press does nothing.
     */
    public void phone7() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "7");
             searchByPhone();
        }
        
    }
    public void phone8() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "8");
             searchByPhone();
        }
    }
    public void phone9() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "9");
             searchByPhone();
        }
    }
    public void phone6() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "6");  
             searchByPhone();
        }
    }
    public void phone5() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "5");   
             searchByPhone();
        }
    }
    public void phone4() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "4");  
             searchByPhone();
        }
    }
    public void phone3() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "3");  
             searchByPhone();
        }
    }
    public void phone2() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "2");   
             searchByPhone();
        }
    }
    public void phone1() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "1");
             searchByPhone();
        }
    }
    public void phone0() {
        if (phone.getText().length() < 10) {
            this.phone.setText(this.phone.getText() + "0");
             searchByPhone();
        }
    }
    
    /**
     * Removes the last character and searches again; an empty field is left alone. From "0612",
     * the result "061" falls below a threshold of 4, so no query runs.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            this.phone.setText(phone.getText().substring(0,phone.getText().length()-1)); 
                searchByPhone();
        }
    }
    
    /**
     * Opens the address form and locks searching. In edit mode it shows the editable name field
     * and fills name, phone and address from currentCustomer and oldAddress; otherwise it shows
     * the customer's name as a plain label. currentCustomer must be non-null.
     */
    public void loadEspaceAddress() {
        this.showEspaceClient = true;
        if (!this.newAddress) {
            this.pane_name_fx.getChildren().clear();
            this.pane_name_fx.getChildren().add(label_name_customer);
            this.pane_name_fx.getChildren().add(name_customer);
            this.name_customer.setText(currentCustomer.getName());
            // setText does not fire the phone key handler, so filling the number here starts no
            // search.
            this.phone.setText(currentCustomer.getPhone());
            loadInfoOldAdress();
        } else {
            this.pane_name_fx.getChildren().clear();
            this.pane_name_fx.getChildren().add(label_name);
            label_name.setText(currentCustomer.getName());
        }
        this.main_pane.getChildren().clear();
        this.main_pane.add(new_address_pane, 0, 0);
    }
    
    /**
     * Copies each stored field into the address form; a null oldAddress leaves the form as it was.
     */
    private void loadInfoOldAdress() {
        if (oldAddress != null) {
            this.address.setText(oldAddress.getAddress());
            this.appartement.setText(oldAddress.getAppartement());
            this.batiment.setText(oldAddress.getBatiment());
            this.city.setText(oldAddress.getCity());
            this.codeEntree.setText(oldAddress.getEntrycode());
            this.escalier.setText(oldAddress.getEscalier());
            this.etage.setText(oldAddress.getEtage());
            this.interphone.setText(oldAddress.getInterphone());
            this.societe.setText(oldAddress.getSociete());
            this.zipCode.setText(oldAddress.getZipcode());
            
        }
    }
    
    public void filterClientName() {
        searchByNom();
    }
    /**
     * Opens the new-customer form whatever the phone length, but addClient still demands exactly
     * 10 characters.
     */
    public void loadEspaceClient() {
        this.showEspaceClient = true;
        this.main_pane.getChildren().clear();
        this.main_pane.add(new_client_pane, 0, 0);
    }
    
    /**
     * Builds an address from the form, links it to currentCustomer, adds coordinates when a place
     * was picked, and returns the object that AddressService.add gives back, whose ID addAddress
     * uses. Service errors go to the caller.
     */
    public AddressInfo getNewAddress() throws BasicException, SQLException {
        AddressInfo addresse = new AddressInfo();
        addresse.setAddress(this.address.getText());
        addresse.setAppartement(this.appartement.getText());
        addresse.setBatiment(this.batiment.getText());
        addresse.setCity(this.city.getText());
        addresse.setEntrycode(this.codeEntree.getText());
        addresse.setEscalier(this.escalier.getText());
        addresse.setEtage(this.etage.getText());
        addresse.setInterphone(this.interphone.getText());
        addresse.setSociete(this.societe.getText());
        addresse.setZipcode(this.zipCode.getText());
        addresse.setIdCustomer(this.currentCustomer.getId());
        
        
        if (this.placeCurrent !=null) {
            addresse.setLat(this.placeCurrent.getLatitude());
            addresse.setLon(this.placeCurrent.getLongitude());
        }
        
        AddressInfo newaddresse = this.mAddressService.add(addresse);
        
        return newaddresse;
    }
    /**
     * Writes the form into oldAddress in place, so the caller's copy and the object
     * AppLocal.oldAddress referred to both see the edits, then stores it with
     * AddressService.update. oldAddress must be non-null, as set by loadOldAdress.
     */
    public AddressInfo getUpdatedAddress() throws BasicException, SQLException {
        
        this.oldAddress.setAddress(this.address.getText());
        this.oldAddress.setAppartement(this.appartement.getText());
        this.oldAddress.setBatiment(this.batiment.getText());
        this.oldAddress.setCity(this.city.getText());
        this.oldAddress.setEntrycode(this.codeEntree.getText());
        this.oldAddress.setEscalier(this.escalier.getText());
        this.oldAddress.setEtage(this.etage.getText());
        this.oldAddress.setInterphone(this.interphone.getText());
        this.oldAddress.setSociete(this.societe.getText());
        this.oldAddress.setZipcode(this.zipCode.getText());
        this.oldAddress.setIdCustomer(this.currentCustomer.getId());
        
        
        
        if (this.placeCurrent !=null) {
            oldAddress.setLat(this.placeCurrent.getLatitude());
            oldAddress.setLon(this.placeCurrent.getLongitude());
        }
        
        this.mAddressService.update(this.oldAddress);
        
        return this.oldAddress;
    }
    /**
     * Requires address, zip and city. It inserts or updates the address according to newAddress,
     * and in edit mode also saves the edited name and phone, then records the IDs, clears edit
     * state and moves to the next task.
     */
    public void addAddress() {
        if (this.address.getText().isEmpty() || this.zipCode.getText().isEmpty() || this.city.getText().isEmpty()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci  de remplir les champs necessaires.", 1500, NPosition.CENTER);
        } else {
            try {
                int addressID = 0 ;
                if (this.newAddress) {
                    addressID = getNewAddress().getId();
                } else {
                    addressID = getUpdatedAddress().getId();
                    this.currentCustomer.setName(name_customer.getText());
                    this.currentCustomer.setPhone(phone.getText());
                    mCustomerService.merge(this.currentCustomer);
                }
                AppLocal.Address_ID = addressID;
                AppLocal.Client_ID = currentCustomer.getId();
                // Clearing placeCurrent keeps these coordinates out of the next address saved from
                // this screen.
                this.placeCurrent = null;
                this.newAddress = true;
                this.oldAddress = null;
                AppLocal.changeAddress = false;
                AppLocal.oldAddress = null;
                AppLocal.customer_to_change = null;
                this.main_pane.requestFocus();
                // A non-null source other than "caisse" goes to the order-tracking task, with
                // view_back fixed to the cash panel; a null source or "caisse" goes to the cash
                // panel with demandeLivraison set.
                if (AppLocal.srcChangeAddress !=null && !AppLocal.srcChangeAddress.equals("caisse")) {
                    AppLocal.changeCustomerSuivi = true;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                    AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
                } else {
                    AppLocal.demandeLivraison = true;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                }
                AppLocal.Address_ID = addressID;
                // initialize also resets AppLocal.srcChangeAddress to null, so the routing choice
                // above applies to this save only.
                initialize();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            } 
        }
    }
    /**
     * Requires name, address, city and zip, and a phone of exactly 10 characters (length only is
     * checked). It saves the customer and the first address together through saveWithAddress, then
     * opens the cash panel like an address selection.
     */
    public void addClient() {
        if (this.new_client.getText().isEmpty() || this.addresslv.getText().isEmpty() || this.citylv.getText().isEmpty() || this.zipCodelv.getText().isEmpty()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
        } else {
            if (this.phone.getText().length()==10) {
                CustomerInfo customer = new CustomerInfo();
                customer.setName(new_client.getText());
                customer.setPhone(phone.getText());
                // A new customer starts with a discount of 0.0 and the type "customer".
                customer.setDiscount(0.0);
                customer.setType("customer");
                         
                AddressInfo addresse = new AddressInfo();
                addresse.setAddress(this.addresslv.getText());
                addresse.setAppartement(this.appartementlv.getText());
                addresse.setBatiment(this.batimentlv.getText());
                addresse.setCity(this.citylv.getText());
                addresse.setEntrycode(this.codeEntreelv.getText());
                addresse.setEscalier(this.escalierlv.getText());
                addresse.setEtage(this.etagelv.getText());
                addresse.setInterphone(this.interphonelv.getText());
                addresse.setSociete(this.societelv.getText());
                addresse.setZipcode(this.zipCodelv.getText());

                if (this.placeCurrent !=null) {
                    addresse.setLat(this.placeCurrent.getLatitude());
                    addresse.setLon(this.placeCurrent.getLongitude());
                }
                
                try {
                    mCustomerService.saveWithAddress(customer,addresse);
                    this.placeCurrent = null;
                    // The IDs are read back from the same objects that were passed to
                    // saveWithAddress.
                    AppLocal.Address_ID = addresse.getId();
                    AppLocal.Client_ID = customer.getId();
                    AppLocal.demandeLivraison = true;
                    AppLocal.changeAddress = false;
                    AppLocal.oldAddress = null;
                    AppLocal.customer_to_change = null;
                    this.main_pane.requestFocus();
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                    
                    initialize();
                } catch (Exception ex) {
                     LogToFile.log("severe", ex.getMessage(), ex);
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }

            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
            }
        }
    }
    
    /**
     * Full reset after a completed selection or save: it clears both forms, the name filter and
     * the phone, releases the search lock, returns to insert mode and shows the message pane.
     */
    public void initialize() {
        this.newAddress = true;
        AppLocal.srcChangeAddress = null;
        this.showEspaceClient = false;
        this.nom_client.setText("");
        this.phone.setText("");
        this.new_client.setText("");
        this.addresslv.setText("");
        this.zipCodelv.setText("");
        this.citylv.setText("");
        this.codeEntreelv.setText("");
        this.interphonelv.setText("");
        this.batimentlv.setText("");
        this.escalierlv.setText("");
        this.etagelv.setText("");
        this.appartementlv.setText("");
        this.societelv.setText("");
        
        this.address.setText("");
        this.zipCode.setText("");
        this.city.setText("");
        this.codeEntree.setText("");
        this.interphone.setText("");
        this.batiment.setText("");
        this.escalier.setText("");
        this.etage.setText("");
        this.appartement.setText("");
        this.societe.setText("");
        
        this.nom_client.setText("");
        
        this.main_pane.getChildren().clear();
        this.main_pane.add(pane_message, 0, 0);
    }
    
    /**
     * Closes the forms without clearing the phone field, returns to new-address mode, and drops
     * any pending address change held in AppLocal.
     */
    public void hideEspaceClient() {
        
        // The name_customer field is not cleared here; in edit mode loadEspaceAddress overwrites
        // it each time the form opens.
        this.addresslv.setText("");
        this.zipCodelv.setText("");
        this.citylv.setText("");
        this.codeEntreelv.setText("");
        this.interphonelv.setText("");
        this.batimentlv.setText("");
        this.escalierlv.setText("");
        this.etagelv.setText("");
        this.appartementlv.setText("");
        this.societelv.setText("");
        
        this.address.setText("");
        this.zipCode.setText("");
        this.city.setText("");
        this.codeEntree.setText("");
        this.interphone.setText("");
        this.batiment.setText("");
        this.escalier.setText("");
        this.etage.setText("");
        this.appartement.setText("");
        this.societe.setText("");
        
        this.nom_client.setText("");
       
        this.main_pane.getChildren().clear();
        this.main_pane.add(pane_message, 0, 0);
        
        // Once the lock is released, the next key release in phone runs searchByPhone again with
        // the number that was kept.
        this.showEspaceClient = false;
        this.newAddress = true;
        this.oldAddress = null;
        AppLocal.changeAddress = false;
        AppLocal.oldAddress = null;
        AppLocal.customer_to_change = null;
    }
    
}
