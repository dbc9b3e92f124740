/*
 * Runs LongIdGenerator and IntegerIdGenerator against the fixture's H2 session and against
 * OracleTest's recording proxy. Each sequence row is keyed by CODE, and its LASTID holds the next
 * number to hand out: after ids 1, 2 and 3 it reads 4.
 */
package com.rentanex.core.orm.hibernate;

import com.rentanex.core.example.ExampleFixture;
import static org.junit.Assert.assertEquals;


import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.engine.SessionImplementor;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class IdGeneratorTest extends ExampleFixture {
	@Autowired
	DataSource ds;

	/**
	 * The generators read the id through getId, so a preset id such as 7 comes back unchanged and
	 * only a null id draws from the sequence.
	 */
	public static class Thing {
		Long id;

		public Long getId() {
			return id;
		}
	}

	static Properties props(String key, String value) {
		Properties p = new Properties();
		p.setProperty(key, value);
		return p;
	}

	@Test
	public void onH2() {
		final JdbcTemplate jt = new JdbcTemplate(ds);
		jt.execute("create table I4_SEQ (CODE varchar(50) primary key, LASTID int)");
		tx.execute(new Tx() {
			public void run() {
				SessionImplementor s = (SessionImplementor) hibernateService.getSession();
				Thing t = new Thing();
				t.id = 7L;
				LongIdGenerator l = new LongIdGenerator();
				l.configure(null, props("code", "I4L"), null);
				assertEquals(7L, l.generate(s, t));
				t.id = null;
				assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(l.generate(s, t), l.generate(s, t), l.generate(s, t)));
				l = new LongIdGenerator();
				// Without a code property the key becomes THING, from the entity class, and that
				// SYS_SEQUENCE row reads 2 after one id.
				l.configure(null, new Properties(), null);
				assertEquals(1L, l.generate(s, t));
				assertEquals(2, jt.queryForInt("select LASTID from SYS_SEQUENCE where CODE = ?", "THING"));

				IntegerIdGenerator g = new IntegerIdGenerator();
				g.configure(null, props("code", "I4I"), null);
				assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(g.generate2(s, t), g.generate2(s, t), g.generate2(s, t)));
				g = new IntegerIdGenerator();
				// The table property moves the counter into I4_SEQ, created empty above. There
				// THING starts at 1, apart from the SYS_SEQUENCE row of the same name.
				g.configure(null, props("table", "I4_SEQ"), null);
				assertEquals(Arrays.asList(1, 2), Arrays.asList(g.generate2(s, t), g.generate2(s, t)));
				assertEquals(3, jt.queryForInt("select LASTID from I4_SEQ where CODE = ?", "THING"));
				assertEquals(4, jt.queryForInt("select LASTID from SYS_SEQUENCE where CODE = ?", "I4I"));
			}
		});
		jt.execute("drop table I4_SEQ");
	}

	@Test
	public void closesStatements() {
		OracleTest o = new OracleTest();
		LongIdGenerator l = new LongIdGenerator();
		l.configure(null, props("code", "X"), null);
		// Through the recording proxy the generator still returns 1, and exactly three close calls
		// must be recorded.
		assertEquals(1L, l.generate((SessionImplementor) o.proxy(SessionImplementor.class), new Thing()));
		assertEquals(3, Collections.frequency(o.calls, "close"));
	}
}
