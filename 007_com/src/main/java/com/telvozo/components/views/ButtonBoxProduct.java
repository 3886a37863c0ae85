/*
 * Builds a product button whose graphic is a grid holding a wrapped name label, with the sell
 * price on a second line, and optionally a stock badge. The five-argument constructor stores the
 * settings and calls initialize. initialize applies the size, picks the background color, builds
 * the labels and uses the licence, inventory and stock flags to decide whether to show the badge.
 * The three-argument constructor only stores the product and applies the size, so no color, text
 * or graphic appears until initialize is called.
 */
package com.telvozo.components.views;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.ColorUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

/**
 * Button represent le produit
 */
public class ButtonBoxProduct extends Button {

    private ProductInfoExt mProductInfoExt;

    private double customWidth = 0.0;

    private double customHeight = 0.0;

    private String defaultColor = "#f5a623";

    private Boolean hide_stock = false;

    private Boolean inventory_management = false;

    /**
     * initialize unboxes hide_stock and inventory_management, so neither may be null.
     */
    public ButtonBoxProduct(ProductInfoExt mProductInfoExt, double mCustomWidth, double mCustomHeight, Boolean hide_stock, Boolean inventory_management) {
        this.mProductInfoExt = mProductInfoExt;
        this.customWidth = mCustomWidth;
        this.customHeight = mCustomHeight;
        this.hide_stock = hide_stock;
        this.inventory_management = inventory_management;
        initialize();
    }

    /**
     * Both flags stay false, so a later initialize call never shows the stock badge.
     */
    public ButtonBoxProduct(ProductInfoExt mProductInfoExt, double mCustomWidth, double mCustomHeight) {
        this.mProductInfoExt = mProductInfoExt;
        this.customWidth = mCustomWidth;
        this.customHeight = mCustomHeight;
        if (customWidth != 0.0) {
            this.setPrefWidth(customWidth);
        }
        if (customHeight != 0.0) {
            this.setPrefHeight(customHeight);
        }
    }

    public void initialize() {
        this.setTextAlignment(TextAlignment.CENTER);
        if (this.customWidth != 0.0) {
            this.setPrefWidth(customWidth);
        }
        // setPrefHeight for button
        if (this.customHeight != 0.0) {
            this.setPrefHeight(customHeight);
        }

        // mProductInfoExt must be non-null here. A null or empty color keeps defaultColor
        // unchanged.
        if(mProductInfoExt.getColor() != null && ! mProductInfoExt.getColor().isEmpty()){
            defaultColor = ColorUtils.getColor(mProductInfoExt.getColor());
        }

        /* add Style bakground color */
        this.setStyle("-fx-background-color: " + defaultColor + ";");

        /* create GridPane for name and stock */
        GridPane paneName = new GridPane();
        // The grid copies the button's preferred size, so the custom size must be applied above
        // first. Without a custom size this value is USE_COMPUTED_SIZE (-1).
        paneName.setPrefHeight(this.getPrefHeight());
        paneName.setPrefWidth(this.getPrefWidth());
        /* name product */
        String name = mProductInfoExt.getName();

        /* Add price on name products */
        if (!(mProductInfoExt.isFree_price() == true || mProductInfoExt.isMany_size() == true)) {
            // Free-price and multi-size products show only their name, with no price line.
            name += "\n" + Formats.CURRENCY.formatValue(mProductInfoExt.getPriceSell());
        }

        /* create nameProduct */
        Label nameProduct = new Label(name);
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.getStyleClass().add("text-white");
        nameProduct.setStyle("-fx-background-color: " + defaultColor + ";");
        nameProduct.setWrapText(true);
        nameProduct.setPrefHeight(paneName.getPrefHeight());

        // other licences show stock only for storable products
        if (("venteDetail".equals(AppLocal.licence) && inventory_management && !hide_stock)
                || !("venteDetail".equals(AppLocal.licence)) && inventory_management && !hide_stock && mProductInfoExt.isStorable() == true) {
            /* Stock du produit */
            Label m_labelStockQty = new Label(Formats.INT.formatValue(mProductInfoExt.getQuantity()));
            // Reached under licence venteDetail whenever inventory management is on and stock is
            // not hidden. Under any other licence the product must also be storable.
            m_labelStockQty.getStyleClass().add("m-badge-stock");

            // At or below the minimum stock the badge gets the red class; for example quantity 3
            // with minimum 3 is red, while quantity 4 is not.
            if (mProductInfoExt.getQuantity() <= mProductInfoExt.getMin_store()) {
                m_labelStockQty.getStyleClass().add("bg_red");
            } else {
                m_labelStockQty.getStyleClass().add("bg_57606f");
            }

            // Splits the row 30/70, so a 200-pixel button gives a 60-pixel badge and a 140-pixel
            // name. Without a positive width, both labels size themselves.
            m_labelStockQty.setPrefWidth(paneName.getPrefWidth() > 0 ? paneName.getPrefWidth() * 0.3 : Label.USE_COMPUTED_SIZE);
            nameProduct.setPrefWidth(paneName.getPrefWidth() > 0 ? paneName.getPrefWidth() * 0.70 : Label.USE_COMPUTED_SIZE);
            paneName.add(nameProduct, 0, 0);
            /* add stock for grid */
            paneName.add(m_labelStockQty, 1, 0);
        } else {
            nameProduct.setPrefWidth(paneName.getPrefWidth());
            paneName.add(nameProduct, 0, 0);
        }

        // set gegraphic
        this.setGraphic(paneName);
    }

    public ProductInfoExt getProductInfoExt() {
        return mProductInfoExt;
    }

    public void setProductInfoExt(ProductInfoExt mProductInfoExt) {
        this.mProductInfoExt = mProductInfoExt;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    @Override
    public String toString() {
        return "ButtonBoxProduct{" + "mProductInfoExt=" + mProductInfoExt + ", customWidth=" + customWidth + ", customHeight=" + customHeight + ", defaultColor=" + defaultColor + ", hide_stock=" + hide_stock + ", inventory_management=" + inventory_management + '}';
    }

}
