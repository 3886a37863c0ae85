/*
 * Collects a ten-digit phone number on a numeric keypad in label_phone and hands it back through
 * getResult. Each init overload stores the stage and calls initializer, ignoring any extra
 * arguments. initializer resets the result and applies the colour from AppLocal.color_borne and
 * the localized texts. The digit handlers append through setPhone and phoneClear removes the last
 * character. valid closes the stage only when the number passes its checks, while closePopUp and
 * next close it without touching the result, so callers read getResult after the stage has closed.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ColorUtils;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PhoneCustomercontroller implements RootController {

    private Stage stage;
    /**
     * Two slots: [0] is the accept flag and [1] the entered number; initializer sets them to false
     * and null, and only valid changes them.
     */
    private Object[] result;
    @FXML
    Label label_phone;
    @FXML
    Button btn_delete;
    @FXML
    GridPane main_pane;
    @FXML
    GridPane pane_scan_phone;
    @FXML
    Label label_title_phone;
    @FXML
    GridPane pane_phone;
    @FXML
    GridPane pane_footer;
    @FXML
    GridPane pane_close;
    @FXML
    GridPane pane_digits;
    @FXML
    Button btn_valid;
    @FXML
    Button btn_1;
    @FXML
    Button btn_2;
    @FXML
    Button btn_3;
    @FXML
    Button btn_4;
    @FXML
    Button btn_5;
    @FXML
    Button btn_6;
    @FXML
    Button btn_7;
    @FXML
    Button btn_8;
    @FXML
    Button btn_9;
    @FXML
    Button btn_0;
    @FXML
    GridPane pane_valid;
    @FXML
    Button btn_cancel;
    /**
     * Resolved once when the controller is constructed, so initializer and every style string
     * built from it share the same colour.
     */
    protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);

    public void initializer() {
        result = new Object[2];
        result[0] = false;
        result[1] = null;
        btn_delete.setText("<");
        main_pane.setStyle("-fx-border-color: " + color_hex + ";");
        label_phone.setStyle("-fx-border-color: " + color_hex + ";");

        double radius_btn_phone = 0.5;
        // One style string shared by all ten digit buttons; with radius 0.5 it begins
        // "-fx-background-radius : 0.5em;".
        String style_btn_phone = "-fx-background-radius : " + radius_btn_phone + "em; -fx-background-color : " + color_hex + ";";
        btn_1.setStyle(style_btn_phone);
        btn_2.setStyle(style_btn_phone);
        btn_3.setStyle(style_btn_phone);
        btn_4.setStyle(style_btn_phone);
        btn_5.setStyle(style_btn_phone);
        btn_6.setStyle(style_btn_phone);
        btn_7.setStyle(style_btn_phone);
        btn_8.setStyle(style_btn_phone);
        btn_9.setStyle(style_btn_phone);
        btn_0.setStyle(style_btn_phone);
        btn_delete.setStyle("-fx-text-fill: " + color_hex + ";" + "-fx-font-size: 30pt");
        btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

        setTexts();
    }

    public void valid() {
        // All three checks must pass: "0612345678" is accepted, while "0512345678" or a nine-digit
        // entry leaves the popup open with result[0] still false and no message shown.
        if (!label_phone.getText().isEmpty()) {
            if (label_phone.getText().length() == 10) {
                if (label_phone.getText().startsWith("06") || label_phone.getText().startsWith("07")) {
                    result[0] = true;
                    result[1] = label_phone.getText();
                    stage.close();
                }
            }
        }

    }

    public void closePopUp() {

        stage.close();
    }

    public void next() {
        stage.close();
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

    private void setPhone(String digit) {
        // Caps the entry at ten characters, so an eleventh press is ignored; ten is also the exact
        // length that valid requires.
        if (label_phone.getText().length() < 10) {
            label_phone.setText(label_phone.getText() + digit);
        }
    }

    public void phone7() {
        setPhone("7");
    }

    public void phone8() {
        setPhone("8");
    }

    public void phone9() {
        setPhone("9");
    }

    public void phone6() {
        setPhone("6");
    }

    public void phone5() {
        setPhone("5");
    }

    public void phone4() {
        setPhone("4");
    }

    public void phone3() {
        setPhone("3");
    }

    public void phone2() {
        setPhone("2");
    }

    public void phone1() {
        setPhone("1");
    }

    public void phone0() {
        setPhone("0");
    }

    public void phoneClear() {
        // Does nothing on an empty label, so substring never receives a negative end index.
        if (label_phone.getText().length() >= 1) {
            label_phone.setText(label_phone.getText().substring(0, label_phone.getText().length() - 1));
        }
    }

    public Object[] getResult() {
        return result;
    }

    private void setTexts() {
        label_title_phone.setText(AppLocal.getIntString("Text.write.phone.customer"));
        btn_cancel.setText(AppLocal.getIntString("Button.cancel"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

}
