package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * City served by a delivery zone (idZoneDelivery is the ZONEDELIVERY id).
 */
@Entity
@Table(name = "CITY_DELIVERY")
public class CityDeliveryInfo implements Serializable {

    /**
     * Id is left to the database (IDENTITY), so it stays null on a new instance until the row is
     * inserted, and there is no setter.
     */
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "CITY")
    private String city;
    @Column(name = "ZIP_CODE")
    private String zipCode;
    /**
     * A plain integer rather than a JPA relation, so reading a city never loads its zone.
     */
    @Column(name = "ID_ZONE_DELIVERY")
    private Integer idZoneDelivery;

    public CityDeliveryInfo() {
    }

    /**
     * Leaves idZoneDelivery null; set it before saving if the city belongs to a zone.
     */
    public CityDeliveryInfo(String city, String zipCode) {
        this.city = city;
        this.zipCode = zipCode;
    }

    public Integer getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Integer getIdZoneDelivery() {
        return idZoneDelivery;
    }

    public void setIdZoneDelivery(Integer idZoneDelivery) {
        this.idZoneDelivery = idZoneDelivery;
    }
}
