/*
 * Renders a SharedOrderView string column as a graphic rather than text. The first space-separated
 * token is shown as wrapped Text, plus a warning icon in a centred GridPane when the second token
 * is exactly "1". Every update builds fresh nodes and, for flagged rows, reloads the icon from the
 * classpath. Empty rows get no graphic.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.SharedOrderView;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

/**
 * Table cell that shows an order's text, with a print-warning icon when its flag is set.
 */
class SuiviControllerPrintErrorNumberCell extends TableCell<SharedOrderView, String> {

    final SuiviController controller;

    SuiviControllerPrintErrorNumberCell(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void updateItem(String item, boolean empty) {
        // super.updateItem runs first so the cell's item and empty properties match what is drawn.
        super.updateItem(item, empty);
        if (item != null && !empty) {

            // Item holds the text to display and a print-warning flag, separated by a space
            String item_display = "";
            // Only the first two space-separated tokens are used; e.g. "7 1" shows "7" with the
            // icon, and a single token leaves the display empty.
            String tab_item[] = item.split(" ");
            boolean print_warning = false;

            // The first token alone is shown, so display text containing a space is cut at the
            // first space.
            if (tab_item.length > 1) {
                item_display = tab_item[0];
                // equals is exact, so "7 01" or "7 true" shows "7" without the icon; "7  1" with
                // two spaces splits into "7", "" and "1" and also shows no icon.
                print_warning = tab_item[1].equals("1");
            }

            if (print_warning) {

                // If toURI throws URISyntaxException, the catch logs it and the method returns
                // without calling setGraphic.
                try {
                    // The icon is scaled to 30x30 without keeping its ratio or smoothing.
                    Image img_logo = new Image(getClass().
                            getResource("/com/telvozo/images/warning_print.png")
                            .toURI().toString(), 30, 30, false, false);
                    Label label_print = new Label();
                    label_print.setGraphic(new ImageView(img_logo));
                    GridPane pane = new GridPane();
                    pane.setAlignment(Pos.CENTER);
                    Text text = new Text(item_display);
                    text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                    text.wrappingWidthProperty().bind(getTableColumn().widthProperty()
                            .subtract(35)); //-35
                    // Text goes in column 0 and the icon in column 1, so the icon sits to the
                    // right of the text.
                    pane.add(text, 0, 0);
                    pane.add(label_print, 1, 0);
                    setGraphic(pane);
                } catch (URISyntaxException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            } else {
                // The unflagged path uses the same style and width binding, only without the pane
                // and icon.
                Text text = new Text(item_display);
                text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                text.wrappingWidthProperty().bind(getTableColumn().widthProperty()
                        .subtract(35)); //-35

                setGraphic(text);
            }

        } else {
            // Cells are recycled as the table scrolls, so an empty or null row must drop the
            // previous graphic.
            setGraphic(null);
        }

    }
}
