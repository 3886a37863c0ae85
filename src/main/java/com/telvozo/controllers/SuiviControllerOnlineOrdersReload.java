/*
 * Wraps the controller's loadOnLineOrders call in a Runnable, holding only the controller
 * reference given at construction.
 */
package com.telvozo.controllers;

/**
 * Runnable that reloads the online orders.
 */
class SuiviControllerOnlineOrdersReload implements Runnable {

    final SuiviController controller;

    SuiviControllerOnlineOrdersReload(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadOnLineOrders();
    }

}
