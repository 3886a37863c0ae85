/*
 * Runs the dialog that lists kitchen-display tickets that could not be delivered, held in the
 * shared map AppVarUtils.ERRONEOUS_TICKETS_DK keyed by ticket id. init wires up the footer, the
 * table columns and a selection listener, then fills the table with loadDocuments; selecting a row
 * sets document, which cancel and printTicket act on. cancel drops the entry from the map.
 * printTicket takes the entry out and resends the ticket over RMI to each display kitchen on a
 * background thread; getRemoteAddOrder or the failure handler put it back when a connection or
 * send fails. next moves the shown date forward one day and relabels it.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.DisplayKitchenErrorsDialogue;
import com.telvozo.pos.printer.QueuedTicketView;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class PopUpDKErrors {

    @FXML
    Button btn_next_date;

    @FXML
    Button btn_previous_date;

    @FXML
    Label jdate;

    @FXML
    TableView tableView;


    @FXML
    TableColumn num_order;

    @FXML
    TableColumn date_order;

    @FXML
    TableColumn hour_order;

    @FXML
    TableColumn type_order;

    @FXML
    TableColumn printer;

    @FXML
    TableColumn etat_order;

    @FXML
    TableColumn total_order;

    @FXML
    TableColumn serveur_order;


    @FXML
    Button btn_kitchen;

    @FXML
    Button btn_caisse;

    @FXML
    Button btn_cancel;

    @FXML
    Button btn_duplicate;

    @FXML
    GridPane footer_print_pane;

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

    /**
     * Shared DateUtils formatters, used by loadDocuments to split a ticket's last update into the
     * date column and the hour column.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    @FXML
    TableColumn commandNum;

    private AppView app;

    /**
     * Day the dialog is showing: init sets it to the current working day and next moves it
     * forward. It drives only the date label and the next button, not which tickets loadDocuments
     * lists.
     */
    private Date date;

    protected DataLogicSales dlSales;

    List<TicketLineInfo> productToSend;

    /**
     * Snapshot of the error map's values, in the same order as the table rows, so a selected row
     * index picks its ticket here; it stays null until the map exists.
     */
    private List<TicketInfo> documents ;

    /**
     * Ticket of the last selected row, or null after init or cancel; cancel and printTicket do
     * nothing while it is null.
     */
    private TicketInfo document;

    /** The data logic admin. */
    protected DataLogicAdmin dlUsers;

    /**
     * Last selected row index, -1 until a row is picked.
     */
    int row = -1;

    private static double widthPane = 700;

    private DisplayKitchenErrorsDialogue parent;


    /**
     * {@summary Init page }
     *
     * @param scene
     * @param app
     * @throws BasicException
     */
    public void init(Scene scene, AppView app, DisplayKitchenErrorsDialogue parent) throws BasicException {
        this.parent=parent;
        this.app = app;
        // The DataLogicSales bean is looked up by class name; printTicket needs it for the
        // display-kitchen list and the product lookups.
        dlSales = (DataLogicSales) this.app.getBean(DataLogicSales.class.getName());
        productToSend = new ArrayList<>();
        // loadPaneFooter runs before switchToBtns, so the button grid already holds its buttons
        // when it is placed in the footer.
        loadPaneFooter();
        switchToBtns();
        // Clearing first means the table is never added to pane_main twice, which JavaFX rejects
        // as a duplicate child.
        pane_main.getChildren().clear();
        pane_main.add(tableView, 0, 0);
        document = null;

        // table
        this.tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {


                // An empty selection reports index -1, and this check keeps that value from
                // reaching documents.get.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {

                        document = documents.get(row);
                        // Selecting a row brings back the main footer buttons, for example after
                        // switchToCancel has shown the cancel pane.
                        switchToBtns();
                    }

                }

            }
        });

        // Read before date is set, so its hour is the current time used by the working-day test
        // below.
        Calendar calToday = Calendar.getInstance();

        date = com.telvozo.beans.DateUtils.getToday();

        // PropertyValueFactory looks up each named property on QueuedTicketView, the row type that
        // loadDocuments builds.
        num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
        commandNum.setCellValueFactory(new PropertyValueFactory("commandNum"));
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));

        // When the working day crosses midnight, before AppLocal.dateEnd o'clock it is still the
        // previous one, so the date is moved back one day; for example, with dateEnd 4, 02:00 on
        // the 10th shows the 9th.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }

        loadDocuments();


    }

    /**
     * Moves the shown day forward by one and relabels it. For example, with the working day on the
     * 10th and date on the 8th, cal becomes the 9th, the label reads "Hier" and the next button
     * stays visible; reaching the 10th hides the button and shows "Aujourd'hui".
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);

        // The formatted date is the default label; the two checks below replace it with a word for
        // today or for yesterday.
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        // Across midnight, before dateEnd both reference days are shifted back one, so "today" means
        // the current working day and not the calendar day.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Only year, month and day are compared, so the different times of day held in today and
        // cal do not matter.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }

        // Checked after the today test; the two tests cannot both match the same day.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        loadDocuments();
    }

    /**
     * Rebuilds the table from the whole error map. When the map is null, documents and the table
     * keep their earlier contents.
     */
    private void loadDocuments() {
        if (AppVarUtils.ERRONEOUS_TICKETS_DK != null) {
            // The values are copied into a new list and the rows are added in that same order,
            // which keeps a row index valid for documents.
            documents = new ArrayList<>(AppVarUtils.ERRONEOUS_TICKETS_DK.values());
            List<QueuedTicketView> items = new ArrayList<>();
            for (TicketInfo doc : documents) {
                // Each row shows the ticket id, the order number, and the date and time of the
                // ticket's last update.
                items.add(new QueuedTicketView(doc.getTicketId(),doc.getNumero_order(), dateFormatter.format(doc.getLastUpdate()), timeFormatter.format(doc.getLastUpdate())));

            }
            ObservableList<QueuedTicketView> data =
                    FXCollections.observableArrayList(
                            items
                    );
            tableView.setItems(data);
        }

    }

    /**
     * {@summary Cancel Delete document}
     */
    public void cancel() {
        if (document != null) {
            // The map key is the ticket's getId(), the same key printTicket and getRemoteAddOrder
            // use to put tickets back.
            AppVarUtils.ERRONEOUS_TICKETS_DK.remove(document.getId());
            loadDocuments();
            // Cleared so that a second press cannot act on the removed ticket.
            document = null;
        }

    }

    /**
     * {@summary Send Details Document To Display Kitchens}
     */
    public void printTicket() {
        if (document != null) {
            // The entry is removed before sending. If the lookup in getRemoteAddOrder fails, it
            // puts the ticket back in the map, and a failed send puts it back below.
            AppVarUtils.ERRONEOUS_TICKETS_DK.remove(document.getId());
            // Each kitchen receives the clone. Its line list is emptied and refilled for each
            // kitchen from the original document's lines.
            TicketInfo ticketToSendToDisplay = (TicketInfo) document.clone();

            // Database queries and RMI calls run on a new single-thread executor so they do not
            // block the FX thread; table reloads and map updates are posted back with
            // Platform.runLater.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                        for (PrinterInfo displayKitchen : displayKitchens) {
                            ticketToSendToDisplay.getLines().clear();
                            for (TicketLineInfo line : document.getLines()) {
                                // Lines flagged isNext go to every display kitchen and skip the
                                // product lookup.
                                if (line.isNext()) {
                                    ticketToSendToDisplay.getLines().add(line);
                                    continue;
                                }
                                // Every other line goes only to the kitchen whose id matches the
                                // product's display kitchen, and its ingredient list is loaded
                                // onto the line first.
                                if (dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                                    line.setListIngredientsIN(ingrediens);
                                    line.getIngredientsInclus();
                                    ticketToSendToDisplay.getLines().add(line);
                                }
                            }
                            // A kitchen with no matching lines gets no connection attempt.
                            if (ticketToSendToDisplay.getLines().size() > 0) {

                                AddOrderInterface remoteObject = getRemoteAddOrder(displayKitchen);
                                // A null here means getRemoteAddOrder has already re-queued the
                                // ticket and shown the error notice; the loop moves on to the next
                                // kitchen.
                                if (remoteObject != null) {
                                    remoteObject.addOrderKitchen(ticketToSendToDisplay);
                                    // The table is reloaded on the FX thread after each successful
                                    // send.
                                    Platform.runLater(() -> loadDocuments());

                                }
                            }
                        }


                    } catch (Exception ex) {
                        // Any failure stops the remaining display kitchens in this loop; the
                        // ticket is put back in the error map.
                        Platform.runLater(() -> AppVarUtils.ERRONEOUS_TICKETS_DK.put(document.getId(), document));
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }
            });


        }
    }


    /**
     * @return
     *
     * {@summary Get RMI Ecran Kitchen Connection}
     */

    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        // Looks up the kitchen's RMI object bound as TestRMI in the registry at its IP, on port
        // 1099 when the IP string gives no port, and returns it only if it implements
        // AddOrderInterface. Every other outcome puts the current document back into the error
        // map, shows an error notice and returns null.
        try {

            if (ecran != null && ecran.getIp() != null && !ecran.getIp().isEmpty()) {

                String ip = ecran.getIp();
                Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");

                // A bound object of any other type falls through to the failure path below.
                if (r instanceof AddOrderInterface) {
                    return (AddOrderInterface) r;

                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // Reached on every path that does not return a remote object, including a missing IP, and
        // not only on exceptions. The map may not exist yet, so it is created before the current
        // document is put back, on the FX thread, where the dialog reads the map.
        Platform.runLater(() -> {
            if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
            }
            if (document != null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK.put(document.getId(), document);
            }
        });
        // The notice stays up for 4000 ms at the bottom left.
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.BOTTOM_LEFT);
        return null;
    }


    /**
     * Shows the main button grid. Clearing first means only one of the two footer panes is ever
     * shown.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    /**
     * Counterpart of switchToBtns that shows the cancel pane instead.
     */
    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * @throws BasicException
     *
     * {@summary Load Components Footer Panel}
     */
    private void loadPaneFooter() throws BasicException {
        // Cleared first so each init lays the buttons out again, with cancel in column 0 and
        // btn_caisse in column 1.
        footer_btns.getChildren().clear();
        footer_btns.add(btn_caisse, 1, 0);

        footer_btns.add(btn_cancel, 0, 0);

    }

    /**
     *
     * {@summary Close Pop Up}
     */
    public void closePopUp() {
        // Closing goes through the owning dialog's dispose.
        parent.dispose();
    }
}
