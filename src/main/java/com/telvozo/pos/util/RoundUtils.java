package com.telvozo.pos.util;

/**
 * Amounts compared to the cent.
 */
public final class RoundUtils {

	private RoundUtils() {
	}

	/** Negative, zero or positive as a is below, equal to or above b once both are rounded to cents. */
	public static int compare(double a, double b) {
		// 0.1 + 0.2 and 0.3 both become 30 cents, so they compare equal.
		return Long.compare(Math.round(a * 100.0), Math.round(b * 100.0));
	}
}
