package com.telvozo.pos.ticket;

/**
 * A row of the stock operations table.
 */
public class StockHistoryDetailView {

    /**
     * Every value is already formatted text. The getters getProduct, getHeure and getStock do not
     * follow the field names, so renaming one changes the property it exposes.
     */
    private final String nameProduct;
    private final String user;
    private final String date;
    private final String hour;
    private final String quantity;
    private final String operation;

    public StockHistoryDetailView(String nameProduct, String user, String date, String hour, String quantity, String operation) {
        this.nameProduct = nameProduct;
        this.user = user;
        this.date = date;
        this.hour = hour;
        this.quantity = quantity;
        this.operation = operation;
    }

    public String getProduct() {
        return nameProduct;
    }

    public String getUser() {
        return user;
    }

    public String getDate() {
        return date;
    }

    public String getHeure() {
        return hour;
    }

    public String getStock() {
        return quantity;
    }

    public String getOperation() {
        return operation;
    }
}
