package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.telvozo.pos.util.LogToFile;

/**
 * Small undecorated toast shown for a given time (in milliseconds), then closed. The colour is one of
 * NotifyType's; the position one of NPosition's. Built on the Swing thread whatever thread calls it.
 */
public class NotifyWindow {

	private static final int WIDTH = 360;

	public NotifyWindow(Color type, Object message, int duration, NPosition position) {
		this(null, type, message, duration, position, 0, 0);
	}

	public NotifyWindow(JFrame parent, Color type, Object message, int duration, NPosition position) {
		this(parent, type, message, duration, position, 0, 0);
	}

	public NotifyWindow(Color type, Object message, int duration, NPosition position, int width, int height) {
		this(null, type, message, duration, position, width, height);
	}

	private NotifyWindow(JFrame parent, Color type, Object message, int duration, NPosition position, int width,
			int height) {
		String text = String.valueOf(message);
		// With no display, the message is only logged and no dialog is built.
		if (GraphicsEnvironment.isHeadless()) {
			LogToFile.log(LogToFile.LEVEL_INFO, "notification: " + text, null);
			return;
		}
		SwingUtilities.invokeLater(() -> show(new JDialog(parent), type, text, duration, position, width, height));
	}

	private static void show(JDialog dialog, Color type, String text, int duration, NPosition position, int width, int height) {
		dialog.setUndecorated(true);
		dialog.setAlwaysOnTop(true);
		// The toast never takes focus from the window the user is typing in.
		dialog.setFocusableWindowState(false);
		// HTML lets the text wrap. Escaping keeps &, < and > literal and turns newlines into line
		// breaks.
		JLabel label = new JLabel("<html><div style='text-align:center;'>" + escape(text) + "</div></html>",
				SwingConstants.CENTER);
		label.setOpaque(true);
		label.setBackground(type == null ? NotifyType.DEFAULT_NOTIFICATION : type);
		label.setForeground(Color.WHITE);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15f));
		label.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
		dialog.getContentPane().add(label);
		// An explicit size is used only when both sides are positive; otherwise the dialog is
		// packed.
		if (width > 0 && height > 0) {
			dialog.setSize(width, height);
		} else {
			dialog.pack();
			Dimension d = dialog.getSize();
			// When wider than 360 px after packing, the text is reflowed in a 320 px block (360 -
			// 40) and packed again.
			if (d.width > WIDTH) {
				label.setText("<html><div style='width:" + (WIDTH - 40) + "px;text-align:center;'>" + escape(text)
						+ "</div></html>");
				dialog.pack();
			}
			// Never smaller than 220 x 50.
			dialog.setSize(Math.max(dialog.getWidth(), 220), Math.max(dialog.getHeight(), 50));
		}
		NPosition pos = position == null ? NPosition.BOTTOM_RIGHT : position;
		Point p = pos.getPosition(dialog);
		dialog.setLocation(p);
		dialog.setVisible(true);
		// Shown for at least 500 ms, even when a shorter or negative duration is given.
		Timer timer = new Timer(Math.max(duration, 500), e -> {
			dialog.dispose();
			release(pos, dialog.getHeight());
		});
		timer.setRepeats(false);
		timer.start();
	}

	/** Gives back the room this toast took in its corner, so the next one starts where it stood. */
	private static void release(NPosition pos, int height) {
		Point inset = null;
		switch (pos) {
		case TOP_LEFT:
			inset = ScreenDimension.topLeftInsets;
			break;
		case TOP_RIGHT:
			inset = ScreenDimension.topRightInsets;
			break;
		case BOTTOM_LEFT:
			inset = ScreenDimension.bottomLeftInsets;
			break;
		case BOTTOM_RIGHT:
			inset = ScreenDimension.bottomRightInsets;
			break;
		// Other positions, such as CENTER, do not stack and have nothing to give back.
		default:
			return;
		}
		int base = pos == NPosition.TOP_LEFT || pos == NPosition.TOP_RIGHT ? 10 : 50;
		// The corner offset moves back by the toast height plus 4, but never below its starting
		// value: 10 at the top, 50 at the bottom. For example, a bottom inset of 150 and a 60 px
		// toast give 86.
		inset.y = Math.max(base, inset.y - height - 4);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}
}
