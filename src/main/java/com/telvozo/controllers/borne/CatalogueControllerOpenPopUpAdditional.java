package com.telvozo.controllers.borne;

/**
 * Deferred action that reopens the additional-sales popup for the current line.
 */
class CatalogueControllerClosure20x1
implements Runnable {
    final CatalogueController$20 parent;

    CatalogueControllerClosure20x1(CatalogueController$20 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Only reopens when no product is selected and an order is still pending; otherwise it
        // does nothing.
        if (this.parent.this$0.productCurrent == null && this.parent.this$0.order_pending) {
            this.parent.this$0.loadPopUpAdditional(false, this.parent.this$0.index_line);
        }
    }
}
