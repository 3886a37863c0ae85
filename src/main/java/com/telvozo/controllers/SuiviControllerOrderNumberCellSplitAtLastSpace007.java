/*
 * Renders order text plus a trailing print flag taken from after the last space, so the display
 * text may itself contain spaces. updateItem separates the two parts. It then installs either a
 * wrapped Text or a centred GridPane with that Text and a 30x30 warning icon as the cell graphic.
 * Nothing is set through setText, and the graphic is rebuilt on every update.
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
 * Table cell for a SharedOrderView column that shows order text with an optional print warning
 * icon.
 */
class SuiviControllerOrderNumberCellSplitAtLastSpace007 extends TableCell<SharedOrderView, String> {
   final SuiviController parent;

   SuiviControllerOrderNumberCellSplitAtLastSpace007(final SuiviController parent) {
      super();
      this.parent = parent;
   }

   // item is "<text> <flag>"; a flag of "1" adds a print warning icon
   @Override
   public void updateItem(final String item, final boolean empty) {
      // super.updateItem runs first so the cell's item and empty properties match what is drawn.
      super.updateItem(item, empty);
      if (item != null && !empty) {
         String item_display = item;
         // The flag is the token after the last space; everything before it is the text. A value
         // with no space is shown whole as text.
         int sep = item.lastIndexOf(' ');
         boolean print_warning = false;
         if (sep >= 0) {
            item_display = item.substring(0, sep);
            // Example: "Table 4 1" gives display "Table 4" with the icon. "Table 4" gives display
            // "Table" and flag "4", so no icon. "Table 4 " gives display "Table 4" and an empty
            // flag, so no icon.
            print_warning = item.substring(sep + 1).equals("1");
         }

         if (print_warning) {
            try {
               // The icon is reloaded from the classpath on each flagged update. A
               // URISyntaxException is logged, and the method then returns without calling
               // setGraphic.
               Image img_logo = new Image(this.getClass().getResource("/com/telvozo/images/warning_print.png").toURI().toString(), 30.0D, 30.0D, false, false);
               Label label_print = new Label();
               label_print.setGraphic(new ImageView(img_logo));
               GridPane pane = new GridPane();
               pane.setAlignment(Pos.CENTER);
               Text text = new Text(item_display);
               text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
               // The wrapping width follows the column width minus 35 px, which leaves room for
               // the 30 px icon.
               text.wrappingWidthProperty().bind(this.getTableColumn().widthProperty().subtract(35));
               // Text goes in column 0 and the icon in column 1, so the icon sits to the right of
               // the text.
               pane.add(text, 0, 0);
               pane.add(label_print, 1, 0);
               this.setGraphic(pane);
            } catch (URISyntaxException ex) {
               LogToFile.log("severe", ex.getMessage(), ex);
            }
         } else {
            // The unflagged path uses the same style and width binding as the flagged one, only
            // without the pane.
            Text text = new Text(item_display);
            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
            text.wrappingWidthProperty().bind(this.getTableColumn().widthProperty().subtract(35));
            this.setGraphic(text);
         }
      } else {
         // Clearing the graphic is needed because cells are reused for other rows.
         this.setGraphic(null);
      }

   }
}
