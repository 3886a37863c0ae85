/*
 * Draws the detail column: each non-empty cell shows its text, either an order summary or a line's
 * quantity, name and note, as a Text node. The node's wrapping width follows the column width
 * minus 35 pixels, so multi-line notes stay readable as the column is resized.
 */
package com.telvozo.controllers.displayKitchen;

import com.telvozo.pos.ticket.OrderKitchenView;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableCell;
import javafx.scene.text.Text;

class MainKitchenControllerDetailOrderCell extends TableCell<OrderKitchenView, String> {
    final MainKitchenControllerDetailOrderCellFactory parent;

    MainKitchenControllerDetailOrderCell(MainKitchenControllerDetailOrderCellFactory parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        // Text is shown as a wrapping node instead of the default cell text, so long items wrap to
        // the column width.
        if (item != null && !empty) {
            Text text = new Text(item);
            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
            // For example, a 300-pixel column wraps at 265 pixels; the binding is made again on
            // every update.
            text.wrappingWidthProperty().bind((ObservableValue) getTableColumn().widthProperty().subtract(35));
            setGraphic(text);
        } else {
            // Clears the graphic so a reused empty cell does not keep a previous row's text.
            setGraphic(null);
        }
    }
}
