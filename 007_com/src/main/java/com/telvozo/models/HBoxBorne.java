/*
 * Builds one JavaFX row for a ticket line, with an optional product image on the left and a grid
 * on the right. The grid stacks the product name and price, then supplement rows,
 * removed-ingredient rows and grouped-product rows. Every width comes from the screen width read
 * once in the constructor, and all labels get their text at construction, so later changes to the
 * line do not show. printPrice and printQuantity format the numbers shown in those rows.
 */
package com.telvozo.models;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class HBoxBorne extends HBox {

    TicketLineInfo line;
    Label label = new Label();
    Label label_image = new Label();
    Label labelUnit = new Label();
    Label labelPrice = new Label();
    Button btnImage = new Button();
    private GridPane pane = new GridPane();
    private GridPane pane_right = new GridPane();
    private Label Label_image = new Label();
    private HBox hboxProduit = new HBox();
    private double maxWidth;
    private double width_right;
    private double width_image;

    public HBoxBorne(TicketLineInfo line) {
        this.line = line;
        // The row is 60% of the screen minus 60 pixels, split 65/35 between the text column and
        // the image. For a 1920-pixel screen this gives 1092 in all, 709.8 for text and 382.2 for
        // the image.
        maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.6 - 60;
        width_right = maxWidth * 0.65;
        width_image = maxWidth * 0.35;

        pane.setPrefWidth(maxWidth);
        pane_right.setPrefWidth(width_right);
        Label_image.setPrefWidth(width_image);
        // A size, when present, is added after a dash, so a name "Burger" with size "L" shows
        // "Burger - L".
        String name_product = line.printPanier();

        if (line.getSizeProduct() != null) {
            name_product += " - " + line.getSizeProduct();
        }

        label.setWrapText(true);
        label.getStyleClass().add("align-left");
        label.getStyleClass().add("text-size-14");
        label.setText(name_product);
        labelPrice.setText(line.printValueProduct());
        labelPrice.getStyleClass().add("text-size-14");

        labelPrice.setAlignment(Pos.CENTER);
        // Name and price share the text column 70/30, and every later row uses the same split so
        // prices line up in one column.
        label.setPrefWidth(width_right * 0.7);
        labelPrice.setPrefWidth(width_right * 0.3);

        hboxProduit.getChildren().addAll(new Node[]{label, labelPrice});

        pane_right.add(hboxProduit, 0, 0);

        // Grid row index. Row 0 already holds the product name, so each added row takes the next
        // index, in the order supplements, removed ingredients, grouped products.
        int i = 1;
        // ajout des suppléments du produit

        for (OptionItemOrder supplement : line.getListSupplements()) {
            // Only supplements whose idProduct is -1 get a row; all others are skipped.
            if (supplement.getIdProduct() == -1) {
                HBox hboxOption = new HBox();
                Label labelOption = new Label();
                labelOption.setPrefWidth(width_right * 0.7);
                labelOption.getStyleClass().add("text-size-14");

                // The price is scaled by the line multiplier, so multiply 2 with price 1.50 shows
                // 3.0 in currency form; a zero result leaves the label empty.
                Label labelPriceOption = new Label(printPrice(line.getMultiply() * supplement.getPrice().doubleValue()));
                // With multiply 2 and numberOption 3 the text is "+6 name"; with numberOption 1
                // and multiply 2 it is "+2 name"; when both are 1 it is "+name".
                if (supplement.getNumberOption() > 1) {
                    labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " "
                            + supplement.getNameSupplement());
                } else if (line.getMultiply() > 1) {
                    labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                } else {
                    labelOption.setText("+" + supplement.getNameSupplement());
                }
                labelPriceOption.setPrefWidth(width_right * 0.3);
                labelPriceOption.getStyleClass().add("text-size-14");

                labelPriceOption.setAlignment(Pos.CENTER);

                hboxOption.getChildren().addAll(new Node[]{labelOption, labelPriceOption});
                pane_right.add(hboxOption, 0, i++);
            }

        }

        // ingrédients retirés : ceux qui ont -1 en idProduct
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            // Ingredients with idProduct -1 are listed with a "sans" prefix across the whole text
            // column, with no price.
            if (ingredient.getIdProduct() == -1) {
                HBox hboxIngredient = new HBox();

                Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement());
                labelIngredient.setPrefWidth(width_right);

                labelIngredient.getStyleClass().add("text-size-14");

                hboxIngredient.getChildren().addAll(new Node[]{labelIngredient});

                pane_right.add(hboxIngredient, 0, i++);

            }

        }

        // get product in a group

        for (ProductTicket item : line.getListProducts()) {

            HBox hboxItem = new HBox();

            Label labelItem = new Label();
            labelItem.setPrefWidth(width_right * 0.7);
            labelItem.getStyleClass().add("text-size-14");

            Label labelPriceItem = new Label();
            labelPriceItem.setPrefWidth(width_right * 0.3);
            labelPriceItem.getStyleClass().add("text-size-14");
            labelPriceItem.setAlignment(Pos.CENTER);

            // Grouped items repeat the line multiplier before their name when it is above 1, but
            // the price is the item's own printPrice in both branches and is not multiplied here.
            if (line.getMultiply() > 1) {
                labelItem.setText(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct());
                labelPriceItem.setText(item.printPrice());
            } else {
                labelItem.setText(" " + item.getNameProduct());
                labelPriceItem.setText(item.printPrice());
            }

            hboxItem.getChildren().addAll(new Node[]{labelItem, labelPriceItem});
            pane_right.add(hboxItem, 0, i++);
        }

        // Without an image the left label stays empty but keeps its preferred width, so the text
        // column still lines up with other rows. The image fits 80% of its column, 305.76 in the
        // 1920 example, and keeps its aspect ratio.
        if (line.getImage_product() != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(line.getImage_product());
            image_back.setFitWidth(width_image * 0.8);
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            Label_image.setGraphic(image_back);
        }

        pane.add(Label_image, 0, 0);

        pane.add(pane_right, 1, 0);
        getChildren().addAll(new Node[]{pane});
    }

    /**
     * Returns an empty string for exactly 0.0, so free supplements show no price; any other value,
     * negative ones included, goes through the currency format.
     */
    public String printPrice(double price) {

        return (price != 0.0) ? Formats.CURRENCY.formatValue(price) : "";
    }

    /**
     * A value equal to its rounded form uses the integer format, so 2.0 prints as an integer; 1.5
     * goes through the decimal format.
     */
    public String printQuantity(double multiply) {

        return (multiply == Math.round(multiply)) ? Formats.INT.formatValue(multiply)
                : Formats.DOUBLE.formatValue(multiply);
    }
}
