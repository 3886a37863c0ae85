package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

/**
 * Sales of one tax rate: tax-included total, pre-tax amount and tax amount.
 */
public class TaxeLine {

    private String id;
    private String name;
    private double rate;
    private double total;
    private double ht;
    private double tax;

    /**
     * Leaves id and name null and every amount at 0.
     */
    public TaxeLine() {
    }

    public TaxeLine(String id, String name, double rate, double total, double ht, double tax) {
        this.id = id;
        this.name = name;
        this.rate = rate;
        this.total = total;
        this.ht = ht;
        this.tax = tax;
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

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getHt() {
        return ht;
    }

    public void setHt(double ht) {
        this.ht = ht;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * Prints the amounts with their sign, unlike TaxLineInfo, which prints absolute values.
     */
    public String printTTC() {
        return Formats.CURRENCY.formatValue(total);
    }

    public String printHT() {
        return Formats.CURRENCY.formatValue(ht);
    }

    public String printTaxe() {
        return Formats.CURRENCY.formatValue(tax);
    }

    /** Columns: id, name, rate, total, ht, tax (sums may be null). */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new TaxeLine(dr.getString(1), dr.getString(2), value(dr.getDouble(3)), value(dr.getDouble(4)), value(dr.getDouble(5)), value(dr.getDouble(6)));
            }
        };
    }

    /**
     * Null guard shared by the readers of this package. A null Double, as a SUM over no rows
     * gives, becomes 0.0 instead of failing when unboxed.
     */
    static double value(Double d) {
        return d == null ? 0.0 : d;
    }
}
