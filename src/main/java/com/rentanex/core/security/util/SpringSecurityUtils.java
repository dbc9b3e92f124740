/*
 * Static helper that exposes the current authenticated user and the privilege catalog in several
 * shapes. The global list allPrivileges is assigned from outside. The global menu, page and button
 * lists and the code-keyed maps are built lazily from it on first request and then kept, so later
 * reassignments of allPrivileges do not reach them. The per-user variants read the current user's
 * privilege map from the Spring Security context and are rebuilt on every call, filtering by the
 * type strings MENU, PAGE and BUTTON.
 */
package com.rentanex.core.security.util;

import com.rentanex.core.security.privilege.Privilege;
import com.rentanex.core.security.user.BaseUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class SpringSecurityUtils {

	/**
	 * Assigned from outside the class; the caches derived from it are never cleared, so it must
	 * hold the final list before any lazy getter is called.
	 */
	public static List<Privilege> allPrivileges = null;

	private static List<Privilege> menuPrivileges = null;
	private static List<Privilege> pagePrivileges = null;
	private static List<Privilege> buttonPrivileges = null;

	private static Map<String, Privilege> allPrivilegesMap = null;
	private static Map<String, Privilege> menuPrivilegesMap = null;
	private static Map<String, Privilege> pagePrivilegesMap = null;
	private static Map<String, Privilege> buttonPrivilegesMap = null;

	private SpringSecurityUtils() {

	}

	/**
	 * Returns null when there is no authentication or when its principal is not a BaseUser, for
	 * example a plain String principal.
	 */
	public static BaseUser getCurrentUser() {
		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();

		if (auth == null)
			return null;
		if (auth.getPrincipal() != null
				&& auth.getPrincipal() instanceof BaseUser) {
			return (BaseUser) auth.getPrincipal();
		}
		return null;
	}

	public static List<Privilege> getAllPrivileges() {
		return allPrivileges;
	}

	/**
	 * Returns null, not an empty map, until allPrivileges is set; when two privileges share a
	 * code, the later one in the list replaces the earlier one.
	 */
	public static synchronized Map<String, Privilege> getAllPrivilegesMap() {
		if (allPrivileges == null)
			return null;

		if (allPrivilegesMap == null) {
			allPrivilegesMap = new HashMap<String, Privilege>();

			for (Privilege bean : allPrivileges) {
				allPrivilegesMap.put(bean.getCode(), bean);
			}
		}
		return allPrivilegesMap;
	}

	/**
	 * Callers hold the class lock through the synchronized getters, and allPrivileges must be
	 * non-null or the loop throws NullPointerException. A null or empty type becomes "" and
	 * matches none of the three lists, so such privileges appear only in the full list.
	 */
	private static void splitPrivileges() {

		if (menuPrivileges == null)
			menuPrivileges = new ArrayList<Privilege>();
		if (pagePrivileges == null)
			pagePrivileges = new ArrayList<Privilege>();
		if (buttonPrivileges == null)
			buttonPrivileges = new ArrayList<Privilege>();

		for (Privilege p : allPrivileges) {
			String privilegeType = StringUtils.defaultIfEmpty(p
					.getPrivilegeType(), "");

			if (privilegeType.equals("MENU"))
				menuPrivileges.add(p);
			else if (privilegeType.equals("PAGE"))
				pagePrivileges.add(p);
			else if (privilegeType.equals("BUTTON"))
				buttonPrivileges.add(p);
		}

	}

	/**
	 * Filters the current user's privileges, read afresh through getUserAllPrivileges, to those
	 * whose type equals type exactly and case-sensitively; a new list is returned on each call.
	 */
	private static List<Privilege> splitUserPrivileges(
			Collection<Privilege> list, String type) {
		List<Privilege> ret = new ArrayList<Privilege>();
		for (Privilege p : getUserAllPrivileges()) {
			String privilegeType = StringUtils.defaultIfEmpty(p
					.getPrivilegeType(), "");

			if (privilegeType.equals(type))
				ret.add(p);
		}
		return ret;
	}

	/**
	 * The three split lists are filled together, so whichever getter runs first populates all of
	 * them. The lazy getters are synchronized, so threads calling them together split only once.
	 */
	public static synchronized List<Privilege> getMenuPrivileges() {
		if (menuPrivileges == null)
			splitPrivileges();
		return menuPrivileges;
	}

	public static synchronized List<Privilege> getPagePrivileges() {
		if (pagePrivileges == null)
			splitPrivileges();
		return pagePrivileges;
	}

	public static synchronized List<Privilege> getButtonPrivileges() {
		if (buttonPrivileges == null)
			splitPrivileges();
		return buttonPrivileges;
	}

	/**
	 * Works like getAllPrivilegesMap but is built from the menu list; the null check on
	 * allPrivileges keeps splitPrivileges from running on a null list. It calls getMenuPrivileges
	 * while already holding the class lock, which Java monitors allow.
	 */
	public static synchronized Map<String, Privilege> getMenuPrivilegesMap() {
		if (allPrivileges == null)
			return null;

		if (menuPrivilegesMap == null) {
			menuPrivilegesMap = new HashMap<String, Privilege>();

			for (Privilege bean : getMenuPrivileges()) {
				menuPrivilegesMap.put(bean.getCode(), bean);
			}
		}
		return menuPrivilegesMap;
	}

	/**
	 * Same pattern as getMenuPrivilegesMap, for PAGE privileges.
	 */
	public static synchronized Map<String, Privilege> getPagePrivilegesMap() {
		if (allPrivileges == null)
			return null;

		if (pagePrivilegesMap == null) {
			pagePrivilegesMap = new HashMap<String, Privilege>();

			for (Privilege bean : getPagePrivileges()) {
				pagePrivilegesMap.put(bean.getCode(), bean);
			}
		}
		return pagePrivilegesMap;
	}

	/**
	 * Same pattern as getMenuPrivilegesMap, for BUTTON privileges.
	 */
	public static synchronized Map<String, Privilege> getButtonPrivilegesMap() {
		if (allPrivileges == null)
			return null;

		if (buttonPrivilegesMap == null) {
			buttonPrivilegesMap = new HashMap<String, Privilege>();

			for (Privilege bean : getButtonPrivileges()) {
				buttonPrivilegesMap.put(bean.getCode(), bean);
			}
		}
		return buttonPrivilegesMap;
	}

	/**
	 * Throws NullPointerException when no BaseUser is logged in, since getCurrentUser then returns
	 * null; the result is the values view of the user's code-keyed privilege map.
	 */
	public static Collection<Privilege> getUserAllPrivileges() {
		return getCurrentUser().getPrivilegeList().values();
	}

	public static List<Privilege> getUserMenuPrivileges() {

		return splitUserPrivileges(getUserAllPrivileges(), "MENU");
	}

	public static List<Privilege> getUserPagePrivileges() {

		return splitUserPrivileges(getUserAllPrivileges(), "PAGE");
	}

	public static List<Privilege> getUserButtonPrivileges() {

		return splitUserPrivileges(getUserAllPrivileges(), "BUTTON");
	}

	/**
	 * Built afresh on every call, unlike the cached global maps, so it follows changes to the
	 * current user's privilege map; for example, MENU privileges with codes A and B give a map
	 * with keys A and B.
	 */
	public static Map<String, Privilege> getUserMenuPrivilegesMap() {
		if (getUserAllPrivileges() == null)
			return null;

		List<Privilege> list = getUserMenuPrivileges();
		Map<String, Privilege> ret = new HashMap<String, Privilege>();
		if (list != null) {

			for (Privilege bean : list) {
				ret.put(bean.getCode(), bean);
			}
		}
		return ret;
	}

	/**
	 * Same pattern as getUserMenuPrivilegesMap, for PAGE privileges.
	 */
	public static Map<String, Privilege> getUserPagePrivilegesMap() {
		if (getUserAllPrivileges() == null)
			return null;

		List<Privilege> list = getUserPagePrivileges();
		Map<String, Privilege> ret = new HashMap<String, Privilege>();
		if (list != null) {

			for (Privilege bean : list) {
				ret.put(bean.getCode(), bean);
			}
		}
		return ret;
	}

	/**
	 * Same pattern as getUserMenuPrivilegesMap, for BUTTON privileges.
	 */
	public static Map<String, Privilege> getUserButtonPrivilegesMap() {
		if (getUserAllPrivileges() == null)
			return null;

		List<Privilege> list = getUserButtonPrivileges();
		Map<String, Privilege> ret = new HashMap<String, Privilege>();
		if (list != null) {

			for (Privilege bean : list) {
				ret.put(bean.getCode(), bean);
			}
		}
		return ret;
	}
}
