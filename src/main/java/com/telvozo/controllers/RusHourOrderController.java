/*
 * Shows RusHour delivery orders in a popup: a list of order cells on one side and the selected
 * order's lines and total on the other. Orders arrive as JSON, either passed to init or pushed
 * later through addNewOrder, and TicketInfoBuilder turns each one into a TicketInfo. Those are
 * stored in an insertion-ordered map keyed by the JSON "id". Clicking a cell sets id_order and
 * currentOrder together, and validOrder pays that order, removes it from the map and redraws.
 * After the last order is removed the stage closes. initializer must run before addNewOrder,
 * because it creates the map and lists that addNewOrder writes into.
 */
package com.telvozo.controllers;

import com.telvozo.components.HBoxCell;
import com.telvozo.components.OrderCell;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.events.CustomOrderListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.RusHourService;
import com.telvozo.service.TicketService;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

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

public class RusHourOrderController implements RootController {
    @FXML Label delais;
    @FXML Label num_order;
    @FXML Label name_customer;
    @FXML ListView listView_orders;
    @FXML ListView listView_items;
    @FXML GridPane pane_parent;
    @FXML GridPane pane_main;
    @FXML GridPane pane_message_load;
    @FXML GridPane pane_orders;
    @FXML GridPane pane_detail_order;
    @FXML GridPane pane_total;
    @FXML Label total_order;
    @FXML Label label_message;
    @FXML Label type_order_1;
    @FXML Label type_order_2;

    private RusHourService mRusHourService;
    private Stage mStage;
    /**
     * Key in orders of the order now shown in the detail pane; validOrder removes by this key.
     */
    private String id_order;
    /**
     * LinkedHashMap keeps insertion order, so loadOrders lists and preselects orders in the order
     * they were put.
     */
    private LinkedHashMap<String,TicketInfo> orders;
    /**
     * Holds the same cells as observableListOrder, which is the list actually handed to
     * listView_orders.
     */
    private List<OrderCell> m_listOrders;
    private ObservableList observableListOrder;
    private List<HBoxCell> m_listItems;
    private ObservableList observableListItems;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    private TicketInfo currentOrder;
    private TicketService mTicketService;
    /**
     * Height available to the detail pane, 80% of the screen height times 0.84; a 1080-pixel
     * screen gives 725.76.
     */
    private double height_detail_order;
    private ImageView imageNew;
    /**
     * The order passed to init, if any; getOrders adds it to the map once initializer has created
     * the map.
     */
    private JSONObject orderRusHour;

