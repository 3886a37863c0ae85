/*
 * Runs on the thread started by CatalogueControllerAdditionalHidden.onHidden, reads back the
 * result and flag that callback stored, and posts postAddAdditionalSales to the FX thread.
 */
package com.telvozo.controllers.borne;

import javafx.application.Platform;

/**
 * Worker of the additional-products popup callback: hands the popup's result to the catalogue on the FX thread.
 */
class CatalogueControllerAddAdditionalSalesTask
implements Runnable {
    final CatalogueControllerAdditionalHidden parent;

    CatalogueControllerAddAdditionalSalesTask(CatalogueControllerAdditionalHidden parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A null result ends the task without posting anything to the catalogue.
        if (this.parent.result != null) {
            Platform.runLater(() -> this.parent.controller.postAddAdditionalSales(this.parent.result, this.parent.globalAdditionalSales));
        }
    }
}
