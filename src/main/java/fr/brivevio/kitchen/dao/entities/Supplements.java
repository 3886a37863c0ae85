/*
 * Maps one row of the SUPPLEMENTS table: an option or ingredient attached to an order line
 * (LinesOrder, required) and optionally to an Items row. Besides name, quantity, source and
 * status, each row holds display attributes such as bold, colour, flame count, weight, alias,
 * image path and shift option, along with several flags. It owns ScreenSupplement children through
 * a cascading collection whose link is held by their idSupplement field. Its constructors fill
 * different subsets of fields and leave the rest at Java defaults. Equality and hashing use only
 * the generated id, and clone is a plain field-by-field copy.
 */
package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * une entité JPA mappée sur la table {@code SUPPLEMENTS}.
 */
@Entity
@Table(name = "SUPPLEMENTS")
@XmlRootElement
@NamedQueries({
    // Each query binds one named parameter of the field's type; findByIsIngredient takes a
    // boolean, and findByQuantity compares doubles exactly.
    @NamedQuery(name = "Supplements.findAll", query = "SELECT s FROM Supplements s"),
    @NamedQuery(name = "Supplements.findById", query = "SELECT s FROM Supplements s WHERE s.id = :id"),
    @NamedQuery(name = "Supplements.findByName", query = "SELECT s FROM Supplements s WHERE s.name = :name"),
    @NamedQuery(name = "Supplements.findByQuantity", query = "SELECT s FROM Supplements s WHERE s.quantity = :quantity"),
    @NamedQuery(name = "Supplements.findByIsIngredient", query = "SELECT s FROM Supplements s WHERE s.isIngredient = :isIngredient"),
    @NamedQuery(name = "Supplements.findBySource", query = "SELECT s FROM Supplements s WHERE s.source = :source"),
    @NamedQuery(name = "Supplements.findByStatus", query = "SELECT s FROM Supplements s WHERE s.status = :status")})
public class Supplements implements Serializable, Cloneable {

    // Required boolean that only the four long constructors set; every other construction path
    // leaves it false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "SUPPLEMENT_SUIVI")
    private boolean supplementSuivi;
    @Size(max = 255)
    @Column(name = "COLOR_SUPPLEMENT")
    private String colorSupplement;
    // Cascade ALL with orphanRemoval: a ScreenSupplement removed from this collection is deleted
    // on flush, and removing the supplement removes them all. As a one-to-many it is loaded lazily
    // by default.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idSupplement")
    private Collection<ScreenSupplement> screenSupplementCollection;
    private static final long serialVersionUID = 1L;
    // Null until the database assigns it at insert; only the two constructors that take an id set
    // it by hand.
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
    @Column(name = "QUANTITY")
    private double quantity;
    @Basic(optional = false)
    @NotNull
    @Column(name = "IS_INGREDIENT")
    private boolean isIngredient;
    // Must be between 1 and 255 characters, but the constructors accept whatever they are given;
    // an empty or null value is only rejected when bean validation runs on persist.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "SOURCE")
    private String source;
    @Size(max = 255)
    @Column(name = "STATUS")
    private String status;
    // optional = false and no constructor sets it, so setIdLine must be called before the
    // supplement is persisted.
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID", foreignKey = @javax.persistence.ForeignKey(name = "supplements_ibfk_1"))
    @ManyToOne(optional = false)
    private LinesOrder idLine;
    // Optional link, so ID_ITEM may be null when the supplement belongs to the line as a whole.
    @JoinColumn(name = "ID_ITEM", referencedColumnName = "ID", foreignKey = @javax.persistence.ForeignKey(name = "supplements_ibfk_2"))
    @ManyToOne
    private Items idItem;
    @Basic(optional = false)
    @NotNull
    @Column(name = "BOLD")
    private boolean bold;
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
    // Required int; only the constructors that take number_flame set it, so every other path
    // stores 0.
    @Basic(optional = false)
    @NotNull
    @Column(name = "NUMBER_FLAME")
    private int numberFlame;
    @Size(max = 255)
    @Column(name = "IMAGE_PATH")
    private String image_path;
    @Size(max = 255)
    @Column(name = "ALIAS")
    private String alias;
    // Only the two constructors starting with supplementSuivi set this field; every other
    // construction path stores 0, which matches the column default.
    @Basic(optional = false)
    @NotNull
    @Column(name = "SHIFT_OPTION", columnDefinition = "int default '0'")
    private int shift_option;
    // No constructor sets it, so every new supplement starts invalid until setValid(true) is
    // called.
    @Basic(optional = false)
    @Column(name = "VALID", columnDefinition = "boolean default false", nullable = false)
    private boolean valid;
    // Set by every constructor except the no-argument and id-only ones, which leave it 0.
    @NotNull
    @Column(name = "ID_SUPPLEMENT", columnDefinition = "int default '0'")
    private int id_supplement;
    // Id of the option or ingredient of the till's ticket that this supplement comes from.
    @Column(name = "ID_SUPPLEMENT_ORDER", columnDefinition = "int default 0", nullable = false)
    private int id_supplement_order;
    // @Transient keeps it out of the table and out of JPA queries, so it is lost on reload. It is
    // still a normal Java field, so it survives clone and Java serialization.
    @Transient
    private int id_supplement_tmp;

