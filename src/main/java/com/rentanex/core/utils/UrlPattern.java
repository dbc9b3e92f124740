/*
 * Takes apart request paths that carry a numeric project segment: the shared pattern splits a path
 * into the part before that segment, the digits and the rest, and each method keeps a different
 * piece. getContextPathUrl first strips the segment with getPrivilegeUrl and then takes the
 * folders between /pages/ and the JSP name.
 */
package com.rentanex.core.utils;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class UrlPattern {

	private static PatternCompiler compiler = null;
	private static Pattern pattern = null;
	private static Pattern contextPathPattern = null;

	// 获取项目ID的正则表達式
	static {
		try {
			compiler = new Perl5Compiler();
			// The greedy first group makes the last /digits/ segment win, so /a/1/b/22/c.jsp gives
			// /a/1/b, 22 and c.jsp; matches requires the whole path to fit.
			pattern = compiler.compile("(.*)/([0-9]{1,10})/(.*)");
			contextPathPattern = compiler.compile("/pages/(.*)/(.*).jsp");
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从请求資源URL取得项目ID，例如:
	 * 
	 * "/pages/project/1/structure/buildings/manager/list.jsp"
	 * 
	 * 项目ID为：1
	 * 
	 * @param url
	 * @return
	 */
	public static Long getProjectIdFromUrl(String url) {
		// A new matcher is made per call, since a matcher keeps its last match while the compiled
		// patterns are shared.
		PatternMatcher matcher = new Perl5Matcher();
		if (matcher.matches(url, pattern)) {
			MatchResult result = matcher.getMatch();
			// There are at most ten digits, so the value always fits a Long.
			return new Long(result.group(2));
		}
		return null;
	}

	/**
	 * 从url中取得项目URL，例如
	 * 
	 * "/pages/project/1/structure/buildings/manager/list.jsp"
	 * 
	 * 项目URL为：structure/buildings/manager/list.jsp
	 * 
	 * @param uri
	 * @param contextPath
	 * @return
	 */
	public static String getMenuUrlFromUri(String uri, String contextPath) {
		PatternMatcher matcher = new Perl5Matcher();
		if (matcher.matches(uri, pattern)) {
			MatchResult result = matcher.getMatch();
			return result.group(3);
		} else {
			// 不含有项目ID的URL直接返回
			if (contextPath == null)
				return uri;

			if (!contextPath.endsWith("/")) {
				// Adding the slash puts the cut after it: context /app and /app/pages/x.jsp give
				// pages/x.jsp.
				contextPath = contextPath + "/";
			}
			// If contextPath does not occur in uri, the whole uri is returned.
			int index = uri.indexOf(contextPath);
			return index == -1 ? uri : uri.substring(index + contextPath.length(), uri.length());
		}
	}

	/**
	 * 从uri中获取用于检查权限的URL地址，例如：
	 * 
	 * "/pages/project/1/structure/buildings/manager/list.jsp"
	 * 
	 * 权限检查的URL为：/pages/project/structure/buildings/manager/list.jsp
	 * 
	 * @param uri
	 * @return
	 */
	public static String getPrivilegeUrl(String uri) {
		PatternMatcher matcher = new Perl5Matcher();
		if (matcher.matches(uri, pattern)) {
			// The numeric segment that the pattern matched is removed.
			MatchResult result = matcher.getMatch();
			uri = result.group(1) + "/" + result.group(3);
		}
		return uri;
	}
	
	/**
	 * 从权限URL中取得/pages/与jsp文件名之间的路径，不匹配时返回空串
	 * 
	 * @param uri
	 * @return
	 */
	public static String getContextPathUrl(String uri) {
		uri = getPrivilegeUrl(uri);
		PatternMatcher matcher = new Perl5Matcher();
		if (matcher.matches(uri, contextPathPattern)) {
			MatchResult result = matcher.getMatch();
			// Group one is greedy up to the last slash, so
			// /pages/safe/safeControlSpotDefine/grid.jsp yields safe/safeControlSpotDefine.
			return result.group(1);
		} else {
			return "";
		}
	}
	
	public static void main(String[] args) {
		String s = getContextPathUrl("/pages/safe/safeControlSpotDefine/grid.jsp");
		System.out.println("s = " + s);
		
	}

}
