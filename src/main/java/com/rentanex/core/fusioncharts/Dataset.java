/*
 * Describes one series of a multi-series or combination chart: two optional attributes and a list
 * of set children. addSet fills the list in the order the points are drawn.
 */
package com.rentanex.core.fusioncharts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 数据序列元素 dataset：序列名称、画法（组合图中的 renderAs）和该序列的各个 set。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataset")
public class Dataset {
	@XmlAttribute(name = "seriesName")
	private String seriesName;
	/**
	 * Null omits renderAs, which is the usual case outside a combination chart.
	 */
	@XmlAttribute(name = "renderAs")
	private String renderAs;
	/**
	 * Each Set becomes a set element directly inside dataset, with no wrapper.
	 */
	@XmlElement(name = "set")
	private List<Set> sets = new ArrayList<Set>();

	public void addSet(Set set) {
		sets.add(set);
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setRenderAs(String renderAs) {
		this.renderAs = renderAs;
	}

	public void setSets(List<Set> sets) {
		this.sets = sets;
	}
}
