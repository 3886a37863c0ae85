/*
 * Popup that asks for a category name and hands it back through a two-slot result array. Each init
 * overload stores the stage and resets the result to no name and false. Valider fills it and
 * closes only when the name is non-empty, while closePopUp closes with the reset values, so the
 * caller checks slot 1 after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class NewCategoryController implements RootController {

    private Stage stage;

    /**
     * Slot 0 holds the name and slot 1 the Boolean confirmed flag; null until an init overload
     * runs.
     */
    private Object[] result;

    @FXML
    TextField name_category;

    @FXML
    Label label_name_category;

    @FXML
    Button btn_valid;


    /**
     * Only an empty field is refused; isEmpty checks length, so a name of spaces is accepted.
     */
    public void Valider() {
        if (!name_category.getText().isEmpty()) {
            result[0] = name_category.getText();
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    AppLocal.getIntString("Message.error.name.category"), 1500, NPosition.BOTTOM_RIGHT);
        }
    }


    public Object[] getResult() {
        return result;
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Runs on every init, so a reused controller starts again from no name and false.
     */
    private void initializer() {

        result = new Object[2];

        result[0] = null;
        result[1] = false;

        label_name_category.setText(AppLocal.getIntString("Label.name.category"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }


    @Override
    public void init(Stage stage) {
        this.stage = stage;
        initializer();
    }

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

}
