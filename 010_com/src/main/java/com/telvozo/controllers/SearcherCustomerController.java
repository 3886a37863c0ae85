/*
 * Runs a customer lookup screen: a phone number, typed or entered on an on-screen keypad, and an
 * optional name are sent together to CustomerService.filterByPhoneOrName. Each view change clears
 * main_pane and adds one child at cell 0,0: the message pane, the scroll_client result list built
 * by loadClient, or new_client_pane for creating a customer. While showEspaceClient is set,
 * further searches are ignored until initialize or hideEspaceClient clears it. Choosing a
 * customer, or saving or naming a new one, writes the choice into AppLocal static fields, switches
 * to the sales panel and resets this screen. init must run first, because it creates the result
 * list and sets the search threshold.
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

    private AppView m_App;
    /**
     * Minimum number of phone characters before searchByPhone queries the service; taken from
     * AppLocal.FILTER_NUMBER, or 4 when that is null or empty.
     */
    private int filter_number;
    /**
     * Latest search results that loadClient turns into buttons; each query replaces the whole
     * list.
     */
    private List<CustomerInfo> listCustomersFilter;
    /**
     * True while the new-customer pane is shown; searchByPhone and searchByNom return at once
     * while it is set, so typing cannot swap the pane away.
     */
    private boolean showEspaceClient;

    private CustomerService mCustomerService = CustomerService.getInstance();

    /**
     * Stores the app, resets the flag, sets the threshold, builds the result list and wires the
     * key handlers; calling searchByPhone or searchByNom before this would fail on the still-null
     * listCustomersFilter.
     */
    public void init(AppView app, Scene scene) {
        this.m_App = app;
        showEspaceClient = false;
        
        // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
        // catches it; with "3" a search starts after 3 characters.
        if (AppLocal.FILTER_NUMBER != null && !AppLocal.FILTER_NUMBER.isEmpty()){
            filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
        }
        else
            filter_number = 4;
        
        Image imagegeoFilter
            = new Image(
            getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));

        listCustomersFilter = new ArrayList<>();

        // Entries stored in each field's property map under the keys "vkType" and "vkSize"; this
        // class never reads them back.
        nom_client.getProperties().put("vkType", 5);
        nom_client.getProperties().put("vkSize", 2);
        
        new_client.getProperties().put("vkSize", 2);
        phone.getProperties().put("vkSize", 2);
        
        // Enter in the new-customer name field fires btn_geo_new as if it had been clicked.
        new_client.setOnKeyReleased(new EventHandler< KeyEvent >() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER ) {
                   btn_geo_new.fire();
                }
            }
        });
        
        // Enter only moves focus to the name field once the phone has exactly 10 characters; any
        // other key first cuts the text to 10 characters, with the caret put back at the end, and
        // then searches again, so pasting an 11-character number keeps only its first 10.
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

        // The screen starts on the message pane until a search has results.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
    }

    /**
     * With filter_number 4, "012" runs no query and leaves main_pane as it is; "0123" queries;
     * matches show the result list. No match with exactly 10 characters opens the creation pane
     * and sets showEspaceClient; no match with fewer shows the message pane. Exceptions are logged
     * and the current pane stays.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            try {
                if (phone != null && !phone.getText().isEmpty() && phone.getText().length() >=filter_number) {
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
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Unlike the phone search there is no minimum length: any non-empty name queries with both
     * fields, and an empty name shows the message pane without a query.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            if (!nom_client.getText().isEmpty()) {
                try {
                    listCustomersFilter = mCustomerService
                            .filterByPhoneOrName(phone.getText(), nom_client.getText());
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
     * Rebuilds button_clients with one 200 by 150 button per customer, labelled with the name and
     * the phone on two lines; the customer each button picks is fixed when its handler is created
     * in this loop.
     */
    public void loadClient() {
        button_clients.getChildren().clear();
        for (CustomerInfo customer : listCustomersFilter) {
            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(200);
            pane_client.getStyleClass().add("btn_client");
            pane_client.setPrefHeight(150);

            Button btnCustomer = new Button();
            btnCustomer.getStyleClass().add("btn_client");
            btnCustomer.getStyleClass().add("text-size-20");
            btnCustomer.setWrapText(true);
            String textCustomer = customer.getName() + "\n" + customer.getPhone();
            btnCustomer.setText(textCustomer);
            btnCustomer.setPrefHeight(150);
            btnCustomer.setPrefWidth(200);
            pane_client.getChildren().add(btnCustomer);
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Moves focus to the pane, away from the text fields, before the view changes.
                    main_pane.requestFocus();
                    // Marks a customer as chosen and passes its id through AppLocal.Client_ID,
                    // with customer_to_change cleared, for the sales panel to pick up.
                    AppLocal.chooseCustomer = true;
                    AppLocal.Client_ID = customer.getId();
                    AppLocal.customer_to_change = null;
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
                    // view_back must copy view_current before view_current is overwritten,
                    // otherwise both would name the sales panel.
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                    // Resets this screen so it is empty the next time it is shown.
                    initialize();
                }
            });

            button_clients.getChildren().add(pane_client);
        }

    }

    /**
     * Each keypad digit method appends its digit only while the phone has fewer than 10 characters
     * and then searches again, so the keypad can never push the number past 10 digits.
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
     * Works as backspace: drops the last character and searches again; with an empty field it does
     * nothing.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }
    
    /**
     * Handler for the name filter button; it runs only the name search.
     */
    public void filterClientName() {
        searchByNom();

    }

    /**
     * Opens the creation pane by hand; setting the flag keeps later phone input from replacing it.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * With an empty name it only shows an error. With a 10-character phone it saves a customer
     * with discount 0.0 and type "customer" and hands its id to the sales panel. With any other
     * phone length nothing is saved: the name goes through AppLocal.CUSTOMER_NAME with Client_ID
     * null, and the sales panel opens with the 10-digit notice.
     */
    public void addClient() {
        if (new_client.getText().isEmpty()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.",
                    1500, NPosition.CENTER);
        } else if (phone.getText().length() == 10) {
            CustomerInfo customer = new CustomerInfo();
            customer.setName(new_client.getText());
            customer.setPhone(phone.getText());
            customer.setDiscount(0.0);
            customer.setType("customer");

            try {
                CustomerInfo customerResult = mCustomerService.save(customer);
                // The id comes from the object returned by save, not from the one built here, and
                // CUSTOMER_NAME is cleared so only the id identifies the customer.
                AppLocal.Client_ID = customerResult.getId();
                AppLocal.CUSTOMER_NAME = null;
                AppLocal.chooseCustomer = true;
                AppLocal.customer_to_change = null;
                main_pane.requestFocus();
                m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
                AppLocal.view_back = AppLocal.view_current;
                AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                initialize();

            } catch (Exception ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                        "Le numéro téléphone doît contenir 10 chiffres.",
                                1500, NPosition.CENTER);
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            AppLocal.chooseCustomer = true;
            AppLocal.customer_to_change = null;
            AppLocal.CUSTOMER_NAME = new_client.getText();
            AppLocal.Client_ID = null;
            main_pane.requestFocus();
            m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
            // Here view_back is set to a fixed view name instead of being copied from view_current
            // as in the other hand-offs.
            AppLocal.view_back = "com.telvozo.pos.customers.panelSearchCustomer";
            AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
            initialize();
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                        "Le numéro téléphone doît contenir 10 chiffres.",
                                1500, NPosition.CENTER);
        }
    }

    /**
     * Clears both search fields and the new-customer name, lifts the search block and shows the
     * message pane; every hand-off to the sales panel ends with this.
     */
    public void initialize() {
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");
        new_client.setText("");
        nom_client.setText("");

        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);

    }

    /**
     * Leaves the creation pane but keeps the phone text, clears only the name filter and
     * AppLocal.customer_to_change, and lifts the search block.
     */
    public void hideEspaceClient() {
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
        AppLocal.customer_to_change = null;
    }
}
