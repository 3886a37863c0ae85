/*
 * Wraps one order's summary values in JavaFX properties for display as a row: number, customer,
 * date, hour, type, total and source as text, and the table number as an integer. The constructor
 * creates each property once from its argument, and the getters unwrap the current values.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class SharedOrderView {

    /**
     * Each property field is final, so the same property object stays attached to this row for its
     * whole life.
     */
    private final SimpleStringProperty numOrder;
    private final SimpleStringProperty nameCustomer;
    private final SimpleStringProperty dateOrder;
    private final SimpleStringProperty hourOrder;
    private final SimpleStringProperty typeOrder;
    private final SimpleStringProperty totalOrder;
    private final SimpleStringProperty sourceOrder;
    /**
     * The one numeric value, held as an int property rather than text.
     */
    private final SimpleIntegerProperty tableOrder;

    public SharedOrderView(String numOrder, String nameCustomer, String dateOrder, String hourOrder, String typeOrder,String totalOrder,
            String sourceOrder, int tableOrder) {
        this.numOrder = new SimpleStringProperty(numOrder);
        this.nameCustomer = new SimpleStringProperty(nameCustomer);
        this.dateOrder = new SimpleStringProperty(dateOrder);
        this.hourOrder = new SimpleStringProperty(hourOrder);
        this.typeOrder = new SimpleStringProperty(typeOrder);
        this.totalOrder = new SimpleStringProperty(totalOrder);
        this.sourceOrder = new SimpleStringProperty(sourceOrder);
        this.tableOrder = new SimpleIntegerProperty(tableOrder);
    }

    public String getNumOrder() {
        return numOrder.get();
    }

    public String getDateOrder() {
        return dateOrder.get();
    }

    public String getHourOrder() {
        return hourOrder.get();
    }

    public String getTotalOrder() {
        return totalOrder.get();
    }

    public String getTypeOrder() {
        return typeOrder.get();
    }

    public String getSourceOrder() {
        return sourceOrder.get();
    }

    /**
     * Boxes the int held by the property, so this never returns null.
     */
    public Integer getTableOrder() {
        return tableOrder.get();
    }

    public String getNameCustomer() {
        return nameCustomer.get();
    }

}
