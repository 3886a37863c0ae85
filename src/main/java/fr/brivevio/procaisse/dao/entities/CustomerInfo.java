/*
 * JPA entity for one row of CUSTOMERS. It holds contact, company, tax and debt columns, plus
 * address, debit, ticket and loyalty card lists that point back to the customer. Beyond plain
 * accessors, it exports itself as CSV (getEnteteCSV supplies the header and getLineString the
 * rows), keeps curdebt and curdate in step through updateCurDebt, and formats the phone with its
 * prefix. It also supplies a positional row reader for queries that bypass JPA. The address list
 * must be set before getLineString is called, and equality depends only on the database id.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.RoundUtils;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Customer row of CUSTOMERS; id is filled by the database on insert.
 */
@Entity
@Table(name = "CUSTOMERS")
@XmlRootElement
public class CustomerInfo implements Serializable {

    /**
     * Kept fixed at 1; changing it makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted, and equals and hashCode use nothing else, so an instance
     * changes its hash when it is first saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer       id;

    @Size(max = 1024)
    @Column(name = "TAXID")
    private String        taxid;

    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 1024)
    @Column(name = "NAME")
    private String        name;

    @Size(max = 255)
    @Column(name = "PHONE")
    private String        phone;

    @Size(max = 1024)
    @Column(name = "CARD")
    private String        card;

    /**
     * Primitive, so it reads 0.0 whenever no constructor or setter has given it a value.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "MAXDEBT")
    private double        maxdebt;

    @Size(max = 1024)
    @Column(name = "NOTES")
    private String        notes;

    /**
     * Written only by updateCurDebt or a setter: set when a positive balance has no date yet,
     * cleared when the balance reaches zero or goes negative.
     */
    @Column(name = "CURDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date          curdate;

    /**
     * Null stands for no debt; updateCurDebt turns an exact zero balance back into null.
     */
    @Column(name = "CURDEBT")
    private Double        curdebt;

    @Size(max = 20)
    @Column(name = "PHONE2")
    private String        phone2;

    @Size(max = 255)
    @Column(name = "EMAIL")
    private String        email;

    @Column(name = "COMPANY")
    private Integer       company;

    @Column(name = "DISCOUNT")
    private Double        discount;

    @Size(max = 255)
    @Column(name = "RESPONSIBLE")
    private String        responsible;

    @Size(max = 255)
    @Column(name = "COMPANYNAME")
    private String        companyname;

    @Size(max = 255)
    @Column(name = "INTERLOCUTOR")
    private String        interlocutor;

    /**
     * Held under this name but stored in column FUNCTION_INT.
     */
    @Size(max = 255)
    @Column(name = "FUNCTION_INT")
    private String        function_interlocutor;

    /**
     * Held as range but stored in column RANGECOMPANY; setRange takes it under the name
     * rangecompany.
     */
    @Size(max = 255)
    @Column(name = "RANGECOMPANY")
    private String        range;

    @Size(max = 255)
    @Column(name = "TYPE")
    private String        type;

    @Basic(optional = false)
    @NotNull
    @Column(name = "VISIBLE")
    private Boolean       visible;

    /**
     * Required by the mapping, yet getSerializerRead never sets it, so customers built there have
     * it null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "REMOVED")
    private Boolean       removed;

    @Column(name = "TURNOVER")
    private Double        turnover;

    @Column(name = "NB_ORDERS")
    private Integer       nb_orders;

    @Column(name = "LAST_ORDER")
    @Temporal(TemporalType.TIMESTAMP)
    private Date          last_order;

    /**
     * Joined on the ID of TaxCustomerCategory; null when the TAXCATEGORY column is empty.
     */
    @JoinColumn(name = "TAXCATEGORY", referencedColumnName = "ID")
    @ManyToOne
    private TaxCustomerCategory          taxcategory;

    /**
     * AddressInfo holds the foreign key through its customer field, and every persist, merge or
     * remove of the customer is passed on to these addresses.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customer")
    private List<AddressInfo>           adresseInfoCollection;

    /**
     * Loaded only on first access, and cascaded like the addresses.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customer", fetch = FetchType.LAZY)
    private List<DebitCustomerInfo>    debitCustomerInfoList;

    /**
     * No cascade, so saving or removing a customer leaves its tickets untouched.
     */
    @OneToMany(mappedBy = "customer", fetch = FetchType.LAZY)
    private List<TicketInfo> ticketInfoList;

    @OneToMany(cascade = CascadeType.ALL, mappedBy = "customer")
    private List<LoyaltyCardInfo>       loyaltyCardCollection;

    @Size(max = 255)
    @Column(name = "PREFIX_PHONE")
    private String        prefix_phone;

    @Column(name = "SIRET")
    private String        siret;

    @Column(name = "CODE_NAF")
    private String        code_NAF;

    @Column(name = "IS_SYNCHRO")
    private Boolean       isSynchro;

    @Column(name = "NUM_TVA")
    private String        num_tva;
    

    /**
     * Only this constructor creates the loyalty card list; the others leave every collection null
     * until Hibernate or a setter fills it.
     */
    public CustomerInfo() {
        loyaltyCardCollection = new ArrayList<>();
    }

    /**
     * Used by getSerializerRead, which fills the remaining fields through setters.
     */
    public CustomerInfo(Integer id) {
        this.id = id;
    }

    /**
     * Sets the four columns that the mapping marks as required, plus the id.
     */
    public CustomerInfo(Integer id, String name, double maxdebt, Boolean visible, Boolean removed) {
        this.id = id;
        this.name = name;
        this.maxdebt = maxdebt;
        this.visible = visible;
        this.removed = removed;
    }

    /**
     * The id stays null, so by equals any two customers built this way are equal until they are
     * saved.
     */
    public CustomerInfo(String name, String phone, String phone2, String notes) {
        this.name = name;
        this.phone = phone;
        this.notes = notes;
        this.phone2 = phone2;
    }

    public CustomerInfo(String name, String phone, String phone2, String notes, String email) {
        this.name = name;
        this.phone = phone;
        this.notes = notes;
        this.phone2 = phone2;
        this.email = email;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTaxid() {
        return taxid;
    }

    public void setTaxid(String taxid) {
        this.taxid = taxid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public double getMaxdebt() {
        return maxdebt;
    }

    public void setMaxdebt(double maxdebt) {
        this.maxdebt = maxdebt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getCurdate() {
        return curdate;
    }

    public void setCurdate(Date curdate) {
        this.curdate = curdate;
    }

    public Double getCurdebt() {
        return curdebt;
    }

    public void setCurdebt(Double curdebt) {
        this.curdebt = curdebt;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getCompany() {
        return company;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getInterlocutor() {
        return interlocutor;
    }

    public void setInterlocutor(String interlocutor) {
        this.interlocutor = interlocutor;
    }

    public String getFunction_interlocutor() {
        return function_interlocutor;
    }

    public void setFunction_interlocutor(String function_interlocutor) {
        this.function_interlocutor = function_interlocutor;
    }

    public String getRange() {
        return range;
    }

    /**
     * Stores into range, the field behind column RANGECOMPANY.
     */
    public void setRange(String rangecompany) {
        this.range = rangecompany;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TaxCustomerCategory getTaxcategory() {
        return taxcategory;
    }

    public void setTaxcategory(TaxCustomerCategory taxcategory) {
        this.taxcategory = taxcategory;
    }

    /**
     * Left out of the XML form of the customer, as are the other list getters.
     */
    @XmlTransient
    public List<AddressInfo> getAdresseInfoCollection() {
        return adresseInfoCollection;
    }

    public void setAdresseInfoCollection(List<AddressInfo> adresseInfoCollection) {
        this.adresseInfoCollection = adresseInfoCollection;
    }

    @XmlTransient
    public List<LoyaltyCardInfo> getLoyaltyCardCollection() {
        return loyaltyCardCollection;
    }

    public void setLoyaltyCardCollection(List<LoyaltyCardInfo> loyaltyCardCollection) {
        this.loyaltyCardCollection = loyaltyCardCollection;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getRemoved() {
        return removed;
    }

    public void setRemoved(Boolean removed) {
        this.removed = removed;
    }

    public Double getTurnover() {
        return turnover;
    }

    public void setTurnover(Double turnover) {
        this.turnover = turnover;
    }

    public Integer getNb_orders() {
        return nb_orders;
    }

    public void setNb_orders(Integer nb_orders) {
        this.nb_orders = nb_orders;
    }

    public Date getLast_order() {
        return last_order;
    }

    public void setLast_order(Date last_order) {
        this.last_order = last_order;
    }

    public String getPrefix_phone() {
        return prefix_phone;
    }

    public void setPrefix_phone(String prefix_phone) {
        this.prefix_phone = prefix_phone;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCode_NAF() {
        return code_NAF;
    }

    public void setCode_NAF(String code_NAF) {
        this.code_NAF = code_NAF;
    }

    public String getNum_tva() {
        return num_tva;
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    @XmlTransient
    public List<DebitCustomerInfo> getDebitCustomerInfoList() {
        return debitCustomerInfoList;
    }

    public void setDebitCustomerInfoList(List<DebitCustomerInfo> debitCustomerInfoList) {
        this.debitCustomerInfoList = debitCustomerInfoList;
    }

    @XmlTransient
    public List<TicketInfo> getTicketInfoList() {
        return ticketInfoList;
    }

    public void setTicketInfoList(List<TicketInfo> ticketInfoList) {
        this.ticketInfoList = ticketInfoList;
    }

    /**
     * Builds CSV text in the column order of getEnteteCSV. The first address goes on the
     * customer's line; each further address starts a new line with blank leading columns.
     */
    public String getLineString() {
        StringBuilder builder = new StringBuilder("");
        // A null field is appended as the text "null", so it still takes up its column.
        builder.append(getName()).append(",").append(getNotes()).append(",").append(getPhone()).append(",")
                        .append(getPhone2());
        // Counts the addresses written so far; only a value of 0 sends an address onto the
        // customer's own line.
        int indexed = 0;
        // Throws NullPointerException if the address list was never set.
        for (AddressInfo addresse : adresseInfoCollection) {
            // With no addresses the text is just the four customer columns; with three addresses
            // it is three lines.
            if (indexed == 0) {
                builder.append(",").append(addresse.getSociete()).append(",").append(addresse.getCity()).append(",")
                                .append(addresse.getAddress()).append(",").append(addresse.getEtage()).append(",")
                                .append(addresse.getRemarque()).append(",").append(addresse.getAppartement())
                                .append(",").append(addresse.getInterphone()).append(",")
                                .append(addresse.getLat() + "").append(",").append(addresse.getLon() + "").append(",")
                                .append(addresse.getZipcode()).append(",").append(addresse.getEntrycode()).append(",")
                                .append(addresse.getBatiment()).append(",").append(addresse.getEscalier());
            } else {
                // Four blank cells fill the name, notes, phone and mobile columns.
                builder.append("\n").append(", , , ,").append(addresse.getSociete()).append(",")
                                .append(addresse.getCity()).append(",").append(addresse.getAddress()).append(",")
                                .append(addresse.getEtage()).append(",").append(addresse.getRemarque()).append(",")
                                .append(addresse.getAppartement()).append(",").append(addresse.getInterphone())
                                .append(",").append(addresse.getLat() + "").append(",").append(addresse.getLon() + "")
                                .append(",").append(addresse.getZipcode()).append(",").append(addresse.getEntrycode())
                                .append(",").append(addresse.getBatiment()).append(",").append(addresse.getEscalier());
            }
            indexed++;
        }
        // Lines are separated by a newline but the last one has no trailing newline, so callers
        // joining customers must add their own.
        return builder.toString();
    }

    /**
     * Adds amount to the current debt (null counts as no debt) and resets its date from the new
     * balance.
     */
    public void updateCurDebt(Double amount, Date d) {
        // For example, a debt of 20.0 plus amount -20.0 gives 0.0 and takes the zero branch below.
        curdebt = (curdebt == null) ? amount : curdebt + amount;
        // A positive balance keeps its existing date; a new debt is dated d.
        if (RoundUtils.compare(curdebt, 0.0) > 0) {
            // For example, 10.0 dated d1 plus 5.0 gives 15.0 and keeps d1; the d passed in is
            // ignored.
            if (curdate == null) {
                curdate = d;
            }
        } else if (RoundUtils.compare(curdebt, 0.0) == 0) {
            curdebt = null;
            curdate = null;
        } else {
            // For example, 5.0 plus -8.0 keeps -3.0 as curdebt but drops the date.
            curdate = null;
        }
    }

    /**
     * Header for getLineString rows.
     */
    public String getEnteteCSV() {
        // Seventeen names, four for the customer and thirteen for the address, in the same order
        // as the appends in getLineString; adding a column means changing both.
        return "nom complet,Remarque du client,tel,mobile,societe,Ville,adresse,etage,Remarque sur l'adresse,appartement ,interphone,latitude,longitude,Code postale,Code d'ent\u00e9e,Batiment,Escalier";
    }

    /**
     * Built from id alone, so every unsaved customer has hash 0.
     */
    @Override
    public int hashCode() {
        // An instance put in a hash set before saving sits in the wrong bucket once the database
        // gives it an id.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * A null argument or an object of another type gives false; a subclass instance with the same
     * id gives true.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CustomerInfo)) {
            return false;
        }
        CustomerInfo other = (CustomerInfo) object;
        // Two customers whose ids are both null compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        // Reached when both ids are null or the two ids are equal.
        return true;
    }

    @Override
    public String toString() {
        // Lists only part of the fields; the address list is printed through each AddressInfo's
        // toString, and debts, tickets and loyalty cards are left out.
        return "CustomerInfo{" + "id=" + id + ", taxid=" + taxid + ", name=" + name + ", phone=" + phone + ", card="
                        + card + ", maxdebt=" + maxdebt + ", notes=" + notes + ", visible=" + visible + ", curdate="
                        + curdate + ", curdebt=" + curdebt + ", removed=" + removed + ", phone2=" + phone2 + ", email="
                        + email + ", company=" + company + ", discount=" + discount + ", responsible=" + responsible
                        + ", companyname=" + companyname + ", interlocutor=" + interlocutor + ", function_interlocutor="
                        + function_interlocutor + ", range=" + range + ", type=" + type + ", taxcategory=" + taxcategory
                        + ", adresseInfoCollection=" + adresseInfoCollection + '}';
    }

    /**
     * Reads a customer from columns 1 to 22 in this fixed order; the query using it has to select
     * them in the same order.
     */
    public static SerializerRead getSerializerRead() {
        // Each call returns a new reader, which keeps no state between rows.
        return new SerializerRead() {

            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Only id, name and the fields set below are filled; taxid, companyname, removed
                // and the collections stay unset.
                CustomerInfo customer = new CustomerInfo(dr.getInt(1));
                customer.setName(dr.getString(2));
                customer.setCard(dr.getString(3));
                customer.setNotes(dr.getString(4));
                // Column 5 must hold the debt limit; a shift in the select order would quietly put
                // another number here.
                customer.setMaxdebt(dr.getDouble(5));
                customer.setVisible(dr.getBoolean(6));
                customer.setCurdate(dr.getTimestamp(7));
                // Stored as read, bypassing updateCurDebt, so curdate comes only from column 7.
                customer.setCurdebt(dr.getDouble(8));
                customer.setPhone(dr.getString(9));
                customer.setPhone2(dr.getString(10));
                customer.setEmail(dr.getString(11));
                // Column 12 is read as the company number, not its name; companyname is never
                // read.
                customer.setCompany(dr.getInt(12));
                customer.setDiscount(dr.getDouble(13));
                customer.setResponsible(dr.getString(14));
                customer.setInterlocutor(dr.getString(15));
                customer.setFunction_interlocutor(dr.getString(16));
                customer.setRange(dr.getString(17));
                customer.setType(dr.getString(18));
                customer.setPrefix_phone(dr.getString(19));
                customer.setSiret(dr.getString(20));
                customer.setCode_NAF(dr.getString(21));
                customer.setNum_tva(dr.getString(22));
                // isSynchro, taxid and the lists are left unset in the returned customer.
                return customer;
            }
        };
    }

    /**
     * Returns the phone with prefix_phone in front, unless there is no prefix or the number
     * already starts with it.
     */
    public String printPhone() {
        // A null phone is returned as is, without the prefix.
        if (prefix_phone == null || prefix_phone.trim().isEmpty() || phone == null || phone.startsWith(prefix_phone)) {
            // A blank prefix such as "  " counts as no prefix, and "+33612345678" with prefix
            // "+33" is returned unchanged.
            return phone;
        } else {
            String phone_text = phone;
            // A 10-digit number starting with 0 loses that 0 before the prefix is added, so prefix
            // "+33" and "0612345678" give "+33612345678".
            if (phone_text.length() == 10 && phone_text.startsWith("0")) {
                // Only exactly 10 characters qualify, so "06 12 34 56 78" keeps its 0 and becomes
                // "+3306 12 34 56 78", while the 9-digit "612345678" gets the prefix as it stands.
                phone_text = phone_text.substring(1);
            }
            // The prefix is written exactly as stored, so any spaces inside it reach the output.
            StringBuilder phoneWithPrefix = new StringBuilder();
            phoneWithPrefix.append(prefix_phone);
            phoneWithPrefix.append(phone_text);
            return phoneWithPrefix.toString();
        }
    }

    /**
     * Boxed, so it is null when the column is empty or the customer came from getSerializerRead,
     * which never reads it.
     */
    public Boolean getIsSynchro() {
        return isSynchro;
    }

    public void setIsSynchro(Boolean isSynchro) {
        this.isSynchro = isSynchro;
    }

}
