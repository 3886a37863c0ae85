/*
 * Closing the popup calls onHidden(AppLoaderBuilder), which copies the popup controller's result
 * into the result field and then runs onHidden(). That method clears the main pane's effect and
 * starts a new thread with CatalogueControllerAddAdditionalSalesTask, which reads result and
 * globalAdditionalSales back from this object. That thread posts work to the FX thread only when a
 * result was stored.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;

/**
 * Modal-close callback for the additional-products popup; carries globalAdditionalSales through to
 * the worker thread.
 */
class CatalogueControllerAdditionalHidden
implements EventHiddenModal {
    /**
     * Assigned before the worker thread is started, so Thread.start makes the value visible to
     * that thread without further synchronisation.
     */
    Object[] result;
    /**
     * Set at construction and passed unchanged as the second argument of postAddAdditionalSales.
     */
    final boolean globalAdditionalSales;
    final CatalogueController controller;

    CatalogueControllerAdditionalHidden(final CatalogueController controller, final boolean globalAdditionalSales) {
        this.controller = controller;
        this.globalAdditionalSales = globalAdditionalSales;
    }

    @Override
    public void onHidden() {
        this.controller.main_pane.setEffect(null);
        new Thread(new CatalogueControllerAddAdditionalSalesTask(this)).start();
    }

    @Override
    public void onHidden(AppLoaderBuilder mBuilder) {
        if (mBuilder != null && mBuilder.getController() != null) {
            // The cast assumes the popup was built with a ProductAdditionalController; any other
            // type throws ClassCastException.
            ProductAdditionalController mController = (ProductAdditionalController)mBuilder.getController();
            this.result = mController.getResult();
            mController = null;
        }
        // Shared ending: clears the main pane effect and hands result to a new thread, even when
        // result is still null.
        this.onHidden();
    }

}
