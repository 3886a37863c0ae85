/*
 * A button for one ReductionInfo, labelled with the reduction's printName. The size is applied
 * through initialiser, which skips a zero width or height so that dimension stays computed.
 */
package com.telvozo.components.views;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;

import javafx.scene.control.Button;

public class ButtonBoxReduction extends Button {

    private double customWidth = 0;
    private double customHeight = 0;
    private ReductionInfo reduction;

    public ButtonBoxReduction(ReductionInfo reduction,double width, double height) {
        this.customWidth = width;
        this.customHeight = height;
        this.reduction = reduction;

        // Requires a non-null reduction, since its printable name is read right away for the
        // label.
        setText(reduction.printName());

        initialiser();
    }

    private void initialiser() {

        if (this.customWidth != 0) {
            setPrefWidth(this.customWidth);
        }

        if (this.customHeight != 0) {
            setPrefHeight(this.customHeight);
        }
    }

    public ReductionInfo getReduction() {
        return reduction;
    }

    public void setReduction(ReductionInfo reduction) {
        this.reduction = reduction;
    }
}
