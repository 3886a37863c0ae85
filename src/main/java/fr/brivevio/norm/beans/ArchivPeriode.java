/*
 * Holds one archived period record: two running totals, per-rate tax amounts, a signature, a
 * period type, a timestamp and a path. Instances are built from database rows by the
 * SerializerRead from getSerializerRead, which maps sixteen columns in constructor order, or
 * filled through setters. getEmprinteWithoutPreviousSignature builds a text footprint from the
 * non-zero tax amounts, the period total, the formatted timestamp and a fixed label. Each amount
 * is converted to hundredths by getAmount, whose rounding depends on round_amount. toString and
 * getMsgIntegrityError give a comma-joined dump for reporting.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * Classe qui gère les archivages des ventes
 */
public class ArchivPeriode {

    private String id;
    /**
     * Period total; the footprint takes this one of the two totals, converted to hundredths like
     * the tax amounts.
     */
    private double cumul;
    /**
     * Printed by toString but not part of the footprint.
     */
    private double cumulPerpetual;
    /**
     * Per-rate tax amounts; in the footprint each non-zero one is written under its own fixed
     * four-digit prefix, and zero ones are left out.
     */
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;
    private String typePeriode;
    private Date timestampGDH;
    private String chemin;

    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;
    /**
     * Decides in getAmount whether the value times 100 is rounded again before the long cast;
     * loaded from column 16.
     */
    private boolean round_amount;

    public String getTypePeriode() {
        return typePeriode;
    }

    public void setTypePeriode(String typePeriode) {
        this.typePeriode = typePeriode;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ArchivPeriode(String id, double cumul, double cumulPerpetual, double tva5, double tva10, double tva20, String signature, String typePeriode, Date timestampGDH, String chemin
            , double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, boolean round_amount) {
        this.id = id;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.typePeriode = typePeriode;
        this.timestampGDH = timestampGDH;
        this.chemin = chemin;
        this.tva0 = tva0;
        this.tva_7_7 = tva_7_7;
        this.tva_2_5 = tva_2_5;
        this.tva_2_1 = tva_2_1;
        this.tva_8_5 = tva_8_5;
        this.round_amount = round_amount;
    }

    public ArchivPeriode() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public double getTva0() {
        return tva0;
    }

    public void setTva0(double tva0) {
        this.tva0 = tva0;
    }

    @Override
    public String toString() {
        // Produces id, cumul, cumulPerpetual, tva5, tva10, tva20, period type, path, signature,
        // timestamp and tva0, each followed by a comma; StringBuilder(String) reads id, so a null
        // id throws NullPointerException.
        StringBuilder builder = new StringBuilder(id);
        builder.append(",");
        builder.append(cumul);
        builder.append(",");
        builder.append(cumulPerpetual);
        builder.append(",");
        builder.append(tva5);
        builder.append(",");
        builder.append(tva10);
        builder.append(",");
        builder.append(tva20);
        builder.append(",");
        builder.append(typePeriode);
        builder.append(",");
        builder.append(chemin);
        builder.append(",");
        builder.append(signature);
        builder.append(",");
        builder.append(timestampGDH);
        builder.append(",");
        builder.append(tva0);
        builder.append(",");
        return builder.toString();
    }

    /**
     * Reads columns in the sixteen-argument constructor's order: 1 id, 2 and 3 the totals, 4 to 6
     * tva5, tva10, tva20, 7 signature, 8 period type, 9 timestamp, 10 path, 11 to 15 the other tax
     * amounts, 16 the rounding flag; a change to either order must be made in both.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new ArchivPeriode(dr.getString (1)
                        ,dr.getDouble (2)
                        ,dr.getDouble (3)
                        ,dr.getDouble (4)
                        ,dr.getDouble (5)
                        ,dr.getDouble (6)
                        ,dr.getString (7)
                        ,dr.getString (8)
                        ,dr.getTimestamp (9)
                        ,dr.getString (10)
                        ,dr.getDouble (11)
                        ,dr.getDouble (12)
                        ,dr.getDouble (13)
                        ,dr.getDouble (14)
                        ,dr.getDouble (15)
                        ,dr.getBoolean (16)
                        );
            }
        };
    }

    /**
     * Returns the footprint with no earlier signature: the non-zero tax amounts as prefix:amount
     * pairs joined by '|', then the total, the timestamp in SDF_DATE_SIGNATURE form and the word
     * archivage, each after a comma.
     */
    public String getEmprinteWithoutPreviousSignature() {
        StringBuilder builderEmprinteArchivPeriode = new StringBuilder();
        // Empty until the first pair is written, so the list never begins with '|'; if every tax
        // amount is zero the footprint starts directly with ','.
        String spliter ="";
        if (this.tva5 != 0) {
            // The (long) cast drops any fraction left in the value from getAmount, so a product of
            // 1249.9999 is written as 1249.
            builderEmprinteArchivPeriode.append("0550:").append((long) getAmount(this.tva5));
            spliter = "|";
        }
        if (this.tva10 != 0) {
            builderEmprinteArchivPeriode.append(spliter)
                    .append("1000:").append((long) getAmount(this.tva10));
            spliter = "|";
        }
        if (this.tva20 != 0) {
            builderEmprinteArchivPeriode.append(spliter)
                    .append("2000:").append((long) getAmount(this.tva20));
            spliter = "|";
        }
        if (this.tva0 != 0) {
            builderEmprinteArchivPeriode.append(spliter)
                    .append("0000:").append((long) getAmount(this.tva0));
            spliter = "|";
        }
        if (this.tva_7_7 != 0) {
            builderEmprinteArchivPeriode.append(spliter)
                    .append("0770:").append((long) getAmount(this.tva_7_7));
            spliter = "|";
        }
        if (this.tva_2_5 != 0) {
            builderEmprinteArchivPeriode.append(spliter)
                    .append("0250:").append((long) getAmount(this.tva_2_5));
            spliter = "|";
        }
        if (this.tva_2_1 != 0) {
            builderEmprinteArchivPeriode.append(spliter)
                    .append("0210:").append((long) getAmount(this.tva_2_1));
            spliter = "|";
        }
        if (this.tva_8_5 != 0) {
            // Last pair in the list, so the separator is not updated after it.
            builderEmprinteArchivPeriode.append(spliter)
                    .append("0850:").append((long) getAmount(this.tva_8_5));
        }
        builderEmprinteArchivPeriode.append(",")
                .append((long) getAmount(this.cumul))
                .append(",")
                .append(DateUtils.SDF_DATE_SIGNATURE.format(this.timestampGDH))
                .append(",")
                .append("archivage");
        return builderEmprinteArchivPeriode.toString();
    }

    public String getMsgIntegrityError() {
        return "Archive { " + this.toString() + " }";
    }
    /**
     * Scales an amount to hundredths: NumericUtils.round on the input, times 100, and when
     * round_amount is set NumericUtils.round again on the product, so the caller's long cast works
     * on the rounded figure rather than the raw floating-point product.
     */
    private double getAmount(double amount_value) {
        return round_amount ? NumericUtils.round(NumericUtils.round(amount_value) * 100): NumericUtils.round(amount_value) * 100;
    }
}
