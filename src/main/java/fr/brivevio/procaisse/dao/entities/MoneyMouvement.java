package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Cash put into or taken out of the drawer, with the cashier and the reason; a removed one keeps
 * its row with deleted set.
 */
@Entity
@Table(name = "MONEY_MOUVEMENT")
public class MoneyMouvement implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "CAISSIER")
    private String caissier;
    @Column(name = "RAISON", length = 1024)
    private String raison;
    @Column(name = "TYPE")
    private String type;
    @Column(name = "TOTAL")
    private double total;
    /**
     * The column default and the field both start at false, so a row inserted by plain SQL without
     * DELETED is also not deleted.
     */
    @Column(name = "DELETED", columnDefinition = "boolean default false", nullable = false)
    private boolean deleted;
    /**
     * The column is CREATEDAT while the field is created_at: native SQL uses the first, JPQL the
     * second.
     */
    @Column(name = "CREATEDAT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created_at;

    /**
     * No setters and no getter for created_at here, so instances are only read back from rows.
     */
    public MoneyMouvement() {
    }

    public Integer getId() {
        return id;
    }

    public String getCaissier() {
        return caissier;
    }

    public String getRaison() {
        return raison;
    }

    public String getType() {
        return type;
    }

    public double getTotal() {
        return total;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
