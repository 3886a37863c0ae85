/*
 * Button for one product size that shows caller-supplied text in 16pt on the given background and
 * text colors. It keeps the ProductSizeInfo for the click handler.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.ProductSizeInfo;

import javafx.scene.control.Button;

public class ButtonBoxProductSize extends Button {

    /* ProductSize */
    private ProductSizeInfo productSize;

    public ButtonBoxProductSize(ProductSizeInfo productSize, double width, double height, String text_button, String bg_color, String text_color) {
        this.productSize = productSize;
        this.setText(text_button);
        // Both color strings are inserted into the inline CSS unchanged, so they must be valid
        // JavaFX color values.
        this.setStyle("-fx-background-color: " + bg_color + "; -fx-text-fill: " + text_color + "; -fx-font-size: 16pt;");

        this.setPrefWidth(width);
        this.setPrefHeight(height);
    }

    public ProductSizeInfo getProductSize() {
        return productSize;
    }

    public void setProductSize(ProductSizeInfo productSize) {
        this.productSize = productSize;
    }

    @Override
    public String toString() {
        return "SizeButtonBorne{" + "productSize=" + productSize + '}';
    }

}
