package com.telvozo.events;

import com.telvozo.components.CatalogGrouOptions;

import javafx.scene.control.ListCell;

/**
 * Option groups of the stock screen (CatalogGrouOptions). The item is itself the node shown by the cell.
 */
public class CustomCatalogGroupOptions extends ListCell<CatalogGrouOptions> {

	@Override
	protected void updateItem(CatalogGrouOptions item, boolean empty) {
		// Clearing the text and the graphic of empty cells removes what a reused cell showed
		// before.
		super.updateItem(item, empty);
		setText(null);
		setGraphic(empty ? null : item);
	}
}
