package com.telvozo.format;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.telvozo.basic.BasicException;

/**
 * Display formats of the values shown and typed in the program: formatValue gives the text
 * ("" for null), parseValue reads it back (the default value for an empty text). The patterns come
 * from the settings (format.*) through the static setters; an empty pattern keeps the locale's.
 */
public abstract class Formats {

	/**
	 * The instances read the static formats at each call, so a setter changes all later formatting
	 * and parsing.
	 */
	public static final Formats INT = new FormatsINT();
	public static final Formats STRING = new FormatsSTRING();
	public static final Formats DOUBLE = new FormatsDOUBLE();
	public static final Formats CURRENCY = new FormatsCURRENCY();
	public static final Formats PERCENT = new FormatsPERCENT();
	public static final Formats TIMESTAMP = new FormatsTIMESTAMP();
	public static final Formats DATE = new FormatsDATE();
	public static final Formats TIME = new FormatsTIME();
	public static final Formats BYTEA = new FormatsBYTEA();
	public static final Formats HOURMIN = new FormatsHOURMIN();
	public static final Formats QTT = new FormatsQTT();

	private static NumberFormat m_integerformat = NumberFormat.getIntegerInstance();
	private static NumberFormat m_doubleformat = NumberFormat.getNumberInstance();
	private static NumberFormat m_currencyformat = NumberFormat.getCurrencyInstance();
	/**
	 * The % suffix multiplies by 100: 0.2 shows as "20%".
	 */
	private static NumberFormat m_percentformat = new DecimalFormat("#,##0.##%");
	/**
	 * Always three decimals: 1.5 shows as "1.500".
	 */
	private static NumberFormat m_qttformat = new DecimalFormat("#0.000");
	private static DateFormat m_dateformat = DateFormat.getDateInstance();
	private static DateFormat m_timeformat = DateFormat.getTimeInstance();
	private static DateFormat m_datetimeformat = DateFormat.getDateTimeInstance();
	/**
	 * No leading zero on the hour, so 9:05 shows as "9:05". No setter changes it.
	 */
	private static final DateFormat m_hourminformat = new SimpleDateFormat("H:mm");

	protected Formats() {
	}

	/** The currency sign of the currency format, e.g. "€". */
	public static String getCurrency() {
		if (m_currencyformat instanceof DecimalFormat) {
			String sign = ((DecimalFormat) m_currencyformat).getDecimalFormatSymbols().getCurrencySymbol();
			String pattern = ((DecimalFormat) m_currencyformat).toPattern();
			// A pattern containing the currency sign placeholder writes the symbols' sign itself.
			if (pattern.indexOf('\u00a4') >= 0) {
				return sign;
			}
			// Otherwise the pattern may hold a literal sign. Everything but that sign is stripped
			// from format(0): "#,##0.00 €" gives "0.00 €", then "€". An empty remainder falls back
			// to the symbols' sign.
			String text = m_currencyformat.format(0).replaceAll("[\\d.,\\s\\u00a0\\u202f+-]", "");
			return text.isEmpty() ? sign : text;
		}
		return m_currencyformat.getCurrency().getSymbol();
	}

	public String formatValue(Object value) {
		return value == null ? "" : formatValueInt(value);
	}

	public Object parseValue(String value, Object defvalue) throws BasicException {
		// Null or blank text gives the default; any other text is trimmed before parsing.
		if (value == null || value.trim().isEmpty()) {
			return defvalue;
		}
		try {
			return parseValueInt(value.trim());
		} catch (ParseException | RuntimeException e) {
			throw new BasicException("valeur invalide : " + value, e);
		}
	}

	public Object parseValue(String value) throws BasicException {
		return parseValue(value, null);
	}

	public static void setIntegerPattern(String pattern) {
		// A non-empty pattern that is not valid makes DecimalFormat throw
		// IllegalArgumentException.
		m_integerformat = isEmpty(pattern) ? NumberFormat.getIntegerInstance() : new DecimalFormat(pattern);
	}

	public static void setDoublePattern(String pattern) {
		m_doubleformat = isEmpty(pattern) ? NumberFormat.getNumberInstance() : new DecimalFormat(pattern);
	}

	public static void setCurrencyPattern(String pattern) {
		m_currencyformat = isEmpty(pattern) ? NumberFormat.getCurrencyInstance() : new DecimalFormat(pattern);
	}

	public static void setPercentPattern(String pattern) {
		// Percent and quantity fall back to fixed patterns, not to the locale's.
		m_percentformat = new DecimalFormat(isEmpty(pattern) ? "#,##0.##%" : pattern);
	}

	public static void setQttPattern(String pattern) {
		m_qttformat = new DecimalFormat(isEmpty(pattern) ? "#0.000" : pattern);
	}

	public static void setDatePattern(String pattern) {
		m_dateformat = isEmpty(pattern) ? DateFormat.getDateInstance() : new SimpleDateFormat(pattern);
	}

	public static void setTimePattern(String pattern) {
		m_timeformat = isEmpty(pattern) ? DateFormat.getTimeInstance() : new SimpleDateFormat(pattern);
	}

