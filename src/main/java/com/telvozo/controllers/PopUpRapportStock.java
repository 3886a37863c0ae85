/*
 * Lets the user review and edit a per-product quantity list, then choose an operation date and
 * type before confirming. init copies the caller's map and fills the table. Each committed cell
 * edit writes into that copy and rebuilds every row, fetching each product again through
 * DataLogicSales. The caller reads getResult, which holds the date, the operation, the edited map
 * and a flag. The flag is true only after valider.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.StockRapportView;
import com.telvozo.pos.util.LogToFile;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

public class PopUpRapportStock {

    @FXML
    ComboBox typeOperation;

    @FXML
    TableView tableView;

    @FXML
    TableColumn name_product;
    @FXML
    TableColumn quantity;
    @FXML
    DatePicker datepicker;

    private Stage stage;
    /**
     * Four slots: operation date, operation type, quantity map, confirmed flag. Slots 0 to 2 stay
     * null unless valider runs.
     */
    private Object[] result;
    private List<StockRapportView> items;
    private HashMap<Integer, Double> listeQuantity;
    private Date dateOpearion;
    private String operation;
    private DataLogicSales dlSales;

    public void init(Stage stage, HashMap<Integer, Double> listQuantity, DataLogicSales dlSales, Date dateOpearion, String operation) throws BasicException {
        this.result = new Object[4];
        this.result[0] = null;
        this.result[1] = null;
        this.result[2] = null;
        this.result[3] = false;
        this.stage = stage;
        // The table edits this copy; the caller's map is left as passed in.
        this.listeQuantity = new HashMap<>(listQuantity);
        this.dlSales = dlSales;

        this.name_product.setCellValueFactory(
                new PropertyValueFactory<>("product"));
        this.quantity.setCellValueFactory(
                new PropertyValueFactory<>("quantity"));
        this.quantity.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<StockRapportView, String>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<StockRapportView, String> t) {
                        int idProduct = t.getTableView().getItems().get(
                                t.getTablePosition().getRow()).getIdProduct();
                        // The edited quantity is written into a working copy of the caller's map,
                        // which is returned only when valider runs; text that is
                        // not a number throws here.
                        PopUpRapportStock.this.listeQuantity.put(idProduct, Double.parseDouble(t.getNewValue()));
                        try {
                            PopUpRapportStock.this.loadQuantity();
                        } catch (BasicException ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }
                }
        );
        this.loadQuantity();
        // The date must be non-null, since toInstant is called on it. It is shown in the picker as
        // a calendar day in the system time zone.
        Date input = dateOpearion;
        Instant instant = input.toInstant();
        ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());

        LocalDate date = zdt.toLocalDate();
        this.datepicker.setValue(date);
        this.typeOperation.getSelectionModel().select(operation);
    }

    /**
     * Builds one row per map key, with one product lookup per key. Row order follows the HashMap's
     * key order, not insertion order.
     */
    public List<StockRapportView> getItems() throws BasicException {
        this.items = new ArrayList<>();
        for (Integer idProduct : listeQuantity.keySet()) {
            ProductInfoExt product = this.dlSales.getProductInfoById(idProduct);
            items.add(new StockRapportView(product.getID(), product.getName(), this.printQuantity((double) this.listeQuantity.get(idProduct))));
        }
        return items;
    }

    /**
     * Keeps the picked day but sets hour and minute to the current clock. Seconds and milliseconds
     * stay at zero from the start of day. Example: a picked day at 14:35 gives that day at
     * 14:35:00.
     */
    public Date getDateOperation(LocalDate localDate) {
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        Date date = Date.from(instant);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date dateTmp = new Date();
        cal.set(Calendar.HOUR_OF_DAY, dateTmp.getHours());
        cal.set(Calendar.MINUTE, dateTmp.getMinutes());

        return cal.getTime();
    }

    public void valider() {
        this.result[0] = this.getDateOperation(this.datepicker.getValue());
        this.result[1] = (String) this.typeOperation.getSelectionModel().getSelectedItem();
        // The edited copy itself is returned, not the map passed to init.
        this.result[2] = this.listeQuantity;
        this.result[3] = true;
        this.stage.close();
    }

    private void loadQuantity() throws BasicException {
        this.items = this.getItems();
        ObservableList<StockRapportView> data = FXCollections.observableArrayList(this.items);
        this.tableView.setItems(data);
    }

    public Object[] getResult() {
        return this.result;
    }

    /**
     * Whole values such as 3.0 use the integer format, fractional ones such as 2.5 the decimal
     * format.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    public void closePopUp() {
        this.stage.close();
    }
}
