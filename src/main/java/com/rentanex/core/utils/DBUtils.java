/*
 * Keeps one JDBC connection and one statement per thread in ThreadLocals. The expected order is
 * getConnection, then getStatement, then any number of execute calls, then close. Both
 * getStatement and execute throw if the earlier steps have not run on the same thread. close
 * commits or rolls back, closes both objects and clears the thread's slots.
 */
package com.rentanex.core.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.DbUtils;

public class DBUtils {


	/**
	 * Each thread keeps its own connection and statement; each getConnection call replaces the
	 * calling thread's stored reference, and close clears it.
	 */
	private static ThreadLocal<Connection> connection = new ThreadLocal<Connection>();
	private static ThreadLocal<Statement> statement = new ThreadLocal<Statement>();
	public static Connection getConnection(String driverName,String connString,String username,String password) throws Exception{
		try {
			DbUtils.loadDriver(driverName);
			connection.set(DriverManager.getConnection(connString, username, password));
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}
		return connection.get();
	}
	
	public static Statement getStatement() throws Exception{
		if(connection.get()==null){
			throw new Exception("数据库Connetion未建立,请先建立数据库链接!");
		}
		// Each call creates a new statement. execute and close use only the most recent one.
		statement.set(connection.get().createStatement());
		return statement.get();
	}
	
	
	public static void execute(String sql) throws Exception{
		if(connection.get()==null){
			throw new Exception("数据库Connetion未建立,请先建立数据库链接!");
		}
		if(statement.get()==null){
			throw new Exception("请先建立Statement!");
		}
		statement.get().execute(sql);
	}
	
	public static void close(boolean isRollback){
			try{
				if(connection.get()!=null){
					// Under JDBC, rollback throws when the connection is in auto-commit mode. That
					// exception is printed, and cleanup still runs.
					if(isRollback){
						connection.get().rollback();
					}else{
						// With auto-commit on, each statement was already committed when it ran,
						// so commit is needed only when it is off.
						if(!connection.get().getAutoCommit()){
							connection.get().commit();
						}
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				// The finally block closes and clears the slots even if commit or rollback failed.
				// closeQuietly accepts null arguments and swallows close errors.
				DbUtils.closeQuietly(connection.get(), statement.get(), null);
				connection.remove();
				statement.remove();
			}
	}
}
