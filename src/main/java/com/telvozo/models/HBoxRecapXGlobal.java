/*
 * Wraps a caller's GridPane in a centred section grid for a summary view. The first constructor
 * can stack a title, a separator image loaded from the classpath and the given grid, all sized
 * from a width derived from the screen. The second constructor wraps the grid alone and takes its
 * width from the grid.
 */
package com.telvozo.models;

import com.telvozo.pos.util.AppVarUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class HBoxRecapXGlobal extends HBox {

    /**
     * Computed when the instance is created, before the constructor body runs: half the screen
     * width, times 0.8, minus 70, so 698 px on a 1920 px screen. Only the first constructor uses
     * it.
     */
    private double maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.8 -70;

    public HBoxRecapXGlobal(GridPane gridPane,String title,boolean hastitle){

        GridPane section = new GridPane();
        section.setAlignment(Pos.CENTER);
        section.setVgap(5);
        section.setPrefWidth(maxWidth);
        // The inner grid's preferred height plus 50: the 20 px title, the 10 px image and two 5 px
        // gaps take 40 of that. If the grid uses the computed-size value of -1, the result is 49.
        section.setPrefHeight(gridPane.getPrefHeight() + 50);

        Label labelTitle = new Label(title);
        labelTitle.setAlignment(Pos.CENTER);
        labelTitle.setPrefHeight(20);
        labelTitle.setPrefWidth(maxWidth);

        Label labelImage = new Label();
        labelImage.setPrefHeight(10);
        labelImage.setPrefWidth(maxWidth);
        labelImage.setAlignment(Pos.CENTER);
        // getResourceAsStream gives null when the image is not on the classpath, and the Image
        // constructor then throws, so the resource must be packaged with the class.
        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_label_coupe.png"));
        ImageView imageview = new ImageView(image);
        // The separator is drawn 5 px narrower than the section.
        imageview.setFitWidth(maxWidth-5);
        labelImage.setGraphic(imageview);

        setAlignment(Pos.CENTER);
        
        // With a title the rows are title, image and grid (0 to 2); without one, the image moves
        // to row 0 and the grid to row 1.
        if(hastitle){
            section.add(labelTitle, 0, 0);
            section.add(labelImage, 0, 1);
            section.add(gridPane, 0, 2);
            getChildren().addAll(section);    
        }else{
            section.add(labelImage, 0, 0);
            section.add(gridPane, 0, 1);
            getChildren().addAll(section);
        }
        
        
    }
    
    /**
     * Width follows the wrapped grid, and there is no title or image, though the height still adds
     * 50 to the grid's preferred height.
     */
    public HBoxRecapXGlobal(GridPane gridPane) {

        GridPane section = new GridPane();
        section.setAlignment(Pos.CENTER);
        section.setVgap(5);
        section.setPrefWidth(gridPane.getPrefWidth());
        section.setPrefHeight(gridPane.getPrefHeight() + 50);        
        section.add(gridPane, 0, 0);
        setAlignment(Pos.CENTER);
        getChildren().addAll(section);
    }
    

}
