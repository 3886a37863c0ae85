/*
 * Maps one row of TICKETLINES: a product sold on a ticket, with its units, price, line discount,
 * stored HT and tax amounts, and its options. Each line must reference a ticket, a product and a
 * tax category. When Hibernate generates the schema, OnDelete CASCADE makes deleting any of those
 * rows delete the line as well. The derived getters turn stored fields into amounts:
 * getDiscountCalculated yields the discount as money, which getPriceAfterDiscount and
 * TicketInfo.computeTotal subtract from price times units, and getPriceProduct removes option
 * prices from the line price.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "TICKETLINES")
@XmlRootElement
public class TicketlinesInfo implements Serializable {

	/**
	 * Unique identifier for serialisation
	 */
	private static final long serialVersionUID = 1L;

	/** Id of ticket line */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;
	/** Units of line */
	@Basic(optional = false)
	@NotNull
	@Column(name = "UNITS")
	private double multiply;
	/** Price of line */
	@Column(name = "PRICE")
	private double price;
	/** Is menu or not */
	@Column(name = "menu")
	private boolean menu;
	/** Ht amount of line */
	@Column(name = "htAmount")
	private double htAmount;
	/** Tax amount of line */
	@Column(name = "taxAmount")
	private double taxAmount;

	/** Discount of line */
	@Column(name = "discount")
	private double discount;
	/** Label of discount of line */
	@Column(name = "label_discount")
	private String labelDiscount;
	/**
	 * Type of discount.<br/>
	 * Can be "pourcentage" or "somme"
	 */
	@Column(name = "TYPE_DISCOUNT")
	private String type_discount;

	/** Collection of SUPPLEMENT */
	@OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine", fetch = FetchType.EAGER)
	private Collection<OptionsticketInfo> optionsticketCollection;

	/** Ticket to which the line belongs */
	@JoinColumn(name = "TICKET", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "TICKETLINES_FK_TICKET"))
	@ManyToOne(optional = false)
	@OnDelete(action = OnDeleteAction.CASCADE)
	private TicketInfo idTicket;
	/** Product in the line */
	@JoinColumn(name = "PRODUCT", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "TICKETLINES_FK_2"))
	@ManyToOne(optional = false)
	@OnDelete(action = OnDeleteAction.CASCADE)
	private ProductInfo productid;
	/**
	 * When true, getDiscountCalculated treats discount as an amount, whatever type_discount says.
	 */
	@Column(name = "PROMO_BASKET")
	private boolean promo_basket;

	@JoinColumn(name = "TAXID", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "TICKETLINES_FK_3"))
	@ManyToOne(optional = false)
	@OnDelete(action = OnDeleteAction.CASCADE)
	private TaxCategoryInfo taxInfo;

	/**
	 * Stored in the nextElement column, and read and written here only through isNext and setNext.
	 */
	@Column(name = "nextElement")
	private boolean next;

	/**
	 * Not persisted; the value is held only on the object through getNameProduct and
	 * setNameProduct.
	 */
	@Transient
	private String nameProduct;

	public TicketlinesInfo() {
	}

	public TicketlinesInfo(Integer id) {
		this.id = id;
	}

	public double getMultiply() {
		return multiply;
	}

	public void setMultiply(double multiply) {
		this.multiply = multiply;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isMenu() {
		return menu;
	}

	public void setMenu(boolean menu) {
		this.menu = menu;
	}

	public double getHtAmount() {
		return htAmount;
	}

	public void setHtAmount(double htAmount) {
		this.htAmount = htAmount;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getLabelDiscount() {
		return labelDiscount;
	}

	public void setLabelDiscount(String labelDiscount) {
		this.labelDiscount = labelDiscount;
	}

	public String getType_discount() {
		return type_discount;
	}

	public void setType_discount(String type_discount) {
		this.type_discount = type_discount;
	}

	public Collection<OptionsticketInfo> getOptionsticketCollection() {
		return optionsticketCollection;
	}

	public void setOptionsticketCollection(
			Collection<OptionsticketInfo> optionsticketCollection) {
		this.optionsticketCollection = optionsticketCollection;
	}

	public TicketInfo getIdTicket() {
		return idTicket;
	}

	public void setIdTicket(TicketInfo idTicket) {
		this.idTicket = idTicket;
	}

	public ProductInfo getProductid() {
		return productid;
	}

	public void setProductid(ProductInfo productid) {
		this.productid = productid;
	}

	public boolean isPromo_basket() {
		return promo_basket;
	}

	public void setPromo_basket(boolean promo_basket) {
		this.promo_basket = promo_basket;
	}

	/**
	 * Treats price as including the options and subtracts every option's price, counting a null
	 * collection as no options. Example: a price of 12.00 with options at 1.50 and 0.50 gives
	 * 10.00.
	 */
	public double getPriceProduct() {
		double priceProduct = 0;
		if (this.optionsticketCollection != null) {
			for (OptionsticketInfo supplement : this.optionsticketCollection) {
				priceProduct += supplement.getPrice();
			}
		}
		return price - priceProduct;
	}

	public double getValueProduct() {
		// Gives the product-only value for the line's units, for example 10.00 × 3 units = 30.00.
		return getPriceProduct() * multiply;
	}

	public double getPriceAfterDiscount() {
		// This is the same per-line amount that TicketInfo.computeTotal and getRealTotal sum.
		return getPrice() * getMultiply() - getDiscountCalculated();
	}

	public double getDiscountCalculated() {
		// The discount is a percentage of the unit price unless the line is a basket promo or
		// type_discount is exactly "somme". A null type counts as a percentage.
		if (!promo_basket && (type_discount == null
				|| !type_discount.equals("somme"))) {
			// Example: a price of 4.00, 3 units and a discount of 25 give 25 × 4.00 / 100 × 3 =
			// 3.00.
			return discount * getPrice() / 100.0 * multiply;
		} else {
			// Taken as a ready amount for the whole line, not multiplied by units; "somme" with a
			// discount of 2 gives 2.00 however many units there are.
			return discount;
		}
	}

	public TaxCategoryInfo getTaxInfo() {
		return taxInfo;
	}

	public void setTaxInfo(TaxCategoryInfo taxInfo) {
		this.taxInfo = taxInfo;
	}

	public double getTax() {
		// Multiplies the stored HT amount by the category rate as returned, so with no tax
		// category the result is 0.
		return htAmount * getTaxRate();
	}

	public double getTaxRate() {
		// A missing tax category is read as rate 0 rather than raising an error.
		return taxInfo == null ? 0.0 : taxInfo.getRate();
	}

	/**
	 * @return the next
	 */
	public boolean isNext() {
		return next;
	}

	/**
	 * @param next
	 *            the next to set
	 */
	public void setNext(boolean next) {
		this.next = next;
	}

	public String getNameProduct() {
		return nameProduct;
	}

	public void setNameProduct(String nameProduct) {
		this.nameProduct = nameProduct;
	}
}
