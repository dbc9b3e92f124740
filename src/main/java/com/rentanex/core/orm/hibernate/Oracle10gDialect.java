/*
 * Registers JDBC CHAR as Hibernate's string type, so native SQL queries read CHAR columns as
 * String values.
 */
package com.rentanex.core.orm.hibernate;

import java.sql.Types;

import org.hibernate.Hibernate;

/**
 * @Description: Oracle10g数据库方言类，将CHAR类型映射为Hibernate的String类型，供hibernate命名SQL方式查询时使用。
 */
public class Oracle10gDialect extends org.hibernate.dialect.Oracle10gDialect {

	public Oracle10gDialect() {
		super();
		registerHibernateType(Types.CHAR, Hibernate.STRING.getName());
	}
}
