package com.telvozo.controllers;

/**
 * Runnable that reloads the online orders.
 */
class SuiviControllerClosure54x9 implements Runnable {

    final SuiviController controller;

    SuiviControllerClosure54x9(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadOnLineOrders();
    }

}
