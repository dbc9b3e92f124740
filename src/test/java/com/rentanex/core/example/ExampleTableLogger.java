/*
 * Table logger that accepts every entity name, keeps each log in a public list and prints it as
 * XML.
 */
package com.rentanex.core.example;

import com.rentanex.core.orm.log.ITableLogger;
import com.rentanex.core.orm.log.TableLog;
import com.rentanex.core.orm.log.TableLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's table logger: logs every entity class, prints each log as XML and keeps it.
 */
public class ExampleTableLogger implements ITableLogger {

	/**
	 * Unsynchronized and never trimmed here; ExampleFixture clears it before each test.
	 */
	public final List<TableLog> logs = new ArrayList<TableLog>();

	public Boolean isLog(String entityName) {
		return true;
	}

	public void log(TableLog tableLog) {
		logs.add(tableLog);
		System.out.println("table log: " + TableLogUtils.toXml(tableLog));
	}
}
