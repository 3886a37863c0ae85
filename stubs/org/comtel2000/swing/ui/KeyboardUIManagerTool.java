// Stand-in for the fx-onscreen-keyboard library (org.comtel2000), not served by any registry.
package org.comtel2000.swing.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Shows the key pad window under each editable Swing text field that gets the focus. */
public class KeyboardUIManagerTool {

	private static Window installed;

	public static synchronized void installKeyboardDefaults(Object keyboard) {
		if (!(keyboard instanceof Window) || installed == keyboard) {
			return;
		}
		Window window = (Window) keyboard;
		installed = window;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
			if (installed != window) {
				return;
			}
			Component c = (Component) e.getNewValue();
			if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() && c.isShowing()) {
				Point p = c.getLocationOnScreen();
				window.setLocation(p.x, p.y + c.getHeight());
				window.setVisible(true);
			} else if (c != null && SwingUtilities.getWindowAncestor(c) != window) {
				window.setVisible(false);
			}
		});
	}
}
