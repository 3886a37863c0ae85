package com.telvozo.pos.util;

import java.text.ParseException;

/**
 * Reads the text fields of the statistics files and maps; an empty or missing field gives null, a
 * field that is not a number throws ParseException.
 */
public final class DataParser {

	private DataParser() {
	}

	public static Integer asInteger(String value) throws ParseException {
		Double d = asDouble(value);
		// intValue truncates toward zero: "3,9" gives 3 and "-2.7" gives -2.
		return d == null ? null : d.intValue();
	}

	public static Long asLong(String value) throws ParseException {
		if (isEmpty(value)) {
			return null;
		}
		try {
			// A whole number is read exactly first. "12,5" or "1e3" falls back to the double,
			// which is truncated.
			return Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			Double d = asDouble(value);
			return d.longValue();
		}
	}

	public static Double asDouble(String value) throws ParseException {
		if (isEmpty(value)) {
			return null;
		}
		try {
			return Double.valueOf(value.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			throw new ParseException("nombre invalide : " + value, 0);
		}
	}

	public static Boolean asBoolean(String value) {
		if (isEmpty(value)) {
			return null;
		}
		String v = value.trim();
		// Any other non-empty text, "false" included, gives false rather than null.
		return "true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v) || "oui".equalsIgnoreCase(v);
	}

	private static boolean isEmpty(String value) {
		// The text "null", in any case, counts as empty.
		return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
	}
}
