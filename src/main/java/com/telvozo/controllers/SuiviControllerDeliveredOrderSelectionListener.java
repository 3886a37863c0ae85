/*
 * Bridges a Boolean property to one TicketInfoViewLivre. Each change writes the new value into the
 * order's selected flag, then asks the controller to rebuild its orders. Order and controller are
 * fixed at construction, so each listener serves exactly one order.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.TicketInfoViewLivre;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Keeps one order's selected flag in step with a Boolean property.
 */
class SuiviControllerDeliveredOrderSelectionListener implements ChangeListener<Boolean> {

    final TicketInfoViewLivre order;
    final SuiviController controller;

    SuiviControllerDeliveredOrderSelectionListener(final SuiviController controller, final TicketInfoViewLivre order) {
        this.controller = controller;
        this.order = order;
    }

    @Override
    public void changed(
            ObservableValue<? extends Boolean> ov,
            Boolean old_val, Boolean new_val) {

        // The flag is set first so prepareOrders works from the updated selection.
        order.setSelectd(new_val);
        // Runs once per change, so toggling several orders triggers one recomputation per toggle.
        controller.prepareOrders();

    }

}
