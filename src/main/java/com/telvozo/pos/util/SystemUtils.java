package com.telvozo.pos.util;

/**
 * System values read once.
 */
public final class SystemUtils {

	/**
	 * Read once at class load; later changes to user.home are not seen.
	 */
	public static final String SYS_USER_HOME = System.getProperty("user.home");

	private SystemUtils() {
	}
}
