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
 * Zip code (name) of a city.
 */
@Entity
@Table(name = "ZIPCODE")
public class ZipCodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * The same name may belong to several cities; the tests save 95000 for two.
     */
    @Column(name = "NAME")
    private String name;
    @JoinColumn(name = "CITY", referencedColumnName = "ID")
    @ManyToOne
    private CityInfo city;

    public ZipCodeInfo() {
    }

    /**
     * city stays null until setCity, and is written as a null CITY otherwise.
     */
    public ZipCodeInfo(String name) {
        this.name = name;
    }

    public CityInfo getCity() {
        return city;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }
}
