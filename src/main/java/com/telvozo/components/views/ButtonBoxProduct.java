/*
 * Product tile buttons: a background color taken from the product or from a default, an optional
 * image on the left half, the upper-cased name with its price for fixed-price items, and an
 * optional stock badge. The six-argument constructor stores the size and stock flags and then
 * calls initialize to build the graphic. The three-argument one only sizes the button, and the
 * stock flags stay false. initialize reads the preferred size, so the custom dimensions must be
 * applied before the panes are sized.
 */
package com.telvozo.components.views;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.ColorUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

public class ButtonBoxProduct extends Button {

    private ProductInfoExt mProductInfoExt;
    private double customWidth = 0;
    private double customHeight = 0;
    /**
     * Fallback background used when the product has no color; initialize overwrites it with the
     * product's color through ColorUtils.
     */
    private String defaultColor = "#f5a623";
    private Boolean hide_stock =false;
    private Boolean inventory_management =false;



    public ButtonBoxProduct(ProductInfoExt productInfoExt, double customWidth, double customHeight, Boolean hide_stock,Boolean inventory_management, Image image) {
        this.mProductInfoExt = productInfoExt;
        this.customWidth = customWidth;
        this.customHeight = customHeight;
        this.hide_stock=hide_stock;
        this.inventory_management=inventory_management;
        initialize(image);
    }

    public ButtonBoxProduct(ProductInfoExt productInfoExt, double customWidth, double customHeight) {
        this.mProductInfoExt = productInfoExt;
        this.customWidth = customWidth;
        this.customHeight = customHeight;
        if (this.customWidth != 0) {
            setPrefWidth(this.customWidth);
        }
        if (this.customHeight != 0) {
            setPrefHeight(this.customHeight);
        }
    }

    /**
     * Each call rebuilds the graphic and inline style from scratch, so calling it twice replaces
     * the earlier layout rather than adding to it.
     */
    public void initialize(Image image) {
        setTextAlignment(TextAlignment.CENTER);

        if (this.customWidth != 0) {
            setPrefWidth(this.customWidth);
        }

        if (this.customHeight != 0) {
            setPrefHeight(this.customHeight);
        }

        // Both null and empty product colors keep the default, so ColorUtils is only given a
        // non-empty value.
        if(mProductInfoExt.getColor()!=null && !mProductInfoExt.getColor().isEmpty()){
            defaultColor= ColorUtils.getColor(mProductInfoExt.getColor());
        }

        int column = 0;
        int size_product=9;
        setStyle("-fx-background-color: " + defaultColor + ";");

        GridPane paneName=new GridPane();
        GridPane paneProdcut=new GridPane();
        paneProdcut.setPrefHeight(getPrefHeight());
        paneProdcut.setPrefWidth(getPrefWidth());

        // With an image the picture takes the first half of the width at 90% of the height, the
        // name pane takes the other half, and the font drops from 9pt to 8pt.
        if(image!=null){
            Label labelImage=new Label();
            labelImage.setPrefWidth(paneProdcut.getPrefWidth()*0.5);
            labelImage.setPrefHeight(paneProdcut.getPrefHeight());
            ImageView imageOption=new ImageView(image);

            imageOption.setFitHeight(paneProdcut.getPrefHeight()*0.9);
            imageOption.setFitWidth(paneProdcut.getPrefWidth()*0.5);
            imageOption.setPreserveRatio(false);
            imageOption.setSmooth(false);

            labelImage.setGraphic(imageOption);
            paneProdcut.add(labelImage, column++,0);

            paneName.setPrefWidth(getPrefWidth()*0.5);

            size_product=8;

        }else{
            paneName.setPrefWidth(getPrefWidth());
        }

        paneName.setPrefHeight(getPrefHeight());

        String name = mProductInfoExt.getName().toUpperCase();

        // The price is added on a second line only for products without a bar code, free price or
        // several sizes and with a non-zero price; a product "cola" at 2.5 shows "COLA" above the
        // currency-formatted 2.5.
        if(!mProductInfoExt.isHas_bar_code() && !mProductInfoExt.isFree_price() && !mProductInfoExt.isMany_size()  && mProductInfoExt.getPriceSell()!=0) {
            name = name + "\n" + Formats.CURRENCY.formatValue(mProductInfoExt.getPriceSell());
        }

        Label nameProduct = new Label(name);
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.getStyleClass().add("text-white");
        nameProduct.setStyle("-fx-background-color: " + defaultColor + "; -fx-font-size : "+size_product+"pt;");
        nameProduct.setWrapText(true);
        nameProduct.setPrefHeight(paneName.getPrefHeight());

        // The badge needs inventory management on and stock not hidden. Under the "venteDetail"
        // licence it shows for every product, under any other licence only for storable ones.
        if(("venteDetail".equals(AppLocal.licence) && inventory_management && !hide_stock) || (!"venteDetail".equals(AppLocal.licence) &&  inventory_management && !hide_stock && mProductInfoExt.isStorable())){

            Label m_labelStockQty=new Label(Formats.INT.formatValue(mProductInfoExt.getQuantity()));
            m_labelStockQty.getStyleClass().add("m-badge-stock");

            // The badge turns red when the quantity is at or below the minimum: quantity 3 with
            // minimum 3 is red, quantity 4 is grey.
            if(mProductInfoExt.getQuantity() <= mProductInfoExt.getMin_store()){
                m_labelStockQty.getStyleClass().add("bg_red");
            }else{
                m_labelStockQty.getStyleClass().add("bg_57606f");
            }
            // Splits the name pane 30/70 between badge and name; when the pane has no positive
            // width, for example if no size was set, both fall back to computed size.
            m_labelStockQty.setPrefWidth(paneName.getPrefWidth() > 0 ? paneName.getPrefWidth()*0.3 : Label.USE_COMPUTED_SIZE);
            nameProduct.setPrefWidth(paneName.getPrefWidth() > 0 ? paneName.getPrefWidth()*0.7 : Label.USE_COMPUTED_SIZE);
            paneName.add(nameProduct,0,0);
            paneName.add(m_labelStockQty,1,0);
        }else{
            nameProduct.setPrefWidth(paneName.getPrefWidth());
            paneName.add(nameProduct,0,0);
        }

        // column is 1 after an image was added, so the name pane lands to its right; otherwise it
        // takes column 0.
        paneProdcut.add(paneName, column,0);

        setGraphic(paneProdcut);
    }

    public ProductInfoExt getProductInfoExt() {
        return mProductInfoExt;
    }

    public void setProductInfoExt(ProductInfoExt mProductInfoExt) {
        this.mProductInfoExt = mProductInfoExt;
    }

    /**
     * Returns the resolved color only after initialize has run; before that it is the hard-coded
     * fallback.
     */
    public String getDefaultColor() {
        return defaultColor;
    }


    @Override
    public String toString() {
        return "ButtonBoxProduct{" +
                "mProductInfoExt=" + mProductInfoExt +
                ", customWidth=" + customWidth +
                ", customHeight=" + customHeight +
                ", defaultColor=" + defaultColor +
                ", hide_stock=" + hide_stock +
                ", inventory_management=" + inventory_management +
                '}';
    }
}
