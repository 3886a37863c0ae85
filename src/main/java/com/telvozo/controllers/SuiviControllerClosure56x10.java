package com.telvozo.controllers;

/**
 * Runnable that reloads the online orders.
 */
class SuiviControllerClosure56x10 implements Runnable {

    final SuiviController controller;

    SuiviControllerClosure56x10(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadOnLineOrders();
    }

}
