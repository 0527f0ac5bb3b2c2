/*
 * Converts between epoch milliseconds and date strings. formatDateTime reuses one shared
 * "yyyy-MM-dd HH:mm:ss" formatter, while the other methods build a fresh formatter in the default
 * locale on each call.
 */
package com.talmerix.vicinity.commonlibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static String formatDateTime(long time) {
		Date date = new Date(time);
		return dateTimeFormat.format(date);
	}

	/**
	 * 日期格式化
	 * 
	 * @param pattern
	 *            格式类型
	 */
	public static String formatWithPattern(long date, String pattern) {
		// A new formatter per call, so any valid SimpleDateFormat pattern may be passed; an
		// invalid one throws IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(pattern,
				Locale.getDefault());
		Date theDate = new Date(date);
		return format.format(theDate);
	}

	/**
	 * 根据时间设置日历，并返回它的毫秒数
	 */
	public static long parseToMillis(String formatString, String pattern) {
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			// The text must match the pattern from its start. For example, "2020-01-02" with
			// "yyyy-MM-dd" gives local midnight of that day in milliseconds.
			date = sdf.parse(formatString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}

}
