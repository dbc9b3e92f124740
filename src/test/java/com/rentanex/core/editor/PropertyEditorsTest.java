/*
 * Binds text to java.sql.Date and Timestamp properties through the two custom editors, then checks
 * parsing, display text and how blank input is handled in either mode.
 */
package com.rentanex.core.editor;

import static org.junit.Assert.*;

import java.sql.Date;
import java.sql.Timestamp;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.validation.BindingResult;
import org.springframework.validation.DataBinder;

public class PropertyEditorsTest {

	public static class Form {
		Date day = Date.valueOf("2000-01-01");
		Timestamp at = new Timestamp(0);
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
		public Timestamp getAt() { return at; }
		public void setAt(Timestamp at) { this.at = at; }
	}

	/**
	 * Every call binds both properties, so each step feeds text to both editors at once.
	 */
	static BindingResult bind(Form f, boolean emptyAsNull, String day, String at) {
		DataBinder b = new DataBinder(f);
		b.registerCustomEditor(Date.class, new SqlDatePropertyEditor(emptyAsNull));
		b.registerCustomEditor(Timestamp.class, new TimestampPropertyEditor(emptyAsNull));
		MutablePropertyValues pv = new MutablePropertyValues();
		pv.addPropertyValue("day", day);
		pv.addPropertyValue("at", at);
		b.bind(pv);
		return b.getBindingResult();
	}

	@Test
	public void editors() {
		Form f = new Form();
		BindingResult r = bind(f, false, "2020-01-02", "2020-01-02 03:04:05.6");
		assertFalse(r.hasErrors());
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.6"), f.at);
		assertEquals("2020-01-02", r.getFieldValue("day"));
		// The display text is cut to whole seconds: the bound value keeps .6 but shows as
		// "2020-01-02 03:04:05".
		assertEquals("2020-01-02 03:04:05", r.getFieldValue("at"));
		r = bind(f, false, " ", "");
		// With emptyAsNull false, both " " and "" are rejected and the fields keep their earlier
		// values.
		assertTrue(r.hasFieldErrors("day") && r.hasFieldErrors("at") && f.day != null);
		assertFalse(bind(f, true, "", "").hasErrors());
		assertTrue(f.day == null && f.at == null);
	}
}
