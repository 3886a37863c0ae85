/*
 * Maps one row of the SUPPLEMENTS table as a JPA entity: a named entry on an order line, with a
 * quantity, several display flags and an optional link to an item. Each row belongs to one
 * LinesOrder through ID_LINE and owns ScreenSupplement rows that are persisted and removed along
 * with it. The constructors fill different subsets of the columns, and plain getters and setters
 * expose every field. Equality and hashing depend only on the database-generated id, so they give
 * different results before and after that id is assigned.
 */
package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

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
@Table(name = "SUPPLEMENTS")
@XmlRootElement
@NamedQueries({
    // Each named query matches one field by exact equality, and its colon parameter must be bound
    // with setParameter before it runs. findByQuantity compares doubles exactly, so a parameter of
    // 2.0 matches a stored 2.0 but not a computed 1.9999.
    @NamedQuery(name = "Supplements.findAll", query = "SELECT s FROM Supplements s")
    , @NamedQuery(name = "Supplements.findById", query = "SELECT s FROM Supplements s WHERE s.id = :id")
    , @NamedQuery(name = "Supplements.findByName", query = "SELECT s FROM Supplements s WHERE s.name = :name")
    , @NamedQuery(name = "Supplements.findByQuantity", query = "SELECT s FROM Supplements s WHERE s.quantity = :quantity")
    , @NamedQuery(name = "Supplements.findByIsIngredient", query = "SELECT s FROM Supplements s WHERE s.isIngredient = :isIngredient")
    , @NamedQuery(name = "Supplements.findBySource", query = "SELECT s FROM Supplements s WHERE s.source = :source")
    , @NamedQuery(name = "Supplements.findByStatus", query = "SELECT s FROM Supplements s WHERE s.status = :status")})
public class Supplements implements Serializable, Cloneable {

