/*
 * Drives a modal JavaFX window that lists the tickets of one service day (or, for users whose role
 * is "2", a span of their own tickets) and acts on the row the user selects. Selecting a row loads
 * that ticket's header, credit note, address, customer and lines into shared fields, and the
 * button handlers then reprint the kitchen ticket, receipt or duplicate, labels or credit note,
 * resend lines to display kitchens, or cancel the ticket with a typed reason. Printing and remote
 * sends run on one-off background executors that read those shared fields, so each handler fills
 * them (prepareTicketCuisine, prepareLabel) before it submits work. Cancelling a paid ticket goes
 * through refundMoney, which either cancels at once or drives an FCCClient cash machine whose
 * callback later cancels the ticket and may issue a credit note. One of the init methods must run
 * first, and anything meant for the caller is left in the array returned by getResult.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.services.AddressService;
import fr.brivevio.procaisse.services.TransactionMoneyService;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

public class PopUpPrint implements RootController {

    @FXML
    Button btn_avoir;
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
    TableColumn etat_order;
    @FXML
    TableColumn total_order;
    @FXML
    TableColumn serveur_order;
    @FXML
    Button btn_kitchen;
    @FXML
    Button btn_dk;
    @FXML
    Button btn_label;
    @FXML
    Button btn_caisse;
    @FXML
    Button btn_cancel;
    @FXML
    Button btn_validate_cancel;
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

    @FXML
    Button btn_justificatif;

    /**
     * Credit note tied to the selected ticket, loaded by the selection listener and by the cancel
     * paths; printAvoir does nothing while it is null.
     */
    private TicketAvoir avoir;
    /**
     * Hours of history a role "2" user may see when AppLocal.TICKET_CALLBACK_LIMITED is on; parsed
     * in initializer from AppLocal.TICKET_CALLBACK_COUNT, where null or empty gives 0.
     */
    private int numberHours = 0;
    private boolean isLimitedByHours = false;
    /**
     * Shared DateUtils formatters for the date and hour columns; SimpleDateFormat is not
     * thread-safe, and here they are used only inside loadOrder.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    @FXML
    TableColumn table_order;
    @FXML
    TableColumn bipper_order;

    private Stage stage;
    private AppView app;
    private Date date;
    /**
     * Package-visible and read by the PayementCompleteEvent callbacks as the ticket to cancel and
     * to size a credit note from, so it has to hold that ticket before a cash machine refund
     * reports back.
     */
    TicketInfo ticketTrackedTempo;
    protected DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private AvoirService avoirService;
    /**
     * Bounds of the ticket query; setTime derives them from date, and loadOrder may replace them
     * with a rolling window for limited users.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Distinct kitchen printers (by id) needed for the selected ticket, rebuilt by
     * prepareTicketCuisine and read by the background print tasks.
     */
    private List<PrinterInfo> printers;
    /**
     * Kitchen lines in ticket order, rebuilt by prepareTicketCuisine; sortLines may then narrow it
     * and move the other lines into productEMP, productSpLater and productEmpLater.
     */
    List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    /**
     * Tickets of the last load; the selection listener picks currentOrder from this list by table
     * row index.
     */
    private List<TicketInfo> orders;
    /**
     * Ticket chosen in the table, or null after each reload; nearly every action starts by
     * checking it.
     */
    private TicketInfo currentOrder;
    /**
     * Document header of the last ticket handled; several methods overwrite it, and the background
     * print tasks read this field when they run rather than a copy taken earlier.
     */
    private EnteteInfo entetTicket;
    protected DataLogicAdmin dlUsers;
    /**
     * True while the reason pane is shown under the table; set by showRaison and cleared by
     * hideRaison.
     */
    private boolean editRaison;
    /**
     * Three slots handed back to the opener through getResult: [0] the ticket to duplicate, [1]
     * whether a duplicate was asked for, [2] whether a paid ticket was cancelled; initializer sets
     * them to null, false, false.
     */
    private Object[] result;

    /**
     * Static, so computed once when the class loads: 70 % of the screen size, e.g. a 1920 by 1080
     * screen gives 1344 by 756; used to size columns, buttons and panes.
     */
    private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.7;
    private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.7;
    AddressService mAddressService = AddressService.getInstance();

    /**
     * Distinct label printers for the ticket, rebuilt by prepareLabel before each label print.
     */
    protected List<PrinterInfo> printersLabel = new ArrayList<>();

    /**
     * Set only when AppLocal.KITCHEN_COMPOSITE is on; cancelOrder calls it under the same flag.
     */
    private OrderService orderService;
    private boolean kitchen_composite;
    
    /**
     * Stays null unless AppLocal.IS_STATS_ONLINE_ENABLED was on at init; cancelTicket checks both
     * before using it.
     */
    private CassandraManager m_keenProject = null;
    protected DataLogicItems dlItems;
    /**
     * Steps the shown day forward by one: the label is set from the new day, possibly replaced by
     * "Aujourd'hui" or "Hier", then the query window is recomputed and the table reloaded.
     * Reaching today hides the next button, so later days cannot be reached this way.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, +1);
        Calendar yesterday = Calendar.getInstance();
        // yesterday starts from DateUtils.getToday() minus one day, while today is the current
        // clock time; both are compared with cal only by year, month and day.
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // When the service day crosses midnight, before or at the dateEnd hour it is still the one
        // that began yesterday. So "today" and "yesterday" are moved back one day before comparing,
        // keeping the labels and the hidden next button in step with the window built by setTime.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            // Example: dateStart 18 and dateEnd 3 with the clock at 01:30 gives hour 1, which lies
            // in 0..3, so both reference days move back one and the day that began at 18:00 the
            // previous evening still reads "Aujourd'hui".
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);

        }

        // Day-level comparison through the deprecated Date getters, so the hour parts of cal and
        // today do not matter.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        // Tested after the today check so that "Hier" replaces the plain formatted date; both
        // tests cannot match the same day.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        // date is kept so the next step starts from it; setTime turns it into the dateStart and
        // dateEnd window that loadOrder queries.
        date = cal.getTime();

        setTime(date);
        // A failed load is only logged; the table keeps the rows it had, while loadOrder has
        // already cleared currentOrder.
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }

    /**
     * Mirror of next going one day back; the next button becomes visible again unless the new day
     * is today.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        // Same service-day shift as in next(): across midnight, hours from 0 to AppLocal.dateEnd
        // still belong to the previous calendar day.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);

        }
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

        setTime(date);
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);

        }
    }

    /**
     * Rebuilds printers and productToSend from currentOrder's lines, so currentOrder must be set
     * with its lines loaded and initializer must have created the lists. Lines flagged isDiver are
     * left out, and an isNext line becomes a fresh TicketLineInfo with only the next flag set,
     * which keeps a separator at that position. Other lines are kept only when a printer is set
     * for them; a lookup failure is logged and drops just that line.
     */
    public void prepareTicketCuisine() {

        // All five lists are cleared so that productEMP, productSpLater and productEmpLater stay
        // empty unless sortLines fills them afterwards.
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();

        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {

                    // A menu line is sent when the menu product or any of its component products
                    // has a printer id other than -1, and every printer involved joins the list.
                    // Example: a menu with no printer whose drink has printer 2 and dessert
                    // printer 5 is sent once, and printers 2 and 5 are added.
                    if (line.isMenu()) {

                        boolean sendProduct = false;
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                // The printer id and ingredient flag are stored on the line
                                // itself, so later printing reads them from the line; component
                                // products keep their own printer ids.
                                line.setPrinterID(productTmp.getPrinterID());
                                line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

                                // Linear scan by id keeps printers free of duplicates when many
                                // lines go to the same printer.
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }

                            }
                            for (ProductTicket product : line.getListProducts()) {

                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;

                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());

                                    int found = -1;
                                    for (PrinterInfo printer : printers) {
                                        if (printer.getId() == printerTmp.getId()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        printers.add(printerTmp);
                                    }

                                }

                            }
                            if (sendProduct) {
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);

                        }
                    } else {
                        // A plain product is sent only when its own product record names a
                        // printer; otherwise the line is skipped without a message.
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                productToSend.add(line);
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }

                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);

                        }
                    }

                } else {
                    // The new line carries only the next flag, so the printed ticket gets a
                    // separator where the original line stood.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }

            }

        }

    }

    /**
     * Builds the query window from a day: dateStart is date plus AppLocal.dateStart hours and
     * dateEnd is date plus AppLocal.dateEnd hours, with 24 more when the end is not after the
     * start. Example: a date at 00:00 with dateStart 10 and dateEnd 2 gives 10:00 that day to
     * 02:00 the next; equal values such as 6 and 6 give a full 24-hour window. The hours are added
     * to date as given.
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

    /**
     * Fills the table for the current window. Users whose role is "2" see only their own tickets;
     * with AppLocal.TICKET_CALLBACK_LIMITED their window becomes the last numberHours hours ending
     * now and both day buttons are disabled, e.g. numberHours 3 at 14:00 gives 11:00 to 14:00, and
     * 0 gives an empty span. Every other role gets loadTicketToPrint for the window.
     */
    private void loadOrder() throws BasicException {
        // Cleared first so the action buttons do nothing until a row of the new list is picked,
        // even when the load below fails.
        currentOrder = null;
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            if (AppLocal.TICKET_CALLBACK_LIMITED) {//seulement quelques heures en arrière

                Calendar cal = Calendar.getInstance();
                dateEnd = new Date();
                cal.setTime(dateEnd);
                cal.add(Calendar.HOUR, -numberHours);
                dateStart = cal.getTime();

                btn_previous_date.setDisable(true);
                btn_next_date.setDisable(true);

            }
            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadTicketToPrint(dateStart, dateEnd);
        }
        List<TicketInfoViewRappel> items = new ArrayList<>();
        // Each non-null ticket becomes one display row of strings and pass-through values in the
        // column order of the table.
        for (TicketInfo order : orders) {
            if (order != null) {
                String table = "";
                // Table number only when the ticket has one (id other than -1), otherwise an empty
                // cell.
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }
                String status = getStatus(order.getStatus());
                // Falls back to the free-text customer name when no customer record is attached.
                String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
                String orderNum = order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
                // A kitchen number other than -1 overrides the till-based number, e.g. kitchen
                // number 7 shows "7".
                if (order.getNum_order_kitchen() != -1) {
                    orderNum = String.valueOf(order.getNum_order_kitchen());
                }

                items.add(new TicketInfoViewRappel(orderNum, nameCustomer, table, order.getBipper(), dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));

            }

        }
        // Rows are replaced wholesale, so selection indexes from now on refer to this list.
        ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

    /**
     * Reprints the kitchen ticket for a ticket that is neither cancelled nor refunded (status
     * compared ignoring case). prepareTicketCuisine runs on the calling thread; sortLines and the
     * print run on a new single-thread executor, so the shared lists are split there while that
     * task runs.
     */
    public void printKitchen() {

        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            prepareTicketCuisine();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {

                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Ticket cuisine", null, currentOrder.getNumero_order());

                    sortLines(currentOrder);
                    // Quantities are printed unless AppLocal.DEACTIVE_QUANTITY is set; the other
                    // AppLocal flags pass straight through to PrinterHelper.
                    new PrinterHelper().printKitchenTickets(currentOrder, currentOrder.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, null, decreaser, null, false);

                }

            });

        }

    }

    /**
     * Reprints the customer document. A cancelled and paid ticket is replaced by its refund
     * ticket, found through getTicketByOrigin and reloaded in full; any other ticket with lines is
     * printed itself. In each case a header never printed (getNbPrint 0) gets a first print with
     * impression number 0, otherwise a Duplicata is recorded with the count from
     * getNumberPrintDuplicata. A cancelled but unpaid ticket takes the second branch.
     */
    public void printCaisse() {
        if (currentOrder != null && currentOrder.getStatus().equalsIgnoreCase("cancel") && currentOrder.isPaid()) {
            try {
                new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "La commande que vous avez sélectionné est annulé .", 1500, NPosition.BOTTOM_RIGHT);

                final TicketInfo ticketRefund = dlSales.getTicketByOrigin(currentOrder.getId());
                entetTicket = dlSales.getEnteteByTicket(ticketRefund.getId(), currentOrder.isPaid());

                avoir = dlOrders.findTicketAvoirByTicket(ticketRefund.getId());
                ticketRefund.setAddressInfo(mAddressService.findOne(ticketRefund.getAddress()));

                ticketRefund.setCustomer(dlSales.loadCustomerExt(ticketRefund.getCustomerId()));
                List<TicketLineInfo> lines = dlSales.loadLines(ticketRefund.getId());
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketRefund.getId());
                // External lines are appended after the ticket's own lines, the same order used
                // wherever a ticket is reloaded in this class.
                lines.addAll(linesExterne);
                ticketRefund.setLines(lines);

                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {

                        if (entetTicket.getNbPrint() == 0) {

                            Decreaser decreaser = new Decreaser(dlSales, ticketRefund.getId(), "TICKET", null, ticketRefund.getNumero_order());
                            new PrinterHelper().printRappelTickets(ticketRefund.getNumero_order(), ticketRefund, entetTicket, 0,decreaser);

                        } else {
                            try {
                                // The Duplicata ties this reprint to the ticket, its header
                                // document number and the current user; the impression number is
                                // stored on it and also printed.
                                Duplicata d = new Duplicata(ticketRefund.getTicketId(), ticketRefund.getId(), "Ticket", app.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                long impressionNumber = dlSales.getNumberPrintDuplicata(ticketRefund.getId(), "Ticket");
                                d.setImpression_Number(impressionNumber);

                                Decreaser decreaser = new Decreaser(dlSales, ticketRefund.getId(), "DUPLICATA", d, ticketRefund.getNumero_order());
                                new PrinterHelper().printRappelTickets(ticketRefund.getNumero_order(), ticketRefund, entetTicket, impressionNumber,decreaser);
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                });

            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
        } else if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();

            try {
                // Payments are attached on the calling thread before the task tests isPaid and
                // prints them.
                currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));

                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {

                        if (!currentOrder.isPaid()) {
                            try {

                                // For an unpaid ticket a header is recorded first and then read
                                // back, so the printed note carries it.
                                dlSales.addEnteteNoteAfterPrint(currentOrder);
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Commande", null, currentOrder.getNumero_order());
                                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0,decreaser);
                            } catch (BasicException ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        } else {
                            try {
                                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                // A header with no print yet gets the original ticket; any later
                                // reprint becomes a numbered duplicate.
                                if (entetTicket.getNbPrint() == 0) {
                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0,decreaser);
                                } else {
                                    Duplicata d = new Duplicata(currentOrder.getTicketId(), currentOrder.getId(), "Ticket", app.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                    long impressionNumber = dlSales.getNumberPrintDuplicata(currentOrder.getId(), "Ticket");
                                    d.setImpression_Number(impressionNumber);
                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "DUPLICATA", d, currentOrder.getNumero_order());
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, impressionNumber,decreaser);
                                }
                            } catch (BasicException ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);

            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Switches to cancel mode for currentOrder: the table shrinks, the reason pane appears and the
     * footer shows the cancel buttons. A partly paid ticket, meaning some line has units_paid
     * other than 0 while the ticket as a whole is not paid, is refused; a fully paid ticket passes
     * and is refunded later by cancelOrder. No selection does nothing.
     */
    public void showRaison() {
        if (currentOrder != null) {
            boolean paid = false;
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break;
                }
            }
            if (paid && !currentOrder.isPaid()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas annuler une commande partiellement encaissé", 1500, NPosition.BOTTOM_RIGHT);
                return;
            }
            pane_main.getChildren().clear();

            // 65 % of heightPane is split 80/20: with heightPane 756 the table gets about 393 and
            // the reason pane about 98.
            tableView.setPrefHeight(heightPane * 0.65 * 0.8);
            pane_raison.setPrefHeight(heightPane * 0.65 * 0.2);
            pane_main.add(tableView, 0, 0);
            pane_main.add(pane_raison, 0, 1);
            switchToCancel();
            editRaison = true;
        }

    }

    /**
     * Runs the cancellation once a reason is typed; only an empty string is refused, so spaces
     * pass. The composite kitchen order is cancelled first when enabled, and payments are reloaded
     * before isPaid is tested. A paid ticket with a positive total goes to refundMoney with the
     * total negated (25.50 becomes -25.50); anything else is cancelled as pending and the kitchen
     * cancel ticket printed straight away. Any failure is logged and the window stays in cancel
     * mode.
     */
    public void cancelOrder() {
        if (raison.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir la raison d'annulation de la commande !", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            if (currentOrder != null) {

                try {

                    // The clone is taken before anything is cancelled, and it is what refundMoney
                    // and the stats removal receive.
                    final TicketInfo ticketTracked = currentOrder.clone();
                    if (AppLocal.KITCHEN_COMPOSITE) {
                        orderService.cancelOrder(currentOrder.getId());
                    }

                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));

                    if (currentOrder.isPaid() && currentOrder.getTotalOrder() > 0.0) {
                        refundMoney(ticketTracked, -currentOrder.getTotalOrder());
                    } else {
                        dlSales.cancelOrderPending(currentOrder, raison.getText(), app.getAppUserView().getUser().getId());
                        printCanceledTicketAndLoadTable();
                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }

            }
        }

    }

    /**
     * Shared tail of both cancel paths: builds the kitchen lists from currentOrder, prints the
     * kitchen cancel ticket in the background, reloads the table, leaves cancel mode and raises
     * AppLocal.CANCEL_ORDER. The clone is taken before loadOrder, which sets currentOrder to null,
     * and the background task uses only the clone and the lists.
     */
    private void printCanceledTicketAndLoadTable() throws BasicException {
        prepareTicketCuisine();
        final TicketInfo tikcetToSend = currentOrder.clone();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {

                Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
                new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printers, productToSend, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);

            }

        });
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
        // Reloading clears currentOrder, so nothing after this point may use it.
        loadOrder();
        hideRaison();
        switchToBtns();
        AppLocal.CANCEL_ORDER = true;
    }

    /**
     * Cancels a paid ticket through dlSales.cancelOrder with the given refund mode (refundMoney
     * passes "Espece", the cash machine callbacks pass their own modes), then fully loads the
     * returned ticket, prints it with printCanceledOrder, marks result[2] and prints the kitchen
     * cancel ticket. It reads currentOrder and the reason text, so it must run before the table
     * reload that clears them.
     */
    final void cancelTicket(final TicketInfo ticketTracked, String modeRefund) throws BasicException {

        TicketInfo ti = dlSales.cancelOrder(currentOrder, raison.getText(), app.getAppUserView().getUser().getId(), modeRefund);
        System.out.println("total order " + ti.getTotalOrder());

        if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
            // Stats removal runs on its own thread so the cancel does not wait for it, and only
            // when stats are enabled and m_keenProject was set up.
            new Thread(new Runnable() {
                public void run() {
                    m_keenProject.removeAttachedOrder(ticketTracked, true);
                }
            }).start();

        }
        // Header and credit note are reloaded for the returned ticket; printCanceledOrder reads
        // this entetTicket when its task runs.
        entetTicket = dlSales.getEnteteByTicket(ti.getId(), currentOrder.isPaid());
        avoir = dlOrders.findTicketAvoirByTicket(ti.getId());
        ti.setAddressInfo(mAddressService.findOne(ti.getAddress()));

        ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
        List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
        lines.addAll(linesExterne);
        ti.setLines(lines);
        printCanceledOrder(ti);
        // Set before the kitchen print and reload so the opener can tell that a paid ticket was
        // cancelled.
        result[2] = true;
        printCanceledTicketAndLoadTable();

    }

    /**
     * Entry point of the cancel button: a ticket in a closed period, one already cancelled or
     * refunded, or one with a negative total is refused with a message; otherwise the reason pane
     * opens. No selection does nothing.
     */
    public void cancel() {
        if (currentOrder != null) {
            if (currentOrder.getClosed()) {

                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler ce Ticket,il appartient à une periode cloturé .", 2500, NPosition.BOTTOM_RIGHT);
            } else {
                if (currentOrder.getStatus().equalsIgnoreCase("cancel") || currentOrder.getStatus().equalsIgnoreCase("Refund") || currentOrder.getTotal() < 0) {

                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler cette commande .", 2500, NPosition.BOTTOM_RIGHT);
                } else {
                    showRaison();
                }
            }

        }

    }

    /**
     * Leaves cancel mode: the typed reason is wiped so it cannot carry over to another ticket, and
     * the table takes the full 65 % height again. The footer is not touched here; callers follow
     * with switchToBtns.
     */
    public void hideRaison() {
        raison.setText("");
        pane_main.getChildren().clear();
        tableView.setPrefHeight(heightPane * 0.65);
        pane_main.add(tableView, 0, 0);
        editRaison = false;

    }

    /**
     * Hands a ticket back to the opener and closes the window. A refunded ticket is replaced by
     * the ticket named by getOrigineCanceledTicketString, loaded with address, customer and lines;
     * any other ticket is returned as selected. A load failure is logged and the window stays
     * open.
     */
    public void duplicate() {
        if (currentOrder != null) {
            if (!currentOrder.getStatus().equalsIgnoreCase("Refund")) {

                result[0] = currentOrder;
                result[1] = true;
                stage.close();
            } else {
                try {
                    TicketInfo canceldTicket = dlSales.getTicketById(currentOrder.getOrigineCanceledTicketString());

                    canceldTicket.setAddressInfo(mAddressService.findOne(canceldTicket.getAddress()));
                    canceldTicket.setCustomer(dlSales.loadCustomerExt(canceldTicket.getCustomerId()));
                    List<TicketLineInfo> lines = dlSales.loadLines(canceldTicket.getId());
                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(canceldTicket.getId());
                    lines.addAll(linesExterne);
                    canceldTicket.setLines(lines);

                    result[0] = canceldTicket;
                    result[1] = true;
                    stage.close();
                } catch (BasicException ex) {
                    LogToFile.log("severe", null, ex);
                }

            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à dupliquer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Read by the opener after the stage closes; it is null until an init method has run.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * footer_print_pane holds one of footer_btns or footer_cancel at cell (0,0); clearing first
     * keeps a second child from landing in the same cell.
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
     * Maps stored status codes to display text, e.g. "paid" to "Terminée"; the match is
     * case-sensitive, and null or any other code gives null, which shows an empty cell.
     */
    private String getStatus(String status) {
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
                    return "remboursement";
            }
        }

        return null;
    }

    /**
     * Picks the footer buttons: permission "3" adds btn_cancel, and the "venteDetail" licence
     * keeps only the till, cancel and duplicate buttons. Each button gets an equal share of
     * widthPane, e.g. 1344 over 8 buttons is 168 each, or over 2 buttons 672.
     */
    private void loadPaneFooter() throws BasicException {
        footer_btns.getChildren().clear();
        List<Button> buttons = new ArrayList<>();

        if (dlUsers.hasPermission(app.getAppUserView().getUser().getId(), "3")) {
            if ("venteDetail".equals(AppLocal.licence)) {
                buttons.add(btn_caisse);
                buttons.add(btn_cancel);
                buttons.add(btn_duplicate);
            } else {
                buttons.add(btn_dk);
                buttons.add(btn_kitchen);
                buttons.add(btn_label);
                buttons.add(btn_caisse);
                buttons.add(btn_avoir);
                buttons.add(btn_cancel);
                buttons.add(btn_duplicate);
                buttons.add(btn_justificatif);
            }
        } else {
            if ("venteDetail".equals(AppLocal.licence)) {
                buttons.add(btn_caisse);
                buttons.add(btn_duplicate);
            } else {
                buttons.add(btn_dk);
                buttons.add(btn_kitchen);
                buttons.add(btn_label);
                buttons.add(btn_caisse);
                buttons.add(btn_avoir);
                buttons.add(btn_duplicate);
                buttons.add(btn_justificatif);
            }

        }
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setPrefWidth(widthPane / buttons.size());
            footer_btns.add(buttons.get(i), i, 0);
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Prints product labels for a ticket that is not cancelled or refunded; when
     * AppLocal.PRINT_LABEL_TAKE_AWAY is on, only tickets of type "A Emporter" qualify. Label
     * printers are gathered and the labels printed on a background thread, marked "PAYEE" or "EN
     * ATTENTE" by isPaid; any failure shows an error window and is logged.
     */
    public void printLabel() {
        if (currentOrder != null && (!AppLocal.PRINT_LABEL_TAKE_AWAY || currentOrder.getType().equals("A Emporter")) && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        prepareLabel(currentOrder);

                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Etiquette", null, currentOrder.getNumero_order());
                        if (currentOrder.isPaid()) {
                            printer.printLabel(currentOrder, "PAYEE", printersLabel, decreaser);
                        } else {
                            printer.printLabel(currentOrder, "EN ATTENTE", printersLabel, decreaser);
                        }

                    } catch (IOException ex) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                        LogToFile.log("severe", null, ex);
                    } catch (Exception ex) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                        LogToFile.log("severe", null, ex);
                    }

                }
            });
        }
    }

    /**
     * Rebuilds printersLabel from the ticket's lines: separator lines are skipped, and each
     * product with a label printer id other than -1 gets its ingredients and label printer set on
     * the line. Printers are added once per id, and a failing lookup is logged and skips only that
     * line.
     */
    public void prepareLabel(TicketInfo ticket) {
        printersLabel.clear();
        for (TicketLineInfo line : ticket.getLines()) {

            if (!line.isNext()) {
                try {

                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {

                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                        line.setListIngredientsIN(ingrediens);
                        line.setPrinterLabel(productTmp.getPrinterLabel());

                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterLabel());

                        int found = -1;
                        for (PrinterInfo printer : printersLabel) {
                            if (printer != null && printerTmp != null && printer.getId() == printerTmp.getId()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            printersLabel.add(printerTmp);
                        }
                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);

                }
            }
        }

    }

    /**
     * Splits productToSend for "Sur Place" tickets that hold at least one line served "A Emporter"
     * or at "later" time; for any other ticket nothing changes and the three extra lists stay as
     * prepareTicketCuisine left them. The split copies each line into one of four groups, and
     * productToSend keeps only the lines with neither flag.
     */
    private void sortLines(TicketInfo ticket) {

        List<TicketLineInfo> linesSP = new ArrayList<>();

        boolean printLater = ticket.getType().equals("Sur Place");
        if (printLater) {
            /*
            avoir a emporter or later to print them later.
             */
            int found_take_away = -1;

            for (TicketLineInfo line : productToSend) {
                if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) || (line.getTime_served() != null && line.getTime_served().equals("later"))) {
                    found_take_away = 1;
                    break;
                }
            }

            if (found_take_away == -1) {
                printLater = false;
            }

        }

        // Example: lines A (no flag), B ("A Emporter"), C ("later") and D (both) end as
        // productToSend [A], productEMP [B], productSpLater [C] and productEmpLater [D]. Separator
        // lines carry neither flag and stay in productToSend.
        if (printLater) {

            for (TicketLineInfo line : productToSend) {
                // Copies come from the copy constructor, and the printer id and update type are
                // set on each copy as well.
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productEmpLater.add(newLine);
                    } else {
                        productEMP.add(newLine);

                    }

                } else {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productSpLater.add(newLine);

                    } else {

                        linesSP.add(newLine);
                    }
                }

            }
            // productToSend keeps its identity for the print call; only its contents are replaced.
            productToSend.clear();
            productToSend.addAll(linesSP);

        }

    }

    /**
     * Prints the credit note of the selected ticket when one was loaded and the ticket is neither
     * cancelled nor refunded. A paid ticket uses its stored header; an unpaid one gets a header
     * built from MarqueNFC.fetchOrStore company details, the ticket date, line count and id, and
     * AppLocal.header and footer. If getting the header fails the error is logged and the print
     * still runs with whatever entetTicket holds.
     */
    public void printAvoir() {
        if (currentOrder != null && avoir != null && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("refund")) {

            final PrinterHelper printer = new PrinterHelper();

            if (currentOrder.isPaid()) {
                try {
                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);

                }
            } else {
                try {
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);

                    entetTicket = new EnteteInfo("", "0", "5.0.63", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), currentOrder.getDate(), "Commande", currentOrder.getLinesCount(), currentOrder.getId(), AppLocal.header, AppLocal.footer, "pending", "");

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {

                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Ticket Avoir", null, currentOrder.getNumero_order());
                    printer.printAvoir(avoir.getAmount(), entetTicket, avoir, decreaser);
                }

            });
        }
    }

    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {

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
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.CENTER);
        return null;

    }

    /**
     * Sends the selected ticket again to each display kitchen with its own set of lines per
     * screen. For each screen the clone's lines are cleared and refilled with every separator and
     * the lines whose product names that screen; the send is skipped only when no line at all,
     * separators included, was added. Ingredients are reloaded onto the selected ticket's line
     * objects before they go out.
     */
    public void resendToDK() {
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {

            final TicketInfo ticketToSendToDisplay = currentOrder.clone();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {

                    try {
                        List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();

                        for (PrinterInfo displayKitchen : displayKitchens) {

                            ticketToSendToDisplay.getLines().clear();

                            for (TicketLineInfo line : currentOrder.getLines()) {
                                // Separator lines go to every screen so each one keeps the
                                // ticket's grouping.
                                if (line.isNext()) {
                                    ticketToSendToDisplay.getLines().add(line);
                                } else if (dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                                    line.setListIngredientsIN(ingrediens);
                                    line.getIngredientsInclus();
                                    ticketToSendToDisplay.getLines().add(line);
                                }

                            }

                            if (ticketToSendToDisplay.getLines().size() > 0) {
                                getRemoteAddOrder(displayKitchen).addOrderKitchen(ticketToSendToDisplay);
                            }

                        }

                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);

                    }

                }
            });

        }

    }

    /**
     * Prints a cancelled ticket returned by cancelTicket. Payments are attached and, for a paid
     * ticket, the header reloaded; the task then gives a first print when the header has no print
     * yet, or a numbered duplicate for a paid ticket. An unpaid ticket whose header was already
     * printed gets nothing, and a null ticket or one with no lines only raises the selection
     * message.
     */
    public void printCanceledOrder(final TicketInfo ti) {

        if (ti != null && ti.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();

            try {
                ti.setPayments(dlSales.findPaymetsByIdTicket(ti.getId()));
                if (ti.isPaid()) {
                    entetTicket = dlSales.getEnteteByTicket(ti.getId(), currentOrder.isPaid());
                }

                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {

                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());
                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket,0, decreaser);

                        } else {

                            if (ti.isPaid()) {
                                try {
                                    Duplicata d = new Duplicata(ti.getTicketId(), ti.getId(), "Ticket", app.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                    long impressionNumber = dlSales.getNumberPrintDuplicata(ti.getId(), "Ticket");
                                    d.setImpression_Number(impressionNumber);
                                    Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "DUPLICATA", d, ti.getNumero_order());
                                    printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, impressionNumber,decreaser);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", null, ex);
                                }

                            }
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);

            }

        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Opens the cover-count dialog for a paid ticket with a positive total and, when the dialog
     * confirms, prints the ticket without detail for that count. The dialog is modal to the whole
     * application, owned by this window's owner and kept in AppLocal.listPopUp until it is hidden.
     */
    public void loadPopUpCouvert() {

        if (currentOrder != null && currentOrder.isPaid() && currentOrder.getTotalOrder() > 0.0) {

            try {
                FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fxml/popUp_couvert.fxml"));
                Parent rootNode;
                rootNode = (Parent) loader.load();
                final PopUpCouvertController controller;
                controller = (PopUpCouvertController) loader.getController();

                Scene scenePop = new Scene(rootNode, 400.0, 400.0);
                scenePop.getStylesheets().add("/styles/styles.css");

                final Stage modalStage = new Stage();
                modalStage.setResizable(false);
                modalStage.setScene(scenePop);
                modalStage.setTitle("Dupliquer commande");
                modalStage.initOwner(stage.getOwner());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);

                controller.init(modalStage);
                modalStage.show();
                AppLocal.listPopUp.add(modalStage);

                modalStage.setOnHidden(new EventHandler<WindowEvent>() {

                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);

                        // result[1] is the dialog's confirm flag and result[0] the chosen count as
                        // an int; a false flag prints nothing.
                        Object[] result = controller.getResult();
                        if ((boolean) result[1]) {

                            int couvert = (int) result[0];
                            printTicketSansDetail(couvert);
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);

            }

        }
    }

    private void printTicketSansDetail(final int couvert) {
        try {
            // The payment slip is recorded (or its duplicate) and printed by the ticket service.
            com.telvozo.service.TicketService.getInstance().printTicketSansDetail(currentOrder, couvert, null);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }

    /**
     * Set-up shared by the init methods; app must already be set because the DAO beans are looked
     * up through it. The result array is created first, the stage style fixed, the work lists
     * created, and only then is the first day computed and loaded, since loadOrder and the
     * selection listener depend on all of these.
     */
    private void initializer() {
        try {

            result = new Object[3];
            result[0] = null;
            result[1] = false;
            result[2] = false;
            // JavaFX throws if initStyle is called after the stage has been shown, so init must
            // run before the caller shows it.
            stage.initStyle(StageStyle.UNDECORATED);

            // Null or empty AppLocal.TICKET_CALLBACK_COUNT counts as 0 hours; a non-numeric value
            // throws NumberFormatException, which the BasicException handler of this method does
            // not catch.
            numberHours = Integer.parseInt(AppLocal.TICKET_CALLBACK_COUNT != null && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty() ? AppLocal.TICKET_CALLBACK_COUNT : "0");
            editRaison = false;

            dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
            dlOrders = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
            dlUsers = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
            avoirService = new AvoirService(dlOrders, app);

            Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
            btn_next_date.setGraphic(new ImageView(imageNext));

            Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
            btn_previous_date.setGraphic(new ImageView(imagebPrevious));
            btn_next_date.setVisible(false);

            // Created once here; prepareTicketCuisine and sortLines only clear and refill them, so
            // they exist for every later print.
            printers = new ArrayList<>();
            productToSend = new ArrayList<>();
            productEMP = new ArrayList<>();

            productSpLater = new ArrayList<>();
            productEmpLater = new ArrayList<>();

            jdate.setText("Aujourd'hui");

            loadPaneFooter();
            switchToBtns();
            pane_main.getChildren().clear();
            tableView.setPrefHeight(heightPane * 0.65);
            pane_main.add(tableView, 0, 0);

            currentOrder = null;

            entetTicket = null;
            // On each selection the row index picks the ticket from orders, cancel mode is left,
            // and the ticket is loaded in full: header, credit note, address, customer, its own
            // lines followed by external lines, and ingredients for every line. An index of -1 (no
            // selection) is ignored; a failure midway is logged and leaves currentOrder set but
            // only partly loaded.
            tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
                @Override
                public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {

                    if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                        int row = tableView.getSelectionModel().getSelectedIndex();
                        if (row != -1) {
                            currentOrder = orders.get(row);
                            hideRaison();
                            switchToBtns();
                            try {
                                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                avoir = dlOrders.findTicketAvoirByTicket(currentOrder.getId());
                                currentOrder.setAddressInfo(mAddressService.findOne(currentOrder.getAddress()));

                                currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                                List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                lines.addAll(linesExterne);
                                currentOrder.setLines(lines);
                                for (TicketLineInfo line : currentOrder.getLines()) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                                    line.setListIngredientsIN(ingrediens);
                                }
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);

                            }
                        }
                    }

                }
            });

            Calendar calToday = Calendar.getInstance();

            // The shown day starts from DateUtils.getToday() and may be moved back one day before
            // setTime builds the window.
            date = com.telvozo.beans.DateUtils.getToday();

            //tableview
            num_order.setCellValueFactory((Callback) new PropertyValueFactory("numOrder"));
            // Each PropertyValueFactory reads the named property from the TicketInfoViewRappel
            // rows, so these names must match that class's getters.
            table_order.setCellValueFactory((Callback) new PropertyValueFactory("tableOrder"));
            bipper_order.setCellValueFactory((Callback) new PropertyValueFactory("bipperOrder"));

            date_order.setCellValueFactory((Callback) new PropertyValueFactory("dateOrder"));
            hour_order.setCellValueFactory((Callback) new PropertyValueFactory("hourOrder"));
            type_order.setCellValueFactory((Callback) new PropertyValueFactory("typeOrder"));
            etat_order.setCellValueFactory((Callback) new PropertyValueFactory("etatOrder"));
            total_order.setCellValueFactory((Callback) new PropertyValueFactory("totalOrder"));
            serveur_order.setCellValueFactory((Callback) new PropertyValueFactory("serveurOrder"));

            // The "venteDetail" licence drops the table, type and bipper columns; in both layouts
            // the widths add up to 95 % of widthPane (0.15 × 5 + 0.2, or 0.1 × 5 + 0.08 × 2 + 0.15
            // + 0.14).
            if ("venteDetail".equals(AppLocal.licence)) {
                tableView.getColumns().remove(table_order);
                tableView.getColumns().remove(type_order);
                tableView.getColumns().remove(bipper_order);
                num_order.setPrefWidth(widthPane * 0.15);
                date_order.setPrefWidth(widthPane * 0.15);
                hour_order.setPrefWidth(widthPane * 0.15);
                etat_order.setPrefWidth(widthPane * 0.15);
                total_order.setPrefWidth(widthPane * 0.2);
                serveur_order.setPrefWidth(widthPane * 0.15);
            } else {
                num_order.setPrefWidth(widthPane * 0.1);
                table_order.setPrefWidth(widthPane * 0.08);
                bipper_order.setPrefWidth(widthPane * 0.08);
                date_order.setPrefWidth(widthPane * 0.15);
                hour_order.setPrefWidth(widthPane * 0.1);
                type_order.setPrefWidth(widthPane * 0.1);
                etat_order.setPrefWidth(widthPane * 0.1);
                total_order.setPrefWidth(widthPane * 0.1);
                serveur_order.setPrefWidth(widthPane * 0.14);
            }

            // At start-up, when the service day crosses midnight, a clock hour at or below
            // AppLocal.dateEnd means the open service day started yesterday, so the initial day is
            // moved back one day before the window is computed.
            if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                // Example: dateStart 20 and dateEnd 4 with the window opened at 02:00 gives hour 2
                // in 0..4, so date moves to the previous day and setTime builds the window of the
                // service still in progress.
                calToday.setTime(date);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date = calToday.getTime();

            }

            setTime(date);

            // A failed first load is logged and the window still opens, with no rows loaded.
            try {
                loadOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            if (AppLocal.KITCHEN_COMPOSITE) {
                orderService = OrderService.getInstance();
            }
            
            // The stats manager is only prepared here; cancelTicket checks the same flag and that
            // m_keenProject is set before using it.
            if(AppLocal.IS_STATS_ONLINE_ENABLED){
                 dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
                 m_keenProject = CassandraManager.getInstance();
                 m_keenProject.setDlItems(dlItems);
            }

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);

        }

    }

    /**
     * Sets only the stage; app stays as it was, while initializer looks up its DAO beans through
     * app.
     */
    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();

    }

    @Override
    public void init(Stage mStage, Object app) {
        stage = mStage;
        this.app = (AppView) app;
        initializer();

    }

    /**
     * Takes the AppView from the arguments; when several are passed the last one wins, and when
     * none is, app stays as it was.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    app = (AppView) object;
                }

            }
        }
        initializer();
    }

    /**
     * Refund step for a paid cancellation, total being the negated ticket total. With
     * AppLocal.GLORY_ENABLED a PopUpPrintRefundPrompt built with this controller, the tracked
     * ticket and the total is run on the FX thread; otherwise the ticket is cancelled at once with
     * mode "Espece" and a failure is logged.
     */
    public void refundMoney(final TicketInfo ticketTracked, final Double total) {
        if (AppLocal.GLORY_ENABLED) {
            Platform.runLater(new PopUpPrintRefundPrompt(this, ticketTracked, total));

        } else {
            try {
                cancelTicket(ticketTracked, "Espece");
            } catch (BasicException ex) {
                Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Asks the cash machine to pay out total, negative for a refund. exclusiveMatrice("change")
     * must succeed before takeControl is tried, and both must succeed or nothing happens. The
     * validate button is disabled before the asynchronous change starts on the FX thread, with a
     * PayementCompleteEvent to receive the answer.
     */
    public void doPaymentOnCashGlory(final double total) {

        if (FCCClient.getFccInstance().exclusiveMatrice("change") && FCCClient.getFccInstance().takeControl()) {
            btn_validate_cancel.setDisable(true);
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    FCCClient.getFccInstance().startChangeAsync(total, new PayementCompleteEvent());
                }
            });
        }
    }

    /**
     * Receives the cash machine's asynchronous answer and turns it into a completed cancellation,
     * a credit note plus cancellation, or a retry.
     */
    class PayementCompleteEvent extends BrueBoxServiceCallbackHandler {

        /**
         * Adds cash in cents into amount[0] and describes it: each denomination adds face value
         * times piece count, and a positive manual amount is added on top. Example: 200 × 2 and 50
         * × 1 with manual "0" add 450. With no denominations and manual 0 or less the text is "0
         * €" and nothing is added. amount is added to, not set, so callers pass a fresh one-slot
         * array, and manual must parse as an integer.
         */
        protected String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {
            String retStr = "";
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                retStr = "0 €";
            } else {
                if (dnm != null) {
                    for (int i = 0; i < dnm.length; i++) {
                        amount[0] += dnm[i].getFv().intValue() * dnm[i].getPiece().intValue();
                        retStr += "\n  " + IUserInterface.decimalFormat.format(dnm[i].getFv().intValue() / 100.0) + "€ " + dnm[i].getPiece().intValue() + " Pièces, ";
                    }
                }
                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n  Manual Input " + IUserInterface.decimalFormat.format(Double.parseDouble(manual) / 100.0) + "€, ";
                }
            }
            return retStr;
        }

        /**
         * Answers for another transaction are ignored unless they report an exclusive error. For
         * its own transaction the result code chooses the path, and the client's cancelled state
         * is reset afterwards; the validate button ends disabled in every case.
         */
        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
            if (FCCClient.getFccInstance().isMyTransaction(result.getChangeResponse().getId())) {
                // Success: the reported amount is in cents, e.g. "-2500" becomes -25.00. Only a
                // negative amount, money paid back, records the transaction, cancels the tracked
                // ticket, releases the machine and shows a warning; zero or a positive amount only
                // shows the closing notice.
                if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    Platform.runLater(new Runnable() {
                        public void run() {
                            try {
                                double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
                                refundSucceded(inDepot);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                            setGuidance("Fin d'encaissement en CashGlory");
                        }

                        private void refundSucceded(double inDepot) {
                            if (inDepot < 0) {

                                String msg = "Le monnayeur a remboursé au client : " + Formats.CURRENCY.formatValue(inDepot);
                                TransactionMoneyService.getInstance(app).saveRefundGloryTransaction(inDepot, msg);
                                try {
                                    cancelTicket(ticketTrackedTempo, "cashGlory");
                                } catch (BasicException ex) {
                                    Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                FCCClient.getFccInstance().releaseControl();
                                GloryController.showMessageDialogue(Alert.AlertType.WARNING, msg);

                            }
                        }
                    });

                } else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_SHORTAGE
                        || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_INTERNAL_ERROR
                        || result.getChangeResponse().getResult().intValue() == FCCConst.FCC_MACHINE_ERROR) {
                    Platform.runLater(new Runnable() {
                        public void run() {
                            int[] insertedAmount = new int[1];
                            int[] dispensedAmount = new int[1];
                            getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                            String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");
                            // Shortfall in cents: inserted minus the requested amount minus what
                            // was paid out, taken as an absolute value. Example: nothing inserted,
                            // amount -2500 and 1000 paid out give 0 + 2500 - 1000 = 1500, so a
                            // 15.00 credit note is issued and the ticket cancelled with mode
                            // "Avoir". A zero shortfall leaves the ticket as it is.
                            long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                            System.out.println("changeAmount: " + changeAmount);
                            changeAmount = Math.abs(changeAmount);
                            if (changeAmount > 0) {
                                try {
                                    setGuidance("Echec de rendre la monnai. Opération annulée");
                                    FCCClient.getFccInstance().releaseControl();
                                    TransactionMoneyService.getInstance(app).saveRefundGloryTransaction((insertedAmount[0] / 100.0),
                                            "Remboursement échoué. génération d'un avoir de  " + Formats.CURRENCY.formatValue((changeAmount / 100.0)));
                                    generateAvoir(changeAmount);
                                    cancelTicket(ticketTrackedTempo, "Avoir");

                                    GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nL'avoir à décaisser est : "
                                            + (changeAmount / 100.0) + "€\nLa monnaie est : " + dispensedDenom + "\nL'opération a été annulée.");
                                } catch (BasicException ex) {
                                    Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    });

                } else if (result.getChangeResponse().getResult().intValue() == FCCConst.FCC_EXCLUDIVE_ERROR) {
                     // Exclusive error on its own transaction: the callback thread waits two
                     // seconds and asks again for the same amount, made negative.
                     try {
                        Thread.sleep(2000);
                        double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
                        doPaymentOnCashGlory(-Math.abs(inDepot));
                    } catch (InterruptedException ex) {
                                Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                             } 
                }else{
                    // Any other result code turns the whole amount into a credit note;
                    // Math.round(|inDepot| × 100) converts it back to cents, e.g. -12.34 gives
                    // 1234.
                    double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.0;
                    Platform.runLater(new Runnable() {
                        public void run() {
                            try {
                                FCCClient.getFccInstance().releaseControl();
                                TransactionMoneyService.getInstance(app).saveRefundGloryTransaction(inDepot,
                                        "Remboursement échoué. génération d'un avoir de  " + Formats.CURRENCY.formatValue(Math.abs(inDepot)));
                                GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer la monnaie en raison d'un stock insuffisant.\nL'avoir à décaisser est :"
                                        + Math.abs(inDepot) + "€\nL'opération a été annulée.");
                                generateAvoir(Math.round(Math.abs(inDepot)*100.0));
                                cancelTicket(ticketTrackedTempo, "Avoir");
                            } catch (BasicException ex) {
                                Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }
                FCCClient.getFccInstance().setCancelled(false);
                System.out.println("End");
            }else {
                // Exclusive error on a transaction that is not this one: a credit note for the
                // full ticket total (25.50 gives 2550 cents) is issued and the ticket cancelled
                // without waiting for the machine.
                if(result.getChangeResponse().getResult().intValue() == FCCConst.FCC_EXCLUDIVE_ERROR){
                    try {
                        generateAvoir(Math.round( ticketTrackedTempo.getTotalOrder() * 100.0));
                        cancelTicket(ticketTrackedTempo, "Avoir");
                        setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
                    } catch (BasicException ex) {
                        Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            btn_validate_cancel.setDisable(true);
        }
    }

    /**
     * Issues a credit note for changeAmount cents only when AppLocal.print_avoir is on; otherwise
     * nothing is recorded. The latest header is read on the calling thread, then the task creates
     * the credit note through avoirService with its expiry date and prints it, e.g. 1500 cents
     * gives 15.00.
     */
    private void generateAvoir(final long changeAmount) {
        if (AppLocal.print_avoir) {
            EnteteInfo enteteTicket;
            try {
                enteteTicket = dlSales.getLastEntete();

                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {
                        double total = changeAmount / 100.0;
                        Decreaser decreaser = new Decreaser(dlSales, enteteTicket.getId(), "Ticket Avoir", null, 1);

                        new PrinterHelper().printAvoir(total, enteteTicket, avoirService.addTicketAvoir(total, avoirService.getDateExpire(), "Cashglory", null), decreaser);

                    }

                });
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Short notice in the bottom-right corner, used for cash machine progress messages.
     */
    public void setGuidance(String msg) {
        new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, msg, 1500, NPosition.BOTTOM_RIGHT);
    }

    private final String WHITE_STYLE_FONT = "-fx-background-insets: 5;-fx-font-size: 14px;-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";
}
