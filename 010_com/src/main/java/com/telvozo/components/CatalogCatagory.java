/*
 * Builds a touch tile for one catalog category: an HBox around a GridPane whose single cell holds
 * a Button one fifth of the screen wide. With an image, the button's graphic is a StackPane that
 * layers an empty arcPane under a grid holding the image and, unless hidden, the upper-cased name.
 * The arcPane, a stroked Circle, the name Label and its text go into the button's properties map,
 * so code holding only the button can reach them. Without an image, the button just shows the
 * upper-cased name.
 */
package com.telvozo.components;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class CatalogCatagory extends HBox {

    CategoryInfo category;
    int indexLine;
    Button button = new Button();
    double width;
    private FilerUtils m_FilerUtils=null;
    private String name;
    GridPane pane;

    protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);

    private String bg_color_items_hex = ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);
    private String text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);

    /**
     * hide_name_category only matters when image_category is non-null. height_pane_category sizes
     * the outer grid, and height_button_category sizes the button and the inner image grid. The
     * category name must be non-null wherever it is upper-cased: in text mode, or in image mode
     * with the name shown.
     */
    public CatalogCatagory(CategoryInfo category,
                           int indexLine,
                           boolean hide_name_category,
                           double height_pane_category,
                           double height_button_category,
                           Image image_category) {
        pane = new GridPane();
        // Every size below comes from this value; on a 1920-pixel-wide screen it is 384.
        this.width = AppVarUtils.getScreenDimension().getWidth() * 0.2;
        pane.setPrefHeight(height_pane_category);
        pane.setPrefWidth(width);
        pane.setAlignment(Pos.CENTER);

        this.m_FilerUtils=FilerUtils.getInstance();

        this.category = category;
        this.indexLine = indexLine;
        this.name = category.getName();

        // forward press and drag to the parent so the catalog can scroll
        this.button.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // By the time a press arrives, the button sits in pane, so the same event is
                // dispatched to that GridPane and its ancestors.
                button.getParent().fireEvent(event);
            }
        });
        this.button.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                button.getParent().fireEvent(event);
            }
        });

        this.button.setPrefHeight(height_button_category);
        this.button.setPrefWidth(width);
        this.button.setWrapText(true);

        if (image_category != null) {

            GridPane pane_name = new GridPane();
            pane_name.setPrefHeight(height_button_category);
            pane_name.setPrefWidth(width);
            pane_name.setAlignment(Pos.CENTER);

            // A shown name over 17 characters leaves less room for the image. With width 384 the
            // image is fitted to 0.77 × 384 = 295.68 pixels instead of 0.85 × 384 = 326.4. Only
            // the width is fixed; the height follows from the preserved ratio.
            double widthImage = (!hide_name_category && category.getName()!=null && category.getName().length()>17?(0.77 * pane_name.getPrefWidth()):(0.85 * pane_name.getPrefWidth()));
            // The name's share of the height is 0.4 for names over 17 characters and 0.3
            // otherwise. It is computed even when the name is hidden, but then goes unused.
            double percentheightNameCategory = (category.getName()!=null && category.getName().length()>17?0.4:0.3);
            double heightImage = 0.5 * pane_name.getPrefHeight();

            ImageView image_back = new ImageView();
            image_back.setImage(image_category);

            image_back.setFitWidth(widthImage);
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);

            Label label_image = new Label();
            label_image.setAlignment(Pos.CENTER);
            label_image.setGraphic(image_back);
            // With a 200-pixel button and a short name, the image label gets 0.7 × 200 = 140
            // pixels and the name label the other 60; a hidden name gives the image the full 200.
            if (!hide_name_category)
                label_image.setPrefHeight( (1- percentheightNameCategory) * pane_name.getPrefHeight());
            else
                label_image.setPrefHeight(pane_name.getPrefHeight());

            label_image.setPrefWidth(pane_name.getPrefWidth());

            pane_name.add(label_image, 0, 0);

            if (!hide_name_category) {
                String name_category=category.getName().toUpperCase();
                Label name_label = new Label(name_category);
                name_label.setWrapText(true);
                name_label.setPrefHeight(percentheightNameCategory * pane_name.getPrefHeight());
                name_label.setPrefWidth(pane_name.getPrefWidth());
                int size_name= ((category.getName()!=null && category.getName().length()>15)?11:15);
             size_name=13;
                name_label.setStyle("-fx-font-weight: bold; -fx-font-size: "+size_name+"pt; -fx-padding: 0 0 0 0; -fx-text-fill: #000000;  -fx-background-color: transparent; -fx-font-family: 'Klein Text Trial Book'");
                name_label.setAlignment(Pos.CENTER);
                name_label.setWrapText(true);
                pane_name.add(name_label, 0, 1);
                // These two keys are set only in image mode with the name shown, so readers must
                // allow for them being absent.
                this.button.getProperties().put("nameCategory",name_label);
                this.button.getProperties().put("textCategory",name_category);
                if(percentheightNameCategory==0.5)
                    pane_name.setPrefHeight(pane_name.getPrefHeight()*(1d+0.1));

            }

            StackPane stackPane = new StackPane();
            // The radius is 0.4 of the tile width (153.6 for 384), drawn as a 10-pixel stroke in
            // the configured color with no fill. The circle is not added to arcPane here; it is
            // only kept under the "arc" property.
            Circle arc = new Circle(width * 0.4);
            arc.setFill(Color.TRANSPARENT);
            arc.setStroke(Color.web(color_hex));
            arc.setStrokeWidth(10);
            GridPane arcPane = new GridPane();

            stackPane.setPrefHeight(pane_name.getPrefHeight());
            stackPane.setPrefWidth(width);

            arcPane.setPrefHeight(pane_name.getPrefHeight());
            arcPane.setPrefWidth(width);
            arcPane.setAlignment(Pos.CENTER);

            stackPane.getChildren().add(arcPane);
            stackPane.getChildren().add(pane_name);

            this.button.getProperties().put("arcPane",arcPane);
            this.button.getProperties().put("arc",arc);

            this.button.setPrefHeight(pane_name.getPrefHeight());



            this.button.setGraphic(stackPane);


        } else {
            this.button.setText(category.getName().toUpperCase());
        }

       // The tile and the button both get transparent backgrounds. The button's text style governs
       // the name in text mode, while the image-mode name label carries its own style.
       setStyle("-fx-background-color: transparent;");
        this.button.setStyle("-fx-text-fill: #000000; -fx-font-weight: bold; -fx-font-size: 15pt; -fx-background-color: transparent;");



        pane.add(this.button, 0, 0);
        pane.setStyle("-fx-background-color: transparent;");
        setAlignment(Pos.CENTER);
        getChildren().add(pane);

    }


    public Button getButton() {
        return button;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public int getIndexLine() {
        return indexLine;
    }

    public void setIndexLine(int indexLine) {
        this.indexLine = indexLine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
