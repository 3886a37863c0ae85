/*
 * JPA entity for one option attached to a ticket line, stored in the optionsticket table and bound
 * to a mandatory Ticketlines row through ID_LINE. It records an option reference, an ingredient
 * flag, a quantity and a free count, plus product and carte identifiers and names. Several
 * overloaded constructors fill different subsets of these fields and leave the rest at Java
 * defaults. Equality and hashing depend only on the generated id, and clone returns a shallow
 * field-by-field copy.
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
    // Each named query filters by equality on one attribute, and the parameter name matches that
    // attribute's name.
    @NamedQuery(name = "Optionsticket.findAll", query = "SELECT o FROM Optionsticket o")
    , @NamedQuery(name = "Optionsticket.findById", query = "SELECT o FROM Optionsticket o WHERE o.id = :id")
    , @NamedQuery(name = "Optionsticket.findByIsIngredient", query = "SELECT o FROM Optionsticket o WHERE o.isIngredient = :isIngredient")
    , @NamedQuery(name = "Optionsticket.findByRefOption", query = "SELECT o FROM Optionsticket o WHERE o.refOption = :refOption")
    , @NamedQuery(name = "Optionsticket.findByQuantity", query = "SELECT o FROM Optionsticket o WHERE o.quantity = :quantity")
    , @NamedQuery(name = "Optionsticket.findByNumberFree", query = "SELECT o FROM Optionsticket o WHERE o.numberFree = :numberFree")})
public class Optionsticket implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    // The id is filled from the database identity column and stays null until the row is inserted,
    // unless a constructor that takes an id sets it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Basic(optional = false)
    @NotNull
    @Column(name = "IS_INGREDIENT")
    private boolean isIngredient;
    // REF_OPTION must be non-null and 1 to 255 characters, so "" fails validation.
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
    // The owning many-to-one refers to Ticketlines, not LinesOrder. Because optional = false, an
    // option cannot be persisted without its ticket line.
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "optionsticket_ibfk_1"))
    @ManyToOne(optional = false)
    private Ticketlines idLine;

    // The DDL default of -1 applies only to inserts that omit the column. A Java instance built by
    // a constructor that does not set this field holds 0, not -1; the five-argument constructor
    // below is one such case.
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
    @Size(max = 255)
    @Column(name = "NAME_CARTE")
    private String name_carte;
    @Size(max = 255)
    @Column(name = "NAME_PRODUCT")
    private String name_product;
    // @Size without @NotNull lets null pass Bean Validation but rejects "", so ref_product may be
    // left unset but not empty. REF_CARTE behaves the same way.
    @Size(min = 1, max = 255)
    @Column(name = "REF_PRODUCT")
    private String ref_product;
    @Size(min = 1, max = 255)
    @Column(name = "REF_CARTE")
    private String ref_carte;

    // The column is non-null with a DDL default of 0. Only the constructors that take
    // id_supplement_kitchen set it; the others leave 0.
    @Column(name = "ID_SUPPLEMENT_KITCHEN", columnDefinition = "int default 0", nullable = false)
    private int id_supplement_kitchen;

    // JPA needs this no-argument constructor to instantiate rows it loads.
    public Optionsticket() {
    }

    public Optionsticket(Integer id) {
        this.id = id;
    }

    // The int id is autoboxed into the Integer field, so passing 0 stores Integer 0, not null.
    public Optionsticket(int id, boolean isIngredient, String refOption, int quantity, int numberFree, int id_carte, int id_product, String name_carte, String name_product, int index_carte, String ref_product, String ref_carte, int id_supplement_kitchen) {
        this.id = id;
        this.isIngredient = isIngredient;
        this.refOption = refOption;
        this.quantity = quantity;
        this.numberFree = numberFree;
        this.id_carte = id_carte;
        this.id_product = id_product;
        this.name_carte = name_carte;
        this.name_product = name_product;
        this.index_carte = index_carte;
        this.ref_product = ref_product;
        this.ref_carte = ref_carte;
        this.id_supplement_kitchen = id_supplement_kitchen;
    }

    // This constructor leaves id null for the identity column, ref_product and ref_carte null, and
    // id_supplement_kitchen at 0.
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

    // It takes the same values as the nine-argument constructor plus ref_product, ref_carte and
    // id_supplement_kitchen, and leaves id null for generation.
    public Optionsticket(boolean isIngredient, String refOption, int quantity, int numberFree, int id_carte, int id_product, String name_carte, String name_product, int index_carte, String ref_product, String ref_carte, int id_supplement_kitchen) {

        this.isIngredient = isIngredient;
        this.refOption = refOption;
        this.quantity = quantity;
        this.numberFree = numberFree;
        this.id_carte = id_carte;
        this.id_product = id_product;
        this.name_carte = name_carte;
        this.name_product = name_product;
        this.index_carte = index_carte;
        this.ref_product = ref_product;
        this.ref_carte = ref_carte;
        this.id_supplement_kitchen = id_supplement_kitchen;
    }

    // id_product, id_carte and index_carte stay at 0 here, and the name and ref strings stay null.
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

    // Returns the id's hash, or 0 while id is null, matching equals below.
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
        // Two options are equal when both ids are null or the ids are equal, so any two unsaved
        // options compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Optionsticket[ id=" + id + " ]";
    }

    // Optionsticket holds no collections, so super.clone copies every field directly. The copy
    // keeps the same id, and so equals the original, and it shares the same Ticketlines reference.
    @Override
    public Object clone() {
        try {
            Optionsticket o = null;
            o = (Optionsticket) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            // The failure is logged at "severe" and null is returned instead of an exception.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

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

    public String getRef_product() {
        return ref_product;
    }

    public void setRef_product(String ref_product) {
        this.ref_product = ref_product;
    }

    public String getRef_carte() {
        return ref_carte;
    }

    public void setRef_carte(String ref_carte) {
        this.ref_carte = ref_carte;
    }

    public int getId_supplement_kitchen() {
        return id_supplement_kitchen;
    }

    public void setId_supplement_kitchen(int id_supplement_kitchen) {
        this.id_supplement_kitchen = id_supplement_kitchen;
    }
}
