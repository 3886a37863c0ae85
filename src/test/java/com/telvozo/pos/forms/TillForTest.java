package com.telvozo.pos.forms;

import java.io.File;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.telvozo.basic.BasicStorage;

/** The till's settings and database as a start does it (StartPathTest), with the given settings set first. */
public class TillForTest {

	public static JRootApp start(Map<String, String> settings) throws Exception {
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		// backups already set up: the manager's dashboard does not stop on the backup settings dialog
		File backup = new File(home, "procaisse-properties/backup.properties");
		backup.getParentFile().mkdirs();
		backup.createNewFile();
		AppConfig config = AppConfig.getInstance(true, new File(home, "procaisse.properties"));
		settings.forEach(config::setProperty);
		config.initAppLocal();
		JRootApp[] app = new JRootApp[1];
		boolean[] ready = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			app[0] = new JRootApp();
			ready[0] = app[0].initApp(config);
			BasicStorage.pushObject("APP_ROOT_INSTANCE", app[0]);
		});
		if (!ready[0]) {
			throw new IllegalStateException("la base de données ne s'ouvre pas");
		}
		return app[0];
	}
}
