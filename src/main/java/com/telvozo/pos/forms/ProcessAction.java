package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.MessageInf;

/**
 * A task that runs at once from a menu and may answer with a message.
 */
public interface ProcessAction {

	/**
	 * Runs the task. The message it returns is the answer for the user.
	 */
	MessageInf execute() throws BasicException;
}
