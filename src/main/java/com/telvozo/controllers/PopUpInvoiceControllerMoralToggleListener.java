/*
 * Implements a ChangeListener on a Toggle selection and holds a PopUpInvoiceControllerMoralAction,
 * but selection changes cause no action or state change.
 */
package com.telvozo.controllers;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Toggle;

/**
 * Invoice toggle listener.
 */
class PopUpInvoiceControllerMoralToggleListener implements ChangeListener<Toggle>{

	/**
	 * Set once in the constructor; changed never reads it.
	 */
	final PopUpInvoiceControllerMoralAction outer;

    PopUpInvoiceControllerMoralToggleListener(PopUpInvoiceControllerMoralAction popuptxt){
    	outer= popuptxt;
    }

	/**
	 * Toggle changes are ignored.
	 */
	@Override
	public void changed(ObservableValue<? extends Toggle> arg0, Toggle arg1, Toggle arg2) {
		
	}

}
