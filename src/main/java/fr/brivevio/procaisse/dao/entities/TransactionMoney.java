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
 * Money movement of a cash terminal (terminal "glory"): label, amount, time, user.
 */
@Entity
@Table(name = "TRANSACTION_MONEY")
public class TransactionMoney implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "TERMINAL")
    private String terminal;
    @Column(name = "LIBELLE")
    private String libelle;
    /**
     * Boxed Double, so the amount may be null; callers that unbox it must check first.
     */
    @Column(name = "AMOUNT")
    private Double amount;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Column(name = "TIMESTAMPGDH")
    @Temporal(TemporalType.TIMESTAMP)
    private Date timestampgdh;
    @Column(name = "DESCRIPTION", length = 1024)
    private String description;
    /**
     * PERSON holds the ID of the PeopleInfo row; a null user leaves PERSON null.
     */
    @JoinColumn(name = "PERSON", referencedColumnName = "ID")
    @ManyToOne
    private PeopleInfo user;

    public TransactionMoney() {
    }

    /**
     * id stays null here; the database assigns it when the row is inserted.
     */
    public TransactionMoney(String terminal, String libelle, Double amount, Date timestampgdh, String description, PeopleInfo user) {
        this.terminal = terminal;
        this.libelle = libelle;
        this.amount = amount;
        this.timestampgdh = timestampgdh;
        this.description = description;
        this.user = user;
    }

    public Integer getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public Double getAmount() {
        return amount;
    }

    public Date getTimestampgdh() {
        return timestampgdh;
    }

    public String getDescription() {
        return description;
    }

    public PeopleInfo getUser() {
        return user;
    }
}
