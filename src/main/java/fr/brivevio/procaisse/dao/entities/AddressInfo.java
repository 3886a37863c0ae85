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
 * Delivery address of a customer. An id of -1 marks an address not saved yet; isSynchro tells
 * whether the back office has it.
 */
@Entity
@Table(name = "ADDRESS_CUSTOMER")
public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "ADDRESS", length = 1024)
    private String address;
    @Column(name = "ZIPCODE")
    private String zipcode;
    @Column(name = "CITY")
    private String city;
    @Column(name = "ENTRYCODE")
    private String entrycode;
    @Column(name = "INTERPHONE")
    private String interphone;
    @Column(name = "BATIMENT")
    private String batiment;
    @Column(name = "ESCALIER")
    private String escalier;
    @Column(name = "ETAGE")
    private String etage;
    @Column(name = "APPARTEMENT")
    private String appartement;
    @Column(name = "SOCIETE")
    private String societe;
    @Column(name = "REMARQUE", length = 1024)
    private String remarque;
    /**
     * Primitive, so an address without coordinates holds 0.0 here, the same as a real point at 0,
     * 0.
     */
    @Column(name = "LAT")
    private double lat;
    @Column(name = "LON")
    private double lon;
    /**
     * Not null and false after every constructor here, so a new address counts as not synchronised
     * until setIsSynchro(true).
     */
    @Column(name = "IS_SYNCHRO", nullable = false)
    private boolean isSynchro;
    /**
     * The join is optional, so the customer may be null, as setIdCustomer(null) produces.
     */
    @JoinColumn(name = "CUSTOMER", referencedColumnName = "ID")
    @ManyToOne
    private CustomerInfo customer;

    public AddressInfo() {
    }

    public AddressInfo(String address) {
        this.address = address;
    }

    /**
     * Leaves escalier, societe and customer null, and lat and lon at 0.0.
     */
    public AddressInfo(String address, String zipcode, String city, String entrycode, String interphone, String batiment, String etage, String appartement, String remarque) {
        this(address);
        this.zipcode = zipcode;
        this.city = city;
        this.entrycode = entrycode;
        this.interphone = interphone;
        this.batiment = batiment;
        this.etage = etage;
        this.appartement = appartement;
        this.remarque = remarque;
    }

    /**
     * idCustomer is an int, so this constructor always sets a customer: a new CustomerInfo built
     * from the id alone. The remaining fields are set after this(...), which Java requires to come
     * first.
     */
    public AddressInfo(String address, String zipcode, String city, String entrycode, String interphone, String batiment, String escalier, String etage, String appartement, String societe, int idCustomer, double lat, double lon, String remarque) {
        this(address, zipcode, city, entrycode, interphone, batiment, etage, appartement, remarque);
        this.escalier = escalier;
        this.societe = societe;
        this.lat = lat;
        this.lon = lon;
        setIdCustomer(idCustomer);
    }

    /**
     * Called before an insert: an id of -1 is dropped so the database gives the new one.
     */
    public void onBeforeSave() {
        // The null check must come first, because comparing a null Integer with -1 unboxes it and
        // throws. Example: -1 becomes null and the database assigns the id, while 7 and null are
        // kept as they are.
        if (id != null && id == -1) {
            id = null;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEntrycode() {
        return entrycode;
    }

    public void setEntrycode(String entrycode) {
        this.entrycode = entrycode;
    }

    public String getInterphone() {
        return interphone;
    }

    public void setInterphone(String interphone) {
        this.interphone = interphone;
    }

    public String getBatiment() {
        return batiment;
    }

    public void setBatiment(String batiment) {
        this.batiment = batiment;
    }

    public String getEscalier() {
        return escalier;
    }

    public void setEscalier(String escalier) {
        this.escalier = escalier;
    }

    public String getEtage() {
        return etage;
    }

    public void setEtage(String etage) {
        this.etage = etage;
    }

    public String getAppartement() {
        return appartement;
    }

    public void setAppartement(String appartement) {
        this.appartement = appartement;
    }

    public String getSociete() {
        return societe;
    }

    public void setSociete(String societe) {
        this.societe = societe;
    }

    public String getRemarque() {
        return remarque;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setIsSynchro(boolean isSynchro) {
        this.isSynchro = isSynchro;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    /**
     * null clears the link. Any other id gives a new CustomerInfo holding that id, not a customer
     * instance already loaded.
     */
    public void setIdCustomer(Integer idCustomer) {
        this.customer = idCustomer == null ? null : new CustomerInfo(idCustomer);
    }
}
