/*
 * Drives a JavaFX phone-entry dialog. On-screen digit buttons build a number of at most ten
 * characters in label_phone, and confirming accepts it only when it has exactly ten characters and
 * starts with 06 or 07. One of the init overloads must run first: it stores the stage, reads the
 * popup_borne mode flag and calls initializer, which creates the result array and lays out and
 * styles the FXML nodes for that mode. After the stage closes the caller reads getResult, where
 * element 0 says whether a number was accepted and element 1 holds it.
 */
package com.telvozo.controllers.loyalty;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * FXML Controller class
 *
 */
public class LoyaltyInfocontroller implements RootController {

    /**
     * Window hosting the dialog; set by each init overload and closed by valid, closePopUp and
     * next.
     */
    private Stage stage;
    /**
     * Chooses the layout: true gives the bordered, colour-themed variant with a footer, false (the
     * default when no flag is passed) gives the variant with a close row. It must be set before
     * initializer runs.
     */
    private boolean popup_borne;
    /**
     * Two-slot outcome returned by getResult: [0] is a Boolean accepted flag, [1] the accepted
     * number or null. It stays null until initializer runs.
     */
    private Object[] result;
    @FXML
    ImageView image_phone;

    @FXML
    Label label_phone;
    @FXML
    Button btn_delete;

    @FXML
    FlowPane main_pane;
    @FXML
    GridPane center_pane;
    @FXML
    Label title;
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
    /**
     * Theme colour resolved once at construction and spliced into inline CSS in popup mode for
     * borders, digit buttons, the delete text and the confirm button.
     */
    protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    public LoyaltyInfocontroller() {
       
    }

