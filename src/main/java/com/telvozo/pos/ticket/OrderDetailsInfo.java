package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/**
 * A product line (ORDER_PRODUCT row) of an order, with the product name.
 */
public class OrderDetailsInfo {

    private final int id;
    private final String name;
    private final double price;
    private final int id_order;
    private final double quantity;

    public OrderDetailsInfo(int id, String name, double price, int id_order, double quantity) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.id_order = id_order;
        this.quantity = quantity;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getId_order() {
        return id_order;
    }

    public double getQuantity() {
        return quantity;
    }

    /** Columns: id, name, price, id_order, quantity. */
    public static SerializerRead getSerializerRead() {
        // A null price or quantity becomes 0.0. Each is read twice, once for the check and once
        // for the value. The id and id_order are unboxed straight to int.
        return dr -> new OrderDetailsInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3) == null ? 0.0 : dr.getDouble(3),
                dr.getInt(4), dr.getDouble(5) == null ? 0.0 : dr.getDouble(5));
    }
}
