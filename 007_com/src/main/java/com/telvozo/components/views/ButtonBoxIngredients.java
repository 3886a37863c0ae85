/*
 * Button that carries a list of supplement ingredients for a click handler to read back through
 * the getter. It sets only its preferred size and leaves text, graphic and style to the caller.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.SupplementItemInfo;

import java.util.List;

import javafx.scene.control.Button;

public class ButtonBoxIngredients extends Button {
    
    /* Liste des ingredients supplement */
    private List<SupplementItemInfo> ingredients;

    public ButtonBoxIngredients(List<SupplementItemInfo> ingredients, double width, double height) {
        this.ingredients = ingredients;

        this.setPrefWidth(width);
        this.setPrefHeight(height);
    }

    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<SupplementItemInfo> ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public String toString() {
        return "IngredientsButtonBorne{" + "ingredients=" + ingredients + '}';
    }

}
