/*
 * JavaFX controller for a loyalty dialog that collects a gender and a birthdate and can text an
 * SMS code to the customer. One of the init overloads stores the stage, the popup_borne flag and,
 * in the varargs form, the CustomerLoyalty, then calls initializer, which reads that customer, so
 * it must be set first. initializer builds the grid and sets day, month and year; the arrow
 * handlers change those fields and the set* helpers show them. valid() checks the fields and the
 * gender, may activate the customer through LoyaltyService, and closes the stage with result true.
 * cancel() closes it with false, and the caller reads getResult afterwards.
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
	 * Generated once by sendValidCode and then reused, so a resend texts the same code.
	 */
	private String valid_code;
	private SmsService mSmsService;
	private LoyaltyService mLoyaltyService;
	/**
	 * Stays false unless valid() accepts the input; the opener reads it through getResult after
	 * the stage closes.
	 */
	private boolean result;
	/**
	 * "F" or "M" once a gender button is pressed; null until then, which valid() rejects.
	 */
	private String gender;
	private Date birthdate;
	/**
	 * Picker fields: month is 1-based and year is the full year, unlike the Date fields they are
	 * copied into.
	 */
	private int day;
	private int month;
	private int year;
	/**
	 * Upper bound for increaseYear, taken once in initializer.
	 */
	private int year_current;
	private CustomerLoyalty mCustomerLoyalty;
	// GUI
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
	// properties
	private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
	private String styleGender;

	public void initializer() {

		try {
			// Ring drawn around the chosen gender button in popup_borne mode; see selectGender.
			styleGender = "-fx-border-color: " + color_hex + ";-fx-border-radius: 50%; -fx-border-width : 2";
			String style_class_size = popup_borne ? "text-size-20" : "text-size-13";
			// set dimension
			double height_screen = AppVarUtils.getScreenDimension().getHeight();
			double width_screen = AppVarUtils.getScreenDimension().getWidth();
			// The height fraction depends on both flags, and the inactive layout is taller because
			// it adds pane_info. For a 1080-pixel screen, active with popup_borne gives
			// 1080*0.4*0.8 = 345.6, and inactive without it gives 1080*0.8 = 864.
			double height_pane = mCustomerLoyalty.isActif() ? 
					(popup_borne ? height_screen * 0.4 * 0.8 : height_screen * 0.5) :
					(popup_borne ? height_screen * 0.6 * 0.8 : height_screen * 0.8);
			// For a 1920-pixel screen this gives 1920*0.63 = 1209.6 with popup_borne and 1920*0.45
			// = 864 without it.
			double width_pane = popup_borne ? width_screen * 0.7 * 0.9 : width_screen * 0.5 * 0.9;
			center_pane.setPrefHeight(height_pane);
			center_pane.setPrefWidth(width_pane);

			double height = !mCustomerLoyalty.isActif() ? height_pane * 0.4 : height_pane * 0.9;

			mSmsService = SmsService.getInstance();
			mLoyaltyService = LoyaltyService.getInstance();
			// add element in gridPane
			int row = 0;
			// Drops the children declared in FXML so that only the panes chosen below are placed,
			// because JavaFX rejects adding a node that is already a child. Rows are taken in
			// order; for example, an inactive customer without popup_borne gets pane_close in row
			// 0, pane_info in row 1 and pane_valid in row 2.
			center_pane.getChildren().clear();
			// add text cancel button image
			if (!popup_borne)
				center_pane.add(pane_close, 0, row++);
			// add datePicker and gender button
			if (!mCustomerLoyalty.isActif()) {
				center_pane.add(pane_info, 0, row++);
			}
			// add valid button image
			center_pane.add(pane_valid, 0, row++);
			// add cancel button
			if (popup_borne) {
				center_pane.add(btn_cancel, 0, row);
			}

			// popup_borne uses inline styles in the brand color, while the else branch uses
			// stylesheet classes; selectGender and deselectGender follow the same split.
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

				// btn decrease and increase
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

				btn_valid.getStyleClass().add("bg_caribbean_green");
				// btn decrease and increase
				btn_decrease_day.getStyleClass().add(style_class_size);
				btn_increase_day.getStyleClass().add(style_class_size);
				btn_decrease_month.getStyleClass().add(style_class_size);
				btn_increase_month.getStyleClass().add(style_class_size);
				btn_decrease_year.getStyleClass().add(style_class_size);
				btn_increase_year.getStyleClass().add(style_class_size);
				label_female.getStyleClass().add("bg_transparent");
				label_male.getStyleClass().add("bg_transparent");
			}
			// set size
			btn_male.getStyleClass().add(style_class_size);
			btn_female.getStyleClass().add(style_class_size);
			label_datepicker.getStyleClass().add(style_class_size);
			btn_valid.getStyleClass().add(style_class_size);

			label_day.getStyleClass().add(style_class_size);
			label_month.getStyleClass().add(style_class_size);
			label_year.getStyleClass().add(style_class_size);
			label_title.getStyleClass().add(style_class_size);
			// set image button
			double height_image = height_pane * 0.7 * 0.4 * 0.3;
			Image img_female = new Image(
					getClass().getResource("/com/telvozo/images/icon_female.png").toURI().toString());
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
			//date picker
			birthdate = new Date();
			day = birthdate.getDate();
			month = birthdate.getMonth() + 1;
			year = birthdate.getYear() + 1900 - 20;
			year_current = birthdate.getYear() + 1900;
			// Push the initial values into the three labels.
			setYear();
			setMonth();
			setDay();
		} catch (URISyntaxException ex) {
			Logger.getLogger(SendValidCodeController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public void valid() {
		// Stays true unless the inactive-customer checks fail, so every other path closes the
		// dialog.
		boolean valid = true;
		// verification pour les customer inactif
		if (!mCustomerLoyalty.isActif() && !mCustomerLoyalty.isIsPongoUser()) {
			// The day is reset to 1 before the month and year are set, so Date cannot roll over
			// while the fields change. isDateValid on the raw fields is what rejects impossible
			// dates, for example day 31 in a 30-day month.
			birthdate.setDate(1);
			birthdate.setMonth(month - 1);
			birthdate.setYear(year - 1900);
			birthdate.setDate(day);
			// Success needs a real calendar date, an age of at least 18 and a chosen gender. It
			// stores the gender and the formatted birthdate and activates the customer through
			// LoyaltyService; failure sets valid to false so the dialog stays open.
			if (birthdate != null && DateUtils.isDateValid(year, month, day) && DateUtils.getAgeFromDate(year, month, day) >= 18
					&& gender != null) {
				mCustomerLoyalty.setGender(gender);
				mCustomerLoyalty.setBirthdate(DateUtils.formatterYEAR_MONTH_DAY_TIRETS6.format(birthdate));
				mLoyaltyService.activateLoyaltyUser(mCustomerLoyalty);
			} else
				valid = false;
		}
		// verification pour les customer pongo/////////////////////
		if (mCustomerLoyalty.isIsPongoUser()) {
			// Same date assembly as the branch above, for customers flagged by isIsPongoUser. When
			// the checks pass it only copies gender and birthdate onto the customer and leaves
			// valid as it is.
			birthdate.setDate(1);
			birthdate.setMonth(month - 1);
			birthdate.setYear(year - 1900);
			birthdate.setDate(day);
			// valide the birthdate
			if (birthdate != null && DateUtils.isDateValid(year, month, day) && DateUtils.getAgeFromDate(year, month, day) >= 18
					&& gender != null) {
				mCustomerLoyalty.setGender(gender);
				mCustomerLoyalty.setBirthdate(DateUtils.formatterYEAR_MONTH_DAY_TIRETS6.format(birthdate));
				System.out.println("++++++++++++++++++ FAIRE UPDATE / ACTIVATE COSTUMER");
			}
		}
		/// fin verification pour les customer pongo/////////////////////
		if (valid) {
			// Closing the stage returns control to the opener, which then sees getResult() as
			// true.
			result = true;
			stage.close();
		}
	}

	// override methode from rootController
	@Override
	public void init(Stage mStage) {
		stage = mStage;
		initializer();
	}

	@Override
	public void init(Stage mStage, Object object) {
		stage = mStage;
		// object must be a Boolean, otherwise the cast fails; mCustomerLoyalty is left as it was.
		popup_borne = (boolean) object;
		initializer();
	}

	@Override
	public void init(Stage mStage, Object... objects) {
		stage = mStage;
		if (objects.length > 0) {
			// Expects at least two elements: a Boolean mode flag, then the CustomerLoyalty that
			// initializer reads.
			popup_borne = (boolean) objects[0];
			mCustomerLoyalty = (CustomerLoyalty) objects[1];
		}
		initializer();
	}

	// send Valid code
	public void sendValidCode() {

		// Runs on a background thread so the SMS call does not block the JavaFX thread.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			if (valid_code == null || valid_code.isEmpty()) {
				SecureRandom number_random = new SecureRandom();
				// nextInt(90000) yields 0 to 89999, so the code is always five digits, from 10000
				// to 99999.
				int code = number_random.nextInt(90000) + 10000;
				valid_code = String.valueOf(code);
			}
			String message = "Votre code est " + valid_code;
			// mSmsService is assigned in initializer, so an init call must come first.
			mSmsService.sendMessage(mCustomerLoyalty.getPhone(), message);
		});
	}

	public boolean getResult() {
		return result;
	}
	public void cancel(){
		result = false;
		stage.close();
	}
	//gender methods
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
	private void selectGender(Button button) {
		// In popup_borne mode the inline border marks the choice; otherwise the background class
		// is swapped, and the contains checks keep each class present at most once.
		if (popup_borne) {
			button.setStyle(styleGender);
		} else {
			if (button.getStyleClass().contains("bg_transparent"))
				button.getStyleClass().remove("bg_transparent");
			if (!button.getStyleClass().contains("bg_caribbean_green"))
				button.getStyleClass().add("bg_caribbean_green");
		}
	}
	private void deselectGender(Button button) {
		if (popup_borne) {
			button.setStyle("");
		} else {
			if (!button.getStyleClass().contains("bg_transparent"))
				button.getStyleClass().add("bg_transparent");
			if (button.getStyleClass().contains("bg_caribbean_green"))
				button.getStyleClass().remove("bg_caribbean_green");
		}
	}
	//date picker methods 
	public void increaseDay() {
		// Day is bounded 1 to 31 for every month; impossible combinations are caught in valid().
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
	public void increaseYear() {
		// Capped at the current year taken in initializer.
		if (year < year_current) {
			year++;
			setYear();
		}
	}
	public void decreaseYear() {
		year--;
		setYear();
	}
	// methode set interface data picker
	private void setYear() {
		label_year.setText(String.valueOf(year));
	}
	private void setMonth() {
		// Pads to two digits: 3 shows as "03" and 12 as "12".
		label_month.setText(month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month));
	}
	private void setDay() {
		label_day.setText(day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day));
	}
}
