/*
 * CatalogueControllerPopAdditionalTask posts this to the FX thread. It checks the catalogue's
 * state when it actually runs, not when the timer was scheduled, and only then reopens the popup.
 */
package com.telvozo.controllers.borne;

/**
 * Deferred action that reopens the additional-sales popup for the current line.
 */
class CatalogueControllerOpenPopUpAdditional
implements Runnable {
    final CatalogueControllerPopAdditionalTask parent;

    CatalogueControllerOpenPopUpAdditional(CatalogueControllerPopAdditionalTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Only reopens when no product is selected and an order is still pending; otherwise it
        // does nothing.
        if (this.parent.controller.productCurrent == null && this.parent.controller.order_pending) {
            // index_line is read at run time, so the popup opens for whichever line is current at
            // that moment.
            this.parent.controller.loadPopUpAdditional(false, this.parent.controller.index_line);
        }
    }
}
