/*
 * Holds the header data of one sales receipt or note (seller identity, document numbers,
 * timestamp, status, signature) and builds the fingerprint text used when generating its Emprinte.
 * Three constructors match three row shapes, and each shape has a SerializerRead factory that
 * reads DataRead columns by position. Ticket objects take their tax and cumulative totals from a
 * GrandTotalTicket, while note objects carry their own total and per-rate tax fields. Both
 * fingerprint methods share addTVAtoSignature and getAmount, so the round_amount flag affects
 * every amount in them, and use_id_in_signature applies only to tickets. toString with getEntete,
 * and toStringNote with getEnteteNote, produce matching comma-separated rows and header lines.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class EnteteInfo {
    private String id;
    private String numDoc;
    private String versionSoft;
    private int nbPrint;
    private String company;
    private String address;
    private String zipCode;
    private String city;
    private String country;
    private String siret;
    private String codeNAF;
    private String tvaIntra;
    private String typeOperation;
    private int nb_lines;
    private Date timestampGDH;
    private String ticket; // ID
    private String header;
    private String footr;
    private String statutTicket;
    private String signature; // signature == emprinte de ce ticket
    /**
     * Set only by the constructor that takes a GrandTotalTicket. It stays null otherwise, and
     * getEmprinteWithoutPreviousSignature reads its tax amounts and cumul.
     */
    private GrandTotalTicket grandTotalTicket;
    /**
     * Assigned only by the note constructor; the other two constructors leave these at 0.0. A note
     * fingerprint built from such an object therefore lists no tax entries and has a zero total.
     */
    private double tva5;
    private double tva10;
    private double tva20;
    private double total;
    /**
     * Same rule as the rates above. addTVAtoSignature emits all eight rates in this order: tva5,
     * tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5.
     */
    private double tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5;
    private String code_caisse;
    private String name_soft;
    private String idUser;

    /**
     * When true, the ticket fingerprint uses id instead of numDoc. The note constructor never sets
     * it, so it stays false there, and the note fingerprint uses id regardless.
     */
    private boolean use_id_in_signature;
    /**
     * Read by getAmount to decide whether the amount, once scaled by 100, is rounded a second time
     * before callers cast it to long.
     */
    private boolean round_amount;
    
    /**
     * Plain ticket header without totals, filled by getSerializerRead. It leaves grandTotalTicket
     * null and every tax and total field at 0.0, so it supports toString output but not
     * getEmprinteWithoutPreviousSignature.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature, boolean round_amount) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;

        this.statutTicket = statutTicket;
        this.code_caisse = code_caisse;
        this.name_soft = name_soft;

        this.idUser = idUser;
        this.use_id_in_signature = use_id_in_signature;
        this.round_amount = round_amount;
    }

    /**
     * Note header, filled by getSerializerReadNotes, which carries the total and the eight
     * per-rate tax amounts directly. It takes no use_id_in_signature argument, so that flag keeps
     * its default of false.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, double total, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, String code_caisse, String name_soft, String idUser, boolean round_amount) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
        
        this.total = total;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.tva0 = tva0;
        this.tva_7_7 = tva_7_7;
        this.tva_2_5 = tva_2_5;
        this.tva_2_1 = tva_2_1;
        this.tva_8_5 = tva_8_5;
        this.code_caisse = code_caisse;
        this.name_soft = name_soft;
        this.idUser = idUser;
        this.round_amount = round_amount;
    }

    /**
     * Ticket header with its GrandTotalTicket, filled by getSerializerReadWithGrandTotal. It is
     * the only constructor after which getEmprinteWithoutPreviousSignature has the grand total it
     * dereferences.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature, boolean round_amount, GrandTotalTicket grandTotalTicket) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
        this.code_caisse = code_caisse;
        this.name_soft = name_soft;
        this.idUser = idUser;
        this.use_id_in_signature = use_id_in_signature;
        this.grandTotalTicket = grandTotalTicket;

        this.round_amount = round_amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    /**
     * Returns a fixed default string when no version was stored. toString, getObjectAsString and
     * getMsgIntegrityError read the field directly, so for a null version they print "null", not
     * this default.
     */
    public String getVersionSoft() {
        if(versionSoft==null)
            return "8.0.66";
        return versionSoft;
    }

    public void setVersionSoft(String versionSoft) {
        this.versionSoft = versionSoft;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public void setNbPrint(int nbPrint) {
        this.nbPrint = nbPrint;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public void setCodeNAF(String codeNAF) {
        this.codeNAF = codeNAF;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public void setTvaIntra(String tvaIntra) {
        this.tvaIntra = tvaIntra;
    }

    public int getNb_lines() {
        return nb_lines;
    }

    public void setNb_lines(int nb_lines) {
        this.nb_lines = nb_lines;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public void setTypeOperation(String typeOperation) {
        this.typeOperation = typeOperation;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFootr() {
        return footr;
    }

    public void setFootr(String footr) {
        this.footr = footr;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getCode_caisse() {
        return code_caisse;
    }

    public void setCode_caisse(String code_caisse) {
        this.code_caisse = code_caisse;
    }

    public String getName_soft() {
        return name_soft;
    }

    public void setName_soft(String name_soft) {
        this.name_soft = name_soft;
    }

    public boolean isUse_id_in_signature() {
        return use_id_in_signature;
    }

    public void setUse_id_in_signature(boolean use_id_in_signature) {
        this.use_id_in_signature = use_id_in_signature;
    }

    /**
     * Maps columns 1 to 25 by position onto the first constructor: column 13 is the timestamp, 4
     * and 15 are ints, and 24 and 25 are the use_id_in_signature and round_amount flags. The query
     * feeding this reader must return columns in exactly this order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(dr.getString(1),
                        dr.getString(2),
                        dr.getString(3),
                        dr.getInt(4),
                        dr.getString(5),
                        dr.getString(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getString(12),
                        dr.getTimestamp(13),
                        dr.getString(14),
                        dr.getInt(15),
                        dr.getString(16),
                        dr.getString(17),
                        dr.getString(18),
                        dr.getString(19),
                        dr.getString(20),
                        dr.getString(21),
                        dr.getString(22),
                        dr.getString(23),
                        dr.getBoolean(24),
                        dr.getBoolean(25)
                        );
            }
        };
    }

    /**
     * Reads one wide row holding both header and grand-total columns, and the two sets interleave.
     * The header takes 1 to 20, then 38 to 40 for code_caisse, name_soft and idUser, 42 for
     * use_id_in_signature and 44 for round_amount. The GrandTotalTicket takes 21 to 37 plus 41, 43
     * and 45. Any change to the query must keep every one of these positions.
     */
    public static SerializerRead getSerializerReadWithGrandTotal() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(dr.getString(1),
                        dr.getString(2),
                        dr.getString(3),
                        dr.getInt(4),
                        dr.getString(5),
                        dr.getString(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getString(12),
                        dr.getTimestamp(13),
                        dr.getString(14),
                        dr.getInt(15),
                        dr.getString(16),
                        dr.getString(17),
                        dr.getString(18),
                        dr.getString(19),
                        dr.getString(20),
                        dr.getString(38),
                        dr.getString(39),
                        dr.getString(40),
                        dr.getBoolean(42),
                        dr.getBoolean(44),

                        new GrandTotalTicket(
                                dr.getString(21),
                                dr.getString(22),
                                dr.getTimestamp(23),
                                dr.getDouble(24),
                                dr.getDouble(25),
                                dr.getString(26),
                                dr.getDouble(27),
                                dr.getDouble(28),
                                dr.getDouble(29),
                                dr.getString(30),
                                dr.getDouble(31),
                                dr.getDouble(32),
                                dr.getDouble(33),
                                dr.getDouble(34),
                                dr.getDouble(35),
                                dr.getDouble(36),
                                dr.getBoolean(37),
                                dr.getInt(41),
                                dr.getBoolean(43),
                                dr.getBoolean(45)
                ));
            }
        };
    }

    /**
     * Columns 1 to 20 are read as in the other two readers; columns 21 to 33 follow the order in
     * the inline comment below. use_id_in_signature is not read here, so note objects built this
     * way report it as false.
     */
    public static SerializerRead getSerializerReadNotes() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(dr.getString(1),
                        dr.getString(2),
                        dr.getString(3),
                        dr.getInt(4),
                        dr.getString(5),
                        dr.getString(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getString(12),
                        dr.getTimestamp(13),
                        dr.getString(14),
                        dr.getInt(15),
                        dr.getString(16),
                        dr.getString(17),
                        dr.getString(18),
                        dr.getString(19),
                        dr.getString(20),

                        //total, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, code_caisse, name_soft, idUser, round_amount
                        dr.getDouble(21),
                        dr.getDouble(22),
                        dr.getDouble(23),
                        dr.getDouble(24),
                        dr.getDouble(25),
                        dr.getDouble(26),
                        dr.getDouble(27),
                        dr.getDouble(28),
                        dr.getDouble(29),
                        dr.getString(30),
                        dr.getString(31),
                        dr.getString(32),
                        dr.getBoolean(33)
                );
            }

        };
    }

    public String getStatutTicket() {
        return statutTicket;
    }

    public void setStatutTicket(String statutTicket) {
        this.statutTicket = statutTicket;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public GrandTotalTicket getGrandTotalTicket() {
        return grandTotalTicket;
    }

    // Called for generation of Emprinte
    public String getEmprinteWithoutPreviousSignature(){
        // Requires grandTotalTicket to be non-null, which only the third constructor guarantees.
        // The rates come from the grand total, not from this object's own tva fields, which are
        // 0.0 on ticket objects.
        double tva5 = grandTotalTicket.getTva5();
        double tva10 = grandTotalTicket.getTva10();
        double tva20 = grandTotalTicket.getTva20();
        double tva0 = grandTotalTicket.getTva0();
        double tva_7_7 = grandTotalTicket.getTva_7_7();
        double tva_2_5 = grandTotalTicket.getTva_2_5();
        double tva_2_1 = grandTotalTicket.getTva_2_1();
        double tva_8_5 = grandTotalTicket.getTva_8_5();

        StringBuilder ticketEmprinte = new StringBuilder();
        addTVAtoSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5);
        // The cumul goes through the same getAmount scaling and long truncation as each tax
        // amount, so round_amount affects it too.
        ticketEmprinte.append(",").append((long) getAmount(grandTotalTicket.getCumul()));
        // Uses SDF_DATE_SIGNATURE here, while toString formats the same timestamp with
        // SDF_FULL_DATE_TIME. The two outputs are not interchangeable.
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));

        if(use_id_in_signature)
            ticketEmprinte.append(",").append(id);
        else
            ticketEmprinte.append(",").append(numDoc);

        ticketEmprinte.append(",").append(typeOperation);

        // The result has the layout "taxes,cumul,date,id-or-numDoc,typeOperation". When every rate
        // is 0.0 the tax part is empty, so the string begins with a comma.
        return ticketEmprinte.toString();
    }

    /**
     * Debug text, in which timestampGDH appears through Date.toString and grandTotalTicket through
     * its own toString ("null" when absent). It leaves out code_caisse, name_soft, idUser, the two
     * flags and all note totals.
     */
    public String getObjectAsString(){
        return "Ticket{" +
                "id=" + id +
                ", numDoc=" + numDoc +
                ", versionSoft=" + versionSoft +
                ", nbPrint=" + nbPrint +
                ", company=" + company +
                ", address=" + address +
                ", zipCode=" + zipCode +
                ", city=" + city +
                ", country=" + country +
                ", siret=" + siret +
                ", codeNAF=" + codeNAF +
                ", tvaIntra=" + tvaIntra +
                ", typeOperation=" + typeOperation +
                ", nb_lines=" + nb_lines +
                ", timestampGDH=" + timestampGDH +
                ", ticket=" + ticket + //ID
                ", header=" + header +
                ", footr=" + footr +
                ", statutTicket=" + statutTicket +
                ", signature=" + signature +
                ", grandTotalTicket=" + grandTotalTicket +
                '}';
    }

    /**
     * Shorter text for integrity errors that omits the address fields, header and footer. The
     * grand total contributes only its id, or an empty string when it is null, so a ticket without
     * one still yields a message.
     */
    public String getMsgIntegrityError(){
        return  "Ticket { " +
                "id: " + id +
                ", numDoc:" + numDoc +
                ", versionSoft :" + versionSoft +
                ", nbPrint :" + nbPrint +
                ", company :" + company +
                ", siret :" + siret +
                ", tvaIntra :" + tvaIntra +
                ", typeOperation :" + typeOperation +
                ", nb_lines " + ": " + nb_lines +
                ", Horodatage=" + timestampGDH +
                ", ID_TICKET=" + ticket + //ID
                ", statutTicket=" + statutTicket +
                ", signature=" + signature +
                ", grandTotalTicket_ID :" + (grandTotalTicket != null ? grandTotalTicket.getId() : "") +
                '}';
    }

    @Override
    public String toString() {
        // Produces one row of 24 values in the same order as the labels in getEntete. name_soft
        // appears under the label nom_logiciel. Adding or moving a value here requires the same
        // edit there.
        return id + ","
                + numDoc + ","
                + versionSoft + ","
                + nbPrint + ","
                + company + ","
                + address + ","
                + zipCode + ","
                + city + ","
                + country + ","
                + siret + ","
                + codeNAF + ","
                + tvaIntra + ","
                + typeOperation + ","
                + nb_lines + ","
                + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + ","
                + ticket + ","
                + header + ","
                + footr + ","
                + statutTicket + ","
                + signature + ","
                + code_caisse + ","
                + name_soft + ","
                + use_id_in_signature + ","
                + round_amount;
    }

    /**
     * Header line for toString rows. It names 24 columns and must stay in step with that method's
     * field order.
     */
    public static String getEntete() {
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature, code_caisse, nom_logiciel, use_id_in_signature, round_amount";
    }


    //Reçu

    // Called for generation of Emprinte of note
    public String getEmprinteNoteWithoutPreviousSignature(){
        // Note fingerprint with the same layout as the ticket one. It reads this object's own
        // total and tax fields, which only the note constructor fills; with the other constructors
        // they are 0.0. It always writes id, whatever use_id_in_signature holds.
        StringBuilder ticketEmprinte = new StringBuilder();
        addTVAtoSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5);
        ticketEmprinte.append(",");
        ticketEmprinte.append((long) getAmount(total));
        ticketEmprinte.append(",");
        ticketEmprinte.append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        ticketEmprinte.append(",");
        ticketEmprinte.append(id);
        ticketEmprinte.append(",");
        ticketEmprinte.append(typeOperation);

        return ticketEmprinte.toString();
    }

    // Called for generation of Emprinte
    private void addTVAtoSignature(StringBuilder ticketEmprinte, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5) {
        // Starts empty so the first emitted entry gets no leading separator. Each emitted entry
        // sets it to "|", so two nonzero rates give the shape "label:a|label:b".
        String spliter = "";
        // A rate equal to exactly 0.0 is skipped entirely. The comparison is exact, so a small
        // nonzero residue such as 1e-12 still produces an entry, whose scaled amount may then
        // truncate to 0.
        if(tva5!=0.0) {
            // Each label is a fixed four-character string written verbatim before the colon. It is
            // part of the fingerprint text, so changing one changes every fingerprint that
            // includes that rate.
            ticketEmprinte.append("0550:");
            ticketEmprinte.append((long) getAmount(tva5));
            spliter = "|";
        }
        if(tva10!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("1000:");
            ticketEmprinte.append((long) getAmount(tva10));
            spliter = "|";
        }
        if(tva20!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("2000:");
            ticketEmprinte.append((long) getAmount(tva20));
            spliter = "|";
        }
        if(tva0!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("0000:");
            ticketEmprinte.append((long) getAmount(tva0));
            spliter = "|";
        }
        if(tva_7_7!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("0770:");
            ticketEmprinte.append((long) getAmount(tva_7_7));
            spliter = "|";
        }
        if(tva_2_5!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("0250:");
            ticketEmprinte.append((long) getAmount(tva_2_5));
            spliter = "|";
        }
        if(tva_2_1!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("0210:");
            ticketEmprinte.append((long) getAmount(tva_2_1));
            spliter = "|";
        }
        // The last block does not update spliter, because no entry can follow it.
        if(tva_8_5!=0.0){
            ticketEmprinte.append(spliter);
            ticketEmprinte.append("0850:");
            ticketEmprinte.append((long) getAmount(tva_8_5));
        }
    }

    private double getAmount(double amount_value) {
        // Applies NumericUtils.round to the value and multiplies by 100; with round_amount set,
        // that product is rounded again. Callers cast the result to long, which truncates toward
        // zero. When the first rounding leaves a value like 0.29, the product 0.29 * 100 is
        // 28.999999999999996 in double arithmetic, which a bare cast turns into 28. The second
        // rounding acts on the product before that cast, so the flag can change digits in the
        // fingerprint.
        return round_amount ? NumericUtils.round(NumericUtils.round(amount_value) * 100): NumericUtils.round(amount_value) * 100;
    }


    /**
     * Header line for toStringNote rows. Its 33 labels follow that method's order, with
     * round_amount last after the eight rates.
     */
    public static String getEnteteNote() {
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature, code_caisse, nom_logiciel, use_id_in_signature, total, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, round_amount";
    }

    public String toStringNote() {
        // Values follow getEnteteNote exactly. Totals and rates print with Java's default double
        // text, so 12.5 appears as "12.5" and 0.0 as "0.0", unscaled, unlike the getAmount values
        // in the fingerprint. use_id_in_signature prints false for note-constructed objects unless
        // its setter was called.
        return id + ","
                + numDoc + ","
                + versionSoft + ","
                + nbPrint + ","
                + company + ","
                + address + ","
                + zipCode + ","
                + city + ","
                + country + ","
                + siret + ","
                + codeNAF + ","
                + tvaIntra + ","
                + typeOperation + ","
                + nb_lines + ","
                + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + ","
                + ticket + ","
                + header + ","
                + footr + ","
                + statutTicket + ","
                + signature + ","
                + code_caisse + ","
                + name_soft + ","
                + use_id_in_signature + ","
                + total + ","
                + tva5 + ","
                + tva10 + ","
                + tva20 + ","
                + tva0 + ","
                + tva_7_7 + ","
                + tva_2_5 + ","
                + tva_2_1 + ","
                + tva_8_5 + ","
                + round_amount;
    }
}
