package com.telvozo.pos.forms;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * The system's file or folder chooser (GTK, under X) answered as the user does: the path typed, then Enter. With no
 * window manager the chooser does not get the keyboard by itself, so it is given it first.
 */
public class ChooserForTest {

	interface Focus extends Library {
		/**
		 * Only XSetInputFocus is declared here. It is loaded from the X11 library.
		 */
		Focus LIB = Native.load("X11", Focus.class);

		int XSetInputFocus(Pointer display, long window, int revertTo, long time);
	}

	private static final X11 x = X11.INSTANCE;
	/**
	 * One display connection for the class, opened from DISPLAY when the class loads.
	 */
	private static final X11.Display display = x.XOpenDisplay(null);

	/** The windows on screen now, so that the chooser is told from them once it shows. */
	public static Set<Long> windows() {
		Set<Long> shown = new HashSet<>();
		X11.WindowByReference root = new X11.WindowByReference(), parent = new X11.WindowByReference();
		PointerByReference children = new PointerByReference();
		IntByReference count = new IntByReference();
		// Only top-level windows, the root's direct children, are listed.
		x.XQueryTree(display, x.XDefaultRootWindow(display), root, parent, children, count);
		if (count.getValue() > 0) {
			for (long w : children.getValue().getLongArray(0, count.getValue())) {
				X11.XWindowAttributes a = new X11.XWindowAttributes();
				x.XGetWindowAttributes(display, new X11.Window(w), a);
				// Windows of 300 × 300 or less are ignored, so a chooser must be larger than that
				// to be found.
				if (a.map_state == X11.IsViewable && a.width > 300 && a.height > 300) {
					shown.add(w);
				}
			}
			// The list XQueryTree allocates is freed only when it has entries.
			x.XFree(children.getValue());
		}
		return shown;
	}

	/** Waits for the chooser opened after before was taken, types the path in it and confirms. */
	public static void choose(Set<Long> before, File path) throws Exception {
		long chooser = 0;
		// At most 100 × 100 ms, about 10 s. If several windows appear, any one of them is taken.
		for (int i = 0; i < 100 && chooser == 0; i++) {
			Thread.sleep(100);
			Set<Long> now = windows();
			now.removeAll(before);
			chooser = now.isEmpty() ? 0 : now.iterator().next();
		}
		if (chooser == 0) {
			throw new AssertionError("no file chooser shows");
		}
		Thread.sleep(500);
		// In X11, revertTo 2 is RevertToParent and time 0 is CurrentTime.
		Focus.LIB.XSetInputFocus(display.getPointer(), chooser, 2, 0);
		// Flushed so the focus request reaches the server before the Robot types.
		x.XFlush(display);
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		String text = path.getAbsolutePath();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only upper case and '_' get Shift ('_' as Shift with minus). Every other character
			// is typed as its unshifted key.
			boolean shift = Character.isUpperCase(c) || c == '_';
			int key = c == '_' ? KeyEvent.VK_MINUS : KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(c));
			if (shift) {
				robot.keyPress(KeyEvent.VK_SHIFT);
			}
			robot.keyPress(key);
			robot.keyRelease(key);
			if (shift) {
				robot.keyRelease(KeyEvent.VK_SHIFT);
			}
			// the first "/" opens the location field
			robot.delay(i == 0 ? 600 : 0);
		}
		robot.delay(500);
		// Enter is pressed again while the chooser still shows: at most 3 times, 1.5 s apart.
		for (int i = 0; i < 3 && windows().contains(chooser); i++) {
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
			robot.delay(1500);
		}
		if (windows().contains(chooser)) {
			throw new AssertionError("the file chooser does not take " + text);
		}
	}
}
