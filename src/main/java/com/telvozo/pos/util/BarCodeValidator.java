package com.telvozo.pos.util;

/**
 * Product bar codes: EAN-8, UPC-A (12 digits) and EAN-13, with their check digit.
 */
public final class BarCodeValidator {

	private BarCodeValidator() {
	}

	public static boolean isValidBarcode(String code) {
		if (code == null || !code.matches("\\d{8}|\\d{12}|\\d{13}")) {
			return false;
		}
		int sum = 0;
		int n = code.length();
		// from the digit left of the check digit: weights 3, 1, 3, 1...
		for (int i = n - 2, w = 3; i >= 0; i--, w = 4 - w) {
			sum += (code.charAt(i) - '0') * w;
		}
		// The check digit brings the sum to a multiple of ten: a sum of 87 needs 3, a sum of 90
		// needs 0.
		return (10 - sum % 10) % 10 == code.charAt(n - 1) - '0';
	}
}
