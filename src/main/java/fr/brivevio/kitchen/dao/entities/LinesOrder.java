/*
 * JPA entity for one kitchen order line, stored in LINES_ORDER and tied to a mandatory Orders row
 * through ID_ORDER. Each line owns four child collections (Supplements, Items, ScreenLineNew and
 * TagLine rows), each mapped by the child's idLine field with CascadeType.ALL and orphan removal.
 * Saving or deleting a line therefore carries its children with it, and taking a child out of a
 * collection deletes that child's row. Identity rests only on the database-generated id: equals
 * and hashCode compare nothing else. clone makes fresh per-element copies of three of the child
 * collections and keeps the rest of the state shallow.
 */
package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "LINES_ORDER")
@XmlRootElement
@NamedQueries({
    // Each named query selects lines by equality on one mapped attribute, and the parameter name
    // matches that attribute's name, for example :status for l.status.
    @NamedQuery(name = "LinesOrder.findAll", query = "SELECT l FROM LinesOrder l")
    , @NamedQuery(name = "LinesOrder.findById", query = "SELECT l FROM LinesOrder l WHERE l.id = :id")
    , @NamedQuery(name = "LinesOrder.findByName", query = "SELECT l FROM LinesOrder l WHERE l.name = :name")
    , @NamedQuery(name = "LinesOrder.findByStatus", query = "SELECT l FROM LinesOrder l WHERE l.status = :status")
    , @NamedQuery(name = "LinesOrder.findByQuantity", query = "SELECT l FROM LinesOrder l WHERE l.quantity = :quantity")
    , @NamedQuery(name = "LinesOrder.findBySizeProduct", query = "SELECT l FROM LinesOrder l WHERE l.sizeProduct = :sizeProduct")
    , @NamedQuery(name = "LinesOrder.findByNumLine", query = "SELECT l FROM LinesOrder l WHERE l.numLine = :numLine")})
public class LinesOrder implements Serializable, Cloneable {

    // The annotations sit on fields, so JPA uses field access here: column mapping follows these
    // fields, not the accessor names. A new Java instance holds 0 or false in these primitives
    // until they are set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "NB_PRINT")
    private int nbPrint;

    @Basic(optional = false)
    @NotNull
    @Column(name = "HIDDEN")
    private boolean hidden;

    @Basic(optional = false)
    @NotNull
    @Column(name = "SEND_COLOR")
    private boolean sendColor;

    @Basic(optional = false)
    @NotNull
    @Column(name = "LINE_SUIVI")
    private boolean lineSuivi;

    // COLOR is optional (nullable) and limited to 255 characters, unlike the required boolean
    // flags declared above it.
    @Size(max = 255)
    @Column(name = "COLOR")
    private String color;

