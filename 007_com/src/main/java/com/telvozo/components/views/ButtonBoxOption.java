/*
 * Button that holds one option choice: the SupplementProduct group and the SupplementItemInfo
 * picked within it, both read back through the getters when the button is used. The constructor
 * sets only the preferred size; any label or style is applied by the caller, and toString shows
 * only the SupplementProduct.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import javafx.scene.control.Button;

/**
 * button represente les Options
 *
 */
public class ButtonBoxOption extends Button {

    /* SupplementProduct mSupplementProduct */
    private SupplementProduct mSupplementProduct;
    
    /* SupplementItemInfo optionItem */
    private SupplementItemInfo optionItem;

    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem, double width, double height) {
        this.mSupplementProduct = mSupplementProduct;
        // The option item is stored separately from the product, so the setters can replace each
        // one on its own.
        this.optionItem = optionItem;

        this.setPrefWidth(width);
        this.setPrefHeight(height);
    }

    public SupplementProduct getmSupplementProduct() {
        return mSupplementProduct;
    }

    public void setmSupplementProduct(SupplementProduct mSupplementProduct) {
        this.mSupplementProduct = mSupplementProduct;
    }

    public SupplementItemInfo getOptionItem() {
        return optionItem;
    }

    public void setOptionItem(SupplementItemInfo optionItem) {
        this.optionItem = optionItem;
    }

    @Override
    public String toString() {
        return "GOptionButtonBorne{" + "mSupplementProduct=" + mSupplementProduct + '}';
    }
    
    

    
}
