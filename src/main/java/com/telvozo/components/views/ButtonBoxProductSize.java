/*
 * A button for one product size, showing caller-given text at a fixed preferred size. The
 * six-argument constructor also sets an inline style with the given background and text colors and
 * a 16pt font. The four-argument one leaves styling to CSS and echoes the text to standard output.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.ProductSizeInfo;

import javafx.scene.control.Button;

public class ButtonBoxProductSize extends Button {

    private ProductSizeInfo productSize;


    public ButtonBoxProductSize(ProductSizeInfo productSize,double width,double height,String text_button,String bg_color,String text_color) {
        this.productSize = productSize;
        setText(text_button);

        // The colors are pasted into the CSS string as given, so they must be valid JavaFX CSS
        // color values, such as a hex string.
        setStyle("-fx-background-color: "+ bg_color +"; -fx-text-fill: "+text_color+"; -fx-font-size: 16pt;");

        setPrefWidth(width);
        setPrefHeight(height);
    }

    public ButtonBoxProductSize(ProductSizeInfo productSize, double width, double height, String text_button) {
        this.productSize = productSize;
        System.out.println("+++++++++ text_button : "+text_button);
        setText(text_button);

        setPrefWidth(width);
        setPrefHeight(height);
    }

    public ProductSizeInfo getProductSize() {
        return productSize;
    }

    public void setProductSize(ProductSizeInfo productSize) {
        this.productSize = productSize;
    }

    /**
     * Only the size data is printed, not the text or colors.
     */
    @Override
    public String toString() {
        return "SizeButtonBorne{" +
                "productSize=" + productSize +
                '}';
    }
}
