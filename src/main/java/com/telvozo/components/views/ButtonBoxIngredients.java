/*
 * A button that carries a list of SupplementItemInfo and, once setSubProduct is called, a product.
 * The list is stored by reference, so later changes by the caller show through getIngredients.
 * toString prints the list through the list's own toString.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;

import java.util.List;

import javafx.scene.control.Button;

public class ButtonBoxIngredients extends Button {
    
    private List<SupplementItemInfo> ingredients ;
    /**
     * Null until setSubProduct is called; no constructor sets it.
     */
    private ProductInfoExt subProduct ;

    public ButtonBoxIngredients(List<SupplementItemInfo> ingredients, double width , double height) {
        this.ingredients = ingredients;
        setPrefWidth(width);
        setPrefHeight(height);
    }
    

    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<SupplementItemInfo> ingredients) {
        this.ingredients = ingredients;
    }

    public ProductInfoExt getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(ProductInfoExt subProduct) {
        this.subProduct = subProduct;
    }

    @Override
    public String toString() {
        return "IngredientsButtonBorne{" +
            "ingredients=" + ingredients +
            '}';
    }
}
