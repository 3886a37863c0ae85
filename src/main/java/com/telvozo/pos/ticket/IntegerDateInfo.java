package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * Orders and turnover of one day of the month or one month of the year (value).
 */
public class IntegerDateInfo {

    private final int orders;
    private final Double turnover;
    private final int value;

    public IntegerDateInfo(int orders, Double turnover, int value) {
        this.orders = orders;
        this.turnover = turnover;
        this.value = value;
    }

    public int getOrders() {
        return orders;
    }

    public Double getTurnover() {
        return turnover;
    }

    public int getValue() {
        return value;
    }

    /** Columns: count of orders, sum of totals, day or month number. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer orders = dr.getInt(1);
                Integer value = dr.getInt(3);
                // A null count or number becomes 0. Since days and months start at 1, a value of 0
                // marks a row whose day or month column was null.
                return new IntegerDateInfo(orders == null ? 0 : orders, TaxeLine.value(dr.getDouble(2)), value == null ? 0 : value);
            }
        };
    }
}
