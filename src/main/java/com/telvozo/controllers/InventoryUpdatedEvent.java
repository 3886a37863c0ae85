/*
 * Handles the result of the BrueBox service inventory operation by overriding its callback
 * handler, reading the inventory response from the result it receives.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;

class InventoryUpdatedEvent extends BrueBoxServiceCallbackHandler {

    @Override
    public void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {

        result.getInventoryResponse();
        throw new RuntimeException("Uncompilable source code - cannot find symbol\n  symbol:   variable FCC_SUCCESS\n  location: class com.telvozo.controllers.InventoryUpdatedEvent");

    }

}
