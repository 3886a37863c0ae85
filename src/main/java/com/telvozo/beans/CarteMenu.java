package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A product of a menu card (row of CARTE_MENU): the card, the product, its place and the card's step.
 */
public class CarteMenu {

	private final int idCarte;
	private final int idItem;
	private final int carteOrder;
	private final int number_carte;

	public CarteMenu(int idCarte, int idItem, int carteOrder, int number_carte) {
		this.idCarte = idCarte;
		this.idItem = idItem;
		this.carteOrder = carteOrder;
		this.number_carte = number_carte;
	}

	public int getIdCarte() {
		return idCarte;
	}

	public int getIdItem() {
		return idItem;
	}

	public int getCarteOrder() {
		return carteOrder;
	}

	public int getNumber_carte() {
		return number_carte;
	}

	/** Reads id_carte, id_item, carteorder, number_carte. */
	public static SerializerRead getSerializerRead() {
		// Columns are read by position, 1 to 4, and a SQL NULL becomes 0.
		return dr -> new CarteMenu(intOf(dr.getInt(1)), intOf(dr.getInt(2)), intOf(dr.getInt(3)), intOf(dr.getInt(4)));
	}

	private static int intOf(Integer value) throws BasicException {
		return value == null ? 0 : value;
	}
}
