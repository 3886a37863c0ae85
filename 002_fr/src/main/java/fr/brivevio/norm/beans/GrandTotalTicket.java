/*
 * Holds one grand-total record: a period cumulative amount, two perpetual cumulative amounts, one
 * amount per tax bucket, the ticket text, its signature, and flags that change how the fingerprint
 * is built. Records come from storage through getSerializerRead in fixed column order, or get
 * their amounts from setValueByTicketType, which gives every period amount the sign chosen by the
 * ticket type. getEmprinteWithoutPreviousSignature turns the amounts into whole numbers with
 * getAmount and joins them with the timestamp and a document reference into the fingerprint string
 * that the Signed parent declares. toString and getEntete produce a comma-separated row and a
 * header for export.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.Signed;
import com.procaisse.db.metadata.DataRead;

import java.lang.reflect.Field;
import java.util.Date;

public class GrandTotalTicket extends Signed {

    private String id;
    private String num_doc;
    private Date timestampGDH;
    /**
     * Period amount; setValueByTicketType gives it the sign decided by the ticket type, and the
     * fingerprint always writes it, even when it is zero.
     */
    private double cumul;
    /**
     * Stored and exported, but never part of the fingerprint; only cumulPerpetualReel can enter
     * it.
     */
    private double cumulPerpetual;
    private String ticket;
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;
    private double cumulPerpetualReel;
    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;
    private boolean before_perpetual_reset;
    /**
     * When non-zero, this replaces num_doc as the last element of the fingerprint.
     */
    private int ref_origine;
    /**
     * When true, the fingerprint carries the scaled cumulPerpetualReel between the cumul amount
     * and the date.
     */
    private boolean add_perpetual_in_signature;
    /**
     * Chooses whether getAmount rounds a second time after scaling by 100.
     */
    private boolean round_amount;

    public String getNum_doc() {
        return num_doc;
    }

    public void setNum_doc(String num_doc) {
        this.num_doc = num_doc;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Parameters follow the reader's column order 1 to 20, so a new persisted field must be added
     * here and in getSerializerRead at the same position.
     */
    public GrandTotalTicket(String id, String num_doc, Date timestampGDH, double cumul, double cumulPerpetual, String ticket, double tva5, double tva10, double tva20, String signature, double cumulPerpetualReel, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, boolean before_perpetual_reset, int ref_origine, boolean add_perpetual_in_signature, boolean round_amount) {
        this.id = id;
        this.num_doc = num_doc;
        this.timestampGDH = timestampGDH;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.ticket = ticket;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.cumulPerpetualReel = cumulPerpetualReel;
        this.tva0 = tva0;
        this.tva_7_7 = tva_7_7;
        this.tva_2_5 = tva_2_5;
        this.tva_2_1 = tva_2_1;
        this.tva_8_5 = tva_8_5;
        this.before_perpetual_reset = before_perpetual_reset;
        this.ref_origine = ref_origine;
        this.add_perpetual_in_signature = add_perpetual_in_signature;
        this.round_amount = round_amount;
    }

    /**
     * No-argument form for callers that fill the record through setters and setValueByTicketType.
     */
    public GrandTotalTicket() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public double getCumul() {
        return cumul;
    }

    public void setCumul(double cumul) {
        this.cumul = cumul;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public void setCumulPerpetual(double cumulPerpetual) {
        this.cumulPerpetual = cumulPerpetual;
    }

    public double getTva5() {
        return tva5;
    }

    public void setTva5(double tva5) {
        this.tva5 = tva5;
    }

    public double getTva10() {
        return tva10;
    }

    public void setTva10(double tva10) {
        this.tva10 = tva10;
    }

    public double getTva20() {
        return tva20;
    }

    public void setTva20(double tva20) {
        this.tva20 = tva20;
    }

    public double getCumulPerpetualReel() {
        return cumulPerpetualReel;
    }

    public void setCumulPerpetualReel(double cumulPerpetualReel) {
        this.cumulPerpetualReel = cumulPerpetualReel;
    }

    public boolean isAdd_perpetual_in_signature() {
        return add_perpetual_in_signature;
    }

    public void setAdd_perpetual_in_signature(boolean add_perpetual_in_signature) {
        this.add_perpetual_in_signature = add_perpetual_in_signature;
    }

    @Override
    public String toString() {
        // Seeding the builder with id throws NullPointerException when id is null, while other
        // null references are appended as the text null. Doubles are written through
        // Double.toString, so 12.5 gives 12.5 and 10000000.0 gives 1.0E7.
        StringBuilder GrandTotalStr = new StringBuilder(id);
        GrandTotalStr.append(",");
        GrandTotalStr.append(num_doc);
        GrandTotalStr.append(",");
        GrandTotalStr.append(DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH));
        GrandTotalStr.append(",");
        GrandTotalStr.append(cumul);
        GrandTotalStr.append(",");
        GrandTotalStr.append(cumulPerpetual);
        GrandTotalStr.append(",");
        GrandTotalStr.append(ticket);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva5);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva10);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva20);
        GrandTotalStr.append(",");
        GrandTotalStr.append(signature);
        GrandTotalStr.append(",");
        GrandTotalStr.append(cumulPerpetualReel);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva0);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva_7_7);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva_2_5);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva_2_1);
        GrandTotalStr.append(",");
        GrandTotalStr.append(tva_8_5);
        GrandTotalStr.append(",");
        GrandTotalStr.append("");
        GrandTotalStr.append(",");
        GrandTotalStr.append(ref_origine);
        GrandTotalStr.append(",");
        GrandTotalStr.append(add_perpetual_in_signature);
        GrandTotalStr.append(",");
        GrandTotalStr.append(round_amount);

        return GrandTotalStr.toString();
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column positions map one to one onto constructor parameters. Swapping two
                // columns of the same type, such as doubles 7 to 9, would still compile but would
                // put amounts into the wrong buckets.
                return new GrandTotalTicket(dr.getString(1), dr.getString(2), dr.getTimestamp(3), dr.getDouble(4),
                        dr.getDouble(5), dr.getString(6), dr.getDouble(7), dr.getDouble(8), dr.getDouble(9), dr.getString(10),
                        dr.getDouble(11), dr.getDouble(12), dr.getDouble(13), dr.getDouble(14), dr.getDouble(15), dr.getDouble(16),
                        dr.getBoolean(17), dr.getInt(18), dr.getBoolean(19), dr.getBoolean(20));
            }
        };
    }

    public String getEntete() {

        // The reflection API promises no order for declared fields, so this header lines up with
        // toString only while the JVM returns the fields in declaration order. The header also
        // lists every declared field, including private ones.
        Field[] fields = GrandTotalTicket.class.getDeclaredFields();
        StringBuilder entete = new StringBuilder();
        int i = 0;
        for (Field f : fields) {
            // i only marks the first pass, so the header never starts with a comma.
            if (i != 0) {
                entete.append(",");
            }
            entete.append(f.getName());
            i++;
        }
        return entete.toString();
    }

    @Override
    public String getEmprinteWithoutPreviousSignature() {
        // 0550:2700|1000:2500|2000:1000000,1003200,20151121235841,2
        StringBuilder builderEmprinteGrandPeriode = new StringBuilder("");
        // The separator stays empty until a bucket has been written, so no leading '|' appears. If
        // every bucket is zero, the string starts directly with ','.
        String spliter = "";
        if (tva5 != 0) {
            builderEmprinteGrandPeriode.append("0550:").append((long) getAmount(tva5));
            spliter = "|";
        }
        if (tva10 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("1000:").append((long) getAmount(tva10));
            spliter = "|";
        }
        if (tva20 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("2000:").append((long) getAmount(tva20));
            spliter = "|";
        }
        if (tva0 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("0000:").append((long) getAmount(tva0));
            spliter = "|";
        }
        if (tva_7_7 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("0770:").append((long) getAmount(tva_7_7));
            spliter = "|";
        }
        if (tva_2_5 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("0250:").append((long) getAmount(tva_2_5));
            spliter = "|";
        }
        if (tva_2_1 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("0210:").append((long) getAmount(tva_2_1));
            spliter = "|";
        }
        if (tva_8_5 != 0) {
            // The last bucket leaves spliter alone, because nothing after it is joined with '|'.
            builderEmprinteGrandPeriode.append(spliter).append("0850:").append((long) getAmount(tva_8_5));
        }

        // getAmount returns a double scaled by 100, and the long cast then truncates toward zero.
        // The comma placed after cumul is what separates it from the optional perpetual amount or
        // the date.
        builderEmprinteGrandPeriode.append(",").append((long) getAmount(cumul)).append(",");
        if (add_perpetual_in_signature) {
            builderEmprinteGrandPeriode.append((long) getAmount(cumulPerpetualReel)).append(",");
        }
        builderEmprinteGrandPeriode.append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH())).append(",");
        // Zero means the record has no origin reference, so num_doc is written instead. For
        // example, ref_origine 42 ends the string with ",42", while ref_origine 0 with num_doc
        // "T7" ends it with ",T7".
        if (ref_origine != 0) {
            builderEmprinteGrandPeriode.append(ref_origine);
        } else {
            builderEmprinteGrandPeriode.append(num_doc);
        }
        return builderEmprinteGrandPeriode.toString();
    }

    @Override
    public String getIdAndTable() {
        // Short label naming the record and its id, returned through the Signed parent's contract.
        return "GRAND_TOTAL identifie par " + getId();
    }

    public void setValueByTicketType(int mTicketType, Double cumulPerpetualTicket, Double cumulPerpetualReelTicket, Double mTotal, Double totalTVA5, Double totalTVA10, Double totalTVA20, Double totalTVA0,
                                     Double totalTVA_7_7, Double totalTVA_2_5, Double totalTVA_2_1, Double totalTVA_8_5) {

        // Only ticket type 1 flips the sign. Every other value, including 0, keeps amounts
        // positive.
        int fact = mTicketType == 1 ? -1 : 1;
        // Perpetual totals are only rounded and keep the sign they arrive with, unlike the period
        // amounts below.
        setCumulPerpetual(NumericUtils.round(cumulPerpetualTicket));
        setCumulPerpetualReel(NumericUtils.round(cumulPerpetualReelTicket));
        // Taking the absolute value before applying fact makes the input's sign irrelevant. If
        // round leaves 12.5 as is, mTotal -12.5 with type 2 gives 12.5, and 12.5 with type 1 gives
        // -12.5. The id, document number, timestamp, text fields and flags are not touched by this
        // method.
        setCumul(fact * Math.abs(NumericUtils.round(mTotal)));
        setTva5(fact * Math.abs(NumericUtils.round(totalTVA5)));
        setTva10(fact * Math.abs(NumericUtils.round(totalTVA10)));
        setTva20(fact * Math.abs(NumericUtils.round(totalTVA20)));
        setTva0(fact * Math.abs(NumericUtils.round(totalTVA0)));
        setTva_7_7(fact * Math.abs(NumericUtils.round(totalTVA_7_7)));
        setTva_2_5(fact * Math.abs(NumericUtils.round(totalTVA_2_5)));
        setTva_2_1(fact * Math.abs(NumericUtils.round(totalTVA_2_1)));
        setTva_8_5(fact * Math.abs(NumericUtils.round(totalTVA_8_5)));
    }

    public double getTva0() {
        return tva0;
    }

    public void setTva0(double tva0) {
        this.tva0 = tva0;
    }

    public double getTva_7_7() {
        return tva_7_7;
    }

    public void setTva_7_7(double tva_7_7) {
        this.tva_7_7 = tva_7_7;
    }

    public double getTva_2_5() {
        return tva_2_5;
    }

    public void setTva_2_5(double tva_2_5) {
        this.tva_2_5 = tva_2_5;
    }

    public double getTva_2_1() {
        return tva_2_1;
    }

    public void setTva_2_1(double tva_2_1) {
        this.tva_2_1 = tva_2_1;
    }

    public double getTva_8_5() {
        return tva_8_5;
    }

    public void setTva_8_5(double tva_8_5) {
        this.tva_8_5 = tva_8_5;
    }

    public boolean isBefore_perpetual_reset() {
        return before_perpetual_reset;
    }

    public void setBefore_perpetual_reset(boolean before_perpetual_reset) {
        this.before_perpetual_reset = before_perpetual_reset;
    }

    public int getRef_origine() {
        return ref_origine;
    }

    public void setRef_origine(int ref_origine) {
        this.ref_origine = ref_origine;
    }

    private double getAmount(double amount_value) {
        // Rounds the value, then multiplies by 100; with round_amount the product is rounded
        // again. This matters because callers cast to long, so a product landing just below a
        // whole number, such as 1234.9999999, would otherwise be cut to 1234.
        return round_amount ? NumericUtils.round(NumericUtils.round(amount_value) * 100) : (NumericUtils.round(amount_value) * 100);
    }
}
