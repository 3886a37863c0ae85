/*
 * Closing a supplement popup goes through onHidden(AppLoaderBuilder), which stores the
 * SubSupplementController result, then onHidden(), which starts a thread with
 * CatalogueControllerValidSubSupplementTask. That task hands result, supplement and nextOption
 * together to validSubSupplement on the FX thread, and does nothing when result is null.
 * supplement and nextOption are final, so they keep the values given at construction for the whole
 * close sequence.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.ticket.SupplementItemInfo;

/**
 * Modal-close callback for a supplement popup; keeps the chosen supplement and nextOption so the
 * follow-up thread can read them together with the popup's result.
 */
class CatalogueControllerSubSupplementHidden
implements EventHiddenModal {
    /**
     * The only field assigned after construction; the assignment happens before the thread starts
     * in onHidden(), so the worker sees it.
     */
    Object[] result;
    final SupplementItemInfo supplement;
    final boolean nextOption;
    final CatalogueController controller;

    CatalogueControllerSubSupplementHidden(final CatalogueController controller, final SupplementItemInfo supplement, final boolean nextOption) {
        this.controller = controller;
        this.supplement = supplement;
        this.nextOption = nextOption;
    }

    @Override
    public void onHidden() {
        // The blur effect is cleared on the calling thread before the worker starts, so the
        // catalogue looks active again at once.
        this.controller.main_pane.setEffect(null);
        new Thread(new CatalogueControllerValidSubSupplementTask(this)).start();
    }

    @Override
    public void onHidden(AppLoaderBuilder mBuilder) {
        if (mBuilder != null && mBuilder.getController() != null) {
            // The cast assumes this listener only ever closes a SubSupplementController popup; any
            // other controller type throws ClassCastException.
            SubSupplementController mController = (SubSupplementController)mBuilder.getController();
            this.result = mController.getResult();
        }
        // Runs even when no controller was returned, leaving result null for the worker thread.
        this.onHidden();
    }

}
