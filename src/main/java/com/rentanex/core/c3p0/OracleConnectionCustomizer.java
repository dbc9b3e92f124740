/*
 * Runs one statement on every connection c3p0 acquires, before the pool hands it out, setting the
 * Oracle session date format to year-month-day hour:minute:second for every later query on that
 * connection.
 */
package com.rentanex.core.c3p0;

import com.mchange.v2.c3p0.AbstractConnectionCustomizer;

import java.sql.Connection;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleConnectionCustomizer extends AbstractConnectionCustomizer {
	private static final Logger log = LoggerFactory.getLogger(OracleConnectionCustomizer.class);

	@Override
	public void onAcquire(Connection c, String parentDataSourceIdentityToken)
			throws Exception {
		super.onAcquire(c, parentDataSourceIdentityToken);
		Statement st = c.createStatement();
		String sql = "alter session set nls_date_format = 'YYYY-MM-DD HH24:MI:SS'";
		st.execute(sql);
		log.debug("execute sql:" + sql);
		st.close();
	}
}
