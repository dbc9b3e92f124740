package com.rentanex.core.editor;

import java.beans.PropertyEditorSupport;
import java.sql.Date;

import org.springframework.util.StringUtils;

public class SqlDatePropertyEditor extends PropertyEditorSupport {
	private boolean emptyAsNull;

	/**
	 * Create a new SqlDatePropertyEditor instance.
	 * 
	 * @param emptyAsNull whether an empty text is converted to null
	 */
	public SqlDatePropertyEditor(boolean emptyAsNull) {
		this.emptyAsNull = emptyAsNull;
	}

	/**
	 * Parses the text as java.sql.Date (yyyy-[m]m-[d]d). Empty text is
	 * rejected unless emptyAsNull is set.
	 */
	@Override
	public void setAsText(String text) {

		// Null or whitespace-only text is rejected only when emptyAsNull is false.
		if ((text == null || !StringUtils.hasText(text)) && !this.emptyAsNull) {
			throw new IllegalArgumentException("[] can't convert to Date");
		} else {

			// Only null or exactly empty text becomes null; whitespace-only text reaches
			// Date.valueOf, which throws IllegalArgumentException.
			if (this.emptyAsNull && (text == null || "".equals(text))) {
				// Treat empty String as null value.
				setValue(null);
			} else {
				setValue(Date.valueOf(text));
			}
		}
	}

	/**
	 * Format the Date as String in yyyy-mm-dd form.
	 */
	 @Override
	public String getAsText() {
		// A null value prints as empty text.
		if (null != getValue()) {
			Date date = (Date) getValue();
			return date.toString();
		}
		return "";
	}
}
