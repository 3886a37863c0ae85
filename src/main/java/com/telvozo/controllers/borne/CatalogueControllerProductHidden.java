/*
 * Closing the detail popup goes through two steps. onHidden(AppLoaderBuilder) stores the popup's
 * result, then onHidden() clears the catalogue's main pane effect and starts a thread running
 * CatalogueControllerValidProductTask. That task passes the stored result to validProduct on the
 * FX thread when it is not null.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;

/**
 * Modal-close callback for the product detail popup; result stays null if the builder or its
 * controller is absent.
 */
class CatalogueControllerProductHidden
implements EventHiddenModal {
    /**
     * Assigned before the worker thread starts and only read by that thread afterwards.
     */
    Object[] result;
    final CatalogueController controller;

    CatalogueControllerProductHidden(final CatalogueController controller) {
        this.controller = controller;
    }

    @Override
    public void onHidden() {
        this.controller.main_pane.setEffect(null);
        new Thread(new CatalogueControllerValidProductTask(this)).start();
    }

    @Override
    public void onHidden(AppLoaderBuilder mBuilder) {
        if (mBuilder != null && mBuilder.getController() != null) {
            // The cast assumes the popup was built with a DetailProductController.
            DetailProductController mController = (DetailProductController)mBuilder.getController();
            this.result = mController.getResult();
            mController = null;
        }
        // Always delegates, so the effect is cleared and the worker starts whether or not a result
        // was read.
        this.onHidden();
    }

}
