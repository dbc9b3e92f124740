/*
 * Plugs into json-lib's JsonConfig and turns Date values into text with a pattern fixed at
 * construction. Both callbacks, for array elements and for bean properties, share format.
 */
package com.rentanex.core.json;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * Writes a date as text in the form yyyy-MM-dd, the form SqlDatePropertyEditor reads back. A
 * null date is written as null.
 */
public class JsonDateValueProcessor implements JsonValueProcessor {

	private final String pattern;

	public JsonDateValueProcessor() {
		this("yyyy-MM-dd");
	}

	/**
	 * Lets a subclass pick its pattern. A java.sql.Timestamp is also a Date, so this class alone
	 * would drop its time.
	 */
	protected JsonDateValueProcessor(String pattern) {
		this.pattern = pattern;
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return format(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return format(value);
	}

	private Object format(Object value) {
		if (value instanceof Date) {
			// A new SimpleDateFormat is built on each call because that class is not thread-safe.
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		// Anything else, null included, passes through unchanged.
		return value;
	}
}
