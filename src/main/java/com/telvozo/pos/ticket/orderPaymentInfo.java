package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * The total cashed with one payment mode.
 */
public class orderPaymentInfo {

    private final double total;
    private final String payment;

    public orderPaymentInfo(double total, String payment) {
        this.total = total;
        this.payment = payment;
    }

    public double getTotal() {
        return total;
    }

    public String getPayment() {
        return payment;
    }

    /** Columns: sum of totals, payment mode. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column 1 is the summed total and goes through TaxeLine.value before it is kept.
                // Column 2 is the payment mode as read.
                return new orderPaymentInfo(TaxeLine.value(dr.getDouble(1)), dr.getString(2));
            }
        };
    }
}
