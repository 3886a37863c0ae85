/*
 * Maps one row of Option_ticket: an option or supplement attached to a ticket line, with its name,
 * price, count and a free-count column. Each row must belong to one TicketlinesInfo through
 * idLine. The line's price calculations subtract these prices from the line price.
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

@Entity
@Table(name = "Option_ticket")
@XmlRootElement
public class OptionsticketInfo implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/** Id of option */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;

	/**
	 * The field supplement holds the idOption column, and nameSupplement below holds the
	 * nameOption column.
	 */
	@Column(name = "idOption")
	private int supplement;

	@Column(name = "nameOption")
	private String nameSupplement;

	@Column(name = "numberoption")
	private int numberoption;

	/**
	 * TicketlinesInfo.getPriceProduct sums this value over a line's options and removes the total
	 * from the line price.
	 */
	@Column(name = "price")
	private double price;

	@Column(name = "number_free")
	private int number_free;

	/**
	 * This is the owning side of TicketlinesInfo.optionsticketCollection. That side has
	 * orphanRemoval, so taking an option out of the line's collection deletes this row.
	 */
	@JoinColumn(name = "idTicketLine", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "option_ticket_FK"))
	@ManyToOne(optional = false)
	private TicketlinesInfo idLine;

	public OptionsticketInfo() {
	}

	public OptionsticketInfo(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getSupplement() {
		return supplement;
	}

	public void setSupplement(int supplement) {
		this.supplement = supplement;
	}

	public String getNameSupplement() {
		return nameSupplement;
	}

	public void setNameSupplement(String nameSupplement) {
		this.nameSupplement = nameSupplement;
	}

	public int getNumberoption() {
		return numberoption;
	}

	public void setNumberoption(int numberoption) {
		this.numberoption = numberoption;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getNumber_free() {
		return number_free;
	}

	public void setNumber_free(int number_free) {
		this.number_free = number_free;
	}

	public TicketlinesInfo getIdLine() {
		return idLine;
	}

	public void setIdLine(TicketlinesInfo idLine) {
		this.idLine = idLine;
	}

}
