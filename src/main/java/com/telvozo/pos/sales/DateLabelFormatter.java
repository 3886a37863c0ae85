package com.telvozo.pos.sales;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFormattedTextField.AbstractFormatter;

/**
 * Shows the date chosen in a date picker as dd/MM/yyyy.
 */
public class DateLabelFormatter extends AbstractFormatter {

	/**
	 * SimpleDateFormat is not thread-safe, and each formatter owns one, so use each instance from
	 * one thread.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public Object stringToValue(String text) throws ParseException {
		// Null or empty text gives null, which clears the picker value.
		return text == null || text.isEmpty() ? null : dateFormatter.parseObject(text);
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		// A Calendar is formatted by its time; anything else goes straight to format.
		if (value instanceof Calendar) {
			return dateFormatter.format(((Calendar) value).getTime());
		}
		return value == null ? "" : dateFormatter.format(value);
	}
}
