package com.telvozo.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.basic.BasicException;

class FormatsTest {

	/**
	 * Formats keeps its patterns in static state, so they are set once here for every test. The
	 * French locale gives the comma as decimal mark.
	 */
	@BeforeAll
	static void patterns() {
		Locale.setDefault(Locale.FRANCE);
		Formats.setCurrencyPattern("#,##0.00 \u20ac");
		Formats.setDatePattern("dd/MM/yyyy");
		Formats.setIntegerPattern("#0");
	}

	@Test
	void currencyIsFormattedWithTwoDecimalsAndSign() {
		assertEquals("12,50 \u20ac", Formats.CURRENCY.formatValue(12.5));
		assertEquals("", Formats.CURRENCY.formatValue(null));
	}

	@Test
	void currencyTextIsReadBack() throws BasicException {
		assertEquals(1234.56, (Double) Formats.CURRENCY.parseValue(Formats.CURRENCY.formatValue(1234.56)), 0.0001);
		// Text with a dot decimal and no currency sign is read as well.
		assertEquals(12.5, (Double) Formats.CURRENCY.parseValue("12.5"), 0.0001);
	}

	@Test
	void emptyTextGivesTheDefaultValue() throws BasicException {
		// Empty text gives the default passed in, here 0.
		assertEquals(0, Formats.CURRENCY.parseValue("", 0));
	}

	@Test
	void invalidTextIsAnError() {
		assertThrows(BasicException.class, () -> Formats.CURRENCY.parseValue("abc"));
	}

	@Test
	void currencySignComesFromThePattern() {
		assertEquals("\u20ac", Formats.getCurrency());
	}

	@Test
	void dateIsFormattedAndReadWithItsPattern() throws BasicException {
		// GregorianCalendar months start at 0, so 2 is the third month.
		java.util.Date d = new GregorianCalendar(2024, 2, 5).getTime();
		assertEquals("05/03/2024", Formats.DATE.formatValue(d));
		assertEquals(d, Formats.DATE.parseValue("05/03/2024"));
	}

	@Test
	void integerTextIsReadAsInteger() throws BasicException {
		assertEquals(3, Formats.INT.parseValue("3"));
	}
}
