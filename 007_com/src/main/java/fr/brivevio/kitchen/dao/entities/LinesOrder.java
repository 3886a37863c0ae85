/*
 * JPA entity for table LINES_ORDER: one line of an order with a name, status, quantity, size, line
 * number and several flags. Each line belongs to one Orders row and owns collections of
 * Supplements, Items and ScreenLine rows, each mapped by the child's idLine field. All operations
 * cascade to those children and orphans are removed. Equality and hash rest on the generated id
 * alone, and the named queries select by id, name, status, quantity, size and line number.
 */
package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.Collection;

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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "LINES_ORDER")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "LinesOrder.findAll", query = "SELECT l FROM LinesOrder l")
    , @NamedQuery(name = "LinesOrder.findById", query = "SELECT l FROM LinesOrder l WHERE l.id = :id")
    , @NamedQuery(name = "LinesOrder.findByName", query = "SELECT l FROM LinesOrder l WHERE l.name = :name")
    , @NamedQuery(name = "LinesOrder.findByStatus", query = "SELECT l FROM LinesOrder l WHERE l.status = :status")
    , @NamedQuery(name = "LinesOrder.findByQuantity", query = "SELECT l FROM LinesOrder l WHERE l.quantity = :quantity")
    , @NamedQuery(name = "LinesOrder.findBySizeProduct", query = "SELECT l FROM LinesOrder l WHERE l.sizeProduct = :sizeProduct")
    , @NamedQuery(name = "LinesOrder.findByNumLine", query = "SELECT l FROM LinesOrder l WHERE l.numLine = :numLine")})
public class LinesOrder implements Serializable {

    // A non-optional primitive int, so a new line holds 0 until set and the column is written on
    // every insert.
    @Basic(optional = false)
    @NotNull
    @Column(name = "NB_PRINT")
    private int nbPrint;
    // hidden, sendColor, lineSuivi and printWarning are non-optional primitives, so each starts
    // false on a new object. No constructor sets them; they are assigned only through setters.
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
    // Optional and limited to 255 characters; null unless setColor is called.
    @Size(max = 255)
    @Column(name = "COLOR")
    private String color;


    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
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
    // A double, unlike the int quantities of Itemsticket and Optionsticket, so fractional amounts
    // such as 0.5 can be stored.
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
    // With cascade ALL, persisting, merging or removing this line does the same to its
    // supplements. With orphanRemoval, a supplement taken out of this collection is deleted on
    // flush. The collection is null on an object built by a constructor until it is set.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Supplements> supplementsCollection;
    // Items follow the same cascade and orphan-removal rules as supplements.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Items> itemsCollection;
    // Required link from ID_ORDER to the parent order. Unlike the link in Itemsticket, no
    // database-level delete rule is declared here.
    @JoinColumn(name = "ID_ORDER", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "lines_order_ibfk_1"))
    @ManyToOne(optional = false)
    private Orders idOrder;
    // typeOrder, timeServed and comment are optional strings of at most 255 characters. Only the
    // eight-argument constructor and the setters fill them.
    @Size(max = 255)
    @Column(name = "TYPE_ORDER")
    private String typeOrder;
    @Size(max = 255)
    @Column(name = "TIME_SERVED")
    private String timeServed;
    @Size(max = 255)
    @Column(name = "COMMENT")
    private String comment;
    // ScreenLine rows follow the same cascade and orphan-removal rules as the other two child
    // collections.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<ScreenLine> screenLineCollection;
    @Basic(optional = false)
    @NotNull
    @Column(name = "PRINT_WARNING")
    private boolean printWarning;

    public LinesOrder() {
    }

    public LinesOrder(Integer id) {
        this.id = id;
    }

    // Sets the key by hand together with the five required values; idOrder, the optional strings
    // and the flags keep their defaults.
    public LinesOrder(Integer id, String name, String status, double quantity, String sizeProduct, int numLine) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
    }

    // Fills every required column except the flags, plus the three optional strings. The id stays
    // null for the identity column, and idOrder must still be set before saving.
    public LinesOrder(String name, String status, double quantity, String sizeProduct, int numLine, String typeOrder, String timeServed, String comment) {
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
        this.typeOrder = typeOrder;
        this.timeServed = timeServed;
        this.comment = comment;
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

    // XmlTransient keeps each child collection out of JAXB output, so an XML form of a line
    // carries no children.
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
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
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
    public Collection<ScreenLine> getScreenLineCollection() {
        return screenLineCollection;
    }

    public void setScreenLineCollection(Collection<ScreenLine> screenLineCollection) {
        this.screenLineCollection = screenLineCollection;
    }

    // The boolean accessors here use the get prefix rather than is.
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

}
