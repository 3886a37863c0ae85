/*
 * A numeric keypad popup for entering a weight. One of the init overloads must run first: each
 * stores the stage and resets the two-element result to {null, false}, and any extra arguments are
 * ignored. The digit, point and back buttons edit the label text. Valider parses it into
 * result[0], sets result[1] to true and closes, while closePopUp closes and leaves the result as
 * it was. Element 1 therefore tells whether a weight was confirmed.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class WeightController implements RootController {

    private Stage stage;
    private Object[] result;

    @FXML
    Label weight;

    public void Valider() {

        // Only an empty label is rejected; selectPoint blocks a leading or second point, so "12.5"
        // parses to 12.5 and a trailing point such as "12." parses to 12.0.
        if (!weight.getText().isEmpty()) {
            result[0] = Double.parseDouble(weight.getText());
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Merci de preciser le weight." , 1500, NPosition.BOTTOM_RIGHT);

        }

    }

    /**
     * Returns the array itself, so the values Valider writes are seen through it.
     */
    public Object[] getResult() {
        return result;
    }

    public void closePopUp() {
        stage.close();
    }

    public void select0() {
        weight.setText(weight.getText() + "0");
    }

    public void select1() {
        weight.setText(weight.getText() + "1");
    }

    public void select2() {
        weight.setText(weight.getText() + "2");
    }

    public void select3() {
        weight.setText(weight.getText() + "3");
    }

    public void select4() {
        weight.setText(weight.getText() + "4");
    }

    public void select5() {
        weight.setText(weight.getText() + "5");
    }

    public void select6() {
        weight.setText(weight.getText() + "6");
    }

    public void select7() {
        weight.setText(weight.getText() + "7");
    }

    public void select8() {
        weight.setText(weight.getText() + "8");
    }

    public void select9() {
        weight.setText(weight.getText() + "9");
    }

    /**
     * Removes the last character; on empty text nothing changes.
     */
    public void selectBack() {
        if (weight.getText().length() >= 1) {
            weight.setText(weight.getText().substring(0, weight.getText().length() - 1));
        }
    }

    public void selectPoint() {
        // Only one decimal point, and not as the first character
        if (weight.getText().length() >= 1 && !weight.getText().contains(".")) {
            weight.setText(weight.getText() + ".");
        }
    }

    /**
     * Element 0 holds the weight as a Double and element 1 a Boolean confirmed flag.
     */
    private void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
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

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initializer();
    }

}
