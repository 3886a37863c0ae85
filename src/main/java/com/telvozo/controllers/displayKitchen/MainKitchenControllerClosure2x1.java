package com.telvozo.controllers.displayKitchen;

class MainKitchenControllerClosure2x1 implements Runnable {
    final MainKitchenController$2 parent;

    MainKitchenControllerClosure2x1(MainKitchenController$2 parent0) {
        super();
        parent = parent0;
    }

    @Override
    public void run() {
        // Refreshes the order list when this task runs; the owning controller is reached through
        // the enclosing instance.
        parent.controller.loadOrders();
    }
}
