/*
 * Builds a JavaFX row that shows one ticket line as an image column beside a stacked column of
 * text and price rows. The main constructors set maxWidth from a screen width and then call init,
 * which reads the TicketLineInfo and fills pane_right from the top down: the product name and
 * price first, then line-level supplements and removed ingredients, then each sub-product followed
 * by its own supplements and removed ingredients, and a discount row last. The other constructor
 * builds a single discount row with no image column. All widths come from maxWidth, split 35/65
 * between image and details, and each detail row is split 70/30 between text and price.
 */
package com.telvozo.models;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class HBoxBorne extends HBox {

    TicketLineInfo line;
    /**
     * Holds the uppercased product name in row 0 of pane_right and wraps when the name is wider
     * than its 70% share.
     */
    Label label = new Label();
    Label label_image = new Label();
    Label labelUnit = new Label();
    Label labelPrice = new Label();
    Button btnImage = new Button();
    /**
     * Outer two-column grid: Label_image goes in column 0 and pane_right in column 1.
     */
    private GridPane pane = new GridPane();
    private GridPane pane_right = new GridPane();
    /**
     * Different field from label_image; this one carries the product image and reserves the 35%
     * image column even when no image is set.
     */
    private Label Label_image = new Label();
    private HBox hboxProduit = new HBox();

    /**
     * Set to 60% of the screen width minus 60 px before init runs; for a 1920 px screen this is
     * 1092, giving width_right 709.8 and width_image 382.2.
     */
    private double maxWidth;
    private double width_right;
    private double width_image;

    public HBoxBorne(TicketLineInfo line){
        maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.60 -60;

        init(line,"text-size-14");
    }

    /**
     * Same as the first constructor but takes the screen width and the text style class from the
     * caller, so the row can be sized for a display other than AppVarUtils' screen.
     */
    public HBoxBorne(TicketLineInfo line,String class_size, double width_screen){
        maxWidth = width_screen * 0.60 -60;

        init(line,class_size);
    }

    /**
     * Builds a single discount row only, with no image column, so width_image stays 0 and init is
     * never called. The pane is right-aligned so the row lines up with the detail column of full
     * rows.
     */
    public HBoxBorne(String text_discount, String discount){
        maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.60 -60;
        width_right = maxWidth * 0.65;

        HBox hboxDiscount = new HBox();
        hboxDiscount.setPrefWidth(width_right);
        pane.setPrefWidth(maxWidth);

        Label labelDiscount = new Label();
        labelDiscount.setPrefWidth(width_right*0.7);
        labelDiscount.getStyleClass().add("text-size-14");
        labelDiscount.setText(text_discount);

        // The discount text is shown as given after a minus sign, and no currency formatting is
        // applied here.
        Label labelPriceDiscount= new Label("-" + discount);
        labelPriceDiscount.setPrefWidth(width_right*0.3);
        labelPriceDiscount.getStyleClass().add("text-size-14");
        labelPriceDiscount.setAlignment(Pos.CENTER);

        hboxDiscount.getChildren().addAll(labelDiscount,labelPriceDiscount);

        pane.setAlignment(Pos.CENTER_RIGHT);
        pane.add(hboxDiscount,0,0);

        getChildren().addAll(pane);
    }

    /**
     * A price of exactly 0.0 gives an empty string, so free supplements show a blank price cell;
     * any other value, negative included, is currency-formatted.
     */
    public String printPrice(double myPrice){
        if(myPrice == 0.0){
            return "";
        }else{
            return Formats.CURRENCY.formatValue(myPrice);
        }
    }

    /**
     * Whole values use the integer format and others the decimal one; for example 2.0 equals
     * Math.round(2.0), so it gives INT, while 1.5 rounds to 2 and gives DOUBLE.
     */
    public String printQuantity(double myQuantity){
        if(myQuantity == Math.round(myQuantity)){
            return Formats.INT.formatValue(myQuantity);
        }else{
            return Formats.DOUBLE.formatValue(myQuantity);
        }
    }

    /**
     * Needs maxWidth set first, and the constructors do this. It appends rows to the instance's
     * grids and adds pane to this HBox, so it is meant to run once per instance.
     */
    public void init(TicketLineInfo line, String class_size){
        this.line = line;
        width_right = maxWidth * 0.65;
        width_image = maxWidth * 0.35;

        pane.setPrefWidth(maxWidth);
        pane_right.setPrefWidth(width_right);
        Label_image.setPrefWidth(width_image);

        pane_right.setAlignment(Pos.CENTER);

        String name_product = line.printPanier();
        label.setWrapText(true);
        label.getStyleClass().add("align-left");
        label.getStyleClass().add(class_size);
        label.setText(name_product.toUpperCase());
        labelPrice.setText(line.printValueProduct());
        labelPrice.getStyleClass().add(class_size);
        labelPrice.setAlignment(Pos.CENTER);

        label.setPrefWidth(width_right*0.7);
        labelPrice.setPrefWidth(width_right*0.3);

        hboxProduit.getChildren().addAll(label,labelPrice);
        pane_right.add(hboxProduit,0,0);

        // i is the next free row in pane_right; row 0 holds the product, and every added row
        // advances it so the sections stack in order.
        int i=1;
        // A supplement with idProduct -1 belongs to the line itself rather than to a sub-product,
        // so these are listed straight after the product row.
        for(OptionItemOrder supplement : line.getListSupplements()){
            System.out.println("++++++++++++ supplement.getIdProduct() : " + supplement.getIdProduct());
            if(supplement.getIdProduct() == -1){
                HBox hboxOption = new HBox();
                Label labelOption = new Label();
                labelOption.setPrefWidth(width_right*0.7);
                labelOption.getStyleClass().add(class_size);
                // The price is scaled by the line multiplier, so a 0.50 supplement on a line with
                // multiply 3 shows 1.50, and a zero price shows blank.
                Label labelPriceOption = new Label(printPrice(line.getMultiply()*supplement.getPrice().doubleValue()));

                // With multiply 2 and numberOption 3 the text reads "+6 NAME"; with numberOption 1
                // and multiply 2 it reads "+2 NAME"; with both at 1 it is just "+NAME".
                if(supplement.getNumberOption() > 1){
                    labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement().toUpperCase());
                }else{
                    if(line.getMultiply() > 1){
                        labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement().toUpperCase());
                    }else{
                        labelOption.setText("+" + supplement.getNameSupplement().toUpperCase());
                    }
                }
                labelPriceOption.setPrefWidth(width_right*0.3);
                labelPriceOption.getStyleClass().add(class_size);
                labelPriceOption.setAlignment(Pos.CENTER);

                hboxOption.getChildren().addAll(labelOption,labelPriceOption);
                pane_right.add(hboxOption,0,i);
                i++;
            }
        }

        // Removed ingredients of the line itself show as " sans NAME" across the whole detail
        // width, with no price cell.
        for(ItemOrderInfo ingredient : line.getListIngredients()){
            if(ingredient.getIdProduct() == -1){
                HBox hboxIngredient = new HBox();
                Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement().toUpperCase());
                labelIngredient.setPrefWidth(width_right);
                labelIngredient.getStyleClass().add(class_size);
                hboxIngredient.getChildren().addAll(labelIngredient);
                pane_right.add(hboxIngredient,0,i);
                i++;
            }
        }

        // Each sub-product gets its own row, followed by the supplements and removed ingredients
        // that match it.
        for(ProductTicket item :  line.getListProducts()){
            HBox hboxItem = new HBox();
            Label labelItem = new Label();
            labelItem.setPrefWidth(width_right*0.7);
            labelItem.getStyleClass().add(class_size);
            Label labelPriceItem = new Label();
            labelPriceItem.setPrefWidth(width_right*0.3);
            labelPriceItem.getStyleClass().add(class_size);
            labelPriceItem.setAlignment(Pos.CENTER);

            // Both branches set the same price text; only the name gains the line multiplier as a
            // quantity prefix when it is above 1.
            if(line.getMultiply() > 1){
                labelItem.setText(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct().toUpperCase());
                labelPriceItem.setText(item.printPrice());
            }else{
                labelItem.setText(" " + item.getNameProduct().toUpperCase());
                labelPriceItem.setText(item.printPrice());
            }
            hboxItem.getChildren().addAll(labelItem,labelPriceItem);
            pane_right.add(hboxItem,0,i);
            i++;
            for(OptionItemOrder supplement : line.getListSupplements()){
                // A supplement belongs to this sub-product only when idProduct, idCarte and
                // index_carte all match, which keeps options apart when the same product appears
                // more than once.
                if(supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()){
                    HBox hboxOption = new HBox();
                    Label labelOption = new Label();
                    labelOption.setPrefWidth(width_right*0.7);
                    labelOption.getStyleClass().add(class_size);
                    Label labelPriceOption = new Label(printPrice(line.getMultiply()*supplement.getPrice().doubleValue()));

                    if(supplement.getNumberOption() > 1){
                        labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement().toUpperCase());
                    }else{
                        if(line.getMultiply() > 1){
                            labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement().toUpperCase());
                        }else{
                            labelOption.setText("+" + supplement.getNameSupplement().toUpperCase());
                        }
                    }
                    labelPriceOption.setPrefWidth(width_right*0.3);
                    labelPriceOption.getStyleClass().add(class_size);
                    labelPriceOption.setAlignment(Pos.CENTER);

                    hboxOption.getChildren().addAll(labelOption,labelPriceOption);
                    pane_right.add(hboxOption,0,i);
                    i++;
                }
            }
            for(ItemOrderInfo ingredient : line.getListIngredients()){
                // Uses the same three-key match as the supplements above to attach removed
                // ingredients to this sub-product.
                if(ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()){
                    HBox hboxIngredient = new HBox();
                    Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement().toUpperCase());
                    labelIngredient.setPrefWidth(width_right);
                    labelIngredient.getStyleClass().add(class_size);
                    hboxIngredient.getChildren().addAll(labelIngredient);
                    pane_right.add(hboxIngredient,0,i);
                    i++;
                }
            }

        }

        // The row appears only for a positive value discount. Basket promotions show the fixed
        // text "Promotion", and the amount comes from getDiscount, not from getValueDiscount. This
        // is the last row, so i is not advanced.
        if(line.getValueDiscount()>0.0){
            HBox hboxDiscount = new HBox();
            Label labelDiscount = new Label();
            labelDiscount.setPrefWidth(width_right*0.7);
            labelDiscount.getStyleClass().add(class_size);
            if(line.isPromo_basket()){
                labelDiscount.setText("Promotion");
            }else{
                labelDiscount.setText(line.printLabelDiscount());
            }
            Label labelPriceDiscount= new Label("-" + Formats.CURRENCY.formatValue(line.getDiscount()));
            labelPriceDiscount.setPrefWidth(width_right*0.3);
            labelPriceDiscount.getStyleClass().add(class_size);
            labelPriceDiscount.setAlignment(Pos.CENTER);
            hboxDiscount.getChildren().addAll(labelDiscount,labelPriceDiscount);
            pane_right.add(hboxDiscount,0,i);
        }

        // When there is no image, Label_image stays empty but is still added, so the details keep
        // their place in column 1.
        if(line.getImage_product() != null){
            ImageView image_back = new ImageView();
            image_back.setImage(line.getImage_product());
            // The image fills 80% of the image column, keeping its aspect ratio; at 382.2 px this
            // is about 305.8 px wide.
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
