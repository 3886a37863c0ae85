/*
 * Drives a numeric keypad pop-up where the cashier enters a discount as a percentage or as a fixed
 * amount. One of the init methods stores the stage and optional starting values, and initializer
 * then builds the result and styles the type buttons. The digit, point and back handlers edit the
 * discount label as a string. Valider parses that string; on success it fills the shared result
 * array and closes the stage, and the caller then reads getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.NumericUtils;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class DiscountController implements RootController {

    private Stage stage;

    /**
     * Discount value handed back: the percent itself in percentage mode, otherwise an amount.
     * initializer shows a positive starting value in the label.
     */
    private double discountReturn;
    /**
     * Three slots read by the caller: [0] the discount value, [1] the type string, [2] whether
     * Valider accepted the input. Slot 2 stays false if the stage is closed any other way.
     */
    private Object[] result;
    /**
     * Upper bound for amount discounts; it stays 0 unless init receives a Double first.
     */
    private double total;
    /**
     * "pourcentage" selects percent mode; setType and Valider treat any other value, including
     * null, as an amount.
     */
    private String type;
    private String currency;

    @FXML
    Button btn_percent;

    @FXML
    Button btn_somme;

    @FXML
    Label discount;

    @FXML
    Label currencyText;

    public void closePopUp() {
        stage.close();
    }

    /**
     * Styles the two toggle buttons and the unit label for a type without storing it. The contains
     * checks keep each style class present at most once, so repeated calls do not pile up classes.
     */
    public void setType(String type) {

        if ("pourcentage".equals(type)) {

            this.currencyText.setText("%");

            if (this.btn_percent.getStyleClass().contains("btn_typeOrder")) {
                this.btn_percent.getStyleClass().remove("btn_typeOrder");
            }
            if (!this.btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
                this.btn_percent.getStyleClass().add("btn_typeOrder_selected");
            }
            if (this.btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
                this.btn_somme.getStyleClass().remove("btn_typeOrder_selected");
            }
            if (!this.btn_somme.getStyleClass().contains("btn_typeOrder")) {
                this.btn_somme.getStyleClass().add("btn_typeOrder");
            }

        } else {

            // Relies on currency having been read already, which is why initializer sets it before
            // calling this method.
            this.currencyText.setText(currency);

            if (this.btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
                this.btn_percent.getStyleClass().remove("btn_typeOrder_selected");
            }
            if (!this.btn_percent.getStyleClass().contains("btn_typeOrder")) {
                this.btn_percent.getStyleClass().add("btn_typeOrder");
            }
            if (this.btn_somme.getStyleClass().contains("btn_typeOrder")) {
                this.btn_somme.getStyleClass().remove("btn_typeOrder");
            }
            if (!this.btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
                this.btn_somme.getStyleClass().add("btn_typeOrder_selected");
            }

        }

    }

    /**
     * Same styling as setType for a percentage, but it also records the type so that Valider
     * applies the 0 to 100 rule.
     */
    public void selectPrercent() {

        this.type = "pourcentage";

        this.currencyText.setText("%");

        if (this.btn_percent.getStyleClass().contains("btn_typeOrder")) {
            this.btn_percent.getStyleClass().remove("btn_typeOrder");
        }
        if (!this.btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
            this.btn_percent.getStyleClass().add("btn_typeOrder_selected");
        }
        if (this.btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
            this.btn_somme.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!this.btn_somme.getStyleClass().contains("btn_typeOrder")) {
            this.btn_somme.getStyleClass().add("btn_typeOrder");
        }

    }

    /**
     * Records the amount type and swaps the styles the other way; Valider then bounds the value by
     * total.
     */
    public void selectSomme() {

        this.type = "somme";

        this.currencyText.setText(currency);


        if (this.btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
            this.btn_percent.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!this.btn_percent.getStyleClass().contains("btn_typeOrder")) {
            this.btn_percent.getStyleClass().add("btn_typeOrder");
        }

        if (this.btn_somme.getStyleClass().contains("btn_typeOrder")) {
            this.btn_somme.getStyleClass().remove("btn_typeOrder");
        }
        if (!this.btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
            this.btn_somme.getStyleClass().add("btn_typeOrder_selected");
        }
    }

    /**
     * The label text is the only store of what has been typed so far; each key appends one
     * character.
     */
    private void fillTextDiscount(String value) {
        StringBuilder mBuilder = new StringBuilder(this.discount.getText());
        this.discount.setText(mBuilder.append(value).toString());
    }

    public void select0() {
        fillTextDiscount("0");
    }

    public void select1() {
        fillTextDiscount("1");
    }

    public void select2() {
        fillTextDiscount("2");
    }

    public void select3() {
        fillTextDiscount("3");
    }

    public void select4() {
        fillTextDiscount("4");
    }

    public void select5() {
        fillTextDiscount("5");
    }

    public void select6() {

        fillTextDiscount("6");
    }

    public void select7() {
        fillTextDiscount("7");
    }

    public void select8() {
        fillTextDiscount("8");
    }

    public void select9() {
        fillTextDiscount("9");
    }

    /**
     * Drops the last character; on an empty label it does nothing, so it cannot throw.
     */
    public void selectBack() {
        if (this.discount.getText().length() >= 1) {
            this.discount.setText(this.discount.getText().substring(0, this.discount.getText().length() - 1));
        }
    }

    /**
     * Adds a point only after at least one digit, and only once. The text therefore stays
     * parseable: "12." parses as 12.0, and a lone "." can never be entered.
     */
    public void selectPoint() {
        if (this.discount.getText().length() >= 1) {
            if (!this.discount.getText().contains(".")) {
                this.discount.setText(this.discount.getText() + ".");
            }
        }
    }

    public void Valider() {

        boolean valide = false;

        // An empty entry means no discount: value 0 with percentage type, and it is always
        // accepted.
        if (this.discount.getText().isEmpty()) {

            valide = true;
            this.discountReturn = 0;
            this.type = "pourcentage";

        } else if ("pourcentage".equals(this.type)) {

            // A percentage is accepted up to 100 inclusive: 100 passes, 100.5 fails.
            if (Double.parseDouble(this.discount.getText()) <= 100) {

                this.discountReturn = (Double.parseDouble(this.discount.getText()) * this.total) / 100;
                this.discountReturn = (Double.parseDouble(this.discount.getText()));
                valide = true;

            }

        } else {

            // An amount is accepted up to the total inclusive. With a total of 25.0, typing 25
            // passes and 25.5 shows the error notice while the pop-up stays open.
            if (Double.parseDouble(this.discount.getText()) <= this.total) {

                this.discountReturn = Double.parseDouble(this.discount.getText());
                valide = true;

            }

        }

        // Only a valid entry writes the result and closes the stage; true in slot 2 tells the
        // caller to apply it.
        if (valide) {

            this.result[0] = discountReturn;
            this.result[1] = this.type;
            this.result[2] = true;
            this.stage.close();

        } else {

            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La promotion est supérieure au prix.", 1500, NPosition.BOTTOM_RIGHT);

        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Builds a fresh result from the current fields, so it must run after init has copied its
     * arguments. By default the outcome is not accepted.
     */
    private void initializer() {

        this.result = new Object[3];
        // Read before setType, whose amount branch writes this currency into the unit label.
        this.currency = Formats.getCurrency();

        this.result[0] = this.discountReturn;
        this.result[1] = this.type;
        this.result[2] = false;
        
        setType(this.type);

        if (this.discountReturn > 0) {

            discount.setText(String.valueOf(this.discountReturn));

        }
    }

    @Override
    
    public void init(Stage mStage) {

        this.stage = mStage;
        initializer();
    }

    /**
     * The extra argument is not read, so this behaves like the single-argument init.
     */
    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        initializer();
    }

    /**
     * Reads optional arguments by type and position: any String becomes the type, a Double at
     * position 0 becomes the rounded total, and a Double anywhere else becomes the starting
     * discount. Every argument counts toward the position. So init(stage, 120.0, "somme", 10.0)
     * gives total 120.0, type somme and discount 10.0, while a leading String pushes the first
     * Double into the discount.
     */
    @Override
    public void init(Stage mStage, Object... objects) {

        this.stage = mStage;

            if (objects != null) {
                int i = 0;
                for (Object object : objects) {
                    if (object instanceof String) {
                        this.type = (String) object;
                    }else if (object instanceof Double) {

                        if (i == 0) {
                            this.total = NumericUtils.round((Double) object);
                            System.out.println("+++++++++++ total : " + this.total);
                        }else{
                            this.discountReturn = (double) object;
                        }

                    }
                    i++;
                }
            }

        initializer();

    }

}
