/*
 * Parses server date text into Date, either from one of several fixed patterns or from a number of
 * seconds or milliseconds. It also formats Date as "yyyy-MM-dd" and derives a month-day number and
 * the time left until a Date. getDay(String) chains parsing and formatting and falls back to the
 * input text.
 */
package com.solririo.pioneer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtil {
	/**
	 * Tried in this order. Longer patterns come first because DateFormat.parse accepts a matching
	 * prefix, so "yyyy-MM-dd" tried earlier would also accept text that has a time and drop the
	 * time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd", "yyyyMMdd" };

	/**
	 * "yyyy-MM-dd"
	 */
	public static String getDay(Date date) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat is made per call, since instances are not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 服务器的日期文字（日期时间、日期或秒/毫秒数）转成 "yyyy-MM-dd"；认不出时原样返回
	 */
	public static String getDay(String str) {
		Date date = StrToDateTime(str);
		if (date == null) {
			return str == null ? "" : str;
		}
		return getDay(date);
	}

	/**
	 * "yyyy-MM-dd" 等日期文字转 Date，认不出时为 null
	 */
	public static Date strToDate(String str) {
		return StrToDateTime(str);
	}

	public static Date StrToDateTime(String str) {
		if (!Validator.isEffective(str)) {
			return null;
		}
		str = str.trim();
		// A bare run of 9 to 13 digits is an epoch value. Up to 10 digits counts as seconds and is
		// multiplied by 1000, so "123456789" becomes 123456789000 ms; 11 to 13 digits are taken as
		// milliseconds.
		if (str.matches("\\d{9,13}")) {
			long time = Long.parseLong(str);
			return new Date(str.length() <= 10 ? time * 1000 : time);
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
				// rolling them over, so the next pattern is tried.
				format.setLenient(false);
				return format.parse(str);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 月日拼成的数，如 12 月 25 日为 1225
	 */
	public static int getMMdd(Date date) {
		if (date == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, so it is shifted by one: month field 2 with day 7 gives
		// (2+1)*100+7 = 307.
		return (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 到 date 还剩的毫秒数；date 为 null 或已过时 ≤ 0
	 */
	public static long TimesBetween(Date date) {
		if (date == null) {
			return 0;
		}
		// Negative once date has passed; the current time is read on each call.
		return date.getTime() - System.currentTimeMillis();
	}
}
