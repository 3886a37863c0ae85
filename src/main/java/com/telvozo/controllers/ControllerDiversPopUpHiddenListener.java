/*
 * Handles the closing of the divers pop-up. onHidden(AppLoaderBuilder) copies the result array
 * from the builder's DiversController into the result field and then calls onHidden(). onHidden()
 * reads that array and, if its add flag is set, builds one TicketLineInfo and adds it to the
 * shared Controller's ticket. The Controller also supplies the option lists, the temporary line id
 * and the pop-up's event objects, and onHidden() updates them. Because result is a field, its
 * array stays in place between hides.
 */
package com.telvozo.controllers;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;

/**
 * Receives the outcome of the divers pop-up and, when valid, adds one ticket line built from it.
 */
class ControllerDiversPopUpHiddenListener implements EventHiddenModal {

    /**
     * Starts null and is set only by onHidden(AppLoaderBuilder), so calling onHidden() before any
     * builder call adds no line.
     */
    Object result[];
    final Controller controller;

    ControllerDiversPopUpHiddenListener(final Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onHidden() {
        // Result layout: [0] tax, [1] price, [2] name, [3] quantity, [4] add flag; a shorter or
        // null array adds nothing.
        if (result != null && result.length >= 5) {

            TaxInfo taxe = (TaxInfo) result[0];
            double priceProduct = (double) result[1];
            double quantity = (double) result[3];
            String nameProdut = (String) result[2];
            boolean isValidAddToOrder = (boolean) result[4];

            // When the flag is false, the values are still read, but no line is created and the
            // Controller's lists and id counter stay unchanged.
            if (isValidAddToOrder) {
                
                // Fresh empty lists are handed to the new line, so the line keeps references to
                // these same lists.
                controller.listChoiceSupplement = new ArrayList<>();
                controller.listChoiceIngredient = new ArrayList<>();
                controller.listProducts = new ArrayList<>();

                //Створити об'єкт TicketLineInfo, створити новий продукт
                TicketLineInfo line = new TicketLineInfo(nameProdut, quantity, priceProduct, taxe, taxe.getRate(),
                        true, controller.listChoiceIngredient, controller.listChoiceSupplement,
                        controller.listProducts, controller.id_line_temp);
                
                // Incremented after the line is built, so each line takes the current id and the
                // next line gets the following one.
                controller.id_line_temp++;

                // addLine runs before loadPanier, so loadPanier already sees the ticket with the
                // new line on it.
                controller.ticket.addLine(line);
                controller.loadPanier();
            }
        }

        // Runs whether or not a line was added, so the pop-up's events are always torn down after
        // it hides.
        controller.mLazyModalPopUpDivers.destroyEvents();
        controller.mActionEventPopUpDivers = null;

    }

    @Override
    public void onHidden(AppLoaderBuilder mBuilder) {

        // Without a builder or controller the result keeps its previous value before onHidden
        // runs.
        if (mBuilder != null) {
            if (mBuilder.getController() != null) {

                // The cast requires the builder's controller to be a DiversController; any other
                // type throws ClassCastException here.
                DiversController mController
                        = (DiversController) mBuilder.getController();

                result = mController.getResult();
            }
        }
        onHidden();
    }

}
