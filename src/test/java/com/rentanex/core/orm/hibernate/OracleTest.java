/*
 * Records what Oracle-specific code sends to JDBC through dynamic proxies, then compares the
 * recorded calls with the expected sequence.
 */
package com.rentanex.core.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentanex.core.c3p0.OracleConnectionCustomizer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.engine.SessionImplementor;
import org.hibernate.jdbc.Batcher;
import org.junit.Test;

/** The Oracle pieces, through a Connection that records what is sent to it. */
public class OracleTest {
	final List<String> calls = new ArrayList<String>();

	/**
	 * Each call is stored as its method name and arguments, with nested proxies shown as "proxy".
	 * Batcher, Connection and java.sql Statement or ResultSet returns become new recording
	 * proxies, int returns 42, boolean returns false, and all else null.
	 */
	Object proxy(Class<?> type) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				StringBuilder b = new StringBuilder(m.getName());
				for (Object o : a == null ? new Object[0] : a) {
					b.append(' ').append(o instanceof Proxy ? "proxy" : o);
				}
				calls.add(b.toString());
				Class<?> r = m.getReturnType();
				if (r == Batcher.class || r == Connection.class || r.getName().matches("java\\.sql\\.\\w*(Statement|ResultSet)")) {
					return proxy(r);
				}
				return r == int.class ? (Object) 42 : r == boolean.class ? (Object) false : null;
			}
		});
	}

	@Test
	public void generate() {
		IntegerIdGenerator g = new IntegerIdGenerator();
		g.configure(null, IdGeneratorTest.props("code", "STUDENT"), null);
		assertEquals(42, g.generate((SessionImplementor) proxy(SessionImplementor.class), new Object()));
		// The long prepareCall text is checked by pattern and removed so the remaining calls
		// compare as a list. The getInt 2 call yields the proxy's 42, which generate returns.
		assertTrue(calls.remove(2).matches("(?s)prepareCall DECLARE.* key := \\?;.*\\?:=no;\nend;"));
		assertEquals(Arrays.asList("getBatcher", "openConnection", "setString 1 STUDENT",
				"registerOutParameter 2 " + Types.INTEGER, "execute", "getInt 2", "close", "getBatcher",
				"closeConnection proxy"), calls);
	}

	@Test
	public void onAcquire() throws Exception {
		// The customizer runs one statement setting the session date format, then closes it.
		new OracleConnectionCustomizer().onAcquire((Connection) proxy(Connection.class), "t");
		assertEquals(Arrays.asList("createStatement", "execute alter session set nls_date_format = 'YYYY-MM-DD HH24:MI:SS'", "close"), calls);
	}

	@Test
	public void dialect() {
		// Types.CHAR maps to Hibernate's string type.
		assertEquals("string", new Oracle10gDialect().getHibernateTypeName(Types.CHAR));
	}
}
