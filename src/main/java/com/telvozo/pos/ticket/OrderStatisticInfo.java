package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * Number of orders of one order type.
 */
public class OrderStatisticInfo {

    private final String type;
    private final int orders;

    public OrderStatisticInfo(String type, int orders) {
        this.type = type;
        this.orders = orders;
    }

    public String getType() {
        return type;
    }

    public int getOrders() {
        return orders;
    }

    /** Columns: order type, count. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // The count is column 2 and the type column 1, the reverse of the constructor
                // order. A null count becomes 0.
                Integer orders = dr.getInt(2);
                return new OrderStatisticInfo(dr.getString(1), orders == null ? 0 : orders);
            }
        };
    }
}
