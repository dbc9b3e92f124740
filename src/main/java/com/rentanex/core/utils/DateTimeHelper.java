/*
 * Formats the current time, in the JVM's default time zone, as digits only down to milliseconds,
 * with a new formatter on each call.
 */
package com.rentanex.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeHelper {

	/**
	 * The current time to the millisecond, e.g. "20240131235959123", for unique temp file names.
	 */
	public static String getCurDateMselStr18() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
