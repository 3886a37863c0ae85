/*
 * Pairs a JavaFX Button with a color string in a plain mutable holder; nothing here checks the
 * color or applies it to the button.
 */
package com.telvozo.components;

import javafx.scene.control.Button;

public class ButtonCategory {
    private Button bouton;
    private String color;

    public ButtonCategory(Button bouton, String color) {
        this.bouton = bouton;
        this.color = color;
    }

    public Button getBouton() {
        return bouton;
    }

    public void setBouton(Button bouton) {
        this.bouton = bouton;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
