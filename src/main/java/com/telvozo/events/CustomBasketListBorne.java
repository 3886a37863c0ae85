package com.telvozo.events;

import com.telvozo.models.HBoxBorne;

import javafx.scene.control.ListCell;

/**
 * Basket lines of the kiosk summary (HBoxBorne). The item is itself the node shown by the cell.
 */
public class CustomBasketListBorne extends ListCell<HBoxBorne> {

	@Override
	protected void updateItem(HBoxBorne item, boolean empty) {
		// Clearing the text and the graphic of empty cells removes what a reused cell showed
		// before.
		super.updateItem(item, empty);
		setText(null);
		setGraphic(empty ? null : item);
	}
}
