/*
 * Maps one row of the itemsticket table. Each row holds a card reference, a product reference, a
 * quantity, an item index and a kitchen item id, and belongs to a ticket line. The database
 * generates the id, and the row is tied to its parent Ticketlines through ID_LINE with a
 * database-side cascade delete. Equality and hashing rest on the id alone, and clone gives a
 * shallow copy that shares the parent line.
 */
package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;

import javax.persistence.Basic;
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
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * Each named query filters on the entity field of the same name and binds a parameter with that
 * name.
 */
@Entity
@Table(name = "itemsticket")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Itemsticket.findAll", query = "SELECT i FROM Itemsticket i")
    , @NamedQuery(name = "Itemsticket.findById", query = "SELECT i FROM Itemsticket i WHERE i.id = :id")
    , @NamedQuery(name = "Itemsticket.findByRefCarte", query = "SELECT i FROM Itemsticket i WHERE i.refCarte = :refCarte")
    , @NamedQuery(name = "Itemsticket.findByRefProduct", query = "SELECT i FROM Itemsticket i WHERE i.refProduct = :refProduct")
    , @NamedQuery(name = "Itemsticket.findByQuantity", query = "SELECT i FROM Itemsticket i WHERE i.quantity = :quantity")})
public class Itemsticket implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    // IDENTITY generation lets the database assign the ID on insert, so constructors without an id
    // leave it null for new rows.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // Must be 1 to 255 characters; null or empty values fail Bean Validation when it is applied.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "REF_CARTE")
    private String refCarte;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "REF_PRODUCT")
    private String refProduct;
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private int quantity;
    // Required parent ticket line; OnDelete CASCADE has the database delete these rows along with
    // that line. No constructor sets it, so setIdLine must be called before saving because
    // optional is false.
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "itemsticket_ibfk_1"))
    @ManyToOne(optional = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Ticketlines idLine;
    // The default of 1 exists only in the column definition; constructors that do not take
    // index_item leave the Java default 0.
    @Basic(optional = false)
    @Column(name = "INDEX_ITEM", columnDefinition = "int default '1'")
    private int index_item;

    // Its column default of 0 matches the Java default, which is what constructors without this
    // argument leave.
    @Column(name = "ID_ITEM_KITCHEN", columnDefinition = "int default 0", nullable = false)
    private int id_item_kitchen;

    public Itemsticket() {
    }

    public Itemsticket(Integer id) {
        this.id = id;
    }

    // The primitive id is autoboxed, so objects built here never have a null id; passing 0 gives
    // an id of 0, not a generated one.
    public Itemsticket(int id, String refCarte, String refProduct, int quantity, int index_item, int id_item_kitchen) {
        this.id = id;
        this.refCarte = refCarte;
        this.refProduct = refProduct;
        this.quantity = quantity;
        this.index_item = index_item;
        this.id_item_kitchen = id_item_kitchen;
    }

    // Leaves id null so the database generates it; index_item and id_item_kitchen stay 0.
    public Itemsticket(String refCarte, String refProduct, int quantity) {
        this.refCarte = refCarte;
        this.refProduct = refProduct;
        this.quantity = quantity;
    }

    public Itemsticket(String refCarte, String refProduct, int quantity, int index_item) {
        this.refCarte = refCarte;
        this.refProduct = refProduct;
        this.quantity = quantity;
        this.index_item = index_item;
    }

    // Sets id and the three required values but leaves index_item and id_item_kitchen at 0.
    public Itemsticket(Integer id, String refCarte, String refProduct, int quantity) {
        this.id = id;
        this.refCarte = refCarte;
        this.refProduct = refProduct;
        this.quantity = quantity;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRefCarte() {
        return refCarte;
    }

    public void setRefCarte(String refCarte) {
        this.refCarte = refCarte;
    }

    public String getRefProduct() {
        return refProduct;
    }

    public void setRefProduct(String refProduct) {
        this.refProduct = refProduct;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Ticketlines getIdLine() {
        return idLine;
    }

    public void setIdLine(Ticketlines idLine) {
        this.idLine = idLine;
    }

    public int getIndex_item() {
        return index_item;
    }

    public void setIndex_item(int index_item) {
        this.index_item = index_item;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id: an unsaved item with a null id hashes to 0, and its hash
        // changes once the database assigns an ID, so it should not be kept in a hash-based set
        // across a save.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof Itemsticket)) {
            return false;
        }
        Itemsticket other = (Itemsticket) object;
        // Two items with null ids compare equal, e.g. two unsaved items with different products;
        // otherwise the ids must match.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Itemsticket[ id=" + id + " ]";
    }

    // Shallow copy through Object.clone: the copy keeps the same id, so it equals the original,
    // and it shares the same Ticketlines reference.
    @Override
    public Object clone() {
        try {
            Itemsticket o = null;
            o = (Itemsticket) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    public int getId_item_kitchen() {
        return id_item_kitchen;
    }

    public void setId_item_kitchen(int id_item_kitchen) {
        this.id_item_kitchen = id_item_kitchen;
    }

}
