/*
 * Persists one publication record in PUBLICATION_BORNE: a type, a validity window given by start
 * and end values, an expired flag, and last-update and creation values, all times held as long
 * numbers. The publication's text value is marked transient, so it exists only on the in-memory
 * object and is never written to or read from the table. Apart from toString, every method is a
 * plain accessor.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "PUBLICATION_BORNE")
@XmlRootElement
public class PublicationBorne implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "PUBLICATION_TYPE")
    private String publication_type;

    /**
     * Times are stored as raw longs; this class fixes no unit, so every reader and writer must
     * agree on one.
     */
    @Column(name = "LAST_UPDATE")
    private long last_update;

    /**
     * Transient, so it is null again whenever the entity is reloaded from the database and must be
     * set anew after each load if it is needed.
     */
    @Transient
    private String publication_value;

    @Column(name = "START_DATE")
    private long start_date;

    @Column(name = "END_DATE")
    private long end_date;

    /**
     * Stored in its own column rather than computed from end_date, so it changes only when
     * setExpired is called.
     */
    @Column(name = "EXPIRED")
    private boolean expired;

    @Column(name = "CREATEDAT")
    private long creatdAt;

    /**
     * Public no-argument constructor used by JPA; all fields start as null, zero or false.
     */
    public PublicationBorne() {

    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPublication_type(String publication_type) {
        this.publication_type = publication_type;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public void setPublication_value(String publication_value) {
        this.publication_value = publication_value;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    /**
     * Obtient le serialVersionUID
     *
     * @return le serialVersionUID
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Obtient le id.
     *
     * @return le id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Obtient le publication_type.
     *
     * @return le publication_type
     */
    public String getPublication_type() {
        return publication_type;
    }

    /**
     * Obtient le last_update.
     *
     * @return le last_update
     */
    public long getLast_update() {
        return last_update;
    }

    /**
     * Obtient le publication_value.
     *
     * @return le publication_value
     */
    public String getPublication_value() {
        return publication_value;
    }

    /**
     * Obtient le start_date.
     *
     * @return le start_date
     */
    public long getStart_date() {
        return start_date;
    }

    /**
     * Obtient le end_date.
     *
     * @return le end_date
     */
    public long getEnd_date() {
        return end_date;
    }

    /**
     * Obtient le expired.
     *
     * @return le expired
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * Initialise le expired.
     *
     * @param expired le nouveau expired
     */
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public String toString() {
        // Includes the transient publication_value, so the printed text can differ from what the
        // table holds for the same id.
        return "PublicationBorne{" + "id=" + id + ", publication_type=" + publication_type + ", last_update=" + last_update + ", publication_value=" + publication_value + ", start_date=" + start_date + ", end_date=" + end_date + ", expired=" + expired + '}';
    }

    /**
     * Maps to the CREATEDAT column and, like the other times, is a raw long.
     */
    public void setCreatdAt(long creatdAt) {
        this.creatdAt = creatdAt;
    }

    public long getCreatdAt() {
        return creatdAt;
    }
}
