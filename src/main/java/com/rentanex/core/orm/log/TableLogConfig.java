package com.rentanex.core.orm.log;

/**
 * 
 * @Title: TableLogConfig.java 
 * @Description: log config define 
 */
public interface TableLogConfig {

}
