package com.telvozo.pos.forms;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * The main window in full screen, without borders (machine.screenmode=fullscreen).
 */
public class JRootKiosk extends JRootFrame {

	private static final long serialVersionUID = 1L;

	@Override
	protected void showWindow() {
		// Undecorated must be set before the window is first displayed.
		setUndecorated(true);
		setResizable(false);
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// Without exclusive full-screen support, a maximized borderless window is used instead.
		if (device.isFullScreenSupported()) {
			device.setFullScreenWindow(this);
		} else {
			setExtendedState(MAXIMIZED_BOTH);
			setVisible(true);
		}
	}
}
