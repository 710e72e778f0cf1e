/*
 * Converts between Calendar and text and measures gaps between times. Every format and parse
 * builds its own SimpleDateFormat with Locale.US, so no formatter is shared across threads and
 * digits stay ASCII. PATTERN is the default for the string overloads. dayStart works on a clone,
 * so the day and week helpers never change the caller's Calendar.
 */
package com.renvedor.hiband_zet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具：格式化、解析与比较
 */
public class TimeUtil {

	/** format(Calendar) 与 prease(String) 使用的格式 */
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Calendar date) {
		return format(date, PATTERN);
	}

	public static String format(Calendar date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date.getTime());
	}

	/** 把 from 格式的时间串转成 to 格式 */
	public static String format(String time, String from, String to) {
		// time must parse with from, because the null from a failed parse is passed straight on to
		// format.
		return format(prease(time, from), to);
	}

	public static Calendar prease(String time) {
		return prease(time, PATTERN);
	}

	/** 解析失败时返回 null */
	public static Calendar prease(String time, String pattern) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(pattern, Locale.US).parse(time));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	/** end 与 start 相差的分钟数（格式 PATTERN） */
	public static int compareMinutes(String end, String start) {
		// Truncates toward zero: 10:01:30 minus 10:00:00 is 90000 ms, which gives 1.
		return (int) ((prease(end).getTimeInMillis() - prease(start).getTimeInMillis()) / 60000);
	}

	/** a 与 b 相差的天数（按日历日，a 晚于 b 为正） */
	public static int compareDay(Calendar a, Calendar b) {
		// Rounding absorbs days of 23 or 25 hours: two midnights across a daylight-saving change
		// are 23 h apart, about 0.96 days, which counts as 1.
		return (int) Math.round((dayStart(a).getTimeInMillis() - dayStart(b).getTimeInMillis()) / 86400000.0);
	}

	/** 两个 PATTERN 格式的时间是否在同一个月 */
	public static boolean compareMonth(String a, String b) {
		return format(a, PATTERN, "yyyy-MM").equals(format(b, PATTERN, "yyyy-MM"));
	}

	/** date 所在周的周日（一周从周日开始） */
	public static Calendar getSunday(Calendar date) {
		Calendar c = dayStart(date);
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so a Wednesday (4) moves back 3 days.
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	/** date 所在周的周六 */
	public static Calendar getSaturday(Calendar date) {
		Calendar c = getSunday(date);
		// The result is Saturday at 00:00, not the end of that day.
		c.add(Calendar.DAY_OF_MONTH, 6);
		return c;
	}

	/** 毫秒数 -> "HH:mm:ss" */
	public static String timesToString(long times) {
		long s = times / 1000;
		// 3723000 ms gives 01:02:03. Hours do not wrap at 24.
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	private static Calendar dayStart(Calendar date) {
		Calendar c = (Calendar) date.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