    // This column is NOT NULL, but as a primitive boolean it starts at false, so constructors that
    // skip it still produce a value that passes @NotNull.
    @Basic(optional = false)
    @NotNull
    @Column(name = "SUPPLEMENT_SUIVI")
    private boolean supplementSuivi;
    // This column is optional, and null is allowed both here and in STATUS and WEIGHT.
    @Size(max = 255)
    @Column(name = "COLOR_SUPPLEMENT")
    private String colorSupplement;
    // ScreenSupplement's idSupplement field owns this relation, so that field, not this
    // collection, writes the foreign key. CascadeType.ALL carries persist, merge and remove over
    // to the children, and orphanRemoval deletes a child row once it is taken out of this
    // collection.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idSupplement")
    private Collection<ScreenSupplement> screenSupplementCollection;
    private static final long serialVersionUID = 1L;
    // The database fills this on insert (IDENTITY), so it stays null on objects built with the
    // constructors that take no id until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // Bean validation rejects null and the empty string here. The same 1 to 255 character rule
    // applies to SOURCE.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "NAME")
    private String name;
    // A primitive double, so it is 0.0 unless a constructor or setQuantity sets it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private double quantity;
    @Basic(optional = false)
    @NotNull
    @Column(name = "IS_INGREDIENT")
    private boolean isIngredient;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "SOURCE")
    private String source;
    @Size(max = 255)
    @Column(name = "STATUS")
    private String status;
    // This link to the owning order line is declared non-optional, and no constructor fills it, so
    // setIdLine must be called before persisting.
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "supplements_ibfk_1"))
    @ManyToOne(optional = false)
    private LinesOrder idLine;
    // This link is optional: ID_ITEM may be null, and getIdItem then returns null.
    @JoinColumn(name = "ID_ITEM", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "supplements_ibfk_2"))
    @ManyToOne
    private Items idItem;
    
    @Basic(optional = false)
    @NotNull
    @Column(name = "BOLD")
    private boolean bold;
    
    
    // The weight is kept as text of up to 255 characters, not as a number.
    @Size(max = 255)
    @Column(name = "WEIGHT")
    private String weight;
    
       @Basic(optional = false)
    @NotNull
    @Column(name = "INGREDIENT_INCLUDED")
    private boolean ingredientIncluded;
    
     @Basic(optional = false)
    @NotNull
    @Column(name = "SEND_COLOR")
    private boolean sendColor;

     // This NOT NULL int starts at 0 when a constructor does not set it.
     @Basic(optional = false)
    @NotNull
    @Column(name = "NUMBER_FLAME")
    private int numberFlame;

    public Supplements() {
    }

    public Supplements(Integer id) {
        this.id = id;
    }

    // This constructor leaves every boolean flag false, numberFlame at 0 and colorSupplement and
    // weight null.
    public Supplements(Integer id, String name, double quantity, boolean isIngredient, String source, String status) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
    }

    
    // Fills every column except id and the two associations. send_color and number_flame go into
    // sendColor and numberFlame.
    public Supplements(String name, double quantity, boolean isIngredient, String source, String status, boolean supplementSuivi, boolean bold, boolean send_color, int number_flame, String colorSupplement, String weight, boolean ingredientIncluded) {
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.supplementSuivi = supplementSuivi;
        this.bold =  bold;
        this.sendColor = send_color;
        this.numberFlame = number_flame;
        this.colorSupplement = colorSupplement;
        this.weight = weight;
        this.ingredientIncluded = ingredientIncluded;
    }
    
    // Same as the twelve-argument constructor, except that ingredientIncluded is fixed to false.
    public Supplements(String name, double quantity, boolean isIngredient, String source, String status, boolean supplementSuivi, boolean bold, boolean send_color, int number_flame, String colorSupplement, String weight) {
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.supplementSuivi = supplementSuivi;
        this.bold =  bold;
        this.sendColor = send_color;
        this.numberFlame = number_flame;
        this.colorSupplement = colorSupplement;
        this.weight = weight;
        this.ingredientIncluded = false;
    }
   
    
    
     // Leaves bold, sendColor and ingredientIncluded false and numberFlame at 0. id, idLine and
     // idItem stay null.
     public Supplements(boolean supplementSuivi, String colorSupplement, String name, double quantity, boolean isIngredient, String source, String status, String weight) {
        this.supplementSuivi = supplementSuivi;
        this.colorSupplement = colorSupplement;
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.weight = weight;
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

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean getIsIngredient() {
        return isIngredient;
    }

    public void setIsIngredient(boolean isIngredient) {
        this.isIngredient = isIngredient;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LinesOrder getIdLine() {
        return idLine;
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }

    public Items getIdItem() {
        return idItem;
    }

    public void setIdItem(Items idItem) {
        this.idItem = idItem;
    }

    // The result is the id's hash, or 0 when the id is null. An object put into a HashSet before
    // persisting is therefore stored under bucket 0, and contains no longer finds it once the id
    // is assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Supplements)) {
            return false;
        }
        Supplements other = (Supplements) object;
        // Two objects with null ids compare equal. Otherwise the ids are compared with
        // Integer.equals, so new Supplements(5) equals any other instance with id 5, whatever its
        // other fields.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Supplements[ id=" + id + " ]";
    }

    // Object.clone makes a shallow copy. The copy keeps the same id and shares the idLine, idItem
    // and screenSupplementCollection instances with the source, so equals reports the two as
    // equal.
    @Override
    public Object clone() {
        try {
            Supplements o = null;
            // Clone the entire object.
            o = (Supplements) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so Object.clone does not throw here. If it did, the
            // exception would be logged and null returned.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    // @XmlTransient keeps the child collection out of the XML produced for this @XmlRootElement.
    @XmlTransient
    public Collection<ScreenSupplement> getScreenSupplementCollection() {
        return screenSupplementCollection;
    }

    public void setScreenSupplementCollection(Collection<ScreenSupplement> screenSupplementCollection) {
        this.screenSupplementCollection = screenSupplementCollection;
    }

    public boolean getSupplementSuivi() {
        return supplementSuivi;
    }

    public void setSupplementSuivi(boolean supplementSuivi) {
        this.supplementSuivi = supplementSuivi;
    }
    
    public String getColorSupplement() {
        return colorSupplement;
    }

    public void setColorSupplement(String colorSupplement) {
        this.colorSupplement = colorSupplement;
    }
    
        public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getSendColor() {
        return sendColor;
    }

    public void setSendColor(boolean sendColor) {
        this.sendColor = sendColor;
    }

    public int getNumberFlame() {
        return numberFlame;
    }

    public void setNumberFlame(int numberFlame) {
        this.numberFlame = numberFlame;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean getIngredientIncluded() {
        return ingredientIncluded;
    }

    public void setIngredientIncluded(boolean ingredientIncluded) {
        this.ingredientIncluded = ingredientIncluded;
    }
}
