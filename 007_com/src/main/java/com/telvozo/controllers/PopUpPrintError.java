/*
 * Shows documents that failed to print and lets the operator pick one to drop or resend. init
 * wires the table columns and a selection listener, picks the business date and calls
 * loadDocuments. loadDocuments copies AppVarUtils.QUEUE into documents and builds docViews in the
 * same order for the table. The selection listener maps the chosen row back into documents and
 * stores it in document, which cancel, printTicket and printTicketPrincipal read. These remove the
 * entry from QUEUE, reload the list and clear document, while next and previous move the shown
 * date by one day and refresh the label and list.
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
     * Format each queued document's failure timestamp into the separate date and hour columns
     * built in loadDocuments.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    @FXML
    TableColumn commandNum;

    private Stage stage;
    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    List<TicketLineInfo> productToSend;
    /**
     * Copy of the queue values taken by loadDocuments; its indexes match the rows in docViews and
     * in the table.
     */
    private List<QueuedDoc> documents;
    /**
     * Document picked in the table, or null when nothing is picked or after an action has used it;
     * the action methods do nothing while it is null.
     */
    private QueuedDoc document;
    protected DataLogicAdmin dlUsers;
    /**
     * Index in documents of the last selected row, or -1 before any selection. It is only valid
     * while documents and the table rows are built from the same snapshot.
     */
    int row = -1;
    /**
     * Row views built from documents in the same order, so the selection listener can turn a
     * selected view back into an index.
     */
    private List<QueuedDocView> docViews;
    private static final double widthPane = 700;
    /**
     * Dialog that owns this pane; closePopUp disposes it.
     */
    private PrinterErrorsDialogue parent;

    /**
     *
     * @param scene
     * @param app
     * @param parent
     * @throws com.telvozo.basic.BasicException 
     */
    public void init(Scene scene, AppView app, PrinterErrorsDialogue parent) throws BasicException {
        this.parent = parent;
        this.app = app;
        // The bean lookup must succeed before any print action runs, since both print paths query
        // dlSales for printer data.
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        productToSend = new ArrayList<>();
        // Footer buttons are placed in their grid before switchToBtns puts that grid into the
        // print pane.
        loadPaneFooter();
        switchToBtns();
        // The main pane keeps only the table; anything else FXML placed there is removed.
        pane_main.getChildren().clear();
        pane_main.add(tableView, 0, 0);
        document = null;
        // Keeps document in step with the selected row. The row views are built in the same order
        // as documents, so the selected view's position among them maps onto the list.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // A cleared selection reports index -1 and leaves document unchanged, so the last
                // picked document stays active.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    row = docViews.indexOf(newValue);
                    // row is -1 when the new item is not among the current docViews, and document
                    // then keeps its previous value.
                    if (row != -1) {
                        document = documents.get(row);
                        switchToBtns();
                    }
                }
            }
        });
        // calToday holds the current clock time for the hour test below, while date starts from
        // the bean helper's today value.
        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();

        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        commandNum.setCellValueFactory(new PropertyValueFactory<>("commandNum"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        printer.setCellValueFactory(new PropertyValueFactory<>("printer"));

        // When the business day crosses midnight, before hour AppLocal.dateEnd it still belongs to
        // the previous calendar date. For example, with dateEnd 3, opening at 01:30 shows
        // yesterday's documents.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            // Replaces the clock time with date before stepping back, so the result is the day
            // before date, not the day before now.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        setTime(date);
        loadDocuments();
    }

    /**
     * next
     */
    public void next() {
        // cal becomes the day after the shown date; today and yesterday are reference dates used
        // only to choose the label and whether the next button shows.
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // Same business-day shift as in init: before hour dateEnd both references move back one
        // day, so at 01:30 with dateEnd 3 the previous calendar date counts as today.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Compares year, month and day of month.
        if ((today.getTime().getYear() == cal.getTime().getYear()) && (today.getTime().getMonth() == cal.getTime().getMonth())
                && (today.getTime().getDate() == cal.getTime().getDate())) {
            // Landing on today hides the next button, which is how forward navigation stops at the
            // current business day.
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        // Checked after the today test; both cannot match the same date, so this only replaces the
        // formatted date with the yesterday label.
        if ((yesterday.getTime().getYear() == cal.getTime().getYear()) && (yesterday.getTime().getMonth() == cal.getTime().getMonth())
                && (yesterday.getTime().getDate() == cal.getTime().getDate())) {
            jdate.setText("Hier");
        }
        // date is committed only after the labels are set, and the next call to next or previous
        // starts from it.
        date = cal.getTime();
        setTime(date);
        loadDocuments();
    }

    /**
     * previous
     */
    public void previous() {
        // Mirrors next but steps back one day; leaving today makes the next button visible again
        // because the new date no longer matches today.
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if ((today.getTime().getYear() == cal.getTime().getYear()) && (today.getTime().getMonth() == cal.getTime().getMonth())
                && (today.getTime().getDate() == cal.getTime().getDate())) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if ((yesterday.getTime().getYear() == cal.getTime().getYear()) && (yesterday.getTime().getMonth() == cal.getTime().getMonth())
                && (yesterday.getTime().getDate() == cal.getTime().getDate())) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        loadDocuments();
    }

    /**
     * setTime
     *
     * @param date
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        Date dateInf = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }

        Date dateSup = calEnd.getTime();
    }

    private void loadDocuments() {
        // When the queue is null nothing is rebuilt, so documents, docViews and the table keep
        // what the last load put there.
        if (AppVarUtils.QUEUE != null) {
            // Copies the values into a new list so later changes to the queue do not shift the
            // indexes the selection listener relies on.
            documents = new ArrayList<>(AppVarUtils.QUEUE.values());
            List<QueuedDocView> items = new ArrayList<>();
            // docViews refers to the same list filled below, so it ends with one view per document
            // in matching order.
            docViews = items;

            for (QueuedDoc doc : documents) {
                // The printer column shows the printer's name, else its getNamePrinter value, else
                // its IP address.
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
     * cancel
     */
    public void cancel() {
        // Removes the picked document by the key formed from its type followed by its id, then
        // reloads the table and clears document so a second click does nothing.
        if (document != null) {
            AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
            loadDocuments();
            document = null;
        }
    }

    /**
     * printTicket
     */
    public void printTicket() {
        // Resends the document to its own printer, looked up by the printer id stored in the
        // queued document.
        if (document != null) {
            try {
                PrinterInfo pri = dlSales.getPrinterByID(document.getPrinter().getId());
                String idDocument;
                // Only TICKET, FACTURE and DUPLICATA types, matched case-insensitively, keep their
                // id; any other type passes an empty string to Decreaser.
                if (document.getTypeDoc().equalsIgnoreCase("TICKET") || document.getTypeDoc().equalsIgnoreCase("FACTURE") || document.getTypeDoc().equalsIgnoreCase("DUPLICATA")) {
                    idDocument = document.getIdDocument();
                } else {
                    idDocument = "";
                }
                // The entry leaves the queue before printing starts, using the same key as cancel.
                AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
                // Printing runs on a new single-thread executor, so the printer call does not run
                // on the thread handling the click.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    private final QueuedDoc document = PopUpPrintError.this.document;

                    @Override
                    public void run() {
                        // Reads a copy of the document taken when the task was created, so
                        // setting the field to null on the FX thread does not affect it.
                        PrinterHelper printerHelper = new PrinterHelper();
                        Duplicata d = null;
                        // For a duplicate the matching record is fetched with the kind "Ticket";
                        // if that lookup fails the error is logged, d stays null and printing
                        // still goes ahead.
                        if (document.getTypeDoc().equalsIgnoreCase("DUPLICATA")) {
                            try {
                                d = dlSales.getDuplicataByIdDoc(idDocument, "Ticket");
                            } catch (BasicException ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                        Decreaser decreaser = new Decreaser(dlSales, idDocument, document.getTypeDoc(), d, document.getNumDoc());
                        // The printer's width value is passed for both width arguments of Ticket2.
                        printerHelper.printTicket(new Ticket2(document.getPrinter().getWith(), document.getPrinter().getWith(), document.getContent()),
                                "Echec d\'impression ", "Echec  d'impression de " + document.getTypeDoc(), pri, (Decreaser) decreaser);
                    }
                });
                // Blocks the calling thread for 5.1 seconds before reloading, giving the print
                // task that long to run first; an interrupt goes to the catch below and skips the
                // reload and reset.
                Thread.sleep(5100);
                loadDocuments();
                document = null;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * printTicketPrincipal
     */
    public void printTicketPrincipal() {
        // Sends the document to the printer record with id 1 instead of its own printer, always
        // passing its real id and no duplicate record to Decreaser.
        if (document != null) {
            AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                private final QueuedDoc document = PopUpPrintError.this.document;

                @Override
                public void run() {
                    PrinterHelper printerHelper = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, document.getIdDocument(), document.getTypeDoc(), null, document.getNumDoc());
                    try {
                        // The printer lookup happens inside the task, so a failure there is only
                        // logged on the worker thread after the document has already left the
                        // queue.
                        PrinterInfo pri = dlSales.getPrinterByID(1);
                        printerHelper.printTicket(new Ticket2(document.getPrinter().getWith(), document.getPrinter().getWith(), document.getContent()),
                               "Echec  d'impression ", "Echec  d'impression de " + document.getTypeDoc(), pri, (Decreaser) decreaser);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
            try {
                // Waits three seconds; unlike printTicket, an interrupt here is logged and the
                // reload and reset still happen.
                Thread.sleep(3000);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            loadDocuments();
            document = null;
        }
    }

    /**
     * switchToBtns
     */
    public void switchToBtns() {
        // The print pane holds one footer at a time; clearing first keeps the grid cell from
        // stacking nodes.
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    /**
     * switchToCancel
     */
    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

     /**
      * 
      * @throws com.telvozo.basic.BasicException 
      */
    private void loadPaneFooter() throws BasicException {
        // Cancel goes in column 0 and the two print buttons in columns 1 and 2; clearing first
        // drops whatever FXML put in this grid.
        footer_btns.getChildren().clear();
        footer_btns.add(btn_caisse, 1, 0);
        footer_btns.add(btn_caisse_principal, 2, 0);
        footer_btns.add(btn_cancel, 0, 0);
    }

    /**
     * closePopUp
     */
    public void closePopUp() {
        // Closing goes through the owning dialog stored by init.
        parent.dispose();
    }

}
