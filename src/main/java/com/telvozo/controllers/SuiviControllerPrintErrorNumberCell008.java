/*
 * Turns a SharedOrderView string into the cell graphic. The value is split on spaces and the first
 * token becomes wrapped Text. A second token of exactly "1" adds a 30x30 warning icon beside it in
 * a centred GridPane. Nothing goes through setText, so all content lives in the graphic, which is
 * replaced on every update.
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
 * Same "text flag" cell as the other shared-order cell. A value without a space shows empty text,
 * and "1" as the second token adds the print warning icon.
 */
class SuiviControllerPrintErrorNumberCell008 extends TableCell<SharedOrderView, String> {

        SuiviControllerPrintErrorNumberCell008(SuiviController controller) {
            super();
        }

        @Override
        public void updateItem(String item, boolean empty) {
            // super.updateItem runs first so the cell's item and empty properties match what is
            // drawn.
            super.updateItem(item, empty);
            if (item != null && !empty) {
                String item_display = "";
                // Example: "5 1 x" splits into "5", "1" and "x", giving "5" with the icon. The
                // third token is ignored, and "5 " yields a single token because split drops
                // trailing empty strings.
                String[] tab_item = item.split(" ");
                boolean print_warning = false;
                if (tab_item.length > 1) {
                    item_display = tab_item[0];
                    print_warning = tab_item[1].equals("1");
                }
                if (print_warning) {
                    Image img_logo;
                    try {
                        // The icon is reloaded from the classpath on each flagged update, scaled
                        // to 30x30 without keeping its ratio or smoothing.
                        img_logo = new Image(getClass().getResource("/com/telvozo/images/warning_print.png").toURI().toString(), 30, 30, false, false);
                        
                        Label label_print = new Label();
                        label_print.setGraphic(new ImageView(img_logo));
                        
                        final GridPane pane = new GridPane();
                        pane.setAlignment(Pos.CENTER);
                        
                        Text text = new Text(item_display);
                        text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                        // Example: a 200 px wide column gives a wrapping width of 165 px, leaving
                        // room for the 30 px icon, and the width follows later column resizes.
                        text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                        
                        // Text goes in column 0 and the icon in column 1, so the icon sits to the
                        // right of the text.
                        pane.add(text, 0, 0);
                        pane.add(label_print, 1, 0);
                        setGraphic(pane);
                    } catch (URISyntaxException ex) {
                        // After logging, the method returns without calling setGraphic.
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    // The unflagged path builds the same styled and bound Text without the pane.
                    Text text = new Text(item_display);
                    text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                    text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                    setGraphic(text);
                }
            } else {
                // Clears stale content when the cell is reused for an empty row.
                setGraphic(null);
            }
        }

    

}
