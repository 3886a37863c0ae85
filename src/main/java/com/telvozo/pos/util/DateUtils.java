package com.telvozo.pos.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.telvozo.pos.forms.AppLocal;

/**
 * Date formats and period rules of the closings and statistics. A period [start, end) keeps its start
 * and excludes its end: a day runs from 00:00 to 00:00 the next day, a month from the 1st to the 1st
 * of the next month, a year from 1 January to 1 January of the next year.
 */
public class DateUtils {

	private static final Locale FR = Locale.FRANCE;

	public static final SimpleDateFormat SDF_DATE_SIGNATURE = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final SimpleDateFormat SDF_FULL_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final SimpleDateFormat FORMATTER_DATE_TIME_ZONE_SSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	public static final SimpleDateFormat FORMATTER_DATE_HOUR = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final SimpleDateFormat formatterDayMonthYear = new SimpleDateFormat("dd-MM-yyyy");
	public static final SimpleDateFormat formatterDAY_MONTH_YEAR_SLASHES = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat formatterYEAR_MONTH_DAY_TIRETS6 = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat timeFormatterWithoutSep = new SimpleDateFormat("HHmmss");
	public static final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Period ids are "20240305" for a day, "202403" for a month and "2024" for a year.
	 * getDateFromString tells them apart by length.
	 */
	public static final SimpleDateFormat SDF_ID_DAY_PERIOD = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat SDF_ID_MONTH_PERIOD = new SimpleDateFormat("yyyyMM");
	public static final SimpleDateFormat SDF_ID_YEAR_PERIOD = new SimpleDateFormat("yyyy");

	/** When this run of the program started (set by the first screens). */
	public static Date START_DATE = new Date();

	private static final String[] MONTHS = { "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août",
			"Septembre", "Octobre", "Novembre", "Décembre" };

	/** Today at 00:00:00.000. */
	public static Date getToday() {
		Date today = new Date();
		setTimeToBeginningOfDay(today);
		return today;
	}

	public static Date asDate(LocalDate localDate) {
		return localDate == null ? null : Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static Date asDate(LocalDateTime localDateTime) {
		return localDateTime == null ? null : Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
	}

	public static boolean isToday(Date date) {
		// Compared as yyyyMMdd text in the default time zone, so any time on today's date matches.
		return date != null && SDF_YYYYMMDD.format(date).equals(SDF_YYYYMMDD.format(new Date()));
	}

	/** True when the hour of the day of date is hour or later. */
	public static boolean isAfterHour(Date date, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Uses hours 0 to 23 in the default time zone: with hour 14, 14:00:00 is true and 13:59 is
		// false.
		return cal.get(Calendar.HOUR_OF_DAY) >= hour;
	}

	/**
	 * Changes date in place, in the default time zone, instead of returning a new Date.
	 */
	public static void setTimeToBeginningOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		setTime(cal, 0, 0, 0, 0);
		date.setTime(cal.getTimeInMillis());
	}

