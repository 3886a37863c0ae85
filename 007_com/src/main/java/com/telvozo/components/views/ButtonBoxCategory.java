/*
 * Builds a JavaFX button for one product category. Every constructor runs init, which sets the
 * label, background color and optional preferred size; showGraphic can later add an icon read from
 * disk. In normal mode the button shows the category name on the category's color. In borne mode
 * the name and color are ignored and the button is white with black 16pt Consolas text.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.text.TextAlignment;

/**
 * Button represent la caegorie du produit
 */
public class ButtonBoxCategory extends Button {

    /* Category */
    private CategoryInfo mCategoryInfo;

    private double customWidth = 0.0;

    private double customHeight = 0.0;

    /**
     * Fallback background used when the category has no color. init overwrites it only when a
     * color is present, so a repeat call keeps whatever color an earlier call set.
     */
    private String defaultColor = "#f5a623";

    public ButtonBoxCategory(CategoryInfo mCategoryInfo) {
        this.mCategoryInfo = mCategoryInfo;
        // The size fields are still 0.0 here, so this constructor never sets a preferred size and
        // the button keeps its computed size.
        init(mCategoryInfo, customWidth, customHeight, false);
    }

    public ButtonBoxCategory(CategoryInfo mCategoryInfo, double mCustomWidth, double mCustomHeight) {
        init(mCategoryInfo, mCustomWidth, mCustomHeight, false);
    }

    public ButtonBoxCategory(CategoryInfo mCategoryInfo, double mCustomWidth, double mCustomHeight, boolean borne) {
        init(mCategoryInfo, mCustomWidth, mCustomHeight, borne);
    }

    public void init(CategoryInfo mCategoryInfo, double mCustomWidth, double mCustomHeight, boolean borne) {
        this.mCategoryInfo = mCategoryInfo;
        this.customWidth = mCustomWidth;
        this.customHeight = mCustomHeight;

        if (borne == false) {
            if (this.mCategoryInfo != null) {
                this.setText(this.mCategoryInfo.getName());
                if (mCategoryInfo.getColor() != null) {
                    defaultColor = ColorUtils.getColor(mCategoryInfo.getColor());
                }
            }
            this.setTextAlignment(TextAlignment.CENTER);
            this.setWrapText(true);
            this.setStyle("-fx-background-color: " + defaultColor + ";");
        } else {
            this.setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; -fx-font-size : 16pt; -fx-font-family : Consolas;");
        }

        // A size of 0.0 leaves that preferred dimension untouched; for example init(cat, 120, 0.0,
        // false) sets only the width, to 120.
        if (customWidth != 0.0) {
            this.setPrefWidth(customWidth);
        }
        if (customHeight != 0.0) {
            this.setPrefHeight(customHeight);
        }
    }

    public void showGraphic(FilerUtils m_FilerUtils) {
        if (mCategoryInfo != null && mCategoryInfo.getPath() != null) {
            // The file is looked up under images/catagories/ plus the category path. No graphic is
            // set when the path is null or the file does not exist.
            File image = m_FilerUtils.getFileFullPath("images/catagories/" + mCategoryInfo.getPath());
            if (image.exists()) {
                // The image is loaded at 30 by 30 pixels, without keeping its aspect ratio and
                // without smoothing.
                Image imageFX = new Image(image.toURI().toString(), 30, 30, false, false);
                this.setGraphic(new ImageView(imageFX));
            }
        }
    }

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
        return "CategoryButtonCaisse{" + "mCategoryInfo=" + mCategoryInfo + '}';
    }

}
