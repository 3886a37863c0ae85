/*
 * Runnable that calls loadOrders on the controller fixed at construction. loadOrders declares
 * BasicException, a checked exception that Runnable.run cannot declare, so it has to be caught
 * inside run.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

/**
 * Reloads orders; a BasicException is logged and not rethrown, so the caller sees no failure.
 */
class SuiviControllerOrdersReload implements Runnable {

    final SuiviController controller;

    SuiviControllerOrdersReload(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.loadOrders();
        } catch (BasicException ex) {
            // Only BasicException is caught; unchecked exceptions from loadOrders still propagate
            // out of run.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
