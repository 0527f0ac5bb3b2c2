/*
 * Parses and formats the yyyy-MM-dd departure dates used by the train screens. Every string entry
 * point goes through parseDay, which reads only the first ten characters. Each method has its own
 * fallback when parsing fails: empty text, the input unchanged, or 0. The Calendar helpers work in
 * the device's default time zone.
 */
package com.obveza.store.trainticket.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 火车票日期工具类：出发日期以 yyyy-MM-dd 传递，显示时附带星期。<br>
 * 继承公共库的 DateUtils，时间戳格式化沿用其方法。
 */
public class DateUtils extends com.talmerix.vicinity.commonlibrary.util.DateUtils {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to the first entry and
	 * Saturday (7) to the last.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static final String DAY_PATTERN = "yyyy-MM-dd";

	/**
	 * 解析 yyyy-MM-dd 开头的日期（其后的时间部分忽略），无法解析时返回 null
	 */
	private static Date parseDay(String date) {
		// Text shorter than ten characters cannot hold a full date. Longer text is cut first, so
		// "2017-05-20 08:00" is parsed as "2017-05-20".
		if (TextUtils.isEmpty(date) || date.length() < DAY_PATTERN.length()) {
			return null;
		}
		try {
			// A new formatter is created for each call, so no SimpleDateFormat instance is shared
			// across threads.
			return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(date.substring(0, DAY_PATTERN.length()));
		} catch (ParseException e) {
			return null;
		}
	}

	/** 星期几，如：周一 */
	public static String getWeek(Calendar calendar) {
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** yyyy-MM-dd 日期的星期几，无法解析时为空串 */
	public static String getWeek(String date) {
		Date day = parseDay(date);
		if (day == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		return getWeek(calendar);
	}

	/** 与 getWeek 相同：日期的星期几 */
	public static String getDayText(String date) {
		return getWeek(date);
	}

	/** yyyy-MM-dd 显示为 MM月dd日，无法解析时原样返回 */
	public static String getDateText(String date) {
		Date day = parseDay(date);
		if (day == null) {
			return date;
		}
		return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(day);
	}

	/** 取日期或日期时间（如 2017-05-20 08:00）的日期部分 yyyy-MM-dd，无法解析时原样返回 */
	public static String formatDate(String date) {
		Date day = parseDay(date);
		if (day == null) {
			return date;
		}
		return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(day);
	}

	/** 毫秒时间戳文本格式化为 yyyy-MM-dd HH:mm:ss，不是数字时原样返回 */
	public static String formatDateTime(String time) {
		// Only plain digit strings are converted; "-5" or "12:30" is returned unchanged. The
		// parsed number goes to the inherited long overload.
		if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
			return time;
		}
		return formatDateTime(Long.parseLong(time));
	}

	/** 从 date 起加减 days 天 */
	public static Calendar addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return calendar;
	}

	/** 当天零点的毫秒数 */
	public static long getDayMillis(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Clearing these fields makes every time on the same day give the same value; for example,
		// 08:30 and 23:59 both map to local midnight.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** yyyy-MM-dd 日期零点的毫秒数，无法解析时为 0 */
	public static long parseDayMillis(String date) {
		Date day = parseDay(date);
		return day == null ? 0 : getDayMillis(day);
	}
}
