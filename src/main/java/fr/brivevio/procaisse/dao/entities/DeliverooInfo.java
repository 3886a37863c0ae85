package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Deliveroo account of the restaurant: its location and brand ids.
 */
@Entity
@Table(name = "INFOS_DELIVEROO")
public class DeliverooInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Both ids are kept as text and have no setters, so this class only exposes them for reading.
     */
    @Column(name = "LOCATION_ID")
    private String location_id;
    @Column(name = "BRAND_ID")
    private String brand_id;

    /**
     * JPA needs this no-argument constructor to build instances when loading rows.
     */
    public DeliverooInfo() {
    }

    public Integer getId() {
        return id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getBrand_id() {
        return brand_id;
    }
}
