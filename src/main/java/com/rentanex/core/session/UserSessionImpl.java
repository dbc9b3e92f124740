/*
 * A serializable bean of four login values, each stored as set and exposed through the UserSession
 * interface it implements.
 */
package com.rentanex.core.session;

import java.io.Serializable;

/**
 * The login record kept in the session by the session listeners.
 */
public class UserSessionImpl implements UserSession, Serializable {

	/**
	 * Fixed, so recompiling does not change the identifier that deserialization of a stored
	 * session checks.
	 */
	private static final long serialVersionUID = 1L;

	private Long userId;

	private String loginName;

	private String displayName;

	private String remoteAddress;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}
}
