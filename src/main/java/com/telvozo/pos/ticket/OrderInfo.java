package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/**
 * An unpaid ORDERS row waiting at the till.
 */
public class OrderInfo {

    private final int id;
    private final String type;
    private final double total;

    public OrderInfo(int id, String type, double total) {
        this.id = id;
        this.type = type;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public double getTotal() {
        return total;
    }

    /** Columns: id, type, total. */
    public static SerializerRead getSerializerRead() {
        // A null total becomes 0.0. The id is unboxed straight to int.
        return dr -> new OrderInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3) == null ? 0.0 : dr.getDouble(3));
    }
}
