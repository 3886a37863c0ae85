/*
 * Carries the header of one ticket (document number, software version, company identity and
 * address, operation type, line count, timestamp, ticket reference, header and footer text, status
 * and signature), optionally with its GrandTotalTicket. Result rows become objects through one of
 * two positional readers: getSerializerRead fills the twenty header columns, and
 * getSerializerReadWithGrandTotal also builds the grand total from ten more columns. With a grand
 * total present, getEmprinteWithoutPreviousSignature builds the fingerprint from its amounts plus
 * this header's timestamp, number and operation type. toString pairs with getEntete as a data line
 * and its column names, while getObjectAsString and getMsgIntegrityError give labelled text.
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
    private int nb_lines;
    private Date timestampGDH;
    private String ticket;
    private String header;
    private String footr;
    private String statutTicket;
    private String signature;
    /**
     * Set only by the 21-argument constructor, which getSerializerReadWithGrandTotal uses. It has
     * no setter, and getEmprinteWithoutPreviousSignature reads it without a null check.
     */
    private GrandTotalTicket grandTotalTicket;

    /**
     * The twenty-argument form leaves grandTotalTicket null. Parameter order differs from field
     * order: timestampGDH comes before typeOperation, and statutTicket comes before the signature,
     * matching columns 13–14 and 19–20 of the readers.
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
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
    }

    /**
     * Repeats every assignment of the 20-argument form and adds grandTotalTicket, so a new field
     * has to be assigned in both bodies.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address,
            String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH,
            String typeOperation, int nb_lines, String ticket, String header, String footer,
            String statutTicket, String sgnature, GrandTotalTicket grandTotalTicket) {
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

    public String getVersionSoft() {
        // A null version yields a fixed default string here. toString, getObjectAsString and
        // getMsgIntegrityError read the field directly and print null instead.
        if (versionSoft == null) {
            return "5.0.63";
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

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {

                // Maps columns 1 to 20 by position onto the 20-argument constructor: 4 and 15 are
                // ints, 13 is the timestamp, and all the rest are strings.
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
                        dr.getString(19), dr.getString(20));
            }
        };
    }

    public static SerializerRead getSerializerReadWithGrandTotal() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {

                // Reads the same first 20 columns, then builds a GrandTotalTicket from columns 21
                // to 30 by position: strings at 21, 22, 26 and 30, a timestamp at 23, and doubles
                // at 24, 25, 27, 28 and 29. The query must append the grand-total columns in
                // exactly that order.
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
                        new GrandTotalTicket(dr.getString(21), dr.getString(22),
                        dr.getTimestamp(23), dr.getDouble(24), dr.getDouble(25),
                        dr.getString(26),
                        dr.getDouble(27), dr.getDouble(28),
                        dr.getDouble(29),
                        dr.getString(30)));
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
     * Requires an object built with a grand total, for example through
     * getSerializerReadWithGrandTotal. This header has no amounts of its own, so the three tax
     * amounts and the cumul all come from grandTotalTicket.
     */
    public String getEmprinteWithoutPreviousSignature() {
        double tva5 = grandTotalTicket.getTva5();
        double tva10 = grandTotalTicket.getTva10();
        double tva20 = grandTotalTicket.getTva20();
        StringBuilder ticketEmprinte = new StringBuilder();
        String spliter = "";
        // Each non-zero amount becomes code:cents, with cents from truncating amount×100 to long.
        // Zero amounts are skipped, and "|" is written only between entries. Example: tva5 2.5,
        // tva10 0, tva20 10, cumul 62.5, numDoc "12" and typeOperation "T" give
        // "0550:250|2000:1000,6250,<date>,12,T".
        if (tva5 != 0) {
            ticketEmprinte.append("0550").append(":").append((long) (tva5 * 100));
            spliter = "|";
        }
        if (tva10 != 0.0) {
            ticketEmprinte.append(spliter).append("1000").append(":").append((long) (tva10 * 100));
            spliter = "|";
        }
        if (tva20 != 0.0) {
            ticketEmprinte.append(spliter).append("2000").append(":").append((long) (tva20 * 100));
        }
        ticketEmprinte.append(",").append((long) (grandTotalTicket.getCumul() * 100));
        // The timestamp is this header's own, formatted with SDF_DATE_SIGNATURE, not a date from
        // the grand total.
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        ticketEmprinte.append(",").append(numDoc);
        ticketEmprinte.append(",").append(typeOperation);
        return ticketEmprinte.toString();

    }

    /**
     * Labelled dump of every field, including the grand total through its own toString. Unlike
     * toString, it prints the timestamp without formatting it.
     */
    public String getObjectAsString() {
        return "Ticket{" + "id=" + id + ", numDoc=" + numDoc + ", versionSoft=" + versionSoft + ", nbPrint=" + nbPrint + ", company=" + company + ", address=" + address + ", zipCode=" + zipCode + ", city=" + city + ", country=" + country + ", siret=" + siret + ", codeNAF=" + codeNAF + ", tvaIntra=" + tvaIntra + ", typeOperation=" + typeOperation + ", nb_lines=" + nb_lines + ", timestampGDH=" + timestampGDH + ", ticket=" + ticket + ", header=" + header + ", footr=" + footr + ", statutTicket=" + statutTicket + ", signature=" + signature + ", grandTotalTicket=" + grandTotalTicket + '}';
    }

    /**
     * Shorter labelled form that omits address, zip code, city, country, codeNAF, header and
     * footer. It gives only the grand total's id, printing null when there is no grand total.
     */
    public String getMsgIntegrityError() {
        return new StringBuilder().
                append("Ticket { id: ")
                .append(id)
                .append(", numDoc:").append(numDoc)
                .append(", versionSoft :").append(versionSoft).append(", nbPrint :").append(nbPrint)
                .append(", company :").append(company).append(", siret :").append(siret)
                .append(", tvaIntra :").append(tvaIntra).append(", typeOperation :").append(typeOperation)
                .append(", nb_lines ").append(": ").append(nb_lines).append(", Horodatage=")
                .append(timestampGDH).append(", ID_TICKET=").append(ticket).append(", statutTicket=").append(statutTicket)
                .append(", signature=").append(signature).append(", grandTotalTicket_ID :")
                .append(grandTotalTicket != null ? grandTotalTicket.getId() : null).append("}").toString();

    }

    @Override
    public String toString() {
        // Values are comma-joined in the exact order of the getEntete names, so adding a field
        // means changing both methods. Only the timestamp is formatted, through
        // SDF_FULL_DATE_TIME, and no grand-total data is written.
        return id + ", " + numDoc + ", " + versionSoft + ", " + nbPrint + "," + company + "," + address + "," + zipCode + ","
                + "" + city + "," + country + "," + siret + "," + codeNAF + "," + tvaIntra + "," + typeOperation + "," + nb_lines + "," + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH) + "," + ticket + "," + header + "," + footr + "," + statutTicket + "," + signature;
    }

    public static String getEntete() {
        // Column line for toString output; its names must stay in the same order as the values
        // there.
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature";
    }

}
