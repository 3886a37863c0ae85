package com.telvozo.basic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Objects shared across the application under a name, for the life of the process. A null value
 * is kept too: contains() then answers true and getObject() null.
 */
public class BasicStorage {

	/**
	 * Synchronized map: each single call is atomic, but a contains() followed by getObject() is
	 * not.
	 */
	private static final Map<String, Object> STORE = Collections.synchronizedMap(new HashMap<String, Object>());

	private BasicStorage() {
	}

	public static Object getObject(String key) {
		return STORE.get(key);
	}

	public static void pushObject(String key, Object value) {
		STORE.put(key, value);
	}

	public static boolean contains(String key) {
		return STORE.containsKey(key);
	}

	public static void remove(String key) {
		STORE.remove(key);
	}
}
