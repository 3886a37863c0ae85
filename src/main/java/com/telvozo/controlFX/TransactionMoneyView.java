package com.telvozo.controlFX;

import com.telvozo.format.Formats;

import fr.brivevio.procaisse.dao.entities.TransactionMoney;

/**
 * A row of the cash machine's transaction table (columns id, name, date, hour, description, user,
 * amount), with the transaction it shows.
 */
public class TransactionMoneyView {

	private final Integer id;
	private final String name;
	private final Double amount;
	private final String date;
	private final String hour;
	private final String description;
	private final String user;
	/**
	 * The row keeps the entity it shows, so an action on the row can reach the transaction itself.
	 */
	private final TransactionMoney transaction;

	public TransactionMoneyView(Integer id, String name, Double amount, String date, String hour, String description,
			String user, TransactionMoney transaction) {
		this.id = id;
		this.name = name;
		this.amount = amount;
		this.date = date;
		this.hour = hour;
		this.description = description;
		this.user = user;
		this.transaction = transaction;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The amount is given to the table already formatted as currency; this view does not expose
	 * the number.
	 */
	public String getAmount() {
		return Formats.CURRENCY.formatValue(amount);
	}

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}

	public String getDescription() {
		return description;
	}

	public String getUser() {
		return user;
	}

	public TransactionMoney getTransaction() {
		return transaction;
	}
}
