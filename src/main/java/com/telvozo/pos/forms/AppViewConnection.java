package com.telvozo.pos.forms;

import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicException;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the main database from the settings db.driver, db.URL, db.user and db.password.
 */
public class AppViewConnection {

	private AppViewConnection() {
	}

	public static Session createSession(AppProperties props) throws BasicException {
		try {
			String driver = props.getProperty("db.driver");
			if (driver != null && !driver.isEmpty()) {
				// Loaded only when named; otherwise the driver must already be registered with
				// DriverManager.
				Class.forName(driver);
			}
			String user = props.getProperty("db.user");
			String password = props.getProperty("db.password");
			if (user == null || user.isEmpty()) {
				// An empty user falls back to APP, and a null password to an empty one.
				user = "APP";
			}
			return new Session(props.getProperty("db.URL"), user, password == null ? "" : password);
		} catch (ClassNotFoundException | SQLException e) {
			throw new BasicException("Impossible de se connecter à la base de données", e);
		}
	}

	/**
	 * Shuts down the embedded Derby database held in the given folder, releasing its files.
	 */
	public static void shutDown(String dbDirectory) {
		try {
			// Derby answers a shutdown by throwing, so no connection comes back to close; other
			// failures are ignored as well.
			DriverManager.getConnection("jdbc:derby:" + dbDirectory + ";shutdown=true");
		} catch (SQLException e) {
			// Derby reports a completed shutdown with SQLState 08006
		}
	}
}
