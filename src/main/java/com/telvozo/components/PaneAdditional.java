/*
 * Lays out a product tile as a two-row grid. Row 0 holds the product button with its image, an
 * optional name and the price. Row 1 holds a footer with minus, quantity label and plus buttons.
 * The fluent setters only store values, and build reads them once, so they must all be called
 * first. When a readable tag image is given, it is stacked over the top-right corner of row 0. The
 * main child nodes are stored in the pane's properties map under string keys so other code can
 * reach them after build.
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
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class PaneAdditional extends GridPane  {

    private double width_additionnal;
    private double height_additionnal;

    public PaneAdditional width_additionnal(double width_additionnal) {
        this.width_additionnal = width_additionnal;
        return this;
    }

    public PaneAdditional height_additionnal(double height_additionnal) {
        this.height_additionnal = height_additionnal;
        return this;
    }

    public PaneAdditional product(ProductInfoExt product) {
        this.product = product;
        return this;
    }

    public PaneAdditional indice_line_additional(int indice_line_additional) {
        this.indice_line_additional = indice_line_additional;
        return this;
    }

    public PaneAdditional price_position(Pos price_position) {
        this.price_position = price_position;
        return this;
    }

    public PaneAdditional image_product(ImageView image_product) {
        this.image_product = image_product;
        return this;
    }

    public PaneAdditional image_tag(Image image_tag) {
        this.image_tag = image_tag;
        return this;
    }

    /**
     * The price row height is taken from the tile width, at 15% when product names are hidden and
     * 12.5% otherwise. For a 200-wide tile, that is 30 or 25. The setting is read when the object
     * is created, not when build runs.
     */
    private double percent_height_price = AppLocal.HIDE_NAME_PRODUCTS ? 0.15 : 0.125;
    private ProductInfoExt product;

    private  String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    private  String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private  String text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
    private  String bg_color_items_hex = ColorUtils.getColor(AppLocal.BG_COLOR_ITEMS);


    private int indice_line_additional;
    private Pos price_position;
    private ImageView image_product;
    private Image image_tag;

    public PaneAdditional build() {
        Label labelQtt = new Label();
        GridPane pane_footer = new GridPane();
        this.setPrefWidth(width_additionnal);
        this.setPrefHeight(height_additionnal);
        this.setVgap(2.0);
        this.setHgap(2.0);
        pane_footer.setHgap(5.0);
        pane_footer.setVgap(5.0);

        double heightPrice = this.getPrefWidth() * percent_height_price;
        // The footer is 15% of the tile height. Its two buttons take 26% of the width each and the
        // quantity label takes 40%.
        pane_footer.setPrefHeight(this.getPrefHeight() * 0.15);
        pane_footer.setPrefWidth(this.getPrefWidth());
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

        increaseQtt.setStyle("-fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
                + "-fx-border-color: " + color_hex  + "; -fx-font-size: 14px;");

        decreaseQtt.setStyle("-fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
                + "-fx-border-color: " + color_hex  + "; -fx-font-size: 14px;");

        labelQtt.setStyle("-fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
                + "-fx-border-color: " + color_hex  + "; -fx-font-size: 14px;");

        // The price text comes from product.getPriceSell() formatted as currency, so product must
        // be set before build.
        Label priceProduct = new Label( Formats.CURRENCY.formatValue(product.getPriceSell()));
        priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: #ffffff; -fx-border-color: " + color_hex + "; -fx-background-color: " + color_hex + ";");
        priceProduct.setAlignment(Pos.CENTER);
        priceProduct.setPrefWidth(width_additionnal * 0.3);
        priceProduct.setPrefHeight(heightPrice);

        // The product button takes the full width and 70% of the height, and it is given this pane
        // and the quantity label.
        ButtonBoxAdditional btnProdcut = new ButtonBoxAdditional(product, this, labelQtt, this.getPrefWidth(), this.getPrefHeight() * 0.7);


        // Both quantity buttons are wired to the same product button, pane and label, so either
        // one acts on the shared quantity display.
        increaseQtt.setBtnProdcut(btnProdcut);
        increaseQtt.setPaneProduct(this);
        increaseQtt.setLabelQtt(labelQtt);

        decreaseQtt.setBtnProdcut(btnProdcut);
        decreaseQtt.setPaneProduct(this);
        decreaseQtt.setLabelQtt(labelQtt);


        if (indice_line_additional != -1) {
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_additional);
            labelQtt.setText(line.printMultiply());
        }

        double widthImage = this.getPrefWidth();
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(widthImage);
        pane_bottom_price.setPrefHeight(heightPrice);
        pane_bottom_price.setAlignment(price_position);
        pane_bottom_price.add(priceProduct, 0, 0);

        Label nameProduct = new Label(product.getName().toUpperCase());
        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(this.getPrefHeight() * 0.125);
        nameProduct.setAlignment(Pos.CENTER);

        // With an image, the price row is narrowed to the image's width, so price_position aligns
        // the price within the image's span rather than the whole tile.
        if (image_product != null) {
            btnProdcut.setGraphic(image_product);
            pane_bottom_price.setPrefWidth(image_product.getBoundsInLocal().getWidth());
        }

        GridPane paneInfoProduct = new GridPane();
        paneInfoProduct.setPrefWidth(width_additionnal);
        paneInfoProduct.setPrefHeight(height_additionnal);
        // j advances only for rows actually added, so the price row sits directly under the name
        // row, or directly under the button when names are hidden.
        int j = 0;
        paneInfoProduct.add(btnProdcut, 0, j++);

        if (!AppLocal.HIDE_NAME_PRODUCTS) {
            paneInfoProduct.add(nameProduct, 0, j++);
        }

        paneInfoProduct.add(pane_bottom_price, 0, j++);

        // The tag is drawn only when the image loaded without an error. It sits in a square pane
        // as wide as the tile, sized to a quarter of each side without keeping its ratio. For a
        // 200-wide tile, that is 50x50.
        if (image_tag != null && image_tag.getException() == null) {
            StackPane stack_pane_product = new StackPane();
            GridPane paneImageTag = new GridPane();
            paneImageTag.setPrefHeight(width_additionnal);
            paneImageTag.setPrefWidth(width_additionnal);
            paneImageTag.setAlignment(Pos.TOP_RIGHT);

            ImageView imageViewTag = new ImageView(image_tag);
            imageViewTag.setFitHeight(paneImageTag.getPrefHeight() * 0.25);
            imageViewTag.setFitWidth(paneImageTag.getPrefWidth() * 0.25);
            imageViewTag.setPreserveRatio(false);
            imageViewTag.setSmooth(false);

            paneImageTag.add(imageViewTag, 0, 0);

            stack_pane_product.setPrefHeight(width_additionnal);
            stack_pane_product.setPrefWidth(width_additionnal);
            stack_pane_product.getChildren().add(paneInfoProduct);
            stack_pane_product.getChildren().add(paneImageTag);
            this.add(stack_pane_product, 0, 0);

        } else {
            this.add(paneInfoProduct, 0, 0);
        }

        // The footer is always placed in row 1, whether or not a tag overlay was used in row 0.
        this.add(pane_footer, 0, 1);

        // These keys expose the locally built nodes, since the class keeps no fields for them.
        this.getProperties().put("button", btnProdcut);
        this.getProperties().put("name", nameProduct);
        this.getProperties().put("footer", pane_footer);
        this.getProperties().put("price", priceProduct);
        this.getProperties().put("decreaseQtt", decreaseQtt);
        this.getProperties().put("labelQtt", labelQtt);
        this.getProperties().put("increaseQtt", increaseQtt);
        this.getProperties().put("pane_bottom_price", pane_bottom_price);
        this.getProperties().put("paneInfoProduct", paneInfoProduct);
        this.setStyle("-fx-background-color: transparent;");
        return this;
    }


}
