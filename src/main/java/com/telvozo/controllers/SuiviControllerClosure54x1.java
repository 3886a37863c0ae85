package com.telvozo.controllers;

import java.util.Date;

/**
 * Task that reloads the online orders through the controller, then logs the time.
 */
class SuiviControllerClosure54x1 implements Runnable {
        final SuiviController controller;

        SuiviControllerClosure54x1(SuiviController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.loadOnLineOrders();
            System.out.println("++++++++++++++ after change  1: " + new Date());
        }

    

}
