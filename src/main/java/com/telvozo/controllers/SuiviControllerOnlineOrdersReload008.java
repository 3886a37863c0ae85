/*
 * Runnable that calls loadOnLineOrders on the controller fixed at construction, then writes a
 * marker line with the current time to standard output.
 */
package com.telvozo.controllers;

import java.util.Date;

/**
 * Task that reloads the online orders through the controller, then logs the time.
 */
class SuiviControllerOnlineOrdersReload008 implements Runnable {
        final SuiviController controller;

        SuiviControllerOnlineOrdersReload008(SuiviController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.loadOnLineOrders();
            // Printed only after loadOnLineOrders returns; if that call throws, no line is
            // printed.
            System.out.println("++++++++++++++ after change  1: " + new Date());
        }

    

}
