/*
 * Uses DBUtils' static connection and statement calls against in-memory H2 databases, checking the
 * errors for calls out of order, what close(true) and close(false) do to uncommitted work, that a
 * failed close still closes the statement, and that another thread's connection does not replace
 * this one. Results are read back through plain DriverManager connections, which never go through
 * DBUtils' own state.
 */
package com.rentanex.core.utils;

import static org.junit.Assert.*;

import java.sql.*;

import org.junit.Test;

public class DBUtilsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps this named in-memory database alive after its connections close, so
	 * count() and the final query can still see the tables.
	 */
	static final String URL = "jdbc:h2:mem:dbutils;DB_CLOSE_DELAY=-1";

	static Connection open() throws Exception {
		return DBUtils.getConnection("org.h2.Driver", URL, "sa", "");
	}

	/**
	 * Opens its own JDBC connection so counting leaves DBUtils' current connection alone.
	 */
	static int count(int v) throws Exception {
		Connection c = DriverManager.getConnection(URL, "sa", "");
		PreparedStatement ps = c.prepareStatement("select count(*) from t where v = ?");
		ps.setInt(1, v);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int n = rs.getInt(1);
		c.close();
		return n;
	}

	@Test
	public void executeAndClose() throws Exception {
		try {
			// Calls must go connection, then statement, then execute; each step before its
			// predecessor fails with the messages asserted here.
			DBUtils.getStatement();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("数据库Connetion未建立"));
		}
		open();
		try {
			DBUtils.execute("create table t (v int)");
			fail();
		} catch (Exception e) {
			assertEquals("请先建立Statement!", e.getMessage());
		}
		DBUtils.getStatement();
		DBUtils.execute("create table t (v int)");
		DBUtils.execute("insert into t values (1)");
		DBUtils.close(false);
		open().setAutoCommit(false);
		DBUtils.getStatement();
		DBUtils.execute("insert into t values (2)");
		// With auto-commit off, close(true) discards the insert of 2, while close(false) below
		// keeps the insert of 3; 1 was written with auto-commit on.
		DBUtils.close(true);
		open().setAutoCommit(false);
		DBUtils.getStatement();
		DBUtils.execute("insert into t values (3)");
		DBUtils.close(false);
		assertEquals(1, count(1));
		assertEquals(0, count(2));
		assertEquals(1, count(3));
	}

	@Test
	public void closesOnFailureAndKeepsThreadsApart() throws Exception {
		DBUtils.getConnection("org.h2.Driver", "jdbc:h2:mem:down", "sa", "");
		Statement s = DBUtils.getStatement();
		DBUtils.execute("shutdown");
		// The database is shut down, so closing fails inside, yet the statement must still end up
		// closed.
		DBUtils.close(false);
		assertTrue(s.isClosed());
		open();
		Thread t = new Thread() {
			public void run() {
				try {
					DBUtils.getConnection("org.h2.Driver", "jdbc:h2:mem:other", "sa", "");
					// The other thread's exceptions are ignored; only its effect on the main
					// thread's connection matters.
					DBUtils.close(false);
				} catch (Exception e) {
				}
			}
		};
		t.start();
		t.join();
		// The connection from open() must survive the other thread's connect and close, which the
		// table created in the dbutils database proves.
		DBUtils.getStatement();
		DBUtils.execute("create table p (v int)");
		DBUtils.close(false);
		DriverManager.getConnection(URL, "sa", "").createStatement().executeQuery("select * from p").close();
	}
}
