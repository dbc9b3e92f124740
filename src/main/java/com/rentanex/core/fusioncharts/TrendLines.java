/*
 * Collects the line children that JAXB writes inside a trendLines element, in the order addLine
 * appended them.
 */
package com.rentanex.core.fusioncharts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 趋势线集合元素 trendLines：图表的各条 line。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trendLines")
public class TrendLines {
	/**
	 * There is no setter; the list only grows through addLine.
	 */
	@XmlElement(name = "line")
	private List<Line> lines = new ArrayList<Line>();

	public void addLine(Line line) {
		lines.add(line);
	}
}
