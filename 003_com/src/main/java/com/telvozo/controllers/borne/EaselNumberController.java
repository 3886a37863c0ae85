/*
 * Asks for a non-negative whole number on a ten-key keypad shown in a modal stage and returns it
 * through a two-element result array. Each init overload keeps the stage and calls initializer,
 * which resets the result, applies the theme color to the frame, keys, delete key, display and
 * validate button, and loads the easel picture. Digit keys append through setEaselNumber and
 * codeClear removes one character. Closing goes through valid or cancel, and the opener reads
 * getResult once the stage is hidden.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;

public class EaselNumberController implements RootController {

    private Stage stage;
    /**
     * Index 0 is the Boolean validated flag and index 1 is the Integer typed by the user. The
     * array stays null until an init overload has run.
     */
    private Object[] results;

    // border
    @FXML
    Label text_easel_number;

    //others
    @FXML
    Button btn_valid;
    @FXML
    FlowPane main_pane;
    @FXML
    Button btn_cancel;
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
    Label label_title;
    @FXML
    Button btn_delete;
    @FXML
    ImageView image_easel;

    /**
     * Read once at construction from AppLocal.color_borne and reused by every setStyle call in
     * initializer.
     */
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    private String styleGender;

    public void initializer() {
        // Rebuilt on every initializer call, so each opening starts from {false, 0}.
        results = new Object[2];
        results[0] = false;
        results[1] = 0;

        // The delete key is labelled "<" and gets colored text instead of a filled background like
        // the digit keys.
        btn_delete.setText("<");

        //set color main Pane
        main_pane.setStyle("-fx-border-color: " + color_hex + ";");

        double radius_btn_phone = 0.026;
        String style_btn_phone = "-fx-background-radius : 0.5em; -fx-background-color : " + color_hex + ";";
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

        //set color btn CLear
        btn_delete.setStyle("-fx-text-fill: " + color_hex + ";-fx-font-size: 20pt");

        //set color label text Pane
        text_easel_number.setStyle("-fx-border-color: " + color_hex + ";");
        btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

        setImageEasel();

    }

    /*
     * @event clic btn_validate
     */
    public void valid() {
        results[0] = true;
        // An empty field becomes 0. setEaselNumber keeps the field within Integer.MAX_VALUE.
        results[1] = Integer.parseInt(text_easel_number.getText().isEmpty() ? "0" : text_easel_number.getText());;
        // The result is set before the close, so a hide listener on the stage, such as the payment
        // screen's modal handler, reads the validated number.
        stage.close();
    }

    /**
     * The three overloads are identical: the extra arguments are ignored, and each needs a
     * non-null stage, since valid and cancel close it.
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        initializer();
    }

    /**
     * Hands out the live array that valid and cancel modify, not a copy.
     */
    public Object[] getResult() {
        return results;
    }

    /*
     * @event clic btn_cancel
     */
    public void cancel() {
        // Index 1 is left as is, so callers must check index 0 before using the number.
        results[0] = false;
        stage.close();
    }

    /**
     * Caps input at ten characters and at Integer.MAX_VALUE; further digit presses have no
     * effect.
     */
    private void setEaselNumber(String digit) {
        // The ten-character limit short-circuits first, which keeps the parseLong input within
        // long range. For example, "999999999" with "9" gives 9999999999, above Integer.MAX_VALUE,
        // so the key press is dropped. Leading zeros stay visible, so "007" is later read as 7.
        if (text_easel_number.getText().length() < 10 && Long.parseLong(text_easel_number.getText() + digit) <= Integer.MAX_VALUE) {
            text_easel_number.setText(text_easel_number.getText() + digit);
        }
    }

    /**
     * Each codeN method is the FXML action of one digit key and forwards that digit to
     * setEaselNumber.
     */
    public void code7() {
        setEaselNumber("7");
    }

    public void code8() {
        setEaselNumber("8");
    }

    public void code9() {
        setEaselNumber("9");
    }

    public void code6() {
        setEaselNumber("6");
    }

    public void code5() {
        setEaselNumber("5");
    }

    public void code4() {
        setEaselNumber("4");
    }

    public void code3() {
        setEaselNumber("3");
    }

    public void code2() {
        setEaselNumber("2");
    }

    public void code1() {
        setEaselNumber("1");
    }

    public void code0() {
        setEaselNumber("0");
    }

    public void codeClear() {
        // An empty field is left alone, and otherwise exactly the last character is removed, for
        // example "42" becomes "4".
        if (text_easel_number.getText().length() >= 1) {
            text_easel_number.setText(text_easel_number.getText().substring(0, (text_easel_number.getText().length() - 1)));
        }
    }

    /*
     * @event set image Easel
     */
    private void setImageEasel() {
        try {
            // Fit height is 15% of the screen height, and preserveRatio lets the width follow. On
            // a 1080 px high screen this is 162 px.
            double height_image = AppVarUtils.getScreenDimension().getHeight() * 0.15;

            Image img_male = new Image(getClass().getResource("/com/telvozo/images/image_easel.png").toURI().toString());
            image_easel.setImage(img_male);
            image_easel.setFitHeight(height_image);
            image_easel.setPreserveRatio(true);
            image_easel.setSmooth(true);
            image_easel.setCache(true);
        } catch (URISyntaxException ex) {
            // A failed URI conversion is only logged, and the keypad stays usable without the
            // picture.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
