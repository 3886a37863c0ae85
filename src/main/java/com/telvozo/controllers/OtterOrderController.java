/*
 * Shows incoming online delivery orders received through OtterService in a list, with the details
 * of the selected order beside it. One of the init overloads must run first, because initializer
 * creates the lists, the cell factories, the "loading" message and the orders map that every other
 * method uses. getOrders replaces the map with the service's orders, and addNewOrder converts one
 * JSON order and adds it. Both then call loadOrders, which rebuilds the list, selects the first
 * order and fills the detail pane through loadInfoOrder and loadItems. acceptOrder removes the
 * current order, reports the remaining count to the service and books the payment through
 * TicketService.
 */
package com.telvozo.controllers;

import com.telvozo.components.HBoxCell;
import com.telvozo.components.OrderCell;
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
import com.telvozo.service.OtterService;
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

public class OtterOrderController implements RootController{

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
    
    @FXML
    Label type_order_1;
    
    @FXML
    Label type_order_2;
    
    private OtterService mOtterService;
    private Stage mStage;
    private String id_order;
    /**
     * Keyed by online order id. Insertion order is kept, so loadOrders selects the oldest added
     * order. Adding an id that is already present replaces its ticket but keeps its position.
     */
    private LinkedHashMap<String ,TicketInfo> orders;
    private List<OrderCell> m_listOrders;
    private ObservableList observableListOrder;
    private List<HBoxCell> m_listItems;
    private ObservableList observableListItems;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    private TicketInfo currentOrder;
    private TicketService mTicketService;
    /**
     * Available height for the order detail pane, fixed once in initializer. loadItems compares
     * the summed row heights against it to decide where the total goes.
     */
    private double height_detail_order;
    private ImageView imageNew;
    
    private final String STATUS_FILFULL = "fulfill";
    private final String STATUS_READY_TO_PICK_UP = "ready-to-pickup";
    
    @Override
    public void init(Stage mStage) {
        this.mStage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage;
        // The argument must be a String order id; any other type fails the cast with a
        // ClassCastException.
        id_order = (String) object;
        initializer();
    }

