package com.telvozo.events;

import com.telvozo.components.OrderCell;

import javafx.scene.control.ListCell;

/**
 * Order rows (OrderCell) of the delivery platforms' lists. The item is itself the node shown by the cell.
 */
public class CustomOrderListCell extends ListCell<OrderCell> {

	@Override
	protected void updateItem(OrderCell item, boolean empty) {
		// Clearing the text and the graphic of empty cells removes what a reused cell showed
		// before.
		super.updateItem(item, empty);
		setText(null);
		setGraphic(empty ? null : item);
	}
}
