/*
 * Colours the kiosk message screen when initialize runs: the grid takes the kiosk background
 * colour and the label takes the kiosk text colour, both resolved through ColorUtils from AppLocal
 * settings.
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



    public void initialize() throws BasicException {
        this.fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);

        main_pane.setStyle("-fx-background-color: " + this.color_hex + ";");

        text_message.setStyle("-fx-text-fill: " + this.fond_color_hex + ";");


    }
}