    /**
     * Order matters here: the collections and imageNew are created before getOrders, which builds
     * cells from them. The loading message stays until loadOrders replaces it. Only
     * URISyntaxException from the image path is caught; anything else propagates to init.
     */
    public void initializer() {
        try {
            pane_parent.requestFocus();
            mRusHourService = RusHourService.getInstance();
            listView_items.setCellFactory (listView -> new CustomBasketListCell());
            listView_orders.setCellFactory (listView -> new CustomOrderListCell());
            observableListOrder = FXCollections.observableArrayList();
            m_listOrders = new ArrayList<OrderCell>();
            observableListItems= FXCollections.observableArrayList();
            m_listItems = new ArrayList<HBoxCell>();

            pane_main.getChildren().clear();
            label_message.setText("Chargement en cours ...");
            pane_main.add(pane_message_load, 0, 0);
            height_detail_order = AppVarUtils.getScreenDimension().getHeight() * 0.8 * 0.84;
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
            // The image is loaded once at 25x25 pixels and this one ImageView is passed to each
            // new order cell.
            imageNew = new ImageView(new Image(getClass().getResource("/com/telvozo/images/new.png").toURI().toString(), 25, 25, false, false));
            addToggleStatusStore();
            orders = new LinkedHashMap<String,TicketInfo>();
            getOrders();
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void getOrders() {
        System.out.println("+++++++++++++++++ start get orders uber eat");
        // The JSON's "id" becomes the map key; org.json's getString throws JSONException when that
        // key is missing.
        if(orderRusHour != null) {
            TicketInfo mTicketInfo = TicketInfoBuilder.create(null)
                .objectOrder(orderRusHour)
                .buildOrderRushour()
                .toTicketInfo();
                orders.put(orderRusHour.getString("id"), mTicketInfo);
            }

        loadOrders();
        System.out.println("+++++++++++++++++ end get orders uber eat");
    }

    /**
     * Rebuilds the whole order list from the map each time. With an empty map it shows "Aucune
     * commande" and reports a count of 0 to RusHourService. Otherwise it selects and displays the
     * first order by insertion order and switches the main pane to the order list.
     */
    private void loadOrders() {
        System.out.println("++++++++++++ orders.isEmpty() : " + orders.isEmpty());
        if(orders.isEmpty()) {
            pane_main.getChildren().clear();
            label_message.setText("Aucune commande");
            pane_main.add(pane_message_load, 0, 0);
            mRusHourService.sentInfoOrders(orders.size(), null);
        } else {
            String first_order = "";
            int index_first_order = 0;
            if(listView_orders.getItems().isEmpty()) {
                listView_orders.getItems().clear();
            }
            if(!m_listOrders.isEmpty()) {
                m_listOrders.clear();
            }
            if(!observableListOrder.isEmpty()) {
                observableListOrder.clear();
            }
            for(String order_id : orders.keySet()) {
                // first_order starts as "", so it takes the first key seen and keeps it for the
                // rest of the loop.
                if(first_order != null && first_order.isEmpty()) {
                    first_order = order_id;
                }
                TicketInfo order = orders.get(order_id);
                OrderCell order_line = new OrderCell().orderId(order_id)
                        .order(order)
                        .build();
                // The handler captures this cell, so a click shows the order this cell was built
                // with.
                order_line.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent event)
                    {
                        id_order = order_line.getOrderId();
                        loadInfoOrder(order_line.getOrder());
                    }
                });
                m_listOrders.add(order_line);
            }
            observableListOrder.setAll(m_listOrders);
            listView_orders.setItems(observableListOrder);
            if(first_order != null && !first_order.isEmpty()) {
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

    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage; 
        orderRusHour = (JSONObject) object;
        initializer();
    }

    /**
     * Only index 0 is read and it must be a JSONObject, or the cast throws ClassCastException.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;
        if (objects != null && objects.length > 0) {
            orderRusHour = (JSONObject) objects[0];
        }
        initializer();
    }

    public void exit() {
        mStage.close();
    }

    /**
     * The delay is the gap between the order date and the delivered date, truncated to whole
     * minutes: 12:30:00 to 12:47:30 is 1,050,000 ms, shown as "17min". The order date must be set
     * whenever the delivered date is, and the type must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    private void loadInfoOrder(TicketInfo order) {
        currentOrder = order;
        Date date_order = order.getDate();
        Date date_ready = order.getDelivered();
        String delais_order;
        if(date_ready != null) {
            long diff = date_ready.getTime() - date_order.getTime();
            delais_order = String.valueOf(diff / (60 * 1000)) + "min";
            delais.setText(delais_order);
        } else {
            delais.setText("");
        }
        num_order.setText("N°" + order.getNumero_platform_order());
        name_customer.setText(order.getName_customer());
        loadItems(order);
        // Each known platform type is split into two labels; any other type shows the default
        // two-word label.
        switch (order.getType()) {
            case "Uber Eats":
                type_order_1.setText("Uber");
                type_order_2.setText("Eats");
                break;
            case "Just Eat":
                type_order_1.setText("Just");
                type_order_2.setText("Eat");
                break;
            case "Delivero":
                type_order_1.setText("Delivero");
                type_order_2.setText("");
                break;
            default:
                type_order_1.setText("Rush");
                type_order_2.setText("Hour");
                break;
        }
    }

    /**
     * The shown total adds the platform fee and the platform tax to the ticket total, e.g. 20.00 +
     * 2.50 + 1.20 = 23.70. The list is rebuilt from the order's lines plus, when there is one, a
     * note line for a non-empty comment.
     */
    private void loadItems(TicketInfo order) {
        double total = order.getTotal() + order.getTotal_fee_ubereat() + order.getTax_ubereat();
        double height_lines = 0.0;
        double widthline = AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.29;
        if(listView_items.getItems().isEmpty()) {
            listView_items.getItems().clear();
        }
        if(!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if(!observableListItems.isEmpty()) {
            observableListItems.clear();
        }
        for(TicketLineInfo item : order.getLines()) {
            HBoxCell item_line = new HBoxCell().item(item)
                    .widthline(widthline)
                    .buildLine();
            height_lines += item_line.getHeight();
            m_listItems.add(item_line);
        }
        if(order.getComment() != null && !order.getComment().isEmpty()) {
            HBoxCell comment_line = new HBoxCell().widthline(widthline)
                    .buildNote(order.getComment());
            height_lines += comment_line.getHeight();
            m_listItems.add(comment_line);
        }

        // Too many lines: show the total in a separate pane below the list
        if((height_lines + 50) >= height_detail_order) {
            listView_items.setPrefHeight(height_detail_order * 0.85);
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
            pane_detail_order.add(pane_total, 0, 1);
            total_order.setText(Formats.CURRENCY.formatValue(total));
        } else {
            listView_items.setPrefHeight(height_detail_order);
            HBoxCell item_total_order = new HBoxCell().widthline(widthline)
                    .total(total)
                    .buildLineTotal("Total");
            m_listItems.add(item_total_order);
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
        }
        observableListItems.setAll(m_listItems);
        listView_items.setItems(observableListItems);
    }

    /**
     * Adds a pushed order at the top of both cell lists, with the new-order badge image. An id
     * already in the map has its ticket replaced there, while another cell is still added at the
     * top. Only when the map now holds this single order is it selected, shown and the list view
     * bound.
     */
    public void addNewOrder(JSONObject order) {
        System.out.println("++++++++++++++ add new order");
        pane_main.getChildren().clear();
        pane_main.add(pane_orders, 0, 0);
        TicketInfo ticket =  TicketInfoBuilder.create(null)
                .objectOrder(order)
                .buildOrderRushour()
                .toTicketInfo();
        String order_id = order.getString("id");
        orders.put(order_id, ticket);
        OrderCell order_line = new OrderCell().orderId(order_id)
                .order(ticket)
                .imageNew(imageNew)
                .build();
        order_line.setOnMouseClicked(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event)
            {
                // The first click clears the badge graphic, marking the order as seen.
                if(order_line.getLabelNew() != null) {
                    order_line.getLabelNew().setGraphic(null);
                }
                id_order = order_line.getOrderId();
                loadInfoOrder(order_line.getOrder());
            }
        });
        // Both lists are prepended; observableListOrder is the list bound to the view, so the new
        // cell appears at once.
        m_listOrders.add(0, order_line);
        observableListOrder.add(0, order_line);
        if(orders.size() == 1) {
            id_order = order_id;
            loadInfoOrder(orders.get(id_order));
            listView_orders.getSelectionModel().selectFirst();
            listView_orders.setItems(observableListOrder);
        }
    }

