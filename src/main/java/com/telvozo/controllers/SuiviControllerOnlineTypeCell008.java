/*
 * Chooses, for each non-empty cell, between a Label holding one of the controller's three icon
 * images and a wrapped Text of the raw value. The controller reference is kept from the
 * constructor, and its image fields are read on every update. A new ImageView is made each time
 * rather than shared between cells, since a JavaFX node can have only one parent.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.OrderOnLineView;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;

/**
 * Order type cell: the three known labels are shown as the controller's icons, and any other text
 * is shown as wrapped text. Matching is exact and case-sensitive.
 */
class SuiviControllerOnlineTypeCell008 extends TableCell<OrderOnLineView, String> {
        final SuiviController controller;

        SuiviControllerOnlineTypeCell008(SuiviController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public void updateItem(String item, boolean empty) {
            // super.updateItem runs first so the cell's item and empty properties match what is
            // drawn.
            super.updateItem(item, empty);
            if (item != null && !empty) {
                boolean found_image = false;
                Label label_type_order = new Label();
                    // Example: "A Emporter" selects image_take_away, while "a emporter" or "A
                    // Emporter " with a trailing space matches no case and is shown as text.
                    switch(item){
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
                        // found_image stays false only when no case matched, which sends the value
                        // to the text fallback.
                        if(found_image){
                              setGraphic(label_type_order);
                        }else{
                            Text text = new Text(item);
                            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                            // Example: a 200 px wide column gives a wrapping width of 165 px, and
                            // the width follows later column resizes.
                            text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                            setGraphic(text);
                        }
                    
                    } else {
                        // Reused cells must drop the previous row's graphic.
                        setGraphic(null);
                    }
                }

}
