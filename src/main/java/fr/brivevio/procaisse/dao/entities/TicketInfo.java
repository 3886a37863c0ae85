/*
 * Maps one row of TICKETS: an order with its string id, creator, status, stored total and
 * ticket-level discount, plus optional links to a table, customer, address, register and delivery
 * person. Lines, taxes and customer debits are child collections owned by the other side and
 * cascaded from here, while payments is kept only in memory. There are two totals: getTotalOrder
 * returns the stored TOTAL column, whereas getTotal recomputes it from the lines through the
 * static computeTotal, using per-line amounts from TicketlinesInfo. Equality and hashing use the
 * id only.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.pos.util.NumericUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TICKETS")
@XmlRootElement
public class TicketInfo implements Serializable {

	/**
	 * Unique identifier for serialisation
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The primary key is a non-empty string of at most 256 characters, assigned by the caller. No
	 * value is generated, so it must be set before persisting.
	 */
	@Id
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 256)
	@Column(name = "ID")
	private String id;

	@Size(max = 255)
	@Column(name = "STATUS")
	private String status;

	@Basic(optional = false)
	@NotNull
	@Column(name = "TOTAL")
	private double total;

	@Size(max = 256)
	@Column(name = "TYPE")
	private String type;

	@Basic(optional = false)
	@NotNull
	@Column(name = "CREATED")
	@Temporal(TemporalType.TIMESTAMP)
	private Date created;

	/**
	 * getTotal reads this together with typediscount. It is a percentage when typediscount is
	 * "pourcentage"; otherwise it is an amount subtracted directly.
	 */
	@Basic(optional = false)
	@NotNull
	@Column(name = "DISCOUNT")
	private double discount;

	@Size(max = 255)
	@Column(name = "TYPEDISCOUNT")
	private String typediscount;

	@Size(max = 255)
	@Column(name = "SOURCE_ORDER")
	private String sourceOrder;

	@Column(name = "DATE_PAID")
	@Temporal(TemporalType.TIMESTAMP)
	private Date datePaid;

	@JoinColumn(name = "PERSON", referencedColumnName = "ID")
	@ManyToOne(optional = false)
	private PeopleInfo person;

	/**
	 * This mapping shares the ID column with the primary key, and insertable and updatable are
	 * false, so this side never writes the column. The receipt is matched by having the same id as
	 * the ticket.
	 */
	@JoinColumn(name = "ID", referencedColumnName = "ID", insertable = false, updatable = false)
	@OneToOne(optional = false, fetch = FetchType.LAZY)
	private ReceiptInfo receiptInfo;

	@Size(max = 255)
	@Column(name = "ORDERED_FROM")
	private String ordered_from;

	@Size(max = 255)
	@Column(name = "SENT_FROM")
	private String sent_from;

	@Size(max = 255)
	@Column(name = "LABEL_DISCOUNT")
	private String label_discount;

	/**
	 * Cascade ALL persists and removes lines together with the ticket. TicketlinesInfo.idTicket is
	 * the owning side, so each line must also point back to this ticket.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "idTicket", fetch = FetchType.LAZY)
	private List<TicketlinesInfo> lines;

	@Column(name = "paid")
	private Boolean paid;

	@Column(name = "is_sync_postgre")
	private Boolean is_sync_postgre;

	@Size(max = 255)
	@Column(name = "SENDORDER_PROGRESS")
	private String sendorder_progress;

	@Column(name = "NUMERO_ORDER")
	private Integer numeroOrder;

	/**
	 * Mapped by DebitCustomerInfo.ticket; cascade ALL applies to the debits just as it does to the
	 * lines.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "ticket", fetch = FetchType.LAZY)
	private List<DebitCustomerInfo> debitCustomerInfoList;

	@JoinColumn(name = "ADDRESS", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private AddressInfo address;

	@JoinColumn(name = "CAISSE", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private CaisseInfo caisse;

	@JoinColumn(name = "CUSTOMER", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private CustomerInfo customer;

	@JoinColumn(name = "LIVREUR", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private PeopleInfo livreur;

	@JoinColumn(name = "IDTABLE", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private TableInfo idtable;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "idTicket", fetch = FetchType.LAZY)
	private List<TotalTaxInfo> taxes;

	/**
	 * Not persisted; the list is held only on the object.
	 */
	@Transient
	private List<PaymentInfo> payments;

	/**
	 * Only this constructor creates an empty payments list.
	 */
	public TicketInfo() {
		this.payments = new ArrayList<>();
	}

	/**
	 * Leaves payments null, unlike the no-arg constructor.
	 */
	public TicketInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the TOTAL column as stored, without recomputing it; getTotal gives the derived
	 * value.
	 */
	public double getTotalOrder() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getTypediscount() {
		return typediscount;
	}

	public void setTypediscount(String typediscount) {
		this.typediscount = typediscount;
	}

	public String getSourceOrder() {
		return sourceOrder;
	}

	public void setSourceOrder(String sourceOrder) {
		this.sourceOrder = sourceOrder;
	}

	public Date getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(Date datePaid) {
		this.datePaid = datePaid;
	}

	public PeopleInfo getPerson() {
		return person;
	}

	public void setPerson(PeopleInfo person) {
		this.person = person;
	}

	public ReceiptInfo getReceiptInfo() {
		return receiptInfo;
	}

	public void setReceiptInfo(ReceiptInfo receiptInfo) {
		this.receiptInfo = receiptInfo;
	}

	public String getOrdered_from() {
		return ordered_from;
	}

	public void setOrdered_from(String ordered_from) {
		this.ordered_from = ordered_from;
	}

	public String getSent_from() {
		return sent_from;
	}

	public void setSent_from(String sent_from) {
		this.sent_from = sent_from;
	}

	public String getLabel_discount() {
		return label_discount;
	}

	public void setLabel_discount(String label_discount) {
		this.label_discount = label_discount;
	}

	public List<TicketlinesInfo> getLines() {
		return lines;
	}

	public void setLines(List<TicketlinesInfo> lines) {
		this.lines = lines;
	}

	public Boolean getPaid() {
		return paid;
	}

	public void setPaid(Boolean paid) {
		this.paid = paid;
	}

	public Boolean getIs_sync_postgre() {
		return is_sync_postgre;
	}

	public void setIs_sync_postgre(Boolean is_sync_postgre) {
		this.is_sync_postgre = is_sync_postgre;
	}

	public String getSendorder_progress() {
		return sendorder_progress;
	}

	public void setSendorder_progress(String sendorder_progress) {
		this.sendorder_progress = sendorder_progress;
	}

	public Integer getNumeroOrder() {
		return numeroOrder;
	}

	public void setNumeroOrder(Integer numeroOrder) {
		this.numeroOrder = numeroOrder;
	}

	public List<DebitCustomerInfo> getDebitCustomerInfoList() {
		return debitCustomerInfoList;
	}

	public void setDebitCustomerInfoList(
			List<DebitCustomerInfo> debitCustomerInfoList) {
		this.debitCustomerInfoList = debitCustomerInfoList;
	}

	public AddressInfo getAddress() {
		return address;
	}

	public void setAddress(AddressInfo address) {
		this.address = address;
	}

	public CaisseInfo getCaisse() {
		return caisse;
	}

	public void setCaisse(CaisseInfo caisse) {
		this.caisse = caisse;
	}

	public CustomerInfo getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerInfo customer) {
		this.customer = customer;
	}

	public PeopleInfo getLivreur() {
		return livreur;
	}

	public void setLivreur(PeopleInfo livreur) {
		this.livreur = livreur;
	}

	public TableInfo getIdtable() {
		return idtable;
	}

	public void setIdtable(TableInfo idtable) {
		this.idtable = idtable;
	}

	@Override
	public int hashCode() {
		// Hash and equality both rest on id alone, and two tickets with a null id compare equal.
		int hash = 0;
		hash += (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof TicketInfo)) {
			return false;
		}
		TicketInfo other = (TicketInfo) object;
		if ((this.id == null && other.id != null)
				|| (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "fr.brivevio.procaisse.dao.entities.TicketInfo[ id=" + id
				+ " ]";
	}

	/**
	 * Recomputes the total from the current lines and the ticket-level discount rather than
	 * reading TOTAL. The lines list must not be null.
	 */
	public double getTotal() {
		return computeTotal(this.lines, this.typediscount, this.discount);
	}

	/**
	 * Sums each line's price times units minus its computed discount, rounds that sum with
	 * NumericUtils.round, then applies the ticket discount. The result after the discount is not
	 * rounded again.
	 */
	public static double computeTotal(List<TicketlinesInfo> lineInfos,
			String typeDiscount, double discount) {
		// pas de taxe
		double sum = 0;

		for (TicketlinesInfo line : lineInfos) {
			sum += line.getPrice() * line.getMultiply()
					- line.getDiscountCalculated();
		}

		sum = NumericUtils.round(sum);

		// Only the exact string "pourcentage" means percent; null or any other type subtracts the
		// discount as an amount. Example: lines of 2 × 5.00 and 1 × 3.00 with a 10% line discount
		// give 10.00 + 2.70 = 12.70, and a ticket discount of 10 "pourcentage" leaves 12.70 - 1.27
		// = 11.43.
		if ("pourcentage".equals(typeDiscount)) {
			sum = sum - (discount * sum / 100);
		} else {
			sum = sum - discount;
		}

		return sum;
	}

	/**
	 * Computes the same per-line sum as computeTotal, but without rounding and without the
	 * ticket-level discount. For lines of 2 × 5.00 and a 3.00 line with 10% off, it returns 12.70
	 * whatever the ticket discount is.
	 */
	public double getRealTotal() {
		double sum = 0;
		for (TicketlinesInfo line : this.lines) {
			sum += line.getPrice() * line.getMultiply()
					- line.getDiscountCalculated();
		}
		return sum;
	}

	/**
	 * @return the payments
	 */
	public List<PaymentInfo> getPayments() {
		return payments;
	}

	/**
	 * @param payments
	 *            the payments to set
	 */
	public void setPayments(List<PaymentInfo> payments) {
		this.payments = payments;
	}

	public List<TotalTaxInfo> getTaxes() {
		return taxes;
	}

	public void setTaxes(List<TotalTaxInfo> taxes) {
		this.taxes = taxes;
	}

}
