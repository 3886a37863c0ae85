/*
 * TimerTask that runs on the timer's own thread; run only hands
 * CatalogueControllerOpenPopUpAdditional to Platform.runLater and does no UI work on the timer
 * thread.
 */
package com.telvozo.controllers.borne;

import java.util.TimerTask;
import javafx.application.Platform;

/**
 * Delayed task of loadPopAdditionalProduct: the popup is opened on the FX thread.
 */
class CatalogueControllerPopAdditionalTask extends TimerTask {
    final CatalogueController controller;

    CatalogueControllerPopAdditionalTask(CatalogueController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Platform.runLater(new CatalogueControllerOpenPopUpAdditional(this));
    }
}
