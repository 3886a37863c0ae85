/*
 * Controls a dialog listing tickets that could not be delivered to a display kitchen. The tickets
 * are held in the shared map AppVarUtils.ERRONEOUS_TICKETS_DK, keyed by ticket id. loadDocuments
 * copies the map's values into documents and builds a row list, docViews, in the same order, which
 * the selection listener uses to turn a row back into a ticket. cancel drops the selected ticket
 * from the map. printTicket removes it and resends it on a background thread to each display
 * kitchen through RMI stubs obtained by getRemoteAddOrder. On failure, the ticket is put back in
 * the map. The footer grid shows either the button row or the cancel row, swapped by switchToBtns
 * and switchToCancel.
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
     * Both formatters are shared from DateUtils and are used only to build the date and hour
     * columns in loadDocuments.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    @FXML
    TableColumn commandNum;

    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;

    List<TicketLineInfo> productToSend;

    private List<TicketInfo> documents;
    /**
     * Index-aligned with documents: entry i of docViews describes entry i of documents. Both lists
     * are replaced together on every load.
     */
    private List<QueuedTicketView> docViews;

    /**
     * The ticket chosen in the table, or null when nothing is chosen. cancel and printTicket act
     * only when it is non-null.
     */
    private TicketInfo document;

    protected DataLogicAdmin dlUsers;

    /**
     * Stays -1 until a row is chosen. After that it holds the row's index into documents.
     */
    int row = -1;
    private static double widthPane = 700;

    private DisplayKitchenErrorsDialogue parent;

    /**
     * Wires the dialog for tickets that could not be sent to a display kitchen. The table rows
     * come from AppVarUtils.ERRONEOUS_TICKETS_DK, and the selected row is looked up in the
     * unsorted row list, whose index is that of documents, so sorting the table keeps the choice.
     */
    public void init(Scene scene, AppView app, DisplayKitchenErrorsDialogue parent) throws BasicException {
        this.parent = parent;
        this.app = app;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        productToSend = new ArrayList<>();
        loadPaneFooter();
        switchToBtns();
        // The main pane is emptied and given only the table, at column 0, row 0.
        pane_main.getChildren().clear();
        pane_main.add(tableView, 0, 0);
        document = null;
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    // indexOf compares against the current docViews. A row whose item is not in
                    // that list leaves row at -1 and keeps the previous document.
                    row = docViews.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        document = documents.get(row);
                        // Choosing a ticket always brings back the button footer, even if the
                        // cancel footer was showing.
                        switchToBtns();
                    }

                }
            }
        });
        // Captured before date is set. Its clock hour decides whether the working day is shifted
        // back below.
        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();
        num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
        commandNum.setCellValueFactory(new PropertyValueFactory("commandNum"));
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
        // when the day crosses midnight, before its end hour the working day is still the previous one
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        loadDocuments();
    }

    /**
     * Moves the viewed day forward by one and relabels it. When the day crosses midnight and the
     * clock hour is at or before AppLocal.dateEnd, today and yesterday are both shifted back a day.
     * For example, with dateEnd 4 at 02:00, the working day is still the previous calendar day.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        // The candidate day is one day after the one currently viewed. It is committed to date
        // only at the end, after the labels are chosen.
        cal.add(Calendar.DATE, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        // The formatted date is a default that the "Aujourd'hui" or "Hier" checks below may
        // overwrite.
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // The year, month and day of the month are compared separately, so the time of day plays
        // no part.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {

            // Reaching the working day hides the forward button, so the view cannot move past it.
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {

            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {

            jdate.setText("Hier");
        }
        date = cal.getTime();
        loadDocuments();
    }

    private void loadDocuments() {
        // When the map is null, documents, docViews and the table all keep what they held before.
        if (AppVarUtils.ERRONEOUS_TICKETS_DK != null) {
            // The values are copied in the map's iteration order. The row list below is built in
            // that same order, which keeps the two lists index-aligned.
            documents = new ArrayList(AppVarUtils.ERRONEOUS_TICKETS_DK.values());
            List<QueuedTicketView> items = new ArrayList<>();
            // docViews refers to the same list that is filled below, so the pairing with documents
            // holds once the loop ends.
            docViews = items;
            for (TicketInfo doc : documents) {
                items.add(
                        new QueuedTicketView(
                                doc.getTicketId(),
                                doc.getNumero_order(),
                                dateFormatter.format(doc.getLastUpdate()),
                                timeFormatter.format(doc.getLastUpdate())));
            }
            // The observable list holds the same QueuedTicketView objects as docViews. That lets
            // the listener find the selected item there with indexOf.
            final ObservableList<QueuedTicketView> data = FXCollections.observableArrayList(items);
            tableView.setItems(data);
        }
    }

    public void cancel() {
        if (document != null) {
            // The ticket is removed by its id, the same key used when it is put back elsewhere.
            // The table is then rebuilt, and the selection reference is cleared.
            AppVarUtils.ERRONEOUS_TICKETS_DK.remove(document.getId());
            loadDocuments();
            document = null;
        }
    }

    /**
     * Resends the selected ticket to every display kitchen. The ticket is removed from the error
     * map first. If a lookup fails, getRemoteAddOrder puts it back, and a failed send puts it back
     * here, so a failed resend leaves it listed again.
     */
    public void printTicket() {
        if (document != null) {
            // Removed before sending. The clone carries the lines for each kitchen, while the loop
            // reads the lines of the original document.
            AppVarUtils.ERRONEOUS_TICKETS_DK.remove(document.getId());
            final TicketInfo ticketToSendToDisplay = document.clone();
            
            // A new single-thread executor is created for each resend, so database calls and RMI
            // calls stay off the calling thread.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                        for (PrinterInfo displayKitchen : displayKitchens) {
                            // The clone's lines are rebuilt for every kitchen. A line marked
                            // isNext goes to every kitchen. Any other line goes only to the
                            // kitchen whose id matches its product's display kitchen. Example:
                            // with kitchens 1 and 2, a product assigned to kitchen 2 reaches only
                            // kitchen 2, while an isNext line reaches both.
                            ticketToSendToDisplay.getLines().clear();
                            for (TicketLineInfo line : document.getLines()) {
                                if (line.isNext()) {
                                    ticketToSendToDisplay.getLines().add(line);
                                } else {
                                    if (dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
                                        // The ingredients are set on the line objects of the
                                        // original document, and the clone holds those same
                                        // objects.
                                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                                        line.setListIngredientsIN(ingrediens);
                                        line.getIngredientsInclus();
                                        ticketToSendToDisplay.getLines().add(line);
                                    }
                                }
                            }

                            // A kitchen that gets no lines is skipped without any RMI lookup.
                            if (ticketToSendToDisplay.getLines().size() > 0) {
                                AddOrderInterface remoteObject = getRemoteAddOrder(displayKitchen);
                                if (remoteObject != null) {
                                    remoteObject.addOrderKitchen(ticketToSendToDisplay);
                                    // The table is rebuilt on the FX thread after each successful
                                    // send, so it shows the map after any put-back.
                                    Platform.runLater(() -> loadDocuments());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception, whether from the database or the send, is caught here.
                        // The ticket held in document is put back under its id on the FX thread,
                        // and the error is logged.
                        Platform.runLater(() -> AppVarUtils.ERRONEOUS_TICKETS_DK.put(document.getId(), document));
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
        }
    }
    
    /**
     * Looks up the name "TestRMI" at the kitchen's IP and returns the stub when it implements
     * AddOrderInterface. Four cases fall through to the put-back and error notice and return null:
     * a null kitchen, a missing or empty IP, a failed lookup, or an object of another type.
     */
    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran){
        try {
                if (ecran != null && ecran.getIp() != null && !ecran.getIp().isEmpty()) {
                    String ip = ecran.getIp();
                    Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
                    if (r instanceof AddOrderInterface) {
                        return (AddOrderInterface) r;
                    }
                }

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                
            }
        // The map is created if needed, so a failed lookup can record the ticket even before the
        // dialog has ever loaded any. This runs on the FX thread, where the dialog reads the map.
        Platform.runLater(() -> {
            if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
            }
            if (document != null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK.put(document.getId(), document);
            }
        });
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.BOTTOM_LEFT);
        return null;
    }

    /**
     * footer_print_pane holds one grid at a time in cell 0,0. This shows the button row.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    /**
     * Replaces the button row with the cancel grid, in the same cell.
     */
    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    private void loadPaneFooter() throws BasicException {
        // Only the cancel button, at column 0, and the caisse button, at column 1, are placed in
        // the button row.
        footer_btns.getChildren().clear();

        footer_btns.add(btn_caisse, 1, 0);
        footer_btns.add(btn_cancel, 0, 0);
    }

    public void closePopUp() {
        // Closes the dialog by disposing the window that owns this controller.
        parent.dispose();
    }

}
