/*
 * A button holding one CarteOrderInfo, with a fixed preferred size and text wrapping on so that
 * long text breaks across lines; no text is set here, so the caller supplies it.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.CarteOrderInfo;

import javafx.scene.control.Button;

/**
 * The product data is only stored and exposed for event handlers; it is not drawn on the button.
 */
public class ButtonBoxPlatProduct extends Button {


    private CarteOrderInfo mCarteOrderInfo;


    public ButtonBoxPlatProduct(CarteOrderInfo mCarteOrderInfo, double width, double height) {
        this.mCarteOrderInfo = mCarteOrderInfo;
        setPrefWidth(width);
        setPrefHeight(height);
        setWrapText(true);

    }

    public CarteOrderInfo getmCarteOrderInfo() {
        return mCarteOrderInfo;
    }

    public void setmCarteOrderInfo(CarteOrderInfo mCarteOrderInfo) {
        this.mCarteOrderInfo = mCarteOrderInfo;
    }

    @Override
    public String toString() {
        return "PlatButtonBorne{" +
                "mCarteOrderInfo=" + mCarteOrderInfo +
                '}';
    }
}
