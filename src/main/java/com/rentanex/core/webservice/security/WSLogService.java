package com.rentanex.core.webservice.security;

/**
 * 
 * 调用WebService日志<br>
 *
 */
public interface WSLogService {
	/**
	 * 记录日志
	 * @param username
	 * @param serviceName
	 */
	public void log(String username, String serviceName);
	
	/**
	 * 记录日志
	 * @param username
	 * @param serviceName
	 * @param ip
	 * @param sessionId
	 */
	public void log(String username, String serviceName, String ip, String sessionId);
}
