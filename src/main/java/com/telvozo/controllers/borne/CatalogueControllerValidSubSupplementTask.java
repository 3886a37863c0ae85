/*
 * Body of the thread started by CatalogueControllerSubSupplementHidden.onHidden: when a result was
 * stored, it posts validSubSupplement to the FX thread with that result and with the supplement
 * and nextOption kept since construction.
 */
package com.telvozo.controllers.borne;

import javafx.application.Platform;

/**
 * Worker of the supplement popup callback: hands the popup's result to the catalogue on the FX thread.
 */
class CatalogueControllerValidSubSupplementTask
implements Runnable {
    final CatalogueControllerSubSupplementHidden parent;

    CatalogueControllerValidSubSupplementTask(CatalogueControllerSubSupplementHidden parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.result != null) {
            Platform.runLater(() -> this.parent.controller.validSubSupplement(this.parent.result, this.parent.supplement, this.parent.nextOption));
        }
    }
}
