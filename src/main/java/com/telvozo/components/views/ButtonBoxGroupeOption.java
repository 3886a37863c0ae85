/*
 * A button that carries one SupplementProduct for its click handler; the constructor sets only the
 * preferred size, and text and style come from the caller.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.SupplementProduct;

import javafx.scene.control.Button;

public class ButtonBoxGroupeOption extends Button {
    
    private SupplementProduct mSupplementProduct ;

    public ButtonBoxGroupeOption(SupplementProduct mSupplementProduct , double width , double height) {
        this.mSupplementProduct = mSupplementProduct;
        setPrefWidth(width);
        setPrefHeight(height);
    }

    public SupplementProduct getmSupplementProduct() {
        return mSupplementProduct;
    }

    public void setmSupplementProduct(SupplementProduct mSupplementProduct) {
        this.mSupplementProduct = mSupplementProduct;
    }

    @Override
    public String toString() {
        return "GOptionButtonBorne{" +"mSupplementProduct=" + mSupplementProduct +'}';
    }
}
