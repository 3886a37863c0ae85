package com.telvozo.pos.util;

import java.awt.Color;

/**
 * Colours of the settings, stored as "r,g,b" (or "#rrggbb").
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/** Hex form for the JavaFX styles: "255,94,0" gives "#ff5e00"; null stays null. */
	public static String getColor(String color) {
		Color c = getColorByString(color);
		return c == null ? null : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	/** "255,94,0" or "#ff5e00" as a Swing colour; null when empty or unreadable. */
	public static Color getColorByString(String color) {
		if (color == null || color.trim().isEmpty()) {
			return null;
		}
		try {
			String c = color.trim();
			if (c.startsWith("#")) {
				return Color.decode(c);
			}
			String[] p = c.split(",");
			// Fewer than three parts throws ArrayIndexOutOfBoundsException, and a component
			// outside 0..255 throws IllegalArgumentException. Both are caught below.
			return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
		} catch (RuntimeException e) {
			LogToFile.log(LogToFile.LEVEL_WARNING, "couleur invalide : " + color, e);
			return null;
		}
	}

	/** The stored form "r,g,b". */
	public static String getColorText(Color color) {
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	/** A light shade of color: half way to white. */
	public static Color ColorLuminance(Color color) {
		return new Color(light(color.getRed()), light(color.getGreen()), light(color.getBlue()));
	}

	private static int light(int v) {
		// Integer halving rounds down: 0 gives 127, 100 gives 177, and 255 stays 255.
		return v + (255 - v) / 2;
	}
}
