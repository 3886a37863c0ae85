package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;

/**
 * Callback handler that adds no overrides, so every callback keeps the base behaviour.
 */
class SettingGloryControllerClosure12x2 extends BrueBoxServiceCallbackHandler {

    final SettingGloryController controller;

    SettingGloryControllerClosure12x2(final SettingGloryController controller) {
        this.controller = controller;
    }

}
