/*
 * Builds a transparent, clickable JavaFX tile for one catalog category. The tile is an HBox
 * holding a GridPane with a single button, sized to 21% of the screen width minus 50. If an image
 * is supplied, the button's graphic is a StackPane that layers an empty GridPane under a grid
 * holding the image and an optional upper-case name label. Otherwise the button shows only the
 * upper-case name. The image path stores its nodes in the button's properties map under "arcPane",
 * "arc", "nameCategory" and "textCategory", and mouse press and drag events are re-fired at the
 * button's parent.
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

public class CatalogCatagory extends HBox{

        CategoryInfo category;
        int indexLine;
        Button button = new Button();
        /**
         * Computed once in the constructor from the screen width; on a 1920-pixel-wide screen it
         * is 1920 * 0.21 - 50 = 353.2.
         */
        double width;

        private FilerUtils m_FilerUtils = null;

        /**
         * Captured from the category at construction; setName changes only this field, not the
         * category or the button text.
         */
        private String name ;
        GridPane pane;
        
        /**
         * Read at field initialisation and used only as the stroke colour of the circle built in
         * the image branch.
         */
        protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        
        private String bg_color_items_hex ;
        private String text_color_items_hex ;

        /**
         * A null image_category selects the text-only button; hide_name_category drops the label
         * and gives the image the full height; height_button_category sizes the button and every
         * inner pane.
         */
        public CatalogCatagory(CategoryInfo category, int indexLine,boolean hide_name_category,double height_pane_category,double height_button_category,Image image_category) {
                super();
                
                bg_color_items_hex = ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);
                text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
            
                this.pane = new GridPane();
                this.width = AppVarUtils.getScreenDimension().getWidth() * 0.21 - 50;
                
                pane.setPrefHeight(height_pane_category);
                pane.setPrefWidth(this.width);
                pane.setAlignment(Pos.CENTER);
                pane.getStyleClass().add("padding_left_20");
                
                m_FilerUtils = FilerUtils.getInstance();
                this.category = category;
                this.indexLine = indexLine;
                name = category.getName();
                // forward mouse events to the parent so that it can handle scrolling/dragging
                button.setOnMousePressed(new EventHandler<MouseEvent>(){
                    @Override
                    public void handle(MouseEvent event) {
                    // The parent is the inner GridPane, because the button is added to it at the
                    // end of the constructor; firing there sends the event up through this HBox.
                    button.getParent().fireEvent(event);
                    }
                });
                button.setOnMouseDragged(new EventHandler<MouseEvent>(){
                    @Override
                    public void handle(MouseEvent event) {
                    button.getParent().fireEvent(event);
                    }
                });
                button.setPrefHeight(height_button_category);
                button.setPrefWidth(this.width);
                button.setWrapText(true);
                // Only this branch fills the button's properties map, so code reading those keys
                // finds nothing for text-only tiles.
                if (image_category != null ) 
                {
                            GridPane pane_name = new GridPane();
                            pane_name.setPrefHeight(height_button_category);
                            pane_name.setPrefWidth(this.width);
                            pane_name.setAlignment(Pos.CENTER);
                            
                            
                            double width_image = 0.0;
                            
                            // A visible name longer than 17 characters shrinks the image to 60% of
                            // the width, e.g. 353.2 * 0.6 = 211.92; every other case uses 80%,
                            // e.g. 282.56.
                            if (!hide_name_category){
                                if (category.getName() != null && category.getName().length() > 17){
                                    width_image = pane_name.getPrefWidth()*0.6;
                                } else {
                                    width_image = pane_name.getPrefWidth()*0.8;
                                }
                            } else {
                                width_image = pane_name.getPrefWidth()*0.8;
                            }
                            
                            double percentHeight_name_category = 0.0;
                             // The label's share of the height is 0.4 for names over 17
                             // characters, otherwise 0.3; with a 200-pixel button the label gets
                             // 80 or 60 and the image the remaining 120 or 140.
                             if (category.getName() != null && category.getName().length() > 17){
                                percentHeight_name_category = 0.4;
                            } else {
                                percentHeight_name_category = 0.3;
                            }
                            
                            double height_image_category = pane_name.getPrefHeight()*0.75;
                        
                            ImageView image_back = new ImageView();
                            image_back.setImage(image_category);
                            image_back.setFitWidth(width_image);
                            // Only the fit width is set, so the image height follows from its
                            // aspect ratio.
                            image_back.setPreserveRatio(true);
                            image_back.setSmooth(true);
                            image_back.setCache(true);
                            
                            Label image_container = new Label();
                            image_container.setAlignment(Pos.CENTER);
                            image_container.setGraphic(image_back);
                            if (!hide_name_category){
                                image_container.setPrefHeight(pane_name.getPrefHeight()*(1.0 - percentHeight_name_category));
                            } else {
                                image_container.setPrefHeight(pane_name.getPrefHeight());
                            }
                            image_container.setPrefWidth(pane_name.getPrefWidth());
                            pane_name.add(image_container, 0, 0);
                            
                            if (!hide_name_category){
                                    String name_category = category.getName().toUpperCase();
                                    Label label = new Label(name_category);
                                    label.setPrefHeight(pane_name.getPrefHeight()*(percentHeight_name_category));
                                    label.setPrefWidth(pane_name.getPrefWidth());

                                    // The font threshold is 15 characters, not 17, so 16- and
                                    // 17-character names get 9pt text inside the smaller 0.3
                                    // height share.
                                    int size = 12;
                                    if (category.getName() != null && category.getName().length() > 15){
                                        size = 9;
                                    }

                                    System.out.println("+++++++++ bg_color_items_hex : " + bg_color_items_hex);
                                    label.setStyle("-fx-font-size: "+size+"pt; -fx-padding: 0 0 0 0; -fx-text-fill: "+ text_color_items_hex + "; -fx-font-family : "+ AppLocal.FONT_FAMILY_CATEGORIES + "; -fx-background-color: transparent;");
                                    label.setAlignment(Pos.CENTER);
                                    label.setWrapText(true);

                                    pane_name.add(label, 0, 1);
                                    // The label node and its upper-case text are kept on the
                                    // button so they can be reached later from the button alone.
                                    button.getProperties().put("nameCategory", label);
                                    button.getProperties().put("textCategory", name_category);
                            }

                            StackPane stackpane = new StackPane();

                            // The radius is 40% of the tile width, e.g. 141.28 for a width of
                            // 353.2; the circle is never added to the StackPane, only stored under
                            // "arc".
                            Circle arc = new Circle(width*0.4);
                                        arc.setFill(Color.TRANSPARENT);
                                        arc.setStroke(Color.web(color_hex));
                                        arc.setStrokeWidth(10.0);

                            GridPane pane_ball = new GridPane();

                            stackpane.setPrefHeight(height_button_category);
                            stackpane.setPrefWidth(this.width);
                            pane_ball.setPrefHeight(height_button_category);
                            pane_ball.setPrefWidth(this.width);

                            pane_ball.setAlignment(Pos.CENTER);

                            // The children are added in this order so the name grid paints over
                            // pane_ball.
                            stackpane.getChildren().add(pane_ball);
                            stackpane.getChildren().add(pane_name);

                            button.getProperties().put("arcPane", pane_ball);
                            button.getProperties().put("arc", arc);
                            button.setGraphic(stackpane);
                } else {
                    // The name is upper-cased directly here, without the null check used in the
                    // image branch.
                    button.setText(category.getName().toUpperCase());
                }

                // Both the HBox and the button are made transparent, so only the graphic or the
                // text is visible.
                setStyle("-fx-background-color: transparent;");
                button.setStyle("-fx-background-color: transparent; -fx-text-fill: "+ text_color_items_hex + ";");
                this.pane.add(button, 0, 0);
                this.getChildren().add(pane);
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

        /**
         * Delegates to the node's default text, which includes no category data.
         */
        @Override
        public String toString() {
            return super.toString();
        }
}
