/*
 * Runs the order follow-up screen: init sets up columns, factories and the optional kiosk and
 * online services, then load and the reload paths fill five tables for the window setTime
 * computes. Kiosk rows map back to their Tickets through viewOrders, so an action on a selected
 * row acts on the order it was built from. Ticked rows of the two delivery tables are gathered
 * into ordersLvToDeliver and ordersToDisburse, which the deliver and settle actions walk. Cancel
 * actions call prepareKitchen first to fill printers and productToSend for the cancel-print
 * runnables. Service events and worker results reach the tables through Platform.runLater.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OrderOnLineView;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SharedOrderView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketInfoViewLV;
import com.telvozo.pos.ticket.TicketInfoViewLivre;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.image.Image;

/**
 * Order follow-up: kiosk orders (and those whose kitchen print failed), online orders, delivery
 * orders on their way and delivered orders to settle with the driver.
 */
public class SuiviController {

    @FXML TabPane tabPane;
    @FXML Tab tab_borne;
    @FXML Tab tab_borne_cb;
    @FXML Tab tab_online;
    @FXML Tab tab_lv;
    @FXML Tab tab_livre;
    @FXML TableView<SharedOrderView> tableBorne;
    @FXML TableColumn<SharedOrderView, String> borne_num;
    @FXML TableColumn<SharedOrderView, String> borne_customer;
    @FXML TableColumn<SharedOrderView, String> borne_hour;
    @FXML TableColumn<SharedOrderView, String> borne_type;
    @FXML TableColumn<SharedOrderView, String> borne_total;
    @FXML TableView<SharedOrderView> tableBorneCB;
    @FXML TableColumn<SharedOrderView, String> cb_num;
    @FXML TableColumn<SharedOrderView, String> cb_hour;
    @FXML TableColumn<SharedOrderView, String> cb_type;
    @FXML TableColumn<SharedOrderView, String> cb_total;
    @FXML TableView<OrderOnLineView> tableOnLine;
    @FXML TableColumn<OrderOnLineView, String> online_num;
    @FXML TableColumn<OrderOnLineView, String> online_customer;
    @FXML TableColumn<OrderOnLineView, String> online_hour;
    @FXML TableColumn<OrderOnLineView, String> online_type;
    @FXML TableColumn<OrderOnLineView, String> online_payment;
    @FXML TableColumn<OrderOnLineView, String> online_total;
    @FXML TableView<TicketInfoViewLV> tableLV;
    @FXML TableColumn<TicketInfoViewLV, Boolean> lv_select;
    @FXML TableColumn<TicketInfoViewLV, String> lv_num;
    @FXML TableColumn<TicketInfoViewLV, String> lv_customer;
    @FXML TableColumn<TicketInfoViewLV, String> lv_address;
    @FXML TableColumn<TicketInfoViewLV, String> lv_hour;
    @FXML TableColumn<TicketInfoViewLV, String> lv_total;
    @FXML TableView<TicketInfoViewLivre> tableLivre;
    @FXML TableColumn<TicketInfoViewLivre, Boolean> livre_select;
    @FXML TableColumn<TicketInfoViewLivre, String> livre_num;
    @FXML TableColumn<TicketInfoViewLivre, String> livre_customer;
    @FXML TableColumn<TicketInfoViewLivre, String> livre_livreur;
    @FXML TableColumn<TicketInfoViewLivre, String> livre_total;
    @FXML Label label_lv;
    @FXML Label label_livre;

    Image image_at_spot, image_take_away, image_delivery;
    /**
     * Filled by prepareKitchen with the lines of the order being cancelled that go to at least one
     * kitchen printer; the cancel-print runnables read it through productToSend(c).
     */
    List<TicketLineInfo> productToSend = new ArrayList<>();

