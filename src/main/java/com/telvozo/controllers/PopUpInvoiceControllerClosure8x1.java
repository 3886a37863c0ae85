package com.telvozo.controllers;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Toggle;

/**
 * Invoice toggle listener.
 */
class PopUpInvoiceControllerClosure8x1 implements ChangeListener<Toggle>{

	final PopUpInvoiceController$8 outer;

    PopUpInvoiceControllerClosure8x1(PopUpInvoiceController$8 popuptxt){
    	outer= popuptxt;
    }

	/**
	 * Toggle changes are ignored.
	 */
	@Override
	public void changed(ObservableValue<? extends Toggle> arg0, Toggle arg1, Toggle arg2) {
		
	}

}
