/*
 * Displays a Double from a CourseView row as a Text node that wraps with the width of its column.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.CourseView;

import javafx.scene.control.TableCell;
import javafx.scene.text.Text;

/**
 * Table cell that shows a Double as wrapped, centered text.
 */
class CoursesControllerPriceCell004 extends TableCell<CourseView, Double> {

    final CoursesController controller;

    CoursesControllerPriceCell004(final CoursesController controller) {
        this.controller = controller;
    }

    @Override
    public void updateItem(Double item, boolean empty) {
        // super.updateItem must run first so that the cell's item and empty state are current.
        super.updateItem(item, empty);
        // Empty or null cells clear the graphic, so a reused cell keeps no stale text.
        if (item != null && !empty) {
            // Double.toString gives, for example, "12.5" for 12.5 and "3.0" for 3.0, with no
            // rounding or currency formatting.
            Text text = new Text(item.toString());
            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
            // Wrap width tracks the column width minus 35, e.g. a 200px column wraps at 165px.
            text.wrappingWidthProperty().bind(getTableColumn().widthProperty()
                    .subtract(35)); //-35
            setGraphic(text);
        } else {
            setGraphic(null);
        }
    }

}
