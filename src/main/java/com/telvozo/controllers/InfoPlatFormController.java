/*
 * Popup that asks for a customer name and an order number and reports them through getResult.
 * initializer resets result to no name, order 0 and not confirmed. valider overwrites all three
 * slots with the field texts and true, then closes; closePopUp closes and leaves the defaults, so
 * callers check the third slot.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class InfoPlatFormController implements RootController {

    private Stage stage;
    private Object result[];
    @FXML
    TextField name_customer;
    @FXML
    TextField numero_order;
    @FXML
    Label label_title;
    @FXML
    Label label_name_customer;
    @FXML
    Label label_num_order;
    @FXML
    Button btn_valid;

    public void valider() {
        result[0] = name_customer.getText();
        // The order is stored as the raw field text, a String, while the default in slot 1 is the
        // Integer 0.
        result[1] = numero_order.getText();
        result[2] = true;
        stage.close();
    }

    public void closePopUp() {
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    private void initializer() {
        result = new Object[3];
        result[0] = null;
        result[1] = 0;
        result[2] = false;
        setText();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    /**
     * The extra argument is ignored, as it is in the varargs overload.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initializer();
    }

    private void setText() {
        label_title.setText(AppLocal.getIntString("Text.info.platfom"));
        label_name_customer.setText(AppLocal.getIntString("Text.name.customer"));
        label_num_order.setText(AppLocal.getIntString("Text.num.order"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }



}
