/*
 * Maps one row of the ZONEDELIVERY table through JPA: a database-generated id, the zone name, the
 * minimum order total and the delivery cost. Two transient fields are not stored: a
 * currency-formatted minimum, rebuilt on each getter call, and a list of CityDeliveryInfo that
 * callers fill themselves.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.format.Formats;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "ZONEDELIVERY")
@XmlRootElement
public class ZoneDeliveryInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves id null on a new instance until the database assigns it on
     * insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "ZONE_NAME")
    private String name_zone;
    @Basic(optional = false)
    @NotNull
    @Column(name = "MIN_TOTAL")
    private double min_total;
     /**
      * The column definition gives new rows a database default of 0; on the Java side the
      * primitive already starts at 0.0.
      */
     @NotNull
    @Column(name = "DELIVERY_COSTS", columnDefinition="DOUBLE default '0'")
     private double delivery_costs;
    @Transient
    private String text_min_total;
  
    /**
     * Transient, so it is neither loaded nor saved with the zone; it stays null until
     * setCityCollection is called.
     */
    @Transient
    private List<CityDeliveryInfo> cityCollection;

    public ZoneDeliveryInfo() {
    }

    /**
     * Leaves id null and delivery_costs at 0.0.
     */
    public ZoneDeliveryInfo(String name_zone, double min_total) {
        this.name_zone = name_zone;
        this.min_total= min_total;
    }

    public ZoneDeliveryInfo(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName_zone() {
        return name_zone;
    }

    public void setName_zone(String name_zone) {
        this.name_zone = name_zone;
    }

    public double getMin_total() {
        return min_total;
    }

    public void setMin_total(double min_total) {
        this.min_total = min_total;
    }

    public List<CityDeliveryInfo> getCityCollection() {
        return cityCollection;
    }

    public void setCityCollection(List<CityDeliveryInfo> cityCollection) {
        this.cityCollection = cityCollection;
    }

    /**
     * Recomputes the text from min_total on every call and stores it in the field, so it always
     * reflects the current minimum; the field has no setter.
     */
    public String getText_min_total() {
        text_min_total = Formats.CURRENCY.formatValue(min_total);
        return text_min_total;
    }

    public double getDelivery_costs() {
        return delivery_costs;
    }

    public void setDelivery_costs(double delivery_costs) {
        this.delivery_costs = delivery_costs;
    }

}
