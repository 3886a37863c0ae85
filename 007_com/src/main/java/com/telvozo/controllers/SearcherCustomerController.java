/*
 * JavaFX controller for a customer lookup screen. It searches customers by phone and name, then
 * either opens the JCaissePanel task with the chosen customer or offers a form to create one. The
 * phone keypad methods, key releases, deletion and the name filter all call searchByPhone or
 * searchByNom. These query CustomerService and swap the single child of main_pane between
 * pane_message, scroll_client and new_client_pane. While the creation form is shown, the
 * showEspaceClient flag blocks further searches until initialize or hideEspaceClient clears it.
 * Selection and creation hand their result over through static AppLocal fields before switching
 * tasks.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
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

public class SearcherCustomerController {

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
    /**
     * Application view kept from init and used to switch tasks after a customer is chosen or
     * created.
     */
    private AppView m_App;
    /**
     * Minimum number of phone characters before searchByPhone queries the service; it is read from
     * AppLocal.FILTER_NUMBER when set and defaults to 4.
     */
    private int filter_number;
    /**
     * Latest search result rendered by loadClient; it is cleared before each search and replaced
     * by the service's list.
     */
    private List<CustomerInfo> listCustomersFilter;
    /**
     * True while new_client_pane is shown; searchByPhone and searchByNom do nothing while it is
     * set.
     */
    private boolean showEspaceClient;

    private CustomerService mCustomerService = CustomerService.getInstance();

    /**
     * Must run after FXML injection and before any search, since it sets filter_number, creates
     * listCustomersFilter and installs the key handlers.
     */
    public void init(AppView app, Scene scene) {
        m_App = app;
        showEspaceClient = false;
            // A FILTER_NUMBER that is not an integer makes Integer.parseInt throw
            // NumberFormatException out of init.
            if (AppLocal.FILTER_NUMBER != null && !AppLocal.FILTER_NUMBER.isEmpty())
                filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
            else filter_number = 4;

            Image imagegeoFilter =
                    new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
            btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        listCustomersFilter = new ArrayList<>();
            // Stores vkType and vkSize entries in each field's property map for code that reads
            // them from there.
            nom_client.getProperties().put("vkType", 5);
            nom_client.getProperties().put("vkSize", 2);

            new_client.getProperties().put("vkSize", 2);
            phone.getProperties().put("vkSize", 2);

            // Enter in the new name field fires btn_geo_new, the same as clicking that button.
            new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.ENTER) {
                        btn_geo_new.fire();
                    }
                }
            });


        // Enter moves focus to the name field only when exactly 10 characters are typed. Any other
        // key trims the text to 10 characters and reruns the phone search; for example, 11 digits
        // keep the first 10 with the caret at the end.
        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    if (phone.getText().length()==10) new_client.requestFocus();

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
            // Starts with only the message pane in the grid.
            main_pane.getChildren().clear();
            main_pane.add(pane_message,0,0);
    }

    /**
     * Queries only when the text has at least filter_number characters; with filter_number 4,
     * "061" does nothing and "0612" searches. Below that threshold the grid keeps its current
     * content. Matches fill scroll_client, no match with a 10-character number opens the creation
     * form, and otherwise the message pane returns.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            try {
                if (phone != null && !phone.getText().isEmpty() && phone.getText().length() >= filter_number) {

                    // The current name text is passed along with the phone text.
                    listCustomersFilter = mCustomerService.filterByPhoneOrName(phone.getText(), nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else if (phone.getText().length() == 10) {
                        showEspaceClient = true;
                        main_pane.getChildren().clear();
                        main_pane.add(new_client_pane, 0, 0);
                    } else {
                        main_pane.getChildren().clear();
                        main_pane.add(pane_message, 0, 0);
                    }
                }
            } catch (Exception ex) {
                // Service failures are only logged, so the grid keeps whatever it showed before.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Uses the same service call as searchByPhone but has no length threshold and never opens the
     * creation form when nothing matches; an empty name resets to the message pane.
     */
    public void searchByNom() {
            if(!showEspaceClient) {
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
         * Rebuilds the result panel from listCustomersFilter with one 200 by 150 button per
         * customer, showing name and phone on two lines. A click stores the customer's id in
         * AppLocal.Client_ID, clears customer_to_change, shows JCaissePanel, records the previous
         * view and resets this screen through initialize.
         */
        public void loadClient() {
        button_clients.getChildren().clear();

            for (final CustomerInfo customer : listCustomersFilter) {
                FlowPane pane_client = new FlowPane();
                pane_client.setVgap(2);// vertical spacing between buttons
                pane_client.setHgap(2);// horizontal spacing between buttons
                pane_client.setPrefWidth(200);
                pane_client.getStyleClass().add("btn_client");
                pane_client.setPrefHeight(150);
                Button btnCustomer = new Button();
                btnCustomer.getStyleClass().add("btn_client");
                btnCustomer.getStyleClass().add("text-size-20");
                btnCustomer.setWrapText(true);
                String textCustomer = customer.getName() + ("\n") + customer.getPhone();
                btnCustomer.setText(textCustomer);
                btnCustomer.setPrefHeight(150);
                btnCustomer.setPrefWidth(200);
                pane_client.getChildren().add(btnCustomer);
                btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        main_pane.requestFocus();
                        AppLocal.chooseCustomer = true;
                        AppLocal.Client_ID = customer.getId();
                        AppLocal.customer_to_change = null;
                        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                        // view_back has to be copied before view_current is overwritten, or the
                        // previous view would be lost.
                        AppLocal.view_back = AppLocal.view_current;
                        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        initialize();
                    }
                });

                button_clients.getChildren().add(pane_client);
            }
        }


    /**
     * Each keypad digit method appends its digit while fewer than 10 characters are present, then
     * searches again; at 10 characters a press is ignored. phone0 to phone9 all follow this
     * pattern.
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
     * Removes the last character and searches again; on an empty field it does nothing.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }

    public void filterClientName(){
        searchByNom();
    }

    /**
     * Shows the creation form on demand and blocks searching until initialize or hideEspaceClient
     * runs.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane,0,0);
    }

    /**
     * An empty name only shows an error notice. With a 10-character phone, a customer with
     * discount 0.0 and type "customer" is saved and its returned id goes to AppLocal.Client_ID.
     * With any other length nothing is saved, the typed name goes to AppLocal.CUSTOMER_NAME with
     * Client_ID null, and the task switch still happens.
     */
    public void addClient() {
            if (new_client.getText().isEmpty()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
            } else {
                if (phone.getText().length() == 10) {
                   CustomerInfo customer = new CustomerInfo();
                    customer.setName(new_client.getText());
                    customer.setPhone(phone.getText());
                    customer.setDiscount(0.0);
                    customer.setType("customer");
                    try {
                        CustomerInfo customerResult = mCustomerService.save(customer);
                                // Client_ID and CUSTOMER_NAME are set exclusively: the saved path
                                // clears the name, and the unsaved path below clears the id.
                                AppLocal.Client_ID = customerResult.getId();
                                AppLocal.CUSTOMER_NAME = null;
                                AppLocal.chooseCustomer = true;
                                AppLocal.customer_to_change = null;
                                main_pane.requestFocus();
                                m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                                AppLocal.view_back = AppLocal.view_current;
                                AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                                initialize();
                        } catch (Exception ex) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                     } else {
                        AppLocal.chooseCustomer = true;
                        AppLocal.customer_to_change = null;
                        AppLocal.CUSTOMER_NAME = new_client.getText();
                        AppLocal.Client_ID = null;
                        main_pane.requestFocus();
                        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                        // In this path view_back is set to the search screen's name directly
                        // instead of being copied from view_current.
                        AppLocal.view_back = "com.telvozo.pos.customers.panelSearchCustomer";
                        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        initialize();
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
                    }

                }

    }

    /**
     * Returns the screen to its first state by clearing the input fields and showEspaceClient and
     * showing the message pane; listCustomersFilter and button_clients keep their contents until
     * the next search.
     */
    public void initialize() {
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");
        new_client.setText("");
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message,0,0);
    }

    /**
     * Leaves the creation form for the message pane. Unlike initialize, the phone and new name
     * fields keep their text, and AppLocal.customer_to_change is cleared.
     */
    public void hideEspaceClient(){
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message,0,0);
        showEspaceClient = false;
        AppLocal.customer_to_change = null;
    }

}