	public static void setTimeToEndofDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		setTimeToEndofDay(cal);
		date.setTime(cal.getTimeInMillis());
	}

	public static void setTimeToEndofDay(Calendar cal) {
		// 23:59:59.999 is the last millisecond of the day. The period setters use the next
		// midnight as the excluded end instead.
		setTime(cal, 23, 59, 59, 999);
	}

	private static void setTime(Calendar cal, int hour, int minute, int second, int millis) {
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, millis);
	}

	/** Sets the day opening hour (AppLocal.dateStart, on the hour) on the given day. */
	public static void setDateStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Minutes, seconds and milliseconds become zero. Calendar is lenient, so an hour of 24 or
		// more moves into the next day.
		setTime(cal, AppLocal.dateStart, 0, 0, 0);
		date.setTime(cal.getTimeInMillis());
	}

	/** The day of start: start at 00:00, end at 00:00 the next day (excluded). */
	public static void setDateHours(Date start, Date end) {
		setPeriod(start, end, Calendar.DAY_OF_MONTH);
	}

	/** Seven days from the day of start (the caller moves it to the first day of the week). */
	public static void setDateWeek(Date start, Date end) {
		// The end is start at 00:00 plus one calendar week.
		setPeriod(start, end, Calendar.WEEK_OF_YEAR);
	}

	/** The month of start: the 1st at 00:00 to the 1st of the next month (excluded). */
	public static void setDateMonths(Date start, Date end) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		// The day is set before setPeriod clears the time, so start lands on the 1st at 00:00.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		start.setTime(cal.getTimeInMillis());
		setPeriod(start, end, Calendar.MONTH);
	}

	/** The year of start: 1 January at 00:00 to 1 January of the next year (excluded). */
	public static void setDateYears(Date start, Date end) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		start.setTime(cal.getTimeInMillis());
		setPeriod(start, end, Calendar.YEAR);
	}

	private static void setPeriod(Date start, Date end, int field) {
		setTimeToBeginningOfDay(start);
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		// Calendar arithmetic keeps wall time: 2024-03-05 14:20 gives 2024-03-05 00:00 to
		// 2024-03-06 00:00, even across a clock change.
		cal.add(field, 1);
		end.setTime(cal.getTimeInMillis());
	}

	public static String formatYear(Date date) {
		return new SimpleDateFormat("yyyy", FR).format(date);
	}

	/** Month name, e.g. "mars". */
	public static String formatMonth(Date date) {
		return new SimpleDateFormat("MMMM", FR).format(date);
	}

	/** Month number on two digits: "4" gives "04". */
	public static String formatMonth(String month) {
		// Non-digit text throws NumberFormatException. "12" stays "12".
		return String.format("%02d", Integer.parseInt(month.trim()));
	}

	public static String formatDay(Date date, String pattern) {
		return new SimpleDateFormat(pattern, FR).format(date);
	}

	/** Hour slot, e.g. "14h". */
	public static String formatHour(Date date) {
		return new SimpleDateFormat("HH'h'", FR).format(date);
	}

	/** Day for file names, e.g. "05-03-2024". */
	public static String formatDate(Date date) {
		return formatterDayMonthYear.format(date);
	}

	public static String formatDateForBarCode(Date date) {
		// Six digits: 5 March 2024 gives "240305".
		return new SimpleDateFormat("yyMMdd").format(date);
	}

	/** Month name from its number, 1 to 12: 3 gives "Mars". */
	public static String getNameOfMonth(int month) {
		// A number out of range comes back as its digits: 13 gives "13".
		return month >= 1 && month <= 12 ? MONTHS[month - 1] : String.valueOf(month);
	}

	public static String getNameOfMonth(Integer month) {
		return month == null ? "" : getNameOfMonth(month.intValue());
	}

	/** Hour slots of the day of date, 0h to 23h; each value is the slot's start in milliseconds. */
	public static void fillHours(Map<String, Long> map, Date date) {
		map.clear();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		setTime(cal, 0, 0, 0, 0);
		for (int i = 0; i < 24; i++) {
			// Keys run from "00h" to "23h". The caller's map must keep insertion order for the
			// slots to come out in time order.
			map.put(formatHour(cal.getTime()), cal.getTimeInMillis());
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/** Hour slots from start (on the hour) to end. */
	public static void fillHoursBetweenTwoDates(Map<String, Long> map, Date start, Date end) {
		map.clear();
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// The end is excluded: a start of 09:40 and an end of 12:00 give 09h, 10h and 11h.
		while (cal.getTime().before(end)) {
			map.put(formatHour(cal.getTime()), cal.getTimeInMillis());
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/** Day slots named by weekday ("lundi"...), from start, seven at most, before end. */
	public static void fillDaysOfWeek(Map<String, Long> map, Date start, Date end) {
		fillDays(map, start, end, "EEEE", 7);
	}

	/** Day slots named by day of month ("01"...), from start to end. */
	public static void fillDaysOfMonth(Map<String, Long> map, Date start, Date end) {
		fillDays(map, start, end, "dd", 31);
	}

	private static void fillDays(Map<String, Long> map, Date start, Date end, String pattern, int max) {
		map.clear();
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		setTime(cal, 0, 0, 0, 0);
		// max caps the slots even when end is further away, so fillDaysOfWeek gives at most seven
		// days.
		for (int i = 0; i < max && cal.getTime().before(end); i++) {
			map.put(formatDay(cal.getTime(), pattern), cal.getTimeInMillis());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** Month slots named by month ("janvier"...), from the month of start to end. */
	public static void fillMonthsOfYear(Map<String, Long> map, Date start, Date end) {
		map.clear();
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		setTime(cal, 0, 0, 0, 0);
		// Month names carry no year, so the cap of twelve stops a later month from overwriting an
		// earlier key.
		for (int i = 0; i < 12 && cal.getTime().before(end); i++) {
			map.put(formatMonth(cal.getTime()), cal.getTimeInMillis());
			cal.add(Calendar.MONTH, 1);
		}
	}

	/** A period id back to its first day: "2024" (year), "202403" (month) or "20240305" (day). */
	public static Date getDateFromString(String id) {
		// Four characters or fewer is a year, five or six a month, longer a day. Lenient parsing
		// turns "202413" into January of the next year.
		String pattern = id.length() <= 4 ? "yyyy" : id.length() <= 6 ? "yyyyMM" : "yyyyMMdd";
		try {
			return new SimpleDateFormat(pattern).parse(id);
		} catch (ParseException ex) {
			LogToFile.log(LogToFile.LEVEL_WARNING, "identifiant de période invalide : " + id, ex);
			return null;
		}
	}

	/**
	 * Each pattern must use up the whole text, so a shorter pattern can't match a longer date by
	 * its beginning alone.
	 */
	private static final String[] TEXT_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
			"yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd", "dd/MM/yyyy" };

	/** A date sent by the online-order server, in any of the usual ISO or French forms; null if none fits. */
	public static Date getDateByText(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String value = text.trim();
		for (String pattern : TEXT_PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// Strict parsing rejects "2024-02-30" instead of rolling it into March.
			sdf.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date date = sdf.parse(value, pos);
			if (date != null && pos.getIndex() == value.length()) {
				return date;
			}
		}
		return null;
	}

	public static Calendar toCalendar(String text) throws ParseException {
		Date date = getDateByText(text);
		if (date == null) {
			throw new ParseException("date invalide : " + text, 0);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/** Seconds from start to end. */
	public static int getDiffTime(long start, long end) {
		// Integer division truncates, so 1999 ms gives 1. A gap of more than about 68 years
		// overflows int.
		return (int) ((end - start) / 1000L);
	}

	/** month from 1 to 12. */
	public static boolean isDateValid(int year, int month, int day) {
		try {
			// Validity comes only from the exception: 2023-02-29 throws and gives false.
			return LocalDate.of(year, month, day) != null;
		} catch (java.time.DateTimeException ex) {
			return false;
		}
	}

	/** Age in whole years today of someone born on that day. */
	public static int getAgeFromDate(int year, int month, int day) {
		// Counts whole years only: someone born 2000-06-10 is 23 on 2024-06-09. An invalid date
		// throws DateTimeException.
		return java.time.Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears();
	}
}
