/*
 * Adapts the application's user to Spring Security's UserDetails. getUsername returns loginName,
 * getPassword and getAuthorities return the stored fields, and the four account-status checks
 * always pass. Beside that contract, it carries an id, a real name and a map of privileges by code
 * for the application's own checks. Serializing it requires the privileges and authorities it
 * holds to be serializable as well.
 */
package com.rentanex.core.security.user;

import com.rentanex.core.security.privilege.Privilege;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The logged-in user, the principal of Spring Security's Authentication. Applications extend or
 * fill it; its user name is the login name.
 */
public class BaseUser implements UserDetails, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String loginName;

	private String realName;

	private String password;

	/** The user's privileges, keyed by privilege code. */
	private Map<String, Privilege> privilegeList = new HashMap<String, Privilege>();

	/**
	 * Starts empty, and getAuthorities returns this same collection, so adding to it changes what
	 * Spring Security sees for this user.
	 */
	private Collection<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Map<String, Privilege> getPrivilegeList() {
		return privilegeList;
	}

	public void setPrivilegeList(Map<String, Privilege> privilegeList) {
		this.privilegeList = privilegeList;
	}

	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Collection<GrantedAuthority> authorities) {
		this.authorities = authorities;
	}

	public String getUsername() {
		return loginName;
	}

	/**
	 * This check and the three below always return true, so Spring Security never rejects a
	 * BaseUser as expired, locked or disabled.
	 */
	public boolean isAccountNonExpired() {
		return true;
	}

	public boolean isAccountNonLocked() {
		return true;
	}

	public boolean isCredentialsNonExpired() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}
}
