package com.telvozo.controllers;

/**
 * Runnable that reloads the online orders.
 */
class SuiviControllerClosure57x11 implements Runnable {

    final SuiviController controller;

    SuiviControllerClosure57x11(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadOnLineOrders();
    }

}
