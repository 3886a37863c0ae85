package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import java.util.Date;

/**
 * Orders and turnover of one day.
 */
public class DayInfo {

    private final int orders;
    private final Double turnover;
    private final Date hour;

    public DayInfo(int orders, Double turnover, Date hour) {
        this.orders = orders;
        this.turnover = turnover;
        this.hour = hour;
    }

    public int getOrders() {
        return orders;
    }

    public Double getTurnover() {
        return turnover;
    }

    public Date getHour() {
        return hour;
    }

    /** Columns: count of orders, sum of totals, date. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns are read by position (1 count, 2 sum, 3 timestamp). Reordering the
                // query's select list swaps values without an error.
                return new DayInfo(TicketLineInfo.intValue(dr.getInt(1), 0), TaxeLine.value(dr.getDouble(2)), dr.getTimestamp(3));
            }
        };
    }
}
