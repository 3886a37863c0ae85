/*
 * JPA entity for one row of the BORNES table, also usable as a JAXB XML root, holding a
 * database-generated id, a name, an IP address string, a blocked flag and a payment flag. The
 * getters and setters only read and write the fields, and toString prints every field.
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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "BORNES")
@XmlRootElement
public class BorneInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null on a new instance until the database identity column supplies a value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * Bean validation rejects null, the empty string and anything over 255 characters, both here
     * and for the IP address below.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "NAME_BORNE")
    private  String name_borne;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "ADDRESS_IP")
    private String address_ip;
    /**
     * A primitive, so a freshly built instance reads false here and for payment_enabled until a
     * setter or JPA loading changes it.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "BLOCKED_BORNE")
    private boolean blocked;
    @Basic(optional = false)
    @NotNull
    @Column(name = "PAYMENT_ENABLED")
    private boolean payment_enabled;

    public BorneInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName_borne() {
        return name_borne;
    }

    public void setName_borne(String name_borne) {
        this.name_borne = name_borne;
    }

    public String getAddress_ip() {
        return address_ip;
    }

    public void setAddress_ip(String address_ip) {
        this.address_ip = address_ip;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isPayment_enabled() {
        return payment_enabled;
    }

    public void setPayment_enabled(boolean payment_enabled) {
        this.payment_enabled = payment_enabled;
    }

    @Override
    public String toString() {
        return "BorneInfo{" + "id=" + id + ", name_borne=" + name_borne + ", address_ip=" + address_ip + ", blocked=" + blocked + ", payment_enabled=" + payment_enabled + '}';
    }
}
