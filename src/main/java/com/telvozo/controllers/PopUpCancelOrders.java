/*
 * Shows the orders still pending for the current till and cancels them. initializer sets up the
 * table columns, then calls loadOrder, which fetches pending orders using the opening date of the
 * CaisseInfo for AppLocal.token. On a background thread, loadOrder passes each order to
 * TicketService.cancelSharedOrder; orders that call fails for stay in orders and are shown in the
 * table with a cancel button. cancelOrders then cancels that remaining list one by one through
 * cancelOrder and closes the window with result set to true once the list is empty. orders and
 * result are shared between worker threads and the JavaFX thread, and getResult reports the
 * outcome to the caller.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;

/**
 * Controller class for cancel all orders (pending)
 *
 */
public class PopUpCancelOrders implements RootController {
    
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
    Button btn_validate_cancel;
    @FXML
    GridPane footer_print_pane;
    @FXML
    GridPane footer_cancel;
    @FXML
    GridPane pane_main;
    @FXML
    TableColumn table_order;
    @FXML
    TableColumn bipper_order;
    @FXML
    Button btn_cancel;
    @FXML
    GridPane parent_pane;
    @FXML
    GridPane close_pane;
    @FXML
    GridPane footer_pane;
    @FXML
    Label message;

    /**
     * Parsed from AppLocal.TICKET_CALLBACK_COUNT in initializer; a null or empty setting gives 0.
     */
    private int numberHours = 0;
    private boolean isLimitedByHours = false;
    /**
     * One order date is split into two cells: dateFormatter fills the date column and
     * timeFormatter the hour column.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    
    /**
     * Orders still pending after loadOrder's automatic pass; filled on a worker thread, read on
     * the JavaFX thread to build rows, and drained from the front by cancelOrders.
     */
    private List<TicketInfo> orders;
    /**
     * True only once every pending order has been handled, either in loadOrder's pass or by
     * cancelOrders; initializer resets it to false.
     */
    private boolean result;
    
    /**
     * Computed once when the class loads as 70% of the screen width, e.g. 1344 px on a 1920 px
     * screen; the column widths in initializer are fractions of it.
     */
    private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.7;
    private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.7;
    private OrderService orderService;
    protected DataLogicItems dlItems;
    private TicketService mTicketService;
    private TicketSharedService mTicketSharedService;
    /**
     * Reason written onto each order and passed to cancelOrderPending by cancelOrder.
     */
    private String REASON_CANCEL = "fermeture de la caisse";
    /**
     * Set only through initializer; the init overloads pass null, which makes close use mStage and
     * selects the three-row layout.
     */
    private JDialog dialog;
    private Stage mStage;
    private String meesage_text = "Traitement des commades partagées";
    
