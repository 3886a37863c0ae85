/*
 * Popup for a quick product entry: name, price, quantity, barcode and tax rate, returned in a
 * six-slot result array. The init overloads store the stage and any tax list, then initializer
 * resets the result, fills the tax combo and wires mouse presses so the on-screen keypad types
 * into the last pressed field. The selectN, selectPoint and selectBack buttons all route through
 * typeText. valider parses and packs the fields and closes, and the caller reads getResult after
 * the stage closes, checking slot 5.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class NewProductController implements RootController {

    /**
     * Set by an init overload before initializer runs; left null it gives an empty tax combo.
     */
    private List<TaxInfo> taxes;
    private Stage stage;

    /**
     * Layout: 0 product name, 1 price as Double, 2 quantity as Double, 3 selected TaxInfo, 4
     * barcode text, 5 Boolean confirmed flag.
     */
    private Object[] result;

    @FXML
    TextField price;

    @FXML
    TextField product;

    @FXML
    TextField barCode;

    @FXML
    TextField qtt;

    private ObservableList<TaxInfo> data;
    /**
     * One of "price", "qtt" or "barCode"; picks the field the keypad writes to and starts as
     * "price".
     */
    private String typeText;

    @FXML
    ComboBox tvaCombo;

    @FXML
    ComboBox categoryCombo;

    @FXML
    Label label_barcode;

    @FXML
    Label label_product;

    @FXML
    Label label_price;

    @FXML
    Label label_tva;

    @FXML
    Label label_quantity;

    @FXML
    Button btn_valid;

    public void init(Stage stage, List<TaxInfo> taxes){

    }

    /**
     * Needs a selected tax and non-empty price and name; barcode may be empty. An empty quantity
     * counts as 0.0, so price "12.5" with quantity "" stores 12.5 and 0.0. A value parseDouble
     * cannot read throws, is logged, and the stage stays open.
     */
    public void valider() {
        try {
            TaxInfo taxe = (TaxInfo) tvaCombo.getSelectionModel().getSelectedItem();
            if (taxe != null && !price.getText().isEmpty() && !product.getText().isEmpty()) {
                result[0] = product.getText();
                result[1] = Double.parseDouble(price.getText());
                result[2] = Double.parseDouble(qtt.getText().isEmpty() ? "0.0" : qtt.getText());
                result[3] = taxe;
                result[4] = barCode.getText();
                result[5] = true;
                stage.close();
            } else
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.fields"), 1500,
                        NPosition.BOTTOM_RIGHT);
        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }
    }


    public Object[] getResult() {
        return this.result;
    }

    /**
     * Every digit button follows this pattern: append the digit to the field named by typeText;
     * any other value of typeText changes nothing.
     */
    public void select0() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "0");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "0");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "0");
        }
    }

    public void select1() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "1");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "1");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "1");
        }
    }

    public void select2() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "2");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "2");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "2");
        }
    }

    public void select3() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "3");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "3");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "3");
        }
    }

    public void select4() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "4");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "4");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "4");
        }
    }

    public void select5() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "5");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "5");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "5");
        }
    }

    public void select6() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "6");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "6");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "6");
        }
    }

    public void select7() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "7");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "7");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "7");
        }
    }

    public void select8() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "8");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "8");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "8");
        }
    }

    public void select9() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "9");
                break;
            case "qtt":
                qtt.setText(qtt.getText() + "9");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "9");
        }
    }

    /**
     * A point is added only after at least one character, and only to price or quantity; the
     * barcode never takes one.
     */
    public void selectPoint() {
        switch (typeText) {
            case "price":
                if (price.getText().length() >= 1) {
                    price.setText(price.getText() + ".");
                }
                break;
            case "qtt":
                if (qtt.getText().length() >= 1) {
                    qtt.setText(qtt.getText() + ".");
                }
        }
    }

    /**
     * Deletes the last character of the active field; an empty field is left as it is.
     */
    public void selectBack() {
        switch (typeText) {
            case "price":
                if (price.getText().length() >= 1) {
                    price.setText(price.getText().substring(0, price.getText().length() - 1));
                }
                break;
            case "qtt":
                if (qtt.getText().length() >= 1) {
                    qtt.setText(qtt.getText().substring(0, qtt.getText().length() - 1));
                }
                break;
            case "barCode":
                if (barCode.getText().length() >= 1) {
                    barCode.setText(barCode.getText().substring(0, barCode.getText().length() - 1));
                }
                break;
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Resets the result so closing through closePopUp hands back false in slot 5 and null or 0.0
     * elsewhere.
     */
    private void initializer() {

        result = new Object[6];

        result[0] = null;
        result[1] = 0.0;
        result[2] = 0.0;
        result[3] = null;
        result[4] = null;
        result[5] = false;

        // init(Stage) leaves taxes null, which gives an empty tax list.
        data = taxes == null ? FXCollections.<TaxInfo>observableArrayList() : FXCollections.observableArrayList(taxes);
        this.tvaCombo.setItems(data);
        // Preselects the first tax; with an empty list nothing is selected and valider refuses the
        // entry.
        this.tvaCombo.getSelectionModel().selectFirst();
        typeText = "price";
        this.price.getProperties().put("vkType", 4);
        this.qtt.getProperties().put("vkType", 4);
        this.barCode.getProperties().put("vkType", 4);

        // Pressing a field with the mouse makes it the keypad target; focus changed any other way
        // does not update typeText.
        price.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                typeText = "price";
            }
        });
        qtt.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                typeText = "qtt";
            }
        });
        barCode.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                typeText = "barCode";
            }
        });

        setTexts();

    }


    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        // The object is cast to a tax list; anything that is not a List throws ClassCastException
        // here.
        taxes = (List<TaxInfo>) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        // Keeps the last non-empty List whose first element is a TaxInfo; empty lists are skipped
        // because their first element cannot be checked, so they leave taxes null.
        for(Object object : objects) {
            if(object != null && object instanceof List) {
                List m = (List) object;
                if(m.size() > 0 && m.get(0) instanceof TaxInfo) {
                    taxes = (List<TaxInfo>) object;
                }
            }
        }
        initializer();
    }

    /**
     * Fills the labels and button text from the localized resources.
     */
    private void setTexts() {
        label_barcode.setText(AppLocal.getIntString("Label.barcode"));
        label_product.setText(AppLocal.getIntString("Label.name.product"));
        label_price.setText(AppLocal.getIntString("label.price"));
        label_tva.setText(AppLocal.getIntString("Text.tva"));
        label_quantity.setText(AppLocal.getIntString("Label.quantity"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

}
