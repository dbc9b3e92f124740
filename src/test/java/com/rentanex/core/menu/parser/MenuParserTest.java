/*
 * Checks MenuParser as a bean from the security web context and as a standalone instance. It
 * covers the parsed menu list, the JSON a named bar yields for the logged-in user's privileges,
 * and the fallback to an empty string. The filtered output depends on SecurityContextHolder, so
 * clear() empties it after each test.
 */
package com.rentanex.core.menu.parser;

import static org.junit.Assert.*;
import static com.rentanex.core.security.SecFixture.*;
import java.io.*;
import java.util.zip.*;
import net.sf.json.*;
import org.apache.commons.io.FileUtils;
import org.junit.*;
import org.springframework.security.core.context.SecurityContextHolder;

public class MenuParserTest {

    @After
    public void clear() { SecurityContextHolder.clearContext(); }

    @Test
    public void filtersBarByPrivileges() throws Exception {
        MenuParser mp = (MenuParser) bean(web(), "menuParser");
        assertEquals(1, mp.getMenuList().size());
        // Alice holds system and system.user, so the bar shows system with only its Users item,
        // plus help, which needs no privilege she lacks.
        login(7L, "alice", "10.0.0.5", "system", "system.user");
        JSONArray bar = JSONArray.fromObject(mp.getMenuAsString("top01"));
        assertEquals(2, bar.size());
        JSONObject system = bar.getJSONObject(0);
        assertEquals("system", system.getString("id"));
        JSONArray items = system.getJSONObject("menu").getJSONArray("items");
        assertEquals(1, items.size());
        assertEquals("Users", items.getJSONObject(0).getString("text"));
        assertEquals("help", bar.getJSONObject(1).getString("id"));
        assertEquals("", mp.getMenuAsString("nobar"));
        // Adding system.role and report gives bob a third bar entry and a second item under
        // system.
        login(8L, "bob", "10.0.0.6", "system", "system.user", "system.role", "report");
        bar = JSONArray.fromObject(mp.getMenuAsString("top01"));
        assertEquals(3, bar.size());
        assertEquals(2, bar.getJSONObject(0).getJSONObject("menu").getJSONArray("items").size());
    }

    @Test
    public void unreadableOrPackedMenuFile() throws Exception {
        MenuParser mp = new MenuParser();
        // A missing file leaves the menu empty instead of throwing, so every bar yields an empty
        // string.
        mp.setFilePath("file:target/no-menu.xml");
        mp.afterPropertiesSet();
        login(7L, "alice", "10.0.0.5", "system");
        assertEquals("", mp.getMenuAsString("top01"));
        // The same menu.xml, packed into a jar and read through a jar: URL, parses into one entry
        // again.
        File jar = new File("target/menu-test.jar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
        zip.putNextEntry(new ZipEntry("menu.xml"));
        zip.write(FileUtils.readFileToByteArray(new File("menu.xml")));
        zip.close();
        mp.setFilePath("jar:" + jar.toURI() + "!/menu.xml");
        mp.parseMenu();
        assertEquals(1, mp.getMenuList().size());
    }
}
