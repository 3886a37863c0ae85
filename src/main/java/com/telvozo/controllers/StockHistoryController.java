/*
 * Shows stock movements for one day in one of two tables: a per-product summary loaded through
 * DataLogicSales into tableView, or a per-operation list with user, date and time loaded through
 * DataLogicItems into table_detail. The history flag decides which one load fills and which table
 * pane_table shows; changeType flips it and reloads. dateSearch holds the day and is reset by each
 * date picker action after setup. initialize must run first, since it fetches both data beans,
 * binds the columns and does the first load.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.StockDetailHistoryInfo;
import com.telvozo.pos.ticket.StockHistoryDetailView;
import com.telvozo.pos.ticket.StockHistoryInfo;
import com.telvozo.pos.ticket.StockHistoryView;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

public class StockHistoryController {

    @FXML
    DatePicker datepicker;
    @FXML
    Button typeHistory;

    @FXML
    TableView tableView;
    @FXML
    TableColumn product;
    @FXML
    TableColumn commande;
    @FXML
    TableColumn sortie;
    @FXML
    TableColumn entree;
    @FXML
    TableColumn casse;
    @FXML
    TableColumn stock;

    @FXML
    TableView table_detail;
    @FXML
    TableColumn product_detail;
    @FXML
    TableColumn user_detail;
    @FXML
    TableColumn date_detail;
    @FXML
    TableColumn heure_detail;
    @FXML
    TableColumn stock_detail;
    @FXML
    TableColumn operation_detail;
    @FXML
    GridPane pane_table;

    private AppView m_App;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private Date dateSearch;
    /**
     * True until initialize finishes its first load; the picker handler skips while it is set.
     */
    private boolean firstTime;
    private List<StockHistoryInfo> stockHistory;
    private List<StockDetailHistoryInfo> stockDetailHistory;

    /**
     * True shows the per-product summary, false the detail list.
     */
    private boolean history;
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Used to split each detail timestamp into separate date and time columns.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    /**
     * Starts in summary mode on today's date; BasicException from the first load propagates to the
     * caller, while later reloads only log their errors.
     */
    public void initialize(AppView app, Scene scene) throws BasicException {
        m_App = app;
        history = true;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        datepicker.setValue(LocalDate.now());
        // PropertyValueFactory reads each row object's property or getter with this name, so these
        // strings must match StockHistoryDetailView and StockHistoryView; the raw Callback cast is
        // needed because the columns are declared without type parameters.
        product_detail.setCellValueFactory((Callback) new PropertyValueFactory("product"));
        user_detail.setCellValueFactory((Callback) new PropertyValueFactory("user"));
        date_detail.setCellValueFactory((Callback) new PropertyValueFactory("date"));
        heure_detail.setCellValueFactory((Callback) new PropertyValueFactory("heure"));
        stock_detail.setCellValueFactory((Callback) new PropertyValueFactory("stock"));
        operation_detail.setCellValueFactory((Callback) new PropertyValueFactory("operation"));

        product.setCellValueFactory((Callback) new PropertyValueFactory("product"));
        commande.setCellValueFactory((Callback) new PropertyValueFactory("commande"));
        sortie.setCellValueFactory((Callback) new PropertyValueFactory("sortie"));
        entree.setCellValueFactory((Callback) new PropertyValueFactory("entree"));
        casse.setCellValueFactory((Callback) new PropertyValueFactory("casse"));
        stock.setCellValueFactory((Callback) new PropertyValueFactory("stock"));
        firstTime = true;

        // Entry stored in the picker editor's property map under the key "vkType"; this class
        // never reads it back.
        datepicker.getEditor().getProperties().put("vkType", 4);

        datepicker.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                if (!firstTime) {
                    // Picker changes pass midnight of the chosen day, converted by getDate.
                    dateSearch = getDate(datepicker.getValue());
                    try {
                        load();
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        });

        // The first load uses the current instant rather than midnight of today.
        dateSearch = new Date();
        typeHistory.setText("Detail");
        load();
        firstTime = false;
    }

    /**
     * Takes the start of the given day in the system time zone as a Date; the Calendar round trip
     * returns the same instant.
     */
    public Date getDate(LocalDate localDate) {
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        Date date = Date.from(instant);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTime();
    }

    /**
     * Fetches the summary for dateSearch, formats each quantity with printQuantity, replaces the
     * table's items and then shows the summary table; if the fetch throws, the table and pane stay
     * as they were.
     */
    private void loadHistory() throws BasicException {
        stockHistory = dlSales.getStockHistory(dateSearch);
        List<StockHistoryView> items = new ArrayList<>();
        for (StockHistoryInfo stock : stockHistory) {
            items.add(new StockHistoryView(stock.getNameProduct(), printQuantity(stock.getQuantityCommande()), printQuantity(stock.getQuantitySortie()), printQuantity(stock.getQuantityEntree()), printQuantity(stock.getQuantityCasse()), printQuantity(stock.getStock())));
        }

        final ObservableList<StockHistoryView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
        showHistory();
    }

    private void loadDetailHistory() throws BasicException {

        // Date and time columns are both formatted from the same getDateHistorique value.
        stockDetailHistory = dlItems.getStockDetailHistory(dateSearch);
        List<StockHistoryDetailView> itemsDetail = new ArrayList<>();
        for (StockDetailHistoryInfo stockDetail : stockDetailHistory) {
            itemsDetail.add(new StockHistoryDetailView(stockDetail.getNameProduct(), stockDetail.getUser(), dateFormatter.format(stockDetail.getDateHistorique()), timeFormatter.format(stockDetail.getDateHistorique()), printQuantity(stockDetail.getQuantity()), stockDetail.getOperation()));
        }

        final ObservableList<StockHistoryDetailView> data = FXCollections.observableArrayList(itemsDetail);
        table_detail.setItems(data);
        showDetailHistory();

    }

    /**
     * Fills and shows only the table chosen by history; the other keeps its old rows.
     */
    public void load() throws BasicException {
        if (history) {
            loadHistory();

        } else {
            loadDetailHistory();
        }
    }

    /**
     * Whole values use the integer format and others the decimal one, so 3.0 goes through
     * Formats.INT and 2.5 through Formats.DOUBLE.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        }
        return Formats.DOUBLE.formatValue(multiply);
    }

    /**
     * The button text names the other view, the one a click on typeHistory switches to.
     */
    public void showHistory() {
        pane_table.getChildren().clear();
        pane_table.add(tableView, 0, 0);
        typeHistory.setText("Detail");
    }

    public void showDetailHistory() {
        pane_table.getChildren().clear();
        pane_table.add(table_detail, 0, 0);
        typeHistory.setText("Historique");

    }

    /**
     * If the reload throws, the error is logged and history stays flipped while the old table is
     * still shown, since showHistory or showDetailHistory runs only after a successful fetch.
     */
    public void changeType() {
        history = !history;
        try {
            load();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
