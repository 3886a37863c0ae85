/*
 * Models one invoice: customer identity and address, linked ticket, total, three tax amounts,
 * date, cancel and print state, document number and signature. When read with the wider reader it
 * also holds the operation type, customer id, operator and a sender block. It extends Signed and
 * overrides getSignature and getEmprinteWithoutPreviousSignature, which builds the fingerprint
 * from rounded amounts, date, id and the customer's name or company. getSerializerRead maps 18
 * columns, getSerializerReadWtithTvas adds taxes and the extra data, and setInfo fills the sender
 * from an EnteteInfo.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.Signed;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class Facture extends Signed {

    /** type_operation of the record that cancels an invoice. */
    public static final String CANCEL = "ANNULATION";

    private long id;
    private String company;
    private String name_contact;
    private String address;
    private String zip_code;
    private String city;
    private String country;
    private String siret;
    private String code_NAF;
    private String num_tva;
    private String ticket;
    private double total;
    private double tva5;
    private double tva10;
    private double tva20;
    private Date dateFacture;
    /**
     * The cancel flag comes from column 13, apart from type_operation, and does not enter the
     * fingerprint.
     */
    private boolean cancel;
    private int nb_print;
    /**
     * Chooses the customer part of the fingerprint: the contact name when true, otherwise the
     * company name and num_tva.
     */
    private boolean physical_person;
    private String signature;
    /**
     * Document number, distinct from id. The fingerprint uses id, not numDoc.
     */
    private long numDoc;
    private GrandTotalTicket grandTotalTicket;
    private String type_operation;
    /**
     * Set only by getSerializerReadWtithTvas, where a null column 48 makes it false. It has no
     * setter, and setInfo leaves it unchanged.
     */
    private boolean info_sender_included;
    /**
     * This field and the operator and sender fields below are filled only by
     * getSerializerReadWtithTvas or, for eight of the sender fields, by setInfo. None of them
     * enters the fingerprint or toString.
     */
    private int id_customer;
    private String code_operator;
    private String name_operator;
    private String company_sender;
    private String address_sender;
    private String zip_code_sender;
    private String city_sender;
    private String country_sender;
    private String siret_sender;
    private String code_NAF_sender;
    private String num_tva_sender;
    private String forme_juridique_sender;
    private String capital_social_sender;
    private String RCS_sender;
    private String greffe_sender;
    private String metier_sender;

    public long getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(long numDoc) {
        this.numDoc = numDoc;
    }
    

    /**
     * Sets only identity, signature, numDoc and total. The tax amounts stay 0, the date stays null
     * and the flags stay false, so this object's fingerprint has no tax entries.
     */
    public Facture(long id, String company, String name_contact, String address, String zip_code,
            String city, String country, String siret, String code_NAF, String num_tva,
            String signature, long numDoc,double totale) {
        this.id = id;
        this.company = company;
        this.name_contact = name_contact;
        this.address = address;
        this.zip_code = zip_code;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.code_NAF = code_NAF;
        this.num_tva = num_tva;
        this.signature = signature;
        this.numDoc = numDoc;
        this.total = totale;
    }

    public Facture() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The customer getters map null and empty alike to "". This lets the fingerprint call replace
     * on them without a null check.
     */
    public String getCompany() {
        return company != null && !company.isEmpty() ? company : "";
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName_contact() {
        return name_contact != null && !name_contact.isEmpty() ? name_contact : "";
    }

    public void setName_contact(String name_contact) {
        this.name_contact = name_contact;
    }

    public String getAddress() {
        return address != null&&!address.isEmpty()?address:"";
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code != null && !zip_code.isEmpty() ? zip_code : "";
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city != null && !city.isEmpty() ? city : "";
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country != null && !country.isEmpty() ? country : "";
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret != null && !siret.isEmpty() ? siret : "";
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCode_NAF() {
        return code_NAF != null && !code_NAF.isEmpty() ? code_NAF : "";
    }

    public void setCode_NAF(String code_NAF) {
        this.code_NAF = code_NAF;
    }

    public String getNum_tva() {
        return num_tva != null && !num_tva.isEmpty() ? num_tva : "";
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    public String getTicket() {
        return ticket != null && !ticket.isEmpty() ? ticket : "";
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Date getDateFacture() {
        return dateFacture;
    }

    public void setDateFacture(Date dateFacture) {
        this.dateFacture = dateFacture;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public int getNb_print() {
        return nb_print;
    }

    public void setNb_print(int nb_print) {
        this.nb_print = nb_print;
    }

    public boolean isPhysical_person() {
        return physical_person;
    }

    public void setPhysical_person(boolean physical_person) {
        this.physical_person = physical_person;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Facture facture = new Facture();
                // Reads 18 columns by position, with id and numDoc read through getInt and widened
                // to long. The tax, operation, customer, operator and sender fields stay at their
                // defaults, so a fingerprint built from this object has no tax entries.
                facture.id = dr.getInt(1);
                facture.company = dr.getString(2);
                facture.name_contact = dr.getString(3);
                facture.address = dr.getString(4);
                facture.zip_code = dr.getString(5);
                facture.city = dr.getString(6);
                facture.country = dr.getString(7);
                facture.siret = dr.getString(8);
                facture.code_NAF = dr.getString(9);
                facture.num_tva = dr.getString(10);
                facture.ticket = dr.getString(11);
                facture.physical_person = dr.getBoolean(12);
                facture.cancel = dr.getBoolean(13);
                facture.nb_print = dr.getInt(14);
                facture.signature = dr.getString(15);
                facture.dateFacture = dr.getTimestamp(16);
                facture.numDoc = dr.getInt(17);
                facture.total = dr.getDouble(18);
                return facture;
            }
        };
    }

    /**
     * Same 18 columns as getSerializerRead, followed by the tva5, tva10 and tva20 amounts at 19 to
     * 21, then the columns of DataLogicSales.requestFacture from 27 on (type of operation, customer,
     * sender, operator). Use this reader whenever the fingerprint will be computed.
     */
    public static SerializerRead getSerializerReadWtithTvas() {
        // Columns 22 to 26, 28, 29, 46 and 47 are skipped. Every read uses a fixed position, so
        // adding or moving a column in the query shifts all the later fields.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Facture facture = new Facture();
                facture.id = dr.getInt(1);
                facture.company = dr.getString(2);
                facture.name_contact = dr.getString(3);
                facture.address = dr.getString(4);
                facture.zip_code = dr.getString(5);
                facture.city = dr.getString(6);
                facture.country = dr.getString(7);
                facture.siret = dr.getString(8);
                facture.code_NAF = dr.getString(9);
                facture.num_tva = dr.getString(10);
                facture.ticket = dr.getString(11);
                facture.physical_person = dr.getBoolean(12);
                facture.cancel = dr.getBoolean(13);
                facture.nb_print = dr.getInt(14);
                facture.signature = dr.getString(15);
                facture.dateFacture = dr.getTimestamp(16);
                facture.numDoc = dr.getInt(17);
                facture.total = dr.getDouble(18);
                facture.tva5 = dr.getDouble(19);
                facture.tva10 = dr.getDouble(20);
                facture.tva20 = dr.getDouble(21);
                facture.type_operation = dr.getString(27);
                facture.id_customer = dr.getInt(30);
                facture.company_sender = dr.getString(31);
                facture.address_sender = dr.getString(32);
                facture.zip_code_sender = dr.getString(33);
                facture.city_sender = dr.getString(34);
                facture.country_sender = dr.getString(35);
                facture.siret_sender = dr.getString(36);
                facture.code_NAF_sender = dr.getString(37);
                facture.num_tva_sender = dr.getString(38);
                facture.forme_juridique_sender = dr.getString(39);
                facture.capital_social_sender = dr.getString(40);
                facture.RCS_sender = dr.getString(41);
                facture.greffe_sender = dr.getString(42);
                facture.metier_sender = dr.getString(43);
                facture.code_operator = dr.getString(44);
                facture.name_operator = dr.getString(45);
                // Kept as a Boolean so that a null value counts as not included.
                Boolean included = dr.getBoolean(48);
                facture.info_sender_included = included != null && included;
                return facture;
            }
        };
    }

    public String getEntete() {
        // Names for toString output in the same order; Annulee labels the cancel flag.
        return "id, company, name_contact, address, zip_code, city, country, siret, code_NAF, num_tva, "
                + "ticket, total, dateFacture, Annulee , nb_print, physical_person, signature, numDoc";
    }

    @Override
    public String toString() {
        // Comma-joined raw values, with null printed as null and the date formatted through
        // SDF_FULL_DATE_TIME. Tax amounts, operation type and sender data are not written.
        StringBuilder builder = new StringBuilder(id + "");
        builder.append(",");
        builder.append(company);
        builder.append(",");
        builder.append(name_contact);
        builder.append(",");
        builder.append(address);
        builder.append(",");
        builder.append(zip_code);
        builder.append(",");
        builder.append(city);
        builder.append(",");
        builder.append(country);
        builder.append(",");
        builder.append(siret);
        builder.append(",");
        builder.append(code_NAF);
        builder.append(",");
        builder.append(num_tva);
        builder.append(",");
        builder.append(ticket);
        builder.append(",");
        builder.append(total);
        builder.append(",");
        builder.append(DateUtils.SDF_FULL_DATE_TIME.format(dateFacture));
        builder.append(",");
        builder.append(cancel);
        builder.append(",");
        builder.append(nb_print);
        builder.append(",");
        builder.append(physical_person);
        builder.append(",");
        builder.append(signature);
        builder.append(",");
        builder.append(numDoc);
        return builder.toString();

    }

    @Override
    public String getSignature() {
        // Returns "" rather than null when no signature is stored.
        return signature != null && !signature.isEmpty() ? signature : "";
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String getEmprinteWithoutPreviousSignature() {
        // Tax entries use the same code:cents form and "|" joining as EnteteInfo and
        // ArchivPeriode. Here each amount first passes through NumericUtils.round, and only then
        // is it multiplied by 100 and truncated to long.
        StringBuilder ticketEmprinte = new StringBuilder();
        String spliter = "";
        if (tva5 != 0) {
            ticketEmprinte.append("0550").append(":").append((long) (NumericUtils.round(tva5) * 100));
            spliter = "|";
        }
        if (tva10 != 0.0) {
            ticketEmprinte.append(spliter).append("1000").append(":").append((long) (NumericUtils.round(tva10) * 100));
            spliter = "|";
        }
        if (tva20 != 0.0) {
            ticketEmprinte.append(spliter).append("2000").append(":").append((long) (NumericUtils.round(tva20) * 100));
        }

        // The total in cents, the date via SDF_DATE_SIGNATURE and the invoice id (not numDoc)
        // follow, each after a comma.
        ticketEmprinte.append(",").append((long) (NumericUtils.round(total) * 100));
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(dateFacture));
        ticketEmprinte.append(",").append(getId());
        // Either kind of customer adds three more fields. A physical person gives "P_" plus the
        // contact name, then the zip code, then an empty last field, so the string ends in a
        // comma. Otherwise it is "M_" plus the company, zip code and num_tva. Commas inside these
        // values become "<" so they cannot create extra fields. Example: company "Alpha, Beta",
        // zip "12345", num_tva "X1" give ",M_Alpha< Beta,12345,X1".
        if (isPhysical_person()) {
            ticketEmprinte.append(",").append("P").append("_").append(getName_contact().replace(',', '<'));
            ticketEmprinte.append(",").append(getZip_code().replace(",", "<"));
            ticketEmprinte.append(",");
        } else {
            ticketEmprinte.append(",").append("M").append("_").append(getCompany().replace(',', '<'));
            ticketEmprinte.append(",").append(getZip_code().replace(",", "<"));
            ticketEmprinte.append(",").append(getNum_tva().replace(',', '<'));
        }

        return ticketEmprinte.toString();

    }

    @Override
    public String getIdAndTable() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getId_customer() {
        return id_customer;
    }

    public void setId_customer(int id_customer) {
        this.id_customer = id_customer;
    }

    public String getCode_operator() {
        return code_operator;
    }

    public void setCode_operator(String code_operator) {
        this.code_operator = code_operator;
    }

    public String getName_operator() {
        return name_operator;
    }

    public void setName_operator(String name_operator) {
        this.name_operator = name_operator;
    }

    public String getCompany_sender() {
        return company_sender;
    }

    public void setCompany_sender(String company_sender) {
        this.company_sender = company_sender;
    }

    public String getAddress_sender() {
        return address_sender;
    }

    public void setAddress_sender(String address_sender) {
        this.address_sender = address_sender;
    }

    public String getZip_code_sender() {
        return zip_code_sender;
    }

    public void setZip_code_sender(String zip_code_sender) {
        this.zip_code_sender = zip_code_sender;
    }

    public String getCity_sender() {
        return city_sender;
    }

    public void setCity_sender(String city_sender) {
        this.city_sender = city_sender;
    }

    public String getCountry_sender() {
        return country_sender;
    }

    public void setCountry_sender(String country_sender) {
        this.country_sender = country_sender;
    }

    public String getSiret_sender() {
        return siret_sender;
    }

    public void setSiret_sender(String siret_sender) {
        this.siret_sender = siret_sender;
    }

    public String getCode_NAF_sender() {
        return code_NAF_sender;
    }

    public void setCode_NAF_sender(String code_NAF_sender) {
        this.code_NAF_sender = code_NAF_sender;
    }

    public String getNum_tva_sender() {
        return num_tva_sender;
    }

    public void setNum_tva_sender(String num_tva_sender) {
        this.num_tva_sender = num_tva_sender;
    }

    public String getForme_juridique_sender() {
        return forme_juridique_sender;
    }

    public void setForme_juridique_sender(String forme_juridique_sender) {
        this.forme_juridique_sender = forme_juridique_sender;
    }

    public String getCapital_social_sender() {
        return capital_social_sender;
    }

    public void setCapital_social_sender(String capital_social_sender) {
        this.capital_social_sender = capital_social_sender;
    }

    public String getRCS_sender() {
        return RCS_sender;
    }

    public void setRCS_sender(String RCS_sender) {
        this.RCS_sender = RCS_sender;
    }

    public String getGreffe_sender() {
        return greffe_sender;
    }

    public void setGreffe_sender(String greffe_sender) {
        this.greffe_sender = greffe_sender;
    }

    public String getMetier_sender() {
        return metier_sender;
    }

    public void setMetier_sender(String metier_sender) {
        this.metier_sender = metier_sender;
    }

    public String getType_operation() {
        return type_operation;
    }

    public void setType_operation(String type_operation) {
        this.type_operation = type_operation;
    }

    public boolean isInfo_sender_included() {
        return info_sender_included;
    }

    /** The sender of an invoice stored without it is taken from the header of its ticket. */
    public void setInfo(EnteteInfo entete) {
        // Copies eight fields: company, address, zip code, city, country, siret, codeNAF and
        // tvaIntra. forme_juridique_sender, capital_social_sender, RCS_sender, greffe_sender and
        // metier_sender keep their values, and info_sender_included is not changed.
        company_sender = entete.getCompany();
        address_sender = entete.getAddress();
        zip_code_sender = entete.getZipCode();
        city_sender = entete.getCity();
        country_sender = entete.getCountry();
        siret_sender = entete.getSiret();
        code_NAF_sender = entete.getCodeNAF();
        num_tva_sender = entete.getTvaIntra();
    }
}