    private void initOrder() {
        if(listView_items.getItems().isEmpty()) {
            listView_items.getItems().clear();
        }
        if(!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if(!observableListItems.isEmpty()) {
            observableListItems.clear();
        }
        delais.setText("");
        num_order.setText("");
        name_customer.setText("");
    }

     /**
      * Pays the ticket with one payment labelled "Virement" whose amount and tendered value both
      * equal the ticket total, e.g. 23.70 and 23.70. The service is fetched on first use and
      * reused afterwards.
      */
     private void encaisserOrder(TicketInfo ticket) {
        if (mTicketService == null) {
            mTicketService = TicketService.getInstance();
        }
        final List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();

        double total = ticket.getTotal();
        m_aPaymentInfo.add(new PaymentInfo("Virement",total,total));
        mTicketService.encaisserOrder(ticket, m_aPaymentInfo, null, true, false, null, false, true, true, null);
    }


    /**
     * Pays a clone of the order, so currentOrder itself is not changed. It then drops that order,
     * reports the count left and closes the popup once none is left. This throws if no order has
     * been loaded.
     */
    public void validOrder() {
        TicketInfo ticket = currentOrder.clone();
        System.out.println("+++++++++++++++ ticket delivered : " + ticket.getDelivered());
        encaisserOrder(ticket);
        // id_order and currentOrder are always set together, so this removes the order that was
        // just paid.
        orders.remove(id_order);
        loadOrders();
        // When the map is now empty, loadOrders has already reported 0, so 0 is reported again
        // here.
        mRusHourService.sentInfoOrders(orders.size(), null);
        if (orders.isEmpty()) {
            mStage.close();
        }
    }

    private void addToggleStatusStore() {
    }

    /**
     * Fetches TicketService on first use, as encaisserOrder does, before printing.
     */
    private void printTicketUber(TicketInfo ticket_to_print) {
        if (mTicketService == null) {
            mTicketService = TicketService.getInstance();
        }
        mTicketService.printTicketUber(ticket_to_print);
    }

    /**
     * Uses mTicketService without fetching it, so encaisserOrder or printTicketUber must have run
     * first on this controller.
     */
    private void recalculPrices(TicketInfo ticket) {
        mTicketService.recalculPrices(ticket);
    }
}
