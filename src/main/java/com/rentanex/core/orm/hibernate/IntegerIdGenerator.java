/*
 * Hibernate identifier generator that draws integer ids from a per-code counter row in a sequence
 * table, on its own connection from the session's batcher. configure takes the code and table from
 * mapping parameters; without a code, the first entity's upper-case simple class name is used.
 * generate runs one Oracle PL/SQL block that locks, reads and bumps the row. generate2 does the
 * same with separate JDBC statements against the configured table. The stored lastid is the next
 * id to hand out.
 */
package com.rentanex.core.orm.hibernate;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.type.Type;
import org.hibernate.util.PropertiesHelper;

/**
 *  自定义的 Hibernate 主键生成策略
 *  <pre>Example:
 *  ###########ENTITY#################
 *  import com.rentanex.core.orm.hibernate.IntegerIdGenerator;
 * 	@Id@GenericGenerator(name = "generator", strategy = "com.rentanex.core.orm.hibernate.IntegerIdGenerator", parameters = {@Parameter(name = "code", value = "Student")})
 *  @GeneratedValue(generator = "generator")
 * 	@Column(name = "ID", unique = true, nullable = false, scale = 38)
 * 	public Integer getId()
 *  ###########ENTITY#################
 * 
 *  ###########CREATE TABLE#################
 *  -- ID Seq.
 *  create table SYS_SEQUENCE (
 *  	CODE	VARCHAR(50)	NOT NULL,
 *  	LASTID	INTEGER	NOT NULL,
 *  	primary key (CODE)
 *  );
 *  insert into SYS_SEQUENCE (CODE,LASTID) values ('STUDENT',1);
 *  ###########CREATE TABLE#################
 *  </pre>
 * @see ORACLE Dialect
 *
 */
public class IntegerIdGenerator implements IdentifierGenerator, Configurable {
	
	
	/**
	 * Once filled from a class name it stays, so one instance serves a single counter.
	 */
	private String code = null;
	/**
	 * Only generate2 reads this, because the PL/SQL block names sys_sequence itself.
	 */
	private String table = "sys_sequence";
	/**
	 * Locks the row and reads lastid into no. With no row, no is 1 and a row with lastid 2 is
	 * inserted; if another session inserted first, the DUP_VAL_ON_INDEX branch rereads and bumps
	 * it. A stored value above 1 is bumped in place, and no is returned. Example: lastid 5 returns
	 * 5 and leaves 6, and no row returns 1 and leaves 2.
	 */
	private static final String executeSql = "DECLARE\n"
    											+"   no INTEGER;\n"
    											+"   key VARCHAR(50);\n"
    											+"begin \n"
    											+" key := ?;\n"
    											+" begin select lastid into no  from sys_sequence where code = key for update;\n"
    											+" exception when no_data_found then no := 1;\n"
    											+" end; \n\n"
    											+" if no>1 then\n"
    											+"    update sys_sequence set lastid=no+1 where code=key;\n"
    											+" else\n"
    											+"    begin\n"
    											+"    insert into sys_sequence (code,lastid) values(key,2);\n"
    											+"    exception when DUP_VAL_ON_INDEX then\n"
    											+"       select lastid into no  from sys_sequence where code = key for update;\n"
    											+"       update sys_sequence set lastid=no+1 where code=key;\n"
    											+"    end;\n"
    											+" end if;\n"
    											+"?:=no;\n"
    									        +"end;";

	@Override
	public Serializable generate(SessionImplementor session, Object object)
		throws HibernateException {
		// Released in the outer finally whether or not the call succeeds.
		Connection conn = session.getBatcher().openConnection();
		try {
			if (code == null) {
				code = object.getClass().getSimpleName().toUpperCase();
			}
			CallableStatement qps = null;
			try {
				qps = conn.prepareCall(executeSql);
				// Parameter 1 is the code, and parameter 2 is the integer out value.
				qps.setString(1, code);
				qps.registerOutParameter(2, Types.INTEGER);
				qps.execute();
				int lastid = qps.getInt(2);
				return lastid;
			} catch (Exception e) {
				e.printStackTrace();
				// The cause is printed, not chained, so the exception carries only the code.
				throw new RuntimeException("Get Id Exception:Code=" + code);
			} finally {
				try {
					if (qps != null) {
						qps.close();
					}
				} catch (SQLException e) {
					throw new RuntimeException("Get Id Exception:Code=" + code);
				}
			}

		} finally {
			session.getBatcher().closeConnection(conn);
		}
	}

	/**
	 * Same counter with plain JDBC, synchronized on this instance: select for update, then update
	 * to lastid + 1, or with no row return 1 and insert 2. Example: lastid 9 returns 9 and leaves
	 * 10.
	 */
	public synchronized Serializable generate2(SessionImplementor session,
		Object object) throws HibernateException {
		Connection conn = session.getBatcher().openConnection();
		Integer lastid = null;
		if (code == null) {
			code = object.getClass().getSimpleName().toUpperCase();
		}
		PreparedStatement qps = null;
		try {
			// held row lock for update
			qps = conn.prepareStatement("select lastid from " + table
				+ " where code=? for update");
			qps.setString(1, code);
			ResultSet rs = qps.executeQuery();
			if (rs.next()) {
				lastid = rs.getInt("lastid");
			}
			rs.close();
			qps.close();
			// insert row and lock it
			if (lastid == null) {
				lastid = 1;
				qps = conn.prepareStatement("insert into " + table
					+ "(code,lastid) values(?,?)");
				qps.setString(1, code);
				qps.setInt(2, lastid + 1);
			} else {// update row and lock it
				qps = conn.prepareStatement("update " + table
					+ " set lastid=? where code=?");
				// Indexes follow the SQL: lastid is the first placeholder and code the second.
				qps.setString(2, code);
				qps.setInt(1, lastid + 1);
			}
			qps.execute();
		} catch (Exception e) {
			throw new RuntimeException("Get Id Exception:Code=" + code);
		} finally {
			try {
				if (qps != null) {
					qps.close();
				}
			} catch (SQLException e) {
				throw new RuntimeException("Get Id Exception:Code=" + code);
			} finally {
				session.getBatcher().closeConnection(conn);
			}
		}
		return lastid;
	}

	@Override
	public void configure(Type type, Properties params, Dialect d)
		throws MappingException {
		// A missing code stays null until generate falls back on the class name, and table
		// defaults to sys_sequence.
		code = PropertiesHelper.getString("code", params, null);
		table = PropertiesHelper.getString("table", params, "sys_sequence");
	}

}
