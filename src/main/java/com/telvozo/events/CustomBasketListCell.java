package com.telvozo.events;

import com.telvozo.components.HBoxCell;

import javafx.scene.control.ListCell;

/**
 * Basket lines (HBoxCell) shown as they are built. The item is itself the node shown by the cell.
 */
public class CustomBasketListCell extends ListCell<HBoxCell> {

	@Override
	protected void updateItem(HBoxCell item, boolean empty) {
		// Clearing the text and the graphic of empty cells removes what a reused cell showed
		// before.
		super.updateItem(item, empty);
		setText(null);
		setGraphic(empty ? null : item);
	}
}
