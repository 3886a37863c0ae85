package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Free product sold on a ticket without a product record (table PRODUCT_DIVERS).
 */
@Entity
@Table(name = "PRODUCT_DIVERS")
public class ProductDiverInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "ID")
    private Integer id;
    @Column(name = "PRODUCT")
    private String product;
    /**
     * The field quantity maps to column UNITS: JPQL uses quantity, native SQL uses UNITS.
     */
    @Column(name = "UNITS")
    private double quantity;
    @Column(name = "PRICE")
    private double price;
    /**
     * Both amounts are stored columns, read as saved and not computed from price and quantity
     * here.
     */
    @Column(name = "HTAMOUNT")
    private double htAmount;
    @Column(name = "TAXAMOUNT")
    private double taxAmount;
    /**
     * Many lines share one tax category through TAXID.
     */
    @JoinColumn(name = "TAXID", referencedColumnName = "ID")
    @ManyToOne
    private TaxCategoryInfo taxInfo;
    @JoinColumn(name = "TICKET", referencedColumnName = "ID")
    @ManyToOne
    private TicketInfo idTicket;

    public ProductDiverInfo() {
    }

    public String getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public TaxCategoryInfo getTaxInfo() {
        return taxInfo;
    }

    public TicketInfo getIdTicket() {
        return idTicket;
    }
}
