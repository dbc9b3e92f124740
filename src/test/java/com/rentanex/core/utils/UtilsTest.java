/*
 * Exercises the core utilities with small inline fixtures: DateRange intersection and validity,
 * conversion between maps and the nested bean B, @Meta field discovery by AnotationSeeker, and
 * MIME encoded-word round trips in TranscodeUtil. The tests share no state, so they can run in any
 * order.
 */
package com.rentanex.core.utils;

import static org.junit.Assert.*;

import java.sql.Date;
import java.util.*;

import javax.mail.internet.MimeUtility;

import org.junit.Test;

import com.rentanex.core.annotation.Meta;

public class UtilsTest {
	static DateRange r(String a, String b) {
		// Parses dates in yyyy-mm-dd form; a null argument stays null and leaves that side of the
		// range open.
		return new DateRange(a == null ? null : Date.valueOf(a), b == null ? null : Date.valueOf(b));
	}

	@Test
	public void dateRangeIntersection() {
		// The intersection keeps the latest start and the earliest end. Here both are 2008-04-10,
		// which leaves a one-day range, and the null entry in the list is skipped.
		DateRange d = new DateRange(Arrays.asList(r(null, "2008-05-01"), r("2008-01-01", null), null,
				r("2008-01-02", "2008-05-22"), r("2008-04-02", "2008-05-21"), r("2008-04-10", "2008-04-10")));
		assertEquals("Range[2008-04-10,2008-04-10]", d.toString());
		assertTrue(d.isVaild());
		// The second range starts on 2008-03-01, after the first ends on 2008-02-01, so no overlap
		// is left.
		assertFalse(new DateRange(Arrays.asList(r("2008-01-01", "2008-02-01"), r("2008-03-01", null))).isVaild());
		// An empty list produces an invalid range.
		assertFalse(new DateRange(new ArrayList<DateRange>()).isVaild());
		assertTrue(r(null, "2008-01-01").isVaild());
	}

	public static class B {
		@Meta(comment = "编号")
		Long id;
		@Meta
		Integer n;
		String name;

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public Integer getN() { return n; }
		public void setN(Integer n) { this.n = n; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void beanMap() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", 42);
		m.put("n", "7");
		m.put("name", "x");
		m.put("nope", 1);
		// Integer 42 is widened to Long and the string "7" is parsed to Integer; the unmatched key
		// "nope" does not make the call fail.
		B b = BeanMapConvertUtils.mapToBean(m, B.class);
		assertEquals(Long.valueOf(42), b.id);
		assertEquals(Integer.valueOf(7), b.n);
		b.name = null;
		m = BeanMapConvertUtils.beanToMap(b);
		// Only the three bean fields come back, and the null name is given as an empty string.
		assertEquals(3, m.size());
		assertEquals(42L, m.get("id"));
		assertEquals("", m.get("name"));
		m.put("n", "");
		// An empty string for a numeric field converts to null rather than throwing.
		assertNull(BeanMapConvertUtils.mapToBean(m, B.class).n);
	}

	@Test
	public void metaFields() {
		List<Map<String, Object>> l = AnotationSeeker.getClassFieldAndComment(B.class);
		// Only the two @Meta fields are listed, because name has no annotation.
		assertEquals(2, l.size());
		Map<Object, Object> c = new HashMap<Object, Object>();
		for (Map<String, Object> f : l)
			c.put(f.get("field"), f.get("comment") + "|" + f.get("type"));
		assertEquals("编号|" + Long.class, c.get("id"));
		// A @Meta with no comment gives an empty comment, not the text null.
		assertEquals("|" + Integer.class, c.get("n"));
	}

	@Test
	public void transcode() throws Exception {
		// For the US locale the expected charset is the JVM default, under its MIME name.
		String[] cs = { "GBK", "Big5", MimeUtility.mimeCharset(MimeUtility.getDefaultJavaCharset()) };
		Locale[] ls = { Locale.CHINA, Locale.TAIWAN, Locale.US };
		for (int i = 0; i < 3; i++) {
			String e = TranscodeUtil.encode("張三", ls[i]);
			assertTrue(e, e.startsWith("=?" + cs[i] + "?"));
			assertEquals("張三", TranscodeUtil.decode(e));
		}
		// A null input gives an empty string.
		assertEquals("", TranscodeUtil.encode(null));
		// An encoded word followed by a plain address is decoded in place, and plain text passes
		// through unchanged.
		assertEquals("杜佩娟 <user_one@mail.example>", TranscodeUtil.decode("=?gb2312?B?tsXF5b7q?= <user_one@mail.example>"));
		assertEquals("验单打印设计.doc", TranscodeUtil.decode("=?gb2312?B?0em1pbTy06HJ6LzGLmRvYw==?="));
		assertEquals("user_two@mail.example", TranscodeUtil.decode("user_two@mail.example"));
	}
}
