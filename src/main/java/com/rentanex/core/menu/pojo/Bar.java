/*
 * A plain bean: an id and the list of top-level Menu entries, both stored as given by their
 * setters.
 */
package com.rentanex.core.menu.pojo;

import java.util.List;

/**
 * 菜单栏: a toolbar with its top-level menus, read from the menu XML.
 */
public class Bar {

	private String id;

	private List<Menu> barItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Menu> getBarItems() {
		return barItems;
	}

	public void setBarItems(List<Menu> barItems) {
		this.barItems = barItems;
	}
}
