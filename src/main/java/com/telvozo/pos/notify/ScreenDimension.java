package com.telvozo.pos.notify;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Screen size and the stacking offsets of the four corners, shared by every NPosition.
 */
public interface ScreenDimension {

	/**
	 * Without a display, 1920 x 1080 is assumed so these constants still initialise.
	 */
	Dimension SCREEN = GraphicsEnvironment.isHeadless() ? new Dimension(1920, 1080)
			: Toolkit.getDefaultToolkit().getScreenSize();
	int widthScreen = SCREEN.width;
	int heightScreen = SCREEN.height;
	/**
	 * Interface fields are final, but these Points are shared and mutable: their y grows as toasts
	 * stack and shrinks in NotifyWindow.release.
	 */
	Point topLeftInsets = new Point(10, 10);
	Point topRightInsets = new Point(10, 10);
	Point bottomLeftInsets = new Point(10, 50);
	Point bottomRightInsets = new Point(10, 50);

	Point getPosition(JDialog window);
}
