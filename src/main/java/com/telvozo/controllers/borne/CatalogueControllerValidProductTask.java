package com.telvozo.controllers.borne;

import javafx.application.Platform;

/**
 * Worker of the product detail popup callback: hands the popup's result to the catalogue on the FX thread.
 */
class CatalogueControllerClosure17x3
implements Runnable {
    final CatalogueControllerClosure17 parent;

    CatalogueControllerClosure17x3(CatalogueControllerClosure17 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.result != null) {
            Platform.runLater(() -> this.parent.controller.validProduct(this.parent.result));
        }
    }
}
