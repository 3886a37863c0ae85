package com.telvozo.pos.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Runs an action once no key or mouse event has reached the program for the given time (ms).
 */
public class InactivityListener implements AWTEventListener {

	private final Action action;
	private final Timer timer;

	public InactivityListener(Action action, Integer delay) {
		this.action = action;
		this.timer = new Timer(delay, this::fire);
		// One shot: after it fires, the listener is removed, and start must be called again to
		// resume watching.
		this.timer.setRepeats(false);
	}

	public void start() {
		Toolkit.getDefaultToolkit().addAWTEventListener(this,
				AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		timer.restart();
	}

	private void fire(ActionEvent e) {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		action.actionPerformed(e);
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// Any key or mouse event in any window of the program pushes the deadline back by the full
		// delay.
		timer.restart();
	}
}
