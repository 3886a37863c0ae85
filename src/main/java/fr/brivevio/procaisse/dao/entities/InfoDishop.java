package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Dishop account of the restaurant: one row holding its location id.
 */
@Entity
@Table(name = "INFOS_DISHOP")
public class InfoDishop implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Kept as text and stored as given; nothing here checks its format.
     */
    @Column(name = "LOCATION_ID")
    private String location_id;

    public InfoDishop() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * With the id set to the existing row, a merge updates that row instead of inserting a second
     * one.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
