/*
 * Records one reprint of a document: who printed it, when, the print count, the document
 * references and a signature. Instances come from a database row through getSerializerRead and the
 * thirteen-argument constructor, or from the shorter constructors. Those stamp the current time
 * and leave id, print count, signature and software version at their defaults for later setters.
 * getEmprintWithoutSignature builds the comma-separated footprint, choosing which document number
 * to include from ref_facture, ref_ticket and type_doc. getEntete and toString give a header and a
 * row in matching order for export.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * Classe qui gère les duplicatas des tickets et factures
 */
public class Duplicata {

    private long id;
    private String id_Doc;
    private long impression_Number;
    private String type_doc;
    private String user_operator;
    private Date date_impression;
    /**
     * Single field behind both getSignature and getPrevious_sign and their setters; the full
     * constructor fills it from its previous_sign argument.
     */
    private String signature;
    private boolean is_first;
    /**
     * Document number the footprint uses when both ref_facture and ref_ticket are 0.
     */
    private int numDoc;
    /**
     * Set only by the short constructors and setIdTicket; the row constructor and the serializer
     * leave it at 0.
     */
    private int idTicket ;
    private String version_soft;
    private String motif_impression;
    /**
     * When ref_facture or ref_ticket is non-zero, the footprint uses one of the two instead of
     * numDoc.
     */
    private int ref_facture;
    private int ref_ticket;
    /**
     * Compared with type_doc, ignoring case, to pick ref_facture for the footprint.
     */
    private String FACTURE = "Facture";
    private  boolean check_type_doc;

    public Duplicata() {
    }

    /**
     * Builds a reprint from a full row as mapped by getSerializerRead; idTicket is not set here.
     */
    public Duplicata(long id, String id_Doc, long impression_Number, String type_doc, String user_operator, Date date_impression, String previous_sign, int numDoc, String version_soft, String motif_impression, int ref_facture, int ref_ticket, boolean check_type_doc) {
        this.id = id;
        this.id_Doc = id_Doc;
        this.impression_Number = impression_Number;
        this.type_doc = type_doc;
        this.user_operator = user_operator;
        this.date_impression = date_impression;
        this.signature = previous_sign;
        this.is_first = is_first;
        this.numDoc = numDoc;
        this.version_soft = version_soft;
        this.motif_impression = motif_impression;
        this.ref_facture = ref_facture;
        this.ref_ticket = ref_ticket;
        this.check_type_doc = check_type_doc;
    }

    public Duplicata(int idTicket, String id_Doc, String typeDoc, String idUser, Integer numDoc) {
        // Delegates with no reason and both references at 0, so the footprint falls back to
        // numDoc.
        this(idTicket, id_Doc, typeDoc, idUser, numDoc, null, 0, 0);
    }