    /**
     * The varargs arguments are not read; this overload behaves like init(Stage).
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;
        initializer();
    }
    
    public void initializer(){
        try {
            pane_parent.requestFocus();
            mOtterService = OtterService.getInstance();
            listView_items.setCellFactory((param) -> {
                return new  CustomBasketListCell();
            });
            listView_orders.setCellFactory((param) -> {
                return new CustomOrderListCell();
            });
            observableListOrder = FXCollections.observableArrayList();
            m_listOrders = new ArrayList<>();
            observableListItems = FXCollections.observableArrayList();
            m_listItems = new ArrayList<>();
            //init text
           pane_main.getChildren().clear();
           label_message.setText("Chargement en cours ...");
           pane_main.add(pane_message_load, 0, 0);
           // 80% of the screen height, then 84% of that; for example, a 1080-pixel screen gives
           // 1080 × 0.8 × 0.84 = 725.76.
           height_detail_order = AppVarUtils.getScreenDimension().getHeight() * 0.8 * 0.84;
           pane_detail_order.getChildren().clear();
           pane_detail_order.add(listView_items, 0, 0);
          // The icon is scaled to 25 × 25 without keeping the ratio or smoothing. If the URI
          // conversion throws, the orders map on the next line is not created.
          imageNew = new ImageView(new Image(getClass().getResource("/com/telvozo/images/new.png").toURI().toString(), 25, 25, false, false));
           orders = new LinkedHashMap<>();
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    private void loadOrders(){
        System.out.println("++++++++++++ orders.isEmpty() : " + orders.isEmpty());
        // With no orders, the list pane is swapped for the message pane and a count of zero is
        // reported to the service.
        if(orders.isEmpty()){
            pane_main.getChildren().clear();
            label_message.setText("Aucune commande");
            pane_main.add(pane_message_load, 0, 0);
            mOtterService.sentInfoOrders(orders.size(), null);
        }else{
            // Starts empty and takes the first key in iteration order. An empty-string key is
            // skipped, and a null first key stops the search.
            String first_order = "";
            int index_first_order = 0;
            if(listView_orders.getItems().isEmpty()){
                listView_orders.getItems().clear();
            }
            if(!m_listOrders.isEmpty()){
                m_listOrders.clear();
            }
            if(!observableListOrder.isEmpty()){
                observableListOrder.clear();
            }

            for(String order_id : orders.keySet()){
                  if(first_order != null && first_order.isEmpty()){
                      first_order = order_id;
                  }
                  TicketInfo order = orders.get(order_id);
                  OrderCell order_line = new OrderCell()
                                                    .orderId(order_id)
                                                    .order(order)
                                                    .build();
                  // The handler captures this cell, so clicking it sets id_order to the order that
                  // acceptOrder will later remove.
                  order_line.setOnMouseClicked(new EventHandler<MouseEvent>(){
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
            // If no usable first key was found, the detail labels and item lists are cleared
            // through initOrder instead of showing an order.
            if(first_order != null && !first_order.isEmpty()){
               id_order = first_order;
               loadInfoOrder(orders.get(id_order));
               listView_orders.getSelectionModel().selectFirst();
            }else{
                initOrder();
            }
            
            pane_main.getChildren().clear();
            pane_main.add(pane_orders, 0, 0);
        }
    }
    
    public void exit(){
        mStage.close();
    }
    
    private void loadInfoOrder(TicketInfo order){
        currentOrder = order;
        Date date_order = order.getDate();
        Date date_ready = order.getDelivered();
        if(date_ready != null){
            // Milliseconds between order and ready time, turned into whole minutes by integer
            // division; for example, 1,530,000 ms gives 25.5, shown as "25min".
            long diff = date_ready.getTime() - date_order.getTime();
            String delais_order =  String.valueOf(diff / (60 * 1000)) + "min";
            delais.setText(delais_order);
        }else{
            delais.setText("");
        }
        
        num_order.setText("N°" + order.getNumero_platform_order());
        name_customer.setText(order.getName_customer());
        loadItems(order);
        //load type order
        if(order.getType() != null && !order.getType().isEmpty()){
            // "Uber Eats", in any letter case, is split over the two labels; any other type goes
            // in the first label alone.
            if(order.getType().equalsIgnoreCase("Uber Eats")){
                type_order_1.setText("Uber");
                type_order_2.setText("Eats");
            }else{
                type_order_1.setText(order.getType());
                type_order_2.setText("");
            }
        }else{
            type_order_1.setText("");
            type_order_2.setText("");
        }
    }
    
    private void loadItems(TicketInfo order){
        // The displayed total adds the platform fee and tax to the ticket total; for example,
        // 20.00 + 2.50 + 0.50 = 23.00.
        double total = order.getTotal() + order.getTotal_fee_ubereat() + order.getTax_ubereat();
        double height_lines = 0.0;
        // Row width is 29% of 80% of the screen width; for example, 1920 gives 445.44.
        double widthline = AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.29;
        if(listView_items.getItems().isEmpty()){
            listView_items.getItems().clear();
        }
        if(!m_listItems.isEmpty()){
            m_listItems.clear();
        }
        if(!observableListItems.isEmpty()){
            observableListItems.clear();
        }
        for(TicketLineInfo item : order.getLines()){
            //load items basket
            HBoxCell item_line = new HBoxCell()
                                                    .item(item)
                                                    .widthline(widthline)
                                                    .buildLine();
            // Row heights are summed so that the branch below can tell whether all rows fit in the
            // pane.
            height_lines += item_line.getHeight();
            m_listItems.add(item_line);
        }
        //load note
        if(order.getComment() != null && !order.getComment().isEmpty()){
            HBoxCell comment_line = new HBoxCell()
                                                   .widthline(widthline)
                                                   .buildNote(order.getComment());
            height_lines += comment_line.getHeight();
            m_listItems.add(comment_line);
        }
        //tax
        if(order.getTax_ubereat() != 0.0){
            HBoxCell item_tax_uber = new HBoxCell()
                                                        .widthline(widthline)
                                                        .total(order.getTax_ubereat())
                                                        .buildLineTotal("TVA Uber Eat");
            height_lines += item_tax_uber.getHeight();
            m_listItems.add(item_tax_uber);
        }
        //fee order
        if(order.getTotal_fee_ubereat() != 0.0){
            HBoxCell item_total_fee_uber = new HBoxCell()
                                                        .widthline(widthline)
                                                        .total(order.getTotal_fee_ubereat())
                                                        .buildLineTotal("Service " + order.getType());
            height_lines += item_total_fee_uber.getHeight();
            m_listItems.add(item_total_fee_uber);
        }
        //Compare total height detais item and height listview item
        if(height_lines + 50 >= height_detail_order){
            listView_items.setPrefHeight(height_detail_order * 0.85);
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
            pane_detail_order.add(pane_total, 0, 1);
            total_order.setText(Formats.CURRENCY.formatValue(total));
        }else{
            listView_items.setPrefHeight(height_detail_order);
            //load total order
            HBoxCell item_total_order = new HBoxCell()
                                                        .widthline(widthline)
                                                        .total(total)
                                                        .buildLineTotal("Total");
            m_listItems.add(item_total_order);
            pane_detail_order.getChildren().clear();
            pane_detail_order.add(listView_items, 0, 0);
        }
        observableListItems.setAll(m_listItems);
        listView_items.setItems(observableListItems);
    }
    
    public void addNewOrder(JSONObject order){
        System.out.println("++++++++++++++ add new order");
        System.out.println("++++++ order : " + order);
        pane_main.getChildren().clear();
        pane_main.add(pane_orders, 0, 0);
        // A null result from the builder means the JSON order is ignored and the list is not
        // reloaded.
        TicketInfo mTicketInfo = TicketInfoBuilder.create(null)
                                                                                .objectOrder(order)
                                                                                .buildOtterOrder()
                                                                                .toTicketInfo();
        if(mTicketInfo != null){
            String order_id = mTicketInfo.getId_online_order();
            orders.put(order_id, mTicketInfo);
            loadOrders();
        }
    }
    
    public void acceptOrder(){
        try {
            // A copy is taken before the order is removed from the map, so the payment step still
            // has the order data.
            TicketInfo ticket = currentOrder.clone();
            boolean accept_order = true;
            if(accept_order){
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande acceptée", 4000, NPosition.BOTTOM_RIGHT);
                // Only the accepted order is dropped; the window closes once no order is left.
                orders.remove(id_order);
                // Reloading makes the first remaining order current, which is why the copy taken
                // above is what gets paid.
                loadOrders();
                mOtterService.sentInfoOrders(orders.size(), null);
                // If this throws, the catch below shows an error notification, but by then the
                // order has already been removed from the map and the count has been sent.
                encaisserOrder(ticket);
                if(orders.isEmpty()){
                    mStage.close();
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 4000, NPosition.BOTTOM_RIGHT);
        }
    }

    public void denyOrder(){
    }
    
    /**
     * Only the item lists and the delay, number and customer labels are cleared; the type labels
     * and the total keep their last values.
     */
    private void initOrder(){
        if(listView_items.getItems().isEmpty()){
            listView_items.getItems().clear();
        }
        if(!m_listItems.isEmpty()){
            m_listItems.clear();
        }
        if(!observableListItems.isEmpty()){
            observableListItems.clear();
        }
        delais.setText("");
        num_order.setText("");
        name_customer.setText("");
    }
    
    /**
     * TicketService is fetched on first use. The payment is a single "Virement" entry whose amount
     * is ticket.getTotal(), without the fee and tax that loadItems adds to the displayed total.
     */
    private void encaisserOrder(TicketInfo ticket){
        if(mTicketService == null){
            mTicketService = TicketService.getInstance();
        }
         List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
         double total = ticket.getTotal();
         m_aPaymentInfo.add(new PaymentInfo("Virement", total, total));
         mTicketService.encaisserOrder(ticket, m_aPaymentInfo, null,
                                                          true, false, null, 
                                                          false, true, true, null);
    }
    
    public void getOrders(){
        System.out.println("+++++++++++++++++ start get orders uber eat");
        // The whole map is replaced by the service's result, so orders added earlier through
        // addNewOrder are kept only if the service also returns them.
        orders = mOtterService.getOrdersDetail();
        loadOrders();
        System.out.println("+++++++++++++++++ end get orders uber eat");
    }
}
