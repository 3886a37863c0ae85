/*
 * Holds the running totals recorded for one ticket: its document number, timestamp, cumul,
 * perpetual cumul, ticket value, three tva amounts and signature. getSerializerRead maps result
 * columns 1 to 10 onto the full constructor. setValueByTicketType fills the amounts from raw
 * ticket totals and flips their sign for ticket type 1. toString emits a comma-separated line, and
 * getEntete derives its header from the declared field names. getEmprinteWithoutPreviousSignature
 * builds the separate string used by the Signed overrides.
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

public class GrandTotalTicket  extends Signed {
    private String id;
    private String num_doc;
    private Date timestampGDH;
    private double cumul;
    private double cumulPerpetual;
    private String ticket;
    private double tva5;
    private double tva10;
    private double tva20;
    private String signature;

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

    public GrandTotalTicket(String id,String num_doc, Date timestampGDH, double cumul, double cumulPerpetual, String ticket, double tva5, double tva10, double tva20,String signature) {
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
    }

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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(this.id);
        builder.append(",");
        builder.append(this.num_doc);
        builder.append(",");
        // The timestamp here uses the full date-time format, while the string built in
        // getEmprinteWithoutPreviousSignature uses the signature date format.
        builder.append(DateUtils.SDF_FULL_DATE_TIME.format(this.timestampGDH));
        builder.append(",");
        builder.append(this.cumul);
        builder.append(",");
        builder.append(this.cumulPerpetual);
        builder.append(",");
        builder.append(this.ticket);
        builder.append(",");
        builder.append(this.tva5);
        builder.append(",");
        builder.append(this.tva10);
        builder.append(",");
        builder.append(this.tva20);
        builder.append(",");
        builder.append(this.signature);
        return builder.toString();
    }

    /**
     * Indexes are 1-based and positional, so the query must return the ten columns in constructor
     * order, with the timestamp third rather than last as in the period reader.
     */
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new GrandTotalTicket(
                                    dr.getString(1),//id
                                    dr.getString(2),//num_doc
                                    dr.getTimestamp(3),//timestampGDH
                                    dr.getDouble(4),//cumul
                                    dr.getDouble(5),//cumulperpetual
                                    dr.getString(6),//TICKET
                                    dr.getDouble(7),//tva5
                                    dr.getDouble(8),//tva10
                                    dr.getDouble(9),//tva20
                                    dr.getString(10));//signature
            }
            
        };
    } 
    public String getEntete(){
        // The header comes from reflection, so it lists every declared field. Its order is
        // whatever getDeclaredFields returns, which the platform does not promise to be
        // declaration order, so it is not tied to the column order written by toString.
        final Field[] fields = GrandTotalTicket.class.getDeclaredFields();
        final StringBuilder builder = new StringBuilder();
        int i = 0;
        for (final Field field : fields) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(field.getName());
            i++;
        }
        return builder.toString();
    }
 @Override
    public String getEmprinteWithoutPreviousSignature() {
        // Same layout as the period version, but the amounts are multiplied by 100 without a prior
        // NumericUtils.round, and the last field is num_doc instead of id. For example, tva10 1.5
        // alone with cumul 1.5 gives "1000:150,150," followed by the timestamp and num_doc.
        final StringBuilder builderEmprinteGrandPeriode = new StringBuilder("");
        String spliter = "";
        if (this.tva5 != 0) {
            builderEmprinteGrandPeriode.append("0550:").append((long)(this.tva5 * 100));
            spliter = "|";
        }
        if (this.tva10 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("1000:").append((long)(this.tva10 * 100));
            spliter = "|";
        }
        if (this.tva20 != 0) {
            builderEmprinteGrandPeriode.append(spliter).append("2000:").append((long)(this.tva20 * 100));
        }
        builderEmprinteGrandPeriode.append(",").append((long)(this.cumul * 100)).append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(this.getTimestampGDH()))
                .append(",").append(this.num_doc);
        return builderEmprinteGrandPeriode.toString();
    }

    @Override
    public String getIdAndTable() {
        return "GRAND_TOTAL identifie par " + this.getId();
    }

     /**
     * Function for set value of grandTotalPerpetual
     * @param mTicketType
     * @param cumulPerpetualTicket
     * @param mTotal
     * @param totalTVA5
     * @param totalTVA10
     * @param totalTVA20
    */
    public void setValueByTicketType(final int mTicketType,final Double cumulPerpetualTicket,
                                                        final Double mTotal,final Double totalTVA5,
                                                        final Double totalTVA10,final Double totalTVA20
                                                        ){
        // Ticket type 1 makes fact -1, and every other type makes it 1. cumul and the tva amounts
        // take the absolute rounded input times fact, so type 1 stores them as zero or negative
        // and other types as zero or positive, whatever the input sign. For example, mTotal -12.5
        // gives cumul 12.5 for type 0 and -12.5 for type 1, if round keeps 12.5 unchanged.
        // cumulPerpetual is only rounded and keeps its sign.
        final int fact = (mTicketType == 1) ? -1 : 1;
        this.setCumulPerpetual(NumericUtils.round(cumulPerpetualTicket));
        this.setCumul(fact* Math.abs(NumericUtils.round(mTotal)));
        this.setTva5(fact* Math.abs(NumericUtils.round(totalTVA5)));
        this.setTva10(fact* Math.abs(NumericUtils.round(totalTVA10)));
        this.setTva20(fact* Math.abs(NumericUtils.round(totalTVA20)));
    }
}
