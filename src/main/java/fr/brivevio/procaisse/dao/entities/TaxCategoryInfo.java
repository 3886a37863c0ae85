package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tax category (table TAXCATEGORIES, written by the JDBC layer).
 */
@Entity
@Table(name = "TAXCATEGORIES")
public class TaxCategoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * String key not generated here; the caller supplies it, as the second constructor does.
     */
    @Id
    @Column(name = "ID")
    private String id;
    @Column(name = "NAME")
    private String name;
    @Column(name = "RATE")
    private double rate;

    public TaxCategoryInfo() {
    }

    public TaxCategoryInfo(String id, String name, double rate) {
        this.id = id;
        this.name = name;
        this.rate = rate;
    }

    public double getRate() {
        return rate;
    }
}
