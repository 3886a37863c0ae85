/*
 * Controls a dialog listing kitchen tickets held in the shared list
 * AppVarUtils.QUEUE_TICKET_KITCHEN. init fetches three data beans, binds the number, hour and type
 * columns, and loads the rows. The selection listener maps a chosen row back to a ticket through a
 * row list built in the queue's order. printTicket prints the chosen ticket on the summary kitchen
 * printer, while relance sends it again through OrderDetailService. Both remove the ticket from
 * the shared queue, reload the table and clear the selection.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.KitchenCompositeErrorsDialogue;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.TicketKitchenView;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.services.OrderDetailService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class PopUpKitchenCompositeErrors {

    @FXML
    TableView tableView;

    @FXML
    TableColumn num_order;

    @FXML
    TableColumn hour_order;

    @FXML
    TableColumn type_order;

    /**
     * Formats only each ticket's hour for the hour column.
     */
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    private AppView app;
    private List<TicketInfo> orders;
    private List<TicketKitchenView> orderViews;
    private TicketInfo currentTicket;
    private DataLogicSales dlSales;
    private DataLogicProduct dlProduct;
    private DataLogicOrder dlOrders;

    private KitchenCompositeErrorsDialogue parent;
    
    private boolean printFond;
    private boolean isSeparate;
    private boolean displayQuantity;

    public void init(Scene scene, AppView app, KitchenCompositeErrorsDialogue parent) throws BasicException {
        this.parent = parent;
        this.app = app;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        dlProduct = (DataLogicProduct) this.app.getBean("com.telvozo.dao.DataLogicProduct");
        dlOrders = (DataLogicOrder) this.app.getBean("com.telvozo.dao.DataLogicOrder");
        // The selected row is looked up in the unsorted list the rows were built from, whose
        // order is that of orders, so sorting the table does not change the ticket chosen.
        // A selection of -1 keeps the previous currentTicket.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = orderViews.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        currentTicket = orders.get(row);
                    }

                }
            }
        });
        num_order.setCellValueFactory(new PropertyValueFactory("num"));
        hour_order.setCellValueFactory(new PropertyValueFactory("hour"));
        type_order.setCellValueFactory(new PropertyValueFactory("type"));
        loadOrders();
    }

    private void loadOrders() {
        if (AppVarUtils.QUEUE_TICKET_KITCHEN != null) {
            // orders is the shared queue itself, not a copy, so the removals in printTicket and
            // relance change the global queue directly.
            orders = AppVarUtils.QUEUE_TICKET_KITCHEN;
            List<TicketKitchenView> items = new ArrayList<>();
            // orderViews and orders are index-aligned: row view i describes ticket i.
            orderViews = items;
            for (TicketInfo ticket : orders) {
                items.add(
                        new TicketKitchenView(
                                ticket.getNumero_order()+"",
                                timeFormatter.format(ticket.getDate()),
                                ticket.getType()));
            }
            final ObservableList<TicketKitchenView> data = FXCollections.observableArrayList(items);
            tableView.setItems(data);
        }
    }

    public void printTicket() {
        if (currentTicket != null) {
            try {
                Decreaser decreaserKitchen = new Decreaser(dlSales, currentTicket.getId(), "Ticket cuisine",null,currentTicket.getNumero_order());
                PrinterHelper printer = new PrinterHelper();
                PrinterInfo printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
                // Quantities are printed unless AppLocal.DEACTIVE_QUANTITY is set. The fond and
                // separate options also come from AppLocal, not from the fields of this class.
                printer.printKitchenTicketsAllProduct(
                        printerSummaryKitchen,
                        currentTicket,
                        !AppLocal.DEACTIVE_QUANTITY,
                        AppLocal.PRINT_FOND,
                        AppLocal.SEPARATE_OPTION,
                        decreaserKitchen,
                        false,
                        false);
                // The ticket leaves the queue only after printing returns. If printing throws
                // BasicException, the ticket stays queued and stays selected.
                AppVarUtils.QUEUE_TICKET_KITCHEN.remove(currentTicket);
                loadOrders();
                currentTicket = null;
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    public void relance() {
        if (currentTicket != null) {
            // Unlike printTicket, the ticket is removed before the send is started.
            AppVarUtils.QUEUE_TICKET_KITCHEN.remove(currentTicket);
            OrderDetailService orderDetailService = new OrderDetailService(dlSales, dlProduct, dlOrders);
            orderDetailService.sendOrderToKitchen(currentTicket, true, true);
            loadOrders();
            currentTicket = null;
        }
    }

    public void closePopUp() {
        // Closes the dialog by disposing the window that owns this controller.
        parent.dispose();
    }

}
