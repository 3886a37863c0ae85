/*
 * A Button for one option on a selection screen. Its face shows the option name and its
 * currency-formatted price on two lines, with the option image above them when one is given. The
 * caller picks the text style class and the preferred size, and every inner size is a fraction of
 * that size.
 */
package com.telvozo.components.views;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

public class ButtonBoxOptionScreen extends Button {

    private SupplementProduct mSupplementProduct;
    private SupplementItemInfo optionItem;
    private Button buttonOption;
    private SupplementItemInfo parentOption;
    private FilerUtils m_FilerUtils = null;

    public ButtonBoxOptionScreen(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem, double width, double height, Image image, String class_size_text) {
        this.mSupplementProduct = mSupplementProduct;
        this.optionItem = optionItem;


        setPrefWidth(width);
        setPrefHeight(height);
        
        String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
        Label name_option = new Label(name);
        name_option.getStyleClass().add(class_size_text);
        name_option.setPrefWidth(width);
        name_option.setAlignment(Pos.CENTER);
        name_option.setTextAlignment(TextAlignment.CENTER);
        name_option.setWrapText(true);

        GridPane paneOption = new GridPane();
        paneOption.setPrefHeight(height);
        paneOption.setPrefWidth(width);

        // With an image the grid has two rows: the image on top and the name below at 45% of the
        // height. The image label takes 55% of the height, cut to 85% of that for square images,
        // so a 100-high button gives 55, or 46.75 when square.
        if (image != null) {
            double height_image = height * 0.55;
            double widh_image = width;
            Label label_image = new Label();
            label_image.setAlignment(Pos.CENTER);


            ImageView imageOption = getImage(image);
            label_image.setGraphic(imageOption);


            name_option.setPrefHeight(getPrefHeight() * 0.45);
            label_image.setPrefWidth(width);
            if(image.getWidth() ==image.getHeight()){
                label_image.setPrefHeight(height_image * 0.85);
            }else{
                label_image.setPrefHeight(height_image);
            }


            
            paneOption.add(label_image, 0, 0);
            paneOption.add(name_option, 0, 1);

        } else {
         
            // Without an image the name fills the whole button.
            name_option.setPrefHeight(getPrefHeight());
            paneOption.add(name_option, 0, 0);
        }

        setGraphic(paneOption);

    }




  

    @Override
    public String toString() {
        return "GOptionButtonBorne{"
                + "mSupplementProduct=" + mSupplementProduct
                + '}';
    }
    

    /**
     * Stretches the image to 60% of the preferred height and 70% of the preferred width, read at
     * call time, so the constructor sets the preferred size first.
     */
    private ImageView getImage(Image image) {

        ImageView imageOption = new ImageView(image);
        imageOption.setFitHeight(getPrefHeight() * 0.6);
        imageOption.setFitWidth(getPrefWidth() * 0.7);
        imageOption.setPreserveRatio(false);
        imageOption.setSmooth(false);
        return imageOption;

    }
}
