package com.rentanex.core.fusioncharts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 组合图（柱面、折线）的根元素 chart：类别 categories、各序列的 dataset（renderAs 指定画法），后接趋势线。
 */
@XmlRootElement(name = "chart")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "combinationChart", propOrder = { "categories", "datasets", "trendLines" })
public class CombinationChart extends Chart {
	@XmlElement(name = "categories")
	private Categories categories;
	@XmlElement(name = "dataset")
	private List<Dataset> datasets = new ArrayList<Dataset>();

	public Categories getCategories() {
		return categories;
	}

	public void setCategories(Categories categories) {
		this.categories = categories;
	}

	public List<Dataset> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<Dataset> datasets) {
		this.datasets = datasets;
	}
}
