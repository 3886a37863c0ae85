/*
 * Maps one row of the ticketlines table: a product line on a ticket, with its quantity, price,
 * discount, size, note and serving details, tied to its parent Tickets row through ID_TICKET. Each
 * line owns its Optionsticket and Itemsticket children through one-to-many collections whose link
 * is held by the children's idLine field, so persisting, merging or removing a line cascades to
 * them. Equality and hashing rest on the generated id alone. clone copies the scalar fields and
 * gives the copy new lists of cloned children, so edits to the copy's option and item lists leave
 * the original's untouched.
 */
package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "ticketlines")
@XmlRootElement

@NamedQueries({
    // JPQL queries callable by name; each filter query binds a single named parameter matching its
    // field (:id, :refProduct, :quantity), and findByQuantity compares doubles exactly, so 1.0 and
    // 0.9999 are different values.
    @NamedQuery(name = "Ticketlines.findAll", query = "SELECT t FROM Ticketlines t"),
    @NamedQuery(name = "Ticketlines.findById", query = "SELECT t FROM Ticketlines t WHERE t.id = :id"),
    @NamedQuery(name = "Ticketlines.findByRefProduct", query = "SELECT t FROM Ticketlines t WHERE t.refProduct = :refProduct"),
    @NamedQuery(name = "Ticketlines.findByQuantity", query = "SELECT t FROM Ticketlines t WHERE t.quantity = :quantity")})
