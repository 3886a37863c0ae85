package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import java.util.Date;

/**
 * A product taken out of a basket, kept in the log: who, which order, units, price and discount.
 */
public class LogPanier {

    /**
     * Stays 0 for a new log; only rows read back get their id, from column 1.
     */
    private int id;
    private final String idUser;
    private String nameUser;
    private final int numero_order;
    private final double multiply;
    private final double price;
    private final String nameProduct;
    private final double discount;
    private final String labelDiscount;
    /**
     * Set to the moment of construction. Rows read back overwrite it with column 8, so it means
     * "now" only for new logs.
     */
    private Date dateSuppression = new Date();

    public LogPanier(String idUser, int numero_order, double multiply, double price, String nameProduct, double discount, String labelDiscount) {
        this.idUser = idUser;
        this.numero_order = numero_order;
        this.multiply = multiply;
        this.price = price;
        this.nameProduct = nameProduct;
        this.discount = discount;
        this.labelDiscount = labelDiscount;
    }

    public int getId() {
        return id;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public int getNumero_order() {
        return numero_order;
    }

    public double getMultiply() {
        return multiply;
    }

    public String printMultiply() {
        // Units formatted with Formats.DOUBLE for display.
        return Formats.DOUBLE.formatValue(multiply);
    }

    public double getPrice() {
        return price;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Returns the same value as getDiscount.
     */
    public double getValueDiscount() {
        return discount;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public Date getDateSuppression() {
        return dateSuppression;
    }

    /** Columns: id, user id, user name, numero_order, multiply, price, nameProduct, date_delete, discount, label_discount. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // The constructor takes columns 2, 4, 5, 6, 7, 9 and 10. The id, user name and
                // date (1, 3, 8) are not constructor arguments, so they are set on the fields just
                // after.
                LogPanier log = new LogPanier(dr.getString(2), TicketLineInfo.intValue(dr.getInt(4), 0), TaxeLine.value(dr.getDouble(5)),
                        TaxeLine.value(dr.getDouble(6)), dr.getString(7), TaxeLine.value(dr.getDouble(9)), dr.getString(10));
                log.id = TicketLineInfo.intValue(dr.getInt(1), 0);
                log.nameUser = dr.getString(3);
                log.dateSuppression = dr.getTimestamp(8);
                return log;
            }
        };
    }
}
