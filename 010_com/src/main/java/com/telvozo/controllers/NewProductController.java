/*
 * Backs a dialog for creating a product: a name, a price, a quantity, a barcode and a tax rate.
 * The caller starts it through one of the init overloads, which set the stage and the tax list and
 * then run initializer to reset the result and wire the form. Keypad buttons call the select
 * methods, which edit whichever field typeText names; pressing a field with the mouse changes
 * typeText. valider fills the shared result array and closes the stage, and the caller reads the
 * array through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.HeadlessException;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class NewProductController implements RootController {
    /**
     * Tax rates offered in tvaCombo; set by the init overloads before initializer copies them into
     * data.
     */
    private List<TaxInfo> taxes;
    private Stage stage;
    /**
     * Six slots: product name, price, quantity, selected TaxInfo, barcode, and a Boolean that is
     * true only after a successful valider.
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
     * Which field the keypad edits: "price", "qtt" or "barCode"; any other value makes the select
     * methods do nothing.
     */
    private String typeText;

    @FXML
    ComboBox tvaCombo;
    @FXML
    ComboBox categoryCombo;

    public NewProductController() {
    }

    public void init(Stage stage, List<TaxInfo> categories) {
    }

    /**
     * Needs a selected tax and a non-empty price and product name; otherwise it shows an error
     * notice and the result keeps its defaults.
     */
    public void valider() {
        try{
            TaxInfo taxe = (TaxInfo) tvaCombo.getSelectionModel().getSelectedItem();
            if (taxe!=null && !price.getText().isEmpty() && !product.getText().isEmpty()) {
                result[0] = product.getText();
                // A price that does not parse throws here, before stage.close, so the error is
                // only logged and the dialog stays open with result[5] still false.
                result[1] = Double.parseDouble(price.getText()) ;
                // An empty quantity counts as zero: price "12.5" and quantity "" give result[1] =
                // 12.5 and result[2] = 0.0.
                result[2] = Double.parseDouble(qtt.getText().isEmpty() ? "0.0" : qtt.getText());
                result[3] = taxe;
                result[4] = barCode.getText();
                // Set last, so the flag is true only when every earlier slot was filled without an
                // exception.
                result[5] = true;
                stage.close();
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
            }
        } catch (NumberFormatException | HeadlessException e){
            LogToFile.log("severe", e.getMessage(), e);
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Each select digit method appends its digit to the field named by typeText, for example "12"
     * becomes "120" while the price field is active.
     */
    public void select0() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "0");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "0");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "0");
                break;
        }
    }

    public void select1() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "1");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "1");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "1");
                break;
        }
    }

    public void select2() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "2");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "2");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "2");
                break;
        }
    }

    public void select3() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "3");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "3");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "3");
                break;
        }
    }

    public void select4() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "4");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "4");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "4");
                break;
        }
    }

    public void select5() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "5");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "5");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "5");
                break;
        }
    }

    public void select6() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "6");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "6");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "6");
                break;
        }
    }

    public void select7() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "7");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "7");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "7");
                break;
        }
    }

    public void select8() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "8");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "8");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "8");
                break;
        }
    }

    public void select9() {
        switch (typeText) {
            case "price":
                price.setText(price.getText() + "9");
                break;
            case "qtt":
                qtt.setText(qtt.getText()+ "9");
                break;
            case "barCode":
                barCode.setText(barCode.getText() + "9");
                break;
        }
    }

    /**
     * Adds a decimal point only to a non-empty price or quantity; the barcode field never takes a
     * point.
     */
    public void selectPoint() {
        switch (typeText) {
            case "price":
                if(price.getText().length()>=1)
                    price.setText(price.getText() + ".");
                break;
            case "qtt":
                if(qtt.getText().length()>=1)
                    qtt.setText(qtt.getText()+ ".");
                break;
        }
    }

    /**
     * Removes the last character of the active field; an empty field is left unchanged.
     */
    public void selectBack() {
        switch (typeText) {
            case "price":
                if(price.getText().length()>=1)
                    price.setText(price.getText().substring(0, price.getText().length()-1));
                break;
            case "qtt":
                if(qtt.getText().length()>=1)
                    qtt.setText(qtt.getText().substring(0, qtt.getText().length()-1));
                break;
            case "barCode":
                if(barCode.getText().length()>=1)
                    barCode.setText(barCode.getText().substring(0, barCode.getText().length()-1));
                break;
        }
    }

    public void closePopUp (){
        stage.close();
    }

    /**
     * Runs after the stage and taxes are set, because it loads taxes into the combo box; each call
     * starts a fresh result, so a reused controller does not keep an earlier validation.
     */
    private void initializer () {
        result = new Object[6];
        result[0] = null;
        result[1] = 0.0;
        result[2] = 0.0;
        result[3] = null;
        result[4] = null;
        result[5] = false;
        data = FXCollections.observableArrayList(taxes);
        tvaCombo.setItems(data);
        // The first tax is preselected, so valider passes its tax check unless the list is empty.
        tvaCombo.getSelectionModel().selectFirst();
        // Keypad input goes to the price field until another field is pressed.
        typeText = "price";
        price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
        barCode.getProperties().put("vkType", 4);
        // Each mouse-press handler points typeText at its own field, so later keypad presses edit
        // that field.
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
    }

    @Override
    public void init(Stage stage) {
        this.stage = stage;
        initializer ();
    }

    @Override
    public void init(Stage stage, Object object) {
        this.stage = stage;
        // The object is cast unchecked; it has to be a List of TaxInfo, or the later reads of
        // taxes will fail.
        this.taxes = (List<TaxInfo>) object;
        initializer ();
    }

    @Override
    public void init(Stage stage, Object... objects) {
        this.stage = stage;
        // Only a non-empty List whose first element is a TaxInfo is taken; if several match, the
        // last one wins, and with no match taxes keeps its earlier value.
        for (Object object : objects) {
            if (object != null && object instanceof List) {
                List list = (List) object;
                if (list.size() > 0 && list.get(0) instanceof TaxInfo) {
                    this.taxes = (List<TaxInfo>) object;
                }
            }
        }
        initializer ();
    }
}