    private AppView app;
    private Scene scene;
    private DataLogicSales dlSales;
    private TicketService ticketService;
    private TicketSharedService mTicketSharedService;
    private OrderOnLineService onLineService;
    /**
     * Printers needed for productToSend, one entry per printer id, rebuilt by each prepareKitchen
     * call.
     */
    private List<PrinterInfo> printers = new ArrayList<>();
    private List<Tickets> ordersBorne = new ArrayList<>();
    private List<Tickets> ordersBorneCB = new ArrayList<>();
    /**
     * Keyed by reference rather than equals, so every kiosk row view maps back to the exact
     * Tickets it was built from; cleared on each loadOrders.
     */
    private final Map<SharedOrderView, Tickets> viewOrders = new IdentityHashMap<>();
    /**
     * Rebuilt from the ticked rows of tableLV by loadOrderLvToDec; deliverOrders walks it.
     */
    private final List<TicketInfo> ordersLvToDeliver = new ArrayList<>();
    /**
     * Rebuilt from the ticked rows of tableLivre by prepareOrders; disburseOrders walks it.
     */
    private final List<TicketInfo> ordersToDisburse = new ArrayList<>();
    /**
     * Bounds of the current service window, recomputed by setTime before every query.
     */
    private Date dateStart;
    private Date dateEnd;

    /**
     * These static accessors let the package's cancel-print runnables read the controller's
     * private state.
     */
    static DataLogicSales dataLogicSales(SuiviController c) {
        return c.dlSales;
    }

    static List<PrinterInfo> printers(SuiviController c) {
        return c.printers;
    }

    static List<TicketLineInfo> productToSend(SuiviController c) {
        return c.productToSend;
    }

