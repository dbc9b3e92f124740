/*
 * Checks TableLogUtils: the compact XML form of a TableLog and its reverse, the logs built from
 * Hibernate state arrays, and the table configuration map.
 */
package com.rentanex.core.orm.log;

import static org.junit.Assert.*;

import com.rentanex.core.example.ExampleFixture;
import com.rentanex.core.example.ExampleNode;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.type.ManyToOneType;
import org.hibernate.type.Type;
import org.junit.Test;

public class TableLogUtilsTest extends ExampleFixture {

	static void pl(TableLog.PropertyLog p, String name, String old, String nu) {
		assertEquals(name, p.getPropertyName());
		assertEquals(old, p.getOldValue());
		assertEquals(nu, p.getNewValue());
	}

	@Test
	public void xmlRoundTrip() {
		TableLog l = new TableLog();
		l.setEntityName("E");
		l.setChangeType("UPDATE");
		l.addPropertyLog("id", "1", "1");
		// The name holds XML markup characters and the new value is null; both must survive the
		// round trip as they were.
		l.addPropertyLog("name", "<a & \"b\">", null);
		String xml = TableLogUtils.toXml(l);
		assertTrue(xml, xml.startsWith("<el en=\"E\" ct=\"UPDATE\"><pls><pl pn=\"id\" ov=\"1\" nv=\"1\"/>"));
		TableLog r = TableLogUtils.fromXml(xml);
		assertEquals("E", r.getEntityName());
		assertEquals("UPDATE", r.getChangeType());
		assertEquals(2, r.getPropertyLogs().size());
		pl(r.getPropertyLogs().get(0), "id", "1", "1");
		pl(r.getPropertyLogs().get(1), "name", "<a & \"b\">", null);
	}

	@Test
	public void values() {
		String s = StringUtils.repeat("x", 60), s50 = StringUtils.repeat("y", 50);
		byte[] b = { 1, 2, 3 };
		ExampleNode p = new ExampleNode();
		p.setId(7L);
		String[] names = { "name", "data", "parent", "guid" };
		Type[] types = { Hibernate.STRING, Hibernate.BINARY, new ManyToOneType(ExampleNode.class.getName()), Hibernate.STRING };
		// The current state comes before the previous one, so s is the new name and s50 the old.
		// The unchanged guid is left out, while id is always logged first.
		TableLog l = TableLogUtils.makeUpdateTableLog(p, 5L, new Object[] { s, b, p, "g" },
				new Object[] { s50, null, null, "g" }, names, types);
		assertEquals(ExampleNode.class.getName(), l.getEntityName());
		assertEquals("UPDATE", l.getChangeType());
		List<TableLog.PropertyLog> ps = l.getPropertyLogs();
		assertEquals(4, ps.size());
		pl(ps.get(0), "id", "5", "5");
		// Strings over 50 characters keep 50, then add their length and hashCode; a 50-character
		// string stays whole. Byte arrays show their length and Arrays.hashCode, and an entity
		// reference shows its id, here 7.
		pl(ps.get(1), "name", s50, StringUtils.repeat("x", 50) + "... length=60 hashCode=" + s.hashCode());
		pl(ps.get(2), "data", null, "byte[] length=3 hashCode=" + Arrays.hashCode(b));
		pl(ps.get(3), "parent", null, "7");
		// For DELETE with no current state every property is logged with a null new value, even
		// data whose old value is null, so id plus four makes five.
		l = TableLogUtils.makeTableLog(p, 5L, null, new Object[] { "g", null, p, "g" }, names, types, "DELETE");
		assertEquals(5, l.getPropertyLogs().size());
		pl(l.getPropertyLogs().get(0), "id", "5", null);
		pl(l.getPropertyLogs().get(3), "parent", "7", null);
		pl(l.getPropertyLogs().get(4), "guid", "g", null);
	}

	@Test
	public void configInstalled() {
		// Only ExampleNode is configured.
		assertEquals(1, TableLogUtils.getTableConfigMap().size());
		assertNotNull(TableLogUtils.getTableConfigMap().get(ExampleNode.class.getName()));
	}
}
