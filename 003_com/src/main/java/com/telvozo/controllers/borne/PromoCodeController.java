/*
 * A popup where a promo code is typed on an on-screen keyboard, looked up through
 * PromoCodeService, and checked against its date window and the order type before being returned.
 * An init overload sets the stage, the popup_borne layout flag and, in the varargs form, the order
 * type; initializer then styles, sizes and arranges the panes and fetches the service. The key and
 * valid handlers rely on result and mPromoCodeService, so an init call must come first. Key
 * handlers append to field_code and hide the error label. valid fills result and closes the stage
 * on success, and otherwise shows an error message.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;

import fr.brivevio.procaisse.dao.entities.PromoCode;
import fr.brivevio.procaisse.services.PromoCodeService;

import java.net.URISyntaxException;
import java.util.Date;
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

public class PromoCodeController implements RootController {

	@FXML
	GridPane center_pane, keyborad_pane, keyborad, logo_pane, pane_phone, pane_digits, pane_close, field_codepane, pane_valid, pane_footer, massege_error_pane;
	@FXML
	FlowPane main_pane;
	@FXML
	Label field_code;
	@FXML
	Button btn_valid, btn_1;
	@FXML
	ImageView logoicone;
	@FXML
	Label errorMessage;

	/**
	 * Slots: [0] success flag, [1] amount, [2] discount type with ESPECE mapped to SOMME, [3] the
	 * code as typed.
	 */
	private Object[] result;
	private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
	private String styleGender;
	private Stage stage;
	/**
	 * Chooses between the two layouts and style sets; it stays false when init(Stage) is used.
	 */
	private boolean popup_borne;
	private PromoCodeService mPromoCodeService;
	private String ESPECE = "espèce", SOMME = "somme";

	/**
	 * Only the varargs init sets this; while it is null, isValidType rejects every code.
	 */
	private String typeOrder;

	public void initializer() throws URISyntaxException {
		result = new Object[] { false, null, null, null };
		setCss();
		// Example on a 1920x1080 screen: popup mode gives 1080*0.9*0.9 = 874.8 high and 1920*0.95
		// = 1824 wide; otherwise 1080*0.6 = 648 high and 1920*0.5*0.9 = 864 wide.
		double height_pane = popup_borne ? ((AppVarUtils.getScreenDimension().getHeight() * 0.9) * 0.9) : (AppVarUtils.getScreenDimension().getHeight() * 0.6);
		double width_pane = popup_borne ? (AppVarUtils.getScreenDimension().getWidth() * 0.95) : (((AppVarUtils.getScreenDimension().getWidth() * 0.5)) * 0.9);

		center_pane.setPrefHeight(height_pane);
		center_pane.setPrefWidth(width_pane);

		// Row heights are fractions of height_pane, so they scale with the screen; popup mode uses
		// smaller fractions for every row.
		if (popup_borne) {
			logo_pane.setPrefHeight(height_pane * 0.12);
			field_codepane.setPrefHeight(height_pane * 0.05);
			keyborad.setPrefHeight(height_pane * 0.19);
			pane_valid.setPrefHeight(height_pane * 0.04);
			field_code.setPrefWidth(width_pane * 0.55);
			btn_valid.setPrefWidth(width_pane * 0.45);
			massege_error_pane.setPrefHeight(height_pane * 0.03);
			errorMessage.getStyleClass().add("bg-white");
		} else
		{
			logo_pane.setPrefHeight(height_pane * 0.15);
			field_codepane.setPrefHeight(height_pane * 0.1);
			keyborad.setPrefHeight(height_pane * 0.4);
			pane_valid.setPrefHeight(height_pane * 0.1);
			field_code.setPrefWidth(width_pane * 0.9);
			btn_valid.setPrefWidth(width_pane * 0.9);
			massege_error_pane.setPrefHeight(height_pane * 0.05);
			errorMessage.getStyleClass().add("bg_transparent");
		}
		errorMessage.setVisible(false);
		// Depends on the logo_pane height set just above, so this must stay after the branch.
		double height_logo = (logo_pane.getPrefHeight() * 0.9);
		Image img_logo = new Image(getClass().getResourceAsStream("/com/telvozo/images/promocodev1.png"));
		logoicone.setImage(img_logo);
		logoicone.setFitHeight(height_logo);
		logoicone.setPreserveRatio(true);
		logoicone.setSmooth(true);
		logoicone.setCache(true);

		// Rebuilds the single column in a fixed order. pane_close is added only outside popup
		// mode, as row 0, and pane_footer is added only in popup mode, after pane_valid. In popup
		// mode this gives logo 0, error 1, field 2, keyboard 3, valid 4, footer 5.
		center_pane.getChildren().clear();
		int row = 0;

		if (!popup_borne)
			center_pane.add(pane_close, 0, row++);

		center_pane.add(logo_pane, 0, row++);
		center_pane.add(massege_error_pane, 0, row++);
		center_pane.add(field_codepane, 0, row++);
		center_pane.add(keyborad, 0, row++);
		center_pane.add(pane_valid, 0, row++);

		if (popup_borne)
			center_pane.add(pane_footer, 0, row++);
		// valid calls this service, so valid cannot work before initializer completes.
		mPromoCodeService = PromoCodeService.getInstance();
	}

	public void closePopUp() {
		stage.close();
	}

	public Object[] getResult() {
		return result;
	}

	@Override
	public void init(Stage mStage) {
		try {
			stage = mStage;
			initializer();
		} catch (URISyntaxException ex) {
			Logger.getLogger(PromoCodeController.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	@Override
	public void init(Stage mStage, Object object) {
		try {
			stage = mStage;
			// The argument must be a Boolean; a null fails unboxing with a NullPointerException.
			popup_borne = (boolean) object;
			initializer();
		} catch (URISyntaxException ex) {
			Logger.getLogger(PromoCodeController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void init(Stage mStage, Object... objects) {
		try {
			stage = mStage;
			// Expects a Boolean followed by a String order type. With fewer than two elements, an
			// ArrayIndexOutOfBoundsException is thrown before initializer runs.
			popup_borne = (boolean) objects[0];
			typeOrder = (String) objects[1];
			initializer();
		} catch (URISyntaxException ex) {
			Logger.getLogger(PromoCodeController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Every key handler appends its character and then hides the error label, so a stale message
	 * disappears as soon as the code is edited.
	 */
	public void select7() {
		writeNumber("7");
		errorMessage.setVisible(false);
	}

	public void select8() {
		writeNumber("8");
		errorMessage.setVisible(false);
	}

	public void select9() {
		writeNumber("9");
		errorMessage.setVisible(false);
	}

	public void select6() {
		writeNumber("6");
		errorMessage.setVisible(false);
	}

	public void select5() {
		writeNumber("5");
		errorMessage.setVisible(false);
	}

	public void select4() {
		writeNumber("4");
		errorMessage.setVisible(false);
	}

	public void select3() {
		writeNumber("3");
		errorMessage.setVisible(false);
	}

	public void select2() {
		writeNumber("2");
		errorMessage.setVisible(false);
	}

	public void select1() {
		writeNumber("1");
		errorMessage.setVisible(false);
	}

	public void select0() {
		writeNumber("0");
		errorMessage.setVisible(false);
	}

	public void selectA() {
		writeNumber("A");
		errorMessage.setVisible(false);
	}

	public void selectZ() {
		writeNumber("Z");
		errorMessage.setVisible(false);
	}

	public void selectE() {
		writeNumber("E");
		errorMessage.setVisible(false);
	}

	public void selectR() {
		writeNumber("R");
		errorMessage.setVisible(false);
	}

	public void selectT() {
		writeNumber("T");
		errorMessage.setVisible(false);
	}

	public void selectY() {
		writeNumber("Y");
		errorMessage.setVisible(false);
	}

	public void selectU() {
		writeNumber("U");
		errorMessage.setVisible(false);
	}

	public void selectI() {
		writeNumber("I");
		errorMessage.setVisible(false);
	}

	public void selectO() {
		writeNumber("O");
		errorMessage.setVisible(false);
	}

	public void selectP() {
		writeNumber("P");
		errorMessage.setVisible(false);
	}

	public void selectQ() {
		writeNumber("Q");
		errorMessage.setVisible(false);
	}

	public void selectS() {
		writeNumber("S");
		errorMessage.setVisible(false);
	}

	public void selectD() {
		writeNumber("D");
		errorMessage.setVisible(false);
	}

	public void selectF() {
		writeNumber("F");
		errorMessage.setVisible(false);
	}

	public void selectG() {
		writeNumber("G");
		errorMessage.setVisible(false);
	}

	public void selectH() {
		writeNumber("H");
		errorMessage.setVisible(false);
	}

	public void selectJ() {
		writeNumber("J");
		errorMessage.setVisible(false);
	}

	public void selectK() {
		writeNumber("K");
		errorMessage.setVisible(false);
	}

	public void selectL() {
		writeNumber("L");
		errorMessage.setVisible(false);
	}

	public void selectM() {
		writeNumber("M");
		errorMessage.setVisible(false);
	}

	public void selectW() {
		writeNumber("W");
		errorMessage.setVisible(false);
	}

	public void selectX() {
		writeNumber("X");
		errorMessage.setVisible(false);
	}

	public void selectC() {
		writeNumber("C");
		errorMessage.setVisible(false);
	}

	public void selectV() {
		writeNumber("V");
		errorMessage.setVisible(false);
	}

	public void selectB() {
		writeNumber("B");
		errorMessage.setVisible(false);
	}

	public void selectN() {
		writeNumber("N");
		errorMessage.setVisible(false);
	}

	/**
	 * There is no length cap: every press grows the field.
	 */
	public void writeNumber(String number) {
		field_code.setText(field_code.getText() + number);
	}

	public void selectBack() {
		// Does nothing on an empty field, so substring never receives -1; the error label is
		// hidden only when a character is removed.
		if (field_code.getText().length() >= 1) {
			field_code.setText(field_code.getText().substring(0, field_code.getText().length() - 1));
			errorMessage.setVisible(false);
		}
	}

	public void selectPoint() {
		// A point is accepted only after at least one character, so a code cannot start with ".";
		// repeated points are still allowed.
		if (field_code.getText().length() >= 1) {
			errorMessage.setVisible(false);
			field_code.setText(field_code.getText() + ".");
		}
	}

	/**
	 * Reads popup_borne, so the init overloads set the flag before calling initializer.
	 */
	private void setCss() {
		if (popup_borne) {
			main_pane.getStyleClass().add("bg-white");
			main_pane.getStyleClass().add("bg_radius_4");
			main_pane.getStyleClass().add("border_radius_3");
			main_pane.getStyleClass().add("border_width_8");
			main_pane.setStyle("-fx-border-color: " + color_hex + ";");
			field_code.getStyleClass().add("text-size-20");
			field_code.setStyle("-fx-border-color: " + color_hex + ";");
			field_code.getStyleClass().add("border_radius_1");
			btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");
		} else {
			btn_valid.getStyleClass().add("bg_caribbean_green");
			field_code.getStyleClass().add("text-size-13");
			field_code.getStyleClass().add("border_black");
		}
	}

	public void valid() {
		String promo_code = field_code.getText();
		// An empty field returns silently, without a lookup or a message.
		if (promo_code == null || promo_code.isEmpty())
			return;

		// A null return is treated as an unknown code.
		PromoCode mPromoCode = mPromoCodeService.downloadPromoCodeByCode(promo_code);
		if (mPromoCode != null) {
			Date now = new Date();
			// Both dates must be present and the comparisons are strict, so a code is rejected at
			// exactly its start or end instant as well as outside the window; a missing date is
			// reported as expired too.
			if (mPromoCode.getDate_start() != null && mPromoCode.getDate_end() != null && now.after(mPromoCode.getDate_start()) && now.before(mPromoCode.getDate_end())) {
				if (isValidType(mPromoCode)) {
					result[0] = true;
					result[1] = mPromoCode.getAmount();
					// For example, a type of "espèce" is returned as "somme"; any other type
					// passes through unchanged, and a null type stays null.
					result[2] = (mPromoCode.getType() != null && mPromoCode.getType().equals(ESPECE)) ? SOMME : mPromoCode.getType();
					result[3] = promo_code;
					closePopUp();
				} else {
					errorMessage.setText("Promo code est Non Valide");
					errorMessage.setVisible(true);
				}
			} else
			{
				// Both branches set the same text and visibility, so the layout mode has no effect
				// here.
				if (!popup_borne) {
					errorMessage.setText("Ce promo code a été expiré..");
					errorMessage.setVisible(true);
				} else {
					errorMessage.setText("Ce promo code a été expiré..");
					errorMessage.setVisible(true);
				}
			}
		} else {
			errorMessage.setText("Promo code est Non Valide");
			errorMessage.setVisible(true);
		}

	}
	
	
	/**
	 * Maps the order type label to the matching availability flag of the code; a null or
	 * unrecognised label returns false.
	 */
	private boolean isValidType(PromoCode mPromoCode) {
		if (typeOrder != null) {
			switch (typeOrder) {
			case "Sur Place":
				return mPromoCode.isAt_spot();
			case "A Emporter":
				return mPromoCode.isTake_away();
			case "En Livraison":
				return mPromoCode.isDelivery();
			case "Drive":
				return mPromoCode.isDrive();
			default:
				return false;
			}
		}
		return false;
	}
}
