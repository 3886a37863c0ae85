package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import java.io.Serializable;

/**
 * A tax category: id, name and rate as a fraction (0.2 for 20%).
 */
public class TaxInfo implements Serializable {

    private String id;
    private String name;
    /**
     * A fraction, not a percentage. TaxLineInfo divides by 1 + rate, so storing 20 instead of 0.2
     * would give wrong splits.
     */
    private double rate;

    public TaxInfo(String id, String name, double rate) {
        this.id = id;
        this.name = name;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // A null rate becomes 0.0, a category without tax.
                Double rate = dr.getDouble(3);
                return new TaxInfo(dr.getString(1), dr.getString(2), rate == null ? 0.0 : rate);
            }
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
