/*
 * A keypad dialog for typing a product price. The digit, point and back buttons edit a text field
 * the user cannot type into directly. valider parses the text into the result and marks it
 * confirmed. Every init overload stores the stage and calls initalizer, which allocates a fresh
 * result of 0.0 and false and shows the product name when one was given.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class PriceProductController implements RootController {

    private Stage stage;
    private ProductInfoExt mProductInfoExt;
    private Object[] result;
    @FXML
    Label name_product;
    @FXML
    TextField price_product;

    public PriceProductController() {
    }

    public void valider() {
        // Empty text counts as 0.0. A trailing point such as "12." still parses to 12.0.
        this.result[0] = Double.parseDouble(this.price_product.getText().isEmpty() ? "0.0" : this.price_product.getText());
        this.result[1] = true;
        this.stage.close();
    }

    public void closePopUp() {

        this.stage.close();
    }

    public Object[] getResult() {
        return this.result;
    }

    public void select0() {
        this.price_product.setText(this.price_product.getText() + "0");
    }

    public void select1() {
        this.price_product.setText(this.price_product.getText() + "1");
    }

    public void select2() {
        this.price_product.setText(this.price_product.getText() + "2");
    }

    public void select3() {
        this.price_product.setText(this.price_product.getText() + "3");
    }

    public void select4() {
        this.price_product.setText(this.price_product.getText() + "4");
    }

    public void select5() {
        this.price_product.setText(this.price_product.getText() + "5");
    }

    public void select6() {
        this.price_product.setText(this.price_product.getText() + "6");
    }

    public void select7() {
        this.price_product.setText(this.price_product.getText() + "7");
    }

    public void select8() {
        this.price_product.setText(this.price_product.getText() + "8");
    }

    public void select9() {
        this.price_product.setText(this.price_product.getText() + "9");
    }

    /**
     * A point is added only after at least one digit and only once, so the text stays a parseable
     * number.
     */
    public void selectPoint() {
        if (this.price_product.getText().length() >= 1
                && (!this.price_product.getText().contains("."))) {
            this.price_product.setText(this.price_product.getText() + ".");
        }
    }

    /**
     * Removes the last character; on empty text it does nothing.
     */
    public void selectBack() {
        if (this.price_product.getText().length() >= 1) {
            this.price_product.setText(this.price_product
                    .getText().substring(0, this.price_product.getText().length() - 1));
        }
    }

    /**
     * Must run before valider or getResult, because it creates the result array they use.
     */
    public void initalizer() {
        this.result = new Object[2];
        if (mProductInfoExt != null) {

            this.name_product.setText(mProductInfoExt.getName());
        }
        this.price_product.setEditable(false);
        this.result[0] = 0.0;
        this.result[1] = false;
        this.price_product.getProperties().put("vkType", 4);
    }

    @Override
    public void init(Stage mStage, Object prodcut) {
        this.stage = mStage;
        // The argument is cast directly, so anything that is not a ProductInfoExt throws here.
        mProductInfoExt = (ProductInfoExt) prodcut;
        this.initalizer();
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        this.initalizer();
    }

    /**
     * A null array is allowed. When several ProductInfoExt arguments are passed, the last one wins
     * and other types are ignored.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof ProductInfoExt) {
                    this.mProductInfoExt = (ProductInfoExt) object;
                }
            }
        }
        this.initalizer();
    }

}
