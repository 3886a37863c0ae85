/*
 * Ties a BrueBoxServiceCallbackHandler to a SettingGloryController instance, which is stored in
 * controller and read nowhere in this class.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;

/**
 * Callback handler that adds no overrides, so every callback keeps the base behaviour.
 */
class SettingGloryControllerEmptyCallback004 extends BrueBoxServiceCallbackHandler {

    final SettingGloryController controller;

    SettingGloryControllerEmptyCallback004(final SettingGloryController controller) {
        this.controller = controller;
    }

}
