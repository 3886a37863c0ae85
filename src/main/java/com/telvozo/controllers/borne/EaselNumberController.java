/*
 * Numeric keypad dialog that collects a number entered key by key, with keys and borders coloured
 * from AppLocal.color_borne. Any init overload saves the stage and runs initializer, which sets
 * results to {false, 0}, styles the controls, and loads the image and localized texts. The digit
 * handlers all append through setEaselNumber, and codeClear trims one character. valid stores
 * {true, parsed value} and cancel stores a false flag; both close the stage, and getResult hands
 * out the same array.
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

public class EaselNumberController implements RootController{
	
	private Stage stage;
	/**
	 * Slot 0 holds the Boolean confirmation and slot 1 the Integer entered. It is null until
	 * initializer has run.
	 */
	private Object[] results;
	
	@FXML Label text_easel_number;
	@FXML Button btn_valid;
	@FXML FlowPane main_pane;
	@FXML Button btn_cancel;
	@FXML Button btn_1;
	@FXML Button btn_2;
	@FXML Button btn_3;
	@FXML Button btn_4;
	@FXML Button btn_5;
	@FXML Button btn_6;
	@FXML Button btn_7;
	@FXML Button btn_8;
	@FXML Button btn_9;
	@FXML Button btn_0;
	@FXML Label label_title;
	@FXML Button btn_delete;
	@FXML ImageView image_easel;
	@FXML Label title_easel;

	
	/**
	 * Computed at construction, so it reflects AppLocal.color_borne as it was when this controller
	 * was created.
	 */
	private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
	private String styleGender;
	
	public void initializer(){
		results = new Object[2];
		results[0] = false;
		results[1] = 0;
		btn_delete.setText("<");
		main_pane.setStyle("-fx-border-color: "+color_hex+";");
		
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
        btn_delete.setStyle("-fx-text-fill: " + color_hex + ";-fx-font-size: 20pt");
        text_easel_number.setStyle("-fx-border-color: " + color_hex + ";");
        btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");
		
        setImageEasel();
		setTexts();
	}
	
	/**
	 * Example: keys 1, 0, 5 give "105", and valid stores {true, 105}.
	 */
	public void valid(){
		results[0] = true;
		// An empty entry is read as 0. setEaselNumber keeps the entry within 2147483647.
		results[1] = Integer.parseInt(text_easel_number.getText().isEmpty() ? "0" : text_easel_number.getText());
		stage.close();
	}
	
	@Override
	public void init(Stage mStage) {
		stage = mStage;
		initializer();
	}

	/**
	 * The object argument is not used.
	 */
	@Override
	public void init(Stage mStage, Object object) {
		stage = mStage;
		initializer();
	}

	/**
	 * The objects are not used either; all three overloads do the same work.
	 */
	@Override
	public void init(Stage mStage, Object... objects) {
		stage = mStage;
		initializer();
	}
	
	public Object[] getResult(){
		return results;
	}

	/**
	 * Leaves results[1] as it was and sets only the flag.
	 */
	public void cancel() { 
		results[0] = false;
		stage.close();
	}
	
	/**
	 * Appends a digit while the text is shorter than ten characters and stays within
	 * Integer.MAX_VALUE; other input is ignored.
	 */
	private void setEaselNumber(String digit){
		// Example: "999999999" plus "9" forms 9999999999, which is above 2147483647 and is
		// ignored. The length check alone would also block an eleventh character. The candidate is
		// parsed as long so it cannot overflow.
		if(text_easel_number.getText().length() < 10 && Long.parseLong(text_easel_number.getText() + digit) <= Integer.MAX_VALUE)
			text_easel_number.setText(text_easel_number.getText() + digit);
	}
	
	/**
	 * Digit handlers carry no logic of their own. They delegate to setEaselNumber so the limits
	 * live in one place.
	 */
	public void code7(){
		setEaselNumber("7");
	}
	
	public void code8(){
		setEaselNumber("8");
	}
	
	public void code9(){
		setEaselNumber("9");
	}
	
	public void code6(){
		setEaselNumber("6");
	}
	
	public void code5(){
		setEaselNumber("5");
	}
	
	public void code4(){
		setEaselNumber("4");
	}
	
	public void code3(){
		setEaselNumber("3");
	}
	
	public void code2(){
		setEaselNumber("2");
	}
	
	public void code1(){
		setEaselNumber("1");
	}
	
	public void code0(){
		setEaselNumber("0");
	}
	
	/**
	 * Guards against empty text, where substring(0, -1) would throw.
	 */
	public void codeClear(){
		if(text_easel_number.getText().length() >= 1){
			text_easel_number.setText(
					text_easel_number.getText().substring(0, text_easel_number.getText().length() - 1));
		}
	}
	
	private void setImageEasel(){
	    try{
		// Fit height is 15% of the screen height, and the width follows from the preserved aspect
		// ratio.
		double height_image = (AppVarUtils.getScreenDimension().getHeight()) * 0.15;
			Image img_male = new Image(getClass().getResource("/com/telvozo/images/image_easel.png").toURI().toString());
			image_easel.setImage(img_male);
			image_easel.setFitHeight(height_image);
			image_easel.setPreserveRatio(true);
			image_easel.setSmooth(true);
			image_easel.setCache(true);
		}catch (URISyntaxException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}
	
    private void setTexts(){
    	title_easel.setText(AppLocal.getIntString("Text.write.easel"));
    	btn_cancel.setText(AppLocal.getIntString("Button.cancel"));
    	btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }
}
