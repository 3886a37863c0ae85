/*
 * Records one reprint of a payment receipt: print count, user code, print time, receipt number,
 * reason, signature and software version. Rows are loaded by getSerializerRead, which assigns the
 * fields directly from nine columns and does not set the linked JustificatifPayment. The
 * three-argument constructor instead wraps a JustificatifPayment and stamps the current time, with
 * the remaining fields filled through setters. getEmprintWithoutSignature builds the
 * comma-separated footprint, while getEntete and toString give a header and a row in matching
 * order.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * Classe qui gère les duplicatas des justificatif de payment
 */
public class DuplicataJustificatifPayment {

    private int id;
    private String type_doc;
    private int impression_number;
    private String code_user;
    private Date date_impression;
    private int num_justificatif_payment;
    private String motif_impression;
    private String signature;
    /**
     * Linked receipt, set by the three-argument constructor and its setter; neither the footprint
     * nor toString reads it.
     */
    private JustificatifPayment mJustificatifPayment;
    private String version_soft;

    public DuplicataJustificatifPayment() {
    }

    /**
     * Stamps date_impression with the current time; id, type, print number, receipt number,
     * signature and version stay at their defaults until set.
     */
    public DuplicataJustificatifPayment(JustificatifPayment mJustificatifPayment, String code_user, String motif_impression) {
        this.mJustificatifPayment = mJustificatifPayment;
        this.code_user = code_user;
        this.motif_impression = motif_impression;
        this.date_impression = new Date();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_doc() {
        return type_doc;
    }

    public void setType_doc(String type_doc) {
        this.type_doc = type_doc;
    }

    public int getImpression_number() {
        return impression_number;
    }

    public void setImpression_number(int impression_number) {
        this.impression_number = impression_number;
    }

    public String getCode_user() {
        return code_user;
    }

    public void setCode_user(String code_user) {
        this.code_user = code_user;
    }

    public Date getDate_impression() {
        return date_impression;
    }

    public void setDate_impression(Date date_impression) {
        this.date_impression = date_impression;
    }

    public int getNum_justificatif_payment() {
        return num_justificatif_payment;
    }

    public void setNum_justificatif_payment(int num_justificatif_payment) {
        this.num_justificatif_payment = num_justificatif_payment;
    }

    public String getMotif_impression() {
        return motif_impression;
    }

    public void setMotif_impression(String motif_impression) {
        this.motif_impression = motif_impression;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public JustificatifPayment getmJustificatifPayment() {
        return mJustificatifPayment;
    }

    public void setmJustificatifPayment(JustificatifPayment mJustificatifPayment) {
        this.mJustificatifPayment = mJustificatifPayment;
    }

    public String getVersion_soft() {
        return version_soft;
    }

    public void setVersion_soft(String version_soft) {
        this.version_soft = version_soft;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns: 1 id, 2 type, 3 print number, 4 user code, 5 print time, 6 receipt
                // number, 7 reason, 8 signature, 9 software version.
                DuplicataJustificatifPayment duplicataJustificatifPayment = new DuplicataJustificatifPayment();
                duplicataJustificatifPayment.id = dr.getInt(1);
                duplicataJustificatifPayment.type_doc = dr.getString(2);
                duplicataJustificatifPayment.impression_number = dr.getInt(3);
                duplicataJustificatifPayment.code_user = dr.getString(4);
                duplicataJustificatifPayment.date_impression = dr.getTimestamp(5);
                duplicataJustificatifPayment.num_justificatif_payment = dr.getInt(6);
                duplicataJustificatifPayment.motif_impression = dr.getString(7);
                duplicataJustificatifPayment.signature = dr.getString(8);
                duplicataJustificatifPayment.version_soft = dr.getString(9);
                return duplicataJustificatifPayment;
            }
        };
    }

    public String getEntete() {
        // Same order as toString; the user_operator column holds code_user.
        return "id, impression_Number, type_doc, user_operator, date_impression, signature, num_justificatif_payment, motif_impression, version_soft";
    }

    @Override
    public String toString() {
        // Formats the print time with SDF_FULL_DATE_TIME, so date_impression must be set.
        return this.id +
                "," + this.impression_number +
                "," + this.type_doc +
                "," + this.code_user +
                "," + DateUtils.SDF_FULL_DATE_TIME.format(this.date_impression) +
                "," + this.signature +
                "," + this.num_justificatif_payment +
                "," + this.motif_impression +
                "," + this.version_soft;
    }

    /**
     * Footprint: id, cleaned type, print number, user code, print date in SDF_DATE_SIGNATURE form,
     * receipt number and cleaned reason; signature and version are not included.
     */
    public String getEmprintWithoutSignature() {
        StringBuilder emprinte = new StringBuilder();
        emprinte.append(getId());
        emprinte.append(",").append(getType_doc().replace(',', '<').replace(' ', '_'));
        emprinte.append(",").append(getImpression_number());
        emprinte.append(",").append(getCode_user());
        emprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getDate_impression()));
        emprinte.append(",").append(getNum_justificatif_payment());
        // Cleans the reason like the type, commas to '<' and spaces to '_', so a reason such as
        // lost copy, client becomes lost_copy<_client; type_doc and motif_impression must both be
        // non-null.
        emprinte.append(",").append(getMotif_impression().replace(',', '<').replace(' ', '_'));
        return emprinte.toString();
    }

    public String getMsgIntegrityError() {
        // Wraps the toString row for integrity error messages.
        return "Duplicatat justificatif paiement { " + this.toString() + " }";
    }
}
