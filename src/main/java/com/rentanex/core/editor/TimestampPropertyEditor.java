package com.rentanex.core.editor;

import java.beans.PropertyEditorSupport;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.springframework.util.StringUtils;

public class TimestampPropertyEditor extends PropertyEditorSupport {
	private boolean emptyAsNull;

	/**
	 * Create a new TimestampPropertyEditor instance.
	 * 
	 * @param emptyAsNull whether an empty text is converted to null
	 */
	public TimestampPropertyEditor(boolean emptyAsNull) {
		this.emptyAsNull = emptyAsNull;
	}

	/**
	 * Parses the text as java.sql.Timestamp. Empty text is rejected unless
	 * emptyAsNull is set.
	 */
	@Override
	public void setAsText(String text) {

		if ((text == null || !StringUtils.hasText(text)) && !this.emptyAsNull) {
			throw new IllegalArgumentException("[] can't convert to Date");
		} else {

			// Only null or exactly empty text becomes null; whitespace-only text still fails in
			// Timestamp.valueOf.
			if (this.emptyAsNull && (text == null || "".equals(text))) {
				// Treat empty String as null value.
				setValue(null);
			} else {
				// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]; text without a time part
				// throws IllegalArgumentException.
				setValue(Timestamp.valueOf(text));
			}
		}
	}

	/**
	 * Format the Timestamp as String, using yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String getAsText() {
		if (null != getValue()) {
			Timestamp timestamp = (Timestamp) getValue();
			// Created per call because SimpleDateFormat is not thread-safe. Fractional seconds are
			// dropped from the output.
			DateFormat sqldateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sqldateFormat.format(timestamp);
		}
		return "";
	}
}
