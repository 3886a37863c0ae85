/*
 * Drives a JavaFX window that lists pending Uber Eats orders from UberService, shows the selected
 * order's lines and totals, and lets the operator accept or refuse it. An init overload must run
 * first, because initializer creates the lists, cell factories and service reference that every
 * later method uses. getOrders then fills the orders map and rebuilds the list through loadOrders.
 * Clicking a cell sets id_order and currentOrder through loadInfoOrder, and acceptOrder or
 * denyOrder act on that pair, reload the map from the service, and close the stage once no order
 * is left. addNewOrder puts a pushed JSON order at the top of the same map and list.
 */
package com.telvozo.controllers;

import com.telvozo.components.HBoxCell;
import com.telvozo.components.OrderCell;
import com.telvozo.components.ToggleSwitch;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.events.CustomOrderListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;
import com.telvozo.service.UberService;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.json.JSONObject;

public class UberOrderController implements RootController {

    @FXML
    Label delais;
    @FXML
    Label num_order;
    @FXML
    Label name_customer;
    @FXML
    ListView listView_orders;
    @FXML
    ListView listView_items;

    @FXML
    GridPane pane_parent;
    @FXML
    GridPane pane_main;
    @FXML
    GridPane pane_message_load;
    @FXML
    GridPane pane_orders;
    @FXML
    GridPane pane_detail_order;
    @FXML
    GridPane pane_total;
    @FXML
    Label total_order;
    @FXML
    Label label_message;

    private UberService mUberService;
    private Stage mStage;

    /**
     * Id of the order shown in the detail pane, which acceptOrder and denyOrder act on. It stays
     * null until an order is clicked, auto-selected, or passed to init(Stage, Object).
     */
    private String id_order;
    /**
     * Orders keyed by order id. The map's iteration order gives the list order, and loadOrders
     * auto-selects the first key.
     */
    private LinkedHashMap<String, TicketInfo> orders;

    /**
     * Cells built for the orders list. They are pushed into observableListOrder with setAll, so
     * the ListView gets a single change.
     */
    private List<OrderCell> m_listOrders;
    private ObservableList observableListOrder;
    /**
     * Rows of the detail list, rebuilt on every loadItems call.
     */
    private List<HBoxCell> m_listItems;
    private ObservableList observableListItems;

    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    /**
     * Order last shown by loadInfoOrder. acceptOrder clones it, so it must be set whenever
     * id_order is set.
     */
    private TicketInfo currentOrder;
    private TicketService mTicketService;
    /**
     * Height budget for the detail list: 80% of the screen height times 0.84. For example, a 1080
     * px screen gives 1080 * 0.8 * 0.84 = 725.76.
     */
    private double height_detail_order;
    /**
     * 25x25 badge given only to cells made by addNewOrder, to mark orders that arrived while the
     * window was open.
     */
    private ImageView imageNew;

