package com.telvozo.controllers.displayKitchen;

class MainKitchenControllerClosure11x1 implements Runnable {
    final MainKitchenController$11 parent;

    MainKitchenControllerClosure11x1(MainKitchenController$11 parent0) {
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
