package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Receipt of a ticket (table RECEIPTS, same id as the ticket, written by the JDBC layer).
 */
@Entity
@Table(name = "RECEIPTS")
public class ReceiptInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "ID")
    private String id;
    /**
     * money and datenew have no accessors here; only the id is read.
     */
    @Column(name = "MONEY")
    private String money;
    @Column(name = "DATENEW")
    @Temporal(TemporalType.TIMESTAMP)
    private Date datenew;

    public ReceiptInfo() {
    }

    public String getId() {
        return id;
    }
}
