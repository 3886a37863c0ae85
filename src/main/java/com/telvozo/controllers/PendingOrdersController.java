/*
 * Shows a popup of pending orders for a ticket line so the user can pick one order and a quantity.
 * The varargs init supplies the app and the line. initializer then sets the result defaults from
 * the line, fetches the data beans, adds the selection listener and the table columns, and loads
 * the rows. Each row object is mapped to its order, and selecting a row loads that order's lines.
 * valid fills result with the chosen order and the clamped quantity and closes the stage; the
 * caller reads it through getResult, where result[2] tells whether a choice was made.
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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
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

public class PendingOrdersController implements RootController {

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
    private List<TicketInfo> orders;
    /**
     * Keyed by row object identity, not equals, so two rows with the same shown values still map
     * to their own orders.
     */
    private final Map<Object, TicketInfo> orderByRow = new IdentityHashMap<Object, TicketInfo>();
    private TicketInfo currentOrder;
    private DataLogicAdmin dlUsers;
    /**
     * Three slots: a quantity or the order, the quantity or null, and a flag telling whether valid
     * completed.
     */
    private Object[] result;
    private double max_quantity;
    private String id_Ticket;
    private TicketLineInfo line;

    /**
     * Needs app and line, which only the varargs init sets before calling this.
     */
    public void initializer() {
        result = new Object[3];
        max_quantity = line.getMultiply();
        id_Ticket = line.getM_sTicket();
        // Until valid runs, result holds the line's quantity, no quantity and false; valid puts
        // the order in slot 0, so what slot 0 holds depends on slot 2.
        result[0] = max_quantity;
        result[1] = null;
        result[2] = false;
        text_quantity.setText(String.valueOf(line.getMultiply()));
        label_max_quantity.setText("(max : " + max_quantity + ")");
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
        dlUsers = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        currentOrder = null;

        // Loading the lines on each selection means the chosen order carries its regular and
        // external lines when it is returned. The selected row item is mapped back to its order,
        // so sorting the table does not change which order is chosen.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) { // -1 means that nothing is selected
                        try {
                            currentOrder = orderByRow.get(tableView.getSelectionModel().getSelectedItem());
                            // If loading fails the error is logged and the selected order stays
                            // chosen with whatever lines it already had.
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            // External lines are appended after the regular ones.
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                        } catch (BasicException ex) {
                            Logger.getLogger(PendingOrdersController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        });

        num_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("tableOrder"));
        bipper_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("bipperOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("typeOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("serveurOrder"));

        // A failed load is only logged; the popup still opens, without the new rows.
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    private void loadOrder() throws BasicException {

        // A user with role "2" sees only their own pending orders and any other role sees all of
        // them, both filtered with the line's ticket id.
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            orders = dlSales.loadPendingOrdersByUser(app.getAppUserView().getUser().getId(), id_Ticket);
        } else {
            orders = dlSales.loadPendingOrders(id_Ticket);
        }

        List<TicketInfoViewRappel> items = new ArrayList<TicketInfoViewRappel>();
        // Cleared so rows from an earlier load no longer map to orders.
        orderByRow.clear();
        for (TicketInfo order : orders) {
            if (order != null) {
                String table = "";
                // A table id of -1 means no table, shown as an empty cell.
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }
                String status = "";
                // The linked customer's name is used before the name stored on the order.
                String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
                items.add(new TicketInfoViewRappel(String.valueOf(order.getNumero_order()), nameCustomer,
                        table, order.getBipper(),
                        dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status,
                        order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
                // Maps the row just added to its order for the selection listener.
                orderByRow.put(items.get(items.size() - 1), order);
            }

        }

        ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);

    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Closing here leaves result[2] false, so the caller sees that no choice was made.
     */
    public void closePopUp() {

        stage.close();
    }

    public void valid() {

        if (currentOrder != null) {
            // An empty field counts as 1. The value is clamped to the line's quantity. Input that
            // is not a number, zero and negative values show an error and the popup stays open.
            double quantity;
            try {
                quantity = text_quantity.getText().isEmpty() ? 1.0 : Double.parseDouble(text_quantity.getText());
            } catch (NumberFormatException ex) {
                quantity = 0;
            }
            // The negated test also refuses NaN, which parseDouble accepts for the text NaN. With
            // a line quantity of 3, "2.5" is kept and "5" becomes 3.
            if (!(quantity > 0)) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Quantité invalide.", 1500, NPosition.BOTTOM_RIGHT);
                return;
            }
            if (quantity > max_quantity) {
                quantity = max_quantity;
            }
            result[0] = currentOrder;
            result[1] = quantity;
            result[2] = true;
            stage.close();
        } else {
            // With no row selected the popup stays open.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de spécifier la commande.", 1500, NPosition.BOTTOM_RIGHT);

        }

    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        // objects[0] must be the AppView and objects[1] the ticket line whose quantity caps the
        // choice.
        app = (AppView) objects[0];
        line = (TicketLineInfo) objects[1];
        initializer();
    }
}
