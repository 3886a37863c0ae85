/*
 * Holds one row of INFOS_UBER_EATS as a JPA entity: four token strings, two of them paired with a
 * creation timestamp, a store identifier, a store status string and a boolean integration switch.
 * Every member is a plain getter or setter, so the class keeps no rules of its own. Any meaning
 * given to these strings and timestamps comes from the code that reads and writes them.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * No constructor is declared, so the implicit no-argument one that JPA needs is the only one, and
 * every field starts as null or false.
 */
@Entity
@Table(name = "INFOS_UBER_EATS")
@XmlRootElement
public class InfoUberEats implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until the database assigns it on insert through the IDENTITY strategy.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    /**
     * None of the string fields carry a length or null constraint in this class, so only the
     * database column definitions bound them.
     */
    @Column(name = "TOKEN_EATS_ORDERS")
    private String token_eats_orders;
    @Column(name = "TOKEN_ORDERS_READ")
    private String token_orders_read;
    @Column(name = "STORE_ID")
    private String store_id;
    /**
     * Primitive boolean, so a newly created instance starts with this switch false.
     */
    @Column(name = "POS_INTEGRATION_ENABLED")
    private boolean pos_integration_enabled;
    @Column(name  ="TOKEN_EATS_STORE")
    private String token_eats_store;
    /**
     * Stores date and time of day; nothing here updates it when token_eats_store changes, so
     * callers must set the two together.
     */
    @Column(name = "TOKEN_EATS_STORE_CREATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date token_eats_store_created_at;
    @Column(name = "TOKEN_EATS_STORE_WRITE_STATUS")
    private String token_eats_store_write_status;
    /**
     * Like the timestamp above, this is independent of its status field and must be set by the
     * caller whenever the status is changed.
     */
    @Column(name = "TOKEN_EATS_STORE_WRITE_STATUS_CREATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date token_eats_store_write_status_created_at;
    /**
     * Any string is accepted; no set of allowed values is checked here.
     */
    @Column(name = "STATUS_STORE")
    private String status_store;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getToken_eats_orders() {
        return token_eats_orders;
    }

    public void setToken_eats_orders(String tokean_eats_orders) {
        this.token_eats_orders = tokean_eats_orders;
    }

    public String getToken_orders_read() {
        return token_orders_read;
    }

    public void setToken_orders_read(String token_orders_read) {
        this.token_orders_read = token_orders_read;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public boolean isPos_integration_enabled() {
        return pos_integration_enabled;
    }

    public void setPos_integration_enabled(boolean pos_integration_enabled) {
        this.pos_integration_enabled = pos_integration_enabled;
    }

    public String getToken_eats_store() {
        return token_eats_store;
    }

    public void setToken_eats_store(String token_eats_store) {
        this.token_eats_store = token_eats_store;
    }

    public Date getToken_eats_store_created_at() {
        return token_eats_store_created_at;
    }

    public void setToken_eats_store_created_at(Date token_eats_store_created_at) {
        this.token_eats_store_created_at = token_eats_store_created_at;
    }

    public String getToken_eats_store_write_status() {
        return token_eats_store_write_status;
    }

    public void setToken_eats_store_write_status(String token_eats_store_write_status) {
        this.token_eats_store_write_status = token_eats_store_write_status;
    }

    public Date getToken_eats_store_write_status_created_at() {
        return token_eats_store_write_status_created_at;
    }

    public void setToken_eats_store_write_status_created_at(Date token_eats_store_write_status_created_at) {
        this.token_eats_store_write_status_created_at = token_eats_store_write_status_created_at;
    }

    public String getStatus_store() {
        return status_store;
    }

    public void setStatus_store(String status_store) {
        this.status_store = status_store;
    }
}
