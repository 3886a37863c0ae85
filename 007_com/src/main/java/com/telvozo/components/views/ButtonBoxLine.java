/*
 * Button that shows one ticket line with caller-supplied text and colors, keeping the
 * TicketLineInfo so a handler can find the line again.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.control.Button;

public class ButtonBoxLine extends Button {
    
    /* object TicketLineInfo */
    private TicketLineInfo line;

    public ButtonBoxLine( TicketLineInfo line, double width, double height, String bg_color, String text_color , String line_text  ) {
        this.line = line;

        this.setPrefWidth(width);
        this.setPrefHeight(height);
        
        this.setText(line_text);
        this.getStyleClass().add("btn_empty");
        // Both color strings go straight into the inline CSS, so they must be valid JavaFX color
        // values such as #ff0000. These inline border and text colors take priority over the
        // btn_empty style class.
        this.setStyle("-fx-border-color: "+bg_color+"; -fx-text-fill: "+text_color+";");
        this.setWrapText(true);
    }     

    public TicketLineInfo getLine() {
        return line;
    }

    public void setLine(TicketLineInfo line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "LineBorne{" + "line=" + line + '}';
    }
    
    
}
