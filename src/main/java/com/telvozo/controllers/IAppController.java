package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;

import javafx.scene.Scene;

/**
 * A full-screen view controller hosted by the application: given the app and its scene, then set up
 * (initializer) and wired to its buttons (initalizeAction).
 */
public interface IAppController {

	/**
	 * Runs first; initializer and then initalizeAction follow, in that order.
	 */
	void initialize(AppView app, Scene scene) throws BasicException;

	void initializer();

	void initalizeAction();
}
