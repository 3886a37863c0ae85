package com.telvozo.events;

import com.telvozo.components.CheckBoxCell;

import javafx.scene.control.ListCell;

/**
 * Ticket line rows (CheckBoxCell) of the split payment list. The item is itself the node shown by the cell.
 */
public class CustomCheckBoxListCell extends ListCell<CheckBoxCell> {

	@Override
	protected void updateItem(CheckBoxCell item, boolean empty) {
		// Clearing the text and the graphic of empty cells removes what a reused cell showed
		// before.
		super.updateItem(item, empty);
		setText(null);
		setGraphic(empty ? null : item);
	}
}
