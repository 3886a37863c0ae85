package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * Sums of tax, pre-tax and tax-included amounts of a period.
 */
public class ResumeTotalTax {

    /**
     * Final fields: a summary is built once, from a row or the constructor, and never changed.
     */
    private final double sumTax;
    private final double sumHT;
    private final double sumTTC;

    public ResumeTotalTax(double sumTax, double sumHT, double sumTTC) {
        this.sumTax = sumTax;
        this.sumHT = sumHT;
        this.sumTTC = sumTTC;
    }

    public double getSumTax() {
        return sumTax;
    }

    public double getSumHT() {
        return sumHT;
    }

    public double getSumTTC() {
        return sumTTC;
    }

    /** Columns: sum of tax, sum of HT, sum of TTC (null over an empty period). */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // An empty period gives null sums. TaxeLine.value turns each one into 0.0, so the
                // summary holds three zeros.
                return new ResumeTotalTax(TaxeLine.value(dr.getDouble(1)), TaxeLine.value(dr.getDouble(2)), TaxeLine.value(dr.getDouble(3)));
            }
        };
    }
}
