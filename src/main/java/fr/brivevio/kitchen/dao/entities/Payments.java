package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Payment (mode and amount) of a shared order.
 */
@Entity
@Table(name = "payments")
public class Payments implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "PAYMENT")
    private String payment;
    @Column(name = "TOTAL", nullable = false)
    private double total;
    /**
     * Tickets maps its payments by this field, so this side writes ID_TICKET. A payment added to a
     * ticket's list still needs setIdTicket, or ID_TICKET is left unset.
     */
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private Tickets idTicket;

    public Payments() {
    }

    public Payments(double total, String payment) {
        this.total = total;
        this.payment = payment;
    }

    public void setIdTicket(Tickets idTicket) {
        this.idTicket = idTicket;
    }
}
