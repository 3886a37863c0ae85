/*
 * A button that carries a product together with the grid pane and quantity label tied to it. Click
 * handlers can then read all three back through the getters instead of looking them up. The
 * constructor sets only the preferred size; text, style and handlers come from the caller.
 * toString shows only the product.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class ButtonBoxAdditional extends Button {
    
    private ProductInfoExt mProductInfoExt ;
    private GridPane paneProduct;
    /**
     * Stored by reference, so a handler can update the visible quantity through getLabelQtt.
     */
    private Label labelQtt;

    public ButtonBoxAdditional(ProductInfoExt mProductInfoExt , GridPane paneProduct , Label labelQtt,double width , double height) {
        this.mProductInfoExt = mProductInfoExt;
        this.paneProduct = paneProduct;
        this.labelQtt = labelQtt ;
        setPrefWidth(width);
        setPrefHeight(height);
    }

    public ProductInfoExt getmProductInfoExt() {
        return mProductInfoExt;
    }

    public void setmProductInfoExt(ProductInfoExt mProductInfoExt) {
        this.mProductInfoExt = mProductInfoExt;
    }

    public GridPane getPaneProduct() {
        return paneProduct;
    }

    public void setPaneProduct(GridPane paneProduct) {
        this.paneProduct = paneProduct;
    }

    public Label getLabelQtt() {
        return labelQtt;
    }

    public void setLabelQtt(Label labelQtt) {
        this.labelQtt = labelQtt;
    }
    

    @Override
    public String toString() {
        return "itemButtonBorne{" +
                "mProductInfoExt=" + mProductInfoExt +
                '}';
    }
}
