/*
 * Holds one payment-proof record with its total, timestamp, ticket text, signature and a reference
 * to a ticket. getSerializerRead fills the private fields directly from an eight-column row.
 * getEmprintWithoutSignature builds a fingerprint string from id, scaled total, date and
 * reference. toString and getEntete give a matching comma-separated row and header, which
 * getMsgIntegrityError wraps for error messages.
 */
package fr.brivevio.norm.beans;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class JustificatifPayment {

    private int id;
    private int num_doc;
    private Date timestampGDH;
    private double total;
    private String ticket;
    private String signature;
    private int ref_ticket;
    /**
     * Has no setter, so only the reader sets it; a record built with the no-argument constructor
     * keeps false.
     */
    private boolean round_amount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum_doc() {
        return num_doc;
    }

    public void setNum_doc(int num_doc) {
        this.num_doc = num_doc;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getRef_ticket() {
        return ref_ticket;
    }

    public void setRef_ticket(int ref_ticket) {
        this.ref_ticket = ref_ticket;
    }

    public static SerializerRead getSerializerRead() {
        // Written as a lambda, which works because SerializerRead is used here as a single-method
        // interface. Column 3 is the ticket text even though the field is declared later, so the
        // order here is the one to keep in sync with the query.
        return (DataRead dr) -> {
            JustificatifPayment mJustificatifPayment = new JustificatifPayment();
            mJustificatifPayment.id = dr.getInt(1);
            mJustificatifPayment.num_doc = dr.getInt(2);
            mJustificatifPayment.ticket = dr.getString(3);
            mJustificatifPayment.timestampGDH = dr.getTimestamp(4);
            mJustificatifPayment.total = dr.getDouble(5);
            mJustificatifPayment.signature = dr.getString(6);
            mJustificatifPayment.ref_ticket = dr.getInt(7);
            mJustificatifPayment.round_amount = dr.getBoolean(8);
            return mJustificatifPayment;
        };
    }

    public String getEntete() {
        return "id, total, date, num_doc, signature, ref_ticket, round_amount";
    }

    @Override
    public String toString() {
        // The ticket text is left out; the remaining values follow the order named by getEntete.
        return id + "," + total + "," + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + "," + num_doc + "," + signature + "," + ref_ticket + "," + round_amount;
    }

    public String getEmprintWithoutSignature() {
        StringBuilder justificatifPaymentEmprinte = new StringBuilder();
        justificatifPaymentEmprinte.append(id);
        // The total goes through getAmount and the long cast, so a total rounded to 12.5 is
        // written as 1250.
        justificatifPaymentEmprinte.append(",").append((long) getAmount(total));
        justificatifPaymentEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(timestampGDH));
        // A ref_ticket of 0 counts as absent, and num_doc is written in its place.
        if (ref_ticket != 0) {
            justificatifPaymentEmprinte.append(",").append(ref_ticket);
        } else {
            justificatifPaymentEmprinte.append(",").append(num_doc);
        }
        return justificatifPaymentEmprinte.toString();
    }

    public String getMsgIntegrityError() {
        return "Justificatif paiement { " + toString() + " }";
    }

    private double getAmount(double amount_value) {
        return round_amount ? NumericUtils.round(NumericUtils.round(amount_value) * 100) : (NumericUtils.round(amount_value) * 100);
    }
}
