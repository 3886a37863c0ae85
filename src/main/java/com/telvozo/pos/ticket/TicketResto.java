/*
 * Holds a meal voucher: its code, type, amount, validity year and creation date. It is filled
 * either by parse from a scanned barcode read at fixed positions, or by getSerializerRead from a
 * database row whose six columns come in constructor order.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Calendar;
import java.util.Date;

public class TicketResto {
    
    private int id;
    private String num;
    private int type;
    private double amount;
    private int validityYear;
    private Date dateCreated;

    public TicketResto() {
    }

    public TicketResto(int id, String num, int type, double amount, int validityYear, Date dateCreated) {
        this.id = id;
        this.num = num;
        this.type = type;
        this.amount = amount;
        this.validityYear = validityYear;
        this.dateCreated = dateCreated;
    }

    /**
     * Used by parse; id stays 0 and dateCreated null until set.
     */
    public TicketResto(String num, int type, double amount, int validityYear) {
        this.num = num;
        this.type = type;
        this.amount = amount;
        this.validityYear = validityYear;
    }
    
    

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getValidityYear() {
        return validityYear;
    }

    public void setValidityYear(int validityYear) {
        this.validityYear = validityYear;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
    
    /**
     * Reads fixed positions, so barCode needs at least 24 characters and digits where numbers are
     * read; otherwise substring or parsing throws. Characters 11 to 13 hold euros and 14 to 15
     * cents, so "012" and "50" give 12.50; character 16 is the type. The whole barcode is kept as
     * num.
     */
    public static TicketResto parse(String barCode){
        String strAmountEuros = barCode.substring(11, 14);
        String strAmountCents = barCode.substring(14, 16);
        double amount = Double.parseDouble(strAmountEuros+'.'+strAmountCents);
        int type = Integer.parseInt(barCode.substring(16, 17));
        // Only a single digit is kept, so the year is the latest one ending in that digit, at most
        // one year ahead: in 2026, 6 gives 2026, 7 gives 2027 and 8 gives 2018.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int validityYear = currentYear - currentYear % 10 + Integer.parseInt(barCode.substring(23, 24));
        if (validityYear > currentYear + 1) {
            validityYear -= 10;
        }
        return new TicketResto(barCode,type,amount,validityYear);
    }
    
    public static SerializerRead  getSerializerRead() {
        return new SerializerRead () {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns: 1 id, 2 code, 3 type, 4 amount, 5 validity year, 6 creation timestamp.
                return new TicketResto(dr.getInt(1), dr.getString(2), dr.getInt(3),dr.getDouble(4),dr.getInt(5),dr.getTimestamp(6));
            }
        };
    }

    
            
}
