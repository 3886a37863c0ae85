/*
 * JPA entity stored in the TOTAL_TAX table and marked as a JAXB root element, holding one set of
 * tax totals (tax amount, rate, total_ht and total_ttc) that belongs to a single TicketInfo.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "TOTAL_TAX")
@XmlRootElement
public class TotalTaxInfo implements Serializable {


	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the key through an identity column, so a new instance keeps a null id
	 * until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;

	/**
	 * These primitive doubles start at 0.0 on a new instance.
	 */
	@Column(name = "total_tax")
	private double total_tax;
	
	/**
	 * The Java name differs from the column name rate_tax.
	 */
	@Column(name = "rate_tax")
	private double rate;
	
	@Column(name = "total_ht")
	private double total_ht;
	
	@Column(name = "total_ttc")
	private double total_ttc;

	/**
	 * Every row must reference a ticket, and the TAX_FK_TICKET foreign key lets the database
	 * delete these rows when their ticket row is deleted.
	 */
	@JoinColumn(name = "ticket", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "TAX_FK_TICKET"))
	@ManyToOne(optional = false)
	@OnDelete(action = OnDeleteAction.CASCADE)
	private TicketInfo idTicket;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public double getTotal_tax() {
		return total_tax;
	}

	public void setTotal_tax(double total_tax) {
		this.total_tax = total_tax;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getTotal_ht() {
		return total_ht;
	}

	public void setTotal_ht(double total_ht) {
		this.total_ht = total_ht;
	}

	public double getTotal_ttc() {
		return total_ttc;
	}

	public void setTotal_ttc(double total_ttc) {
		this.total_ttc = total_ttc;
	}

	public TicketInfo getIdTicket() {
		return idTicket;
	}

	public void setIdTicket(TicketInfo idTicket) {
		this.idTicket = idTicket;
	}

}
