/*
 * Builds one row of a point-of-sale ticket list as a JavaFX HBox, and can also build a discount
 * row, a note, a total line or a service fee row. The parameterised constructors lay out their row
 * at once from a TicketLineInfo or from plain strings. The no-argument constructor works as a
 * builder instead: set the data with item, line, price, total and widthline, then call exactly one
 * build method, which reads those fields and adds its nodes. Every variant shares the label,
 * labelPrice, button, pane and hboxProduit fields, so each instance is meant to render a single
 * row.
 */
package com.telvozo.components;

import com.telvozo.components.views.DualScreenLabel;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Toolkit;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.TextAlignment;

public class HBoxCell extends HBox {

    /**
     * Ticket line shown by this row; getLine returns it, and buildNote reads its note, so it must
     * be set before buildNote is called.
     */
    TicketLineInfo line;
    /**
     * Position of the line in the ticket, stored only by the line-based constructors and returned
     * by getIndex.
     */
    int indexLine;
    /**
     * Main name label, shared by every constructor and build method; the dual-screen constructor
     * replaces it with a DualScreenLabel.
     */
    Label label = new Label();
    Label labelPrice = new Label();
    /**
     * Delete button. It is sized and styled here but given no action, so any handler must be
     * attached through getButton.
     */
    Button button = new Button();
    /**
     * Total available width; every child width is a fraction of it, for example 0.6 for names and
     * 0.3 for prices.
     */
    private double widthline;
    private HBox hboxProduit = new HBox();
    private GridPane pane = new GridPane();
    boolean discount, disocuntOrder;
    /**
     * Line used by buildLine in the builder path. It is separate from the line field and must be
     * set through item(...) before buildLine runs.
     */
    private TicketLineInfo item;
    /**
     * price feeds buildTotalUberEat and total feeds buildLineTotal and buildLineDiscount; both
     * stay 0.0 unless their setters are called.
     */
    private double price, total;

    /**
     * Builder setter; returns this so it can be chained ahead of buildLine.
     */
    public HBoxCell item(TicketLineInfo item) {
        this.item = item;
        return this;
    }

    public HBoxCell price(double price) {
        this.price = price;
        return this;
    }

    public HBoxCell total(double total) {
        this.total = total;
        return this;
    }

