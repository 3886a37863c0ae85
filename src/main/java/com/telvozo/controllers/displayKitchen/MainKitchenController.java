/*
 * Till orders arrive over RMI on RMI threads through addOrderKitchen and updateOrderKitchen, which
 * change the orders and finished lists under a lock on orders and then post loadOrders to the FX
 * thread. loadOrders turns those lists into flat table rows, adding the saved kitchen orders when
 * AppLocal.KITCHEN_COMPOSITE is set. For each row it records the detail text and the source order
 * in three identity maps. The cell and row factories read these maps and getBackgroundRow to draw
 * flags, wrapped text and row styles, while finishOrder and clearFinished change state from the UI
 * and redraw. A daemon timer redraws periodically so the waiting minutes advance.
 */
package com.telvozo.controllers.displayKitchen;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.OrderKitchenView;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderKitchenService;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

/**
 * Kitchen screen (mode.display "Ecran cuisine"): the tills send it their orders through RMI
 * ("rmi://<ip>/TestRMI", see TicketService.getRemoteAddOrder); each order shows as a header row
 * followed by its lines, and the cook marks it done. With kitchen.composite the tills save their orders in the
 * kitchen database instead: the screen shows those too, and marking one done finishes its lines there.
 */
public class MainKitchenController implements AddOrderInterface {

    @FXML TableView<OrderKitchenView> tableView;
    @FXML TableColumn<OrderKitchenView, String> num_order;
    @FXML TableColumn<OrderKitchenView, String> detail_order;
    @FXML Label label_orders;

    private static MainKitchenController instance; // keeps the exported screen alive
    /**
     * Till orders in arrival order; also the lock object guarding both this list and finished.
     */
    private final List<TicketInfo> orders = new ArrayList<>();
    /**
     * Ids of orders marked done; their rows stay on screen in the finished style until
     * clearFinished removes them.
     */
    private final List<String> finished = new ArrayList<>();
    /**
     * Rows are new OrderKitchenView objects on every loadOrders, and an IdentityHashMap keeps rows
     * with equal contents apart whatever equals OrderKitchenView defines. This map is rebuilt
     * together with owners and saved on every load.
     */
    private final Map<OrderKitchenView, String> details = new IdentityHashMap<>();
    /**
     * Row to its till order; add puts every row into exactly one of owners and saved.
     */
    private final Map<OrderKitchenView, TicketInfo> owners = new IdentityHashMap<>();
    /**
     * Row to its kitchen-database order; filled only when KITCHEN_COMPOSITE is on.
     */
    private final Map<OrderKitchenView, TicketKitchen> saved = new IdentityHashMap<>();

