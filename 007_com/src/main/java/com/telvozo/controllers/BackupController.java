/*
 * Shows the documents whose printing failed, taken from the shared map AppVarUtils.QUEUE, in a
 * JavaFX table, and lets the user drop or reprint them. init must run first: it fetches the sales
 * bean, lays out the footer, hooks row selection, picks the business day and fills the table.
 * Selecting a row stores the matching QueuedDoc in document by position. cancel, printTicket and
 * printTicketPrincipal remove that entry from the queue, reprinting on a background thread for the
 * last two, then reload the table and clear document. next and previous shift the chosen day,
 * update its label and recompute the dateStart/dateEnd window, while loadDocuments lists the whole
 * queue whatever the day.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.QueuedDoc;
import com.telvozo.pos.printer.QueuedDocView;
import com.telvozo.pos.printer.Ticket2;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.EnteteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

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
import javafx.stage.Stage;

public class BackupController {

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
    Button btn_caisse_principal;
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
     * Formats the failure date into the date column; the time column uses timeFormatter on the
     * same failure date.
     */
    private static final SimpleDateFormat dateFormatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
    private static final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    @FXML
    TableColumn commandNum;
    private Stage stage;
    private AppView app;
    /**
     * Chosen business day; setTime adds hour offsets to it, so it is expected to hold the start of
     * that day.
     */
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Business-day window set by setTime: from AppLocal.dateStart hours after date to
     * AppLocal.dateEnd hours after it, or the next day's hour when the day crosses midnight.
     */
    private Date dateStart;
    private Date dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    /**
     * Snapshot of the queue in table order; documents and docViews share indexes, which is how a
     * selected row is mapped back to its QueuedDoc.
     */
    private List<QueuedDoc> documents;
    /**
     * Selected queued document, or null when nothing is chosen or right after an action; each
     * action method does nothing while it is null.
     */
    private QueuedDoc document;
    private EnteteInfo entetTicket;
    protected DataLogicAdmin dlUsers;
    private boolean editRaison;
    private List<QueuedDocView> docViews;

    /**
     * Position of the selected view in docViews, -1 until a row is found.
     */
    int row = -1;
    private boolean printFond;
    private boolean isSeparate;
    private boolean displayQuantity;
    private static double widthPane = 700d;
    private BackupDialogue parent;

    /**
     * Must run before any other method, since it sets dlSales, date and the listener that fills
     * document.
     */
    public void init(Scene scene, final AppView app, BackupDialogue parent) throws BasicException {
        this.parent = parent;
        this.app = app;
        // The sales data access object is looked up by bean name and cast, so a different
        // registered type fails here with a ClassCastException.
        this.dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        loadPaneFooter();
        switchToBtns();
        // Clearing first leaves the table as the only child of the main pane.
        pane_main.getChildren().clear();
        pane_main.add(tableView, 0, 0);
        document = null;
        // The selection index check skips the event fired when selection is cleared, for instance
        // when setItems replaces the rows and newData is null.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object o, Object newData) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    // indexOf finds the view in the list built by the last loadDocuments; a view
                    // not in it gives -1 and leaves document unchanged.
                    row = docViews.indexOf(newData);
                    if (row != -1) {
                        document = documents.get(row);
                        switchToBtns();
                    }
                }
            }
        });
        Calendar calToday = Calendar.getInstance();

        date = com.telvozo.beans.DateUtils.getToday();

        num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
        commandNum.setCellValueFactory(new PropertyValueFactory("commandNum"));
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
        printer.setCellValueFactory(new PropertyValueFactory("printer"));
        // When the session crosses midnight, before the day-end hour it still belongs to the
        // previous calendar day. So the default date moves back one day, e.g. with AppLocal.dateEnd
        // at 4, opening at 02:30 shows yesterday.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);

            date = calToday.getTime();

        }
        this.setTime(date);
        loadDocuments();

    }

    /**
     * Moves one day forward and relabels it: "Aujourd'hui" with the next button hidden when it
     * equals the current business day, "Hier" when it equals the day before, otherwise the
     * formatted date.
     */
    public void next() {

        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // yesterday starts from getToday while today keeps the current time, but only year, month
        // and day are compared below, so the time of day plays no part.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // Same midnight rule as in init: with dateStart 6, dateEnd 4 and a clock at 02:30, both
        // reference days move back one, so the day before the calendar date is labelled
        // "Aujourd'hui".
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {

            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        this.setTime(date);
        loadDocuments();
    }

    /**
     * Mirror of next, one day back; the next button becomes visible again unless the new day is
     * the current business day.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // The formatted date is set first and only replaced when the day matches one of the two
        // named days.
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        this.setTime(date);
        loadDocuments();
    }

    /**
     * Example: with date at midnight, dateStart 6 and dateEnd 4, the window is 06:00 that day to
     * 04:00 the next (4 + 24 hours); with 8 and 22 it is 08:00 to 22:00 the same day; equal values
     * such as 6 and 6 give a full 24 hours.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();

    }

    private void loadDocuments() {
        // With no queue, documents, docViews and the table keep whatever they held before.
        if (AppVarUtils.QUEUE != null) {
            // Table rows are built in the same order as this list. The selection listener relies
            // on that, since it maps the selected row's position in this unsorted order into documents.
            documents = new ArrayList<QueuedDoc>(AppVarUtils.QUEUE.values());
            List<QueuedDocView> items = new ArrayList<>();
            docViews = items;
            for (QueuedDoc doc : documents) {
                // The printer column shows the printer's name, else its printer name, else its IP
                // address.
                items.add(new QueuedDocView(doc.getId(),
                        doc.getNumDoc(),
                        dateFormatter.format(doc.getDateEchec()),
                        timeFormatter.format(doc.getDateEchec()),
                        doc.getTypeDoc(),
                        doc.getPrinter().getName() != null ? doc.getPrinter().getName() : (doc.getPrinter().getNamePrinter() != null ? doc.getPrinter().getNamePrinter() : doc.getPrinter().getIp())));
            }
            ObservableList<QueuedDocView> data = FXCollections.observableArrayList(items);
            tableView.setItems(data);
        }
    }

    /**
     * Queue keys are the document type followed by its id, so the entry is removed under that
     * combined key; the reload runs before document is cleared, so the table no longer offers the
     * removed entry.
     */
    public void cancel() {
        if (document != null) {
            AppVarUtils.QUEUE.remove(this.document.getTypeDoc() + this.document.getIdDocument());
            loadDocuments();
            document = null;
        }
    }

    public void printTicket() {
        if (document != null) {
            try {
                String idDocument = null;
                // The printer is reloaded from the database by id, so current settings are used;
                // if this lookup throws, control jumps to the catch before the entry is removed,
                // and it stays queued.
                PrinterInfo pri = dlSales.getPrinterByID(document.getPrinter().getId());
                // Only ticket, invoice and duplicate types, compared without regard to case, pass
                // their id to the Decreaser; every other type gets an empty string.
                if (document.getTypeDoc().toUpperCase().equalsIgnoreCase("TICKET") || document.getTypeDoc().toUpperCase().equalsIgnoreCase("FACTURE") || document.getTypeDoc().toUpperCase().equalsIgnoreCase("DUPLICATA")) {
                    idDocument = document.getIdDocument();
                } else {
                    idDocument = "";
                }
                // The entry leaves the queue before the print is attempted; the print itself runs
                // on a new single-thread executor created per call.
                AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
                final String id = idDocument;
                final QueuedDoc queuedDoc = document;
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrinterHelper printerHelper = new PrinterHelper();
                        // The document is captured before the task starts, so the later
                        // document = null does not affect it.
                        Decreaser decreaser = new Decreaser(dlSales, id, queuedDoc.getTypeDoc(), null, queuedDoc.getNumDoc());
                        // The printer width from the queued document is passed for both width
                        // arguments, with the stored content as the body.
                        printerHelper.printTicket(new Ticket2(queuedDoc.getPrinter().getWith(), queuedDoc.getPrinter().getWith(), queuedDoc.getContent()), "Echec d'impression ", "Echec  d'impression de " + queuedDoc.getTypeDoc(), pri, decreaser);

                    }
                });
                // The calling thread waits 3.5 seconds so the print task can run before the table
                // is rebuilt from the queue.
                Thread.sleep(3500);
                loadDocuments();
                document = null;
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }

    /**
     * Reprints on the printer with id 1 rather than the document's own printer, and passes the
     * document id to the Decreaser whatever its type.
     */
    public void printTicketPrincipal() {
        if (document != null) {
            AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
            final QueuedDoc queuedDoc = document;
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printerHelper = new PrinterHelper();
                    // The document is captured before the task starts, so the later
                    // document = null does not affect it.
                    Decreaser decreaser = new Decreaser(dlSales, queuedDoc.getIdDocument(), queuedDoc.getTypeDoc(), null, queuedDoc.getNumDoc());
                    try {
                        // The lookup runs inside the task, so a failure here is only logged, after
                        // the entry has already been removed from the queue.
                        PrinterInfo pri = dlSales.getPrinterByID(1);
                        printerHelper.printTicket(new Ticket2(queuedDoc.getPrinter().getWith(), queuedDoc.getPrinter().getWith(), queuedDoc.getContent()), "Echec  d'impression ", "Echec  d'impression de " + queuedDoc.getTypeDoc(), pri, decreaser);
                    } catch (Exception ex) {
                        LogToFile.log("severe", null, ex);
                    }
                }
            });
            try {
                // Waiting here gives the task time to start before the table reloads below.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                LogToFile.log("severe", null, ex);
            }
            loadDocuments();
            document = null;
        }
    }

    /**
     * The footer area holds one grid at a time; clearing and adding swaps the action buttons back
     * in.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    /**
     * Swaps the footer to the cancel grid in the same way.
     */
    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * Maps a status code to its French label; matching is case-sensitive, so "paid" works but
     * "Paid" gives null, as do null and unknown codes.
     */
    private String getStatus(String status) {
        if (status != null) {
            switch (status) {
                case "paid":
                    return "Terminée";
                case "Refund":
                    return "Remboursement";
                case "cancel":
                    return "Annulée";
                case "pending":
                    return "En cours";
                case "livre":
                    return "Livrée";
            }
        }
        return null;
    }

    /**
     * Places cancel in column 0, the till print button in 1 and the main till print button in 2;
     * btn_kitchen and btn_duplicate are not placed in this grid. Clearing first stops a repeated
     * call from adding the same nodes twice, which JavaFX rejects.
     */
    private void loadPaneFooter() throws BasicException {
        footer_btns.getChildren().clear();
        footer_btns.add(btn_caisse, 1, 0);
        footer_btns.add(btn_caisse_principal, 2, 0);
        footer_btns.add(btn_cancel, 0, 0);

    }

    /**
     * Closing is left to the owning BackupDialogue.
     */
    public void closePopUp() {
        parent.dispose();
    }
}
