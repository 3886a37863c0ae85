/*
 * Builds one row of a ticket list as a JavaFX node: a top row with name, price and an "X" button,
 * and below it a single-column GridPane of detail rows. Four constructors cover four kinds of row:
 * a full ticket line, a discount row built from ready-made text, a discount row derived from a
 * ticket line, and a customer-display line that uses DualScreenLabel and has no button. Detail
 * rows are stacked with a running row counter, so the order in which they are added is the order
 * they appear. No handler is attached to the button here; getButton, getLine and getIndex expose
 * what a caller needs to act on a press. printPrice and printQuantity format the money and
 * quantity texts.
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

public class HBoxCell extends HBox {

    /**
     * Ticket line this cell displays; it stays null for the discount cell built from plain label
     * and price strings, so getLine returns null there.
     */
    TicketLineInfo line;
    /**
     * Position passed in by the caller; it stays 0 for the label-and-price discount cell and for
     * the customer-display cell, which never set it.
     */
    int indexLine;

    Label label = new Label(); //Text du produit
    Label labelPrice = new Label(); //Text du prix du produit

    /**
     * Delete button; every constructor except the customer-display one styles it as "X" with the
     * btn_delete_list class and 10% of the width.
     */
    Button button = new Button();//Le bouton sans text

    /**
     * Every preferred width in the cell is a fraction of this value: with 400, an unsent line gets
     * 240 for the name, 120 for the price and 40 for the button (0.6 + 0.3 + 0.1).
     */
    private double maxWidth; //Largeur maximal de la cellule
    /**
     * Each constructor replaces this and the grid below with fresh instances before filling them.
     */
    private HBox hboxProduit = new HBox();
    private GridPane pane = new GridPane();
    boolean discount; //Boolean d'une promotion
    boolean disocuntOrder; //Boolean d'une promotion sur la commande


    /**
     * displayQuantity chooses between one row per supplement unit and one row carrying the total
     * quantity; typeOrder is compared with each line's place of service to decide whether a place
     * row is shown.
     */
    public HBoxCell(TicketLineInfo line, int indexLine, boolean displayQuantity, double width, String typeOrder) //Constructeur simple
    {
        maxWidth = width;
        hboxProduit = new HBox();
        pane = new GridPane();
        this.line = line; //On affecte la ligne à la cellule

        this.indexLine = indexLine; //On affecte l'index de la ligne
        pane.setVgap(2);
        pane.setHgap(2);

        // A line flagged by isNext carries only the text from getNextRetourn: the cell shows that
        // text at 90% and the button at 10%, and none of the price, icon or detail rows built
        // below.
        if (this.line.isNext())
        {
            label.setText(this.line.getNextRetourn()); //Affichage du text à la place de l'instance du produit
            label.setPrefWidth(maxWidth * 0.9); //Ajustage de la largeur
            button.setPrefWidth(maxWidth * 0.1);
            button.setText("X");//Définir le text du bouton
            button.getStyleClass().add("btn_delete_list");
            getChildren().addAll(label, button); //Ajouter le contenu au noeud
        }
        else//Sinon
        {
            // The style class chosen here is applied to every label in the cell, so a line already
            // sent to the kitchen is rose throughout, not only in its top row.
            String text_color = line.isSend_kitchen() ? "text_deep_rose" : "text_black";
            String name_product = line.printPanier();

            if(line.getSizeProduct() != null)
                name_product+=" - "+line.getSizeProduct();

            label.setWrapText(true); //Changement de lignes du text
            label.getStyleClass().add("align-left");
            label.getStyleClass().add(text_color);
            label.setText(name_product);
            labelPrice.setText(line.printValueProduct()); //Affecter le prix du produit à son text
            // A sent line also carries a printer icon at 10%, so the name shrinks to half the
            // width to keep the total at 1.0 (0.1 + 0.5 + 0.3 + 0.1).
            if (line.isSend_kitchen())
            {
                label.setPrefWidth(maxWidth * 0.5); //Changement de la largeur du label du nom du produit
            }
            else
            {
                label.setPrefWidth(maxWidth * 0.6); //Changement de la largeur du label du nom du produit
            }
            labelPrice.setPrefWidth(maxWidth * 0.3); //Changement de la largeur du label du prix du produit
            labelPrice.getStyleClass().add(text_color);
            button.setText("X"); //Définir le text du bouton
            button.setPrefWidth(maxWidth * 0.1);
            button.getStyleClass().add("btn_delete_list");

            //Si des unités sont déjà payées et que la ligne n'est pas envoyée en cuisine
            if(line.getUnits_paid() != 0 && !line.isSend_kitchen())
            {
                getChildren().addAll(label); //Ajout du nom du produit à l'affichage
                hboxProduit.getChildren().addAll(label,labelPrice);
            }
            else
            {
                if(line.isSend_kitchen())
                {
                    Label label_icon = new Label();
                    label_icon.setPrefWidth(maxWidth * 0.1);

                    // The icon is read from the classpath; if its URI cannot be built, the error
                    // is logged and the icon label stays empty while the row is still assembled.
                    try {
                        Image image = new Image(getClass().getResource("/com/telvozo/images/printer_rose.png").toURI().toString());


                        ImageView image_print = new ImageView(image);
                        image_print.setFitWidth(maxWidth * 0.08);
                        image_print.setPreserveRatio(true);
                        image_print.setSmooth(true);
                        image_print.setCache(true);
                        label_icon.setGraphic(image_print);
                    } catch (URISyntaxException ex) {
                        Logger.getLogger(HBoxCell.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    if(line.getUnits_paid() != 0)
                    {
                        hboxProduit.getChildren().addAll(label_icon,label,labelPrice); //Ajout du nom du produit à l'affichage
                    }
                    else {
                        hboxProduit.getChildren().addAll(label_icon,label, labelPrice, button); //Ajout du nom du produit à l'affichage
                    }
                }
                else
                    hboxProduit.getChildren().addAll(label, labelPrice, button); //Ajout du nom du produit à l'affichage

            }


            hboxProduit.setMaxWidth(Double.MAX_VALUE);
            pane.add(hboxProduit, 0, 0);
            // Next free grid row: row 0 holds the top row, and each detail row takes the current
            // value and increments it, giving the order place/time, line-level removed
            // ingredients, line-level supplements, then each sub-product followed by its own
            // supplements and ingredients.
            int i=1;

            //On ajoute le lieu de service s'il est différent du type de commande, ou si la ligne est servie plus tard
            if(!typeOrder.equals("En Livraison") && ((line.getPlace_served() != null && !line.getPlace_served().equals(typeOrder)) || (line.getTime_served() != null && line.getTime_served().equals("later"))))
            {
                String typeLine = "";

                if(line.getPlace_served() != null && !line.getPlace_served().equals(typeOrder)) {
                    typeLine = line.getPlace_served() + " ";
                }

                if(line.getTime_served() != null && line.getTime_served().equals("later")) {
                    typeLine += "- "+AppLocal.text_later+" -";
                }

                HBox hboxTypeLine = new HBox();
                Label labelType = new Label(typeLine);
                labelType.setPrefWidth(maxWidth);
                labelType.getStyleClass().add(text_color);
                hboxTypeLine.getChildren().addAll(labelType);
                pane.add(hboxTypeLine, 0, i);
                i++;
            }

            // An idProduct of -1 marks an ingredient attached to the line itself rather than to
            // one of its sub-products; each one becomes a full-width "sans" row.
            for(ItemOrderInfo ingredient : line.getListIngredients())
            {
                if(ingredient.getIdProduct() == -1)
                {
                    HBox hboxIngredient = new HBox();
                    Label labelIngredient = new Label(" sans "+ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(maxWidth);
                    labelIngredient.getStyleClass().add(text_color);
                    hboxIngredient.getChildren().addAll(labelIngredient);
                    pane.add(hboxIngredient, 0, i);
                    i++;
                }
            }

            // Supplements with idProduct -1 belong to the line itself; those tied to a sub-product
            // are shown under that sub-product instead.
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == -1) {
                    // Without displayQuantity, each unit gets its own row at the unit price: a
                    // total of 3.00 with numberOption 3 gives three rows of 1.00. The division
                    // runs only inside the loop, where numberOption is at least 1.
                    if (!displayQuantity) {
                        for (int j = 0; j < supplement.getNumberOption(); j++) {
                            HBox hboxOption = new HBox();
                            Label labelOption = new Label( supplement.getNameSupplement());
                            labelOption.setPrefWidth(maxWidth * 0.6);
                            labelOption.getStyleClass().add(text_color);
                            Label labelPriceOption = new Label(printPrice(supplement.getPrice() / supplement.getNumberOption()));
                            labelPriceOption.setPrefWidth(maxWidth * 0.4);
                            labelPriceOption.getStyleClass().add(text_color);
                            hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                            pane.add(hboxOption, 0, i);
                            i++;
                        }
                    }
                    else
                    {
                        HBox hboxOption = new HBox();
                        Label labelOption = new Label();
                        labelOption.setPrefWidth(maxWidth * 0.6);
                        labelOption.getStyleClass().add(text_color);
                        Label labelPriceOption = new Label();
                        labelPriceOption.setPrefWidth(maxWidth * 0.4);
                        labelPriceOption.getStyleClass().add(text_color);

                        // With displayQuantity a single row is shown: multiply 2 and numberOption
                        // 3 give "+6 name" priced at price × 2. A zero result prints as empty text
                        // through printPrice.
                        if(supplement.getNumberOption() > 1)
                        {
                            labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                        } else if(line.getMultiply() > 1)
                        {
                            labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                        } else
                        {
                            labelOption.setText("+" + supplement.getNameSupplement());
                            labelPriceOption.setText(printPrice(supplement.getPrice()));

                        }

                        hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                        pane.add(hboxOption, 0, i);
                        i++;
                    }
                }
            }


            // Sub-products of the line each get an indented row; the quantity prefix appears only
            // when multiply is above 1, and the price comes from the item's own printPrice,
            // independent of multiply.
            for (ProductTicket item : line.getListProducts()) {

                HBox hboxItem = new HBox();
                Label labelItem = new Label();
                labelItem.setPrefWidth(maxWidth * 0.6);
                labelItem.getStyleClass().add(text_color);
                Label labelPriceItem = new Label();
                labelPriceItem.setPrefWidth(maxWidth * 0.4);
                labelPriceItem.getStyleClass().add(text_color);

                if(line.getMultiply() > 1)
                {
                    labelItem.setText(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct());
                    labelPriceItem.setText(item.printPrice());
                } else
                {
                    labelItem.setText(" " + item.getNameProduct());
                    labelPriceItem.setText(item.printPrice());
                }

                hboxItem.getChildren().addAll(labelItem, labelPriceItem);
                pane.add(hboxItem, 0, i);
                i++;

                // A supplement belongs to this sub-product only when product id, carte id and
                // carte index all match, so two items of the same product in one carte at
                // different indexes each list only their own supplements.
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                        // Per-unit rows here show supplement.printPrice on every row, unlike the
                        // line-level rows above, which show the total divided by numberOption.
                        if (!displayQuantity) {
                            for (int j = 0; j < supplement.getNumberOption(); j++) {
                                HBox hboxOptionItem = new HBox();
                                Label labelOption = new Label(" +" + supplement.getNameSupplement());
                                labelOption.setPrefWidth(maxWidth * 0.6);
                                labelOption.getStyleClass().add(text_color);
                                Label labelPriceOption = new Label(supplement.printPrice());
                                labelPriceOption.setPrefWidth(maxWidth * 0.4);
                                labelPriceOption.getStyleClass().add(text_color);
                                hboxOptionItem.getChildren().addAll(labelOption, labelPriceOption);
                                pane.add(hboxOptionItem, 0, i);
                                i++;
                            }
                        }else
                        {
                            HBox hboxOption = new HBox();
                            Label labelOption = new Label();
                            labelOption.setPrefWidth(maxWidth * 0.6);
                            labelOption.getStyleClass().add(text_color);
                            Label labelPriceOption = new Label();
                            labelPriceOption.setPrefWidth(maxWidth * 0.4);
                            labelPriceOption.getStyleClass().add(text_color);

                            if(supplement.getNumberOption() > 1)
                            {
                                labelOption.setText(" +" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                                // The price here multiplies by both the line multiplier and the
                                // option count: 0.50 with multiply 2 and numberOption 3 shows "+6"
                                // at 3.00.
                                labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply() * supplement.getNumberOption()));
                            } else if(line.getMultiply() > 1)
                            {
                                labelOption.setText(" +" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                            } else
                            {
                                labelOption.setText(" +" + supplement.getNameSupplement());
                                labelPriceOption.setText(printPrice(supplement.getPrice()));

                            }

                            hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                            pane.add(hboxOption, 0, i);
                            i++;
                        }
                    }
                }

                // Removed ingredients of this sub-product use the same three-key match and come
                // after its supplements.
                for(ItemOrderInfo ingredient : line.getListIngredients())
                {
                    if(ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte())
                    {
                        HBox hboxIngredient = new HBox();
                        Label labelIngredient = new Label(" sans "+ingredient.getNameSupplement());
                        labelIngredient.setPrefWidth(maxWidth);
                        labelIngredient.getStyleClass().add(text_color);
                        hboxIngredient.getChildren().addAll(labelIngredient);
                        pane.add(hboxIngredient, 0, i);
                        i++;
                    }
                }
            }


            // Letting the grid grow without limit allows it to take the full width the surrounding
            // HBox gives it.
            pane.setMaxWidth(Double.MAX_VALUE);
            getChildren().add(pane); //Ajout du nom du produit et du prix au noeud
        }

    }

    /**
     * Discount row from already formatted text: the price is shown with a leading "-", no ticket
     * line or index is stored, and no detail rows are added.
     */
    public HBoxCell(String labelText, String price, double width){ //Constructeur du bouton de la réduction
        maxWidth = width;
        hboxProduit = new HBox();
        pane = new GridPane();
        label.setText(labelText); //Affecter le text à la label
        labelPrice.setText("-"+price); //Affecter le prix à la label

        label.setPrefWidth(maxWidth * 0.6);
        labelPrice.setPrefWidth(maxWidth * 0.3); //Changement de la largeur du label du prix du produit
        button.setText("X"); //Définir le text du bouton
        button.setPrefWidth(maxWidth * 0.1);
        button.getStyleClass().add("btn_delete_list");

        hboxProduit.getChildren().addAll(label, labelPrice, button);

        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);
        getChildren().add(pane); //Ajout des contenues au noeud
    }

    /**
     * Discount row derived from the line: its own label if set, otherwise "Offert" when the value
     * is exactly 100, otherwise "promotion N%" with the value truncated to an int, so 12.5 shows
     * "promotion 12%". The amount is getDiscount formatted as currency with a leading "-".
     */
    public HBoxCell(TicketLineInfo line, int indexLine, double width)
    {
        this.line = line;
        this.indexLine = indexLine;
        maxWidth = width;
        hboxProduit = new HBox();
        pane = new GridPane();
        String name = "";

        if(line.getLabelDiscount() != null)
        {
            name = line.getLabelDiscount();
        }
        else
        {
            if(line.getValueDiscount() == 100)
            {
                name = "Offert";
            }
            else {
                name = "promotion " + (int) line.getValueDiscount() + "%";
            }
        }

        label.setText(" "+name); //Affecter le text à la label
        labelPrice.setText("-"+Formats.CURRENCY.formatValue(line.getDiscount())); //Affecter le prix à la label

        label.setPrefWidth(maxWidth * 0.6);
        labelPrice.setPrefWidth(maxWidth * 0.3); //Changement de la largeur du label du prix du produit
        button.setText("X"); //Définir le text du bouton
        button.setPrefWidth(maxWidth * 0.1);
        button.getStyleClass().add("btn_delete_list");

        hboxProduit.getChildren().addAll(label, labelPrice, button);

        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);
        getChildren().add(pane); //Ajout des contenues au noeud
    }

    public Button getButton()
    {
        return button; //Renvoyer le bouton
    }

    public TicketLineInfo getLine()
    {
        return line; //Retourner la ligne du ticket
    }

    public int getIndex()
    {
        return indexLine; //Retourner la position de la ligne
    }


    //Prix formaté en devise, vide si le prix est nul
    public String printPrice(double price)
    {
        // The comparison is exact, so only a true zero is blanked; negative amounts are formatted
        // like any other.
        if(price != 0)
            return Formats.CURRENCY.formatValue(price);
        else
            return "";
    }

    /**
     * Whole values use the integer format and others the decimal one: 2.0 prints through
     * Formats.INT, 1.5 through Formats.DOUBLE.
     */
    public String printQuantity(double multiply)
    {
        if(multiply == Math.round(multiply))
            return Formats.INT.formatValue(multiply);
        else
            return Formats.DOUBLE.formatValue(multiply);
    }

    @Override
    public String toString(){
        return super.toString();
    }


    //Cellule pour l'écran client
    public HBoxCell(TicketLineInfo line, double width)
    {
        Toolkit.getDefaultToolkit().getScreenSize();
        this.maxWidth = width;
        hboxProduit = new HBox();
        pane = new GridPane();
        this.line = line;
        pane.setVgap(2);
        pane.setHgap(2);


        String name_product = line.printPanier();

        if(line.getSizeProduct() != null)
            name_product+=" - "+line.getSizeProduct();

        // The display cell swaps in DualScreenLabel instances, with prices centered; it adds no
        // text color classes, kitchen icon, place row or button, and splits the width 70/30.
        label = new DualScreenLabel();
        labelPrice = new DualScreenLabel(Pos.CENTER);

        label.setWrapText(true); //Changement de lignes du text
        label.setText(name_product);
        labelPrice.setText(line.printValueProduct()); //Affecter le prix du produit à son text

        label.setPrefWidth(maxWidth * 0.7); //Changement de la largeur du label du nom du produit
        labelPrice.setPrefWidth(maxWidth * 0.3); //Changement de la largeur du label du prix du produit

        hboxProduit.getChildren().addAll(label,labelPrice); //Ajout du nom du produit à l'affichage

        hboxProduit.setMaxWidth(Double.MAX_VALUE);
        pane.add(hboxProduit, 0, 0);
        int i=1;

        // Detail rows follow the same order and matching rules as the full ticket-line cell,
        // except that supplements always use the single-row quantity form.
        for(ItemOrderInfo ingredient : line.getListIngredients())
        {
            if(ingredient.getIdProduct() == -1)
            {
                HBox hboxIngredient = new HBox();
                Label labelIngredient = new DualScreenLabel(" sans "+ingredient.getNameSupplement());
                labelIngredient.setPrefWidth(maxWidth);
                hboxIngredient.getChildren().addAll(labelIngredient);
                pane.add(hboxIngredient, 0, i);
                i++;
            }
        }

        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1) {
                HBox hboxOption = new HBox();
                Label labelOption = new DualScreenLabel();
                labelOption.setPrefWidth(maxWidth * 0.7);
                Label labelPriceOption = new DualScreenLabel(Pos.CENTER);
                labelPriceOption.setPrefWidth(maxWidth * 0.3);

                // At line level the row price is price × multiply even when numberOption is above
                // 1, while the sub-product rows below also multiply by numberOption.
                if(supplement.getNumberOption() > 1)
                {
                    labelOption.setText("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                    labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));

                } else if(line.getMultiply() > 1)
                {
                    labelOption.setText("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                    labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));

                } else
                {
                    labelOption.setText("+" + supplement.getNameSupplement());
                    labelPriceOption.setText(printPrice(supplement.getPrice()));

                }

                hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                pane.add(hboxOption, 0, i);
                i++;
            }
        }

        for (ProductTicket item : line.getListProducts()) {

            HBox hboxItem = new HBox();
            Label labelItem = new DualScreenLabel();
            labelItem.setPrefWidth(maxWidth * 0.7);
            Label labelPriceItem = new DualScreenLabel(Pos.CENTER);
            labelPriceItem.setPrefWidth(maxWidth * 0.3);

            if(line.getMultiply() > 1)
            {
                labelItem.setText(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct());
                labelPriceItem.setText(item.printPrice());
            } else
            {
                labelItem.setText(" " + item.getNameProduct());
                labelPriceItem.setText(item.printPrice());

            }

            hboxItem.getChildren().addAll(labelItem, labelPriceItem);
            pane.add(hboxItem, 0, i);
            i++;

            for (OptionItemOrder supplement : line.getListSupplements()) {
                // Same three-key match as in the full cell: product id, carte id and carte index
                // must all equal the item's.
                if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {

                    HBox hboxOption = new HBox();
                    Label labelOption = new DualScreenLabel();
                    labelOption.setPrefWidth(maxWidth * 0.7);
                    Label labelPriceOption = new DualScreenLabel(Pos.CENTER);
                    labelPriceOption.setPrefWidth(maxWidth * 0.3);

                    if(supplement.getNumberOption() > 1)
                    {
                        labelOption.setText(" +" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement());
                        labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply() * supplement.getNumberOption()));
                    } else if(line.getMultiply() > 1)
                    {
                        labelOption.setText(" +" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement());
                        labelPriceOption.setText(printPrice(supplement.getPrice() * line.getMultiply()));
                    } else
                    {
                        labelOption.setText(" +" + supplement.getNameSupplement());
                        labelPriceOption.setText(printPrice(supplement.getPrice()));

                    }

                    hboxOption.getChildren().addAll(labelOption, labelPriceOption);
                    pane.add(hboxOption, 0, i);
                    i++;

                }
            }

            for(ItemOrderInfo ingredient : line.getListIngredients())
            {
                if(ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte())
                {
                    HBox hboxIngredient = new HBox();
                    Label labelIngredient = new DualScreenLabel(" sans "+ingredient.getNameSupplement());
                    labelIngredient.setPrefWidth(maxWidth);
                    hboxIngredient.getChildren().addAll(labelIngredient);
                    pane.add(hboxIngredient, 0, i);
                    i++;
                }
            }
        }


        // As in the full cell, the grid may widen without limit to fill the surrounding HBox
        // before being added as the only child.
        pane.setMaxWidth(Double.MAX_VALUE);
        getChildren().add(pane); //Ajout du nom du produit et du prix au noeud
    }
}
