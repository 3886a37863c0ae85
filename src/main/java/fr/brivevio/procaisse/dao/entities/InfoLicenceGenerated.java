package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Ids of the licence and activation last generated for this till.
 */
@Entity
@Table(name = "INFOS_LICENCE_GENERATED")
public class InfoLicenceGenerated implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Primitive longs: an unset instance reads 0, and a null in these columns cannot be loaded
     * into them.
     */
    @Column(name = "LICENCE_ID")
    private long licence_id;
    @Column(name = "ACTIVATION_ID")
    private long activation_id;

    public InfoLicenceGenerated() {
    }

    /**
     * Generated on insert, so null until the row is saved; there is no setter.
     */
    public Integer getId() {
        return id;
    }

    public long getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(long licence_id) {
        this.licence_id = licence_id;
    }

    public long getActivation_id() {
        return activation_id;
    }

    public void setActivation_id(long activation_id) {
        this.activation_id = activation_id;
    }
}
