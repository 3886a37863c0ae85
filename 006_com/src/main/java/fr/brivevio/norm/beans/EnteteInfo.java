/*
 * Holds the header of a sales document: seller identity, document number, timestamp, operation
 * type, status and signature, plus either a linked GrandTotalTicket or per-rate VAT amounts with a
 * total. Each of the three SerializerRead factories reads a DataRead row by fixed column positions
 * into its own constructor, so the factory decides which fields get filled. The two fingerprint
 * methods build a comma-separated string of VAT amounts in cents, a total in cents, the formatted
 * timestamp, an identifier and the operation type. toString writes the fields in the order that
 * getEntete names them.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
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
    /**
     * Read as an int from column 15 by all three factories; it is only copied into the text
     * outputs and is not used in any calculation here.
     */
    private int nb_lines;
    /**
     * Formatted with SDF_DATE_SIGNATURE in both fingerprints and with SDF_FULL_DATE_TIME in
     * toString.
     */
    private Date timestampGDH;

    private String ticket;
    private String header;
    private String footr;
    private String statutTicket;
    private String signature;
    /**
     * Set only by the third constructor. getEmprinteWithoutPreviousSignature reads its VAT amounts
     * and cumul, so that method needs this field to be non-null.
     */
    private GrandTotalTicket grandTotalTicket; // peut etre null
    /**
     * These per-rate VAT fields and total are set only by the second constructor and are read only
     * by getEmprinteNoteWithoutPreviousSignature; the other constructors leave them at 0.0.
     */
    private double tva5;
    private double tva10;
    private double tva20;
    private double total;
    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;

    private String code_caisse;
    private String  name_soft;
    private String idUser;
    /**
     * Chooses whether the ticket fingerprint uses id (true) or numDoc (false). The second
     * constructor never sets it, so it stays false there, although the note fingerprint uses id
     * anyway.
     */
    private boolean use_id_in_signature;


    /**
     * Used by getSerializerRead. It leaves grandTotalTicket null and every VAT amount and total at
     * zero.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footr, String statutTicket, String sgnature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature) {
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
        // The parameter sgnature fills the signature field.
        this.signature = sgnature;
        this.statutTicket = statutTicket;


        this.code_caisse = code_caisse;
        this.name_soft = name_soft;
        this.idUser = idUser;
        this.use_id_in_signature = use_id_in_signature;

    }


    /**
     * Used by getSerializerReadNotes. It takes the document total and the eight per-rate VAT
     * amounts in place of a GrandTotalTicket, and it takes no use_id_in_signature flag.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footr, String statutTicket, String sgnature,
                      double total, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, String code_caisse, String name_soft, String idUser) {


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


    }


    /**
     * Used by getSerializerReadWithGrandTotal. It is the only constructor that stores a
     * GrandTotalTicket, which the ticket fingerprint depends on.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footr, String statutTicket, String sgnature,  String code_caisse, String name_soft, String idUser, boolean use_id_in_signature, GrandTotalTicket grandTotalTicket) {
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
        this.signature = sgnature;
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
     * Falls back to a fixed version string only through this getter; toString, getObjectAsString
     * and getMsgIntegrityError read the field directly and print null instead.
     */
    public String getVersionSoft() {
        if (versionSoft == null) {
            return "7.0.33";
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
     * Maps columns 1 to 24 by position onto the first constructor: 4 and 15 are ints, 13 is a
     * timestamp, 24 is the boolean use_id_in_signature, and the rest are strings. The query behind
     * the DataRead must return its columns in exactly this order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(

                        dr.getString(1),      //ID
                        dr.getString(2),      //TICKET_NUM

                        dr.getString(3),      //VERSION_SOFT

                        dr.getInt(4),

                        dr.getString(5),
                        dr.getString(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getString(12),
                        dr.getTimestamp(13),   //La date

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
                        dr.getBoolean(24)
                );
            }
        };
    }


    /**
     * Columns 1 to 20 fill the header strings as in getSerializerRead. Columns 21 to 37 and 41 and
     * 43 build the nested GrandTotalTicket, columns 38 to 40 give code_caisse, name_soft and
     * idUser, and column 42 is passed as use_id_in_signature.
     */
    public static SerializerRead getSerializerReadWithGrandTotal() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Writes column 1 and the booleans at columns 37 and 42 to standard output on
                // every row read, before the object is built.
                System.out.println("++++++++++ dr ; "+dr.getString(1));
                System.out.println("++++++dr.getBoolean(37) : "+dr.getBoolean(37));
                System.out.println("++++++dr.getBoolean(42) : "+dr.getBoolean(42)); // is_original
                return new EnteteInfo(

                        dr.getString(1),      //ID
                        dr.getString(2),      //NUMERO DOCUMENT

                        dr.getString(3),      //VERSION_SOFT

                        dr.getInt(4),

                        dr.getString(5),
                        dr.getString(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getString(12),
                        dr.getTimestamp(13),   //La date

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
                        new GrandTotalTicket(dr.getString(21),      //ID
                                dr.getString(22),      //PRODUCTINFO_ID - NONE ...

                                dr.getTimestamp(23),   //La date
                                dr.getDouble(24), dr.getDouble(25), dr.getString(26),  //GTKT_COMPTEUR_TRANSACTION

                                dr.getDouble(27), dr.getDouble(28), dr.getDouble(29),

                                dr.getString(30),

                                dr.getDouble(31), dr.getDouble(32), dr.getDouble(33), dr.getDouble(34), dr.getDouble(35), dr.getDouble(36),
                                dr.getBoolean(37), dr.getInt(41), dr.getBoolean(43))
                );
            }
        };
    }



    /**
     * Columns 1 to 20 are read as in getSerializerRead. Column 21 is the total, columns 22 to 29
     * are the VAT amounts in constructor order (5, 10, 20, 0, 7.7, 2.5, 2.1, 8.5), and columns 30
     * to 32 give code_caisse, name_soft and idUser.
     */
    public static SerializerRead getSerializerReadNotes() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(

                        dr.getString(1),      //ID
                        dr.getString(2),      //TICKET_NUM

                        dr.getString(3),      //VERSION_SOFT

                        dr.getInt(4),

                        dr.getString(5),
                        dr.getString(6),
                        dr.getString(7),
                        dr.getString(8),
                        dr.getString(9),
                        dr.getString(10),
                        dr.getString(11),
                        dr.getString(12),
                        dr.getTimestamp(13),   //La date

                        dr.getString(14),

                        dr.getInt(15),

                        dr.getString(16),
                        dr.getString(17),

                        dr.getString(18),

                        dr.getString(19),

                        dr.getString(20),

                        dr.getDouble(21),  // total
                        dr.getDouble(22),  //TVA5
                        dr.getDouble(23), dr.getDouble(24), dr.getDouble(25), dr.getDouble(26), dr.getDouble(27), dr.getDouble(28), dr.getDouble(29),
                        dr.getString(30),
                        dr.getString(31),
                        dr.getString(32)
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
     * Precondition: grandTotalTicket is non-null, which means the object came from
     * getSerializerReadWithGrandTotal or from the third constructor with a value; otherwise the
     * first getter call throws NullPointerException. The result has the form
     * "VATsegments,cumulCents,date,idOrNumDoc,typeOperation", and the signature field itself is
     * never included.
     */
    public String getEmprinteWithoutPreviousSignature() {
        double tva5  = grandTotalTicket.getTva5();
        double tva10  = grandTotalTicket.getTva10();
        double tva20  = grandTotalTicket.getTva20();
        double tva0  = grandTotalTicket.getTva0();
        double tva_7_7  = grandTotalTicket.getTva_7_7();
        double tva_2_5  = grandTotalTicket.getTva_2_5();
        double tva_2_1  = grandTotalTicket.getTva_2_1();
        double tva_8_5  = grandTotalTicket.getTva_8_5();


        StringBuilder ticketEmprinte  = new StringBuilder();
        addTVAtoSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5);

        // Converts to cents by multiplying by 100 and casting to long, which truncates toward
        // zero. A cumul of 125.5 gives 12550, and 1.239 gives 123.
        ticketEmprinte.append(",").append((long) (grandTotalTicket.getCumul() * 100)) ;
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        // The flag from column 42 or from a constructor picks which identifier is signed. The
        // choice changes the fingerprint, so it must match the choice made when the stored
        // signature was created.
        if (use_id_in_signature) {
            ticketEmprinte.append(",").append(id);
        } else {
            ticketEmprinte.append(",").append(numDoc);
        }

        ticketEmprinte.append(",").append(typeOperation);

        return ticketEmprinte.toString();
    }


    /**
     * Lists the same core fields as toString, plus grandTotalTicket through its own toString. It
     * leaves out code_caisse, name_soft, idUser and use_id_in_signature.
     */
    public String getObjectAsString() {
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
                ", grandTotalTicket=" + grandTotalTicket +
                '}';
    }

    /**
     * Appends the grand total id when one is present; otherwise it appends only a closing brace.
     */
    public String getMsgIntegrityError() {
        return "Ticket { id: "+id+", numDoc:"+numDoc+", versionSoft :"+versionSoft+", nbPrint :"+nbPrint+", company :"+company+", siret :"+siret+", tvaIntra :"+tvaIntra+", typeOperation :"+typeOperation+", nb_lines "+": "+nb_lines+", Horodatage="+timestampGDH+", ID_TICKET="+ticket+", statutTicket="+statutTicket+", signature="+signature+", grandTotalTicket_ID :"+(grandTotalTicket != null ? grandTotalTicket.getId():"}") ;
    }

    /**
     * Joins 23 values with commas, in the same order as the names returned by getEntete. idUser
     * and the VAT amounts are not included, and values are written without quoting.
     */
    @Override
    public String toString() {
        return  id + ',' +
                numDoc + ',' +
                versionSoft + ',' +
                nbPrint + ',' +
                company + ',' +
                address + ',' +
                zipCode + ',' +
                city + ',' +
                country + ',' +
                siret + ',' +
                codeNAF + ',' +
                tvaIntra + ',' +
                typeOperation + ',' +
                nb_lines + ',' +
                DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + ',' +
                ticket + ',' +
                header + ',' +
                footr + ',' +
                statutTicket + ',' +
                signature + ',' +

                code_caisse + ',' +
                name_soft
                + ',' + use_id_in_signature;
    }



    /**
     * Header row for the toString output. Both lists must keep the same order and count, so a
     * field added to one must also be added to the other.
     */
    public static String getEntete() {

        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature, code_caisse, nom_logiciel, use_id_in_signature";

    }


    /**
     * Unlike the ticket variant, this reads the VAT fields and total filled by the second
     * constructor and always uses id. Example: tva10 = 2.00 and total = 22.00 give
     * "1000:200,2200,<date>,<id>,<typeOperation>".
     */
    public String getEmprinteNoteWithoutPreviousSignature() {



        StringBuilder ticketEmprinte  = new StringBuilder();
        addTVAtoSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5);

        ticketEmprinte.append(",").append((long) (total * 100)) ;
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        ticketEmprinte.append(",").append(id);
        ticketEmprinte.append(",").append(typeOperation);

        return ticketEmprinte.toString();
    }



    /**
     * Appends one "code:cents" segment for each rate whose amount is nonzero, joined by "|", in a
     * fixed order: 5.5, 10, 20, 0, 7.7, 2.5, 2.1, 8.5. The codes follow the inline rate comments,
     * for example 0550 for 5,5 %. Example: tva5 = 1.10 and tva20 = 4.00 give "0550:110|2000:400".
     * When all amounts are zero nothing is appended, so the caller's string starts with a comma.
     */
    private void addTVAtoSignature(StringBuilder ticketEmprinte, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5) {
        // Stays empty until the first segment is written, so no leading "|" appears whichever rate
        // comes first.
        String spliter  = "";

        if (tva5 != 0) {
            ticketEmprinte.append("0550:").append((long) (tva5 * 100)) ; // 5,5 %
            spliter  = "|";
        }
        if (tva10 != 0) {
            ticketEmprinte.append(spliter).append("1000:").append((long) (tva10 * 100)); // 10 %
            spliter  = "|";
        }
        if (tva20 != 0) {
            ticketEmprinte.append(spliter).append("2000:").append((long) (tva20 * 100)) ; // 20 %
            spliter  = "|";
        }
        if (tva0 != 0) {
            ticketEmprinte.append(spliter).append("0000:").append((long) (tva0 * 100)) ; // 0 %
            spliter  = "|";
        }

        if (tva_7_7 != 0) {
            ticketEmprinte.append(spliter).append("0770:").append((long) (tva_7_7 * 100)) ; // 7,7 %
            spliter  = "|";
        }
        if (tva_2_5 != 0) {
            ticketEmprinte.append(spliter).append("0250:").append((long) (tva_2_5 * 100)) ; // 2,5 %
            spliter  = "|";
        }
        if (tva_2_1 != 0) {
            ticketEmprinte.append(spliter).append("0210:").append((long) (tva_2_1 * 100)) ; // 2,1 %
            spliter  = "|";
        }
        if (tva_8_5 != 0) {
            // Does not update spliter, because no segment is appended after this one.
            ticketEmprinte.append(spliter).append("0850:").append((long) (tva_8_5 * 100)) ;  // 8,5 %
        }
    }
}
