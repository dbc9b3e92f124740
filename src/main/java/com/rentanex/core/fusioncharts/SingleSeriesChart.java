/*
 * Adds a flat list of set children to the shared chart settings and marshals as the chart root,
 * with the points written before any trend lines.
 */
package com.rentanex.core.fusioncharts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 单序列图的根元素 chart：一组 set 数据点，后接趋势线。
 */
@XmlRootElement(name = "chart")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "singleSeriesChart", propOrder = { "sets", "trendLines" })
public class SingleSeriesChart extends Chart {
	// Each Set becomes a set element directly under chart, in list order.
	@XmlElement(name = "set")
	private List<Set> sets = new ArrayList<Set>();

	public void setSets(List<Set> sets) {
		this.sets = sets;
	}
}
