/*
 * Runs the dialog that lists kitchen tickets waiting in the shared list
 * AppVarUtils.QUEUE_TICKET_KITCHEN, which loadOrders shows directly without copying it. Selecting
 * a row sets currentTicket. printTicket prints that ticket on the summary kitchen printer, and
 * relance sends it to the kitchen again through OrderDetailService. Both take the ticket out of
 * the queue, reload the table and clear the selection.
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

    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    private AppView app;

    /**
     * The same list object as the queue, not a copy, so row indexes match it and a removal from
     * the queue also removes the ticket here.
     */
    private List<TicketInfo> orders;

    /**
     * Ticket of the last selected row; printTicket and relance do nothing while it is null.
     */
    private TicketInfo currentTicket;

    private DataLogicSales dlSales;

    private DataLogicProduct dlProduct;

    private DataLogicOrder dlOrders;

    private KitchenCompositeErrorsDialogue parent;

    private boolean printFond;

    private boolean isSeparate;

    private boolean displayQuantity;



    /**
     * {@summary Init page }
     *
     * @param scene
     * @param app
     * @throws com.telvozo.basic.BasicException
     */
    public void init(Scene scene, AppView app, KitchenCompositeErrorsDialogue parent) throws BasicException {
        this.parent = parent;
        this.app = app;
        // The three data beans are looked up by class name; relance passes all three to
        // OrderDetailService.
        dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
        dlProduct = (DataLogicProduct) app.getBean(DataLogicProduct.class.getName());
        dlOrders = (DataLogicOrder) app.getBean(DataLogicOrder.class.getName());

        // table
        this.tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // Index -1 means nothing is selected, and it is never used to read orders.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {

                        currentTicket = orders.get(row);

                    }

                }

            }
        });


        // The column keys match the properties of TicketKitchenView, the row type built in
        // loadOrders.
        num_order.setCellValueFactory(new PropertyValueFactory("num"));
        hour_order.setCellValueFactory(new PropertyValueFactory("hour"));
        type_order.setCellValueFactory(new PropertyValueFactory("type"));

        loadOrders();


    }


    private void loadOrders() {
        // With no queue, orders and the table keep their earlier contents.
        if (AppVarUtils.QUEUE_TICKET_KITCHEN != null) {
            orders = AppVarUtils.QUEUE_TICKET_KITCHEN;
            List<TicketKitchenView> items = new ArrayList<>();
            for (TicketInfo ticket : orders) {
                // The order number is turned into text, and the hour is taken from the ticket's
                // date.
                items.add(new TicketKitchenView(ticket.getNumero_order()+"", timeFormatter.format(ticket.getDate()), ticket.getType()));

            }
            ObservableList<TicketKitchenView> data =
                    FXCollections.observableArrayList(
                            items
                    );
            tableView.setItems(data);
        }

    }


    /**
     * {@summary Print Details Document On Printer Kitchen}
     *
     */
    public void printTicket() {
        if (currentTicket != null) {
			
			
			try {
				// The Decreaser gets the sales data, the ticket id, a fixed label and the order
				// number, and is handed to the printer helper.
				final Decreaser decreaserKitchen = new Decreaser(dlSales, currentTicket.getId(), "Ticket cuisine", null, currentTicket.getNumero_order());
				PrinterHelper printer = new PrinterHelper();
				PrinterInfo printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
				// The options come from AppLocal: quantities are printed unless DEACTIVE_QUANTITY
				// is set, and PRINT_FOND and SEPARATE_OPTION are passed unchanged.
				printer.printKitchenTicketsAllProduct(printerSummaryKitchen, currentTicket, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, decreaserKitchen, false);
                // The ticket is removed only after printing returns; a BasicException skips the
                // removal, so the ticket stays queued and selected.
                AppVarUtils.QUEUE_TICKET_KITCHEN.remove(currentTicket);
                // currentTicket is cleared here, so pressing the button again prints nothing
                // until a row is selected.
                loadOrders();
                currentTicket = null;
			}catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);

			}
					
					
        }
    }

    /**
     * Takes the ticket out of the queue before resending it with the flag set to true, and clears
     * the selection afterwards.
     */
    public void relance() {


        if (currentTicket != null) {
            AppVarUtils.QUEUE_TICKET_KITCHEN.remove(currentTicket);
            OrderDetailService orderDetailService = new OrderDetailService(dlSales, dlProduct, dlOrders);
            orderDetailService.sendOrderToKitchen(currentTicket, true);
            loadOrders();
            currentTicket = null;

        }
    }


    /**
     *
     * {@summary Close Pop Up}
     */
    public void closePopUp() {
        parent.dispose();
    }

}
