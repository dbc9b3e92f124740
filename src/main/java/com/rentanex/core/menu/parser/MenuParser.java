/*
 * Loads menu bars from an XML resource with XStream and serves each bar's items as a JSON array
 * filtered by the current user's privileges. The list is parsed when Spring finishes setting
 * properties, and again on demand while it is still null. getMenuAsString picks the bar by id and
 * runs each item through checkPrivilege. checkPrivilege recurses into submenus and works on
 * copies, so the cached list keeps every item for the next caller.
 */
package com.rentanex.core.menu.parser;

import com.rentanex.core.menu.pojo.Bar;
import com.rentanex.core.menu.pojo.Menu;
import com.rentanex.core.security.privilege.Privilege;
import com.rentanex.core.security.util.SpringSecurityUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 初始化菜单
 */
public class MenuParser implements InitializingBean{

	private static final Logger log = LoggerFactory
			.getLogger(MenuParser.class);
	
	/**
	 *  菜单文件路径
	 */
	private String filePath;
	
	/**
	 * 菜单对象集合
	 */
	private List menuList;
	
	/**
	 * Spring calls this once properties have been injected, so filePath must be set by then.
	 */
	public void afterPropertiesSet() throws Exception {
		parseMenu();
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public List getMenuList() {
		return menuList;
	}
	
	public void setMenuList(List menuList) {
		this.menuList = menuList;
	}
	
	/**
	 * 初始化菜单
	 */
	public void parseMenu() {
		try {
			log.info("init menu now ......");			
			// getResource takes Spring location strings, such as a classpath: prefix or a URL.
			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();// spring主要提供此类只用来获取文件名获得流
			Resource resource = resolver.getResource(filePath);
			XStream xstream = new XStream(new DomDriver());
			xstream.alias("menu", Menu.class);
			// With these aliases the root element menuList is read as an ArrayList, and bar and
			// menu elements as Bar and Menu objects.
			xstream.alias("menuList", ArrayList.class);
			xstream.alias("bar", Bar.class);
			// The resource is read as a stream, so a menu file packed in a jar is read too. Any
			// failure is only logged, and menuList keeps its previous value.
			InputStream input = resource.getInputStream();
			try {
				// A root that is not a list fails this cast, and the exception is logged like any
				// other.
				menuList = (ArrayList) xstream.fromXML(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			log.error("error", e);
		}
	}
	
	
	/**
	 * 返回菜单的json字符串
	 * 
	 * @param menuId
	 *            目标菜单的id
	 * @return
	 */
	public String getMenuAsString(String menuId) {
		// A failed startup parse is retried on each call until a list is loaded.
		if (menuList == null) {
			parseMenu();
		}
		// A menu file that could not be read gives the empty string, as an unknown bar does.
		if (menuList == null) {
			return "";
		}
		Map<String, Privilege> pmap;
		Map<String, Privilege> umap;
		// checkPrivilege treats pmap as the menu ids that need a privilege and umap as the ids the
		// current user holds.
		pmap = SpringSecurityUtils.getMenuPrivilegesMap();
		umap = SpringSecurityUtils.getUserMenuPrivilegesMap();
		// Stays empty when no bar has the given id.
		String ret = "";
		for (int i = 0; i < menuList.size(); i++) {
			Bar bar = (Bar) menuList.get(i);
			// Every bar needs a non-null id, and the first bar with a matching id wins.
			if (bar.getId().equals(menuId)) {
				List<Menu> mlist = bar.getBarItems();
				List<Menu> retList = new ArrayList<Menu>();
				for (Menu menu : mlist) {
					menu = checkPrivilege(menu, pmap, umap);
					if (menu != null) {
						retList.add(menu);
					}
				}
				ret = JSONArray.fromObject(retList).toString();
				break;
			}
		}
		return ret;
	}
	
	
	/**
	 * 验证某个菜单是否存在角色中
	 * 
	 * @param menu
	 *            菜单
	 * @param pmap
	 *            角色所有的菜单mapnamu.id为key
	 * @param umap
	 *            用户所拥有的菜单map，菜单id为key
	 * @return
	 */
	public Menu checkPrivilege(Menu menu, Map<String, Privilege> pmap,
			Map<String, Privilege> umap) {
		String code = StringUtils.defaultIfEmpty(menu.getId(), "");
		// Three outcomes: an id absent from pmap is returned as is, with its submenu unfiltered;
		// an id in both maps is kept with its submenu filtered; an id in pmap but not in umap
		// gives null, so the caller drops it. Example: with pmap {a,b} and umap {a}, a is kept, b
		// is dropped and c passes untouched.
		if (pmap != null && pmap.containsKey(code)) {// 判断角色是否有权限
			if (umap != null && umap.containsKey(code)) {// 判断用户是否有权限
				Menu subMenu = menu.getMenu();
				if (subMenu != null) {
					// The filtered items go into copies, so the parsed menu stays whole for later users.
					subMenu = copy(subMenu);
					List<Menu> tmp = subMenu.getItems();
					if (tmp != null) {
						List<Menu> retList = new ArrayList<Menu>();
						for (Menu tmpItem : tmp) {
							tmpItem = checkPrivilege(tmpItem, pmap, umap);
							if (tmpItem != null) {
								retList.add(tmpItem);
							}
							// Set on every pass, so after the loop the copy holds exactly the
							// items that passed.
							subMenu.setItems(retList);
						}
					}
					// The menu is copied too, since setting the filtered submenu on the original
					// would change the cached tree.
					menu = copy(menu);
					menu.setMenu(subMenu);
				}
				return menu;
			} else {
				return null;
			}
		} else {
			return menu;
		}
	}
	
	/**
	 * Spring's BeanUtils copies properties shallowly, so lists and submenus stay shared with the
	 * source until they are replaced as above.
	 */
	private static Menu copy(Menu source) {
		Menu target = new Menu();
		BeanUtils.copyProperties(source, target);
		return target;
	}

	/**
	 * 测试用方法
	 * @param args
	 */
	public static void main(String[] args) {
		// Test entry point: reads menu.xml from the working directory and logs the items of bar
		// top01 as JSON.
		try {
			XStream xstream = new XStream(new DomDriver());
			xstream.alias("menu", Menu.class);
			xstream.alias("menuList", ArrayList.class);
			xstream.alias("bar", Bar.class);
			InputStream input = new FileInputStream("menu.xml");
			ArrayList menu = (ArrayList) xstream.fromXML(input);
			Bar bar = null;

			for (int i = 0; i < menu.size(); i++) {
				Bar tmp = (Bar) menu.get(i);
				if (tmp.getId().equals("top01")) {
					bar = tmp;
					break;
				}
			}
			log.info(JSONArray.fromObject(bar.getBarItems()).toString());
		} catch (FileNotFoundException e) {
			log.error("error", e);
		}
	}
}
