/*
 * Builds one product tile for picking an additional item: a column holding a product button, an
 * optional name and a price strip, with a footer row holding minus, quantity and plus controls.
 * Callers chain the setters and then call build(), which reads every field, so the size, product,
 * line index and price alignment must be set first. The plus and minus buttons are given the same
 * product button, tile and quantity label, so either one acts on one shared counter. build()
 * stores the child nodes in getProperties() under string keys, so code that holds only the tile
 * can reach them.
 */
package com.telvozo.components;

import com.telvozo.components.views.ButtonBoxAdditional;
import com.telvozo.components.views.ButtonBoxAdditionalQtt;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class PaneAdditional extends GridPane {
    
    /**
     * Preferred tile size; build() derives every section size from these two values, and they stay
     * 0 if their setters are not called.
     */
    private  double width_additionnal;
    private  double height_additionnal;
    
    public PaneAdditional width_additionnal(double width_additionnal){
        this.width_additionnal = width_additionnal;
        return this;
    }
    
    public PaneAdditional height_additionnal(double height_additionnal){
        this.height_additionnal = height_additionnal;
        return this;
    }
    
    public PaneAdditional product(ProductInfoExt product){
        this.product = product;
        return this;
    }
    
    public PaneAdditional indice_line_additional(int indice_line_additional){
        this.indice_line_additional = indice_line_additional;
        return this;
    }
    
    public PaneAdditional price_position(Pos price_position){
        this.price_position = price_position;
        return this;
    }

    /**
     * Fraction of the tile width, not its height, that gives the price strip its height; it is
     * larger when product names are hidden. For a tile 200 wide: 30 with names hidden, 25
     * otherwise.
     */
    private  double percent_height_price = AppLocal.HIDE_NAME_PRODUCTS ? 0.15 : 0.125;
    private  ProductInfoExt product;
    /**
     * Each colour is resolved once, when the object is created, so later changes to the AppLocal
     * values do not reach a tile that already exists.
     */
    private  String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    private  String text_color_borne_hex  = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private  String text_color_items_hex  = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
    private  String bg_color_items_hex  = ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);
    /**
     * Index of the ticket line whose quantity fills the label; -1 skips the lookup, and any other
     * value, including the default 0, is read from AppLocal.ticketBorne.
     */
    private  int indice_line_additional;
    private  Pos price_position;
    
    public PaneAdditional image_product(ImageView image_product){
        this.image_product = image_product;
        return this;
    }

    private ImageView image_product;
    /**
     * Each call adds new children to the tile, so it is meant to run once per instance, after the
     * setters.
     */
    public PaneAdditional build(){
        Label labelQtt = new Label();
        GridPane pane_footer = new GridPane();

        
        setPrefWidth(width_additionnal);
        setPrefHeight(height_additionnal);
        setVgap(2);
        setHgap(2);
        pane_footer.setHgap(5);
        pane_footer.setVgap(5);
        
        double heightPrice = getPrefWidth()*percent_height_price;
        
        // The footer takes 15% of the tile height; each quantity button takes 26% of its width and
        // the label 40%. A 200-wide footer gives 52 + 80 + 52, with the two 5px gaps fitting in
        // the rest.
        pane_footer.setPrefHeight(getPrefHeight()*0.15);
        pane_footer.setPrefWidth(getPrefWidth());
        pane_footer.setAlignment(Pos.CENTER);

        labelQtt.setPrefHeight(pane_footer.getPrefHeight());

        ButtonBoxAdditionalQtt increaseQtt = new ButtonBoxAdditionalQtt(product, pane_footer.getPrefWidth() * 0.26, pane_footer.getPrefHeight(), "+");

        ButtonBoxAdditionalQtt decreaseQtt = new ButtonBoxAdditionalQtt(product, pane_footer.getPrefWidth() * 0.26, pane_footer.getPrefHeight(), "-");

        labelQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.4);
        labelQtt.setAlignment(Pos.CENTER);

        
        pane_footer.add(decreaseQtt, 0, 0);
        pane_footer.add(labelQtt, 1, 0);
        pane_footer.add(increaseQtt, 2, 0);

        pane_footer.setAlignment(Pos.CENTER);

        increaseQtt.setStyle("-fx-text-fill: "+text_color_borne_hex+"; -fx-background-color: #ffffff;"
                + "-fx-border-color: "+ color_hex+ "; -fx-font-size: 14px;");

        decreaseQtt.setStyle("-fx-text-fill: "+text_color_borne_hex+"; -fx-background-color: #ffffff;"
                + "-fx-border-color: "+color_hex+"; -fx-font-size: 14px;");

        labelQtt.setStyle("-fx-text-fill: "+text_color_borne_hex+"; -fx-background-color: #ffffff;"
                + "-fx-border-color: "+color_hex+"; -fx-font-size: 14px;");

        // Needs product to be set, since the price and later the name are read from it without a
        // null check.
        final Label priceProduct = new Label((Formats.CURRENCY.formatValue(product.getPriceSell())));

        priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: #ffffff; -fx-border-color: "+ color_hex+"; -fx-background-color: "+color_hex+";");

        priceProduct.setAlignment(Pos.CENTER);

        priceProduct.setPrefWidth(width_additionnal * 0.3);

        priceProduct.setPrefHeight(heightPrice);

        // The product button fills 70% of the tile height and gets the tile and the quantity
        // label, so it can update the count too.
        ButtonBoxAdditional btnProdcut = new ButtonBoxAdditional(product, this, labelQtt, getPrefWidth(),getPrefHeight()*0.7);

        increaseQtt.setBtnProdcut(btnProdcut);

        increaseQtt.setPaneProduct(this);

        increaseQtt.setLabelQtt(labelQtt);

        decreaseQtt.setBtnProdcut(btnProdcut);

        decreaseQtt.setPaneProduct(this);

        decreaseQtt.setLabelQtt(labelQtt);

        // Shows the quantity already on the ticket line, so a reopened tile starts from the
        // current count instead of a blank label.
        if (indice_line_additional != -1) {

            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_additional);

            labelQtt.setText(line.printMultiply());

        }
        
        double widthImage = getPrefWidth();
        
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(widthImage);
        pane_bottom_price.setPrefHeight(heightPrice);
        
        pane_bottom_price.setAlignment(price_position);
        pane_bottom_price.add(priceProduct,0,0);
        

        Label nameProduct = new Label(product.getName().toUpperCase());

        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(getPrefHeight()*0.125);

        nameProduct.setAlignment(Pos.CENTER);
        
        // With an image, the price strip takes the image's own width, so the price lines up under
        // the picture instead of spanning the whole tile.
        if (image_product != null) {
            btnProdcut.setGraphic(image_product);
            pane_bottom_price.setPrefWidth(image_product.getBoundsInLocal().getWidth());
        }
        
        GridPane paneInfoProduct = new GridPane();
        paneInfoProduct.setPrefWidth(width_additionnal);
        paneInfoProduct.setPrefHeight(height_additionnal);
        
        // Row counter: when names are hidden, the price strip moves up into row 1 and leaves no
        // empty row.
        int j = 0;

        paneInfoProduct.add(btnProdcut, 0, j++);

        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneInfoProduct.add(nameProduct, 0, j++);
        }
        
        paneInfoProduct.add(pane_bottom_price, 0, j++);
        
        
        // The info column goes in row 0 and the quantity footer below it, in row 1.
        add(paneInfoProduct, 0, 0);
        add(pane_footer, 0, 1);

        //adding data
        this.getProperties().put("button", btnProdcut);

        this.getProperties().put("name", nameProduct);

        this.getProperties().put("footer", pane_footer);
        
        this.getProperties().put("price", priceProduct);

        this.getProperties().put("decreaseQtt", decreaseQtt);

        this.getProperties().put("labelQtt", labelQtt);

        this.getProperties().put("increaseQtt", increaseQtt);
        
        this.getProperties().put("pane_bottom_price", pane_bottom_price);
        
        this.getProperties().put("paneInfoProduct", paneInfoProduct);
        
        setStyle("-fx-background-color: transparent;");
        
        return this;
    }
    

    

}
