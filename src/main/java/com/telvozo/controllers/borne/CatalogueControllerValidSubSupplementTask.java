package com.telvozo.controllers.borne;

import javafx.application.Platform;

/**
 * Worker of the supplement popup callback: hands the popup's result to the catalogue on the FX thread.
 */
class CatalogueControllerClosure13x2
implements Runnable {
    final CatalogueControllerClosure13 parent;

    CatalogueControllerClosure13x2(CatalogueControllerClosure13 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.result != null) {
            Platform.runLater(() -> this.parent.controller.validSubSupplement(this.parent.result, this.parent.supplement, this.parent.nextOption));
        }
    }
}
