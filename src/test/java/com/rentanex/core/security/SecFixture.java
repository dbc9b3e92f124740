/*
 * Shared security test support: a fixed privilege list, a login helper that puts a BaseUser into
 * SecurityContextHolder, and a starter for the sec-context.xml web context. It also holds
 * recording implementations of the services that context wires. Tests call web() first when they
 * need beans, then login, and clear the security context afterwards.
 */
package com.rentanex.core.security;

import com.rentanex.core.security.count.UserLogger;
import com.rentanex.core.security.privilege.*;
import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.security.util.SpringSecurityUtils;
import java.lang.reflect.*;
import java.util.*;
import javax.servlet.ServletContext;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.*;
import org.springframework.mock.web.*;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.*;

public class SecFixture {

    /**
     * The eight entries include edge cases: a lowercase menu type, a null type, null and empty
     * URLs, and a URL without a leading slash. Codes are unique, so maps keyed by code hold all
     * eight.
     */
    public static final List<Privilege> ALL = Arrays.asList(p("MENU", "system", "/system"),
            p("MENU", "system.user", "/system/user"), p("MENU", "system.role", "system/role"),
            p("MENU", "report", null), p("PAGE", "page.list", "/Admin/List.do"), p("BUTTON", "btn.add", ""),
            p("menu", "odd", "/odd"), p(null, "none", null));

    static Privilege p(final String type, final String code, final String url) {
        return new Privilege() {
            public String getPrivilegeType() { return type; }
            public String getCode() { return code; }
            public String getUrl() { return url; }
            public String getName() { return null; }
            public String getDefinition() { return null; }
        };
    }

    public static List<String> codes(Collection<Privilege> ps) {
        List<String> ret = new ArrayList<String>();
        for (Privilege p : ps) ret.add(p.getCode());
        return ret;
    }

    /**
     * Only codes found in ALL are granted, and unknown ones are ignored. The IP set on the mock
     * request reaches the token's WebAuthenticationDetails, and the real name is the login name
     * uppercased, e.g. ALICE.
     */
    public static BaseUser login(long id, String name, String ip, String... codes) {
        BaseUser u = new BaseUser();
        u.setId(id);
        u.setLoginName(name);
        u.setRealName(name.toUpperCase());
        for (Privilege p : ALL)
            if (Arrays.asList(codes).contains(p.getCode())) u.getPrivilegeList().put(p.getCode(), p);
        MockHttpServletRequest r = new MockHttpServletRequest();
        r.setRemoteAddr(ip);
        UsernamePasswordAuthenticationToken t = new UsernamePasswordAuthenticationToken(u, "pw", u.getAuthorities());
        t.setDetails(new WebAuthenticationDetails(r));
        SecurityContextHolder.getContext().setAuthentication(t);
        return u;
    }

    /** Empties SpringSecurityUtils' caches, which it never rebuilds, and starts sec-context.xml. */
    public static MockServletContext web() throws Exception {
        // Every static field is nulled before refresh, so the context start loads its privilege
        // list afresh instead of reusing one left by an earlier test.
        for (Field f : SpringSecurityUtils.class.getDeclaredFields())
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        MockServletContext sc = new MockServletContext();
        GenericWebApplicationContext c = new GenericWebApplicationContext(sc);
        new XmlBeanDefinitionReader(c).loadBeanDefinitions("com/rentanex/core/security/sec-context.xml");
        c.refresh();
        // Registering the context under the root attribute lets bean() and
        // WebApplicationContextUtils find it from the servlet context alone.
        sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, c);
        return sc;
    }

    public static Object bean(ServletContext sc, String name) {
        return WebApplicationContextUtils.getWebApplicationContext(sc).getBean(name);
    }

    public static class Privs implements PrivilegeService {
        /**
         * Hands back ALL itself, so identity checks on the loaded privileges hold.
         */
        public List getAllPrivileges() { return ALL; }
    }

    public static class RecLogger implements UserLogger {
        public final List<String> calls = new ArrayList<String>();
        /**
         * Each call is stored as "id,ip,type", the form the session tests compare against.
         */
        public void log(Long id, String ip, String type) { calls.add(id + "," + ip + "," + type); }
    }

    public static class RecEvents implements ApplicationListener<ApplicationEvent> {
        /**
         * Every published event is kept in arrival order.
         */
        public final List<ApplicationEvent> events = new ArrayList<ApplicationEvent>();
        public void onApplicationEvent(ApplicationEvent e) { events.add(e); }
    }
}
