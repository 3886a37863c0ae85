/*
 * MainKitchenControllerRefreshTask posts this to the FX thread on every timer tick, so loadOrders
 * recomputes the minutes shown in each order header.
 */
package com.telvozo.controllers.displayKitchen;

class MainKitchenControllerRefreshLoadOrders implements Runnable {
    final MainKitchenControllerRefreshTask parent;

    MainKitchenControllerRefreshLoadOrders(MainKitchenControllerRefreshTask parent) {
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
