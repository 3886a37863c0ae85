/*
 * Holds one payment row: a payment type, an amount and an integer count (nombre). These are set
 * either through the constructor and setters or read from a query result by the reader that
 * getSerializerRead() returns.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class PaymentLine {

    private String                  m_PaymentType;
    private Double                  m_PaymentValue;
    private int                     nombre;

    public PaymentLine(){

    }

    public PaymentLine(String m_PaymentType, Double m_PaymentValue, int nombre) {
        this.m_PaymentType = m_PaymentType;
        this.m_PaymentValue = m_PaymentValue;
        this.nombre = nombre;
    }

    public String getM_PaymentType() {
        return m_PaymentType;
    }

    public void setM_PaymentType(String m_PaymentType) {
        this.m_PaymentType = m_PaymentType;
    }

    public Double getM_PaymentValue() {
        return m_PaymentValue;
    }

    public void setM_PaymentValue(Double m_PaymentValue) {
        this.m_PaymentValue = m_PaymentValue;
    }

    public int getNombre() {
        return nombre;
    }

    public void setNombre(int nombre) {
        this.nombre = nombre;
    }

    /**
     * Returns a reader that builds a new PaymentLine per row from columns 1, 2 and 3, mapped to
     * type, amount and count. The query must therefore select them in that order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PaymentLine paymentLine = new PaymentLine (dr.getString(1), dr.getDouble(2), dr.getInt(3));
                return paymentLine;
            }
        };
    }
    @Override
    public String toString() {
        return "PaymentLine{" +
                "m_PaymentType=" + m_PaymentType +
                ", m_PaymentValue=" + m_PaymentValue +
                ", nombre=" + nombre +
                '}';
    }
}