    /**
     * Creates the backing lists, sets the custom cell renderers, and shows the loading message in
     * pane_main until getOrders replaces it. The detail pane is emptied and given listView_items
     * alone, which is the layout loadItems uses when the lines fit. An icon URI error is only
     * logged, and imageNew stays null.
     */
    public void initializer() {
        try {
            pane_parent.requestFocus();
            mUberService = UberService.getInstance();
            listView_items.setCellFactory(listView -> new CustomBasketListCell());
            listView_orders.setCellFactory(listView -> new CustomOrderListCell());
            observableListOrder = FXCollections.observableArrayList();
            m_listOrders = new ArrayList<>();
            observableListItems = FXCollections.observableArrayList();
            m_listItems = new ArrayList<>();

            // pane_main holds one child at a time and is swapped between the message pane and the
            // orders pane.
            pane_main.getChildren().clear();

            label_message.setText("Chargement en cours ...");
            pane_main.add(pane_message_load, 0, 0);
            height_detail_order = AppVarUtils.getScreenDimension().getHeight() * 0.8 * 0.84;
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);

            imageNew = new ImageView(new Image(getClass().getResource("/com/telvozo/images/new.png").toURI().toString(), 25, 25, false, false));
            addToggleStatusStore();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Fetches on the calling thread and rebuilds the list. mUberService must already be set by
     * initializer.
     */
    public void getOrders() {
        System.out.println("+++++++++++++++++ start get orders uber eat");
        orders = mUberService.getOrdersDetail();
        loadOrders();
        System.out.println("+++++++++++++++++ end get orders uber eat");
    }

    /**
     * Rebuilds the orders list from the map. When the map is empty, the message pane shows "Aucune
     * commande" and the service is told the count is 0. Otherwise each entry becomes a clickable
     * OrderCell, the first key is shown and selected, and pane_orders replaces whatever pane_main
     * held.
     */
    private void loadOrders() {
        System.out.println("++++++++++++ orders.isEmpty() : " + orders.isEmpty());
        if (orders.isEmpty()) {
            pane_main.getChildren().clear();
            label_message.setText("Aucune commande");
            pane_main.add(pane_message_load, 0, 0);
            mUberService.sentInfoOrders(orders.size(), null);
        } else {
            // Starts empty so that only the first non-empty key met in the loop is recorded.
            String first_order = "";
            int index_first_order = 0;
            if (listView_orders.getItems().isEmpty()) {

                listView_orders.getItems().clear();
            }
            if (!m_listOrders.isEmpty()) {
                m_listOrders.clear();
            }
            if (!observableListOrder.isEmpty()) {
                observableListOrder.clear();
            }

            for (String order_id : orders.keySet()) {
                if (first_order != null && first_order.isEmpty()) {
                    first_order = order_id;
                }

                TicketInfo order = orders.get(order_id);

                OrderCell order_line = new OrderCell().orderId(order_id).order(order).build();
                // Each click moves the detail pane to this cell's order and sets the id used by
                // accept and deny.
                order_line.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        id_order = order_line.getOrderId();
                        loadInfoOrder(order_line.getOrder());
                    }
                });
                m_listOrders.add(order_line);

            }
            observableListOrder.setAll(m_listOrders);
            listView_orders.setItems(observableListOrder);
            // The else branch, which clears the detail pane, is reached only when no non-empty key
            // was found.
            if (first_order != null && !first_order.isEmpty()) {
                id_order = first_order;
                loadInfoOrder(orders.get(id_order));
                listView_orders.getSelectionModel().selectFirst();
            } else {
                initOrder();
            }
            pane_main.getChildren().clear();
            pane_main.add(pane_orders, 0, 0);
        }
    }

    @Override
    public void init(Stage mStage) {
        this.mStage = mStage;
        initializer();
    }

    /**
     * Stores a preselected order id before initializer runs. loadOrders overwrites it with the
     * first key when the map is not empty.
     */
    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage;
        id_order = (String) object;
        initializer();
    }

    /**
     * The extra arguments are ignored.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;
        initializer();
    }

    public void exit() {
        mStage.close();
    }

    /**
     * Makes the order current and fills the header labels. The delay is the whole minutes between
     * the order date and the delivered date, truncated by long division. For example, 47 min 59 s
     * is 2879000 ms / 60000 = 47, shown as "47min". A null delivered date clears the label.
     * order.getDate() must be non-null whenever a delivered date is present.
     */
    private void loadInfoOrder(TicketInfo order) {
        currentOrder = order;
        Date date_order = order.getDate();
        Date date_ready = order.getDelivered();
        if (date_ready != null) {
            long diff = date_ready.getTime() - date_order.getTime();
            String delais_order = String.valueOf(diff / (60 * 1000)) + "min";
            delais.setText(delais_order);
        } else {
            delais.setText("");
        }

        num_order.setText("N°" + order.getNumero_platform_order());
        name_customer.setText(order.getName_customer());
        loadItems(order);
    }

    /**
     * Rebuilds the detail rows in this order: one per ticket line, an optional note, an optional
     * discount, an Uber tax row when the tax is non-zero, and the Uber service row. The grand
     * total adds the ticket total, the Uber fee and the Uber tax, for example 20.00 + 1.50 + 0.30
     * = 21.80. The summed row heights decide whether the total sits inside the list or in the
     * fixed pane_total below it.
     */
    private void loadItems(TicketInfo order) {
        double total = order.getTotal() + order.getTotal_fee_ubereat() + order.getTax_ubereat();
        double height_lines = 0;
        // Row width is 80% of the screen width times 0.29.
        double widthline = AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.29;

        if (listView_items.getItems().isEmpty()) {
            listView_items.getItems().clear();
        }
        if (!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if (!observableListItems.isEmpty()) {
            observableListItems.clear();
        }

        for (TicketLineInfo item : order.getLines()) {
            HBoxCell item_line = new HBoxCell().item(item).widthline(widthline).buildLine();
            height_lines += item_line.getHeight();
            m_listItems.add(item_line);
        }

        if (order.getComment() != null && !order.getComment().isEmpty()) {
            HBoxCell comment_line = new HBoxCell().widthline(widthline).buildNote(order.getComment());
            height_lines += comment_line.getHeight();
            m_listItems.add(comment_line);
        }

        // The discount text reads like "Promo -10 %" when the type is "pourcentage", and uses the
        // currency symbol otherwise. The amount is cast to int, so 12.5 shows as 12. With no
        // label, the row is built with empty text.
        if (order.getDiscount() > 0) {
            String text_discount = "";
            if (order.getLabel_discount() != null && !order.getLabel_discount().isEmpty()) {
                StringBuilder label_discount = new StringBuilder();
                label_discount.append(order.getLabel_discount());
                label_discount.append(" ");
                label_discount.append("-");
                label_discount.append((int) order.getDiscount());
                label_discount.append(" ");
                label_discount.append("pourcentage".equals(order.getTypeDiscount()) ? "%" : Formats.getCurrency());
                text_discount = label_discount.toString();
            }

            HBoxCell componentOrderDiscount = new HBoxCell().widthline(widthline).total(order.getDiscount()).buildLineDiscount(text_discount);
            m_listItems.add(componentOrderDiscount);
        }

        if (order.getTax_ubereat() != 0) {
            HBoxCell item_tax_uber = new HBoxCell().widthline(widthline).total(order.getTax_ubereat()).buildLineTotal("TVA Uber Eat");
            height_lines += item_tax_uber.getHeight();
            m_listItems.add(item_tax_uber);
        }
        // The service row is always added, even when the fee is zero.
        HBoxCell item_total_fee_uber = new HBoxCell().widthline(widthline).total(order.getTotal_fee_ubereat()).buildLineTotal("Service Uber Eat");
        height_lines += item_total_fee_uber.getHeight();
        m_listItems.add(item_total_fee_uber);
        // When the rows plus a 50 px margin reach the budget, the list shrinks to 85% of it and
        // the total moves to pane_total so it stays visible. With a 725.76 budget, 680 px of rows
        // gives 730 >= 725.76, so the list gets 616.9 px.
        if ((height_lines + 50) >= height_detail_order) {
            listView_items.setPrefHeight(height_detail_order * 0.85);
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
            pane_detail_order.add(pane_total, 0, 1);
            total_order.setText(Formats.CURRENCY.formatValue(total));
        } else {
            // Otherwise the list keeps the full budget, the total becomes its last row, and
            // pane_total is left out of the pane.
            listView_items.setPrefHeight(height_detail_order);
            HBoxCell item_total_order = new HBoxCell().widthline(widthline).total(total).buildLineTotal("Total");
            m_listItems.add(item_total_order);
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
        }

        observableListItems.setAll(m_listItems);
        listView_items.setItems(observableListItems);
    }

    /**
     * Adds an order pushed as JSON, converted through TicketInfoBuilder, under its "id" string.
     * getString throws JSONException when "id" is missing. orders must already be filled by
     * getOrders. The cell goes to index 0 of both lists, so the newest order is on top. It is
     * shown and selected only when it is the sole order.
     */
    public void addNewOrder(JSONObject order) {
        System.out.println("++++++++++++++ add new order");
        pane_main.getChildren().clear();
        pane_main.add(pane_orders, 0, 0);
        TicketInfo ticket = TicketInfoBuilder.create(null).objectOrder(order).buildOrder().toTicketInfo();
        String order_id = order.getString("id");
        orders.put(order_id, ticket);
        OrderCell order_line = new OrderCell().orderId(order_id).order(ticket).imageNew(imageNew).build();
        order_line.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // The first click removes the "new" badge from this cell.
                if (order_line.getLabelNew() != null) {
                    order_line.getLabelNew().setGraphic(null);
                }
                id_order = order_line.getOrderId();
                loadInfoOrder(order_line.getOrder());
            }
        });
        m_listOrders.add(0, order_line);
        observableListOrder.add(0, order_line);
        // The ListView is pointed at observableListOrder here because loadOrders does not set the
        // items when it finds the map empty.
        if (orders.size() == 1) {
            id_order = order_id;
            loadInfoOrder(orders.get(id_order));
            listView_orders.getSelectionModel().selectFirst();
            listView_orders.setItems(observableListOrder);
        }
    }

    /**
     * Accepts the selected order through the service, sends the ticket to be cashed in, then
     * refreshes the list. The ticket is cloned before the refresh because loadOrders points
     * currentOrder at the next order. Nothing more happens when the service returns false. An
     * IOException shows an error notice and skips the refresh.
     */
    public void acceptOrder() {
        System.out.println("++++++++++++ id_order acceptOrder : " + id_order);
        if (id_order != null) {
            try {
                TicketInfo ticket_to_print = (TicketInfo) currentOrder.clone();
                TicketInfo ticket = (TicketInfo) currentOrder.clone();

                boolean accept_order = mUberService.acceptOrder(id_order, 0);
                System.out.println("+++++++++ accept_order : " + accept_order);
                if (accept_order) {
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande acceptée", 4000, NPosition.BOTTOM_RIGHT);
                    orders = mUberService.getOrdersDetail();
                    loadOrders();
                    mUberService.sentInfoOrders(orders.size(), null);
                    System.out.println("+++++++++++++++ ticket delivered : " + ticket.getDelivered());

                    encaisserOrder(ticket);

                    // Closes the window when this was the last pending order.
                    if (orders.isEmpty()) {
                        mStage.close();
                    }
                }
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 4000, NPosition.BOTTOM_RIGHT);

            }
        }
    }

    /**
     * Same refresh-and-close flow as acceptOrder, without cashing in. The success notice does not
     * depend on any value from denyOrder; only an IOException shows the error.
     */
    public void denyOrder() {
        if (id_order != null) {
            try {
                mUberService.denyOrder(id_order, 0);
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande refusée", 4000, NPosition.BOTTOM_RIGHT);
                orders = mUberService.getOrdersDetail();
                loadOrders();
                mUberService.sentInfoOrders(orders.size(), null);
                if (orders.isEmpty()) {
                    mStage.close();
                }
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 4000, NPosition.BOTTOM_RIGHT);
            }
        }
    }
    /**
     * Click handler for a ToggleSwitch. It flips the switch at once on the FX thread, then, on a
     * new single-thread executor, asks the service to change the store status and reads it back.
     * If the reported online state differs from the switch, Platform.runLater resets the switch,
     * so the UI ends up showing the service's state. For example, switching to ON while the store
     * stays offline turns it back to OFF.
     */
    private final EventHandler mEventHandlerChangeStatus = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            ToggleSwitch mToggleSwitch = (ToggleSwitch) event.getSource();
            if (mToggleSwitch != null && mToggleSwitch.getTrigger() != null) {
                try {
                    mToggleSwitch.switchedOnProperty().set(!mToggleSwitch.switchedOnProperty().get());
                    mToggleSwitch.getTrigger().setText(mToggleSwitch.switchedOnProperty().get() ? "ON" : "OFF");
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                    exec.execute(new Runnable() {
                        @Override
                        public void run() {
                            //time consuming job goes here

                            changeStatusStore();
                            boolean online = isOnline();
                            if (online != mToggleSwitch.switchedOnProperty().get()) {
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        mToggleSwitch.switchedOnProperty().set(online);
                                        System.out.println("++++++++++ mToggleSwitch.switchedOnProperty().get() : " + mToggleSwitch.switchedOnProperty().get());
                                        mToggleSwitch.getTrigger().setText(mToggleSwitch.switchedOnProperty().get() ? "ON" : "OFF");
                                        mToggleSwitch.changeView();

                                    }
                                });

                            }
                        }
                    });

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }
    };

    /**
     * Empties the detail rows and clears the header labels when no order can be shown.
     */
    private void initOrder() {
        if (listView_items.getItems().isEmpty()) {
            listView_items.getItems().clear();
        }
        if (!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if (!observableListItems.isEmpty()) {
            observableListItems.clear();
        }
        delais.setText("");
        num_order.setText("");
        name_customer.setText("");
    }

    /**
     * Records the ticket as paid in full by one "Virement" payment whose given and due amounts
     * both equal ticket.getTotal(). That total leaves out the Uber fee and tax added in loadItems.
     * TicketService is fetched on first use.
     */
    private void encaisserOrder(TicketInfo ticket) {
        if (mTicketService == null) {
            mTicketService = TicketService.getInstance();
        }
        List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
        double total = ticket.getTotal();
        m_aPaymentInfo.add(new PaymentInfo("Virement", total, total));

        mTicketService.encaisserOrder(ticket, m_aPaymentInfo, null, true, false, null, false, true, true, null);
    }

    public boolean isOnline() {
        return mUberService.isOnline();
    }

    /**
     * Errors are logged and shown as a notice instead of being thrown, so the toggle handler still
     * reads the status back afterwards.
     */
    public void changeStatusStore() {
        try {
            mUberService.changeStatusStore();
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 4000, NPosition.BOTTOM_RIGHT);
        }
    }

    private void addToggleStatusStore() {
    }

    private void printTicketUber(TicketInfo ticket_to_print) {
        if (mTicketService == null) {
            mTicketService = TicketService.getInstance();
        }
        mTicketService.printTicketUber(ticket_to_print);
    }

    /**
     * mTicketService must already be set, by encaisserOrder or printTicketUber.
     */
    private void recalculPrices(TicketInfo ticket) {
        mTicketService.recalculPrices(ticket);
    }
}
