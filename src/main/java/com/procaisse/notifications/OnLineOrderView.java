package com.procaisse.notifications;

import com.telvozo.beans.OrderOnLine;

/**
 * One row of the online orders table; status is 1 for a removed order, 2 for a handled one, 0
 * otherwise.
 */
public class OnLineOrderView {

	private final String commandNum;
	private final String dateOrder;
	private final String dateDelivry;
	private final String typeOrder;
	private final String customerName;
	private final String customerTel;
	private final String totalOrder;
	private final String typePayement;
	private final int status;
	private final String customerAdress;
	private final OrderOnLine doc;

	/**
	 * Every shown value arrives as text. Only status stays numeric, so removed and handled rows
	 * can be told apart.
	 */
	public OnLineOrderView(String commandNum, String dateOrder, String dateDelivry, String typeOrder, String customerName,
			String customerTel, String totalOrder, String typePayement, int status, String customerAdress, OrderOnLine doc) {
		this.commandNum = commandNum;
		this.dateOrder = dateOrder;
		this.dateDelivry = dateDelivry;
		this.typeOrder = typeOrder;
		this.customerName = customerName;
		this.customerTel = customerTel;
		this.totalOrder = totalOrder;
		this.typePayement = typePayement;
		this.status = status;
		this.customerAdress = customerAdress;
		this.doc = doc;
	}

	public String getCommandNum() {
		return commandNum;
	}

	public String getDateOrder() {
		return dateOrder;
	}

	public String getDateDelivry() {
		return dateDelivry;
	}

	public String getTypeOrder() {
		return typeOrder;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerTel() {
		return customerTel;
	}

	public String getTotalOrder() {
		return totalOrder;
	}

	public String getTypePayement() {
		return typePayement;
	}

	public int getStatus() {
		return status;
	}

	public String getCustomerAdress() {
		return customerAdress;
	}

	public OrderOnLine getDoc() {
		return doc;
	}
}
