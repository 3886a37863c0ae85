package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * City known to the delivery module; its zip codes point to it.
 */
@Entity
@Table(name = "CITY")
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;

    public CityInfo() {
    }

    /**
     * The id is generated on insert and has no getter here, so only the name is read back.
     */
    public CityInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the bare name wherever the object is shown as text; a city without a name gives
     * null.
     */
    @Override
    public String toString() {
        return name;
    }
}
