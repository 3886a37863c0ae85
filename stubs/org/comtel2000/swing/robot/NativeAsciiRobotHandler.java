// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.swing.robot;

import java.awt.AWTException;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/** On Windows, types printable characters as Alt + numeric-pad ASCII code; elsewhere as plain keys. */
public class NativeAsciiRobotHandler extends AWTRobotHandler {

	private static final boolean WINDOWS = System.getProperty("os.name", "").startsWith("Windows");

	@Override
	public void send(char ch) {
		if (!WINDOWS || ch < 32 || ch > 126) {
			super.send(ch);
			return;
		}
		try {
			robot().keyPress(KeyEvent.VK_ALT);
			for (char d : String.valueOf((int) ch).toCharArray()) {
				int code = KeyEvent.VK_NUMPAD0 + (d - '0');
				robot().keyPress(code);
				robot().keyRelease(code);
			}
			robot().keyRelease(KeyEvent.VK_ALT);
		} catch (AWTException | RuntimeException ex) {
			Logger.getLogger(NativeAsciiRobotHandler.class.getName()).log(Level.WARNING, "clavier virtuel", ex);
		}
	}
}
