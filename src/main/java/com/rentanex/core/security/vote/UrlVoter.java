/*
 * Spring Security voter that grants or denies a web request by comparing its URL with privilege
 * URLs. For each config attribute starting with the role prefix, it first checks whether any
 * privilege in the global catalog has a URL contained in the request path. Only then does it check
 * whether the current user's own privileges include a URL that is a segment-aligned prefix of the
 * path. Requests matching no catalog URL, or carrying no role-prefixed attribute, get an abstain
 * vote.
 */
package com.rentanex.core.security.vote;

import com.rentanex.core.security.privilege.Privilege;
import com.rentanex.core.security.util.SpringSecurityUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.util.UrlMatcher;

public class UrlVoter implements AccessDecisionVoter {
	protected static Logger log = LoggerFactory.getLogger(UrlVoter.class);

	private UrlMatcher urlMatcher;

	private boolean useAntPath = true;

	private boolean lowercaseComparisons = true;

	/**
	 * Used to identify a role object in a Collection of ConfigAttributes
	 */
	private String rolePrefix = "ROLE_";

	public String getRolePrefix() {
		return rolePrefix;
	}

	public void setRolePrefix(String rolePrefix) {
		this.rolePrefix = rolePrefix;
	}

	public UrlMatcher getUrlMatcher() {
		return urlMatcher;
	}

	public void setUrlMatcher(UrlMatcher urlMatcher) {
		this.urlMatcher = urlMatcher;
	}

	public boolean isUseAntPath() {
		return useAntPath;
	}

	public void setUseAntPath(boolean useAntPath) {
		this.useAntPath = useAntPath;
	}

	public boolean isLowercaseComparisons() {
		return lowercaseComparisons;
	}

	public void setLowercaseComparisons(boolean lowercaseComparisons) {
		this.lowercaseComparisons = lowercaseComparisons;
	}

	/**
	 * Only attributes whose string starts with rolePrefix take part in voting; an attribute with a
	 * null string is skipped.
	 */
	@SuppressWarnings("unchecked")
	public boolean supports(ConfigAttribute attribute) {
		if ((attribute.getAttribute() != null)
				&& attribute.getAttribute().startsWith(getRolePrefix())) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public boolean supports(Class clazz) {
		return true;
	}

	/**
	 * Each supported attribute re-runs the same check, and neither check nor isNeedCheck reads the
	 * attribute, so every supported attribute yields the same vote. With no supported attribute,
	 * or when isNeedCheck is false, ACCESS_ABSTAIN is returned.
	 */
	@SuppressWarnings("unchecked")
	public int vote(Authentication authentication, Object object,
			Collection config) {
		int result = ACCESS_ABSTAIN;

		Iterator iter = config.iterator();

		while (iter.hasNext()) {
			ConfigAttribute attribute = (ConfigAttribute) iter.next();

			if (this.supports(attribute) && this.isNeedCheck(authentication, object)) {
				result = check(authentication, object);
			}
		}

		return result;
	}

	/**
	 * Lower-cases the request URL and drops the query string, so "/Admin/User.do?id=3" becomes
	 * "/admin/user.do". Access is granted when any of the current user's privileges has a
	 * non-empty URL that pathStartsWithUrl accepts, and denied otherwise, including when no
	 * BaseUser is current.
	 */
	protected int check(Authentication authentication, Object obj) {
		FilterInvocation invo = (FilterInvocation) obj;
		log.debug("Performing access control voting on page :"
				+ invo.getFullRequestUrl());

		String requestURI = invo.getRequestUrl().toLowerCase();
		String path = requestURI.toLowerCase();

		if (requestURI.indexOf("?") != -1) {
			path = requestURI.substring(0, requestURI.indexOf("?"));
		}

		boolean canAccess = false;

		Map<String, Privilege> urlAuthorities = extractAuthorities(authentication);

		if (urlAuthorities != null) {
			Collection<Privilege> plist = urlAuthorities.values();
			for (Privilege privilege : plist) {
				String url = StringUtils.defaultIfEmpty(privilege.getUrl(), "")
						.toLowerCase();
				if (!url.equals("") && pathStartsWithUrl(path, url)) {
					canAccess = true;
					break;
				} 
				
			}
		}

		if (canAccess) {
			log
					.info("Page [" + invo.getFullRequestUrl()
							+ "]can be accessed by authentication "
							+ authentication);

			return ACCESS_GRANTED;
		} else {
			log
					.info("Page [" + invo.getFullRequestUrl()
							+ "]can be NOT accessed by authentication "
							+ authentication);
			return ACCESS_DENIED;
		}
	}
	/**
	 * Uses a looser test than check: a catalog URL matches if it appears anywhere in the
	 * lower-cased path, so "user" matches "/admin/user.do". Returns false when the principal is
	 * null or the catalog is unset, which makes vote abstain.
	 */
	protected boolean isNeedCheck(Authentication authentication,Object obj)
	{
		FilterInvocation invo = (FilterInvocation) obj;
		log.debug("Performing access control voting on page :"
				+ invo.getFullRequestUrl());

		String requestURI = invo.getRequestUrl().toLowerCase();
		String path = requestURI;

		if (requestURI.indexOf("?") != -1) {
			path = requestURI.substring(0, requestURI.indexOf("?"));
		}

		boolean needCheck = false;

		List<Privilege> privileges = getAllPrivileges(authentication);

		if (privileges != null) {
			for(Privilege p:privileges)
			{
				String url = StringUtils.defaultIfEmpty(p.getUrl(), "").toLowerCase();
				if (!url.equals("") && (path.indexOf(url) != -1)) {
					needCheck = true;
					break;
				} 
			}
		}

		return needCheck;
	}
	@SuppressWarnings("unchecked")
	Map<String, Privilege> extractAuthorities(Authentication authentication) {
		if ((authentication.getPrincipal() != null)
				&& (SpringSecurityUtils.getCurrentUser() != null)) {
			return SpringSecurityUtils.getCurrentUser()
					.getPrivilegeList();
		} else {
			return null;
		}
	}

	/**
	 * Returns the global catalog, not the user's own privileges, whenever the authentication has a
	 * principal.
	 */
	protected List<Privilege> getAllPrivileges(Authentication authentication) {
		if (authentication.getPrincipal() != null) {
			return SpringSecurityUtils.getAllPrivileges();
		}
		return null;
	}

	/**
	 * A leading slash is added if absent, so "admin" and "/admin" both match "/admin/user.do" but
	 * not "/administration": the prefix must end at a path segment boundary.
	 */
	private boolean pathStartsWithUrl(String path, String url) {
		String prefix = url.startsWith("/") ? url : "/" + url;
		// The length comparison short-circuits before charAt, so charAt never reads past the end
		// of path.
		return path.startsWith(prefix) && (path.length() == prefix.length()
				|| prefix.endsWith("/") || path.charAt(prefix.length()) == '/');
	}

	/**
	 * Returns "" rather than null when the parameter is absent or empty.
	 */
	protected String getRequestParameter(FilterInvocation invo, String parameter) {
		HttpServletRequest request = invo.getHttpRequest();
		return StringUtils.defaultIfEmpty(request.getParameter(parameter), "");
	}
}
