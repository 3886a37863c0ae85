/*
 * Maps one row of DEBIT_CUSTOMER: an amount charged to a customer for a ticket and a payment, with
 * a paid flag, an optional transfer number and a payment timestamp. JPA fills the persistent
 * fields and the three required lazy links to customer, payment and ticket. getSerializerRead
 * builds instances from positional query columns instead, and fills only the scalar fields and the
 * non-persistent order number. Equality and hashing rest on id alone.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The entity DebitCustomerInfo
 * 
 */
@Entity
@Table(name = "DEBIT_CUSTOMER")
@XmlRootElement
public class DebitCustomerInfo implements Serializable {

	/**
	 * Unique identifier for serialisation
	 */
	private static final long serialVersionUID = 1L;

	/** The id of debit customer */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Holds up to 256 characters. The five-argument constructor and the serializer fill it from
	 * the transfer value.
	 */
	@Size(max = 256)
	@Column(name = "TRANSFER_NUM")
	private String transferNumber;

	@Column(name = "DATE_PAYMENT")
	@Temporal(TemporalType.TIMESTAMP)
	private Date datePayment;

	@Basic(optional = false)
	@NotNull
	@Column(name = "AMOUNT")
	private Double amount;

	/**
	 * Starts false for the no-arg and id-only constructors. The other two constructors store the
	 * passed value as is, null included.
	 */
	@Basic(optional = false)
	@NotNull
	@Column(name = "PAID")
	private Boolean paid = false;

	@JoinColumn(name = "CUSTOMER", referencedColumnName = "ID")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	private CustomerInfo customer;

	@JoinColumn(name = "PAYMENT", referencedColumnName = "ID")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	private PaymentInfo payment;

	/**
	 * This is the owning side of TicketInfo.debitCustomerInfoList, which is mapped by this field,
	 * so the TICKET column is written from here.
	 */
	@JoinColumn(name = "TICKET", referencedColumnName = "ID")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	private TicketInfo ticket;

	/**
	 * Not persisted. It is set only by the five-argument constructor (used by the serializer), by
	 * setNumOrder and by setTicket.
	 */
	@Transient
	private Integer num_order;

	public DebitCustomerInfo() {
	}

	public DebitCustomerInfo(Integer id) {
		this.id = id;
	}

	public DebitCustomerInfo(Integer id, Double amount, Boolean paid) {
		this.id = id;
		this.amount = amount;
		this.paid = paid;
	}

	/**
	 * Leaves id and the three associations unset. The serializer sets id right after construction.
	 */
	public DebitCustomerInfo(Double amount, Date datePayment, int num_order,
			Boolean paid, String num_transfer) {
		this.amount = amount;
		this.datePayment = datePayment;
		this.num_order = num_order;
		this.paid = paid;
		this.transferNumber = num_transfer;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTransferNumber() {
		return transferNumber;
	}

	public void setTransferNumber(String transferNum) {
		this.transferNumber = transferNum;
	}

	public Date getDatePayment() {
		return datePayment;
	}

	public void setDatePayment(Date datePayment) {
		this.datePayment = datePayment;
	}

	public Integer getNumOrder() {
		return num_order;
	}

	public void setNumOrder(Integer num_order) {
		this.num_order = num_order;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Boolean isPaid() {
		return paid;
	}

	public void setPaid(Boolean paid) {
		this.paid = paid;
	}

	public PaymentInfo getPayment() {
		return payment;
	}

	public void setPayment(PaymentInfo paymefnt) {
		this.payment = paymefnt;
	}

	public TicketInfo getTicket() {
		return ticket;
	}

	public void setTicket(TicketInfo ticket) {
		this.ticket = ticket;
		// Assigning a ticket also resets the order number to 0, so a value read by the serializer
		// does not survive a later setTicket.
		setNumOrder(0);
	}

	public CustomerInfo getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerInfo customer) {
		this.customer = customer;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// The hash comes only from id, matching equals, and every instance without an id hashes to
		// 0.
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof DebitCustomerInfo)) {
			return false;
		}
		DebitCustomerInfo other = (DebitCustomerInfo) object;
		// Two instances are equal when both ids are null or both ids are equal. The instanceof
		// check above also returns false for null.
		if ((this.id == null && other.id != null)
				|| (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "fr.brivevio.procaisse.dao.entities.DebitCustomerInfo[ id="
				+ id + " ]";
	}

	public static SerializerRead getSerializerRead() {

		return new SerializerRead() {

			@Override
			public Object readValues(DataRead dr) throws BasicException {
				// Columns are read by position: 1 id, 2 amount, 3 payment timestamp, 4 order
				// number, 5 paid, 6 transfer number. Column 4 is unboxed with intValue, so it must
				// not be null.
				DebitCustomerInfo debit = new DebitCustomerInfo(
						dr.getDouble(2), dr.getTimestamp(3), dr.getInt(4)
								.intValue(), dr.getBoolean(5), dr.getString(6));
				debit.setId(dr.getInt(1));
				return debit;
			}
		};
	}

}