    /**
     * Stamps date_impression with the current time; numDoc is unboxed into an int field, so a null
     * value throws NullPointerException.
     */
    public Duplicata(int idTicket, String id_Doc, String typeDoc, String idUser, Integer numDoc, String motif_impression, int ref_facture, int ref_ticket) {
        this.idTicket = idTicket;
        this.id_Doc = id_Doc;
        this.type_doc = typeDoc;
        this.user_operator = idUser;
        this.numDoc = numDoc;
        this.motif_impression = motif_impression;
        this.ref_facture = ref_facture;
        this.ref_ticket = ref_ticket;
        this.date_impression = new Date();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getId_Doc() {
        return id_Doc;
    }

    public void setId_Doc(String id_Doc) {
        this.id_Doc = id_Doc;
    }

    public long getImpression_Number() {
        return impression_Number;
    }

    public void setImpression_Number(long impression_Number) {
        this.impression_Number = impression_Number;
    }

    public String getType_doc() {
        return type_doc;
    }

    public void setType_doc(String type_doc) {
        this.type_doc = type_doc;
    }

    public String getUser_operator() {
        return user_operator;
    }

    public void setUser_operator(String user_operator) {
        this.user_operator = user_operator;
    }

    public Date getDate_impression() {
        return date_impression;
    }

    public void setDate_impression(Date date_impression) {
        this.date_impression = date_impression;
    }

    public String getPrevious_sign() {
        return signature;
    }

    public void setPrevious_sign(String previous_sign) {
        this.signature = previous_sign;
    }

    public boolean isIs_first() {
        return is_first;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    /**
     * Maps columns 1 to 13 in the full constructor's order; columns 1 and 3 are read as int and
     * widened to the long id and print number, column 7 is the signature and column 13 the
     * type-check flag.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new Duplicata(dr.getInt(1)
                        ,dr.getString(2)
                        ,dr.getInt(3)
                        ,dr.getString(4)
                        ,dr.getString(5)
                        ,dr.getTimestamp(6)
                        ,dr.getString(7)
                        ,dr.getInt(8)
                        ,dr.getString(9)
                        ,dr.getString(10)
                        ,dr.getInt(11)
                        ,dr.getInt(12)
                        ,dr.getBoolean(13)
                );
            }
        };
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(int numDoc) {
        this.numDoc = numDoc;
    }

    public int getIdTicket() {
        return idTicket;
    }

    public void setIdTicket(int idTicket) {
        this.idTicket = idTicket;
    }

    public String getVersion_soft() {
        return version_soft;
    }

    public void setVersion_soft(String version_soft) {
        this.version_soft = version_soft;
    }

    public String getMotif_impression() {
        return motif_impression;
    }

    public void setMotif_impression(String motif_impression) {
        this.motif_impression = motif_impression;
    }

    public int getRef_facture() {
        return ref_facture;
    }

    public void setRef_facture(int ref_facture) {
        this.ref_facture = ref_facture;
    }

    public int getRef_ticket() {
        return ref_ticket;
    }

    public void setRef_ticket(int ref_ticket) {
        this.ref_ticket = ref_ticket;
    }

    public boolean isCheck_type_doc() {
        return check_type_doc;
    }

    public void setCheck_type_doc(boolean check_type_doc) {
        this.check_type_doc = check_type_doc;
    }

    public String getEntete() {
        // Thirteen header names in the same order as the values written by toString.
        return "id, id_Doc, impression_Number, type_doc, user_operator, date_impression, signature, numDoc, motif_impression, version_soft, ref_facture, ref_ticket, check_type_doc";
    }

    @Override
    public String toString() {
        // Formats the date with SDF_FULL_DATE_TIME, while the footprint uses SDF_DATE_SIGNATURE;
        // date_impression must be set before this is called.
        return this.id +
                "," + this.id_Doc +
                "," + this.impression_Number +
                "," + this.type_doc +
                "," + this.user_operator +
                "," + DateUtils.SDF_FULL_DATE_TIME.format(this.date_impression) +
                "," + this.signature +
                "," + this.numDoc +
                "," + this.motif_impression +
                "," + this.version_soft +
                "," + this.ref_facture +
                "," + this.ref_ticket +
                "," + this.check_type_doc
                ;
    }
    /**
     * Footprint: id, cleaned type, print number, operator, print date, then one document number;
     * the signature, reason, software version and type-check flag are left out.
     */
    public String getEmprintWithoutSignature() {
        StringBuilder emprinte = new StringBuilder();
        emprinte.append(getId());
        // Commas become '<' and spaces '_' so the type cannot add separators to the footprint;
        // type_doc must be non-null here.
        emprinte.append(",").append(getType_doc().replace(',', '<').replace(' ', '_'));
        emprinte.append(",").append(getImpression_Number());
        emprinte.append(",").append(getUser_operator());
        emprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getDate_impression()));
        // With both refs 0 numDoc is used, otherwise ref_facture if the type equals Facture
        // ignoring case, else ref_ticket; type FACTURE with ref_facture 12 and ref_ticket 0 gives
        // 12, while type Ticket with the same refs gives 0.
        if (ref_facture == 0 && ref_ticket == 0)
            emprinte.append(",").append(getNumDoc());
        else if(getType_doc() != null && getType_doc().equalsIgnoreCase(FACTURE))
            emprinte.append(",").append(getRef_facture());
        else
            emprinte.append(",").append(getRef_ticket());
        return  emprinte.toString();
    }

    public String getMsgIntegrityError() {
        // Wraps the toString row for integrity error messages.
        return "Duplicatat { " + this.toString() + " }";
    }
}
