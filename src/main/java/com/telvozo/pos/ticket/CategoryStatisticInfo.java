package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * Units sold in one category.
 */
public class CategoryStatisticInfo {

    /**
     * Immutable: the constructor sets both fields once.
     */
    private final String name;
    private final double units;

    public CategoryStatisticInfo(String name, double units) {
        this.name = name;
        this.units = units;
    }

    public String getName() {
        return name;
    }

    public double getUnits() {
        return units;
    }

    /** Columns: category name, sum of units. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // getDouble gives a boxed Double, and TaxeLine.value turns it into the primitive
                // units, since unboxing it directly would throw on a null.
                return new CategoryStatisticInfo(dr.getString(1), TaxeLine.value(dr.getDouble(2)));
            }
        };
    }
}
