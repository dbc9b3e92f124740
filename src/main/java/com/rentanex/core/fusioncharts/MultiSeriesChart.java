/*
 * Adds a categories child and a list of dataset children to the shared chart settings, and
 * marshals as the chart root.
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
 * 多序列图的根元素 chart：类别 categories、各序列的 dataset，后接趋势线。
 */
@XmlRootElement(name = "chart")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "multiSeriesChart", propOrder = { "categories", "datasets", "trendLines" })
public class MultiSeriesChart extends Chart {
	// propOrder may name trendLines, a field of Chart, because Chart is @XmlTransient; the
	// inherited attributes need no place in it.
	@XmlElement(name = "categories")
	private Categories categories;
	@XmlElement(name = "dataset")
	private List<Dataset> datasets = new ArrayList<Dataset>();

	public void setCategories(Categories categories) {
		this.categories = categories;
	}

	public void setDatasets(List<Dataset> datasets) {
		this.datasets = datasets;
	}
}
