// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.swing.robot;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Types a key into the focused component through the system robot. */
public class AWTRobotHandler {

	private Robot robot;

	protected Robot robot() throws AWTException {
		if (robot == null) {
			robot = new Robot();
		}
		return robot;
	}

	public void send(char ch) {
		int code = ch == '\b' ? KeyEvent.VK_BACK_SPACE : ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
		if (code == KeyEvent.VK_UNDEFINED) {
			return;
		}
		try {
			robot().keyPress(code);
			robot().keyRelease(code);
		} catch (AWTException | RuntimeException ex) {
			Logger.getLogger(AWTRobotHandler.class.getName()).log(Level.WARNING, "clavier virtuel", ex);
		}
	}
}
