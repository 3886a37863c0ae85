package com.procaisse.db.connection.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Holds the session factory of the kitchen database (MySQL, settings kitchendb.*).
 */
public class HibernateTools {

	public static SessionFactory sessionFactory_kitchen;

	static {
		// The factory is built once, when the class loads.
		DBUtils.initDB();
	}

	private HibernateTools() {
	}

	/**
	 * A new session on the kitchen database, or null when it can't be reached.
	 */
	public static Session getSession() {
		if (sessionFactory_kitchen == null) {
			return null;
		}
		try {
			return sessionFactory_kitchen.openSession();
		} catch (RuntimeException e) {
			// An open failure gives null, the same as an unreachable database.
			return null;
		}
	}
}
