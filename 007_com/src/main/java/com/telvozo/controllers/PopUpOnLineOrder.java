/*
 * Drives a popup that lists queued online orders in a JavaFX table and acts on the order the user
 * selects. init wires the FXML-injected table, footer grids and date picker, then loadDocuments
 * turns the shared AppVarUtils.QUEUED_ONLINE_ORDERS map into view rows sorted by descending id.
 * Selecting a row stores its OrderOnLine in document, and each action method (cancel, printTicket,
 * detailOrder, printTicketPrincipal) does nothing while it is null. Cancel and
 * printTicketPrincipal remove the order from the shared queue and rebuild the table, while the
 * date picker empties the queue and asks OrderOnLineService to refresh orders for the chosen day.
 * init must run first, since it sets the scene, data bean and parent dialogue that the other
 * methods use.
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
    TableColumn num_order, date_order, date_delivry, type_order, type_payement, customerName, customerAdress, etat_order, totalOrder;

    @FXML
    Button btn_caisse, btn_cancel;

    //Grid Pane
    @FXML
    GridPane footer_print_pane;
    @FXML
    private DatePicker datePickerFilter;

    //Buttons
    @FXML
    GridPane footer_btns, footer_cancel;

    @FXML
    GridPane pane_main;

    @FXML
    FlowPane pane_raison;

    //récup du texte de raison d'annulation
    @FXML
    TextArea raison;

    /**
     * Shared formatter for order and delivery dates: year-month-day, then 24-hour hours and
     * minutes.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    @FXML
    TableColumn customerTel, commandNum;

    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    List<TicketLineInfo> productToSend;
    /**
     * Orders from the last loadDocuments call, sorted newest id first and rebuilt on every reload.
     */
    private List<OrderOnLine> documents;
    /**
     * Order behind the selected row, or null when nothing is selected; every reload clears it, so
     * an action after a reload needs a fresh selection.
     */
    private OrderOnLine document;
    /**
     * Index of the selected row; stays -1 until the selection listener sees a selection.
     */
    int row = -1;
    private static double widthPane = 700.0;
    /**
     * Scene of this popup; its window becomes the owner of the detail dialog.
     */
    private Scene scene;
    /**
     * Dialogue hosting this popup; closePopUp disposes it.
     */
    private OnLineOrderDialogue parent;

    /**
     * Call once after FXML loading. It fills the footer, puts the table in the main pane, installs
     * the row styling and selection listeners, sets up the date picker and column factories,
     * shifts date for a working day that crosses midnight, and finally loads the table.
     */
    public void init(Scene scene, AppView app, OnLineOrderDialogue parent) throws BasicException {
        this.parent = parent;
        this.scene = scene;
        this.app = app;
        // Sales data access, looked up by class name; printTicket passes it to
        // MarqueNFC.fetchOrStore.
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        productToSend = new ArrayList<>();

        // The button grid is filled before switchToBtns places it in the footer, so the first view
        // shows btn_caisse and btn_cancel.
        loadPaneFooter();
        switchToBtns();

        // The main pane is emptied and holds only the table, at column 0, row 0.
        pane_main.getChildren().clear();
        pane_main.add(tableViewOnLine, 0, 0);
        // Every row is a fixed 40 px high, so the table does not have to measure rows one by one.
        tableViewOnLine.setFixedCellSize(40);
        document = null;

        // Each row colours itself from its OnLineOrderView status: 1 gives bg-red, 2 gives
        // bg-green, any other value gives bg-white.
        tableViewOnLine.setRowFactory(new Callback<TableView<OnLineOrderView>, TableRow<OnLineOrderView>>() {
            @Override
            public TableRow<OnLineOrderView> call(TableView<OnLineOrderView> param) {
                final TableRow<OnLineOrderView> row = new TableRow<OnLineOrderView>() {
                    @Override
                    public void updateItem(OnLineOrderView item, boolean empty) {
                        super.updateItem(item, empty);

                        // row holds an order
                        if (item != null) {
                            // Set Center alignment
                            setAlignment(Pos.BASELINE_CENTER);
                            // Cells are reused, so the inline style from an earlier empty row and
                            // any background class from an earlier row are cleared first.
                            super.setStyle("");
                            getStyleClass().removeAll("bg-white", "bg-red", "bg-green");
                            // colour the row by order status
                            if (Integer.valueOf(item.getStatus()) == 1) {
                                // removed order
                                getStyleClass().remove("bg-white");
                                getStyleClass().add("bg-red");

                            } else if (Integer.valueOf(item.getStatus()) == 2) {
                                // Status 2 marks an order whose JSON status flag is true and whose
                                // removed flag is false.
                                getStyleClass().add("bg-green");
                            } else {
                                getStyleClass().add("bg-white");
                            }
                        } else {
                            // Empty filler rows get an inline white background with no border; the
                            // non-empty branch clears this inline style when the cell is reused.
                            setStyle(
                                    "-fx-background-color: white; -fx-border-color: #89d3d6; -fx-border-width: 0 0 0 0;");
                        }

                    }
                };
                return row;
            }
        });

        // Selecting a row records its index and order and brings back the button footer, for
        // example after switchToCancel replaced it. A cleared selection gives index -1, so
        // document keeps its earlier value.
        tableViewOnLine.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener() {
                    public void changed(
                            ObservableValue observableValue,
                            Object oldValue,
                            Object newValue) {
                        if (tableViewOnLine.getSelectionModel().getSelectedIndex() != -1) {
                            /* Index of selected row */
                            row = tableViewOnLine.getSelectionModel()
                                    .getSelectedIndex();
                            Object value = tableViewOnLine.getSelectionModel()
                                    .getSelectedItem();
                            if (row != -1) {
                                // getDoc on the view row gives the order that the action methods
                                // work on.
                                document = ((OnLineOrderView) tableViewOnLine.getSelectionModel().getSelectedItem()).getDoc();
                                switchToBtns();

                            }
                        }
                    }
                });

        Calendar calToday = Calendar.getInstance();
        // date starts as today and may be moved back one day below.
        date = DateUtils.getToday();

        datePickerFilter.setShowWeekNumbers(false);

        datePickerFilter.setValue(LocalDate.now());
        // Picking a day reloads the queue for that day. The calendar is then toggled: reopened if
        // it closed, hidden if it is still showing.
        datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LocalDate datePickerValue = datePickerFilter.getValue();
                // The live queue is copied into QUEUED_ONLINE_ORDERS_TODAY and then replaced by an
                // empty map, so loadDocuments below shows only what the queue holds after the
                // service call.
                AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY = new HashMap<>(AppVarUtils.QUEUED_ONLINE_ORDERS);
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                OrderOnLineService onLineService = new OrderOnLineService(AppLocal.ID_ONLINE_SERVER);
                // The picked LocalDate is converted to java.util.Date for a service built with
                // AppLocal.ID_ONLINE_SERVER.
                onLineService.updateUnsynchronizedOrders(com.telvozo.pos.util.DateUtils.asDate(datePickerValue));
                loadDocuments();

                if (!datePickerFilter.isShowing()) {
                    datePickerFilter.show();
                } else {
                    datePickerFilter.hide();
                }

                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }
        });
        // PropertyValueFactory finds each value by JavaBean name; "commandNum", for example, reads
        // commandNumProperty() or getCommandNum() on OnLineOrderView. A misspelt name leaves that
        // column blank.
        commandNum.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("commandNum"));
        customerTel.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("customerTel"));
        date_order.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("dateOrder"));
        date_delivry.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("dateDelivry"));
        type_order.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("typeOrder"));
        customerName.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("customerName"));
        customerAdress.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("customerAdress"));
        totalOrder.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("totalOrder"));
        type_payement.setCellValueFactory(
                new PropertyValueFactory<OnLineOrderView, String>("typePayement"));

        // When the working day crosses midnight, between midnight and AppLocal.dateEnd o'clock it is
        // treated as yesterday. With dateEnd = 4, a 02:00 start sets date to the previous day. The
        // first bound is always true, because getHours() is never negative.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0
                && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        loadDocuments();
    }

    /**
     * Rebuilds the table from the shared queue map; if the map is null, the table and document are
     * left as they were. setItems replaces the list, which drops the selection, matching document
     * being reset.
     */
    private void loadDocuments() {
        if (AppVarUtils.QUEUED_ONLINE_ORDERS != null) {
            document = null;
            documents = new ArrayList<>(AppVarUtils.QUEUED_ONLINE_ORDERS.values());
            List<OnLineOrderView> items = new ArrayList<>();

            Collections.sort(documents, new Comparator<OrderOnLine>() {
                @Override
                public int compare(OrderOnLine l1, OrderOnLine l2) {
                    // Sorts by descending id: for orders 5 and 8, compare(order 5, order 8)
                    // returns 8 - 5 = 3, so order 8 comes first.
                    return l2.getId() - l1.getId();
                }
            });

            for (OrderOnLine doc : documents) {
                // The status argument is 1 when the JSON flag removed is true, otherwise 2 when
                // status is true, otherwise 0; the total is rendered with Formats.CURRENCY.
                items.add(new OnLineOrderView(
                        doc.getId() + "",
                        dateFormatter.format(doc.getDateCmd()),
                        dateFormatter.format(doc.getDateDelevery()),
                        doc.getType(),
                        doc.getClientName(),
                        doc.getClientTel(),
                        Formats.CURRENCY.formatValue(doc.getTotal()),
                        doc.getTypePayment(),
                        doc.getJsonOrder().getBoolean("removed")? 1: ((doc.getJsonOrder().getBoolean("status"))?2:0), 
                        doc.getAdresse(),
                        doc
                ));
            }
            ObservableList<OnLineOrderView> data
                    = FXCollections.observableArrayList(items);

            tableViewOnLine.setItems(data);
        }
    }

    /**
     * Drops the selected order from the in-memory queue by id and reloads the table; with no
     * selection, nothing happens.
     */
    public void cancel() {
        if (document != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(document.getId());
            loadDocuments();
            document = null;
        }
    }

    /**
     * Builds a ticket header from the business identity returned by MarqueNFC.fetchOrStore, plus
     * the order's date and id, the label Commande, and AppLocal header and footer text, then
     * prints the order. The order stays in the queue. A BasicException from these calls is logged
     * at SEVERE and not rethrown.
     */
    public void printTicket() {
        if (document != null) {
            try {
                MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                EnteteInfo entetTicket = new EnteteInfo(
                        "",
                        "0",
                        "5.0.63",
                        0,
                        marqueNF.getCompany(),
                        marqueNF.getAdresse1(),
                        marqueNF.getZipCode(),
                        marqueNF.getCity(),
                        marqueNF.getCountry(),
                        marqueNF.getSiret(),
                        marqueNF.getCodeNAF(),
                        marqueNF.getIntraTVA(),
                        document.getDateCmd(),
                        "Commande",
                        -1,
                        document.getId() + "",
                        AppLocal.header,
                        AppLocal.footer,
                        "pending",
                        ""
                );

                PrinterHelper helper = new PrinterHelper();
                helper.printOnLineOrder(document, entetTicket, null);
            } catch (BasicException ex) {
                Logger.getLogger(PopUpOnLineOrder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Opens the detail dialog for the selected order; with no selection, nothing happens.
     */
    public void detailOrder() {
        if (document != null) {
            buildDetail(document);
        }
    }

    /**
     * Opens a modal, always-on-top detail window for the given order, owned by this popup's window
     * and controlled by DetailOrderOnline.
     */
    private void buildDetail(OrderOnLine order) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_detailOrder.fxml"));
            Parent rootNode = (Parent) loader.load();
            DetailOrderOnline controller
                    = (DetailOrderOnline) loader.getController();
            // The window is sized from the screen: on a 1920 x 1080 screen it is 1344 x 648.
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7,
                    AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");
            final Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Détail Commande");
            // initOwner and initModality must be called before show, and the owner comes from the
            // scene that init stored.
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.DECORATED);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, order);
            modalStage.show();

            // The stage stays in AppLocal.listPopUp while open; the onHidden handler removes it
            // when the window hides.
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                }
            });
        } catch (Exception ex) {
            // Any failure in loading or setting up the dialog is logged to file and not rethrown.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Removes the selected order from the shared queue, waits 3000 ms on the calling thread, then
     * reloads the table and clears the selection. An interrupt during the wait is logged, and the
     * reload still runs.
     */
    public void printTicketPrincipal() {
        if (document != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(document.getId());

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                }
            });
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
     * footer_print_pane shows one footer at a time. Clearing before add also avoids the exception
     * JavaFX throws when a node is added twice to the same parent.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    /**
     * Swaps in the cancel footer; the selection listener swaps back through switchToBtns.
     */
    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * Puts btn_caisse in column 0 and btn_cancel in column 1 of footer_btns; clearing first lets
     * it run again without adding duplicate children.
     */
    private void loadPaneFooter() throws BasicException {
        footer_btns.getChildren().clear();
        footer_btns.add(btn_caisse, 0, 0);
        footer_btns.add(btn_cancel, 1, 0);
    }

    /**
     * Closes the popup by disposing the parent OnLineOrderDialogue given to init, so init must
     * have run first.
     */
    public void closePopUp() {
        parent.dispose();
    }

}
