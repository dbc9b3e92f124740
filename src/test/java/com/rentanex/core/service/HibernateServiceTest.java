/*
 * Exercises hibernateService and treeService against ExampleNode rows, each test wrapping its
 * steps in one tx.execute callback. node() is the usual way to create rows: it saves and flushes
 * at once, so later HQL, criteria and native SQL queries see the row. The three tests cover the
 * session lifecycle (insert, evict, update, delete), paged and raw SQL queries, and a named
 * Hibernate filter.
 */
package com.rentanex.core.service;

import static org.junit.Assert.*;

import com.rentanex.core.example.ExampleNode;
import com.rentanex.core.example.ExampleFixture;
import com.rentanex.core.orm.hibernate.EntityService;
import com.rentanex.core.orm.hibernate.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class HibernateServiceTest extends ExampleFixture {
	@Autowired
	SessionFactory sf;

	/**
	 * Positional HQL ordered by name, so a prefix such as "d-%" returns that test's nodes in name
	 * order, whatever order they were saved in.
	 */
	static final String Q = "from ExampleNode where name like ? order by name";

	/**
	 * Flushes right after saving so the row is in the database, and has its id, before any query
	 * in the same transaction runs.
	 */
	ExampleNode node(String name, ExampleNode parent) {
		ExampleNode n = new ExampleNode(name, parent);
		hibernateService.save(n);
		hibernateService.flush();
		return n;
	}

	@Test
	public void crud() {
		tx.execute(new Tx() {
			public void run() {
				ExampleNode a = node("d-a", null);
				ExampleNode b = new ExampleNode("d-b", a);
				hibernateService.insert(b);
				assertEquals(Arrays.asList(a, b), hibernateService.findByQuery(Q, "d-%"));
				// Only b leaves the session; the next two assertions check that a stays attached.
				hibernateService.evict(b);
				assertFalse(hibernateService.getSession().contains(b));
				assertTrue(hibernateService.getSession().contains(a));
				b.setName("d-c");
				// b is detached here, so update re-attaches it and the flush writes the new name,
				// which the scalar query then reads back.
				hibernateService.update(b);
				hibernateService.flush();
				assertEquals("d-c", hibernateService.findUnique("select name from ExampleNode where id = ?", b.getId()));
				hibernateService.delete(b);
				hibernateService.flush();
				// HQL count(*) comes back as a Long, hence 1L; only a is left under the "d-"
				// prefix.
				assertEquals(1L, hibernateService.findUnique("select count(*) from ExampleNode where name like ?", "d-%"));

				hibernateService.evict(a);
				// With a evicted and the no-argument evict called, the lookup below has to load a
				// new instance, which assertNotSame checks.
				hibernateService.evict();
				EntityService<ExampleNode, Long> es = new EntityService<ExampleNode, Long>();
				es.initDao(sf, ExampleNode.class);
				ExampleNode g = es.get(a.getId());
				assertNotSame(a, g);
				assertEquals("d-a", g.getName());
				// assertSame holds because treeService reads through the same session that es just
				// loaded g into.
				assertSame(g, treeService.get(a.getId()));
				assertNull(treeService.get(-1L));
			}
		});
	}

	@Test
	public void queries() {
		tx.execute(new Tx() {
			public void run() {
				// Saving p-5 down to p-1 makes the order-by clause, not insertion order, decide
				// the row order checked below.
				for (int i = 5; i > 0; i--) {
					node("p-" + i, null);
				}
				Page<Serializable> p = new Page<Serializable>();
				p.setPageSize(2);
				String hql = "select n from ExampleNode n where n.name like ? order by n.name";
				hibernateService.findByPage(p, hql, "p-%");
				assertEquals(5, p.getRecords());
				// Five records at two per page give 5 / 2 rounded up = 3 pages; page 1 holds p-1
				// and p-2, page 3 only p-5.
				assertEquals(3, p.getTotalPages());
				assertEquals(Arrays.asList("p-1", "p-2"), names(p.getRows()));
				p.setPage(3);
				assertEquals(Arrays.asList("p-5"), names(hibernateService.findByPage(p, hql, "p-%").getRows()));
				assertEquals(5, hibernateService.findByCriteria(
						DetachedCriteria.forClass(ExampleNode.class).add(Restrictions.like("name", "p-%"))).size());

				List rows = hibernateService.findBySql("select ID, trim(NAME) from EXAMPLE_NODE order by ID");
				// The update has no where clause, so its returned count must equal the row count
				// of the whole table; rows.size() is used rather than 5 so any other rows in the
				// table don't break the check.
				assertEquals(rows.size(), hibernateService.executeBySql("update EXAMPLE_NODE set UPDATE_USER = NAME"));
				// H2 hands Hibernate a plain column's name, not its alias: the aliases name expressions
				List maps = hibernateService.findBySql2Map("select trim(NAME) as N, trim(UPDATE_USER) as U from EXAMPLE_NODE order by ID");
				assertEquals(rows.size(), maps.size());
				for (int i = 0; i < rows.size(); i++) {
					Map m = (Map) maps.get(i);
					assertEquals(((Object[]) rows.get(i))[1], m.get("N"));
					// UPDATE_USER was just copied from NAME, so each row's U matches its N, and N
					// matches column 1 of the row at the same index from findBySql.
					assertEquals(m.get("N"), m.get("U"));
				}
			}
		});
	}

	@Test
	public void filter() {
		tx.execute(new Tx() {
			public void run() {
				node("f-a", null);
				node("f-b", null);
				// While enabled, the filter limits even an unrestricted "from ExampleNode" to the
				// node named by its parameter.
				hibernateService.enableFilter("byName").setParameter("name", "f-a");
				assertEquals(Arrays.asList("f-a"), names(hibernateService.findByQuery("from ExampleNode")));
				// The filter stays on for the session until disabled; without this the query below
				// would return only f-a.
				hibernateService.disableFilter("byName");
				assertEquals(Arrays.asList("f-a", "f-b"), names(hibernateService.findByQuery(Q, "f-%")));
			}
		});
	}

	/**
	 * Casts every element to ExampleNode, so it also reads untyped lists such as Page rows; any
	 * other element type throws ClassCastException.
	 */
	static List<String> names(List<?> nodes) {
		List<String> l = new ArrayList<String>();
		for (Object n : nodes) {
			l.add(((ExampleNode) n).getName());
		}
		return l;
	}
}
