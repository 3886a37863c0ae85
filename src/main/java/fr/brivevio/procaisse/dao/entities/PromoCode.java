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
 * Promo code downloaded from the back office (id_source is its id there), with the order types
 * it applies to and its validity dates.
 */
@Entity
@Table(name = "PROMO_CODE")
public class PromoCode implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * The back-office id, separate from the locally generated id; match on it, not on id, to find
     * the local copy of a downloaded code.
     */
    @Column(name = "ID_SOURCE")
    private int id_source;
    @Column(name = "PROMO_CODE")
    private String promo_code;
    /**
     * Plain string that says how amount is read; nothing here checks it against a set of values.
     */
    @Column(name = "TYPE")
    private String type;
    @Column(name = "AMOUNT")
    private double amount;
    /**
     * One flag per order type; each starts false, so a new code applies to no order type until its
     * flags are set.
     */
    @Column(name = "DELIVERY")
    private boolean delivery;
    @Column(name = "TAKE_AWAY")
    private boolean take_away;
    @Column(name = "AT_SPOT")
    private boolean at_spot;
    @Column(name = "DRIVE")
    private boolean drive;
    /**
     * Full timestamps, so checks against these bounds compare the time of day too; either may be
     * null when not set.
     */
    @Column(name = "DATE_START")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date_start;
    @Column(name = "DATE_END")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date_end;
    /**
     * Stored as given by the setter; nothing here takes it from the clock.
     */
    @Column(name = "LAST_UPDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date last_update;

    /**
     * No getters for id, id_source or promo_code here, only setters for the last two.
     */
    public PromoCode() {
    }

    public void setId_source(int id_source) {
        this.id_source = id_source;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isTake_away() {
        return take_away;
    }

    public void setTake_away(boolean take_away) {
        this.take_away = take_away;
    }

    public boolean isAt_spot() {
        return at_spot;
    }

    public void setAt_spot(boolean at_spot) {
        this.at_spot = at_spot;
    }

    public boolean isDrive() {
        return drive;
    }

    public void setDrive(boolean drive) {
        this.drive = drive;
    }

    public Date getDate_start() {
        return date_start;
    }

    public void setDate_start(Date date_start) {
        this.date_start = date_start;
    }

    public Date getDate_end() {
        return date_end;
    }

    public void setDate_end(Date date_end) {
        this.date_end = date_end;
    }

    public Date getLast_update() {
        return last_update;
    }

    public void setLast_update(Date last_update) {
        this.last_update = last_update;
    }
}
