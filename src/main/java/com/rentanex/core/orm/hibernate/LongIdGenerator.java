/*
 * Hibernate identifier generator returning Long ids. An id already on the entity is reused.
 * Otherwise the per-code row in sys_sequence is locked with select for update, read and bumped by
 * plain JDBC on a connection from the session's batcher. The code comes from the code mapping
 * parameter or the entity's upper-case simple class name, and the stored lastid is the next id to
 * hand out.
 */
package com.rentanex.core.orm.hibernate;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.type.Type;
import org.hibernate.util.PropertiesHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  自定义的 Hibernate 主键生成策略,NUMBER类型的一律为Long
 * @see ORACLE Dialect
 */
public class LongIdGenerator implements IdentifierGenerator, Configurable {
	
	private static Logger log= LoggerFactory.getLogger(LongIdGenerator.class);

	/**
	 * Filled by configure or, on first use, from the class name, and then kept for later calls.
	 */
	private String code = null;
	private static final String executeSql = "DECLARE\n"
    											+"   no NUMBER(10);\n"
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


	/**
	 * 查询当前最大id
	 */
	private static final String SELECT_SQL = "select lastid from sys_sequence where code = ? for update";
	
	/**
	 * 在sys_sequence表中更新当前最大id
	 */
	private static final String UPDATE_SQL = "update sys_sequence set lastid=lastid+1 where code = ?";
	
	/**
	 * 在sys_sequence表中插入最大id
	 */
	private static final String INSERT_SQL = "insert into sys_sequence (code,lastid) values(?,?)";
 	
	@Override
	public Serializable generate(SessionImplementor session, Object object)
			throws HibernateException {
		//如果id值已经分配，则直接返回
		try{
    		// Any id value is turned into a Long through its text, so Integer 42 gives 42L. A bean
    		// with no id property, or an id that is not numeric, ends in the HibernateException
    		// below.
    		Object id =PropertyUtils.getProperty(object, "id");
    		if(id != null){
    			return Long.valueOf(id.toString());
    		}
    	}catch(Exception e){
    		throw new HibernateException("can't get id property value for object:"+object);
    	}
		if (code == null){
			code = object.getClass().getSimpleName().toUpperCase();
		}		
		Connection conn = session.getBatcher().openConnection();
		try{					
			// The id handed out when no row exists yet.
			Long lastid = 1l;
			PreparedStatement stmt=null;
			ResultSet rs = null;
			try{					
				//lock 表sys_sequence返回当前最大值				
				stmt =conn.prepareStatement(SELECT_SQL);
				stmt.setString(1, code);
				rs = stmt.executeQuery();
				// When the row is found, its value is the id, and lastid = lastid + 1 moves the
				// row on; example: stored 7 returns 7 and leaves 8. With no row, it returns 1 and
				// inserts 2.
				if(rs != null && rs.next()){
					//如果查询到值的话将当前id最大值取出来
					lastid = rs.getLong(1);
					stmt.close();
					stmt =conn.prepareStatement(UPDATE_SQL);
					stmt.setString(1, code);
					stmt.executeUpdate();
				}else{
					//当表中查不出将当前的id最大值插入表中
					stmt.close();
					stmt =conn.prepareStatement(INSERT_SQL);
					stmt.setString(1, code);
					stmt.setLong(2, lastid+1);
					stmt.executeUpdate();
				}
			}catch (SQLException e) {
				e.printStackTrace();
				// The SQL cause is printed, not chained.
				throw new HibernateException("Get Id Exception fail:Code=" + code);
			} finally {
				try {
					if(rs != null){
						rs.close();
					}
					if(stmt != null){
						stmt.close();
					}
				} catch (SQLException e) {
					throw new HibernateException("Get Id Exception fail because qps.close fail:Code=" + code);
				}
			}
			return lastid;
		} finally{
			// The connection goes back whether the id was found or an exception left the block.
			session.getBatcher().closeConnection(conn);
		}
		
	}
	

	@Override
	public void configure(Type type, Properties params, Dialect d)
		throws MappingException {
		// Only the code is read, because the table name is fixed in the SQL constants.
		code = PropertiesHelper.getString("code", params, null);
	}

}
