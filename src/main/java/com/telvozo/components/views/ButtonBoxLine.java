/*
 * A button for one ticket line: the "btn_empty" style class plus an inline border and text color,
 * with wrapped upper-case text.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.control.Button;

public class ButtonBoxLine extends Button {
    
    private TicketLineInfo line ;

    public ButtonBoxLine(TicketLineInfo line, double width , double height , String bg_color ,String text_color ,String line_text) {

        this.line = line;

        setPrefWidth(width);
        setPrefHeight(height);
        // A null line_text throws NullPointerException here.
        setText(line_text.toUpperCase());
        this.getStyleClass().add("btn_empty");
        // Colors go into the CSS as given, e.g. "#ff0000".
        setStyle("-fx-border-color: " + bg_color + "; -fx-text-fill: "+ text_color +";");
        setWrapText(true);

    }

    public TicketLineInfo getLine() {
        return line;
    }

    public void setLine(TicketLineInfo line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "LineBorne{" +
            "line=" + line +
            '}';
    }
}
