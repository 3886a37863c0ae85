/*
 * Button that pairs a product with a CarteOrderInfo so a click handler can read both back through
 * the getters. It fixes only the preferred width and height; text, graphic and style are left to
 * the caller, and toString reports the product alone.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.scene.control.Button;

/**
 * button represente les Items
 *
 */
public class ButtonBoxItem extends Button {

    /* ProductInfoExt mProductInfoExt */
    private ProductInfoExt mProductInfoExt;
    
    /* CarteOrderInfo mCarteOrderInfo */
    private CarteOrderInfo mCarteOrderInfo;

    /**
     * The constructor does not read either object, so either may be stored as null.
     */
    public ButtonBoxItem(ProductInfoExt mProductInfoExt, CarteOrderInfo mCarteOrderInfo, double width, double height) {
        this.mProductInfoExt = mProductInfoExt;
        this.mCarteOrderInfo = mCarteOrderInfo;

        this.setPrefWidth(width);
        this.setPrefHeight(height);
    }

    public ProductInfoExt getmProductInfoExt() {
        return mProductInfoExt;
    }

    public void setmProductInfoExt(ProductInfoExt mProductInfoExt) {
        this.mProductInfoExt = mProductInfoExt;
    }

    public CarteOrderInfo getmCarteOrderInfo() {
        return mCarteOrderInfo;
    }

    public void setmCarteOrderInfo(CarteOrderInfo mCarteOrderInfo) {
        this.mCarteOrderInfo = mCarteOrderInfo;
    }

    @Override
    public String toString() {
        return "itemButtonBorne{" + "mProductInfoExt=" + mProductInfoExt + '}';
    }
    
}
