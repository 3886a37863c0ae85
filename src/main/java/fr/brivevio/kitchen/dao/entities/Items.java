package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Product of a menu line sent to the kitchen, with its supplements and the screens showing it.
 */
@Entity
@Table(name = "items")
public class Items implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    /**
     * Primitive columns with nullable=false store 0 or false when unset, never null.
     */
    @Column(name = "QUANTITY", nullable = false)
    private int quantity;
    @Column(name = "STATUS")
    private String status;
    @Column(name = "ID_PRODUCT", nullable = false)
    private int id_product;
    @Column(name = "ID_CARTE", nullable = false)
    private int id_carte;
    @Column(name = "IMAGE_PATH")
    private String image_path;
    @Column(name = "INDEX_CARTE", nullable = false)
    private int index_carte;
    @Column(name = "ID_PRODUCT_LOCAL", nullable = false)
    private int id_product_local;
    @Column(name = "ID_CARTE_LOCAL", nullable = false)
    private int id_carte_local;
    @Column(name = "TOP_PRODUCT", nullable = false)
    private boolean top_product;
    @Column(name = "VALID", nullable = false)
    private boolean valid;
    @Column(name = "SUPPLEMENT", nullable = false)
    private boolean supplement;
    @Column(name = "ID_ITEM_SOURCE", nullable = false)
    private int id_item_source;
    @Column(name = "ID_ITEM_TMP", nullable = false)
    private int id_item_tmp;
    /**
     * optional=false: an item must be linked to a line before it is saved.
     */
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;
    /**
     * cascade ALL with orphanRemoval means the item owns its supplements and screen entries.
     * Saving or deleting the item does the same to them, and an entry removed from the list is
     * deleted.
     */
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idItem")
    private List<Supplements> supplementsCollection;
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idItem")
    private List<ScreenItemNew> screenItemCollection;

    /**
     * The no-argument constructor is required by JPA.
     */
    public Items() {
    }

    /**
     * valid, supplement, id_item_source, id_item_tmp, the line and both lists keep their defaults
     * (false, 0, null) until set.
     */
    public Items(String name, int quantity, String status, int id_product, int id_carte, String image_path, int index_carte, int id_product_local, int id_carte_local, boolean top_product) {
        this.name = name;
        this.quantity = quantity;
        this.status = status;
        this.id_product = id_product;
        this.id_carte = id_carte;
        this.image_path = image_path;
        this.index_carte = index_carte;
        this.id_product_local = id_product_local;
        this.id_carte_local = id_carte_local;
        this.top_product = top_product;
    }

    /**
     * Shallow copy: the clone shares its collections and line with the original and keeps its id.
     */
    @Override
    public Object clone() {
        try {
            // Cannot throw, because the class implements Cloneable. Before saving the clone as a
            // new item, its id must be set to null, or it still points at the original row.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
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

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public int getId_product_local() {
        return id_product_local;
    }

    public int getId_carte_local() {
        return id_carte_local;
    }

    public boolean isSupplement() {
        return supplement;
    }

    public void setSupplement(boolean supplement) {
        this.supplement = supplement;
    }

    public int getId_item_source() {
        return id_item_source;
    }

    public void setId_item_source(int id_item_source) {
        this.id_item_source = id_item_source;
    }

    public int getId_item_tmp() {
        return id_item_tmp;
    }

    public void setId_item_tmp(int id_item_tmp) {
        this.id_item_tmp = id_item_tmp;
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }

    public List<Supplements> getSupplementsCollection() {
        return supplementsCollection;
    }

    public void setSupplementsCollection(List<Supplements> supplementsCollection) {
        this.supplementsCollection = supplementsCollection;
    }

    public List<ScreenItemNew> getScreenItemCollection() {
        return screenItemCollection;
    }

    public void setScreenItemCollection(List<ScreenItemNew> screenItemCollection) {
        this.screenItemCollection = screenItemCollection;
    }
}
