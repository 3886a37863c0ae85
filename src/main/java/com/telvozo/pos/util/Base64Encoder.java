package com.telvozo.pos.util;

import java.util.Base64;

/**
 * Base64 of the settings stored in clear text form (the cash machine password).
 */
public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** A value that is not Base64 (a default written in clear) is given back as it is. */
	public static byte[] decode(String text) {
		try {
			return Base64.getDecoder().decode(text.trim());
		} catch (IllegalArgumentException e) {
			// The clear value comes back as bytes in the platform default charset. A null text
			// throws before the try.
			return text.getBytes();
		}
	}
}
