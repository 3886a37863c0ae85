package com.telvozo.data.loader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

public class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * Properties stored as XML bytes (an ATTRIBUTES column); empty when there are none or they
	 * can't be read.
	 */
	public static Properties readProperties(byte[] b) {
		Properties prop = new Properties();
		// Null or empty bytes skip parsing and give empty Properties.
		if (b != null && b.length > 0) {
			try {
				prop.loadFromXML(new ByteArrayInputStream(b));
			} catch (IOException e) {
				// Drops any entries read before the failure, so a bad document gives no properties
				// at all.
				prop.clear();
			}
		}
		return prop;
	}
}
