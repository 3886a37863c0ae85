/*
 * Holds a controller and, when run, calls its loadOnLineOrders once, adding nothing around the
 * call.
 */
package com.telvozo.controllers;

/**
 * Runnable that reloads the online orders.
 */
class SuiviControllerOnlineOrdersReloadAfterAccept implements Runnable {

    final SuiviController controller;

    SuiviControllerOnlineOrdersReloadAfterAccept(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadOnLineOrders();
    }

}
