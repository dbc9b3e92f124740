/*
 * Checks UserSessionListener and EnhancedHttpSessionEventPublisher against a fresh sec-context.xml
 * web context, started before each test. The listener keeps a map of session id to CountUser in a
 * servlet context attribute and stores that CountUser in the session. For a logged-in user it also
 * stores a UserSessionImpl under JO. Logins and logouts reach the RecLogger bean as "id,ip,type",
 * with type 1 on creation and 4 on destruction.
 */
package com.rentanex.core.security.count;

import static com.rentanex.core.security.count.UserSessionListener.*;
import static org.junit.Assert.*;

import static com.rentanex.core.security.SecFixture.*;
import com.rentanex.core.session.UserSessionImpl;
import com.rentanex.core.utils.SpringUtils;
import java.util.*;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.*;
import org.junit.*;
import org.springframework.context.ApplicationEvent;
import org.springframework.mock.web.*;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.session.*;

public class UserSessionListenerTest {

    static final String JO = "JO_SESSION_USERSESSION";
    MockServletContext sc;
    UserSessionListener l = new UserSessionListener();
    List<String> logs;
    Map map;

    @Before
    public void start() throws Exception {
        sc = web();
        l.contextInitialized(new ServletContextEvent(sc));
        logs = ((RecLogger) bean(sc, "userLogger")).calls;
        map = (Map) sc.getAttribute(USERSESSIONS_ATTRIBUTE_KEY);
    }

    @After
    public void clear() { SecurityContextHolder.clearContext(); }

    MockHttpSession open() {
        MockHttpSession s = new MockHttpSession(sc);
        l.sessionCreated(new HttpSessionEvent(s));
        return s;
    }

    @Test
    public void tracksSessions() {
        assertSame(sc, SpringUtils.getContext());
        MockHttpSession anon = open();
        CountUser a = (CountUser) map.get(anon.getId());
        // An anonymous session gets a CountUser named "anonymouse" and logs nothing.
        assertEquals("anonymouse", a.getUsername());
        assertSame(a, anon.getAttribute(SESSION_ATTRIBUTE_KEY));

        login(7L, "alice", "10.0.0.5");
        // Both sessions log a creation, but the map keeps one entry per user: s2 replaces s1,
        // leaving anon and s2.
        MockHttpSession s1 = open(), s2 = open();
        assertEquals(2, map.size());
        assertFalse(map.containsKey(s1.getId()));
        CountUser c = (CountUser) map.get(s2.getId());
        assertEquals(Arrays.asList(7L, "alice", "ALICE", "10.0.0.5"),
                Arrays.asList(c.getId(), c.getUsername(), c.getRealName(), c.getUserIp()));
        UserSessionImpl u = (UserSessionImpl) s2.getAttribute(JO);
        assertEquals(Arrays.asList(7L, "alice", "10.0.0.5"),
                Arrays.asList(u.getUserId(), u.getLoginName(), u.getRemoteAddress()));

        // With the thread's context cleared, destruction still logs alice from the session and
        // removes both its map entry and its UserSessionImpl.
        SecurityContextHolder.clearContext();
        l.sessionDestroyed(new HttpSessionEvent(s2));
        assertEquals(Arrays.asList("7,10.0.0.5,1", "7,10.0.0.5,1", "7,10.0.0.5,4"), logs);
        assertFalse(map.containsKey(s2.getId()));
        assertNull(s2.getAttribute(JO));
        l.contextDestroyed(new ServletContextEvent(sc));
        assertTrue(map.isEmpty());
    }

    @Test
    public void attributeReplaced() {
        login(7L, "alice", "10.0.0.5");
        MockHttpSession s = open();
        Object tracked = s.getAttribute(SESSION_ATTRIBUTE_KEY);
        // A replaced CountUser attribute is put back to the one the listener tracks.
        s.setAttribute(SESSION_ATTRIBUTE_KEY, new CountUser());
        l.attributeReplaced(new HttpSessionBindingEvent(s, SESSION_ATTRIBUTE_KEY, tracked));
        assertSame(tracked, s.getAttribute(SESSION_ATTRIBUTE_KEY));

        // Replacing JO with the same object logs nothing. Replacing it with another user's object
        // logs a logout for the old user, 7, keeps the new object and logs no creation for bob.
        l.attributeReplaced(new HttpSessionBindingEvent(s, JO, s.getAttribute(JO)));
        assertEquals(1, logs.size());
        login(8L, "bob", "10.0.0.6");
        Object old = s.getAttribute(JO);
        UserSessionImpl bob = new UserSessionImpl();
        bob.setUserId(8L);
        s.setAttribute(JO, bob);
        l.attributeReplaced(new HttpSessionBindingEvent(s, JO, old));
        assertEquals(Arrays.asList("7,10.0.0.5,1", "7,10.0.0.5,4"), logs);
        assertEquals(Long.valueOf(8), ((UserSessionImpl) s.getAttribute(JO)).getUserId());
    }

    @Test
    public void publisherLogsAndPublishes() {
        EnhancedHttpSessionEventPublisher p = new EnhancedHttpSessionEventPublisher();
        MockHttpSession s = new MockHttpSession(sc);
        login(7L, "alice", "10.0.0.5");
        Object ctx = SecurityContextHolder.getContext();
        p.sessionCreated(new HttpSessionEvent(s));
        p.sessionDestroyed(new HttpSessionEvent(s));
        SecurityContextHolder.clearContext();
        // A second destruction with no context on the thread or in the session logs nothing.
        p.sessionDestroyed(new HttpSessionEvent(s));
        assertEquals(Arrays.asList("7,10.0.0.5,1", "7,10.0.0.5,4"), logs);
        // a timed-out session: no context on the thread, the session keeps it
        s.setAttribute("SPRING_SECURITY_CONTEXT", ctx);
        p.sessionDestroyed(new HttpSessionEvent(s));
        assertEquals("7,10.0.0.5,4", logs.get(2));
        List<ApplicationEvent> ev = ((RecEvents) bean(sc, "events")).events;
        // Every sessionCreated and sessionDestroyed call on the publisher adds an event, logged or
        // not, so those four calls fill entries 1 to 4.
        assertEquals(5, ev.size());
        assertSame(s, ((HttpSessionCreatedEvent) ev.get(1)).getSession());
        assertSame(s, ((HttpSessionDestroyedEvent) ev.get(2)).getSession());
        assertTrue(ev.get(3) instanceof HttpSessionDestroyedEvent);
    }
}
