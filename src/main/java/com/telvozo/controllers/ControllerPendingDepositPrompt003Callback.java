/*
 * Receives the response of the asynchronous manual deposit total update and discards it.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;

/**
 * Answer of the manual deposit total asked by ControllerPendingDepositPrompt003; nothing waits for
 * it.
 */
class ControllerPendingDepositPrompt003Callback extends BrueBoxServiceCallbackHandler {

    final ControllerPendingDepositPrompt003 prompt;

    ControllerPendingDepositPrompt003Callback(ControllerPendingDepositPrompt003 prompt) {
        this.prompt = prompt;
    }

    /**
     * The empty body means a response changes no state and starts nothing else.
     */
    @Override
    public void receiveResultupdateManualDepositTotalOperation(BrueBoxServiceStub.UpdateManualDepositTotalResponse result) {
    }
}