    /**
     * Builds the full cashier row for a ticket line: a header row with name, price and optional
     * delete button, then grid rows for serving type, line-level removed ingredients and
     * supplements, and each component product with its own options and removed ingredients.
     * displayQuantity chooses between one row per option unit and one aggregated row that carries
     * a quantity prefix.
     */
    public HBoxCell(TicketLineInfo line, int indexLine, boolean displayQuantity, double width, String typeOrder, boolean has_delete_lines_order_permission) {

        this.widthline = width;
        this.hboxProduit = new HBox();
        this.pane = new GridPane();
        this.line = line;
        this.indexLine = indexLine;

        // Small gaps keep the stacked detail rows apart inside the grid.
        pane.setVgap(2);
        pane.setHgap(2);

        // A "next" line is a marker row: it shows only the text from getNextRetourn and a delete
        // button, and skips the grid entirely.
        if (line.isNext()) {

            label.setText(line.getNextRetourn());
            label.setPrefWidth(widthline * 0.9);

            button.setPrefWidth(widthline * 0.1);
            button.setText("X");
            button.getStyleClass().add("btn_delete_list");

            getChildren().addAll(label, button);

        } else {

            // Lines already sent to the kitchen are coloured with the deep rose style class on
            // every label below; all other lines use black.
            final String text_color = (line.isSend_kitchen()) ? "text_deep_rose" : "text_black";

            //product
            String name_product = line.printPanier();
            label.setWrapText(true);
            label.getStyleClass().add("align-left");
            label.getStyleClass().add(text_color);
            label.setText(name_product);
            labelPrice.setText(line.printValueProduct());

            //labels width
            if (line.isSend_kitchen()) {
                //icon
                label.setPrefWidth(widthline * 0.5);
            } else {
                label.setPrefWidth(widthline * 0.6);
            }
            labelPrice.setPrefWidth(widthline * 0.3);
            labelPrice.getStyleClass().add(text_color);
            
            button.setText("X");
            button.setPrefWidth(widthline * 0.1);
            button.getStyleClass().add("btn_delete_list");

            // Partly paid lines that were not sent take this branch. The delete button is never
            // added here, so paid units cannot be removed from this row.
            if (line.getUnits_paid() != 0 && !line.isSend_kitchen()) {
                getChildren().addAll(label);

                hboxProduit.getChildren().addAll(label, labelPrice);
            } else {
                // Sent lines get a printer icon in front of the name. If the resource URI cannot
                // be parsed, the error is logged and the empty icon label is still added, which
                // keeps the column layout intact.
                if (line.isSend_kitchen()) {
                    Label label_icon = new Label();
                    label_icon.setPrefWidth(widthline * 0.1);

                    try {
                        Image image = new Image(getClass().getResource("/com/telvozo/images/printer_rose.png").toURI().toString());
                        ImageView image_print = new ImageView(image);
                        image_print.setFitWidth(widthline * 0.08);
                        image_print.setPreserveRatio(true);
                        image_print.setSmooth(true);
                        image_print.setCache(true);

                        label_icon.setGraphic(image_print);
                    } catch (URISyntaxException ex) {
                        Logger.getLogger(HBoxCell.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    hboxProduit.getChildren().add(label_icon);
                }

                hboxProduit.getChildren().addAll(label, labelPrice);
                
                // Inside this branch an unsent line always has zero paid units, so the condition
                // reduces to: permission granted and nothing paid yet. Example: a sent line with 1
                // paid unit gets no X; an unsent unpaid line does.
                if (has_delete_lines_order_permission && (line.isSend_kitchen() && line.getUnits_paid() == 0 || !line.isSend_kitchen())) {
                    hboxProduit.getChildren().add(button);
                }

            }

            hboxProduit.setMaxWidth(Double.MAX_VALUE);
            // Row 0 of the grid always holds the product header. The counter i below tracks the
            // next free row, and each detail row added afterwards increments it.
            pane.add(hboxProduit, 0, 0);

            //line type
            int i = 1;
            // The serving-type row appears only outside "En Livraison" orders, and only when the
            // line is served at a different place from the order or is marked "later". Example:
            // order "Sur place", line place "A emporter" and time "later" give the text "A
            // emporter - " followed by the localized later text and " -".
            if (!typeOrder.equals("En Livraison") && (line.getPlace_served() != null && !line.getPlace_served().equals(typeOrder) || (line.getTime_served() != null && line.getTime_served().equals("later")))) {

                String typeLine = "";
                if (line.getPlace_served() != null && !line.getPlace_served().equals(typeOrder)) {
                    typeLine = line.getPlace_served() + " ";
                }

                if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                    typeLine = typeLine + "- " + AppLocal.text_later + " -";
                }
                HBox hboxTypeLine = new HBox();
                Label labelType = new Label(typeLine);
                labelType.setPrefWidth(widthline);
                labelType.getStyleClass().add(text_color);

                hboxTypeLine.getChildren().addAll(labelType);

                pane.add(hboxTypeLine, 0, i);

                i++;
            }

            //list ingredient  
            for (ItemOrderInfo ingredient : line.getListIngredients()) {

                if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {

                    HBox hboxIngredient = new HBox();
                    Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(widthline);
                    labelIngredient.getStyleClass().add(text_color);

                    hboxIngredient.getChildren().addAll(labelIngredient);

                    pane.add(hboxIngredient, 0, i);

                    i++;
                }
            }

            // Line-level supplements use the same -1 or 0 id rule. Supplements attached to a
            // component product are rendered under that product further below.
            for (OptionItemOrder supplement : line.getListSupplements()) {

                if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                    
                    // Without quantity display, each option unit gets its own row, and the stored
                    // price is split evenly across the units. Example: price 3.0 with numberOption
                    // 3 gives three rows showing 1.00 each. A numberOption of 0 runs the loop zero
                    // times, so the division is never reached.
                    if (!displayQuantity) {
                        for (int j = 0; j < supplement.getNumberOption(); j++) {
                            
                            HBox hboxOption = new HBox();
                            Label labelOption = new Label(supplement.getNameSupplement());
                            labelOption.setPrefWidth(widthline * 0.6);
                            labelOption.getStyleClass().add(text_color);
                
                            Label labelPriceOption = new Label(printPrice(supplement.getPrice() / supplement.getNumberOption()));
                            labelPriceOption.setPrefWidth(widthline * 0.4);
                            labelPriceOption.getStyleClass().add(text_color);

                            hboxOption.getChildren().addAll(labelOption, labelPriceOption);

                            pane.add(hboxOption, 0, i);

                            i++;
                        }
                    } else {
                        
                        HBox hboxOption = new HBox();
                        Label labelOption = new Label();
                        labelOption.setPrefWidth(widthline * 0.6);
                        labelOption.getStyleClass().add(text_color);
                        Label labelPriceOption = new Label();
                        labelPriceOption.setPrefWidth(widthline * 0.4);
                        labelPriceOption.getStyleClass().add(text_color);

                        // Aggregated form: the shown quantity is line multiply times numberOption,
                        // and the price is the supplement price times the multiply only. Example:
                        // multiply 2, numberOption 3, price 1.5 gives "+6 <name>" and 3.00. A
                        // single option on a single line shows no number at all.
                        if (supplement.getNumberOption() > 1) {
                            labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                        } else {
                            if (line.getMultiply() > 1) {
                                labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                            } else {
                                labelOption.setText("+" + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice()));
                            }
                        }

                        hboxOption.getChildren().addAll(labelOption, labelPriceOption);

                        pane.add(hboxOption, 0, i);

                        i++;
                    }
                }
            }
        
            //add products
            for (ProductTicket item : line.getListProducts()) {
                HBox hboxItem = new HBox();
                Label labelItem = new Label();
                labelItem.setPrefWidth(widthline * 0.6);
                labelItem.getStyleClass().add(text_color);
                Label labelPriceItem = new Label();
                labelPriceItem.setPrefWidth(widthline * 0.4);
                labelPriceItem.getStyleClass().add(text_color);

                if (line.getMultiply() > 1) {
                    labelItem.setText(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct());
                    labelPriceItem.setText(item.printPrice());
                } else {
                    labelItem.setText(" " + item.getNameProduct());
                    labelPriceItem.setText(item.printPrice());
                }

                hboxItem.getChildren().addAll(labelItem, labelPriceItem);

                pane.add(hboxItem, 0, i);

                i++;

                //option
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    // An option belongs to this product only when product id, card id and card
                    // index all match. This keeps two identical products in different slots of the
                    // same card from taking each other's options.
                    if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                        
                         if (!displayQuantity) {
                            for (int j = 0; j < supplement.getNumberOption(); j++) {
                                HBox hboxOptionItem = new HBox();
                                Label labelOption = new Label(" +" + supplement.getNameSupplement());
                                labelOption.setPrefWidth(widthline * 0.6);
                                labelOption.getStyleClass().add(text_color);

                                // In per-unit mode each row shows the supplement's own printPrice
                                // text, and the price is not divided here, unlike the line-level
                                // loop above.
                                Label labelPriceOption = new Label(supplement.printPrice());
                                labelPriceOption.setPrefWidth(widthline * 0.4);
                                labelPriceOption.getStyleClass().add(text_color);

                                hboxOptionItem.getChildren().addAll(labelOption, labelPriceOption);

                                pane.add(hboxOptionItem, 0, i);

                                i++;
                            }
                        } else {
                            
                            HBox hboxOption = new HBox();
                            Label labelOption = new Label();
                            labelOption.setPrefWidth(widthline * 0.6);
                            labelOption.getStyleClass().add(text_color);
                            Label labelPriceOption = new Label();
                            labelPriceOption.setPrefWidth(widthline * 0.4);
                            labelPriceOption.getStyleClass().add(text_color);

                            // Here the price is scaled by both multiply and numberOption. Example:
                            // price 0.5, multiply 2, numberOption 3 gives "+6 <name>" priced 3.00.
                            if (supplement.getNumberOption() > 1) {
                                labelOption.setText(" +" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply() * supplement.getNumberOption()));
                            } else {
                                if (line.getMultiply() > 1) {
                                    labelOption.setText(" +" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                                    labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                                } else {
                                    labelOption.setText(" +" + supplement.getNameSupplement());
                                    labelPriceOption.setText(printPrice(supplement.getPrice()));
                                }
                            }

                            hboxOption.getChildren().addAll(labelOption, labelPriceOption);

                            pane.add(hboxOption, 0, i);

                            i++;
                        }
                    }
                }

