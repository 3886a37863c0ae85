package com.telvozo.pos.forms;

import com.procaisse.db.connection.Session;

/**
 * Base of the data-access classes: one instance per application, given the database session.
 */
public abstract class BeanFactoryDataSingle {

	/**
	 * SQL spellings shared by the queries of the subclasses.
	 */
	public static final class DAOConstants {
		/** The SQL function that replaces NULL by a default value. */
		public static final String SQLFunction = "COALESCE";

		/**
		 * Holds constants only; never instantiated.
		 */
		private DAOConstants() {
		}
	}

	/**
	 * Subclasses receive the database session here.
	 */
	public abstract void init(Session s);
}
