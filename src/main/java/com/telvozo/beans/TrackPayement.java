package com.telvozo.beans;

/**
 * The amount a cash machine payment must collect, and what it collected and gave back.
 */
public class TrackPayement {

	private final double total;
	/**
	 * paid and rendu are 0 until the payment sets them.
	 */
	private double paid;
	private double rendu;

	public TrackPayement(double total) {
		this.total = total;
	}

	public double getTotal() {
		return total;
	}

	public double getPaid() {
		return paid;
	}

	public void setPaid(double paid) {
		this.paid = paid;
	}

	public double getRendu() {
		return rendu;
	}

	public void setRendu(double rendu) {
		this.rendu = rendu;
	}
}
