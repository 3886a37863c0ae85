/*
 * Holds one TicketAvoir record: amount, used flag, barcode, expiration date, origin and an
 * optional ticket string, loaded from a database row or built in code. The barcode is either
 * supplied or derived by buildBarCode from the expiration date and the id, so the id must be set
 * first. A static lastId is shared by all instances and is reached only through static accessors.
 */
package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class TicketAvoir {
    private int id;
    private boolean used;
    private double amount;
    private String barCode;
    private String origin;
    private Date expirationDate;
    /**
     * Static, so there is one value for the whole class; it stays -1 until setLastId is called.
     */
    private static int lastId=-1;
    private String ticket;

    /**
     * Leaves id at 0, so calling buildBarCode before setId ends the barcode with 0.
     */
    public TicketAvoir(boolean used, double amount, String barCode, Date expirationDate, String origin) {
        this.used = used;
        this.amount = amount;

        this.barCode = barCode;

        this.expirationDate = expirationDate;
        this.origin = origin;
    }

    public TicketAvoir(int id, boolean used, double amount, String barCode,  Date expirationDate, String origin) {
        this.used = used;
        this.amount = amount;
        this.barCode = barCode;

        this.expirationDate = expirationDate;
        this.id=id;
        this.origin = origin;
    }

    public TicketAvoir() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBarCode() {
        return barCode;
    }

    public String buildBarCode() {

        // The formatted expiration date is followed directly by the id, so id 42 appends "42". The
        // result also replaces the stored barcode.
        this.barCode = com.telvozo.pos.util.DateUtils.formatDateForBarCode(expirationDate) +this.id;
        return this.barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }



    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns are read out of order to match the constructor: 1 id, 3 used, 2 amount,
                // 5 barcode, 4 expiration timestamp, 6 origin.
                return new TicketAvoir(

                        dr.getInt(1),               //id
                        dr.getBoolean(3),           //used
                        dr.getDouble(2),            //amount
                        dr.getString(5),            //barcode
                        dr.getTimestamp(4),         //expiredat
                        dr.getString(6)             //origin
                );

            }

        };
    }

    public static int getLastId() {
        return lastId;
    }

    public static void setLastId(int lastId) {
        TicketAvoir.lastId = lastId;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        // origin and ticket are left out of this text.
        return "TicketAvoir{" +
                "id=" + id +
                ", used=" + used +
                ", amount=" + amount +
                ", barCode=" + barCode +
                ", expirationDate=" + expirationDate +
                '}';
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