    /**
     * Initializes the controller class.
     */
    public void initializer() {
        try {

            // The result is reset before any layout work, so a failure caught below still leaves
            // getResult returning false and null.
            result = new Object[2];
            result[0] = false;
            result[1] = null;
            // Popup mode takes 54% of the screen height and 72% of its width, otherwise 50% and
            // 45%. On a 1920x1080 screen that is 1382.4 by 583.2 against 864 by 540.
            double height_pane = popup_borne ? AppVarUtils.getScreenDimension().getHeight() * 0.6 * 0.9 : AppVarUtils.getScreenDimension().getHeight() * 0.5;
            double width_pane = popup_borne ? AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.9 : AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.9;
            center_pane.setPrefHeight(height_pane);
            center_pane.setPrefWidth(width_pane);
            int row = 0;
            btn_delete.setText("<");

            // Children are removed and re-added so their grid rows follow the mode, with row
            // advancing after each add. Without popup: close row 0, title 1, phone caption 2,
            // keypad 3. With popup: title 0, caption 1, keypad 2, footer 3.
            center_pane.getChildren().clear();
            if (!popup_borne) {
                center_pane.add(pane_close, 0, row++);

            }
            center_pane.add(title, 0, row++);
            if (popup_borne) {
                main_pane.getStyleClass().add("bg-white");
                main_pane.getStyleClass().add("bg_radius_4");
                main_pane.getStyleClass().add("border_radius_3");

                main_pane.getStyleClass().add("border_width_8");
                main_pane.setStyle("-fx-border-color: " + color_hex + ";");

                title.getStyleClass().add("text-size-30");

                label_title_phone.getStyleClass().add("text-size-20");

                label_phone.getStyleClass().add("text-size-20");
                label_phone.setStyle("-fx-border-color: " + color_hex + ";");
                label_phone.getStyleClass().add("border_radius_1");

                pane_phone.setPrefHeight(height_pane * 0.55);

                label_phone.setPrefWidth(width_pane * 0.75);
                pane_digits.setPrefWidth(width_pane * 0.75);

                btn_valid.setPrefWidth(width_pane * 0.4);
                pane_valid.setPrefWidth(width_pane * 0.75);

                // Button height is 0.5 * 0.4 of a phone area that is already 55% of the dialog, so
                // 11% of the dialog height, and half of it becomes the corner radius to round the
                // ends fully: 583.2 gives 64.152 and a 32.076px radius.
                double height_btn_phone = pane_phone.getPrefHeight() * 0.5 * 0.4;

                double width_phone = pane_digits.getPrefWidth() * 0.166;
                double radius_btn_phone = height_btn_phone / 2;
                String style_btn_phone = "-fx-background-radius : " + radius_btn_phone + "px; -fx-background-color : " + color_hex + ";";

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

                btn_delete.setStyle("-fx-text-fill: " + color_hex + ";-fx-font-size: 30pt");

                btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

            } else {

                label_title_phone.getStyleClass().add("text-size-13");

                label_phone.getStyleClass().add("text-size-13");
                label_phone.getStyleClass().add("border_black");

                title.getStyleClass().add("text-size-20");

                pane_phone.setPrefHeight(height_pane * 0.6);

                label_phone.setPrefWidth(width_pane * 0.9);
                pane_digits.setPrefWidth(width_pane * 0.9);

                btn_valid.setPrefWidth(width_pane * 0.9);
                pane_valid.setPrefWidth(width_pane * 0.9);

                // This mode styles the keypad through stylesheet classes rather than inline CSS,
                // so its look depends on those class definitions.
                btn_1.getStyleClass().add("text_white");
                btn_1.getStyleClass().add("border_black");
                btn_1.getStyleClass().add("bg-white");

                btn_2.getStyleClass().add("text_white");
                btn_2.getStyleClass().add("border_black");
                btn_2.getStyleClass().add("bg-white");

                btn_3.getStyleClass().add("text_white");
                btn_3.getStyleClass().add("border_black");
                btn_3.getStyleClass().add("bg-white");

                btn_4.getStyleClass().add("text_white");
                btn_4.getStyleClass().add("border_black");
                btn_4.getStyleClass().add("bg-white");
                btn_5.getStyleClass().add("text_white");
                btn_5.getStyleClass().add("border_black");
                btn_5.getStyleClass().add("bg-white");

                btn_6.getStyleClass().add("text_white");
                btn_6.getStyleClass().add("border_black");
                btn_6.getStyleClass().add("bg-white");

                btn_7.getStyleClass().add("text_white");
                btn_7.getStyleClass().add("border_black");
                btn_7.getStyleClass().add("bg-white");

                btn_8.getStyleClass().add("text_white");
                btn_8.getStyleClass().add("border_black");
                btn_8.getStyleClass().add("bg-white");

                btn_9.getStyleClass().add("text_white");
                btn_9.getStyleClass().add("border_black");
                btn_9.getStyleClass().add("bg-white");

                btn_0.getStyleClass().add("text_white");
                btn_0.getStyleClass().add("border_black");
                btn_0.getStyleClass().add("bg-white");

                btn_valid.getStyleClass().add("bg_caribbean_green");

                btn_delete.setStyle("-fx-font-size: 20pt");
            }

            center_pane.add(label_title_phone, 0, row++);
            center_pane.add(pane_phone, 0, row++);
            if (popup_borne) {
                center_pane.add(pane_footer, 0, row);
            }

        } catch (Exception ex) {
            // Failures are only logged; the dialog still opens with whatever layout was applied up
            // to that point.
            Logger.getLogger(LoyaltyInfocontroller.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Only a ten-character entry starting with 06 or 07 passes, e.g. 0612345678. A nine-digit
     * entry or 0512345678 leaves the dialog open and the result untouched.
     */
    public void valid() {
        if (!label_phone.getText().isEmpty() && label_phone.getText().length() == 10 && (label_phone.getText().startsWith("06") || label_phone.getText().startsWith("07"))) {
            result[0] = true;
            result[1] = label_phone.getText();
            stage.close();
        }

    }

    /**
     * Closes without touching result, so the caller sees false and null.
     */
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
        if (object != null) {
            // The argument is unboxed as a Boolean, so any other type throws ClassCastException. A
            // null argument keeps the current flag.
            popup_borne = (boolean) object;
        }
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {

        stage = mStage;
        // Only the first element is read, with the same Boolean cast; a null or empty array keeps
        // the current mode.
        if (objects != null && objects.length > 0) {
            popup_borne = (boolean) objects[0];
        }
        initializer();

    }

    /**
     * Appends a digit only while fewer than ten characters are shown and ignores further presses,
     * so the length never exceeds what valid expects.
     */
    private void setPhone(String digit) {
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

    /**
     * Backspace: drops the last character and does nothing on an empty label.
     */
    public void phoneClear() {

        if (label_phone.getText().length() >= 1) {
            label_phone.setText(label_phone.getText().substring(0, label_phone.getText().length() - 1));
        }
    }

    public Object[] getResult() {
        return result;
    }

}
