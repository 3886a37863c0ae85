/*
 * JPA entity for table optionsticket: one option attached to a ticket line. It holds a reference,
 * quantity, numberFree count and ingredient flag, plus the ids, index and names of the related
 * carte and product. Each row links to a required Ticketlines row, equals and hashCode use the
 * generated id only, and clone makes a shallow copy. Named queries select by id, ingredient flag,
 * option reference, quantity and numberFree.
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

@Entity
@Table(name = "optionsticket")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Optionsticket.findAll", query = "SELECT o FROM Optionsticket o")
    , @NamedQuery(name = "Optionsticket.findById", query = "SELECT o FROM Optionsticket o WHERE o.id = :id")
    , @NamedQuery(name = "Optionsticket.findByIsIngredient", query = "SELECT o FROM Optionsticket o WHERE o.isIngredient = :isIngredient")
    , @NamedQuery(name = "Optionsticket.findByRefOption", query = "SELECT o FROM Optionsticket o WHERE o.refOption = :refOption")
    , @NamedQuery(name = "Optionsticket.findByQuantity", query = "SELECT o FROM Optionsticket o WHERE o.quantity = :quantity")
    , @NamedQuery(name = "Optionsticket.findByNumberFree", query = "SELECT o FROM Optionsticket o WHERE o.numberFree = :numberFree")})
public class Optionsticket implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // The property name is isIngredient, which the named query uses, and the accessors are
    // getIsIngredient and setIsIngredient.
    @Basic(optional = false)
    @NotNull
    @Column(name = "IS_INGREDIENT")
    private boolean isIngredient;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "REF_OPTION")
    private String refOption;
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private int quantity;
    @Basic(optional = false)
    @NotNull
    @Column(name = "NUMBER_FREE")
    private int numberFree;
    // Required link from ID_LINE to Ticketlines; unlike Itemsticket, no OnDelete action is
    // declared.
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "optionsticket_ibfk_1"))
    @ManyToOne(optional = false)
    private Ticketlines idLine;

    // The -1 in columnDefinition is only part of the column's DDL. A Java object still starts at 0
    // unless a constructor or setter assigns a value, and that value is what gets inserted. The
    // same applies to id_carte and index_carte.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ID_PRODUCT", columnDefinition = "int default '-1'")
    private int id_product;

    @Basic(optional = false)
    @NotNull
    @Column(name = "ID_CARTE", columnDefinition = "int default '-1'")
    private int id_carte;

    @Basic(optional = false)
    @NotNull
    @Column(name = "INDEX_CARTE", columnDefinition = "int default '-1'")
    private int index_carte;

    // Optional names of up to 255 characters, null when not given.
    @Size(max = 255)
    @Column(name = "NAME_CARTE")
    private String name_carte;

    @Size(max = 255)
    @Column(name = "NAME_PRODUCT")
    private String name_product;

    public Optionsticket() {
    }

    public Optionsticket(Integer id) {
        this.id = id;
    }

    // The parameter order differs from the field order: id_carte comes before id_product, and
    // index_carte is last. For example, passing 5 then 9 in those two slots sets id_carte to 5 and
    // id_product to 9. The id stays null for the database to assign.
    public Optionsticket(boolean isIngredient, String refOption, int quantity, int numberFree, int id_carte, int id_product, String name_carte, String name_product, int index_carte) {
        this.isIngredient = isIngredient;
        this.refOption = refOption;
        this.quantity = quantity;
        this.numberFree = numberFree;
        this.id_carte = id_carte;
        this.id_product = id_product;
        this.name_carte = name_carte;
        this.name_product = name_product;
        this.index_carte = index_carte;
    }

    // Leaves the carte and product ids and the index at 0, the names null and idLine null.
    public Optionsticket(Integer id, boolean isIngredient, String refOption, int quantity, int numberFree) {
        this.id = id;
        this.isIngredient = isIngredient;
        this.refOption = refOption;
        this.quantity = quantity;
        this.numberFree = numberFree;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getIsIngredient() {
        return isIngredient;
    }

    public void setIsIngredient(boolean isIngredient) {
        this.isIngredient = isIngredient;
    }

    public String getRefOption() {
        return refOption;
    }

    public void setRefOption(String refOption) {
        this.refOption = refOption;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getNumberFree() {
        return numberFree;
    }

    public void setNumberFree(int numberFree) {
        this.numberFree = numberFree;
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
        if (!(object instanceof Optionsticket)) {
            return false;
        }
        Optionsticket other = (Optionsticket) object;
        // When both ids are null this test fails and the method returns true, so two unsaved
        // options are equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Optionsticket[ id=" + id + " ]";
    }

    @Override
    public Object clone() {
        try {
            Optionsticket o = null;

            o = (Optionsticket) super.clone();

            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }

    }

    // Because @Id sits on a field, Hibernate reads and writes the fields directly, and these
    // underscore-named accessors are not used by the mapping.
    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setId_carte(int id_carte) {
        this.id_carte = id_carte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getName_carte() {
        return name_carte;
    }

    public void setName_carte(String name_carte) {
        this.name_carte = name_carte;
    }

    public String getName_product() {
        return name_product;
    }

    public void setName_product(String name_product) {
        this.name_product = name_product;
    }

}
