package com.telvozo.pos.ticket;

/**
 * A row of the stock report: product and quantity.
 */
public class StockRapportView {

    /**
     * Only the id stays numeric; the name and the quantity arrive already formatted as text.
     */
    private final int idProduct;
    private final String nameProduct;
    private final String quantity;

    public StockRapportView(int idProduct, String nameProduct, String quantity) {
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.quantity = quantity;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getProduct() {
        return nameProduct;
    }

    public String getQuantity() {
        return quantity;
    }
}
