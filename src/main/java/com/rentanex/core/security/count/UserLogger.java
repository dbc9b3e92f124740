package com.rentanex.core.security.count;

/**
 * User登录/登出LOGGER接口
 * <p>
 * 用于扩展<br>
 * <pre>{@code
 *     <bean id="userLogger" class="com.werp.base.UserLoggerImpl"/>
 * }</pre>
 * </p>
 */
public interface UserLogger {
    /**
     * logType "1" is a login and "4" is a logout.
     */
    public void log(Long userId, String ipAddress, String logType);
}
