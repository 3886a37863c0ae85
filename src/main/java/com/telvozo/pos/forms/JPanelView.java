package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import javax.swing.JComponent;

/**
 * A task panel shown by the user view.
 */
public interface JPanelView {

	String getTitle();

	void activate() throws BasicException;

	/**
	 * False when the panel refuses to be left; the caller then stays on it.
	 */
	boolean deactivate();

	JComponent getComponent();
}
