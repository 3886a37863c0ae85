package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * Quantity sold of one product at one price.
 */
public class ProduitStatistic {

    private final String name;
    private final double qtt;
    private final double price;

    public ProduitStatistic(String name, double qtt, double price) {
        this.name = name;
        this.qtt = qtt;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public double getQtt() {
        return qtt;
    }

    public double getPrice() {
        return price;
    }

    /** Columns: product name, sum of units, price. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column 2 is a sum of units, so qtt is a double. The same product sold at two
                // prices gives two rows.
                return new ProduitStatistic(dr.getString(1), TaxeLine.value(dr.getDouble(2)), TaxeLine.value(dr.getDouble(3)));
            }
        };
    }
}
