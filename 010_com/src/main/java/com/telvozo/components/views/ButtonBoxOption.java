/*
 * Buttons for one supplement option, each carrying the option item plus a parent option, a
 * supplement product or a companion button, depending on the constructor. The first constructor
 * builds a layered graphic: a name grid with an optional image on the left half and a "Sans …"
 * label, placed under a second grid that holds an empty ImageView kept in the button's properties.
 * Two other constructors only set the image as the plain graphic, and only when
 * AppLocal.SHOW_IMAGE_OPTIONS is on and an image is given. Every sizing constructor sets the
 * preferred size before any image is built, because image and pane sizes are derived from it.
 */
package com.telvozo.components.views;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class ButtonBoxOption extends Button {

    private SupplementProduct mSupplementProduct;
    private SupplementItemInfo optionItem;
    private Button buttonOption;
    private SupplementItemInfo parentOption;
    private FilerUtils m_FilerUtils = null;


    /**
     * Builds the layered layout through build, so optionItem must be non-null: build reads its
     * name for the label.
     */
    public ButtonBoxOption(SupplementItemInfo optionItem, double width,
                           double height, Image image) {
        this.optionItem = optionItem;
        // The preferred width and height must be set before build runs, since build and getImage
        // multiply getPrefWidth and getPrefHeight; before this they still hold the JavaFX
        // computed-size default.
        setPrefWidth(width);
        setPrefHeight(height);
        build(image);
    }

    public ButtonBoxOption(SupplementItemInfo parentOption,SupplementItemInfo optionItem, double width,
                           double height, Image image) {
        this.parentOption = parentOption;
        this.optionItem = optionItem;
        setPrefWidth(width);
        setPrefHeight(height);

        // With an image the text style drops to text-size-8 to leave room for the picture; without
        // one, or with the flag off, it uses text-size-9 and no graphic.
        if (AppLocal.SHOW_IMAGE_OPTIONS && image != null) {
            setImages(image);
            getStyleClass().add("text-size-8");
        } else {
            getStyleClass().add("text-size-9");
        }
    }

    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem,
                           double width, double height, Image image) {
        this.mSupplementProduct = mSupplementProduct;
        this.optionItem = optionItem;
        setPrefWidth(width);
        setPrefHeight(height);

        if (AppLocal.SHOW_IMAGE_OPTIONS && image != null) {
            setImages(image);
            getStyleClass().add("text-size-8");
        } else {
            getStyleClass().add("text-size-9");
        }
    }

    /**
     * Text-only variant: it keeps a companion button, sets plain text and applies no image or
     * style class.
     */
    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem,
                           double width, double height, String text, Button buttonOption) {
        this.mSupplementProduct = mSupplementProduct;
        this.optionItem = optionItem;
        this.buttonOption = buttonOption;
        setPrefWidth(width);
        setPrefHeight(height);
        setText(text);
    }

    /**
     * Sets no size, text or graphic, so the caller has to configure the button's appearance
     * itself.
     */
    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem,
                           Button buttonOption) {
        this.mSupplementProduct = mSupplementProduct;
        this.optionItem = optionItem;
        this.buttonOption = buttonOption;
    }

    public SupplementProduct getmSupplementProduct() {
        return mSupplementProduct;
    }

    public void setmSupplementProduct(SupplementProduct mSupplementProduct) {
        this.mSupplementProduct = mSupplementProduct;
    }

    public SupplementItemInfo getOptionItem() {
        return optionItem;
    }

    public void setOptionItem(SupplementItemInfo optionItem) {
        this.optionItem = optionItem;
    }

    public Button getButtonOption() {
        return buttonOption;
    }

    public void setButtonOption(Button buttonOption) {
        this.buttonOption = buttonOption;
    }

    public SupplementItemInfo getParentOption() {
        return parentOption;
    }

    public void setParentOption(SupplementItemInfo parentOption) {
        this.parentOption = parentOption;
    }

    /**
     * Only the supplement product is printed, so buttons for different options of the same product
     * give the same string.
     */
    @Override
    public String toString() {
        return "GOptionButtonBorne{" +
                "mSupplementProduct=" + mSupplementProduct +
                '}';
    }

    private void setImages(Image image){
        ImageView imageOption=getImage(image);
        setGraphic(imageOption);

    }

    /**
     * The image is stretched into 90% of the height and half the width, which matches the left
     * half cell in build; a 200x100 button gives a 100x90 image. Ratio preservation and smoothing
     * are turned off, so the picture is distorted to fit that box.
     */
    private ImageView getImage(Image image){
        ImageView imageOption=new ImageView(image);
        imageOption.setFitHeight(getPrefHeight()*0.9);
        imageOption.setFitWidth(getPrefWidth()*0.5);
        imageOption.setPreserveRatio(false);
        imageOption.setSmooth(false);
        return imageOption;
    }

    /**
     * A StackPane stacks the name grid first and the overlay grid second, so the overlay is drawn
     * on top of the name and image.
     */
    private void build(Image image) {
        StackPane paneIngredient=new StackPane();
        paneIngredient.setPrefHeight(getPrefHeight());
        paneIngredient.setPrefWidth(getPrefWidth());

        GridPane paneName=new GridPane();
        paneName.setPrefWidth(getPrefWidth());
        paneName.setPrefHeight(getPrefHeight());

        int column = 0;
        int size_product=9;
        Label labelText=new Label("Sans " + optionItem.getName());
        labelText.setPrefHeight(paneName.getPrefHeight());
        // With an image, column is advanced to 1 so the text goes beside the picture and each
        // takes half the width; without one, the text sits in column 0 and takes the full width.
        if(image!=null){
            ImageView image_option=getImage(image);
            Label labelImage=new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setPrefWidth(paneName.getPrefWidth()*0.5);
            labelImage.setPrefHeight(paneName.getPrefHeight());
            labelImage.setGraphic(image_option);
            paneName.add(labelImage,column++,0);

            labelText.setPrefWidth(paneName.getPrefWidth()*0.5);

            // The font drops from 9pt to 8pt when the text shares the row with an image.
            size_product=8;
        }else{
            labelText.setPrefWidth(paneName.getPrefWidth());
        }
        labelText.getStyleClass().add("text-white");
        // setStyle replaces any earlier inline style on the label, so padding and font size are
        // both written here in one string.
        labelText.setStyle("-fx-padding: 0 0 0 0; -fx-font-size : "+size_product+"pt;");
        labelText.setAlignment(Pos.CENTER);
        labelText.setWrapText(true);
        paneName.add(labelText,column,0);


        GridPane paneImage=new GridPane();
        paneImage.setPrefHeight(getPrefHeight());
        paneImage.setPrefWidth(getPrefWidth());

        // Starts empty and is aligned top-center over the name pane. It is stored in getProperties
        // under "image_select_ingredient" and not in a field, so other code must look it up by
        // that key to show a selection mark.
        ImageView image_select_ingredient=new ImageView();
        paneImage.setAlignment(Pos.TOP_CENTER);
        paneImage.add(image_select_ingredient,0,0);

        paneIngredient.getChildren().add(paneName);
        paneIngredient.getChildren().add(paneImage);
        getProperties().put("image_select_ingredient",image_select_ingredient);

        setGraphic(paneIngredient);
    }

}
