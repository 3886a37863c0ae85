/*
 * A button that carries a product and a CarteOrderInfo for its click handler, and optionally a
 * second Button. The first constructor sets no preferred size, the second sets size and the extra
 * button, and the third sets size but leaves buttonItem null. Text, style and handlers come from
 * the caller.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.scene.control.Button;

public class ButtonBoxItem extends Button {

    private ProductInfoExt mProductInfoExt;
    private CarteOrderInfo mCarteOrderInfo;
    /**
     * A reference only; it is not added as a child, so it must already live in the scene to be
     * visible.
     */
    private Button buttonItem ;

    public ButtonBoxItem(ProductInfoExt mProductInfoExt, CarteOrderInfo mCarteOrderInfo , Button buttonItem) {
        this.mProductInfoExt = mProductInfoExt;
        this.mCarteOrderInfo = mCarteOrderInfo;
        this.buttonItem = buttonItem;
    }

    public ButtonBoxItem(ProductInfoExt mProductInfoExt, CarteOrderInfo mCarteOrderInfo, double width , double height , Button buttonItem) {
        this.mProductInfoExt = mProductInfoExt;
        this.mCarteOrderInfo = mCarteOrderInfo;
        this.buttonItem = buttonItem;
        setPrefWidth(width);
        setPrefHeight(height);
    }

    /**
     * buttonItem stays null with this constructor until setButtonItem is called.
     */
    public ButtonBoxItem(ProductInfoExt mProductInfoExt, CarteOrderInfo mCarteOrderInfo, double width , double height) {
        this.mProductInfoExt = mProductInfoExt;
        this.mCarteOrderInfo = mCarteOrderInfo;
        setPrefWidth(width);
        setPrefHeight(height);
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
        return "itemButtonBorne{" +
            "mProductInfoExt=" + mProductInfoExt +
            '}';
    }

    public Button getButtonItem() {
        return buttonItem;
    }

    public void setButtonItem(Button buttonItem) {
        this.buttonItem = buttonItem;
    }
}
