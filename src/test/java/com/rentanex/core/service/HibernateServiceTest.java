package com.rentanex.core.service;

import static org.junit.Assert.*;

import com.rentanex.core.example.ExampleNode;
import com.rentanex.core.orm.hibernate.DbCase;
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

public class HibernateServiceTest extends DbCase {
	@Autowired
	HibernateService hs;
	@Autowired
	TreeService ts;
	@Autowired
	SessionFactory sf;

	static final String Q = "from ExampleNode where name like ? order by name";

	ExampleNode node(String name, ExampleNode parent) {
		ExampleNode n = new ExampleNode(name, parent);
		hs.save(n);
		hs.flush();
		return n;
	}

	@Test
	public void crud() {
		tx(new Tx() {
			public void run() {
				ExampleNode a = node("d-a", null);
				ExampleNode b = new ExampleNode("d-b", a);
				hs.insert(b);
				assertEquals(Arrays.asList(a, b), hs.findByQuery(Q, "d-%"));
				hs.evict(b);
				assertFalse(hs.getSession().contains(b));
				assertTrue(hs.getSession().contains(a));
				b.setName("d-c");
				hs.update(b);
				hs.flush();
				assertEquals("d-c", hs.findUnique("select name from ExampleNode where id = ?", b.getId()));
				hs.delete(b);
				hs.flush();
				assertEquals(1L, hs.findUnique("select count(*) from ExampleNode where name like ?", "d-%"));

				hs.evict(a);
				hs.evict();
				EntityService<ExampleNode, Long> es = new EntityService<ExampleNode, Long>();
				es.initDao(sf, ExampleNode.class);
				ExampleNode g = es.get(a.getId());
				assertNotSame(a, g);
				assertEquals("d-a", g.getName());
				assertSame(g, ts.get(a.getId()));
				assertNull(ts.get(-1L));
			}
		});
	}

	@Test
	public void queries() {
		tx(new Tx() {
			public void run() {
				for (int i = 5; i > 0; i--) {
					node("p-" + i, null);
				}
				Page<Serializable> p = new Page<Serializable>();
				p.setPageSize(2);
				String hql = "select n from ExampleNode n where n.name like ? order by n.name";
				hs.findByPage(p, hql, "p-%");
				assertEquals(5, p.getRecords());
				assertEquals(3, p.getTotalPages());
				assertEquals(Arrays.asList("p-1", "p-2"), names(p.getRows()));
				p.setPage(3);
				assertEquals(Arrays.asList("p-5"), names(hs.findByPage(p, hql, "p-%").getRows()));
				assertEquals(5, hs.findByCriteria(
						DetachedCriteria.forClass(ExampleNode.class).add(Restrictions.like("name", "p-%"))).size());

				List rows = hs.findBySql("select ID, trim(NAME) from EXAMPLE_NODE order by ID");
				assertEquals(rows.size(), hs.executeBySql("update EXAMPLE_NODE set UPDATE_USER = NAME"));
				// H2 hands Hibernate a plain column's name, not its alias: the aliases name expressions
				List maps = hs.findBySql2Map("select trim(NAME) as N, trim(UPDATE_USER) as U from EXAMPLE_NODE order by ID");
				assertEquals(rows.size(), maps.size());
				for (int i = 0; i < rows.size(); i++) {
					Map m = (Map) maps.get(i);
					assertEquals(((Object[]) rows.get(i))[1], m.get("N"));
					assertEquals(m.get("N"), m.get("U"));
				}
			}
		});
	}

	@Test
	public void filter() {
		tx(new Tx() {
			public void run() {
				node("f-a", null);
				node("f-b", null);
				hs.enableFilter("byName").setParameter("name", "f-a");
				assertEquals(Arrays.asList("f-a"), names(hs.findByQuery("from ExampleNode")));
				hs.disableFilter("byName");
				assertEquals(Arrays.asList("f-a", "f-b"), names(hs.findByQuery(Q, "f-%")));
			}
		});
	}

	static List<String> names(List<?> nodes) {
		List<String> l = new ArrayList<String>();
		for (Object n : nodes) {
			l.add(((ExampleNode) n).getName());
		}
		return l;
	}
}
