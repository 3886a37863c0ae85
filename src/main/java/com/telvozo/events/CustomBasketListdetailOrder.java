package com.telvozo.events;

import com.telvozo.components.OnLineCell;

import javafx.scene.control.ListCell;

/**
 * Lines of an online order's detail (OnLineCell). The item is itself the node shown by the cell.
 */
public class CustomBasketListdetailOrder extends ListCell<OnLineCell> {

	@Override
	protected void updateItem(OnLineCell item, boolean empty) {
		// Clearing the text and the graphic of empty cells removes what a reused cell showed
		// before.
		super.updateItem(item, empty);
		setText(null);
		setGraphic(empty ? null : item);
	}
}