    @FXML
    public void initialize() {
        // The value is the number text followed by a one-character flag, which
        // MainKitchenControllerNumOrderCell splits off again: "1" when the row's till order
        // reports a kitchen print error and "0" otherwise. For example, "N° 12" with a print error
        // gives "N° 121". Line rows have an empty number and get no flag; kitchen-database rows
        // are not in owners, so they always get "0".
        num_order.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getNum_order().isEmpty() ? ""
                : c.getValue().getNum_order() + (owners.containsKey(c.getValue()) && owners.get(c.getValue()).isError_print_kitchen() ? "1" : "0")));
        detail_order.setCellValueFactory(c -> new SimpleStringProperty(details.get(c.getValue())));
        num_order.setCellFactory(new MainKitchenControllerNumOrderCellFactory());
        detail_order.setCellFactory(new MainKitchenControllerDetailOrderCellFactory());
        tableView.setRowFactory(new MainKitchenControllerRowFactory(this));
        try {
            Registry registry;
            try {
                // First tries to create a registry in this process on the standard RMI port 1099;
                // if that throws, it falls back to a reference to the registry on the local host's
                // default port.
                registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
            } catch (RemoteException ex) {
                registry = LocateRegistry.getRegistry();
            }
            // rebind replaces any earlier binding under this name, and port 0 lets RMI pick a free
            // port for the exported object. A failure here is only logged, and initialisation goes
            // on with the timer and the first load.
            registry.rebind("TestRMI", UnicastRemoteObject.exportObject(this, 0));
            instance = this;
        } catch (RemoteException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // Every 30 seconds the waiting times are refreshed.
        new Timer(true).schedule(new MainKitchenControllerRefreshTask(this), 30000, 30000);
        // First draw; without it the table stays empty until an order arrives or the timer fires.
        loadOrders();
    }

    @Override
    public void addOrderKitchen(TicketInfo ticket) throws RemoteException {
        synchronized (orders) {
            // Dropping any entry with the same id first keeps one entry per order, so a resent
            // ticket replaces the old one and moves to the end instead of being listed twice.
            orders.removeIf(order -> order.getId().equals(ticket.getId()));
            orders.add(ticket);
        }
        // Called on the RMI thread; run only posts loadOrders to the FX thread, so the table is
        // not touched from here.
        new MainKitchenControllerRedraw(this).run();
    }

    @Override
    public void updateOrderKitchen(TicketInfo ticket) throws RemoteException {
        synchronized (orders) {
            // Removing the id first makes an updated order show as in progress again, even if it
            // had been marked done.
            finished.remove(ticket.getId());
        }
        addOrderKitchen(ticket);
    }

    /** Rebuilds the rows: a header per order (number, type, table, waiting time), then its lines. */
    public void loadOrders() {
        List<OrderKitchenView> rows = new ArrayList<>();
        details.clear();
        owners.clear();
        saved.clear();
        // The database read happens before the lock is taken, so a slow query does not hold up
        // incoming RMI calls.
        List<TicketKitchen> kitchen = AppLocal.KITCHEN_COMPOSITE ? OrderKitchenService.getOrders() : null;
        synchronized (orders) {
            int index = 0;
            for (TicketInfo order : orders) {
                boolean done = finished.contains(order.getId());
                // The colour alternates per order, not per row, because index grows once per
                // order: all rows of the first order are white, those of the second #ebeff2, and
                // so on. Kitchen-database orders continue the same count.
                String color = index++ % 2 == 0 ? "#ffffff" : "#ebeff2";
                // The kitchen number is used when positive, otherwise the ticket number; for
                // example, num_order_kitchen 0 and numero_order 57 gives "N° 57".
                String number = order.getNum_order_kitchen() > 0 ? String.valueOf(order.getNum_order_kitchen()) : String.valueOf(order.getNumero_order());
                // Whole minutes since the order date, rounded down by integer division: 150000 ms
                // gives 2.
                long minutes = (System.currentTimeMillis() - order.getDate().getTime()) / 60000;
                add(rows, new OrderKitchenView("N° " + number, done, color), order, order.getType()
                        + (order.getTable() != null ? " - Table " + order.getTable().getNumber() : "")
                        + " - " + DateUtils.timeFormatter.format(order.getDate()) + " (" + minutes + " min)");
                for (TicketLineInfo line : order.getLines()) {
                    // A line flagged next becomes a separator row; other lines show quantity x
                    // name, with the note on a new line when it is non-empty.
                    String text = line.isNext() ? "------ Suite ------" : line.printMultiply() + " x " + line.printName()
                            + (line.getNote() == null || line.getNote().isEmpty() ? "" : "\n" + line.getNote());
                    add(rows, new OrderKitchenView("", done, color), order, text);
                }
            }
            // Kitchen-database orders are always drawn as not finished, because marking them done
            // goes through OrderKitchenService rather than the finished list.
            for (TicketKitchen order : kitchen == null ? new ArrayList<TicketKitchen>() : kitchen) {
                String color = index++ % 2 == 0 ? "#ffffff" : "#ebeff2";
                add(rows, new OrderKitchenView("N° " + order.getNum_order(), false, color), order, order.getType_order()
                        + (order.getNum_table() > 0 ? " - Table " + order.getNum_table() : "") + " - " + DateUtils.timeFormatter.format(order.getDate_order()));
                for (LineKitchen line : order.getLines()) {
                    add(rows, new OrderKitchenView("", false, color), order, Formats.DOUBLE.formatValue(line.getUnits()) + " x " + line.getProduct()
                            + (line.getSupplements().isEmpty() ? "" : "\n" + line.getSupplements()) + (line.getNote() == null || line.getNote().isEmpty() ? "" : "\n" + line.getNote()));
                }
            }
            // Counts till orders not marked done plus every kitchen-database order; for example, 5
            // till orders with 2 done and 3 saved orders give "6 commande(s) en cours".
            label_orders.setText((orders.size() - finished.size() + (kitchen == null ? 0 : kitchen.size())) + " commande(s) en cours");
        }
        // The items are set after the lock is released; all callers in this class run loadOrders
        // on the FX thread, either from initialize, from Platform.runLater tasks or from the UI
        // actions.
        tableView.setItems(FXCollections.observableArrayList(rows));
    }

    /**
     * Any order that is not a TicketKitchen is cast to TicketInfo; loadOrders only passes these
     * two types.
     */
    private void add(List<OrderKitchenView> rows, OrderKitchenView row, Object order, String detail) {
        rows.add(row);
        if (order instanceof TicketKitchen) {
            saved.put(row, (TicketKitchen) order);
        } else {
            owners.put(row, (TicketInfo) order);
        }
        details.put(row, detail);
    }

    String getBackgroundRow(String color) {
        // Any colour other than "#ebeff2", "#ffffff" included, maps to "bg-white".
        return "#ebeff2".equals(color) ? "bg-ebeff2" : "bg-white";
    }

    /** Marks the selected order done, or back in progress when it already was. */
    public void finishOrder() {
        OrderKitchenView row = tableView.getSelectionModel().getSelectedItem();
        if (row != null && saved.containsKey(row)) {
            // Each line of the saved order is finished in the database and nothing local changes,
            // so the next loadOrders shows whatever OrderKitchenService.getOrders returns.
            saved.get(row).getLines().forEach(line -> OrderKitchenService.finishLineOrder(line.getId()));
            loadOrders();
        } else if (row != null) {
            // Any row of a till order, header or line, toggles the whole order, because the id
            // comes from the order mapped in owners.
            String id = owners.get(row).getId();
            synchronized (orders) {
                // remove returns false when the id was absent, so this one call both unmarks a
                // done order and decides whether to mark it.
                if (!finished.remove(id)) {
                    finished.add(id);
                }
            }
            loadOrders();
        }
    }

    /** Takes the done orders off the screen. */
    public void clearFinished() {
        synchronized (orders) {
            // Orders and their ids are dropped in one locked step, so the count in loadOrders
            // never sees one without the other.
            orders.removeIf(order -> finished.contains(order.getId()));
            finished.clear();
        }
        loadOrders();
    }
}

