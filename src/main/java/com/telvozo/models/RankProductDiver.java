package com.telvozo.models;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * Free product (PRODUCT_DIVERS) sold in a period: name, quantity and turnover.
 */
public class RankProductDiver {

    private String name;
    private double quantity;
    private double turnover;

    public RankProductDiver(String name, double quantity, double turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    /**
     * Reads the columns PRODUCT, UNITS, PRICE * UNITS in this order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Null quantity or turnover become 0.0 before reaching the constructor's double
                // parameters, where unboxing a null would throw.
                Double quantity = dr.getDouble(2);
                Double turnover = dr.getDouble(3);
                // Column 1 is the name; a product with no units still gives a row, with quantity
                // and turnover 0.0.
                return new RankProductDiver(dr.getString(1), quantity == null ? 0.0 : quantity, turnover == null ? 0.0 : turnover);
            }
        };
    }

    public String getName() {
        return name;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getTurnover() {
        return turnover;
    }
}
