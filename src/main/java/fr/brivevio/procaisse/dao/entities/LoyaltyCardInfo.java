package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Loyalty card of a customer: its code, its credit and how many times it was used since
 * initialized_at.
 */
@Entity
@Table(name = "LOYALTY_CARD")
public class LoyaltyCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "CODE_CARTE")
    private String code_carte;
    /**
     * A binary double: 0.1 + 0.2 reads 0.30000000000000004, so round before comparing or printing
     * a credit.
     */
    @Column(name = "CREDIT")
    private double credit;
    /**
     * Counts uses since initialized_at; change both together when the count is restarted.
     */
    @Column(name = "NUMBER_USE")
    private int number_use;
    @Column(name = "INITIALIZED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date initialized_at;
    /**
     * Many cards may share one customer; a null CUSTOMER column leaves the card unassigned.
     */
    @JoinColumn(name = "CUSTOMER", referencedColumnName = "ID")
    @ManyToOne
    private CustomerInfo customer;

    public LoyaltyCardInfo() {
    }

    /**
     * Sets only the code: credit and number_use start at 0, initialized_at and customer stay null.
     */
    public LoyaltyCardInfo(String code_carte) {
        this.code_carte = code_carte;
    }

    public Integer getId() {
        return id;
    }

    public double getCredit() {
        return credit;
    }

    public int getNumber_use() {
        return number_use;
    }

    public void setNumber_use(int number_use) {
        this.number_use = number_use;
    }

    public Date getInitialized_at() {
        return initialized_at;
    }

    public void setInitialized_at(Date initialized_at) {
        this.initialized_at = initialized_at;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }
}
