/*
 * Resets a block button's label to match the record's blocked flag: Activer when blocked,
 * Désactiver otherwise. block posts it to the JavaFX thread after a failed request.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.Borne;

import javafx.scene.control.Button;

class BornesControllerClosure8x1 implements Runnable {
    final Borne borne;

    final Button btnBlock;

    BornesControllerClosure8x1(Borne borne, Button btnBlock) {
        this.borne = borne;
        this.btnBlock = btnBlock;
    }

    @Override
    public void run() {
        if (borne.isBlocked()) {
            btnBlock.setText("Activer");
        } else {
            btnBlock.setText("Désactiver");
        }
    }
}
