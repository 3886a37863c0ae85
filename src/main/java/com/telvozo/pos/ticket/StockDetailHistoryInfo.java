package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import java.util.Date;

/**
 * One stock operation of the history: product, user, date, quantity and operation type.
 */
public class StockDetailHistoryInfo {

    /**
     * All fields are final: a history entry is read once and never changed.
     */
    private final String nameProduct;
    private final String user;
    private final Date dateHistorique;
    private final double quantity;
    private final String operation;

    public StockDetailHistoryInfo(String nameProduct, String user, Date dateHistorique, double quantity, String operation) {
        this.nameProduct = nameProduct;
        this.user = user;
        this.dateHistorique = dateHistorique;
        this.quantity = quantity;
        this.operation = operation;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getUser() {
        return user;
    }

    public Date getDateHistorique() {
        return dateHistorique;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getOperation() {
        return operation;
    }

    /** Columns: product name, user name, date, quantity, operation type. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column 3 is read as a timestamp, so the hour is kept beside the day. A null
                // quantity becomes 0.0, while null texts and a null date stay null.
                return new StockDetailHistoryInfo(dr.getString(1), dr.getString(2), dr.getTimestamp(3), TaxeLine.value(dr.getDouble(4)), dr.getString(5));
            }
        };
    }
}