                //ingredient
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    // Removed ingredients use the same three-key match as options, so they appear
                    // directly under their own product, after its options.
                    if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {

                        HBox hboxIngredient = new HBox();
                        Label labelIngredient = new Label(" sans " + ingredient.getNameSupplement());
                        labelIngredient.setPrefWidth(widthline);
                        labelIngredient.getStyleClass().add(text_color);

                        hboxIngredient.getChildren().addAll(labelIngredient);

                        pane.add(hboxIngredient, 0, i);

                        i++;
                    }
                }
            }

            // Letting the grid and header box grow without limit allows the list cell to stretch
            // them to its full width.
            pane.setMaxWidth(Double.MAX_VALUE);
            
            getChildren().add(pane);
        }

    }

    /**
     * Builds a single deduction row from ready-made strings. The price is shown with a leading
     * minus, and the delete button appears only with permission. line and indexLine stay null and
     * 0, so getLine and getIndex return those defaults for this row.
     */
    public HBoxCell(String labelText, String price, double width, boolean has_delete_lines_order_permission) {

        this.widthline = width;
        this.hboxProduit = new HBox();
        this.pane = new GridPane();

        label.setText(labelText);
        labelPrice.setText("-" + price);

        label.setPrefWidth(widthline * 0.6);
        labelPrice.setPrefWidth(widthline * 0.3);

        button.setText("X");
        button.setPrefWidth(widthline * 0.1);
        button.getStyleClass().add("btn_delete_list");

        hboxProduit.getChildren().addAll(label, labelPrice);

        if (has_delete_lines_order_permission) {
            hboxProduit.getChildren().add(button);
        }

        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);

        getChildren().add(pane);

    }

    /**
     * Builds a discount row for a ticket line. Basket promotions show the fixed text "Promotion",
     * and other discounts show the line's printLabelDiscount text. The amount is the line discount
     * formatted as currency with a minus sign, for example 2.5 becomes "-" followed by the
     * currency format of 2.5.
     */
    public HBoxCell(TicketLineInfo line, int indexLine, double width, boolean has_delete_lines_order_permission) {

        this.line = line;
        this.indexLine = indexLine;
        this.widthline = width;
        this.hboxProduit = new HBox();
        this.pane = new GridPane();

        String name = "";
        if (line.isPromo_basket()) {
            name = "Promotion";
        } else {
            name = line.printLabelDiscount();
        }

        label.setText(" " + name);
        labelPrice.setText("-" + Formats.CURRENCY.formatValue(line.getDiscount()));

        label.setPrefWidth(widthline * 0.6);
        labelPrice.setPrefWidth(widthline * 0.3);

        button.setText("X");
        button.setPrefWidth(widthline * 0.1);
        button.getStyleClass().add("btn_delete_list");

        hboxProduit.getChildren().addAll(label, labelPrice);

        if (has_delete_lines_order_permission) {
            hboxProduit.getChildren().add(button);
        }


        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);

        getChildren().add(pane);

    }

    /**
     * Returns the shared delete button. It is the same instance whether or not it was added to the
     * row, so a handler can be attached even when permission hid it.
     */
    public Button getButton() {
        return this.button;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    public int getIndex() {
        return indexLine;
    }

    /**
     * Formats a currency amount but returns an empty string for exactly 0.0, so free options show
     * a name with a blank price column.
     */
    public String printPrice(double price) {

        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);

        } else {
            return "";
        }

    }

    /**
     * Whole quantities use the integer format and fractional ones use the decimal format. Example:
     * 2.0 is shown through Formats.INT and 1.5 through Formats.DOUBLE.
     */
    public String printQuantity(double multiply) {

        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {

            return Formats.DOUBLE.formatValue(multiply);
        }

    }

    @Override
    public String toString() {
        return super.toString();
    }
    
    /**
     * Builds the customer-facing version of a ticket line with DualScreenLabel nodes. The layout
     * splits 70/30 between name and centered price and has no delete button, colour classes,
     * serving-type row or kitchen icon. Line-level ingredients and supplements match only product
     * id -1 here, not 0.
     */
    public HBoxCell(TicketLineInfo line,double width){
          Toolkit tk = Toolkit.getDefaultToolkit();
       tk.getScreenSize();
       this.widthline = width;
       this.hboxProduit = new HBox();
       this.pane = new GridPane();

        this.line = line;

         pane.setVgap(2);
         pane.setHgap(2);
         //product
            String name_product = line.printPanier();
           // The shared label fields are replaced before configuration, so the dual-screen labels
           // are the ones placed in the row.
           label = new DualScreenLabel();
           labelPrice = new DualScreenLabel(Pos.CENTER);
           label.setWrapText(true);
           label.setText(name_product);
           labelPrice.setText(line.printValueProduct());

           label.setPrefWidth(widthline * 0.7);
           labelPrice.setPrefWidth(widthline * 0.3);
           hboxProduit.getChildren().addAll(label,labelPrice);
           hboxProduit.setMaxWidth(Double.MAX_VALUE);
           pane.add(hboxProduit, 0, 0);
           
           int i = 1;
           //ingredients
            for (ItemOrderInfo ingredient : line.getListIngredients()) {

                if (ingredient.getIdProduct() == -1) {

                    HBox hboxIngredient = new HBox();
                    Label  labelIngredient = new DualScreenLabel (" sans " + ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(widthline);
                    

                    hboxIngredient.getChildren().addAll(labelIngredient);

                    pane.add(hboxIngredient, 0, i);

                    i++;
                }
            }

           //list supplement
            for (OptionItemOrder supplement : line.getListSupplements()) {

                if (supplement.getIdProduct() == -1) {
                    HBox hboxOption =new HBox();
                   Label  labelOption = new DualScreenLabel ();
                    labelOption.setPrefWidth(widthline*0.7);
                   Label labelPriceOption =new DualScreenLabel (Pos.CENTER);
                    labelPriceOption.setPrefWidth(widthline*0.3);
                    
                    // Uses the same aggregation rule as the cashier view: a quantity of multiply
                    // times numberOption, and a price of supplement price times multiply.
                    if(supplement.getNumberOption()>1){
                     labelOption.setText ("+"+printQuantity(line.getMultiply()*supplement.getNumberOption())+" "+supplement.getNameSupplement());
                     labelPriceOption.setText (printPrice(supplement.getPrice()* line.getMultiply()));
                    }
                    else{
                         if(line.getMultiply()>1){
                           labelOption.setText ("+"+printQuantity(line.getMultiply())+" "+supplement.getNameSupplement());
                        labelPriceOption.setText (printPrice(supplement.getPrice()* line.getMultiply()));
                        }
                        else {
                            labelOption.setText ("+"+supplement.getNameSupplement());
                            labelPriceOption.setText (printPrice(supplement.getPrice()));
                        }
                    }
                    
                    
                   hboxOption.getChildren().addAll(labelOption,labelPriceOption);
                   
                    pane.add(hboxOption,0,i);
                   i++;
                   
                     
                }
            }
           //products
           for (ProductTicket item : line.getListProducts()) {
              HBox  hboxItem= new  HBox();
             Label  labelItem = new  DualScreenLabel ();
              labelItem.setPrefWidth(widthline*0.7);
             Label  labelPriceItem = new  DualScreenLabel (Pos.CENTER);
              labelPriceItem.setPrefWidth(widthline*0.3);
             
              if(line.getMultiply()>1)
              {
                 labelItem.setText(" "+printQuantity(line.getMultiply())+" "+item.getNameProduct());
                  labelPriceItem.setText(item.printPrice());
              }
              else {
                   labelItem.setText(" "+item.getNameProduct());
                   labelPriceItem.setText(item.printPrice());
              }
              
              
              hboxItem.getChildren().addAll(labelItem,labelPriceItem);
              pane.add(hboxItem,0,i);
              
              i++;
              
              //products supplement
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct()==item.getIdProduct() && supplement.getIdCarte()==item.getIdCarte()&&supplement.getIndex_carte()==item.getIndex_carte()) {
                    HBox  hboxOption= new  HBox();
                   Label  labelOption =  new  DualScreenLabel ();
                    labelOption.setPrefWidth(widthline*0.7);
                   Label  labelPriceOption =  new  DualScreenLabel (Pos.CENTER);
                    labelPriceOption.setPrefWidth(widthline*0.3);
                    
                    if(supplement.getNumberOption()>1){
                     labelOption.setText (" +"+printQuantity(line.getMultiply()*supplement.getNumberOption())+" "+supplement.getNameSupplement());
                        labelPriceOption.setText (printPrice(supplement.getPrice()* line.getMultiply()*supplement.getNumberOption()));
                    }
                    else{
                        if(line.getMultiply()>1){
                        labelOption.setText (" +"+printQuantity(line.getMultiply())+" "+supplement.getNameSupplement());
                        labelPriceOption.setText (printPrice(supplement.getPrice()* line.getMultiply()));
                        }
                        else{
                         labelOption.setText (" +"+supplement.getNameSupplement());
                        labelPriceOption.setText (printPrice(supplement.getPrice()));
                        }
                    }
                    
                    
                   hboxOption.getChildren().addAll(labelOption,labelPriceOption);
                   
                    pane.add(hboxOption,0,i);
                   i++;
                   
                     
                }
            }
            
            //products ingredients
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                if (ingredient.getIdProduct() ==item.getIdProduct()&& ingredient.getIdCarte() ==item.getIdCarte()&& ingredient.getIndex_carte() ==  item.getIndex_carte()) {

                  HBox  hboxIngredient= new  HBox();
                  Label   labelIngredient = new  DualScreenLabel (" sans " + ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(widthline);
                    

                   hboxIngredient.getChildren().addAll(labelIngredient);

                    pane.add(hboxIngredient, 0, i);

                    i++;
                } 
            }
            }
           
           pane.setMaxWidth(Double.MAX_VALUE);
           getChildren().add(pane);
     
    }
 /**
  * Builder entry point: only the containers are created here. The caller must set widthline and
  * the data fields before calling a build method, otherwise every width is 0.
  */
 public HBoxCell() {
      
       this.hboxProduit = new HBox();
       this.pane = new GridPane();

                         
            }
    //build line notes

    public HBoxCell buildNote() {

        label.setWrapText(true);
        label.getStyleClass().add("align-left");
        label.setTextAlignment(TextAlignment.LEFT);
        String name = "";
        if (line.getNote() != null && !line.getNote().isEmpty()) {
            name = line.getNote();
        }

        label.setText(name);
        label.setPrefWidth(widthline);

        getChildren().add(label);

        return this;
    }

    /**
     * Builder setter for the line that buildNote reads.
     */
    public HBoxCell line(TicketLineInfo line) {
        this.line = line;
        return this;
    }

    /**
     * Builder setter for the total width; it must be called before any build method, because each
     * one sizes its nodes from this value.
     */
    public HBoxCell widthline(double widthline) {
        this.widthline = widthline;
        return this;
    }

    /**
     * Builds a card-style row for the item set through item(...): a coloured separator bar on the
     * left, and to its right a grid holding the product header, one row per supplement, an
     * optional discount row and an optional note. heightPaneItem grows by 30 for each header,
     * option and discount row and by 40 for a note. The separator and outer pane take the final
     * height, so the bar spans the whole card.
     */
    public HBoxCell buildLine() {

        //pane item
        GridPane paneItem = new GridPane();
        paneItem.setPrefWidth(widthline * 0.9);

        //pane separator
        Label label_separator = new Label();
        label_separator.setPrefWidth(widthline * 0.02);
        label_separator.getStyleClass().add("bg_red_d57373");

        //product
        String name_item = item.printPanier();
        label.setText(name_item);
        labelPrice.setText(item.printValueProduct());
        labelPrice.setAlignment(Pos.CENTER_RIGHT);
        label.setPrefWidth(widthline * 0.6);
        label.getStyleClass().add("text-size-11");

        labelPrice.setPrefWidth(widthline * 0.38);
        labelPrice.getStyleClass().add("text_red_d57373");
        labelPrice.getStyleClass().add("text-size-12");

        // pane info product
        GridPane paneInfoItem = new GridPane();
        paneInfoItem.setPrefWidth(widthline * 0.88);
        paneInfoItem.setPrefHeight(30);
        paneInfoItem.add(label, 0, 0);
        paneInfoItem.add(labelPrice, 1, 0);

        // indexItem is the next free grid row; it is post-incremented for each row added.
        int indexItem = 0;
        double heightPaneItem = 30;
        paneItem.add(paneInfoItem, 0, indexItem++);

        //option item
        for (OptionItemOrder supplement : item.getListSupplements()) {
            //pane option
            GridPane paneOption = new GridPane();
            //label option
            Label labelNameOption = new Label();

            // The multiply is truncated to an int for the option label, so a quantity of 1.5
            // counts as 1 in the name, while the price below uses the full 1.5.
            String name_option = getOptionName(supplement, (int) item.getMultiply());
            labelNameOption.setText(name_option);
            paneOption.add(labelNameOption, 0, 0);

            labelNameOption.setPrefWidth(widthline * 0.49);
            labelNameOption.getStyleClass().add("text-size-11");

            //label price option
            double amount_option = item.getMultiply()* supplement.getPrice();
            String formatted_amount = Formats.CURRENCY.formatValue(amount_option);
            Label labelPriceOption = new Label();
            labelPriceOption.setText(formatted_amount);
            labelPriceOption.setAlignment(Pos.CENTER_RIGHT);

            labelPriceOption.setPrefWidth(widthline * 0.49);
            labelPriceOption.getStyleClass().add("text_red_d57373");
            labelPriceOption.getStyleClass().add("text-size-12");

            paneOption.add(labelPriceOption, 1, 0);

            paneOption.setPrefHeight(heightPaneItem);
            paneInfoItem.setPrefWidth(widthline * 0.88);

            //add paneOption
            paneItem.add(paneOption, 0, indexItem++);

            // Each option adds one 30-pixel row. Example: a header, two options, a discount and a
            // note give 30 + 60 + 30 + 40 = 160.
            heightPaneItem += 30;

        }

        //label discount
        if (item.getValueDiscount() > 0) {
            //pane promotion
            GridPane panePromotion = new GridPane();

            //label promotion
            Label labelPromotion = new Label();

            labelPromotion.setText(item.printLabelDiscount());
            panePromotion.add(labelPromotion, 0, 0);

            labelPromotion.setPrefWidth(widthline * 0.49);
            labelPromotion.getStyleClass().add("text-size-11");

            //label price promotion
            double value_discount = item.getValueDiscount();
            String formatted_amount = Formats.CURRENCY.formatValue(value_discount);
            Label labelDiscount = new Label();
            labelDiscount.setText("-" + formatted_amount);
            labelDiscount.setAlignment(Pos.CENTER_RIGHT);

            labelDiscount.setPrefWidth(widthline * 0.49);
            labelDiscount.getStyleClass().add("text_red_d57373");
            labelDiscount.getStyleClass().add("text-size-12");

            panePromotion.add(labelDiscount, 1, 0);

            panePromotion.setPrefHeight(heightPaneItem);
            paneInfoItem.setPrefWidth(widthline * 0.88);

            //add panePromotion
            paneItem.add(panePromotion, 0, indexItem++);

            heightPaneItem += 30;

        }

        //label note
        if (item.getNote() != null && !item.getNote().isEmpty()) {
            Label labelNote = new Label();
            labelNote.setText(item.getNote());
            labelNote.setPrefWidth(widthline);
            labelNote.getStyleClass().add("text-size-11");
            labelNote.setPrefHeight(40);

            heightPaneItem += 40;

            paneItem.add(labelNote, 0, indexItem);
        }

        // The height is set after every optional row has been counted, so the separator bar
        // matches the card's full height.
        label_separator.setPrefHeight(heightPaneItem);

        pane.setPrefWidth(widthline);
        pane.setVgap(8);
        pane.setHgap(8);
        pane.add(label_separator, 0, 0);
        pane.add(paneItem, 1, 0);
        pane.setPrefHeight(heightPaneItem);
        // Sets the row's own height to match the pane's preferred height.
        setHeight(heightPaneItem);

        getChildren().add(pane);

        return this;
    }

    /**
     * Shows a free-text comment as a 40-pixel wrapped label, independent of any line or item, so
     * only widthline needs to be set first.
     */
    public HBoxCell buildNote(String comment) {

        label.setWrapText(true);
        label.setText(comment);
        label.setPrefWidth(widthline);
        label.getStyleClass().add("text-size-11");
        label.setPrefHeight(40);
        setHeight(40);

        getChildren().add(label);
        return this;
    }

    /**
     * Builds a total line: the caption passed in, and the total field formatted as currency on the
     * right. If total(...) was never called, the row shows the currency format of 0.0.
     */
    public HBoxCell buildLineTotal(String str_total) {

        label.setText(str_total);
        pane.setAlignment(Pos.CENTER);
        labelPrice.setText(Formats.CURRENCY.formatValue(total));
        labelPrice.setAlignment(Pos.CENTER_RIGHT);

        label.setPrefWidth(widthline * 0.6);
        label.getStyleClass().add("text-size-12");

        labelPrice.setPrefWidth(widthline * 0.3);
        labelPrice.getStyleClass().add("text_red_d57373");
        labelPrice.getStyleClass().add("text-size-12");

        pane.setPrefWidth(widthline);
        pane.setVgap(8);
        pane.setHgap(8);
        pane.add(label, 0, 0);
        pane.add(labelPrice, 1, 0);
        pane.setPrefHeight(50);

        setHeight(50);

        getChildren().add(pane);

        return this;
    }

    /**
     * Builds an option caption from "+", an optional "<quantity> X " prefix and the supplement
     * name, where quantity is numberOption times the item quantity. Example: numberOption 2 and
     * quantity_item 3 give "+6 X <name>", while a quantity of 1 or less gives just "+<name>".
     */
    private String getOptionName(final OptionItemOrder supplement, int quantity_item) {

        String name_item = "+";
        int quantity = supplement.getNumberOption() * quantity_item;
        name_item = name_item + ((quantity > 1) ? quantity + " X " : "");
        name_item = name_item + supplement.getNameSupplement();

        return name_item;
    }

    /**
     * Builds a fee row labelled "Service Uber Eat" with the price field as its amount, using the
     * same separator-bar card layout as buildLine but with a single fixed 40-pixel row. price(...)
     * must be set first or the amount shows 0.0.
     */
    public HBoxCell buildTotalUberEat() {

         //pane item
        GridPane paneItem = new GridPane();
        paneItem.setPrefWidth(widthline * 0.9);

        //pane separator
        Label label_separator = new Label();
        label_separator.setPrefWidth(widthline * 0.02);
        label_separator.getStyleClass().add("bg_red_d57373");

        //product
        label.setText("Service Uber Eat");
        labelPrice.setText(Formats.CURRENCY.formatValue(price));
        labelPrice.setAlignment(Pos.CENTER_RIGHT);
        label.setPrefWidth(widthline * 0.48);
        label.getStyleClass().add("text-size-11");

        labelPrice.setPrefWidth(widthline * 0.48);
        labelPrice.getStyleClass().add("text_red_d57373");
        labelPrice.getStyleClass().add("text-size-12");

        // pane info product
        GridPane paneInfoItem = new GridPane();
        paneInfoItem.setPrefWidth(widthline * 0.88);
        paneInfoItem.setPrefHeight(40);
        paneInfoItem.add(label, 0, 0);
        paneInfoItem.add(labelPrice, 1, 0);

        int indexItem = 0;
        double heightPaneItem = 40;
        paneItem.add(paneInfoItem, 0, indexItem++);

        label_separator.setPrefHeight(heightPaneItem);

        pane.setPrefWidth(widthline);
        pane.setVgap(8);
        pane.setHgap(8);
        pane.add(label_separator, 0, 0);
        pane.add(paneItem, 1, 0);
        pane.setPrefHeight(heightPaneItem);

        getChildren().add(pane);

        return this;
    }
    
    /**
     * Same layout as buildLineTotal, but the total field is shown as a deduction with a leading
     * minus. Example: total 4.0 with a label of "Remise" shows "Remise" and "-" followed by the
     * currency format of 4.0.
     */
    public HBoxCell buildLineDiscount(String label_discount) {

        label.setText(label_discount);
        pane.setAlignment(Pos.CENTER);
        labelPrice.setText("-" + Formats.CURRENCY.formatValue(total));
        labelPrice.setAlignment(Pos.CENTER_RIGHT);

        label.setPrefWidth(widthline * 0.6);
        label.getStyleClass().add("text-size-12");

        labelPrice.setPrefWidth(widthline * 0.3);
        labelPrice.getStyleClass().add("text_red_d57373");
        labelPrice.getStyleClass().add("text-size-12");

        pane.setPrefWidth(widthline);
        pane.setVgap(8);
        pane.setHgap(8);
        pane.add(label, 0, 0);
        pane.add(labelPrice, 1, 0);
        pane.setPrefHeight(50);

        setHeight(50);

        getChildren().add(pane);

        return this;
    }

}
