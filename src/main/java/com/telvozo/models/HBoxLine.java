/*
 * Builds a single-row grid for a ticket list that is 27% of the screen wide, from a ticket line, a
 * name alone, or a name and a preformatted price. For a ticket line it shows the name (50%) and
 * price (20%). When some units are paid it adds a "$" button and a paid/total label (10% each).
 * The other two constructors fill only the name column, or the name and price columns.
 */
package com.telvozo.models;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class HBoxLine extends HBox{
    /**
     * Set only by the TicketLineInfo constructor; it stays null in the other two.
     */
    TicketLineInfo line;
    Label label = new Label();
    Label labelUnit = new Label();
    Label labelPrice = new Label();
    Button btnImage = new Button();
    private GridPane pane = new GridPane();

    public HBoxLine(TicketLineInfo line){
        this.line = line;
        // For a 1920 px screen the grid is 518.4 px wide, giving 259.2 px for the name and 103.68
        // px for the price.
        pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.27);

        String name_product = line.printPanier();
        label.setWrapText(true);
        label.getStyleClass().add("align-left");
        label.setText(name_product);
        labelPrice.setText(line.printValueProduct());

        label.setPrefWidth(pane.getPrefWidth() * 0.5);
        labelPrice.setPrefWidth(pane.getPrefWidth() * 0.2);
        labelUnit.setPrefWidth(pane.getPrefWidth() * 0.1);
        btnImage.setPrefWidth(pane.getPrefWidth() * 0.1);

        // Reads paid units over the line multiplier, for example "1/3" when one of three units is
        // paid.
        labelUnit.setText(Formats.INT.formatValue(line.getUnits_paid()) + "/" + Formats.INT.formatValue(line.getMultiply()));

        HBox.setHgrow(label, Priority.ALWAYS);
        // Only the text and style class are set here; no action is attached to the button in this
        // class.
        btnImage.setText("$");
        btnImage.getStyleClass().add("btn_paid_list");

        pane.add(label,0,0);
        pane.add(labelPrice,1,0);

        // Columns 2 and 3 are added only when some units are paid, so an unpaid line has two
        // columns.
        if(line.getUnits_paid() != 0.0){
            pane.add(btnImage,2,0);
            pane.add(labelUnit,3,0);
        }

        getChildren().addAll(pane);
    }

    /**
     * Name-only row: only column 0 is filled.
     */
    public HBoxLine(String name){
        pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.27);

        label.setText(name);

        label.setPrefWidth(pane.getPrefWidth() * 0.5);

        pane.add(label,0,0);
        getChildren().addAll(pane);
    }

    /**
     * Name and price row; the price string is shown as given, with no formatting.
     */
    public HBoxLine(String name,String price){
        pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.27);

        label.setText(name);
        labelPrice.setText(price);

        label.setPrefWidth(pane.getPrefWidth() * 0.5);
        labelPrice.setPrefWidth(pane.getPrefWidth() * 0.2);

        pane.add(label,0,0);
        pane.add(labelPrice,1,0);
        getChildren().addAll(pane);
    }
}
