package com.telvozo.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.TillForTest;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;

/** Every view of the program loads with its controller: its nodes match the controller's fields and handlers. */
class ViewsLoadTest {

	@Test
	void everyViewLoadsWithItsController() throws Exception {
		// The till is started before any view loads; the map passed is empty.
		TillForTest.start(Collections.emptyMap());
		Path root = Paths.get("src/main/resources");
		List<String> views;
		try (Stream<Path> files = Files.walk(root)) {
			// Resource names are made absolute with forward slashes so getResource finds them on
			// Windows too; src/main/resources/a/b.fxml becomes /a/b.fxml.
			views = files.filter(p -> p.toString().endsWith(".fxml")).map(p -> "/" + root.relativize(p).toString().replace('\\', '/'))
					.sorted().collect(Collectors.toList());
		}
		List<String> failures = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch done = new CountDownLatch(1);
		// FXMLLoader builds JavaFX nodes, which need the FX application thread; the latch lets the
		// test thread wait for that thread.
		Platform.runLater(() -> {
			for (String view : views) {
				// LinkageError is caught too, so a class that fails to link in one view is listed
				// and the loop goes on.
				try {
					new FXMLLoader(ViewsLoadTest.class.getResource(view)).load();
				} catch (Exception | LinkageError ex) {
					// The innermost cause is kept, since load errors wrap the controller's own
					// failure.
					Throwable cause = ex;
					while (cause.getCause() != null) {
						cause = cause.getCause();
					}
					failures.add(view + ": " + cause);
				}
			}
			done.countDown();
		});
		assertTrue(done.await(120, TimeUnit.SECONDS));
		// A wrong root would find no views and pass the next check, so a minimum count is
		// required.
		assertTrue(views.size() > 80);
		// Comparing with an empty string prints every failing view in one message.
		assertEquals("", String.join("\n", failures));
	}
}
