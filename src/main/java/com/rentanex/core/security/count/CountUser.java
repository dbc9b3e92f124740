/*
 * A serializable bean describing one session's user: identity, address and two timestamps, each
 * stored exactly as set.
 */
package com.rentanex.core.security.count;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One tracked session of UserSessionListener: who is online, from where and since when.
 */
public class CountUser implements Serializable {

	/**
	 * Fixed, so recompiling the class does not change the identifier that deserialization checks.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;

	private String username;

	private String realName;

	private String userIp;

	/**
	 * The setters store the given Timestamp itself, and Timestamp is mutable, so a caller that
	 * changes it later also changes this record.
	 */
	private Timestamp loginDate;

	private Timestamp lastVisitDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public Timestamp getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Timestamp loginDate) {
		this.loginDate = loginDate;
	}

	public Timestamp getLastVisitDate() {
		return lastVisitDate;
	}

	public void setLastVisitDate(Timestamp lastVisitDate) {
		this.lastVisitDate = lastVisitDate;
	}
}
