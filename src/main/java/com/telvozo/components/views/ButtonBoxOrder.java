/*
 * A button bound to one TicketInfo, with an optional fixed size. Both constructors go through
 * init, which stores the ticket and applies a width or height only when it is non-zero; a zero
 * leaves that preferred dimension at the JavaFX default.
 */
package com.telvozo.components.views;

import com.telvozo.pos.ticket.TicketInfo;

import javafx.scene.control.Button;

public class ButtonBoxOrder extends Button {

    private TicketInfo mTicketInfo;
    private double customWidth = 0;
    private double customHeight = 0;


    /**
     * Passes zero for both sizes, so the button keeps its computed size.
     */
    public ButtonBoxOrder(TicketInfo mTicketInfo) {
        this.mTicketInfo = mTicketInfo;
        init(mTicketInfo, 0, 0);


    }

    public ButtonBoxOrder(TicketInfo mTicketInfo, double customWidth, double customHeight) {
        init(mTicketInfo, customWidth, customHeight);


    }

    /**
     * Can be called again to rebind the button. A zero dimension here does not reset a size
     * applied by an earlier call.
     */
    public void init(TicketInfo mTicketInfo, double customWidth, double customHeight) {

        this.mTicketInfo = mTicketInfo;
        this.customWidth = customWidth;
        this.customHeight = customHeight;
        if (this.customWidth != 0) {
            setPrefWidth(this.customWidth);
        }
        if (this.customHeight != 0) {
            setPrefHeight(this.customHeight);
        }


    }

    public TicketInfo getmTicketInfo() {
        return mTicketInfo;
    }

    public void setmTicketInfo(TicketInfo mTicketInfo) {
        this.mTicketInfo = mTicketInfo;
    }

    @Override
    public String toString() {
        return "ButtonBoxOrder{" +
                "mTicketInfo=" + mTicketInfo +
                '}';
    }
}
