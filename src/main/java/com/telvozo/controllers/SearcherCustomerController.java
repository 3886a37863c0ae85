/*
 * Drives a customer lookup screen where a phone number is typed on the keyboard or an on-screen
 * keypad, or a name is entered, and matching customers are shown as buttons. The single cell (0,0)
 * of main_pane always holds one of three panes: pane_message when there is nothing to show,
 * scroll_client with the matches, or new_client_pane for entering a new customer. Choosing a match
 * or adding a customer writes the selection into static AppLocal fields, shows the task
 * com.telvozo.pos.sales.JCaissePanel and then resets this screen through initialize. The
 * showEspaceClient flag stops both searches from replacing the new-client pane while it is shown.
 * init must run before any other method, since it creates listCustomersFilter and sets
 * filter_number.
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
    @FXML
    TextField prefix_phone_text;
    @FXML
    Label label_search_by_num;
    @FXML
    Label label_search_by_name;
    @FXML
    Label label_message;
    @FXML
    Label label_prefix_phone;
    @FXML
    Button btn_valid;
    @FXML
    Button btn_add_client;
    private AppView m_App;
    /**
     * Minimum number of phone characters before searchByPhone queries the service; taken from
     * AppLocal.FILTER_NUMBER, or 4 when that setting is null or empty.
     */
    private int filter_number;
    private List<CustomerInfo> listCustomersFilter;
    /**
     * True while new_client_pane is displayed; searchByPhone and searchByNom return at once while
     * it is set, and only initialize and hideEspaceClient clear it.
     */
    private boolean showEspaceClient;
    private CustomerService mCustomerService = CustomerService.getInstance();

    public void init(AppView app, Scene scene) {
        this.m_App = app;
        showEspaceClient = false;
        // Integer.parseInt throws NumberFormatException for a non-numeric setting, and nothing in
        // init catches it.
        if (AppLocal.FILTER_NUMBER != null && !AppLocal.FILTER_NUMBER.isEmpty())
            filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
        else
            filter_number = 4;
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        listCustomersFilter = new ArrayList<>();
        nom_client.getProperties().put("vkType", 5);
        nom_client.getProperties().put("vkSize", 2);
        new_client.getProperties().put("vkSize", 2);
        phone.getProperties().put("vkSize", 2);
        // Enter in the new-client name field fires btn_geo_new, so the keyboard runs the same
        // action as pressing that button.
        new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER)
                    btn_geo_new.fire();
            }
        });
        // Enter moves focus to the name field only when exactly 10 characters are present; any
        // other key first cuts the text to its first 10 characters and puts the caret back at the
        // end, then searches again. Example: pasting 12 digits leaves the first 10.
        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    if (phone.getText().length() == 10)
                        new_client.requestFocus();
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
        // Start from a known state with only the message pane in the grid.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        setTexts();
    }

    /**
     * Below filter_number characters nothing is queried and the pane stays as it is. Otherwise the
     * service result decides the pane: any match shows the button list; no match with exactly 10
     * characters opens the new-client pane and sets showEspaceClient; no match with fewer shows
     * the message pane. Example with filter_number 4: "061" does nothing, "0612" queries.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            // Cleared even when the length check below skips the query, so the list is empty until
            // a qualifying search replaces it.
            listCustomersFilter.clear();
            try {
                if (phone != null && !phone.getText().isEmpty() && phone.getText().length() >= filter_number) {
                    // The current text of both the phone field and the name field is passed on
                    // each search.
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
                // On a service failure the exception is only logged and the displayed pane is left
                // unchanged.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Unlike searchByPhone, this queries for any non-empty name whatever the phone length, and an
     * empty result never opens the new-client pane; an empty name shows the message pane without
     * calling the service.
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
     * Rebuilds button_clients from listCustomersFilter, one 200 by 150 button per customer
     * labelled with its name, a line break and printPhone.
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
            String textCustomer = customer.getName() + "\n" + customer.printPhone();
            btnCustomer.setText(textCustomer);
            btnCustomer.setPrefHeight(150);
            btnCustomer.setPrefWidth(200);
            pane_client.getChildren().add(btnCustomer);
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Marks a customer as chosen through AppLocal, clears customer_to_change and
                    // switches to the JCaissePanel task.
                    main_pane.requestFocus();
                    AppLocal.chooseCustomer = true;
                    AppLocal.Client_ID = customer.getId();
                    AppLocal.customer_to_change = null;
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
                    // view_back must copy view_current before view_current is overwritten, or the
                    // previous view would be lost.
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
                    // Resets this screen so it is blank the next time it is shown.
                    initialize();
                }
            });
            button_clients.getChildren().add(pane_client);
        }
    }

    /**
     * Each digit key appends its digit only while the field holds fewer than 10 characters, then
     * reruns the phone search; at 10 characters the press is ignored. phone0 to phone9 differ only
     * in the digit appended.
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

    public void filterClientName() {
        searchByNom();
    }

    /**
     * Opens the new-client pane whatever the phone text holds, which also stops searches until the
     * flag is cleared.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * An empty name only shows an error. With exactly 10 phone characters a customer is saved and
     * its stored id becomes AppLocal.Client_ID. With any other length nothing is saved: the name
     * goes into AppLocal.CUSTOMER_NAME with Client_ID null, and view_back is set to the customer
     * search panel rather than copied from view_current.
     */
    public void addClient() {
        if (new_client.getText().isEmpty()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500,
                    NPosition.CENTER);
        } else if (phone.getText().length() == 10) {
            CustomerInfo customer = new CustomerInfo();
            customer.setName(new_client.getText());
            customer.setPhone(phone.getText());
            // A new customer is saved with zero discount, type "customer" and the prefix currently
            // shown in prefix_phone_text.
            customer.setDiscount(0.0);
            customer.setType("customer");
            customer.setPrefix_phone(prefix_phone_text.getText());
            try {
                CustomerInfo customerResult = mCustomerService.save(customer);
                // The id comes from the object returned by save, not from the one built above.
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
                // If save throws, this notice is shown, the exception is logged and the screen
                // stays as it is.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.",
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
            AppLocal.view_back = "com.telvozo.pos.customers.panelSearchCustomer";
            AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
            initialize();
            // The notice appears after the task switch, while the name-only selection is already
            // in effect.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.",
                    1500, NPosition.CENTER);
        }
    }

    /**
     * Returns the screen to its starting state: clears the flag and the input fields, restores the
     * default phone prefix from AppLocal.PREFIX_PHONE and shows the message pane.
     */
    public void initialize() {
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");
        new_client.setText("");
        nom_client.setText("");
        prefix_phone_text.setText(AppLocal.PREFIX_PHONE);
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
    }

    /**
     * Unlike initialize, this keeps the phone and new-client texts and the prefix; it clears only
     * the name filter and AppLocal.customer_to_change.
     */
    public void hideEspaceClient() {
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
        AppLocal.customer_to_change = null;
    }

    /**
     * Fills labels and button captions with localized strings looked up by key.
     */
    private void setTexts() {
        label_search_by_num.setText(AppLocal.getIntString("Button.search.by.num"));
        label_search_by_name.setText(AppLocal.getIntString("Button.search.by.name"));
        label_message.setText(AppLocal.getIntString("Label.customer.not.found"));
        label_name_customer.setText(AppLocal.getIntString("Label.customer.name"));
        label_prefix_phone.setText(AppLocal.getIntString("Label.prefix.phone"));
        btn_valid.setText(AppLocal.getIntString("Button.valid.customer"));
        btn_add_client.setText(AppLocal.getIntString("Button.add.customer"));
    }
}
