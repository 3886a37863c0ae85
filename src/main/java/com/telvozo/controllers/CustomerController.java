/*
 * Runs a JavaFX customer screen for a point of sale. A phone keypad and a name field search
 * customers through CustomerService, the matches appear as buttons in main_pane, and choosing one
 * opens a detail view. That view has editable person or company fields, the customer's ticket
 * history and, when AppLocal.MODE_DEBIT is on, the customer's debit lines. init must run first,
 * because it wires the table columns, selection listeners and key handlers and fetches
 * DataLogicSales, and later calls rely on all of these. main_pane shows one content pane at a
 * time, and showEspaceClient stops searching while the new-customer form is open until initialize
 * or hideEspaceClient clears it. Adding, updating, deleting, marking a debit paid and importing go
 * through services and then reload the lists and views they change.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.ModalConfirmationController;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.DebitCustomerView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CustomerEnvService;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.DebitCustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.DebitCustomerService;

import java.awt.Dimension;
import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.StringConverter;

public class CustomerController {

    /**
     * Application context passed to init; it supplies the DataLogicSales bean and is handed on to
     * DetailOrderController when a ticket is opened.
     */
    private AppView m_App;
    /**
     * Customers that reloadCustomer updates in place by id after an edit; loadPaneCustomer
     * replaces it with a new empty list each time it runs.
     */
    private List<CustomerInfo> listCustomers;
    /**
     * Ticket data access looked up from m_App in init; it loads a customer's tickets for the
     * history table and each selected ticket's lines.
     */
    private DataLogicSales dlSales;

    @FXML GridPane pane_info_customer;
    @FXML FlowPane pane_btn_edit;

    @FXML  TextField edit_name_customer;
    @FXML  TextField edit_phone1;
    @FXML  TextField edit_phone2;
    @FXML  TextField edit_email;
    @FXML  TextField edit_address;
    @FXML  TextField edit_zipCode;
    @FXML  TextField edit_city;
    /**
     * Company picker of the edit form; it shares the same observable data list as listCompany, so
     * both always offer the same entries.
     */
    @FXML  ComboBox edit_listCompany;
    @FXML  TextField edit_responsible;
    @FXML  TextField edit_name_company;
    @FXML  TextField edit_interlocutor;
    @FXML  TextField edit_interlocutorFunction;
    @FXML  TextField edit_phoneInterlocutor;
    @FXML  TextField edit_emailInterlocutor;
    @FXML  TextField edit_addressCompany;
    @FXML  TextField edit_zipCodeCompany;
    @FXML  TextField edit_cityCompany;
    /**
     * Range picker of the company edit form; updateCustomer casts its selected item to String, so
     * its items must be strings or the cast throws ClassCastException.
     */
    @FXML  ComboBox edit_range;
    @FXML  TextField edit_discountCompany;
    @FXML  TextField edit_comment;
    @FXML  TextField edit_discount;

    @FXML GridPane pane_edit;
    @FXML ScrollPane scroll_edit_customer;
    @FXML ScrollPane scroll_edit_company;

    @FXML GridPane parent_search;
    @FXML Button back_list;
    @FXML Label label_customer;
    @FXML TextField phone;
    @FXML TextField nom_client;
    @FXML TextField name_customer;
    @FXML TextField phone1;
    @FXML TextField phone2;
    @FXML TextField email;
    @FXML TextField address;
    @FXML TextField zipCode;
    @FXML TextField city;
    @FXML TextField comment;
    @FXML TextField discount;
    @FXML TextField name_company;
    @FXML TextField responsible;
    @FXML TextField interlocutor;
    @FXML TextField interlocutorFunction;
    @FXML TextField phoneInterlocutor;
    @FXML TextField emailInterlocutor;
    @FXML TextField addressCompany;
    @FXML TextField zipCodeCompany;
    @FXML TextField cityCompany;
    @FXML TextField discountCompany;
    /**
     * Range picker of the company add form; like edit_range, its selection is cast to String when
     * a company is saved.
     */
    @FXML ComboBox range;
    /**
     * Company picker of the person add form, filled by loadCompanies with CustomerInfo entries
     * whose first item is the "--Société--" placeholder with id 0.
     */
    @FXML ComboBox listCompany;
    /**
     * Marks the selected debit as paid; loadDebit disables it and the debit selection listener
     * enables it only for an unpaid line.
     */
    @FXML Button btn_paid_debit;
    @FXML Button delete_customer;

    /**
     * Companies from the service plus the placeholder at index 0; loadFieldCustomer also scans it
     * to turn a customer's company id back into a combo entry.
     */
    private List<CustomerInfo> companies;
    /**
     * Observable wrapper over companies, set as the items of both company combos so they show the
     * same list.
     */
    private ObservableList<CustomerInfo> data;

    @FXML GridPane main_pane;
    @FXML FlowPane pane_message;

    @FXML ScrollPane scroll_client;
    @FXML FlowPane button_clients;

    @FXML GridPane new_client_pane;

    @FXML ToggleGroup groupe;
    @FXML RadioButton physical;
    @FXML RadioButton moral;

    @FXML GridPane pane_add;
    @FXML FlowPane pane_add_customer;
    @FXML FlowPane pane_add_company;
    @FXML ScrollPane scroll_add_customer;
    @FXML ScrollPane scroll_add_company;

    /**
     * Ticket history table; its rows are TicketInfoView objects built by loadHistory, in the same
     * order as orders.
     */
    @FXML TableView tableOrders;
    @FXML TableView tableDebit;

    @FXML TableColumn num_order_debit;
    @FXML TableColumn amount;
    @FXML TableColumn date_payment;
    @FXML TableColumn hour_payment;
    @FXML TableColumn paid;
    @FXML TableColumn transfer_num;
    @FXML GridPane detail_customer_pane;

    /**
     * Customer whose detail is shown; set from a button in loadClient and replaced by the
     * service's returned object after an update. loadHistory and loadDebit do nothing while it is
     * null, but updateCustomer and editCustomer read it without a null check.
     */
    private CustomerInfo currentCustomer;
    /**
     * Latest search result; searches replace it with the service's list and loadClient builds one
     * button per entry.
     */
    private List<CustomerInfo> listCustomersFilter;
    /**
     * Scene given to init; its window owns the ticket detail popup, the confirmation modals and
     * the export folder dialog.
     */
    private Scene scene;
    /**
     * True while the new-customer pane is shown; searchByPhone and searchByNom return at once
     * while it is set, so typed digits do not replace the form.
     */
    private boolean showEspaceClient;
    /**
     * Tickets of the current customer; position i matches row i of orderViews, which the order
     * selection listener relies on.
     */
    private List<TicketInfo> orders;
    /**
     * Debits of the current customer; position i matches row i of debitViews, which the debit
     * selection listener relies on.
     */
    private List<DebitCustomerInfo> debits;
    /**
     * Rows last shown in tableDebit; the selected row's index in this list picks the entry in
     * debits.
     */
    private List<DebitCustomerView> debitViews = new ArrayList<>();
    /**
     * Rows last shown in tableOrders; the selected row's index in this list picks the entry in
     * orders.
     */
    private List<TicketInfoView> orderViews = new ArrayList<>();
    /**
     * Shared formatters from DateUtils; each ticket or debit date goes through both, once for the
     * day column and once for the hour column.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    /**
     * Stylesheet added to the scene of the ticket detail popup.
     */
    private String styleCss = "/styles/styles.css";

    @FXML TableColumn num_order;
    @FXML TableColumn date_order;
    @FXML TableColumn hour_order;
    @FXML TableColumn etat_order;
    @FXML TableColumn total_order;
    @FXML TableColumn serveur_order;

    @FXML Button edit_btn;
    @FXML Button cancel_btn;
    @FXML Button save_btn;

    @FXML Button btn_filter_name_client;
    @FXML TabPane tabber;

    /**
     * Ticket last selected in tableOrders; its lines are attached just before loadDetailOrder
     * opens it.
     */
    private TicketInfo currentOrder;
    /**
     * Debit last selected in tableDebit; paidDebit acts on it and keeps it even after loadDebit
     * refreshes the rows.
     */
    private DebitCustomerInfo currentDebit;

    /**
     * Set in init from AppLocal.FILTER_NUMBER, defaulting to 4; with 4 a phone search starts at 4
     * digits (>=), while the name handler waits for 5 characters (>).
     */
    int filter_number;  /// filtre  à partir de quel nombre de chiffre commencer à filtrer sur la recherche du client.

    /**
     * Service instances obtained from their getInstance methods when the controller is created and
     * used for every customer and debit call.
     */
    private CustomerService mCustomerService = CustomerService.getInstance();
    private DebitCustomerService mDebitCustomerService = DebitCustomerService.getInstance();

    /**
     * Runs once after the layout is loaded and before any other method. It throws
     * URISyntaxException if an icon URL can't become a URI and NumberFormatException if
     * FILTER_NUMBER is not an integer.
     */
    public void init(AppView app, Scene scene) throws BasicException, URISyntaxException {
        this.m_App = app;

        // Icons are scaled to 30 by 30 with preserveRatio and smooth both false, so a non-square
        // image is stretched to fit.
        Image img_back = new Image(getClass().getResource("/com/telvozo/images/back.png").toURI().toString(), 30, 30, false, false);
        back_list.setGraphic(new ImageView(img_back));
        Image img_delete = new Image(getClass().getResource("/com/telvozo/images/sale_delete.png").toURI().toString(), 30, 30, false, false);
        delete_customer.setGraphic(new ImageView(img_delete));

        Image img_edit = new Image(getClass().getResource("/com/telvozo/images/icon_edit.png").toURI().toString(), 30, 30, false, false);
        edit_btn.setGraphic(new ImageView(img_edit));

        Image img_save = new Image(getClass().getResource("/com/telvozo/images/save_icon.png").toURI().toString(), 30, 30, false, false);
        save_btn.setGraphic(new ImageView(img_save));

        Image img_cancel = new Image(getClass().getResource("/com/telvozo/images/cancel_icon.png").toURI().toString(), 30, 30, false, false);
        cancel_btn.setGraphic(new ImageView(img_cancel));

        // With debit mode off, the tab at index 2 is removed, so the layout must declare at least
        // three tabs or remove throws IndexOutOfBoundsException.
        if (!AppLocal.MODE_DEBIT) {
            tabber.getTabs().remove(2);
        }

        // A missing or empty setting falls back to 4; any other text must parse as an int.
        if (AppLocal.FILTER_NUMBER != null && !AppLocal.FILTER_NUMBER.isEmpty()) {
            filter_number = Integer.parseInt(AppLocal.FILTER_NUMBER);
        } else {
            filter_number = 4;
        }

        // Focus goes to the search container instead of a text field.
        parent_search.requestFocus();
        currentCustomer = null;
        this.scene = scene;
        showEspaceClient = false;

        // The bean is fetched by its class name string and cast; a different bean type under that
        // name would throw ClassCastException here.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");

        // Both lists start empty, so searchByPhone can clear listCustomersFilter before the first
        // search has run.
        orders = new ArrayList<>();
        listCustomersFilter = new ArrayList<>();

        nom_client.getProperties().put("vkType", 5);

        // Every key release re-runs the name search once the text is longer than filter_number;
        // shorter text leaves the current view as it is.
        nom_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (nom_client.getText().length() > filter_number) {
                    searchByNom();
                }
            }
        });

        // Every key release runs the phone search; the minimum length check lives inside
        // searchByPhone.
        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                searchByPhone();
            }
        });

        currentOrder = null;

        // PropertyValueFactory reads each cell through a getter named after the given string on
        // the row object. The rows are DebitCustomerView instances, so these names must match its
        // getters, or the cells stay empty.
        num_order_debit.setCellValueFactory(new PropertyValueFactory<DebitCustomerInfo, Integer>("numOrder"));
        amount.setCellValueFactory(new PropertyValueFactory<DebitCustomerInfo, Double>("amount"));
        date_payment.setCellValueFactory(new PropertyValueFactory<DebitCustomerInfo, String>("datePayment"));
        hour_payment.setCellValueFactory(new PropertyValueFactory<DebitCustomerInfo, String>("hourPayment"));
        paid.setCellValueFactory(new PropertyValueFactory<DebitCustomerInfo, String>("paid"));
        transfer_num.setCellValueFactory(new PropertyValueFactory<DebitCustomerInfo, Integer>("num_transfer"));

        // The selected row is looked up in the rows that loadDebit built, whose positions match
        // debits, so sorting the table does not change which debit is picked.
        tableDebit.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // The index is -1 when the selection is cleared, for example after setItems, and
                // then currentDebit keeps its previous value.
                if (tableDebit.getSelectionModel().getSelectedIndex() != -1) {
                    // Rows are matched by their position in debitViews, not by table index, so a
                    // sorted table still maps to the right entry in debits.
                    int row = debitViews.indexOf(tableDebit.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        currentDebit = debits.get(row);
                        // A debit that is already paid keeps the button disabled, so only unpaid
                        // lines can be confirmed as paid.
                        if (currentDebit.isPaid()) {
                            btn_paid_debit.setDisable(true);
                        } else {
                            btn_paid_debit.setDisable(false);
                        }
                    }
                }
            }
        });

        // Same column binding as for debits, here against TicketInfoView getters with these names.
        num_order.setCellValueFactory(new PropertyValueFactory<TicketInfoView, Integer>("numOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<TicketInfoView, String>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<TicketInfoView, String>("hourOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<TicketInfoView, String>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<TicketInfoView, String>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<TicketInfoView, String>("serveurOrder"));

        // As with debits, the selected row is looked up in the rows built by loadHistory, whose
        // positions match orders.
        tableOrders.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableOrders.getSelectionModel().getSelectedIndex() != -1) {
                    // Position in orderViews picks the ticket in orders, so sorting the table does
                    // not change which ticket opens.
                    int row = orderViews.indexOf(tableOrders.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        currentOrder = orders.get(row);
                        try {
                            // Stored lines and external lines are merged and set on the ticket
                            // each time it is selected, so reselecting reads fresh data. The list
                            // from loadLines must accept addAll. Any failure is logged and no
                            // popup opens.
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            loadDetailOrder();
                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }
                }
            }
        });

        // The customer pane and the company combos load once here; a failure is only logged, so
        // init continues and the combos may stay empty.
        try {
            loadPaneCustomer();
            loadCompanies();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

        physical.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Choosing the person radio swaps the add area to the person form; moral does the
                // same for the company form.
                if (physical.isSelected()) {
                    pane_add.getChildren().clear();
                    pane_add.add(scroll_add_customer, 0, 0);
                }

                if (groupe != null) {
                    groupe.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle) {
                        }
                    });
                }
            }
        });

        moral.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (moral.isSelected()) {
                    pane_add.getChildren().clear();
                    pane_add.add(scroll_add_company, 0, 0);
                }

                if (groupe != null) {
                    groupe.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle) {
                        }
                    });
                }
            }
        });

        // The filter icon is loaded from a stream at its own size, unlike the 30 by 30 icons
        // above.
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
    }

    public void toNext() {
    }

    public void toPrevious() {
    }

    /**
     * Opens a new 700 by 500 application-modal utility window for the current ticket each time it
     * is called. Owner, modality and style are set before show, as JavaFX requires, and the
     * controller gets its data before the window appears.
     */
    private void loadDetailOrder() {
        if (currentOrder != null) {
            try {
                FXMLLoader loader = new FXMLLoader();
                Parent rootNode = loader.load(getClass().getResourceAsStream("/fxml/detail_order.fxml"));
                DetailOrderController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 700, 500);
                scenePop.getStylesheets().add(styleCss);
                Stage modalStage = new Stage();
                modalStage.setTitle("Rappel ticket");
                modalStage.getIcons().add(new Image(getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
                modalStage.setScene(scenePop);
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.initialize(m_App, currentOrder);
                modalStage.show();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Runs a customer search only when no new-customer form is open and the phone has at least
     * filter_number characters. With 4, "0612" that finds nobody shows the message pane, but a
     * full "0612345678" that finds nobody opens the new-customer pane and sets showEspaceClient,
     * so further keypad presses no longer search.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            // The old result is cleared before the length checks, so a too-short phone empties the
            // list without changing what main_pane shows.
            listCustomersFilter.clear();
            try {
                if (phone != null && !phone.getText().isEmpty()) {
                    if (phone.getText().length() >= filter_number) {
                        // The current name text is passed along with the phone, so both fields
                        // take part in every phone search.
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
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Searches by the current name and phone without a length check of its own, since the key
     * handler checks it. Both fields empty shows the message pane, and unlike the phone search an
     * empty result never opens the new-customer form.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            if (nom_client.getText().isEmpty() && phone.getText().isEmpty()) {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            } else {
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
            }
        }
    }

    /**
     * Rebuilds the customer grid from listCustomersFilter: one 150 wide pane per customer holding
     * a 200 by 150 button that shows the name, a line break and the phone.
     */
    public void loadClient() {
        button_clients.getChildren().clear();
        for (CustomerInfo customer : listCustomersFilter) {

            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(150);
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
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Fields are locked first so the detail always opens read-only with only the
                    // edit button; the handler uses the customer captured for this button.
                    hideEdit();
                    currentCustomer = customer;
                    loadCustomerItem(currentCustomer);
                }
            });

            pane_client.getChildren().add(btnCustomer);

            button_clients.getChildren().add(pane_client);
        }
    }

    /**
     * Shows the detail view for a customer: a header label, then the person or company edit form
     * filled from its data, then its tickets and debits.
     */
    private void loadCustomerItem(CustomerInfo customer) {
        label_customer.setText(customer.getName() + " " + customer.getPhone());

        main_pane.getChildren().clear();
        main_pane.add(detail_customer_pane, 0, 0);


        pane_edit.getChildren().clear();
        // A non-null type other than "customer" selects the company form; a null type or
        // "customer" selects the person form.
        if ((customer.getType() != null) && ((customer.getType() == null) || !customer.getType().equals("customer"))) {
            pane_edit.add(scroll_edit_company, 0, 0);
            loadFieldCompany(customer);
        } else {
            pane_edit.add(scroll_edit_customer, 0, 0);
            loadFieldCustomer(customer);
        }

        // History and debits share one try, so a failure while loading tickets also skips the
        // debit reload.
        try {
            loadHistory();
            loadDebit();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Finds the first entry in listCustomers with the same id, using Objects.equals so null ids
     * compare without throwing. It puts the new object at that same index so the order is kept;
     * with no match the list stays unchanged.
     */
    private void reloadCustomer(CustomerInfo customer) {
        int i = 0;
        int found = -1;
        for (CustomerInfo customerTmp : listCustomers) {
            if (Objects.equals(customerTmp.getId(), customer.getId())) {
                found = i;
                break;
            }
            i++;
        }

        if (found != -1) {
            listCustomers.remove(found);
            listCustomers.add(found, customer);
        }
    }

    /**
     * Asks for confirmation before removing currentCustomer and does nothing while no customer is
     * selected. The removal runs in the modal's hidden callback, not in this method.
     */
    public void deleteCustomer() {
        if (currentCustomer != null) {
            try {
                EventHiddenModal mAction = new EventHiddenModal() {
                    // The answer starts false; onHidden(builder) copies the confirmation
                    // controller's result and then calls onHidden(), so a modal closed without a
                    // controller removes nothing.
                    Boolean result = false;

                    @Override
                    public void onHidden() {
                        if (result) {
                            try {
                                if (!mCustomerService.remove(currentCustomer)) {

                                }
                                // After the removal attempt, the customer pane and both company
                                // combos reload, so a deleted company also leaves the pickers.
                                loadPaneCustomer();
                                loadCompanies();
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }

                        }
                    }

                    @Override
                    public void onHidden(AppLoaderBuilder mBuilder) {
                        if (mBuilder != null && mBuilder.getController() != null) {
                            ModalConfirmationController mController = ((ModalConfirmationController) mBuilder.getController());
                            result = mController.getResult();
                        }
                        onHidden();
                    }
                };

                // Loads the shared 400 by 150 confirmation layout with the callback above. The
                // texts are set through the loader's controller, which exists only after load.
                LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/components/popup_confirmation.fxml", new Dimension(400, 150), mAction);
                mLazy.load();
                ModalConfirmationController mController = ((ModalConfirmationController) mLazy.getLoadder().getController());
                mController.configureText("Suppression du client", "Voulez-vous vraiment supprimer ce client ?", "Confirmer", "Annuler");

            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }

    /**
     * Same confirmation flow as deleteCustomer, applied to currentDebit; nothing happens while no
     * debit has been selected.
     */
    public void paidDebit() {
        if (currentDebit != null) {
            try {

                EventHiddenModal mAction = new EventHiddenModal() {
                    Boolean result = false;

                    @Override
                    public void onHidden() {
                        if (result) {

                            try {
                                // The service's Boolean result becomes the in-memory paid flag of
                                // currentDebit, and loadDebit then rebuilds the table from the
                                // service.
                                Boolean res = mDebitCustomerService.setDebitAsPaid(currentDebit, true);
                                if (!res) {

                                }
                                currentDebit.setPaid(res);
                                loadDebit();
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }

                        }
                    }

                    @Override
                    public void onHidden(AppLoaderBuilder mBuilder) {
                        if (mBuilder != null && mBuilder.getController() != null) {
                            ModalConfirmationController mController = ((ModalConfirmationController) mBuilder.getController());
                            result = mController.getResult();
                        }
                        onHidden();
                    }
                };

                LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/components/popup_confirmation.fxml", new Dimension(400, 150), mAction);
                mLazy.load();
                ModalConfirmationController mController = ((ModalConfirmationController) mLazy.getLoadder().getController());
                mController.configureText("Mise à jour de débit", "Voulez-vous marquer la ligne comme payé ?", "Confirmer", "Annuler");


            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Rebuilds the debit table for currentCustomer. The button is disabled first because new items
     * clear the selection, and the selection listener enables it again only for an unpaid line.
     */
    public void loadDebit() throws BasicException {
        if (currentCustomer != null) {
            btn_paid_debit.setDisable(true);

            // The debits list is kept so that the built rows map back to the entities by position.
            debits = mDebitCustomerService.getByCustomerId(currentCustomer.getId());

            List<DebitCustomerView> items = new ArrayList<>();

            for (DebitCustomerInfo debit : debits) {
                // The paid flag is shown as "Oui" or "Non" in the paid column.
                String paid = (debit.isPaid()) ? "Oui" : "Non";
                items.add(new DebitCustomerView(debit.getNumOrder(), debit.getAmount(), dateFormatter.format(debit.getDatePayment()),
                        timeFormatter.format(debit.getDatePayment()), paid, debit.getTransferNumber()));
            }

            debitViews = items;
            final ObservableList<DebitCustomerView> dataDebit = FXCollections.observableArrayList(items);
            tableDebit.setItems(dataDebit);
        }
    }

    /**
     * Loads the customer's tickets into the orders table. orders is kept in the same order as the
     * built rows for the selection listener.
     */
    public void loadHistory() throws BasicException {
        // Builds one TicketInfoView per ticket in the same order as orders, then puts the focus
        // back on the search container.
        if (currentCustomer != null) {
            orders = dlSales.loadTicketByCustomer(currentCustomer.getId());
            List<TicketInfoView> items = new ArrayList<>();

            for (TicketInfo order : orders) {
                String table = "";

                // An idTable of -1 means the ticket has no table, and the table column stays
                // blank.
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }

                // Status codes go through getStatus, which gives null for codes it does not know.
                String status = getStatus(order.getStatus());
                // The linked customer's name is used when the ticket has one; otherwise the name
                // stored on the ticket itself.
                String nameCustomer = (order.getCustomer() != null) ? order.getCustomer().getName() : order.getName_customer();
                // When the ticket has a caisse value, it is combined with the order number;
                // otherwise the number alone is shown as text.
                String orderNum = (order.getCaisse() != null) ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
                items.add(new TicketInfoView(orderNum,
                        nameCustomer,
                        table,
                        dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(),
                        order.getUser().getName(), order.getSource_order()));

            }

            orderViews = items;
            final ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
            tableOrders.setItems(data);
            parent_search.requestFocus();
        }
    }

    /**
     * Fetches the companies and puts a placeholder with id 0 named "--Société--" at index 0.
     * addCustomer and updateCustomer treat that entry, or no selection, as no company.
     */
    public void loadCompanies() throws BasicException {
        companies = mCustomerService.getCustomersAsCompanies();

        CustomerInfo defaultCompany = new CustomerInfo(0);
        defaultCompany.setName("--Société--");

        companies.add(0, defaultCompany);

        data = FXCollections.observableArrayList(companies);

        // Only toString is used, to show each company's name in the combos; fromString returns
        // null.
        StringConverter<CustomerInfo> converter = new StringConverter<CustomerInfo>() {
            @Override
            public String toString(CustomerInfo object) {
                return object.getName();
            }


            @Override
            public CustomerInfo fromString(String string) {
                return null;
            }
        };

        listCompany.setItems(data);
        edit_listCompany.setItems(data);

        listCompany.setConverter(converter);
        edit_listCompany.setConverter(converter);

    }

    /**
     * Appends one digit only while the field has fewer than 10 characters and re-runs the phone
     * search after each press. For example, "061234567" becomes "0612345677" and a further press
     * is ignored; the other digit buttons below work the same way.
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

    /**
     * Like the other digit buttons, this one stops at 10 characters, the length that lets an
     * unmatched phone open the new-customer form.
     */
    public void phone0() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }
    }

    /**
     * Removes the last character and searches again, so "0612" becomes "061"; an empty field does
     * nothing.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }

    /**
     * Opens the new-customer form directly with the person form and radio selected.
     * showEspaceClient pauses searching until initialize or hideEspaceClient resets it.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
        pane_add.getChildren().clear();
        pane_add.add(scroll_add_customer, 0, 0);
        physical.setSelected(true);
    }

    /**
     * Validates and saves a new person or company, depending on which radio is selected. Name and
     * phone are required and the phone must have exactly 10 characters. Only the length is
     * checked, so "06-1234567" passes.
     */
    public void addCustomer() throws SQLException {
        if (physical.isSelected()) {
            if (!name_customer.getText().isEmpty() && !phone1.getText().isEmpty()) {
                if (phone1.getText().length() == 10) {

                    CustomerInfo customer = new CustomerInfo();
                    customer.setPhone(phone1.getText());
                    customer.setName(name_customer.getText());
                    customer.setPhone2(phone2.getText());
                    customer.setEmail(email.getText());
                    customer.setType("customer");

                    // The selected entry is cast to CustomerInfo; no selection or the id 0
                    // placeholder stores -1 as the company.
                    CustomerInfo company = (CustomerInfo) listCompany.getSelectionModel().getSelectedItem();

                    if (company != null && company.getId() != null && !company.getId().equals(0)) {
                        customer.setCompany(company.getId());
                    } else {
                        customer.setCompany(-1);
                    }
                    customer.setNotes(comment.getText());
                    // An empty discount becomes 0. Non-numeric text throws NumberFormatException
                    // outside the try, so it leaves addCustomer before anything is saved.
                    customer.setDiscount((discount.getText().isEmpty()) ? 0 : Double.parseDouble(discount.getText()));

                    AddressInfo addressCustomer = null;

                    // An address is built only if at least one of address, zip code or city is
                    // filled, and that choice decides between saveWithAddress and save.
                    if (!address.getText().isEmpty() || !zipCode.getText().isEmpty() || !city.getText().isEmpty()) {
                        addressCustomer = new AddressInfo();
                        addressCustomer.setAddress(address.getText());
                        addressCustomer.setZipcode(zipCode.getText());
                        addressCustomer.setCity(city.getText());
                    }

                    try {

                        if (addressCustomer != null) {
                            mCustomerService.saveWithAddress(customer, addressCustomer);
                        } else {
                            mCustomerService.save(customer);
                        }

                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Client Ajouté.", 1500, NPosition.CENTER);
                        // After a save the customer pane and company combos reload, and initialize
                        // clears the form and resets showEspaceClient so searches work again.
                        loadPaneCustomer();
                        loadCompanies();
                        initialize();
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
            }
        } else {
            // The company branch requires the company name and the contact phone, with the same 10
            // character rule.
            if (!name_company.getText().isEmpty() && !phoneInterlocutor.getText().isEmpty()) {
                if (phoneInterlocutor.getText().length() == 10) {
                    CustomerInfo customer = new CustomerInfo();
                    customer.setName(name_company.getText());
                    customer.setResponsible(responsible.getText());
                    customer.setInterlocutor(interlocutor.getText());
                    customer.setFunction_interlocutor(interlocutorFunction.getText());
                    customer.setPhone(phoneInterlocutor.getText());
                    customer.setEmail(emailInterlocutor.getText());
                    // The range selection is cast to String, and a null selection stores null as
                    // the range.
                    customer.setRange((String) range.getSelectionModel().getSelectedItem());
                    customer.setDiscount((discountCompany.getText().isEmpty()) ? 0 : Double.parseDouble(discountCompany.getText()));
                    customer.setType("company");

                    AddressInfo addressCustomer = null;

                    if (!addressCompany.getText().isEmpty() || !zipCodeCompany.getText().isEmpty() || !cityCompany.getText().isEmpty()) {
                        addressCustomer = new AddressInfo();
                        addressCustomer.setAddress(addressCompany.getText());
                        addressCustomer.setZipcode(zipCodeCompany.getText());
                        addressCustomer.setCity(cityCompany.getText());
                    }

                    try {
                        if (addressCustomer != null) {
                            mCustomerService.saveWithAddress(customer, addressCustomer);
                        } else {
                            mCustomerService.save(customer);
                        }
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "L'entreprise est sauvegardé avec succès.", 1500, NPosition.CENTER);
                        loadPaneCustomer();
                        loadCompanies();
                        initialize();
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
            }
        }
    }

    /**
     * Writes the edit form back into currentCustomer and saves it through updateWithAddress. It
     * needs a selected customer, because currentCustomer is read without a null check, and it
     * picks the branch with the same type rule as loadCustomerItem.
     */
    public void updateCustomer() throws SQLException {
        if ((currentCustomer.getType() != null) && ((currentCustomer.getType() == null) || !currentCustomer.getType().equals("customer"))) {
            if (!edit_name_company.getText().isEmpty() && !edit_phoneInterlocutor.getText().isEmpty()) {
                if (edit_phoneInterlocutor.getText().length() == 10) {
                    currentCustomer.setName(edit_name_company.getText());
                    currentCustomer.setResponsible(edit_responsible.getText());
                    currentCustomer.setInterlocutor(edit_interlocutor.getText());
                    currentCustomer.setFunction_interlocutor(edit_interlocutorFunction.getText());
                    currentCustomer.setPhone(edit_phoneInterlocutor.getText());
                    currentCustomer.setEmail(edit_emailInterlocutor.getText());
                    currentCustomer.setRange((String) edit_range.getSelectionModel().getSelectedItem());
                    currentCustomer.setDiscount((edit_discountCompany.getText().isEmpty()) ? 0 : Double.parseDouble(edit_discountCompany.getText()));

                    AddressInfo addressCustomer = null;

                    // The first stored address is edited in place, even when all three fields are
                    // now empty. Otherwise a new address with id -1 is made only if a field is
                    // filled, and null is passed when there is none.
                    if (currentCustomer.getAdresseInfoCollection().size() > 0) {
                        addressCustomer = currentCustomer.getAdresseInfoCollection().get(0);
                        addressCustomer.setAddress(edit_addressCompany.getText());
                        addressCustomer.setZipcode(edit_zipCodeCompany.getText());
                        addressCustomer.setCity(edit_cityCompany.getText());
                    } else {
                        if (!edit_addressCompany.getText().isEmpty() || !edit_zipCodeCompany.getText().isEmpty() || !edit_cityCompany.getText().isEmpty()) {
                            addressCustomer = new AddressInfo();
                            addressCustomer.setId(-1);
                            addressCustomer.setAddress(edit_addressCompany.getText());
                            addressCustomer.setZipcode(edit_zipCodeCompany.getText());
                            addressCustomer.setCity(edit_cityCompany.getText());
                        }
                    }

                    try {
                        // The object returned by the service replaces currentCustomer, and then
                        // the detail is redrawn and the same object is swapped into listCustomers
                        // by id.
                        currentCustomer = mCustomerService.updateWithAddress(currentCustomer, addressCustomer);

                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les informations de l'entreprise ont été modifié avec succès.", 1500, NPosition.CENTER);
                        loadCustomerItem(currentCustomer);
                        reloadCustomer(currentCustomer);
                    } catch (Exception ex) {
                        // In the company branch a failed save shows an error notice as well as
                        // logging it; the person branch below only logs.
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de préciser tous les champs.", 1500, NPosition.CENTER);
            }
        } else {
            if (!edit_name_customer.getText().isEmpty() && !edit_phone1.getText().isEmpty()) {
                if (edit_phone1.getText().length() == 10) {
                    currentCustomer.setPhone(edit_phone1.getText());
                    currentCustomer.setName(edit_name_customer.getText());
                    currentCustomer.setPhone2(edit_phone2.getText());
                    currentCustomer.setEmail(edit_email.getText());
                    CustomerInfo company = (CustomerInfo) edit_listCompany.getSelectionModel().getSelectedItem();
                    if (company != null && company.getId() != null && !company.getId().equals(0)) {
                        currentCustomer.setCompany(company.getId());
                    } else {
                        currentCustomer.setCompany(-1);
                    }
                    AddressInfo addressCustomer = null;

                    // The person branch checks that the address collection exists before reading
                    // its size.
                    if (currentCustomer.getAdresseInfoCollection() != null && currentCustomer.getAdresseInfoCollection().size() > 0) {
                        addressCustomer = currentCustomer.getAdresseInfoCollection().get(0);
                        addressCustomer.setAddress(edit_address.getText());
                        addressCustomer.setZipcode(edit_zipCode.getText());
                        addressCustomer.setCity(edit_city.getText());
                    } else {
                        if (!edit_address.getText().isEmpty() || !edit_zipCode.getText().isEmpty() || !edit_city.getText().isEmpty()) {
                            addressCustomer = new AddressInfo();
                            addressCustomer.setId(-1);
                            addressCustomer.setAddress(edit_address.getText());
                            addressCustomer.setZipcode(edit_zipCode.getText());
                            addressCustomer.setCity(edit_city.getText());
                        }
                    }

                    // Notes and discount are set after the address; a non-numeric discount throws
                    // NumberFormatException here, before the service call.
                    currentCustomer.setNotes(edit_comment.getText());
                    currentCustomer.setDiscount((edit_discount.getText().isEmpty()) ? 0 : Double.parseDouble(edit_discount.getText()));
                    try {

                        currentCustomer = mCustomerService.updateWithAddress(currentCustomer, addressCustomer);
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les informations du client ont été modifié avec succès.", 1500, NPosition.CENTER);
                        loadCustomerItem(currentCustomer);
                        reloadCustomer(currentCustomer);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
            }
        }
    }

    /**
     * Clears the search fields, the whole add form and both add-form combo selections, and turns
     * searching back on. The edit form fields are left as they are.
     */
    public void initialize() {
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");
        name_customer.setText("");
        phone1.setText("");
        phone2.setText("");
        email.setText("");
        address.setText("");
        zipCode.setText("");
        city.setText("");
        comment.setText("");
        discount.setText("");
        name_company.setText("");
        responsible.setText("");
        interlocutor.setText("");
        interlocutorFunction.setText("");
        phoneInterlocutor.setText("");
        emailInterlocutor.setText("");
        addressCompany.setText("");
        zipCodeCompany.setText("");
        cityCompany.setText("");
        discountCompany.setText("");
        range.getSelectionModel().select(null);
        listCompany.getSelectionModel().select(null);
    }

    /**
     * Closes the new-customer form back to the message pane and clears only the name; the phone
     * digits stay in their field.
     */
    public void hideEspaceClient() {
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
    }

    /**
     * Treats expr as a regular expression prefix, so like("abcdef", "abc") is true and
     * like("xabc", "abc") is false. Regex characters in expr keep their special meaning.
     */
    public static boolean like(final String text, final String expr) {
        return text.matches(expr + ".*");
    }

    /**
     * Clears main_pane and starts listCustomers as a new empty list, so with this code the message
     * pane is placed and customers are reached through the searches.
     */
    public void loadPaneCustomer() {
        main_pane.getChildren().clear();
        listCustomers = new ArrayList<>();
        if (listCustomers.size() > 0) {
            listCustomersFilter.clear();
            listCustomersFilter.addAll(listCustomers);
            main_pane.add(scroll_client, 0, 0);
            loadClient();
        } else {
            main_pane.add(pane_message, 0, 0);
        }

        parent_search.requestFocus();
    }

    /**
     * Clears main_pane and repeats the phone search with the current digits. The pane is filled
     * again only if searchByPhone reaches a result, so with a short or empty phone it stays empty.
     */
    public void backToCustomers() {
        main_pane.getChildren().clear();
        searchByPhone();
        parent_search.requestFocus();
    }

    /**
     * Asks for a folder, not a file, and hands that directory to CustomerEnvService.exportClients.
     * Cancelling the dialog returns null and nothing is exported.
     */
    public void exportCustomer() {
        DirectoryChooser fileChooser = new DirectoryChooser();

        fileChooser.setTitle("Export des clients");

        File customersCSVFile = fileChooser.showDialog(scene.getWindow());

        if (customersCSVFile != null) {
            CustomerEnvService customerService = new CustomerEnvService();
            try {
                customerService.exportClients(customersCSVFile);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Asks for a CSV file owned by the phone field's window and imports it. On success the
     * customer pane and company combos reload and the add form is reset; a cancelled dialog does
     * nothing.
     */
    public void importCustomer() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Importation des clients");

        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("CSV", "*.csv");
        fileChooser.getExtensionFilters().add(extFilter);

        File customersCSVFile = fileChooser.showOpenDialog(phone.getScene().getWindow());

        if (customersCSVFile != null) {
            CustomerEnvService customerService = new CustomerEnvService();
            try {
                customerService.importClients(customersCSVFile);
                loadPaneCustomer();
                loadCompanies();
                initialize();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Unlocks every field of the person edit form; disableFieldCustomer is its exact counterpart.
     */
    private void enableFieldCustomer() {
        edit_name_customer.setDisable(false);
        edit_phone1.setDisable(false);
        edit_phone2.setDisable(false);
        edit_email.setDisable(false);
        edit_address.setDisable(false);
        edit_zipCode.setDisable(false);
        edit_city.setDisable(false);
        edit_listCompany.setDisable(false);
        edit_comment.setDisable(false);
        edit_discount.setDisable(false);
    }

    /**
     * Fills the company edit form. The address comes from currentCustomer, not from the parameter,
     * so callers must set currentCustomer to this customer first, as loadCustomerItem's callers
     * do. The discount is shown through String.valueOf, for example "0.0".
     */
    private void loadFieldCompany(CustomerInfo customer) {
        edit_name_company.setText(customer.getName());
        edit_responsible.setText(customer.getResponsible());
        edit_interlocutor.setText(customer.getInterlocutor());
        edit_interlocutorFunction.setText(customer.getFunction_interlocutor());
        edit_phoneInterlocutor.setText(customer.getPhone());
        edit_emailInterlocutor.setText(customer.getEmail());
        edit_range.getSelectionModel().select(customer.getRange());
        edit_discountCompany.setText(String.valueOf(customer.getDiscount()));

        // The address fields are blanked first so a previous customer's address does not remain
        // when this one has none.
        edit_addressCompany.setText("");
        edit_zipCodeCompany.setText("");
        edit_cityCompany.setText("");
        if (currentCustomer.getAdresseInfoCollection().size() > 0) {
            AddressInfo addr = currentCustomer.getAdresseInfoCollection().get(0);
            if (addr != null) {
                edit_addressCompany.setText(addr.getAddress());
                edit_zipCodeCompany.setText(addr.getZipcode());
                edit_cityCompany.setText(addr.getCity());
            }
        }
    }

    /**
     * Fills the person edit form; like loadFieldCompany, it reads the address list from
     * currentCustomer.
     */
    private void loadFieldCustomer(CustomerInfo customer) {
        edit_name_customer.setText(customer.getName());
        edit_phone1.setText(customer.getPhone());
        edit_phone2.setText(customer.getPhone2());
        edit_email.setText(customer.getEmail());

        edit_address.setText("");
        edit_zipCode.setText("");
        edit_city.setText("");
        if (currentCustomer.getAdresseInfoCollection().size() > 0) {
            AddressInfo addr = currentCustomer.getAdresseInfoCollection().get(0);
            if (addr != null) {
                edit_address.setText(addr.getAddress());
                edit_zipCode.setText(addr.getZipcode());
                edit_city.setText(addr.getCity());
            }
        }

        // A null or -1 company id, or an id missing from companies, leaves infoCompany null, and
        // selecting null clears the combo.
        CustomerInfo infoCompany = null;
        if (customer.getCompany() != null && customer.getCompany() != -1) {
            for (CustomerInfo next : companies) {
                if (next.getId().equals(customer.getCompany())) {
                    infoCompany = next;
                    break;
                }
            }
        }

        edit_listCompany.getSelectionModel().select(infoCompany);
        edit_comment.setText(customer.getNotes());
        edit_discount.setText(String.valueOf(customer.getDiscount()));
    }

    /**
     * Locks every person edit field; hideEdit calls this together with disableFieldCompany.
     */
    private void disableFieldCustomer() {
        edit_name_customer.setDisable(true);
        edit_phone1.setDisable(true);
        edit_phone2.setDisable(true);
        edit_email.setDisable(true);
        edit_address.setDisable(true);
        edit_zipCode.setDisable(true);
        edit_city.setDisable(true);
        edit_listCompany.setDisable(true);
        edit_comment.setDisable(true);
        edit_discount.setDisable(true);
    }

    /**
     * Locks every company edit field, including the range combo.
     */
    private void disableFieldCompany() {
        edit_name_company.setDisable(true);
        edit_responsible.setDisable(true);
        edit_interlocutor.setDisable(true);
        edit_interlocutorFunction.setDisable(true);
        edit_phoneInterlocutor.setDisable(true);
        edit_emailInterlocutor.setDisable(true);
        edit_addressCompany.setDisable(true);
        edit_zipCodeCompany.setDisable(true);
        edit_cityCompany.setDisable(true);
        edit_range.setDisable(true);
        edit_discountCompany.setDisable(true);
    }

    /**
     * Unlocks every company edit field, mirroring disableFieldCompany.
     */
    private void enableFieldCompany() {
        edit_name_company.setDisable(false);
        edit_responsible.setDisable(false);
        edit_interlocutor.setDisable(false);
        edit_interlocutorFunction.setDisable(false);
        edit_phoneInterlocutor.setDisable(false);
        edit_emailInterlocutor.setDisable(false);
        edit_addressCompany.setDisable(false);
        edit_zipCodeCompany.setDisable(false);
        edit_cityCompany.setDisable(false);
        edit_range.setDisable(false);
        edit_discountCompany.setDisable(false);
    }

    /**
     * Enters edit mode with cancel and save shown. showEdit already unlocks both forms, and the
     * set that matches the customer's type is unlocked again; currentCustomer must be set.
     */
    public void editCustomer() {
        showEdit();
        if ((currentCustomer.getType() != null) && ((currentCustomer.getType() == null) || !currentCustomer.getType().equals("customer"))) {
            enableFieldCompany();
        } else {
            enableFieldCustomer();
        }
    }

    /**
     * Saves the edits and then always locks the fields again, even when validation only showed a
     * notice or the update failed.
     */
    public void validUpdate() {
        try {
            updateCustomer();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        hideEdit();
    }

    /**
     * Leaves edit mode without saving; the typed values stay in the locked fields until another
     * customer is loaded.
     */
    public void cancelUpdate() {
        hideEdit();
    }

    /**
     * Locks both edit forms and leaves the edit button alone in the button bar.
     */
    private void hideEdit() {
        disableFieldCustomer();
        disableFieldCompany();
        pane_btn_edit.getChildren().clear();
        pane_btn_edit.getChildren().add(edit_btn);
    }

    /**
     * Puts cancel and save in the button bar in that order and unlocks both edit forms.
     */
    private void showEdit() {
        pane_btn_edit.getChildren().clear();
        pane_btn_edit.getChildren().add(cancel_btn);
        pane_btn_edit.getChildren().add(save_btn);
        enableFieldCustomer();
        enableFieldCompany();
    }


    /**
     * Turns a stored status code into the French label shown in the history. The match is case
     * sensitive, so "Refund" must start with a capital. A null status or any other code gives
     * null.
     */
    private String getStatus(final String status) {
        if (status != null) {
            switch (status) {
                case "livre":
                    return "Livrée";
                case "paid":
                    return "Terminée";
                case "cancel":
                    return "Annulée";
                case "pending":
                    return "En cours";
                case "Refund":
                    return "Remboursement";
                default:
                    break;
            }
        }

        return null;
    }

}
