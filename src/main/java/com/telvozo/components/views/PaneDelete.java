/*
 * A right-aligned grid that holds a delete button sized to a tenth of the width and the full
 * height. An icon sized to that height, keeping its ratio, is set as the button's graphic, and the
 * bundled delete icon is used when no image is passed.
 */
package com.telvozo.components.views;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class PaneDelete extends GridPane {

    public PaneDelete(double width, double height, Image image_delete_item, Button buttondeleteItem) {
        setPrefHeight(height);
        setPrefWidth(width);
        setAlignment(Pos.CENTER_RIGHT);
        // The button must be sized before the icon, because the icon's fit height is copied from
        // the button's preferred height.
        buttondeleteItem.setPrefWidth(width*0.1);
        buttondeleteItem.setPrefHeight(height);
        add(buttondeleteItem,0,0);
        if(image_delete_item==null){
            // Loads the icon from the classpath each time no image is passed, so callers building
            // many rows can pass one shared Image instead.
            image_delete_item = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
        }
        ImageView imageView = new ImageView();
        imageView.setImage(image_delete_item);
        imageView.setFitHeight(buttondeleteItem.getPrefHeight());
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setCache(true);
        buttondeleteItem.setGraphic(imageView);
    }
}
