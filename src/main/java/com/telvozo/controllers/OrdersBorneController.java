/*
 * Shows a pop-up list of the orders for one service day and reprints the kitchen tickets of a
 * chosen order. An init overload stores the stage, and the AppView where one is passed, then calls
 * initializer. initializer sets up the data lookups, the table columns and a row-selection
 * listener, builds the day window with setTime and fills the table with loadOrder. next and
 * previous move the day by one and repeat that setTime then loadOrder pair. Picking a row loads
 * that order's header, customer and lines into currentOrder. printKitchen then splits those lines
 * into shared per-destination lists with prepareTicketCuisine and sortLines, and hands copies to a
 * background print task.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

@SuppressWarnings("Duplicates")
public class OrdersBorneController implements RootController {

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
    Button btn_kitchen;

    @FXML
    GridPane footer_print_pane;

    @FXML
    GridPane pane_main;

    /**
     * Read from AppLocal.TICKET_CALLBACK_COUNT in initializer, where null or empty text gives 0.
     * loadOrder uses it only in limited callback mode, to set the window start that many hours
     * before now.
     */
    private int numberHours = 0;
    private boolean isLimitedByHours = false;
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    @FXML
    TableColumn table_order;
    private Stage stage;
    private AppView app;

    private Date date;
    protected DataLogicSales dlSales;

    private DataLogicOrder dlOrders;
    /**
     * Bounds of the period passed to the order queries. setTime sets them for the shown day, and
     * loadOrder replaces them with "last numberHours hours up to now" in limited callback mode.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Created once in initializer. prepareTicketCuisine clears and refills them, and sortLines may
     * move lines between them. printKitchen copies them before the background print, so later
     * clicks do not alter a print in progress.
     */
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private List<TicketInfo> orders;
    /**
     * Keyed by object identity, so two rows with equal text still map to their own orders.
     * loadOrder replaces the whole map on each reload.
     */
    private Map<TicketInfoViewRappel, TicketInfo> orderByItem = new IdentityHashMap<>();
    /**
     * Set by the selection listener and cleared by loadOrder and initializer. printKitchen does
     * nothing while it is null.
     */
    private TicketInfo currentOrder;
    private EnteteInfo entetTicket;
    protected DataLogicAdmin dlUsers;
    private TicketSharedService ticketService;


    /**
     * Moves the shown day forward by one and reloads it. The label shows "Aujourd'hui" and the
     * next button is hidden when the new day equals today, and it shows "Hier" when the new day
     * equals yesterday. Otherwise the label shows the formatted date.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        // With a service day that crosses midnight (dateStart >= dateEnd), early hours still
        // belong to the previous day. Example with dateStart 10 and dateEnd 2: at 01:45 the hour 1
        // is <= 2, so "today" and "yesterday" both move back one date. The check uses whole hours,
        // so 02:59 still counts.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Only year, month and day of month are compared, so the time of day in cal, today and
        // yesterday does not matter.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }

        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }

        // date must be stored before setTime, because the window and later navigation are both
        // computed from it.
        date = cal.getTime();
        this.setTime(date);

        // A load failure is only logged. The label and date have already moved to the new day.
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Mirror of next, one day back. The today and yesterday shift is done before the label is set,
     * which gives the same result because the label is only overwritten after the comparisons.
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

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }

        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }

        date = cal.getTime();
        this.setTime(date);
        try {
            loadOrder();
        } catch (Exception ex) {
            // Unlike the other handlers, this one logs with a null message.
            LogToFile.log("severe", null, ex);
        }

    }

    /**
     * Builds productToSend and the list of distinct printers from currentOrder's lines. It expects
     * currentOrder to be non-null with its lines loaded, as the selection listener leaves it.
     * Lines flagged diver are skipped entirely. A printer id of -1 is treated as "no printer".
     */
    public void prepareTicketCuisine() {
        // All five lists are cleared so that lines from an earlier print of another order are not
        // sent again.
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {

            if (!line.isDiver()) {
                if (!line.isNext()) {
                    if (line.isMenu()) {

                        // A menu is sent if either the menu product or any of its sub-products has
                        // a printer. Example: menu product -1 with a sub-product on printer 4 is
                        // still sent, and printer 4 is collected.
                        boolean sendProduct = false;
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                // Only the menu's own product sets the line's printer id.
                                // Sub-product printers are collected but not written onto the
                                // line.
                                line.setPrinterID(productTmp.getPrinterID());

                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                // Linear search by id keeps printers free of duplicates. Lines on
                                // printers 3, 3 and 5 leave [3, 5].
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

                        // A plain product is sent only when its own product has a printer.
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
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
                    // A line flagged next is not sent itself. An empty line carrying only the next
                    // flag is added instead, as a separator that keeps its place in the order of
                    // lines.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }

        }
    }

    /**
     * Adds the configured start and end hours to date as given. The window therefore begins at
     * hour AppLocal.dateStart only when date is at midnight, which holds for getToday shifted by
     * whole days.
     */
    public void setTime(Date date) {

        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        Date datas = calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // When the end hour is not after the start hour, the end is pushed into the next day.
        // Example: start 10 and end 2 on a given date gives 10:00 that day to 02:00 the day after.
        // Equal values such as 6 and 6 give a full 24 hours.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        Date datae = calEnd.getTime();
        dateEnd = calEnd.getTime();

    }

    /**
     * Queries the orders for the current window and rebuilds the table rows and orderByItem.
     * Failures from the queries propagate to the caller.
     */
    private void loadOrder() throws BasicException {
        // Cleared because any previous selection refers to rows that are about to be replaced.
        currentOrder = null;

        // Users whose role is "2" only see tickets of their own user id. Every other role gets
        // loadTicketToPrint for the window.
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            if (AppLocal.TICKET_CALLBACK_LIMITED) {
                Calendar cal = Calendar.getInstance();
                dateEnd = new Date();
                cal.setTime(dateEnd);
                cal.add(Calendar.HOUR, -numberHours);
                dateStart = cal.getTime();

                // disable buttons in case of limited callback tickets
                btn_previous_date.setDisable(true);
                btn_next_date.setDisable(true);

            }
            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());

        } else {
            orders = dlSales.loadTicketToPrint(dateStart, dateEnd);
        }

        List<TicketInfoViewRappel> items = new ArrayList<>();
        Map<TicketInfoViewRappel, TicketInfo> itemOrders = new IdentityHashMap<>();
        // Null entries in the result are skipped.
        for (TicketInfo order : orders) {
            String table;
            if (order != null) {
                table = "";
                // An id of -1 means no table, and the table column is then empty.
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }
                String status = getStatus(order.getStatus());

                String nameCustomer = (order.getCustomer() != null) ? (order.getCustomer().getName()) : (order.getName_customer());

                // getCaisse is text here, so caisse "B" with order 12 gives "B12". A kitchen
                // number other than -1 replaces either form.
                String orderNum = (order.getCaisse() != null) ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

                if (order.getNum_order_kitchen() != -1) {
                    orderNum = String.valueOf(order.getNum_order_kitchen());
                }

                TicketInfoViewRappel item = new TicketInfoViewRappel(orderNum, nameCustomer, table, order.getBipper(), dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()),
                        order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order());
                items.add(item);
                itemOrders.put(item, order);
            }

        }

        // The map is swapped only after all rows are built, so the listener always resolves rows
        // from the list now shown.
        orderByItem = itemOrders;
        ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);

    }

    /**
     * Reprints kitchen tickets for the selected order. It is ignored when no order is selected or
     * its status is "cancel" or "Refund", compared without case.
     */
    public void printKitchen() {

        if (currentOrder != null) {
            if (!currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
                prepareTicketCuisine();

                // The kitchen print runs off the UI thread on a new single-thread executor. The
                // order and copies of the sorted lists are taken on the UI thread beforehand.
                final TicketInfo order = currentOrder;
                // Must run after prepareTicketCuisine because it reads and rewrites productToSend.
                sortLines(order);
                final List<PrinterInfo> printersCopy = new ArrayList<>(printers);
                final List<TicketLineInfo> toSendCopy = new ArrayList<>(productToSend);
                final List<TicketLineInfo> spLaterCopy = new ArrayList<>(productSpLater);
                final List<TicketLineInfo> empCopy = new ArrayList<>(productEMP);
                final List<TicketLineInfo> empLaterCopy = new ArrayList<>(productEmpLater);
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Decreaser decreaser = new Decreaser(dlSales, order.getId(), "Ticket cuisine", null, order.getNumero_order());

                        PrinterHelper printerHelper = new PrinterHelper();

                        // The flag passed here is the negation of AppLocal.DEACTIVE_QUANTITY. The
                        // other AppLocal settings are passed as they stand.
                        printerHelper.printKitchenTickets(order, order.getType(), printersCopy, toSendCopy, spLaterCopy, empCopy, empLaterCopy, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND,
                                AppLocal.SEPARATE_OPTION, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, null, decreaser, null, false);

                    }
                });

            }
        }

    }

    /**
     * Maps stored status codes to French labels for the state column. Matching is case-sensitive,
     * so for example "refund" is not mapped. Null or any unlisted code gives null.
     */
    private String getStatus(String status) {
        String stat = null;
        if (status != null) {
            switch (status) {
                case "livre":
                    stat = "Livrée";
                    break;
                case "paid":
                    stat = "Terminée";
                    break;
                case "cancel":
                    stat = "Annulée";
                    break;
                case "pending":
                    stat = "En cours";
                    break;
                case "Refund":
                    stat = "remboursement";
                    break;
            }
        }
        return stat;
    }

    /**
     * Closes the stage given to init.
     */
    public void closePopUp() {
        stage.close();
    }

    /**
     * Applies only to "Sur Place" orders that have at least one take-away or "later" line in
     * productToSend. For any other order the lists are left as they are. Copies go to
     * productEmpLater (take-away, later), productEMP (take-away, now) or productSpLater (dine-in,
     * later), and the rest stay in productToSend.
     */
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<>();
        boolean printLater = ticket.getType().equals("Sur Place");

        if (printLater) {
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

        // Example: A dine-in now, B "A Emporter" later, C dine-in later. The result is
        // productToSend [A], productEmpLater [B] and productSpLater [C]. Separator lines with
        // neither field set stay in productToSend.
        if (printLater) {
            for (TicketLineInfo line : productToSend) {

                // New objects are placed in the lists, so the order's own lines are not touched by
                // this split.
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());

                if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter"))) {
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

            // productToSend is replaced only after the loop, because the loop iterates over it.
            productToSend.clear();
            productToSend.addAll(linesSP);
        }

    }

    /**
     * Runs once from init, and the order of its steps matters. initStyle has to be called before
     * the stage is shown. The lookups and lists must exist before loadOrder and printKitchen use
     * them. The window is set with setTime before the first load.
     */
    private void initializer() {

        stage.initStyle(StageStyle.UNDECORATED);

        ticketService = TicketSharedService.getInstance();

        // Text that is not a number makes Integer.parseInt throw NumberFormatException, which is
        // not caught here.
        numberHours = Integer.parseInt((AppLocal.TICKET_CALLBACK_COUNT != null && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty()) ? (AppLocal.TICKET_CALLBACK_COUNT) : ("0"));

        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
        dlUsers = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");

        Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        btn_next_date.setGraphic(new ImageView(imageNext));
        Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        btn_previous_date.setGraphic(new ImageView(imagebPrevious));
        // Hidden at start because the view opens on the current day.
        btn_next_date.setVisible(false);

        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        productEMP = new ArrayList<>();
        productSpLater = new ArrayList<>();
        productEmpLater = new ArrayList<>();

        jdate.setText("Aujourd'hui");

        currentOrder = null;
        entetTicket = null;

        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // The listener also fires when the selection is cleared, and the index check skips
                // that case.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {

                        // The selected item is mapped back to the order it was built from, so
                        // sorting the table does not change which order is picked.
                        currentOrder = orderByItem.get((TicketInfoViewRappel) tableView.getSelectionModel().getSelectedItem());
                        try {
                            // Fills in what the table query left out: the header, the customer,
                            // and the ticket lines with external lines appended after them. On
                            // failure it is logged, and currentOrder keeps whatever was loaded
                            // before the error.
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());

                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }
            }
        });

        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();
        // PropertyValueFactory reads the named property from each TicketInfoViewRappel row. The
        // raw casts match the columns' raw types.
        num_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("numOrder"));
        table_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("tableOrder"));
        date_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("dateOrder"));
        hour_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("hourOrder"));
        type_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("typeOrder"));
        etat_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("etatOrder"));
        total_order.setCellValueFactory((Callback) new PropertyValueFactory<TicketInfoViewRappel, String>("totalOrder"));

        // before the end of the service day, the current day is still the previous one
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            // Example with dateStart 11 and dateEnd 3, opened at 02:30: hour 2 is <= 3, so date
            // moves back one day. The window then runs from yesterday 11:00 to today 03:00.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();

        }
        this.setTime(date);

        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object app) {
        this.stage = mStage;
        this.app = (AppView) app;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        if (objects != null && objects.length > 0) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    this.app = (AppView) object;
                }
            }
        }
        initializer();
    }

}
