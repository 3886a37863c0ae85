package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Counter of the shared order numbers (one row, id 1), restarted at 1 on initializdAt.
 */
@Entity
@Table(name = "order_num")
public class OrderNum implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No generated value: the id comes from the constructor.
     */
    @Id
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NUM_ORDER", nullable = false)
    private int numOrder;
    /**
     * TIMESTAMP keeps both the date and the time of the last restart of the counter.
     */
    @Column(name = "INITIALIZED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date initializdAt;

    public OrderNum() {
    }

    /**
     * numOrder is the counter's current value, stored as given.
     */
    public OrderNum(int id, int numOrder, Date initializdAt) {
        this.id = id;
        this.numOrder = numOrder;
        this.initializdAt = initializdAt;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public Date getInitializdAt() {
        return initializdAt;
    }
}
