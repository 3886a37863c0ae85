/*
 * Maps one row of the ticketlines table as a JPA entity: a product reference on a ticket, with
 * quantity, price, discount, size, note and serving details. Each line belongs to one Tickets row
 * and owns Optionsticket and Itemsticket children that are persisted and removed with it. Options
 * load together with the line, while items load on first access. clone returns a copy whose child
 * collections are new lists of cloned children, while equals and hashCode rely only on the
 * generated id.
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

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "ticketlines")
@XmlRootElement
@NamedQueries({
    // Each query matches one field by exact equality, and the named parameter must be bound before
    // it runs. findByQuantity compares doubles exactly.
    @NamedQuery(name = "Ticketlines.findAll", query = "SELECT t FROM Ticketlines t")
    , @NamedQuery(name = "Ticketlines.findById", query = "SELECT t FROM Ticketlines t WHERE t.id = :id")
    , @NamedQuery(name = "Ticketlines.findByRefProduct", query = "SELECT t FROM Ticketlines t WHERE t.refProduct = :refProduct")
    , @NamedQuery(name = "Ticketlines.findByQuantity", query = "SELECT t FROM Ticketlines t WHERE t.quantity = :quantity")})

public class Ticketlines implements Serializable, Cloneable {

    // QUANTITY is a NOT NULL double. As a primitive it starts at 0.0 when a constructor does not
    // set it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private double quantity;
    private static final long serialVersionUID = 1L;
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
    // Both child collections are mapped by the child's idLine field, so the children write
    // ID_LINE. EAGER means options are read in the same fetch as the line.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.EAGER)
    private Collection<Optionsticket> optionsticketCollection;
    // Items load on first access (LAZY). The loop in clone iterates this collection, so calling
    // clone triggers that load.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.LAZY)
    private Collection<Itemsticket> itemsticketCollection;
    // @OnDelete makes Hibernate generate the foreign key with ON DELETE CASCADE, so deleting a
    // ticket row in the database also removes its lines without loading them. The association is
    // non-optional and no constructor sets it, so setIdTicket must be called before persisting.
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "ticketlines_ibfk_1"))
    @ManyToOne(optional = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Tickets idTicket;
    
    
    // columnDefinition only affects generated schema, where it gives the column a default of 0. In
    // Java the primitive also starts at 0, and no constructor sets unit_paid.
    @Basic(optional = false)
    @NotNull
    @Column(name = "UNIT_PAID" , columnDefinition="DOUBLE default '0'")
    private double unit_paid;
    
    // PRICE and DISCOUNT follow the same pattern: a default of 0 in generated schema and 0.0 in a
    // new object.
    @Basic(optional = false)
    @NotNull
    @Column(name = "PRICE" , columnDefinition="DOUBLE default '0'")
    private double price;
    
     @Basic(optional = false)
    @NotNull
    @Column(name = "DISCOUNT" , columnDefinition="DOUBLE default '0'")
    private double discount;
    
    
    // The size code and the size name are separate optional text columns of up to 255 characters.
    @Size(max = 255)
    @Column(name = "SIZE_PRODUCT")
    private String size_product;
    
    @Size(max = 255)
    @Column(name = "NAME_SIZE_PRODUCT")
    private String name_size_product;
    
     // NOTE allows up to 1024 characters, more than any other text column here.
     @Size(max = 1024)
    @Column(name = "NOTE")
    private String note; 
     
      @Size(max = 255)
    @Column(name = "LABEL_DISCOUNT")
    private String label_discount; 
      
    @Size(max = 255)
    @Column(name = "PLACE_SERVED")
    private String place_served; 
    
      // The place and time served are stored as free text of up to 255 characters, not as typed
      // values.
      @Size(max = 255)
    @Column(name = "TIME_SERVED")
    private String time_served; 
      


    

    

    public Ticketlines() {
    }

    public Ticketlines(Integer id) {
        this.id = id;
    }

    // The int id is boxed into the Integer field, so this constructor never leaves id null.
    // unit_paid stays 0 and idTicket null.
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
    

    // Leaves price, discount and unit_paid at 0 and every text field null.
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

    // The hash is the id's hash, or 0 when the id is null. It changes once the database assigns
    // the id, so a line kept in a hash-based set across persist cannot be found again.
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
        // Two lines with null ids are equal. Otherwise only the ids are compared, so a clone,
        // which keeps its id, equals its source.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Ticketlines[ id=" + id + " ]";
    }
    
     // This is a deep copy of the child collections, with each option and item cloned into new
     // ArrayLists. idTicket and id are still shared with the source. A null collection is copied
     // as an empty list.
     @Override
    public Object clone() {
        try {
            Ticketlines o = null;
            // Clone the entire object.
            o = (Ticketlines) super.clone();
            List<Optionsticket> options = new ArrayList<Optionsticket>();
            if (this.optionsticketCollection != null)
            for(Optionsticket option : this.optionsticketCollection)
            {
                  // How deep each child copy goes depends on Optionsticket.clone. The cast expects
                  // that call to return an Optionsticket.
                  options.add((Optionsticket) option.clone());
            }
            o.setOptionsticketCollection(options);
            
            List<Itemsticket> items = new ArrayList<Itemsticket>();
            if (this.itemsticketCollection != null)
            for(Itemsticket item : this.itemsticketCollection)
            {
                  items.add((Itemsticket) item.clone());
            }
            // After this call, adding or removing items on the copy leaves the source's collection
            // untouched.
            o.setItemsticketCollection(items);
            
            return o;
        } catch (CloneNotSupportedException ex) {
            // Ticketlines implements Cloneable, so Object.clone does not throw here. If it did,
            // the error would be logged and the method would return null.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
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

    
  
    
   
}
