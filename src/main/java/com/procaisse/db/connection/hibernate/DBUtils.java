package com.procaisse.db.connection.hibernate;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import org.hibernate.cfg.Configuration;

/**
 * Builds the kitchen database session factory: hibernate-kitchen.cfg.xml (driver, dialect, entities), with the
 * server, database, user and password of the kitchendb.* settings (AppLocal).
 */
public class DBUtils {

	private DBUtils() {
	}

	/**
	 * synchronized, so concurrent callers build at most one factory.
	 */
	public static synchronized void initDB() {
		// An open factory is kept; a closed one is dropped and rebuilt.
		if (HibernateTools.sessionFactory_kitchen != null && !HibernateTools.sessionFactory_kitchen.isClosed()) {
			return;
		}
		HibernateTools.sessionFactory_kitchen = null;
		// With no host set, the factory stays null and getSession returns null.
		if (AppLocal.hostname_kitchen_db == null || AppLocal.hostname_kitchen_db.isEmpty()) {
			return;
		}
		try {
			Configuration config = new Configuration().configure("/hibernate-kitchen.cfg.xml");
			config.setProperty("hibernate.connection.url", "jdbc:mysql://" + AppLocal.hostname_kitchen_db + ":"
					+ AppLocal.port_kitchen_db + "/" + AppLocal.name_kitchen_db
					+ "?createDatabaseIfNotExist=true&useSSL=false&allowPublicKeyRetrieval=true&characterEncoding=UTF-8&connectTimeout=5000");
			config.setProperty("hibernate.connection.username", AppLocal.user_kitchen_db);
			// A null password is sent as an empty string.
			config.setProperty("hibernate.connection.password", AppLocal.password_kitchen_db == null ? "" : AppLocal.password_kitchen_db);
			HibernateTools.sessionFactory_kitchen = config.buildSessionFactory();
		} catch (Throwable ex) {
			// Throwable is caught, so errors such as a missing driver leave the factory null
			// instead of escaping.
			LogToFile.log(LogToFile.LEVEL_WARNING, "Base de données cuisine inaccessible", ex instanceof Exception ? (Exception) ex : new Exception(ex));
		}
	}
}
