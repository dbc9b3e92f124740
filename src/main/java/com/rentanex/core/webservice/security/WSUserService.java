package com.rentanex.core.webservice.security;

import com.rentanex.core.security.user.BaseUser;

/**
 * WebService用户获取类<br>
 * 
 *
 */
public interface WSUserService {
	/**
	 * 通过用户标识获取用户
	 * @param id 用户标识
	 * @return
	 */
	public BaseUser getUser(String id);
}