    private static final long serialVersionUID = 1L;
    // The value comes from the database identity column, so it is null on an instance built
    // without an id until the provider inserts the row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // @Size(min = 1) together with @NotNull means Bean Validation rejects both null and "" for
    // NAME. STATUS and SIZE_PRODUCT follow the same rule.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "NAME")
    private String name;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "STATUS")
    private String status;
    // Quantity is a double here, so fractional amounts such as 0.5 can be stored; Optionsticket
    // keeps its quantity as an int.
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private double quantity;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "SIZE_PRODUCT")
    private String sizeProduct;
    @Basic(optional = false)
    @NotNull
    @Column(name = "NUM_LINE")
    private int numLine;
    // This is the inverse side: the foreign key lives in Supplements.idLine, and changes made only
    // to this collection do not set that column.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Supplements> supplementsCollection;
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Items> itemsCollection;
    // This is the owning side of the order relation. Because optional = false, a line must
    // reference an Orders before it is persisted.
    @JoinColumn(name = "ID_ORDER", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "lines_order_ibfk_1"))
    @ManyToOne(optional = false)
    private Orders idOrder;

    @Size(max = 255)
    @Column(name = "TYPE_ORDER")
    private String typeOrder;
    @Size(max = 255)
    @Column(name = "TIME_SERVED")
    private String timeServed;

    @Size(max = 255)
    @Column(name = "COMMENT")
    private String comment;

    // It uses the same cascade and orphan-removal rules as the supplements and items collections,
    // and clone copies it per element.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<ScreenLineNew> screenLineCollection;


    @Basic(optional = false)
    @NotNull
    @Column(name = "PRINT_WARNING")
    private boolean printWarning;

    @Size(max = 255)
    @Column(name = "ALIAS")
    private String alias;

    @Size(max = 255)
    @Column(name = "IMAGE_PATH")
    private String image_path;

    // columnDefinition only shapes generated DDL. In Java the field already defaults to false, and
    // nullable = false forbids a null column.
    @Basic(optional = false)
    @Column(name = "DISPLAY_IMAGE", columnDefinition = "boolean default false", nullable = false)
    private boolean display_image;
    
    // The DDL default of 0 matches the Java default for an unset int.
    @Basic(optional = false)
    @Column(name = "id_product", columnDefinition = "int default '0'")
    private int id_product;
    
    @Column(name = "UPDATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
    
    @Basic(optional = false)
    @Column(name = "VALID", columnDefinition = "boolean default false", nullable = false)
    private boolean valid;
    
    @Basic(optional = false)
    @Column(name = "TOP_PRODUCT", columnDefinition = "boolean default false", nullable = false)
    private boolean top_product;
    
    @Basic(optional = false)
    @Column(name = "MIXED_PRODUCT", columnDefinition = "boolean default false", nullable = false)
    private boolean mixedProduct;
    
    // The column is non-null with a DDL default of 0, and a new Java instance also starts at 0
    // until it is set.
    @Column(name = "ID_TICKET_LINE", columnDefinition = "int default 0", nullable = false)
    private int id_ticket_line;
    
    // @Transient keeps this value out of the database, so it is lost when the line is reloaded.
    // clone copies it through super.clone.
    @Transient
    private int id_line_tmp;
    
    @Column(name = "id_category", columnDefinition = "int default '0'")
    private int id_category;
    
    @Column(name = "categoryName")
    private String categoryName;
    
    @Column(name = "Siret")
    private String siret;
    
    // The column and field are spelled keenio while the accessors are getKenio/setKenio. Field
    // access means the mapping is unaffected by the accessor names.
    @Column(name = "keenio")
    private String keenio;
    
    @Column(name = "sent_from")
    private String sent_from;
    
    @Column(name = "franchise_id")
    private String franchise_id;
    
    // clone does not rebuild this collection, so a clone shares the same collection object with
    // the original.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<TagLine> tagLineCollection;
    
    @Column(name = "alias_size")
    private String alias_size;

    // JPA needs this no-argument constructor to instantiate rows it loads.
    public LinesOrder() {
    }

    public LinesOrder(Integer id) {
        this.id = id;
    }

    // idOrder stays null here and must be set before persisting, because the relation is not
    // optional.
    public LinesOrder(Integer id, String name, String status, double quantity, String sizeProduct, int numLine) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
    }

    // This constructor leaves id null for the identity column to fill. idOrder and all flags and
    // counters keep their Java defaults of null, false or 0.
    public LinesOrder(String name, String status, double quantity, String sizeProduct, int numLine, String typeOrder, String timeServed, String comment, String alias) {
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
        this.typeOrder = typeOrder;
        this.timeServed = timeServed;
        this.comment = comment;
        this.alias = alias;
    }

   

    public LinesOrder(String name, String status, double quantity, String sizeProduct, int numLine) {
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public int getNumLine() {
        return numLine;
    }

    public void setNumLine(int numLine) {
        this.numLine = numLine;
    }

    // @XmlTransient keeps this child collection out of JAXB XML output; the items and screen-line
    // getters do the same.
    @XmlTransient
    public Collection<Supplements> getSupplementsCollection() {
        return supplementsCollection;
    }

    public void setSupplementsCollection(Collection<Supplements> supplementsCollection) {
        this.supplementsCollection = supplementsCollection;
    }

    @XmlTransient
    public Collection<Items> getItemsCollection() {
        return itemsCollection;
    }

    public void setItemsCollection(Collection<Items> itemsCollection) {
        this.itemsCollection = itemsCollection;
    }

    public Orders getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(Orders idOrder) {
        this.idOrder = idOrder;
    }

    // Returns the id's hash, or 0 while id is null, so every unsaved line lands in the same hash
    // bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof LinesOrder)) {
            return false;
        }
        LinesOrder other = (LinesOrder) object;
        // Two lines are equal when both ids are null or the ids are equal. For example, two new
        // LinesOrder() instances compare equal, while ids 5 and 6 do not.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The string carries only the class name and id, so unsaved lines all print "id=null".
        return "fr.brivevio.kitchen.dao.entities.LinesOrder[ id=" + id + " ]";
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public void setTypeOrder(String typeOrder) {
        this.typeOrder = typeOrder;
    }

    public String getTimeServed() {
        return timeServed;
    }

    public void setTimeServed(String timeServed) {
        this.timeServed = timeServed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @XmlTransient
    public Collection<ScreenLineNew> getScreenLineCollection() {
        return screenLineCollection;
    }

    public void setScreenLineCollection(Collection<ScreenLineNew> screenLineCollection) {
        this.screenLineCollection = screenLineCollection;
    }

    public boolean getPrintWarning() {
        return printWarning;
    }

    public void setPrintWarning(boolean printWarning) {
        this.printWarning = printWarning;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getLineSuivi() {
        return lineSuivi;
    }

    public void setLineSuivi(boolean lineSuivi) {
        this.lineSuivi = lineSuivi;
    }

    public boolean getSendColor() {
        return sendColor;
    }

    public void setSendColor(boolean sendColor) {
        this.sendColor = sendColor;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public void setNbPrint(int nbPrint) {
        this.nbPrint = nbPrint;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public boolean isDisplay_image() {
        return display_image;
    }

    public void setDisplay_image(boolean display_image) {
        this.display_image = display_image;
    }

    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
    }

    public boolean isTop_product() {
        return top_product;
    }

    public void setTop_product(boolean top_product) {
        this.top_product = top_product;
    }

    public boolean isMixedProduct() {
        return mixedProduct;
    }

    public void setMixedProduct(boolean mixedProduct) {
        this.mixedProduct = mixedProduct;
    }
    
    // super.clone copies every field shallowly, so the copy keeps the same id and therefore equals
    // the original. It also points to the same Orders and shares the tag line collection.
    @Override
    public Object clone() {
        try {
            LinesOrder l = null;
            l = (LinesOrder) super.clone();
            // A fresh list replaces the shared reference, so adding or removing supplements on the
            // copy leaves the original's collection untouched.
            List<Supplements> options = new ArrayList<Supplements>();
            if (this.supplementsCollection != null) {
                for (Supplements option : this.supplementsCollection) {
                    options.add((Supplements) option.clone());
                }
            }
            // The list is set even when the source collection was null, so a clone always has
            // non-null supplements, items and screen-line collections, possibly empty.
            l.setSupplementsCollection(options);

            List<Items> items = new ArrayList<Items>();
            if (this.itemsCollection != null) {
                for (Items item : this.itemsCollection) {
                    items.add((Items) item.clone());
                }
            }
            l.setItemsCollection(items);

            List<ScreenLineNew> screens = new ArrayList<ScreenLineNew>();
            if (this.screenLineCollection != null) {
                for (ScreenLineNew screen : this.screenLineCollection) {
                    screens.add((ScreenLineNew) screen.clone());
                }
            }
            l.setScreenLineCollection(screens);

            return l;
        } catch (CloneNotSupportedException ex) {
            // The failure is logged at "severe" and null is returned instead of throwing, so
            // callers must handle a null result.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public int getId_ticket_line() {
        return id_ticket_line;
    }

    public void setId_ticket_line(int id_ticket_line) {
        this.id_ticket_line = id_ticket_line;
    }

    public int getId_line_tmp() {
        return id_line_tmp;
    }

    public void setId_line_tmp(int id_line_tmp) {
        this.id_line_tmp = id_line_tmp;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getId_category() {
        return id_category;
    }

    public void setId_category(int id_category) {
        this.id_category = id_category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getKenio() {
        return keenio;
    }

    public void setKenio(String keenio) {
        this.keenio = keenio;
    }

    public String getSent_from() {
        return sent_from;
    }

    public void setSent_from(String sent_from) {
        this.sent_from = sent_from;
    }

    public String getFranchise_id() {
        return franchise_id;
    }

    public void setFranchise_id(String franchise_id) {
        this.franchise_id = franchise_id;
    }

    // Unlike the other child collection getters, this one has no @XmlTransient, so JAXB's default
    // public-member binding includes it in XML output.
    public Collection<TagLine> getTagLineCollection() {
        return tagLineCollection;
    }

    public void setTagLineCollection(Collection<TagLine> tagLineCollection) {
        this.tagLineCollection = tagLineCollection;
    }

    public String getAlias_size() {
        return alias_size;
    }

    public void setAlias_size(String alias_size) {
        this.alias_size = alias_size;
    }
}
