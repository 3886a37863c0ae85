package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * Orders and turnover of one hour (or one day number) of a period.
 */
public class HourInfo implements TurnoverInfo {

    private int orders;
    private Double turnover;
    private int hour;

    /**
     * Turnover arrives as a primitive double and is boxed, so it can be null only after
     * setTurnover(null).
     */
    public HourInfo(int orders, double turnover, int hour) {
        this.orders = orders;
        this.turnover = turnover;
        this.hour = hour;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public Double getTurnover() {
        return turnover;
    }

    public void setTurnover(Double turnover) {
        this.turnover = turnover;
    }

    /**
     * The TurnoverInfo key is the hour, or the day number for daily rows.
     */
    @Override
    public Integer getIndex() {
        return hour;
    }

    /**
     * Lower-case getturnover is the TurnoverInfo method and returns the same value as getTurnover.
     */
    @Override
    public Double getturnover() {
        return turnover;
    }

    public int getHour() {
        return hour;
    }

    /** Columns: count of orders, sum of totals, hour. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer orders = dr.getInt(1);
                Integer hour = dr.getInt(3);
                // A null count or hour becomes 0, so a row with a null hour column falls on index
                // 0.
                return new HourInfo(orders == null ? 0 : orders, TaxeLine.value(dr.getDouble(2)), hour == null ? 0 : hour);
            }
        };
    }
}
