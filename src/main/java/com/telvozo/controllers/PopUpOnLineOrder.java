/*
 * Shows the online orders held in the shared queue map AppVarUtils.QUEUED_ONLINE_ORDERS as a
 * table, newest id first, with each row coloured by whether the order was removed or is flagged.
 * Selecting a row stores its order in document, and the action methods (cancel, printTicket,
 * detailOrder, printTicketPrincipal) work only on that order. Those that drop the order from the
 * queue map reload the table and clear the selection. The date picker swaps the queue map for the
 * orders of the chosen date, using OrderOnLineService, and reloads. init must run first, since it
 * wires the table, the listeners and dlSales.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;
import com.procaisse.notifications.OnLineOrderDialogue;
import com.procaisse.notifications.OnLineOrderView;

import fr.brivevio.norm.beans.EnteteInfo;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

public class PopUpOnLineOrder {

    @FXML
    TableView tableViewOnLine;
    @FXML
    TableColumn num_order;
    @FXML
    TableColumn date_order;
    @FXML
    TableColumn date_delivry;
    @FXML
    TableColumn type_order;
    @FXML
    TableColumn type_payement;
    @FXML
    TableColumn customerName;
    @FXML
    TableColumn customerAdress;
    @FXML
    TableColumn etat_order;
    @FXML
    TableColumn totalOrder;
    @FXML
    Button btn_caisse;
    @FXML
    Button btn_cancel;
    @FXML
    GridPane footer_print_pane;
    @FXML
    private DatePicker datePickerFilter;
    @FXML
    GridPane footer_btns;
    @FXML
    GridPane footer_cancel;
    @FXML
    GridPane pane_main;
    @FXML
    FlowPane pane_raison;
    @FXML
    TextArea raison;
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @FXML
    TableColumn customerTel;
    @FXML
    TableColumn commandNum;
    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;

    /**
     * Set to a new empty list in init.
     */
    List<TicketLineInfo> productToSend;
    private List<OrderOnLine> documents;
    /**
     * The order of the selected row, or null when nothing is selected; every reload resets it, so
     * an action needs a fresh selection.
     */
    private OrderOnLine document;
    /**
     * Index of the last selected row, or -1 before any selection.
     */
    int row = -1;
    private static double widthPane = 700;
    private Scene scene;
    private OnLineOrderDialogue parent;

    /**
     * Looks up DataLogicSales from the app's beans, then builds the footer, the table styling, the
     * listeners and the columns, and loads the first set of orders.
     */
    public void init(Scene scene, AppView app, OnLineOrderDialogue parent) throws BasicException {
        this.parent = parent;
        this.scene = scene;
        this.app = app;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        productToSend = new ArrayList<>();
        loadPaneFooter();
        switchToBtns();
        pane_main.getChildren().clear();
        pane_main.add(tableViewOnLine, 0, 0);
        // set height on row
        tableViewOnLine.setFixedCellSize(40);
        document = null;

        // add row factory : to stylise data row
        tableViewOnLine.setRowFactory(new Callback<TableView<OnLineOrderView>, TableRow<OnLineOrderView>>() {
            @Override
            public TableRow<OnLineOrderView> call(TableView<OnLineOrderView> param) {
                final TableRow<OnLineOrderView> row = new TableRow<OnLineOrderView>() {
                    @Override
                    public void updateItem(OnLineOrderView item, boolean empty) {
                        super.updateItem(item, empty);
                        getStyleClass().removeAll("bg-white", "bg-red", "bg-green");
                        if (item != null) {
                            setAlignment(Pos.BASELINE_CENTER);
                            super.setStyle("");
                            // The status code comes from loadDocuments: 1 for a removed order
                            // (red), 2 for a flagged order (green), and 0 otherwise (white).
                            if (Integer.valueOf(item.getStatus()) == 1) {
                                // ticket removed(refund or delete)
                                getStyleClass().remove("bg-white");
                                getStyleClass().add("bg-red");
                            } else if (Integer.valueOf(item.getStatus()) == 2) {
                                getStyleClass().add("bg-green");
                            } else {
                                getStyleClass().add("bg-white");
                            }
                        } else {
                            setStyle("-fx-background-color: white; -fx-border-color: #89d3d6; -fx-border-width: 0 0 0 0;");

                        }
                    }
                };
                return row;
            }
        });
        // Clearing the selection gives index -1, which is ignored, so document keeps the last
        // selected order until the next reload.
        tableViewOnLine.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableViewOnLine.getSelectionModel().getSelectedIndex() != -1) {
                    row = tableViewOnLine.getSelectionModel().getSelectedIndex();
                    OnLineOrderView odi = (OnLineOrderView) tableViewOnLine.getSelectionModel().getSelectedItem();
                    if (row != -1) {
                        document = ((OnLineOrderView) tableViewOnLine.getSelectionModel().getSelectedItem()).getDoc();
                        switchToBtns();
                    }
                }
            }
        });
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();

        datePickerFilter.setShowWeekNumbers(false);
        datePickerFilter.setValue(LocalDate.now());
        // Saves the current queue map as today's copy, empties the map and resets the counter,
        // then asks the service to fetch orders for the picked date and redraws from whatever the
        // map then holds.
        datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LocalDate datePickerValue = datePickerFilter.getValue();
                // copy current orders to today's map
                AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY = new HashMap<>(AppVarUtils.QUEUED_ONLINE_ORDERS);
                // before update, init map all orders
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                // update orders for the selected date
                OrderOnLineService onLineService = new OrderOnLineService(AppLocal.ID_ONLINE_SERVER);
                onLineService.updateUnsynchronizedOrders(com.telvozo.pos.util.DateUtils.asDate(datePickerValue));
                loadDocuments();
                // toggle visibility date picker
                if (!datePickerFilter.isShowing()) {
                    datePickerFilter.show();
                } else {
                    datePickerFilter.hide();
                }
                // Zeroed again after the reload, so the counter is always 0 when the handler ends.
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }
        });
        commandNum.setCellValueFactory(new PropertyValueFactory("commandNum"));
        customerTel.setCellValueFactory(new PropertyValueFactory("customerTel"));
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
        date_delivry.setCellValueFactory(new PropertyValueFactory("dateDelivry"));
        type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
        customerName.setCellValueFactory(new PropertyValueFactory("customerName"));
        customerAdress.setCellValueFactory(new PropertyValueFactory("customerAdress"));
        totalOrder.setCellValueFactory(new PropertyValueFactory("totalOrder"));
        type_payement.setCellValueFactory(new PropertyValueFactory("typePayement"));

        // Handles a business day that crosses midnight. With dateStart 18 and dateEnd 3, at 02:00
        // the date moves back to the previous day.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours()
                <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        loadDocuments();
    }

    /**
     * A null queue map leaves the table as it was. Otherwise the map's values are copied, so later
     * changes to the map do not affect this list until the next reload.
     */
    private void loadDocuments() {

        if (AppVarUtils.QUEUED_ONLINE_ORDERS != null) {
            document = null;
            documents = new ArrayList<>(AppVarUtils.QUEUED_ONLINE_ORDERS.values());
            List<OnLineOrderView> items = new ArrayList<>();
            // trier la liste par ordre decroissant d'ID
            Collections.sort(documents, new Comparator<OrderOnLine>() {
                @Override
                public int compare(OrderOnLine l1, OrderOnLine l2) {
                    return l2.getId() - l1.getId();
                }
            });

            for (OrderOnLine doc : documents) {
                items.add(new OnLineOrderView(doc.getId() + "",
                        dateFormatter.format(doc.getDateCmd()),
                        dateFormatter.format(doc.getDateDelevery()),
                        doc.getType(),
                        doc.getClientName(),
                        doc.getClientTel(),
                        Formats.CURRENCY.formatValue(doc.getTotal()),
                        doc.getTypePayment(),
                        doc.getJsonOrder().getBoolean("removed") ? 1 : doc.getJsonOrder().getBoolean("status") ? 2 : 0,
                        doc.getAdresse(), doc));
            }
            ObservableList<OnLineOrderView> data = FXCollections.observableArrayList(
                    items);
            tableViewOnLine.setItems(data);
        }

    }

    /**
     * Only removes the order from the in-memory queue map by id and redraws the table.
     */
    public void cancel() {

        if (document != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(document.getId());
            loadDocuments();
            document = null;
        }
    }

    /**
     * Builds a ticket header from the stored brand details (company, address, SIRET and others),
     * the order's date and id, and the logged-in user, then prints the order; a BasicException is
     * logged, not rethrown.
     */
    public void printTicket() {
       if (document != null) {
           try {
               MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
               EnteteInfo entetTicket = new EnteteInfo("", "0", "8.0.118", 0, marqueNF.getCompany(),
                       marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(),
                       marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                       document.getDateCmd(), "Commande", -1, document.getId() + "",
                       AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE",
                       app.getAppUserView().getUser().getId(), true);

               PrinterHelper helper = new PrinterHelper();
               helper.printOnLineOrder(document, entetTicket, null);
           } catch (BasicException e) {
               Logger.getLogger(PopUpOnLineOrder.class.getName()).log(Level.SEVERE, null, e);
           }
       }
    }

    public void detailOrder() {
        if (document != null) {
            buildDetail(document);
        }
    }

    /**
     * Opens the detail window as an always-on-top modal owned by this scene's window. It sits in
     * AppLocal.listPopUp only while open, because the hidden handler removes it.
     */
    private void buildDetail(OrderOnLine order) {
        try {
            FXMLLoader mLoader = new FXMLLoader(getClass().getResource("/fxml/popUp_detailOrder.fxml"));
            Parent rootNode = mLoader.load();
            DetailOrderOnline controller = mLoader.<DetailOrderOnline>getController();
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");
            final Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Détail Commande");
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.DECORATED);
            modalStage.setAlwaysOnTop(true);
            // init controller with the stage and the order
            controller.init(modalStage, order);

            modalStage.show();
            //set stage to global array to dispose it to hidden menu
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {

                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                }
            });

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Drops the selected order from the queue map, blocks the calling thread for 3 seconds, then
     * reloads and clears the selection.
     */
    public void printTicketPrincipal() {
        if (document != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(document.getId());

            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
            // sleep time to give time to execute thread(test)
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                LogToFile.log("severe", null, ex);
            }
            loadDocuments();
            document = null;
        }

    }

    /**
     * footer_print_pane holds one footer at a time; this shows the action buttons and the next
     * method shows the cancel footer.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * Puts the cash button and the cancel button side by side in columns 0 and 1.
     */
    private void loadPaneFooter() throws BasicException {
        footer_btns.getChildren().clear();
        footer_btns.add(btn_caisse, 0, 0);
        footer_btns.add(btn_cancel, 1, 0);
    }

    /**
     * Closes the window by disposing the parent dialogue given to init.
     */
    public void closePopUp() {
        parent.dispose();
    }

}
