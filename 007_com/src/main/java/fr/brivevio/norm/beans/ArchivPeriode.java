/*
 * Holds one archived period's totals (cumul, perpetual cumul, three tax amounts) with its period
 * type, timestamp, path and signature, and turns them into text. getSerializerRead fills every
 * field from ten result columns. toString gives a comma-joined dump.
 * getEmprinteWithoutPreviousSignature builds the fingerprint string from the tax amounts, cumul
 * and timestamp only, leaving out id, path, period type and signature.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class ArchivPeriode {

    private String id;
    private double cumul;
    private double cumulPerpetual;
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;
    private String typePeriode;
    private Date timestampGDH;

    private String chemin;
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

    /**
     * The third parameter fills cumulPerpetual. Argument order matches columns 1 to 10 of
     * getSerializerRead, so the two must change together.
     */
    public ArchivPeriode(String id, double cumul, double cumulPerépétuel,
            double tva5, double tva10, double tva20, String signature, String typePeriode, Date timestampGDH, String chemin) {
        this.id = id;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerépétuel;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.typePeriode = typePeriode;
        this.timestampGDH = timestampGDH;
        this.chemin = chemin;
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

    @Override
    public String toString() {
        // Fields are joined in declaration order, except that chemin is written before signature
        // and timestamp. The Date goes through its own toString, and a comma follows the last
        // field as well.
        StringBuilder builder = new StringBuilder(this.id);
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
        
        return builder.toString();

    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {

                // Columns are read by position, so the select feeding this reader must return, in
                // this order: id, cumul, perpetual cumul, tva5, tva10, tva20, signature, period
                // type, timestamp and path.
                return new ArchivPeriode(dr.getString(1),
                        dr.getDouble(2),
                        dr.getDouble(3),
                        dr.getDouble(4),
                        dr.getDouble(5),
                        dr.getDouble(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getTimestamp(9),
                        dr.getString(10));
            }
        };
    }

    public String getEmprinteWithoutPreviousSignature() {
        // Each non-zero tax amount becomes code:cents, and entries are joined by "|". spliter
        // stays empty until an entry is written, so the first entry has no leading bar, and zero
        // amounts are left out. Cents come from casting amount×100 to long, which truncates toward
        // zero. Example: tva5 0, tva10 1.5, tva20 4.25 and cumul 25.75 give
        // "1000:150|2000:425,2575,<date>,archivage". With all three amounts at zero the string
        // starts with a comma.
        StringBuilder builderEmprinteGrandPeriode = new StringBuilder();
        String spliter = "";
        if (tva5 != 0) {
            builderEmprinteGrandPeriode.append("0550").append(":").append((long) (tva5 * 100));
            spliter = "|";
        }
        if (tva10 != 0.0) {
            builderEmprinteGrandPeriode.append(spliter).append("1000").append(":").append((long) (tva10 * 100));
            spliter = "|";
        }
        if (tva20 != 0.0) {
            builderEmprinteGrandPeriode.append(spliter).append("2000").append(":").append((long) (tva20 * 100));
        }
        builderEmprinteGrandPeriode.append(",").append((long) (cumul * 100));
        builderEmprinteGrandPeriode.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(timestampGDH));
        // The fixed word archivage closes the string; EnteteInfo puts its document number and
        // operation type in this place.
        builderEmprinteGrandPeriode.append(",").append("archivage");
        return builderEmprinteGrandPeriode.toString();
    }

}
