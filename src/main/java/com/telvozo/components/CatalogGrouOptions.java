package com.telvozo.components;

import com.telvozo.pos.ticket.SupplementInfo;

import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;

/**
 * An option group in the stock screen's list: a full-width button with the group's name.
 */
public class CatalogGrouOptions extends GridPane {

	private final SupplementInfo mSupplementInfo;
	private final Button button;

	public CatalogGrouOptions(SupplementInfo option, double height) {
		this.mSupplementInfo = option;
		this.button = new Button(option.getName());
		button.setPrefHeight(height);
		// An unbounded max width plus ALWAYS growth make the button fill the cell width.
		button.setMaxWidth(Double.MAX_VALUE);
		button.setWrapText(true);
		GridPane.setHgrow(button, javafx.scene.layout.Priority.ALWAYS);
		add(button, 0, 0);
	}

	public Button getButton() {
		return button;
	}

	public SupplementInfo getmSupplementInfo() {
		return mSupplementInfo;
	}
}
