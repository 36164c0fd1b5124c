/*
 * Parses and formats local timestamps in the yyyy-MM-dd kk:mm:ss pattern, where kk is the hour
 * from 1 to 24, and measures elapsed time from them. A -1 marks an unparsable input and passes
 * through millisBetween into the elapsed-time helpers.
 */
package com.nq.mdm.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
	public static long parseTime(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {
			return dateFormat.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1L;
	}

	// Difference in milliseconds, or -1 if either date cannot be parsed
	private static long millisBetween(String laterDate, String earlierDate) {
		long later = parseTime(laterDate);
		long earlier = parseTime(earlierDate);
		if (later != -1L && earlier != -1L) {
			return later - earlier;
		}
		return -1L;
	}

	public static String now() {
		return formatTime(new Date().getTime());
	}

	public static String formatTime(long millis) {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", millis).toString();
	}

	public static long daysSince(String date) {
		// Integer division truncates: 36 hours gives 1, and a -1 parse failure gives 0.
		return millisBetween(now(), date) / 86400000L;
	}

	public static String today() {
		return formatDate(new Date().getTime());
	}

	/**
	 * Eight-digit compact date with no separators and no time.
	 */
	public static String formatDate(long millis) {
		return DateFormat.format("yyyyMMdd", millis).toString();
	}

	public static long millisSince(String date) {
		return millisBetween(now(), date);
	}

	public static String currentClockTime() {
		// Time of day only, with the hour written from 1 to 24.
		return DateFormat.format("kk:mm:ss", new Date().getTime()).toString();
	}

}
