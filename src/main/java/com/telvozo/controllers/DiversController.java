/*
 * Runs a pop-up for adding a free-priced product: the user picks a tax and an optional category
 * from combo boxes and types price and quantity on an on-screen keypad. The varargs init sorts the
 * passed lists into taxes and categories by the type of their first element. initializer then
 * loads them into the combos and wires the two read-only text fields so the keypad writes into
 * whichever was last pressed. valider checks the input and fills the result array, which the
 * caller reads through getResult after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.TaxInfo;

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

public class DiversController implements RootController {

    private List<TaxInfo> taxes;
    private Stage stage;
    /**
     * Filled by valider: [0] TaxInfo, [1] price, [2] "diver " plus the category name, [3]
     * quantity, [4] whether the input was accepted. [4] starts false.
     */
    private Object[] result;

    @FXML
    TextField price;

    @FXML
    TextField qtt;
    private boolean textPrice;
    private ObservableList<TaxInfo> data;
    private ObservableList<CategoryInfo> dataCategories;

    private List<CategoryInfo> categories;

    @FXML
    ComboBox tvaCombo;

    @FXML
    ComboBox categoryCombo;

    /**
     * The field the keypad writes to; it starts as price and changes on a mouse press on either
     * field.
     */
    private TextField focusedTextField;

    @FXML
    Label label_various_product;

    @FXML
    Button btn_valid;

    /**
     * Needs a tax and a price, and an empty quantity counts as 0.0. Slots 0 to 3 are written
     * before the zero checks, so a rejected entry still leaves values there with [4] false;
     * callers must check [4]. A missing category gives "diver " with nothing after it.
     */
    public void valider() {
        TaxInfo taxe = (TaxInfo) tvaCombo.getSelectionModel().getSelectedItem();
        CategoryInfo categorie = (CategoryInfo) categoryCombo.getSelectionModel().getSelectedItem();
        String nameCategory = "";
        if (categorie != null) {
            nameCategory = categorie.getName();
        }

        if (taxe == null || price.getText().isEmpty()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.fields"), 1500, NPosition.BOTTOM_RIGHT);

        } else {
            result[0] = taxe;
            result[1] = Double.parseDouble(price.getText());
            result[2] = "diver " + nameCategory;
            result[3] = Double.parseDouble(qtt.getText().isEmpty() ? "0.0" : qtt.getText());
            if (((Double) result[3]) == 0.0) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.write.quantity"), 1500, NPosition.BOTTOM_RIGHT);
            } else if ((((Double) result[1])) == 0.0) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.write.price"), 1500, NPosition.BOTTOM_RIGHT);
            } else {
                result[4] = true;
                stage.close();
            }

        }

    }

    public void closePopUp() {
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Does nothing if no field is focused.
     */
    private void fillTextField(String mData) {
        if (focusedTextField != null) {
            focusedTextField.setText(focusedTextField.getText() + mData);
        }
    }

    public void select0() {
        fillTextField("0");
    }

    public void select1() {
        fillTextField("1");
    }

    public void select2() {
        fillTextField("2");
    }

    public void select3() {
        fillTextField("3");
    }

    public void select4() {
        fillTextField("4");
    }

    public void select5() {
        fillTextField("5");
    }

    public void select6() {
        fillTextField("6");
    }

    public void select7() {
        fillTextField("7");
    }

    public void select8() {
        fillTextField("8");
    }

    public void select9() {
        fillTextField("9");
    }

    /**
     * Same point rule as in the discount keypad: never first and never twice in the focused field.
     */
    public void selectPoint() {
        if (focusedTextField != null && focusedTextField.getText().length() >= 1 && !focusedTextField.getText().contains(".")) {
            fillTextField(".");
        }
    }

    public void selectBack() {
        if (focusedTextField != null && focusedTextField.getText().length() >= 1) {
            focusedTextField.setText(focusedTextField.getText().substring(0, focusedTextField.getText().length() - 1));
        }
    }

    private void initializer() {
        result = new Object[5];
        result[0] = null;
        result[1] = 0.0;
        result[2] = null;
        result[3] = 0.0;
        result[4] = false;
        // A null list gives an empty combo instead of a failure.
        data = taxes == null ? FXCollections.<TaxInfo>observableArrayList() : FXCollections.observableArrayList(taxes);
        tvaCombo.setItems(data);
        dataCategories = categories == null ? FXCollections.<CategoryInfo>observableArrayList() : FXCollections.observableArrayList(categories);
        categoryCombo.setItems(dataCategories);
        price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
        // The fields do not accept typed input, so text comes only from the keypad methods.
        price.setEditable(false);
        qtt.setEditable(false);

        focusedTextField = price;

        price.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = price;

            }
        });

        qtt.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = qtt;

            }
        });


        setText();

    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    /**
     * Lists may arrive in any order. An empty list, or one whose first element is neither type, is
     * ignored, and a later list of the same kind replaces an earlier one. Only the first element's
     * type is checked.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        for (Object object : objects) {
            if (object != null && object instanceof List) {
                final List m = (List) object;
                if (m.size() > 0) {
                    if (m.get(0) instanceof TaxInfo) {
                        taxes = (List) object;

                    } else if (m.get(0) instanceof CategoryInfo) {
                        categories = (List) object;

                    }
                }
            }
        }
        initializer();
    }

    /**
     * Labels, prompts and button text come from AppLocal's localized strings.
     */
    private void setText() {
        label_various_product.setText(AppLocal.getIntString("Label.various.product"));
        categoryCombo.setPromptText(AppLocal.getIntString("Text.category"));
        qtt.setPromptText(AppLocal.getIntString("Label.quantity"));
        price.setPromptText(AppLocal.getIntString("Text.selling.price"));
        tvaCombo.setPromptText(AppLocal.getIntString("Text.tva"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

}
