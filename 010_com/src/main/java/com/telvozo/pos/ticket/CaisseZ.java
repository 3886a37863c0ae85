/*
 * Holds one cash-register period: open and close timestamps, register number, opening and closing
 * user ids, four amounts and the opening and closing funds. getSerializerRead builds an instance
 * from a database row in constructor order. getKey exposes the id to the loader, and toString
 * renders the period as one comma-separated line. The two UserInfo fields are filled only through
 * their setters, separately from the id strings read from the row.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class CaisseZ implements IKeyed {

    private int id;
    private Date dateOpen;
    private Date dateClose;
    /**
     * Neither constructor nor the row reader sets this field or user_close, so until the setters
     * run, toString writes the text null in their places.
     */
    private UserInfo user_open;
    private UserInfo user_close;
    private int caisse;
    /**
     * Read from column 5 of the row; nothing here links it to user_open, which must be set on its
     * own.
     */
    private String user_open_id;
    private String user_close_id;

    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    private double cumul;
    private double fund_open;
    private double fund_close;

    /**
     * Arguments follow the same order as the row columns read in getSerializerRead, so a change in
     * one must be mirrored in the other.
     */
    public CaisseZ(
            int id,
            Date dateOpen,
            Date dateClose,
            int caisse,
            String user_open_id,
            String user_close_id,
            double htAmount,
            double taxAmount,
            double ttcAmount,
            double cumul,
            double fund_open,
            double fund_close) {

        this.id = id;
        this.dateOpen = dateOpen;
        this.dateClose = dateClose;
        this.caisse = caisse;
        this.user_open_id = user_open_id;
        this.user_close_id = user_close_id;
        this.htAmount = htAmount;
        this.taxAmount = taxAmount;
        this.ttcAmount = ttcAmount;
        this.cumul = cumul;
        this.fund_open = fund_open;
        this.fund_close = fund_close;
    }

    /**
     * Leaves both dates, both id strings and both UserInfo fields null and every number at zero,
     * so callers fill the fields through the setters.
     */
    public CaisseZ() {
    }

    public int getId() {
        return id;
    }

    public double getFund_open() {
        return fund_open;
    }

    public void setFund_open(double fund_open) {
        this.fund_open = fund_open;
    }

    public double getFund_close() {
        return fund_close;
    }

    public void setFund_close(double fund_close) {
        this.fund_close = fund_close;
    }
    
    

    public void setId(int id) {
        this.id = id;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public void setUser_open(UserInfo user_open) {
        this.user_open = user_open;
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public void setUser_close(UserInfo user_close) {
        this.user_close = user_close;
    }

    public String getUser_open_id() {
        return user_open_id;
    }

    public void setUser_open_id(String user_open_id) {
        this.user_open_id = user_open_id;
    }

    public String getUser_close_id() {
        return user_close_id;
    }

    public void setUser_close_id(String user_close_id) {
        this.user_close_id = user_close_id;
    }

    public int getCaisse() {
        return caisse;
    }

    public void setCaisse(int caisse) {
        this.caisse = caisse;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getTtcAmount() {
        return ttcAmount;
    }

    public void setTtcAmount(double ttcAmount) {
        this.ttcAmount = ttcAmount;
    }

    public double getCumul() {
        return cumul;
    }

    public void setCumul(double cumul) {
        this.cumul = cumul;
    }

    /**
     * Returns the id boxed as an Integer; no other field takes part in the key.
     */
    @Override
    public Object getKey() {
        return id;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {

                // Columns map by position: 1 is the id, 2 and 3 the open and close timestamps, 4
                // the register, 5 and 6 the user ids, and 7 to 12 the three amounts, cumul and the
                // two funds. The query feeding this reader must select them in that order.
                return new CaisseZ(
                        dr.getInt(1),
                        dr.getTimestamp(2),
                        dr.getTimestamp(3),
                        dr.getInt(4),
                        dr.getString(5),
                        dr.getString(6),
                        dr.getDouble(7),
                        dr.getDouble(8),
                        dr.getDouble(9),
                        dr.getDouble(10),
                        dr.getDouble(11),
                        dr.getDouble(12)
                );
            }
        };
    }

    /**
     * The line holds the id, dates, register, both UserInfo objects and the four amounts; the two
     * funds and the two user id strings are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(id);
        builder.append(",");
        builder.append(id);
        builder.append(",");
        // Formatting throws if the open date is null; an open period without a close date is
        // printed with an empty close field.
        builder.append(DateUtils.SDF_FULL_DATE_TIME.format(dateOpen));
        builder.append(",");
        builder.append(dateClose == null ? "" : DateUtils.SDF_FULL_DATE_TIME.format(dateClose));
        builder.append(",");
        builder.append(caisse);
        builder.append(",");
        builder.append(user_open);
        builder.append(",");
        builder.append(user_close);
        builder.append(",");
        builder.append(htAmount);
        builder.append(",");
        builder.append(taxAmount);
        builder.append(",");
        builder.append(ttcAmount);
        builder.append(",");
        builder.append(cumul);
        return builder.toString();
    }

}
