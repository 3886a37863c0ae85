/*
 * Displays an order type column. Three fixed labels map to icon images held in fields of the
 * controller, and any other string is shown as a wrapped Text. Those image fields are read on each
 * update, so the icon shown reflects their value at that moment. A new ImageView is built every
 * time because a JavaFX node can have only one parent in the scene graph.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.OrderOnLineView;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;

/**
 * Table cell that shows an icon for the known order types and plain text for any other value.
 */
class SuiviControllerOnlineTypeCell extends TableCell<OrderOnLineView, String> {

    final SuiviController controller;

    SuiviControllerOnlineTypeCell(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void updateItem(String item, boolean empty) {
        // super.updateItem runs first so the cell's item and empty state are set before the
        // graphic is chosen.
        super.updateItem(item, empty);
        // Null or empty rows go to the else branch, which removes the graphic left from a previous
        // row.
        if (item != null && !empty) {
            boolean found_image = false;
            Label label_type_order = new Label();
            // Matching is exact and case-sensitive; any other spelling falls through to the text
            // display.
            switch (item) {
                case "Sur Place":
                    label_type_order.setGraphic(new ImageView(controller.image_at_spot));
                    found_image = true;
                    break;
                case "A Emporter":
                    label_type_order.setGraphic(new ImageView(controller.image_take_away));
                    found_image = true;
                    break;
                case "En Livraison":
                    label_type_order.setGraphic(new ImageView(controller.image_delivery));
                    found_image = true;
                    break;
            }

            // found_image is what separates the three icon cases from the text fallback.
            if (found_image) {
                // The Label has no text, so a matched type is shown as its icon alone.
                setGraphic(label_type_order);
            } else {
                Text text = new Text(item);
                text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                // The binding ties the wrap width to the column, so resizing the column rewraps
                // the text; for example, a 200 px column gives 165 px.
                text.wrappingWidthProperty().bind(getTableColumn().widthProperty()
                        .subtract(35)); //-35
                setGraphic(text);
            }

        } else {
            // Cells are recycled as the table scrolls, so an empty row must lose the old graphic.
            setGraphic(null);
        }

    }
}