    /**
     * Must run once before load, since every loader relies on the services, columns and factories
     * set up here; the FXML fields must already be injected.
     */
    public void init(AppView app, Scene scene) throws BasicException {
        this.app = app;
        this.scene = scene;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        ticketService = TicketService.getInstance();
        // Each icon is loaded at 40x40, keeping its ratio and smoothing it.
        image_at_spot = new Image(getClass().getResourceAsStream("/com/telvozo/images/at_spot_borne.png"), 40, 40, true, true);
        image_take_away = new Image(getClass().getResourceAsStream("/com/telvozo/images/take_away_borne.png"), 40, 40, true, true);
        image_delivery = new Image(getClass().getResourceAsStream("/com/telvozo/images/location_white.png"), 40, 40, true, true);

        text(borne_num, v -> v.getNumOrder());
        text(borne_customer, v -> v.getNameCustomer());
        text(borne_hour, v -> v.getHourOrder());
        text(borne_type, v -> v.getTypeOrder());
        text(borne_total, v -> v.getTotalOrder());
        // The custom cell turns the "<number> <flag>" value built by toViews into a number with an
        // optional warning icon.
        borne_num.setCellFactory(col -> new SuiviControllerBorneNumberCell(this));
        text(cb_num, v -> v.getNumOrder());
        text(cb_hour, v -> v.getHourOrder());
        text(cb_type, v -> v.getTypeOrder());
        text(cb_total, v -> v.getTotalOrder());
        cb_num.setCellFactory(col -> new SuiviControllerPrintErrorNumberCell(this));

        text(online_num, v -> v.getOrder().getNumero_online_order());
        text(online_customer, v -> v.getOrder().getCustomerName());
        text(online_hour, v -> DateUtils.timeFormatter.format(v.getOrder().getDate()));
        text(online_type, v -> v.getOrder().getType());
        text(online_payment, v -> v.getOrder().getModePayment());
        text(online_total, v -> v.getOrder().printTotalOrder());
        online_type.setCellFactory(col -> new SuiviControllerOnlineTypeCell(this));
        tableOnLine.setRowFactory(table -> new SuiviControllerOnlineStatusRow(this));

        text(lv_num, v -> String.valueOf(v.getOrder().getNumero_order()));
        text(lv_customer, v -> v.getOrder().getCustomerName());
        text(lv_address, v -> v.getOrder().getAddressInfo() == null ? "" : v.getOrder().getAddressInfo().getAddress() + " " + v.getOrder().getAddressInfo().getCity());
        text(lv_hour, v -> DateUtils.timeFormatter.format(v.getOrder().getDate()));
        text(lv_total, v -> v.getOrder().printTotalOrder());
        // Each call makes a fresh property seeded from the row's getSelectd and attaches a
        // listener that receives this row view, so ticking a box reaches the listener together
        // with its row.
        lv_select.setCellValueFactory(c -> {
            SimpleBooleanProperty selected = new SimpleBooleanProperty(c.getValue().getSelectd());
            selected.addListener(new SuiviControllerDeliveryOrderSelectionListener(this, c.getValue()));
            return selected;
        });
        lv_select.setCellFactory(CheckBoxTableCell.forTableColumn(lv_select));

        text(livre_num, v -> String.valueOf(v.getOrder().getNumero_order()));
        text(livre_customer, v -> v.getOrder().getCustomerName());
        text(livre_livreur, v -> v.getOrder().getLivreur() == null ? "" : v.getOrder().getLivreur().getName());
        text(livre_total, v -> v.getOrder().printTotalOrder());
        livre_select.setCellValueFactory(c -> {
            SimpleBooleanProperty selected = new SimpleBooleanProperty(c.getValue().getSelectd());
            selected.addListener(new SuiviControllerDeliveredOrderSelectionListener(this, c.getValue()));
            return selected;
        });
        livre_select.setCellFactory(CheckBoxTableCell.forTableColumn(livre_select));
        // CheckBoxTableCell only lets a box be ticked when its table is editable, so without these
        // two calls the checkboxes stay read only.
        tableLV.setEditable(true);
        tableLivre.setEditable(true);

        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
            // getInstance can return null; the null check below then drops the kiosk tabs as well.
            if (mTicketSharedService != null) {
                mTicketSharedService.addPropertyChangeListener(evt -> Platform.runLater(new SuiviControllerOrdersReload(this)));
            }
        }
        // With no shared service the kiosk tabs are removed and loadOrders skips those tables,
        // whether the flag was off or no instance came back.
        if (mTicketSharedService == null) {
            tabPane.getTabs().removeAll(tab_borne, tab_borne_cb);
        }
        if (AppLocal.ORDER_ONLINE_ENABLED) {
            // When online orders are off, onLineService stays null and loadOnLineOrders returns at
            // once.
            onLineService = OrderOnLineService.getInstance(scene);
            onLineService.addPropertyChangeListener(evt -> Platform.runLater(new SuiviControllerOnlineOrdersReload(this)));
        } else {
            tabPane.getTabs().remove(tab_online);
        }
    }

    /**
     * A new SimpleStringProperty is made from the getter each time the cell asks, so the cell
     * shows a snapshot and is not bound to later changes of the model.
     */
    private <S> void text(TableColumn<S, String> column, Function<S, String> value) {
        column.setCellValueFactory(c -> new SimpleStringProperty(value.apply(c.getValue())));
    }

    /** Called on each activation of the panel. */
    public void load() throws BasicException {
        // Clears the AppLocal.changeCustomerSuivi flag, then reloads both kinds of orders.
        AppLocal.changeCustomerSuivi = false;
        loadOrders();
        loadOnLineOrders();
    }

    public void loadOrdersOnline() {
        tabPane.getSelectionModel().select(tab_online);
        loadOnLineOrders();
    }

    public void loadOrderBorneCB() {
        tabPane.getSelectionModel().select(tab_borne_cb);
        try {
            loadOrders();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** The service day runs from AppLocal.dateStart hours to AppLocal.dateEnd hours, past midnight if need be. */
    private void setTime() {
        // Example with dateStart 10 and dateEnd 2: at 01:30 the hour 1 is at most 2 and 10 is at
        // least 2, so the base moves back a day; the start is the base minus one day plus 10
        // hours, and the end is 16 hours later ((2 + 24) - 10). With dateStart 6 and dateEnd 23
        // the base never moves back and the window lasts 17 hours.
        Calendar cal = Calendar.getInstance();
        cal.setTime(com.telvozo.beans.DateUtils.getToday());
        // Because <= is used, the whole hour named by dateEnd still counts toward the previous
        // window, e.g. 02:45 with dateEnd 2.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= AppLocal.dateEnd && AppLocal.dateStart >= AppLocal.dateEnd) {
            cal.add(Calendar.DAY_OF_YEAR, -1);
        }
        cal.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        dateStart = cal.getTime();
        // When dateStart equals dateEnd the equal case takes the +24 branch, so the window is a
        // full 24 hours.
        cal.add(Calendar.HOUR_OF_DAY, (AppLocal.dateStart >= AppLocal.dateEnd ? AppLocal.dateEnd + 24 : AppLocal.dateEnd) - AppLocal.dateStart);
        dateEnd = cal.getTime();
    }

    public void loadOrders() throws BasicException {
        setTime();
        // Kiosk orders come only from the shared service; a null from getOrderPrintError becomes
        // an empty list so toViews and selected can walk it.
        if (mTicketSharedService != null) {
            ordersBorne = mTicketSharedService.getOrders("borne_order", dateStart, dateEnd);
            ordersBorneCB = mTicketSharedService.getOrderPrintError();
            if (ordersBorneCB == null) {
                ordersBorneCB = new ArrayList<>();
            }
            // Cleared before both kiosk tables are rebuilt, so the map only holds views of the
            // rows now shown.
            viewOrders.clear();
            tableBorne.setItems(FXCollections.observableArrayList(toViews(ordersBorne)));
            tableBorneCB.setItems(FXCollections.observableArrayList(toViews(ordersBorneCB)));
        }
        List<TicketInfoViewLV> lv = new ArrayList<>();
        for (TicketInfo order : dlSales.loadTicketLvAttente(dateStart, dateEnd)) {
            lv.add(new TicketInfoViewLV(order));
        }
        tableLV.setItems(FXCollections.observableArrayList(lv));
        List<TicketInfoViewLivre> livre = new ArrayList<>();
        for (TicketInfo order : dlSales.loadTicketLivreAttente()) {
            livre.add(new TicketInfoViewLivre(order));
        }
        tableLivre.setItems(FXCollections.observableArrayList(livre));
        // The ticked lists and their labels are recomputed from the new rows' getSelectd values,
        // so entries gathered from the replaced rows do not survive the reload.
        loadOrderLvToDec();
        prepareOrders();
    }

    private List<SharedOrderView> toViews(List<Tickets> orders) {
        List<SharedOrderView> views = new ArrayList<>();
        for (Tickets order : orders) {
            // The number cell reads "<number> <flag>", flag 1 showing the print warning.
            SharedOrderView view = new SharedOrderView(order.getNum_order_kitchen() + " " + (order.isError_print_kitchen() ? "1" : "0"),
                    order.getCustomer_name(), DateUtils.formatterDayMonthYear.format(order.getCreated()),
                    DateUtils.timeFormatter.format(order.getCreated()), order.getType(),
                    Formats.CURRENCY.formatValue(order.getTotal()), order.getSourceOrder(), order.getNum_table());
            // Remembered so a later selection in either kiosk table can be traced back to its
            // Tickets.
            viewOrders.put(view, order);
            views.add(view);
        }
        return views;
    }

    public void loadOnLineOrders() {
        if (onLineService == null) {
            return;
        }
        // Uses the same service window as the other tables; any failure is logged and the table
        // keeps its current items.
        setTime();
        try {
            List<OrderOnLineView> items = new ArrayList<>();
            for (TicketInfo order : onLineService.getOrders(dateStart, dateEnd)) {
                items.add(new OrderOnLineView(order));
            }
            tableOnLine.setItems(FXCollections.observableArrayList(items));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Delivery orders ticked in the on-the-way list: the ones "Livrée" marks delivered. */
    public void loadOrderLvToDec() {
        ordersLvToDeliver.clear();
        for (TicketInfoViewLV view : tableLV.getItems()) {
            if (view.getSelectd()) {
                ordersLvToDeliver.add(view.getOrder());
            }
        }
        // Example: two ticked orders of 12.50 and 8.00 give "2 commande(s) : " followed by 20.50
        // in currency format.
        label_lv.setText(ordersLvToDeliver.size() + " commande(s) : " + Formats.CURRENCY.formatValue(total(ordersLvToDeliver)));
    }

    /** Delivered orders ticked for settlement with the driver. */
    public void prepareOrders() {
        ordersToDisburse.clear();
        for (TicketInfoViewLivre view : tableLivre.getItems()) {
            if (view.getSelectd()) {
                ordersToDisburse.add(view.getOrder());
            }
        }
        label_livre.setText(ordersToDisburse.size() + " commande(s) : " + Formats.CURRENCY.formatValue(total(ordersToDisburse)));
    }

    /**
     * Plain sum of getTotalOrder; an empty list gives 0.
     */
    private double total(List<TicketInfo> orders) {
        double total = 0;
        for (TicketInfo order : orders) {
            total += order.getTotalOrder();
        }
        return total;
    }

    /**
     * Returns the order only when the row maps to a Tickets that is also in the given list, so a
     * view from one kiosk table cannot return an order missing from the other table's list; no
     * selection gives null.
     */
    private Tickets selected(TableView<SharedOrderView> table, List<Tickets> orders) {
        SharedOrderView view = table.getSelectionModel().getSelectedItem();
        Tickets order = view == null ? null : viewOrders.get(view);
        return order != null && orders.contains(order) ? order : null;
    }

    private TicketInfo selectedOnline() {
        OrderOnLineView view = tableOnLine.getSelectionModel().getSelectedItem();
        return view == null ? null : view.getOrder();
    }

    /** Sends a kiosk order whose kitchen print failed to the kitchen again. */
    public void printBorne() {
        Tickets order = selected(tableBorneCB, ordersBorneCB);
        if (order != null) {
            TicketInfo ticket = TicketInfoBuilder.create(dlSales).toTicketInfo(order);
            // The print runs on its own thread, while the order is marked printed and the list
            // reloaded right away, without waiting for the print to finish.
            Executors.newSingleThreadExecutor().execute(() -> ticketService.printKitchen(ticket, true, null, true, false));
            mTicketSharedService.validPrintOrder(order.getId());
            loadOrderBorneCB();
        }
    }

    public void cancelBorne() {
        Tickets order = selected(tableBorne, ordersBorne);
        if (order != null) {
            TicketInfo ticket = TicketInfoBuilder.create(dlSales).toTicketInfo(order);
            // prepareKitchen must fill printers and productToSend before the cancel-print task is
            // queued, because that task reads them.
            prepareKitchen(ticket);
            // The order is cancelled in the shared service before the cancel print is queued.
            mTicketSharedService.cancelOrderWithRefresh(order.getId(), "Annulée depuis le suivi");
            Executors.newSingleThreadExecutor().execute(new SuiviControllerBorneCancelPrint(this, ticket));
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulée.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public void acceptOrder() {
        TicketInfo ticket = selectedOnline();
        if (ticket != null) {
            // Online payment is true only for the mode "En ligne", case ignored; a null mode gives
            // false.
            boolean onlinePayment = "En ligne".equalsIgnoreCase(ticket.getModePayment());
            Executors.newSingleThreadExecutor().execute(() -> {
                // Acceptance runs off the FX thread; the table is reloaded through
                // Platform.runLater only when it reports success.
                if (ticketService.acceptOnlineOrder(ticket, false, onlinePayment, 0)) {
                    Platform.runLater(new SuiviControllerOnlineOrdersReloadAfterAccept(this));
                }
            });
        }
    }

    public void rejectOrder() {
        changeStatus("reject");
    }

    public void readyOrder() {
        changeStatus("ready");
    }

    /**
     * Shared by reject and ready: the status string goes to the online service on a worker thread,
     * and on success the reload is posted back to the FX thread.
     */
    private void changeStatus(String status) {
        TicketInfo ticket = selectedOnline();
        if (ticket != null) {
            Executors.newSingleThreadExecutor().execute(() -> {
                if (onLineService.changeStatusOrder(ticket, status)) {
                    Platform.runLater(new SuiviControllerOnlineOrdersReloadAfterStatus(this));
                }
            });
        }
    }

    public void deliverOrders() {
        try {
            // A failure stops the loop and skips the reload; tickets marked before it stay
            // delivered.
            for (TicketInfo ticket : ordersLvToDeliver) {
                dlSales.deliverTicket(ticket.getId());
            }
            loadOrders();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Opens the selected delivery order in the till to change it. */
    public void editOrderLv() {
        TicketInfoViewLV view = tableLV.getSelectionModel().getSelectedItem();
        if (view != null) {
            // The order reaches the till through AppLocal.ticketLV; view_back takes the old
            // current view before view_current is set to the till.
            AppLocal.ticketLV = view.getOrder();
            app.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
        }
    }

    public void cancelOrderLv() {
        TicketInfoViewLV view = tableLV.getSelectionModel().getSelectedItem();
        if (view != null) {
            try {
                prepareKitchen(view.getOrder());
                // The print task gets a copy taken before cancelOrderPending, so whatever that
                // call does to the order object does not reach the print.
                TicketInfo ticket = view.getOrder().clone();
                dlSales.cancelOrderPending(view.getOrder(), "Annulée depuis le suivi", app.getAppUserView().getUser().getId());
                Executors.newSingleThreadExecutor().execute(new SuiviControllerDeliveryCancelPrint(this, ticket));
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulée.", 1500, NPosition.BOTTOM_RIGHT);
                loadOrders();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /** Settles the ticked delivered orders: an unpaid one is paid in cash brought back by the driver. */
    public void disburseOrders() {
        try {
            for (TicketInfo ticket : ordersToDisburse) {
                // Only a ticket that is unpaid and has no payments gets one; e.g. an unpaid 23.50
                // order with none gets a single "Espece" payment whose two amounts are both 23.50.
                // Paid tickets and ones with payments go on unchanged.
                if (!ticket.isPaid() && (ticket.getPayments() == null || ticket.getPayments().isEmpty())) {
                    List<PaymentInfo> payments = new ArrayList<>();
                    payments.add(new PaymentInfo("Espece", ticket.getTotalOrder(), ticket.getTotalOrder()));
                    ticket.setPayments(payments);
                }
                // A failure stops the loop and skips the reload.
                ticketService.paidDeliveredTicket(ticket);
            }
            loadOrders();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void refresh() {
        // Runs the reload directly on the calling thread, then reloads the online list.
        new SuiviControllerOrdersReload(this).run();
        loadOnLineOrders();
    }

    /** Fills productToSend and printers with the order's lines that go to a kitchen printer. */
    private void prepareKitchen(TicketInfo ticket) {
        // Both lists are read by the cancel-print runnables and are emptied here before being
        // rebuilt for this order.
        printers.clear();
        productToSend.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            // isDiver lines never reach a kitchen printer.
            if (line.isDiver()) {
                continue;
            }
            try {
                List<Integer> ids = new ArrayList<>();
                ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
                // A printer id of -1 means no kitchen printer; otherwise the line is tagged with
                // the product's printer.
                if (product != null && product.getPrinterID() != -1) {
                    line.setPrinterID(product.getPrinterID());
                    ids.add(product.getPrinterID());
                }
                // Example: a menu line whose product prints on 2 and whose sub-products print on 2
                // and 3 gives ids [2, 2, 3]; the line is added once, and printers 2 and 3 once
                // each.
                if (line.isMenu() && line.getListProducts() != null) {
                    for (ProductTicket sub : line.getListProducts()) {
                        if (sub.getPrinterID() != -1) {
                            ids.add(sub.getPrinterID());
                        }
                    }
                }
                if (!ids.isEmpty()) {
                    productToSend.add(line);
                }
                for (int id : ids) {
                    // Looks up a printer only when none with this id is in the list yet.
                    if (printers.stream().noneMatch(p -> p.getId() == id)) {
                        printers.add(dlSales.getPrinterByID(id));
                    }
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
