/*
 * Covers JspHelper's HTML option and select building, text escaping and level indents,
 * null-tolerant number, string and date conversions, and sumTreeData, which adds child values into
 * their parent row in place.
 */
package com.rentanex.core.utils;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

public class JspHelperTest {

	@Test
	public void options() {
		// Labels and values are comma lists matched by position, and the option whose value equals
		// "2" is marked selected.
		assertEquals("<option value=\"1\">A</option>\n<option value=\"2\" selected>B</option>\n",
				JspHelper.getOptionString("A,B", "1,2", "2"));
		assertEquals("B", JspHelper.getOptionName(new String[] {"A", "B"}, new String[] {"1", "2"}, "2"));
		// The selected match ignores case ("v" against "V"), while an empty value is never marked
		// selected.
		assertEquals("<option value=\"v\" selected>N</option>\n", JspHelper.getOptionSelectedString("N", "v", "V"));
		assertEquals("<option value=\"\">N</option>\n", JspHelper.getOptionSelectedString("N", "", ""));
		assertEquals("<select name=\"f\" x><option value=\"1\">1</option><option value=\"2\" selected>2</option></select>",
				JspHelper.getSelectArea("f", "x", 1, 2, 2));
	}

	@Test
	public void text() {
		// Besides the HTML escapes, spaces become &nbsp; and the newline becomes <br/>.
		assertEquals("a&lt;b&gt;&nbsp;&amp;&nbsp;&quot;c&quot;<br/>d", JspHelper.FormatOutPutString("a<b> & \"c\"\nd"));
		assertEquals("&nbsp;&nbsp;&nbsp;&nbsp;", JspHelper.getLevelStr("1.2.3", null));
		// One marker per dot: "1.2" gives one, "7" and "" none, and a null marker means two &nbsp;
		// per dot.
		assertEquals("-", JspHelper.getLevelStr("1.2", "-") + JspHelper.getLevelStr("7", "-") + JspHelper.getLevelStr("", "-"));
	}

	@Test
	public void conversions() {
		// The null marker and the empty string both convert to 0, so the sum is just 2.5;
		// MIN_VALUE and null do the same for the integer and long sums.
		assertEquals(2.5, JspHelper.getDouble("2.5") + JspHelper.getDouble(Nulls.getNullDouble()) + JspHelper.getDouble(""), 0);
		assertEquals(7, JspHelper.getInteger("7") + JspHelper.getInteger(Integer.MIN_VALUE) + JspHelper.getInteger(null));
		assertEquals(8L, JspHelper.getLong(8) + JspHelper.getLong(Long.MIN_VALUE));
		assertEquals(1.5f, JspHelper.getFloat("1.5") + JspHelper.getFloat(null), 0);
		assertEquals("3", JspHelper.getString(null) + JspHelper.getString(3));
		assertEquals(java.sql.Date.valueOf("2020-01-02"), JspHelper.getDate("2020-01-02"));
		assertNull(JspHelper.getDate(""));
	}

	/**
	 * Builds one row keyed id, pid, a, b from the first four arguments.
	 */
	static Map row(Object... v) {
		Map m = new HashMap();
		for (int i = 0; i < 4; i++) {
			m.put("id,pid,a,b".split(",")[i], v[i]);
		}
		return m;
	}

	@Test
	public void sumTreeData() {
		List<Map> list = new ArrayList<Map>();
		list.add(row(1L, null, null, null));
		list.add(row(2L, 1L, 3, "1.5"));
		list.add(row(3L, 1L, 4.5, 2));
		// The same list comes back, changed in place, and values may be numbers or numeric
		// strings.
		assertSame(list, JspHelper.sumTreeData(list, new String[] {"id", "pid", "a", "b"}));
		assertEquals(7.5, list.get(0).get("a"));
		assertEquals(3.5, list.get(0).get("b"));
		// The parent gets 3 + 4.5 = 7.5 and 1.5 + 2 = 3.5, and the child rows keep their own
		// values.
		assertEquals(3, list.get(1).get("a"));
	}
}
