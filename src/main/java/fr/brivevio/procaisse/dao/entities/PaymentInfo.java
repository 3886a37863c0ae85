package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Payment of a receipt (table PAYMENTS, written by the JDBC layer); payment is the mode
 * ("cash", "magcard"...).
 */
@Entity
@Table(name = "PAYMENTS")
public class PaymentInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not generated: the caller must give a string id by constructor or setter before persisting,
     * or the insert fails.
     */
    @Id
    @Column(name = "ID")
    private String id;
    @Column(name = "PAYMENT")
    private String payment;
    @Column(name = "TOTAL")
    private double total;
    /**
     * Many payments point to one receipt through RECEIPT; with no setter, the link is only read
     * here.
     */
    @JoinColumn(name = "RECEIPT", referencedColumnName = "ID")
    @ManyToOne
    private ReceiptInfo receipt;

    public PaymentInfo() {
    }

    public PaymentInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public ReceiptInfo getReceipt() {
        return receipt;
    }
}