    /**
     * Fetches the pending orders, shows the progress message in place of the table and empties the
     * footer, then moves the slow cancelling to a single worker thread so the JavaFX thread stays
     * free; a BasicException from the data layer is thrown before any thread starts.
     */
    private void loadOrder() throws BasicException{
        orders = new ArrayList<>();
        CaisseInfo mCaisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);
        List<TicketInfo> tmp_orders = AppLocal.dlSales.getOrdersPending(mCaisseInfo.getDateOpen());
        System.out.println("+++++++++++ tmp_orders : " + tmp_orders);
        message.setText(meesage_text);
        pane_main.getChildren().clear();
        pane_main.add(message, 0, 0);
        footer_pane.getChildren().clear();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for(TicketInfo order : tmp_orders) {
                    System.out.println("+++++++++ " + new Date());
                    // A false return keeps the order for the manual step; mTicketService must
                    // already be set, which is why initializer creates it before calling
                    // loadOrder.
                    boolean result_cancel = mTicketService.cancelSharedOrder(order);
                    if(!result_cancel)
                        orders.add(order);
                }
                // With nothing left the window closes straight away with result true and the table
                // is never shown.
                if(orders.isEmpty()){
                    result = true;
                    close();
                }else {                   
                    // Building rows and changing the table must happen on the JavaFX thread, so
                    // this part is posted with runLater.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            List<TicketInfoViewRappel> items = new ArrayList<>();

                            for(TicketInfo order : orders){
                                if(order != null){
                                    String table = "";
                                    // -1 marks an order with no table, which leaves the table cell
                                    // empty.
                                    if(order.getIdTable() != -1)
                                        table = String.valueOf(order.getTable().getNumber());
                                    String status = getStatus(order.getStatus());
                                    // Prefers the linked customer's name and falls back to the
                                    // name stored on the order itself.
                                    String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
                                    items.add(new TicketInfoViewRappel(order.getNumberOrder(), nameCustomer, table, order.getBipper(), dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()),  order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
                                }

                            }		                                
                            ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(
                                    items);

                            tableView.setItems(data);
                            pane_main.getChildren().clear();
                            pane_main.add(tableView, 0, 0);
                            // The cancel button is added only here, so it appears only when some
                            // orders could not be cancelled automatically.
                            footer_pane.add(btn_cancel, 0, 0);
                        }
                    });
                }
            }
        }) ;
        
    }
    /**
     * Writes the reason onto the order, calls the shared service's cancelOrder when kitchen
     * composite mode is on and the order has a non-zero shared id, then cancels it locally under
     * the current user's id. A null order does nothing; any exception propagates, so cancelOrders
     * stops at this order.
     */
    public void cancelOrder(TicketInfo order) throws BasicException, SQLException {
        if (order != null) {
            order.setReason_cancel(REASON_CANCEL);
            if(AppLocal.KITCHEN_COMPOSITE && order.getId_shared_order() != 0){
                // mTicketSharedService is created in initializer only when KITCHEN_COMPOSITE is
                // true, the same flag checked here.
                mTicketSharedService.cancelOrder(order.getId_shared_order(), null, true);
            }          
            AppLocal.dlSales.cancelOrderPending(order, REASON_CANCEL, AppLocal.user.getId());
        }
    }
    public boolean getResult() {
        System.out.println("************************* getResult ************************ : " + result);
        return result;
    }
    /**
     * Maps a status code to its display label; matching is case-sensitive ("Refund" but not
     * "refund"), and null or any other code returns null, which leaves the state cell empty.
     */
    private String getStatus(String status){
        if(status != null)
            switch (status) {
                case "livre":
                    return "LivrÃ©e";
                case "paid":
                    return "TerminÃ©e";
                case "cancel":
                    return "AnnulÃ©e";
                case "pending":
                    return "En cours";
                case "Refund":
                    return "remboursement";
                default:
                    break;
        }
        return null;
    }

    /**
     * Steps run in a fixed order: column headers and cell factories come first, then
     * mTicketService is created before loadOrder starts its worker thread. Any exception from
     * loadOrder is only logged, and the window stays open.
     */
    public void initializer(JDialog dialog) {
        result = false;
        this.dialog = dialog;
        numberHours = Integer.parseInt(AppLocal.TICKET_CALLBACK_COUNT != null && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty() ? AppLocal.TICKET_CALLBACK_COUNT : "0");
        Calendar.getInstance();
        
        // Each string is a property name that PropertyValueFactory looks up on
        // TicketInfoViewRappel, e.g. "numOrder" reads numOrderProperty() or getNumOrder().
        num_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("numOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("serveurOrder"));
        // For the venteDetail licence the table, type and bipper columns are removed and the
        // remaining six take 95% of widthPane; otherwise the seven sized columns take 79%, e.g.
        // 0.1 × 1344 ≈ 134 px each for the narrow ones.
        if("venteDetail".equals(AppLocal.licence)){
            tableView.getColumns().remove(table_order);
            tableView.getColumns().remove(type_order);
            tableView.getColumns().remove(bipper_order);
            
            num_order.setPrefWidth(widthPane*0.15);
            date_order.setPrefWidth(widthPane*0.15);
            hour_order.setPrefWidth(widthPane*0.15);
            etat_order.setPrefWidth(widthPane*0.15);
            total_order.setPrefWidth(widthPane*0.2);
            serveur_order.setPrefWidth(widthPane*0.15);
        }else {
            num_order.setPrefWidth(widthPane*0.1);
            date_order.setPrefWidth(widthPane*0.15);
            hour_order.setPrefWidth(widthPane*0.1);
            type_order.setPrefWidth(widthPane*0.1);
            etat_order.setPrefWidth(widthPane*0.1);
            total_order.setPrefWidth(widthPane*0.1);
            serveur_order.setPrefWidth(widthPane*0.14);
        }
        setText();
        mTicketService = TicketService.getInstance();
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        if(AppLocal.KITCHEN_COMPOSITE){
            orderService = OrderService.getInstance();
            mTicketSharedService = TicketSharedService.getInstance();
        }
        parent_pane.getChildren().clear();
        // A dialog host gets only the table and footer rows. A stage host also gets close_pane on
        // top, and pane_main shrinks from 59.5% to 53.9% of the screen height to make room.
        if(dialog != null){
            pane_main.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.595);
            parent_pane.add(pane_main, 0, 0);
            parent_pane.add(footer_pane, 0, 1);
        }else {
            pane_main.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.539);
            parent_pane.add(close_pane, 0, 0);
            parent_pane.add(pane_main, 0, 1);
            parent_pane.add(footer_pane, 0, 2);
        }

    }
    
    /**
     * Cancels the remaining orders one by one on a background thread, disabling the button first
     * so a second press cannot start a parallel run. The first exception stops the loop, and
     * result then stays false; the orders already cancelled leave the list, so a retry does not
     * cancel them twice.
     */
    public void cancelOrders(){
        btn_cancel.setText(AppLocal.getIntString("Text.cancel") + " ...");
        btn_cancel.setDisable(true);
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(()->{
            try {
                while(!orders.isEmpty()){
                    // The order is removed only after cancelOrder returns, so a failing order
                    // stays at the head and is tried first on the next press.
                    cancelOrder(orders.get(0));
                    orders.remove(0);
                }
                result = true;
                close();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                // The button is restored through runLater because this catch runs on the worker
                // thread.
                Platform.runLater(() -> {
                    btn_cancel.setText(AppLocal.getIntString("Text.cancel.all.orders"));
                    btn_cancel.setDisable(false);
                });
            }          
        });
    }

    private void setText() {
        table_order.setText(AppLocal.getIntString("Label.num.table"));
        date_order.setText(AppLocal.getIntString("Label.date"));
        hour_order.setText(AppLocal.getIntString("Label.heure"));
        type_order.setText(AppLocal.getIntString("Label.type"));
        etat_order.setText(AppLocal.getIntString("Label.state"));
        total_order.setText(AppLocal.getIntString("Label.total"));
        btn_cancel.setText(AppLocal.getIntString("Text.cancel.all.orders"));

    }

    /**
     * All three init overloads ignore their extra arguments and pass a null dialog, so a window
     * opened through them closes via mStage.
     */
    @Override
    public void init(Stage mStage) {
       this.mStage = mStage;
       initializer(null);
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage;
        initializer(null);
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;
        initializer(null);
    }
    /**
     * Disposes the Swing dialog directly when one was given; otherwise closes the stage through
     * runLater, because close is also called from worker threads.
     */
    private void close(){
        if(dialog != null)
            dialog.dispose();
        else{
           Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    mStage.close();
                }
            });
            
        }
    }

    public void closePopUp() {
        close();
    }

   
}
