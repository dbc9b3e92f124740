/*
 * Drives the Hibernate interceptor through saves, edits and deletes of ExampleNode. It checks the
 * audit fields, tree codes, leaf flags and GUIDs the interceptor fills, and the TableLog records
 * it hands to logger. logger.logs grows with every write in order, so tests find entries by
 * position, often from the end through last().
 */
package com.rentanex.core.orm.hibernate;

import static org.junit.Assert.*;

import com.rentanex.core.example.ExampleFixture;
import com.rentanex.core.example.ExampleNode;
import com.rentanex.core.orm.log.TableLog;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;
import org.junit.Test;

public class HibernateInterceptorTest extends ExampleFixture {

	/**
	 * Flattens a log into property name to "old>new", where a null side prints as "null", e.g.
	 * "null>r" for an inserted name.
	 */
	static Map<String, String> m(TableLog l) {
		Map<String, String> m = new HashMap<String, String>();
		for (TableLog.PropertyLog p : l.getPropertyLogs()) {
			m.put(p.getPropertyName(), p.getOldValue() + ">" + p.getNewValue());
		}
		return m;
	}

	TableLog last() {
		return logger.logs.get(logger.logs.size() - 1);
	}

	@Test
	public void insert() {
		ExampleNode r = new ExampleNode("r", null), a = new ExampleNode("a", r), b = new ExampleNode("b", r);
		save(r, a, b);
		// Each level adds a five-digit segment and siblings count up from 1, so r's children get
		// 00001.00001 and 00001.00002.
		assertEquals("r=00001 a=00001.00001 b=00001.00002", tree());
		a = get(a.getId());
		assertNotNull(a.getCreateTime());
		assertNotNull(a.getUpdateTime());
		assertEquals("admin", a.getCreateUser());
		assertEquals("admin", a.getUpdateUser());
		assertTrue(a.getIsLeaf());
		assertFalse(get(r.getId()).getIsLeaf());
		assertEquals(36, a.getGuid().length());
		assertFalse(a.getGuid().equals(get(b.getId()).getGuid()));
		TableLog l = logger.logs.get(0);
		assertEquals("INSERT", l.getChangeType());
		assertEquals(ExampleNode.class.getName(), l.getEntityName());
		assertEquals("null>" + r.getId(), m(l).get("id"));
		assertEquals("null>r", m(l).get("name"));
		assertEquals(10, m(l).size());
		// With a null principal, or a char array instead of a name, the user fields stay null
		// while the times are still set.
		login(null);
		ExampleNode x = new ExampleNode("x", null);
		save(x);
		login("anonymous".toCharArray());
		ExampleNode y = new ExampleNode("y", null);
		save(y);
		assertNull(get(x.getId()).getCreateUser());
		assertNull(get(y.getId()).getUpdateUser());
		assertNotNull(get(y.getId()).getCreateTime());
	}

	@Test
	public void treeIdIncrease() {
		// The step sets how far sibling codes advance: p=00010, q=00020, and p's first child
		// 00010.00010. The finally block restores 1 because interceptor is shared with the other
		// tests.
		interceptor.setTreeIdIncrease(10);
		try {
			ExampleNode p = new ExampleNode("p", null), q = new ExampleNode("q", null);
			save(p, q, new ExampleNode("c", p));
		} finally {
			interceptor.setTreeIdIncrease(1);
		}
		assertEquals("p=00010 c=00010.00010 q=00020", tree());
	}

	@Test
	public void update() {
		final ExampleNode n = new ExampleNode("n1", null);
		// A preset update time survives the insert unchanged.
		n.setUpdateTime(new Timestamp(0));
		save(n);
		assertEquals(new Timestamp(0), get(n.getId()).getUpdateTime());
		login("bob");
		tx.execute(new Tx() {
			protected void run() {
				((ExampleNode) treeService.get(n.getId())).setName("n2");
			}
		});
		ExampleNode u = get(n.getId());
		assertTrue(u.getUpdateTime().getTime() > 0);
		assertEquals("bob", u.getUpdateUser());
		assertEquals("admin", u.getCreateUser());
		// The log holds id, even though it is unchanged, plus only the changed name, updateUser
		// and updateTime: four entries.
		Map<String, String> m = m(last());
		assertEquals("UPDATE", last().getChangeType());
		assertEquals(n.getId() + ">" + n.getId(), m.get("id"));
		assertEquals("n1>n2", m.get("name"));
		assertEquals("admin>bob", m.get("updateUser"));
		assertTrue(m.containsKey("updateTime"));
		assertEquals(4, m.size());
		tx.execute(new Tx() {
			protected void run() {
				ExampleNode e = (ExampleNode) treeService.get(n.getId());
				e.setName("n3");
				// Values set explicitly in the same flush are kept, not replaced by the current
				// time and user.
				e.setUpdateTime(new Timestamp(1000));
				e.setUpdateUser("carl");
			}
		});
		u = get(n.getId());
		assertEquals(new Timestamp(1000), u.getUpdateTime());
		assertEquals("carl", u.getUpdateUser());
	}

	@Test
	public void delete() {
		ExampleNode r = new ExampleNode("r", null), a = new ExampleNode("a", r), b = new ExampleNode("b", r);
		save(r, a, b);
		del(a.getId());
		// r still has b, so it stays a non-leaf. Removing b flips it and logs an UPDATE after the
		// DELETE, which is why the DELETE sits second from last.
		assertFalse(get(r.getId()).getIsLeaf());
		del(b.getId());
		assertTrue(get(r.getId()).getIsLeaf());
		TableLog l = logger.logs.get(logger.logs.size() - 2);
		assertEquals("DELETE", l.getChangeType());
		assertEquals(b.getId() + ">null", m(l).get("id"));
		assertEquals("b>null", m(l).get("name"));
		assertEquals(r.getId() + ">null", m(l).get("parent"));
		assertEquals("UPDATE", last().getChangeType());
		assertEquals("false>true", m(last()).get("isLeaf"));
	}

	void del(final Long id) {
		tx.execute(new Tx() {
			protected void run() {
				hibernateService.delete((ExampleNode) treeService.get(id));
			}
		});
	}

	@Test
	public void tableLogNotLogged() {
		String[] names = { "entityName" };
		Object[] state = { "x" };
		Type[] types = { Hibernate.STRING };
		assertFalse(interceptor.onSave(new TableLog(), 1L, state, names, types));
		interceptor.onFlushDirty(new TableLog(), 1L, state, new Object[] { "y" }, names, types);
		interceptor.onDelete(new TableLog(), 1L, state, names, types);
		assertTrue(logger.logs.isEmpty());
	}
}
