package com.telvozo.pos.forms;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

/** The manager's dashboard in a window, its items clicked as a user does, and work run on the JavaFX thread. */
public class DashboardForTest {

	public static void open(JRootApp app, String code) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(app);
			frame.setSize(1280, 900);
			frame.setVisible(true);
		});
		// The login runs on the test thread after the frame shows. The screens read the user from
		// AppLocal.
		AppUser user = app.login(code, false);
		AppLocal.user = user;
		// the manager space of the login screen (role 1) takes the manager and the maintenance user
		app.openAppView(user, "2".equals(user.getRole()) ? 2 : 1, true);
	}

	/** Clicks the dashboard item with this text and waits for the panel it opens. */
	public static <T> T click(JRootApp app, String item, Class<T> panel) throws Exception {
		// The first button whose text equals the item exactly. waitFor gives null after about 10
		// s.
		AbstractButton button = (AbstractButton) waitFor(app, c -> c instanceof AbstractButton && item.equals(((AbstractButton) c).getText()));
		if (button == null) {
			throw new IllegalStateException("no item " + item);
		}
		SwingUtilities.invokeAndWait(button::doClick);
		// This is null if the panel does not show within waitFor's time.
		return panel.cast(waitFor(app, panel::isInstance));
	}

	/** Waits for the JavaFX view of the panel to be built. */
	public static <C> C controllerOf(JPanelFxView<C> panel) throws Exception {
		// At most 100 × 100 ms. The empty fx then lets queued JavaFX work run. The controller can
		// still be null if the view never builds.
		for (int i = 0; i < 100 && (panel.controller == null || panel.scene == null || panel.scene.getWindow() == null); i++) {
			Thread.sleep(100);
		}
		fx(() -> { });
		return panel.controller;
	}

	public interface FxWork {
		void run() throws Exception;
	}

	/**
	 * Exceptions thrown on the JavaFX thread are rethrown to the caller. Calling this on the
	 * JavaFX thread would block until the 60 s timeout, as the work waits behind the caller.
	 */
	public static void fx(FxWork work) throws Exception {
		Exception[] failure = new Exception[1];
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				work.run();
			} catch (Exception ex) {
				failure[0] = ex;
			} finally {
				done.countDown();
			}
		});
		if (!done.await(60, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the JavaFX thread does not answer");
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	public static Component waitFor(Container root, Predicate<Component> test) throws Exception {
		Component[] found = new Component[1];
		// At most 50 × 200 ms, about 10 s. Each search runs on the Swing thread.
		for (int i = 0; i < 50 && found[0] == null; i++) {
			SwingUtilities.invokeAndWait(() -> found[0] = find(root, test));
			if (found[0] == null) {
				Thread.sleep(200);
			}
		}
		return found[0];
	}

	/**
	 * Depth first: a component is tested before its children, and the first match in component
	 * order wins.
	 */
	private static Component find(Container root, Predicate<Component> test) {
		for (Component c : root.getComponents()) {
			if (test.test(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component f = find((Container) c, test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Closes the message a save shows (a restart applies the changes), as the user does. */
	public static void closeMessage() throws Exception {
		// At most 100 × 100 ms. If several messages show, the last one found is closed. Disposing
		// it closes the message the way the user's close does.
		for (int i = 0; i < 100; i++) {
			JDialog[] shown = new JDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						shown[0] = (JDialog) w;
					}
				}
			});
			if (shown[0] != null) {
				SwingUtilities.invokeAndWait(shown[0]::dispose);
				return;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("no message after the save");
	}
}
