/*
 * Each callback runs the inherited handler code; parent is final, set once after the base
 * constructor runs, and read nowhere in this class.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;

/**
 * Glory callback handler that keeps a reference to the SettingGloryController that created it.
 */
class SettingGloryControllerEmptyCallback007 extends BrueBoxServiceCallbackHandler {
   final SettingGloryController parent;

   SettingGloryControllerEmptyCallback007(final SettingGloryController parent) {
      super();
      this.parent = parent;
   }
}
