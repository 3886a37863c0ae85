/*
 * Shows, in a popup table, the shared kitchen orders created between a start and an end date, plus
 * the count and currency total of the paid ones. One of the three init overloads stores the stage,
 * and only the varargs one also sets the two dates, before all call initializer. initializer binds
 * the columns, sizes them for the licence and, when kitchen-composite mode is on, gets the shared
 * service and calls loadOrder. loadOrder turns each Tickets entity into a TicketInfoViewRappel
 * row. With no dates set, loadOrder leaves the table and labels untouched.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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

public class PopUpSharedOrders implements RootController
{
    @FXML TableView tableView;
    @FXML TableColumn num_order;
    @FXML TableColumn date_order;
    @FXML TableColumn hour_order;
    @FXML TableColumn type_order;
    @FXML TableColumn etat_order;
    @FXML TableColumn total_order;
    @FXML Button btn_validate_cancel;
    @FXML GridPane footer_print_pane;
    @FXML GridPane footer_cancel;
    @FXML GridPane pane_main;
    @FXML TableColumn table_order;
    @FXML TableColumn bipper_order;
    @FXML Button btn_cancel;
    @FXML GridPane parent_pane;
    @FXML GridPane close_pane;
    @FXML Label label_number_orders;
    @FXML Label label_total_orders;

    /**
     * Set in initializer from AppLocal.TICKET_CALLBACK_COUNT, falling back to 0 when that setting
     * is null or empty.
     */
    private int numberHours = 0;
    private boolean isLimitedByHours = false;
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    private List<TicketInfo> orders;
    private boolean result;
    /**
     * Static, so both sizes are computed once, when the class is first loaded, as 70% of the
     * screen size; a 1920x1080 screen gives 1344 by 756.
     */
    private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.7;
    private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.7;
    private TicketSharedService mTicketSharedService;
    private Stage mStage;
    private List<Tickets> ticketsShared_by_day;
    /**
     * Both dates stay null unless the varargs init receives them, and loadOrder needs both to
     * query anything.
     */
    private Date dateStart_orders;
    private Date dateEnd_orders;

    /**
     * Every non-null order becomes a row, but only paid orders add to the count and total; for
     * three orders where two paid ones total 10.0 and 5.5, the labels show 2 and 15.50 in currency
     * format.
     */
    private void loadOrder() throws BasicException {
        int countOrder = 0;
        double totalOrder = 0.0;
        if(dateStart_orders != null && dateEnd_orders != null) {
            // Needs mTicketSharedService, which initializer assigns only in kitchen-composite
            // mode; any exception here is caught and logged by initializer.
            ticketsShared_by_day = mTicketSharedService.getAllOrders(dateStart_orders, dateEnd_orders);
            String table = "";
            CaisseInfo mCaisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);
            orders = AppLocal.dlSales.getOrdersPending(mCaisseInfo.getDateOpen());
            List<TicketInfoViewRappel> items = new ArrayList<TicketInfoViewRappel>();
            for (Tickets order : ticketsShared_by_day) {
                if (order != null) {
                    table = "";
                    // Table numbers -1 and 0 both mean no table, so the table cell stays empty.
                    if(order.getNum_table() != -1  && order.getNum_table() != 0){
                        table = String.valueOf(order.getNum_table());
                    }
                    String status = order.getPaid() ? "Términée" : "En Cours";
                    if (order.getPaid()) {
                        countOrder += 1;
                        totalOrder += order.getTotal();
                    }
                    // The date and the time shown in separate columns both come from the same
                    // creation timestamp.
                    String dateString = dateFormatter.format(order.getCreated());
                    String nameCustomer = order.getCustomer_name();

                    items.add(new TicketInfoViewRappel(String.valueOf(order.getNum_order_kitchen()), nameCustomer, table, order.getBipper(),
                            dateString, timeFormatter.format(order.getCreated()), order.getType(),
                            status, Formats.CURRENCY.formatValue(order.getTotal()), "", ""));
                }
            }

            ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
            tableView.setItems(data);
            label_number_orders.setText("Nombre de commandes : " + countOrder);
            label_total_orders.setText("Total: " + Formats.CURRENCY.formatValue(totalOrder));
        }
    }

    /**
     * Maps a status code to its French label by exact, case-sensitive match, so "Refund" needs a
     * capital R; null or any other code gives null.
     */
    private String getStatus(String status){
        String statut = null;
        if(status != null) {
            switch(status) {
                case "livre" :
                    statut = "Livrée";
                    break;
                case "paid" :
                    statut = "Terminée";
                    break;
                case "cancel" :
                    statut = "Annulée";
                    break;
                case "pending" :
                    statut = "En cours";
                    break;
                case "Refund":
                    statut = "remboursement";
                    break;
            }
        }

        return statut;
    }

    public void initializer() {

        this.result = false;

        // A null or empty setting becomes "0"; a non-numeric value makes parseInt throw, and since
        // this is outside the try block it leaves the method.
        String stringNumberHours = AppLocal.TICKET_CALLBACK_COUNT != null && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty()
                ? AppLocal.TICKET_CALLBACK_COUNT : "0";

        this.numberHours = Integer.parseInt(stringNumberHours);

        Calendar calendar = Calendar.getInstance();

        num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory("totalOrder"));

        // The retail licence drops the table, type and bipper columns and widens the rest; the
        // five remaining widths add up to 80% of widthPane, e.g. 0.15 x 1344 = 201.6 pixels per
        // column.
        if("venteDetail".equals(AppLocal.licence)) {
            tableView.getColumns().remove(table_order);
            tableView.getColumns().remove(type_order);
            tableView.getColumns().remove(bipper_order);
            num_order.setPrefWidth(widthPane * 0.15);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.15);
            etat_order.setPrefWidth(widthPane * 0.15);
            total_order.setPrefWidth(widthPane * 0.2);
        } else {
            // The table and bipper columns get no preferred width or cell factory here, so they
            // keep whatever the FXML gives them.
            num_order.setPrefWidth(widthPane * 0.1);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.15);
            type_order.setPrefWidth(widthPane * 0.15);
            etat_order.setPrefWidth(widthPane * 0.1);
            total_order.setPrefWidth(widthPane * 0.1);
        }

        try {
            // Without kitchen-composite mode the service stays null.
            if(AppLocal.KITCHEN_COMPOSITE) {
                mTicketSharedService = TicketSharedService.getInstance();
            }
            loadOrder();
        } catch(Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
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
        initializer();
    }

    /**
     * Index 0 must hold the start date and index 1 the end date; any other object type there
     * throws ClassCastException.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;
        if (objects != null && objects.length > 0) {
            dateStart_orders = (Date) objects[0];
            dateEnd_orders = (Date) objects[1];
        }
        initializer();
    }

    /**
     * Requires one of the init methods to have run first, since mStage is only set there.
     */
    public void closePopUp() {
        mStage.close();
    }
}
