package com.telvozo.pos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

	private static Date date(int y, int m, int d, int h, int min) {
		return new GregorianCalendar(y, m - 1, d, h, min).getTime();
	}

	@Test
	void dayRunsFromMidnightToNextMidnight() {
		Date start = date(2024, 3, 5, 14, 30);
		Date end = new Date();
		DateUtils.setDateHours(start, end);
		assertEquals(date(2024, 3, 5, 0, 0), start);
		assertEquals(date(2024, 3, 6, 0, 0), end);
	}

	@Test
	void lastDayOfMonthEndsOnTheFirstOfNextMonth() {
		Date start = date(2024, 1, 31, 23, 59);
		Date end = new Date();
		DateUtils.setDateHours(start, end);
		assertEquals(date(2024, 2, 1, 0, 0), end);
	}

	@Test
	void monthRunsFromTheFirstToTheFirstOfNextMonth() {
		Date start = date(2024, 12, 15, 10, 0);
		Date end = new Date();
		DateUtils.setDateMonths(start, end);
		assertEquals(date(2024, 12, 1, 0, 0), start);
		assertEquals(date(2025, 1, 1, 0, 0), end);
	}

	@Test
	void yearRunsFromFirstJanuaryToFirstJanuaryNextYear() {
		Date start = date(2024, 7, 10, 8, 0);
		Date end = new Date();
		DateUtils.setDateYears(start, end);
		assertEquals(date(2024, 1, 1, 0, 0), start);
		assertEquals(date(2025, 1, 1, 0, 0), end);
	}

	@Test
	void weekIsSevenDaysFromItsFirstDay() {
		Date start = date(2024, 2, 26, 9, 0);
		Date end = new Date();
		DateUtils.setDateWeek(start, end);
		assertEquals(date(2024, 3, 4, 0, 0), end);
	}

	@Test
	void todayIsAtMidnight() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.getToday());
		assertEquals(0, cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND));
		assertTrue(DateUtils.isToday(new Date()));
		assertFalse(DateUtils.isToday(date(2000, 1, 1, 12, 0)));
	}

	@Test
	void hourIsPassedFromItsFirstMinute() {
		assertTrue(DateUtils.isAfterHour(date(2024, 3, 5, 6, 0), 6));
		assertFalse(DateUtils.isAfterHour(date(2024, 3, 5, 5, 59), 6));
	}

	@Test
	void periodIdsAreYearMonthDay() {
		Date d = date(2024, 3, 5, 14, 30);
		assertEquals("20240305", DateUtils.SDF_ID_DAY_PERIOD.format(d));
		assertEquals("202403", DateUtils.SDF_ID_MONTH_PERIOD.format(d));
		assertEquals("2024", DateUtils.SDF_ID_YEAR_PERIOD.format(d));
	}

	@Test
	void periodIdGivesBackTheFirstDayOfItsPeriod() {
		assertEquals(date(2024, 3, 5, 0, 0), DateUtils.getDateFromString("20240305"));
		assertEquals(date(2024, 3, 1, 0, 0), DateUtils.getDateFromString("202403"));
		assertEquals(date(2024, 1, 1, 0, 0), DateUtils.getDateFromString("2024"));
	}

	@Test
	void monthNumberIsPaddedForDayIds() {
		assertEquals("04", DateUtils.formatMonth("4"));
	}

	@Test
	void slotsCoverTheWholePeriod() {
		Map<String, Long> slots = new LinkedHashMap<>();
		DateUtils.fillHours(slots, date(2024, 3, 5, 14, 30));
		assertEquals(24, slots.size());
		Date start = date(2024, 2, 10, 0, 0);
		Date end = new Date();
		DateUtils.setDateMonths(start, end);
		DateUtils.fillDaysOfMonth(slots, start, end);
		assertEquals(29, slots.size());
		assertEquals(date(2024, 2, 1, 0, 0).getTime(), slots.get("01"));
	}

	@Test
	void serverDatesAreRead() {
		assertEquals(date(2024, 3, 5, 19, 45), DateUtils.getDateByText("2024-03-05 19:45:00"));
		assertEquals(date(2024, 3, 5, 19, 45), DateUtils.getDateByText("2024-03-05T19:45"));
	}
}
