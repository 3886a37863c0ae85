/*
 * Holds one stored receipt header with its company details, ticket text and status, plus either
 * its own tax amounts and total or an attached GrandTotalTicket, and builds a comma-separated
 * fingerprint string from them. Instances come from three SerializerRead factories, each tied to
 * one constructor and one column layout. The factory used decides which fingerprint method has
 * data to work on: the grand-total layout feeds getEmprinteWithoutPreviousSignature, and the notes
 * layout feeds getEmprinteNoteWithoutPreviousSignature. Both fingerprint methods share
 * addTVAtoSignature for the tax part. toString and getEntete form a matching row and header pair.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class EnteteInfo
{

    /**
     * Appended to the note fingerprint every time, and to the grand-total fingerprint instead of
     * numDoc when use_id_in_signature is true.
     */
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

    /**
     * Formatted with DateUtils.SDF_DATE_SIGNATURE in both fingerprints and with
     * DateUtils.SDF_FULL_DATE_TIME in toString.
     */
    private Date timestampGDH;

    private String ticket;

    private String header;

    private String footr;

    private String statutTicket;

    /**
     * Only stored and printed; neither fingerprint method reads it.
     */
    private String signature;


    /**
     * Set only by the 25-argument constructor, and there is no setter.
     * getEmprinteWithoutPreviousSignature dereferences it without a null check, so that method
     * needs an instance built that way; otherwise its first getter call throws
     * NullPointerException.
     */
    private GrandTotalTicket grandTotalTicket;


    //TVA NOTE
    private double tva5;
    private double tva10;
    private double tva20;
    /**
     * total and every tax amount field are filled only by the 32-argument constructor that
     * getSerializerReadNotes uses. Every other construction path leaves them at 0.0, and only
     * getEmprinteNoteWithoutPreviousSignature reads them.
     */
    private double total;

    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;

    /**
     * Set by every constructor except the first; toString writes both code_caisse and name_soft.
     */
    private String code_caisse;
    private String name_soft;

    /**
     * Not written by toString, getObjectAsString or getMsgIntegrityError; it is reachable only
     * through its getter.
     */
    private String idUser;

    /**
     * Stays false unless set by the 24- or 25-argument constructor or the setter.
     */
    private boolean use_id_in_signature;

    /**
     * Header without till code, software name and user; grandTotalTicket stays null.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address,
            String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH,
            String typeOperation, int nb_lines, String ticket, String header, String footer,
            String statutTicket, String sgnature) {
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
        // The footer parameter is stored in footr, the name that the getters, toString and
        // getEntete all use.
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
    }

    /**
     * Used by getSerializerRead. It fills every header field plus code_caisse, name_soft, idUser
     * and the id flag, while grandTotalTicket stays null and all amounts stay 0.0.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footr, String statutTicket, String signature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature) {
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
        this.footr = footr;
        this.signature = signature;
        this.statutTicket = statutTicket;
        this.code_caisse = code_caisse;
        this.name_soft = name_soft;
        this.idUser = idUser;
        this.use_id_in_signature = use_id_in_signature;


    }


    /**
     * Used by getSerializerReadNotes. use_id_in_signature keeps false here, which only matters to
     * getEmprinteWithoutPreviousSignature, because the note fingerprint always uses id.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footr, String statutTicket, String signature, double total, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, String code_caisse, String name_soft, String idUser) {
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
        this.footr = footr;
        this.signature = signature;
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
    }

    /**
     * Used by getSerializerReadWithGrandTotal, and the only constructor that sets
     * grandTotalTicket.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footr, String statutTicket, String signature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature, GrandTotalTicket grandTotalTicket) {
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
        this.footr = footr;
        this.signature = signature;
        this.statutTicket = statutTicket;
        this.code_caisse = code_caisse;
        this.name_soft = name_soft;
        this.idUser = idUser;
        this.use_id_in_signature = use_id_in_signature;
        this.grandTotalTicket = grandTotalTicket;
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
     * Falls back to a fixed version string when none was stored. toString, getObjectAsString and
     * getMsgIntegrityError read the field directly, so they print null in that case.
     */
    public String getVersionSoft() {
        if(versionSoft == null){
            return "8.0.25";
        }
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
     * Maps a 24-column row in the exact order of the 24-argument constructor's parameters. Column
     * 4 and 15 are ints, 13 is a timestamp, 24 is a boolean, and the rest are strings. Adding or
     * reordering query columns means changing these indices together.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(
                        dr.getString(1),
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
                        dr.getBoolean(24));
            }
        };
    }


    /**
     * Maps a 43-column row where header and grand-total data are interleaved. Columns 1 to 20 fill
     * the header, and 38 to 40 and 42 give code_caisse, name_soft, idUser and use_id_in_signature.
     * Columns 21 to 37 plus 41 and 43 go to GrandTotalTicket in its constructor order. The indices
     * are not contiguous, so each must be checked against the query whenever either side changes.
     */
    public static SerializerRead getSerializerReadWithGrandTotal() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // After the twentieth value, the next four arguments come from the end of the row,
                // and the nested GrandTotalTicket is built from the middle columns.
                return new EnteteInfo(

                        dr.getString(1),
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
                        //grandTotalTicket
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
                                dr.getBoolean(43)
                        ));
            }
        };
    }


    /**
     * Maps a 32-column row in which columns 1 to 20 match the other readers. Columns 21 to 29 are
     * nine doubles with total first and the eight tax amounts after it, and 30 to 32 are
     * code_caisse, name_soft and idUser. This order follows the 32-argument constructor, where
     * total precedes tva5.
     */
    public static SerializerRead getSerializerReadNotes() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(

                        dr.getString(1),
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
                        dr.getDouble(21),//total
                        dr.getDouble(22),//tva5
                        dr.getDouble(23),//tva10
                        dr.getDouble(24),//tva20
                        dr.getDouble(25),//tva0
                        dr.getDouble(26),//tva_7_7
                        dr.getDouble(27),//tva_2_5
                        dr.getDouble(28),//tva_2_1
                        dr.getDouble(29),//tva_8_5
                        dr.getString(30),//code_caisse
                        dr.getString(31),//name_soft
                        dr.getString(32)//id_user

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

    /**
     * Joins with commas the tax amounts taken from grandTotalTicket, its cumul, the formatted
     * timestamp, id or numDoc, and typeOperation. The local tax variables shadow the fields of the
     * same names, so this object's own amounts are ignored here. Example: tva10 = 2.0, tva20 =
     * 5.5, all other amounts 0, cumul 7.5, flag false, numDoc N1 and typeOperation V give
     * 1000:200|2000:550,750, then the formatted date, then ,N1,V.
     */
    public String getEmprinteWithoutPreviousSignature() {

        double tva5 =grandTotalTicket.getTva5();
        double tva10 =grandTotalTicket.getTva10();
        double tva20 =grandTotalTicket.getTva20();
        double tva0 =grandTotalTicket.getTva0();
        double tva_7_7 =grandTotalTicket.getTva_7_7();
        double tva_2_5 =grandTotalTicket.getTva_2_5();
        double tva_2_1 =grandTotalTicket.getTva_2_1();
        double tva_8_5 =grandTotalTicket.getTva_8_5();

        StringBuilder ticketEmprinte = new StringBuilder();

        addTVAtoSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5);
        // Amounts become whole hundredths by multiplying by 100 and casting to long, which
        // truncates toward zero with no rounding: 1.257 gives 125 and -1.257 gives -125.
        ticketEmprinte.append(",").append((long) (grandTotalTicket.getCumul() * 100.0));
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));

        // The flag comes from column 42 in the grand-total reader and from column 24 in
        // getSerializerRead.
        if (use_id_in_signature) {
            ticketEmprinte.append(",").append(id);
        } else {
            ticketEmprinte.append(",").append(numDoc);
        }
        ticketEmprinte.append(",").append(typeOperation);
        return ticketEmprinte.toString();
    }

    /**
     * Readable dump for logs. Unlike toString it includes grandTotalTicket through that object's
     * own toString, but it omits code_caisse, name_soft, idUser and the tax amounts.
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
                ", ticket=" + ticket +
                ", header=" + header +
                ", footr=" + footr +
                ", statutTicket=" + statutTicket +
                ", signature=" + signature +
                ", grandTotalTicket="+grandTotalTicket+
                '}';
    }

    /**
     * Shorter summary than getObjectAsString, without address, zipCode, city, country, codeNAF,
     * header or footr. It ends with the grand total's id when one is attached, and with a closing
     * brace otherwise.
     */
    public String getMsgIntegrityError(){
        String msg ="Ticket { id: "+id+", numDoc:"+numDoc+", versionSoft :"+versionSoft+", nbPrint :"+nbPrint+", company :"+company+", siret :"+siret+", tvaIntra :"+tvaIntra+", typeOperation :"+typeOperation
               +", nb_lines "+": "+nb_lines+", Horodatage=" + timestampGDH +", ID_TICKET=" + ticket +", statutTicket="+statutTicket+", signature="+signature+", grandTotalTicket_ID :" + (grandTotalTicket != null ?this.grandTotalTicket.getId():"}");
        return msg;
    }

    /**
     * One comma-separated row of 23 values in the same order as the names from getEntete, so the
     * two must change together. Values are not quoted, versionSoft is printed raw rather than
     * defaulted, and idUser and the amounts are left out.
     */
    @Override
    public String toString() {
        return id + "," + numDoc + "," + versionSoft + "," + nbPrint + "," + company + "," + address + "," + zipCode + "," + city + "," + country + "," + siret + "," + codeNAF + "," + tvaIntra + "," + typeOperation + "," + nb_lines + "," + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + "," + ticket + "," + header + "," + footr + "," + statutTicket + "," + signature+","+code_caisse+","+name_soft+","+use_id_in_signature;
    }

    /**
     * Column names for rows from toString; the software name is labelled nom_logiciel here while
     * the field is name_soft.
     */
    public static String getEntete() {
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature, code_caisse, nom_logiciel, use_id_in_signature";
    }


    /**
     * Same layout as the grand-total fingerprint, but it takes this object's own total and tax
     * amounts and always uses id rather than numDoc. Only instances from getSerializerReadNotes
     * carry non-zero amounts; for any other instance the result starts with ,0, because no tax
     * entries are written and total is 0.
     */
    public String getEmprinteNoteWithoutPreviousSignature() {

        StringBuilder ticketEmprinte = new StringBuilder();

        addTVAtoSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5);
        // Truncated to hundredths the same way as cumul in the grand-total fingerprint, for
        // example 12.5 becomes 1250.
        ticketEmprinte.append(",").append((long) (total * 100.0));
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));

        ticketEmprinte.append(",").append(id);
        ticketEmprinte.append(",").append(typeOperation);
        return ticketEmprinte.toString();
    }


    /**
     * Appends one label:hundredths entry for each non-zero amount, in the fixed order tva5, tva10,
     * tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, each with its own fixed four-digit label.
     * Zero amounts are left out entirely: with only tva20 = 3.0 set the output is 2000:300, and an
     * all-zero set appends nothing. The exact comparison with 0d means a tiny amount such as 0.001
     * still gets an entry, with value 0 after truncation.
     */
    private void addTVAtoSignature(StringBuilder ticketEmprinte, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5) {

        // Empty until the first entry is written and a vertical bar afterwards, so separators
        // appear only between entries and never in front of the first.
        String spliter = "";
        if (tva5 != 0d) {
            ticketEmprinte.append("0550:").append((long) (tva5 * 100.0));
            spliter = "|";
        }

        if (tva10 != 0d) {
            ticketEmprinte.append(spliter).append("1000:").append((long) (tva10 * 100.0));
            spliter = "|";
        }

        if (tva20 != 0d) {
            ticketEmprinte.append(spliter).append("2000:").append((long) (tva20 * 100.0));
            spliter = "|";
        }

        if (tva0 != 0d) {
            ticketEmprinte.append(spliter).append("0000:").append((long) (tva0 * 100.0));
            spliter = "|";
        }

        if (tva_7_7 != 0d) {
            ticketEmprinte.append(spliter).append("0770:").append((long) (tva_7_7 * 100.0));
            spliter = "|";
        }

        if (tva_2_5 != 0d) {
            ticketEmprinte.append(spliter).append("0250:").append((long) (tva_2_5 * 100.0));
            spliter = "|";
        }

        if (tva_2_1 != 0d) {
            ticketEmprinte.append(spliter).append("0210:").append((long) (tva_2_1 * 100.0));
            spliter = "|";
        }

        // Last entry in the order, so the separator needs no further update.
        if (tva_8_5 != 0d) {
            ticketEmprinte.append(spliter).append("0850:").append((long) (tva_8_5 * 100.0));
        }

    }


}
