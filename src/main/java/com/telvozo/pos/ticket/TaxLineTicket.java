package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A TOTAL_TAX row: the stored tax of one rate for a ticket, or the sums of a rate over a period.
 */
public class TaxLineTicket {

    /**
     * Amounts as stored, not recomputed from the rate.
     */
    private String id;
    private String name;
    private double sumHT;
    private double rate;
    private double amount;
    private double sumTTC;

    public TaxLineTicket(String id, String name, double sumHT, double rate, double amount, double sumTTC) {
        this.id = id;
        this.name = name;
        this.sumHT = sumHT;
        this.rate = rate;
        this.amount = amount;
        this.sumTTC = sumTTC;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSumHT() {
        return sumHT;
    }

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }

    public double getSumTTC() {
        return sumTTC;
    }

    /** Columns: id, tax name, total_ht, rate_tax, total_tax, total_ttc. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // A null amount becomes 0.0 through TaxeLine.value; id and name may stay null.
                return new TaxLineTicket(dr.getString(1), dr.getString(2), TaxeLine.value(dr.getDouble(3)), TaxeLine.value(dr.getDouble(4)), TaxeLine.value(dr.getDouble(5)), TaxeLine.value(dr.getDouble(6)));
            }
        };
    }

    /** Columns: sum of total_ttc, sum of total_tax, sum of total_ht, rate_tax. */
    public static SerializerRead getSerializerReadTikcet() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // The sums query selects TTC, tax, HT and rate, while the constructor takes HT,
                // rate, tax and TTC, hence the column order 3, 4, 2, 1. The row has no id or name,
                // so both are null.
                return new TaxLineTicket(null, null, TaxeLine.value(dr.getDouble(3)), TaxeLine.value(dr.getDouble(4)), TaxeLine.value(dr.getDouble(2)), TaxeLine.value(dr.getDouble(1)));
            }
        };
    }
}
