/*
 * Reuses the parent's date formatting with a pattern that also keeps hours, minutes and seconds.
 */
package com.rentanex.core.json;

/**
 * Writes a timestamp as text in the form yyyy-MM-dd HH:mm:ss, the form TimestampPropertyEditor
 * reads back. A null timestamp is written as null.
 */
public class JsonTimestampValueProcessor extends JsonDateValueProcessor {

	public JsonTimestampValueProcessor() {
		super("yyyy-MM-dd HH:mm:ss");
	}
}
