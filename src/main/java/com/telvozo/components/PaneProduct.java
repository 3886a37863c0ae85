/*
 * Builds one product tile as a JavaFX Button for a kiosk product grid, styled from static AppLocal
 * settings. The caller chains the fluent setters (product, sizes, images, shared measurement
 * lists, layout flags) and then calls build(), which creates the name label, price label and image
 * label and arranges them in a GridPane in one of four layouts. A best-selling product gets a
 * StackPane with a badge over that grid. build() finishes by calling either setEnablePaneProduct
 * or setDisablePaneProduct. Both set the button graphic from the panes build() created, so they
 * are only meaningful after build() has run, and they can be called again later to switch state.
 */
package com.telvozo.components;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.ColorUtils;

import java.util.HashMap;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

/**
 * Colours are resolved once in the constructor and layout values come from the setters; build()
 * reads both, so the setters must be called before build().
 */
public class PaneProduct extends Button {

    private  String color_hex;
    private final String text_color_borne_hex;
    private final String text_color_items_hex;
    private String bg_color_items_hex;
    private ProductInfoExt product;
    private double heightPane;
    private double widthPane;
    private int sizeDescription;
    private int sizeProduct;
    private ImageView imageProduct;
    private ImageView imageDisableProduct;
    /**
     * The three lists are supplied by the caller and build() appends to them, so one set of lists
     * can collect the measurements of many tiles. They must be non-null before build() runs.
     */
    private List<Double> image_products_height;
    private List<Double> image_products_width;
    private List<Double> percents_height_image;
    /**
     * Index into price_positions, read from AppLocal.POSITION_PRICE when it is non-empty and
     * otherwise 2 (bottom right). A non-numeric setting makes Integer.parseInt throw while the
     * tile is being constructed.
     */
    private int price_position =  AppLocal.POSITION_PRICE !=null 
        && !AppLocal.POSITION_PRICE.isEmpty() 
        ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;
    /**
     * Filled in the constructor with keys 0, 1 and 2 for bottom left, bottom center and bottom
     * right. For example, a configured "1" aligns the default price row to BOTTOM_CENTER.
     */
    private HashMap<Integer, Pos> price_positions =  new HashMap<Integer, Pos>();
    private boolean custome_shape_price;
    private ImageView imageLabeledProduct;
    private ImageView imageBestSale;
    private boolean first_product_moment;
    private boolean second_product_moment;
    private String background;
    private int step_product;
    private final String text_color_price_hex;
    private GridPane paneProduct;
    private StackPane stack_pane_product;
    private GridPane paneName;
    private Label priceProduct;
    private int number_items;
    /**
     * The map entries and colours are set up here, so every later alignment lookup and style
     * string depends on this constructor having run.
     */
    public PaneProduct() {
        price_positions.put(0, Pos.BOTTOM_LEFT); 
        price_positions.put(1, Pos.BOTTOM_CENTER);
        price_positions.put(2, Pos.BOTTOM_RIGHT);

        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);
        this.text_color_borne_hex = AppLocal.HIDE_BACKGROUND_PRODUCTS ? "white"
                : ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
                this.text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
        this.bg_color_items_hex = ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);
        this.background=  AppLocal.HIDE_BACKGROUND_PRODUCTS ? "transparent"
                                                                         : "white";
        // Overrides the value assigned just above. With HIDE_BACKGROUND_PRODUCTS the name label
        // background becomes transparent; otherwise it keeps the configured item background
        // colour.
        this.bg_color_items_hex=        AppLocal.HIDE_BACKGROUND_PRODUCTS ? "transparent"
                                                                         : ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);
        this.text_color_price_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_PRICE);
    }

    public PaneProduct imageLabeledProduct(ImageView imageLabeledProduct){
        this.imageLabeledProduct =imageLabeledProduct;
        return this;
    }

    public PaneProduct product(ProductInfoExt product) {
        this.product = product;
        return this;
    }

    public PaneProduct heightPane(double heightPane) {
        this.heightPane = heightPane;
        return this;
    }

    public PaneProduct widthPane(double widthPane) {
        this.widthPane = widthPane; 
        return this;
    }

    public PaneProduct sizeProduct(int sizeProduct) {
        this.sizeProduct = sizeProduct;
        return this;
    }

    public PaneProduct sizeDescription(int sizeDescription) {
        this.sizeDescription = sizeDescription;
        return this;
    }

    public PaneProduct imageProduct(ImageView imageProduct) {
        this.imageProduct = imageProduct;
        return this;
    }

    public PaneProduct imageDisabeleProduct(ImageView imageDisableProduct) {
        this.imageDisableProduct = imageDisableProduct;
        return this;
    }

    public PaneProduct image_products_height(List<Double> image_products_height) {
        this.image_products_height = image_products_height;
        return this;
    }

    public PaneProduct image_products_width(List<Double> image_products_width) {
        this.image_products_width = image_products_width;
        return this;
    }

    public PaneProduct percents_height_image(List<Double> percents_height_image) {
        this.percents_height_image = percents_height_image;
        return this;
    }

    public PaneProduct custome_shape_price(boolean custome_shape_price) {
        this.custome_shape_price = custome_shape_price;
        return this;
    }

    public PaneProduct imageBestSale(ImageView imageBestSale) {
        this.imageBestSale = imageBestSale;
        return this;
    }

    public PaneProduct first_product_moment(boolean first_product_moment) {
        this.first_product_moment = first_product_moment;
        return this;
    }

    public PaneProduct second_product_moment(boolean second_product_moment) {
        this.second_product_moment = second_product_moment;
        return this;
    }
    public PaneProduct step_product(int step_product){
        this.step_product = step_product;
        return this;
    }
    public PaneProduct number_items(int number_items){
        this.number_items = number_items;
        return this;
    }
    /**
     * Needs product, the three measurement lists and the sizes to be set first, and imageBestSale
     * as well for a best-selling product. Each call rebuilds every pane from scratch and replaces
     * the button graphic.
     */
    public PaneProduct build() {

        boolean existImage = false;
        paneProduct = new GridPane();
        this.setPrefHeight(heightPane);
        this.setPrefWidth(widthPane);
        paneProduct.setPrefHeight(heightPane);
        paneProduct.setPrefWidth(widthPane);
        paneProduct.setAlignment(Pos.CENTER);
        paneName = new GridPane();
        
        paneName.setAlignment(Pos.CENTER);
        Label label_description = null;
        // Share of the tile height given to the image. With names hidden it is 0.9, or 0.85 for a
        // custom price shape; with names shown it is 0.75, or 0.85 for a custom shape. For
        // example, 0.75 of a 200 px tile gives a 150 px image label.
        double percent_height_image = (AppLocal.HIDE_NAME_PRODUCTS ? 
            (custome_shape_price ? 0.85 : 0.9) 
            : (custome_shape_price ? 0.85 : 0.75));
        // The share is recorded before the second layout subtracts 0.1 from it, so the list always
        // holds the unadjusted value.
        percents_height_image.add(percent_height_image);

        priceProduct = new Label(printPrice());
        // Horizontal kiosks always use 12pt. Otherwise a custom price shape uses 20pt and the rest
        // use 13pt. AppLocal.type_borne must be non-null, because equals is called on it.
        String size_price = (AppLocal.type_borne.equals("horizontal") ?  "12pt" :
            (custome_shape_price ? "20pt": "13pt"));
        // Both special layouts draw the price in white, a custom shape draws it in black, and
        // every other case uses the configured price colour.
        String colorPrice = (first_product_moment ||second_product_moment  ? "#ffffff" : 
            (custome_shape_price ? "#000000" : this.text_color_price_hex));
        // With a hidden price background or a custom shape the label is fully transparent.
        // Otherwise its border and fill both use the kiosk colour, giving it a solid badge look.
        if(AppLocal.HIDE_BACKGROUND_PRICE || custome_shape_price){
            priceProduct.setStyle("-fx-font-size: "+size_price+";"
                + " -fx-text-fill: " + colorPrice + ";"
                + " -fx-border-color: transparent;"
                + " -fx-background-color: transparent;");
        }else{
            priceProduct.setStyle("-fx-font-size: "+size_price+";"
                + " -fx-text-fill: " + colorPrice + ";"
                + " -fx-border-color: "+color_hex+ ";"
                + " -fx-background-color: "+color_hex+ ";");
        }

        
        System.out.println("++++++++ number_items : "+number_items);
        // The price label is wider when there are more than two items: a 250 px tile gives 100 px
        // with three items and 55 px with two. This width is applied only in the default and
        // second layouts; the first layout sets its own 40 %.
        double with_price = number_items > 2 ? widthPane * 0.40 : widthPane * 0.22; 
        // product must be set by now. The name is upper-cased and, when descriptions are enabled
        // and non-empty, the description is appended in parentheses, for example "COLA(33cl)".
        String name_product = product.getName().toUpperCase(); 
        if (AppLocal.SHOW_DESCRIPTION 
                && product.getDescription() != null
                && !product.getDescription().isEmpty()) {
            name_product = name_product + "(" + product.getDescription() + ")";
        }
        Label nameProduct = null;
        // The name label stays null when names are hidden globally or for this product, and every
        // later use of it checks for null.
        if(!AppLocal.HIDE_NAME_PRODUCTS && !product.isHide_name_in_borne()){ 
            nameProduct = new Label(name_product); 
            nameProduct.setAlignment(Pos.CENTER);
            nameProduct.setTextAlignment(TextAlignment.CENTER);
            paneName.setPrefWidth(paneProduct.getPrefWidth());
            nameProduct.setPrefWidth(paneProduct.getPrefWidth());
            // This rewrites the field itself: 22 becomes 19, while 19 and below are left
            // unchanged.
            sizeProduct = sizeProduct > 19 ?  sizeProduct - 3 : sizeProduct;
            nameProduct.setStyle("-fx-padding: 0 0 0 0; -fx-text-fill: " 
                + text_color_items_hex + "; -fx-font-size : " + sizeProduct + "pt; "
                + "-fx-font-family : " + AppLocal.FONT_FAMILY_PRODUCTS + "; -fx-font-weight: bold;"
                + " -fx-background-color: " + bg_color_items_hex + ";");
            nameProduct.setWrapText(true);
        }
        // The best-sale stack is reset to null on every build, so a rebuild for a product that is
        // no longer a best seller does not reuse the old stack. setEnable/setDisable choose their
        // graphic by checking this field.
        stack_pane_product = null;
        GridPane paneImageBestSale = null;
        // The badge grid is the same size as the tile and aligned to the top right. Layered in a
        // StackPane above paneProduct, it draws the badge over the tile's corner. From here on
        // this stack, not paneProduct, is the outermost node.
        if(product.isBest_sale()){
            paneImageBestSale = new GridPane();
            paneImageBestSale.setPrefHeight(heightPane);
            paneImageBestSale.setPrefWidth(widthPane);
            paneImageBestSale.setAlignment(Pos.TOP_RIGHT);
            paneImageBestSale.add(imageBestSale, 0, 0);

            stack_pane_product = new StackPane();
            stack_pane_product.setPrefHeight(heightPane); 
            stack_pane_product.setPrefWidth(widthPane);
            stack_pane_product.getChildren().add(paneProduct); 
            stack_pane_product.getChildren().add(paneImageBestSale); 
        }

        // With an image there are three layouts. The first places the name on top and the image
        // beside a price column. The second stacks name, a shorter image and a centered price row.
        // The default stacks image, name and a price row with a background strip.
        if (imageProduct != null) {
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(imageProduct);
            labelImage.setPrefHeight(heightPane * percent_height_image);
            labelImage.setPrefWidth(widthPane);

            paneName.setStyle("-fx-background-color:  "+ background +";");
            labelImage.setStyle("-fx-background-color:  "+background+";");

            // j is the next free grid row; each layout advances it as it adds rows.
            int j = 0;

            if(first_product_moment){
                System.out.println("+++++++++++++++++ here we are 2");
                GridPane productWithoutBackGround = new GridPane();
                productWithoutBackGround.setPrefWidth(widthPane);
                productWithoutBackGround.setPrefHeight(heightPane);
                if(nameProduct != null)nameProduct.setAlignment(Pos.CENTER_RIGHT);
                if(nameProduct != null)nameProduct.setPrefWidth(widthPane - 30);
                paneName.setPrefWidth(widthPane);

                priceProduct.setPrefWidth(widthPane * 0.40);
                priceProduct.setPrefHeight(heightPane * 0.09);
                priceProduct.setAlignment(Pos.CENTER);
                paneName.setAlignment(Pos.CENTER_LEFT);
                paneName.setStyle("-fx-background-color:  transparent;");

                // Only the global flag is checked here. If only the product hides its name, the
                // empty paneName still receives a background strip.
                if(! AppLocal.HIDE_NAME_PRODUCTS){ 
                    if(nameProduct != null)paneName.add(nameProduct, 0, 0);
                    StackPane stack_pane_name = getBackgroundName(paneName);
                    productWithoutBackGround.add(stack_pane_name, 0, j++,2,1);
                }
                GridPane pane_bottom_price = new GridPane();
                // The price column takes whichever height is larger, the image's real height or
                // its allotted share. For example, with a 200 px tile at 0.75 the share is 150 px,
                // and a 180 px tall image raises the column to 180 px.
                if(imageProduct.getBoundsInLocal().getHeight() > heightPane * percent_height_image){
                    pane_bottom_price.setPrefHeight(imageProduct.getBoundsInLocal().getHeight());
                }else{
                    pane_bottom_price.setPrefHeight(heightPane * percent_height_image);
                }
                // The image takes 70 % of the width in column 0 and the price column takes the
                // remaining 30 % in column 1.
                labelImage.setPrefWidth(widthPane * 0.70);
                productWithoutBackGround.add(labelImage, 0, j);
                pane_bottom_price.setPrefWidth(widthPane * 0.30);
                pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
                // A price is shown only when the sell price is non-zero, or the product uses
                // points and has a non-zero points price, and the product does not hide its price.
                // The same test gates the price in every layout.
                if((product.getPriceSell() !=0.0 || (product.isUse_points() && product.getPrice_point() !=0.0)) 
                        && ! product.isHide_price_in_borne()){
                    GridPane panePrice = new GridPane();
                    panePrice.setPrefHeight(pane_bottom_price.getPrefHeight() * 0.4);
                    panePrice.setPrefWidth(pane_bottom_price.getPrefWidth() * 0.4);
                    panePrice.setAlignment(Pos.CENTER);
                    panePrice.add(priceProduct, 0, 0 );
                    pane_bottom_price.add(panePrice , 0 ,0);
                }
                productWithoutBackGround.add(pane_bottom_price , 1 , j);
                // The whole name-and-image grid is wrapped with a background strip behind it, so
                // the two-column area sits on the tile colour.
                StackPane stack_pane_price = getBackgroundName(productWithoutBackGround);
                paneProduct.add(stack_pane_price , 0 , 0);
                j++;
            }else{
                paneName.setPrefHeight(heightPane * 0.15);

                if(nameProduct != null)nameProduct.setPrefHeight(heightPane * 0.15);
                priceProduct.setPrefWidth(with_price);
                priceProduct.setPrefHeight(heightPane * 0.09);
                priceProduct.setAlignment(Pos.CENTER);

                GridPane pane_bottom_price = new GridPane();
                pane_bottom_price.setPrefWidth(widthPane);
                pane_bottom_price.setPrefHeight(heightPane * 0.1);

                // Default alignment comes from the configured price position. The second layout
                // overrides it to centered.
                pane_bottom_price.setAlignment(this.price_positions.get(this.price_position));

                if(second_product_moment){
                    System.out.println("+++++++++++++++++ here we are 3");
                    pane_bottom_price.setAlignment(Pos.CENTER);
                    pane_bottom_price.setPrefHeight(heightPane * 0.20);
                    pane_bottom_price.setStyle("-fx-background-color:  "+ background +";");
                    if(! AppLocal.HIDE_NAME_PRODUCTS){
                        if(nameProduct != null)paneName.add(nameProduct, 0, 0);
                        paneProduct.add(paneName, 0, j++);
                    }
                    // The image share is cut by 0.1 to make room for the taller price row: 0.75
                    // becomes 0.65, which is 130 px on a 200 px tile.
                    percent_height_image = percent_height_image - 0.1;
                    labelImage.setPrefHeight(heightPane * percent_height_image);
                    paneProduct.add(labelImage, 0, j++);
                    if((product.getPriceSell() !=0.0 || (product.isUse_points() && product.getPrice_point() !=0.0))
                            && ! product.isHide_price_in_borne()){
                        pane_bottom_price.add(priceProduct, 0, 0 );
                    }
                    paneProduct.add(pane_bottom_price , 0, j);
                }else{ 
                    System.out.println("+++++++++++++++++ here we are 4");
                    // The image is always row 0 and the name row 1. The price row lands at j,
                    // which is 2 when names are shown and 1 when they are hidden.
                    paneProduct.add(labelImage, 0, 0);
                    j++;
                    if(!AppLocal.HIDE_NAME_PRODUCTS){
                        if(nameProduct != null)paneName.add(nameProduct, 0, 0);
                        
                        paneProduct.add(paneName, 0, 1);
                        j++;
                    }
                    // background strip behind the upper half of the price row
                    StackPane stack_pane = new StackPane();
                    stack_pane.setPrefHeight(pane_bottom_price.getPrefHeight()); 
                    stack_pane.setPrefWidth(pane_bottom_price.getPrefWidth());
                    GridPane paneBackground = new GridPane();
                    paneBackground.setPrefHeight(pane_bottom_price.getPrefHeight()); 
                    paneBackground.setPrefWidth(pane_bottom_price.getPrefWidth());
                    Label labelBackground =  new Label();
                    // The strip covers only the top half of the row, and the price label is
                    // centered in the same stack. The label therefore straddles the edge where the
                    // tile background ends.
                    labelBackground.setPrefHeight(pane_bottom_price.getPrefHeight() * 0.5);
                    labelBackground.setPrefWidth(pane_bottom_price.getPrefWidth());
                    labelBackground.setStyle("-fx-background-color:  "+ background +";");
                    paneBackground.setAlignment(Pos.TOP_CENTER);
                    paneBackground.add(labelBackground, 0, 0); 
                    stack_pane.getChildren().add(paneBackground); 
                    
                    if((product.getPriceSell() != 0.0 || (product.isUse_points() && product.getPrice_point() != 0.0)) 
                            && ! product.isHide_price_in_borne()){
                        stack_pane.getChildren().add(priceProduct);
                    }

                    pane_bottom_price.add(stack_pane, 0,  0);
                    paneProduct.add(pane_bottom_price , 0, j);
                    j++;
                }
            }
            // The image's real bounds are recorded after layout, one entry per tile that has an
            // image.
            image_products_height.add(imageProduct.getBoundsInLocal().getHeight());
            image_products_width.add(imageProduct.getBoundsInLocal().getWidth());
            existImage = true;
        }
        // Without an image the name takes 90 % of the height and the price row 10 %. For example,
        // on a 200 px tile paneName gets 180 px and the name label 72 px.
        if (!existImage) {
            if (nameProduct != null) {

                paneName.add(nameProduct, 0, 0);
                paneName.setPrefHeight(heightPane * 0.9);
                nameProduct.setPrefHeight(paneName.getPrefHeight() * 0.4);
            }

            GridPane panePrice = new GridPane();
            panePrice.setPrefHeight(heightPane * 0.1);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct, 0, 0);
            // paneName is placed even when it is empty, so the price row always sits in row 1.
            paneProduct.add(paneName, 0, 0);

            if ((product.getPriceSell() != 0.0 || (product.isUse_points() && product.getPrice_point() != 0.0)) 
                && ! product.isHide_price_in_borne()) {
                paneProduct.add(panePrice, 0, 1);
            }
        }
        // a points-priced product is out of reach without a customer or with too few points
        boolean higher_price = product.isUse_points() && 
                (AppLocal.currentCustomerLoyalty == null ||
                (AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < product.getPrice_point()));
        
        // A tile is disabled when the product is sold out, has the available_caisse flag set, or
        // is a points product out of reach. higher_price is passed on so the disabled routine can
        // choose between fading the tile and fully disabling it.
        if (product.isSold_out() || product.isAvailable_caisse() || higher_price) {
            setDisablePaneProduct(higher_price);
        } else {
            this.setEnablePaneProduct();
        }
        // The button's own background is cleared so only the built graphic is visible.
        this.setStyle("-fx-background-color:  transparent;");
        return this;
    }

    public ProductInfoExt getProduct() {
        return this.product;
    }

    /**
     * Places a background-coloured label behind the given grid, 20 px narrower and aligned left;
     * for example, a 250 px grid gets a 230 px strip. The parameter shadows the field of the same
     * name.
     */
    private StackPane getBackgroundName(GridPane paneName) {
        StackPane stack_pane_name = new StackPane();
        stack_pane_name.setPrefHeight(paneName.getPrefHeight()); 
        stack_pane_name.setPrefWidth(paneName.getPrefWidth());
        GridPane paneBackgroundName = new GridPane();
        paneBackgroundName.setPrefHeight(paneName.getPrefHeight()); 
        paneBackgroundName.setPrefWidth(paneName.getPrefWidth());
        
        Label labelBackgroundName =  new Label();
        labelBackgroundName.setPrefHeight(paneName.getPrefHeight());
        labelBackgroundName.setPrefWidth(paneName.getPrefWidth() - 20);
        labelBackgroundName.setStyle("-fx-background-color:  "+ background +";");
        paneBackgroundName.setAlignment(Pos.CENTER_LEFT);
        paneBackgroundName.add(labelBackgroundName, 0, 0); 
        stack_pane_name.getChildren().add(paneBackgroundName);
        stack_pane_name.getChildren().add(paneName); 
        return stack_pane_name;
    }

    /**
     * Price text formatting is left entirely to the product.
     */
    private String printPrice() {
        return product.printPriceSell();
    }
    
    /**
     * Overlays imageDisableProduct on the tile, or on the best-sale stack when there is one, so
     * imageDisableProduct must be set. When points are insufficient the nodes stay enabled but are
     * faded with the opacity_50 style class. Otherwise all nodes are disabled. In both cases the
     * product is marked not clickable.
     */
    public void setDisablePaneProduct(boolean higher_price) {
        StackPane stack_pane = new StackPane();
        stack_pane.setPrefHeight(heightPane);
        stack_pane.setPrefWidth(widthPane);
        if(stack_pane_product != null){
            stack_pane.getChildren().add(stack_pane_product);
        }else{
            stack_pane.getChildren().add(paneProduct);
        }
        stack_pane.getChildren().add(imageDisableProduct);
        this.setGraphic(stack_pane);
        if(higher_price){
            // The contains checks keep repeated calls from adding the class twice.
            if(imageProduct != null && ! imageProduct.getStyleClass().contains("opacity_50"))
                imageProduct.getStyleClass().add("opacity_50");
            if(! imageDisableProduct.getStyleClass().contains("opacity_50"))
                imageDisableProduct.getStyleClass().add("opacity_50");
        }else{
            if(stack_pane_product!=null) stack_pane_product.setDisable(true);
            paneProduct.setDisable(true);
            this.setDisable(true);
        }
        product.setClickable(false);
    }

    public double getHeightPane() {
        return heightPane;
    }

    public double getWidthPane() {
        return widthPane;
    }

    public void setImageDisableProduct(ImageView imageDisableProduct) {
        this.imageDisableProduct = imageDisableProduct;
    }

    /**
     * Stores the name pane and price label in the button's properties under "paneName" and
     * "labelPrice" so other code can reach them. The graphic is then chosen in order: a labeled
     * overlay, the best-sale stack, or the plain grid. This method reverses setDisablePaneProduct
     * and makes the product clickable again.
     */
    public void setEnablePaneProduct() {
        this.getProperties().put("paneName", paneName); 
        this.getProperties().put("labelPrice", priceProduct);
        // The labeled overlay is used only when the product is labeled and an overlay image was
        // supplied; otherwise the tile falls back to the other graphics.
        if(product.isLabeled() && imageLabeledProduct!= null){
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(heightPane);
            stack_pane.setPrefWidth(widthPane);
            if(stack_pane_product!=null){
                stack_pane.getChildren().add(stack_pane_product); 
            }else{
                stack_pane.getChildren().add(paneProduct);
            }
            stack_pane.getChildren().add(imageLabeledProduct); 
            this.setGraphic(stack_pane);
            
        }else if(stack_pane_product!=null){
            this.setGraphic(stack_pane_product);
        }else{
            this.setGraphic(paneProduct);
        }
        if(stack_pane_product!=null) stack_pane_product.setDisable(false);
        paneProduct.setDisable(false);
        this.setDisable(false);
        // The fade class is removed only from the product image. The disabled overlay that was
        // also faded is no longer part of the graphic.
        if(imageProduct != null && imageProduct.getStyleClass().contains("opacity_50")){
            imageProduct.getStyleClass().remove("opacity_50");
        } 
        product.setClickable(true);

    }
 
}
