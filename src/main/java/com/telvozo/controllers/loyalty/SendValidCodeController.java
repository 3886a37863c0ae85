/*
 * Shows the loyalty activation dialog, which collects gender and birth date for a customer who is
 * not yet active and can text a numeric code to that customer's phone. The varargs init supplies
 * the popup flag and the CustomerLoyalty, and initializer builds the grid, sizing it by whether
 * the customer is already active. The gender buttons and the day, month and year steppers update
 * fields on this object. valid checks those fields, activates the customer through LoyaltyService
 * and closes the stage. Callers read getResult after the close: it is true after a successful
 * valid and false otherwise.
 */
package com.telvozo.controllers.loyalty;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.service.LoyaltyService;
import com.telvozo.service.SmsService;

import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class SendValidCodeController implements RootController {

    private Stage stage;
    private boolean popup_borne;
    /**
     * Generated on the first sendValidCode and kept, so later sends repeat the same code.
     */
    private String valid_code;
    private SmsService mSmsService;
    private LoyaltyService mLoyaltyService;
    /**
     * Stays false until valid succeeds; cancel also sets it to false explicitly.
     */
    private boolean result;
    private String gender;
    private Date birthdate;
    /**
     * month holds 1 to 12, not the zero-based month of Date. year_current is the upper bound for
     * increaseYear.
     */
    private int day, month, year, year_current;

    /**
     * Set only by the varargs init. initializer and valid both read it, so that overload must be
     * the one used.
     */
    private CustomerLoyalty mCustomerLoyalty;
    @FXML
    GridPane center_pane;
    @FXML
    GridPane pane_info;
    @FXML
    Button btn_male;
    @FXML
    Button btn_female;
    @FXML
    Label label_datepicker;
    @FXML
    Button btn_valid;
    @FXML
    FlowPane main_pane;
    @FXML
    GridPane pane_close;
    @FXML
    Button btn_cancel;
    @FXML
    Label label_day;
    @FXML
    Label label_month;
    @FXML
    Label label_year;
    @FXML
    Button btn_decrease_day;
    @FXML
    Button btn_increase_day;
    @FXML
    Button btn_decrease_month;
    @FXML
    Button btn_increase_month;
    @FXML
    Button btn_decrease_year;
    @FXML
    Button btn_increase_year;
    @FXML
    Button label_female;
    @FXML
    Button label_male;
    @FXML
    Label label_title;
    @FXML
    GridPane pane_valid;
    @FXML
    ImageView image_female;
    @FXML
    ImageView image_male;
    @FXML
    Button label_you;
    @FXML
    Label label_title_day;
    @FXML
    Label label_title_month;
    @FXML
    Label label_title_year;

    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);

    /**
     * Inline border applied to the selected gender button in the popup layout. It is built in
     * initializer from color_hex.
     */
    private String styleGender;

    public void initializer() {
        try {

            styleGender = "-fx-border-color: " + color_hex + ";-fx-border-radius: 50%; -fx-border-width : 2";

            // One size class is picked here and added to most controls below: text-size-20 for the
            // popup layout and text-size-13 for the plain one.
            final String style_class_size = popup_borne ? "text-size-20" : "text-size-13";
            final double height_screen = AppVarUtils.getScreenDimension().getHeight();
            final double width_screen = AppVarUtils.getScreenDimension().getWidth();
            // An inactive customer needs room for the gender and date panel, so the pane is
            // taller. On a 1080-high screen the popup gets 518.4 instead of 345.6, and the plain
            // layout gets 864 instead of 540.
            final double height_pane = mCustomerLoyalty.isActif() ? (popup_borne ? (height_screen * 0.4) * 0.8 : height_screen * 0.5)
                    : (popup_borne ? (height_screen * 0.6) * 0.8 : height_screen * 0.8);
            final double width_pane = popup_borne ? (width_screen * 0.7) * 0.9 : (width_screen * 0.5) * 0.9;

            center_pane.setPrefHeight(height_pane);
            center_pane.setPrefWidth(width_pane);

            final double height = !mCustomerLoyalty.isActif() ? height_pane * 0.4 : height_pane * 0.9;

            mSmsService = SmsService.getInstance();
            mLoyaltyService = LoyaltyService.getInstance();

            int row = 0;

            center_pane.getChildren().clear();

            if (!popup_borne)
                center_pane.add(pane_close, 0, row++);


            // pane_info, which holds gender and birth date, is shown only for an inactive
            // customer; an active one sees just the validation pane.
            if (!mCustomerLoyalty.isActif())
                center_pane.add(pane_info, 0, row++);

            center_pane.add(pane_valid, 0, row++);

            // The popup layout ends with a cancel button, while the plain layout starts with the
            // close bar instead.
            if (popup_borne)
                center_pane.add(btn_cancel, 0, row);


            if (popup_borne) {
                main_pane.getStyleClass().add("bg-white");
                main_pane.getStyleClass().add("bg_radius_4");
                main_pane.getStyleClass().add("border_radius_3");
                main_pane.getStyleClass().add("border_width_8");

                main_pane.setStyle("-fx-border-color: " + color_hex + ";");

                btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

                label_female.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");
                label_male.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

                label_day.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");
                label_month.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");
                label_year.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");

                String style_btn_date = "-fx-background-color: orange; -fx-background-radius: 3em; -fx-font-size: 15pt;";

                btn_decrease_day.setStyle(style_btn_date);
                btn_decrease_month.setStyle(style_btn_date);
                btn_decrease_year.setStyle(style_btn_date);
                btn_increase_day.setStyle(style_btn_date);
                btn_increase_month.setStyle(style_btn_date);
                btn_increase_year.setStyle(style_btn_date);

            } else {
                label_day.getStyleClass().add("border_black");
                label_month.getStyleClass().add("border_black");
                label_year.getStyleClass().add("border_black");

                //add css
                btn_valid.getStyleClass().add("bg_caribbean_green");

                btn_decrease_day.getStyleClass().add(style_class_size);
                btn_increase_day.getStyleClass().add(style_class_size);
                btn_decrease_month.getStyleClass().add(style_class_size);
                btn_increase_month.getStyleClass().add(style_class_size);
                btn_decrease_year.getStyleClass().add(style_class_size);
                btn_increase_year.getStyleClass().add(style_class_size);

                label_female.getStyleClass().add("bg_transparent");
                label_male.getStyleClass().add("bg_transparent");
            }

            btn_male.getStyleClass().add(style_class_size);
            btn_female.getStyleClass().add(style_class_size);
            label_datepicker.getStyleClass().add(style_class_size);
            btn_valid.getStyleClass().add(style_class_size);


            label_day.getStyleClass().add(style_class_size);
            label_month.getStyleClass().add(style_class_size);
            label_year.getStyleClass().add(style_class_size);

            label_title.getStyleClass().add(style_class_size);


            // Icons scale with the pane: 0.7 x 0.4 x 0.3 is 0.084 of its height, about 43.5 on a
            // pane 518.4 high. preserveRatio keeps the width proportional.
            final double height_image = ((height_pane * 0.7) * 0.4) * 0.3;

            // The icon must be on the classpath. toURI turns the URL into the string form that
            // Image takes, and its URISyntaxException is the only exception this method catches.
            Image img_female = new Image(getClass().getResource("/com/telvozo/images/icon_female.png").toURI().toString());
            image_female.setImage(img_female);
            image_female.setFitHeight(height_image);
            image_female.setPreserveRatio(true);
            image_female.setSmooth(true);
            image_female.setCache(true);
            btn_female.setGraphic(image_female);

            Image img_male = new Image(getClass().getResource("/com/telvozo/images/icon_male.png").toURI().toString());
            image_male.setImage(img_male);
            image_male.setFitHeight(height_image);
            image_male.setPreserveRatio(true);
            image_male.setSmooth(true);
            image_male.setCache(true);
            btn_male.setGraphic(image_male);

            //init date
            birthdate = new Date();
            // Starts the pickers at today's day and month, twenty years back. Date.getMonth is
            // zero-based and getYear counts from 1900, hence the offsets; for example, a getMonth
            // of 2 becomes month 3.
            day = birthdate.getDate();
            month = birthdate.getMonth() + 1;
            year = (birthdate.getYear() + 1900) - 20;
            year_current = birthdate.getYear() + 1900;

            // The labels are refreshed only through these setters, so they must run once here to
            // show the starting values.
            setYear();
            setMonth();
            setDay();

            setText();
        } catch (URISyntaxException ex) {
            Logger.getLogger(SendValidCodeController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * For an already active customer nothing is checked, and the dialog closes with result true.
     * Otherwise the picked date, an age of at least 18 and a chosen gender are all required before
     * activation.
     */
    public void valid() {
        boolean valid = true;
        if (!mCustomerLoyalty.isActif()) {
            // The day is reset to 1 before the month and year change. Otherwise a current day such
            // as 31 would roll the Date into the following month when the target month is shorter.
            // The chosen day is set last.
            birthdate.setDate(1);
            birthdate.setMonth(month - 1);
            birthdate.setYear(year - 1900);
            birthdate.setDate(day);

            // Validity and age are judged by DateUtils from the separate year, month and day
            // fields. A failed check or an unchosen gender leaves the dialog open with result
            // unchanged.
            if (birthdate != null && DateUtils.isDateValid(year, month, day) && DateUtils.getAgeFromDate(year, month, day) >= 18 && gender != null) {
                mCustomerLoyalty.setGender(gender);
                // The birth date is stored as text in the DateUtils year-month-day format before
                // LoyaltyService activates the customer.
                mCustomerLoyalty.setBirthdate(DateUtils.formatterYEAR_MONTH_DAY_TIRETS6.format(birthdate));
                mLoyaltyService.activateLoyaltyUser(mCustomerLoyalty);

            } else
                valid = false;
        }

        if (valid) {
            result = true;
            stage.close();
        }
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        this.popup_borne = (boolean) object;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects.length > 0) {
            this.popup_borne = (boolean) objects[0];
            mCustomerLoyalty = (CustomerLoyalty) objects[1];
        }

        initializer();
    }

    /**
     * Generation and sending run on a new single-thread executor, so the calling UI thread is not
     * held while the SMS goes out.
     */
    public void sendValidCode() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {

            if (valid_code == null || valid_code.isEmpty()) {
                final Random number_random = new SecureRandom();
                // nextInt(90000) yields 0 to 89999, so adding 10000 always gives a five-digit code
                // from 10000 to 99999.
                final int code = number_random.nextInt(90000) + 10000;
                valid_code = String.valueOf(code);
            }
            // The message is a fixed French phrase followed by the code, sent to the phone stored
            // on the customer.
            String message = "Votre code est " + valid_code;
            mSmsService.sendMessage(mCustomerLoyalty.getPhone(), message);
        });
    }

    public boolean getResult() {
        return result;
    }

    public void cancel() {
        result = false;
        stage.close();
    }

    /**
     * Choosing one gender always deselects the other, so exactly one button shows as chosen.
     */
    public void setFGender() {
        System.out.println("++++++++++++++ set F gender+++++++++++");
        gender = "F";

        selectGender(btn_female);
        deselectGender(btn_male);
    }

    public void setMGender() {
        gender = "M";

        deselectGender(btn_female);
        selectGender(btn_male);
    }


    /**
     * The popup layout marks the selection with the inline styleGender border. The plain layout
     * swaps bg_transparent for bg_caribbean_green, and the contains checks keep each class present
     * at most once, so a single remove clears it.
     */
    private void selectGender(Button button) {
        if (popup_borne)
            button.setStyle(styleGender);
        else {
            if (button.getStyleClass().contains("bg_transparent"))
                button.getStyleClass().remove("bg_transparent");

            if (!button.getStyleClass().contains("bg_caribbean_green"))
                button.getStyleClass().add("bg_caribbean_green");
        }
    }

    /**
     * Mirrors selectGender: in the popup layout clearing the inline style removes the border,
     * while the plain layout restores bg_transparent.
     */
    private void deselectGender(Button button) {
        if (popup_borne)
            button.setStyle("");
        else {
            if (!button.getStyleClass().contains("bg_transparent"))
                button.getStyleClass().add("bg_transparent");

            if (button.getStyleClass().contains("bg_caribbean_green"))
                button.getStyleClass().remove("bg_caribbean_green");
        }
    }


    /**
     * The day is bounded to 1 to 31 whatever the month; month length is checked only in valid.
     */
    public void increaseDay() {
        if (day < 31) {
            day++;
            setDay();
        }
    }

    public void decreaseDay() {
        if (day > 1) {
            day--;
            setDay();
        }
    }

    public void increaseMonth() {
        if (month < 12) {
            month++;
            setMonth();
        }
    }

    public void decreaseMonth() {
        if (month > 1) {
            month--;
            setMonth();
        }
    }

    /**
     * The year cannot pass the current year read in initializer.
     */
    public void increaseYear() {
        if (year < year_current) {
            year++;
            setYear();
        }
    }

    public void decreaseYear() {
        year--;
        setYear();
    }

    private void setYear() {
        label_year.setText(String.valueOf(year));
    }

    /**
     * Pads the value to two digits, so 3 shows as "03"; setDay does the same.
     */
    private void setMonth() {
        label_month.setText(month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month));
    }

    private void setDay() {
        label_day.setText(day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day));
    }

    /**
     * The day and month titles are upper-cased, while the year title is used as returned.
     */
    private void setText() {
        label_title.setText(AppLocal.getIntString("Text.activate.loyalty.account"));
        label_you.setText(AppLocal.getIntString("Text.you.are"));

        label_female.setText(AppLocal.getIntString("Text.woman"));
        label_male.setText(AppLocal.getIntString("Text.man"));

        label_datepicker.setText(AppLocal.getIntString("Text.birth.date"));
        label_title_day.setText(AppLocal.getIntString("Text.day").toUpperCase());
        label_title_month.setText(AppLocal.getIntString("Text.month").toUpperCase());
        label_title_year.setText(AppLocal.getIntString("Text.year"));

        btn_valid.setText(AppLocal.getIntString("Button.valid"));
        btn_cancel.setText(AppLocal.getIntString("Button.cancel"));
    }
}
