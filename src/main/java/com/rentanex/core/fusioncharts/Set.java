/*
 * Holds one data point as three optional attributes of a set element. It is used both directly
 * under a single-series chart and inside a dataset.
 */
package com.rentanex.core.fusioncharts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 数据点元素 set：标签、数值和点击链接。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "set")
public class Set {
	@XmlAttribute(name = "label")
	private String label;
	@XmlAttribute(name = "value")
	private String value;
	/**
	 * Null writes no link attribute.
	 */
	@XmlAttribute(name = "link")
	private String link;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
