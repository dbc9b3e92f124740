package com.rentanex.core.orm.log;

/**
 * Decides per entity name whether changes are logged, and writes the TableLog.
 */
public interface ITableLogger {

    /**
     * 判断是否需要记录日志
     *
     * @return
     */
    Boolean isLog(String entityName);

    /**
     * 记录日志
     *
     * @param tableLog
     */
    void log(TableLog tableLog);

}
