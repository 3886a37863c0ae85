/*
 * A category button that shows the category name in upper case on a colored background. When borne
 * is true, it uses a fixed transparent style with black text and no name. Every constructor goes
 * through init, which can be called again to restyle the button for another category. A width or
 * height of 0 keeps the size JavaFX computes.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.ColorUtils;

import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.text.TextAlignment;

public class ButtonBoxCategory extends Button {
    
    private CategoryInfo mCategoryInfo ;
    /**
     * 0 means no override; init sets the preferred size only for non-zero values.
     */
    private double customWidth = 0 ;
    private double customHeight = 0 ;
    /**
     * Fallback fill; init never resets it, so a later call with a null category color keeps
     * whatever color was last assigned.
     */
    private String defaultColor = "#f5a623";

    public ButtonBoxCategory(CategoryInfo mCategoryInfo) {
        this.mCategoryInfo = mCategoryInfo;
        init(mCategoryInfo, 0 , 0 , false);
    }

    public ButtonBoxCategory(CategoryInfo mCategoryInfo, double mCustomWidth , double mCustomHeight) {
        init(mCategoryInfo , mCustomWidth , mCustomHeight , false);
    }

    public ButtonBoxCategory(CategoryInfo mCategoryInfo, double mCustomWidth , double mCustomHeight ,boolean borne) {
        init(mCategoryInfo , mCustomWidth , mCustomHeight , borne);
    }

    public void init(CategoryInfo mCategoryInfo, double mCustomWidth , double mCustomHeight , boolean borne){

        this.mCategoryInfo = mCategoryInfo;
        this.customWidth = mCustomWidth ;
        this.customHeight = mCustomHeight ;

        // The borne branch ignores the category for text and color: it sets no text and replaces
        // the whole inline style.
        if (!borne){

            // A null category leaves the text unset and keeps the current fill color.
            if(this.mCategoryInfo != null) {
                this.setText(this.mCategoryInfo.getName().toUpperCase());
                if (mCategoryInfo.getColor() != null ) defaultColor = ColorUtils.getColor(mCategoryInfo.getColor()) ;
            }
            this.setTextAlignment(TextAlignment.CENTER);
            this.setWrapText(true);
            // setStyle replaces any earlier inline style, so repeated init calls do not pile up
            // rules.
            this.setStyle("-fx-background-color:  "+ defaultColor + ";");
        }else {
            this.setStyle("-fx-background-color: transparent; -fx-text-fill: #000000; -fx-font-size : 16pt; -fx-font-family : Consolas;");
        }


        // e.g. init(c, 120, 0, false) fixes the preferred width at 120 and leaves the height
        // computed.
        if (customWidth!=0) this.setPrefWidth(customWidth);
        if (customHeight!=0) this.setPrefHeight(customHeight);
    }
    
    /**
     * A null image leaves the current graphic in place; otherwise the image is forced to 30x30
     * without keeping its ratio and without smoothing.
     */
    public void showGraphic(Image image){
        if (image != null){
            ImageView imageView = new ImageView(image);
            imageView.setFitHeight(30);
            imageView.setFitWidth(30);
            imageView.setSmooth(false);
            imageView.setPreserveRatio(false);
            setGraphic(imageView);
        }
    }

    /**
     * The color applied by the last non-borne init.
     */
    public String getDefaultColor() {
        return defaultColor;
    }

    public CategoryInfo getCategoryInfo() {
        return mCategoryInfo;
    }

    public void setCategoryInfo(CategoryInfo mCategoryInfo) {
        this.mCategoryInfo = mCategoryInfo;
    }

    @Override
    public String toString() {
        return "CategoryButtonCaisse{" +
                "mCategoryInfo=" + mCategoryInfo +
                '}';
    }
}
