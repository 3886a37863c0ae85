/*
 * Shows a phone-number keypad dialog for the loyalty programme and hands the entered number back
 * to the caller. One of the init overloads stores the stage and an optional popup_borne flag.
 * initializer then sizes and styles the panes for either the bordered popup layout or the plain
 * layout, and fills a single grid column. The digit handlers append to label_phone through
 * setPhone, phoneClear trims the last digit, and valid closes the stage only for an accepted
 * number. Callers read getResult after the stage closes: element 0 is a Boolean success flag and
 * element 1 is the number or null.
 */
package com.telvozo.controllers.loyalty;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class LoyaltyInfocontroller implements RootController {

    private Stage stage;
    private boolean popup_borne;
    /**
     * Holds the outcome as [Boolean accepted, String number] and starts as [false, null], so any
     * close other than a successful valid reports no number.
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
     * Resolved once at construction from AppLocal.color_borne and reused for every inline border
     * and background colour in the popup layout.
     */
    protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);

    /**
     * Must run after stage and popup_borne are set, as the init overloads do, because the flag
     * chooses every size and style below. Any exception is only logged, which can leave the dialog
     * partly built.
     */
    public void initializer() {
        try {
            result = new Object[2];
            result[0] = false;
            result[1] = null;

            // Pane size is a fraction of the screen. On a 1920x1080 screen the popup layout is
            // 583.2 high by 1382.4 wide, and the plain layout is 540 by 864.
            final double height_pane = popup_borne ? AppVarUtils.getScreenDimension().getHeight() * 0.6 * 0.9
                    : AppVarUtils.getScreenDimension().getHeight() * 0.5;
            final double width_pane = popup_borne ? AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.9
                    : AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.9;

            center_pane.setPrefHeight(height_pane);
            center_pane.setPrefWidth(width_pane);

            // Every child goes into column 0 and row is bumped after each add, so an optional pane
            // that is skipped shifts the later ones up without leaving a gap.
            int row = 0;
            btn_delete.setText("<");

            // Clearing first lets the rows be rebuilt from scratch out of the FXML-injected nodes.
            center_pane.getChildren().clear();

            // Only the plain layout shows the close bar on top; the popup layout gets pane_footer
            // at the bottom instead.
            if (!popup_borne)
                center_pane.add(pane_close, 0, row++);

            center_pane.add(title, 0, row++);

            if (popup_borne) {
                //design pane
                main_pane.getStyleClass().add("bg-white");
                main_pane.getStyleClass().add("bg_radius_4");
                main_pane.getStyleClass().add("border_radius_3");
                main_pane.getStyleClass().add("border_width_8");
                main_pane.setStyle("-fx-border-color: " + color_hex + ";");

                //design title text
                title.getStyleClass().add("text-size-30");

                //design phone
                label_title_phone.getStyleClass().add("text-size-20");

                label_phone.getStyleClass().add("text-size-20");
                label_phone.setStyle("-fx-border-color: " + color_hex + ";");
                label_phone.getStyleClass().add("border_radius_1");

                // Sub-panes take fixed shares of the popup pane. For example, a pane 583.2 high
                // gives a phone pane 320.76 high.
                pane_phone.setPrefHeight(height_pane * 0.55);
                label_phone.setPrefWidth(width_pane * 0.75);
                pane_digits.setPrefWidth(width_pane * 0.75);

                btn_valid.setPrefWidth(width_pane * 0.4);
                pane_valid.setPrefWidth(width_pane * 0.75);

                // Derived from the preferred height of pane_phone set just above. With 320.76 the
                // nominal button height is 64.152, and the radius is half of that, 32.076, which
                // makes the digit buttons fully rounded.
                final double height_btn_phone = pane_phone.getPrefHeight() * 0.5 * 0.4;
                final double width_phone = pane_digits.getPrefWidth() * 0.166;
                final double radius_btn_phone = height_btn_phone / 2;
                final String style_btn_phone = "-fx-background-radius : " + radius_btn_phone + "px; -fx-background-color : " + color_hex + ";";

                //design btn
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
                //styleTitlePhone
                label_title_phone.getStyleClass().add("text-size-13");
                //design phone
                label_phone.getStyleClass().add("text-size-13");
                label_phone.getStyleClass().add("border_black");

                //design title text
                title.getStyleClass().add("text-size-20");

                // The plain layout uses wider shares of 0.9 and fixed style classes instead of the
                // inline brand colour.
                pane_phone.setPrefHeight(height_pane * 0.6);
                label_phone.setPrefWidth(width_pane * 0.9);
                pane_digits.setPrefWidth(width_pane * 0.9);

                btn_valid.setPrefWidth(width_pane * 0.9);
                pane_valid.setPrefWidth(width_pane * 0.9);
                //design btn phone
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

            // No row++ here because nothing is added after the footer.
            if (popup_borne)
                center_pane.add(pane_footer, 0, row);

            setText();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Accepts only a ten-digit text starting with 06 or 07. "0612345678" passes, while
     * "0512345678" or a nine-digit entry leaves the dialog open with result unchanged.
     */
    public void valid() {
        if (!label_phone.getText().isEmpty() && label_phone.getText().length() == 10 && (label_phone.getText().startsWith("06") || label_phone.getText().startsWith("07"))) {
            result[0] = true;
            result[1] = label_phone.getText();
            stage.close();
        }
    }

    /**
     * Closes without touching result, so the caller still sees [false, null].
     */
    public void closePopUp() {
        stage.close();
    }

    /**
     * Has the same effect as closePopUp: the dialog closes and result keeps its default.
     */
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
        if (object != null)
            this.popup_borne = (boolean) object;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null && objects.length > 0)
            this.popup_borne = (boolean) objects[0];

        initializer();
    }

    /**
     * Caps the entry at ten characters to match the length valid requires; further key presses are
     * ignored.
     */
    private void setPhone(String digit) {
        if (label_phone.getText().length() < 10)
            label_phone.setText(label_phone.getText() + digit);

    }

    /**
     * Each digit handler only forwards its own digit to setPhone.
     */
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
     * Removes the last digit. On an empty label it does nothing, which avoids a substring with a
     * negative end.
     */
    public void phoneClear() {
        if (label_phone.getText().length() >= 1)
            label_phone.setText(label_phone.getText().substring(0, label_phone.getText().length() - 1));
    }

    /**
     * Returns the live field rather than a copy, so it holds the final outcome only once the
     * dialog has closed.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * Fills the visible texts from the strings AppLocal returns for each key.
     */
    private void setText() {
        title.setText(AppLocal.getIntString("Text.program.loyalty"));
        label_title_phone.setText(AppLocal.getIntString("Label.num.phone"));

        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

}