/**
 * Runs on the Timer's daemon thread and only posts the redraw to the FX thread.
 */
class MainKitchenControllerRefreshTask extends TimerTask {
    final MainKitchenController controller;

    MainKitchenControllerRefreshTask(MainKitchenController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Platform.runLater(new MainKitchenControllerRefreshLoadOrders(this));
    }
}

/**
 * Hands out MainKitchenControllerNumOrderCell instances, which split off the flag appended in
 * initialize.
 */
class MainKitchenControllerNumOrderCellFactory implements Callback<TableColumn<OrderKitchenView, String>, TableCell<OrderKitchenView, String>> {
    @Override
    public TableCell<OrderKitchenView, String> call(TableColumn<OrderKitchenView, String> column) {
        return new MainKitchenControllerNumOrderCell(this);
    }
}

class MainKitchenControllerDetailOrderCellFactory implements Callback<TableColumn<OrderKitchenView, String>, TableCell<OrderKitchenView, String>> {
    @Override
    public TableCell<OrderKitchenView, String> call(TableColumn<OrderKitchenView, String> column) {
        return new MainKitchenControllerDetailOrderCell(this);
    }
}

/**
 * Keeps the controller so that each row can reach getBackgroundRow through parent.controller.
 */
class MainKitchenControllerRowFactory implements Callback<TableView<OrderKitchenView>, TableRow<OrderKitchenView>> {
    final MainKitchenController controller;

    MainKitchenControllerRowFactory(MainKitchenController controller) {
        this.controller = controller;
    }

    @Override
    public TableRow<OrderKitchenView> call(TableView<OrderKitchenView> table) {
        return new MainKitchenControllerOrderRow(this);
    }
}

/** Redraws the screen on the JavaFX thread once an order came in. */
class MainKitchenControllerRedraw implements Runnable {
    final MainKitchenController controller;

    MainKitchenControllerRedraw(MainKitchenController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // run is called directly on the RMI thread; only the posted task does UI work.
        Platform.runLater(new MainKitchenControllerRedrawLoadOrders(this));
    }
}
