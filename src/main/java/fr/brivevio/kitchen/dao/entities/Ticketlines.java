/*
 * JPA entity for one row of the ticketlines table: a product line of a ticket, with its quantity,
 * prices, discount, size, serving details, loyalty points and the kitchen and source line numbers.
 * Each line belongs to one Tickets row and owns two child collections, options and items, which
 * are saved, merged and deleted along with it. Equality and hashing rest only on the generated id,
 * so a line's identity changes when it is first persisted. clone gives a copy whose child
 * collections are new lists of cloned children, while it shares the same parent ticket.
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
import javax.persistence.ForeignKey;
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
    // Parameters are bound by name, e.g. findById needs setParameter("id", value); findByQuantity
    // matches the stored double exactly.
    @NamedQuery(name = "Ticketlines.findAll", query = "SELECT t FROM Ticketlines t")
    , @NamedQuery(name = "Ticketlines.findById", query = "SELECT t FROM Ticketlines t WHERE t.id = :id")
    , @NamedQuery(name = "Ticketlines.findByRefProduct", query = "SELECT t FROM Ticketlines t WHERE t.refProduct = :refProduct")
    , @NamedQuery(name = "Ticketlines.findByQuantity", query = "SELECT t FROM Ticketlines t WHERE t.quantity = :quantity")
})
public class Ticketlines implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it stays null for a line built with the
    // no-arg constructor until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // Bean validation requires 1 to 255 characters, so a null or empty reference fails validation
    // before insert.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "REF_PRODUCT")
    private String refProduct;
    // A primitive double is never null, so @NotNull cannot fail here; an unset quantity is stored
    // as 0.
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private double quantity;
    // The Optionsticket field idLine owns the foreign key; cascade ALL and orphan removal mean
    // removing an option from this collection deletes its row on flush. Options are loaded
    // together with the line.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.EAGER)
    private Collection<Optionsticket> optionsticketCollection;
    // Items are loaded on first access, which needs an open persistence context; reading them from
    // a detached line may throw a lazy initialization error.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.LAZY)
    private Collection<Itemsticket> itemsticketCollection;
    // Owning side of the link to the ticket; optional=false means a line must have a ticket set
    // before flush, and @OnDelete makes the generated foreign key ON DELETE CASCADE, so deleting a
    // ticket removes its lines in the database.
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "ticketlines_ibfk_1"))
    @ManyToOne(optional = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Tickets idTicket;
    // The column default only shapes the generated schema; the entity always writes this field,
    // 0.0 when never set.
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
    // As with the other defaults, false applies to the generated column; an unset field is already
    // false in Java.
    @ColumnDefault(value = "false")
    @Column(name = "PROMO_BASKET")
    private boolean promo_basket;
    @ColumnDefault(value = "false")
    @Column(name = "NEXT_LINE")
    private boolean next_line;
    @NotNull
    @Column(name = "POINTS_LOYALTY", columnDefinition = "DOUBLE default '0'")
    private double points_loyalty;
    // Not nullable and 0 when unset; only the thirteen-argument constructor fills it, and
    // setId_line_kitchen can change it.
    @Column(name = "ID_LINE_KITCHEN", columnDefinition = "int default 0", nullable = false)
    private int id_line_kitchen;
    @Column(name = "ID_LINE_SOURCE", columnDefinition = "int default 0", nullable = false)
    private int id_line_source;
    @Size(max = 255)
    @Column(name = "TYPE_DISCOUNT")
    private String type_discount;

    // Required by JPA to build instances when loading rows.
    public Ticketlines() {
    }

    // Leaves idTicket, unit_paid, next_line, points_loyalty, id_line_source, type_discount and
    // both collections at their defaults (null, 0 or false); idTicket must be set before
    // persisting.
    public Ticketlines(int id, String refProduct, double quantity, double price, double discount, String size_product, String name_size_product, String note, String label_discount, String place_served, String time_served, boolean promo_basket, int id_line_kitchen) {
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
        this.id_line_kitchen = id_line_kitchen;
    }
    
    // Same as the constructor above without promo_basket and id_line_kitchen, which stay false and
    // 0.
    public Ticketlines(int id, String refProduct, double quantity, double price,
             double discount, String size_product, String name_size_product, String note, String label_discount, String place_served, String time_served) {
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
    }

    public Ticketlines(Integer id) {
        this.id = id;
    }

    // Sets only the id, product reference and quantity; every other field keeps its default.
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


    // Kept out of XML output, since each option refers back to this line through its idLine field.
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

    // All unsaved lines hash to 0, and the hash changes once the id is set, so a line added to a
    // HashSet before persisting may not be found in it afterwards.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Ids are compared with equals, so two lines with the same id are equal even if other fields
    // differ; two new lines with null ids are equal too.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ticketlines)) {
            return false;
        }
        Ticketlines other = (Ticketlines) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    // Shows only the id, so all unsaved lines print as id=null.
    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Ticketlines[ id=" + id + " ]";
    }

    // super.clone copies every field, so the copy keeps the same id (and so equals the original)
    // and the same Tickets reference; only the two child collections are rebuilt.
    @Override
    public Object clone() {
        try {
            Ticketlines o = null;
            o = (Ticketlines) super.clone();
            List<Optionsticket> options = new ArrayList<>();
            // A line built with one of the constructors and never loaded has null collections,
            // which are copied as empty lists.
            if (this.optionsticketCollection != null) {
                for (Optionsticket option : this.optionsticketCollection) {
                    options.add((Optionsticket) option.clone());
                }
            }
            // The new list replaces the shared reference even when empty, so adding to or removing
            // from the copy's options leaves the original's collection untouched.
            o.setOptionsticketCollection(options);
            List<Itemsticket> items = new ArrayList<>();
            if (this.itemsticketCollection != null) {
                for (Itemsticket item : this.itemsticketCollection) {
                    items.add((Itemsticket) item.clone());
                }
            }
            // Items are cloned the same way; reading itemsticketCollection here loads the lazy
            // items, so the original must still be attached when it holds unloaded items.
            o.setItemsticketCollection(items);
            return o;
        } catch (CloneNotSupportedException ex) {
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

    // Only refProduct is defaulted; other null strings stay null, and the empty string it writes
    // would still fail the length check on refProduct at validation.
    public void setDefaultInfo() {
        if (this.refProduct == null) {
            this.refProduct = "";
        }
    }

    public double getPoints_loyalty() {
        return points_loyalty;
    }

    public void setPoints_loyalty(double points_loyalty) {
        this.points_loyalty = points_loyalty;
    }

    // Ticket lines not built with the thirteen-argument constructor report 0 here unless the
    // setter was called.
    public int getId_line_kitchen() {
        return id_line_kitchen;
    }

    public void setId_line_kitchen(int id_line_kitchen) {
        this.id_line_kitchen = id_line_kitchen;
    }

    public int getId_line_source() {
        return id_line_source;
    }

    public void setId_line_source(int id_line_source) {
        this.id_line_source = id_line_source;
    }

    public String getType_discount() {
        return type_discount;
    }

    public void setType_discount(String type_discount) {
        this.type_discount = type_discount;
    }
    
}
