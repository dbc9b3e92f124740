/*
 * A recursive menu bean. An entry's menu field holds another Menu whose items list holds further
 * entries, and each of those may carry its own menu, so drop-downs nest to any depth. Nothing here
 * guards against null lists or cycles.
 */
package com.rentanex.core.menu.pojo;

import java.util.List;

/**
 * 菜单: one toolbar entry. Its id is the privilege code that MenuParser checks; menu is the
 * drop-down it opens, whose items are the entries in it.
 */
public class Menu {

	private String id;

	private String text;

	private Menu menu;

	private List<Menu> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public List<Menu> getItems() {
		return items;
	}

	public void setItems(List<Menu> items) {
		this.items = items;
	}
}
