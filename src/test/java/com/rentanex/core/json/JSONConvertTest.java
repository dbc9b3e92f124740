/*
 * Checks JSONConvert on a bean with SQL date fields and an excluded property. It also checks the
 * static toJSON on JSON text, arrays, JSONString objects, null and invalid text.
 */
package com.rentanex.core.json;

import static org.junit.Assert.*;

import java.sql.Date;
import java.sql.Timestamp;

import net.sf.json.*;

import org.junit.Test;

public class JSONConvertTest {
	public static class Bean {
		Date day = Date.valueOf("2024-01-31");
		Timestamp at = Timestamp.valueOf("2024-01-31 13:45:06.7");
		String secret = "s";

		public Date getDay() { return day; }
		public Timestamp getAt() { return at; }
		public String getSecret() { return secret; }
	}

	@Test
	public void beanWithDatesAndExcludes() {
		JSONObject o = (JSONObject) new JSONConvert().toJSON(new Bean(), new String[] { "secret" });
		assertEquals("2024-01-31", o.get("day"));
		// Timestamps are written to whole seconds, so the .7 is dropped.
		assertEquals("2024-01-31 13:45:06", o.get("at"));
		assertFalse(o.has("secret"));
	}

	@Test
	public void staticToJSON() {
		assertEquals(1, ((JSONObject) JSONConvert.toJSON("{\"a\":1}")).getInt("a"));
		assertEquals(2, ((JSONArray) JSONConvert.toJSON("[1,2]")).size());
		assertEquals(3, ((JSONArray) JSONConvert.toJSON(new int[] { 1, 2, 3 })).size());
		JSONString js = new JSONString() {
			public String toJSONString() {
				return "{\"k\":\"v\"}";
			}
		};
		assertEquals("v", ((JSONObject) JSONConvert.toJSON(js)).getString("k"));
		assertSame(JSONNull.getInstance(), JSONConvert.toJSON(null));
		// Both a Java null and the text "null" give the JSONNull singleton.
		assertSame(JSONNull.getInstance(), JSONConvert.toJSON("null"));
		try {
			// Text that is neither an object nor an array must throw JSONException with this
			// message.
			JSONConvert.toJSON("abc");
			fail();
		} catch (JSONException e) {
			assertEquals("Invalid JSON String", e.getMessage());
		}
	}
}
