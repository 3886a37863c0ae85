/*
 * Body of the thread started by CatalogueControllerProductHidden.onHidden: it reads the result
 * stored by that callback and, when present, posts validProduct with it to the FX thread.
 */
package com.telvozo.controllers.borne;

import javafx.application.Platform;

/**
 * Worker of the product detail popup callback: hands the popup's result to the catalogue on the FX thread.
 */
class CatalogueControllerValidProductTask
implements Runnable {
    final CatalogueControllerProductHidden parent;

    CatalogueControllerValidProductTask(CatalogueControllerProductHidden parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.result != null) {
            Platform.runLater(() -> this.parent.controller.validProduct(this.parent.result));
        }
    }
}
