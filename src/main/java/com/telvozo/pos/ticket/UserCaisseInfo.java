package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

/**
 * The turnover of one user.
 */
public class UserCaisseInfo {

    private final String id;
    private final String name;
    private final Double total;

    public UserCaisseInfo(String id, String name, Double total) {
        this.id = id;
        this.name = name;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getTotal() {
        return total;
    }

    public String printTotal() {
        // A null total prints as zero, so a user with no sale shows 0.
        return Formats.CURRENCY.formatValue(total == null ? 0.0 : total);
    }

    /** Columns: person id, name, sum of totals. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns are the person id, the name and the sum of the totals; a null sum is
                // left to TaxeLine.value.
                return new UserCaisseInfo(dr.getString(1), dr.getString(2), TaxeLine.value(dr.getDouble(3)));
            }
        };
    }
}
