package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.basic.BasicStorage;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;

/**
 * The start behind the licence check, as a try does it: settings from their defaults, JRootApp on an empty home
 * (the database is created), and the home screen with its buttons.
 */
class StartPathTest {

	@Test
	void homeScreenShowsFromDefaultSettings() throws Exception {
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		AppConfig config = AppConfig.getInstance(true, new File(home, "procaisse.properties"));
		config.initAppLocal();
		JRootApp[] app = new JRootApp[1];
		boolean[] ready = new boolean[1];
		// The app is built and framed on the Swing thread.
		SwingUtilities.invokeAndWait(() -> {
			app[0] = new JRootApp();
			ready[0] = app[0].initApp(config);
			BasicStorage.pushObject("APP_ROOT_INSTANCE", app[0]);
			JFrame frame = new JFrame();
			frame.add(app[0]);
			frame.setSize(1024, 768);
			frame.setVisible(true);
			app[0].loadFirstViewAfterCheckKeyLicence();
		});
		assertTrue(ready[0], "the database opens and its schema is created");
		Scene scene = null;
		// Polls up to 100 times at 200 ms each, about 20 s, for the JavaFX scene.
		for (int i = 0; i < 100 && scene == null; i++) {
			Thread.sleep(200);
			scene = app[0].getFxPanel().getScene();
		}
		assertNotNull(scene, "the home screen is shown");
		CountDownLatch done = new CountDownLatch(1);
		Set<Node>[] buttons = new Set[1];
		Scene shown = scene;
		// lookupAll runs on the JavaFX thread, and the latch gives it 10 s.
		Platform.runLater(() -> {
			buttons[0] = shown.getRoot().lookupAll(".button");
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertFalse(buttons[0].isEmpty(), "the home screen has its buttons");
	}
}
