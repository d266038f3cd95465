/*
 * Formats dates as strings with SimpleDateFormat, using DEFAULT_PATTERN unless a pattern is given,
 * including the first and last day of the current month.
 */
package com.welvitor.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A new SimpleDateFormat is built on every call, so the class, which is not thread-safe, is
	 * never shared between threads.
	 */
	public static String getDateStr(Date date) {
		return new SimpleDateFormat(DEFAULT_PATTERN).format(date);
	}

	public static String getCurrentDateStr() {
		return getCurrentDateStr(DEFAULT_PATTERN);
	}

	public static String getCurrentDateStr(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 当月第一天
	 */
	public static String getCurrentMonthFirstDay(String pattern) {
		Calendar c = Calendar.getInstance();
		// Only the day changes, so the time of day stays the current time; a pattern holding only
		// year, month and day shows day 01 of the current month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/**
	 * 当月最后一天
	 */
	public static String getCurrentMonthLastDay(String pattern) {
		Calendar c = Calendar.getInstance();
		// getActualMaximum gives the month's real length: 28 or 29 for February, 30 for April.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat(pattern).format(c.getTime());
	}
}
