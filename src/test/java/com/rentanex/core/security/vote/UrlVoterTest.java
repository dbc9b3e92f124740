/*
 * Checks UrlVoter's decision for a request path against the URLs of the logged-in user's
 * privileges. allPrivileges is set straight from ALL, so no web context is started.
 */
package com.rentanex.core.security.vote;

import static org.junit.Assert.assertEquals;
import static org.springframework.security.access.AccessDecisionVoter.*;
import static com.rentanex.core.security.SecFixture.*;
import com.rentanex.core.security.util.SpringSecurityUtils;
import org.junit.*;
import org.springframework.mock.web.*;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;

public class UrlVoterTest {

    @After
    public void clear() { SecurityContextHolder.clearContext(); }

    /**
     * The attributes always pair IS_AUTHENTICATED_FULLY with attr, and the query string is set
     * apart from the servlet path.
     */
    static int vote(String servletPath, String query, String attr) {
        MockHttpServletRequest r = new MockHttpServletRequest();
        r.setServletPath(servletPath);
        r.setQueryString(query);
        return new UrlVoter().vote(SecurityContextHolder.getContext().getAuthentication(),
                new FilterInvocation(r, new MockHttpServletResponse(), new MockFilterChain()),
                SecurityConfig.createList("IS_AUTHENTICATED_FULLY", attr));
    }

    @Test
    public void votesOnPrivilegeUrls() {
        SpringSecurityUtils.allPrivileges = ALL;
        login(7L, "alice", "10.0.0.5", "system.user", "system.role");
        // Matching ignores case and the query string, and the slash-less system/role URL still
        // matches /system/role.
        assertEquals(ACCESS_GRANTED, vote("/SYSTEM/User/list.do", "id=3", "ROLE_USER"));
        assertEquals(ACCESS_GRANTED, vote("/system/role/edit.do", null, "ROLE_USER"));
        // A path that contains a held URL only further in, or runs past its last segment, is
        // denied.
        assertEquals(ACCESS_DENIED, vote("/app/system/user/a.do", null, "ROLE_USER"));
        assertEquals(ACCESS_DENIED, vote("/system/users/a.do", null, "ROLE_USER"));
        // A path that no privilege URL covers gets an abstain even when its query names one. So
        // does a held path when the attribute is IS_AUTHENTICATED_REMEMBERED instead of ROLE_USER.
        assertEquals(ACCESS_ABSTAIN, vote("/other.do", "to=/system", "ROLE_USER"));
        assertEquals(ACCESS_ABSTAIN, vote("/system/user/list.do", null, "IS_AUTHENTICATED_REMEMBERED"));
    }
}
