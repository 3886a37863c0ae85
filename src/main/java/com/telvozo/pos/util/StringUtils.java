package com.telvozo.pos.util;

import java.util.UUID;

import com.datastax.driver.core.utils.UUIDs;

/**
 * Text helpers: those of commons-lang (padding, centring...) and the program's own.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/** A new random token, e.g. for machine.token. */
	public static String getToken() {
		return UUID.randomUUID().toString();
	}

	/** A time-based UUID, ordered by creation time (Cassandra timeuuid). */
	public static String uuidTimestamp() {
		return UUIDs.timeBased().toString();
	}

	/** "#ff5e00" gives "255,94,0". */
	public static String hex2Rgb(String hex) {
		// Takes the colour with or without its leading '#'; a bad value makes Color.decode throw
		// NumberFormatException.
		java.awt.Color c = java.awt.Color.decode(hex.trim().startsWith("#") ? hex.trim() : "#" + hex.trim());
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	/** "255,94,0" gives "#ff5e00". */
	public static String rGB2Hex(String rgb) {
		String[] p = rgb.split(",");
		// Needs three comma-separated integers; values above 255 give more than two hex digits.
		return String.format("#%02x%02x%02x", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
				Integer.parseInt(p[2].trim()));
	}

	public static boolean isNumber(String text) {
		// Only ASCII digits, at least one: null, empty, signed or decimal texts give false.
		return text != null && text.matches("\\d+");
	}

	/** Licence number in groups of four digits from the right: "123456789" gives "1-2345-6789". */
	public static String formatLicence4jID(String id) {
		if (id == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(id.trim());
		// Dashes go in from the right so earlier positions don't move; four digits or fewer get
		// none.
		for (int i = sb.length() - 4; i > 0; i -= 4) {
			sb.insert(i, '-');
		}
		return sb.toString();
	}

	/** Escapes the XML special characters of a text put in a ticket template. */
	public static String encodeXML(String text) {
		if (text == null) {
			return "";
		}
		// & goes first, or the & of the entities added after it would be escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
