/*
 * Lays out one ticket line as a row of checkbox, name and discounted price, about 27% of the
 * screen width (0.9 × 0.3). When the line, or this unit of it, is already paid, the checkbox is
 * left out and the name is widened and given the text-barre style class. getCheckBox and getLine
 * hand the control and the line back to callers.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class CheckBoxCell extends HBox {

    private TicketLineInfo line;
    private int indexLine;
    private Label label = new Label();
    private Label labelPrice = new Label();
    private CheckBox checkBox = new CheckBox();
    private boolean checked;
    private double maxWidth;
    private GridPane pane=new GridPane();
    Label btnImage=new Label();

    /**
     * discountOrder is a percentage. A price by unit of 10 with a 20% discount shows 8, and a
     * "poids" line with multiply 1.5 shows 10 × 1.5 × 0.8 = 12.
     */
    public CheckBoxCell(TicketLineInfo line, int indexLine,boolean checked,double discountOrder,int indexMultiply) {

        this.maxWidth=AppVarUtils.getScreenDimension().getWidth()*0.9*0.3;
        this.pane = new GridPane();

        this.line = line;
        this.indexLine = indexLine;
        this.checked = checked;
        this.pane.setVgap(2.0);
        this.pane.setHgap(2.0);
        // The checkbox starts in the given state. Later toggles do not update checked, and
        // setChecked does not change the checkbox.
        this.checkBox.setSelected(checked);
        this.label.setText(line.printName());

        // weighed products show the price of the whole quantity
        if(line.getUnitProduct() != null && line.getUnitProduct().equals("poids"))
            this.labelPrice.setText(printPrice(line.getPriceByUnit()*line.getMultiply()*(1d-discountOrder/100d)));
        else
            this.labelPrice.setText(printPrice(line.getPriceByUnit()*(1d-discountOrder/100d)));

        this.label.setPrefWidth(this.maxWidth*0.5);
        this.labelPrice.setPrefWidth(this.maxWidth*0.3);
        this.checkBox.setPrefWidth(this.maxWidth*0.2);
        this.checkBox.getStyleClass().add("check-box-separe");

        this.btnImage.setText("pay\u00e9");
        this.btnImage.setPrefWidth(this.maxWidth*0.2);
        this.btnImage.getStyleClass().add("text-74d7f4");

        // "poids" lines use the line's own paid flag. Other lines count as paid for this row when
        // more units are paid than indexMultiply, so with 2 units paid, rows 0 and 1 are paid and
        // row 2 is not.
        boolean paid=false;

        if(line.getUnitProduct() != null && line.getUnitProduct().equals("poids"))
            paid=line.isPaid();
        else
            paid =line.getUnits_paid()>indexMultiply;

        // Paid rows have no checkbox, which leaves column 1 empty, and the label takes 0.7 of the
        // width instead of 0.5.
        if(paid)
        {  this.label.setPrefWidth(maxWidth*0.7);
            this.label.getStyleClass().add("text-barre");
            this.pane.add(this.label, 0, 0);
            this.pane.add(this.labelPrice, 2, 0);
        }
        else{
            pane.add(checkBox, 0, 0);
            pane.add(label, 1, 0);
            pane.add(labelPrice, 2, 0);
        }

        getChildren().add(pane);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    public int getIndex() {
        return indexLine;
    }


    /**
     * A zero price prints as an empty string instead of a formatted zero.
     */
    private String printPrice(double price) {
        if ( price!=0 )
            return Formats.CURRENCY.formatValue(price);
        else
            return "";
    }

    /**
     * Whole quantities such as 2.0 use the integer format; others such as 1.5 use the decimal
     * format.
     */
    public String printQuantity(double multiply){
        if ((multiply == Math.round(multiply))){
            return Formats.INT.formatValue(multiply);
        }
        else{
            return Formats.DOUBLE.formatValue(multiply);
        }
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
