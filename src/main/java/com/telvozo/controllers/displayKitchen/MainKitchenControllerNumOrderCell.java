/*
 * Draws the order-number column from the value built in MainKitchenController.initialize, whose
 * last character is a print flag. updateItem splits that flag off and shows the remaining text as
 * a wrapping Text node. When the flag is "1" it adds a warning icon beside the text. Empty cells
 * get no graphic at all.
 */
package com.telvozo.controllers.displayKitchen;

import com.telvozo.pos.ticket.OrderKitchenView;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

class MainKitchenControllerNumOrderCell extends TableCell<OrderKitchenView, String> {
    final MainKitchenControllerNumOrderCellFactory parent;

    MainKitchenControllerNumOrderCell(MainKitchenControllerNumOrderCellFactory parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        if (item != null && !empty) {
            // the last character is the print-warning flag, the rest is the displayed text
            String item_display = "";
            String item_print = item;
            // A one-character item is treated as the flag alone, so the displayed text stays
            // empty; "Soup1" gives text "Soup" and flag "1".
            if (item.length() > 1) {
                item_display = item.substring(0, (item.length() - 1));
                item_print = item.substring((item.length() - 1), item.length());
            }
            // Only the exact flag "1" shows the warning icon; any other final character renders
            // plain text.
            boolean print_warning = item_print.equals("1");
            if (print_warning) {
                try {
                    // The icon is loaded from the classpath on every update at a fixed 30 by 30
                    // size, without keeping its aspect ratio or smoothing.
                    Image img_logo = new Image(getClass().getResource("/com/telvozo/images/warning_print.png").toURI().toString(), 30.0D, 30.0D, false, false);
                    Label label_print = new Label();
                    label_print.setGraphic(new ImageView(img_logo));
                    // The grid puts the text in column 0 and the icon in column 1 of one row,
                    // centred in the cell.
                    GridPane pane = new GridPane();
                    pane.setAlignment(Pos.CENTER);
                    Text text = new Text(item_display);
                    text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                    // Wrapping follows the column width minus 35, so the text stays clear of the
                    // 30px right padding when the column is resized.
                    text.wrappingWidthProperty().bind((ObservableValue) getTableColumn().widthProperty().subtract(35));
                    pane.add(text, 0, 0);
                    pane.add(label_print, 1, 0);
                    setGraphic(pane);
                } catch (URISyntaxException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                Text text = new Text(item_display);
                text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                text.wrappingWidthProperty().bind((ObservableValue) getTableColumn().widthProperty().subtract(35));
                setGraphic(text);
            }
        } else {
            // Cells are reused, so an empty cell must drop its old graphic or it would show a
            // previous row's content.
            setGraphic(null);
        }
    }
}
