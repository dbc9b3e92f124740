/*
 * Checks XmlHelper's parsing of strings and files: XPath reads, extraction of keys and of
 * key/value pairs, condition and column maps, and building XPath strings. Several asserts fix the
 * behaviour on odd input, such as missing nodes, absent attributes, unparseable text and documents
 * that carry a DOCTYPE.
 */
package com.rentanex.core.utils;

import static com.rentanex.core.utils.XmlHelper.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.*;

import org.junit.Test;

public class XmlHelperTest {
	/**
	 * Holds a duplicate key a and an element b that has no value.
	 */
	static final String KV = "<r><e key='a' value='1'/><e key='b'/><e key='a' value='2'/></r>";

	@Test
	public void readValuesAndKeys() throws Exception {
		assertEquals("x", getValue("<a><b>x</b></a>", "/a/b"));
		// A path that matches nothing gives an empty string.
		assertEquals("", getValue("<a/>", "/a/c"));
		assertArrayEquals(new String[] { "a", "b", "a" }, getRawDataKeyArray(KV));
		// An element without a key attribute leaves a null slot in the array.
		assertArrayEquals(new String[] { "k", null }, getRawDataKeyArray("<r><p key='k'/><p/></r>"));
		// Unparseable text returns an empty array instead of throwing.
		assertEquals(0, getRawDataKeyArray("not xml").length);
		// The later a wins, and b, which has no value, is dropped.
		assertEquals(Collections.singletonMap("a", "2"), getKeyValues(KV));
		File f = FileUtils.create("target/xml-test", "kv.xml");
		org.apache.commons.io.FileUtils.writeStringToFile(f, "<!-- c -->\n" + KV, "UTF-8");
		// The counts from ExcelUtilsTest.fds taken before and after the file read must not grow.
		int n = ExcelUtilsTest.fds();
		assertEquals(Collections.singletonMap("a", "2"), getKeyValuesFromFile(f.getPath()));
		assertTrue(ExcelUtilsTest.fds() <= n);
		f = FileUtils.create("target/xml-test", "e.txt");
		org.apache.commons.io.FileUtils.writeStringToFile(f, "S", "UTF-8");
		String doc = "<!DOCTYPE a [<!ENTITY e SYSTEM '" + f.toURI() + "'>]><a>x&e;</a>";
		// The entity reference adds none of the file's text to the value.
		assertEquals("x", getValue(doc, "/a"));
		// The bizdata prefix is added and leading zeros inside the brackets are stripped.
		assertEquals("/bizdata/[1][20]name", generateXpathStr("[01][020]name"));
	}

	@Test
	public void conditionsAndColumns() {
		assertEquals(Collections.singletonMap("n", "v"),
				getConditionHM("<conditions><condition name='n' define='d' value='v'/></conditions>"));
		assertTrue(getConditionHM("").isEmpty());
		// With a DOCTYPE present, the result is empty even though a condition element exists.
		assertTrue(getConditionHM("<!DOCTYPE conditions><conditions><condition name='n'/></conditions>").isEmpty());
		List<Map> l = new ArrayList<Map>();
		String cols = "<list><param column='c1' name='N' define='d' isshow='1'/><param column='c2'/></list>";
		// Fills l with one map per param and returns the same maps keyed by column.
		HashMap hm = getColumnHM(cols, l);
		assertEquals(2, l.size());
		assertEquals("N", ((Map) hm.get("c1")).get("name"));
		assertEquals("", ((Map) hm.get("c2")).get("isshow"));
		// Keeps only c1, the param with isshow set, and returns that same map instance.
		List<Map> valid = getColumnValidHM(l);
		assertEquals(1, valid.size());
		assertSame(hm.get("c1"), valid.get(0));
		l.clear();
		// A DOCTYPE makes the call return empty and leave the list untouched.
		assertTrue(getColumnHM("<!DOCTYPE list>" + cols, l).isEmpty());
		assertTrue(l.isEmpty());
	}
}
