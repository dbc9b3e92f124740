/*
 * Lazily created single instance that forwards each record to the Spring bean named "userLogger",
 * looked up again on every call.
 */
package com.rentanex.core.security.count;

import com.rentanex.core.utils.SpringUtils;

/**
 * 用户登录/登出记录日志
 */
public class UserLoggerUtils {

    private static UserLoggerUtils instance = null;

    private UserLoggerUtils() {
    }

    public static UserLoggerUtils getInstance() {
        if (instance == null) {
            instance = new UserLoggerUtils();
        }
        return instance;
    }

    public void log(Long id, String ipAddress, String logType) {
        UserLogger logger = (UserLogger) SpringUtils.getBean("userLogger");
        logger.log(id, ipAddress, logType);
    }
}
