/*
 * Shows the documents whose printing failed, as held in the shared AppVarUtils.QUEUE map, and lets
 * the user drop one or send it again. init wires the columns and the selection listener, opens on
 * the current service day, then loadDocuments builds two lists in the same order: the QueuedDoc
 * objects and their table views. Picking a row maps the view back by index to its QueuedDoc, which
 * cancel, printTicket and printTicketPrincipal act on: each removes the queue entry, reloads the
 * table and clears the selection. The print methods do the reprint on a new single-thread executor
 * and make the calling thread wait before reloading. next and previous step the shown day and its
 * label.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterErrorsDialogue;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.QueuedDoc;
import com.telvozo.pos.printer.QueuedDocView;
import com.telvozo.pos.printer.Ticket2;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.Duplicata;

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

public class PopUpPrintError {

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
     * Both formatters render the failure date of each queued document, one as the date column and
     * one as the hour column.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    @FXML
    TableColumn commandNum;

    private Stage stage;
    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Set to an empty list by init and not read anywhere else in this class.
     */
    List<TicketLineInfo> productToSend;
    /**
     * Snapshot of the queue's values taken by loadDocuments; index i here is the same document as
     * index i in docViews.
     */
    private List<QueuedDoc> documents;
    /**
     * The document behind the selected row, or null when nothing is selected or after an action
     * has consumed it.
     */
    private QueuedDoc document;
    protected DataLogicAdmin dlUsers;
    /**
     * Index of the selected row in docViews and documents, or -1 before any selection.
     */
    int row = -1;
    private List<QueuedDocView> docViews;
    private static final double widthPane = 700;
    private PrinterErrorsDialogue parent;

    /**
     * Must run after the FXML fields are injected, because it rebuilds the footer and main pane
     * from them.
     */
    public void init(Scene scene, AppView app, PrinterErrorsDialogue parent) throws BasicException {
        this.parent = parent;
        this.app = app;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        this.productToSend = new ArrayList<>();
        // The footer buttons are placed in footer_btns first, so the next step shows a filled
        // grid.
        this.loadPaneFooter();
        this.switchToBtns();
        this.pane_main.getChildren().clear();
        this.pane_main.add(this.tableView, 0, 0);
        this.document = null;
        // When the selection is cleared (index -1), the earlier document stays selected. A value
        // not found in docViews is ignored.
        this.tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue ov, Object oldVal, Object newVal) {
                if (PopUpPrintError.this.tableView.getSelectionModel().getSelectedIndex() != -1) {
                    PopUpPrintError.this.row = PopUpPrintError.this.docViews.indexOf(newVal);
                    if (PopUpPrintError.this.row != -1) {
                        PopUpPrintError.this.document = PopUpPrintError.this.documents.get(PopUpPrintError.this.row);
                        PopUpPrintError.this.switchToBtns();
                    }
                }
            }
        });
        // Current clock time, read only for its hour in the service-day test below.
        Calendar cal_today = Calendar.getInstance();
        this.date = com.telvozo.beans.DateUtils.getToday();
        this.num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        this.commandNum.setCellValueFactory(new PropertyValueFactory<>("commandNum"));
        this.date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        this.hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        this.type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        this.printer.setCellValueFactory(new PropertyValueFactory<>("printer"));

        // When the service day crosses midnight, before or at AppLocal.dateEnd o'clock it started
        // yesterday, so the view opens on the previous calendar day; the >= 0 test is always true.
        if (AppLocal.dateStart >= AppLocal.dateEnd && (cal_today.getTime().getHours() >= 0)
                && (cal_today.getTime().getHours() <= AppLocal.dateEnd)) {
            // Example: with dateStart 10, dateEnd 4 and the clock at 02:30, the shown day becomes
            // the day before.
            cal_today.setTime(this.date);
            cal_today.add(Calendar.DAY_OF_YEAR, -1);
            this.date = cal_today.getTime();
        }
        setTime(this.date);

        loadDocuments();

    }

    /**
     * Moves the shown day forward by one and relabels it. The label is the formatted date, or
     * "Aujourd'hui" and "Hier" for the service day and the one before it. The next button is
     * hidden on the service day so the view cannot go past it.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar cal_today = Calendar.getInstance();
        cal.setTime(this.date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Calendar cal_yesterday = Calendar.getInstance();
        cal_yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        cal_yesterday.add(Calendar.DAY_OF_MONTH, -1);
        this.jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        // During the after-midnight part of a service day, today and yesterday are both moved back
        // one day. Example: at 02:00 with a 10-to-4 service, stepping onto the previous calendar
        // date shows "Aujourd'hui".
        if (AppLocal.dateStart >= AppLocal.dateEnd && cal_today.getTime().getHours() >= 0 && cal_today.getTime().getHours() <= AppLocal.dateEnd) {
            cal_yesterday.add(Calendar.DAY_OF_YEAR, -1);
            cal_today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // getDate() is the day of month, so this matches only the date with the same year, month
        // and day.
        if ((cal_today.getTime().getYear() == cal.getTime().getYear())
                && (cal_today.getTime().getMonth() == cal.getTime().getMonth())
                && (cal_today.getTime().getDate() == cal.getTime().getDate())) {
            this.btn_next_date.setVisible(false);
            this.jdate.setText("Aujourd'hui");
        } else {
            this.btn_next_date.setVisible(true);
        }
        // This test runs after the today test, so it only overrides the formatted date. The two
        // dates differ by one day, so both cannot match.
        if ((cal_yesterday.getTime().getYear() == cal.getTime().getYear())
                && (cal_yesterday.getTime().getMonth() == cal.getTime().getMonth())
                && (cal_yesterday.getTime().getDate() == cal.getTime().getDate())) {
            this.jdate.setText("Hier");
        }
        this.date = cal.getTime();
        setTime(this.date);
        loadDocuments();
    }

    /**
     * Mirror of next: steps one day back with the same today and yesterday labels. The next button
     * reappears unless the new day is the service day.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar cal_today = Calendar.getInstance();
        cal.setTime(this.date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Calendar cal_yesterday = Calendar.getInstance();
        cal_yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        cal_yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (AppLocal.dateStart >= AppLocal.dateEnd && (cal_today.getTime().getHours() >= 0)
                && (cal_today.getTime().getHours() <= AppLocal.dateEnd)) {
            cal_yesterday.add(Calendar.DAY_OF_YEAR, -1);
            cal_today.add(Calendar.DAY_OF_YEAR, -1);
        }

        this.jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if ((cal_today.getTime().getYear() == cal.getTime().getYear())
                && (cal_today.getTime().getMonth() == cal.getTime().getMonth())
                && (cal_today.getTime().getDate() == cal.getTime().getDate())) {
            this.btn_next_date.setVisible(false);
            this.jdate.setText("Aujourd'hui");
        } else {
            this.btn_next_date.setVisible(true);
        }
        if ((cal_yesterday.getTime().getYear() == cal.getTime().getYear())
                && (cal_yesterday.getTime().getMonth() == cal.getTime().getMonth())
                && (cal_yesterday.getTime().getDate() == cal.getTime().getDate())) {
            this.jdate.setText("Hier");
        }
        this.date = cal.getTime();
        setTime(this.date);
        loadDocuments();
    }

    /**
     * Builds the bounds of one service day from its calendar day: start is date plus dateStart
     * hours. End is date plus dateEnd hours, plus 24 more when the service crosses midnight.
     */
    public void setTime(Date date) {
        Calendar calendar_start = Calendar.getInstance();
        calendar_start.setTime(date);
        calendar_start.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        Date dStart = calendar_start.getTime();
        Calendar calendar_end = Calendar.getInstance();
        calendar_end.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            // Example: dateStart 10 and dateEnd 4 give 10:00 on the day to 04:00 on the next day
            // (date plus 28 hours).
            calendar_end.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calendar_end.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        Date dEnd = calendar_end.getTime();
    }

    /**
     * Does nothing when the queue map is null, so the table keeps its previous rows. Row order
     * follows the map's value iteration order, so the lists are rebuilt as a pair on every call.
     */
    private void loadDocuments() {
        if (AppVarUtils.QUEUE != null) {
            this.documents = new ArrayList<>(AppVarUtils.QUEUE.values());

            List<QueuedDocView> items = new ArrayList<>();
            this.docViews = items;

            for (QueuedDoc doc : this.documents) {
                // The printer column falls back from getName to getNamePrinter to the printer's
                // IP, whichever is first non-null.
                items.add(new QueuedDocView(doc.getId(),
                        doc.getNumDoc(),
                        this.dateFormatter.format(doc.getDateEchec()),
                        this.timeFormatter.format(doc.getDateEchec()),
                        doc.getTypeDoc(),
                        doc.getPrinter().getName() != null
                        ? doc.getPrinter().getName() : doc.getPrinter().getNamePrinter() != null
                        ? doc.getPrinter().getNamePrinter() : doc.getPrinter().getIp()));
            }
            ObservableList<QueuedDocView> data
                    = FXCollections.observableArrayList(items);

            // Replacing the items can fire the selection listener. An index of -1 is ignored
            // there.
            this.tableView.setItems(data);
        }
    }

    /**
     * Without a selected document this is a no-op. The queue key is the type followed by the
     * document id, e.g. TICKET and 42 give TICKET42.
     */
    public void cancel() {
        if (this.document != null) {
            AppVarUtils.QUEUE.remove(this.document.getTypeDoc() + document.getIdDocument());
            this.loadDocuments();
            this.document = null;
        }
    }

    /**
     * The printer is looked up by the document's own printer id before the queue entry is removed.
     * If that lookup throws, the entry stays queued and the selection is kept.
     */
    public void printTicket() {
        if (this.document != null) {

            try {
                PrinterInfo pri
                        = this.dlSales.getPrinterByID(this.document.getPrinter().getId());
                String idDocument;
                // Only tickets, invoices and duplicates (any letter case) pass their document id
                // to the Decreaser; every other type passes an empty id.
                if (this.document.getTypeDoc().equalsIgnoreCase("TICKET")
                        || this.document.getTypeDoc().equalsIgnoreCase("FACTURE") || this.document.getTypeDoc().equalsIgnoreCase("DUPLICATA")) {
                    idDocument = this.document.getIdDocument();
                } else {
                    idDocument = "";
                }
                AppVarUtils.QUEUE.remove(this.document.getTypeDoc() + this.document.getIdDocument());
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    // The task copies the selected document into its own field at creation, so
                    // clearing the outer field later does not affect the running print.
                    private final QueuedDoc document = PopUpPrintError.this.document;

                    @Override
                    public void run() {
                        PrinterHelper printerHelper = new PrinterHelper();
                        Duplicata d = null;
                        // A duplicate also loads its Duplicata by id. If that fails, the error is
                        // logged and printing goes on with a null Duplicata.
                        if (document.getTypeDoc().equalsIgnoreCase("DUPLICATA")) {
                            try {
                                d = dlSales.getDuplicataByIdDoc(idDocument, "Ticket");
                            } catch (BasicException ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                        Decreaser decreaser = new Decreaser(dlSales, idDocument, document.getTypeDoc(), d, document.getNumDoc());
                        printerHelper.printTicket(
                                new Ticket2(document.getPrinter().getWith(), document.getPrinter().getWith(), document.getContent()),
                                "Echec d'impression ",
                                "Echec  d'impression de " + document.getTypeDoc(), pri, decreaser);
                    }
                });
                // Blocks the calling thread for about five seconds so the background print can run
                // before the table is reloaded.
                Thread.sleep(5100);

                this.loadDocuments();
                this.document = null;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    /**
     * Like printTicket, but always prints on the printer with id 1 and always passes the full
     * document id with no Duplicata. The queue entry is removed before the task starts, so a
     * failed printer lookup inside the task is only logged.
     */
    public void printTicketPrincipal() {
        if (this.document != null) {
            AppVarUtils.QUEUE.remove(this.document.getTypeDoc() + this.document.getIdDocument());
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                private final QueuedDoc document = PopUpPrintError.this.document;

                @Override
                public void run() {
                    PrinterHelper printerHelper = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales,
                            document.getIdDocument(),
                            document.getTypeDoc(), null, document.getNumDoc());
                    try {
                        PrinterInfo pri
                                = PopUpPrintError.this.dlSales.getPrinterByID(1);
                        printerHelper.printTicket(
                                new Ticket2(document.getPrinter().getWith(), document.getPrinter().getWith(), document.getContent()),
                                "Echec  d'impression ",
                                "Echec  d'impression de " + document.getTypeDoc(), pri, decreaser);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
            try {
                // Waits three seconds on the calling thread before reloading. An interruption is
                // logged and the reload still happens.
                Thread.sleep(3000);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            this.loadDocuments();
            this.document = null;
        }
    }

    /**
     * footer_print_pane holds exactly one of two grids at cell 0,0; this and switchToCancel swap
     * which one.
     */
    public void switchToBtns() {
        this.footer_print_pane.getChildren().clear();
        this.footer_print_pane.add(this.footer_btns, 0, 0);
    }

    public void switchToCancel() {
        this.footer_print_pane.getChildren().clear();
        this.footer_print_pane.add(this.footer_cancel, 0, 0);
    }

    /**
     * Column order in the footer is cancel, caisse, caisse principal. The kitchen and duplicate
     * buttons are not placed here.
     */
    private void loadPaneFooter() throws BasicException {
        this.footer_btns.getChildren().clear();
        this.footer_btns.add(this.btn_caisse, 1, 0);
        this.footer_btns.add(this.btn_caisse_principal, 2, 0);
        this.footer_btns.add(this.btn_cancel, 0, 0);
    }

    public void closePopUp() {
        this.parent.dispose();
    }

}
