/*
 * Checks UrlPattern's parsing of page URLs: the project id after /pages/project/, the menu URL
 * with context path and project id removed, the privilege URL without its numeric path segments,
 * and the folder path of a page.
 */
package com.rentanex.core.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class UrlPatternTest {
	static final String U = "/pages/project/12/structure/manager/list.jsp";

	@Test
	public void urls() {
		assertEquals(Long.valueOf(12), UrlPattern.getProjectIdFromUrl(U));
		// Without a /pages/project/ segment there is no project id, so null.
		assertNull(UrlPattern.getProjectIdFromUrl("/pages/a/list.jsp"));
		// For a project URL the menu part starts after the id, even though "/app" is not a prefix
		// of the URL.
		assertEquals("structure/manager/list.jsp", UrlPattern.getMenuUrlFromUri(U, "/app"));
		assertEquals("pages/a/list.jsp", UrlPattern.getMenuUrlFromUri("/pages/a/list.jsp", ""));
		// A null context leaves the URI as it is, while "" only drops the leading slash.
		assertEquals("/pages/a/list.jsp", UrlPattern.getMenuUrlFromUri("/pages/a/list.jsp", null));
		assertEquals("pages/home.jsp", UrlPattern.getMenuUrlFromUri("/hotel/pages/home.jsp", "/hotel"));
		// A context that is not a prefix leaves the URI unchanged.
		assertEquals("/pages/home.jsp", UrlPattern.getMenuUrlFromUri("/pages/home.jsp", "/hotel"));
		// Only all-digit segments are removed: "/1" goes and "1st-floor" stays.
		assertEquals("/pages/1st-floor/plan.jsp", UrlPattern.getPrivilegeUrl("/pages/1st-floor/1/plan.jsp"));
		assertEquals("/pages/project/structure/manager/list.jsp", UrlPattern.getPrivilegeUrl(U));
		assertEquals("project/structure/manager", UrlPattern.getContextPathUrl(U));
		// A URL outside /pages gives "".
		assertEquals("", UrlPattern.getContextPathUrl("/other/list.do"));
	}
}
