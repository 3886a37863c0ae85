/*
 * Ties one TicketInfoViewLV to a Boolean property. On each change it records the new value as the
 * order's selected flag, then calls loadOrderLvToDec on the controller. Both references are fixed
 * at construction, so one listener serves one order.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.TicketInfoViewLV;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Keeps one order's selected flag in step with a checkbox-style Boolean property.
 */
class SuiviControllerDeliveryOrderSelectionListener implements ChangeListener<Boolean> {

    final TicketInfoViewLV order;
    final SuiviController controller;

    SuiviControllerDeliveryOrderSelectionListener(final SuiviController controller, final TicketInfoViewLV order) {
        this.controller = controller;
        this.order = order;
    }

    @Override
    public void changed(
            ObservableValue<? extends Boolean> ov,
            Boolean old_val, Boolean new_val) {

        // The flag is set before the reload so the reload sees the new selection.
        order.setSelectd(new_val);
        // Called on every change, so each toggle causes one reload.
        controller.loadOrderLvToDec();

    }

}