	public static void setDateTimePattern(String pattern) {
		m_datetimeformat = isEmpty(pattern) ? DateFormat.getDateTimeInstance() : new SimpleDateFormat(pattern);
	}

	private static boolean isEmpty(String pattern) {
		return pattern == null || pattern.trim().isEmpty();
	}

	private static Number num(Object value) {
		// Numbers are used as they are. Anything else goes through toString with ',' read as '.':
		// "12,5" gives 12.5. Non-numeric text throws NumberFormatException.
		return value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim().replace(',', '.'));
	}

	/** Reads a number, accepting the format's own text or a plain number with '.' or ','. */
	private static Number parseNumber(Format format, String value) throws ParseException {
		try {
			// parseObject may stop early and ignore trailing text: "12abc" gives 12.
			return (Number) format.parseObject(value);
		} catch (ParseException e) {
			// Fallback keeps only digits, separators and signs: "€ 12,50" gives 12.50. "1.234,5"
			// becomes "1.234.5", which does not parse.
			String plain = value.replaceAll("[^\\d,.+-]", "").replace(',', '.');
			try {
				return Double.valueOf(plain);
			} catch (NumberFormatException ex) {
				// The format's own ParseException is thrown, not the NumberFormatException.
				throw e;
			}
		}
	}

	protected abstract String formatValueInt(Object value);

	protected abstract Object parseValueInt(String value) throws ParseException;

	private static final class FormatsINT extends Formats {
		protected String formatValueInt(Object value) {
			// longValue drops the fraction before formatting: 2.9 shows as "2".
			return m_integerformat.format(num(value).longValue());
		}

		protected Object parseValueInt(String value) throws ParseException {
			// intValue drops any fraction of the parsed number.
			return parseNumber(m_integerformat, value).intValue();
		}
	}

	private static final class FormatsSTRING extends Formats {
		protected String formatValueInt(Object value) {
			return value.toString();
		}

		protected Object parseValueInt(String value) {
			return value;
		}
	}

	private static final class FormatsDOUBLE extends Formats {
		protected String formatValueInt(Object value) {
			return m_doubleformat.format(num(value).doubleValue());
		}

		protected Object parseValueInt(String value) throws ParseException {
			return parseNumber(m_doubleformat, value).doubleValue();
		}
	}

	private static final class FormatsCURRENCY extends Formats {
		protected String formatValueInt(Object value) {
			return m_currencyformat.format(num(value).doubleValue());
		}

		protected Object parseValueInt(String value) throws ParseException {
			return parseNumber(m_currencyformat, value).doubleValue();
		}
	}

	private static final class FormatsPERCENT extends Formats {
		protected String formatValueInt(Object value) {
			return m_percentformat.format(num(value).doubleValue());
		}

		protected Object parseValueInt(String value) throws ParseException {
			try {
				// "20%" gives 0.2.
				return m_percentformat.parse(value).doubleValue();
			} catch (ParseException e) {
				// a plain number is read as a percentage: "20" gives 0.2
				return parseNumber(m_doubleformat, value).doubleValue() / 100.0;
			}
		}
	}

	private static final class FormatsQTT extends Formats {
		protected String formatValueInt(Object value) {
			return m_qttformat.format(num(value).doubleValue());
		}

		protected Object parseValueInt(String value) throws ParseException {
			return parseNumber(m_qttformat, value).doubleValue();
		}
	}

	private static final class FormatsTIMESTAMP extends Formats {
		protected String formatValueInt(Object value) {
			// Date-based formats cast the value to Date; any other type throws ClassCastException,
			// which formatValue does not catch.
			return m_datetimeformat.format((Date) value);
		}

		protected Object parseValueInt(String value) throws ParseException {
			// Date and time first. Text with a date alone is then read as midnight of that day; if
			// that fails too, the error goes up.
			try {
				return m_datetimeformat.parse(value);
			} catch (ParseException e) {
				return m_dateformat.parse(value);
			}
		}
	}

	private static final class FormatsDATE extends Formats {
		protected String formatValueInt(Object value) {
			return m_dateformat.format((Date) value);
		}

		protected Object parseValueInt(String value) throws ParseException {
			return m_dateformat.parse(value);
		}
	}

	private static final class FormatsTIME extends Formats {
		protected String formatValueInt(Object value) {
			return m_timeformat.format((Date) value);
		}

		protected Object parseValueInt(String value) throws ParseException {
			return m_timeformat.parse(value);
		}
	}

	private static final class FormatsHOURMIN extends Formats {
		protected String formatValueInt(Object value) {
			return m_hourminformat.format((Date) value);
		}

		protected Object parseValueInt(String value) throws ParseException {
			// The result carries only the time, on 1 January 1970.
			return m_hourminformat.parse(value);
		}
	}

	private static final class FormatsBYTEA extends Formats {
		protected String formatValueInt(Object value) {
			// Bytes are read and written as UTF-8 both ways.
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}

		protected Object parseValueInt(String value) {
			return value.getBytes(StandardCharsets.UTF_8);
		}
	}
}
