package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tax category of a customer (CUSTOMERS.TAXCATEGORY).
 */
@Entity
@Table(name = "TAXCUSTCATEGORIES")
public class TaxCustomerCategory implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * String key not generated here; the row's writer supplies it.
     */
    @Id
    @Column(name = "ID")
    private String id;
    @Column(name = "NAME")
    private String name;

    public TaxCustomerCategory() {
    }
}