public class Ticketlines implements Serializable, Cloneable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private double quantity;
    private static final long serialVersionUID = 1L;
    // Null on a new line until the database assigns it at insert (IDENTITY); the constructors that
    // take an id set it by hand instead.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "REF_PRODUCT")
    private String refProduct;
    // Loaded together with the line. Cascade ALL with orphanRemoval means an option taken out of
    // this collection is deleted when the line is flushed. The link is stored by the child's
    // idLine field, so a new option must point back to this line to be saved against it.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.EAGER)
    private Collection<Optionsticket> optionsticketCollection;
    // Loaded on first access rather than with the line, so under Hibernate reading it after the
    // session has closed raises a lazy-initialization error. Cascade and orphan removal work as
    // for the options.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.LAZY)
    private Collection<Itemsticket> itemsticketCollection;    
    // optional = false means a line cannot be persisted without its ticket. @OnDelete makes
    // Hibernate generate the foreign key with ON DELETE CASCADE, so deleting a ticket row in the
    // database also deletes its lines.
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID", foreignKey = @javax.persistence.ForeignKey(name = "ticketlines_ibfk_1"))
    @ManyToOne(optional = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Tickets idTicket;
    // The column default of 0 only matters for rows written outside this mapping; a new Java
    // object already holds 0.0 here, as do price and discount below.
    @Basic(optional = false)
    @NotNull
    @Column(name = "UNIT_PAID", columnDefinition = "DOUBLE default '0'")
    private double unit_paid;
    @Basic(optional = false)
    @NotNull
    @Column(name = "PRICE", columnDefinition = "DOUBLE default '0'")
    private double price;
    @Basic(optional = false)
    @NotNull
    @Column(name = "DISCOUNT", columnDefinition = "DOUBLE default '0'")
    private double discount;
    @Size(max = 255)
    @Column(name = "SIZE_PRODUCT")
    private String size_product;
    @Size(max = 255)
    @Column(name = "NAME_SIZE_PRODUCT")
    private String name_size_product;
    @Size(max = 1024)
    @Column(name = "NOTE")
    private String note;
    @Size(max = 255)
    @Column(name = "LABEL_DISCOUNT")
    private String label_discount;
    @Size(max = 255)
    @Column(name = "PLACE_SERVED")
    private String place_served;
    @Size(max = 255)
    @Column(name = "TIME_SERVED")
    private String time_served;
    // @ColumnDefault only shapes generated DDL; Java objects start at false regardless, and this
    // also applies to next_line.
    @ColumnDefault("false")
    @Column(name = "PROMO_BASKET")
    private boolean promo_basket;
    @ColumnDefault("false")
    @Column(name = "NEXT_LINE")
    private boolean next_line;

    // No-argument constructor that JPA uses when it builds entities from query results.
    public Ticketlines() {
    }

    public Ticketlines(Integer id) {
        this.id = id;
    }

    // Fills every column except unit_paid and next_line, which stay 0.0 and false. The ticket is
    // not set, so setIdTicket must be called before the line is persisted.
    public Ticketlines(int id, String refProduct, double quantity, double price, double discount, String size_product, String name_size_product, String note, String label_discount, String place_served, String time_served, boolean promo_basket) {
        this.id = id;
        this.refProduct = refProduct;
        this.quantity = quantity;
        this.price = price;
        this.discount = discount;
        this.size_product = size_product;
        this.name_size_product = name_size_product;
        this.note = note;
        this.label_discount = label_discount;
        this.place_served = place_served;
        this.time_served = time_served;
        this.promo_basket = promo_basket;
    }

    public Ticketlines(Integer id, String refProduct, double quantity) {
        this.id = id;
        this.refProduct = refProduct;
        this.quantity = quantity;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }   

    public String getRefProduct() {
        return refProduct;
    }

    public void setRefProduct(String refProduct) {
        this.refProduct = refProduct;
    }

    @XmlTransient
    public Collection<Optionsticket> getOptionsticketCollection() {
        return optionsticketCollection;
    }

    public void setOptionsticketCollection(Collection<Optionsticket> optionsticketCollection) {
        this.optionsticketCollection = optionsticketCollection;
    }

    @XmlTransient
    public Collection<Itemsticket> getItemsticketCollection() {
        return itemsticketCollection;
    }

    public void setItemsticketCollection(Collection<Itemsticket> itemsticketCollection) {
        this.itemsticketCollection = itemsticketCollection;
    }

    public Tickets getIdTicket() {
        return idTicket;
    }

    public void setIdTicket(Tickets idTicket) {
        this.idTicket = idTicket;
    }

    // Depends only on id, so every unsaved line hashes to 0 and the hash changes once the id is
    // assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ticketlines)) {
            return false;
        }
        Ticketlines other = (Ticketlines) object;
        // Two lines are equal when their ids match, and also when both ids are null: new
        // Ticketlines().equals(new Ticketlines()) returns true.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Ticketlines[ id=" + id + " ]";
    }

    @Override
    public Object clone() {
        try {
            Ticketlines o = null;
            o = (Ticketlines) super.clone();

            List<Optionsticket> options = new ArrayList();
            // Left empty if optionsticketCollection is null, as on a line built in memory and
            // never loaded; the same holds for items below.
            if (optionsticketCollection != null)
            for (Optionsticket option : optionsticketCollection)
                options.add((Optionsticket) option.clone());
            // A List is passed in even when the source was null, so the copy's collections are
            // never null.
            o.setOptionsticketCollection(options);

            List<Itemsticket> items = new ArrayList();
            if (itemsticketCollection != null)
            for (Itemsticket item : itemsticketCollection)
                items.add((Itemsticket) item.clone());
            o.setItemsticketCollection(items);
            return o;
        } catch (CloneNotSupportedException ex) {
            // Object.clone can only throw here if Cloneable were removed from the class; the error
            // is logged and callers then receive null.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }    

    public double getUnit_paid() {
        return unit_paid;
    }

    public void setUnit_paid(double unit_paid) {
        this.unit_paid = unit_paid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getSize_product() {
        return size_product;
    }

    public void setSize_product(String size_product) {
        this.size_product = size_product;
    }

    public String getName_size_product() {
        return name_size_product;
    }

    public void setName_size_product(String name_size_product) {
        this.name_size_product = name_size_product;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public String getPlace_served() {
        return place_served;
    }

    public void setPlace_served(String place_served) {
        this.place_served = place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public void setTime_served(String time_served) {
        this.time_served = time_served;
    }

    public boolean isPromo_basket() {
        return promo_basket;
    }

    public void setPromo_basket(boolean promo_basket) {
        this.promo_basket = promo_basket;
    }

    public boolean isNext_line() {
        return next_line;
    }

    public void setNext_line(boolean next_line) {
        this.next_line = next_line;
    }

    // Touches only refProduct, turning null into an empty string; the other optional text fields
    // remain null.
    public void setDefaultInfo() {
        if (refProduct == null) refProduct = "";
    }

}
