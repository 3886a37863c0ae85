/*
 * Collects a non-negative whole number typed on a ten-key keypad inside a modal stage and hands it
 * back as a two-element result array. Any init overload stores the stage and calls initializer.
 * initializer resets the result to {false, 0}, paints the pane, keys, delete key, display label
 * and validate button in the configured theme color, and loads an illustration. Digit handlers
 * append through setBipper, and codeClear removes the last character. valid or cancel fills the
 * result and closes the stage, after which the caller reads getResult.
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

public class BipperBorneController implements RootController {

    private Stage stage;
    /**
     * Index 0 holds a Boolean that is true only after valid, and index 1 holds an Integer with the
     * typed number. The array is null until an init overload has run.
     */
    private Object[] results;

    // border
    @FXML
    Label text_bipper;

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
    ImageView image_bipper;

    /**
     * Evaluated when the controller object is constructed, so a later change to
     * AppLocal.color_borne does not reach this instance.
     */
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    private String styleGender;

    public void initializer() {
        // A new array is created on each initializer call, so a reused controller starts again
        // from {false, 0} while an array already handed out keeps its old values.
        results = new Object[2];
        results[0] = false;
        results[1] = 0;

        // The delete key shows "<" and is styled below with the theme color as text, unlike the
        // filled digit keys.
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
        text_bipper.setStyle("-fx-border-color: " + color_hex + ";");
        btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

        setImageBipper();

    }

    /*
     * @event clic btn_validate
     */
    public void valid() {
        results[0] = true;
        // setBipper keeps the field within Integer.MAX_VALUE, so parseInt cannot overflow.
        results[1] = Integer.parseInt(text_bipper.getText().isEmpty() ? "0" : text_bipper.getText());
        // Results are written before closing, so listeners that react to the stage hiding already
        // see the final values through getResult.
        stage.close();
    }

    /**
     * All three overloads behave the same: each keeps the stage for valid and cancel, runs
     * initializer, and ignores any extra arguments.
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
     * Returns the array the handlers write into rather than a copy, so it reflects the latest
     * valid or cancel.
     */
    public Object[] getResult() {
        return results;
    }

    /*
     * @event clic btn_cancel
     */
    public void cancel() {
        // Only the flag is reset; index 1 keeps 0, or the number from an earlier valid.
        results[0] = false;
        stage.close();
    }

    /**
     * Appends one digit, silently ignoring presses once the field holds ten characters or the
     * number would exceed Integer.MAX_VALUE.
     */
    private void setBipper(String digit) {
        // Because the length test short-circuits, parseLong sees at most ten digits and cannot
        // overflow a long. For example, "214748364" plus "7" gives 2147483647 and is accepted, but
        // plus "8" gives 2147483648 and is ignored. A leading zero is kept in the text, so "05"
        // later parses to 5.
        if (text_bipper.getText().length() < 10 && Long.parseLong(text_bipper.getText() + digit) <= Integer.MAX_VALUE) {
            text_bipper.setText(text_bipper.getText() + digit);
        }
    }

    /**
     * Each codeN method is the action for one keypad key and appends its digit through setBipper.
     */
    public void code7() {
        setBipper("7");
    }

    public void code8() {
        setBipper("8");
    }

    public void code9() {
        setBipper("9");
    }

    public void code6() {
        setBipper("6");
    }

    public void code5() {
        setBipper("5");
    }

    public void code4() {
        setBipper("4");
    }

    public void code3() {
        setBipper("3");
    }

    public void code2() {
        setBipper("2");
    }

    public void code1() {
        setBipper("1");
    }

    public void code0() {
        setBipper("0");
    }

    public void codeClear() {
        // Does nothing on an empty field. Otherwise it drops one trailing character, so "123"
        // becomes "12".
        if (text_bipper.getText().length() >= 1) {
            text_bipper.setText(text_bipper.getText().substring(0, (text_bipper.getText().length() - 1)));
        }
    }

    /*
     * @event set image Bipper
     */
    private void setImageBipper() {
        try {
            // The image is 15% of screen height, and its width follows from the preserved ratio.
            // For example, a 1080 px screen gives 162 px.
            double height_image = AppVarUtils.getScreenDimension().getHeight() * 0.15;

            Image img_male = new Image(getClass().getResource("/com/telvozo/images/image_bipper.png").toURI().toString());
            image_bipper.setImage(img_male);
            image_bipper.setFitHeight(height_image);
            image_bipper.setPreserveRatio(true);
            image_bipper.setSmooth(true);
            image_bipper.setCache(true);
        } catch (URISyntaxException ex) {
            // On failure the error is logged, and the view is left without a new image while the
            // keypad still works.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
