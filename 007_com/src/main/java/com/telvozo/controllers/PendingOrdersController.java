/*
 * Runs a popup that lists the pending orders for a ticket line and lets the user pick one order
 * and a quantity. The caller passes an AppView and a TicketLineInfo through init(Stage,
 * Object...). initializer then fills the defaults, wires the table and loads the rows through
 * loadOrder. A selection listener keeps currentOrder and its lines in step with the table. valid()
 * writes the chosen order and the capped quantity into the shared result array and closes the
 * stage, and getResult() hands that array back to the caller.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

public class PendingOrdersController implements  RootController  {

    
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
    TableColumn total_order;
    
    @FXML
    TableColumn serveur_order;
    
    @FXML
    TableColumn table_order;
    
    @FXML
    TableColumn bipper_order;
    
    @FXML
    TextField text_quantity;
    
    @FXML
    Label label_max_quantity;
    
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    
    private Stage stage;
    private AppView app;
    
    private Date date;
    
    protected DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    /**
     * Rows are shown in the same order as this list, and the selection listener uses the table row
     * index directly as an index into it.
     */
    private List<TicketInfo> orders;
    private TicketInfo currentOrder;
    private DataLogicAdmin dlUsers;
    
    /**
     * Three slots: the order (at first the max quantity), the chosen quantity, and a Boolean that
     * is true only after a successful valid().
     */
    private  Object[] result;
    
    /**
     * Upper bound for the entered quantity, taken from the line's multiply value.
     */
    private double max_quantity;
    
    private String id_Ticket;
    
    private TicketLineInfo line;
    
    @Override
    public void init(Stage stage) {
        this.stage = stage;
        initializer();
    }

    @Override
    public void init(Stage stage, Object o) {
       this.stage = stage;
       initializer();
    }

    /**
     * objects[0] must be the AppView and objects[1] the TicketLineInfo, because initializer reads
     * both.
     */
    @Override
    public void init(Stage stage, Object... objects) {
        this.stage = stage;
        app = (AppView) objects[0];
        line = (TicketLineInfo) objects[1];
        initializer();
    }
    
    /**
     * Sets result before anything can fail, so closing the popup without validating leaves
     * result[2] false.
     */
    public void initializer(){
        result = new Object[3];
        
        max_quantity = line.getMultiply();
        id_Ticket = line.getM_sTicket();
        
        result[0] = max_quantity;
        result[1] = null;
        result[2] = false;
        
       
        text_quantity.setText(String.valueOf(line.getMultiply()));
        label_max_quantity.setText("(max : "+max_quantity+")");
        
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
        dlUsers = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        currentOrder = null;
        
        // Lines are loaded only when a row is selected, and each selection replaces the order's
        // lines with its stored lines plus its external lines.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue ov, Object t, Object t1) {
                if(tableView.getSelectionModel().getSelectedIndex() != -1){
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        try {
                            // currentOrder is set before loading, so if loading fails it stays
                            // selected with whatever lines it had before.
                            currentOrder = orders.get(row);
                            
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());

                            // also include the external ticket lines
                            List<TicketLineInfo> lines_extern =  dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(lines_extern);
                            currentOrder.setLines(lines);
                            
                        } catch (BasicException ex) {
                            Logger.getLogger(PendingOrdersController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        
                    }
                }
            }
        });
       
        
        // Each name is looked up as a property or getter on TicketInfoViewRappel, so renaming one
        // there leaves the column empty.
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<>("tableOrder"));
        bipper_order.setCellValueFactory(new PropertyValueFactory<>("bipperOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));
        
        // A loading failure is only logged, and the popup opens with an empty table.
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    
    
    /**
     * Chooses which orders to fetch and turns each one into a display row. A role of "2" restricts
     * the query to the current user's id, and every other role gets all pending orders for
     * id_Ticket.
     */
    private void loadOrder() throws BasicException {
        if( "2".equals(app.getAppUserView().getUser().getRole())){
            
            orders = dlSales.loadPendingOrdersByUser(app.getAppUserView().getUser().getId(),id_Ticket) ;
        }else{
            
            orders = dlSales.loadPendingOrders(id_Ticket);
        }
        
        List<TicketInfoViewRappel> items = new ArrayList<>();
        
        for( TicketInfo order : orders){
            if(order!= null){
                String table = "";
                // An id of -1 means the order has no table, so the table column stays blank.
                if(order.getIdTable() != -1){
                    table = String.valueOf(order.getTable().getNumber());
                }
                String status = "";
             
                // Uses the linked customer's name when there is one, otherwise the name stored on
                // the order.
                String nameCustomer;
                if(order.getCustomer() != null){
                     nameCustomer = order.getCustomer().getName();
                }else {
                    nameCustomer = order.getName_customer();
                }
                // The same order date fills both the date column and the hour column, through two
                // different formatters.
                items.add(new TicketInfoViewRappel(String.valueOf(order.getNumero_order()),nameCustomer, table, order.getBipper(), dateFormatter.format(order.getDate()),timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
            }
        }
        
        final ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(
        items
        );
        tableView.setItems(data);
    }
    
    /**
     * Returns the same array that valid() fills, so read it after the stage closes.
     */
    public  Object[] getResult(){
        
        return result;
    }
    
    public void closePopUp(){
        stage.close();
    }
    
    public void valid(){
        if(currentOrder != null){
            String quantite = text_quantity.getText();
             // An empty field means 1.0; text that isn't a number, zero and negative values show
             // an error and keep the popup open. Values above the max are cut to it, so 5 with
             // max 3.0 becomes 3.0.
             double quantity;
             try {
                 quantity = quantite.isEmpty()? 1.0 : Double.parseDouble(quantite);
             } catch (NumberFormatException ex) {
                 quantity = 0;
             }
             if(!(quantity > 0)){
                 new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Quantité invalide.", 1500, NPosition.BOTTOM_RIGHT);
                 return;
             }
             if(quantity > max_quantity){
                 quantity = max_quantity;
            }
            // Overwrites the default max quantity in slot 0 with the order itself.
            result[0] = currentOrder;
            result[1] = quantity;
            result[2] = true;   
            stage.close();
        }else{
            // Nothing is selected, so result is left untouched and the popup stays open.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de spécifier la commande.", 1500, NPosition.BOTTOM_RIGHT);
        }
       
    }

   
}