    public Supplements() {
    }

    public Supplements(Integer id) {
        this.id = id;
    }

    // Sets the id explicitly along with the core fields; display fields and both booleans stay at
    // their defaults.
    public Supplements(Integer id, String name, double quantity, boolean isIngredient, String source, String status, int id_supplement) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.id_supplement = id_supplement;
    }

    // Differs from the next constructor only by the ingredientIncluded argument placed between
    // weight and alias; send_color and number_flame fill sendColor and numberFlame. shift_option
    // and valid stay at their defaults.
    public Supplements(String name, double quantity, boolean isIngredient, String source, String status, boolean supplementSuivi, boolean bold, boolean send_color, int number_flame, String colorSupplement, String weight, boolean ingredientIncluded, String alias, String image_path, int id_supplement) {
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.supplementSuivi = supplementSuivi;
        this.bold = bold;
        this.sendColor = send_color;
        this.numberFlame = number_flame;
        this.colorSupplement = colorSupplement;
        this.weight = weight;
        this.ingredientIncluded = ingredientIncluded;
        this.alias = alias;
        this.image_path = image_path;
        this.id_supplement = id_supplement;
    }

    // Same as the previous constructor but always stores ingredientIncluded as false.
    public Supplements(String name, double quantity, boolean isIngredient, String source, String status, boolean supplementSuivi, boolean bold, boolean send_color, int number_flame, String colorSupplement, String weight, String alias, String image_path, int id_supplement) {
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.supplementSuivi = supplementSuivi;
        this.bold = bold;
        this.sendColor = send_color;
        this.numberFlame = number_flame;
        this.colorSupplement = colorSupplement;
        this.weight = weight;
        this.ingredientIncluded = false;
        this.alias = alias;
        this.image_path = image_path;
        this.id_supplement = id_supplement;
    }

    // The next constructor takes the same values but places image_path before alias and before
    // shift_option. A call with weight, then three more strings and two ints resolves to the next
    // constructor, so mixing the order silently swaps alias and image path. Neither constructor
    // sets bold, sendColor, numberFlame or ingredientIncluded, which stay false or 0.
    public Supplements(boolean supplementSuivi, String colorSupplement, String name, double quantity, boolean isIngredient, String source, String status, String weight, String alias, int shift_option, String image_path, int id_supplement) {
        this.supplementSuivi = supplementSuivi;
        this.colorSupplement = colorSupplement;
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.weight = weight;
        this.alias = alias;
        this.shift_option = shift_option;
        this.image_path = image_path;
        this.id_supplement = id_supplement;
    }

    // String order here is weight, image_path, alias, followed by shift_option and then
    // id_supplement.
    public Supplements(boolean supplementSuivi, String colorSupplement, String name, double quantity, boolean isIngredient, String source, String status, String weight, String image_path, String alias, int shift_option, int id_supplement) {
        this.supplementSuivi = supplementSuivi;
        this.colorSupplement = colorSupplement;
        this.name = name;
        this.quantity = quantity;
        this.isIngredient = isIngredient;
        this.source = source;
        this.status = status;
        this.weight = weight;
        this.image_path = image_path;
        this.alias = alias;
        this.shift_option = shift_option;
        this.id_supplement = id_supplement;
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

    // Uses only id, so unsaved supplements all hash to 0 and the hash changes once the id is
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
        if (!(object instanceof Supplements)) {
            return false;
        }
        Supplements other = (Supplements) object;
        // Equal when the ids match, and also when both are null, so any two unsaved supplements
        // are equal to each other.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "fr.brivevio.kitchen.dao.entities.Supplements[ id=" + id + " ]";
    }

    // Shallow copy: the clone keeps the same id and so equals the original. It shares the
    // original's screenSupplementCollection, idLine and idItem objects, so changes to that
    // collection through either object affect both.
    @Override
    public Object clone() {
        try {
            Supplements o = null;
            o = (Supplements) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            // Object.clone cannot throw here while the class implements Cloneable; if it did, the
            // exception would be logged and null returned.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    // @XmlTransient leaves this collection out when the entity is marshalled to XML.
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

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getShift_option() {
        return shift_option;
    }

    public void setShift_option(int shift_option) {
        this.shift_option = shift_option;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getId_supplement_order() {
        return id_supplement_order;
    }

    public void setId_supplement_order(int id_supplement_order) {
        this.id_supplement_order = id_supplement_order;
    }

    // Holds only the in-memory value described on the transient field; it is never read from or
    // written to the database.
    public int getId_supplement_tmp() {
        return id_supplement_tmp;
    }

    public void setId_supplement_tmp(int id_supplement_tmp) {
        this.id_supplement_tmp = id_supplement_tmp;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }
}
