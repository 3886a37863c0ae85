/*
 * JPA entity for table itemsticket, holding one product reference with a quantity and the ticket
 * line it belongs to. Identity is the database-generated id: equals and hashCode compare only id,
 * and clone makes a shallow copy with the same id and line. The named queries select rows by each
 * of the four simple columns.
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
    // The identity column assigns the key on insert, so the field stays null on a new object until
    // it is saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // Bean validation requires 1 to 255 characters, and the non-optional mapping makes the column
    // mandatory. The same holds for refProduct.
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
    // A primitive int, so an object built without a quantity holds 0, which passes @NotNull.
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private int quantity;
    // Required many-to-one link from ID_LINE to the ID of Ticketlines. OnDelete CASCADE puts the
    // delete rule into the generated foreign key, so the database removes these rows when their
    // parent line row is deleted.
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "itemsticket_ibfk_1"))
    @ManyToOne(optional = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Ticketlines idLine;

    public Itemsticket() {
    }

    public Itemsticket(Integer id) {
        this.id = id;
    }

    // Leaves id and idLine null. The line must be set before saving because the association is
    // declared not optional.
    public Itemsticket(String refCarte, String refProduct, int quantity) {
        this.refCarte = refCarte;
        this.refProduct = refProduct;
        this.quantity = quantity;
    }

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

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemsticket)) {
            return false;
        }
        Itemsticket other = (Itemsticket) object;
        // Two objects whose ids are both null pass this test and compare equal; for example, two
        // fresh Itemsticket instances are equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Itemsticket[ id=" + id + " ]";
    }

    @Override
    public Object clone() {
        try {
            Itemsticket o = null;

            o = (Itemsticket) super.clone();

            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }

    }

}
