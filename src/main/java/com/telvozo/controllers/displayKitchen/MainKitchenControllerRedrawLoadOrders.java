/*
 * MainKitchenControllerRedraw posts this to the FX thread after a till order arrives or is
 * updated, so the table is rebuilt there.
 */
package com.telvozo.controllers.displayKitchen;

class MainKitchenControllerRedrawLoadOrders implements Runnable {
    final MainKitchenControllerRedraw parent;

    MainKitchenControllerRedrawLoadOrders(MainKitchenControllerRedraw parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        // Refreshes the order list when this task runs; the owning controller is reached through
        // the enclosing instance.
        parent.controller.loadOrders();
    }
}
