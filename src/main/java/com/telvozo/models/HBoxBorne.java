/*
 * Builds a JavaFX row that shows one ticket line: a GridPane with the product image in column 0
 * and a nested grid of name/price rows in column 1. Each constructor first fixes maxWidth from the
 * screen or a given width, then init fills the rows in order. The rows are the product itself,
 * options and removed ingredients not tied to a pack item, then each pack item followed by its own
 * options and removed ingredients, and finally any discount. A separate constructor builds only a
 * single discount row.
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

public class HBoxBorne  extends HBox {

    /**
     * Ticket line being shown, set by init.
     */
    TicketLineInfo line;
    Label label = new Label();
    Label label_image = new Label();
    Label labelUnit = new Label();
    Label labelPrice = new Label();
    Button btnImage = new Button();
    /**
     * Outer grid: image label at (0,0), detail grid at (1,0).
     */
    private GridPane pane = new GridPane();
    /**
     * Detail grid, filled with one entry per row in column 0, using the row counter in init.
     */
    private GridPane pane_right = new GridPane();
    private Label Label_image = new Label();
    private HBox hboxProduit = new HBox();

    /**
     * Total width budget: 60% of the reference width minus 60, so a width of 1000 gives 540.
     */
    private double maxWidth;
    private double width_right;
    private double width_image;


    public HBoxBorne(TicketLineInfo line) {
        // Uses the screen width and the text-size-14 style class.
        maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.6 - 60;
        init(line,"text-size-14");
    }

    public HBoxBorne(TicketLineInfo line, String class_size, double width) {
        maxWidth = width * 0.6 - 60;
        init(line,class_size);
    }


    /**
     * Discount-only variant with no image column: a right-aligned row holding the text and the
     * amount prefixed with a minus sign, splitting width_right 70/30.
     */
    public HBoxBorne(String text_discount, String discount) {
        maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.6 - 60;
        width_right = maxWidth * 0.65;

        HBox hboxDiscount = new HBox();
        hboxDiscount.setPrefWidth(width_right);
        pane.setPrefWidth(maxWidth);

        Label labelDiscount = new Label();
        labelDiscount.setPrefWidth(width_right * 0.7);
        labelDiscount.getStyleClass().add("text-size-14");
        labelDiscount.setText(text_discount);

        Label labelPriceDiscount = new Label("-"+discount);
        labelPriceDiscount.setPrefWidth(width_right * 0.3);
        labelPriceDiscount.getStyleClass().add("text-size-14");
        labelPriceDiscount.setAlignment(Pos.CENTER);

        hboxDiscount.getChildren().addAll(labelDiscount,labelPriceDiscount);

        pane.setAlignment(Pos.CENTER_RIGHT);
        pane.add(hboxDiscount,0,0);
        getChildren().addAll(pane);

    }

    /**
     * Zero prints as an empty string, so options with no price show no amount; any other value
     * goes through the currency format.
     */
    public String printPrice(double price) {
        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Whole numbers such as 2.0 use the integer format, and fractional ones such as 1.5 use the
     * decimal format.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * Widths split 65/35 between details and image, and each detail row splits its share 70/30
     * between text and price. From a maxWidth of 540, width_right is 351, width_image is 189, the
     * name gets 245.7 and the price gets 105.3.
     */
    public void init(TicketLineInfo line, String class_size){
        this.line = line;

        width_right = maxWidth * 0.65;
        width_image = maxWidth * 0.35;
        pane.setPrefWidth(maxWidth);
        pane_right.setPrefWidth(width_right);
        Label_image.setPrefWidth(width_image);

        pane_right.setAlignment(Pos.CENTER);

        // The size, when present, is appended after a dash before the whole name is upper-cased.
        String name_product = line.printPanier();

        if(line.getSizeProduct() != null){
            name_product = name_product+ " - "+line.getSizeProduct();
        }

        label.setWrapText(true);
        label.getStyleClass().add("align-left");
        label.getStyleClass().add(class_size);
        label.setText(name_product.toUpperCase());

        labelPrice.setText(line.printValueProduct());
        labelPrice.getStyleClass().add(class_size);
        labelPrice.setAlignment(Pos.CENTER);

        label.setPrefWidth(width_right * 0.7);
        labelPrice.setPrefWidth(width_right*0.3);

        hboxProduit.getChildren().addAll(label,labelPrice);
        pane_right.add(hboxProduit,0,0);

        // Next free row in pane_right. Row 0 holds the product itself and each added entry
        // advances the counter, so entries appear in the order of the loops below.
        int i = 1;

        //supplements not tied to a product of the pack
        for (OptionItemOrder supplement: line.getListSupplements()) {
            System.out.println("++++++++++++ supplement.getIdProduct() : "+supplement.getIdProduct());
            // An id of -1 marks an option attached to the line itself rather than to a pack item.
            if(supplement.getIdProduct() == -1){
                HBox hboxOption = new HBox();

                Label labelOption = new Label();
                labelOption.setPrefWidth(width_right * 0.7);
                labelOption.getStyleClass().add(class_size);

                // The option price is scaled by the line quantity, so a 1.5 option on a line of 2
                // shows the currency form of 3; zero shows nothing.
                Label labelPriceOption = new Label(printPrice(line.getMultiply()*supplement.getPrice()));

                // The quantity shown is multiply × numberOption when more than one option unit is
                // chosen (a line of 2 with 3 units shows +6). It is just multiply when only the
                // line quantity exceeds 1, and there is none otherwise.
                if(supplement.getNumberOption()> 1){
                    labelOption.setText("+"+printQuantity(line.getMultiply()*supplement.getNumberOption())+" "+supplement.getNameSupplement().toUpperCase());
                } else if(line.getMultiply() > 1){
                    labelOption.setText("+"+printQuantity(line.getMultiply())+" "+supplement.getNameSupplement().toUpperCase());
                } else {
                    labelOption.setText("+"+supplement.getNameSupplement().toUpperCase());
                }

                labelPriceOption.setPrefWidth(width_right * 0.3);
                labelPriceOption.getStyleClass().add(class_size);
                labelPriceOption.setAlignment(Pos.CENTER);

                hboxOption.getChildren().addAll(labelOption, labelPriceOption);

                pane_right.add(hboxOption,0,i);
                i++;
            }
        }

        //ajoute des ingredients
        for (ItemOrderInfo ingredient: line.getListIngredients()) {
            // Same -1 rule as the options: only ingredients not tied to a pack item are shown
            // here. They appear as removed with the sans prefix and take the full detail width,
            // since they carry no price.
            if(ingredient.getIdProduct() == -1){
                HBox hboxIngredient = new HBox();

                Label labelIngredient = new Label(" sans "+ingredient.getNameSupplement().toUpperCase());
                labelIngredient.setPrefWidth(width_right);
                labelIngredient.getStyleClass().add(class_size);

                hboxIngredient.getChildren().addAll(labelIngredient);

                pane_right.add(hboxIngredient,0,i);
                i++;
            }
        }

        //Ajout des products dans pack
        for (ProductTicket item: line.getListProducts()) {

            HBox hboxItem = new HBox();

            Label labelItem = new Label();
            labelItem.setPrefWidth(width_right*0.7);
            labelItem.getStyleClass().add(class_size);

            Label labelPriceItem = new Label();
            labelPriceItem.setPrefWidth(width_right*0.3);
            labelPriceItem.getStyleClass().add(class_size);
            labelPriceItem.setAlignment(Pos.CENTER);

            // Pack items repeat the line quantity in their text, but the price label shows the
            // item's own printPrice unscaled in both cases.
            if(line.getMultiply() > 1){
                labelItem.setText(" "+printQuantity(line.getMultiply())+" "+item.getNameProduct().toUpperCase());
                labelPriceItem.setText(item.printPrice());
            } else {
                labelItem.setText(" "+item.getNameProduct().toUpperCase());
                labelPriceItem.setText(item.printPrice());
            }

            hboxItem.getChildren().addAll(labelItem,labelPriceItem);

            pane_right.add(hboxItem,0,i);
            i++;

            //ajoute des supplements
            for (OptionItemOrder supplement: line.getListSupplements()) {
                // An option belongs to this pack item only when the product id, carte id and carte
                // index all match.
                if(supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()){
                    HBox hboxOption = new HBox();

                    Label labelOption = new Label();
                    labelOption.setPrefWidth(width_right * 0.7);
                    labelOption.getStyleClass().add(class_size);

                    Label labelPriceOption = new Label(printPrice(line.getMultiply()*supplement.getPrice()));
                    if(supplement.getNumberOption()> 1){
                        labelOption.setText("+"+printQuantity(line.getMultiply()*supplement.getNumberOption())+" "+supplement.getNameSupplement().toUpperCase());
                    } else if(line.getMultiply() > 1){
                        labelOption.setText("+"+printQuantity(line.getMultiply())+" "+supplement.getNameSupplement().toUpperCase());
                    } else {
                        labelOption.setText("+"+supplement.getNameSupplement().toUpperCase());
                    }

                    labelPriceOption.setPrefWidth(width_right * 0.3);
                    labelPriceOption.getStyleClass().add(class_size);
                    labelPriceOption.setAlignment(Pos.CENTER);

                    hboxOption.getChildren().addAll(labelOption, labelPriceOption);

                    pane_right.add(hboxOption,0,i);
                    i++;
                }
            }

            //ajoute des ingredients
            for (ItemOrderInfo ingredient: line.getListIngredients()) {
                // Ingredients use the same three-field match as the options above.
                if(ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()){
                    HBox hboxIngredient = new HBox();

                    Label labelIngredient = new Label(" sans "+ingredient.getNameSupplement().toUpperCase());
                    labelIngredient.setPrefWidth(width_right);
                    labelIngredient.getStyleClass().add(class_size);

                    hboxIngredient.getChildren().addAll(labelIngredient);

                    pane_right.add(hboxIngredient,0,i);
                    i++;
                }
            }

        }

        // The discount row takes row i, the last one; i is not advanced because nothing follows
        // it.
        if (line.getValueDiscount() > 0) {
            HBox hboxDiscount = new HBox();

            Label labelDiscount = new Label();
            labelDiscount.setPrefWidth(width_right*0.7);
            labelDiscount.getStyleClass().add(class_size);
            // A basket promotion shows a fixed label instead of the line's own discount label.
            if(line.isPromo_basket()){
                labelDiscount.setText("Promotion");
            }else{
                labelDiscount.setText(line.printLabelDiscount());
            }

            // The amount shown comes from getDiscount, while whether the row appears depends on
            // getValueDiscount.
            Label labelPriceDiscount = new Label("-" + (Formats.CURRENCY.formatValue(line.getDiscount())));
            labelPriceDiscount.setPrefWidth(width_right*0.3);
            labelPriceDiscount.getStyleClass().add(class_size);
            labelPriceDiscount.setAlignment(Pos.CENTER);

            hboxDiscount.getChildren().addAll(labelDiscount,labelPriceDiscount);

            pane_right.add(hboxDiscount,0,i);
        }

        // Without an image, the image label stays empty but still takes column 0 at its preferred
        // width.
        if (line.getImage_product() != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(line.getImage_product());
            // Fits the image to 80% of the image column while keeping its aspect ratio: 189 gives
            // 151.2.
            image_back.setFitWidth(width_image * 0.8);
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            Label_image.setGraphic(image_back);
        }

        pane.add(Label_image,0,0);
        pane.add(pane_right,1,0);

        getChildren().addAll(pane);
    }

}
