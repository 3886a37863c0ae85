package com.telvozo.data.loader;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the data layer, from the data_messages bundle beside this class.
 */
public class LocalRes {

	/**
	 * Loaded once, when the class is initialised. A missing bundle makes that initialisation fail.
	 */
	private static final ResourceBundle m_Intl = ResourceBundle.getBundle("com/telvozo/data/loader/data_messages");

	private LocalRes() {
	}

	public static String getIntString(String sKey) {
		try {
			return m_Intl.getString(sKey);
		} catch (MissingResourceException e) {
			// A missing key comes back visibly as "** key **" instead of throwing.
			return "** " + sKey + " **";
		}
	}
}
