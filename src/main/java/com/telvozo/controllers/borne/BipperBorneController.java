/*
 * Numeric keypad dialog that builds a number one digit at a time, styled with the kiosk colour
 * from AppLocal. Each init overload stores the stage and calls initializer, which resets the
 * result array, styles the keys and loads the image and texts. Every digit handler goes through
 * setBipper, which enforces the length and range limits, and codeClear removes the last character.
 * valid or cancel writes the outcome into the array returned by getResult and closes the stage:
 * element 0 is a Boolean confirmation flag and element 1 the Integer value.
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

public class BipperBorneController implements RootController{
	private Stage stage;
	/**
	 * Stays null until an init overload runs initializer, so getResult returns null before that.
	 */
	private Object[] results;
	
	@FXML Label text_bipper;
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
	@FXML ImageView image_bipper;
	@FXML Label title_bipper;
	
	/**
	 * Read once when the controller is built, so a later change to AppLocal.color_borne does not
	 * restyle this instance.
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
        text_bipper.setStyle("-fx-border-color: " + color_hex + ";");
        btn_valid.setStyle("-fx-background-color: " + color_hex + "; -fx-background-radius: 1em;");
		
        setImageBipper(); 
        setTexts();
	}
	
	/**
	 * Example: pressing 4 then 2 leaves the text "42", and valid yields {true, 42}.
	 */
	public void valid(){
		results[0] = true;
		// An empty field confirms as 0. setBipper keeps the field within Integer.MAX_VALUE.
		results[1] = Integer.parseInt(text_bipper.getText().isEmpty() ? "0" : text_bipper.getText());
		stage.close();
	}
	
	@Override
	public void init(Stage mStage) {
		stage = mStage;
		initializer();
	}

	/**
	 * The extra argument is ignored, so this behaves like init(Stage).
	 */
	@Override
	public void init(Stage mStage, Object object) {
		stage = mStage;
		initializer();
	}

	/**
	 * The varargs are ignored as well.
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
	 * Only the flag changes here; results[1] keeps the value initializer set.
	 */
	public void cancel() { 
		results[0] = false;
		stage.close();
	}
	
	/**
	 * Caps input at ten characters and at Integer.MAX_VALUE; further digits are dropped without
	 * notice.
	 */
	private void setBipper(String digit){
		// Example: from "214748364", adding 7 gives 2147483647 and is appended, but adding 8 gives
		// 2147483648, which is above the limit and is dropped. Parsing as long keeps a ten-digit
		// candidate from overflowing. Leading zeros are kept, so "05" is later read as 5.
		if(text_bipper.getText().length() < 10 && Long.parseLong(text_bipper.getText() + digit) <= Integer.MAX_VALUE)
			text_bipper.setText(text_bipper.getText() + digit);
	}
	
	/**
	 * Each codeN handler forwards its own digit to setBipper, where all the limits are checked.
	 */
	public void code7(){
		setBipper("7");
	}
	
	public void code8(){
		setBipper("8");
	}
	
	public void code9(){
		setBipper("9");
	}
	
	public void code6(){
		setBipper("6");
	}
	
	public void code5(){
		setBipper("5");
	}
	
	public void code4(){
		setBipper("4");
	}
	
	public void code3(){
		setBipper("3");
	}
	
	public void code2(){
		setBipper("2");
	}
	
	public void code1(){
		setBipper("1");
	}
	
	public void code0(){
		setBipper("0");
	}
	
	/**
	 * Empty text is left as it is, since the substring end would otherwise be -1.
	 */
	public void codeClear(){
		if(text_bipper.getText().length() >= 1){
			text_bipper.setText(
					text_bipper.getText().substring(0, text_bipper.getText().length() - 1));
		}
	}
	
	private void setImageBipper(){
	    try{
		// The image height is 15% of the screen height, and the preserved ratio derives its width.
		double height_image = (AppVarUtils.getScreenDimension().getHeight()) * 0.15;
			Image img_male = new Image(getClass().getResource("/com/telvozo/images/image_bipper.png").toURI().toString());
			image_bipper.setImage(img_male);
			image_bipper.setFitHeight(height_image);
			image_bipper.setPreserveRatio(true);
			image_bipper.setSmooth(true);
			image_bipper.setCache(true);
		}catch (URISyntaxException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}
	
    /**
     * Label and button texts come from localized string keys.
     */
    private void setTexts(){
    	title_bipper.setText(AppLocal.getIntString("Text.write.bipper"));
    	btn_cancel.setText(AppLocal.getIntString("Button.cancel"));
    	btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }
}
