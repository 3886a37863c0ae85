/*
 * Styles a full-pane kiosk message, with the background in the kiosk colour and the text in the
 * kiosk text colour, and sets the localized Label.message.borne text.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ColorUtils;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class MessageBorneController {
	@FXML GridPane main_pane;
	@FXML Label text_message;

	private String color_hex;
	private String fond_color_hex;
		
	public void initialize() throws BasicException{
	    fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
	    color_hex = ColorUtils.getColor(AppLocal.color_borne);
		main_pane.setStyle("-fx-background-color: " + color_hex + ";");
		text_message.setStyle("-fx-text-fill: " + fond_color_hex + ";");
		text_message.setText(AppLocal.getIntString("Label.message.borne"));
	}
	
}
