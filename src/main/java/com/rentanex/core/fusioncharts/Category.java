/*
 * Carries one label, which JAXB writes as the label attribute of a category element.
 */
package com.rentanex.core.fusioncharts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 类别元素 category：X轴上的一个类别名称。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "category")
public class Category {
	/**
	 * Left null, the attribute is omitted.
	 */
	@XmlAttribute(name = "label")
	private String label;

	public void setLabel(String label) {
		this.label = label;
	}
}
