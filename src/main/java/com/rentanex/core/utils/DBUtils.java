package com.rentanex.core.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.DbUtils;

public class DBUtils {


	/**
	 * One connection and one statement are shared by all callers; each getConnection call replaces
	 * the stored reference.
	 */
	private static Connection connection =null;
	private static Statement statement=null;
	public static Connection getConnection(String driverName,String connString,String username,String password) throws Exception{
		try {
			DbUtils.loadDriver(driverName);
			connection = DriverManager.getConnection(connString, username, password);
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}
		return connection;
	}
	
	public static Statement getStatement() throws Exception{
		if(connection==null){
			throw new Exception("数据库Connetion未建立,请先建立数据库链接!");
		}
		statement = connection.createStatement();
		return statement;
	}
	
	
	public static void execute(String sql) throws Exception{
		if(connection==null){
			throw new Exception("数据库Connetion未建立,请先建立数据库链接!");
		}
		// getStatement must have been called after getConnection before any SQL can run.
		if(statement==null){
			throw new Exception("请先建立Statement!");
		}
		statement.execute(sql);
	}
	
	public static void close(boolean isRollback){
			try{
				if(connection!=null){
					if(isRollback){
						connection.rollback();
					}else{
						// Calling commit while auto-commit is on throws SQLException, so commit
						// runs only in manual-commit mode.
						if(!connection.getAutoCommit()){
							connection.commit();
						}
					}
				}
				if(connection!=null){
					connection.close();
				}
				if(statement!=null){
					statement.close();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
	}
}
