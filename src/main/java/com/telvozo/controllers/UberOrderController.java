/*
 * Shows pending Uber Eats orders in a JavaFX window and lets the operator accept or refuse them.
 * An init overload stores the stage and runs initializer, which prepares the cell factories, the
 * backing lists and a loading message. getOrders then pulls the order map from UberService, and
 * loadOrders fills the order list and shows the detail of the first order. Clicking a cell goes
 * through loadInfoOrder and loadItems, which rebuild the detail lines. acceptOrder and denyOrder
 * act on id_order, then refetch the map, redraw, report the remaining count and close the stage
 * once none remain.
 */
package com.telvozo.controllers;

import com.telvozo.components.HBoxCell;
import com.telvozo.components.OrderCell;
import com.telvozo.components.ToggleSwitch;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.events.CustomOrderListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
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
import javafx.scene.control.Button;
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
    Label delais ;
    @FXML
    Label num_order ;
    @FXML
    Label name_customer ;
    @FXML
    ListView listView_orders ;
    @FXML
    ListView listView_items ;
    @FXML
    GridPane pane_parent ;
    @FXML
    GridPane pane_main ;
    @FXML
    GridPane pane_message_load ;
    @FXML
    GridPane pane_orders ;
    @FXML
    GridPane pane_detail_order ;
    @FXML
    GridPane pane_total ;
    @FXML
    Label total_order ;
    @FXML
    Label label_message ;
    @FXML
    Label label_estimated_time ;
    @FXML
    Button btn_accept ;
    @FXML
    Button btn_refuse ;
    @FXML
    Label label_order_tracking ;
    
    /**
     * Singleton set in initializer; every fetch, accept, deny and status call goes through it, so
     * initializer must run before any of them.
     */
    private UberService mUberService ;
    private Stage mStage;
    /**
     * Platform order id that accept and deny act on. It is set by a cell click, by the first key
     * in loadOrders, by addNewOrder when it adds the only order, or by init(Stage, Object).
     */
    private String id_order ;    
    /**
     * Orders keyed by platform id, null until getOrders runs, so loadOrders and addNewOrder need
     * that call first. The map's iteration order sets the list order and which order is selected
     * first.
     */
    private LinkedHashMap<String, TicketInfo> orders ; 
    /**
     * Working list of order cells, copied into observableListOrder with setAll. addNewOrder
     * inserts into both at index 0 so the two stay in the same order.
     */
    private List<OrderCell > m_listOrders ;
    private ObservableList observableListOrder;
    /**
     * Same pairing for the detail rows of the order shown beside the list.
     */
    private List<HBoxCell > m_listItems ;
    private ObservableList observableListItems;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter ;
    /**
     * Order whose details are on screen; acceptOrder clones it, so it has to be the order that
     * id_order names.
     */
    private TicketInfo currentOrder ;
    private TicketService mTicketService ;
    /**
     * Height budget for the detail pane, 0.672 of the screen height; a 1080 pixel screen gives
     * 1080 × 0.8 × 0.84 = 725.76.
     */
    private double height_detail_order ;
    /**
     * One shared 25 by 25 badge, loaded without keeping its ratio and without smoothing, handed to
     * each cell that addNewOrder creates.
     */
    private ImageView imageNew ;
    /**
     * Stops a second acceptOrder from starting while one runs; it is cleared after the try block,
     * so an exception also releases it.
     */
    private boolean accept_in_progress ;
    
    /**
     * Prepares the window in a fixed order: focus, service lookup, cell factories, empty lists,
     * loading message, detail sizing, badge image and localized texts. A URISyntaxException from
     * the badge path is logged, and setTexts is then not reached.
     */
    public void initializer() {  
        
        try {
            
            this.pane_parent.requestFocus();
            
            this.mUberService = UberService.getInstance() ;
            
            listView_items.setCellFactory(listView -> new CustomBasketListCell());
            
            listView_orders.setCellFactory( listView -> new CustomOrderListCell());
            
            this.observableListOrder = FXCollections.observableArrayList();
            this.m_listOrders = new ArrayList<OrderCell >();
            
            this.observableListItems = FXCollections.observableArrayList();
            this.m_listItems = new ArrayList<HBoxCell >();
            
            // Only the loading pane shows until loadOrders swaps in the order list or the
            // no-orders message.
            this.pane_main.getChildren().clear();
            
            this.label_message.setText(AppLocal.getIntString("Text.loading"));
            this.pane_main.add(pane_message_load,0,0);
            
            this.height_detail_order = AppVarUtils.getScreenDimension().getHeight() * 0.8 * 0.84 ;
            // The detail pane starts with just the items list; loadItems later decides whether
            // pane_total goes below it.
            this.pane_detail_order.getChildren().clear();
            this.pane_detail_order.add(listView_items,0,0);
            
            this.imageNew = new ImageView(new Image (getClass ().getResource ("/com/telvozo/images/new.png").toURI().toString(), 25.0, 25.0, false, false));
            
            this.addToggleStatusStore();
            
            this.setTexts();
            
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex) ; 
        }
        
    }

    /**
     * Replaces the whole order map with a fresh fetch and redraws the list. acceptOrder and
     * denyOrder repeat the same fetch and redraw themselves.
     */
    public void getOrders() {
        
        System.out.println("+++++++++++++++++ start get orders uber eat");
        
        this.orders = mUberService.getOrdersDetail() ;
        
        this.loadOrders() ;
        
        System.out.println("+++++++++++++++++ end get orders uber eat");
        
    }
    
    /**
     * Rebuilds the order list from the orders map, or shows the no-orders message when the map is
     * empty.
     */
    private void loadOrders() {

        System.out.println("++++++++++++ orders.isEmpty() : " + orders.isEmpty()) ;
        if ( orders.isEmpty() ) {
            
            this.pane_main.getChildren().clear();
            
            this.label_message.setText(AppLocal.getIntString("Text.no.orders"));
            this.pane_main.add(pane_message_load,0,0);
            
            // In the empty case the service is told a count of zero, with null as the second
            // argument.
            mUberService.sentInfoOrders(this.orders.size(), null);
            
        } else {
            
            // first_order starts empty, so the test inside the loop captures only the first key
            // and later keys leave it alone; keys A, B, C give A.
            String first_order = "" ;
            int index_first_order = 0 ;
            
            if ( listView_orders.getItems().isEmpty() ) listView_orders.getItems().clear() ;
            // Clears the previous cells so repeated calls do not stack duplicates.
            if ( !m_listOrders.isEmpty() ) m_listOrders.clear();
            if ( !observableListOrder.isEmpty() ) observableListOrder.clear() ;
            for (String order_id : orders.keySet()) {
                if ( first_order != null && first_order.isEmpty() ) first_order = order_id ;
                TicketInfo order = orders.get(order_id) ;
                OrderCell order_line = new OrderCell().orderId(order_id).order(order).build() ;
                // Each handler reads the id and ticket from its own cell, so a click shows the
                // clicked order even after the map is replaced.
                order_line.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(final MouseEvent event) {

                        id_order = order_line.getOrderId() ;

                        loadInfoOrder(order_line.getOrder());

                    }
                });
                m_listOrders.add(order_line) ;
            }
            // setAll replaces the observable content in one change, and the list view is then
            // bound to it.
            observableListOrder.setAll(m_listOrders) ;
            listView_orders.setItems(observableListOrder);

            // Shows the first key's order and selects the first row, which is that order's cell;
            // if the first key were empty, initOrder blanks the detail instead.
            if ( first_order != null && !first_order.isEmpty() ) {
                id_order = first_order ;
                loadInfoOrder(orders.get(id_order));
                listView_orders.getSelectionModel().selectFirst();
            } else {
                initOrder();
            }

            this.pane_main.getChildren().clear();
            this.pane_main.add(pane_orders,0,0);
            
        }
        
        
    }
    
    @Override
    public void init(Stage mStage) {
        this.mStage = mStage ;
        initializer();
    }

    /**
     * Also takes a preset order id; the object must be a String, or the cast throws
     * ClassCastException.
     */
    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage ;
        this.id_order = (String) object ;
        
        initializer();
    }

    /**
     * The extra objects are not read; only the stage is stored.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage ;
        
        initializer();
    }
    
    public void exit() {
        mStage.close();
    }
    
    /**
     * Shows the header of one order and fills its lines; the order becomes currentOrder, the
     * ticket acceptOrder clones.
     */
    private void loadInfoOrder(TicketInfo order) {
        
        this.currentOrder = order ;
        
        Date date_order = order.getDate() ;
        Date date_ready = order.getDelivered() ;
        if ( date_ready != null ) {
            // The delay is the gap from order date to ready date, and integer division truncates
            // it: 1,530,000 ms gives "25min". Without a ready date the label is blanked.
            long diff = date_ready.getTime() - date_order.getTime();
            // milliseconds to minutes
            String delais_order = String.valueOf(diff / 60000L) + "min" ;
            delais.setText(delais_order);
        } else {
            delais.setText("");
        }
        num_order.setText("N°" + order.getNumero_platform_order());
        name_customer.setText(order.getName_customer()) ;
        
        this.loadItems(order);
        
    }
    
    /**
     * Rebuilds the detail rows: one per ticket line, then an optional note, discount and platform
     * tax, the platform service fee, and the total, either as the last row or in pane_total below
     * the list.
     */
    private void loadItems(TicketInfo order) {
        
        // The displayed total adds the ticket total, the platform fee and the platform tax; 20.00
        // + 2.50 + 0.50 gives 23.00.
        double total = order.getTotal() + order.getTotal_fee_ubereat() + order.getTax_ubereat() ;
        double height_lines = 0 ;
        // Row width is 0.232 of the screen width; 1920 pixels gives 445.44.
        double widthline = AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.29 ;
        
        if ( listView_items.getItems().isEmpty() ) listView_items.getItems().clear() ;
        if ( !m_listItems.isEmpty() ) m_listItems.clear();
        if ( !observableListItems.isEmpty() ) observableListItems.clear() ;
        for (TicketLineInfo item : order.getLines()) {
            HBoxCell item_line = new HBoxCell().item(item).widthline(widthline).buildLine();
            // Row heights are summed so the code below can tell whether the list outgrows the
            // detail budget.
            height_lines += item_line.getHeight() ;
            m_listItems.add(item_line) ;
        }
        if ( order.getComment() != null && !order.getComment().isEmpty() ) {
            HBoxCell comment_line = new HBoxCell().widthline(widthline).buildNote(order.getComment()) ;
            height_lines += comment_line.getHeight() ;
            m_listItems.add(comment_line) ;
        }
        // The discount text is built only when a label exists. Label "Promo", discount 12.5 and
        // type "pourcentage" give "Promo -12 %", since the int cast drops the fraction; any other
        // type uses the currency symbol. Without a label the row gets an empty text.
        if ( order.getDiscount() > 0 ) {
            String text_discount = "" ;
            if ( order.getLabel_discount() != null && !order.getLabel_discount().isEmpty() ) {
                StringBuilder label_discount = new StringBuilder() ;
                label_discount.append(order.getLabel_discount());
                label_discount.append(" "); 
                label_discount.append("-");
                label_discount.append((int) order.getDiscount());
                label_discount.append(" ");
                label_discount.append("pourcentage".equals(order.getTypeDiscount()) ? "%" : Formats.getCurrency()) ;
                text_discount = label_discount.toString();
            }
            HBoxCell componentOrderDiscount = new HBoxCell().widthline(widthline).total(order.getDiscount()).buildLineDiscount(text_discount);
            m_listItems.add(componentOrderDiscount) ;
        }
        // The tax row appears only when the tax is nonzero, while the service fee row below is
        // always added, even at zero.
        if( order.getTax_ubereat() != 0 ) {
            HBoxCell item_tax_uber = new HBoxCell().widthline(widthline).total(order.getTax_ubereat()).buildLineTotal("TVA Uber Eat");
            height_lines += item_tax_uber.getHeight() ;
            m_listItems.add(item_tax_uber) ;
        }
        HBoxCell item_total_fee_uber = new HBoxCell().widthline(widthline).total(order.getTotal_fee_ubereat()).buildLineTotal("Service Uber Eat");
        height_lines += item_total_fee_uber.getHeight() ;
        m_listItems.add(item_total_fee_uber) ;
        
        // With the 50 pixel margin, rows that reach the budget push the total into pane_total and
        // shrink the list to 85 percent. On a 725.76 budget, 700 pixels of rows give 750 ≥ 725.76,
        // so the list gets 616.90. Otherwise the total becomes the list's last row at full height.
        if ( (height_lines + 50) >= height_detail_order ) {
            this.listView_items.setPrefHeight(this.height_detail_order * 0.85);
            this.pane_detail_order.getChildren().clear();
            this.pane_detail_order.add(listView_items,0,0);
            this.pane_detail_order.add(pane_total,0,1);
            total_order.setText( Formats.CURRENCY.formatValue(total));
        } else {
            this.listView_items.setPrefHeight(this.height_detail_order);
            HBoxCell item_total_order = new HBoxCell().widthline(widthline).total(total).buildLineTotal("Total");
            m_listItems.add(item_total_order);
            this.pane_detail_order.getChildren().clear();
            this.pane_detail_order.add(listView_items,0,0);
        }
        
        observableListItems.setAll(m_listItems) ;
        listView_items.setItems(observableListItems);
        
    }
    
    /**
     * Puts one pushed order at the top of the list with the new badge, without refetching the map;
     * orders must already have been loaded by getOrders.
     */
    public void addNewOrder(JSONObject order) {
        
        System.out.println("++++++++++++++ add new order");
        // The order list replaces whatever message was showing, even when the JSON yields no
        // ticket and the method returns next.
        this.pane_main.getChildren().clear();
        this.pane_main.add(pane_orders,0,0);
        TicketInfo ticket = TicketInfoBuilder.create(null).objectOrder(order).buildOrder().toTicketInfo();
        if (ticket == null) return;
        // The JSON "id" becomes both the map key and the cell's id, which accept and deny later
        // use.
        String order_id = order.getString("id") ;
        orders.put(order_id,ticket);
        
        OrderCell order_line = new OrderCell().orderId(order_id).order(ticket).imageNew(imageNew).build() ;
        
        order_line.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                
                // The first click removes the badge graphic from the cell.
                if ( order_line.getLabelNew() != null ) order_line.getLabelNew().setGraphic(null) ;

                id_order = order_line.getOrderId() ;

                loadInfoOrder(order_line.getOrder());

            }
        });
        
        m_listOrders.add(0,order_line) ;
        observableListOrder.add(0, order_line);
        
        // When this is the only order, nothing was selected yet, so it is shown and the list is
        // bound here. With earlier orders, loadOrders already bound the list, so the new top row
        // shows and the selection is left unchanged.
        if ( orders.size() == 1 ) {
            id_order = order_id ;
            loadInfoOrder(orders.get(id_order));
            listView_orders.getSelectionModel().selectFirst();
            
            listView_orders.setItems(observableListOrder);
        }
        
    }
    
    /**
     * Accepts the selected order, with only one accept running at a time. It looks up the clone of
     * currentOrder by its platform number among stored tickets. If a ticket exists, the acceptance
     * is sent again without recording payment; otherwise a successful acceptance records payment
     * through encaisserOrder. Both paths refetch, redraw, report the count and close the window
     * when no orders remain.
     */
    public void acceptOrder() {
        
        System.out.println("++++++++++++ id_order acceptOrder : " + id_order) ;
        // The ticket service is fetched lazily on first use.
        if ( mTicketService == null ) mTicketService = TicketService.getInstance();
        if ( id_order != null && !this.accept_in_progress ) {
            try {
                
                this.accept_in_progress = true ;
                TicketInfo ticket = currentOrder.clone() ;
                
                System.out.println("++++++ ticket.getId_online_order() : " + ticket.getId_online_order()) ;
                String oldTicket = mTicketService.getTicketByIdPlatform(ticket.getNumero_platform_order());
                
                System.out.println("+++++++ oldTicket : " + oldTicket) ;
                if ( oldTicket != null ) {
                    new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, AppLocal.getIntString("Message.order.already.accepted"), 4000, NPosition.BOTTOM_RIGHT);
                    
                    // The acceptance is still sent before the map is refetched and redrawn.
                    mUberService.acceptOrder(this.id_order,0);
                    
                    orders = mUberService.getOrdersDetail();
                    this.loadOrders();
                    mUberService.sentInfoOrders(orders.size(), null);
                    this.accept_in_progress = false ;
                    if ( orders.isEmpty() ) this.mStage.close();
                    
                } else {
                    
                    TicketInfo ticket_to_print = currentOrder.clone() ;
                    
                    boolean accept_order = mUberService.acceptOrder(this.id_order,0);
                    
                    System.out.println("+++++++++ accept_order : " + accept_order);
                    // When acceptance returns false, nothing is notified, recorded or refreshed;
                    // only the flag is cleared after the try.
                    if ( accept_order ) {
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, AppLocal.getIntString("Message.accepted.order"), 4000, NPosition.BOTTOM_RIGHT);
                        
                        System.out.println("+++++++++++++++ ticket delivered : " + ticket.getDelivered());
                        // Payment is recorded from the clone taken before the acceptance call.
                        this.encaisserOrder(ticket);
                        orders = mUberService.getOrdersDetail();
                        this.loadOrders();
                        mUberService.sentInfoOrders(orders.size(), null);
                        this.accept_in_progress = false ;
                        if ( orders.isEmpty() ) this.mStage.close();
                        
                    }
                    
                }
                
                
            } catch (Exception ex) {
                // Any exception, from cloning through refreshing, is logged and shown as an error
                // notification instead of propagating.
                LogToFile.log("severe", ex.getMessage(), ex) ; 
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error"), 4000, NPosition.BOTTOM_RIGHT);
            } 
            this.accept_in_progress = false ;
        }
        
    }
    
    /**
     * Refuses the selected order and refreshes the same way acceptOrder does, but with no
     * in-progress guard; only IOException is caught.
     */
    public void denyOrder() {
        if ( id_order != null  ) {
            try {
                mUberService.denyOrder(this.id_order,0);
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, AppLocal.getIntString("Message.rejected.order"), 4000, NPosition.BOTTOM_RIGHT);
                
                orders = mUberService.getOrdersDetail();
                this.loadOrders();
                mUberService.sentInfoOrders(orders.size(), null);
                if ( orders.isEmpty() ) this.mStage.close();
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex) ; 
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error"), 4000, NPosition.BOTTOM_RIGHT);
            }
        }
        
    }
    
    /**
     * Blanks the detail rows and header labels; loadOrders calls it when the first key is empty.
     */
    private void initOrder() {
        if ( listView_items.getItems().isEmpty() ) listView_items.getItems().clear() ;
        if ( !m_listItems.isEmpty() ) m_listItems.clear();
        if ( !observableListItems.isEmpty() ) observableListItems.clear() ;
        delais.setText("");
        num_order.setText("");
        name_customer.setText("");
    }
    
    /**
     * Records the order as paid with one "Virement" payment whose two amounts both equal the
     * ticket total, so 20.00 is passed twice. The platform fee and tax that loadItems adds to the
     * displayed total are not part of this amount.
     */
    private void encaisserOrder(TicketInfo ticket) {
        if ( mTicketService == null ) mTicketService = TicketService.getInstance();
        List<PaymentInfo> m_aPaymentInfo = new ArrayList<PaymentInfo>() ;
        double total = ticket.getTotal() ;
        m_aPaymentInfo.add(new PaymentInfo("Virement", total, total));
        
        mTicketService.encaisserOrder(ticket, m_aPaymentInfo, null, true, false, null, false, true, true, null);
    }
    
    /**
     * Passes the store's online state straight through from the service.
     */
    public boolean isOnline() {
        return mUberService.isOnline() ;
    }
    
    /**
     * Toggles the store status through the service; an IOException is logged and shown as an error
     * notification instead of propagating.
     */
    public void changeStatusStore() {
        try {
            mUberService.changeStatusStore() ;
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex) ; 
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error"), 4000, NPosition.BOTTOM_RIGHT);
        }
    }
    
    private EventHandler mEventHandlerChangeStatus = new EventHandler<MouseEvent>() {
        
        @Override
        public void handle(MouseEvent event) {
            final ToggleSwitch mToggleSwitch = (ToggleSwitch)event.getSource() ;
            if ( mToggleSwitch != null && mToggleSwitch.getTrigger() != null ) {
                try {
                    mToggleSwitch.switchedOnProperty().set(!mToggleSwitch.switchedOnProperty().get());
                    mToggleSwitch.getTrigger().setText(mToggleSwitch.switchedOnProperty().get() ? "ON" : "OFF");
                    
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                    exec.execute(new Runnable() {
                        public void run() {
                            changeStatusStore();
                            final boolean online = isOnline() ;
                            // restore the switch if the store status did not change
                            if ( online != mToggleSwitch.switchedOnProperty().get() ) {
                                Platform.runLater(new Runnable() { 
                                    @Override
                                    public void run() {
                                        mToggleSwitch.switchedOnProperty().set(online);
                                        System.out.println("++++++++++ mToggleSwitch.switchedOnProperty().get() : " + mToggleSwitch.switchedOnProperty().get()) ;
                                        mToggleSwitch.getTrigger().setText(mToggleSwitch.switchedOnProperty().get() ? "ON" : "OFF");
                                        mToggleSwitch.changeView();
                                    }
                                });
                            }
                        }
                    });
                    
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex) ;        
                }
            }
            
        }
    };
    
    private void addToggleStatusStore() {
        
    }
    
    private void printTicketUber(TicketInfo ticket_to_print) {
        if ( mTicketService == null ) mTicketService = TicketService.getInstance();
        mTicketService.printTicketUber(ticket_to_print);
    }
    
    private void  recalculPrices(TicketInfo ticket) {
        mTicketService.recalculPrices(ticket);
    }
    
    /**
     * Fills the static labels and buttons with localized strings; it sets the loading text again
     * after initializer set it.
     */
    private void setTexts() {
        
        label_order_tracking.setText(AppLocal.getIntString("Text.order.tracking"));
        
        label_estimated_time.setText(AppLocal.getIntString("Text.estimated.time"));
        label_message.setText(AppLocal.getIntString("Text.loading"));

        btn_accept.setText(AppLocal.getIntString("Button.accept"));
        btn_refuse.setText(AppLocal.getIntString("Button.refuse"));
                
    }
    
}
