/*
 * Checks the static privilege caches in SpringSecurityUtils: the full list loaded when the web
 * context starts, and its split by type into menu, page and button lists and maps. It also checks
 * the current user's share of each and the current-user lookup itself. clear() removes the login
 * so later tests start without a user.
 */
package com.rentanex.core.security.util;

import static com.rentanex.core.security.SecFixture.*;
import static com.rentanex.core.security.util.SpringSecurityUtils.*;
import static org.junit.Assert.*;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CyclicBarrier;
import org.junit.*;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

public class SpringSecurityUtilsTest {

    @After
    public void clear() { SecurityContextHolder.clearContext(); }

    @Test
    public void currentUser() {
        assertNull(getCurrentUser());
        // Only a BaseUser principal counts; a plain string principal gives null.
        assertSame(login(7L, "alice", "10.0.0.5"), getCurrentUser());
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("bob", "pw"));
        assertNull(getCurrentUser());
    }

    @Test
    public void privilegesLoadedAtStartAndSplit() throws Exception {
        web();
        assertSame(ALL, getAllPrivileges());
        // Only the exact type MENU counts as a menu privilege, so odd (type menu) and none (null
        // type) are left out, while system.role keeps its slash-less URL.
        assertEquals(Arrays.asList("system", "system.user", "system.role", "report"), codes(getMenuPrivileges()));
        assertEquals(Arrays.asList("page.list"), codes(getPagePrivileges()));
        assertEquals(Arrays.asList("btn.add"), codes(getButtonPrivileges()));
        assertEquals(ALL.size(), getAllPrivilegesMap().size());
        assertEquals(4, getMenuPrivilegesMap().size());
        assertSame(ALL.get(2), getMenuPrivilegesMap().get("system.role"));
        assertEquals(codes(getPagePrivileges()), codes(getPagePrivilegesMap().values()));
        assertEquals(codes(getButtonPrivileges()), codes(getButtonPrivilegesMap().values()));

        // Alice's odd privilege matches no type, so it appears in none of her lists. She holds the
        // only page and button privileges, so her maps equal the full ones.
        login(7L, "alice", "10.0.0.5", "system.user", "page.list", "btn.add", "odd");
        assertEquals(Arrays.asList("system.user"), codes(getUserMenuPrivileges()));
        assertEquals(Arrays.asList("page.list"), codes(getUserPagePrivileges()));
        assertEquals(Arrays.asList("btn.add"), codes(getUserButtonPrivileges()));
        assertEquals(codes(getUserMenuPrivileges()), codes(getUserMenuPrivilegesMap().values()));
        assertEquals(getPagePrivilegesMap(), getUserPagePrivilegesMap());
        assertEquals(getButtonPrivilegesMap(), getUserButtonPrivilegesMap());
    }

    @Test
    public void firstSplitFromTwoThreads() throws Exception {
        // Setting allPrivileges directly skips the context. Each round nulls the three split
        // caches and uses the barrier so both threads ask for a first split at once; the menu list
        // must still hold exactly four entries.
        allPrivileges = ALL;
        for (int i = 0; i < 500; i++) {
            for (String f : new String[] {"menuPrivileges", "pagePrivileges", "buttonPrivileges"}) {
                Field d = SpringSecurityUtils.class.getDeclaredField(f);
                d.setAccessible(true);
                d.set(null, null);
            }
            final CyclicBarrier b = new CyclicBarrier(2);
            Thread t = new Thread() {
                public void run() {
                    try { b.await(); } catch (Exception e) { }
                    getPagePrivileges();
                }
            };
            t.start();
            b.await();
            getMenuPrivileges();
            t.join();
            assertEquals(4, getMenuPrivileges().size());
        }
    }
}
