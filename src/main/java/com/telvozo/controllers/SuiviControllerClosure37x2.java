package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

/**
 * Reloads orders; a BasicException is logged and not rethrown, so the caller sees no failure.
 */
class SuiviControllerClosure37x2 implements Runnable {

    final SuiviController controller;

    SuiviControllerClosure37x2(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.loadOrders();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
