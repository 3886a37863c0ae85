package com.telvozo.pos.forms;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

import com.telvozo.basic.BasicStorage;

/** The till's settings and database as a start does it (StartPathTest), with the given settings set first. */
public class TillForTest {

	public static JRootApp start(Map<String, String> settings) throws Exception {
		// The application made by the plain JRootApp constructor.
		return start(settings, JRootApp::new);
	}

	/** With the application made by make (a test's JRootApp that stays open where the program exits). */
	public static JRootApp start(Map<String, String> settings, java.util.function.Supplier<JRootApp> make) throws Exception {
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		// backups already set up: the manager's dashboard does not stop on the backup settings dialog
		File backup = new File(home, "procaisse-properties/backup.properties");
		backup.getParentFile().mkdirs();
		// Written only when missing, so backup settings already present are kept.
		if (!backup.exists()) {
			// as the backup settings screen writes them: folder, daily, weekly and monthly counts, time
			Files.writeString(backup.toPath(), home.getPath() + "\n7\n2\n2\n14:00");
		}
		// each test class starts from the defaults: only the till's token stays from the classes before it
		File file = new File(home, "procaisse.properties");
		// Only machine.token is kept, so settings one test class set never reach the next.
		if (file.exists()) {
			Properties kept = new Properties();
			// ISO-8859-1 is the encoding Properties uses for streams, and the file is written back
			// with the same one.
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
				kept.load(in);
			}
			String token = kept.getProperty("machine.token");
			Files.writeString(file.toPath(), token == null ? "" : "machine.token=" + token + "\n", StandardCharsets.ISO_8859_1);
		}
		AppConfig config = AppConfig.getInstance(true, file);
		// The settings are applied before initAppLocal, so they take effect at start.
		settings.forEach(config::setProperty);
		config.initAppLocal();
		JRootApp[] app = new JRootApp[1];
		boolean[] ready = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			app[0] = make.get();
			ready[0] = app[0].initApp(config);
			BasicStorage.pushObject("APP_ROOT_INSTANCE", app[0]);
		});
		// initApp returning false means the database did not open. The test stops here rather than
		// failing later.
		if (!ready[0]) {
			throw new IllegalStateException("la base de données ne s'ouvre pas");
		}
		return app[0];
	}
}
