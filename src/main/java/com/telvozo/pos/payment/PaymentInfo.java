package com.telvozo.pos.payment;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import java.io.Serializable;

/**
 * A payment of a ticket: the mode (name), the amount counted for the ticket (total) and the
 * amount handed over (paid, the tendered amount); the change is paid - total.
 */
public class PaymentInfo implements Serializable {

    private String id;
    private String name;
    private double total;
    private double paid;
    private String transfer_num;
    private String cardName;
    private String origin;
    /**
     * -1 means none. Each id keeps -1 unless the constructor for an employee, a customer debit or
     * a loyalty card sets it.
     */
    private int idEmployee = -1;
    private int idCustomer = -1;
    private int idLoyaltyCard = -1;
    private int index;

    public PaymentInfo(String name, double total, double paid) {
        this.name = name;
        this.total = total;
        this.paid = paid;
    }

    /**
     * Delegates first, then sets id. The other constructors leave id null until setId is called.
     */
    public PaymentInfo(String id, String name, double total, double paid) {
        this(name, total, paid);
        this.id = id;
    }

    /** A payment on an employee's credit. */
    public PaymentInfo(String name, double total, double paid, int idEmployee) {
        this(name, total, paid);
        this.idEmployee = idEmployee;
    }

    /** A payment put on a customer's debit, with its transfer number. */
    public PaymentInfo(String name, double total, double paid, String transfer_num, int idCustomer) {
        this(name, total, paid);
        this.transfer_num = transfer_num;
        this.idCustomer = idCustomer;
    }

    /** A payment with a customer's loyalty card. */
    public PaymentInfo(String name, double total, double paid, int idCustomer, int idLoyaltyCard) {
        this(name, total, paid);
        this.idCustomer = idCustomer;
        this.idLoyaltyCard = idLoyaltyCard;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Place of the payment in the payment window's list. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(paid);
    }

    /**
     * Gives the same text as printPaid, and getTendered matches getPaid: both read paid, the
     * tendered amount.
     */
    public String printTendered() {
        return Formats.CURRENCY.formatValue(paid);
    }

    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }

    public double getPaid() {
        return paid;
    }

    public double getTendered() {
        return paid;
    }

    /**
     * Positive when more was handed over than was due: paid 20.00 on a total of 17.50 gives 2.50.
     * Negative when paid falls short.
     */
    public double getChange() {
        return paid - total;
    }

    public String getTransfer_num() {
        return transfer_num;
    }

    public String getCardName() {
        return cardName;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getIdEmployee() {
        return idEmployee;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public int getIdLoyaltyCard() {
        return idLoyaltyCard;
    }

    /** Columns: ID, PAYMENT, TOTAL, TRANSID, TENDERED, CARDNAME, avoir_origin. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // A null TOTAL reads as 0.0, and a null TENDERED falls back to the total, so such
                // a row shows no change.
                Double total = dr.getDouble(3);
                Double tendered = dr.getDouble(5);
                PaymentInfo p = new PaymentInfo(dr.getString(1), dr.getString(2), total == null ? 0.0 : total, tendered == null ? (total == null ? 0.0 : total) : tendered);
                // No constructor takes an id together with these three fields, so they are set on
                // the new object.
                p.transfer_num = dr.getString(4);
                p.cardName = dr.getString(6);
                p.origin = dr.getString(7);
                return p;
            }
        };
    }
}
