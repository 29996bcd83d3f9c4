/*
 * Formats epoch milliseconds as local date-time text in the JVM's default zone.
 */
package com.calberel.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * DateTimeFormatter is immutable and thread-safe, so one shared instance serves all callers.
	 */
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * 毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 *
	 * @param epochMillis
	 * @return
	 */
	public static String format(long epochMillis) {
		return FORMATTER.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
	}
}
