/*
 * JPA entity for the PERTE_MARCHANDISE table, recording one loss with its reason, cashier, deleted
 * flag, creation timestamp and total. Its PertInfo detail rows hang off it through a lazily loaded
 * one-to-many list that the PertInfo side owns. Besides JPA, the static getSerializerRead builds
 * instances from a positional DataRead row. That path fills only the scalar columns and leaves the
 * detail list empty.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "PERTE_MARCHANDISE")
@XmlRootElement
public class PertEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation means the database assigns the key on insert, so a new instance keeps a
     * null id until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    /**
     * The 1024-character limit is checked by bean validation when validation runs, not by this
     * class itself.
     */
    @Column(name = "RAISON")
    @Size(max = 1024)
    private String raison;

    @Column(name = "CAISSIER")
    @Size(max = 255)
    private String caissier;

    /**
     * Being a primitive, a fresh instance is false even before the database default applies, and
     * the column can never receive null.
     */
    @Column(name = "DELETED", columnDefinition = "boolean default false", nullable = false)
    private boolean deleted;

    @Column(name = "CREATEDAT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created_at;


    @Column(name = "TOTAL")
    private double total;

    /**
     * Because of mappedBy, PertInfo.perteEntity holds the foreign key, so each child must point
     * back to this entity for the link to be stored. CascadeType.ALL makes persist, merge and
     * remove on this entity reach every child in the list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "perteEntity", fetch = FetchType.LAZY)
    private List<PertInfo> pertInfoCollection;

    /**
     * Starting with an empty list lets callers add detail rows without a null check, and readers
     * built by getSerializerRead get this empty list.
     */
    public PertEntity() {
        pertInfoCollection = new ArrayList<>();
    }

    public PertEntity(Integer id, int number, String name_product, String name_category, String caissier, int nb_items, String raison, boolean deleted, Date created_at) {
        this.id = id;
        this.raison = raison;
        this.deleted = deleted;
        this.created_at = created_at;
        this.total = total;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRaison() {
        return raison;
    }

    public String getCaissier() {
        return caissier;
    }

    public void setCaissier(String caissier) {
        this.caissier = caissier;
    }

    public void setRaison(String raison) {
        this.raison = raison;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }


    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Each call returns a new reader that reads columns by 1-based position. The query must
     * therefore select ID, CAISSIER, RAISON, CREATEDAT, DELETED and TOTAL in exactly that order,
     * or values land in the wrong fields.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {

            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PertEntity mPerteEntity = new PertEntity();
                mPerteEntity.setId(dr.getInt(1));
                mPerteEntity.setCaissier(dr.getString(2));
                mPerteEntity.setRaison(dr.getString(3));
                mPerteEntity.setCreated_at(dr.getTimestamp(4));
                mPerteEntity.setDeleted(dr.getBoolean(5));
                mPerteEntity.setTotal(dr.getDouble(6));
                return mPerteEntity;

            }
        };

    }

    /**
     * This returns the held list itself, so changes a caller makes to it change this entity's
     * children.
     */
    public List<PertInfo> getPertInfoCollection() {
        return pertInfoCollection;
    }

    public void setPertInfoCollection(List<PertInfo> pertInfoCollection) {
        this.pertInfoCollection = pertInfoCollection;
    }
}
