/*
 * A Button that carries the supplement, option, parent option and group it stands for, so handlers
 * can read them back through the getters. The constructors differ in how the face is drawn. The
 * first builds a layered graphic labelled "Sans" plus the option name. The next three set a
 * stretched image graphic and a text-size style class, one sets plain text, and the last stores
 * data only. Image sizes come from the preferred size, so each drawing constructor sets width and
 * height first.
 */
package com.telvozo.components.views;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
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
    private GroupSubSupplementInfo groupSubSupplementInfo;




    /**
     * Shows the image whenever one is given, without checking AppLocal.SHOW_IMAGE_OPTIONS. build
     * reads optionItem's name, so optionItem must not be null here.
     */
    public ButtonBoxOption(SupplementItemInfo optionItem, double width, double height, Image image) {
     

        this.optionItem = optionItem;


        setPrefWidth(width);
        setPrefHeight(height);
        build(image);

    }

    /**
     * The image appears only when AppLocal.SHOW_IMAGE_OPTIONS is on and an image is given.
     * Otherwise the button gets no graphic and the text-size-9 class.
     */
    public ButtonBoxOption(SupplementItemInfo parentOption, SupplementItemInfo optionItem, double width, double height, Image image) {

        this.parentOption = parentOption;
        this.optionItem = optionItem;


        setPrefWidth(width);
        setPrefHeight(height);
        if (AppLocal.SHOW_IMAGE_OPTIONS && (image != null)) {
            setImages(image);
            getStyleClass().add("text-size-8");
        } else {
            getStyleClass().add("text-size-9");
        }
    }

    public ButtonBoxOption(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption, SupplementItemInfo optionItem, double width, double height, Image image) {

        this.groupSubSupplementInfo = groupSubSupplementInfo;
        this.parentOption = parentOption;
        this.optionItem = optionItem;


        setPrefWidth(width);
        setPrefHeight(height);
        if (AppLocal.SHOW_IMAGE_OPTIONS && (image != null)) {
            setImages(image);
            getStyleClass().add("text-size-8");
        } else {
            getStyleClass().add("text-size-9");
        }
    }



    /**
     * Unlike the parent-option constructors, this one shows the image whenever it is present,
     * whatever AppLocal.SHOW_IMAGE_OPTIONS says.
     */
    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem, double width, double height,  Image image) {

        this.mSupplementProduct = mSupplementProduct;
        this.optionItem = optionItem;


        setPrefWidth(width);
        setPrefHeight(height);
        if (image != null) {
            setImages(image);
            getStyleClass().add("text-size-8");
        } else {
            getStyleClass().add("text-size-9");
        }

    }


    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem, double width, double height, String text, Button buttonOption) {
        this.mSupplementProduct = mSupplementProduct;
        this.optionItem = optionItem;
        this.buttonOption = buttonOption;

        setPrefWidth(width);
        setPrefHeight(height);

        setText(text);

    }

    /**
     * Leaves the preferred size and the face unset; only the data links are stored.
     */
    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem, Button buttonOption) {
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

    @Override
    public String toString() {
        return "GOptionButtonBorne{"
                + "mSupplementProduct=" + mSupplementProduct
                + '}';
    }


    private void setImages(Image image) {

        ImageView imageOption = getImage(image);

        setGraphic(imageOption);

    }

    /**
     * Fits the image to 90% of the preferred height and half the preferred width, stretching it
     * because the ratio is not kept. For a 120 by 80 button that gives 60 by 72. Sizes are read at
     * call time, so the preferred size must already be set.
     */
    private ImageView getImage(Image image) {

        ImageView imageOption = new ImageView(image);
        imageOption.setFitHeight(getPrefHeight() * 0.9);
        imageOption.setFitWidth(getPrefWidth() * 0.5);
        imageOption.setPreserveRatio(false);
        imageOption.setSmooth(false);
        return imageOption;

    }


    /**
     * Layers two grids in a StackPane. The first holds the optional image and the text. The second
     * is added later, so it is drawn on top, and holds an empty ImageView pinned to the top
     * centre.
     */
    private void build(Image image) {

        StackPane paneIngredient = new StackPane();
        paneIngredient.setPrefHeight(getPrefHeight());
        paneIngredient.setPrefWidth(getPrefWidth());

        GridPane paneName = new GridPane();
        paneName.setPrefWidth(getPrefWidth());
        paneName.setPrefHeight(getPrefHeight());

        int column = 0;

        int size_product = 9;
        Label labelText;

        labelText = new Label("Sans " + this.optionItem.getName());

        labelText.setPrefHeight(paneName.getPrefHeight());

        // An image takes column 0 and half the width, which pushes the text to column 1 with the
        // other half and an 8pt font. Without an image the text spans the full width at 9pt.
        if (image != null) {
            ImageView image_option = getImage(image);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setPrefWidth(paneName.getPrefWidth() * 0.5);
            labelImage.setPrefHeight(paneName.getPrefHeight());
            labelImage.setGraphic(image_option);
            paneName.add(labelImage, column++, 0);
            labelText.setPrefWidth(paneName.getPrefWidth() * 0.5);
            size_product = 8;
        } else {
            labelText.setPrefWidth(paneName.getPrefWidth());
        }




        labelText.getStyleClass().add("text-white");
        labelText.setStyle("-fx-padding: 0 0 0 0; -fx-font-size : " + size_product + "pt;");
        labelText.setAlignment(Pos.CENTER);
        labelText.setWrapText(true);

        paneName.add(labelText, column, 0);

        GridPane paneImage = new GridPane();
        paneImage.setPrefHeight(getPrefHeight());
        paneImage.setPrefWidth(getPrefWidth());


        // Created without an image and stored in the button's properties under
        // "image_select_ingredient", so code that holds the button can reach it.
        ImageView image_select_ingredient = new ImageView();

        paneImage.setAlignment(Pos.TOP_CENTER);
        paneImage.add(image_select_ingredient, 0,0);

        paneIngredient.getChildren().add(paneName);
        paneIngredient.getChildren().add(paneImage);


        getProperties().put("image_select_ingredient",image_select_ingredient);

        setGraphic(paneIngredient);
    }

    public GroupSubSupplementInfo getGroupSubSupplementInfo() {
        return groupSubSupplementInfo;
    }

    public void setGroupSubSupplementInfo(GroupSubSupplementInfo groupSubSupplementInfo) {
        this.groupSubSupplementInfo = groupSubSupplementInfo;
    }
}
