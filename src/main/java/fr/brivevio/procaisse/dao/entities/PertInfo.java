package fr.brivevio.procaisse.dao.entities;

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
 * One product line of a loss record (PertEntity).
 */
@Entity
@Table(name = "PERTE_INFO")
public class PertInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME_PRODUCT")
    private String name_product;
    @Column(name = "NAME_CATEGORY")
    private String name_category;
    /**
     * Primitives: an unset line reads 0 items and 0 total, and a null in these columns cannot be
     * loaded.
     */
    @Column(name = "NB_ITEMS")
    private int nb_items;
    @Column(name = "TOTAL")
    private double total;
    /**
     * The column default and the field both start at false, so inserts that skip DELETED keep the
     * line.
     */
    @Column(name = "DELETED", columnDefinition = "boolean default false", nullable = false)
    private boolean deleted;
    /**
     * Owning side of the link to the loss record; it has no getter or setter here.
     */
    @JoinColumn(name = "PERTE_ENTITY", referencedColumnName = "ID")
    @ManyToOne
    private PertEntity perteEntity;

    public PertInfo() {
    }

    public Integer getId() {
        return id;
    }

    public String getName_product() {
        return name_product;
    }

    public String getName_category() {
        return name_category;
    }

    public int getNb_items() {
        return nb_items;
    }

    public double getTotal() {
        return total;
    }
}
