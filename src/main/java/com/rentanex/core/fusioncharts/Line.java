/*
 * Holds one trend line's four settings. JAXB writes each as an attribute of a line element, and
 * any setting left null is omitted.
 */
package com.rentanex.core.fusioncharts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 趋势线元素 line：起始值、显示文字、颜色，以及是否在右侧显示数值。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "line")
public class Line {
	/**
	 * Kept as text, so the caller supplies the number already formatted as it should appear in the
	 * XML.
	 */
	@XmlAttribute(name = "startValue")
	private String startValue;
	@XmlAttribute(name = "displayValue")
	private String displayValue;
	@XmlAttribute(name = "color")
	private String color;
	@XmlAttribute(name = "valueOnRight")
	private String valueOnRight;

	public void setStartValue(String startValue) {
		this.startValue = startValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setValueOnRight(String valueOnRight) {
		this.valueOnRight = valueOnRight;
	}
}
