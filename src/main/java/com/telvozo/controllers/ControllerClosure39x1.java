package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;

/**
 * Answer of the manual deposit total asked by ControllerClosure39; nothing waits for it.
 */
class ControllerClosure39x1 extends BrueBoxServiceCallbackHandler {

    /**
     * The handler is only kept so it can be passed to the service call.
     */
    final ControllerClosure39 closure;

    ControllerClosure39x1(ControllerClosure39 closure) {
        this.closure = closure;
    }

    /**
     * The response is ignored; nothing follows from it.
     */
    @Override
    public void receiveResultupdateManualDepositTotalOperation(BrueBoxServiceStub.UpdateManualDepositTotalResponse result) {
    }
}
