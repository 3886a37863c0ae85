/*
 * Holds one period's signed totals: a running cumul, a perpetual cumul, three tva amounts, a
 * timestamp and a signature, keyed by an id whose digit layout follows typePeriode. Rows come in
 * through getSerializerRead, which maps result columns 1 to 9 onto the full constructor in that
 * order. toString writes a comma-separated line whose columns line up with getEntete.
 * getEmprinteWithoutPreviousSignature builds a separate string for the Signed overrides. The
 * display and date helpers slice id at fixed positions, so they assume the yyyy, yyyyMM or
 * yyyyMMdd layout that matches typePeriode.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.Signed;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class GrandTotalPeriode extends  Signed {

    private String id; // yyyy, yyyyMM or yyyyMMdd depending on typePeriode
    private double cumul;
    private double cumulPerpetual;
    private double tva5;
    private double tva10;
    private double tva20;
    
    private String signature;
    private String typePeriode;
    private Date timestampGDH;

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

    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Parameter order is the column order used by getSerializerRead, so changing one without the
     * other puts values into the wrong fields.
     */
    public GrandTotalPeriode(String id, double cumul, double cumulPerpetual, double tva5, double tva10, double tva20,String signature, String typePeriode,Date timestampGDH) {
        this.id = id;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.typePeriode = typePeriode;
        this.timestampGDH = timestampGDH;
    }

    public GrandTotalPeriode() {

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
        // The second column carries the long label from getFullTypePeriode rather than the stored
        // one-letter code, and the column order must stay in step with getEntete.
        final StringBuilder builder = new StringBuilder(this.id);
        builder.append(",");
        builder.append(this.getFullTypePeriode());
        builder.append(",");
        builder.append(this.cumul);
        builder.append(",");
        builder.append(this.cumulPerpetual);
        builder.append(",");
        builder.append(this.tva5);
        builder.append(",");
        builder.append(this.tva10);
        builder.append(",");
        builder.append(this.tva20);
        builder.append(",");
        builder.append(DateUtils.SDF_DATE_SIGNATURE.format(this.timestampGDH));
        builder.append(",");
        builder.append(this.signature);
        return builder.toString();
    }

    /**
     * Only "j" and "m" are matched, so "a" and any other code get the yearly label, whereas
     * displayTypePeriode returns an empty string for unknown codes. A null typePeriode throws
     * NullPointerException.
     */
    public String getFullTypePeriode(){
        if (this.typePeriode.equals("j")) return "Journalière";
        if (this.typePeriode.equals("m")) return "Mensuel"; 
        return "Annuel";
    }

    /**
     * Indexes are 1-based and positional, so the query feeding this reader must select its nine
     * columns in exactly the order the inline labels show.
     */
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new GrandTotalPeriode(
                                    dr.getString(1),//id
                                    dr.getDouble(2),//cumul
                                    dr.getDouble(3),//cumulperpetual
                                    dr.getDouble(4),//tva5
                                    dr.getDouble(5),//tva10
                                    dr.getDouble(6),//tva20
                                    dr.getString(7),//signature
                                    dr.getString(8),//typePeriode
                                    dr.getTimestamp(9));//timestampGDH
            }
            
        };
    } 
    public static String getEntete(){
        return "id,TypePeriode,cumul," +
                "cumulPerpetual,tva5,tva10,tva20,timestampGDH,signature";
    }

    @Override
    public String getEmprinteWithoutPreviousSignature() {
        // Each non-zero tva amount is written as a rate code followed by its rounded value times
        // 100, cast to long, with "|" only between written entries. After them come the cumul in
        // the same unit, the formatted timestamp and the id. Take tva5 2.5, tva10 0, tva20 10 and
        // cumul 12.5, with round leaving them unchanged: the text starts
        // "0550:250|2000:1000,1250,". If all three tva amounts are zero, the result begins with a
        // comma.
        final StringBuilder builderEmprinteGrandPeriode = new StringBuilder();
        String spliter = "";
        if (this.tva5 != 0) {
            builderEmprinteGrandPeriode.append("0550:").append((long)(NumericUtils.round(this.tva5) * 100));
            // spliter is set after tva5 and tva10 so that the next written entry gets a prefix;
            // tva20 leaves it alone because no tva entry follows it.
            spliter = "|";
        }
        if (this.tva10 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("1000:").append((long)(NumericUtils.round(this.tva10) * 100));
            spliter = "|";
        }
        if (this.tva20 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("2000:").append((long)(NumericUtils.round(this.tva20)* 100));
        }
        builderEmprinteGrandPeriode.append(",").append((long)(NumericUtils.round(this.cumul) * 100)).append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(this.timestampGDH)).append(",")
                .append(this.id);
        return builderEmprinteGrandPeriode.toString();
    }

    @Override
    public String getIdAndTable() {
        return "GRAND_TOTAL_PERIODE identifie par " + this.getId();
    }

    public String displayTypePeriode(){
        // Switching on a null typePeriode throws NullPointerException, and unknown codes fall to
        // the default branch and return an empty string.
        switch (this.typePeriode) {
            case "j":
                return "Cloture journalière";
            case "m":
                return "Cloture mensuel";
            case "a":
                return "Cloture d'exercice";
            default:
                break;
        }
        return "";
    }

    public String displayPeriodeName(){
    
        // Each branch reads id by position: "j" turns yyyyMMdd into day-month-year order, "m"
        // prints month then year, and "a" prints the first four characters. An id shorter than the
        // branch expects throws StringIndexOutOfBoundsException.
        switch (this.typePeriode) {
            case "j":
                return "Le " + this.id.substring(6) + "-" +this.id.substring(4, 6) + "-" + this.id.substring(0, 4);
            case "m":
                return "Le mois " + this.id.substring(4, 6) + "-" + this.id.substring(0, 4);
            case "a":
                return "L'année " + this.id.substring(0, 4);
            default:
                break;
        }
        return "";
    }

    public int getYear(){
        return Integer.valueOf(this.id.substring(0, 4));
    }
    /**
     * getMonth needs an id of at least six characters, and getDay parses whatever follows the
     * sixth. On a yearly id both throw StringIndexOutOfBoundsException, and on a monthly id getDay
     * parses an empty string and throws NumberFormatException.
     */
    public int getMonth(){
        return Integer.valueOf(this.id.substring(4, 6));
    }

    public int getDay(){
        return Integer.valueOf(this.id.substring(6));
    }
}
