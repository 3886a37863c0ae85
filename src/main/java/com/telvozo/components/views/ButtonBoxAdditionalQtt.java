/*
 * A button that shows a quantity string as its text and carries a product. The constructor sets
 * only the product, size and text; paneProduct, labelQtt and btnProdcut stay null until their
 * setters are called. Code reading them must therefore run after that wiring.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class ButtonBoxAdditionalQtt extends Button {
    
    private ProductInfoExt mProductInfoExt ;
    private GridPane paneProduct;
    private Label labelQtt;
    /**
     * A reference to another button only; nothing here adds it to the scene graph.
     */
    private Button btnProdcut ;

    public ButtonBoxAdditionalQtt(ProductInfoExt mProductInfoExt , double width , double height,String qtt) {
        this.mProductInfoExt = mProductInfoExt;
        setPrefWidth(width);
        setPrefHeight(height);
        // The quantity string is shown exactly as given, with no formatting or parsing.
        setText(qtt);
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

    public Button getBtnProdcut() {
        return btnProdcut;
    }

    public void setBtnProdcut(Button btnProdcut) {
        this.btnProdcut = btnProdcut;
    }
    

    @Override
    public String toString() {
        return "itemButtonBorne{" +
                "mProductInfoExt=" + mProductInfoExt +
                '}';
    }
}
