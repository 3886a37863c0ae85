package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;

/**
 * Glory callback handler that keeps a reference to the SettingGloryController that created it.
 */
class SettingGloryControllerClosure12x1 extends BrueBoxServiceCallbackHandler {
   final SettingGloryController parent;

   SettingGloryControllerClosure12x1(final SettingGloryController parent) {
      super();
      this.parent = parent;
   }
}
