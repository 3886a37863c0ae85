/*
 * Listens to a Boolean property on behalf of one TicketInfoViewLivre, with order and controller
 * fixed at construction. Each change stores the new value on the order before prepareOrders runs,
 * so the recomputation reads the updated flag.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.TicketInfoViewLivre;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Checkbox listener: copies the new selection state onto its order and makes the controller
 * recompute the orders.
 */
class SuiviControllerDeliveredOrderSelectionListener008 implements ChangeListener<Boolean> {
        final TicketInfoViewLivre order;
        final SuiviController controller;

        SuiviControllerDeliveredOrderSelectionListener008(SuiviController controller, TicketInfoViewLivre order) {
            this.controller = controller;
            this.order = order;
        }

        @Override
        public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
            // old_val is not read; only the new state is copied onto the order.
            order.setSelectd(new_val);
            controller.prepareOrders();

        }
}
