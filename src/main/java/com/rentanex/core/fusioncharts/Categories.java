/*
 * Holds the ordered category children that JAXB writes inside a categories element, one category
 * element per entry, in the order addCategory appended them.
 */
package com.rentanex.core.fusioncharts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 类别集合元素 categories：多序列图、组合图的各个 category。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "categories")
public class Categories {
	/**
	 * Starts empty; after setCategories(null), addCategory throws NullPointerException.
	 */
	@XmlElement(name = "category")
	private List<Category> categories = new ArrayList<Category>();

	public void addCategory(Category category) {
		categories.add(category);
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
}
